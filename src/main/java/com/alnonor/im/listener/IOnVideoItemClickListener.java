/*
 * Callback reporting a clicked video item's view together with its ConferenceMember.
 */
package com.alnonor.im.listener;

import android.view.View;

import com.alnonor.im.control.ConferenceMember;

public interface IOnVideoItemClickListener {
	void onVideoItemClick(View view, ConferenceMember cm);
}
