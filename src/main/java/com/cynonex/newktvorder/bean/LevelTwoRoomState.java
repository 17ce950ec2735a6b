/*
 * Pairs a room's numeric ID with a string ID and value for one detail state entry; every member
 * simply stores or returns a value.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**  
 * 房台明细房态
 */
public class LevelTwoRoomState implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * RoomID is an int, so an unset RoomID reads as 0, while the two string fields read as null.
	 */
	private int RoomID;
	private String LevelTwoID;
	private String LevelTwoValue;
	public int getRoomID() {
		return RoomID;
	}
	public void setRoomID(int roomID) {
		RoomID = roomID;
	}
	public String getLevelTwoID() {
		return LevelTwoID;
	}
	public void setLevelTwoID(String levelTwoID) {
		LevelTwoID = levelTwoID;
	}
	public String getLevelTwoValue() {
		return LevelTwoValue;
	}
	public void setLevelTwoValue(String levelTwoValue) {
		LevelTwoValue = levelTwoValue;
	}
	@Override
	public String toString() {
		return "LevelTwoRoomState [RoomID=" + RoomID + ", LevelTwoID="
				+ LevelTwoID + ", LevelTwoValue=" + LevelTwoValue + "]";
	}
	
}
