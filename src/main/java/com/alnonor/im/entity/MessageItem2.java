/*
 * Display model for one chat message, where text goes into message and any other type into
 * filePath. The first construction fills the shared static sizes, then each message sizes its
 * view. Image and map messages take a width from the file's bounds, video only checks that the
 * file exists, and a missing file sets isError.
 */
package com.alnonor.im.entity;

import android.graphics.BitmapFactory;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.Utils;

import java.io.File;

public class MessageItem2 {
    // type when image1 video2 audio3 map4
    public static final int TEXT_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int AUDIO_TYPE = 3;
    public static final int MAP_TYPE = 4;
    public static int errorHeight;
    public boolean isError = false;
    public int TYPE = TEXT_TYPE;
    public int width;
    public String message;
    public String filePath;
    public String contentPath;
    public static int audioPerSecWidth;
    public static int videoSize;
    public static int audioSize;
    public final boolean inComing;


    public MessageItem2(boolean inComing, int type, String stringContent) {
        this.inComing = inComing;
        this.TYPE = type;
        if (type == MessageItem2.TEXT_TYPE)
            message = stringContent;
        else
            filePath = stringContent;
        // The static sizes are shared by all instances, so they are computed only while wishHeight
        // is still 0.
        if (wishHeight == 0) {
            initVars();
        }
        computeViewSize();
    }

    public static int wishHeight = 0;

    private void initVars() {
        wishHeight = UImage.scaleFromDensity(ZApp.getInstance());
        errorHeight = Utils.dpToPx(ZApp.getInstance(), 70);
        videoSize = Utils.dpToPx(ZApp.getInstance(), 120);
        audioSize = Utils.dpToPx(ZApp.getInstance(), 45);
        int result = Utils.getScreenWidth(ZApp.getInstance()) - Utils.dpToPx(ZApp.getInstance(), 50 + 45 + 50);
        audioPerSecWidth = (result - 2 * audioSize) / 60;
    }

    public void computeViewSize() {
        switch (TYPE) {
            // IMAGE_TYPE has no break and falls through, so images and maps both use computeImage,
            // while text and audio leave width at 0.
            case IMAGE_TYPE:

            case MAP_TYPE: {
                computeImage();
                break;
            }
            case VIDEO_TYPE: {
                computeVideo();
                break;
            }
        }
    }

    /**
     * Sets isError for a null or absent path but never clears it.
     */
    public boolean detectPath() {
        boolean result = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists())
                result = true;
            else
                isError = true;
        } else {
            isError = true;
        }
        return result;
    }

    public void computeImage() {
        if (detectPath()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            int sourceWidth = opts.outWidth;
            int sourceHeight = opts.outHeight;
            // Keeps the aspect ratio at height wishHeight; for example, wishHeight 300 and a
            // 400x200 image give a width of 600.
            width = (wishHeight * sourceWidth) / sourceHeight;
        }
    }

    public void computeVideo() {
        detectPath();
    }
}
