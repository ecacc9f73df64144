// Stand-in for com.ipaulpro.afilechooser.utils.FileUtils (aFileChooser): only the members the app
// calls.
package com.ipaulpro.afilechooser.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** An intent that lets the user pick any openable file. */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * The file path of a Uri: a file Uri's own path; for a content Uri the provider's "_data"
     * column or an external-storage document's path, else the content is copied to a file of
     * that name in the app's cache dir. Null when none of these works.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) return null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0]))
                return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        String data = column(context, uri, "_data");
        if (data != null) return data;
        String name = column(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "file";
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static String column(Context context, Uri uri, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(column);
                if (i >= 0) return c.getString(i);
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (c != null) c.close();
        }
        return null;
    }
}
