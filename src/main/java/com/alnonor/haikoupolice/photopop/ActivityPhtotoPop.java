/*
 * Lets a subclass offer a choice between taking a photo and picking one from the gallery. popup
 * shows a dialog, the chosen item starts the camera or the gallery for a result, and
 * onActivityResult routes the outcome by request code to the overridable onCaptureComplete,
 * onGalleryComplete or onCropComplete hooks. The capture path needs mCaptureFile to survive until
 * the camera returns, so it is saved and restored with the instance state. Results other than
 * RESULT_OK reach no hook.
 */
package com.alnonor.haikoupolice.photopop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.alnonor.haikoupolice.activity.BaseActivity;

import java.io.File;

/**
 * 选取照片的Activity基类：popup()弹出“拍照 / 从相册选择”，
 * 结果通过onCaptureComplete（拍得的文件）或onGalleryComplete（相册中图片的路径）交给子类。
 */
public class ActivityPhtotoPop extends BaseActivity {
    /** 拍照输出的文件 */
    private File mCaptureFile;

    /**
     * 弹出选择框：拍照或从相册选择
     */
    public void popup(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item, 拍照; any other index means the gallery item.
                        if (which == 0) {
                            startCapture(activity);
                        } else {
                            startGallery(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void startCapture(Activity activity) {
        File dir = activity.getExternalFilesDir("capture");
        // The current time in milliseconds names the file, e.g. 1500000000000.jpg, so each capture
        // gets its own file.
        mCaptureFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full photo into that file instead of returning
        // only a thumbnail in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
        activity.startActivityForResult(intent, ReqeustCode.FROM_CAPTURE);
    }

    private void startGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, ReqeustCode.FROM_GALLERY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would lose the path and report a null capture file.
        if (mCaptureFile != null) {
            outState.putString("capture_file", mCaptureFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("capture_file");
        if (path != null) {
            mCaptureFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return here, so no hook is called for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ReqeustCode.FROM_CAPTURE:
                // 相机把照片写入了mCaptureFile，没写出文件时交给子类null
                onCaptureComplete(mCaptureFile != null && mCaptureFile.exists() ? mCaptureFile : null);
                break;
            case ReqeustCode.FROM_GALLERY:
                // data.getData() is the picked image's Uri; getPath turns it into a file path,
                // which may be null.
                onGalleryComplete(data == null ? null : getPath(data.getData()));
                break;
            case ReqeustCode.FROM_CROP:
                if (data != null) {
                    // The crop result is read as a Bitmap extra named data; nothing in this class
                    // starts a crop request.
                    onCropComplete((Bitmap) data.getParcelableExtra("data"));
                }
                break;
        }
    }

    /**
     * 相册返回的Uri转为文件路径：file://直接取路径，content://查询媒体库的DATA列
     */
    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested; when the cursor is null or has no rows the path stays
        // null.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 拍照完成
     *
     * @param captureFile 拍得的照片文件
     */
    protected void onCaptureComplete(File captureFile) {
    }

    /**
     * 从相册选取完成
     *
     * @param path 选中图片的路径
     */
    protected void onGalleryComplete(String path) {
    }

    /**
     * 裁剪完成
     */
    protected void onCropComplete(Bitmap bmp) {
    }
}
