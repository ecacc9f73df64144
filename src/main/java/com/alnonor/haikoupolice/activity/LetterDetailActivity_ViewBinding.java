/*
 * Connects LetterDetailActivity's annotated fields to its views and resources. The constructor
 * looks up each required view by id, casts it and assigns it, sends the submit button's clicks
 * through a debouncing listener to target.onClick, and loads the email_category string array.
 * unbind reverses this: it nulls each view field, detaches the click listener and clears target,
 * so calling it a second time throws.
 */
package com.alnonor.haikoupolice.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.view.StarBar;

public class LetterDetailActivity_ViewBinding<T extends LetterDetailActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View btnSubmitView;

  @UiThread
  public LetterDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing from the layout or the
    // view has another type, and quotes the field description in its message.
    target.tv_letter_title = Utils.findRequiredViewAsType(source, R.id.tv_letter_title, "field 'tv_letter_title'", TextView.class);
    target.tv_letter_time = Utils.findRequiredViewAsType(source, R.id.tv_letter_time, "field 'tv_letter_time'", TextView.class);
    target.tv_letter_category = Utils.findRequiredViewAsType(source, R.id.tv_letter_category, "field 'tv_letter_category'", TextView.class);
    target.tv_letter_contents = Utils.findRequiredViewAsType(source, R.id.tv_letter_contents, "field 'tv_letter_contents'", TextView.class);
    target.letter_reply_contents = Utils.findRequiredViewAsType(source, R.id.letter_reply_contents, "field 'letter_reply_contents'", TextView.class);
    target.tv_pingjia_reason = Utils.findRequiredViewAsType(source, R.id.tv_pingjia_reason, "field 'tv_pingjia_reason'", TextView.class);
    target.starBar = Utils.findRequiredViewAsType(source, R.id.starBar, "field 'starBar'", StarBar.class);
    // The submit button is looked up as a plain View first because it serves both the field and
    // the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener suppresses rapid repeated taps before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_letter_replytitle = Utils.findRequiredViewAsType(source, R.id.tv_letter_replytitle, "field 'tv_letter_replytitle'", TextView.class);
    target.ll_container_reply = Utils.findRequiredViewAsType(source, R.id.ll_container_reply, "field 'll_container_reply'", LinearLayout.class);
    target.tv_star_num = Utils.findRequiredViewAsType(source, R.id.tv_star_num, "field 'tv_star_num'", TextView.class);

    Resources res = source.getResources();
    // The string array is loaded from resources rather than from the layout, and unbind leaves
    // this field set.
    target.categoryArr = res.getStringArray(R.array.email_category);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_letter_title = null;
    target.tv_letter_time = null;
    target.tv_letter_category = null;
    target.tv_letter_contents = null;
    target.letter_reply_contents = null;
    target.tv_pingjia_reason = null;
    target.starBar = null;
    target.btn_submit = null;
    target.tv_letter_replytitle = null;
    target.ll_container_reply = null;
    target.tv_star_num = null;

    // Detaching the listener drops the button's reference back to the activity.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
