/*
 * Holds one extra room detail as a caption and value pair of strings, with only getters, setters
 * and a toString that prints both.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**  
 * 
 * 包房扩展信息
 */
public class KMInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String kmCaption;
	private String kmValue;
	public String getKmCaption() {
		return kmCaption;
	}
	public void setKmCaption(String kmCaption) {
		this.kmCaption = kmCaption;
	}
	public String getKmValue() {
		return kmValue;
	}
	public void setKmValue(String kmValue) {
		this.kmValue = kmValue;
	}
	@Override
	public String toString() {
		return "KMInfo [kmCaption=" + kmCaption + ", kmValue=" + kmValue + "]";
	}
	
	
}
