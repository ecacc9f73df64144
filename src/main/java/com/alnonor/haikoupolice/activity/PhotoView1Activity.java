/*
 * Full-screen pager of zoomable images. initDatas reads image paths and a start index from the
 * launching intent. It decodes each path into a PhotoView with its own zoom attacher and stores
 * the pair as a BigPhoto. The pager adapter only adds and removes these prebuilt views, and a
 * label shows the current position out of the path count, updated as pages change. onDestroy
 * cleans up every attacher.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.photoview.BigPhoto;
import com.alnonor.haikoupolice.photoview.PhotoView;
import com.alnonor.haikoupolice.photoview.PhotoViewAttacher;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class PhotoView1Activity extends BaseActivity {

    private Intent intent;
    private List<BigPhoto> viewList;
    private List<String> imageFiles;
    private int imageFlag;
    private String caseId;
    private List<String> listFlags;
    private ViewPager viewPager;
    private TextView tvNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_1);
        tvNum = (TextView) findViewById(R.id.tv_num);
        // Both views are looked up before initDatas, which writes the first counter text.
        viewPager = (ViewPagerFixed) findViewById(R.id.vp_container);

        // Must run before the adapter is set, because getCount and instantiateItem read viewList.
        initDatas();

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page object is the PhotoView itself, so isViewFromObject compares identities
                // and removal takes that same view back out.
                container.removeView(viewList.get(position).getPhotoView());
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position).getPhotoView());
                // The attacher is updated after its view is added to the pager, so its zoom state
                // fits the view as placed.
                viewList.get(position).getAttacher().update();
                return viewList.get(position).getPhotoView();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The listener is added after this call, so the first counter text comes from initDatas
        // and not from onPageSelected.
        viewPager.setCurrentItem(imageFlag);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Page indexes start at zero, so page 0 of 4 images shows "1/4".
                tvNum.setText((arg0 + 1) + "/" + imageFiles.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


    }

    @Override
    protected void initDatas() {
        super.initDatas();
        intent = getIntent();
        // The intent must carry the imageFiles list, or size() fails on null; the start index
        // defaults to 0.
        imageFiles = intent.getStringArrayListExtra("imageFiles");
        imageFlag = intent.getIntExtra("imageFlag", 0);
        caseId = intent.getStringExtra("caseId");
        viewList = new ArrayList<BigPhoto>();
        tvNum.setText((imageFlag + 1) + "/" + imageFiles.size());

        LayoutInflater inflater = getLayoutInflater();
        View layout;
        for (String perImage : imageFiles) {
            // Null paths are skipped and get no page.
            if (perImage != null) {
                layout = inflater.inflate(R.layout.activity_photo_view, null);
                PhotoView photo = (PhotoView) layout;
                // Every image is decoded up front, and viewList holds all the bitmaps for as long
                // as the screen lives.
                Bitmap bitmap = ImageUtil.getResizedImage(perImage, null, 500, true, 0);
                photo.setImageBitmap(bitmap);
                PhotoViewAttacher mAttacher = new PhotoViewAttacher(photo);
                viewList.add(new BigPhoto(photo, mAttacher));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (final BigPhoto p : viewList) {
            // Each attacher is cleaned up before the list holding it is dropped.
            p.getAttacher().cleanup();
        }
        viewList = null;
        viewPager = null;
        intent = null;
    }
}
