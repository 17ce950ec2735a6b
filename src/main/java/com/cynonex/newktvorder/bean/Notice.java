/*
 * Serializable pairing of a staff ID string with a room ID, recording that this staff member
 * follows that room.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 关注的包厢
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 员工ID */
	private String staffID;
	/** 包厢ID */
	private int roomID;

	public String getStaffID() {
		return staffID;
	}

	public void setStaffID(String staffID) {
		this.staffID = staffID;
	}

	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	@Override
	public String toString() {
		return "Notice [staffID=" + staffID + ", roomID=" + roomID + "]";
	}
}
