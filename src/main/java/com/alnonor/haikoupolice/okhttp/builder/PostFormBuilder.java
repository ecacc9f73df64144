package com.alnonor.haikoupolice.okhttp.builder;

import com.alnonor.haikoupolice.okhttp.request.PostFormRequest;
import com.alnonor.haikoupolice.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST builder. With params only the body is application/x-www-form-urlencoded; once a file is
 * added it is multipart/form-data, the params becoming text parts ahead of the file parts.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    private List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build()
    {
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public PostFormBuilder addFiles(List<FileInput> fileInputs)
    {
        files.addAll(fileInputs);
        return this;
    }

    /**
     * Adds the request signature. The signature is not defined yet, so "sign" goes out empty,
     * as ServerConnManager.getParams does.
     */
    public PostFormBuilder addSign()
    {
        return addParams("sign", "");
    }

    public static class FileInput
    {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file)
        {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString()
        {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
