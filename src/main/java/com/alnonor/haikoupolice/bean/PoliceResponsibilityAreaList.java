/*
 * Wraps a list of PoliceArea entries and offers static lookups that scan any such list from the
 * start. They map a name to an id, either as text or as an int filtered by type, or map an id back
 * to a name. Each lookup returns the first match in list order, and each has its own result for no
 * match or a null list.
 */
package com.alnonor.haikoupolice.bean;

import com.alnonor.haikoupolice.utils.MyLog;

import java.util.Iterator;
import java.util.List;

public class PoliceResponsibilityAreaList {
/**
 * 警员负责区域列表
 */
	private List<PoliceArea> policeResponsibilityAreaList;

	public List<PoliceArea> getPoliceResponsibilityAreaList() {
		return policeResponsibilityAreaList;
	}

	public void setPoliceResponsibilityAreaList(
			List<PoliceArea> policeResponsibilityAreaList) {
		this.policeResponsibilityAreaList = policeResponsibilityAreaList;
	}

	/**
	 * 根据区域名字获取区域id
	 * 
	 * @param policeResponsibilityAreaList
	 * @param name
	 * @return
	 */
	public static String getId(List<PoliceArea> policeResponsibilityAreaList,
			String name) {
		// A null list gives null. name must be non-null because equals is called on it; an area
		// whose name is null simply does not match.
		if (policeResponsibilityAreaList != null) {
			Iterator<PoliceArea> iterator = policeResponsibilityAreaList.iterator();
			while (iterator.hasNext()) {
				PoliceArea area = iterator.next();
				if (name.equals(area.getName())) {
					// Concatenating with an empty string turns the int id into text, e.g. id 12
					// gives "12".
					return "" + area.getId();
				}
			}
		}
		return null;
	}
	
	/**
	 * 通过区域名称和区域类型获取区域id
	 * 
	 * @param policeResponsibilityAreaList
	 * @param name
	 * @param type
	 * @return
	 */
	public static int getIdByNameAndType(List<PoliceArea> policeResponsibilityAreaList, String name, int type){
		// Both the name and the type must match: an area with the right name but another type is
		// skipped. -1 means no match or a null list.
		if (policeResponsibilityAreaList != null) {
			for (PoliceArea area : policeResponsibilityAreaList) {
				if (name.equals(area.getName())) {
					if(area.getType() == type){
						return area.getId();
					}
				}
			}
		}
		return -1;
	} 

	/**
	 * 根据区域id获取区域名字
	 * 
	 * @param policeResponsibilityAreaList
	 *            警员负责区域列表
	 * @param id
	 *            区域id
	 * @return 区域名字
	 */
	public static String getName(List<PoliceArea> policeResponsibilityAreaList,
			int id) {
		// Logs every call at error level with the requested id.
		MyLog.e("getName()--->       " + id);
		if (policeResponsibilityAreaList != null) {
			for (PoliceArea area : policeResponsibilityAreaList) {
				if (id == area.getId()) {
					return area.getName();
				}
			}
		}
		// Returns an empty string, not null, when the list is null or no id matches.
		return "";

	}
}
