/*
 * Serializable record of an item offered for ordering: its identity, names, unit, remarks and meal
 * type, plus the price for the current price type and whether that price is available. The sort
 * ID, price and photo lists start out empty rather than null, but their setters store whatever
 * list is passed in. Getters return the live lists, so adding to a returned list changes this
 * object.
 */
package com.cynonex.newktvorder.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒水物品
 */
public class Material implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 物品ID */
	private int materialID;
	/** 所属分类ID */
	private int materialSortID;
	/** 物品名称 */
	private String materialName;
	/** 拼音简码 */
	private String materialPY;
	/** 单位 */
	private String materialUnit;
	/** 备注 */
	private String remarks;
	/** 套餐类型：0、1为单品，其他为套餐 */
	private int mealType;
	/** 当前价格类型的售价 */
	private String price;
	/** 是否可点(已取得当前价格类型的价格) */
	private boolean orderable;
	/** 所属分类ID列表 */
	private ArrayList<String> materialSort = new ArrayList<String>();
	/** 价格列表 */
	private ArrayList<Price> priceList = new ArrayList<Price>();
	/** 图片列表 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();

	public int getMaterialID() {
		return materialID;
	}

	public void setMaterialID(int materialID) {
		this.materialID = materialID;
	}

	public int getMaterialSortID() {
		return materialSortID;
	}

	public void setMaterialSortID(int materialSortID) {
		this.materialSortID = materialSortID;
	}

	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	public String getMaterialPY() {
		return materialPY;
	}

	public void setMaterialPY(String materialPY) {
		this.materialPY = materialPY;
	}

	public String getMaterialUnit() {
		return materialUnit;
	}

	public void setMaterialUnit(String materialUnit) {
		this.materialUnit = materialUnit;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * By the field's rule, 0 or 1 marks a single item and any other value a set; nothing here
	 * checks the value.
	 */
	public int getMealType() {
		return mealType;
	}

	public void setMealType(int mealType) {
		this.mealType = mealType;
	}

	/**
	 * The price is kept as the text that was set; no number parsing or formatting happens in this
	 * class.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean getOrderable() {
		return orderable;
	}

	public void setOrderable(boolean orderable) {
		this.orderable = orderable;
	}

	public ArrayList<String> getMaterialSort() {
		return materialSort;
	}

	public void setMaterialSort(ArrayList<String> materialSort) {
		this.materialSort = materialSort;
	}

	public ArrayList<Price> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<Price> priceList) {
		this.priceList = priceList;
	}

	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<Photo> photos) {
		this.photos = photos;
	}

	@Override
	public String toString() {
		// The nested lists print through their own toString, so the output grows with the number
		// of sorts, prices and photos.
		return "Material [materialID=" + materialID + ", materialSortID=" + materialSortID
				+ ", materialName=" + materialName + ", materialPY=" + materialPY
				+ ", materialUnit=" + materialUnit + ", remarks=" + remarks + ", mealType=" + mealType
				+ ", price=" + price + ", orderable=" + orderable + ", materialSort=" + materialSort
				+ ", priceList=" + priceList + ", photos=" + photos + "]";
	}
}
