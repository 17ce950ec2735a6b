/*
 * Maps Price beans to and from rows made of a MaterialID, a PriceTypeID and a SellPrice. The
 * two-argument deconstruct also adds the caller's SignType, which build ignores. SellPrice is kept
 * as a string on both sides, so the price text is never parsed as a number.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Price;

/**
 * @filename PriceDatabaseBuilder
 * @description Price Builderor & Deconstructor from&to Database.
 */
public class PriceDatabaseBuilder extends DatabaseBuilder<Price> {

	/**
	 * The shared column names keep build and deconstruct in step; each must match the table.
	 */
	private static final String FIELD_1 = "MaterialID";
	private static final String FIELD_2 = "PriceTypeID";
	private static final String FIELD_3 = "SellPrice";
	private static final String FIELD_4 = "SignType";

	@Override
	public Price build(Cursor cur) {
		// Each column is looked up by name on the cursor's current row.
		int MaterialID = cur.getInt(cur.getColumnIndex(FIELD_1));
		int PriceTypeID = cur.getInt(cur.getColumnIndex(FIELD_2));
		String SellPrice = cur.getString(cur.getColumnIndex(FIELD_3));
		Price aPrice = new Price();
		aPrice.setMaterialID(MaterialID);
		aPrice.setPriceTypeID(PriceTypeID);
		aPrice.setSellPrice(SellPrice);
		return aPrice;
	}

	@Override
	public ContentValues deconstruct(Price t, int SignType) {
		ContentValues values = new ContentValues();
		values.put(FIELD_1, t.getMaterialID());
		values.put(FIELD_2, t.getPriceTypeID());
		values.put(FIELD_3, t.getSellPrice());
		values.put(FIELD_4, SignType);
		return values;
	}

	@Override
	public ContentValues deconstruct(Price t) {
		// Returns null; rows come only from the SignType overload.
		return null;
	}
}
