/*
 * Shows the guests of one hotel room and lets staff check them out or move them to another room.
 * initDatas reads the Room from the "room" intent extra and posts a guest-list request. The parsed
 * RoomListValue is cached in ZApp and filtered by hotelRoomsId into listRoomDetails, which backs
 * MyAdapter. Each row's buttons lead either to checkOut or, through chooseRoom and the
 * PopupChooseRoom confirm button handled in onClick, to switchRoom. On success, both calls set
 * flags on the shown guests and recompute the room status (1 while anyone remains, 0 when empty)
 * in ZApp's hotelInfoValue room list.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.HotelGuestInfo;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.Room;
import com.alnonor.haikoupolice.bean.RoomListValue;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.view.PopupChooseRoom;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RoomDetailActivity extends BaseActivity {
    private ListView lvRoomDetail;
    private MyAdapter myAdapter;
    /**
     * Backing list of the adapter; it is emptied and refilled in place, so MyAdapter keeps the
     * same reference and only needs notifyDataSetChanged.
     */
    private List<HotelGuestInfo> listRoomDetails = new ArrayList<>();
    private PopupChooseRoom popupChooseRoom;
    /**
     * Set by updateViews from the ZApp cache and read again by switchRoom when counting the
     * current room's guests.
     */
    private RoomListValue roomListValue;
    /**
     * Starts as the Room from the intent; checkOut and switchRoom replace it with the entry of the
     * same id in hotelInfoValue's room list, so status changes land in that shared list.
     */
    private Room mRoom;
    /**
     * Guests picked for the current move; chooseRoom replaces its contents each time the popup
     * opens.
     */
    private List<HotelGuestInfo> mSwitchRoomPeoples = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_detail);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The title text size is raised after setTopBarAdd so the "+" is drawn large.
        setTopBarAdd(true, "", "+");
        topRightTitle.setTextSize(30);
        lvRoomDetail = (ListView) findViewById(R.id.lv_room_detail);
        myAdapter = new MyAdapter(RoomDetailActivity.this, listRoomDetails,
                R.layout.item_room_detail);
        lvRoomDetail.setAdapter(myAdapter);
        // Runs after the adapter is attached, because the network callback ends in updateViews,
        // which calls notifyDataSetChanged on myAdapter.
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Without a "room" extra nothing is loaded and the title keeps the empty text from
        // initViews.
        mRoom = getIntent().getParcelableExtra("room");
        if (mRoom != null) {
            setTopBar(true, mRoom.getNum() + "号房间", "+");
            getRoomDetails(mRoom);
        }
    }

    /**
     * @return void
     * @Description 更新数据
     */
    private void updateViews() {
        // Rebuilds the rows from the cached ZApp roomListValue, not from a new request; only the
        // guests of the room whose hotelRoomsId equals mRoom's are kept.
        roomListValue = ZApp.getInstance().roomListValue;
        listRoomDetails.clear();
        for (Room room : roomListValue.getRoomList()) {
            if (room.getHotelRoomsId() == mRoom.getHotelRoomsId()) {
                listRoomDetails.addAll(room.getGuestList());
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * @return void
     * @Description 获取房间信息
     */
    public void getRoomDetails(final Room room) {
        dialogShow("正在获取房间信息...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getRoomGuestList())
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken + "")
                .addParams("fkHotelId", ZApp.getInstance().hotelInfoValue.getHotelOwnerId() + "")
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
                        // The loading dialog is dismissed before parsing, so it closes on both
                        // success and server-side failure.
                        dialogDismiss();
                        MyLog.e(" " + response);
                        Result result = new Gson().fromJson(response, Result.class);
                        if (result.isSuccess()) {
                            ToastUtils.showShortToast("获取房间信息成功！");
                            if (result.getValue() != null) {
                                // The untyped value is turned into a RoomListValue by serializing
                                // it back to JSON and parsing that text with the target class.
                                RoomListValue roomListValue = new Gson().fromJson(new Gson().toJson(result.getValue()), RoomListValue.class);
                                ZApp.getInstance().roomListValue = roomListValue;
                                updateViews();
                            }
                        } else {
                            // Only the first error is shown; its code is mapped to a display
                            // message by ErrorCodeConst.
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Binds one guest per row and wires that guest's switch-room and check-out buttons.
     */
    class MyAdapter extends UniversalAdapter {
        /**
         * @param context        上下文
         * @param entities       数据
         * @param mlayoutResId   item的布局文件
         */
        public MyAdapter(Context context, List entities, int mlayoutResId) {
            super(context, entities, mlayoutResId);
        }
        @Override
        public void convertView(ViewHolder holder, Object item) {
            if (item instanceof HotelGuestInfo){
                final HotelGuestInfo  hotelGuestInfo = (HotelGuestInfo) item;
                // Keeps only the text before the first ASCII comma, or, if there is none, before
                // the first full-width comma; for example "A,B,C" becomes "A" and "A，B" becomes
                // "A".
                String onlineTime = hotelGuestInfo.getOnlineTime();
                if (onlineTime.contains(",")){
                    onlineTime = onlineTime.substring(0,onlineTime.indexOf(","));
                }else if (onlineTime.contains("，")){
                    onlineTime = onlineTime.substring(0,onlineTime.indexOf("，"));
                }
                holder.setTextView(R.id.tv_name, hotelGuestInfo.getName())
                        .setTextView(R.id.tv_online_time, onlineTime)
                        .setTextView(R.id.tv_gender, hotelGuestInfo.getSex());
                // An exchanged guest takes precedence over one marked out. In both cases the
                // buttons are hidden and a status line replaces them.
                if (hotelGuestInfo.isExhangeRoom()){
                    holder.getView(R.id.bt_switch_room).setVisibility(View.GONE);
                    holder.getView(R.id.bt_out_room).setVisibility(View.GONE);
                    holder.getView(R.id.tv_success_room_no).setVisibility(View.VISIBLE);
                    holder.setTextView(R.id.tv_success_room_no,"已成功换房到"+hotelGuestInfo.getExhangeRoomNO()+"号房间");
                }else if (hotelGuestInfo.isOutRoom()){
                    holder.getView(R.id.bt_switch_room).setVisibility(View.GONE);
                    holder.getView(R.id.bt_out_room).setVisibility(View.GONE);
                    holder.getView(R.id.tv_success_room_no).setVisibility(View.VISIBLE);
                    holder.setTextView(R.id.tv_success_room_no,"已成功退房");
                }else {
                    // Visibility is set again in this branch as well, because a recycled row may
                    // still carry the hidden buttons and visible status line of another guest.
                    holder.getView(R.id.tv_success_room_no).setVisibility(View.GONE);
                    holder.getView(R.id.bt_switch_room).setVisibility(View.VISIBLE);
                    holder.getView(R.id.bt_out_room).setVisibility(View.VISIBLE);
                    holder.getView(R.id.bt_switch_room).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The guest is wrapped in a one-element list because chooseRoom works
                            // on a list of guests.
                            List<HotelGuestInfo> list = new ArrayList<>();
                            list.add(hotelGuestInfo);
                            chooseRoom(list);
                        }
                    });
                    holder.getView(R.id.bt_out_room).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkOut(hotelGuestInfo);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Starts ID card recognition in check-in mode, passing this room's id as fkRoomId so
            // the new guest is added to it.
            case R.id.topbar_right_add_guest:
                Intent intent = new Intent(RoomDetailActivity.this,IDCardDetectRecogActivity.class);
                intent.putExtra("hotelCheckin","hotelCheckin");
                intent.putExtra("fkRoomId",mRoom.getHotelRoomsId());
                startActivity(intent);
                break;
            // Both popup cases dereference popupChooseRoom, which chooseRoom creates before the
            // popup is first shown.
            case R.id.bt_confirm:
                Room room = popupChooseRoom.getChooseRoom();
                if (room != null) {
                    // Rooms are compared by number; choosing the guest's own room only shows a
                    // toast, so no request is sent.
                    if (room.getNum().equals(mRoom.getNum())){
                        ToastUtils.showShort(RoomDetailActivity.this, "该旅客目前就在"+mRoom.getNum()+"号房间");
                    }else {
                        switchRoom(room);
                    }
                }else {
                    ToastUtils.showShort(RoomDetailActivity.this, "请选择一间房间");
                }
                break;
            case R.id.bt_cancle:
                popupChooseRoom.clearRooms();
                popupChooseRoom.dismiss();
                break;

        }
    }

    /**
     * @return void
     * @Description 选择退房
     */
    private void checkOut(final HotelGuestInfo hotelGuestInfo) {
        List<Integer> checkOutPeopleIds = new ArrayList<>();
        checkOutPeopleIds.add(hotelGuestInfo.getHotelRoomGuestId());
        dialogShow("正在退房...");
        // List.toString gives "[12]", and stripping the brackets leaves "12". With several ids it
        // would give "12, 15".
        String guestIdsText = checkOutPeopleIds.toString().replace("[", "").replace("]", "");
        OkHttpUtils.post().url(HaiKouPoliceURL.getBatchOffline())
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken + "")
                .addParams("guestIds", guestIdsText + "")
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
                            // If no room in hotelInfoValue matches, mRoom stays the intent's Room
                            // and the status set below changes only that object.
                            for (Room room : ZApp.getInstance().hotelInfoValue.getRoomList()){
                                if (room.getHotelRoomsId() == mRoom.getHotelRoomsId()){
                                    mRoom = room;
                                    break;
                                }
                            }
                            for (HotelGuestInfo people : listRoomDetails){
                                if (hotelGuestInfo.getHotelRoomGuestId()==people.getHotelRoomGuestId()){
                                    people.setOutRoom(true);
                                }
                            }
                            // flag becomes true when any guest is still neither out nor exchanged.
                            // For example, with one guest exchanged, one just checked out and one
                            // left, the status is 1; once the last one leaves it is 0.
                            boolean flag = false;
                            for (HotelGuestInfo people : listRoomDetails){
                                if (!people.isOutRoom()&&!people.isExhangeRoom()){
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag){
                                mRoom.setRoomStatus(1);
                            }else {
                                mRoom.setRoomStatus(0);
                            }
                            // updateViews refills the rows from the cached roomListValue without a
                            // new request.
                            updateViews();
                        } else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * @return void
     * @Description 换房
     */
    private void switchRoom(final Room room) {
        dialogShow("正在换房中...");
        List<Integer> lodgingIds = new ArrayList<>();
        // Guests already exchanged are skipped here, and again when flags are set on success, so
        // nobody is sent or marked twice.
        for (HotelGuestInfo people: mSwitchRoomPeoples){
            if (!people.isExhangeRoom()){
                lodgingIds.add(people.getHotelRoomGuestId());
            }
        }
        String guestIdsText = lodgingIds.toString().replace("[", "").replace("]", "");
        OkHttpUtils.post().url(HaiKouPoliceURL.getBatchExchangeRoom())
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken + "")
                .addParams("hotelOwnerId", ZApp.getInstance().hotelInfoValue.getHotelOwnerId() + "")
                .addParams("dstRoomId", room.getHotelRoomsId() + "")
                .addParams("guestIds", guestIdsText + "")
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
                            int count = 0;
                            // These guest objects come from the adapter rows, so setting the flags
                            // here changes listRoomDetails directly, and notifyDataSetChanged is
                            // enough without updateViews.
                            for (HotelGuestInfo people : mSwitchRoomPeoples){
                                if (!people.isExhangeRoom()){
                                    people.setExhangeRoom(true);
                                    people.setExhangeRoomNO(room.getNum());
                                }
                            }
                            // count is the number of guests in this room that are gone, either
                            // exchanged or checked out, including those just moved.
                            for (HotelGuestInfo people : listRoomDetails){
                                if (people.isExhangeRoom()||people.isOutRoom()){
                                    count++;
                                }
                            }
                            for (Room oom : ZApp.getInstance().hotelInfoValue.getRoomList()){
                                MyLog.e("oom.getHotelRoomsId()==mRoom.getHotelRoomsId()---->"+ oom.getHotelRoomsId()+"=="+mRoom.getHotelRoomsId());
                                if (oom.getHotelRoomsId()==mRoom.getHotelRoomsId()){
                                    mRoom = oom;
                                    for (Room oom1: roomListValue.getRoomList()){
                                        MyLog.e("oom1.getHotelRoomsId()==mRoom.getHotelRoomsId()---->"+ oom1.getHotelRoomsId()+"=="+mRoom.getHotelRoomsId());
                                        if (oom1.getHotelRoomsId()==mRoom.getHotelRoomsId()){
                                            MyLog.e("oom1.getGuestList().size()---->"+oom1.getGuestList().size());
                                            MyLog.e("count----->"+count);
                                             // The source room stays occupied (status 1) while its
                                             // cached guest count exceeds the gone count. For
                                             // example, 3 guests with 2 gone gives 3 - 2 = 1 > 0,
                                             // so status 1; 2 guests with 2 gone gives 0, so
                                             // status 0.
                                             if (oom1.getGuestList().size()-count>0){
                                                 oom.setRoomStatus(1);
                                             }else {
                                                 oom.setRoomStatus(0);
                                             }
                                            break;
                                        }
                                    }
                                    // Stops the scan once the source room has been handled and its
                                    // id is above the destination's. In a list sorted by ascending
                                    // id, the destination has then already been passed and
                                    // updated.
                                    if (oom.getHotelRoomsId()>room.getHotelRoomsId()){
                                        break;
                                    }
                                }
                                // The destination room is marked occupied because the moved guests
                                // are now in it.
                                if (oom.getHotelRoomsId()==room.getHotelRoomsId()){
                                    oom.setRoomStatus(1);
                                    if (oom.getHotelRoomsId()<room.getHotelRoomsId()){
                                        break;
                                    }
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                            // The popup is emptied and closed only after a successful move; on
                            // failure it stays open so another room can be picked.
                            popupChooseRoom.clearRooms();
                            popupChooseRoom.dismiss();
                        } else {
                            com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                            ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                        }
                    }
                });
    }

    /** 
    * @Description 选择房间
    * @param switchRoomPeoples
    * @return void 
    */ 
    private void chooseRoom(List<HotelGuestInfo> switchRoomPeoples) {
        // Clearing first replaces any earlier selection instead of adding to it.
        mSwitchRoomPeoples.clear();
        mSwitchRoomPeoples.addAll(switchRoomPeoples);
        // The popup is created once and reused. clearRooms followed by initRooms reloads its room
        // list each time it opens.
        if (popupChooseRoom == null) {
            popupChooseRoom = new PopupChooseRoom(RoomDetailActivity.this, RoomDetailActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupChooseRoom.clearRooms();
        popupChooseRoom.initRooms();
        popupChooseRoom.setFocusable(true);
        // The decor view is used as the anchor so the full-screen popup is centered over the whole
        // window.
        View parent = getWindow().getDecorView();
        popupChooseRoom.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
