/*
 * Keeps dish tastes in TBL_Taste, grouped by MaterialSortID and partitioned by SignType. Data goes
 * in as deleteAllTaste followed by addListTaste, which runs addTaste once per element inside one
 * transaction. It comes out through selectAllTaste for every taste of a SignType, or through
 * selectTaste for one category. Both queries map each row into a new Taste in the same way and
 * return an empty list when nothing matches or the cursor is null.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.db.databasebuilder.TasteDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：口味数据操作类
 */
public class TasteDao extends BaseDao<Taste> {

	private static final String TAG = TasteDao.class.getSimpleName();
	private static final String TABLE = "TBL_Taste";

	public TasteDao(Context context) {
		super(context);
	}

	/**
	 * 删除所有口味
	 * 
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean deleteAllTaste(int SignType) {
		boolean isSuccess = true;
		// Removes only the rows whose SignType matches, leaving tastes stored under other SignType
		// values in place.
		String sql = " DELETE FROM " + TABLE + " WHERE SignType = " + SignType;

		try {
			execute(sql);
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 添加口味
	 * 
	 * @param aTaste
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean addTaste(Taste aTaste, int SignType) {
		boolean isSuccess = true;
		try {
			// Any value other than -1 from the inherited insert counts as success; an SQLException
			// also becomes false and is not rethrown.
			long ret = insert(TABLE,
					new TasteDatabaseBuilder().deconstruct(aTaste, SignType));
			if (-1 != ret) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 添加列表类型口味
	 * 
	 * @param lstTaste
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean addListTaste(List<Taste> lstTaste, int SignType) {
		boolean isSuccess = true;

		beginTransaction();
		try {
			// Commit runs whenever no exception leaves the loop. addTaste turns SQLException into
			// false, which is thrown again here, so the catch skips the commit.
			for (Taste aTaste : lstTaste) {
				if (!addTaste(aTaste, SignType)) {
					throw new SQLException();
				}
			}

			isSuccess = true;
			// Reached only after every element has been inserted; an empty list still reaches this
			// point and returns true without inserting anything.
			commit();
		} catch (Exception e) {
			isSuccess = false;
			EvLog.e(TAG, "添加口味列表异常！操作失败，进行回滚");
		} finally {
			// Closes the transaction whether the loop finished or threw, so no transaction is left
			// open after this call.
			endTransaction();
		}

		return isSuccess;
	}

	/**
	 * 查询所有口味
	 * 
	 * @param SignType
	 * @return 查询结果(如果数组为空，则代表没有查询到或出错)
	 */
	public List<Taste> selectAllTaste(int SignType) {
		List<Taste> lstResults = new ArrayList<Taste>();

		String SELECT = "SELECT MaterialSortID, TasteID, TasteName ";
		String sql = SELECT + " FROM " + TABLE + " WHERE SignType = "
				+ SignType + " ORDER BY MaterialSortID ASC ";

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			// The early return still passes through the finally block below, so the cursor is
			// closed even when no rows match.
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return lstResults;
			}
			// 构建返回数组
			while (!cursor.isAfterLast()) {
				// 构建单个结果
				Taste aTaste = new Taste();
				aTaste.setMaterialSortID(cursor.getInt(cursor
						.getColumnIndex("MaterialSortID")));
				aTaste.setTasteID(cursor.getInt(cursor
						.getColumnIndex("TasteID")));
				aTaste.setTasteName(cursor.getString(cursor
						.getColumnIndex("TasteName")));

				// 添加结果
				lstResults.add(aTaste);

				cursor.moveToNext();
			}
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return lstResults;
	}

	/**
	 * 查询口味
	 * 
	 * @param categoryType
	 * @param SignType
	 * @return 查询结果(如果数组为空，则代表没有查询到或出错)
	 */
	public List<Taste> selectTaste(int categoryType, int SignType) {
		List<Taste> lstResults = new ArrayList<Taste>();

		String SELECT = "SELECT MaterialSortID, TasteID, TasteName ";
		// categoryType is wrapped in quotes; for example, categoryType 3 and SignType 1 give
		// "WHERE MaterialSortID = '3' AND SignType = 1".
		String sql = SELECT + " FROM " + TABLE + " WHERE MaterialSortID = '"
				+ categoryType + "' AND SignType = " + SignType
				+ " ORDER BY MaterialSortID ASC ";

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return lstResults;
			}
			// 构建返回数组
			while (!cursor.isAfterLast()) {
				// 构建单个结果
				Taste aTaste = new Taste();
				aTaste.setMaterialSortID(cursor.getInt(cursor
						.getColumnIndex("MaterialSortID")));
				aTaste.setTasteID(cursor.getInt(cursor
						.getColumnIndex("TasteID")));
				aTaste.setTasteName(cursor.getString(cursor
						.getColumnIndex("TasteName")));

				// 添加结果
				lstResults.add(aTaste);

				// Advancing past the last row makes isAfterLast true and ends the loop; without
				// this call the loop would add the same row forever.
				cursor.moveToNext();
			}
		} finally {
			if (null != cursor) {
				try {
					// Any exception from close is swallowed, so a failure here cannot replace the
					// list being returned.
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return lstResults;
	}

}
