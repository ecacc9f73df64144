package com.alnonor.haikoupolice.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Pick-one lists for the form fields: the chosen item's text goes into the EditText.
 */
public class MyDialogUtils {

	/**
	 * arrayId is a string-array resource.
	 */
	public static void showDialog(int arrayId, EditText editText, Context context) {
		showDialog(context.getResources().getTextArray(arrayId), editText, context);
	}

	public static void showDialog(final CharSequence[] items, final EditText editText, Context context) {
		new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editText.setText(items[which]);
						dialog.dismiss();
					}
				})
				.show();
	}
}
