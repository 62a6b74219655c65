/*
 * Hosts a WebView that posts to a payment page and hands the page's outcome back to the caller as
 * an activity result. onCreate reads an environment flag and a serialized parameter map from the
 * launching intent, picks one of two fixed endpoints, configures the WebView, registers
 * PaymentCallback under the name "PayU", and then posts the bytes of the value HashCalculator
 * computes from the parameters. The page reports back by calling onSuccess or onFailure on that
 * bridge. Each one stores the page's string under "result", sets RESULT_OK or RESULT_CANCELED, and
 * finishes the activity.
 */
package com.fenterex.smaps.payumoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.res.dimen.data.web.HashCalculator;

import app.payment.resources.R;

import java.util.HashMap;

public class MakePaymentActivity extends AppCompatActivity {

    public String hash;
    public WebView webView;
    public LinearLayout progressBar;
    public String paymentUrl;
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Defaults to 1, and onCreate replaces it with the intent value. Only 0 selects the first
     * endpoint; any other value selects the second.
     */
    public int environment = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment);
        Intent mainIntent = getIntent();
        environment = mainIntent.getIntExtra("environment", 1);
        // The caller must put a HashMap under "params". An extra of any other serializable type
        // fails this cast with ClassCastException.
        params = (HashMap<String, String>) mainIntent.getSerializableExtra("params");
        // For example, an environment of 0 picks the first address, and 1 or 2 both pick the
        // second.
        paymentUrl = (environment == 0) ? "https://test.payu.in/_payment" : "https://secure.payu.in/_payment";

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress works on a 0 to 10000 scale while newProgress runs from 0
                // to 100, so 50 becomes 5000.
                MakePaymentActivity.this.setProgress(newProgress * 100);
                // The WebView is revealed and the loading layout removed only when a load reports
                // 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Setting a plain WebViewClient keeps navigations inside this WebView instead of sending
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient() {
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script calls window.PayU.onSuccess(...) or window.PayU.onFailure(...). The
        // interface must be added before postUrl so that the page loaded by that call can see it.
        webView.addJavascriptInterface(new PaymentCallback(this), "PayU"); // Key name for calling
        // post the parameters to the payment page
        hash = HashCalculator.calculateHash(this.params);
        // getBytes uses the platform default charset. The body is exactly the string's bytes, and
        // no form encoding is added here.
        byte[] postData = hash.getBytes();
        webView.postUrl(paymentUrl, postData);
    }

    /**
     * Receives the payment result from the page and passes it back to the calling activity.
     */
    public class PaymentCallback {

        /**
         * A single intent per callback instance, shared by both outcomes and always keyed
         * "result".
         */
        public Intent resultIntent;

        public PaymentCallback(Context context) {
            resultIntent = new Intent();
        }

        /**
         * Called when the payment fails; passes the result back to the calling activity.
         *
         * @param failureReason result passed by the page.
         */
        @JavascriptInterface
        public void onFailure(final String failureReason) {
            // Methods exposed through JavascriptInterface are invoked on the WebView's bridge
            // thread, not the main thread.
            resultIntent.putExtra("result", failureReason);
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }

        /**
         * Called when the payment succeeds; passes the result back to the calling activity.
         *
         * @param paymentId result passed by the page.
         */
        @JavascriptInterface
        public void onSuccess(final String paymentId) {
            resultIntent.putExtra("result", paymentId);
            // The caller tells success from failure by the result code, since both outcomes use
            // the same "result" key.
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
