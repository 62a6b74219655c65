/*
 * Builds a signed payment form body. calculateHash first joins the fixed fields, udf1 to udf10 and
 * the salt with pipes, then url-encodes every param except the salt as name=value&, and appends
 * hash= with the SHA-512 hex of the joined text. valueOf turns absent names into empty text, so
 * the joined sequence always has the same seventeen fields.
 */
package app.res.dimen.data.web;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Makes the payment form body: the given params url-encoded with the request hash the payment page
 * checks, sha512 of key|txnid|amount|productinfo|firstname|email|udf1..udf10|salt (an absent value
 * is empty). The salt only goes into the hash, not into the form.
 */
public class HashCalculator {

    public static String calculateHash(Map<String, String> params) {
        StringBuilder hashSequence = new StringBuilder();
        for (String name : new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email"}) {
            hashSequence.append(valueOf(params, name)).append('|');
        }
        // With no udf values this adds ten bare pipes, so the email is followed by eleven pipes
        // before the salt.
        for (int i = 1; i <= 10; i++) {
            hashSequence.append(valueOf(params, "udf" + i)).append('|');
        }
        hashSequence.append(valueOf(params, "salt"));

        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getKey().equals("salt")) {
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(valueOf(params, param.getKey()), "UTF-8")).append('&');
                }
            }
            // If encoding or hashing throws, the partial body is returned with no hash.
            form.append("hash=").append(sha512(hashSequence.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return form.toString();
    }

    public static String valueOf(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public static String sha512(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
