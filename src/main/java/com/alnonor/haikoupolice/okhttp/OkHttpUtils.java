/*
 * Keeps one lazily created OkHttpUtils holding an OkHttpClient and a Handler on the main looper.
 * get and post return builders whose build yields a RequestCall. execute enqueues that call's
 * Call; on OkHttp's thread it checks cancellation and status, lets the Callback parse the body,
 * then posts onError or onResponse to the main thread. The response body is closed once the
 * response has been handled, whatever the outcome.
 */
package com.alnonor.haikoupolice.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.alnonor.haikoupolice.okhttp.builder.GetBuilder;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.Callback;
import com.alnonor.haikoupolice.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry point of the HTTP layer: one shared OkHttpClient (set once by ZApp.initNet), the request
 * builders, and the delivery of every callback on the main thread.
 */
public class OkHttpUtils
{
    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private volatile static OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    /**
     * The constructor is public, and instances built with it directly are separate from the shared
     * instance.
     */
    public OkHttpUtils(OkHttpClient okHttpClient)
    {
        if (okHttpClient == null)
        {
            // A null argument gets a default client with no interceptors.
            mOkHttpClient = new OkHttpClient();
        } else
        {
            mOkHttpClient = okHttpClient;
        }
        // The main looper is used whatever thread constructs this, so results are always delivered
        // on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The first call wins; later calls return the instance that already exists.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient)
    {
        // The outer check skips locking once the instance exists; the inner one keeps two racing
        // threads from both creating it.
        if (mInstance == null)
        {
            synchronized (OkHttpUtils.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance()
    {
        // If this runs before initClient is given a client, a default client is created, and later
        // clients passed to initClient are ignored.
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    /**
     * Runs the call on OkHttp's threads. A non-2xx status, a network failure or a parse failure
     * reaches onError; the parsed body reaches onResponse. Both run on the main thread.
     */
    public void execute(final RequestCall requestCall, final Callback callback)
    {
        // Read once and passed to every callback, so one Callback can tell its requests apart.
        final int id = requestCall.getOkHttpRequest().getId();

        requestCall.getCall().enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, final Response response)
            {
                try
                {
                    // A cancelled call is reported as an error and its body is not parsed.
                    if (call.isCanceled())
                    {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // Only codes 200 to 299 pass; for example, a 404 reaches onError with 404 in
                    // the message.
                    if (!response.isSuccessful())
                    {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs here on OkHttp's thread, so the body is read away from the main
                    // thread.
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(o, callback, id);
                } catch (Exception e)
                {
                    // Catches exceptions thrown by parseNetworkResponse as well, and sends them to
                    // onError.
                    sendFailResultCallback(call, e, callback, id);
                } finally
                {
                    // Closing here frees the connection even when parsing threw or was skipped.
                    if (response.body() != null)
                        response.body().close();
                }
            }
        });
    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id)
    {
        // Posted rather than called, so onError runs later on the main thread.
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e, id);
            }
        });
    }

    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id)
    {
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(object, id);
            }
        });
    }
}
