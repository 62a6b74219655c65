/*
 * Fills in the order number from the "order_no" extra when one is given, and offers a button that
 * goes back to the home screen and closes this one.
 */
package com.valralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valralio.R;

/**
 * Shown after an order is placed: the order number it is given in "order_no", and a way home.
 */
public class PaymentSuccess extends AppCompatActivity {

    public TextView orderNoText;
    public Button homeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);

        orderNoText = findViewById(R.id.tv_order_no);
        homeButton = findViewById(R.id.btn_home);

        String orderNo = getIntent().getStringExtra("order_no");
        // the card payment hands on no order number
        if (orderNo != null) {
            // The number is put into the order_number string resource as its format argument. With
            // no extra, the layout's own text stays.
            orderNoText.setText(getString(R.string.order_number, orderNo));
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentSuccess.this, MainActivity.class);
                // CLEAR_TOP removes the screens above a MainActivity that is already in the stack,
                // and finish() closes this screen as well, so back from home does not return to
                // the confirmation.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
