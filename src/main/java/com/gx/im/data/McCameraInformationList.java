/*
 * Serializable ordered list of cameras that ignores any camera whose resource code was already
 * appended.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;

public class McCameraInformationList implements Serializable {
	
	LinkedList<McCameraInformation> mlist;
    private Hashtable<String, McCameraInformation> mUuidIndex = new Hashtable<String, McCameraInformation>();

	public McCameraInformationList() {
		mlist = new LinkedList<McCameraInformation>();
	}

	public LinkedList<McCameraInformation> getCameraInformationList() {
		return mlist;
	}
	
	public void appendCameraInformationList(McCameraInformation value) {
        // Only the first camera per resource code is kept. Hashtable rejects null keys, so a
        // camera with a null resource code throws NullPointerException here.
        if (!mUuidIndex.containsKey(value.getResource_code())) {
            mUuidIndex.put(value.getResource_code(), value);
            mlist.add(value);
        }

	}
}
