package app.listeners;

import com.valralio.activities.SignupActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SignupParamsRequest extends StringRequest {
    public final SignupActivity.SignupTask signupSource;

    public SignupParamsRequest(SignupActivity.SignupTask source, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.signupSource = source;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", signupSource.username);
        params.put("email", signupSource.email);
        params.put("contact", signupSource.contact);
        return params;
    }
}
