/*
 * Tracks which friends' positions are subscribed, and their latest coordinates, in a map from
 * friend UUID to FriendPosition. Adding a friend subscribes through ImManager and stores an entry
 * with no coordinates yet. Position updates only fill entries already in the map, and removing a
 * friend unsubscribes and drops the entry. updateFriendListPosition turns a wanted UUID list into
 * these removals and additions, and initPosition subscribes again for every stored UUID.
 */
package com.alnonor.im.manager;

import com.gx.im.data.ImFriendInfo;
import com.gx.im.sdk.ImManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MgrPositionInfo {
	public static MgrPositionInfo mMgrPositionInfo = new MgrPositionInfo();
	/**
	 * Public and also returned as-is by getmMapFriendPosition, so outside code can read or change
	 * it without the locks used below.
	 */
	public HashMap<Long, FriendPosition> mMapFriendPosition = new HashMap<Long, FriendPosition>();
	
	public static MgrPositionInfo getInstance() {
		return mMgrPositionInfo;
	}
	
	public class FriendPosition {
		/**
		 * Stays null until the first coordinates arrive, when the entry is created with the
		 * one-argument constructor.
		 */
		PositionPoint position = null;
		ImFriendInfo friendInfo;
		
		public FriendPosition(double latitude, double longitude, ImFriendInfo friendInfo) {
			position = new PositionPoint(latitude, longitude);
			this.friendInfo = friendInfo;
		}
		
		public FriendPosition(ImFriendInfo friendInfo) {
			this.friendInfo = friendInfo;
		}
		
		public class PositionPoint {
			double latitude;
			double longitude;
			
			public PositionPoint(double latitude, double longitude) {
				this.latitude = latitude;
				this.longitude = longitude;
			}

			public double getLatitude() {
				return latitude;
			}

			public void setLatitude(double latitude) {
				this.latitude = latitude;
			}

			public double getLongitude() {
				return longitude;
			}

			public void setLongitude(double longitude) {
				this.longitude = longitude;
			}
			
		}

		public PositionPoint getPosition() {
			return position;
		}

		public ImFriendInfo getFriendInfo() {
			return friendInfo;
		}
		
		public void updateData(double latitude, double longitude) {
			// The first update creates the point; later updates change that same object in place.
			if(position == null) {
				position = new PositionPoint(latitude, longitude);
			} else {
				position.setLatitude(latitude);
				position.setLongitude(longitude);
			}
		}
	}
	
	
	//更新已订阅好友的位置数据
	public void updateFriendPosition(long uuid, double latitude, double longitude) {
		synchronized (this) {
			// Updates for friends who are not subscribed are dropped.
			if(mMapFriendPosition.containsKey(uuid)){
				mMapFriendPosition.get(uuid).updateData(latitude, longitude);
			}
		}
	}
	
	//移除一个好友位置并取消订阅
	public void removeFriendPosition(long uuid) {
		// Unsubscribes only for a UUID that was in the map, so a repeated removal makes no second
		// call.
		if(mMapFriendPosition.containsKey(uuid)) {
			mMapFriendPosition.remove(uuid);
			ImManager.getInstance().unSubScribeUserPosition(uuid);
		}
	}
	//删除一个列表，逐个删除
	public void removeFriendListPosition(List<Long> uuidList){
		synchronized (this) {
			for(Long uuid: uuidList){
				removeFriendPosition(uuid);
			}
		}
	}
	
	//增加一个好友位置并订阅
	public void addFriendPosition(long uuid) {
		//确保存在
		if(MgrFriendInfo.getInstance().getImUserInfo(uuid) == null)
			return;
		// A friend is skipped if MgrFriendInfo does not know them, or if they are already
		// subscribed, so each friend is subscribed once.
		if(mMapFriendPosition.containsKey(uuid))
			return;
		ImManager.getInstance().subScribeUserPosition(uuid);
		mMapFriendPosition.put(uuid, new FriendPosition(MgrFriendInfo.getInstance().getImFriendInfo(uuid)));
	}
	
	public void addFriendListPosistion(List<Long> uuidList){
		synchronized (this) {
			for(Long uuid: uuidList){
				addFriendPosition(uuid);
			}
		}
	}
	
	public void updateFriendListPosition(List<Long> uuidList){
		List<Long> deleteList = new ArrayList<Long>();
		List<Long> addList = new ArrayList<Long>();
		// Computes the difference: with map keys {1, 2} and uuidList [2, 3], deleteList is [1] and
		// addList is [3], and friend 2 keeps its entry.
		for( Long uuid : mMapFriendPosition.keySet()){
			if(!uuidList.contains(uuid))
				deleteList.add(uuid);
		}
		for(Long uuid : uuidList){
			if(!mMapFriendPosition.containsKey(uuid))
			addList.add(uuid);
		}
		removeFriendListPosition(deleteList);
		addFriendListPosistion(addList);
	}
	
	
	public HashMap<Long, FriendPosition>  getmMapFriendPosition(){
		return mMapFriendPosition;
	}
	
	//重新订阅所有已记录的好友位置
	public void initPosition(){
		if(mMapFriendPosition == null)
			return;
		if(mMapFriendPosition.size() == 0)
			return;
		for (Long uuid: mMapFriendPosition.keySet()){
			ImManager.getInstance().subScribeUserPosition(uuid);
		}
	}
	
	//判断某人是否正在订阅
	public boolean getIsSubscribeByUuid(long uuid) {
		return mMapFriendPosition.containsKey(uuid);
	}
}
