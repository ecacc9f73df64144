/*
 * Picks a camera size whose pixel area best matches a target area chosen from a bit code.
 */
package com.alnonor.haikoupolice.utils;

import android.hardware.Camera;

import java.util.List;

public class UMath {

	/**
	 * Any bit value other than 256, 768 or 3072 keeps the 76800 target; an empty list fails inside
	 * getMinAbs.
	 */
	public static Camera.Size initParamters(int bit, List<Camera.Size> list) {
		int temp = 76800;
		if (bit == 256) {
			temp = 76800;
		} else if (bit == 768) {
			temp = 307200;
		} else if (bit == 3072) {
			temp = 921600;
		}
		int[] resolutions = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Camera.Size size = list.get(i);
			resolutions[i] = size.width * size.height;
		}
		int index = getMinAbs(resolutions, temp);
		return list.get(index);
	}

	/**
	 * Returns the index of the value nearest to key from at or below it, but index 0 is kept when
	 * no later value at or below key is closer. Example: {921600, 307200}, key 307200 gives
	 * differences 614400 and 0, so index 1.
	 */
	public static int getMinAbs(int[] array, int key) {
		int index = 0;
		int minInt = array[0] - key;
		for (int i = 1; i < array.length; i++) {
			int temp = array[i] - key;
			if (temp <= 0) {
				if (Math.abs(temp) - Math.abs(minInt) < 0) {
					minInt = temp;
					index = i;
				}
			}

		}
		return index;
	}

}
