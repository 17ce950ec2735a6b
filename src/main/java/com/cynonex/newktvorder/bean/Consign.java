/*
 * Carries one consigned item as strings: its detail and change IDs, voucher, material name,
 * category, unit, counts, a decimal sign and a picture reference. It has no logic of its own; the
 * getters and setters pass values straight through, and toString prints all ten fields.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**  
 * 
 * 寄存信息
 */
public class Consign implements Serializable {

	/**
	 * Set explicitly, so the serialized identity stays 1 however the fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String ConsignDetailID;
	private String ConsignChangeID;
	private String Voucher;
	private String MaterialName;
	private String MaterialSortName;
	private String MaterialUnit;
	/**
	 * Counts are text like every other field here, so callers parse ConsignNum and Num before
	 * doing any arithmetic.
	 */
	private String ConsignNum;
	private String DecimalSign;
	private String Picture;
	private String Num;
	/**
	 * Setters store whatever reference they are given, null included, without checks.
	 */
	public String getConsignChangeID() {
		return ConsignChangeID;
	}
	public void setConsignChangeID(String consignChangeID) {
		ConsignChangeID = consignChangeID;
	}
	public String getConsignDetailID() {
		return ConsignDetailID;
	}
	public void setConsignDetailID(String consignDetailID) {
		ConsignDetailID = consignDetailID;
	}
	public String getVoucher() {
		return Voucher;
	}
	public void setVoucher(String voucher) {
		Voucher = voucher;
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
	public String getConsignNum() {
		return ConsignNum;
	}
	public void setConsignNum(String consignNum) {
		ConsignNum = consignNum;
	}
	public String getDecimalSign() {
		return DecimalSign;
	}
	public void setDecimalSign(String decimalSign) {
		DecimalSign = decimalSign;
	}
	public String getPicture() {
		return Picture;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	@Override
	public String toString() {
		return "Consign [ConsignDetailID=" + ConsignDetailID
				+ ", ConsignChangeID=" + ConsignChangeID + ", Voucher="
				+ Voucher + ", MaterialName=" + MaterialName
				+ ", MaterialSortName=" + MaterialSortName + ", MaterialUnit="
				+ MaterialUnit + ", ConsignNum=" + ConsignNum
				+ ", DecimalSign=" + DecimalSign + ", Picture=" + Picture
				+ ", Num=" + Num + "]";
	}
	
	
}
