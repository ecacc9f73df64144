/*
 * Button that starts disabled, with a fixed drawable background and padding, and picks its text
 * color at each draw, white when enabled and gray when disabled, so callers only toggle
 * setEnabled.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.DensityUtils;

public class MButton extends Button {

    public MButton(Context context) {
        // This constructor skips init, so only the XML constructor applies the background, padding
        // and disabled state.
        super(context, null);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // 设置背景
        setBackgroundResource(R.drawable.send_drawable);
        // 设置按钮的padding, 由dp换算为px
        int padding = DensityUtils.dp2px(getContext(), 4);
        // Horizontal padding is three units and vertical two: if dp2px returns 8 px, that is 24 px
        // by 16 px.
        setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
        setEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEnabled()) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(Color.GRAY);
        }
        super.onDraw(canvas);

    }

}
