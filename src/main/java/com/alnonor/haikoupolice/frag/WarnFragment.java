/*
 * Builds the dialog in onCreateDialog, so the fragment manager recreates it after a configuration
 * change.
 */
package com.alnonor.haikoupolice.frag;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 警告对话框：提示无法连接服务器，点“确定”关闭
 */
public class WarnFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The button listener is null, so tapping 确定 only dismisses the dialog and reports nothing
        // back.
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("无法连接服务器，请检查网络设置")
                .setPositiveButton("确定", null)
                .create();
    }
}
