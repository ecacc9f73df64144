/*
 * Draws five stars side by side in square cells and fills them from starMark, which ranges from 0
 * to 5 in half steps when set by touch. Touch down, move and up all recompute the mark from the x
 * position and notify OnStarChangeListener only when it changes; setStarMark clamps any value and
 * always notifies.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：点击或滑动选择星级，以半颗星为单位
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float starMark = 0f;
    private OnStarChangeListener onStarChangeListener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        onStarChangeListener = listener;
    }

    public void setStarMark(float mark) {
        starMark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    /**
     * Side of one square star cell: the smaller of a fifth of the inner width and the inner
     * height. Example: 300 px wide, 40 px high, no padding gives min(60, 40) = 40, so the stars
     * use 200 px and the rest stays empty.
     */
    private float starSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24 dp per star; resolveSize keeps this unless the parent's spec forces or
        // limits another size.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int w = resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            buildStar(left, top, size);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(starPath, paint);
            // Fill fraction of star i: with starMark 2.5, stars 0 and 1 get 1, star 2 gets 0.5 and
            // star 3 gets -0.5, which is skipped.
            float fill = Math.min(1f, starMark - i);
            if (fill > 0) {
                // 只画出星的已选部分（半颗星时画左半边）
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2, cy = top + size / 2;
        float outer = size / 2 * 0.95f, inner = outer * 0.4f;
        // Ten points alternate outer and inner radius every 36 degrees, starting at -90 degrees so
        // the first outer point is straight up.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float size = starSize();
        if (size <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 向上取到半颗星，最少半颗星
                float x = event.getX() - getPaddingLeft();
                // Example with 40 px cells: x = 50 gives 50 / 40 * 2 = 2.5, ceil 3, mark 1.5; x at
                // or left of the first star gives 0 and is raised to 0.5; x past the last star is
                // capped at 5.
                float mark = (float) Math.ceil(x / size * 2) / 2f;
                mark = Math.max(0.5f, Math.min(STAR_COUNT, mark));
                if (mark != starMark) {
                    starMark = mark;
                    invalidate();
                    if (onStarChangeListener != null) {
                        onStarChangeListener.onStarChange(starMark);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // performClick on release runs any click listener and its accessibility event,
                    // since this method consumes the whole gesture.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
