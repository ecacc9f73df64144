/*
 * Binds the six annotated view fields of RentalRoom2Activity_YUAN from a layout root and clears
 * them again, as ButterKnife view bindings do. The constructor looks up each id under source and
 * casts the view to the field's type, and unbind nulls the same fields and the stored target.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class RentalRoom2Activity_YUAN_ViewBinding<T extends RentalRoom2Activity_YUAN> implements Unbinder {
    protected T target;

    @UiThread
    public RentalRoom2Activity_YUAN_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has a different view type; the
        // quoted text names the field in that error.
        target.ivCzwInfo = Utils.findRequiredViewAsType(source, R.id.iv_czw_info, "field 'ivCzwInfo'", ImageView.class);
        target.ivCzwProperty = Utils.findRequiredViewAsType(source, R.id.iv_czw_property, "field 'ivCzwProperty'", ImageView.class);
        target.ivCzwPeople = Utils.findRequiredViewAsType(source, R.id.iv_czw_people, "field 'ivCzwPeople'", ImageView.class);
        target.ivCzwSee = Utils.findRequiredViewAsType(source, R.id.iv_czw_see, "field 'ivCzwSee'", ImageView.class);
        target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", Button.class);
        target.ll123 = Utils.findRequiredViewAsType(source, R.id.ll_123, "field 'll123'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivCzwInfo = null;
        target.ivCzwProperty = null;
        target.ivCzwPeople = null;
        target.ivCzwSee = null;
        target.btConfirm = null;
        target.ll123 = null;

        // Clearing target makes any later unbind call fail fast.
        this.target = null;
    }
}
