/*
 * Data access for User rows, built on OutsideTaskBaseDao and using ORMLite's query, update and
 * delete builders. The operations that run SQL catch the failure and return a fallback instead of
 * throwing: -1 for a single insert, 0 for update and delete counts, and null for queries. Update
 * and single lookup match rows by the userId column. Bulk query and delete with an account string
 * match the deptId column, and an empty account means all rows.
 */
package com.alnonor.haikoupolice.bean;

import android.text.TextUtils;

import com.alnonor.haikoupolice.db.OutsideTaskBaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DaoUser extends OutsideTaskBaseDao<User> {

    public DaoUser(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public int insert(User info) {
        int result = -1;
        try {
            // Returns the row count from create, or keeps -1 when a SQLException is caught.
            result = this.create(info);

        } catch (SQLException e) {
        }
        return result;
    }

    @Override
    public int insert(List<User> infos) {
        // Returns how many elements were handed to the single-row insert, or 0 for a null or empty
        // list.
        int result = 0;
        if (null != infos && infos.size() > 0) {
            for (int i=0; i < infos.size(); i++) {
                this.insert(infos.get(i));
                result++;
            }
        }

        return result;
    }

    @Override
    public List<User> queryByState(String userId, Enum<?> state) {

        return null;
    }

    @Override
    public User query(String userId, String id) {

        return null;
    }

    @Override
    public int update(User info) {
        int result = 0;
        try {
            UpdateBuilder<User, Integer> builder = this.updateBuilder();
            // Only the columns listed here are written, so any User field absent from this list
            // keeps its stored value.
            builder.updateColumnValue("accountStatus", info.accountStatus);
            builder.updateColumnValue("birthDay", info.birthDay);
            builder.updateColumnValue("sex", info.sex);
            builder.updateColumnValue("creationdate", info.creationdate);
            builder.updateColumnValue("delDate", info.delDate);
            builder.updateColumnValue("delFlag", info.delFlag);
            builder.updateColumnValue("deptId", info.deptId);
            builder.updateColumnValue("email", info.email);

            builder.updateColumnValue("encryptedpassword", info.encryptedpassword);
            builder.updateColumnValue("familyName", info.familyName);
            builder.updateColumnValue("identityId", info.identityId);
            builder.updateColumnValue("lastName", info.lastName);
            builder.updateColumnValue("managerId", info.managerId);
            builder.updateColumnValue("modificationdate", info.modificationdate);

            builder.updateColumnValue("name", info.name);

            builder.updateColumnValue("userId", info.userId);
            builder.updateColumnValue("phone", info.phone);
            builder.updateColumnValue("username", info.username);
            // Every row with this userId receives these values. The result is the number of rows
            // changed, or 0 on SQLException.
            builder.where().eq("userId", info.userId);
            result = this.update(builder.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    @Override
    public int delete(String userId, String id) {
        int result = 0;

        return result;
    }

    @Override
    public int deleteAll() {
        int result = 0;
        try {
            DeleteBuilder<User, Integer> builder = this.deleteBuilder();
            // The delete builder has no where clause, so it removes every row in the table.
            result = this.delete(builder.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    @Override
    public List<User> queryAll() {
        List<User> results = null;
        try {
            QueryBuilder<User, Integer> qb = this.queryBuilder();
            // Selects all rows whose userId is not -1.
            qb.where().ne("userId", -1);

            results = qb.query();
        } catch (SQLException e) {
        }
        return results;
    }

    @Override
    public List<User> queryAll(String account) {
        // A null or empty account falls back to the unfiltered queryAll.
        if (TextUtils.isEmpty(account)) {
            return queryAll();

        }
        List<User> results = null;
        try {
            QueryBuilder<User, Integer> qb = this.queryBuilder();
            //保持数据库字段和模型名称一致
            qb.where().eq("deptId", account);

            // Yields the rows whose deptId equals the account string, or null on SQLException.
            results = qb.query();
        } catch (SQLException e) {
        }
        return results;
    }

    @Override
    public int deleteAll(String account) {
        if (TextUtils.isEmpty(account)) {
            // A null or empty account deletes the whole table through deleteAll().
            return deleteAll();
        }
        int result = 0;
        try {
            DeleteBuilder<User, Integer> builder = this.deleteBuilder();
            builder.where().eq("deptId", account);
            result = this.delete(builder.prepare());
        } catch (SQLException e) {
        }
        return result;
    }

    public User query(Integer id) {
        User r = null;
        try {
            QueryBuilder<User, Integer> qb = this.queryBuilder();
            qb.where().eq("userId", id);
            // get(0) throws when nothing matches. The catch turns that and any database error into
            // a null result, and when several rows match only the first is returned.
            r = qb.query().get(0);
        } catch (Exception e) {
        }
        return r;
    }


}
