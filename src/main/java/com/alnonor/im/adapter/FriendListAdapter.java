/*
 * Feeds an expandable friend list grouped by team name, with online friends before offline ones in
 * each group and a header showing the online and total counts. Each notifyDataSetChanged rebuilds
 * the data: it copies the friends from MgrFriendInfo and has devideGroup fill the sorted
 * title_list and the team map that every getter reads by position. onResume registers the adapter
 * as a runnable with the friend and contact managers and adds the contact listener; onPause
 * removes all three. Listener callbacks post a rebuild to the UI thread. refreshRequest spaces
 * rebuilds at least REFRESH_INTERVAL apart using handler, with refreshLock guarding the scheduling
 * flags.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.tool.UImage;
import com.gx.im.data.ImAddFriendResponse;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImFriendInfoList;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.data.ImUserState;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.sdk.ImDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class FriendListAdapter extends BaseExpandableListAdapter implements Runnable {

    /**
     * Minimum gap in milliseconds between one rebuild finishing and the next scheduled one.
     */
    private static final long REFRESH_INTERVAL = 1000;
    /**
     * Guards refreshRequested, refreshInProgess, nextRefresh and the handler callbacks, which
     * refreshRequest and notifyDataSetChanged read from different threads.
     */
    private final Object refreshLock;
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<DbFriendInfo>();
    private Activity mActivity;
    private ImFriendInfoList friendInfoList;
    /**
     * The TreeSet removes duplicate titles and sorts them. title_list copies it so group positions
     * map to titles.
     */
    private TreeSet<String> title_key = new TreeSet<String>();
    private List<String> title_list = new ArrayList<String>();
    private ImFriendInfo imFriendInfo = null;

    // 好友分组
    public static String[] groupTitle = {"全部好友"};

    /**
     * Maps each title in title_list to its friends, online first. devideGroup puts an entry for
     * every title, so the position lookups below find a list.
     */
    private HashMap<String, ArrayList<DbFriendInfo>> team = new HashMap<String, ArrayList<DbFriendInfo>>();

    public FriendListAdapter(Activity activity) {
        super();
        mActivity = activity;
        // A Handler created with no arguments binds to the constructing thread's Looper, so run
        // and the rebuild it triggers execute on that thread.
        handler = new Handler();
        refreshLock = new Object();
        refreshRequested = false;
        refreshInProgess = false;
        // Setting the next allowed time to now lets the first refreshRequest post with no delay.
        nextRefresh = new Date();
        friendInfoList = ImDataManager.getInstance().getFriendInfoList();
    }

    public void onResume() {
        // These registrations are undone one for one in onPause, so the two calls must stay
        // paired.
        MgrFriendInfo.getInstance().listRunnable.add(this);
        MgrContact.getInstance().listRunnable.add(this);
        MgrContact.getInstance().addListIImListenserContact(listenerContact);
    }

    // 取消监听
    public void onPause() {
        MgrFriendInfo.getInstance().listRunnable.remove(this);
        MgrContact.getInstance().listRunnable.remove(this);
        MgrContact.getInstance().removeListIImListenserContact(listenerContact);
    }

    @Override
    public int getGroupCount() {

        // team stays empty until the first notifyDataSetChanged, so the list shows no groups
        // before then.
        return team.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<DbFriendInfo> listFriInfo = new ArrayList<DbFriendInfo>();
        listFriInfo = team.get(title_list.get(groupPosition));
        String s = title_list.get(groupPosition);

        return team.get(title_list.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {

        return title_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return team.get(title_list.get(groupPosition)).get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int onLineCount = 0;
        long uuid;
        ImUserState state;
        // A friend counts as online unless their state is missing, OFF_LINE or UNRECOGNIZED.
        // devideGroup and doAvatar use the same test. Example: two of five online gives the header
        // text "2/5".
        for (DbFriendInfo dbFriendInfo : team.get(title_list.get(groupPosition))) {
            uuid = dbFriendInfo.getMUser_uuid();
            state = MgrContact.getInstance().getFriendState().get(uuid);
            if (state == null || state.equals(ImUserState.OFF_LINE) || state.equals(ImUserState.UNRECOGNIZED)) {

            } else {
                ++onLineCount;
            }
        }

        return getGenericView(groupPosition, onLineCount + "/" + getChildrenCount(groupPosition));
    }

    /**
     * Group标签
     *
     * @param groupPosition 组位置
     * @return View
     */
    public View getGenericView(int groupPosition, String statusCount) {
        // A new header view is inflated on each call; convertView is not reused.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.base_contact_grouptitle, null);

        TextView name = (TextView) view.findViewById(R.id.address_sort_title_name);
        TextView bage = (TextView) view.findViewById(R.id.address_sort_title_badge);
        TextView status = (TextView) view.findViewById(R.id.address_sort_title_status);
        bage.setVisibility(View.GONE);

        // The title "default", or one made only of spaces, is shown as "我的好友".
        if (!title_list.get(groupPosition).equals("default") && !title_list.get(groupPosition).replaceAll(" ", "").trim().equals("")){
            name.setText(title_list.get(groupPosition));
        }else {
            name.setText("我的好友");
        }
        status.setText(statusCount);

        // The tag carries the group position for code that handles the header view.
        view.setTag(groupPosition);

        return view;
    }

    // 获取子项View
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolderContact viewHolder;
        // Recycles the row through its ViewHolder; the holder constructor already stores itself as
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.base_contact_item, parent, false);
            viewHolder = new ViewHolderContact(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderContact) convertView.getTag();
        }
        DbFriendInfo friendInfo = team.get(title_list.get(groupPosition)).get(childPosition);
        String userName = friendInfo.getDbUserInfo().getMUserName();
        String displayName = ImDataManager.getInstance().getFriendDisplayName(friendInfo.getMUser_uuid());

        String userId = friendInfo.getDbUserInfo().getMUserId();
        String userSignature = friendInfo.getDbUserInfo().getMSignature();
        // A blank signature is replaced by a placeholder sentence.
        if (userSignature.trim().equals("")) {
            userSignature = "这个人太懒了，什么也没留下！";
        }
        // Name priority: the friend display name, then the user name, then the user id.
        if (!displayName.equals("")) {
            viewHolder.name.setText(displayName);
        } else if (userName != null && !userName.equals("")) {
            viewHolder.name.setText(userName);
        } else {
            viewHolder.name.setText(userId);
        }
        viewHolder.signtext.setText(userSignature);
        doAvatar(viewHolder.avatar, friendInfo, viewHolder.isDefault);

        // Only the last child of each group shows its divider.
        if (isLastChild) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void doAvatar(ImageView avatar, DbFriendInfo friendInfo, TextView isDefault) {
        String path = "";
        long uuid = friendInfo.getMUser_uuid();
        // The avatar id is used as a key into the app's shared preferences to find a local image
        // path. Any exception is swallowed, leaving the path empty so the default icon is used.
        String id = DBMessage.getInstance().getUserInfo(uuid).getAvatarID();
        if (id != null) {
            try {
                if (id.length() > 0)
                    path = ZApp.getInstance().mSp.getString(id, "");
            } catch (Exception e) {
            }
        }

        if (path.length() > 0) {
            avatar.setImageBitmap(UImage.getCircleBitmap(path));
        } else {
            avatar.setImageResource(R.drawable.avatar_iconfinder_default);
        }

        ImUserState state = MgrContact.getInstance().getFriendState().get(uuid);
        if (state == null || state.equals(ImUserState.OFF_LINE) || state.equals(ImUserState.UNRECOGNIZED)) {
            // 离线好友头像加灰色蒙板
            avatar.setColorFilter(0x99000000);
            isDefault.setText("离线");
            isDefault.setTextColor(Color.parseColor("#DADADA"));
        } else {
            avatar.setColorFilter(null);
            isDefault.setText("在线");
            isDefault.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child-row views found once per inflated layout.
     */
    public class ViewHolderContact {
        ImageView avatar;
        RelativeLayout panel;
        TextView name;
        TextView status;
        LinearLayout accept_refuse_container;
        Button accept;
        Button refuse;
        TextView isNew;
        TextView isDefault;
        TextView signtext;
        View divider;

        public ViewHolderContact(View view) {
            view.setTag(this);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            panel = (RelativeLayout) view.findViewById(R.id.panel);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            accept_refuse_container = (LinearLayout) view.findViewById(R.id.item_contact_accept_refuse_container);
            accept = (Button) view.findViewById(R.id.item_contact_accept);
            refuse = (Button) view.findViewById(R.id.item_contact_refuse);
            isNew = (TextView) view.findViewById(R.id.item_contact_isnew);
            isDefault = (TextView) view.findViewById(R.id.item_contact_default);
            signtext = (TextView) view.findViewById(R.id.signtext);
            divider = view.findViewById(R.id.view);
        }
    }

    /**
     * Each callback only posts a full rebuild to the UI thread, because notifyDataSetChanged
     * changes the adapter's lists and the list view.
     */
    private IMPLIImListenerContact listenerContact = new IMPLIImListenerContact() {
        @Override
        public void onUserStateChange(ImUserStateChange req) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onAddFriendResponse(ImAddFriendResponse result) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onUserInfoChange(ImUserInfoChange req) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDeleteFriendRequest(long uuid) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    };

    private final Handler handler;

    private boolean refreshRequested;

    private boolean refreshInProgess;

    private Date nextRefresh;

    /**
     * Does nothing while a follow-up is already flagged. During a rebuild it only sets the flag,
     * and notifyDataSetChanged then posts one run a full interval later. Otherwise it posts run
     * for the rest of the interval. Example: a rebuild finishing at t = 0 sets nextRefresh to
     * 1000, so a request at t = 300 posts with a 700 ms delay and one at t = 1500 posts with 0.
     */
    public void refreshRequest() {
        synchronized (refreshLock) {
            if (!refreshRequested) {
                if (refreshInProgess) {
                    refreshRequested = true;
                } else {
                    long delay = nextRefresh.getTime() - new Date().getTime();
                    handler.postDelayed(this, delay > 0 ? delay : 0);
                }
            }
        }
    }

    @Override
    public void run() {
        // Runs on the handler's thread and performs the full rebuild.
        notifyDataSetChanged();
    }

    public void removeRefreshRequests() {
        // Cancels any posted run and resets both flags, so nothing is rebuilt until the next
        // request.
        synchronized (refreshLock) {
            refreshRequested = false;
            refreshInProgess = false;
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void notifyDataSetChanged() {

        // Marks a rebuild in progress and drops queued runs, since this rebuild covers them.
        synchronized (refreshLock) {
            refreshRequested = false;
            refreshInProgess = true;
            handler.removeCallbacks(this);
        }
        // listFriendInfo is refilled in place, so the list returned by getNewFriendList changes
        // with each rebuild.
        listFriendInfo.clear();
        listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
        devideGroup(listFriendInfo);
        super.notifyDataSetChanged();

        synchronized (refreshLock) {
            // Sets the earliest time for the next scheduled rebuild. A request that arrived during
            // the rebuild is turned into one run posted a full interval later.
            nextRefresh = new Date(new Date().getTime() + FriendListAdapter.REFRESH_INTERVAL);
            refreshInProgess = false;
            handler.removeCallbacks(this);
            if (refreshRequested) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    }

    // team内分组分配子成员
    private void devideGroup(ArrayList<DbFriendInfo> listFriendInfo) {
        // All three structures are cleared so that removed friends and empty groups disappear.
        // With no friends they stay empty.
        title_key.clear();
        title_list.clear();
        team.clear();
        if (listFriendInfo.size() > 0) {
            for (DbFriendInfo dbFriendInfo : listFriendInfo) {
                // A null, empty or "default" team name goes into the group "我的好友". The TreeSet keeps
                // titles unique and sorted, so group order follows title order.
                if (dbFriendInfo.getMTeamName() == null || "".equals(dbFriendInfo.getMTeamName()) || "default".equals(dbFriendInfo.getMTeamName())) {
                    title_key.add("我的好友");
                } else {
                    title_key.add(dbFriendInfo.getMTeamName() + "");
                }
            }
            // Iterating the TreeSet gives the titles in sorted order, which becomes the group
            // order.
            for (String key : title_key) {
                title_list.add(key);
            }
            // 在线好友排在离线好友之前
            for (int time = 0; time < title_list.size(); time++) {
                // The first list collects online friends and the second offline ones;
                // concatenating them keeps each set in its listFriendInfo order. Example: the
                // order A offline, B online, C offline becomes B, A, C.
                ArrayList<DbFriendInfo> friend_team_list = new ArrayList<DbFriendInfo>();
                ArrayList<DbFriendInfo> friend_team_list1 = new ArrayList<DbFriendInfo>();
                ArrayList<DbFriendInfo> friend_team_list2 = new ArrayList<DbFriendInfo>();
                String title = title_list.get(time);

                for (int i = 0; i < listFriendInfo.size(); i++) {
                    // Friends match by exact team name. Those with a null, empty or "default" name
                    // are collected only under the "我的好友" title by the branch below.
                    if (title.equals(listFriendInfo.get(i).getMTeamName())) {
                        long uuid;
                        ImUserState state;
                        DbFriendInfo friendInfo = listFriendInfo.get(i);
                        uuid = friendInfo.getMUser_uuid();
                        state = MgrContact.getInstance().getFriendState().get(uuid);
                        if (state == null || state.equals(ImUserState.OFF_LINE) || state.equals(ImUserState.UNRECOGNIZED)) {
                            friend_team_list2.add(listFriendInfo.get(i));
                        } else {
                            friend_team_list1.add(listFriendInfo.get(i));
                        }

                    } else if ("我的好友".equals(title) && (listFriendInfo.get(i).getMTeamName() == null || "".equals(listFriendInfo.get(i).getMTeamName()) || "default".equals(listFriendInfo.get(i).getMTeamName()))) {
                        long uuid;
                        ImUserState state;
                        DbFriendInfo friendInfo = listFriendInfo.get(i);
                        uuid = friendInfo.getMUser_uuid();
                        state = MgrContact.getInstance().getFriendState().get(uuid);
                        if (state == null || state.equals(ImUserState.OFF_LINE) || state.equals(ImUserState.UNRECOGNIZED)) {
                            friend_team_list2.add(listFriendInfo.get(i));
                        } else {
                            friend_team_list1.add(listFriendInfo.get(i));
                        }
                    }
                }

                friend_team_list.addAll(friend_team_list1);
                friend_team_list.addAll(friend_team_list2);
                team.put(title, friend_team_list);
            }
            int num = team.size();
        }
    }

    public ArrayList<DbFriendInfo> getNewFriendList() {
        // Returns the adapter's own list, which every rebuild clears and refills.
        return listFriendInfo;
    }
}
