/*
 * Shows the list of service-hall items, fetched from the server or read from a string cached on
 * the ZApp singleton, and filters it by department radio button or by a search box. Parsing fills
 * listAll, gives each item a cycled icon from a resource array, and copies it into list, the
 * collection the adapter draws. Radio changes and search edits rebuild list from listAll in place
 * and then notify the adapter. Each row shows a state badge, opens an HTML guide built from the
 * item's text fields, and opens a follow-up screen chosen by item name or by state.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ServiceHallItem;
import com.alnonor.haikoupolice.controller.NoDoubleClickListener;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHallActivity_YUAN extends BaseActivity implements NetData.INetFunctionTree{

    /**
     * Icon file paths that are given out to items in turn; only the part between the last "/" and
     * the last "." is used, as a drawable field name.
     */
    @BindArray(R.array.servicehall_allicon)
    String[] servicehall_alliconArr;

    @BindView(R.id.sfl_servicehall)
    SwipeRefreshLayout sfl_servicehall;
    @BindView(R.id.lv_content)
    ListView lvContent;
    @BindView(R.id.rg_service_hall)
    RadioGroup rgServiceHall;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rb_huzheng)
    RadioButton rbHuzheng;
    @BindView(R.id.rb_churujing)
    RadioButton rbChurujing;
    @BindView(R.id.rb_jiaojing)
    RadioButton rbJiaojing;
    @BindView(R.id.rb_zhian)
    RadioButton rbZhian;
    @BindView(R.id.rb_bianfang)
    RadioButton rbBianfang;
    @BindView(R.id.rb_xiaofang)
    RadioButton rbXiaofang;
    @BindView(R.id.rb_wangan)
    RadioButton rbWangan;
    @BindView(R.id.rb_fazhi)
    RadioButton rbFazhi;
    @BindView(R.id.rb_jifang)
    RadioButton rbJifang;
    @BindView(R.id.rb_xingzhen)
    RadioButton rbXingzhen;
    @BindView(R.id.rb_jindu)
    RadioButton rbJindu;
    @BindView(R.id.rb_jingzhen)
    RadioButton rbJingzhen;
    @BindView(R.id.rb_jianguan)
    RadioButton rbJianguan;
    @BindView(R.id.rb_qita)
    RadioButton rbQita;
    @BindView(R.id.et_service_hall_search)
    EditText etServiceHallSearch;
    @BindView(R.id.ll_search_init_state)
    LinearLayout llSearchInitState;

    /**
     * Created once, on the first handleResult; later reloads and filters only notify it, so it
     * must keep pointing at the same list object.
     */
    private MyAdapter myAdapter;
    /**
     * Full parsed result; it is replaced on each successful parse, and every filter reads from it.
     */
    private List<ServiceHallItem> listAll = new ArrayList<>();
    /**
     * Visible subset given to the adapter; it is only ever cleared and refilled, never reassigned,
     * so the adapter keeps seeing the current data.
     */
    private List<ServiceHallItem> list = new ArrayList<>();
    /**
     * Intent extra key under which the chosen item's function id is passed on.
     */
    private String APPFUNCTIONID = "appfunctionid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_hall_yuan);
        // Must run before initViews, which uses the bound views straight away.
        ButterKnife.bind(this);    //自动生成控件对象，省去findViewById
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true,"服务大厅",null);
        AutoUtils.auto(rbAll);
        AutoUtils.auto(rgServiceHall);
        AutoUtils.auto(rbHuzheng);
        AutoUtils.auto(rbChurujing);
        AutoUtils.auto(rbJiaojing);
        AutoUtils.auto(rbZhian);
        AutoUtils.auto(rbBianfang);
        AutoUtils.auto(rbXiaofang);
        AutoUtils.auto(rbWangan);
        AutoUtils.auto(rbFazhi);
        AutoUtils.auto(rbJifang);
        AutoUtils.auto(rbXingzhen);
        AutoUtils.auto(rbJindu);
        AutoUtils.auto(rbJingzhen);
        AutoUtils.auto(rbJianguan);
        AutoUtils.auto(rbQita);



        sfl_servicehall.setProgressBackgroundColorSchemeResource(android.R.color.white);
        sfl_servicehall.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pull to refresh asks for the function tree and reloads the hall data; the spinner is
        // stopped in both request callbacks.
        sfl_servicehall.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                Log.d("sampledev", "invoke onRefresh...");
                NetData.getFunctionTree(ServiceHallActivity_YUAN.this,ServiceHallActivity_YUAN.this);
                getServiceData();
            }
        });

        etServiceHallSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query shows the initial-state layout; any text hides it.
                if(TextUtils.isEmpty(s)){
                    llSearchInitState.setVisibility(View.VISIBLE);
                }else {
                    llSearchInitState.setVisibility(View.GONE);
                }
                // Search runs on listAll, so it ignores the selected department button; an empty
                // string compiles to a pattern that matches every name and restores the full list.
                notifyDataSearch(s.toString());
            }
        });

        rgServiceHall.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each department button maps to one typeId from 1 to 14, and getTypeData keeps
                // only the items with that typeId; "all" copies listAll back.
                switch (checkedId) {
                    case R.id.rb_all:
                        if (rbAll.isChecked()) {
                            // Refill in place, not reassign, so the adapter sees the change.
                            list.clear();
                            list.addAll(listAll);
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case R.id.rb_huzheng:
                        if (rbHuzheng.isChecked()) {
                            getTypeData(1);
                        }
                        break;
                    case R.id.rb_zhian:
                        if (rbZhian.isChecked()) {
                            getTypeData(2);
                        }
                        break;
                    case R.id.rb_churujing:
                        if (rbChurujing.isChecked()) {
                            getTypeData(3);
                        }
                        break;
                    case R.id.rb_jiaojing:
                        if (rbJiaojing.isChecked()) {
                            getTypeData(4);
                        }
                        break;
                    case R.id.rb_wangan:
                        if (rbWangan.isChecked()) {
                            getTypeData(5);
                        }
                        break;
                    case R.id.rb_fazhi:
                        if (rbFazhi.isChecked()) {
                            getTypeData(6);
                        }
                        break;
                    case R.id.rb_jifang:
                        if (rbJifang.isChecked()) {
                            getTypeData(7);
                        }
                        break;
                    case R.id.rb_xingzhen:
                        if (rbXingzhen.isChecked()) {
                            getTypeData(8);
                        }
                        break;
                    case R.id.rb_jindu:
                        if (rbJindu.isChecked()) {
                            getTypeData(9);
                        }
                        break;
                    case R.id.rb_jingzhen:
                        if (rbJingzhen.isChecked()) {
                            getTypeData(10);
                        }
                        break;
                    case R.id.rb_jianguan:
                        if (rbJianguan.isChecked()) {
                            getTypeData(11);
                        }
                        break;
                    case R.id.rb_xiaofang:
                        if (rbXiaofang.isChecked()) {
                            getTypeData(12);
                        }
                        break;
                    case R.id.rb_bianfang:
                        if (rbBianfang.isChecked()) {
                            getTypeData(13);
                        }
                        break;
                    case R.id.rb_qita:
                        if (rbQita.isChecked()) {
                            getTypeData(14);
                        }
                        break;
                    default:
                        break;
                }
            }
        });


    }

    //列表过滤
    public void notifyDataSearch(String name) throws PatternSyntaxException {
        // Results are collected apart from list so that a bad pattern leaves the shown list
        // untouched.
        List<ServiceHallItem> results = new ArrayList<>();
        try {
            // The query is used as a regular expression, so typing "a.c" matches "abc" as well.
            Pattern pattern = Pattern.compile(name);
            for (int i = 0; i < listAll.size(); i++) {
                Matcher m = pattern.matcher(listAll.get(i).getName());
                // find() matches anywhere in the name, so "证" keeps every name that contains it.
                if (m.find()) {
                    results.add(listAll.get(i));
                }
            }
            list.clear();
            list.addAll(results);
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        } catch (PatternSyntaxException e) {
            // A query that is not a valid regex, such as "(", is retried as a literal with
            // Pattern.quote; a quoted pattern always compiles, so this recursion stops after one
            // level.
            notifyDataSearch(Pattern.quote(name));
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The hall data string lives on the app singleton, so a second opening of this screen
        // parses the cached copy and skips the network.
        if(TextUtils.isEmpty(ZApp.getInstance().serviceHallData)){
            NetData.getFunctionTree(this,this);
            getServiceData();
        }else{
            handleResult();
        }
    }

    private void getServiceData(){
        dialogShow("正在获取数据...");
        // Resetting the highest animated position lets rows animate again after a reload.
        mOldPosition = -1;

        // Posts client type, token and current time in milliseconds, and addSign is called after
        // all parameters are added; the loading dialog is closed in both callbacks.
        OkHttpUtils.post()
                .url(HaiKouPoliceURL.getServiceHallData())
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("timestamp", Calendar.getInstance().getTimeInMillis()+"")
                .addSign()
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialogDismiss();
                        // The refresh layout may be gone or idle when a plain load ends, so it is
                        // checked before the spinner is stopped.
                        if (sfl_servicehall != null && sfl_servicehall.isRefreshing()) {
                            sfl_servicehall.setRefreshing(false);
                        }
                        ToastUtils.showShortToast(getResources().getString(R.string.error_net));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyLog.e("ServiceHall",response);
                        dialogDismiss();
                        if (sfl_servicehall != null && sfl_servicehall.isRefreshing()) {
                            sfl_servicehall.setRefreshing(false);
                        }
                        // A null body only closes the dialog; nothing is parsed and no message is
                        // shown.
                        if (response != null) {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a true "success" flag caches the "value" string and
                                // rebuilds the list; a false flag or malformed JSON leaves the
                                // cache as it was and shows the server error.
                                if (jsonObject.getBoolean("success")) {
                                    ZApp.getInstance().serviceHallData = jsonObject.getString("value");
                                    handleResult();
                                } else {
                                    ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                ToastUtils.showShortToast(getResources().getString(R.string.error_server));
                            }
                        }
                    }
                });
    }

    private void handleResult(){
        try {
            // When parsing fails, listAll keeps its previous contents and the code below still
            // runs over them.
            listAll = GsonUtil.jsonToList(ZApp.getInstance().serviceHallData,new TypeToken<List<ServiceHallItem>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortToast(getResources().getString(R.string.error_server));
        }

        int iconLength = servicehall_alliconArr.length;
        int iconIndex = 0;
        // Icons are assigned round robin: with 3 paths and 5 items, the items get icons 0, 1, 2,
        // 0, 1.
        for (int i = 0;i < listAll.size() ;i ++){
            if(iconIndex >= iconLength){
                iconIndex = 0;
            }
            // For a path like "a/b/icon_x.png" this takes "icon_x" and looks up R.drawable.icon_x;
            // an unknown name gives 0.
            int iconId = getResourceByReflect(servicehall_alliconArr[iconIndex].substring(servicehall_alliconArr[iconIndex].lastIndexOf("/") + 1,servicehall_alliconArr[iconIndex].lastIndexOf(".")));
            listAll.get(i).setIcon(iconId);
            iconIndex++;
        }

        list.clear();
        list.addAll(listAll);
        if(myAdapter == null){
            myAdapter = new MyAdapter(this,list,R.layout.item_service_hall);
            lvContent.setAdapter(myAdapter);
        }
        // Checking "all" fires the change listener, which refills and notifies; if it is already
        // checked no event fires, so the adapter is notified here instead.
        if(!rbAll.isChecked()){
            rbAll.setChecked(true);
        }else{
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the visible list first, so a type with no items shows an empty list.
     */
    private void getTypeData(int type) {
        list.clear();
        for (ServiceHallItem serviceHallItem : listAll) {
            if (type == serviceHallItem.getTypeId()) {
                list.add(serviceHallItem);
            }
        }
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the static int field with the given name from R.drawable by reflection; because the
     * field is static, the object passed to getInt is ignored.
     */
    public int getResourceByReflect(String imageName){
        Class drawable = R.drawable.class;
        Field field = null;
        int r_id;
        try {
            field = drawable.getField(imageName);
            r_id = field.getInt(field.getName());
        } catch (Exception e) {
            // Any lookup failure, such as no such field, gives 0 and logs an error instead of
            // throwing.
            r_id = 0;
            Log.e("ERROR", "PICTURE NOT　FOUND！");
        }
        return r_id;
    }

    /**
     * Both function-tree callbacks are left empty, so the getFunctionTree result does nothing on
     * this screen.
     */
    @Override
    public void successFunctionTree() {

    }

    @Override
    public void errorFunctionTree() {

    }

    /**
     * Binds one row per item; the base class is given the activity's list, which is why list must
     * stay the same object.
     */
    private class MyAdapter extends UniversalAdapter{

        public MyAdapter(Context context, List<ServiceHallItem> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object o) {
            // Rows that are not ServiceHallItem instances are left unbound.
            if(o instanceof  ServiceHallItem){
                final ServiceHallItem serviceHallItem = (ServiceHallItem) o;
                holder.setTextView(R.id.tv_name,serviceHallItem.getName())
                        .setImageResource(R.id.iv_icon,serviceHallItem.getIcon());
                // States 0 to 3 set the badge text, color and icon; 0 and 1 share one label with
                // different colors and icons, and any other value leaves these views as they are.
                switch (serviceHallItem.getState()){
                    case 0:
                        holder.setTextViewAndColor(R.id.tv_state,"预约",R.color.gray_999999)
                                .setImageResource(R.id.iv_state_icon,R.drawable.yuyue_1);
                        break;
                    case 1:
                        holder.setTextViewAndColor(R.id.tv_state,"预约",R.color.green_22ac38)
                                .setImageResource(R.id.iv_state_icon,R.drawable.yuyue_2);
                        break;
                    case 2:
                        holder.setTextViewAndColor(R.id.tv_state,"办理",R.color.red_e60012)
                                .setImageResource(R.id.iv_state_icon,R.drawable.banli_1);
                        break;
                    case 3:
                        holder.setTextViewAndColor(R.id.tv_state,"预审",R.color.green_22ac38)
                                .setImageResource(R.id.iv_state_icon,R.drawable.yushen);
                        break;
                }
                // The guide area builds the HTML help text for this item and opens the pop window.
                holder.getView(R.id.ll_zhinan).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        setOnPopWindow(serviceHallItem,view);
                    }
                });

                holder.getView(R.id.fl_state).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items with these exact names open their own screens whatever their
                        // state; a name that differs by even one character falls through to the
                        // default branch.
                        switch (serviceHallItem.getName()){
                            case "流动人员信息登记":
                                startActivity(new Intent(ServiceHallActivity_YUAN.this,FloatPopulationActivity.class));
                                break;
                            case "居住证签注":
                                startActivity(new Intent(ServiceHallActivity_YUAN.this,ResidenceExtendActivity.class));
                                break;
                            case "印章刻制许可申请":
                                startActivity(new Intent(ServiceHallActivity_YUAN.this,StamperPermissionActivity.class));
                                break;
                            case "居住证申领":
                                startActivity(new Intent(ServiceHallActivity_YUAN.this,JuZhuZhengActivity.class));
                                break;
                            case "出租房屋信息登记":
                                startActivity(new Intent(ServiceHallActivity_YUAN.this,RentalRoomNewActivity.class));
                                break;
                            case "旅馆业许可证核发":
                                startActivity(new Intent(ServiceHallActivity_YUAN.this,HotelActivity.class));
                                break;
                            default:
                                // In the default branch only states 1 and 3 open the appointment
                                // screen, and states 0 and 2 do nothing; the department typeId is
                                // stored on the app singleton before the start, so it is set by
                                // the time the next screen runs.
                                if(serviceHallItem.getState() == 1 || serviceHallItem.getState() == 3){
                                    int appFunctionId = serviceHallItem.getAppFunctionId();
                                    String name = serviceHallItem.getName();
                                    Intent intent = new Intent(ServiceHallActivity_YUAN.this,AppointmentIdentityInfoActivity.class);
                                    intent.putExtra(APPFUNCTIONID,appFunctionId);
                                    intent.putExtra("yewuname",name);
                                    intent.putExtra("state",serviceHallItem.getState());
                                    ZApp.getInstance().departmentType = serviceHallItem.getTypeId();
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                });
                // Only rows past the highest position animated so far play the animation, so
                // scrolling back up shows no repeat animation until a reload resets the counter.
                if (holder.getPosition() > mOldPosition) {
                    AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(
                            context, R.anim.bmsearch_item);
                    holder.getConvertView().setAnimation(set);
                    set.start();
                    mOldPosition = holder.getPosition();
                }
            }
        }
    }

    /**
     * Highest row position animated so far; -1 means none, so row 0 animates first.
     */
    private int mOldPosition = -1;

    /**
     * Builds an HTML fragment in a fixed order (basis, conditions, materials, flow, fee, time
     * limit, form notes, other notes, downloads); a section and its h4 heading are added only when
     * that field is not empty.
     */
    private void setOnPopWindow(ServiceHallItem serviceHallItem, View v) {
        // Clears the stored help bean so the window is shown from the HTML string built below.
        popInstructionBean = null;
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(serviceHallItem.getHandleReason())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理依据</h4>");
            sb.append(serviceHallItem.getHandleReason());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getHandleCondition())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理条件 </h4>");
            sb.append(serviceHallItem.getHandleCondition());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getHandleFiles())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理材料 </h4>");
            sb.append(serviceHallItem.getHandleFiles());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getHandleFlow())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理流程</h4>");
            sb.append(serviceHallItem.getHandleFlow());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getHandleFee())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理费用 </h4>");
            sb.append(serviceHallItem.getHandleFee());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getHandleTime())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">办理时限 </h4>");
            sb.append(serviceHallItem.getHandleTime());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getFormRemark())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">填表说明 </h4>");
            sb.append(serviceHallItem.getFormRemark());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getOtherRemark())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">其他说明 </h4>");
            sb.append(serviceHallItem.getOtherRemark());
        }
        if(!TextUtils.isEmpty(serviceHallItem.getFilePath())){
            sb.append("<h4 style=\"padding-left:5px;margin-top:15px;margin-bottom:10px;\">相关文档下载 </h4>");
            sb.append(serviceHallItem.getFilePath());
        }
        // If every field is empty, an empty string is passed.
        showServicePopHelpWindow(sb.toString());
    }

}
