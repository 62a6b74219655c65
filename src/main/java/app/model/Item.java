/*
 * Holds one product row as public fields, text null until filled; CategoryItemAdapter calls equals
 * on itemImage and itemDiscount and parses itemPrice and a non-empty itemDiscount as floats, so
 * those need values.
 */
package app.model;

/**
 * One product row; itemPrice is the unit price, itemDiscount and itemTotalTax are percents.
 */
public class Item {
	public String itemId = null;
	public String categoryName = null;
	public String itemCode = null;
	public String itemName = null;
	public String itemType = null;
	public String itemImage = null;
	public String itemTag = null;
	public String itemManufacturer = null;
	public String itemPrice = null;
	public String itemDiscount = null;
	public String itemTotalTax = null;
	public String itemShippingCharge = null;
	public String itemDisclaimer = null;
	public String itemKeyBenefits = null;
	public String itemOtherInformation = null;
	public int itemStock = 0;
}
