/*
 * Draws a LinearLayout whose children show normally and, while the circle mask is on, dims
 * everything outside a centred circle with a faint grey. setIsCircleOpen sets the flag and asks
 * for a redraw. dispatchDraw then paints the children first and the mask on top. The radius is
 * worked out on the first masked draw and kept, and getRadius reports it.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MapCircleDefine extends LinearLayout {
	private static final String TAG = "MapCircleDefine";
	private Paint mBitPaint;
	private Bitmap BmpDST, BmpSRC;
	private boolean isCircleOpen;
	private int radius = 0;

	public MapCircleDefine(Context context) {
		this(context, null);

	}

	public MapCircleDefine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public MapCircleDefine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ViewGroups skip their own onDraw by default; clearing this flag lets the view draw
		// itself.
		setWillNotDraw(false);
		mBitPaint = new Paint();
		// Alpha 0x22 over dark grey, so the mask dims what lies beneath instead of hiding it.
		mBitPaint.setColor(Color.parseColor("#22333333"));
		mBitPaint.setAntiAlias(true);
		mBitPaint.setStyle(Paint.Style.FILL);
		mBitPaint.setStrokeWidth(1);
	}

	/**
	 * 
	 * 设置是否显示圆形遮罩
	 * 
	 * @param isCircleOpen
	 */
	public void setIsCircleOpen(boolean isCircleOpen) {
		this.isCircleOpen = isCircleOpen;
		postInvalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Every action returns false, so no touch is ever taken from the children, even under the
		// mask.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 不拦截，交给子View处理
				return false;
			case MotionEvent.ACTION_MOVE:
				return false;
			case MotionEvent.ACTION_UP:

				return false;
		}

		return false;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so that the mask painted afterwards lies over them.
		super.dispatchDraw(canvas);

		if (isCircleOpen) {
			Rect r = new Rect(0, 0, getWidth(), getHeight());// 大矩形
			Region regionFull = new Region(r);
			// The radius is set once, to the smaller of a third of the width and a third of the
			// height in integer pixels. A 900 by 1200 view gives 300; later size changes keep that
			// value.
			if (radius <= 0) {
				radius = getWidth() / 3;
				if (radius > getHeight() / 3) {
					radius = getHeight() / 3;
				}

			}
			// 大圆
			Path pathCircle = new Path();

			pathCircle.addCircle(getWidth() / 2, getHeight() / 2, radius,
					Path.Direction.CCW);
			Region regionCircle = new Region();
			regionCircle.setPath(pathCircle,
					new Region(0, 0, getWidth(), getHeight()));

			// 圆外的区域
			regionCircle.op(regionFull, Region.Op.REVERSE_DIFFERENCE);

			drawRegion(canvas, regionCircle, mBitPaint);

		}
	}

	/**
	 * Fills a region by walking the rectangles that make it up and filling each one with the
	 * paint.
	 */
	private void drawRegion(Canvas canvas, Region rgn, Paint paint) {
		RegionIterator iter = new RegionIterator(rgn);
		Rect r = new Rect();
		while (iter.next(r)) {
			canvas.drawRect(r, paint);
		}
	}
	/**
	 * Stays 0 until the first draw with the mask on has computed it.
	 */
	public int getRadius(){
		return radius;
	}
}
