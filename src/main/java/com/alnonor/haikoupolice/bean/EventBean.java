package com.alnonor.haikoupolice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An alarm event (api/callPolice/getRecord) and the evidence files uploaded for it. Dates are
 * epoch ms as text.
 */
public class EventBean {

    private String jobId;
    private String createDate;
    private String updateDate;
    private List<FileListBean> fileList;

    public String getJobId() {
        return jobId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    /**
     * One uploaded file: name is the original file name, path its URL. Passed to the detail
     * screen as a Parcelable; writeToParcel and the Parcel constructor keep the same order.
     */
    public static class FileListBean implements Parcelable {

        private String name;
        private String path;
        private String createDate;
        private String updateDate;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(path);
            dest.writeString(createDate);
            dest.writeString(updateDate);
        }

        protected FileListBean(Parcel in) {
            name = in.readString();
            path = in.readString();
            createDate = in.readString();
            updateDate = in.readString();
        }

        public static final Creator<FileListBean> CREATOR = new Creator<FileListBean>() {
            @Override
            public FileListBean createFromParcel(Parcel in) {
                return new FileListBean(in);
            }

            @Override
            public FileListBean[] newArray(int size) {
                return new FileListBean[size];
            }
        };
    }
}
