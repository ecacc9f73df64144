/*
 * Serializable wrapper around a LinkedList of McCameraDefaultScheme; appending adds at the end
 * without checking duplicates, even though schemes compare by name.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.LinkedList;

public class McCameraDefaultSchemeList implements Serializable {
	
	LinkedList<McCameraDefaultScheme> mlist;
	
	public McCameraDefaultSchemeList() {
		mlist = new LinkedList<McCameraDefaultScheme>();
	}

	public LinkedList<McCameraDefaultScheme> getDefaultSchemes() {
		return mlist;
	}
	
	public void appendCameraDefaultSchemeList(McCameraDefaultScheme value) {
		mlist.add(value);
	}
}
