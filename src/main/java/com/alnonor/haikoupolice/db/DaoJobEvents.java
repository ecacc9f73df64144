/*
 * Reads and writes JobEventBean rows through ORMLite builders, filtering on the account, name,
 * jobid and state columns. Every method catches SQLException itself and returns a fallback
 * instead: -1 from the single insert, 0 from deletes and update, and null from queries, so callers
 * must check for those values. The batch insert calls the single insert once per element with no
 * transaction around it, so it carries on past an element that fails.
 */
package com.alnonor.haikoupolice.db;

import android.text.TextUtils;

import com.alnonor.haikoupolice.bean.JobEventBean;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DaoJobEvents extends BrorecBaseDao<JobEventBean> {
    public DaoJobEvents(ConnectionSource connectionSource, Class<JobEventBean> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public int insert(JobEventBean o) {
        // create returns the number of rows written, so 1 means stored; an SQLException leaves -1.
        int result = -1;
        try {
            result = create(o);
        } catch (SQLException e) {
        }
        return result;
    }




    /**
     * 批量添加，返回处理的条数
     */
    @Override
    public int insert(List<JobEventBean> o) {

        // Counts each element handed to insert whatever that call returns: a list of 3 gives 3
        // even if one create fails, and a null or empty list gives 0.
        int result = 0;
        if (o != null && o.size() > 0) {
            for (int i = 0; i < o.size(); i++) {
                insert(o.get(i));
                result++;
            }

        }
        return result;
    }


    /**
     * 按案件ID查询
     *
     * @param jobid 案件ID
     * @return
     */
    @Override
    public List<JobEventBean> queryAll(String jobid) {
        // A null or empty jobid returns null without touching the database, unlike
        // DaoWords.queryAll, which falls back to every row.
        if (TextUtils.isEmpty(jobid)) {
            return null;
        }
        List<JobEventBean> result = null;
        try {
            QueryBuilder<JobEventBean, Integer> builder = queryBuilder();
            builder.where().eq("jobid", jobid);
            result = builder.query();
        } catch (SQLException e) {
        }
        return result;
    }


    /**
     * 按账号查询
     *
     * @param account
     * @return
     */
    public List<JobEventBean> queryByAccount(String account) {
        // Returns every row for the account: an empty list when nothing matches, and null after an
        // SQLException.
        List<JobEventBean> result = null;
        try {
            QueryBuilder<JobEventBean, Integer> builder = queryBuilder();
            builder.where().eq("account", account);
            result = builder.query();
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 按账号+案件名称删除
     *
     * @param account
     * @return
     */
    public int delete(String account, String name) {
        int result = 0;
        try {
            DeleteBuilder<JobEventBean, Integer> db = deleteBuilder();
            Where<JobEventBean, Integer> s = db.where();
            // Only rows where both account and name equal the arguments are deleted; the result is
            // the number of rows removed.
            s.eq("account", account).and().eq("name", name);
            result = delete(db.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 按账号删除
     *
     * @param account
     * @return
     */
    @Override
    public int delete(String account) {
        int result = 0;
        try {
            DeleteBuilder<JobEventBean, Integer> db = deleteBuilder();
            Where<JobEventBean, Integer> s = db.where();
            s.eq("account", account);
            result = delete(db.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 删除所有
     *
     * @return
     */
    @Override
    public int deleteAll() {
        int result = 0;
        try {
            // A DeleteBuilder with no where clause prepares a delete of every row in the table.
            DeleteBuilder<JobEventBean, Integer> db = deleteBuilder();
            result = delete(db.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 更新----
     *
     * @param o
     * @return
     */
    @Override
    public int update(JobEventBean o) {
        int result = 0;
        try {
            UpdateBuilder<JobEventBean, Integer> ub = updateBuilder();
            // Only the jobid column is written, and the bean's account and name pick the rows, so
            // its other fields are ignored. Example: a bean with account a, name n and jobid J
            // sets jobid J on every row that has both a and n.
            ub.updateColumnValue("jobid", o.jobid);
            Where<JobEventBean, Integer> s = ub.where();
            s.eq("account", o.account).and().eq("name", o.name);
            result = update(ub.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 查询所有----
     *
     * @return
     */
    @Override
    public List<JobEventBean> queryAll() {
        List<JobEventBean> result = null;
        try {
            result = queryForAll();
        } catch (SQLException e) {
        }
        return result;

    }

    /**
     * 查询----
     *
     * @param account
     * @return
     */
    @Override
    public JobEventBean query(String account) {
        JobEventBean result = null;
        try {
            QueryBuilder<JobEventBean, Integer> builder = queryBuilder();
            builder.where().eq("account", account);
            // queryForFirst returns one matching row with no ordering, or null if none matches or
            // the query fails.
            result = builder.queryForFirst();
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 按状态领取
     *
     * @param account 账号
     * @param isstate 状态
     * @return
     */
    @Override
    public List<JobEventBean> queryByState(String account, int isstate) {
        List<JobEventBean> result = null;
        try {
            QueryBuilder<JobEventBean, Integer> builder = queryBuilder();
            // Both account and state must equal the arguments; returns null after an SQLException.
            builder.where().eq("account", account).and().eq("state", isstate);
            result = builder.query();
        } catch (SQLException e) {
        }
        return result;
    }


}
