/*
 * Lists the conference notices held by ConferenceInfoManager and lets the user join one, which
 * opens AVConferenceActivity. The fragment keeps its own copy of the notices in meetMsg. A
 * receiver for MEETINGACTION, registered on the application, reloads that copy and notifies the
 * adapter; onDestroy unregisters it. When the arguments say the screen was reached from an AV
 * call, onActivityCreated finds the notice with the given conference id, joins it directly and
 * finishes the activity. An empty notice list or an empty id finishes the activity straight away.
 */
package com.alnonor.im.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.manager.ConferenceInfoManager;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UNet;
import com.gx.im.data.ImConferenceNotice;
import com.gx.im.data.McOption;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MeetingFragment extends BaseFragment {
    private View view;
    private ListView metting_list;
    private MeetingAdapter meetingAdapter;
    //会议通知
    private ArrayList<ImConferenceNotice> meetMsg;
    /**
     * Set only in onActivityCreated when a notice's id matches the argument. connetToAV reads it,
     * which must happen after that match.
     */
    private ImConferenceNotice matchedNotice;
    /**
     * Only MEETINGACTION triggers a reload, because getAction() is compared exactly against that
     * one action.
     */
    private BroadcastReceiver broad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(ConferenceInfoManager.MEETINGACTION)){
                mnotify();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.meeting_message, container, false);
        // initData must run before initView because it creates the adapter that initView attaches.
        // registerB comes last, once the list exists for mnotify to update.
        initData();
        initView();
        registerB();
        return view;
    }

    private void registerB(){
        IntentFilter intentFilter = new IntentFilter();
        //用于刷新ListView界面
        intentFilter.addAction(ConferenceInfoManager.MEETINGACTION);
        // Registered on the application instance rather than the activity. The matching unregister
        // in onDestroy must use that same instance.
        ZApp.getInstance().registerReceiver(broad, intentFilter);
    }

    private void initData() {
        meetMsg = new ArrayList<>();
        meetMsg.addAll(ConferenceInfoManager.getInstance().getConferenceNotices());
        meetingAdapter = new MeetingAdapter();
    }

    private void initView() {
        metting_list = (ListView) view.findViewById(R.id.metting_list);
        metting_list.setAdapter(meetingAdapter);
    }

    public void mnotify() {

        // Clearing and refilling keeps the same list object that the adapter reads, so
        // notifyDataSetChanged picks up the new contents.
        meetMsg.clear();
        meetMsg.addAll(ConferenceInfoManager.getInstance().getConferenceNotices());
        meetingAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        //当从AV返回后进入本页面，则直接进入
        if(null != bundle && "fromeAvPhoneCall".equals(bundle.getString("state"))){
            // A missing id falls back to "", which the branch below treats as "finish".
            String conferenceId = bundle.getString("conferenceId","");
                if(meetMsg.size() <= 0){
                    getActivity().finish();
                }else{
                    if(!"".equals(conferenceId)){
                        for(ImConferenceNotice avList : meetMsg){
                            // The first notice with an equal id wins, and the return stops the
                            // search. If no notice matches, the method falls through and the
                            // activity stays open.
                            if(avList.getmConferenceId().equals(conferenceId)){
                                //加入改会议
                                matchedNotice = avList;
                                handleAV();
                                return;
                            }
                        }
                    }else{
                        getActivity().finish();
                    }
                }
        }
    }

    private void handleAV() {
        // With no network nothing is joined, and the activity is left open.
        if (UNet.checkNetworkState(getActivity())) {//判断网络状态
            // The task has zero delay, runs once on the timer's thread and cancels its own timer.
            // It then hands the join and the finish to ZApp.runOnUiThread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    ZApp.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connetToAV();
                            // The activity is finished after the conference activity has been
                            // started.
                            getActivity().finish();
                        }
                    });
                }
            }, 0);
        }
    }

    private void connetToAV() {
        // The join uses the notice matched by conference id.
        ImConferenceNotice im = matchedNotice;
        //加入会议
        Intent intent = new Intent(getActivity(), AVConferenceActivity.class);
        // Video maps to AV_TYPE 35. Monitor maps to 33 and adds the host id as a one-element
        // invited array. Other types add no AV_TYPE extra.
        if (McOption.ConferenceType.CONF_T_VIDEO.equals(im.getmConferenceType())) {
            intent.putExtra(UC.AV_TYPE, 35);
        } else if (McOption.ConferenceType.CONF_T_MONITOR.equals(im.getmConferenceType())) {
            intent.putExtra(UC.AV_TYPE, 33);
            intent.putExtra(UC.AV_INVITED_UUID, new long[]{im.getmConferenceHost()});
        }
        intent.putExtra(UC.AV_CID, im.getmConferenceId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerB, which onCreateView calls.
        ZApp.getInstance().unregisterReceiver(broad);
    }

    class MeetingAdapter extends BaseAdapter   implements View.OnClickListener{

        @Override
        public int getCount() {
            // The adapter reads meetMsg directly, so it has no separate copy to keep in sync.
            return meetMsg.size();
        }

        @Override
        public ImConferenceNotice getItem(int position) {
            return meetMsg.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_adapter,viewGroup,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.metting_content.setText(getItem(position).getmDisplayName());
            // The row position stored on the button lets the shared onClick find the notice. The
            // adapter itself is the listener for every row.
            viewHolder.metting_add.setTag(position);
            viewHolder.metting_add.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder{
            TextView metting_content;
            Button metting_add;

            public ViewHolder(View view){
                metting_content = (TextView)view.findViewById(R.id.metting_content);
                metting_add = (Button)view.findViewById(R.id.metting_add);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id){
                case R.id.metting_add:
                    // The tag is the Integer set in getView and is unboxed back to the row index.
                    int position = (int)view.getTag();
                    ImConferenceNotice im = meetMsg.get(position);
                    //加入会议
                    Intent intent = new Intent(getActivity(), AVConferenceActivity.class);
                    if (McOption.ConferenceType.CONF_T_VIDEO.equals(im.getmConferenceType())) {
                        intent.putExtra(UC.AV_TYPE, 35);
                    } else if (McOption.ConferenceType.CONF_T_MONITOR.equals(im.getmConferenceType())) {
                        intent.putExtra(UC.AV_TYPE, 33);
                        intent.putExtra(UC.AV_INVITED_UUID, new long[]{im.getmConferenceHost()});
                    }else if(McOption.ConferenceType.CONF_T_AUDIO.equals(im.getmConferenceType())){
                        intent.putExtra(UC.AV_TYPE, 35);
                    }
                    intent.putExtra(UC.AV_CID, im.getmConferenceId());
                    startActivity(intent);
                    break;
            }
        }
    }
}
