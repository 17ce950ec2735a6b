/*
 * Groups a deposit's descriptive BaseInfo entries with its DepositWinelist items; both element
 * types are Serializable, and the getters hand back the stored lists themselves.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**  
 * 
 * 寄存信息总类 baseinfo 里边显示basic的信息 winelist 里边显示basic的酒水信息
 */
public class Deposit implements Serializable {
	/**
	 * The field shares its type's name, and Java tells the two apart by context.
	 */
	private ArrayList<BaseInfo> BaseInfo;
	private ArrayList<DepositWinelist> Winelist;
	public ArrayList<BaseInfo> getBaseInfo() {
		return BaseInfo;
	}
	public void setBaseInfo(ArrayList<BaseInfo> baseInfo) {
		BaseInfo = baseInfo;
	}
	public ArrayList<DepositWinelist> getWinelist() {
		return Winelist;
	}
	public void setWinelist(ArrayList<DepositWinelist> winelist) {
		Winelist = winelist;
	}
	@Override
	public String toString() {
		return "Deposit [BaseInfo=" + BaseInfo + ", Winelist=" + Winelist + "]";
	}
}
