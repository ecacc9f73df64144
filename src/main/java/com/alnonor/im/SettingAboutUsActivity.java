/*
 * Shows the about page by inflating setting_about_us straight into the base fragment container,
 * with no fragment, and fills in the version line.
 */
package com.alnonor.im;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.r0adkll.slidr.Slidr;

/**
 * 关于我们: app name and the version that the server's version check compares against
 * (R.string.app_version, kept in ZApp.versionCode).
 */
public class SettingAboutUsActivity extends ABaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText("关于我们");
		ViewGroup container = (ViewGroup) findViewById(R.id.base_frag_container);
		getLayoutInflater().inflate(R.layout.setting_about_us, container, true);
		TextView version = (TextView) findViewById(R.id.about_us_version);
		String versionCode = ZApp.getInstance().versionCode;
		// When ZApp has no versionCode yet, the string resource is shown instead, so the line
		// never reads 版本号：null.
		if (versionCode == null) {
			versionCode = getString(R.string.app_version);
		}
		version.setText("版本号：" + versionCode);
	}

}
