/*
 * Lets a customer write a new review for a product or edit one they already posted, and sends it
 * to a shop REST API through Volley. onCreate reads the product from the launch extras and the
 * customer and store from shared preferences. It then picks a mode from post_new_review: "1"
 * labels the button for submitting, and any other value labels it for updating and first fetches
 * the saved review to fill the form. The button's label is the only record of the mode, so the
 * click handler compares it to choose between submitYourReview and updateYourReview. All three
 * requests share one queue, one loading dialog and the same timeout setup, and a finished post or
 * edit closes the screen after writing a result flag to preferences.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostMyReviewOnProducts extends AppCompatActivity {

    public String str_company = "";
    Toolbar toolbar_activity;
    LinearLayout ll_toolbar;
    public boolean isRegistered;
    /**
     * onCreate overwrites this with the saved store_id, which falls back to an empty string, so
     * this initial "1" never reaches a request.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String product_name = "";
    public String product_id = "";
    public String customerFullName = "";
    public String str_product_image = "";
    /**
     * Names the review to load and edit; it is sent as review_id by getProductsReviewsList and
     * updateYourReview, and stays empty when the extra is absent.
     */
    public String str_review_id = "";
    /**
     * Mode switch taken from the launch extras: "1" means a new review, and any other value,
     * including the empty default, means editing str_review_id.
     */
    public String post_new_review = "";
    public String str_email = "";
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;
    ImageView toolbar_logo;
    CTextView tv_product_name;
    EditText et_review_title;
    EditText et_review;
    Button btn_submit_review;
    ImageView iv_product_image;
    RatingBar ratingbar;
    /**
     * Non-null only while a dialog is showing; ShowLoadingMessage uses it to keep at most one
     * dialog open and to know whether there is one to dismiss.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    RequestQueue requestQueue;
    GlobalClass globals;
    LinearLayout layout_with_internet_connection;
    /**
     * Whole-star rating copied from the RatingBar; 0 means nothing was chosen, and it blocks both
     * submit and update.
     */
    int ratingValue = 0; // setting default as 0

    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_my_review_to_ordered_product);
        ll_toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        ll_toolbar.setVisibility(View.VISIBLE);

        //Toolbar
        toolbar_activity = (Toolbar) findViewById(R.id.activity_toolbar);

        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_logo.setVisibility(View.GONE);

        toolbar_activity.setTitle(getString(R.string.you_are_reviewing));
        // Back navigation closes the screen without posting, so the result flag keeps the false
        // value written later in onCreate.
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // One queue serves all three requests; it is built on the application context rather than
        // on the activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The cast requires the manifest's application class to be GlobalClass, or it throws
        // ClassCastException at start-up.
        globals = (GlobalClass) getApplicationContext();

        tv_product_name = (CTextView) findViewById(R.id.tv_product_name);
        et_review_title = (EditText) findViewById(R.id.et_review_title);
        et_review = (EditText) findViewById(R.id.et_review);
        iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
        layout_with_internet_connection = (LinearLayout) findViewById(R.id.layout_with_internet_connection);
        btn_submit_review = (Button) findViewById(R.id.btn_submit_review);
        ratingbar = (RatingBar) findViewById(R.id.ratingBar);
        // Editable so the user can set the rating, capped at five stars.
        ratingbar.setIsIndicator(false);
        ratingbar.setNumStars(5);

        // With no extras, every product field stays an empty string, and the empty post_new_review
        // selects update mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            product_id = extras.getString("product_id", "");
            product_name = extras.getString("product_name", "");
            str_product_image = extras.getString("str_product_image", "");
            str_review_id = extras.getString("str_review_id", "");
            post_new_review = extras.getString("post_new_review", "");
        }
        tv_product_name.setText(product_name);

        // Each key missing from this file falls back to false or an empty string, so nickname and
        // customer_id can be sent empty.
        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();

        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");
        str_email = sharedPreferences2.getString("email", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // The store id comes from a separate preferences file from the customer data.
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        et_review_title.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Trimming makes a whitespace-only title count as empty; this only changes the
                // text colour and blocks nothing, because the length rules are checked at submit
                // time.
                String title = et_review_title.getText().toString().trim();
                // Check user input is empty
                if (title.equalsIgnoreCase("") || title.equalsIgnoreCase(null)) {
                    et_review_title.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_review_title.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_review.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Same colouring rule as the title field, applied to the review body.
                String title = et_review.getText().toString().trim();
                // Check user input is empty
                if (title.equalsIgnoreCase("") || title.equalsIgnoreCase(null)) {
                    et_review.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_review.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                Log.d("tag", "onRatingChanged: 1 " + rating);
                // The cast drops the fraction: 3.5 becomes 3 and 0.5 becomes 0, which the submit
                // checks reject. fromUser is not checked, so the setRating call in
                // getProductsReviewsList also updates this value.
                ratingValue = (int) ratingBar.getRating();
            }
        });

        btn_submit_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every tap; when offline only a toast appears
                // and no request is queued.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetConnection = cd.isConnectingToInternet();

                if (isInternetConnection == false) {
                    // Internet Connection is not present
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.no_internet_comnnection),
                            Toast.LENGTH_LONG).show();
                } else {

                    // The mode is read back from the label set at the end of onCreate: a label
                    // equal to submit_review posts a new review, and any other label edits the
                    // existing one. Changing either label string changes which path runs.
                    if (btn_submit_review.getText().toString().equalsIgnoreCase(getString(R.string.submit_review))) {
                        submitYourReview();

                    } else {
                        updateYourReview();
                    }

                }


            }
        });

        // Shows the image URL from the extras; in update mode the image returned by
        // getProductsReviewsList replaces it.
        if (str_product_image != null) {
            Glide.with(this)
                    .load(str_product_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_product_image);
        }

        // Resets the flag when the screen opens, so it reads true only if this visit's post or
        // edit succeeds; the reply handlers write true or false just before finishing.
        SharedPreferences myprefs2 = getApplicationContext().getSharedPreferences("new_address_added", MODE_PRIVATE);
        SharedPreferences.Editor edit2 = myprefs2.edit();
        edit2.putBoolean("address_added", false);
        edit2.commit();

        // For example, post_new_review "1" gives the submit label and no fetch, while "0" or ""
        // gives the update label and an immediate fetch that prefills the form.
        if (post_new_review.equalsIgnoreCase("1")) {
            btn_submit_review.setText(getString(R.string.submit_review));
        } else {
            btn_submit_review.setText(getString(R.string.update));
            getProductsReviewsList();
        }


    }


    // To Display Loading Animation while fetching from network
    private void ShowLoadingMessage(boolean bShow) {
        // Calls are meant to pair: each request shows the dialog before it is queued and hides it
        // in whichever listener runs. A second show while one is open does nothing, and so does a
        // hide when none is open.
        if (bShow) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(this, "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                // Clearing the reference lets the next show create a fresh dialog.
                loadingDialog = null;
            }
        }
    }

    /**
     * Checks the rating, then the title, then the body; the first failure focuses that field,
     * shows a toast and stops, and only when all three pass is the review posted.
     */
    private void submitYourReview() {
        String review_title = et_review_title.getText().toString().trim();
        String review = et_review.getText().toString().trim();

        if (ratingValue == 0) {
            ratingbar.requestFocus();
            ratingbar.requestFocusFromTouch();
            String message1 = getString(R.string.enter_select_one_of_the_ratings_above);
            Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_SHORT).show();

        } else if (review_title.equals("") || review_title.length() < 3 || review_title.length() > 50) {

            // The title must be 3 to 50 characters after trimming: "ab" (2) fails and "Good" (4)
            // passes; the empty check is already covered by the length test.
            et_review_title.requestFocus();
            et_review_title.requestFocusFromTouch();
            String message1 = getString(R.string.enter_a_value_greater_than_or_equal_to_3);
            Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_SHORT).show();

        } else if (review.equals("") || review.length() < 5 || review.length() > 500) {

            // The body must be 5 to 500 characters after trimming, so "nice" (4) is rejected.
            et_review.requestFocus();
            et_review.requestFocusFromTouch();
            String message1 = getString(R.string.enter_a_value_greater_than_or_equal_to_5);
            Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_SHORT).show();

        } else {
            ShowLoadingMessage(true);
            JsonObjectRequest jsonObjReq = null;
            // Becomes the JSON body: store, title, detail, nickname (the customer's full name),
            // product_id, customer_id and ratings as a decimal string, for example 4 becomes "4".
            Map<String, String> params = new HashMap<String, String>();

            params.put("store_id", store_id);
            params.put("title", review_title);
            params.put("detail", review);
            params.put("nickname", customerFullName);
            params.put("product_id", product_id);
            params.put("customer_id", customerID);
            params.put("ratings", String.valueOf(ratingValue));

            try {
                // POSTs the JSON body to the add-review endpoint.
                jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://api.shop.example/restapi/products/addreview",
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Dismisses the dialog before parsing, so it closes even if
                                // reading the reply fails below.
                                ShowLoadingMessage(false);
                                String str_response = response.toString();

                                try {
                                    JSONObject jsonObject = new JSONObject(str_response);
                                    // getString throws JSONException when status or message is
                                    // missing; the catch below only logs it, so the screen stays
                                    // open and no toast appears.
                                    String str_status = jsonObject.getString("status");
                                    String str_message = jsonObject.getString("message");
                                    // Any status other than "success" (case ignored) counts as a
                                    // rejection. Both outcomes show the server's message and close
                                    // the screen, and they differ only in the flag they write.
                                    if (str_status.equalsIgnoreCase("success")) {

                                        Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_SHORT)
                                                .show();
                                        SharedPreferences myprefs2 = getApplicationContext().getSharedPreferences("new_address_added", MODE_PRIVATE);
                                        SharedPreferences.Editor edit2 = myprefs2.edit();
                                        // True tells readers of this preferences file that the
                                        // review went through.
                                        edit2.putBoolean("address_added", true);
                                        edit2.commit();

                                        finish();

                                    } else {
                                        Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_SHORT).show();
                                        SharedPreferences myprefs2 = getApplicationContext().getSharedPreferences("new_address_added", MODE_PRIVATE);
                                        SharedPreferences.Editor edit2 = myprefs2.edit();
                                        edit2.putBoolean("address_added", false);
                                        edit2.commit();

                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure, timeout or HTTP error, the dialog closes and a
                        // generic toast appears; the screen stays open so the user can tap again.
                        ShowLoadingMessage(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.slow_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }

                }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Declares the body as UTF-8 JSON.
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }

                };
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each attempt gets 60 seconds. retry rethrows the error, so Volley makes no second
            // attempt and the first failure goes straight to the error listener.
            jsonObjReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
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
            // Adding request to request queue
            requestQueue.add(jsonObjReq);
        }

    }

    /**
     * Uses the same rating, title and body rules as submitYourReview, and differs only in the
     * endpoint and in sending review_id instead of product_id and customer_id.
     */
    private void updateYourReview() {
        String review_title = et_review_title.getText().toString().trim();
        String review = et_review.getText().toString().trim();

        if (ratingValue == 0) {
            ratingbar.requestFocus();
            ratingbar.requestFocusFromTouch();
            String message1 = getString(R.string.enter_select_one_of_the_ratings_above);
            Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_SHORT).show();

        } else if (review_title.equals("") || review_title.length() < 3 || review_title.length() > 50) {

            et_review_title.requestFocus();
            et_review_title.requestFocusFromTouch();
            String message1 = getString(R.string.enter_a_value_greater_than_or_equal_to_3);
            Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_SHORT).show();

        } else if (review.equals("") || review.length() < 5 || review.length() > 500) {

            et_review.requestFocus();
            et_review.requestFocusFromTouch();
            String message1 = getString(R.string.enter_a_value_greater_than_or_equal_to_5);
            Toast.makeText(getApplicationContext(), "" + message1, Toast.LENGTH_SHORT).show();

        } else {
            ShowLoadingMessage(true);
            JsonObjectRequest jsonObjReq = null;
            Map<String, String> params = new HashMap<String, String>();

            params.put("store_id", store_id);
            params.put("title", review_title);
            params.put("detail", review);
            params.put("nickname", customerFullName);
            // Names the stored review to change, taken from the launch extras.
            params.put("review_id", str_review_id);
            params.put("ratings", String.valueOf(ratingValue));

            try {
                // POSTs to the edit-review endpoint; the reply handling below matches the submit
                // path.
                jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        "https://api.shop.example/restapi/customers/editreview",
                        new JSONObject(params),
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                ShowLoadingMessage(false);
                                String str_response = response.toString();

                                try {
                                    JSONObject jsonObject = new JSONObject(str_response);
                                    String str_status = jsonObject.getString("status");
                                    String str_message = jsonObject.getString("message");
                                    // Success writes true and failure writes false, and in both
                                    // cases the server message is shown and the screen closes.
                                    if (str_status.equalsIgnoreCase("success")) {

                                        Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_SHORT)
                                                .show();
                                        SharedPreferences myprefs2 = getApplicationContext().getSharedPreferences("new_address_added", MODE_PRIVATE);
                                        SharedPreferences.Editor edit2 = myprefs2.edit();
                                        edit2.putBoolean("address_added", true);
                                        edit2.commit();

                                        finish();

                                    } else {
                                        Toast.makeText(getApplicationContext(), str_message, Toast.LENGTH_SHORT).show();
                                        SharedPreferences myprefs2 = getApplicationContext().getSharedPreferences("new_address_added", MODE_PRIVATE);
                                        SharedPreferences.Editor edit2 = myprefs2.edit();
                                        edit2.putBoolean("address_added", false);
                                        edit2.commit();

                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures leave the form filled in so the user can retry the update.
                        ShowLoadingMessage(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.slow_internet_connection),
                                Toast.LENGTH_LONG).show();
                    }

                }) {

                    /**
                     * Passing some request headers
                     * */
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

            // Same 60-second, single-attempt policy as the other two requests.
            jsonObjReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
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
            // Adding request to request queue
            requestQueue.add(jsonObjReq);
        }
    }


    /**
     * Runs only from onCreate in update mode, with no validation; it sends just the store and
     * review ids and copies the stored review into the form.
     */
    private void getProductsReviewsList() {
        ShowLoadingMessage(true);
        JsonObjectRequest jsonObjReq = null;
        Map<String, String> params = new HashMap<String, String>();

        params.put("store_id", store_id);
        params.put("review_id", str_review_id);

        try {
            // POSTs to the get-review endpoint.
            jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.shop.example/restapi/customers/getreview",
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed first, like the other replies, so a parse failure cannot
                            // leave the dialog up.
                            ShowLoadingMessage(false);
                            String str_response = response.toString();

                            try {
                                JSONObject jsonObject = new JSONObject(str_response);
                                String str_status = jsonObject.getString("status");
                                String str_message = jsonObject.getString("message");
                                if (str_status.equalsIgnoreCase("success")) {
                                    // The form container is shown only on success; a failure reply
                                    // leaves its visibility unchanged.
                                    layout_with_internet_connection.setVisibility(View.VISIBLE);

                                    // Every entry in data overwrites the same widgets, so with
                                    // several entries the last one wins. An empty array leaves the
                                    // values that came from the extras.
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_obj = jsonArray.getJSONObject(i);
                                        String rating_percentage = json_obj.getString("rating_percentage");
                                        String rating_value = json_obj.getString("rating_value");
                                        String title = json_obj.getString("title");
                                        String detail = json_obj.getString("detail");
                                        String product_name = json_obj.getString("product_name");
                                        String product_image = json_obj.getString("product_image");

                                        // The rating arrives as text: "4" becomes 4.0. setRating
                                        // triggers the rating listener, which sets ratingValue, so
                                        // an update that keeps the old rating still passes the
                                        // rating check.
                                        ratingbar.setRating(Float.parseFloat(rating_value));

                                        // The server's product name replaces the one passed in the
                                        // extras.
                                        tv_product_name.setText(product_name);
                                        et_review_title.setText(title);
                                        et_review.setText(detail);

                                        // The server's image replaces the one loaded from the
                                        // extras in onCreate.
                                        if (product_image != null) {
                                            Glide.with(PostMyReviewOnProducts.this)
                                                    .load(product_image)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .into(iv_product_image);
                                        }
                                    }


                                } else {
                                    // On a failure status the server message is shown and the
                                    // empty form stays open.
                                    Toast.makeText(getApplicationContext(), "" + str_message, Toast.LENGTH_LONG).show();


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed fetch leaves the form empty, with only a generic toast.
                    ShowLoadingMessage(false);
                    Toast.makeText(getApplicationContext(), getString(R.string.slow_internet_connection),
                            Toast.LENGTH_LONG).show();
                }

            }) {

                /**
                 * Passing some request headers
                 * */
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

        // Same policy as the post and edit requests: a 60-second timeout and no retry.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

}
