/*
 * Maps PresentSet beans to and from rows. build reads MaterialID, WinePresentSetID,
 * WinePresentSetName and OrderNumber from the cursor's current row by name.
 * deconstruct(PresentSet, int) writes those four values back under the same names, plus the
 * caller's SignType. Because SignType is never read back, a round trip restores only the four bean
 * fields.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.PresentSet;

/**
 * @filename PresentSetDatabaseBuilder
 * @description PresentSet Builderor & Deconstructor from&to Database.
 */
public class PresentSetDatabaseBuilder extends
		DatabaseBuilder<PresentSet> {

	/**
	 * These column names are shared by build and deconstruct, so each one must match the table
	 * exactly.
	 */
	private static final String FIELD_1 = "MaterialID";
	private static final String FIELD_2 = "WinePresentSetID";
	private static final String FIELD_3 = "WinePresentSetName";
	private static final String FIELD_4 = "OrderNumber";
	private static final String FIELD_5 = "SignType";

	@Override
	public PresentSet build(Cursor cur) {
		// The cursor must already be on a row. Three of the columns are read as ints and only the
		// set name as a string.
		int MaterialID = cur.getInt(cur.getColumnIndex(FIELD_1));
		int WinePresentSetID = cur.getInt(cur.getColumnIndex(FIELD_2));
		String WinePresentSetName = cur.getString(cur.getColumnIndex(FIELD_3));
		int OrderNumber = cur.getInt(cur.getColumnIndex(FIELD_4));
		PresentSet aPresentSet = new PresentSet();
		aPresentSet.setMaterialID(MaterialID);
		aPresentSet.setWinePresentSetID(WinePresentSetID);
		aPresentSet.setWinePresentSetName(WinePresentSetName);
		aPresentSet.setOrderNumber(OrderNumber);
		return aPresentSet;
	}

	@Override
	public ContentValues deconstruct(PresentSet t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getMaterialID());
		values.put(FIELD_2, t.getWinePresentSetID());
		values.put(FIELD_3, t.getWinePresentSetName());
		values.put(FIELD_4, t.getOrderNumber());
		// For example, set 5 with OrderNumber 2, saved with SignType 0, gives five entries, the
		// last being SignType=0.
		values.put(FIELD_5, SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(PresentSet t) {
		// Returns null; values come only from the overload with SignType.
		return null;
	}
}
