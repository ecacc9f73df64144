package com.alnonor.haikoupolice.utils;

import android.content.Context;
import android.media.CamcorderProfile;

import java.util.ArrayList;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The recording qualities the camera supports, from 480p upwards without gaps ("480p",
	 * "720p", "1080p"), so that list position + CamcorderProfile.QUALITY_480P is the profile.
	 * "480p" is always listed, as it is the default quality.
	 */
	public static ArrayList<String> getSupportDisplayQuality(int cameraId) {
		ArrayList<String> list = new ArrayList<>();
		list.add("480p");
		int[] qualities = {CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P};
		String[] names = {"720p", "1080p"};
		for (int i = 0; i < qualities.length; i++) {
			boolean has;
			try {
				has = CamcorderProfile.hasProfile(cameraId, qualities[i]);
			} catch (RuntimeException e) {
				has = false;
			}
			if (!has) {
				break;
			}
			list.add(names[i]);
		}
		return list;
	}
}
