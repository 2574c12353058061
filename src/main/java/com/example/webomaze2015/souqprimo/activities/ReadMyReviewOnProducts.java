/*
 * Shows one product review that the signed-in customer wrote. onCreate binds the toolbar and
 * review views, reads the product and review ids from the intent extras and the store id from
 * preferences, then posts store_id and review_id as JSON to the getreview endpoint through a
 * Volley queue. On a "success" status the listener fills the rating bar, product name, review
 * title, body and image from the response's data array. Any other status shows the server message
 * as a toast, and a network error shows a slow-connection toast. ShowLoadingMessage is shown
 * before the request is sent and dismissed in both callbacks.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMyReviewOnProducts extends AppCompatActivity {

    SharedPreferences.Editor editor2;
    SharedPreferences sharedPreferences2;
    /**
     * Set in onCreate from the "isRegistered" preferences file, along with customerID,
     * customerFullName, str_email and groupID; only store_id and str_review_id go into the request
     * body.
     */
    public boolean isRegistered;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    LinearLayout ll_toolbar;
    Toolbar toolbar_activity;
    ImageView toolbar_logo;
    public String str_company = "";
    /**
     * The initial "1" is replaced in onCreate by the my_store_ids preference, which is an empty
     * string when that key has never been saved.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String product_name = "";
    public String product_id = "";
    /**
     * Comes from the "str_review_id" intent extra and is sent to the server as review_id.
     */
    public String str_review_id = "";
    public String customerFullName = "";
    public String str_email = "";
    GlobalClass globals;
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;
    RequestQueue requestQueue;
    LinearLayout layout_with_internet_connection;
    RatingBar myRatingBar;
    CTextView tv_product_name;
    CTextView tv_review_description;
    CBTextView tv_review_title;
    ImageView iv_revieweed_product_image;
    /**
     * Null means no dialog is showing; ShowLoadingMessage relies on this to avoid opening a second
     * dialog.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_review_on_products_details);
        ll_toolbar = findViewById(R.id.ll_toolbar);
        ll_toolbar.setVisibility(View.VISIBLE);
        toolbar_activity = findViewById(R.id.activity_toolbar);
        toolbar_logo = findViewById(R.id.toolbar_logo);
        toolbar_logo.setVisibility(View.GONE);
        toolbar_activity.setTitle(getString(R.string.product_reviews));
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow closes this screen.
                finish();
            }
        });
        // The queue is built on the application context, so it holds no reference to this
        // activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // This cast only works if the manifest declares GlobalClass as the application class;
        // otherwise it throws ClassCastException.
        globals = (GlobalClass) getApplicationContext();
        Bundle extras = getIntent().getExtras();
        // If the intent has no extras, the ids stay empty strings and the request is sent with an
        // empty review_id.
        if (extras != null) {
            product_id = extras.getString("product_id", "");
            product_name = extras.getString("product_name", "");
            str_review_id = extras.getString("str_review_id", "");
        }
        myRatingBar = findViewById(R.id.myRatingBar);
        // Indicator mode makes the bar display-only, so the user cannot change the stored rating.
        myRatingBar.setIsIndicator(true);
        myRatingBar.setNumStars(5);
        tv_product_name = findViewById(R.id.tv_product_name);
        tv_review_description = findViewById(R.id.tv_review_description);
        tv_review_title = findViewById(R.id.tv_review_title);
        iv_revieweed_product_image = findViewById(R.id.iv_revieweed_product_image);
        layout_with_internet_connection = findViewById(R.id.layout_with_internet_connection);

        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");
        str_email = sharedPreferences2.getString("email", "");
        groupID = sharedPreferences2.getString("groupID", "");

        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        // Called last, because the response listener writes into the views bound above.
        getProductsReviewsList();
    }

    private void getProductsReviewsList() {
        ShowLoadingMessage(true);
        JSONObject jsonObject = null;
        JsonObjectRequest jsonObjectRequest = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", store_id);
        params.put("review_id", str_review_id);

        try {
            // With the map above, the body looks like
            // {"store_id":"<store>","review_id":"<review>"}.
            jsonObject = new JSONObject(params);

            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/customers/getreview", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Closed before parsing, so the dialog goes away even if the response
                            // is malformed.
                            ShowLoadingMessage(false);
                            String responseJsonStr = response.toString();
                            try {
                                JSONObject mainJsonResponse = new JSONObject(responseJsonStr);
                                // getString throws JSONException when a key is missing; the catch
                                // below logs it, and no view is updated.
                                String response_status = mainJsonResponse.getString("status");
                                String response_message = mainJsonResponse.getString("message");

                                if (response_status.equalsIgnoreCase("success")) {
                                    // The content layout is made visible only for a success
                                    // status.
                                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                                    JSONArray reviewsJsonArray = mainJsonResponse.getJSONArray("data");
                                    // Every entry writes to the same views, so with several
                                    // entries only the last one stays on screen.
                                    for (int i = 0; i < reviewsJsonArray.length(); i++) {
                                        JSONObject jsonObject1 = reviewsJsonArray.getJSONObject(i);
                                        String str_rating_percent = jsonObject1.getString("rating_percentage");
                                        String str_rating_value = jsonObject1.getString("rating_value");
                                        String str_review_title = jsonObject1.getString("title");
                                        String str_detail = jsonObject1.getString("detail");

                                        String str_product_name = jsonObject1.getString("product_name");
                                        String str_product_image = jsonObject1.getString("product_image");

                                        // rating_value arrives as a string; for example "4"
                                        // becomes 4.0f and fills four of the five stars.
                                        myRatingBar.setRating(Float.parseFloat(str_rating_value));
                                        tv_product_name.setText(str_product_name);
                                        tv_review_title.setText(str_review_title);
                                        tv_review_description.setText(str_detail);

                                        if (str_product_image != null) {
                                            // Binding Glide to the activity ties the image load to
                                            // its lifecycle; DiskCacheStrategy.ALL caches both the
                                            // downloaded and the resized image.
                                            Glide
                                                    .with(ReadMyReviewOnProducts.this)
                                                    .load(str_product_image)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .into(iv_revieweed_product_image);
                                        }
                                    }

                                } else {
                                    // Concatenating with "" turns the message into a String before
                                    // it is passed to the toast.
                                    Toast.makeText(getApplicationContext(), "" + response_message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog must be dismissed here too, or a failed request would leave it on
                    // screen.
                    ShowLoadingMessage(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 60 second timeout; retry() rethrows the error, so a failed request is not retried
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The timeout is given in milliseconds, so 60000 is one minute.
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * With true, opens a dialog only if none is tracked; with false, dismisses the tracked dialog
     * and clears the field so the next call opens a fresh one.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                // The title is empty, the message is the please-wait string, and the final true
                // makes the progress indeterminate.
                loadingDialog = new WeakReference(ProgressDialog.show(ReadMyReviewOnProducts.this, "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

}
