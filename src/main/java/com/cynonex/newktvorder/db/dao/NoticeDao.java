package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.cynonex.newktvorder.bean.Notice;
import com.cynonex.newktvorder.db.databasebuilder.NoticeDatabaseBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The table class of the user's new data message
 */
public class NoticeDao extends BaseDao<Notice> {
    // Table name
    private static final String TABLE = "TBL_Notice";

    // Category log TAG
    private static final String TAG = NoticeDao.class.getSimpleName();

    /**
     * Constructor function
     *
     * @param context Application context
     */
    public NoticeDao(Context context) {
        super(context);
    }

    /**
     * Query the existing new information
     *
     * @param aStaffID The ID of the staff
     * @return List of the staff's notices
     */
    public List<Notice> selectAllNotice(String aStaffID, int SignType) {
        List<Notice> lstResults = new ArrayList<Notice>();

        // Select the fields
        final String SELECT = "SELECT StaffID, RoomID ";

        // Quotes in the staff ID are doubled so it stays a plain SQL string literal
        String sql = SELECT + " FROM " + TABLE
                + " WHERE StaffID = '" + String.valueOf(aStaffID).replace("'", "''") + "'"
                + " AND SignType = " + SignType
                + " ORDER BY RoomID ASC";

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
                        Notice aNotice = new Notice();
                        // StaffID is read back as a string, matching the quoted text it was
                        // compared against.
                        aNotice.setStaffID(cursor.getString(cursor.getColumnIndex("StaffID")));
                        aNotice.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));

                        // Add the read data to the list to be returned
                        lstResults.add(aNotice);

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
     * Save a piece of data
     *
     * @param aNotice The notice to save
     * @return Whether the insertion was successful. Succeeded returns TRUE; otherwise, returns FALSE.
     */
    public boolean addNotice(Notice aNotice, int SignType) {
        boolean isSuccess = true;

        try {
            NoticeDatabaseBuilder builder = new NoticeDatabaseBuilder();
            // The builder adds SignType to the row so selectAllNotice and deleteNotice can filter
            // on it.
            long ret = insert(TABLE, builder.deconstruct(aNotice, SignType));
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
     * Delete a new information entry
     *
     * @param aStaffID The ID of the staff
     * @param aRoomID The ID of the room
     * @return Whether the deletion was successful. Success returns TRUE, otherwise, returns FALSE
     */
    public boolean deleteNotice(String aStaffID, int aRoomID, int SignType) {
        boolean isSuccess = true;

        // Quotes in the staff ID are doubled so it stays a plain SQL string literal
        String condition = " WHERE ";
        // String.valueOf turns a null staff ID into the text null, so the delete then matches only
        // that text.
        condition += " StaffID = '" + String.valueOf(aStaffID).replace("'", "''") + "'";
        condition += " AND " + " RoomID = " + aRoomID;
        condition += " AND " + " SignType = " + SignType;

        // SQL delete operation
        String sql = "DELETE FROM " + TABLE + condition;
        // execute is not inside a try here, so a SQLException reaches the caller instead of
        // turning the result false.
        execute(sql);

        return isSuccess;
    }

}
