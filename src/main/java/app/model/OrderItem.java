/*
 * Holds one order row as public strings, each null until filled; amounts, counts and the date stay
 * text, so sorting or summing them needs parsing first.
 */
package app.model;

/**
 * One order row; the user fields are filled only for the delivery staff's lists.
 */
public class OrderItem {
	public String userId = null;
	public String username = null;
	public String email = null;
	public String contact = null;
	public String itemImage = null;
	public String itemName = null;
	public String itemManufacturer = null;
	public String totalItems = null;
	public String totalAmount = null;
	public String orderId = null;
	public String orderNo = null;
	public String orderDate = null;
	public String orderStatus = null;
	public String paymentGateway = null;
	public String shippingAddress = null;
}
