/*
 * Holds one editable field's ID, title, value, sign and empty text as plain strings; it is
 * Serializable, and Deposit keeps a list of these.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {
	/**
	 * An explicit UID keeps the serialized identity fixed when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String EditID;
	private String EditTitle;
	private String EditValue;
	private String EditSign;
	private String EditEmpty;
	public String getEditID() {
		return EditID;
	}
	public void setEditID(String editID) {
		EditID = editID;
	}
	public String getEditTitle() {
		return EditTitle;
	}
	public void setEditTitle(String editTitle) {
		EditTitle = editTitle;
	}
	public String getEditValue() {
		return EditValue;
	}
	public void setEditValue(String editValue) {
		EditValue = editValue;
	}
	public String getEditSign() {
		return EditSign;
	}
	public void setEditSign(String editSign) {
		EditSign = editSign;
	}
	public String getEditEmpty() {
		return EditEmpty;
	}
	public void setEditEmpty(String editEmpty) {
		EditEmpty = editEmpty;
	}
	@Override
	public String toString() {
		// EditEmpty is left out of this text.
		return "BaseInfo [EditID=" + EditID + ", EditTitle=" + EditTitle
				+ ", EditValue=" + EditValue + ", EditSign=" + EditSign + "]";
	}
	
}
