/*
 * Shows the signed-in user's profile and lets them edit it: nickname, signature, phone, cellphone,
 * email, extra contact entries, password, default talk group, user type and avatar. Each edit is
 * first applied to the shared ImUserInfo and the on-screen labels, then sent through ImManager.
 * The request id that call returns is kept in requestUuid, or in uuid for the avatar, and
 * onAckMessage matches it to refresh the view, show a toast and close the progress dialog. The
 * field mid records which edit is pending, so the acknowledgement handler knows what to refresh.
 * Contacts are stored as key to "title gx%gx content" strings, and extra entries are rows in
 * my_add_ll tracked in keyView by contact key.
 */
package com.alnonor.im.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.LoginActivity;
import com.alnonor.im.PoliceTypeDialogActivity;
import com.alnonor.im.adapter.SpinnerAdapter;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.media.ImageSelectActivity;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.UMessage;
import com.alnonor.im.tool.USDCard;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.SpinerPopWindow;
import com.gx.im.data.ConnectionState;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImLoginResponse;
import com.gx.im.data.ImRegisterResponse;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserType;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.IImListenerConnect;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 修改个人资料
 *
 */
@SuppressLint({"RtlHardcoded", "ViewHolder", "InflateParams"})
public class AccountMeFragment extends BaseFragment implements IImListenerConnect, ImListenerTransfer, IImListenerAck, View.OnLongClickListener {

    private static final String TAG = AccountMeFragment.class.getSimpleName();

    private RelativeLayout mAvatar = null;
    private ImageView mAvatarImg = null;
    private RelativeLayout mSign = null;
    private TextView mSignTxt = null;
    private RelativeLayout mPhone = null;
    private TextView mPhoneTxt = null;
    private RelativeLayout mCellPhone = null;
    private TextView mCellPhoneTxt = null;
    private RelativeLayout mEmail = null;
    private RelativeLayout mChangePassword = null;
    private TextView mEmailTxt = null;
    private TextView mName = null;
    // Screen coordinates of the add window's spinner icon, filled after that icon is first laid
    // out and used to place the spinner list just below it; mlocation does the same for the
    // custom-entry window's icon.
    private int location[] = new int[]{0, 0};
    private int mlocation[] = new int[]{0, 0};
    // Counters that become nonzero after the first coordinate capture, so later popup windows
    // reuse the stored location instead of measuring the icon again.
    private int isFirst = 0;
    private int personFirst = 0;
    private View addView;
    // Text in the edit box when a single-field editor opened, set by isState; submitting exactly
    // this text again is refused as no change.
    private String valueBeforeEdit = "";
    private ImUserInfo imUserInfo;
    // Kind or key of the entry most recently added or tapped.
    private String keyJudge = "";
    // myKey and myContent hold the contact key and text of the last added or edited extra entry;
    // the final branch of onAckMessage uses them to add that row or refresh its text.
    private String myKey = "";
    private String myContent = "";
    private LinearLayout my_add_ll;
    // Maps each extra contact key to its inflated row in my_add_ll, so deletion and
    // acknowledgement updates can find a row by key.
    private HashMap<String, View> keyView = new HashMap<String, View>();
    private MyPopupWindowAdd myPopupWindowAdd;
    private MyPopupWindowPerson myPopupWindowPerson;
    private MyPopupWindowSign myPopupWindowSign;
    private MyPopupWindowKey myPopupWindowKey;
    private int addId = 0;
    // Row that was long-pressed for deletion, kept for the confirm button of DeletePopupWindow.
    private View currentView;
    // Id of the view whose edit is waiting for a server acknowledgement, or 0 for an extra contact
    // entry; onAckMessage picks its refresh branch from this value and then resets it to 0.
    private int mid;
    // File URI the cropped avatar is written to; it is set when a photo is taken or picked, read
    // after cropping for the upload, and read again on acknowledgement to show the new image.
    private Uri imageUri = null;
    protected Activity activity = null;
    // Request id returned by the last profile or password change; it is compared with incoming
    // acknowledgement ids and cleared once matched.
    private String requestUuid = "";
    private RelativeLayout mAdd;
    private RelativeLayout mNickName;

    private RelativeLayout account_default_talk;
    private TextView default_talk_text;

    private RelativeLayout account_default_type;
    private TextView txt_type;
    // User type chosen in the type dialog; txt_type shows it once the change is acknowledged.
    private ImUserType police_type;
    private DefaultTalk defaultTalk;
    private View clickView;
    // Snapshot of the known groups, listed by the default talk window.
    private ArrayList<DbGroupInfo> listInfo;
    private ImageView bigAvatar;
    private MyPopupWindow mMyPopupWindow;
    private SpinnerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;
    // Spinner icon resource ids shared by both add windows; index 3 is the custom entry choice.
    private ArrayList<Integer> drawable;
    // Request codes passed to startActivityForResult and matched in onActivityResult; the user
    // type dialog uses the literal 255 instead.
    private static final int TAKE_SMALL_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    public static final int PHOTO_PICKER_WITH_PATH = 3;
    public static final int PHOTO_CROP_RESULT = 4;
    // Photo source menu. It is built in initView, so the shared listener falls through to it once
    // the avatar menu has been cleared.
    private MyPopupWindow mMyPopupWindowGetPic;
    private File mCurrentPhotoFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_me, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user info must be loaded before initView and initItems run, because they read its
        // avatar id and contacts.
        activity = getActivity();
        imUserInfo = ImDataManager.getInstance().getUserInfo();
        // initView binds my_add_ll and txt_type, which initItems then fills, so the two calls must
        // stay in this order.
        initView();
        initItems();
    }

    /**
     * 初始化item中未删除的数据
     */
    public void initItems() {
        // Builds one row for each stored contact except phone, cellphone and email, which have
        // fixed rows of their own in the layout.
        HashMap<String, String> map = imUserInfo.getContacts();
        Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> entry = i.next();
            String key = entry.getKey().toString();
            if (!key.equals("phone") && !key.equals("cellphone") && !key.equals("email")) {
                String content = getContentFromMap(key);
                // addView has already recorded this row in keyView under its contact key.
                View view = addView(key, content);
                my_add_ll.addView(view);
                keyView.put("key", view);
            }
        }
        // police_type starts as the current type, which the type label shows and the type dialog
        // result is compared against.
        police_type = imUserInfo.getUserType();
        txt_type.setText(police_type.toString());
    }

    /**
     * 根据key取得content
     *
     * @param key
     * @return
     */
    public String getContentFromMap(String key) {
        // Returns the text after the first gx%gx marker, the whole value if there is no marker, or
        // an empty string when the key is absent. For "QQgx%gx12345" the marker starts at 2, so
        // index becomes 7 and the result is "12345".
        HashMap<String, String> map = imUserInfo.getContacts();
        String content = "";
        int index = 0;
        if (map.containsKey(key)) {
            content = map.get(key).toString();
            if (content.contains("gx%gx")) {
                index = (content.indexOf("gx%gx")) + 5;
            }
            content = content.substring(index);
        } else {
            content = "";
        }
        return content;
    }

    /**
     * 根据key取得key的值
     *
     * @param key
     * @return
     */
    public String getKeyFromMap(String key) {
        // Returns the title before the first gx%gx marker, "define" when the value has no marker,
        // or an empty string when the key is absent; for "微信gx%gxabc" it gives "微信". addView picks
        // its icon from this title, and saving an edited entry reuses it to rebuild the stored
        // value.
        HashMap<String, String> map = imUserInfo.getContacts();
        String result = "";
        int index = 0;
        if (map.containsKey(key)) {
            String value = map.get(key).toString();
            if (value.contains("gx%gx")) {
                index = value.indexOf("gx%gx");
                result = value.substring(0, index);
            } else {
                result = "define";
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 初始化
     */
    protected void initView() {
        View fragmentView = getView();
        if (fragmentView != null) {
            default_talk_text = (TextView) fView(R.id.default_talk_text);
            account_default_talk = (RelativeLayout) fViewAddClick(R.id.account_default_talk);
            mName = (TextView) fView(R.id.account_infos_nickname_txt);
            bigAvatar = (ImageView) fViewAddClick(R.id.account_avatar_img);
            mAvatar = (RelativeLayout) fViewAddClick(R.id.account_me_avatar);
            mAvatarImg = (ImageView) fView(R.id.account_infos_avatar_img);
            mSign = (RelativeLayout) fViewAddClick(R.id.account_infos_sign);
            mSignTxt = (TextView) fView(R.id.account_infos_sign_txt);
            mPhone = (RelativeLayout) fViewAddClick(R.id.account_infos_phone);
            mPhoneTxt = (TextView) fView(R.id.account_infos_phone_txt);
            mCellPhone = (RelativeLayout) fViewAddClick(R.id.account_infos_cellphone);
            mCellPhoneTxt = (TextView) fView(R.id.account_infos_cellphone_txt);
            mEmail = (RelativeLayout) fViewAddClick(R.id.account_infos_email);
            mEmailTxt = (TextView) fViewAddClick(R.id.account_infos_email_txt);
            mChangePassword = (RelativeLayout) fViewAddClick(R.id.account_infos_changepassword);
            mNickName = (RelativeLayout) fViewAddClick(R.id.account_infos_nickname_rl);
            mAdd = (RelativeLayout) fViewAddClick(R.id.account_infos_add);
            my_add_ll = (LinearLayout) fView(R.id.my_add_ll);
            account_default_type = (RelativeLayout) fViewAddClick(R.id.account_default_type);
            txt_type = (TextView) fView(R.id.txt_type);
            // The avatar id is an MD5 of the image file. Shared preferences map that MD5 to a
            // local file path, so the avatar appears here only when its file was cached earlier.
            oldMD5 = imUserInfo.getAvatarID();
            if (oldMD5.length() > 0) {
                String path = ZApp.getInstance().mSp.getString(oldMD5, "");
                if (path.length() != 0) {
                    mAvatarImg.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
        }
        // The photo source menu reuses MyPopupWindow; listener sends its first option to taking a
        // photo and its second to the album.
        String[] choiceList = {"拍照", "从相册中选择"};
        mMyPopupWindowGetPic = new MyPopupWindow(getActivity(), choiceList, listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ack listening starts here and stops in onPause, so acknowledgements that arrive while
        // the fragment is paused do not reach it.
        ImManager.getInstance().addListener(IImListenerAck.class, this);
        HashMap<String, String> info = imUserInfo.getContacts();
        // Labels are refreshed from imUserInfo on every resume, and isNull turns blank values into
        // the 暂无 placeholder.
        mName.setText(isNull(imUserInfo.getUserName()));
        if (imUserInfo.getSignature().trim().equals("")) {
            mSignTxt.setText("这个人很懒，什么都没有留下！");
        } else {
            mSignTxt.setText(imUserInfo.getSignature());
        }
        if (info.containsKey("phone")) {
            mPhoneTxt.setText(isNull(getContentFromMap("phone")));
        } else {
            mPhoneTxt.setText(isNull(""));
        }
        if (info.containsKey("cellphone")) {
            mCellPhoneTxt.setText(isNull(getContentFromMap("cellphone")));
        } else {
            mCellPhoneTxt.setText(isNull(""));
        }
        if (info.containsKey("email")) {
            mEmailTxt.setText(isNull(getContentFromMap("email")));
        } else {
            mEmailTxt.setText(isNull(""));
        }

        // A talk group id of 0 means no default group. Otherwise the group's name is shown, or its
        // numeric id when the name is blank.
        if (imUserInfo.getTalkgroupUuid() == 0) {
            default_talk_text.setText("暂无");
        } else {
            DbGroupInfo mGroup = MgrGroupInfo.getInstance().getDbGroupInfo(imUserInfo.getTalkgroupUuid());
            if (mGroup.getMGroupName().trim().equals("")) {
                default_talk_text.setText("" + mGroup.getMGroupUuid());
            } else
                default_talk_text.setText(mGroup.getMGroupName());
        }
    }

    /**
     * 判断获取的值是否为空
     *
     * @param str
     * @return
     */
    public String isNull(String str) {
        // Null or whitespace-only text becomes 暂无 and anything else is returned unchanged, so "  "
        // gives 暂无 and "abc" gives "abc".
        return str == null || str.trim().equals("") ? "暂无" : str;
    }

    @Override
    public void onClick(View v) {
        // Fixed profile rows are matched by id first. Any other view carrying a non-empty tag is
        // an extra contact row, and that tag is its contact key.
        int id = v.getId();

        if (id == R.id.account_avatar_img) {       //隐藏大头像
            bigAvatar.setVisibility(View.GONE);
        } else if (id == R.id.account_me_avatar) {        //头像操作菜单
            // The avatar menu is created lazily and set back to null by listener after each
            // choice; listener relies on that to tell it apart from the photo source menu.
            if (mMyPopupWindow == null) {
                String[] choiceList = {"更换头像", "查看大头像"};
                mMyPopupWindow = new MyPopupWindow(getActivity(), choiceList, listener);
            }
            mMyPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.account_infos_sign) {    //个性签名
            // The five single-field rows share MyPopupWindowSign. The id passed in selects the
            // title and the prefilled text, and through mid it also decides how a submit is
            // validated and acknowledged.
            myPopupWindowSign = new MyPopupWindowSign(getActivity(), id, "", "");
            myPopupWindowSign.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if (id == R.id.account_infos_phone) {    //电话
            myPopupWindowSign = new MyPopupWindowSign(getActivity(), id, "", "");
            myPopupWindowSign.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if (id == R.id.account_infos_cellphone) {
            myPopupWindowSign = new MyPopupWindowSign(getActivity(), id, "", "");
            myPopupWindowSign.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if (id == R.id.account_infos_email) {
            myPopupWindowSign = new MyPopupWindowSign(getActivity(), id, "", "");
            myPopupWindowSign.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if (id == R.id.account_infos_nickname_rl) {
            myPopupWindowSign = new MyPopupWindowSign(getActivity(), id, "", "");
            myPopupWindowSign.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if (id == R.id.account_infos_changepassword) {//修改密码
            myPopupWindowKey = new MyPopupWindowKey(getActivity(), id);
            myPopupWindowKey.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if (id == R.id.account_infos_add) { //添加
            myPopupWindowAdd = new MyPopupWindowAdd(getActivity(), id);
            myPopupWindowAdd.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } else if ((v.getTag() != null) && (v.getTag().toString().length() > 0)) { //点击item
            // v is the row's account_all layout, so this reads the text shown in that row and
            // passes it as the current value. clickView lets the editor update the row after
            // saving.
            String str = ((TextView) v.findViewById(R.id.account_infos_email_txt)).getText().toString();
            myPopupWindowSign = new MyPopupWindowSign(getActivity(), 0, v.getTag().toString(), str);
            myPopupWindowSign.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            keyJudge = v.getTag().toString();
            clickView = v;
        } else if (id == R.id.account_default_talk) {
            // mid is set after construction so the acknowledgement of a default group change takes
            // the default talk branch of onAckMessage.
            defaultTalk = new DefaultTalk(getActivity());
            defaultTalk.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            mid = R.id.account_default_talk;
        } else if (id == R.id.account_default_type) {
            ImUserType utype = imUserInfo.getUserType();
            // Only police and plain-clothes users may change their type; the dialog's choice comes
            // back to onActivityResult under request code 255.
            if (utype == ImUserType.POLICE || utype == ImUserType.CIVILIAN_CLOTHES) {
                Intent intent = new Intent(getActivity(), PoliceTypeDialogActivity.class);
                mid = R.id.account_default_type;
                startActivityForResult(intent, 255);
            } else {
                showToast("只有警察和便衣允许更改");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only tagged extra contact rows offer deletion. Returning true consumes the long press,
        // so the row's click editor does not open as well.
        boolean ret = false;
        if ((v.getTag() != null) && (v.getTag().toString().length() > 0)) {
            DeletePopupWindow deletePopupWindow = new DeletePopupWindow(getActivity(), v);
            deletePopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            ret = true;
        }
        return ret;
    }

    /**
     * 根据个人信息设置界面中相对应的状态
     *
     * @param str
     * @param key
     * @param edt
     */
    public void isState(String str, String key, EditText edt) {
        // With an empty key the box is filled from the label text; an empty or 暂无 label gives an
        // empty box with a 暂无 hint and an empty valueBeforeEdit. With a key the raw stored contact
        // value, marker included, is used instead. Callers in this class pass the literal empty
        // string.
        if (key == "") {
            if (str.trim().equals("")) {
                edt.setText("");
                edt.setHint("暂无");
                valueBeforeEdit = "";
            } else if (str.trim().equals("暂无")) {
                edt.setText("");
                edt.setHint("暂无");
                valueBeforeEdit = "";
            } else {
                edt.setText(str);
                valueBeforeEdit = str;
            }
        } else {
            if (imUserInfo.getContacts().containsKey(key)) {
                edt.setText(imUserInfo.getContacts().get(key));
                valueBeforeEdit = imUserInfo.getContacts().get(key);
            } else {
                edt.setText("");
                edt.setHint("暂无");
                valueBeforeEdit = "";
            }
        }
    }

    /**
     * 显示Toast
     */
    private void showToast(String str) {
        // Posts the toast through ZApp's UI-thread runner, so it can be called from SDK callbacks
        // as well as from click handlers.
        final String strr = str;
        ZApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), strr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 添加view视图（带绘图和标题）
     */
    private View addView(String key, String content) {
        // Inflates one contact row and tags its clickable account_all layout with the contact key,
        // which is how onClick and onLongClick find the entry. The icon comes from the stored
        // title: MSN, QQ and 微信 have their own, anything else gets the person icon. The row is
        // also registered in keyView and kept in the addView field for onAckMessage.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.my_info_item, null);
        view.setLayoutParams(ll);
        ImageView icon_img = (ImageView) view.findViewById(R.id.icon_img);
        TextView account_txt = (TextView) view.findViewById(R.id.account_txt);
        TextView account_infos_email_txt = (TextView) view.findViewById(R.id.account_infos_email_txt);
        RelativeLayout account_all = (RelativeLayout) view.findViewById(R.id.account_all);
        String title = getKeyFromMap(key);
        switch (title) {
            case "MSN": {
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_msn);
                account_txt.setText(title);
            }
            break;
            case "QQ": {
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_qq);
                account_txt.setText(title);
            }
            break;
            case "微信": {
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_weixin);
                account_txt.setText(title);
            }
            break;
            default: {
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_person);
                account_txt.setText(title);
            }
            break;
        }
        account_all.setOnClickListener(this);
        account_all.setOnLongClickListener(this);
        if (content.equals("")) {
            account_infos_email_txt.setText("暂无");
        } else {
            account_infos_email_txt.setText(content);
        }
        keyView.put(key, view);
        addView = view;
        return view;
    }

    /**
     * 自定义添加view视图（带绘图和标题）
     */
    private View addView(int id, String content, String mtitle) {
        // Builds a row with the given icon resource, content as its title and mtitle as its detail
        // text. The root view is tagged "owndefine", so a tap reaches the tagged-row branch of
        // onClick.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.my_info_item, null);
        view.setLayoutParams(ll);
        ImageView icon_img = (ImageView) view.findViewById(R.id.icon_img);
        TextView account_txt = (TextView) view.findViewById(R.id.account_txt);
        TextView account_infos_email_txt = (TextView) view.findViewById(R.id.account_infos_email_txt);
        view.setTag("owndefine");
        view.setOnClickListener(this);
        account_txt.setText(content);
        icon_img.setImageResource(id);
        account_infos_email_txt.setText(mtitle);
        return view;
    }

    // Full-screen password change window with three masked fields. The constructor sets mid to the
    // password row, so the acknowledgement broadcasts the change.
    private class MyPopupWindowKey extends PopupWindow implements View.OnClickListener {
        private View mView;
        private Button pop_btn_key01;
        private Button pop_btn_key02;
        private EditText key_current;
        private EditText key_change;
        private EditText key_repeat;
        private TextView pop_key_tv;

        public MyPopupWindowKey(Context context, int mid) {
            AccountMeFragment.this.mid = mid;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.popupwindow_key_change, null);
            pop_btn_key01 = (Button) mView.findViewById(R.id.pop_btn_key01);
            pop_btn_key02 = (Button) mView.findViewById(R.id.pop_btn_key02);
            key_current = (EditText) mView.findViewById(R.id.key_current);
            key_change = (EditText) mView.findViewById(R.id.key_change);
            key_repeat = (EditText) mView.findViewById(R.id.key_repeat);
            pop_key_tv = (TextView) mView.findViewById(R.id.pop_key_tv);
            key_current.setTransformationMethod(PasswordTransformationMethod.getInstance());
            key_change.setTransformationMethod(PasswordTransformationMethod.getInstance());
            key_repeat.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pop_btn_key01.setOnClickListener(this);
            pop_btn_key02.setOnClickListener(this);
            pop_key_tv.setText("修改密码");
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // 触摸PopupWindow外部，PopupWindow消失
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A release above the dialog's top edge or more than 250 dp below it dismisses
                    // the window; returning true keeps these touches from reaching the fragment
                    // underneath.
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(activity, 250)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pop_btn_key01) {
                if (this.isShowing()) {
                    this.dismiss();
                }
            } else if (id == R.id.pop_btn_key02) {
                String oldPassword = key_current.getText().toString();
                String newPassword1 = key_change.getText().toString();
                String newPassword2 = key_repeat.getText().toString();

                // Checks run in this order and stop at the first failure: all fields filled, new
                // password at least three characters, current password equal to the stored one,
                // both new entries accepted by UMessage.isPassword, new differs from old, and the
                // two new entries match.
                if (oldPassword.length() == 0 || newPassword1.length() == 0 || newPassword2.length() == 0) {
                    showToast(getString(R.string.password_null));
                    return;
                }
                if (newPassword1.length() < 3 || newPassword2.length() < 3) {
                    showToast(getString(R.string.password_atleast_three));
                    return;
                }
                //原始密码验证
                String pwdOrig = ImDataManager.getInstance().getUserInfo().getPassword();
                if (!oldPassword.equals(pwdOrig)) {
                    showToast(getString(R.string.change_password_old_error));
                    return;
                }

                if (!UMessage.isPassword(newPassword1) || !UMessage.isPassword(newPassword2)) {
                    showToast(getString(R.string.password_wrong));
                    return;
                }

                if (oldPassword.equals(newPassword1)) {
                    showToast(getString(R.string.oldpwd_newpwd_mismatch));
                    return;
                }

                if (!newPassword1.equals(newPassword2)) {
                    showToast(getString(R.string.change_password_mismatch));
                    return;
                }
                // Only the request id is kept here. The outcome is handled in onAckMessage through
                // mid, which still names the password row.
                dismiss();
                requestUuid = ImManager.getInstance().changeUserPassword(newPassword1);
            }
        }
    }

    /**
     * 添加联系方式的PopupWindow
     */
    private class MyPopupWindowAdd extends PopupWindow implements View.OnClickListener, SpinnerAdapter.IOnItemSelectListener {
        /**
         * Window for adding an MSN, QQ or WeChat entry: the user picks a type from a spinner list
         * and types the value.
         */
        private View mView;
        private Button pop_add01;
        private Button pop_add02;
        private EditText pop_add_edit;
        private int drawId = 0;
        private ImageView add_spinner_img;

        @SuppressWarnings({"unchecked", "deprecation"})
        public MyPopupWindowAdd(Context context, int mid) {
            AccountMeFragment.this.mid = mid;
            // The shared drawable list, adapter and spinner window are rebuilt for every add
            // window, replacing any that MyPopupWindowPerson built.
            drawable = new ArrayList<Integer>();
            int allDrawable[] = {R.drawable.spinner_msn,
                    R.drawable.spinner_qq,
                    R.drawable.spinner_weixin,
                    R.drawable.spinner_person
            };
            for (int i = 0; i < allDrawable.length; i++) {
                drawable.add(allDrawable[i]);
            }
            mAdapter = new SpinnerAdapter(activity, drawable);
            mAdapter.refreshData(drawable, 0);
            mSpinerPopWindow = new SpinerPopWindow(activity);
            mSpinerPopWindow.setAdatper(mAdapter);
            mSpinerPopWindow.setItemListener(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.popupwindow_info_add, null);
            pop_add01 = (Button) mView.findViewById(R.id.pop_add01);
            pop_add02 = (Button) mView.findViewById(R.id.pop_add02);
            pop_add_edit = (EditText) mView.findViewById(R.id.pop_add_edit);
            add_spinner_img = (ImageView) mView.findViewById(R.id.add_spinner_img);
            add_spinner_img.setOnClickListener(this);
            pop_add01.setOnClickListener(this);
            pop_add02.setOnClickListener(this);
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // The icon's screen position is read once, inside post, because the icon has no
            // position until it is laid out; later windows reuse location.
            if (isFirst == 0) {
                add_spinner_img.post(new Runnable() {
                    @Override
                    public void run() {
                        add_spinner_img.getLocationOnScreen(location);
                        isFirst++;
                    }
                });
            }
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mView.findViewById(R.id.pop_ll_add).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(activity, 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Opened from MyPopupWindowPerson with a type already chosen, so drawId is preset and
         * submitting can proceed without using the spinner.
         */
        public MyPopupWindowAdd(Context context, int mid, int drawableId) {
            this(context, mid);
            add_spinner_img.setImageResource(drawableId);
            drawId = drawableId;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.add_spinner_img: {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(pop_add_edit.getWindowToken(), 0);
                    showSpinWindow();
                }
                break;
                case R.id.pop_add01: {
                    this.dismiss();
                }
                break;
                case R.id.pop_add02: {
                    // drawId 0 means no type has been picked yet.
                    if (drawId == 0) {
                        showToast("请选择添加项");
                    } else if (pop_add_edit.getText().toString().trim().equals("")) {
                        showToast("添加内容不能为空");
                    } else {
                        // The key is the type name plus the current time in milliseconds, so
                        // repeated entries of one type get distinct keys. The value is the title,
                        // gx%gx, then the text, so QQ with 12345 is stored as "QQgx%gx12345". The
                        // row is added to the list before the server confirms.
                        switch (drawId) {
                            case R.drawable.spinner_msn: {
                                keyJudge = "MSN";
                                myKey = "MSN" + System.currentTimeMillis();
                                imUserInfo.updateContact(myKey, "MSN" + "gx%gx" + pop_add_edit.getText().toString());
                                myContent = pop_add_edit.getText().toString();
                                my_add_ll.addView(addView(myKey, myContent));
                            }
                            break;
                            case R.drawable.spinner_qq: {
                                keyJudge = "QQ";
                                myKey = "QQ" + System.currentTimeMillis();
                                imUserInfo.updateContact(myKey, "QQ" + "gx%gx" + pop_add_edit.getText().toString());
                                myContent = pop_add_edit.getText().toString();
                                my_add_ll.addView(addView(myKey, myContent));
                            }
                            break;
                            case R.drawable.spinner_weixin: {
                                keyJudge = "weixin";
                                myKey = "weixin" + System.currentTimeMillis();
                                imUserInfo.updateContact(myKey, "微信" + "gx%gx" + pop_add_edit.getText().toString());
                                myContent = pop_add_edit.getText().toString();
                                my_add_ll.addView(addView(myKey, myContent));
                            }
                            break;
                            default:
                                break;
                        }
                        // mid still holds the add row's id, so onAckMessage reaches its final
                        // branch, finds myKey already in keyView and refreshes that row's text.
                        this.dismiss();
                        dialogShow("个人信息修改中...");
                        requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
                    }
                }
                break;
                default:
                    break;
            }
        }

        private void showSpinWindow() {
            // The list is as wide as the icon and four icon-heights tall, one height per spinner
            // entry, and is placed one pixel below the icon using the coordinates captured after
            // first layout.
            int height = add_spinner_img.getHeight();
            mSpinerPopWindow.setWidth(add_spinner_img.getWidth());
            mSpinerPopWindow.setHeight(height * 4);
            mSpinerPopWindow.setAnimationStyle(R.style.AnimationPoP);
            mSpinerPopWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, location[0], location[1] + height + 1);
        }

        @Override
        public void onItemClick(int pos) {
            // With four entries, positions 0 to 2 pick MSN, QQ or WeChat. Position 3, the custom
            // entry, closes this window and opens MyPopupWindowPerson instead.
            if ((pos >= 0) && (pos < drawable.size() - 1)) {
                int id = drawable.get(pos);
                add_spinner_img.setImageResource(id);
                drawId = id;
            } else {
                this.dismiss();
                myPopupWindowPerson = new MyPopupWindowPerson(getActivity(), 0);
                myPopupWindowPerson.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    // Single-text editor shared by the signature, phone, cellphone, email and nickname rows and by
    // extra contact rows; the fragment's mid decides which field a submit changes.
    private class MyPopupWindowSign extends PopupWindow implements View.OnClickListener {
        private View mView;
        private Button pop_btn001;
        private Button pop_btn002;
        private EditText editText;
        private TextView pop_tv;
        private String mKey;

        public MyPopupWindowSign(Context context, int mid, String key, String value) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.popupwindow_person_sign, null);
            pop_btn001 = (Button) mView.findViewById(R.id.pop_btn001);
            pop_btn002 = (Button) mView.findViewById(R.id.pop_btn002);
            editText = (EditText) mView.findViewById(R.id.pop_edittext02);
            pop_tv = (TextView) mView.findViewById(R.id.pop_tv);
            mKey = key;
            pop_btn001.setOnClickListener(this);
            pop_btn002.setOnClickListener(this);
            editText.setOnClickListener(this);
            // A nonzero id comes from a fixed row and is stored in mid. 0 marks an extra contact
            // row, whose title comes from the stored contact and whose box is filled with the text
            // the row shows.
            if (mid != 0) {
                AccountMeFragment.this.mid = mid;
                if (mid == R.id.account_infos_sign) {
                    isState(mSignTxt.getText().toString(), "", editText);
                    pop_tv.setText("个性签名");
                } else if (mid == R.id.account_infos_phone) {
                    isState(mPhoneTxt.getText().toString(), "", editText);
                    pop_tv.setText("电话");
                } else if (mid == R.id.account_infos_cellphone) {
                    isState(mCellPhoneTxt.getText().toString(), "", editText);
                    pop_tv.setText("手机");
                } else if (mid == R.id.account_infos_email) {
                    isState(mEmailTxt.getText().toString(), "", editText);
                    pop_tv.setText("电子邮件");
                } else if (mid == R.id.account_infos_nickname_rl) {
                    isState(mName.getText().toString(), "", editText);
                    pop_tv.setText("昵称");
                }
            } else if (mid == 0) {
                AccountMeFragment.this.mid = 0;
                if (!key.trim().equals("")) {
                    isState(value, "", editText);
                    pop_tv.setText(getKeyFromMap(key));
                }
            }
            this.setContentView(mView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(activity, 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pop_btn001) {
                if (this.isShowing()) {
                    this.dismiss();
                }
            } else if (id == R.id.pop_btn002) {
                // Branches on the fragment's mid, set when this window was built. Each branch
                // returns early on an unchanged or badly formatted value; otherwise it updates
                // imUserInfo and the label, then falls through to send the profile change.
                if (mid == R.id.account_infos_sign) {
                    if (valueBeforeEdit.equals(editText.getText().toString())) {
                        showToast("个性签名没有变化, 请修改后再提交");
                        return;
                    }
                    imUserInfo.setSignature(editText.getText().toString());
                    if (imUserInfo.getSignature().toString().equals("")) {
                        mSignTxt.setText("这个人很懒，什么都没有留下！");
                    } else {
                        mSignTxt.setText(imUserInfo.getSignature().toString());
                    }
                    this.dismiss();
                } else if (mid == R.id.account_infos_phone) {
                    // The whole text must match, for example 010-12345678 as three digits, a dash
                    // and five to ten digits, or a plain run of five to twelve digits such as
                    // 12345678.
                    String reg = "((\\d{3}-\\d{5,10})||(\\d{5,12}))";
                    if (valueBeforeEdit.equals(editText.getText().toString())) {
                        showToast("电话没有变化, 请修改后再提交");
                        return;
                    } else if (!editText.getText().toString().matches(reg)) {
                        showToast("电话格式不正确");
                        return;
                    }
                    // Stored in the same title-marker format as the other contacts, so
                    // getContentFromMap strips the "phonegx%gx" prefix back off for display.
                    imUserInfo.updateContact("phone", "phone" + "gx%gx" + editText.getText().toString());
                    if (imUserInfo.getContacts().containsKey("phone")) {
                        mPhoneTxt.setText(getContentFromMap("phone"));
                    } else {
                        mPhoneTxt.setText("暂无");
                    }
                    this.dismiss();
                } else if (mid == R.id.account_infos_cellphone) {
                    String str = editText.getText().toString();
                    // The whole text must be an optional plus and digits, then 1, then one of 3,
                    // 4, 5 or 8, then nine more digits. So 13812345678 passes, and 12812345678
                    // fails at the second digit.
                    String regex = "(\\+\\d+)?1[3458]\\d{9}$";
                    if (valueBeforeEdit.equals(str)) {
                        showToast("手机没有变化, 请修改后再提交");
                        return;
                    } else if (!str.matches(regex)) {
                        showToast("手机格式不正确");
                        return;
                    }
                    imUserInfo.updateContact("cellphone", "cellphone" + "gx%gx" + editText.getText().toString());
                    if (imUserInfo.getContacts().containsKey("cellphone")) {
                        mCellPhoneTxt.setText(getContentFromMap("cellphone"));
                    } else {
                        mCellPhoneTxt.setText("暂无");
                    }
                    this.dismiss();
                } else if (mid == R.id.account_infos_email) {
                    // Requires letters or digits optionally joined by -, _ or ., then @, then one
                    // or more domain labels each followed by a dot, and a final label of at least
                    // two letters.
                    String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                    if (valueBeforeEdit.equals(editText.getText().toString())) {
                        showToast("电子邮箱没有变化, 请修改后再提交");
                        return;
                    } else if (!editText.getText().toString().matches(check)) {
                        showToast("电子邮箱格式不正确");
                        return;
                    }
                    imUserInfo.updateContact("email", "email" + "gx%gx" + editText.getText().toString());
                    if (imUserInfo.getContacts().containsKey("email")) {
                        mEmailTxt.setText(getContentFromMap("email"));
                    } else {
                        mEmailTxt.setText("暂无");
                    }
                    this.dismiss();
                } else if (mid == R.id.account_infos_nickname_rl) {
                    if (valueBeforeEdit.equals(editText.getText().toString())) {
                        showToast("昵称没有变化, 请修改后再提交");
                        return;
                    }
                    imUserInfo.setUserName(editText.getText().toString());
                    if (imUserInfo.getUserName().toString().equals("")) {
                        mName.setText("暂无");
                    } else {
                        mName.setText(imUserInfo.getUserName().toString());
                    }
                    this.dismiss();
                } else {
                    // Extra contact entry: the stored title is kept and only the text after the
                    // marker is replaced. If the row showed 暂无, the box started empty, so an empty
                    // submit is refused as unchanged.
                    if (valueBeforeEdit.equals(editText.getText().toString())) {
                        showToast("内容没有变化, 请修改后再提交");
                        return;
                    }
                    imUserInfo.updateContact(mKey, getKeyFromMap(mKey) + "gx%gx" + editText.getText().toString());
                    myKey = mKey;
                    myContent = editText.getText().toString();
                    // clickView was saved by onClick when this row was tapped.
                    if (myContent.equals("")) {
                        ((TextView) clickView.findViewById(R.id.account_infos_email_txt)).setText("暂无");
                    } else {
                        ((TextView) clickView.findViewById(R.id.account_infos_email_txt)).setText(myContent);
                    }
                    this.dismiss();
                }
                // Reached only by branches that did not return; onAckMessage closes the progress
                // dialog.
                dialogShow("个人信息修改中...");
                requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
            }
        }
    }

    // Window for a custom entry with a free title and text. Its spinner lets the user switch back
    // to a preset type, which reopens MyPopupWindowAdd.
    private class MyPopupWindowPerson extends PopupWindow implements View.OnClickListener, SpinnerAdapter.IOnItemSelectListener {
        private View mView;
        private Button pop_btn_person_01;
        private Button pop_btn_person_02;
        private EditText pop_person_edit01;
        private EditText pop_person_edit02;
        private ImageView add_spinner_img_person;
        private TextView pop_key_tv;

        @SuppressWarnings({"unchecked", "deprecation"})
        public MyPopupWindowPerson(Context context, int mid) {
            AccountMeFragment.this.mid = mid;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.popupwindow_person, null);
            pop_btn_person_01 = (Button) mView.findViewById(R.id.pop_btn_person_01);
            pop_btn_person_02 = (Button) mView.findViewById(R.id.pop_btn_person_02);
            pop_person_edit01 = (EditText) mView.findViewById(R.id.pop_person_edit01);
            pop_person_edit02 = (EditText) mView.findViewById(R.id.pop_person_edit02);
            add_spinner_img_person = (ImageView) mView.findViewById(R.id.add_spinner_img_person);
            add_spinner_img_person.setOnClickListener(this);
            pop_btn_person_01.setOnClickListener(this);
            pop_btn_person_02.setOnClickListener(this);
            drawable = new ArrayList<Integer>();
            int allDrawable[] = {R.drawable.spinner_msn,
                    R.drawable.spinner_qq,
                    R.drawable.spinner_weixin,
                    R.drawable.spinner_person
            };
            for (int i = 0; i < allDrawable.length; i++) {
                drawable.add(allDrawable[i]);
            }
            mAdapter = new SpinnerAdapter(activity, drawable);
            mAdapter.refreshData(drawable, 0);
            mSpinerPopWindow = new SpinerPopWindow(activity);
            mSpinerPopWindow.setAdatper(mAdapter);
            mSpinerPopWindow.setItemListener(this);
            this.setContentView(mView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);
            // Same one-time position capture as in MyPopupWindowAdd, stored into mlocation.
            if (personFirst == 0) {
                add_spinner_img_person.post(new Runnable() {
                    @Override
                    public void run() {
                        add_spinner_img_person.getLocationOnScreen(mlocation);
                        personFirst++;
                    }
                });
            }
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(activity, 250)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.add_spinner_img_person: {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(pop_person_edit01.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(pop_person_edit02.getWindowToken(), 0);
                    showSpinWindow();
                }
                break;
                case R.id.pop_btn_person_01: {
                    this.dismiss();
                }
                break;
                case R.id.pop_btn_person_02: {
                    if (pop_person_edit01.getText().toString().trim().equals("")) {
                        showToast("自定义标题不能为空");
                    } else if (pop_person_edit02.getText().toString().trim().equals("")) {
                        showToast("内容不能为空");
                    } else {
                        // Custom keys start with define plus the millisecond time. The value is
                        // the typed title, gx%gx, then the text, so title Home with text 123
                        // becomes "Homegx%gx123". mid was set to 0 by the constructor, so the
                        // acknowledgement reaches the final branch.
                        keyJudge = "define";
                        myKey = "define" + System.currentTimeMillis();
                        imUserInfo.updateContact(myKey, pop_person_edit01.getText().toString() + "gx%gx" + pop_person_edit02.getText().toString());
                        myContent = pop_person_edit02.getText().toString();
                        my_add_ll.addView(addView(myKey, myContent));
                        this.dismiss();
                        dialogShow("个人信息修改中...");
                        requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
                    }
                }
                break;
                default:
                    break;
            }
        }

        private void showSpinWindow() {
            int height = add_spinner_img_person.getHeight();
            mSpinerPopWindow.setWidth(add_spinner_img_person.getWidth());
            mSpinerPopWindow.setHeight(height * 4);
            mSpinerPopWindow.setAnimationStyle(R.style.AnimationPoP);
            mSpinerPopWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, mlocation[0], mlocation[1] + height + 1);
        }

        @Override
        public void onItemClick(int pos) {
            // Positions 0 to 2 reopen the add window with that type preselected, passing the
            // fragment's mid, which is 0 here. Position 3, the custom entry, keeps this window
            // open.
            if ((pos >= 0) && (pos < drawable.size() - 1)) {
                this.dismiss();
                myPopupWindowAdd = new MyPopupWindowAdd(getActivity(), mid, drawable.get(pos));
                myPopupWindowAdd.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    // Confirmation for removing an extra contact; the constructor stores the long-pressed row in
    // currentView.
    private class DeletePopupWindow extends PopupWindow implements View.OnClickListener {
        private View mView;
        private TextView pop_title;
        private Button pop_ok;
        private Button pop_cancel;

        public DeletePopupWindow(Context context, View view) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = view;
            mView = inflater.inflate(R.layout.popupwindow_ok_cancel, null);
            pop_title = (TextView) mView.findViewById(R.id.pop_title);
            pop_cancel = (Button) mView.findViewById(R.id.pop_cancel);
            pop_ok = (Button) mView.findViewById(R.id.pop_ok);
            pop_title.setText("确定删除");
            pop_ok.setOnClickListener(this);
            pop_cancel.setOnClickListener(this);
            this.setContentView(mView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(getActivity(), 100)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.pop_cancel: {
                    dismiss();
                }
                break;
                case R.id.pop_ok: {
                    // The tag is the contact key. The entry is deleted locally, its row is found
                    // through keyView and removed, and the updated profile is then sent.
                    if (!currentView.getTag().toString().equals("")) {
                        imUserInfo.deleteContact(currentView.getTag().toString());
                        my_add_ll.removeView(keyView.get(currentView.getTag().toString()));
                        keyView.remove(currentView.getTag().toString());
                        dismiss();
                        dialogShow("个人信息修改中...");
                        requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
                    } else {
                        dismiss();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_SMALL_PICTURE:
                    // The camera image is cropped to 240 by 240 pixels and written back over the
                    // same file.
                    cropImageUri(imageUri, 240, 240, CROP_SMALL_PICTURE, imageUri);
                    break;
                case PHOTO_PICKER_WITH_PATH:
                    String result = data.getStringExtra("select_result");
                    if (result != null) {
                        mCurrentPhotoFile = new File(result);
                        // The crop writes into a same-named file under the pictures folder,
                        // leaving the picked file as it was, and imageUri points there for the
                        // upload step.
                        imageUri = Uri.fromFile(new File(USDCard.getPath("pictures") + mCurrentPhotoFile.getName()));
                        cropImageUri(Uri.fromFile(mCurrentPhotoFile), 240, 240, CROP_SMALL_PICTURE, imageUri);
                    }
                    break;
                case CROP_SMALL_PICTURE:
                    try {
                        // The media scanner broadcast registers the cropped file, and its path is
                        // then uploaded by changeAvatar.
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                        changeAvatar(imageUri.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 255:
                    if (data != null) {
                        long ptype = data.getLongExtra("police_type", 0);
                        // The long extra is narrowed to int for ImUserType.valueOf. Choosing the
                        // current type only shows a toast; otherwise the change is sent, and mid,
                        // set in onClick, routes its acknowledgement.
                        police_type = ImUserType.valueOf((int) ptype);
                        if (police_type == imUserInfo.getUserType()) {
                            showToast(activity.getString(R.string.change_type));
                        } else {
                            imUserInfo.setUserType(police_type);
                            requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Bottom sheet with two options and a cancel button, all wired to one listener; the labels are
    // replaced only when exactly two options are given.
    class MyPopupWindow extends PopupWindow {
        private View mView;
        private TextView tv_bt1;
        private TextView tv_bt2;
        private TextView cancel;

        public MyPopupWindow(Context context, String[] selectOptions, View.OnClickListener listener) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.popwindow_avatar_abt, null);
            tv_bt1 = (TextView) mView.findViewById(R.id.tv_avatar_modify);
            tv_bt2 = (TextView) mView.findViewById(R.id.tv_avatar_show);
            cancel = (TextView) mView.findViewById(R.id.popcancel);
            if (selectOptions != null && selectOptions.length == 2) {
                tv_bt1.setText(selectOptions[0]);
                tv_bt2.setText(selectOptions[1]);
            }
            tv_bt1.setOnClickListener(listener);
            tv_bt2.setOnClickListener(listener);
            cancel.setOnClickListener(listener);
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Only releases above the content dismiss here, since this sheet is sized to
                    // its content at the bottom.
                    int height = mView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

    // Serves both menus. While mMyPopupWindow is set, the first option opens the photo source menu
    // and the second shows the large avatar, and that menu is then nulled. After that, taps go to
    // mMyPopupWindowGetPic, whose first option takes a photo and whose second opens the album.
    // Cancel matches no option id and only dismisses the active menu.
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (mMyPopupWindow != null) {
                if (i == R.id.tv_avatar_modify) {
                    doPickPhotoAction();

                } else if (i == R.id.tv_avatar_show) {
                    showBigHead();
                }
                mMyPopupWindow.dismiss();
                mMyPopupWindow = null;
            } else if (mMyPopupWindowGetPic != null) {
                if (i == R.id.tv_avatar_modify) {
                    doTakePhoto();
                } else if (i == R.id.tv_avatar_show) {
                    doPickPhoto();
                }
                mMyPopupWindowGetPic.dismiss();
            }
        }
    };

    public void doPickPhotoAction() {
        // The photo source menu is normally built in initView; it is created here only if it is
        // missing.
        if (mMyPopupWindowGetPic == null) {
            String[] choiceList = {"更换头像", "查看大头像"};
            mMyPopupWindowGetPic = new MyPopupWindow(getActivity(), choiceList, listener);
        }
        mMyPopupWindowGetPic.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    public void showBigHead() {
        // Copies the small avatar drawable into the full-size view; a tap on it or the back key
        // hides it again.
        bigAvatar.setImageDrawable(mAvatarImg.getDrawable());
        bigAvatar.setVisibility(View.VISIBLE);
    }

    /**
     * 照相获取图片
     */
    protected void doTakePhoto() {
        try {
            final Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full image to a new timestamp-named file under the pictures
            // folder, and imageUri is kept so onActivityResult can crop that same file.
            imageUri = Uri.fromFile(new File(USDCard.getPath("pictures"), System.currentTimeMillis() + ".png"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, TAKE_SMALL_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册中取图片
     */
    protected void doPickPhoto() {
        // The selector returns the chosen file path in the select_result extra under request code
        // PHOTO_PICKER_WITH_PATH.
        Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, PHOTO_PICKER_WITH_PATH);
    }

    /**
     * 剪裁图片
     */
    private void cropImageUri(Uri uri, int outputX, int outputY,
                              int requestCode, Uri resultUri) {
        // Asks the system crop activity for a square crop scaled to outputX by outputY and written
        // as JPEG to resultUri rather than returned as a bitmap; requestCode brings the result
        // back to onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    public boolean onKeyDown(int keyCode) {
        // Returns true when the back key only closed the large avatar, and false when it should be
        // handled elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bigAvatar.getVisibility() == View.VISIBLE) {
                bigAvatar.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // Both the transfer and ack listeners are dropped here, so an upload or profile change
        // still in flight when the fragment pauses gets no callback in it.
        ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
        ImManager
                .getInstance().removeListener(IImListenerAck.class, this);
        super.onPause();
    }

    // Avatar upload state: the MD5 of the file being sent, the id of the pending avatar request,
    // the local path of that file, and the MD5 of the avatar currently shown.
    private String mFileMD5 = "";
    private String uuid = "";
    private String path = "";
    private String oldMD5 = "";

    public void changeAvatar(String filePath) {
        // The file's MD5 identifies the avatar, so choosing an image identical to the current one
        // does nothing. The transfer listener is removed before it is added so repeated uploads
        // never register it twice.
        mFileMD5 = MD5.getMD5(new File(filePath));
        if (oldMD5.equals(mFileMD5))
            return;
        ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
        ImManager.getInstance().addListener(ImListenerTransfer.class, this);
        path = filePath;
        DBFile.getInstance().addSendAvatar(mFileMD5);
        // onSendResult matches this upload by MD5, not by the id this call returns.
        uuid = ImManager.getInstance().sendFileTo(0, filePath, ImFileMessageType.IMAGE_MESSAGE, true, false, mFileMD5, "");
        dialogShow("头像修改中，请稍后...");
    }

    @Override
    public void onFilePercent(String tId, int percent) {
    }

    @Override
    public void onFileInfo(ImFileInfo ret) {
    }

    @Override
    public void onSendResult(ImTransferResult result) {
        // Only the task whose id equals the uploaded MD5 is handled. On success the avatar id goes
        // into imUserInfo, and the request id of the profile update replaces uuid, which
        // onAckMessage waits for.
        if (mFileMD5.equals(result.getTaskid())) {
            ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
            if (result.getResult()) {
                ImManager.getInstance().removeListener(IImListenerAck.class, this);
                ImManager.getInstance().addListener(IImListenerAck.class, this);
                imUserInfo.setAvatarID(mFileMD5);
                uuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
            }
        }
    }

    @Override
    public void onReceiveResult(ImTransferResult result) {
    }

    @Override
    public void onFileSendTimeStamp(String tId, long timeStamp,
                                    long toId, String filename) {
    }

    @Override
    public void onLoginResult(ImLoginResponse ret) {
    }

    @Override
    public void onLogoutResult(String ret) {
        // Opens the login screen and finishes every tracked activity whose class simple name
        // differs from LoginActivity's.
        ImManager.getInstance().removeListener(IImListenerConnect.class, this);
        getActivity().startActivity(LoginActivity.createIntent());
        for (Activity a : ZApp.getInstance().getActivites()) {
            if (!(a.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName()))) {
                a.finish();
            }
        }
    }

    @Override
    public void onRegisterResult(ImRegisterResponse ret) {
    }

    @Override
    public void onConnectionState(ConnectionState ret) {
    }

    /**
     * 剪裁传入的图片，系统剪裁不可用时改用图库剪裁
     */
    protected void doCropPhoto(Bitmap bit) {
        // Sends the bitmap itself to the crop action, asking for a 320 by 320 square returned as
        // data. If starting it throws, the gallery's crop activity is tried by class name with the
        // same extras. Both are started from the host activity, so that activity receives the
        // PHOTO_CROP_RESULT reply.
        if (bit != null) {
            try {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.putExtra("noFaceDetection", true);
                intent.setType("image/*");
                intent.putExtra("data", bit);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 320);
                intent.putExtra("outputY", 320);
                intent.putExtra("return-data", true);
                Log.i(TAG, "doCropPhoto occured  normal ");
                activity.startActivityForResult(intent, PHOTO_CROP_RESULT);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setClassName("com.android.gallery", "com.android.gallery.ui.CropImage");
                intent.putExtra("noFaceDetection", true);
                intent.setType("image/*");
                intent.putExtra("data", bit);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 320);
                intent.putExtra("outputY", 320);
                intent.putExtra("return-data", true);
                Log.i(TAG, "doCropPhoto occured  xiaomi");
                activity.startActivityForResult(intent, PHOTO_CROP_RESULT);
            }
        }
    }

    @Override
    public void onAckMessage(ImAckMessage message) {
        // Two pending ids can match: uuid for the avatar profile update and requestUuid for every
        // other edit. The UI work for each is posted through ZApp's UI-thread runner.
        if (uuid.equals(message.getMessageUuid())) {
            ImManager.getInstance().removeListener(IImListenerAck.class, this);
            uuid = "";
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("头像修改成功");
                    mAvatarImg.setImageURI(imageUri);
                    ImDataManager.getInstance().getUserInfo().setAvatarID(mFileMD5);
                    // The new MD5 is mapped to its local path in shared preferences and the old
                    // mapping is removed; initView uses this mapping to show the cached avatar
                    // next time.
                    ZApp.getInstance().mSp.edit().putString(mFileMD5, path).commit();
                    ZApp.getInstance().mSp.edit().remove(oldMD5).commit();
                    oldMD5 = mFileMD5;
                }
            });
        }
        if (requestUuid.equals(message.getMessageUuid())) {
            requestUuid = "";
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // mid names the edit this acknowledgement belongs to; each branch refreshes that label
            // and resets mid to 0.
            if (mid == R.id.account_infos_changepassword) {
                mid = 0;
                // The password change is announced by broadcasting the CHANG_PASSWORD action of
                // HomeActivityQQ.
                Intent intent = new Intent(HomeActivityQQ.CHANG_PASSWORD);
                getActivity().sendBroadcast(intent);
            } else if (mid == R.id.account_infos_sign) {
                if (imUserInfo.getSignature().toString().equals("")) {
                    mSignTxt.setText("这个人很懒，什么都没有留下！");
                } else {
                    mSignTxt.setText(imUserInfo.getSignature().toString());
                }
                showToast("签名修改成功");
                mid = 0;
            } else if (mid == R.id.account_infos_phone) {
                if (imUserInfo.getContacts().containsKey("phone")) {
                    mPhoneTxt.setText(getContentFromMap("phone"));
                } else {
                    mPhoneTxt.setText("暂无");
                }
                showToast("电话修改成功");
                mid = 0;
            } else if (mid == R.id.account_infos_cellphone) {
                if (imUserInfo.getContacts().containsKey("cellphone")) {
                    mCellPhoneTxt.setText(getContentFromMap("cellphone"));
                } else {
                    mCellPhoneTxt.setText("暂无");
                }
                showToast("手机修改成功");
                mid = 0;
            } else if (mid == R.id.account_infos_email) {
                if (imUserInfo.getContacts().containsKey("email")) {
                    mEmailTxt.setText(getContentFromMap("email"));
                } else {
                    mEmailTxt.setText("暂无");
                }
                showToast("电子邮箱修改成功");
                mid = 0;
            } else if (mid == R.id.account_infos_nickname_rl) {
                if (imUserInfo.getUserName().toString().equals("")) {
                    mName.setText("暂无");
                } else {
                    mName.setText(imUserInfo.getUserName().toString());
                }
                showToast("昵称修改成功");
                mid = 0;
            } else if (mid == R.id.account_default_talk) {
                showToast("默认对讲修改成功");
                mid = 0;
            } else if (mid == R.id.account_default_type) {
                mid = 0;
                showToast(activity.getString(R.string.change_type));
                ZApp.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txt_type.setText(police_type.toString());
                    }
                });
            } else {
                // Extra contact entries: a stored key that has no row yet gets a new row, and an
                // existing row only has its text replaced, with empty text shown as 暂无.
                if (imUserInfo.getContacts().containsKey(myKey) && !keyView.containsKey(myKey)) {
                    my_add_ll.addView(addView(myKey, myContent));
                    if (myContent.equals("")) {
                        ((TextView) addView.findViewById(R.id.account_infos_email_txt)).setText("暂无");
                    } else {
                        ((TextView) addView.findViewById(R.id.account_infos_email_txt)).setText(myContent);
                    }
                } else if (keyView.containsKey(myKey)) {
                    if (myContent.equals("")) {
                        ((TextView) keyView.get(myKey).findViewById(R.id.account_infos_email_txt)).setText("暂无");
                    } else {
                        ((TextView) keyView.get(myKey).findViewById(R.id.account_infos_email_txt)).setText(myContent);
                    }
                }
                showToast("修改成功");
            }
                }
            });
        }

        // The progress dialog is closed for every acknowledgement, whether or not its id matched.
        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        });
    }

    // Window listing the known groups plus a header row that means no default group; check holds
    // the selected group id, 0 for none, and previousCheck holds the id the window opened with.
    private class DefaultTalk extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

        private View view = LayoutInflater.from(getActivity()).inflate(R.layout.default_talk, null);

        private Button default_talk_btn001, default_talk_btn002;

        private DefaultTalkAdapter defaultTalkAdapter;

        private ListView default_talk_list;

        private View headView;
        private Long previousCheck;
        private Long check;

        public DefaultTalk(Context context) {
            super(context);
            mInitData();
            mInitView();
            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A release above the list panel or more than 300 dp below its top dismisses
                    // the window.
                    int height = view.findViewById(R.id.default_talk_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(activity, 300)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        private void mInitData() {
            listInfo = new ArrayList<>();
            // Copies the group list so the adapter works on a fixed snapshot taken when the window
            // opens.
            listInfo.addAll(MgrGroupInfo.getInstance().getmDbGroupInfoList());
            if (imUserInfo.getTalkgroupUuid() == 0) {
                check = 0L;
                previousCheck = check;
            } else {
                check = imUserInfo.getTalkgroupUuid();
                previousCheck = check;
            }
            defaultTalkAdapter = new DefaultTalkAdapter();
        }

        private void mInitView() {
            // The header reuses the group row layout with its avatar hidden, and tapping it
            // selects no default group.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.default_item, null);
            headView.findViewById(R.id.default_ll).setOnClickListener(this);
            ((ImageView) headView.findViewById(R.id.default_avatar)).setVisibility(View.INVISIBLE);
            if (check == 0) {
                headView.findViewById(R.id.default_check).setBackgroundResource(R.drawable.icon_time_pop_mgold);
            }
            defaultTalkAdapter = new DefaultTalkAdapter();
            default_talk_list = (ListView) view.findViewById(R.id.default_talk_list);
            default_talk_list.setAdapter(defaultTalkAdapter);
            default_talk_list.setOnItemClickListener(this);
            default_talk_list.addHeaderView(headView);

            default_talk_btn001 = (Button) view.findViewById(R.id.default_talk_btn001);
            default_talk_btn002 = (Button) view.findViewById(R.id.default_talk_btn002);
            default_talk_btn001.setOnClickListener(this);
            default_talk_btn002.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.default_ll: {
                    check = 0L;
                    defaultTalkAdapter.notifyDataSetChanged();
                }
                break;
                case R.id.default_talk_btn001: {
                    dismiss();
                }
                break;
                case R.id.default_talk_btn002: {
                    // Saving an unchanged choice only closes the window. Otherwise the new id is
                    // stored and sent, the join-default-group broadcast goes out, and the label is
                    // updated at once with the same name-or-id rule as onResume.
                    if (check.longValue() == previousCheck.longValue()) {
                        dismiss();
                    } else {
                        imUserInfo.setTalkgroupUuid(check);
                        dialogShow("个人信息修改中...");
                        requestUuid = ImManager.getInstance().changeUserBasicInfo(imUserInfo);
                        Intent intent = new Intent(HomeActivityQQ.ACTION_NAME_JOIN_DEFAULT_GROUP);
                        getActivity().sendBroadcast(intent);
                        dismiss();
                        if (imUserInfo.getTalkgroupUuid() == 0) {
                            default_talk_text.setText("暂无");
                        } else {
                            DbGroupInfo mGroup = MgrGroupInfo.getInstance().getDbGroupInfo(imUserInfo.getTalkgroupUuid());
                            if (mGroup.getMGroupName().trim().equals("")) {
                                default_talk_text.setText("" + mGroup.getMGroupUuid());
                            } else
                                default_talk_text.setText(mGroup.getMGroupName());
                        }
                    }
                }
                break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter obtained here wraps the header, so i counts the header row and getItem
            // still returns the matching group.
            check = ((DbGroupInfo) adapterView.getAdapter().getItem(i)).getMGroupUuid();
            defaultTalkAdapter.notifyDataSetChanged();
        }

        class DefaultTalkAdapter extends BaseAdapter {

            /**
             * A single holder field is reassigned on every getView call.
             */
            MViewHolder viewHolder = null;

            @Override
            public int getCount() {
                return listInfo.size();
            }

            @Override
            public DbGroupInfo getItem(int i) {
                return listInfo.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View contentView, ViewGroup viewGroup) {
                if (contentView == null) {
                    contentView = LayoutInflater.from(getActivity()).inflate(R.layout.default_item, null);
                    viewHolder = new MViewHolder(contentView);
                    contentView.setTag(viewHolder);
                } else {
                    viewHolder = (MViewHolder) contentView.getTag();
                }
                viewHolder.default_group_name.setText(getItem(position).getMGroupName());
                // When check is 0 the header is marked gold and every group plain. A matching
                // group id marks that row gold and the header plain, and all other rows stay
                // plain.
                if (check.longValue() == 0) {
                    headView.findViewById(R.id.default_check).setBackgroundResource(R.drawable.icon_time_pop_mgold);
                    viewHolder.default_check.setBackgroundResource(R.drawable.icon_time_pop);
                } else if (check.longValue() == getItem(position).getMGroupUuid()) {
                    headView.findViewById(R.id.default_check).setBackgroundResource(R.drawable.icon_time_pop);
                    viewHolder.default_check.setBackgroundResource(R.drawable.icon_time_pop_mgold);
                } else {
                    viewHolder.default_check.setBackgroundResource(R.drawable.icon_time_pop);
                }
                // Group avatars use the same MD5-to-path lookup as the user avatar, drawn as a
                // circle; the group icon is shown when there is no id or no cached file.
                String oldMD5 = getItem(position).getMGroupAvatarId();
                if (oldMD5.length() > 0) {
                    String path = ZApp.getInstance().mSp.getString(oldMD5, "");
                    if (path.length() != 0) {
                        viewHolder.default_avatar.setImageBitmap(UImage.getCircleBitmap(path));
                    } else {
                        viewHolder.default_avatar.setImageResource(R.drawable.avatar_iconfinder_group);
                    }
                } else {
                    viewHolder.default_avatar.setImageResource(R.drawable.avatar_iconfinder_group);
                }
                return contentView;
            }

            /**
             * Caches a row's child views so getView looks them up only once per inflated row.
             */
            class MViewHolder {

                ImageView default_avatar, default_check;

                TextView default_group_name;

                RelativeLayout default_ll;

                public MViewHolder(View view) {
                    default_avatar = (ImageView) view.findViewById(R.id.default_avatar);
                    default_check = (ImageView) view.findViewById(R.id.default_check);
                    default_group_name = (TextView) view.findViewById(R.id.default_group_name);
                    default_ll = (RelativeLayout) view.findViewById(R.id.default_ll);
                }
            }
        }
    }
}
