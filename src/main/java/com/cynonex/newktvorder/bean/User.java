/*
 * Serializable account record for a staff member: login name and encrypted password, staff
 * identity, department and post, whether a gesture password is used and its value, and an image
 * URL. toString leaves out loginPsw and gesturePsw, so logging a User prints neither password.
 * isUseGesture is an int flag in which 1 means enabled, and the class does not restrict other
 * values.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 登录名 */
	private String loginName;
	/** 登录密码(加密后的十六进制串) */
	private String loginPsw;
	/** 员工ID */
	private String staffID;
	/** 员工姓名 */
	private String staffName;
	/** 员工工号 */
	private String staffCode;
	/** 部门 */
	private String department;
	/** 职位 */
	private String postName;
	/** 是否使用手势密码：1为使用 */
	private int isUseGesture;
	/** 手势密码 */
	private String gesturePsw;
	/** 头像地址 */
	private String url;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPsw() {
		return loginPsw;
	}

	public void setLoginPsw(String loginPsw) {
		this.loginPsw = loginPsw;
	}

	public String getStaffID() {
		return staffID;
	}

	public void setStaffID(String staffID) {
		this.staffID = staffID;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffCode() {
		return staffCode;
	}

	public void setStaffCode(String staffCode) {
		this.staffCode = staffCode;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public int getIsUseGesture() {
		return isUseGesture;
	}

	public void setIsUseGesture(int isUseGesture) {
		this.isUseGesture = isUseGesture;
	}

	public String getGesturePsw() {
		return gesturePsw;
	}

	public void setGesturePsw(String gesturePsw) {
		this.gesturePsw = gesturePsw;
	}

	/**
	 * The URL accessors are spelled getURL and setURL although the field is url, so callers and
	 * any name-based mapping must use those names.
	 */
	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "User [loginName=" + loginName + ", staffID=" + staffID + ", staffName=" + staffName
				+ ", staffCode=" + staffCode + ", department=" + department + ", postName=" + postName
				+ ", isUseGesture=" + isUseGesture + ", url=" + url + "]";
	}
}
