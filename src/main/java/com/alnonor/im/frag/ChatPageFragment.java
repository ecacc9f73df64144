/*
 * Runs one chat conversation, with either a single friend or a group, chosen by the "user"
 * argument read in onActivityCreated. initView wires the input bar, the emoji pager, the media
 * grid and the message list to a ChatMessageAdapter that renders the history. Text, voice,
 * pictures, videos, files, locations and contact cards all leave through ImManager or DBFile and
 * are stored with DBMessage before the adapter shows them. The media-grid and chooser-dialog
 * choices start other activities with distinct request codes, and onActivityResult turns each
 * returned result into a sent message. A contact listener is registered in onResume and removed in
 * onPause, so the screen closes when the friend is deleted or the group is quit.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.JsonObject;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.ChatRecordActivity;
import com.alnonor.im.SendCardActivity;
import com.alnonor.im.adapter.ChatMessageAdapter;
import com.alnonor.im.adapter.ChatMessageAdapter.InSertText;
import com.alnonor.im.adapter.ExpressionPagerAdapter;
import com.alnonor.im.adapter.GridImgAdapter;
import com.alnonor.im.listener.FileListener;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.map.MapNearbyActivity;
import com.alnonor.im.media.ImageSelectActivity;
import com.alnonor.im.media.JUtility;
import com.alnonor.im.media.TalkBackImgUtils;
import com.alnonor.im.media.VideoSelectActivity;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDevice;
import com.alnonor.im.tool.USDCard;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.DChooseItemFragment;
import com.alnonor.im.view.EditTextPaste;
import com.alnonor.im.view.PopupMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

public class ChatPageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
																	DChooseItemFragment.IChooseItemListener,
																	OnEditorActionListener,
                                                                    FileListener {
	/**
	 * Static, so every instance shares it; onCreateView resets it to false and onResume sets it
	 * only for the group uuid 999999999 when no local group record is found.
	 */
	public static boolean isFromAdmin = false;//是否消息为 公安的消息
	private ChatMessageAdapter chatMessageAdapter;
	/**
	 * Request codes 1 to 7 are distinct so onActivityResult can tell which started activity
	 * returned.
	 */
	private static final int VIDEO_REQUEST_PICK = 4;
    private static final int PICTURE_REQUEST_PICK = 3;
	private static final int CAMERA_REQUEST = 1; 
    private static final int VIDEO_REQUEST = 2;
	private static final int MAP_MY_POSITION = 5;
	private static final int REQUEST_CODE = 6;
	private static final int CARD_REQUEST = 7;
	
	
	public static final String EXTRA_FILE_CHOOSER = "file_chooser"; // 文件浏览器
	private static final int IMAGE = 0;
	private static final int VIDEO = 1;
	/**
	 * Set to IMAGE or VIDEO by the media-grid click just before the chooser dialog opens, and read
	 * by onChoose to pick the camera or picker intent; -1 until the first such click.
	 */
	private int TYPE = -1;
	/**
	 * Item labels for the chooser dialog; onChoose receives 1 for the capture entry and 2 for the
	 * album entry.
	 */
	private static final String[] mImagesData = new String[] { "拍摄照片", "手机相册" };
    private static final String[] mVideoData = new String[] { "拍摄视频", "手机视频" };
    
    private ImageButton chat_microphone, chat_expression, chat_moreselsect, 
    											chat_talkback;
    private View  chat_bottom_replace;
    private EditTextPaste input;
    private Button chat_audio;
    private View send;
    private RelativeLayout chat_bottom_moreselect;
    private GridView gridImg;
    private LinearLayout ll_expression, ll_vp_selected_index;
    private ViewPager vp_id;
    private LinearLayout ll_bottom;
    
    
    private AudioManager mAudioManager;
    
	private Activity activity;
	private ListView listView;
	/**
	 * Time of the last press on the record button, compared on release to reject recordings
	 * shorter than one second.
	 */
	private long time = 0;						          //记录录音时间
	private TalkBackImgUtils imgUtils;
	private String voicePath;
	/**
	 * Index of the message the popup acts on; handleMediaPop uses it for quoting and both pop
	 * handlers use it to tell whether the removed message is the last one.
	 */
	private int position;
	/**
	 * Message the popup menu acts on; mMessageListener reads its TYPE to pick the text or media
	 * handler, and a remove sets it back to null.
	 */
	private MsgItem mItem; 
	private DbUserInfo dbUserInfo;
	private DbGroupInfo dbGroupInfo;
	private boolean isGroup = false;
	/**
	 * Read in onActivityCreated after initView, and used as the sender uuid and as the prefix of
	 * each local message id.
	 */
	private long account;		//当前登录用户的UUid

    private DChooseItemFragment imgVideoDialog;
    private PopupMessage mPopupMessage;



	@Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Resets the shared flag so a new chat starts in normal, writable mode until onResume
		// finds the special group.
		isFromAdmin = false;
		return inflater.inflate(R.layout.chat_viewer_page, container,false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();	
		// Expects the key "user" to hold a DbUserInfo for a friend chat or a DbGroupInfo for a
		// group chat; anything else, including a missing value, shows a toast and closes the
		// activity before initView runs.
		Serializable obj = getArguments().getSerializable("user");
		if(obj instanceof DbUserInfo){
			dbUserInfo = (DbUserInfo) obj; 
		} else if(obj instanceof DbGroupInfo){
			isGroup = true;
			dbGroupInfo = (DbGroupInfo) obj;
		} else {
			showToast("没有接收到数据(DbUserInfo/DbGroupInfo)");
			activity.finish(); 
			return;
		}
		// isGroup and the matching info object must be set before this call, since initView picks
		// the title, adapter and grid layout from them.
		initView();
		account = ImDataManager.getInstance().getUserInfo().getUserUuid();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts with the input bar visible, so it stays hidden only while the special
		// group is shown.
		ll_bottom.setVisibility(View.VISIBLE);
		if(isGroup){ // 群组情况
			if(dbGroupInfo == null || MgrGroupInfo.getInstance().getDbGroupInfo(dbGroupInfo.getMGroupUuid()) == null){
				// A group missing from MgrGroupInfo closes the screen unless its uuid is
				// 999999999, which is shown with the input bar hidden under the title "警务消息".
				if(dbGroupInfo.getMGroupUuid() == 999999999){
					isFromAdmin = true;
					ll_bottom.setVisibility(View.GONE);
					mTopbar_title.setText("警务消息");
				}else{
					getActivity().finish();
				}
				
			}
		} else {
			// A friend no longer found in MgrFriendInfo closes the screen, so a chat cannot be
			// resumed after the friendship is gone.
			if(dbUserInfo == null || MgrFriendInfo.getInstance().getDbFriendInfo(dbUserInfo.getMUserUuid()) == null){
				getActivity().finish();
			}
		} 
		chatMessageAdapter.onResume();
		// Paired with the removal in onPause, so the contact listener is registered only while the
		// screen is in front.
		MgrContact.getInstance().addListIImListenserContact(listenerContact);
		// A pending notification is cleared only when it belongs to this friend or group; setting
		// the field to -1 stops it from matching again.
		if(ZApp.notifycationUuid == chatMessageAdapter.getMfriendUuid() 
				|| ZApp.notifycationUuid == chatMessageAdapter.getMgroupUuid()){
			UDevice.clearNotifycation();
			ZApp.notifycationUuid = -1;
		}
	}
	
	@Override
	public void onPause() {
		// Unregisters before pausing the adapter, the reverse of onResume.
		MgrContact.getInstance().removeListIImListenserContact(listenerContact);
		chatMessageAdapter.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the views and listeners once per activity creation; the title set from getUserName is
	 * replaced below by the group name or the friend's best display name.
	 */
	public void  initView(){
		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		ll_bottom = fView(R.id.ll_bottom);
		mTopbar_title.setText(getUserName());
		mTopbar_right_btn.setVisibility(View.VISIBLE);
		mTopbar_right_btn.setText("聊天记录");
		mTopbar_right_btn.setOnClickListener(this);
		
		if(isGroup){ // 如果是群组
			mTopbar_title.setText("[" + "群" + "]" + dbGroupInfo.getMGroupName());
		} else {
			// Friend title order: non-blank display name from the friend list, then the user name,
			// then the user id, then the numeric uuid; for example an empty name and id "u100"
			// gives "u100".
			String show = ImDataManager.getInstance().getFriendInfoList().getFriendInfo(dbUserInfo.getMUserUuid()).getmDisplayName();
			if(show != null && !"".equals(show.trim())){
				mTopbar_title.setText(show);
			} else {
				if(!dbUserInfo.getMUserName().equals("")){
					mTopbar_title.setText(dbUserInfo.getMUserName());
				} else if(!dbUserInfo.getMUserId().equals("")){
					mTopbar_title.setText(dbUserInfo.getMUserId());
				} else {
					mTopbar_title.setText("" + dbUserInfo.getMUserUuid());
				}
			}
		}
		
		listView = fView(android.R.id.list);		//聊天界面
		// Touching the message list hides the soft keyboard and every bottom panel; returning
		// false lets the list still scroll and handle clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				onBottomChange();
				return false;
			}
		});
		
		chat_microphone = fView(R.id.chat_microphone);							//键盘与录音切换按钮
		input=fView(R.id.chat_input);
		chat_audio = fView(R.id.chat_audio);
		chat_expression = fView(R.id.chat_expression);
		chat_moreselsect = fView(R.id.chat_moreselsect);
		send = fView(R.id.chat_send);
		chat_talkback = fView(R.id.chat_talkback);
		chat_bottom_moreselect = fView(R.id.chat_bottom_moreselect);
		gridImg = fView(R.id.chat_bottom_moregrid);
		ll_expression = fView(R.id.chat_ll_expression);
		ll_vp_selected_index = fView(R.id.chat_ll_vp_selected_index);
		vp_id = fView(R.id.chat_vp_id);
		chat_bottom_replace = fView(R.id.chat_bottom_replace);
		
		chat_microphone.setOnClickListener(this);
		chat_audio.setVisibility(View.GONE);
		// The same touch listener handles both buttons and tells them apart by view id.
		chat_audio.setOnTouchListener(mOnTouchListener);
		chat_talkback.setOnTouchListener(mOnTouchListener);
		send.setOnClickListener(this);
        input.setOnClickListener(this);
        input.setOnEditorActionListener(this);   //监听回车键
        input.addTextChangedListener(mTextWatcher);
        
        if(!isGroup){
			// The callback passed to the adapter inserts text at the cursor exactly as insertText
			// does; see that method for the rules.
			chatMessageAdapter = new ChatMessageAdapter(ChatPageFragment.this, getActivity(), listView, dbUserInfo, new InSertText() {
				@Override
				public void insertText(String content) {
					String oldText = input.getText().toString();
					int shortPosition = input.getSelectionEnd();
					if (shortPosition == -1 || shortPosition > oldText.length())
						shortPosition = oldText.length();

					String left = oldText.substring(0, shortPosition);
					String right = oldText.substring(shortPosition);
					if (left.length() > 0 && !left.endsWith("\n")) {
						content = "\n" + content;
					}
					input.setText(left + content + right);
					input.setSelection(content.length() + shortPosition);
				}
			});
		} else {
			chatMessageAdapter = new ChatMessageAdapter(ChatPageFragment.this, getActivity(), listView, dbGroupInfo, new InSertText() {
				@Override
				public void insertText(String content) {
					String oldText = input.getText().toString();
					int shortPosition = input.getSelectionEnd();
					if (shortPosition == -1 || shortPosition > oldText.length())
						shortPosition = oldText.length();
					
					String left = oldText.substring(0, shortPosition);
					String right = oldText.substring(shortPosition);
					if (left.length() > 0 && !left.endsWith("\n")) {
						content = "\n" + content;
					}
					input.setText(left + content + right);
					input.setSelection(content.length() + shortPosition);
				}
			});
		}
        listView.setAdapter(chatMessageAdapter);
        // Scrolls to the newest message; with an empty adapter the index is -1.
        listView.setSelection(chatMessageAdapter.getCount() - 1);
        listView.setOnItemClickListener(chatMessageAdapter);

        
		// The pager adapter receives the input box so chosen emoji go straight into it, and the
		// dot row it fills with page indicators.
		ExpressionPagerAdapter myPagerAdapter = new ExpressionPagerAdapter(activity, input, ll_vp_selected_index);
		vp_id.setAdapter(myPagerAdapter);
		vp_id.addOnPageChangeListener(mPageChangeListener);
		
		chat_expression.setOnClickListener(this);
		chat_moreselsect.setOnClickListener(this);
		gridImg.setOnItemClickListener(this);
		// The group grid leaves out the video-call item, which onPanelItemClick makes up for by
		// shifting positions.
		if (isGroup) {
			GridImgAdapter adapter = new GridImgAdapter(activity, GridImgAdapter.GROUP);
			gridImg.setAdapter(adapter);
		} else {
			GridImgAdapter adapter = new GridImgAdapter(activity, GridImgAdapter.FRIEND);
			gridImg.setAdapter(adapter);
		}
	}
	
	
    /**
     * Toggles the emoji panel: the input box is restored with focus, the more-options panel and
     * keyboard are hidden, then the panel closes with the keyboard reopened or opens after a 150
     * ms delay.
     */
    private void handleExpression() {
        onInputVisibility(input.getVisibility(), true);
        chat_bottom_moreselect.setVisibility(View.GONE);
        Utils.hideSoftInput(chat_expression.getWindowToken());
        if (ll_expression.getVisibility() == View.VISIBLE) {
            chat_bottom_replace.setVisibility(View.GONE);
            ll_expression.setVisibility(View.GONE);
            showInputText();
        } else {
            // The panel and its spacer become visible 150 ms after the keyboard hide call above
            // rather than at once.
            ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    ll_expression.setVisibility(View.VISIBLE);
                    chat_bottom_replace.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
    }
	
	
	/**
	 * Toggles the more-options grid the same way as handleExpression, but the input box is shown
	 * without cursor or hint, and the emoji panel is closed first.
	 */
	private void handleMedia() {
        showInputText();
        onInputVisibility(input.getVisibility(), false);
        ll_expression.setVisibility(View.GONE);
        Utils.hideSoftInput(chat_moreselsect.getWindowToken());
        if (chat_bottom_moreselect.getVisibility() == View.VISIBLE) {
			chat_bottom_moreselect.setVisibility(View.GONE);
			chat_bottom_replace.setVisibility(View.GONE);
            showInputText();
        } else {
            ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    chat_bottom_moreselect.setVisibility(View.VISIBLE);
                    chat_bottom_replace.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
	}
    
    
    /**
     * Popup menu clicks: the popup is dismissed first, then TYPE 0 messages go to the text handler
     * and every other type to the media handler.
     */
    private OnClickListener mMessageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mPopupMessage.dismiss();
			if(mItem.getTYPE() == 0){
				handleTextPop(v.getId());
			}else{
				handleMediaPop(v.getId());
			}
		}
	};

	//=====================消息监听========================
	private IMPLIImListenerContact listenerContact = new IMPLIImListenerContact() {
		@Override
		public void onUserInfoChange(ImUserInfoChange req) { }
		@Override
		public void onDeleteFriendRequest(long uuid){
            // Closes the chat only when the deleted friend is the one shown here; the null check
            // lets group chats ignore the event.
            if(dbUserInfo != null && uuid == dbUserInfo.getMUserUuid()){
                getActivity().finish(); 
            }
		}
		@Override
		public void onGroupQuitRequest(long g_uuid) {
            // Closes the chat only when the quit group is the one shown here.
            if(dbGroupInfo != null && g_uuid == dbGroupInfo.getMGroupUuid()){
                getActivity().finish(); 
            }
		}
	};
	//=====================end=============================  
	
	//------------------监听录音按钮-----------------
    private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getId() == R.id.chat_audio) {
					v.setBackgroundResource(R.drawable.btn_round_gold_down);
					// A press while JUtility reports a recording in progress starts nothing new,
					// but still resets the press time below.
					if(!JUtility.isMediaRecoder){			//判断是否正在录音
						voicePath = JUtility.startRecordVoice();
						imgUtils = new TalkBackImgUtils(ChatPageFragment.this.getActivity(), JUtility.getRecorder());	//开启一个对话框
						imgUtils.startSimpleDialog();
					}
					time = System.currentTimeMillis();
				} else if (v.getId() == R.id.chat_talkback) {
					
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (v.getId() == R.id.chat_audio) {
					v.setBackgroundResource(R.drawable.btn_grey_line);
					// Under 1000 ms from press to release the recording is stopped and its partial
					// file deleted; for example a 600 ms tap only shows "录音时间太短".
					if (System.currentTimeMillis() - time < 1000) {
						showToast("录音时间太短");
						imgUtils.stopSimpleDialog();	//先关闭对话框
						JUtility.stopRecordVoice(Utils.getDate(), false);
						if (voicePath != null && voicePath.length() > 0) {
							File file = new File(voicePath);	//已录制部分文件删除
							file.delete();
						}
					} else if (voicePath != null && voicePath.length() > 0) {
						imgUtils.stopSimpleDialog();	//先关闭对话框
						JUtility.stopRecordVoice(Utils.getDate(), false);
						// The media-scan broadcast registers the finished file before it is sent
						// as type 3, the voice type.
						ChatPageFragment.this.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(voicePath)));
						sendFileMessage(voicePath, 3, ""); //发送语音
					} else {
						showToast("录音失败");
					}
				} else if (v.getId() == R.id.chat_talkback) {
					
				}
				break;
			}
			// Returning true consumes every event so the button keeps receiving the move and up
			// events of its own gesture.
			return true;
		}
	};
	
	//-------------------响应键盘按键------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open bottom panel first; only a back press with no panel open finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && chat_bottom_replace.getVisibility() == View.VISIBLE) {
			onBottomChange();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) this.getActivity().finish();

			//减小音量
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
			//增大音量
			else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			}
		}
		return true;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the keyboard's send action sends; other editor actions return false and keep their
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			sendMessage();
			handled = true;
		}
		return handled;
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any inserted characters swap the more-options button for the send button; deletions
			// alone change nothing until the text is empty.
			if(count > 0){
				chat_moreselsect.setVisibility(View.GONE);
				send.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// When the text becomes empty, including after sendMessage clears it, the more-options
			// button returns and send is hidden.
			if (s.length() == 0) {
				chat_moreselsect.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
			}
		}
	};
	
	//------------------监听下方显示窗口------------------------
	private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Marks the indicator dot at the selected page index as focused and every other dot as
			// unfocused; for example page 2 of 4 highlights only child 2.
			int count = ll_vp_selected_index.getChildCount();
			for (int i = 0; i < count; i++) {
				if (arg0 == i) {
					ll_vp_selected_index.getChildAt(i).setBackgroundResource(R.drawable.chat_page_focused);
				} else {
					ll_vp_selected_index.getChildAt(i).setBackgroundResource(R.drawable.chat_page_unfocused);
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	/**
	 * Switches between the text box and the hold-to-talk button, hiding the keyboard when going to
	 * voice, and in both cases closes all bottom panels.
	 */
	public void handleChatMic(){
		if (input.getVisibility() == View.VISIBLE) {
			Utils.hideSoftInput(chat_microphone.getWindowToken());
			showAudio();
		} else {
			showInputText();
		}
        onBottomChange();
	}
	
	public void onBottomChange(){
		ll_expression.setVisibility(View.GONE);
		chat_bottom_replace.setVisibility(View.GONE);
		chat_bottom_moreselect.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the input box in place of the voice buttons only if it is not already visible; focus
	 * decides whether the cursor and hint are shown.
	 */
	private void onInputVisibility(int inputVisibility, boolean focus) {
        if (inputVisibility != View.VISIBLE) {
            chat_talkback.setVisibility(View.GONE);
            chat_audio.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
            chat_microphone.setBackgroundResource(R.drawable.talking_shuru);
        }
        if (focus) {
            input.setHint("在此输入你的消息");
            input.setCursorVisible(true);
        } else {
            input.setCursorVisible(false);
            input.setHint("");
        }
    }
	
	/**
	 * Full switch back to text mode, ending with focus and the soft keyboard on the input box.
	 */
	private void showInputText(){
		chat_audio.setVisibility(View.GONE);
		input.setVisibility(View.VISIBLE);
		input.setHint("在此输入你的消息");
		fView(R.id.bottom_line).setVisibility(View.VISIBLE);
		fView(R.id.chat_expression).setVisibility(View.VISIBLE);
		input.setCursorVisible(true);
		chat_microphone.setBackgroundResource(R.drawable.chat_btn_microphone_selector);
		input.requestFocus();
		Utils.showSoftInput(input);
	}
	
	/**
	 * Voice mode hides the input box, emoji button and underline; the keyboard is hidden by the
	 * caller, not here.
	 */
	private void showAudio(){
		chat_audio.setVisibility(View.VISIBLE);
		input.setVisibility(View.GONE);
		fView(R.id.chat_expression).setVisibility(View.GONE);
		fView(R.id.bottom_line).setVisibility(View.GONE);
		chat_microphone.setBackgroundResource(R.drawable.talking_shuru);
	}
	
	@Override
	public void onClick(View v){
		// Calls the base class first, which may handle the top bar's own buttons, before this
		// screen's ids are checked.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.chat_send) {	sendMessage();  // 发送消息
		} else if(id == R.id.chat_input){
            onBottomChange();
            input.requestFocus();
            input.setHint("在此输入你的消息");
            input.setCursorVisible(true);
        } else if(id == R.id.topbar_right_btn){
        	// The chat-record screen opens only when UTime.avoidMoreTouch() returns true, and
        	// receives the same friend or group object under "user".
        	if(UTime.avoidMoreTouch()){
        		Intent intent = new Intent(getActivity(), ChatRecordActivity.class);
				if(isGroup) intent.putExtra("user", (Serializable)dbGroupInfo);
				else intent.putExtra("user", (Serializable)dbUserInfo);
				startActivity(intent);
        	}
        } else if(id == R.id.chat_expression){
            handleExpression();
        } else if(id == R.id.chat_moreselsect){
        	handleMedia();
        } else if(id == R.id.chat_microphone){
            handleChatMic();
        } 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only media-grid clicks are handled; clicks from a ListView are ignored here.
        if(parent instanceof GridView){
        	onPanelItemClick(parent, view, position, id);
        }else if(parent instanceof ListView){
        	
        }
	}
	
	/**
	 * Maps the tapped grid cell to an action; with UTime.avoidMoreTouch() returning false the tap
	 * is ignored.
	 */
	private void onPanelItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UTime.avoidMoreTouch()) {
			GridImgAdapter adapter = (GridImgAdapter) parent.getAdapter();
			// 群组面板没有视频通话项，后面的位置依次后移
			if (position == 1 && adapter.curt_type == GridImgAdapter.GROUP) {
				position = position + 1;
			} else if (position == 2 && adapter.curt_type == GridImgAdapter.GROUP) {
				position = position + 1;
			} else if (position == 3 && adapter.curt_type == GridImgAdapter.GROUP) {
				position = position + 1;
			}
			
			switch (position) {
			case 0: { // 图片
				TYPE = IMAGE;
                showChooserDialog(mImagesData);
                break;
			}
			case 1: { // 视频通话
				Intent intent = new Intent(getActivity(), AVConferenceActivity.class);
				// Calls exactly the one friend of this chat, passed as a one-element uuid array.
				intent.putExtra(UC.AV_TYPE, 21);
				intent.putExtra(UC.AV_INVITED_UUID, new long[] { dbUserInfo.getMUserUuid() });
				startActivity(intent);
				break;
			}
			case 2: { // 视频
				TYPE = VIDEO;
                showChooserDialog(mVideoData);
				break;
			}
			case 3: { // 名片
				Intent intent = new Intent(getActivity(), SendCardActivity.class);
				startActivityForResult(intent, CARD_REQUEST);
				break;
			}
			case 4: { // 位置
				Intent intent = new Intent(getActivity(), MapNearbyActivity.class);
				startActivityForResult(intent, MAP_MY_POSITION);
				break;
			}
			case 5: { // Folder 文件夹
				// If no activity can serve the file chooser intent, the exception is swallowed and
				// nothing opens.
				try {
					Intent intent = FileUtils.createGetContentIntent();
					startActivityForResult(intent, REQUEST_CODE);
				} catch (ActivityNotFoundException e) {
				}
				break;
			}
			}
		}
	}

    /**
     * Asks any app that can return content of the given MIME type, with the answer routed to
     * onActivityResult by requestCode.
     */
    private void selectIntent(String type, int requestCode) {
        Intent intent = new Intent();
        intent.setType(type);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }

    
	@Override
	public void filePath(String fPath) {
		showToast(fPath);
	}

    /**
     * The dialog is created once and reused; each call replaces its items, so one instance serves
     * both the picture and the video choices.
     */
    private void showChooserDialog(String[] contents) {
        if(imgVideoDialog==null){
        	imgVideoDialog = DChooseItemFragment.newInstance();
            imgVideoDialog.setListener(ChatPageFragment.this);
        }
        imgVideoDialog.updateContents("请选择", contents);
        imgVideoDialog.show(getFragmentManager(), "iv");
    }
	
	@Override
	public void onChoose(int which) {
        // The dialog is dismissed only if it is still showing, then which 1 starts capture and 2
        // starts the in-app picker, each by the current TYPE.
        if (imgVideoDialog != null && imgVideoDialog.isVisible()) {
        	imgVideoDialog.dismiss();
        }
        if (which == 1) {
            if (TYPE == IMAGE) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 拍照
                // The camera writes to the fixed file temp.png, which onActivityResult renames to
                // a unique name.
                Uri fileUri = Uri.fromFile(new File(USDCard.getPath("pictures"), "temp.png"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_REQUEST);
            } else if (TYPE == VIDEO) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); // 录像
                Uri fileUri = Uri.fromFile(new File(USDCard.getPath("videos"), "temp.mp4"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, VIDEO_REQUEST);
            }
        } else if (which == 2) {
            if (TYPE == IMAGE) {
                Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
                startActivityForResult(intent, PICTURE_REQUEST_PICK);
            } else if (TYPE == VIDEO) {
                Intent intent = new Intent(getActivity(), VideoSelectActivity.class);
                startActivityForResult(intent, VIDEO_REQUEST_PICK);
            }
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled camera, is ignored and leaves the panels as they
		// are.
		if (resultCode == Activity.RESULT_OK) {
			onBottomChange();
			switch (requestCode) {
			case CAMERA_REQUEST: {
                File file = new File(USDCard.getPath("pictures"), "temp.png");
                // The timestamp suffix gives each capture its own name, for example
                // "im_1500000000000.png", so the next capture into temp.png cannot overwrite it.
                File newFile = new File(USDCard.getPath("pictures"), "im_" + System.currentTimeMillis() + ".png");
                if (file.renameTo(newFile)) {
                    // The media scan is announced only when the rename succeeded and the file has
                    // content.
                    if (newFile.exists() && newFile.length() > 0) {
                        getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(newFile)));
                    }
                }
                sendFileMessage(newFile.getAbsolutePath(), 1, "");
				break;
			}
			case VIDEO_REQUEST: {
                File file = new File(USDCard.getPath("videos"), "temp.mp4");
                File newFile = new File(USDCard.getPath("videos"), "im_" + System.currentTimeMillis() + ".mp4");
                if (file.renameTo(newFile)) {
                    if (newFile.exists() && newFile.length() > 0) {
                        getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(newFile)));
                    }
                }
                sendFileMessage(newFile.getAbsolutePath(), 2, "");
				break;
			}
			case REQUEST_CODE: { //文件的返回
				if (data != null) {
					Uri uri = data.getData();
					try {
						// FileUtils converts the returned content Uri to a file path, and the file
						// goes out as type 5; any exception while doing so drops the file
						// silently.
						String path = FileUtils.getPath(getActivity(), uri);
						sendFileMessage(path, 5, "");
					} catch (Exception e) {
					}
				}
				break;
			}
			case MAP_MY_POSITION: {
				// The picker result carries a picture path, an address text and a two-element
				// coordinate array, read below with index 0 as latitude and index 1 as longitude.
				String POI_path = data.getStringExtra("SEND_POSITION");  //图片路径
				String POI_addr = data.getStringExtra("POI_ADDR");			//位置所在地址
				double[] POI_location = data.getDoubleArrayExtra("POI_LATLNG");	//坐标系
				
				// Builds {"position":{"longitude":…,"latitude":…,"address":…}}, which travels as
				// the extra data of a type 4 message with the picture as its file.
				JsonObject postion = new JsonObject();
				postion.addProperty("longitude", POI_location[1]);
				postion.addProperty("latitude", POI_location[0]);
				postion.addProperty("address", POI_addr);
				
				JsonObject content = new JsonObject();
				content.add("position", postion);
				
				String positionData = content.toString();
				sendFileMessage(POI_path, 4, positionData);
				break;
			}
			case PICTURE_REQUEST_PICK: {	//选择图片后返回
				String[] newArray = data.getStringArrayExtra("SEL_IMG");
				// Each chosen image becomes its own type 1 message, in the order the picker
				// returned them.
				for (String path : newArray) {
					sendFileMessage(path, 1, "");	//path图片存放地址
				}
				break;
			}
			case VIDEO_REQUEST_PICK: {	//选择视频
				String[] newArray = data.getStringArrayExtra("path");
				for (String path : newArray) {
					sendFileMessage(path, 2,"");	//path视频存放地址
				}
				break;
			}
			case CARD_REQUEST:{  // 会话界面点击名片按钮
				Bundle card = data.getExtras();
				// im_judge 0 means a friend card under im_userinfo and 1 a group card under
				// im_groupinfo; other values send nothing.
				int judge = card.getInt("im_judge");
				
				if(judge == 0){
					if(card.getSerializable("im_userinfo") != null){
                        // The friend card expects a DbFriendInfo and sends its user fields wrapped
                        // as {"userbasicinfo":{…}}.
                        DbUserInfo userInfo = ((DbFriendInfo)card.getSerializable("im_userinfo")).getDbUserInfo();
                        JsonObject infoJson = new JsonObject();
                        infoJson.addProperty("username", userInfo.getMUserId());
                        infoJson.addProperty("nickname", userInfo.getMUserName());
                        infoJson.addProperty("avatarid", userInfo.getMAvatarID());
                        infoJson.addProperty("signature", userInfo.getMSignature());
                        infoJson.addProperty("useruuid", userInfo.getMUserUuid());

						JsonObject content = new JsonObject();
						content.add("userbasicinfo", infoJson);
						String personCard = content.toString();

						// Cards go out as custom text, to the group or to the friend by isGroup,
						// and the returned uuid identifies the message in the database.
						String mMessageUuid;
						if(isGroup){
							mMessageUuid = ImManager.getInstance().chatToGroupCustomText(getUserUuid(), personCard);
                        } else {
							mMessageUuid = ImManager.getInstance().chatCustomTextMessage(getUserUuid(), personCard);
                        }

						//插入数据库
						MsgItem mMsgItem = new MsgItem(account + mMessageUuid);
						mMsgItem.setAccount(account);
						mMsgItem.setMMessageUuid(mMessageUuid);
						mMsgItem.setMFromUserUuid(account);
						mMsgItem.setMToUserUuid(getUserUuid());
						mMsgItem.setMMsgContent(personCard);
						// TYPE 6 with message type 10 is how a card message is stored for the
						// adapter to draw it.
						mMsgItem.setTYPE(6);
						mMsgItem.setMMessageType(10);
						// Milliseconds times 1000 plus the connection's timestamp offset; for
						// example 1,000 ms with offset 5 gives 1,000,005.
						mMsgItem.setMTimeStamp(System.currentTimeMillis() * 1000 + ImDataManager.getInstance().getConnInfo().getmTimestampOffset());
						DBMessage.getInstance().insertSendMsg(mMsgItem, isGroup);
						chatMessageAdapter.addSendMessage(mMsgItem);
					}
				} else if(judge == 1){
					if(card.getSerializable("im_groupinfo") != null){
                        // SendCardActivity's confirm button returns a DbGroupInfo, its leave dialog an ImGroupInfo.
                        Serializable sent = card.getSerializable("im_groupinfo");
						// An ImGroupInfo is used as it is; a DbGroupInfo is looked up in
						// MgrGroupInfo and, if not found there, converted with getImGroupInfo.
						ImGroupInfo groupInfo = sent instanceof ImGroupInfo ? (ImGroupInfo) sent
								: MgrGroupInfo.getInstance().getGroupInfo(((DbGroupInfo) sent).getMGroupUuid());
						if(groupInfo == null) groupInfo = ((DbGroupInfo) sent).getImGroupInfo();
						
						JsonObject infoJson = new JsonObject();
						infoJson.addProperty("groupname", groupInfo.getGroupName());
						infoJson.addProperty("groupuuid", groupInfo.getGroupUuid());
						infoJson.addProperty("avatarid", groupInfo.getmGroupAvatarId());
						infoJson.addProperty("createruuid", groupInfo.getGroupCreaterId());
						// Creator name fallback: the group's own creator info, then the creator's
						// member record, then the current user if they created it, then a friend
						// with that uuid, and finally "未知".
						if(groupInfo.getCreaterInfo() != null)
							infoJson.addProperty("creatername", groupInfo.getCreaterInfo().getUserDisplayName());
						else if(MgrGroupInfo.getInstance().getGroupMemberInfo(groupInfo.getGroupUuid(), groupInfo.getGroupCreaterId()) != null)
							infoJson.addProperty("creatername", MgrGroupInfo.getInstance().getGroupMemberInfo(groupInfo.getGroupUuid(), groupInfo.getGroupCreaterId()).getUserBasicInfo().getUserDisplayName());
						else if(groupInfo.getGroupCreaterId() == ImDataManager.getInstance().getUserInfo().getUserUuid())
							infoJson.addProperty("creatername", ImDataManager.getInstance().getUserInfo().getUserDisplayName());
						else if(MgrFriendInfo.getInstance().getImUserInfo(groupInfo.getGroupCreaterId()) != null)
							infoJson.addProperty("creatername", MgrFriendInfo.getInstance().getImUserInfo(groupInfo.getGroupCreaterId()).getUserDisplayName());
						else infoJson.addProperty("creatername", "未知");
						
						JsonObject content = new JsonObject();
						// The group card is sent as {"groupinfo":{…}}, with the same TYPE and
						// message type as the friend card.
						content.add("groupinfo", infoJson);
						String groupCard = content.toString();
						
						String mMessageUuid;
						if(isGroup){
							mMessageUuid = ImManager.getInstance().chatToGroupCustomText(getUserUuid(), groupCard);
                        } else {
							mMessageUuid = ImManager.getInstance().chatCustomTextMessage(getUserUuid(), groupCard);
                        }

						//插入数据库
						MsgItem mMsgItem = new MsgItem(account + mMessageUuid);
						mMsgItem.setAccount(account);
						mMsgItem.setMMessageUuid(mMessageUuid);
						mMsgItem.setMFromUserUuid(account);
						mMsgItem.setMToUserUuid(getUserUuid());
						mMsgItem.setMMsgContent(groupCard);
						mMsgItem.setMTimeStamp(System.currentTimeMillis() * 1000 + ImDataManager.getInstance().getConnInfo().getmTimestampOffset());
						mMsgItem.setTYPE(6);
						mMsgItem.setMMessageType(10);
						DBMessage.getInstance().insertSendMsg(mMsgItem, isGroup);
						chatMessageAdapter.addSendMessage(mMsgItem);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	//-------------------------------------PopupMessage---------------------------------
	
	private void handleLongClick(ViewGroup view) {
		// Creates the popup once and reuses it, closing any copy still showing before
		// repositioning.
		if (mPopupMessage == null) {
			mPopupMessage = new PopupMessage(getActivity(), mMessageListener);
		}
		if (mPopupMessage.isShowing()) {
			mPopupMessage.dismiss();
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int height = 0;
		// When the message view's first child is visible, the anchor moves down by that child's
		// height plus 50 dp.
		if (view.getChildAt(0).getVisibility() == View.VISIBLE) {
			height = view.getChildAt(0).getHeight() + Utils.dpToPx(getActivity(), 50);
		}
		location[1] += height;
		// The popup is told whether the message is incoming and its TYPE before it is shown.
		mPopupMessage.notifyComing(mItem.getInComing(), mItem.getTYPE());
		int showY;
		// 上方空间足够时显示在消息上方，否则显示在下方
		if (location[1] - mPopupMessage.heightUse - mPopupMessage.popHeight >= 0) {
			showY = location[1] - mPopupMessage.popHeight + Utils.dpToPx(getActivity(), 10);
		} else {
			showY = location[1] + view.getHeight() - height - Utils.dpToPx(getActivity(), 10);
		}
		mPopupMessage.showAtLocation(view, Gravity.LEFT | Gravity.TOP, mPopupMessage.showX, showY);
	}
	
    /**
     * Media popup actions: quote reopens the message through the adapter's item click at position,
     * copy only shows where the file is saved, remove deletes it.
     */
    public void handleMediaPop(int id) {
        if (id == R.id.message_quote) {
            chatMessageAdapter.onItemClick(null, null, position, 0);
        } else if (id == R.id.message_copy) {
            UT.showLong("已保存至：" + mItem.getFilePath());	//显示存放地址
        } else if (id == R.id.message_remove) {
            // The last argument is true when the removed message is the last in the list, so
            // DBMessage can treat it as the latest of the conversation.
            DBMessage.getInstance().deleteMsg(mItem, getUserUuid(), position >= (chatMessageAdapter.getCount() - 1));
            chatMessageAdapter.removeMessage(mItem);
            mItem = null;
        }
    }
	
	/**
	 * Text popup actions: quote inserts a quote line at the cursor, copy puts the text on the
	 * clipboard, remove deletes it from the database and the list.
	 */
	public void handleTextPop(int id) {
		if (id == R.id.message_quote) {
			// The quote line is the message_quote string, a name in angle brackets, the message
			// text and a newline.
			StringBuilder sb = new StringBuilder(getResources().getText(R.string.message_quote));
			sb.append("<").append("name_TODO").append(">").append(mItem.getMMsgContent()).append("\n");
			insertText(sb.toString());
		} else if (id == R.id.message_copy) {

            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Utils.getSpannable turns the stored content into the clipboard text.
            cmb.setText(Utils.getSpannable(mItem.getMMsgContent()));
            showToast("复制成功");

		} else if (id == R.id.message_remove) {
			DBMessage.getInstance().deleteMsg(mItem, getUserUuid(), position >= (chatMessageAdapter.getCount() - 1));
			chatMessageAdapter.removeMessage(mItem);
			mItem = null;
		}
	}
	
	/**
	 * Inserts content at the cursor, clamping a missing or out-of-range selection to the end; a
	 * newline is added first when the text before the cursor is neither empty nor ends with one.
	 * For example "hello" with the cursor at 5 and content "X" gives "hello\nX" with the cursor at
	 * 7.
	 */
	private void insertText(String content) {
		String oldText = input.getText().toString();
		int shortPosition = input.getSelectionEnd();
		if (shortPosition == -1 || shortPosition > oldText.length())
			shortPosition = oldText.length();
		
		String left = oldText.substring(0, shortPosition);
		String right = oldText.substring(shortPosition);
		if (left.length() > 0 && !left.endsWith("\n")) {
			content = "\n" + content;
		}
		input.setText(left + content + right);
		input.setSelection(content.length() + shortPosition);
	}
	
	public boolean isGroup() {
		return isGroup;
	}

	public ChatMessageAdapter getChatMessageAdapter() {
		return chatMessageAdapter;
	}

	/**
	 * Uuid of the other side, the group or the friend, used as the recipient of every send and
	 * when deleting messages.
	 */
	public long getUserUuid(){
		return isGroup ? dbGroupInfo.getMGroupUuid() : dbUserInfo.getMUserUuid();
	}
	
	public String getUserName(){
		return isGroup ? dbGroupInfo.getMGroupName() : dbUserInfo.getMUserName();
	}
	
	//发送消息
	public void sendMessage() {
		// Trims before checking, so input made only of whitespace is never sent and is left in the
		// box.
		String messgeText = input.getText().toString().trim();
		if (messgeText.length() > 0) {
			// Clearing first fires the text watcher, which swaps the send button back to the
			// more-options button.
			input.setText("");
			String messageUuid;
			long toUserUuid = getUserUuid();	//对方的uuid
			if(isGroup){
				messageUuid = ImManager.getInstance().chatToGroup(toUserUuid, messgeText);	//群组的uuid
			} else {	
				messageUuid = ImManager.getInstance().chatToUser(toUserUuid, messgeText);
			}

			// The local message record mirrors the card messages: id is account plus message uuid,
			// the sender is this account, the recipient the friend or group.
			MsgItem mMsgItem = new MsgItem(account + messageUuid);
			mMsgItem.setAccount(account);	//自己的Uuid
			mMsgItem.setMMessageUuid(messageUuid);
			mMsgItem.setMFromUserUuid(account);		//自己的Uuid
			mMsgItem.setMToUserUuid(toUserUuid);	//对方的uuid
			mMsgItem.setMMsgContent(messgeText);
			mMsgItem.setMTimeStamp(System.currentTimeMillis() * 1000);

			// 存入数据库并显示消息
			DBMessage.getInstance().insertSendMsg(mMsgItem, isGroup);
			chatMessageAdapter.addSendMessage(mMsgItem);
		}
	}
	
	/**
	 * VDE is the message kind used at the call sites: 1 picture, 2 video, 3 voice, 4 location, 5
	 * file; data carries extra JSON, as for locations, or an empty string.
	 */
	public void sendFileMessage(String path, int VDE, String data){  // VDE 类型
		// DBFile receives the adapter as well, so it can add the outgoing message to the list on
		// its own.
		DBFile.getInstance().sendFileMessage(path, isGroup, account, getUserUuid(), chatMessageAdapter, VDE, data);
	}
	
}
