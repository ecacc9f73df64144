/*
 * Mutable pair of a tile's display name and an int image value, which getItemImg hands back
 * unchanged; setters let callers build tiles in code.
 */
package com.alnonor.haikoupolice.bean;

/**
 * One tile of the convenience-search grid.
 */
public class BMSearchBean {

    private String itemName;
    private int itemImg;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemImg() {
        return itemImg;
    }

    public void setItemImg(int itemImg) {
        this.itemImg = itemImg;
    }
}
