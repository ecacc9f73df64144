/*
 * Writes debug output to logcat or stdout behind one isDebug switch, and keeps error reports by
 * appending them to files or handing them to a mail app. logToDefaultFile builds a per-day file
 * path and passes it to storeErrorLocal, which does the appending. That path is on external
 * storage when USDCard reports it usable, else in the app's files directory. logToFile goes
 * through java.util.logging instead and reuses one lazily created Logger across calls.
 */
package com.alnonor.im.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alnonor.haikoupolice.ZApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class UL {
	public static final String TAG = "gxim";

	public static final String LOG = "errorlog";
	/**
	 * Public and mutable: false silences every i, d, e, v and sys overload at once, while the file
	 * and mail methods ignore it.
	 */
	public static boolean isDebug = true;

	public interface CLog {
		public boolean mTcpClient = true;
	}

	/**
	 * Created on the first logToFile call and named after the package, so ZApp.getInstance() must
	 * be ready by then.
	 */
	private static Logger logger;

	private UL() {
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * Tags the entry with the simple class name of obj instead of TAG; with isDebug true a null
	 * obj throws from getClass.
	 */
	public static void i(Object obj, String msg) {
		if (isDebug) {
			Log.i(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void d(Object obj, String msg) {
		if (isDebug) {
			Log.d(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void e(Object obj, String msg) {
		if (isDebug) {
			Log.e(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void v(Object obj, String msg) {
		if (isDebug) {
			Log.v(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void sys(Object obj, String msg) {
		if (isDebug) {
			System.out.println(obj.getClass().getSimpleName() + "->" + msg);
		}
	}

	/**
	 *
	 * @param logName
	 *            log file in path In order to more than one file
	 * @param msg
	 * @return
	 */
	public static boolean logToFile(String logName, String msg) {

		FileHandler fh = null;

		if (logger == null)
			logger = Logger.getLogger(ZApp.getInstance().getPackageName());

		try {
			// A fresh handler in append mode with a 256 KiB limit and one file, attached for this
			// single message, then removed and closed, so handlers do not pile up on the shared
			// logger.
			fh = new FileHandler(logName, 256 * 1024, 1, true);
			fh.setLevel(Level.INFO);
			fh.setFormatter(new SimpleFormatter());

			logger.setLevel(Level.INFO);
			logger.addHandler(fh);

			logger.info(msg);
			logger.removeHandler(fh);
			fh.close();
		} catch (IOException e) {
			e.printStackTrace();
			UL.i(e.toString());
			return false;
		} catch (Exception e) {
			UL.i(e.toString());
			return false;
		}
		return true;
	}

	public static String getLogPath() {
		return USDCard.getPath("errorLog");
	}

	/**
	 * Stores the log in a file named yyyyMMdd.txt, under the log path if the
	 * SD card is available, otherwise under the data directory.
	 *
	 * @param msg
	 *            The error log for store in local.
	 * @return
	 */
	public static boolean logToDefaultFile(final String msg) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		final StringBuilder sb = new StringBuilder();
		if (USDCard.isSDCardEnable()) {
			try {
				sb.append(getLogPath());
			} catch (Exception e) {
				UL.i(e.toString());
				return false;
			}

		} else {
			sb.append(ZApp.getInstance().getFilesDir().getAbsolutePath());
			sb.append(File.separator);
		}
		// Example: without usable external storage the path is the files directory, a separator,
		// the eight-digit day and ".txt", so each calendar day gets one file that later calls
		// append to.
		sb.append(sdf.format(new Date()) + ".txt");

		return storeErrorLocal(sb.toString(), msg);
	}

	/**
	 * Stores the error log in specific file.
	 *
	 * @param path
	 *            The path which the file to be store.
	 * @param msg
	 *            The error log for store in local.
	 * @return True if store successfully. False if failed.
	 */
	public static boolean storeErrorLocal(final String path, final String msg) {
		boolean b = false;
		if (msg == null || msg.length() <= 0) {
			return b;
		}
		if (TextUtils.isEmpty(path))
			return b;

		// Marks a newly created file so the header is written once, at its top.
		boolean isFristTime = false;
		File f = new File(path);
		if (!f.exists()) {
			isFristTime = true;
			try {
				f.createNewFile();
			} catch (Exception e) {
				return b;
			}
		}
		if (f.canWrite()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f, true);
				if (isFristTime) {
					fos.write("  ----AlnoNorIM error log----  ".getBytes());
				}
				// Each entry is a blank-line gap, a starred banner with the yyyyMMdd HH:mm:ss
				// write time, then a slash and the message bytes in the default charset.
				fos.write("\n\n\n\n********************************\n".getBytes());
				fos.write(" ****   ".getBytes());
				fos.write(sdf.format(new Date()).getBytes());
				fos.write("   ****\n".getBytes());
				fos.write("********************************\n/".getBytes());
				fos.write(msg.getBytes());
				fos.flush();
			} catch (FileNotFoundException e) {
				return b;
			} catch (IOException e) {
				return b;
			} finally {
				// Closing in finally releases the stream even after an IOException; b turns true
				// only once the flush has succeeded.
				Utils.closeQuietly(fos);
			}
			b = true;
		}
		return b;
	}

	public static void logToEmailAddress(final Context context, final String toMail, final String title,
			final String msg, final String launch_failed_text) {
		Uri uri = Uri.parse("mailto:" + toMail);
		Intent data = new Intent(Intent.ACTION_SENDTO, uri);
		// NEW_TASK lets this start from a non-Activity context such as the application.
		data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra(Intent.EXTRA_EMAIL, toMail);
		data.putExtra(Intent.EXTRA_SUBJECT, title);
		data.putExtra(Intent.EXTRA_TEXT, msg);
		try {
			context.startActivity(data);
		} catch (ActivityNotFoundException e) {
			if (launch_failed_text != null && launch_failed_text.length() > 0) {
				UT.showLong(launch_failed_text);
			}
		}
	}
}
