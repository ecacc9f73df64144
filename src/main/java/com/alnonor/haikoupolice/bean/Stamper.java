/*
 * Wraps a reply as a success flag, a StamperValue payload and an error string, each set and read
 * through a plain setter and getter.
 */
package com.alnonor.haikoupolice.bean;

// 用来存储 返回参数的公共部分
public class Stamper {

	private boolean success;
	private StamperValue value;
	private String errors;

	
	public void setSuccess(boolean success){this.success=success;}
	public boolean getSuccess(){return success;}

	
	public void setValue(StamperValue value){this.value=value;}
	public StamperValue getValue(){return value;}

	public void setErrors(String errors){this.errors=errors;}
	public String getErrors(){return errors;}
	
}
