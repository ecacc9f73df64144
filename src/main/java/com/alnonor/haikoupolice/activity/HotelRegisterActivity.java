/*
 * Shows the small-hotel registration entry screen: a top bar titled for registration and one "add
 * hotel" panel that opens OwenrRegisterActivity. Clicks go through BaseActivity.onClick first and
 * then through the switch here.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;

public class HotelRegisterActivity extends BaseActivity {

    @BindView(R.id.ll_add_hotel)
    LinearLayout llAddHotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_register);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "小旅馆登记", null);
        // Only this panel is matched in onClick below; any other registered view is left to the
        // superclass.
        llAddHotel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_add_hotel:
                Intent intent = new Intent(this, OwenrRegisterActivity.class);
                startActivity(intent);
                break;
        }
    }
}
