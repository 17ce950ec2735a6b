/*
 * Converts User beans to and from database rows with ten named columns: the login name and
 * password, the staff ID, name and code, the department, the post name, the isUseGesture flag, the
 * gesture password, and URL. build reads them from the cursor's current row, reading isUseGesture
 * as an int and the other nine as strings. deconstruct(User, int) writes the same ten values plus
 * the caller's SignType, which build never reads back. The SignType key is written as a string
 * literal rather than a constant.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.User;

/**
 * @filename UserDatabaseBuilder
 * @description User Builderor & Deconstructor from&to Database.
 */
public class UserDatabaseBuilder extends DatabaseBuilder<User> {

	/**
	 * FIELD_1 to FIELD_10 are the column names used on both sides; each must match the table
	 * exactly.
	 */
	private static final String FIELD_1 = "LoginName";
	private static final String FIELD_2 = "LoginPsw";
	private static final String FIELD_3 = "StaffID";
	private static final String FIELD_4 = "StaffName";
	private static final String FIELD_5 = "StaffCode";
	private static final String FIELD_6 = "Department";
	private static final String FIELD_7 = "PostName";
	private static final String FIELD_8 = "isUseGesture";
	private static final String FIELD_9 = "GesturePsw";
	private static final String FIELD_10 = "URL";

	@Override
	public User build(Cursor cur) {
		// The values are copied as stored, with no checks or transforms; the password columns pass
		// through as plain strings.
		String LoginName = cur.getString(cur.getColumnIndex(FIELD_1));
		String LoginPsw = cur.getString(cur.getColumnIndex(FIELD_2));
		String StaffID = cur.getString(cur.getColumnIndex(FIELD_3));
		String StaffName = cur.getString(cur.getColumnIndex(FIELD_4));
		String StaffCode = cur.getString(cur.getColumnIndex(FIELD_5));
		String Department = cur.getString(cur.getColumnIndex(FIELD_6));
		String PostName = cur.getString(cur.getColumnIndex(FIELD_7));
		// isUseGesture is kept as an int, not a boolean, and deconstruct writes it back as the
		// same int.
		int isUseGesture = cur.getInt(cur.getColumnIndex(FIELD_8));
		String GesturePsw = cur.getString(cur.getColumnIndex(FIELD_9));
		String URL = cur.getString(cur.getColumnIndex(FIELD_10));
		User aUser = new User();
		aUser.setLoginName(LoginName);
		aUser.setLoginPsw(LoginPsw);
		aUser.setStaffID(StaffID);
		aUser.setStaffName(StaffName);
		aUser.setStaffCode(StaffCode);
		aUser.setDepartment(Department);
		aUser.setPostName(PostName);
		aUser.setIsUseGesture(isUseGesture);
		aUser.setGesturePsw(GesturePsw);
		aUser.setURL(URL);
		return aUser;
	}

	@Override
	public ContentValues deconstruct(User t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getLoginName());
		values.put(FIELD_2, t.getLoginPsw());
		values.put(FIELD_3, t.getStaffID());
		values.put(FIELD_4, t.getStaffName());
		values.put(FIELD_5, t.getStaffCode());
		values.put(FIELD_6, t.getDepartment());
		values.put(FIELD_7, t.getPostName());
		values.put(FIELD_8, t.getIsUseGesture());
		values.put(FIELD_9, t.getGesturePsw());
		values.put(FIELD_10, t.getURL());
		// Unlike the other ten keys, SignType has no constant here; the literal must match the
		// table's column name.
		values.put("SignType", SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(User t) {
		// Returns null; only the SignType overload fills a map.
		return null;
	}
}
