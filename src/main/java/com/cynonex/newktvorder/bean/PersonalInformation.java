package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The type Personal information.
 */
public class PersonalInformation implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Caption for the key/value rows held in TitleValueList.
	 */
	private String TitleCaption;
	/** The Title value list. */
	private ArrayList<KeyValue> TitleValueList;// KeyValue

	/**
	 * Gets title caption.
	 *
	 * @return the title caption
	 */
	public String getTitleCaption() {
		return TitleCaption;
	}

	/**
	 * Sets title caption.
	 *
	 * @param titleCaption the title caption
	 */
	public void setTitleCaption(String titleCaption) {
		TitleCaption = titleCaption;
	}

	/**
	 * Gets title value list.
	 *
	 * @return the title value list
	 */
	public ArrayList<KeyValue> getTitleValueList() {
		return TitleValueList;
	}

	/**
	 * Sets title value list.
	 *
	 * @param titleValueList the title value list
	 */
	public void setTitleValueList(ArrayList<KeyValue> titleValueList) {
		// Stores the caller's list itself, so later changes to that list show through this object.
		TitleValueList = titleValueList;
	}

	@Override
	public String toString() {
		// Nested KeyValue items print through their own toString.
		return "PersonalInformation [TitleCaption=" + TitleCaption
				+ ", TitleValueList=" + TitleValueList + "]";
	}

}
