/*
 * Shows three custom dialogs and passes their cancel and confirm taps to an IButtonClickListener;
 * each dialog then dismisses itself. The countdown dialog from showDialogCm keeps its dialog,
 * message view, timer and counter in static fields, so only the latest one is tracked. A
 * one-second Timer sends ticks to a Handler, which rewrites the message and closes the dialog
 * after five seconds, and a MonitorControlUtils.ACTION_NAME_DIALOG broadcast also closes it. The
 * edit dialog and the record-delete dialog use local dialogs and take no part in that shared
 * state.
 */
package com.alnonor.im.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.control.MonitorControlUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UDialog {

    /**
     * Shared by every countdown dialog and replaced on each showDialogCm call.
     */
    static Timer mTimer;
    static Dialog dialog;
    /**
     * Set only by the five-argument showDialogCm; registerBoradcastReceiver needs it to be set
     * first.
     */
    static Context context;
    static TextView dialogMessage;
    /**
     * Seconds left in the countdown, reset to 5 for each dialog and lowered by one on every tick.
     */
    static int count;

    public static void showDialogCm(Activity mContext, CharSequence title, CharSequence message, final
    IButtonClickListener
            iButtonClickListener, int ifTimeDone) {
        // Saves the activity for registerBoradcastReceiver, then delegates with isService false.
        context = mContext;
        showDialogCm(mContext, title, message, iButtonClickListener, ifTimeDone, false);
    }


    public static void showDialogCm(final Activity mContext, CharSequence title, CharSequence message, final
    IButtonClickListener
            iButtonClickListener, int ifTimeDone, boolean isService) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MonitorControlUtils.ACTION_NAME_DIALOG);
        // Registered on each show and paired with the unregister call in the dismiss listener
        // below.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);

        dialog = new Dialog(mContext, R.style.m_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; ignoring it keeps a repeated unregister from crashing.
                    mContext.unregisterReceiver(mBroadcastReceiver);
                } catch (IllegalArgumentException ignored) {
                }
            }
        });
        if (isService) {
            // Shows the dialog as a system alert window above other apps, which needs the
            // system-alert-window permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        View view = mContext.getLayoutInflater().inflate(R.layout.dialog_choose, null);
        final TextView dialogTitle = (TextView) view
                .findViewById(R.id.tv_dialog_title);
        dialogMessage = (TextView) view
                .findViewById(R.id.tv_dialog_message);
        //设置title
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        //设置message
        if (TextUtils.isEmpty(message)) {
            // This default does not stay visible, because the first timer tick fires at once and
            // overwrites the message with the countdown.
            dialogMessage.setText("确定要返回？");
        } else {
            dialogMessage.setText(message);
        }

        //设置定时事件
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The post-decrement shows 5, 4, 3, 2, 1 on ticks at 0 to 4 s. The tick at 5 s
                // cancels the timer and closes the dialog.
                dialogMessage.setText("将在" + count-- + "秒后结束");
                if (count < 0) {
                    if (mTimer != null) mTimer.cancel();
                    dialog.dismiss();
                }
            }
        };
        // Cancels a timer left by an earlier dialog; otherwise both timers would lower the shared
        // count and dismiss the newest dialog.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // 时间设置为5秒
        count = 5;
        // The first tick comes with no delay, then one every 1000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Code 100 is never checked; any message counts as a tick.
                handler.sendEmptyMessage(100);
            }
        }, 0, 1000);

        //设置按钮监听
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each button calls its matching callback, then either tap dismisses the dialog,
                // which also runs the unregister above.
                if (R.id.bt_dialog_cancel == v.getId()) {
                    if (iButtonClickListener != null) {
                        iButtonClickListener.negativeButtonClick(v);
                    }
                } else if (R.id.bt_dialog_confirm == v.getId()) {
                    if (iButtonClickListener != null) {
                        iButtonClickListener.positiveButtonClick(v);
                    }
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.bt_dialog_cancel).setOnClickListener(listener);
        view.findViewById(R.id.bt_dialog_confirm).setOnClickListener(listener);

        dialog.setContentView(view);
        // The back key may close the dialog, but touches outside it may not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Registers the shared receiver again on the activity saved by the five-argument showDialogCm;
     * before that call, context is null.
     */
    public static void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MonitorControlUtils.ACTION_NAME_DIALOG);
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * One shared receiver; it dismisses whatever the static dialog field holds at that moment,
     * which is the latest countdown dialog.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Only the dialog action is handled, and it is the only action the filters register.
            if (action.equals(MonitorControlUtils.ACTION_NAME_DIALOG)) {
                dialog.dismiss();
            }
        }
    };

    public static void showModifyDialog(Context mContext, CharSequence title, CharSequence message, final
    IButtonClickListener
            iButtonClickListener) {

        // This local dialog shadows the static field, so the broadcast and the countdown never
        // touch it.
        final Dialog dialog = new Dialog(mContext, R.style.m_dialog);

        // mContext must be an Activity, or the cast throws ClassCastException.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cm_dialog_modify_sth, null);
        final TextView dialogTitle = (TextView) view
                .findViewById(R.id.tv_cmdialog_title);

        final EditText etModify = (EditText) view.findViewById(R.id.et_task_modify);
        //设置message
        if (!TextUtils.isEmpty(message)) {
            etModify.setText(message);
            // Places the cursor after the prefilled text.
            etModify.setSelection(message.length());
        }
        //设置title
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        } else {
            view.findViewById(R.id.ll_cmdialog_title).setVisibility(View.GONE);
        }
        //设置按钮监听R.id.bt_cmdialog_cancel
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (R.id.bt_cmdialog_cancel == v.getId()) {
                    if (iButtonClickListener != null) {
                        iButtonClickListener.negativeButtonClick(v);
                    }
                } else if (R.id.bt_cmdialog_confirm == v.getId()) {
                    if (iButtonClickListener != null) {
                        // Confirm passes the EditText instead of the button, so the callback can
                        // read the entered text from v.
                        iButtonClickListener.positiveButtonClick(etModify);
                    }
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.bt_cmdialog_cancel).setOnClickListener(listener);
        view.findViewById(R.id.bt_cmdialog_confirm).setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * @param mContext
     * @param title                 大标题
     * @param message               提示信息
     * @param iButtonClickListener  接口回调实现监听事件
     */
    public static void showDialogCmChatRecord(Context mContext, CharSequence title, CharSequence message, final
    IButtonClickListener iButtonClickListener) {

        final Dialog dialog = new Dialog(mContext, R.style.m_dialog);

        // Needs an Activity, as in showModifyDialog, or the cast throws.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cm_dialog_record_delete, null);
        final TextView dialogTitle = (TextView) view
                .findViewById(R.id.tv_cmdialog_title);
        // Local view, so the static dialogMessage used by the countdown is left alone.
        final TextView dialogMessage = (TextView) view.findViewById(R.id.tv_cmdialog_message);
        //设置title
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        } else {
            view.findViewById(R.id.ll_cmdialog_title).setVisibility(View.GONE);
        }
        //设置message
        if (!TextUtils.isEmpty(message)) {
            dialogMessage.setText(message);
        } else {
            // Unlike in the countdown dialog, this default prompt stays, since no timer rewrites
            // it.
            dialogMessage.setText("确定要返回？");
        }

        //设置按钮监听R.id.bt_cmdialog_cancel
        view.findViewById(R.id.bt_cmdialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (iButtonClickListener != null) {
                    iButtonClickListener.negativeButtonClick(paramView);
                }
                dialog.dismiss();
            }
        });
        //设置按钮监听R.id.bt_cmdialog_confirm
        view.findViewById(R.id.bt_cmdialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (iButtonClickListener != null) {
                    iButtonClickListener.positiveButtonClick(paramView);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /*点击按钮接口回调*/
    public static interface IButtonClickListener {
        /**
         * Called for the cancel button, with the tapped view.
         */
        void negativeButtonClick(View v);

        /**
         * Called for the confirm button with that button, except in showModifyDialog, where it
         * receives the EditText.
         */
        void positiveButtonClick(View v);
    }

}
