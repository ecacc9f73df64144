/*
 * Base screen for news pages: a WebView shows an article and a draggable bottom sheet lists the
 * articles of one category. Subclasses call categoryClicked from their category buttons. It
 * filters the given list by the button's text into categotyList and hands the result to the
 * subclass-supplied adapter. The bottom sheet opens on every call after the first. A failed
 * main-frame load shows an error panel, and the refresh button reloads the last started URL. The
 * Back key walks the WebView's history before leaving. The view fields are filled by
 * NewsBaseActivity_ViewBinding.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.adapter.NewsCategoryAdapter;
import com.alnonor.haikoupolice.bean.NewDetailBean;
import com.alnonor.haikoupolice.bean.NewsType;
import com.alnonor.haikoupolice.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class NewsBaseActivity extends BaseActivity {

    /**
     * requestUrl is set in onPageStarted and is the page the refresh button reloads.
     */
    protected String newslist_data, requestUrl;
    /**
     * Reused for every category: it is cleared and refilled on each checked category.
     */
    protected List<NewDetailBean> categotyList = new ArrayList<>();
    protected List<NewsType> newsTypesList = new ArrayList<>();
    protected BottomSheetBehavior behavior;
    protected NewsCategoryAdapter newsCategoryAdapter;
    /**
     * Set to false by the first categoryClicked post, so only that first call leaves the sheet
     * where it is.
     */
    protected boolean isFirst = true;

    @BindView(R.id.rl_news_sheetbottom)
    LinearLayout rl_news_sheetbottom;
    @BindView(R.id.wv_news_detail)
    WebView wv_news_detail;
    @BindView(R.id.ll_webview_error)
    LinearLayout ll_webview_error;
    @BindView(R.id.iv_category_arrow)
    ImageView iv_category_arrow;
    @BindView(R.id.btn_refresh_webview)
    Button btn_refresh_webview;


    @Override
    protected void onResume() {
        super.onResume();
        wv_news_detail.onResume();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        //设置BottomSheetBehavior的行为，使其处于可拖拽状态
        behavior = BottomSheetBehavior.from(rl_news_sheetbottom);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //当控件处于展开时箭头朝下，否则朝上
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    Drawable drawable_up = getResources().getDrawable(R.drawable.arrow_down);
                    drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
                    iv_category_arrow.setImageDrawable(drawable_up);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Drawable drawable_up = getResources().getDrawable(R.drawable.arrow_up);
                    drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
                    iv_category_arrow.setImageDrawable(drawable_up);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        WebSettings webSettings = wv_news_detail.getSettings();
        // Enables JavaScript, DOM storage and app cache. Zoom is turned off and the page is fitted
        // to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting exists only from API 21. On those versions an HTTPS page
            // never loads HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Cached copies are used whenever present, even when stale, and the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_news_detail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv_news_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                MyLog.e(TAG, "进度" + newProgress);
            }
        });
        wv_news_detail.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {//设置所有的链接都在当前网页中显示
                        // Every link opens inside this WebView; returning true tells the WebView
                        // the navigation has been handled.
                        wv_news_detail.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        requestUrl = url;
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            // Only a failed main-frame request shows the error panel, so a broken
                            // image or script does not hide a page that loaded.
                            if (request.isForMainFrame()) {
                                if (ll_webview_error != null) {
                                    ll_webview_error.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Limited to older versions so that a single failure does not trigger both
                        // error callbacks.
                        if (Build.VERSION.SDK_INT < 21) {
                            if (ll_webview_error != null) {
                                ll_webview_error.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        view.onResume();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Any SSL error cancels the load instead of proceeding.
                        handler.cancel();
                    }
                }
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets initDatas read the new extras through getIntent().
        setIntent(intent);
        initDatas();
    }

    @OnClick(R.id.btn_refresh_webview)
    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; this class then handles the refresh button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_refresh_webview:
                if (ll_webview_error != null) {
                    ll_webview_error.setVisibility(View.GONE);
                }
                // The error panel is hidden before the reload, so it is shown again only if the
                // retry also fails.
                wv_news_detail.loadUrl(requestUrl);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_category_arrow)
    public void setOnSheetListener() {
        // Flips between expanded and collapsed; a tap while the sheet is dragging or settling does
        // nothing.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    //公共分类栏获取内容写在这
    protected void categoryClicked(CompoundButton buttonView, boolean isChecked, List<NewDetailBean> bannerListData) {
        // Unchecking a button fires this callback too; only the newly checked button rebuilds the
        // list.
        if (isChecked) {
            CharSequence text = buttonView.getText();
            categotyList.clear();
            if (!isFinishing()) {
                //来判断请求到的数据中，是否有这个类型的新闻，有，就将这个新闻详情放到在新集合中；没有就不返回新闻详情
                for (NewDetailBean newDetailBean : bannerListData) {
                    // Keeps only the items whose type name equals the button text. For example,
                    // with 5 items of which 2 carry the button's type, categotyList ends with 2.
                    if (newDetailBean.getType().getName().equals(text)) {//Button内容等于类型名称时，才把数据添加到列表中
                        categotyList.add(newDetailBean);
                    }
                }
                if (newsCategoryAdapter != null) {
                    newsCategoryAdapter.setList(categotyList);
                }
                if (rl_news_sheetbottom != null) {
                    // Posting runs the state change after the view's pending layout pass.
                    rl_news_sheetbottom.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFirst) {
                                if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                }
                            } else {
                                isFirst = false;
                            }
                        }
                    });
                }
            }
        }
    }

    // 网页可后退时，返回键先让网页后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back steps back in it and hides any error panel;
        // otherwise the default handling closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_news_detail.canGoBack()) {
            if (ll_webview_error != null) {
                if (ll_webview_error.isShown()) {
                    ll_webview_error.setVisibility(View.GONE);
                }
            }
            wv_news_detail.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_news_detail.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and its reference dropped before the activity itself is torn
        // down.
        if (wv_news_detail != null) {
            wv_news_detail.destroy();
            wv_news_detail = null;
        }
        super.onDestroy();
    }
}
