package com.alnonor.haikoupolice.bean;

import java.util.List;

/**
 * The user's appointment for one function (api/appointApply/get). birthday and dealDate are
 * epoch ms as text; department is a department id and dealTime a slot index.
 */
public class AppointmentRecordBean {

    private int schedule;
    private int department;
    private List<FilesBean> files;
    private String name;
    private String sex;
    private String birthday;
    private String idcard;
    private String address;
    private int personType;
    private String dealDate;
    private int dealTime;

    public int getSchedule() {
        return schedule;
    }

    public int getDepartment() {
        return department;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getAddress() {
        return address;
    }

    public int getPersonType() {
        return personType;
    }

    public String getDealDate() {
        return dealDate;
    }

    public int getDealTime() {
        return dealTime;
    }

    /**
     * An uploaded file; fileName carries the FileTypeConst name (e.g. "IDCARD_FRONT.jpg").
     */
    public static class FilesBean {

        private String fileName;
        private String fileUrl;

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
