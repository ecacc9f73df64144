/*
 * Shows a MeetingFragment in the base layout under a top bar titled with a fixed text. The launch
 * extras are handed to the fragment only when their "state" value equals "fromeAvPhoneCall".
 */
package com.alnonor.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.frag.MeetingFragment;

public class MeetingActivity extends ABaseActivity {

    private MeetingFragment meetingFragment;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.base_activity_layout);
        initTopBar();
        initTop();
        meetingFragment = new MeetingFragment();
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Any launch that carries extras must include a "state" string, because its value is
            // compared directly.
            if (bundle.getString("state").equals("fromeAvPhoneCall")) {
                meetingFragment.setArguments(intent.getExtras());
            }
        }
        loadFragment(meetingFragment);
    }

    private void initTop() {
        // INVISIBLE hides the button but keeps its space in the layout, and the click listener is
        // still attached.
        mTopbar_right_btn.setVisibility(View.INVISIBLE);
        mTopbar_right_btn.setOnClickListener(this);
        mTopbar_title.setText("会议消息");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
