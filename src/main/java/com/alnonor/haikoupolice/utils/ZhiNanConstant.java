/*
 * Builds the PopInstructionBean shown in instruction popups for each service: a dialog title
 * followed by pairs of a heading and its text. Each text is fetched from string resources when the
 * getter runs, so it follows the current locale. Getters pass between two and five pairs, so the
 * number of sections depends on which getter is called. Each call makes a new bean, stores it in
 * the shared static field and also returns it.
 */
package com.alnonor.haikoupolice.utils;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.PopInstructionBean;

public class ZhiNanConstant {

	/**
	 * Overwritten by every getter, so it holds only the bean from the most recent call of any of
	 * them.
	 */
	public static PopInstructionBean popInstructionBean;

	/**
	 * The only getter with five pairs, ending with the form-filling notes heading 填表说明.
	 */
	public static PopInstructionBean getFloatPopBean() {
		popInstructionBean = new PopInstructionBean("登记指南", "办理条件", ZApp.getInstance()
				.getString(R.string.float_population_instruction_1), "办理依据", ZApp.getInstance().getString(
				R.string.float_population_instruction_2), "办理材料", ZApp.getInstance().getString(
				R.string.float_population_instruction_3), "办理流程", ZApp.getInstance().getString(
				R.string.float_population_instruction_4), "填表说明", ZApp.getInstance().getString(
				R.string.float_population_instruction_5));
		return popInstructionBean;
	}

	/**
	 * Four pairs in the order conditions, basis, materials, process.
	 */
	public static PopInstructionBean getJuZhuZhengShenLingPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.juzhuzhengshenling_1), "办理依据", ZApp.getInstance()
				.getString(R.string.juzhuzhengshenling_2), "办理材料", ZApp.getInstance().getString(
				R.string.juzhuzhengshenling_3), "办理流程", ZApp.getInstance().getString(R.string.juzhuzhengshenling_4));
		return popInstructionBean;
	}

	/**
	 * Uses the same headings as the getter above, filled from the juzhuzhengqianzhu resources.
	 */
	public static PopInstructionBean getJuZhuZhengQianZhuPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.juzhuzhengqianzhu_1), "办理依据", ZApp.getInstance().getString(R.string.juzhuzhengqianzhu_2),
				"办理材料", ZApp.getInstance().getString(R.string.juzhuzhengqianzhu_3), "办理流程", ZApp.getInstance()
						.getString(R.string.juzhuzhengqianzhu_4));
		return popInstructionBean;
	}

	/**
	 * This getter and the four after it pass the same kezhangxuke_1 to _3 resources with the same
	 * headings. All five therefore return identical content, and editing those strings changes
	 * every one of these popups.
	 */
	public static PopInstructionBean getJuZhuZhengHuanBuPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.kezhangxuke_1), "办理依据", ZApp.getInstance().getString(R.string.kezhangxuke_2), "办理材料",
				ZApp.getInstance().getString(R.string.kezhangxuke_3));
		return popInstructionBean;
	}

	public static PopInstructionBean getShenFenZhengShenLingPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.kezhangxuke_1), "办理依据", ZApp.getInstance().getString(R.string.kezhangxuke_2), "办理材料",
				ZApp.getInstance().getString(R.string.kezhangxuke_3));
		return popInstructionBean;
	}


	public static PopInstructionBean getShenFenZhengGuaShiPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.kezhangxuke_1), "办理依据", ZApp.getInstance().getString(R.string.kezhangxuke_2), "办理材料",
				ZApp.getInstance().getString(R.string.kezhangxuke_3));
		return popInstructionBean;
	}
	
	public static PopInstructionBean getLinShiShenFenZhengShenLingPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.kezhangxuke_1), "办理依据", ZApp.getInstance().getString(R.string.kezhangxuke_2), "办理材料",
				ZApp.getInstance().getString(R.string.kezhangxuke_3));
		return popInstructionBean;
	}

	public static PopInstructionBean getKeZhangXuKePopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.kezhangxuke_1), "办理依据", ZApp.getInstance().getString(R.string.kezhangxuke_2), "办理材料",
				ZApp.getInstance().getString(R.string.kezhangxuke_3));
		return popInstructionBean;
	}

	/**
	 * Four pairs, but the last section is 填表说明 instead of the process heading used by the
	 * residence permit getters.
	 */
	public static PopInstructionBean getChuZuWuDengJiPopBean() {
		popInstructionBean = new PopInstructionBean("登记指南", "办理条件", ZApp.getInstance().getString(
				R.string.chuzuwudengji_1), "办理依据", ZApp.getInstance().getString(R.string.chuzuwudengji_2), "办理材料",
				ZApp.getInstance().getString(R.string.chuzuwudengji_3), "填表说明", ZApp.getInstance().getString(
						R.string.chuzuwudengji_4));
		return popInstructionBean;
	}

	/**
	 * Three pairs in the order conditions, basis, materials, with text from the lvguanxuke
	 * resources.
	 */
	public static PopInstructionBean getLvGuanYeXuKePopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(R.string.lvguanxuke_1),
				"办理依据", ZApp.getInstance().getString(R.string.lvguanxuke_2), "办理材料", ZApp.getInstance().getString(
						R.string.lvguanxuke_3));
		return popInstructionBean;
	}

	/**
	 * The security-service getters here and below use a different heading set that starts with
	 * 领取条件 and 法律依据. Only their fourth heading varies, 必备材料 here.
	 */
	public static PopInstructionBean getBaoanFuWuXuKePopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "领取条件", ZApp.getInstance()
				.getString(R.string.baoanfuwuxuke_1), "法律依据", ZApp.getInstance().getString(R.string.baoanfuwuxuke_2),
				"办理程序", ZApp.getInstance().getString(R.string.baoanfuwuxuke_3), "必备材料", ZApp.getInstance()
						.getString(R.string.baoanfuwuxuke_4));
		return popInstructionBean;
	}

	/**
	 * The fourth heading here is 必备条件 rather than 必备材料.
	 */
	public static PopInstructionBean getBaoanPeiXunXuKePopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "领取条件", ZApp.getInstance().getString(
				R.string.baoanpeixuxuke_1), "法律依据", ZApp.getInstance().getString(R.string.baoanpeixuxuke_2), "办理程序",
				ZApp.getInstance().getString(R.string.baoanpeixuxuke_3), "必备条件", ZApp.getInstance().getString(
						R.string.baoanpeixuxuke_4));
		return popInstructionBean;
	}

	/**
	 * Uses the same security-service headings, with 必备材料 as the fourth.
	 */
	public static PopInstructionBean getBaoanZhaoYongBeiAnPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "领取条件", ZApp.getInstance().getString(
				R.string.zhaoyongbaoan_1), "法律依据", ZApp.getInstance().getString(R.string.zhaoyongbaoan_2), "办理程序",
				ZApp.getInstance().getString(R.string.zhaoyongbaoan_3), "必备材料", ZApp.getInstance().getString(
						R.string.zhaoyongbaoan_4));
		return popInstructionBean;
	}

	/**
	 * The fourth heading here is 申领条件.
	 */
	public static PopInstructionBean getBaoanZhengShenLingPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "领取条件", ZApp.getInstance().getString(
				R.string.baoanzhengshenling_1), "法律依据", ZApp.getInstance().getString(R.string.baoanzhengshenling_2), "办理程序",
				ZApp.getInstance().getString(R.string.baoanzhengshenling_3), "申领条件", ZApp.getInstance().getString(
						R.string.baoanzhengshenling_4));
		return popInstructionBean;
	}

	/**
	 * Three pairs that open with application materials and end with fee information 收费信息, with no
	 * conditions section.
	 */
	public static PopInstructionBean getHuZhaoShenLingPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "申请材料", ZApp.getInstance().getString(
				R.string.huzhaoshenling_1), "办理流程", ZApp.getInstance().getString(R.string.huzhaoshenling_2), "收费信息",
				ZApp.getInstance().getString(R.string.huzhaoshenling_3));
		return popInstructionBean;
	}
	
	/**
	 * Three pairs; the basis heading here is 审批依据 rather than 办理依据.
	 */
	public static PopInstructionBean getTingLiuZhengPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办理条件", ZApp.getInstance().getString(
				R.string.tingliuzhengshenqing_1), "审批依据", ZApp.getInstance().getString(R.string.tingliuzhengshenqing_2),
				"申请材料", ZApp.getInstance().getString(R.string.tingliuzhengshenqing_3));
		return popInstructionBean;
	}

	/**
	 * Only two pairs, basis then materials; getJiDongChePaiPopBean below has the same layout with
	 * its own resources.
	 */
	public static PopInstructionBean getGuoJiaRenYuanDengJiPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "审批依据", ZApp.getInstance().getString(
				R.string.renyuandengji_1), "申请材料", ZApp.getInstance().getString(R.string.renyuandengji_2));
		return popInstructionBean;
	}
	public static PopInstructionBean getJiDongChePaiPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "审批依据", ZApp.getInstance().getString(
				R.string.yuxuanchepai_1), "申请材料", ZApp.getInstance().getString(R.string.yuxuanchepai_2));
		return popInstructionBean;
	}
	
	/**
	 * Two pairs: conditions under the heading 办事条件, then basis.
	 */
	public static PopInstructionBean getJianKongChuLiPopBean() {
		popInstructionBean = new PopInstructionBean("办理指南", "办事条件", ZApp.getInstance().getString(
				R.string.jiankongchuli_1), "审批依据", ZApp.getInstance().getString(R.string.jiankongchuli_2));
		return popInstructionBean;
	}
	
}
