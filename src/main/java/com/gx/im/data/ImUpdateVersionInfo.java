package com.gx.im.data;

/**
 * The newest client version the server offers, with the URL and length of its package.
 */
public class ImUpdateVersionInfo {
	private String mClientVersion;
	private String mUrl;
	private long mFileLength;
	private ImClientType mClientType;

	public ImUpdateVersionInfo(String clientVersion, String url, long fileLength, ImClientType clientType) {
		mClientVersion = clientVersion;
		mUrl = url;
		mFileLength = fileLength;
		mClientType = clientType;
	}

	public String getClientVersion() {
		return mClientVersion;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getFile_length() {
		return mFileLength;
	}
}
