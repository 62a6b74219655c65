/*
 * Volley string request that sends the signup fields as form parameters, taking them from the
 * user-check listener it was built with.
 */
package app.listeners;

import com.valralio.activities.SignupActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SignupParamsRequest extends StringRequest {
    public final SignupActivity.CheckUserListener checkUserListener;

    public SignupParamsRequest(SignupActivity.CheckUserListener checkUserListener, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.checkUserListener = checkUserListener;
    }

    /**
     * Volley calls this when it builds the request body, so the values are read from the
     * listener's fields at send time rather than at construction.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", checkUserListener.username);
        params.put("email", checkUserListener.email);
        params.put("contact", checkUserListener.contact);
        return params;
    }
}
