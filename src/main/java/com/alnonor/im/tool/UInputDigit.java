package com.alnonor.im.tool;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.alnonor.haikoupolice.R;

/**
 * A digit keyboard for the server address fields: when the screen's keyboard view is a
 * KeyboardView, the system keyboard stays hidden and that view types digits, dots and deletes
 * into the focused field.
 */
public class UInputDigit {

	private UInputDigit() {
	}

	public static void setKeyboard(Activity activity, final EditText editText, View keyboardView) {
		if (!(keyboardView instanceof KeyboardView)) {
			// no digit keyboard on this screen: the system keyboard stays in use
			return;
		}
		editText.setShowSoftInputOnFocus(false);
		Utils.hideSoftInput(editText.getWindowToken());
		keyboardView.setVisibility(View.VISIBLE);
		KeyboardView kv = (KeyboardView) keyboardView;
		kv.setKeyboard(new Keyboard(activity, R.xml.im_digit_keyboard));
		kv.setPreviewEnabled(false);
		kv.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				Editable text = editText.getText();
				int start = editText.getSelectionStart();
				if (start < 0)
					start = text.length();
				if (primaryCode == Keyboard.KEYCODE_DELETE) {
					if (start > 0)
						text.delete(start - 1, start);
				} else {
					text.insert(start, Character.toString((char) primaryCode));
				}
			}

			@Override
			public void onPress(int primaryCode) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void swipeUp() {
			}
		});
	}
}
