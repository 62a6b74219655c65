// Stand-in for the card payment SDK's checkout (a billing service that can't be reached here): it
// answers unpaid, reporting an error to the activity's onPaymentError. Only a test's own call to
// setAnswerPaid(true) makes it answer paid, with a payment id to onPaymentSuccess; lastOptions() gives
// a test what the activity opened it with.
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

import java.util.UUID;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private static boolean answerPaid = false;
    private static JSONObject lastOptions;

    // Test hook
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    // Test hook
    public static JSONObject lastOptions() {
        return lastOptions;
    }

    public void open(Activity activity, JSONObject options) {
        lastOptions = options;
        PaymentResultListener listener = (PaymentResultListener) activity;
        // Answered before open returns, on the caller's thread, unlike the SDK, which shows its
        // own screen and reports later.
        if (answerPaid) {
            listener.onPaymentSuccess("pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
        } else {
            listener.onPaymentError(PAYMENT_CANCELED, "Payment not made: no card payment service here");
        }
    }
}
