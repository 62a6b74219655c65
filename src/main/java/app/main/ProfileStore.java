/*
 * Saves a UserProfile into private shared preferences, rebuilds one from them, and reports a login
 * state. It uses one key per profile field. A single instance is created lazily through
 * getInstance, and every method reopens the same preferences file. saveProfile and loadProfile
 * must agree on each key name, or values written by one are not seen by the other.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.UserProfile;

/**
 * Profile data lives in the preferences file named One Store, private to the app.
 */
public class ProfileStore {
    /**
     * Set by the constructor, so it holds whichever context first created an instance.
     */
    public static Context appContext;
    public static ProfileStore instance;

    public ProfileStore(Context context) {
        this.appContext = context;
    }

    /**
     * Only the first caller's context is used; later calls get the existing instance and their
     * context argument is ignored.
     */
    public static synchronized ProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStore(context);
        }
        return instance;
    }

    /**
     * apply writes asynchronously, but later reads through the same SharedPreferences object
     * already see the new values in memory.
     */
    public void saveProfile(UserProfile userProfile) {
        SharedPreferences pref = appContext.getSharedPreferences("One Store", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("keyid", userProfile.keyid);
        editor.putString("keyusername", userProfile.keyusername);
        editor.putString("keyemail", userProfile.keyemail);
        editor.putString("keycontact", userProfile.keycontact);
        editor.putString("keyhouseno", userProfile.keyhouseno);
        editor.putString("keystreetaddress", userProfile.keystreetaddress);
        editor.putString("keytype", userProfile.keytype);
        editor.putString("keyshippingaddress", userProfile.keyshippingaddress);
        editor.putString("keypincode", userProfile.keypincode);
        editor.putString("keyarea", userProfile.keyarea);
        editor.putString("keycity", userProfile.keycity);
        editor.putString("keystate", userProfile.keystate);
        editor.putString("keyprofile", userProfile.keyprofile);
        editor.putString("keystatus", userProfile.keystatus);
        // The email-verified field is stored under keyverified rather than keyemailverified;
        // loadProfile reads that same key back.
        editor.putString("keyverified", userProfile.keyemailverified);
        editor.apply();
    }

    /**
     * If nothing was saved, the result has id 0, all text fields null, status "user" and verified
     * "false".
     */
    public UserProfile loadProfile() {
        SharedPreferences pref = appContext.getSharedPreferences("One Store", Context.MODE_PRIVATE);
        String profile =pref.getString("keyprofile", null);
        return new UserProfile(
                pref.getInt("keyid",0),
                pref.getString("keyusername", null),
                pref.getString("keyemail", null),
                pref.getString("keycontact", null),
                pref.getString("keyhouseno", null),
                pref.getString("keystreetaddress", null),
                pref.getString("keytype", null),
                pref.getString("keyshippingaddress", null),
                pref.getString("keypincode", null),
                pref.getString("keyarea", null),
                pref.getString("keycity", null),
                pref.getString("keystate", null),
                profile,
                pref.getString("keystatus", "user"),
                pref.getString("keyverified", "false")
        );
    }

    /**
     * Login state depends only on keyusername being present; a profile saved with a null username
     * counts as logged out.
     */
    public boolean isLoggedIn() {
        SharedPreferences pref = appContext.getSharedPreferences("One Store", Context.MODE_PRIVATE);
        String profile =pref.getString("keyusername", null);

        if(profile != null){
            return true;
        }

        return false;
    }
}
