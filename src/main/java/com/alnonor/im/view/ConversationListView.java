/*
 * A pull-to-refresh list whose inner list view, from API 9 up, stops taking over the scroll while
 * any row's swipe layout is open or mid-drag, so a touch first closes an open row instead of
 * scrolling. dispatchTouchEvent saves the touch point into outer-class fields and decides on
 * ACTION_DOWN whether this gesture may be intercepted. onInterceptTouchEvent then checks the rows
 * again through couldHandle. judgeTouch is computed once from the screen width and marks a
 * right-hand strip where a touch on an open row leaves the row open.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alnonor.im.pulltorefresh.PullToRefreshBase;
import com.alnonor.im.pulltorefresh.PullToRefreshListView;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.drop.CoverManager;

public class ConversationListView extends PullToRefreshListView{
	
	/**
	 * Shared with the inner list: the x of the latest dispatched touch, compared with judgeTouch
	 * in couldHandle.
	 */
	private int currentX;
	private int itemPosition;
	/**
	 * Left edge in pixels of the right-hand strip: screen width minus the helper's value for 121
	 * dp. For example, a width of 1080 and a helper value of 363 give 717.
	 */
	private int judgeTouch;
	private Context context;

	public ConversationListView(Context context)
	{
		super(context);
	}

	public ConversationListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ConversationListView(Context context, PullToRefreshBase.Mode mode)
	{
		super(context, mode);
	}

	public ConversationListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style)
	{
		super(context, mode, style);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs)
	{
		ListView lv;
		this.context = context;
		// Older platforms get the plain internal list, which has none of the swipe checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			lv = new EnhancedListView(context, attrs);
		else
			lv = new InternalListView(context, attrs);
		return lv;
	}
	
	public class EnhancedListView extends InternalListViewSDK9{

		private boolean enable = true;
		private long oldTime = 0;
		private boolean judge = false;

		public EnhancedListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);    
			int width = wm.getDefaultDisplay().getWidth();
			judgeTouch = width - Utils.dpToPx(context, 121);
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			currentX = (int)ev.getX();
			int currentY = (int)ev.getY();
			// Computed on every event, even when CoverManager.isAllow switches the checks off.
			itemPosition = pointToPosition(currentX,currentY);
			
			// When isAllow is false, enable keeps its last value and the event passes straight
			// through.
			if (!CoverManager.isAllow) {
				return super.dispatchTouchEvent(ev);
			}
			switch (ev.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				// Decided once per gesture; UP or CANCEL resets it, so the next gesture starts
				// permissive.
				enable = couldHandle();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				
				enable = true;
				break;

			default:
				break;
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			// Both the gesture-start decision and the current row states must allow it, so a row
			// that opens during a gesture also stops interception.
			if (enable && couldHandle())
				return super.onInterceptTouchEvent(ev);
			else return false;
		}

		/**
		 * Returns true only if every swipe row is closed. A row in Middle blocks. An Open row also
		 * blocks, and it is closed unless the touch is at or right of judgeTouch, so a touch in
		 * that strip leaves the row open. FrameLayouts at the first or last index and any
		 * RelativeLayout are skipped. Every other child must hold a SwipeLayout as its first
		 * child, or the cast fails.
		 */
		public boolean couldHandle()
		{
			int count = getChildCount();
			for (int i = 0; i < count; i++)
			{
				View v = getChildAt(i); 
				if ((i == 0 || i == (count - 1)) && (v instanceof FrameLayout)){// header和footer
					continue;
				} else if (v instanceof RelativeLayout) {// 搜索栏
					continue;
				}
				
				SwipeLayout ss = (SwipeLayout)(((ViewGroup) getChildAt(i)).getChildAt(0));
				SwipeLayout.Status status = ss.getOpenStatus();
				if (status == SwipeLayout.Status.Middle) {
					return false;
				} else if (status == SwipeLayout.Status.Open){
					if (currentX >= judgeTouch) {
						return false;
					} else {
						ss.close();
						return false;
					}
				}
			}
			return true;
		}
		
		/**
		 * 保证共存
		 */
		public boolean careLargeValue()
		{
			// Walks the rows the same way as couldHandle but asks each one for missSmallValue()
			// and returns false at the first Middle; it never closes a row.
			int count = getChildCount();
			for (int i = 0; i < count; i++) 
			{
				View v = getChildAt(i);
				if ((i == 0 || i == (count - 1)) && (v instanceof FrameLayout))
					continue;// header和footer
				else if (v instanceof RelativeLayout)
					continue;// 搜索栏
				
				SwipeLayout ss = (SwipeLayout)(((ViewGroup) getChildAt(i)).getChildAt(0));
				SwipeLayout.Status status = ss.missSmallValue();
				if (status == SwipeLayout.Status.Middle) {
					return false;
				} 
				
			}
			return true;
		}

	}
}
