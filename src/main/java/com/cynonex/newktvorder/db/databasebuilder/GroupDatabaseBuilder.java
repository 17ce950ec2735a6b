/*
 * Converts Group beans to and from database rows: build reads four columns of the cursor's current
 * row into a new Group, and the two-argument deconstruct writes those four columns plus a
 * caller-given SignType into a ContentValues map. SignType is written but never read back by
 * build, so it exists only in the stored row.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Group;

/**
 * @filename GroupDatabaseBuilder
 * @description Group Builderor & Deconstructor from&to Database.
 */
public class GroupDatabaseBuilder extends DatabaseBuilder<Group> {

    /**
     * The column names are shared by build and deconstruct, so renaming one changes both the read
     * side and the write side at once.
     */
    private static final String FIELD_1 = "WinePresentSetID";
    private static final String FIELD_2 = "GroupID";
    private static final String FIELD_3 = "GroupName";
    private static final String FIELD_4 = "GroupNumber";
    private static final String FIELD_5 = "SignType";

    @Override
    public Group build(Cursor cur) {
        // The cursor must already be positioned on a row, and each name must match a column in the
        // result, because getColumnIndex returns -1 for an unknown name.
        int WinePresentSetID = cur.getInt(cur.getColumnIndex(FIELD_1));
        int GroupID = cur.getInt(cur.getColumnIndex(FIELD_2));
        String GroupName = cur.getString(cur.getColumnIndex(FIELD_3));
        int GroupNumber = cur.getInt(cur.getColumnIndex(FIELD_4));
        Group aGroup = new Group();
        aGroup.setWinePresentSetID(WinePresentSetID);
        aGroup.setGroupID(GroupID);
        aGroup.setGroupName(GroupName);
        aGroup.setGroupNumber(GroupNumber);
        return aGroup;
    }

    @Override
    public ContentValues deconstruct(Group t, int SignType) {
        ContentValues values = new ContentValues();
        values.put(FIELD_1, t.getWinePresentSetID());
        values.put(FIELD_2, t.getGroupID());
        values.put(FIELD_3, t.getGroupName());
        values.put(FIELD_4, t.getGroupNumber());
        // SignType comes from the caller, not the bean; for example, a Group with GroupID 3 saved
        // with SignType 1 gives five entries, the last being SignType=1.
        values.put(FIELD_5, SignType);
        return values;
    }

    @Override
    public ContentValues deconstruct(Group t) {
        // Returns null; a filled map comes only from the overload that takes SignType.
        return null;
    }
}
