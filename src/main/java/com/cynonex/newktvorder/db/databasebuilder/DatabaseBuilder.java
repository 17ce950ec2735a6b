package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * @filename DatabaseBuilder
 * @description A Bean's Builderor & Deconstructor from&to Database.
 */
public abstract class DatabaseBuilder<T> {

	/**
	 * Maps the row the cursor is on to a bean; the caller positions the cursor.
	 */
	public abstract T build(Cursor cursor);

	public abstract ContentValues deconstruct(T t);

	public abstract ContentValues deconstruct(T t, int SignType);
}
