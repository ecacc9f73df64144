/*
 * Shows a centered popup with an input box and two buttons over the fragment's activity, and dims
 * the window behind it until the popup is dismissed. The constructor inflates the layout, wires
 * both buttons to onClick, and displays the popup at once, so creating an instance opens it. The
 * confirm button checks the text, turns it into a byte count, shows it formatted in the fragment's
 * traffic field and stores it under "traffic_count".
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
import com.alnonor.im.control.TrafficString;
import com.alnonor.im.frag.SettingCommonFragment;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.Utils;

public class PopupWindowNormal implements View.OnClickListener{

	private View view;
	public EditText pop_edittext;//声明流量设置编辑框
	public Button pop_btn01,pop_btn02;//声明两个按钮
	public PopupWindow popupWindow;
	private SettingCommonFragment settingCommonFragment;
	
	/**
	 * mview only supplies the window that showAtLocation centers the popup in.
	 */
	public PopupWindowNormal(SettingCommonFragment settingCommonFragment,View mview){
		super();
		this.settingCommonFragment=settingCommonFragment;
		LayoutInflater layoutInflater=LayoutInflater.from(settingCommonFragment.getActivity());
		view=layoutInflater.inflate(R.layout.popupwindow_normal , null);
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
		// Dims the activity to 60% alpha; the dismiss listener sets it back to 1 however the popup
		// closes, including by an outside touch.
		backgroundAlpha(0.6f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//关闭时恢复背景亮度
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	private void initView(){
		pop_btn01=(Button) view.findViewById(R.id.pop_btn01);
		pop_btn02=(Button) view.findViewById(R.id.pop_btn02);
		pop_edittext=(EditText) view.findViewById(R.id.pop_edittext);
	
		pop_btn01.setOnClickListener(this);
		pop_btn02.setOnClickListener(this);
		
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
		return pop_edittext;
	}
	
	
	@Override
	public void onClick(View v) {//实现PopupWindow界面控件要执行的操作
		if (v.getId()==R.id.pop_btn01) {//取消按钮,使PopupWindow销毁
			popupWindow.dismiss();
		}else if (v.getId()==R.id.pop_btn02) {//确定按钮，保存流量设置
			String val = pop_edittext.getText().toString();
			if (!validCheck(val)) {
				Toast.makeText(settingCommonFragment.getActivity(), "输入不合法", Toast.LENGTH_SHORT).show();
				return;
			}

			// This default from a string resource is kept only if parseFloat throws, as it does
			// for non-numeric text such as "abc", which validCheck lets through.
			long traffic = Long.parseLong(settingCommonFragment.getActivity().getString(R.string.traffic_limit));
			try {
				float mbs = Float.parseFloat(val);
				// Scales the number by 1024*1024, so "1.5" gives 1572864; the cast drops any
				// fraction.
				traffic = (long) (mbs * 1024 * 1024);
			} catch (Exception e) {
				e.printStackTrace();
			}
			settingCommonFragment.setting_common_traffic.setText(TrafficString.format(traffic));
			UDataAccess.setTraffic(settingCommonFragment.getActivity(), "traffic_count", traffic);

			popupWindow.dismiss();
		}
		
	}
	/**
	 * Rejects null or empty text, and text starting with "0" unless its dot is the second
	 * character: "0.5" and "12" pass, while "0", "05" and "00.5" fail.
	 */
	protected boolean validCheck(String val) {
		return (val != null && !val.equals("") && (!val.startsWith("0") || val.indexOf(".") == 1));
	}
	
}
