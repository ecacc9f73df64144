package com.alnonor.haikoupolice.okhttp.request;

import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Params alone: application/x-www-form-urlencoded. With files: multipart/form-data, params as
 * text parts first, then one part per file under its own field name and file name. A param
 * whose value is null is left out (callers pass a null jobId or token before they have one).
 */
public class PostFormRequest extends OkHttpRequest
{
    private List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostFormBuilder.FileInput> files, int id)
    {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody()
    {
        if (files == null || files.isEmpty())
        {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null)
            {
                for (String key : params.keySet())
                {
                    if (params.get(key) != null)
                        builder.add(key, params.get(key));
                }
            }
            return builder.build();
        } else
        {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            if (params != null)
            {
                for (String key : params.keySet())
                {
                    if (params.get(key) != null)
                        builder.addFormDataPart(key, params.get(key));
                }
            }
            for (int i = 0; i < files.size(); i++)
            {
                PostFormBuilder.FileInput fileInput = files.get(i);
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
                // File names may be Chinese (material names), which okhttp's checked header
                // values refuse; they go out as UTF-8 bytes, as browsers send them.
                Headers partHeaders = new Headers.Builder()
                        .addUnsafeNonAscii("Content-Disposition",
                                "form-data; name=\"" + fileInput.key + "\"; filename=\"" + fileInput.filename + "\"")
                        .build();
                builder.addPart(partHeaders, fileBody);
            }
            return builder.build();
        }
    }

    private String guessMimeType(String path)
    {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try
        {
            contentTypeFor = fileNameMap.getContentTypeFor(path);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (contentTypeFor == null)
        {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        return builder.post(requestBody).build();
    }
}
