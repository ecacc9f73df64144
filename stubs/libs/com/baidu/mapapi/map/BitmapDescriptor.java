// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** An icon for a marker. */
public final class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
    }
}
