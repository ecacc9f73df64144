/*
 * Shows the registered landlord of rental housing and the houses under them, and lets the user add
 * a landlord, a house or a guest record. On each resume it asks NetData for the rental info list,
 * with itself as the callback. On success, updateViews reads the host held on ZApp's singleton and
 * either shows the add-landlord panel or fills in the host fields and rebuilds listGuest.
 * MyAdapter draws each RentalHouseInfo as a row and the trailing null entry as an add-house cell.
 * Tapping a row that has guests opens a popup through showRentalRoomGuest, which reuses one
 * PopupRentalRoomGuest instance.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.RentalHouseInfo;
import com.alnonor.haikoupolice.bean.RentalRoomGuest;
import com.alnonor.haikoupolice.bean.RentalRoomHost;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.haikoupolice.view.PopupRentalRoomGuest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出租屋
 */

public class RentalRoomActivity extends BaseActivity implements NetData.INetRentalRoomInfoList {

    @BindView(R.id.tv_add_rental_host)
    TextView tvAddRentalHost;
    @BindView(R.id.ll_add_rental_host)
    LinearLayout llAddRentalHost;
    @BindView(R.id.ll_content_rental_host)
    LinearLayout llContentRentalHost;
    @BindView(R.id.tv_host_name)
    TextView tvHostName;
    @BindView(R.id.tv_host_phone)
    TextView tvHostPhone;
    @BindView(R.id.tv_host_address)
    TextView tvHostAddress;
    @BindView(R.id.lv_rental_guest)
    ListView lvRentalGuest;

    /**
     * Created on the first guest tap and reused after that; updateViews dismisses it, so a refresh
     * never leaves an old popup on screen.
     */
    private PopupRentalRoomGuest popupRentalRoomGuest;
    /**
     * Copy of the ZApp host taken in updateViews; stays null until ZApp holds a host.
     */
    private RentalRoomHost rentalRoomHost;
    private MyAdapter myAdapter;
    /**
     * Backing list shared with myAdapter; the ListView reflects changes to it only after
     * notifyDataSetChanged.
     */
    private List<RentalHouseInfo> listGuest = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_room);
        ButterKnife.bind(this);
        // Must follow bind, because initViews sets a listener on llAddRentalHost and initDatas
        // uses lvRentalGuest, and both fields are null until bound.
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();

        // The adapter wraps listGuest itself, so later clear and add calls on that list change
        // what the ListView shows.
        myAdapter = new MyAdapter(this, listGuest, R.layout.item_rental_guest);
        lvRentalGuest.setAdapter(myAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The result comes back to this activity through successRentalRoomInfoList or
        // errorRentalRoomInfoList.
        NetData.getRentalRoomInfoList(this, this);

        if (rentalRoomHost != null)
            listGuest.addAll(rentalRoomHost.getRenthouseInfoList());
        // Redraws from whatever host ZApp holds at this moment; when a host exists, updateViews
        // clears listGuest before refilling it.
        updateViews();
    }

    /**
     * Posts the timestamp, client type and token, signed, to the info-list URL behind a progress
     * dialog; on success it shows a toast and reads the value object without storing it.
     */
    private void getRentalRoomInfoList() {
        dialogShow("正在获取出租屋信息...");
        String url = HaiKouPoliceURL.getInfoList();
        OkHttpUtils.post().url(url)
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The dialog is dismissed before parsing, so a malformed body still closes
                        // it.
                        dialogDismiss();
                        MyLog.e(" " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString turns a boolean true into "true", so either form passes; a
                            // missing success key throws JSONException, which the catch below
                            // absorbs.
                            if ("true".equals(jsonObject.getString("success"))) {
                                ToastUtils.showShortToast("成功获取出租屋信息！");
                                jsonObject.getJSONObject("value");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋登记", null);
        // Clicks come back to this activity's onClick, which opens landlord registration.
        llAddRentalHost.setOnClickListener(this);
    }


    /**
     * Chooses between the add-landlord panel and the landlord details, based on ZApp's shared
     * host; with no host, listGuest and the adapter are left as they were.
     */
    private void updateViews() {
        if (popupRentalRoomGuest != null) {
            popupRentalRoomGuest.dismiss();
        }

        if (ZApp.getInstance().rentalRoomHost == null) {
            llAddRentalHost.setVisibility(View.VISIBLE);
            llContentRentalHost.setVisibility(View.GONE);
        } else {
            rentalRoomHost = ZApp.getInstance().rentalRoomHost;
            llAddRentalHost.setVisibility(View.GONE);
            llContentRentalHost.setVisibility(View.VISIBLE);

            tvHostName.setText(rentalRoomHost.getName());
            tvHostAddress.setText(rentalRoomHost.getAddress());
            tvHostPhone.setText(rentalRoomHost.getPhone());

            // Cleared first so each refresh rebuilds the rows instead of appending; for example, a
            // host with 2 houses gives 3 entries, the last one null.
            listGuest.clear();
            listGuest.addAll(ZApp.getInstance().rentalRoomHost.getRenthouseInfoList());
            // trailing null item shows the "add room" cell
            listGuest.add(null);

            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the add-landlord panel is handled here; every other id goes only to the base class.
        switch (v.getId()) {
            case R.id.ll_add_rental_host:
                Intent intent = new Intent(RentalRoomActivity.this, RentalRoomHostRegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void successRentalRoomInfoList() {
        updateViews();
    }

    @Override
    public void errorRentalRoomInfoList() {

    }

    /**
     * Binds each listGuest entry to item_rental_guest; the instanceof test sends the null entry,
     * and anything else that is not a RentalHouseInfo, to the add-house branch.
     */
    class MyAdapter extends UniversalAdapter {

        public MyAdapter(Context context, List list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object item) {
            if (item instanceof RentalHouseInfo) {
                final RentalHouseInfo rentalHouseInfo = (RentalHouseInfo) item;
                TextView tvAdd = (TextView) holder.getView(R.id.tv_add_rental_room);
                tvAdd.setTextSize(20.0f);
                tvAdd.setText(rentalHouseInfo.getHouseName());
                tvAdd.setTextColor(Color.BLACK);
                // Cleared so this row keeps no add-house listener if its views last showed the
                // add-house cell.
                holder.getView(R.id.ll_add_rental_room).setOnClickListener(null);

                final List<RentalRoomGuest> roomGuests = rentalHouseInfo.getRenthouseGuestList();

                // Made visible again, because the add-house branch sets this cell to INVISIBLE.
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.VISIBLE);

                TextView tvGuest = (TextView) holder.getView(R.id.tv_add_rental_guest);
                // A null or empty guest list shows a large white plus that opens guest
                // registration for this house; otherwise the count is shown, for example 3 guests
                // gives "3户", and a tap opens the guest popup.
                if (roomGuests == null || roomGuests.size() == 0) {
                    tvGuest.setTextSize(50.0f);
                    tvGuest.setTextColor(Color.WHITE);
                    tvGuest.setText("+");

                    holder.getView(R.id.ll_add_rental_guest).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ZApp.getInstance(), RentalGuestRegisterActivity.class);
                            // The id is passed as a String extra, made by concatenation with an
                            // empty string.
                            intent.putExtra("renthouseInfoId", "" + rentalHouseInfo.getRenthouseInfoId());
                            startActivity(intent);

                        }
                    });
                } else {
                    tvGuest.setTextSize(20.0f);
                    tvGuest.setTextColor(Color.BLACK);
                    tvGuest.setText(roomGuests.size() + "户");

                    holder.getView(R.id.ll_add_rental_guest).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showRentalRoomGuest(rentalHouseInfo);
                        }
                    });
                }

            } else {
                TextView tvAdd = (TextView) holder.getView(R.id.tv_add_rental_room);
                tvAdd.setTextSize(50.0f);
                tvAdd.setTextColor(Color.WHITE);
                tvAdd.setText("+");
                holder.getView(R.id.ll_add_rental_room).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ZApp.getInstance(), RentalRoomRegisterActivity.class);
                        startActivity(intent);
                    }
                });
                // INVISIBLE, not GONE, so the cell keeps its space in the row layout.
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Builds the full-screen popup once and afterwards only swaps in the chosen house with
     * updatas, then centers it on the window's decor view.
     */
    private void showRentalRoomGuest(RentalHouseInfo rentalHouseInfo) {
        if (popupRentalRoomGuest == null) {
            popupRentalRoomGuest = new PopupRentalRoomGuest(this, this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, rentalHouseInfo);
        } else {
            popupRentalRoomGuest.updatas(rentalHouseInfo);
        }

        // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        popupRentalRoomGuest.setFocusable(true);
        View rootview = getWindow().getDecorView();
        // 设置菜单显示的位置
        popupRentalRoomGuest.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }
}
