/*
 * Checks browsing from the navigation list: a top category opens its sub-category list, a
 * sub-category opens its products, and a product tile opens the product details. Each screen is
 * found through the string passed to Shopper.shown.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.widget.ExpandableListView;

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
public class FragmentSubCategoriesTest {

    @Test
    public void drawerCategoryOpensItsSubCategoriesAndASubCategoryItsProducts() throws Exception {
        MainActivity main = TestDevice.home();
        Shopper.pick(main.findViewById(R.id.navList), "Women");

        FragmentSubCategories women = Shopper.shown(main, "4");
        ExpandableListView subCategories = women.getView().findViewById(R.id.simple_expandable_listview);
        // The sub-categories arrive from the store, so the wait is for the adapter to exist and
        // hold both groups.
        TestDevice.loopUntil("sub categories", () -> subCategories.getAdapter() != null && subCategories.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Dresses", "Shoes"), TestDevice.texts(subCategories));

        // Position 1 is the second group, Shoes, and the same value is given as the id.
        subCategories.performItemClick(subCategories.getAdapter().getView(1, null, subCategories), 1, 1);
        FragmentGetProductsByCategoryID shoes = Shopper.shown(main, "5");
        // Shoes holds a single product, so only one name is read.
        assertEquals(Arrays.asList("Leather Sandals"), Shopper.names(shoes, 1));

        Shopper.tile(shoes, 0).itemView.performClick();
        assertTrue(Shopper.shown(main, "2") instanceof FragmentProductDetails);
    }
}
