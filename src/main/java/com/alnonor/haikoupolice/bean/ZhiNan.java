/*
 * Carries the guide text for one function: its name, id and kind, the handling conditions, flow,
 * reason, fee, files and time, the form and other remarks, and paths to a file and an image. It
 * shares most of the handle fields with ServiceHallItem, but adds functionId, functionKind and
 * imagePath and has no state or icon. Each field is private with an unchecked getter and setter,
 * so null or empty Strings pass straight through.
 */
package com.alnonor.haikoupolice.bean;

public class ZhiNan
{
    private String functionName;
    /**
     * functionId and functionKind read 0 until a setter runs, unlike ServiceHallItem's
     * appFunctionId, which starts at -1.
     */
    private int functionId;
    private int functionKind;
    private String handleCondition;
    private String formRemark;
    private String otherRemark;
    private String handleFlow;
    private String filePath;
    /**
     * imagePath and filePath are separate Strings, and nothing here checks that either one points
     * to an existing file or location.
     */
    private String imagePath;
    private String handleReason;
    private String handleFee;
    private String handleFiles;
    private String handleTime;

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

    public String getImagePath ()
    {
        return imagePath;
    }

    public void setImagePath ( String imagePath )
    {
        this.imagePath = imagePath;
    }

    public String getFilePath ()
    {
        return filePath;
    }

    public void setFilePath ( String filePath )
    {
        this.filePath = filePath;
    }

    public String getHandleFlow ()
    {
        return handleFlow;
    }

    public void setHandleFlow ( String handleFlow )
    {
        this.handleFlow = handleFlow;
    }

    public String getOtherRemark ()
    {
        return otherRemark;
    }

    public void setOtherRemark ( String otherRemark )
    {
        this.otherRemark = otherRemark;
    }

    public String getFormRemark()
    {
        return formRemark;
    }

    public void setFormRemark ( String formRemark )
    {
        this.formRemark = formRemark;
    }

    public String getHandleCondition()
    {
        return handleCondition;
    }

    public void setHandleCondition ( String handleCondition )
    {
        this.handleCondition = handleCondition;
    }

    public String getFunctionName()
    {
        return functionName;
    }

    public void setFunctionName ( String functionName )
    {
        this.functionName = functionName;
    }

    public int getFunctionId()
    {
        return functionId;
    }

    public void setFunctionId ( int functionId )
    {
        this.functionId = functionId;
    }

    public int getFunctionKind()
    {
        return functionKind;
    }

    public void setFunctionKind ( int functionKind )
    {
        this.functionKind = functionKind;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }
}
