/*
 * Holds one media file's path, name, modification time and sizes. The three-argument constructor
 * reads the time and byte length from the file on disk. Two models are equal when their paths
 * match.
 */
package com.alnonor.haikoupolice.view.selector_video;

import com.alnonor.haikoupolice.utils.SdcardUtitls;

import java.io.File;

public class MediaModel {
	public String path = null;
	public String name;
	public long time;
	public String size;
	public long byteSize;
	public boolean status = false;
	public int fileType = 0;

	public MediaModel(){}
	public MediaModel(String path,String name,long time){
		this.path=path;
		this.name=name;
		// The time argument is not used here: time is read from the file's last-modified stamp,
		// which is 0 for a missing file.
		this.time=new File(path).lastModified();	
		try {
			byteSize = new File(path).length();
			size = SdcardUtitls.getFormatSize(byteSize);
		} catch (Exception e) {
			// If the size lookup throws, a fixed zero label is used; byteSize stays 0 when the
			// length read itself failed.
			size="0Byte(s)";
		}
		
	}
	 

	
	@Override
	public boolean equals(Object o) { 
		if(o!=null&&o instanceof MediaModel){
			return this.path.equals(((MediaModel)o).path);
		}
		 return false;
	}
}
