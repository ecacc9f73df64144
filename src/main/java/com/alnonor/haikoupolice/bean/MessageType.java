/*
 * Lists the kinds of pushed notification; each constant carries a Chinese display label, which
 * getTypeName() returns, while name() gives the constant identifier.
 */
package com.alnonor.haikoupolice.bean;

/**
 * 推送消息类型
 *
 */
public enum MessageType {
	ResidpermitAudit("居住证审核结果通知"),
	SealAudit("刻章审核结果通知"),
	MigrantAudit("流动人口登记审核通知"),
	ResidpermitRegisterAudit("签注登记审核通知"),
	HotelAudit("小旅馆审核"),
	RenthouseAudit("出租屋审核"),
	FaceRecog("人脸识别");
	private String typeName;
	private MessageType(String s){
		typeName=s;
	}

	public String getTypeName() {
		return typeName;
	}
	/**
	 * Enum constants are single shared instances, so this changes the label for every user of that
	 * constant.
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public static void main(String[] args) {
		System.out.println(MessageType.ResidpermitAudit.name());
	}
}
