/*
 * Shows a news article in a web view from JSON passed in the launching intent, then builds a row
 * of category radio buttons and a related-items list from a second JSON array in the same intent.
 * Each distinct type name among the related items becomes one equal-width button, and checking a
 * button hands it and the whole parsed list to categoryClicked. Tapping a list item posts a
 * request for that item's detail by id and, on success, replaces the web view content with the
 * returned HTML. A progress dialog is shown before that request and dismissed on error or once the
 * response has been handled.
 */
package com.alnonor.haikoupolice.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.NewsCategoryAdapter;
import com.alnonor.haikoupolice.bean.NewDetailBean;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends NewsBaseActivity {

    @BindView(R.id.tv_news_attachedtitle) TextView tv_news_attachedtitle;
    /**
     * Holds one button per distinct type name; it is emptied and refilled each time
     * setTypeNewsListData runs.
     */
    @BindView(R.id.rg_news_attachedcategory) RadioGroup rg_news_attachedcategory;
    @BindView(R.id.rv_news_attachedlist) RecyclerView rv_news_attachedlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initViews(savedInstanceState);
        // initDatas runs after the layout is set and initViews has run, because it writes into
        // wv_news_detail and fills the radio group.
        initDatas();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTopBar(true, "新闻资讯", null);
        super.initViews(savedInstanceState);
    }

    @Override
    protected void initDatas() {
        String news_data = getIntent().getStringExtra("news_data");
        // Kept in the inherited field rather than a local, so the raw list JSON stays available to
        // the rest of the activity.
        newslist_data = getIntent().getStringExtra("newslist_data");

        // getStringExtra yields null when the extra is absent, and isEmpty treats null like "", so
        // either case shows the toast and also skips building the related list.
        if(TextUtils.isEmpty(news_data))
            ToastUtils.showShortToast("无新闻数据");
        else {
            NewDetailBean newDetailBean = GsonUtil.jsonToBean(news_data, NewDetailBean.class);
            // A null base URL means relative links inside the HTML contents are not resolved
            // against any server.
            wv_news_detail.loadDataWithBaseURL(null, newDetailBean.getContents(), "text/html", "UTF-8", null);
            // Hides the error panel once content is loaded; the null check keeps this from failing
            // when that view is not present.
            if(ll_webview_error != null) ll_webview_error.setVisibility(View.GONE);
            setTypeNewsListData(newslist_data);
        }
    }

    private void setTypeNewsListData(String newslist_data){
        if(!TextUtils.isEmpty(newslist_data)){
            List<NewDetailBean> bannerListData  = GsonUtil.jsonToList(newslist_data, new TypeToken<List<NewDetailBean>>(){}.getType());

            List<String> typeList = new ArrayList<>();
            rg_news_attachedcategory.removeAllViews();
            // Buttons follow first-seen order: types A, B, A give two buttons, A then B. An item
            // whose getType() returns null throws here.
            for(NewDetailBean newDetailbean : bannerListData){
                String name = newDetailbean.getType().getName();
                if(!typeList.contains(name)){
                    typeList.add(name);

                    RadioButton tempButton = new RadioButton(this);
                    // Width 0 with weight 1.0 makes the buttons share the row equally, e.g. three
                    // types each take a third.
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                            0,
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            1.0f);
                    tempButton.setLayoutParams(params);     //将设置好的属性set和Linst到RadioButton中
                    tempButton.setButtonDrawable(android.R.color.transparent); //去掉系统提供的底部图片
                    tempButton.setGravity(Gravity.CENTER);  //设置文字居中
                    tempButton.setPadding(15,15,15,15);

                    tempButton.setText(name);
                    tempButton.setTextSize(14);
                    // A color state list, so the text color follows the button's checked state.
                    tempButton.setTextColor(getResources().getColorStateList(R.color.news_text_selector));

                    TextPaint tp = tempButton.getPaint();
                    tp.setFakeBoldText(true);

                    rg_news_attachedcategory.addView(tempButton);
                    // Every listener captures the same full bannerListData, so categoryClicked
                    // receives all items and must pick out the chosen type itself.
                    tempButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            categoryClicked(buttonView, isChecked, bannerListData);
                        }
                    });
                }
            }

            // The adapter, layout manager and decoration are set up only once; adding the
            // decoration again on a later call would stack the bottom gaps. Later calls reuse the
            // adapter created with the first list.
            if(newsCategoryAdapter == null){
                newsCategoryAdapter = new NewsCategoryAdapter(this, bannerListData);
                rv_news_attachedlist.setLayoutManager(new LinearLayoutManager(this));

                rv_news_attachedlist.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Leaves a 4 px gap below every item.
                        outRect.set(0, 0, 0, 4);
                    }
                });

                newsCategoryAdapter.setOnItemClickListener(new ItemClickListener());
                rv_news_attachedlist.setHasFixedSize(true);
            }

            rv_news_attachedlist.setAdapter(newsCategoryAdapter);
            //默认选中第一个分类
            RadioButton rb = (RadioButton) rg_news_attachedcategory.getChildAt(0);
            // Checking the first button fires its listener, so the first category is passed to
            // categoryClicked straight away; rb is null when the list had no items.
            if (rb != null) rb.setChecked(true);
        }
    }

    private void getNewsDetailData(int id){
        dialogShow("正在请求数据");

        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getNewsDetail())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("id", "" + id)
                .addSign()
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        dialogDismiss();
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                    }
                    @Override
                    public void onResponse(String response, int id)
                    {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "success" key throws JSONException, which lands in the
                            // same server-error toast as a false value.
                            if (jsonObject.getBoolean("success")) {
                                String news_data = jsonObject.getString("value");

                                if(TextUtils.isEmpty(news_data))
                                    ToastUtils.showShortToast("无新闻数据");
                                else {
                                    NewDetailBean newDetailBean = GsonUtil.jsonToBean(news_data, NewDetailBean.class);
                                    wv_news_detail.loadDataWithBaseURL(null, newDetailBean.getContents(), "text/html", "UTF-8", null);
                                    // Only the web view changes; the category buttons and the list
                                    // stay as they were.
                                    if(ll_webview_error != null) ll_webview_error.setVisibility(View.GONE);
                                }
                            }else{
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }finally {
                            dialogDismiss();
                        }
                    }
                });

    }

    public class ItemClickListener implements NewsCategoryAdapter.OnRecyclerViewItemClickListener{
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes categotyList, and that item's id is what the detail request
            // sends.
            NewDetailBean newDetailBean = categotyList.get(position);
            getNewsDetailData(newDetailBean.getId());
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }
}
