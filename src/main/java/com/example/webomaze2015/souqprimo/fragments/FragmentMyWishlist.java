/*
 * Shows the wishlist of the customer whose id is saved in preferences as a single-column list,
 * fetched from the shop REST service with Volley and parsed with Gson. Each reload checks
 * connectivity, clears the shared static list and requests the wishlist for the stored store id
 * and customer id. On success it fills the list and attaches a fresh inner adapter to it. The
 * adapter renders name, prices and image for each row, and each row can either ask the server to
 * drop the product, removing the row locally, or hand a bundle describing the product up through
 * onMethodCallback to the host activity. The host activity must implement both
 * FragmentActionListener and FragmentRefreshListener, since onAttach casts it to each.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's AdapterCallback, relaying product clicks to the activity, and also
 * implements FragmentRefreshListener itself.
 */
public class FragmentMyWishlist extends Fragment implements AdapterCallback,FragmentRefreshListener {

    private RecyclerView recycler_view_my_wishlist;
    private GetMyWishListRecyclerAdapter myWishlistAdapter;

    /**
     * Static, so one listener is shared by every instance of this fragment; onAttach and
     * setFragmentRefreshListener both overwrite it, and the adapter calls it after each successful
     * removal.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;
    /**
     * Held weakly and set to null after dismissal, so a non-null value means a dialog is currently
     * shown and a second show request is ignored.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Created in onCreateView and reused by the adapter's removal requests through its view
     * holders.
     */
    RequestQueue requestQueue;

    // Flag for current page
    private int tag = 0;
    /**
     * Like tag, read from the arguments with -1 when the key is missing but left at 0 when there
     * are no arguments, then written as a string into the "tag" preferences.
     */
    private int newTag = 0;

    private String searchTitle = null;
    Fragment myFragment = this;
    Fragment fragment;
    View rootView;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences2;
    public boolean isRegistered;
    SharedPreferences.Editor editor2;

    /**
     * The argument value is overwritten a few lines later by the "my_store_ids" preference, so the
     * stored preference decides the store, falling back to an empty string; the initial "1" is
     * used only before onCreateView runs.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    GlobalClass globals;

    public String ParentCategoryName = null;
    /**
     * When false, onDetach restores ParentCategoryName as the action bar title.
     */
    boolean isThislastChild = false;

    ProgressBar progressBar;

    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;

    public String productSKU = null;
    public String productName = null;
    public String productID = null;
    public String productType = "";
    public String productURL = "";

    //drawer right
    CTextView tv_filter_by, tv_sort_by;

    LinearLayout ll_wishlist_with_empty, ll_wishlist_with_items;
    Button btn_continue_shopping;

    //swipe to refresh
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any keyboard left open before the list loads.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.wish_list));

        // Together with onResume this runs twice on first display; the dialog guard keeps a single
        // loading dialog, though two requests are queued.
        reloadData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the orders recycler layout; the wishlist list, empty-state, no-connection and
        // retry views are all looked up in it.
        rootView = inflater.inflate(
                R.layout.fragment_my_orders_recycler_view, container, false);

        setHasOptionsMenu(true);

        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();

        //For Bottom Progressbar with loading message
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_load_more);

        //xml tags
        tv_sort_by = rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by = rootView.findViewById(R.id.tv_filter_by);


        //initializing LinearLayouts
        ll_wishlist_with_empty = rootView.findViewById(R.id.ll_wishlist_with_empty);
        ll_wishlist_with_items = rootView.findViewById(R.id.ll_wishlist_with_items);
        btn_continue_shopping = rootView.findViewById(R.id.btn_continue_shopping);

        ll_no_internet_connection = rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry = rootView.findViewById(R.id.btn_retry);

        //swipe to refresh layout
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // The spinner is stopped at once because the modal loading dialog from getMyWishList shows
        // progress instead.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                reloadData();

                // Stop refresh animation
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


        // Keys absent from the bundle fall back to "" or -1; without any bundle the fields keep
        // their declared defaults.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            newTag = bundle.getInt("newTag", -1);
            searchTitle = bundle.getString("searchedText", "");
            productSKU = bundle.getString("rightDrawerItemClicked", "");
            productName = bundle.getString("ItemClickedName", "");
            productID = bundle.getString("productID", "");
            productType = bundle.getString("productType", "");
            store_id = bundle.getString("store_id", "");
            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        // Copies the product fields into the "productDetails" preferences with commit, which
        // writes synchronously; when there were no arguments the null fields remove their keys,
        // since putString with null acts as a removal.
        SharedPreferences productDetailsPreferences = getActivity().getApplicationContext().getSharedPreferences("productDetails", 0);
        final SharedPreferences.Editor productDetailsEditor;
        productDetailsEditor = productDetailsPreferences.edit();
        productDetailsEditor.putString("productSKU", productSKU);
        productDetailsEditor.putString("productName", productName);
        productDetailsEditor.putString("productID", productID);
        productDetailsEditor.putString("productType", productType);
        productDetailsEditor.commit();

        SharedPreferences tagPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", 0);
        SharedPreferences.Editor tagEditor = tagPreferences.edit();
        tagEditor.putString("tag", String.valueOf(tag));
        tagEditor.putString("newTag", String.valueOf(newTag));
        tagEditor.commit();


        // Reads login state and customer ids saved elsewhere; customerID is empty when nothing was
        // saved, and it goes straight into the request path.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false); //true
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");


        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");


        // Must exist before reloadData, which clears it; the adapter later receives this same list
        // object, so clearing it also empties the adapter's rows.
        viewMyWishList = new ArrayList<NewArrivalsList>();

        //On Click Listener on Back Button
        rootView.setFocusableInTouchMode(true);
        // Only a focused view receives key events, so the root view is made focusable in touch
        // mode and focused for the back-key listener below.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Only the key release is consumed and forwarded, so onBackPressed runs once
                    // per press; the key-down event returns false.
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        Log.i("OnProfileBack", "onKey Back listener is working!!!");
                        MainActivity parentActivity = (MainActivity) getActivity();
                        parentActivity.onBackPressed();
                        return true;

                    }
                }
                return false;
            }
        });

        //onClickListener on bottom error layout
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        btn_continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears every value in the "tag" preferences, including the tag and newTag
                // written in onCreateView, before restarting.
                getActivity().getSharedPreferences("tag", 0).edit().clear().commit();

                Intent i = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TASK together with NEW_TASK finishes every activity in the current task
                // and starts MainActivity as the only one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        // Resets the title and refetches on every resume.
        super.onResume();

        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.wish_list));


        //call server if device is connected to internet
        reloadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the host activity does not implement the
        // interface; the refresh listener field is static, so attaching any instance replaces it
        // for all.
        fragmentActionListener =  (FragmentActionListener)getActivity();
        onWishlistUpdatedListener =  (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts the parent category name back as the title when leaving, unless the arguments
        // marked this as the last child.
        if (!isThislastChild)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        // Cleared so onMethodCallback does nothing after detachment.
        fragmentActionListener = null;
    }

    FragmentActionListener fragmentActionListener;

    /**
     * Replaces the listener set in onAttach; it is cleared again in onDetach.
     */
    public void setFragmentActionListener(FragmentActionListener listener) {
        this.fragmentActionListener = listener;
    }

    @Override
    public void onMethodCallback(Bundle data) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(data);
        }
    }

    /**
     * Writes the static field, so it affects every instance of this fragment.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener){
        FragmentMyWishlist.onWishlistUpdatedListener = fragmentRefreshListener;
    }

    @Override
    public void onWishlistUpdate() {
        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides five toolbar actions on this screen; findItem returns null for an absent id, so
        // every one of these ids must be in the menu the activity inflates.
        super.onPrepareOptionsMenu(menu);
        // Handle visibility of menu items
        MenuItem item_search = menu.findItem(R.id.action_search);
        MenuItem w = menu.findItem(R.id.action_wishlist);
        MenuItem c = menu.findItem(R.id.action_shopping_bag);
        MenuItem user = menu.findItem(R.id.action_user);
        MenuItem map = menu.findItem(R.id.action_map);

        item_search.setVisible(false);
        w.setVisible(false);
        c.setVisible(false);
        user.setVisible(false);
        map.setVisible(false);
    }

    LinearLayout ll_no_internet_connection,layout_with_internet_connection;
    Button btn_retry;


    /**
     * Called from onActivityCreated, onResume, swipe refresh and the retry button. Without a
     * connection it only swaps in the no-connection layout and makes no request; otherwise it
     * empties the list and fetches again.
     */
    public void reloadData(){
        //check for internet connection
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();

        if(!isInternetConnection){
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        }else{
            //call server if device is connected to internet
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            // Clearing here also empties the currently attached adapter, which holds this same
            // list, until the response arrives.
            viewMyWishList.clear();
            getMyWishList();
        }

    }

    /**
     * Keeps at most one dialog: show does nothing while one exists, and hide dismisses it and
     * drops the reference so the next show creates a new one.
     */
    private void ShowLoadingMessage(boolean val){
        if(val){
            if(loadingDialog == null){
                // The four-argument form builds an indeterminate dialog with an empty title.
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(getActivity(),
                        "", getString(R.string.please_wait), true));
            }
        }else if(loadingDialog != null){
            loadingDialog.get().dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Static, so all instances and the adapter share one list; it is replaced in onCreateView and
     * cleared in reloadData and on each successful response.
     */
    public static  ArrayList<NewArrivalsList> viewMyWishList;
    /**
     * Fetches the wishlist for the current store_id and customerID, both placed in the request
     * path; with store_id "3" and customerID "57" the path ends in store_id/3/customer_id/57/. The
     * loading dialog stays up until either listener runs.
     */
    public void getMyWishList() {

        ShowLoadingMessage(true);
        StringRequest getRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/products/getwishlist/store_id/"+ store_id +"/customer_id/"+ customerID+"/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes whatever the outcome of parsing.
                        ShowLoadingMessage(false);

                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing status key throws JSONException, caught below, which
                            // leaves the layouts as they were.
                            String status = json.getString("status");

                            if (status.equalsIgnoreCase("success")) {
                                // Cleared again so that when two requests overlap, as on first
                                // display, their rows are not added twice.
                                viewMyWishList.clear();

                                ll_wishlist_with_empty.setVisibility(View.GONE);
                                ll_wishlist_with_items.setVisibility(View.VISIBLE);

                                String responseString = response.toString();
                                final Gson gson2 = new GsonBuilder().create();
                                // The whole response is parsed a second time with Gson into the
                                // model class, which is also stored in the application object.
                                NewArrivalsModalClass namc2 = gson2.fromJson(responseString, NewArrivalsModalClass.class);

                                globals.setNewArrivalsModalClass(namc2);
                                List<NewArrivalsModalClass.DataBean> myGettingListFromModal = namc2.getData();

                                // A successful reply with an empty data list shows the
                                // empty-wishlist layout, as does any non-success status.
                                if (myGettingListFromModal.size() > 0) {

                                    for (int p = 0; p < myGettingListFromModal.size(); p++) {

                                        String product_type_from_modal_class = myGettingListFromModal.get(p).getProduct_type();
                                        String product_id_from_modal_class = myGettingListFromModal.get(p).getProduct_id();
                                        String product_sku_from_modal_class = myGettingListFromModal.get(p).getSku();
                                        String product_name_from_modal_class = myGettingListFromModal.get(p).getName();
                                        // The boolean flag is kept in its string form, "true" or
                                        // "false".
                                        String product_wishlist_from_modal_class = String.valueOf(myGettingListFromModal.get(p).isWishlist());
                                        String product_image_from_modal_class = myGettingListFromModal.get(p).getImage();
                                        String product_price_from_modal_class = myGettingListFromModal.get(p).getRegular_price_with_tax();

                                        //Required Parameters
                                        String product_final_price_from_modal_class = myGettingListFromModal.get(p).getFinal_price_with_tax();
                                        // Spaces are stripped from the currency symbol, so " $ "
                                        // becomes "$" before the adapter joins it to the price.
                                        String product_currency_symbol_from_modal_class = myGettingListFromModal.get(p).getSymbol().replaceAll(" ", "");

                                        viewMyWishList.add(new NewArrivalsList(product_type_from_modal_class, product_id_from_modal_class, product_sku_from_modal_class, product_name_from_modal_class, product_wishlist_from_modal_class, product_image_from_modal_class, product_price_from_modal_class, product_final_price_from_modal_class, product_currency_symbol_from_modal_class));

                                    }
                                    // A new adapter is built after each fill rather than notifying
                                    // the old one.
                                    getMyWishlistRecyclerView();

                                } else {
                                    ll_wishlist_with_empty.setVisibility(View.VISIBLE);
                                    ll_wishlist_with_items.setVisibility(View.GONE);
                                }
                            }else {
                                ll_wishlist_with_empty.setVisibility(View.VISIBLE);
                                ll_wishlist_with_items.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        // getString needs the fragment attached, so the toast is skipped if the
                        // fragment left while the request was running; the dialog is dismissed
                        // before this check.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                });

        // Waits up to 60000 ms; because retry rethrows the error, Volley makes no further attempt
        // and the error listener runs after the first failure.
        getRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(getRequest);
    }

    /**
     * Looks up the list view and sets a new adapter over the shared list each time; a one-column
     * grid lays the rows out as a vertical list.
     */
    private void getMyWishlistRecyclerView()
    {
        recycler_view_my_wishlist = (RecyclerView) rootView.findViewById(R.id.recycler_view_my_orders);
        myWishlistAdapter = new FragmentMyWishlist.GetMyWishListRecyclerAdapter(getActivity(), myFragment, viewMyWishList);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(getActivity(), 1);

        recycler_view_my_wishlist.setHasFixedSize(false);
        recycler_view_my_wishlist.setLayoutManager(mLayoutManager);
        recycler_view_my_wishlist.setAdapter(myWishlistAdapter);
    }

    /**
     * Binds wishlist rows and handles their remove and view-details actions. It keeps its own
     * store_id, customerID, request queue and loading dialog, which its view holders refresh from
     * preferences and from the outer fragment.
     */
    public class GetMyWishListRecyclerAdapter extends RecyclerView.Adapter<GetMyWishListRecyclerAdapter.MyViewHolder> {
        RequestQueue requestQueue;
        private ArrayList<NewArrivalsList> dataSet;
        private Context mContext;
        /**
         * The placeholder is replaced by the constructor argument.
         */
        private Fragment mFragment = new Fragment();
        AdapterCallback adapterCallback;
        String itemClickedSKU = null;
        String itemClickedName = null;
        String itemClickedID = null;
        String itemClickedTYPE = null;

        String str_productSku = null;
        String str_productname = null;
        String str_productWishlist = null;
        String str_productImage = null;
        String str_productRegularPrice = null;
        String str_productFinalPrice = null;
        String str_productCurrencySymbol = null;

        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences2;
        public boolean isRegistered;
        SharedPreferences.Editor editor2;
        private WeakReference<ProgressDialog> loadingDialog;


        /**
         * The default is overwritten from the "my_store_ids" preference each time a view holder is
         * created, and that value then decides price formatting and the removal request path.
         */
        public String store_id = "1";
        public String customerID = "";
        public String groupID = "";
        public String customerFullName = "";


        public GetMyWishListRecyclerAdapter(Context context, Fragment fragment, ArrayList<NewArrivalsList> dataSet) {
            this.dataSet = dataSet;
            this.mContext = context;
            this.mFragment = fragment;
            // The fragment passed in must implement AdapterCallback or this cast throws;
            // FragmentMyWishlist does.
            this.adapterCallback = ((AdapterCallback) fragment);
        }

        /**
         * Besides finding its views, each holder reloads store_id, customerID and the registration
         * flag from preferences into adapter-wide fields, and points the adapter at the outer
         * fragment's request queue.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            
            CTextView tv_my_wishlist_product_name, tv_my_wishlist_original_price , tv_my_wishlist_remove, tv_my_wishlist_view_product_details;
            CBTextView tv_my_wishlist_discounted_price;
            ImageView iv_my_wishlist_image,iv_heart_green;

            public MyViewHolder(View itemView) {
                super(itemView);

                // Taken from the outer fragment, so removals share its queue.
                requestQueue = FragmentMyWishlist.this.requestQueue;

                sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id", "");

                sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", 0);
                editor2 = sharedPreferences2.edit();
                isRegistered = sharedPreferences2.getBoolean("registered", false); //true
                customerID = sharedPreferences2.getString("customerID", "");

                tv_my_wishlist_product_name = itemView.findViewById(R.id.tv_my_wishlist_product_name);
                tv_my_wishlist_discounted_price = itemView.findViewById(R.id.tv_my_wishlist_discounted_price);
                tv_my_wishlist_original_price = itemView.findViewById(R.id.tv_my_wishlist_original_price);
                tv_my_wishlist_remove = itemView.findViewById(R.id.tv_my_wishlist_remove);
                tv_my_wishlist_view_product_details = itemView.findViewById(R.id.tv_my_wishlist_view_product_details);
                iv_my_wishlist_image = itemView.findViewById(R.id.iv_my_wishlist_image);

                tv_my_wishlist_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tapped row's id and adapter position are stored in adapter fields
                        // because removeFromWishlist takes no arguments and reads them from there.
                        itemClickedName = dataSet.get(getPosition()).getProductName().toString();
                        itemClickedID = dataSet.get(getPosition()).getProductID().toString();

                        // Kept until the response arrives, when the row at this index is removed.
                        positionToDelete = getPosition();
                        removeFromWishlist();
                    }
                });
                tv_my_wishlist_view_product_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the tapped product's identity and passes it upward, through
                        // onMethodCallback to the activity, in a bundle using the same keys this
                        // fragment reads from its own arguments.
                        itemClickedName = dataSet.get(getPosition()).getProductName().toString();
                        itemClickedSKU = dataSet.get(getPosition()).getProductSKU().toString();
                        itemClickedID = dataSet.get(getPosition()).getProductID().toString();
                        itemClickedTYPE = dataSet.get(getPosition()).getProductType().toString();

                        Bundle bundle = new Bundle();
                        // The numeric "Tag" and "action_key" values are passed through unchanged
                        // for the receiver to act on.
                        bundle.putInt("Tag", 7);

                        bundle.putString("rightDrawerItemClicked", itemClickedSKU);

                        bundle.putString("ItemClickedName", itemClickedName);
                        bundle.putString("productID", itemClickedID);
                        bundle.putString("productType", itemClickedTYPE);

                        bundle.putString("fromWishlist", "1");
                        bundle.putInt("action_key", 2);
                        bundle.putString("viewAllClicked", itemClickedName);
                        bundle.putString("KEY_SELECTED", itemClickedName);
                        // ParentCategoryName and isThisLastChild match the keys this fragment
                        // reads in onCreateView and uses in onDetach to set the title.
                        bundle.putString("ParentCategoryName", getString(R.string.wish_list));
                        bundle.putBoolean("isThisLastChild", false);

                        try{
                            adapterCallback.onMethodCallback(bundle);
                        }catch(final ClassCastException e){

                        }

                    }
                });

            }

        }

        @Override
        public FragmentMyWishlist.GetMyWishListRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_wishlist_list_items, parent, false);


            FragmentMyWishlist.GetMyWishListRecyclerAdapter.MyViewHolder myViewHolder = new GetMyWishListRecyclerAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final FragmentMyWishlist.GetMyWishListRecyclerAdapter.MyViewHolder holder, final int listPosition) {
            CTextView tv_my_wishlist_product_name = holder.tv_my_wishlist_product_name;
            CBTextView tv_my_wishlist_discounted_price = holder.tv_my_wishlist_discounted_price;
            CTextView tv_my_wishlist_original_price = holder.tv_my_wishlist_original_price;
            ImageView iv_my_wishlist_image = holder.iv_my_wishlist_image;

            str_productSku = dataSet.get(listPosition).getProductSKU();
            str_productname = dataSet.get(listPosition).getProductName();
            str_productImage = dataSet.get(listPosition).getProductImage();
            str_productWishlist = dataSet.get(listPosition).getProductWishLists();
            str_productRegularPrice = dataSet.get(listPosition).getProductRegularPrice();
            str_productFinalPrice = dataSet.get(listPosition).getProductFinalPrice();
            str_productCurrencySymbol = dataSet.get(listPosition).getCurrencySymbol();

            tv_my_wishlist_product_name.setText(str_productname);

            // Stores "1" and "4" put the symbol after the final price, every other store puts it
            // before: final "120" with "$" gives "120$" for store 4 and "$120" for store 2. The
            // original price is shown without a symbol and struck through.
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                tv_my_wishlist_discounted_price.setText(str_productFinalPrice + str_productCurrencySymbol);
                tv_my_wishlist_original_price.setText(str_productRegularPrice);
                tv_my_wishlist_original_price.setPaintFlags(tv_my_wishlist_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }else {
                tv_my_wishlist_discounted_price.setText(str_productCurrencySymbol + str_productFinalPrice);
                tv_my_wishlist_original_price.setText(str_productRegularPrice);
                tv_my_wishlist_original_price.setPaintFlags(tv_my_wishlist_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }

            // Thousands separators are removed only for the comparison below; the texts already
            // set keep them.
            str_productFinalPrice=  str_productFinalPrice.replaceAll(",", "");
            str_productRegularPrice=  str_productRegularPrice.replaceAll(",", "");

            // Both prices are rounded to whole units before comparing: final "1,299.50" becomes
            // 1300 and regular "1,500.00" becomes 1500, so the struck price shows; with regular
            // "1,299.40", 1299 is not above 1300 and it is hidden. A value Float.parseFloat cannot
            // read throws NumberFormatException here.
            int final_product_price = Math.round(Float.parseFloat(str_productFinalPrice));
            int regular_product_price = Math.round(Float.parseFloat(str_productRegularPrice));
            if (!(regular_product_price > final_product_price)) {
                tv_my_wishlist_original_price.setVisibility(View.GONE);
            }else {
                tv_my_wishlist_original_price.setVisibility(View.VISIBLE);
            }

            // Picasso loads the image asynchronously into the row; a null URL skips loading.
            if(str_productImage != null){
                Picasso.get().load(str_productImage).into(iv_my_wishlist_image);
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Same single-dialog guard as the fragment's version, but shown on the adapter's context.
         */
        private void ShowLoadingMessage(boolean val){
            if(val){
                if(loadingDialog == null){
                    loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(mContext,
                            "", mContext.getString(R.string.please_wait), true));
                }
            }else if(loadingDialog != null){
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }

        /**
         * Index of the row to drop once the removal request succeeds; set by the remove click just
         * before the request.
         */
        int positionToDelete;

        /**
         * Sends the tapped row's product id, with the store and customer ids, to the addtowishlist
         * endpoint. A reply whose status contains "success" and whose data.wishlist contains
         * "true" or "false" removes the row locally; any other reply only shows the server
         * message.
         */
        public void removeFromWishlist() {


            ShowLoadingMessage(true);
            StringRequest getRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/products/addtowishlist/store_id/"+ store_id +"/customer_id/"+customerID+"/product_id/"+itemClickedID+"/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);
                            // The later calls cast the activity to MainActivity, so nothing more
                            // is done once the fragment is detached.
                            if (getActivity() == null) {
                                return;
                            }

                            final String responseString = response.toString();
                            String status = "", message = "";
                            String wishlist = "";
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                status = jsonObject.getString("status");
                                message = jsonObject.getString("message");

                                // A missing data object or wishlist key throws here, and the catch
                                // below then drops the reply without a message.
                                JSONObject data = jsonObject.getJSONObject("data");
                                wishlist = String.valueOf(data.getString("wishlist"));

                                if (status.contains("success") && wishlist.contains("true")) {

                                    // Removing from dataSet also removes the item from the static
                                    // list, which is the same object; notifyDataSetChanged rebinds
                                    // all rows.
                                    dataSet.remove(positionToDelete);
                                    notifyDataSetChanged();
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    // Notifies the static listener, which onAttach sets to the
                                    // host activity.
                                    onWishlistUpdatedListener.onWishlistUpdate();

                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    // When the last row goes, the empty-wishlist layout replaces
                                    // the list without a new fetch.
                                    if (dataSet.size() == 0) {
                                        ll_wishlist_with_empty.setVisibility(View.VISIBLE);
                                        ll_wishlist_with_items.setVisibility(View.GONE);
                                    }

                                }else if (status.contains("success") && wishlist.contains("false")) {
                                    // Handled like the "true" branch, except that the toast comes
                                    // first.
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();

                                    dataSet.remove(positionToDelete);
                                    notifyDataSetChanged();
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();

                                    if (dataSet.size() == 0) {
                                        ll_wishlist_with_empty.setVisibility(View.VISIBLE);
                                        ll_wishlist_with_items.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any other status shows the server message and keeps the row.
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (final Exception ignored) {
                                ignored.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });

            // Same policy as the fetch: up to 60000 ms, with no retry because retry rethrows.
            getRequest.setRetryPolicy(new RetryPolicy() {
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
            // Added to the fragment's queue, which the view holder copied into this adapter.
            requestQueue.add(getRequest);
        }

    }

}
