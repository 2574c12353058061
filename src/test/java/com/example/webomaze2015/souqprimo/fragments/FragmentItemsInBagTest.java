/*
 * Tests the shopping bag and wishlist screens against the in-process store, asserting on both the
 * screen text and the customer's stored cart and wishlist. newCustomer copies customer 1 into a
 * new account with an empty cart and wishlist, addLine fills its cart, and home or openBag log it
 * in and open the screen. Every helper that touches customer data holds the store's lock. cart
 * returns a copy, so assertions read a snapshot rather than the live array.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentItemsInBagTest {

    @Test
    public void bagListsTheCartWithTotalsAndChangesIt() throws Exception {
        JsonObject sara = newCustomer();
        addLine(sara, "101", "101", 1);
        // A variant line: product 1023 of parent 102, with colour and size options given as
        // name/value pairs.
        addLine(sara, "1023", "102", 1, "Color", "Blue", "Size", "M");
        FragmentItemsInBag bag = openBag(sara);

        List<String> texts = TestDevice.texts(bag.getView());
        // The total is the sum of both lines: 99.00 + 85.00 = 184.00.
        assertTrue(texts.toString(), texts.containsAll(List.of("Summer Dress", "99.00LYD", "Linen Shirt", "85.00LYD", "Color : Blue", "Size : M", "184.00LYD")));

        row(bag, 0).findViewById(R.id.tv_my_cart_product_qty).performClick();
        // Row 1 in the quantity list sets the quantity to 2, as the cart assertion below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The total becomes 2 × 99.00 + 85.00 = 283.00.
        TestDevice.loopUntil("the new total", () -> TestDevice.texts(bag.getView()).contains("283.00LYD"));
        assertEquals(2, cart(sara).get(0).getAsJsonObject().get("qty").getAsInt());

        row(bag, 1).findViewById(R.id.tv_my_cart_remove).performClick();
        TestDevice.loopUntil("the shirt gone", () -> !TestDevice.texts(bag.getView()).contains("Linen Shirt"));
        assertEquals(1, cart(sara).size());

        // Moving the last line to the wishlist empties the cart, and the bag switches to its empty
        // layout.
        row(bag, 0).findViewById(R.id.tv_my_cart_product_move_to_wishlist).performClick();
        TestDevice.loopUntil("the empty bag", () -> bag.getView().findViewById(R.id.rl_with_empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bag.getView().findViewById(R.id.rl_with_cart_items).getVisibility());
        assertEquals(0, cart(sara).size());
        assertTrue(sara.getAsJsonArray("wishlist").contains(new JsonPrimitive("101")));
    }

    @Test
    public void couponIsAppliedAndCancelledAndTheStoreRefusesWhatItCannotDo() throws Exception {
        JsonObject sara = newCustomer();
        addLine(sara, "103", "103", 1);
        FragmentItemsInBag bag = openBag(sara);
        EditText code = bag.getView().findViewById(R.id.et_enter_discount_code);
        Button apply = bag.getView().findViewById(R.id.btn_apply_discount_on_cart_items);

        // With no code typed the refusal comes before any store call, so the toast is there at
        // once.
        apply.performClick();
        assertEquals("Please enter a coupon code", ShadowToast.getTextOfLatestToast());
        code.setText("NOSUCHCODE");
        apply.performClick();
        TestDevice.loopUntil("the refusal", () -> "The coupon code \"NOSUCHCODE\" is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("SAVE10");
        apply.performClick();
        // SAVE10 takes 10% off the 120.00 line, giving -12.00 and a total of 108.00.
        TestDevice.loopUntil("the discount", () -> TestDevice.texts(bag.getView()).contains("-12.00LYD"));
        assertTrue(TestDevice.texts(bag.getView()).contains("108.00LYD"));
        // While a coupon is applied, the same button cancels it.
        assertEquals("Cancel Coupon", apply.getText().toString());

        apply.performClick();
        TestDevice.loopUntil("the coupon cancelled", () -> "Apply Discount".equals(apply.getText().toString())
                && bag.getView().findViewById(R.id.ll_bag_discount).getVisibility() == View.GONE);
        assertTrue(TestDevice.texts(bag.getView()).contains("120.00LYD"));

        row(bag, 0).findViewById(R.id.tv_my_cart_product_qty).performClick();
        // Picks a much larger quantity than the one in the cart, which the store refuses for lack
        // of stock, leaving the quantity at 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
        TestDevice.loopUntil("the stock refusal", () -> "The requested qty is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cart(sara).get(0).getAsJsonObject().get("qty").getAsInt());
    }

    @Test
    public void wishlistListsRemovesAndOpensTheProductPage() throws Exception {
        JsonObject sara = newCustomer();
        // The lock matches the other helpers, so the store does not read the wishlist while it is
        // being changed.
        synchronized (TestDevice.store()) {
            sara.getAsJsonArray("wishlist").add("101");
            sara.getAsJsonArray("wishlist").add("103");
        }
        MainActivity main = home(sara);
        shadowOf(main).clickMenuItem(R.id.action_wishlist);
        // The wishlist reuses the orders list's view id. The wait is for both products to be laid
        // out.
        TestDevice.loopUntil("the wishlist", () -> main.findViewById(R.id.recycler_view_my_orders) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view_my_orders)).getChildCount() == 2);
        RecyclerView list = main.findViewById(R.id.recycler_view_my_orders);
        assertTrue(TestDevice.texts(list).containsAll(List.of("Summer Dress", "99.00LYD", "Leather Sandals", "120.00LYD")));

        list.getChildAt(0).findViewById(R.id.tv_my_wishlist_remove).performClick();
        TestDevice.loopUntil("one left", () -> ((RecyclerView) main.findViewById(R.id.recycler_view_my_orders)).getChildCount() == 1);
        assertFalse(sara.getAsJsonArray("wishlist").contains(new JsonPrimitive("101")));

        ((RecyclerView) main.findViewById(R.id.recycler_view_my_orders)).getChildAt(0).findViewById(R.id.tv_my_wishlist_view_product_details).performClick();
        TestDevice.loopUntil("the product page", () -> main.getSupportFragmentManager().findFragmentByTag("2") instanceof FragmentProductDetails);
    }

    // ---- a shopper of the store for one test (also used by the checkout and top-up tests) ----

    /** A new account in the store, like customer 1's but with its own id, e-mail, mobile, token, bag and wishlist. */
    public static JsonObject newCustomer() {
        StoreServer store = TestDevice.store();
        synchronized (store) {
            // Starting at 800 gives new ids from 801 upward, above any smaller stored ids.
            // Customer 1 must exist, or the deep copy below fails.
            int max = 800;
            JsonObject template = null;
            for (JsonElement e : store.list("customers")) {
                max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("customer_id").getAsString()));
                if (e.getAsJsonObject().get("customer_id").getAsString().equals("1")) {
                    template = e.getAsJsonObject();
                }
            }
            String id = String.valueOf(max + 1);
            JsonObject customer = template.deepCopy();
            customer.addProperty("customer_id", id);
            customer.addProperty("email", "shopper" + id + "@example.com");
            // The id is padded to seven digits: id 801 gives "+218920000801".
            customer.addProperty("mobile", "+21892" + String.format("%07d", max + 1));
            customer.addProperty("token", "token-" + id);
            customer.add("cart", new JsonArray());
            customer.add("wishlist", new JsonArray());
            store.list("customers").add(customer);
            return customer;
        }
    }

    /** Puts a line in the customer's bag as the product page does: the product (or variant) and its chosen options. */
    public static void addLine(JsonObject customer, String productId, String parentId, int qty, String... options) {
        synchronized (TestDevice.store()) {
            JsonArray cart = customer.getAsJsonArray("cart");
            JsonObject line = new JsonObject();
            // Line ids count from 1 per customer: the first line of customer 801 is "801-1".
            line.addProperty("item_id", customer.get("customer_id").getAsString() + "-" + (cart.size() + 1));
            line.addProperty("product_id", productId);
            line.addProperty("parent_id", parentId);
            line.addProperty("sku", "SKU-" + productId);
            line.addProperty("qty", qty);
            JsonArray chosen = new JsonArray();
            // Options are read in name/value pairs. An odd last entry has no value and is skipped.
            for (int i = 0; i + 1 < options.length; i += 2) {
                JsonObject option = new JsonObject();
                option.addProperty("option_name", options[i]);
                option.addProperty("option_value", options[i + 1]);
                chosen.add(option);
            }
            line.add("options", chosen);
            cart.add(line);
        }
    }

    public static JsonArray cart(JsonObject customer) {
        synchronized (TestDevice.store()) {
            // A deep copy made under the lock, so the caller gets a snapshot that later store
            // changes do not alter.
            return customer.getAsJsonArray("cart").deepCopy();
        }
    }

    /** Logs the customer in as LoginFragment does and goes to the home screen. */
    public static MainActivity home(JsonObject customer) throws Exception {
        TestDevice.logIn(customer.get("customer_id").getAsString());
        return TestDevice.home();
    }

    /** The bag, opened from the toolbar's bag icon, once it shows the store's cart. */
    public static FragmentItemsInBag openBag(JsonObject customer) throws Exception {
        MainActivity main = home(customer);
        shadowOf(main).clickMenuItem(R.id.action_shopping_bag);
        TestDevice.loopUntil("the bag", () -> {
            FragmentItemsInBag bag = (FragmentItemsInBag) main.getSupportFragmentManager().findFragmentByTag("13");
            // Guards each step, since the fragment and its view are null until the bag transaction
            // runs.
            RecyclerView rows = bag == null || bag.getView() == null ? null : bag.getView().findViewById(R.id.recycler_view_cart_items);
            // Waits until every row is laid out, so row(i) finds a child for each cart line.
            return rows != null && rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount();
        });
        return (FragmentItemsInBag) main.getSupportFragmentManager().findFragmentByTag("13");
    }

    static View row(FragmentItemsInBag bag, int i) {
        // Returns the i-th laid-out child, which matches the i-th cart line only while all rows
        // fit on screen.
        return ((RecyclerView) bag.getView().findViewById(R.id.recycler_view_cart_items)).getChildAt(i);
    }
}
