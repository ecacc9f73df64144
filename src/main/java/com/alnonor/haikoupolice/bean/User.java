/*
 * Maps one row of the t_user table through ORMLite annotations, with DaoUser named as its DAO
 * class. Fields marked @DatabaseField become columns. The plain password, department, manager,
 * highest role and role list are held only in memory and stay null unless set elsewhere.
 */
package com.alnonor.haikoupolice.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "t_user", daoClass = DaoUser.class)

public class User {

    /**
     * id = true makes userId the primary key, and its value is taken from the object rather than
     * generated by the database.
     */
    @DatabaseField(id = true)
    public Long userId; //用户ID

    @DatabaseField
    public String username;

    /**
     * persisted = false keeps the plain password out of the table. After a read from the database
     * this field is null, and only encryptedpassword is loaded.
     */
    @DatabaseField(persisted = false)
    public String plainpassword;//原始密码

    @DatabaseField
    public String encryptedpassword;//加密后的密码

    @DatabaseField
    public String name; //用户姓名

    @DatabaseField
    public String email; //邮箱

    @DatabaseField
    public String creationdate; //创建时间

    @DatabaseField
    public String modificationdate; //修改时间

    @DatabaseField
    public String familyName; //姓氏

    @DatabaseField
    public String lastName; //名称

    @DatabaseField
    public String accountStatus; //账号状态

    @DatabaseField
    public Integer deptId; //部门ID

    @DatabaseField
    public Date birthDay; //生日

    @DatabaseField
    public BigDecimal identityId; //身份证号

    @DatabaseField
    public Long managerId; //管理者ID

    @DatabaseField
    public Integer maxRoleId;

    @DatabaseField
    public Short delFlag; //删除标记
    @DatabaseField
    public String phone; //电话


    @DatabaseField
    public Date delDate; //删除日期

    @DatabaseField
    public String sex; //用户性别


    public Department department; //用户所属部门

    public User manager; //用户管理者

    public Role highestLevelRole;//最高级别角色

    public List<Role> roles; //用户拥有的角色

    /**
     * manager prints through its own toString, so the manager chain nests in the output;
     * maxRoleId, phone, sex and both passwords are left out.
     */
    @Override
    public String toString() {
        return "User [userId=" + userId + ", username=" + username
                + ", name=" + name + ", email=" + email
                + ", creationdate=" + creationdate + ", modificationdate="
                + modificationdate + ", familyName=" + familyName
                + ", lastName=" + lastName + ", accountStatus=" + accountStatus
                + ", deptId=" + deptId + ", birthDay=" + birthDay
                + ", identityId=" + identityId + ", managerId=" + managerId
                + ", delFlag=" + delFlag + ", delDate=" + delDate
                + ", department=" + department + ", manager=" + manager
                + ", highestLevelRole=" + highestLevelRole + ", roles=" + roles
                + "]";
    }


}
