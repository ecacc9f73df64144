/*
 * Contract for a camera viewfinder overlay: its framing rectangle, its size and setup, optionally
 * for a given screen resolution.
 */
package com.alnonor.haikoupolice.idcardcore;

import android.graphics.Point;
import android.graphics.Rect;

public interface IViewFinder {

    public Rect getFramingRect();
    public int getWidth();
    public int getHeight();
    public void setupViewFinder();
    public void setupViewFinder(Point screenResolution);

}
