/*
 * A serializable description of one transferred file: sender id, name, type text, length, digest
 * text, whether it is an avatar, its message id and a timestamp. Fields are public and also have
 * setters, so values can be changed either way. The default constructor leaves strings null and
 * numbers zero.
 */
package com.gx.im.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing a field makes earlier serialized instances unreadable.
 */
public class ImFileInfo implements Serializable {
  public long fromUserUuid;
  public String fileName;
  public String fileType;
  public long fileLength;
  public String md5;
  public boolean isAvatarFile;
  public String messageUuid;
  public long timestamp;

  public void setFromUserUuid(long value) {
    fromUserUuid = value;
  }

  public long getFromUserUuid() {
    return fromUserUuid;
  }

  public void setFileName(String value) {
    fileName = value;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileType(String value) {
    fileType = value;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileLength(long value) {
    fileLength = value;
  }

  public long getFileLength() {
    return fileLength;
  }

  public void setMd5(String value) {
    md5 = value;
  }

  public String getMd5() {
    return md5;
  }

  /**
   * These accessors read and write isAvatarFile; the names drop the "is" prefix.
   */
  public void setAvatarFile(boolean value) {
    isAvatarFile = value;
  }

  public boolean getAvatarFile() {
    return isAvatarFile;
  }

  public void setMessageUuid(String value) {
    messageUuid = value;
  }

  public String getMessageUuid() {
    return messageUuid;
  }

  public void setTimestamp(long value) {
    timestamp = value;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public ImFileInfo() {
  }

  public ImFileInfo(long fromUUid, String fileName, String fileType, long fileLength, String md5, boolean avatarFile,
                    String messageUUid, long timestamp) {
    this.fromUserUuid = fromUUid;
    this.fileName = fileName;
    this.fileType = fileType;
    this.fileLength = fileLength;
    this.md5 = md5;
    this.isAvatarFile = avatarFile;
    this.messageUuid = messageUUid;
    this.timestamp = timestamp;
  }
}
