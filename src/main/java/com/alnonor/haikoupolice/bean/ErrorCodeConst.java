/*
 * A fixed table of API error codes, each pairing a numeric code with a message. A lookup maps any
 * text that contains a constant's name to that constant's message.
 */
package com.alnonor.haikoupolice.bean;

/**
 * 错误码
 *
 */
public enum ErrorCodeConst {
	
    INVALID_NULL(1001, "参数不能为空"),
    INVALID_TYPE(1002, "参数类型不合法"),
    INVALID_LENGTH(1003, "参数长度不合法"),
    INVALID_VALUE(1004, "参数值不合法"),
    INVALID_SIGN(1005, "签名不合法"),
    INVALID_OTHER(1006, "其它错误"),
    SYSTEM_ERROR(1007, "系统内部错误"),
    INVALID_LOGIN(1008, "登录不合法"),
    INVALID_IP(1009,"客户端IP不合法"),
    INVALID_URL(1010,"调用API不合法"),
    INVALID_CONTENTTYPE(1011,"参数编码格式不合法"),
    INVALID_USER(1012,"用户不合法"),
    DUPLICATE_RECORD(1013,"该用户已存在"),
    DONOTDELETEROOM_BECAUSEOFSTATUS(1014,"不能删除在住状态的房间");
	
    private Integer code;
    private String errorMsg;

    ErrorCodeConst(Integer code, String errorMsg){
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * These setters change the shared enum constant, so a new value is seen everywhere for the
     * rest of the process.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    
	/**
	 * Upper-cases the argument and returns the message of the first constant, in declaration
	 * order, whose name occurs inside it. For example, "invalid_null_field" gives the message of
	 * code 1001. Returns null when none match, and a null argument throws.
	 */
	public static String getCodeByConstName(String counstName) {
		ErrorCodeConst[] consts = ErrorCodeConst.values();
		for (ErrorCodeConst codeConst : consts) {
			if(counstName.toUpperCase().contains(codeConst.name())) {
				return codeConst.getErrorMsg();
			}
		}
		return null;
	}
}
