/*
 * A profile screen that loads the logged-in user's details from a web API and lets the user edit
 * and resubmit them. On create it checks login and, if logged in, wires views, shows a time-of-day
 * greeting and requests the profile with Volley. Tapping the avatar opens the gallery. The picked
 * image comes back through onActivityResult into profileBitmap. The update button Base64-encodes
 * that bitmap and posts it with the text fields via an AsyncTask and HttpURLConnection. On
 * completion the server's reply is shown in a Snackbar and the profile is fetched again.
 */
package com.valralio.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.main.ProfileStore;
import app.model.UserProfile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity {

    public Context context;
    public TextView greetingText;
    public EditText usernameField, emailField, contactField;
    public CircleImageView profileImage;
    public FloatingActionButton updateButton;
    /**
     * Set only when a gallery image was picked; updateProfile sends the literal string "null"
     * while it is unset.
     */
    public Bitmap profileBitmap;
    public String profileImageData;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    /**
     * Controls whether the next form parameter needs a leading ampersand. It is an activity field
     * that the update loop sets to false.
     */
    public boolean isFirstParam = true;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Uses the stored profile's id to request the server copy and fills the edit fields from the
     * first object of the "result" array. A JSON failure is only printed. The error listener is
     * empty, so network failures leave the fields unchanged.
     */
    public final void fetchProfile() {
        int userId = ProfileStore.getInstance(this).loadProfile().keyid;
        String url = "https://api.onestore.example/onestore/api/api_get_profile.php?user_id=" + userId;

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            JSONObject data = jsonArray.getJSONObject(0);
                            data.getString("user_id");
                            String username = data.getString("username");
                            String email = data.getString("email");
                            String contact = data.getString("contact");
                            String image = data.getString("profile");
                            // An empty profile URL falls back to the bundled avatar drawable.
                            if (image.equals("")) {
                                Picasso.with(context).load(R.drawable.ic_avatar).into(profileImage, null);
                            } else {
                                // Picasso uses context, which onCreate assigns before setupViews
                                // runs, so it is set by the time this callback fires.
                                Picasso.with(context).load(image).into(profileImage, null);
                            }
                            usernameField.setText(username);
                            emailField.setText(email);
                            contactField.setText(contact);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // A new request queue is created on every call, including the refetch after each update.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Runs only for logged-in users. The profile request is queued first, but its response is
     * delivered later on the main thread, so the views found below are assigned before onResponse
     * uses them.
     */
    public void setupViews() {
        fetchProfile();

        UserProfile profile = ProfileStore.getInstance(this).loadProfile();


        String userGreet = null;
        Date date = new Date();

        // Create Calendar instance
        Calendar calendar = Calendar.getInstance();

        // Set the Date to the Calendar
        calendar.setTime(date);

        // Current hour of the day
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours map as 12–16 afternoon, 17–20 evening, 21–23 night, and everything else (0–11)
        // morning. For example, 14 gives "Good Afternoon" and 3 gives "Good Morning".
        if (hour >= 12 && hour < 17) {
            //Good Afternoon
            userGreet = "Good Afternoon";
        } else if (hour >= 17 && hour < 21) {
            //Good Evening
            userGreet = "Good Evening";
        } else if (hour >= 21 && hour < 24) {
            //Good Night
            userGreet = "Good Night";
        } else {
            //Good Morning
            userGreet = "Good Morning";
        }

        usernameField = findViewById(R.id.et_username);
        emailField = findViewById(R.id.et_email);
        contactField = findViewById(R.id.et_contact);
        greetingText = findViewById(R.id.tv_username);
        updateButton = findViewById(R.id.btn_update);
        profileImage = findViewById(R.id.img_profile);
        rootLayout = findViewById(R.id.rl_layout);

        // Uses the locally stored username rather than the value fetched from the server.
        greetingText.setText("Hi " + profile.keyusername + " " + userGreet);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(galleryIntent, 1);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                updateProfile();
            }
        });
    }

    /**
     * Reads the form on the UI thread, prepares the image payload, then runs a local AsyncTask.
     * That task shows a blocking dialog, posts everything URL-encoded, and reports the reply text.
     */
    public void updateProfile() {
        int user_id = ProfileStore.getInstance(this).loadProfile().keyid;
        final String username = usernameField.getText().toString();
        final String email = emailField.getText().toString();
        final String contact = contactField.getText().toString();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (profileBitmap != null) {
            // PNG at quality 100 compresses losslessly; the bytes are then Base64-encoded with
            // line breaks (DEFAULT flags) before URL encoding.
            profileBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            profileImageData = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } else {
            // The server receives the four-character string "null" when no new image was picked.
            profileImageData = "null";
        }

        class UpdateProfile extends AsyncTask<Void, Void, String>
        {
            @Override
            public void onPreExecute()
            {
                super.onPreExecute();
                // Not cancelable, so the user must wait for the post to end before interacting
                // again.
                progressDialog = ProgressDialog.show(AccountActivity.this, "One Store", "Please wait changing profile...", false, false);
            }

            @Override
            public void onPostExecute(String s)
            {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // s is the server's body, "Network Error" on an exception, or empty when the
                // status was not 200.
                Snackbar.make(rootLayout, s, Snackbar.LENGTH_LONG).show();
                // Re-reads the profile so the fields show what the server stored.
                fetchProfile();
            }

            @Override
            public String doInBackground(Void... none)
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", String.valueOf(user_id));
                params.put("username", username);
                params.put("email", email);
                params.put("contact", contact);
                params.put("profile", profileImageData);

                URL url;
                HttpURLConnection conn;
                StringBuilder sb = new StringBuilder();

                try
                {
                    url = new URL("https://api.onestore.example/onestore/api/api_profile_update.php");
                    conn = (HttpURLConnection) url.openConnection();
                    // Both read and connect time out after 19000 ms, after which the exception
                    // path returns "Network Error".
                    conn.setReadTimeout(19000);//milliseconds
                    conn.setConnectTimeout(19000);//milliseconds
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    StringBuilder sbp = new StringBuilder();

                    // HashMap iteration order is unspecified, so parameter order in the body
                    // varies. Each pair is key=value, UTF-8 URL-encoded, with an ampersand before
                    // every entry once isFirstParam is false.
                    for (Map.Entry<String, String> entry:params.entrySet())
                    {
                        if (isFirstParam)
                        {
                            isFirstParam = false;
                        }
                        else
                        {
                            sbp.append("&");
                        }

                        sbp.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        sbp.append("=");
                        sbp.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }

                    writer.write(sbp.toString());
                    writer.flush();
                    // Closing the writer sends the body; the response code below is read only
                    // after that.
                    writer.close();
                    os.close();

                    // Any status other than 200 skips reading the body, so the empty builder is
                    // returned.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        sb = new StringBuilder();

                        String line;

                        while ((line = reader.readLine()) != null)
                        {
                            // readLine drops line breaks, so a multi-line reply is joined into one
                            // string.
                            sb.append(line);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return "Network Error";
                }

                return sb.toString();
            }
        }
        new UpdateProfile().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick for request code 1 with a content URI updates the image;
        // cancels land in the else branch.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            Uri filePath = data.getData();
            if (filePath != null) {
                try
                {
                    // The full-size bitmap is kept in memory until the next update encodes it.
                    profileBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    profileImage.setImageBitmap(profileBitmap);
                    Log.e("AccountActivuty", "bitmap" + profileBitmap);
                } catch (IOException e)
                {
                    Log.e("AccountActivuty", "IOException==" + e);
                }
            }
        }
        else
        {
            Log.e("AccountActivuty", "nothing selected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        // A logged-out user is sent to login without finishing this activity, and setupViews never
        // runs, so the view fields stay null.
        if (!ProfileStore.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            setupViews();
        }
    }
}
