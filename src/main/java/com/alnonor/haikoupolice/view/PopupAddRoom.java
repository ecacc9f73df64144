/*
 * Popup for entering a start and an end room number. The constructor inflates popup_add_room and
 * gives both buttons the one listener from the caller, who tells confirm from cancel by the
 * clicked view. It then applies the given size, animation style and a popup_background color.
 * Callers read the two fields as raw text through the getters and call clearRoom to empty them for
 * the next entry.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alnonor.haikoupolice.R;

/**
 * 房号设置弹出框
 */
public class PopupAddRoom extends PopupWindow {

    private View mainView;
    private EditText etStartNum;  // 起始房号
    private EditText etEndNum;  // 终止房号
    private Button btConfirm;  // 确认
    private Button btCancle;  // 取消


    public PopupAddRoom(Activity activity, View.OnClickListener onClickListener, int width, int height) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        mainView = inflater.inflate(R.layout.popup_add_room, null);
        etStartNum = (EditText) mainView.findViewById(R.id.et_start_num);
        etEndNum = (EditText) mainView.findViewById(R.id.et_end_num);
        btConfirm = (Button) mainView.findViewById(R.id.bt_confirm_add_room);
        btCancle = (Button) mainView.findViewById(R.id.bt_cancle_add_room);

        // With a null listener the buttons get no click handling at all.
        if (onClickListener != null) {
            btConfirm.setOnClickListener(onClickListener);
            btCancle.setOnClickListener(onClickListener);
        }


        setContentView(mainView);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(R.style.PopupAnim); // 设置动画效果
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.popup_background));
        setBackgroundDrawable(dw);
    }

    /**
     * 起始房号
     * @return
     */
    public String getStartNum() {
        // Raw field text; empty when nothing was typed, with no check that it is a number.
        return etStartNum.getText().toString();
    }

    /**
     * 终止房号
     * @return
     */
    public String getEndNum() {
        return etEndNum.getText().toString();
    }

    /**
     * 清除数据
     */
    public void clearRoom() {
        // Both fields are emptied and focus moves to the start field so typing begins there; the
        // focusable flags are set first because requestFocus needs a focusable view.
        etStartNum.setText("");
        etEndNum.setText("");
        etStartNum.setFocusable(true);
        etStartNum.setFocusableInTouchMode(true);
        etStartNum.requestFocus();
        etStartNum.requestFocusFromTouch();
    }
}
