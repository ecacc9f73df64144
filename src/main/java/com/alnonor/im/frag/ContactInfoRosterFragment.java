/*
 * Shows one contact's profile and the actions available on it. Arguments supply a stored user and
 * the name of the calling page. initView then picks the profile source, in order: the live
 * friend-list entry, a nearby-user record, or a copy of the stored user. From that it fills the
 * name, remark line, signature, avatar, group and contact rows. Taps pass through onClick to chat,
 * a friend request whose ack is matched in onAckMessage, audio and video activities, the map, and
 * a "more" menu whose inner popups edit the remark name and group, delete the friend or toggle
 * position reporting. The popups write through the fragment's shared fields, and the group chooser
 * reads title_list, which devideGroup builds after initView has loaded every stored friend.
 */
package com.alnonor.im.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.AVConferenceActivity;
import com.alnonor.im.AddFriendActivity;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrPositionInfo;
import com.alnonor.im.map.MapActivity;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.DProgressFragment;
import com.alnonor.im.view.PopWindowMore;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImFriendInfo;
import com.gx.im.data.ImFriendInfoList;
import com.gx.im.data.ImUserInfo;
import com.gx.im.data.ImUserType;
import com.gx.im.data.McOption;
import com.gx.im.data.NearByUserInfo;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import trantor.Messages;

/**
 * Serves as its own click listener for the page buttons, the "more" menu and the delete dialog. It
 * also acts as an ack listener, which is registered when a friend request is sent and removed on
 * the matching ack or in onDestroy.
 */
public class ContactInfoRosterFragment extends BaseFragment implements View.OnClickListener, IImListenerAck {
    public static String TAG = ContactInfoRosterFragment.class.getSimpleName();
    protected ImageView avatar;
    protected TextView name;
    protected TextView remark;
    protected Button btn_chat;
    protected Button btn_audio;
    protected Button btn_monitor;
    protected TextView mPhone;
    protected TextView mTelephone;
    protected TextView mEmail;
    protected TextView mOrganization;
    protected TextView mDepartment;
    /**
     * Profile actually shown on screen; it supplies the user type, avatar ID and contact map. It
     * is set in initView only when arguments are present.
     */
    protected ImUserInfo imUserInfo;
    protected DProgressFragment mDProgressFragment;
    /**
     * Stored user from the "user" argument. Its uuid is used by the chat, call, map and delete
     * actions, and its organization and signature are always the ones displayed.
     */
    protected DbUserInfo userInfo;
    protected ImageView pImg;
    protected TextView user_group;
    private RelativeLayout user_infos_layout6, user_infos_layout7;
    private PopWindowMore popWindowMore;
    private MyPopupWindowGroup myPopupWindowGroup;
    private MyPopupWindowSetGroup myPopupWindowSetGroup;
    private MyPopupWindow myPopupWindow;
    private MyPopupWindowRemark myPopRemark;
    /**
     * Entry from the live friend list, or null when the user is not a friend. When null, the group
     * line is left unset and the remark and position actions skip their friend-list updates.
     */
    private ImFriendInfo imFriendInfo = null;
    /**
     * Simple class name of the calling page. When it equals AddFriendActivity's simple name, the
     * page switches to friend-request mode.
     */
    String FROM_PAGE = "";
    private LinearLayout add_item_ll;

    protected TextView user_remark_name;
    /**
     * Remark (display) name. Empty means there is no remark, and the title then shows userName
     * instead.
     */
    String remarkName = "";
    /**
     * Name shown when there is no remark. It falls back to the user id when the name is an empty
     * string.
     */
    String userName = "";
    String userId = "";
    /**
     * Uuid returned by addFriend. onAckMessage compares incoming acks against it and resets it to
     * "" once matched.
     */
    String messageUuid = "";
    /**
     * Sentinel stored as the group chooser's selection to mean "create a new group" rather than an
     * existing name. It is only ever compared by equality.
     */
    private final String setnewgroup = "settingGroup_gx%gx";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置自定义布局
        View view = inflater.inflate(R.layout.user_infos_roster_window, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run before devideGroup, because it is what fills listFriendInfo from
        // MgrFriendInfo. Without that, the group chooser would have no rows.
        initView();
        if (listFriendInfo != null) {
            devideGroup(listFriendInfo);
        }
    }

    @Override
    protected void initTopbarView() {
        super.initTopbarView();
        mTopbar_title.setText("个人信息");
        // The "更多" button opens the PopWindowMore menu, which is handled under topbar_right_btn in
        // onClick.
        mTopbar_right_btn.setVisibility(View.VISIBLE);
        mTopbar_right_btn.setText("更多");
    }

    protected void initView() {
        // Appends without clearing first. Names repeated by a second call still collapse into one
        // entry in devideGroup's TreeSet.
        listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
        user_group = (TextView) fView(R.id.user_group);
        user_infos_layout6 = (RelativeLayout) fView(R.id.user_infos_layout6);
        user_infos_layout7 = (RelativeLayout) fView(R.id.user_infos_layout7);
        add_item_ll = (LinearLayout) fView(R.id.add_item_ll);
        user_remark_name = (TextView) fView(R.id.user_remark_name);
        avatar = (ImageView) fView(R.id.user_infos_avatar);
        name = (TextView) fView(R.id.user_infos_name);
        remark = (TextView) fView(R.id.user_infos_remark);
        mPhone = (TextView) fView(R.id.user_infos_phone);
        mTelephone = (TextView) fView(R.id.user_infos_telephoe);
        mEmail = (TextView) fView(R.id.user_infos_mail);
        mOrganization = (TextView) fView(R.id.user_infos_danwei);
        mDepartment = (TextView) fView(R.id.user_infos_bumen);

        pImg = (ImageView) fView(R.id.user_infos_pimg);
        pImg.setOnClickListener(this);

        btn_chat = (Button) fViewAddClick(R.id.user_infos_btn_chat);
        btn_audio = (Button) fViewAddClick(R.id.user_infos_btn_video_chat);
        btn_monitor = (Button) fViewAddClick(R.id.user_infos_btn_monitor);

        // Whenever a bundle is present it must carry "user", because that uuid is read without a
        // null check in every branch below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            FROM_PAGE = bundle.getString("FROM_PAGE");
            userInfo = (DbUserInfo) bundle.getSerializable("user");
            ImFriendInfoList friendInfoList = ImDataManager.getInstance().getFriendInfoList();
            imFriendInfo = friendInfoList.getFriendInfo(userInfo.getMUserUuid());
            if (imFriendInfo != null) {
                imUserInfo = friendInfoList.getFriendInfo(userInfo.getMUserUuid()).getUserInfo();
                // The user type comes from "police_near_type", read as a long and narrowed to int.
                // The value defaults to 99 when the key is absent.
                imUserInfo.setUserType(ImUserType.valueOf((int) bundle.getLong("police_near_type", 99)));
            } else if (bundle.getBoolean("users_nearby")) {
                // A nearby user becomes the profile object itself, so the type, avatar ID and
                // contacts all come from that record.
                NearByUserInfo nearByUserInfo = (NearByUserInfo) bundle.getSerializable("users_nearby_info");
                imUserInfo = nearByUserInfo;
                imUserInfo.setUserType(ImUserType.valueOf((int) bundle.getLong("police_near_type", 99)));
            } else {
                // Fallback for a non-friend who is not nearby. Only basic fields are copied, so
                // the contact map is whatever a fresh ImUserInfo holds.
                imUserInfo = new ImUserInfo();
                imUserInfo.setUserUuid(userInfo.getMUserUuid());
                imUserInfo.setUserName(userInfo.getMUserName());
                imUserInfo.setUserId(userInfo.getMUserId());
                imUserInfo.setSignature(userInfo.getMSignature());
                imUserInfo.setAvatarID(userInfo.getMAvatarID());
                imUserInfo.setUserOrg(userInfo.getMUserOrg());
            }
        }
        // Friend-request mode: the chat button becomes "add friend", and the audio, monitor,
        // remark, "more" and map controls are hidden. The group line shows the signature instead;
        // a blank signature gets the placeholder, and a null signature is not handled here.
        if (AddFriendActivity.class.getSimpleName().equals(FROM_PAGE)) {
            btn_chat.setText("加为好友");
            btn_audio.setVisibility(View.GONE);
            btn_monitor.setVisibility(View.GONE);
            remark.setVisibility(View.INVISIBLE);
            mTopbar_right_btn.setVisibility(View.INVISIBLE);
            pImg.setVisibility(View.INVISIBLE);

            String signature = userInfo.getMSignature();
            if (signature.trim().equals("")) {
                user_group.setText("这个人太懒了，什么也没留下！");
            } else {
                user_group.setText(signature);
            }
        }
        if (imFriendInfo != null) {
            // Name falls back to the user id only when the name is exactly "". A name made only of
            // spaces is kept as it is.
            userName = imFriendInfo.getUserInfo().getUserName();
            if (userName.equals("")) {
                userName = imFriendInfo.getUserInfo().getUserId();
            }
            remarkName = imFriendInfo.getmDisplayName();
        } else {
            if (userInfo != null) {
                userName = userInfo.getMUserName();
                if (userName.equals("")) {

                    userName = userInfo.getMUserId();
                }
            }
        }
        // Example: remark "老王", userName "wang", type T gives title "老王" and subtitle "(wang)
        // (T)". With no remark but a type, the result is "wang" and "(T)". With neither, the
        // subtitle keeps its layout text.
        if (remarkName != null && !"".equals(remarkName)) {
            name.setText(remarkName);
            if (imUserInfo.getUserType() != null) {
                user_remark_name.setText("(" + userName + ") " + "(" + imUserInfo.getUserType().toString() + ")");
            } else {
                user_remark_name.setText("(" + userName + ")");
            }
        } else {
            name.setText(userName);
            if (imUserInfo.getUserType() != null) {
                user_remark_name.setText("(" + imUserInfo.getUserType().toString() + ")");
            }
        }
        // Organization and signature are always taken from the stored user, not from imUserInfo,
        // whichever branch produced the profile.
        mOrganization.setText(userInfo.getMUserOrg());
        String signature = userInfo.getMSignature();
        if (signature.trim().equals("")) {
            remark.setText("这个人太懒了，什么也没留下！");
        } else {
            remark.setText(signature);
        }

        String path = null;
        // The avatar ID is a key into the app's shared preferences, which holds a local image
        // path. A null or empty ID, a missing entry or any exception leaves path unset and keeps
        // the layout's default image.
        String id = imUserInfo.getAvatarID();
        try {
            if (id != null) {
                if (id.length() > 0) {
                    path = ZApp.getInstance().mSp.getString(id, "");
                }
            }
        } catch (Exception e) {
        }

        if (path != null && path.length() > 0) {
            avatar.setImageBitmap(UImage.getCircleBitmap(path));
        }
        if (imFriendInfo != null) {
            // Team names that are null, blank or "default" all display as "无". devideGroup treats
            // the same three cases as "我的好友".
            if (imFriendInfo.getTeamName() != null && !"default".equals(imFriendInfo.getTeamName()) && !"".equals(imFriendInfo.getTeamName().trim())) {
                user_group.setText("分组：" + imFriendInfo.getTeamName());
            } else {
                user_group.setText("分组：" + "无");
            }

        }
        // initInfo runs last because it reads the contact map from the imUserInfo chosen above.
        initInfo();

    }

    /**
     * Builds an ImUserInfo from a basic-info message, copying the identity fields and talkgroup
     * uuid. Each contact method is added as a name/account pair, in the order the message lists
     * them.
     */
    protected ImUserInfo getUserInfo(Messages.UserBasicInfo basicInfo) {
        ImUserInfo localInfo = new ImUserInfo();
        localInfo.setUserUuid(basicInfo.getUserUuid());
        localInfo.setAvatarID(basicInfo.getAvatarID());
        localInfo.setSignature(basicInfo.getSignature());
        localInfo.setUserId(basicInfo.getUserID());
        localInfo.setUserName(basicInfo.getUserName());
        localInfo.setUserOrg(basicInfo.getUserOrg());
        localInfo.setTalkgroupUuid(basicInfo.getTalkgroupUuid());
        for (int i = 0; i < basicInfo.getContactMethodsCount(); i++) {
            localInfo.addContact(basicInfo.getContactMethods(i).getContactMethodName(), basicInfo.getContactMethods(i).getContactMethodAccount());
        }
        return localInfo;
    }

    /**
     * Contact map of the shown profile. initInfo replaces this initial empty map with imUserInfo's
     * map, and initItems reads row contents from it.
     */
    private HashMap<String, String> contact = new HashMap<>();

    private void initInfo() {
        // Phone, cellphone and email fill fixed fields. Every other key becomes a generated row in
        // initItems.
        contact = imUserInfo.getContacts();
        mPhone.setText(isNull(getContentFromMap("phone", contact)));
        mTelephone.setText(isNull(getContentFromMap("cellphone", contact)));
        mEmail.setText(isNull(getContentFromMap("email", contact)));
        initItems(contact);
    }

    /**
     * A stored value may have the form title, "gx%gx", content. The method returns the text after
     * the five-character marker, the whole value when there is no marker, and "" when the key is
     * missing. Example: "QQgx%gx12345" gives "12345", and "12345" gives "12345".
     */
    public String getContentFromMap(String key, HashMap<String, String> map) {
        String s;
        if (map.containsKey(key)) {
            String str = map.get(key).toString();
            int index = 0;
            if (str.contains("gx%gx")) {
                index = str.indexOf("gx%gx") + 5;
            }
            s = str.substring(index);
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Counterpart of getContentFromMap, but it always reads imUserInfo's contacts instead of a
     * passed map. It returns the text before the marker, "define" when the value has no marker,
     * and "" when the key is missing. Example: "QQgx%gx12345" gives "QQ".
     */
    public String getKeyFromMap(String key) {
        HashMap<String, String> map = imUserInfo.getContacts();
        String s;
        if (map.containsKey(key)) {
            String str = map.get(key).toString();
            if (str.contains("gx%gx")) {
                int index = str.indexOf("gx%gx");
                s = str.substring(0, index);
            } else {
                s = "define";
            }
        } else {
            s = "";
        }
        return s;
    }

    public String isNull(String str) {
        // Turns null, empty or whitespace-only text into the placeholder "暂无".
        return str == null || str.trim().equals("") ? "暂无" : str;
    }

    /**
     * Rows are appended without clearing add_item_ll, so a second call would duplicate them. Row
     * order follows HashMap iteration, which is unspecified. A key equal to "null" in any letter
     * case is skipped along with the three fixed keys.
     */
    public void initItems(HashMap<String, String> map) {
        Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = i.next();
            String key = entry.getKey().toString();
            if (!key.equals("phone") && !key.equals("cellphone") && !key.equals("email") && !key.equalsIgnoreCase("null")) {
                // Content is read from the contact field rather than the map parameter; initInfo
                // passes that same map in.
                String content = getContentFromMap(key, contact);
                View view = addView(key, content);
                add_item_ll.addView(view);
            }
        }
    }

    /**
     * Builds one full-width row. The title from getKeyFromMap picks the icon, and the content
     * fills the value text.
     */
    private View addView(String key, String content) {
        android.widget.LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_info_item_friend, null);
        view.setLayoutParams(ll);
        ImageView icon_img = (ImageView) view.findViewById(R.id.person_item_img);
        TextView account_txt = (TextView) view.findViewById(R.id.person_item_tv_title);
        TextView account_infos_email_txt = (TextView) view.findViewById(R.id.person_item_tv_content);
        RelativeLayout account_all = (RelativeLayout) view.findViewById(R.id.person_item_rl);
        String title = getKeyFromMap(key);
        // "微信", "QQ" and "MSN" get their own icons. Any other title, including "define" for
        // unmarked values and "" for a missing key, gets the generic icon. Every branch tags the
        // row with its map key.
        switch (title) {
            case "微信":
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_weixin);
                account_txt.setText(title + ":");
                break;
            case "QQ":
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_qq);
                account_txt.setText(title + ":");
                break;
            case "MSN":
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_msn);
                account_txt.setText(title + ":");
                break;
            default://define new
                account_all.setTag(key);
                icon_img.setImageResource(R.drawable.add_person);
                account_txt.setText(title + ":");
                break;
        }
        // An empty content shows "暂无". Unlike isNull, whitespace-only content is shown as it is.
        if (content.equals("")) {
            account_infos_email_txt.setText("暂无");
        } else {
            account_infos_email_txt.setText(content);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left_ll:
            case R.id.topbar_left_bt:
            case R.id.topbar_left_txt:
                getActivity().finish();
                break;
            case R.id.user_infos_btn_chat:
                // The tap only acts when avoidMoreTouch returns true. Both the friend request and
                // opening the chat go through this check.
                if (UTime.avoidMoreTouch()) {
                    if (AddFriendActivity.class.getSimpleName().equals(FROM_PAGE)) {
                        // The listener is removed and then added again. Repeated taps therefore
                        // leave one registration, as long as removeListener drops an existing
                        // entry.
                        ImManager.getInstance().removeListener(IImListenerAck.class, this);
                        ImManager.getInstance().addListener(IImListenerAck.class, this);
                        // Overwrites any earlier uuid, so only the ack for the latest request is
                        // matched and produces the toast.
                        messageUuid = ImManager.getInstance().addFriend(userInfo.getMUserUuid(), (ImDataManager.getInstance().getUserInfo()));
                    } else {
                        Intent intent = ChatPageActivity.createIntent(userInfo);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.user_infos_btn_video_chat:
                // AV_TYPE is passed to AVConferenceActivity unchanged: 21 here, 34 for monitor and
                // 15 for topbar_right_more. The invitee array always holds just this user's uuid.
                Intent intent2 = new Intent(getActivity(), AVConferenceActivity.class);
                intent2.putExtra(UC.AV_TYPE, 21);
                intent2.putExtra(UC.AV_INVITED_UUID, new long[] { userInfo.getMUserUuid() });
                startActivity(intent2);
                break;
            case R.id.user_infos_btn_monitor:
                Intent intent = new Intent(getActivity(), AVConferenceActivity.class);
                intent.putExtra(UC.AV_TYPE, 34);
                intent.putExtra(UC.AV_INVITED_UUID, new long[] { userInfo.getMUserUuid() });
                startActivity(intent);
                break;
            case R.id.topbar_right_btn:
                // A new menu is built on every tap. Its items report to this fragment, so their
                // clicks come back into this same switch.
                popWindowMore = new PopWindowMore(getActivity(), this);
                popWindowMore.msetVisible(true);
                popWindowMore.setAnimationStyle(R.style.AnimationPoP);
                popWindowMore.update();
                if (imFriendInfo != null) {
                    // Exactly one of subscribe and unsubscribe is shown, chosen by the current
                    // subscription state. For a non-friend, neither item is touched and the
                    // layout's own visibility stays.
                    if (MgrPositionInfo.getInstance().getIsSubscribeByUuid(imFriendInfo.getUserInfo().getUserUuid())) { // 当前人是上报位置
                        popWindowMore.getPop_05_ll().setVisibility(View.GONE);
                        popWindowMore.getPop_06_ll().setVisibility(View.VISIBLE);
                    } else {
                        popWindowMore.getPop_05_ll().setVisibility(View.VISIBLE);
                        popWindowMore.getPop_06_ll().setVisibility(View.GONE);
                    }
                }
                // Right-aligns the menu under the button, pulled 6dp in. Example: menu 300px,
                // button 80px, 6dp = 18px gives x = 238. The menu's right edge then sits 18px left
                // of the button's right edge.
                int xPosition = popWindowMore.getWidth() - mTopbar_right_btn.getWidth() + Utils.dpToPx(getActivity(), 6);
                popWindowMore.showAsDropDown(mTopbar_right_btn, -xPosition, 0);
                break;
            case R.id.topbar_right_more:
                Intent intent3 = new Intent(getActivity(), AVConferenceActivity.class);
                intent3.putExtra(UC.AV_TYPE, 15);
                intent3.putExtra(UC.AV_INVITED_UUID, new long[] { userInfo.getMUserUuid() });
                startActivity(intent3);
                break;
            case R.id.pop_02_ll: // as 删除好友
                popWindowMore.dismiss();
                // The dialog's OK and cancel buttons report to this fragment and are handled by
                // the pop_ok and pop_cancel cases below.
                myPopupWindow = new MyPopupWindow(getActivity(), this);
                myPopupWindow.showAtLocation(mTopbar_title, Gravity.CENTER, 0, 0); // 设置PopupWindow显示在中央
                break;
            case R.id.pop_ok:
                // Clears the stored remark under the same key expression the remark popup writes
                // to. This happens before the friend is deleted and the page finishes.
                UDataAccess.setStringString(getActivity(), (ImDataManager.getInstance().getUserInfo().getUserUuid() + userInfo.getMUserUuid()) + "",
                        "");
                MgrContact.getInstance().deleteFriend(userInfo.getMUserUuid());
                showToast("删除好友！");
                if (myPopupWindow != null) {
                    myPopupWindow.dismiss();
                }
                getActivity().finish();
                break;
            case R.id.pop_cancel:
                if (myPopupWindow != null) {
                    myPopupWindow.dismiss();
                }
                break;
            case R.id.user_infos_pimg:
                // Opens the map for the stored user, passed under the same "user" key this
                // fragment receives.
                Intent intent3s = new Intent(getActivity(), MapActivity.class);
                intent3s.putExtra("user", userInfo);
                startActivity(intent3s);
                break;
            case R.id.pop_01_ll:
                popWindowMore.dismiss();
                // The remark popup is anchored to the fragment's root view, centered and shifted
                // down 100px.
                myPopRemark = new MyPopupWindowRemark(getActivity());
                myPopRemark.showAtLocation(getView(), Gravity.CENTER, 0, 100); // 设置PopupWindow显示在中央
                break;
            case R.id.pop_04_ll:
                popWindowMore.dismiss();
                myPopupWindowGroup = new MyPopupWindowGroup(getActivity());
                myPopupWindowGroup.showAtLocation(getView(), Gravity.CENTER, 0, 100); // 设置PopupWindow显示在中央
                break;
            case R.id.pop_05_ll:// 订阅
                popWindowMore.dismiss();
                if (imFriendInfo != null) {
                    List<Long> uuidList = new ArrayList<>();
                    uuidList.add(imFriendInfo.getUserInfo().getUserUuid());
                    // Subscribing adds the uuid to the position list, then calls
                    // onLocationInform(null). Unsubscribing below makes the same call after
                    // removing the uuid.
                    MgrPositionInfo.getInstance().addFriendListPosistion(uuidList);
                    MgrContact.getInstance().onLocationInform(null);
                }
                break;
            case R.id.pop_06_ll:// 取消订阅
                popWindowMore.dismiss();
                if (imFriendInfo != null) {
                    List<Long> uuidList = new ArrayList<>();
                    uuidList.add(imFriendInfo.getUserInfo().getUserUuid());
                    MgrPositionInfo.getInstance().removeFriendListPosition(uuidList);
                    MgrContact.getInstance().onLocationInform(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAckMessage(ImAckMessage message) {
        // Only the ack for this fragment's own friend request is handled. The listener is removed
        // and messageUuid cleared on any result; the toast is shown only on NO_ERROR.
        if (messageUuid.equals(message.getMessageUuid())) {
            if (message.getErrorInfo().equals(McOption.ErrorInfo.NO_ERROR)) {
                showToast("好友申请已发送");
            }
            messageUuid = "";
            ImManager.getInstance().removeListener(IImListenerAck.class, this);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the ack listener so a request still pending when the page closes cannot call back
        // into this destroyed fragment.
        ImManager.getInstance().removeListener(IImListenerAck.class, this);
        super.onDestroy();
    }

    /**
     * Full-screen confirmation for deleting the friend. It does not handle its buttons itself; it
     * forwards both to the listener it is given.
     */
    private class MyPopupWindow extends PopupWindow {

        private TextView pop_title;
        private Button pop_cancel;
        private Button pop_ok;
        private View mView;

        public MyPopupWindow(Context context, View.OnClickListener itemsOnClick) {
            mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_ok_cancel, null);
            pop_title = (TextView) mView.findViewById(R.id.pop_title);
            pop_cancel = (Button) mView.findViewById(R.id.pop_cancel);
            pop_ok = (Button) mView.findViewById(R.id.pop_ok);
            pop_title.setText("确定删除好友");
            // 设置按钮监听
            pop_ok.setOnClickListener(itemsOnClick);
            pop_cancel.setOnClickListener(itemsOnClick);

            setContentView(mView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom);
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On ACTION_UP the dialog dismisses if the tap is above pop_ll's top or more
                    // than 100dp below it. If the top is 1200px and 100dp is 300px, taps between
                    // 1200 and 1500 keep it open. All touches are consumed.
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

    }

    /**
     * Edits the remark name. It updates the fragment's name, user_remark_name and remarkName
     * directly, so the page changes without being reloaded.
     */
    private class MyPopupWindowRemark extends PopupWindow implements View.OnClickListener {
        private Context context;
        private Button pop_btn001;
        private Button pop_btn002;
        private EditText editText;
        private TextView pop_tv;
        private View mView;

        public MyPopupWindowRemark(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件
            mView = inflater.inflate(R.layout.popupwindow_person_sign, null);
            pop_btn001 = (Button) mView.findViewById(R.id.pop_btn001);
            pop_btn002 = (Button) mView.findViewById(R.id.pop_btn002);
            editText = (EditText) mView.findViewById(R.id.pop_edittext02);
            pop_tv = (TextView) mView.findViewById(R.id.pop_tv);

            pop_tv.setText("设置备注名");
            // Prefills the current remark, or shows a hint when there is none.
            if (remarkName != null && !remarkName.equals("")) {
                editText.setText(remarkName);
            } else {
                editText.setHint("备注名");
            }
            // 设置按钮监听
            pop_btn001.setOnClickListener(this);
            pop_btn002.setOnClickListener(this);
            // Clicks on the edit field reach onClick but match no case, so they do nothing.
            editText.setOnClickListener(this);
            setContentView(mView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Requesting the input method and resize mode keeps the edit field visible above the
            // soft keyboard.
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0); // 颜色为全透明
            setBackgroundDrawable(dw);
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(getActivity(), 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pop_btn001:
                    dismiss();
                    break;
                case R.id.pop_btn002:
                    // Blank input clears the remark. The raw text, possibly spaces, is stored
                    // under the per-friend key. The title returns to userName, the subtitle is
                    // emptied (dropping any type label) and remarkName is reset. For a friend, the
                    // same raw text goes to memory, the server, the friend list and the database.
                    if (editText.getText().toString().trim().equals("")) { // 取消备注名
                        UDataAccess
                                .setStringString(
                                        context,
                                        (ImDataManager.getInstance().getUserInfo().getUserUuid() + userInfo.getMUserUuid()) + "",
                                        editText.getText().toString());
                        name.setText(userName);
                        user_remark_name.setText("");
                        remarkName = "";
                        if (imFriendInfo != null) {
                            imFriendInfo.setmDisplayName(editText.getText().toString());
                            ImManager.getInstance().changeFriendSet(imFriendInfo.getUserInfo().getUserUuid(), imFriendInfo.getTeamName(),
                                    editText.getText().toString());
                            ImDataManager.getInstance().getFriendInfoList()
                                    .updateFriendDisplayName(imFriendInfo.getUserInfo().getUserUuid(), editText.getText().toString());
                            MgrFriendInfo.getInstance().updateFriendInfo(imFriendInfo);
                            MgrContact.getInstance().refreshFriendState();
                        }
                        Toast.makeText(context, "取消备注名", Toast.LENGTH_SHORT).show();
                        dismiss();
                        break;
                    }
                    // For non-blank input, a friend is updated in memory, on the server (keeping
                    // the team name), in the friend list and in the database, in that order. The
                    // local key store is not written on this path. The screen updates even for
                    // non-friends.
                    if (imFriendInfo != null) {
                        imFriendInfo.setmDisplayName(editText.getText().toString());// 更新内存缓存
                        ImManager.getInstance().changeFriendSet(imFriendInfo.getUserInfo().getUserUuid(), imFriendInfo.getTeamName(),
                                editText.getText().toString());// 更新server
                        ImDataManager.getInstance().getFriendInfoList()
                                .updateFriendDisplayName(imFriendInfo.getUserInfo().getUserUuid(), editText.getText().toString());// 更新内存ImFriendInfo
                        MgrFriendInfo.getInstance().updateFriendInfo(imFriendInfo);// 更新数据库
                    }

                    name.setText(editText.getText().toString());
                    // The subtitle becomes "(userName)" and no longer includes the user type that
                    // initView showed.
                    user_remark_name.setText("(" + userName + ")");
                    remarkName = editText.getText().toString();
                    MgrContact.getInstance().refreshFriendState();
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Asks for a new group name. It is opened only from the group chooser, which already
     * dereferences imFriendInfo, so a friend entry is required.
     */
    private class MyPopupWindowSetGroup extends PopupWindow implements View.OnClickListener {

        private Context context;
        private View mView;
        private Button pop_btn001;
        private Button pop_btn002;
        private EditText editText;
        private TextView pop_tv;

        public MyPopupWindowSetGroup(Context context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件
            mView = inflater.inflate(R.layout.popupwindow_person_sign, null);
            pop_btn001 = (Button) mView.findViewById(R.id.pop_btn001);
            pop_btn002 = (Button) mView.findViewById(R.id.pop_btn002);
            editText = (EditText) mView.findViewById(R.id.pop_edittext02);
            editText.setHint("分组名");
            pop_tv = (TextView) mView.findViewById(R.id.pop_tv);
            pop_tv.setText("设置新分组名");
            // 设置按钮监听
            pop_btn001.setOnClickListener(this);
            pop_btn002.setOnClickListener(this);
            editText.setOnClickListener(this);
            setContentView(mView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0);// 颜色为全透明
            setBackgroundDrawable(dw);
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(getActivity(), 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pop_btn001:
                    dismiss();
                    break;
                case R.id.pop_btn002:
                    // The name is trimmed first. A blank name only shows a toast, and the popup
                    // stays open.
                    String teamName = editText.getText().toString().trim();
                    if (teamName.trim().equals("")) {

                        UT.showLong("分组名不能为空");

                    } else {

                        user_group.setText("分组：" + teamName);

                        // The server update keeps the existing display name. The team name then
                        // goes to the in-memory friend list, the database write and the contact
                        // refresh follow, and the popup closes.
                        ImManager.getInstance().changeFriendSet(imFriendInfo.getUserInfo().getUserUuid(), teamName, imFriendInfo.getmDisplayName());
                        ImDataManager.getInstance().getFriendInfoList().updateFriendTeamName(imFriendInfo.getUserInfo().getUserUuid(), teamName);
                        MgrFriendInfo.getInstance().updateFriendInfo(imFriendInfo);
                        MgrContact.getInstance().refreshFriendState();
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Group chooser with a header row "新建分组" and one row per name in title_list. check holds the
     * current selection, starting as the friend's team name.
     */
    private class MyPopupWindowGroup extends PopupWindow implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
        private View view;
        private ListView default_talk_list;
        private Button default_talk_btn001;
        private Button default_talk_btn002;
        private DefaultTalkAdapter defaultTalkAdapter;
        private View headView;
        private String check;

        @SuppressWarnings("deprecation")
        public MyPopupWindowGroup(Context context) {
            super(context);
            view = LayoutInflater.from(getActivity()).inflate(R.layout.default_talk, null);

            TextView default_tv = (TextView) view.findViewById(R.id.default_title);

            default_tv.setText("设置分组");
            mInitData();
            mInitView();
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom);
            ColorDrawable dw = new ColorDrawable(0);// 颜色为全透明
            setBackgroundDrawable(dw);
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same outside-tap rule as the other popups, with a 300dp band, computed with
                    // the constructor's context.
                    int height = view.findViewById(R.id.default_talk_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(context, 300)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }

        private void mInitData() {
            // A null team name becomes "". No row can match it, because title_list contains only
            // non-blank names.
            check = imFriendInfo.getTeamName() != null ? imFriendInfo.getTeamName() : "";
            defaultTalkAdapter = new DefaultTalkAdapter();

        }

        private void mInitView() {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.default_item, null);
            // Header taps go to onClick through default_ll, not to onItemClick.
            headView.findViewById(R.id.default_ll).setOnClickListener(this);
            ((TextView) headView.findViewById(R.id.default_group_name)).setText("新建分组");
            ((ImageView) headView.findViewById(R.id.default_avatar)).setVisibility(View.GONE);
            defaultTalkAdapter = new DefaultTalkAdapter();
            default_talk_list = (ListView) view.findViewById(R.id.default_talk_list);
            default_talk_list.setAdapter(defaultTalkAdapter);
            default_talk_list.setOnItemClickListener(this);
            // Adding a header makes the ListView wrap defaultTalkAdapter, so list positions count
            // the header row.
            default_talk_list.addHeaderView(headView);
            default_talk_btn001 = (Button) view.findViewById(R.id.default_talk_btn001);
            default_talk_btn002 = (Button) view.findViewById(R.id.default_talk_btn002);
            default_talk_btn001.setOnClickListener(this);
            default_talk_btn002.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.default_ll:// 创建分组
                    // Choosing "create new" only marks the header. Nothing is saved until the
                    // confirm button is pressed.
                    check = setnewgroup;
                    defaultTalkAdapter.notifyDataSetChanged();
                    break;
                case R.id.default_talk_btn001:
                    dismiss();
                    break;
                case R.id.default_talk_btn002:
                    // 设置分组=================>跳转创建分组
                    if (!check.equals(setnewgroup)) {
                        UT.showLong(check);
                        String teamName = check;
                        user_group.setText("分组：" + teamName);
                        ImManager.getInstance().changeFriendSet(imFriendInfo.getUserInfo().getUserUuid(), teamName, imFriendInfo.getmDisplayName());
                        ImDataManager.getInstance().getFriendInfoList().updateFriendTeamName(imFriendInfo.getUserInfo().getUserUuid(), teamName);
                        MgrFriendInfo.getInstance().updateFriendInfo(imFriendInfo);
                        MgrContact.getInstance().refreshFriendState();
                    }

                    if (check.equals(setnewgroup)) {
                        myPopupWindowSetGroup = new MyPopupWindowSetGroup(getActivity());
                        myPopupWindowSetGroup.showAtLocation(getView(), Gravity.CENTER, 0, 100); // 设置PopupWindow显示在中央
                    } else {
                        user_group.setText("分组：" + check);
                    }
                    dismiss();
                    break;
            }

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads through the list's wrapping adapter, so the header offset is already applied.
            // With one header, i = 1 gives title_list.get(0).
            check = (String) adapterView.getAdapter().getItem(i);
            defaultTalkAdapter.notifyDataSetChanged();
        }

        /**
         * Reads title_list directly, so the rows show whatever devideGroup produced before the
         * chooser opened.
         */
        class DefaultTalkAdapter extends BaseAdapter {
            MViewHolder viewHolder = null;

            @Override
            public int getCount() {
                return title_list.size();
            }

            @Override
            public String getItem(int i) {
                return title_list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View contentView, ViewGroup viewGroup) {
                if (contentView == null) {
                    contentView = LayoutInflater.from(getActivity()).inflate(R.layout.default_item, null);
                    viewHolder = new MViewHolder(contentView);
                    contentView.setTag(viewHolder);
                } else {
                    viewHolder = (MViewHolder) contentView.getTag();
                }
                viewHolder.default_avatar.setVisibility(View.GONE);
                viewHolder.default_group_name.setText(getItem(position));
                // With the sentinel selected, the header is marked and every row is plain.
                // Otherwise only the matching row is marked and the header is reset. A check of ""
                // or "default" matches no row, since devideGroup lists those as "我的好友", so no row
                // is marked and the header is left unchanged.
                if (check.equals(setnewgroup)) {// gx%gx 设置分组
                    headView.findViewById(R.id.default_check).setBackgroundResource(R.drawable.icon_time_pop_mgold);
                    viewHolder.default_check.setBackgroundResource(R.drawable.icon_time_pop);
                } else {
                    // 当前分组
                    if (check.equals(getItem(position))) {
                        headView.findViewById(R.id.default_check).setBackgroundResource(R.drawable.icon_time_pop);
                        viewHolder.default_check.setBackgroundResource(R.drawable.icon_time_pop_mgold);
                    } else {
                        viewHolder.default_check.setBackgroundResource(R.drawable.icon_time_pop);
                    }
                }
                return contentView;
            }

            /**
             * Caches a row's views in its tag so recycled rows skip repeated lookups.
             */
            class MViewHolder {

                ImageView default_avatar;
                ImageView default_check;
                TextView default_group_name;
                RelativeLayout default_ll;

                public MViewHolder(View view) {
                    this.default_avatar = (ImageView) view.findViewById(R.id.default_avatar);
                    this.default_check = (ImageView) view.findViewById(R.id.default_check);
                    this.default_group_name = (TextView) view.findViewById(R.id.default_group_name);
                    this.default_ll = (RelativeLayout) view.findViewById(R.id.default_ll);
                }

            }
        }
    }

    /**
     * Sorted, duplicate-free group names. title_list holds the same names in that order so the
     * adapter can index them.
     */
    private TreeSet<String> title_key = new TreeSet<>();
    private List<String> title_list = new ArrayList<>();
    /**
     * Stored friends loaded from MgrFriendInfo in initView. devideGroup derives the group names
     * from them.
     */
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();

    /**
     * This rebuilds the group choices for the group popup from every stored friend. Null, blank
     * or "default" team names are merged into "我的好友". The TreeSet drops duplicates and sorts, so
     * teams "B", "", "default", "B", "A" give ["A", "B", "我的好友"].
     */
    private void devideGroup(ArrayList<DbFriendInfo> listFriendInfo) {
        title_key.clear();
        title_list.clear();
        if (listFriendInfo.size() > 0) {
            for (DbFriendInfo dbFriendInfo : listFriendInfo) {
                if (dbFriendInfo.getMTeamName() != null && !"".equals(dbFriendInfo.getMTeamName()) && !"default".equals(dbFriendInfo.getMTeamName())) {
                    title_key.add(dbFriendInfo.getMTeamName() + "");
                } else {
                    title_key.add("我的好友");
                }
            }
            // Copies the sorted set into a list, because the adapter needs access by index.
            Iterator it = title_key.iterator();
            while (it.hasNext()) {
                title_list.add((String) it.next());
            }

        }

    }
}
