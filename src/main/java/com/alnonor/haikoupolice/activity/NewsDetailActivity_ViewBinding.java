/*
 * Binds the three extra views of NewsDetailActivity by id on top of the bindings made by the base
 * activity's binder, and clears them again on unbind.
 */
package com.alnonor.haikoupolice.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.alnonor.haikoupolice.R;

public class NewsDetailActivity_ViewBinding<T extends NewsDetailActivity> extends NewsBaseActivity_ViewBinding<T> {
  @UiThread
  public NewsDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Fails with an exception naming the field if the id is missing from the layout or the view is
    // of a different type.
    target.tv_news_attachedtitle = Utils.findRequiredViewAsType(source, R.id.tv_news_attachedtitle, "field 'tv_news_attachedtitle'", TextView.class);
    target.rg_news_attachedcategory = Utils.findRequiredViewAsType(source, R.id.rg_news_attachedcategory, "field 'rg_news_attachedcategory'", RadioGroup.class);
    target.rv_news_attachedlist = Utils.findRequiredViewAsType(source, R.id.rv_news_attachedlist, "field 'rv_news_attachedlist'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied first because the base unbind clears this.target, and the three fields
    // still have to be nulled afterwards.
    T target = this.target;

    super.unbind();

    target.tv_news_attachedtitle = null;
    target.rg_news_attachedcategory = null;
    target.rv_news_attachedlist = null;
  }
}
