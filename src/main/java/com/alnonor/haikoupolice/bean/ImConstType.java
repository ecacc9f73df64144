/*
 * Maps each notification code string to a Chinese display name, which getCodeByConst looks up.
 */
package com.alnonor.haikoupolice.bean;

public enum ImConstType {

    RESIDE_AUDIT("ResidpermitAudit","居住证审核结果通知"),
    SEAL_AUDIT("SealAudit","刻章审核结果通知"),
    MIGRANT_AUDIT("MigrantAudit","流动人口审核结果通知"),
    RESIDE_EXTEND_AUDIT("ResidpermitRegisterAudit","居住证签注审核结果通知"),
    HOTEL_AUDIT("HotelAudit","小旅馆审核结果通知"),
    RENT_HOUSE_AUDIT("RenthouseAudit","出租屋审核结果通知"),
    FACE_RECOG_AUDIT("FaceRecog","人脸识别审核结果通知"),
    GENERAL_AUDIT("AppointAudit","户政审核结果通知");

    private String code;
    private String name;

    private ImConstType(String code, String name){
        this.code = code;
        this.name = name;
    }

    /**
     * Changes the code on the shared enum constant, so every later getCodeByConst call in the
     * process matches the new value instead of the original one.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getCode(){
        return this.code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Returns the display name for the given message code, or null if none matches
    public static String getCodeByConst(String counstName) {
        // Scans all constants with case-sensitive equals, so a null or unknown code matches none
        // and the method returns null.
        for (ImConstType counst : ImConstType.values()) {
            if (counst.getCode().equals(counstName) ) {
                return counst.getName();
            }
        }
        return null;
    }

}
