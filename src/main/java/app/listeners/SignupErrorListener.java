package app.listeners;

import com.valralio.activities.SignupActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SignupErrorListener implements Response.ErrorListener {
    public SignupErrorListener(SignupActivity.SignupTask signupSource) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
