/*
 * Department record whose ID, name, location code and parent ID are ORMLite columns, with
 * departmentId as the key. The users and subDepts lists carry no column annotation and are filled
 * only in memory.
 */
package com.alnonor.haikoupolice.bean;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

public class Department{
//每个部门有一个id
    @DatabaseField(id = true)
    public Integer departmentId;
//每个部门有一个名称
    @DatabaseField
   public String departmentName;
    /**
     * 间接~地点电话~地址~地址编码
     */

    @DatabaseField
    public String locationCode;


    //每个部门可能有父部门
    @DatabaseField
    public Integer parentDeptId;
    
//每个部门下可能有很多用户
    public List<User> users;
    //每个部门下还可能有子部门
    public List<Department> subDepts;

    /**
     * Prints the users and subDepts lists, so the toString of each subdepartment runs in turn.
     */
    @Override
    public String toString() {
        return "Department [departmentId=" + departmentId
                + ", departmentName=" + departmentName
                + ", location=" + locationCode
                + ", parentDeptId=" + parentDeptId
                + ", users=" + users
                + ", subDepts=" + subDepts
                + "]";
    }

}
