/*
 * Shows one letter that arrives as JSON in the Intent and lets the user rate its reply with a star
 * bar, then post that rating. Each time the activity starts, initDatas reads the "letterdata"
 * extra and refreshDetailView fills the views. refreshDetailView also stores the letter id and
 * sets isPingjiaed, and savePingjia later reads both, together with the current star mark and
 * reason text, to build its POST. The "isanswer" extra picks between two layouts: the replied one
 * shows the reply and allows rating, and the unreplied one hides the reply section and the button.
 * A successful save closes the activity.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.LetterListBean;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.view.StarBar;

import java.util.Calendar;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterDetailActivity extends BaseActivity {
    @BindView(R.id.tv_letter_title)
    TextView tv_letter_title;
    @BindView(R.id.tv_letter_time)
    TextView tv_letter_time;
    @BindView(R.id.tv_letter_category)
    TextView tv_letter_category;
    @BindView(R.id.tv_letter_contents)
    TextView tv_letter_contents;
    @BindView(R.id.letter_reply_contents)
    TextView letter_reply_contents;
    @BindView(R.id.tv_pingjia_reason)
    TextView tv_pingjia_reason;
    @BindView(R.id.starBar)
    StarBar starBar;

    @BindView(R.id.btn_submit)
    Button btn_submit;
    @BindView(R.id.tv_letter_replytitle)
    TextView tv_letter_replytitle;
    @BindView(R.id.ll_container_reply)
    LinearLayout ll_container_reply;
    @BindView(R.id.tv_star_num)
    TextView tv_star_num;
    @BindArray(R.array.email_category)
    String[] categoryArr;


    /**
     * Set only in refreshDetailView, when the letter already carries a reply evaluation;
     * savePingjia checks it to refuse a second submission.
     */
    public boolean isPingjiaed ;//是否评价过此信件

    /**
     * Taken from the parsed bean and sent as "id" in the save request.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_detail);
        initViews(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate means the views are refilled from the same Intent
        // extra each time the activity comes back to the foreground.
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true,"详情",null);
        // Five stars is the starting mark until a saved evaluation replaces it in
        // refreshDetailView.
        starBar.setStarMark(5.0f);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // Mirrors the mark in the label, so a mark of 3.5 shows "3.5 星".
                tv_star_num.setText(mark+" 星");
            }
        });
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        String letterdata = getIntent().getStringExtra("letterdata");
        // An absent or empty extra leaves the views as laid out and only shows a toast.
        if (!StringUtils.isEmpty(letterdata)) {
            refreshDetailView(letterdata);
        }else  ToastUtils.showShortToast("未获取到数据");
    }

    @Override
    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        // Only btn_submit is handled here; any other id falls through to BaseActivity.
        switch (v.getId()){
            case R.id.btn_submit:// 提交评价
                savePingjia();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    //获取了数据，刷新显示
    private void refreshDetailView(String letterdata) {
        // Turns the JSON back into a bean; the list screen builds this JSON with
        // GsonUtil.objectToJson.
        LetterListBean letterListBean = GsonUtil.jsonToBean(letterdata, LetterListBean.class);
        id = letterListBean.getId();
        tv_letter_title.setText(letterListBean.getSubject());
        try {
            // Category 1 maps to categoryArr[0]. An out-of-range category throws, is caught, and
            // leaves the category text as laid out.
            tv_letter_category.setText(categoryArr[letterListBean.getCategory()-1]);// 按数组的从0开始，而类型是从1开始
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is concatenated into a string for the empty check, then converted with
        // Long.valueOf and formatted as a millisecond timestamp by the sdf field from the base
        // class.
        tv_letter_time.setText(StringUtils.isEmpty(""+letterListBean.getCreateDate())?"":sdf.format(Long.valueOf(letterListBean.getCreateDate())));
        tv_letter_contents.setText(letterListBean.getContents());

        // The flag comes from the list screen; 0, the default when it is missing, takes the
        // unreplied branch.
        if(getIntent().getIntExtra("isanswer",0)==1){//已回复

            letter_reply_contents.setText(letterListBean.getReplyContents());
            btn_submit.setEnabled(true);
            if(!StringUtils.isEmpty(letterListBean.getReplyEvaluate())){//已评价过，评星评价 只显示，不可点
                // replyEvaluate is parsed with Float.valueOf, so it has to be numeric text such as
                // "4.0", which gives four stars.
                starBar.setStarMark(Float.valueOf(letterListBean.getReplyEvaluate()));
                tv_pingjia_reason.setText(letterListBean.getEvaluateReason());
                isPingjiaed = true;
                // Hiding the button and setting isPingjiaed together keep an already rated letter
                // from being submitted again.
                btn_submit.setVisibility(View.GONE);
            }
        }else{//未回复

            tv_letter_replytitle.setText("待回复");
            ll_container_reply.setVisibility(View.GONE);
            btn_submit.setEnabled(false);
            btn_submit.setVisibility(View.GONE);
        }
    }

    //保存信件评价
    private void savePingjia() {
       // Letters rated before never reach the server again; the user only gets a toast.
       if(isPingjiaed){//已评价过，评星评价 只显示，不可点
           ToastUtils.showShortToast("您已评价过此内容");
       }else{
           dialogShow("正在保存...");
           // Posts to getSavePingjia the timestamp, the client type, the token and user id from
           // ZApp, the letter id, the current star mark and the reason text. addSign comes after
           // every parameter has been added.
           OkHttpUtils.post()
                   .url(ServerConnManager.getInstance().getSavePingjia)
                   .addParams("timestamp",""+Calendar.getInstance().getTimeInMillis() )//时间戳
                   .addParams("clientType","Android")
                   .addParams("token",ZApp.getInstance().mToken)
                   .addParams("userId",""+ZApp.getInstance().mUserUuid)
                   .addParams("id",id+"")//信件id
                   .addParams("replyEvaluate",starBar.getStarMark()+"")
                   .addParams("evaluateReason",tv_pingjia_reason.getText().toString())
                   .addSign()
                   .build()
                   .execute(new com.alnonor.haikoupolice.okhttp.callback.StringCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           // On a network failure the progress dialog is closed before the error
                           // toast.
                           dialogDismiss();
                           ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                       }

                       @Override
                       public void onResponse(String response, int id) {
                           try {
                               JSONObject jsonObject = new JSONObject(response);
                               // Only a true "success" closes the screen. A false value shows the
                               // server error, and a body without the key or not in JSON throws
                               // JSONException, which is caught below.
                               if (jsonObject.getBoolean("success")) {//success
                                   ToastUtils.showShortToast("提交成功");
                                   finish();
                               }else {
                                   ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                               ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                           } finally {
                               // Runs for every parsed outcome, including after finish(), so the
                               // dialog never stays open.
                               dialogDismiss();
                           }
                       }
                   });
       }
    }
}
