package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * The type Present.
 */
public class Present implements Serializable{
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;
	private String PresentName;
	/**
	 * The value is held as text even if numeric; convert it before any calculation.
	 */
	private String PresentValue;

	/**
	 * Gets present name.
	 *
	 * @return the present name
	 */
	public String getPresentName() {
		return PresentName;
	}

	/**
	 * Sets present name.
	 *
	 * @param presentName the present name
	 */
	public void setPresentName(String presentName) {
		PresentName = presentName;
	}

	/**
	 * Gets present value.
	 *
	 * @return the present value
	 */
	public String getPresentValue() {
		return PresentValue;
	}

	/**
	 * Sets present value.
	 *
	 * @param presentValue the present value
	 */
	public void setPresentValue(String presentValue) {
		PresentValue = presentValue;
	}

	@Override
	public String toString() {
		return "Present [PresentName=" + PresentName + ", PresentValue="
				+ PresentValue + "]";
	}
}
