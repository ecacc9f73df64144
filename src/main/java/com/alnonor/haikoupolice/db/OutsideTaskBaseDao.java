package com.alnonor.haikoupolice.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * @param <BEAN> 泛型参数1：要使用的数据库实体类 <br>
 * @Description: 统一数据库操作方法<br>
 */
public abstract class OutsideTaskBaseDao<BEAN> extends BaseDaoImpl<BEAN, Integer> {

    /**
     * Same shape as BrorecBaseDao, except rows are picked by account plus taskNo.
     * deleteAll(String) clears one account, and queryByState takes an Enum state rather than an
     * int.
     */
    public OutsideTaskBaseDao(ConnectionSource connectionSource, Class<BEAN> dataClass) throws SQLException
    {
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
     * 按账号+任务编号删除
     *
     * @param account
     * @return
     */
    public abstract int delete(String account, String taskNo);

    /**
     * 按账号删除
     *
     * @return
     */
    public abstract int deleteAll(String account);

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
     * 查询所有
     *
     * @param account
     * @return
     */
    public abstract List<BEAN> queryAll(String account);

    /**
     * 查询
     *
     * @param account
     * @param taskNo
     * @return
     */
    public abstract BEAN query(String account, String taskNo);

    /**
     * 按上传状态领取
     *
     * @param isstate
     * @return
     */
    public abstract List<BEAN> queryByState(String account, Enum<?> isstate);

}
