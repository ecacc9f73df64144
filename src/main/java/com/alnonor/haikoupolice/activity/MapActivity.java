/*
 * Lets the user pick a location on a MyMapView. Each location report from the map overwrites the
 * activity result with longitude and latitude extras under RESULT_OK. Tapping the top-bar confirm
 * button finishes the screen and returns the last report to the caller; with no report the caller
 * gets Android's default RESULT_CANCELED. The map's resume, pause and destroy calls follow this
 * activity's lifecycle.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.view.MyMapView;

/**
 * 定位界面
 */
public class MapActivity extends BaseActivity {
    private TextView tvConfirm;
    private MyMapView myMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        myMapView = new MyMapView(this, false);
        // Every callback replaces the result Intent, so only the most recent coordinates reach the
        // caller.
        myMapView.setLocationChangeListener(new MyMapView.LocationChangeListener() {
            @Override
            public void locationChangeFinish(Double longitude, Double latitude) {
                Intent mIntent = new Intent();
                // 传递Longitude经度值
                mIntent.putExtra("longitude", longitude);
                // 传递Latitude纬度值
                mIntent.putExtra("latitude", latitude);
                setResult(RESULT_OK, mIntent);
            }
        });
        tvConfirm = (TextView) findViewById(R.id.topbar_right_title);
        // finish() in onClick is the only way this screen returns its result.
        tvConfirm.setOnClickListener(this);
        setTopBar(false, "确定地理位置", "确定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_right_title:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        myMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myMapView.onDestroy();
    }

}
