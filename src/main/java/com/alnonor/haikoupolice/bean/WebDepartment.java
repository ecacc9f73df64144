/*
 * Wraps a reply carrying a success flag, an error string and a list of WebDepartmentValue entries;
 * the getter returns the stored list itself, not a copy.
 */
package com.alnonor.haikoupolice.bean;

import java.util.ArrayList;

public class WebDepartment {
    private boolean success;
    private ArrayList<WebDepartmentValue> value;
    private String errors;

    public void setSuccess(boolean success){this.success=success;}
    public boolean getSuccess(){return success;}

    public void setValue(ArrayList<WebDepartmentValue> value){this.value=value;}
    public ArrayList<WebDepartmentValue> getValue(){return value;}

    public void setErrors(String errors){this.errors=errors;}
    public String getErrors(){return errors;}
}
