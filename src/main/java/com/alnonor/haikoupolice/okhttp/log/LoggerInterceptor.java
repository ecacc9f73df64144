package com.alnonor.haikoupolice.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request (method, url, body type) and its answer (code, url, text body) under the
 * given tag. The body is peeked, so the caller still reads it whole.
 */
public class LoggerInterceptor implements Interceptor
{
    private String tag;

    public LoggerInterceptor(String tag)
    {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request request = chain.request();
        logForRequest(request);
        Response response = chain.proceed(request);
        logForResponse(response);
        return response;
    }

    private void logForRequest(Request request)
    {
        // Only the line and the body type: form values may hold passwords.
        Log.e(tag, "method : " + request.method() + " url : " + request.url()
                + (request.body() != null ? " body : " + request.body().contentType() : ""));
    }

    private void logForResponse(Response response)
    {
        Log.e(tag, "code : " + response.code() + " url : " + response.request().url());
        ResponseBody body = response.body();
        MediaType type = body != null ? body.contentType() : null;
        if (type != null && ("text".equals(type.type()) || type.subtype().contains("json")))
        {
            try
            {
                Log.e(tag, "response : " + response.peekBody(64 * 1024).string());
            } catch (IOException e)
            {
                Log.e(tag, "response : " + e);
            }
        }
    }
}
