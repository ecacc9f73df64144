package com.alnonor.haikoupolice.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request (method, url, form params) and its answer (code, url, text body) under the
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
        Log.e(tag, "method : " + request.method() + " url : " + request.url());
        if (request.body() instanceof FormBody)
        {
            FormBody body = (FormBody) request.body();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < body.size(); i++)
            {
                sb.append(body.name(i)).append('=').append(body.value(i)).append(i + 1 < body.size() ? "&" : "");
            }
            Log.e(tag, "params : " + sb);
        } else if (request.body() != null)
        {
            Log.e(tag, "body : " + request.body().contentType() + " (not logged)");
        }
    }

    private void logForResponse(Response response)
    {
        Log.e(tag, "code : " + response.code() + " url : " + response.request().url());
        ResponseBody body = response.body();
        if (body != null && body.contentType() != null && "text".equals(body.contentType().type())
                || body != null && body.contentType() != null && body.contentType().subtype().contains("json"))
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
