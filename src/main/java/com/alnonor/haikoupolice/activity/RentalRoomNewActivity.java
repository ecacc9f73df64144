/*
 * Shows the user's rental houses as a list whose last row is always a "+" entry for adding a new
 * house. Each house row shows its street_no_unit label and either a "+" for registering a first
 * guest or the guest count, which opens a popup listing the guests. initDatas fills the list from
 * the cached copy returned by ZApp. onResume then asks NetData for a fresh list, and the success
 * callback rebuilds the rows from ZApp's shared rentalHouseNews field. Every rebuild keeps the
 * trailing null entry, which the adapter draws as the add-house row.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.RentalHouseNew;
import com.alnonor.haikoupolice.bean.RentalRoomGuest;
import com.alnonor.haikoupolice.utils.ZhiNanConstant;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.haikoupolice.view.PopupRentalRoomGuestNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the NetData listener so that the refresh started in onResume reports back to
 * successRentalRoomInfoListNew or errorRentalRoomInfoListNew.
 */
public class RentalRoomNewActivity extends BaseActivity implements NetData.INetRentalRoomInfoListNew {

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
     * Created once in initDatas; updateViews only notifies it, so it must exist before the first
     * refresh callback arrives.
     */
    private MyAdapter myAdapter;

    /**
     * Backing list handed to the adapter; it is mutated in place and always ends with one null
     * entry for the add-house row.
     */
    private List<RentalHouseNew> rentalHouseNews = new ArrayList<>();
    /**
     * Holds only the result of the first ZApp lookup; later refreshes read ZApp's rentalHouseNews
     * field instead.
     */
    private List<RentalHouseNew> houseNews;
    @BindView(R.id.ll_content_host)
    LinearLayout llContentHost;
    /**
     * Created lazily on the first guest-count tap and then reused for other houses through
     * updatas.
     */
    private PopupRentalRoomGuestNew popupRentalRoomGuest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_room);
        // initDatas sets the adapter on lvRentalGuest, so the layout must be in place before it
        // runs.
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The result may be null, for example when nothing is cached yet; that case leaves only
        // the add-house row.
        houseNews = ZApp.getInstance().getRentalRoomHostNew(this, this);
        if (houseNews != null) {
            rentalHouseNews.addAll(houseNews);
        }
        // 末尾的 null 项显示为“添加出租屋”按钮
        rentalHouseNews.add(null);
        // The adapter gets this same list object, so the clear-and-refill in updateViews plus
        // notifyDataSetChanged is enough to redraw.
        myAdapter = new MyAdapter(this, rentalHouseNews, R.layout.item_rental_guest);
        lvRentalGuest.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a registration screen triggers a fresh fetch
        // and, on success, updateViews.
        NetData.getRentalRoomInfoListNew(this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "出租屋登记", "指南");
        //top bar 右边设置图标
        Drawable drawable = getResources().getDrawable(R.drawable.zhinan);
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so the
        // bounds are set to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightTitle.setCompoundDrawables(drawable, null, null, null);

        // Hides the host section so that only the house list is shown.
        llContentHost.setVisibility(View.GONE);
    }

    /**
     * Closes any open guest popup, then rebuilds the rows from ZApp's shared list. For example,
     * two houses give [h1, h2, null], which is three rows. A null shared list gives [null], which
     * is just the "+" row.
     */
    public void updateViews() {
        if (popupRentalRoomGuest != null)
            popupRentalRoomGuest.dismiss();

        if (ZApp.getInstance().rentalHouseNews == null) {
            rentalHouseNews.clear();
            rentalHouseNews.add(null);
            myAdapter.notifyDataSetChanged();
        } else {
            rentalHouseNews.clear();
            rentalHouseNews.addAll(ZApp.getInstance().rentalHouseNews);
            rentalHouseNews.add(null);
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Only the add-host view is handled here; any other id gets only the BaseActivity
        // handling.
        switch (v.getId()) {
            case R.id.ll_add_rental_host://添加房东
                intent = new Intent(this, RentalRoomHostRegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void successRentalRoomInfoListNew() {
        updateViews();
    }

    @Override
    public void errorRentalRoomInfoListNew() {

    }

    /**
     * Binds one row per list entry. A RentalHouseNew entry gets a house row, and the trailing null
     * entry fails the instanceof test and becomes the add-house row.
     */
    class MyAdapter extends UniversalAdapter {

        public MyAdapter(Context mContext, List mDatas, int mLayoutId) {
            super(mContext, mDatas, mLayoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object obj) {
            if (obj instanceof RentalHouseNew) {
                final RentalHouseNew rentalHouseNew = (RentalHouseNew) obj;
                TextView tvAdd = holder.getView(R.id.tv_add_rental_room);
                tvAdd.setTextSize(20);
                // The label joins three fields with underscores, so street "A", number 3 and unit
                // 2 show as "A_3_2".
                tvAdd.setText(rentalHouseNew.getStreet() + "_" + rentalHouseNew.getNo() + "_" + rentalHouseNew.getUnit());
                tvAdd.setTextColor(0xff000000);

                final List<RentalRoomGuest> roomGuests = rentalHouseNew.getRenthouseGuestList();
                // The add-house branch hides this box, so every house row sets it visible again
                // instead of relying on the layout default.
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.VISIBLE);
                TextView tvGuest = holder.getView(R.id.tv_add_rental_guest);
                // If there are no guests, the box shows a large white "+" that opens guest
                // registration. Otherwise it shows the count, so 3 guests show as "3户", and a tap
                // opens the popup.
                if (roomGuests == null || roomGuests.size() == 0) {
                    tvGuest.setTextSize(50);
                    tvGuest.setTextColor(0xffffffff);
                    tvGuest.setText("+");
                    holder.getView(R.id.ll_add_rental_guest).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ZApp.getInstance(), RentalGuestRegisterNewActivity.class);
                            // The id is sent as a String extra here, while the house-detail tap
                            // below sends it with its own type, so each receiving screen must read
                            // it with the matching type.
                            intent.putExtra("renthouseInfoId", rentalHouseNew.getRenthouseInfoId() + "");
                            startActivity(intent);
                        }
                    });
                } else {
                    tvGuest.setTextSize(20);
                    tvGuest.setTextColor(0xff000000);
                    tvGuest.setText(roomGuests.size() + "户");
                    holder.getView(R.id.ll_add_rental_guest).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRentalRoomGuest(rentalHouseNew);
                        }
                    });
                }

                holder.getView(R.id.ll_add_rental_room).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the shared rentalStep and rentalInfo in ZApp before opening
                        // RentalRoom2Activity, so no values from an earlier house are carried into
                        // it.
                        ZApp.getInstance().rentalStep = null;
                        ZApp.getInstance().rentalInfo = null;
                        Intent intent = new Intent(ZApp.getInstance(), RentalRoom2Activity.class);
                        intent.putExtra("renthouseInfoId", rentalHouseNew.getRenthouseInfoId());
                        startActivity(intent);

                    }
                });
            } else {
                // Add-house row: a large white "+" that opens RentalRoom2Activity with no
                // renthouseInfoId extra, after the same reset of shared state.
                TextView tvAdd = holder.getView(R.id.tv_add_rental_room);
                tvAdd.setTextSize(50);
                tvAdd.setTextColor(0xffffffff);
                tvAdd.setText("+");
                holder.getView(R.id.ll_add_rental_room).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZApp.getInstance().rentalStep = null;
                        ZApp.getInstance().rentalInfo = null;
                        Intent intent = new Intent(ZApp.getInstance(), RentalRoom2Activity.class);
                        startActivity(intent);
                    }
                });
                // INVISIBLE rather than GONE keeps the hidden guest box's space in the row.
                holder.getView(R.id.ll_add_rental_guest).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The first call builds the popup for this house; later calls reuse it and swap the house in
     * with updatas. It is then shown centred over the whole window.
     */
    private void showRentalRoomGuest(RentalHouseNew rentalHouseNew) {
        if (popupRentalRoomGuest == null) {
            popupRentalRoomGuest = new PopupRentalRoomGuestNew(this, this, -1, -1, rentalHouseNew);
        } else {
            popupRentalRoomGuest.updatas(rentalHouseNew);
        }
        // Making the popup focusable lets it take key input, such as the back key, while it is
        // shown.
        popupRentalRoomGuest.setFocusable(true);
        View parent = getWindow().getDecorView();
        popupRentalRoomGuest.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void getInstructionBeanData() {
        // Supplies popInstructionBean with the guide entry for the rental-house registration
        // screen.
        popInstructionBean = ZhiNanConstant.getChuZuWuDengJiPopBean();
    }
}
