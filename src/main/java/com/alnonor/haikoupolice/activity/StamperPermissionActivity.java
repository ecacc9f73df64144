/*
 * Drives the seal-engraving permit screen: each time the screen starts it fetches a
 * comma-separated status string, redraws the steps from it, and sends taps to the matching step
 * screens or to submission. Field 0 of that string is the overall state ("90", "91", "92", or "0"
 * before submission). Fields 1 to 4 flag the company info, seal info, materials and booking steps
 * as "0" or "1". getStatusInfo stores the string in status and copies its fields into ZApp through
 * showStatus. After that it may call getStamperAuditResult, which reads ZApp.StamperStatus, so
 * showStatus must run first. onClick refuses all tiles until status has been loaded at least once.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.AuditResult;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.ZhiNanConstant;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StamperPermissionActivity extends BaseActivity {

    /**
     * Set by showHelpWindow, which builds a new window on each call.
     */
    private PopupWindow popupWindow;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.activity_special_type)
    LinearLayout activity_special_type;
    @BindView(R.id.iv_stamper_info)
    ImageView ivStamperInfo;
    @BindView(R.id.iv_material)
    ImageView ivMaterial;
    @BindView(R.id.iv_see_form)
    ImageView ivSeeForm;
    @BindView(R.id.btn_stamper_commit)
    Button btn_stamper_commit;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.iv_stamper_book_dot)
    ImageView ivStamperBookDot;
    /**
     * Raw status string from the server, null until the first successful fetch; onClick checks it
     * before acting and passes it to every step screen as the "status" extra.
     */
    private String status;
    /**
     * These codes are compared as text against field 0 of status, so SUBMITTED + "" becomes "90".
     */
    protected static final int SUBMITTED = 90;
    protected static final int PASSED = 91;
    protected static final int REJECTED = 92;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamper);

        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "刻章许可", "指南");
        // setCompoundDrawables does not size the drawable, so its bounds are set to the drawable's
        // own minimum size first; without bounds the icon would not show beside the guide title.
        Drawable drawable = getResources().getDrawable(R.drawable.zhinan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRightTitle.setCompoundDrawables(drawable, null, null, null);
        ivStamperInfo.setOnClickListener(this);
        ivMaterial.setOnClickListener(this);
        ivSeeForm.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        ivStamperBookDot.setOnClickListener(this);
        btn_stamper_commit.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate means the status is reloaded whenever the user
        // returns from a step screen, so finished steps show up without a restart.
        getStatusInfo();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the null check, so base-class clicks still work while
        // status is not loaded.
        super.onClick(v);
        if (status == null) {
            ToastUtils.showShortToast("未获取到数据，请重试");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_info:
                Intent companyIntent = new Intent(this, StamperCompanyInfoActivity.class);
                companyIntent.putExtra("status", status);
                startActivity(companyIntent);
                break;
            case R.id.iv_material:
                Intent materialIntent = new Intent(this, StamperMaterialActivity.class);
                materialIntent.putExtra("status", status);
                startActivity(materialIntent);
                break;
            case R.id.iv_stamper_info:
                Intent stamperInfoIntent = new Intent(this, StamperInfoActivity.class);
                stamperInfoIntent.putExtra("status", status);
                startActivity(stamperInfoIntent);
                break;
            case R.id.iv_see_form:
                Intent formIntent = new Intent(this, StamperFormActivity.class);
                formIntent.putExtra("status", status);
                startActivity(formIntent);
                break;
            case R.id.btn_stamper_commit:
                // Expects at least five comma-separated fields. For example, "0,1,1,1,0" falls
                // through the three codes, stops at field 4 being "0" and shows the keep-filling
                // toast, while "0,1,1,1,1" reaches submitData.
                String[] statusArr = status.split(",");
                if (statusArr[0].equals(SUBMITTED + "")) {
                    ToastUtils.showShortToast("已经提交");
                } else if (statusArr[0].equals(PASSED + "")) {
                    ToastUtils.showShortToast("审核已通过");
                } else if (statusArr[0].equals(REJECTED + "")) {
                    // A rejected application may be sent again at once, without checking the
                    // per-step flags.
                    submitData();

                } else if (statusArr[1].equals("0") ||
                        statusArr[2].equals("0") ||
                        statusArr[3].equals("0") ||
                        statusArr[4].equals("0")
                        ) {
                    ToastUtils.showShortToast("请继续完善资料");
                } else submitData();
                break;
            case R.id.iv_stamper_book_dot:
                Intent bookDotIntent = new Intent(this, StamperBookDotActivity.class);
                bookDotIntent.putExtra("status", status);
                startActivity(bookDotIntent);
                break;
            default:
                break;
        }
    }
    /**
     * Reached when field 0 is "92" (resubmission), or when it is neither "90" nor "91" and none of
     * fields 1–4 is "0". The user is identified by the token and user id, and addSign is applied
     * after all the other params are added.
     */
    private void submitData() {
        OkHttpUtils
                .post()
                .url(QPURL.getSubmit())
                .addParams("timestamp", QPURL.timestamp)
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addSign()
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortToast("网络连接错误");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body ends here with no message to the user.
                if (response != null && !TextUtils.isEmpty(response)) {
                    MyLog.e("stamperSubmit", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json!=null&&json.getBoolean("success"))  {
                            ToastUtils.showShortToast("提交成功");
                            // Reloads the status so the button and icons change to the submitted
                            // state.
                            getStatusInfo();
                        } else ToastUtils.showShortToast("提交失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("提交失败,data error");
                    }
                }
            }
        });
    }
    /**
     * Shows a progress dialog, posts the signed user request, and closes the dialog on both error
     * and response. A reply that is not a success leaves status as it was, so on the first load
     * the tiles stay blocked.
     */
    private void getStatusInfo() {
        dialogShow("获取数据中...");
        OkHttpUtils
                .post()
                .url(QPURL.getStamperStatus())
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
                        ToastUtils.showShortToast("网络连接错误");
                        MyLog.e("getMessage--statusInfo" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage--statusInfo" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getBoolean("success")) {
                                status = json.getString("value");
                                // Must come before the checks below, because showStatus is what
                                // writes ZApp.StamperStatus from field 0.
                                showStatus(status);
                                // Only a decided application (passed or rejected) asks for the
                                // audit result; a submitted one just shows the waiting text, and
                                // state "0" leaves tvResult unchanged.
                                if (ZApp.getInstance().StamperStatus.equals("91") || ZApp.getInstance().StamperStatus.equals("92")) {
                                    getStamperAuditResult();
                                } else if (ZApp.getInstance().StamperStatus.equals("90")) {
                                    tvResult.setText("等待警方审核");
                                }
                            } else {
                                ToastUtils.showShortToast("未获取到数据");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }
                    }
                });
    }

    /**
     * Unlike the other two requests, this one sends the current time in milliseconds as its
     * timestamp.
     */
    private void getStamperAuditResult() {
        dialogShow("获取刻章审核结果...");
        // Value in milliseconds from Calendar, sent as a decimal string.
        long timestamp = Calendar.getInstance().getTimeInMillis();
        OkHttpUtils
                .post()
                .url(QPURL.getStamperResult())
                .addParams("clientType", "Android")
                .addParams("timestamp", timestamp + "")
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("userId", ZApp.getInstance().mUserUuid+ "")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the dialog closes and the error is logged; tvResult
                        // keeps its previous text.
                        dialogDismiss();
                        MyLog.e("getMessage--StamperResult" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialogDismiss();
                        MyLog.e("getMessage()--StamperResult" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success")){
                                ToastUtils.showShortToast("获取处理结果成功");
                                Gson gson = new Gson();
                                // Gson parses the whole response, and the JSONObject built from it
                                // decides whether the value block exists.
                                AuditResult auditResult = gson.fromJson(response, AuditResult.class);
                                // With no value object there is no serial number or reason to
                                // show, so only the bare passed or failed text is set.
                                if (jsonObject.isNull("value")){
                                    if(ZApp.getInstance().StamperStatus.equals("91")){
                                        tvResult.setText("审核通过");
                                    }else if (ZApp.getInstance().StamperStatus.equals("92")){
                                        tvResult.setText("审核不通过");
                                    }
                                }else {
                                    if(ZApp.getInstance().StamperStatus.equals("91")){
                                        tvResult.setText("审核通过，您的流水号是："+auditResult.getValue().getSerialNum());
                                    }else if (ZApp.getInstance().StamperStatus.equals("92")){
                                        // Reason and remark are joined with no separator between
                                        // them.
                                        tvResult.setText("审核不通过，理由是："+auditResult.getValue().getReason()+auditResult.getValue().getRemark());
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("data error");
                        }

                    }
                });
    }

    /**
     * Inflates the policy layout and shows it over the whole screen, centered on the root layout,
     * with its close button sent to this activity's onClick.
     */
    private void showHelpWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_stamper_policy, null, false);
        AppCompatImageButton ib_email_popcancle = (AppCompatImageButton) popView.findViewById(R.id.ib_email_popcancle);
        ib_email_popcancle.setOnClickListener(this);
        // Passing true makes the window focusable.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 通过设置背景，才能获取到焦点的显示与隐藏
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(R.style.AnimationPoP);
        // Touches outside the window do not close it, so the close button is the only way out
        // shown here.
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(activity_special_type, Gravity.CENTER, 0, 0);
    }

    /**
     * Copies the five fields into ZApp for other code, then draws the button and step icons. Any
     * submitted state (90, 91 or 92) marks all four steps finished. Otherwise the steps unlock in
     * order, and each tile becomes clickable only once the step before it is "1".
     */
    private void showStatus(String status) {
        String[] statusArr = status.split(",");
        ZApp.getInstance().StamperStatus = statusArr[0];
        ZApp.getInstance().StamperCompanyStatus = statusArr[1];
        ZApp.getInstance().StamperInfoStatus = statusArr[2];
        ZApp.getInstance().StamperMaterialStatus = statusArr[3];
        ZApp.getInstance().StamperBookDotStatus = statusArr[4];
        if (statusArr[0].equals("90")) {
            btn_stamper_commit.setText("已提交");
            btn_stamper_commit.setTextColor(getResources().getColor(R.color.black));
            btn_stamper_commit.setBackgroundResource(R.color.darker_gray);
            ivInfo.setImageResource(R.drawable.ic_stamper_company_info_finish);
            ivStamperInfo.setImageResource(R.drawable.ic_stamper_info_finish);
            ivMaterial.setImageResource(R.drawable.ic_upload_material_finish);
            ivStamperBookDot.setImageResource(R.drawable.ic_book_finish);
            // setOnClickListener also makes the view clickable again, undoing any
            // setClickable(false) left from an earlier unsubmitted draw.
            ivSeeForm.setOnClickListener(this);
        } else if (statusArr[0].equals("91")) {
            btn_stamper_commit.setText("已通过");
            btn_stamper_commit.setTextColor(getResources().getColor(R.color.selector_black_white_textcolor));
            ivInfo.setImageResource(R.drawable.ic_stamper_company_info_finish);
            ivStamperInfo.setImageResource(R.drawable.ic_stamper_info_finish);
            ivMaterial.setImageResource(R.drawable.ic_upload_material_finish);
            ivStamperBookDot.setImageResource(R.drawable.ic_book_finish);
            ivSeeForm.setOnClickListener(this);
        } else if (statusArr[0].equals("92")) {
            btn_stamper_commit.setText("重新提交");
            btn_stamper_commit.setTextColor(getResources().getColor(R.color.selector_black_white_textcolor));

            ivInfo.setImageResource(R.drawable.ic_stamper_company_info_finish);
            ivStamperInfo.setImageResource(R.drawable.ic_stamper_info_finish);
            ivMaterial.setImageResource(R.drawable.ic_upload_material_finish);
            ivStamperBookDot.setImageResource(R.drawable.ic_book_finish);
            ivSeeForm.setOnClickListener(this);
        } else {
            // For state "0" the button is enabled-looking only when all four steps are "1"; any
            // "0" step paints it grey, matching the check in onClick.
            if (statusArr[0].equals("0")) {
                btn_stamper_commit.setText("提交申请");
                btn_stamper_commit.setTextColor(getResources().getColor(R.color.selector_black_white_textcolor));
                btn_stamper_commit.setBackgroundResource(R.drawable.button_bg_selector);
                if (statusArr[1].equals("0") ||
                        statusArr[2].equals("0") ||
                        statusArr[3].equals("0") ||
                        statusArr[4].equals("0")
                        ) {
                    // 按钮变灰
                    btn_stamper_commit.setTextColor(getResources().getColor(R.color.black));
                    btn_stamper_commit.setBackgroundResource(R.color.darker_gray);
                }
            }
            // Example "0,1,1,0,0": company and seal info show finished, materials shows unfinished
            // but clickable, and booking and form stay disabled.
            if (statusArr[1].equals("0")) {
                ivInfo.setImageResource(R.drawable.ic_stamper_company_info_unfinish);
                ivStamperInfo.setClickable(false);
                ivMaterial.setClickable(false);
                ivStamperBookDot.setClickable(false);
                ivSeeForm.setClickable(false);
            } else if (statusArr[1].equals("1")) {
                ivInfo.setImageResource(R.drawable.ic_stamper_company_info_finish);
                if (statusArr[2].equals("0")) {
                    ivStamperInfo.setImageResource(R.drawable.ic_stamper_info_unfinish);
                    ivStamperInfo.setClickable(true);
                    ivMaterial.setClickable(false);
                    ivStamperBookDot.setClickable(false);
                    ivSeeForm.setClickable(false);
                } else if (statusArr[2].equals("1")) {
                    ivStamperInfo.setClickable(true);
                    ivMaterial.setClickable(true);
                    ivSeeForm.setClickable(false);
                    ivStamperBookDot.setClickable(false);
                    ivStamperInfo.setImageResource(R.drawable.ic_stamper_info_finish);
                    if (statusArr[3].equals("0")) {
                        ivMaterial.setImageResource(R.drawable.ic_upload_material_unfinish);
                        ivStamperBookDot.setClickable(false);
                        ivSeeForm.setClickable(false);
                    } else if (statusArr[3].equals("1")) {
                        ivMaterial.setImageResource(R.drawable.ic_upload_material_finish);
                        ivStamperBookDot.setClickable(true);
                        ivSeeForm.setClickable(false);
                        if (statusArr[4].equals("0")) {
                            ivStamperBookDot.setImageResource(R.drawable.ic_book_unfinish);
                        } else if (statusArr[4].equals("1")) {
                            ivStamperBookDot.setImageResource(R.drawable.ic_book_finish);
                            // The form preview unlocks only when every earlier step is done.
                            ivSeeForm.setClickable(true);
                        }
                    }
                }
            }

        }
    }


    @Override
    protected void getInstructionBeanData() {
        // Fills the inherited popInstructionBean with this permit's guide content, which backs the
        // top bar's guide entry.
        popInstructionBean = ZhiNanConstant.getKeZhangXuKePopBean();
    }
}
