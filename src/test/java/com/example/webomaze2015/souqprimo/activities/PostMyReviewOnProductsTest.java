package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.openDrawerItem;
import static com.example.webomaze2015.souqprimo.fragments.FragmentMyOrdersTest.row;
import static com.example.webomaze2015.souqprimo.fragments.FragmentProductReviewsTest.myReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostMyReviewOnProductsTest {

    @Test
    public void anEditedReviewIsKeptByTheStore() throws Exception {
        Activity form = openMyReviewOfTheSummerDress();
        assertEquals(myReview("101").get("title").getAsString(), ((EditText) form.findViewById(R.id.et_review_title)).getText().toString());
        // The rating is compared as a whole number, so a bar at 4.0 matches a stored 4.
        assertEquals(myReview("101").get("rating").getAsInt(), (int) ((RatingBar) form.findViewById(R.id.ratingBar)).getRating());

        ((EditText) form.findViewById(R.id.et_review_title)).setText("Soft and breezy");
        ((EditText) form.findViewById(R.id.et_review)).setText("I wear it every day this summer.");
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(5);
        form.findViewById(R.id.btn_submit_review).performClick();

        // The form finishes only after the save, so the store holds the new values by then.
        TestDevice.loopUntil("the review saved", form::isFinishing);
        assertEquals("Your review has been updated.", ShadowToast.getTextOfLatestToast());
        JsonObject review = myReview("101");
        assertEquals("Soft and breezy", review.get("title").getAsString());
        assertEquals("I wear it every day this summer.", review.get("detail").getAsString());
        assertEquals(5, review.get("rating").getAsInt());
    }

    @Test
    public void aTooShortTitleIsNotSent() throws Exception {
        Activity form = openMyReviewOfTheSummerDress();
        String title = myReview("101").get("title").getAsString();
        ((EditText) form.findViewById(R.id.et_review_title)).setText("Ok");
        form.findViewById(R.id.btn_submit_review).performClick();

        // "Ok" has two characters, under the three-character minimum. The toast is read at once
        // without waiting, so the check runs before any request.
        assertEquals(form.getString(R.string.enter_a_value_greater_than_or_equal_to_3), ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        // The stored title is unchanged, so nothing reached the store.
        assertEquals(title, myReview("101").get("title").getAsString());
    }

    /** Home -> right drawer -> Product Reviews -> Read / Edit on the Summer Dress, with the review loaded from the store. */
    private static Activity openMyReviewOfTheSummerDress() throws Exception {
        // Customer "1" has a review of product "101", which both tests edit.
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        openDrawerItem(main, main.getString(R.string.product_reviews));
        // Screen "15" lists the customer's reviews. The Summer Dress row opens that review.
        row(main, "15", R.id.recycler_view_product_reviews, "Summer Dress").findViewById(R.id.btn_read_edit_review).performClick();
        Activity form = TestDevice.follow(main).get();
        EditText title = form.findViewById(R.id.et_review_title);
        // The review is fetched from the store. The tests compare against the form only once the
        // title is filled.
        TestDevice.loopUntil("the review loaded", () -> title.getText().length() > 0);
        return form;
    }
}
