/*
 * Generic result of an interface call: errCode, where 1 means success and 0 means failure, a
 * message, a list of typed data items and three untyped extra slots. data starts as an empty list,
 * so readers can iterate it without a null check unless setData stores null. The extras are plain
 * Objects, and callers must cast them back to whatever type they stored.
 */
package com.cynonex.newktvorder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回结果：errCode 1为成功，0为失败
 */
public class Results<T> {
	/** 结果码 */
	private int errCode;
	/** 结果信息 */
	private String errMsg;
	/** 数据列表 */
	private List<T> data = new ArrayList<T>();
	/** 附加结果 */
	private Object extraResult1;
	private Object extraResult2;
	private Object extraResult3;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public Object getExtraResult1() {
		return extraResult1;
	}

	public void setExtraResult1(Object extraResult1) {
		this.extraResult1 = extraResult1;
	}

	public Object getExtraResult2() {
		return extraResult2;
	}

	public void setExtraResult2(Object extraResult2) {
		this.extraResult2 = extraResult2;
	}

	public void setExtraResult3(Object extraResult3) {
		this.extraResult3 = extraResult3;
	}
}
