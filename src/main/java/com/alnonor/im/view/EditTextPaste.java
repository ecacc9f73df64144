/*
 * Replaces only the context menu's paste action and hands every other menu id to EditText
 * unchanged; the paste reads the clipboard's first item as text and writes it over the current
 * selection.
 */
package com.alnonor.im.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input. Pasting inserts the clipboard as plain text at the caret, so styled text copied
 * from a message arrives without its spans.
 */
public class EditTextPaste extends EditText {

	public EditTextPaste(Context context) {
		super(context);
	}

	public EditTextPaste(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextPaste(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Returns true even when the clipboard is missing or empty, so the platform's own paste
		// never runs for this view.
		if (id == android.R.id.paste) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = cm == null ? null : cm.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				Editable editable = getText();
				// The ends are ordered because a selection can be made backwards, and max with 0
				// turns the -1 of a view without a selection into 0.
				int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
				int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
				editable.replace(start, end, text.toString());
			}
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
