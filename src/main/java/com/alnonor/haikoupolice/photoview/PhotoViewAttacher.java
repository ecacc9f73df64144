/*
 * The single constructor hands the ImageView to the library attacher, which adds the zoom
 * gestures.
 */
package com.alnonor.haikoupolice.photoview;

import android.widget.ImageView;

/**
 * 给ImageView加上手势放缩，即photoview库的PhotoViewAttacher
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
