/*
 * Represents one ordered line: which material and category it is, how many were ordered at what
 * price, whether it was given as a present, and who ordered or gave it, plus room, package, group
 * and price-type IDs. ShopCarAdapter reads the name, unit, price, count, present sign and the
 * staff and giver names to build cart rows, and it shows sub-orders, which are also Order objects,
 * beneath a main one. All members store and return values without checks.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;

public class Order implements Serializable {
    /**
     * Kept at 1, so the serialized identity stays stable when the field list changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Int fields such as this one read 0 until they are set, so a 0 and an unset value look the
     * same.
     */
    private int WinelistDetailID;
    private int ParentWineListDetailID;
    private int MaterialSortID;
    private int MaterialID;
    private String MaterialName;
    private String MaterialUnit;
    /**
     * ShopCarAdapter treats 1 as given-as-present and then prints PresentName; any other value
     * hides the giver.
     */
    private int PresentSign;
    private int PresentStatus;
    private int MealSign;
    /**
     * The count is an int but SellPrice is a string, so ShopCarAdapter parses the price before
     * multiplying it by this count for the subtotal.
     */
    private int OrderNumber;
    /**
     * Kept as text and shown unchanged in the cart's price line, so "12.5" appears as ¥12.5.
     */
    private String SellPrice;
    private String OrderName;
    /**
     * Stored next to SellPrice but not read by ShopCarAdapter, which computes its own subtotal
     * from the price and the count.
     */
    private String TotalPrice;
    private int RoomID;
    private String RoomName;
    private int Sno;
    /**
     * A single string rather than a list; any structure inside it is left to whoever reads it.
     */
    private String MaterialRequestList;
    private int PriceTypeID;
    private int WinePresentSetID;
    private int GroupID;
    private String OrderTime;  //点单时间
    private String StaffID;  //点单人编号
    private String StaffName;  //点单人名称
    private String PresentID; //赠送人编号
    private String PresentName; //赠送人名称

    public int getWinelistDetailID() {
        return WinelistDetailID;
    }

    public void setWinelistDetailID(int winelistDetailID) {
        WinelistDetailID = winelistDetailID;
    }

    public int getParentWineListDetailID() {
        return ParentWineListDetailID;
    }

    public void setParentWineListDetailID(int parentWineListDetailID) {
        ParentWineListDetailID = parentWineListDetailID;
    }

    public int getMaterialSortID() {
        return MaterialSortID;
    }

    public void setMaterialSortID(int materialSortID) {
        MaterialSortID = materialSortID;
    }

    public int getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(int materialID) {
        MaterialID = materialID;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMaterialName(String materialName) {
        MaterialName = materialName;
    }

    public String getMaterialUnit() {
        return MaterialUnit;
    }

    public void setMaterialUnit(String materialUnit) {
        MaterialUnit = materialUnit;
    }

    public int getPresentSign() {
        return PresentSign;
    }

    public void setPresentSign(int presentSign) {
        PresentSign = presentSign;
    }

    public int getPresentStatus() {
        return PresentStatus;
    }

    public void setPresentStatus(int presentStatus) {
        PresentStatus = presentStatus;
    }

    public int getMealSign() {
        return MealSign;
    }

    public void setMealSign(int mealSign) {
        MealSign = mealSign;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }

    public String getOrderName() {
        return OrderName;
    }

    public void setOrderName(String orderName) {
        OrderName = orderName;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public int getRoomID() {
        return RoomID;
    }

    public void setRoomID(int roomID) {
        RoomID = roomID;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public int getSno() {
        return Sno;
    }

    public void setSno(int sno) {
        Sno = sno;
    }

    public String getMaterialRequestList() {
        return MaterialRequestList;
    }

    public void setMaterialRequestList(String materialRequestList) {
        MaterialRequestList = materialRequestList;
    }

    public int getPriceTypeID() {
        return PriceTypeID;
    }

    public void setPriceTypeID(int priceTypeID) {
        PriceTypeID = priceTypeID;
    }

    public int getWinePresentSetID() {
        return WinePresentSetID;
    }

    public void setWinePresentSetID(int winePresentSetID) {
        WinePresentSetID = winePresentSetID;
    }

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        GroupID = groupID;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    /**
     * ShopCarAdapter prints this after 点单人: on every cart row, so a null name appears as the text
     * null.
     */
    public String getStaffName() {
        return StaffName;
    }

    public void setStaffName(String staffName) {
        StaffName = staffName;
    }

    public String getPresentID() {
        return PresentID;
    }

    public void setPresentID(String presentID) {
        PresentID = presentID;
    }

    /**
     * Printed after 赠送人: only when PresentSign is 1.
     */
    public String getPresentName() {
        return PresentName;
    }

    public void setPresentName(String presentName) {
        PresentName = presentName;
    }

    @Override
    public String toString() {
        // GroupID is the only field left out of this text.
        return "Order [WinelistDetailID=" + WinelistDetailID
                + ", ParentWineListDetailID=" + ParentWineListDetailID
                + ", MaterialSortID=" + MaterialSortID + ", MaterialID="
                + MaterialID + ", MaterialName=" + MaterialName
                + ", MaterialUnit=" + MaterialUnit + ", PresentSign="
                + PresentSign + ", PresentStatus=" + PresentStatus
                + ", MealSign=" + MealSign + ", OrderNumber=" + OrderNumber
                + ", SellPrice=" + SellPrice + ", OrderName=" + OrderName
                + ", TotalPrice=" + TotalPrice + ", RoomID=" + RoomID
                + ", RoomName=" + RoomName + ", Sno=" + Sno
                + ", MaterialRequestList=" + MaterialRequestList
                + ", PriceTypeID=" + PriceTypeID + ", WinePresentSetID="
                + WinePresentSetID + ", OrderTime=" + OrderTime + ", StaffID=" + StaffID + ", StaffName="
                + StaffName + ", PresentID=" + PresentID + ", PresentName=" + PresentName + "]";
    }

}
