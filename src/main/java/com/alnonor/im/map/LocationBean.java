/*
 * Holds one place's coordinates and text. The constructor sets the name, address and phone number,
 * read through getters. The public district, street and streetNum fields start as empty strings
 * and are filled in separately.
 */
package com.alnonor.im.map;

/**
 * A place found by a map search or a reverse geocode.
 */
public class LocationBean {

	public double latitude;
	public double longitude;
	public String district = "";
	public String street = "";
	public String streetNum = "";
	private String locName;
	private String addStr;
	private String phoneNumber;

	public LocationBean(double latitude, double longitude, String locName, String addStr, String phoneNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locName = locName;
		this.addStr = addStr;
		this.phoneNumber = phoneNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getLocName() {
		return locName;
	}

	public String getAddStr() {
		return addStr;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
