/*
 * Full-width popup that lists contacts through ContactSelectableListAdapter so several can be
 * picked. In mode 1 the hosting fragment, which must be a ContactInfoRoomFragment, handles row
 * clicks and the bottom strip is hidden. In modes 0 and 2 checked rows are tracked, and their
 * avatars are mirrored in a horizontal strip drawn by MyAdapter. The complete button goes to the
 * fragment, which can read the selection through getCheckedContacts. The two top-bar buttons close
 * the popup, and dismiss unregisters the adapter from ImManager and empties the strip.
 */
package com.alnonor.im.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.adapter.ContactSelectableListAdapter;
import com.alnonor.im.frag.ContactInfoRoomFragment;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.listener.GroupMemberInfoListListener;
import com.gx.im.sdk.ImManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ContactSelectableListPopWindow extends PopupWindow implements View.OnClickListener {
    Button mBtLeftTop;
    Button mBtRightTop;
    ListView listView;
    public TextView title;
    private View contentView;
    Button completeBtn;
    Activity context;
    ContactSelectableListAdapter adapter;
    /**
     * Avatars MyAdapter draws, rebuilt from imgMap after every check change.
     */
    List<Bitmap> bitmaps = new ArrayList<>();
    HorizontalListView mHorizontalListView;
    MyAdapter mMyAdapter;
    /**
     * Passed to the adapter; the four-argument constructor without it uses "".
     */
    private String groupHostUuid = "";
    LinkedList<ImGroupMemberInfo> imGroupMemberInfos = new LinkedList<>();
    /**
     * Maps list position to avatar for each checked row, so one row gives at most one entry.
     */
    HashMap<Integer, Bitmap> imgMap = new HashMap<>();

    public ContactSelectableListPopWindow(Fragment fragment, List<String> skippedNames
            , int mode) {
        this(fragment, skippedNames, mode, "");
    }

    public ContactSelectableListPopWindow(Fragment fragment, List<String> skippedNames
            , int mode, String groupHostUuid) {
        super();
        this.context = fragment.getActivity();
        this.groupHostUuid = groupHostUuid;
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutinflater.inflate(R.layout.popup_group_member_list, null);
        mHorizontalListView =  (HorizontalListView) contentView .findViewById(R.id.hl_wait_join_meet);
        listView = (ListView) contentView.findViewById(android.R.id.list);
        title = (TextView) contentView.findViewById(R.id.tv_member_title);
        completeBtn = (Button) contentView.findViewById(R.id.call_btn_add_complete);
        mBtLeftTop = (Button) contentView.findViewById(R.id.btn_topbar_left);
        mBtRightTop = (Button) contentView.findViewById(R.id.btn_topbar_right);
        mBtLeftTop.setOnClickListener(this);
        mBtRightTop.setOnClickListener(this);
        // The fragment must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        completeBtn.setOnClickListener((View.OnClickListener) fragment);
        imgMap.clear();
        ContactSelectableListAdapter.IOnItemCheckedListener mIOnItemCheckedListener = null;
        // Mode 1 also needs the fragment to be a ContactInfoRoomFragment that implements
        // AdapterView.OnItemClickListener and has a non-null mDbGroupInfo.
        if (mode == 1) {
            contentView.findViewById(R.id.ll_bottom_container).setVisibility(View.GONE);
            ContactInfoRoomFragment frag = (ContactInfoRoomFragment) fragment;
            adapter = new ContactSelectableListAdapter(context, mode,
                    frag.mDbGroupInfo.getMGroupUuid(), groupHostUuid);
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) fragment);
        }
        else if(mode == 0 || mode==2) {
            adapter = new ContactSelectableListAdapter(context, mode, groupHostUuid);
            mIOnItemCheckedListener = new ContactSelectableListAdapter.IOnItemCheckedListener() {
                @Override
                public void onItemChecked(Bitmap bitmap, boolean checked, int position) {
                    if (checked) {
                        imgMap.put(position, bitmap);
                        // Checking rows 3 then 1 gives imgMap {3, 1}; bitmaps then takes HashMap
                        // iteration order, not click order.
                        List<Bitmap> myBitmaps = new ArrayList<>(imgMap.values());
                        bitmaps.clear();
                        bitmaps.addAll(myBitmaps);
                    } else {
                        imgMap.remove(position);
                        List<Bitmap> myBitmaps = new ArrayList<>(imgMap.values());
                        bitmaps.clear();
                        bitmaps.addAll(myBitmaps);
                    }
                    // The strip adapter is created on the first check. dismiss sets it back to
                    // null, so the next first check attaches a new one.
                    if (mMyAdapter == null) {
                        mMyAdapter = new MyAdapter();
                        mHorizontalListView.setAdapter(mMyAdapter);
                    } else {
                        mMyAdapter.notifyDataSetChanged();
                    }
                }
            };
        }
        adapter.setSkippedIds(skippedNames);
        // In mode 1 this listener is null, so no avatar updates happen.
        adapter.setIOnItemCheckedListener(mIOnItemCheckedListener);
        listView.setAdapter(adapter);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimTranslate); // 设置动画
        // Focusable so the popup takes key and input events; outside touches do not dismiss it.
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        ColorDrawable dw = new ColorDrawable(0000000000); // 实例化一个ColorDrawable颜色为透明
        this.setBackgroundDrawable(dw);
    }

    public void setTitle(String txt) {
        this.title.setText(txt);
    }

    /**
     * Only the adapter's mode changes; listeners chosen in the constructor stay as they are.
     */
    public void setMode(int mode) {
        adapter.mode = mode;
    }

    public void setSkippedNames(Collection<String> ids) {
        adapter.setSkippedIds(ids);
    }

    @Override
    public void dismiss() {
        // Unregisters the adapter from ImManager's group member listeners so it stops getting
        // updates once the popup closes.
        ImManager.getInstance().removeListener(GroupMemberInfoListListener.class, adapter);
        bitmaps.clear();
        // The strip is notified after bitmaps is cleared so it redraws as empty before its adapter
        // is dropped.
        if (mMyAdapter != null) {
            mMyAdapter.notifyDataSetChanged();
            mMyAdapter = null;
        }
        super.dismiss();
    }

    public ArrayList<DbFriendInfo> getCheckedContacts() {
        // Null when there is no adapter, otherwise the adapter's checked contacts.
        return adapter == null ? null : adapter.getCheckedItem();
    }

    public void onChange() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the two top-bar buttons use this listener, so either one closes the popup.
        dismiss();
    }
    /**
     * Positions index straight into bitmaps, and the item id is the position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are reused through convertView; the image is set on every call so a reused row
            // never keeps the old avatar.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_horizental_avatar_item, null);
            }
            ImageView hl_nest_avatar_iv = (ImageView) convertView.findViewById(R.id.list_horizental_avatar_iv);

            Bitmap bm = bitmaps.get(position);
            hl_nest_avatar_iv.setImageBitmap(bm);
            return convertView;
        }
    }
}
