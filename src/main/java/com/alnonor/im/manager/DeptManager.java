/*
 * Eagerly created singleton holding one department record. initData builds a query on the app's
 * department DAO and resets deptInfo to a new empty DbDeptItem.
 */
package com.alnonor.im.manager;

import com.alnonor.greendao.entity.DbDeptItem;
import com.alnonor.haikoupolice.ZApp;

public class DeptManager {
    protected static DeptManager instance = new DeptManager();
    DbDeptItem deptInfo;

    private DeptManager() {
    }

    /**
     * 初始化数据
     */
    public void initData() {
        ZApp.getInstance().getmDaoSession().getDbDeptItemDao().queryBuilder();
        deptInfo = new DbDeptItem();
    }

    public static DeptManager getInstance() {
        return instance;
    }
}
