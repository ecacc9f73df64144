package com.alnonor.im.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ABaseActivity;
import com.alnonor.im.HomeActivityQQ;
import com.alnonor.im.VariableClass;
import com.alnonor.im.control.CamViewPager;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.pushmedia.PushMediaActivity;

/**
 * Tab host of HomeActivityQQ: a pager with the four pages and a bottom bar with the four tabs and
 * the talk-back button in the middle. Pages: 0 监控 (MonitorFragment), 1 地图 (HomeTabFragment3,
 * the camera/friend map), 2 会话 (HomeTabFragment1), 3 通讯录 (HomeTabFragment4). Every page change
 * is reported to the activity (title bar, COLUMNCHANGED broadcast) and kept in
 * ZApp.currentPageIndex, which DBFile reads to decide whether a message needs a notification.
 */
public class QQFragmentHome extends BaseFragment implements ViewPager.OnPageChangeListener {

	public static final int PAGE_MONITOR = 0;
	public static final int PAGE_MAP = 1;
	public static final int PAGE_CONVERSATION = 2;
	public static final int PAGE_CONTACTS = 3;
	private static final int PAGE_COUNT = 4;

	private View view;
	private CamViewPager mViewPager;
	private HomePagerAdapter mAdapter;
	private ImageView talkback;
	private View[] tabs = new View[PAGE_COUNT];
	private ImageView[] tabImgs = new ImageView[PAGE_COUNT];
	private TextView[] tabTxts = new TextView[PAGE_COUNT];
	private int currentPage = PAGE_CONVERSATION;
	private boolean tabSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.qq_fragment_home, container, false);
		tabs[0] = view.findViewById(R.id.qq_home_tab0);
		tabs[1] = view.findViewById(R.id.qq_home_tab1);
		tabs[2] = view.findViewById(R.id.qq_home_tab2);
		tabs[3] = view.findViewById(R.id.qq_home_tab3);
		tabImgs[0] = (ImageView) view.findViewById(R.id.qq_home_tab0_img);
		tabImgs[1] = (ImageView) view.findViewById(R.id.qq_home_tab1_img);
		tabImgs[2] = (ImageView) view.findViewById(R.id.qq_home_tab2_img);
		tabImgs[3] = (ImageView) view.findViewById(R.id.qq_home_tab3_img);
		tabTxts[0] = (TextView) view.findViewById(R.id.qq_home_tab0_txt);
		tabTxts[1] = (TextView) view.findViewById(R.id.qq_home_tab1_txt);
		tabTxts[2] = (TextView) view.findViewById(R.id.qq_home_tab2_txt);
		tabTxts[3] = (TextView) view.findViewById(R.id.qq_home_tab3_txt);
		for (int i = 0; i < PAGE_COUNT; i++) {
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
		}
		// The talk-back button belongs to the activity: it joins the default talk group with it
		// (press to talk) and handles its click (video share) in its own onClick.
		talkback = (ImageView) view.findViewById(R.id.talkback);
		Activity activity = getActivity();
		if (activity instanceof HomeActivityQQ) {
			((HomeActivityQQ) activity).setTalkBackBtn(talkback);
		}
		if (activity instanceof View.OnClickListener) {
			talkback.setOnClickListener((View.OnClickListener) activity);
		}

		mViewPager = (CamViewPager) view.findViewById(R.id.qq_home_pager);
		// All four pages stay alive: the monitor windows and the map keep their streams and
		// markers while another tab is shown.
		mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
		mAdapter = new HomePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(this);
		MonitorControlUtils.getInstance(activity).setPager(mViewPager);
		// Starts on the conversations, as HomeActivityQQ's title does; the pager reports the
		// selection to onPageSelected.
		tabSelected = false;
		mViewPager.setCurrentItem(currentPage, false);
		if (!tabSelected) {
			selectTab(currentPage);
		}
		return view;
	}

	@Override
	protected void initTopbarView() {
		// The title bar is the activity's.
	}

	@Override
	public void onResume() {
		super.onResume();
		// Chat pages set the index to -1 while they are open.
		ZApp.currentPageIndex = currentPage;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Object tag = v.getTag();
		if (tag instanceof Integer) {
			int page = (Integer) tag;
			if (page != mViewPager.getCurrentItem()) {
				mViewPager.setCurrentItem(page, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@SuppressWarnings("unchecked")
	private void selectTab(int page) {
		currentPage = page;
		tabSelected = true;
		ZApp.currentPageIndex = page;
		for (int i = 0; i < PAGE_COUNT; i++) {
			boolean selected = i == page;
			tabs[i].setSelected(selected);
			tabImgs[i].setSelected(selected);
			tabTxts[i].setTextColor(getResources().getColor(selected ? R.color.gold : R.color.gray_999999));
		}
		Activity activity = getActivity();
		// MonitorControlUtils plays grid cameras on the monitor page (ID 0) and the map camera on
		// the map page (ID 1) only.
		ZApp.getInstance().sendBroadcast(new Intent(MonitorControlUtils.COLUMNCHANGED).putExtra("ID", page));
		if (activity instanceof ABaseActivity.CallInFragment) {
			((ABaseActivity.CallInFragment<Integer>) activity).onFragmentChanged(page);
		}
	}

	/**
	 * Push-media path (PushMediaToClient → floating prompt → ZApp.startMediaToClient →
	 * HomeActivityQQ.handleIntent): opens PushMediaActivity with the space-separated media source
	 * ids. isFront tells whether the home screen is in front; if not, the page is opened in a task
	 * of its own from the application context.
	 */
	public void pushMedia(String ids, boolean isFront) {
		if (ids == null || ids.trim().length() == 0) {
			return;
		}
		Activity activity = getActivity();
		Intent intent;
		if (isFront && activity != null) {
			intent = new Intent(activity, PushMediaActivity.class);
			intent.putExtra(VariableClass.PUSH_MEDIA, ids);
			activity.startActivity(intent);
		} else {
			intent = new Intent(ZApp.getInstance(), PushMediaActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(VariableClass.PUSH_MEDIA, ids);
			ZApp.getInstance().startActivity(intent);
		}
	}

	private class HomePagerAdapter extends FragmentPagerAdapter {

		HomePagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case PAGE_MONITOR:
					return new MonitorFragment();
				case PAGE_MAP:
					return new HomeTabFragment3();
				case PAGE_CONVERSATION:
					return new HomeTabFragment1();
				default:
					return new HomeTabFragment4();
			}
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}
	}
}
