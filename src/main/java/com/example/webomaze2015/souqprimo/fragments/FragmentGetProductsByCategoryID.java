/*
 * Shows one category's products in a two-column grid. It loads them page by page over HTTP with
 * Volley, using either the plain category listing or a filtered listing depending on a stored
 * flag. Each resume runs reloadData. It first looks for a cached page-one response in the
 * "searchedjson" preferences and rebuilds the list from it; failing that, it checks connectivity
 * and requests page one. Responses are appended to the static getProductsList, which the inner
 * adapter shares and renders. PAGE_NO, totalPage and the loading flag coordinate a scroll listener
 * that requests the next page once the last row is visible. The sort dialog sets Constants.ORDER
 * and the filter screen's stored choices feed the filtered request, while the adapter sends item
 * taps and wishlist toggles to the host activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;
import com.example.webomaze2015.souqprimo.modals.AutoSearchedData;
import com.example.webomaze2015.souqprimo.modals.GetProductsByCategoryIdModal;
import com.example.webomaze2015.souqprimo.modals.SearchedDataList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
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

import static android.content.Context.MODE_PRIVATE;

/**
 * Implements AdapterCallback so the adapter it creates can pass bundles back through
 * onMethodCallback, which forwards them to fragmentActionListener when one is set.
 */
public class FragmentGetProductsByCategoryID extends Fragment implements AdapterCallback {

    /**
     * Static list shared with the adapter by reference. onCreateView replaces it, callers clear it
     * before page-one loads, and responses append to it, so notifyDataSetChanged on the adapter
     * shows appended rows.
     */
    public static ArrayList<SearchedDataList> getProductsList;
    Fragment fragment;
    /**
     * Handed to the adapter, which casts it to AdapterCallback, so this fragment must keep
     * implementing that interface.
     */
    Fragment myFragment = this;
    View rootView;
    GlobalClass globals;
    FragmentActionListener fragmentActionListener;
    /**
     * Static, so the adapter can call onWishlistUpdate after each wishlist response. It is set
     * from the host activity on attach or through setFragmentRefreshListener.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;
    /**
     * Read from the "Tag" argument with -1 when the key is absent. It is written to the "tag"
     * preferences and passed to each new adapter.
     */
    private int tag = 0;
    /**
     * These three fields are set only from the arguments bundle. onCreateView calls
     * equalsIgnoreCase on CategoryName, so the fragment expects arguments to be supplied.
     */
    private String CategoryName = null;
    private String CategoryId = null;
    private String ParentCategoryName = null;
    /**
     * When false, onDetach puts ParentCategoryName back as the action bar title.
     */
    boolean isThislastChild = false;
    private RecyclerView recycler_view;
    /**
     * Gate for scroll paging. The scroll listener sets it false when it asks for another page, and
     * every response or error handler sets it true again, so scrolling keeps at most one page
     * request in flight.
     */
    private boolean loading = true;
    SharedPreferences sharedPreferences,sharedPreferences2,sharedPreferences3;
    SharedPreferences.Editor editor,editor2,editor3;
    /**
     * Holds total_page from the latest response as text. It is parsed with Integer.parseInt in the
     * scroll listener, so it must hold digits by the time the grid can be scrolled.
     */
    public String totalPage = "";
    /**
     * The "1" default is replaced in onCreateView by the stored store_id, which falls back to an
     * empty string.
     */
    public String store_id = "1";
    /**
     * Both are read in onCreateView from the "isRegistered" preferences. customerID is placed in
     * the product request URLs and in the signed string.
     */
    public String customerID = "";
    public String groupID = "";
    public boolean isRegistered;
    public ArrayList<AutoSearchedData> autoSearchedDataArrayList;
    /**
     * Cached page-one JSON read by reloadData; setSearchedData parses it.
     */
    String strJson = "";

    private ConnectionDetector cd;
    LinearLayout layout_with_internet_connection, ll_no_internet_connection, ll_filter_sort;
    Button btn_retry;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    private Boolean isInternetConnection = false;
    /**
     * One-based page counter. Refresh, reloadData and the sort dialog reset it to 1; the scroll
     * listener increments it before requesting the next page.
     */
    int PAGE_NO = 1;
    /**
     * 0 selects the plain category request and 1 the filtered request. It is also handed to the
     * adapter, which stores it on an item tap so onCreateView can restore the mode.
     */
    int filter_applied = 0;
    /**
     * Once set to 1 by the sort dialog, getFilteredProductsOnCategories sends the order it is
     * given instead of the stored "orderBy". Nothing in this class sets it back to 0.
     */
    int clickedOnSort = 0;
    CTextView tv_sort_by, tv_filter_by;
    /**
     * Scratch values written by the scroll listener on each downward scroll to detect the end of
     * the list.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RadioButton rb_sort_by_position, rb_sort_by_name, rb_sort_by_price;
    private String searchQuery = null;
    /**
     * Rebuilt on every page-one load by getProductsByCateIdRecyclerView; later pages only notify
     * it.
     */
    private ProductsByCategoryIDAdapter productsByCategoryIDAdapter;
    private MenuItem mSearchItem,cart_items,wishlist_items,user_account;
    SearchView searchView;
    SearchView.SearchAutoComplete searchAutoComplete;
    String str_cart_items_count = "", str_saved_language = "0",str_wishlist_count="";
    List<String> autoList = new ArrayList<>();

    /**
     * Hides the soft keyboard using this fragment's root view window token once the host activity
     * is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Inflates the layout, finds views, reads arguments and preferences, and registers listeners.
     * No products are requested here; onResume triggers the first load through reloadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_searched_data_list, container, false);
        // A queue per view creation; MyViewHolder copies this reference into the adapter so
        // wishlist requests use the same queue.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The application object is GlobalClass; each successful response stores its parsed model
        // there.
        globals = (GlobalClass) getActivity().getApplicationContext();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_load_more);
        // A fresh list each time the view is created, replacing the static reference that any
        // earlier adapter held.
        getProductsList = new ArrayList<>();
        autoSearchedDataArrayList = new ArrayList<>();
        tv_sort_by = (CTextView) rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by = (CTextView) rootView.findViewById(R.id.tv_filter_by);
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        ll_filter_sort = (LinearLayout) rootView.findViewById(R.id.ll_filter_sort);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        // Pull to refresh restarts at page one in the current mode. The spinner is stopped
        // straight away because the requests show their own progress dialog.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        PAGE_NO = 1;
                        if (filter_applied == 0) {
                            getProductsList.clear();
                            // reloadData prefers the cached page-one JSON when one is stored, so
                            // an unfiltered refresh can rebuild from that cache without a network
                            // call.
                            reloadData();
                        }else{
                            getProductsList.clear();
                            // The filtered mode goes straight to the network with the current
                            // Constants.ORDER; the stored "orderBy" may replace it unless
                            // clickedOnSort is 1.
                            getFilteredProductsOnCategories(String.valueOf(PAGE_NO), Constants.ORDER);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // Argument keys: "Tag", "ParentCategoryName", "categoryItemClickedName",
        // "categoryItemClickedID" and "isThisLastChild". Missing string keys fall back to empty
        // strings.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            CategoryName = bundle.getString("categoryItemClickedName", "");
            CategoryId = bundle.getString("categoryItemClickedID", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }
        // The gift card category is matched case-insensitively against a localized string and gets
        // no sort or filter bar.
        if(CategoryName.equalsIgnoreCase(getString(R.string.gift_card))){
            ll_filter_sort.setVisibility(View.GONE);
        }else{
            ll_filter_sort.setVisibility(View.VISIBLE);
        }

        // Stores tag as a string under key "tag", committed synchronously.
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
        editor.putString("tag", String.valueOf(tag));
        editor.commit();
        // Store and customer values are read once per view creation, so each request made by this
        // fragment uses these snapshots.
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        store_id=sharedPreferences.getString("store_id","");
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID=sharedPreferences2.getString("customerID","");
        groupID=sharedPreferences2.getString("groupID","");

        // Restores the mode the adapter stored when a product was tapped. reloadData may then
        // replace it using the cached "filter_id".
        sharedPreferences3 = getActivity().getSharedPreferences("filterAppliedStatus", MODE_PRIVATE);
        editor3 = sharedPreferences3.edit();
        filter_applied=sharedPreferences3.getInt("filterApplied",0);

        // Both buttons are disabled for 2000 ms after a tap, so quick double taps cannot open two
        // dialogs or two filter screens.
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
                // Opens the filter screen with the category, store and current sort order, an
                // empty search query and empty attribute values. When this fragment resumes,
                // reloadData reads the filter state again from preferences.
                Intent intent_filter_by = new Intent(getActivity(), ActivityFilterBy.class);
                intent_filter_by.putExtra("order_by", Constants.ORDER);
                intent_filter_by.putExtra("searchQuery", "");
                intent_filter_by.putExtra("category_id",CategoryId);
                intent_filter_by.putExtra("store_id",store_id);
                intent_filter_by.putExtra("attributeType","");
                intent_filter_by.putExtra("attributeValue","");
                startActivity(intent_filter_by);
            }
        });

        // The root view must hold focus for its key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press calls onBackPressed once instead of
                // on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }


        });


        // Clears the cached JSON, so the first reloadData after view creation goes to the network
        // instead of reusing a list cached by an earlier screen.
        SharedPreferences.Editor editor1 = getActivity().getSharedPreferences("searchedjson", 0).edit();
        editor1.putString("searchedjsondata", "");
        editor1.commit();

        // Retry runs the full reloadData path, which checks connectivity again and swaps the
        // offline panel out when a connection is back.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });


        return rootView;
    }



    /**
     * Runs on every resume, including a return from the filter screen or a product page, so the
     * title is reset and the list is rebuilt each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(CategoryName);
        reloadData();

    }

    /**
     * Both onAttach overloads cast the host activity to FragmentActionListener and
     * FragmentRefreshListener; a host missing either interface causes a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    /**
     * Replaces the listener that onAttach took from the host activity.
     */
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Called by the adapter through AdapterCallback; the bundle is dropped when no listener is
     * set.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    /**
     * When this is not the last category level, the parent category's name becomes the action bar
     * title again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }
    }
    /**
     * Writes the static field, so the listener applies to every instance of this fragment.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        FragmentGetProductsByCategoryID.onWishlistUpdatedListener = fragmentRefreshListener;
    }


    /**
     * Picks cache or network. If a cached response is stored and is not the text "null", it sets
     * the mode from "filter_id", marks "filtered_data" as "1" and rebuilds the list from the
     * cache. Otherwise it marks "0", checks connectivity and requests page one in the chosen mode.
     */
    public void reloadData() {
        PAGE_NO = 1;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("searchedjson", 0);
        strJson = sharedPreferences.getString("searchedjsondata", "");
        String filter_applied_id = sharedPreferences.getString("filter_id","");
        // Example: after an unfiltered page one arrives, "searchedjsondata" holds that JSON and
        // "filter_id" is "0", so the next resume lands here with filter_applied 0 and sends no
        // request.
        if (!strJson.equalsIgnoreCase("") && !strJson.equalsIgnoreCase("null")) {
            if(filter_applied_id.equalsIgnoreCase("1")){
                filter_applied = 1;
            }else{
                filter_applied = 0;
            }
            // "filtered_data" records whether the current list came from the cache ("1") or will
            // come from the network ("0").
            SharedPreferences.Editor data = getActivity().getSharedPreferences("filteredData", 0).edit();
            data.putString("filtered_data", "1");
            data.commit();

            getProductsList.clear();
            setSearchedData();
        } else {
            if(filter_applied_id.equalsIgnoreCase("1")){
                filter_applied = 1;
            }else{
                filter_applied = 0;
            }
            SharedPreferences.Editor data = getActivity().getSharedPreferences("filteredData", 0).edit();
            data.putString("filtered_data", "0");
            data.commit();

            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();
            // Offline hides the list and the sort and filter bar and shows the retry panel.
            if (!isInternetConnection) {
                layout_with_internet_connection.setVisibility(View.GONE);
                ll_filter_sort.setVisibility(View.GONE);
                ll_no_internet_connection.setVisibility(View.VISIBLE);
            } else if(isInternetConnection && CategoryName.equalsIgnoreCase(getString(R.string.gift_card))){
                layout_with_internet_connection.setVisibility(View.VISIBLE);
                ll_filter_sort.setVisibility(View.GONE);
                ll_no_internet_connection.setVisibility(View.GONE);
                if (filter_applied == 1) {
                    getProductsList.clear();
                    getFilteredProductsOnCategories("1",Constants.ORDER);
                    filter_applied = 1;
                } else {
                    getProductsList.clear();
                    // The plain request here always uses "position" order, page "1" and
                    // Constants.LIMITS, whatever Constants.ORDER holds.
                    getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), "1", "position");
                    filter_applied = 0;
                }
            }else {
                layout_with_internet_connection.setVisibility(View.VISIBLE);
                ll_filter_sort.setVisibility(View.VISIBLE);
                ll_no_internet_connection.setVisibility(View.GONE);

                if (filter_applied == 1) {
                    getProductsList.clear();
                    // The filtered request passes Constants.ORDER, which the stored "orderBy"
                    // replaces unless clickedOnSort is 1.
                    getFilteredProductsOnCategories("1",Constants.ORDER);
                    filter_applied = 1;
                } else {
                    getProductsList.clear();
                    getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), "1", "position");
                    filter_applied = 0;
                }

            }
        }

    }

    /**
     * Shows a bottom-anchored sort dialog with three radio buttons and checks the one matching
     * Constants.ORDER. Picking one sets the global order, clears the list and reloads page one in
     * the current mode.
     */
    private void DialogSortBy() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_sort_by, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Full width, pinned to the bottom, dimming the screen behind it to 60 percent.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = .6f;
        window.setAttributes(wlp);

        RadioGroup rg_sort_by = (RadioGroup) dialogView.findViewById(R.id.rg_sort_by);
        rb_sort_by_position = (RadioButton) dialogView.findViewById(R.id.rb_sort_by_position);
        rb_sort_by_name = (RadioButton) dialogView.findViewById(R.id.rb_sort_by_name);
        rb_sort_by_price = (RadioButton) dialogView.findViewById(R.id.rb_sort_by_price);
        ImageView iv_close_sorting = (ImageView) dialogView.findViewById(R.id.iv_close_sorting);

        iv_close_sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // An order matching none of the three values leaves every button unchecked.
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

        // Attached after the initial check is set, so opening the dialog does not itself trigger a
        // request.
        rg_sort_by.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Page counting restarts, because a new order means a new result set.
                PAGE_NO = 1;
                switch (checkedId) {
                    case R.id.rb_sort_by_position:
                        getProductsList.clear();
                        Constants.ORDER = "position";
                        if (filter_applied == 0) {
                            getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                        } else {
                            // Makes the filtered request send the chosen order instead of the
                            // stored "orderBy".
                            clickedOnSort = 1;
                            getFilteredProductsOnCategories(String.valueOf(PAGE_NO),Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_name:
                        getProductsList.clear();
                        Constants.ORDER = "name";
                        if (filter_applied == 0) {
                            getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                        } else {
                            clickedOnSort = 1;
                            getFilteredProductsOnCategories(String.valueOf(PAGE_NO),Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                    case R.id.rb_sort_by_price:
                        getProductsList.clear();
                        Constants.ORDER = "price";
                        if (filter_applied == 0) {
                            getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                        } else {
                            clickedOnSort = 1;
                            getFilteredProductsOnCategories(String.valueOf(PAGE_NO),Constants.ORDER);
                        }
                        alertDialog.dismiss();
                        break;
                }
            }
        });

        alertDialog.show();
    }

    /**
     * A non-null reference means a dialog is already shown, so repeated show calls do not stack
     * dialogs.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    /**
     * Example: show(true), show(true), show(false) opens one dialog and dismisses it, leaving the
     * reference null for the next request.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(),
                        "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Fetches one page of a category's products. The query values are joined into a string that is
     * signed with HMAC-SHA256 using Constants.mKey, and the uppercase hex result travels as
     * SecureHash in the URL path beside the same values. A response for page "1" rebuilds the
     * grid; later pages append and notify the existing adapter.
     */
    public void getProductsByCategoryID(String cat_id,String limit, String pageNo, String order) {
        // The same sigDate value goes into both the signed string and the URL.
        String sigDate = Constants.getTXNDate();
        // Field order in the signed string is store_id, cat_id, customer_id, order, page, limit,
        // sigDate, Os. Any change to a request value must be made both here and in the URL.
        String sHash = "store_id=" + store_id + "&cat_id=" + cat_id + "&customer_id=" + customerID + "&order=" + order + "&page=" + pageNo + "&limit=" + limit + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        // Guava HMAC-SHA256 over the UTF-8 bytes of the string, rendered as hex and then
        // uppercased.
        String secure_hash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(sHash, StandardCharsets.UTF_8).toString().toUpperCase();

        ShowLoadingMessage(true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,"https://api.shop.example/restapi/products/getcategoryproductsV2/cat_id/"+cat_id+"/store_id/"+store_id+"/cat_id/"+cat_id+"/limit/"+limit+"/order/"+order+"/customer_id/"+customerID+"/page/"+pageNo+"/sigDate/"+sigDate+"/Os/"+Constants.OS+"/SecureHash/"+secure_hash,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hiding the dialog and reopening the scroll gate happen before the
                        // detached check, so neither is left stuck if the fragment has gone.
                        ShowLoadingMessage(false);
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        // Page one replaces the list instead of appending to it.
                        if (pageNo.equalsIgnoreCase("1")) {
                            getProductsList.clear();
                        }
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        String responsebd = response.toString();
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(responsebd);
                            String status = jsonObject.getString("status");
                            Log.d("tag", "onResponseV2: " + response);
                            // On success, page one's JSON is cached and "filter_id" is set to "0",
                            // so the next reloadData rebuilds this unfiltered list from the cache.
                            if (status.equalsIgnoreCase("success")) {

                                SharedPreferences.Editor data = getActivity().getSharedPreferences("searchedjson", 0).edit();
                                if (pageNo.equalsIgnoreCase("1")) {
                                    data.putString("searchedjsondata", jsonObject.toString());
                                }
                                data.putString("filter_id", "0");
                                data.commit();

                                GsonBuilder builder = new GsonBuilder();
                                Gson mGson = builder.create();
                                // Parsed with Gson into the model class; that model then feeds
                                // GlobalClass, totalPage and the rows.
                                GetProductsByCategoryIdModal getProductsByCategoryIdModal = mGson.fromJson(responsebd, GetProductsByCategoryIdModal.class);
                                globals.setGetProductsByCategoryIdModal(getProductsByCategoryIdModal);

                                totalPage = String.valueOf(getProductsByCategoryIdModal.getTotal_page());
                                List<GetProductsByCategoryIdModal.DataBean> data1 = getProductsByCategoryIdModal.getData();
                                if (data1.size() > 0) {
                                    ll_filter_sort.setVerticalGravity(View.VISIBLE);
                                    for (int i = 0; i < data1.size(); i++) {
                                        String productID = data1.get(i).getProduct_id();
                                        String productSKU = data1.get(i).getSku();
                                        String productName = data1.get(i).getName();
                                        String productType = data1.get(i).getProduct_type();
                                        String productWishList = String.valueOf(data1.get(i).isWishlist());
                                        String productImage = data1.get(i).getImage();
                                        String productRegularPrice = data1.get(i).getRegular_price_with_tax();
                                        String productSpecialPrice = data1.get(i).getFinal_price_with_tax();
                                        // Spaces are removed from the currency symbol, so a value
                                        // such as "$ " is shown as "$".
                                        String currencySymbol = data1.get(i).getSymbol().replaceAll(" ", "");
                                        getProductsList.add(new SearchedDataList(productType, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productSpecialPrice, currencySymbol));
                                    }
                                }else{
                                    ll_filter_sort.setVerticalGravity(View.GONE);
                                }

                                // Page one builds a new adapter and scroll listener; later pages
                                // only notify, because the adapter holds the same list.
                                if (pageNo.equalsIgnoreCase("1")) {
                                    getProductsByCateIdRecyclerView();
                                } else {
                                    productsByCategoryIDAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // A non-success status hides the sort and filter controls and
                                // shows the server's message.
                                tv_sort_by.setVisibility(View.GONE);
                                tv_filter_by.setVisibility(View.GONE);
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                ll_filter_sort.setVisibility(View.GONE);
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
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

                    }
                });

        // Each attempt waits up to 60 seconds. retry rethrows the error, so Volley stops after the
        // first failure and calls the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;// 60 seconds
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
     * Rebuilds the list from the cached strJson with org.json instead of Gson. total_page is read
     * when present, each element of "data" is appended, and the grid is built only when the list
     * ends up non-empty.
     */
    public void setSearchedData() {

        if (strJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Tested as a substring of the whole JSON text; when absent, totalPage keeps its
                // previous value.
                if (jsonObject.toString().contains("total_page")) {
                    totalPage = jsonObject.getString("total_page");
                }
                ll_filter_sort.setVerticalGravity(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String productID = jsonObject1.getString("product_id");
                    String productSKU = jsonObject1.getString("sku");
                    String productName = jsonObject1.getString("name");
                    String productType = jsonObject1.getString("product_type");
                    // getString on a JSON boolean gives "true" or "false", the same form
                    // String.valueOf gives on the network path, which the adapter compares against
                    // "true".
                    String productWishList = jsonObject1.getString("wishlist");
                    String productRegularPrice = jsonObject1.getString("regular_price_with_tax");
                    String productSpecialPrice = jsonObject1.getString("final_price_with_tax");
                    String productImage = jsonObject1.getString("image");
                    String currencySymbol = jsonObject1.getString("symbol").replaceAll(" ","");
                    getProductsList.add(new SearchedDataList(productType, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productSpecialPrice, currencySymbol));
                }
                // An empty list builds no adapter.
                if(getProductsList.size()==0){
                    ll_filter_sort.setVerticalGravity(View.GONE);
                }else{
                    getProductsByCateIdRecyclerView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds a new adapter over the shared list in a two-column grid where each cell spans one
     * column. It replaces any earlier scroll listener with a pager that requests the next page in
     * the current mode and order when the last row is visible.
     */
    private void getProductsByCateIdRecyclerView() {
        recycler_view = rootView.findViewById(R.id.recycler_view_searched_products);
        // Passes a snapshot of filter_applied; the adapter stores that value when a product is
        // tapped.
        productsByCategoryIDAdapter = new ProductsByCategoryIDAdapter(getActivity(), myFragment, getProductsList, tag,filter_applied);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                return 1;

            }
        });
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setAdapter(productsByCategoryIDAdapter);
        // Each page-one rebuild runs this method again; clearing first stops stacked listeners
        // from sending duplicate page requests.
        recycler_view.clearOnScrollListeners();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("DX/DY : ", dx + "/" + dy);

                // Only downward scrolls can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 20 items loaded, first visible position 16 and 4 children on
                        // screen gives 16 + 4 = 20, which is at least 20, so the end is reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Last Item Wow !");

                            // Example: total_page 3 with PAGE_NO 3 asks for nothing more and hides
                            // the load-more bar; with PAGE_NO 2 it requests page 3.
                            int total_pages = Integer.parseInt(totalPage);
                            if (PAGE_NO < total_pages) {
                                // Closes the gate until the response or error handler reopens it.
                                loading = false;
                                progressBar.setVisibility(View.VISIBLE);
                                if (Constants.ORDER.equalsIgnoreCase("position")) {
                                    Constants.ORDER = "position";
                                    // Incremented before the call so the request asks for the
                                    // following page.
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view = recyclerView;
                                    if (filter_applied == 0) {
                                        getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                    } else {
                                        getFilteredProductsOnCategories(String.valueOf(PAGE_NO),Constants.ORDER);
                                    }

                                } else if (Constants.ORDER.equalsIgnoreCase("name")) {
                                    Constants.ORDER = "name";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view = recyclerView;
                                    if(filter_applied==0){
                                        getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                    }else {
                                        getFilteredProductsOnCategories(String.valueOf(PAGE_NO),Constants.ORDER);
                                    }
                                } else if (Constants.ORDER.equalsIgnoreCase("price")) {
                                    Constants.ORDER = "price";
                                    PAGE_NO = PAGE_NO + 1;
                                    recycler_view = recyclerView;
                                    if(filter_applied==0){
                                        getProductsByCategoryID(CategoryId,String.valueOf(Constants.LIMITS), String.valueOf(PAGE_NO), Constants.ORDER);
                                    }else {
                                        getFilteredProductsOnCategories(String.valueOf(PAGE_NO),Constants.ORDER);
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
     * Renders SearchedDataList rows as grid cells with name, symbol, final price, a struck-through
     * regular price when it is higher, and a wishlist heart. A cell tap goes to the host through
     * fragmentActionListener; a heart tap sends a wishlist request and updates that row's wishlist
     * value.
     */
    public class ProductsByCategoryIDAdapter extends RecyclerView.Adapter<ProductsByCategoryIDAdapter.MyViewHolder> {

        /**
         * The same list object as getProductsList, so rows appended by the fragment appear after
         * notifyDataSetChanged.
         */
        private ArrayList<SearchedDataList> dataSet;

        private Context mContext;

        int tag;
        private FragmentRefreshListener fragmentRefreshListener;

        SharedPreferences sharedPreferences,sharedPreferences2;
        SharedPreferences.Editor editor,editor2;
        public boolean isRegistered;
        public String store_id = "1";
        public String customerID = "";
        public String groupID = "";
        /**
         * Scratch fields overwritten on every bind and tap; they hold the last bound or tapped
         * row, not one value per row.
         */
        String productSKU = null;
        String productname = null;
        String productWishlist = null;
        String productImage = null;
        String productRegularPrice = null;
        String productFinalPrice = null;
        String productCurrencySymbol = null;
        String productID = null;
        String productType = null;

        /**
         * Set on a heart tap so the response updates the row that was tapped.
         */
        public int clickedPosition;
        /**
         * Points at the heart of the most recently bound holder. After a wishlist response,
         * notifyDataSetChanged rebinds every heart from dataSet.
         */
        ImageView imgWishlist = null;
        RequestQueue requestQueue;

        private WeakReference<ProgressDialog> loadingDialog;

        /**
         * Replaced by the constructor argument.
         */
        private Fragment mFragment = new Fragment();

        private AdapterCallback mAdapterCallback;

        int filterApplied = 0;

        /**
         * The fragment passed in must implement AdapterCallback, because it is cast here.
         */
        public ProductsByCategoryIDAdapter(Context context, Fragment mFragment, ArrayList<SearchedDataList> data,int tag ,int filterApplied) {
            this.dataSet = data;
            this.mContext = context;
            this.mFragment = mFragment;
            this.tag = tag;
            this.filterApplied = filterApplied;
            mAdapterCallback = (AdapterCallback) mFragment;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_arrivals_list_items, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            CTextView ctv_symbol = holder.ctv_symbol;
            CTextView ctv_productName = holder.ctv_productName;
            CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
            CTextView ctv_originalPrice = holder.ctv_originalPrice;
            ImageView iv_productImage = holder.iv_productImage;
            imgWishlist = holder.iv_heart_green;

            productSKU = dataSet.get(listPosition).getProductSKU();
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

            // The formatted price is kept for display; commas are removed only for parsing.
            // Example: regular "1,250.00" and final "999.00" give 1250.0 > 999.0, so "1,250.00" is
            // shown struck through. Equal prices hide it, and a value that stays non-numeric after
            // comma removal makes Float.parseFloat throw.
            String strOriginalPrice = productRegularPrice;
            productRegularPrice=productRegularPrice.replaceAll(",","");
            productFinalPrice=productFinalPrice.replaceAll(",","");
            float original_price = Float.parseFloat(productRegularPrice);
            float special_price = Float.parseFloat(productFinalPrice);

            if (original_price <= special_price) {
                ctv_originalPrice.setVisibility(View.GONE);
            } else {
                ctv_originalPrice.setVisibility(View.VISIBLE);
                ctv_originalPrice.setText(strOriginalPrice);
                // ORs in the strike-through flag, so the other paint flags are kept.
                ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Picasso loads the image only when the URL is non-null.
            if (productImage != null) {
                Picasso.get()
                        .load(productImage)
                        .into(iv_productImage);
            }

            // Gift vouchers get no heart.
            if(productType.equalsIgnoreCase("giftvoucher")){
                imgWishlist.setVisibility(View.GONE);
            }else {
                // The heart icon follows the row's stored value, which is the text "true" or
                // "false".
                if (productWishlist.equalsIgnoreCase("true")) {
                    Picasso.get()
                            .load(R.mipmap.heart_green_24dp)
                            .into(imgWishlist);
                } else {
                    Picasso.get()
                            .load(R.mipmap.heart_24dp)
                            .into(imgWishlist);
                }
            }

            // A new listener on each bind captures this bind's listPosition for the wishlist
            // request.
            imgWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productID = dataSet.get(listPosition).getProduct_id().toString();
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
         * Caches the cell views and handles a tap on the whole cell by sending the product's
         * details to the host activity.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView ctv_symbol;
            CTextView ctv_productName;
            CTextView ctv_discountedPrice;
            CTextView ctv_originalPrice;
            ImageView iv_productImage;
            ImageView iv_heart_green;

            public MyViewHolder(final View itemView) {
                super(itemView);

                ctv_symbol = (CTextView) itemView.findViewById(R.id.ctv_symbol);
                ctv_productName = (CTextView) itemView.findViewById(R.id.ctv_productName);
                ctv_discountedPrice = (CTextView) itemView.findViewById(R.id.ctv_discountedPrice);
                ctv_originalPrice = (CTextView) itemView.findViewById(R.id.ctv_originalPrice);
                iv_productImage = (ImageView) itemView.findViewById(R.id.iv_productImage);
                iv_heart_green = (ImageView) itemView.findViewById(R.id.iv_heart_green);

                // Copies the fragment's queue into the adapter field; holders exist before any
                // heart can be tapped, so addToWishlist has a queue to use.
                requestQueue = FragmentGetProductsByCategoryID.this.requestQueue;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the adapter's mode so that onCreateView restores it when this
                        // list is created again.
                        SharedPreferences.Editor data = mContext.getSharedPreferences("filterAppliedStatus", 0).edit();
                        data.putInt("filterApplied", filterApplied);
                        data.commit();
                        // Reads the row at the holder's current position at tap time, not at bind
                        // time.
                        productSKU = dataSet.get(getPosition()).getProductSKU().toString();
                        productname = dataSet.get(getPosition()).getProductName().toString();
                        productID = dataSet.get(getPosition()).getProduct_id().toString();
                        productType = dataSet.get(getPosition()).getProductType().toString();
                        // action_key 2 with the product SKU, name, ID and type and the category
                        // name under several keys; isThisLastChild is passed as false.
                        if (fragmentActionListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action_key", 2);
                            bundle.putString("viewAllClicked", CategoryName);
                            bundle.putString("KEY_SELECTED", CategoryName);
                            bundle.putString("rightDrawerItemClicked", productSKU);
                            bundle.putString("ItemClickedName", productname);
                            bundle.putString("productID", productID);
                            bundle.putString("productType", productType);
                            bundle.putString("ParentCategoryName", CategoryName);
                            bundle.putBoolean("isThisLastChild", false);
                            fragmentActionListener.onActionPerformed(bundle);
                        }
                    }
                });

            }
        }

        /**
         * Same single-dialog scheme as the fragment's version, but built with the adapter's
         * context.
         */
        private void ShowLoadingMessage(boolean show) {
            if (show) {
                if (loadingDialog == null) {
                    loadingDialog = new WeakReference<>(ProgressDialog.show(mContext,
                            "", mContext.getString(R.string.please_wait), true));
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.get().dismiss();
                    loadingDialog = null;
                }
            }
        }

        /**
         * Reads store and customer values from preferences on each call, so a login made after the
         * list was built is seen. Without a customer ID it offers a login prompt; otherwise it
         * sends a wishlist request for the product and applies the returned wishlist state to the
         * tapped row.
         */
        public void addToWishlist(String productId) {
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", MODE_PRIVATE);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");
            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", 0);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");
            groupID = sharedPreferences2.getString("groupID", "");
            // An empty ID or the text "null" counts as not logged in; equalsIgnoreCase(null)
            // returns false, so the third test never matches.
            if(customerID.equalsIgnoreCase("")||customerID.equalsIgnoreCase("null")||customerID.equalsIgnoreCase(null)){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.app_name));
                builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
                // Login dismisses the prompt and asks MainActivity to show its login fragment.
                builder.setPositiveButton(mContext.getString(R.string.login),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((MainActivity) getActivity()).gotoAddLoginFragment();
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                ShowLoadingMessage(true);
                // No signature is sent here; store, customer and product IDs go in the URL path.
                StringRequest stringRequest = new StringRequest(Request.Method.GET,"https://api.shop.example/restapi/products/addtowishlist/store_id/"+store_id+"/customer_id/"+customerID+"/product_id/"+productId+"/",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                ShowLoadingMessage(false);
                                String responsebd = response.toString();
                                JSONObject jsonObject = null;

                                try {
                                    jsonObject = new JSONObject(responsebd);
                                    String status = jsonObject.getString("status");
                                    String message = jsonObject.getString("message");
                                    // The response must carry a "data" object with "wishlist"; a
                                    // missing key is caught below and leaves the row unchanged.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The cart count refresh and the wishlist listener run for
                                    // every response that parses, before the status is checked.
                                    String wishlist = String.valueOf(data.getString("wishlist"));
                                    ((MainActivity)getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();

                                    // Uses contains, not equals, on both the status and the
                                    // wishlist text.
                                    if (status.contains("success") && wishlist.contains("true")) {
                                        Picasso.get()
                                                .load(R.mipmap.heart_green_24dp)
                                                .into(imgWishlist);

                                        // The row's model is updated so later rebinds keep the new
                                        // heart state.
                                        dataSet.get(clickedPosition).setProductWishLists("true");
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                    } else if (status.contains("success") && wishlist.contains("false")) {
                                        Picasso.get()
                                                .load(R.mipmap.heart_24dp)
                                                .into(imgWishlist);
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

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ShowLoadingMessage(false);
                                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

                            }
                        });

                // Same single-attempt, 60-second policy as the product requests.
                stringRequest.setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 60000;// 60 seconds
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


        }

    }

    /**
     * Fetches one page of filtered products. Size, color, brand and price range values stored in
     * "filteredSubOptionsSelected" go into the URL path, and the response is handled like the
     * plain request, except that "filter_id" becomes "1". Callers clear the list before asking for
     * page one, since this handler does not clear it.
     */
    public void getFilteredProductsOnCategories(String pageNo,String order) {
        // Reassigns the sharedPreferences3 field, which onCreateView had pointed at
        // "filterAppliedStatus", to the filter selections store.
        sharedPreferences3 = getActivity().getSharedPreferences("filteredSubOptionsSelected", MODE_PRIVATE);
        String str_size_value = sharedPreferences3.getString("str_size_value", "");
        String str_color_value = sharedPreferences3.getString("str_color_value", "");
        String str_brands_value = sharedPreferences3.getString("str_brands_value", "");
        String str_max_price = sharedPreferences3.getString("str_max_price", "");
        String str_min_price = sharedPreferences3.getString("str_min_price", "");
        // Example: stored "orderBy" is "price" and the call passes "name". Before any sort pick,
        // "price" is sent; after a pick sets clickedOnSort to 1, "name" is sent.
        if (clickedOnSort != 1) {
            order = sharedPreferences3.getString("orderBy", "");
        }
        ShowLoadingMessage(true);
        // Empty stored values leave empty path segments, such as "/brands//color/".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.shop.example/restapi/products/productfilters/store_id/" + store_id + "/customer_id/" + customerID + "/current_selected_category_id/" + CategoryId + "/min_price/" + str_min_price + "/max_price/" + str_max_price + "/page/" + pageNo + "/limit/"+Constants.LIMITS+"/order/"+order+"/brands/" + str_brands_value + "/color/" + str_color_value + "/size/" + str_size_value,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        String responsebd = response.toString();
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(responsebd);
                            String status = jsonObject.getString("status");

                            // Success caches page one and sets "filter_id" to "1", so the next
                            // reloadData keeps the filtered mode.
                            if (status.equalsIgnoreCase("success")) {

                                SharedPreferences.Editor data = getActivity().getSharedPreferences("searchedjson", 0).edit();
                                if (pageNo.equalsIgnoreCase("1")) {
                                    data.putString("searchedjsondata", jsonObject.toString());
                                }
                                data.putString("filter_id", "1");
                                data.commit();

                                GsonBuilder builder = new GsonBuilder();
                                Gson mGson = builder.create();
                                GetProductsByCategoryIdModal getProductsByCategoryIdModal = mGson.fromJson(responsebd, GetProductsByCategoryIdModal.class);
                                globals.setGetProductsByCategoryIdModal(getProductsByCategoryIdModal);
                                totalPage = String.valueOf(getProductsByCategoryIdModal.getTotal_page());
                                List<GetProductsByCategoryIdModal.DataBean> data1 = getProductsByCategoryIdModal.getData();
                                if (data1.size() > 0) {
                                    ll_filter_sort.setVerticalGravity(View.VISIBLE);
                                    for (int i = 0; i < data1.size(); i++) {
                                        String productID = data1.get(i).getProduct_id();
                                        String productSKU = data1.get(i).getSku();
                                        String productName = data1.get(i).getName();
                                        String productType = data1.get(i).getProduct_type();
                                        String productWishList = String.valueOf(data1.get(i).isWishlist());
                                        String productImage = data1.get(i).getImage();
                                        String productRegularPrice = data1.get(i).getRegular_price_with_tax();
                                        String productSpecialPrice = data1.get(i).getFinal_price_with_tax();
                                        String currencySymbol = data1.get(i).getSymbol().replaceAll(" ", "");
                                        getProductsList.add(new SearchedDataList(productType, productID, productSKU, productName, productWishList, productImage, productRegularPrice, productSpecialPrice, currencySymbol));
                                    }
                                }else{
                                    ll_filter_sort.setVerticalGravity(View.GONE);
                                }

                                // Page one builds a new adapter and scroll listener; later pages
                                // notify the existing adapter over the shared list.
                                if (pageNo.equalsIgnoreCase("1")) {
                                    getProductsByCateIdRecyclerView();
                                } else {
                                    productsByCategoryIDAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // A non-success status hides the sort and filter controls and
                                // shows the server's message.
                                tv_sort_by.setVisibility(View.GONE);
                                tv_filter_by.setVisibility(View.GONE);
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                ll_filter_sort.setVisibility(View.GONE);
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
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

                    }
                });


        // Single attempt with a 60-second timeout; retry rethrows, so a failure goes straight to
        // the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;// 60 seconds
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

}
