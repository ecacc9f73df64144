/*
 * Request with a method given by name and an optional body: a given RequestBody is used as is,
 * otherwise a non-null content string becomes the body, otherwise there is no body.
 */
package com.alnonor.haikoupolice.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request whose method is given by name (HeadBuilder uses "HEAD", which has no body).
 */
public class OtherRequest extends OkHttpRequest
{
    private RequestBody requestBody;
    private String method;
    private String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, String> params, Map<String, String> headers, int id)
    {
        super(url, tag, params, headers, id);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        if (requestBody == null && content != null)
        {
            // The created body is kept in the field, so later generateRequest calls reuse it; it
            // carries no media type.
            requestBody = RequestBody.create(null, content);
        }
        return requestBody;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        // OkHttp throws IllegalArgumentException when a body is given with GET or HEAD, or none is
        // given with POST, PUT or PATCH.
        return builder.method(method, requestBody).build();
    }
}
