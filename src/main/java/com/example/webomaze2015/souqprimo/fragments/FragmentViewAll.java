/*
 * Shows one paged product or brand grid, chosen by the title passed in the fragment arguments.
 * onResume calls setFilteredData. If the searchedjson preferences hold no cached page, it fetches
 * page 1 from that section's endpoint or from the attribute filter endpoint; otherwise it
 * re-renders the cached page-1 JSON. Each reply appends to shared static lists and builds an
 * adapter, and a scroll listener requests the next page until totalPage is reached. The nested
 * adapters send row taps back through onMethodCallback to the host activity and change wishlist
 * state over the network.
 */
package com.example.webomaze2015.souqprimo.fragments;

import static com.example.webomaze2015.souqprimo.utils.Constants.LIMITS;
import static com.example.webomaze2015.souqprimo.utils.Constants.ORDER;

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

import androidx.annotation.NonNull;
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
import com.example.webomaze2015.souqprimo.modals.BrandsCategoriesModal;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsModalClass;
import com.example.webomaze2015.souqprimo.modals.ShopByBrandsModalClass;
import com.example.webomaze2015.souqprimo.modals.TrendingNowList;
import com.example.webomaze2015.souqprimo.modals.TrendingNowModal;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.example.webomaze2015.souqprimo.utils.PlaceHolderDrawableHelper;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentViewAll extends Fragment implements AdapterCallback {
    /**
     * Bundle key for the selected name. Trending rows put the product name here, the other product
     * rows put the section title, and brand cells put the shop-by-brand label.
     */
    private static final String KEY_SELECTED = "KEY_SELECTED";
    /**
     * These lists are static, so every instance of this fragment shares one set. onCreateView
     * replaces them with fresh empty lists, and each reply appends to them page by page. Trending
     * and filtered replies put every product into both trendingNowProducts and newArrivalsList, so
     * whichever adapter the section uses finds the same items.
     */
    public static ArrayList<BrandsCategoriesModal> brandsCategories;
    public static ArrayList<TrendingNowList> trendingNowProducts;
    public static ArrayList<NewArrivalsList> newArrivalsList;
    /**
     * Static, so one listener serves every instance. It is set from the host activity in onAttach
     * or through setFragmentRefreshListener. Both adapters call onWishlistUpdate after each
     * wishlist reply whose status, message and data fields parse.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;
    public ArrayList<AutoSearchedData> autoSearchedDataArrayList;
    public boolean isRegistered;
    /**
     * Receives the bundles that row taps produce. onMethodCallback forwards to it only while it is
     * non-null, and onDetach sets it back to null.
     */
    FragmentActionListener fragmentActionListener;
    View rootView;
    ProgressBar progressBar;
    Button btn_retry;
    /**
     * Scratch values that the scroll listeners overwrite on every downward scroll. They are
     * compared to decide whether the last loaded item has reached the screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    GlobalClass globals;
    SharedPreferences.Editor editor, editor2, editor3;
    /**
     * sharedPreferences3 first points at filterAppliedStatus in onCreateView.
     * getFilteredProductsOnViewAll later repoints it at filteredSubOptionsSelected, while editor3
     * keeps editing the first file.
     */
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3;
    RequestQueue requestQueue;
    /**
     * Read from the Tag argument, with -1 when the key is missing. onCreateView writes it as text
     * under the key tag in the tag preferences file.
     */
    private int tag = 0;
    /**
     * This field is assigned only here, so every first-page call that passes it sends "1". Later
     * pages are passed as String.valueOf(PAGE_NO) by the scroll listeners.
     */
    String page = "1";
    private RecyclerView recycler_view_shop_by_brand, recycler_view_trending_now, recycler_view_new_arrivals;
    private ShopByBrandsAdapter shopByBrandsAdapter;
    private TrendingNowAdapter trendingNowAdapter;
    private NewArrivalsAdapter newArrivalsAdapter;
    /**
     * Holds the fragment's blocking progress dialog while a request runs. Null means no dialog is
     * showing, which is how ShowLoadingMessage avoids stacking a second one.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * toolbarTitle picks the section in setFilteredData, in the sort dialog and in filtered
     * rendering. str_priceRule ("percent" or "underprice") splits the latest-offers section.
     * str_price is sent as the percent or price bound. ParentCategoryName travels in every tap
     * bundle and is restored as the action-bar title on detach.
     */
    private String toolbarTitle = null, str_priceRule = "", str_price = "", ParentCategoryName = null;
    /**
     * When false, onDetach puts ParentCategoryName back as the action-bar title.
     */
    boolean isThislastChild = false;
    /**
     * Gates every scroll listener: while false, they request no further page. The trending
     * listener clears it when it starts a page. ShowLoadingMessage(false) sets it back to true on
     * every reply or error.
     */
    private boolean loading = true;
    private ConnectionDetector cd;
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";
    public String customerToken = "";
    public String str_customer_fullname = "";
    /**
     * Passed to every adapter as its AdapterCallback, so row taps come back into this fragment's
     * onMethodCallback.
     */
    Fragment myFragment = this;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The network branch of setFilteredData sets this pair to name the loaded section, for example
     * trending/all, flashsale/1 or percentage_offers with str_price. The filter button sends it to
     * ActivityFilterBy. The cached branch of setFilteredData reads attributeType to choose a list
     * builder.
     */
    private String attributeType = "", attributeValue = "";
    private Boolean isInternetConnection = false;
    LinearLayout ll_no_internet_connection, layout_with_internet_connection, ll_filter_sort, ll_sort_filter_bottom;
    RadioButton rb_sort_by_position, rb_sort_by_name, rb_sort_by_price;
    CTextView tv_sort_by, tv_filter_by;
    /**
     * Page count of the latest reply, kept as text. The scroll listeners pass it to
     * Integer.parseInt, so it must hold a number before the user can scroll to the end of the
     * list.
     */
    public String totalPage = "";
    /**
     * PAGE_NO is the last page requested; refresh, sort and setFilteredData reset it to 1.
     * filter_applied is 1 when the filter endpoint drives the list. clickedOnSort becomes 1 after
     * a sort choice made while filtered, and nothing here resets it. From then on,
     * getFilteredProductsOnViewAll uses the order argument instead of the stored orderBy.
     */
    int PAGE_NO = 1, filter_applied = 0, clickedOnSort = 0;
    String str_cart_items_count = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open soft keyboard using the window token of this fragment's view, so the grid
        // is not covered when the screen opens.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Inflates the grid layout and wires the refresh, sort, filter, back and retry actions. It
     * replaces the shared lists and clears the filter and search-cache preferences, so the first
     * setFilteredData call from onResume goes to the network. No data is loaded here.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_searched_data_list, container, false);
        // A new Volley queue is made for each view creation. Both product adapters reuse it
        // through FragmentViewAll.this.requestQueue.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The Application object is cast to GlobalClass. Every successful reply stores its parsed
        // model there.
        globals = (GlobalClass) getActivity().getApplicationContext();

        progressBar = rootView.findViewById(R.id.progress_bar_load_more);
        tv_sort_by = rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by = rootView.findViewById(R.id.tv_filter_by);
        ll_sort_filter_bottom = rootView.findViewById(R.id.ll_sort_filter_bottom);
        ll_no_internet_connection = rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = rootView.findViewById(R.id.layout_with_internet_connection);
        ll_filter_sort = rootView.findViewById(R.id.ll_filter_sort);
        btn_retry = rootView.findViewById(R.id.btn_retry);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 and empties all three lists. Without a
                // filter it replays setFilteredData, which re-renders the cache or fetches; with a
                // filter it fetches the first filtered page directly.
                PAGE_NO = 1;
                if (filter_applied == 0) {
                    newArrivalsList.clear();
                    trendingNowProducts.clear();
                    brandsCategories.clear();
                    setFilteredData();
                } else {
                    newArrivalsList.clear();
                    trendingNowProducts.clear();
                    brandsCategories.clear();
                    getFilteredProductsOnViewAll(page, ORDER);
                }
                // The spinner stops at once. Progress for the reload is shown by the loading
                // dialog that the fetch opens.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Fresh lists replace the static ones on every view creation, so products from an earlier
        // instance do not appear here.
        brandsCategories = new ArrayList<>();
        trendingNowProducts = new ArrayList<>();
        newArrivalsList = new ArrayList<>();
        autoSearchedDataArrayList = new ArrayList<>();

        //READ VIEW-ALL OPTIONS FROM ARGUMENTS
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to -1, empty strings or false. setFilteredData matches
            // toolbarTitle and str_priceRule against fixed section titles and rules, so a title
            // that matches none of them loads nothing.
            tag = bundle.getInt("Tag", -1);
            toolbarTitle = bundle.getString("viewAllClicked", "");
            str_priceRule = bundle.getString("priceRule", "");
            str_price = bundle.getString("price", "");
            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        //CLEAR FILTERS ON VIEWALL SCREEN
        SharedPreferences.Editor editor_tag = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
        editor_tag.putString("tag", String.valueOf(tag));
        editor_tag.commit();
        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
        // An empty searchedjsondata is the signal that makes setFilteredData fetch from the
        // network instead of replaying a cached reply.
        editor_new_search.putString("searchedjsondata", "").commit();
        // Drops all stored filter options and marks the filters as unchanged, so this screen
        // starts without the filter choices of an earlier screen.
        getActivity().getSharedPreferences("filteredOptions", 0).edit().clear().commit();
        SharedPreferences.Editor editor_status = getActivity().getSharedPreferences("changes_added_in_filters", 0).edit();
        editor_status.putBoolean("changes_in_filters", false);
        editor_status.commit();

        sharedPreferences3 = getActivity().getSharedPreferences("filterAppliedStatus", 0);
        editor3 = sharedPreferences3.edit();
        // The product adapters write filterApplied when a row is tapped, so a recreated view-all
        // screen starts in the filter mode that was active at that tap. setFilteredData later
        // overrides it from the cached filter_id.
        filter_applied = sharedPreferences3.getInt("filterApplied", 0);

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        // A missing store id gives an empty store segment in every request URL built here.
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        // Login state and customer identity. customerID goes into the trending, arrivals, offers
        // and filter URLs and is empty for a guest.
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        str_customer_fullname = sharedPreferences2.getString("customerFullName", "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");
        customerToken = sharedPreferences2.getString("customerToken", "");


        tv_sort_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSortBy();
            }
        });

        tv_filter_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price rule and price reach the filter screen through the
                // priceRuleForLatestOffers preferences, not through the intent. The intent carries
                // the current ORDER, the store id and the attributeType/attributeValue pair set by
                // setFilteredData. That pair is still empty if no section has loaded yet.
                SharedPreferences.Editor editor_price_rule = getActivity().getSharedPreferences("priceRuleForLatestOffers", 0).edit();
                editor_price_rule.putString("str_price_rule", str_priceRule);
                editor_price_rule.putString("str_price", str_price);
                editor_price_rule.commit();
                Intent i = new Intent(getActivity(), ActivityFilterBy.class);
                i.putExtra("order_by", ORDER);
                i.putExtra("searchQuery", "");
                i.putExtra("category_id", "");
                i.putExtra("store_id", store_id);
                i.putExtra("attributeType", attributeType);
                i.putExtra("attributeValue", attributeValue);
                startActivity(i);
            }
        });

        //HANDLE BACK KEY ON FRAGMENT
        rootView.setFocusableInTouchMode(true);
        // The root view has to be focusable and hold focus to receive key events; otherwise the
        // key listener below never sees the back key.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed and passed to MainActivity.onBackPressed.
                // Key-down and all other keys return false and are handled normally. The cast
                // requires the host to be a MainActivity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns setFilteredData, which checks connectivity again before switching
                // back to the product layout.
                setFilteredData();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return. The list is rebuilt each time the fragment
        // resumes: from the cache if searchedjsondata is set, otherwise from the network.
        setFilteredData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement both FragmentActionListener and
        // FragmentRefreshListener; otherwise these casts throw ClassCastException while attaching.
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent category title unless this screen was opened as a last child; the
        // cast requires MainActivity. The listener is then cleared, so onMethodCallback ignores
        // taps that arrive after detach.
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }
        fragmentActionListener = null;
    }

    /**
     * Lets a caller replace the action listener that onAttach took from the host activity.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    @Override
    public void onMethodCallback(Bundle bundle) {
        // Every row tap in the three adapters ends here, because each adapter's callback is this
        // fragment. The bundle's action_key, 2 for a product and 3 for a brand, goes to the host
        // unchanged.
        if (fragmentActionListener != null) fragmentActionListener.onActionPerformed(bundle);
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        // Writes the static field, so the new listener applies to every instance of this fragment.
        this.onWishlistUpdatedListener = fragmentRefreshListener;
    }

    /* Start - SHOP BY BRAND Actions */

    public void getBrandsCategory(String page) {
        // Fetches one page of brands with a signed request and shows them as a three-column grid.
        // The dialog opens before the request and closes in both the reply and the error path.
        ShowLoadingMessage(true);
        String sigDate = Constants.getTXNDate();
        // The signed string joins store id, limit, timestamp and OS. Example: store id "1",
        // timestamp T and OS O give "store_id=1&limit=50&sigDate=T&Os=O". The same sigDate and Os
        // values are repeated in the URL next to the hash.
        String hashInput = "store_id=" + store_id + "&limit=50" + "&sigDate=" + sigDate + "&Os=" + Constants.OS;
        Log.d("tag", "hash input: GET_BRANDS_CATEGORYV2 " + hashInput);
        // HMAC-SHA256 of the UTF-8 input, keyed with the bytes of Constants.mKey, rendered as 64
        // upper-case hex characters.
        String secureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashInput, StandardCharsets.UTF_8).toString().toUpperCase();
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/getshopbybrandV2/store_id/" + store_id + "/limit/100/page/" + page + "/order/" + "position/page/1" + "/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + secureHash, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                // Checked after the dialog closes. If the fragment was detached during the
                // request, nothing more runs, because Toast and getString need an attached
                // activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");
                    // The sort/filter strip is hidden for brands whatever the status.
                    ll_filter_sort.setVisibility(View.GONE);
                    if (status.equalsIgnoreCase("success")) {
                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the whole reply, and the model is also stored on GlobalClass.
                        ShopByBrandsModalClass shopByBrandsModalClass = gson.fromJson(jsonResponse, ShopByBrandsModalClass.class);
                        globals.setShopByBrands(shopByBrandsModalClass);
                        List<ShopByBrandsModalClass.DataBean> dataBeanLists = shopByBrandsModalClass.getData();
                        for (int i = 0; i < dataBeanLists.size(); i++) {
                            String id = dataBeanLists.get(i).getCat_id();
                            String name = dataBeanLists.get(i).getName();
                            String image_url = dataBeanLists.get(i).getImage_url();
                            String parent_id = String.valueOf(dataBeanLists.get(i).getParent_id());
                            // Brands are appended in server order as name, image URL and category
                            // id. setFilteredData clears the list before calling here, so a reload
                            // does not duplicate them.
                            brandsCategories.add(new BrandsCategoriesModal(name, image_url, id));
                        }
                        // A new adapter is built for every brand reply, and it takes the shared
                        // list itself.
                        brandsCategoriesRecyclerView();
                    } else {
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                        ll_filter_sort.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply without status or message ends here with only a stack trace. The
                    // dialog is already closed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt may wait 60000 ms. retry() rethrows the error, so Volley makes one attempt
        // and passes the first failure straight to the error listener.
        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }

    /**
     * Shows the sort choices as a dimmed sheet at the bottom of the screen. Picking one rewrites
     * the shared ORDER, empties the current list and reloads page 1 of the same section.
     */
    private void DialogSortBy() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sort_by, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        Window window = alertDialog.getWindow();
        // Width, gravity and dimming are set on the window before show, so the sheet spans the
        // screen at the bottom with 60% dimming behind it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);
        RadioGroup radioGroup = dialogView.findViewById(R.id.rg_sort_by);
        rb_sort_by_position = dialogView.findViewById(R.id.rb_sort_by_position);
        rb_sort_by_name = dialogView.findViewById(R.id.rb_sort_by_name);
        rb_sort_by_price = dialogView.findViewById(R.id.rb_sort_by_price);
        ImageView iv_close_sorting = dialogView.findViewById(R.id.iv_close_sorting);
        iv_close_sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Pre-checks the button that matches the current ORDER; an ORDER outside these three
        // leaves none checked. This runs before the change listener is attached, so the pre-check
        // does not start a reload.
        if (ORDER.equalsIgnoreCase("position")) {
            rb_sort_by_position.setChecked(true);
            rb_sort_by_name.setChecked(false);
            rb_sort_by_price.setChecked(false);
        } else if (ORDER.equalsIgnoreCase("name")) {
            rb_sort_by_position.setChecked(false);
            rb_sort_by_name.setChecked(true);
            rb_sort_by_price.setChecked(false);
        } else if (ORDER.equalsIgnoreCase("price")) {
            rb_sort_by_position.setChecked(false);
            rb_sort_by_name.setChecked(false);
            rb_sort_by_price.setChecked(true);
        }

        // All three cases follow one pattern: store the order, empty the section's list, then
        // fetch page 1. With a filter active the fetch uses the filter endpoint and sets
        // clickedOnSort, so the new order wins over the stored orderBy; otherwise it uses the
        // section's own endpoint.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                PAGE_NO = 1;
                switch (i) {
                    case R.id.rb_sort_by_position:
                        // ORDER is a static field of Constants, so the choice also applies to any
                        // other code that reads Constants.ORDER, and to later paging here.
                        ORDER = "position";
                        // The latest-offers section reloads only when the price rule is percent or
                        // underprice. Any other rule matches no branch, and the tap only closes
                        // the dialog.
                        if (toolbarTitle.equalsIgnoreCase(getString(R.string.trending_now))) {
                            trendingNowProducts.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getTrendingNow(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.new_arrivals))) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getNewArrivals(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.top_offers))) {
                            // Flash offers share newArrivalsList and NewArrivalsAdapter, so that
                            // is the list emptied here.
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getTopFlashOffers(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("percent")) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getLatestOffersProductsByPercent(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("underprice")) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getLatestOffersProductsByUnderPrice(page, ORDER);
                            }
                        }
                        // Dismissed after the request has been queued; the loading dialog then
                        // shows progress.
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_name:
                        ORDER = "name";
                        if (toolbarTitle.equalsIgnoreCase(getString(R.string.trending_now))) {
                            trendingNowProducts.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getTrendingNow(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.new_arrivals))) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getNewArrivals(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.top_offers))) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getTopFlashOffers(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("percent")) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getLatestOffersProductsByPercent(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("underprice")) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getLatestOffersProductsByUnderPrice(page, ORDER);
                            }
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_price:
                        ORDER = "price";
                        if (toolbarTitle.equalsIgnoreCase(getString(R.string.trending_now))) {
                            trendingNowProducts.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getTrendingNow(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.new_arrivals))) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getNewArrivals(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.top_offers))) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getTopFlashOffers(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("percent")) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getLatestOffersProductsByPercent(page, ORDER);
                            }
                        } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("underprice")) {
                            newArrivalsList.clear();
                            if (filter_applied == 1) {
                                clickedOnSort = 1;
                                getFilteredProductsOnViewAll(page, ORDER);
                            } else {
                                getLatestOffersProductsByUnderPrice(page, ORDER);
                            }
                        }
                        alertDialog.dismiss();
                        break;
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Opens at most one blocking dialog at a time and closes it on false. Closing also sets
     * loading to true, which re-enables the scroll listeners after every reply or error. This
     * includes later pages that showed only the footer bar.
     */
    private void ShowLoadingMessage(boolean showLoadingMessage) {
        if (showLoadingMessage) {
            if (loadingDialog == null) {
                // Indeterminate spinner with an empty title and the please_wait text.
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            loading = true;
            if (loadingDialog != null) {
                // Dismisses through the weak reference and forgets it, so the next call with true
                // opens a new dialog.
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }


    /**
     * Three columns. The adapter holds the shared brandsCategories list itself, not a copy.
     */
    private void brandsCategoriesRecyclerView() {
        recycler_view_shop_by_brand = rootView.findViewById(R.id.recycler_view_searched_products);
        shopByBrandsAdapter = new ShopByBrandsAdapter(getActivity(), myFragment, brandsCategories, 1);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recycler_view_shop_by_brand.setHasFixedSize(false);
        recycler_view_shop_by_brand.setLayoutManager(layoutManager);
        recycler_view_shop_by_brand.setAdapter(shopByBrandsAdapter);

    }

    /* End - SHOP BY BRAND Actions */


    /* Start - Shop by Brands Adapter Class */

    public class ShopByBrandsAdapter extends RecyclerView.Adapter<ShopByBrandsAdapter.MyViewHolder> {

        /**
         * Brand grid adapter. Each cell shows a name and logo, and a tap stores the brand, clears
         * search and filter preferences, and sends a navigation bundle through the fragment.
         */
        private Context mContext;
        private ArrayList<BrandsCategoriesModal> dataSet;
        /**
         * Filled from the tapped row just before the bundle is built.
         */
        public String brandID = "", brandName = "";
        private Fragment mFragment = new Fragment();
        /**
         * Passed as 1 by brandsCategoriesRecyclerView, the only construction shown.
         */
        int brandsTag;
        private AdapterCallback mAdapterCallback;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView textViewName;
            ImageView imageViewIcon;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.textViewName = itemView.findViewById(R.id.ctv_brandsName);
                this.imageViewIcon = itemView.findViewById(R.id.iv_brandsImage);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cell is disabled for 2000 ms, so a double tap cannot send two
                        // navigation bundles.
                        itemView.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.setEnabled(true);
                                Log.d("tag", "resend1");
                            }
                        }, 2000);

                        // getPosition gives the holder's position at tap time, which indexes the
                        // shared brand list.
                        brandID = dataSet.get(getPosition()).getBrandID().toString();
                        brandName = dataSet.get(getPosition()).getBrandName().toString();

                        // Brand id and name are saved to productsByBrandsID as well as put into
                        // the bundle.
                        SharedPreferences.Editor editor_brand = mContext.getSharedPreferences("productsByBrandsID", 0).edit();
                        editor_brand.putString("brandID", brandID);
                        editor_brand.putString("brandName", brandName);
                        editor_brand.commit();

                        // The search cache and all filter choices are cleared so the brand's
                        // product list starts unfiltered. searchedjson first gets an empty
                        // searchedjsondata and is then cleared completely.
                        SharedPreferences.Editor editor3 = mContext.getSharedPreferences("searchedjson", 0).edit();
                        editor3.putString("searchedjsondata", "");
                        editor3.commit();
                        mContext.getSharedPreferences("filteredSubOptionsSelected", 0).edit().clear().commit();
                        mContext.getSharedPreferences("filteredOptions", 0).edit().clear().commit();
                        mContext.getSharedPreferences("searchedjson", 0).edit().clear().commit();

                        String clickedItemName = getString(R.string.shop_by_brand);
                        if (brandsTag == 0) {
                            Bundle bundle = new Bundle();
                            // action_key 3 carries brandsID and brandsName with isThisLastChild
                            // false, so onDetach of the next screen restores the parent title.
                            bundle.putInt("action_key", 3);
                            bundle.putString("viewAllClicked", clickedItemName);
                            bundle.putString(KEY_SELECTED, clickedItemName);
                            bundle.putString("brandsID", brandID);
                            bundle.putString("brandsName", brandName);
                            bundle.putString("ParentCategoryName", ParentCategoryName);
                            bundle.putBoolean("isThisLastChild", false);
                            try {
                                // The callback is this fragment, which forwards to the host
                                // activity. A ClassCastException raised on the way is swallowed,
                                // and the tap then has no effect.
                                mAdapterCallback.onMethodCallback(bundle);
                            } catch (ClassCastException ex) {
                            }

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action_key", 3);
                            bundle.putString("viewAllClicked", clickedItemName);
                            bundle.putString(KEY_SELECTED, clickedItemName);
                            bundle.putString("brandsID", brandID);
                            bundle.putString("brandsName", brandName);
                            bundle.putString("ParentCategoryName", ParentCategoryName);
                            bundle.putBoolean("isThisLastChild", false);
                            try {
                                mAdapterCallback.onMethodCallback(bundle);
                            } catch (ClassCastException ex) {
                            }

                        }
                    }
                });
            }
        }

        public ShopByBrandsAdapter(Context context, Fragment fragment, ArrayList<BrandsCategoriesModal> data, int tag) {
            this.dataSet = data;
            this.mContext = context;
            this.mFragment = fragment;
            this.brandsTag = tag;
            // The fragment passed in must implement AdapterCallback; otherwise this cast throws
            // while the adapter is being constructed.
            mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_by_brand_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            CTextView textViewName = holder.textViewName;
            ImageView imageViewIcon = holder.imageViewIcon;
            textViewName.setText(dataSet.get(listPosition).getBrandName());
            String brandImageURL = dataSet.get(listPosition).getBrandImage();
            // Clears the recycled cell's previous logo first, so a row without a URL shows blank
            // instead of another brand's image.
            imageViewIcon.setImageResource(0);
            if (brandImageURL != null) {
                // Glide keeps both the source image and the resized images in its disk cache.
                Glide.with(mContext).load(brandImageURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewIcon);
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }
    }


    /* End - Shop by Brands Adapter Class */

    /* Start - TRENDING NOW ACTIONS */
    public void getTrendingNow(String page, String order) {
        // Page 1 uses the blocking dialog and later pages the footer bar. Example: with PAGE_NO 1,
        // scrolling to the end calls this with "2", so only progressBar appears.
        if (page.equalsIgnoreCase("1")) {
            ShowLoadingMessage(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // limit comes from Constants.LIMITS, and customer_id is empty for a guest.
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/gettrendingproducts/store_id/" + store_id + "/limit/" + LIMITS + "/customer_id/" + customerID + "/order/" + order + "/page/" + page + "/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both indicators close before the detach check, so nothing keeps spinning after
                // the fragment leaves.
                ShowLoadingMessage(false);
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json_object = new JSONObject(response);
                    String status = json_object.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
                        // Only page 1 is cached, so a replay through setFilteredData shows just
                        // the first page. filter_id 0 records that the cache came from an
                        // unfiltered endpoint.
                        if (page.equalsIgnoreCase("1")) {
                            editor_new_search.putString("searchedjsondata", json_object.toString());
                        }
                        editor_new_search.putString("filter_id", "0");
                        editor_new_search.commit();
                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        TrendingNowModal trendingNowModal = gson.fromJson(jsonResponse, TrendingNowModal.class);
                        globals.setTrendingNowModal(trendingNowModal);
                        // total_page is the scroll listener's stop value. For example, total_page
                        // 3 lets pages 2 and 3 be requested, and no more.
                        totalPage = String.valueOf(trendingNowModal.getTotal_page());
                        List<TrendingNowModal.DataBean> dataBeanLists = trendingNowModal.getData();
                        // An empty page hides the sort/filter strip; a page with items shows it.
                        if (dataBeanLists.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                String type = dataBeanLists.get(i).getProduct_type();
                                String productID = dataBeanLists.get(i).getProduct_id();
                                String productSKU = dataBeanLists.get(i).getSku();
                                String productName = dataBeanLists.get(i).getName();
                                String productWishList = String.valueOf(dataBeanLists.get(i).isWishlist());
                                String productImage = dataBeanLists.get(i).getImage();
                                String productRegularPrice = dataBeanLists.get(i).getRegular_price_with_tax();
                                String productFinalPrice = dataBeanLists.get(i).getFinal_price_with_tax();
                                // Spaces are stripped from the currency symbol, so " $ " becomes
                                // "$".
                                String productCurrencySymbol = dataBeanLists.get(i).getSymbol().replaceAll(" ", "");
                                // Each product goes into both shared lists, so either adapter can
                                // show the same page.
                                trendingNowProducts.add(new TrendingNowList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                                newArrivalsList.add(new NewArrivalsList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }
                        // Page 1 builds a new adapter and scroll listener over
                        // trendingNowProducts. Later pages only notify the existing adapter, which
                        // already holds that same list object.
                        if (page.equalsIgnoreCase("1")) {
                            trendingNowRecyclerView(trendingNowProducts);
                        } else {
                            trendingNowAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A non-success status shows the server message and hides the strip, with
                        // or without a filter.
                        String message = json_object.getString("message");
                        if (filter_applied == 1) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            ll_filter_sort.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            ll_filter_sort.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });
        // Same single-attempt policy: 60000 ms for the one attempt, and retry() rethrows, so a
        // timeout reaches the error listener without a second try.
        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }

    /**
     * Requests one page from the attribute filter endpoint using the choices stored in
     * filteredSubOptionsSelected. The page is rendered with the builder that matches toolbarTitle.
     * Every path segment comes from those preferences, so a missing choice becomes an empty
     * segment.
     */
    public void getFilteredProductsOnViewAll(String page, String order) {
        // Repoints the field that onCreateView aimed at filterAppliedStatus; editor3 still edits
        // that earlier file.
        sharedPreferences3 = getActivity().getSharedPreferences("filteredSubOptionsSelected", 0);
        String str_size_value = sharedPreferences3.getString("str_size_value", "");
        String str_color_value = sharedPreferences3.getString("str_color_value", "");
        String str_brands_value = sharedPreferences3.getString("str_brands_value", "");
        String str_max_price = sharedPreferences3.getString("str_max_price", "");
        String str_min_price = sharedPreferences3.getString("str_min_price", "");
        String str_attribute_type = sharedPreferences3.getString("attributeType", "");
        String str_attribute_value = sharedPreferences3.getString("attributeValue", "");

        // Unless a sort was tapped while filtered, the orderBy stored with the filter choices
        // replaces the argument. An empty stored value gives an empty order segment.
        if (clickedOnSort != 1) {
            order = sharedPreferences3.getString("orderBy", "");
        }

        // Only trendingNowProducts is cleared here. Callers clear newArrivalsList before they ask
        // for page 1.
        if (page.equalsIgnoreCase("1")) {
            trendingNowProducts.clear();
        }
        // The blocking dialog opens for every page here, including pages loaded by scrolling.
        ShowLoadingMessage(true);
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/getattributefilterproducts/store_id/" + store_id + "/customer_id/" + customerID + "/attribute_type/" + str_attribute_type + "/attribute_value/" + str_attribute_value + "/min_price/" + str_min_price + "/max_price/" + str_max_price + "/brands/" + str_brands_value + "/color/" + str_color_value + "/size/" + str_size_value + "/limit/" + LIMITS + "/page/" + page + "/order/" + order, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json_object = new JSONObject(response);
                    String status = json_object.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
                        if (page.equalsIgnoreCase("1")) {
                            editor_new_search.putString("searchedjsondata", json_object.toString());
                        }
                        // filter_id 1 tells setFilteredData that the cached page came from the
                        // filter endpoint, so a replay turns filter_applied on.
                        editor_new_search.putString("filter_id", "1");
                        editor_new_search.commit();
                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        TrendingNowModal trendingNowModal = gson.fromJson(jsonResponse, TrendingNowModal.class);
                        globals.setTrendingNowModal(trendingNowModal);
                        totalPage = String.valueOf(trendingNowModal.getTotal_page());
                        List<TrendingNowModal.DataBean> dataBeanLists = trendingNowModal.getData();
                        if (dataBeanLists.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                String productID = dataBeanLists.get(i).getProduct_id();
                                String productSKU = dataBeanLists.get(i).getSku();
                                String productName = dataBeanLists.get(i).getName();
                                String type = dataBeanLists.get(i).getProduct_type();
                                String productWishList = String.valueOf(dataBeanLists.get(i).isWishlist());
                                String productImage = dataBeanLists.get(i).getImage();
                                String productRegularPrice = dataBeanLists.get(i).getRegular_price_with_tax();
                                String productFinalPrice = dataBeanLists.get(i).getFinal_price_with_tax();
                                String productCurrencySymbol = dataBeanLists.get(i).getSymbol().replaceAll(" ", "");
                                trendingNowProducts.add(new TrendingNowList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                                newArrivalsList.add(new NewArrivalsList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }

                        // Page 1 picks the builder by section title. Callers reach this method
                        // only while filter_applied is non-zero, so the builder's scroll listener
                        // keeps calling this method for later pages rather than the section
                        // endpoint.
                        if (page.equalsIgnoreCase("1")) {
                            if (toolbarTitle.equalsIgnoreCase(getString(R.string.trending_now))) {
                                trendingNowRecyclerView(trendingNowProducts);
                            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.new_arrivals))) {
                                newArrivalsRecyclerView(newArrivalsList, 58);
                            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.top_offers))) {
                                newArrivalsRecyclerView(newArrivalsList, 54);
                            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers))) {
                                newArrivalsRecyclerView(newArrivalsList, 55);
                            }
                        } else {
                            //LOAD UPDATED FILTERED PRODUCTS
                            if (trendingNowAdapter != null) {
                                // Later pages notify whichever adapters exist; both lists already
                                // received the new items.
                                trendingNowAdapter.notifyDataSetChanged();
                            }
                            if (newArrivalsAdapter != null) {
                                newArrivalsAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        String message = json_object.getString("message");
                        if (filter_applied == 1) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            ll_filter_sort.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            ll_filter_sort.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });
        // One attempt of up to 60000 ms; retry() rethrows, so failures go straight to the error
        // listener.
        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }

    /* End - TRENDING NOW ACTIONS */

    /* Start - Trending Now Adapter Class */
    public class TrendingNowAdapter extends RecyclerView.Adapter<TrendingNowAdapter.MyViewHolder> {

        /**
         * Product grid adapter for the trending section. It binds name, prices, image and a
         * wishlist heart per row. A row tap goes to the host as an action_key 2 bundle; a heart
         * tap goes to addToWishlist.
         */
        private Context mContext;
        private ArrayList<TrendingNowList> dataSet;
        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        private FragmentRefreshListener fragmentRefreshListener;
        RequestQueue requestQueue;
        /**
         * Scratch fields overwritten on every bind and tap; only their latest values mean
         * anything.
         */
        String productID = null, productType = null, productSku = null, productname = null, productWishlist = null,
                productImage = null, productRegularPrice = null, productFinalPrice = null, productCurrencySymbol = null;
        public String store_id = "1";
        public boolean isRegistered;
        public String customerID = "";
        public String groupID = "";
        /**
         * Points at the heart of the row bound most recently. The wishlist reply loads its icon
         * there, and notifyDataSetChanged then rebinds every row from dataSet.
         */
        ImageView imgWishlist = null;
        /**
         * Bind-time position of the row whose heart was tapped; the reply updates that entry's
         * wishlist flag.
         */
        public int clickedPosition;
        /**
         * The adapter's own dialog reference. Unlike the fragment's version, closing it does not
         * touch the loading flag.
         */
        private WeakReference<ProgressDialog> loadingDialog;
        int tag;
        /**
         * Copy of the fragment's filter_applied taken when the adapter is built. It is written to
         * filterAppliedStatus on each row tap.
         */
        int filterApplied = 0;
        private Fragment mFragment = new Fragment();
        private AdapterCallback mAdapterCallback;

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

                // Shares the fragment's Volley queue instead of creating another.
                requestQueue = FragmentViewAll.this.requestQueue;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same 2000 ms tap guard as the brand cells: a second tap inside that
                        // window is ignored.
                        itemView.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.setEnabled(true);
                                Log.d("tag", "resend1");
                            }
                        }, 2000);
                        // Saves the filter mode so that a recreated view-all screen reads it back
                        // in onCreateView.
                        SharedPreferences.Editor editor_filter_applied = mContext.getSharedPreferences("filterAppliedStatus", 0).edit();
                        editor_filter_applied.putInt("filterApplied", filterApplied);
                        editor_filter_applied.commit();
                        productSku = dataSet.get(getPosition()).getProductSKU().toString();
                        productname = dataSet.get(getPosition()).getProductName().toString();
                        productID = dataSet.get(getPosition()).getProductID().toString();
                        productType = dataSet.get(getPosition()).getProductType().toString();
                        Bundle bundle = new Bundle();
                        // action_key 2 opens a product. The SKU goes under rightDrawerItemClicked,
                        // the name under KEY_SELECTED and ItemClickedName, and the bundle also
                        // carries id, type and the section title.
                        bundle.putInt("action_key", 2);
                        bundle.putString("viewAllClicked", toolbarTitle);
                        bundle.putString(KEY_SELECTED, productname);
                        bundle.putString("rightDrawerItemClicked", productSku);
                        bundle.putString("ItemClickedName", productname);
                        bundle.putString("productID", productID);
                        bundle.putString("productType", productType);
                        bundle.putString("ParentCategoryName", ParentCategoryName);
                        bundle.putBoolean("isThisLastChild", false);
                        try {
                            mAdapterCallback.onMethodCallback(bundle);
                        } catch (ClassCastException ex) {
                        }

                    }
                });
            }
        }

        /**
         * The fragment must implement AdapterCallback; otherwise the cast fails at construction.
         */
        public TrendingNowAdapter(Context context, Fragment fragment, ArrayList<TrendingNowList> data, int tag, int filterApplied) {
            this.dataSet = data;
            this.mContext = context;
            this.mFragment = fragment;
            this.tag = tag;
            this.filterApplied = filterApplied;
            mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_now_items_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            final CTextView ctv_symbol = holder.ctv_symbol;
            final CTextView ctv_productName = holder.ctv_productName;
            final CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
            final CTextView ctv_originalPrice = holder.ctv_originalPrice;
            ImageView iv_productImage = holder.iv_productImage;
            // Updated on every bind, so it refers to the last row drawn, not necessarily the row
            // whose heart was tapped.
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
            // the struck-through price keeps its thousands separators
            String regularPriceText = productRegularPrice;
            // Commas are removed only for the comparison. Example: regular "1,250.00" and final
            // "999.00" compare as 1250.0 > 999.0, so "1,250.00" is shown struck through. Equal
            // prices, or a higher final price, hide it. A price that is still not numeric after
            // the commas are removed throws NumberFormatException.
            productRegularPrice = productRegularPrice.replaceAll(",", "");
            productFinalPrice = productFinalPrice.replaceAll(",", "");
            if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)) {
                ctv_originalPrice.setVisibility(View.GONE);
            } else {
                ctv_originalPrice.setVisibility(View.VISIBLE);
                ctv_originalPrice.setText(regularPriceText);
                ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (productImage != null) {
                // While loading, the placeholder is picked by row position from
                // PlaceHolderDrawableHelper.
                Glide.with(mContext).load(productImage)
                        .placeholder(PlaceHolderDrawableHelper.getBackgroundDrawable(listPosition))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_productImage);
            }

            //CHANGE HEART ICON WISHLIST
            if (productWishlist.equalsIgnoreCase(mContext.getString(R.string.true_value))) {
                // Compared with the true_value string resource. The wishlist text came from
                // String.valueOf of the model's boolean, or from the cached JSON.
                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
            } else {
                Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
            }

            imgWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listPosition is captured at bind time; the tap records it in clickedPosition
                    // and starts the wishlist request.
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

        /**
         * Same single-dialog rule as the fragment's method, applied to the adapter's own
         * reference.
         */
        private void ShowLoadingMessage(boolean showLoadingMessage) {
            if (showLoadingMessage) {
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
         * Re-reads store and customer from preferences on each tap, so a login made after the list
         * loaded is used. Without a customer id (empty, or the text "null") it offers login
         * instead of calling the server.
         */
        public void addToWishlist(final String productID) {
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");
            groupID = sharedPreferences2.getString("groupID", "");

            if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.app_name));
                builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
                // Login goes through MainActivity.gotoAddLoginFragment, so the fragment's activity
                // must be a MainActivity.
                builder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        ((MainActivity) getActivity()).gotoAddLoginFragment();
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            } else {
                ShowLoadingMessage(true);
                // Path-style GET with store, customer and product ids; a trailing slash ends the
                // path.
                StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + productID + "/", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String jsonResponse = response.toString();
                        try {
                            JSONObject json_object = new JSONObject(jsonResponse);
                            String status = json_object.getString("status");
                            String message = json_object.getString("message");
                            JSONObject obj = json_object.getJSONObject("data");
                            // The reply's data.wishlist decides the heart, so this one call serves
                            // both adding and removing; the client never says which it wants.
                            String isWishlist = String.valueOf(obj.getString("wishlist"));
                            ((MainActivity) getActivity()).cartItemsCount();
                            // Runs before the status is examined, so the host is notified even
                            // when the reply reports a failure.
                            onWishlistUpdatedListener.onWishlistUpdate();
                            // contains is used, so any status that includes "success" qualifies.
                            // wishlist true turns the heart green and false clears it; anything
                            // else only shows the message.
                            if (status.contains("success") && isWishlist.contains("true")) {
                                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                dataSet.get(clickedPosition).setProductWishLists("true");
                                notifyDataSetChanged();
                                Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();

                                ((MainActivity) getActivity()).cartItemsCount();

                            } else if (status.contains("success") && isWishlist.contains("false")) {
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
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ShowLoadingMessage(false);
                        Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                });
                // One attempt of up to 60000 ms; retry() rethrows, so a timeout shows the
                // slow-connection toast at once.
                dataRequest.setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 60000;  // 60 seconds default 2500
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
                requestQueue.add(dataRequest);
            }
        }

    }

    /* End - Trending Now Adapter Class */


    /* Start - NEW ARRIVALS ACTIONS */

    public void getNewArrivals(String page, String order) {
        // Same flow as getTrendingNow against the new-products endpoint, but only newArrivalsList
        // is filled.
        if (page.equalsIgnoreCase("1")) {
            ShowLoadingMessage(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/getnewproducts/store_id/" + store_id + "/limit/" + LIMITS + "/customer_id/" + customerID + "/order/" + order + "/page/" + page + "/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json_object = new JSONObject(response);
                    String status = json_object.getString("status");
                    // Both status and message are required; a reply missing either one goes to the
                    // catch block, and no list update happens.
                    String message = json_object.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
                        // Only page 1 is cached, with filter_id 0 for the unfiltered source.
                        if (page.equalsIgnoreCase("1")) {
                            editor_new_search.putString("searchedjsondata", json_object.toString());
                        }
                        editor_new_search.putString("filter_id", "0");
                        editor_new_search.commit();
                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        NewArrivalsModalClass newArrivalsModalClass = gson.fromJson(jsonResponse, NewArrivalsModalClass.class);
                        globals.setNewArrivalsModalClass(newArrivalsModalClass);
                        totalPage = String.valueOf(newArrivalsModalClass.getTotal_page());
                        List<NewArrivalsModalClass.DataBean> dataBeanLists = newArrivalsModalClass.getData();
                        if (dataBeanLists.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                String type = dataBeanLists.get(i).getProduct_type();
                                String productID = dataBeanLists.get(i).getProduct_id();
                                String productSKU = dataBeanLists.get(i).getSku();
                                String productName = dataBeanLists.get(i).getName();
                                String productWishList = String.valueOf(dataBeanLists.get(i).isWishlist());
                                String productImage = dataBeanLists.get(i).getImage();
                                String productRegularPrice = dataBeanLists.get(i).getRegular_price_with_tax();
                                String productFinalPrice = dataBeanLists.get(i).getFinal_price_with_tax();
                                String productCurrencySymbol = dataBeanLists.get(i).getSymbol().replaceAll(" ", "");
                                // Unlike the trending fetch, trendingNowProducts is left untouched
                                // here.
                                newArrivalsList.add(new NewArrivalsList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }

                        // Page 1 builds the adapter with tag 58. Later pages notify the
                        // newArrivalsAdapter that this first page built.
                        if (page.equalsIgnoreCase("1")) {
                            newArrivalsRecyclerView(newArrivalsList, 58);
                        } else {
                            //LOAD UPDATED NEW ARRIVALS PRODUCTS
                            newArrivalsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        ll_filter_sort.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // Single attempt of up to 60000 ms; the error listener runs on the first failure.
        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }

    /* End - NEW ARRIVALS ACTIONS */

    /* Start - TOP FLASH OFFERS */
    public void getTopFlashOffers(String page, String order) {
        // Same flow as getNewArrivals against the flash-sales endpoint. Page 1 renders through
        // TopFlashOffersRecyclerView, whose scroll listener calls back here for later pages.
        if (page.equalsIgnoreCase("1")) {
            ShowLoadingMessage(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/getflashsalesproducts/store_id/" + store_id + "/limit/" + LIMITS + "/customer_id/" + customerID + "/order/" + order + "/page/" + page + "/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json_object = new JSONObject(response);
                    String status = json_object.getString("status");
                    String message = json_object.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
                        if (page.equalsIgnoreCase("1")) {
                            editor_new_search.putString("searchedjsondata", json_object.toString());
                        }
                        editor_new_search.putString("filter_id", "0");
                        editor_new_search.commit();
                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        NewArrivalsModalClass newArrivalsModalClass = gson.fromJson(jsonResponse, NewArrivalsModalClass.class);
                        globals.setNewArrivalsModalClass(newArrivalsModalClass);
                        // Taken from the model's total_page, as in the other section fetches.
                        totalPage = String.valueOf(newArrivalsModalClass.getTotal_page());
                        List<NewArrivalsModalClass.DataBean> dataBeanLists = newArrivalsModalClass.getData();
                        if (dataBeanLists.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                String type = dataBeanLists.get(i).getProduct_type();
                                String productID = dataBeanLists.get(i).getProduct_id();
                                String productSKU = dataBeanLists.get(i).getSku();
                                String productName = dataBeanLists.get(i).getName();
                                String productWishList = String.valueOf(dataBeanLists.get(i).isWishlist());
                                String productImage = dataBeanLists.get(i).getImage();
                                String productRegularPrice = dataBeanLists.get(i).getRegular_price_with_tax();
                                String productFinalPrice = dataBeanLists.get(i).getFinal_price_with_tax();
                                String productCurrencySymbol = dataBeanLists.get(i).getSymbol().replaceAll(" ", "");
                                newArrivalsList.add(new NewArrivalsList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }

                        if (page.equalsIgnoreCase("1")) {
                            // Tag 54 is passed to the shared adapter, which stores it.
                            TopFlashOffersRecyclerView(newArrivalsList, 54);
                        } else {
                            //LOAD UPDATED TOP FLASH OFFERS
                            newArrivalsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        ll_filter_sort.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }

    /* End - TOP FLASH OFFERS */

    /* Start - LATEST OFFERS BY PERCENT */
    public void getLatestOffersProductsByPercent(String page, String order) {
        // Same flow with str_price sent as the percent segment; for example, str_price "20" gives
        // .../percent/20/...
        if (page.equalsIgnoreCase("1")) {
            ShowLoadingMessage(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // customer_id comes after the percent segment in this path.
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/getpercentproducts/store_id/" + store_id + "/limit/" + LIMITS + "/percent/" + str_price + "/customer_id/" + customerID + "/order/" + order + "/page/" + page + "/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json_object = new JSONObject(response);
                    String status = json_object.getString("status");
                    String message = json_object.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
                        if (page.equalsIgnoreCase("1")) {
                            editor_new_search.putString("searchedjsondata", json_object.toString());
                        }
                        editor_new_search.putString("filter_id", "0");
                        editor_new_search.commit();
                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        NewArrivalsModalClass newArrivalsModalClass = gson.fromJson(jsonResponse, NewArrivalsModalClass.class);
                        globals.setNewArrivalsModalClass(newArrivalsModalClass);
                        totalPage = String.valueOf(newArrivalsModalClass.getTotal_page());
                        List<NewArrivalsModalClass.DataBean> dataBeanLists = newArrivalsModalClass.getData();
                        if (dataBeanLists.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                String type = dataBeanLists.get(i).getProduct_type();
                                String productID = dataBeanLists.get(i).getProduct_id();
                                String productSKU = dataBeanLists.get(i).getSku();
                                String productName = dataBeanLists.get(i).getName();
                                String productWishList = String.valueOf(dataBeanLists.get(i).isWishlist());
                                String productImage = dataBeanLists.get(i).getImage();
                                String productRegularPrice = dataBeanLists.get(i).getRegular_price_with_tax();
                                String productFinalPrice = dataBeanLists.get(i).getFinal_price_with_tax();
                                String productCurrencySymbol = dataBeanLists.get(i).getSymbol().replaceAll(" ", "");
                                newArrivalsList.add(new NewArrivalsList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }
                        // Page 1 uses LatestOffersByPercentRecyclerView, so scrolling keeps
                        // calling this method and not another section's.
                        if (page.equalsIgnoreCase("1")) {
                            LatestOffersByPercentRecyclerView(newArrivalsList, 55);
                        } else {
                            //LOAD LATEST OFFERS BY PERCENT
                            newArrivalsAdapter.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        ll_filter_sort.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }
    /* End - LATEST OFFERS BY PERCENT */

    /* Start - LATEST OFFERS BY UNDERPRICE */
    public void getLatestOffersProductsByUnderPrice(String page, String order) {
        // Same flow as the percent fetch, with str_price sent as the underprice segment, for
        // example .../underprice/500/...
        if (page.equalsIgnoreCase("1")) {
            ShowLoadingMessage(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Same path shape as the percent endpoint, with underprice in place of percent.
        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/getpriceunderproducts/store_id/" + store_id + "/limit/" + LIMITS + "/underprice/" + str_price + "/customer_id/" + customerID + "/order/" + order + "/page/" + page + "/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                progressBar.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json_object = new JSONObject(response);
                    String status = json_object.getString("status");
                    String message = json_object.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor_new_search = getActivity().getSharedPreferences("searchedjson", 0).edit();
                        if (page.equalsIgnoreCase("1")) {
                            editor_new_search.putString("searchedjsondata", json_object.toString());
                        }
                        editor_new_search.putString("filter_id", "0");
                        editor_new_search.commit();

                        String jsonResponse = "";
                        jsonResponse = response.toString();
                        Gson gson = new GsonBuilder().create();
                        NewArrivalsModalClass newArrivalsModalClass = gson.fromJson(jsonResponse, NewArrivalsModalClass.class);
                        globals.setNewArrivalsModalClass(newArrivalsModalClass);
                        totalPage = String.valueOf(newArrivalsModalClass.getTotal_page());
                        List<NewArrivalsModalClass.DataBean> dataBeanLists = newArrivalsModalClass.getData();
                        if (dataBeanLists.size() > 0) {
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataBeanLists.size(); i++) {
                                String productID = dataBeanLists.get(i).getProduct_id();
                                String productSKU = dataBeanLists.get(i).getSku();
                                String type = dataBeanLists.get(i).getProduct_type();
                                String productName = dataBeanLists.get(i).getName();
                                String productWishList = String.valueOf(dataBeanLists.get(i).isWishlist());
                                String productImage = dataBeanLists.get(i).getImage();
                                String productRegularPrice = dataBeanLists.get(i).getRegular_price_with_tax();
                                String productFinalPrice = dataBeanLists.get(i).getFinal_price_with_tax();
                                String productCurrencySymbol = dataBeanLists.get(i).getSymbol().replaceAll(" ", "");
                                newArrivalsList.add(new NewArrivalsList(type, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                            }
                        } else {
                            ll_filter_sort.setVisibility(View.GONE);
                        }

                        // Page 1 uses LatestOffersUnderPriceRecyclerView with tag 55, so later
                        // pages come back here.
                        if (page.equalsIgnoreCase("1")) {
                            LatestOffersUnderPriceRecyclerView(newArrivalsList, 55);
                        } else {
                            //LOAD PRICE UNDER PRODUCTS
                            newArrivalsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        ll_filter_sort.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        dataRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;  // 60 seconds default 2500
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
        requestQueue.add(dataRequest);
    }
    /* End - LATEST OFFERS BY UNDERPRICE */

    public void setFilteredData() {
        // Entry point for loading, called by onResume, retry and unfiltered refresh. It resets
        // paging, then either replays the cached first-page JSON or fetches from the network for
        // the current section.
        PAGE_NO = 1;

        String jsonResponse = "";
        String filter_id = "0";
        SharedPreferences sharedPreferences_new_search = getActivity().getSharedPreferences("searchedjson", 0);
        jsonResponse = sharedPreferences_new_search.getString("searchedjsondata", "");
        // filter_id records which endpoint wrote the cache: "1" for the filter endpoint, "0" for a
        // section endpoint, empty when never written.
        filter_id = sharedPreferences_new_search.getString("filter_id", "");

        // An empty cache takes the network path. onCreateView empties the cache, so the first
        // resume after view creation always lands here.
        if (jsonResponse == null || jsonResponse.equalsIgnoreCase("")) {

            // A cached id of "1" keeps filter mode; any other value, including an empty one, turns
            // it off. This overrides the value that onCreateView read from filterAppliedStatus.
            if (filter_id.equalsIgnoreCase("1")) {
                filter_applied = 1;
            } else {
                filter_applied = 0;
            }

            SharedPreferences.Editor editor_filtered_data = getActivity().getSharedPreferences("filteredData", 0).edit();
            // filtered_data is "0" on the network path and "1" on the cache path.
            editor_filtered_data.putString("filtered_data", "0");
            editor_filtered_data.commit();

            //CHECK INTERNET CONNECTION
            cd = new ConnectionDetector(getActivity());
            // Without a connection the no-internet layout is shown and nothing is requested;
            // btn_retry calls back here.
            isInternetConnection = cd.isConnectingToInternet();
            if (isInternetConnection) {
                layout_with_internet_connection.setVisibility(View.VISIBLE);
                ll_filter_sort.setVisibility(View.VISIBLE);
                ll_no_internet_connection.setVisibility(View.GONE);
            } else {
                layout_with_internet_connection.setVisibility(View.GONE);
                ll_filter_sort.setVisibility(View.GONE);
                ll_no_internet_connection.setVisibility(View.VISIBLE);
                return;
            }

            ///...GET DATA ACCORDING TO CLICKED ITEM...///
            if (toolbarTitle.equalsIgnoreCase(getString(R.string.shop_by_brand))) {
                // Brands hide both the bottom sort/filter bar and the strip, and record brands/all
                // as the attribute pair.
                ll_sort_filter_bottom.setVisibility(View.GONE);
                brandsCategories.clear();
                ll_filter_sort.setVisibility(View.GONE);
                getBrandsCategory(page);
                attributeType = "brands";
                attributeValue = "all";
            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.trending_now))) {
                // Each product section empties its list and hides the strip until the reply
                // decides. The attribute pair is recorded only on the unfiltered path; the
                // filtered path keeps whatever pair was set earlier.
                trendingNowProducts.clear();
                ll_filter_sort.setVisibility(View.GONE);
                if (filter_applied == 0) {
                    getTrendingNow(page, ORDER);
                    attributeType = "trending";
                    attributeValue = "all";
                } else {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    getFilteredProductsOnViewAll(page, ORDER);
                }
            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.new_arrivals))) {
                newArrivalsList.clear();
                ll_filter_sort.setVisibility(View.GONE);
                if (filter_applied == 0) {
                    getNewArrivals(page, ORDER);
                    attributeType = "arrivals";
                    attributeValue = "all";
                } else {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    getFilteredProductsOnViewAll(page, ORDER);
                }
            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.top_offers))) {
                newArrivalsList.clear();
                ll_filter_sort.setVisibility(View.GONE);
                if (filter_applied == 0) {
                    getTopFlashOffers(page, ORDER);
                    attributeType = "flashsale";
                    attributeValue = "1";
                } else {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    getFilteredProductsOnViewAll(page, ORDER);
                }
            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("percent")) {
                newArrivalsList.clear();
                ll_filter_sort.setVisibility(View.GONE);
                if (filter_applied == 0) {
                    getLatestOffersProductsByPercent(page, ORDER);
                    attributeType = "percentage_offers";
                    // Here the pair carries the percent, for example percentage_offers with "20".
                    attributeValue = str_price;
                } else {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    getFilteredProductsOnViewAll(page, ORDER);
                }
            } else if (toolbarTitle.equalsIgnoreCase(getString(R.string.latest_offers)) && str_priceRule.equalsIgnoreCase("underprice")) {
                newArrivalsList.clear();
                ll_filter_sort.setVisibility(View.GONE);
                if (filter_applied == 0) {
                    getLatestOffersProductsByUnderPrice(page, ORDER);
                    attributeType = "under_price";
                    attributeValue = str_price;
                } else {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    getFilteredProductsOnViewAll(page, ORDER);
                }
            }

        } else {

            // The cache path takes filter mode from the cached filter_id in the same way as the
            // network path.
            if (filter_id.equalsIgnoreCase("1")) {
                filter_applied = 1;
            } else {
                filter_applied = 0;
            }

            SharedPreferences.Editor editor_filtered_data = getActivity().getSharedPreferences("filteredData", 0).edit();
            // Marks that the list came from the cache.
            editor_filtered_data.putString("filtered_data", "1");
            editor_filtered_data.commit();
            try {
                // All three lists are emptied and refilled from the cached data array, so a replay
                // does not duplicate items.
                brandsCategories.clear();
                trendingNowProducts.clear();
                newArrivalsList.clear();
                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // total_page is detected by a text search over the whole JSON. When it is absent,
                // totalPage keeps its earlier value.
                if (jsonObject.toString().contains("total_page")) {
                    totalPage = jsonObject.getString("total_page");
                }
                if (jsonArray.length() > 0) {
                    ll_filter_sort.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Keys are read with getString, so one missing key aborts the whole replay
                        // in the catch block. Product type is passed as empty on this path.
                        String productID = object.getString("product_id");
                        String productSKU = object.getString("sku");
                        String productName = object.getString("name");
                        String productWishList = object.getString("wishlist");
                        String productRegularPrice = object.getString("regular_price_with_tax");
                        String productFinalPrice = object.getString("final_price_with_tax");
                        String productImage = object.getString("image");
                        String productCurrencySymbol = object.getString("symbol").replaceAll(" ", "");
                        newArrivalsList.add(new NewArrivalsList("", productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                        trendingNowProducts.add(new TrendingNowList("", productID, productSKU, productName, productWishList, productImage, productRegularPrice, productFinalPrice, productCurrencySymbol));
                    }
                } else {
                    ll_filter_sort.setVisibility(View.GONE);
                }

                Log.e("AttributeType", "" + attributeType);

                // The builder is chosen from attributeType, which only the network path of this
                // instance sets. Flash sales, trending, arrivals, under-price and percent each get
                // their builder; any other value, brands or empty included, builds nothing.
                if (attributeType.equalsIgnoreCase("flashsale")) {
                    TopFlashOffersRecyclerView(newArrivalsList, 54);
                } else if (attributeType.equalsIgnoreCase("trending")) {
                    trendingNowRecyclerView(trendingNowProducts);
                } else if (attributeType.equalsIgnoreCase("arrivals")) {
                    newArrivalsRecyclerView(newArrivalsList, 58);
                } else if (attributeType.equalsIgnoreCase("under_price")) {
                    LatestOffersUnderPriceRecyclerView(newArrivalsList, 55);
                } else if (attributeType.equalsIgnoreCase("percentage_offers")) {
                    LatestOffersByPercentRecyclerView(newArrivalsList, 55);
                } else if (attributeType.equalsIgnoreCase("flashsale")) {
                    newArrivalsRecyclerView(newArrivalsList, 55);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a two-column grid over the given list and installs a listener that loads the next
     * page when the last item scrolls into view.
     */
    private void trendingNowRecyclerView(ArrayList<TrendingNowList> trendingNowProducts) {
        recycler_view_trending_now = rootView.findViewById(R.id.recycler_view_searched_products);
        // Earlier scroll listeners are removed first; otherwise each page-1 rebuild would add
        // another listener, and one scroll could request several pages.
        recycler_view_trending_now.clearOnScrollListeners();
        // Tag 52 and the current filter_applied are passed to the adapter.
        trendingNowAdapter = new TrendingNowAdapter(getActivity(), myFragment, trendingNowProducts, 52, filter_applied);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item takes one span, so each row holds two products.
                return 1;
            }
        });
        recycler_view_trending_now.setLayoutManager(layoutManager);
        recycler_view_trending_now.setHasFixedSize(true);
        recycler_view_trending_now.setAdapter(trendingNowAdapter);

        recycler_view_trending_now.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);
                if (dy > 0) //check for scroll down
                {
                    // Example: 6 children on screen, first visible position 14 and 20 items gives
                    // 6 + 14 >= 20, so the end has been reached. With PAGE_NO 1 and totalPage "3",
                    // page 2 is requested.
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // Skips the end check while a page request is still waiting.
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            int totalPages = Integer.parseInt(totalPage);
                            if (PAGE_NO < totalPages) {
                                progressBar.setVisibility(View.VISIBLE);
                                // Stays false until ShowLoadingMessage(false) runs in the reply,
                                // so scroll events during the request cannot ask for the same page
                                // again.
                                loading = false;
                                // The three branches differ only in the ORDER they match. Each
                                // raises PAGE_NO by one and calls the unfiltered or filtered
                                // endpoint depending on filter_applied. An ORDER other than
                                // position, name or price requests nothing.
                                if (ORDER.equalsIgnoreCase("position")) {
                                    ORDER = "position";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_trending_now = recyclerView;
                                    if (filter_applied == 0) {
                                        getTrendingNow(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("name")) {
                                    ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_trending_now = recyclerView;
                                    if (filter_applied == 0) {
                                        getTrendingNow(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("price")) {
                                    ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_trending_now = recyclerView;
                                    if (filter_applied == 0) {
                                        getTrendingNow(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                }
                            } else {
                                // Once PAGE_NO reaches totalPage, the footer bar is hidden and no
                                // request is made.
                                if (progressBar.getVisibility() == View.VISIBLE) {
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
     * Same grid and end-of-list paging as the trending builder, but over NewArrivalsAdapter with
     * the caller's tag. Unfiltered next pages come from getNewArrivals.
     */
    private void newArrivalsRecyclerView(ArrayList<NewArrivalsList> newArrivalsList, int tag) {
        recycler_view_new_arrivals = rootView.findViewById(R.id.recycler_view_searched_products);
        recycler_view_new_arrivals.clearOnScrollListeners();
        // The adapter gets the caller's list object, so later pages only need
        // notifyDataSetChanged.
        newArrivalsAdapter = new NewArrivalsAdapter(getActivity(), myFragment, newArrivalsList, tag, filter_applied);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view_new_arrivals.setHasFixedSize(false);
        recycler_view_new_arrivals.setLayoutManager(layoutManager);
        recycler_view_new_arrivals.setAdapter(newArrivalsAdapter);

        recycler_view_new_arrivals.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 4 children visible from position 6 of 10 items gives 4 + 6 >=
                        // 10, so the next page is requested while PAGE_NO is below totalPage.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            // totalPage must be numeric here; the page reply sets it before the
                            // list can scroll to its end.
                            int totalPages = Integer.parseInt(totalPage);
                            if (PAGE_NO < totalPages) {
                                progressBar.setVisibility(View.VISIBLE);
                                if (ORDER.equalsIgnoreCase("position")) {
                                    ORDER = "position";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getNewArrivals(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("name")) {
                                    ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getNewArrivals(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("price")) {
                                    ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getNewArrivals(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                }
                            } else {
                                if (progressBar.getVisibility() == View.VISIBLE) {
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
     * Same as newArrivalsRecyclerView, except that unfiltered next pages come from
     * getTopFlashOffers, so flash offers keep paging through the flash-sales endpoint.
     */
    private void TopFlashOffersRecyclerView(ArrayList<NewArrivalsList> newArrivalsList, int tag) {
        recycler_view_new_arrivals = rootView.findViewById(R.id.recycler_view_searched_products);
        recycler_view_new_arrivals.clearOnScrollListeners();
        newArrivalsAdapter = new NewArrivalsAdapter(getActivity(), myFragment, newArrivalsList, tag, filter_applied);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view_new_arrivals.setHasFixedSize(false);
        recycler_view_new_arrivals.setLayoutManager(layoutManager);
        recycler_view_new_arrivals.setAdapter(newArrivalsAdapter);

        recycler_view_new_arrivals.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            int totalPages = Integer.parseInt(totalPage);
                            if (PAGE_NO < totalPages) {
                                progressBar.setVisibility(View.VISIBLE);
                                if (ORDER.equalsIgnoreCase("position")) {
                                    ORDER = "position";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        // For example, PAGE_NO 1 becomes 2 and "2" is sent to the
                                        // flash-sales endpoint.
                                        getTopFlashOffers(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("name")) {
                                    ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getTopFlashOffers(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("price")) {
                                    ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getTopFlashOffers(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                }
                            } else {
                                if (progressBar.getVisibility() == View.VISIBLE) {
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
     * Same builder again, with unfiltered next pages from getLatestOffersProductsByPercent, which
     * reuses str_price as the percent.
     */
    private void LatestOffersByPercentRecyclerView(ArrayList<NewArrivalsList> newArrivalsList, int tag) {
        recycler_view_new_arrivals = rootView.findViewById(R.id.recycler_view_searched_products);
        recycler_view_new_arrivals.clearOnScrollListeners();
        newArrivalsAdapter = new NewArrivalsAdapter(getActivity(), myFragment, newArrivalsList, tag, filter_applied);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view_new_arrivals.setHasFixedSize(false);
        recycler_view_new_arrivals.setLayoutManager(layoutManager);
        recycler_view_new_arrivals.setAdapter(newArrivalsAdapter);

        recycler_view_new_arrivals.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            int totalPages = Integer.parseInt(totalPage);
                            if (PAGE_NO < totalPages) {
                                progressBar.setVisibility(View.VISIBLE);
                                if (ORDER.equalsIgnoreCase("position")) {
                                    ORDER = "position";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        // The percent in str_price is kept for every page.
                                        getLatestOffersProductsByPercent(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("name")) {
                                    ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getLatestOffersProductsByPercent(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("price")) {
                                    ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getLatestOffersProductsByPercent(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                }
                            } else {
                                if (progressBar.getVisibility() == View.VISIBLE) {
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
     * Same builder, with unfiltered next pages from getLatestOffersProductsByUnderPrice, which
     * reuses str_price as the price bound.
     */
    private void LatestOffersUnderPriceRecyclerView(ArrayList<NewArrivalsList> newArrivalsList, int tag) {
        recycler_view_new_arrivals = rootView.findViewById(R.id.recycler_view_searched_products);
        recycler_view_new_arrivals.clearOnScrollListeners();
        newArrivalsAdapter = new NewArrivalsAdapter(getActivity(), myFragment, newArrivalsList, tag, filter_applied);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view_new_arrivals.setHasFixedSize(false);
        recycler_view_new_arrivals.setLayoutManager(layoutManager);
        recycler_view_new_arrivals.setAdapter(newArrivalsAdapter);

        recycler_view_new_arrivals.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("DX/DY : ", dx + "/" + dy);
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");
                            int totalPages = Integer.parseInt(totalPage);
                            if (PAGE_NO < totalPages) {
                                progressBar.setVisibility(View.VISIBLE);
                                if (ORDER.equalsIgnoreCase("position")) {
                                    ORDER = "position";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        // The price bound in str_price is kept for every page.
                                        getLatestOffersProductsByUnderPrice(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("name")) {
                                    ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getLatestOffersProductsByUnderPrice(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                } else if (ORDER.equalsIgnoreCase("price")) {
                                    ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view_new_arrivals = recyclerView;
                                    if (filter_applied == 0) {
                                        getLatestOffersProductsByUnderPrice(String.valueOf(PAGE_NO), ORDER);
                                    } else {
                                        getFilteredProductsOnViewAll(String.valueOf(PAGE_NO), ORDER);
                                    }
                                }
                            } else {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });

    }
    /* Start - NewArrivals Adapter Class */

    public class NewArrivalsAdapter extends RecyclerView.Adapter<NewArrivalsAdapter.MyViewHolder> {

        /**
         * Product grid adapter shared by new arrivals, flash offers and both latest-offer
         * sections. It binds the same fields as the trending adapter. The heart listener does the
         * login check and the wishlist request inline.
         */
        private Context mContext;
        private ArrayList<NewArrivalsList> dataSet;
        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        private FragmentRefreshListener fragmentRefreshListener;
        RequestQueue requestQueue;
        String itemClickedSKU = null, itemClickedName = null, itemClickedID = null;
        private Fragment mFragment = new Fragment();
        String productID = null, productType = null, productSku = null, productname = null, productWishlist = null,
                productImage = null, productRegularPrice = null, productFinalPrice = null, productCurrencySymbol = null;
        public String store_id = "1";
        public boolean isRegistered;
        public String customerID = "";
        public String groupID = "";
        ImageView imgWishlist = null;
        public int clickedPosition;
        private WeakReference<ProgressDialog> loadingDialog;
        /**
         * tag is stored from the builder (58, 54 or 55). filterApplied is copied from
         * filter_applied when the adapter is built.
         */
        int tag, filterApplied = 0;
        private AdapterCallback mAdapterCallback;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            CTextView ctv_symbol;
            CTextView ctv_productName;
            CTextView ctv_discountedPrice;
            CTextView ctv_originalPrice;
            ImageView iv_productImage, iv_heart_green;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.ctv_symbol = itemView.findViewById(R.id.ctv_symbol);
                this.ctv_productName = itemView.findViewById(R.id.ctv_productName);
                this.ctv_discountedPrice = itemView.findViewById(R.id.ctv_discountedPrice);
                this.ctv_originalPrice = itemView.findViewById(R.id.ctv_originalPrice);
                this.iv_productImage = itemView.findViewById(R.id.iv_productImage);
                this.iv_heart_green = itemView.findViewById(R.id.iv_heart_green);

                // Each holder re-reads the store id when it is created; the heart listener reads
                // it again before each request.
                requestQueue = FragmentViewAll.this.requestQueue;
                sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id", "");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // A 2000 ms guard against double taps, as in the other adapters.
                        itemView.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.setEnabled(true);
                                Log.d("tag", "resend1");
                            }
                        }, 2000);
                        // Written on every tap, so a recreated view-all screen starts in this
                        // filter mode.
                        SharedPreferences.Editor editor_filter_applied = mContext.getSharedPreferences("filterAppliedStatus", 0).edit();
                        editor_filter_applied.putInt("filterApplied", filterApplied);
                        editor_filter_applied.commit();

                        productSku = dataSet.get(getPosition()).getProductSKU().toString();
                        productname = dataSet.get(getPosition()).getProductName().toString();
                        productID = dataSet.get(getPosition()).getProductID().toString();
                        productType = dataSet.get(getPosition()).getProductType().toString();
                        Bundle bundle = new Bundle();
                        bundle.putInt("action_key", 2);
                        bundle.putString("viewAllClicked", toolbarTitle);
                        // Unlike the trending rows, KEY_SELECTED carries the section title here,
                        // not the product name.
                        bundle.putString(KEY_SELECTED, toolbarTitle);
                        bundle.putString("rightDrawerItemClicked", productSku);
                        bundle.putString("ItemClickedName", productname);
                        bundle.putString("productID", productID);
                        bundle.putString("productType", productType);
                        bundle.putString("ParentCategoryName", ParentCategoryName);
                        bundle.putBoolean("isThisLastChild", false);
                        try {
                            mAdapterCallback.onMethodCallback(bundle);
                        } catch (ClassCastException ex) {
                        }

                    }
                });
            }
        }

        public NewArrivalsAdapter(Context context, Fragment fragment, ArrayList<NewArrivalsList> data, int tag, int filterApplied) {
            this.dataSet = data;
            this.mContext = context;
            this.mFragment = fragment;
            this.tag = tag;
            this.filterApplied = filterApplied;
            mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_arrivals_list_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

            final CTextView ctv_symbol = holder.ctv_symbol;
            final CTextView ctv_productName = holder.ctv_productName;
            final CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
            final CTextView ctv_originalPrice = holder.ctv_originalPrice;
            ImageView iv_productImage = holder.iv_productImage;
            // Replaced on each bind, so after a scroll it refers to the last row drawn.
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
            // the struck-through price keeps its thousands separators
            String regularPriceText = productRegularPrice;
            // Commas are stripped for the numeric comparison only; the displayed regular price
            // keeps them, as in the trending rows.
            productRegularPrice = productRegularPrice.replaceAll(",", "");
            productFinalPrice = productFinalPrice.replaceAll(",", "");
            if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)) {
                ctv_originalPrice.setVisibility(View.GONE);
            } else {
                ctv_originalPrice.setVisibility(View.VISIBLE);
                ctv_originalPrice.setText(regularPriceText);
                ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (productImage != null) {
                Glide.with(mContext).load(productImage)
                        .placeholder(PlaceHolderDrawableHelper.getBackgroundDrawable(listPosition))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_productImage);
            }

            //CHANGE HEART ICON WISHLIST
            if (productWishlist.equalsIgnoreCase("true")) {
                // Compared with the literal "true" rather than a string resource.
                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
            } else {
                Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
            }

            // Reads store and customer from preferences at tap time, then either offers login or
            // sends the wishlist request; the reply's data.wishlist decides the heart.
            imgWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productID = dataSet.get(listPosition).getProductID().toString();
                    clickedPosition = listPosition;
                    sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    store_id = sharedPreferences.getString("store_id", "");

                    sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
                    editor2 = sharedPreferences2.edit();
                    isRegistered = sharedPreferences2.getBoolean("registered", false);
                    customerID = sharedPreferences2.getString("customerID", "");
                    groupID = sharedPreferences2.getString("groupID", "");

                    // An empty id, or the text "null", means no login: a dialog offers the login
                    // screen or cancel.
                    if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getString(R.string.app_name));
                        builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
                        builder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                ((MainActivity) getActivity()).gotoAddLoginFragment();
                            }
                        });
                        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        ShowLoadingMessage(true);
                        StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + productID + "/", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                ShowLoadingMessage(false);
                                // Stops if the fragment was detached while waiting, because the
                                // reply calls into MainActivity.
                                if (getActivity() == null) {
                                    return;
                                }
                                String jsonResponse = response.toString();
                                try {
                                    JSONObject json_object = new JSONObject(jsonResponse);
                                    String status = json_object.getString("status");
                                    String message = json_object.getString("message");
                                    JSONObject obj = json_object.getJSONObject("data");
                                    String isWishlist = String.valueOf(obj.getString("wishlist"));
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    // Runs before the status check, as in the trending adapter, so
                                    // the host hears of every parsed reply.
                                    onWishlistUpdatedListener.onWishlistUpdate();
                                    // The first branch needs a status equal to "success" (case
                                    // ignored); the second accepts any status that contains
                                    // "success".
                                    if (status.equalsIgnoreCase("success") && isWishlist.contains("true")) {
                                        Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                        dataSet.get(clickedPosition).setProductWishLists("true");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                        ((MainActivity) getActivity()).cartItemsCount();
                                    } else if (status.contains("success") && isWishlist.contains("false")) {
                                        Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                                        dataSet.get(clickedPosition).setProductWishLists("false");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                        ((MainActivity) getActivity()).cartItemsCount();
                                    } else {
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ShowLoadingMessage(false);
                                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                            }
                        });

                        dataRequest.setRetryPolicy(new RetryPolicy() {
                            @Override
                            public int getCurrentTimeout() {
                                return 60000;  // 60 seconds default 2500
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
                        requestQueue.add(dataRequest);
                    }
                }

            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Same single-dialog rule as the trending adapter's method, on this adapter's own dialog
         * reference.
         */
        private void ShowLoadingMessage(boolean showLoadingMessage) {
            if (showLoadingMessage) {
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
         * Sends the same wishlist request as the heart listener but without the login check. An
         * empty customer id gives an empty customer segment in the URL.
         */
        public void addToWishlist(final String productID) {
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");
            groupID = sharedPreferences2.getString("groupID", "");

            ShowLoadingMessage(true);
            StringRequest dataRequest = new StringRequest(Request.Method.GET, "https://api.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + productID + "/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    String jsonResponse = response.toString();
                    try {
                        JSONObject json_object = new JSONObject(jsonResponse);
                        String status = json_object.getString("status");
                        String message = json_object.getString("message");
                        JSONObject obj = json_object.getJSONObject("data");
                        String isWishlist = String.valueOf(obj.getString("wishlist"));
                        onWishlistUpdatedListener.onWishlistUpdate();
                        // Compared with string resources instead of literals, so true_value,
                        // success and false_value must match the text the server returns.
                        if (status.equalsIgnoreCase("success") && isWishlist.contains(mContext.getString(R.string.true_value))) {
                            Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                            dataSet.get(clickedPosition).setProductWishLists("true");
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                            ((MainActivity) getActivity()).cartItemsCount();
                        } else if (status.contains(mContext.getString(R.string.success)) && isWishlist.contains(mContext.getString(R.string.false_value))) {
                            Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                            dataSet.get(clickedPosition).setProductWishLists("false");
                            notifyDataSetChanged();
                            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                            ((MainActivity) getActivity()).cartItemsCount();
                        } else {
                            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ShowLoadingMessage(false);
                    Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            });

            // One attempt of up to 60000 ms; retry() rethrows, so the slow-connection toast
            // follows the first failure.
            dataRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 60000;  // 60 seconds default 2500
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
            requestQueue.add(dataRequest);
        }
    }


    /* End - NewArrivals Adapter Class */
}
