/*
 * Tests the shipping screen. It covers the totals and shipping charge derived from the amount
 * passed in, the order of the field checks, how the address checkbox builds the shipping address,
 * and filling the address from the device's last known location. A Robolectric shadow of Geocoder,
 * installed for the whole class, answers reverse lookups from a static map keyed by
 * "latitude,longitude" that a test fills beforehand. The first test reaches the screen through the
 * checkout, saves the details to the server's user row and follows on to payment. The others open
 * the screen directly, with extras shaped as the checkout sends them.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.valralio.activities.GatewaySelection;
import com.valralio.activities.ItemCheckout;
import com.valralio.activities.OrderPlace;

/** Shipping (OrderPlace): opened from the checkout, its rules, its checks and its location fill. */
@Config(shadows = ShippingTest.DeviceGeocoder.class)
public class ShippingTest extends ShopTestBase {

    /** The device's geocoding service: answers the address it knows at a point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so that the shadow and the test share it; it outlives each test, so a test clears
         * it before filling it.
         */
        static final Map<String, Address> places = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // The key uses the doubles' string forms, so 19.07 and 72.87 give "19.07,72.87",
            // matching the keys the test puts.
            if (places.containsKey(latitude + "," + longitude)) found.add(places.get(latitude + "," + longitude));
            // At most maxResults entries are returned; an unknown point gives an empty list, not
            // null.
            return found.subList(0, Math.min(maxResults, found.size()));
        }
    }

    @Test
    public void shippingFromCheckoutOpensPayment() throws Exception {
        login(CUSTOMER);
        ItemCheckout checkout = open(ItemCheckout.class);
        Button confirm = checkout.findViewById(R.id.btn_checkout);
        // The click waits until the checkout button's label starts with Confirm.
        waitFor(() -> confirm.getText().toString().startsWith("Confirm"));
        confirm.performClick();
        OrderPlace place = (OrderPlace) follow(checkout);
        // An item total of 180 gets 100 added for shipping, giving the 280 subtotal.
        assertEquals("Asha Verma|asha.verma@gmail.com|9876543210|1|1|₹ 180.0|₹ 280.0|100 Rs Extra Shipping Charges Included",
                place.userName.getText() + "|" + place.email.getText() + "|" + place.contact.getText() + "|" + place.totalItemsView.getText()
                        + "|" + place.totalQtyView.getText() + "|" + place.itemAmountView.getText() + "|" + place.subTotalView.getText()
                        + "|" + place.shippingChargeView.getText());

        place.houseNo.setText("7");
        place.streetAddress.setText("Lake View Road");
        place.pincode.setText("560001");
        place.area.setText("Ulsoor");
        place.city.setText("Bengaluru");
        select(place.stateSpinner, "Karnataka");
        select(place.typeSpinner, "Office");
        // Checking the box joins house number, street, area, city, pincode and state with spaces
        // into the shipping address; unchecking clears it.
        place.locationCheckBox.performClick();
        assertEquals("7 Lake View Road Ulsoor Bengaluru 560001 Karnataka", place.shippingAddress.getText().toString());
        place.locationCheckBox.performClick();
        assertEquals("", place.shippingAddress.getText().toString());
        // Checked again, so that the address is filled when continuing.
        place.locationCheckBox.performClick();
        // Continuing while the server is unreachable shows the network error and starts no screen.
        unreachable(() -> {
            place.continueButton.performClick();
            waitFor(() -> texts(place).contains("Network Error, shipping details not saved"));
        });
        assertNull(nextScreen(place));

        // The retry saves every field, including the joined address and the Office type, to the
        // user's row, then opens payment.
        place.continueButton.performClick();
        waitFor(() -> nextScreen(place) != null);
        Map<String, String> user = server.rows("user").get(0);
        assertEquals("7|Lake View Road|Office|7 Lake View Road Ulsoor Bengaluru 560001 Karnataka|560001|Ulsoor|Bengaluru|Karnataka",
                String.join("|", user.get("house_no"), user.get("street_address"), user.get("type"), user.get("shipping_address"),
                        user.get("pincode"), user.get("area"), user.get("city"), user.get("state")));
        GatewaySelection payment = (GatewaySelection) follow(place);
        // Payment receives the 280.0 subtotal and the single item.
        assertTrue(payment.tv_msg.getText().toString().startsWith("Hi Asha Verma your order is ready with 1 items and 280.0 Rs"));
    }

    @Test
    public void shippingChargeRuleAndLoggedOut() {
        // Logged out, the screen starts login and finishes itself.
        OrderPlace loggedOut = open(OrderPlace.class, extras(100.0));
        assertEquals(".activities.LoginActivity", nextScreen(loggedOut));
        assertTrue(loggedOut.isFinishing());
        login(CUSTOMER);
        // Traced rule: 500 gets 100 added (600) and 1000 gets 50 (1050), so both limits are
        // inclusive, while 1200.5 is charged nothing and shows Free; the item and quantity counts
        // come straight from the extras.
        OrderPlace upTo500 = open(OrderPlace.class, extras(500.0));
        assertEquals("₹ 600.0 100 Rs Extra Shipping Charges Included 2 5",
                upTo500.subTotalView.getText() + " " + upTo500.shippingChargeView.getText() + " " + upTo500.totalItemsView.getText()
                        + " " + upTo500.totalQtyView.getText());
        OrderPlace upTo1000 = open(OrderPlace.class, extras(1000.0));
        assertEquals("₹ 1050.0 50 Rs Extra Shipping Charges Included",
                upTo1000.subTotalView.getText() + " " + upTo1000.shippingChargeView.getText());
        OrderPlace above = open(OrderPlace.class, extras(1200.5));
        assertEquals("₹ 1200.5 Free", above.subTotalView.getText() + " " + above.shippingChargeView.getText());
    }

    @Test
    public void fieldChecksInOrder() {
        login(CUSTOMER);
        OrderPlace place = open(OrderPlace.class, extras(180.0));
        String[] messages = {"Enter your house no / building name", "Enter your street address", "Enter your shipping address",
                "Enter your pincode", "Enter your area", "Enter your city", "Please select address type"};
        android.widget.EditText[] fields = {place.houseNo, place.streetAddress, place.shippingAddress, place.pincode, place.area, place.city};
        // Each click shows the first failing check, and filling that field moves the next click on
        // to the next message.
        for (int i = 0; i < messages.length; i++) {
            place.continueButton.performClick();
            String message = messages[i];
            waitFor(() -> texts(place).contains(message));
            // The seventh check, address type, has no text field, so it stays unselected and the
            // last click fails as well.
            if (i < fields.length) fields[i].setText("x");
        }
        settle();
        assertEquals(null, nextScreen(place));
        // The row still holds its stored house number, 12B, so none of the failing attempts saved
        // anything.
        assertEquals("12B", server.rows("user").get(0).get("house_no"));
    }

    @Test
    public void currentLocationFillsAddressWhenGranted() {
        login(CUSTOMER);
        OrderPlace place = open(OrderPlace.class, extras(180.0));
        DeviceGeocoder.places.clear();
        DeviceGeocoder.places.put("12.97,77.64", address("12, 80 Feet Road, Indiranagar", "560038", "Indiranagar", "Bengaluru", "Karnataka"));
        DeviceGeocoder.places.put("19.07,72.87", address("3, Linking Road, Bandra West", "400050", "Bandra West", "Mumbai", "Maharashtra"));
        LocationManager locations = place.getSystemService(LocationManager.class);
        // Only a GPS fix exists at first.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 19.07, 72.87));

        // The click asks for fine and coarse location with request code 200.
        place.currentLocationLayout.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(place).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        assertTrue(List.of(asked.requestedPermissions).containsAll(
                List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // A denial leaves the address fields empty.
        answer(place, asked, PackageManager.PERMISSION_DENIED);
        assertEquals("", place.streetAddress.getText().toString() + place.pincode.getText() + place.city.getText());

        // The permissions are granted to the application as well as reported as granted in the
        // result passed back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        answer(place, asked, PackageManager.PERMISSION_GRANTED);
        // The GPS fix at 19.07,72.87 resolves to the second map entry.
        assertEquals("3, Linking Road, Bandra West|400050|Bandra West|Mumbai|Maharashtra", filled(place));

        // With a network fix too, the network fix is used.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 12.97, 77.64));
        // Delivering the result again reads the location again; the network fix at 12.97,77.64 is
        // now preferred over the GPS fix.
        answer(place, asked, PackageManager.PERMISSION_GRANTED);
        assertEquals("12, 80 Feet Road, Indiranagar|560038|Indiranagar|Bengaluru|Karnataka", filled(place));
        place.houseNo.setText("7");
        place.locationCheckBox.performClick();
        // The joined address puts the typed house number before the geocoded street line, area,
        // city, pincode and state.
        assertEquals("7 12, 80 Feet Road, Indiranagar Indiranagar Bengaluru 560038 Karnataka", place.shippingAddress.getText().toString());
    }

    /**
     * The values are a double and ints here, unlike the string extras that payment receives.
     */
    private static Intent extras(double total) {
        // As the checkout's listeners put them
        return new Intent().putExtra("total_amount", total).putExtra("total_items", 2).putExtra("total_qty", 5);
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, String entry) {
        // The entry's position is looked up in the spinner's adapter, and getPosition returns -1
        // for an entry it lacks.
        spinner.setSelection(((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(entry));
    }

    /**
     * Gives every requested permission the same result and calls the screen's callback directly,
     * as the system does after its dialog.
     */
    private static void answer(OrderPlace place, ShadowActivity.PermissionsRequest asked, int result) {
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        place.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * The state is read from the spinner's selection, so it shows which state the geocoded address
     * selected.
     */
    private static String filled(OrderPlace place) {
        return place.streetAddress.getText() + "|" + place.pincode.getText() + "|" + place.area.getText() + "|" + place.city.getText()
                + "|" + place.stateSpinner.getSelectedItem();
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The screen puts the address line in the street field, the postal code in pincode, the
     * sub-locality in area, the locality in city and the admin area in the state spinner.
     */
    private static Address address(String line, String pincode, String area, String city, String state) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setPostalCode(pincode);
        address.setSubLocality(area);
        address.setLocality(city);
        address.setAdminArea(state);
        return address;
    }
}
