/*
 * Horizontal strip that auto-scrolls its contents in a loop. setTextData or setImageData builds
 * child views inside the single LinearLayout llData, repeating the supplied list so there is more
 * to scroll than one screen. It then records the scroll limit in maxScrollWidth, sets isScroll and
 * starts the handler loop. Each handler message moves the strip one pixel, or jumps back to the
 * start once getScrollX reaches maxScrollWidth, and reposts itself while isScroll is true.
 * Attaching to a window restarts that loop, detaching drops every pending message, and item clicks
 * report the index in the original list.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 无尽滑动控件,实现方式一
 *
 */
public class EndlessHorizontalScrollView extends HorizontalScrollView {

    private static final int MESSAGE_SCROLL = 10010;

    private int itemWidth;
    /**
     * Delay in milliseconds between one-pixel steps, so at 20 ms the strip moves about 50 pixels
     * per second; it is also the wait before the first step.
     */
    private static int offset = 20;

    private List<TextView> listTv;// 文本列表用来控制OnClick事件
    private LinearLayout llData;

    /**
     * Grown by setTextData from each title's length and set outright by setImageData; the handler
     * compares getScrollX against it.
     */
    private int maxScrollWidth;// 需要滚动的最大横向距离
    private int pageSize;// 页面显示行数
    /**
     * Length of the list before it is repeated; click positions are reduced modulo this value.
     */
    private int size;// 列表大小
    /**
     * Gates rescheduling: once false, the step already queued still runs but posts no further
     * message.
     */
    public boolean isScroll;// 是否滚动

    private OnItemClickListener onItemClickListener;

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the view,
     * normally the UI thread, where scrollTo and smoothScrollBy may be called.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SCROLL:
                    // Stays 0 after a jump back, so the first step from position 0 is posted
                    // without waiting.
                    int delay = 0;
                    // 达到最大宽度，重置为0
                    if (getScrollX() >= maxScrollWidth) {
                        scrollTo(0, 0);
                    } else {
                        // One pixel per step; the pace comes from offset, not from the step size.
                        smoothScrollBy(1, 0);
                        delay = offset;
                    }

                    if (isScroll) {
                        // Reposting through a Runnable keeps a single chain alive, and
                        // removeCallbacksAndMessages(null) cancels both the Runnable and any
                        // queued message.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendEmptyMessage(MESSAGE_SCROLL);
                            }
                        }, delay);
                    }

                    break;
            }
        }
    };

    public EndlessHorizontalScrollView(Context context) {
        this(context, null);
    }

    public EndlessHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessHorizontalScrollView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * A HorizontalScrollView holds one child, so every item view goes into llData, never into this
     * view directly.
     */
    private void init() {
        listTv = new ArrayList<>();

        llData = new LinearLayout(getContext());
        llData.setOrientation(LinearLayout.HORIZONTAL);
        llData.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView(llData);
    }

    /**
     * Stores the listener and binds it to each TextView already built. Before setTextData has
     * filled listTv, the loop body does not run and only the field is set; setTextData calls this
     * again afterwards. The reported index is i % size, so with 5 titles the view at position 12
     * reports 2, and its text is read from listTv at that index, which holds the same title.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        for (int i = 0; i < listTv.size(); i++) {
            final Integer finalI = i % size;
            listTv.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(finalI, listTv.get(finalI).getText().toString());
                }
            });
        }
    }

    /**
     * @param textLsit           字符列表
     * @param pageSize           规定显示页数相当于列表数目
     * @param onItemClickListener 点击事件
     */
    public void setTextData(final List<String> textLsit, final int pageSize, final OnItemClickListener onItemClickListener) {
        // Work is deferred with post so it runs from the view's message queue, typically after
        // layout, when getMeasuredWidth is known; pageSize must be above zero because it divides
        // the width.
        post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = getMeasuredWidth();
                EndlessHorizontalScrollView.this.pageSize = pageSize;

                // The measured width split into pageSize parts, e.g. 1080 / 4 = 270; the text
                // items below are sized by their content instead.
                int itemHeight = measuredWidth / pageSize;
                itemWidth = itemHeight;

                size = textLsit.size();
                // 把List集合内容复制三次，造成无限循环的样子
                textLsit.addAll(textLsit);
                textLsit.addAll(textLsit);
                textLsit.addAll(textLsit);

                // 设定布局大小
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // One LayoutParams object, with a 120 px right margin as the gap between titles,
                // is shared by every TextView.
                layoutParams.setMargins(0,0,120,0);
                for (int i = 0; i < textLsit.size(); i++) {
                    // 这里是textView的动态创建
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColorStateList(
                            R.color.tv_text_red_blue));
                    textView.setText(textLsit.get(i));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // 关联View与LayoutParams
                    llData.addView(textView, layoutParams);
                    // 与textView关联对象进行添加供OnClick使用
                    listTv.add(textView);

                    // Accumulated, not reset: each entry adds its character count times the value
                    // returned by DisplayUtil.dip2px(getContext(), 16), so if that value is 32 a
                    // 4-character title adds 128.
                    maxScrollWidth += textLsit.get(i).length()* DisplayUtil.dip2px(getContext(), 16) ;
                }

                // Setting isScroll here also lets onAttachedToWindow restart the loop after the
                // view is detached and reattached.
                isScroll = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MESSAGE_SCROLL);
                    }
                }, offset);


                // 再次调用setOnItemClickListener，确保新添加的条目也能响应点击
                setOnItemClickListener(onItemClickListener);
            }
        });
    }

    /**
     * Builds the image strip. itemWidth is the measured width divided by pageSize, maxScrollWidth
     * is one full copy of the list, and the list is doubled once so an identical copy follows.
     * With a width of 1080, pageSize 3 and 4 entries, itemWidth is 360, maxScrollWidth is 1440 and
     * 8 views are added, so at 1440 the second copy starts where the first sat at 0. The image
     * views get only a size and a scale type.
     */
    public void setImageData(final List<String> imageArray, final int pageSize) {
        post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = getMeasuredWidth();
                EndlessHorizontalScrollView.this.pageSize = pageSize;

                int itemHeigh = measuredWidth / pageSize;
                itemWidth = itemHeigh;
                maxScrollWidth = imageArray.size() * itemWidth;

                imageArray.addAll(imageArray);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                for (int i = 0; i < imageArray.size(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    String s = imageArray.get(i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    llData.addView(imageView,layoutParams);
                }

                isScroll = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MESSAGE_SCROLL);
                    }
                }, offset);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a loop that a setter has started and that has distance to cover; clearing
        // first keeps a second chain from running beside an old one, which would double the speed.
        if (isScroll && maxScrollWidth > 0) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MESSAGE_SCROLL, offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending step so no scroll work runs while off screen; isScroll stays true,
        // so reattaching resumes.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * id is the tapped position modulo the original list size.
     */
    public interface OnItemClickListener {
        /***
         * @param id      当前点击元素在原列表中的位置
         * @param content 当前点击元素内容
         */
        void onItemClick(int id, String content);

    }
}
