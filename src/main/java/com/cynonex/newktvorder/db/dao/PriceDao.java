/*
 * Keeps dish unit prices in TBL_Price, where every row carries a SignType and every statement here
 * filters on it or writes it. A caller clears one SignType with deleteAllPrice, refills it with
 * addListPrice, and reads it back with selectAllPrice. addListPrice wraps repeated addPrice calls
 * in one transaction opened and closed through the inherited transaction methods. Failures come
 * back as false or as an empty list, never as a thrown exception.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.db.databasebuilder.PriceDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：菜品单价数据操作类
 */
public class PriceDao extends BaseDao<Price> {

	private static final String TAG = PriceDao.class.getSimpleName();
	private static final String TABLE = "TBL_Price";

	public PriceDao(Context context) {
		super(context);
	}

	/**
	 * 清空所有菜品单价
	 * 
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean deleteAllPrice(int SignType) {
		boolean isSuccess = true;
		// SignType is appended as a bare integer, so only rows of that one type are deleted and
		// the other types keep their prices.
		String sql = " DELETE FROM " + TABLE + " WHERE SignType = " + SignType;
		try {
			execute(sql);
		} catch (SQLException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 添加菜品单价
	 * 
	 * @param aPrice
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean addPrice(Price aPrice, int SignType) {
		boolean isSuccess = true;
		try {
			// The builder turns the bean plus SignType into row values; the inherited insert
			// signals failure with -1, which becomes false.
			long ret = insert(TABLE,
					new PriceDatabaseBuilder().deconstruct(aPrice, SignType));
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
	 * 添加列表类型菜品单价
	 * 
	 * @param lstPrice
	 * @param SignType
	 * @return 是否成功
	 */
	public boolean addListPrice(List<Price> lstPrice, int SignType) {
		boolean isSuccess = true;

		beginTransaction();
		try {
			// Commit runs whenever no exception leaves the loop. addPrice turns SQLException into
			// false, which is thrown again here, so the catch skips the commit.
			for (Price aPrice : lstPrice) {
				if (!addPrice(aPrice, SignType)) {
					throw new SQLException();
				}
			}

			isSuccess = true;
			commit();
		} catch (Exception e) {
			isSuccess = false;
			EvLog.e(TAG, "添加价格列表异常！操作失败，进行回滚");
		} finally {
			// endTransaction runs on both the success and the failure path, so the transaction
			// begun above is always closed.
			endTransaction();
		}

		return isSuccess;
	}

	/**
	 * 查询所有类型菜品单价
	 * 
	 * @param SignType
	 * @return 查询结果(如果数组为空，则代表没有查询到或出错)
	 */
	public List<Price> selectAllPrice(int SignType) {
		List<Price> lstResults = new ArrayList<Price>();

		String SELECT = "SELECT MaterialID, PriceTypeID, SellPrice ";
		String sql = SELECT + " FROM " + TABLE + " WHERE SignType = "
				+ SignType + " ORDER BY MaterialID ASC ";

		// 执行查询SQL
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			// A null cursor, zero rows or a failed move all return the empty list, so callers
			// cannot tell "no prices" from a failed query; the finally block still closes the
			// cursor on this early return.
			if (null == cursor || cursor.getCount() <= 0
					|| !cursor.moveToFirst()) {
				return lstResults;
			}
			// 构建返回数组
			while (!cursor.isAfterLast()) {
				// 构建单个结果
				Price aPrice = new Price();
				aPrice.setMaterialID(cursor.getInt(cursor
						.getColumnIndex("MaterialID")));
				aPrice.setPriceTypeID(cursor.getInt(cursor
						.getColumnIndex("PriceTypeID")));
				// SellPrice is read as text and kept in that string form, not parsed to a number.
				aPrice.setSellPrice(cursor.getString(cursor
						.getColumnIndex("SellPrice")));

				// 添加结果
				lstResults.add(aPrice);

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
}
