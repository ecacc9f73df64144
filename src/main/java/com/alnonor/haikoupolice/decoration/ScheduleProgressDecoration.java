/*
 * getItemOffsets reserves an 8 dp gap after each item along the list direction. onDraw runs before
 * the item views are drawn, so its lines sit behind them, and it joins the node centres of each
 * pair of adjacent attached children. center maps a node's centre into RecyclerView coordinates by
 * walking up its parents, so the node may sit at any depth in the item layout.
 */
package com.alnonor.haikoupolice.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnonor.haikoupolice.R;

/**
 * 进度时间轴：条目之间留出间隔，并用一条线把相邻条目的进度节点（iv_schedule_progress）连起来
 */
public class ScheduleProgressDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    private final int mSpace;

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     */
    public ScheduleProgressDecoration(Context context, int orientation) {
        mOrientation = orientation;
        float density = context.getResources().getDisplayMetrics().density;
        // 8 dp in pixels, truncated; density 3 gives 24.
        mSpace = (int) (8 * density);
        mPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        mPaint.setStrokeWidth(2 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The gap goes under every item, the last one included.
            outRect.set(0, 0, 0, mSpace);
        } else {
            outRect.set(0, 0, mSpace, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Only attached children are visited, so n children give n-1 segments.
        for (int i = 0; i < count - 1; i++) {
            View node = parent.getChildAt(i).findViewById(R.id.iv_schedule_progress);
            View next = parent.getChildAt(i + 1).findViewById(R.id.iv_schedule_progress);
            // A pair missing a node is skipped, and the other segments still draw.
            if (node == null || next == null) {
                continue;
            }
            float[] from = center(parent, node);
            float[] to = center(parent, next);
            c.drawLine(from[0], from[1], to[0], to[1], mPaint);
        }
    }

    /** 节点中心在RecyclerView中的坐标 */
    private float[] center(RecyclerView parent, View node) {
        float x = node.getWidth() / 2f;
        float y = node.getHeight() / 2f;
        View v = node;
        // Adds each level's offset and translation so animated items stay joined; stops at the
        // list or at a null parent.
        while (v != parent && v != null) {
            x += v.getLeft() + v.getTranslationX();
            y += v.getTop() + v.getTranslationY();
            v = (View) v.getParent();
        }
        return new float[]{x, y};
    }
}
