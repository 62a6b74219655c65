package app.listeners;

import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.activities.SignupActivity;

import app.main.ProfileStore;
import app.model.UserProfile;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the signup server's JSON reply. It hides the progress bar, then either reports success,
 * saves the returned user profile and schedules LoginRedirect to open the login screen, or shows
 * the server's message.
 */
public class SignupResponseListener implements Response.Listener<String> {
    public final SignupActivity.CheckUserListener checkUserListener;

    public SignupResponseListener(SignupActivity.CheckUserListener ref) {
        this.checkUserListener = ref;
    }

    @Override
    public void onResponse(String response) {
        // The progress bar is hidden first so that it disappears on every path, including the JSON
        // failure path that only logs.
        checkUserListener.activity.progressBar.setVisibility(View.GONE);
        try {
            JSONObject obj = new JSONObject(response);
            // A false "error" flag means registration succeeded; any other reply falls through to
            // show the server's "message" text.
            if (!obj.getBoolean("error")) {
                Snackbar snackbar = Snackbar.make(checkUserListener.activity.rootLayout, "Registration successfully done", Snackbar.LENGTH_LONG);
                snackbar.show();
                // The handler is created without a Looper, so it posts to the current thread's
                // looper; the one-second delay lets the success snackbar show before the activity
                // is finished. It is posted before the user object is parsed.
                new Handler().postDelayed(new LoginRedirect(this), 1000L);
                JSONObject userJson = obj.getJSONObject("user");
                // Every listed key must be present; getInt and getString throw JSONException on a
                // missing key, which skips the profile save below.
                UserProfile user = new UserProfile(
                    userJson.getInt("user_id"),
                    userJson.getString("username"),
                    userJson.getString("email"),
                    userJson.getString("contact"),
                    userJson.getString("house_no"),
                    userJson.getString("street_address"),
                    userJson.getString("type"),
                    userJson.getString("shipping_address"),
                    userJson.getString("pincode"),
                    userJson.getString("area"),
                    userJson.getString("city"),
                    userJson.getString("state"),
                    userJson.getString("profile"),
                    userJson.getString("status"),
                    userJson.getString("verified")
                );
                // The application context is passed so the store is not tied to the signup
                // activity, which LoginRedirect finishes shortly afterwards.
                ProfileStore.getInstance(checkUserListener.activity.getApplicationContext()).saveProfile(user);
                // Returning here keeps the success path away from the error snackbar below.
                return;
            }
            checkUserListener.activity.progressBar.setVisibility(View.GONE);
            Snackbar.make(checkUserListener.activity.rootLayout, obj.getString("message"), Snackbar.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
