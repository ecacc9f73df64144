/*
 * Builds the alarm screen: a five-page swipe pager (picture, video, live, text, audio) laid over
 * one shared SurfaceView, plus a control button and a history button whose actions depend on the
 * current page. onCreateView finds the views, reads the saved quality label and calls updataTop,
 * which picks normal or add-event titles from the static ZApp.isAddEvent flag. onActivityCreated
 * reuses or builds the child pages, gives the shared surface to the three camera pages and
 * attaches the adapter and indicator. After that, onPageSelected switches the titles, button
 * background, touch guard and timer views, and the IAudioSuccess callbacks are passed to the audio
 * page. The surface callbacks keep svIsPrepare current, and every creation first prunes stored
 * text records through clean.
 */
package com.alnonor.haikoupolice.frag;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.BaseActivity;
import com.alnonor.haikoupolice.activity.PhoneCallActivity;
import com.alnonor.haikoupolice.adapter.IconPagerAdapter;
import com.alnonor.haikoupolice.bean.DBWordsBean;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.controller.ControlTouchListener;
import com.alnonor.haikoupolice.db.BrorecDBHelper;
import com.alnonor.haikoupolice.db.DaoWords;
import com.alnonor.haikoupolice.frag.history.AudioHistoryActivity;
import com.alnonor.haikoupolice.frag.history.EventListActivity;
import com.alnonor.haikoupolice.frag.history.MultiImageSelectorActivity;
import com.alnonor.haikoupolice.frag.history.MultiVideoSelectorActivity;
import com.alnonor.haikoupolice.frag.history.WordsHistoryActivity;
import com.alnonor.haikoupolice.utils.ImageUtils;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.NetData;
import com.alnonor.haikoupolice.view.EnhancedViewPager;
import com.alnonor.haikoupolice.view.IconPageIndicator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 *  我要报警部分UI  包括功能切换，上翻新建事件，功能按钮
 *  和选择历史
 */
public class CallFragment extends RBaseFragment implements ViewPager.OnPageChangeListener,
                                                           ControlTouchListener.IAudioSuccess, SurfaceHolder.Callback, NetData.INetUserInfo {

    public IconPageIndicator mPageIndicator;
    public ImageButton         controlView;
    public EnhancedViewPager   pager;
    public Button              bt_quality;
    /**
     * Titles indexed by pager position, filled by updataTop from one of two string arrays and read
     * by onPageSelected, so both arrays need an entry for each of the five positions.
     */
    public String[] top_title;
    public ImageView iv_top_actionback;
    public ImageView mChronometer_image;
    public Chronometer mChronometer;

    private  SurfaceView  mSurfaceView;

    /**
     * Public flag set true in surfaceCreated and false in surfaceDestroyed.
     */
    public boolean svIsPrepare;
    /**
     * Paths returned by the image selector, sent back to it as the default selection the next time
     * it opens.
     */
    private ArrayList<String> mSelectPath;
    private ViewGroup    login_pb;

    private TextView     tv_addtop_title;
    private TextView     tv_top_title;
    private ImageButton btn_history;

    ImageView            iv_top_right;

    private ImageButton btn_event;

    /**
     * Child pages, assigned once in onActivityCreated and returned by HomePagerAdapter.getItem, so
     * they must be set before the adapter is attached.
     */
    private VideoFragment videoFragment;
    private RTCFragment rtcFragment;

    private PhotoFragment photoFragment;
    private WordsFragment wordsFragment;
    private TelRecordFragment telRecordFragment;

    private AudioFragment audioFragment;

    /**
     * Request code shared by startSelectImageActivity and onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    /** 存放fragment的容器*/
    LinearLayout ll_viewpager_container;

    private  HomePagerAdapter adapter;
    /**
     * Start page from the "param2" argument; onActivityCreated uses it only in add-event mode.
     */
    private int pagerId;
    private String mParam;
    /**
     * Time of the last accepted control press; handleControlBtnClick rejects a press that comes
     * less than MIN_CLICK_DELAY_TIME (1000 ms) later.
     */
    private long lastClickTime = 0;
    private final static long MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the two-argument newInstance stores param1 and param2; the one-argument factory
        // stores "argument", so in that case mParam stays null and pagerId stays 0.
        if (getArguments() != null) {
            mParam = getArguments().getString("param1");
            pagerId =getArguments().getInt("param2");
            MyLog.e("callFragment--pageeid",pagerId+"");
        }

        // Runs on every creation of this fragment, before any view exists.
        clean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLog.e(TAG, "onCreateView");
        // Inflated with no parent, so the returned view is not attached here; the framework
        // attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_layout, null);
        ll_viewpager_container = (LinearLayout) view.findViewById(R.id.ll_viewpager_container);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.video_sf);
        // Registering this fragment as the holder callback is what keeps svIsPrepare in step with
        // the surface.
        mSurfaceView.getHolder().addCallback(this);
        pager = (EnhancedViewPager) view.findViewById(R.id.home_pager);
        mPageIndicator = (IconPageIndicator) view.findViewById(R.id.tabs);

        controlView = (ImageButton) view.findViewById(R.id.btn_control);
        login_pb = (ViewGroup) view.findViewById(R.id.login_pb_layout);
        // 设TouchEvent的回调
        controlView.setOnTouchListener(new ControlTouchListener(getActivity(), this,
                pager));
        btn_history = (ImageButton) view.findViewById(R.id.btn_history);
        btn_event = (ImageButton)view.findViewById(R.id.btn_event);
        bt_quality = (Button)view.findViewById(R.id.bt_quality);
        mChronometer_image = (ImageView)view.findViewById(R.id.chronometer_image);
        mChronometer = (Chronometer)view.findViewById(R.id.chronometer);
        // Shows the last saved recording quality, or "480p" when nothing is saved under
        // record_quality.
        String quality = ZApp.getInstance().mSp.getString("record_quality", "480p");
        bt_quality.setText(quality);
        tv_top_title = (TextView)view.findViewById(R.id.tv_top_title);
        iv_top_actionback = (ImageView)view.findViewById(R.id.iv_top_actionback);
        iv_top_right = (ImageView)view.findViewById(R.id.iv_top_right);
        iv_top_right.setVisibility(View.VISIBLE);
        //判断是否游客模式
        isshowFangke = !ZApp.getInstance().isLogin && ZApp.getInstance().isFangKe;

        MyLog.e("isshowFangke", "" + isshowFangke);
        MyLog.e("ZApp.getInstance().isLogin", ""+ZApp.getInstance().isLogin);
        MyLog.e("ZApp.getInstance().isFangKe", "" + ZApp.getInstance().isFangKe);
        // This fragment is passed as the INetUserInfo listener; if no user info comes back now,
        // successUserInfo makes the same account assignment when it is called.
        UserInfo userInfo = ZApp.getInstance().getUserInfo((BaseActivity) getActivity(), this);
        if(userInfo!=null){
            ZApp.getInstance().account = userInfo.getName();
        }
        // In normal mode the control button starts disabled and the delayed runnable in
        // onActivityCreated enables it two seconds later; in add-event mode it is never disabled
        // here.
        if(!ZApp.isAddEvent){
            //初始化时按钮不能点
            controlView.setEnabled(false);
        }

        tv_addtop_title = (TextView)view.findViewById(R.id.tv_addtop_title);

        // These are the view ids that onClick switches on.
        setListener(controlView, btn_history, bt_quality, btn_event, iv_top_actionback
            ,iv_top_right);



        // Must follow the lookup of tv_addtop_title, because updataTop sets the visibility and
        // text of both title views.
        updataTop();// 更新顶部布局

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each page is first looked up under the tag FragmentPagerAdapter gives it, so fragments
        // the child manager restored after recreation are reused instead of duplicated; a new
        // instance is built only when none is found. The positions passed here must match the
        // getItem order.
        if(audioFragment==null){
            audioFragment = (AudioFragment) findPage(4);
            if (audioFragment == null) audioFragment = AudioFragment.newInstance("audioFragment");
        }

        if (photoFragment == null){
            photoFragment = (PhotoFragment) findPage(0);
            if (photoFragment == null) photoFragment = PhotoFragment.newInstance("photoFragment");
            // The picture, video and live pages all draw on the same SurfaceView.
            photoFragment.setSurfaceView(mSurfaceView);
        }

        if (videoFragment == null){
            videoFragment = (VideoFragment) findPage(1);
            if (videoFragment == null) videoFragment = VideoFragment.newInstance("videoFragment");
            videoFragment.setSurfaceView(mSurfaceView);
        }

        if (rtcFragment == null){
            rtcFragment = (RTCFragment) findPage(2);
            if (rtcFragment == null) rtcFragment = RTCFragment.newInstance("rtcFragment");
            rtcFragment.setSurfaceView(mSurfaceView);
        }
        if (wordsFragment == null) {
            wordsFragment = (WordsFragment) findPage(3);
            if (wordsFragment == null) wordsFragment = WordsFragment.newInstance("wordsFragment");
        }

        adapter = new HomePagerAdapter(getChildFragmentManager());
        // With five pages, a limit of 4 keeps every page alive, so swiping never tears down a
        // page's fragment or its state.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);
        pager.setBackgroundColor(getResources().getColor(R.color.transparent));
        mPageIndicator.setViewPager(pager);
        // This fragment is registered with the indicator rather than the pager, and onPageSelected
        // relies on that registration.
        mPageIndicator.setOnPageChangeListener(this);

        // Only in add-event mode does the pager jump, with smooth scrolling, to the page requested
        // through the arguments.
        if(ZApp.isAddEvent){
            pager.setCurrentItem(pagerId, true);
            MyLog.e("callFragmentactivitycreated--pageeid", pagerId + "");
        }

        // Re-checks the flag when it runs, after two seconds, and guards against controlView being
        // null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!ZApp.getInstance().isAddEvent && controlView!=null){
                    controlView.setEnabled(true);
                }
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so this
     * finds the page at position or returns null. It reads pager, so it only works after
     * onCreateView.
     */
    private Fragment findPage(int position) {
        return getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + position);
    }

    /**
     * 获取CallFragment的实例
     */
    public static CallFragment newInstance(String argument) {
        Bundle bundle = new Bundle();
        bundle.putString("argument", argument);
        CallFragment contentFragment = new CallFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    public static CallFragment newInstance(String param1, int param2) {
        CallFragment fragment = new CallFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putInt("param2",param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Maps positions 0 to 4 to the picture, video, live, text and audio fragments held by the
     * outer class; getItem returns those fields and never creates a fragment. findPage, backpic,
     * top_title and the history and control switches all assume this order.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter implements
    IconPagerAdapter {
        protected final String[] titleList = { "图片", "视频","实时","文字","录音"};
        protected final int[] ICONS = new int[] { R.drawable.selector_picture_indicator,
                R.drawable.selector_vedio_indicator, R.drawable.selector_vediocontact_indicator, R.drawable.selector_word_indicator,
                R.drawable.selector_audio_indicator};
        /**
         * Starts at five; setCount accepts only 1 to 10 and ignores any other value without
         * notifying the pager.
         */
        private int mCount = titleList.length;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position){
                case 0:
                    fragment = photoFragment;
                    break;
                case 1:
                    fragment = videoFragment;
                    break;
                case 2:
                    fragment = rtcFragment;
                    break;
                case 3:
                    fragment = wordsFragment;
                    break;
                case 4:
                    fragment = audioFragment;
                    break;
                default:
                    fragment = photoFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range, for example position 7 gives titleList[2];
            // getIconResId does the same for ICONS.
            return titleList[position % titleList.length];
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index % ICONS.length];
        }

        public void setCount(int count) {
            if (count > 0 && count <= 10) {
                mCount = count;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onPageScrolled(int pos, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Both title views are updated even though updataTop shows only one of them.
        tv_top_title.setText(top_title[pos]);
        tv_addtop_title.setText(top_title[pos]);
        // The history button is hidden on the live page, which also has no case in
        // handleHistoryBtnClick.
        btn_history.setVisibility(pos == 2 ? View.GONE : View.VISIBLE);
        controlView.setBackgroundResource(backpic[pos]);

        // The three camera pages get the swipe guard and a transparent background, and the text
        // and audio pages get no guard and the solid top colour.
        if (pos==0||pos==1||pos==2) {
            pager.setOnTouchListener(pagerOnTouchListener);
            pager.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else{
            pager.setOnTouchListener(null);
            pager.setBackgroundColor(getResources().getColor(R.color.main_top_backgroundcolor));
        }
        // The quality button and the recording timer appear only on the video page.
        if(pos == 1){//显示视频时间
            setViewVisible(bt_quality,mChronometer,mChronometer_image);
        } else{
            setViewGone(bt_quality, mChronometer, mChronometer_image);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(isshowFangke){//游客模式不响应点击
            return;
        }
        switch (v.getId()) {
            case R.id.btn_control:
                handleControlBtnClick();
                break;
            case R.id.btn_history:
                handleHistoryBtnClick();
                break;
            case R.id.bt_quality:
                videoFragment.handleQuality(this);
                break;
            case R.id.btn_event:
                //打开事件历史
                Intent intent_history = new Intent(getActivity(), EventListActivity.class);
                transStartActivity(intent_history);
                break;
            case R.id.iv_top_actionback:
                //关闭当前Activity
                ZApp.getInstance().jobId = null;
                ZApp.isAddEvent = false;
                getActivity().finish();
                break;
            case R.id.iv_top_right:
               Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
               transStartActivity(intent);
                break;
            default:
                break;
        }
    }

    public void handleControlBtnClick(){
        // Example: presses at 10000 ms and 10600 ms differ by 600, so the second shows a toast and
        // leaves lastClickTime at 10000; a press at 11000 differs by exactly 1000, which is not
        // below the limit, so it is accepted.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            ToastUtils.showShortToast("请勿连续点击");
            return;
        }else{
            lastClickTime = currentTime;
        }
        // Page 4 falls to default and does nothing here; the audio page gets its work through
        // onAudio, onProgress and onAudioStop. Each branch passes the current ZApp job id, which
        // may be null outside add-event mode.
        switch (pager.getCurrentItem()) {
            case 0: {
                photoFragment.performBtnClick(ZApp.getInstance().jobId);
                break;
            }
            case 1: {
                videoFragment.performBtnClick(this,ZApp.getInstance().jobId);
                break;
            }
            case 2: {
                ToastUtils.showShortToast("暂未提供此功能");
                break;
            }
            case 3:
                wordsFragment.performOKBtnClick(this,ZApp.getInstance().jobId);
                break;
            default:
                break;
        }
    }

    /**
     * Control button backgrounds, indexed by page position in onPageSelected, in the same order as
     * the adapter.
     */
    public int[]backpic = {R.drawable.selector_picture_control,R.drawable.vedio_control_normal,R.drawable.vediocontact_control_normal,R.drawable.selector_word_control
    ,R.drawable.selector_audio_control};

    //更新顶部布局
    private void updataTop(){
        // Normal mode shows the event button and the plain title; add-event mode shows the back
        // arrow, disables and hides the event button, and uses the add-event title array.
        if(!ZApp.isAddEvent){
            btn_event.setEnabled(true);
            iv_top_actionback.setVisibility(View.GONE);// 返回
            btn_event.setVisibility(View.VISIBLE);// 事件
            top_title =getResources().getStringArray(R.array.toptitle);
            tv_top_title.setVisibility(View.VISIBLE);// top标题
            tv_top_title.setText("图片");
            tv_addtop_title.setVisibility(View.GONE);
        }else{
            btn_event.setEnabled(false);
            iv_top_actionback.setVisibility(View.VISIBLE);// 返回
            btn_event.setVisibility(View.GONE);// 事件
            top_title = getResources().getStringArray(R.array.addtoptitle);
            tv_top_title.setVisibility(View.GONE);// top标题
            tv_addtop_title.setVisibility(View.VISIBLE);
            tv_addtop_title.setText("添加事件图片");
        }

    }


    /**
     * Opens the history screen for the current page; the live page (position 2) has no case, so
     * the call does nothing there.
     */
    private void handleHistoryBtnClick() {
        switch (pager.getCurrentItem()) {
            case 0: {
                startSelectImageActivity();
                break;
            }
            case 1: {
                Intent vedioSelIntent = new Intent(getActivity(),
                        MultiVideoSelectorActivity.class);
                transStartActivity(vedioSelIntent);
                break;

            }
            case 4: {
                Intent audioHistoryIntent = new Intent(getActivity(),
                        AudioHistoryActivity.class);
                transStartActivity(audioHistoryIntent);
                break;
            }
            case 3:
                Intent wordsIntent = new Intent(getActivity(), WordsHistoryActivity.class);
                transStartActivity(wordsIntent);
                break;
        }
    }

    /**
     * Started for a result from this fragment, so the chosen paths come back through
     * onActivityResult with REQUEST_IMAGE; the current job id is sent as "jobid_tj".
     */
    public void startSelectImageActivity() {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", false);
        // max select image amount
        intent.putExtra("max_select_count", 9);
        // select mode (multi)
        intent.putExtra("select_count_mode", 1);

        // default select images (support array list)
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_result", mSelectPath);
        }
        intent.putExtra("jobid_tj", ZApp.getInstance().jobId);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned path is followed by a newline, so two paths a and b show as "a\nb\n" in
        // one short toast.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Get the result list of select image paths
            mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
            }
            T.showShort(sb.toString());
        }
    }

    /** 视频捕获计时*/
    public void startChronometer() {
        // 开始计时为0
        mChronometer.setVisibility(View.VISIBLE);
        // Captured once per start; every tick measures elapsed seconds from it instead of from the
        // Chronometer base.
        final long startTime = SystemClock.elapsedRealtime();

        mChronometer
                .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // Example: 125 elapsed seconds gives "02:05"; an odd second hides the
                        // image and an even second shows it, so the image blinks once per second.
                        long countUp = (SystemClock.elapsedRealtime() - startTime) / 1000;
                        if (countUp % 2 == 0) {
                            mChronometer_image.setVisibility(View.VISIBLE);
                        } else {
                            mChronometer_image.setVisibility(View.INVISIBLE);
                        }
                        // 显示成分秒形式
                        String asText = String.format("%02d", countUp / 60) + ":"
                                + String.format("%02d", countUp % 60);
                        mChronometer.setText(asText);
                    }

                });
        mChronometer.start();

    }

    /**
     * Hides both the timer and the blinking image, so a later startChronometer must make the timer
     * visible again, and it does.
     */
    public void stopChronometer() {
        mChronometer.stop();
        mChronometer_image.setVisibility(View.INVISIBLE);
        mChronometer.setVisibility(View.INVISIBLE);
    }

    /** 滑动Video切换Fragment的监听  */
    int pStart = 0;
    /**
     * X positions of the current touch, used by pagerOnTouchListener to measure the swipe
     * distance.
     */
    int pEnd = 0;

    View.OnTouchListener pagerOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only while a video is recording or live data is sending. ACTION_DOWN returns
            // true and records the start x; MOVE and UP return false.
            if(VideoFragment.recording||RTCFragment.isDataSending){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pStart = pEnd =(int) event.getX();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        pEnd = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at x=100 and up after moving to x=150 gives 50, above 40,
                        // so a toast explains why the page cannot change; moves of 40 px or less
                        // show nothing.
                        if (Math.abs(pEnd - pStart) > 40) {
                            if (VideoFragment.recording || RTCFragment.isDataSending) {
                                // Recording is checked first, so when both flags are set the
                                // recording message is the one shown.
                                if (VideoFragment.recording) {
                                    T.showShort("视频录制中不能切换页面");
                                } else if(RTCFragment.isDataSending){
                                    T.showShort("请先停止，再切换页面");
                                }
                            }
                        }
                        break;
                }
            }
            return false;
        }
    };

    @Override
    public void onAudio(String audioPath){
        // The recorded file is tied to the current ZApp job id.
        audioFragment.onAudio(ZApp.getInstance().jobId, audioPath);
    }


    @Override
    public void onProgress(Long time){
        // Writes each progress value to standard output before passing it to the audio page.
        System.out.println(time);
        audioFragment.onProgress(time);
    }

    @Override
    public void onAudioStop() {
        audioFragment.onAudioStop();
    }


    /**
     * Public and called from onCreate, so the prune runs each time the fragment is created.
     */
    public void clean() {
        // 删除30天之前的多媒体text数据
        ((DaoWords) BrorecDBHelper.getInstance().getDaoImpl(DBWordsBean.class)).delete(30L);
    }

    /**
     * Returns null for a null bitmap, otherwise the PNG encoding; PNG is lossless, so the quality
     * value 100 does not change the output.
     */
    protected byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] data;
        if (bitmap == null) {
            data = null;
        } else { // bitmap to bytes array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            data = baos.toByteArray();
        }
        return data;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes at the
     * chosen sample size and rounds the corners with radius 8. A null array gives a null drawable.
     */
    protected Drawable bytesToDrawable(byte[] data) {

        Drawable drawable;
        if (data == null) {
            drawable = null;
        } else { // bytes array to drawable

            //图片的最大值，决定缩放倍数
            final int MAX_SIZE = 256;

            // 事先得到图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // 计算缩放系数
            int scale = 1;
            int width_tmp = options.outWidth;
            int height_tmp = options.outHeight;
            // Halves both sides while both halves stay at least 256. Example: 1200x900 halves to
            // 600x450 with scale 2; the next halves would be 300 and 225, and 225 is below 256, so
            // the loop stops at scale 2.
            while (true) {
                if (width_tmp / 2 < MAX_SIZE || height_tmp / 2 < MAX_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // 实际载入使用系数
            options = new BitmapFactory.Options();
            // A fresh Options object is used so that inJustDecodeBounds is false and the second
            // decode returns pixels.
            options.inSampleSize = scale;

            // 实际载入bitmap
            Bitmap curBm = ImageUtils.
                    getRoundedCornerBitmap(BitmapFactory.
                            decodeByteArray(data, 0, data.length, options), 8.0F);
            // bitmap to drawable

            drawable = new BitmapDrawable(getResources(), curBm);

        }

        return drawable;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // From here until surfaceDestroyed the shared preview surface can be drawn on.
        svIsPrepare = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,int width,int height){
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //预览surface不可用
        svIsPrepare = false;
    }

    /**
     * 用户信息完成
     */
    @Override
    public void successUserInfo() {
        // Does the same account assignment as onCreateView, for the case where user info becomes
        // available through this callback.
        if(ZApp.getInstance().userInfo!=null){
            ZApp.getInstance().account = ZApp.getInstance().userInfo.getName();
        }
    }

    @Override
    public void errorUserInfo() {

    }
    /**
     * 跳转activity跳转动画
     */
    private void transStartActivity(Intent intent) {
        // On API 21 and later the activity starts with a scene transition; older versions use the
        // two alpha animations instead.
        if (Build.VERSION.SDK_INT >= 21) {
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
        }else {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_in_alpha, R.anim.push_out_alpha);
        }
    }
}
