/*
 * Each constructor passes its arguments straight to the matching library constructor, so layouts
 * can use this class name while all zoom behaviour stays in the library.
 */
package com.alnonor.haikoupolice.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可放缩的图片控件，即photoview库的PhotoView
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
