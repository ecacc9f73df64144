/*
 * Lists the user's pending appointments and opens the matching business screen when one is tapped.
 * initViews sets the title and posts a signed query with the user id, client type and timestamp.
 * On a success reply, Gson parses the body into groups that each hold rows. Only rows with
 * schedule 91 and a non-empty department name become Schedule objects in scheduleInfoList. With no
 * such rows, the empty-state text replaces the scroll view. Otherwise a RecyclerView shows them
 * through an adapter that reports clicks back to this activity, which maps functionKind to a
 * target activity.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.AppointManageAdapter;
import com.alnonor.haikoupolice.bean.HttpResult;
import com.alnonor.haikoupolice.bean.Schedule;
import com.alnonor.haikoupolice.bean.ScheduleQueryRows;
import com.alnonor.haikoupolice.bean.ScheduleQueryValue;
import com.alnonor.haikoupolice.decoration.ScheduleProgressDecoration;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointManageActivity extends BaseActivity implements AppointManageAdapter.onItemClickListener {

    @BindView(R.id.rv_appoint)
    RecyclerView rvAppoint;
    /**
     * Holds only the filtered rows, in group order and then row order. It is null until the first
     * successful reply.
     */
    private ArrayList<Schedule> scheduleInfoList;
    @BindView(R.id.sv_appoint)
    ScrollView svAppoint;
    @BindView(R.id.tv_appoint)
    TextView tvAppoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_manage);

        // The request starts from initViews, so onCreate does not call initDatas, and each
        // creation of the activity queries again.
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "预约管理", null);

        getAppointManage();
    }

    /**
     * 预约管理信息获取
     */
    private void getAppointManage() {
        OkHttpUtils.post()
                .url(QPURL.QuerySchedule())
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("clientType", "Android")
                .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String message = e.getMessage();
                        // Errors are only logged: no toast is shown, and the views keep the
                        // visibility set in the layout.
                        MyLog.e("getMessage-->", message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e("getMessage-->", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The "success" flag is read with org.json before Gson is used, and a
                            // missing flag throws into the catch below.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                ToastUtils.showShortToast("获取进度成功");
                                // The raw response string is passed on and parsed a second time,
                                // this time by Gson into typed beans.
                                showAllPushNotification(response);
                            } else {
                                ToastUtils.showShortToast("获取进度失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showAllPushNotification(String response) {
        Gson gson = new Gson();
        //这个是有数组的
        HttpResult<ArrayList<ScheduleQueryValue>> httpResult = gson.fromJson(response, new TypeToken<HttpResult<ArrayList<ScheduleQueryValue>>>() {
        }.getType());
        final ArrayList<ScheduleQueryValue> scheduleQueryList = httpResult.getValue();
        // This line only logs the first group's first department name, or "null List" when there
        // is no group or that group has no rows.
        MyLog.e("getMessage-->", (scheduleQueryList.isEmpty() || scheduleQueryList.get(0).getRows().isEmpty() ? "null List" : scheduleQueryList.get(0).getRows().get(0).getDepartName()));
        // A new list is built on each call, so a later reply replaces the earlier items instead of
        // adding to them.
        scheduleInfoList = new ArrayList<Schedule>();
        for (int i = 0; i < scheduleQueryList.size(); i++) {
            if (!scheduleQueryList.get(i).getRows().isEmpty()) {
                for (int j = 0; j < scheduleQueryList.get(i).getRows().size(); j++) {
                    // A row is kept only when its schedule is exactly 91 and its department name
                    // is not empty. For example, rows with schedules 91, 90 and 91 and names "A",
                    // "B" and "" yield only the first.
                    if (scheduleQueryList.get(i).getRows().get(j).getSchedule() == 91 && !scheduleQueryList.get(i).getRows().get(j).getDepartName().equals("")) {
                        // Most fields come from the row, but the type and the second name argument
                        // come from the enclosing group.
                        Schedule schedule = new Schedule(scheduleQueryList.get(i).getRows().get(j).getId(), scheduleQueryList.get(i).getType(), scheduleQueryList.get(i).getRows().get(j).getDepartName(), scheduleQueryList.get(i).getRows().get(j).getSchedule(), scheduleQueryList.get(i).getRows().get(j).getAuditDate(), scheduleQueryList.get(i).getRows().get(j).getRemark(), scheduleQueryList.get(i).getRows().get(j).getReason(), scheduleQueryList.get(i).getRows().get(j).getDealTimeName(), scheduleQueryList.get(i).getRows().get(j).getName(), scheduleQueryList.get(i).getName(), scheduleQueryList.get(i).getRows().get(j).getDealDate(), scheduleQueryList.get(i).getRows().get(j).getAppointNum(), scheduleQueryList.get(i).getRows().get(j).getSerialNum(), scheduleQueryList.get(i).getRows().get(j).getFunctionKind(), scheduleQueryList.get(i).getRows().get(j).getFirTypeId());
                        scheduleInfoList.add(schedule);
                    }
                }
            }
        }
        // This empty case also covers a reply with no groups or with only empty groups.
        if (scheduleInfoList.isEmpty()) {
            tvAppoint.setVisibility(View.VISIBLE);
            svAppoint.setVisibility(View.GONE);
        } else {
            tvAppoint.setVisibility(View.GONE);
            svAppoint.setVisibility(View.VISIBLE);
            rvAppoint.setLayoutManager(new LinearLayoutManager(this));
            // The adapter works on the same scheduleInfoList instance built above.
            AppointManageAdapter appointManageAdapter = new AppointManageAdapter(AppointManageActivity.this, scheduleInfoList);
            rvAppoint.setAdapter(appointManageAdapter);
            rvAppoint.addItemDecoration(new ScheduleProgressDecoration(this, 1));
            //监听
            appointManageAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * 点击事件跳转
     *
     * @param functionKind
     */
    @Override
    public void onItemClick(int functionKind, int id) {
        // Only values 0 to 5 act. Any other functionKind does nothing, and only case 5 uses the
        // id.
        switch (functionKind) {
            case 0:
                //居住证
                startActivity(new Intent(AppointManageActivity.this, JuZhuZhengActivity.class));
                break;
            case 1:
                //居住证延期
                startActivity(new Intent(AppointManageActivity.this, ResidenceExtendActivity.class));
                break;
            case 2:
                //图章刻制
                startActivity(new Intent(AppointManageActivity.this, StamperPermissionActivity.class));
                break;
            case 3:
                //流动人口
                startActivity(new Intent(AppointManageActivity.this, FloatPopulationActivity.class));
                break;
            case 4:
                //住宿指旅店
                startActivity(new Intent(AppointManageActivity.this, HotelActivity.class));
                break;
            case 5:
                // The intent uses ZApp.getInstance() as its context and passes the id as the int
                // extra "renthouseInfoId".
                Intent intent = new Intent(ZApp.getInstance(), RentalRoom2Activity.class);
                intent.putExtra("renthouseInfoId", id);
                startActivity(intent);
                break;
        }
    }
}
