/*
 * Fetches the user's letters, filtered by the "type" and "isanswer" extras, and shows them in a
 * RecyclerView. Tapping a letter opens LetterDetailActivity with that letter as JSON plus the same
 * isanswer flag. initDatas runs on every onStart, so the list reloads when the user comes back
 * from the detail screen. handleLetterListData replaces letterList on each load but creates the
 * adapter, layout manager and item spacing only once, then reuses that adapter on later loads.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.AnswerLetterListAdapter;
import com.alnonor.haikoupolice.bean.LetterListBean;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信件列表，点击进入详情
 */

public class LetterListActivity extends  BaseActivity {

    /**
     * Created on the first non-empty response and reused after that.
     */
    private  AnswerLetterListAdapter answerLetterListAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Replaced whole on each response. The click listener reads this field at tap time, so
     * positions refer to the latest data.
     */
    List<LetterListBean> letterList = new ArrayList<>();
    /**
     * Stored so a tapped item can pass the same flag on to the detail screen.
     */
    private int isanswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_list);
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true,"列表",null);
    }

    @Override
    protected void initDatas() {
        // Both extras default to 0 when the caller did not set them.
        int type = getIntent().getIntExtra("type",0);
        isanswer = getIntent().getIntExtra("isanswer",0);
        dialogShow("请求数据中...");
        // Posts to getHistoryLetter the timestamp, client type, token, type and user id, and sends
        // isanswer under the "replyContents" key. addSign comes after every parameter.
        OkHttpUtils.post()
                .url(ServerConnManager.getInstance().getHistoryLetter)
                .addParams("timestamp",""+System.currentTimeMillis() )//时间戳
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token",""+ZApp.getInstance().mToken)
                .addParams("type",""+type)
                .addParams("userId",""+ZApp.getInstance().mUserUuid)
                .addParams("replyContents",""+isanswer)
                .addSign()
                .build()
                .execute(new com.alnonor.haikoupolice.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        dialogDismiss();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Logs the raw response body before parsing it.
                        MyLog.e(TAG,response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {//success
                                // "value" holds the letter array as a JSON string. A missing key
                                // throws JSONException, which is caught and shown as a network
                                // error.
                                String value = jsonObject.getString("value");
                                handleLetterListData(value);
                            }else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                        } finally {
                            dialogDismiss();
                        }
                    }
                });

    }

    private void handleLetterListData(String value) {
        // An empty value hides the list but leaves any existing adapter and its data untouched.
        if (StringUtils.isEmpty(value)) {
            ToastUtils.showShortToast("没有相关数据");
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            // The TypeToken keeps the generic element type so Gson builds LetterListBean objects.
            letterList = GsonUtil.jsonToList(value, new TypeToken<List<LetterListBean>>(){}.getType());
            // One-time setup: listener, layout manager, spacing and adapter are attached only on
            // the first load.
            if(answerLetterListAdapter ==null){
                answerLetterListAdapter = new AnswerLetterListAdapter(getApplicationContext(), letterList);
                answerLetterListAdapter.setOnItemClickListener(new AnswerLetterListAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {//点击进入详情
                        // Reads the field at tap time, so the letter matches the list the adapter
                        // is showing.
                        LetterListBean letterListBean = letterList.get(position);
                        String letterListBeanJson = GsonUtil.objectToJson(letterListBean);
                        Intent intent = new Intent(LetterListActivity.this,LetterDetailActivity.class);
                        intent.putExtra("letterdata",letterListBeanJson);
                        intent.putExtra("isanswer",isanswer);
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
                // 使用RecyclerView
                recyclerView.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示 类似于listview
                // Each item gets a 2-pixel bottom offset, and that gap acts as the divider between
                // rows.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {//可以设置分割线
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        outRect.set(0, 0, 0, 2);
                    }
                });
                recyclerView.setAdapter(answerLetterListAdapter);
                recyclerView.setHasFixedSize(true);// 设置内容大小固定，不用每次计算具体宽高
            }
            // setList hands the adapter the new list, and attaching the adapter again makes the
            // RecyclerView lay its rows out again from that list.
            answerLetterListAdapter.setList(letterList);
            recyclerView.setAdapter(answerLetterListAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // No view on this screen is handled here; every click goes to BaseActivity.
        super.onClick(v);
    }
}
