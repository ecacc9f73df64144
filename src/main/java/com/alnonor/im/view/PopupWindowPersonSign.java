/*
 * Shows the same kind of centered, dimming popup as the traffic dialog, but hosted by
 * AccountMeFragment and built from the person_sign layout. Constructing an instance inflates the
 * view, hooks both buttons to onClick and shows the popup immediately. Cancel only dismisses it.
 * Confirm validates the text, converts it to a byte count and stores it under "traffic_count". It
 * updates no view on the fragment.
 */
package com.alnonor.im.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.AccountMeFragment;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.Utils;

public class PopupWindowPersonSign implements View.OnClickListener{

	private View view;
	public EditText pop_edittext02;//声明流量设置编辑框
	public Button pop_btn001,pop_btn002;//声明两个按钮
	public PopupWindow popupWindow;
	private AccountMeFragment settingCommonFragment;
	
	public PopupWindowPersonSign(AccountMeFragment settingCommonFragment,View mview){
		super();
		this.settingCommonFragment=settingCommonFragment;
		LayoutInflater layoutInflater=LayoutInflater.from(settingCommonFragment.getActivity());
		view=layoutInflater.inflate(R.layout.popupwindow_person_sign, null);
		initView();
		
		int wdp=Utils.dpToPx(settingCommonFragment.getActivity(), 270);
		int hdp= Utils.dpToPx(settingCommonFragment.getActivity(), 150);
		
		popupWindow = new PopupWindow(view,wdp,hdp,true);//设定宽高
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //键盘要弹出，需要设置为INPUT_METHOD_NEEDED   
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置PopupWindow是否能响应外部点击事件
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(mview, Gravity.CENTER, 0, 0); //设置PopupWindow显示在中央
		// Lowers the activity alpha to 0.6 while the popup is open; the dismiss listener below
		// restores full opacity on every close path.
		backgroundAlpha(0.6f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//关闭时恢复背景亮度
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	private void initView(){
		pop_btn001=(Button) view.findViewById(R.id.pop_btn001);
		pop_btn002=(Button) view.findViewById(R.id.pop_btn002);
		pop_edittext02=(EditText) view.findViewById(R.id.pop_edittext02);
	
		pop_btn001.setOnClickListener(this);
		pop_btn002.setOnClickListener(this);
		
	}
	
	/**设置背景变暗 
	 * @param bgAlpha  透明度
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = settingCommonFragment.getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		settingCommonFragment.getActivity().getWindow().setAttributes(lp);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	
	public EditText getPop_edittext() {
		return pop_edittext02;
	}
	
	
	@Override
	public void onClick(View v) {//实现PopupWindow界面控件要执行的操作
		if (v.getId()==R.id.pop_btn001) {//取消按钮,使PopupWindow销毁
			popupWindow.dismiss();
		}else if (v.getId()==R.id.pop_btn002) {//确定按钮，保存流量设置
			String val = pop_edittext02.getText().toString();
			if (!validCheck(val)) {
				Toast.makeText(settingCommonFragment.getActivity(), "输入不合法", Toast.LENGTH_SHORT).show();
				return;
			}

			// The resource default survives only when parseFloat throws, as it does on text like
			// "abc" that still passes validCheck.
			long traffic = Long.parseLong(settingCommonFragment.getActivity().getString(R.string.traffic_limit));
			try {
				float mbs = Float.parseFloat(val);
				// Multiplies by 1024*1024, so "2" gives 2097152; the long cast truncates
				// fractions.
				traffic = (long) (mbs * 1024 * 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Saves under the same "traffic_count" key as the traffic dialog, so each dialog
			// overwrites the other's value.
			UDataAccess.setTraffic(settingCommonFragment.getActivity(), "traffic_count", traffic);

			popupWindow.dismiss();
		}
		
	}
	/**
	 * Accepts non-empty text that does not start with "0", or that has its dot at index 1: "0.5"
	 * passes, "0" and "07" fail.
	 */
	protected boolean validCheck(String val) {
		return (val != null && !val.equals("") && (!val.startsWith("0") || val.indexOf(".") == 1));
	}
	
}
