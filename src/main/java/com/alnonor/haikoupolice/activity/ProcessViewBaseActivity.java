/*
 * Lets subclasses show a row of process nodes above their content and mark progress on it. A
 * subclass first calls setProcessView to inflate the layout for process type 1 or 3 into
 * fl_container_processlayout and keep it in processView. It then calls refreshProcessView with the
 * same type and a status code to set each node's background image. Type 1 touches nodes
 * iv_process_1 to iv_process_4 and type 3 only nodes 1, 2 and 4; any other type does nothing in
 * either method.
 */
package com.alnonor.haikoupolice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;

public class ProcessViewBaseActivity extends SwipeBackActivity {
    @BindView(R.id.fl_container_processlayout)
    FrameLayout fl_container_processlayout;
    //事项申报：  待受理  受理  待定  现场勘验  告知性审查
    //预判：待受理  现场勘验   待定
    //90：未提交  91：审批通过   92：审批拒绝或审批通过不受理
    protected final int SUBMITTED = 90;
    protected final int PASSED = 91;
    protected final int REJECTED = 92;

    /**
     * Null until setProcessView runs with type 1 or 3; refreshProcessView dereferences it for
     * those types, so it must follow setProcessView with a matching type.
     */
    protected View processView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * @param processType 流程类型 1表示事项申报流程  3表示预判流程
     */
    protected void setProcessView(int processType) {
        // Inflating with a null parent drops the root layout's own size attributes, so full width
        // and content height are supplied when adding. A second call adds a second header, and
        // processView then points to the newer one.
        if (processType == 1) {
            processView = getLayoutInflater().inflate(R.layout.appoint_process_toplayout, null);
            LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            fl_container_processlayout.addView(processView, relLayoutParams);
        } else if (processType == 3) {
            processView = getLayoutInflater().inflate(R.layout.prejudication_process_toplayout, null);
            LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            fl_container_processlayout.addView(processView, relLayoutParams);
        }
    }

    /**
     * @param processType       流程类型 1表示事项申报流程  3表示预判流程
     * @param applyStatusResult 申请状态码
     */
    protected void refreshProcessView(int processType, int applyStatusResult) {
        // Only an AuditResultActivity whose result field equals "修改完善" takes this branch. Here
        // REJECTED gets the same last-node image as statuses 3 and 90 below rather than icon_fail,
        // and every other status leaves the icons unchanged.
        if (this instanceof AuditResultActivity && "修改完善".equals(((AuditResultActivity) this).result)) {
            if (processType == 1) {
                ImageView iv_process_1 = (ImageView) processView.findViewById(R.id.iv_process_1);
                ImageView iv_process_2 = (ImageView) processView.findViewById(R.id.iv_process_2);
                ImageView iv_process_3 = (ImageView) processView.findViewById(R.id.iv_process_3);
                ImageView iv_process_4 = (ImageView) processView.findViewById(R.id.iv_process_4);

                if (applyStatusResult == REJECTED) {//92审批拒绝或审批通过不受理 此环节是要求申请人修改完善
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_3.setBackgroundResource(R.drawable.icon_processnode_finish);

                    iv_process_4.setBackgroundResource(R.drawable.icon_point_whiteblue2);
                }
            } else if (processType == 3) {
                // Type 3 looks up no node 3, so only its first two nodes and the last one are set.
                ImageView iv_process_1 = (ImageView) processView.findViewById(R.id.iv_process_1);
                ImageView iv_process_2 = (ImageView) processView.findViewById(R.id.iv_process_2);
                ImageView iv_process_4 = (ImageView) processView.findViewById(R.id.iv_process_4);

                if (applyStatusResult == REJECTED) {//92审批拒绝或审批通过不受理 此环节是要求申请人修改完善
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);

                    iv_process_4.setBackgroundResource(R.drawable.icon_point_whiteblue2);
                }
            }
        } else {
            // Each status sets nodes up to the step it reaches and leaves later nodes as they
            // were. For example, type 1 with status 2 finishes nodes 1 and 2, marks node 3 current
            // and leaves node 4 alone. A status outside 1, 2, 3, 90, 91 and 92 changes no node.
            if (processType == 1) {
                ImageView iv_process_1 = (ImageView) processView.findViewById(R.id.iv_process_1);
                ImageView iv_process_2 = (ImageView) processView.findViewById(R.id.iv_process_2);
                ImageView iv_process_3 = (ImageView) processView.findViewById(R.id.iv_process_3);
                ImageView iv_process_4 = (ImageView) processView.findViewById(R.id.iv_process_4);

                // Images are only ever set, never reset, so a call with status 1 after one with 91
                // leaves nodes 3 and 4 showing what 91 set.
                if (applyStatusResult == 1) {//待受理
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_process_currentnode);
                } else if (applyStatusResult == 2) {//待定
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_3.setBackgroundResource(R.drawable.icon_process_currentnode);
                } else if (applyStatusResult == 3 || applyStatusResult == SUBMITTED) {//3现场勘验 90未提交 此环节为待定  填写申报信息
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_3.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_4.setBackgroundResource(R.drawable.icon_point_whiteblue2);
                } else if (applyStatusResult == PASSED) {//91审批通过 此环节是已通过
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_3.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_4.setBackgroundResource(R.drawable.icon_whitepoint_finish);
                } else if (applyStatusResult == REJECTED) {//92审批拒绝或审批通过不受理 此环节是失败
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_3.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_4.setBackgroundResource(R.drawable.icon_fail);
                }
            } else if (processType == 3) {
                // In type 3, status 3 has no branch and changes nothing, while status 90 shares
                // the branch of status 2.
                ImageView iv_process_1 = (ImageView) processView.findViewById(R.id.iv_process_1);
                ImageView iv_process_2 = (ImageView) processView.findViewById(R.id.iv_process_2);
                ImageView iv_process_4 = (ImageView) processView.findViewById(R.id.iv_process_4);

                if (applyStatusResult == 1) {//待受理
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_process_currentnode);
                } else if (applyStatusResult == 2 || applyStatusResult == SUBMITTED) {//2待定 90未提交 此环节为待定  填写预判信息
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_4.setBackgroundResource(R.drawable.icon_point_whiteblue2);
                } else if (applyStatusResult == PASSED) {//91审批通过 此环节是已通过
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_4.setBackgroundResource(R.drawable.icon_whitepoint_finish);
                } else if (applyStatusResult == REJECTED) {//92审批拒绝或审批通过不受理 此环节是失败
                    iv_process_1.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_2.setBackgroundResource(R.drawable.icon_processnode_finish);
                    iv_process_4.setBackgroundResource(R.drawable.icon_fail);
                }
            }
        }
    }


}
