package com.alnonor.haikoupolice.bean;

import android.graphics.Bitmap;

/**
 * A photo picked for an alarm report: its file and its thumbnail.
 */
public class ReportPhoto {

    private String path;
    private Bitmap bitmap;

    public ReportPhoto(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
