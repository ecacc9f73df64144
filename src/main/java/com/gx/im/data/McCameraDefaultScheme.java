/*
 * Serializable named camera scheme holding an ordered, growable list of McCameraInformation.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.LinkedList;

public class McCameraDefaultScheme implements Serializable {

	private String scheme_name;
	private LinkedList<McCameraInformation> cameras;

	public McCameraDefaultScheme() {
		cameras = new LinkedList<McCameraInformation>();
	}

	/**
	 * Equality uses only scheme_name, so two schemes with the same name but different cameras are
	 * equal. A null name makes equals and hashCode throw NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		McCameraDefaultScheme that = (McCameraDefaultScheme) o;

		if (!scheme_name.equals(that.scheme_name)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return scheme_name.hashCode();
	}

	public void setScheme_name(String scheme_name) {
		this.scheme_name = scheme_name;
	}

	public String getScheme_name() {
		return scheme_name;
	}

	/**
	 * Appends without checking for duplicates.
	 */
	public void add_camera(McCameraInformation camera) {
		cameras.add(camera);
	}

	public LinkedList<McCameraInformation> getCameras() {
		return cameras;
	}
}
