package com.alnonor.haikoupolice.bean;

/**
 * One entry of the errors array; errorCode names an ErrorCodeConst constant.
 */
public class Error {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
