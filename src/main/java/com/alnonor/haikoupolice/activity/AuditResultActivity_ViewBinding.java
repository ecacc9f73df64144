/*
 * Connects the activity's annotated fields to views in its inflated layout and routes btn_submit
 * clicks to the activity's onClick. The constructor first lets the superclass bind its own fields,
 * then finds each view by id; it fails with the quoted field description if a view is missing or
 * of the wrong type. unbind runs the superclass unbind, nulls every field set here and detaches
 * the click listener.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.view.CircleProgressBar;

public class AuditResultActivity_ViewBinding<T extends AuditResultActivity> extends ProcessViewBaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can remove the listener it attached.
   */
  private View viewBtnSubmit;

  @UiThread
  public AuditResultActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.iv_audit_result = Utils.findRequiredViewAsType(source, R.id.iv_audit_result, "field 'iv_audit_result'", ImageView.class);
    target.iv_audit_smallresult = Utils.findRequiredViewAsType(source, R.id.iv_audit_smallresult, "field 'iv_audit_smallresult'", ImageView.class);
    target.tv_audit_result = Utils.findRequiredViewAsType(source, R.id.tv_audit_result, "field 'tv_audit_result'", TextView.class);
    target.tv_reason_title = Utils.findRequiredViewAsType(source, R.id.tv_reason_title, "field 'tv_reason_title'", TextView.class);
    target.tv_audit_reason = Utils.findRequiredViewAsType(source, R.id.tv_audit_reason, "field 'tv_audit_reason'", TextView.class);
    target.tv_nextstep_instruction = Utils.findRequiredViewAsType(source, R.id.tv_nextstep_instruction, "field 'tv_nextstep_instruction'", TextView.class);
    target.cpb_submit_progress = Utils.findRequiredViewAsType(source, R.id.cpb_submit_progress, "field 'cpb_submit_progress'", CircleProgressBar.class);
    // Looked up as a plain View first, because the same view both fills the field and receives the
    // listener.
    View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    viewBtnSubmit = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvScheduleProgressDepart = Utils.findRequiredViewAsType(source, R.id.tv_schedule_progress_depart, "field 'tvScheduleProgressDepart'", TextView.class);
    target.tvScheduleProgressAudittime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_progress_audittime, "field 'tvScheduleProgressAudittime'", TextView.class);
    target.tvScheduleProgressTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_progress_time, "field 'tvScheduleProgressTime'", TextView.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind, so the clearing below does not depend on what the superclass
    // does with its own target reference.
    T target = (T) this.target;
    super.unbind();

    target.iv_audit_result = null;
    target.iv_audit_smallresult = null;
    target.tv_audit_result = null;
    target.tv_reason_title = null;
    target.tv_audit_reason = null;
    target.tv_nextstep_instruction = null;
    target.cpb_submit_progress = null;
    target.btn_submit = null;
    target.tvScheduleProgressDepart = null;
    target.tvScheduleProgressAudittime = null;
    target.tvScheduleProgressTime = null;

    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
