/*
 * Builds a HEAD request by reusing GetBuilder's url, tag, params, headers and id, and passing null
 * as the body and content.
 */
package com.alnonor.haikoupolice.okhttp.builder;

import com.alnonor.haikoupolice.okhttp.request.OtherRequest;
import com.alnonor.haikoupolice.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build() {

        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
