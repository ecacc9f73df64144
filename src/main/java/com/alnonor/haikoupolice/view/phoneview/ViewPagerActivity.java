/*
 * Shows local image files full screen in a ViewPager and lets the user change which of them are
 * selected, upload the selection, or go back with it. Paths come from intent extras: SEL_IMG is
 * the selection, ALL_IMG the pages, and CURRENT the start index. resultList is the selection state
 * shared by the footer toggle, the title counters, the returned result and the upload. Uploading
 * goes through ServerConnManager with this activity as the callback, and a progress dialog follows
 * the upload until onSuccess or onFailed.
 */
package com.alnonor.haikoupolice.view.phoneview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.db.EventsUtil;
import com.alnonor.haikoupolice.utils.StatusBarCompat;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.view.DProgressFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener, ServerConnManager.IHttpResult {
    private ViewPager mViewPager;
    private TextView tv_select_name;
    private ImageView photo_sel, btn_back;
    private Button commit;
    private int width, height;
    private RelativeLayout footer;
    private View photo_title;
    ArrayList<String> allList;
    ArrayList<String> resultList;
    /**
     * Index of the page shown; onPageSelected keeps it current, and the footer toggle and its icon
     * both read it.
     */
    private int currentPos = 0;
    private DProgressFragment progressFragment;

    /**
     * Tracks whether the activity is paused, so onUpload knows whether it may show the progress
     * dialog.
     */
    boolean isPause;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultList = getIntent().getStringArrayListExtra("SEL_IMG");
        currentPos = getIntent().getIntExtra("CURRENT", 0);
        if (getIntent().hasExtra("ALL_IMG")) {
            allList = getIntent().getStringArrayListExtra("ALL_IMG");
        } else {
            // Without ALL_IMG the pages are a separate copy of the selection, so unselecting a
            // photo removes it from resultList without shrinking the pager.
            allList = new ArrayList<>(resultList);
        }

        setContentView(R.layout.photo_viewpager);
        StatusBarCompat.compat(this, R.color.main_top_bar);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setOnPageChangeListener(this);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        footer = (RelativeLayout) findViewById(R.id.footer);
        photo_sel = (ImageView) findViewById(R.id.photo_sel);
        footer.setOnClickListener(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        photo_title = findViewById(R.id.photo_title);
        tv_select_name = (TextView) findViewById(R.id.tv_select_name);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The title and footer icon are filled for the start page before the pager moves to it.
        changeTitle(currentPos);
        changeFooterImg();
        mViewPager.setCurrentItem(currentPos);
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(ViewPagerActivity.this);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each page decodes its file no larger than 70% of the screen in each direction; on a
            // 1080x1920 screen the bounds are 756x1344, and centerInside keeps the aspect ratio.
            Picasso.with(ViewPagerActivity.this).load(new File(allList.get(position)))
                    .placeholder(R.color.img_not).resize((int) (width * 0.7), (int) (height * 0.7)).centerInside()
                    .into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * num is the zero-based page index and is shown one-based, so page 0 of 5 reads "1/5"; send is
     * enabled only while at least one photo is selected.
     */
    public void changeTitle(int num) {
        num++;
        if (resultList == null) {
            return;
        }
        if (resultList.size() > 0) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
        commit.setText("发送(" + resultList.size() + "/9)");
        String string = num + "/" + allList.size();
        tv_select_name.setText(string);
    }

    public void changeFooterImg() {
        String s = allList.get(currentPos);
        // The footer icon shows whether the current page's path is in the selection.
        if (resultList.contains(s)) {
            photo_sel.setImageResource(R.drawable.circle_selected);
        } else {
            photo_sel.setImageResource(R.drawable.circle_unselect);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                onFinish();
                break;
            case R.id.footer:
                // Tapping the footer toggles the current page's path in the selection, updates the
                // icon and refreshes the send counter.
                String s = allList.get(currentPos);
                if (resultList.contains(s)) {
                    resultList.remove(s);
                    photo_sel.setImageResource(R.drawable.circle_unselect);
                } else {
                    resultList.add(s);
                    photo_sel.setImageResource(R.drawable.circle_selected);
                }
                changeTitle(currentPos);
                break;

            case R.id.commit:
                onUpload(resultList);
                break;
        }
    }

    /**
     * Returns the selection as SEL_IMG with RESULT_OK; the back button and system back both come
     * here, so the caller always gets the edited selection.
     */
    public void onFinish() {
        Intent data = new Intent();
        data.putExtra("SEL_IMG", resultList);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int num) {
        currentPos = num;
        changeTitle(num);
        changeFooterImg();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Tapping the photo shows or hides the footer and the title bar together.
        if (footer.getVisibility() == View.VISIBLE) {
            footer.setVisibility(View.GONE);
            photo_title.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
            photo_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    public void onUpload(ArrayList<String> list) {
        // One progress dialog is created once and reused for later uploads.
        if (progressFragment == null) {
            progressFragment = DProgressFragment.newInstance(null);
        }
        // The dialog is shown only while resumed, because a fragment transaction committed after
        // the activity's state is saved throws; onResult checks isAdded for the case where it was
        // never shown.
        if (!isPause) {
            progressFragment.show(getSupportFragmentManager(), "upload");
        }
        ServerConnManager.getInstance().uploadFiles(list, this);

        for (String str : list) {
            // An event is recorded for each path as soon as the upload starts, without waiting for
            // its result; the name is the text after the last slash, so "/sdcard/a/b.jpg" gives
            // "b.jpg".
            EventsUtil.getInstance().insert("", str.substring(str.lastIndexOf("/") + 1), ZApp.getInstance().account, str);
        }
    }

    @Override
    public void onSuccess(String url) {
        onResult("上传成功");
    }

    @Override
    public void onFailed(String result) {
        onResult(result);
    }

    @Override
    public void onProgressPercent(int pro) {
        // Passes the upload percentage straight on to the progress dialog.
        progressFragment.setInfoProgress(pro);
    }

    public void onResult(String content) {
        // Closes the dialog only if it is attached, using the state-loss-tolerant dismiss so a
        // result that arrives while paused does not throw, and then shows the message as a toast.
        if (progressFragment.isAdded()) {
            progressFragment.dismissAllowingStateLoss();
        }
        T.showShort(content);
    }
}
