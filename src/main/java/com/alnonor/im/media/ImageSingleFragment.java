/*
 * Shows one local image file in a zoomable PhotoView, loaded by Picasso from a path passed in the
 * hosting activity's intent.
 */
package com.alnonor.im.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.BaseFragment;
import com.alnonor.im.tool.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ImageSingleFragment extends BaseFragment {

	/**
	 * Intent extra key holding the image file path.
	 */
	public static final String IMAGE = "image";

	private PhotoView photoView;
	private String filePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.single_image, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		photoView = (PhotoView) getView().findViewById(com.zhy.autolayout.R.id.image);
		// A missing extra gives null, and new File(null) then throws NullPointerException.
		filePath = getActivity().getIntent().getStringExtra(IMAGE);
		int width = Utils.getScreenWidth(ZApp.getInstance()), height = Utils.getScreenHeight(ZApp.getInstance());
		// Decodes at 70% of screen size, e.g. 1080x1920 becomes 756x1344; centerInside keeps the
		// aspect ratio inside that box.
		Picasso.with(ZApp.getInstance()).load(new File(filePath)).placeholder(R.color.img_not).resize((int) (width * 0.7), (int) (height * 0.7)).centerInside().into(photoView);
	}

}
