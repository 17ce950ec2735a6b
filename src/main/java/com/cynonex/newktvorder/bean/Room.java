/*
 * Serializable room record holding flat room attributes plus a map of second-level states keyed by
 * state ID. Two flags, room call and after-checkout, live only in that map as "1" or "0" values.
 * The set methods write them and the is methods read them back. The map must be supplied through
 * setLevelTwoRoomState before any flag method runs, since each of them dereferences it directly.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The type Room.
 */
public class Room implements Serializable{
	private static final long serialVersionUID = 1L;
	private int roomID;//房间ID
	
	/**
	 * Boxed, so it stays null until setIsNotice is called; isNotice then returns null, which
	 * throws if unboxed to a boolean.
	 */
	private Boolean isNotice;//判断是否可以继续处理通知
	private int kmFlag;
	/** 离线价格类型 */
	private int offlineWinePriceType;
	private String roomName;//房间信息
	private int roomStateID;//房间状态
	private int roomSubjectID;//房间主题
	private String roomStateName;
	
	private int areaID;//区域ID
	private int roomSortID;//房间种类ID
	private int openBarCheckOutID;
	private int winePriceType;
	private String roomCaption;//房间显示名称
	private String queryStr;//点单的查询参数
	
	private boolean isExistsOrder;//此房间是否存在订单
	/**
	 * Holds the "RoomCallFlag" and "UnCheckFlag" entries that the flag methods below read and
	 * create; other keys are not touched by this class.
	 */
	private Map<String ,LevelTwoRoomState> mapTwoRoomState;//存储房间二级信息

	public int getKmFlag() {
		return kmFlag;
	}

	public void setKmFlag(int kmFlag) {
		this.kmFlag = kmFlag;
	}

	public int getOfflineWinePriceType() {
		return offlineWinePriceType;
	}

	public void setOfflineWinePriceType(int offlineWinePriceType) {
		this.offlineWinePriceType = offlineWinePriceType;
	}

	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getRoomStateID() {
		return roomStateID;
	}

	public void setRoomStateID(int roomStateID) {
		this.roomStateID = roomStateID;
	}

	public String getRoomStateName() {
		return roomStateName;
	}

	public void setRoomStateName(String roomStateName) {
		this.roomStateName = roomStateName;
	}

	public int getAreaID() {
		return areaID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public int getRoomSortID() {
		return roomSortID;
	}

	public void setRoomSortID(int roomSortID) {
		this.roomSortID = roomSortID;
	}

	public int getOpenBarCheckOutID() {
		return openBarCheckOutID;
	}

	public void setOpenBarCheckOutID(int openBarCheckOutID) {
		this.openBarCheckOutID = openBarCheckOutID;
	}

	public int getWinePriceType() {
		return winePriceType;
	}

	public void setWinePriceType(int winePriceType) {
		this.winePriceType = winePriceType;
	}

	public String getRoomCaption() {
		return roomCaption;
	}

	public void setRoomCaption(String roomCaption) {
		this.roomCaption = roomCaption;
	}

	public String getQueryStr() {
		return queryStr;
	}

	public void setQueryStr(String queryStr) {
		this.queryStr = queryStr;
	}

	public Map<String, LevelTwoRoomState> getLevelTwoRoomState() {
		return mapTwoRoomState;
	}

	/**
	 * Keeps the caller's map instance, so entries added later by setExistsRoomCall or
	 * setIsAfterCheckout also appear in that map.
	 */
	public void setLevelTwoRoomState(Map<String, LevelTwoRoomState> levelTwoRoomState) {
		this.mapTwoRoomState = levelTwoRoomState;
	}
	
	public Boolean isNotice() {
		return isNotice;
	}

	public void setIsNotice(Boolean isNotice) {
		this.isNotice = isNotice;
	}
	
	public int getRoomSubjectID() {
		return roomSubjectID;
	}

	public void setRoomSubjectID(int roomSubjectID) {
		this.roomSubjectID = roomSubjectID;
	}
	
	public boolean isExistsOrder() {
		return isExistsOrder;
	}

	public void setExistsOrder(boolean isExistsOrder) {
		this.isExistsOrder = isExistsOrder;
	}

	/**
	 * 二级状态"RoomCallFlag"为"1"时表示房间存在呼叫
	 */
	public Boolean isExistsRoomCall() {
		// True only when the entry exists and its value equals "1" ignoring case; a missing entry
		// or "0" gives false. A stored entry must have a non-null value, as equalsIgnoreCase is
		// called on it.
		LevelTwoRoomState levelTwoRoomState = this.mapTwoRoomState.get("RoomCallFlag");
		if(levelTwoRoomState != null
				&& levelTwoRoomState.getLevelTwoValue().equalsIgnoreCase("1")){
			return true;
		}else{
			return false;
		}
	}

	public void setExistsRoomCall(Boolean existsRoomCall) {
		
		LevelTwoRoomState levelTwoRoomState = this.mapTwoRoomState.get("RoomCallFlag");
		// Creates the entry on first use so later reads find it: on a map without the key, true
		// stores RoomCallFlag as "1". The argument is unboxed, so null throws.
		if(levelTwoRoomState == null){
			levelTwoRoomState = new LevelTwoRoomState();
			levelTwoRoomState.setLevelTwoID("RoomCallFlag");
			levelTwoRoomState.setLevelTwoValue(existsRoomCall?"1":"0");
			this.mapTwoRoomState.put("RoomCallFlag", levelTwoRoomState);
		}else{
			levelTwoRoomState.setLevelTwoValue(existsRoomCall?"1":"0");
		}
	}


	public Boolean isAfterCheckout() {
		// Same rule as isExistsRoomCall, applied to the "UnCheckFlag" entry.
		LevelTwoRoomState levelTwoRoomState = this.mapTwoRoomState.get("UnCheckFlag");
		if(levelTwoRoomState != null
				&& levelTwoRoomState.getLevelTwoValue().equalsIgnoreCase("1")){
			return true;
		}else{
			return false;
		}
	}

	public void setIsAfterCheckout(Boolean noCheckout) {
		LevelTwoRoomState levelTwoRoomState = this.mapTwoRoomState.get("UnCheckFlag");
		// The argument sets UnCheckFlag, the entry isAfterCheckout reads; for example, true on a
		// map without it adds "1", and a later false overwrites that with "0".
		if(levelTwoRoomState == null){
			levelTwoRoomState = new LevelTwoRoomState();
			levelTwoRoomState.setLevelTwoID("UnCheckFlag");
			levelTwoRoomState.setLevelTwoValue(noCheckout?"1":"0");
			this.mapTwoRoomState.put("UnCheckFlag", levelTwoRoomState);
		}else{
			levelTwoRoomState.setLevelTwoValue(noCheckout?"1":"0");
		}
	}
}
