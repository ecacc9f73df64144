/*
 * Shows a popup that lists the current guests of one rental house and ends with an extra row for
 * registering a new guest. The list shown is a copy of the house's guest list with a null
 * appended, and the adapter draws that null as the add-guest row. Tapping a guest asks for
 * confirmation and then posts a signed checkout request. On success the guest is dropped from the
 * local list and the house list is fetched again through NetData with the owning activity. updatas
 * refills the same popup for another house without building a new window.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.RentalGuestRegisterNewActivity;
import com.alnonor.haikoupolice.activity.RentalRoomNewActivity;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.RentalHouseNew;
import com.alnonor.haikoupolice.bean.RentalRoomGuest;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PopupRentalRoomGuestNew extends PopupWindow {
    private View mainView;
    private ListView lvRentalRoomGuest;
    private TextView tvRentalRoomName;//出租房地址
    /**
     * Backs the adapter directly, so changes here show up only after notifyDataSetChanged; while
     * the popup is built it holds each guest of the house plus one trailing null.
     */
    private List<RentalRoomGuest> roomGuests = new ArrayList<>();
    private Button btCancle;//关闭
    private Button btConfirm;//确定
    private MyAdapter myAdapter;
    private RentalRoomNewActivity activity;
    /**
     * Read when the add-guest row is tapped, so it must point at the house whose guests are
     * currently listed.
     */
    private RentalHouseNew rentalHouseNew;//当前租房信息
    /**
     * Set only by updatas and not read anywhere in this class.
     */
    RentalHouseNew rentalHouseNewFrom;

    public PopupRentalRoomGuestNew(RentalRoomNewActivity content, View.OnClickListener onClickListener,
                                   int deviceWidth, int height, final RentalHouseNew rentalHouseNew) {
        super(content);
        this.activity = content;
        mainView = LayoutInflater.from(content).inflate(R.layout.popup_rental_room_guest, null);
        lvRentalRoomGuest = (ListView) mainView.findViewById(R.id.lv_rental_guest);
        tvRentalRoomName = (TextView) mainView.findViewById(R.id.tv_rental_room_name);
        // The title is street, number and unit joined by underscores; for example street "D", no
        // "2", unit "1" gives "D_2_1".
        tvRentalRoomName.setText(rentalHouseNew.getStreet() +
                "_" +
                rentalHouseNew.getNo() +
                "_" +
                rentalHouseNew.getUnit());
        roomGuests.clear();
        roomGuests.addAll(rentalHouseNew.getRenthouseGuestList());
        // The trailing null is the placeholder for the add-guest row: in convertView it fails the
        // instanceof check and takes the else branch.
        roomGuests.add(null);
        this.rentalHouseNew = rentalHouseNew;
        myAdapter = new MyAdapter(content, roomGuests, R.layout.item_rental_room_guest);
        lvRentalRoomGuest.setAdapter(myAdapter);

        btCancle = (Button) mainView.findViewById(R.id.bt_cancle_rental_guset);
        btConfirm = (Button) mainView.findViewById(R.id.bt_confirm_rental_guest);

        // The passed listener is only tested for null and never attached; when it is non-null both
        // buttons get the same handler, which asks the activity to refresh its views and then
        // closes the popup, and when it is null neither button reacts.
        if (onClickListener != null) {
            // 设置按钮监听
            btCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.updateViews();
                    PopupRentalRoomGuestNew.this.dismiss();
                }
            });
            btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.updateViews();
                    PopupRentalRoomGuestNew.this.dismiss();
                }
            });


        }

        // Width and height come from the caller, and the background is the popup_background colour
        // resource.
        this.setContentView(mainView);
        this.setWidth(deviceWidth);
        this.setHeight(height);
        this.setAnimationStyle(R.style.PopupAnim);
        this.setBackgroundDrawable(new ColorDrawable(content.getResources().getColor(R.color.popup_background)));
    }


    /**
     * Asks whether this guest really moves out. The negative button only closes the dialog, while
     * the positive button starts the checkout request.
     */
    private void showMyDialog(final RentalRoomGuest roomGuest) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退租提示！");
        builder.setMessage("该租户确定退租吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every callback branch below calls dialogDismiss, so this progress dialog closes
                // whether the request fails or returns.
                activity.dialogShow("房客退租中...");
                // The checkout post carries a millisecond timestamp, the client type, the session
                // token and the guest id as strings, and addSign runs after all of them are added.
                OkHttpUtils.post().url(HaiKouPoliceURL.getCheckout())
                        .addParams("timestamp", "" + System.currentTimeMillis())
                        .addParams("clientType", HaiKouPoliceURL.clientType)
                        .addParams("token", "" + ZApp.getInstance().mToken)
                        .addParams("renthouseGuestId", "" + roomGuest.getRenthouseGuestId())
                        .addSign()
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MyLog.e("e.getMessage()---->" + e.getMessage());
                                MyLog.e(" 访问网络错误！");
                                ToastUtils.showShortToast("网络异常！");
                                activity.dialogDismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                super.onResponse(response, id);
                                activity.dialogDismiss();
                                MyLog.e(" " + response);
                                // The body is parsed as a generic Result; only its success flag
                                // and its first error are used.
                                Result result = new Gson().fromJson(response, Result.class);
                                if (result.isSuccess()) {//成功
                                    ToastUtils.showShortToast("房客退租成功！");
                                    // Removes the first list element equal to roomGuest, so the
                                    // null add-guest row stays last; the adapter redraws right
                                    // away instead of waiting for the refetch on the next line.
                                    roomGuests.remove(roomGuest);
                                    myAdapter.notifyDataSetChanged();
                                    NetData.getRentalRoomInfoListNew(activity, activity);
                                } else {
                                    // Only the first error's code is turned into a message through
                                    // ErrorCodeConst; a missing error list raises
                                    // NullPointerException and an empty one raises
                                    // IndexOutOfBoundsException, and both fall back to the generic
                                    // server-error toast.
                                    try {
                                        com.alnonor.haikoupolice.bean.Error mError = result.getErrors().get(0);
                                        ToastUtils.showShort(ZApp.getInstance(), ErrorCodeConst.getCodeByConstName(mError.getErrorCode()) + "");
                                    } catch (NullPointerException | IndexOutOfBoundsException mE) {
                                        ToastUtils.showShortToast("服务器未知错误");
                                    }
                                }
                            }
                        });
            }
        });
        builder.show();
    }


    /**
     * Draws each row from roomGuests with one item layout that holds two blocks, a guest block and
     * an add-guest block, and shows one of them depending on the element.
     */
    class MyAdapter extends UniversalAdapter {


        public MyAdapter(Context mContext, List datas, int layoutId) {
            super(mContext, datas, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object o) {
            // Hands each row's view to AutoUtils.auto before it is filled.
            AutoUtils.auto(holder.getConvertView());
            if (o instanceof RentalRoomGuest) {
                final RentalRoomGuest roomGuest = (RentalRoomGuest) o;
                // Each branch sets both blocks' visibility, so a row view shows the right block
                // whatever state it had before.
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.GONE);
                holder.getView(R.id.ll_content_rental_guest).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_content_rental_guest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this row's guest, so the confirm dialog and the
                        // checkout act on that guest only.
                        showMyDialog(roomGuest);

                    }
                });
                // The date line is the start and end dates joined by "至", so start "S" and end "E"
                // give "S至E".
                holder.setTextView(R.id.tv_guest_name, roomGuest.getName())
                        .setTextView(R.id.tv_guest_phone, roomGuest.getPhone())
                        .setTextView(R.id.tv_guest_data, roomGuest.getRentStartDate() + "至" + roomGuest.getRentEndDate());
            } else {//添加房客属性
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_content_rental_guest).setVisibility(View.GONE);
                holder.getView(R.id.ll_add_rental_guest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens guest registration for the house held in rentalHouseNew at tap
                        // time; the house id is passed as a string, so 15 becomes "15".
                        Intent intent = new Intent(activity, RentalGuestRegisterNewActivity.class);
                        intent.putExtra("renthouseInfoId", rentalHouseNew.getRenthouseInfoId() + "");
                        activity.startActivity(intent);
                    }
                });
            }

        }
    }


    /**
     * Refills the popup for another house and keeps it in rentalHouseNewFrom. The add-guest row
     * then uses this house as well. In the title, street and unit are joined with
     * no separator, e.g. county "A", town "B", village "C", street "D", unit "1", no "2" gives
     * "A_B_C_D1_2".
     */
    public void updatas(RentalHouseNew rentalHouseNew) {
        this.rentalHouseNewFrom=rentalHouseNew;
        this.rentalHouseNew = rentalHouseNew;
        tvRentalRoomName.setText(rentalHouseNew.getCounty() +
                "_" +
                rentalHouseNew.getTown() +
                "_" +
                rentalHouseNew.getVillage() +
                "_" +
                rentalHouseNew.getStreet() +
                rentalHouseNew.getUnit() +
                "_" +
                rentalHouseNew.getNo()
        );
        // Same rebuild as in the constructor: the new house's guests followed by one null for the
        // add-guest row.
        roomGuests.clear();
        roomGuests.addAll(rentalHouseNew.getRenthouseGuestList());
        roomGuests.add(null);
        // The adapter keeps a reference to roomGuests, so refreshing it here is enough to show the
        // new house.
        myAdapter.notifyDataSetChanged();

    }

}
