/*
 * Shows a two-column grid of gift-card products, loaded page by page from a store REST endpoint or
 * rebuilt from JSON cached in the "searchedjson" preferences, and lets the user toggle wishlist
 * state or open a product. onResume calls reloadData. For cached JSON it goes through
 * setSearchedData; for the gift card category with a connection it requests page 1 through
 * getGiftCardProducts. Both fill the static getProductsList and call
 * getProductsByCateIdRecyclerView to attach a new adapter. That method's scroll listener requests
 * later pages, guarded by the loading flag and by PAGE_NO against totalPage, and each response
 * appends to the same list and notifies the adapter. The inner adapter sends wishlist requests
 * itself and routes row taps back through onMethodCallback to the host activity's
 * FragmentActionListener.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;
import com.example.webomaze2015.souqprimo.modals.GetProductsByCategoryIdModal;
import com.example.webomaze2015.souqprimo.modals.SearchedDataList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so the inner adapter can hand a tapped row's arguments to this
 * fragment, which passes them on to the activity.
 */
public class FragmentGiftCardProducts extends Fragment implements AdapterCallback{

    /**
     * Read from the "Tag" argument (-1 when the bundle lacks it) and saved to the "tag"
     * preferences file in onCreateView.
     */
    private int tag = 0;
    /**
     * Filled from the fragment arguments. CategoryName selects the gift-card path and CategoryId
     * goes to the filter screen. ParentCategoryName becomes the action bar title on detach and the
     * label in product click arguments.
     */
    private String CategoryName = null, CategoryId = null, ParentCategoryName = null;
    /**
     * When false, onDetach restores ParentCategoryName as the action bar title.
     */
    boolean isThislastChild = false;

    /**
     * True while no page request is outstanding. The scroll listener sets it false before asking
     * for the next page and both request callbacks set it back to true, so one burst of scrolling
     * starts at most one request at a time.
     */
    private boolean loading = true;
    /**
     * Snapshots from the grid layout manager, refreshed on each downward scroll and compared to
     * decide whether the end of the list is showing.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Page count from the last response, kept as a string; the scroll listener parses it with
     * Integer.parseInt before comparing it with PAGE_NO.
     */
    public String totalPage = "";
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    SharedPreferences.Editor editor, editor2, editor3;
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3;
    public boolean isRegistered;
    String strJson = "";
    /**
     * Last page requested; reset to 1 by reloadData and raised by one each time the scroll
     * listener asks for another page.
     */
    int PAGE_NO = 1;
    /**
     * Set to 1 when the "filter_id" preference is "1" and to 0 otherwise. Handed to each new
     * adapter, which writes it to "filterAppliedStatus" when a row is tapped.
     */
    int filter_applied = 0;

    private RecyclerView recycler_view;
    View rootView;

    Fragment myFragment = this;
    Fragment fragment;

    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;

    Button btn_retry;
    LinearLayout ll_no_internet_connection, layout_with_internet_connection, ll_filter_sort;

    SwipeRefreshLayout mSwipeRefreshLayout;

    CTextView tv_sort_by, tv_filter_by;

    /**
     * Static, so every instance of this fragment shares one list. onCreateView replaces it,
     * reloadData clears it, and responses append to it while the adapter reads the same object.
     */
    public static ArrayList<SearchedDataList> getProductsList;
    RequestQueue requestQueue;
    /**
     * Held weakly so the progress dialog can be collected with its activity; a non-null reference
     * means a dialog is currently shown.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    GlobalClass globals;
    ProgressBar progressBar;
    FragmentActionListener fragmentActionListener;
    /**
     * Static, so the adapter notifies whichever activity was attached most recently, or the last
     * value passed to setFragmentRefreshListener, after a wishlist change.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;
    private ProductsByCategoryIDAdapter productsByCategoryIDAdapter;
    RadioButton rb_sort_by_position, rb_sort_by_name, rb_sort_by_price;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides a soft keyboard left open by an earlier screen, using the window token of this
        // fragment's view, which exists by this point.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_searched_data_list, container, false);

        // A new Volley queue is created on each view creation; the adapter's view holders copy
        // this reference for wishlist requests.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();

        progressBar = rootView.findViewById(R.id.progress_bar_load_more);

        getProductsList = new ArrayList<>();

        tv_sort_by = rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by = rootView.findViewById(R.id.tv_filter_by);
        ll_no_internet_connection = rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = rootView.findViewById(R.id.layout_with_internet_connection);
        ll_filter_sort = rootView.findViewById(R.id.ll_filter_sort);
        btn_retry = rootView.findViewById(R.id.btn_retry);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                PAGE_NO = 1;
                reloadData();
                // Stops the spinner at once, because reloadData either rebuilds synchronously from
                // the cache or shows its own progress dialog for the network request.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        Bundle extras = getArguments();
        if (extras != null) {
            // Missing keys fall back to -1, empty strings and false.
            tag = extras.getInt("Tag", -1);
            CategoryName = extras.getString("CategoryName", "");
            CategoryId = extras.getString("CategoryId", "");
            ParentCategoryName = extras.getString("ParentCategoryName", "");
            isThislastChild = extras.getBoolean("isThisLastChild", false);
        }

        // Sort and filter are hidden for the gift card category, matched case-insensitively
        // against the localized gift_card string.
        if (CategoryName.equalsIgnoreCase(getString(R.string.gift_card)))
        {
            ll_filter_sort.setVisibility(View.GONE);
        }
        else
        {
            ll_filter_sort.setVisibility(View.VISIBLE);
        }

        // Records this screen's tag in the "tag" preferences file with a blocking commit.
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("tag", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tag", String.valueOf(tag));
        editor.commit();

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        this.editor = sharedPreferences.edit();
        // Empty string when no store has been stored; the value goes into request URLs and the
        // filter intent.
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        sharedPreferences3 = getActivity().getSharedPreferences("filterAppliedStatus", 0);
        editor3 = sharedPreferences3.edit();
        // Restores the flag saved when a row was last tapped; reloadData later recomputes it from
        // "filter_id".
        filter_applied = sharedPreferences3.getInt("filterApplied", 0);

        tv_sort_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogSortBy();
            }
        });

        tv_filter_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the filter screen with the current global sort order, this category and
                // store, and empty search and attribute values.
                Intent intent = new Intent(getActivity(), ActivityFilterBy.class);
                intent.putExtra("order_by", Constants.ORDER);
                intent.putExtra("searchQuery", "");
                intent.putExtra("category_id", CategoryId);
                intent.putExtra("store_id", store_id);
                intent.putExtra("attributeType", "");
                intent.putExtra("attributeValue", "");
                startActivity(intent);
            }
        });

        // The view must hold focus for the key listener below to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed and forwarded to the activity; key-down
                // returns false, so a single press produces one onBackPressed call.
                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Log.i("OnProfileBack", "onKey Back listener is working!!!");
                        ((MainActivity) getActivity()).onBackPressed();
                        return true;
                    }

                }
                return false;
            }
        } );

        // Clears the cached search JSON, so reloadData takes the network branch unless the
        // preference is written again before onResume runs it.
        SharedPreferences pref = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_pref = pref.edit();
        editor_pref.putString("searchedjsondata", "");
        editor_pref.commit();

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                reloadData();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the filter screen, so the list is
        // rebuilt each time from the cache or from page 1.
        reloadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both FragmentActionListener and
        // FragmentRefreshListener; otherwise these casts throw ClassCastException when the
        // fragment attaches.
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts the parent category's name back as the title unless this category was marked as the
        // last child.
        if(!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }
        // After detach, onMethodCallback drops row taps because the listener is null.
        this.fragmentActionListener = null;
    }

    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    @Override
    public void onMethodCallback(Bundle args) {
        // Row taps arrive here from the adapter's view holder and reach the activity only while a
        // listener is set.
        if(fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(args);
        }

    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        // Writes the static field, so this replaces the listener for every instance.
        this.onWishlistUpdatedListener = fragmentRefreshListener;
    }

    /**
     * Picks the data source. Non-empty cached JSON other than the text "null" is parsed locally.
     * Otherwise the connection is checked: only the gift card category triggers a network fetch of
     * page 1 sorted by position. Any other category with a connection just clears the list and
     * shows the sort and filter bar. Without a connection the content is swapped for the retry
     * layout, whose button calls back here.
     */
    public void reloadData()
    {
        PAGE_NO = 1;
        SharedPreferences pref = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
        String jsondata = pref.getString("searchedjsondata", "");
        strJson = jsondata;

        String filterStatus = pref.getString("filter_id", "");

        if (!strJson.equalsIgnoreCase("") && !strJson.equalsIgnoreCase("null"))
        {
            if(filterStatus.equalsIgnoreCase("1"))
            {
                filter_applied = 1;
            }
            else
            {
                filter_applied = 0;
            }

            // Cleared before parsing because setSearchedData appends rather than replaces.
            getProductsList.clear();
            setSearchedData();
        }
        else
        {
            if(filterStatus.equalsIgnoreCase("1"))
            {
                filter_applied = 1;
            }
            else
            {
                filter_applied = 0;
            }
            // get Internet status
            cd = new ConnectionDetector(getActivity());
            // The detector is recreated on every reload so the result reflects the connection at
            // this moment.
            isInternetConnection = cd.isConnectingToInternet();

            if (!isInternetConnection)
            {
                layout_with_internet_connection.setVisibility(View.GONE);
                ll_filter_sort.setVisibility(View.GONE);
                ll_no_internet_connection.setVisibility(View.VISIBLE);
            }
            else
            {
                if (isInternetConnection && CategoryName.equalsIgnoreCase(getString(R.string.gift_card)))
                {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_filter_sort.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    getProductsList.clear();
                    // Page "1" makes the response build a fresh adapter instead of notifying the
                    // existing one.
                    getGiftCardProducts(CategoryId, String.valueOf(Constants.LIMITS), "1", "position");
                }
                else
                {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    getProductsList.clear();
                }
            }
        }
    }

    /**
     * Bottom-anchored dialog that preselects the radio button matching Constants.ORDER. Picking
     * another option writes the global Constants.ORDER and dismisses the dialog. The list is not
     * reloaded here; the new order is read later by the scroll listener and the filter screen.
     */
    private void DialogSortBy() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_sort_by, null);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        window.setAttributes(wlp);

        RadioGroup rg_sort_by = dialogView.findViewById(R.id.rg_sort_by);
        rb_sort_by_position = dialogView.findViewById(R.id.rb_sort_by_position);
        rb_sort_by_name = dialogView.findViewById(R.id.rb_sort_by_name);
        rb_sort_by_price = dialogView.findViewById(R.id.rb_sort_by_price);

        ImageView iv_close_filter_dialog = dialogView.findViewById(R.id.iv_close_sorting);
        iv_close_filter_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // If ORDER holds none of the three values, no button starts checked.
        if (Constants.ORDER.equalsIgnoreCase("position"))
        {
            rb_sort_by_position.setChecked(true);
            rb_sort_by_name.setChecked(false);
            rb_sort_by_price.setChecked(false);
        }
        else if (Constants.ORDER.equalsIgnoreCase("name"))
        {
            rb_sort_by_position.setChecked(false);
            rb_sort_by_name.setChecked(true);
            rb_sort_by_price.setChecked(false);
        }
        else if (Constants.ORDER.equalsIgnoreCase("price"))
        {
            rb_sort_by_position.setChecked(false);
            rb_sort_by_name.setChecked(false);
            rb_sort_by_price.setChecked(true);
        }

        rg_sort_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is attached after the preselection above, so those setChecked calls
                // do not dismiss the dialog.
                switch (checkedId)
                {
                    case R.id.rb_sort_by_position:
                        Constants.ORDER = "position";
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_name:
                        Constants.ORDER = "name";
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_price:
                        Constants.ORDER = "price";
                        alertDialog.dismiss();
                        break;
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Shows at most one dialog: a second show while one is open is ignored, and hide clears the
     * reference so the next show creates a new dialog.
     */
    private void ShowLoadingMessage(boolean shouldShow){
        if(shouldShow){
            if(loadingDialog == null){
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        }else{
            if(loadingDialog != null){
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Requests one page of gift products with a GET whose URL is built from store_id, the limit
     * and the page number. On success each item in data is copied into a SearchedDataList and
     * appended to getProductsList. Page "1" then rebuilds the grid, while later pages only notify
     * the adapter. A status other than "success" hides the sort and filter controls and toasts the
     * server message.
     */
    public void getGiftCardProducts(String CatId, String limits, String page_no, String order)
    {
        ShowLoadingMessage(true);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://store-api.example/restapi/products/getgiftsproducts/store_id/" + store_id + "/limit/" + limits + "/page/" + page_no + "/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String respMsg) {
                        // The dialog is dismissed and loading is reset before the activity check,
                        // so a response arriving after detach still leaves pagination unblocked.
                        ShowLoadingMessage(false);
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        // Hides the footer spinner that the scroll listener shows while a later
                        // page loads.
                        if(progressBar.getVisibility() == View.VISIBLE)
                        {
                            progressBar.setVisibility(View.GONE);
                        }
                        String jsonString = respMsg.toString();
                        try {
                            JSONObject object = new JSONObject(jsonString);
                            String status = object.getString("status");
                            String message = object.getString("message");
                            if(status.equalsIgnoreCase("success")) {
                                Gson gson = new GsonBuilder().create();
                                // Gson maps the whole body onto GetProductsByCategoryIdModal,
                                // while status and message are read separately with org.json
                                // above.
                                GetProductsByCategoryIdModal getProductsByCategoryIdModal = gson.fromJson(jsonString, GetProductsByCategoryIdModal.class);

                                // Stores the whole parsed response on the application object.
                                globals.setGetProductsByCategoryIdModal(getProductsByCategoryIdModal);

                                totalPage = String.valueOf(getProductsByCategoryIdModal.getTotal_page());

                                List<GetProductsByCategoryIdModal.DataBean> getProductsItemArrayList = getProductsByCategoryIdModal.getData();
                                for (int i = 0; i < getProductsItemArrayList.size(); i++) {
                                    String productId = getProductsItemArrayList.get(i).getProduct_id();
                                    String productSKU = getProductsItemArrayList.get(i).getSku();
                                    String productName = getProductsItemArrayList.get(i).getName();
                                    String productType = getProductsItemArrayList.get(i).getProduct_type();
                                    String productWishLists = String.valueOf(getProductsItemArrayList.get(i).isWishlist());
                                    String productImage = getProductsItemArrayList.get(i).getImage();
                                    String productRegularPrice = getProductsItemArrayList.get(i).getRegular_price_with_tax();
                                    String productFinalPrice = getProductsItemArrayList.get(i).getFinal_price_with_tax();
                                    // Inner spaces are stripped from the currency symbol before it
                                    // is stored for display.
                                    String currencySymbol = getProductsItemArrayList.get(i).getSymbol().replaceAll(" ", "");

                                    getProductsList.add(new SearchedDataList(productType, productId, productSKU, productName, productWishLists, productImage, productRegularPrice, productFinalPrice, currencySymbol));
                                }

                                if (page_no.equalsIgnoreCase("1")) {
                                    getProductsByCateIdRecyclerView(57);
                                } else {
                                    productsByCategoryIDAdapter.notifyDataSetChanged();
                                }
                            }
                            else
                            {
                                tv_sort_by.setVisibility(View.GONE);
                                tv_filter_by.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                ll_filter_sort.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the dialog is already gone and the
                            // list keeps whatever was appended before the failure.
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        loading = true;
                        //displaying the error in toast if occurrs
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                });

        // Waits up to 60000 ms per attempt. retry rethrows the error, so the first timeout or
        // failure goes straight to the error listener without a second attempt.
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

        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds the list from the cached JSON string. It reads the data array and takes total_page
     * when that text appears anywhere in the serialized object. It then appends one
     * SearchedDataList per element and builds the grid only when the list is non-empty. A missing
     * key throws JSONException, which is logged, and items parsed before the failure stay in the
     * list.
     */
    public void setSearchedData()
    {
        if (strJson != null)
        {
            try {
                JSONObject jobj = new JSONObject(strJson);
                JSONArray result_array = jobj.getJSONArray("data");
                // A plain substring test on the whole JSON text, so a value containing total_page
                // also matches; getString then throws if the key itself is absent.
                if(jobj.toString().contains("total_page"))
                {
                    totalPage = jobj.getString("total_page");
                }
                for (int i = 0; i < result_array.length(); i++)
                {

                    JSONObject jsonObject = result_array.getJSONObject(i);
                    String productId = jsonObject.getString("product_id");
                    String productSKU = jsonObject.getString("sku");
                    String productName = jsonObject.getString("name");
                    String productType = jsonObject.getString("product_type");
                    String productWishLists = jsonObject.getString("wishlist");
                    String productRegularPrice = jsonObject.getString("regular_price_with_tax");
                    String productFinalPrice = jsonObject.getString("final_price_with_tax");
                    String productImage = jsonObject.getString("image");
                    String currencySymbol = jsonObject.getString("symbol").replaceAll(" ", "");

                    getProductsList.add(new SearchedDataList(productType, productId, productSKU, productName, productWishLists, productImage, productRegularPrice, productFinalPrice, currencySymbol));

                }

                if (getProductsList.size() != 0) {
                    getProductsByCateIdRecyclerView(51);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new adapter over getProductsList and attaches it with a two-column grid. The tag
     * argument is stored by the adapter and sent as "Tag" when a row is tapped. This runs for page
     * 1 and for cached data, so each rebuild replaces the adapter that later pages notify.
     */
    private void getProductsByCateIdRecyclerView(int tag)
    {
        recycler_view = rootView.findViewById(R.id.recycler_view_searched_products);
        productsByCategoryIDAdapter = new ProductsByCategoryIDAdapter(getActivity(), myFragment, getProductsList, tag, filter_applied);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every cell spans one of the two columns.
                return 1;
            }
        });
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(productsByCategoryIDAdapter);
        // Removed first so repeated rebuilds do not stack several pagination listeners on the same
        // view.
        recycler_view.clearOnScrollListeners();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("DX/DY : ", dx + "/" + dy);

                // Only downward scrolls are checked; dy is the vertical change in pixels.
                if (dy > 0) {   //check for scroll down

                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {

                        // Example: 6 visible children starting at position 14 with 20 items gives
                        // 6 + 14 = 20 ≥ 20, so the end is reached. If totalPage is "3" and PAGE_NO
                        // is 1, loading becomes false, PAGE_NO becomes 2 and page 2 is requested.
                        // Once PAGE_NO reaches 3, the else branch only hides the spinner.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            int numberOfPages = Integer.parseInt(totalPage);

                            if (PAGE_NO < numberOfPages)
                            {
                                progressBar.setVisibility(View.VISIBLE);
                                // Cleared before the request so further scroll events cannot start
                                // another one until a callback sets it back.
                                loading = false;

                                // Each of the three recognized orders increments PAGE_NO and
                                // requests the next page with that order.
                                if (Constants.ORDER.equalsIgnoreCase("position"))
                                {
                                    Constants.ORDER = "position";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view = recyclerView;
                                    getGiftCardProducts(CategoryId, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                }
                                else if (Constants.ORDER.equalsIgnoreCase("name"))
                                {
                                    Constants.ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view = recyclerView;
                                    getGiftCardProducts(CategoryId, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                }
                                else if (Constants.ORDER.equalsIgnoreCase("price"))
                                {
                                    Constants.ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view = recyclerView;
                                    getGiftCardProducts(CategoryId, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                }
                            }
                            else
                            {
                                if(progressBar.getVisibility() == View.VISIBLE)
                                {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Binds SearchedDataList rows to product cards. It holds the same list object as
     * getProductsList, so appended pages appear after notifyDataSetChanged. It also sends wishlist
     * requests and forwards row taps to the fragment through AdapterCallback.
     */
    public class ProductsByCategoryIDAdapter extends RecyclerView.Adapter<ProductsByCategoryIDAdapter.MyViewHolder>
    {
        private Context mContext;

        private ArrayList<SearchedDataList> dataSet;
        RequestQueue requestQueue;

        /**
         * Scratch fields overwritten on every bind and tap; they describe only the most recently
         * handled row.
         */
        String productSku = null, productID = null, productType = null;
        String productname = null;
        String productWishlist = null;
        String productImage = null;
        String productRegularPrice = null;
        String productFinalPrice = null;
        String productCurrencySymbol = null;

        /**
         * Position whose heart was tapped last; the wishlist response updates that element's flag.
         */
        public int clickedPosition;
        /**
         * Set from the constructor and sent as "Tag" in row tap arguments; gotoLoginFragment
         * overwrites it with 2.
         */
        int tag;
        private Fragment mFragment = new Fragment();
        private AdapterCallback mAdapterCallback;
        SharedPreferences.Editor editor, editor2;
        SharedPreferences sharedPreferences, sharedPreferences2;
        public boolean isRegistered;
        int filterApplied = 0;
        public String store_id = "1";
        public String customerID = "";
        public String groupID = "";
        private WeakReference<ProgressDialog> loadingDialog;

        /**
         * Points to the heart view of the most recently bound row; the tap listener and the
         * wishlist response both use this field.
         */
        ImageView imgWishlist = null;

        public ProductsByCategoryIDAdapter(Context context, Fragment fragment, ArrayList<SearchedDataList> getSearchDataList, int tag, int filter_applied) {
            this.dataSet = getSearchDataList;
            this.mContext = context;
            this.mFragment = fragment;
            this.tag = tag;
            this.filterApplied = filter_applied;

            // The fragment passed in must implement AdapterCallback, otherwise this cast throws.
            mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public ProductsByCategoryIDAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_arrivals_list_items, parent, false);

            return new ProductsByCategoryIDAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProductsByCategoryIDAdapter.MyViewHolder holder, final int listPosition)
        {
            CTextView ctv_symbol = holder.ctv_symbol;
            CTextView ctv_productName = holder.ctv_productName;
            CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
            CTextView ctv_originalPrice = holder.ctv_originalPrice;
            ImageView iv_productImage = holder.iv_productImage;
            imgWishlist = holder.iv_heart_green;

            productSku = dataSet.get(listPosition).getProductSKU();
            productname = dataSet.get(listPosition).getProductName();
            productImage = dataSet.get(listPosition).getProductImage();
            productType = dataSet.get(listPosition).getProductType();
            productWishlist = dataSet.get(listPosition).getProductWishLists();
            productRegularPrice = dataSet.get(listPosition).getProductRegularPrice();
            productFinalPrice = dataSet.get(listPosition).getProductFinalPrice();
            productCurrencySymbol = dataSet.get(listPosition).getCurrencySymbol();

            ctv_productName.setText(productname);
            ctv_symbol.setText(productCurrencySymbol);
            ctv_discountedPrice.setText(productFinalPrice);

            // the struck-through price keeps its thousands separators
            String regularPriceText = productRegularPrice;
            // Commas are removed before parsing, so "1,250.00" becomes "1250.00"; a value that is
            // still not numeric makes parseFloat throw NumberFormatException.
            productRegularPrice = productRegularPrice.replaceAll(",", "");
            productFinalPrice = productFinalPrice.replaceAll(",", "");

            double regularPrice = Float.parseFloat(productRegularPrice);
            double finalPrice = Float.parseFloat(productFinalPrice);
            // Example: a regular price of 1250.0 and a final price of 999.0 shows "1,250.00"
            // struck through. Equal prices, or a regular price below the final one, hide it.
            if (regularPrice <= finalPrice) {
                ctv_originalPrice.setVisibility(View.GONE);
            } else {
                ctv_originalPrice.setVisibility(View.VISIBLE);
                ctv_originalPrice.setText(regularPriceText);
                ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (productImage != null) {
                // Picasso loads the image asynchronously into the recycled view.
                Picasso.get().load(productImage).into(iv_productImage);
            }

            // Gift vouchers get no heart. Other products show a filled heart when the stored flag
            // is the text "true", and an outline heart otherwise.
            if (productType.equalsIgnoreCase("giftvoucher"))
            {
                imgWishlist.setVisibility(View.GONE);
            }
            else
            {
                if (productWishlist.equalsIgnoreCase("true")) {
                    Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                } else {
                    Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                }
            }

            imgWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the heart for 2000 ms so rapid taps send at most one request in
                    // that window.
                    imgWishlist.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgWishlist.setEnabled(true);
                            Log.d("tag", "resend1");
                        }
                    }, 2000);

                    // listPosition is the position captured when this row was bound.
                    productID = dataSet.get(listPosition).getProduct_id().toString();
                    clickedPosition = listPosition;
                    addToWishlist(productID);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns dataSet.size(), so an empty list gives 0.
            int itemCount = 0;
            if(dataSet.size() == 0)
            {
                itemCount = 0;
            }
            else
            {
                itemCount = dataSet.size();
            }
            return itemCount;
        }

        /**
         * Same one-at-a-time dialog logic as the fragment's, using the adapter's context.
         */
        private void ShowLoadingMessage(boolean shouldShow){
            if(shouldShow){
                if(loadingDialog == null){
                    loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
                }
            }else{
                if(loadingDialog != null){
                    loadingDialog.get().dismiss();
                    loadingDialog = null;
                }
            }
        }

        /**
         * Reads the store id and customer details from preferences on each call. With a customer
         * id that is neither empty nor the text "null", it sends a GET that changes the product's
         * wishlist state on the server; otherwise it asks the user to log in. Requires
         * requestQueue, which a view holder copies from the fragment.
         */
        public void addToWishlist(final String productID)
        {
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", 0);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");
            groupID = sharedPreferences2.getString("groupID", "");

            if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null))
            {
                ShowLoadingMessage(true);

                StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://store-api.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + productID + "/",
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String respMsg) {
                                ShowLoadingMessage(false);
                                String jsonString = respMsg.toString();

                                try {
                                    JSONObject object = new JSONObject(jsonString);
                                    String status = object.getString("status");
                                    String message = object.getString("message");
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    String wishlist = String.valueOf(jsonObject.getString("wishlist"));

                                    ((MainActivity)getActivity()).cartItemsCount();

                                    // The activity's cart count and the refresh listener are
                                    // notified before the status is checked, so they run for any
                                    // response that parsed this far. A missing data object throws
                                    // before either call, and the catch only logs it.
                                    onWishlistUpdatedListener.onWishlistUpdate();

                                    // The server's wishlist value decides the outcome: "true"
                                    // stores and shows a filled heart, and "false" an outline
                                    // heart. notifyDataSetChanged then rebinds every row from its
                                    // stored flag.
                                    if (status.contains("success") && wishlist.contains("true"))
                                    {
                                        Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                        dataSet.get(clickedPosition).setProductWishLists("true");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    }
                                    else if (status.contains("success") && wishlist.contains("false"))
                                    {
                                        Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                                        dataSet.get(clickedPosition).setProductWishLists("false");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ShowLoadingMessage(false);
                                //displaying the error in toast if occurrs
                                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        });

                // Same policy as the page request: a 60000 ms timeout and no retry.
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

                //adding the string request to request queue
                requestQueue.add(stringRequest);
            }
            else
            {
                // Not logged in: the dialog offers a login button that asks MainActivity to add
                // the login fragment with action_key 6.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.app_name));
                builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
                builder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle args = new Bundle();
                        args.putInt("action_key", 6);
                        args.putString("viewAllClicked", getString(R.string.login));
                        args.putString("KEY_SELECTED", getString(R.string.login));
                        ((MainActivity) getActivity()).addLoginFragment(args);
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }

        /**
         * Replaces main_content with a LoginFragment carrying Tag 2, added to the back stack so
         * back returns here; the slide transition is set on the activity first.
         */
        private void gotoLoginFragment() {
            tag = 2;
            Fragment fragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Tag", tag);
            bundle.putString("rightDrawerItemClicked", mContext.getString(R.string.login));

            fragment.setArguments(bundle);
            mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom,
                    R.anim.abc_slide_out_top);
            mFragment.getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, fragment, "")
                    .addToBackStack(null)
                    .commit();
        }

        /**
         * Caches a card's views and sets the whole-card tap handler once per holder.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView ctv_productName, ctv_discountedPrice, ctv_originalPrice, ctv_symbol;
            ImageView iv_productImage, iv_heart_green;


            public MyViewHolder(View itemView) {
                super(itemView);
                ctv_symbol = itemView.findViewById(R.id.ctv_symbol);
                ctv_productName = itemView.findViewById(R.id.ctv_productName);
                ctv_discountedPrice = itemView.findViewById(R.id.ctv_discountedPrice);
                ctv_originalPrice = itemView.findViewById(R.id.ctv_originalPrice);
                iv_productImage = itemView.findViewById(R.id.iv_productImage);
                iv_heart_green = itemView.findViewById(R.id.iv_heart_green);

                // Gives the adapter the fragment's queue; addToWishlist relies on this having run
                // for at least one holder.
                requestQueue = FragmentGiftCardProducts.this.requestQueue;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same 2000 ms debounce as the heart.
                        itemView.setEnabled(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.setEnabled(true);
                                Log.d("tag", "resend1");
                            }
                        }, 2000);

                        // Saves the filter flag so the fragment restores it in onCreateView when
                        // the user comes back.
                        SharedPreferences pref = mContext.getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("filterApplied", filterApplied);
                        editor.commit();

                        // getPosition gives the holder's adapter position at tap time rather than
                        // at bind time.
                        productSku = dataSet.get(getPosition()).getProductSKU().toString();
                        productname = dataSet.get(getPosition()).getProductName().toString();
                        productID = dataSet.get(getPosition()).getProduct_id().toString();
                        productType = dataSet.get(getPosition()).getProductType().toString();
                        Bundle args = new Bundle();
                        args.putInt("Tag", tag);
                        args.putString("rightDrawerItemClicked", productSku);
                        args.putString("ItemClickedName", productname);
                        args.putString("productID", productID);
                        args.putString("productType", productType);
                        // Sent with action_key 2 and the tapped item's SKU, name, id and type,
                        // labelled with ParentCategoryName.
                        args.putInt("action_key", 2);
                        args.putString("viewAllClicked", ParentCategoryName);
                        args.putString("ParentCategoryName", ParentCategoryName);
                        args.putString("KEY_SELECTED", ParentCategoryName);
                        args.putBoolean("isThisLastChild", false);

                        try {
                            // Goes to this fragment's onMethodCallback; a ClassCastException
                            // raised during the call is ignored.
                            mAdapterCallback.onMethodCallback(args);

                        } catch (ClassCastException exception) {
                        }
                    }
                });

            }
        }

    }
}
