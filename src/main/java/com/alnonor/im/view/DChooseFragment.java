/*
 * A two-button confirm dialog. newInstance packs the title and content into the arguments bundle,
 * and onCreate unpacks them. onCreateView builds a view with no title bar and a transparent
 * window, whose cancel and confirm buttons report to the registered IButtonClickListener.
 */
package com.alnonor.im.view;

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

public class DChooseFragment extends DialogFragment implements View.OnClickListener
{
	private String title;
	private String content;
	/**
	 * Held only in this field, not in the arguments, so a fragment recreated by the system has no
	 * listener until setListener is called again.
	 */
	private IButtonClickListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			title = bundle.getString("title");
			content = bundle.getString("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Drops the title bar and makes the window background transparent, so only the inflated
		// layout shows.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.dialog_choose, container, false);

		// With no title, the title view is removed and the message gets at least two lines, so the
		// dialog keeps some height.
		if (!TextUtils.isEmpty(title))
			((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
		else
		{
			view.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.tv_dialog_message)).setMinLines(2);
		}
		((TextView) view.findViewById(R.id.tv_dialog_message)).setText(content);

		view.findViewById(R.id.bt_dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.bt_dialog_confirm).setOnClickListener(this);
		return view;

	}

	public static DChooseFragment newInstance(String title, String content)
	{
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		DChooseFragment contentFragment = new DChooseFragment();
		contentFragment.setArguments(bundle);
		return contentFragment;
	}

	public void setListener(IButtonClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Clicks from other views are ignored. Neither branch dismisses the dialog, and with no
		// listener both buttons do nothing.
		if (id == R.id.bt_dialog_confirm) {
			if (listener != null) listener.onConfirmClick(v);
		} else if (id == R.id.bt_dialog_cancel) {
			if (listener != null) listener.onCancelClick(v);
		}
	}

	public interface IButtonClickListener
	{
		public void onCancelClick(View v);

		public void onConfirmClick(View v);

	}
}
