/*
 * Shows and edits the current user's list of seal records, then leads on to the materials screen.
 * Two flags on the ZApp singleton drive the screen. StamperStatus "90" or "91" locks editing, and
 * StamperInfoStatus "1" causes existing data to load. onResume sets which controls are enabled and
 * may call getCompanyInfo, which fetches the list into stamperSeal; refreshStamperInfo then
 * rebuilds the RecyclerView, whose row clicks come back through onItemClick. Adding and editing
 * both open the same popup layout and post to the save endpoint, then reload the list; an edit
 * first deletes the old record, found by its adapter position.
 */
package com.alnonor.haikoupolice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.StamperInfoAdapter;
import com.alnonor.haikoupolice.bean.Stamper;
import com.alnonor.haikoupolice.bean.StamperSeal;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.im.tool.UTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StamperInfoActivity extends SwipeBackActivity implements StamperInfoAdapter.onDealItemClickListener {

    /**
     * Holds the activity itself; showInfoPopView casts it back to Activity to reach the window's
     * decor view.
     */
    private Context mContext;
    /**
     * Reused for whichever form popup was opened last, add or edit; the confirm and cancel
     * handlers and modifyStamperInfo's success callback all dismiss this field, not a local.
     */
    private PopupWindow popupWindow;
    /**
     * Kept as a field so the date picker callback in addStamperInfo can write the picked date into
     * the add form; showInfoPopView declares a local of the same name that hides it.
     */
    private EditText etStamperDate;
    /**
     * Status codes are compared as strings against ZApp.StamperStatus, e.g. "90" for SUBMITTED.
     * RESJECTED is not used in this class.
     */
    protected static final int SUBMITTED = 90;
    protected static final int PASSED = 91;
    protected static final int RESJECTED = 92;
    /**
     * Seal list from the last successful load, null until then; onItemClick and deleteFromServer
     * index into it with adapter positions, so it must be the same list the current adapter was
     * built from.
     */
    private ArrayList<StamperSeal> stamperSeal;
    /**
     * Raw "status" extra from the launching intent; onClick checks only its first comma-separated
     * part, and Next passes it on unchanged to StamperMaterialActivity.
     */
    private String status;
    @BindView(R.id.tv_stamper)
    TextView tvStamper;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.btnNext)
    Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamper_info);
        this.mContext = this;
        // Only reads the intent here; no data is loaded in onCreate, because onResume runs right
        // after it and does the loading.
        status = getIntent().getStringExtra("status");

        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Submitted or passed: the card and Next are disabled and greyed, but the list is still
        // fetched so the seals can be viewed read-only.
        if (ZApp.getInstance().StamperStatus.equals(String.valueOf(SUBMITTED))
                || ZApp.getInstance().StamperStatus.equals(String.valueOf(PASSED))) {
            cardView.setEnabled(false);
            btnNext.setEnabled(false);
            btnNext.setTextColor(getResources().getColor(R.color.text_gray));
            getCompanyInfo();

        } else {
            // Not locked: data is fetched only when StamperInfoStatus is "1"; otherwise the list
            // stays hidden until an add succeeds and triggers a reload.
            if (ZApp.getInstance().StamperInfoStatus.equals("1")) {//完善
                getCompanyInfo();
            }
            cardView.setEnabled(true);
            btnNext.setEnabled(true);
        }

        if (ZApp.getInstance().StamperInfoStatus.equals("1")) {
            setEdgeTrackingEnabled(3);
        } else {
            setEdgeTrackingEnabled(1);
        }

        if (ZApp.getInstance().StamperStatus.equals(String.valueOf(SUBMITTED))
                || ZApp.getInstance().StamperStatus.equals(String.valueOf(PASSED))) {
            btnNext.setEnabled(false);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registers this activity as the click listener for both the card and Next, so their
        // clicks go to onClick below.
        super.initViews(savedInstanceState);
        setTopBar(true, "刻章信息", null);
        cardView.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
    }

    /**
     * Shows a progress dialog and posts timestamp, client type, token and user id, signed by
     * addSign. On success the whole response is parsed with Gson into Stamper, its seal list
     * replaces stamperSeal, and the list is rebuilt. A network error or success=false disables the
     * card and Next. Malformed JSON only shows a toast and leaves the views as they are.
     */
    private void getCompanyInfo() {
        dialogShow("获取印章信息中...");
        OkHttpUtils
                .post()
                .url(QPURL.getStamperInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage--getStamperInfo" + e.getMessage());
                        ToastUtils.showShortToast("网络连接错误");
                        // Stays disabled until a later onResume re-enables the controls in an
                        // unlocked state.
                        refreshViewEnable(false);

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        MyLog.e("getMessage--getStamperInfo" + response);
                        dialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {

                                Gson gson = new Gson();
                                Stamper stamper = gson.fromJson(response, Stamper.class);
                                // The list and the adapter built from it in refreshStamperInfo are
                                // replaced together, so positions from the new adapter match this
                                // list.
                                stamperSeal = stamper.getValue().getSealList();

                                refreshStamperInfo();
                            } else {
                                ToastUtils.showShortToast("未获取到数据");
                                refreshViewEnable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }

                    }
                });
    }

    /**
     * Shared by getCompanyInfo's failure paths to turn the card and Next off together.
     */
    private void refreshViewEnable(boolean enable) {
        cardView.setEnabled(enable);
        btnNext.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext://material
                // The RecyclerView becomes visible only in refreshStamperInfo, after a successful
                // load. A success with zero seals therefore still passes this check.
                if (rv.getVisibility()==View.VISIBLE){
                    Intent intent = new Intent(StamperInfoActivity.this, StamperMaterialActivity.class);
                    intent.putExtra("status", status);
                    startActivity(intent);
                    // Finishing here means Back from the materials screen does not return to this
                    // one.
                    finish();
                }else {
                    ToastUtils.showShortToast("请添加印章信息");
                }

                break;
            case R.id.cardView:
                // Only the part before the first comma is compared: for example "90,1" splits to
                // "90" and blocks adding. A null extra skips this check, and addStamperInfo still
                // checks the global StamperStatus.
                if (status != null && status.split(",")[0].equals("90")) {
                    ToastUtils.showShortToast("已经提交无法添加");
                } else {
                    addStamperInfo(v);
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }


    /**
     * Opens the add form centred over the clicked card. The confirm button checks the trimmed
     * date, name and handler in that order and shows a toast for the first one that is empty. Only
     * when all three are filled does it close the form and call saveStamperInfo.
     */
    private void addStamperInfo(View v) {

        if (ZApp.getInstance().StamperStatus.equals(String.valueOf(SUBMITTED)) || ZApp.getInstance().StamperStatus.equals(String.valueOf(PASSED))) {
            ToastUtils.showShortToast("已提交，无法添加");
            return;
        }
        View popuWindowView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_stamper_info, null);
        etStamperDate = (EditText) popuWindowView.findViewById(R.id.et_stamper_date);
        ImageView ivStamperDate = (ImageView) popuWindowView.findViewById(R.id.iv_stamper_date);
        ImageView iv_stamperpop_cancl = (ImageView) popuWindowView.findViewById(R.id.iv_stamperpop_cancl);
        EditText etStamperName = (EditText) popuWindowView.findViewById(R.id.et_stamper_name);
        EditText etHandler = (EditText) popuWindowView.findViewById(R.id.et_handler);
        Button btn = (Button) popuWindowView.findViewById(R.id.btn);

        // The fourth argument makes the popup focusable, so its EditTexts can take keyboard input.
        popupWindow = new PopupWindow(popuWindowView,
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
        //设置要显示的位置
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stamperDate = etStamperDate.getText().toString().trim();
                String stamperName = etStamperName.getText().toString().trim();
                String handler = etHandler.getText().toString().trim();
                if (TextUtils.isEmpty(stamperDate)) {
                    ToastUtils.showShortToast("日期不能为空");
                } else if (TextUtils.isEmpty(stamperName)) {
                    ToastUtils.showShortToast("印章名称不能为空");
                } else if (TextUtils.isEmpty(handler)) {
                    ToastUtils.showShortToast("经办人不能为空");
                } else {
                    popupWindow.dismiss();
                    saveStamperInfo(stamperDate, stamperName, handler);

                }
            }
        });
        iv_stamperpop_cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ivStamperDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a second popup holding the DatePicker, centred over the form.
                // Calendar.MONTH counts from zero, so the current month is passed as month + 1:
                // March gives 2, which becomes 3. The picked date string goes as-is into the
                // form's date field, and the picker popup closes.
                View dateView = LayoutInflater.from(popupWindow.getContentView().getContext()).inflate(R.layout.pop_window_date, null);
                DatePicker dp = (DatePicker) dateView.findViewById(R.id.dp);
                PopupWindow datePopupWindow = new PopupWindow(dateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                datePopupWindow.setTouchable(true);
                //设置要显示的位置
                datePopupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 10, 10);
                Calendar c = Calendar.getInstance();

                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);

                //初始化
                dp.setDate(year, month + 1);
                dp.setMode(DPMode.SINGLE);
                dp.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        etStamperDate.setText(date);
                        datePopupWindow.dismiss();
                    }
                });
            }
        });


    }

    /**
     * Posts seal name, date text, operator and user id. Success shows a toast, pauses the current
     * thread 500 ms and then reloads the list through getCompanyInfo. success=false or unparsable
     * JSON only shows a toast. The progress dialog is dismissed in every callback.
     */
    private void saveStamperInfo(String stamperDate, String stamperName, String handler) {
        dialogShow("上传中...");
        OkHttpUtils
                .post()
                .url(QPURL.saveStamperInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("sealName", stamperName)
                .addParams("carvingSealDate", stamperDate)
                .addParams("operator", handler)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage--addStamperInfo" + e.getMessage());
                        ToastUtils.showShortToast("网络连接错误,请检查网络");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage--addStamperInfo" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                int value = jsonObject.getInt("value");
                                ToastUtils.showShortToast("上传成功");
                                try {
                                    new Thread();
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getCompanyInfo();
                            } else {
                                ToastUtils.showShortToast("上传失败,请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("上传失败,请重试");
                        }
                    }
                });

    }

    /**
     * A new adapter and layout manager are created on every load. The third argument is false
     * when StamperStatus is submitted or passed.
     */
    private void refreshStamperInfo() {
        // Showing the RecyclerView here is what lets Next proceed in onClick.
        rv.setVisibility(View.VISIBLE);
        StamperInfoAdapter stamperInfoAdapter = new StamperInfoAdapter(stamperSeal, mContext, !ZApp.getInstance().StamperStatus.equals(String.valueOf(SUBMITTED)) && !ZApp.getInstance().StamperStatus.equals(String.valueOf(PASSED)));
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(stamperInfoAdapter);
        // Registered after the adapter is set, so row and delete clicks reach onItemClick below.
        stamperInfoAdapter.setOnDealItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.rl:
                showInfoPopView(stamperSeal.get(position), position);
                break;
            case R.id.iv_delete:
                ToastUtils.showShortToast(position + "");
                deleteFromServer(position,true);
                break;
        }
    }

    /**
     * Reuses the add layout with a new title and fields filled from the seal. carvingSealDate is
     * read as an epoch-millisecond string, so Long.valueOf throws NumberFormatException if it is
     * not numeric. The date icon gets no listener in this popup.
     */
    private void showInfoPopView(StamperSeal stamperSeal, int position) {
        final String sealName = stamperSeal.getSealName();
        final String createDate = stamperSeal.getCarvingSealDate();
        final String creator = stamperSeal.getOperator();

        View popuWindowView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_stamper_info, null);
        final TextView tv_addstamper_title = (TextView) popuWindowView.findViewById(R.id.tv_addstamper_title);
        final Button btn = (Button) popuWindowView.findViewById(R.id.btn);
        tv_addstamper_title.setText("刻章信息");
        final EditText etStamperDate = (EditText) popuWindowView.findViewById(R.id.et_stamper_date);
        etStamperDate.setText(UTime.FORMAT_SHORT.format(new Date(Long.valueOf(createDate))));
        final EditText etStamperName = (EditText) popuWindowView.findViewById(R.id.et_stamper_name);
        etStamperName.setText(sealName);
        final EditText etHandler = (EditText) popuWindowView.findViewById(R.id.et_handler);
        etHandler.setText(creator);
        popupWindow = new PopupWindow(popuWindowView,
                                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
        //设置要显示的位置
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        ImageView iv_stamperpop_cancl = (ImageView) popuWindowView.findViewById(R.id.iv_stamperpop_cancl);
        iv_stamperpop_cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not locked, the untrimmed texts are compared with the originals, the date
                // being reformatted the same way. If all three match, the popup just closes. Any
                // difference, for example the handler changed from "A" to "B", goes to
                // modifyStamperInfo.
                if (ZApp.getInstance().StamperStatus.equals(String.valueOf(SUBMITTED))
                        || ZApp.getInstance().StamperStatus.equals(String.valueOf(PASSED))) {
                    ToastUtils.showShortToast("已提交，无法修改");
                } else {
                    String time1 = etStamperDate.getText().toString();
                    String name = etStamperName.getText().toString();
                    String handler = etHandler.getText().toString();

                    if (time1.equals(UTime.FORMAT_SHORT.format(new Date(Long.valueOf(createDate)))) && handler.equals(creator) && name.equals(sealName)) {
                        ToastUtils.showShortToast("no change");
                        popupWindow.dismiss();
                    } else {
                        modifyStamperInfo(time1, name, handler, position);
                        popupWindow.dismiss();
                    }
                }
            }
        });

    }

    /**
     * An edit is done as a delete followed by a new save. deleteFromServer is called with isDelete
     * false, so it skips the pause, and the save request goes out right after without waiting for
     * the delete's response. Unlike saveStamperInfo, no progress dialog is shown. On success the
     * popup is dismissed, the thread pauses 500 ms and the list is reloaded.
     */
    private void modifyStamperInfo(String stamperDate, String stamperName, String handler, int position) {
        deleteFromServer(position,false);

        OkHttpUtils
                .post()
                .url(QPURL.saveStamperInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("sealName", stamperName)
                .addParams("carvingSealDate", stamperDate)
                .addParams("operator", handler)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage--addStamper" + e.getMessage());
                        ToastUtils.showShortToast("网络连接错误,请检查网络");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--addStamper" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                int value = jsonObject.getInt("value");
                                ToastUtils.showShortToast("上传成功");
                                popupWindow.dismiss();
                                try {
                                    new Thread();
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                getCompanyInfo();

                            } else {
                                ToastUtils.showShortToast("上传失败,请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("上传失败,请重试");
                        }
                    }
                });
    }

    /**
     * Refuses in the submitted or passed states. Otherwise it posts the id of the seal at position
     * in stamperSeal. Success shows a toast and, only when isDelete is true, pauses 500 ms;
     * success=false shows nothing. Network or JSON errors show a failure toast.
     */
    private void deleteFromServer(int position,boolean isDelete) {
        if (ZApp.getInstance().StamperStatus.equals(String.valueOf(SUBMITTED)) || ZApp.getInstance().StamperStatus.equals(String.valueOf(PASSED))) {
            ToastUtils.showShortToast("已提交，无法删除");
            return;
        }
        StamperSeal stamperSeal1 = stamperSeal.get(position);
        OkHttpUtils
                .post()
                .url(QPURL.deleteStamperInfo())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", "Android")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("id", stamperSeal1.getId() + "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.e("getMessage--deleteStamperInfo" + e.getMessage());
                        ToastUtils.showShortToast("删除失败");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("getMessage--deleteStamperInfo" + response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null) {
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        ToastUtils.showShortToast("删除成功");

                                        if (isDelete){
                                            try {
                                                new Thread();
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showShortToast("删除失败");
                            }
                        }

                    }
                });
    }


    /**
     * Swipe navigation: super runs first, then the next screen starts. Unlike Next, no status
     * extra is passed and this activity is not finished.
     */
    @Override
    public void toRight() {
        super.toRight();
        startActivity(new Intent(this, StamperMaterialActivity.class));
    }

    @Override
    public void toLeft() {
        // Swiping the other way opens the company-info screen, with the same pattern as toRight.
        super.toLeft();
        startActivity(new Intent(this, StamperCompanyInfoActivity.class));
    }


}
