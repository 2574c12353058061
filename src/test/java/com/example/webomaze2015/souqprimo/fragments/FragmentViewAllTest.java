/*
 * Checks the view-all product screens opened from links on the home screen. viewAll waits until
 * the home screen's brand list is shown, taps the given link and returns the screen shown under
 * "1". The tests then read product names from its grid, sort it, go back and open a brand's
 * products.
 */
package com.example.webomaze2015.souqprimo.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentViewAllTest {

    private static FragmentViewAll viewAll(MainActivity main, int link) {
        HomeFragment home = Shopper.shown(main, "0");
        // The links sit on a home screen filled from the store, so the brand list being shown is
        // taken as the sign that the page is ready to tap.
        TestDevice.loopUntil("home loaded", () -> home.getView().findViewById(R.id.recycler_view_shop_by_brand).isShown());
        home.getView().findViewById(link).performClick();
        return Shopper.shown(main, "1");
    }

    @Test
    public void trendingNowViewAllListsTrendingProductsSortedByPriceAndATileOpensTheProduct() throws Exception {
        MainActivity main = TestDevice.home();
        FragmentViewAll trending = viewAll(main, R.id.ctv_viewAll_trending_now);
        // Default order for trending products; sorting by price below swaps the first two.
        assertEquals(Arrays.asList("Summer Dress", "Linen Shirt", "Leather Sandals"), Shopper.names(trending, 3));

        Shopper.sortBy(trending, R.id.rb_sort_by_price);
        // Sorting reloads the grid, so names are read again until the new order shows.
        TestDevice.loopUntil("sorted by price", () -> Shopper.names(Shopper.grid(trending)).equals(Arrays.asList("Linen Shirt", "Summer Dress", "Leather Sandals")));

        Shopper.tile(trending, 0).itemView.performClick();
        assertTrue(Shopper.shown(main, "2") instanceof FragmentProductDetails);
    }

    @Test
    public void topOfferBannerListsDiscountedProductsAndShopByBrandItsBrands() throws Exception {
        MainActivity main = TestDevice.home();
        FragmentViewAll offers = viewAll(main, R.id.iv_top_offer_banner);
        assertEquals(Arrays.asList("Summer Dress", "Leather Sandals", "Smart Phone X"), Shopper.names(offers, 3));

        // Back returns to the home screen, so the brands link can be tapped from there.
        main.onBackPressed();
        FragmentViewAll brands = viewAll(main, R.id.ctv_viewAll_shop_by_brand);
        RecyclerView grid = Shopper.grid(brands);
        // Brands come from the store, so the wait is for all three tiles to be laid out.
        TestDevice.loopUntil("brands", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Primo", "Sahara", "Tripoli Tech"), TestDevice.texts(grid));

        grid.getChildAt(0).performClick();
        // The first brand opens its products on the screen shown under "3", which holds two.
        assertEquals(Arrays.asList("Summer Dress", "SouqPrimo Gift Card"), Shopper.names(Shopper.shown(main, "3"), 2));
    }
}
