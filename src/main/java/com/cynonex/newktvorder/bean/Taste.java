package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * The type Taste.
 */
public class Taste implements Serializable {
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;

	/** 酒水素材分类ID */
	private int MaterialSortID;
	/** 口味ID */
	private int TasteID;
	/** 口味名称 */
	private String TasteName;

	/**
	 * Gets material sort id.
	 *
	 * @return the material sort id
	 */
	public int getMaterialSortID() {
		// Ties the taste to a material category, not to a single material.
		return MaterialSortID;
	}

	/**
	 * Sets material sort id.
	 *
	 * @param materialSortID the material sort id
	 */
	public void setMaterialSortID(int materialSortID) {
		MaterialSortID = materialSortID;
	}

	/**
	 * Gets taste id.
	 *
	 * @return the taste id
	 */
	public int getTasteID() {
		// Returns 0 if never set, since primitive ints cannot hold null.
		return TasteID;
	}

	/**
	 * Sets taste id.
	 *
	 * @param tasteID the taste id
	 */
	public void setTasteID(int tasteID) {
		TasteID = tasteID;
	}

	/**
	 * Gets taste name.
	 *
	 * @return the taste name
	 */
	public String getTasteName() {
		return TasteName;
	}

	/**
	 * Sets taste name.
	 *
	 * @param tasteName the taste name
	 */
	public void setTasteName(String tasteName) {
		TasteName = tasteName;
	}

	@Override
	public String toString() {
		return "Taste [MaterialSortID=" + MaterialSortID + ", TasteID="
				+ TasteID + ", TasteName=" + TasteName + "]";
	}
}
