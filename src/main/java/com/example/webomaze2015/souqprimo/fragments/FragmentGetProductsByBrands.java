/*
 * Shows a two-column grid of one brand's products, loaded page by page from a REST backend, with a
 * sort dialog, a filter screen, swipe-to-refresh and a wishlist toggle on each card. onResume
 * calls reloadData, which either re-parses the first-page JSON cached in the "searchedjson"
 * preferences (setSearchedData) or fetches from the network. The fetch goes to the brand endpoint
 * (getProductsByBrandsID) or the attribute-filter endpoint (getFilteredProductsOnViewAll), chosen
 * by the saved "filter_id" flag. Every path fills the static getProductsList: page 1 rebuilds the
 * adapter in brandsProductsRecyclerView, and later pages, requested by its scroll listener, are
 * appended and the adapter is notified. State is shared through several SharedPreferences files,
 * the static Constants.ORDER sort key and the fields PAGE_NO, totalPage, loading and
 * filter_applied.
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
import android.view.MenuItem;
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

import androidx.appcompat.widget.SearchView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;
import com.example.webomaze2015.souqprimo.modals.AutoSearchedData;
import com.example.webomaze2015.souqprimo.modals.GetProductsByBrandIDModalClass;
import com.example.webomaze2015.souqprimo.modals.TrendingNowList;
import com.example.webomaze2015.souqprimo.modals.TrendingNowModal;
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
 * Implements AdapterCallback so that item clicks in the inner adapter reach onMethodCallback,
 * which forwards them to the hosting activity's FragmentActionListener.
 */
public class FragmentGetProductsByBrands extends Fragment implements AdapterCallback {
    /**
     * Comes from the "Tag" argument (-1 when a bundle lacks it, 0 when there is no bundle) and is
     * published as a string in the "tag" preferences file.
     */
    private int tag = 0;
    private String brandID = null;
    private String brandName = null;
    private String ParentCategoryName = null;

    /**
     * When false, onDetach puts ParentCategoryName back as the action bar title.
     */
    boolean isThislastChild = false;

    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;

    private MenuItem cart_items;
    /**
     * Static, so the inner adapter's wishlist response and every instance of this fragment call
     * whichever listener was set last, by onAttach or setFragmentRefreshListener.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3;
    SharedPreferences.Editor editor, editor2, editor3;
    LinearLayout ll_no_internet_connection, layout_with_internet_connection, ll_filter_sort;
    public ArrayList<AutoSearchedData> autoSearchedDataArrayList;
    FragmentActionListener fragmentActionListener;
    SearchView.SearchAutoComplete searchAutoComplete;
    CTextView tv_sort_by, tv_filter_by;
    RadioButton rb_sort_by_position, rb_sort_by_name, rb_sort_by_price;

    /**
     * Static and handed by reference to the adapter; every fetch clears or appends to this same
     * list, and the adapter shows the change only after notifyDataSetChanged or a rebuild.
     */
    public static ArrayList<TrendingNowList> getProductsList;
    private RecyclerView recycler_view_searched_products;
    View rootView;
    private TrendingNowAdapter trendingNowAdapter;
    RequestQueue requestQueue;
    GlobalClass globals;


    // swipe refresh and pagination
    private MenuItem mSearchItem;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True when another page may be requested. The scroll listener sets it to false before a page
     * fetch, and every success and error callback sets it back to true, so only one page request
     * is in flight at a time.
     */
    private boolean loading = true;
    /**
     * Scroll metrics written by the scroll listener on each downward scroll and compared to decide
     * whether the last row is visible.
     */
    int pastVisiblesItems, totalItemCount, visibleItemCount;
    ProgressBar progressBar;
    /**
     * The "1" default does not last: onCreateView overwrites it from the "my_store_ids"
     * preferences, with "" when nothing is saved.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    /**
     * Total page count as text, taken from the last response or the cached JSON; the scroll
     * listener parses it with Integer.parseInt to decide whether PAGE_NO can advance.
     */
    public String totalPage = "";

    /**
     * Handed to the adapter, which casts it to AdapterCallback for item clicks.
     */
    Fragment myFragment = FragmentGetProductsByBrands.this;
    /**
     * Set when the filter screen is opened: the type is always "brands" and the value is the
     * current brandID.
     */
    String attributeType = "", attributeValue = "";
    Button btn_retry;
    /**
     * One-based page sent to the server. Refresh, reloadData and every sort choice reset it to 1,
     * and the scroll listener increments it once per page fetch.
     */
    int PAGE_NO = 1;
    /**
     * 1 when the list comes from the attribute-filter endpoint, 0 when it comes from the brand
     * endpoint. Refresh, sort and paging use it to choose which fetch to call, and reloadData
     * recomputes it from the saved "filter_id".
     */
    int filter_applied = 0;
    /**
     * Holds the cached first-page JSON read from "searchedjson"; an empty value (or "null") means
     * the network has to be used.
     */
    String strJson = "";
    /**
     * Once a sort option is picked while filtered it becomes 1 and stays 1 for this instance. From
     * then on getFilteredProductsOnViewAll sends the order passed to it instead of the saved
     * "orderBy".
     */
    int clickedOnSort = 0;
    private String searchQuery = null;


    private MenuItem user_account, wishlist_items;
    private WeakReference<ProgressDialog> loadingDialog;
    String str_cart_items_count = "";
    String str_saved_language = "0";
    String str_wishlist_count = "";
    public boolean isRegistered;

    List<String> autoList = new ArrayList<>();

    public FragmentGetProductsByBrands() {
    }


    /**
     * Hides the soft keyboard for this fragment's window. getView() is non-null here because
     * onCreateView has already returned rootView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_searched_data_list, container, false);
        // Each view creation makes its own Volley queue; the adapter's wishlist requests reuse it
        // through the outer instance.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();
        progressBar = rootView.findViewById(R.id.progress_bar_load_more);

        // Reassigning the static list drops whatever an earlier instance had loaded, so a new
        // adapter built later starts empty.
        getProductsList = new ArrayList<>();
        autoSearchedDataArrayList = new ArrayList<>();
        tv_sort_by = rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by = rootView.findViewById(R.id.tv_filter_by);
        ll_no_internet_connection = rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = rootView.findViewById(R.id.layout_with_internet_connection);
        ll_filter_sort = rootView.findViewById(R.id.ll_filter_sort);
        btn_retry = rootView.findViewById(R.id.btn_retry);


        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // Pull-to-refresh goes back to page 1 and reloads from the source that matches
        // filter_applied. The spinner is stopped at once because the fetches show their own
        // progress dialog.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        PAGE_NO = 1;
                        // In unfiltered mode this goes through reloadData. After a successful
                        // page-1 fetch "searchedjson" holds that page, so the refresh re-parses
                        // the cached page instead of calling the server.
                        if (filter_applied == 0) {
                            getProductsList.clear();
                            reloadData();
                        } else {
                            getProductsList.clear();
                            getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        Bundle bundle = getArguments();
        // Arguments seed brand and title state. reloadData then overwrites brandID and brandName
        // from the "productsByBrandsID" preferences, so the arguments only decide the title set on
        // the first resume.
        if (bundle != null) {

            tag = bundle.getInt("Tag", -1);
            brandID = bundle.getString("brandsID", "");
            brandName = bundle.getString("brandsName", "");
            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        // Saves the tag as text for other screens. commit() writes synchronously, so the value is
        // on disk before the view is returned.
        SharedPreferences tagPref = getActivity().getApplicationContext().getSharedPreferences("tag", 0); // 0 - for private mode
        SharedPreferences.Editor editor2 = tagPref.edit();
        editor2.putString("tag", String.valueOf(tag));
        editor2.commit(); // commit changes

        // saved state of the filter
        sharedPreferences3 = getActivity().getSharedPreferences("filterAppliedStatus", 0);
        editor3 = sharedPreferences3.edit();
        filter_applied = sharedPreferences3.getInt("filterApplied", 0);

        /***Reading Store ID*/
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        /***Reading sharedpreferences for is registered*/
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // Guards against double taps: the button is disabled for 2000 ms while the sort dialog
        // opens.
        tv_sort_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_sort_by.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_sort_by.setEnabled(true);
                        Log.d("tag", "resend1");


                    }
                }, 2000);

                DialogSortBy();
            }
        });

        tv_filter_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                tv_filter_by.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_filter_by.setEnabled(true);
                        Log.d("tag", "resend1");


                    }
                }, 2000);

                // The filter screen receives the brand as attribute type and value plus the
                // current order. getFilteredProductsOnViewAll does not read these fields: it takes
                // its parameters from the "filteredSubOptionsSelected" preferences.
                attributeType = "brands";
                attributeValue = brandID;

                Intent intent = new Intent(getActivity(), ActivityFilterBy.class);
                intent.putExtra("order_by", Constants.ORDER);
                intent.putExtra("searchQuery", "");
                intent.putExtra("category_id", "");
                intent.putExtra("store_id", store_id);
                intent.putExtra("attributeType", attributeType);
                intent.putExtra("attributeValue", attributeValue);
                startActivity(intent);

            }
        });


        // The key listener only receives events while the root view has focus, hence
        // focusable-in-touch-mode and requestFocus first.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, so one press of Back produces a single onBackPressed and
                // not one for the down event as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });


        // Empties the cached JSON so that the reloadData in the first onResume fetches from the
        // network instead of showing a previous screen's results. The "filter_id" key is left
        // untouched.
        SharedPreferences clearSearchingJsonData = getActivity().getSharedPreferences("searchedjson", 0); // 0 - for private mode
        SharedPreferences.Editor editor3 = clearSearchingJsonData.edit();
        editor3.putString("searchedjsondata", "");
        editor3.commit(); // commit changes

        // Retry re-runs the connectivity check and fetch; with no cached JSON yet, reloadData goes
        // straight to the network branch.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });


        return rootView;
    }


    /**
     * Runs on every resume, including a return from the filter screen or a product page. The title
     * is set from brandName before reloadData refreshes that field from preferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(brandName);
        reloadData();
    }

    /**
     * Same effect as setFragmentActionListenerViewAll. onAttach, run when the fragment attaches,
     * assigns the activity in its place.
     */
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * The host activity must implement both FragmentActionListener and FragmentRefreshListener,
     * otherwise these casts throw ClassCastException at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only an intermediate level restores the parent's title; a last child leaves the title to
        // whatever screen comes next.
        if (!isThislastChild)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);

        this.fragmentActionListener = null;
    }

    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Adapter bundles are dropped silently once onDetach has cleared the listener.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (this.fragmentActionListener != null) {
            this.fragmentActionListener.onActionPerformed(bundle);
        }
    }


    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        FragmentGetProductsByBrands.onWishlistUpdatedListener = fragmentRefreshListener;
    }


    /**
     * Chooses the data source. With no cached JSON it checks connectivity and fetches page 1 from
     * the filter or brand endpoint according to "filter_id"; with cached JSON it re-parses that
     * without a request.
     */
    public void reloadData() {
        PAGE_NO = 1;
        // The brand always comes from these preferences, with "" when missing, so the value from
        // the arguments is replaced here.
        sharedPreferences = getActivity().getSharedPreferences("productsByBrandsID", 0);
        editor = sharedPreferences.edit();
        brandID = sharedPreferences.getString("brandID", "");
        brandName = sharedPreferences.getString("brandName", "");


        SharedPreferences pref2 = getActivity().getSharedPreferences("searchedjson", 0); // 0 - for private mode
        strJson = pref2.getString("searchedjsondata", "");
        String filterIDS = pref2.getString("filter_id", "");

        // The literal text "null" is treated the same as an empty cache.
        if (strJson.equalsIgnoreCase("") || strJson.equalsIgnoreCase("null")) {

            // "filter_id" is written as "1" by a successful filtered fetch and "0" by a successful
            // brand fetch, so the last source that succeeded decides the mode.
            if (filterIDS.equalsIgnoreCase("1")) {
                filter_applied = 1;
            } else {
                filter_applied = 0;
            }
            // Records "0" in "filteredData" when the list is about to be fetched; the cached-JSON
            // branch below records "1" instead.
            SharedPreferences pref11 = getActivity().getSharedPreferences("filteredData", 0); // 0 - for private mode
            SharedPreferences.Editor editor11 = pref11.edit();
            editor11.putString("filtered_data", "0");

            editor11.commit(); // commit changes

            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();
            if (!isInternetConnection) {
                layout_with_internet_connection.setVisibility(View.GONE);
                ll_filter_sort.setVisibility(View.GONE);
                ll_no_internet_connection.setVisibility(View.VISIBLE);
            } else {
                layout_with_internet_connection.setVisibility(View.VISIBLE);
                // The sort/filter bar stays hidden even when online; a successful response with
                // products makes it visible.
                ll_filter_sort.setVisibility(View.GONE);
                ll_no_internet_connection.setVisibility(View.GONE);

                if (filter_applied == 1) {
                    getProductsList.clear();
                    getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                    filter_applied = 1;
                } else {
                    getProductsList.clear();
                    getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                    filter_applied = 0;
                }
            }
        } else {  //json exist
            if (filterIDS.equalsIgnoreCase("1")) {
                filter_applied = 1;
            } else {
                filter_applied = 0;
            }

            SharedPreferences pref1 = getActivity().getSharedPreferences("filteredData", 0); // 0 - for private mode
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("filtered_data", "1");

            editor1.commit(); // commit changes
            // Clears before parsing because setSearchedData only appends.
            getProductsList.clear();
            setSearchedData();
        }
    }


    /**
     * Rebuilds the list from the cached first-page JSON with org.json, without a request. Each
     * product must carry every key read below: a missing key throws JSONException, which is only
     * printed, so parsing stops and the grid is not rebuilt.
     */
    public void setSearchedData() {

        SharedPreferences pref2 = getActivity().getSharedPreferences("searchedjson", 0); // 0 - for private mode
        strJson = pref2.getString("searchedjsondata", "");
        String filterIDS = pref2.getString("filter_id", "");

        // The null test cannot fail here because getString was given "" as its default; the empty
        // test is the one that matters.
        if (strJson != null && !strJson.equalsIgnoreCase("")) {

            if (filterIDS.equalsIgnoreCase("1")) {
                filter_applied = 1;
            } else {
                filter_applied = 0;
            }
            SharedPreferences pref1 = getActivity().getSharedPreferences("filteredData", 0); // 0 - for private mode
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("filtered_data", "1");

            editor1.commit(); // commit changes

            try {
                JSONObject jsonObject = new JSONObject(strJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");


                // A plain text search, so it also matches "total_page" appearing inside any value.
                // When absent, totalPage keeps its previous value.
                if (jsonObject.toString().contains("total_page")) {
                    totalPage = jsonObject.getString("total_page");
                }

                // Only page 1 is ever cached, so a restore shows page 1, and the scroll listener
                // continues from PAGE_NO 1, which reloadData has just set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    JSONObject productObject = jsonArray.getJSONObject(i);

                    String product_id = productObject.getString("product_id");
                    String product_sku = productObject.getString("sku");
                    String product_name = productObject.getString("name");
                    String product_type = productObject.getString("product_type");
                    String wishlist = productObject.getString("wishlist");
                    String regular_price_with_tax = productObject.getString("regular_price_with_tax");
                    String final_price_with_tax = productObject.getString("final_price_with_tax");
                    String product_image = productObject.getString("image");


                    String symbol = productObject.getString("symbol");
                    // Removes every space from the currency symbol, so a value with a trailing
                    // space such as "$ " is shown as "$" next to the price.
                    symbol = symbol.replaceAll(" ", "");

                    getProductsList.add(new TrendingNowList(product_type, product_id, product_sku, product_name, wishlist, product_image, regular_price_with_tax, final_price_with_tax, symbol));

                }

                // With no products the bar is hidden and no adapter is built, so the grid keeps
                // whatever adapter it already had.
                if (getProductsList.size() == 0) {
                    ll_filter_sort.setVisibility(View.GONE);
                } else {
                    brandsProductsRecyclerView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Bottom-anchored sort sheet offering position, name and price; a pick writes the shared
     * Constants.ORDER and reloads page 1.
     */
    private void DialogSortBy() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater loginInflater = getActivity().getLayoutInflater();
        View view = loginInflater.inflate(R.layout.dialog_sort_by, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND; with dimAmount
        // 0.6 the screen behind is darkened to 60%.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);

        RadioGroup rg_sort_by = view.findViewById(R.id.rg_sort_by);

        rb_sort_by_position = view.findViewById(R.id.rb_sort_by_position);
        rb_sort_by_name = view.findViewById(R.id.rb_sort_by_name);
        rb_sort_by_price = view.findViewById(R.id.rb_sort_by_price);

        ImageView iv_close_sorting = view.findViewById(R.id.iv_close_sorting);

        iv_close_sorting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });


        // Pre-checks the button matching the current order before the change listener is attached,
        // so this does not start a fetch. Any other order value leaves all three unchecked.
        if (Constants.ORDER.equalsIgnoreCase("position")) {
            rb_sort_by_position.setChecked(true);
            rb_sort_by_name.setChecked(false);
            rb_sort_by_price.setChecked(false);
        } else if (Constants.ORDER.equalsIgnoreCase("name")) {
            rb_sort_by_position.setChecked(false);
            rb_sort_by_name.setChecked(true);
            rb_sort_by_price.setChecked(false);
        } else if (Constants.ORDER.equalsIgnoreCase("price")) {
            rb_sort_by_position.setChecked(false);
            rb_sort_by_name.setChecked(false);
            rb_sort_by_price.setChecked(true);
        }


        // RadioGroup calls this only when the checked button changes, so tapping the option that
        // is already selected fetches nothing and leaves the dialog open.
        rg_sort_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sort_by_position:
                        // Constants.ORDER is static, so the chosen order remains in effect for
                        // paging here and for any other screen that reads it.
                        Constants.ORDER = "position";
                        PAGE_NO = 1;
                        getProductsList.clear();
                        if (filter_applied == 0) {
                            getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                        } else {
                            // filtered data is fetched again from the server
                            clickedOnSort = 1;
                            getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_name:
                        Constants.ORDER = "name";
                        PAGE_NO = 1;
                        getProductsList.clear();
                        if (filter_applied == 0) {
                            getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                        } else {
                            // filtered data is fetched again from the server
                            clickedOnSort = 1;
                            getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_price:
                        Constants.ORDER = "price";
                        PAGE_NO = 1;
                        getProductsList.clear();
                        if (filter_applied == 0) {
                            getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                        } else {
                            // filtered data is fetched again from the server
                            clickedOnSort = 1;
                            getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Fetches one page of a brand's products. The path carries store, page size
     * (Constants.LIMITS), customer, brand as option_id, order and page, each concatenated as
     * given. Page 1 rebuilds the grid and later pages are appended.
     */
    public void getProductsByBrandsID(String brand_id, String current_page, String order) {
        // The dialog opened here is dismissed first thing in both the success and the error
        // callbacks.
        ShowLoadingMessage(true);
        Log.d("tag", "getProductsByBrandsID: " + customerID);
        StringRequest sr = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/getbrandproducts/store_id/" + store_id + "/limit/" + Constants.LIMITS + "/customer_id/" + customerID + "/option_id/" + brand_id + "/order/" + order + "/page/" + current_page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                loading = true;
                // The response can arrive after the fragment has left its activity; only the
                // dialog and loading flag are reset then, and nothing touches views or
                // preferences.
                if (getActivity() == null) {
                    return;
                }

                String strResponse = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        ll_filter_sort.setVisibility(View.VISIBLE);

                        SharedPreferences clearFilterJsonData = getActivity().getSharedPreferences("searchedjson", 0); // 0 - for private mode
                        SharedPreferences.Editor editor2 = clearFilterJsonData.edit();
                        // Only page 1 is cached, so a later restore through setSearchedData shows
                        // just that page. "filter_id" becomes "0" so the next reloadData uses this
                        // brand endpoint again.
                        if (current_page.equalsIgnoreCase("1")) {
                            editor2.putString("searchedjsondata", jsonObject.toString());
                        }
                        editor2.putString("filter_id", "0");
                        editor2.commit(); // commit changes


                        Gson gson = new GsonBuilder().create();
                        // The same body is parsed a second time with Gson for typed access, and
                        // the model is stored on the application object for other screens.
                        GetProductsByBrandIDModalClass modalClass = gson.fromJson(strResponse, GetProductsByBrandIDModalClass.class);
                        globals.setGetProductsByBrandIDModalClass(modalClass);

                        // Example: total_page 3 gives "3", so the scroll listener can fetch pages
                        // 2 and 3 and stops at 3.
                        totalPage = String.valueOf(modalClass.getTotal_page());

                        List<GetProductsByBrandIDModalClass.DataBean> data = modalClass.getData();

                        // An empty page shows the server's message and hides the bar; the existing
                        // items and adapter stay as they are.
                        if (data.size() > 0) {

                            for (int i = 0; i < data.size(); i++) {
                                String product_id = data.get(i).getProduct_id();
                                String product_sku = data.get(i).getSku();
                                String product_name = data.get(i).getName();
                                String product_type = data.get(i).getProduct_type();
                                String wishlist = String.valueOf(data.get(i).isWishlist());
                                String product_image = data.get(i).getImage();
                                String regular_price_with_tax = data.get(i).getRegular_price_with_tax();
                                String final_price_with_tax = data.get(i).getFinal_price_with_tax();

                                String symbol = data.get(i).getSymbol();
                                symbol = symbol.replaceAll(" ", "");

                                getProductsList.add(new TrendingNowList(product_type, product_id, product_sku, product_name, wishlist, product_image, regular_price_with_tax, final_price_with_tax, symbol));

                            }


                            if (current_page.equalsIgnoreCase("1")) {
                                // first page: build the list
                                brandsProductsRecyclerView();
                            } else {
                                // later pages: products were appended, just notify the adapter
                                trendingNowAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ShowLoadingMessage(false);
                            String msg = jsonObject.getString("message");
                            ll_filter_sort.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ShowLoadingMessage(false);
                        String msg = jsonObject.getString("message");
                        ll_filter_sort.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                loading = true;
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_SHORT).show();

            }
        });

        // 60-second timeout. retry() rethrows the error, so Volley does not retry and hands the
        // first failure to the error listener.
        sr.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(sr);

    }

    /********* For Progress Bar ***********/
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(
                        ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }


    /**
     * Builds a new adapter and grid over the shared list. The adapter captures the current
     * filter_applied, which it saves when an item is tapped, so this runs again after each page-1
     * load to pick up the current mode.
     */
    private void brandsProductsRecyclerView() {

        recycler_view_searched_products = rootView.findViewById(R.id.recycler_view_searched_products);
        trendingNowAdapter = new TrendingNowAdapter(getActivity(), myFragment, getProductsList, 53, filter_applied);
        // Two columns with every item spanning one, so products fill left to right, two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recycler_view_searched_products.setLayoutManager(gridLayoutManager);
        recycler_view_searched_products.setHasFixedSize(true);
        recycler_view_searched_products.setAdapter(trendingNowAdapter);
        // Removes earlier listeners first; otherwise each rebuild would add another listener and
        // one scroll could request the same page more than once.
        recycler_view_searched_products.clearOnScrollListeners();
        recycler_view_searched_products.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);
                // Upward scrolls (dy <= 0) never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 10 items loaded, first visible position 6 and 4 rows' worth
                        // visible gives 6 + 4 = 10 >= 10, so the end of the list is on screen.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            // total page count comes from the server

                            int totalPages = Integer.parseInt(totalPage);

                            // Example: PAGE_NO 1 and totalPage "3" request page 2, then page 3. At
                            // PAGE_NO 3 nothing more is fetched and the progress bar is hidden.
                            if (PAGE_NO < totalPages) {
                                progressBar.setVisibility(View.VISIBLE);
                                // Cleared before the request so further scroll events cannot start
                                // a second fetch; the response or error sets it back to true.
                                loading = false;

                                // The three branches differ only in the order text; each advances
                                // PAGE_NO and fetches from the source that matches filter_applied.
                                if (Constants.ORDER.equalsIgnoreCase("position")) {
                                    Constants.ORDER = "position";
                                    PAGE_NO++;
                                    recycler_view_searched_products = recyclerView;
                                    if (filter_applied == 0) {
                                        getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                                    }
                                } else if (Constants.ORDER.equalsIgnoreCase("name")) {
                                    Constants.ORDER = "name";
                                    PAGE_NO++;
                                    recycler_view_searched_products = recyclerView;
                                    if (filter_applied == 0) {
                                        getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                                    }
                                } else if (Constants.ORDER.equalsIgnoreCase("price")) {
                                    Constants.ORDER = "price";
                                    PAGE_NO++;
                                    recycler_view_searched_products = recyclerView;
                                    if (filter_applied == 0) {
                                        getProductsByBrandsID(brandID, String.valueOf(PAGE_NO), Constants.ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), Constants.ORDER);
                                    }
                                }
                            } else if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches one page of attribute-filtered products. Price range, brands, color, size, attribute
     * type and value, and the saved order all come from the "filteredSubOptionsSelected"
     * preferences, not from fields. Page 1 rebuilds the grid and later pages are appended.
     */
    public void getFilteredProductsOnViewAll(String current_page, String Order) {
        // This also replaces the sharedPreferences3 field, which until now pointed at
        // "filterAppliedStatus".
        sharedPreferences3 = getActivity().getSharedPreferences("filteredSubOptionsSelected", 0); // 0 - for private mode
        SharedPreferences singleFilter = sharedPreferences3;
        String str_size_val = singleFilter.getString("str_size_value", "");
        String str_color_val = singleFilter.getString("str_color_value", "");
        String str_brands_val = singleFilter.getString("str_brands_value", "");
        String str_price_sort_max = singleFilter.getString("str_max_price", "");
        String str_price_sort_min = singleFilter.getString("str_min_price", "");
        String str_limits_val = String.valueOf(Constants.LIMITS);
        int clicked_on_sort = clickedOnSort;
        String attributeTypeSaved = singleFilter.getString("attributeType", "");
        String attributeValueSaved = singleFilter.getString("attributeValue", "");

        String str_current_page_val = current_page;
        // Example: before any sort pick the saved "orderBy" is sent; after picking "price" in the
        // dialog, "price" is sent on this and every later filtered fetch.
        String str_orderBy_val = clicked_on_sort == 1 ? Order : singleFilter.getString("orderBy", "");
        // Callers on page 1 usually clear too; clearing here covers page-1 calls that did not.
        if (current_page.equalsIgnoreCase("1"))
            getProductsList.clear();
        ShowLoadingMessage(true);
        // Segments keep a fixed order, and an empty value leaves an empty segment, e.g.
        // "/color//size/" when no color is chosen.
        StringRequest sr = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/getattributefilterproducts/store_id/" + store_id + "/customer_id/" + customerID + "/attribute_type/" + attributeTypeSaved + "/attribute_value/" + attributeValueSaved + "/min_price/" + str_price_sort_min + "/max_price/" + str_price_sort_max + "/brands/" + str_brands_val + "/" + "color/" + str_color_val + "/size/" + str_size_val + "/" + "limit/" + str_limits_val + "/page/" + str_current_page_val + "/order/" + str_orderBy_val, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                loading = true;
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {

                        SharedPreferences clearFilterJsonData = getActivity().getSharedPreferences("searchedjson", 0); // 0 - for private mode
                        SharedPreferences.Editor editor2 = clearFilterJsonData.edit();
                        // Caches page 1 and marks filtered mode with "filter_id" "1", so the next
                        // reloadData resumes with the filter endpoint or re-parses this page.
                        if (current_page.equalsIgnoreCase("1")) {
                            editor2.putString("searchedjsondata", jsonObject.toString());
                        }
                        editor2.putString("filter_id", "1");
                        editor2.commit(); // commit changes

                        String strResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        TrendingNowModal modal = gson.fromJson(strResponse, TrendingNowModal.class);
                        globals.setTrendingNowModal(modal);
                        totalPage = String.valueOf(modal.getTotal_page());
                        List<TrendingNowModal.DataBean> data = modal.getData();

                        // Unlike the brand fetch, an empty result still reaches the rebuild below,
                        // so page 1 with no products shows an empty grid and a hidden bar.
                        if (data.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data.size(); i++) {
                                String product_id = data.get(i).getProduct_id();
                                String product_sku = data.get(i).getSku();
                                String product_name = data.get(i).getName();
                                String product_type = data.get(i).getProduct_type();
                                String wishlist = String.valueOf(data.get(i).isWishlist());
                                String product_image = data.get(i).getImage();
                                String regular_price_with_tax = data.get(i).getRegular_price_with_tax();
                                String final_price_with_tax = data.get(i).getFinal_price_with_tax();
                                String symbol = data.get(i).getSymbol();
                                symbol = symbol.replaceAll(" ", "");
                                getProductsList.add(new TrendingNowList(product_type, product_id, product_sku, product_name, wishlist, product_image, regular_price_with_tax, final_price_with_tax, symbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }

                        if (current_page.equalsIgnoreCase("1")) {
                            brandsProductsRecyclerView();
                        } else {
                            trendingNowAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String msg = jsonObject.getString("message");
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                        ll_filter_sort.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                loading = true;
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

            }
        });

        sr.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(sr);

    }

    /**
     * Inner class, so it uses the outer brandName, requestQueue, onWishlistUpdatedListener and
     * getActivity(). It renders TrendingNowList items as product cards, opens a product on tap and
     * toggles the wishlist on the heart icon.
     */
    public class TrendingNowAdapter extends RecyclerView.Adapter<TrendingNowAdapter.MyViewHolder> {
        private Context mContext;
        /**
         * Replaced by the constructor argument; the new Fragment created here is never used.
         */
        private Fragment mFragment = new Fragment();
        private ArrayList<TrendingNowList> dataSet;
        /**
         * Scratch fields shared by all rows: each bind and click overwrites them, so they only
         * hold the values of the row handled most recently.
         */
        String productID = null, productType = null, productSku = null, productname = null, productWishlist = null, productImage = null, productRegularPrice = null, productFinalPrice = null,
                productCurrencySymbol = null;
        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        private AdapterCallback mAdapterCallback;
        public int clickedPosition;
        private FragmentRefreshListener fragmentRefreshListener;
        int tag;
        public String store_id = "1";
        public String customerID = "";
        public String groupID = "";
        public boolean isRegistered;
        RequestQueue requestQueue;
        /**
         * Holds the heart view of the most recently bound row, which need not be the tapped one.
         * After a wishlist response, notifyDataSetChanged rebinds every row from dataSet, so each
         * heart ends up matching its own item.
         */
        ImageView imgWishlist = null;
        private WeakReference<ProgressDialog> loadingDialog;
        int filterApplied = 0;

        /**
         * The fragment must implement AdapterCallback, otherwise the cast throws here.
         */
        public TrendingNowAdapter(Context mContext, Fragment mFragment, ArrayList<TrendingNowList> data, int tag, int filterApplied) {
            this.dataSet = data;
            this.mContext = mContext;
            this.mFragment = mFragment;
            this.tag = tag;
            this.filterApplied = filterApplied;
            mAdapterCallback = ((AdapterCallback) mFragment);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CTextView ctv_symbol;
            CTextView ctv_productName;
            CTextView ctv_discountedPrice;
            CTextView ctv_originalPrice;
            ImageView iv_productImage;
            ImageView iv_heart_green;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.ctv_symbol = itemView.findViewById(R.id.ctv_symbol);
                this.ctv_productName = itemView.findViewById(R.id.ctv_productName);
                this.ctv_discountedPrice = itemView.findViewById(R.id.ctv_discountedPrice);
                this.ctv_originalPrice = itemView.findViewById(R.id.ctv_originalPrice);
                this.iv_productImage = itemView.findViewById(R.id.iv_productImage);
                this.iv_heart_green = itemView.findViewById(R.id.iv_heart_green);
                // Shares the fragment's queue so wishlist requests go through the same Volley
                // instance.
                requestQueue = FragmentGetProductsByBrands.this.requestQueue;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Double-tap guard: the card is disabled for 2000 ms after a tap.
                        itemView.setEnabled(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.setEnabled(true);
                                Log.d("tag", "resend1");


                            }
                        }, 2000);

                        // Saves the mode this adapter was built with, so a new instance of the
                        // fragment, on return from the product screen, restores it in
                        // onCreateView.
                        SharedPreferences sharedPreferencesFilterNavigation = mContext.getSharedPreferences("filterAppliedStatus", 0); // 0 - for private mode
                        SharedPreferences.Editor editorFilterNavigation = sharedPreferencesFilterNavigation.edit();
                        editorFilterNavigation.putInt("filterApplied", filterApplied);
                        editorFilterNavigation.commit();

                        // The row is read at click time from the holder's current position, not
                        // from the position it was bound with.
                        productSku = dataSet.get(getPosition()).getProductSKU().toString();
                        productname = dataSet.get(getPosition()).getProductName().toString();
                        productID = dataSet.get(getPosition()).getProductID().toString();
                        productType = dataSet.get(getPosition()).getProductType().toString();

                        // The bundle describes the tapped product for the host's action listener,
                        // with action_key 2; the brand name fills the selected, view-all and
                        // parent-category keys.
                        Bundle bundle = new Bundle();
                        bundle.putInt("action_key", 2);
                        bundle.putString("viewAllClicked", brandName);
                        bundle.putString("KEY_SELECTED", brandName);
                        bundle.putString("rightDrawerItemClicked", productSku);
                        bundle.putString("ItemClickedName", productname);
                        bundle.putString("productID", productID);
                        bundle.putString("productType", productType);
                        bundle.putString("ParentCategoryName", brandName);
                        bundle.putBoolean("isThisLastChild", false);

                        // A ClassCastException raised while forwarding is swallowed, and the tap
                        // then does nothing.
                        try {
                            mAdapterCallback.onMethodCallback(bundle);
                        } catch (ClassCastException cce) {
                        }
                    }
                });
            }
        }

        @Override
        public TrendingNowAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_now_items_list, parent, false);
            return new TrendingNowAdapter.MyViewHolder(view);
        }

        /**
         * Fills a card from the item at listPosition and attaches a wishlist listener that
         * captures that position.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

            CTextView ctv_symbol = holder.ctv_symbol;
            CTextView ctv_productName = holder.ctv_productName;
            CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
            CTextView ctv_originalPrice = holder.ctv_originalPrice;
            ImageView iv_productImage = holder.iv_productImage;
            imgWishlist = holder.iv_heart_green;

            productSku = dataSet.get(listPosition).getProductSKU();
            productname = dataSet.get(listPosition).getProductName();
            productImage = dataSet.get(listPosition).getProductImage();
            productWishlist = dataSet.get(listPosition).getProductWishLists();
            productRegularPrice = dataSet.get(listPosition).getProductRegularPrice();
            productFinalPrice = dataSet.get(listPosition).getProductFinalPrice();
            productCurrencySymbol = dataSet.get(listPosition).getCurrencySymbol();


            ctv_productName.setText(productname);
            ctv_symbol.setText(productCurrencySymbol);
            ctv_discountedPrice.setText(productFinalPrice);

            // the original text is shown, the comma-free value is compared
            String strRegularPr = productRegularPrice;
            productRegularPrice = strRegularPr.replaceAll(",", "");

            String strFinalPr = productFinalPrice;
            strFinalPr = strFinalPr.replaceAll(",", "");
            productFinalPrice = strFinalPr;

            // Both prices must parse as floats once commas are removed; otherwise Float.parseFloat
            // throws NumberFormatException during binding.
            if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)) {
                ctv_originalPrice.setVisibility(View.GONE);

            } else {
                ctv_originalPrice.setVisibility(View.VISIBLE);
                ctv_originalPrice.setText(strRegularPr);
                ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }


            if (productImage != null) {
                // DiskCacheStrategy.ALL makes Glide keep both the downloaded image and the
                // decoded, resized version on disk.
                Glide.with(mContext)
                        .load(productImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_productImage);
            }

            // Compared against the true_value string resource, ignoring case. Network-loaded items
            // hold String.valueOf of a boolean, and cache-restored items hold the raw JSON text.
            if (productWishlist.equalsIgnoreCase(mContext.getString(R.string.true_value))) {
                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
            } else {
                Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
            }


            imgWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    imgWishlist.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgWishlist.setEnabled(true);
                            Log.d("tag", "resend1");


                        }
                    }, 2000);

                    // Recorded here because the asynchronous response updates dataSet at
                    // clickedPosition; a tap on another row before the reply arrives would change
                    // it.
                    productID = dataSet.get(listPosition).getProductID().toString();
                    clickedPosition = listPosition;
                    addToWishlist(productID);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /********* For Progress Bar ***********/
        private void ShowLoadingMessage(boolean show) {
            if (show) {
                if (loadingDialog == null) {
                    loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));

                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.get().dismiss();
                    loadingDialog = null;
                }
            }
        }


        //Add Products TO WISHLIST
        public void addToWishlist(final String productId) {
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");


            /***Reading sharedpreferences for is registered*/
            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", 0);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");
            groupID = sharedPreferences2.getString("groupID", "");

            // A missing customer ID, stored either empty or as the text "null", counts as not
            // logged in.
            if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null)) {
                ShowLoadingMessage(true);
                // The path carries store, customer and product. The server reports the resulting
                // state in data.wishlist, and the heart follows that value rather than flipping
                // locally.
                StringRequest sr = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/" + "customer_id/" + customerID + "/" + "product_id/" + productId + "/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String strResponse = response.toString();
                        try {
                            JSONObject objResponse = new JSONObject(strResponse);
                            String status = objResponse.getString("status");
                            String message = objResponse.getString("message");
                            JSONObject jsonObject = objResponse.getJSONObject("data");
                            String wishlist_status = String.valueOf(jsonObject.getString("wishlist"));

                            ((MainActivity) getActivity()).cartItemsCount();

                            onWishlistUpdatedListener.onWishlistUpdate();

                            // Substring checks, so any status containing "success" counts. The
                            // item's stored flag is updated before notifyDataSetChanged, so
                            // rebinding draws the new heart.
                            if (status.contains("success") && wishlist_status.contains("true")) {
                                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                dataSet.get(clickedPosition).setProductWishLists("true");
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                            } else if (status.contains("success") && wishlist_status.contains("false")) {
                                Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                                dataSet.get(clickedPosition).setProductWishLists("false");
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

                    }
                });

                sr.setRetryPolicy(new RetryPolicy() {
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

                requestQueue.add(sr);
            } else {
                // Guests get a two-button dialog: Login asks MainActivity to open the login
                // screen, and Cancel only dismisses.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                builder1.setTitle(mContext.getString(R.string.app_name));
                builder1.setMessage(mContext.getString(R.string.you_are_not_logged_in));
                builder1.setPositiveButton(mContext.getString(R.string.login),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((MainActivity) getActivity()).gotoAddLoginFragment();
                            }
                        });

                builder1.setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        }
    }

}
