/*
 * Holds one row of a query result, shared by case, assessment and rental-house queries, and the
 * inline field notes say which meaning each field takes for each query. Every field is private,
 * set once by the single constructor and read only through getters. There are no setters, so a
 * built instance cannot be changed from outside.
 */
package com.alnonor.haikoupolice.bean;

//案件查询、考核信息查询、出租屋信息查询的返回信息
public class Schedule {
	private int id;		//考核信息查询中的id
	private int type;	//考核信息查询中的type
	
	private String departName;	//部门名称
	private int schedule;	//进度状态
	private String auditDate;	//案件查询中是立案日期，考核信息查询中是考核日期，出租屋信息查询中是审批日期
	private String remark;		//案件查询中是案件描述，考核信息查询中是得分，出租屋信息查询中是不通过原因
	private String reason;		//案件原因，考核信息查询中是考核名目
	private String dealTimeName;	//受理时间（上/下午）
	private String name;		//案件查询中是当事人姓名，考核信息查询中是名称
	private String dealDate;		//受理时间（年月日）
	private String appointNum;	//预约号
	private String operationName;	//经办人姓名
	
	private int functionKind;	//办理对应类别
	private int firTypeId;	//大类id
	private String serialNum;	//流水号
	
	/**
	 * The arguments are not in field order: operationName comes before dealDate and appointNum,
	 * and serialNum comes before functionKind and firTypeId. A caller who passes values in field
	 * order would put Strings into the wrong fields without any compile error.
	 */
	public Schedule(int id, int type, String departName, int schedule,
			String auditDate, String remark, String reason,
			String dealTimeName, String name, String operationName,
			String dealDate, String appointNum, String serialNum,int functionKind, int firTypeId) {
		// No null checks are made, so any String argument may be null and is kept as given.
		super();
		this.id = id;
		this.type = type;
		this.departName = departName;
		this.schedule = schedule;
		this.auditDate = auditDate;
		this.remark = remark;
		this.reason = reason;
		this.dealTimeName = dealTimeName;
		this.name = name;
		this.dealDate = dealDate;
		this.appointNum = appointNum;
		this.operationName = operationName;
		this.functionKind = functionKind;
		this.firTypeId = firTypeId;
		this.serialNum = serialNum;
	}
	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public String getDepartName() {
		return departName;
	}
	public int getSchedule() {
		return schedule;
	}
	public String getAuditDate() {
		return auditDate;
	}
	public String getRemark() {
		return remark;
	}
	public String getReason() {
		return reason;
	}
	public String getDealTimeName() {
		return dealTimeName;
	}
	public String getName() {
		return name;
	}
	public String getDealDate() {
		return dealDate;
	}
	public String getAppointNum() {
		return appointNum;
	}
	public String getOperationName() {
		return operationName;
	}
	public int getFunctionKind() {
		return functionKind;
	}
	public int getFirTypeId() {
		return firTypeId;
	}
	public String getSerialNum() {
		return serialNum;
	}
	
	
}
