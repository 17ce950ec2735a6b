/*
 * Serializable holder for a room area's numeric ID and its name; toString prints both for logs.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 包厢区域
 */
public class Area implements Serializable {
	/**
	 * A fixed serial version lets stored Area objects be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 区域ID */
	private int areaID;
	/** 区域名称 */
	private String areaName;

	public int getAreaID() {
		return areaID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	@Override
	public String toString() {
		return "Area [areaID=" + areaID + ", areaName=" + areaName + "]";
	}
}
