/*
 * Shows the alarm tip page: initView sets the title and the right icon and wires the read button
 * and the checkbox. The read button clears ZApp's in-memory isShowReportTip and clicks the host
 * activity's ivCall view, which is looked up in onActivityCreated. Checking the box writes
 * isShowReportTip = false to ZApp's shared preferences.
 */
package com.alnonor.haikoupolice.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;

public class ReportFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {


    /**
     * Filled by ReportFragment_ViewBinding; initView reads these fields right after
     * super.initView.
     */
    @BindView(R.id.iv_top_actionback)
    ImageView ivTopActionback;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.iv_top_right)
    ImageView ivTopRight;
    @BindView(R.id.bt_i_read)
    Button btIRead;
    @BindView(R.id.cb_after_isshow)
    CheckBox vcb_after_isshow;


    private ImageView iv_cll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View reportView = inflater.inflate(R.layout.fragment_report, container, false);
        initView(reportView);
        return reportView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initDatas();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        tvTopTitle.setText("一键报警");
        ivTopRight.setVisibility(View.VISIBLE);
        btIRead.setOnClickListener(this);
        vcb_after_isshow.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the activity's layout rather than this fragment's, so it is only available
        // once onActivityCreated has run.
        iv_cll = (ImageView) getActivity().findViewById(R.id.ivCall);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_i_read:
                ZApp.getInstance().isShowReportTip = false;
                iv_cll.performClick();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only a check persists anything; unchecking leaves the stored false in place. commit
            // writes synchronously.
            ZApp.getInstance().mSp.edit().putBoolean("isShowReportTip", false).commit();
        }
    }
}
