/*
 * Shows the system message list in a fragment below a top bar whose right button opens a
 * full-screen popup that asks before clearing every message. Slidr.attach adds swipe-to-close to
 * the activity. Key presses go to the fragment first and reach the default handling only when the
 * fragment's onKeyDown returns false.
 */
package com.alnonor.im;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.SystemMessageFragment;
import com.alnonor.im.manager.SystemMessageManager;
import com.alnonor.im.tool.Utils;
import com.r0adkll.slidr.Slidr;

public class SystemMessageActivity extends ABaseActivity {

    private MyPopupWindow myPopupWindow;
    private SystemMessageFragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        setContentView(R.layout.base_activity_layout);
        initTopBar();
        initTop();
        fragment=new SystemMessageFragment();
        loadFragment(fragment);
    }
    private void initTop() {
        mTopbar_right_btn.setVisibility(View.VISIBLE);
        mTopbar_right_btn.setText("清空");
        // The activity is the listener; its onClick calls super.onClick first, then handles this
        // button by id.
        mTopbar_right_btn.setOnClickListener(this);
        mTopbar_title.setText("系统消息");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       return fragment.onKeyDown(keyCode)? true:super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.topbar_right_btn:
                // A new popup is built on each tap and centred over the whole window.
                myPopupWindow = new MyPopupWindow(this, this);
                myPopupWindow.showAtLocation(mTopbar_right_btn,Gravity.CENTER,0,0);
                break;
        }
    }

    private class MyPopupWindow extends PopupWindow implements View.OnClickListener {
        private View mView;
        private Button pop_cancel;
        private Button pop_ok;
        private TextView pop_title;
        public MyPopupWindow(Context mContext, View.OnClickListener itemsOnClick) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = inflater.inflate(R.layout.popupwindow_ok_cancel, null);
            pop_title= (TextView) mView.findViewById(R.id.pop_title);
            pop_cancel = (Button) mView.findViewById(R.id.pop_cancel);
            pop_ok = (Button) mView.findViewById(R.id.pop_ok);
            pop_title.setText("确定清空数据");
            pop_ok.setOnClickListener(this);
            pop_cancel.setOnClickListener(this);
            this.setContentView(mView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            mView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A release above the top of pop_ll, or more than 100 dp below it, closes the
                    // popup; if pop_ll starts at 600 and that value is 300, a release at 500 or
                    // 950 closes it and one at 700 does not.
                    int height = mView.findViewById(R.id.pop_ll).getTop();
                    int y = (int) event.getY();
                    // 点击弹出框区域以外时关闭
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }else if(y>height+ Utils.dpToPx(SystemMessageActivity.this,100)){
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the background, so touches never
                    // reach the activity under the popup.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            	case R.id.pop_ok:
                    // With no break, the ok case clears the messages, refreshes the fragment's
                    // adapter, and then falls through to dismiss.
                    SystemMessageManager.getInstance().deleteAllMessages();
                    fragment.messageAdapter.notifyDataSetChanged();
            	case R.id.pop_cancel:
                    dismiss();
                    break;

                default:
                    break;
            }
        }

    }
}
