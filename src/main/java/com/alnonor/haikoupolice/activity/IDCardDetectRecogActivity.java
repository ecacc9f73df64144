/*
 * Hosts CheckFragment in frame_container_camera for ID card recognition and passes its outcome
 * back. When request 21 returns RESULT_OK, the recognised text and the ID card image path are
 * copied into a new Intent. That Intent becomes this activity's result and the activity finishes.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.frag.CheckFragment;

public class IDCardDetectRecogActivity extends BaseActivity {


    private CheckFragment checkFragment;
    private FragmentTransaction trans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_detect_recog);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTopBar(true, "身份证识别", null);
        checkFragment = new CheckFragment();
        // replace rather than add keeps a single CheckFragment in the container.
        trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frame_container_camera, checkFragment);
        trans.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled result leaves this screen open with no result set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 21:
                String idcardPath = data.getStringExtra("idCardPath");
                String resultStr = data.getStringExtra("result");
                // Only these two extras are forwarded, under the same keys, so the caller reads
                // "result" and "idCardPath".
                Intent intent = new Intent();
                intent.putExtra("result", resultStr);
                intent.putExtra("idCardPath",idcardPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }

    }

}
