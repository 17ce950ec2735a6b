/*
 * Links a material ID to a sort ID as two ints; both read 0 until set, and toString prints the
 * pair.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**  
 * 酒水分类
 */
public class MaterialCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private int MaterialID;
	private int SortID;
	public int getMaterialID() {
		return MaterialID;
	}
	public void setMaterialID(int materialID) {
		MaterialID = materialID;
	}
	public int getSortID() {
		return SortID;
	}
	public void setSortID(int sortID) {
		SortID = sortID;
	}
	@Override
	public String toString() {
		return "MaterialCategory [MaterialID=" + MaterialID + ", SortID="
				+ SortID + "]";
	}
	
}
