/*
 * Shows one police-tip item and lists related items below it. initDatas renders the item from the
 * news_data extra as HTML in the inherited web view and stores the newslist_data extra. It then
 * calls getPoliceRemindTypeList, and only when that request succeeds does setTypeNewsListData
 * build one tab per category and attach the list of items parsed from newslist_data. Checking a
 * tab goes to the inherited categoryClicked, and tapping a row goes through ItemClickListener to
 * getNewsDetailData, which posts the row's id and reloads the web view with the returned content.
 * newslist_data, newsTypesList, categotyList and newsCategoryAdapter are inherited state that
 * these steps share.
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
import com.alnonor.haikoupolice.bean.NewsType;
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

/**
 * Description: 警方提示详情
 */
public class PoliceRemindDetailActivity extends NewsBaseActivity {
    @BindView(R.id.tv_news_attachedtitle)
    TextView tv_news_attachedtitle;

    /**
     * Holds one RadioButton per category; setTypeNewsListData empties it before adding, so a
     * repeated call does not duplicate tabs.
     */
    @BindView(R.id.rg_news_attachedcategory)
    RadioGroup rg_news_attachedcategory;

    /**
     * Shows the items parsed from newslist_data; its layout manager, row spacing and click
     * listener are attached only when the adapter is first created.
     */
    @BindView(R.id.rv_news_attachedlist)
    RecyclerView rv_news_attachedlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDatas, which writes into the web view and fills the
        // radio group and list of this screen.
        setContentView(R.layout.activity_police_remind_detail);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTopBar(true, "警方提示", null);
        super.initViews(savedInstanceState);

    }

    @Override
    protected void initDatas() {
        // Only news_data is checked here; newslist_data is stored even when empty, and
        // setTypeNewsListData then skips all tab and list setup.
        String news_data = getIntent().getStringExtra("news_data");
        newslist_data = getIntent().getStringExtra("newslist_data");
        // With no item data the category request is never made, so no tabs or list appear.
        if (TextUtils.isEmpty(news_data)) {
            ToastUtils.showShortToast("无新闻数据");
        } else {
            final NewDetailBean newDetailBean = GsonUtil.jsonToBean(news_data, NewDetailBean.class);
            // The contents string is rendered directly as text/html in UTF-8; with a null base
            // URL, relative links in it have no base to resolve against.
            wv_news_detail.loadDataWithBaseURL(null, newDetailBean.getContents(), "text/html", "UTF-8", null);
            if (ll_webview_error != null) {
                ll_webview_error.setVisibility(View.GONE);
            }
            // The tabs are built only after this asynchronous request succeeds, and by then
            // newslist_data has already been stored above.
            getPoliceRemindTypeList();
        }
    }

    /**
     * Parses the item list once and shares that one list with every tab's listener and, on the
     * first call only, with the adapter. A later call rebuilds the tabs around its new list but
     * keeps the adapter from the first call, because the adapter is built only while
     * newsCategoryAdapter is null.
     */
    private void setTypeNewsListData(String newslist_data) {
        if (!TextUtils.isEmpty(newslist_data)) {
            final List<NewDetailBean> bannerListData = GsonUtil.jsonToList(newslist_data,
                    new TypeToken<List<NewDetailBean>>() {
                    }.getType());
            List<String> mItemCategoryListData = new ArrayList<>();
            String name;
            rg_news_attachedcategory.removeAllViews();
            RadioGroup.LayoutParams params;
            for (NewsType newsType : newsTypesList) {
                name = newsType.getName();
                //创建使用的RadioButton实例
                RadioButton tempButton = new RadioButton(this);
                //这里是定义显示文字的权重，如果你想要设定整个LinearLayout的值，可以另设一个LinearLayout.LayoutParams来设定Height和Width属性。
                params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                // Width 0 with weight 1.0 splits the row evenly: with four categories each tab
                // gets a quarter of the group's width.
                tempButton.setLayoutParams(params);// 这里会把你设定好的排列方式传递给Button
                // A transparent button drawable hides the radio circle so only the text shows, and
                // news_text_selector colours that text by checked state.
                tempButton.setButtonDrawable(android.R.color.transparent);
                tempButton.setGravity(Gravity.CENTER);
                // Padding is in raw pixels, while setTextSize(14) below is in scaled pixels (sp).
                tempButton.setPadding(15, 15, 15, 15);// 文字距离四个方向的像素值
                tempButton.setText(name);// 为RadioButton定义文字
                tempButton.setTextSize(14);// 设定文字大小
                tempButton.setTextColor(getResources().getColorStateList(R.color.news_text_selector));
                TextPaint tp = tempButton.getPaint();
                tp.setFakeBoldText(true); // 设置是否是粗体
                rg_news_attachedcategory.addView(tempButton);
                // The listener is attached before the first tab is checked further down, so that
                // initial selection also reaches categoryClicked with the shared item list.
                tempButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        categoryClicked(buttonView, isChecked, bannerListData);
                    }
                });
            }
            if (newsCategoryAdapter == null) {
                newsCategoryAdapter = new NewsCategoryAdapter(this, bannerListData);
                rv_news_attachedlist.setLayoutManager(new LinearLayoutManager(this));
                rv_news_attachedlist.addItemDecoration(new RecyclerView.ItemDecoration() {

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Leaves a 4-pixel gap below every row.
                        outRect.set(0, 0, 0, 4);
                    }
                });
                newsCategoryAdapter.setOnItemClickListener(new ItemClickListener());
                rv_news_attachedlist.setHasFixedSize(true);
            }
            // Set on every call, but the adapter instance is always the one built on the first
            // call.
            rv_news_attachedlist.setAdapter(newsCategoryAdapter);
            // Checking the first tab selects a default category; with an empty newsTypesList there
            // is no child, rb is null and nothing is selected.
            RadioButton rb = (RadioButton) rg_news_attachedcategory.getChildAt(0);
            if (rb != null) {
                rb.setChecked(true);
            }
        }
    }

    /**
     * Handles taps on list rows; long presses do nothing.
     */
    public class ItemClickListener implements NewsCategoryAdapter.OnRecyclerViewItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // The position is looked up in the inherited categotyList rather than in the list the
            // adapter was built with, and that entry's id is what gets fetched.
            NewDetailBean newDetailBean = categotyList.get(position);
            getNewsDetailData(newDetailBean.getId());
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * Posts the item id together with the client type, the session token and the current time in
     * milliseconds, then replaces the web view's content with the returned item on success. The
     * progress dialog shown first is dismissed on every outcome: in onError directly, and in
     * onResponse through finally.
     */
    private void getNewsDetailData(final int id) {
        dialogShow("正在请求数据");
        OkHttpUtils.post().url(HaiKouPoliceURL.getPoliceRemindDetail())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addParams("id", "" + id)
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A body that is not valid JSON, or that lacks success or value,
                            // throws JSONException and shows the server-error toast; success false
                            // shows the same toast.
                            if (jsonObject.getBoolean("success")) {
                                String news_data = jsonObject.getString("value");
                                if (TextUtils.isEmpty(news_data)) {
                                    ToastUtils.showShortToast("无新闻数据");
                                } else {
                                    final NewDetailBean newDetailBean = GsonUtil.jsonToBean(news_data, NewDetailBean.class);
                                    wv_news_detail.loadDataWithBaseURL(null, newDetailBean.getContents(), "text/html", "UTF-8", null);
                                    if (ll_webview_error != null) {
                                        ll_webview_error.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        } finally {
                            dialogDismiss();
                        }
                    }
                });
    }

    /**
     * Fetches the category list with the same common parameters as getNewsDetailData but no id; it
     * runs once for each initDatas call that has item data.
     */
    private void getPoliceRemindTypeList() {
        dialogShow("正在请求数据");
        OkHttpUtils.post().url(HaiKouPoliceURL.getPoliceRemindTypeList())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp", "" + System.currentTimeMillis())
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                String news_data = jsonObject.getString("value");
                                if (TextUtils.isEmpty(news_data)) {
                                    ToastUtils.showShortToast("无新闻数据");
                                } else {
                                    List<NewsType> newsTypes = GsonUtil.jsonToList(news_data, new TypeToken<List<NewsType>>() {
                                    }.getType());
                                    // Clearing before adding makes newsTypesList hold exactly the
                                    // latest response, so repeated calls never accumulate
                                    // categories.
                                    newsTypesList.clear();
                                    newsTypesList.addAll(newsTypes);
                                    // Only the categories come from this response; the items still
                                    // come from the newslist_data extra stored in initDatas.
                                    setTypeNewsListData(newslist_data);
                                }
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        } finally {
                            dialogDismiss();
                        }
                    }
                });
    }

}
