/*
 * Tests a brand's product list reached from the home screen's brand row, using the Shopper helpers
 * for the list, sort and filter steps. The activity controller is kept so the filter screen's
 * result can be passed back to the home activity.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentGetProductsByBrandsTest {

    @Test
    public void brandOnHomeListsItsProductsSortedAndNarrowedByColour() throws Exception {
        ActivityController<MainActivity> home = TestDevice.homeController();
        // The home screen is the fragment under the tag "0"; brands appear there only after the
        // store's reply, hence the wait below.
        RecyclerView brands = Shopper.<HomeFragment>shown(home.get(), "0").getView().findViewById(R.id.recycler_view_shop_by_brand);
        TestDevice.loopUntil("brands on home", () -> TestDevice.texts(brands).contains("Sahara"));
        // Every visible brand row is scanned, and any row showing "Sahara" is clicked.
        for (int i = 0; i < brands.getChildCount(); i++) {
            View brand = brands.getChildAt(i);
            if (TestDevice.texts(brand).contains("Sahara")) {
                brand.performClick();
            }
        }

        FragmentGetProductsByBrands sahara = Shopper.shown(home.get(), "3");
        // The default order from the store is shirt then sandals; sorting by name reverses it.
        assertEquals(Arrays.asList("Linen Shirt", "Leather Sandals"), Shopper.names(sahara, 2));
        Shopper.sortBy(sahara, R.id.rb_sort_by_name);
        TestDevice.loopUntil("sorted by name", () -> Shopper.names(Shopper.grid(sahara)).equals(Arrays.asList("Leather Sandals", "Linen Shirt")));

        ActivityFilterBy filters = Shopper.openFilters(home, sahara);
        // The brand list offers three filter groups, in the order shown.
        assertEquals(Arrays.asList("Brands", "Color", "Size"), Shopper.shown(filters, R.id.recycler_view_main_category));
        Shopper.choose(filters, "Color", "Blue");
        Shopper.apply(home, filters);
        // Only the blue product stays after the colour filter is applied.
        assertEquals(Arrays.asList("Linen Shirt"), Shopper.names(sahara, 1));
    }
}
