/*
 * Runs the update in two stages: checkUpdate asks for confirmation, then showDownloadDialog opens
 * a progress dialog and starts a worker thread that calls download. The worker streams the package
 * to a file and posts percent updates to the main thread. When it finishes, it hands the file or
 * null back to the main thread, which closes the dialog and either installs the file or reports
 * failure. The progressDialog and cancelled fields are shared between the dialog listeners and the
 * worker.
 */
package com.alnonor.im.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.VariableClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version (the server's CheckVersion answer) and, if the user agrees, downloads
 * the package with a progress dialog and hands it to the installer. While the dialog is up,
 * VariableClass.isDialogDismiss is false so a second check does not open another one.
 */
public class UpdateManager {

	private final Context context;
	private ProgressDialog progressDialog;
	/**
	 * The progress dialog's cancel listener sets this on the main thread, and the worker reads it
	 * between chunks, so it is volatile.
	 */
	private volatile boolean cancelled = false;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * @param url    where the package is served
	 * @param length its size in bytes as the server announced it; used for progress when the
	 *               response gives no length
	 */
	public void checkUpdate(final String url, final long length) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Cleared before any dialog shows; one of the dismiss listeners below sets it back.
		VariableClass.isDialogDismiss = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本" + (length > 0 ? "（" + USDCard.getFormatSize(length) + "）" : "") + "，是否立即更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(url, length);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Once the download dialog exists, its own dismiss listener restores the flag
				// instead.
				if (progressDialog == null) {
					VariableClass.isDialogDismiss = true;
				}
			}
		});
		dialog.show();
	}

	private void showDownloadDialog(final String url, final long length) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// A back press cancels the dialog. The flag stops the download at its next chunk and
		// suppresses the failure toast.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				VariableClass.isDialogDismiss = true;
			}
		});
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download(url, length);
				ZApp.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (apk != null) {
							install(apk);
						} else if (!cancelled) {
							UT.show("下载失败");
						}
					}
				});
			}
		}, "update-download").start();
	}

	/** Downloads url into the files directory; null when it failed or was cancelled. */
	private File download(String url, long length) {
		// The file name never changes, so each download overwrites the previous package.
		File apk = new File(USDCard.getPath("files"), "update.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// The response length is used when the server sends one; otherwise the announced
			// length is used. With neither, no progress is shown.
			long total = conn.getContentLength() > 0 ? conn.getContentLength() : length;
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				// Returns null after the finally block closes everything; the partly written file
				// is left in place.
				if (cancelled) {
					return null;
				}
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// For example, 4096 of 8192 bytes gives 50; computing in long keeps done times
					// 100 from overflowing.
					final int percent = (int) (done * 100 / total);
					ZApp.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.setProgress(percent);
						}
					});
				}
			}
			out.flush();
			return apk;
		} catch (Exception e) {
			UL.e("update download failed: " + e);
			return null;
		} finally {
			Utils.closeQuietly(in);
			Utils.closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because context need not be an activity, and starting an activity from another
		// kind of context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// When no installer can open the package, the user is at least told where the file is.
			UT.show("已下载至：" + apk.getAbsolutePath());
		}
	}
}
