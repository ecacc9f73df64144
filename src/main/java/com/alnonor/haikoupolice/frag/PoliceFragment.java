/*
 * Fragment for the police home tab. Each time it starts it fetches two lists with signed POST
 * requests: news, shown as a rotating image banner, and reminders, shown in a scrolling text
 * strip. Tapping either one fetches that item's detail and opens a detail screen, passing along
 * the raw list JSON cached from the first request. Service tiles either open screens directly or
 * look up a work name in the service-hall list cached on ZApp, which is fetched only when empty.
 * That lookup then leads to an appointment screen or a guide popup. When isshowFangke is set, only
 * three tiles work and the rest show a dialog.
 */
package com.alnonor.haikoupolice.frag;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.AppointmentIdentityInfoActivity;
import com.alnonor.haikoupolice.activity.BaseActivity;
import com.alnonor.haikoupolice.activity.GovLocationActivity;
import com.alnonor.haikoupolice.activity.HomeActivity;
import com.alnonor.haikoupolice.activity.InteractActivity;
import com.alnonor.haikoupolice.activity.NewsDetailActivity;
import com.alnonor.haikoupolice.activity.PoliceRemindDetailActivity;
import com.alnonor.haikoupolice.activity.ServiceHallActivity;
import com.alnonor.haikoupolice.bean.NewDetailBean;
import com.alnonor.haikoupolice.bean.ServiceHallBean;
import com.alnonor.haikoupolice.bean.ServiceHallItem;
import com.alnonor.haikoupolice.bean.ZhiNan;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.FileUtils;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.view.EndlessScrollView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PoliceFragment extends BaseFragment {

    /**
     * ButterKnife binds the fields below to views in fragment_police by id, using the Unbinder it
     * returns from bind.
     */
    @BindView(R.id.rl_service_hall)
    RelativeLayout rlServiceHall;
    @BindView(R.id.rl_service_dot)
    RelativeLayout rlServiceDot;
    @BindView(R.id.rl_police_interact)
    RelativeLayout rlPoliceInteract;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.topbar_center_title)
    TextView tvTitle;
    @BindView(R.id.tv_news)
    TextView tvNews;

    @BindView(R.id.rl_float_people)
    RelativeLayout rlFloatPeople;
    @BindView(R.id.rl_residence_apply)
    RelativeLayout rlResidenceApply;
    @BindView(R.id.rl_residence_extend)
    RelativeLayout rlResidenceExtend;

    @BindView(R.id.rl_motor_vehicles)
    RelativeLayout rlMotorVehicles;
    @BindView(R.id.rl_rent_house)
    RelativeLayout rlRentHouse;
    @BindView(R.id.rl_passport)
    RelativeLayout rlPassport;

    @BindView(R.id.rl_chose_vehicles_num)
    RelativeLayout rlChoseVehiclesNum;
    @BindView(R.id.rl_hotel)
    RelativeLayout rlHotel;
    @BindView(R.id.rl_bianmin_search)
    RelativeLayout rlBianminSearch;

    /**
     * Custom horizontal scroller for the reminder strip. Its public isScroll flag is switched on
     * in onResume and off in onPause and onDestroy, so it only scrolls while the fragment is in
     * the foreground.
     */
    @BindView(R.id.hsv_news)
    EndlessScrollView hsvNews;
    Unbinder unbinder;

    @BindView(R.id.rl_more)
    LinearLayout rlMore;

    /**
     * Target directory for the copied face-recognition folder. It is built from the external
     * storage root once, when the fragment instance is created.
     */
    private String filePath = Environment.getExternalStorageDirectory().getPath()
            + "/CharRecog/source/mtcnn/";
    /**
     * Raw JSON array string from the last successful news-list response. It stays null until then
     * and is forwarded whole to the detail screen as the "newslist_data" extra.
     */
    private String listValue;
    /**
     * Raw JSON array string from the last successful reminder-list response. It plays the same
     * role for the reminder detail screen that listValue plays for news.
     */
    private String policeRemindListValue;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_police, container, false);
        initView(view);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is loaded in onStart rather than once in onCreateView, so both lists are fetched
        // again every time the fragment becomes visible, including on return from a detail screen.
        initDatas();
    }

    /**
     * Styles the title bar, registers this fragment as the click listener for eight tiles, and
     * copies the face-recognition files. Because it runs on every view creation, the copy is
     * attempted each time the view is rebuilt.
     */
    protected void initView(View view) {
        super.initView(view);
        FrameLayout topbarParent = (FrameLayout) view.findViewById(R.id.topbar_parent);
        topbarParent.setBackgroundColor(Color.WHITE);

        tvTitle.setText("椰城警民通");
        tvTitle.setTextSize(20);
        tvTitle.setTextColor(Color.BLACK);
        tvNews.setText(getResources().getString(R.string.home_news));
        tvNews.setTextColor(Color.RED);

        rlServiceHall.setOnClickListener(this);
        rlServiceDot.setOnClickListener(this);
        rlPoliceInteract.setOnClickListener(this);
        rlFloatPeople.setOnClickListener(this);
        rlResidenceApply.setOnClickListener(this);
        rlResidenceExtend.setOnClickListener(this);
        rlRentHouse.setOnClickListener(this);
        rlBianminSearch.setOnClickListener(this);
        // 拷贝人脸识别文件夹
        copyFileToSdCard();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The two requests are independent and asynchronous. Their callbacks may arrive in either
        // order, and each one fills only its own widget and cached list string.
        getNewsListData();
        getPoliceRemindListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hsvNews != null) {
            hsvNews.isScroll = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hsvNews != null) {
            hsvNews.isScroll = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hsvNews != null) {
            hsvNews.isScroll = false;
        }
    }


    /**
     * 拿新闻的内容
     */
    private void getNewsListData() {
        // Every request in this class sends the same clientType, token and timestamp parameters.
        // addSign is called only after all other parameters are added. A timestamp in milliseconds
        // is sent as a decimal string.
        OkHttpUtils.post().url(HaiKouPoliceURL.getNewsList())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp",""+System.currentTimeMillis())
                .addSign()
                .build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, so the banner keeps whatever
                        // images it had before.
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply counts as usable only when "success" is true. Its "value" is
                            // then a JSON array of NewDetailBean. A missing key or malformed JSON
                            // lands in the catch and shows the same server-error toast as
                            // success=false.
                            if (jsonObject.getBoolean("success")) {
                                listValue = jsonObject.getString("value");
                                List<NewDetailBean> bannerListData = GsonUtil.jsonToList(listValue,
                                        new TypeToken<List<NewDetailBean>>() {
                                        }.getType());
                                handleBannerData(bannerListData);
                            } else {
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        } catch (JSONException e) {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }
                    }
                });
    }
    /**
     * 拿警民通的内容
     */
    private void getPoliceRemindListData() {
        OkHttpUtils.post().url(HaiKouPoliceURL.getPoliceRemindList())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp",""+System.currentTimeMillis())
                .addSign()
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // The raw string is kept before parsing, so that getPoliceRemindDetaiData
                        // can later hand the whole list to the detail screen.
                        policeRemindListValue = jsonObject.getString("value");
                        List<NewDetailBean> bannerListData = GsonUtil.jsonToList(policeRemindListValue,
                                new TypeToken<List<NewDetailBean>>() {
                                }.getType());
                        handleHsvData(bannerListData);
                    } else {
                        ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                    }
                } catch (JSONException e) {
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Keeps only the first item for each distinct type name, in server order. For example, items
     * of types A, A, B give a strip of the first and third items. The click position indexes that
     * filtered list, so position 1 opens the item of type B.
     */
    private void handleHsvData(final List<NewDetailBean> bannerListData) {
        List<String> imgs = new ArrayList<>();

        final List<NewDetailBean> news = new ArrayList<>();
        for (NewDetailBean newdetailBean : bannerListData) {
            if(!imgs.contains(newdetailBean.getType().getName())){
                imgs.add(newdetailBean.getType().getName());
                news.add(newdetailBean);
            }
        }
        // The widget may be gone if the response arrives after the view was torn down, so the
        // result is then dropped.
        if (hsvNews != null) {
            hsvNews.setData(news,2, new EndlessScrollView.OnItemClickListener() {

                @Override
                public void onItemClick(int position,String content) {
                    // 跳转到详情
                    getPoliceRemindDetaiData(news.get(position).getId());
                }
            });
        }
    }

    private void handleHsvDataOld(List<NewDetailBean> bannerListData) {
        List<String> imgs = new ArrayList<>();
        int i = 0;
        int[] idArr = new int[10];
        for (NewDetailBean newdetailBean : bannerListData) {
            String title = newdetailBean.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            if (i > 4) {
                break;
            }
            imgs.add(title);
            int id = newdetailBean.getId();
            idArr[i] = id;
            i++;
        }
    }
    /**
     * 机关 界面banner的操作
     *
     * @param bannerListData
     */
    private void handleBannerData(List<NewDetailBean> bannerListData) {
        List<String> imgs = new ArrayList<>();
        int i = 0;
        int[] idArr = new int[10];
        for (NewDetailBean newdetailBean : bannerListData) {
            String imagePath = newdetailBean.getImageOuterPath();
            if (TextUtils.isEmpty(imagePath)) {
                continue;
            }
            // The check runs after the empty-path skip, so items without an image don't count
            // toward the limit. The loop stops on the sixth usable item, leaving five entries.
            if (i > 4) {
                break;
            }
            imgs.add(imagePath);
            int id = newdetailBean.getId();
            idArr[i] = id;
            i++;
        }
        // The image loader, image list, 3000 ms rotation delay and circle indicator are all set
        // before start(), which begins display and auto-play with those settings.
        if (banner != null) {
            banner.setOnBannerListener(new OnBannerListener() {

                @Override
                public void OnBannerClick(int position) {
                    getNewsDetailData(idArr[position]);
                }
            }).setImageLoader(new GlideImageLoader()).setImages(imgs).setDelayTime(3000).setBannerStyle(BannerConfig.CIRCLE_INDICATOR).start();
        }
    }

    /**
     * 机关新闻详情
     *
     * @param id
     */
    private void getNewsDetailData(int id) {
        // Assumes the host activity is a BaseActivity. The loading dialog shown here is dismissed
        // on every path: in onError, or in the finally block after a response is handled.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.dialogShow("正在请求数据");
        OkHttpUtils.post().url(HaiKouPoliceURL.getNewsDetail())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp",""+System.currentTimeMillis())
                .addParams("id", "" + id)
                .addSign()
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                activity.dialogDismiss();
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // The detail screen gets both the single item's JSON ("news_data") and the
                        // full list JSON cached by getNewsListData ("newslist_data"). If the list
                        // request has not succeeded yet, the second extra is null.
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("news_data", jsonObject.getString("value"));
                        intent.putExtra("newslist_data", listValue);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                    }
                } catch (JSONException e) {
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                } finally {
                    activity.dialogDismiss();
                }

            }
        });
    }

    /**
     * 机关警民通详情
     *
     * @param id
     */
    private void getPoliceRemindDetaiData(int id) {
        // Mirrors getNewsDetailData, but for reminders. It calls the reminder-detail endpoint and
        // opens PoliceRemindDetailActivity with policeRemindListValue as the list extra.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity. dialogShow("正在请求数据");
        OkHttpUtils.post().url(HaiKouPoliceURL.getPoliceRemindDetail())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp",""+System.currentTimeMillis())
                .addParams("id", "" + id)
                .addSign()
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                activity.  dialogDismiss();
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        Intent intent = new Intent(getActivity(), PoliceRemindDetailActivity.class);
                        intent.putExtra("news_data", jsonObject.getString("value"));
                        intent.putExtra("newslist_data", policeRemindListValue);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                    }
                } catch (JSONException e) {
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                } finally {
                    activity.dialogDismiss();
                }

            }
        });
    }

    /**
     * Passes the folder name and filePath to FileUtils.doCopy. An IOException is only printed, so
     * view creation carries on whether or not the copy succeeded.
     */
    private void copyFileToSdCard() {
        // 人脸识别的所需文件拷贝
        try {
            FileUtils.doCopy(getActivity(), "CharRecogFace", filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The first branch handles all eight registered tiles. The two tiles that open screens
        // clear both isRenCai flags on the shared ZApp instance before starting them, and so do
        // the five work-name tiles before the lookup.
        if (!isshowFangke) {// 非游客模式
            String workName = "";
            switch (v.getId()) {
                case R.id.rl_service_hall:
                    startActivity(new Intent(getActivity(), ServiceHallActivity.class));
                    break;
                case R.id.rl_service_dot:
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    Intent intent=new Intent(getActivity(), GovLocationActivity.class);
                    intent.putExtra("activityparam","机关网点");
                    startActivity(intent);
                    break;
                case R.id.rl_police_interact:
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    Intent intentinter = new Intent(getActivity(), InteractActivity.class);
                    transStartActivity(intentinter);
                    break;
                case R.id.rl_float_people:
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    // Each of these work names must exactly match a getFunctionName value in the
                    // service-hall list, or startToActivity shows the "not yet published" toast
                    // instead of opening anything.
                    workName = "出生登记----国内婚生婴儿入户";
                    handleWorkCilck(workName);
                    break;
                case R.id.rl_residence_apply:
                    workName = "随亲投靠----夫妻互相投靠落户";
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    handleWorkCilck(workName);
                    break;
                case R.id.rl_residence_extend:
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    workName = "公民申领或换发、补领居民身份证";
                    handleWorkCilck(workName);
                    break;
                case R.id.rl_rent_house:
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    workName = "申请旅馆业特种行业许可证";
                    handleWorkCilck(workName);
                    break;
                case R.id.rl_bianmin_search:
                    ZApp.getInstance().isRenCai = false;
                    ZApp.getInstance().isRenCaiFour = false;
                    workName = "赴港澳地区商务签注登记备案";
                    handleWorkCilck(workName);
                    break;
            }
        }else {
            // In this mode, kejin records whether the tapped tile is one of the three that stay
            // available. Any other registered tile falls through the switch with kejin still false
            // and gets showMyDialog.
            boolean kejin=false;//游客进入状态
            switch (v.getId()) {
                case R.id.rl_service_hall:
                    startActivity(new Intent(getActivity(), ServiceHallActivity.class));
                    kejin=true;
                    break;
                case R.id.rl_service_dot:
                    kejin=true;
                    Intent intent=new Intent(getActivity(), GovLocationActivity.class);
                    intent.putExtra("activityparam","机关网点");
                    transStartActivity(intent);

                    break;
                case R.id.rl_police_interact:
                    kejin=true;
                    Intent intentinter = new Intent(getActivity(), InteractActivity.class);
                    transStartActivity(intentinter);
                    break;
            }
            if(!kejin){
                showMyDialog();
            }
        }
    }

    /**
     * Uses the service-hall JSON cached on ZApp when present. Otherwise it fetches it first, and
     * the fetch callback calls startToActivity itself. Once cached, later taps from any tile skip
     * the network.
     */
    private void handleWorkCilck(String workName) {
        if(StringUtils.isEmpty(ZApp.getInstance().newServiceHallData))
            getServiceData(workName);
        else
            startToActivity(workName);
    }

    /**
     * Banner calls displayImage for each entry in imgs. Glide loads the path, here an outer image
     * URL, into the banner's ImageView, scoped to the fragment's activity.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(getActivity()).load(path).into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    /**
     * Adds space pixels above every child except the one at adapter position 0, so items are
     * separated but the list has no leading gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

    /**
     * On Lollipop and later it starts the activity with a scene-transition bundle. On older
     * versions overridePendingTransition has to be called right after startActivity to replace the
     * default animation with the fade pair.
     */
    private void transStartActivity(Intent intent){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        } else {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }
    /**
     * Intent extra key under which the matched function id is passed to
     * AppointmentIdentityInfoActivity.
     */
    private String APPFUNCTIONID="appfunctionid";
    /**
     * Fetches the service-hall list, caches its "value" string on ZApp, and then continues the
     * same tap through startToActivity. The loading dialog assumes the host is a HomeActivity and
     * is closed in onError or in finally.
     */
    private void getServiceData(final String workName) {
        ((HomeActivity)getActivity()).dialogShow("正在获取数据...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getNewServiceHallData())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp",""+Calendar.getInstance().getTimeInMillis())
                .addSign()
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ((HomeActivity)getActivity()).dialogDismiss();
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e("ServiceHall", response);
                try {
                    // A null response skips parsing without any toast, but the finally block still
                    // closes the dialog.
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            ZApp.getInstance().newServiceHallData = jsonObject.getString("value");
                            startToActivity(workName);
                        }else {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                }finally {
                    ((HomeActivity)getActivity()).dialogDismiss();
                }
            }
        });
    }
    /**
     * Parses the cached service-hall JSON and takes the first entry whose function name equals
     * workName. Two work names go to the guide request and any other match opens the appointment
     * screen. Parse failures and any other exception, including a cache that parses to null, end
     * in the server-error toast.
     */
    private void startToActivity(String workName) {
        try {
            List<ServiceHallBean> serviceHallItemList = GsonUtil.jsonToList(ZApp.getInstance().newServiceHallData,
                    new TypeToken<List<ServiceHallBean>>() {}.getType());
            for (ServiceHallBean serviceHallItem : serviceHallItemList) {
                if (workName.equals(serviceHallItem.getFunctionName())) {
                    int appFunctionId = serviceHallItem.getFunctionId();

                    // For these two work names the matched function id is sent to
                    // getInstructionData, and the guide is shown in a popup instead of opening the
                    // appointment screen.
                    if(workName.equals("赴港澳地区商务签注登记备案")||workName.equals("申请旅馆业特种行业许可证")){//进入下载指南
                        getInstructionData(appFunctionId);
                        return;
                    }
                    // The appointment screen receives the function id, the work name as "yewuname"
                    // and the function kind as "state". The entry's first type id is also stored
                    // on ZApp as departmentType for later screens to read.
                    Intent intent = new Intent(getActivity(), AppointmentIdentityInfoActivity.class);
                    intent.putExtra(APPFUNCTIONID, appFunctionId);
                    intent.putExtra("yewuname", workName);
                    intent.putExtra("state", serviceHallItem.getFunctionKind());
                    ZApp.getInstance().departmentType=serviceHallItem.getFirTypeId();

                    startActivity(intent);

                    return;
                }
            }
            ToastUtils.showShortToast("暂未发布此业务信息");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
        }
    }
    /**
     * Requests the guide for one function id. A non-empty "value" is parsed into a ZhiNan and
     * handed to the host activity's setOnPopWindow. An empty value gets its own "no guide
     * published" toast instead of the server-error one.
     */
    private void getInstructionData(int functionId) {
        ((HomeActivity)getActivity()).dialogShow("正在获取数据...");
        OkHttpUtils.post().url(HaiKouPoliceURL.getWorkInstruction())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp",""+Calendar.getInstance().getTimeInMillis())
                .addParams("appFunctionId", functionId+"")
                .addSign()
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ((HomeActivity)getActivity()).dialogDismiss();
                ToastUtils.showShortToast(getResources().getString(R.string.error_net));
            }

            @Override
            public void onResponse(String response, int id) {
                MyLog.e("ServiceHallInstruction", response);
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            String value = jsonObject.getString("value");
                            if(!StringUtils.isEmpty(value)){
                                ZhiNan zhiNan=GsonUtil.jsonToBean(value,ZhiNan.class);
                                ((BaseActivity)getActivity()).setOnPopWindow(zhiNan);
                            }else ToastUtils.showShortToast("暂未发布指南信息");

                        }else {
                            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                }finally {
                    ((HomeActivity)getActivity()).dialogDismiss();
                }
            }
        });
    }

    private void setOnPopWindow(ServiceHallItem serviceHallItem,View v){
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(serviceHallItem.getHandleReason())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理依据</h4>");
            sb.append(serviceHallItem.getHandleReason());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getHandleCondition())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理条件 </h4>");
            sb.append(serviceHallItem.getHandleCondition());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getHandleFiles())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理材料 </h4>");
            sb.append(serviceHallItem.getHandleFiles());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getHandleFlow())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理流程</h4>");
            sb.append(serviceHallItem.getHandleFlow());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getHandleFee())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理费用 </h4>");
            sb.append(serviceHallItem.getHandleFee());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getHandleTime())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理时限 </h4>");
            sb.append(serviceHallItem.getHandleTime());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getFormRemark())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">填表说明 </h4>");
            sb.append(serviceHallItem.getFormRemark());
        }

        if (!TextUtils.isEmpty(serviceHallItem.getOtherRemark())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">其他说明 </h4>");
            sb.append(serviceHallItem.getOtherRemark());
        }
        if (!TextUtils.isEmpty(serviceHallItem.getFilePath())) {
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">相关文档下载 </h4>");
            sb.append(serviceHallItem.getFilePath());
        }
        ((HomeActivity) getActivity()).showServicePopHelpWindow(sb.toString());
    }
}
