/*
 * Describes one drink line of a deposit with all values as strings: material ID, name, category
 * and unit, the ordered and deposited counts, a decimal sign and a photo reference. The class only
 * stores values, Deposit holds a list of these, and toString prints every field.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**  
 * 
 * 寄存信息中 酒水信息
 */
public class DepositWinelist implements Serializable {
	/**
	 * Fixed at 1, so the serialized identity does not change with the field list.
	 */
	private static final long serialVersionUID = 1L;
	private String MaterialID;
	private String MaterialName;
	private String MaterialSortName;
	private String MaterialUnit;
	/**
	 * OrderNum and DepositNum are text, so any comparison or sum of them starts with parsing.
	 */
	private String OrderNum;
	private String DecimalSign;
	private String DepositNum;
	/**
	 * DepositPhoto is only stored and returned; nothing here reads or loads it.
	 */
	private String DepositPhoto;
	public String getMaterialID() {
		return MaterialID;
	}
	public void setMaterialID(String materialID) {
		MaterialID = materialID;
	}
	public String getMaterialName() {
		return MaterialName;
	}
	public void setMaterialName(String materialName) {
		MaterialName = materialName;
	}
	public String getMaterialSortName() {
		return MaterialSortName;
	}
	public void setMaterialSortName(String materialSortName) {
		MaterialSortName = materialSortName;
	}
	public String getMaterialUnit() {
		return MaterialUnit;
	}
	public void setMaterialUnit(String materialUnit) {
		MaterialUnit = materialUnit;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}
	public String getDecimalSign() {
		return DecimalSign;
	}
	public void setDecimalSign(String decimalSign) {
		DecimalSign = decimalSign;
	}
	public String getDepositNum() {
		return DepositNum;
	}
	public void setDepositNum(String depositNum) {
		DepositNum = depositNum;
	}
	public String getDepositPhoto() {
		return DepositPhoto;
	}
	public void setDepositPhoto(String depositPhoto) {
		DepositPhoto = depositPhoto;
	}
	@Override
	public String toString() {
		return "DepositWinelist [MaterialID=" + MaterialID + ", MaterialName="
				+ MaterialName + ", MaterialSortName=" + MaterialSortName
				+ ", MaterialUnit=" + MaterialUnit + ", OrderNum=" + OrderNum
				+ ", DecimalSign=" + DecimalSign + ", DepositNum="
				+ DepositNum + ", DepositPhoto=" + DepositPhoto + "]";
	} 
	
}
