/*
 * Holds one service hall entry: its name, state, type id, icon and app function id, and the text
 * for how to handle it, such as required files, conditions, fee, reason, flow and time, plus a
 * file path. Every field is private and is reached only through a getter and setter pair with no
 * checks, so any value, including null, is stored as given.
 */
package com.alnonor.haikoupolice.bean;

public class ServiceHallItem
{
    private String name;
    private String otherRemark;
    private int state;
    private String formRemark;
    private int typeId;
    private int icon;
    /**
     * filePath and the handle texts are plain Strings, so no format or length is enforced here.
     */
    private String filePath;
    private String handleFiles;
    private String handleCondition;
    private String handleFee;
    private String handleReason;
    private String handleFlow;
    private String handleTime;
    /**
     * Starts at -1 instead of Java's default 0, so an item whose id was never set reads -1 and can
     * be told apart from one set to 0. The other int fields, state, typeId and icon, start at 0.
     */
    private int appFunctionId=-1;

    public int getAppFunctionId() {
        return appFunctionId;
    }

    public void setAppFunctionId(int appFunctionId) {
        this.appFunctionId = appFunctionId;
    }

    public String getFilePath ()
    {
        return filePath;
    }

    public void setFilePath ( String filePath )
    {
        this.filePath = filePath;
    }

    public int getIcon ()
    {
        return icon;
    }

    public void setIcon ( int icon )
    {
        this.icon = icon;
    }

    public String getHandleFiles() {
        return handleFiles;
    }

    public void setHandleFiles(String handleFiles) {
        this.handleFiles = handleFiles;
    }

    public String getHandleFee() {
        return handleFee;
    }

    public void setHandleFee(String handleFee) {
        this.handleFee = handleFee;
    }

    public String getHandleReason() {
        return handleReason;
    }

    public void setHandleReason(String handleReason) {
        this.handleReason = handleReason;
    }

    public String getHandleFlow() {
        return handleFlow;
    }

    public void setHandleFlow(String handleFlow) {
        this.handleFlow = handleFlow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtherRemark() {
        return otherRemark;
    }

    public void setOtherRemark(String otherRemark) {
        this.otherRemark = otherRemark;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFormRemark() {
        return formRemark;
    }

    public void setFormRemark(String formRemark) {
        this.formRemark = formRemark;
    }

    public String getHandleCondition() {
        return handleCondition;
    }

    public void setHandleCondition(String handleCondition) {
        this.handleCondition = handleCondition;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }
}
