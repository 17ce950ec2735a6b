/*
 * Maps Taste beans to and from rows holding a MaterialSortID, a TasteID and a TasteName.
 * deconstruct(Taste, int) adds the caller's SignType to those three values, and build reads only
 * the three bean columns back.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Taste;

/**
 * @filename TasteDatabaseBuilder
 * @description Taste Builderor & Deconstructor from&to Database.
 */
public class TasteDatabaseBuilder extends DatabaseBuilder<Taste> {

	/**
	 * Column names are shared by both directions, so one edit here keeps reading and writing
	 * consistent.
	 */
	private static final String FIELD_1 = "MaterialSortID";
	private static final String FIELD_2 = "TasteID";
	private static final String FIELD_3 = "TasteName";
	private static final String FIELD_4 = "SignType";

	@Override
	public Taste build(Cursor cur) {
		// The cursor must be positioned on a row that has all three columns; the two IDs are read
		// as ints and the name as a string.
		int MaterialSortID = cur.getInt(cur.getColumnIndex(FIELD_1));
		int TasteID = cur.getInt(cur.getColumnIndex(FIELD_2));
		String TasteName = cur.getString(cur.getColumnIndex(FIELD_3));
		Taste aTaste = new Taste();
		aTaste.setMaterialSortID(MaterialSortID);
		aTaste.setTasteID(TasteID);
		aTaste.setTasteName(TasteName);
		return aTaste;
	}

	@Override
	public ContentValues deconstruct(Taste t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getMaterialSortID());
		values.put(FIELD_2, t.getTasteID());
		values.put(FIELD_3, t.getTasteName());
		values.put(FIELD_4, SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(Taste t) {
		// Returns null; values come only from the overload that takes SignType.
		return null;
	}
}
