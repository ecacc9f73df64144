/*
 * Lets Picasso load thumbnails for local video files. It accepts file URIs ending in the imGxVideo
 * marker, strips the scheme prefix and the marker, and reads a thumbnail from the video file.
 */
package com.alnonor.im.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * picasso的自定义load
 */
public class VideoRequestHandler extends RequestHandler {

    @Override
    public boolean canHandleRequest(Request data) {

        String url = data.uri.toString();
        return "file".equals(data.uri.getScheme()) && url.endsWith("imGxVideo");
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        String url = data.uri.toString();
        url = url.substring(7, url.length() - 9);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, 1);
        // On a null result, retries with encoded spaces decoded.
        if (bitmap == null)
            bitmap = ThumbnailUtils.createVideoThumbnail(url.replace("%20", " "), 1);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
