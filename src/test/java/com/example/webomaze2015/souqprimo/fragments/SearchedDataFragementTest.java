/*
 * Robolectric tests for searching from the toolbar: suggestions while typing, the results screen
 * tagged "8", filtering by brand through ActivityFilterBy, sorting, paging of filtered results,
 * and the no-match case. search locates the toolbar's SearchView with the recursive find and
 * expands it as a tap on its icon would; the result screens are then driven through Shopper
 * helpers. The paging test adds products to the shared store under its lock and removes them in
 * finally.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SearchedDataFragementTest {

    /** The toolbar's search field, opened as a user taps the search icon. */
    private static SearchView search(MainActivity main) {
        // The toolbar may not hold the SearchView right away, so this waits until find returns
        // one.
        TestDevice.loopUntil("search in the toolbar", () -> find(main.findViewById(R.id.toolbar_activity)) != null);
        SearchView search = find(main.findViewById(R.id.toolbar_activity));
        search.findViewById(R.id.search_button).performClick();
        return search;
    }

    /**
     * Depth-first search: returns the view itself if it is a SearchView, otherwise the first match
     * among its children in order, or null; for a view that is not a ViewGroup the loop ends at
     * once.
     */
    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> suggestions(SearchView search) {
        List<String> names = new ArrayList<>();
        // The cursor is null until suggestions arrive, which gives an empty list.
        Cursor cursor = search.getSuggestionsAdapter().getCursor();
        // moveToPosition returns false past the last row, which ends the loop; column 1 is read as
        // the suggested name.
        for (int i = 0; cursor != null && cursor.moveToPosition(i); i++) {
            names.add(cursor.getString(1));
        }
        return names;
    }

    @Test
    public void typingSuggestsProductsAndSubmittingShowsTheResults() throws Exception {
        MainActivity main = TestDevice.home();
        SearchView search = search(main);
        // false types the query without submitting it, so only suggestions appear; the later call
        // with true submits and opens the results.
        search.setQuery("ar", false);
        TestDevice.loopUntil("suggestions", () -> !suggestions(search).isEmpty());
        // The exact order of the three suggestions is checked, not just their presence.
        assertEquals(Arrays.asList("Smart Phone X", "Extended Warranty", "SouqPrimo Gift Card"), suggestions(search));

        search.setQuery("shirt", true);
        SearchedDataFragement results = Shopper.shown(main, "8");
        assertEquals(Arrays.asList("Linen Shirt"), Shopper.names(results, 1));
        Shopper.tile(results, 0).itemView.performClick();
        Shopper.<FragmentProductDetails>shown(main, "2");
    }

    @Test
    public void filteringByBrandNarrowsTheResultsAndSortingReordersThem() throws Exception {
        ActivityController<MainActivity> home = TestDevice.homeController();
        search(home.get()).setQuery("s", true);
        SearchedDataFragement results = Shopper.shown(home.get(), "8");
        assertEquals(Arrays.asList("Summer Dress", "Linen Shirt", "Leather Sandals", "Smart Phone X", "SouqPrimo Gift Card"), Shopper.names(results, 5));

        ActivityFilterBy filters = Shopper.openFilters(home, results);
        // The filter screen's list is expected to start with All, followed by the brands.
        assertEquals(Arrays.asList("All", "Primo", "Sahara", "Tripoli Tech"), Shopper.shown(filters, R.id.recycler_view_sub_category));
        Shopper.choose(filters, "Brands", "Sahara");
        Shopper.apply(home, filters);
        // Only the Sahara products must remain after applying the filter.
        assertEquals(Arrays.asList("Linen Shirt", "Leather Sandals"), Shopper.names(results, 2));

        Shopper.sortBy(results, R.id.rb_sort_by_name);
        // Sorting reloads asynchronously, so the wait holds until the grid reads in name order.
        TestDevice.loopUntil("sorted by name", () -> Shopper.names(Shopper.grid(results)).equals(Arrays.asList("Leather Sandals", "Linen Shirt")));
    }

    @Test
    public void scrollingAFilteredSearchToTheEndLoadsTheNextPage() throws Exception {
        JsonArray products = TestDevice.store().list("products");
        List<JsonObject> pots = new ArrayList<>();
        // Adds 2 * LIMITS + 1 products named Pot 1 onward with ids "91" onward, all sharing one
        // brand value and empty categories. With LIMITS = 10 that is 21 pots, which the grid
        // should load as pages of 10, 10 and 1.
        for (int i = 1; i <= 2 * Constants.LIMITS + 1; i++) {
            pots.add(JsonParser.parseString("{\"product_id\": \"9" + i + "\", \"product_type\": \"simple\", \"sku\": \"POT-" + i + "\", \"name\": \"Pot " + i
                    + "\", \"brand\": \"20\", \"categories\": [], \"regular_price\": 10, \"final_price\": 10, \"qty\": 1, \"is_new\": false, \"trending\": false, \"image\": \"https://shop.example/media/products/pot.png\"}").getAsJsonObject());
        }
        synchronized (TestDevice.store()) {
            pots.forEach(products::add);
        }
        try {
            ActivityController<MainActivity> home = TestDevice.homeController();
            search(home.get()).setQuery("pot", true);
            SearchedDataFragement results = Shopper.shown(home.get(), "8");
            Shopper.names(results, Constants.LIMITS);

            // After the brand filter is applied the results must again show one first page of
            // LIMITS names, and the later scrolls must continue that filtered list.
            ActivityFilterBy filters = Shopper.openFilters(home, results);
            Shopper.choose(filters, "Brands", "Primo");
            Shopper.apply(home, filters);
            Shopper.names(results, Constants.LIMITS);

            Shopper.grid(results).scrollBy(0, 100000);
            Shopper.names(results, 2 * Constants.LIMITS);
            Shopper.grid(results).scrollBy(0, 100000);
            List<String> names = Shopper.names(results, 2 * Constants.LIMITS + 1);
            // The HashSet size shows every pot appears once, with none repeated across the three
            // pages.
            assertEquals(2 * Constants.LIMITS + 1, new HashSet<>(names).size());
        } finally {
            synchronized (TestDevice.store()) {
                pots.forEach(products::remove);
            }
        }
    }

    @Test
    public void searchWithNoMatchSaysSoAndStaysPut() throws Exception {
        MainActivity main = TestDevice.home();
        search(main).setQuery("zzz", true);
        // The toast shows once the search answers, and no results screen with tag "8" may have
        // been added.
        TestDevice.loopUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No products found", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("8"));
    }
}
