/*
 * Shows one gift card's details and lets the user email that card to a friend. onCreate reads a
 * voucher ID, a gift card ID and a layout flag from the launching Intent, and store and customer
 * IDs from two SharedPreferences files. The flag picks a panel: "1" shows the history panel and
 * loads the card with its history, anything else shows the email form and loads the card with its
 * last recipient details. Each load POSTs JSON through one Volley queue, fills the views in its
 * listener and saves the gift card ID that the send request later posts.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.GiftCardsHistoryRecyclerAdapter;
import com.example.webomaze2015.souqprimo.modals.GiftCardsHistoryList;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields: the IDs read in onCreate are reused by every request, and
 * str_giftCardID_send_mail links a finished load to a later send.
 */
public class GiftCardsDetailsActivity extends AppCompatActivity {

    /**
     * ll_history_view and ll_email_to_friend are the two alternative panels, and
     * ll_no_internet_connection and layout_with_internet_connection are swapped by each
     * connectivity check.
     */
    LinearLayout ll_view_email_remove, ll_view_comments, ll_no_internet_connection, layout_with_internet_connection,
            ll_history_view, ll_email_to_friend;
    View view_email_remove, view_comments;
    Toolbar toolbar_activity;
    CTextView tv_characters_remaining, tv_gift_card_code, tv_gift_card_bal, tv_gift_card_status, tv_gift_card_added_date,
            tv_gift_card_expired_date, tv_gift_card_comments;
    EditText et_name, et_email_address, et_message;
    Button btn_retry, btn_email_to_friend, btn_send_to_friend;
    /**
     * store_id starts as "1" but onCreate overwrites it from preferences, with "" as the default
     * there. str_giftCardID_send_mail stays "" until a details response sets it from
     * "giftcard_id", so a send made before any successful load posts an empty gift card ID.
     */
    public String str_voucherID = "", store_id = "1",
            customerID = "", groupID = "", str_layout_to_open="", str_giftCardID="",
            str_giftCardID_send_mail="";
    /**
     * Static, so all instances of this class share it; onCreate replaces it with an empty list,
     * and the history response appends one entry per history item before the adapter is built on
     * it.
     */
    public static ArrayList<GiftCardsHistoryList> giftCardsHistoryLists;
    SharedPreferences sharedPreferences, sharedPreferences2; SharedPreferences.Editor editor, editor2;
    public boolean isRegistered;
    private ConnectionDetector cd;
    /**
     * Result of the latest connectivity check, refreshed both in onCreate and in the Retry
     * handler.
     */
    private Boolean isInternetConnection = false;
    /**
     * Held weakly so the activity keeps no strong reference to the dialog; ShowLoadingMessage sets
     * it when it shows a dialog and nulls it after dismissing, so non-null means a dialog is
     * tracked.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    RequestQueue requestQueue;
    ImageView toolbar_logo;
    RecyclerView recycler_view_gift_cards_history;
    GiftCardsHistoryRecyclerAdapter giftCardsHistoryRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_cards_details);
        // When the Intent carries extras, these three keys override the "" defaults;
        // layout_to_open then decides both the visible panel and which request is sent.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                str_voucherID = extras.getString("str_voucherID");
                str_layout_to_open = extras.getString("layout_to_open");
                str_giftCardID = extras.getString("str_giftCardID");
            }
        }

        // Must exist before a history response arrives, because that listener appends to it.
        giftCardsHistoryLists = new ArrayList<>();

        /*-------------Setting toolbar-------------*/
        toolbar_activity = (Toolbar) findViewById(R.id.toolbar);
        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        // The logo image and toolbar logo are cleared and hidden so the toolbar shows only its
        // title.
        toolbar_logo.setImageResource(0);
        toolbar_logo.setVisibility(View.GONE);
        toolbar_activity.setLogo(null);
        // This title is replaced a few lines below by the gift card details title.
        toolbar_activity.setTitle(getString(R.string.password_forgotten));
        //back button of toolbar
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // One queue for this activity; all three requests in this class are added to it.
        requestQueue = Volley.newRequestQueue(this);
        toolbar_activity.setTitle(getString(R.string.gift_card_details));


        //for storeID and store name
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id","");

        //get registered boolean
        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", 0);
        // The same preferences file holds the registration flag and the customer and group IDs;
        // when "customerID" is absent the empty string is what every request posts as customer_id.
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered",false);
        //getting respective value from shared preferences login
        customerID = sharedPreferences2.getString("customerID","");
        groupID = sharedPreferences2.getString("groupID","");

        //initializing textviews
        tv_gift_card_code = (CTextView) findViewById(R.id.tv_gift_card_code);
        tv_gift_card_bal = (CTextView) findViewById(R.id.tv_gift_card_bal);
        tv_gift_card_status = (CTextView) findViewById(R.id.tv_gift_card_status);
        tv_gift_card_added_date = (CTextView) findViewById(R.id.tv_gift_card_added_date);
        tv_gift_card_expired_date = (CTextView) findViewById(R.id.tv_gift_card_expired_date);
        tv_gift_card_comments = (CTextView) findViewById(R.id.tv_gift_card_comments);

        tv_characters_remaining = (CTextView) findViewById(R.id.tv_characters_remaining);

        //initializing edittexts
        et_name = (EditText) findViewById(R.id.et_name);
        et_email_address = (EditText) findViewById(R.id.et_email_address);
        et_message = (EditText) findViewById(R.id.et_message);

        // Filters come from Constants; the message also gets a 220-character LengthFilter, the
        // same 220 that the remaining-characters counter subtracts from.
        et_name.setFilters(new InputFilter[] {Constants.getEditTextFilterForName()});
        et_email_address.setFilters(new InputFilter[] {Constants.getEditTextFilterWithoutArabic()});
        et_message.setFilters(new InputFilter[] {Constants.getEditTextFilterForName(), new InputFilter.LengthFilter(220)});

        //initializing views
        view_email_remove = (View) findViewById(R.id.view_email_remove);
        view_comments = (View) findViewById(R.id.view_comments);

        //initializing layouts
        ll_view_email_remove = (LinearLayout) findViewById(R.id.ll_view_email_remove);
        ll_view_comments = (LinearLayout) findViewById(R.id.ll_view_comments);
        ll_no_internet_connection = (LinearLayout) findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) findViewById(R.id.layout_with_internet_connection);
        ll_history_view = (LinearLayout) findViewById(R.id.ll_history_view);
        ll_email_to_friend = (LinearLayout) findViewById(R.id.ll_email_to_friend);

        //initializing buttons
        btn_retry = (Button) findViewById(R.id.btn_retry);
        btn_email_to_friend = (Button) findViewById(R.id.btn_email_to_friend);
        btn_send_to_friend = (Button) findViewById(R.id.btn_send_to_friend);

        // The email-remove row is hidden and the comments row shown in both modes.
        view_email_remove.setVisibility(View.GONE);
        view_comments.setVisibility(View.VISIBLE);

        ll_view_email_remove.setVisibility(View.GONE);
        ll_view_comments.setVisibility(View.VISIBLE);

        // Flag "1" (case ignored) opens the history panel; any other value, including "", opens
        // the email form.
        if (str_layout_to_open.equalsIgnoreCase("1")) {
            ll_history_view.setVisibility(View.VISIBLE);
            ll_email_to_friend.setVisibility(View.GONE);
        } else {
            ll_history_view.setVisibility(View.GONE);
            ll_email_to_friend.setVisibility(View.VISIBLE);
        }

        //checking internet connection
        cd = new ConnectionDetector(getApplicationContext());
        isInternetConnection = cd.isConnectingToInternet();

        if (isInternetConnection == false){
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        }
        else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            // The request matches the panel: history mode loads by voucher ID, email mode loads by
            // gift card ID.
            if (str_layout_to_open.equalsIgnoreCase("1")) {
                getGiftCardProductDetailsWithHistory(str_voucherID);
            } else {
                getGiftCardProductDetails(str_giftCardID);
            }
        }

        // Repeats the onCreate check and, when connected, the same mode-specific request, so
        // pressing Retry after an offline start fetches the data again.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //checking internet connection
                cd = new ConnectionDetector(getApplicationContext());
                isInternetConnection = cd.isConnectingToInternet();

                if (isInternetConnection == false){
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                }
                else {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    if (str_layout_to_open.equalsIgnoreCase("1")) {
                        getGiftCardProductDetailsWithHistory(str_voucherID);
                    } else {
                        getGiftCardProductDetails(str_giftCardID);
                    }
                }
            }
        });

        // Switches from the history panel to the email form without a request; a later send uses
        // the gift card ID already saved by the history response.
        btn_email_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_history_view.setVisibility(View.GONE);
                ll_email_to_friend.setVisibility(View.VISIBLE);
            }
        });

        // All input checks run before any network call; only a fully valid form reaches
        // sendGiftCardEmailToFriend.
        btn_send_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSendGiftCardEmailValidations();
            }
        });

        //check for remaining characters
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining equals 220 minus the current length, e.g. a 35-character message shows
                // 185. Clearing the field after a successful send brings it back to 220.
                String characterLeft = String.valueOf(220-et_message.getText().length());
                tv_characters_remaining.setText(getString(R.string.characters_remaining)+" "+characterLeft);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Show creates an indeterminate "please wait" dialog only when none is tracked; hide dismisses
     * the tracked dialog and clears the reference so the next show builds a new one. Because a
     * show while one is tracked does nothing, overlapping requests share one dialog and the first
     * listener to hide it closes it for all.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null)
                loadingDialog = new WeakReference<>(ProgressDialog.show(this, "", getString(R.string.please_wait), true));
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Checks name, email presence, email format and message in that order and stops at the first
     * failure, moving focus to that field and showing a toast; the network send happens only in
     * the final branch when every check passes.
     */
    private void checkSendGiftCardEmailValidations() {
        String str_name = et_name.getText().toString();
        String str_emailAddress = et_email_address.getText().toString();
        String str_message = et_message.getText().toString();
        if (str_name.equalsIgnoreCase("")) {
            et_name.requestFocus();
            et_name.requestFocusFromTouch();
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);

            Toast.makeText(this, getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
        } else if (str_emailAddress.equalsIgnoreCase("")) {
            et_email_address.requestFocus();
            et_email_address.requestFocusFromTouch();
            et_email_address.setFocusable(true);
            et_email_address.setFocusableInTouchMode(true);

            Toast.makeText(this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
        } else if (!str_emailAddress.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {

            et_email_address.requestFocus();
            et_email_address.requestFocusFromTouch();
            et_email_address.setFocusable(true);
            et_email_address.setFocusableInTouchMode(true);
            Toast.makeText(this, ""+getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
        } else if (str_message.equalsIgnoreCase("")) {
            et_message.requestFocus();
            et_message.requestFocusFromTouch();
            et_message.setFocusable(true);
            et_message.setFocusableInTouchMode(true);

            Toast.makeText(this, ""+getString(R.string.enter_your_msg), Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed-free raw text read above is sent as is; the fields are not read again.
            sendGiftCardEmailToFriend(str_name, str_emailAddress, str_message);
        }
    }

    /**
     * Loads one card by gift card ID for the email panel, posting store_id, customer_id and
     * gift_code_id as a JSON body. On a "success" status it fills the card views, prefills the
     * form with the stored recipient name, email and message, and saves giftcard_id for sending;
     * any other status shows the server's message.
     */
    private void getGiftCardProductDetails(final String giftCardID) {
        ShowLoadingMessage(true);

        String url = "https://store-api.example/restapi/Giftcard/singleGiftcardEmail";

        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("store_id", store_id);
        postDataParams.put("customer_id", customerID);
        postDataParams.put("gift_code_id", giftCardID);

        JsonObjectRequest stringRequest = null;
        try {
            stringRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(postDataParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            // The response is serialized and parsed again before reading; a
                            // missing key makes getString throw JSONException, which is only
                            // printed, so filling stops at that key.
                            String strJsonObject = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(strJsonObject);
                                String str_status = jsonObject.getString("status");
                                String str_message = jsonObject.getString("message");

                                // The status comparison ignores case, so "Success" also counts.
                                if (str_status.equalsIgnoreCase("success")) {
                                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                                    //getting values from jsonObject
                                    str_giftCardID_send_mail = jsonObject_data.getString("giftcard_id");
                                    String str_gift_code = jsonObject_data.getString("gift_code");
                                    String str_card_status = jsonObject_data.getString("status");
                                    String str_balance = jsonObject_data.getString("balance");
                                    String str_expired_at = jsonObject_data.getString("expired_at");
                                    String str_added_date = jsonObject_data.getString("added_date");
                                    String str_Comment = jsonObject_data.getString("Comment");
                                    //email details
                                    String str_recipient_name = jsonObject_data.getString("recipient_name");
                                    String str_recipient_email = jsonObject_data.getString("recipient_email");
                                    String str_gift_message = jsonObject_data.getString("message");

                                    tv_gift_card_code.setText(str_gift_code);
                                    tv_gift_card_bal.setText(str_balance);
                                    tv_gift_card_status.setText(str_card_status);
                                    tv_gift_card_added_date.setText(str_added_date);
                                    tv_gift_card_expired_date.setText(str_expired_at);
                                    tv_gift_card_comments.setText(str_Comment);

                                    // With the form prefilled, pressing Send right after loading
                                    // sends again to the stored recipient unless the fields are
                                    // edited.
                                    et_name.setText(str_recipient_name);
                                    et_email_address.setText(str_recipient_email);
                                    et_message.setText(str_gift_message);
                                } else {
                                    Toast.makeText(GiftCardsDetailsActivity.this, ""+str_message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, such as a timeout or an HTTP error status, hides the
                    // dialog and shows the slow-connection toast.
                    ShowLoadingMessage(false);
                    Toast.makeText(GiftCardsDetailsActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");

                    return headers;
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each attempt gets a 60000 ms timeout; retry rethrows the error, so Volley makes no
        // second attempt and the error listener runs after the first failure.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // The request runs asynchronously; Volley delivers listener calls on the main thread,
        // which is why they update views directly.
        requestQueue.add(stringRequest);
    }

    /**
     * Loads one card by voucher ID for the history panel. On success it fills the same card views
     * as getGiftCardProductDetails, saves giftcard_id for a later send, and turns each history
     * entry into a GiftCardsHistoryList row appended to the shared list.
     */
    private void getGiftCardProductDetailsWithHistory(final String voucherID) {
        ShowLoadingMessage(true);

        String url = "https://store-api.example/restapi/Giftcard/SingleGiftcard";

        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("store_id", store_id);
        postDataParams.put("customer_id", customerID);
        postDataParams.put("voucher_id", voucherID);

        JsonObjectRequest stringRequest = null;
        try {
            stringRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(postDataParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            String strJsonObject = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(strJsonObject);
                                String str_status = jsonObject.getString("status");
                                String str_message = jsonObject.getString("message");

                                if (str_status.equalsIgnoreCase("success")) {
                                    // getJSONObject throws JSONException when "data" is missing,
                                    // which lands in the catch below and leaves the views
                                    // unchanged.
                                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                                    //getting values from jsonObject
                                    str_giftCardID_send_mail = jsonObject_data.getString("giftcard_id");
                                    String str_gift_code = jsonObject_data.getString("gift_code");
                                    String str_card_status = jsonObject_data.getString("status");
                                    String str_balance = jsonObject_data.getString("balance");
                                    String str_expired_at = jsonObject_data.getString("expired_at");
                                    String str_added_date = jsonObject_data.getString("added_date");
                                    String str_Comment = jsonObject_data.getString("Comment");

                                    tv_gift_card_code.setText(str_gift_code);
                                    tv_gift_card_bal.setText(str_balance);
                                    tv_gift_card_status.setText(str_card_status);
                                    tv_gift_card_added_date.setText(str_added_date);
                                    tv_gift_card_expired_date.setText(str_expired_at);
                                    tv_gift_card_comments.setText(str_Comment);

                                    //getting history of cards
                                    JSONArray jsonArray_history = jsonObject_data.getJSONArray("history");
                                    if (jsonArray_history.length() > 0) {
                                        for (int i = 0; i < jsonArray_history.length(); i++) {
                                            JSONObject jsonObject_history = jsonArray_history.getJSONObject(i);
                                            String str_action_name = jsonObject_history.getString("action_name");
                                            String str_balance_history = jsonObject_history.getString("balance");
                                            String str_created_at = jsonObject_history.getString("created_at");
                                            String str_order_inc_id = jsonObject_history.getString("order_inc_id");
                                            String str_order_id = jsonObject_history.getString("order_id");
                                            String str_comments = jsonObject_history.getString("Comments");

                                            giftCardsHistoryLists.add(new GiftCardsHistoryList(str_action_name, str_balance_history, str_created_at,
                                                    str_order_inc_id, str_order_id, str_comments));
                                        }
                                        // Called after the loop, so the new adapter starts with
                                        // every row added from this response.
                                        giftCardsProductsHistoryRecyclerView();
                                    }
                                    else {
                                        Toast.makeText(GiftCardsDetailsActivity.this, ""+str_message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(GiftCardsDetailsActivity.this, ""+str_message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(GiftCardsDetailsActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");

                    return headers;
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Same single-attempt policy with a 60000 ms timeout as the other two requests.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the form values with the card ID saved by the most recent successful load. On success
     * the server message is shown, the three fields are cleared and focus moves to the main
     * layout; on another status the message is shown and the fields keep their text so the user
     * can send again.
     */
    private void sendGiftCardEmailToFriend(final String str_name, final String str_emailAddress, final String str_message) {
        ShowLoadingMessage(true);

        String url = "https://store-api.example/restapi/Giftcard/SendgiftCardEmail";

        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("store_id", store_id);
        postDataParams.put("customer_id", customerID);
        // Read at click time, so it reflects whichever load response last set it.
        postDataParams.put("giftcard_id", str_giftCardID_send_mail);
        postDataParams.put("recipient_name", str_name);
        postDataParams.put("recipient_email", str_emailAddress);
        postDataParams.put("message", str_message);

        JsonObjectRequest stringRequest = null;
        try {
            stringRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(postDataParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            String strJsonObject = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(strJsonObject);
                                String str_status = jsonObject.getString("status");
                                String str_message = jsonObject.getString("message");

                                if (str_status.equalsIgnoreCase("success")) {
                                    Toast.makeText(GiftCardsDetailsActivity.this, ""+str_message, Toast.LENGTH_LONG).show();
                                    //clearing form data
                                    et_name.setText("");
                                    et_email_address.setText("");
                                    et_message.setText("");
                                    //bringing scroll to top
                                    layout_with_internet_connection.requestFocus();
                                    layout_with_internet_connection.requestFocusFromTouch();
                                    layout_with_internet_connection.bringToFront();
                                    layout_with_internet_connection.bringChildToFront(layout_with_internet_connection);
                                } else {
                                    Toast.makeText(GiftCardsDetailsActivity.this, ""+str_message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(GiftCardsDetailsActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");

                    return headers;
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Same single-attempt policy with a 60000 ms timeout as the load requests.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(stringRequest);
    }

    // gift card history recycler view
    private void giftCardsProductsHistoryRecyclerView() {
        // Each call looks up the RecyclerView and builds a new adapter over the shared list; a
        // one-column GridLayoutManager lays the rows out as a vertical list, and
        // setHasFixedSize(false) lets the view resize with its content.
        recycler_view_gift_cards_history = (RecyclerView) findViewById(R.id.recycler_view_gift_cards_history);
        giftCardsHistoryRecyclerAdapter = new GiftCardsHistoryRecyclerAdapter(this, giftCardsHistoryLists);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recycler_view_gift_cards_history.setHasFixedSize(false);
        recycler_view_gift_cards_history.setLayoutManager(gridLayoutManager);
        recycler_view_gift_cards_history.setAdapter(giftCardsHistoryRecyclerAdapter);
    }

    /**
     * Closes the screen, matching the toolbar navigation button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
