/*
 * Drives the card payment screen with a WebView shadow that replaces postUrl with a recorder, so
 * each test can read back the URL and form body the screen posts. openCardPage builds the params
 * map and the optional environment extra, and form splits the recorded body back into fields. The
 * tests then call the registered JavaScript callback by hand to check the activity's result code
 * and result extra. The shadow is named in @Config so Robolectric installs it on every WebView the
 * screen creates.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import com.fenterex.smaps.payumoney.MakePaymentActivity;

/** The card page: posts the payment form to the payment page; the page's callbacks set the result. */
@Config(shadows = CardPageTest.PostingWebView.class)
public class CardPageTest extends ShopTestBase {

    /** Robolectric's WebView loads nothing; this records what the page is asked to post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the screen calls postUrl, so null here means nothing was
         * posted.
         */
        String postedUrl;
        String postedForm;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The body is decoded as UTF-8 so form() can split it as text.
            postedForm = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * A null environment leaves the extra out entirely, and the tests then expect the live
     * endpoint; 0 selects the test endpoint.
     */
    private static MakePaymentActivity openCardPage(Integer environment) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", "mKey42");
        params.put("txnid", "T1001");
        params.put("amount", "250.00");
        params.put("productinfo", "Masks & gloves");
        params.put("firstname", "Asha");
        params.put("email", "asha@example.com");
        params.put("udf1", "order 7");
        // The salt goes in with the other params; the first test checks that it feeds the hash but
        // never reaches the posted form.
        params.put("salt", "s3cret");
        Intent intent = new Intent().putExtra("params", params);
        if (environment != null) intent.putExtra("environment", environment);
        return open(MakePaymentActivity.class, intent);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            // The limit of 2 splits at the first "=" only, so a value holding "=" stays whole;
            // every pair is expected to carry one.
            String[] kv = pair.split("=", 2);
            // Decoding restores reserved characters, so "Masks & gloves", posted with its
            // ampersand encoded, comes back as one value instead of splitting the body.
            fields.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void testPagePostsHashedFormAndSuccessReturnsPaymentId() throws Exception {
        MakePaymentActivity page = openCardPage(0);
        WebView web = page.findViewById(app.payment.resources.R.id.webview);
        PostingWebView shadow = Shadow.extract(web);
        assertEquals("https://test.payu.in/_payment", shadow.postedUrl);

        Map<String, String> form = form(shadow.postedForm);
        assertEquals("Masks & gloves", form.get("productinfo"));
        assertEquals("order 7", form.get("udf1"));
        assertEquals(8, form.size()); // seven params and the hash: the salt stays out of the form
        // The expected hash is SHA-512 over the seven values joined by "|", then ten more "|" for
        // the empty slots after udf1, then the salt.
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(
                ("mKey42|T1001|250.00|Masks & gloves|Asha|asha@example.com|order 7" + "|".repeat(10) + "s3cret").getBytes(StandardCharsets.UTF_8));
        // A BigInteger drops leading zeros, so the format pads back to 128 hex digits, the full
        // 64-byte digest.
        assertEquals(String.format("%0128x", new BigInteger(1, digest)), form.get("hash"));

        // the page loads: the progress row gives way to the page
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(app.payment.resources.R.id.progressBar).getVisibility());

        // The screen registers its callback object under this name; calling it directly stands in
        // for the page's script.
        MakePaymentActivity.PaymentCallback callback = (MakePaymentActivity.PaymentCallback) shadow.getJavascriptInterface("PayU");
        callback.onSuccess("pay_9001");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("pay_9001", shadowOf(page).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void livePageByDefaultAndFailureCancels() {
        MakePaymentActivity page = openCardPage(null);
        PostingWebView shadow = Shadow.extract(page.webView);
        assertEquals("https://secure.payu.in/_payment", shadow.postedUrl);

        ((MakePaymentActivity.PaymentCallback) shadow.getJavascriptInterface("PayU")).onFailure("card declined");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals("card declined", shadowOf(page).getResultIntent().getStringExtra("result"));
    }
}
