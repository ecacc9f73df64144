/*
 * Lets the user choose which friends' positions to follow. initData loads every friend from
 * MgrFriendInfo and seeds the selection with the friend ids already keyed in MgrPositionInfo's
 * position map; the list adapter marks each friend by whether its id is in that selection. Row
 * taps, select-all and cancel-all edit the selection and set hasChanged, which decides whether
 * leaving asks to save. Saving passes the selection to MgrPositionInfo, notifies MgrContact and
 * closes the screen.
 */
package com.alnonor.im;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrPositionInfo;
import com.alnonor.im.tool.UImage;
import com.gx.im.sdk.ImDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendPositionActivity extends ABaseActivity {
    private RelativeLayout top_rel_position;
    private Button title_bar_right_btn;
    private ListView position_friend;
    private PostionAdapter positionAdapter;
    private OnClick onClick;
    /**
     * Every friend shown in the list, in the order MgrFriendInfo returns them; the adapter indexes
     * into it.
     */
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();
    /**
     * Ids of the friends currently selected for position following; the list, the bulk buttons and
     * saving all read or change this one list.
     */
    private List<Long> friendUuids;
    private ImageView select_all;
    private ImageView cancel_all;
    private HashMap<Long, MgrPositionInfo.FriendPosition> friendPositionMap;
    /**
     * Becomes true on any edit to the selection; while true, back and the top bar ask whether to
     * save instead of closing.
     */
    private boolean hasChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_position);
        // Drops the window background, so only the layout's own background draws.
        getWindow().setBackgroundDrawable(null);
        onClick = new OnClick();
        // Data is loaded before views are set up, since the adapter and click handlers read
        // friendUuids and listFriendInfo.
        initData();
        initView();
    }

    private void initView() {
        top_rel_position = (RelativeLayout) findViewById(R.id.top_rel_position);
        title_bar_right_btn = (Button) findViewById(R.id.title_bar_right_btn);
        position_friend = (ListView) findViewById(R.id.position_friend);
        select_all = (ImageView) findViewById(R.id.select_all);
        cancel_all = (ImageView) findViewById(R.id.cancel_all);

        top_rel_position.setOnClickListener(onClick);
        title_bar_right_btn.setOnClickListener(onClick);
        select_all.setOnClickListener(onClick);
        cancel_all.setOnClickListener(onClick);

        positionAdapter = new PostionAdapter();
        position_friend.setAdapter(positionAdapter);


        position_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A manual toggle means the selection is no longer a known all or none state, so
                // both bulk icons go back to their off images.
                hasChanged = true;
                select_all.setImageResource(R.drawable.select_all_false);
                cancel_all.setImageResource(R.drawable.cancel_all_false);
                if (friendUuids.contains(positionAdapter.getItem(position).getMUser_uuid())) {
                    // Long.valueOf makes this remove the id by value through List.remove(Object)
                    // rather than treating it as an index.
                    friendUuids.remove(Long.valueOf(positionAdapter.getItem(position).getMUser_uuid()));
                    positionAdapter.notifyDataSetChanged();
                } else {
                    // The uuid is boxed to a Long, matching the Long keys copied from the
                    // position map in initData.
                    friendUuids.add(positionAdapter.getItem(position).getMUser_uuid());
                    positionAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    private void initData() {
        // Copies the manager's friends into this activity's own list, which the adapter reads.
        listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
        friendUuids = new ArrayList<>();
        friendPositionMap =
                MgrPositionInfo.getInstance().getmMapFriendPosition();
        // Only the map's keys are used: a friend that already has an entry here starts out
        // selected. For example, keys 12 and 40 give an initial selection of [12, 40].
        Iterator<Map.Entry<Long, MgrPositionInfo.FriendPosition>> iterator = friendPositionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, MgrPositionInfo.FriendPosition> entry = iterator.next();
            Long friendUuid = entry.getKey();
            friendUuids.add(friendUuid);
        }

    }


    class PostionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listFriendInfo.size();
        }

        @Override
        public DbFriendInfo getItem(int position) {
            return listFriendInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip the lookups.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(FriendPositionActivity.this).inflate(R.layout.friend_position_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String name = ImDataManager.getInstance().getFriendDisplayName(getItem(position).getMUser_uuid());
            // When the display name comes back empty, the row shows the numeric user id instead.
            if (name.equals("")) {
                name = "" + getItem(position).getMUser_uuid();
            }
            viewHolder.position_name.setText(name);
            doAvatar(viewHolder.position_img, getItem(position));
            // The check icon shows whether this friend's id is in the current selection;
            // notifyDataSetChanged after each edit redraws it.
            if (friendUuids.contains(getItem(position).getMUser_uuid())) {
                viewHolder.position_check.setImageResource(R.drawable.icon_time_pop_mgold);
            } else {
                viewHolder.position_check.setImageResource(R.drawable.icon_time_pop);
            }
            return convertView;
        }


        /**
         * Resolves the friend's avatar in two steps: the avatar id from the stored user info, then
         * a local image path saved in shared preferences under that id. A found path is drawn as a
         * circular bitmap; a null or empty avatar id, a missing path or an exception during the
         * lookup shows the default avatar.
         */
        private void doAvatar(ImageView avatar, DbFriendInfo dbFriendInfos_temp) {
            String path = "";
            String avatarID = "";
            long userUUID = dbFriendInfos_temp.getMUser_uuid();//联系人UUid
            avatarID = DBMessage.getInstance().getUserInfo(userUUID).getAvatarID();//联系人头像ID

            if (null != avatarID) {
                try {
                    if (avatarID.length() > 0) {
                        path = ZApp.getInstance().mSp.getString(avatarID, "");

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

        class ViewHolder {
            ImageView position_img;//图像
            TextView position_name;//名字
            ImageView position_check;//是否勾选

            public ViewHolder(View view) {
                position_img = (ImageView) view.findViewById(R.id.position_img);
                position_name = (TextView) view.findViewById(R.id.position_name);
                position_check = (ImageView) view.findViewById(R.id.position_check);
            }
        }
    }

    class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_rel_position:
                    // Acts as the back control: leaves at once when nothing changed, otherwise
                    // asks first.
                    if (hasChanged) {
                        dialog();
                    } else {
                        finish();
                    }
                    break;
                case R.id.title_bar_right_btn:
                    //发送关注联系人列表信息请求
                    MgrPositionInfo.getInstance().updateFriendListPosition(friendUuids);

                    // Same save sequence as the dialog's yes button: the update, then
                    // onLocationInform with null, then finish.
                    MgrContact.getInstance().onLocationInform(null);
                    finish();
                    break;
                case R.id.select_all:
                    hasChanged = true;
                    select_all.setImageResource(R.drawable.select_all_true);
                    cancel_all.setImageResource(R.drawable.cancel_all_false);
                    // Rebuilds the selection from the full friend list, so with three friends it
                    // ends up holding exactly their three ids.
                    friendUuids.clear();
                    for (int i = 0; i < listFriendInfo.size(); i++) {
                        friendUuids.add(listFriendInfo.get(i).getMUser_uuid());
                    }
                    positionAdapter.notifyDataSetChanged();
                    break;
                case R.id.cancel_all:
                    hasChanged = true;
                    select_all.setImageResource(R.drawable.select_all_false);
                    cancel_all.setImageResource(R.drawable.cancel_all_true);
                    friendUuids.clear();
                    positionAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Asks whether to save the followed-friends plan: yes sends the selection and closes, no
     * closes without sending.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否保存位置关注方案？");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                hasChanged = false;
                MgrPositionInfo.getInstance().updateFriendListPosition(friendUuids);

                MgrContact.getInstance().onLocationInform(null);
                finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved edits shows the save prompt and returns true to consume the key, so
        // the activity stays open until a choice is made; otherwise the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanged) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
