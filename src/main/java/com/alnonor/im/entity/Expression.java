/*
 * Maps numbered face codes "[0]", "[1]" and so on to drawable ids and word descriptions. A shared
 * static list is built on first request by looking up, through reflection, the drawables named
 * z_ep_ plus the index.
 */
package com.alnonor.im.entity;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.tool.UFace;

import java.util.ArrayList;
import java.util.List;

public class Expression {
	
	private int drableId;
	private String code;
	
	public  String wordDescription;
	
	
	public Expression(int drableId, String code, String wordDescription) {
		super();
		this.drableId = drableId;
		this.code = code;
		this.wordDescription = wordDescription;
	}

	

	public int getDrableId() {
		return drableId;
	}



	public void setDrableId(int drableId) {
		this.drableId = drableId;
	}



	public String getCode() {
		return code;
	}



	public void setCode(String code) {
		this.code = code;
	}



	private static List<Expression> expressionList;


	
	public static List<Expression> getExpressionList() {
		if (expressionList==null) {
			initExpression();
		}
		return expressionList;
	}



	/**
	 * Returns the list as is once it has entries. An index whose drawable field or UFace.faces
	 * entry is missing throws and is skipped silently, so the list can hold fewer than 326 items
	 * and the codes can have gaps.
	 */
	public static List<Expression> initExpression() {
		if (expressionList==null) {
			expressionList = new ArrayList<Expression>();			
		}
		if (expressionList.size()>0) {
			return expressionList;
		}
		final int num = 326;
		
		for (int i = 0; i < num; i++) {
			try {
				// 通过反射按名称取表情图片资源 z_ep_i
				int id = Integer.parseInt(R.drawable.class.getDeclaredField("z_ep_"+i).get(null).toString());
				expressionList.add(new Expression(id, "["+i+"]", UFace.faces[i]));
				
			} catch (Exception e) {
			}
		}
		
		return expressionList;
	}

		
}
