package com.alnonor.haikoupolice.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * @param <BEAN> 泛型参数1：要使用的数据库实体类 <br>
 * @Description: 统一数据库操作方法<br>
 */
public abstract class BrorecBaseDao<BEAN> extends BaseDaoImpl<BEAN, Integer> {

    /**
     * Entity DAO base with an Integer primary key. update(BEAN) overrides BaseDaoImpl.update, so
     * the subclass's column-limited update replaces the by-id one. The shown subclasses return -1,
     * 0 or null on SQLException instead of throwing.
     */
    public BrorecBaseDao(ConnectionSource connectionSource, Class<BEAN> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 添加
     *
     * @param o
     * @return
     */
    public abstract int insert(BEAN o);

    /**
     * 批量添加
     *
     * @param o
     * @return
     */
    public abstract int insert(List<BEAN> o);

    /**
     * 按账号删除
     *
     * @param account
     * @return
     */
    public abstract int delete(String account);

    /**
     * 删除所有
     *
     * @return
     */
    public abstract int deleteAll();

    /**
     * 更新
     *
     * @param o
     * @return
     */
    @Override
    public abstract int update(BEAN o);

    /**
     * 查询所有
     *
     * @return
     */
    public abstract List<BEAN> queryAll();

    /**
     * 按账号查询
     *
     * @param account
     * @return
     */
    public abstract List<BEAN> queryAll(String account);

    /**
     * 查询
     *
     * @param account
     * @return
     */
    public abstract BEAN query(String account);

    /**
     * 按上传状态领取
     *
     * @return
     */
    public abstract List<BEAN> queryByState(String account, int state);

}
