package com.alnonor.haikoupolice.bean;

/**
 * A letter to the police and its reply. category is 1-based; createDate is epoch ms;
 * replyEvaluate is the star rating as text, empty when not yet rated.
 */
public class LetterListBean {

    private int id;
    private String subject;
    private int category;
    private long createDate;
    private String contents;
    private String replyContents;
    private String replyEvaluate;
    private String evaluateReason;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public int getCategory() {
        return category;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getContents() {
        return contents;
    }

    public String getReplyContents() {
        return replyContents;
    }

    public String getReplyEvaluate() {
        return replyEvaluate;
    }

    public String getEvaluateReason() {
        return evaluateReason;
    }
}
