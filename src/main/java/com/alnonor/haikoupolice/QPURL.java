/*
 * Builds the full request URLs for the residence registration, seal (company stamp) and residence
 * renewal services, plus appointment and schedule lookups. Each method joins the shared IP_PORT
 * base with a fixed path at call time, so the base can be changed in one place. None of the
 * methods adds query parameters, so values such as orgCode or areaCode named in the notes must be
 * sent by the caller with the request.
 */
package com.alnonor.haikoupolice;

import java.util.Calendar;

public class QPURL {
	/**
	 * Public, static and not final, so it can be reassigned at runtime; every method reads it on
	 * each call, and URLs built after a change point to the new base. It has no trailing slash
	 * because each path starts with "/".
	 */
	public static String IP_PORT = "http://203.0.113.10:8085";

	/**
	 * Evaluated once when the class is first initialized, as epoch milliseconds in decimal text;
	 * later reads return the same value, not the current time.
	 */
	public static String timestamp = Calendar.getInstance().getTimeInMillis() + "";

	// 接口 1.1 提交身份查验基本信息
	public static String sendIdentityInfo() {
		// The result has the form base plus path, for example IP_PORT followed by
		// /hngzplat-app/api/reside/saveBasicInfo.
		final String API = "/hngzplat-app/api/reside/saveBasicInfo";
		return IP_PORT + API;
	}

	// 接口 1 保存系列A-身份校验信息
	public static String saveDetailInfo() {
		final String API = "/hngzplat-app/api/reside/saveDetailInfo";
		return IP_PORT + API;
	}

	// 接口 2 保存申请人提交身份照片等材料
	public static String saveMaterialPhoto() {
		final String API = "/hngzplat-app/api/reside/uploadMaterial";
		return IP_PORT + API;
	}

	// 接口 3 保存预约办理信息
	public static String saveResidenceBookInfo() {
		final String API = "/hngzplat-app/api/reside/saveDealInfo";
		return IP_PORT + API;
	}

	// 接口 4 保存居住登记基本信息-扩展
	public static String saveLivingInfo() {
		final String API = "/hngzplat-app/api/reside/saveResideInfo";
		return IP_PORT + API;
	}

	// 接口 5 保存扩展信息
	public static String saveJobInfo() {
		final String API = "/hngzplat-app/api/reside/saveWorkInfo";
		return IP_PORT + API;
	}

	// 获取派出所 :orgCode:区县代码 areaCode：区域代码（街道代码）
	public static String getDepartment() {
		// Returns the same URL on every call; orgCode and areaCode are not part of it.
		final String API = "/hngzplat-app/api/reside/getDepartment";
		return IP_PORT + API;
	}

	// 获取派出所 :orgCode:区县代码 areaCode：区域代码（街道代码）
	public static String getWebDepartment() {
		// Differs from getDepartment only in its last segment, getWebDepart.
		final String API = "/hngzplat-app/api/reside/getWebDepart";
		return IP_PORT + API;
	}

	//8.获取办理时间
	public static String getBookTime() {
		final String API = "/hngzplat-app/api/reside/getDealTime";
		return IP_PORT + API;
	}

	/**
	 * Uses the appointApply group rather than reside, although its purpose is close to
	 * getBookTime's.
	 */
	public static String getAppointApplyTime() {
		final String API = "/hngzplat-app/api/appointApply/getDealTimeAppointCount";
		return IP_PORT + API;
	}

	// 9.获取某天预约的人数
	public static String getBookTimeCount() {
		final String API = "/hngzplat-app/api/reside/getDealTimeCount";
		return IP_PORT + API;
	}

	// 10.获取预约函
	public static String getApplicationForm() {
		final String API = "/hngzplat-app/api/reside/getApplication";
		return IP_PORT + API;
	}

	// 11、	获取居住证办理进度
	public static String getResidenceProgress() {
		final String API = "/hngzplat-app/api/reside/getRecord";
		return IP_PORT + API;
	}

	// 1、企业基本信息接口
	public static String saveCompanyInfo() {
		// Methods from here through getSubmit use the seal group, and their numbering restarts
		// from 1.
		final String API = "/hngzplat-app/api/seal/saveCompany";
		return	IP_PORT + API;
	}

	//2、	企业机构信息及对应法人信息保存接口
	public static String saveStamperInfo(){
		final String API = "/hngzplat-app/api/seal/saveSeal";
		return IP_PORT + API;
	}
	//3、	企业资料文件上传接口
	public static String saveStamperPhoto(){
		final String API = "/hngzplat-app/api/seal/uploadMaterial";
		return IP_PORT + API;
	}
	// 4、	企业申请结果查询接口
	public static String getStamperResult() {
		final String API = "/hngzplat-app/api/seal/getAuditResult";
		return IP_PORT  + API;
	}
	// 5	查询企业信息
	public static String getStamperInfo() {
		final String API = "/hngzplat-app/api/seal/getCompanyInfo";
		return IP_PORT  + API;
	}
	// 6	删除企业信息
	public static String deleteStamperInfo() {
		final String API = "/hngzplat-app/api/seal/deleteSeal";
		return IP_PORT  + API;
	}
	//7	预约办理日期人数查询接口
	public static String getStamperBookTimeCount(){
		final String API = "/hngzplat-app/api/seal/getDealTimeCount";
		return IP_PORT + API;
	}

	//8获取业务基本信息状态
	public static String getStamperStatus(){
		final String API = "/hngzplat-app/api/seal/getStatus";
		return IP_PORT + API;
	}

	//9	保存预约办理信息接口
	public static String saveStamperBookInfo(){
		final String API = "/hngzplat-app/api/seal/saveCompanyDeal";
		return IP_PORT + API;
	}

	//10	获取预约函信息接口
	public static String getStamperForm(){
		final String API = "/hngzplat-app/api/seal/getApplication";
		return IP_PORT + API;
	}

	//11	刻章 申请审批中下载文件
	public static String getStamperFiles(){
		final String API = "/hngzplat-app/api/seal/getFiles";
		return IP_PORT + API;
	}


	//12,刻章 提交
	public static String getSubmit(){
		// Despite its generic name, this returns the seal submit URL; residence submission uses
		// getResideSubmit.
		final String API = "/hngzplat-app/api/seal/submit";
		return IP_PORT + API;
	}

	//12,居住登记 提交
	public static String getResideSubmit(){
		final String API = "/hngzplat-app/api/reside/submit";
		return IP_PORT + API;
	}
	//11.居住登记 续期接口
	public static String getResideExtendInfo(){
		// Renewal URLs from here use the risideRegister segment, which is distinct from the reside
		// group, so the two kinds of request reach different paths.
		final String API = "/hngzplat-app/api/risideRegister/saveBasicInfo";
		return IP_PORT + API;
	}
	//12.获取居住续期办理进度信息
	public static String getResideExtendRecord(){
		final String API = "/hngzplat-app/api/risideRegister/getRecord";
		return IP_PORT + API;
	}
	//13.提交符合续期条件材料接口
	public static String commitResideExtendMaterial(){
		final String API = "/hngzplat-app/api/risideRegister/uploadMaterial";
		return IP_PORT + API;
	}
	//14.提交续期申请
	public static String commitResideExtend(){
		final String API = "/hngzplat-app/api/risideRegister/submit";
		return IP_PORT + API;

	}
	//15.获取续期审核结果
	public static String getExtendResult(){
		// Shares the getAuditResult final segment with getResidenceResult and getStamperResult;
		// only the group segment tells them apart.
		final String API = "/hngzplat-app/api/risideRegister/getAuditResult";
		return IP_PORT + API;

	}
	//16.获取居住登记审核结果
	public static String getResidenceResult(){
		final String API = "/hngzplat-app/api/reside/getAuditResult";
		return IP_PORT + API;

	}
	//17. 居住证续期申请表查询接口
	public static String getResideExtendChart(){
		final String API = "/hngzplat-app/api/risideRegister/getApplication";
		return IP_PORT + API;

	}
	//17	进度查询
	public static String QuerySchedule() {
		// Uses its own scheduleQuery group with the final segment get, separate from the
		// per-service getRecord progress URLs.
		final String API = "/hngzplat-app/api/scheduleQuery/get";
		return IP_PORT  + API;
	}
	// 剩余可预约次数查询
	public static String getRemainAppointCount(){
		// Also in the appointApply group; it returns the remaining appointment count, not the
		// counts for a given day.
		final String API ="/hngzplat-app/api/appointApply/getAppointCount";
		return IP_PORT + API;
	}

}
