package com.alnonor.haikoupolice.bean;

/**
 * A child living with a floating person. id is -1 for a child not yet stored; isFollow and
 * relationship are spinner indexes.
 */
public class FollowChildsInfo {

    private int id;
    private String name;
    private String sex;
    private int isFollow;
    private int relationship;
    private String idcard;

    public FollowChildsInfo() {
    }

    public FollowChildsInfo(int id, String name, String sex, int isFollow, int relationship, String idcard) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.isFollow = isFollow;
        this.relationship = relationship;
        this.idcard = idcard;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getRelationship() {
        return relationship;
    }

    public String getIdcard() {
        return idcard;
    }
}
