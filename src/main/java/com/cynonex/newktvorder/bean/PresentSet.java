package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The type Present set.
 */
public class PresentSet implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Capitalized names mirror the JSON keys noted beside them; a renamed field would no longer
	 * match those keys.
	 */
	private int MaterialID; // 对应JSON中的"MaterialID"
	private int WinePresentSetID; // 对应JSON中的"WinePresentSetID"
	private String WinePresentSetName; // 对应JSON中的"WinePresentSetName"
	/**
	 * OrderNumber reads 0 until set; as an int it cannot express absence.
	 */
	private int OrderNumber; // 对应JSON中的"OrderNumber"
	/**
	 * Both lists stay null until set, so callers must check before iterating.
	 */
	private ArrayList<Group> GroupList;
	private ArrayList<WineDetail> WineDetailList;

	/**
	 * Gets material id.
	 *
	 * @return the material id
	 */
	public int getMaterialID() {
		return MaterialID;
	}

	/**
	 * Sets material id.
	 *
	 * @param materialID the material id
	 */
	public void setMaterialID(int materialID) {
		MaterialID = materialID;
	}

	/**
	 * Gets wine present set id.
	 *
	 * @return the wine present set id
	 */
	public int getWinePresentSetID() {
		return WinePresentSetID;
	}

	/**
	 * Sets wine present set id.
	 *
	 * @param winePresentSetID the wine present set id
	 */
	public void setWinePresentSetID(int winePresentSetID) {
		WinePresentSetID = winePresentSetID;
	}

	/**
	 * Gets wine present set name.
	 *
	 * @return the wine present set name
	 */
	public String getWinePresentSetName() {
		return WinePresentSetName;
	}

	/**
	 * Sets wine present set name.
	 *
	 * @param winePresentSetName the wine present set name
	 */
	public void setWinePresentSetName(String winePresentSetName) {
		WinePresentSetName = winePresentSetName;
	}

	/**
	 * Gets order number.
	 *
	 * @return the order number
	 */
	public int getOrderNumber() {
		return OrderNumber;
	}

	/**
	 * Sets order number.
	 *
	 * @param orderNumber the order number
	 */
	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}

	/**
	 * Gets group list.
	 *
	 * @return the group list
	 */
	public ArrayList<Group> getGroupList() {
		return GroupList;
	}

	/**
	 * Sets group list.
	 *
	 * @param groupList the group list
	 */
	public void setGroupList(ArrayList<Group> groupList) {
		GroupList = groupList;
	}

	/**
	 * Gets wine detail list.
	 *
	 * @return the wine detail list
	 */
	public ArrayList<WineDetail> getWineDetailList() {
		return WineDetailList;
	}

	/**
	 * Sets wine detail list.
	 *
	 * @param wineDetailList the wine detail list
	 */
	public void setWineDetailList(ArrayList<WineDetail> wineDetailList) {
		// Holds the caller's list directly, so edits made to it afterwards are visible here.
		WineDetailList = wineDetailList;
	}



	/**
	 * Gets serialversionuid.
	 *
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static accessor for the fixed serialization version, usable without an instance.
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Nested lists print through each element's toString, which can make this output long.
		return "PresentSet [MaterialID=" + MaterialID + ", WinePresentSetID="
				+ WinePresentSetID + ", WinePresentSetName="
				+ WinePresentSetName + ", OrderNumber=" + OrderNumber
				+ ", GroupList=" + GroupList + ", WineDetailList="
				+ WineDetailList + "]";
	}
}
