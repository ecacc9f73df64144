/*
 * Shows a plain toast with the given text in the given context, short or long, without cancelling
 * earlier ones.
 */
package com.alnonor.im.tool;

import android.content.Context;
import android.widget.Toast;

public class UToast {

	public static void showNormalShortToast(Context context, String msgContent) {
		Toast.makeText(context, msgContent, Toast.LENGTH_SHORT).show();
	}

	public static void showNormalLongToast(Context context, String msgContent) {
		Toast.makeText(context, msgContent, Toast.LENGTH_LONG).show();
	}
}
