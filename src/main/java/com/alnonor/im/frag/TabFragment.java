package com.alnonor.im.frag;

/**
 * Base of the pages of the home screen's view pager (monitor, contacts, group list).
 */
public class TabFragment extends BaseFragment {
}
