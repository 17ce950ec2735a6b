package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * The type Room sort.
 */
public class RoomSort implements Serializable{
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;
	/** 房间种类ID */
	private int roomSortID;
	/** 种类名字 */
	private String roomSortName;

	/**
	 * Gets room sort id.
	 *
	 * @return the room sort id
	 */
	public int getRoomSortID() {
		return roomSortID;
	}

	/**
	 * Sets room sort id.
	 *
	 * @param roomSortID the room sort id
	 */
	public void setRoomSortID(int roomSortID) {
		this.roomSortID = roomSortID;
	}

	/**
	 * Gets room sort name.
	 *
	 * @return the room sort name
	 */
	public String getRoomSortName() {
		return roomSortName;
	}

	/**
	 * Sets room sort name.
	 *
	 * @param roomSortName the room sort name
	 */
	public void setRoomSortName(String roomSortName) {
		this.roomSortName = roomSortName;
	}

	@Override
	public String toString() {
		// Output is labelled "RoomType" rather than with the class name.
		return "RoomType [roomSortID=" + roomSortID + ", roomSortName="
				+ roomSortName + "]";
	}
}
