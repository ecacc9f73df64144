/*
 * A dialog with a title and two choice buttons. updateContents stores the text and onResume copies
 * it into the views. onSaveInstanceState, together with the restore in onCreateView, carries the
 * text across recreation. A click reports 1 or 2 to the IChooseItemListener.
 */
package com.alnonor.im.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

public class DChooseItemFragment extends DialogFragment implements View.OnClickListener{
	
	private TextView tv_dialog_title;
	private Button bt_item1;
	private Button bt_item2;
	
	private String infoName;
	private IChooseItemListener listener;
	/**
	 * Always two slots; updateContents fills them in place.
	 */
	private String[] items = new String[2];

	public DChooseItemFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restored values replace whatever updateContents set; after recreation that is nothing.
		if(savedInstanceState != null){
			infoName = savedInstanceState.getString("infoName");
			items = savedInstanceState.getStringArray("items");
		}
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		View view = inflater.inflate(R.layout.choose_item, container, false);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		bt_item1 = (Button) view.findViewById(R.id.bt_item1);
		bt_item2 = (Button) view.findViewById(R.id.bt_item2);
		
		bt_item1.setOnClickListener(this);
		bt_item2.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		// Text is pushed on every resume, so an updateContents call made while the dialog is
		// already showing appears only after the next resume.
		tv_dialog_title.setText(infoName);
		bt_item1.setText(items[0]);
		bt_item2.setText(items[1]);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("infoName", infoName);
		outState.putStringArray("items", items);
	}

	@Override
	public void onClick(View view) {
		// Any view other than bt_item2 reports 1.
		int num = 1;
		if(view.getId() == R.id.bt_item2){
			num = 2;
		}
		if(listener != null)
			listener.onChoose(num);
	}
	
	public void setListener(IChooseItemListener listener){
		this.listener = listener;
	}

	public static DChooseItemFragment newInstance() {
		DChooseItemFragment pf = new DChooseItemFragment();
		return pf;
	}
	
	/**
	 * The caller must pass at least two items. Items past the second are ignored, and fewer than
	 * two throws ArrayIndexOutOfBoundsException.
	 */
	public void updateContents(String infoName,String... items){
		this.infoName = infoName;
		this.items[0] = items[0];
		this.items[1] = items[1];
	}

	public interface IChooseItemListener{
		public void onChoose(int num);
	}
}
