/*
 * Maps Notice beans to and from rows that have a string StaffID and an int RoomID. The
 * two-argument deconstruct also tags the row with the caller's SignType, which build does not read
 * back.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Notice;

/**
 * @filename NoticeDatabaseBuilder
 * @description Notice Builderor & Deconstructor from&to Database.
 */
public class NoticeDatabaseBuilder extends DatabaseBuilder<Notice> {

	private static final String FIELD_1 = "StaffID";
	private static final String FIELD_2 = "RoomID";
	private static final String FIELD_3 = "SignType";

	@Override
	public Notice build(Cursor cur) {
		// StaffID is read as a string and RoomID as an int; deconstruct keeps those same types.
		String StaffID = cur.getString(cur.getColumnIndex(FIELD_1));
		int RoomID = cur.getInt(cur.getColumnIndex(FIELD_2));
		Notice aNotice = new Notice();
		aNotice.setStaffID(StaffID);
		aNotice.setRoomID(RoomID);
		return aNotice;
	}

	@Override
	public ContentValues deconstruct(Notice t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getStaffID());
		values.put(FIELD_2, t.getRoomID());
		values.put(FIELD_3, SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(Notice t) {
		// Returns null; rows are built only by the SignType overload.
		return null;
	}
}
