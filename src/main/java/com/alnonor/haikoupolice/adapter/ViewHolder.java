/*
 * Caches the views of one inflated list row and offers chainable setters for them. ViewHolder.get
 * either inflates a new row, whose tag then points back to its holder, or recovers the holder from
 * a recycled row's tag and updates its position; getView finds child views by id once and keeps
 * them in a SparseArray, and each setter goes through it.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用列表项的ViewHolder：缓存条目里查找过的控件，set方法可链式调用
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        // Inflated with the parent for layout parameters but not attached, as an adapter row must
        // be returned unattached.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时新建条目，否则复用其上的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled row must come from this class with the same layoutId; otherwise the tag cast
        // fails or the old layout is reused.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * The cast is unchecked, so asking for the wrong type surfaces as ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public ViewHolder setTextView(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * @param colorId 文字颜色的资源id
     */
    public ViewHolder setTextViewAndColor(int viewId, String text, int colorId) {
        TextView view = getView(viewId);
        view.setText(text);
        view.setTextColor(mContext.getResources().getColor(colorId));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setCheckBox(int viewId, String text) {
        CheckBox view = getView(viewId);
        view.setText(text);
        return this;
    }
}
