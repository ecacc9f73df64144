/*
 * Shows the signed-in user's progress schedule list. onCreateView binds views with Butter Knife
 * and sets the title. Each onResume first shows and clears any pending message held in ZApp, then
 * posts a signed query with the user id and a timestamp. A successful JSON reply is parsed by
 * showAllPushNotification into HttpResult groups and flattened into one Schedule per row. These
 * rows are either shown in a RecyclerView with a progress decoration or replaced by the tvResult
 * message when no rows exist.
 */
package com.alnonor.haikoupolice.frag;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.ProgressScheduleAdapter;
import com.alnonor.haikoupolice.bean.HttpResult;
import com.alnonor.haikoupolice.bean.Schedule;
import com.alnonor.haikoupolice.bean.ScheduleQueryValue;
import com.alnonor.haikoupolice.decoration.ScheduleProgressDecoration;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressFragment extends BaseFragment implements ProgressScheduleAdapter.onItemClickListener {
    @BindView(R.id.topbar_center_title)
    TextView tvTitle;

    @BindView(R.id.sv)
    ScrollView sv;

    @BindView(R.id.tv_result)
    TextView tvResult;

    /**
     * Rebuilt from scratch on each successful response, holding one entry per row across all
     * groups.
     */
    private ArrayList<Schedule> scheduleInfoList;
    private String APPFUNCTIONID="appfunctionid";
    private Unbinder unbinder;
    /**
     * Kept so the previous decoration can be removed before a new one is added; without that,
     * every resume would stack another decoration on the list.
     */
    private ScheduleProgressDecoration progressDecoration;

    @BindView(R.id.rv)
    RecyclerView rv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View progressView = inflater.inflate(R.layout.fragment_progress, container, false);
        // Binding must happen before initView, which writes to tvTitle.
        unbinder = ButterKnife.bind(this, progressView);
        initView(progressView);
        initDatas();
        return progressView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so a network reply that arrives later finds sv
        // or rv null, which the checks in showAllPushNotification rely on.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        tvTitle.setText("查询进度");
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        getArguments();
        // messageType flags a pending message; it is reset after showing so each message's dialog
        // appears once.
        if (ZApp.getInstance().messageType){
            new AlertDialog.Builder(getActivity())
                    .setTitle(ZApp.getInstance().header)
                    .setMessage(ZApp.getInstance().body)
                    .setPositiveButton("确定",null)
                    .show();
            ZApp.getInstance().messageType = false;
        }
        // Runs on every resume, so the list is reloaded each time the page comes back.
        OkHttpUtils
                .post()
                .url(QPURL.QuerySchedule())
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("clientType", "Android")
                .addParams("timestamp", Calendar.getInstance().getTimeInMillis() + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage-->",e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        MyLog.e("getMessage-->", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean; that is caught and only logged. A false value leaves the
                            // screen unchanged.
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                showAllPushNotification(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void showAllPushNotification(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic type so Gson can build an ArrayList of
        // ScheduleQueryValue inside HttpResult.
        HttpResult<ArrayList<ScheduleQueryValue>> allResult = gson.fromJson(response, new TypeToken<HttpResult<ArrayList<ScheduleQueryValue>>>() {}.getType());
        ArrayList<ScheduleQueryValue> scheduleQueryList = allResult.getValue();
        scheduleInfoList = new ArrayList<>();
        // Flattens groups into rows: e.g. two groups with 3 and 0 rows yield 3 Schedule items,
        // each carrying its group's type and name beside the row's own fields.
        for (int i = 0; i < scheduleQueryList.size(); i++) {
if(!scheduleQueryList.get(i).getRows().isEmpty()){
    for (int j = 0; j < scheduleQueryList.get(i).getRows().size(); j++) {
        // Argument order must match the Schedule constructor; the group type is second and the
        // group name tenth, the rest come from the row.
        Schedule scheduleInfo = new Schedule(scheduleQueryList.get(i).getRows().get(j).getId(),
                scheduleQueryList.get(i).getType(),
                scheduleQueryList.get(i).getRows().get(j).getDepartName(),
                scheduleQueryList.get(i).getRows().get(j).getSchedule(),
                scheduleQueryList.get(i).getRows().get(j).getAuditDate(),
                scheduleQueryList.get(i).getRows().get(j).getRemark(),
                scheduleQueryList.get(i).getRows().get(j).getReason(),
                scheduleQueryList.get(i).getRows().get(j).getDealTimeName(),
                scheduleQueryList.get(i).getRows().get(j).getName(),
                scheduleQueryList.get(i).getName(),
                scheduleQueryList.get(i).getRows().get(j).getDealDate(),
                scheduleQueryList.get(i).getRows().get(j).getAppointNum(),
                scheduleQueryList.get(i).getRows().get(j).getSerialNum(),
                scheduleQueryList.get(i).getRows().get(j).getFunctionKind(),
                scheduleQueryList.get(i).getRows().get(j).getFirTypeId());
        scheduleInfoList.add(scheduleInfo);
    }
}
        }
        // With no rows the scroll view is hidden and the tvResult message is shown; the check on
        // sv skips UI work once views are unbound.
        if(scheduleInfoList.isEmpty()){
            if(sv!=null){
                sv.setVisibility(View.GONE);
                tvResult.setVisibility(View.VISIBLE);
            }
        }else{
            if(sv!=null&&rv!=null){
                tvResult.setVisibility(View.GONE);
                sv.setVisibility(View.VISIBLE);
                // A fresh layout manager and adapter are set each time, replacing any earlier
                // list.
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                ProgressScheduleAdapter progressScheduleAdapter = new ProgressScheduleAdapter(getActivity(), scheduleInfoList);
                rv.setAdapter(progressScheduleAdapter);
                if (progressDecoration != null) {
                    rv.removeItemDecoration(progressDecoration);
                }
                progressDecoration = new ScheduleProgressDecoration(getActivity(), LinearLayoutManager.VERTICAL);
                rv.addItemDecoration(progressDecoration);
            }

        }

    }

    /**
     * Required by the adapter's listener interface; clicks are ignored here.
     */
    @Override
    public void onItemClick(int position, String orderDetails, int functionKind, int firTypeId) {

    }
}
