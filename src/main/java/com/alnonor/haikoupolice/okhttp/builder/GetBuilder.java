/*
 * Turns the url, tag, params, headers and id gathered by the shared builder base into a GET
 * RequestCall.
 */
package com.alnonor.haikoupolice.okhttp.builder;

import com.alnonor.haikoupolice.okhttp.request.GetRequest;
import com.alnonor.haikoupolice.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder>
{
    @Override
    public RequestCall build()
    {
        return new GetRequest(url, tag, params, headers, id).build();
    }
}
