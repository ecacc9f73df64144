/*
 * Binds ReportFragment's five view fields. The constructor looks up each id in source as a
 * required view of the given type and assigns it to target, and unbind sets those fields and the
 * stored target back to null. The quoted field names appear in the error Butterknife raises when a
 * required view is missing.
 */
package com.alnonor.haikoupolice.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ReportFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.ivTopActionback = Utils.findRequiredViewAsType(source, R.id.iv_top_actionback, "field 'ivTopActionback'", ImageView.class);
        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
        target.ivTopRight = Utils.findRequiredViewAsType(source, R.id.iv_top_right, "field 'ivTopRight'", ImageView.class);
        target.btIRead = Utils.findRequiredViewAsType(source, R.id.bt_i_read, "field 'btIRead'", Button.class);
        target.vcb_after_isshow = Utils.findRequiredViewAsType(source, R.id.cb_after_isshow, "field 'vcb_after_isshow'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivTopActionback = null;
        target.tvTopTitle = null;
        target.ivTopRight = null;
        target.btIRead = null;
        target.vcb_after_isshow = null;

        this.target = null;
    }
}
