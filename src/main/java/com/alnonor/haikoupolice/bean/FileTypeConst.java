package com.alnonor.haikoupolice.bean;

/**
 * Codes run 0 to 29 in declaration order. The second argument is the Chinese display label, not
 * what name() returns.
 */
public enum FileTypeConst {

    //身份证正面照
    IDCARD_FRONT(0,"身份证正面照"),
    //身份证背面照
    IDCARD_REAR(1,"身份证背面照"),
    //脸部照片
    FACE(2,"脸部照片"),
    //自购住房
    OWN_HOUSING(3,"自购住房"),
    //租赁房屋
    RENTAL_HOUSING(4,"租赁房屋"),
    //居住在学校、医院、研究所等机关，事业单位
    PUBLIC_INSTITUTION(5,"居住在学校、医院、研究所等机关、企事业单位"),
    //产权证明
    OWNERSHIP_CERTIFICATE(6,"产权证明"),
    //租赁合同
    TENANCY_CONTRACT(7,"租赁合同"),
    //营业执照
    BUSINESS_LICENSE(8,"营业执照"),
    //其他
    OTHER_MATERIAL(9,"其他材料"),
    //报警图片文件
    CALLPOLICE_PHOTO(10,"报警图片文件"),
    //报警录音文件
    CALLPOLICE_RECORDING(11,"报警录音文件"),
    //报警视频文件
    CALLPOLICE_VIDEO(12,"报警视频文件"),
    //申请报告
    APPLICATION_REPORT(13,"申请报告"),
    //刻章登记卡
    SEAL_POLLCARD(14,"刻章登记卡"),
    //经办人身份证正面照
    AGENT_IDCARD_FRONT(15,"代办人身份证正面照"),
    //经办人身份证反面照
    AGENT_IDCARD_REAR(16,"代办人身份证背面照"),
    //授权委托书
    AUTHORIZATION_LETTER(17,"授权委托书"),
    //居委会证明材料
    COMMITTEES_TESTIMONIAL(18,"居委会证明材料"),
    //劳动合同
    LABOR_CONTRACT(19,"劳动合同"),
    //学生证
    STUDENT_IDENTITY_CARD(20,"学生证"),
    //学校证明
    SCHOOL_CERTIFICATE(21,"学校证明"),
    //居住证照片
    RESIDE_PHOTO(22,"居住证照片"),
    //地址变更
    ADDRESS_CHANGE(23,"地址变更"),
    //出租屋申领表图片
    RENTHOUSE_APPLICATION_IMAGE(24,"出租屋申领表图片"),
    //委托管理人身份证正面照
    CONSIGNER_CARDIMAGE(25,"委托管理人身份证正面照"),
    //委托管理人脸部照片
    CONSIGNER_FAIMAGE(26,"委托管理人脸部照片"),
    //代理授权书
    AGENT_LETTER(27,"代理授权书"),
    //代理人头像
    AGENT_FAIMAGE(28,"代理人头像"),
    //代理人身份证
    AGENT_IDCARD(29,"代理人身份证");

    FileTypeConst(int code, String name) {
        this.code = code;
        this.name = name;
    }
    private int code;
    private String name;

    // Returns the code of the longest constant name contained in the upper-cased input, or -1
    public static int getCodeByConstName(String counstName) {
        // The constant identifier from name() is matched as a substring, and the longest hit
        // wins. For example, "AGENT_IDCARD_FRONT" contains "IDCARD_FRONT" but yields 15.
        int result = -1;
        int bestLength = -1;
        for (FileTypeConst counst : FileTypeConst.values()) {
            // A null argument throws here.
            if (counstName.toUpperCase().contains(counst.name())
                    && counst.name().length() > bestLength) {
                bestLength = counst.name().length();
                result = counst.getCode();
            }
        }
        return result;
    }
    public int getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so this changes the code for every user in the
     * process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
