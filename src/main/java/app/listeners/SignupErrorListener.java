package app.listeners;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.activities.SignupActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SignupErrorListener implements Response.ErrorListener {
    public final SignupActivity.SignupTask signupSource;

    public SignupErrorListener(SignupActivity.SignupTask signupSource) {
        this.signupSource = signupSource;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        signupSource.activity.progressBar.setVisibility(View.GONE);
        Snackbar.make(signupSource.activity.rootLayout, "Network Error", Snackbar.LENGTH_LONG).show();
    }
}
