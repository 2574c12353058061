/*
 * Robolectric tests that reach the gift card listing from the left drawer and check that it opens
 * a product page and pages correctly after the activity is paused and resumed. openGiftCards finds
 * the drawer row whose texts include the gift card string and clicks it, and both tests start from
 * it. The second test appends extra gift cards to the shared test store and removes them in
 * finally, so the store's product list is back as it was for later tests.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.example.webomaze2015.souqprimo.fragments.GiftCardFragmentTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentGiftCardProductsTest {

    /** Taps Gift Card in the left drawer's pages. */
    private static void openGiftCards(MainActivity main) {
        ListView pages = main.findViewById(R.id.navList2);
        String giftCard = main.getString(R.string.gift_card);
        // The drawer's adapter is filled after the activity starts, so this waits until it has
        // rows before they are scanned.
        TestDevice.loopUntil("the drawer's pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        int position = -1;
        // Each row is inflated through getView with no recycled view and matched on its visible
        // texts; if several rows match, the last one wins.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (TestDevice.texts(pages.getAdapter().getView(i, null, pages)).contains(giftCard)) {
                position = i;
            }
        }
        pages.performItemClick(pages.getAdapter().getView(position, null, pages), position, position);
    }

    @Test
    public void giftCardsFromTheLeftDrawerOpenAGiftCardProduct() throws Exception {
        MainActivity main = TestDevice.home();
        openGiftCards(main);
        View tile = rowWith(main, R.id.recycler_view_searched_products, "SouqPrimo Gift Card");
        List<String> texts = TestDevice.texts(tile);
        assertTrue(texts.toString(), texts.containsAll(List.of("LYD", "50.00")));
        tile.performClick();
        // Clicking the tile replaces the screen asynchronously, so the test waits for the fragment
        // tagged "2" before checking that it is FragmentProductDetails with the card's id and type
        // in its arguments.
        TestDevice.loopUntil("the product page", () -> main.getSupportFragmentManager().findFragmentByTag("2") != null);
        Fragment product = main.getSupportFragmentManager().findFragmentByTag("2");
        assertEquals(FragmentProductDetails.class, product.getClass());
        assertEquals("106", product.getArguments().getString("productID"));
        assertEquals("giftvoucher", product.getArguments().getString("productType"));
    }

    @Test
    public void comingBackAfterTheSecondPageLoadsTheSecondPageAgain() throws Exception {
        JsonArray products = TestDevice.store().list("products");
        List<JsonObject> cards = new ArrayList<>();
        // Adds 2 * LIMITS - 1 copies of the first product turned into gift cards; together with
        // the gift card the store already lists, the listing should then hold 2 * LIMITS cards,
        // two full pages. With LIMITS = 10, i runs 1 to 19, giving ids "81" to "819" and names
        // Gift Card 1 to Gift Card 19.
        for (int i = 1; i < 2 * Constants.LIMITS; i++) {
            // deepCopy keeps the edits below off the original first product.
            JsonObject card = products.get(0).getAsJsonObject().deepCopy();
            card.addProperty("product_id", "8" + i);
            card.addProperty("product_type", "giftvoucher");
            card.addProperty("name", "Gift Card " + i);
            card.add("categories", new JsonArray());
            cards.add(card);
        }
        // The shared store is changed only while holding its lock, the same one readers such as
        // myReview take.
        synchronized (TestDevice.store()) {
            cards.forEach(products::add);
        }
        try {
            ActivityController<MainActivity> home = TestDevice.homeController();
            openGiftCards(home.get());
            FragmentGiftCardProducts list = Shopper.shown(home.get(), "26");
            // The first load is expected to show exactly one page; the huge scroll reaches the
            // bottom so the second page is requested.
            Shopper.names(list, Constants.LIMITS);
            Shopper.grid(list).scrollBy(0, 100000);
            Shopper.names(list, 2 * Constants.LIMITS);

            // Pausing and resuming must leave the list at the first page again, and a further
            // scroll must load the second page without repeating any card: the HashSet counts
            // distinct names, so any duplicate would drop it below 2 * LIMITS.
            home.pause();
            home.resume();
            Shopper.names(list, Constants.LIMITS);
            Shopper.grid(list).scrollBy(0, 100000);
            assertEquals(2 * Constants.LIMITS, new HashSet<>(Shopper.names(list, 2 * Constants.LIMITS)).size());
        } finally {
            synchronized (TestDevice.store()) {
                cards.forEach(products::remove);
            }
        }
    }
}
