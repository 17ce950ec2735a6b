package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * The type Photo.
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Links the picture to its owning item by ID; reads 0 until set.
	 */
	private int materialID;//所属酒水对象的ID
	private int picType;//图片类型
	/**
	 * The URL is kept as given; nothing here checks it.
	 */
	private String picURL;//图片资源的URL

	/**
	 * Gets material id.
	 *
	 * @return the material id
	 */
	public int getMaterialID() {
		return materialID;
	}

	/**
	 * Sets material id.
	 *
	 * @param materialID the material id
	 */
	public void setMaterialID(int materialID) {
		this.materialID = materialID;
	}

	/**
	 * Gets pic type.
	 *
	 * @return the pic type
	 */
	public int getPicType() {
		return picType;
	}

	/**
	 * Sets pic type.
	 *
	 * @param picType the pic type
	 */
	public void setPicType(int picType) {
		this.picType = picType;
	}

	/**
	 * Gets pic url.
	 *
	 * @return the pic url
	 */
	public String getPicURL() {
		return picURL;
	}

	/**
	 * Sets pic url.
	 *
	 * @param picURL the pic url
	 */
	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	@Override
	public String toString() {
		// Output lists only picType and picURL, so logs will not show materialID.
		return "Photo [picType=" + picType + ", picURL=" + picURL + "]";
	}
}
