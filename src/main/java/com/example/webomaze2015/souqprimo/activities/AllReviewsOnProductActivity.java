/*
 * Shows all reviews of a product as a one-column list rebuilt from a JSON string cached in shared
 * preferences. onCreate sets up the toolbar: it hides the logo, sets the title, and makes the
 * navigation button close the screen. Each onResume empties the static review list and calls
 * setAllReviewsData. That method parses the stored JSON into ProductReviewItems and, on success,
 * hands off to setReviewsOnProducts, which binds a fresh adapter to the RecyclerView. The static
 * list is the state the parser fills and the adapter receives.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.ProductReviewDetailsAdapter;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllReviewsOnProductActivity extends AppCompatActivity {
    Toolbar toolbar_activity;
    ImageView toolbar_logo;
    private ProductReviewDetailsAdapter productReviewDetailsAdapter;
    /**
     * Static, so it outlives this activity instance; it is recreated in onCreate and cleared on
     * every resume.
     */
    public static ArrayList<ProductReviewItems> productReviewItems;
    RecyclerView recycler_view_product_other_details;
    Fragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all_reviews);
        productReviewItems = new ArrayList<ProductReviewItems>();
        myFragment = new Fragment();
        toolbar_activity = (Toolbar) findViewById(R.id.toolbar);
        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_logo.setImageResource(0);
        toolbar_logo.setVisibility(View.GONE);
        toolbar_activity.setLogo(null);
        toolbar_activity.setTitle(getString(R.string.all_reviews));
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this clear, each return to the screen would append a second copy of every stored
        // review.
        productReviewItems.clear();
        setAllReviewsData();
    }

    public void setAllReviewsData() {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("allReviewsData", 0);
        String allReviews = sharedPreferences.getString("all_reviews", "");
        // An empty string means nothing is cached, so the list stays empty and no adapter is
        // bound.
        if (allReviews != null && !allReviews.equalsIgnoreCase("")) {
            try {
                JSONObject jsonObject = new JSONObject(allReviews);
                // A missing or non-array "content" key throws JSONException, which is caught below
                // and leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("content");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Any missing key throws and aborts the whole loop, so binding is skipped. If
                    // the third element lacks "rating_date", two items stay in the list but none
                    // are shown.
                    String title = jsonObject1.getString("title");
                    String description = jsonObject1.getString("description");
                    String reviewed_by = jsonObject1.getString("reviewby");
                    String ratings_value = jsonObject1.getString("ratings_value");
                    String ratings_percentage = jsonObject1.getString("rating_percentage");
                    String ratings_date = jsonObject1.getString("rating_date");

                    // The constructor takes the date before the value and percentage, which is not
                    // the order the fields were read.
                    productReviewItems.add(new ProductReviewItems(title, description, reviewed_by, ratings_date, ratings_value,ratings_percentage));
                }
                setReviewsOnProducts();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setReviewsOnProducts() {
        // With zero items the RecyclerView is left without any adapter.
        if (productReviewItems.size() > 0) {
            recycler_view_product_other_details = (RecyclerView) findViewById(R.id.recycler_view_product_other_details);
            // A new adapter is built on each resume and gets the bare Fragment created in
            // onCreate.
            productReviewDetailsAdapter = new ProductReviewDetailsAdapter(AllReviewsOnProductActivity.this, myFragment, productReviewItems);
            // A span count of 1 makes the grid a single vertical column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(AllReviewsOnProductActivity.this, 1);
            recycler_view_product_other_details.setHasFixedSize(false);
            recycler_view_product_other_details.setLayoutManager(gridLayoutManager);
            recycler_view_product_other_details.setAdapter(productReviewDetailsAdapter);

        }
    }
}
