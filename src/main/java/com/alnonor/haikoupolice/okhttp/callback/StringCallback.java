package com.alnonor.haikoupolice.okhttp.callback;

import okhttp3.Response;

/**
 * Hands the response body over as a string. onResponse has an empty default, so a subclass may
 * call super.onResponse(response, id) before handling the answer itself.
 */
public abstract class StringCallback extends Callback<String>
{
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception
    {
        return response.body().string();
    }

    @Override
    public void onResponse(String response, int id)
    {
    }
}
