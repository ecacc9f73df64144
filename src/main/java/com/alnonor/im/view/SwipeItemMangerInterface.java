/*
 * Contract for tracking which swiping list items are open, by position or by SwipeLayout. It
 * covers opening and closing items, closing all but one, and querying open items. A mode from
 * SwipeItemMangerImpl governs the behavior.
 */
package com.alnonor.im.view;

import java.util.List;

public interface SwipeItemMangerInterface {

	/**
	 * 打开指定的条目
	 */
    public void openItem(int position);

    /**
     * 关闭指定的条目
     */
    public void closeItem(int position);

    /**
     * 关闭除指定布局外的所有条目
     */
    public void closeAllExcept(SwipeLayout exceptLayout);

    /**
     * 获取已经打开的条目的索引值集合
     */
    public List<Integer> getOpenItems();

    /**
     * 获取已经打开的条目SwipeLayout集合
     */
    public List<SwipeLayout> getOpenLayouts();

    /**
     * 移除指定的已显示swipeLayout
     */
    public void removeShownLayouts(SwipeLayout layout);

    /**
     * @return 是否打开了
     */
    public boolean isOpen(int position);

    /**
     * 设置模式
     */
    public void setMode(SwipeItemMangerImpl.Mode mode);

    /**
     * 获取模式
     */
    public SwipeItemMangerImpl.Mode getMode();

}
