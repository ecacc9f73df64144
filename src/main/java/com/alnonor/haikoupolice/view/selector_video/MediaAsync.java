/*
 * Base for the thumbnail tasks; THREAD_POOL_EXECUTOR lets at most three run at once when a task is
 * started with executeOnExecutor on it.
 */
package com.alnonor.haikoupolice.view.selector_video;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 加载媒体缩略图的异步任务，使用自己的线程池，不占用AsyncTask的公共线程池
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);
}
