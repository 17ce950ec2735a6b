package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.db.databasebuilder.GroupDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access class for wine-signing sub-group information
 */
public class GroupDao extends BaseDao<Group> {
    // Table name
    private static final String TABLE = "TBL_PresentSetGroup";

    // Category log TAG
    private static final String TAG = GroupDao.class.getSimpleName();

    /**
     * Constructor function
     *
     * @param context Application context
     */
    public GroupDao(Context context) {
        super(context);
    }

    /**
     * Insert data based on the presentSet table
     *
     * @param aGroup A data object for the drink distribution subgroup
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addGroup(Group aGroup, int SignType) {
        // Starts true; only a -1 row id or a SQLException turns it false.
        boolean isSuccess = true;
        try {
            GroupDatabaseBuilder builder = new GroupDatabaseBuilder();
            // The builder turns the group and the sign type into column values, so each row
            // records the sign type that the selects and deletes below filter on.
            long ret = insert(TABLE, builder.deconstruct(aGroup, SignType));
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
     * Add a list of sub-groups that send examples
     *
     * @param lstGroup A list of wine distribution sub-groups
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addListGroup(List<Group> lstGroup, int SignType) {
        boolean isSuccess = true;

        // Waiting to execute multiple statements in a transaction
        beginTransaction();

        // The try opens right after beginTransaction so the finally block reaches endTransaction
        // on every path, including when the loop throws.
        try {
            // An empty list runs no inserts, still commits, and returns true.
            for (Group aGroup : lstGroup) {
                // A failed insert throws, so the catch skips the commit and returns false.
                if (!addGroup(aGroup, SignType)) {
                    throw new SQLException();
                }
            }

            // All operations have been successful, so the transaction is flagged as success
            commit();
        } catch (Exception e) {
            EvLog.e(TAG, "添加例送分组列表异常！操作失败，进行回滚");
            isSuccess = false;
        } finally {
            // Runs whether or not commit was reached; commit is only reached when the whole loop
            // finishes without throwing.
            endTransaction();
        }

        return isSuccess;
    }

    /**
     * Select the sub-groups of one wine-present set
     *
     * @return List of the sub-groups of the set
     */
    public ArrayList<Group> selectGroup(int presentSetID, int SignType) {
        ArrayList<Group> lstResults = new ArrayList<Group>();

        // Select the fields
        final String SELECT = "SELECT WinePresentSetID, GroupID, GroupName, GroupNumber ";

        // The set ID is written inside quotes and SignType is not; both come from int parameters,
        // so only digits and a minus sign enter the SQL text.
        String sql = SELECT + " FROM " + TABLE + " WHERE WinePresentSetID = '" + presentSetID
                + "' AND SignType = " + SignType + " ORDER BY WinePresentSetID ASC ";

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
                        Group aGroup = new Group();
                        // Columns are looked up by the names in SELECT, so renaming a selected
                        // column means changing these lookups too.
                        aGroup.setWinePresentSetID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                        aGroup.setGroupID(cursor.getInt(cursor.getColumnIndex("GroupID")));
                        aGroup.setGroupName(cursor.getString(cursor.getColumnIndex("GroupName")));
                        aGroup.setGroupNumber(cursor.getInt(cursor.getColumnIndex("GroupNumber")));

                        // Add the read data to the list to be returned
                        lstResults.add(aGroup);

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
     * Select all sub-groups of the wine delivery
     *
     * @return List of various sub-groups of the wine delivery
     */
    public ArrayList<Group> selectAllGroup(int SignType) {
        ArrayList<Group> lstResults = new ArrayList<Group>();

        // Select the fields
        final String SELECT = "SELECT WinePresentSetID, GroupID, GroupName, GroupNumber ";

        // Same rows as selectGroup but for every present set of this sign type, still ordered by
        // set ID.
        String sql = SELECT + " FROM " + TABLE + " WHERE SignType = " + SignType + " ORDER BY WinePresentSetID ASC ";

        // Get the data
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) // Fetch data until the end of the data table is reached
                    {
                        Group aGroup = new Group();
                        aGroup.setWinePresentSetID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                        aGroup.setGroupID(cursor.getInt(cursor.getColumnIndex("GroupID")));
                        aGroup.setGroupName(cursor.getString(cursor.getColumnIndex("GroupName")));
                        aGroup.setGroupNumber(cursor.getInt(cursor.getColumnIndex("GroupNumber")));

                        // Add the read data to the list to be returned
                        lstResults.add(aGroup);

                        // Move to the next data
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            // Close the cursor to prevent memory leaks
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) { /* Ignore */
                }
            }
        }

        return lstResults;
    }

    /**
     * Delete all example subgroup information
     *
     * @return Whether the deletion was successful. Success returns TRUE, otherwise, returns FALSE
     */
    public boolean deleteAllGroup(int SignType) {
        boolean isSuccess = true;

        // Removes only rows of the given sign type; rows stored under other sign types stay.
        final String sql = "DELETE FROM " + TABLE +
                " WHERE SignType = " + SignType;
        try {
            // A SQLException from execute is reported as false rather than thrown.
            execute(sql);
        } catch (SQLException e) {
            isSuccess = false;
        }

        return isSuccess;
    }
}
