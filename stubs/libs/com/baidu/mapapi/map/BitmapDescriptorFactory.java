// Stand-in for the Baidu map SDK (map renderer): only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    /** Decodes a drawable resource of the app (SDKInitializer.initialize gave the context). */
    public static BitmapDescriptor fromResource(int resId) {
        Context c = SDKInitializer.getContext();
        if (c == null) return null;
        Bitmap b = BitmapFactory.decodeResource(c.getResources(), resId);
        if (b == null) {
            Drawable d = c.getResources().getDrawable(resId);
            if (d == null) return null;
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
            b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
        }
        return new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
