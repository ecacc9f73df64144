/*
 * Keeps one lazily created holder of the JobEventBean DAO taken from BrorecDBHelper. It turns four
 * strings into a JobEventBean, saves it through DaoJobEvents.insert and returns that result: 1
 * when stored, -1 on SQLException.
 */
package com.alnonor.haikoupolice.db;

import com.alnonor.haikoupolice.bean.JobEventBean;

public class EventsUtil {
    public DaoJobEvents daoJobEvents;


    private static volatile EventsUtil instance;

    private EventsUtil() {
        // Holds null if getDaoImpl caught an SQLException.
        daoJobEvents = BrorecDBHelper.getInstance().getDaoImpl(JobEventBean.class);
    }

    public static EventsUtil getInstance() {
        if (instance == null) {
            synchronized (EventsUtil.class) {
                if (instance == null) {
                    instance = new EventsUtil();
                }
            }
        }
        return instance;
    }

    public int insert(String jobid, String name, String account, String path) {
        // 创建对象
        JobEventBean bean = new JobEventBean(jobid, name, account, path);
        // 保存
        int i = daoJobEvents.insert(bean);
        return i;
    }

}
