/*
 * Shows the rooms from ZApp's roomListValue as a grid of checkboxes in a popup and lets the user
 * pick at most one. The constructor copies the room list into roomNumbers, which the adapter
 * shares, so initRooms can refill that same list and then notify the adapter. Each checkbox writes
 * its state straight into its Room, and checking one clears all the others. getChooseRoom finds
 * the pick by scanning for the checked flag. The confirm and cancel buttons go to the caller's
 * listener; the popup never reads the selection itself.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.Room;
import com.alnonor.haikoupolice.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class PopupChooseRoom extends PopupWindow {
    private View mainView;
    private Button btConfirm;
    private Button btCancle;
    private GridView gvRoom;

    private MyAdapter myAdapter;
    /**
     * Backing list shared with the adapter; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same object.
     */
    private List<Room> roomNumbers;

    public PopupChooseRoom(Activity activity, View.OnClickListener itemsOnClick,
                           int width, int height) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(
                R.layout.popup_choose_room, null);

        btConfirm = (Button) mainView.findViewById(R.id.bt_confirm);
        btCancle = (Button) mainView.findViewById(R.id.bt_cancle);
        gvRoom = (GridView) mainView.findViewById(R.id.gv_room);

        roomNumbers = new ArrayList<>();
        roomNumbers.clear();
        roomNumbers.addAll(ZApp.getInstance().roomListValue.getRoomList());

        myAdapter = new MyAdapter(activity, roomNumbers, R.layout.item_room_number_cb);
        gvRoom.setAdapter(myAdapter);

        // The empty view is added to the grid's parent because setEmptyView only switches
        // visibility between the grid and a view already in the layout; it shows whenever the
        // adapter has no rooms.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_room, null);
        ViewGroup p = (ViewGroup) gvRoom.getParent();
        p.addView(emptyView);
        gvRoom.setEmptyView(emptyView);

        // Reloads the list just filled above and notifies the adapter, so the grid draws with the
        // current rooms.
        initRooms();

        // 设置按钮监听
        if (itemsOnClick != null) {
            // Both buttons share the caller's listener, so the caller must tell them apart, e.g.
            // by view id; with a null listener neither button does anything.
            btConfirm.setOnClickListener(itemsOnClick);
            btCancle.setOnClickListener(itemsOnClick);
        }

        // 设置弹出窗体的View
        this.setContentView(mainView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnim);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.popup_background));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * Reloads from ZApp. If a NullPointerException is thrown, the list stays cleared and the
     * adapter is notified so the grid shows the empty view.
     */
    public void initRooms() {
        try {
            roomNumbers.clear();
            roomNumbers.addAll(ZApp.getInstance().roomListValue.getRoomList());
            myAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every Room's flag but does not notify the adapter, so checkboxes already on screen
     * keep their look until the grid rebinds, for instance after initRooms.
     */
    public void clearRooms() {
        for (Room room : roomNumbers) {
            room.setChecked(false);
        }
    }

    /**
     * Returns the first checked room in list order, or null when none is checked; the listener in
     * the adapter keeps at most one room flagged while the user taps through the grid.
     */
    public Room getChooseRoom() {
        for (Room room : roomNumbers) {
            if (room.isChecked()) {
                return room;
            }
        }
        return null;
    }


    class MyAdapter extends UniversalAdapter {
        public MyAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object object) {

            if (object instanceof Room) {
                final Room room = (Room) object;

                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_room_number);

                checkBox.setText(room.getNum());
                // The listener is set before setChecked below, so binding a recycled checkbox
                // whose state differs fires it with the room's own stored value, which leaves that
                // room unchanged.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        room.setChecked(isChecked);
                        MyLog.e(room.getNum() + "  " + isChecked);

                        // 单选：选中一个房间时取消其他房间的选中
                        if (isChecked){
                            // Example: with room A checked, checking B sets B true, this loop sets
                            // A false, and the refresh rebinds A's checkbox as unchecked.
                            // Unchecking a room changes only that room.
                            for (Room oom : roomNumbers) {
                                if (!oom.equals(room)) {
                                    oom.setChecked(false);
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
                checkBox.setChecked(room.isChecked());

                TextView tvPeopleNum = (TextView) holder.getView(R.id.tv_people_num);
                try {
                    // Shows the guest count, e.g. a room with 3 guests shows "3"; a null or empty
                    // guest list hides the count.
                    if (room.getGuestList() != null && room.getGuestList().size() > 0) {
                        tvPeopleNum.setVisibility(View.VISIBLE);
                        tvPeopleNum.setText("" + room.getGuestList().size());
                    } else {
                        tvPeopleNum.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                }
            }

        }

    }

}
