/*
 * Shows the friend list inside SendCardActivity, filtered by search text, and tapping a friend
 * selects it or clears the selection. The selected uuid is kept in the activity: onItemClick
 * writes it together with a friend-or-group flag and the chosen DbFriendInfo, and getView reads it
 * back on every row to draw the check mark. initData copies the friends from MgrFriendInfo into
 * both lists. getSearchResult refills searchFriendInfo from listFriendInfo, and the adapter shows
 * only searchFriendInfo. onAttach must run before onCreateView, which reads the activity.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.SendCardActivity;
import com.alnonor.im.listener.CardSearchListener;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.tool.UImage;
import com.gx.im.sdk.ImDataManager;

import java.util.ArrayList;

public class FriendCardFragment extends Fragment implements CardSearchListener {

    private SendCardActivity sendCardActivity;
    private FriendCardListViewAdapter friendCardListViewAdapter;
    private ListView listView;
    private FriendOnItemClick friendOnItemClick;
    private long checkedUuid;
    private View view;

    /**
     * Full friend list, loaded by initData on each onCreateView; searchFriendInfo is the filtered
     * subset the adapter shows.
     */
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();
    private ArrayList<DbFriendInfo> searchFriendInfo = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.friend_card_frg, container, false);
        initData();

        //initview
        listView = (ListView) view.findViewById(R.id.friend_card_list);

        checkedUuid = sendCardActivity.getCheckedUuid();

        friendCardListViewAdapter = new FriendCardListViewAdapter();
        listView.setAdapter(friendCardListViewAdapter);
        listView.setOnItemClickListener(friendOnItemClick = new FriendOnItemClick());

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        sendCardActivity = (SendCardActivity) activity;
    }

    private void initData() {
        listFriendInfo.clear();
        listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
        searchFriendInfo.clear();
        searchFriendInfo.addAll(listFriendInfo);
    }

    /**
     * Maps the friend's avatar id through the app's shared preferences to a local image path. If
     * the id is null or empty, or no path is stored, the default icon is shown; otherwise the
     * image is drawn as a circle.
     */
    private void doAvatar(ImageView avatar, DbFriendInfo friendInfo) {
        String path = "";
        long uuid = friendInfo.getMUser_uuid();
        String id = DBMessage.getInstance().getUserInfo(uuid).getAvatarID();
        if (id != null) {
            try {
                if (id.length() > 0) {
                    //从本地查找头像路径
                    path = ZApp.getInstance().mSp.getString(id, "");
                }
            } catch (Exception e) {

            }

        }
        if (path.length() > 0) {
            avatar.setImageBitmap(UImage.getCircleBitmap(path));

        } else {
            avatar.setImageResource(R.drawable.avatar_iconfinder_default);
        }

    }

    public void adapterNotifyDataSetChanger() {
        friendCardListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSearchResult(String searchText) {
        searchFriendInfo.clear();

        // Whitespace-only text restores the full list. Other text keeps friends whose user id,
        // display name or user name contains it, case-sensitively and untrimmed.
        if (searchText.trim().equals("")) {
            searchFriendInfo.addAll(listFriendInfo);
        } else {
            for (DbFriendInfo dbFriendInfo :
                    listFriendInfo) {
                if (dbFriendInfo.getDbUserInfo().getMUserId().contains(searchText)||
                        dbFriendInfo.getMDisplayName().contains(searchText)||
                        dbFriendInfo.getDbUserInfo().getMUserName().contains(searchText)){

                    searchFriendInfo.add(dbFriendInfo);
                }

            }


        }

        adapterNotifyDataSetChanger();

    }


    class FriendOnItemClick implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position indexes the filtered list, because the adapter returns searchFriendInfo
            // items.
            long uuid = friendCardListViewAdapter.getItem(position).getMUser_uuid();

            //判断当前点击的Drawable与点击的是否相同
            if (sendCardActivity.getCheckedUuid() == uuid) {
                // Tapping the friend that is already checked clears the selection, uuid 0 with
                // flag -1. Otherwise the friend becomes the selection with flag 0, and its record
                // is passed to the activity.
                sendCardActivity.setCheckedUuid(0l);
                sendCardActivity.setJudgeIsFriendOrGroup(-1);

            } else {
                sendCardActivity.setCheckedUuid(uuid);
                sendCardActivity.setJudgeIsFriendOrGroup(0);
                sendCardActivity.setResultDbFriendInfo(friendCardListViewAdapter.getItem(position));
            }
            friendCardListViewAdapter.notifyDataSetChanged();
        }
    }

    class FriendCardListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchFriendInfo.size();
        }

        @Override
        public DbFriendInfo getItem(int position) {
            return searchFriendInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView position_img;
            TextView position_name;
            ImageView position_check;

            public ViewHolder(View view) {
                position_img = (ImageView) view.findViewById(R.id.position_img);
                position_name = (TextView) view.findViewById(R.id.position_name);
                position_check = (ImageView) view.findViewById(R.id.position_check);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Read again for every row, so a selection changed in the activity shows on the next
            // redraw.
            checkedUuid = sendCardActivity.getCheckedUuid();

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_position_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //设置显示好友的名字
            DbFriendInfo friendInfo = searchFriendInfo.get(position);
            String userName = friendInfo.getDbUserInfo().getMUserName();
            String displayName = ImDataManager.getInstance().getFriendDisplayName(friendInfo.getMUser_uuid());
            String userId = friendInfo.getDbUserInfo().getMUserId();
            // Shows the non-empty display name from ImDataManager first, then the user name, and
            // falls back to the user id when the user name is null or empty.
            if (!displayName.equals("")) {
                viewHolder.position_name.setText(displayName);
            } else if (userName == null || userName.equals("")) {
                viewHolder.position_name.setText(userId);
            } else {
                viewHolder.position_name.setText(userName);
            }

            doAvatar(viewHolder.position_img, friendInfo);


            if (friendInfo.getMUser_uuid() == checkedUuid) {
                viewHolder.position_check.setImageResource(R.drawable.icon_time_pop_mgold);
            } else {
                viewHolder.position_check.setImageResource(R.drawable.icon_time_pop);
            }


            return convertView;
        }
    }


}
