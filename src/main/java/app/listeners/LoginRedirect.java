/*
 * Runnable posted after a successful signup that moves from the signup activity to the login
 * screen.
 */
package app.listeners;

import android.content.Intent;

import com.valralio.activities.LoginActivity;

public class LoginRedirect implements Runnable {
    public final SignupResponseListener signupListener;

    public LoginRedirect(SignupResponseListener ref) {
        this.signupListener = ref;
    }

    @Override
    public void run() {
        Intent i = new Intent(signupListener.checkUserListener.activity, LoginActivity.class);
        signupListener.checkUserListener.activity.startActivity(i);
        // Finishing the signup activity removes it from the back stack, so pressing back on the
        // login screen does not return to the signup form.
        signupListener.checkUserListener.activity.finish();
    }
}
