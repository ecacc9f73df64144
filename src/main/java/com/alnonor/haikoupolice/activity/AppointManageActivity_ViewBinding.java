/*
 * Connects AppointManageActivity's three view fields to views in a layout and releases them again.
 * The constructor finds each view by id under source, checks that it is present and of the right
 * type, and assigns it to the target. unbind sets the fields and the stored target to null.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class AppointManageActivity_ViewBinding<T extends AppointManageActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AppointManageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rvAppoint = Utils.findRequiredViewAsType(source, R.id.rv_appoint, "field 'rvAppoint'", RecyclerView.class);
        target.svAppoint = Utils.findRequiredViewAsType(source, R.id.sv_appoint, "field 'svAppoint'", ScrollView.class);
        target.tvAppoint = Utils.findRequiredViewAsType(source, R.id.tv_appoint, "field 'tvAppoint'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvAppoint = null;
        target.svAppoint = null;
        target.tvAppoint = null;

        this.target = null;
    }
}
