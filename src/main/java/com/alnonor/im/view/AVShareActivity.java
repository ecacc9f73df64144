/*
 * Reads call parameters from the launch intent into public fields and, when the type is 15, hosts
 * a MonitorFragment that gets the same values plus the "user" extra as its arguments. createIntent
 * builds a launch intent that carries only "user", so callers add the AV_ type, name, uuid and cid
 * extras themselves. Without a type extra the type stays 0 and no fragment is loaded. Slidr lets
 * the user close the screen with an edge swipe.
 */
package com.alnonor.im.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ABaseActivity;
import com.alnonor.im.frag.MonitorFragment;
import com.alnonor.im.tool.UC;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;

import java.io.Serializable;

public class AVShareActivity extends ABaseActivity {
    public MonitorFragment fragment;
    public int sig_type = 0;
    public String sig_name = null;
    public String sig_cid=null;
    public long[] sig_toUuid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added, so this call comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Slidr.attach(this,new SlidrConfig.Builder().edge(true).build());
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no branch below, and the activity then shows no
        // fragment.
        sig_type = intent.getIntExtra(UC.AV_TYPE, 0);
        sig_name = intent.getStringExtra(UC.AV_NAME);
        sig_toUuid =intent.getLongArrayExtra(UC.AV_INVITED_UUID);
        sig_cid=intent.getStringExtra(UC.AV_CID);

        if (sig_type == 15) { //监控界面
            fragment =(MonitorFragment) Fragment.instantiate(getApplicationContext(), MonitorFragment.class.getName());
            Bundle data = new Bundle();
            // "user" is read from the base class's mIntent, while the other arguments come from
            // the values read above.
            data.putSerializable("user", mIntent.getSerializableExtra("user"));
            data.putInt(UC.AV_TYPE,sig_type);
            data.putLongArray(UC.AV_INVITED_UUID,sig_toUuid);
            data.putString(UC.AV_NAME,sig_name);
            data.putString(UC.AV_CID,sig_cid);
            if(sig_type==23){
                data.putSerializable(UC.AV_CONFERENCE_INVITED,intent.getSerializableExtra(UC.AV_CONFERENCE_INVITED));
            }
            fragment.setArguments(data);
            loadFragment(fragment);

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only the "user" extra is set here; the activity is addressed through the application context
     * from ZApp.
     */
    public static Intent createIntent(Serializable user) {
        Intent intent = new Intent(ZApp.getInstance(), AVShareActivity.class);
        intent.putExtra("user", user);
        return intent;
    }
}
