/*
 * Reads rows from local database tables for staff, rooms, room lookups, menu items, prices, photos
 * and present sets, and turns each row into a bean from the bean package. Each method follows the
 * same steps: it builds a SELECT with a StringBuilder, runs it through the inherited rawQuery,
 * walks the cursor from the first row to past the last, and closes the cursor in a finally block.
 * Every query keeps only rows with SignType = 0. Child collections on the beans (tastes, prices,
 * photos, groups, wine details and level-two room states) are set to new empty containers and
 * never filled here. The flat lists from selectAllTaste, selectAllPrice, selectAllPhoto,
 * selectAllGroup and selectAllWineDetail carry the MaterialSortID, MaterialID, WinePresentSetID
 * and GroupID keys that link their rows to those parents. The methods share no state besides what
 * BaseDao holds, so they need no particular call order.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Area;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.LevelTwoRoomState;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialCategory;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Photo;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomSort;
import com.cynonex.newktvorder.bean.RoomState;
import com.cynonex.newktvorder.bean.RoomSubject;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.bean.WineDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Query-only DAO: every method reads and none writes, and each opens and closes its own cursor, so
 * no cursor outlives a call.
 */
public class TestDao extends BaseDao<Taste> {

    private static final String TAG = TestDao.class.getSimpleName();
    /**
     * The context goes to BaseDao, which provides the rawQuery method that every query in this
     * class runs through.
     */
    public TestDao(Context context) {
        super(context);
    }

    /**
     * Looks up one staff row by StaffID and copies its ten columns into a new User. It returns
     * null when no active row matches. If several rows match, only the first row the cursor yields
     * is used, and with no ORDER BY the query does not fix which row that is.
     */
    public User selectUser(String StaffID) {
        // Every name read with getColumnIndex below must appear in this column list; an unlisted
        // name makes getColumnIndex return -1 and the read fails.
        String SELECT = "SELECT LoginName, LoginPsw, StaffID, StaffName, StaffCode, Department, PostName, isUseGesture, GesturePsw, URL ";
        // The StaffID value is bound through the ? placeholder rather than spliced into the SQL
        // text, so its contents are passed as data.
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_Staff ")
                .append(" WHERE StaffID = ? AND SignType = 0 ")
                .toString();
        User user = null;
        Cursor cursor = null;
        try {
            // String.valueOf on a String parameter resolves to the Object overload, so a null
            // StaffID is bound as the four-letter text null and is compared against StaffID as
            // that text.
            cursor = rawQuery(sql, new String[]{String.valueOf(StaffID)});
            // A null or empty cursor skips the mapping entirely and leaves user as null, which is
            // the not-found result.
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    user = new User();
                    user.setLoginName(cursor.getString(cursor.getColumnIndex("LoginName")));

                    user.setLoginPsw(cursor.getString(cursor.getColumnIndex("LoginPsw")));
                    user.setStaffID(cursor.getString(cursor.getColumnIndex("StaffID")));
                    user.setStaffName(cursor.getString(cursor.getColumnIndex("StaffName")));
                    user.setStaffCode(cursor.getString(cursor.getColumnIndex("StaffCode")));
                    user.setDepartment(cursor.getString(cursor.getColumnIndex("Department")));
                    user.setPostName(cursor.getString(cursor.getColumnIndex("PostName")));
                    // The gesture flag is kept as an int as stored, not turned into a boolean, so
                    // callers compare it against the numeric values the table uses.
                    user.setIsUseGesture(cursor.getInt(cursor.getColumnIndex("isUseGesture")));
                    user.setGesturePsw(cursor.getString(cursor.getColumnIndex("GesturePsw")));
                    user.setURL(cursor.getString(cursor.getColumnIndex("URL")));
                }
            }
        } finally {
            // Closing sits in finally so the cursor is released even when a getColumnIndex or
            // getter call throws. Any exception from close itself is swallowed so it cannot
            // replace the returned value or the original exception.
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        // The result is null for no match; callers must check for it before use.
        return user;
    }

    /**
     * Returns every active room state as a list. The list is created before the query, so the
     * result is never null and is empty when the table has no active rows.
     */
    public List<RoomState> selectAllRoomState() {
        List<RoomState> lstResults = new ArrayList<RoomState>();
        String SELECT = "SELECT RoomStateID, RoomStateName ";
        // ORDER BY PKID ASC makes the list order follow that column rather than whatever order the
        // database engine picks.
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_RoomState ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            // The selection arguments are null because this SQL has no ? placeholders to bind.
            cursor = rawQuery(sql, null);
            // moveToFirst followed by a loop on isAfterLast visits each row once. The moveToNext
            // at the end of the body is what ends the loop; without it the first row would be
            // added forever.
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        RoomState aRoomState = new RoomState();
                        // Under SQLite, a NULL integer column reads as 0 through getInt, so a
                        // missing RoomStateID appears as 0 rather than failing.
                        aRoomState.setRoomStateID(cursor.getInt(cursor.getColumnIndex("RoomStateID")));
                        aRoomState.setRoomStateName(cursor.getString(cursor.getColumnIndex("RoomStateName")));
                        lstResults.add(aRoomState);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active room areas in PKID order. It uses the same cursor walk as
     * selectAllRoomState and returns an empty list, never null, when nothing matches.
     */
    public List<Area> selectAllArea() {
        List<Area> lstResults = new ArrayList<Area>();
        String SELECT = "SELECT AreaID, AreaName ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_RoomArea ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Area aArea = new Area();
                        // AreaID here is the key that Room rows reference through their own AreaID
                        // column from selectAllRoom.
                        aArea.setAreaID(cursor.getInt(cursor.getColumnIndex("AreaID")));
                        aArea.setAreaName(cursor.getString(cursor.getColumnIndex("AreaName")));
                        lstResults.add(aArea);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active room sorts in PKID order; the RoomSortID read here matches the RoomSortID
     * stored on each Room.
     */
    public List<RoomSort> selectAllRoomSort() {
        List<RoomSort> lstResults = new ArrayList<RoomSort>();
        String SELECT = "SELECT RoomSortID, RoomSortName ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_RoomSort ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    // Each pass adds one new RoomSort, so the list size equals the cursor's row
                    // count; for example, 4 active rows give a 4-element list.
                    while(!cursor.isAfterLast()) {
                        RoomSort aRoomSort = new RoomSort();
                        aRoomSort.setRoomSortID(cursor.getInt(cursor.getColumnIndex("RoomSortID")));
                        aRoomSort.setRoomSortName(cursor.getString(cursor.getColumnIndex("RoomSortName")));
                        lstResults.add(aRoomSort);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active room subjects in PKID order. The table's RoomSubjectID and
     * RoomSubjectName columns go into setSubjectID and setSubjectName, so the bean's property
     * names differ from the column names.
     */
    public List<RoomSubject> selectAllRoomSubject() {
        List<RoomSubject> lstResults = new ArrayList<RoomSubject>();
        String SELECT = "SELECT RoomSubjectID, RoomSubjectName ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_RoomSubject ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        RoomSubject aRoomSubject = new RoomSubject();
                        aRoomSubject.setSubjectID(cursor.getInt(cursor.getColumnIndex("RoomSubjectID")));
                        aRoomSubject.setSubjectName(cursor.getString(cursor.getColumnIndex("RoomSubjectName")));
                        lstResults.add(aRoomSubject);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns every active room with the eleven listed columns. Room state ID and name are both
     * read from TBL_Room itself, not joined with TBL_RoomState, so the name is whatever TBL_Room
     * holds.
     */
    public List<Room> selectAllRoom() {
        List<Room> lstResults = new ArrayList<Room>();
        String SELECT = "SELECT RoomID, RoomName, RoomStateID, RoomStateName, AreaID, RoomSortID, RoomSubjectID, OpenBarCheckOutID, WinePriceType, RoomCaption, QueryStr ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_Room ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Room aRoom = new Room();
                        // A new HashMap is made for each row, so rooms never share one level-two
                        // state map; an entry added for one room does not appear on another.
                        HashMap<String, LevelTwoRoomState> mapLevelTwoRoomStates = new HashMap<String, LevelTwoRoomState>();
                        aRoom.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));
                        aRoom.setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));
                        aRoom.setRoomStateID(cursor.getInt(cursor.getColumnIndex("RoomStateID")));
                        aRoom.setRoomStateName(cursor.getString(cursor.getColumnIndex("RoomStateName")));
                        aRoom.setAreaID(cursor.getInt(cursor.getColumnIndex("AreaID")));
                        aRoom.setRoomSortID(cursor.getInt(cursor.getColumnIndex("RoomSortID")));
                        aRoom.setRoomSubjectID(cursor.getInt(cursor.getColumnIndex("RoomSubjectID")));
                        // OpenBarCheckOutID and WinePriceType are copied as plain ints with no
                        // lookup; a NULL in either reads as 0.
                        aRoom.setOpenBarCheckOutID(cursor.getInt(cursor.getColumnIndex("OpenBarCheckOutID")));
                        aRoom.setWinePriceType(cursor.getInt(cursor.getColumnIndex("WinePriceType")));
                        aRoom.setRoomCaption(cursor.getString(cursor.getColumnIndex("RoomCaption")));
                        aRoom.setQueryStr(cursor.getString(cursor.getColumnIndex("QueryStr")));
                        // The map stays empty here; nothing in this class puts level-two states
                        // into it.
                        aRoom.setLevelTwoRoomState(mapLevelTwoRoomStates);
                        lstResults.add(aRoom);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Fetches one active room by RoomID with the same column list and field mapping as
     * selectAllRoom, returning null when no active row matches. The two mappings are written out
     * separately, so a column added to one method must be added to the other as well.
     */
    public Room selectRoom(String RoomID) {
        String SELECT = "SELECT RoomID, RoomName, RoomStateID, RoomStateName, AreaID, RoomSortID, RoomSubjectID, OpenBarCheckOutID, WinePriceType, RoomCaption, QueryStr ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_Room ")
                .append(" WHERE RoomID = ? ")
                 .append(" AND SignType = 0 ")
                .toString();
        Room room = null;
        Cursor cursor = null;
        try {
            // The RoomID string is bound through the placeholder, and SQLite compares it against
            // the RoomID column under that column's type affinity. A null RoomID becomes the text
            // null through String.valueOf.
            cursor = rawQuery(sql, new String[]{String.valueOf(RoomID)});
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    Room aRoom = new Room();
                    // As in selectAllRoom, the room gets its own empty map, so a single room
                    // fetched here has a non-null level-two map.
                    HashMap<String, LevelTwoRoomState> mapLevelTwoRoomStates = new HashMap<String, LevelTwoRoomState>();
                    aRoom.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));
                    aRoom.setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));
                    aRoom.setRoomStateID(cursor.getInt(cursor.getColumnIndex("RoomStateID")));
                    aRoom.setRoomStateName(cursor.getString(cursor.getColumnIndex("RoomStateName")));
                    aRoom.setAreaID(cursor.getInt(cursor.getColumnIndex("AreaID")));
                    aRoom.setRoomSortID(cursor.getInt(cursor.getColumnIndex("RoomSortID")));
                    aRoom.setRoomSubjectID(cursor.getInt(cursor.getColumnIndex("RoomSubjectID")));
                    aRoom.setOpenBarCheckOutID(cursor.getInt(cursor.getColumnIndex("OpenBarCheckOutID")));
                    aRoom.setWinePriceType(cursor.getInt(cursor.getColumnIndex("WinePriceType")));
                    aRoom.setRoomCaption(cursor.getString(cursor.getColumnIndex("RoomCaption")));
                    aRoom.setQueryStr(cursor.getString(cursor.getColumnIndex("QueryStr")));
                    aRoom.setLevelTwoRoomState(mapLevelTwoRoomStates);
                    // The result is assigned only after every field is set, so a getter that
                    // throws midway leaves room as null and the exception propagates after the
                    // cursor is closed.
                    room = aRoom;
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return room;
    }

    /**
     * Returns all active material sorts in PKID order with ID, name, PY text and picture path.
     * Each sort gets an empty Taste list through setMaterialRequest. The tastes from
     * selectAllTaste link to a sort through the same MaterialSortID.
     */
    public List<MaterialSort> selectAllMaterialSort() {
        List<MaterialSort> lstResults = new ArrayList<MaterialSort>();
        String SELECT = "SELECT MaterialSortID, MaterialSortName, MaterialSortPY, MaterialSortPicture ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_MaterialSort ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        MaterialSort aMaterialSort = new MaterialSort();
                        // The Taste list is made new for each row, so sorts never share one list
                        // instance.
                        ArrayList<Taste> lstTastes = new ArrayList<Taste>();
                        aMaterialSort.setMaterialSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        aMaterialSort.setMaterialSortName(cursor.getString(cursor.getColumnIndex("MaterialSortName")));
                        aMaterialSort.setMaterialSortPY(cursor.getString(cursor.getColumnIndex("MaterialSortPY")));
                        aMaterialSort.setMaterialSortPicture(cursor.getString(cursor.getColumnIndex("MaterialSortPicture")));
                        aMaterialSort.setMaterialRequest(lstTastes);
                        lstResults.add(aMaterialSort);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active tastes in PKID order as one flat list. Each Taste keeps its
     * MaterialSortID so it can be matched to the MaterialSort with that ID.
     */
    public List<Taste> selectAllTaste() {
        List<Taste> lstResults = new ArrayList<Taste>();
        String SELECT = "SELECT MaterialSortID, TasteID, TasteName ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_Taste ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Taste aTaste = new Taste();
                        aTaste.setMaterialSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        aTaste.setTasteID(cursor.getInt(cursor.getColumnIndex("TasteID")));
                        aTaste.setTasteName(cursor.getString(cursor.getColumnIndex("TasteName")));
                        lstResults.add(aTaste);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active materials in PKID order with the seven listed columns. Each material gets
     * empty price and photo lists. The rows from selectAllPrice and selectAllPhoto carry the
     * MaterialID that links them to a material.
     */
    public List<Material> selectAllMaterial() {
        List<Material> lstResults = new ArrayList<Material>();
        String SELECT = "SELECT MaterialSortID, MaterialID, MaterialName, MaterialPY, MaterialUnit, Remarks, MealType ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_Material ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Material aMaterial = new Material();
                        // Both lists are created per row, so adding a price or photo to one
                        // material never shows up on another.
                        ArrayList<Price> lstPrices = new ArrayList<Price>();
                        ArrayList<Photo> lstPhotoes = new ArrayList<Photo>();
                        aMaterial.setMaterialSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        aMaterial.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aMaterial.setMaterialName(cursor.getString(cursor.getColumnIndex("MaterialName")));
                        aMaterial.setMaterialPY(cursor.getString(cursor.getColumnIndex("MaterialPY")));
                        aMaterial.setMaterialUnit(cursor.getString(cursor.getColumnIndex("MaterialUnit")));
                        aMaterial.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));
                        // MealType is read as an int; a NULL column reads as 0 under SQLite.
                        aMaterial.setMealType(cursor.getInt(cursor.getColumnIndex("MealType")));
                        aMaterial.setPriceList(lstPrices);
                        aMaterial.setPhotos(lstPhotoes);
                        lstResults.add(aMaterial);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active price rows in PKID order. Each row pairs a MaterialID with a PriceTypeID
     * and a SellPrice.
     */
    public List<Price> selectAllPrice() {
        List<Price> lstResults = new ArrayList<Price>();
        String SELECT = "SELECT MaterialID, PriceTypeID, SellPrice ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_Price ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Price aPrice = new Price();
                        aPrice.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aPrice.setPriceTypeID(cursor.getInt(cursor.getColumnIndex("PriceTypeID")));
                        // SellPrice is read with getString, so a numeric value arrives as SQLite's
                        // text form of that number and any parsing is left to the caller.
                        aPrice.setSellPrice(cursor.getString(cursor.getColumnIndex("SellPrice")));
                        lstResults.add(aPrice);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active rows that pair a MaterialID with a MaterialSortID. A material can
     * therefore be linked to a sort through this table besides the MaterialSortID on its own row.
     */
    public List<MaterialCategory> selectAllMaterialCategory() {
        List<MaterialCategory> lstResults = new ArrayList<MaterialCategory>();
        String SELECT = "SELECT MaterialID, MaterialSortID ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_MaterialCategory ")
                .append(" WHERE SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        MaterialCategory aCategory = new MaterialCategory();
                        aCategory.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        // The MaterialSortID column goes into setSortID, so the bean's property
                        // name is shorter than the column name.
                        aCategory.setSortID(cursor.getInt(cursor.getColumnIndex("MaterialSortID")));
                        lstResults.add(aCategory);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns the active present sets for one material whose OrderNumber is at most the given
     * value. With OrderNumber 3, a set stored with OrderNumber 2 is included and one with 5 is
     * left out.
     */
    public List<PresentSet> selectAllPresentSet(String MaterialID, int OrderNumber) {
        List<PresentSet> lstResults = new ArrayList<PresentSet>();
        String SELECT = "SELECT MaterialID, WinePresentSetID, WinePresentSetName, OrderNumber ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_PresentSet ")
                .append(" WHERE MaterialID = ? ")
                .append(" AND OrderNumber <= ")
                .append(OrderNumber)
                .append(" AND SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            // The single argument fills the one ? placeholder, for MaterialID; the bound values
            // and the placeholders must stay equal in number and order.
            cursor = rawQuery(sql, new String[]{String.valueOf(MaterialID)});
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        PresentSet aPresentSet = new PresentSet();
                        // Empty group and wine detail lists are attached to each set.
                        // selectAllGroup and selectAllWineDetail, keyed by WinePresentSetID and
                        // GroupID, return the rows that belong in them.
                        ArrayList<Group> lstGroups = new ArrayList<Group>();
                        ArrayList<WineDetail> lstWineDetails = new ArrayList<WineDetail>();
                        aPresentSet.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aPresentSet.setWinePresentSetID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                        aPresentSet.setWinePresentSetName(cursor.getString(cursor.getColumnIndex("WinePresentSetName")));
                        aPresentSet.setOrderNumber(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                        aPresentSet.setGroupList(lstGroups);
                        aPresentSet.setWineDetailList(lstWineDetails);
                        lstResults.add(aPresentSet);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns the active groups of one present set in PKID order. The int WinePresentSetID is
     * written into the SQL text, so rawQuery gets null arguments.
     */
    public List<Group> selectAllGroup(int WinePresentSetID) {
        List<Group> lstResults = new ArrayList<Group>();
        String SELECT = "SELECT WinePresentSetID, GroupID, GroupName, GroupNumber ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_PresentSetGroup ")
                .append(" WHERE WinePresentSetID = ")
                .append(WinePresentSetID)
                .append(" AND SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Group aGroup = new Group();
                        aGroup.setWinePresentSetID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                        aGroup.setGroupID(cursor.getInt(cursor.getColumnIndex("GroupID")));
                        aGroup.setGroupName(cursor.getString(cursor.getColumnIndex("GroupName")));
                        // GroupNumber is copied as stored with no check; a NULL reads as 0.
                        aGroup.setGroupNumber(cursor.getInt(cursor.getColumnIndex("GroupNumber")));
                        lstResults.add(aGroup);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns all active material photos in PKID order. The SignType filter sits on its own line
     * after WHERE, and the string pieces carry their own spaces, so the parts join into one valid
     * clause.
     */
    public List<Photo> selectAllPhoto() {
        List<Photo> lstResults = new ArrayList<Photo>();
        String SELECT = "SELECT MaterialID, PicType, PicPath ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_MaterialPhoto ")
                .append(" WHERE ")
                .append(" SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        Photo aPhoto = new Photo();
                        aPhoto.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aPhoto.setPicType(cursor.getInt(cursor.getColumnIndex("PicType")));
                        // The PicPath column is stored through setPicURL, so the bean holds the
                        // stored path under a URL-named property with no change made to it.
                        aPhoto.setPicURL(cursor.getString(cursor.getColumnIndex("PicPath")));
                        lstResults.add(aPhoto);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

    /**
     * Returns the active detail rows for one group within one present set. Both int filters are
     * written into the SQL as literals, so a pair with no rows gives an empty list, not null.
     */
    public List<WineDetail> selectAllWineDetail(int WinePresentSetID, int GroupID) {
        List<WineDetail> lstResults = new ArrayList<WineDetail>();
        // This list has eight columns, and each one is read by name below; renaming a column here
        // means renaming it in the matching getColumnIndex call.
        String SELECT = "SELECT WinePresentSetID, GroupID, PresentSetGroupDetailID, MaterialID, MaterialName, MaterialSortName, MaterialUnit, DetailNumber ";
        String sql = new StringBuilder(SELECT)
                .append(" FROM ")
                .append(" TBL_PresentSetGroupDetail ")
                .append(" WHERE WinePresentSetID = ")
                .append(WinePresentSetID)
                .append(" AND GroupID = ")
                .append(GroupID)
                .append(" AND SignType = 0 ")
                .append(" ORDER BY PKID ASC ")
                .toString();
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, null);
            if(cursor!=null && cursor.getCount()>0) {
                if(cursor.moveToFirst()) {
                    while(!cursor.isAfterLast()) {
                        WineDetail aWineDetail = new WineDetail();
                        aWineDetail.setWinePresentSetDetailID(cursor.getInt(cursor.getColumnIndex("WinePresentSetID")));
                        aWineDetail.setGroupID(cursor.getInt(cursor.getColumnIndex("GroupID")));
                        aWineDetail.setPresentSetGroupDetailID(cursor.getInt(cursor.getColumnIndex("PresentSetGroupDetailID")));
                        aWineDetail.setMaterialID(cursor.getInt(cursor.getColumnIndex("MaterialID")));
                        aWineDetail.setMaterialName(cursor.getString(cursor.getColumnIndex("MaterialName")));
                        aWineDetail.setMaterialSortName(cursor.getString(cursor.getColumnIndex("MaterialSortName")));
                        aWineDetail.setMaterialUnit(cursor.getString(cursor.getColumnIndex("MaterialUnit")));
                        // DetailNumber is read as an int; a NULL value reads as 0.
                        aWineDetail.setDetailNumber(cursor.getInt(cursor.getColumnIndex("DetailNumber")));
                        lstResults.add(aWineDetail);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if(cursor!=null) {
                try {
                    cursor.close();
                } catch(Exception e) {

                }
            }
        }
        return lstResults;
    }

}
