/*
 * Robolectric tests for the customer's product reviews screen, tag "15", reached from the right
 * drawer after logging in as customer "1". They check that each ordered product's row offers
 * writing, or reading and deleting, a review, that a review opens in the screen tagged "25", and
 * that deleting one removes it from the shared test store, also when the activity is recreated
 * during the delete. myReview reads the store directly under its lock so assertions compare
 * against stored data, and tests that change the store restore it in finally.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.openDrawerItem;
import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.row;
import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentProductReviewsTest {

    @Test
    public void myReviewsListTheOrderedProductsAndOpenAReview() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        openDrawerItem(main, main.getString(R.string.product_reviews));
        List<String> shirt = TestDevice.texts(row(main, "15", R.id.recycler_view_product_reviews, "Linen Shirt"));
        // A product without a review offers only writing one; the dress row, which has a review,
        // offers reading and deleting it.
        assertTrue(shirt.toString(), shirt.contains("Write a Review") && !shirt.contains("Delete Review"));
        View dress = row(main, "15", R.id.recycler_view_product_reviews, "Summer Dress");
        assertTrue(TestDevice.texts(dress).containsAll(List.of("Read / Edit Review", "Delete Review")));

        dress.performClick();
        // The expected title and detail come from the store rather than being hard-coded.
        JsonObject review = myReview("101");
        TestDevice.loopUntil("review details", () -> !text(main, "25", R.id.tv_review_title).isEmpty());
        assertEquals(review.get("title").getAsString(), text(main, "25", R.id.tv_review_title));
        assertEquals(review.get("detail").getAsString(), text(main, "25", R.id.tv_review_details));
        assertEquals("Summer Dress", text(main, "25", R.id.tv_product_name));
    }

    @Test
    public void deletingAReviewRemovesItFromTheStore() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        openDrawerItem(main, main.getString(R.string.product_reviews));
        assertTrue(myReview("104") != null);
        row(main, "15", R.id.recycler_view_product_reviews, "Smart Phone X").findViewById(R.id.btn_delete_review).performClick();
        // Confirms the delete through the alert dialog the button shows, taken as Robolectric's
        // latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The toast marks the delete as done, so the store can be checked right after it.
        TestDevice.loopUntil("the review deleted", () -> "Your review has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(myReview("104"));
        // The list reloads after the delete; row runs its own wait inside this one, and the outer
        // wait holds until the phone's row offers writing a review again instead of deleting it.
        TestDevice.loopUntil("the list reloaded", () -> {
            List<String> phone = TestDevice.texts(row(main, "15", R.id.recycler_view_product_reviews, "Smart Phone X"));
            return phone.contains("Write a Review") && !phone.contains("Delete Review");
        });
    }

    @Test
    public void aReviewOfAProductWithoutAnImageOpensAllTheSame() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        openDrawerItem(main, main.getString(R.string.product_reviews));
        View dress = row(main, "15", R.id.recycler_view_product_reviews, "Summer Dress");
        // Blanks the image of the store's first product while the review opens, keeping the old
        // element so finally can put it back.
        JsonObject product = TestDevice.store().list("products").get(0).getAsJsonObject();
        JsonElement image = product.get("image");
        synchronized (TestDevice.store()) {
            product.addProperty("image", "");
        }
        try {
            dress.performClick();
            // The review screen must still come up and show the product name.
            TestDevice.loopUntil("review details", () -> "Summer Dress".equals(text(main, "25", R.id.tv_product_name)));
        } finally {
            synchronized (TestDevice.store()) {
                product.add("image", image);
            }
        }
    }

    @Test
    public void turningThePhoneWhileAReviewIsDeletedKeepsTheAppRunning() throws Exception {
        TestDevice.logIn("1");
        ActivityController<MainActivity> home = TestDevice.homeController();
        openDrawerItem(home.get(), home.get().getString(R.string.product_reviews));
        JsonObject review = myReview("101");
        row(home.get(), "15", R.id.recycler_view_product_reviews, "Summer Dress").findViewById(R.id.btn_delete_review).performClick();
        // Keeps the store locked while confirming, running the main looper and recreating the
        // activity, so any work that takes the same lock cannot finish the delete until the
        // activity has been recreated.
        synchronized (TestDevice.store()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home.recreate();
        }
        try {
            // The delete must still reach the store after recreation; finally re-adds the saved
            // review so later tests find it.
            TestDevice.loopUntil("the review deleted", () -> myReview("101") == null);
        } finally {
            synchronized (TestDevice.store()) {
                TestDevice.store().list("reviews").add(review);
            }
        }
    }

    /** The customer's latest review of the product in the store (null when there is none). */
    public static JsonObject myReview(String productId) {
        synchronized (TestDevice.store()) {
            JsonObject mine = null;
            // Scans all reviews and keeps the last match, so with several reviews by customer "1"
            // for one product the one furthest down the list is returned.
            for (JsonElement e : TestDevice.store().list("reviews")) {
                JsonObject review = e.getAsJsonObject();
                if (review.get("customer_id").getAsString().equals("1") && review.get("product_id").getAsString().equals(productId)) {
                    mine = review;
                }
            }
            return mine;
        }
    }
}
