/*
 * Category of a news item, carried only as its name.
 */
package com.alnonor.haikoupolice.bean;

public class NewsType {

    private String name;

    public String getName() {
        return name;
    }
}
