/*
 * Wraps an OkHttpRequest and turns it into an OkHttp Call on the shared client each time an
 * execute method runs. The callback form hands itself to OkHttpUtils to run; the no-argument form
 * blocks and returns the Response.
 */
package com.alnonor.haikoupolice.okhttp.request;

import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A built request ready to run: execute(callback) runs it asynchronously, execute() blocks.
 */
public class RequestCall
{
    private OkHttpRequest okHttpRequest;
    /**
     * Null until an execute method has run; each run replaces it with a new Call.
     */
    private Call call;

    public RequestCall(OkHttpRequest request)
    {
        this.okHttpRequest = request;
    }

    private Call buildCall()
    {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
        return call;
    }

    public void execute(Callback callback)
    {
        buildCall();
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Response execute() throws IOException
    {
        buildCall();
        return call.execute();
    }

    public Call getCall()
    {
        return call;
    }

    public OkHttpRequest getOkHttpRequest()
    {
        return okHttpRequest;
    }
}
