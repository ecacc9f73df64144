/*
 * Shows the hotel's rooms from ZApp's hotelInfoValue as checkboxes in a popup so the user can mark
 * any number of them for deletion. The room list is copied into roomNumbers, which the adapter
 * shares, and each checkbox writes its state into its Room. After the confirm button reaches the
 * caller's listener, the caller reads the marks through getDelRoomsId and getDelRoomsNo. The
 * caller can reset the marks with clearRooms or reload the list with initRooms. When
 * hotelInfoValue is null the list stays empty and the grid shows the empty view.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.Room;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class PopupDelRoom extends PopupWindow {
    private View mainView;
    private Button btConfirm;
    private Button btCancle;
    private GridView gvRoom;
    private Button btExit;
    private LinearLayout llCancle;
    private MyAdapter myAdapter;
    private List<Room> roomNumbers;

    public PopupDelRoom(Activity activity, View.OnClickListener itemsOnClick,
                        int width, int height) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(
                R.layout.popup_del_room, null);

        btConfirm = (Button) mainView.findViewById(R.id.bt_confirm_del);
        btCancle = (Button) mainView.findViewById(R.id.bt_cancle_del);
        btExit = (Button) mainView.findViewById(R.id.bt_cancle_exit);
        llCancle = (LinearLayout) mainView.findViewById(R.id.ll_cancle);
        // The cancel icon is tinted white and then set as the exit button's background.
        Drawable originBitmapDrawable = activity.getResources().getDrawable(R.drawable.cancle);
        btExit.setBackgroundDrawable(ImageUtil.tintDrawable(originBitmapDrawable, ColorStateList.valueOf(Color.WHITE)));

        gvRoom = (GridView) mainView.findViewById(R.id.gv_room);

        roomNumbers = new ArrayList<>();
        roomNumbers.clear();
        // A null hotelInfoValue leaves the list empty instead of failing, and the empty view added
        // below then takes the grid's place.
        if (ZApp.getInstance().hotelInfoValue != null) {
            roomNumbers.addAll(ZApp.getInstance().hotelInfoValue.getRoomList());
        }

        myAdapter = new MyAdapter(activity, roomNumbers, R.layout.item_room_number_cb);
        gvRoom.setAdapter(myAdapter);

        // Added to the grid's parent because setEmptyView only switches visibility between the
        // grid and a view already in the layout.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_room, null);
        ViewGroup p = (ViewGroup) gvRoom.getParent();
        p.addView(emptyView);
        gvRoom.setEmptyView(emptyView);


        // 设置按钮监听
        if (itemsOnClick != null) {
            // Confirm and cancel go to the caller's listener, while the exit button and the cancel
            // area just close the popup. All four are wired only when a listener is given.
            btConfirm.setOnClickListener(itemsOnClick);
            btCancle.setOnClickListener(itemsOnClick);
            btExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            llCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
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
     * Logs the current source list, then refills the shared list in place and notifies the
     * adapter, with the same null rule as the constructor.
     */
    public void initRooms() {
        MyLog.e("del-----initRooms()---ZApp.getInstance().hotelInfoValue.getRoomList()---->"
                + (ZApp.getInstance().hotelInfoValue != null ? ZApp.getInstance().hotelInfoValue.getRoomList() : null));
        roomNumbers.clear();
        if (ZApp.getInstance().hotelInfoValue != null) {
            roomNumbers.addAll(ZApp.getInstance().hotelInfoValue.getRoomList());
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the flags only; the adapter is not notified, so visible checkboxes change only after
     * the grid rebinds.
     */
    public void clearRooms() {
        for (Room room : roomNumbers) {
            room.setChecked(false);
        }
    }

    /**
     * Collects the hotelRoomsId of each checked room as a string, in list order. When no room is
     * checked it returns an empty list, never null.
     */
    public List<String> getDelRoomsId() {
        List<String> strings = new ArrayList<>();
        for (Room room : roomNumbers) {
            if (room.isChecked()) {
                strings.add("" + room.getHotelRoomsId());
            }
        }
        return strings;
    }

    /**
     * Walks the list in the same order as getDelRoomsId, so with no change in between the two
     * results line up index by index. For example, the id and the number of the second checked
     * room both sit at index 1.
     */
    public List<String> getDelRoomsNo() {
        List<String> strings = new ArrayList<>();
        for (Room room : roomNumbers) {
            if (room.isChecked()) {
                strings.add(room.getNum());
            }
        }
        return strings;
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
                // Unlike the room chooser, any number of rooms may stay checked here. The listener
                // is set before setChecked, so rebinding a recycled checkbox only feeds the room
                // its own stored value back.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        room.setChecked(isChecked);
                        MyLog.e(room.getNum() + "  " + isChecked);
                    }
                });
                checkBox.setChecked(room.isChecked());
            }
        }
    }

}
