/*
 * Shows the stored system messages in a ListView and lets the user accept or decline the ones
 * still awaiting a decision. The adapter reads only the fragment's own messageList. That list is
 * rebuilt from SystemMessageManager inside a block synchronized on the manager at view creation,
 * after each accept or decline, and on every SYSTEM_MSG broadcast, each time followed by
 * notifyDataSetChanged. The broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView, so it lives as long as the view. Decided rows show only a title, and a check run
 * after layout reveals the expand button when that title is cut off.
 */
package com.alnonor.im.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbSystemMessage;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.tool.UTime;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SystemMessageFragment extends BaseFragment {

    private View view;
    public ListView system_msg_listview;
    public MessageAdapter messageAdapter;
    private Disposable mDisposable;

    private final static String TAG = "SystemMessageFragment";

    /**
     * initView runs before the receiver is registered, so messageAdapter and messageList already
     * exist when the first broadcast arrives and notifyDataSetChanged is called on them.
     */
    public View onCreateView(LayoutInflater paramLayoutInflater,ViewGroup paramViewGroup, Bundle paramBundle) {
        this.view = paramLayoutInflater.inflate(R.layout.system_message, paramViewGroup, false);
        this.initView();
        registerBoradcastReceiver();
        return this.view;
    }

    /**
     * Removes the receiver added in onCreateView before the view goes away, so no broadcast
     * touches the list afterwards; Android throws IllegalArgumentException for a receiver that is
     * not registered, so this relies on onCreateView having run, and both calls need getActivity()
     * to be non-null.
     */
    public void onDestroyView() {
        this.unRegisterBoradcastReceiver();

        if (mDisposable != null) {
            mDisposable.dispose();
        }

        super.onDestroyView();
    }

    /**
     * Backing data for MessageAdapter; ListView positions index this list, and it is only ever
     * replaced wholesale with clear followed by addAll.
     */
    private ArrayList<DbSystemMessage> messageList;

    private void initView() {
        this.system_msg_listview = this.view.findViewById(R.id.system_msg_listview);
        this.messageAdapter = new MessageAdapter();
        messageList = new ArrayList<>();
        messageList.clear();
        // The list is filled before setAdapter so the first layout already shows the stored
        // messages. The adapter reads only this copy, never the manager directly; the copy is
        // taken under the manager's lock, which its tasks hold while they change the list.
        synchronized (SystemMessageManager.getInstance()) {
            messageList.addAll(SystemMessageManager.getInstance().getmDbSystemMessage());
        }
        this.system_msg_listview.setAdapter(this.messageAdapter);
    }

    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
    }

    /**
     * Returns false, reporting that the key was not handled here.
     */
    public boolean onKeyDown(int paramInt) {
        return false;
    }

    public void onClick(View paramView) {
        super.onClick(paramView);
    }

    /**
     * Caches the child views of one system_item_01 row and is stored as that row's tag, so
     * recycled rows skip the findViewById lookups.
     */
    private class ViewHolder{
        public LinearLayout system_btn_ll;
        public Button system_btn_cancel;
        public Button system_btn_add;
        public TextView system_time;
        public TextView system_title;
        public TextView system_content;
        public TextView system_more;
        public ImageView system_img;

        public ViewHolder(View view){
            system_time = view.findViewById(R.id.system_time);
            system_title = view.findViewById(R.id.system_title);
            system_content = view.findViewById(R.id.system_content);
            system_img = view.findViewById(R.id.system_img);
            system_btn_ll = view.findViewById(R.id.system_btn_ll);
            system_btn_cancel = view.findViewById(R.id.system_btn_cancel);
            system_btn_add = view.findViewById(R.id.system_btn_add);
            system_more = view.findViewById(R.id.system_more);
            // The fragment is only the first listener; initItem sets the adapter as listener on
            // every bind, replacing this one.
            system_more.setOnClickListener(SystemMessageFragment.this);
        }
    }

    /**
     * Binds messageList to rows and handles the three row buttons itself; a position passed to
     * getItem, or carried in a button tag, indexes messageList as it was when the row was bound.
     */
    public class MessageAdapter extends BaseAdapter implements View.OnClickListener{

        /**
         * This is the holder of the row most recently bound in getView. The handler and the
         * system_more case in onClick act on the row carried by the message or the clicked view.
         */
        ViewHolder viewHolder;
        /**
         * Overwritten on every initItem call, so it holds whichever item was bound last, not the
         * item of any particular row.
         */
        DbSystemMessage dbSystemMessage;
        //内容被省略时显示展开按钮，否则隐藏
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is the holder of the row whose title was measured in initItem; what 0
                // shows the expand button, 1 hides it, and any other value is ignored. The Handler
                // is built with the no-argument constructor while the adapter is created in
                // initView, so these calls run on that thread's looper.
                if(msg.what==0){
                    ((ViewHolder) msg.obj).system_more.setVisibility(View.VISIBLE);
                }else if(msg.what==1){
                    ((ViewHolder) msg.obj).system_more.setVisibility(View.GONE);
                }
            }
        };

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public DbSystemMessage getItem(int i) {
            return messageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so it changes whenever messageList is reloaded and does
            // not identify a message.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A null view means a new row: inflate it and attach a fresh holder as its tag;
            // otherwise reuse the recycled view's holder. Either way the viewHolder field ends up
            // pointing at this row's holder.
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.system_item_01,viewGroup,false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            initItem(viewHolder, i);
            return view;
        }

        //设置视图内容
        public void initItem(final ViewHolder viewHolder, int i) {

            // Position i indexes the current messageList; the parameter viewHolder shadows the
            // adapter field of the same name.
            dbSystemMessage = getItem(i);

            //主动推送视频的特殊处理
            if(dbSystemMessage.getMSystemMessageType() == SystemMessageManager.SystemMessageType.PushMediaToClient.value()){
                // Age of the message in whole seconds, used only in the log line below; a
                // timestamp 90500 ms old gives 90.
                long seconds = (System.currentTimeMillis() - dbSystemMessage.getMTimeStamp()) / 1000 ;

                Log.e(TAG, "initItema: " + seconds);

                String title = "视频推送";
                String content = "视频推送";

                // Push items show fixed text in both views instead of the stored content.
                viewHolder.system_title.setText(title);
                viewHolder.system_content.setText(content);
            }else{
                // Both views get the same text; the title is shown by default and the content
                // replaces it when the expand button is pressed.
                viewHolder.system_title.setText(dbSystemMessage.getMContent());
                viewHolder.system_content.setText(dbSystemMessage.getMContent());
            }
            viewHolder.system_time.setText(UTime.convertChatTime(dbSystemMessage.getMTimeStamp()));
            // The plain tag carries the position, read by the int cast in onClick, while the keyed
            // tag carries the holder for the system_more case; setTag(int, Object) is stored apart
            // from setTag(Object), so the two do not overwrite each other.
            viewHolder.system_more.setTag(i);
            viewHolder.system_more.setTag(R.id.system_more, viewHolder);
            viewHolder.system_more.setOnClickListener(this);
            // Reset on every bind so a recycled row that had been expanded through system_more
            // starts collapsed again.
            viewHolder.system_title.setVisibility(View.VISIBLE);
            viewHolder.system_content.setVisibility(View.GONE);

            if(dbSystemMessage.getMDecided() == true){
                // A decided message has no action buttons; only its title is left, plus the expand
                // button when the title is truncated.
                viewHolder.system_btn_ll.setVisibility(View.GONE);
                viewHolder.system_img.setVisibility(View.GONE);

                final TextView title = viewHolder.system_title;
                // Posted so it runs after the TextView has been laid out; before that, getLayout()
                // may return null and the ellipsis count is not known.
                viewHolder.system_title.post(new Runnable(){
                    @Override
                    public void run() {

                        Layout l = title.getLayout();
                        if(l!=null){
                            int lines = l.getLineCount();
                            if(lines>0){
                                Message msg = new Message();
                                // Carries this row's holder, the final parameter captured by the
                                // Runnable, not the adapter's viewHolder field, which may point at
                                // another row by the time this runs.
                                msg.obj = viewHolder;
                                //判断ListView中的TextView是否有省略的文字
                                if(l.getEllipsisCount(lines-1)>0){
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }else{
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            }
                        }
                    }
                });
            }else {
                // Undecided rows show the cancel and add buttons, each tagged with the position so
                // onClick can find the message.
                viewHolder.system_btn_ll.setVisibility(View.VISIBLE);
                viewHolder.system_img.setVisibility(View.GONE);
                viewHolder.system_btn_cancel.setTag(i);
                viewHolder.system_btn_add.setTag(i);
                viewHolder.system_btn_cancel.setOnClickListener(this);
                viewHolder.system_btn_add.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            int i = view.getId();

            // Every view that reaches here carries its Integer position as the plain tag set in
            // initItem, so the unboxing cast applies to all three cases.
            int postion = (int) view.getTag();
            switch (i){
                case R.id.system_btn_cancel:
                    DbSystemMessage dbSystemMessage = getItem(postion);
                    // Declining marks the message decided with result false, and accepting below
                    // sets result true. After update the list is reloaded from the manager and
                    // redrawn, so the row rebinds as decided and its buttons disappear.
                    dbSystemMessage.setMDecided(true);
                    dbSystemMessage.setMResult(false);
                    SystemMessageManager.getInstance().update(dbSystemMessage);
                    messageList.clear();
                    // Reloaded under the manager's lock, as in initView, so the copy reflects the
                    // update just made.
                    synchronized (SystemMessageManager.getInstance()) {
                        messageList.addAll(SystemMessageManager.getInstance().getmDbSystemMessage());
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.system_btn_add:
                    DbSystemMessage dbSystemMessage1 = getItem(postion);
                    dbSystemMessage1.setMDecided(true);
                    dbSystemMessage1.setMResult(true);
                    SystemMessageManager.getInstance().update(dbSystemMessage1);
                    messageList.clear();
                    synchronized (SystemMessageManager.getInstance()) {
                        messageList.addAll(SystemMessageManager.getInstance().getmDbSystemMessage());
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.system_more:
                    // The holder comes from the clicked button's keyed tag, so the expansion
                    // applies to that row only: the button and title hide and the full content
                    // shows until the row is rebound.
                    ViewHolder moreHolder = (ViewHolder) view.getTag(R.id.system_more);
                    moreHolder.system_more.setVisibility(View.GONE);
                    moreHolder.system_title.setVisibility(View.GONE);
                    moreHolder.system_content.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only the SYSTEM_MSG action is registered, so onReceive is reached just for that action.
        myIntentFilter.addAction(SystemMessageManager.SYSTEM_MSG);
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void unRegisterBoradcastReceiver(){
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Because the filter holds only SYSTEM_MSG, this check passes for every broadcast
            // delivered through it.
            if (action.equals(SystemMessageManager.SYSTEM_MSG)) {
                messageList.clear();
                synchronized (SystemMessageManager.getInstance()) {
                    messageList.addAll(SystemMessageManager.getInstance().getmDbSystemMessage());
                }
                messageAdapter.notifyDataSetChanged();
                // readAllMessages is called after the list has been redrawn, on each broadcast
                // received while the view exists.
                SystemMessageManager.getInstance().readAllMessages();
            }
        }
    };
}
