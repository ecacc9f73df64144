/*
 * Serializable outcome of one transfer task (task id, success flag, numeric uuid and path), set
 * only in the constructor and read through getters.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImTransferResult implements Serializable {
	
	private String taskid;
	private boolean result;
	private long uuid;
	private String path;
	
	public ImTransferResult(String t, boolean b, long u, String p) {
		taskid = t;
		result = b;
		uuid = u;
		path = p;
	}
	
	public String getTaskid() {
		return taskid;
	}
	
	public boolean getResult() {
		return result;
	}
	
	public long getUuid() {
		return uuid;
	}
	
	public String getPath() {
		return path;
	}
}
