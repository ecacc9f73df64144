/*
 * Shows the fields read from an ID-card recognition result and then either registers a hotel guest
 * with the server or hands the scan back to the caller. initDatas splits the result string at its
 * marker characters into name, sex, nation and ID number. It takes the birthday from the ID number
 * and the native place from ZApp.mapDicts, then fills the views. On confirm, the "hotelCheckin"
 * extra decides between posting everything plus the photo through saveHotelGuest and returning the
 * original result with RESULT_OK. A successful registration updates the cached room list, deletes
 * the photo and opens HotelActivity.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.ErrorCodeConst;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.bean.Room;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.MyUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.io.File;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证拍照识别的结果
 * <p/>
 * 登记旅客接口
 * 1. 请求方式:POST
 * 2. 请求参数列表:
 * 参数名称	类型	描述
 * timestamp	String	UNIX系统时间戳
 * clientType	String	客户端类型
 * token	String	登陆令牌
 * fkRoomId	int	房间ID
 * Form参数	File	身份证照片
 * name	String	旅客名称
 * sex	String	旅客性别
 * nation	String	旅客民族
 * birthday	String	生日
 * idcard	String	身份证号
 * homeAddr	String	住址
 * <p/>
 * 返回数据结构示例
 * {"success":"true"}
 */

public class ScanResultActivity extends BaseActivity {
    /**
     * Butter Knife binding assigns these view fields from the layout ids given here.
     */
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_nation)
    EditText etNation;
    @BindView(R.id.bt_cancle)
    Button btCancle;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;
    @BindView(R.id.tv_native_place)
    TextView tvNativePlace;


    /**
     * Raw recognition string and photo path as received; the non-check-in path returns both
     * unchanged.
     */
    private String resultStr;
    private String idcardPath;

    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String idCard;
    private String homeAddr;
    /**
     * Only the exact value "hotelCheckin" turns confirm into a server registration.
     */
    private String hotelCheckin;
    private int fkRoomId;
    private File idCardPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // Leaves the soft keyboard's visibility as it was instead of forcing it open or closed.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Views and listeners are set up before initDatas, which writes into the bound views and
        // may call finish().
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        Intent intent = getIntent();
        resultStr = intent.getStringExtra("result");
        idcardPath = intent.getStringExtra("idCardPath");
        hotelCheckin = intent.getStringExtra("hotelCheckin");
        // -1 is used when the caller sent no room id.
        fkRoomId = intent.getIntExtra("fkRoomId", -1);
        // The "idCardPath" extra must be present, because File rejects a null path.
        idCardPhoto = new File(idcardPath);

        MyLog.e("resultStr----->" + resultStr);
        // Collects the position of every marker character in order. For
        // "@Zhang#M$Han%110101199003071234" the markers sit at 0, 6, 8 and 12, giving name
        // "Zhang", sex "M", nation "Han" and the ID number from index 13. The code needs at least
        // four markers, and a marker inside a field shifts every later boundary.
        Vector<Integer> markIndex = new Vector<Integer>();
        for (int idx = 0; idx < resultStr.length(); idx++) {
            char tmp = resultStr.charAt(idx);
            if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
                markIndex.add(idx);
            }
        }


        // Each field lies strictly between two consecutive markers; the markers themselves are
        // excluded.
        name = resultStr.substring(markIndex.elementAt(0) + 1,
                markIndex.elementAt(1));
        // 性别
        sex = resultStr.substring(markIndex.elementAt(1) + 1,
                markIndex.elementAt(2));
        nation = resultStr.substring(markIndex.elementAt(2) + 1,
                markIndex.elementAt(3));


        // The ID number runs from after the fourth marker to the end, so any further markers would
        // stay inside it.
        idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());


        // The birth date is taken from characters 6–13 of the ID number, e.g. "1990", "03", "07"
        // gives "1990-03-07". A shorter number closes the screen and asks for a new scan.
        if (idCard.length() < 14) {
            ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
            finish();
            return;
        }
        String year = idCard.substring(6, 10);
        String month = idCard.substring(10, 12);
        String day = idCard.substring(12, 14);

        birthday = year + "-" + month + "-" + day;


        // The first two digits select the province and the first six the city. For "110101..." the
        // lookups use keys "110000" and "110101".
        String provinceNo = idCard.substring(0, 2);
        String dictNo = idCard.substring(0, 6);
        // The code dictionary is filled on first use when it is still empty.
        if (ZApp.mapDicts.size() == 0) {
            MyUtils.setMapDicts();
        }

        String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
        String city = (String) ZApp.mapDicts.get(dictNo);

        // A code missing from the dictionary contributes an empty string.
        homeAddr = (province == null ? "" : province) + (city == null ? "" : city);

        etName.setText(name);
        tvSex.setText(sex);
        etNation.setText(nation);
        tvIdCard.setText(idCard);
        tvNativePlace.setText(homeAddr);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "扫描结果", null);
        // The activity itself handles both buttons through onClick.
        btCancle.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Putting the constant first makes a missing extra fall through to the return
                // path.
                if ("hotelCheckin".equals(hotelCheckin)) {
                    // 登记旅客数据
                    saveHotelGuest(fkRoomId, etName.getText().toString(), sex, etNation.getText().toString(), birthday, idCard, homeAddr, idCardPhoto);
                } else {
                    // Returns the raw result string and path, not the edited field values.
                    Intent intent1 = new Intent();
                    intent1.putExtra("result", resultStr);
                    intent1.putExtra("idCardPath", idcardPath);
                    setResult(RESULT_OK, intent1);
                    finish();
                }
                break;
            case R.id.bt_cancle:
                finish();
                break;
        }

    }

    /**
     * 登记旅客
     */
    private void saveHotelGuest(final int fkRoomId, String name, String sex, String nation, String birthday, String idcard, String homeAddr, File file) {
        // The progress dialog is dismissed in both callbacks, so every outcome closes it.
        dialogShow("正在登记旅客信息...");
        OkHttpUtils
                .post()
                .url(HaiKouPoliceURL.getSaveHotelGuest())
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("fkRoomId", fkRoomId + "")
                .addParams("name", name)
                .addParams("sex", sex)
                .addParams("nation", nation)
                .addParams("birthday", birthday)
                .addParams("idcard", idcard)
                .addParams("homeAddr", homeAddr)
                .addFile("file", FileTypeConst.IDCARD_FRONT.name(), file)
                .addSign()
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The screen stays open after a network error, so the user can press
                        // confirm again.
                        MyLog.e("e.getMessage()---->" + e.getMessage());
                        MyLog.e(" 访问网络错误！");
                        ToastUtils.showShortToast("网络异常！");
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        dialogDismiss();
                        MyLog.e(" " + response);
                        try {

                            // The body is parsed twice: JSONObject reads the "success" flag as a
                            // string, and Gson maps the same text to Result for its error list. A
                            // missing "success" key throws JSONException, which is caught below.
                            JSONObject jsonObject = new JSONObject(response);

                            Result result = new Gson().fromJson(response, Result.class);
                            if ("true".equals(jsonObject.getString("success"))) {
                                ToastUtils.showShortToast("成功登记信息！");
                                // 更新房间显示状态
                                for (Room oom : ZApp.getInstance().hotelInfoValue.getRoomList()) {
                                    if (oom.getHotelRoomsId() == fkRoomId) {
                                        oom.setRoomStatus(1);
                                    }
                                }

                                // The photo is deleted only after a successful registration; after
                                // a failure it is kept for another attempt.
                                if (idCardPhoto != null && idCardPhoto.isFile()) {
                                    idCardPhoto.delete();
                                    MyLog.e(idCardPhoto.getName() + "删除照片成功！");
                                }


                                Intent intent = new Intent(ScanResultActivity.this, HotelActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Only the first error is shown, translated through
                                // ErrorCodeConst.
                                com.alnonor.haikoupolice.bean.Error error = result.getErrors().get(0);
                                ToastUtils.showShort(ZApp.getInstance(), "" + ErrorCodeConst.getCodeByConstName(error.getErrorCode()));
                            }
                        } catch (NullPointerException e) {
                            // The dialog was already dismissed, so a body that cannot be read only
                            // leaves a stack trace and the screen stays usable.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
