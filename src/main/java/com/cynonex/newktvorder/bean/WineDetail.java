package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 酒水赠送套餐中的赠送酒水信息，包装在酒水套餐信息的"WineDetailList"数组中
 */

public class WineDetail implements Serializable{
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All numeric fields are primitive ints, so an unset value reads 0, never null.
	 */
	private int WinePresentSetDetailID;
	private int GroupID;
	private int PresentSetGroupDetailID;
	/**
	 * Capitalized names mirror the JSON keys noted beside them; a renamed field would no longer
	 * match.
	 */
	private int MaterialID; // 对应JSON中的"MaterialID"
	private String MaterialName; // 对应JSON中的"MaterialName"
	private String MaterialSortName; // 对应JSON中的"MaterialSortName"
	private String MaterialUnit; // 对应JSON中的"MaterialUnit"
	private int DetailNumber;
	/**
	 * Lowercase maxQuitNumber has no JSON key noted beside it, unlike the fields above, and it is
	 * 0 until set.
	 */
	private int maxQuitNumber;

	/**
	 * Gets wine present set detail id.
	 *
	 * @return the wine present set detail id
	 */
	public int getWinePresentSetDetailID() {
		return WinePresentSetDetailID;
	}

	/**
	 * Sets wine present set detail id.
	 *
	 * @param winePresentSetDetailID the wine present set detail id
	 */
	public void setWinePresentSetDetailID(int winePresentSetDetailID) {
		WinePresentSetDetailID = winePresentSetDetailID;
	}

	/**
	 * Gets group id.
	 *
	 * @return the group id
	 */
	public int getGroupID() {
		// Group and group-detail IDs are plain numbers here, and no lookup happens in this class.
		return GroupID;
	}

	/**
	 * Sets group id.
	 *
	 * @param groupID the group id
	 */
	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	/**
	 * Gets present set group detail id.
	 *
	 * @return the present set group detail id
	 */
	public int getPresentSetGroupDetailID() {
		return PresentSetGroupDetailID;
	}

	/**
	 * Sets present set group detail id.
	 *
	 * @param presentSetGroupDetailID the present set group detail id
	 */
	public void setPresentSetGroupDetailID(int presentSetGroupDetailID) {
		PresentSetGroupDetailID = presentSetGroupDetailID;
	}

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
	 * Gets material name.
	 *
	 * @return the material name
	 */
	public String getMaterialName() {
		return MaterialName;
	}

	/**
	 * Sets material name.
	 *
	 * @param materialName the material name
	 */
	public void setMaterialName(String materialName) {
		MaterialName = materialName;
	}

	/**
	 * Gets material sort name.
	 *
	 * @return the material sort name
	 */
	public String getMaterialSortName() {
		return MaterialSortName;
	}

	/**
	 * Sets material sort name.
	 *
	 * @param materialSortName the material sort name
	 */
	public void setMaterialSortName(String materialSortName) {
		MaterialSortName = materialSortName;
	}

	/**
	 * Gets material unit.
	 *
	 * @return the material unit
	 */
	public String getMaterialUnit() {
		return MaterialUnit;
	}

	/**
	 * Sets material unit.
	 *
	 * @param materialUnit the material unit
	 */
	public void setMaterialUnit(String materialUnit) {
		MaterialUnit = materialUnit;
	}

	/**
	 * Gets detail number.
	 *
	 * @return the detail number
	 */
	public int getDetailNumber() {
		return DetailNumber;
	}

	/**
	 * Sets detail number.
	 *
	 * @param detailNumber the detail number
	 */
	public void setDetailNumber(int detailNumber) {
		DetailNumber = detailNumber;
	}

	@Override
	public String toString() {
		// Output leaves out maxQuitNumber, so logs will not show it.
		return "WineDetail [WinePresentSetDetailID=" + WinePresentSetDetailID
				+ ", GroupID=" + GroupID + ", PresentSetGroupDetailID="
				+ PresentSetGroupDetailID + ", MaterialID=" + MaterialID
				+ ", MaterialName=" + MaterialName + ", MaterialSortName="
				+ MaterialSortName + ", MaterialUnit=" + MaterialUnit
				+ ", DetailNumber=" + DetailNumber + "]";
	}

	/**
	 * Gets max quit number.
	 *
	 * @return the max quit number
	 */
	public int getMaxQuitNumber() {
		// Returns 0 until setMaxQuitNumber is called.
		return maxQuitNumber;
	}

	/**
	 * Sets max quit number.
	 *
	 * @param maxQuitNumber the max quit number
	 */
	public void setMaxQuitNumber(int maxQuitNumber) {
		// No bound is enforced against DetailNumber; any int, including a negative one, is
		// accepted.
		this.maxQuitNumber = maxQuitNumber;
	}

}
