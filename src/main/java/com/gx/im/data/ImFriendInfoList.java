/*
 * Keeps the friend list as an insertion-ordered LinkedList plus a Hashtable keyed by the user id
 * in decimal text, so "42" for id 42. The two must hold the same entries: append adds to both, and
 * delete and clear remove from both. The index is used only for membership checks, and every
 * lookup or update still scans the list.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class ImFriendInfoList implements Serializable {

  private Hashtable<String, ImFriendInfo> mUuidIndex = new Hashtable<String, ImFriendInfo>();
  private LinkedList<ImFriendInfo> mList = new LinkedList<ImFriendInfo>();

  /**
   * Returns the live list; adding to it directly skips the index, so a later append with the same
   * id would add a duplicate.
   */
  public LinkedList<ImFriendInfo> getFriendInfoList() {
    return mList;
  }

  public void clearFriendList() {
    mList.clear();
    mUuidIndex.clear();
  }

  /**
   * The first entry for an id wins; a later friend with the same id is ignored silently, not
   * merged.
   */
  public void appendFriendInfo(ImFriendInfo friendInfo) {
    if (!mUuidIndex.containsKey(String.valueOf(friendInfo.getUserInfo().getUserUuid()))) {
      mUuidIndex.put(String.valueOf(friendInfo.getUserInfo().getUserUuid()), friendInfo);
      mList.add(friendInfo);
    }
  }

  /**
   * Scans the list without the index and returns null when no friend has that id.
   */
  public ImFriendInfo getFriendInfo(long userId) {
    ImFriendInfo ret = null;
    for (final ImFriendInfo friendInfo : mList) {
      if (friendInfo.getUserInfo().getUserUuid() == userId) {
        ret = friendInfo;
        break;
      }
    }
    return ret;
  }

  /**
   * Finds the entry by id and swaps in the new record; the index key stays valid because the id
   * matched.
   */
  public void updateFriendBasicInfo(ImUserInfo userInfo) {
    if (mUuidIndex.containsKey(String.valueOf(userInfo.getUserUuid()))) {
      for (final ImFriendInfo friendInfo : mList) {
        if (friendInfo.getUserInfo().getUserUuid() == userInfo.getUserUuid()) {
          friendInfo.init(userInfo);
          break;
        }
      }
    }
  }

  /**
   * Does nothing for an id not in the index.
   */
  public void updateFriendTeamName(long userId, String teamName) {
    if (mUuidIndex.containsKey(String.valueOf(userId))) {
      for (final ImFriendInfo friendInfo : mList) {
        if (friendInfo.getUserInfo().getUserUuid() == userId) {
          friendInfo.setTeamName(teamName);
          break;
        }
      }
    }
  }

  public void updateFriendDisplayName(long userId, String name) {
    if (mUuidIndex.containsKey(String.valueOf(userId))) {
      for (final ImFriendInfo friendInfo : mList) {
        if (friendInfo.getUserInfo().getUserUuid() == userId) {
          friendInfo.setmDisplayName(name);
          break;
        }
      }
    }
  }

  public void deleteFriendInfo(long userId) {
    if (mUuidIndex.containsKey(String.valueOf(userId))) {
      for (final ImFriendInfo friendInfo : mList) {
        if (friendInfo.getUserInfo().getUserUuid() == userId) {
          // leave the loop right after removing so the iterator is not used again
          mList.remove(friendInfo);
          mUuidIndex.remove(String.valueOf(userId));
          break;
        }
      }
    }
  }
}
