package app.listeners;

import com.valralio.activities.SignupActivity;

import d.a.b.p;
import d.a.b.t;

public class SignupErrorListener implements p.a_2 {
    public SignupErrorListener(SignupActivity.SignupTask signupSource) {
    }

    @Override
    public void a(t error) {
    }
}
