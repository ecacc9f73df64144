/*
 * getResizedImage decodes a file path or a byte array in two passes. It first reads only the
 * bounds, then decodes with a power-of-two sample size, and finishes with a matrix scale and
 * rotation. saveBitmap writes JPEG files, and the remaining methods convert drawables to bitmaps,
 * tint drawables and decode byte arrays. The methods share no state.
 */
package com.alnonor.haikoupolice.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Decodes the image at path (or, when path is null, from data). With targetSize &gt; 0 the
	 * image is scaled so that its longer side (useBigger) or its shorter side equals targetSize;
	 * 0 keeps the full size. degree rotates the result clockwise. Returns null when nothing can
	 * be decoded.
	 */
	public static Bitmap getResizedImage(String path, byte[] data, int targetSize, boolean useBigger, int degree) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		decode(path, data, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		int side = useBigger ? Math.max(width, height) : Math.min(width, height);
		// A fresh Options object turns inJustDecodeBounds off for the real decode.
		options = new BitmapFactory.Options();
		if (targetSize > 0) {
			int sample = 1;
			// Doubles the sample while the halved side still reaches targetSize. For example, with
			// side 4000 and target 900, 2000 and 1000 pass but 500 does not, so the sample is 4
			// and the decoded side is about 1000.
			while (side / (sample * 2) >= targetSize) {
				sample *= 2;
			}
			options.inSampleSize = sample;
		}
		Bitmap bitmap = decode(path, data, options);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		boolean transform = false;
		if (targetSize > 0) {
			int decodedSide = useBigger ? Math.max(bitmap.getWidth(), bitmap.getHeight())
					: Math.min(bitmap.getWidth(), bitmap.getHeight());
			// Continuing the example, 1000 is still above 900, so a scale of 0.9 brings it to the
			// target exactly; a smaller image is never enlarged.
			if (decodedSide > targetSize) {
				float scale = (float) targetSize / decodedSide;
				matrix.postScale(scale, scale);
				transform = true;
			}
		}
		// Multiples of 360, including 0, skip the rotation.
		if (degree % 360 != 0) {
			matrix.postRotate(degree);
			transform = true;
		}
		if (!transform) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same instance, so the source is recycled only when a new
		// bitmap was made.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return null;
	}

	/**
	 * Writes bitmap as JPEG (quality 90) to dir/fileName, creating dir when needed. A null
	 * bitmap writes nothing.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as colour drawables reporting -1, still get a 1x1
		// bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		// Opaque drawables use RGB_565 at two bytes per pixel; anything with transparency needs
		// ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A tinted copy of drawable; the original keeps its colours.
	 */
	public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
		// mutate gives the drawable its own state, so the tint does not spread to drawables
		// sharing the same constant state.
		Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
