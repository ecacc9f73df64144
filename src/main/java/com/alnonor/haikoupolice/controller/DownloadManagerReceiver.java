/*
 * Reacts to DownloadManager broadcasts. A click on the download notification shows a please-wait
 * toast, and a finished download is looked up by its id to decide what happens next. A successful
 * file is opened with a view intent whose type comes from the file extension; if that fails, the
 * system downloads screen opens instead. A failed download is reported and removed from the list.
 * The context from onReceive is kept in a field so the helper methods can use it.
 */
package com.alnonor.haikoupolice.controller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.alnonor.haikoupolice.utils.ToastUtils;

import java.io.File;

public class DownloadManagerReceiver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        String action = intent.getAction();

        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            ToastUtils.showShortToast("正在下载，请稍后...");
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // An intent with no id gives -1, which matches no row, so the query below only closes
            // its cursor.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            queryDownloadStatus(id);
        }

    }

    private void queryDownloadStatus(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            // The cursor is closed as soon as the needed columns are read; the else branch closes
            // it when no row was found.
            c.close();

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    try {
                        openFile(uriString);
                    } catch (Exception e) {
                        openDownloadMg();
                        ToastUtils.showShortToast("无支持此类格式的应用");
                    }

                    break;

                case DownloadManager.STATUS_FAILED:

                    try {
                        ToastUtils.showShortToast("下载失败，请检查网络");
                        // remove drops the failed entry from the download list; any error from it
                        // is only logged.
                        downloadManager.remove(downloadId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            c.close();
        }
    }

    private void openFile(String uriString) {
        Intent install = new Intent(Intent.ACTION_VIEW);

        // 获取这个文件的MIME类型
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(uriString));
        // 设置intent的data和Type属性。
        install.setDataAndType(Uri.fromFile(new File(uriString)), type);

        // Needed because the context handed to a receiver is not an activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(install);
    }


    private void openDownloadMg() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
