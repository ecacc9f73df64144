/*
 * Settings screen that shows and edits four stored preferences: how incoming monitoring requests
 * are handled (mode 0, 1 or 2), a traffic limit, a monitoring duration in minutes, and whether
 * position is shared. initView reads each value through UDataAccess and shows it in a row. Tapping
 * a row opens a full-screen PopupWindow, and confirming that popup writes the value back and
 * updates the row's text. The fragment is itself the click listener for its rows and for the
 * duration popup's choices and buttons, so that popup's views are bound into fragment fields and
 * share the fragment's time field. The traffic and access popups handle their own buttons and
 * write straight into the fragment's text views.
 */
package com.alnonor.im.frag;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.control.TrafficString;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.Utils;

import java.util.Arrays;
import java.util.List;

public class SettingCommonFragment extends BaseFragment  {
	
	/**
	 * Storage keys passed to UDataAccess; other code can read the same preferences through them.
	 */
	public static final String MONITOR_ISWIFI = "monitor_iswifi";
	public static final String MONITOR_ACCESS = "monitor_access";
	public static final String MONITOR_TIME = "monitor_time";
	
	/**
	 * A new instance is built on every tap of the traffic row, so this field refers to the most
	 * recently opened traffic popup.
	 */
	private MyPopupWindowFlux myPopFlux;//流量弹出框
	private MyPopupWindowTime myPopTime;
	private MyPopupWindowCamera myPopupWindowCamera;
	
	private PopupWindow popupWindow;
	private View view;
	
	/***摄像头和监控***/
	private LinearLayout setting_layout_camera;
	public TextView setting_camera_tx;
	public TextView setting_common_traffic;
	public TextView setting_common_time;
	LinearLayout setting_layout_traffic;
	ToggleButton togglebutton;
	LinearLayout setting_layout_monitor;
	LinearLayout setting_share_position;
	public static final String SHARE_POSITION_CHOOSE = "share_position_choose";
    /**
     * Stored access mode: 0, 1 or 2, with a default of 1. The access popup's constructor reloads
     * it, and its confirm button compares the pending choice against it.
     */
    private int monitorAccess;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initView looks up every child through it once the activity
		// exists.
		view = inflater.inflate(R.layout.activity_setting_common, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called here rather than in onCreateView because the setup needs getActivity() for
		// UDataAccess and popups.
		initView();
	}
	
	@SuppressWarnings("static-access")
	private void initView() {
		
		monitorAccess = UDataAccess.getInt(ZApp.getInstance(), MONITOR_ACCESS, 1);
		
		setting_camera_tx = (TextView) view.findViewById(R.id.setting_camera_tx);
		// Any mode outside 0 to 2 shows an empty label, because getType returns "" for it.
		setting_camera_tx.setText(getType(monitorAccess));
		
		setting_layout_camera = (LinearLayout) view.findViewById(R.id.setting_layout_camera);
		setting_layout_camera.setOnClickListener(this);
		
		/***流量***/
		setting_layout_traffic = (LinearLayout) view.findViewById(R.id.setting_layout_traffic);
		setting_layout_traffic.setOnClickListener(this);
		
		setting_common_traffic = (TextView) view.findViewById(R.id.setting_common_traffic);
		
		// -1 marks "unset". A failed read is swallowed and leaves it in place, and a stored
		// negative value is treated the same way.
		Long traffic = -1L;
		try {
			traffic = UDataAccess.getTraffic(getActivity(), "traffic_count");
		} catch (Exception e) {}
		
		if (traffic < 0L) {
			// Falls back to the traffic_limit string resource, which must parse as a long. The
			// fallback is persisted so later reads find a real value.
			traffic = Long.parseLong(getString(R.string.traffic_limit));
			UDataAccess.setTraffic(getActivity(), "traffic_count", traffic);
		}
		
		setting_common_traffic.setText(TrafficString.format(traffic));
		
		/***监控***/
		setting_layout_monitor = (LinearLayout) view.findViewById(R.id.setting_layout_monitor);
		setting_layout_monitor.setOnClickListener(this);
		
		/***位置共享***/
		setting_share_position = (LinearLayout) view.findViewById(R.id.setting_share_position);
		setting_share_position.setOnClickListener(this);
		
		setting_common_time = (TextView) view.findViewById(R.id.setting_common_time);
		
		togglebutton = (ToggleButton) view.findViewById(R.id.togglebutton);
		// Defaults to sharing on when nothing has been stored yet.
		togglebutton.setChecked(UDataAccess.getSharePosition(getActivity(), SHARE_POSITION_CHOOSE, true));
		togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				togglebutton.setChecked(isChecked);
                // Every state change is persisted here, including changes made programmatically by
                // the row tap below.
                UDataAccess.setSharePosition(getActivity(), SHARE_POSITION_CHOOSE, togglebutton.isChecked());
			}
		});
		
		// Defaults to 5 minutes when nothing is stored.
		int time = UDataAccess.getTime(getActivity(), MONITOR_TIME, 5);
		
		setting_common_time.setText(time + "分钟");
		
		List<String> listTime = Arrays.asList(times);
		// Index of the stored minutes within times. For example, 30 gives 2, and a value not in
		// the list gives -1.
		selected = listTime.indexOf("" + time);
	}
	
	/**
	 * Maps the stored access mode to its label. Only 0, 1 and 2 have labels; anything else yields
	 * an empty string.
	 */
	private String getType(int monitorAccess) {
		
		String str = "";
		
		switch (monitorAccess) {
		case 0:
			str = "全部拒绝";
			break;
		case 1:
			str = "每次提醒";
			break;
		case 2:
			str = "自动接听";
			break;
		}
		
		return str;
	}
	
	private ImageView time_01;
	private ImageView time_02;
	private ImageView time_03;
	private ImageView time_04;
	private ImageView time_05;
	
	private LinearLayout time_choose_01;
	private LinearLayout time_choose_02;
	private LinearLayout time_choose_03;
	private LinearLayout time_choose_04;
	private LinearLayout time_choose_05;
	
	private Button time_btn_01;
	private Button time_btn_02;
	
	/**
	 * The five offered durations, in the same order as time_choose_01 to 05 and the cases in
	 * setBeginBackground.
	 */
	String[] times = {"5", "10", "30", "60", "120"};
	
	int selected = 0;
	/**
	 * Pending duration shared with the time popup. It is reset from storage when a popup is built,
	 * changed by the choice clicks, and persisted only by the confirm button time_btn_02.
	 */
	private int time = 5;
	
	@Override
	public void onClick(View v) {

		// Dispatches on view id. The ids come from this fragment's rows and from the time popup's
		// views, which initPopup registers with the fragment.
		if (v.getId() == R.id.setting_layout_traffic) {
			
			myPopFlux = new MyPopupWindowFlux(getActivity());
			myPopFlux .showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
		
		} else if (v.getId() == R.id.pop_btn01) {
			
			myPopFlux.dismiss();
			
		} else if (v.getId() == R.id.pop_btn02) {
			
			// Reads the input of the most recently created traffic popup.
			String input = myPopFlux.pop_edittext.getText().toString();
			
			// validCheck rejects null, empty and leading-zero input, but not non-numeric text.
			// Such text is caught by the parse below, which keeps the fallback value.
			if(!validCheck(input)) {
				
				Toast.makeText(getActivity(), "输入不合法", Toast.LENGTH_SHORT).show(); 
				
			} else {
				
				long traffic = Long.parseLong(getString(R.string.traffic_limit));
				
				try {
			    	
			    	float f = Float.parseFloat(input);
			    	
			    	// The entered number is scaled by 1024*1024 and truncated. For example, "1.5"
			    	// becomes 1572864 and "0.5" becomes 524288.
			    	traffic = (long)(f * 1024 * 1024);
			    	
			    } catch (Exception e) {
			    	
			    	e.printStackTrace();
			    }
				
				setting_common_traffic.setText(TrafficString.format(traffic));
				
				UDataAccess.setTraffic(getActivity(), "traffic_count", traffic);
				
				myPopFlux.dismiss();
			}
			
		} else if (v.getId() == R.id.setting_layout_monitor) {
			
			myPopTime = new MyPopupWindowTime(getActivity());
			myPopTime .showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
			
		} else if (v.getId() == R.id.time_choose_01) {
			
			// Each choice clears every icon, then highlights its own. The value lives only in time
			// until the confirm button stores it.
			setIconBackground();
			time_01.setImageResource(R.drawable.icon_time_pop_mgold);
			time = 5;
			
		} else if (v.getId() == R.id.time_choose_02) {
			
			setIconBackground();
			time_02.setImageResource(R.drawable.icon_time_pop_mgold);
			time = 10;
			
		} else if (v.getId() == R.id.time_choose_03) {
			
			setIconBackground();
			time_03.setImageResource(R.drawable.icon_time_pop_mgold);
			time = 30;
			
		} else if (v.getId() == R.id.time_choose_04) {
			
			setIconBackground();
			time_04.setImageResource(R.drawable.icon_time_pop_mgold);
			time = 60;
			
		} else if (v.getId() == R.id.time_choose_05) {
			
			setIconBackground();
			time_05.setImageResource(R.drawable.icon_time_pop_mgold);
			time = 120;
			
		} else if (v.getId() == R.id.time_btn_01) {
			
			// Cancel: the pending time is dropped. The next popup reloads the stored value.
			if(myPopTime != null && myPopTime.isShowing()){
                myPopTime.dismiss();
            }
			
		} else if (v.getId() == R.id.time_btn_02) {
			
			// Confirm: persists the pending minutes and refreshes the row text before closing.
			UDataAccess.setTime(getActivity(), MONITOR_TIME, time);
			setting_common_time.setText(time + "分钟");
			
			if(myPopTime != null && myPopTime.isShowing()){
                myPopTime.dismiss();
            }
			
		} else if (v.getId() == R.id.setting_layout_camera) {
			
			// The constructor reloads the stored mode, so the popup starts from the current stored
			// value every time it opens.
			myPopupWindowCamera = new MyPopupWindowCamera(getActivity());
			myPopupWindowCamera.showAtLocation(this.getView(), Gravity.CENTER, 0, 0);
			
		} else if (v.getId() == R.id.setting_share_position) {
			
			// Flipping the button also fires its checked-change listener, which stores the new
			// state. The next line then stores the same value once more.
			togglebutton.setChecked(!togglebutton.isChecked());
			
			UDataAccess.setSharePosition(getActivity(), SHARE_POSITION_CHOOSE, togglebutton.isChecked());
			
		}
	}
	
	private void showPopupwindow() {
		
		// Builds the duration layout as a 270dp-wide focusable popup centred over the monitor row.
		// The shared time is reset from storage first, so the highlight matches the stored value.
		time = UDataAccess.getTime(getActivity(), MONITOR_TIME, 5);
		
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.normal_setting_time, null);
        int width = Utils.dpToPx(getActivity(), 270);
        
        popupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        
        // Must run before setBeginBackground, because that method uses the time_* image fields
        // bound here.
        initPopup(popView);
        
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
        
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(setting_layout_monitor, Gravity.CENTER, 0, 0);
        setBeginBackground(time);
        // Dims the activity window while the popup shows. The dismiss listener restores full
        // opacity.
        backgroundAlpha(0.6f); // 0.0-1.0
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            	backgroundAlpha(1f);
            }
        });
    }
	
	/**
	 * Rebinds the fragment's time_* fields to the given view and makes the fragment their click
	 * listener. After each call the fields refer to the latest popup built.
	 */
	private void initPopup(View popView) {

		time_choose_01 = (LinearLayout) popView.findViewById(R.id.time_choose_01);
		time_choose_02 = (LinearLayout) popView.findViewById(R.id.time_choose_02);
		time_choose_03 = (LinearLayout) popView.findViewById(R.id.time_choose_03);
		time_choose_04 = (LinearLayout) popView.findViewById(R.id.time_choose_04);
		time_choose_05 = (LinearLayout) popView.findViewById(R.id.time_choose_05);
		
		time_btn_01 = (Button) popView.findViewById(R.id.time_btn_01);
		time_btn_02 = (Button) popView.findViewById(R.id.time_btn_02);
		
		time_01 = (ImageView) popView.findViewById(R.id.time_01);
		time_02 = (ImageView) popView.findViewById(R.id.time_02);
		time_03 = (ImageView) popView.findViewById(R.id.time_03);
		time_04 = (ImageView) popView.findViewById(R.id.time_04);
		time_05 = (ImageView) popView.findViewById(R.id.time_05);
		
		time_choose_01.setOnClickListener(this);
		time_choose_02.setOnClickListener(this);
		time_choose_03.setOnClickListener(this);
		time_choose_04.setOnClickListener(this);
		time_choose_05.setOnClickListener(this);
		
		time_btn_01.setOnClickListener(this);
		time_btn_02.setOnClickListener(this);
	}
	
	/**
	 * Resets all five duration icons to the unselected image.
	 */
	private void setIconBackground() {
		
		time_01.setImageResource(R.drawable.icon_time_pop);
		time_02.setImageResource(R.drawable.icon_time_pop);
		time_03.setImageResource(R.drawable.icon_time_pop);
		time_04.setImageResource(R.drawable.icon_time_pop);
		time_05.setImageResource(R.drawable.icon_time_pop);
	}
	
	/**
	 * Highlights the icon matching the given minutes. For example, 60 marks time_04; a value not
	 * in times leaves all five unselected.
	 */
	public void setBeginBackground(int beginBackground) {
		
		setIconBackground();
		
		switch (beginBackground) {
		
		case 5:
			time_01.setImageResource(R.drawable.icon_time_pop_mgold);
			break;
		case 10:
			time_02.setImageResource(R.drawable.icon_time_pop_mgold);
			break;
		case 30:
			time_03.setImageResource(R.drawable.icon_time_pop_mgold);
			break;
		case 60:
			time_04.setImageResource(R.drawable.icon_time_pop_mgold);
			break;
		case 120:
			time_05.setImageResource(R.drawable.icon_time_pop_mgold);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Accepts non-empty text unless it starts with "0" without a dot right after it. So "0.5" and
	 * "12" pass, while "0", "05" and "0,5" fail.
	 */
	protected boolean validCheck(String val) {
		
		return val != null 
				&& !val.equals("") 
				&& !(val.startsWith("0") && (val.indexOf(".") != 1));
	}
	
	/**
	 * Sets the activity window's alpha: 1 is fully opaque and lower values fade it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
	
	/**
	 * 流量flux弹出框
	 * @ClassName MyPopupWindowFlux
	 */
	class MyPopupWindowFlux extends PopupWindow implements View.OnClickListener {
		
		/**
		 * Root of the traffic layout; its touch listener uses it to decide when a tap falls
		 * outside the panel.
		 */
		private View mView;
		public Button pop_btn01;
		public Button pop_btn02;
		public EditText pop_edittext;

		/**
		 * 构造方法，多功能展示进行适配
		 * 
		 * @param context
		 */
		public MyPopupWindowFlux(Context context) {

			// The constructor inflates the layout, wires the buttons to this popup, sizes it to
			// the whole screen and makes it focusable with a transparent background.
			super();
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.popupwindow_normal, null);
			minitView();
			
			setContentView(mView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
			// Lets the soft keyboard appear for the EditText and resize the content around it.
			this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
	        
	        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
			
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			
			mView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Taps are measured against the top of flux_ll_top. A release above that top,
					// or more than 150dp below it, closes the popup. For example, with a top of
					// 400px and 150dp = 450px, releases at y < 400 or y > 850 dismiss.
					int height = mView.findViewById(R.id.flux_ll_top).getTop();
					int y = (int) event.getY();
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(y < height){
							dismiss();
						} else if(y > height + Utils.dpToPx(getActivity(), 150)) {
							dismiss();
						}
					}
					// Consumes every touch on the root, whether or not it dismissed.
					return true;
				}
			});
		}
		
		private void minitView() {
			
			// Both buttons are routed to this popup's own onClick rather than the fragment's.
			pop_btn01 = (Button) mView.findViewById(R.id.pop_btn01);
			pop_btn02 = (Button) mView.findViewById(R.id.pop_btn02);
			pop_edittext = (EditText) mView.findViewById(R.id.pop_edittext);

			pop_btn01.setOnClickListener(this);
			pop_btn02.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.pop_btn01) {
				
				dismiss();
				
			} else if (v.getId() == R.id.pop_btn02) {
				
				String input = pop_edittext.getText().toString();
				
				// Same rule as the fragment's validCheck. Input that passes but is not a number
				// keeps the fallback below.
				if(!validCheck(input)) {
					
					Toast.makeText(getActivity(), "输入不合法", Toast.LENGTH_SHORT).show(); 
					
				} else {
					
					// Fallback used when the input fails to parse.
					long traffic = Long.parseLong(getActivity().getString(R.string.traffic_limit));
					
					try {
				    	
				    	float f = Float.parseFloat(input);
				    	
				    	// Entered value times 1024*1024, truncated toward zero. For example, "2"
				    	// gives 2097152.
				    	traffic = (long)(f * 1024 * 1024);
				    	
				    } catch (Exception e) {
				    	
				    	e.printStackTrace();
				    }
					
					// Writes into the fragment's row, then persists the same value under the key
					// initView reads.
					setting_common_traffic.setText(TrafficString.format(traffic));
					
					UDataAccess.setTraffic(getActivity(), "traffic_count", traffic);
					
					dismiss();
				}
			}
		}
		
		/**
		 * 验证流量是否合法
		 * 
		 * @param val
		 * @return
		 */
		protected boolean validCheck(String val) {
			
			return val != null 
					&& !val.equals("") 
					&& !(val.startsWith("0") && (val.indexOf(".") != 1));
		}
		
	}
	
	/**
	 * 摄像头权限弹出框
	 * 
	 * @ClassName MyPopupWindowCamera
	 */
	class MyPopupWindowCamera extends PopupWindow implements View.OnClickListener {
		
		private View mView;
		/**
		 * Three option icons, ordered like access modes 0, 1 and 2.
		 */
		private ImageView camera_01;
		private ImageView camera_02;
		private ImageView camera_03;
		
		private LinearLayout camera_choose_01;
		private LinearLayout camera_choose_02;
		private LinearLayout camera_choose_03;
		
		private Button camera_btn_01;
		private Button camera_btn_02;
		
		/**
		 * Pending choice. It starts at the stored value each time the popup is created.
		 */
		private int finalCheck = 1;

		/**
		 * 构造方法，多功能展示进行适配
		 * 
		 * @param context
		 */
		public MyPopupWindowCamera(Context context) {

			super();
			
			// Refreshes the fragment's field so the confirm button compares against the latest
			// stored mode.
			monitorAccess = UDataAccess.getInt(ZApp.getInstance(), MONITOR_ACCESS , 1);
			finalCheck = monitorAccess;
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.normal_setting_camera, null);
			// Marks the current mode as selected. A mode outside 0 to 2 leaves all three icons
			// unselected.
			mInitView(mView, monitorAccess);
			
			setContentView(mView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			
			mView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Same outside-tap rule as the traffic popup, with a 255dp panel height
					// measured from camera_ll_top.
					int height = mView.findViewById(R.id.camera_ll_top).getTop();
					int y = (int) event.getY();
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(y < height){
							dismiss();
						} else if(y > height + Utils.dpToPx(getActivity(), 255)) {
							dismiss();
						}
					}
					return true;
				}
			});
		}
		
		/**
		 * 初始化view
		 * 
		 * @param monitorAccess 
		 */
		private void mInitView(View mView, int monitorAccess) {
			
			camera_choose_01 = (LinearLayout) mView.findViewById(R.id.camera_choose_01);
			camera_choose_02 = (LinearLayout) mView.findViewById(R.id.camera_choose_02);
			camera_choose_03 = (LinearLayout) mView.findViewById(R.id.camera_choose_03);
			
			camera_01 = (ImageView) mView.findViewById(R.id.camera_01);
			camera_02 = (ImageView) mView.findViewById(R.id.camera_02);
			camera_03 = (ImageView) mView.findViewById(R.id.camera_03);
			
			camera_btn_01 = (Button) mView.findViewById(R.id.camera_btn_01);
			camera_btn_02 = (Button) mView.findViewById(R.id.camera_btn_02);
			
			camera_choose_01.setOnClickListener(this);
			camera_choose_02.setOnClickListener(this);
			camera_choose_03.setOnClickListener(this);
			camera_btn_01.setOnClickListener(this);
			camera_btn_02.setOnClickListener(this);
			
			clearCheck();
			
			switch (monitorAccess) {
			case 0:
				camera_01.setImageResource(R.drawable.icon_time_pop_mgold);
				break;
			case 1:
				camera_02.setImageResource(R.drawable.icon_time_pop_mgold);
				break;
			case 2:
				camera_03.setImageResource(R.drawable.icon_time_pop_mgold);
				break;
			}
		}

		/**
		 * Resets the three option icons to the unselected image before one is highlighted.
		 */
		private void clearCheck() {
			
			camera_01.setImageResource(R.drawable.icon_time_pop);
			camera_02.setImageResource(R.drawable.icon_time_pop);
			camera_03.setImageResource(R.drawable.icon_time_pop);
		}

		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			
			switch (id) {
			
			// Option taps only change finalCheck and the highlight. Nothing is stored until
			// camera_btn_02.
			case R.id.camera_choose_01:
				finalCheck = 0;
				clearCheck();
				camera_01.setImageResource(R.drawable.icon_time_pop_mgold);
				break;
				
			case R.id.camera_choose_02:
				finalCheck = 1;
				clearCheck();
				camera_02.setImageResource(R.drawable.icon_time_pop_mgold);
				break;
				
			case R.id.camera_choose_03:
				finalCheck = 2;
				clearCheck();
				camera_03.setImageResource(R.drawable.icon_time_pop_mgold);
				break;
				
			case R.id.camera_btn_01:
				dismiss();
				break;
				
			case R.id.camera_btn_02:
				
				// Writes and relabels only when the choice differs from the stored mode. Otherwise
				// it just closes.
				if(finalCheck == monitorAccess) {
					dismiss();
				} else {
					UDataAccess.saveInt(ZApp.getInstance(), MONITOR_ACCESS, finalCheck);
					setting_camera_tx.setText(getType(finalCheck));
					dismiss();
				}
				
				break;
			
			}
		}
		
	}
	
	/**
	 * 监控时长弹出框
	 * @ClassName MyPopupWindowTime
	 */
	class MyPopupWindowTime extends PopupWindow implements View.OnClickListener {
		
		/**
		 * Root of the duration layout. Its choices and buttons are bound into fragment fields and
		 * handled by the fragment's onClick.
		 */
		private View mView;

		/**
		 * 构造方法，多功能展示进行适配
		 * 
		 * @param context
		 */
		public MyPopupWindowTime(Context context) {

			super();
			
			// Resets the fragment's shared time from storage, so a previous unconfirmed choice
			// does not carry over.
			time = UDataAccess.getTime(getActivity(), MONITOR_TIME, 5);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.normal_setting_time, null);
			// Points the fragment's time_* fields at this popup's views and registers the fragment
			// as their click listener. setBeginBackground relies on that binding.
			initPopup(mView);
			setBeginBackground(time);
			
			setContentView(mView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			
			mView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Outside-tap rule with a 355dp panel height measured from time_ll_top.
					int height = mView.findViewById(R.id.time_ll_top).getTop();
					int y = (int) event.getY();
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(y < height){
							dismiss();
						} else if(y > height + Utils.dpToPx(getActivity(), 355)) {
							dismiss();
						}
					}
					return true;
				}
			});
		}

		/**
		 * Left empty because the fragment's onClick receives every click in this popup, through
		 * initPopup.
		 */
		@Override
		public void onClick(View v) {
		}
		
	}

}
