/*
 * Shows a name and a QR code bitmap supplied by the caller in a popup that closes when its content
 * is tapped. A null argument leaves the layout's default text or image in place.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

public class PopupQRCode extends PopupWindow {
    private View mainView;
    private ImageView iv_qrcode;
    private TextView tv_id_name;

    /**
     * Width and height go straight to setWidth and setHeight, so the caller chooses the popup's
     * size.
     */
    public PopupQRCode(Activity activity,int width, int height,String idName,Bitmap btQRCode) {
        super(activity);
        mainView = LayoutInflater.from(activity).inflate(
                R.layout.popup_qrcode, null);

        tv_id_name = (TextView) mainView.findViewById(R.id.tv_id_name);
        iv_qrcode = (ImageView) mainView.findViewById(R.id.iv_qrcode);

        // 设置弹出窗体的View
        this.setContentView(mainView);
        if (idName != null) {
            tv_id_name.setText("" + idName);
        }

        if (btQRCode != null) {
            iv_qrcode.setImageBitmap(btQRCode);
        }

        // A tap anywhere on the content view dismisses the popup, so the layout needs no close
        // button.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnim);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.popup_background));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }
}
