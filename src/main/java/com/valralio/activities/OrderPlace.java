/*
 * Collects a shipping address for an order, shows the totals handed over by the calling screen,
 * and posts the address to the shop server before moving on to payment selection. onCreate sends
 * users who are not logged in to LoginActivity; otherwise setupViews reads the intent extras,
 * fills the contact fields from the stored profile and wires every listener. Tapping the
 * current-location row asks for call and location permissions, and onRequestPermissionsResult then
 * geocodes the last known position into the address fields. Continue checks the fields one by one,
 * sends them as a POST form, and on a successful response opens GatewaySelection with the total
 * including shipping.
 */
package com.valralio.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;
import com.valralio.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.model.UserProfile;
import app.main.ProfileStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ALL")
public class OrderPlace extends AppCompatActivity {

    /**
     * Address inputs. shippingAddress can be typed by hand or filled from the other fields by the
     * location checkbox.
     */
    public EditText userName,email,contact,houseNo,streetAddress,shippingAddress,pincode,area,city;

    public Spinner stateSpinner, typeSpinner;

    public RelativeLayout rootLayout;
    public Button continueButton;

    /**
     * Set to this activity in onCreate so the continue listener can build its Volley queue, since
     * inside the anonymous listener "this" is the listener.
     */
    public Context context ;

    public LinearLayout currentLocationLayout;
    public CheckBox locationCheckBox;

    public TextView totalQtyView,totalItemsView,itemAmountView,shippingChargeView,subTotalView;

    // Last address resolved from the device location
    public String postal_code;
    public String sub_locality;
    public String locality;
    public String admin_area;

    /**
     * First address line from the geocoder, written into streetAddress rather than into a field of
     * its own.
     */
    public String address;


    @Override
    public void onBackPressed() {
        // Back and the action-bar up arrow (onSupportNavigateUp) both go through the dispatcher,
        // so they behave the same.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // 200 is the request code used by requestLocationPermissions and by the retry in the
        // rationale dialog, so both land here.
        if (requestCode == 200) {
            if (results.length > 0) {
                boolean callAccepted = results[0] == PackageManager.PERMISSION_GRANTED;
                // Results come back in the order requested: CALL_PHONE, ACCESS_FINE_LOCATION,
                // ACCESS_COARSE_LOCATION. The address is filled in only when all three are
                // granted.
                boolean fineLocationAccepted = results[1] == PackageManager.PERMISSION_GRANTED;
                boolean coarseLocationAccepted = results[2] == PackageManager.PERMISSION_GRANTED;

                if (callAccepted && fineLocationAccepted && coarseLocationAccepted) {
                    LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

                    // Both cached fixes are read, but the network fix wins and GPS is used only
                    // when the network one is null. If both are null, nothing is filled in and no
                    // message is shown.
                    Location locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (locationNetwork != null) {
                        final double    latitude = locationNetwork.getLatitude(),
                                longitude = locationNetwork.getLongitude();

                        Geocoder gcd = new Geocoder(this, Locale.getDefault());

                        try {
                            // Asks for at most one address. On IOException the trace is printed
                            // and the fields keep their previous text.
                            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                            if (addresses != null && addresses.size() != 0){

                                postal_code = addresses.get(0).getPostalCode();
                                sub_locality = addresses.get(0).getSubLocality();
                                locality = addresses.get(0).getLocality();
                                admin_area = addresses.get(0).getAdminArea();
                                address= addresses.get(0).getAddressLine(0);

                                streetAddress.setText(address);
                                pincode.setText(postal_code);
                                area.setText(sub_locality);
                                city.setText(locality);

                                ArrayAdapter stateAdapter = (ArrayAdapter) stateSpinner.getAdapter();
                                // ArrayAdapter.getPosition returns -1 when the geocoded admin area
                                // is not one of the spinner's entries.
                                int spinnerPosition = stateAdapter.getPosition(admin_area);
                                stateSpinner.setSelection(spinnerPosition);


                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (locationGps != null) {
                        final double    latitude = locationGps.getLatitude(),
                                longitude = locationGps.getLongitude();

                        Geocoder gcd = new Geocoder(this, Locale.getDefault());

                        try {
                            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                            if (addresses != null && addresses.size() != 0){
                                postal_code = addresses.get(0).getPostalCode();
                                sub_locality = addresses.get(0).getSubLocality();
                                locality = addresses.get(0).getLocality();
                                admin_area = addresses.get(0).getAdminArea();
                                address= addresses.get(0).getAddressLine(0);

                                streetAddress.setText(address);
                                pincode.setText(postal_code);
                                area.setText(sub_locality);
                                city.setText(locality);

                                ArrayAdapter stateAdapter = (ArrayAdapter) stateSpinner.getAdapter();
                                int spinnerPosition = stateAdapter.getPosition(admin_area);
                                stateSpinner.setSelection(spinnerPosition);


                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Runs when any one of the three permissions is denied, even if the other two
                    // were granted.
                    Toast.makeText(this, "You need to allow this permission.", Toast.LENGTH_LONG).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // The dialog appears only when the system says a rationale should be shown
                        // for CALL_PHONE. OK asks for all three permissions again with code 200,
                        // which brings control back to this method.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);

                                }
                            };

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                            alertDialog.setMessage("You need to allow access to both the permissions");
                            alertDialog.setPositiveButton("OK", l);
                            alertDialog.setNegativeButton("Cancel", null);
                            alertDialog.create().show();
                        }
                    }
                }
            }
        }
    }



    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_place);

        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The login check comes before setupViews, so a logged-out user never reaches the code
        // that reads the profile and extras.
        ProfileStore profileStore = ProfileStore.getInstance(this);
        if (!profileStore.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setupViews();
        }

    }

    public void setupViews(){

        final ProfileStore profileStore = ProfileStore.getInstance(this);
        final UserProfile profile = profileStore.loadProfile();

        Bundle extras = getIntent().getExtras();
        // Bundle.getDouble and getInt return 0 for a missing key, so a missing total takes the 100
        // shipping branch below.
        double totalAmount = extras.getDouble("total_amount");
        final int totalItems = extras.getInt("total_items");

        final int totalQty = extras.getInt("total_qty");

        userName = findViewById(R.id.et_username);
        email = findViewById(R.id.et_email);
        contact = findViewById(R.id.et_contact);

        houseNo = findViewById(R.id.et_house_no);
        streetAddress = findViewById(R.id.et_street_address);
        EditText addressInput = findViewById(R.id.et_address);
        shippingAddress = findViewById(R.id.et_shipping_address);
        pincode = findViewById(R.id.et_pincode);
        area = findViewById(R.id.et_area);
        city = findViewById(R.id.et_city);

        stateSpinner = findViewById(R.id.sp_state);
        typeSpinner = findViewById(R.id.sp_type);

        rootLayout = findViewById(R.id.relativeLayout);

        continueButton = findViewById(R.id.btn_continue);

        totalItemsView = findViewById(R.id.total_items);
        totalQtyView = findViewById(R.id.total_qty);
        itemAmountView = findViewById(R.id.item_amount);
        shippingChargeView = findViewById(R.id.shipping_charge);
        subTotalView = findViewById(R.id.sub_total);

        currentLocationLayout = findViewById(R.id.ll_current_location);

        locationCheckBox = findViewById(R.id.check_box);

        // Contact fields are only prefilled. They are not sent with the shipping request.
        userName.setText(profile.keyusername);
        email.setText(profile.keyemail);
        contact.setText(profile.keycontact);

        // When checked, joins house, street, area, city, pincode and state with single spaces,
        // e.g. "12 Park St East Town 400001 StateA". The text is copied once, so later edits are
        // not reflected until the box is toggled again. Unchecking empties the shipping field,
        // including anything typed into it by hand.
        locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (locationCheckBox.isChecked()){
                    String value_houseno = houseNo.getText().toString();
                    String value_streetno = streetAddress.getText().toString();
                    String value_pin = pincode.getText().toString();
                    String value_area = area.getText().toString();
                    String value_city = city.getText().toString();
                    String value_state = stateSpinner.getSelectedItem().toString();
                    shippingAddress.setText(value_houseno + " " + value_streetno + " " + value_area + " " + value_city + " " + value_pin + " " + value_state );
                } else {
                    shippingAddress.setText("");
                }
            }
        });

// Shipping charge: totals up to 500 get 100 added, totals up to 1000 get 50 and larger totals ship
// free. For example, 400 shows "₹ 500.0", 800 shows "₹ 850.0" and 1200 shows "₹ 1200.0". The "₹ "
// prefix is stripped again when the order is submitted.
if (totalAmount <= 500){
                // String.valueOf on a double always shows a decimal part, e.g. 400 + 100.0 gives
                // "500.0".
                subTotalView.setText("₹ " + String.valueOf(totalAmount + 100.0));
                shippingChargeView.setText("100 Rs Extra Shipping Charges Included");
            }

            else if (totalAmount <= 1000){
                subTotalView.setText("₹ " +String.valueOf(totalAmount + 50.0));
                shippingChargeView.setText("50 Rs Extra Shipping Charges Included");
            }

            else if (totalAmount > 1000){
                subTotalView.setText("₹ " +String.valueOf(totalAmount));
                shippingChargeView.setText("Free");
            }

        totalQtyView.setText(String.valueOf(totalQty));
        totalItemsView.setText(String.valueOf(totalItems));
        // Shows the amount before shipping, while subTotalView holds the amount that is passed on.
        itemAmountView.setText(String.valueOf("₹ " + totalAmount));




        currentLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is asynchronous. Any address fill-in happens later, in
                // onRequestPermissionsResult.
                requestLocationPermissions();


                androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
                androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

                // This replaces the checkbox listener set in setupViews. From now on, checking it
                // joins the same fields, the street holding the located address line.
                locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (locationCheckBox.isChecked()){
                            String value_houseno = houseNo.getText().toString();
                            String value_streetno = streetAddress.getText().toString();
                            String value_pin = pincode.getText().toString();
                            String value_area = area.getText().toString();
                            String value_city = city.getText().toString();
                            String value_state = stateSpinner.getSelectedItem().toString();
                            shippingAddress.setText(value_houseno + " " + value_streetno + " " + value_area + " " + value_city + " " + value_pin + " " + value_state );
                        } else {
                            shippingAddress.setText("");
                        }
                    }
                });

            }
        });


        // Only the first empty field is reported. The type spinner must be moved off its "Address
        // Type" entry before anything is sent.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(houseNo.getText().toString())){
                    Snackbar.make(rootLayout, "Enter your house no / building name", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(streetAddress.getText().toString())){
                    Snackbar.make(rootLayout, "Enter your street address", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(shippingAddress.getText().toString())){
                    Snackbar.make(rootLayout, "Enter your shipping address", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(pincode.getText().toString())){
                    Snackbar.make(rootLayout, "Enter your pincode", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(area.getText().toString())){
                    Snackbar.make(rootLayout, "Enter your area", Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(city.getText().toString())){
                    Snackbar.make(rootLayout, "Enter your city", Snackbar.LENGTH_LONG).show();}
                else if (typeSpinner.getSelectedItem().equals("Address Type")){
                    Snackbar.make(rootLayout, "Please select address type", Snackbar.LENGTH_LONG).show();}
                else {
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop-api.example/onestore/api/update_shipping_detail.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                        // substring(2) removes the two-character "₹ " prefix, e.g.
                                        // "₹ 850.0" becomes "850.0". The total is passed on as a
                                        // String, and so is total_items, taken from the view text.
                                        String total_amount = subTotalView.getText().toString().substring(2, subTotalView.getText().length());

                                        // The response body is not inspected, so any successful
                                        // HTTP response moves on to payment selection.
                                        Intent intent = new Intent(OrderPlace.this,GatewaySelection.class);

                                        intent.putExtra("total_amount", total_amount);
                                        intent.putExtra("total_items",totalItemsView.getText().toString());

                                        startActivity(intent);


                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the user stays on this screen with the fields intact and
                            // can press Continue again.
                            Snackbar.make(rootLayout, "Network Error, shipping details not saved", Snackbar.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // keyid comes from the profile loaded in setupViews and identifies
                            // whose shipping details are updated.
                            params.put("user_id", String.valueOf(profile.keyid));
                            params.put("house_no",houseNo.getText().toString() );
                            params.put("street_address",streetAddress.getText().toString());
                            params.put("type",typeSpinner.getSelectedItem().toString());
                            params.put("shipping_address",shippingAddress.getText().toString() );
                            params.put("pincode",pincode.getText().toString());
                            params.put("area",area.getText().toString() );
                            params.put("city",city.getText().toString() );
                            params.put("state",stateSpinner.getSelectedItem().toString() );

                            return params;
                        }
                    };
                    // Each press that passes the checks creates a new request queue and sends a
                    // new request.
                    Volley.newRequestQueue(context).add(stringRequest);


            }
    }
        });




    }
    /**
     * The order of this array sets the order of the results indexes read in
     * onRequestPermissionsResult.
     */
    public final void requestLocationPermissions() {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
    }
}
