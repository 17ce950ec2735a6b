/*
 * Serializable holder for one choice group within a set, linked to its set by winePresentSetID. It
 * records both how many items the group allows and how many have been chosen so far. Both counts
 * are plain settable ints with no checks here, so callers must keep selectedNumber within
 * groupNumber and at or above zero.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 套餐分组
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 所属套餐ID */
	private int winePresentSetID;
	/** 分组ID */
	private int groupID;
	/** 分组名称 */
	private String groupName;
	/** 分组可选数量 */
	private int groupNumber;
	/** 已选数量 */
	private int selectedNumber;

	public int getWinePresentSetID() {
		return winePresentSetID;
	}

	public void setWinePresentSetID(int winePresentSetID) {
		this.winePresentSetID = winePresentSetID;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}

	public int getSelectedNumber() {
		return selectedNumber;
	}

	public void setSelectedNumber(int selectedNumber) {
		this.selectedNumber = selectedNumber;
	}

	@Override
	public String toString() {
		return "Group [winePresentSetID=" + winePresentSetID + ", groupID=" + groupID
				+ ", groupName=" + groupName + ", groupNumber=" + groupNumber
				+ ", selectedNumber=" + selectedNumber + "]";
	}
}
