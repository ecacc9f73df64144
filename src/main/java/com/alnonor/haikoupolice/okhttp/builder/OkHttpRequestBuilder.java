package com.alnonor.haikoupolice.okhttp.builder;

import com.alnonor.haikoupolice.okhttp.request.RequestCall;

import java.util.Map;

/**
 * Common state of every request builder: url, tag, headers, params and the id handed to the
 * callback.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
