/*
 * Lets the user pick a friend or a group as a card and returns the choice to the calling activity
 * through setResult. Two fragments share one frame layout: each tab click hides one fragment,
 * shows the other, slides an indicator line by half the screen width, and points the search box's
 * filter text at the fragment now showing. The selection is stored through the public setters for
 * the checked uuid, the friend-or-group flag and the friend or group record; nothing in this class
 * calls those setters itself. Each button that leaves the screen sets RESULT_OK with an "im_judge"
 * int of 0, 1 or -1 and then finishes.
 */
package com.alnonor.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.FriendCardFragment;
import com.alnonor.im.frag.GroupCardFragment;
import com.alnonor.im.listener.CardSearchListener;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.view.CameraSearchView;
import com.alnonor.im.view.IFilterableAdapter;
import com.gx.im.data.ImGroupInfo;

public class SendCardActivity extends ABaseActivity implements IFilterableAdapter{
	private Button topbar_left_bt,topbar_right_btn;
	private RelativeLayout card_friend,card_group;
	private FrameLayout card_frameLayout;
	private FriendCardFragment friendCardFragment;
	private GroupCardFragment groupCardFragment;
	private ImageView img_card_friend,img_card_group;
	private TextView tx_card_contact,tx_card_group;
	private ImageView card_line;
	
	/**
	 * Starts at 0 because initView shows the friend fragment first, so the first tap on the friend
	 * tab does nothing.
	 */
	private int showFragment;//点击的哪个fragment显示 0 代表好友 1 代表群组
	private int mScreen1_2;//屏幕的1/2
	private OnClick onClick;
	/**
	 * 0 means nothing is selected; the back key, the top-left button and the confirm button all
	 * test against 0 to decide whether a card is sent.
	 */
	private long checkedUuid = 0l;//判断单选框 如果是手机好友 则为其uuid 如果是群组为 群组uuid
	
	private CardSearchListener cardSearchListener;
	private String searchStr = "";
	/**
	 * Stays -1 unless a setter changes it, so a nonzero checkedUuid alone still returns "im_judge"
	 * -1.
	 */
	private int judgeIsFriendOrGroup = -1;//用于判断名片是群组还是好友
	private TextView topbar_center_title;
	private CameraSearchView search_card;
	
	
	
	
	
	//用于判断 该名片是好友还是群组 0 表示好友 1 表示群组 -1表示都没有
	public void setJudgeIsFriendOrGroup(int judgeIsFriendOrGroup) {
		this.judgeIsFriendOrGroup = judgeIsFriendOrGroup;
	}
	/**
	 * Only one of these two is read, chosen by judgeIsFriendOrGroup: the friend record when it is
	 * 0, the group record when it is 1.
	 */
	private DbFriendInfo resultDbFriendInfo;
	private DbGroupInfo resultDbGroupInfo;
	public void setResultDbFriendInfo(DbFriendInfo resultDbFriendInfo) {
		this.resultDbFriendInfo = resultDbFriendInfo;
	}
	public void setResultDbGroupInfo(DbGroupInfo resultDbGroupInfo) {
		this.resultDbGroupInfo = resultDbGroupInfo;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initTop and initClick, because it creates the shared OnClick
		// listener that they attach; in the other order the buttons would get a null listener.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_card);
		initView();
		initTop();
		initTabLine();
		initClick();
		setBeginningColor();
		tx_card_contact.setTextColor(getResources().getColor(R.color.gold));
		img_card_friend.setBackgroundResource(R.drawable.tongxun_friend_gold);
		
		
		
		
		
		
	}
	
	private void initTop(){
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setVisibility(View.VISIBLE);
		topbar_right_btn.setText("确定");
		topbar_right_btn.setOnClickListener(onClick);
		
		topbar_center_title = (TextView) findViewById(R.id.topbar_center_title);
		topbar_center_title.setText("选择名片");
	}
	
	private void initTabLine(){
		//获取当前屏幕
		card_line = (ImageView) findViewById(R.id.card_line);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Half the screen width, for example 1080 px gives 540; the indicator line is made this
		// wide so it covers one of the two tabs, and both animations move it by this distance.
		mScreen1_2 = outMetrics.widthPixels /2;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) card_line.getLayoutParams();
		lp.width = mScreen1_2;
		card_line.setLayoutParams(lp);
	}
	
	
	private void initView(){
		friendCardFragment = new FriendCardFragment();
		groupCardFragment = new GroupCardFragment();
		// Search text goes to the friend fragment until the user switches to the group tab.
		cardSearchListener = friendCardFragment;
		onClick = new OnClick();
		card_frameLayout = (FrameLayout) findViewById(R.id.card_frameLayout);
		topbar_left_bt = (Button) findViewById(R.id.topbar_left_bt);
		
		card_friend = (RelativeLayout) findViewById(R.id.card_friend);
		card_group = (RelativeLayout) findViewById(R.id.card_group);
		img_card_friend = (ImageView) findViewById(R.id.img_card_friend);
		img_card_group = (ImageView) findViewById(R.id.img_card_group);
		tx_card_contact = (TextView) findViewById(R.id.tx_card_contact);
		tx_card_group = (TextView) findViewById(R.id.tx_card_group);
		//初始添加fragment
		addFragment(friendCardFragment);
		addFragment(groupCardFragment);
		//初始只显示好友
		hideFragment(groupCardFragment);
		showFragment(friendCardFragment);
		
		search_card = (CameraSearchView) findViewById(R.id.search_card);
		search_card.setFilterableAdapter(this);
		search_card.mSearchText.setHint("搜索好友：名字、ID");

	}
	
	private void initClick(){
		topbar_left_bt.setOnClickListener(onClick);
		card_friend.setOnClickListener(onClick);
		card_group.setOnClickListener(onClick);

	}

	@Override
	public void setFilterString(String filterString) {
		// Keeping the text lets a tab switch apply the same filter to the newly shown fragment.
		searchStr = filterString;
		if(cardSearchListener != null){
			cardSearchListener.getSearchResult(searchStr);
		}
	}
	
	/**
	 * One listener serves both tabs, the top-left button and the confirm button, dispatched by
	 * view id.
	 */
	class OnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int i = v.getId();
			switch (i) {
			case R.id.card_friend:
				// The guard skips a tap on the tab already showing; without it the left animation
				// would start again from mScreen1_2 and the line would jump.
				if(showFragment!=0){
					cardSearchListener = friendCardFragment;
					// Applies the current search text to the friend list, so the filter carries
					// over from the group tab.
					cardSearchListener.getSearchResult(searchStr);
					showFragment = 0;
					search_card.mSearchText.setHint("搜索好友：名字、ID");
					// Resets both tabs to grey first, then highlights only the tab that is now
					// active.
					setBeginningColor();
					tx_card_contact.setTextColor(getResources().getColor(R.color.gold));
					img_card_friend.setBackgroundResource(R.drawable.tongxun_friend_gold);
					
					// The line runs from x = mScreen1_2 back to 0 and stays there because of
					// fill-after.
					TranslateAnimation moveLeft = lineToLeftAnimation();
					card_line.startAnimation(moveLeft);
					
					hideFragment(groupCardFragment);
					showFragment(friendCardFragment);
					friendCardFragment.adapterNotifyDataSetChanger();
				}
				break;

			case R.id.card_group:
				if(showFragment != 1){
					cardSearchListener =  groupCardFragment;
					cardSearchListener.getSearchResult(searchStr);
					showFragment = 1;
					search_card.mSearchText.setHint("搜索群组：名字");
					setBeginningColor();
					tx_card_group.setTextColor(getResources().getColor(R.color.gold));
					img_card_group.setBackgroundResource(R.drawable.tongxun_group_gold);
					
					TranslateAnimation moveRight = lineToRightAnimation();
					card_line.startAnimation(moveRight);
					
					hideFragment(friendCardFragment);
					showFragment(groupCardFragment);
					groupCardFragment.adapterNotifyDataSetChanger();
				}
				break;
				
			case R.id.topbar_left_bt://返回
				// With a selection the user is asked whether to send it; with none the screen
				// closes at once, returning -1.
				if(checkedUuid != 0l){
					dialog();
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("im_judge", -1);
					intent.putExtras(bundle);
					SendCardActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				
				break;

				
			case R.id.topbar_right_btn:
				// With a nonzero uuid the result follows the flag; a nonzero uuid with flag -1
				// still returns -1.
				if(checkedUuid != 0l){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if(judgeIsFriendOrGroup == 0){
						bundle.putInt("im_judge", 0);
						bundle.putSerializable("im_userinfo", resultDbFriendInfo);
					}else if(judgeIsFriendOrGroup == 1){
						bundle.putInt("im_judge", 1);
						// On this path the DbGroupInfo record itself goes under "im_groupinfo",
						// while the dialog's yes path puts an ImGroupInfo under the same key.
						bundle.putSerializable("im_groupinfo", resultDbGroupInfo);
					}else{
						bundle.putInt("im_judge", -1);
					}
					intent.putExtras(bundle);
					SendCardActivity.this.setResult(RESULT_OK, intent);
					finish();
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("im_judge", -1);
					intent.putExtras(bundle);
					SendCardActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
		};
	}
	
	/**
	 * Each helper opens and commits its own transaction on the support FragmentManager, so add,
	 * hide and show are separate commits.
	 */
	private void addFragment(Fragment fragment){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.card_frameLayout, fragment);
		transaction.commit();
	}
	
	private void hideFragment(Fragment fragment){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.hide(fragment);
		transaction.commit();
	}
	
	private void showFragment(Fragment fragment){
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.show(fragment);
		transaction.commit();
	}
	
	//趋势动画从outLeft到outRight
	private TranslateAnimation lineToRightAnimation(){
		// Moves the line from x 0 to mScreen1_2, for example 0 to 540 px, in 200 ms, and
		// fill-after keeps it under the group tab.
		TranslateAnimation transAnimation = new TranslateAnimation(0f, mScreen1_2, 0f, 0f);
		transAnimation.setDuration(200);
		transAnimation.setFillAfter(true);
		return transAnimation;
	}
	//趋势动画从outRight到outLeft
	private TranslateAnimation lineToLeftAnimation(){
		TranslateAnimation transAnimation = new TranslateAnimation(mScreen1_2, 0f, 0f, 0f);
		transAnimation.setDuration(200);
		transAnimation.setFillAfter(true);
		return transAnimation;
	}
	private void setBeginningColor(){
		// Both tabs get grey text and plain icons here; callers then set the gold text and icon on
		// the active tab.
		tx_card_contact.setTextColor(Color.parseColor("#9A9A9A"));
		tx_card_group.setTextColor(Color.parseColor("#9A9A9A"));
		img_card_friend.setBackgroundResource(R.drawable.tongxun_friend);
		img_card_group.setBackgroundResource(R.drawable.tongxun_group);
	}
	public long getCheckedUuid() {
		return checkedUuid;
	}
	public void setCheckedUuid(long checkedUuid) {
		this.checkedUuid = checkedUuid;
	}
	
	
	//点击返回弹出框
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否发送该名片？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                
                if(judgeIsFriendOrGroup == 0){
					b.putInt("im_judge", 0);
					b.putSerializable("im_userinfo", resultDbFriendInfo);
				}else if(judgeIsFriendOrGroup == 1){
					b.putInt("im_judge", 1);
					// The group manager's record for this uuid is preferred; resultDbGroupInfo
					// must be set whenever the flag is 1, since it is dereferenced here.
					ImGroupInfo groupInfo = MgrGroupInfo.getInstance().getGroupInfo(resultDbGroupInfo.getMGroupUuid());
					if(groupInfo!=null){
						b.putSerializable("im_groupinfo", groupInfo);
					}else{
						//发群组不存在信息 传过名字头像 群组ID 群主等 用于发送卡片
						ImGroupInfo info = new ImGroupInfo();
						info.setGroupCreaterId(resultDbGroupInfo.getMGroupCreaterID());
						info.setGroupUuid(resultDbGroupInfo.getMGroupUuid());
						info.setmGroupAvatarId(resultDbGroupInfo.getMGroupAvatarId());
						info.setGroupName(resultDbGroupInfo.getMGroupName());
						b.putSerializable("im_groupinfo", info);
					}
				}else{
					b.putInt("im_judge", -1);
				}
                
                
                
                
                
                
                
                intent.putExtras(b);
				SendCardActivity.this.setResult(RESULT_OK, intent);
				finish();
				
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("im_judge", -1);
				intent.putExtras(b);
				SendCardActivity.this.setResult(RESULT_OK, intent);
				finish();	
			}
		});
		builder.create().show();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the top-left button and returns true so the
		// default back handling does not also finish the activity; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(checkedUuid != 0l){
				dialog();
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("im_judge", -1);
				intent.putExtras(bundle);
				SendCardActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
			
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
}
