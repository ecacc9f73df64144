/*
 * Builds the full address of each server endpoint by appending a fixed path to the mutable base
 * URL held in IP, so every getter reads IP at call time rather than caching a string. The static
 * host fields start with built-in defaults and are rewritten by useStoredIp from a value kept in
 * SharedPreferences. The same method also pushes that host into QPURL and ServerConnManager and
 * registers a listener, so later edits of the stored host reach all of them. Callers that build a
 * URL before useStoredIp has run get the default host.
 */
package com.alnonor.haikoupolice.utils.net;

import android.content.SharedPreferences;

import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.im.tool.UC;

public class HaiKouPoliceURL {

	/**
	 * Base URL for every endpoint getter, including scheme, port 8085 and the context path;
	 * useStoredIp replaces only the host part and keeps the port and path.
	 */
	public static String IP = "http://203.0.113.10:8085/hngzplat-app";
	/**
	 * Bare host for the push connection, with no scheme or port, so it can be paired with IP_PORT.
	 */
	public static String IP_PUSH = "203.0.113.10";
	/**
	 * Port paired with IP_PUSH; useStoredIp changes the host but never touches this port.
	 */
	public static int IP_PORT = 1234;
	/**
	 * Client platform label; nothing in this class reads it, so its meaning depends on the code
	 * that sends it.
	 */
	public static String clientType = "ANDROID";

	public static String getRegister() {
		// Paths under /api/... carry no extension, while the later /app/... endpoints end in .do,
		// so both URL styles are served under the same base.
		return IP + "/api/user/regist"; // 注册
	}

	public static String getVaildPhone() {
		return IP + "/api/user/validPhone"; // 验证码
	}

	public static String getFunctionTree() {
		// Same path as getNewServiceHallData, so the two getters return identical strings.
		return IP + "/api/appFunction/getFunctionTree"; // 首页功能树
	}

	public static String getZhiNan() {
		// Same path as getWorkInstruction, so the two getters return identical strings.
		return IP + "/api/appFunction/get"; // 首页功能树 指南
	}

	public static String getFacerecog() {
		return IP + "/api/common/facerecogReq"; // 照片识别
	}

	public static String getAllDict() {
		return IP + "/api/common/getAllDict"; // 获取所有字典
	}

	public static String getPoliceResponsibilityAreaList() {
		return IP + "/api/common/getPoliceResponsibilityAreaList"; // 获取管辖列表
	}

	public static String getUserAuth() {
		return IP + "/api/user/userAuth"; // 实名认证状态
	}

	public static String getUserInfo() {
		return IP + "/api/user/getUserInfo"; // 个人中心
	}

	public static String getForgetPwd() {
		return IP + "/api/user/changePasswd"; // 忘记密码
	}

	public static String getSaveRoomNum() {
		return IP + "/api/hotel/saveRoomNum"; // 保存房间
	}

	public static String getSaveHotelOwner() {
		return IP + "/api/hotel/saveHotelOwner"; // 保存房东
	}

	public static String getSaveHotelGuest() {
		return IP + "/api/hotel/saveHotelGuest"; // 保存住客
	}

	public static String getRoomList() {
		return IP + "/api/hotel/getRoomList"; // 激活房间列表
	}

	public static String getRoomGuestList() {
		return IP + "/api/hotel/getRoomGuestList"; // 查看入住记录
	}

	public static String getHotelInfo() {
		return IP + "/api/hotel/getHotelInfo"; // 查看旅店信息
	}

	public static String getBatchOffline() {
		return IP + "/api/hotel/batchOffline"; // 批量退房
	}

	public static String getBatchExchangeRoom() {
		return IP + "/api/hotel/batchExchangeRoom"; // 批量换房
	}

	public static String getBatchDelRoom() {
		return IP + "/api/hotel/batchDelRoomNum"; // 批量删除房间
	}

	public static String getCheckout() {
		// Rental-house checkout under /api/renthouse; getCheckOut below differs only in letter
		// case but targets the separate /app/checkOut.do endpoint.
		return IP + "/api/renthouse/checkout"; // 出租屋退房
	}

	public static String getConfirm() {
		return IP + "/api/renthouse/confirm"; // 出租屋确认
	}

	public static String getLastHouseInfo() {
		return IP + "/api/renthouse/getLastHouseInfo"; // 获取最近一次出租屋信息
	}

	/*******************************************************
	 * 海口出租屋新出租屋
	 *************************************************************************/

	public static String getSaveHouseRegInfoStep1() {
		// The five SaveHouseRegInfoStep getters differ only in the trailing step number; the order
		// in which they are posted is decided by the callers, not here.
		return IP + "/api/renthouse/saveHouseRegInfoStep1"; // step1
	}

	public static String getSaveHouseRegInfoStep2() {
		return IP + "/api/renthouse/saveHouseRegInfoStep2"; // step2
	}

	public static String getSaveHouseRegInfoStep3() {
		return IP + "/api/renthouse/saveHouseRegInfoStep3"; // step3
	}

	public static String getSaveHouseRegInfoStep4() {
		return IP + "/api/renthouse/saveHouseRegInfoStep4"; // step4
	}

	public static String getSaveHouseRegInfoStep5() {
		return IP + "/api/renthouse/saveHouseRegInfoStep5"; // step5
	}

	public static String getSavePersonPropertyInfo() {
		return IP + "/api/renthouse/savePersonPropertyInfo"; // 人员信息暂存
	}

	public static String getSaveUnitPropertyInfo() {
		return IP + "/api/renthouse/saveUnitPropertyInfo"; // 单位信息暂存
	}

	public static String getSaveConsignerInfo() {
		return IP + "/api/renthouse/saveConsignerInfo"; // 委托人信息暂存
	}

	public static String getInfoListNew() {
		return IP + "/api/renthouse/getInfoListNew"; // 暂存出租屋信息列表
	}

	public static String getSaveHouseOwner() {
		return IP + "/api/renthouse/saveHouseOwner"; // 保存房东
	}

	public static String getSaveHouseInfo() {
		return IP + "/api/renthouse/saveHouseInfo"; // 保存房屋
	}

	public static String getSaveHouseGuest() {
		return IP + "/api/renthouse/saveHouseGuest"; // 保存住客
	}

	public static String getInfoList() {
		return IP + "/api/renthouse/getInfoList"; // 出租屋信息列表
	}

	public static String getHouseOwner() {
		return IP + "/api/renthouse/getHouseOwner"; // 查看房东信息
	}

	public static String getHouseInfo() {
		return IP + "/api/renthouse/getHouseInfo"; // 查看房屋信息
	}

	public static String getHouseGuest() {
		return IP + "/api/renthouse/getHouseGuest"; // 查看住客信息
	}

	// 登录接口
	public static String getLogin() {
		// Login is built from the same IP, so the login address follows the host set by
		// useStoredIp.
		return IP + "/app/login.do";
	}

	// 获取旅店基本信息
	public static String getHotelBasicInfo() {
		return IP + "/app/getHotelBasicInfo.do";
	}

	// 修改旅店基本信息
	public static String getModifyBasicInfo() {
		return IP + "/app/modifyHotelBasicInfo.do";
	}

	// 添加单间房信息
	public static String getAddHotelRoomInfo() {
		return IP + "/app/addHotelRoomInfo.do";
	}

	// 删除单间房信息
	public static String getDelHotelRoomInfo() {
		return IP + "/app/delHotelRoomInfo.do";
	}

	// 获取单间房列表
	public static String getHotelRoomInfo() {
		return IP + "/app/getHotelRoomInfo.do";
	}

	// 上传入店登记信息
	public static String getUploadLodgingInfo() {
		return IP + "/app/uploadLodgingInfo.do";
	}

	// 上传带人脸的入店登记信息
	public static String getUploadLodgingInfoWithFace() {
		return IP + "/app/uploadLodgingInfoWithFace.do";
	}

	// 手工上传入住信息
	public static String getUploadManually() {
		return IP + "/app/uploadManually.do";
	}

	// 查看入店登记信息
	public static String getLodgingInfo() {
		return IP + "/app/getLodgingInfo.do";
	}

	// 查看在店住宿入住信息
	public static String getLodgingInfoOn() {
		return IP + "/app/getLodgingInfoOn.do";
	}

	// 旅客退房
	public static String getCheckOut() {
		// Not the same endpoint as getCheckout above; picking the wrong one by case sends the
		// request to a different service path.
		return IP + "/app/checkOut.do";
	}

	// 查看在店人员退房
	public static String getCheckOutOn() {
		return IP + "/app/checkOutOn.do";
	}

	// 加载入住信息图片
	public static String getLoadImage() {
		return IP + "/app/loadImage.do";
	}

	// 获取通知公告列表
	public static String getNotificationList() {
		return IP + "/app/getNotificationList.do";
	}

	// 公告已读操作
	public static String getLookUpNotification() {
		return IP + "/app/lookUpNotification.do";
	}

	// 查看公告详情
	public static String getNotificationDetail() {
		return IP + "/app/viewNotification.do";
	}

	// 获取下层行政区域
	public static String getXzqy() {
		// The method name ends in Xzqy but the path ends in Xzqh; the path string is what the
		// server sees.
		return IP + "/app/getXzqh.do";
	}

	// 获取全部行政区域
	public static String getAllXzqy() {
		return IP + "/app/getAllXzqh.do";
	}

	// 获取全部派出所
	public static String getAllPolice() {
		return IP + "/app/getAllPcs.do";
	}

	// 获取全部乡镇
	public static String getAllTowns() {
		return IP + "/app/getAllXz.do";
	}

	// 根据机构获取乡镇
	public static String getXzByOrgid() {
		return IP + "/app/getXzByOrgid.do";
	}

	// 根据乡镇获取村
	public static String getVillageByTown() {
		return IP + "/app/getCzByXz.do";
	}

	// 检查版本信息
	public static String getCheckVersion() {
		return IP + "/app/checkVersion.do";
	}

	// 下载APP
	public static String getDownloadApp() {
		return IP + "/app/download.do";
	}

	// ON检查版本信息
	public static String getCheckVersionOn() {
		return IP + "/app/checkVersionOn.do";
	}

	// 上传错误日志
	public static String getUploadErrorLog() {
		return IP + "/app/uploadErrorLog.do";
	}

	// 获取服务器信息
	public static String getServerInfo() {
		return IP + "/app/getServerInfo.do";
	}

	// 获取推送服务器信息
	public static String getPushServerInfo() {
		return IP + "/app/getPushServerInfo.do";
	}

	// 案件上报接口
	public static String getCaseReportPortal() {
		return IP + "/app/caseReportPortal.do";
	}

	// 加载公告图片
	public static String getloadNotificationImage() {
		return IP + "/app/loadNotificationImage.do";
	}

	// 换房上报接口
	public static String getExchangeHouses() {
		return IP + "/app/exchangeHouses.do";
	}

	// 查看同房人员信息
	public static String getLodgingInfoByRoom() {
		return IP + "/app/getLodgingInfoByRoom.do";
	}

	// 获取系统时间
	public static String getSysTime() {
		return IP + "/app/getSysTime.do";
	}

	// 刀具上报接口
	public static String getUploadCuttingTool() {
		return IP + "/app/uploadCuttingToolInfo.do";
	}

	// 获取流动人口登记记录
	public static String getFloatRecord() {
		// The migrant endpoints that follow share the /api/migrant prefix.
		return IP + "/api/migrant/getRecord";
	}

	// 保存基本信息接口
	public static String saveFloatBasicInfo() {
		return IP + "/api/migrant/saveBasicInfo";
	}

	// 保存居住信息接口
	public static String saveFloatLiveInfo() {
		return IP + "/api/migrant/saveLiveInfo";
	}

	// 保存婚育信息接口
	public static String saveFloatMarriageInfo() {
		return IP + "/api/migrant/saveMarriageInfo";
	}

	// 保存工作信息接口
	public static String saveFloatWorkInfo() {
		return IP + "/api/migrant/saveWorkInfo";
	}

	// 提交办证信息
	public static String getFloatSubmit() {
		return IP + "/api/migrant/submit";
	}

	// 获取办证信息
	public static String getFloatApplication() {
		return IP + "/api/migrant/getApplication";
	}

	// 获取办证部门
	public static String getFloatgetDepartment() {
		return IP + "/api/migrant/getDepartment";
	}

	public static String getFloatAuditResult() {
		// Audit result for the migrant application, read from the same /api/migrant group as the
		// submit call above.
		return IP + "/api/migrant/getAuditResult";
	}

	// 获取便民服务列表
	public static String getServiceHallData() {
		return IP + "/api/appFunction/getAll";
	}

	// 获取便民服务列表
	public static String getNewServiceHallData() {
		// Same path as getFunctionTree.
		return IP + "/api/appFunction/getFunctionTree";
	}

	// 获取业务指南数据
	public static String getWorkInstruction() {
		// Same path as getZhiNan.
		return IP + "/api/appFunction/get";
	}

	/* 新闻动态 */
	public static String getNewsDetail() { // 获取新闻详情
		return IP + "/api/news/getNews";
	}

	public static String getNewsList() { // 获取新闻列表
		return IP + "/api/news/getNewsList";
	}

	/* 警情提醒 */
	public static String getPoliceRemindDetail() { // 警情提醒详情
		return IP + "/api/policeRemind/getPoliceRemind";
	}

	public static String getPoliceRemindTypeList() { // 警情提醒类型列表
		return IP + "/api/policeRemind/getPoliceRemindTypeList";
	}

	public static String getPoliceRemindList() { // 警情提醒列表
		return IP + "/api/policeRemind/getPoliceRemindList";
	}

	/* 预约接口 */
	public static String getAppointmentRecord() { // 获取预约记录
		// The appointment getters all share the /api/appointApply prefix.
		return IP + "/api/appointApply/get";
	}

	public static String saveAppointmentBasicInfo() { // 保存预约基本信息
		return IP + "/api/appointApply/saveBasicInfo";
	}

	public static String submitAppointmentApply() { // 提交预约信息
		return IP + "/api/appointApply/submitApply";
	}

	public static String getAppointmentMaterialFiles() { // 获取材料文件
		return IP + "/api/appointApply/getApplyFiles";
	}

	public static String uploadAppointmentMaterialFiles() { // 上传材料文件
		return IP + "/api/appointApply/uploadFiles";
	}

	public static String saveAppointmentDetail() { // 预约详情地址提交
		return IP + "/api/appointApply/appointDetail";
	}

	public static String getAppointmentAudit() { // 获取预约审核状态
		return IP + "/api/appointApply/getAuditStatus";
	}

	public static String getAppointmentCount() { // 获取预约统计数量
		return IP + "/api/appointApply/getAppointCount";
	}

	/**
	 * Kept in a static field because SharedPreferences holds its listeners only weakly; without
	 * this strong reference the listener could be garbage-collected and stop receiving changes. A
	 * null value also marks that no listener has been registered yet.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener ipListener;

	/**
	 * Points QPURL.IP_PORT, IP, IP_PUSH and ServerConnManager's URLs at the host that IPSettingActivity stores
	 * (UC.IP_ADDDRESS), keeping their ports, and again whenever it is changed there.
	 */
	public static void useStoredIp(SharedPreferences sp) {
		// A missing key yields the empty default, which the length check below treats the same as
		// a blank stored value.
		String ip = sp.getString(UC.IP_ADDDRESS, "");
		// An empty value leaves every host field at its current value, so an unset preference
		// keeps the defaults instead of producing a URL with no host.
		if (ip.length() > 0) {
			IP_PUSH = ip;
			IP = "http://" + ip + ":8085/hngzplat-app";
			// QPURL gets scheme, host and port only, without the /hngzplat-app context path.
			QPURL.IP_PORT = "http://" + ip + ":8085";
			// Receives the bare host, the same form as IP_PUSH.
			ServerConnManager.useIp(ip);
		}
		// The listener is registered only on the first call, on the SharedPreferences passed then;
		// later calls with another instance update the fields but register nothing on that
		// instance.
		if (ipListener == null) {
			ipListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences p, String key) {
					// Any other key is ignored, and a null key fails equals. Calling useStoredIp
					// again is bounded because ipListener is already set, so the call only
					// rewrites the fields and never registers a second listener.
					if (UC.IP_ADDDRESS.equals(key)) useStoredIp(p);
				}
			};
			// After registration, every change to UC.IP_ADDDRESS through this preferences file
			// re-runs the update, so URLs built afterwards use the new host while strings already
			// built keep the old one.
			sp.registerOnSharedPreferenceChangeListener(ipListener);
		}
	}

}
