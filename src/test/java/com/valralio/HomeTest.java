/*
 * Drives the first-run intro, the splash and the main shopping screen through Robolectric, against
 * server tables that each test edits before or while a screen runs. A test logs in or stays a
 * guest, shapes rows, opens a screen through the base class helpers, then reads on-screen text,
 * adapter counts, view state and started intents. Waiting goes through waitFor and settle. Slider
 * turns and the splash delay are driven by idling the main looper for set durations, so each
 * time-based check holds only after its idle. Screens built with an ActivityController can be sent
 * through pause, stop and resume to test what they reload on return.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cn.elratix.android.lib.scale.ScaleConfig;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valralio.activities.AppIntro;
import com.valralio.activities.MainActivity;
import com.valralio.activities.SplashActivity;

import app.main.ProfileStore;
import app.model.UserProfile;
import app.shop.ui.ItemAdapter;

/** The start and the home screen, opened as the app opens them, against the backend stand-in. */
public class HomeTest extends ShopTestBase {

    /**
     * Blocks until the item, category and slider adapters all exist, the point from which rows and
     * pages can be read, then settles queued work so the lists are bound before a test reads them;
     * screens that never get a slider adapter must not come through here.
     */
    static MainActivity loaded(MainActivity home) {
        waitFor(() -> home.itemAdapter != null && home.categoryAdapter != null && home.sliderPager.getAdapter() != null);
        settle();
        return home;
    }

    /** The text view with this id and text under the given view. */
    static TextView find(View parent, int id, String text) {
        // Children are searched before the view itself, in child order, and the first match wins.
        // A view is returned only when both its id and its text match, so pages that reuse the
        // same title id are told apart by their text.
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                TextView found = find(((ViewGroup) parent).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return parent.getId() == id && ((TextView) parent).getText().toString().equals(text) ? (TextView) parent : null;
    }

    /**
     * Expected colours are read from the app's own resources, so a changed colour resource leaves
     * the colour checks valid.
     */
    static int color(int res) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), res);
    }

    @Test
    public void startShowsCardsOnFirstRunOnlyAndGoesHome() throws Exception {
        // The scale library's design screen is 1080 x 1920 at density 3, with debug on;
        // LibraryPartsTest halves exactly these numbers.
        ScaleConfig scale = ScaleConfig.getInstance();
        assertEquals(1080, scale.designWidth);
        assertEquals(1920, scale.designHeight);
        assertEquals(3.0f, scale.designDensity, 0);
        assertTrue(scale.debug);

        // On a first run the intro shows its cards. Every page reuses the same title and
        // description ids, so each title is found by its text.
        AppIntro intro = open(AppIntro.class);
        settle();
        View root = intro.getWindow().getDecorView();
        for (String title : new String[] {"One Store", "Thousand's of product"}) {
            TextView titleView = find(root, com.codemybrainsout.onboarder.R.id.tv_title, title);
            assertEquals(color(R.color.white), titleView.getCurrentTextColor());
            // The title's card is its nearest CardView ancestor, found by climbing parents until
            // one is a CardView.
            View card = (View) titleView.getParent();
            while (!(card instanceof CardView)) card = (View) card.getParent();
            assertEquals(color(R.color.black_transparent), ((CardView) card).getCardBackgroundColor().getDefaultColor());
            TextView description = card.findViewById(com.codemybrainsout.onboarder.R.id.tv_description);
            assertEquals(color(R.color.grey_200), description.getCurrentTextColor());
        }
        ImageView background = intro.findViewById(com.codemybrainsout.onboarder.R.id.background_image);
        assertEquals(color(R.color.colorPrimary), ((ColorDrawable) background.getBackground()).getColor());
        // Two Next taps move from the first card to the third; there the skip button reads Finish
        // and the third card's text is on screen.
        for (int page = 0; page < 2; page++) {
            intro.findViewById(com.codemybrainsout.onboarder.R.id.ivNext).performClick();
            settle();
        }
        TextView finish = intro.findViewById(com.codemybrainsout.onboarder.R.id.btn_skip);
        assertEquals("Finish", finish.getText().toString());
        assertTrue(texts(intro).contains("Fast Delivery"));

        // a later run shows no cards and goes straight to the splash, which opens the home screen
        AppIntro later = open(AppIntro.class);
        // A second open shows no card text and finishes at once, because the first run has already
        // been recorded.
        assertFalse(texts(later).contains("Fast Delivery"));
        assertTrue(later.isFinishing());
        // The splash starts nothing right away; only after 1.5 s of looper time does it open the
        // home screen.
        SplashActivity splash = (SplashActivity) follow(later);
        assertNull(nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(follow(splash) instanceof MainActivity);
    }

    @Test
    public void homeShowsShopForCustomer() throws Exception {
        UserProfile asha = login(CUSTOMER);
        // The profile picture points at a server image so the drawer header has a real bitmap to
        // load, which the check below expects to be 64 px wide.
        asha.keyprofile = "https://shop.example/onestore/images/slider_fresh_picks.png";
        ProfileStore.getInstance(RuntimeEnvironment.getApplication()).saveProfile(asha);
        // Built through a controller so the lifecycle can be driven again at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = loaded(controller.get());
        String shown = texts(home);
        // texts lists visible text in layout order, one item per line: the cart badge, the title,
        // the category header and the first categories, then the item rows.
        assertTrue(shown, shown.startsWith("1\nOne Store\nPopular Categories\nImmunity Boosters\nHealth-Kit\n"));
        assertTrue(shown, shown.contains("Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\n₹250\n275.0\n10% OFF\nBestseller"));
        assertEquals(6, home.categoryAdapter.getItemCount());
        assertEquals(8, home.itemAdapter.getItemCount());
        // the push token is posted with the user id, and the server keeps it
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(server.rows("user").get(0).get("token")));
        // the drawer header: greeting, name and picture
        View header = home.navigationView.getHeaderView(0);
        assertTrue(((TextView) header.findViewById(R.id.tv_username)).getText().toString().matches("Good (Morning|Afternoon|Evening|Night)\nAsha Verma"));
        ImageView picture = header.findViewById(R.id.img_profile);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

        // sliders: one tab dot a slider, the pager turns every 3 s and wraps, a touch stops it, a tap opens its products
        assertEquals(2, home.sliderPager.getAdapter().getCount());
        assertEquals(2, home.tabLayout.getTabCount());
        // The start page may be 0 or 1. With two pages one 3 s turn gives 1 - first, and the next
        // turn wraps back to first.
        int first = home.sliderPager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1 - first, home.sliderPager.getCurrentItem());
        assertEquals(1 - first, home.tabLayout.getSelectedTabPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(first, home.sliderPager.getCurrentItem());
        // A down event with no matching up counts as a held touch. Idling 6.5 s spans two
        // intervals, yet the page stays put.
        long now = SystemClock.uptimeMillis();
        home.sliderPager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(first, home.sliderPager.getCurrentItem());
        // Jumps to the second slider without animation, so the page is in place after one settle.
        home.sliderPager.setCurrentItem(1, false);
        settle();
        // Child order need not match page order, so the page on screen is the child whose left
        // edge equals the pager's scroll offset.
        View page = home.sliderPager.getChildAt(0);
        for (int i = 0; i < home.sliderPager.getChildCount(); i++) {
            if (home.sliderPager.getChildAt(i).getLeft() == home.sliderPager.getScrollX()) page = home.sliderPager.getChildAt(i);
        }
        page.findViewById(R.id.imageView).performClick();
        Intent slider = shadowOf(home).getNextStartedActivity();
        assertEquals("com.valralio.activities.DiscountActivity", slider.getComponent().getClassName());
        // The second slider carries id 2, passed to the discount screen as a string extra.
        assertEquals("2", slider.getStringExtra("slider_id"));

        // the cart badge follows the server when the screen comes back
        server.table("cart").add(Map.of("user_id", "1", "item_id", "5", "qty", "1", "price", "40"));
        controller.pause().stop().restart().start().resume();
        waitFor(() -> home.cartCountText.getText().toString().equals("2"));
    }

    @Test
    public void addToCartFromHomeCountsTheAddedItems() {
        login(CUSTOMER);
        MainActivity home = loaded(open(MainActivity.class));
        // The customer starts with one cart line, so the badge first reads 1.
        waitFor(() -> home.cartCountText.getText().toString().equals("1"));
        // the paste, then the first aid kit, each added through a server slow to answer (its lock held for
        // less than the app's 2.5 s timeout): the badge shows the new count only if it is fetched after the add
        for (int row = 0; row < 3; row += 2) {
            // row += 2 visits rows 0 and 2 only, the paste and then the first aid kit.
            View cart = BrowseTest.row(home.itemRecyclerView, row).findViewById(R.id.img_cart);
            synchronized (server) {
                cart.performClick();
                settle();
            }
            // Row 0 expects 2 and row 2 expects 3: the starting line plus one for each add.
            String count = String.valueOf(2 + row / 2);
            waitFor(() -> home.cartCountText.getText().toString().equals(count));
        }
        // Both adds reached the server, next to the line the customer already had.
        assertEquals(3, server.cart("1").size());
    }

    @Test
    public void itemRowsFollowStockDiscountAndSearch() throws Exception {
        // Opened as a guest; the row's layout depends only on the item data.
        MainActivity home = loaded(open(MainActivity.class));
        String[][] cases = {
                // typed, row text, stock line (null: hidden), discount shown, cart shown, image alpha
                {"PASTE", "Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\n₹250\n275.0\n10% OFF\nBestseller\n", null, "yes", "yes", "255"},
                {"giloy", "Giloy Tablets - (Bottle)\nGreen Valley Herbals\n₹180\nHURRY UP LAST 4 ITEM'S REMAINING\n",
                        "HURRY UP LAST 4 ITEM'S REMAINING", null, "yes", "255"},
                {"paracetamol", "Paracetamol 500 mg - (Strip)\nLifeline Pharma\n₹30\nOUT OF STOCK\n", "OUT OF STOCK", null, null, "80"},
                {"tomato", "Fresh Tomatoes - (Pack)\nSunrise Farms\n₹40\nFresh\n", null, null, "yes", "50"},
                {"paste", "Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\n₹250\n275.0\n10% OFF\nBestseller\n", null, "yes", "yes", "255"},
        };
        for (String[] c : cases) {
            // Each search must narrow the list to exactly one row. Both PASTE and paste find the
            // paste, so matching ignores case.
            home.searchEditText.setText(c[0]);
            settle();
            assertEquals(c[0], 1, home.itemAdapter.getItemCount());
            ItemAdapter.ItemViewHolder row = (ItemAdapter.ItemViewHolder) home.itemRecyclerView.findViewHolderForAdapterPosition(0);
            StringBuilder text = new StringBuilder();
            // Only shown, non-empty fields count, taken in a fixed order, so a hidden stock line
            // or discount leaves no line in the joined text.
            for (TextView v : new TextView[] {row.name, row.manufacturer, row.price, row.discountPrice, row.discount, row.tag, row.stock}) {
                if (v.isShown() && v.getText().length() > 0) text.append(v.getText()).append('\n');
            }
            assertEquals(c[1], text.toString());
            assertEquals(c[0], c[2] != null, row.stock.isShown());
            assertEquals(c[0], c[3] != null, row.discountLayout.isShown());
            assertEquals(c[0], c[4] != null, row.cart.isShown());
            // The alpha is 255 for the paste and the giloy, 80 for out-of-stock paracetamol and 50
            // for the tomatoes.
            assertEquals(c[0], Integer.parseInt(c[5]), row.image.getImageAlpha());
            // When a discount shows, the price before discount is drawn struck through.
            if (c[3] != null) assertTrue((row.discountPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        // Clearing the search brings back all 8 items at once, with no settle needed.
        home.searchEditText.setText("");
        assertEquals(8, home.itemAdapter.getItemCount());
    }

    @Test
    public void categoriesShowPlaceholderAndRefreshReloads() throws Exception {
        // An empty icon name for the first category must still give that row an image.
        server.table("category").get(0).put("category_icon", "");
        MainActivity home = loaded(open(MainActivity.class));
        ImageView empty = home.categoryRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_category_icon);
        ImageView icon = home.categoryRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_category_icon);
        // The row with no icon gets a drawable at alpha 50; a row with an icon keeps full alpha.
        assertEquals(50, empty.getImageAlpha());
        assertEquals(255, icon.getImageAlpha());
        assertTrue(empty.getDrawable() != null);

        // pulling the list down loads categories and items again
        server.table("category").get(0).put("category_name", "Immunity Plus");
        // Both names change only on the server, so they reach the screen only through the reload
        // the pull starts.
        server.table("item").get(0).put("item_name", "Herbal Paste Gold");
        long t = SystemClock.uptimeMillis();
        View list = home.swipeRefreshLayout;
        // A down at y 10, moves every 30 px down to y 900 spaced 30 ms apart, then an up: a drag
        // long enough to start a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(home.swipeRefreshLayout.isRefreshing());
        // Robolectric runs the spinner's animation but not the view's own end call, which a frame drawn on a device makes
        Field spinnerField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinnerField.setAccessible(true);
        Object spinner = spinnerField.get(home.swipeRefreshLayout);
        Method end = spinner.getClass().getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        assertFalse(home.swipeRefreshLayout.isRefreshing());
        // Both changed names appear after the reload; the item name gains its unit suffix as in
        // every row.
        waitFor(() -> texts(home).contains("Immunity Plus") && texts(home).contains("Herbal Paste Gold - (Jar)"));
    }

    @Test
    public void emptySlidersHideTheCard() throws Exception {
        // With no sliders the card is hidden and the pager gets no adapter, so this screen must
        // not go through loaded, which waits for one.
        server.table("slider").clear();
        MainActivity home = open(MainActivity.class);
        waitFor(() -> home.sliderCard.getVisibility() == View.GONE);
        assertNull(home.sliderPager.getAdapter());
    }

    @Test
    public void greetingFollowsTheHourForGuests() {
        // The default zone is saved and put back in finally, because each loop pass replaces it
        // for the whole JVM.
        TimeZone zone = TimeZone.getDefault();
        String[] greetings = {"Morning", "Afternoon", "Evening", "Night"};
        int[] hours = {11, 12, 17, 21};
        try {
            for (int i = 0; i < hours.length; i++) {
                // a zone in which the clock now shows hours[i]:30
                long utcMinute = (System.currentTimeMillis() / 60000) % 1440;
                // Adding 1440 before the second modulo keeps the offset in 0..1439, so the zone is
                // always written as GMT+hh:mm with hh from 0 to 23.
                long offset = ((hours[i] * 60 + 30 - utcMinute) % 1440 + 1440) % 1440;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
                MainActivity home = open(MainActivity.class);
                TextView greeting = home.navigationView.getHeaderView(0).findViewById(R.id.tv_username);
                // Guests see Hello Guest and then the greeting: 11:30 gives Morning, 12:30
                // Afternoon, 17:30 Evening and 21:30 Night.
                assertEquals("Hello Guest\nGood " + greetings[i], greeting.getText().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deliveryUserGoesToDeliveryScreen() {
        // A delivery user is sent to the delivery screen and the home screen finishes.
        login(DELIVERY);
        MainActivity home = open(MainActivity.class);
        assertEquals("com.valralio.activities.Deliveryboy.DeliveryboyMain", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineShowsDialogWhoseRetryRestarts() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error Please check your internet connection", shadowOf(dialog).getMessage().toString());
        // Offline, the screen shows the network dialog and loads nothing, so the item adapter
        // stays null.
        assertNull(home.itemAdapter);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // the screen goes to the background and comes back online before Retry
        controller.pause().stop().restart().start().resume();
        settle();
        // Retry finishes this screen and starts a new home screen, which then loads normally now
        // the network is back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        MainActivity again = loaded((MainActivity) follow(home));
        assertTrue(texts(again).contains("Herbal Immunity Paste - (Jar)"));
    }
}
