/*
 * A ViewGroup that places video cells in a grid of fixed-size cells filled from a BaseAdapter.
 * setAdapter clears the layout and schedules each adapter view to be appended 300 ms apart.
 * viewItemAdd and viewItemDelete keep listGridItemViews and the child list in the same order, and
 * updateViewsPositionAfterDelete renumbers the ViewHolder positions. onMeasure sizes the group
 * from the cell size and child count. onLayout first replaces a zero cell size using the view
 * size, then centers each child in its slot.
 */
package com.alnonor.im.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.adapter.AVConferenceGvAdapter;
import com.alnonor.im.listener.IOnDataSetChangedListener;

import java.util.ArrayList;
import java.util.List;

public class FixedGridLayout extends ViewGroup implements IOnDataSetChangedListener
{

	/**
	 * Divisors used when the cell width or height is still zero in onLayout.
	 */
	private static int COLUMNS = 2; // 每行默认显示的列数

	private static int ROWS = 2;// 一共默认最多显示的行数为

	public BaseAdapter adapter;

	int mCellWidth;
	int mCellHeight;
	/**
	 * Mirrors the child order; every index-based call assumes the two match.
	 */
	List<View> listGridItemViews = new ArrayList<View>(); // 保存所有单元格视频对象
	Context context;

	public FixedGridLayout(Context context, AttributeSet attrs,
						   int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FixedGridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FixedGridLayout);
		// Fallback used when the styleable attribute is absent; index 0 is the cell width and
		// index 1 the height. A size of 0 lets onLayout derive it from the view size.
		float defaultWidth = 0F;
		float defaultHeight = 0F;
		int width = (int) a.getDimension(0, defaultWidth);
		int height = (int) a.getDimension(1, defaultHeight);

		initWidthHeight(width, height);
		a.recycle();

		LayoutTransition transition = new LayoutTransition();

		// Cells grow or shrink vertically as they are added or removed; position changes keep the
		// default animators.
		initCmAnimators(transition);

		setLayoutTransition(transition);
	}

	public FixedGridLayout(Context context)
	{
		super(context);
		this.context = context;
	}

	private void initCmAnimators(LayoutTransition transition)
	{
		Animator defaultChangeAppearingAnim = transition.getAnimator(LayoutTransition.CHANGE_APPEARING);
		Animator defaultChangeDisappearingAnim = transition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING);
		Animator customAppearingAnim, customDisappearingAnim;

		// The target is null here; LayoutTransition sets each animated child as the target.
		customAppearingAnim = ObjectAnimator.ofFloat(null, "scaleY",
				0, 1).setDuration(transition.getDuration(LayoutTransition.APPEARING));
		customDisappearingAnim = ObjectAnimator.ofFloat(null, "scaleY",
				1, 0).setDuration(transition.getDuration(LayoutTransition.DISAPPEARING)); // 自定义动画对象

		transition.setAnimator(LayoutTransition.APPEARING, customAppearingAnim); // 设置动画
		transition.setAnimator(LayoutTransition.DISAPPEARING, customDisappearingAnim); // 设置动画
		transition.setAnimator(LayoutTransition.CHANGE_APPEARING, defaultChangeAppearingAnim); //设置动画
		transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, defaultChangeDisappearingAnim);// 设置动画
	}

	private void initWidthHeight(int width, int height)
	{
		setCellWidth(width);
		setCellHeight(height);
	}

	public void setCellWidth(int px)
	{
		mCellWidth = px;
		requestLayout(); // 重新让布局对象调用onMeasure和onLayout方法
	}

	public void setCellHeight(int px)
	{
		mCellHeight = px;
		requestLayout();
	}

	public BaseAdapter getAdapter()
	{
		return adapter;
	}

	public void setAdapter(BaseAdapter mAdapter)
	{
		adapter = mAdapter;
		addChildViews();
	}

    /*将所有单元格视图全部取出然后添加到界面上*/
	private void addChildViews()
	{
		removeAllViews();
		listGridItemViews.clear();
		// 使用Handler和延时Runnable实现单元格的依次添加
		Handler handler = new Handler();
		// All views are built now, with no convertView or parent, while adding them to the layout
		// is delayed.
		int dataSize = adapter.getCount();
		for (int i = 0; i < dataSize; i++)
		{
			final View view = adapter.getView(i, null, null);// 取得单元格布局
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Appends at the current end rather than at index i, so cells land in posting
					// order. Cell i appears after i*300 ms; for example, the fourth appears after
					// 900 ms.
					viewItemAdd(view, listGridItemViews.size()); // 那到最后一个元素的下标作为要添加的位置索引
				}
			}, i * 300); // 300ms执行一次Runnable，依次延时执行
		}
	}

	public void viewItemAdd(View view, int position)
	{
		// A position equal to the size appends; a smaller one inserts at the same index in both
		// the list and the children.
		if (position == listGridItemViews.size())
		{
			listGridItemViews.add(view);
			addView(view);
		}
		else
		{
			listGridItemViews.add(position, view);
			addView(view, position);
		}
	}

	@Override
	public void viewItemAdd(View view)
	{
		viewItemAdd(view, listGridItemViews.size());
	}

	@Override
	public void viewItemDelete(int position)
	{
		// Using the same index for the child and the list entry keeps the two in step; the index
		// must be valid in both.
		removeViewAt(position); // 将这个索引位置中的视图移除
		listGridItemViews.remove(position); // 将保存的对象也删掉
	}

	@Override
	public List<View> getListItemViews()
	{
		return listGridItemViews;
	}

	@Override // 参数表示删除后开始要移动的单元格的索引
	public void updateViewsPositionAfterDelete(int startPosition)
	{
		// Reads the entry still at startPosition, so call this before viewItemDelete removes it.
		// Its tag must be an AVConferenceGvAdapter.ViewHolder.
		AVConferenceGvAdapter.ViewHolder vh = (AVConferenceGvAdapter.ViewHolder) listGridItemViews.get(startPosition)
				.getTag();//取得当前这个单元格中内建的视频控件

		if (vh.mMyFrameView != null) // 如果他有内建视频控件的
		{
			vh.mMyFrameView.videoStop();// 则要停止视频播放
		}

		// 将其他单元格 向前移动,将单元的索引值也向前移动
		for (int i = startPosition; i < listGridItemViews.size() - 1; i++)
		{
			vh = (AVConferenceGvAdapter.ViewHolder) listGridItemViews.get(i + 1).getTag();
			vh.position = i;
		}
	}

	/**
	 * 先以单元格宽高为上限测量所有子单元格，再由单元格宽高和数量
	 * 调用setMeasuredDimension确定布局管理器自己的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        /*分别以mCellWidth和mCellHeight作为单元格的
         *        最大宽高值测量所有的子单元格的宽高
         *******/
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth,
				MeasureSpec.AT_MOST);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight,
				MeasureSpec.AT_MOST);
		int count = this.getChildCount();

		for (int index = 0; index < count; index++)
		{
			View child = this.getChildAt(index);
			child.measure(cellWidthSpec, cellHeightSpec); // 分别给子单元格加以最大宽高值
		}
		//设置布局管理器的宽高
		int widthSize = 0;
		int heightSize = 0;

		// Zero children are sized as one cell. The width reserves one cell per child in a single
		// row, and the height one cell per pair. For example, 3 children with 200x150 cells
		// request 600 wide and 300 high, which resolveSize then caps to the parent's limit.
		if (count <= 1)
		{
			count = 1;
		}
		widthSize = resolveSize(mCellWidth * count, widthMeasureSpec);//小则返回，大则减少
		heightSize = resolveSize(mCellHeight * ((count + 1) / 2),
				heightMeasureSpec);
		//根据计算得到的测量值为布局管理器设置新的大小
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
							int right, int bottom)
	{
        /*分别以mCellWidth和mCellHeight
         * 最大值为布局测量宽高*/
		if (mCellWidth == 0)
		{
			// A zero size is replaced once by the view size divided by COLUMNS or ROWS and then
			// kept for later passes; for example, a view 720 wide gives 360.
			mCellWidth = this.getWidth() / COLUMNS;
		}
		if (mCellHeight == 0)
		{
			mCellHeight = this.getHeight() / ROWS;
		}
		int cellWidth = mCellWidth;
		int cellHeight = mCellHeight;
		int width = right - left;
		// For example, 720 wide with 360 cells gives 2 columns. A cell wider than the view gives
		// 0, which falls back to 2.
		int columns = width / cellWidth;

		if (columns < 1)
		{
			columns = 2;//如果没有就设置为2
		}
		int xpos = 0;
		int ypos = 0;
		int rows = 0;
		int w = 0;
		int h = 0;
		int myLeft = 0;
		int myTop = 0;
		int count = this.getChildCount();
		// 依次计算每个子单元格的位置并布局
		for (int index = 0; index < count; index++)
		{
			View child = this.getChildAt(index);
			w = child.getMeasuredWidth();
			h = child.getMeasuredHeight();
			
			// A lone child is centered across the whole view width.
			if ((index % columns == 0) && (index == 0) && (count == 1))// 如果是1个，居中显示
			{
				myLeft = xpos + (this.getWidth() - w) / 2;
			}
			else if ((count == 2) && (index == 0) && (columns == 3))// 3列布局
			{
				myLeft = (this.getWidth() / 2 - w) / 2;
			}
			else if ((count == 2) && (index == 1) && (columns == 3))
			{
				myLeft = this.getWidth() / 2 + (this.getWidth() / 2 - w) / 2;
			}
			else
			{
				// Otherwise the child is centered in a column slot of getWidth()/columns, which
				// can differ from cellWidth.
				myLeft = xpos + (this.getWidth() / columns - w) / 2;
			}
			// Centered vertically within a row of cellHeight.
			myTop = ypos + (cellHeight - h) / 2;
			child.layout(myLeft, myTop, myLeft + w, myTop + h);

			// rows counts the cells already placed in this row. After columns cells, xpos returns
			// to 0 and ypos moves down one cell. With 2 columns, index 0 advances xpos and index 1
			// wraps to the next row.
			if (rows >= columns - 1)
			{
				xpos = 0;
				ypos += cellHeight;
				rows = 0;
			}
			else
			{
				xpos += this.getWidth() / columns;
				++rows;
			}
		}
	}
}
