package com.alnonor.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnonor.im.entity.Expression;
import com.alnonor.im.tool.Utils;

import java.util.List;

/**
 * One page of the expression grid: each cell shows an expression's image, and the item is the
 * Expression itself.
 */
public class ExpressionImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<Expression> expressions;

    public ExpressionImageAdapter(Context context, List<Expression> expressions) {
        this.context = context;
        this.expressions = expressions;
    }

    @Override
    public int getCount() {
        return expressions.size();
    }

    @Override
    public Object getItem(int position) {
        return expressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView instanceof ImageView) {
            iv = (ImageView) convertView;
        } else {
            iv = new ImageView(context);
            int size = Utils.dpToPx(context, 32);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        iv.setImageResource(expressions.get(position).getDrableId());
        return iv;
    }
}
