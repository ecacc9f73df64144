/*
 * Describes a role stored through ORMLite, with roleId as the id column. Roles are ordered by
 * roleLevel.
 */
package com.alnonor.haikoupolice.bean;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * 角色类
 */
public class Role implements Comparable<Role> {
    @DatabaseField(id = true)
    public Integer roleId;

    @DatabaseField
    public String roleName;

    @DatabaseField
    public String commentLine;

    @DatabaseField
    public Integer roleLevel;

    /**
     * users has no DatabaseField annotation, so ORMLite does not store it; toString still prints
     * it.
     */
    public List<User> users;
    
    public Role() {}
    
    public Role(Integer roleId, String roleName, String commentLine, Integer roleLevel) {
		super();
		this.roleId = roleId;
		this.roleName = roleName;
		this.commentLine = commentLine;
		this.roleLevel = roleLevel;
	}

	@Override
	public String toString() {
		return "Role [roleId=" + roleId + ", roleName=" + roleName
				+ ", commentLine=" + commentLine + ", roleLevel=" + roleLevel
				+ ", users=" + users + "]";
	}

	/**
	 * Orders roles by roleLevel ascending. A null level sorts before any non-null level, and two
	 * nulls are equal. For example, levels 1 and 3 give -1, and null against 2 gives -1. obj must
	 * be non-null, since its level is read at once.
	 */
	@Override
	public int compareTo(Role obj) {
		if( (roleLevel != null) && (obj.roleLevel != null) ){
			if( roleLevel > obj.roleLevel ){
				return 1;
			}
			if( roleLevel.equals(obj.roleLevel) ){
				return 0;
			}
			return -1;
		}
		if( (roleLevel == null) && (obj.roleLevel == null) ){
			return 0;
		}
		if( roleLevel == null ){
			return -1;
		}
		return 1;
	}
}
