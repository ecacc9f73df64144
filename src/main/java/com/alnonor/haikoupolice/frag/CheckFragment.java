/*
 * Recognises an ID card from a still photo taken on demand and opens a result screen when the
 * parsed fields pass checks. A tap on the scan area builds and initialises an IDCardDetectRecog on
 * a background executor, then takes a picture on the UI thread. The picture callback hands a
 * Bitmap to a polling worker through the volatile currentImage and hasNewImage fields. The worker
 * runs detection and posts message 0 (found) or 1 (retry) to the handler. For message 0 the
 * handler starts MyAsyncTask, which reads the card text, validates it and either launches
 * ScanResultActivity after a sound or restores the preview and re-enables the scan area.
 */
package com.alnonor.haikoupolice.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.ScanResultActivity;
import com.alnonor.haikoupolice.idcardcore.CameraPreview;
import com.alnonor.haikoupolice.recorder.MediaManager;
import com.alnonor.haikoupolice.utils.IDCardUtil;
import com.alnonor.haikoupolice.utils.IdcardUtils;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.view.MyCameraView;
import com.selnetor.idcard_detect_recog.IDCardDetectRecog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 身份证识别
 */
public class CheckFragment extends BaseFragment {

    private RelativeLayout rlContainer;
    private RelativeLayout rlReadyOK;
    private TextView tvNote;
    private Button btflash;
    private RelativeLayout progress;//进度
    private TextView tvManualInput;//手动输入人员信息
    private MyCameraView myCameraView;


    //图片处理
    private volatile Bitmap currentImage = null;
    private volatile Bitmap processedImage = null;
    /**
     * Gates both the worker loop and the handler: while false, MyThread's loop exits and
     * handleMessage drops every message.
     */
    private volatile boolean isThreadStart = false;//线程是否运行
    /**
     * Set by the picture callback only after currentImage is written, so the worker that reads
     * this volatile flag also sees the new bitmap.
     */
    private volatile boolean hasNewImage = false;//是否有新图片
    private int mWidth = 0;//照片的宽高
    private int mHeight = 0;
    /**
     * Rebuilt on every scan tap and set to null in onPause; the worker and MyAsyncTask both read
     * it.
     */
    private volatile IDCardDetectRecog cardDetectRecog;//身份证识别
    private ExecutorService singleThreadExecutor;//处理图片线程池
    /**
     * Runs the detector creation and init off the UI thread, one tap at a time.
     */
    private ExecutorService singleThreadError;//初始化识别并拍照的线程池
    private MyThread mThread;//处理图片的线程

    private MyAsyncTask myAsyncTask;
    private String recogResult;//识别结果
    private List<String> listNations;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_check, container, false);
        initView(mView);
        return mView;
    }

    @Override
    protected void initView(View view) {
        btflash = (Button) view.findViewById(R.id.bt_flash);
        btflash.setOnClickListener(this);
        rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        rlContainer.setOnClickListener(this);
        rlReadyOK = (RelativeLayout) view.findViewById(R.id.rl_scan_area);
        rlReadyOK.setOnClickListener(this);
        tvNote = (TextView) view.findViewById(R.id.tv_note);
        progress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        // Looked up in the host activity's layout, not this fragment's view, so the activity must
        // contain this id.
        tvManualInput = (TextView) getActivity().findViewById(R.id.topbar_right_title);
        tvManualInput.setOnClickListener(this);

        //初始化民族
        String[] nations = getResources().getStringArray(R.array.nations);
        // Copied into a List so onPostExecute can accept a parsed nation only when it exactly
        // equals one of these entries.
        listNations = new ArrayList<>();
        for (String nation : nations) {
            listNations.add(nation);
        }
        MyLog.e(listNations.toString());

        ViewGroup cameraContainer = (ViewGroup) view.findViewById(R.id.content_frame_camera);
        // Preview frames are ignored; recognition works only on full pictures requested through
        // doTakePicture.
        myCameraView = new MyCameraView(getActivity()) {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {

            }
        };
        cameraContainer.addView(myCameraView);

        // The worker is submitted here, but if isThreadStart is still false the run returns at
        // once; onResume sets the flag and submits it again.
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        mThread = new MyThread();
        singleThreadExecutor.execute(mThread);

        singleThreadError = Executors.newSingleThreadExecutor();

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e("CheckFragment------->---onResume()");

        //开启相机
        if (ZApp.getInstance().isStartCamera) {
            synchronized (this) {
                myCameraView.startCamera();
            }
            rlReadyOK.setVisibility(View.VISIBLE);
            // Must be set before the execute below, since run checks the flag on entry and would
            // otherwise end immediately. On the single-thread executor a new run queues behind any
            // run still looping.
            isThreadStart = true;
            singleThreadExecutor.execute(mThread);
        }
        // Re-enabled on every resume so a scan interrupted by a pause can be started again.
        rlReadyOK.setEnabled(true);
    }

    @Override
    public void onPause() {
        MyLog.e("CheckFragment------->---onPause()");

        if (ZApp.getInstance().isStartCamera) {
            myCameraView.stopCamera();
            // Lets the worker loop end and makes the handler ignore any message already queued.
            isThreadStart = false;//关闭线程
            if (myAsyncTask != null) {
                myAsyncTask.cancel(true);
            }
        }

        super.onPause();
        // Reset after the check, so the next onResume always starts the camera.
        ZApp.getInstance().isStartCamera = true;
        // With no detector, the worker skips any image that arrives before the next scan tap.
        cardDetectRecog = null;
    }

    @Override
    public void onDestroy() {
        MediaManager.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // shutdown does not interrupt the running worker; it stops only when isThreadStart is
        // false.
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdown();
        }
        if (singleThreadError != null) {
            singleThreadError.shutdown();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container:
                MyLog.e("重新聚焦....");
                // Tapping the preview area switches to auto focus and asks the preview to focus
                // again.
                Camera.Parameters params = myCameraView.getmCamera().getParameters();
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                myCameraView.getmCamera().setParameters(params);
                myCameraView.getmPreview().safeAutoFocus();
                break;
            case R.id.rl_scan_area:
                // Disabled until a result path re-enables it, so repeated taps cannot queue
                // several detector inits and captures.
                rlReadyOK.setEnabled(false);
                singleThreadError.execute(new Runnable() {
                    @Override
                    public void run() {
                        cardDetectRecog = null;
                        // The picture is requested only after init returns, so the image the
                        // worker picks up meets an initialised detector.
                        cardDetectRecog = new IDCardDetectRecog();
                        cardDetectRecog.init(ZApp.getInstance().getPathIDCard());
                        // getActivity returns null once the fragment is detached; the capture is
                        // then skipped.
                        if (getActivity() != null) {//必须做不然空指针
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myCameraView.getmPreview().setTakePicture(new CameraPreview.TakePicture() {
                                        @Override
                                        public void onPictureTaken(byte[] data, Camera camera) {
                                            MyLog.e("onPictureTaken()");
                                            try {
                                                Camera.Parameters parameters = camera.getParameters();
                                                Camera.Size mSize;
                                                mSize = parameters.getPictureSize();
                                                // The picture size is kept only for the log line
                                                // below.
                                                mWidth = mSize.width;
                                                mHeight = mSize.height;
                                                // Written before hasNewImage is set; if decoding
                                                // throws, the flag stays false and the worker gets
                                                // nothing.
                                                currentImage = ImageUtil.Bytes2Bimap(data.clone());
                                                MyLog.e("data长度---->" + data.length + "    mWidth--->" + mWidth + "   mHeight---->" + mHeight);
                                                hasNewImage = true;
                                            } catch (RuntimeException e) {
                                                MyLog.e(e.getMessage());
                                            }
                                        }
                                    });
                                    myCameraView.getmPreview().doTakePicture();
                                }

                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * progress is null until initView runs, so calls before that do nothing.
     */
    public void showProgress(boolean isShow) {
        if (progress != null) {
            if (isShow) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }


    //线程处理图片
    class MyThread implements Runnable {
        /**
         * Polls every 10 ms while isThreadStart is true, handling at most one new image per pass;
         * an InterruptedException ends the loop.
         */
        @Override
        public void run() {
            try {
                while (isThreadStart) {
                    //线程休眠毫秒数
                    long thread_break_time = 10;
                    Thread.currentThread().sleep(thread_break_time);
                    if (hasNewImage) {
                        // Cleared before processing, so a picture arriving during detection is
                        // handled on a later pass instead of being skipped.
                        hasNewImage = false;
                        processedImage = currentImage;
                        //识别
                        IDCardDetectRecog recog = cardDetectRecog;
                        if (recog == null) {
                            continue;
                        }
                        // A result of 0 counts as a detected card; any other value sends the retry
                        // message.
                        int res = recog.detect_card(processedImage);
                        MyLog.e("res=" + res + (res == 0 ? "----->身份识别成功!" : "----->身份识别失败!"));
                        if (res == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(true);
                                }
                            });
                            MyLog.e("ID card detected");
                            Message message = new Message();
                            message.what = 0;
                            // Message 0 makes the handler start text recognition with the same
                            // detector.
                            handler.sendMessage(message);
                        } else {//识别失败 恢复预览
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                // Message 1 makes the handler resume the preview, hide progress
                                // and re-enable the scan area.
                                handler.sendEmptyMessage(1);
                            } catch (NullPointerException e) {//Activity销毁 空指针
                            }

                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MyLog.e("~~~~~~~~图片处理线程~~~~~~~~", "结束");
        }
    }

    //handler信息处理
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that constructs the
        // fragment, and the view calls below run on that thread.
        @Override
        public void handleMessage(Message msg) {
            if (!isThreadStart) {
                return;
            }
            switch (msg.what) {
                case 0:
                    //身份证识别
                    myAsyncTask = null;
                    // A new task is created for each detection because an AsyncTask instance can
                    // execute only once.
                    myAsyncTask = new MyAsyncTask();
                    myAsyncTask.execute("");
                    break;
                case 1:
                    myCameraView.resumeCameraPreview();
                    showProgress(false);
                    rlReadyOK.setEnabled(true);
                    break;
            }
        }
    };

    class MyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Reads the text from the card found by the preceding detect_card call on the same
            // detector.
            recogResult = cardDetectRecog.recog_card();
            return recogResult;
        }

        @Override
        protected void onPostExecute(String s) {
            MyLog.e(recogResult);
            // The result must contain @, #, $ and % with each first occurrence after the previous
            // one, e.g. "@A#B$C%D"; anything else restores the preview and re-enables scanning.
            if (recogResult == null || recogResult.indexOf("@") < 0
                    || recogResult.indexOf("#") <= recogResult.indexOf("@")
                    || recogResult.indexOf("$") <= recogResult.indexOf("#")
                    || recogResult.indexOf("%") <= recogResult.indexOf("$")) {
                rlReadyOK.setEnabled(true);
                myCameraView.resumeCameraPreview();
                showProgress(false);
                return;
            }
            // For "@A#B$C%D", @ is at 0, # at 2, $ at 4 and % at 6, so name is "A", sex "B",
            // nation "C" and id "D".
            String name = recogResult.substring(recogResult.indexOf("@") + 1, recogResult.indexOf("#"));
            String sex = recogResult.substring(recogResult.indexOf("#") + 1, recogResult.indexOf("$"));
            String nation = recogResult.substring(recogResult.indexOf("$") + 1, recogResult.indexOf("%"));
            String id = recogResult.substring(recogResult.indexOf("%") + 1);

            MyLog.e("name" + name);
            MyLog.e("id" + sex);
            MyLog.e("nation" + nation);
            MyLog.e("id" + id);
            MyLog.e("" + IdcardUtils.validateIdCard18(id));

            //根据身份证获取性别
            String sexID = "";
            // The gender is derived only from an 18-character id; otherwise sexID stays empty, and
            // the check below then passes only if the parsed sex is empty too.
            if (id != null && id.length() == 18) {
                sexID = IdcardUtils.getGenderByIdCard(id);
            }

            //验证姓名 性别 身份证号码 民族
            if (name != null && !name.isEmpty() && (sexID).equals(sex) && listNations.contains(nation)) {
                if (id != null && IDCardUtil.isIDCard(id)) {
                    try {
                        // The result screen opens only when the sound finishes, and progress stays
                        // visible until then.
                        MediaManager.playSound(getActivity().getAssets().openFd("666.mp3"), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                try {
                                    //进入结果界面
                                    Intent intent = new Intent(getActivity(), ScanResultActivity.class);
                                    // The full raw result string is passed on, not the parsed
                                    // fields.
                                    intent.putExtra("result", recogResult);
                                    intent.putExtra("idCardPath", getActivity().getExternalFilesDir(null).getAbsolutePath() + "/CharRecog_card.jpg");
                                    intent.putExtra("hotelCheckin", getActivity().getIntent().getStringExtra("hotelCheckin"));
                                    // Forwards the host activity's extras; fkRoomId falls back to
                                    // -1 when it is absent, and the result comes back to the
                                    // activity under request code 21.
                                    intent.putExtra("fkRoomId", getActivity().getIntent().getIntExtra("fkRoomId", -1));
                                    getActivity().startActivityForResult(intent, 21);
                                    showProgress(false);
                                } catch (NullPointerException e) {//Activity销毁 空指针

                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed id check takes the same restore path as a malformed result.
                    rlReadyOK.setEnabled(true);
                    myCameraView.resumeCameraPreview();
                    showProgress(false);
                }
            } else {
                rlReadyOK.setEnabled(true);
                myCameraView.resumeCameraPreview();
                showProgress(false);
            }
        }
    }
}
