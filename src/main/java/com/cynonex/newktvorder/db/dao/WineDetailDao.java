/*
 * Keeps the detail rows of present-set groups in TBL_PresentSetGroupDetail, each row partitioned
 * by SignType. Callers clear one SignType with deleteAllWineDetail and reload it with
 * addListWineDetail, which inserts each element through addWineDetail inside one transaction and
 * keeps the inserts only when all of them succeed. selectAllWineDetail returns every detail of a
 * SignType, and selectWineDetail narrows that to one set and group. Both queries sort by set, then
 * by group, and build one WineDetail per row with the same column mapping. They return a new,
 * possibly empty ArrayList.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.db.databasebuilder.WineDetailDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：例送分组明细数据操作类
 */
public class WineDetailDao extends BaseDao<WineDetail> {

	private static final String TAG = WineDetailDao.class.getSimpleName();
	private static final String TABLE = "TBL_PresentSetGroupDetail";

	public WineDetailDao(Context context) {
		super(context);
	}

	/**
	 * 清空所有例送分组明细
	 * 
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean deleteAllWineDetail(int SignType) {
		boolean isSuccess = true;
		// Only rows whose SignType equals the argument are removed; details stored under other
		// SignType values stay.
		String sql = " DELETE FROM " + TABLE + " WHERE SignType = " + SignType;
		try {
			execute(sql);
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 添加例送分组明细
	 * 
	 * @param aWineDetail
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean addWineDetail(WineDetail aWineDetail, int SignType) {
		boolean isSuccess = true;
		try {
			// WineDetailDatabaseBuilder turns the bean and SignType into column values; a -1
			// result from insert or an SQLException both give false.
			long ret = insert(TABLE,
					new WineDetailDatabaseBuilder().deconstruct(aWineDetail,
							SignType));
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
	 * 添加列表类型例送分组明细
	 * 
	 * @param lstWineDetail
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean addListWineDetail(List<WineDetail> lstWineDetail,
			int SignType) {
		boolean isSuccess = true;

		beginTransaction();
		try {
			// Commit runs whenever no exception leaves the loop. addWineDetail turns SQLException
			// into false, which is thrown again here, so the catch skips the commit.
			for (WineDetail aWineDetail : lstWineDetail) {
				// A false result is turned into an exception, so the commit below is skipped and
				// the whole list fails together.
				if (!addWineDetail(aWineDetail, SignType)) {
					throw new SQLException();
				}
			}

			// Reached only after every element was inserted; an empty list arrives here at once
			// and returns true.
			isSuccess = true;
			commit();
		} catch (Exception e) {
			isSuccess = false;
			EvLog.e(TAG, "添加例送分组明细列表异常！操作失败，进行回滚");
		} finally {
			// Runs on both paths, so the transaction begun above never stays open after this
			// method returns.
			endTransaction();
		}

		return isSuccess;
	}

	/**
	 * 查询所有例送分组明细
	 * 
	 * @param SignType
	 * @return 查询结果(如果数组为空，则代表没有查询到或出错)
	 */
	public ArrayList<WineDetail> selectAllWineDetail(int SignType) {
		ArrayList<WineDetail> lstResults = new ArrayList<WineDetail>();

		String SELECT = "SELECT WinePresentSetID, GroupID, PresentSetGroupDetailID, ";
		SELECT += "MaterialID, MaterialName, MaterialSortName, MaterialUnit, DetailNumber ";
		String sql = SELECT + " FROM " + TABLE + " WHERE SignType = "
				+ SignType
				+ " ORDER BY WinePresentSetID ASC, GroupID ASC ";

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			// A null cursor, zero rows or a failed move all yield the empty list; the finally
			// block closes the cursor on this path as well.
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return lstResults;
			}
			// 构建返回数组
			while (!cursor.isAfterLast()) {
				// 构建单个结果
				WineDetail aWineDetail = new WineDetail();
				// The WinePresentSetID column is stored through setWinePresentSetDetailID;
				// selectWineDetail maps it the same way.
				aWineDetail
						.setWinePresentSetDetailID(cursor.getInt(cursor
								.getColumnIndex("WinePresentSetID")));
				aWineDetail
						.setGroupID(cursor.getInt(cursor
								.getColumnIndex("GroupID")));
				aWineDetail.setPresentSetGroupDetailID(cursor.getInt(cursor
						.getColumnIndex("PresentSetGroupDetailID")));
				aWineDetail.setMaterialID(cursor.getInt(cursor
						.getColumnIndex("MaterialID")));
				aWineDetail
						.setMaterialName(cursor.getString(cursor
								.getColumnIndex("MaterialName")));
				aWineDetail.setMaterialSortName(cursor.getString(cursor
						.getColumnIndex("MaterialSortName")));
				aWineDetail.setMaterialUnit(cursor.getString(cursor
						.getColumnIndex("MaterialUnit")));
				// DetailNumber is read as an int and MaterialUnit as text, so quantity and unit
				// arrive as separate fields.
				aWineDetail.setDetailNumber(cursor.getInt(cursor
						.getColumnIndex("DetailNumber")));

				// 添加结果
				lstResults.add(aWineDetail);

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
	 * 查询例送分组明细
	 * 
	 * @param setID
	 * @param groupID
	 * @param SignType
	 * @return 查询结果(如果数组为空，则代表没有查询到或出错)
	 */
	public ArrayList<WineDetail> selectWineDetail(int setID, int groupID,
			int SignType) {
		ArrayList<WineDetail> lstResults = new ArrayList<WineDetail>();

		String SELECT = "SELECT WinePresentSetID, GroupID, PresentSetGroupDetailID, ";
		SELECT += "MaterialID, MaterialName, MaterialSortName, MaterialUnit, DetailNumber ";
		// setID and groupID are put into quoted literals: setID 5, groupID 2 and SignType 1 give
		// "WHERE WinePresentSetID = '5' AND GroupID = '2' AND SignType = 1".
		String sql = SELECT + " FROM " + TABLE
				+ " WHERE WinePresentSetID = '" + setID
				+ "' AND GroupID = '" + groupID + "' AND SignType = "
				+ SignType + " ORDER BY WinePresentSetID ASC, GroupID ASC ";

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
				WineDetail aWineDetail = new WineDetail();
				aWineDetail
						.setWinePresentSetDetailID(cursor.getInt(cursor
								.getColumnIndex("WinePresentSetID")));
				aWineDetail
						.setGroupID(cursor.getInt(cursor
								.getColumnIndex("GroupID")));
				aWineDetail.setPresentSetGroupDetailID(cursor.getInt(cursor
						.getColumnIndex("PresentSetGroupDetailID")));
				aWineDetail.setMaterialID(cursor.getInt(cursor
						.getColumnIndex("MaterialID")));
				aWineDetail.setMaterialName(cursor.getString(cursor
						.getColumnIndex("MaterialName")));
				aWineDetail.setMaterialSortName(cursor.getString(cursor
						.getColumnIndex("MaterialSortName")));
				aWineDetail.setMaterialUnit(cursor.getString(cursor
						.getColumnIndex("MaterialUnit")));
				aWineDetail.setDetailNumber(cursor.getInt(cursor
						.getColumnIndex("DetailNumber")));

				// 添加结果
				lstResults.add(aWineDetail);

				// Moving past the last row sets isAfterLast and ends the loop; each pass adds
				// exactly one detail.
				cursor.moveToNext();
			}
		} finally {
			if (null != cursor) {
				try {
					// An exception from close is ignored, so the rows already collected are still
					// returned.
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return lstResults;
	}
}
