/*
 * Progress dialog whose text is the message alone, or the message plus a percentage. Message and
 * progress are kept in fields, so they can be set before the view exists; onCreateView reads them,
 * and later updates are posted to the TextView to run on the main thread. A progress of -1 means
 * no percentage.
 */
package com.alnonor.haikoupolice.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

/**
 * 进度对话框，上传时可显示百分比
 */
public class DProgressFragment extends DialogFragment {
    private static final String ARG_MSG = "msg";

    private String notifyMsg = "请稍后...";
    private TextView tvInfo;
    private int progress = -1;

    /**
     * @param msg 提示文字，null或空时显示“请稍后...”
     */
    public static DProgressFragment newInstance(String msg) {
        DProgressFragment fragment = new DProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MSG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ARG_MSG))) {
            notifyMsg = getArguments().getString(ARG_MSG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the window background leaves only the inflated layout visible, without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        tvInfo = (TextView) view.findViewById(com.zhy.autolayout.R.id.info);
        showText();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference stops later setInfo calls from posting to a detached view.
        tvInfo = null;
        super.onDestroyView();
    }

    /**
     * 显示进度百分比，可在任意线程调用
     */
    public void setInfoProgress(int percent) {
        progress = percent;
        // Copied to a local first, because onDestroyView may clear tvInfo between the null check
        // and the post.
        final TextView tv = tvInfo;
        if (tv != null) {
            tv.post(new Runnable() {
                @Override
                public void run() {
                    showText();
                }
            });
        }
    }

    /**
     * 换成新的提示文字，可在任意线程调用
     */
    public void setInfoMessage(String msg) {
        notifyMsg = msg;
        // A new message resets progress, so the message shows alone until the next percentage
        // arrives.
        progress = -1;
        final TextView tv = tvInfo;
        if (tv != null) {
            tv.post(new Runnable() {
                @Override
                public void run() {
                    showText();
                }
            });
        }
    }

    /**
     * 同一个对话框可再次显示（调用方复用一个实例，如先"event"后"downloadEvent"），沿用第一次的tag
     */
    @Override
    public void show(android.support.v4.app.FragmentManager manager, String tag) {
        // Once the dialog has been shown, getTag() returns the first tag, so later shows reuse it
        // and ignore the tag argument.
        super.show(manager, getTag() != null ? getTag() : tag);
    }

    private void showText() {
        if (tvInfo != null) {
            // For example, the default message with progress 40 displays "请稍后... 40%".
            tvInfo.setText(progress < 0 ? notifyMsg : notifyMsg + " " + progress + "%");
        }
    }
}
