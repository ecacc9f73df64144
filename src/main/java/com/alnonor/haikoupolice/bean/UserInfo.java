/*
 * Serializable along with its FileBean entries, so the whole record can go into an Intent or
 * Bundle.
 */
package com.alnonor.haikoupolice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The account's identity record (api/user/getUserInfo). authFlag: 0 none, 1 pending, 2 passed, 3 rejected.
 */
public class UserInfo implements Serializable {

    private String name;
    private String idcard;
    private String gender;
    private String nation;
    private String address;
    /**
     * The only field with a setter, so callers can update the status on the object they hold.
     */
    private int authFlag;
    /**
     * Each FileBean tells its kind by a FileTypeConst code.
     */
    private List<FileBean> files;

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getAddress() {
        return address;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public List<FileBean> getFiles() {
        return files;
    }
}
