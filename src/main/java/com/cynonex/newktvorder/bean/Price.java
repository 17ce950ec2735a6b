package com.cynonex.newktvorder.bean;

import java.io.Serializable;

/**
 * The type Price.
 */
public class Price implements Serializable {
	/**
	 * Fixed version keeps data serialized earlier readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * MaterialID and PriceTypeID are ints and read 0 until set.
	 */
	private int MaterialID;
	private int PriceTypeID;//价格类型
	/**
	 * Sell price is text, not a number; parse it before comparing or summing.
	 */
	private String SellPrice;

	/**
	 * Gets material id.
	 *
	 * @return the material id
	 */
	public int getMaterialID() {
		return MaterialID;
	}

	/**
	 * Sets material id.
	 *
	 * @param materialID the material id
	 */
	public void setMaterialID(int materialID) {
		MaterialID = materialID;
	}

	/**
	 * Gets price type id.
	 *
	 * @return the price type id
	 */
	public int getPriceTypeID() {
		return PriceTypeID;
	}

	/**
	 * Sets price type id.
	 *
	 * @param priceTypeID the price type id
	 */
	public void setPriceTypeID(int priceTypeID) {
		PriceTypeID = priceTypeID;
	}

	/**
	 * Gets sell price.
	 *
	 * @return the sell price
	 */
	public String getSellPrice() {
		return SellPrice;
	}

	/**
	 * Sets sell price.
	 *
	 * @param sellPrice the sell price
	 */
	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	@Override
	public String toString() {
		return "Price [MaterialID=" + MaterialID + ", PriceTypeID="
				+ PriceTypeID + ", SellPrice=" + SellPrice + "]";
	}
}
