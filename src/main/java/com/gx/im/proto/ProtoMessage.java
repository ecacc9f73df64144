/*
 * Holds the decoded parts of one framed protobuf message: total length, type-name length and text,
 * checksum, and body buffer. The fields are public and also have plain setters and getters, and
 * the -1 and empty-string defaults remain until a setter assigns a value.
 */
package com.gx.im.proto;

import java.nio.ByteBuffer;

public class ProtoMessage {
    public int totalLen = -1;
    public int typeNameLen = -1;
    public String typeName = "";
    public long checkSum = -1;
    /**
     * Stays null until setMsgBody is called, so callers of getMsgBody must allow for null.
     */
    public ByteBuffer protoBody = null;

    public ProtoMessage() {

    }

    public void setTotalLen(int len) {
        this.totalLen = len;
    }

    public void setTypeNameLen(int len) {
        this.typeNameLen = len;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }

    public void setMsgBody(ByteBuffer body) {
        this.protoBody = body;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public int getTypeNameLen() {
        return typeNameLen;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getCheckSum() {
        return checkSum;
    }

    public ByteBuffer getMsgBody() {
        return protoBody;
    }

}
