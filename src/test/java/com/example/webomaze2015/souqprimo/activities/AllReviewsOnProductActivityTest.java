package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.screen;
import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each test builds on what TestDevice sets up. Values in the store are read back directly, not
 * only from what is shown on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AllReviewsOnProductActivityTest {

    @Test
    public void allReviewsListEveryReviewTheStoreHoldsForTheProduct() throws Exception {
        MainActivity main = TestDevice.home();
        openProductTile(main, "101", "Summer Dress", "DRS-101");
        // The tile tap loads the page asynchronously. The wait ends only once screen "2" shows
        // this product's name.
        TestDevice.loopUntil("the product page", () -> text(main, "2", R.id.ctv_product_name).equals("Summer Dress"));
        List<String> titles = new ArrayList<>(), stars = new ArrayList<>();
        for (JsonElement e : TestDevice.store().list("reviews")) {
            JsonObject review = e.getAsJsonObject();
            if (review.get("product_id").getAsString().equals("101")) {
                titles.add(review.get("title").getAsString());
                // Each title is paired with its rating, so stars shown on the wrong review fail
                // the check. getAsFloat keeps the text in RatingBar's float form, for example
                // "Nice 4.0".
                stars.add(review.get("title").getAsString() + " " + review.get("rating").getAsFloat());
            }
        }
        // The link label counts the store's reviews of product 101. For example, three reviews
        // give "All 3 Reviews".
        assertEquals("All " + titles.size() + " Reviews", text(main, "2", R.id.ctv_read_more_reviews));

        screen(main, "2").findViewById(R.id.ctv_read_more_reviews).performClick();
        Activity all = TestDevice.follow(main).get();
        RecyclerView list = all.findViewById(R.id.recycler_view_product_other_details);
        TestDevice.loopUntil("the reviews", () -> list.getAdapter() != null);
        assertEquals(titles.size(), list.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>(), shownStars = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is created and bound by hand for every index from 0 to count-1. This way
            // every review is checked, not only the rows the list has laid out.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(R.id.ctv_review_posted_title)).getText().toString());
            shownStars.add(shown.get(i) + " " + ((RatingBar) row.itemView.findViewById(R.id.userRatingsBar)).getRating());
        }
        // containsAll ignores order. The count is already checked against the store above, so a
        // missing review still fails.
        assertTrue(shown.toString(), shown.containsAll(titles));
        assertTrue(shownStars.toString(), shownStars.containsAll(stars));
    }

    /** What a product tile of the home screen's lists hands MainActivity when tapped (action_key 2). */
    private static void openProductTile(MainActivity main, String productId, String name, String sku) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_key", 2);
        bundle.putString("viewAllClicked", name);
        bundle.putString("KEY_SELECTED", name);
        bundle.putString("rightDrawerItemClicked", sku);
        bundle.putString("ItemClickedName", name);
        bundle.putString("productID", productId);
        bundle.putString("productType", "simple");
        bundle.putBoolean("isThisLastChild", false);
        main.onActionPerformed(bundle);
    }
}
