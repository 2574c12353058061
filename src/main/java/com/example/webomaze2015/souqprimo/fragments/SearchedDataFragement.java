/*
 * Shows product search results in a two-column grid and pages through them from a plain search
 * endpoint or a filtered endpoint, with a bottom sort dialog and a link to the filter screen. Each
 * resume runs reloadData, which checks connectivity, clears the static list and either rebuilds
 * page 1 from JSON cached in the "searchedjson" preferences or fetches it. Both fetch paths parse
 * the reply into searchedDatas and store page 1 and a filter_id flag back into that cache. Page 1
 * builds a fresh adapter with a scroll listener; later pages append and notify it. The loading
 * flag allows only one scroll-triggered page request at a time. The inner adapter binds items,
 * forwards item clicks to the host activity through AdapterCallback, and toggles wishlist state
 * through its own request.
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
import android.net.Uri;
import android.os.Bundle;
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
import com.example.webomaze2015.souqprimo.modals.AutoSearchedData;
import com.example.webomaze2015.souqprimo.modals.SearchedDataList;
import com.example.webomaze2015.souqprimo.modals.SearchedDataModalClass;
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
 * Implements AdapterCallback so the inner adapter can hand item-click bundles back here, and from
 * here to the activity's FragmentActionListener.
 */
public class SearchedDataFragement extends Fragment implements AdapterCallback {

    /**
     * Read from the "Tag" argument (-1 when the key is absent, 0 when there are no arguments) and
     * written as text to the "tag" preferences in onCreateView.
     */
    private int tag = 0;
    /**
     * Starts as the "searchedText" argument, but getSearchedFilteredProducts replaces it with the
     * query stored by the filter screen, so later plain searches and item clicks use that value.
     */
    private String searchQuery = null;
    /**
     * Gate for scroll pagination. The scroll listener sets it false when it requests the next
     * page, and every success or error callback sets it true again, so a second page request
     * cannot start while one is pending.
     */
    private boolean loading = true;

    /**
     * totalPage must hold an integer text before the user scrolls to the end, because the scroll
     * listener passes it to Integer.parseInt. store_id is taken first from the arguments and then
     * overwritten by the "my_store_ids" preference, so the preference wins.
     */
    public String
            totalPage = "",
            store_id = "1",
            customerID = "",
            groupID = "",
            customerFullName = "",
            customerToken = "",
            str_customer_fullname = "",
            ParentCategoryName = null;

    /**
     * When false, onDetach puts ParentCategoryName back as the action bar title.
     */
    boolean isThislastChild = false;

    /**
     * Static, so every instance of this fragment shares one list. The adapter holds this same
     * reference, which means clear() and add() here become visible in the grid after
     * notifyDataSetChanged or a rebuild.
     */
    public static ArrayList<SearchedDataList> searchedDatas;
    public ArrayList<AutoSearchedData> autoSearchedDataArrayList;
    /**
     * Passed to the adapter, which casts it to AdapterCallback for item clicks.
     */
    Fragment myFragment = this;

    View rootView;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recycler_view_searched_products;
    private SearchedDataAdapter searchedDataAdapter;
    /**
     * Null means no dialog is showing. ShowLoadingMessage(true) does nothing while one exists, so
     * overlapping requests share one dialog and the first reply dismisses it.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    private Boolean isInternetConnection = false;
    /**
     * Static listener told about wishlist changes. onAttach sets it from the host activity, or
     * setFragmentRefreshListener sets it directly.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;

    LinearLayout ll_no_internet_connection, layout_with_internet_connection, ll_filter_sort;
    Button btn_retry;

    /**
     * Hides the soft keyboard using the window token of this fragment's view. getView() is
     * non-null here because onCreateView has already returned rootView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    GlobalClass globals;
    CTextView tv_sort_by, tv_filter_by;
    private ConnectionDetector cd;
    String strJson = "";
    String str_cart_items_count = "";
    public boolean isRegistered;
    SharedPreferences
            sharedPreferences,
            sharedPreferences2,
            sharedPreferences3;

    SharedPreferences.Editor
            editor,
            editor2,
            editor3;

    RadioButton rb_sort_by_position, rb_sort_by_name, rb_sort_by_price;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    FragmentActionListener fragmentActionListener;

    /**
     * Builds the view, reads the arguments and stored login and filter state, and wires the
     * refresh, sort, filter, back and retry controls. The first data load does not start here;
     * onResume starts it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_searched_data_list, container, false);
        // A new Volley queue is created each time the view is created. The adapter's view holders
        // copy this reference for wishlist requests.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The application object is GlobalClass, and each successful reply stores its parsed model
        // there.
        globals = (GlobalClass) getActivity().getApplicationContext();
        progressBar = rootView.findViewById(R.id.progress_bar_load_more);
        autoSearchedDataArrayList = new ArrayList<AutoSearchedData>();
        tv_sort_by = rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by = rootView.findViewById(R.id.tv_filter_by);
        ll_no_internet_connection = rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = rootView.findViewById(R.id.layout_with_internet_connection);
        ll_filter_sort = rootView.findViewById(R.id.ll_filter_sort);
        btn_retry = rootView.findViewById(R.id.btn_retry);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);

        // Pull-to-refresh resets to page 1. Without a filter it goes through reloadData, which may
        // serve the cached JSON instead of the network. With a filter it calls the filtered
        // endpoint with the field page, which stays "1". The spinner is hidden at once, and the
        // progress dialog covers the wait.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PAGE_NO = 1;
                if (filter_applied == 0)
                    reloadData();
                else
                    getSearchedFilteredProducts(page, Constants.ORDER);

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // A bundle default applies only when the key is missing. Without arguments, tag,
        // searchQuery and the other fields keep their initial values.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            searchQuery = bundle.getString("searchedText", "");
            store_id = bundle.getString("store_id", "");
            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        // commit() writes synchronously, so the tag is stored before this method continues.
        SharedPreferences.Editor mEditor1 = getActivity().getApplicationContext().getSharedPreferences(
                "tag", 0).edit();
        mEditor1.putString("tag", String.valueOf(tag));
        mEditor1.commit();

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        // Replaces the store_id read from the arguments at the line above the preference read.
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = getActivity().getApplicationContext()
                .getSharedPreferences("isRegistered", 0);

        sharedPreferences2.edit();
        // Login state comes from the "isRegistered" preferences. An empty customerID is sent as an
        // empty segment in the search URL.
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        str_customer_fullname = sharedPreferences2.getString("customerFullName", "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");
        customerToken = sharedPreferences2.getString("customerToken", "");

        // filterApplied is written by the adapter's item click just before it opens a product, so
        // coming back restores the mode. setSearchedData overwrites it again from the cached
        // filter_id.
        sharedPreferences3 = getActivity().getSharedPreferences("filterAppliedStatus", 0);
        editor3 = sharedPreferences3.edit();
        filter_applied = sharedPreferences3.getInt("filterApplied", 0);

        // Each new view replaces the shared static list, which drops rows left by an earlier
        // instance.
        searchedDatas = new ArrayList<>();

        tv_sort_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSortBy();
            }
        });

        // Opens the filter screen with the current global sort order, query and store. Category
        // and attribute fields are sent empty.
        tv_filter_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityFilterBy.class);
                intent.putExtra("order_by", Constants.ORDER);
                intent.putExtra("searchQuery", searchQuery);
                intent.putExtra("category_id", "");
                intent.putExtra("store_id", store_id);
                intent.putExtra("attributeType", "");
                intent.putExtra("attributeValue", "");
                startActivity(intent);
            }
        });

        /*******************************************************************************************
         * When the User clicks on Back Arrow
         ********************************************************************************************
         */

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP makes one press trigger once, and returning true
                // consumes it so the default back handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });

        // Retry goes through reloadData, which checks connectivity again before choosing which
        // layout to show.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        return rootView;
    }

    /**
     * Runs every time the fragment resumes, including the first display, so returning from a
     * product or the filter screen reloads page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }


    /**************************
     * Set listener & attach
     **************************/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    /**
     * Unless this is a last child, the action bar title goes back to the parent category name.
     * Clearing the listener makes later item-click callbacks no-ops.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(!isThislastChild)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);

        fragmentActionListener = null;
    }

    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Receives the bundle built by the adapter's item click and passes it to the host's
     * onActionPerformed. It is dropped when no listener is set.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null)
            fragmentActionListener.onActionPerformed(bundle);
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        onWishlistUpdatedListener = fragmentRefreshListener;
    }

    /**
     * One-based number of the last page requested. Reload, refresh and a sort choice reset it to
     * 1, and the scroll listener increments it before each next-page request.
     */
    int PAGE_NO = 1;
    /**
     * 0 selects the plain search endpoint and 1 the filtered endpoint, for pagination, refresh and
     * sorting.
     */
    int filter_applied = 0;
    /**
     * Offline, it swaps in the no-connection layout and hides the filter/sort bar. Online, it
     * shows the results layout, empties the shared list and lets setSearchedData fill it.
     */
    public void reloadData() {
        PAGE_NO = 1;

        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_filter_sort.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_filter_sort.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);

            // Clearing first makes page 1 replace the old rows rather than append to them.
            searchedDatas.clear();
            setSearchedData();
        }
    }

    /**
     * The "searchedjson" preferences hold the page-1 reply of the last successful fetch, plus
     * filter_id: "1" if it came from the filtered endpoint, "0" from search. An empty cache
     * triggers a network fetch. Otherwise the list is rebuilt from the cached JSON with no
     * request. The cache carries no query or order, so it shows whatever page 1 was stored last.
     */
    public void setSearchedData() {

        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("searchedjson", 0);
        String strJsonSaved = mSharedPreferences.getString("searchedjsondata", "");
        String filter_id = mSharedPreferences.getString("filter_id", "");

        // The cache read defaults to "", so an empty string here means nothing has been cached
        // yet.
        if (strJsonSaved == null || strJsonSaved.equalsIgnoreCase("")) {
            if (filter_id.equalsIgnoreCase("1"))
                filter_applied = 1;
            else
                filter_applied = 0;


            // Records "0" in "filteredData" when data comes from the network. The cached branch
            // below records "1".
            SharedPreferences.Editor mEditor1 = getActivity().getSharedPreferences(
                    "filteredData", 0).edit();
            mEditor1.putString("filtered_data", "0");
            mEditor1.commit();

            // Always uses the plain search endpoint for page 1 when nothing is cached, even if
            // filter_id set filter_applied to 1.
            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);

        } else {

            if (filter_id.equalsIgnoreCase("1"))
                filter_applied = 1;
            else
                filter_applied = 0;

            SharedPreferences.Editor mEditor1 = getActivity().getSharedPreferences(
                    "filteredData", 0).edit();
            mEditor1.putString("filtered_data", "1");
            mEditor1.commit();

            try {
                JSONObject mJSONObject = new JSONObject(strJsonSaved);
                JSONArray mJSONArray = mJSONObject.getJSONArray("data");

                // The key is checked in the raw JSON text before it is read, so a cache without
                // total_page leaves totalPage unchanged instead of throwing.
                if (mJSONObject.toString().contains("total_page"))
                    totalPage = mJSONObject.getString("total_page");

                ll_filter_sort.setVisibility(View.VISIBLE);
                // Every item must carry all nine keys. A missing key makes getString throw
                // JSONException, which is caught below, so the loop stops and no grid is built,
                // although items added before the failure stay in the list.
                for (int i = 0; i < mJSONArray.length(); i++) {

                    JSONObject mmJSONObject = mJSONArray.getJSONObject(i);

                    String product_id = mmJSONObject.getString("product_id");
                    String sku = mmJSONObject.getString("sku");
                    String name = mmJSONObject.getString("name");
                    String product_type = mmJSONObject.getString("product_type");
                    String wishlist = mmJSONObject.getString("wishlist");
                    String regular_price_with_tax = mmJSONObject.getString("regular_price_with_tax");
                    String final_price_with_tax = mmJSONObject.getString("final_price_with_tax");
                    String image = mmJSONObject.getString("image");
                    // Spaces are removed from the currency symbol, so "A B" becomes "AB". The
                    // network paths do the same.
                    String symbol = mmJSONObject.getString("symbol").replaceAll(" ", "");

                    searchedDatas.add(new SearchedDataList(product_type, product_id, sku, name, wishlist, image, regular_price_with_tax, final_price_with_tax, symbol));
                }          /*********CALL TO RECYCLER VIEW************/
                // An empty result hides the filter/sort bar and creates no adapter, so the grid
                // keeps whatever adapter it had before.
                if (searchedDatas.size() == 0)
                    ll_filter_sort.setVisibility(View.GONE);
                else
                    searchedDataRecyclerView(56);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds a new adapter over the shared list each time page 1 arrives and puts it on a
     * two-column grid. Old scroll listeners are cleared first so repeated rebuilds do not stack
     * several pagination listeners on one RecyclerView.
     */
    private void searchedDataRecyclerView(int tag) {

        recycler_view_searched_products =
                (RecyclerView) rootView.findViewById(R.id.recycler_view_searched_products);
        searchedDataAdapter =
                new SearchedDataAdapter(
                        getActivity(),
                        myFragment,
                        searchedDatas,
                        tag,
                        searchQuery,
                        filter_applied);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recycler_view_searched_products.setHasFixedSize(false);
        recycler_view_searched_products.setLayoutManager(manager);
        recycler_view_searched_products.setAdapter(searchedDataAdapter);

        /******************************************************************************************
         * ADDING SCROLL PAGINATION TO LOAD MORE PRODUCTS
         * Implement scroll listener
         *********************************************************************************************/
        recycler_view_searched_products.clearOnScrollListeners();
        recycler_view_searched_products.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, final int dx, int dy) {
                super.onScrolled(view, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);

                // Only downward scrolling (dy > 0) can trigger loading the next page.
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the visible
                        // child count reaches the item count. With 20 items, first visible 14 and
                        // 6 children, 14 + 6 = 20 ≥ 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                            progressBar.setVisibility(View.VISIBLE);
                            Log.v("...", "Last Item Wow !");
                            // Throws NumberFormatException if totalPage is not an integer text, so
                            // a page-1 load must have set it first.
                            int totalPages = Integer.parseInt(totalPage);

                            cd = new ConnectionDetector(getActivity());
                            isInternetConnection = cd.isConnectingToInternet();
                            if (isInternetConnection) {
                                // Requests only while pages remain. At PAGE_NO 3 with totalPages 3
                                // it goes to the else branch and hides the progress bar.
                                if (PAGE_NO < totalPages) {
                                    // Cleared before the request so further scroll events cannot
                                    // queue duplicate page requests. The request's callbacks set
                                    // it true again.
                                    loading = false;
                                    // All three order branches do the same work: the next page in
                                    // the current global order, from the endpoint that
                                    // filter_applied selects.
                                    if (Constants.ORDER.equalsIgnoreCase("position")) {

                                        Constants.ORDER = "position";
                                        PAGE_NO++;
                                        recycler_view_searched_products = view;

                                        if (filter_applied == 0)
                                            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                        else
                                            getSearchedFilteredProducts(String.valueOf(PAGE_NO), Constants.ORDER);

                                    } else if (Constants.ORDER.equalsIgnoreCase("name")) {

                                        Constants.ORDER = "name";
                                        PAGE_NO++;
                                        recycler_view_searched_products = view;
                                        if (filter_applied == 0)
                                            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                        else
                                            getSearchedFilteredProducts(String.valueOf(PAGE_NO), Constants.ORDER);

                                    } else if (Constants.ORDER.equalsIgnoreCase("price")) {
                                        Constants.ORDER = "price";
                                        PAGE_NO++;
                                        recycler_view_searched_products = view;

                                        if (filter_applied == 0)
                                            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                        else
                                            getSearchedFilteredProducts(String.valueOf(PAGE_NO), Constants.ORDER);
                                    }
                                } else {
                                    // On the last page there is nothing to load, so the bar shown
                                    // above is hidden again.
                                    if (progressBar.getVisibility() == View.VISIBLE)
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
     * Passed by pull-to-refresh and the sort dialog to getSearchedFilteredProducts. Nothing in
     * this class assigns it again, so those calls always ask for page "1".
     */
    String page = "1";
    /**
     * Set to 1 by the sort dialog in filtered mode and never reset here. From then on, filtered
     * requests use the order argument rather than the order saved with the filter selections.
     */
    int clickedOnSort = 0;

    /**
     * Reads size, color, brands, price range, order and query from the
     * "filteredSubOptionsSelected" preferences and sends them as path segments. Only the query is
     * URI-encoded. An unset value leaves an empty segment, as in "/size//color/". On success it
     * caches page 1 with filter_id "1", so the next setSearchedData switches to filtered mode.
     */
    public void getSearchedFilteredProducts(String page, String strOrder) {


        sharedPreferences3 = getActivity().getSharedPreferences("filteredSubOptionsSelected", 0);

        String
                str_size_value = sharedPreferences3.getString("str_size_value", ""),
                str_color_value = sharedPreferences3.getString("str_color_value", ""),
                str_brands_value = sharedPreferences3.getString("str_brands_value", ""),
                str_max_price = sharedPreferences3.getString("str_max_price", ""),
                str_min_price = sharedPreferences3.getString("str_min_price", ""),
                orderBy = sharedPreferences3.getString("orderBy", "");

        // Overwrites the fragment's query with the one saved with the filter selections.
        searchQuery = sharedPreferences3.getString("searchQuery", "");
        if (clickedOnSort == 1)
            orderBy = strOrder;

        ShowLoadingMessage(true);

        String url = "https://shop.example/restapi/products/getfilteredproducts/store_id/" + store_id +
                "/query/" + Uri.encode(searchQuery) +
                "/limit/" + Constants.LIMITS +
                "/page/" + page +
                "/order/" + orderBy +
                "/size/" + str_size_value +
                "/color/" + str_color_value +
                "/brands/" + str_brands_value +
                "/min_price/" + str_min_price +
                "/max_price/" + str_max_price;

        StringRequest request;
        request = new StringRequest(
                Request.Method.GET,
                url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed and pagination re-enabled before the detach
                        // check, so both happen even when the fragment has left its activity.
                        ShowLoadingMessage(false);
                        loading = true;
                        // getActivity() is null once the fragment is detached. In that case the
                        // reply is dropped without touching preferences or views.
                        if (getActivity() == null) {
                            return;
                        }
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);

                        String result = response.toString();

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            // A reply without status or message throws JSONException and is only
                            // printed, leaving the list and views unchanged.
                            String status = mJsonObject.getString("status");
                            String message = mJsonObject.getString("message");
                            if (status.equalsIgnoreCase("success")) {
                                SharedPreferences.Editor mEditor = getActivity()
                                        .getSharedPreferences("searchedjson", 0).edit();
                                // Only page 1 is cached, so the cache always holds a first page.
                                // filter_id is written on every successful page.
                                if (page.equalsIgnoreCase("1")) {
                                    mEditor.putString("searchedjsondata", mJsonObject.toString());
                                }
                                mEditor.putString("filter_id", "1");
                                mEditor.commit();

                                // The same reply is parsed again with Gson into the model kept in
                                // GlobalClass. totalPage is refreshed from every page.
                                Gson gson = new GsonBuilder().create();
                                SearchedDataModalClass searchedDataModalClass = gson.fromJson(result, SearchedDataModalClass.class);
                                globals.setSearchedDataModalClass(searchedDataModalClass);
                                totalPage = String.valueOf(searchedDataModalClass.getTotal_page());
                                List<SearchedDataModalClass.DataBean> mList = searchedDataModalClass.getData();
                                // Page 1 replaces the list. This matters on pull-to-refresh, which
                                // does not clear the list itself.
                                if (page.equalsIgnoreCase("1"))
                                    searchedDatas.clear();
                                if (mList.size() > 0) {
                                    ll_filter_sort.setVisibility(View.VISIBLE);
                                    for (int j = 0; j < mList.size(); j++) {

                                        String product_id = mList.get(j).getProduct_id();
                                        String product_sku = mList.get(j).getSku();
                                        String product_name = mList.get(j).getName();
                                        String product_type = mList.get(j).getProduct_type();
                                        // The boolean wishlist flag becomes the text "true" or
                                        // "false", which onBindViewHolder compares against.
                                        String product_isWishlist = String.valueOf(mList.get(j).isWishlist());
                                        String product_image = mList.get(j).getImage();
                                        String product_regularPrice = mList.get(j).getRegular_price_with_tax();
                                        String product_finalPrice = mList.get(j).getFinal_price_with_tax();
                                        String currency_symbol = mList.get(j).getSymbol().replaceAll(" ", "");

                                        searchedDatas.add(new SearchedDataList(product_type, product_id, product_sku, product_name, product_isWishlist, product_image, product_regularPrice, product_finalPrice, currency_symbol));
                                    }
                                } else
                                    ll_filter_sort.setVisibility(View.GONE);

                                // Page 1 rebuilds the adapter and its scroll listener. Later pages
                                // were appended to the shared list, so notifying the existing
                                // adapter is enough.
                                if (page.equalsIgnoreCase("1"))
                                    searchedDataRecyclerView(56);
                                else
                                    searchedDataAdapter.notifyDataSetChanged();
                            } else {
                                // A non-success status shows the server's message and hides the
                                // filter/sort bar, and the list keeps its current rows.
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                ll_filter_sort.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Pagination is re-enabled on failure as well, so scrolling can retry the
                        // same page, since PAGE_NO was already incremented.
                        ShowLoadingMessage(false);
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }

                }

        );

        // Each attempt may take up to 60000 ms. retry() rethrows the error, which makes Volley
        // stop after the first failure or timeout and deliver it to the error listener.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        request.setRetryPolicy(policy);
        //Adding the string request the the queue
        requestQueue.add(request);
    }

    /**
     * Shows at most one "please wait" dialog at a time and dismisses it through the weak
     * reference, then clears the reference so the next request can show a new one.
     */
    private void ShowLoadingMessage(boolean showLoadingMessage) {
        if (showLoadingMessage) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Not static, so it reaches the fragment's request queue, activity, ParentCategoryName and
     * static wishlist listener directly.
     */
    public class SearchedDataAdapter extends RecyclerView.Adapter<SearchedDataAdapter.MyViewHolder> {

        /**
         * The same list object as the fragment's static searchedDatas, not a copy.
         */
        private ArrayList<SearchedDataList> dataSet;
        private Context mContext;
        private
        AdapterCallback mAdapterCallback;
        int tag;
        /**
         * Scratch values shared by all rows. Each bind or click overwrites them, so they only
         * describe the row handled most recently.
         */
        String productID = null,
                productSku = null,
                productname = null,
                productType = null,
                productWishlist = null,
                productImage = null,
                productRegularPrice = null,
                productFinalPrice = null,
                productCurrencySymbol = null;

        private FragmentRefreshListener fragmentRefreshListener;
        private Fragment mFragment = new Fragment();
        private WeakReference<ProgressDialog> loadingDialog;
        public boolean isRegistered;
        SharedPreferences
                sharedPreferences,
                sharedPreferences2;
        SharedPreferences.Editor
                editor,
                editor2;

        /**
         * Snapshot of the fragment's filter mode when the adapter was built. An item click saves
         * it to preferences.
         */
        int filterApplied = 0;
        RequestQueue requestQueue;
        String searchQuery = "";
        public String store_id = "1",
                customerID = "",
                groupID = "";
        /**
         * Points to the heart icon of the row bound last, which is not always the clicked row.
         * After a wishlist reply, notifyDataSetChanged rebinds visible rows, and each heart is
         * then set from its own item's flag.
         */
        ImageView imgWishlist = null;

        /**
         * The fragment passed in must implement AdapterCallback, since the constructor casts it
         * for item clicks.
         */
        public SearchedDataAdapter(
                Context context,
                Fragment fragment,
                ArrayList<SearchedDataList> searchedDataList,
                int tag,
                String searchQuery,
                int filterApplied
        ) {
            dataSet = searchedDataList;
            mContext = context;
            mFragment = fragment;
            this.tag = tag;
            this.searchQuery = searchQuery;
            this.filterApplied = filterApplied;

            mAdapterCallback = (AdapterCallback) this.mFragment;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemView1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trending_now_items_list, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(itemView1);
            return myViewHolder;
        }

        /**
         * Fills one grid cell from dataSet and attaches the wishlist click for that position.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

            CTextView
                    ctv_symbol = holder.ctv_symbol,
                    ctv_productName = holder.ctv_productName,
                    ctv_discountedPrice = holder.ctv_discountedPrice,
                    ctv_originalPrice = holder.ctv_originalPrice;

            ImageView
                    iv_productImage = holder.iv_productImage;
            imgWishlist = holder.iv_heart_green;

            productSku = dataSet.get(listPosition).getProductSKU();
            productname = dataSet.get(listPosition).getProductName();
            productImage = dataSet.get(listPosition).getProductImage();
            productWishlist = dataSet.get(listPosition).getProductWishLists();
            productRegularPrice = dataSet.get(listPosition).getProductRegularPrice();
            productFinalPrice = dataSet.get(listPosition).getProductFinalPrice();
            productCurrencySymbol = dataSet.get(listPosition).getCurrencySymbol();

            //Set the text and the values
            ctv_productName.setText(productname);
            ctv_symbol.setText(productCurrencySymbol);
            ctv_discountedPrice.setText(productFinalPrice);

            // the struck-through price keeps its original formatting
            String regularPriceText = productRegularPrice;
            productRegularPrice = productRegularPrice.replaceAll(",", "");
            productFinalPrice = productFinalPrice.replaceAll(",", "");

            if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)) {
                ctv_originalPrice.setVisibility(View.GONE);
            } else {
                ctv_originalPrice.setVisibility(View.VISIBLE);
                ctv_originalPrice.setText(regularPriceText);
                // OR-ing in the strike flag keeps the view's other paint flags, such as
                // anti-aliasing.
                ctv_originalPrice
                        .setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A null image URL skips loading for this cell.
            if (productImage != null)
                Picasso.get().load(productImage).into(iv_productImage);

            // The stored flag is the text "true" or "false", set either from the reply or after a
            // wishlist toggle.
            if (productWishlist.equalsIgnoreCase("true"))
                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
            else
                Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);

            // listPosition is fixed when the row is bound. It is stored in clickedPosition so the
            // wishlist reply updates that same item.
            imgWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productID = dataSet.get(listPosition).getProduct_id().toString();
                    clickedPosition = listPosition;
                    addToWishlist(productID);
                }
            });

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {


            CTextView
                    ctv_symbol,
                    ctv_productName,
                    ctv_discountedPrice,
                    ctv_originalPrice;

            ImageView
                    iv_productImage,
                    iv_heart_green;


            public MyViewHolder(View itemView1) {
                super(itemView1);
                ctv_symbol = (CTextView) itemView1.findViewById(R.id.ctv_symbol);
                ctv_productName = (CTextView) itemView1.findViewById(R.id.ctv_productName);
                ctv_discountedPrice = (CTextView) itemView1.findViewById(R.id.ctv_discountedPrice);
                ctv_originalPrice = (CTextView) itemView1.findViewById(R.id.ctv_originalPrice);

                iv_productImage = (ImageView) itemView1.findViewById(R.id.iv_productImage);
                iv_heart_green = (ImageView) itemView1.findViewById(R.id.iv_heart_green);

                // Each holder copies the fragment's queue into the adapter. addToWishlist can only
                // be reached from a bound row, so the field is always set by then.
                requestQueue = SearchedDataFragement.this.requestQueue;
                // Before opening a product, saves the query and filter mode. onCreateView reads
                // "filterAppliedStatus" back when this fragment is shown again.
                itemView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.Editor mEditor = mContext.getSharedPreferences(
                                "searchQuery", 0).edit();
                        mEditor.putString("searchQuery", searchQuery);
                        mEditor.commit();

                        SharedPreferences.Editor mEditor2 = mContext.getSharedPreferences(
                                "filterAppliedStatus", 0).edit();
                        mEditor2.putInt("filterApplied", filterApplied);
                        mEditor2.commit();

                        // getPosition() gives the holder's current position, so the click reads
                        // the item shown in this cell at click time.
                        productSku = dataSet.get(getPosition()).getProductSKU().toString();
                        productname = dataSet.get(getPosition()).getProductName().toString();
                        productID = dataSet.get(getPosition()).getProduct_id().toString();
                        productType = dataSet.get(getPosition()).getProductType().toString();

                        // The bundle travels through onMethodCallback to the host's
                        // onActionPerformed, carrying the product's SKU, name, id and type along
                        // with the query and parent category name.
                        Bundle bundleClicked = new Bundle();
                        bundleClicked.putInt(
                                "action_key",
                                2);

                        bundleClicked.putString("viewAllClicked", searchQuery);
                        bundleClicked.putString("KEY_SELECTED", searchQuery);
                        bundleClicked.putString("rightDrawerItemClicked", productSku);
                        bundleClicked.putString("ItemClickedName", productname);
                        bundleClicked.putString("productID", productID);
                        bundleClicked.putString("productType", productType);
                        bundleClicked.putString("ParentCategoryName", ParentCategoryName);
                        bundleClicked.putBoolean("isThisLastChild", false);

                        try {
                            mAdapterCallback.onMethodCallback(bundleClicked);
                        } catch (ClassCastException cce) {
                        }
                    }
                });

            }
        }

        /**
         * Same single-dialog rule as the fragment's method, but tracks the adapter's own dialog
         * built from mContext.
         */
        private void ShowLoadingMessage(boolean showMessage) {
            if (showMessage) {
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

        /**
         * Reads the store and customer again from preferences at each click. With no customer it
         * offers a login dialog. Otherwise it sends the wishlist request for the product, and the
         * reply's data.wishlist value sets the heart and the item's flag.
         */
        public void addToWishlist(final String product_id) {

            sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext()
                    .getSharedPreferences("isRegistered", 0);

            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");
            groupID = sharedPreferences2.getString("groupID", "");

            // equalsIgnoreCase(null) is always false, so in effect this catches an empty id or the
            // literal text "null".
            if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                // set title
                alertDialogBuilder.setTitle(mContext.getString(R.string.app_name));

                // set dialog message
                alertDialogBuilder
                        .setMessage(mContext.getString(R.string.you_are_not_logged_in))
                        .setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                ((MainActivity) getActivity()).gotoAddLoginFragment();
                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {

                ShowLoadingMessage(true);

                StringRequest request;
                request = new StringRequest(
                        Request.Method.GET,
                        "https://shop.example/restapi/products/addtowishlist/store_id/"
                                + store_id + "/customer_id/"
                                + customerID + "/" + "product_id/"
                                + product_id + "/",

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                ShowLoadingMessage(false);
                                String result = response.toString();
                                try {
                                    JSONObject mJSONObject = new JSONObject(result);
                                    String status = mJSONObject.getString("status");
                                    String message = mJSONObject.getString("message");
                                    JSONObject mJSONObjectData = mJSONObject.getJSONObject("data");
                                    String wishlistData = String.valueOf(mJSONObjectData.getString("wishlist"));
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();
                                    // Both the status and the wishlist value are matched with
                                    // contains on their text. The item flag is updated before
                                    // notifyDataSetChanged so the rebind shows the new heart.
                                    if (status.contains("success") && wishlistData.contains("true")) {
                                        Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                        dataSet.get(clickedPosition).setProductWishLists("true");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                        ((MainActivity) getActivity()).cartItemsCount();

                                    } else if (status.contains("success") && wishlistData.contains("false")) {
                                        Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                                        dataSet.get(clickedPosition).setProductWishLists("false");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                        ((MainActivity) getActivity()).cartItemsCount();

                                    } else {
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ShowLoadingMessage(false);
                                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                            }

                        }

                );

                // Same policy as the fragment's requests: 60000 ms per attempt, and the first
                // error goes straight to the error listener.
                RetryPolicy policy = new RetryPolicy() {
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
                };
                request.setRetryPolicy(policy);
                //Adding the string request the the queue
                requestQueue.add(request);

            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Position of the last row whose heart was tapped. The wishlist reply writes the new flag
         * into this index of dataSet.
         */
        public int clickedPosition;

    }

    /**
     * Calls the plain search endpoint with the URI-encoded query, store, page size, order,
     * customer id and page, each as a path segment. On success it caches page 1 with filter_id
     * "0", appends items to the shared list, and rebuilds the grid for page 1 or notifies the
     * adapter for later pages.
     */
    public void getSortedSearchedData(String searchString, String limit, String page, String order) {

        ShowLoadingMessage(true);

        StringRequest request;
        request = new StringRequest(
                Request.Method.GET,
                "https://shop.example/restapi/products/search/query/"
                        + Uri.encode(searchString) + "/"
                        + "store_id/" + this.store_id + "/"
                        + "limit/" + limit + "/"
                        + "order/" + order + "/"
                        + "customer_id/" + customerID + "/"
                        + "page/" + page + "/",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ShowLoadingMessage(false);
                        // Clearing the dialog and re-enabling pagination come before the detach
                        // check, so they also run when the fragment has gone.
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        if (progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);

                        String result = response.toString();

                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.getString("status");
                            String message = mJsonObject.getString("message");

                            if (status.equalsIgnoreCase("success")) {

                                SharedPreferences.Editor mEditor = getActivity()
                                        .getSharedPreferences("searchedjson", 0).edit();
                                // Only page 1 is cached, so setSearchedData can rebuild the first
                                // page without the network.
                                if (page.equalsIgnoreCase("1")) {
                                    mEditor.putString("searchedjsondata", mJsonObject.toString());
                                }
                                // "0" tells the next setSearchedData that the cached page came
                                // from the plain search endpoint.
                                mEditor.putString("filter_id", "0");
                                mEditor.commit();


                                Gson gson = new GsonBuilder().create();
                                SearchedDataModalClass searchedDataModalClass = gson.fromJson(result, SearchedDataModalClass.class);
                                globals.setSearchedDataModalClass(searchedDataModalClass);

                                //total number of pages associated with pagination
                                totalPage = String.valueOf(searchedDataModalClass.getTotal_page());
                                List<SearchedDataModalClass.DataBean> mList = searchedDataModalClass.getData();
                                // Page 1 replaces the shared list, and later pages append to it.
                                if (page.equalsIgnoreCase("1"))
                                    searchedDatas.clear();
                                if (mList.size() > 0) {
                                    ll_filter_sort.setVisibility(View.VISIBLE);
                                    for (int j = 0; j < mList.size(); j++) {

                                        String product_id = mList.get(j).getProduct_id();
                                        String product_sku = mList.get(j).getSku();
                                        String product_name = mList.get(j).getName();
                                        String product_type = mList.get(j).getProduct_type();
                                        String product_isWishlist = String.valueOf(mList.get(j).isWishlist());
                                        String product_image = mList.get(j).getImage();
                                        String product_regularPrice = mList.get(j).getRegular_price_with_tax();
                                        String product_finalPrice = mList.get(j).getFinal_price_with_tax();
                                        String currency_symbol = mList.get(j).getSymbol().replaceAll(" ", "");

                                        searchedDatas.add(new SearchedDataList(product_type, product_id, product_sku, product_name, product_isWishlist, product_image, product_regularPrice, product_finalPrice, currency_symbol));
                                    }
                                } else
                                    ll_filter_sort.setVisibility(View.GONE);


                                // Page 1 builds a new adapter and scroll listener. Later pages
                                // only notify the existing adapter, so one must already exist from
                                // an earlier page 1.
                                if (page.equalsIgnoreCase("1"))
                                    searchedDataRecyclerView(56);
                                else
                                    searchedDataAdapter.notifyDataSetChanged();

                            } else {
                                // The server's message is shown and the filter/sort bar hidden.
                                // The rows already in the list stay.
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                ll_filter_sort.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }

                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        ShowLoadingMessage(false);
                        // Failure also re-enables pagination, so a later scroll asks for the next
                        // page number again.
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }

                }

        );

        RetryPolicy policy = new RetryPolicy() {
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
        };

        request.setRetryPolicy(policy);
        //Adding the string request the the queue
        requestQueue.add(request);
    }

    /**
     * Shows the sort choices (position, name, price) as a dimmed dialog anchored to the bottom of
     * the screen, pre-checked from the global Constants.ORDER. Picking a new option stores it
     * globally, resets to page 1, clears the list and fetches again from the endpoint that
     * filter_applied selects.
     */
    private void DialogSortBy() {

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sort_by, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();

        Window window = alertDialog.getWindow();
        // The layout is set on the window before show(), giving a full-width dialog whose height
        // follows its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        // Assigning flags replaces any flags the window had, leaving only dim-behind, with the
        // background dimmed to 60%.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);

        RadioGroup radioGroup = dialogView.findViewById(R.id.rg_sort_by);
        rb_sort_by_position = dialogView.findViewById(R.id.rb_sort_by_position);
        rb_sort_by_name = dialogView.findViewById(R.id.rb_sort_by_name);
        rb_sort_by_price = dialogView.findViewById(R.id.rb_sort_by_price);

        ImageView iv_close_filter_by = (ImageView) dialogView.findViewById(R.id.iv_close_sorting);

        iv_close_filter_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Radio buttons are pre-checked before the change listener is attached, so showing the
        // current order does not start a fetch.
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

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The listener fires only when the checked button changes, so tapping the option
                // already selected just leaves the dialog open.
                switch (i) {
                    case R.id.rb_sort_by_name:
                        Constants.ORDER = "name";
                        PAGE_NO = 1;
                        // The list is cleared before the fetch so page 1 of the new order replaces
                        // it. In filtered mode, clickedOnSort makes the chosen order override the
                        // one saved with the filter selections.
                        searchedDatas.clear();

                        if (filter_applied == 0)
                            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                        else {
                            clickedOnSort = 1;
                            getSearchedFilteredProducts(page, Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_position:
                        Constants.ORDER = "position";
                        PAGE_NO = 1;
                        searchedDatas.clear();

                        if (filter_applied == 0)
                            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                        else {
                            clickedOnSort = 1;
                            getSearchedFilteredProducts(page, Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_price:
                        Constants.ORDER = "price";
                        PAGE_NO = 1;
                        searchedDatas.clear();

                        if (filter_applied == 0)
                            getSortedSearchedData(searchQuery, String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                        else {
                            clickedOnSort = 1;
                            getSearchedFilteredProducts(page, Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                }

            }
        });

        alertDialog.show();


    }


}
