/*
 * A serializable record of one employee's contact and job details, with the department referenced
 * only by dept_id. Text fields start as empty strings rather than null, so getters return "" until
 * a setter stores another value, null included. The five-argument constructor fills id, name, sex,
 * job and department; phone, mail, seat and date fields keep their empty defaults.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImEmployeeInfo implements Serializable{
    /**
     * Fixed UID, so field changes do not break reading of earlier serialized forms.
     */
    private static final long serialVersionUID = 0L;
    int emp_uuid = 0;
    String employee_name = "";
    boolean sex; //男是true
    String job = "";
    String emp_mail = "";
    String mobile_phone = "";
    String fixed_telephone = "";
    String seat_id = "";
    /**
     * Dates are kept as plain strings with no format check, so any parsing and its format are up
     * to the reader.
     */
    String hire_date = "";
    String birth_date = "";
    /**
     * Nothing here keeps this in step with the ImDeptInfo that may list this employee, so moving
     * an employee means updating both objects.
     */
    int dept_id;

    public ImEmployeeInfo() {
    }

    public ImEmployeeInfo(int mUser_uuid, String mEmployee_name, boolean mSex, String mJob, int mDept_id) {
        emp_uuid = mUser_uuid;
        employee_name = mEmployee_name;
        sex = mSex;
        job = mJob;
        dept_id = mDept_id;
    }

    public int getEmp_uuid() {
        return emp_uuid;
    }

    public void setEmp_uuid(int emp_uuid) {
        this.emp_uuid = emp_uuid;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getEmp_mail() {
        return emp_mail;
    }

    public void setEmp_mail(String emp_mail) {
        this.emp_mail = emp_mail;
    }

    public String getFixed_telephone() {
        return fixed_telephone;
    }

    public void setFixed_telephone(String fixed_telephone) {
        this.fixed_telephone = fixed_telephone;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getSeat_id() {
        return seat_id;
    }

    public void setSeat_id(String seat_id) {
        this.seat_id = seat_id;
    }

    public String getHire_date() {
        return hire_date;
    }

    public void setHire_date(String hire_date) {
        this.hire_date = hire_date;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }
}
