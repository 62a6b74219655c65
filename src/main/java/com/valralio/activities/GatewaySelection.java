/*
 * Is the last checkout step: shows the order totals passed in the intent and lets the user pay
 * through Razorpay checkout or cash on delivery. For Razorpay, openRazorpayCheckout opens the
 * checkout, and the SDK then calls onPaymentSuccess or onPaymentError; success posts the order
 * with the payment id through placeRazorpayOrder. For cash on delivery, placeCodOrder posts the
 * order directly. Both posts go to the same endpoint with the intent's totals and the stored
 * profile. Their listener classes show a message and move on to a success screen after one second.
 */
package com.valralio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.web.WebBridgeListener;
import app.model.UserProfile;
import app.main.ProfileStore;
import app.listeners.PaymentSuccessRedirect;
import app.listeners.PaymentSuccessNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class GatewaySelection extends AppCompatActivity implements WebBridgeListener, PaymentResultListener {
    public Button confirmBtn;
    public RelativeLayout layout;
    public CheckBox codCheckBox;
    public ProgressBar progressBar;
    public CheckBox razorpayCheckBox;
    public TextView tv_msg;
    /**
     * Both totals arrive from the intent as strings and are sent to the server unchanged;
     * totalAmount is also parsed as a double for checkout.
     */
    public String totalAmount;
    public String totalItems;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_selection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        Bundle bundle = getIntent().getExtras();
        this.totalAmount = bundle.getString("total_amount");
        this.totalItems = bundle.getString("total_items");
        this.razorpayCheckBox = findViewById(R.id.razor_pay);
        this.codCheckBox = findViewById(R.id.cod);
        // The two listeners keep at most one box checked: checking one clears the other, while
        // unchecking leaves both clear, which the confirm button reports as no method chosen.
        // Clearing the other box fires its listener too, but that listener acts only when its own
        // box is checked, so the calls stop there.
        this.razorpayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (razorpayCheckBox.isChecked()) {
                    codCheckBox.setChecked(false);
                }
            }
        });
        this.codCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (codCheckBox.isChecked()) {
                    razorpayCheckBox.setChecked(false);
                }
            }
        });
        this.progressBar = findViewById(R.id.progressBar);
        this.layout = findViewById(R.id.relativeLayout);
        this.tv_msg = findViewById(R.id.tv_message);
        this.confirmBtn = findViewById(R.id.btn_confirm);
        this.tv_msg.setText("Hi " + userProfile.keyusername + " your order is ready with " + this.totalItems + " items and " + this.totalAmount + " Rs just last step away \n Choose payment method");
        this.confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (razorpayCheckBox.isChecked()) {
                    openRazorpayCheckout();
                } else if (codCheckBox.isChecked()) {
                    // The request is only queued here. Its reply is delivered later on the UI
                    // thread, so the snackbar and progress bar set below are already in place when
                    // OrderSuccessHandler hides the bar.
                    placeCodOrder();
                    Snackbar.make(layout, "Please wait processing your transaction", Snackbar.LENGTH_LONG).show();
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.make(layout, "Please select payment method", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * These bridge callbacks only show their message text in a long toast; onComplete does
     * nothing, and onResponse ignores its code and type.
     */
    @Override
    public void onEvent(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onResponse(int code, String message, String type) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // The transaction status is checked but the result is not acted on.
    @Override
    public void onData(Bundle data) {
        Objects.equals(data.getString("STATUS"), "TXN_SUCCESS");
    }

    public void openRazorpayCheckout() {
        UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        final Checkout checkout = new Checkout();
        double orderTotal = Double.parseDouble(this.totalAmount);
        try {
            JSONObject options = new JSONObject();
            options.put("name", "Razorpay Corp");
            options.put("description", "onestore_new_order");
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Checkout takes the amount in hundredths of a rupee: a total of 499.50 becomes 49950.
            // Rounding rather than truncating keeps a product that lands just below a whole
            // number, from floating-point error, at the right value.
            options.put("amount", Math.round(orderTotal * 100.0d));
            JSONObject prefill = new JSONObject();
            prefill.put("email", userProfile.keyemail);
            prefill.put("contact", userProfile.keycontact);
            options.put("prefill", prefill);
            // The payment result does not come back here; the SDK reports it through
            // onPaymentSuccess or onPaymentError on this activity.
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The congratulation snackbar shows before the order is posted; the order exists on the server
     * only once placeRazorpayOrder's request succeeds.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
            Snackbar.make(this.layout, "Congratulation " + userProfile.keyusername + " Your Order Successfully Place", Snackbar.LENGTH_LONG).show();
            placeRazorpayOrder(razorpayPaymentID);
        } catch (Exception e) {
            Log.e("Gateway Selection", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Every checkout failure or cancel shows the same message; code and response are unused and no
     * order is posted.
     */
    public void onPaymentError(int code, String response) {
        try {
            Snackbar.make(this.layout, "Transaction Cancel", Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("GatewaySelection", "Exception in onPaymentError", e);
        }
    }

    /**
     * The place-order listener of a card payment: it opens the success screen.
     */
    public class PaymentSuccessHandler implements Response.Listener<String> {
        /**
         * Gives code handed this listener access to the enclosing activity.
         */
        public final GatewaySelection activity = GatewaySelection.this;

            public void onResponse(String result) {
                Snackbar.make(layout, "Your order has successfully  placed", Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                // Waits one second so the snackbar can be read, then runs PaymentSuccessNavigator,
                // which is given this listener, through a Handler on the current thread's looper.
                new Handler().postDelayed(new PaymentSuccessNavigator(this), 1000);
            }
    }

    /**
     * paymentId is final so that getParams can read it when Volley builds the body. This post
     * differs from the cash order only in the gateway name and this extra id.
     */
    public void placeRazorpayOrder(final String paymentId) {
        final UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        StringRequest orderRequestRazorpay = new StringRequest(Request.Method.POST, "https://store-api.example/onestore/api/api_place_order.php", new PaymentSuccessHandler(), new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(layout, "Network Error, your order is not placed", Snackbar.LENGTH_LONG).show();
            }
        }) {
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userProfile.keyid));
                params.put("total_items", totalItems);
                params.put("total_amount", totalAmount);
                params.put("uemail", userProfile.keyemail);
                params.put("uname", userProfile.keyusername);
                params.put("ucontact", userProfile.keycontact);
                params.put("payment_gateway", "Razorpay");
                params.put("razorpay_payment_id", paymentId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(orderRequestRazorpay);
    }

    /**
     * The place-order listener of cash on delivery: it opens the success screen with the order
     * number the server answers.
     */
    public class OrderSuccessHandler implements Response.Listener<String> {
        public final GatewaySelection activity = GatewaySelection.this;

            public void onResponse(String orderNo) {
                Snackbar.make(layout, "Your order has successfully  placed", Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                // The reply body is taken as the order number and passed on with this listener
                // after the same one-second delay.
                new Handler().postDelayed(new PaymentSuccessRedirect(this, orderNo), 1000);
            }
    }

    /**
     * Sends the same totals and profile fields as the card order, with COD as the gateway. A
     * network failure hides the progress bar and tells the user the order was not placed.
     */
    public void placeCodOrder() {
        final UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        StringRequest orderRequestCod = new StringRequest(Request.Method.POST, "https://store-api.example/onestore/api/api_place_order.php", new OrderSuccessHandler(), new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(layout, "Network Error, your order is not placed", Snackbar.LENGTH_LONG).show();
            }
        }) {
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userProfile.keyid));
                params.put("total_items", totalItems);
                params.put("total_amount", totalAmount);
                params.put("uemail", userProfile.keyemail);
                params.put("uname", userProfile.keyusername);
                params.put("ucontact", userProfile.keycontact);
                params.put("payment_gateway", "COD");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(orderRequestCod);
    }
}
