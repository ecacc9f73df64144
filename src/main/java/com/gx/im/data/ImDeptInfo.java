/*
 * A serializable record for one department: its id, name, parent department id, one manager and a
 * growable list of members, each an ImEmployeeInfo. Departments refer to their parent only by
 * number, so any tree is rebuilt by matching parent_dept_id to dept_id elsewhere.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ImDeptInfo implements Serializable{
    /**
     * A fixed UID means adding or removing fields later keeps old streams readable; fields missing
     * from a stream get Java defaults.
     */
    private static final long serialVersionUID = 0L;
    int dept_id = 0;
    String dept_name = "";
    int parent_dept_id;
    ImEmployeeInfo manager_base_info = new ImEmployeeInfo();
    ArrayList<ImEmployeeInfo> member_base_info = new ArrayList<>();

    public ImDeptInfo() {
    }

    /**
     * Leaves the member list empty; a null manager replaces the default empty employee with null.
     */
    public ImDeptInfo(int mDept_id, String mDept_name, int mParent_dept_id, ImEmployeeInfo mManager_base_info) {
        dept_id = mDept_id;
        dept_name = mDept_name;
        parent_dept_id = mParent_dept_id;
        manager_base_info = mManager_base_info;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public int getParent_dept_id() {
        return parent_dept_id;
    }

    public void setParent_dept_id(int parent_dept_id) {
        this.parent_dept_id = parent_dept_id;
    }

    public ImEmployeeInfo getManager_base_info() {
        return manager_base_info;
    }

    public void setManager_base_info(ImEmployeeInfo manager_base_info) {
        this.manager_base_info = manager_base_info;
    }

    public ArrayList<ImEmployeeInfo> getMember_base_info() {
        return member_base_info;
    }

    /**
     * Stores the caller's list itself, so later addMember_base_info calls also change that
     * caller-held list.
     */
    public void setMember_base_info(ArrayList<ImEmployeeInfo> member_base_info) {
        this.member_base_info = member_base_info;
    }

    public void addMember_base_info(ImEmployeeInfo member_base_info) {
        this.member_base_info.add(member_base_info);
    }
}
