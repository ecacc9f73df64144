/*
 * Lists the guests of one rental house in a popup, followed by an add row that opens
 * RentalGuestRegisterActivity for that house. The guest list is copied into roomGuests and a null
 * entry is appended; the adapter draws a guest for each real entry and the add row for the null.
 * updatas switches to another house by refilling the same list and replacing rentalHouseInfo,
 * which the add row reads when it is clicked. Both buttons only dismiss the popup.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.activity.RentalGuestRegisterActivity;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.RentalHouseInfo;
import com.alnonor.haikoupolice.bean.RentalRoomGuest;

import java.util.ArrayList;
import java.util.List;

public class PopupRentalRoomGuest extends PopupWindow {
    private View mainView;
    private TextView tvRentalRoomName;
    private Button btCancle;
    private Button btConfirm;
    private ListView lvRentalRoomGuest;
    /**
     * Kept so the add row can start the register activity.
     */
    private Activity activity;

    private MyAdapter myAdapter;
    private List<RentalRoomGuest> roomGuests = new ArrayList<>();
    /**
     * Read when the add row is clicked rather than when it is bound, so the click uses the house
     * most recently passed in.
     */
    private RentalHouseInfo rentalHouseInfo;

    public PopupRentalRoomGuest(Activity activity, View.OnClickListener itemsOnClick,
                                int width, int height, RentalHouseInfo rentalHouseInfo) {
        super(activity);
        this.activity = activity;
        mainView = LayoutInflater.from(activity).inflate(
                R.layout.popup_rental_room_guest, null);

        lvRentalRoomGuest = (ListView) mainView.findViewById(R.id.lv_rental_guest);
        tvRentalRoomName = (TextView) mainView.findViewById(R.id.tv_rental_room_name);
        // rentalHouseInfo and its guest list must be non-null here, because addAll throws on a
        // null collection.
        tvRentalRoomName.setText(rentalHouseInfo.getHouseName());
        roomGuests.clear();
        roomGuests.addAll(rentalHouseInfo.getRenthouseGuestList());
        // 末尾的 null 项显示为“添加租客”入口
        roomGuests.add(null);

        this.rentalHouseInfo = rentalHouseInfo;
        // Example: a house with two guests gives three rows, the two guests followed by the add
        // row.
        myAdapter = new MyAdapter(activity, roomGuests, R.layout.item_rental_room_guest);
        lvRentalRoomGuest.setAdapter(myAdapter);

        btCancle = (Button) mainView.findViewById(R.id.bt_cancle_rental_guset);
        btConfirm = (Button) mainView.findViewById(R.id.bt_confirm_rental_guest);

        // 取消按钮
        if (itemsOnClick != null) {
            // The caller's listener is never attached; a non-null value only enables these
            // buttons, and both of them just close the popup.
            btCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btConfirm.setOnClickListener(new View.OnClickListener() {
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
     * Refreshes the title and rows and appends the null add row again. The add row uses the
     * house passed here.
     */
    public void updatas(RentalHouseInfo rentalHouseInfo) {
        this.rentalHouseInfo = rentalHouseInfo;
        tvRentalRoomName.setText(rentalHouseInfo.getHouseName());
        roomGuests.clear();
        roomGuests.addAll(rentalHouseInfo.getRenthouseGuestList());
        roomGuests.add(null);

        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends UniversalAdapter {
        public MyAdapter(Context context, List datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object object) {
            // The null row fails instanceof and falls to the add-row branch. Both branches set the
            // visibility of both layouts, because the ListView reuses row views between the two
            // kinds.
            if (object instanceof RentalRoomGuest) {
                RentalRoomGuest roomGuest = (RentalRoomGuest) object;
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.GONE);
                holder.getView(R.id.ll_content_rental_guest).setVisibility(View.VISIBLE);
                holder.setTextView(R.id.tv_guest_name, roomGuest.getName())
                        .setTextView(R.id.tv_guest_phone, roomGuest.getPhone())
                        .setTextView(R.id.tv_guest_data, roomGuest.getRentStartDate() + "至" + roomGuest.getRentEndDate());
            } else {
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_content_rental_guest).setVisibility(View.GONE);
                holder.getView(R.id.ll_add_rental_guest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, RentalGuestRegisterActivity.class);
                        // The house id is passed as a string extra under the key renthouseInfoId.
                        intent.putExtra("renthouseInfoId", "" + rentalHouseInfo.getRenthouseInfoId());
                        activity.startActivity(intent);
                    }
                });
            }
        }

    }
}
