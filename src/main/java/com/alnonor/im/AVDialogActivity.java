/*
 * Shows a dialog and reports the user's choice by starting the conference service with the
 * BT_WHITCH extra set to BT_CONTINUE for the positive button or BT_OVER for the negative one, then
 * finishes. It joins the app activity list on create and leaves it on destroy.
 */
package com.alnonor.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.service.AVConferenceService;
import com.alnonor.im.tool.UDialog;

public class AVDialogActivity extends Activity {

	/**
	 * Public keys, so the service can compare the extra it receives against the same strings.
	 */
	public static String BT_WHITCH = "whitch";
	public static String BT_CONTINUE = "continue";
	public static String BT_OVER = "over";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZApp.getInstance().getActivites().add(this);
		UDialog.showDialogCm(AVDialogActivity.this, "", "将在5秒后结束",
				new UDialog.IButtonClickListener() {
					@Override
					public void positiveButtonClick(View v) {
						Intent it = new Intent(getApplicationContext(),
								AVConferenceService.class);
						it.putExtra(BT_WHITCH, BT_CONTINUE);
						AVDialogActivity.this.startService(it);
						AVDialogActivity.this.finish();
					}

					@Override
					public void negativeButtonClick(View v) {
						Intent it = new Intent(getApplicationContext(),
								AVConferenceService.class);
						it.putExtra(BT_WHITCH, BT_OVER);
						AVDialogActivity.this.startService(it);
						AVDialogActivity.this.finish();
					}
				}, 5, false);
	}

	@Override
	protected void onDestroy() {
		ZApp.getInstance().getActivites().remove(this);
		super.onDestroy();
	}
}
