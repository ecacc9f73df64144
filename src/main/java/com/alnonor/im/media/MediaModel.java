/*
 * Describes one media file by path, name, modification time and size, reading time and size from
 * the file, and compares instances by path alone.
 */
package com.alnonor.im.media;

import com.alnonor.im.tool.USDCard;

import java.io.File;

public class MediaModel {

	public long id;
	public String contentpath;//多媒体文件路径
	/** 绝对路径. */
	public String path = null;
	public boolean status = false;
	public String name;
	/** 时间. /数字化格式 */
	public long time;
	/** 格式化大小 */
	public String size;
	/** 数字化字节大小 */
	public long byteSize;

	public MediaModel() {

	}

	/**
	 * @param absolutePath
	 *            绝对路径
	 * @param name
	 *            文件名
	 * @param time
	 *            未使用，时间取自文件的最后修改时间
	 */
	public MediaModel(String absolutePath, String name, long time) {
		this.path = absolutePath;
		this.name = name;
		// File.lastModified and File.length return 0 for a missing file rather than throwing.
		this.time = new File(absolutePath).lastModified();
		try {
			this.byteSize = new File(absolutePath).length();
			this.size = USDCard.getFormatSize(this.byteSize);
		} catch (Exception e) {
			this.size = "0Byte(s)";
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses path only; the receiver's path must be set, since the no-argument
		// constructor leaves it null.
		return (o != null && o instanceof MediaModel) ? (path.equals(((MediaModel) o).path)) : false;
	}
}
