/*
 * Opens categories, search and slider products the way the home screen opens them, and checks what
 * the lists show, the intents they start and the carts on the server. home() waits until both the
 * category list and the slider have adapters, and row() scrolls a list and waits until a row is
 * laid out before returning its view. Two tests hold the server's lock so that it cannot answer,
 * to show how the screens act while a request is pending or has timed out.
 */
package com.valralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.model.Item;
import app.shop.ui.CategoryItemAdapter;
import com.valralio.activities.CategoryView;
import com.valralio.activities.DiscountActivity;
import com.valralio.activities.MainActivity;
import com.valralio.activities.SearchActivity;

/** Category, search and slider products, each opened from the home screen as the app opens them. */
public class BrowseTest extends ShopTestBase {

    static MainActivity home() {
        MainActivity home = open(MainActivity.class);
        // Both adapters are set asynchronously, after the data comes back.
        waitFor(() -> home.categoryAdapter != null && home.sliderPager.getAdapter() != null);
        return home;
    }

    /** The row at this position, laid out. */
    static View row(RecyclerView list, int position) {
        // A scroll lays out rows on a later pass, so the holder is polled for until it exists.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) names.add(item.itemName);
        return names;
    }

    @Test
    public void categoryShowsItsItemsOpensDetailAndAddsToCartAfterLogin() throws Exception {
        MainActivity home = home();
        row(home.categoryRecyclerView, 0).findViewById(R.id.ll_relative).performClick();
        CategoryView category = (CategoryView) follow(home);
        waitFor(() -> category.adapter != null);
        String shown = texts(category);
        // Price, then the old price, then the discount and the badge in this order, for an item
        // with a discount.
        assertTrue(shown, shown.contains("Herbal Immunity Paste - (Jar)\nGreen Valley Herbals\n₹250\n275.0\n10% OFF\nBestseller"));
        assertTrue(shown, shown.contains("Giloy Tablets - (Bottle)\nGreen Valley Herbals\n₹180\nHURRY UP LAST 4 ITEM'S REMAINING"));
        assertEquals(List.of("Herbal Immunity Paste", "Giloy Tablets"), names(category.products));

        View first = row(category.recyclerView, 0);
        first.findViewById(R.id.relativeLayout).performClick();
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals("com.valralio.activities.ItemDetail", detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("item_id"));
        // The detail intent carries the id as a String and the stock as an int.
        assertEquals(20, detail.getIntExtra("item_stock", -1));

        first.findViewById(R.id.img_cart).performClick();
        // A guest's cart tap goes to login instead of adding.
        assertEquals(".activities.LoginActivity", nextScreen(category));
        login(CUSTOMER);
        first.findViewById(R.id.img_cart).performClick();
        waitFor(() -> texts(category).contains("Item added to your cart"));
        // Two rows in cart "1" afterwards, from one tap after login.
        assertEquals(2, server.cart("1").size());
    }

    @Test
    public void categoryRowBoundAgainShowsTheNewItemsStockCartAndDiscount() {
        server.table("item").get(1).put("item_stock", "0");
        CategoryView category = open(CategoryView.class, new Intent().putExtra("category_id", "1"));
        waitFor(() -> category.adapter != null);
        // A single holder is bound to 0, 1, 0, so each field must be set again on every bind and
        // not keep what the previous item left.
        CategoryItemAdapter.ItemViewHolder row = category.adapter.createViewHolder(category.recyclerView, 0);
        // the paste (20 in stock, 10% off), then Giloy (out of stock, no discount), then the paste again
        for (int position : new int[] {0, 1, 0}) {
            category.adapter.bindViewHolder(row, position);
            // The stock note is shown only for the out-of-stock item, and the cart button and the
            // discount only for the paste.
            assertEquals(position == 0 ? View.GONE : View.VISIBLE, row.stock.getVisibility());
            assertEquals(position == 0 ? View.VISIBLE : View.GONE, row.cart.getVisibility());
            assertEquals(position == 0 ? View.VISIBLE : View.GONE, row.discountLayout.getVisibility());
        }
    }

    @Test
    public void categoryAddToCartTellsWhenTheServerDoesNotAnswer() {
        login(CUSTOMER);
        CategoryView category = open(CategoryView.class, new Intent().putExtra("category_id", "1"));
        waitFor(() -> category.adapter != null);
        View cart = row(category.recyclerView, 0).findViewById(R.id.img_cart);
        // holding the server's lock keeps it from answering until the app has given up
        synchronized (server) {
            cart.performClick();
            waitFor(() -> texts(category).contains("Network Error"));
        }
        // the server then adds the item late, as a slow one does
        waitFor(() -> server.cart("1").size() == 2);
    }

    @Test
    public void searchFiltersByFirstCheckedCategoryAndAsksGuestsToLogIn() throws Exception {
        MainActivity home = home();
        home.searchFab.performClick();
        SearchActivity search;
        // the server is busy: a filter applied before the first load has finished changes nothing
        synchronized (server) {
            search = (SearchActivity) follow(home);
            search.applyFilterButton.performClick();
            // The filter tapped during the first load left no adapter.
            assertNull(search.adapter);
        }
        waitFor(() -> search.adapter != null);
        // All eight items are listed. Row 3 is out of stock, so its cart button is hidden.
        assertEquals(8, search.adapter.getItemCount());
        View outOfStock = row(search.recyclerView, 3);
        assertEquals("OUT OF STOCK", ((TextView) outOfStock.findViewById(R.id.item_stock)).getText().toString());
        assertEquals(View.GONE, outOfStock.findViewById(R.id.img_cart).getVisibility());

        search.fab.performClick();
        // The fab opens the bottom sheet with the category boxes.
        waitFor(() -> search.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        CheckBox covid = search.findViewById(R.id.covid_essential), fruit = search.findViewById(R.id.fruite);
        covid.performClick();
        fruit.performClick();
        search.applyFilterButton.performClick();
        // With covid and fruit both ticked, only the covid items are shown.
        assertEquals(List.of("N95 Face Mask", "Hand Sanitizer"), names(search.adapter.items));
        ((CheckBox) search.findViewById(R.id.health_kit)).performClick();
        search.applyFilterButton.performClick();
        // Ticking health kit as well changes the result to its one item.
        assertEquals(List.of("First Aid Kit"), names(search.adapter.items));
        ((CheckBox) search.findViewById(R.id.health_kit)).performClick();
        covid.performClick();
        search.applyFilterButton.performClick();
        // With only fruit left, the apples are listed.
        assertEquals(List.of("Red Apples"), names(search.adapter.items));
        // the rows are bound again for each filter: a row keeps none of the item shown in it before
        row(search.recyclerView, 0);
        search.medicineCheckBox.performClick();
        search.applyFilterButton.performClick();
        assertEquals(List.of("Paracetamol 500 mg"), names(search.adapter.items));
        // The row that showed the apples now shows the paracetamol.
        assertEquals(View.VISIBLE, row(search.recyclerView, 0).findViewById(R.id.item_stock).getVisibility());
        search.medicineCheckBox.performClick();
        fruit.performClick();
        search.applyFilterButton.performClick();
        // With no box ticked, all eight items are back, and the first row's cart button is visible
        // again.
        assertEquals(8, search.adapter.getItemCount());
        assertEquals(View.VISIBLE, row(search.recyclerView, 0).findViewById(R.id.img_cart).getVisibility());

        View first = row(search.recyclerView, 0);
        first.findViewById(R.id.img_cart).performClick();
        assertEquals(".activities.LoginActivity", nextScreen(search));
        // Consuming the login intent lets the next nextScreen see the detail intent.
        shadowOf(search).getNextStartedActivity();
        first.findViewById(R.id.relativeLayout).performClick();
        assertEquals(".activities.ItemDetail", nextScreen(search));
        // The guest's cart tap added nothing: cart "1" still has its one row.
        assertEquals(1, server.cart("1").size());
    }

    @Test
    public void sliderShowsItsItemsInStockAndAddsToCart() throws Exception {
        login(CUSTOMER);
        MainActivity home = home();
        home.sliderPager.getChildAt(0).findViewById(R.id.imageView).performClick();
        DiscountActivity discount = (DiscountActivity) follow(home);
        waitFor(() -> discount.adapter != null);
        // The slider's first page lists three items, and none of them is out of stock.
        assertEquals(List.of("Herbal Immunity Paste", "First Aid Kit", "N95 Face Mask"), names(discount.products));
        String shown = texts(discount);
        assertFalse(shown, shown.contains("OUT OF STOCK"));

        View second = row(discount.recyclerView, 1);
        second.findViewById(R.id.relativeLayout).performClick();
        assertEquals(10, shadowOf(discount).getNextStartedActivity().getIntExtra("item_stock", -1));
        second.findViewById(R.id.img_cart).performClick();
        waitFor(() -> texts(discount).contains("Item added to your cart"));
        // The second row's item "3" becomes the second row of cart "1".
        assertEquals("3", server.cart("1").get(1).get("item_id"));
    }
}
