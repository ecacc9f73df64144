/*
 * Transparent SurfaceView kept above other views for overlay drawing of rectangles, points or a
 * bitmap. Each draw method locks the holder's canvas, draws with the one shared Paint (a 5 px red
 * stroke by default) and posts the frame. clearDraw, drawRectx and drawRects wipe the surface with
 * CLEAR mode before drawing. lockCanvas gives null while no surface exists and the callbacks here
 * keep no state, so callers must draw only after the surface has been created.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Vector;

/**
 * 定制的，可以在上面画框、点和图，框为红色，点为蓝色，边框等粗细
 */
public class FrameDraw extends SurfaceView implements SurfaceHolder.Callback{
    protected SurfaceHolder mySurfaceHolder;
    private int mWidth;
    private int mHeight;
    /**
     * Shared by every draw method; drawPoints switches its color and restores red afterwards.
     */
    private Paint p;
    public FrameDraw(Context context,AttributeSet attrs){
        super(context, attrs);
        // 获取SurfaceView的holder
        mySurfaceHolder=this.getHolder();
        //为mySurfaceHolder添加callback监听
        mySurfaceHolder.addCallback(this);
        //将mySurfaceHolder的格式设为透明
        mySurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        //设置surfaceview不置于底层
        setZOrderOnTop(true);
        this.p=new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
    }
    /**
     * The surface callbacks are registered in the constructor but hold no state.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * CLEAR mode is what erases the pixels; drawing a transparent color with normal blending would
     * change nothing.
     */
    public void clearDraw(){
        //获取当前要画图的canvas对象
        Canvas canvas=mySurfaceHolder.lockCanvas();
        //清空canvas内容
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //解锁显示
        mySurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Shows exactly one rectangle, in view coordinates, on a wiped surface.
     */
    public void drawRectx(Rect rect){
        //获取canvas
        Canvas canvas=mySurfaceHolder.lockCanvas();
        //设置canvas背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mySurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        p.clearShadowLayer();
        canvas.drawRect(rect,p);
        //解锁画布并提交绘制内容
        mySurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Same as drawRectx for many rectangles; an empty Vector leaves the surface wiped.
     */
    public void drawRects(Vector<Rect> rect){
        //获取canvas
        Canvas canvas=mySurfaceHolder.lockCanvas();
        //设置canvas背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mySurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        p.clearShadowLayer();
        for(int i=0;i<rect.size();i++){
            canvas.drawRect(rect.get(i),p);
        }
        //解锁画布并提交绘制内容
        mySurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * drawColor here uses the default blending mode, so the fully transparent color leaves
     * existing pixels as they are. Each point is drawn blue at the 5 px stroke width, then the
     * paint returns to red so later rectangle calls keep their color.
     */
    public void drawPoints(Vector<Point> points){
        //获取canvas
        Canvas canvas=mySurfaceHolder.lockCanvas();
        //设置canvas背景
        canvas.drawColor(Color.TRANSPARENT);
        mySurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        p.clearShadowLayer();
        p.setColor(Color.BLUE);
        for(int i=0;i<points.size();i++){
            //android.graphics.Point为点的坐标对象，包括其x和y的坐标数据
            canvas.drawPoint(points.get(i).x, points.get(i).y, p);
        }
        p.setColor(Color.RED);
        //解锁画布并提交绘制内容
        mySurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Draws the bitmap at its own size from the top-left corner; the background call blends the
     * same way as in drawPoints.
     */
    public void drawBitmap(Bitmap bitmap){
        //获取canvas
        Canvas canvas=mySurfaceHolder.lockCanvas();
        //设置canvas背景
        canvas.drawColor(Color.TRANSPARENT);
        mySurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        p.clearShadowLayer();
        canvas.drawBitmap(bitmap, 0, 0, p);
        //解锁画布并提交绘制内容
        mySurfaceHolder.unlockCanvasAndPost(canvas);
    }


}
