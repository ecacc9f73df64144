package com.alnonor.haikoupolice.bean;

/**
 * Envelope whose value has a known type, parsed with a TypeToken of HttpResult&lt;T&gt;.
 */
public class HttpResult<T> {

    private T value;

    public T getValue() {
        return value;
    }
}
