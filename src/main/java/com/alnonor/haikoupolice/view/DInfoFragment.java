/*
 * Builds a plain message dialog from arguments stored by newInstance. The text lives in the Bundle
 * rather than in fields, so a fragment the framework recreates after rotation shows the same title
 * and message.
 */
package com.alnonor.haikoupolice.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 显示一段文字内容的对话框（标题 + 内容 + 确定）
 */
public class DInfoFragment extends DialogFragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    /**
     * @param type    内容类别
     * @param title   标题
     * @param content 显示的文字
     */
    public static DInfoFragment newInstance(String type, String title, String content) {
        DInfoFragment fragment = new DInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is set only when the fragment was made through newInstance. The positive
        // button has a null listener, so tapping it just dismisses the dialog.
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_CONTENT))
                .setPositiveButton("确定", null)
                .create();
    }
}
