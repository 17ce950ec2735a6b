package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房间点单列表
 */
public class RoomOrder implements Serializable {

	/**
	 * RoomID is a string here, while Room holds it as an int.
	 */
	private String RoomID;//房间ID
	/**
	 * Accessor names follow the field spelling RoomeName; keep both in step.
	 */
	private String RoomeName;//房间名字
	/**
	 * The orders list is null until set and is stored without copying.
	 */
	private ArrayList<Order> Winelist;

	/**
	 * Gets room id.
	 *
	 * @return the room id
	 */
	public String getRoomID() {
		return RoomID;
	}

	/**
	 * Sets room id.
	 *
	 * @param roomID the room id
	 */
	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	/**
	 * Gets roome name.
	 *
	 * @return the roome name
	 */
	public String getRoomeName() {
		return RoomeName;
	}

	/**
	 * Sets roome name.
	 *
	 * @param roomeName the roome name
	 */
	public void setRoomeName(String roomeName) {
		RoomeName = roomeName;
	}

	/**
	 * Gets winelist.
	 *
	 * @return the winelist
	 */
	public ArrayList<Order> getWinelist() {
		return Winelist;
	}

	/**
	 * Sets winelist.
	 *
	 * @param winelist the winelist
	 */
	public void setWinelist(ArrayList<Order> winelist) {
		Winelist = winelist;
	}

	@Override
	public String toString() {
		return "RoomOrder [RoomID=" + RoomID + ", RoomeName=" + RoomeName
				+ ", Winelist=" + Winelist + "]";
	}
}
