package com.valralio.activities;

import android.os.Build;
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

import b.b.k.m;
import b.u.x;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import d.a.b.p;
import d.a.b.t;
import d.a.b.v.i_2;
import app.web.d_2;
import app.model.UserProfile;
import app.main.ProfileStore;
import app.listeners.PaymentSuccessRedirect;
import app.listeners.PaymentSuccessNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class GatewaySelection extends m implements d_2, PaymentResultListener {
    public Button confirmBtn;
    public RelativeLayout layout;
    public CheckBox makeCod_rbtn;
    public ProgressBar progressBar;
    public CheckBox razorPay_rbtn;
    public TextView tv_msg;
    public String totalAmount;
    public String totalItems;

    public GatewaySelection() {
        new HashMap<>();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_gateway_selection);
        n().c(true);
        n().d(true);
        UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        Bundle bundle = getIntent().getExtras();
        this.totalAmount = bundle.getString("total_amount");
        this.totalItems = bundle.getString("total_items");
        this.razorPay_rbtn = (CheckBox) findViewById(R.id.razor_pay);
        this.makeCod_rbtn = (CheckBox) findViewById(R.id.cod);
        this.razorPay_rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (razorPay_rbtn.isChecked()) {
                    makeCod_rbtn.setChecked(false);
                }
            }
        });
        this.makeCod_rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (makeCod_rbtn.isChecked()) {
                    razorPay_rbtn.setChecked(false);
                }
            }
        });
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.layout = (RelativeLayout) findViewById(R.id.relativeLayout);
        this.tv_msg = (TextView) findViewById(R.id.tv_message);
        this.confirmBtn = (Button) findViewById(R.id.btn_confirm);
        this.tv_msg.setText(new StringBuilder().append("Hi ").append(userProfile.name).append(" your order is ready with ").append(this.totalItems).append(" items and ").append(this.totalAmount).append(" Rs just last step away \n Choose payment method").toString());
        this.confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (razorPay_rbtn.isChecked()) {
                    openRazorpayCheckout();
                } else if (makeCod_rbtn.isChecked()) {
                    placeCodOrder();
                    Snackbar.a(layout, "Please wait processing your transaction", 0).j();
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    Snackbar.a(layout, "Please select payment method", 0).j();
                }
            }
        });
    }

    public void onBackPressed() {
        f.a();
    }

    @Override
    public boolean r() {
        f.a();
        return true;
    }

    @Override
    public void a(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void e() {
    }

    @Override
    public void a(int code, String message, String type) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void b(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // The transaction status is checked but the result is not acted on.
    @Override
    public void a(Bundle data) {
        int sdkVersion = Build.VERSION.SDK_INT;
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
            options.put("amount", orderTotal * 100.0d);
            JSONObject prefill = new JSONObject();
            prefill.put("email", userProfile.email);
            prefill.put("contact", userProfile.phone);
            options.put("prefill", prefill);
            checkout.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, new StringBuilder().append("Error in payment: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
            Snackbar.a(this.layout, new StringBuilder().append("Congratulation ").append(userProfile.name).append(" Your Order Successfully Place").toString(), 0).j();
            placeRazorpayOrder();
        } catch (Exception e) {
            Log.e("Gateway Selection", "Exception in onPaymentSuccess", e);
        }
    }

    public void onPaymentError(int code, String response) {
        try {
            Snackbar.a(this.layout, "Transaction Cancel", 0).j();
        } catch (Exception e) {
            Log.e("GatewaySelection", "Exception in onPaymentError", e);
        }
    }

    public void placeRazorpayOrder() {
        final UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        i_2 orderRequestRazorpay = new i_2(1, "https://store-api.example/onestore/api/api_place_order.php", new p.b_2() {
            public void a(Object result) {
                Snackbar.a(layout, "Your order has successfully  placed", 0).j();
                progressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new PaymentSuccessNavigator(this), 1000);
            }
        }, new p.a_2() {
            public void a(t volleyError) {
            }
        }) {
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userProfile.userId));
                params.put("total_items", totalItems);
                params.put("total_amount", totalAmount);
                params.put("uemail", userProfile.email);
                params.put("uname", userProfile.name);
                params.put("ucontact", userProfile.phone);
                params.put("payment_gateway", "Razorpay");
                return params;
            }
        };
        x.d(this).a(orderRequestRazorpay);
    }

    public void placeCodOrder() {
        final UserProfile userProfile = ProfileStore.getInstance(this).loadProfile();
        i_2 orderRequestCod = new i_2(1, "https://store-api.example/onestore/api/api_place_order.php", new p.b_2() {
            public void a(Object result) {
                String str = (String) result;
                Snackbar.a(layout, "Your order has successfully  placed", 0).j();
                progressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new PaymentSuccessRedirect(this, str), 1000);
            }
        }, new p.a_2() {
            public void a(t volleyError) {
            }
        }) {
            public Map<String, String> d() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userProfile.userId));
                params.put("total_items", totalItems);
                params.put("total_amount", totalAmount);
                params.put("uemail", userProfile.email);
                params.put("uname", userProfile.name);
                params.put("ucontact", userProfile.phone);
                params.put("payment_gateway", "COD");
                return params;
            }
        };
        x.d(this).a(orderRequestCod);
    }
}
