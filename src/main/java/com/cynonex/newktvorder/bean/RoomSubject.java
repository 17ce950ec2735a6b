/*
 * Serializable room theme, a numeric subject ID with its display name, which toString prints
 * together for logging.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 包厢环境(主题)
 */
public class RoomSubject implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 主题ID */
	private int subjectID;
	/** 主题名称 */
	private String subjectName;

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public String toString() {
		return "RoomSubject [subjectID=" + subjectID + ", subjectName=" + subjectName + "]";
	}
}
