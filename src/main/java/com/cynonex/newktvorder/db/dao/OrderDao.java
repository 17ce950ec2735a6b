/*
 * Builds and runs SQL on the TBL_OrderMaterial table to add, count, look up, list and delete order
 * lines, with every query except deletePresentOrder filtered by SignType and most also by staff,
 * room and present sign. Each WHERE clause is concatenated piece by piece, using " 1 = 1 " as
 * filler so the next " AND " stays valid when a filter is off; a null staff ID drops the staff
 * filter. Reads use rawQuery and close the cursor in finally; writes use insert and execute from
 * BaseDao. getMaxSno yields the next Sno, the sequence number that getOrderSno returns and the
 * second deleteOrder overload matches.
 */
package com.cynonex.newktvorder.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.db.databasebuilder.OrderDatabaseBuilder;

import java.util.ArrayList;

public class OrderDao extends BaseDao<Order> {

    /**
     * Every statement in this class targets this single table.
     */
    private static final String TABLE = "TBL_OrderMaterial";
    private static final String TAG = OrderDao.class.getSimpleName();

    public OrderDao(Context context) {
        super(context);
    }

    /**
     * Returns one more than the largest Sno stored for the sign type, or 1 when there is none;
     * e.g. stored Snos 3, 7 and 5 give 8.
     */
    public int getMaxSno(int signType) {
        int ret = 1;
        String sql = "SELECT Sno "
                + " FROM "
                + OrderDao.TABLE
                + " WHERE SignType = "
                + signType
                + " ORDER BY Sno DESC LIMIT 1";

        Cursor cursor = rawQuery(sql, null);
        if (cursor != null) {
            try {
                // On an empty result moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and ret stays 1; the break makes the body run at most once.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // 默认值为1,可认为记录不存在、第一次记录...
                    int maxSno = StringUtil.toInt(cursor.getString(cursor.getColumnIndex("Sno")));
                    // A non-positive stored value leaves ret at 1.
                    if (maxSno > 0) {
                        ret = maxSno + 1;
                    }
                    break;
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /***
     * @note 获取OrderMatter表行数
     * @param signType  签到类型
     */
    public int getRowCount(int signType) {
        int count = 0;
        // Counts every row of the sign type, including gift rows and PresentStatus 2 rows.
        String sql = "SELECT COUNT(*) AS COUNT"
                + " FROM "
                + OrderDao.TABLE
                + " WHERE SignType = " + signType;

        Cursor cursor = rawQuery(sql, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // COUNT(*) yields exactly one row, so the value at column 0 is the result;
                    // count stays 0 only when the cursor is null or the read throws.
                    count = cursor.getInt(0);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * 根据条件(员工编号、房间、赠送标识、用餐状态) 统计点单记录数
     *
     * @param aStaffID  员工号
     * @param presentSign 赠送标识
     * @param isIncludeSubMatter 为false时排除 PresentStatus 为 2 的记录
     */
    public int getOrderCount(String aStaffID, int aRoomID, int presentSign, boolean isIncludeSubMatter, int signType) {
        int count = 0;

        // Filler that the staff filter replaces when aStaffID is given, so the clause starts with
        // a valid term either way.
        String condition = " 1 = 1 ";

        if (aStaffID != null) {
            // Single quotes are doubled so the ID stays inside the SQL string literal; e.g. A'B
            // becomes 'A''B'.
            condition = " StaffID = '" + aStaffID.replace("'", "''") + "'";
        }
        condition = condition + " AND ";

        condition = condition + " RoomID = " + aRoomID;
        condition = condition + " AND ";

        condition = condition + " PresentSign = " + presentSign;

        // Example: staff "S1", room 5, presentSign 0, isIncludeSubMatter false and signType 1
        // build StaffID = 'S1' AND RoomID = 5 AND PresentSign = 0 AND PresentStatus != 2 AND
        // SignType = 1.
        if (isIncludeSubMatter) {
            condition = condition + " AND ";
            condition = condition + " 1 = 1 ";
        } else {
            condition = condition + " AND ";
            condition = condition + " PresentStatus != 2 ";
        }
        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;

        String sql = "SELECT COUNT(*) AS COUNT"
                + " FROM "
                + OrderDao.TABLE
                + " WHERE " + condition;
        Cursor cursor = rawQuery(sql, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    count = cursor.getInt(0);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取点单记录涉及的房间数量
     * @param aStaffID 员工号
     * @param presentSign 赠送标识
     */
    public int getRoomCount(String aStaffID, int presentSign, int signType) {
        int count = 0;

        String condition = " 1 = 1 ";

        if (aStaffID != null) {
            condition = " StaffID = '" + aStaffID.replace("'", "''") + "'";
        }
        condition = condition + " AND ";

        condition = condition + " PresentSign = '" + presentSign + "'";
        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;

        // Counts distinct rooms rather than rows, so several orders in one room count once; there
        // is no room filter in this clause.
        String sql = "SELECT COUNT(DISTINCT RoomID) AS COUNT"
                + " FROM "
                + OrderDao.TABLE
                + " WHERE " + condition;
        // Prints the full SQL to standard output on every call.
        System.out.println("SQL语句:" + sql);
        Cursor cursor = rawQuery(sql, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    count = cursor.getInt(0);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * 获取该点单在OrderTable中对应的序号
     * @param aStaffID 员工号
     * @param aRoomID 房间ID
     * @param aMaterialID 物料ID
     * @param presentSign 赠送标识
     * @return 该点单对应的sno
     */
    public int getOrderSno(String aStaffID, int aRoomID, int aMaterialID, int presentSign, int signType) {
        int count = 0;

        String condition = " 1 = 1 ";

        if (aStaffID != null) {
            condition = " StaffID = '" + aStaffID.replace("'", "''") + "'";
        }
        condition = condition + " AND ";

        condition = condition + " RoomID = " + aRoomID;
        condition = condition + " AND ";

        condition = condition + " PresentSign = " + presentSign;
        condition = condition + " AND ";

        condition = condition + " MaterialID = " + aMaterialID;

        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;

        // There is no ORDER BY, so when several rows match, the Sno comes from whichever row
        // SQLite returns first; 0 means no match or a non-positive Sno.
        String sql = "SELECT Sno "
                + " FROM "
                + OrderDao.TABLE
                + " WHERE " + condition;

        Cursor cursor = rawQuery(sql, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int matterSno = StringUtil.toInt(cursor.getString(cursor.getColumnIndex("Sno")));

                    if (matterSno > 0) {
                        count = matterSno;
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Converts the order into column values through OrderDatabaseBuilder.deconstruct with the sign
     * type and reports false when insert returns -1; nothing checks for an existing row with the
     * same staff, room and material first.
     */
    public boolean addOrder(Order aOrder, int signType) {
        boolean isSuccess = true;
        long ret = insert(OrderDao.TABLE,
                new OrderDatabaseBuilder().deconstruct(aOrder, signType));
        if (ret == -1) {
            isSuccess = false;
            Log.i(OrderDao.TAG, "添加一条点单记录发生异常!");
        } else {
            Log.i(OrderDao.TAG, "成功添加一条点单记录!");
        }
        return isSuccess;
    }

    /**
     * 查询指定物料的点单数量
     * @param aStaffID    员工号
     * @param aMaterialID 物料id
     * @param ordertype   点单方式
     */
    public int getOrderNumber(String aStaffID, final int aRoomID, final int aMaterialID, int ordertype, int signType) {
        int count = 0;

        String condition = " 1 = 1 ";

        if (aStaffID != null) {
            condition = " StaffID = '" + aStaffID.replace("'", "''") + "'";
        }
        condition = condition + " AND ";

        condition = condition + " RoomID = " + aRoomID;
        condition = condition + " AND ";

        // The ordertype parameter is matched against the PresentSign column.
        condition = condition + " PresentSign = " + ordertype;
        condition = condition + " AND ";

        condition = condition + " MaterialID = " + aMaterialID;
        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;
        // 例送明细(PresentStatus 2)属于其套餐，不计入该物品的点单数量
        condition = condition + " AND PresentStatus != 2";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT OrderNumber ");

        sql.append(" FROM ")
                .append(OrderDao.TABLE);
        sql.append(" WHERE ")
                .append(condition);
        Cursor cursor = rawQuery(sql.toString(), null);
        if (cursor != null) {
            try {

                // Only the OrderNumber of the first matching row is read; with no match, or a
                // non-positive value, the result stays 0.
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int orderNumber = StringUtil.toInt(cursor.getString(cursor.getColumnIndex("OrderNumber")));
                        if (orderNumber > 0) {
                            count = orderNumber;
                        }
                        break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * @param materialID 要删除的物料ID
     * @param presentSign 为0或1时按赠送标识过滤，否则不限定
     */
    public boolean deleteOrder(String aStaffID, final int aRoomID, int materialID, int presentSign, int signType) {
        // The result is always true, since the rows affected by the DELETE are not inspected.
        boolean isSuccess = true;
        String condition = " WHERE ";

        final String trueCondition = " 1 = 1 ";
        if (aStaffID != null) {
            condition = condition + " StaffID = "
                    + "'" + aStaffID.replace("'", "''") + "'";
        } else {
            condition = condition + trueCondition;
        }

        condition = condition
                + " AND "
                + " RoomID = "
                + aRoomID;

        condition = condition
                + " AND "
                + " MaterialID = "
                + materialID;

        // Only 0 and 1 add a present-sign filter; any other value, e.g. -1, matches both gift and
        // non-gift rows.
        if (presentSign != 0 && presentSign != 1) {
            condition = condition + " AND ";
            condition = condition + trueCondition;
        } else {
            condition = condition
                    + " AND "
                    + " PresentSign = "
                    + presentSign;
        }
        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;
        // 只删除该物品的点单，套餐中的例送明细(PresentStatus 2)保留
        condition = condition + " AND PresentStatus != 2";

        // condition already begins with " WHERE ", so it is appended directly after the table
        // name.
        String sql = "DELETE FROM "
                + OrderDao.TABLE
                + condition;

        execute(sql);
        return isSuccess;
    }

    /**
     * @param materSno 要删除的物料sno，小于0时不限定序号
     * @param presentSign 为0或1时按赠送标识过滤，否则不限定
     */
    public boolean deleteOrder(int signType, String aStaffID, final int aRoomID, int materSno, int presentSign) {
        // Unlike the material-based overload, this one has no PresentStatus term, so PresentStatus
        // 2 rows are deleted too; the two overloads differ only in where the String sits, so
        // putting signType first is what selects this one.
        boolean isSuccess = true;
        String condition = " WHERE ";

        final String trueCondition = " 1 = 1 ";
        if (aStaffID != null) {
            condition = condition + " StaffID = "
                    + "'" + aStaffID.replace("'", "''") + "'";
        } else {
            condition = condition + trueCondition;
        }

        condition = condition
                + " AND "
                + " RoomID = "
                + aRoomID;

        // A negative materSno drops the Sno filter; with materSno -1 and presentSign 2 the DELETE
        // removes every row of this staff, room and sign type.
        if (materSno < 0) {
            condition = condition + " AND ";
            condition = condition + trueCondition;
        } else {
            condition = condition
                    + " AND "
                    + " Sno = "
                    + materSno;
        }

        if (presentSign != 0 && presentSign != 1) {
            condition = condition + " AND ";
            condition = condition + trueCondition;
        } else {
            condition = condition
                    + " AND "
                    + " PresentSign = "
                    + presentSign;
        }
        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;

        String sql = "DELETE FROM "
                + OrderDao.TABLE
                + condition;

        execute(sql);
        return isSuccess;
    }

    /**
     * @param aRoomID 删除指定房间的所有赠送记录
     */
    public boolean deletePresentOrder(int aRoomID) {
        boolean isSuccess = true;
        String condition = " WHERE ";

        // Removes the room's gift rows for all staff and all sign types, since neither StaffID nor
        // SignType is part of the clause.
        condition = condition
                + " RoomID = "
                + aRoomID;

        condition = condition + " AND ";
        condition = condition
                + " PresentSign = 1";

        String sql = "DELETE FROM "
                + OrderDao.TABLE
                + condition;

        execute(sql);
        return isSuccess;
    }

    public ArrayList<Order> selectOrders(String aStaffID, final int aRoomID, int presentSign, int signType) {
        // Delegates with isIncludeSubMatter true, so PresentStatus 2 rows are included.
        return selectOrders(aStaffID, aRoomID, presentSign, signType, true);
    }

    /**
     * 设置查询菜品表
     *
     * @param aStaffID           员工号，为null时不限定员工
     * @param aRoomID            房间ID
     * @param presentSign        赠送标识，为0或1时按此过滤，否则不限定
     * @param isIncludeSubMatter 是否包括子物料，为false时排除 PresentStatus 为 2 的记录
     * @return 无记录时返回null
     */
    public ArrayList<Order> selectOrders(String aStaffID, final int aRoomID, int presentSign, int signType, boolean isIncludeSubMatter) {
        // Stays null unless at least one row is read, so callers get null rather than an empty
        // list when nothing matches.
        ArrayList<Order> orderList = null;

        String condition = " 1 = 1 ";
        if (aStaffID != null) {
            condition = " StaffID = '" + aStaffID.replace("'", "''") + "'";
        }
        condition = condition + " AND ";

        condition = condition + " RoomID = " + aRoomID;

        if (presentSign != 0 && presentSign != 1) {
            condition = condition + " AND ";
            condition = condition + " 1 = 1 ";
        } else {
            condition = condition + " AND ";
            condition = condition + " PresentSign = " + presentSign;
        }

        if (isIncludeSubMatter) {
            condition = condition + " AND ";
            condition = condition + " 1 = 1 ";
        } else {
            condition = condition + " AND ";
            condition = condition + " PresentStatus != '2'";
        }
        condition = condition + " AND ";
        condition = condition + " SignType = "+ signType;

        StringBuilder sql = new StringBuilder();

        // These are the columns the cursor carries into OrderDatabaseBuilder.build for each row.
        sql.append("SELECT RoomID, RoomName, Sno, MaterialSortID, MaterialID, MaterialName, MaterialUnit, MaterialRequestList, PresentSign, PresentStatus, MealSign, OrderNumber, PriceTypeID, SellPrice, WinePresentSetID, OrderTime, StaffID, StaffName, PresentID, GroupID, PresentName, SignType ");
        sql.append(" FROM ").append(OrderDao.TABLE);
        // Rows sort by Sno, and within one Sno the PresentSign 0 row comes before the PresentSign
        // 1 row.
        sql.append(" WHERE ").append(condition).append(" ORDER BY Sno ASC, PresentSign ASC ");

        Cursor cursor = rawQuery(sql.toString(), null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    orderList = new ArrayList<Order>();

                    while (!cursor.isAfterLast()) {
                        orderList.add(new OrderDatabaseBuilder().build(cursor));
                        // Advancing here is what ends the loop; without moveToNext isAfterLast
                        // would never become true.
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return orderList;
    }

    /**
     * 根据条件(员工编号、赠送标识) 查询场次列表
     *
     * @param aStaffID    员工号
     * @param presentSign 状态
     */
    public ArrayList<Room> selectRooms(String aStaffID, int presentSign, int signType) {
        // Starts as an empty list, so unlike selectOrders this method returns an empty list, not
        // null, when nothing matches.
        ArrayList<Room> lstRooms = new ArrayList<Room>();

        String condition = " 1 = 1 ";

        if (aStaffID != null) {
            condition = " StaffID = '" + aStaffID.replace("'", "''") + "'";
        }
        condition = condition + " AND ";

        if (presentSign != 0 && presentSign != 1) {
            condition = condition + " 1 = 1 ";
        } else {
            condition = condition + " PresentSign = " + presentSign;
        }
        condition = condition + " AND ";

        condition = condition + " SignType = "+ signType;

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT RoomID, RoomName ");

        sql.append(" FROM ").append(OrderDao.TABLE);
        // GROUP BY RoomID yields one row per room, and RoomName is taken from one of that room's
        // rows.
        sql.append(" WHERE ").append(condition).append(" GROUP BY RoomID ORDER BY Sno ASC, PresentSign ASC ");

        Cursor cursor = rawQuery(sql.toString(), null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Room aRoom = new Room();
                        aRoom.setRoomID(cursor.getInt(cursor.getColumnIndex("RoomID")));
                        aRoom.setRoomName(cursor.getString(cursor.getColumnIndex("RoomName")));
                        lstRooms.add(aRoom);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return lstRooms;
    }
}
