package com.gx.im.message;

import com.gx.im.data.ImClientType;

/**
 * Reply to a version check: the newest client version for a device type, and where to get it.
 */
public class CUpdateVersionInfo extends CMessageHeader {
    private ImClientType mClientType;
    private String mClientVersion;
    private String mUrl;
    private long mFileLength;

    public void setClientType(ImClientType clientType) {
        mClientType = clientType;
    }

    public ImClientType getClientType() {
        return mClientType;
    }

    public void setClientVersion(String version) {
        mClientVersion = version;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFileLength(long length) {
        mFileLength = length;
    }

    public long getFileLength() {
        return mFileLength;
    }
}
