// Stand-in for the card payment SDK's result listener (the payment SDK's service can't be reached
// here): the activity that opens Checkout gets the payment's result through it.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
