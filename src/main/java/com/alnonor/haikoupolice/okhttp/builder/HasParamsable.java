/*
 * Builder methods that set a whole parameter map or add single key/value parameters.
 */
package com.alnonor.haikoupolice.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);
    public OkHttpRequestBuilder addParams(String key, String val);
}
