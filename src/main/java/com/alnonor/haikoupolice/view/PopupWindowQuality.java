/*
 * Builds a full-width popup that lists the given strings with item_quality_layout and sends row
 * taps to the caller's item-click listener. The popup takes focus and does not close on outside
 * touches.
 */
package com.alnonor.haikoupolice.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnonor.haikoupolice.R;

import java.util.ArrayList;

public class PopupWindowQuality extends PopupWindow {//弹框

    public PopupWindowQuality(Activity activity, ArrayList<String> names, OnItemClickListener mOnItemClickListener) {
        super();
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_quality_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_quality);
        ArrayAdapter<String> adapter = new ArrayAdapter(activity, R.layout.item_quality_layout, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);

        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        // Colour 0x00 has zero alpha, so the popup background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
    }
}
