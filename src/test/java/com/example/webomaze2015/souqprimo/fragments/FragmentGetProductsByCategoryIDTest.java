/*
 * Robolectric tests for the product list opened from a last-child category in MainActivity's
 * drawer. The Shopper helpers pick drawer entries, read tiles and drive sorting and filters, and
 * TestDevice supplies the in-memory store. The tests cover price sorting and a price filter
 * narrowing the list, toggling a wishlist heart both ways, the login prompt shown to a logged-out
 * shopper, and loading a second page after scrolling. The paging test seeds its own category and
 * products and removes them afterwards.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentGetProductsByCategoryIDTest {

    /**
     * Picks "Electronics" in the drawer and returns the fragment the activity shows under the tag
     * "5".
     */
    private static FragmentGetProductsByCategoryID electronics(MainActivity main) {
        Shopper.pick(main.findViewById(R.id.navList), "Electronics");
        return Shopper.shown(main, "5");
    }

    @Test
    public void lastChildFromTheDrawerListsItsProductsSortedAndNarrowedByPrice() throws Exception {
        ActivityController<MainActivity> home = TestDevice.homeController();
        FragmentGetProductsByCategoryID list = electronics(home.get());
        // The default order puts the phone first, and the price sort below reverses it.
        assertEquals(Arrays.asList("Smart Phone X", "Extended Warranty"), Shopper.names(list, 2));

        Shopper.sortBy(list, R.id.rb_sort_by_price);
        TestDevice.loopUntil("sorted by price", () -> Shopper.names(Shopper.grid(list)).equals(Arrays.asList("Extended Warranty", "Smart Phone X")));

        ActivityFilterBy filters = Shopper.openFilters(home, list);
        assertEquals(Arrays.asList("Brands"), Shopper.shown(filters, R.id.recycler_view_main_category));
        assertEquals(Arrays.asList("All", "Tripoli Tech"), Shopper.shown(filters, R.id.recycler_view_sub_category));
        // After the top price handle is lowered and the filters applied, only the cheaper of the
        // two products remains.
        Shopper.dragTopPrice(filters, 0.1f);
        Shopper.apply(home, filters);
        assertEquals(Arrays.asList("Extended Warranty"), Shopper.names(list, 1));
    }

    @Test
    public void heartOnATileAddsTheProductToTheCustomersWishlistAndTakesItOut() throws Exception {
        TestDevice.logIn("1");
        FragmentGetProductsByCategoryID list = electronics(TestDevice.home());
        JsonArray wishlist = TestDevice.store().list("customers").get(0).getAsJsonObject().getAsJsonArray("wishlist");
        // Records whether product "104" is already in the first customer's wishlist, so the test
        // holds for either starting state: the first tap flips membership and the second restores
        // it.
        boolean before = wishlist.contains(new JsonPrimitive("104"));

        Shopper.tile(list, 0).itemView.findViewById(R.id.iv_heart_green).performClick();
        TestDevice.loopUntil("wishlist changed", () -> wishlist.contains(new JsonPrimitive("104")) != before);
        TestDevice.loopUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected toast depends on which way the first tap flipped membership.
        assertEquals(before ? "Product removed from your wishlist" : "Product added to your wishlist", ShadowToast.getTextOfLatestToast());

        Shopper.tile(list, 0).itemView.findViewById(R.id.iv_heart_green).performClick();
        TestDevice.loopUntil("wishlist back", () -> wishlist.contains(new JsonPrimitive("104")) == before);
    }

    @Test
    public void loggedOutShopperTappingAHeartIsAskedToLogIn() throws Exception {
        MainActivity main = TestDevice.home();
        FragmentGetProductsByCategoryID list = electronics(main);
        Shopper.tile(list, 0).itemView.findViewById(R.id.iv_heart_green).performClick();

        // With no customer logged in, the heart opens a dialog instead of calling the store, and
        // its positive button leads to LoginFragment under the tag "6".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestDevice.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.you_are_not_logged_in)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Shopper.shown(main, "6") instanceof LoginFragment);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        JsonArray categories = TestDevice.store().list("categories"), products = TestDevice.store().list("products");
        // Category 90 hangs under parent 2, and the loop adds 51 products with ids "91" to "951"
        // and skus "GRD-1" to "GRD-51", one more than the 50 expected on the first page.
        JsonObject garden = JsonParser.parseString("{\"cat_id\": 90, \"parent_id\": 2, \"name\": \"Garden\"}").getAsJsonObject();
        categories.add(garden);
        for (int i = 1; i <= 51; i++) {
            products.add(JsonParser.parseString("{\"product_id\": \"9" + i + "\", \"product_type\": \"simple\", \"sku\": \"GRD-" + i + "\", \"name\": \"Pot " + i
                    + "\", \"brand\": \"20\", \"categories\": [90], \"regular_price\": 10, \"final_price\": 10, \"qty\": 1, \"is_new\": false, \"trending\": false, \"image\": \"https://shop.example/media/products/pot.png\"}"));
        }
        try {
            ActivityController<MainActivity> home = TestDevice.homeController();
            MainActivity main = home.get();
            Shopper.pick(main.findViewById(R.id.navList), "Garden");
            FragmentGetProductsByCategoryID list = Shopper.shown(main, "5");
            // Only 50 tiles load at first; scrolling far past the end must fetch the 51st, "Pot
            // 51".
            assertEquals(50, Shopper.names(list, 50).size());

            Shopper.grid(list).scrollBy(0, 100000);
            TestDevice.loopUntil("second page", () -> Shopper.grid(list).getAdapter().getItemCount() == 51);
            assertEquals("Pot 51", Shopper.names(Shopper.grid(list)).get(50));

            // After a pause and resume the list starts again at "Pot 1" and paging must still load
            // the second page.
            home.pause();
            home.resume();
            assertEquals("Pot 1", Shopper.names(list, 50).get(0));
            Shopper.grid(list).scrollBy(0, 100000);
            TestDevice.loopUntil("second page again", () -> Shopper.grid(list).getAdapter().getItemCount() == 51);

            Shopper.sortBy(list, R.id.rb_sort_by_name);
            // Sorting by name keeps "Pot 1" at the head of the first page.
            assertEquals("Pot 1", Shopper.names(list, 50).get(0));
        } finally {
            categories.remove(garden);
            // Removing from the end backward keeps the indexes not yet visited from shifting, so
            // every seeded "GRD-" product is removed even if an assertion failed.
            for (int i = products.size() - 1; i >= 0; i--) {
                if (products.get(i).getAsJsonObject().get("sku").getAsString().startsWith("GRD-")) {
                    products.remove(i);
                }
            }
        }
    }
}
