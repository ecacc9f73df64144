package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * Envelope of most answers: {"success":..., "value":..., "errors":[{"errorCode":...}]}.
 * value is kept as Gson parsed it (map, list, string, number) and re-serialised by the caller.
 */
public class Result {

    private boolean success;
    private Object value;
    private List<Error> errors;

    public boolean isSuccess() {
        return success;
    }

    public Object getValue() {
        return value;
    }

    public List<Error> getErrors() {
        return errors;
    }
}
