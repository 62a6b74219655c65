/*
 * Holds one checkout row as public strings; SingleItemCheckoutAdapter calls equals on
 * itemDiscount, itemTotalTax and itemImage, so each needs at least an empty string before binding.
 */
package app.model;

/**
 * One checkout row; itemPrice is the unit price (item_price), finalAmount the line amount (price).
 */
public class CheckoutItem {
	public String itemId = null;
	public String itemName = null;
	public String itemImage = null;
	public String itemManufacturer = null;
	public String itemPrice = null;
	public String finalAmount = null;
	public String itemDiscount = null;
	public String quantity = null;
	public String itemTotalTax = null;
}
