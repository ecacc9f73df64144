/*
 * Lets the user pick between two user types and returns the choice to the calling activity. Either
 * button sets RESULT_OK with the type's value stored as a long under "police_type" and closes the
 * screen. Leaving by Back sets no result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.alnonor.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alnonor.haikoupolice.R;
import com.gx.im.data.ImUserType;

public class PoliceTypeDialogActivity extends Activity {
    private Button type_police;
    private Button type_police_xie;
    private PoliceClick policeClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_type_dialog);
        policeClick=new PoliceClick();
        initView();
    }

    private void initView(){
        type_police= (Button) findViewById(R.id.type_police);
        type_police_xie= (Button) findViewById(R.id.type_police_xie);
        type_police.setOnClickListener(policeClick);
        type_police_xie.setOnClickListener(policeClick);
    }

    /**
     * One listener serves both buttons and dispatches on the view id; any other id is ignored.
     */
    class PoliceClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            int id=view.getId();
            switch (id){
                case  R.id.type_police:
                    result(ImUserType.POLICE);
                    break;
                case R.id.type_police_xie:
                    result(ImUserType.CIVILIAN_CLOTHES);
                    break;
            }
        }
    }

    private void result(ImUserType type){
        Bundle bundle=new Bundle();
        // The type is stored through getValue as a long, so the caller must read it with getLong
        // and the same key.
        bundle.putLong("police_type",type.getValue());
        Intent intent=new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }
}
