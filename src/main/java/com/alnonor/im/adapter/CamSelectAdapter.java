/*
 * Shows a list of camera names as radio buttons and tracks which one is selected. The selection is
 * stored as the chosen text, and updateStr sets it and redraws.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alnonor.haikoupolice.R;

import java.util.List;

/**
 * 摄像头列表适配器
 *
 */
public class CamSelectAdapter extends BaseAdapter {

	protected Context context;
	protected List<String> mList;
	protected String selectStr;

	public CamSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * After this call, getCount reports zero rows and getSelectStr returns null.
	 */
	public void setVarToNull() {
		mList = null;
		selectStr = null;
	}

	public void setmList(List<String> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public String getSelectStr() {
		return selectStr;
	}

	public void updateStr(int position) {
		// The selection is stored by value, so if two entries have the same text, both show as
		// checked.
		this.selectStr = mList.get(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list produces an empty list view instead of an error.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = mList.get(position);
		RadioButton btn = null;
		if (convertView == null) {
			// The layout's root view must be a RadioButton for this cast to work.
			btn = (RadioButton) LayoutInflater.from(context).inflate(
					R.layout.group_member_item, null);
		} else {
			btn = (RadioButton) convertView;
		}
		btn.setText(text);
		// Clearing the check first stops a recycled button from keeping a previous row's checked
		// state.
		btn.setChecked(false);
		if (text.equals(selectStr)) {
			btn.setChecked(true);
		}
		return btn;
	}
}
