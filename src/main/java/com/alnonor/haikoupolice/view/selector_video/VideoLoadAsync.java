/*
 * Generates one size-by-size thumbnail per run from the path passed as the first parameter: images
 * are decoded with power-of-two down-sampling, videos through the platform video thumbnail, and
 * both are centre-cropped. onPreExecute marks the ImageView with this task, and onPostExecute
 * shows the bitmap only if that mark is still this task and the fragment is still added.
 */
package com.alnonor.haikoupolice.view.selector_video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

/**
 * 在后台生成视频（或图片）缩略图并显示到ImageView；ImageView已开始加载别的文件时不再显示
 */
public class VideoLoadAsync extends MediaAsync<String, Void, Bitmap> {
    private final Fragment fragment;
    private final ImageView imageView;
    private final boolean isImage;
    private final int size;

    /**
     * @param isImage true 为图片文件，false 为视频文件
     * @param size    缩略图边长（像素）
     */
    public VideoLoadAsync(Fragment fragment, ImageView imageView, boolean isImage, int size) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.isImage = isImage;
        this.size = size;
    }

    @Override
    protected void onPreExecute() {
        // ImageView记下最新的任务，旧任务的结果不再显示
        imageView.setTag(this);
        imageView.setImageBitmap(null);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String path = params[0];
        Bitmap bitmap;
        if (isImage) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while both halved sides stay at least size. Example: 4000x3000
            // with size 200 goes 2, 4, 8 and stops since 3000 / 16 = 187, so the image is decoded
            // at 500x375.
            while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, size, size);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && fragment.isAdded() && imageView.getTag() == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
