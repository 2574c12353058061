/*
 * Shows the logged-in customer's products as a list of reviews, fetched with Volley, and lets each
 * row write, read or edit, delete or open a review. onCreateView reads the fragment arguments and
 * SharedPreferences (tag, customer, store), checks connectivity, and either shows a no-internet
 * panel with a retry button or calls getProductsReviewsList. A successful list request refills the
 * static productReviewsLists, and productsReviewsRecyclerView then attaches a new adapter over
 * that same list object. Adapter rows start PostMyReviewOnProducts, call deleteMyReview (which
 * reloads the list on success), or send a bundle through onMethodCallback to the activity's
 * FragmentActionListener. One weakly held progress dialog is shown while each request runs.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.PostMyReviewOnProducts;
import com.example.webomaze2015.souqprimo.modals.ProductReviewsList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so the inner adapter can hand row-click bundles back to the fragment;
 * onMethodCallback forwards them to fragmentActionListener.
 */
public class FragmentProductReviews extends Fragment implements AdapterCallback {

    private RecyclerView recycler_view_product_reviews;
    private ProductReviewsRecyclerAdapter productReviewsRecyclerAdapter;
    /**
     * Public and static, so it is not tied to one instance; the adapter is given this same list
     * object, so clearing or refilling it here changes the adapter's rows without any copy.
     */
    public static ArrayList<ProductReviewsList> productReviewsLists;
    GlobalClass globals;
    RequestQueue requestQueue;
    View rootView;
    LinearLayout ll_no_internet_connection,layout_with_internet_connection;
    /**
     * Scratch value written once per parsed review in getProductsReviewsList; after a load it
     * holds the flag of the last array entry.
     */
    boolean is_show_read_review;



    Fragment fragment;

    FragmentActionListener fragmentActionListener;
    private int tag = 0;
    Button btn_retry;

    private String ItemClickedName = null;
    private String ParentCategoryName = null;
    boolean isThislastChild = false;

    public boolean isRegistered ;
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;

    /**
     * Starts as "1" but onCreateView overwrites it from the my_store_ids preferences, where a
     * missing key gives an empty string; it is sent with both the list and the delete requests.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";

    Fragment myFragment = this;
    ProgressBar progressBar;

    /**
     * Hides any soft keyboard attached to this fragment's window; getView() returns the view here
     * because onCreateView has already returned rootView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

//---------------Enabling action bar menu icons---------------

        rootView = inflater.inflate(R.layout.fragment_product_reviews_recyclerview, container, false);

        // Needed for onPrepareOptionsMenu to be called, which is where this screen hides its
        // action-bar items.
        setHasOptionsMenu(true);

        // A new Volley queue is made each time the view is created; the list and delete requests
        // both go through it.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();


        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);


        // Each onCreateView replaces the shared static list with an empty one before any request
        // fills it.
        productReviewsLists = new ArrayList<ProductReviewsList>();



        //---------------Retrieving id & Item clicked name from fragment arguments---------------

        final Bundle bundle = getArguments();
        // With no arguments tag stays 0. With arguments but no "Tag" key it becomes -1, and the
        // three other values fall back to an empty string or false.
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            ItemClickedName = bundle.getString("ItemClickedName","");
            ParentCategoryName = bundle.getString("ParentCategoryName","");
            isThislastChild = bundle.getBoolean("isThisLastChild",false);
        }

        //----------------------------Setting current activity values into shared preferences-----------
        SharedPreferences shared_tag = getActivity().getApplicationContext().getSharedPreferences("tag", getActivity().MODE_PRIVATE);
        // Stores the tag as a string in the "tag" preferences, so tag 5 is saved as "5". commit
        // writes synchronously, so the value is in place before the view is returned.
        SharedPreferences.Editor editor2 = shared_tag.edit();
        editor2.putString("tag", String.valueOf(tag));
        editor2.commit();
//---------------Checking whether user is logged in or not---------------

        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered",0);
        this.editor2 = sharedPreferences2.edit();
        // Login state and ids are read once per view creation; customerID is sent as customer_id
        // in the list request and stays empty when none is stored.
        isRegistered = sharedPreferences2.getBoolean("registered",false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
//---------------Getting store id from shared preferences---------------------


        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id","");




//-----------------Implementing the device back button---------------

        rootView.setFocusableInTouchMode(true);
        // A View only receives key events while it has focus, so the root is made focusable and
        // focused for the back-key listener below to work.
        rootView.requestFocus();

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode,  KeyEvent event) {
                // Acting only on ACTION_UP handles each back press once instead of on both down
                // and up; returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity)getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });
        //-------------------Checking for network connectivity---------------

        cd = new ConnectionDetector(getActivity());
        // Connectivity decides which of the two panels is visible, and only the connected branch
        // sends a request.
        isInternetConnection = cd.isConnectingToInternet();


        //---------------If Internet Connection is not available show no_internet image on screen---------------

        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        }
//---------------If Internet Connection is available load the reviews list---------------
        else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);

            getProductsReviewsList();


        }

        //---------------Retry button click---------------
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again on every tap, so a retry after the network returns
                // shows the list panel and reloads; otherwise the no-internet panel stays.
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                }
                else {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);

                    getProductsReviewsList();
                }
            }
        });

        // Resets the new_address_added flag to false, so the onResume right after this view
        // creation does not reload; a later onResume reloads only if the flag has been set true in
        // the meantime.
        SharedPreferences sharedPreferences3 = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sharedPreferences3.edit();
        editor3.putBoolean("address_added", false);
        editor3.commit();
        return rootView;


    }

    /**
     * Held weakly; it is non-null exactly while ShowLoadingMessage regards a dialog as shown.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Shows at most one indeterminate please-wait dialog. A show while one exists does nothing and
     * a hide with none shown does nothing, so each request pairs one show before sending with one
     * hide in its listener.
     */
    private void ShowLoadingMessage(boolean show){
        if(show) {
            if(loadingDialog == null) {
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if(loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.product_reviews));

        // Reloads only when the new_address_added flag is true; the list is cleared here, and
        // getProductsReviewsList clears it again on success.
        SharedPreferences sharedPreferences3 = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
        Boolean isAdded = sharedPreferences3.getBoolean("address_added", false);

        if(isAdded){
            productReviewsLists.clear();
            getProductsReviewsList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is the activity just attached; the cast throws ClassCastException if that
        // activity does not implement FragmentActionListener.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    /**
     * Replaces the listener set in onAttach; onMethodCallback uses whichever one was set last.
     */
    public void setFragmentActionListener(FragmentActionListener m_callback) {
        this.fragmentActionListener = m_callback;
    }

    /**
     * Reached from the adapter's row click; passes the bundle to the listener and drops it when no
     * listener is set.
     */
    @Override
    public void onMethodCallback(Bundle data) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(data);
        }
    }

    /**
     * Inflates nothing itself; onPrepareOptionsMenu works on the items already in the menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null for an id not in the menu, so all five ids must be present or
        // setVisible throws NullPointerException.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);


    }


    /**
     * Posts the customer and store ids as JSON to the review-list endpoint. On success it rebuilds
     * productReviewsLists from the data array and attaches a new adapter. It is called from
     * onCreateView, the retry button, onResume and after a delete.
     */
    private void getProductsReviewsList() {

        ShowLoadingMessage(true);
        JSONObject jsonObject = null;
        JsonObjectRequest jsObjRequest = null;
        // The body is {"customer_id": ..., "store_id": ...}; for example, customer "" and store
        // "1" still sends both keys, with an empty customer id.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("customer_id", customerID);
        postParam.put("store_id", store_id);

        try {


            jsonObject = new JSONObject(postParam);

            jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://shop-api.example/restapi/customers/reviewlist", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is closed before the detach check, so it closes even when
                            // the result is then discarded; getActivity() is null once the
                            // fragment is detached, and the Toasts need it as a context.
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String str_response = response.toString();

                            JSONObject jsonObject_main;
                            try {
                                // The response is turned into a string and parsed again; getString
                                // throws JSONException when status or message is missing, which
                                // the catch below handles.
                                jsonObject_main = new JSONObject(str_response);
                                String status = jsonObject_main.getString("status");
                                String message = jsonObject_main.getString("message");

                                String str_review_id = null;
                                String str_product_id = null;
                                String str_product_name = null;
                                String str_product_image = null;


                                // The comparison ignores case, so "Success" or "SUCCESS" also take
                                // this branch; any other status only shows the server message.
                                if (status.equalsIgnoreCase("success")) {
                                    JSONArray jsonArray = jsonObject_main.getJSONArray("data");

                                    // Cleared before parsing so a repeated load replaces the rows
                                    // instead of appending to them.
                                    productReviewsLists.clear();
                                    //-----------Saving response into product reviews list---------
                                    if (jsonArray.length() > 0) {

                                        // Each entry must have review_id, product_id,
                                        // product_name, product_image and a boolean
                                        // show_review_detail. A missing or mistyped key throws,
                                        // which leaves the rows read so far in the list and skips
                                        // rebuilding the adapter.
                                        for (int i = 0; i<jsonArray.length() ; i++) {
                                            JSONObject jsonObject_reviews = jsonArray.getJSONObject(i);


                                            str_review_id = jsonObject_reviews.getString("review_id");
                                            str_product_id = jsonObject_reviews.getString("product_id");
                                            str_product_name = jsonObject_reviews.getString("product_name");

                                            str_product_image = jsonObject_reviews.getString("product_image");
                                            is_show_read_review = jsonObject_reviews.getBoolean("show_review_detail");


                                            productReviewsLists.add(new ProductReviewsList(str_review_id, str_product_id, str_product_name, str_product_image,is_show_read_review));

                                        }

//---------------Calling product review page recycler view---------------------------------

                                        productsReviewsRecyclerView();
                                    }
                                    else{
                                        // With an empty data array the list is already cleared, so
                                        // notifying an existing adapter empties the visible rows;
                                        // on a first load there is no adapter yet, so nothing is
                                        // notified.
                                        if (productReviewsRecyclerAdapter != null) {
                                            productReviewsRecyclerAdapter.notifyDataSetChanged();
                                        }
                                        Toast.makeText(getActivity(), ""+message,Toast.LENGTH_SHORT).show();
                                    }

                                }else{
                                    Toast.makeText(getActivity(), ""+message,Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged; the list and views keep
                                // whatever state the parse reached.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any Volley failure, including the 60-second timeout set below, closes the
                    // dialog and shows the slow-connection text.
                    ShowLoadingMessage(false);

                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            })

            {
                // for sending header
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
        // Each attempt may take 60000 ms (one minute). retry rethrows the error at once, so a
        // failed or timed-out request is never sent again and goes straight to the error listener.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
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
        // Volley delivers both listeners on the main thread, which the Toasts and adapter updates
        // in them depend on.
        requestQueue.add(jsObjRequest);

    }


    /**
     * Builds a new adapter and layout manager on each successful non-empty load, over the same
     * static list, so the RecyclerView is reset to the new data.
     */
    private void productsReviewsRecyclerView() {

        recycler_view_product_reviews = (RecyclerView) rootView.findViewById(R.id.recycler_view_product_reviews);

        productReviewsRecyclerAdapter = new ProductReviewsRecyclerAdapter(getActivity(), myFragment, productReviewsLists);

        // A grid with a span count of 1 lays the rows out as a single vertical column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);

        recycler_view_product_reviews.setHasFixedSize(false);
        recycler_view_product_reviews.setLayoutManager(mLayoutManager);
        recycler_view_product_reviews.setAdapter(productReviewsRecyclerAdapter);

    }




    /**
     * Binds productReviewsLists entries to my_ordered_product_reviews_list rows. As an inner
     * class, its click handlers call startActivity, getString, getActivity and the outer
     * fragment's request methods directly.
     */
    public class ProductReviewsRecyclerAdapter extends RecyclerView.Adapter<ProductReviewsRecyclerAdapter.MyViewHolder> {

        String itemClickedSKU = null;
        String itemClickedName = null;
        String itemClickedID = null;
        private Fragment mFragment = new Fragment();

        private ArrayList<ProductReviewsList> dataSet;
        private Context mContext;
        /**
         * These adapter-wide fields are shared by every holder; onBindViewHolder and the click
         * handlers overwrite them, so they hold the latest bind or click, not one particular row.
         */
        boolean show_review_detail;


        String str_product_image = null;
        String str_review_id = null;
        String str_product_name = null;
        String str_product_id = null;
        AdapterCallback adapterCallback;


        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView tv_product_name;
            Button btn_review;
            Button btn_read_edit_review;
            Button btn_delete_review;
            LinearLayout ll_edit_delete;
            ImageView iv_revieweed_product_image;


            public MyViewHolder(View itemView) {
                super(itemView);

                this.tv_product_name = (CTextView) itemView.findViewById(R.id.tv_product_name);


                this.btn_review = (Button) itemView.findViewById(R.id.btn_review);
                this.btn_read_edit_review = (Button) itemView.findViewById(R.id.btn_read_edit_review);
                this.btn_delete_review = (Button) itemView.findViewById(R.id.btn_delete_review);
                this.ll_edit_delete = (LinearLayout) itemView.findViewById(R.id.ll_edit_delete);
                this.iv_revieweed_product_image = (ImageView) itemView.findViewById(R.id.iv_revieweed_product_image);

                // The write-review button, visible when show_review_detail is false, starts
                // PostMyReviewOnProducts with the row's product id, name and image, and with
                // post_new_review set to "1".
                btn_review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedPosition = getAdapterPosition();

                        str_product_id = dataSet.get(selectedPosition).getProductID();
                        str_product_name = dataSet.get(selectedPosition).getProductName();
                        str_product_image = dataSet.get(selectedPosition).getProductImage();

                        //---------------passing product details to next activity through bundle---------------

                        Bundle bundle = new Bundle();



                        bundle.putString("product_id", str_product_id);
                        bundle.putString("product_name", str_product_name);
                        // str_review_id is not read from the row in this handler, so the bundle
                        // carries the adapter field as last set by a bind or another click.
                        bundle.putString("str_review_id", str_review_id);
                        bundle.putString("str_product_image", str_product_image);
                        bundle.putString("post_new_review", "1");

                        Intent writReviewIntent = new Intent(mContext, PostMyReviewOnProducts.class);
                        writReviewIntent.putExtras(bundle);
                        startActivity(writReviewIntent);
                    }
                });

                // The read/edit button sits in the group shown when show_review_detail is true;
                // unlike the write button, it reads the row's review id and sends post_new_review
                // as "0".
                btn_read_edit_review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedPosition = getAdapterPosition();

                        str_product_id = dataSet.get(selectedPosition).getProductID();
                        str_product_name = dataSet.get(selectedPosition).getProductName();
                        str_review_id = dataSet.get(selectedPosition).getReviewID();
                        str_product_image = dataSet.get(selectedPosition).getProductImage();

                        //---------------passing product details to next activity through bundle---------------

                        Bundle bundle = new Bundle();

                        bundle.putString("product_id", str_product_id);
                        bundle.putString("product_name", str_product_name);
                        bundle.putString("str_review_id", str_review_id);
                        bundle.putString("str_product_image", str_product_image);
                        bundle.putString("post_new_review", "0");

                        Intent readReviewIntent = new Intent(mContext, PostMyReviewOnProducts.class);
                        readReviewIntent.putExtras(bundle);
                        startActivity(readReviewIntent);
                    }
                });


                btn_delete_review.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation before deleting; setCancelable(false) stops back
                        // or an outside tap from closing the dialog, so only Yes or No closes it.
                        new AlertDialog.Builder(mContext)
                                .setTitle(getString(R.string.remove_wishlist))
                                .setMessage(getString(R.string.remove_review))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                                dialog.dismiss();
                                                // The position is read when Yes is tapped, not when
                                                // delete was pressed, and the review id at that
                                                // position is passed to deleteMyReview.
                                                selectedPosition = getAdapterPosition();
                                                str_review_id = dataSet.get(selectedPosition).getReviewID();

                                             deleteMyReview(str_review_id);

                                            }
                                        })


                                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                    }


                });

                // Tapping the row itself sends a bundle with action_key 12, Tag 17 and the row's
                // review id through adapterCallback, which is this fragment, and from there to the
                // activity's listener.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        str_review_id = dataSet.get(getAdapterPosition()).getReviewID();
                        Bundle result = new Bundle();
                        result.putInt("action_key", 12);
                        result.putString("viewAllClicked", mContext.getString(R.string.review_details_title));
                        result.putInt("Tag", 17);
                        result.putString("reviewID", str_review_id);
                        result.putString("reviewDetails", mContext.getString(R.string.review_details_title));
                        adapterCallback.onMethodCallback(result);
                    }
                });
            }
        }

        /**
         * Keeps the caller's list instead of copying it. mFragment must implement AdapterCallback
         * or the cast throws ClassCastException; the fragment passed in
         * productsReviewsRecyclerView does implement it.
         */
        public ProductReviewsRecyclerAdapter(Context context, Fragment mFragment, ArrayList<ProductReviewsList> productReviewsLists) {
            this.dataSet = productReviewsLists;
            mContext = context;
            this.mFragment = mFragment;
            adapterCallback = ((AdapterCallback) this.mFragment);
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_ordered_product_reviews_list, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        /**
         * Shared by all holders; each click handler stores the clicked position here before
         * reading from dataSet.
         */
        private int selectedPosition;

        /**
         * Copies the row's values into the adapter fields, sets the product name, and loads the
         * image with Glide using DiskCacheStrategy.ALL, which caches both the original and the
         * resized image on disk.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {

            CTextView tv_product_name = holder.tv_product_name;
            ImageView iv_revieweed_product_image = holder.iv_revieweed_product_image;
            Button btn_review = holder.btn_review;
            Button btn_read_edit_review = holder.btn_read_edit_review;
            Button btn_delete_review = holder.btn_delete_review;
            LinearLayout ll_edit_delete = holder.ll_edit_delete;


            str_review_id = dataSet.get(listPosition).getReviewID().toString();
            str_product_name = dataSet.get(listPosition).getProductName().toString();
            str_product_image = dataSet.get(listPosition).getProductImage().toString();
            str_product_id = dataSet.get(listPosition).getProductID().toString();
            show_review_detail = dataSet.get(listPosition).isShow_review_detail();

            tv_product_name.setText(str_product_name);


            if (str_product_image != null) {
                Glide.with(getActivity())
                        .load(str_product_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_revieweed_product_image);
            }

            // Both branches set both views because holders are recycled: a holder rebound from a
            // reviewed row to an unreviewed one must not keep the edit/delete layout. For example,
            // true hides the write button and shows edit/delete.
            if (show_review_detail) {
                btn_review.setVisibility(View.GONE);
                ll_edit_delete.setVisibility(View.VISIBLE);
            }
            else {
                btn_review.setVisibility(View.VISIBLE);
                ll_edit_delete.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Posts store_id and review_id to the delete endpoint. On success it shows the server
         * message and calls getProductsReviewsList, so the deleted row disappears only when that
         * second request returns and rebuilds the adapter.
         */
        private void deleteMyReview(String reviewID) {

            // Uses the outer fragment's dialog, store_id and request queue; the delete response
            // closes the dialog before the reload opens a new one.
            ShowLoadingMessage(true);
            JSONObject jsonObject = null;
            JsonObjectRequest jsObjRequest = null;
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("store_id", store_id);
            postParam.put("review_id", reviewID);

            try {


                jsonObject = new JSONObject(postParam);

                jsObjRequest = new JsonObjectRequest(

                        Request.Method.POST, "https://shop-api.example/restapi/customers/deletereview", jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                ShowLoadingMessage(false);
                                if (getActivity() == null) {
                                    return;
                                }

                                String str_response = response.toString();

                                JSONObject jsonObject_main;
                                try {
                                    jsonObject_main = new JSONObject(str_response);
                                    String status = jsonObject_main.getString("status");
                                    String message = jsonObject_main.getString("message");

                                    // Any status other than success (case ignored) leaves the list
                                    // unchanged and only shows the message.
                                    if (status.equalsIgnoreCase("success")) {

                                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_LONG).show();

                                        getProductsReviewsList();

                                    }else{
                                        Toast.makeText(getActivity(), ""+ message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                    }
                })

                {
                    // for sending header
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
            // The same policy as the list request: each attempt has 60 seconds, and a failed
            // request is not sent again.
            jsObjRequest.setRetryPolicy(new RetryPolicy() {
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
            requestQueue.add(jsObjRequest);

        }

    }
}
