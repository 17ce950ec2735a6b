/*
 * An Order that carries one extra string with the returned detail content.
 */
package com.cynonex.newktvorder.bean;

public class QuitOrder extends Order {
	private String WinelistDetailStr;//退单内容回传

	public String getWinelistDetailStr() {
		return WinelistDetailStr;
	}

	public void setWinelistDetailStr(String wineDetailStr) {
		WinelistDetailStr = wineDetailStr;
	}
	
}
