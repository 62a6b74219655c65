/*
 * Holds one cart row as public strings, each null until filled; every number stays text, so
 * prices, quantities and percents must be parsed before any arithmetic.
 */
package app.model;

/**
 * One cart row; itemPrice is the unit price (item_price), cartPrice the line's price (price).
 */
public class CartItem {
	public String itemId = null;
	public String itemName = null;
	public String itemType = null;
	public String itemImage = null;
	public String manufacturer = null;
	public String itemPrice = null;
	public String discount = null;
	public String totalTax = null;
	public String cartQty = null;
	public String cartPrice = null;
}
