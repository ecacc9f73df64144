/*
 * Horizontal strip of equal-width icons, one per ViewPager page, that keeps itself and the pager
 * on the same page. setViewPager registers this view as the pager's page listener and builds the
 * icons. Swipes reach onPageSelected and taps call the pager directly; both end in setCurrentItem,
 * which marks the selected icon and scrolls it to the centre. An optional listener set through
 * setOnPageChangeListener receives every pager event forwarded.
 */
package com.alnonor.haikoupolice.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnonor.haikoupolice.adapter.IconPagerAdapter;

/**
 * 图标页签：每页一个图标（取自IconPagerAdapter），当前页的图标为选中状态，点击图标切换页面
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Kept across rebuilds so notifyDataSetChanged can restore the selection.
     */
    private int mSelectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the icon row to the strip's width, so with few pages the weight-1
        // icons share the whole width.
        setFillViewport(true);
        mIconsLayout = new LinearLayout(context);
        addView(mIconsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again would register the listener twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        PagerAdapter adapter = view.getAdapter();
        // Icons come from getIconResId, so any other adapter is refused.
        if (!(adapter instanceof IconPagerAdapter)) {
            throw new IllegalStateException("ViewPager's adapter must implement IconPagerAdapter.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
        int count = iconAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(iconAdapter.getIconResId(i));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mIconsLayout.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps when pages were removed; for example, selection 4 with 3 pages becomes 2. With 0
        // pages it becomes -1, and no icon is selected.
        if (mSelectedIndex > count - 1) {
            mSelectedIndex = count - 1;
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        // Also moves the pager, so both an icon tap and an outside call to setCurrentItem change
        // the page.
        mViewPager.setCurrentItem(item);
        int count = mIconsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mIconsLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            if (selected) {
                // Centres the selected icon; for example, an icon at left 300, 100 wide, in a
                // 400-wide strip scrolls to 150. smoothScrollTo clamps negative or overlarge
                // targets.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
