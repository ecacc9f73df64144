/*
 * Shows a small-hotel owner's hotel card and a grid of its rooms, and lets the user add a range of
 * room numbers or delete selected rooms through two popups that post to the server. Hotel data
 * lives on the ZApp singleton: onResume reads it, and every NetData.getHotelInfo refresh reports
 * back through successHotelInfo or errorHotelInfo. On success, updateViews fills the card and then
 * calls initDatas, which copies the room list into the adapter and sizes the grid container. Add
 * and delete requests each trigger that refresh when they succeed, and the isDelRoom flag marks a
 * refresh that follows a delete. Until a room list exists only the "add hotel" panel shows, and
 * tapping it opens owner registration.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.HotelInfoValue;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.Room;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.DisplayUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.ZhiNanConstant;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.haikoupolice.view.PopupAddRoom;
import com.alnonor.haikoupolice.view.PopupDelRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class HotelActivity extends BaseActivity implements NetData.INetHotelInfo {

    @BindView(R.id.ll_add_hotel)
    LinearLayout llAddHotel;
    @BindView(R.id.ll_content_hotel)
    LinearLayout llContentHotel;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.gv_room)
    GridView gvRoom;
    @BindView(R.id.bt_add_room_number)
    Button btAddRoomNumber;
    @BindView(R.id.bt_del_room_number)
    Button btDelRoomNumber;
    private List<Room> roomNumbers;
    private MyAdapter myAdapter;
    private PopupAddRoom popupAddRoom;
    private PopupDelRoom popupDelRoom;
    private HotelInfoValue hotelInfoValue;
    /**
     * mTopTime throttles the "no more rooms" toast at the bottom and mBottomTime the "at top"
     * toast; each toast shows at most once per 3000 ms.
     */
    private long mTopTime = System.currentTimeMillis();
    private long mBottomTime = System.currentTimeMillis();
    @BindView(R.id.sv)
    ScrollView sv;
    /**
     * Set true after a successful delete and cleared by the next hotel-info callback, whether it
     * succeeds or fails.
     */
    private boolean isDelRoom;
    @BindView(R.id.ll_container_room)
    LinearLayout llContainerRoom;
    /**
     * Used only to delay popupDelRoom.initRooms; being single-threaded, repeated taps on delete
     * queue their delays one after another.
     */
    private ExecutorService singleThreadExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        initViews(savedInstanceState);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a task still in its 100 ms sleep; the InterruptedException is
        // caught, so that task never posts initRooms after the activity is gone.
        singleThreadExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "小旅馆", "指南");
        Drawable drawable = getResources().getDrawable(R.drawable.zhinan);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size to show the guide icon left of the top-right title.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightTitle.setCompoundDrawables(drawable,null,null,null);
        llAddHotel.setOnClickListener(this);
        // Start in the "no hotel" state; updateViews swaps the two panels once a room list is
        // present.
        llAddHotel.setVisibility(View.VISIBLE);
        llContentHotel.setVisibility(View.GONE);
        btAddRoomNumber.setOnClickListener(this);
        btDelRoomNumber.setOnClickListener(this);
        // One-element arrays let the anonymous listener change flags that must be final locals.
        final boolean[] isBottom = new boolean[1];
        final boolean[] isTop = {false};
        gvRoom.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // scrollState 0 is SCROLL_STATE_IDLE, so the toast fires when a scroll stops at an
                // edge; with a toast at t=0, a stop at t=2000 shows nothing, while one at t=3500
                // shows it and resets the timestamp.
                if (isBottom[0] && scrollState == 0) {
                    if (System.currentTimeMillis() - mTopTime > 3000) {
                        ToastUtils.showShort(HotelActivity.this, "已经没有更多房间！");
                        mTopTime = System.currentTimeMillis();
                    }
                }
                if (isTop[0] && scrollState == 0) {
                    if (System.currentTimeMillis() - mBottomTime > 3000) {
                        ToastUtils.showShort(HotelActivity.this, "已经至顶！");
                        mBottomTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 15 rooms with first visible 10 and 5 visible gives 10+5==15, so bottom;
                // when every room fits on screen, both flags are true.
                isBottom[0] = (firstVisibleItem + visibleItemCount == totalItemCount);
                isTop[0] = (firstVisibleItem == 0);
            }
        });
        roomNumbers = new ArrayList<>();
        myAdapter = new MyAdapter(HotelActivity.this, roomNumbers, R.layout.item_room_number_tv);
        gvRoom.setAdapter(myAdapter);
        // setEmptyView only toggles visibility, so the empty layout is first added to the grid's
        // parent; it shows while roomNumbers is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_room, null);
        ViewGroup parentView = (ViewGroup) gvRoom.getParent();
        parentView.addView(emptyView);
        gvRoom.setEmptyView(emptyView);
        // The grid sits inside the ScrollView; while a finger is down the ScrollView is told not
        // to intercept, so the grid scrolls itself, and ACTION_UP releases that. Returning false
        // leaves normal grid handling intact.
        gvRoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sv.requestDisallowInterceptTouchEvent(false);
                } else {
                    sv.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


    }

    /**
     * 重写此方法接收Intent，使单例Activity适用
     *
     * @param intent Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent tagged "from" OwenrRegisterActivity triggers a refresh here; any other
        // intent relies on onResume.
        if ("OwenrRegisterActivity".equals(intent.getStringExtra("from"))) {
            NetData.getHotelInfo(this, this);//申请成功返回主页，加载主页请求网络
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When ZApp returns null, only initDatas runs, so the card stays hidden and the grid
        // reflects whatever ZApp.getInstance().hotelInfoValue currently holds.
        hotelInfoValue = ZApp.getInstance().getHotelInfoValue(this, this);
        if (hotelInfoValue != null) {
            updateViews();
        } else {
            initDatas();
        }
    }

    @Override
    protected void initDatas() throws NullPointerException {
        super.initDatas();
        // Looked up again in case binding left it null, since its layout params are changed below.
        if (llContainerRoom == null) {
            llContainerRoom = (LinearLayout) findViewById(R.id.ll_container_room);
        }
        ViewGroup.LayoutParams lp;
        lp = llContainerRoom.getLayoutParams();
        // Rows of five rooms, rounded up; defaults to 3 with no room list. Example: 7 rooms gives
        // 7%5=2, so 7/5+1=2 rows; 10 rooms gives 2 rows; 0 rooms gives 0.
        int lineNum = 3;
        if (ZApp.getInstance().hotelInfoValue != null && ZApp.getInstance().hotelInfoValue.getRoomList() != null) {
            if (ZApp.getInstance().hotelInfoValue.getRoomList().size() % 5 > 0) {
                lineNum = ZApp.getInstance().hotelInfoValue.getRoomList().size() / 5 + 1;
            } else {
                lineNum = ZApp.getInstance().hotelInfoValue.getRoomList().size() / 5;
            }
        }
        float height = 209.5f;
        // 209.5dp fits three rows and each missing row removes 60dp: 2 rows give 149.5dp and 1 row
        // gives 89.5dp. Zero rows and more than three keep 209.5dp, so longer lists scroll inside
        // the grid.
        if (lineNum < 3 && lineNum > 0) {
            height = height - (3 - lineNum) * 60;
        }
        lp.height = DisplayUtil.dip2px(HotelActivity.this, height);
        llContainerRoom.setLayoutParams(lp);

        // roomNumbers is the adapter's own list, so it is refilled in place and then
        // notifyDataSetChanged redraws the grid.
        roomNumbers.clear();
        if (ZApp.getInstance().hotelInfoValue != null && ZApp.getInstance().hotelInfoValue.getRoomList() != null) {
            roomNumbers.addAll(ZApp.getInstance().hotelInfoValue.getRoomList());
        }

        myAdapter.notifyDataSetChanged();
        // An already created delete popup rebuilds its room choices from the new data.
        if (popupDelRoom != null) {
            popupDelRoom.initRooms();
        }
    }

    private void updateViews() {
        hotelInfoValue = ZApp.getInstance().hotelInfoValue;
        // The card is filled only when a room list exists, but initDatas runs either way.
        if (ZApp.getInstance().hotelInfoValue != null && ZApp.getInstance().hotelInfoValue.getRoomList() != null) {
            llAddHotel.setVisibility(View.GONE);
            llContentHotel.setVisibility(View.VISIBLE);
            tvUserName.setText(ZApp.getInstance().hotelInfoValue.getName());
            tvAddress.setText(ZApp.getInstance().hotelInfoValue.getAddress());
            tvPhone.setText(ZApp.getInstance().hotelInfoValue.getPhone());
        }
        initDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_add_hotel:
                Intent intent = new Intent(this, OwenrRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_add_room_number:
                showAddRoom();
                break;
            case R.id.bt_del_room_number:
                showDelRoom();
                break;
            case R.id.bt_confirm_add_room:
                // The popup's start and end numbers are sent as a range together with the hotel
                // owner id held by ZApp.
                saveRoomNum("" + ZApp.getInstance().hotelInfoValue.getHotelOwnerId(), popupAddRoom.getStartNum(), popupAddRoom.getEndNum());
                break;
            case R.id.bt_cancle_add_room:
                // Clearing before dismissing makes the next opening of the popup start empty.
                popupAddRoom.clearRoom();
                popupAddRoom.dismiss();
                break;
            case R.id.bt_cancle_del:
                popupDelRoom.clearRooms();
                popupDelRoom.dismiss();
                break;
            case R.id.bt_confirm_del:
                // Room numbers are used for the confirmation text; the room ids are fetched only
                // once the user confirms.
                List<String> roomNos = popupDelRoom.getDelRoomsNo();
                MyLog.e(roomNos.toString());
                showDelRoomDialog(roomNos);
                break;
        }
    }

    private void saveRoomNum(String fkHotelId, String startRoomNum, String endRoomNum) {
        // The progress dialog is dismissed in both the error and the response callbacks.
        dialogShow("正在添加房间...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getSaveRoomNum())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("fkHotelId", "" + fkHotelId)
                .addParams("startRoomNum", startRoomNum)
                .addParams("endRoomNum", endRoomNum)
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
                        dialogDismiss();
                        MyLog.e(" " + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("添加房间号码成功！");
                            // This refresh returns through successHotelInfo, which rebuilds the
                            // grid with the new rooms.
                            NetData.getHotelInfo(HotelActivity.this, HotelActivity.this);//添加房间重新请求网络
                            popupAddRoom.clearRoom();
                            popupAddRoom.dismiss();
                        } else {
                            // On failure only the first error is shown, with its code mapped
                            // through ErrorCodeConst.
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }

    private void showDelRoom() {
        if (popupDelRoom == null) {
            popupDelRoom = new PopupDelRoom(this, this, -1, -1);
        }
        popupDelRoom.setFocusable(true);
        View parent = getWindow().getDecorView();
        popupDelRoom.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The popup's rooms are loaded 100 ms after it is shown, posted back to the UI thread with
        // runOnUiThread.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            popupDelRoom.initRooms();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showDelRoomDialog(final List<String> roomNos) {
        // An empty selection only shows a toast and sends nothing.
        if (roomNos != null && roomNos.size() == 0) {
            ToastUtils.showShort(ZApp.getInstance(), "请选择要删除的房间号");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(HotelActivity.this);
            builder.setTitle("房间号删除提示");
            // The list is shown through its toString, for example "[101, 102]".
            builder.setMessage("确定删除房间号：" + roomNos + "吗？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<String> roomIds = popupDelRoom.getDelRoomsId();
                    delRoomNum(roomIds);
                }
            });
            builder.show();
        }
    }

    private void delRoomNum(List<String> roomIds) {
        dialogShow("正在删除房间...");
        // List.toString gives "[a, b]"; stripping the brackets leaves "a, b". For example, ids 12
        // and 15 become "12, 15".
        String roomIdsStr = roomIds.toString().replace("[", "").replace("]", "");
        OkHttpUtils.post().url(HaiKouPoliceURL.getBatchDelRoom())
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", "" + ZApp.getInstance().mToken)
                .addParams("roomIds", roomIdsStr)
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
                        dialogDismiss();
                        MyLog.e(" " + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("成功删除房间！");
                            // Set before the refresh so that successHotelInfo knows this refresh
                            // follows a delete.
                            isDelRoom = true;
                            NetData.getHotelInfo(HotelActivity.this, HotelActivity.this);//删除房间重新请求网络
                        } else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }

    private void showAddRoom() {
        if (popupAddRoom == null) {
            popupAddRoom = new PopupAddRoom(this, this, -1, -1);
        }
        popupAddRoom.setFocusable(true);
        View parent = getWindow().getDecorView();
        popupAddRoom.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void successHotelInfo() {
        // After a delete-triggered refresh the flag is reset, so later refreshes take the plain
        // updateViews path.
        if (isDelRoom) {
            isDelRoom = false;
            if (popupAddRoom != null) {
                popupDelRoom.initRooms();
            }
            updateViews();
        } else {
            updateViews();
        }
    }

    @Override
    public void errorHotelInfo() {
        // A failed refresh only clears the flag; the views keep their previous data.
        if (isDelRoom) {
            isDelRoom = false;
        }
    }

    /**
     * Binds each Room to a round label. Status 1 shows red and opens RoomDetailActivity with the
     * Room. Any other status shows grey and opens ID card recognition with the hotelCheckin marker
     * and the room id.
     */
    class MyAdapter extends UniversalAdapter {

        public MyAdapter(Context context, List list, int layoutId) {

            super(context, list, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object o) {
            TextView tvRoom = holder.getView(R.id.tv_room_number);
            // Items that are not Room leave the recycled view as it was.
            if (o instanceof Room) {
                final Room room = (Room) o;
                tvRoom.setText(room.getNum());
                if (1 == (room.getRoomStatus())) {
                    tvRoom.setBackgroundResource(R.drawable.selector_oval_red_bg);
                    tvRoom.setTextColor(getResources().getColor(R.color.txt_fffefc));
                    tvRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HotelActivity.this, RoomDetailActivity.class);
                            intent.putExtra("room", room);
                            startActivity(intent);
                        }
                    });
                } else {
                    tvRoom.setBackgroundResource(R.drawable.bound_oval);
                    tvRoom.setTextColor(getResources().getColor(R.color.txt_666666));
                    tvRoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HotelActivity.this, IDCardDetectRecogActivity.class);
                            intent.putExtra("hotelCheckin","hotelCheckin");
                            intent.putExtra("fkRoomId",room.getHotelRoomsId());
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void getInstructionBeanData() {
        // Supplies the guide content behind the top-right "指南" title.
        popInstructionBean = ZhiNanConstant.getLvGuanYeXuKePopBean();
    }
}
