/*
 * Builds a two-tab contacts screen in which a friend list and a group list are child fragments
 * stacked in one frame, and only one of them is shown at a time. showFragment records the selected
 * tab (0 for friends, 1 for groups). Tapping the other header greys both headers, turns the chosen
 * one gold, slides the underline half a screen and swaps which child is hidden. The search view
 * passes its text through setFilterString to both FriendSearch and GroupSearch. onCreateView has
 * to run initTabLine and initView before setBeginningColor and initClick, because those use the
 * views found in them.
 */
package com.alnonor.im.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.view.CameraSearchView;
import com.alnonor.im.view.FriendSearch;
import com.alnonor.im.view.GroupSearch;
import com.alnonor.im.view.IFilterableAdapter;

public class HomeTabFragment4 extends TabFragment implements IFilterableAdapter {
    //两个Fragment
    private FriendListFragment friendListFragment;
    private GroupListFragment groupListFragment;
    private FrameLayout myFrameLayout;
    private RelativeLayout contact;
    private RelativeLayout group;
    private TextView contactTv;
    private TextView groupTv;
    /**
     * Index of the visible tab: 0 for the friend list and 1 for the group list. initView sets it
     * to 0 and onClick compares against it.
     */
    private int showFragment;
    private ImageView img_tongxun_friend;
    private ImageView img_tongxun_group;
    private ImageView base_line;
    private CameraSearchView search_info;
    private FriendSearch friendSearch;
    private GroupSearch groupSearch;
    /**
     * 下划线的宽度
     */
    private int mScreen1_2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root's layout parameters come
        // from the parent type.
        View view = inflater.inflate(R.layout.base_tongxun, container, false);
        initTabLine(view);
        initView(view);
        setBeginningColor();
        contactTv.setTextColor(getActivity().getResources().getColor(R.color.gold));
        img_tongxun_friend.setBackgroundResource(R.drawable.tongxun_friend_gold);
        initClick();
        return view;
    }

    private void initTabLine(View view) {
        base_line = (ImageView) view.findViewById(R.id.base_line);
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Half the display width in pixels. This is both the underline width and the distance it
        // slides, e.g. a 1080 px display gives a 540 px line that moves 540 px.
        mScreen1_2 = outMetrics.widthPixels / 2;
        // The cast requires base_line's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) base_line
                .getLayoutParams();
        lp.width = mScreen1_2;
        base_line.setLayoutParams(lp);
    }

    private void initClick() {
        contact.setOnClickListener(this);
        group.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        TranslateAnimation baseLine = null;
        switch (v.getId()) {
            case R.id.contact:
                // Only a tab change does anything, so tapping the tab that is already selected
                // neither restarts the animation nor runs redundant transactions.
                if (showFragment != 0) {
                    showFragment = 0;
                    search_info.mSearchText.setHint("搜索好友：名字、ID");
                    setBeginningColor();
                    contactTv.setTextColor(getActivity().getResources().getColor(R.color.gold));
                    img_tongxun_friend.setBackgroundResource(R.drawable.tongxun_friend_gold);
                    // With fillAfter set, the line keeps the last animation's end position, so
                    // where it rests is decided only by which animation ran last.
                    baseLine = lineToLeftAnimation();
                    base_line.startAnimation(baseLine);
                    // Hide and show are two separate commits, applied in this order.
                    hideFragment(groupListFragment);
                    showFragment(friendListFragment);
                }
                break;
            case R.id.group:
                if (showFragment != 1) {
                    showFragment = 1;
                    search_info.mSearchText.setHint("搜索群组：名字");
                    setBeginningColor();
                    groupTv.setTextColor(getActivity().getResources().getColor(R.color.gold));
                    img_tongxun_group.setBackgroundResource(R.drawable.tongxun_group_gold);
                    baseLine = lineToRightAnimation();
                    base_line.startAnimation(baseLine);
                    hideFragment(friendListFragment);
                    showFragment(groupListFragment);
                }
                break;
        }
    }

    /**
     * 加入Fragment
     *
     */
    private void addFragment(Fragment mFragment) {
        // The child fragment manager ties the two lists to this fragment. The class-name tag is
        // what initView uses to find instances that were restored.
        FragmentManager mfr = getChildFragmentManager();
        FragmentTransaction transaction = mfr.beginTransaction();
        transaction.add(R.id.id_frameLayout, mFragment, mFragment.getClass().getName());
        // commit() only schedules the transaction, so the fragment is not attached yet when this
        // method returns.
        transaction.commit();
    }

    /**
     * 隐藏 Fragment
     *
     * @param mFragment
     */
    private void hideFragment(Fragment mFragment) {
        FragmentManager mfr = getChildFragmentManager();
        FragmentTransaction transaction = mfr.beginTransaction();
        transaction.hide(mFragment);
        transaction.commit();

    }

    /**
     * 显示Fragment
     *
     */
    private void showFragment(Fragment mFragment) {
        FragmentManager mfr = getChildFragmentManager();
        FragmentTransaction transaction = mfr.beginTransaction();
        transaction.show(mFragment);
        transaction.commit();
    }

    private void initView(View view) {
        img_tongxun_friend = (ImageView) view.findViewById(R.id.img_tongxun_friend);
        img_tongxun_group = (ImageView) view.findViewById(R.id.img_tongxun_group);
        showFragment = 0;
        contact = (RelativeLayout) view.findViewById(R.id.contact);
        group = (RelativeLayout) view.findViewById(R.id.group);
        myFrameLayout = (FrameLayout) view.findViewById(R.id.id_frameLayout);
        contactTv = (TextView) view.findViewById(R.id.tx_tv_contact);
        groupTv = (TextView) view.findViewById(R.id.tx_tv_group);
        FragmentManager mfr = getChildFragmentManager();
        friendListFragment = (FriendListFragment) mfr.findFragmentByTag(FriendListFragment.class.getName());
        // Returns null on first creation; after a state restore it returns the fragments already
        // held by the child manager, so duplicates are not added.
        groupListFragment = (GroupListFragment) mfr.findFragmentByTag(GroupListFragment.class.getName());
        // Each fragment is attached unless it was restored, then the group list is hidden. Each
        // step is a separate commit, applied in this order.
        if (friendListFragment == null) {
            friendListFragment = new FriendListFragment();
            addFragment(friendListFragment);
        }
        if (groupListFragment == null) {
            groupListFragment = new GroupListFragment();
            addFragment(groupListFragment);
        }
        // Both children get a reference back to this fragment. onResume sets it again.
        friendListFragment.setParentFragment(this);
        groupListFragment.setParentFragment(this);
        // The group list always starts hidden and the friend list shown, which matches
        // showFragment = 0.
        hideFragment(groupListFragment);
        showFragment(friendListFragment);
        search_info = (CameraSearchView) view.findViewById(R.id.search_info);
        search_info.setFilterableAdapter(this);
        search_info.mSearchText.setHint("搜索好友：名字、ID");
        // An empty filter is pushed at once, so friendSearch and groupSearch must already be set
        // through their setters before onCreateView runs.
        setFilterString("");

    }

    private void setBeginningColor() {
        // Resets both headers to the unselected grey text and plain icons. Callers then highlight
        // the chosen tab in gold.
        contactTv.setTextColor(Color.parseColor("#9A9A9A"));
        groupTv.setTextColor(Color.parseColor("#9A9A9A"));
        img_tongxun_friend.setBackgroundResource(R.drawable.tongxun_friend);
        img_tongxun_group.setBackgroundResource(R.drawable.tongxun_group);
    }

    private TranslateAnimation lineToRightAnimation() {
        // The arguments are fromX, toX, fromY, toY in pixels. This moves the line from the left
        // half to the right half over 200 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, mScreen1_2, 0, 0);
        mTranslateAnimation.setDuration(200);
        mTranslateAnimation.setFillAfter(true);
        return mTranslateAnimation;
    }

    /**
     * 下划线，向左移动
     *
     */
    private TranslateAnimation lineToLeftAnimation() {
        // The reverse of lineToRightAnimation: the line moves from mScreen1_2 back to 0.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(mScreen1_2, 0, 0, 0);
        mTranslateAnimation.setDuration(200);
        mTranslateAnimation.setFillAfter(true);
        return mTranslateAnimation;
    }

    public void setmFriendSearch(FriendSearch friendSearch) {
        this.friendSearch = friendSearch;
    }

    public void setmGroupSearch(GroupSearch groupSearch) {
        this.groupSearch = groupSearch;
    }

    @Override
    public void setFilterString(String filterString) {
        // The same filter text goes to both searches whichever tab is visible. The group search is
        // updated first.
        groupSearch.setGroupSearch(filterString);
        friendSearch.setFriendSearch(filterString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the parent reference on both children again on every resume, as initView did at
        // creation.
        friendListFragment.setParentFragment(this);
        groupListFragment.setParentFragment(this);

    }
}
