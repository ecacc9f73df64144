/*
 * Base screen for the app's activities, giving them shared lifecycle handling, a top bar, a
 * progress dialog, keyboard hiding and popup help screens. Each activity registers itself when
 * created, is locked to portrait, binds views in initViews and deregisters and unbinds in
 * onDestroy. Clicks on the top bar and on popup buttons all go through onClick, which opens an
 * instruction popup filled from popInstructionBean once the getInstructionBeanData hook has had a
 * chance to set it. A second popup shows an HTML service guide in a WebView and can download
 * linked files. Both popups share popupWindow, ib_instruction_play and the speech synthesizer
 * mTts, and closing either one stops and releases any speech in progress.
 */
package com.alnonor.haikoupolice.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.PopInstructionBean;
import com.alnonor.haikoupolice.bean.ZhiNan;
import com.alnonor.haikoupolice.frag.WarnFragment;
import com.alnonor.haikoupolice.utils.ActivityStackManager;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.date.DateStyle;
import com.alnonor.haikoupolice.view.SwipeBackController;
import com.alnonor.im.view.DProgressFragment;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * Built from the runtime class, so every subclass logs under its own fully qualified class
     * name.
     */
    public final String TAG = getClass().getName();
    public static final String ARG_ACTIVTIY = "activityparam";

    protected LinearLayout goBack;
    protected TextView topCenterTitle, topRightTitle;
    protected WarnFragment warnFragment;
    private Unbinder unbinder;
    protected DProgressFragment mDProgressFragment;
    /**
     * dialogShow creates this Timer the first time it is needed and reuses it for each later
     * 20-second timeout task on the same activity.
     */
    Timer mTimer = null;//计时器
    /**
     * True while a progress dialog is shown and not yet dismissed; dialogDismiss clears it and the
     * timeout task reads it to decide whether to show the connection toast.
     */
    boolean timeout;
    /**
     * Filled once by findETorACTV with every EditText and AutoCompleteTextView in the window;
     * isShouldHideInput tests touches against these bounds.
     */
    private List<View> listFocusViews = new ArrayList<>();
    /**
     * Each activity gets its own formatter using the DateStyle.YYYY_MM_DD pattern; a
     * SimpleDateFormat holds mutable state, so keep its use on one thread.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat(DateStyle.YYYY_MM_DD.getValue());
    //语音合成
    protected SpeechSynthesizer mTts;
    private SwipeBackController swipeBackController;

    /**
     * Wraps the whole hint in one AbsoluteSizeSpan covering 0 to length; the true flag means
     * textSize is read as density-independent pixels. Only the hint is resized, and text the user
     * types keeps the view's own size.
     */
    public static void setHintTextSize(EditText editText, String hintText, int textSize) {

        SpannableString ss = new SpannableString(hintText);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each instance registers here on creation; onDestroy makes the matching remove call.
        ActivityStackManager.getInstance().addActivity(new WeakReference<>(this));
        // Every subclass is locked to portrait unless it requests another orientation after
        // calling super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化控件
     */
    protected void initViews(Bundle savedInstanceState) {
        // ButterKnife looks up views in the current content view, so subclasses must call this
        // after setContentView; the Unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);//初始化黄油刀

    }

    /**
     * Hook for subclasses to load data; onNewIntent runs it again when an existing instance is
     * reused.
     */
    protected void initDatas() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so initDatas still sees the earlier intent
        // here unless a subclass calls setIntent first.
        initDatas();
    }

    /**
     * Each view gets this activity as its listener, so clicks arrive in onClick; subclasses that
     * override onClick must call super to keep the back and instruction buttons working.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 初始化toolbar
     *
     * @param goBack        是否出现返回按钮
     * @param centerText    标题
     * @param rightTextText 右方文字
     */

    protected void setTopBar(boolean goBack, String centerText, String rightTextText) {
        // 获取toolbar,中间文字,右边文字,并赋予对应的事件
        if (this.goBack == null) {
            // The top bar views are looked up once and cached in fields. setTopBarAdd fills the
            // same fields, so whichever method runs first decides which view topRightTitle refers
            // to.
            this.goBack = (LinearLayout) findViewById(R.id.go_back);
            MyLog.e(" goBack------>" + this.goBack);
        }

        if (topCenterTitle == null)
            topCenterTitle = (TextView) findViewById(R.id.topbar_center_title);
        if (topRightTitle == null) {
            topRightTitle = (TextView) findViewById(R.id.topbar_right_title);
            // The listener is attached only on the first lookup; later calls reuse the cached view
            // without attaching it again.
            topRightTitle.setOnClickListener(this);
        }

        MyLog.e(" goBack------>" + this.goBack);
        // The goBack parameter shadows the field, so this.goBack is the view and goBack is the
        // visibility flag.
        if (goBack) {
            this.goBack.setVisibility(View.VISIBLE);
            this.goBack.setOnClickListener(this);
        } else
            this.goBack.setVisibility(View.GONE);

        // A null or empty string leaves the current text as it is, so passing "" cannot clear a
        // title.
        if (!TextUtils.isEmpty(centerText))
            topCenterTitle.setText(centerText);
        if (!TextUtils.isEmpty(rightTextText))
            topRightTitle.setText(rightTextText);


    }
    /**
     * Same as setTopBar, except the right-hand view is topbar_right_add_guest. onClick has no case
     * for that id, so a subclass has to handle its clicks.
     */
    protected void setTopBarAdd(boolean goBack, String centerText, String rightTextText) {
        // 获取toolbar,中间文字,右边文字,并赋予对应的事件
        if (this.goBack == null) {
            this.goBack = (LinearLayout) findViewById(R.id.go_back);
            MyLog.e(" goBack------>" + this.goBack);
        }

        if (topCenterTitle == null)
            topCenterTitle = (TextView) findViewById(R.id.topbar_center_title);
        if (topRightTitle == null) {
            topRightTitle = (TextView) findViewById(R.id.topbar_right_add_guest);
            topRightTitle.setOnClickListener(this);
        }

        MyLog.e(" goBack------>" + this.goBack);
        if (goBack) {
            this.goBack.setVisibility(View.VISIBLE);
            this.goBack.setOnClickListener(this);
        } else
            this.goBack.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(centerText))
            topCenterTitle.setText(centerText);
        if (!TextUtils.isEmpty(rightTextText))
            topRightTitle.setText(rightTextText);


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initViews was never called, so the check avoids unbinding something that was
        // never bound.
        if (unbinder != null)
            unbinder.unbind();
        // Deregisters from both registries that track open activities.
        ActivityStackManager.getInstance().removeActivity(new WeakReference<>(this));
        ZApp.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this activity is dispatched by view id; an unknown id does nothing
        // here.
        if (v.getId() == R.id.go_back) {
            finish();
        } else if (v.getId() == R.id.topbar_right_title) {
            //监听操作指南
            popInstructionBean = null;
            getInstructionBeanData();
            showPopHelpWindow();
        } else if (v.getId() == R.id.ib_instruction_back) {//操作指南关闭
            // Dismissing fires the popup's dismiss listener, which also stops any speech.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popInstructionBean = null;
            }
        } else if (v.getId() == R.id.ib_instruction_play) {//操作指南语音播放
            if (popupWindow != null && popupWindow.isShowing()) {
                // Acts as a toggle. While speaking, it stops, destroys and nulls the synthesizer
                // so the next play creates a new one; otherwise it reads the bean's toString aloud
                // and switches the icon to stop.
                if (mTts != null && mTts.isSpeaking()) {
                    ib_instruction_play.setImageResource(R.drawable.play_icon);//改成播放图标
                    mTts.stopSpeaking();
                    mTts.destroy();
                    mTts = null;
                } else {
                    if (popInstructionBean != null) {
                        speekText(popInstructionBean.toString());
                        ib_instruction_play.setImageResource(R.drawable.stop_play);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses to fill popInstructionBean before the instruction popup is built.
     */
    protected void getInstructionBeanData() {
    }

    //显示加载进度框，20秒后自动关闭
    public void dialogShow(String notifymsg) {
        // 为了不产生重复displayFragment方法指向同一个变量。
        if (mDProgressFragment == null) {
            // Only one progress dialog exists at a time. A call made while one is showing is
            // ignored, including its message.
            mDProgressFragment = new DProgressFragment(notifymsg);
            mDProgressFragment.setCancelable(false);
            // show can throw, for example after the activity state is saved. The exception is
            // caught and the field stays set, so dialogDismiss and the timeout still apply.
            try {
                mDProgressFragment.show(getSupportFragmentManager(),
                        "DProgressFragmentTag");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mTimer == null) {
                mTimer = new Timer();
            }
            //开始计时
            timeout = true;
            // The task captures its own dialog. Example: dialog A is shown at 0 s, dismissed at 5
            // s, and dialog B is shown at 10 s. A's task fires at 20 s, finds shown != B and
            // returns, so B stays open until its own task fires at 30 s.
            final DProgressFragment shown = mDProgressFragment;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the dialog work is moved
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the dialog this task was scheduled for is handled here.
                            if (shown != mDProgressFragment) {
                                return;
                            }
                            // Read before dialogDismiss, because dialogDismiss sets timeout to
                            // false.
                            boolean timeouted = timeout;
                            dialogDismiss();
                            //超时前未被关闭则提示
                            if (timeouted) {
                                ToastUtils.showShortToast( "无法连接服务器，请检查网络设置");
                            }
                        }
                    });
                }
            }, 20 * 1000);

        }
    }

    /**
     * Uses the same fragment tag as the progress dialog. Nothing in this class sets warnFragment
     * back to null, so from here it is shown at most once per activity instance.
     */
    public void dialogShowWarn() {

        // 为了不产生重复displayFragment方法指向同一个变量。
        if (warnFragment == null) {
            warnFragment = new WarnFragment();
            warnFragment.setCancelable(false);
            try {
                warnFragment.show(getSupportFragmentManager(),
                        "DProgressFragmentTag");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //关闭加载进度框
    public void dialogDismiss() {
        try {
            // Clearing timeout and nulling the field stops a pending timeout task from acting on
            // this dialog, because its identity check no longer matches.
            timeout = false;
            if (mDProgressFragment != null) {
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // state has been saved.
                mDProgressFragment.dismissAllowingStateLoss();
                mDProgressFragment = null;
            }
        } catch (Exception e) {
            mDProgressFragment = null;
            e.printStackTrace();
        }
    }

    /**
     * Marks that the view tree was scanned, so the scan runs only once even when the screen has no
     * text fields.
     */
    private boolean flagFindETorACTV;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scan is deferred to the first touch so the layout is already inflated; text fields
        // added to the tree later are never found.
        if (listFocusViews.size() == 0 && !flagFindETorACTV)
            findETorACTV((ViewGroup) getWindow().getDecorView());

        // On a press or a drag, if a text field has focus and the touch lands outside every known
        // text field, the keyboard is hidden. The event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            //滑动的时候
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first walk of the view tree. A matching view is collected and not searched further;
     * any other ViewGroup is searched recursively.
     */
    private void findETorACTV(ViewGroup group) {
        flagFindETorACTV = true;
        if (group != null) {
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = group.getChildAt(i);
                if (childView instanceof EditText || childView instanceof AutoCompleteTextView) {
                    listFocusViews.add(childView);
                } else if (childView instanceof ViewGroup) {
                    findETorACTV((ViewGroup) childView);
                }
            }
        }
    }

    /**
     * Returns true only when the focused view is a text field and the touch falls inside none of
     * the collected fields. Bounds come from getLocationInWindow and the comparisons are strict.
     * Example: a field at left 100 with width 200 counts x only when 100 < x < 300, so a touch at
     * exactly x = 100 counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText || v instanceof AutoCompleteTextView)) {
            boolean isInner = false;
            int[] location = {0, 0};
            for (View v1 : listFocusViews) {
                v1.getLocationInWindow(location);
                int left = location[0], top = location[1];
                int bottom = top + v1.getHeight(), right = left + v1.getWidth();
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    isInner = true;
                    break;
                }
            }

            return !isInner;
        }
        return false;
    }

    public void hideSoftInput(IBinder token) {
        // A null token means no focused window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reuses an existing synthesizer or creates one, then sets the voice, speed, volume and cloud
     * engine before each start. The cloud engine needs a network connection, and each call starts
     * a new MySynthesizerListener that reports progress with toasts.
     */
    protected void speekText(String speakText) {
        //语音播放
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(this, null);
        }
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置合成语速
        mTts.setParameter(SpeechConstant.SPEED, "50");
        //设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mTts.startSpeaking(speakText, new MySynthesizerListener());
    }

    //合成监听器
    class MySynthesizerListener implements SynthesizerListener {

        /**
         * Callbacks only show toasts; the buffer, progress and event callbacks do nothing.
         */
        @Override
        public void onSpeakBegin() {
            ToastUtils.showShortToast(" 开始播放 ");
        }

        @Override
        public void onSpeakPaused() {
            ToastUtils.showShortToast(" 暂停播放 ");
        }

        @Override
        public void onSpeakResumed() {
            ToastUtils.showShortToast(" 继续播放 ");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means playback finished normally; otherwise the SDK's plain description
            // is shown.
            if (error == null) {
                ToastUtils.showShortToast("播放完成 ");
            } else if (error != null) {
                ToastUtils.showShortToast(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    }

    //操作指南
    protected PopupWindow popupWindow;
    //所要显示的pop内容
    protected PopInstructionBean popInstructionBean;
    /**
     * Set by whichever popup was built last, so onClick changes the icon on the popup that is
     * currently open.
     */
    protected AppCompatImageButton ib_instruction_play;

    //操作指南弹出框
    protected void showPopHelpWindow() {
        // When no content was provided, the method returns without any popup or message.
        if (popInstructionBean != null) {

            View popView = LayoutInflater.from(this).inflate(R.layout.pop_instruction_layout, null, false);
            TextView tv = (TextView) popView.findViewById(R.id.tv_instruction_poptitle);
            tv.setText(popInstructionBean.getPopTitle());
            //第一项

            View include_item1 = popView.findViewById(R.id.include_item1);
            TextView instruction_title1 = (TextView) include_item1.findViewById(R.id.tv_instruction_title);
            TextView instruction_message1 = (TextView) include_item1.findViewById(R.id.tv_instruction_message);
            instruction_title1.setText(popInstructionBean.getItemTitle1());
            instruction_message1.setText(popInstructionBean.getItemMessage1());

            //第二项

            View include_item2 = popView.findViewById(R.id.include_item2);
            TextView instruction_title2 = (TextView) include_item2.findViewById(R.id.tv_instruction_title);
            TextView instruction_message2 = (TextView) include_item2.findViewById(R.id.tv_instruction_message);
            instruction_title2.setText(popInstructionBean.getItemTitle2());
            instruction_message2.setText(popInstructionBean.getItemMessage2());

            // Items one and two are always filled. Items three to five are made visible and filled
            // only when their title is non-empty.
            if (!TextUtils.isEmpty(popInstructionBean.getItemTitle3())) {
                //第三项
                View include_item3 = popView.findViewById(R.id.include_item3);
                include_item3.setVisibility(View.VISIBLE);
                TextView instruction_title3 = (TextView) include_item3.findViewById(R.id.tv_instruction_title);
                TextView instruction_message3 = (TextView) include_item3.findViewById(R.id.tv_instruction_message);
                instruction_title3.setText(popInstructionBean.getItemTitle3());
                instruction_message3.setText(popInstructionBean.getItemMessage3());
            }
            if (!TextUtils.isEmpty(popInstructionBean.getItemTitle4())) {
                //第四项
                View include_item4 = popView.findViewById(R.id.include_item4);
                include_item4.setVisibility(View.VISIBLE);
                TextView instruction_title4 = (TextView) include_item4.findViewById(R.id.tv_instruction_title);
                TextView instruction_message4 = (TextView) include_item4.findViewById(R.id.tv_instruction_message);
                instruction_title4.setText(popInstructionBean.getItemTitle4());
                instruction_message4.setText(popInstructionBean.getItemMessage4());
            }
            if (!TextUtils.isEmpty(popInstructionBean.getItemTitle5())) {
                //第五项
                View include_item5 = popView.findViewById(R.id.include_item5);
                include_item5.setVisibility(View.VISIBLE);
                TextView instruction_title5 = (TextView) include_item5.findViewById(R.id.tv_instruction_title);
                TextView instruction_message5 = (TextView) include_item5.findViewById(R.id.tv_instruction_message);
                instruction_title5.setText(popInstructionBean.getItemTitle5());
                instruction_message5.setText(popInstructionBean.getItemMessage5());
            }
            AppCompatImageButton ib_instruction_back = (AppCompatImageButton) popView.findViewById(R.id.ib_instruction_back);
            // Both buttons use this activity as their listener, so their clicks are handled by the
            // ib_instruction_back and ib_instruction_play cases in onClick.
            ib_instruction_play = (AppCompatImageButton) popView.findViewById(R.id.ib_instruction_play);
            //绑定事件
            ib_instruction_back.setOnClickListener(this);
            ib_instruction_play.setOnClickListener(this);
            // A full-screen, focusable popup; the background drawable is set so the back key can
            // dismiss it.
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            //设置透明背景
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            //设置PopupWindow进出动画
            popupWindow.setAnimationStyle(R.style.AnimationPoP);
            //设置PopupWindow是否能响应外部点击事件
            popupWindow.setOutsideTouchable(false);
            //显示到页面中间
            popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            //设置PopupWindow消失监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Stops speech when the popup closes for any reason, including the back key,
                    // so audio does not keep playing after the window is gone.
                    if (mTts != null && mTts.isSpeaking()) {
                        mTts.stopSpeaking();
                        mTts.destroy();
                        mTts = null;
                    }
                }
            });
        }
    }

    //服务厅指南
    public void setOnPopWindow(ZhiNan serviceHallItem) {
        // Builds an HTML string in a fixed order. Each non-empty field adds an h4 heading followed
        // by the field's raw content. Example: a reason "A" and a fee "B" with all else empty give
        // "<h4 …>办理依据</h4>A<h4 …>办理费用 </h4>B". When every field is empty, the result is "" and
        // only a toast appears.
        this.popInstructionBean = null;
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
        showServicePopHelpWindow(sb.toString());
    }

    public void showServicePopHelpWindow(final String instruction) {
        // Null or empty content shows a toast instead of a popup.
        if (TextUtils.isEmpty(instruction)) {
            ToastUtils.showShortToast("暂未发布办事指南");
        } else {

            View popView = LayoutInflater.from(this).inflate(R.layout.pop_serviceinstruction_layout, null, false);

            final WebView webView = (WebView) popView.findViewById(R.id.wv_instruction);
            webView.setBackgroundColor(getResources().getColor(R.color.txt_background));
            webView.requestFocus();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            //用webView本身加载网址，而不是用自带的浏览器加载
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL keeps links inside this WebView instead
                    // of opening another app.
                    webView.loadUrl(url);
                    //返回true，代表事件已处理，事件流到此终止
                    return true;
                }
            });
            // The charset is given in the MIME type and encoding is null, so the HTML string is
            // loaded as-is.
            webView.loadData(instruction, "text/html; charset=UTF-8", null);

            //点击可下载
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    MyLog.e("onDownloadStart", "url===" + url + "---userAgent=" + userAgent + "---contentDisposition=" + contentDisposition + "---mimetype=" + mimetype + "---contentLength=" + contentLength);
                    downloadDocument(url, contentDisposition, mimetype, contentLength);
                    ToastUtils.showShortToast( "开始下载,请查看通知栏");
                }
            });

            AppCompatImageButton ib_instruction_back = (AppCompatImageButton) popView.findViewById(R.id.ib_instruction_back);
            ib_instruction_play = (AppCompatImageButton) popView.findViewById(R.id.ib_instruction_play);
            ib_instruction_back.setOnClickListener(this);
            // This button gets its own listener instead of this.onClick, because the text to speak
            // comes from the HTML with its tags removed, not from popInstructionBean.
            ib_instruction_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (mTts != null && mTts.isSpeaking()) {
                            ib_instruction_play.setImageResource(R.drawable.play_icon);//改成播放图标
                            mTts.stopSpeaking();
                            mTts.destroy();
                            mTts = null;
                        } else {
                            // If stripping the tags leaves nothing, nothing is spoken and the icon
                            // does not change.
                            String s = StripHT(instruction);
                            if (!TextUtils.isEmpty(s)) {
                                speekText(s);
                                ib_instruction_play.setImageResource(R.drawable.stop_play);
                            }
                        }
                    }
                }
            });
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            //设置透明背景
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            //设置PopupWindow进出动画
            popupWindow.setAnimationStyle(R.style.AnimationPoP);
            //设置PopupWindow是否能响应外部点击事件
            popupWindow.setOutsideTouchable(false);
            //显示到页面中间
            popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            //设置PopupWindow消失监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The WebView is destroyed on dismiss, so this popup cannot be shown again;
                    // each call builds a new one.
                    webView.destroy();
                    if (mTts != null && mTts.isSpeaking()) {
                        mTts.stopSpeaking();
                        mTts.destroy();
                        mTts = null;
                    }
                }
            });
        }
    }

    //下载相关文档
    private void downloadDocument(String url, String contentDisposition, String mimetype, long contentLength) {
        // Queues a system download into the public Downloads folder. The file name is guessed from
        // the URL, Content-Disposition and MIME type, and a notification shows while the download
        // runs and after it finishes.
        DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置类型和下载路径
        request.setMimeType(mimetype);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

        // 下载中及下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    //过滤标签
    public String StripHT(String strHtml) {
        // strHtml must not be null. The first pass removes every tag, from < to the next >. The
        // second pass removes tabs, carriage returns and &nbsp; but keeps newlines. Example:
        // "<p>A&nbsp;B</p>\tC" becomes "A&nbsp;B\tC" and then "ABC".
        return strHtml.replaceAll("</?[^>]+>", "").replaceAll("<a>\\s*|\t|\r|\n</a>|&nbsp;", "");
    }

    //显示登录弹窗
    public void showMyDialog() {
        // Shown to visitors. The negative button opens login and the positive button opens
        // registration, and AlertDialog closes itself when either button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage("您目前处于访客模式，是否登录或注册？");
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        });

        builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(BaseActivity.this, RegisterOneActivity.class));
            }
        });
        builder.show();
    }
}
