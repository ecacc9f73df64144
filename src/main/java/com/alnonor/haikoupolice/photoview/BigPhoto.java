/*
 * Holds a PhotoView together with the PhotoViewAttacher paired with it, so both can be passed as
 * one value. Either one can be replaced through its setter, and nothing here checks that they
 * still match.
 */
package com.alnonor.haikoupolice.photoview;

/**
 * <ul>
 * <li>主要实现显示大图逻辑业务</li>
 * </ul>
 */
public class BigPhoto {
	private PhotoView photoView;
	private PhotoViewAttacher attacher;
	public BigPhoto(PhotoView photoView, PhotoViewAttacher attacher) {
		super();
		this.photoView = photoView;
		this.attacher = attacher;
	}

	
	public PhotoView getPhotoView() {
		return photoView;
	}


	public void setPhotoView(PhotoView photoView) {
		this.photoView = photoView;
	}


	public PhotoViewAttacher getAttacher() {
		return attacher;
	}


	public void setAttacher(PhotoViewAttacher attacher) {
		this.attacher = attacher;
	}
}
