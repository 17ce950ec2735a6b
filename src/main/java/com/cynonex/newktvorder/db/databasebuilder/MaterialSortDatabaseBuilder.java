/*
 * Translates between MaterialSort beans and database rows. build reads the ID as an int and the
 * name, PY and picture columns as strings from the cursor's current row, then sets them on a new
 * MaterialSort. deconstruct(MaterialSort, int) does the reverse, writing those four columns to a
 * ContentValues map along with the caller's SignType. The picture value is passed through
 * unchanged as a string in both directions.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.MaterialSort;

/**
 * @filename MaterialSortDatabaseBuilder
 * @description MaterialSort Builderor & Deconstructor from&to Database.
 */
public class MaterialSortDatabaseBuilder extends
		DatabaseBuilder<MaterialSort> {

	/**
	 * These column names are used by both build and deconstruct, so the read side and the write
	 * side stay in step.
	 */
	private static final String FIELD_1 = "MaterialSortID";
	private static final String FIELD_2 = "MaterialSortName";
	private static final String FIELD_3 = "MaterialSortPY";
	private static final String FIELD_4 = "MaterialSortPicture";
	private static final String FIELD_5 = "SignType";

	@Override
	public MaterialSort build(Cursor cur) {
		// Columns are found by name, so the cursor must be positioned on a row and must contain
		// all four columns.
		int MaterialSortID = cur.getInt(cur.getColumnIndex(FIELD_1));
		String MaterialSortName = cur.getString(cur.getColumnIndex(FIELD_2));
		String MaterialSortPY = cur.getString(cur.getColumnIndex(FIELD_3));
		String MaterialSortPicture = cur.getString(cur.getColumnIndex(FIELD_4));
		MaterialSort aMaterialSort = new MaterialSort();
		aMaterialSort.setMaterialSortID(MaterialSortID);
		aMaterialSort.setMaterialSortName(MaterialSortName);
		aMaterialSort.setMaterialSortPY(MaterialSortPY);
		aMaterialSort.setMaterialSortPicture(MaterialSortPicture);
		return aMaterialSort;
	}

	@Override
	public ContentValues deconstruct(MaterialSort t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getMaterialSortID());
		values.put(FIELD_2, t.getMaterialSortName());
		values.put(FIELD_3, t.getMaterialSortPY());
		values.put(FIELD_4, t.getMaterialSortPicture());
		// SignType is the only value not taken from the bean; build ignores it when reading.
		values.put(FIELD_5, SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(MaterialSort t) {
		// Returns null; a filled map comes only from the overload with SignType.
		return null;
	}
}
