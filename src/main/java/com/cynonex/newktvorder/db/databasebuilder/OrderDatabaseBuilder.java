/*
 * Converts Order beans to and from a database row with 21 named columns, including the room,
 * material, present and staff fields, the price fields, the group and set IDs, and the order time.
 * Unlike the other builders, it names the columns as inline string literals, so build and
 * deconstruct each carry their own copy of every name. deconstruct(Order, int) puts the 21 bean
 * values plus the SignType argument into a ContentValues map, 22 entries in all. build reads only
 * the 21 bean columns, so SignType is never copied back onto an Order.
 */
package com.cynonex.newktvorder.db.databasebuilder;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynonex.newktvorder.bean.Order;

/**
 * @filename OrderDatabaseBuilder
 * @description Order Builderor & Deconstructor from&to Database.
 */
public class OrderDatabaseBuilder extends DatabaseBuilder<Order> {

	@Override
	public Order build(Cursor cur) {
		// Every column name below is repeated in deconstruct. Renaming a column means editing both
		// lists, or values will be written under one key and read from another.
		int RoomID = cur.getInt(cur.getColumnIndex("RoomID"));
		String RoomName= cur.getString(cur.getColumnIndex("RoomName"));
		int Sno = cur.getInt(cur.getColumnIndex("Sno"));
		int MaterialSortID = cur.getInt(cur.getColumnIndex("MaterialSortID"));
		int MaterialID = cur.getInt(cur.getColumnIndex("MaterialID"));
		String MaterialName = cur.getString(cur.getColumnIndex("MaterialName"));
		String MaterialUnit = cur.getString(cur.getColumnIndex("MaterialUnit"));
		String MaterialRequestList = cur.getString(cur.getColumnIndex("MaterialRequestList"));
		// PresentSign, PresentStatus and MealSign are read as ints and copied as they are; this
		// code gives them no meaning.
		int PresentSign = cur.getInt(cur.getColumnIndex("PresentSign"));
		int PresentStatus = cur.getInt(cur.getColumnIndex("PresentStatus"));
		int MealSign = cur.getInt(cur.getColumnIndex("MealSign"));
		int OrderNumber = cur.getInt(cur.getColumnIndex("OrderNumber"));
		int PriceTypeID = cur.getInt(cur.getColumnIndex("PriceTypeID"));
		// SellPrice and OrderTime are read as strings, so the stored text is passed through
		// without parsing or formatting.
		String SellPrice = cur.getString(cur.getColumnIndex("SellPrice"));
		int WinePresentSetID = cur.getInt(cur.getColumnIndex("WinePresentSetID"));
		int GroupID = cur.getInt(cur.getColumnIndex("GroupID"));
		String OrderTime = cur.getString(cur.getColumnIndex("OrderTime"));
		String StaffID = cur.getString(cur.getColumnIndex("StaffID"));
		String StaffName = cur.getString(cur.getColumnIndex("StaffName"));
		String PresentID = cur.getString(cur.getColumnIndex("PresentID"));
		String PresentName = cur.getString(cur.getColumnIndex("PresentName"));
		// The bean is filled only after all 21 columns are read. A missing column makes
		// getColumnIndex return -1 before any setter runs.
		Order aOrder = new Order();
		aOrder.setRoomID(RoomID);
		aOrder.setRoomName(RoomName);
		aOrder.setSno(Sno);
		aOrder.setMaterialSortID(MaterialSortID);
		aOrder.setMaterialID(MaterialID);
		aOrder.setMaterialName(MaterialName);
		aOrder.setMaterialUnit(MaterialUnit);
		aOrder.setMaterialRequestList(MaterialRequestList);
		aOrder.setPresentSign(PresentSign);
		aOrder.setPresentStatus(PresentStatus);
		aOrder.setMealSign(MealSign);
		aOrder.setOrderNumber(OrderNumber);
		aOrder.setPriceTypeID(PriceTypeID);
		aOrder.setSellPrice(SellPrice);
		aOrder.setWinePresentSetID(WinePresentSetID);
		aOrder.setGroupID(GroupID);
		aOrder.setOrderTime(OrderTime);
		aOrder.setStaffID(StaffID);
		aOrder.setStaffName(StaffName);
		aOrder.setPresentID(PresentID);
		aOrder.setPresentName(PresentName);
		return aOrder;
	}

	@Override
	public ContentValues deconstruct(Order t, int SignType) {
		ContentValues values = new ContentValues();
		// The keys repeat the literals in build, in the same order.
		values.put("RoomID", t.getRoomID());
		values.put("RoomName", t.getRoomName());
		values.put("Sno", t.getSno());
		values.put("MaterialSortID", t.getMaterialSortID());
		values.put("MaterialID", t.getMaterialID());
		values.put("MaterialName", t.getMaterialName());
		values.put("MaterialUnit", t.getMaterialUnit());
		values.put("MaterialRequestList", t.getMaterialRequestList());
		values.put("PresentSign", t.getPresentSign());
		values.put("PresentStatus", t.getPresentStatus());
		values.put("MealSign", t.getMealSign());
		values.put("OrderNumber", t.getOrderNumber());
		values.put("PriceTypeID", t.getPriceTypeID());
		values.put("SellPrice", t.getSellPrice());
		values.put("WinePresentSetID", t.getWinePresentSetID());
		values.put("GroupID", t.getGroupID());
		values.put("OrderTime", t.getOrderTime());
		values.put("StaffID", t.getStaffID());
		values.put("StaffName", t.getStaffName());
		values.put("PresentID", t.getPresentID());
		values.put("PresentName", t.getPresentName());
		// SignType is the 22nd key and the only value that does not come from the bean; for
		// example, SignType 1 stores 1 under the key SignType.
		values.put("SignType", SignType);

		return values;
	}

	@Override
	public ContentValues deconstruct(Order t) {
		// Returns null; only the SignType overload produces values.
		return null;
	}
}
