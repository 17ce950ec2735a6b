/*
 * Serializable room state made of a numeric state ID and its display name; this class gives no
 * meaning to any particular ID value.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 包厢状态
 */
public class RoomState implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 状态ID */
	private int roomStateID;
	/** 状态名称 */
	private String roomStateName;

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

	@Override
	public String toString() {
		return "RoomState [roomStateID=" + roomStateID + ", roomStateName=" + roomStateName + "]";
	}
}
