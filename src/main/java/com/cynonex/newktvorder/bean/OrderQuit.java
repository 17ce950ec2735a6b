/*
 * Serializable holder for one returned line: the detail ID, the returned quantity and the return
 * time. All three are kept as plain strings, so no numeric or date check happens here, and
 * toString lists all three.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 退单回传用
 */
public class OrderQuit implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String WinelistDetailID;//明细ID
	private String QuitNum;//退货数量
	private String QuitTime;//退货时间
	
	public OrderQuit(){};
	
	public String getWinelistDetailID() {
		return WinelistDetailID;
	}
	public void setWinelistDetailID(String winelistDetailID) {
		WinelistDetailID = winelistDetailID;
	}
	public String getQuitNum() {
		return QuitNum;
	}
	public void setQuitNum(String quitNum) {
		QuitNum = quitNum;
	}
	public String getQuitTime() {
		return QuitTime;
	}
	public void setQuitTime(String quitTime) {
		QuitTime = quitTime;
	}
	@Override
	public String toString() {
		return "OrderQuit [WinelistDetailID=" + WinelistDetailID + ", QuitNum=" + QuitNum + ", QuitTime=" + QuitTime
				+ "]";
	}
}
