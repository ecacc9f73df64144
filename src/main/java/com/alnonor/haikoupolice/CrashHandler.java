/*
 * Reports crashes for the whole process. After init installs the singleton as the default
 * uncaught-exception handler, each crash is turned into a text report that is logged and saved,
 * and the exception is then passed to whichever handler was installed before.
 */
package com.alnonor.haikoupolice;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: the stack trace and device data are logged and written to
 * &lt;external files dir&gt;/crash/crash-&lt;time&gt;.log, then the system's handler ends the process as
 * usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Created lazily by getInstance; synchronized creation keeps it to one instance per process.
     */
    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context where there is one, so a passed Activity is not held for
        // the life of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same process) must not chain to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "cannot save the crash report", t);
        }
        // Null when no handler was installed before init; the exception then goes no further than
        // this method.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The time has one-second resolution, and FileWriter overwrites, so two crashes within the
        // same second share one file name.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
        pw.println("time=" + time);
        pw.println("thread=" + thread.getName());
        pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(pw);
        pw.flush();
        String report = sw.toString();
        Log.e(TAG, report);

        File base = mContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the report
        // then goes to internal storage instead.
        if (base == null) {
            base = mContext.getFilesDir();
        }
        File dir = new File(base, "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
        try {
            writer.write(report);
        } finally {
            // Closing in finally releases the file even when the write fails; the failure still
            // reaches the catch in uncaughtException.
            writer.close();
        }
    }
}
