/*
 * Caches gift scheme rows per SignType in TBL_PresentSet: deleteAllPresentSet clears one sign
 * type, addPresentSet and addListPresentSet store schemes, and the two select methods read them
 * back as PresentSet objects sorted by MaterialID. addListPresentSet wraps its inserts in one
 * transaction, reusing addPresentSet for each row and turning a false result into an exception so
 * the commit is skipped. Both readers close their cursor in finally and let query exceptions
 * propagate to the caller.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.db.databasebuilder.PresentSetDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

public class PresentSetDao extends BaseDao<PresentSet> {

    private static final String TAG = PresentSetDao.class.getSimpleName();
    private static final String TABLE = "TBL_PresentSet";

    public PresentSetDao(Context context) {
        super(context);
    }


    /**
     * 清除所有缓存
     */
    public boolean deleteAllPresentSet(int signType) {
        // Returns false only when execute throws SQLException; deleting zero rows still returns
        // true.
        boolean isSuccess = true;
        String sql = "DELETE FROM "
                + PresentSetDao.TABLE
                + " WHERE SignType = " + signType;

        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 添加套餐赠送方案缓存到数据库
     */

    public boolean addPresentSet(PresentSet aPresentSet, int signType) {
        // Both an insert result of -1 and a thrown SQLException produce false, so callers see a
        // single failure signal.
        boolean isSuccess = true;
        try {
            long ret = insert(PresentSetDao.TABLE,
                    new PresentSetDatabaseBuilder().deconstruct(aPresentSet, signType));
            if (-1 == ret) {
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 批量添加赠送方案列表
     */
    public boolean addListPresentSet(List<PresentSet> lstPresentSet, int signType) {
        // An empty list commits nothing and returns true; any failed item jumps to the catch,
        // which sets the false result and logs an error.
        boolean isSuccess = true;
        beginTransaction();
        try {
            for (final PresentSet aPresentSet : lstPresentSet) {
                // addPresentSet catches SQLException itself and returns false. A failed insert
                // therefore throws here, so the catch skips the commit.
                if (!addPresentSet(aPresentSet, signType)) {
                    throw new SQLException();
                }
            }
            commit();
        } catch (Exception e) {
            isSuccess = false;
            EvLog.e(TAG, "添加例送方案列表异常！操作失败，进行回滚");
        } finally {
            // 无论是否发生异常,都保护事务结束，恢复现场
            endTransaction();
        }
        return isSuccess;
    }

    /**
     * 查询所有赠送方案
     */
    public List<PresentSet> selectAllPresentSet(int signType) {
        List<PresentSet> lstResults = new ArrayList<PresentSet>();
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT MaterialID, WinePresentSetID, WinePresentSetName, OrderNumber ");
        sql.append(" FROM ").append(PresentSetDao.TABLE);
        // Sorting only by MaterialID leaves the order of several schemes for the same material
        // unspecified.
        sql.append(" WHERE SignType = ").append(signType).append(" ORDER BY MaterialID ASC ");

        Cursor cursor = null;
        try {
            cursor = rawQuery(sql.toString(), null);
            // The getCount check leaves the returned list empty, never null, when no scheme is
            // stored.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PresentSet aPresentSet = new PresentSet();
                    aPresentSet.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                    aPresentSet.setWinePresentSetID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                    aPresentSet.setWinePresentSetName(cursor.getString(cursor.getColumnIndex("WinePresentSetName")));
                    aPresentSet.setOrderNumber(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                    lstResults.add(aPresentSet);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {

                }
            }
        }
        return lstResults;
    }


    /**
     * 查询某物料的满足下单数量的赠送方案
     * materID     物料ID
     * orderNumber 点单数量
     */
    public List<PresentSet> selectPresentSet(int materID, int orderNumber, int signType) {
        List<PresentSet> lstResults = new ArrayList<PresentSet>();
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT MaterialID, WinePresentSetID, WinePresentSetName, OrderNumber ");
        sql.append(" FROM ").append(PresentSetDao.TABLE);
        // Selects every scheme whose OrderNumber threshold the given quantity has reached; e.g.
        // schemes for one material at 6 and 12 with orderNumber 10 return only the one at 6. The
        // MaterialID and OrderNumber values are written inside quotes here.
        sql.append(" WHERE ")
                .append("MaterialID = '")
                .append(materID)
                .append("' AND ")
                .append("OrderNumber <= '")
                .append(orderNumber)
                .append("' AND ")
                .append("SignType = ").append(signType).append(" ORDER BY MaterialID ASC ");

        Cursor cursor = null;
        try {
            cursor = rawQuery(sql.toString(), null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    PresentSet aPresentSet = new PresentSet();
                    aPresentSet.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                    aPresentSet.setWinePresentSetID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                    aPresentSet.setWinePresentSetName(cursor.getString(cursor.getColumnIndex("WinePresentSetName")));
                    aPresentSet.setOrderNumber(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                    lstResults.add(aPresentSet);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {

                }
            }
        }
        return lstResults;
    }


}
