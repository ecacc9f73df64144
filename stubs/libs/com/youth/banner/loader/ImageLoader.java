// Stand-in for com.youth.banner (banner 1.x): only the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes the image view of a banner page and loads an image (path, url, resource) into it. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView v = new ImageView(context);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return v;
    }
}
