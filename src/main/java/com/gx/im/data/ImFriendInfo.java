/*
 * A serializable friend entry: it wraps an ImUserInfo for the person's identity and adds group
 * label, relationship number, presence state and an optional alias.
 */
package com.gx.im.data;

import java.io.Serializable;

public class ImFriendInfo implements Serializable {
  private static final long serialVersionUID=0L;
  public ImUserInfo mUserInfo = new ImUserInfo();
  public String mTeamName;
  public int mRelationship;
  public ImUserState mState;
  public String displayname;//备注名。

  public ImFriendInfo() {
  }

  /**
   * Writes the id into the default ImUserInfo; a later init replaces that object, and the id with
   * it.
   */
  public ImFriendInfo(final long userNum, final String teamName, final int relationship) {
    mUserInfo.setUserUuid(userNum);
    mTeamName = teamName;
    mRelationship = relationship;
  }

  public ImUserInfo getUserInfo() {
    return mUserInfo;
  }

  public String getTeamName() {
    return mTeamName;
  }

  public void setTeamName(final String mTeamName) {
    this.mTeamName = mTeamName;
  }

  public int getRelationship() {
    return mRelationship;
  }

  public void setRelationship(final int mRelationship) {
    this.mRelationship = mRelationship;
  }

  /**
   * @return the state
   */
  public ImUserState getmState() {
    return mState;
  }

  /**
   * @param state the mState to set
   */
  public void setmState(ImUserState state) {
    this.mState = state;
  }

  /**
   * Replaces the whole user record rather than copying fields; passing null leaves mUserInfo null.
   */
  public void init(ImUserInfo userInfo) {
    mUserInfo = userInfo;
  }

  public void setmDisplayName(String name){
      displayname=name;
  }

  /**
   * Prefers the alias; a null, empty or whitespace-only alias such as "  " falls back to the user
   * record's display name, and returns null only when the record is also null.
   */
  public String getmDisplayName(){
    if (displayname==null||"".equals(displayname.trim())){
      if (mUserInfo!=null){
        return mUserInfo.getUserDisplayName();
      }else {
        return null;
      }
    }else {
      return displayname;
    }
  }
}
