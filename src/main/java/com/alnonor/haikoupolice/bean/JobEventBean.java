/*
 * Maps an event row for a job to the ORMLite table b_events, with DaoJobEvents as its DAO class;
 * the bean is also Serializable.
 */
package com.alnonor.haikoupolice.bean;

import com.alnonor.haikoupolice.db.DaoJobEvents;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = DaoJobEvents.class, tableName = "b_events")
public class JobEventBean implements Serializable{

	private static final long serialVersionUID = -3497347920292686671L;

	/**
	 * id and jobid start as empty strings rather than null.
	 */
	@DatabaseField
	public String id = "";

	@DatabaseField
	public String jobid = "";

	@DatabaseField
	public String name;

	@DatabaseField
	public String account;

	@DatabaseField
	public String path;

	public JobEventBean() {
	}

	public JobEventBean(String jid, String name, String acc, String path) {
		this.jobid = jid;
		this.name = name;
		this.account = acc;
		this.path = path;
	}

	/**
	 * Two beans are equal when name and jobid match. id, account and path are ignored, and a null
	 * name equals only a null name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else {
			return obj instanceof JobEventBean && 
					(this.name == null ? ((JobEventBean) obj).name == null : this.name.equals(((JobEventBean) obj).name)) && 
					((JobEventBean) obj).jobid.equals(this.jobid);
		}
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal beans share a hash. With a null name the
		// first term is 0 and the result is just the hash of jobid.
		int result = name == null ? 0 : name.hashCode();
		return 31 * result + (jobid == null ? 0 : jobid.hashCode());
	}

	@Override
	public String toString() {
		return "JobEventBean [id=" + id + ", jobid=" + jobid + ", name=" + name + ", account=" + account + ", path=" + path + "]";
	}

}
