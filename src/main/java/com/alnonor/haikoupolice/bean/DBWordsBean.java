package com.alnonor.haikoupolice.bean;

import com.alnonor.haikoupolice.db.DaoWords;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 字条数据库bean
 *
 */
@DatabaseTable(tableName = "b_words", daoClass = DaoWords.class)
public class DBWordsBean implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = -1854571731019178617L;

    /**
     * id
     */
    @DatabaseField
    public String id = "";

    /**
     * account
     */
    @DatabaseField
    public String account;

    /**
     * 时间
     */
    @DatabaseField
    public long time;

    /**
     * 地址
     */
    @DatabaseField
    public String address;

    /**
     * 内容
     */
    @DatabaseField
    public String content;

    /**
     * 状态
     */
    @DatabaseField
    public int state;

}
