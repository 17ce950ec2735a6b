/*
 * Serializable pair of a title string and a value string; the title accessors keep the spelling
 * tittle, so callers use getTittle and setTittle.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 标题与值
 */
public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String tittle;
	/** 值 */
	private String value;

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "KeyValue [tittle=" + tittle + ", value=" + value + "]";
	}
}
