/*
 * Plain record of an event's position, time, attachment path, job and user.
 */
package com.alnonor.haikoupolice.bean;

public class EventItem {

	public String latitude;//纬度
	public String longitude;//经度
	public String timestamp;//时间戳
	public String relativepath;//附件相对地址
	
	public String jobid;
	public String userid;
}
