package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.db.databasebuilder.MaterialSortDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access classes for material group information
 */
public class MaterialSortDao extends BaseDao<MaterialSort> {
    // Table name
    private static final String TABLE = "TBL_MaterialSort";

    // Category log TAG
    private static final String TAG = MaterialSortDao.class.getSimpleName();

    /**
     * Constructor function
     *
     * @param context Application context
     */
    public MaterialSortDao(Context context) {
        super(context);
    }

    /**
     * Add a material group information
     *
     * @param aMaterialSort Material group data object
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addMaterialSort(MaterialSort aMaterialSort, int SignType) {
        boolean isSuccess = true;
        try {
            MaterialSortDatabaseBuilder builder = new MaterialSortDatabaseBuilder();
            // The builder adds SignType to the row so selectAllMaterialSort and
            // deleteAllMaterialSort can filter on it.
            long ret = insert(TABLE, builder.deconstruct(aMaterialSort, SignType));
            // A row id of -1 marks an insert that did not store the row.
            if (-1 == ret) {
                // If FALSE is returned, the insertion failed
                isSuccess = false;
            }
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Add a list of material groups
     *
     * @param lstMaterialSort A list of materials
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addListMaterialSort(List<MaterialSort> lstMaterialSort, int SignType) {
        boolean isSuccess = true;

        // Waiting to execute multiple statements in a transaction
        beginTransaction();

        // The try opens right after beginTransaction so endTransaction in finally runs on every
        // path, including when the loop throws.
        try {
            // An empty list runs no inserts, still commits, and returns true.
            for (MaterialSort aMaterialSort : lstMaterialSort) {
                // A failed insert throws, so the catch skips the commit and returns false.
                if (!addMaterialSort(aMaterialSort, SignType)) {
                    throw new SQLException();
                }
            }

            // All operations have been successful, so the transaction is flagged as success
            commit();
        } catch (Exception e) {
            EvLog.e(TAG, "添加物品类别列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            endTransaction();
        }

        return isSuccess;
    }

    /**
     * Select the information of all dishes types
     *
     * @return List of information of various dishes types
     */
    public List<MaterialSort> selectAllMaterialSort(int SignType) {
        List<MaterialSort> lstResults = new ArrayList<MaterialSort>();

        // Select the fields
        final String SELECT = "SELECT MaterialSortID, MaterialSortName, MaterialSortPY, MaterialSortPicture ";

        // There is no ORDER BY, so the rows come back in whatever order SQLite yields.
        String sql = SELECT + " FROM " + TABLE + " WHERE SignType = " + SignType;

        // Get the data
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            // A null cursor or zero rows leaves the list empty; the caller gets an empty list,
            // never null.
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) // Fetch data until the end of the data table is reached
                    {
                        MaterialSort aMaterialSort = new MaterialSort();
                        aMaterialSort.setMaterialSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        aMaterialSort.setMaterialSortName(cursor.getString(cursor.getColumnIndex("MaterialSortName")));
                        aMaterialSort.setMaterialSortPY(cursor.getString(cursor.getColumnIndex("MaterialSortPY")));
                        aMaterialSort.setMaterialSortPicture(cursor.getString(cursor.getColumnIndex("MaterialSortPicture")));

                        // Add the read data to the list to be returned
                        lstResults.add(aMaterialSort);

                        // Move to the next data
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Close the cursor to prevent memory leaks
            if (null != cursor) {
                try {
                    // A failure while closing is swallowed so it cannot replace an exception from
                    // the query or discard the collected rows.
                    cursor.close();
                } catch (Exception e) { /* Ignore */
                }
            }
        }

        return lstResults;
    }

    /**
     * Delete all material group information
     *
     * @return Whether the deletion was successful. Success returns TRUE, otherwise, returns FALSE
     */
    public boolean deleteAllMaterialSort(int SignType) {
        boolean isSuccess = true;

        // Removes only sorts of this sign type; a SQLException becomes a false result.
        final String sql = "DELETE FROM " + TABLE +
                " WHERE SignType = " + SignType;
        try {
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }
}
