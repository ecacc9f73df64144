/*
 * Reads, writes and prunes DBWordsBean rows through ORMLite builders, keyed by account and a time
 * column in milliseconds. Every method catches SQLException and returns a fallback: -1 from the
 * single insert, 0 from deletes and update, and null from queries. Reads by account treat a null
 * or empty account as no filter and return every row, and queryAllByTime adds newest-first
 * ordering. update finds a row by account plus time, so the time value acts as that row's key.
 */
package com.alnonor.haikoupolice.db;

import android.text.TextUtils;

import com.alnonor.haikoupolice.bean.DBWordsBean;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * @Description: DBWordsBean 表的数据库操作
 */
public class DaoWords extends BrorecBaseDao<DBWordsBean> {
    public DaoWords(ConnectionSource connectionSource, Class<DBWordsBean> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 添加
     *
     * @param o
     * @return
     */
    @Override
    public int insert(DBWordsBean o) {
        // create returns the number of rows written, 1 on success; -1 stays if an SQLException is
        // thrown.
        int result = -1;
        try {
            result = create(o);
        } catch (SQLException e) {
        }
        return result;
    }


    /**
     * 批量添加<br>
     * 返回处理的条数 <br>
     */
    @Override
    public int insert(List<DBWordsBean> o) {

        // Counts each element passed to insert regardless of what it returns: 4 beans give 4, and
        // a null or empty list gives 0.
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
     * 按账号删除
     *
     * @param account
     * @return
     */
    @Override
    public int delete(String account) {
        int result = 0;
        try {
            DeleteBuilder<DBWordsBean, Integer> db = deleteBuilder();
            Where<DBWordsBean, Integer> w = db.where();
            // Removes all rows for the account and returns how many were removed.
            w.eq("account", account);
            result = delete(db.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 删除 time 早于当前时间减去指定天数的数据
     *
     * @param days
     * @return
     */
    public int delete(long days) {
        // With days=0 the cutoff is the current time, so every row with an earlier time is
        // removed.
        int result = 0;
        try {
            DeleteBuilder<DBWordsBean, Integer> db = deleteBuilder();
            Where<DBWordsBean, Integer> w = db.where();
            // The 24L keeps the product in long, so large day counts don't overflow int. Example:
            // days=7 gives 604800000. Rows whose time is more than that before now are deleted.
            w.lt("time", System.currentTimeMillis() - 24L * days * 60L * 60L * 1000L);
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
            DeleteBuilder<DBWordsBean, Integer> db = deleteBuilder();
            // There is no where clause, so every row in the table is deleted.
            result = delete(db.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * @param o update
     * @return
     */
    @Override
    public int update(DBWordsBean o) {
        int result = 0;
        try {
            UpdateBuilder<DBWordsBean, Integer> ub = updateBuilder();
            // The row with o.account and o.time receives these five columns, id included (rows are
            // written with an empty id). Returns the number of rows changed, 0 on failure.
            ub.updateColumnValue("id", o.id);
            ub.updateColumnValue("content", o.content);
            ub.updateColumnValue("time", o.time);
            ub.updateColumnValue("address", o.address);
            ub.updateColumnValue("state", o.state);
            Where<DBWordsBean, Integer> s = ub.where();
            // time is both written and matched, so the stored time never changes here. A bean
            // whose time differs from the stored row's matches nothing and returns 0.
            s.eq("account", o.account).and().eq("time", o.time);
            result = update(ub.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 查询所有
     *
     * @return
     */
    @Override
    public List<DBWordsBean> queryAll() {
        List<DBWordsBean> result = null;
        try {
            // queryForAll returns every row in the table; null after an SQLException.
            result = queryForAll();
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 按账号查询所有
     *
     * @param account
     * @return
     */
    @Override
    public List<DBWordsBean> queryAll(String account) {
        // A null or empty account returns every row rather than none.
        if (TextUtils.isEmpty(account)) {
            return queryAll();
        }
        List<DBWordsBean> result = null;
        try {
            QueryBuilder<DBWordsBean, Integer> builder = queryBuilder();
            Where<DBWordsBean, Integer> s = builder.where();
            s.eq("account", account);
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
    @Override
    public DBWordsBean query(String account) {
        DBWordsBean result = null;
        try {
            QueryBuilder<DBWordsBean, Integer> builder = queryBuilder();
            builder.where().eq("account", account);
            // Returns one matching row with no ordering guarantee, or null if none matches or the
            // query fails.
            result = builder.queryForFirst();
        } catch (SQLException e) {
        }
        return result;
    }


    /**
     * 按状态查询
     *
     * @param account
     * @param isstate
     * @return
     */
    @Override
    public List<DBWordsBean> queryByState(String account, int isstate) {
        List<DBWordsBean> result = null;
        try {
            QueryBuilder<DBWordsBean, Integer> builder = queryBuilder();
            // Both account and state must equal the arguments.
            builder.where().eq("account", account).and().eq("state", isstate);
            result = builder.query();
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 按账号按时间排序查询所有
     *
     * @param account
     * @return
     */
    public List<DBWordsBean> queryAllByTime(String account) {
        if (TextUtils.isEmpty(account)) {
            return queryAll();
        }
        List<DBWordsBean> result = null;
        try {
            QueryBuilder<DBWordsBean, Integer> builder = queryBuilder();
            // false means descending, so the newest time comes first; the empty-account branch
            // above returns queryAll unsorted.
            builder.orderBy("time", false);
            Where<DBWordsBean, Integer> s = builder.where();
            s.eq("account", account);
            result = builder.query();
        } catch (SQLException e) {
        }
        return result;
    }
}
