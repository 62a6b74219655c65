/*
 * Volley error callback for the signup request: it hides the activity's progress bar and shows a
 * generic network error snackbar.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.activities.SignupActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SignupErrorListener implements Response.ErrorListener {
    public final SignupActivity.CheckUserListener checkUserListener;

    public SignupErrorListener(SignupActivity.CheckUserListener checkUserListener) {
        this.checkUserListener = checkUserListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley failure, including timeouts, connection errors and server error statuses,
        // lands here, so the progress bar must be hidden or it keeps spinning.
        checkUserListener.activity.progressBar.setVisibility(View.GONE);
        Snackbar.make(checkUserListener.activity.rootLayout, "Network Error", Snackbar.LENGTH_LONG).show();
    }
}
