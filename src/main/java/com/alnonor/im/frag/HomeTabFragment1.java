package com.alnonor.im.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnonor.greendao.entity.ConversationMsg;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.MeetingActivity;
import com.alnonor.im.SystemMessageActivity;
import com.alnonor.im.adapter.ConversationAdapter;
import com.alnonor.im.manager.ConferenceInfoManager;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.pulltorefresh.PullToRefreshBase;
import com.alnonor.im.pushmedia.PushMediaActivity;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDevice;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.ConversationListView;
import com.alnonor.im.view.PopupChat;
import com.alnonor.im.view.SwipeItemMangerImpl;
import com.alnonor.im.view.SwipeLayout;
import com.alnonor.im.view.drop.WaterDrop;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class HomeTabFragment1 extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PopupWindow
        .OnDismissListener, Runnable, ConversationAdapter.OnAdminMsg {

    public static String TAG = HomeTabFragment1.class.getSimpleName();
    private ConversationListView listviewWrap;
    private ConversationListView.EnhancedListView mListView;
    private PopupChat mPopupChat;
    private View view1;
    private ConversationAdapter mAdapter;
    private ValueAnimator valueAnimator;
    private int longClickPosition;
    private RelativeLayout mcEntry;
    private int currentPosition;
    private LinearLayout top_ll, second_ll, third_ll;
    private int count3;
    private ConversationMsg adminMsg;

    private WaterDrop badge_talk_01;
    private WaterDrop badge_talk_02;
    private WaterDrop badge_talk_03;

    boolean isPaused;
    private long clickedTime = 0l;
    public Boolean sHasReadMeetingMsg = false;
    public boolean hasReadAdminMsg = false;
    private boolean ifFristOpen = true;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SystemMessageManager.SYSTEM_MSG)) {
                setBage();
                UDevice.msgComingAudioNotify1();
                UDevice.vibrate();
            }
        }

    };

    private BroadcastReceiver broad = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConferenceInfoManager.MEETINGACTION)) {
                sHasReadMeetingMsg = false;
                setBage();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview_tab1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void initTopbarView() {
        //ignored
    }

    protected void initView() {
        listviewWrap = (ConversationListView) getView().findViewById(R.id.pull_refresh_list);
        mListView = (ConversationListView.EnhancedListView) listviewWrap.getRefreshableView();
        addHead();
        registerBoradcastReceiver();
        registerB();
        mAdapter = new ConversationAdapter(getActivity());

        mAdapter.setAdminListener(this);
        mAdapter.setClickListener(this);
        mAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
        mAdapter.setmListView(mListView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setDivider(new ColorDrawable(Color.GRAY));
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);

        setOnRefreshListener();

    }

    private void addHead() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_tab0, null);
        top_ll = (LinearLayout) view.findViewById(R.id.top_ll);
        second_ll = (LinearLayout) view.findViewById(R.id.second_ll);
        third_ll = (LinearLayout) view.findViewById(R.id.third_ll);
        badge_talk_01 = (WaterDrop) view.findViewById(R.id.badge_talk_01);
        badge_talk_02 = (WaterDrop) view.findViewById(R.id.badge_talk_02);
        badge_talk_03 = (WaterDrop) view.findViewById(R.id.badge_talk_03);
        badge_talk_02.setVisibility(View.INVISIBLE);
        badge_talk_03.setVisibility(View.INVISIBLE);
        top_ll.setOnClickListener(this);
        second_ll.setOnClickListener(this);
        third_ll.setOnClickListener(this);
        mListView.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_swipe_delete:
                deleteItem(v);
                break;

            case R.id.btn_swipe_video:
                Intent intent = new Intent(getActivity(), AVConferenceActivity.class);
                intent.putExtra(UC.AV_TYPE, 21);
                ConversationMsg conversationMsg = (ConversationMsg) mAdapter.getItem((int) v.getTag());
                SwipeLayout swipeLayout = (SwipeLayout) v.getParent().getParent();
                swipeLayout.close();
                if (!conversationMsg.getIsGroup()) {
                    Long friendUuid = getOthersideUuid(conversationMsg);
                    long[] members = {friendUuid};
                    intent.putExtra(UC.AV_INVITED_UUID, members);
                    startActivity(intent);
                } else {
                    if (conversationMsg.getMFromUserUuid() == ImDataManager.getInstance().getUserInfo().getUserUuid()) {
                        DbGroupInfo dbGroupInfo = MgrGroupInfo.getInstance().getDbGroupInfo(conversationMsg.getMToUserUuid());
                        Intent intent2 = ContactInfoActivity.createIntent(dbGroupInfo, ContactInfoActivity.TypeContactInfoPage.RoomContact
                                .value);
                        startActivity(intent2);
                    } else {
                        DbGroupInfo dbGroupInfo = MgrGroupInfo.getInstance().getDbGroupInfo(conversationMsg.getMFromUserUuid());
                        Intent intent2 = ContactInfoActivity.createIntent(dbGroupInfo, ContactInfoActivity.TypeContactInfoPage.RoomContact
                                .value);
                        startActivity(intent2);
                    }

                }

                break;
            case R.id.chat_begin://与他聊天
                mPopupChat.dismiss();
                Intent intentTemp = new Intent(getActivity(), ChatPageActivity.class);
                ImUserInfo iiInfo = DBMessage.getInstance().getUserInfo((ConversationMsg) mAdapter.getItem(longClickPosition));
                DbUserInfo dui = DbUserInfo.init(iiInfo);
                intentTemp.putExtra("user", dui);
                startActivity(intentTemp);

                break;

            case R.id.look_info://查看信息
                mPopupChat.dismiss();
                ConversationMsg cm = (ConversationMsg) mAdapter.getItem(currentPosition);
                if (cm.getIsGroup()) {
                    Long otherUUID = 0l;
                    if (ImDataManager.getInstance().getUserInfo().getUserUuid() == cm.getMFromUserUuid()) {
                        otherUUID = cm.getMToUserUuid();
                    } else {
                        otherUUID = cm.getMFromUserUuid();
                    }
                    ImGroupInfo iGi = DBMessage.getInstance().getGroupInfo(cm);
                    DbGroupInfo gi = new DbGroupInfo().init(iGi);
                    Intent intent2 = ContactInfoActivity.createIntent(gi, ContactInfoActivity.TypeContactInfoPage.RoomContact.value);
                    startActivity(intent2);

                } else {
                    ImUserInfo ui = DBMessage.getInstance().getUserInfo((ConversationMsg) mAdapter.getItem(longClickPosition));
                    DbUserInfo dbUserInfo = DbUserInfo.init(ui);
                    Intent intent2 = ContactInfoActivity.createIntent(dbUserInfo, ContactInfoActivity.TypeContactInfoPage.RosterContact
                            .value);
                    startActivity(intent2);

                }
                break;
            case R.id.top_ll:         //头部--推送消息
                if (UTime.avoidMoreTouch()) {
                    SystemMessageManager.getInstance().readAllMessages();
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                }
                break;
            case R.id.second_ll:      //头部--会议消息
                sHasReadMeetingMsg = true;
                if (UTime.avoidMoreTouch()) {
                    startActivity(new Intent(getActivity(), MeetingActivity.class));
                }
                break;
            case R.id.third_ll:    //进入聊天
                hasReadAdminMsg = true;
                if (UTime.avoidMoreTouch()) {
                    clickedTime = System.currentTimeMillis();
                    if (adminMsg == null) {
                        Toast.makeText(getActivity(), "您还没有接收到警务消息", Toast.LENGTH_LONG).show();
                    } else {
                        ConversationMsg cm1 = adminMsg;
                        ImGroupInfo iGi = DBMessage.getInstance().getGroupInfo(cm1);
                        DbGroupInfo gi = new DbGroupInfo();
                        gi.init(iGi);
                        gi.setMGroupName("警务消息");
                        Intent intent4 = ChatPageActivity.createIntent(gi);
                        startActivity(intent4);
                    }
                }

                break;

            default:
                super.onClick(v);
        }
    }

    public long getOthersideUuid(ConversationMsg conversationMsg) {

        Long retV = conversationMsg.getMFromUserUuid();
        if (retV == ImDataManager.getInstance().getUserInfo().getUserUuid())
            retV = conversationMsg.getMToUserUuid();
        return retV;
    }

    private void startMediaActivity(String ids) {
        Intent intent = new Intent(getActivity(), PushMediaActivity.class);
        intent.putExtra("com.alnonor.im.PUSH_MEDIA", ids);
        startActivity(intent);
    }

    public void deleteItem(View v) {
        SwipeLayout swipeLayout = (SwipeLayout) v.getParent().getParent();
        swipeLayout.close();
        ConversationMsg cm = (ConversationMsg) mAdapter.getItem((int) v.getTag());

        DBMessage.getInstance().deleteConversation(cm);

        ZApp.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {

                mAdapter.onResume();
            }
        }, 400);

    }


    @Override
    public void onResume() {
        super.onResume();
        mAdapter.onResume();
        isPaused = false;
        ZApp.getInstance().runOnUiThreadDelay(this, 10 * 1000);
        setBage();

    }

    public void setBage() {
        int count = SystemMessageManager.getInstance().unreadMessagesCount();
        int count2 = 0;
        int mcount3 = count3;
        if (!sHasReadMeetingMsg) {
            count2 = ConferenceInfoManager.getInstance().getConferenceNotices().size();
        }
        if (count > 0) {
            if (count < 10) {
                badge_talk_01.setTextSize(13);
            } else if (count < 100) {
                badge_talk_01.setTextSize(11);
            } else {
                badge_talk_01.setTextSize(9);
            }
            if (count <= 99)
                badge_talk_01.setText(count + "");
            else
                badge_talk_01.setText("99+");
            badge_talk_01.setVisibility(View.VISIBLE);
        } else {
            badge_talk_01.setVisibility(View.INVISIBLE);
        }
        if (count2 > 0) {
            if (count2 < 10) {
                badge_talk_02.setTextSize(13);
            } else if (count2 < 100) {
                badge_talk_02.setTextSize(11);
            } else {
                badge_talk_02.setTextSize(9);
            }
            if (count2 <= 99)
                badge_talk_02.setText(count2 + "");
            else
                badge_talk_02.setText("99+");
            badge_talk_02.setVisibility(View.VISIBLE);
        } else {
            badge_talk_02.setVisibility(View.INVISIBLE);
        }


        if (mcount3 > 0) {

            if (mcount3 < 10) {
                badge_talk_03.setTextSize(13);
            } else if (mcount3 < 100) {
                badge_talk_03.setTextSize(11);
            } else {
                badge_talk_03.setTextSize(9);
            }
            if (mcount3 <= 99)
                badge_talk_03.setText(mcount3 + "");
            else
                badge_talk_03.setText("99+");
            badge_talk_03.setVisibility(View.VISIBLE);
        } else {
            badge_talk_03.setVisibility(View.INVISIBLE);
        }


    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(SystemMessageManager.SYSTEM_MSG);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void registerB() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConferenceInfoManager.MEETINGACTION);
        ZApp.getInstance().registerReceiver(broad, intentFilter);

    }

    @Override
    public void onPause() {
        mAdapter.onPause();
        isPaused = true;
        ZApp.getInstance().getHandler().removeCallbacks(this);
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position -= mListView.getHeaderViewsCount();

        if (!mListView.couldHandle() || !UTime.avoidMoreTouch())
            return;
        clickedTime = System.currentTimeMillis();
        changeBackground(position);
        ConversationMsg cm = (ConversationMsg) mAdapter.getItem(position);
        if (!cm.getIsGroup()) {
            ImUserInfo ui = DBMessage.getInstance().getUserInfo(cm);
            DbUserInfo dbUserInfo = DbUserInfo.init(ui);
            if (dbUserInfo != null) {
                Intent intent = ChatPageActivity.createIntent(dbUserInfo);
                mListView.findViewWithTag("badge" + position).setVisibility(View.GONE);
                startActivity(intent);
            }
        } else {
            ImGroupInfo iGi = DBMessage.getInstance().getGroupInfo(cm);
            DbGroupInfo gi = new DbGroupInfo();
            gi.init(iGi);
            Intent intent = ChatPageActivity.createIntent(gi);
            mListView.findViewWithTag("badge" + position).setVisibility(View.GONE);
            startActivity(intent);
        }

        //防止点击“普通点击事件”后  item无法开启按钮（未关闭时）
        if (mAdapter.getOpenItems().get(0) != -1) {
            mAdapter.closeAllExcept(null);
        }


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = mListView.getHeaderViewsCount();
        position -= headerCount;
        if (!mListView.careLargeValue())
            return false;
        longClickPosition = position;
        showPopup(position);
        return true;
    }

    private void changeBackground(int position) {

        final SwipeLayout swipeLayout = (SwipeLayout) mListView.findViewWithTag(("swipeTag" + position));
        view1 = (View) swipeLayout.getParent();
        swipeLayout.close();
        swipeLayout.shortTimeDisable();
        view1.setBackgroundColor(getActivity().getResources().getColor(R.color.half_green));


        if (valueAnimator == null)
            valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(10);

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view1.setBackgroundColor(-1);
                valueAnimator.removeListener(this);
            }
        });
        valueAnimator.start();

    }

    private void showPopup(int position) {
        currentPosition = position;
        int getLocation[] = new int[2];

        if (mPopupChat == null)
            mPopupChat = new PopupChat(getActivity(), this, this);
        ConversationMsg cm = (ConversationMsg) mAdapter.getItem(position);
        if (cm.getIsGroup()) {

            String str = DBMessage.getInstance().getName(cm);
            mPopupChat.setName(str);
            mPopupChat.setCheckGroup();

        } else {
            ImUserInfo ui = DBMessage.getInstance().getUserInfo(cm);
            DbUserInfo dbUserInfo = DbUserInfo.init(ui);
            if (dbUserInfo.getMUserName() != null && !dbUserInfo.getMUserName().trim().isEmpty()) {
                mPopupChat.setName(dbUserInfo.getMUserName());
            } else {
                mPopupChat.setName(dbUserInfo.getMUserUuid() + "");
            }
            mPopupChat.setCheckFriend();
        }
        mPopupChat.dismiss();

        int x = mPopupChat.showX;
        int y;
        SwipeLayout swipeLayout1 = (SwipeLayout) mListView.findViewWithTag(("swipeTag" + position));
        view1 = (View) swipeLayout1.getParent();
        view1.setBackgroundColor(getActivity().getResources().getColor(R.color.half_green));
        view1.getLocationOnScreen(getLocation);
        // Show above the item when there is room, otherwise below it
        if (getLocation[1] - mPopupChat.heightUse - mPopupChat.popHeight >= 0) {
            y = getLocation[1] - mPopupChat.popHeight;
        } else {
            y = getLocation[1] + view1.getHeight();
        }


        mPopupChat.showAtLocation(view1, Gravity.LEFT | Gravity.TOP, x, y);
    }

    @Override
    public void onDismiss() {
        if (view1 != null)
            view1.setBackgroundColor(-1);
    }


    public void setOnRefreshListener() {
        // 下拉刷新
        listviewWrap.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                new GetDataTask().execute();
            }
        });
    }


    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {

                ImManager.getInstance().instantConnection();
                Log.e("HomeTabFragment1", "GetDataTask");
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listviewWrap.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    @Override
    public void run() {//十秒刷新一次
        if (!isPaused) {
            mAdapter.notifyDataSetChanged();
            ZApp.getInstance().runOnUiThreadDelay(this, 10 * 1000);
        }
    }

    public int getCount3() {
        return count3;
    }

    @Override
    public void onAdminMListener(final ConversationMsg adminMsg) {

        count3 = adminMsg.getCountNotRead();
        this.adminMsg = adminMsg;
        if (count3 > 0) {
            hasReadAdminMsg = false;
        }

        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConversationMsg cm1 = adminMsg;
                ImGroupInfo iGi = DBMessage.getInstance().getGroupInfo(cm1);
                DbGroupInfo gi = new DbGroupInfo();
                gi.init(iGi);
                Intent intent = ChatPageActivity.createIntent(gi);
                if(!msgUuid.equals(adminMsg.getMMessageUuid())&&!ifFristOpen){
                    msgUuid=adminMsg.getMMessageUuid();
                    UDevice.showNotifycation(intent, "警务消息",adminMsg.getMMsgContent());
                    ZApp.notifycationUuid=adminMsg.getMFromUserUuid();
                }
                ifFristOpen=false;
                setBage();
            }

        });

    }

    private String msgUuid="";
    public void onDragComplete(boolean clear, View v, double[] s) {
        mAdapter.handleClearMessage(clear,v,s);
    }
}
