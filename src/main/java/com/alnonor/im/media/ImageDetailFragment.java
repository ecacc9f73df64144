/*
 * Full-screen pager for previewing images and toggling which ones are selected. It reads the
 * selected paths, start index and optional full list from the launching intent, then keeps the
 * counter, send label and footer mark in step with currentPos and resultList. Every exit finishes
 * with RESULT_OK, the selection and a done flag.
 */
package com.alnonor.im.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.BaseFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        PhotoViewAttacher.OnViewTapListener {

    private ViewPager mViewPager;

    private ArrayList<String> resultList;
    /**
     * Paths the pager shows; resultList holds the selected subset.
     */
    private ArrayList<String> allList;


    private int currentPos = 0;

    private View photo_title;
    private RelativeLayout footer;
    private ImageView photo_sel;

    private int width, height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        resultList = intent.getStringArrayListExtra("SEL_IMG");
        currentPos = intent.getIntExtra("CURRENT", 0);
        if (intent.hasExtra("ALL_IMG")) {
            allList = intent.getStringArrayListExtra("ALL_IMG");
        }else{
            // A copy rather than the same list, so deselecting a path does not shrink getCount
            // while the pager shows it.
            allList=new ArrayList<String>(resultList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(1);
        ImageDetailFragment.SamplePagerAdapter adapter = new ImageDetailFragment.SamplePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        // Screen size used by the adapter to resize each image to 70 percent, e.g. 1080x1920 gives
        // 756x1344.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        photo_title = v.findViewById(R.id.topbar_parent);
        footer = (RelativeLayout) v.findViewById(R.id.footer);
        footer.setOnClickListener(this);
        photo_sel = (ImageView) v.findViewById(R.id.photo_sel);

        mTopbar_left_bt.setText("");
        mTopbar_left_text.setVisibility(View.VISIBLE);
        mTopbar_title.setText("");
        addSendButton();

        // Set for the start index up front, because setCurrentItem to the item already shown, e.g.
        // 0, may not fire onPageSelected.
        changeTitle(currentPos);
        changeFooterImg();
        mViewPager.setCurrentItem(currentPos);
    }

    public void addSendButton() {
        // 添加右侧发送按钮
        {
            mTopbar_right_btn.setVisibility(View.VISIBLE);
            mTopbar_right_btn.setOnClickListener(this);
        }

    }

    /**
     * Send is enabled only with a selection; e.g. one selected, limit 1, position 3 of 10 gives
     * 发送(1/1) and 4/10. Does nothing without SEL_IMG.
     */
    public void changeTitle(int position) {
        int current = position + 1;
        if (resultList != null) {
            if (resultList.size() > 0) {
                mTopbar_right_btn.setEnabled(true);
            } else {
                mTopbar_right_btn.setEnabled(false);
            }
            mTopbar_right_btn.setText("发送" + "(" + resultList.size() + "/" + mDesireImageCount + ")");
            mTopbar_left_text.setText(current + "/" + allList.size());
        }
    }

    /**
     * Reads currentPos, so it must be updated before this runs.
     */
    public void changeFooterImg() {
        String path = allList.get(currentPos);
        if (resultList.contains(path)) {
            photo_sel.setImageResource(R.drawable.circle_selected);
        } else {
            photo_sel.setImageResource(R.drawable.circle_unselect);
        }
    }

    /**
     * Upper bound on resultList size checked when the footer adds a path; shown as the send
     * label's denominator.
     */
    private int mDesireImageCount = 1;// 可以选取的图片数量

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topbar_right_btn) {
            onFinish(true);
        } else if (v.getId() == R.id.footer) {
            String path = allList.get(currentPos);
            // Removing is always allowed; adding is refused with a toast once the selection holds
            // mDesireImageCount paths, e.g. one path with limit 1.
            if (resultList.contains(path)) {
                resultList.remove(path);
                photo_sel.setImageResource(R.drawable.circle_unselect);
            } else {
                if (mDesireImageCount <= resultList.size()) {
                    Toast.makeText(getActivity(), "最多选择" + mDesireImageCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                resultList.add(path);
                photo_sel.setImageResource(R.drawable.circle_selected);
            }
            // Refreshes the send count; the refused branch returned earlier with nothing changed.
            changeTitle(currentPos);
        } else if (v.getId() == R.id.topbar_left_bt) {
            onFinish(false);
        }
    }

    /**
     * Callers tell send from cancel only by done; SEL_IMG carries the edited selection even when
     * done is false.
     */
    public void onFinish(boolean done) {
        Intent intent = new Intent();
        intent.putExtra("done", done);
        intent.putExtra("SEL_IMG", resultList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        changeTitle(position);
        changeFooterImg();
    }

    /**
     * A tap on any photo toggles both bars together, using the footer's visibility as the state.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        if (footer.getVisibility() == View.VISIBLE) {
            footer.setVisibility(View.GONE);
            photo_title.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
            photo_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pages map one to one onto allList; each is a new PhotoView reporting taps to the fragment.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return allList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(ImageDetailFragment.this);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Loads the local file asynchronously, scaled to fit within 70 percent of the screen
            // keeping aspect ratio, with the img_not colour until done.
            Picasso.with(ZApp.getInstance()).load(new File(allList.get(position))).placeholder(R.color.img_not).resize((int) (width * 0.7), (int) (height * 0.7)).centerInside().into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check
            // suffices.
            return view == object;
        }
    }

    /**
     * Called by the hosting activity in place of default back handling; counts as cancel.
     */
    public void onBackPressed() {
        onFinish(false);
    }

}
