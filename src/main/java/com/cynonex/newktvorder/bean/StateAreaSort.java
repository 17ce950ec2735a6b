package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点包主界面：按状态，按环境
 */
public class StateAreaSort implements Serializable {
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;
	/** 房间状态列表 */
	private ArrayList<RoomState> roomStateList;
	/** 房间区域 */
	private ArrayList<Area> areaList;

	/** 房间种类 */
	private ArrayList<RoomSort> roomSortList;
	/** 房间环境(主题) */
	private ArrayList<RoomSubject> roomSubjectsList;

	/**
	 * Gets room state list.
	 *
	 * @return the room state list
	 */
	public ArrayList<RoomState> getRoomStateList() {
		// Returns the stored list itself, so changes the caller makes affect this object.
		return roomStateList;
	}

	/**
	 * Sets room state list.
	 *
	 * @param roomStateList the room state list
	 */
	public void setRoomStateList(ArrayList<RoomState> roomStateList) {
		// Keeps the caller's list rather than a copy; every setter here behaves the same way.
		this.roomStateList = roomStateList;
	}

	/**
	 * Gets area list.
	 *
	 * @return the area list
	 */
	public ArrayList<Area> getAreaList() {
		return areaList;
	}

	/**
	 * Sets area list.
	 *
	 * @param areaList the area list
	 */
	public void setAreaList(ArrayList<Area> areaList) {
		this.areaList = areaList;
	}

	/**
	 * Gets room sort list.
	 *
	 * @return the room sort list
	 */
	public ArrayList<RoomSort> getRoomSortList() {
		return roomSortList;
	}

	/**
	 * Sets room sort list.
	 *
	 * @param roomSortList the room sort list
	 */
	public void setRoomSortList(ArrayList<RoomSort> roomSortList) {
		this.roomSortList = roomSortList;
	}

	/**
	 * Gets room subjects list.
	 *
	 * @return the room subjects list
	 */
	public ArrayList<RoomSubject> getRoomSubjectsList() {
		return roomSubjectsList;
	}

	/**
	 * Sets room subjects list.
	 *
	 * @param roomSubjectsList the room subjects list
	 */
	public void setRoomSubjectsList(ArrayList<RoomSubject> roomSubjectsList) {
		this.roomSubjectsList = roomSubjectsList;
	}

	@Override
	public String toString() {
		// Each list prints through its elements' own toString, and a null list prints as "null".
		return "StateAreaSort [roomStateList=" + roomStateList + ", areaList="
				+ areaList + ", roomSortList=" + roomSortList
				+ ", roomSubjectsList=" + roomSubjectsList + "]";
	}

}
