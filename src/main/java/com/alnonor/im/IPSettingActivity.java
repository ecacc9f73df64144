/*
 * Edits the server IP address and port kept in shared preferences. initIP fills both fields from
 * saved values or UC defaults, each field opens the digit keyboard from UInputDigit when focused,
 * and the change button validates the input before saving it with commit. Validation goes in
 * order: both fields non-empty, then the IP through Bouncy Castle's IPv4 and IPv6 checks, then the
 * port.
 */
package com.alnonor.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.tool.UC;
import com.alnonor.im.tool.UInputDigit;
import com.alnonor.im.tool.UT;
import com.r0adkll.slidr.Slidr;

import org.bouncycastle.util.IPAddress;

/**
 * IP设置界面
 */
public class IPSettingActivity extends ABaseActivity implements View.OnTouchListener {
    protected EditText ip, port;
    protected Button change;
    protected Button cancel;
    private View keyboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipsetting_window);
        // Slidr.attach lets the activity be closed with a swipe gesture.
        Slidr.attach(this);
        initTopBar();
        initView();
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        mTopbar_left_bt.setText("");
        mTopbar_title.setText("IP设置");
    }


    private void initView() {
        // Container that the digit keyboard is attached to when a field gains focus.
        keyboardView = fView(R.id.keyboard_view);
        ip = (EditText) fViewAddClick(R.id.ipsetting_ip);
        port = (EditText) fViewAddClick(R.id.ipsetting_port);
        change = (Button) fViewAddClick(R.id.btn_change);
        cancel = (Button) fViewAddClick(R.id.btn_cancel);
        ip.setOnTouchListener(this);
        port.setOnTouchListener(this);
        ip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UInputDigit.setKeyboard(IPSettingActivity.this, ip, keyboardView);
                }
            }
        });
        port.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UInputDigit.setKeyboard(IPSettingActivity.this, port, keyboardView);
                }
            }
        });
        initIP();
    }

    private void initIP() {
        String ip_address = mSp.getString(UC.IP_ADDDRESS, UC.IP_ADDDRESS_DEFALT);
        ip.setText(mSp.getString(UC.IP_ADDDRESS, UC.IP_ADDDRESS_DEFALT));
        // Places the cursor after the loaded address.
        ip.setSelection(ip_address.length());
        // The port is saved as an int, so it is turned into text for the field.
        port.setText(mSp.getInt(UC.PORT, UC.PORT_DEFALT) + "");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_change:
                if (ip.getText().toString().trim().length() > 0 && port.getText().toString().trim().length() > 0) {
                    if (ipMatches(ip.getText().toString().trim())) {
                        if (portMatches(port.getText().toString().trim())) {
                            // Both values are written with commit, which completes each write
                            // before finish runs.
                            mSp.edit().putString(UC.IP_ADDDRESS, ip.getText().toString().trim()).commit();
                            // parseInt gets the same trimmed text that portMatches already parsed,
                            // so it is known to be a number of at most five digits.
                            mSp.edit().putInt(UC.PORT, Integer.parseInt(port.getText().toString().trim())).commit();
                            UT.show("修改成功，返回登录页");
                            finish();
                        } else {
                            UT.show("端口不合法");
                        }
                    } else {
                        UT.show("ip不合法");
                    }
                } else {
                    UT.show("输入不能为空");
                }
                break;
        }
    }

    /**
     * Accepts either a dotted IPv4 address or an IPv6 address; host names such as a domain fail
     * both checks.
     */
    public static boolean ipMatches(String str) {
        if (IPAddress.isValidIPv4(str) || IPAddress.isValidIPv6(str)) {
            return true;
        }
        return false;
    }

    public static boolean portMatches(String str) {
        // Only ASCII digits are allowed, so signs, spaces and letters fail; the empty string also
        // matches. For example, 8080 passes, while 70000 matches the pattern but exceeds 65535 and
        // returns false.
        String strPattern = "^[0-9]{0,5}$";
        // at most five digits, and no higher than the largest TCP port
        if (str.matches(strPattern) && (str.isEmpty() || Integer.parseInt(str) <= 65535)) {
            return true;
        } else {
            return false;
        }

    }

    public static Intent createIntent(Context cxt) {
        return new Intent(cxt, IPSettingActivity.class);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN calls performClick and falls through to the ACTION_UP break;
                // returning false keeps the EditText's normal touch handling, such as focus and
                // cursor placement.
                v.performClick();
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }
}
