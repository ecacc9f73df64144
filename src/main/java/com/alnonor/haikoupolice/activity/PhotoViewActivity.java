/*
 * Shows one image, whose path comes from the "picture" intent extra, in a zoomable PhotoView; the
 * attacher made in onCreate is released in onDestroy.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.photoview.PhotoView;
import com.alnonor.haikoupolice.photoview.PhotoViewAttacher;
import com.alnonor.haikoupolice.utils.ImageUtil;

public class PhotoViewActivity extends BaseActivity {

    private Intent intent;
    private PhotoView photoView;
    private PhotoViewAttacher attacher;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        intent = getIntent();
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        // The image is decoded once here and stays on the view for as long as the screen lives.
        Bitmap bm = ImageUtil.getResizedImage(intent.getStringExtra("picture"), null, 0, true, 0);
        photoView.setImageBitmap(bm);
        // The attacher is created after the bitmap is set and then updated, so its zoom state
        // starts from the loaded image.
        attacher = new PhotoViewAttacher(photoView);
        attacher.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 需要清除ImageView上的所有添加的监听器与变换矩阵。
        attacher.cleanup();
    }
}
