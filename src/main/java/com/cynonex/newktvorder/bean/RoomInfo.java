/*
 * Serializable pair of a title and a value string describing one item of room information;
 * toString shows both.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 包厢信息项
 */
public class RoomInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题 */
	private String title;
	/** 内容 */
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "RoomInfo [title=" + title + ", value=" + value + "]";
	}
}
