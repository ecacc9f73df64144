/*
 * A progress dialog with no border that shows a message in an inflated view. The view is cached,
 * so repeated onCreateView calls return the same instance.
 */
package com.alnonor.im.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

@SuppressLint("ValidFragment")
public class DProgressFragment extends DialogFragment{

	String notifyMsg = "请稍后...";
	View mView = null;

	/**
	 * A null or empty msg keeps the default text.
	 */
	public DProgressFragment(String msg)
	{
		if (!TextUtils.isEmpty(msg)){// 如果msg不为空
			notifyMsg = msg;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The message is set only when this fragment inflates the view itself; a view given
		// through setDialogView is returned unchanged.
		if (mView == null){
			mView = inflater.inflate(R.layout.dialog_progress, null);
			((TextView) mView.findViewById(com.zhy.autolayout.R.id.info)).setText(notifyMsg);// 显示对话框内容
		}
		return mView;
	}

	public void setDialogView(View mView)
	{
		this.mView = mView;
	}
}
