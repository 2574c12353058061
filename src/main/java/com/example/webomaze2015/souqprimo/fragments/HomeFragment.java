/*
 * Builds the store's home screen. It reads the saved store and language choice from shared
 * preferences and sets up two chained spinners, and the language choice maps a customer type plus
 * language onto a store id. That choice then either reloads data in place or relaunches
 * MainActivity. With a connection, getCategoriesList sends a signed GET whose success starts the
 * brand-grid and top-banner requests in parallel, and one loading dialog spans all three. Tiles,
 * view-all links and heart icons clear the shared filter preferences and send a Bundle with an
 * action_key to the host's FragmentActionListener. The wishlist requests toggle a product and
 * redraw the heart from the server's answer.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.example.webomaze2015.souqprimo.activities.PreferenceManager;
import com.example.webomaze2015.souqprimo.adapters.LanguageSpinnerAdapter;
import com.example.webomaze2015.souqprimo.modals.AutoSearchedData;
import com.example.webomaze2015.souqprimo.modals.BrandsCategoriesModal;
import com.example.webomaze2015.souqprimo.modals.CategoriesModalClass;
import com.example.webomaze2015.souqprimo.modals.ItemData;
import com.example.webomaze2015.souqprimo.modals.LatestOffersList;
import com.example.webomaze2015.souqprimo.modals.NavDrawerItems;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.SearchedDataList;
import com.example.webomaze2015.souqprimo.modals.ShopByBrandsModalClass;
import com.example.webomaze2015.souqprimo.modals.TopOfferBannerModalClass;
import com.example.webomaze2015.souqprimo.modals.TrendingNowList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.tools.LocaleHelper;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.PlaceHolderDrawableHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner adapters are non-static so they can reach this fragment's fields, getString, KEY_SELECTED
 * and fragmentActionListener directly. Implementing AdapterCallback lets the latest-offer and
 * brand adapters route their bundles back through onMethodCallback.
 */
public class HomeFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, AdapterCallback {
    /**
     * Bundle key under which each outgoing navigation action carries the label of what was
     * clicked, next to action_key and the other extras.
     */
    public static final String KEY_SELECTED = "KEY_SELECTED";
    View rootView;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    /**
     * Static, so every HomeFragment instance and any other class reading it share one list.
     * onCreateView swaps in a new empty list, and getCategoriesList clears and refills it; the
     * category strip's adapter holds this same reference.
     */
    public static ArrayList<NavDrawerItems> navMenuItems;
    private ActionBarDrawerToggle mDrawerToggle;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * These static holders are replaced with fresh empty lists in each onCreateView, so code that
     * kept a reference from an earlier view still sees the old list object.
     */
    public static ArrayList<CategoriesModalClass> categoriesData;
    public static ArrayList<BrandsCategoriesModal> brandsCategories;
    public static ArrayList<TrendingNowList> trendingNowProducts;
    public static ArrayList<NewArrivalsList> newArrivalsList;
    public static ArrayList<LatestOffersList> latestOffersList;
    public static ArrayList<SearchedDataList> searchedDataList;
    /**
     * Receiver for every navigation Bundle this screen produces. onAttach fills it with the host
     * activity, and setFragmentActionListener can replace it; each send is guarded by a null
     * check.
     */
    FragmentActionListener fragmentActionListener;
    ArrayAdapter<String> rightDrawerListAdapter;
    /**
     * Passed to the category strip's adapter as its AdapterCallback; nothing in this class assigns
     * it.
     */
    Fragment fragment;
    LinearLayout mDrawerPane;

    private MenuItem cart_items, mSearchItem, user_account, wishlist_items;
    private CategoryRecyclerviewAdapter horizontalAdapter;
    private RecyclerView horizontal_recycler_view;
    private CTextView ctv_productName1, ctv_symbol1, ctv_discountedPrice1, ctv_originalPrice1;
    private CTextView ctv_productName2, ctv_symbol2, ctv_discountedPrice2, ctv_originalPrice2;
    private CTextView ctv_productName3, ctv_symbol3, ctv_discountedPrice3, ctv_originalPrice3;
    private CTextView ctv_viewAll_shop_by_brand,ctv_viewAll_trending_now,ctv_viewAll_new_arrivals;
    private ImageView iv_top_offer_banner, iv_productImage1, iv_productImage2, iv_productImage3;
    private ImageView iv_heart_green1, iv_heart_green2, iv_heart_green3;
    LinearLayout ll_trending_now1, ll_trending_now2, ll_trending_now3;
    private LatestOffersAdapter latestOffersAdapter;
    private RecyclerView recycler_view_shop_by_brand, recycler_view_new_arrivals;
    private ShopByBrandsAdapter shopByBrandsAdapter;

    SharedPreferences.Editor editor;
    public Spinner spnrCutomerType, spnrLanguageType;

    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences2;
    public boolean isRegistered;

    SharedPreferences.Editor editor2;
    /**
     * Parallel lists filled in one pass over the category response, so index i of each refers to
     * the same category; all three are cleared together before refilling.
     */
    List<String> categoryId_list = new ArrayList<>(), category_parent_id_list = new ArrayList<>(), categoryName_list = new ArrayList<>();

    /**
     * The default "1" is overwritten in onCreateView by the saved value, whose default is the
     * empty string, until a language-spinner selection writes one of "1" to "4".
     */
    public String store_id = "1", customerID = "", groupID = "";
    private PreferenceManager prefManager;
    private ConnectionDetector cd;
    FragmentManager fragmentManager;

    /**
     * Entries for the customer-type spinner; the branching in onCreateView decides its contents
     * before the spinner adapter is built from it.
     */
    String[] cutomerType;
    public String customerTypeSelected, languageSelected;

    GlobalClass globals;

    LinearLayout ll_trending, ll_brands, ll_top_offers;
    LinearLayout ll_no_internet_connection, layout_with_internet_connection;
    Button btn_retry;

    /**
     * Rows of the language spinner, rebuilt on each customer-type selection so that the saved
     * language comes first and is what the spinner selects initially.
     */
    ArrayList<ItemData> list = new ArrayList<>();

    LanguageSpinnerAdapter adapter;

    private String searchQuery = null;
    private int tag = 0;
    public ArrayList<String> searchedQuesries;

    public ArrayList<AutoSearchedData> autoSearchedDataArrayList;

    /**
     * Captured reference to this fragment, handed to the brand adapter so its clicks come back
     * through onMethodCallback.
     */
    Fragment myFragment = this;
    /**
     * One Volley queue per view creation; every request in this class, including those from the
     * inner adapters, goes through it.
     */
    RequestQueue requestQueue;
    /**
     * Click state shared by the handlers. viewAllClicked is overwritten by each view-all link and
     * by the brand grid (its adapter has no field of that name), and the trendingNow IDs are what
     * the heart icons send to the wishlist calls.
     */
    String rightDrawerItemClicked = null, categoryItemClickedName = null, categoryItemClickedID = null, categoryItemClickedParentID = null, ParentCategoryName = null, viewAllClicked = "", productItemClickedSKU = null, productItemClickedName = null, productItemClickedID = null, trendingNow1SKU = "", trendingNow2SKU = null, trendingNow3SKU = null;
    String trandingNowProductType1 = null, trandingNowProductType2 = null, trandingNowProductType3 = null, trendingNow1Name = "", trendingNow2Name = null, trendingNow3Name = null, trendingNow1ID = "", trendingNow2ID = null, trendingNow3ID = null, str_cart_items_count = "";

    /**
     * Refreshed from ConnectionDetector before each decision that needs the network, so it only
     * reflects the most recent check.
     */
    private Boolean isInternetConnection = false;
    /**
     * Single loading dialog shared by the category, brand, banner and wishlist requests; null
     * means none is showing, which is how ShowLoadingMessage avoids stacking dialogs.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The inflated root is kept in rootView because later methods, such as the recycler setups
        // and the drawer close, look views up from it after this method returns.
        rootView = inflater.inflate(R.layout.app_bar_main, container, false);
        // Resets the shared sort order to "position" each time the home view is built, so product
        // lists opened from here start unsorted by price or name.
        Constants.ORDER = "position";

        prefManager = new PreferenceManager(getActivity());

        // Cast of the application context: the manifest's application class must be GlobalClass or
        // this line throws ClassCastException.
        requestQueue = Volley.newRequestQueue(getActivity());

        // globals receives the parsed category, brand and banner models so other screens can read
        // them without refetching.
        globals = ((GlobalClass) getActivity().getApplicationContext());

        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        ((MainActivity) getActivity()).setCustomToolbar2();

        // Pull-to-refresh does not reload data in place; its listener below relaunches
        // MainActivity instead.
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);

        // Kept for the popBackStack calls made when a language selection does not need a relaunch.
        fragmentManager = getActivity().getSupportFragmentManager();

        // Refresh checks connectivity first. Offline, it only swaps in the no-connection layout;
        // online, it rebuilds the whole activity task.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                cd = new ConnectionDetector(getActivity());

                // Checked at refresh time rather than reusing the value from view creation, since
                // connectivity may have changed since then.
                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection)
                {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                }
                else
                {
                    // These MainActivity lists are static and outlive the activity that the
                    // relaunch clears, so they are emptied first and the new activity starts from
                    // empty lists.
                    MainActivity.navMenuItems.clear();
                    MainActivity.staticPagesModalLists.clear();
                    // CLEAR_TASK only takes effect together with NEW_TASK, which the next line
                    // adds; the pair discards the current task and starts MainActivity as its new
                    // root.
                    Intent self = new Intent(getActivity(), MainActivity.class);
                    self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(self);
                }

                // Runs on both branches so the refresh indicator stops even when only the offline
                // layout was shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Retry on the no-connection screen repeats the refresh logic: stay on the offline layout
        // while still offline, otherwise relaunch MainActivity from a cleared task.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cd = new ConnectionDetector(getActivity());

                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection)
                {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                }
                else
                {
                    MainActivity.navMenuItems.clear();
                    MainActivity.staticPagesModalLists.clear();
                    Intent self = new Intent(getActivity(), MainActivity.class);
                    self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(self);
                }
            }
        });

        iv_top_offer_banner = (ImageView) rootView.findViewById(R.id.iv_top_offer_banner);

        iv_productImage1 = (ImageView) rootView.findViewById(R.id.iv_productImage1);
        iv_productImage2 = (ImageView) rootView.findViewById(R.id.iv_productImage2);
        iv_productImage3 = (ImageView) rootView.findViewById(R.id.iv_productImage3);

        iv_heart_green1 = (ImageView) rootView.findViewById(R.id.iv_heart_green1);
        iv_heart_green2 = (ImageView) rootView.findViewById(R.id.iv_heart_green2);
        iv_heart_green3 = (ImageView) rootView.findViewById(R.id.iv_heart_green3);

        ctv_productName1 = (CTextView) rootView.findViewById(R.id.ctv_productName1);
        ctv_symbol1 = (CTextView) rootView.findViewById(R.id.ctv_symbol1);
        ctv_discountedPrice1 = (CTextView) rootView.findViewById(R.id.ctv_discountedPrice1);
        ctv_originalPrice1 = (CTextView) rootView.findViewById(R.id.ctv_originalPrice1);

        ctv_productName2 = (CTextView) rootView.findViewById(R.id.ctv_productName2);
        ctv_symbol2 = (CTextView) rootView.findViewById(R.id.ctv_symbol2);
        ctv_discountedPrice2 = (CTextView) rootView.findViewById(R.id.ctv_discountedPrice2);
        ctv_originalPrice2 = (CTextView) rootView.findViewById(R.id.ctv_originalPrice2);

        ctv_productName3 = (CTextView) rootView.findViewById(R.id.ctv_productName3);
        ctv_symbol3 = (CTextView) rootView.findViewById(R.id.ctv_symbol3);
        ctv_discountedPrice3 = (CTextView) rootView.findViewById(R.id.ctv_discountedPrice3);
        ctv_originalPrice3 = (CTextView) rootView.findViewById(R.id.ctv_originalPrice3);

        ctv_viewAll_shop_by_brand = (CTextView) rootView.findViewById(R.id.ctv_viewAll_shop_by_brand);
        ctv_viewAll_trending_now = (CTextView) rootView.findViewById(R.id.ctv_viewAll_trending_now);

        ll_trending_now1 = (LinearLayout) rootView.findViewById(R.id.ll_trending_now1);
        ll_trending_now2 = (LinearLayout) rootView.findViewById(R.id.ll_trending_now2);
        ll_trending_now3 = (LinearLayout) rootView.findViewById(R.id.ll_trending_now3);

        ll_brands = (LinearLayout) rootView.findViewById(R.id.ll_brands);
        ll_trending = (LinearLayout) rootView.findViewById(R.id.ll_trending);
        ll_top_offers = (LinearLayout) rootView.findViewById(R.id.ll_top_offers);

        // New empty lists on every view creation; the previous static lists are dropped rather
        // than cleared.
        categoriesData = new ArrayList<>();
        navMenuItems = new ArrayList<>();
        brandsCategories = new ArrayList<>();
        trendingNowProducts = new ArrayList<>();
        newArrivalsList = new ArrayList<>();
        latestOffersList = new ArrayList<>();
        searchedDataList = new ArrayList<>();
        searchedQuesries = new ArrayList<>();
        autoSearchedDataArrayList = new ArrayList<>();

        // Resets the "tag" preference to the string form of the tag field, which is 0 here, each
        // time the home view is built.
        SharedPreferences sharedpreferences = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor tagEditor = sharedpreferences.edit();
        tagEditor.putString("tag", String.valueOf(tag));
        tagEditor.commit();

        // Clears the leftover sub-category, latest-offer price rule, filter and search state, so
        // browsing started from the home screen does not inherit choices from an earlier visit.
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("productSubCatID", Context.MODE_PRIVATE);
        SharedPreferences.Editor clearAll = sharedPrefs.edit();
        clearAll.clear();
        clearAll.commit();

        SharedPreferences sharedPrefs2 = getActivity().getSharedPreferences("priceRuleForLatestOffers", Context.MODE_PRIVATE);
        SharedPreferences.Editor clearAll2 = sharedPrefs2.edit();
        clearAll2.clear();
        clearAll2.commit();

        SharedPreferences clearAll3 = getActivity().getSharedPreferences("filteredSubOptionsSelected", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor clear = clearAll3.edit();
        clear.clear();
        clear.commit();

        SharedPreferences clearAll4 = getActivity().getSharedPreferences("filteredOptions", Context.MODE_PRIVATE);
        SharedPreferences.Editor clear2 = clearAll4.edit();
        clear2.clear();
        clear2.commit();

        SharedPreferences filteredJsonDataObject = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
        SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
        filteredprefEditor.clear();
        filteredprefEditor.commit();

        // Login state is read once per view creation. customerID decides whether the heart icons
        // call the wishlist API or show the login prompt, and it is sent in the brand request URL.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context
                .MODE_PRIVATE);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // my_store_ids holds the store id and the customer-type and language labels that the
        // language spinner writes; reading them here restores the last choice.
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // An empty string when no selection has ever been saved. The first-run path through the
        // spinners writes a real id before getCategoriesList sends any request.
        store_id = sharedPreferences.getString("store_id", "");

        customerTypeSelected = sharedPreferences.getString("customerTypeSelected", "");
        languageSelected = sharedPreferences.getString("languageSelected", "");

        // An empty saved type goes straight to the one-entry array; otherwise the four checks
        // below compare the saved type and language against English and Arabic-script literals.
        if (customerTypeSelected.equals("") || customerTypeSelected.equalsIgnoreCase(null))
        {
            cutomerType = new String[]{getString(R.string.libya)};
        }
        else
        {
            // Each of the four branches assigns the same one-entry array holding R.string.libya,
            // so the customer-type spinner offers a single item whatever was saved.
            if ((customerTypeSelected.equalsIgnoreCase("libya") || (customerTypeSelected.equalsIgnoreCase("ليبيا") && (languageSelected.equalsIgnoreCase(getString(R.string.arabic)) || languageSelected.equalsIgnoreCase("ar")))))
            {
                cutomerType = new String[]{getString(R.string.libya)};
            }
            else
            if ((customerTypeSelected.equalsIgnoreCase("libya") || (customerTypeSelected.equalsIgnoreCase("ليبيا") && (languageSelected.equalsIgnoreCase(getString(R.string.english)) || languageSelected.equalsIgnoreCase("en")))))
            {
                cutomerType = new String[]{getString(R.string.libya)};
            }
            else
            if ((customerTypeSelected.equalsIgnoreCase("global") || (customerTypeSelected.equalsIgnoreCase("عالمي") && (languageSelected.equalsIgnoreCase(getString(R.string.english)) || languageSelected.equalsIgnoreCase("en")))))
            {
                cutomerType = new String[]{getString(R.string.libya)};
            }
            else
            if (customerTypeSelected.equalsIgnoreCase("global") || (customerTypeSelected.equalsIgnoreCase("عالمي") && (languageSelected.equalsIgnoreCase(getString(R.string.arabic)) || languageSelected.equalsIgnoreCase("ar"))))
            {
                cutomerType = new String[]{getString(R.string.libya)};
            }
        }

        // The spinners and data loading are set up only when online; offline, only the
        // no-connection layout is shown and nothing is fetched until retry or refresh.
        cd = new ConnectionDetector(getActivity());

        isInternetConnection = cd.isConnectingToInternet();

        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);

            // Take instance of Spinner and apply OnItemSelectedListener on it which tells which item of spinner is clicked
            spnrCutomerType = (Spinner) rootView.findViewById(R.id.spnr_customer_type);

            // Application of the Array to the Spinner
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_customer_type, cutomerType);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            spnrCutomerType.setAdapter(spinnerArrayAdapter);

            // Disabled so the user cannot open it, but Spinner still reports its initial selection
            // to the listener once laid out, and that call is what starts the chain below.
            spnrCutomerType.setEnabled(false);

            // Fires for position 0 once the spinner is laid out; it builds the language spinner,
            // whose own initial selection then picks the store and loads data.
            spnrCutomerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    // The label of the selected customer type, compared below against the
                    // localized libya and global strings.
                    final String customerTypeSelectedNew = adapterView.getItemAtPosition(i).toString();

                    if (Constants.LANG_STATUS <= 0) {
                        Constants.LANG_STATUS = Constants.LANG_STATUS++;
                    }

                    // For both customer types the saved language goes first. For example, with
                    // languageSelected "ar" the list becomes Arabic then English, so the language
                    // spinner's automatic selection of position 0 matches the saved choice.
                    if (customerTypeSelectedNew.equalsIgnoreCase(getString(R.string.libya)))
                    {
                        // Both the localized Arabic label and the code "ar" count as Arabic, since
                        // either form may have been saved.
                        if (languageSelected.equalsIgnoreCase(getString(R.string.arabic)) || languageSelected.equalsIgnoreCase("ar"))
                        {
                            list.clear();
                            list.add(new ItemData(getString(R.string.arabic), R.mipmap.libya_flag_18dp, null));
                            list.add(new ItemData(getString(R.string.english), R.mipmap.us_flag_18dp, null));
                        }
                        else
                        {
                            list.clear();
                            list.add(new ItemData(getString(R.string.english), R.mipmap.us_flag_18dp, null));
                            list.add(new ItemData(getString(R.string.arabic), R.mipmap.libya_flag_18dp, null));
                        }
                    }
                    else
                        if (customerTypeSelectedNew.equalsIgnoreCase(getString(R.string.global)))
                        {
                            if (languageSelected.equalsIgnoreCase(getString(R.string.arabic)) || languageSelected.equalsIgnoreCase("ar"))
                            {
                                list.clear();
                                list.add(new ItemData(getString(R.string.arabic), R.mipmap.libya_flag_18dp, null));
                                list.add(new ItemData(getString(R.string.english), R.mipmap.us_flag_18dp, null));
                            }
                            else
                            {
                                list.clear();
                                list.add(new ItemData(getString(R.string.english), R.mipmap.us_flag_18dp, null));
                                list.add(new ItemData(getString(R.string.arabic), R.mipmap.libya_flag_18dp, null));
                            }
                        }

                    // Looked up and re-adapted on every customer-type selection, which replaces
                    // the previous language listener along with the adapter.
                    spnrLanguageType  = (Spinner) rootView.findViewById(R.id.spnr_language_type);

                    // The adapter shows each ItemData's text with its flag icon, using the text
                    // view R.id.txt inside R.layout.spinner_layout.
                    adapter = new LanguageSpinnerAdapter(getActivity(),R.layout.spinner_layout,R.id.txt,list);
                    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                    spnrLanguageType.setAdapter(adapter);

                    // Runs for the initial position 0 and for every later user pick; the four
                    // branches map type plus language to a store id.
                    spnrLanguageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3){
                            // The row text is read back from list, so it holds the localized
                            // language label and not a language code.
                            final String languageName = list.get(position).getText().toString();

                            // Because of the grouping, a language name equal to "ar" selects this
                            // branch whatever the customer type; otherwise it needs libya together
                            // with the Arabic label. The chain maps libya+Arabic to 1,
                            // libya+English to 2, global+English to 3 and global+Arabic to 4.
                            if ((customerTypeSelectedNew.equalsIgnoreCase(getString(R.string.libya)) && (languageName.equalsIgnoreCase(getString(R.string.arabic)))) || (languageName.equalsIgnoreCase("ar")))
                            {
                                // Store "1" is one of the two stores setLanguageAsPerStoreID
                                // treats as Arabic.
                                store_id = "1";

                                sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                                editor = sharedPreferences.edit();
                                editor.putString("store_id", store_id);
                                editor.putString("customerTypeSelected", customerTypeSelectedNew);
                                editor.putString("languageSelected", languageName);
                                // commit() writes synchronously, so the new store id is on disk
                                // before a relaunch below makes the next onCreateView read it.
                                editor.commit();

                                cd = new ConnectionDetector(getActivity());

                                isInternetConnection = cd.isConnectingToInternet();

                                // Data is fetched only when online; the refresh or relaunch
                                // decision below still runs when offline.
                                if (isInternetConnection)
                                {
                                    // Emptied before getCategoriesList so the strip and grids do
                                    // not show entries from the previous store alongside the new
                                    // ones.
                                    navMenuItems.clear();

                                    categoriesData.clear();
                                    brandsCategories.clear();
                                    trendingNowProducts.clear();
                                    newArrivalsList.clear();
                                    latestOffersList.clear();

                                    // Uses the store_id set just above, so categories, brands and
                                    // the banner all come from the newly chosen store.
                                    getCategoriesList();
                                }

                                // This compares against the language read at view creation. When
                                // they match, as on the automatic first selection, MainActivity's
                                // menus and lists are reloaded in place and the back stack is
                                // trimmed instead of relaunching.
                                if (languageSelected.equalsIgnoreCase(languageName))
                                {
                                    ((MainActivity) getActivity()).rightNavDrawerSetup();
                                    ((MainActivity) getActivity()).getStaticPagesNavList();
                                    ((MainActivity) getActivity()).getCategoriesList();
                                    ((MainActivity) getActivity()).getCountryCodeList();
                                    // Pops the back-stack entry with id 1 and every entry above
                                    // it, because of the INCLUSIVE flag.
                                    fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                                else
                                {
                                    // Whether or not the customer type also changed, both branches
                                    // relaunch MainActivity from a cleared task so the whole UI is
                                    // rebuilt for the new language.
                                    if (!customerTypeSelected.equalsIgnoreCase(customerTypeSelectedNew))
                                    {
                                        Intent self = new Intent(getActivity(), MainActivity.class);
                                        self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(self);
                                    }
                                    else
                                    {
                                        Intent self = new Intent(getActivity(), MainActivity.class);
                                        self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(self);
                                    }
                                }
                            }
                            else
                                if ((customerTypeSelectedNew.equalsIgnoreCase(getString(R.string.libya)) && (languageName.equalsIgnoreCase(getString(R.string.english)))) || (languageName.equalsIgnoreCase("en")))
                                {
                                    // Store "2" is reached by libya with the English label, or by
                                    // a language name of "en" under any customer type once the
                                    // first branch has not matched. On a first run, for example,
                                    // languageSelected is empty, so English is listed first and
                                    // selected, and store 2 is chosen.
                                    store_id = "2";

                                    sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                                    editor = sharedPreferences.edit();
                                    editor.putString("store_id", store_id);
                                    editor.putString("customerTypeSelected", customerTypeSelectedNew);
                                    editor.putString("languageSelected", languageName);
                                    editor.commit();

                                    cd = new ConnectionDetector(getActivity());

                                    isInternetConnection = cd.isConnectingToInternet();

                                    if (isInternetConnection)
                                    {
                                        navMenuItems.clear();

                                        categoriesData.clear();
                                        brandsCategories.clear();
                                        trendingNowProducts.clear();
                                        newArrivalsList.clear();
                                        latestOffersList.clear();

                                        getCategoriesList();
                                    }

                                    if (languageSelected.equalsIgnoreCase(languageName))
                                    {
                                        ((MainActivity) getActivity()).rightNavDrawerSetup();
                                        ((MainActivity) getActivity()).getStaticPagesNavList();
                                        ((MainActivity) getActivity()).getCategoriesList();
                                        ((MainActivity) getActivity()).getCountryCodeList();
                                        fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    }
                                    else
                                    {
                                        if (!customerTypeSelected.equalsIgnoreCase(customerTypeSelectedNew))
                                        {
                                            Intent self = new Intent(getActivity(), MainActivity.class);
                                            self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(self);
                                        }
                                        else
                                        {
                                            Intent self = new Intent(getActivity(), MainActivity.class);
                                            self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(self);
                                        }
                                    }
                                }
                                else
                                    if ((customerTypeSelectedNew.equalsIgnoreCase(getString(R.string.global)) && (languageName.equalsIgnoreCase(getString(R.string.english)))) || (languageName.equalsIgnoreCase("en")))
                                    {
                                        // Store "3" pairs global with English. Any "en" name is
                                        // already taken by the branch above, so in practice this
                                        // needs the English label with global.
                                        store_id = "3";

                                        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                                        editor = sharedPreferences.edit();
                                        editor.putString("store_id", store_id);
                                        editor.putString("customerTypeSelected", customerTypeSelectedNew);
                                        editor.putString("languageSelected", languageName);
                                        editor.commit();

                                        cd = new ConnectionDetector(getActivity());

                                        isInternetConnection = cd.isConnectingToInternet();

                                        if (isInternetConnection)
                                        {
                                            navMenuItems.clear();

                                            categoriesData.clear();
                                            brandsCategories.clear();
                                            trendingNowProducts.clear();
                                            newArrivalsList.clear();
                                            latestOffersList.clear();

                                            getCategoriesList();
                                        }

                                        if (languageSelected.equalsIgnoreCase(languageName))
                                        {
                                            ((MainActivity) getActivity()).rightNavDrawerSetup();
                                            ((MainActivity) getActivity()).getStaticPagesNavList();
                                            ((MainActivity) getActivity()).getCategoriesList();
                                            ((MainActivity) getActivity()).getCountryCodeList();
                                            fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        }
                                        else
                                        {
                                            if (!customerTypeSelected.equalsIgnoreCase(customerTypeSelectedNew))
                                            {
                                                Intent self = new Intent(getActivity(), MainActivity.class);
                                                self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(self);
                                            }
                                            else
                                            {
                                                Intent self = new Intent(getActivity(), MainActivity.class);
                                                self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(self);
                                            }
                                        }
                                    }
                                    else
                                        if ((customerTypeSelectedNew.equalsIgnoreCase(getString(R.string.global)) && (languageName.equalsIgnoreCase(getString(R.string.arabic)))) || (languageName.equalsIgnoreCase("ar")))
                                        {
                                            // Store "4" pairs global with Arabic; a name of "ar"
                                            // never reaches here because the first branch already
                                            // matches it.
                                            store_id = "4";

                                            sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                                            editor = sharedPreferences.edit();
                                            editor.putString("store_id", store_id);
                                            editor.putString("customerTypeSelected", customerTypeSelectedNew);
                                            editor.putString("languageSelected", languageName);
                                            editor.commit();

                                            cd = new ConnectionDetector(getActivity());

                                            isInternetConnection = cd.isConnectingToInternet();

                                            if (isInternetConnection)
                                            {
                                                navMenuItems.clear();

                                                categoriesData.clear();
                                                brandsCategories.clear();
                                                trendingNowProducts.clear();
                                                newArrivalsList.clear();
                                                latestOffersList.clear();

                                                getCategoriesList();
                                            }

                                            if (languageSelected.equalsIgnoreCase(languageName))
                                            {
                                                ((MainActivity) getActivity()).rightNavDrawerSetup();
                                                ((MainActivity) getActivity()).getStaticPagesNavList();
                                                ((MainActivity) getActivity()).getCategoriesList();
                                                ((MainActivity) getActivity()).getCountryCodeList();
                                                fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            }
                                            else
                                            {
                                                if (!customerTypeSelected.equalsIgnoreCase(customerTypeSelectedNew))
                                                {
                                                    Intent self = new Intent(getActivity(), MainActivity.class);
                                                    self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(self);
                                                }
                                                else
                                                {
                                                    Intent self = new Intent(getActivity(), MainActivity.class);
                                                    self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    self.addFlags(self.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(self);
                                                }
                                            }
                                        }
                        }
                        // Nothing to do: the language choice stays as the last saved value.
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0)
                        {

                        }
                    });
                }
                // Spinner calls this only when its selection disappears, for example when its
                // adapter becomes empty; nothing needs resetting then.
                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }

        /// Top Offer ///////
        iv_top_offer_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Debounce: the banner is disabled for 2000 ms, re-enabled by a Handler on the
                // main thread's looper, so a double tap cannot send two navigation actions.
                iv_top_offer_banner.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_top_offer_banner.setEnabled(true);
                        Log.d("tag", "resend1");
                    }
                }, 2000);

                // Clears filter selections, filter options and any saved search JSON so the
                // destination list opens unfiltered.
                SharedPreferences clearAll = getActivity().getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", Context.MODE_PRIVATE);
                SharedPreferences.Editor clear = clearAll.edit();
                clear.clear();
                clear.commit();
                SharedPreferences clearAllOptions = getActivity().getApplicationContext().getSharedPreferences("filteredOptions", Context.MODE_PRIVATE);
                SharedPreferences.Editor clearOptions = clearAllOptions.edit();
                clearOptions.clear();
                clearOptions.commit();
                SharedPreferences filteredJsonDataObject = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
                filteredprefEditor.clear();
                filteredprefEditor.commit();
                // Stores 0 under filterApplied, recording that no filter is in effect for the next
                // list screen.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putInt("filterApplied", 0);
                preferencesEditor.commit();

                // Sort order goes back to "position" so the destination list does not keep an
                // order chosen on another screen.
                Constants.ORDER = "position";

                // The localized section title travels as viewAllClicked, KEY_SELECTED and
                // ParentCategoryName, and action_key 1 tells the listener which kind of action
                // this is.
                viewAllClicked = getString(R.string.top_offers);
                // Skipped silently when no listener is set, for example if the fragment was never
                // attached to a FragmentActionListener host.
                if (fragmentActionListener != null) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("action_key", 1);
                    bundle.putString("viewAllClicked", viewAllClicked);
                    bundle.putString(KEY_SELECTED, viewAllClicked);
                    bundle.putString("ParentCategoryName", viewAllClicked);
                    bundle.putBoolean("isThisLastChild", true);
                    fragmentActionListener.onActionPerformed(bundle);
                }
            }
        });

        /// View all Shop by brands //////////
        ctv_viewAll_shop_by_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same 2000 ms debounce and filter reset as the banner. This link differs only in
                // the title it sends, R.string.shop_by_brand.
                ctv_viewAll_shop_by_brand.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctv_viewAll_shop_by_brand.setEnabled(true);
                        Log.d("tag", "resend1");
                    }
                }, 2000);

                SharedPreferences clearAll = getActivity().getSharedPreferences("filteredSubOptionsSelected", Context.MODE_PRIVATE);
                SharedPreferences.Editor clear = clearAll.edit();
                clear.clear();
                clear.commit();
                SharedPreferences clearAllOptions = getActivity().getSharedPreferences("filteredOptions", Context.MODE_PRIVATE);
                SharedPreferences.Editor clearOptions = clearAllOptions.edit();
                clearOptions.clear();
                clearOptions.commit();
                SharedPreferences filteredJsonDataObject = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
                filteredprefEditor.clear();
                filteredprefEditor.commit();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putInt("filterApplied", 0);
                preferencesEditor.commit();

                Constants.ORDER = "position";

                // Uses the same action_key 1 as the other view-all links; the listener tells them
                // apart by the title string alone.
                viewAllClicked = getString(R.string.shop_by_brand);
                if (fragmentActionListener != null) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("action_key", 1);
                    bundle.putString("viewAllClicked", viewAllClicked);
                    bundle.putString(KEY_SELECTED, viewAllClicked);
                    bundle.putString("ParentCategoryName", viewAllClicked);
                    bundle.putBoolean("isThisLastChild", true);
                    fragmentActionListener.onActionPerformed(bundle);
                }
            }
        });

        /// View all Trending Now /////////////
        ctv_viewAll_trending_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trending view-all repeats the debounce, preference reset and action_key 1
                // bundle, here titled R.string.trending_now.
                ctv_viewAll_trending_now.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctv_viewAll_trending_now.setEnabled(true);
                        Log.d("tag", "resend1");
                    }
                }, 2000);

                SharedPreferences clearAll = getActivity().getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", Context.MODE_PRIVATE);
                SharedPreferences.Editor clear = clearAll.edit();
                clear.clear();
                clear.commit();
                SharedPreferences clearAllOptions = getActivity().getApplicationContext().getSharedPreferences("filteredOptions", Context.MODE_PRIVATE);
                SharedPreferences.Editor clearOptions = clearAllOptions.edit();
                clearOptions.clear();
                clearOptions.commit();
                SharedPreferences filteredJsonDataObject = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
                filteredprefEditor.clear();
                filteredprefEditor.commit();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putInt("filterApplied", 0);
                preferencesEditor.commit();

                Constants.ORDER = "position";

                viewAllClicked = getString(R.string.trending_now);
                if (fragmentActionListener != null) {
                    Bundle bundle=new Bundle();
                    bundle.putInt("action_key", 1);
                    bundle.putString("viewAllClicked", viewAllClicked);
                    bundle.putString(KEY_SELECTED, viewAllClicked);
                    bundle.putString("ParentCategoryName", viewAllClicked);
                    bundle.putBoolean("isThisLastChild", true);
                    fragmentActionListener.onActionPerformed(bundle);
                }
            }
        });

        /// Add to Wishlist (Product 1) ////////
        iv_heart_green1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounced for 2000 ms, like the other controls, so repeated taps cannot queue
                // several wishlist toggles for the same product.
                iv_heart_green1.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_heart_green1.setEnabled(true);
                        Log.d("tag", "resend1");
                    }
                }, 2000);

                // A customer id of "" or the text "null" counts as logged out; only a real id is
                // sent to the wishlist endpoint.
                if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null)) {
                    // Sends the product id held for the first trending slot; the response decides
                    // which heart icon is drawn.
                    addToWishlist1(trendingNow1ID);
                } else {
                    // Logged-out users get a two-button dialog: Login dismisses it and asks
                    // MainActivity to open the login screen, and Cancel only dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.you_are_not_logged_in));
                    builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((MainActivity) getActivity()).gotoAddLoginFragment();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        /// Add to Wishlist (Product 2) ////////
        iv_heart_green2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Second heart: same debounce, login check and dialog as the first, but calls
                // addToWishlist2 so the result redraws iv_heart_green2.
                iv_heart_green2.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_heart_green2.setEnabled(true);
                        Log.d("tag", "resend1");
                    }
                }, 2000);

                if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null)) {
                    addToWishlist2(trendingNow2ID);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.you_are_not_logged_in));
                    builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((MainActivity) getActivity()).gotoAddLoginFragment();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        /// Add to Wishlist (Product 3) ////////
        iv_heart_green3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Third heart: identical flow, routed to addToWishlist3 with trendingNow3ID.
                iv_heart_green3.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_heart_green3.setEnabled(true);
                        Log.d("tag", "resend1");
                    }
                }, 2000);

                if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null)) {
                    addToWishlist3(trendingNow3ID);
                }  else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.you_are_not_logged_in));
                    builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((MainActivity) getActivity()).gotoAddLoginFragment();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // Returned before any network response arrives; the recyclers and banner are filled later
        // by the response callbacks.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The host activity must implement FragmentActionListener, or the cast throws
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener=(FragmentActionListener) getActivity();
    }

    /**
     * Lets a caller swap the receiver of navigation bundles after attach.
     */
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener=fragmentActionListener;
    }

    /**
     * Bundles from LatestOffersAdapter and ShopByBrandsAdapter arrive here and go unchanged to the
     * activity listener; nothing is sent when no listener is set.
     */
    @Override
    public void onMethodCallback(Bundle bundle)
    {
        if(fragmentActionListener != null)
        {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        item.getItemId();

        // Any item selection just closes the right-side drawer, which opens from the END edge, and
        // returns true to report the event as handled.
        DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(R.id.right_drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.END);

        return true;
    }

    /**
     * true shows an indeterminate dialog only if none is showing; false dismisses the current one
     * and resets the field to null. That makes a second false a no-op, which matters because the
     * brand and banner responses both call it.
     */
    private void ShowLoadingMessage(boolean flag) {
        if (flag) {
            if (loadingDialog == null) {
                // Held through a WeakReference; the fragment keeps no strong reference to the
                // dialog.
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    // Get stores categories /////////
    public void getCategoriesList()
    {
        // The same sigDate goes into both the signed string and the URL; the two must carry
        // identical values for the SecureHash to match.
        String sigDate = Constants.getTXNDate();

        // The fields and order here must mirror the URL path below. For example, store 2 signs
        // "store_id=2&cat_id=2&limit=" followed by Constants.LIMITS, then the sigDate and Os
        // values.
        String hashstring = "store_id=" + store_id + "&cat_id=2&limit=" + Constants.LIMITS + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        // Guava's HMAC-SHA256 keyed with the bytes of Constants.mKey produces lowercase hex, which
        // is upper-cased before being appended as the SecureHash segment.
        String finalHashStringSha256 = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashstring, StandardCharsets.UTF_8).toString().toUpperCase();

        // Opened here and closed by the brand or banner response, so one dialog covers the whole
        // three-request load.
        ShowLoadingMessage(true);
        // The fixed category id 2 and the store id select which subcategory tree comes back; each
        // success starts the next two requests.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/getsubcategoryV2/store_id/" + store_id + "/cat_id/2/limit/" + Constants.LIMITS + "/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + finalHashStringSha256,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A response can arrive after the fragment has detached; getActivity() is
                        // then null and the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }

                        Log.d("tag", "onResponse: GET_STORES_CATEGORIESV2 +1" + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            // The status is checked with org.json before Gson parses the same
                            // string into CategoriesModalClass.
                            if (status.equalsIgnoreCase("success"))
                            {
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                CategoriesModalClass categoriesModalClass = gson.fromJson(response, CategoriesModalClass.class);
                                globals.setCategoriesModalClass(categoriesModalClass);

                                // Cleared right before the loop so a second response, such as one
                                // after a store change, replaces the entries rather than appending
                                // duplicates.
                                categoryId_list.clear();
                                category_parent_id_list.clear();
                                categoryName_list.clear();
                                navMenuItems.clear();

                                List<CategoriesModalClass.DataBean> dataBean = categoriesModalClass.getData();
                                // Each DataBean becomes one strip entry, with its id, parent id
                                // and name also copied into the parallel lists.
                                for (int i = 0; i < dataBean.size(); i++)
                                {
                                    String category_id = String.valueOf(dataBean.get(i).getCat_id());
                                    String category_parent_id = String.valueOf(dataBean.get(i).getParent_id());
                                    String category_name = dataBean.get(i).getName().toString();
                                    List<CategoriesModalClass.DataBean.LastchildBean> lastChild = dataBean.get(i)
                                            .getLastchild();

                                    categoryId_list.add(category_id);
                                    category_parent_id_list.add(category_parent_id);
                                    categoryName_list.add(category_name);
                                    // true when the category's lastchild list is empty. The
                                    // strip's click handler uses this flag to choose action_key 5
                                    // over 4.
                                    boolean isThisLastChild = lastChild.isEmpty();
                                    navMenuItems.add(new NavDrawerItems(category_name, category_id, category_parent_id, isThisLastChild));
                                }

                                // The strip adapter is built only after navMenuItems is filled, so
                                // it shows the complete list.
                                categoriesRecyclerView();
                                // The brand and banner requests start only after categories
                                // succeed and run in parallel; whichever answers first closes the
                                // loading dialog.
                                getBrandsCategory();
                                getTopOfferBanner();

                                ((MainActivity) getActivity()).cartItemsCount();
                            }
                            else
                            {
                                // A non-success status dismisses the dialog here because the
                                // follow-up requests that would close it are never sent.
                                ShowLoadingMessage(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The dialog is dismissed before the detach check, so a failed request never
                // leaves it showing.
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                // The VolleyError's string form is shown as-is in a long toast.
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Custom policy: each attempt gets the 60-second socket timeout, and retry() rethrows, so
        // the first failure goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;//60 seconds
            }

            @Override
            public int getCurrentRetryCount() {
                // Volley reads this count only for its own bookkeeping; because retry() below
                // rethrows, no second attempt is made whatever it returns.
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Caching is turned off so each load, for example after a store switch, asks the server
        // again rather than reusing a cached body.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    // Get brands category list /////////////
    public void getBrandsCategory() {
        String sigDate = Constants.getTXNDate();

        // Signed fields are store_id, limit, sigDate and Os only; the customer_id, order and page
        // segments in the URL below are not part of the signed string.
        String hashstring = "store_id=" + store_id + "&limit=50" + "&sigDate=" + sigDate + "&Os="+Constants.OS;

        Log.d("tag", "hash input: GET_BRANDS_CATEGORYV2 " + hashstring);

        // The same Guava HMAC-SHA256 scheme as the category request, upper-cased hex keyed with
        // Constants.mKey.
        String finalHashStringSha256 = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashstring, StandardCharsets.UTF_8).toString().toUpperCase();

        // Fetches up to 50 brands, page 1, ordered by position; an empty customerID leaves an
        // empty path segment.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/getshopbybrandV2/store_id/" + store_id + "/customer_id/" + customerID + "/limit/50/order/position/page/1/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + finalHashStringSha256,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // First of the two follow-up responses to arrive closes the shared dialog;
                        // the other call finds it null and does nothing.
                        ShowLoadingMessage(false);

                        // Cleared before parsing so a repeated load replaces the grid's contents
                        // instead of extending them.
                        brandsCategories.clear();

                        Log.d("tag", "onResponse: GET_BRANDS_CATEGORYV2 " + response);

                        try {

                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if (status.equalsIgnoreCase("success")) {

                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                ShopByBrandsModalClass shopByBrandsModalClass = gson.fromJson(response, ShopByBrandsModalClass.class);
                                globals.setShopByBrands(shopByBrandsModalClass);

                                List<ShopByBrandsModalClass.DataBean> dataBean = shopByBrandsModalClass.getData();
                                // With no brands the whole brand section is hidden rather than
                                // showing an empty grid.
                                if(dataBean.size() > 0) {
                                    for (int i = 0; i < dataBean.size(); i++) {

                                        String brand_id = dataBean.get(i).getCat_id();
                                        String brand_name = dataBean.get(i).getName();
                                        String brand_image = dataBean.get(i).getImage_url();

                                        brandsCategories.add(new BrandsCategoriesModal(brand_name, brand_image, brand_id));
                                    }
                                    // The grid adapter is built only after every brand has been
                                    // added to brandsCategories.
                                    brandsCategoriesRecyclerView();
                                }
                                else
                                {
                                    // Hiding ll_brands removes the section's header as well as the
                                    // grid.
                                    ll_brands.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                // A non-success status hides the brand section just as an empty
                                // list does.
                                ll_brands.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed on failure; the brand section keeps whatever the
                // layout showed.
                ShowLoadingMessage(false);
            }
        });

        Log.d("tag", "getBrandsCategory: GET_BRANDS_CATEGORYV2 " + jsonObjectRequest.getUrl());

        // Same single-attempt 60-second policy as the category request; no caching override is set
        // here.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;//60 seconds;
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

        requestQueue.add(jsonObjectRequest);
    }

    // Get top offer banner //////////////
    public void getTopOfferBanner()
    {
        String sigDate = Constants.getTXNDate();

        // Signs the fixed slider_id 1 and limit 1 together with store, sigDate and Os; the URL
        // path below carries the same values.
        String hashstring = "store_id=" + store_id + "&slider_id=1&limit=1" + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        Log.d("tag", "getTopOfferBanner: GET_TOP_OFFER_BANNERV2 " + hashstring);

        String finalHashStringSha256 = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashstring, StandardCharsets.UTF_8).toString().toUpperCase();

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/adsbanners/getflashsalesBannersv2/store_id/" + store_id + "/slider_id/1/limit/1/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + finalHashStringSha256,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        // Closes the shared loading dialog when this answer arrives ahead of the
                        // brand response.
                        ShowLoadingMessage(false);

                        String data = response.toString();

                        Log.d("tag", "onResponse: GET_TOP_OFFER_BANNERV2 " + response);

                        try
                        {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if (status.equalsIgnoreCase("success"))
                            {
                                GsonBuilder builder = new GsonBuilder();
                                Gson gson = builder.create();
                                TopOfferBannerModalClass topOfferBannerModalClass = gson.fromJson(data, TopOfferBannerModalClass.class);
                                globals.setTopOfferbanner(topOfferBannerModalClass);

                                // The banner is a single object under data, and its image URL
                                // drives both display and section visibility.
                                String url = topOfferBannerModalClass.getData().getImage();

                                if (url != null)
                                {
                                    // Glide shows the loader drawable as a thumbnail until the
                                    // banner image finishes loading.
                                    Glide.with(getActivity()).load(url).thumbnail(Glide.with(getActivity()).load(R.drawable.loader))
                                            .into(iv_top_offer_banner);
                                } else {
                                    // A banner without an image hides the whole top-offers
                                    // section, which also removes the click target.
                                    ll_top_offers.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                Log.d("tag", "onResponse: GET_TOP_OFFER_BANNERV2 " + object.getString("message"));
                                // On a non-success status the server message is logged and the
                                // section hidden.
                                ll_top_offers.setVisibility(View.GONE);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // As with the brand request, failure only closes the dialog.
                ShowLoadingMessage(false);
            }
        });

        Log.d("tag", "getTopOfferBanner: GET_TOP_OFFER_BANNERV2 " + jsonObjectRequest.getUrl());

        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;//60 seconds;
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

        requestQueue.add(jsonObjectRequest);
    }

    // Add to wishlist 1 //////////////////////
    public void addToWishlist1(final String product_id) {
        // Opens the shared dialog; the response or error listener below closes it.
        ShowLoadingMessage(true);
        // Unsigned GET with store, customer and product ids in the path. The server toggles the
        // product and reports the resulting state in data.wishlist.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID +
                "/product_id/" + product_id + "/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed body still closes the dialog.
                        ShowLoadingMessage(false);

                        String jsonString = response.toString();

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("message");
                            // Missing status, message, data or wishlist keys throw JSONException,
                            // which the broad catch below only logs.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String statusWishList = String.valueOf(jsonObject1.getString("wishlist"));
                            // "true" means the product is now in the wishlist, so the filled heart
                            // is drawn; "false" redraws the outline heart.
                            if (status.contains("success") && statusWishList.contains("true")) {
                                // After the icon changes MainActivity's counters are refreshed,
                                // then the server's message is shown.
                                Picasso.get().load(R.mipmap.heart_green_24dp).into(iv_heart_green1);

                                ((MainActivity) getActivity()).cartItemsCount();

                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                            else if (status.contains("success") && statusWishList.contains("false")) {
                                // Removal case: the outline heart replaces the filled one and the
                                // counters are refreshed as well.
                                Picasso.get().load(R.mipmap.heart_24dp).into(iv_heart_green1);

                                ((MainActivity) getActivity()).cartItemsCount();

                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Any other status or wishlist value leaves the icon unchanged and
                                // only shows the server's message.
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Catches Exception rather than only JSONException, so any failure
                            // while handling the reply is logged and ignored.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
            }
        });

        // The same single-attempt, 60-second policy as the other requests.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;//60 seconds;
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

    // Add to wishlist 2 //////////////////////
    public void addToWishlist2(final String product_id) {
        // Same toggle request as addToWishlist1; the response redraws iv_heart_green2.
        ShowLoadingMessage(true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID +
                "/product_id/" + product_id + "/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);

                        String jsonString = response.toString();

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("message");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String statusWishList = String.valueOf(jsonObject1.getString("wishlist"));
                            if (status.contains("success") && statusWishList.contains("true")) {
                                Picasso.get().load(R.mipmap.heart_green_24dp).into(iv_heart_green2);

                                ((MainActivity) getActivity()).cartItemsCount();

                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                            else if (status.contains("success") && statusWishList.contains("false")) {
                                Picasso.get().load(R.mipmap.heart_24dp).into(iv_heart_green2);

                                ((MainActivity) getActivity()).cartItemsCount();

                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
            }
        });

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;//60 seconds;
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

    // Add to wishlist 3 //////////////////////
    public void addToWishlist3(final String product_id) {
        // Same toggle request again; the response updates iv_heart_green3.
        ShowLoadingMessage(true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID +
                "/product_id/" + product_id + "/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);

                        String jsonString = response.toString();

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("message");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String statusWishList = String.valueOf(jsonObject1.getString("wishlist"));
                            if (status.contains("success") && statusWishList.contains("true")) {
                                Picasso.get().load(R.mipmap.heart_green_24dp).into(iv_heart_green3);

                                ((MainActivity) getActivity()).cartItemsCount();

                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                            else if (status.contains("success") && statusWishList.contains("false")) {
                                Picasso.get().load(R.mipmap.heart_24dp).into(iv_heart_green3);

                                ((MainActivity) getActivity()).cartItemsCount();

                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
            }
        });

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;//60 seconds;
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
     * Display the stores categories in horizontal manner
     */
    private void categoriesRecyclerView()
    {
        // Looked up from rootView, so this may only run after onCreateView has inflated the
        // layout; the category response calls it.
        horizontal_recycler_view = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view);

        // The adapter gets navMenuItems itself, not a copy, so later clears or refills of that
        // static list show up in the strip.
        horizontalAdapter = new CategoryRecyclerviewAdapter(getActivity(), navMenuItems);

        // Horizontal and not reversed; a new layout manager and adapter are set on every category
        // load.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);

        horizontal_recycler_view.setAdapter(horizontalAdapter);
    }

    /**
     * Display the brands categories
     */
    private void brandsCategoriesRecyclerView() {

        // Called only after brandsCategories has been filled by the brand response.
        recycler_view_shop_by_brand = (RecyclerView) rootView.findViewById(R.id.recycler_view_shop_by_brand);

        // brandsTag 0 identifies this home-grid use; passing myFragment as the fragment routes
        // clicks through onMethodCallback.
        shopByBrandsAdapter = new ShopByBrandsAdapter(getActivity(),myFragment, brandsCategories, 0);

        // Three columns: for example, 7 brands fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        // false because the grid's size changes with the number of brands.
        recycler_view_shop_by_brand.setHasFixedSize(false);
        recycler_view_shop_by_brand.setLayoutManager(gridLayoutManager);
        recycler_view_shop_by_brand.setAdapter(shopByBrandsAdapter);
    }

    // Stores 1 and 4 are Arabic, stores 2 and 3 are English
    private void setLanguageAsPerStoreID() {
        // Any id other than 1 to 4, including the empty default, falls through to Arabic.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            setLanguageToArabic(getString(R.string.arabic));
        } else if (store_id.equalsIgnoreCase("2") || store_id.equalsIgnoreCase("3")) {
            setLanguageToEnglish(getString(R.string.english));
        } else {
            setLanguageToArabic(getString(R.string.arabic));
        }
    }

    /**
     * Changes the locale only when the current language is "en" and Arabic is requested, so
     * repeating the call leaves it alone.
     */
    private void setLanguageToArabic(String languageName) {
        String currentLanguage = LocaleHelper.getLanguage(getActivity());
        if (languageName != null && currentLanguage.equalsIgnoreCase("en") && languageName.equalsIgnoreCase(getString(R.string.arabic))) {
            Locale locale = new Locale("ar");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            // Updates the activity's resource configuration in place, then broadcasts
            // "Language.changed" through the application context for receivers to reload text.
            getActivity().getResources().updateConfiguration(configuration, getActivity().getResources().getDisplayMetrics());
            globals.sendBroadcast(new Intent("Language.changed"));
        }
    }

    /**
     * Mirror of setLanguageToArabic for "ar" to English. Instead of broadcasting, it relaunches
     * MainActivity so every view is inflated again in English.
     */
    private void setLanguageToEnglish(String languageName) {
        String currentLanguage = LocaleHelper.getLanguage(getActivity());
        if (languageName != null && currentLanguage.equalsIgnoreCase("ar") && languageName.equalsIgnoreCase(getString(R.string.english))) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getActivity().getResources().updateConfiguration(configuration, getActivity().getResources().getDisplayMetrics());
            // CLEAR_TOP with NEW_TASK reuses an existing MainActivity task and removes the
            // activities above it.
            Intent self = new Intent(getActivity(), MainActivity.class);
            self.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            self.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(self);
        }
    }

    /**
     * Unconditional switch to Arabic: the locale is set on this fragment's resources, then the
     * process is restarted so every screen picks it up.
     */
    private void changeLanguageToArabic() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        restart();
    }

    /**
     * English counterpart of changeLanguageToArabic, also ending in a full restart.
     */
    private void changeLanguageToEnglish() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        restart();
    }

    // Relaunches the app's launcher activity in a fresh task and kills the current process
    private void restart() {
        // makeRestartActivityTask builds an intent that starts the launcher activity as the root
        // of a new, cleared task.
        Intent intent = Intent.makeRestartActivityTask(getActivity().getPackageManager()
                .getLaunchIntentForPackage(getActivity().getPackageName()).getComponent());
        // Flags the new launch as a restart, for the launcher activity to check.
        intent.putExtra("app_restarting", true);
        startActivity(intent);
        // Runs after startActivity has been called, so the system launches the new task as this
        // process ends.
        System.exit(0);
    }

    /**
     * CategoryRecyclerviewAdapter for right navigation menu categories (Horizontal Recyclerview)
     */
    public class CategoryRecyclerviewAdapter extends RecyclerView.Adapter<CategoryRecyclerviewAdapter.MyViewHolder> {

        /**
         * The same list object the fragment passed in; the adapter never copies it.
         */
        private ArrayList<NavDrawerItems> dataSet;
        private Context mContext;
        private AdapterCallback mAdapterCallback;

        private long mLastClickTime = 1000;

        /**
         * These names shadow the fragment's fields of the same names, so clicks here update the
         * adapter's copies and leave the fragment's untouched.
         */
        String categoryItemClickedName = null, categoryItemClickedID = null, categoryItemClickedParentID = null, ParentCategoryName = null;

        public CategoryRecyclerviewAdapter(Context context, ArrayList<NavDrawerItems> navDrawerItems) {
            // Holding the shared list means the strip's contents change whenever navMenuItems is
            // cleared or refilled.
            this.dataSet = navDrawerItems;
            this.mContext = context;
            // The cast succeeds on null, so a null fragment field just gives a null callback.
            this.mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public CategoryRecyclerviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.categories_list_items, parent, false);

            CategoryRecyclerviewAdapter.MyViewHolder myViewHolder = new CategoryRecyclerviewAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final CategoryRecyclerviewAdapter.MyViewHolder holder, final int listPosition) {
            TextView textViewName = holder.textViewName;
            ImageView imageViewIcon = holder.imageViewIcon;

            // Every category shows the same white menu icon; only the name differs per row.
            textViewName.setText(dataSet.get(listPosition).getItemName());

            imageViewIcon.setImageResource(R.mipmap.optional_menu_white_24dp);

            // A new listener is set on each bind, and it uses the final listPosition captured at
            // bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The 2000 ms debounce on the row view stops a double tap from sending two
                    // navigation actions.
                    holder.itemView.setEnabled(false);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.itemView.setEnabled(true);
                            Log.d("tag", "resend1");
                        }
                    }, 2000);

                    // The clicked category's name, id and parent id, plus its last-child flag, are
                    // saved to SubCategoriesID for the next screen to read.
                    categoryItemClickedName = dataSet.get(listPosition).getItemName();
                    categoryItemClickedID = dataSet.get(listPosition).getItemID();
                    categoryItemClickedParentID = dataSet.get(listPosition).getParentID();
                    boolean isThisLastChild = dataSet.get(listPosition).isLastChild();

                    SharedPreferences sharedpreferences = getActivity().getSharedPreferences("SubCategoriesID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("categoryItemClickedName", categoryItemClickedName);
                    editor.putString("categoryItemClickedID", categoryItemClickedID);
                    editor.putString("categoryItemClickedParentID", categoryItemClickedParentID);
                    editor.putBoolean("isThisLastChild", isThisLastChild);
                    editor.commit();

                    Constants.ORDER = "position";

                    // Clears any saved search results so the category list is not replaced by an
                    // older search.
                    SharedPreferences filteredJsonDataObject = getActivity().getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                    SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
                    filteredprefEditor.clear();
                    filteredprefEditor.commit();

                    // The lastchild-empty flag picks the action: action_key 5 when the category
                    // has no lastchild entries, and 4 when it does.
                    if (isThisLastChild)
                    {
                        if (fragmentActionListener != null)
                        {
                            Bundle bundle=new Bundle();
                            bundle.putInt("action_key", 5);
                            bundle.putString("viewAllClicked", categoryItemClickedName);
                            bundle.putString(KEY_SELECTED, categoryItemClickedName);
                            bundle.putString("categoryItemClickedName", categoryItemClickedName);
                            bundle.putString("categoryItemClickedID", categoryItemClickedID);
                            bundle.putString("ParentCategoryName", categoryItemClickedName);
                            // Both branches put isThisLastChild true in the Bundle; the real flag
                            // reaches the next screen only through action_key and SubCategoriesID.
                            bundle.putBoolean("isThisLastChild", true);
                            fragmentActionListener.onActionPerformed(bundle);
                        }
                    }
                    else {
                        if (fragmentActionListener != null)
                        {
                            Bundle bundle=new Bundle();
                            bundle.putInt("action_key", 4);
                            bundle.putString("viewAllClicked", categoryItemClickedName);
                            bundle.putString(KEY_SELECTED, categoryItemClickedName);
                            bundle.putString("categoryItemClickedName", categoryItemClickedName);
                            bundle.putString("categoryItemClickedID", categoryItemClickedID);
                            bundle.putString("ParentCategoryName", categoryItemClickedName);
                            bundle.putBoolean("isThisLastChild", true);
                            fragmentActionListener.onActionPerformed(bundle);
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size at call time, so it tracks the static list as it
            // changes.
            return dataSet.size();
        }

        /**
         * MyViewHolder for right navigation menu categories (Horizontal Recyclerview)
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView textViewName;
            ImageView imageViewIcon;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Ids must exist in R.layout.categories_list_items, or these fields stay null and
                // onBindViewHolder throws.
                this.textViewName = (TextView) itemView.findViewById(R.id.tv_categoryName);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.iv_category_image);
            }
        }
    }

    /**
     * LatestOffersAdapter for the latest offers banners
     */
    public class LatestOffersAdapter extends RecyclerView.Adapter<LatestOffersAdapter.MyViewHolder> {
        /**
         * Adapter-level fields overwritten on every bind and click; a click reads its values again
         * for its own row before using them.
         */
        String str_name = null, str_image = null, str_price_rule = null, str_price = null, viewAllClicked = null;

        private ArrayList<LatestOffersList> dataSet;
        private Context mContext;
        private AdapterCallback mAdapterCallback;

        /**
         * clickedPosition, imgWishlist, the preference fields and the adapter's own loadingDialog
         * are declared here; the code shown sets only requestQueue and leaves the rest unused.
         */
        public int clickedPosition;
        private Fragment mFragment = new Fragment();

        public boolean isRegistered;

        /**
         * These fields shadow the fragment's store_id, customerID and groupID, and none of them is
         * read by the code shown.
         */
        public String store_id = "1", customerID = "", groupID = "";

        ImageView imgWishlist = null;

        SharedPreferences sharedPreferences;
        SharedPreferences sharedPreferences2;
        SharedPreferences.Editor editor;
        SharedPreferences.Editor editor2;

        RequestQueue requestQueue;
        private WeakReference<ProgressDialog> loadingDialog;

        /**
         * The fragment argument must implement AdapterCallback, or the cast in this constructor
         * throws ClassCastException.
         */
        public LatestOffersAdapter(Context context, Fragment fragment, ArrayList<LatestOffersList> latestOffersList) {
            this.dataSet = latestOffersList;
            this.mContext = context;
            this.mFragment = fragment;
            this.mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.latest_offers_list_items, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            ImageView iv_latest_offers = holder.iv_latest_offers;

            // toString() on each field throws NullPointerException if the model returns null for
            // image, price rule or price.
            str_image = dataSet.get(listPosition).getImage().toString();
            str_price_rule = dataSet.get(listPosition).getPrice_rule().toString();
            str_price = dataSet.get(listPosition).getPrice().toString();

            if (str_image != null) {
                // Glide caches both original and transformed images on disk; the placeholder comes
                // from PlaceHolderDrawableHelper for this row's position.
                Glide.with(mContext).load(str_image).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(PlaceHolderDrawableHelper.getBackgroundDrawable(listPosition)).into(iv_latest_offers);
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView iv_latest_offers;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.iv_latest_offers = (ImageView) itemView.findViewById(R.id.iv_latest_offers);

                // Each holder copies the fragment's queue into the adapter field, so the adapter
                // shares the fragment's queue.
                requestQueue = HomeFragment.this.requestQueue;

                // The listener is set once per holder at creation, so it reads the row's position
                // at click time rather than at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Debounces the tapped row for 2000 ms using the view passed to onClick.
                        view.setEnabled(false);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                                Log.d("tag", "resend1");
                            }
                        }, 2000);

                        // getPosition() is the deprecated form of the holder's current position.
                        str_image = dataSet.get(getPosition()).getImage().toString();
                        str_price_rule = dataSet.get(getPosition()).getPrice_rule().toString();
                        str_price = dataSet.get(getPosition()).getPrice().toString();

                        viewAllClicked = mContext.getString(R.string.latest_offers);

                        // The offer's price rule and price are saved to priceRuleForLatestOffers
                        // and also sent in the Bundle below.
                        SharedPreferences sharedpreferences = mContext.getSharedPreferences("priceRuleForLatestOffers", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("str_price_rule", str_price_rule);
                        editor.putString("str_price", str_price);
                        editor.commit();

                        // Same filter, search and filterApplied reset as the view-all links, so
                        // the offer list opens unfiltered.
                        SharedPreferences clearAll3 = mContext.getSharedPreferences("filteredSubOptionsSelected", Context.MODE_PRIVATE);
                        SharedPreferences.Editor clear = clearAll3.edit();
                        clear.clear();
                        clear.commit();
                        SharedPreferences clearAll4 = mContext.getSharedPreferences("filteredOptions", Context.MODE_PRIVATE);
                        SharedPreferences.Editor clear2 = clearAll4.edit();
                        clear2.clear();
                        clear2.commit();
                        SharedPreferences filteredJsonDataObject = mContext.getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                        SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
                        filteredprefEditor.clear();
                        filteredprefEditor.commit();
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                        preferencesEditor.putInt("filterApplied", 0);
                        preferencesEditor.commit();

                        Constants.ORDER = "position";

                            // Sends action_key 1 with the latest-offers title, blank product
                            // fields and the offer's price rule and price.
                            Bundle bundle=new Bundle();
                            bundle.putInt("action_key", 1);
                            bundle.putString("viewAllClicked", viewAllClicked);
                            bundle.putString(KEY_SELECTED, viewAllClicked);
                            bundle.putString("rightDrawerItemClicked", "");
                            bundle.putString("ItemClickedName", "");
                            bundle.putString("productID", "");
                            bundle.putString("productType", "");
                            bundle.putString("priceRule", str_price_rule);
                            bundle.putString("price", str_price);
                            bundle.putString("ParentCategoryName", viewAllClicked);
                            bundle.putBoolean("isThisLastChild", true);
                            try {
                                // Routed through the callback, which for this fragment is
                                // onMethodCallback, forwarding to the activity listener.
                                mAdapterCallback.onMethodCallback(bundle);
                            }
                            catch (ClassCastException cce)
                            {
                            }
                        }
                });
            }
        }
    }

    /**
     * ShopByBrandsAdapter for the shop by brand grid
     */
    public class ShopByBrandsAdapter extends RecyclerView.Adapter<ShopByBrandsAdapter.MyViewHolder> {

        private ArrayList<BrandsCategoriesModal> dataSet;
        private Context mContext;
        private AdapterCallback mAdapterCallback;
        private Fragment mFragment = new Fragment();

        /**
         * Filled on click with the tapped brand's id and name, then written to preferences and the
         * Bundle.
         */
        public String brandID = "", brandName = "";

        /**
         * Chosen by the caller; this fragment passes 0.
         */
        int brandsTag;

        public ShopByBrandsAdapter(Context context, Fragment fragment, ArrayList<BrandsCategoriesModal> brandsList, int brandsTag) {
            this.dataSet = brandsList;
            this.mContext = context;
            this.mFragment = fragment;
            this.brandsTag = brandsTag;
            // As in LatestOffersAdapter, the fragment must implement AdapterCallback or
            // construction throws.
            this.mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public ShopByBrandsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_by_brand_items, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            CTextView textViewName = holder.textViewName;
            ImageView imageViewIcon = holder.imageViewIcon;


            textViewName.setText(dataSet.get(listPosition).getBrandName());

            // The URL is read per bind because holders are reused across brands.
            String url = dataSet.get(listPosition).getBrandImage();

            // Clears the recycled cell's image before loading, so a reused cell does not briefly
            // show the previous brand, and stays empty when the URL is null.
            imageViewIcon.setImageResource(0);

            if (url != null) {
                // DiskCacheStrategy.ALL keeps the logo on disk, so scrolling back to a brand does
                // not download it again.
                Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewIcon);
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * MyViewHolder for the shop by brand grid
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView textViewName;
            ImageView imageViewIcon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.textViewName = (CTextView) itemView.findViewById(R.id.ctv_brandsName);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.iv_brandsImage);
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same 2000 ms debounce on the grid cell.
                        itemView.setEnabled(false);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.setEnabled(true);
                                Log.d("tag", "resend1");
                            }
                        }, 2000);

                        // getPosition() gives the holder's current position; toString() throws if
                        // the id or name is null.
                        brandID = dataSet.get(getPosition()).getBrandID().toString();
                        brandName = dataSet.get(getPosition()).getBrandName().toString();

                        // The tapped brand is saved to productsByBrandsID for the brand product
                        // list to read.
                        SharedPreferences sharedpreferences = mContext.getSharedPreferences("productsByBrandsID", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("brandID", brandID);
                        editor.putString("brandName", brandName);
                        editor.commit();

                        // This write is followed by a full clear of the same searchedjson file a
                        // few lines down, so after both commits that file holds no entries.
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                        preferencesEditor.putString("searchedjsondata", "");
                        preferencesEditor.commit();

                        SharedPreferences clearAll3 = mContext.getSharedPreferences("filteredSubOptionsSelected", Context.MODE_PRIVATE);
                        SharedPreferences.Editor clear = clearAll3.edit();
                        clear.clear();
                        clear.commit();
                        SharedPreferences clearAll4 = mContext.getSharedPreferences("filteredOptions", Context.MODE_PRIVATE);
                        SharedPreferences.Editor clear2 = clearAll4.edit();
                        clear2.clear();
                        clear2.commit();
                        SharedPreferences filteredJsonDataObject = mContext.getSharedPreferences("searchedjson", Context.MODE_PRIVATE);
                        SharedPreferences.Editor filteredprefEditor = filteredJsonDataObject.edit();
                        filteredprefEditor.clear();
                        filteredprefEditor.commit();

                        // Assigns the fragment's viewAllClicked, since this adapter has no field
                        // of that name; KEY_SELECTED gets the section title while viewAllClicked
                        // in the Bundle gets the brand name.
                        viewAllClicked = getString(R.string.shop_by_brand);

                        // Both branches build the same action_key 3 Bundle, so brandsTag does not
                        // change what is sent.
                        if (brandsTag == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action_key", 3);
                            bundle.putString("viewAllClicked", brandName);
                            bundle.putString(KEY_SELECTED, viewAllClicked);
                            bundle.putString("brandsID", brandID);
                            bundle.putString("brandsName", brandName);
                            bundle.putString("ParentCategoryName", brandName);
                            bundle.putBoolean("isThisLastChild", true);
                            try {
                                // Calls onMethodCallback on the fragment, which hands the Bundle
                                // to the activity listener.
                                mAdapterCallback.onMethodCallback(bundle);
                            } catch (ClassCastException cce) {
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action_key", 3);
                            bundle.putString("viewAllClicked", brandName);
                            bundle.putString(KEY_SELECTED, viewAllClicked);
                            bundle.putString("brandsID", brandID);
                            bundle.putString("brandsName", brandName);
                            bundle.putString("ParentCategoryName", brandName);
                            bundle.putBoolean("isThisLastChild", true);
                            try {
                                mAdapterCallback.onMethodCallback(bundle);
                            } catch (ClassCastException cce) {
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns single taps on RecyclerView children into position callbacks without consuming the
     * touch, so the list still scrolls.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private OnItemClickListener mListener;

        GestureDetector mGestureDetector;

        public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
            mListener = listener;

            // Returning true from onSingleTapUp makes onTouchEvent return true on the finger-up of
            // a tap, which is the signal for a click.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Finds the child under the touch point; touches in empty space give null and are
            // ignored.
            View childView = view.findChildViewUnder(e.getX(), e.getY());

            // Every event goes through the detector, and only the one that completes a single tap
            // lets this condition through.
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                // The position comes from RecyclerView and can be RecyclerView.NO_POSITION if the
                // child is no longer bound to an adapter item.
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }

            // Never intercepts, so scrolling and the children's own touch handling go on
            // unchanged.
            return false;
        }

        /**
         * Never called for this listener, because onInterceptTouchEvent always returns false.
         */
        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * Callers implement this to receive the tapped child view and its adapter position.
         */
        public interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }
    }
}
