/*
 * Personal-centre screen. It shows a QR code of the stored "userPhone", the user's phone number
 * and name, and entries for identity authentication, appointments and logout. initView sets the
 * title, click listeners and a small QR image, and hides logout when ZApp.isFangKe is set.
 * onResume, for users who are not isFangKe, asks ZApp for the user info with this fragment as the
 * callback. The name is filled in right away if info comes back, or later in successUserInfo.
 * Clicks go to the base class first and act here only while isshowFangke is false.
 */
package com.alnonor.haikoupolice.frag;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.google.zxing.WriterException;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.AppointManageActivity;
import com.alnonor.haikoupolice.activity.BaseActivity;
import com.alnonor.haikoupolice.activity.IdentityAuthenticationActivity;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.utils.BarCodeUtils;
import com.alnonor.haikoupolice.utils.SPUtils;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.haikoupolice.view.PopupQRCode;
import com.gx.im.sdk.ImManager;

public class PersonalFragment extends BaseFragment implements NetData.INetUserInfo {


    Unbinder unbinder;
    /**
     * These fields are assigned by PersonalFragment_ViewBinding and must be set before initView
     * uses them.
     */
    @BindView(R.id.topbar_center_title)
    TextView tvTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ivQrCode)
    ImageView ivQrCode;
    @BindView(R.id.tv_iphone)
    TextView tvIphone;
    @BindView(R.id.tv_identity)
    LinearLayout tvIdentity;
    @BindView(R.id.tv_home_info)
    TextView tvHomeInfo;
    @BindView(R.id.bt_quit)
    LinearLayout btQuit;
    @BindView(R.id.ll_appoint)
    LinearLayout llAppoint;
    private PopupQRCode popupQRCode;
    /**
     * Passed to IdentityAuthenticationActivity. It may still be null if no user info has arrived
     * yet.
     */
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal, container, false);
        initView(v);
        return v;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        tvTitle.setText("个人中心");
        tvIdentity.setOnClickListener(this);
        llAppoint.setOnClickListener(this);
        btQuit.setOnClickListener(this);
        ivQrCode.setOnClickListener(this);

        try {
            // A 150-unit black QR code of the stored phone. Any failure leaves the image empty
            // instead of breaking the screen.
            ivQrCode.setImageBitmap(BarCodeUtils.createQRCode(SPUtils.getString("userPhone", ""), 150, Color.BLACK));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ZApp.getInstance().isFangKe) {
            btQuit.setVisibility(View.GONE);
        } else {
            btQuit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!ZApp.getInstance().isFangKe){
            // Returns any info that is already available. Otherwise the result arrives through
            // successUserInfo.
            userInfo = ZApp.getInstance().getUserInfo((BaseActivity)getActivity(),this);

            tvIphone.setText(SPUtils.getString("userPhone",""));
        }

        if(userInfo!=null){
            tvName.setText(userInfo.getName());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is only released when it was actually set.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs on every click, before the isshowFangke check.
        super.onClick(v);
        if(!isshowFangke){
            switch (v.getId()) {
                case R.id.ivQrCode:// 二维码
                    showQRCode();
                    break;
                case R.id.tv_identity:// 身份认证
                    Intent itAuth = new Intent(getActivity(), IdentityAuthenticationActivity.class);
                    itAuth.putExtra("userInfo",userInfo);
                    startActivity(itAuth);  
                    break;
                case R.id.ll_appoint:// 预约受理
                    startActivity(new Intent(getActivity(), AppointManageActivity.class));
                    break;
                case R.id.bt_quit:// 退出登陆
                    // ZApp state is changed and cleared before the IM session is logged out.
                    ZApp.getInstance().isLogin = true;
                    ZApp.getInstance().clearDatas();
                    ImManager.getInstance().logout();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 初始化pop
     */
    private void showQRCode() {
        // The popup is built once and reused, with a larger 270-unit QR code in rgb(51, 123, 145).
        if (popupQRCode == null) {// 展示pop
            try {
                popupQRCode = new PopupQRCode(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, SPUtils.getString("userPhone", ""), BarCodeUtils.createQRCode(SPUtils.getString("userPhone", ""), 270, Color.rgb(51, 123, 145)));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // If the QR encoding threw, nothing is shown; the next tap tries to build it again.
        if (popupQRCode == null) {
            return;
        }
        // Makes the popup focusable before it is shown.
        popupQRCode.setFocusable(true);

        View parent = getActivity().getWindow().getDecorView();
        popupQRCode.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置用户信息
     */
    @Override
    public void successUserInfo() {
        // Reads the info that ZApp has just stored, rather than data passed to this callback.
        userInfo = ZApp.getInstance().userInfo;
        tvName.setText(userInfo.getName());
    }

    @Override
    public void errorUserInfo() {

    }
}
