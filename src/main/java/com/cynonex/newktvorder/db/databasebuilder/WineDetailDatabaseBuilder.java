/*
 * Maps WineDetail beans to and from rows of eight named columns: the set ID, the group ID, the
 * group detail ID, the material ID, the material name, the sort name and the unit, plus
 * DetailNumber. build reads five of them as ints and the three names and the unit as strings from
 * the cursor's current row. deconstruct(WineDetail, int) writes the same eight values plus the
 * caller's SignType. The WinePresentSetID column is stored on the bean as WinePresentSetDetailID
 * and written back from that property, so the two directions match.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.WineDetail;

/**
 * @filename WineDetailDatabaseBuilder
 * @description WineDetail Builderor & Deconstructor from&to Database.
 */
public class WineDetailDatabaseBuilder extends
		DatabaseBuilder<WineDetail> {

	/**
	 * Column names shared by build and deconstruct; each must exist in the cursor's result.
	 */
	private static final String FIELD_1 = "WinePresentSetID";
	private static final String FIELD_2 = "GroupID";
	private static final String FIELD_3 = "PresentSetGroupDetailID";
	private static final String FIELD_4 = "MaterialID";
	private static final String FIELD_5 = "MaterialName";
	private static final String FIELD_6 = "MaterialSortName";
	private static final String FIELD_7 = "MaterialUnit";
	private static final String FIELD_8 = "DetailNumber";
	private static final String FIELD_9 = "SignType";

	@Override
	public WineDetail build(Cursor cur) {
		// The cursor must be on a row. Every lookup is by name, so the column order in the query
		// does not matter.
		int WinePresentSetID = cur.getInt(cur.getColumnIndex(FIELD_1));
		int GroupID = cur.getInt(cur.getColumnIndex(FIELD_2));
		int PresentSetGroupDetailID = cur.getInt(cur
				.getColumnIndex(FIELD_3));
		int MaterialID = cur.getInt(cur.getColumnIndex(FIELD_4));
		String MaterialName = cur.getString(cur.getColumnIndex(FIELD_5));
		String MaterialSortName = cur.getString(cur.getColumnIndex(FIELD_6));
		String MaterialUnit = cur.getString(cur.getColumnIndex(FIELD_7));
		int DetailNumber = cur.getInt(cur.getColumnIndex(FIELD_8));
		WineDetail aWineDetail = new WineDetail();
		// The WinePresentSetID column goes into setWinePresentSetDetailID; deconstruct reads
		// getWinePresentSetDetailID back into the same column.
		aWineDetail.setWinePresentSetDetailID(WinePresentSetID);
		aWineDetail.setGroupID(GroupID);
		aWineDetail.setPresentSetGroupDetailID(PresentSetGroupDetailID);
		aWineDetail.setMaterialID(MaterialID);
		aWineDetail.setMaterialName(MaterialName);
		aWineDetail.setMaterialSortName(MaterialSortName);
		aWineDetail.setMaterialUnit(MaterialUnit);
		aWineDetail.setDetailNumber(DetailNumber);
		return aWineDetail;
	}

	@Override
	public ContentValues deconstruct(WineDetail t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getWinePresentSetDetailID());
		values.put(FIELD_2, t.getGroupID());
		values.put(FIELD_3, t.getPresentSetGroupDetailID());
		values.put(FIELD_4, t.getMaterialID());
		values.put(FIELD_5, t.getMaterialName());
		values.put(FIELD_6, t.getMaterialSortName());
		values.put(FIELD_7, t.getMaterialUnit());
		values.put(FIELD_8, t.getDetailNumber());
		// SignType comes from the argument; for example, group 2 saved with SignType 1 gives nine
		// entries, the last being SignType=1.
		values.put(FIELD_9, SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(WineDetail t) {
		// Returns null; a filled map comes only from the overload with SignType.
		return null;
	}
}
