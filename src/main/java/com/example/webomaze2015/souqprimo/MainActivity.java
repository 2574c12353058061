package com.example.webomaze2015.souqprimo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.activities.MoamalatActivity;
import com.example.webomaze2015.souqprimo.activities.PreferenceManager;
import com.example.webomaze2015.souqprimo.activities.SadadActivity;
import com.example.webomaze2015.souqprimo.activities.StaticPagesContentActivity;
import com.example.webomaze2015.souqprimo.activities.TLyncActivity;
import com.example.webomaze2015.souqprimo.adapters.DrawerListAdapter;
import com.example.webomaze2015.souqprimo.adapters.StaticPagesAdapter;
import com.example.webomaze2015.souqprimo.fragments.AddNewShippingAddress;
import com.example.webomaze2015.souqprimo.fragments.FragmentAccountInformation;
import com.example.webomaze2015.souqprimo.fragments.FragmentAddNewAddress;
import com.example.webomaze2015.souqprimo.fragments.FragmentAddressBook;
import com.example.webomaze2015.souqprimo.fragments.FragmentBuyForMe;
import com.example.webomaze2015.souqprimo.fragments.FragmentEditContactInfo;
import com.example.webomaze2015.souqprimo.fragments.FragmentGetProductsByBrands;
import com.example.webomaze2015.souqprimo.fragments.FragmentGetProductsByCategoryID;
import com.example.webomaze2015.souqprimo.fragments.FragmentGiftCardProducts;
import com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBag;
import com.example.webomaze2015.souqprimo.fragments.FragmentMyOrderDetails;
import com.example.webomaze2015.souqprimo.fragments.FragmentMyOrders;
import com.example.webomaze2015.souqprimo.fragments.FragmentMyWishlist;
import com.example.webomaze2015.souqprimo.fragments.FragmentPaypalCheckout;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductReviewDetails;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductReviews;
import com.example.webomaze2015.souqprimo.fragments.FragmentRedeemCredits;
import com.example.webomaze2015.souqprimo.fragments.FragmentSelectShippingAddress;
import com.example.webomaze2015.souqprimo.fragments.FragmentShareCredits;
import com.example.webomaze2015.souqprimo.fragments.FragmentShippingMethods;
import com.example.webomaze2015.souqprimo.fragments.FragmentStoreCredits;
import com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsCheckout;
import com.example.webomaze2015.souqprimo.fragments.FragmentSubCategories;
import com.example.webomaze2015.souqprimo.fragments.FragmentTrackMyOrder;
import com.example.webomaze2015.souqprimo.fragments.FragmentViewAll;
import com.example.webomaze2015.souqprimo.fragments.GiftCardFragment;
import com.example.webomaze2015.souqprimo.fragments.HomeFragment;
import com.example.webomaze2015.souqprimo.fragments.LoginFragment;
import com.example.webomaze2015.souqprimo.fragments.RegisterFragment;
import com.example.webomaze2015.souqprimo.fragments.SearchedDataFragement;
import com.example.webomaze2015.souqprimo.modals.AutoSearchedData;
import com.example.webomaze2015.souqprimo.modals.CategoriesModalClass;
import com.example.webomaze2015.souqprimo.modals.NavDrawerItems;
import com.example.webomaze2015.souqprimo.modals.StaticPagesModalClass;
import com.example.webomaze2015.souqprimo.modals.StaticPagesModalList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.example.webomaze2015.souqprimo.utils.Utility;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation-menu, fragment-action and fragment-refresh callbacks so that the
 * drawers and every fragment created below can report back to this activity. Each add or goto
 * method hands this instance to the new fragment as its listener before the fragment is committed,
 * so screens talk to each other only through the methods of this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentActionListener, FragmentRefreshListener {

    /**
     * Column layout of the MatrixCursor built in getAutoSearchedData. CursorAdapter requires an
     * _id column, and SUGGEST_COLUMN_TEXT_1 is both the column the suggestions adapter binds to
     * text1 and the column onSuggestionSelect reads back when a row is picked.
     */
    private static final String[] sAutocompleteColNames = new String[]{
            BaseColumns._ID,                 // necessary for adapter
            SearchManager.SUGGEST_COLUMN_TEXT_1 // the full search term
    };
    /**
     * Used here only by logOut, which calls setFirstTimeLaunch(false) on it before restarting the
     * activity.
     */
    private PreferenceManager prefManager;
    private DrawerLayout mDrawerLayout;
    Fragment fragment = null;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    GlobalClass globals;
    /**
     * Each numbered SharedPreferences field pairs with the editor of the same number and is opened
     * in onCreate on its own named file: 1 my_store_ids, 2 isRegistered, 3 FcmMsg, 4 tag, 5
     * OrderAndIncrementID, 6 SubCategoriesID, 7 selected_address_id, 8 productSubCatID, 9
     * searchQuery, 10 priceRuleForLatestOffers, 11 productsByBrandsID, 12 productDetails, 13
     * cart_data.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences2;
    SharedPreferences sharedPreferences3;
    SharedPreferences sharedPreferences4;
    SharedPreferences sharedPreferences5;
    SharedPreferences sharedPreferences6;
    SharedPreferences sharedPreferences7;
    SharedPreferences sharedPreferences8;
    SharedPreferences sharedPreferences9;
    SharedPreferences sharedPreferences10;
    SharedPreferences sharedPreferences11;
    SharedPreferences sharedPreferences12;
    SharedPreferences sharedPreferences13;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;
    SharedPreferences.Editor editor3;
    SharedPreferences.Editor editor4;
    SharedPreferences.Editor editor5;
    SharedPreferences.Editor editor6;
    SharedPreferences.Editor editor7;
    SharedPreferences.Editor editor8;
    SharedPreferences.Editor editor9;
    SharedPreferences.Editor editor10;
    SharedPreferences.Editor editor11;
    SharedPreferences.Editor editor12;
    SharedPreferences.Editor editor13;
    /**
     * Copied from the registered flag of the isRegistered file in onCreate; onBackPressed reads it
     * when deciding how many back-stack entries must remain before it pops.
     */
    public boolean isRegistered;
    /**
     * store_id starts as "1" but onCreate replaces it with the saved value, which is "" when none
     * was saved. Many branches compare it with "1" to "4" to choose text direction, arrow icon and
     * the set of account items. An empty customerID is how every method in this class recognises a
     * user who is not logged in.
     */
    public String store_id = "1", customerID = "", groupID = "", customerTypeSelected = "", languageSelected = "", str_fcm_msg_keyword = "";
    public String str_increment_id = "", str_order_id = "", str_gift_discount_amount = "", str_gift_code = "", str_gift_card_applied = "";
    /**
     * Static lists that feed the left drawer adapters. onCreate assigns new lists to them and
     * getCategoriesList and getStaticPagesNavList refill them, so a new instance of this activity
     * replaces the lists any earlier instance was showing.
     */
    public static ArrayList<NavDrawerItems> navMenuItems;
    public static ArrayList<StaticPagesModalList> staticPagesModalLists;
    private ConnectionDetector cd;
    private BroadcastReceiver mLangaugeChangedReceiver;
    public ArrayList<AutoSearchedData> autoSearchedDataArrayList;
    /**
     * Static, so one value is shared by every caller of disableButtonTwoSecs in the process; it
     * holds the elapsedRealtime of the last click that was let through.
     */
    static long mLastClickTime;
    /**
     * Its bytes key the HMAC-SHA256 that produces the SecureHash path segment in
     * getStaticPagesNavList, getCategoriesList and cartItemsCount.
     */
    private String mKey = "YOUR_API_SIGNING_KEY";
    /**
     * Parallel lists: for the category lists, index i of each one describes the same category, in
     * the order the server returned them; the page lists hold titles and ids appended by
     * getStaticPagesNavList.
     */
    public List<String> categoryId_list = new ArrayList<>(), category_parent_id_list = new ArrayList<>(), categoryName_list = new ArrayList<>(), pageTitleList = new ArrayList<>(), pageIdList = new ArrayList<>();
    ListView mDrawerList, mDrawerList2;
    CTextView tv_right_nav_title;
    LinearLayout mDrawerPane;
    private ActionBarDrawerToggle mDrawerToggle;
    RequestQueue requestQueue;
    FragmentActionListener fragmentActionListener;
    ImageView toolbar_logo;
    private FragmentRefreshListener fragmentRefreshListener;
    /**
     * searchQuery starts from the searchQuery file in onCreate and is then overwritten on every
     * keystroke and submit, so getSearchedData and addSearchedFragment always see the latest text.
     * The other values are copies of the brand, product and price-rule files.
     */
    private String searchQuery = null, str_price_rule = null, str_price = null, brandID = null, brandName = null, productID = null, productName = null, productSKU = null, productType = null;
    /**
     * Parsed from the tag file in onCreate and left at 0 when the stored text is empty or "null".
     * setToolbar runs right after that parse and sets tag back to 0 whenever an action bar exists;
     * getSearchedData passes tag to the results fragment under the key "Tag".
     */
    private int tag = 0, newTag = 0;
    String str_tag = "", str_new_tag = "", categoryItemClickedName = null, categoryItemClickedID = null, categoryItemClickedParentID = null, CategoryName = null, CategoryId = null, pageClickedName = null, pageClickedID = null, str_shipping_address_id = "";
    /**
     * Result of the last connectivity check; set in onCreate and again on each search submit.
     */
    private Boolean isInternetConnection = false;
    /**
     * Read from cart_data in onCreate with 0 as the default when the keys are absent.
     */
    int is_all_gift_voucher, is_show_giftbox_on_payment_page;
    ArrayAdapter<String> rightDrawerListAdapter;
    /**
     * Tracks at most one progress dialog; null means none is showing. ShowLoadingMessage is the
     * only method that sets or clears it.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    SearchView.SearchAutoComplete searchAutoComplete;
    boolean is_virtual = false;
    /**
     * Bag and wishlist counts from the last cartItemsCount reply, kept as text. They stay "" until
     * the first reply arrives, which onCreateOptionsMenu draws the same way as a count of zero.
     */
    String str_cart_items_count = "";
    String str_saved_language = "0";
    String str_wishlist_count = "";
    SearchView searchView;
    private MenuItem mSearchItem;
    List<String> autoList = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Toolbar menu items looked up in onCreateOptionsMenu. The search handlers hide and show them,
     * and cartItemsCount replaces the icons of cart_items and wishlist_items with freshly drawn
     * badges.
     */
    private MenuItem cart_items, wishlist_items, user_account;
    String rightDrawerItemClicked = null;
    boolean isVerified = false;
    /**
     * versionName of the installed package; it becomes the "V" + version row at the end of the
     * static-page list.
     */
    String version;
    /**
     * Page number placed into both the suggestion and the full search URLs.
     */
    int PAGE_NO = 1;

    /**
     * Play Core update manager created in onCreate and queried again in every onResume.
     */
    AppUpdateManager appUpdateManager;
    /**
     * Request code given to startUpdateFlowForResult and matched in onActivityResult to pick out
     * the update flow's result from other activity results.
     */
    private static final int MY_REQUEST_CODE = 200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the in-app update result is examined; any code other than RESULT_OK is logged and
        // the activity continues as normal, with no retry of the update flow.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("tag", "Update flow failed! Result code: " + resultCode);
            }
        }
    }

    /**
     * Startup order matters: the layout is set before setToolbar and the drawer lookups,
     * checkLanguage applies the locale before the drawer labels are read with getString, and every
     * preference field is loaded before GotoHomeFragment adds the first screen. The transient
     * selection files are cleared before any fragment can read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportInvalidateOptionsMenu();
        setContentView(R.layout.activity_main);
        try {
            // If the package lookup throws, version stays null, and string concatenation in
            // getStaticPagesNavList then shows the text "null" after the "V".
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the "Language.changed" broadcast arrives, the activity relaunches itself with its
        // own launch intent and finishes, so the new instance runs onCreate and checkLanguage with
        // the newly saved language. The receiver stays registered until onDestroy unregisters it.
        mLangaugeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(getIntent());
                finish();
            }
        };
        registerReceiver(mLangaugeChangedReceiver, new IntentFilter("Language.changed"));
        // Asks Play Core once per creation whether an update exists; only when one is available
        // and the immediate type is allowed does it start the full-screen blocking flow, whose
        // result comes back to onActivityResult with MY_REQUEST_CODE. A failure to start the flow
        // is only logged.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appUpdateInfo ->{
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
        // The single FragmentManager on which every add, goto and remove method begins its
        // transactions.
        fragmentManager = getSupportFragmentManager();
        prefManager = new PreferenceManager(this);
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        // The defaults are "", so on a first launch store_id, customerTypeSelected and
        // languageSelected are empty until checkLanguage, called next, fills in the language and
        // customer type and writes them back.
        store_id = sharedPreferences.getString("store_id", "");
        customerTypeSelected = sharedPreferences.getString("customerTypeSelected", "");
        languageSelected = sharedPreferences.getString("languageSelected", "");
        checkLanguage();
        // One Volley queue serves every request this activity makes; it exists before any request
        // method below is called.
        requestQueue = Volley.newRequestQueue(MainActivity.this);
        // The cast requires the application class to be GlobalClass; the parsed category and
        // static-page models are stored on it so other screens can read them.
        globals = (GlobalClass) getApplicationContext();
        // Fresh lists for this instance; the static fields are reassigned rather than cleared.
        navMenuItems = new ArrayList<>();
        staticPagesModalLists = new ArrayList<>();
        autoSearchedDataArrayList = new ArrayList<>();
        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();
        // Login state for this session: customerID "" means logged out in every check made by this
        // class.
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        sharedPreferences3 = getApplicationContext().getSharedPreferences("FcmMsg", 0);
        editor3 = sharedPreferences3.edit();
        // Keyword carried by a push message and stored in FcmMsg; handleIntent later decides from
        // this copy whether to clear that file.
        str_fcm_msg_keyword = sharedPreferences3.getString("str_keyword", "");
        sharedPreferences4 = getApplicationContext().getSharedPreferences("tag", 0);
        editor4 = sharedPreferences4.edit();
        str_tag = sharedPreferences4.getString("tag", "");
        str_new_tag = sharedPreferences4.getString("newTag", "");
        // Example: a stored tag of "3" sets tag to 3, while "" or "null" leave it at 0. Any other
        // non-numeric text would make parseInt throw here during onCreate.
        if (!(str_tag.equalsIgnoreCase("") || str_tag.equalsIgnoreCase("null"))) {
            tag = Integer.parseInt(str_tag);
        }
        if (!(str_new_tag.equalsIgnoreCase("") || str_new_tag.equalsIgnoreCase("null"))) {
            newTag = Integer.parseInt(str_new_tag);
        }
        // Must run before the drawer toggle on the next lines, which needs the toolbar field; it
        // also resets tag to 0 after the parse above.
        setToolbar();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The colour, size and discount selection files are emptied at every creation so choices
        // from an earlier session do not carry into this one. commit writes synchronously, so the
        // files are already empty before any fragment starts.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("colorSelection", 0);
        sharedPreferences.edit().clear().commit();
        SharedPreferences sharedPreferences0 = getApplicationContext().getSharedPreferences("sizeSelection", 0);
        sharedPreferences0.edit().clear().commit();
        SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("discount_data", 0);
        sharedPreferences1.edit().clear().commit();
        cd = new ConnectionDetector(getApplicationContext());
        // When there is no connection at start-up, the right drawer is not built and the category
        // and country-code requests are not sent; nothing in onCreate tries them again later.
        isInternetConnection = cd.isConnectingToInternet();
        if (isInternetConnection) {
            rightNavDrawerSetup();
            // On success getCategoriesList calls cartItemsCount, which redraws the bag and
            // wishlist badges.
            getCategoriesList();
            getCountryCodeList();
        }
        // The remaining files hold order ids, the clicked category, the chosen address, the brand,
        // the product and cart flags; each value is copied into its field once here.
        sharedPreferences5 = getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0);
        editor5 = sharedPreferences5.edit();
        str_order_id = sharedPreferences5.getString("str_order_id", "");
        str_increment_id = sharedPreferences5.getString("str_increment_id", "");
        sharedPreferences6 = getApplicationContext().getSharedPreferences("SubCategoriesID", 0);
        editor6 = sharedPreferences6.edit();
        categoryItemClickedName = sharedPreferences6.getString("categoryItemClickedName", "");
        categoryItemClickedID = sharedPreferences6.getString("categoryItemClickedID", "");
        sharedPreferences7 = getApplicationContext().getSharedPreferences("selected_address_id", 0);
        editor7 = sharedPreferences7.edit();
        str_shipping_address_id = sharedPreferences7.getString("str_address_id", "");
        sharedPreferences8 = getApplicationContext().getSharedPreferences("productSubCatID", 0);
        editor8 = sharedPreferences8.edit();
        CategoryName = sharedPreferences8.getString("CategoryName", "");
        CategoryId = sharedPreferences8.getString("CategoryId", "");
        sharedPreferences9 = getApplicationContext().getSharedPreferences("searchQuery", 0);
        editor9 = sharedPreferences9.edit();
        searchQuery = sharedPreferences9.getString("searchQuery", "");
        sharedPreferences10 = getApplicationContext().getSharedPreferences("priceRuleForLatestOffers", 0);
        editor10 = sharedPreferences10.edit();
        str_price_rule = sharedPreferences10.getString("str_price_rule", "");
        str_price = sharedPreferences10.getString("str_price", "");
        sharedPreferences11 = getApplicationContext().getSharedPreferences("productsByBrandsID", 0);
        editor11 = sharedPreferences11.edit();
        brandID = sharedPreferences11.getString("brandID", "");
        brandName = sharedPreferences11.getString("brandName", "");
        sharedPreferences12 = getApplicationContext().getSharedPreferences("productDetails", 0);
        editor12 = sharedPreferences12.edit();
        productID = sharedPreferences12.getString("productID", "");
        productName = sharedPreferences12.getString("productName", "");
        productSKU = sharedPreferences12.getString("productSKU", "");
        productType = sharedPreferences12.getString("productType", "");
        sharedPreferences13 = getApplicationContext().getSharedPreferences("cart_data", 0);
        editor13 = sharedPreferences13.edit();
        // Defaults of 0 and false apply when cart_data has never been written.
        is_all_gift_voucher = sharedPreferences13.getInt("is_all_gift_voucher", 0);
        is_virtual = sharedPreferences13.getBoolean("is_virtual", false);
        is_show_giftbox_on_payment_page = sharedPreferences13.getInt("is_show_giftbox_on_payment_page", 0);
        str_gift_discount_amount = sharedPreferences13.getString("str_gift_discount_amount", "");
        str_gift_code = sharedPreferences13.getString("str_gift_code", "");
        // A null name with POP_BACK_STACK_INCLUSIVE pops every existing entry, so the home
        // fragment added next becomes the only one. That count of one is what onBackPressed and
        // setItemsVisibility treat as being on the home screen.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        GotoHomeFragment();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Runs on every return to the screen: a restart flag kept in the isRegistered file triggers
     * logOut, the bag and wishlist counts are fetched again, and an immediate update that was
     * already running is brought back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("isRegistered", 0);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        boolean isSwitched = preferences.getBoolean(getString(R.string.shouldRestart), false);

        // logOut clears the whole isRegistered file, flag included, and restarts the activity in a
        // new task.
        if (isSwitched) {
            preferencesEditor.putBoolean(getString(R.string.shouldRestart), false);
            logOut();
        }
        // Called on every resume so the badges reflect bag and wishlist changes made while another
        // activity was in front.
        cartItemsCount();
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate update started earlier has not
        // finished; starting the flow again shows its screen instead of letting the user continue
        // in the old version.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener((OnSuccessListener<AppUpdateInfo>) appUpdateInfo ->{
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back walks down the fragment back stack until only the home entry remains, then asks for
     * confirmation before closing the app.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        fm.getBackStackEntryCount();
        // A count above 1 means at least one screen sits above the home fragment. Example: home,
        // then a product list, then product details gives 3, so the details entry is popped.
        if (fm.getBackStackEntryCount() > ((isRegistered) ? 1 : 1)) {
            // Pop last backstack fragment
            Log.i("MainActivity", "popping backstack");
            // popBackStack is asynchronous, so the count read just below still reflects the stack
            // before this pop; a value of 2 therefore means the screen being returned to is home.
            fm.popBackStack();
            if (fm.getBackStackEntryCount() == 2) {
                // Returning to home: the title is cleared, the logo shown and the drawer hamburger
                // restored by setCustomToolbar2.
                toolbar.setTitle("");
                toolbar_logo.setVisibility(View.VISIBLE);
                setCustomToolbar2();
            } else {
                // Returning to an inner screen: the title shown is toolbarTitle, the last title
                // passed through onActionPerformed.
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setTitle(toolbarTitle);
                toolbar_logo.setVisibility(View.GONE);
            }
        } else {
            // Only the home entry remains, so back asks whether to exit; the dialog cannot be
            // dismissed by tapping outside it.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.exit_the_app))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Colour, size and tag selections are cleared before finishAffinity
                            // finishes this activity and the activities below it in the task.
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("colorSelection", 0);
                            sharedPreferences.edit().clear().commit();
                            SharedPreferences sharedPreferences0 = getApplicationContext().getSharedPreferences("sizeSelection", 0);
                            sharedPreferences0.edit().clear().commit();
                            SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("tag", 0);
                            sharedPreferences1.edit().clear().commit();
                            finishAffinity();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Hides the soft keyboard tied to the view that currently has focus in the given activity; a
     * focused view is required, because it is used directly. HIDE_NOT_ALWAYS leaves the keyboard
     * up if the user opened it explicitly.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    /**
     * Called after a wishlist change on the visible screen. Each list fragment still lower on the
     * back stack, found by the tag it was added with, has the stored search JSON cleared and its
     * onResume called directly so it reloads with the new wishlist state. The fragment currently
     * shown in main_content is skipped, so it is not reloaded while in use.
     */
    @Override
    public void onWishlistUpdate() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.main_content);
        HomeFragment fragment0 = (HomeFragment) getSupportFragmentManager().findFragmentByTag("0");
        FragmentGetProductsByBrands fragment3 = (FragmentGetProductsByBrands) getSupportFragmentManager().findFragmentByTag("3");
        // Tag "3" is the brand product list; every tag looked up here is the fixed string its add
        // method passes to FragmentTransaction.add.
        if (fragment3 != null && !fragment3.equals(currentFrag)) {
            getApplicationContext().getSharedPreferences("searchedjson", 0).edit().clear().commit();
            fragment3.onResume();
        }
        FragmentGetProductsByCategoryID fragment5 = (FragmentGetProductsByCategoryID) getSupportFragmentManager().findFragmentByTag("5");
        if (fragment5 != null && !fragment5.equals(currentFrag)) {
            getApplicationContext().getSharedPreferences("searchedjson", 0).edit().clear().commit();
            fragment5.onResume();
        }
        SearchedDataFragement fragment8 = (SearchedDataFragement) getSupportFragmentManager().findFragmentByTag("8");
        if (fragment8 != null && !fragment8.equals(currentFrag)) {
            getApplicationContext().getSharedPreferences("searchedjson", 0).edit().clear().commit();
            fragment8.onResume();
        }
        FragmentViewAll fragment1 = (FragmentViewAll) getSupportFragmentManager().findFragmentByTag("1");
        if (fragment1 != null && !fragment1.equals(currentFrag)) {
            getApplicationContext().getSharedPreferences("searchedjson", 0).edit().clear().commit();
            fragment1.onResume();
        }
        FragmentGiftCardProducts fragment26 = (FragmentGiftCardProducts) getSupportFragmentManager().findFragmentByTag("26");
        if (fragment26 != null && !fragment26.equals(currentFrag)) {
            getApplicationContext().getSharedPreferences("searchedjson", 0).edit().clear().commit();
            fragment26.onResume();
        }
        // Product details (tag "2") also has item_count, reverse and sizeOfImages zeroed before
        // onResume runs again.
        FragmentProductDetails fragment2 = (FragmentProductDetails) getSupportFragmentManager().findFragmentByTag("2");
        if (fragment2 != null && !fragment2.equals(currentFrag)) {
            getApplicationContext().getSharedPreferences("searchedjson", 0).edit().clear().commit();
            fragment2.item_count = 0;
            fragment2.reverse = 0;
            fragment2.sizeOfImages = 0;
            fragment2.onResume();
        }
        // The wishlist screen (tag "12") is reloaded without clearing searchedjson.
        FragmentMyWishlist fragment12 = (FragmentMyWishlist) getSupportFragmentManager().findFragmentByTag("12");
        if (fragment12 != null && !fragment12.equals(currentFrag)) {
            fragment12.onResume();
        }
    }

    Menu menus = null;

    /**
     * Inflates the toolbar menu and wires the search view: typing fetches suggestions into a
     * cursor, submitting or picking a suggestion runs the full search, and opening or closing the
     * search box hides or restores the other items. The badge icons are drawn from the last known
     * counts.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home_menus, menu);
        menus = menu;
        mSearchItem = menu.findItem(R.id.action_search);
        mSearchItem.expandActionView();
        searchView = (SearchView) mSearchItem.getActionView();
        searchView.setQueryHint("" + getString(R.string.search));
        // Store ids "1" and "4" get right-to-left text in the search box and every other id
        // left-to-right; the same pair selects the right-pointing arrow in setCustomToolbar.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            searchView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            searchView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        searchView.setMaxWidth(android.R.attr.width);
        searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit checks connectivity again each time instead of trusting the start-up
                // result. Returning false below lets the SearchView also carry out its own default
                // submit handling.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                } else {
                    searchQuery = query;
                    getSearchedData(searchQuery);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The trimmed text decides whether to fetch, while the untrimmed newText is what
                // gets sent. Example: "ab" has length 2 and fetches suggestions; " a " trims to
                // "a", length 1, and clears the suggestion cursor instead.
                String trimmedText = newText.trim();
                searchQuery = trimmedText;
                // Any change to the text hides the logo and the bag, wishlist and account items;
                // setItemsVisibility brings them back when the search closes.
                toolbar_logo.setVisibility(View.GONE);
                cart_items.setVisible(false);
                wishlist_items.setVisible(false);
                user_account.setVisible(false);
                if (searchQuery.length() > 1) {
                    getAutoSearchedData(newText);
                } else {
                    searchView.getSuggestionsAdapter().changeCursor(null);
                }
                // Returning true tells the SearchView the text change has been handled here.
                return true;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the search box hides every other item; the search item itself is passed
                // as the exception so it stays visible.
                setItemsVisibility(menu, mSearchItem, false);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing restores the items; returning false lets the SearchView collapse in its
                // usual way.
                setItemsVisibility(menu, mSearchItem, true);
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int i) {
                // Search for the selected suggestion
                CursorAdapter ca = searchView.getSuggestionsAdapter();
                // The suggestions adapter returns its cursor moved to row i; the text column holds
                // the product name added by getAutoSearchedData.
                Cursor cursor = (Cursor) ca.getItem(i);
                String txt = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                cursor.close();
                searchQuery = txt;
                getSearchedData(searchQuery);
                // Clearing the cursor removes the suggestion dropdown once the full search has
                // been started.
                searchView.getSuggestionsAdapter().changeCursor(null);
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Clicking a suggestion and selecting it with the keyboard follow the same path.
                return onSuggestionSelect(position);
            }
        });
        // Starts with a null cursor; getAutoSearchedData later swaps in a MatrixCursor whose
        // SUGGEST_COLUMN_TEXT_1 value appears in text1 of the standard single-line row.
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{android.R.id.text1}, 0));
        cart_items = menu.findItem(R.id.action_shopping_bag);
        wishlist_items = menu.findItem(R.id.action_wishlist);
        user_account = menu.findItem(R.id.action_user);
        // Example: a stored count of "3" draws the bag badge with the number 3, while "" or "0"
        // draw the icon with the number hidden. Text that is not a number would make parseInt
        // throw.
        if (!(str_cart_items_count.equalsIgnoreCase("") || str_cart_items_count.equalsIgnoreCase("0") || str_cart_items_count.equalsIgnoreCase(null))) {
            int count = Integer.parseInt(str_cart_items_count);
            cart_items.setIcon(buildCounterDrawableForCart(count, R.mipmap.bag_24dp));
        } else {
            cart_items.setIcon(buildCounterDrawableForCart(0, R.mipmap.bag_24dp));
        }
        if (!(str_wishlist_count.equalsIgnoreCase("") || str_wishlist_count.equalsIgnoreCase("0") || str_wishlist_count.equalsIgnoreCase(null))) {
            int count = Integer.parseInt(str_wishlist_count);
            wishlist_items.setIcon(buildCounterDrawableForWishlist(count, R.mipmap.heart_white_24dp));
        } else {
            wishlist_items.setIcon(buildCounterDrawableForWishlist(0, R.mipmap.heart_white_24dp));
        }
        return true;
    }

    /**
     * Shows or hides every menu item except the given one. When showing, the logo comes back only
     * if the back stack holds just the home entry (count 1); when hiding, the logo is hidden and
     * the search view is focused.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
            if (visible) {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (count == 1) {
                    toolbar_logo.setVisibility(View.VISIBLE);
                } else {
                    toolbar_logo.setVisibility(View.GONE);
                }
            } else {
                toolbar_logo.setVisibility(View.GONE);
                searchView.setMaxWidth(android.R.attr.maxWidth);
                searchView.requestFocus();
                searchView.setIconifiedByDefault(true);
            }
        }
    }

    /**
     * Search shows the search field and returns true at once; the other handled ids act and then
     * fall through to the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                toolbar_logo.setVisibility(View.GONE);
                cart_items.setVisible(false);
                wishlist_items.setVisible(false);
                user_account.setVisible(false);
                searchView.setVisibility(View.VISIBLE);
                return true;
            case R.id.action_user:
                // The account icon opens the right-hand (END) drawer, or closes it if it is
                // already open.
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
                break;
            case R.id.action_shopping_bag:
                // An empty customerID means nobody is logged in, so the bag offers a login prompt
                // whose positive button opens the login screen; otherwise the bag screen is
                // pushed.
                if ((customerID.equalsIgnoreCase("")) || (customerID.equalsIgnoreCase(null))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);// Add the buttons
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.you_are_not_logged_in));
                    builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoAddLoginFragment();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    gotoAddMyBagFragmentFromHome();
                }
                break;
            case R.id.action_wishlist:
                // Same login check as the bag; a logged-in user goes straight to the wishlist
                // screen.
                if ((customerID.equalsIgnoreCase("")) || (customerID.equalsIgnoreCase(null))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);// Add the buttons
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.you_are_not_logged_in));
                    builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoAddLoginFragment();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    gotoAddMyWishlistFragment();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    } // END OF ON OPTION ITEM SELECTED FUNCTION

    /**
     * Draws the bag_items_count layout off-screen into a bitmap so a number badge can serve as a
     * menu icon. A count of 0 hides the number text and leaves only the layout's icon.
     */
    private Drawable buildCounterDrawableForCart(int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.bag_items_count, null);
        CTextView tv = view.findViewById(R.id.textcountnotif);
        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText("" + count);
            tv.setVisibility(View.VISIBLE);
        }
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before the drawing cache can hold pixels; UNSPECIFIED lets each child take its natural
        // size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The drawing cache is switched on just long enough to snapshot the view into a new Bitmap
        // and is then switched off again.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Same off-screen badge technique as the bag, using the wishlist_item_count layout and its own
     * text view id.
     */
    private Drawable buildCounterDrawableForWishlist(int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.wishlist_item_count, null);
        CTextView tv = view.findViewById(R.id.wishlist_textcountnotif);
        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText("" + count);
            tv.setVisibility(View.VISIBLE);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Builds the right-hand account drawer: reloads store and language from my_store_ids, chooses
     * the item labels by login state and store id, and routes clicks by comparing the tapped label
     * with the same string resources. Because routing is by text, two menu strings that read the
     * same would both go to the first matching branch.
     */
    public void rightNavDrawerSetup() {
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        customerTypeSelected = sharedPreferences.getString("customerTypeSelected", "");
        languageSelected = sharedPreferences.getString("languageSelected", "");
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerPane = findViewById(R.id.ll_right_nav_drawer);
        mDrawerList = (ListView) findViewById(R.id.rightNavList);
        tv_right_nav_title = (CTextView) findViewById(R.id.tv_right_nav_title);
        tv_right_nav_title.setText(getString(R.string.my_account));
        // Logged out: only login and register are listed. Logged in: stores "1" and "2" get 14
        // items, including store credit, redeem credits and send credit; stores "3" and "4" get 11
        // without those three.
        if ((customerID.equalsIgnoreCase("")) || (customerID.equalsIgnoreCase(null))) {
            String[] rightNevItemsNotLogin = {getString(R.string.login), getString(R.string.register)};
            rightDrawerListAdapter = new ArrayAdapter<String>(this, R.layout.right_drawer_list_items, R.id.tv_menu_item_title, rightNevItemsNotLogin);
        } else {
            // For a logged-in user whose store id is none of "1" to "4", neither branch runs and
            // rightDrawerListAdapter keeps whatever value it already held.
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                String[] rightNevItems1 = {getString(R.string.account_info), getString(R.string.my_orders), getString(R.string.store_credit), getString(R.string.redeem_credits), getString(R.string.sadad),
                        getString(R.string.moamalat), getString(R.string.TLync), getString(R.string.send_credit_to_friend), getString(R.string.address_book), getString(R.string.wish_list), getString(R.string.product_reviews), getString(R.string.manage_gift_card), getString(R.string.buy_for_me), getString(R.string.logout)};
                rightDrawerListAdapter = new ArrayAdapter<String>(this, R.layout.right_drawer_list_items, R.id.tv_menu_item_title, rightNevItems1);
            } else if (store_id.equalsIgnoreCase("3") || store_id.equalsIgnoreCase("4")) {
                String[] rightNevItemsUK = {getString(R.string.account_info), getString(R.string.my_orders), getString(R.string.sadad),
                        getString(R.string.moamalat), getString(R.string.TLync), getString(R.string.address_book), getString(R.string.wish_list), getString(R.string.product_reviews), getString(R.string.manage_gift_card), getString(R.string.buy_for_me), getString(R.string.logout)};
                rightDrawerListAdapter = new ArrayAdapter<String>(this, R.layout.right_drawer_list_items, R.id.tv_menu_item_title, rightNevItemsUK);
            }
        }
        mDrawerList.setAdapter(rightDrawerListAdapter);
        ///////////////////// LINK TOOGLE TO THE DRAWER
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The new toggle links the drawer to the toolbar icon, and syncState draws the icon in the
        // state that matches whether the drawer is open.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // The navigation view on the right reports menu selections to onNavigationItemSelected.
        NavigationView navigationView = (NavigationView) findViewById(R.id.right_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label comes from the adapter itself, so the same handler serves every item
                // list built above without any index arithmetic.
                rightDrawerItemClicked = parent.getItemAtPosition(position).toString();
                if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.login))) {
                    gotoAddLoginFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.register))) {
                    gotoAddRegisterFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.my_orders))) {
                    gotoAddMyOrdersFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.address_book))) {
                    gotoAddAddressBookFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.account_info))) {
                    gotoAddAccountInfoFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.wish_list))) {
                    gotoAddMyWishlistFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.product_reviews))) {
                    gotoAddProductReviewsFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.store_credit))) {
                    gotoAddStoreCreditsFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.redeem_credits))) {
                    gotoAddRedeemCreditsFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.send_credit_to_friend))) {
                    // Send credit toggles the account drawer, closing it when it is open, and then
                    // pushes the send-credit screen; both branches of isVerified do this.
                    if (isVerified) {
                        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                            mDrawerLayout.closeDrawer(Gravity.END);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.END);
                        }
                        gotoAddSendCreditsToFriendFragment();
                    } else {
                        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                            mDrawerLayout.closeDrawer(Gravity.END);
                        } else {
                            mDrawerLayout.openDrawer(Gravity.END);
                        }
                        gotoAddSendCreditsToFriendFragment();
                    }
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.manage_gift_card))) {
                    gotoAddManageGiftCardsFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.sadad))) {
                    gotoSadad();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.moamalat))) {
                    gotoMoamalat();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.TLync))) {
                    gotoTLync();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.buy_for_me))) {
                    gotoAddBuyForMeFragment();
                } else if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.logout))) {
                    // Logout asks for confirmation first; only the positive button calls logOut,
                    // which restarts the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);// Add the buttons
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.logout_msg));
                    builder.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logOut();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Create the AlertDialog
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Signs the user out entirely on the device: clears the isRegistered file, deletes the app's
     * data files except lib, empties the back stack and starts a fresh MainActivity that replaces
     * the current task.
     */
    void logOut() {
        // get shared preferences
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("isRegistered", 0).edit();
        editor.clear();
        // apply writes in the background; clearApplicationData then deletes files under the data
        // directory, which includes the shared_prefs folder where these preference files are kept.
        editor.apply();
        clearApplicationData();
        prefManager.setFirstTimeLaunch(false);
        FragmentManager fm = getSupportFragmentManager();
        // Emptying the back stack first means no fragment from the old session is left when the
        // new instance starts.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task, including this
        // one, before the new instance is launched.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The parent of the cache directory is the app's private data directory, and every entry in it
     * except "lib" is removed recursively. Example: with cache, files, shared_prefs and lib
     * present, the first three are deleted and lib is kept.
     */
    public void clearApplicationData() {
        File cacheDirectory = getApplicationContext().getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteDir(new File(applicationDirectory, fileName));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + fileName + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Depth-first delete: a directory's children are removed first because File.delete fails on a
     * directory that is not empty. The first child that cannot be deleted makes the whole call
     * return false and leaves the remaining entries in place; a plain file goes straight to
     * delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Requests up to five product-name suggestions for the text typed so far and shows them as the
     * search view's dropdown. No loading dialog is opened, but an error response still calls
     * ShowLoadingMessage(false).
     */
    public void getAutoSearchedData(final String search_1) {
        // Only spaces are escaped, so "red shoe" becomes "red%20shoe"; every other character goes
        // into the path as typed, unlike getSearchedData, which runs the whole query through
        // Uri.encode.
        final String final_search = search_1.replaceAll(" ", "%20");
        // Constants.ORDER supplies the sort order and PAGE_NO the page; the limit segment is fixed
        // at 5.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/products/quicksearch/" + "query/" + final_search + "/store_id/" + store_id + "/limit/" + "5" + "/" + "/order/" + Constants.ORDER + "/page/" + String.valueOf(PAGE_NO),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.toString();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String status = jobj.getString("status");
                            String message = jobj.getString("message");
                            // autoList is rebuilt on each reply without duplicate names, and a new
                            // cursor is built per reply with the array index as each row's _id.
                            autoList.clear();
                            MatrixCursor cursor = new MatrixCursor(sAutocompleteColNames);
                            if (status.equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jobj.getJSONArray("data");
                                // An empty data array shows the server message and hides the
                                // keyboard; the cursor is not replaced, so the previous
                                // suggestions stay in the dropdown.
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    // Check if no view has focus: Hide Keyboard
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {
                                    try {
                                        JSONArray array = jobj.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            String suggestion = obj.getString("name");
                                            // Duplicate names are skipped only in autoList; the
                                            // cursor still receives one row per array item, so a
                                            // name returned twice appears twice in the dropdown.
                                            if (!autoList.contains(suggestion)) {
                                                autoList.add(suggestion);
                                            }
                                            autoSearchedDataArrayList.add(new AutoSearchedData(suggestion));
                                            cursor.addRow(new Object[]{Integer.valueOf(i), suggestion});
                                        }
                                        // changeCursor swaps in the new rows and closes the
                                        // previous cursor.
                                        searchView.getSuggestionsAdapter().changeCursor(cursor);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A status other than success installs the empty cursor, which
                                // clears the dropdown.
                                searchView.getSuggestionsAdapter().changeCursor(cursor);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
            }
        });
        // Every request in this class gets a 60-second timeout, and retry() rethrows the error, so
        // Volley gives up after the first failed attempt instead of trying again.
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
     * Runs the full search with a loading dialog. When results exist it saves the reply and the
     * query, resets sort and filters, and pushes the results fragment under tag "8"; an empty
     * result or a failure status shows the server's message. The stored query and the bundle use
     * the searchQuery field, which each caller in this class sets to the same text just before
     * calling.
     */
    public void getSearchedData(final String search) {
        ShowLoadingMessage(true);
        // Uri.encode escapes the whole query, for example "red shoe" becomes "red%20shoe" and "&"
        // becomes "%26"; customerID is "" for a guest.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/products/search/" + "query/" + Uri.encode(search) + "/store_id/" + store_id + "/limit/" + Constants.LIMITS + "/order/" + Constants.ORDER + "/customer_id/" + customerID + "/page/" + String.valueOf(PAGE_NO) + "/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        response = response.toString();
                        // The dialog is dismissed before parsing, so it closes on every reply,
                        // including a body that is not valid JSON.
                        ShowLoadingMessage(false);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String status = jobj.getString("status");
                            String message = jobj.getString("message");
                            if (status.equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jobj.getJSONArray("data");
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                    // Check if no view has focus: Hide Keyboard
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("searchedjson", 0).edit();
                                    editor.putString("searchedjsondata", jobj.toString());
                                    editor.putString("filter_id", "0");
                                    editor.commit();
                                    SharedPreferences.Editor editor1 = getApplicationContext().getSharedPreferences("searchQuery", 0).edit();
                                    editor1.putString("searchQuery", searchQuery);
                                    editor1.putString("filter_id", "0");
                                    editor1.commit();
                                    // Constants.ORDER is a shared static, so the sort order is
                                    // reset to "position" before the new results are shown.
                                    Constants.ORDER = "position";
                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);//delete the selected option after each shot
                                    sharedPreferences.edit().clear().commit();
                                    // Filter choices left from earlier lists are cleared so the
                                    // results screen starts unfiltered.
                                    SharedPreferences sharedPreferences0 = getApplicationContext().getSharedPreferences("filteredOptions", 0);
                                    sharedPreferences0.edit().clear().commit();
                                    SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("searchedjson", 0);
                                    sharedPreferences1.edit().clear().commit();
                                    Bundle bundle;
                                    bundle = new Bundle();
                                    bundle.putString("viewAllClicked", searchQuery);
                                    bundle.putString("KEY_SELECTED", searchQuery);
                                    bundle.putInt("Tag", tag);
                                    bundle.putString("searchedText", searchQuery);
                                    bundle.putString("store_id", store_id);
                                    bundle.putString("ParentCategoryName", searchQuery);
                                    bundle.putBoolean("isThisLastChild", true);
                                    addSearchedFragment(bundle);
                                }
                            } else {
                                // A status other than success shows the server's message and
                                // leaves the current screen as it is.
                                Toast.makeText(MainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no message is shown to the user.
                ShowLoadingMessage(false);
            }
        });
        // Same single-attempt, 60-second policy as the suggestion request.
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
     * Clears per-session selection files (those in clearSharedPrefs plus brand, tag, product,
     * filter, subcategory and price rule) and unregisters the language receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("This is ", "onDestrot");
        // These clears use apply, which writes in the background, unlike clearSharedPrefs, which
        // commits synchronously.
        clearSharedPrefs();
        SharedPreferences sharedPreferences0 = getApplicationContext().getSharedPreferences("productsByBrandsID", 0);
        sharedPreferences0.edit().clear().apply();
        SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("tag", 0);
        sharedPreferences1.edit().clear().apply();
        SharedPreferences sharedPreferences2 = getApplicationContext().getSharedPreferences("productDetails", 0);
        sharedPreferences2.edit().clear().apply();
        SharedPreferences sharedPreferences3 = getApplicationContext().getSharedPreferences("filteredOptions", 0);
        sharedPreferences3.edit().clear().apply();
        SharedPreferences sharedPreferences4 = getApplicationContext().getSharedPreferences("productSubCatID", 0);
        sharedPreferences4.edit().clear().apply();
        SharedPreferences sharedPreferences5 = getApplicationContext().getSharedPreferences("priceRuleForLatestOffers", 0);
        sharedPreferences5.edit().clear().apply();
        // Setting the field to null means a second call skips the unregister; an exception thrown
        // by unregisterReceiver is ignored.
        if (mLangaugeChangedReceiver != null) {
            try {
                unregisterReceiver(mLangaugeChangedReceiver);
                mLangaugeChangedReceiver = null;
            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("This is ", "onPause");
    }

    /**
     * The selection files are cleared each time the activity leaves the screen, not only when it
     * is destroyed, so opening another activity from the drawer also drops colour, size, discount,
     * address and the stored search query.
     */
    @Override
    protected void onStop() {
        super.onStop();
        clearSharedPrefs();
    }

    /**
     * Reapplies the saved locale when the activity comes back from being stopped, so resources
     * loaded after this point use the language currently saved in my_store_ids.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkLanguage();
    }

    /**
     * commit writes synchronously, so all five files are empty by the time this returns.
     */
    private void clearSharedPrefs() {
        SharedPreferences sharedPreferences0 = getApplicationContext().getSharedPreferences("colorSelection", 0);
        sharedPreferences0.edit().clear().commit();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("sizeSelection", 0);
        sharedPreferences.edit().clear().commit();
        SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("discount_data", 0);
        sharedPreferences1.edit().clear().commit();
        SharedPreferences sharedPreferences2 = getApplicationContext().getSharedPreferences("selected_address_id", 0);
        sharedPreferences2.edit().clear().commit();
        SharedPreferences sharedPreferences3 = getApplicationContext().getSharedPreferences("searchQuery", 0);
        sharedPreferences3.edit().clear().commit();
    }

    /**
     * Installs the activity toolbar as the action bar with an empty title and the nav_menu icon as
     * the up indicator, and caches the toolbar_logo view that the visibility logic in this class
     * relies on.
     */
    public void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_activity);
        toolbar_logo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        setSupportActionBar(toolbar);
        //get support action bar support
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            tag = 0;
            actionBar.setHomeAsUpIndicator(R.drawable.nav_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Prepares the toolbar for an inner screen: sets title and arrow icon and clears the logo
     * image. If the logo is still visible, a drawer toggle is installed so the icon opens the
     * drawer; otherwise the arrow acts as back. Every caller in this class hides toolbar_logo
     * first, so callers here always get the back-arrow branch.
     */
    public void setCustomToolbar(Toolbar toolbar, final String viewAllClicked, ImageView iv) {
        setSupportActionBar(toolbar);
        ImageView toolbar_logo = findViewById(R.id.toolbar_logo);
        toolbar_logo.setImageResource(0);
        if (toolbar != null) {
            toolbar.setTitle(viewAllClicked);
        }
        // Store ids "1" and "4" get the right-pointing arrow, matching their right-to-left search
        // text; every other id gets the left arrow.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            toolbar.setNavigationIcon(R.mipmap.right_arrow_white_18dp);
        } else {
            toolbar.setNavigationIcon(R.mipmap.left_arrow_18dp);
        }
        if (toolbar_logo.getVisibility() == View.VISIBLE) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.setDrawerIndicatorEnabled(true); // re-show hamburger
            toggle.syncState();
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order-placed screen is detected by its localized title; there the arrow
                    // starts a fresh MainActivity in a cleared task instead of popping the back
                    // stack.
                    if (toolbar.getTitle().toString().equalsIgnoreCase(getString(R.string.order_placed))) {
                        Intent intent1 = new Intent(MainActivity.this, MainActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Restores the home look after back returns to the home entry: a new toggle puts the hamburger
     * back and ties the navigation icon to the left drawer again.
     */
    public void setCustomToolbar2() {
        setSupportActionBar(toolbar);
        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_logo.setImageResource(0);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true); // re-show hamburger
        toggle.syncState();
    }

    /**
     * Builds the left drawer from navMenuItems (categories) and staticPagesModalLists (pages) and
     * wires their clicks. It runs after the static pages arrive in getStaticPagesNavList and uses
     * whatever navMenuItems holds at that moment, so categories appear only if their reply came
     * first.
     */
    public void navDrawerSetup() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerPane = findViewById(R.id.ll_nav_drawer);
        mDrawerList = (ListView) findViewById(R.id.navList);
        mDrawerList2 = (ListView) findViewById(R.id.navList2);
        CTextView tv_home = (CTextView) findViewById(R.id.tv_home);
        DrawerListAdapter adapter = new DrawerListAdapter(this, navMenuItems);
        StaticPagesAdapter adapter2 = new StaticPagesAdapter(this, staticPagesModalLists);
        // Page rows are drawn without dividers.
        mDrawerList2.setDivider(new ColorDrawable(android.R.color.transparent));
        mDrawerList2.setDividerHeight(0);
        mDrawerList.setAdapter(adapter);
        mDrawerList2.setAdapter(adapter2);
        // Both lists are given heights computed from their children by Utility.
        Utility.setListViewHeightBasedOnChildren(mDrawerList);
        Utility.setListViewHeightBasedOnChildren(mDrawerList2);
        ///////////////////// LINK TOOGLE TO THE DRAWER
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A category tap saves the clicked row, resets sort and stored search state, retitles the
        // toolbar and pushes either the product list or the subcategory screen.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                // The list is disabled for 2000 ms after a tap so a second quick tap cannot push
                // the same screen twice.
                mDrawerList.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mDrawerList.setEnabled(true);
                    }
                }, 2000);
                categoryItemClickedName = navMenuItems.get(+position).getItemName();
                categoryItemClickedID = navMenuItems.get(+position).getItemID();
                categoryItemClickedParentID = navMenuItems.get(position).getParentID();
                boolean isThisLastChild = navMenuItems.get(+position).isLastChild();
                // The clicked category's name, id, parent id and leaf flag are written to
                // SubCategoriesID with commit, so they are stored before the fragment is added.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("SubCategoriesID", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("categoryItemClickedName", categoryItemClickedName);
                editor.putString("categoryItemClickedID", categoryItemClickedID);
                editor.putString("categoryItemClickedParentID", categoryItemClickedParentID);
                editor.putBoolean("isThisLastChild", isThisLastChild);
                editor.commit();
                // Sort order goes back to "position" and the stored search JSON is cleared before
                // the new list opens.
                Constants.ORDER = "position";
                SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("searchedjson", 0);//delete the selected option after each shot
                sharedPreferences1.edit().clear().commit();
                // A category without children opens its product list under tag "5"; one with
                // children opens the subcategory screen under tag "4". Both bundles carry the
                // category name and id.
                if (isThisLastChild == true) {
                    String txt = categoryItemClickedName;
                    toolbar_logo.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle(txt);
                    setCustomToolbar(toolbar, txt, null);
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putString("viewAllClicked", categoryItemClickedName);
                    bundle.putString("KEY_SELECTED", categoryItemClickedName);
                    bundle.putString("categoryItemClickedName", categoryItemClickedName);
                    bundle.putString("categoryItemClickedID", categoryItemClickedID);
                    bundle.putString("ParentCategoryName", categoryItemClickedName);
                    bundle.putBoolean("isThisLastChild", true);
                    addProductsByCategoriesID(bundle);
                } else {
                    String txt = categoryItemClickedName;
                    toolbar_logo.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle(txt);
                    setCustomToolbar(toolbar, txt, null);
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putString("viewAllClicked", categoryItemClickedName);
                    bundle.putString("KEY_SELECTED", categoryItemClickedName);
                    bundle.putString("categoryItemClickedName", categoryItemClickedName);
                    bundle.putString("categoryItemClickedID", categoryItemClickedID);
                    bundle.putString("ParentCategoryName", categoryItemClickedName);
                    bundle.putBoolean("isThisLastChild", true);
                    addSubCategoriesFragment(bundle);
                }
            }
        });
        // A page tap either opens the gift card product list or starts StaticPagesContentActivity;
        // the version row is left inert.
        mDrawerList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageClickedName = staticPagesModalLists.get(position).getPageTitle().toString();
                pageClickedID = staticPagesModalLists.get(position).getPageID().toString();
                // "2020" is the version label entry and does nothing
                if (pageClickedID.equals("2020")) {
                } else {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawer(Gravity.START);
                    }
                    // Same 2000 ms lock as the category list, applied to the page list.
                    mDrawerList2.setEnabled(false);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mDrawerList2.setEnabled(true);
                        }
                    }, 2000);
                    SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("searchedjson", 0);//delete the selected option after each shot
                    sharedPreferences1.edit().clear().commit();
                    // The first row, labelled with the gift_card string, opens the gift card
                    // product list through action_key 14; any other page starts
                    // StaticPagesContentActivity with its title and id.
                    if (pageClickedName.equalsIgnoreCase(getString(R.string.gift_card))) {
                        Bundle bundle;
                        bundle = new Bundle();
                        bundle.putInt("action_key", 14);
                        bundle.putString("viewAllClicked", pageClickedName);
                        bundle.putString("KEY_SELECTED", pageClickedName);
                        bundle.putString("CategoryName", pageClickedName);
                        bundle.putString("CategoryId", pageClickedID);
                        bundle.putString("ParentCategoryName", pageClickedName);
                        bundle.putBoolean("isThisLastChild", true);
                        addFragmentGiftCardProducts(bundle);
                    } else {
                        Intent intent = new Intent(MainActivity.this, StaticPagesContentActivity.class);
                        intent.putExtra("pageClickedName", pageClickedName);
                        intent.putExtra("pageClickedID", pageClickedID);
                        startActivity(intent);
                    }
                }
            }
        });
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            tv_home.setText(getString(R.string.home));
        } else {
            tv_home.setText(getString(R.string.home));
        }
        tv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home is locked for 2000 ms and then the activity restarts in a cleared task, so
                // the new instance holds only the home fragment.
                tv_home.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        tv_home.setEnabled(true);
                    }
                }, 2000);
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                Intent in = new Intent(MainActivity.this, MainActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });

    }

    /**
     * Any selection from the navigation view closes the start-side drawer and is reported as
     * handled; no screen is pushed from here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        //Closing drawer on item click
        int id = menuItem.getItemId();
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows one indeterminate progress dialog or dismisses it. Asking to show while one is already
     * showing keeps the existing dialog, and asking to hide when none is showing does nothing.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(this, "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * For a VIEW intent, shows the intent's data URI in a short toast.
     */
    private void gotoProductDetail() {
        if (getIntent().getAction() == Intent.ACTION_VIEW) {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            Toast.makeText(this, "" + data.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the static pages and rebuilds the page list as: a gift card row with an empty id,
     * then each server page in order, then a version row with id "2020"; after that it builds the
     * left drawer. A failure shows the slow-connection message.
     */
    public void getStaticPagesNavList() {
        ShowLoadingMessage(false);
        String sigDate = Constants.getTXNDate();
        // The signed string repeats the path values in key=value form in the same order. Example:
        // store 1 gives "store_id=1&sigDate=<date>&Os=<os>", and its HMAC-SHA256 under mKey is
        // sent as uppercase hex; any change to the path values needs the same change here.
        String myString = "store_id=" + store_id + "&sigDate=" + sigDate + "&Os=" + Constants.OS;
        HashFunction hashFunction = Hashing.hmacSha256(mKey.getBytes());
        HashCode hashCode = hashFunction.hashString(myString, StandardCharsets.UTF_8);
        // Guava's HashCode.toString gives lowercase hex, which is uppercased before it is appended
        // to the URL.
        String hexCode = hashCode.toString().toUpperCase();
        String URL = "https://shop-api.example/restapi/staticpages/getpagesV2/" + "store_id/" + store_id
                + "/sigDate/" + sigDate
                + "/Os/" + Constants.OS
                + "/SecureHash/" + hexCode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                // Only a substring test: any body containing "success" anywhere is parsed with
                // Gson, and any other body leaves the drawer unbuilt without a message.
                if (response.trim().contains("success")) {
                    response = response.toString();
                    Gson gson = new GsonBuilder().create();
                    StaticPagesModalClass staticPagesModalClass = gson.fromJson(response, StaticPagesModalClass.class);
                    // The parsed model is stored on the application object for other screens to
                    // read.
                    globals.setStaticPagesModalClass(staticPagesModalClass);
                    List<StaticPagesModalClass.DataBean> data = staticPagesModalClass.getData();
                    // The adapter list is cleared before refilling, so the drawer shows one copy
                    // of each page per fetch.
                    staticPagesModalLists.clear();
                    Log.d("tag", "onResponse: " + data);

                    staticPagesModalLists.add(new StaticPagesModalList(getString(R.string.gift_card), ""));
                    for (int i = 0; i < data.size(); i++) {
                        String pageTitle = data.get(i).getPage_title().toString();
                        String pageId = data.get(i).getPage_id().toString();
                        pageTitleList.add(pageTitle);
                        pageIdList.add(pageId);
                        staticPagesModalLists.add(new StaticPagesModalList(pageTitle, pageId));
                    }
                    // The last row shows the installed version; navDrawerSetup's click handler
                    // recognises its id and does nothing with it.
                    staticPagesModalLists.add(new StaticPagesModalList("V" + version, "2020"));
                    // The drawer is built only once both of its lists have been filled by the time
                    // this reply arrives.
                    navDrawerSetup();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                Toast.makeText(MainActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });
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
        // add it to the RequestQueue
        requestQueue.add(stringRequest);
    }


    /**
     * Requests the child categories of category 2, limited by Constants.LIMITS, refills the
     * category lists and navMenuItems, then asks for badge counts. Categories named with the
     * gift_card string stay in the id and name lists but are left out of the drawer, which gets
     * its gift card row from the static pages.
     */
    public void getCategoriesList() {
        ShowLoadingMessage(false);
        String sigDate = Constants.getTXNDate();
        // Keys appear in the same order as in the path: store_id, cat_id, limit, sigDate, Os.
        String myString = "store_id=" + store_id
                + "&cat_id=" + "2"
                + "&limit=" + Constants.LIMITS
                + "&sigDate=" + sigDate
                + "&Os=" + Constants.OS;
        HashFunction hashFunction = Hashing.hmacSha256(mKey.getBytes());
        HashCode hashCode = hashFunction.hashString(myString, StandardCharsets.UTF_8);
        String hexCode = hashCode.toString().toUpperCase();
        String CATEGORY_URL = "https://shop-api.example/restapi/products/getsubcategoryV2/" + "store_id/" + store_id
                + "/cat_id/" + "2"
                + "/limit/" + Constants.LIMITS
                + "/sigDate/" + sigDate
                + "/Os/" + Constants.OS
                + "/SecureHash/" + hexCode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, CATEGORY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                Log.d("tag", "onResponse: GET_STORES_CATEGORIESV2 +Main" + response);
                // Same substring test as the static pages; a reply without "success" leaves the
                // lists as they were.
                if (response.trim().contains("success")) {
                    response = response.toString();
                    Gson gson = new GsonBuilder().create();
                    CategoriesModalClass categoriesWithImageModalClass = gson.fromJson(response, CategoriesModalClass.class);
                    globals.setCategoriesModalClass(categoriesWithImageModalClass);
                    List<CategoriesModalClass.DataBean> dataList_1 = categoriesWithImageModalClass.getData();
                    // All four lists are cleared together so their indexes stay aligned after the
                    // refill.
                    categoryId_list.clear();
                    category_parent_id_list.clear();
                    categoryName_list.clear();
                    navMenuItems.clear();
                    for (int i = 0; i < dataList_1.size(); i++) {
                        int id = dataList_1.get(i).getCat_id();
                        int parent_id = dataList_1.get(i).getParent_id();
                        String name = dataList_1.get(i).getName().toString();
                        List<CategoriesModalClass.DataBean.LastchildBean> lastchild = dataList_1.get(i).getLastchild();
                        categoryId_list.add(String.valueOf(id));
                        category_parent_id_list.add(String.valueOf(parent_id));
                        categoryName_list.add(name);
                        // A category is a leaf when its lastchild array is empty; navDrawerSetup
                        // uses this flag to choose between the product list and the subcategory
                        // screen.
                        boolean isThisLastChild = lastchild.isEmpty();
                        if (!name.equalsIgnoreCase(getString(R.string.gift_card))) {
                            navMenuItems.add(new NavDrawerItems(name, String.valueOf(id), String.valueOf(parent_id), isThisLastChild));
                        }
                    }
                    // Badge counts are requested only after a successful category reply.
                    cartItemsCount();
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
        // Response caching is turned off so each start receives the current category tree.
        stringRequest.setShouldCache(false);
        // add it to the RequestQueue
        requestQueue.add(stringRequest);
    }

    /**
     * Called when a new intent is delivered to this existing instance instead of creating another
     * one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * For the three known push keywords the FcmMsg file is cleared so the keyword is not acted on
     * again. The decision uses str_fcm_msg_keyword as read in onCreate, not the intent passed in,
     * and any other keyword leaves the file untouched.
     */
    private void handleIntent(Intent intent) {
        if (str_fcm_msg_keyword.equalsIgnoreCase("sharecredit")) {
            SharedPreferences sharedPreferencesx = getApplicationContext().getSharedPreferences("FcmMsg", 0);//delete the selected option after each shot
            sharedPreferencesx.edit().clear().commit();
        } else if (str_fcm_msg_keyword.equalsIgnoreCase("braintreeplaceorder")) {
            SharedPreferences sharedPreferencesx = getApplicationContext().getSharedPreferences("FcmMsg", 0);//delete the selected option after each shot
            sharedPreferencesx.edit().clear().commit();
        } else if (str_fcm_msg_keyword.equalsIgnoreCase("placeorder")) {
            SharedPreferences sharedPreferencesx = getApplicationContext().getSharedPreferences("FcmMsg", 0);//delete the selected option after each shot
            sharedPreferencesx.edit().clear().commit();
        }
    }

    /**
     * Requests bag and wishlist counts for the current customer, stores them as text and redraws
     * both menu icons. If the reply arrives before onCreateOptionsMenu, the counts are already
     * saved when the icon calls fail on the missing items, the exception is caught, and the menu
     * draws those counts when it is built.
     */
    public void cartItemsCount() {
        String sigDate = Constants.getTXNDate();
        // Signed the same way as the other GET requests; a guest sends an empty customer_id in
        // both the signed string and the path.
        String myString = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate
                + "&Os=" + Constants.OS;
        HashFunction hashFunction = Hashing.hmacSha256(mKey.getBytes());
        HashCode hashCode = hashFunction.hashString(myString, StandardCharsets.UTF_8);
        String hexCode = hashCode.toString().toUpperCase();
        String GET_CART_ITEMS_COUNT = "https://shop-api.example/restapi/cart/getcartitemscountV2/" + "store_id/" + store_id + "/customer_id/" + customerID
                + "/sigDate/" + sigDate
                + "/Os/" + Constants.OS
                + "/SecureHash/" + hexCode;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, GET_CART_ITEMS_COUNT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes any loading dialog, including one opened by another request.
                ShowLoadingMessage(false);
                response = response.toString();
                try {
                    JSONObject jobj = new JSONObject(response);
                    String status = jobj.getString("status");
                    Log.d("tag", "onResponseV2: "+response);
                    if (status.equalsIgnoreCase("success")) {
                        str_cart_items_count = jobj.getString("count");
                        // The wishlist count arrives under the key "wishlis_count", spelled
                        // exactly this way in the reply.
                        str_wishlist_count = jobj.getString("wishlis_count");
                        // Example: "2" draws the bag badge with 2, while "" or "0" draw it with
                        // the number hidden; text that is not a number throws and lands in the
                        // catch below.
                        if (!(str_cart_items_count.equalsIgnoreCase("") || str_cart_items_count.equalsIgnoreCase("0") || str_cart_items_count.equalsIgnoreCase(null))) {
                            int count = Integer.parseInt(str_cart_items_count);
                            cart_items.setIcon(buildCounterDrawableForCart(count, R.mipmap.bag_36dp));
                        } else {
                            cart_items.setIcon(buildCounterDrawableForCart(0, R.mipmap.bag_36dp));
                        }
                        if (!(str_wishlist_count.equalsIgnoreCase("") || str_wishlist_count.equalsIgnoreCase("0") || str_wishlist_count.equalsIgnoreCase(null))) {
                            int count = Integer.parseInt(str_wishlist_count);
                            wishlist_items.setIcon(buildCounterDrawableForWishlist(count, R.mipmap.heart_white_24dp));
                        } else {
                            wishlist_items.setIcon(buildCounterDrawableForWishlist(0, R.mipmap.heart_white_24dp));
                        }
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
        // Same single-attempt, 60-second policy as the other requests.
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
        // add it to the RequestQueue
        requestQueue.add(stringRequest);
    }

    /**
     * Title of the last screen opened through onActionPerformed; onBackPressed shows it again when
     * returning to a screen other than home.
     */
    String toolbarTitle = "";

    /**
     * Adds the home fragment under tag "0" and records it on the back stack, making it entry
     * number one, the entry that back handling and logo visibility treat as the root.
     */
    private void GotoHomeFragment() {
        // ADD HOME FRAGMENT ON ITS CONTAINER
        fragmentTransaction = fragmentManager.beginTransaction();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setFragmentActionListener(MainActivity.this);
        fragmentTransaction.add(R.id.main_content, homeFragment, "0");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /*Check for language and store in shared preference as well as change to that.*/
    public void checkLanguage() {
        // With no saved language it falls back to the arabic string and the libya customer type.
        // Either the localized name or the code ("ar" or "en") is accepted; the chosen locale
        // becomes the JVM default and is pushed into the base context's resources, and all three
        // values are written back to my_store_ids. A language matching neither branch changes
        // nothing and writes nothing.
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        customerTypeSelected = sharedPreferences.getString("customerTypeSelected", "");
        String language = sharedPreferences.getString("languageSelected", "");
        languageSelected = language;
        try {
            // Example: on a first launch language is "", becomes the arabic string, the Arabic
            // branch runs and saves it; the next start reads it back and takes the same branch.
            if (language.equalsIgnoreCase("")) {
                language = getString(R.string.arabic);
                customerTypeSelected = getString(R.string.libya);
            }
            if (language.equalsIgnoreCase(getString(R.string.arabic)) || language.equalsIgnoreCase("ar")) {
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // updateConfiguration affects resources looked up after this call; views inflated
                // earlier keep the text they already show until they are recreated.
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
                editor = sharedPreferences.edit();
                editor.putString("store_id", store_id);
                editor.putString("customerTypeSelected", customerTypeSelected);
                editor.putString("languageSelected", language);
                editor.commit();
            } else if (language.equalsIgnoreCase(getString(R.string.english)) || language.equalsIgnoreCase("en")) {
                // Same steps as the Arabic branch with the "en" locale.
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
                editor = sharedPreferences.edit();
                editor.putString("store_id", store_id);
                editor.putString("customerTypeSelected", customerTypeSelected);
                editor.putString("languageSelected", language);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pattern shared by the add and goto methods: begin a transaction on fragmentManager, give the
     * fragment this activity as listener, attach the bundle as arguments, add it into main_content
     * under a fixed tag and push a back-stack entry. Because add keeps earlier fragments in the
     * container, onWishlistUpdate can still find them by tag; this one uses tag "1".
     */
    public void addViewAllFragment(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentViewAll fragmentViewAll = new FragmentViewAll();
        fragmentViewAll.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentViewAll.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentViewAll, "1");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Tag "2"; the only fragment here that also receives this activity as its refresh listener.
     */
    public void addProductDetailsFragment(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentProductDetails fragmentProductDetails = new FragmentProductDetails();
        fragmentProductDetails.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentProductDetails.setFragmentRefreshListener(MainActivity.this);
        fragmentProductDetails.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentProductDetails, "2");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Tag "3", which onWishlistUpdate looks up to reload the brand product list.
     */
    public void addProductsByBrands(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentGetProductsByBrands fragmentGetProductsByBrands = new FragmentGetProductsByBrands();
        fragmentGetProductsByBrands.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentGetProductsByBrands.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentGetProductsByBrands, "3");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Tag "4"; onWishlistUpdate does not reload this screen.
     */
    public void addSubCategoriesFragment(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentSubCategories fragmentSubCategories = new FragmentSubCategories();
        fragmentSubCategories.setFragmentActionListener(MainActivity.this);
        fragmentSubCategories.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentSubCategories, "4");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Tag "5"; both the drawer's leaf-category tap and action_key 5 lead here.
     */
    public void addProductsByCategoriesID(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentGetProductsByCategoryID fragmentGetProductsByCategoryID = new FragmentGetProductsByCategoryID();
        fragmentGetProductsByCategoryID.setFragmentActionListener(MainActivity.this);
        fragmentGetProductsByCategoryID.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentGetProductsByCategoryID, "5");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Unlike the plain add methods, this one also sets the toolbar and closes the account drawer,
     * so it works from the drawer, the login prompts and onActionPerformed alike; tag "6".
     */
    public void addLoginFragment(Bundle bundle) {
        String txt = getString(R.string.login);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setFragmentActionListenerViewAll(MainActivity.this);
        loginFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, loginFragment, "6");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Same toolbar and drawer handling as login, adding the register screen under tag "7".
     */
    public void addRegisterFragment(Bundle bundle) {
        String txt = getString(R.string.register);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setFragmentActionListenerViewAll(MainActivity.this);
        registerFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, registerFragment, "7");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Works on the fragmentTransaction field as it stands, so a transaction must already have been
     * begun and not yet committed. A tag that is not present yet is added with the tag as its
     * back-stack name; an existing tag is replaced in the container under an empty name.
     */
    public void attachFragment(int id, Fragment fragment, Context context, String tag) {
        Fragment frag = fragmentManager.findFragmentByTag(tag);
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentTransaction.add(id, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.replace(id, fragment, tag);
            fragmentTransaction.addToBackStack("");
            fragmentTransaction.commit();
        }
    }

    /**
     * Titles the toolbar with the current searchQuery and adds the results screen under tag "8";
     * each new search adds another entry instead of replacing the previous one.
     */
    public void addSearchedFragment(Bundle bundle) {
        String txt = searchQuery;
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        SearchedDataFragement searchedDataFragement = new SearchedDataFragement();
        searchedDataFragement.setFragmentActionListener(MainActivity.this);
        searchedDataFragement.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, searchedDataFragement, "8");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Builds the same bundle a fragment would send with action_key 6, so a login started from the
     * drawer or a prompt matches one started through onActionPerformed.
     */
    public void gotoAddLoginFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("action_key", 6);
        bundle.putString("viewAllClicked", getString(R.string.login));
        bundle.putString("KEY_SELECTED", getString(R.string.login));
        bundle.putString("ParentCategoryName", getString(R.string.login));
        bundle.putBoolean("isThisLastChild", true);
        addLoginFragment(bundle);
    }

    /**
     * Register counterpart of gotoAddLoginFragment, using action_key 7.
     */
    public void gotoAddRegisterFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("action_key", 7);
        bundle.putString("viewAllClicked", getString(R.string.register));
        bundle.putString("KEY_SELECTED", getString(R.string.register));
        bundle.putString("ParentCategoryName", getString(R.string.register));
        bundle.putBoolean("isThisLastChild", true);
        addRegisterFragment(bundle);
    }

    /**
     * Account information screen under tag "9", titled and with the account drawer closed before
     * the transaction.
     */
    public void gotoAddAccountInfoFragment() {
        String txt = getString(R.string.account_info);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.account_info));
        bundle.putString("KEY_SELECTED", getString(R.string.account_info));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentAccountInformation fragmentAccountInformation = new FragmentAccountInformation();
        fragmentAccountInformation.setFragmentActionListener(MainActivity.this);
        fragmentAccountInformation.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentAccountInformation, "9");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * My orders screen under tag "10".
     */
    public void gotoAddMyOrdersFragment() {
        String txt = getString(R.string.my_orders);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.my_orders));
        bundle.putString("KEY_SELECTED", getString(R.string.my_orders));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentMyOrders fragmentMyOrders = new FragmentMyOrders();
        fragmentMyOrders.setFragmentActionListener(MainActivity.this);
        fragmentMyOrders.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentMyOrders, "10");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Address book screen under tag "11".
     */
    public void gotoAddAddressBookFragment() {
        String txt = getString(R.string.address_book);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.address_book));
        bundle.putString("KEY_SELECTED", getString(R.string.address_book));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentAddressBook fragmentAddressBook = new FragmentAddressBook();
        fragmentAddressBook.setFragmentActionListener(MainActivity.this);
        fragmentAddressBook.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentAddressBook, "11");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Wishlist screen under tag "12", reached from the drawer and from the toolbar heart;
     * onWishlistUpdate reloads it by that tag.
     */
    public void gotoAddMyWishlistFragment() {
        String txt = getString(R.string.wish_list);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.wish_list));
        bundle.putString("KEY_SELECTED", getString(R.string.wish_list));
        bundle.putString("ParentCategoryName", getString(R.string.wish_list));
        bundle.putBoolean("isThisLastChild", true);
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentMyWishlist fragmentMyWishlist = new FragmentMyWishlist();
        fragmentMyWishlist.setFragmentActionListener(MainActivity.this);
        fragmentMyWishlist.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentMyWishlist, "12");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Bag screen opened from the toolbar icon with its own bundle, under tag "13".
     */
    public void gotoAddMyBagFragmentFromHome() {
        String txt = getString(R.string.shopping_bag);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.shopping_bag));
        bundle.putString("KEY_SELECTED", getString(R.string.shopping_bag));
        bundle.putString("ParentCategoryName", getString(R.string.shopping_bag));
        bundle.putBoolean("isThisLastChild", true);
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentItemsInBag fragmentItemsInBag = new FragmentItemsInBag();
        fragmentItemsInBag.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentItemsInBag.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentItemsInBag, "13");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Bag screen opened with a caller's bundle (action_key 19), under tag "14", so the two bag
     * entry points never share a tag.
     */
    public void gotoAddMyBagFragment(Bundle bundle) {
        String txt = getString(R.string.shopping_bag);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentItemsInBag fragmentItemsInBag = new FragmentItemsInBag();
        fragmentItemsInBag.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentItemsInBag.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentItemsInBag, "14");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Product reviews screen under tag "15".
     */
    public void gotoAddProductReviewsFragment() {
        String txt = getString(R.string.product_reviews);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.product_reviews));
        bundle.putString("KEY_SELECTED", getString(R.string.product_reviews));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentProductReviews fragmentProductReviews = new FragmentProductReviews();
        fragmentProductReviews.setFragmentActionListener(MainActivity.this);
        fragmentProductReviews.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentProductReviews, "15");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Store credit screen under tag "16"; only listed in the drawer for stores "1" and "2".
     */
    public void gotoAddStoreCreditsFragment() {
        String txt = getString(R.string.store_credit);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.store_credit));
        bundle.putString("KEY_SELECTED", getString(R.string.store_credit));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentStoreCredits fragmentStoreCredits = new FragmentStoreCredits();
        fragmentStoreCredits.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentStoreCredits.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentStoreCredits, "16");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Redeem credits screen under tag "17"; only listed for stores "1" and "2".
     */
    public void gotoAddRedeemCreditsFragment() {
        String txt = getString(R.string.redeem_credits);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.redeem_credits));
        bundle.putString("KEY_SELECTED", getString(R.string.redeem_credits));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentRedeemCredits fragmentRedeemCredits = new FragmentRedeemCredits();
        fragmentRedeemCredits.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentRedeemCredits.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentRedeemCredits, "17");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Send-credit screen under tag "18". It does not close the account drawer itself; the drawer
     * click handler toggles it before calling.
     */
    public void gotoAddSendCreditsToFriendFragment() {
        String txt = getString(R.string.send_credit_to_friend);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.send_credit_to_friend));
        bundle.putString("KEY_SELECTED", getString(R.string.send_credit_to_friend));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentShareCredits fragmentShareCredits = new FragmentShareCredits();
        fragmentShareCredits.setFragmentActionListener(MainActivity.this);
        fragmentShareCredits.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentShareCredits, "18");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Gift card management screen under tag "19".
     */
    public void gotoAddManageGiftCardsFragment() {
        String txt = getString(R.string.manage_gift_card);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.manage_gift_card));
        bundle.putString("KEY_SELECTED", getString(R.string.manage_gift_card));
        fragmentTransaction = fragmentManager.beginTransaction();
        GiftCardFragment giftCardFragment = new GiftCardFragment();
        giftCardFragment.setFragmentActionListenerViewAll(MainActivity.this);
        giftCardFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, giftCardFragment, "19");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * These three open separate activities rather than fragments, so they are not on the fragment
     * back stack, and leaving this activity for them runs onStop here, which clears the selection
     * files.
     */
    public void gotoSadad() {
        Intent intent = new Intent(MainActivity.this, SadadActivity.class);
        startActivity(intent);
    }
    public void gotoMoamalat() {
        Intent intent = new Intent(MainActivity.this, MoamalatActivity.class);
        startActivity(intent);
    }
    public void gotoTLync() {
        Intent intent = new Intent(MainActivity.this, TLyncActivity.class);
        startActivity(intent);
    }

    /**
     * Buy-for-me screen under tag "20".
     */
    public void gotoAddBuyForMeFragment() {
        String txt = getString(R.string.buy_for_me);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        Bundle bundle = new Bundle();
        bundle.putString("viewAllClicked", getString(R.string.buy_for_me));
        bundle.putString("KEY_SELECTED", getString(R.string.buy_for_me));
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentBuyForMe fragmentBuyForMe = new FragmentBuyForMe();
        fragmentBuyForMe.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentBuyForMe.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentBuyForMe, "20");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Removes the given fragment without a back-stack entry, so back does not bring it back.
     */
    public void removeFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Methods without toolbar code, such as this one (tag "21"), rely on onActionPerformed having
     * set the title just before it dispatched to them.
     */
    public void addFragmentEditContactInfo(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentEditContactInfo fragmentEditContactInfo = new FragmentEditContactInfo();
        fragmentEditContactInfo.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentEditContactInfo.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentEditContactInfo, "21");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Add or change address screen under tag "22".
     */
    public void addFragmentAddChangeAddresses(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentAddNewAddress fragmentAddNewAddress = new FragmentAddNewAddress();
        fragmentAddNewAddress.setFragmentActionListener(MainActivity.this);
        fragmentAddNewAddress.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentAddNewAddress, "22");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Track order screen under tag "23"; no listener is set on this fragment.
     */
    public void addFragmentTrackOrder(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentTrackMyOrder fragmentTrackMyOrder = new FragmentTrackMyOrder();
        fragmentTrackMyOrder.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentTrackMyOrder, "23");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Order details screen under tag "24".
     */
    public void addFragmentMyOrderDetails(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentMyOrderDetails fragmentMyOrderDetails = new FragmentMyOrderDetails();
        fragmentMyOrderDetails.setFragmentActionListener(MainActivity.this);
        fragmentMyOrderDetails.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentMyOrderDetails, "24");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Review details screen under tag "25"; no listener is set.
     */
    public void addFragmentProductReviewDetails(Bundle bundle) {
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentProductReviewDetails fragmentProductReviewDetails = new FragmentProductReviewDetails();
        fragmentProductReviewDetails.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentProductReviewDetails, "25");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Gift card product list under tag "26", reached from the first page row or action_key 14;
     * onWishlistUpdate reloads it by that tag.
     */
    public void addFragmentGiftCardProducts(Bundle bundle) {
        String txt = getString(R.string.gift_card);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentGiftCardProducts fragmentGiftCardProducts = new FragmentGiftCardProducts();
        fragmentGiftCardProducts.setFragmentActionListener(MainActivity.this);
        fragmentGiftCardProducts.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentGiftCardProducts, "26");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Shipping address selection under tag "27", titled with the address string.
     */
    public void addFragmentSelectShippingAddresses(Bundle bundle) {
        String txt = getString(R.string.address);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentSelectShippingAddress fragmentSelectShippingAddress = new FragmentSelectShippingAddress();
        fragmentSelectShippingAddress.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentSelectShippingAddress.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentSelectShippingAddress, "27");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Shipping methods screen under tag "29".
     */
    public void addFragmentShippingMethods(Bundle bundle) {
        String txt = getString(R.string.shipping_method);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentShippingMethods fragmentShippingMethods = new FragmentShippingMethods();
        fragmentShippingMethods.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentShippingMethods.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentShippingMethods, "29");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Store credit checkout under tag "30", titled with the payment method string.
     */
    public void addFragmentStoreCreditsCheckout(Bundle bundle) {
        String txt = getString(R.string.payment_method);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentStoreCreditsCheckout fragmentStoreCreditsCheckout = new FragmentStoreCreditsCheckout();
        fragmentStoreCreditsCheckout.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentStoreCreditsCheckout.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentStoreCreditsCheckout, "30");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * New shipping address screen under tag "31".
     */
    public void addFragmentAddNewShippingAddress(Bundle bundle) {
        String txt = getString(R.string.add_new_address);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        AddNewShippingAddress addNewShippingAddress = new AddNewShippingAddress();
        addNewShippingAddress.setFragmentActionListener(MainActivity.this);
        addNewShippingAddress.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, addNewShippingAddress, "31");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Checkout payment screen under tag "32", also titled with the payment method string.
     */
    public void addFragmentPaypalCheckout(Bundle bundle) {
        String txt = getString(R.string.payment_method);
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentPaypalCheckout fragmentPaypalCheckout = new FragmentPaypalCheckout();
        fragmentPaypalCheckout.setFragmentActionListenerViewAll(MainActivity.this);
        fragmentPaypalCheckout.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragmentPaypalCheckout, "32");
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    /**
     * Single entry point for fragments asking for another screen. The bundle's viewAllClicked text
     * becomes the toolbar title and is kept in toolbarTitle for back navigation, and action_key
     * picks the method to call. Example: action_key 2 with a product name titles the toolbar with
     * that name and adds FragmentProductDetails under tag "2".
     */
    @Override

    public void onActionPerformed(Bundle bundle) {
        String txt = "";
        // getInt returns 0 when the key is absent, and keys outside 0 to 20 match no case, so only
        // the title changes.
        int action_key = bundle.getInt("action_key");
        txt = bundle.getString("viewAllClicked", "");
        toolbar_logo.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(txt);
        setCustomToolbar(toolbar, txt, null);
        toolbarTitle = txt;
        switch (action_key) {
            case 0:
                removeFragment(new FragmentProductDetails());
                break;
            case 1:
                addViewAllFragment(bundle);
                break;
            case 2:
                addProductDetailsFragment(bundle);
                break;
            case 3:
                addProductsByBrands(bundle);
                break;
            case 4:
                addSubCategoriesFragment(bundle);
                break;
            case 5:
                addProductsByCategoriesID(bundle);
                break;
            case 6:
                addLoginFragment(bundle);
                break;
            case 7:
                addRegisterFragment(bundle);
                break;
            case 8:
                addFragmentEditContactInfo(bundle);
                break;
            case 9:
                addFragmentAddChangeAddresses(bundle);
                break;
            case 10:
                addFragmentTrackOrder(bundle);
                break;
            case 11:
                addFragmentMyOrderDetails(bundle);
                break;
            case 12:
                addFragmentProductReviewDetails(bundle);
                break;
            case 13:
                // Case 13 ignores the incoming bundle and builds its own inside
                // gotoAddSendCreditsToFriendFragment.
                gotoAddSendCreditsToFriendFragment();
                break;
            case 14:
                addFragmentGiftCardProducts(bundle);
                break;
            case 15:
                addFragmentSelectShippingAddresses(bundle);
                break;
            case 16:
                addFragmentStoreCreditsCheckout(bundle);
                break;
            case 17:
                addFragmentPaypalCheckout(bundle);
                break;
            case 18:
                addFragmentShippingMethods(bundle);
                break;
            case 19:
                gotoAddMyBagFragment(bundle);
                break;
            case 20:
                addFragmentAddNewShippingAddress(bundle);
                break;

        }
    }

    /**
     * POSTs the store id as a JSON body to the country-code endpoint; when the reply contains
     * "success" and a non-empty data array, the whole reply is saved under countryCodes in the
     * country_codes file. An empty array only hides the keyboard. This request carries no
     * SecureHash.
     */
    public void getCountryCodeList() {
        ShowLoadingMessage(false);
        // new JSONObject(params) turns the map into the body, giving {"store_id":"<id>"}.
        Map<String, String> params = new HashMap<>();
        params.put("store_id", store_id);
        JsonObjectRequest jsonObjReq = null;
        try {
            jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://shop-api.example/restapi/customers/CountryCodes", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            String response_value = response.toString();
                            // The same substring test as the GET requests, applied to the reply's
                            // text form.
                            if (response_value.trim().contains("success")) {
                                try {
                                    JSONObject json = new JSONObject(response_value);
                                    JSONArray array = json.getJSONArray("data");
                                    if (array.length() == 0) {
                                        // Check if no view has focus: Hide Keyboard
                                        View view = getCurrentFocus();
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    } else {
                                        // The full JSON reply, not just the data array, is stored
                                        // as one string for screens that read country_codes.
                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("country_codes", 0);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("countryCodes", json.toString());
                                        editor.commit();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                }
            }) {
                // Adds a JSON content type header to the request headers.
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
        // Same single-attempt, 60-second policy.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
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
        // add it to the RequestQueue
        requestQueue.add(jsonObjReq);
    }

    /**
     * Returns true while less than 2000 ms have passed since the last accepted click, and
     * otherwise records now and returns false. Example: last accepted at 10,000 ms, a tap at
     * 11,500 gives 1,500, so it is blocked; a tap at 12,100 gives 2,100, so it is accepted and
     * 12,100 is stored.
     */
    public static boolean disableButtonTwoSecs() {
        // Preventing multiple clicks, using threshold of 2 seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Has the signature required for a menu item's android:onClick handler; opens the static-page
     * activity with a fixed Arabic title and page id "80".
     */
    public void goToMap(MenuItem item) {
        Intent intent = new Intent(MainActivity.this, StaticPagesContentActivity.class);
        intent.putExtra("pageClickedName", "خريطة الموزعين");
        intent.putExtra("pageClickedID", "80");
        startActivity(intent);
    }

}
