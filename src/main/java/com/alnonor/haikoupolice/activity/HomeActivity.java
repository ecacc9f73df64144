/*
 * Main screen whose bottom bar of four icons switches which fragment is visible in flContent. Each
 * accepted tap builds one transaction that resets every icon to its plain image, hides every known
 * fragment, then shows the chosen one or creates and adds it, and records the switch on the back
 * stack. Fragment fields are filled either when created here or by onAttachFragment when the
 * framework reattaches restored fragments, so an existing instance is reused instead of added
 * twice. In guest mode (ZApp isFangKe) only the police tab opens, and the others raise a login or
 * register dialog. The back key sends the app to the launcher, and a push delivered through
 * onNewIntent jumps to the progress tab.
 */
package com.alnonor.haikoupolice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.frag.CallFragment;
import com.alnonor.haikoupolice.frag.PersonalFragment;
import com.alnonor.haikoupolice.frag.PoliceFragment;
import com.alnonor.haikoupolice.frag.ProgressFragment;
import com.alnonor.haikoupolice.frag.ReportFragment;
import com.alnonor.haikoupolice.utils.MyLog;

/**
 * 应用主界面
 *
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.flContent)
    FrameLayout flContent;
    @BindView(R.id.ivPolice)
    ImageView ivPolice;
    @BindView(R.id.ivCall)
    ImageView ivCall;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.ivPerson)
    ImageView ivPerson;

    private Fragment policeFragment;
    private Fragment reportFragment;
    private Fragment callFragment;
    private Fragment progressFragment;
    private Fragment personalFragment;

    private FragmentManager fm;
    /**
     * True only while the progress tab is the last one chosen through onClick; every click clears
     * it first, and getNotify leaves it unchanged.
     */
    public boolean isShowProFrg;
    protected boolean isshowFangke;
    /**
     * Read once from shared preferences when the activity is constructed, defaulting to true, so a
     * later change to the stored value is not seen until the activity is recreated.
     */
    boolean isShowReportTip= ZApp.getInstance().mSp.getBoolean("isShowReportTip",true);//是否显示报警tip

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // fm must be set before performClick below, because onClick builds its transaction from
        // it.
        fm = getSupportFragmentManager();

        ivPolice.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        ivProgress.setOnClickListener(this);
        ivPerson.setOnClickListener(this);
        // Runs the normal onClick path to select the police tab at start; that tab is exempt from
        // the guest check, so no dialog appears on launch.
        ivPolice.performClick();

    }

    //记录已附加的fragment，避免重复创建
    @Override
    public void onAttachFragment(Fragment fragment) {
        if(policeFragment ==null&& fragment instanceof PoliceFragment){
            policeFragment =fragment;
        }
        if(reportFragment ==null&& fragment instanceof ReportFragment){
            reportFragment =fragment;
        }
        if(callFragment ==null&& fragment instanceof CallFragment){
            callFragment =fragment;
        }
        if(progressFragment ==null&& fragment instanceof ProgressFragment){
            progressFragment =fragment;
        }
        if(personalFragment ==null&& fragment instanceof PersonalFragment){
            personalFragment =fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared before the guest check, so a tap that only opens the dialog also resets it.
        isShowProFrg=false;
        // A guest tapping any view other than the police icon gets the dialog and no transaction,
        // so the icons and the visible fragment stay as they were.
        if(ZApp.getInstance().isFangKe&&v.getId()!=R.id.ivPolice) {
            showMyDialog();
        }else {
            FragmentTransaction ft = fm.beginTransaction();
            // Hiding everything first leaves only the fragment selected below visible after the
            // commit, and resets all icons before the chosen one gets its highlighted image.
            hideAllFragment(ft);
            switch (v.getId()) {

                case R.id.ivPolice:
                    ivPolice.setImageResource(R.drawable.icon_hkga_click);
                    if (policeFragment==null) {
                        policeFragment = new PoliceFragment();
                        ft.add(R.id.flContent, policeFragment);
                    }else {
                        ft.show(policeFragment);
                    }
                    ft.addToBackStack(null);
                    break;
                case R.id.ivCall:
                    ivCall.setImageResource(R.drawable.icon_yjbj_click);
                    // The report fragment is used only when both the app-wide flag and the stored
                    // preference are true. For example, with the preference stored as false, the
                    // call fragment appears even if the app flag is true. Both fragments share
                    // this tab, and hideAllFragment hides both.
                    if ((ZApp.getInstance().isShowReportTip)&&(isShowReportTip)) {
                        if (reportFragment==null) {
                            reportFragment = new ReportFragment();
                            ft.add(R.id.flContent, reportFragment);
                    }else {
                            ft.show(reportFragment);
                        }

                    }else {
                        if (callFragment==null) {
                            callFragment = new CallFragment();
                            ft.add(R.id.flContent, callFragment);
                        }else {
                            ft.show(callFragment);
                        }
                    }
                    ft.addToBackStack(null);
                    break;
                case R.id.ivProgress:
                    isShowProFrg=true;
                    ivProgress.setImageResource(R.drawable.icon_cxjd_click);
                    if (progressFragment==null) {
                        progressFragment = new ProgressFragment();
                        ft.add(R.id.flContent, progressFragment);
                    }else {
                        ft.show(progressFragment);
                    }
                    ft.addToBackStack(null);
                    break;
                case R.id.ivPerson:
                    ivPerson.setImageResource(R.drawable.icon_grzx_click);
                    if (personalFragment==null) {
                        personalFragment = new PersonalFragment();
                        ft.add(R.id.flContent, personalFragment);
                    }else {
                        ft.show(personalFragment);
                    }
                    ft.addToBackStack(null);
                    break;

                // Acts only while popupWindow is showing: it dismisses the popup, clears
                // popInstructionBean and returns to the police tab. Otherwise the transaction
                // commits with only the hides from hideAllFragment.
                case R.id.ib_instruction_back:
                    if (popupWindow!=null&&popupWindow.isShowing()){
                        popupWindow.dismiss();
                        popInstructionBean=null;
                        ivPolice.setImageResource(R.drawable.icon_hkga_click);
                        if (policeFragment==null) {
                            policeFragment = new PoliceFragment();
                            ft.add(R.id.flContent, policeFragment);
                        }else {
                            ft.show(policeFragment);
                        }
                        ft.addToBackStack(null);
                    }
                    break;
            }
            // A single commit applies the hides and the show together.
            ft.commit();
        }
    }

    /**
     * Only queues operations into the caller's transaction and swaps the icons to their plain
     * images; the caller selects one and commits.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        ivPolice.setImageResource(R.drawable.icon_hkga);
        ivCall.setImageResource(R.drawable.icon_yjbj);
        ivProgress.setImageResource(R.drawable.icon_cxjd);
        ivPerson.setImageResource(R.drawable.icon_grzx);

        if (policeFragment != null) {
            ft.hide(policeFragment);
        }
        if (callFragment != null) {
            ft.hide(callFragment);
        }
        if (progressFragment != null) {
            ft.hide(progressFragment);
        }
        if (personalFragment != null) {
            ft.hide(personalFragment);
        }
        if (reportFragment != null) {
            ft.hide(reportFragment);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MyLog.e("getMessage","onKeyDown");
        boolean flag = false;
        // Back launches the home-screen intent, so the user goes to the launcher while this
        // activity stays in its task. Returning true keeps the default back handling from running;
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Builds on the ZApp application instance rather than an activity and sets no flags.
     */
    public static Intent createIntent() {
        MyLog.e("getMessage","createIntent");
        return new Intent(ZApp.getInstance(), HomeActivity.class);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e("getMessage","onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.e("getMessage-->","onNewIntent");
        // Acts only when ZApp marks a push; the flag is cleared afterwards so a later intent
        // without a push does not switch tabs.
        if (ZApp.getInstance().isPush){
            getNotify();
            ZApp.getInstance().isPush=false;
        }
    }

    /**
     * Works like the progress tab in onClick, but uses a different selected image, adds no
     * back-stack entry and leaves isShowProFrg unchanged. commitAllowingStateLoss is used because
     * a new intent can arrive after the state is saved, where a plain commit would throw.
     */
    private void getNotify() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragment(ft);
        ivProgress.setImageResource(R.drawable.ic_progress_selected);
        if (progressFragment==null) {
            progressFragment = new ProgressFragment();
            ft.add(R.id.flContent, progressFragment);
        }else {
            ft.show(progressFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showMyDialog() {

        // The negative button opens login and the positive one opens the first registration
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage("您目前处于访客模式，是否登录或注册？");
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));

            }
        });
        builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(HomeActivity.this, RegisterOneActivity.class));
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        //清空统计服务中的用户账号
        MANService manService = MANServiceProvider.getService();
        // Empty strings clear the analytics user account when the activity is destroyed, before
        // the base class is torn down.
        manService.getMANAnalytics().updateUserAccount("", "");
        super.onDestroy();
    }
}
