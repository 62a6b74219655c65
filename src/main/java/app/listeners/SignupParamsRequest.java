package app.listeners;

import com.valralio.activities.SignupActivity;

import d.a.b.p;
import d.a.b.v.i_2;

import java.util.HashMap;
import java.util.Map;

public class SignupParamsRequest extends i_2 {
    public final SignupActivity.SignupTask signupSource;

    public SignupParamsRequest(SignupActivity.SignupTask source, int method, String url, p.b_2 listener, p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.signupSource = source;
    }

    @Override
    public Map<String, String> d() {
        Map<String, String> params = new HashMap<>();
        params.put("username", signupSource.username);
        params.put("email", signupSource.email);
        params.put("contact", signupSource.contact);
        return params;
    }
}
