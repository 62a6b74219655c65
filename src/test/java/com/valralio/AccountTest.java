/*
 * Drives the account screens through their views: it types into fields, taps buttons, and then
 * checks toasts, field errors, started intents, the profile saved on the device and the rows of
 * the test server. Requests run asynchronously, so results are polled with waitFor and settle
 * instead of being asserted right after a tap. started() peeks at the next intent without
 * consuming it, and the peek can be repeated while polling. Some tests change server rows or the
 * default time zone, and the zone is restored after each test.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import com.android.volley.NoConnectionError;
import com.google.firebase.auth.PhoneAuthProvider;

import app.listeners.SignupErrorListener;
import app.main.ProfileStore;
import app.model.UserProfile;
import com.valralio.activities.AccountActivity;
import com.valralio.activities.ForgotPassword;
import com.valralio.activities.LoginActivity;
import com.valralio.activities.MainActivity;
import com.valralio.activities.OTPActivity;
import com.valralio.activities.SignupActivity;
import com.valralio.activities.VerificationActivity;

/** Login, signup, phone verification, forgot password and account, typed and tapped as a user would. */
public class AccountTest extends ShopTestBase {
    /**
     * The default zone is captured when the test instance is built, before setHour changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, a zone set by setHour would carry over into later tests that read the
        // local time.
        TimeZone.setDefault(zone);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Simple name of the screen the activity started last, or null. */
    private static String started(Activity a) {
        // peek does not consume the intent, so waitFor can call this again and again, and later
        // checks still see the same intent.
        Intent next = shadowOf(a).peekNextStartedActivity();
        // The regex removes everything up to the last '.' or '$', e.g.
        // "com.valralio.activities.VerificationActivity" becomes "VerificationActivity", and an
        // inner class "A$B" becomes "B".
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*[.$]", "");
    }

    private static void waitForText(Activity a, String text) {
        waitFor(() -> texts(a).contains(text));
    }

    private static UserProfile stored() {
        // Reads the profile that the app saved through the application's ProfileStore, so the
        // checks see what the app persisted.
        return ProfileStore.getInstance(RuntimeEnvironment.getApplication()).loadProfile();
    }

    private Map<String, String> user(String column, String value) {
        // Returns the first server user row whose column equals value, or null. A row that lacks
        // the column throws a NullPointerException at get().equals.
        for (Map<String, String> u : server.rows("user")) {
            if (u.get(column).equals(value)) return u;
        }
        return null;
    }

    @Test
    public void loginByNumberOpensVerificationForCustomerAndDeliveryScreenForStaff() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_number, "98765");
        tap(login, R.id.btn_login);
        // A five-digit number is rejected before any request: the progress bar stays hidden, no
        // screen starts and no one is logged in.
        waitForText(login, "Number is required");
        assertEquals(View.GONE, login.progressBar.getVisibility());
        assertNull(started(login));
        assertFalse(loggedIn());

        type(login, R.id.et_number, CUSTOMER);
        tap(login, R.id.btn_login);
        // The login request answers asynchronously, so the test waits for the started screen
        // before checking it.
        waitFor(() -> started(login) != null);
        assertEquals("VerificationActivity", started(login));
        assertTrue(login.isFinishing());
        // The server's user row for the customer has now been stored on the device, with id 1 and
        // its contact.
        assertEquals("Asha Verma", stored().keyusername);
        assertEquals(1, stored().keyid);
        assertEquals(CUSTOMER, stored().keycontact);
        // The greeting is read on the verification screen that login started.
        assertTrue(texts(follow(login)).contains("Hi Asha Verma OTP has been sent on your registered mobile number " + CUSTOMER));

        LoginActivity staff = open(LoginActivity.class);
        type(staff, R.id.et_number, DELIVERY);
        tap(staff, R.id.btn_login);
        waitFor(() -> started(staff) != null);
        // A number whose row has status delivery_boy goes to the delivery screen instead of
        // verification.
        assertEquals("DeliveryboyMain", started(staff));
        assertEquals("delivery_boy", stored().keystatus);
    }

    @Test
    public void loginUnknownNumberShowsServerMessageBackGoesHomeAndLinkOpensSignup() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_number, "9000000001");
        tap(login, R.id.btn_login);
        // For an unknown number the server's own message is shown, and nothing is stored or
        // started.
        waitForText(login, "No account found with this contact number");
        waitFor(() -> login.progressBar.getVisibility() == View.GONE);
        assertNull(started(login));
        assertFalse(loggedIn());

        // A reply that lacks a field of the user is said to have failed.
        server.table("user").get(0).remove("profile");
        type(login, R.id.et_number, CUSTOMER);
        tap(login, R.id.btn_login);
        // The same text is shown as for a failed request, and the progress bar, the intents and
        // the login state are checked as in that case.
        waitForText(login, "Network Error");
        assertEquals(View.GONE, login.progressBar.getVisibility());
        assertNull(started(login));
        assertFalse(loggedIn());

        login.onBackPressed();
        // Back from login starts MainActivity and finishes login, instead of just closing the
        // screen.
        assertEquals("MainActivity", started(login));
        assertTrue(login.isFinishing());

        LoginActivity again = open(LoginActivity.class);
        tap(again, R.id.tv_signup);
        assertEquals("SignupActivity", started(again));
    }

    @Test
    public void signupChecksRunInOrderAndStopAtTheFirstFailure() {
        SignupActivity signup = open(SignupActivity.class);
        tap(signup, R.id.btn_signup);
        assertEquals("Please Enter username", signup.usernameField.getError().toString());
        // A null email error shows that checking stopped at the username and went no further.
        assertNull(signup.emailField.getError());

        type(signup, R.id.et_username, "Meera Das");
        tap(signup, R.id.btn_signup);
        assertEquals("Please Enter email", signup.emailField.getError().toString());

        type(signup, R.id.et_email, "meera.yahoo.com");
        tap(signup, R.id.btn_signup);
        // A malformed email is reported as a toast, not as a field error, so the contact field
        // still has no error.
        waitForText(signup, "Invalid email format");
        assertNull(signup.contactField.getError());

        type(signup, R.id.et_email, "meera.das@yahoo.co.in");
        tap(signup, R.id.btn_signup);
        assertEquals("Please Enter contact", signup.contactField.getError().toString());

        type(signup, R.id.et_contact, "98111");
        tap(signup, R.id.btn_signup);
        waitForText(signup, "Invalid contact");

        type(signup, R.id.et_contact, "9811122233");
        tap(signup, R.id.btn_signup);
        waitForText(signup, "Read and Agree with our Terms and Conditions");
        assertEquals(View.GONE, signup.progressBar.getVisibility());
        // After settle, the user count is still the two seeded rows, which proves that no signup
        // request went out without the terms box ticked.
        settle();
        assertEquals(2, server.rows("user").size());
        assertNull(started(signup));
    }

    /**
     * Fills three valid fields and ticks the terms box, leaving the signup tap to the caller.
     */
    private static SignupActivity filledSignup() {
        SignupActivity signup = open(SignupActivity.class);
        type(signup, R.id.et_username, "Meera Das");
        type(signup, R.id.et_email, "meera.das@gmail.com");
        type(signup, R.id.et_contact, "9811122233");
        tap(signup, R.id.check);
        return signup;
    }

    @Test
    public void signupSendsTheThreeFieldsSavesTheProfileAndOpensLogin() {
        SignupActivity signup = filledSignup();
        tap(signup, R.id.btn_signup);
        waitForText(signup, "Registration successfully done");
        // The new row is looked up by contact because its user_id is assigned by the server.
        Map<String, String> row = user("contact", "9811122233");
        assertEquals("Meera Das", row.get("username"));
        assertEquals("meera.das@gmail.com", row.get("email"));
        waitFor(() -> "LoginActivity".equals(started(signup)));
        // The id saved on the device equals the server's user_id, e.g. "3" parsed to 3.
        assertEquals(Integer.parseInt(row.get("user_id")), stored().keyid);
        assertEquals("Meera Das", stored().keyusername);
        assertEquals("9811122233", stored().keycontact);
    }

    @Test
    public void signupTappedTwiceRegistersOnceAndShowsTheRefusalOfTheSecond() throws Exception {
        SignupActivity signup = filledSignup();
        tap(signup, R.id.btn_signup);
        tap(signup, R.id.btn_signup);
        // both checks find the email unused before either signup request goes out
        Thread.sleep(500);
        waitForText(signup, "User already registered");
        // Three rows are the two seeded users plus one, so only one of the two taps inserted a
        // user.
        assertEquals(3, server.rows("user").size());
        waitFor(() -> "LoginActivity".equals(started(signup)));
        // The accepted signup still stores the profile and opens login, and the refused one leaves
        // the progress bar hidden.
        assertEquals("9811122233", stored().keycontact);
        assertEquals(View.GONE, signup.progressBar.getVisibility());
    }

    @Test
    public void signupRequestThatFailsHidesTheProgressAndSaysSo() {
        SignupActivity signup = open(SignupActivity.class);
        // The bar is shown first so that hiding it is something the error path has to do.
        signup.progressBar.setVisibility(View.VISIBLE);
        // The error listener is called directly with a connection error. CheckUserListener is an
        // inner class, so it is built on this signup screen.
        new SignupErrorListener(signup.new CheckUserListener("Meera Das", "meera.das@gmail.com", "9811122233")).onErrorResponse(new NoConnectionError());
        assertEquals(View.GONE, signup.progressBar.getVisibility());
        waitForText(signup, "Network Error");
        assertNull(started(signup));
        assertFalse(loggedIn());
    }

    @Test
    public void signupWithUsedEmailOrContactIsRefusedAndOfflineShowsTheNetworkDialog() {
        String[][] used = {{"asha.verma@gmail.com", "9811122233"}, {"new.one@gmail.com", CUSTOMER}};
        for (String[] u : used) {
            SignupActivity signup = open(SignupActivity.class);
            type(signup, R.id.et_username, "Meera Das");
            type(signup, R.id.et_email, u[0]);
            type(signup, R.id.et_contact, u[1]);
            tap(signup, R.id.check);
            tap(signup, R.id.btn_signup);
            // A used email and a used contact both give the same message, so one loop checks both
            // cases.
            waitForText(signup, "This email is already associated with another account");
            settle();
            assertNull(started(signup));
        }
        assertEquals(2, server.rows("user").size());
        assertFalse(loggedIn());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        SignupActivity online = open(SignupActivity.class);
        // The network is cut after the screen opens, so the first dialog can only come from the
        // tap on signup.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(online, R.id.et_username, "Meera Das");
        type(online, R.id.et_email, "meera.das@gmail.com");
        type(online, R.id.et_contact, "9811122233");
        tap(online, R.id.check);
        tap(online, R.id.btn_signup);
        assertNetworkDialog();
        ShadowAlertDialog.reset();
        // After the reset, opening a fresh screen while offline shows the dialog again, so the
        // check also runs when the screen starts.
        open(SignupActivity.class);
        assertNetworkDialog();
        settle();
        // Still two rows: neither offline attempt reached the server.
        assertEquals(2, server.rows("user").size());
    }

    private static void assertNetworkDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog must be the latest one, showing, with exactly this message.
        assertEquals("Network Error Please check your internet connection", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void verificationSignsInOnlyWithTheCodeSent() {
        login(CUSTOMER);
        VerificationActivity verify = open(VerificationActivity.class);
        assertEquals("Hi Asha Verma OTP has been sent on your registered mobile number 9876543210",
                ((TextView) verify.findViewById(R.id.tv_message)).getText().toString());
        // The code that was sent for the number with the +91 prefix. It can only be compared after
        // verificationId is set.
        String code = PhoneAuthProvider.codeSentTo("+91" + CUSTOMER);
        assertNotNull(code);
        waitFor(() -> verify.verificationId != null);

        Button button = verify.findViewById(R.id.btn_verify);
        // The verify button is hidden for an empty field, a code cut to five characters and the
        // code with an extra digit, and shown for a six-digit entry.
        assertEquals(View.GONE, button.getVisibility());
        type(verify, R.id.et_code, code.substring(0, 5));
        assertEquals(View.GONE, button.getVisibility());
        type(verify, R.id.et_code, code + "1");
        assertEquals(View.GONE, button.getVisibility());
        // Picks a six-digit value that can never match the sent code.
        String wrong = code.equals("123456") ? "654321" : "123456";
        type(verify, R.id.et_code, wrong);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        settle();
        // A wrong code starts no screen.
        assertNull(started(verify));

        type(verify, R.id.et_code, code);
        button.performClick();
        waitFor(() -> started(verify) != null);
        Intent home = shadowOf(verify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask allows other flags but requires both NEW_TASK and CLEAR_TASK, so home opens in
        // a fresh task.
        assertEquals(newTask, home.getFlags() & newTask);

        // The device reads the SMS by itself: the code fills the field and signs in.
        VerificationActivity auto = open(VerificationActivity.class);
        waitFor(() -> auto.verificationId != null);
        PhoneAuthProvider.receiveSms("+91" + CUSTOMER);
        waitFor(() -> started(auto) != null);
        // The sent code is written into the field before the sign-in, on a second screen that
        // nobody typed into.
        assertEquals(PhoneAuthProvider.codeSentTo("+91" + CUSTOMER), auto.codeField.getText().toString());
        assertEquals("MainActivity", started(auto));
    }

    @Test
    public void otpScreenShowsTheNumberAndPassesTheFourExtras() {
        Intent intent = new Intent().putExtra("username", "Asha Verma").putExtra("email", "asha.verma@gmail.com")
                .putExtra("contact", CUSTOMER).putExtra("password", "secret");
        OTPActivity otp = open(OTPActivity.class, intent);
        // The number field is filled from the "contact" extra.
        assertEquals(CUSTOMER, ((EditText) otp.findViewById(R.id.et_number)).getText().toString());
        assertTrue(texts(otp).contains("Hi Asha Verma We will send OTP on this number."));
        tap(otp, R.id.btn_send_otp);
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        for (String key : new String[] {"username", "email", "contact", "password"}) {
            // All four extras are passed on unchanged to verification.
            assertEquals(intent.getStringExtra(key), next.getStringExtra(key));
        }
        assertTrue(otp.isFinishing());

        OTPActivity edited = open(OTPActivity.class, intent);
        type(edited, R.id.et_number, "9811122233");
        tap(edited, R.id.btn_send_otp);
        // An edited number replaces the "contact" extra that is sent on.
        assertEquals("9811122233", shadowOf(edited).getNextStartedActivity().getStringExtra("contact"));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSendsItWithAFreshToken() {
        ForgotPassword forgot = open(ForgotPassword.class);
        tap(forgot, R.id.btn_forgot_password);
        // An empty email gives a field error, and a malformed one only a toast. Neither writes a
        // reset row.
        assertEquals("Please enter your email", forgot.et_email.getError().toString());
        type(forgot, R.id.et_email, "asha.verma.gmail.com");
        tap(forgot, R.id.btn_forgot_password);
        waitForText(forgot, "Invalid Email");
        settle();
        assertTrue(server.rows("reset").isEmpty());

        type(forgot, R.id.et_email, "asha.verma@gmail.com");
        tap(forgot, R.id.btn_forgot_password);
        waitForText(forgot, "Password reset link has been sent to asha.verma@gmail.com");
        tap(forgot, R.id.btn_forgot_password);
        // A second tap on the same email adds a second reset row instead of reusing the first.
        waitFor(() -> server.rows("reset").size() == 2);
        List<Map<String, String>> resets = server.rows("reset");
        assertEquals("asha.verma@gmail.com", resets.get(0).get("email"));
        // 36 characters of hex digits and dashes, the length of a UUID's text form. The two rows
        // carry different tokens.
        assertTrue(resets.get(0).get("token").matches("[0-9a-f-]{36}"));
        assertNotEquals(resets.get(0).get("token"), resets.get(1).get("token"));

        type(forgot, R.id.et_email, "nobody@gmail.com");
        tap(forgot, R.id.btn_forgot_password);
        waitForText(forgot, "This email is not registered with us");

        // Changing the email in the server row shows that the lookup reads the server at request
        // time.
        server.table("user").get(1).put("email", "ravi.kumar@outlook.com");
        type(forgot, R.id.et_email, "ravi.kumar@outlook.com");
        tap(forgot, R.id.btn_forgot_password);
        waitForText(forgot, "Password reset link has been sent to ravi.kumar@outlook.com");
    }

    /** Sets the default zone so that the local time now is hour:30. */
    private static void setHour(int hour) {
        // Example: at 10:12 UTC, utcHour is 10 and now % hourMs is 12 minutes. For hour 9 the
        // offset is -1 h + 30 min - 12 min = -42 min, so local time is 9:30. Half past keeps the
        // hour from turning over while the screen reads it.
        long now = System.currentTimeMillis(), hourMs = 3600000L;
        long utcHour = (now / hourMs) % 24;
        long offset = (hour - utcHour) * hourMs + 30 * 60000L - now % hourMs;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    @Test
    public void accountOpensLoginWhenLoggedOutAndGreetsByTheHour() {
        AccountActivity guest = open(AccountActivity.class);
        // A logged-out visitor is sent to login.
        assertEquals("LoginActivity", started(guest));

        login(CUSTOMER);
        // 2 at night counts as morning, so the early hours fall into that greeting too.
        String[][] greetings = {{"9", "Good Morning"}, {"13", "Good Afternoon"}, {"18", "Good Evening"}, {"22", "Good Night"}, {"2", "Good Morning"}};
        for (String[] g : greetings) {
            setHour(Integer.parseInt(g[0]));
            AccountActivity account = open(AccountActivity.class);
            assertEquals("Hi Asha Verma " + g[1], account.greetingText.getText().toString());
        }
    }

    @Test
    public void accountShowsTheProfileAndUpdatesItWithThePickedPicture() throws Exception {
        login(CUSTOMER);
        AccountActivity account = open(AccountActivity.class);
        // The profile loads asynchronously: the email is waited for, and the picture is waited for
        // separately.
        waitFor(() -> account.emailField.getText().toString().equals("asha.verma@gmail.com"));
        assertEquals("Asha Verma", account.usernameField.getText().toString());
        assertEquals(CUSTOMER, account.contactField.getText().toString());
        waitFor(() -> account.profileImage.getDrawable() != null);

        // Update without a picture: the fields go out and the picture stays as it was ("null").
        type(account, R.id.et_username, "Asha V");
        tap(account, R.id.btn_update);
        waitForText(account, "Profile updated successfully");
        // Server rows are looked up by user_id "1", the customer logged in above.
        assertEquals("Asha V", user("user_id", "1").get("username"));
        assertEquals("", user("user_id", "1").get("profile"));

        // No connection to the server: the update says it failed.
        unreachable(() -> {
            type(account, R.id.et_username, "Asha Verma");
            tap(account, R.id.btn_update);
            waitForText(account, "Network Error");
        });
        // The failed update left the server row as it was.
        assertEquals("Asha V", user("user_id", "1").get("username"));

        // Pick a picture: the picker's answer is an image file.
        tap(account, R.id.img_profile);
        // Tapping the picture starts a pick intent for a result. Its reply is given back below as
        // a file Uri of an 8x8 red PNG written to the cache.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(account.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picked image has been decoded into the screen's bitmap.
        assertNotNull(account.profileBitmap);

        type(account, R.id.et_username, "");
        type(account, R.id.et_email, "asha.v@gmail.com");
        tap(account, R.id.btn_update);
        // The update is waited for through the profile column, which becomes non-empty once the
        // picture is stored.
        waitFor(() -> !user("user_id", "1").get("profile").isEmpty());
        Map<String, String> row = user("user_id", "1");
        assertEquals("asha.v@gmail.com", row.get("email"));
        assertTrue(row.get("profile").startsWith("https://"));
        // The server got the picture as Base64 of a PNG and serves it under the new name.
        byte[] png = new URL(row.get("profile")).openStream().readAllBytes();
        assertEquals("\u0089PNG", new String(png, 0, 4, StandardCharsets.ISO_8859_1));
        // The profile is fetched again after the update: the emptied name (kept by the server) comes back.
        waitFor(() -> account.usernameField.getText().toString().equals("Asha V"));
    }
}
