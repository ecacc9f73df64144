/*
 * Stores a rectangle by its lower-left and upper-right corners. The constructor sorts each axis
 * with min and max, so the corners may be given in either order.
 */
package com.alnonor.im.map;

/**
 * A latitude/longitude rectangle: the grid cell of a map cluster.
 */
public class MBound {

	private final double leftBottomLat;
	private final double leftBottomLng;
	private final double rightTopLat;
	private final double rightTopLng;

	public MBound(double leftBottomLat, double leftBottomLng, double rightTopLat, double rightTopLng) {
		// Example: (30, 110, 20, 100) is stored as lower-left (20, 100) and upper-right (30, 110),
		// the same as (20, 100, 30, 110).
		this.leftBottomLat = Math.min(leftBottomLat, rightTopLat);
		this.leftBottomLng = Math.min(leftBottomLng, rightTopLng);
		this.rightTopLat = Math.max(leftBottomLat, rightTopLat);
		this.rightTopLng = Math.max(leftBottomLng, rightTopLng);
	}

	public double getLeftBottomLat() {
		return leftBottomLat;
	}

	public double getLeftBottomLng() {
		return leftBottomLng;
	}

	public double getRightTopLat() {
		return rightTopLat;
	}

	public double getRightTopLng() {
		return rightTopLng;
	}
}
