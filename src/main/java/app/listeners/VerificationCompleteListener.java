package app.listeners;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import com.valralio.activities.MainActivity;
import com.valralio.activities.VerificationActivity;

/**
 * Completion callback for a Firebase sign-in task that opens the main screen when authentication
 * succeeds.
 */
public class VerificationCompleteListener implements OnCompleteListener<AuthResult> {
    public final VerificationActivity verificationActivity;

    public VerificationCompleteListener(VerificationActivity activity) {
        this.verificationActivity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Intent i = new Intent(this.verificationActivity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so back from the
            // main screen cannot return to verification. When the task fails, nothing happens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.verificationActivity.startActivity(i);
        }
    }
}
