/*
 * Layout that draws four corner brackets around a touch point as a viewfinder frame and hides them
 * about 1.5 s after the finger lifts. ACTION_DOWN records the point and time and sets isVisble,
 * and onDraw draws the corners only while isVisble is true. ACTION_UP hands a task to a
 * single-thread executor that queues a 1500 ms delayed check on the view. That check hides the
 * frame only if at least 1500 ms have passed since the latest ACTION_DOWN, so a newer tap keeps it
 * on screen.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.MyLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 点击屏幕出现取景框的四个角，充当扫描框
 */

public class MyRelativeLayoutForCamera extends RelativeLayout{
    private Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scanning_window);
    private int width = defaultBitmap.getWidth();
    private  int height = defaultBitmap.getHeight();
    /**
     * Centre of the frame in view coordinates, from the latest ACTION_DOWN.
     */
    private  int xLocation = 0;
    private  int yLocation = 0;
    /**
     * Read by onDraw; set on touch down and cleared by the delayed check.
     */
    private  boolean isVisble = false;
    private boolean isStop = false;

    /**
     * Used only to queue the hide check; postDelayed puts the check on the view's UI message
     * queue, so invalidate runs on the UI thread.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final int mDefaultBorderColor = getResources().getColor(R.color.viewfinder_laser);
    protected Paint mBorderPaint;
    /**
     * Length in pixels of each arm of a corner bracket.
     */
    private final int mBorderLineLength = 30;
    /**
     * Time of the latest ACTION_DOWN, which the delayed check compares against.
     */
    private long start = 0;
    private long end = 0;

    public MyRelativeLayoutForCamera(Context context) {
        super(context);
    }

    public MyRelativeLayoutForCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayoutForCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制边框
        mBorderPaint = new Paint();
        mBorderPaint.setColor(mDefaultBorderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(6);

        if (isVisble) {
            drawViewFinderBorder(canvas);
        }

    }

    public void drawViewFinderBorder(Canvas canvas) {

        // Half-size of the frame, so it spans 300 x 300 px centred on the touch; these locals
        // shadow the fields of the same names.
        int width = 150;
        int height = 150;
        // Each corner is two 30 px lines drawn 1 px outside the frame: a tap at (400, 500) puts
        // the top-left corner at (249, 349) with arms to (249, 379) and (279, 349).
        Rect frame = new Rect(xLocation - width, yLocation - height, xLocation + width, yLocation + height);
        // Top-left corner
        canvas.drawLine(frame.left - 1, frame.top - 1, frame.left - 1, frame.top - 1 + mBorderLineLength, mBorderPaint);
        canvas.drawLine(frame.left - 1, frame.top - 1, frame.left - 1 + mBorderLineLength, frame.top - 1, mBorderPaint);

        // Bottom-left corner
        canvas.drawLine(frame.left - 1, frame.bottom + 1, frame.left - 1, frame.bottom + 1 - mBorderLineLength, mBorderPaint);
        canvas.drawLine(frame.left - 1, frame.bottom + 1, frame.left - 1 + mBorderLineLength, frame.bottom + 1, mBorderPaint);

        // Top-right corner
        canvas.drawLine(frame.right + 1, frame.top - 1, frame.right + 1, frame.top - 1 + mBorderLineLength, mBorderPaint);
        canvas.drawLine(frame.right + 1, frame.top - 1, frame.right + 1 - mBorderLineLength, frame.top - 1, mBorderPaint);

        // Bottom-right corner
        canvas.drawLine(frame.right + 1, frame.bottom + 1, frame.right + 1, frame.bottom + 1 - mBorderLineLength, mBorderPaint);
        canvas.drawLine(frame.right + 1, frame.bottom + 1, frame.right + 1 - mBorderLineLength,  frame.bottom + 1, mBorderPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //点击并绘制边框
                start = System.currentTimeMillis();
                // Position and start time are stored before isVisble and invalidate, so the redraw
                // uses the new point.
                xLocation = (int) event.getX();
                yLocation = (int) event.getY();
                isVisble = true;
                invalidate();
                MyLog.e("down");
                break;
            // Example: down at 0 ms and up at 200 ms, the check runs near 1700 ms, sees 1700
            // elapsed and hides the frame; a new down at 1000 ms makes that same check see only
            // 700 and leave the frame shown.
            case MotionEvent.ACTION_UP:
                // 1.5秒后隐藏边框
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                end = System.currentTimeMillis();
                                // Compares with the latest tap's start time, not with the tap that
                                // scheduled this check.
                                if (end - start >= 1500) {
                                    isVisble = false;
                                    invalidate();
                                }
                            }
                        },1500);

                    }
                });

                MyLog.e("up");
                break;
        }

        // The result is whatever RelativeLayout's own touch handling returns for the event.
        return super.onTouchEvent(event);
    }

}
