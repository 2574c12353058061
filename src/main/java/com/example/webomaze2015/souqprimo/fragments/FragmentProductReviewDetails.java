/*
 * Shows the full text of one product review fetched from the server by review id. onCreateView
 * reads the tag, review id and title from the fragment arguments, saves the tag, and loads the
 * login state, customer and group ids and store id from shared preferences. It then checks
 * connectivity: offline shows the no-connection layout with a retry button, and online calls
 * getProductsReviewsList. That method posts the review and store ids, shows a progress dialog
 * until either listener runs, and fills the text views and product image from the response. The
 * BACK key is routed to MainActivity, and the options menu hides five activity items.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ProductReviewsList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductReviewDetails extends Fragment {

    View rootView; /*View used for inflating layout*/
    RequestQueue requestQueue; /* Volley request queue */
    CTextView tv_review_title;
    CTextView tv_review_date;/*CTextview used for Review Date*/
    CTextView tv_reviewee_name;/*CTextview used for User name*/
    CTextView tv_review_details;/*CTextview used for review details*/
    CBTextView tv_product_name;/*CBTextview used for product Name*/
    ImageView iv_revieweed_product_image;/*imageview used for review product image*/

    /**
     * Held only through a weak reference; a non-null field means a dialog is showing, and
     * ShowLoadingMessage resets it to null after dismissing so the next request can open a new
     * one.
     */
    private WeakReference<ProgressDialog> loadingDialog; /*Application Progress Dialog*/
    /**
     * Set from the "Tag" argument, which gives -1 when the bundle lacks that key; it stays 0 when
     * the fragment has no arguments at all.
     */
    private int tag = 0; /*Tag*/
    GlobalClass globals; /* GlobalClass Default class*/
    SharedPreferences.Editor editor, editor2;
    private ConnectionDetector cd;  /*Connection Detector class*/
    public boolean isRegistered;  /*Boolean used for Loggied or not */
    /**
     * store_id is replaced in onCreateView by the saved value, or by "" if none was saved, before
     * any request is built.
     */
    public String store_id = "1", customerID = "", groupID = ""; /* String used for Get Products from specific store, Customer id and Customer Group id */
    Fragment myFragment = this, fragment;
    SharedPreferences sharedPreferences, sharedPreferences2;

    LinearLayout layout_with_internet_connection; /* Linear layout used with internet connection */
    LinearLayout ll_no_internet_connection; /* Linear layout used with no internet connection */
    Button btn_retry; /* Button used for retry */
    ProgressBar progressBar;
    private Boolean isInternetConnection = false; /* Internet Connection Flag */
    /*Review Product Details*/
    public static ArrayList<ProductReviewsList> productReviewsLists;
    /**
     * Both are filled from the fragment arguments in onCreateView, each becoming "" when its key
     * is absent from the bundle.
     */
    private String reviewID = "",reviewDetailsTitle=null;

    /*This method is used for Hide Keyboard at current activity*/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has returned rootView, so getView() supplies the window token
        // used to close any open soft keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.product_review_details, container, false);
        setHasOptionsMenu(true); /* This method is used for tell android that this fragment has an options menu */
        requestQueue = Volley.newRequestQueue(getActivity()); /* Instantiate the RequestQueue. */
        globals = (GlobalClass) getActivity().getApplicationContext();

        tv_product_name=(CBTextView)rootView.findViewById(R.id.tv_product_name);
        tv_review_date=(CTextView)rootView.findViewById(R.id.tv_review_date);
        tv_reviewee_name=(CTextView)rootView.findViewById(R.id.tv_reviewee_name);
        tv_review_title=(CTextView)rootView.findViewById(R.id.tv_review_title);
        tv_review_details=(CTextView)rootView.findViewById(R.id.tv_review_details);
        iv_revieweed_product_image=(ImageView) rootView.findViewById(R.id.iv_revieweed_product_image);

        ll_no_internet_connection=(LinearLayout)rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection=(LinearLayout)rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry=(Button) rootView.findViewById(R.id.btn_retry);

        // A fresh empty list replaces the static one each time the view is created.
        productReviewsLists = new ArrayList<ProductReviewsList>();

        /*get tag, review id and review title from fragment arguments*/
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            reviewID=bundle.getString("reviewID","");
            reviewDetailsTitle=bundle.getString("reviewDetails","");
        }

        /* Store current tag */
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
        // commit writes synchronously, so the tag string, for example "-1", is stored before the
        // view is returned.
        editor.putString("tag", String.valueOf(tag));
        editor.commit();


        /*get present registration state, customer Id and group Id */
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        // Each value falls back to false or "" when it was never saved in the "isRegistered" file.
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        /*get present store Id*/
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        this.editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        // The root view must be focusable in touch mode and hold focus, or key events such as BACK
        // would not reach the listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of BACK is consumed, so one press calls onBackPressed once;
                // the DOWN event and all other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

        /*  Create an instance of Internet Connection Detector class */
        cd = new ConnectionDetector(getActivity());

        // The connectivity result picks which of the two layouts is visible, and the request is
        // sent only when connected.
        isInternetConnection = cd.isConnectingToInternet();

        if (isInternetConnection == false) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);

        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            getProductsReviewsList(reviewID);
        }



        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new check on every tap reflects the current network state; each tap while
                // connected sends the request again.
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (isInternetConnection == false) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);

                } else {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    getProductsReviewsList(reviewID);
                }
            }
        });

        return rootView;
    }


    /**
     * Called with true before a request and with false from both listeners; showing does nothing
     * while a dialog is referenced and hiding does nothing when none is, so each true/false pair
     * opens and closes one indeterminate dialog.
     */
    private void ShowLoadingMessage(boolean show) {

        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search, wishlist, shopping bag, user and map items from the activity's menu are hidden
        // so those actions are not offered on this screen.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        item = menu.findItem(R.id.action_wishlist);
        item.setVisible(false);

        item = menu.findItem(R.id.action_shopping_bag);
        item.setVisible(false);

        item = menu.findItem(R.id.action_user);
        item.setVisible(false);

        item = menu.findItem(R.id.action_map);
        item.setVisible(false);

    }

    /*Get review details by review id*/
    private void getProductsReviewsList(String reviewId) {
        // The dialog opens before the request is built and is closed by whichever listener Volley
        // calls.
        ShowLoadingMessage(true);
        /*Create a store param variable to send to api*/
        Map<String, String> params = new HashMap<String, String>();
        // The map becomes the JSON body, for example review_id "42" and store_id "1" give an
        // object with those two string fields.
        params.put("review_id", reviewId);
        params.put("store_id", store_id);

        String HTTP_URL = "https://api.shop.example/restapi/customers/CustomerReviewById";
        JsonObjectRequest req = null;
        try {
            req = new JsonObjectRequest(Request.Method.POST, HTTP_URL, new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            // The dialog is dismissed before this check, then the handler stops if
                            // the fragment is detached, so no view or Toast work runs without an
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }
                            String stringRsponse = response.toString();

                            try {
                                JSONObject jsonObjectResponse = new JSONObject(stringRsponse);
                                // getString throws JSONException when status or message is
                                // missing; the catch below prints it and leaves the views
                                // unchanged.
                                String resultStatus = jsonObjectResponse.getString("status");
                                String message = jsonObjectResponse.getString("message");

                                // The status is compared ignoring case, so "Success" and "SUCCESS"
                                // both count; any other value shows the server message in a Toast.
                                if (resultStatus.equalsIgnoreCase("success")) {

                                    JSONObject jsonObjectData=jsonObjectResponse.getJSONObject("data");

                                    // All five fields are required; if any is missing getString
                                    // throws before the first setText, so no view is updated from
                                    // a partial response.
                                    String  reviewtitle=jsonObjectData.getString("review_title"),
                                            reviewdetails=jsonObjectData.getString("review_details"),
                                            reviewdate=jsonObjectData.getString("review_created_at"),
                                            productname=jsonObjectData.getString("product_name"),
                                            productimage=jsonObjectData.getString("image_url");

/*Set values at Views*/
                                    tv_product_name.setText(productname);
                                    tv_review_date.setText(reviewdate);
                                    tv_review_title.setText(reviewtitle);
                                    tv_review_details.setText(reviewdetails);
                                    // Picasso is called only for a non-empty URL; otherwise the
                                    // image view keeps whatever the layout gave it.
                                    if(productimage!=null && !productimage.isEmpty()){
                                    Picasso.get().load(productimage).into(iv_revieweed_product_image);
                                    }

                                } else {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and timeouts arrive here, following the same order as the
                    // success path: close the dialog, check attachment, then show the generic
                    // slow-connection message.
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Declares the body as UTF-8 JSON to match the JSONObject sent with the
                    // request.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each attempt waits up to 60000 ms, and retry rethrows the error, so Volley gives up
        // after the first failure or timeout and calls the error listener.
        req.setRetryPolicy(new RetryPolicy() {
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
        // The queue was created in onCreateView; Volley delivers both listener callbacks on the
        // main thread, which lets them touch the views directly.
        requestQueue.add(req);

    }

}
