/*
 * Shared base for fragments that log lifecycle steps, wire click and focus listeners, upload a
 * file with a progress dialog, and pick dates. onCreate reads the "argument" string into
 * mArgument, and onPause and onResume keep isPause so the dialog is shown only while resumed.
 * onUpload shows the dialog, hands the path to ServerConnManager with this fragment as callback,
 * and records the file in EventsUtil. The server then calls onProgressPercent and either onSuccess
 * or onFailed, both ending in onResult. On success the returned job id is stored in ZApp, and
 * isAddEvent may open CallActivity once.
 */
package com.alnonor.haikoupolice.frag;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.CallActivity;
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.db.EventsUtil;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.view.DProgressFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class RBaseFragment extends BaseFragment implements View.OnClickListener,
        ServerConnManager.IHttpResult, View.OnFocusChangeListener {

    /**
     * Uses the runtime class name, so log lines name the concrete subclass.
     */
    public final String TAG = this.getClass().getName();

    protected DProgressFragment progressFragment;

    public static final String VIEWPAGER_PAGEID = "viewpagerid";
    protected static final int RESULT_CANCELED = 0;
    /**
     * Page index sent to CallActivity; subclasses set it in setPageId, which runs when the page
     * becomes visible.
     */
    protected int pagerId = 0;
    public static final String ARGUMENT = "argument";
    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";
    protected String mArgument;
    /**
     * True between onPause and onResume, so the upload dialog is not shown while paused.
     */
    boolean isPause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mArgument stays null when no arguments or no "argument" key were given.
            mArgument = bundle.getString(ARGUMENT);
        }
        MyLog.e(TAG,"onCreat");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLog.e(TAG,"onCreatView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.e(TAG,"onActivityCreated");
    }

    /**
     * Every view passed gets this fragment as its click listener, so onClick must tell them apart
     * by the view it receives.
     */
    public void setListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isshowFangke) {
        }
    }

    public void setViewVisible(View... views) {
        setViewVisibile(View.VISIBLE, views);
    }

    public void setViewGone(View... views) {
        setViewVisibile(View.GONE, views);
    }

    /**
     * state is passed straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE;
     * setViewVisible and setViewGone are shortcuts for two of these.
     */
    public void setViewVisibile(int state, View... views) {
        for (View v : views) {
            v.setVisibility(state);
        }
    }

    public void setFocusChangeListener(EditText... views) {
        for (EditText v : views) {
            v.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        MyLog.e(TAG,"onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        MyLog.e(TAG,"onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setPageId runs only when becoming visible, so pagerId reflects the page the user last
        // saw.
        if (isVisibleToUser){
            setPageId();
        }
    }

    protected void setPageId() {
    }

    @Override
    public void onStop() {
        MyLog.e(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        MyLog.e(TAG,"onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MyLog.e(TAG,"onDestory");
        super.onDestroy();
    }

    public void onUpload(String jobid, String describe, String path) {
        // The dialog is created lazily here, so onUpload must run before onProgressPercent or
        // onResult, which use progressFragment without a null check.
        if (progressFragment == null) {
            progressFragment = DProgressFragment.newInstance(null);
        }
        List<String> list = new ArrayList<>();
        list.add(path);
        // isAdded keeps the same dialog from being shown twice if uploads overlap.
        if (!isPause && !progressFragment.isAdded()) {
            progressFragment.show(getFragmentManager(), "upload");
        }
        ServerConnManager.getInstance().uploadFiles(jobid, describe, list, this);
        // The event row stores the name after the last slash, e.g. a/b/123.jpg gives 123.jpg,
        // together with the job id, account and full path.
        int insert = EventsUtil.getInstance().insert(jobid, path.substring(path.lastIndexOf("/") + 1), ZApp.getInstance().account, path);
        MyLog.i("insertresult", insert + "");
    }

    @Override
    public void onSuccess(String result) {
        // The value is cast to String, so the job id must come back as a string; a null or empty
        // id leaves ZApp's jobId as it was.
        Result upLoadResult = GsonUtil.jsonToBean(result, Result.class);
        if (upLoadResult.isSuccess()) {
            String jobId = (String) upLoadResult.getValue();
            if (jobId != null && !jobId.isEmpty()) {
                MyLog.e(TAG, "jobId==" + jobId);
                ZApp.getInstance().jobId = jobId;
            }
            onResult("上传成功");
            isAddEvent();
        } else {
            // The stored job id is dropped only when no event has been opened yet, so an open
            // event keeps its id after a failed upload.
            if (!ZApp.isAddEvent)
                ZApp.getInstance().jobId = null;
            onResult("上传失败,success=false");
        }
    }

    @Override
    public void onFailed(String error) {
        if (!ZApp.isAddEvent)
            ZApp.getInstance().jobId = null;
        onResult("上传失败,请检查网络");
    }

    public void isAddEvent() {
        //判断点击事入口，有事件时不再新建
        if (getParentFragment() instanceof CallFragment) {
            int pagerId = ((CallFragment) getParentFragment()).pager.getCurrentItem();
        }
        // isAddEvent is a static flag: once set, later successful uploads no longer open
        // CallActivity.
        if (ZApp.isAddEvent) {
        } else {
            Intent intent = new Intent(getActivity(), CallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes the pagerId field set by setPageId.
            intent.putExtra(VIEWPAGER_PAGEID, pagerId);
            MyLog.e("PagerId--->", pagerId + "");
            ZApp.isAddEvent = true;
            startActivity(intent);
        }
    }

    @Override
    public void onProgressPercent(int percent) {
        // Relies on onUpload having created progressFragment before the upload started.
        progressFragment.setInfoProgress(percent);
    }

    public void onResult(String content) {
        // The dialog is dismissed only if it is added; the toast appears in either case.
        if (progressFragment.isAdded()) {
            progressFragment.dismiss();
        }
        T.showShort(content);
    }

    /**
     * Prepares and shows the same progress dialog as onUpload for the given path.
     */
    public void onUploadWithParams(Map<String, String> params, String path) {
        if (progressFragment == null) {
            progressFragment = DProgressFragment.newInstance(null);
        }
        List<String> list = new ArrayList<>();
        list.add(path);
        if (!isPause && !progressFragment.isAdded()) {
            progressFragment.show(getFragmentManager(), "upload");

        }
    }

    protected void selectTime(final View view) {
        Date date = null;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // view must be a TextView holding a yyyy-MM-dd date; text that does not parse opens
            // the picker on today.
            date = sdf.parse(((TextView) view).getText().toString());
        } catch (ParseException e) {
            date = new Date();
        }

        Calendar c = Calendar.getInstance();

        c.setTime(date);

        // The starting date is kept so cancelling writes it back, which also fills an unparsable
        // field with today's date.
        final Date curDate = (Date) date.clone();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker v, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so values below 9 mean months 1 to 9, which need a
                // leading zero: monthOfYear 2 and dayOfMonth 5 give -03-05 after the year.
                if (monthOfYear < 9) {
                    if (dayOfMonth < 10)
                        ((TextView) view).setText(year + "-0" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                    else
                        ((TextView) view).setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                } else {
                    if (dayOfMonth < 10)
                        ((TextView) view).setText(year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth);
                    else
                        ((TextView) view).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(true);

        // Cancelling by the back key or an outside touch restores the starting date in the same
        // yyyy-MM-dd format.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface v) {
                ((TextView) view).setText(sdf.format(curDate));
            }
        });
        dialog.show();

    }

}
