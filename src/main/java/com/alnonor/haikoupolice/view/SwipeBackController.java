package com.alnonor.haikoupolice.view;

/**
 * 滑动返回控制器。BaseActivity只持有它的引用，滑动返回由SwipeBackActivity实现。
 */
public class SwipeBackController {
}
