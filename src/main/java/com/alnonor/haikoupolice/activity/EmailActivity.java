/*
 * Screen for writing a message to the police server and posting it, in one of five modes chosen by
 * the integer "type" intent extra. onCreate sets up transitions and the layout, then runs
 * initViews and initDatas. initDatas reads the type, adapts the title and the unit and person
 * rows, fills the category spinner and builds the help text; it runs again from onNewIntent.
 * Photos picked from the gallery or captured are resized, saved under the interact picture
 * directory and queued in picList. commitEmail checks the fields and posts them, with picList as
 * file parts, showing a progress overlay until a callback answers.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.photopop.ActivityPhtotoPop;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.StatusBarCompat;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送邮件
 * 参数type
 * 1  发送局长信箱
 * 2  网上信访
 * 3  我要咨询
 * 4  我要投诉
 * 5  我要表扬
 */
public class EmailActivity extends ActivityPhtotoPop {
    @BindView(R.id.ll_email_container)
    LinearLayout ll_email_container;
    @BindView(R.id.et_email_theme)
    EditText et_email_theme;
    @BindView(R.id.et_email_content)
    EditText et_email_content;
    @BindView(R.id.ns_email_category)
    NiceSpinner ns_email_category;
    @BindView(R.id.email_progress)
    ContentLoadingProgressBar email_progress;
    @BindView(R.id.ll_email_progress)
    LinearLayout ll_email_progress;
    @BindView(R.id.cl_snack_bar)
    CoordinatorLayout cl_snack_bar;
    @BindArray(R.array.email_category)
    String email_category_array[];
    /**
     * The three help strings joined with blank lines in initDatas and shown by showHelpWindow.
     */
    private String helpText;
    @BindString(R.string.email_popup_help_1)
    String help_s1;
    @BindString(R.string.email_popup_help_2)
    String help_s2;
    @BindString(R.string.email_popup_help_3)
    String help_s3;
    /**
     * Kept so the cancel button inside the help popup, which routes through onClick, can dismiss
     * the window that showHelpWindow last created.
     */
    private PopupWindow popupWindow;
    @BindView(R.id.ll_container_danwei)
    LinearLayout ll_container_danwei;

    @BindView(R.id.ll_container_people)
    LinearLayout ll_container_people;
    @BindView(R.id.et_email_danwei)
    EditText et_email_danwei;
    @BindView(R.id.et_email_people)
    EditText et_email_people;
    @BindView(R.id.tv_email_pic)
    TextView tv_email_pic;
    @BindView(R.id.btn_select_pic)
    Button btn_select_pic;
    @BindView(R.id.tv_instruction_people)
    TextView tv_instruction_people;
    @BindView(R.id.tv_instruction_danwei)
    TextView tv_instruction_danwei;
    //存放互动图片的路径
    private String interactPictureInfo;
    /**
     * Mode read from the intent extra, where 0 means the extra is missing. It decides the title,
     * which rows show and whether department and person are required, and it is sent as the "type"
     * parameter.
     */
    private int type;
    /**
     * Photos queued for upload as form files. One entry is added per chosen photo, and the list is
     * cleared on each initDatas and after a successful send.
     */
    List<PostFormBuilder.FileInput> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content-transitions feature must be requested before setContentView, which is why
        // this step comes first; the API level guard keeps older devices away from the transition
        // APIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_email);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same explode transition is used when entering and when leaving.
            Transition explode = TransitionInflater.from(this).inflateTransition(R.transition.explode);
            getWindow().setExitTransition(explode);
            getWindow().setEnterTransition(explode);
        }
        StatusBarCompat.setColor(this, R.color.theme);
        initViews(savedInstanceState);
        initDatas();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        email_progress.hide();
        setTopBar(true, "警民互动", "帮助");
        // Directory prefix for the resized copies of attached photos, used by setFilePhoto.
        interactPictureInfo = PathUtils.getInteractPicturePath();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced because initDatas reads getIntent(); without this, a
        // reused activity would keep the old type.
        setIntent(intent);
        initDatas();
    }


    @Override
    protected void initDatas() {
        super.initDatas();
        // A missing extra yields 0, which is handled just below as an error.
        type = getIntent().getIntExtra("type", 0);
        // Photos chosen in an earlier mode are dropped so they are not sent with the new one.
        picList.clear();
        if (type == 0) {
            ToastUtils.showShortToast("类型错误");
            // Type 0 leaves the screen instead of showing a form that has no mode.
            onBackPressed();
        } else {
            // Types 1 to 3 hide the unit and person rows; 4 and 5 show them, labelled for
            // complaint or praise. A type outside 1–5 matches no case and leaves the rows as the
            // layout has them.
            switch (type) {
                case 1:
                    topCenterTitle.setText("局长信箱");
                    ll_container_danwei.setVisibility(View.GONE);
                    ll_container_people.setVisibility(View.GONE);
                    break;
                case 2:
                    topCenterTitle.setText("网上信访");
                    ll_container_danwei.setVisibility(View.GONE);
                    ll_container_people.setVisibility(View.GONE);
                    break;
                case 3:
                    topCenterTitle.setText("我要咨询");
                    ll_container_danwei.setVisibility(View.GONE);
                    ll_container_people.setVisibility(View.GONE);
                    break;
                case 4:
                    topCenterTitle.setText("我要投诉");
                    ll_container_danwei.setVisibility(View.VISIBLE);
                    ll_container_people.setVisibility(View.VISIBLE);
                    tv_instruction_people.setText("被投诉人");
                    tv_instruction_danwei.setText("被投诉单位");
                    break;
                case 5:
                    topCenterTitle.setText("我要表扬");
                    ll_container_danwei.setVisibility(View.VISIBLE);
                    ll_container_people.setVisibility(View.VISIBLE);
                    tv_instruction_people.setText("被表扬人");
                    tv_instruction_danwei.setText("被表扬单位");
                    break;
            }

            // commitEmail sends the spinner's position, not its text, so the order of this array
            // fixes the category codes.
            List<String> categotyList = Arrays.asList(email_category_array);
            ns_email_category.attachDataSource(categotyList);
            ns_email_category.setTextColor(getResources().getColor(R.color.txt_9000));

            helpText = help_s1 + "\n\n" + help_s2 + "\n\n" + help_s3;

        }

    }

    /**
     * Four views are bound here. The help popup's cancel button is wired by hand in
     * showHelpWindow. Ids with no case, such as et_email_category, fall through to the base class.
     */
    @OnClick({R.id.et_email_category,
            R.id.btn_email_commit,
            R.id.topbar_right_title,
            R.id.btn_select_pic
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_email_popcancle:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.btn_select_pic:
                this.popup(this);
                break;
            case R.id.btn_email_commit:
                commitEmail();
                break;
            case R.id.topbar_right_title:
                showHelpWindow();
                break;
            case R.id.go_back:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showHelpWindow() {
        // A new popup is inflated on every call and replaces the previous reference.
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_email_help, null, false);
        TextView tv_content_help = (TextView) popView.findViewById(R.id.tv_content_help);
        tv_content_help.setText(helpText);
        AppCompatImageButton ib_email_popcancle = (AppCompatImageButton) popView.findViewById(R.id.ib_email_popcancle);
        ib_email_popcancle.setOnClickListener(this);
        // The popup fills the screen and takes focus; the cancel button dismisses it through
        // onClick.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setAnimationStyle(R.style.AnimationPoP);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(ll_email_container, Gravity.CENTER, 0, 0);
    }

    private void commitEmail() {
        Map<String, String> paramsMap = new HashMap<>();
        String danwei = et_email_danwei.getText().toString().trim();
        String geren = et_email_people.getText().toString().trim();
        String emailTheme = et_email_theme.getText().toString().trim();
        String category = ns_email_category.getText().toString().trim();
        int selectedIndex = ns_email_category.getSelectedIndex();
        String content = et_email_content.getText().toString().trim();

        // Theme, category text and content are checked after trimming, so input made only of
        // whitespace counts as empty.
        if (TextUtils.isEmpty(emailTheme) || TextUtils.isEmpty(category) || TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请添加主题和内容");
            return;
        }
        //如果是我要投诉 我要表扬 需要 相应的单位和个人信息
        if (type == 4 || type == 5) {
            if (StringUtils.isEmpty(danwei) || StringUtils.isEmpty(geren)) {
                ToastUtils.showShortToast("请填写相关单位和个人");
                return;
            }
            paramsMap.put("department", danwei);
            paramsMap.put("person", geren);
        }

        // The overlay is shown before the request and hidden in both callbacks, so every response
        // path has to reach one of them.
        ll_email_progress.setVisibility(View.VISIBLE);
        email_progress.show();
        // The spinner index is shifted to start at 1: the first entry sends "1" and the third
        // sends "3". Department and person from paramsMap join the fixed fields, and each queued
        // photo goes as a file part.
        OkHttpUtils.post().url(ServerConnManager.getInstance().getInteractUrl)
                .params(paramsMap)
                .addParams("userId", ZApp.getInstance().mUserUuid + "")
                .addParams("timestamp", System.currentTimeMillis() + "")
                .addParams("clientType", HaiKouPoliceURL.clientType)
                .addParams("token", ZApp.getInstance().mToken)
                .addParams("type", type + "")
                .addParams("category", String.valueOf(selectedIndex + 1))
                .addParams("subject", emailTheme)
                .addParams("contents", content)
                .addFiles(picList)
                .addSign()
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Snackbar.make(cl_snack_bar, "网络连接错误", Snackbar.LENGTH_LONG).show();
                email_progress.hide();
                ll_email_progress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "success" key makes getBoolean throw; that is caught below and
                    // reported as a failure.
                    if (jsonObject.getBoolean("success")) {
                        Snackbar.make(cl_snack_bar, "发送成功", Snackbar.LENGTH_LONG).show();
                        // Only a successful send clears the form and the photo queue. On failure
                        // the input is kept for another try.
                        et_email_content.setText("");
                        et_email_theme.setText("");
                        picList.clear();
                        tv_email_pic.setText("");
                        et_email_danwei.setText("");
                        et_email_people.setText("");
                    } else {
                        Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Snackbar.make(cl_snack_bar, "发送失败", Snackbar.LENGTH_LONG).show();
                } finally {
                    // Runs after success, failure or a parse error, so the overlay never stays up
                    // once a response has arrived.
                    email_progress.hide();
                    ll_email_progress.setVisibility(View.GONE);
                }
            }

        });
    }


    @Override
    protected void onGalleryComplete(String path) {
        // Override of the base class hook; gallery picks and camera captures both end in
        // setFilePhoto with a file path.
        setFilePhoto(path);
    }

    @Override
    protected void onCropComplete(Bitmap bitmap) {

    }

    @Override
    protected void onCaptureComplete(File captureFile) {
        setFilePhoto(captureFile.getAbsolutePath());
    }

    /**
     * Each call adds one more attachment, while the label shows only the latest file name.
     */
    private void setFilePhoto(String filePath) {
        //打包成file
        File file = new File(filePath);
        //获取图片的路径
        String path = interactPictureInfo + file.getName();
        // A resized copy is written under the original file name, and that copy, not the source
        // file, is queued for upload.
        Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
        ImageUtil.saveBitmap(bm, interactPictureInfo, file.getName());
        File photo = new File(path);
        // Every attachment uses the same form field name, "files".
        PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("files", file.getName(), photo);
        picList.add(fileInput);
        tv_email_pic.setText(file.getName());
    }

}
