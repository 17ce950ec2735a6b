/*
 * Serializable header that carries a command number and a request ID as strings; the sn accessors
 * are spelled getSN and setSN.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 数据包头
 */
public class PackageCommon implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 命令号 */
	private String sn;
	/** 请求ID */
	private String requestID;

	public String getSN() {
		return sn;
	}

	public void setSN(String sn) {
		this.sn = sn;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	@Override
	public String toString() {
		return "PackageCommon [sn=" + sn + ", requestID=" + requestID + "]";
	}
}
