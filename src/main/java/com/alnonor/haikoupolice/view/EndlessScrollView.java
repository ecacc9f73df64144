/*
 * Vertical list of news rows that advances one row at a time in a loop. setData inflates a row for
 * each entry of a list repeated many times, sizes each row to the view height divided by pageSize,
 * and computes maxScrollHeight as the furthest scroll the content allows. A Handler then scrolls
 * down one row height every offset milliseconds, jumps to the top once getScrollY reaches that
 * limit, and reposts itself while isScroll holds. Window attach and detach restart and cancel this
 * chain, and taps on a row title report its position in the original list.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.NewDetailBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 无尽垂直滚动控件
 */
public class EndlessScrollView extends ScrollView {

    private static final int MESSAGE_SCROLL = 10010;
    /**
     * Pause in milliseconds between one-row steps, and the wait before the first step.
     */
    private static int offset = 3000;

    /**
     * Row height in pixels, which is also the distance of each scroll step.
     */
    private int itemHeight;

    private List<TextView> listTv = new ArrayList<>();// 文本列表用来控制OnClick事件
    private LinearLayout llData;

    private int maxScrollHeight;// 需要滚动的最大纵向距离
    private int pageSize;// 页面显示条数
    private int size;// 列表大小
    public boolean isScroll;// 是否滚动

    private OnItemClickListener onItemClickListener;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SCROLL:
                    // Left at 0 after the jump to the top, so the next row step follows at once
                    // instead of after a full pause.
                    int delay = 0;
                    // 达到最大高度，重置为0
                    if (getScrollY() >= maxScrollHeight) {
                        scrollTo(0, 0);
                    } else {

                        // Rows are exactly itemHeight tall, so from an aligned start each step
                        // brings the next row to the top edge.
                        smoothScrollBy(0, itemHeight);
                        delay = offset;
                    }

                    if (isScroll) {
                        // this is the Handler here, so the Runnable is queued on the same looper
                        // as the messages and is cancelled by removeCallbacksAndMessages(null).
                        this.postDelayed(new Runnable() {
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


    public EndlessScrollView(Context context) {
        this(context, null);
    }

    public EndlessScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * A ScrollView takes one direct child, so every row is added to llData.
     */
    private void init() {
        listTv = new ArrayList<>();

        llData = new LinearLayout(getContext());
        llData.setOrientation(LinearLayout.VERTICAL);
        llData.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView(llData);
    }

    /**
     * Binds the listener to every title TextView built so far; before setData fills listTv this
     * only stores it. The index is i % size: with 5 entries the row at position 23 reports 3, and
     * the content is read back from the title at that original position.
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
     * pageSize must be above zero since it divides the measured height. The body runs inside post,
     * from the view's message queue, when the measured height is normally set, and the passed list
     * is modified in place.
     */
    public void setData(final List<NewDetailBean> data, final int pageSize, final OnItemClickListener onItemClickListener) throws NullPointerException {

        post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = getMeasuredHeight();
                EndlessScrollView.this.pageSize = pageSize;

                // e.g. 800 / 4 = 200 px per row, so four rows fill the view.
                int itemHeight = measuredHeight / pageSize;

                EndlessScrollView.this.itemHeight = itemHeight;

                size = data.size();
                // 把List集合内容复制四次，造成无限循环的样子
                data.addAll(data);
                data.addAll(data);
                data.addAll(data);
                // The limit computed next is clamped to at least 1, so content no taller than the
                // view still passes the maxScrollHeight > 0 test in onAttachedToWindow.
                data.addAll(data);

                // Furthest reachable scroll: height of every copy minus the view height,
                // e.g. 80 × 200 - 800 = 15200 px.
                maxScrollHeight = Math.max(data.size() * itemHeight - measuredHeight, 1);

                // 设定布局大小
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                // Each entry inflates item_new_endless without attaching it, fills the type name
                // and title, and keeps only the title TextView in listTv, so listTv positions
                // match row positions.
                for (int i = 0; i < data.size(); i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_new_endless, llData, false);
                    TextView tvType = (TextView) view.findViewById(R.id.tv_news_type);
                    TextView textItem = (TextView) view.findViewById(R.id.tv_news_title);
                    // String concatenation turns a null name or title into the text null.
                    tvType.setText(data.get(i).getType().getName() + "");
                    textItem.setText(data.get(i).getTitle() + "");
                    // 关联View与LayoutParams
                    llData.addView(view, layoutParams);
                    listTv.add(textItem);
                }

                // Marked running only after the rows exist; the first step comes one offset later,
                // 3 seconds by default.
                isScroll = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MESSAGE_SCROLL);
                    }
                }, offset);
                // 再次设置点击事件，确保新添加的条目也能响应点击

                setOnItemClickListener(onItemClickListener);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears old callbacks before restarting so only one scroll chain runs after reattaching.
        if (isScroll && maxScrollHeight > 0) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MESSAGE_SCROLL, offset);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain while off screen; isScroll is left true for onAttachedToWindow.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * id is the tapped row's index modulo the original list size.
     */
    public interface OnItemClickListener {
        /***
         * @param id      当前点击元素在原列表中的位置
         * @param content 当前点击元素内容
         */
        void onItemClick(int id, String content);

    }
}
