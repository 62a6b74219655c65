package app.listeners;

import android.content.Intent;

import com.valralio.activities.MainActivity;
import com.valralio.activities.VerificationActivity;

public class VerificationCompleteListener implements d.f.a.c.k.c_2<d.f.b.k.d_2> {
    public final VerificationActivity verificationActivity;

    public VerificationCompleteListener(VerificationActivity activity) {
        this.verificationActivity = activity;
    }

    @Override
    public void a(d.f.a.c.k.h_2<d.f.b.k.d_2> task) {
        if (task.d()) {
            Intent i = new Intent(this.verificationActivity, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            i.setFlags(268468224);
            this.verificationActivity.startActivity(i);
        }
    }
}
