/*
 * Supplies a list-backed BaseAdapter in which every row uses one layout; getView fetches or
 * inflates the row through ViewHolder.get and hands it with the item to the subclass's convertView
 * before returning the row view.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每个条目用同一个布局，子类在convertView中绑定数据
 */
public abstract class UniversalAdapter extends BaseAdapter {
    protected Context context;
    private List mDatas;
    private int mLayoutId;

    public UniversalAdapter(Context context, List datas, int layoutId) {
        this.context = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, mLayoutId, position);
        convertView(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 把一个数据项绑定到条目上
     */
    public abstract void convertView(ViewHolder holder, Object item);
}
