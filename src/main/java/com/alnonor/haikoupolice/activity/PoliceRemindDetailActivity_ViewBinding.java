/*
 * Binds the three views this activity declares, after the base binding has bound those of
 * NewsBaseActivity, and clears them on unbind. Each lookup is required, so a layout lacking one of
 * these IDs, or holding a different view type there, makes construction throw.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class PoliceRemindDetailActivity_ViewBinding<T extends PoliceRemindDetailActivity> extends NewsBaseActivity_ViewBinding<T> {
    @UiThread
    public PoliceRemindDetailActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.tv_news_attachedtitle = Utils.findRequiredViewAsType(source, R.id.tv_news_attachedtitle, "field 'tv_news_attachedtitle'", TextView.class);
        target.rg_news_attachedcategory = Utils.findRequiredViewAsType(source, R.id.rg_news_attachedcategory, "field 'rg_news_attachedcategory'", RadioGroup.class);
        target.rv_news_attachedlist = Utils.findRequiredViewAsType(source, R.id.rv_news_attachedlist, "field 'rv_news_attachedlist'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so the three fields can still be cleared after
        // super.unbind() has run.
        T target = this.target;

        super.unbind();
        target.tv_news_attachedtitle = null;
        target.rg_news_attachedcategory = null;
        target.rv_news_attachedlist = null;
    }
}
