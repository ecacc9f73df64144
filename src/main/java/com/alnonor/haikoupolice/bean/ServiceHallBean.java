/*
 * Describes one second-level item of the service hall listing, along with its first-level type,
 * function id and kind, and three UI values: checked, icon and open state. The constructors fill
 * only the name, or the name and the checked flag. Every other field stays at Java's default
 * (null, 0 or false) until its setter is called.
 */
package com.alnonor.haikoupolice.bean;

/**
 * 主页面户籍人口办理，二级数据拿到 实体类
 */

public class ServiceHallBean {
    private int secTypeId;//二级类型 id
    private String secTypeName;
    /**
     * isCheck, icon and isOpen3 have no access modifier, so other classes in this package can read
     * and write them directly without going through the setters.
     */
    boolean isCheck;
    int icon;
    boolean isOpen3;
    private int firTypeId;
    private String functionName;
    private int functionId;
    private String firTypeName;
    private int functionKind;

    public ServiceHallBean(String secTypeName) {
        this.secTypeName = secTypeName;
    }

    public ServiceHallBean(String secTypeName, boolean isCheck) {
        this.secTypeName = secTypeName;
        this.isCheck = isCheck;
    }

    /**
     * Leaves every field at its default, so all values have to come through the setters
     * afterwards.
     */
    public ServiceHallBean() {
    }

    public int getIcon ()
    {
        return icon;
    }

    public void setIcon ( int icon )
    {
        this.icon = icon;
    }

    /**
     * This method shares its name with the field isOpen3, which Java allows because fields and
     * methods live in separate namespaces.
     */
    public boolean isOpen3 ()
    {
        return isOpen3;
    }

    public void setOpen3 ( boolean open3 )
    {
        isOpen3 = open3;
    }

    public boolean isCheck ()
    {
        return isCheck;
    }

    public void setCheck ( boolean check )
    {
        isCheck = check;
    }

    public String getSecTypeName ()
    {
        return secTypeName;
    }

    public void setSecTypeName ( String secTypeName )
    {
        this.secTypeName = secTypeName;
    }

    public int getFirTypeId ()
    {
        return firTypeId;
    }

    public void setFirTypeId ( int firTypeId )
    {
        this.firTypeId = firTypeId;
    }

    public String getFunctionName ()
    {
        return functionName;
    }

    public void setFunctionName ( String functionName )
    {
        this.functionName = functionName;
    }

    public int getFunctionId ()
    {
        return functionId;
    }

    public void setFunctionId ( int functionId )
    {
        this.functionId = functionId;
    }

    public String getFirTypeName ()
    {
        return firTypeName;
    }

    public void setFirTypeName ( String firTypeName )
    {
        this.firTypeName = firTypeName;
    }

    public int getFunctionKind ()
    {
        return functionKind;
    }

    public void setFunctionKind ( int functionKind )
    {
        this.functionKind = functionKind;
    }

    public int getSecTypeId ()
    {
        return secTypeId;
    }

    public void setSecTypeId ( int secTypeId )
    {
        this.secTypeId = secTypeId;
    }
}
