/*
 * Shows one product's detail page and turns the user's taps into cart, wishlist, review and share
 * requests. When the view resumes with a connection, checkConditions starts either the general or
 * the gift-card details load, plus the related-products load, all on one Volley queue. Each parser
 * fills the shared lists (gallery images, reviews, color and size values, custom options) and then
 * rebuilds the pager, review list and variant pickers. Add to bag and buy now first validate the
 * choice for the product type, then refresh the customer token; only the token reply starts the
 * matching cart call, and str_buy_now then decides whether the bag opens. The two inner adapters
 * record the chosen color and size in fields of the fragment and in the colorSelection and
 * sizeSelection preferences, fetch the matching variant once both are set, and those preferences
 * are cleared when the view or fragment goes away.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.AllReviewsOnProductActivity;
import com.example.webomaze2015.souqprimo.adapters.ImagesGalleryPagerAdapter;
import com.example.webomaze2015.souqprimo.adapters.ProductReviewDetailsAdapter;
import com.example.webomaze2015.souqprimo.adapters.RelatedProductsRecyclerAdapter;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.CustomProductsOptions;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.modals.RelatedProductsModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.tools.ItemClickListener;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.hash.Hashing;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AdapterCallback with an empty onMethodCallback. State lives in fields shared by the
 * request callbacks, the click listeners and the two inner adapters; Volley delivers replies on
 * the main thread, so these all run on one thread and see each other's writes in call order.
 */
public class FragmentProductDetails extends Fragment implements AdapterCallback {
    private ImagesGalleryPagerAdapter _adapter;
    private RelatedProductsRecyclerAdapter relatedProductsRecyclerAdapter;
    private ProductReviewDetailsAdapter productReviewDetailsAdapter;
    CardView cardView_review_system, cardView_description;
    ImageView viewpagerImageView;
    private ViewPager _mViewPager;
    CTextView tv_buy_now, tv_add_to_bag, ctv_add_to_wishlist, ctv_gift_card_code,tv_gift_card_title,tv_fixed_value,tv_select_value,tv_range_value;
    CBTextView ctv_currency_symbol, ctv_price_discounted, ctv_reviewCounts, ctv_description, ctv_read_more_reviews, ctv_review, ctv_related_products;
    RecyclerView horizontal_recycler_view_sizes, horizontal_recycler_view_colors;
    RecyclerView recycler_view_product_other_details, recycler_view_related_products;
    private ConfigurableSizesRecyclerViewAdapter configurableSizesRecyclerViewAdapter;
    private ConfigurableColorsRecyclerViewAdapter configurableColorsRecyclerViewAdapter;
    Button btn_submit_review,btn_retry;
    CTextView ctv_product_name, ctv_description_content, ctv_share;
    CTextView ctv_price_original;
    /**
     * Starts as 1, but onCreateView overwrites it first from the arguments and then from the
     * my_store_ids preference. It goes into every request URL, and it decides where the heart icon
     * sits: stores 1 and 4 use the end slot of the label, all others the start slot.
     */
    public String store_id = "1";
    View view_add_to_wishlist;
    LinearLayout ll_other_options1, ll_other_options2, ll_other_options3, ll_other_options4,ll_send_gift_card_to_friend;
    LinearLayout ll_reviews_system, ll_review_system, ll_virtual_product_options;
    GlobalClass globals;
    ProgressBar progressBar;
    private ConnectionDetector cd;
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * These five lists are static, so every instance of the fragment shares one copy of each.
     * onCreateView replaces each with a new empty list, and the parsers only ever append to them.
     */
    public static ArrayList<NewArrivalsList> relatedProductsList;
    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;
    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;
    public static ArrayList<ProductReviewItems> productReviewItems;
    public static ArrayList<CustomProductsOptions> customProductsOptions;
    /**
     * Login state read from the isRegistered preferences. The click handlers read customerID and
     * customerToken again before each action, and a successful token refresh replaces
     * customerToken.
     */
    public String customerID = "", groupID = "", customerFullName = "", customerToken = "";
    public String str_customer_fullname = "";
    /**
     * Passed in by the caller and handed back in every navigation bundle. onDetach shows it as the
     * toolbar title unless isThislastChild is true.
     */
    public String ParentCategoryName = null;
    boolean isThislastChild = false;
    /**
     * Comes from the Tag argument and is -1 when that key is absent. It is saved under the tag
     * preference and passed as newTag when the bag is opened.
     */
    private int tag = 0;
    /**
     * productSKU arrives as the rightDrawerItemClicked argument and is replaced by the sku in each
     * details reply. productType picks the details call and the add-to-bag path (simple,
     * configurable, virtual, giftvoucher) and is also replaced from the reply. productID stays as
     * passed, and it is the ID the wishlist and review calls send.
     */
    private String productSKU = null, productName = null, productID = null, productType = "";
    /**
     * Page link from the last details reply, empty until one arrives. The share button wraps it
     * into a short dynamic link.
     */
    private String productURL = "";
    private String toolbarTitle = null;
    Fragment fragment;
    private PageIndicator mIndicator;
    /**
     * Image URLs shown by the gallery pager, in display order. The auto-flip timer reads its size
     * on each tick to know where to turn back.
     */
    List<String> imageGalleryList = new ArrayList<>();
    /**
     * Title, text, author and date of each of the first three reviews. These four lists are only
     * appended to by the parsers, and they are cleared after a review is posted.
     */
    List<String> reviewTitle_list = new ArrayList<>();
    List<String> reviewDes_list = new ArrayList<>();
    List<String> reviewBy_list = new ArrayList<>();
    List<String> reviewDate_list = new ArrayList<>();
    /**
     * Values offered by the gift-card dropdown. Each gift-card load rebuilds it from
     * gift_dropdown, and dialogGiftCardDropDown lists it as well.
     */
    List<String> giftDropdownList = new ArrayList<>();
    /**
     * Labels for the denominations spinner. Entry k matches entry k of customProductsOptions,
     * which is what lets a spinner position pick the matching option.
     */
    List<String> getDenominationsList = new ArrayList<>();
    /**
     * Parallel lists. For each color or size value parsed, one entry is appended to every list, so
     * index i in any of them describes the same value.
     */
    List<String> android_code_list = new ArrayList<>();
    List<String> value_index_list = new ArrayList<>();
    List<String> label_list = new ArrayList<>();
    List<String> product_super_attribute_idlist = new ArrayList<>();
    List<String> default_label_list = new ArrayList<>();
    List<String> use_default_value_list = new ArrayList<>();

    EditText et_sender_name,et_recipient_name,et_recipient_email_address,et_custom_message,et_input_range;
    Spinner spinner_gift_drop_down,spinner_denominations;
    EditText et_reviewee_title, et_reviewee_summary, et_reviewee_review;
    RatingBar productAvgRatings;
    LinearLayout ll_filter_sort,layout_indicators,ll_gift_card_tagline,ll_gift_card_options,ll_no_internet_connection;
    RelativeLayout relativeLayout;
    FrameLayout layout_with_internet_connection;
    Fragment myFragment = this;
    /**
     * Drives the gallery auto-flip. The variant reloads in the adapters replace it with a new
     * Handler.
     */
    private Handler handler = new Handler();
    View rootView, all_reviews_view,view_gift_card_dropdown;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    public boolean isRegistered;
    /**
     * Static, so it is shared by every instance. It is set from the host in onAttach or through
     * setFragmentRefreshListener, and it is told after each wishlist or cart success.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;
    /**
     * Auto-flip state. item_count is the next page to show, reverse is 1 while the flip is moving
     * backwards, and sizeOfImages is the gallery size read on the last tick.
     */
    public int item_count = 0;
    public int reverse = 0;
    public int sizeOfImages = 0;
    /**
     * The chosen variant: value indexes and attribute IDs set by the size and color adapters,
     * where an empty string means nothing is chosen. addConfigProductToBag sends the color pair as
     * optionvalue1/optionid1 and the size pair as optionvalue2/optionid2.
     */
    public String sizeValueIndex = "";
    public String colorValueIndex = "";
    public String sizeAttributeID = "";
    public String colorAttributeID = "";
    /**
     * Set to 1 when the flow started from buy now and to 0 from add to bag. Every cart reply opens
     * the bag only when it is 1.
     */
    public String str_buy_now = "0";
    /**
     * reviews_count from the last details reply, kept as text. The read-more link opens the full
     * list only when it is neither 0 nor empty.
     */
    String revCount = "";
    /**
     * Option, brand and category IDs of the denomination picked in the spinner.
     * addVirtualItemToBag puts them into its request path.
     */
    String str_option_type_id = "";
    String str_option_id = "";
    String str_brand_id = "";
    String str_mint_category_id = "";
    /**
     * Currency symbol from the general details reply, with spaces removed. The gift-card parse
     * keeps its own symbol in currencySymbol instead.
     */
    String currencySymbol2 = "";
    RequestQueue requestQueue;
    FragmentActionListener fragmentActionListener;
    String fromWishlist = "";
    /**
     * favorites holds the wishlist flag from the last reply as text, and only the text true counts
     * as on the wishlist. favClicked becomes 1 after a wishlist or cart success, or when the
     * product loads as a favorite.
     */
    String favorites = "";
    String favClicked = "0";
    /**
     * Copied from can_post_review on each details load. It shows or hides the review form after
     * every load.
     */
    boolean canPostReview = false;
    private Boolean isInternetConnection = false;
    static String address = "https://www.googleapis.com/urlshortener/v1/url";
    /**
     * Gift-card amount bounds, as text from the gift-card reply. They are parsed with
     * Double.parseDouble whenever a typed amount is checked, so they must hold numbers by the time
     * an amount is entered.
     */
    String gift_from="", gift_to="";
    /**
     * selectedValue is the gift amount later sent as custom_price. It comes from the dropdown
     * selection, the typed amount after the bounds check, or the fixed value, depending on which
     * control is visible.
     */
    String selectedValue = "",selectedDenominations = "";
    String currencySymbol = "";
    /**
     * Final price of the gift card from its reply. It is shown again whenever the amount field is
     * emptied.
     */
    String finalPriceWithTax_giftcard = "";
    /**
     * Taken from the last entry of overall_rating. rating_value sets the star bar; the percentage
     * is only stored.
     */
    String str_overall_rating_value = "";
    String str_overall_rating_value_in_percent = "";

    // Hides the soft keyboard once the hosting activity is created.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() returns the view built in onCreateView, which runs before this callback, so
        // its window token is available here.
        imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
    }

    /**
     * Inflates the page, binds every view, resets the shared lists, reads the arguments and the
     * stored login, and wires all listeners. No request starts here: loading waits for onResume,
     * which calls checkConditions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.products_details, container, false);
        // Needed so that onPrepareOptionsMenu is called and can switch the toolbar items for this
        // page.
        setHasOptionsMenu(true);
        // One queue per view creation. All request methods and both inner adapters post to this
        // queue.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The cast requires the application class to be GlobalClass; the related-products reply is
        // stored on it.
        globals = (GlobalClass) getActivity().getApplicationContext();

        ctv_product_name = (CTextView) rootView.findViewById(R.id.ctv_product_name);

        ctv_currency_symbol = (CBTextView) rootView
                .findViewById(R.id.ctv_currency_symbol);
        ctv_price_discounted = (CBTextView) rootView
                .findViewById(R.id.ctv_price_discounted);
        ctv_price_original = (CTextView) rootView
                .findViewById(R.id.ctv_price_original);
        ctv_share = (CTextView) rootView
                .findViewById(R.id.ctv_share);
        ctv_add_to_wishlist = (CTextView) rootView
                .findViewById(R.id.ctv_add_to_wishlist);
        ctv_description_content = (CTextView) rootView
                .findViewById(R.id.ctv_description_content);

        tv_add_to_bag = (CTextView) rootView
                .findViewById(R.id.tv_add_to_bag);
        tv_buy_now = (CTextView) rootView
                .findViewById(R.id.tv_buy_now);

        spinner_gift_drop_down = (Spinner) rootView
                .findViewById(R.id.spinner_gift_drop_down);

        spinner_denominations = (Spinner) rootView
                .findViewById(R.id.spinner_denominations);

        ctv_gift_card_code = (CTextView) rootView
                .findViewById(R.id.ctv_gift_card_code);
        tv_gift_card_title = (CTextView) rootView
                .findViewById(R.id.tv_gift_card_title);
        tv_select_value = (CTextView) rootView
                .findViewById(R.id.tv_select_value);
        tv_fixed_value = (CTextView) rootView
                .findViewById(R.id.tv_fixed_value);
        tv_range_value = (CTextView) rootView.findViewById(R.id.tv_range_value);

        ctv_description = (CBTextView) rootView
                .findViewById(R.id.ctv_description);
        ctv_related_products = (CBTextView) rootView
                .findViewById(R.id.ctv_related_products);
        ctv_review = (CBTextView) rootView
                .findViewById(R.id.ctv_review);

        ctv_reviewCounts = (CBTextView) rootView
                .findViewById(R.id.ctv_reviewCounts);
        ctv_read_more_reviews = (CBTextView) rootView
                .findViewById(R.id.ctv_read_more_reviews);

        et_reviewee_title = (EditText) rootView
                .findViewById(R.id.et_reviewee_title);
        et_reviewee_summary = (EditText) rootView
                .findViewById(R.id.et_reviewee_description);
        et_reviewee_review = (EditText) rootView
                .findViewById(R.id.et_reviewee_review);
        et_input_range = (EditText) rootView
                .findViewById(R.id.et_input_range);

        et_sender_name = (EditText) rootView
                .findViewById(R.id.et_sender_name);
        et_recipient_name = (EditText) rootView
                .findViewById(R.id.et_recipient_name);
        et_recipient_email_address = (EditText) rootView
                .findViewById(R.id.et_recipient_email_address);
        et_custom_message = (EditText) rootView
                .findViewById(R.id.et_custom_message);


        btn_submit_review = (Button) rootView
                .findViewById(R.id.btn_submit_review);

        ll_review_system = (LinearLayout) rootView
                .findViewById(R.id.ll_review_system);
        ll_reviews_system = (LinearLayout) rootView
                .findViewById(R.id.ll_reviews_system);
        ll_other_options1 = (LinearLayout) rootView
                .findViewById(R.id.ll_other_options1);
        ll_other_options2 = (LinearLayout) rootView
                .findViewById(R.id.ll_other_options2);
        ll_other_options3 = (LinearLayout) rootView
                .findViewById(R.id.ll_other_options3);
        ll_other_options4 = (LinearLayout) rootView
                .findViewById(R.id.ll_other_options4);

        ll_gift_card_tagline = (LinearLayout) rootView
                .findViewById(R.id.ll_gift_card_tagline);
        ll_gift_card_options = (LinearLayout) rootView
                .findViewById(R.id.ll_gift_card_options);

        ll_send_gift_card_to_friend = (LinearLayout) rootView
                .findViewById(R.id.ll_send_gift_card_to_friend);

        ll_virtual_product_options = (LinearLayout) rootView
                .findViewById(R.id.ll_virtual_product_options);

        layout_indicators = (LinearLayout) rootView
                .findViewById(R.id.layout_indicators);

        relativeLayout = (RelativeLayout) rootView
                .findViewById(R.id.relativeLayout);

        cardView_description = (CardView) rootView
                .findViewById(R.id.cardView_description);
        cardView_review_system = (CardView) rootView
                .findViewById(R.id.cardView_review_system);

        // The gallery pager, its dot indicator and a single-image fallback share one area.
        // populatRecyclerView and the virtual-product branch decide which of them is shown.
        _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
        mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);

        ll_no_internet_connection = (LinearLayout) rootView
                .findViewById(R.id.ll_no_internet_connection);
        ll_filter_sort = (LinearLayout) rootView
                .findViewById(R.id.ll_filter_sort);
        layout_with_internet_connection = (FrameLayout) rootView
                .findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        view_add_to_wishlist = (View) rootView
                .findViewById(R.id.view_add_to_wishlist);
        all_reviews_view = (View) rootView
                .findViewById(R.id.all_reviews_view);
        view_gift_card_dropdown = (View) rootView
                .findViewById(R.id.view_gift_card_dropdown);

        productAvgRatings = (RatingBar) rootView
                .findViewById(R.id.productAvgRatings);


        // New lists on each view creation. The adapters built later hold references to these
        // instances, so the parsers must keep appending to these same lists rather than replace
        // them.
        productReviewItems = new ArrayList<>();
        customProductsOptions = new ArrayList<>();
        relatedProductsList = new ArrayList<>();
        configurableItemsList = new ArrayList<>();
        configurableSizesListItems = new ArrayList<>();

        Bundle basket = this.getArguments();

        // Without arguments every field keeps its default, so productSKU stays null and string
        // concatenation puts the text null into the request URLs.
        if (basket != null) {
            tag = basket.getInt("Tag", -1);
            toolbarTitle = basket.getString("viewAllClicked", "");
            // The SKU arrives under the rightDrawerItemClicked key.
            productSKU = basket.getString("rightDrawerItemClicked", "");
            productName = basket.getString("ItemClickedName", "");
            productID = basket.getString("productID", "");
            productType = basket.getString("productType", "");
            // This value does not survive: a few lines below, store_id is overwritten by the
            // stored preference.
            store_id = basket.getString("store_id", "");
            ParentCategoryName = basket.getString("ParentCategoryName", "");
            isThislastChild = basket.getBoolean("isThisLastChild", false);
            fromWishlist = basket.getString("fromWishlist", "");

        }

        // Saves the tag under the tag preference. commit writes synchronously, before the view is
        // returned.
        SharedPreferences spref = getActivity().getApplicationContext()
                .getSharedPreferences("tag", 0);
        SharedPreferences.Editor edit = spref.edit();
        edit.putString("tag", String.valueOf(tag));
        edit.commit();

        // Review JSON is saved only when a reply has reviews. Clearing it here keeps the reviews
        // of a product viewed earlier from staying stored for this one.
        getActivity().getSharedPreferences("allReviewsData", 0).edit().clear()
                .commit();

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Empty string when no store was saved; that empty value then goes into every request URL
        // and matches neither of the stores 1 and 4.
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = getActivity().getApplicationContext()
                .getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();

        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        str_customer_fullname = sharedPreferences2.getString("customerFullName",
                "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");
        customerToken = sharedPreferences2.getString("customerToken", "");


        // The review form stays hidden until a customer ID is stored. Each details reply can still
        // switch it through can_post_review.
        if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase(null)) {

            ll_review_system.setVisibility(View.GONE);
        } else {

            ll_review_system.setVisibility(View.VISIBLE);
        }

        // The root view must be focusable and hold focus to receive key events; without this the
        // back key would never reach the listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, so one press gives one
                // onBackPressed. The press itself returns false and passes on to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    Log.i("OnProfileBack",
                            "onKey Back listener is working!!!");

                    ((MainActivity) getActivity()).onBackPressed();

                    return true;
                } else {
                    return false;
                }
            }
        });


        // Retry repeats the connection check. When connected, it hides the offline panel and
        // starts the same details, cart-count and related-products loads as checkConditions, for
        // the current productType.
        btn_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {

                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_filter_sort.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {

                    ll_no_internet_connection.setVisibility(View.GONE);

                    // Gift cards use their own details call; every other product type goes through
                    // getProductDetails with the current SKU.
                    if (productType.equalsIgnoreCase("giftvoucher")) {

                        getGiftCardsProductDetails();
                        ((MainActivity) getActivity()).cartItemsCount();
                        getRelatedProducts();

                    } else {
                        getProductDetails(productSKU);
                        ((MainActivity) getActivity()).cartItemsCount();
                        getRelatedProducts();

                    }

                }

            }
        });

        // Sharing needs productURL, which is only set once a details reply has arrived. The short
        // link is built asynchronously, and the chooser opens from the completion callback.
        ctv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse(productURL))
                        .setDomainUriPrefix("https://YOUR_DYNAMIC_LINK_PREFIX.app.goo.gl/")
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder().build())
                        .buildDynamicLink()
                        .getUri();

                // The long link carries productURL as its link parameter. Firebase Dynamic Links
                // shortens it, and the task completes later with the short link.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(Uri.parse("https://YOUR_DYNAMIC_LINK_PREFIX.app.goo.gl/?link=" + productURL))
                        .buildShortDynamicLink()

                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(Task<ShortDynamicLink> task) {
                                // A failed shortening only shows a toast; nothing is retried.
                                if (task.isSuccessful()) {

                                    Uri shortLink = task.getResult().getShortLink();

                                    // The share text is the short link followed by ?sku= and the
                                    // SKU, built in shareOnSocial.
                                    shareOnSocial(shortLink.toString(), productID, productSKU);

                                } else {
                                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }
        });

        // The wishlist needs a logged-in customer. The stored ID is read again on each tap, so a
        // login made on another screen counts without reloading this page.
        ctv_add_to_wishlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getApplicationContext()
                        .getSharedPreferences("isRegistered", 0);

                customerID = sharedPreferences.getString("customerID", "");
                customerToken = sharedPreferences.getString("customerToken", "");

                // An empty ID and the literal text null both count as logged out.
                if (customerID.equalsIgnoreCase("")
                        || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    // set title
                    alertDialogBuilder.setTitle(getString(R.string.app_name));

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(getString(R.string.you_are_not_logged_in))
                            .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                // Login asks the host to switch screens with action_key 6 in the
                                // bundle. When the listener is null, as it is after onDetach, the
                                // tap only closes the dialog.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    if (fragmentActionListener != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putInt("action_key", 6);
                                        bundle.putString("viewAllClicked", getString(R.string.login));
                                        bundle.putString("KEY_SELECTED", getString(R.string.login));
                                        bundle.putString("ParentCategoryName", ParentCategoryName);
                                        bundle.putBoolean("isThisLastChild", false);


                                        fragmentActionListener.onActionPerformed(bundle);

                                    }


                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                } else {
                    // A new ConnectionDetector is made on each tap, and its result is kept in
                    // isInternetConnection.
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(),
                                getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                .show();

                    } else {

                        addToWishlist();

                    }

                }
            }
        });

        // Posting a review has the same login and connection checks as the wishlist.
        // submitYourReview then checks that the input fields are filled.
        btn_submit_review.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getApplicationContext()
                        .getSharedPreferences("isRegistered", 0);

                customerID = sharedPreferences.getString("customerID", "");
                customerToken = sharedPreferences.getString("customerToken", "");


                if (customerID.equalsIgnoreCase("")
                        || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    // set title
                    alertDialogBuilder.setTitle(getString(R.string.app_name));

                    // set dialog message
                    alertDialogBuilder
                            .setMessage(getString(R.string.you_are_not_logged_in))
                            .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    if (fragmentActionListener != null) {

                                        Bundle bundle = new Bundle();
                                        bundle.putInt("action_key", 6);
                                        bundle.putString("viewAllClicked", getString(R.string.login));
                                        bundle.putString("KEY_SELECTED", getString(R.string.login));
                                        bundle.putString("ParentCategoryName", ParentCategoryName);
                                        bundle.putBoolean("isThisLastChild", false);


                                        fragmentActionListener.onActionPerformed(bundle);

                                    }


                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                } else {
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(),
                                getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                .show();

                    } else {

                        submitYourReview();

                    }

                }
            }
        });


        // Add to bag sets str_buy_now to 0 first, so the cart reply stays on this page. Each
        // product type is validated differently, but every path that passes ends in
        // GetUpdatedCustomerTokenRequest, whose reply makes the actual cart call.
        tv_add_to_bag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getApplicationContext()
                        .getSharedPreferences("isRegistered", 0);

                customerID = sharedPreferences.getString("customerID", "");
                customerToken = sharedPreferences.getString("customerToken", "");

                str_buy_now = "0";

                // Simple products need only a login and a connection.
                if (productType.equalsIgnoreCase("simple")) {

                    if (customerID.equalsIgnoreCase("")
                            || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        // set title
                        alertDialogBuilder.setTitle(getString(R.string.app_name));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(getString(R.string.you_are_not_logged_in))
                                .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        if (fragmentActionListener != null) {

                                            Bundle bundle = new Bundle();
                                            bundle.putInt("action_key", 6);
                                            bundle.putString("viewAllClicked", getString(R.string.login));
                                            bundle.putString("KEY_SELECTED", getString(R.string.login));
                                            bundle.putString("ParentCategoryName", ParentCategoryName);
                                            bundle.putBoolean("isThisLastChild", false);


                                            fragmentActionListener.onActionPerformed(bundle);

                                        }


                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                    } else {
                        cd = new ConnectionDetector(getActivity());
                        isInternetConnection = cd.isConnectingToInternet();
                        if (!isInternetConnection) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                    .show();

                        } else {

                            GetUpdatedCustomerTokenRequest(customerID);

                        }

                    }
                } else if (productType.equalsIgnoreCase("configurable")) {
                    // A configurable product needs every offered variant chosen. With neither
                    // chosen, the generic message shows. Otherwise the color message shows if
                    // colors exist but none is chosen, then the size message the same way.
                    // Example: a product with only sizes has an empty color list, so an empty
                    // colorValueIndex passes once a size is picked.
                    if (sizeValueIndex.equalsIgnoreCase("") && colorValueIndex.equalsIgnoreCase("")) {

                        Toast.makeText(getActivity(), getString(R.string.choose_variant), Toast.LENGTH_SHORT).show();

                    } else if (colorValueIndex.equalsIgnoreCase("") && configurableItemsList.size() != 0) {

                        Toast.makeText(getActivity(), getString(R.string.choose_color_variant), Toast.LENGTH_SHORT).show();

                    } else if (sizeValueIndex.equalsIgnoreCase("") && configurableSizesListItems.size() != 0) {

                        Toast.makeText(getActivity(), getString(R.string.choose_size_variant), Toast.LENGTH_SHORT).show();

                    } else {
                        if (customerID.equalsIgnoreCase("")
                                || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                            // set title
                            alertDialogBuilder.setTitle(getString(R.string.app_name));

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(getString(R.string.you_are_not_logged_in))
                                    .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();

                                            if (fragmentActionListener != null) {

                                                Bundle bundle = new Bundle();
                                                bundle.putInt("action_key", 6);
                                                bundle.putString("viewAllClicked", getString(R.string.login));
                                                bundle.putString("KEY_SELECTED", getString(R.string.login));
                                                bundle.putString("ParentCategoryName", ParentCategoryName);
                                                bundle.putBoolean("isThisLastChild", false);


                                                fragmentActionListener.onActionPerformed(bundle);

                                            }


                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();

                        } else {
                            cd = new ConnectionDetector(getActivity());
                            isInternetConnection = cd.isConnectingToInternet();
                            if (!isInternetConnection) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                        .show();

                            } else {

                                GetUpdatedCustomerTokenRequest(customerID);

                            }

                        }
                    }
                } else if (productType.equalsIgnoreCase("giftvoucher")) {
                    // Gift cards check the form before the login. The amount, recipient name and
                    // email must pass, and only then does addGiftCardToCartValidations check the
                    // login and connection.
                    String range = et_input_range.getText().toString().trim();
                    String fixed = tv_fixed_value.getText().toString();
                    et_sender_name.getText().toString().trim();
                    String recipient_name = et_recipient_name.getText().toString().trim();
                    String recipient_email_address = et_recipient_email_address.getText().toString().trim();
                    et_custom_message.getText().toString().trim();

                    // A typed amount is parsed and compared with the bounds. Text that
                    // Double.parseDouble cannot read, or empty bounds, throw NumberFormatException
                    // here. A value below gift_from becomes gift_from, so 20 with bounds 50 to 500
                    // becomes 50.0.
                    if (et_input_range.getVisibility() == View.VISIBLE && !range.equalsIgnoreCase("")) {

                        double range_value = Double.parseDouble(range);
                        double from_range = Double.parseDouble(gift_from);
                        double to_range = Double.parseDouble(gift_to);

                        if (range_value < from_range) {

                            et_input_range.setText(String.valueOf(from_range));

                        } else if (range_value > to_range) {

                            et_input_range.setText(String.valueOf(from_range));
                        }

                        // The field is read back so that selectedValue holds the amount as it
                        // stands after any replacement.
                        range = et_input_range.getText().toString().trim();

                        selectedValue = range;
                    }

                    // The checks run in order and the last visible control wins, so a visible
                    // fixed value overrides a typed one.
                    if (tv_fixed_value.getVisibility() == View.VISIBLE) {
                        selectedValue = fixed;

                    }
                    // With the dropdown visible, selectedValue keeps the value the spinner
                    // listener stored last.
                    if (spinner_gift_drop_down.getVisibility() == View.VISIBLE) {
                        selectedValue = selectedValue;

                    }

                    // The checks stop at the first failure, which gets focus and a toast: empty
                    // amount, empty recipient name, empty email, then an email that does not match
                    // the pattern.
                    if (et_input_range.getVisibility() == View.VISIBLE && range.equalsIgnoreCase("")) {

                        et_input_range.requestFocus();
                        et_input_range.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_value_range), Toast.LENGTH_SHORT).show();
                    } else if (recipient_name.equalsIgnoreCase("") || recipient_name.equalsIgnoreCase(null)) {

                        et_recipient_name.requestFocus();
                        et_recipient_name.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_recepient_name), Toast.LENGTH_SHORT).show();
                    } else if (recipient_email_address.equalsIgnoreCase("") || recipient_email_address.equalsIgnoreCase(null)) {

                        et_recipient_email_address.requestFocus();
                        et_recipient_email_address.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_recepient_email_address), Toast.LENGTH_SHORT).show();
                    } else if (!recipient_email_address.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {

                        et_recipient_email_address.requestFocus();
                        et_recipient_email_address.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                    } else {

                        // The login and connection are checked only now, after the whole form has
                        // passed.
                        addGiftCardToCartValidations();
                    }
                } else if (productType.equalsIgnoreCase("virtual")) {

                    // Virtual products go straight to the login and connection checks. The chosen
                    // denomination is read later from the fields the spinner listener filled.
                    if (customerID.equalsIgnoreCase("")
                            || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        // set title
                        alertDialogBuilder.setTitle(getString(R.string.app_name));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(getString(R.string.you_are_not_logged_in))
                                .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        if (fragmentActionListener != null) {

                                            Bundle bundle = new Bundle();
                                            bundle.putInt("action_key", 6);
                                            bundle.putString("viewAllClicked", getString(R.string.login));
                                            bundle.putString("KEY_SELECTED", getString(R.string.login));
                                            bundle.putString("ParentCategoryName", ParentCategoryName);
                                            bundle.putBoolean("isThisLastChild", false);


                                            fragmentActionListener.onActionPerformed(bundle);

                                        }


                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                    } else {
                        cd = new ConnectionDetector(getActivity());
                        isInternetConnection = cd.isConnectingToInternet();
                        if (!isInternetConnection) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                    .show();

                        } else {

                            GetUpdatedCustomerTokenRequest(customerID);

                        }

                    }
                }
            }
        });


        // Buy now runs the same checks as add to bag. The only difference is str_buy_now set to 1,
        // which makes the cart reply open the bag through gotoItemsInBagFragment.
        tv_buy_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getApplicationContext()
                        .getSharedPreferences("isRegistered", 0);

                customerID = sharedPreferences.getString("customerID", "");
                customerToken = sharedPreferences.getString("customerToken", "");

                // Set before any check. A flow stopped by a failed check still leaves 1 here until
                // the next tap on either button.
                str_buy_now = "1";

                if (productType.equalsIgnoreCase("simple")) {

                    if (customerID.equalsIgnoreCase("")
                            || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        // set title
                        alertDialogBuilder.setTitle(getString(R.string.app_name));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(getString(R.string.you_are_not_logged_in))
                                .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        if (fragmentActionListener != null) {

                                            Bundle bundle = new Bundle();
                                            bundle.putInt("action_key", 6);
                                            bundle.putString("viewAllClicked", getString(R.string.login));
                                            bundle.putString("KEY_SELECTED", getString(R.string.login));
                                            bundle.putString("ParentCategoryName", ParentCategoryName);
                                            bundle.putBoolean("isThisLastChild", false);


                                            fragmentActionListener.onActionPerformed(bundle);

                                        }


                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                    } else {
                        cd = new ConnectionDetector(getActivity());
                        isInternetConnection = cd.isConnectingToInternet();
                        if (!isInternetConnection) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                    .show();

                        } else {

                            GetUpdatedCustomerTokenRequest(customerID);

                        }

                    }
                } else if (productType.equalsIgnoreCase("configurable")) {
                    if (sizeValueIndex.equalsIgnoreCase("") && colorValueIndex.equalsIgnoreCase("")) {

                        Toast.makeText(getActivity(), getString(R.string.choose_variant), Toast.LENGTH_SHORT).show();

                    } else if (colorValueIndex.equalsIgnoreCase("") && configurableItemsList.size() != 0) {

                        Toast.makeText(getActivity(), getString(R.string.choose_color_variant), Toast.LENGTH_SHORT).show();

                    } else if (sizeValueIndex.equalsIgnoreCase("") && configurableSizesListItems.size() != 0) {

                        Toast.makeText(getActivity(), getString(R.string.choose_size_variant), Toast.LENGTH_SHORT).show();

                    } else {
                        if (customerID.equalsIgnoreCase("")
                                || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                            // set title
                            alertDialogBuilder.setTitle(getString(R.string.app_name));

                            // set dialog message
                            alertDialogBuilder
                                    .setMessage(getString(R.string.you_are_not_logged_in))
                                    .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();

                                            if (fragmentActionListener != null) {

                                                Bundle bundle = new Bundle();
                                                bundle.putInt("action_key", 6);
                                                bundle.putString("viewAllClicked", getString(R.string.login));
                                                bundle.putString("KEY_SELECTED", getString(R.string.login));
                                                bundle.putString("ParentCategoryName", ParentCategoryName);
                                                bundle.putBoolean("isThisLastChild", false);


                                                fragmentActionListener.onActionPerformed(bundle);

                                            }


                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();

                        } else {
                            cd = new ConnectionDetector(getActivity());
                            isInternetConnection = cd.isConnectingToInternet();
                            if (!isInternetConnection) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                        .show();

                            } else {

                                GetUpdatedCustomerTokenRequest(customerID);

                            }

                        }
                    }
                } else if (productType.equalsIgnoreCase("giftvoucher")) {
                    // The same amount, recipient and email checks as in the add-to-bag handler,
                    // with the same bounds rule and precedence.
                    String range = et_input_range.getText().toString().trim();
                    String fixed = tv_fixed_value.getText().toString();
                    et_sender_name.getText().toString().trim();
                    String recipient_name = et_recipient_name.getText().toString().trim();
                    String recipient_email_address = et_recipient_email_address.getText().toString().trim();
                    et_custom_message.getText().toString().trim();

                    if (et_input_range.getVisibility() == View.VISIBLE && !range.equalsIgnoreCase("")) {

                        double range_value = Double.parseDouble(range);
                        double from_range = Double.parseDouble(gift_from);
                        double to_range = Double.parseDouble(gift_to);

                        if (range_value < from_range) {

                            et_input_range.setText(String.valueOf(from_range));

                        } else if (range_value > to_range) {

                            et_input_range.setText(String.valueOf(from_range));
                        }

                        range = et_input_range.getText().toString().trim();

                        selectedValue = range;
                    }

                    if (tv_fixed_value.getVisibility() == View.VISIBLE) {
                        selectedValue = fixed;

                    }
                    if (spinner_gift_drop_down.getVisibility() == View.VISIBLE) {
                        selectedValue = selectedValue;

                    }

                    if (et_input_range.getVisibility() == View.VISIBLE && range.equalsIgnoreCase("")) {

                        et_input_range.requestFocus();
                        et_input_range.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_value_range), Toast.LENGTH_SHORT).show();
                    } else if (recipient_name.equalsIgnoreCase("") || recipient_name.equalsIgnoreCase(null)) {

                        et_recipient_name.requestFocus();
                        et_recipient_name.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_recepient_name), Toast.LENGTH_SHORT).show();
                    } else if (recipient_email_address.equalsIgnoreCase("") || recipient_email_address.equalsIgnoreCase(null)) {

                        et_recipient_email_address.requestFocus();
                        et_recipient_email_address.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_recepient_email_address), Toast.LENGTH_SHORT).show();
                    } else if (!recipient_email_address.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {

                        et_recipient_email_address.requestFocus();
                        et_recipient_email_address.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                    } else {

                        addGiftCardToCartValidations();
                    }
                } else if (productType.equalsIgnoreCase("virtual")) {

                    if (customerID.equalsIgnoreCase("")
                            || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        // set title
                        alertDialogBuilder.setTitle(getString(R.string.app_name));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(getString(R.string.you_are_not_logged_in))
                                .setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();

                                        if (fragmentActionListener != null) {

                                            Bundle bundle = new Bundle();
                                            bundle.putInt("action_key", 6);
                                            bundle.putString("viewAllClicked", getString(R.string.login));
                                            bundle.putString("KEY_SELECTED", getString(R.string.login));
                                            bundle.putString("ParentCategoryName", ParentCategoryName);
                                            bundle.putBoolean("isThisLastChild", false);


                                            fragmentActionListener.onActionPerformed(bundle);

                                        }


                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();

                    } else {
                        cd = new ConnectionDetector(getActivity());
                        isInternetConnection = cd.isConnectingToInternet();
                        if (!isInternetConnection) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG)
                                    .show();

                        } else {

                            GetUpdatedCustomerTokenRequest(customerID);

                        }

                    }
                }
            }
        });

        //Enter gift card amount
        et_input_range.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the field loses focus, and only for text other than empty or a
                // lone dot, both of which Double.parseDouble would reject. A value at or below
                // gift_from is rewritten as gift_from with two decimals, so 20 with gift_from 50
                // becomes 50.00. That setText also fires the text watcher.
                if (!hasFocus) {

                    String range_inpt = et_input_range.getText().toString().trim();

                    if (!range_inpt.equalsIgnoreCase("") && !range_inpt.equals(".")) {


                        Double range_value = Double.parseDouble(range_inpt);
                        Double from_range = Double.parseDouble(gift_from);
                        Double to_range = Double.parseDouble(gift_to);

                        String priceString = new DecimalFormat("0.00").format(from_range);

                        if (range_value <= from_range) {

                            et_input_range.setText(priceString);

                        } else if (range_value > to_range) {

                            et_input_range.setText(priceString);
                        }


                    }
                }
            }
        });

        // Mirrors the typed amount into the price line as it changes. Empty text or a lone dot
        // restores the card's own final price; anything else is shown with two decimals, so 12.5
        // shows as 12.50. The watcher also runs for setText calls from the focus handler and the
        // bounds checks.
        et_input_range.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String range_inpt = et_input_range.getText().toString().trim();
                if (range_inpt.equalsIgnoreCase("") || range_inpt.equals(".")) {
                    ctv_currency_symbol.setText("" + currencySymbol);
                    ctv_price_discounted.setText(finalPriceWithTax_giftcard);

                } else {
                    ctv_currency_symbol.setText(currencySymbol);

                    Double range_value = Double.parseDouble(range_inpt);
                    String priceString = new DecimalFormat("0.00").format(range_value);

                    if (range_inpt.contains(".")) {
                        ctv_price_discounted.setText(priceString);
                    } else {
                        ctv_price_discounted.setText(priceString);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The full list opens only when there are reviews. The intent carries no extras.
        ctv_read_more_reviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!revCount.equalsIgnoreCase("0")
                        && !revCount.equalsIgnoreCase("")) {
                    Intent allReviewsIntent = new Intent(getActivity(),
                            AllReviewsOnProductActivity.class);
                    startActivity(allReviewsIntent);
                }

            }
        });

        return rootView;
    }

    /**
     * The host activity must implement both FragmentActionListener and FragmentRefreshListener, or
     * these casts throw ClassCastException. The refresh listener is static, so the host of the
     * instance attached last is the one that gets told.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    /**
     * Every return to the page reloads the product through checkConditions, which clears the
     * shared lists first.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkConditions();
    }

    /**
     * Replaces the listener taken from the activity in onAttach, until onDetach sets it to null.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Sets the static refresh listener, so the change applies to every instance of this fragment.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        onWishlistUpdatedListener = fragmentRefreshListener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows the search, wishlist, bag and user items and hides the map. findItem returns null for
     * an id the current menu lacks, so all five items must exist in the menu the host inflates.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(true);

        MenuItem itemWishlist = menu.findItem(R.id.action_wishlist);
        itemWishlist.setVisible(true);

        MenuItem itemCard = menu.findItem(R.id.action_shopping_bag);
        itemCard.setVisible(true);

        MenuItem itemCustomer = menu.findItem(R.id.action_user);
        itemCustomer.setVisible(true);

        MenuItem itemMap = menu.findItem(R.id.action_map);
        itemMap.setVisible(false);
    }

    /**
     * Shows the offline panel when there is no connection. Otherwise it clears the shared lists
     * and starts the details load for the product type, a cart-count refresh and the
     * related-products load. These three run independently, and their replies can arrive in any
     * order.
     */
    private void checkConditions() {
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_filter_sort.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            ll_no_internet_connection.setVisibility(View.GONE);
            // Gift cards make their gift-only sections and the wishlist control visible before
            // their data arrive.
            if (productType.equalsIgnoreCase("giftvoucher")) {
                ll_gift_card_tagline.setVisibility(View.VISIBLE);
                ctv_gift_card_code.setVisibility(View.VISIBLE);
                ll_gift_card_options.setVisibility(View.VISIBLE);
                ll_send_gift_card_to_friend.setVisibility(View.VISIBLE);
                ctv_add_to_wishlist.setVisibility(View.VISIBLE);
                view_add_to_wishlist.setVisibility(View.VISIBLE);

                productReviewItems.clear();
                relatedProductsList.clear();
                configurableItemsList.clear();
                configurableSizesListItems.clear();

                getGiftCardsProductDetails();
                ((MainActivity) getActivity()).cartItemsCount();
                getRelatedProducts();
            } else {
                productReviewItems.clear();
                customProductsOptions.clear();
                relatedProductsList.clear();
                configurableItemsList.clear();
                configurableSizesListItems.clear();

                getProductDetails(productSKU);
                ((MainActivity) getActivity()).cartItemsCount();
                getRelatedProducts();
            }
        }
    }

    /**
     * Final gate for gift cards once the form has passed. It reads the stored login again, shows
     * the login dialog when there is none, and otherwise refreshes the token when online.
     */
    private void addGiftCardToCartValidations() {
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        customerID = sharedPreferences.getString("customerID", "");
        customerToken = sharedPreferences.getString("customerToken", "");

        if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.you_are_not_logged_in));
            builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (fragmentActionListener != null) {
                        Bundle b = new Bundle();
                        b.putInt("action_key", 6);
                        b.putString("viewAllClicked", getString(R.string.login));
                        b.putString("KEY_SELECTED", getString(R.string.login));
                        b.putString("ParentCategoryName", ParentCategoryName);
                        b.putBoolean("isThisLastChild", false);
                        fragmentActionListener.onActionPerformed(b);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();
            if (!isInternetConnection) {
                Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
            } else {
                GetUpdatedCustomerTokenRequest(customerID);
            }
        }
    }

    /**
     * Keeps at most one progress dialog. A show while one exists does nothing, and one hide
     * dismisses it however many shows came before. The field is reset to null on hide, so the next
     * show creates a new dialog.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (null == loadingDialog) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else if (null != loadingDialog) {
            loadingDialog.get().dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Fetches a fresh token for customerID. On success it stores the whole login record again and
     * hands off to the cart call for productType. The loading dialog opened here stays up until
     * that cart call's reply hides it; it is hidden here on a failure status, a parse error or a
     * network error.
     */
    public void GetUpdatedCustomerTokenRequest(final String customerID) {
        ShowLoadingMessage(true);
        // sigDate goes into both the signed text and the body, so the two always carry the same
        // value.
        final String sigDate = Constants.getTXNDate();

        // Request parameters are signed with HMAC-SHA256 and sent as SecureHash
        String hashInput = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;
        // Guava's hmacSha256, keyed with the bytes of Constants.mKey. Its lowercase hex output is
        // uppercased before sending, and the hashed text must list the same values that go into
        // the body.
        String secureHash = Hashing.hmacSha256(Constants.mKey.getBytes())
                .hashString(hashInput, StandardCharsets.UTF_8)
                .toString().toUpperCase();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("store_id", store_id);
        params.put("sigDate", sigDate);
        params.put("Os", Constants.OS);
        params.put("SecureHash", secureHash);

        final String url = "https://shop-api.example/restapi/customers/getupdatedcustomertokenV2/store_id/" + store_id;

        JsonObjectRequest jsonObjReq = null;
        try {
            jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply that arrives after the fragment has lost its activity is
                            // dropped at once.
                            if (getActivity() == null) {
                                return;
                            }
                            String jsonResponse = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                // Both status and message must be present; a missing key throws
                                // JSONException, which hides the dialog and is printed.
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    // data holds the new token. The record written back also
                                    // carries the groupID and full name read in onCreateView, with
                                    // registered set to true.
                                    customerToken = jsonObject.getString("data");
                                    SharedPreferences sharedPreferences = getActivity().getApplication().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("registered", true);
                                    // Named through FragmentProductDetails.this because the
                                    // parameter of the same name shadows the field. Every call
                                    // passes the field, so both hold the same ID here.
                                    editor.putString("customerID", FragmentProductDetails.this.customerID);
                                    editor.putString("groupID", groupID);
                                    editor.putString("customerFullName", str_customer_fullname);
                                    editor.putString("customerToken", customerToken);
                                    editor.commit();

                                    // Dispatch by type. Simple, giftvoucher and virtual products
                                    // get the new token as an argument. Any other type is treated
                                    // as configurable and reads customerToken from the field,
                                    // which was updated just above.
                                    if (productType.equalsIgnoreCase("simple")) {
                                        //Simple Product
                                        addItemToBag(customerToken);
                                    } else if (productType.equalsIgnoreCase("giftvoucher")) {
                                        //Gift Card Product
                                        addGiftCardProducts(customerToken);
                                    } else if (productType.equalsIgnoreCase("virtual")) {
                                        //Virtual Product
                                        addVirtualItemToBag(customerToken);
                                    } else {
                                        //Configurable Product
                                        if (str_buy_now.equalsIgnoreCase("0")) {
                                            addConfigProductToBag();
                                        } else {
                                            addConfigProductToBag();
                                        }
                                    }
                                } else {
                                    ShowLoadingMessage(false);
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                ShowLoadingMessage(false);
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
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Each attempt may take 60 seconds. retry rethrows the error, so Volley gives up after the
        // first failure instead of sending the request again.
        RetryPolicy policy = new RetryPolicy() {

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

        };

        jsonObjReq.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }

    /**
     * Loads the details of a product that is not a gift card. The signed text lists store_id, sku,
     * customer_id, sigDate and Os in that order, and the same values go into the URL path,
     * followed by the uppercased HMAC. The reply fills the page in one pass; any JSON error,
     * including a missing key, stops the parse where it happened and is only printed.
     */
    public void getProductDetails(final String sku) {


        String sigDate = Constants.getTXNDate();

        //with secure hash


        String sParameters = "store_id=" + store_id + "&sku=" + sku + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        String secureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(sParameters, StandardCharsets.UTF_8).toString().toUpperCase();

        String product_details_url = "https://shop.example/restapi/products/getproductdetailV2/sku/" + sku + "/store_id/" + store_id + "/customer_id/" + customerID + "/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + secureHash;

        // Reviews and custom options are cleared here, because this method also runs again after a
        // review is posted.
        ShowLoadingMessage(true);
        productReviewItems.clear();
        customProductsOptions.clear();

        StringRequest request = new StringRequest(Request.Method.GET, product_details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The dialog is hidden before parsing, so a parse failure does not leave it
                // showing.
                ShowLoadingMessage(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("status");
                    String response_msg = jsonObject.getString("message");

                    Log.d("tag", "onResponseV2: " + response);
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Each data entry overwrites the shared fields, so with several entries
                        // the last one sets the page, while the lists collect values from all of
                        // them.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject singleObject = data.getJSONObject(i);

                            // productType and productSKU from the reply replace the argument
                            // values, and they steer the later cart calls and reloads.
                            productType = singleObject.getString("product_type");
                            productURL = singleObject.getString("product_url");

                            productSKU = singleObject.getString("sku");
                            // A local variable: the productName field keeps the argument value,
                            // and that field is the name the bag navigation passes on.
                            String productName = singleObject.getString("name");
                            favorites = singleObject.getString("wishlist");
                            String product_image = singleObject.getString("product_image");
                            String simpleRegularPrice = singleObject.getString("regular_price_with_tax");
                            String simpleFinalPrice = singleObject.getString("final_price_with_tax");
                            currencySymbol2 = singleObject.getString("symbol");

                            currencySymbol2 = currencySymbol2.replaceAll(" ", "");

                            // getBoolean accepts a JSON boolean or the text true or false.
                            // Anything else throws, which ends the parse.
                            canPostReview = singleObject.getBoolean("can_post_review");

                            if (favorites.equalsIgnoreCase("true")) {
                                favClicked = "1";
                            } else {
                                favClicked = "0";
                            }
                            // Showing the content here also hides the offline panel once a reply
                            // has arrived.
                            layout_with_internet_connection.setVisibility(View.VISIBLE);
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            ll_no_internet_connection.setVisibility(View.GONE);

                            if (productType.equalsIgnoreCase("virtual")) {

                                // Commas are stripped before parsing, so 1,250.00 becomes 1250.00,
                                // and Float.parseFloat throws on anything still not numeric. The
                                // final price is shown as sent, commas included. The
                                // struck-through regular price shows only when it is above the
                                // final price, e.g. 120.00 against 99.00.
                                String temp_reg_price = simpleRegularPrice.replaceAll(",", "");
                                String temp_final_price = simpleFinalPrice.replaceAll(",", "");
                                float simple_reg_price = Float.parseFloat(temp_reg_price);
                                float simple_final_price = Float.parseFloat(temp_final_price);

                                ctv_product_name.setText(productName);
                                ctv_price_discounted.setText(simpleFinalPrice);

                                if (simple_reg_price == simple_final_price || simple_reg_price < simple_final_price) {
                                    ctv_price_original.setVisibility(View.GONE);
                                } else {
                                    ctv_price_original.setText(simpleRegularPrice);
                                    ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }

                                ctv_currency_symbol.setText("" + currencySymbol2);
                                // A virtual product shows its options block and one fixed image in
                                // place of the gallery pager.
                                ll_virtual_product_options.setVisibility(View.VISIBLE);

                                layout_indicators.setVisibility(View.GONE);
                                viewpagerImageView.setVisibility(View.VISIBLE);
                                _mViewPager.setVisibility(View.GONE);
                                // Layout parameter sizes are in pixels, so the image area is 600
                                // by 600 pixels at any screen density.
                                relativeLayout.getLayoutParams().width = 600;
                                relativeLayout.getLayoutParams().height = 600;

                                // Picasso shows the loader drawable until the image has loaded.
                                if ((!product_image.equals("")) && (!product_image.equalsIgnoreCase(null))) {
                                    Picasso.get().load(product_image).placeholder(R.drawable.loader).into(viewpagerImageView);
                                }

                            } else if (productType.equalsIgnoreCase("simple")) {

                                // The same price parsing and strike-through rule as for virtual
                                // products.
                                String temp_reg_price = simpleRegularPrice.replaceAll(",", "");
                                String temp_final_price = simpleFinalPrice.replaceAll(",", "");
                                float simple_reg_price = Float.parseFloat(temp_reg_price);
                                float simple_final_price = Float.parseFloat(temp_final_price);

                                ctv_product_name.setText(productName);
                                ctv_price_discounted.setText(simpleFinalPrice);
                                if (simple_reg_price == simple_final_price || simple_reg_price < simple_final_price) {
                                    ctv_price_original.setVisibility(View.GONE);
                                } else {
                                    ctv_price_original.setText(simpleRegularPrice);
                                    ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                ctv_currency_symbol.setText("" + currencySymbol2);
                                imageGalleryList.add(product_image);
                            } else if (productType.equalsIgnoreCase("configurable")) {

                                String temp_reg_price = simpleRegularPrice.replaceAll(",", "");
                                String temp_final_price = simpleFinalPrice.replaceAll(",", "");
                                float simple_reg_price = Float.parseFloat(temp_reg_price);
                                float simple_final_price = Float.parseFloat(temp_final_price);

                                ctv_product_name.setText(productName);
                                ctv_price_discounted.setText(simpleFinalPrice);
                                if (simple_reg_price == simple_final_price || simple_reg_price < simple_final_price) {
                                    ctv_price_original.setVisibility(View.GONE);
                                } else {
                                    ctv_price_original.setText(simpleRegularPrice);
                                    ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                ctv_currency_symbol.setText("" + currencySymbol2);
                                imageGalleryList.add(product_image);
                            }

                            // Add Images to List
                            JSONArray imgGalleryJsonArray = singleObject.getJSONArray("image_gallery");
                            // getJSONArray throws when the key is missing, which ends the parse.
                            // When the key is present, the list is cleared here, so the pager
                            // shows exactly the image_gallery entries in their order.
                            if (imgGalleryJsonArray != null) {
                                imageGalleryList.clear();
                                for (int k = 0; k < imgGalleryJsonArray.length(); k++) {
                                    JSONObject jsonObject1 = imgGalleryJsonArray.getJSONObject(k);
                                    String image = jsonObject1.getString("image_gallery");
                                    imageGalleryList.add(image);
                                }
                            }


                            // Tabs are matched by title against the localized description and
                            // review strings, compared without case, so a title in another
                            // language matches neither branch.
                            JSONArray tabsArray = singleObject.getJSONArray("tabs");
                            for (int j = 0; j < tabsArray.length(); j++) {
                                JSONObject jsonObject1 = tabsArray.getJSONObject(j);
                                String title = jsonObject1.getString("title");
                                String description = jsonObject1.getString("description");

                                // An empty title on the second tab hides the whole review area,
                                // the input form included.
                                if (j == 1 && title.equalsIgnoreCase("")) {
                                    cardView_review_system.setVisibility(View.GONE);
                                    ll_reviews_system.setVisibility(View.GONE);
                                    ll_review_system.setVisibility(View.GONE);
                                }

                                if (title.equalsIgnoreCase(getString(R.string.description))) {
                                    // A description that is null, the text null or empty hides the
                                    // description card and shows the review block instead.
                                    if ((description.equalsIgnoreCase(null)) || (description.equalsIgnoreCase("null")) || (description.equalsIgnoreCase(""))) {
                                        cardView_description.setVisibility(View.GONE);
                                        ctv_description.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);

                                    } else {
                                        cardView_description.setVisibility(View.VISIBLE);
                                        ctv_description.setVisibility(View.VISIBLE);
                                        ctv_description.setText(title);
                                        ll_reviews_system.setVisibility(View.GONE);

                                        // Html.fromHtml keeps the links written in the HTML as
                                        // URLSpans. Linkify.addLinks removes existing URLSpans
                                        // before adding its own for plain web addresses, emails,
                                        // phone numbers and map addresses, so the HTML spans are
                                        // put back afterwards. LinkMovementMethod makes the spans
                                        // respond to taps.
                                        Spanned spanned = Html.fromHtml(description);
                                        URLSpan[] urls = spanned.getSpans(0, spanned.length(), URLSpan.class);
                                        SpannableString spannableString = new SpannableString(spanned);
                                        Linkify.addLinks(spannableString, Linkify.ALL);
                                        for (URLSpan span : urls) {
                                            int end = spanned.getSpanEnd(span);
                                            int start = spanned.getSpanStart(span);
                                            spannableString.setSpan(span, start, end, 0);
                                        }
                                        ctv_description_content.setText(spannableString);
                                        ctv_description_content.setMovementMethod(LinkMovementMethod.getInstance());
                                    }

                                } else if (title.equalsIgnoreCase(getString(R.string.review_title))) {

                                    String temp_reviewTitle = jsonObject1.getString("title");
                                    revCount = jsonObject1.getString("reviews_count");

                                    ctv_review.setText(temp_reviewTitle);
                                    ctv_reviewCounts.setText(" (" + revCount + ")");

                                    ctv_read_more_reviews.setText(getString(R.string.str_all) + " " + revCount + " " + getString(R.string.reveiws));


                                    // An empty count counts as 0; any other text that is not a
                                    // number makes parseInt throw.
                                    int countReview = revCount.isEmpty() ? 0 : Integer.parseInt(revCount);

                                    // Visibility by count: 0 or empty hides the read-more link and
                                    // the review card; 1 to 3 shows the reviews but hides the
                                    // link; more than 3 shows the link as well. Example: with 5
                                    // reviews, three are listed here and the link offers all 5.
                                    if (revCount.equalsIgnoreCase("0") || revCount.equalsIgnoreCase("")) {
                                        ctv_read_more_reviews.setVisibility(View.GONE);
                                        cardView_review_system.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                    } else {
                                        if (countReview <= 3) {
                                            ctv_read_more_reviews.setVisibility(View.GONE);
                                            all_reviews_view.setVisibility(View.GONE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                        } else {
                                            ctv_read_more_reviews.setVisibility(View.VISIBLE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                            all_reviews_view.setVisibility(View.VISIBLE);
                                        }
                                    }


                                    JSONArray content = jsonObject1.getJSONArray("content");

                                    // The whole review tab JSON is saved under all_reviews, but
                                    // only when it has content; that is why onCreateView clears
                                    // the preference.
                                    if (content.length() != 0) {
                                        SharedPreferences sp = getActivity().getSharedPreferences("allReviewsData", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("all_reviews", jsonObject1.toString());
                                        editor.commit();
                                    }


                                    for (int k = 0; k < content.length(); k++) {
                                        JSONObject jsonObject2 = content.getJSONObject(k);

                                        String reviewTitle = jsonObject2.getString("title");
                                        String description1 = jsonObject2.getString("description");
                                        String reviewBy = jsonObject2.getString("reviewby");
                                        String ratings_value = jsonObject2.getString("ratings_value");
                                        String rating_percentage = jsonObject2.getString("rating_percentage");
                                        String rating_date = jsonObject2.getString("rating_date");

                                        // Only the first three reviews are listed on this page.
                                        // The rest are still parsed, so each of them must carry
                                        // every key read above.
                                        if (k < 3) {

                                            reviewTitle_list.add(reviewTitle);
                                            reviewDes_list.add(description1);
                                            reviewBy_list.add(reviewBy);
                                            reviewDate_list.add(rating_date);

                                            productReviewItems.add(new ProductReviewItems(reviewTitle, description1, reviewBy, rating_date, ratings_value, rating_percentage));

                                        }

                                    }

                                    setReviewsOnProducts();


                                }
                            }


                            // The last entry wins. An empty rating_value leaves the bar as it was.
                            JSONArray ovealrlratingArray = singleObject.getJSONArray("overall_rating");
                            if (ovealrlratingArray != null) {
                                for (int k = 0; k < ovealrlratingArray.length(); k++) {
                                    JSONObject jsonObject3 = ovealrlratingArray.getJSONObject(k);
                                    str_overall_rating_value_in_percent = jsonObject3.getString("rating_percentage");
                                    str_overall_rating_value = jsonObject3.getString("rating_value");
                                }
                                // Indicator mode makes the bar display only. With 5 stars, a
                                // rating_value of 4.5 fills four and a half stars.
                                productAvgRatings.setIsIndicator(true);
                                productAvgRatings.setNumStars(5);
                                if (!str_overall_rating_value.isEmpty()) {
                                    productAvgRatings.setRating(Float.parseFloat(str_overall_rating_value));
                                }
                            }

                            // The denominations list is cleared here, and customProductsOptions
                            // was cleared before the request, so both start empty and are filled
                            // in step below.
                            getDenominationsList.clear();


                            JSONArray cus_options_array = singleObject.getJSONArray("custom_options");
                            for (int k = 0; k < cus_options_array.length(); k++) {
                                JSONObject jsonObject1 = cus_options_array.getJSONObject(k);
                                final String label_title = jsonObject1.getString("title");
                                String radio_button_type = jsonObject1.getString("type");
                                String brand_id = jsonObject1.getString("brand_id");
                                String mint_category_id = jsonObject1.getString("mint_category_id");
                                String option_product_image = jsonObject1.getString("product_image");
                                JSONArray options = jsonObject1.getJSONArray("options");
                                for (int j = 0; j < options.length(); j++) {
                                    JSONObject jsonObject11 = options.getJSONObject(j);
                                    final String option_type_id = jsonObject11.getString("option_type_id");
                                    final String option_id = jsonObject11.getString("option_id");
                                    String default_title = jsonObject11.getString("default_title");
                                    String store_title = jsonObject11.getString("store_title");
                                    final String price = jsonObject11.getString("price");

                                    // The first option of each group sets the price line, until
                                    // the spinner reports a selection.
                                    if (j == 0) {
                                        ctv_currency_symbol.setText("" + currencySymbol2);
                                        ctv_price_discounted.setText(price);
                                    }

                                    // store_title is preferred as the spinner label; default_title
                                    // is the fallback when it is empty.
                                    if (!store_title.isEmpty()) {
                                        getDenominationsList.add(store_title);

                                    } else {
                                        getDenominationsList.add(default_title);
                                    }


                                    customProductsOptions.add(new CustomProductsOptions(label_title, radio_button_type, brand_id, mint_category_id, option_product_image, option_type_id, option_id, default_title, store_title, price));

                                }

                                // The adapter and listener are rebuilt after each option group
                                // from the list so far, so after the last group one spinner covers
                                // every option of every group.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinnr, getDenominationsList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_denominations.setAdapter(adapter);
                                spinner_denominations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Position k indexes customProductsOptions directly. That
                                        // only works because both lists got one entry per option,
                                        // in the same order. The selection also stores the IDs the
                                        // virtual cart call sends. A Spinner reports its first
                                        // selection after layout, so position 0 is normally stored
                                        // without any tap.
                                        selectedDenominations = parent.getItemAtPosition(position).toString();
                                        CustomProductsOptions val_price_id = customProductsOptions.get(position);
                                        final String t_price = val_price_id.getVirtual_price();

                                        ctv_currency_symbol.setText("" + currencySymbol2);
                                        ctv_price_discounted.setText(t_price);
                                        ctv_price_original.setVisibility(View.GONE);

                                        str_option_type_id = val_price_id.getVirtual_option_type_id();
                                        str_option_id = val_price_id.getVirtual_option_id();
                                        str_brand_id = val_price_id.getVirtualBrandId();
                                        str_mint_category_id = val_price_id.getVirtualMint_cate_id();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }


                            //get_configurable_option_values
                            JSONArray get_conf_options_array = singleObject.getJSONArray("configurable_options");

                            // Configurable values are sorted by group label, compared without
                            // case: Color fills the color list and size fills the size list. Each
                            // value is also appended to the parallel lists.
                            for (int k = 0; k < get_conf_options_array.length(); k++) {
                                JSONObject jsonObject1 = get_conf_options_array.getJSONObject(k);
                                final String label_title = jsonObject1.getString("label");
                                final String attr_id = jsonObject1.getString("attribute_id");

                                JSONArray values_array = jsonObject1.getJSONArray("values");
                                for (int j = 0; j < values_array.length(); j++) {
                                    JSONObject jsonObject11 = values_array.getJSONObject(j);
                                    String android_code = jsonObject11.getString("android_code");
                                    String label = jsonObject11.getString("label");
                                    String value_index = jsonObject11.getString("value_index");
                                    String product_super_attribute_id = jsonObject11.getString("product_super_attribute_id");
                                    String default_label = jsonObject11.getString("default_label");
                                    // use_default_value must be a JSON boolean or the text true or
                                    // false; it is then kept as text.
                                    boolean use_value = jsonObject11.getBoolean("use_default_value");
                                    String use_default_value = String.valueOf(use_value);

                                    if (label_title.equalsIgnoreCase("Color")) {
                                        ll_other_options1.setVisibility(View.VISIBLE);
                                        android_code_list.add(android_code);
                                        label_list.add(label);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        // Each item carries its group's attribute_id. The color
                                        // adapter copies it into colorAttributeID when that color
                                        // is chosen.
                                        configurableItemsList.add(new ConfigurableColorsListItems(attr_id, productSKU, android_code, value_index, label, product_super_attribute_id, default_label, use_default_value));

                                    }

                                    if (label_title.equalsIgnoreCase("size")) {
                                        ll_other_options2.setVisibility(View.VISIBLE);
                                        android_code_list.add(android_code);
                                        label_list.add(label);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        configurableSizesListItems.add(new ConfigurableSizesListItems(attr_id, productSKU, android_code, value_index, label, product_super_attribute_id, default_label, use_default_value));
                                    }

                                    if (label_title.equalsIgnoreCase(getString(R.string.options_label_trands))) {
                                    }
                                }
                            }

                            // The heart is green when the product is on the wishlist and plain
                            // otherwise. Stores 1 and 4 place it in the end slot of the label, all
                            // other stores in the start slot.
                            if (favorites.equalsIgnoreCase("true")) {

                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_green_24dp, 0);

                                } else {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_green_24dp, 0, 0, 0);
                                }
                            } else {
                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);

                                } else {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }

                        }

                        // can_post_review has the last word on the review form; it overrides the
                        // login check made in onCreateView.
                        if (canPostReview) {
                            ll_review_system.setVisibility(View.VISIBLE);
                        } else {
                            ll_review_system.setVisibility(View.GONE);
                        }
                        // The variant pickers, review-free pager and auto-flip are rebuilt from
                        // the freshly filled lists; the flip restarts from its stored counters.
                        configurableColorRecyclerView();
                        configurableSizeRecyclerView();
                        populatRecyclerView();
                        flipViewPagerItems();
                    } else {
                        // A status other than success only shows the server's message, and the
                        // page keeps its previous content.
                        Toast.makeText(getActivity(), "" + response_msg, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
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
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // The same single-attempt policy as the token request: 60 seconds per try, and no resend.
        request.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(request);


    }

    // Gift card value is chosen from a dropdown, typed within a range, or fixed, depending on gift_price_type
    public void getGiftCardsProductDetails() {
        // Unlike getProductDetails, this request carries no signature, and customerID goes into
        // the path as plain text. Only the reviews are cleared before the call.
        ShowLoadingMessage(true);
        productReviewItems.clear();

        final String getAllDataURL="https://shop.example/restapi/products/getgiftproductdetails/sku/"+productSKU+"/store_id/"+store_id+"/customer_id/"+customerID;

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, getAllDataURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                // This check comes after the dialog is hidden, so a late reply still closes the
                // dialog.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message=jsonObject.getString("message");
                    if(status.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            productType=dataObject.getString("product_type");
                            productURL=dataObject.getString("product_url");
                            productSKU=dataObject.getString("sku");
                            String name=dataObject.getString("name");
                            favorites=dataObject.getString("wishlist");
                            String productImage=dataObject.getString("product_image");
                            dataObject.getString("type");
                            String gift_price_type = dataObject.getString("gift_price_type");

                            // The bounds stay as text; they are parsed each time a typed amount is
                            // checked or the focus leaves the amount field.
                            gift_from = dataObject.getString("gift_from");
                            gift_to = dataObject.getString("gift_to");
                            String giftPrice = dataObject.getString("gift_price");

                            String regular_price_with_tax = dataObject.getString("regular_price_with_tax");

                             finalPriceWithTax_giftcard = dataObject.getString("final_price_with_tax");

                            currencySymbol = dataObject.getString("symbol");
                            currencySymbol = currencySymbol.replaceAll(" ","");

                            canPostReview=dataObject.getBoolean("can_post_review");

                            if (favorites.equalsIgnoreCase("true")){
                                favClicked="1";
                            } else
                                favClicked="0";
                            layout_with_internet_connection.setVisibility(View.VISIBLE);
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            ll_no_internet_connection.setVisibility(View.GONE);

                            // The dropdown values are rebuilt from gift_dropdown on every load.
                            JSONArray gift_dropdown = dataObject.getJSONArray("gift_dropdown");
                            if(gift_dropdown != null){
                                giftDropdownList.clear();
                                for(int g=0; g<gift_dropdown.length(); g++) {
                                    JSONObject jsonObject1 = gift_dropdown.getJSONObject(g);
                                    String giftDropdown = jsonObject1.getString("gift_dropdown");
                                    giftDropdownList.add(giftDropdown);
                                }
                            }

                            ctv_product_name.setText(name);
                            ctv_price_discounted.setText(String.valueOf(finalPriceWithTax_giftcard));

                            // Gift prices are parsed without stripping commas, so they must be
                            // plain numbers. The struck-through regular price follows the same
                            // rule as for the other products.
                            double final_Price = Double.parseDouble(finalPriceWithTax_giftcard);
                            double regularPrice = Double.parseDouble(regular_price_with_tax);

                            if (regularPrice == final_Price || regularPrice < final_Price) {
                                ctv_price_original.setVisibility(View.GONE);
                            } else {
                                ctv_price_original.setText(String.valueOf(regular_price_with_tax));
                                ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }

                            ctv_currency_symbol.setText(currencySymbol);
                            imageGalleryList.add(productImage);
                            // gift_price_type picks the amount control: Dropdown shows the
                            // spinner, Range the amount field with its limits, and Fixed the fixed
                            // value. Any other text leaves the controls as laid out.
                            if (gift_price_type.equalsIgnoreCase("Dropdown")) {
                                tv_gift_card_title.setText(getString(R.string.select_gift_value));
                                et_input_range.setVisibility(View.GONE);
                                tv_range_value.setVisibility(View.GONE);
                                tv_fixed_value.setVisibility(View.GONE);
                                spinner_gift_drop_down.setVisibility(View.VISIBLE);

                                ArrayAdapter<String> giftCardAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinnr, giftDropdownList);
                                giftCardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_gift_drop_down.setAdapter(giftCardAdapter);

                                spinner_gift_drop_down.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                        // The picked dropdown value becomes both the shown price
                                        // and selectedValue, which is later sent as custom_price.
                                        selectedValue = adapterView.getItemAtPosition(pos).toString();
                                        ctv_currency_symbol.setText(""+currencySymbol);
                                        ctv_price_discounted.setText(selectedValue);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            } else if (gift_price_type.equalsIgnoreCase("Range")) {
                                tv_gift_card_title.setText(getString(R.string.enter_gift_value));
                                tv_fixed_value.setVisibility(View.GONE);
                                tv_select_value.setVisibility(View.GONE);
                                et_input_range.setVisibility(View.VISIBLE);
                                tv_range_value.setVisibility(View.VISIBLE);

                                // Stores 1 and 4 put the symbol after each number, other stores
                                // before it. With bounds 50 and 500 and the symbol $, that gives
                                // (50$-500$) or ($50-$500).
                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    tv_range_value.setText(" (" + gift_from + currencySymbol + "-" + gift_to+currencySymbol+")");
                                } else
                                {
                                    tv_range_value.setText(" (" + currencySymbol+gift_from + "-" + currencySymbol+gift_to+")");
                                }
                            } else if (gift_price_type.equalsIgnoreCase("Fixed")){
                                tv_gift_card_title.setText(getString(R.string.fixed_gift_value));
                                tv_fixed_value.setVisibility(View.VISIBLE);
                                // The fixed value is later read back from this view as the amount
                                // to send.
                                tv_fixed_value.setText(giftPrice);
                                tv_select_value.setVisibility(View.GONE);
                                et_input_range.setVisibility(View.GONE);
                                tv_range_value.setVisibility(View.GONE);
                            }

                            JSONArray jsonArray_tabs= dataObject.getJSONArray("tabs");
                            for (int j=0; j<jsonArray_tabs.length(); j++){

                                JSONObject object_tabs = jsonArray_tabs.getJSONObject(j);

                                String title =  object_tabs.getString("title");
                                String description =  object_tabs.getString("description");

                                if (j==1 && title.equalsIgnoreCase("")){
                                    cardView_review_system.setVisibility(View.GONE);
                                    ll_reviews_system.setVisibility(View.GONE);
                                    ll_review_system.setVisibility(View.GONE);
                                }

                                // Unlike the general parse, an empty title on any tab hides the
                                // description card, and a shown description keeps the review block
                                // visible.
                                if(title.equalsIgnoreCase("")){
                                    cardView_description.setVisibility(View.GONE);
                                    ctv_description.setVisibility(View.GONE);
                                    ll_reviews_system.setVisibility(View.VISIBLE);
                                }
                                else if(title.equalsIgnoreCase(getString(R.string.description))) {

                                    if(description.equalsIgnoreCase(null) || description.equalsIgnoreCase("null") || description.equalsIgnoreCase("")){
                                        cardView_description.setVisibility(View.GONE);
                                        ctv_description.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                    } else {
                                        ctv_description.setVisibility(View.VISIBLE);
                                        ctv_description.setText(title);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                        Spanned sp = Html.fromHtml(description);
                                        URLSpan[] currentSpans = sp.getSpans(0, sp.length(), URLSpan.class);
                                        SpannableString buffer = new SpannableString(sp);
                                        Linkify.addLinks(buffer, Linkify.ALL);
                                        for (URLSpan span : currentSpans) {
                                            int end = sp.getSpanEnd(span);
                                            int start = sp.getSpanStart(span);
                                            buffer.setSpan(span, start, end, 0);
                                        }
                                        ctv_description_content.setText(buffer);
                                        ctv_description_content.setMovementMethod(LinkMovementMethod.getInstance());
                                    }

                                } else if (title.equalsIgnoreCase(getString(R.string.review_title))){

                                    String review_title = object_tabs.getString("title");
                                    revCount = object_tabs.getString("reviews_count");

                                    ctv_review.setText(review_title);
                                    ctv_reviewCounts.setText(" ("+revCount+")");
                                    ctv_read_more_reviews.setText(getString(R.string.str_all)+" "+revCount+" "+getString(R.string.reveiws));
                                    int ReviewCount = revCount.equalsIgnoreCase("") ? 0 : Integer.parseInt(revCount);

                                    if (revCount.equalsIgnoreCase("0") || revCount.equalsIgnoreCase("")){
                                        ctv_read_more_reviews.setVisibility(View.GONE);
                                        cardView_review_system.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                    } else {

                                        if (ReviewCount<=3){
                                            ctv_read_more_reviews.setVisibility(View.GONE);
                                            all_reviews_view.setVisibility(View.GONE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                        } else {
                                            ctv_read_more_reviews.setVisibility(View.VISIBLE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                            all_reviews_view.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    JSONArray reviewData = object_tabs.getJSONArray("content");

                                    if(reviewData.length() != 0) {

                                        SharedPreferences pref =getActivity().getSharedPreferences("allReviewsData", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();

                                        editor.putString("all_reviews",object_tabs.toString());

                                        editor.commit();
                                    }

                                    for (int k=0; k<reviewData.length(); k++){

                                        JSONObject dataObj = reviewData.getJSONObject(k);

                                        String dataTitle =  dataObj.getString("title");
                                        String dataDescription =  dataObj.getString("description");
                                        String reviewBy =  dataObj.getString("reviewby");
                                        String ratingsValue =  dataObj.getString("ratings_value");
                                        String percentage =  dataObj.getString("rating_percentage");
                                        String reviewDate =  dataObj.getString("rating_date");

                                        if (k<3){

                                            reviewTitle_list.add(dataTitle);
                                            reviewDes_list.add(dataDescription);
                                            reviewBy_list.add(reviewBy);
                                            reviewDate_list.add(reviewDate);

                                            FragmentProductDetails.productReviewItems.add(new ProductReviewItems(dataTitle,dataDescription,reviewBy,reviewDate,ratingsValue,percentage));

                                        }

                                    }

                                    setReviewsOnProducts();
                                }
                            }

                            JSONArray overallRatingData = dataObject.getJSONArray("overall_rating");
                            if (overallRatingData != null) {

                                for (int a = 0; a < overallRatingData.length(); a++) {
                                    JSONObject jObj = overallRatingData.getJSONObject(a);
                                    String rating_percentage = jObj.getString("rating_percentage");
                                    String rating_value = jObj.getString("rating_value");
                                    str_overall_rating_value_in_percent = rating_percentage;
                                    str_overall_rating_value = rating_value;
                                }

                                productAvgRatings.setIsIndicator(true); //false user can change the ratings. true only view ratings
                                productAvgRatings.setNumStars(5);
                                if (!str_overall_rating_value.isEmpty()) {
                                    productAvgRatings.setRating(Float.parseFloat(str_overall_rating_value));
                                }
                            }

                            // Gift products are also scanned for color and size groups; here the
                            // labels are matched against localized strings, not fixed words.
                            JSONArray jsonArrayOptions= dataObject.getJSONArray("configurable_options");
                            for (int m=0; m<jsonArrayOptions.length(); m++){

                                JSONObject optionsObject = jsonArrayOptions.getJSONObject(m);
                                String options_label = optionsObject.getString("label");
                                optionsObject.getString("use_default");
                                String attribute_id = optionsObject.getString("attribute_id");
                                optionsObject.getString("attribute_code");
                                optionsObject.getString("frontend_label");
                                optionsObject.getString("store_label");

                                JSONArray valuesArray = optionsObject.getJSONArray("values");
                                for(int v=0; v<valuesArray.length(); v++){
                                    JSONObject valueObject =  valuesArray.getJSONObject(v);
                                    String android_code = valueObject.getString("android_code");
                                    String label_color = valueObject.getString("label");
                                    String value_index = valueObject.getString("value_index");
                                    String product_super_attribute_id = valueObject.getString("product_super_attribute_id");
                                    String default_label = valueObject.getString("default_label");
                                    boolean default_value = valueObject.getBoolean("use_default_value");

                                    String use_default_value = String.valueOf(default_value);

                                    if(options_label.equalsIgnoreCase(getString(R.string.options_label_color))) {
                                        ll_other_options1.setVisibility(View.VISIBLE);

                                        android_code_list.add(android_code);
                                        label_list.add(label_color);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        FragmentProductDetails.configurableItemsList.add(new ConfigurableColorsListItems(attribute_id,productSKU,android_code,value_index,label_color,product_super_attribute_id,default_label,use_default_value));
                                    }

                                    if(options_label.equalsIgnoreCase(getString(R.string.options_label_size))) {
                                        ll_other_options2.setVisibility(View.VISIBLE);

                                        android_code_list.add(android_code);
                                        label_list.add(label_color);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        FragmentProductDetails.configurableSizesListItems.add(new ConfigurableSizesListItems(attribute_id,productSKU,android_code,value_index,label_color,product_super_attribute_id,default_label,use_default_value));
                                    }

                                    options_label.equalsIgnoreCase(getString(R.string.options_label_trands));

                                }

                            }

                            if (favorites.equalsIgnoreCase("true")) {

                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_green_24dp, 0);
                                } else {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_green_24dp, 0, 0, 0);
                                }

                            } else {
                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                } else {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }

                        }

                        if (canPostReview){
                            ll_review_system.setVisibility(View.VISIBLE);
                        }else
                            ll_review_system.setVisibility(View.GONE);

                        configurableColorRecyclerView();
                        configurableSizeRecyclerView();
                        populatRecyclerView();

                        flipViewPagerItems();

                    } else {
                        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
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
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the products related to productSKU and shows them in a horizontal list, with no
     * loading dialog. The reply is parsed once as JSON for its status and again by Gson into
     * RelatedProductsModalClass.
     */
    public void getRelatedProducts()
    {
        String relatedProductsUrl = "https://store-api.example/restapi/products/getrelatedproducts/sku/"+productSKU+"/store_id/"+store_id+"/customer_id/"+customerID;
        StringRequest relatedProductsRequest = new StringRequest(Request.Method.GET,relatedProductsUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if(status.equalsIgnoreCase("success"))
                            {
                                String apiResponse = response.toString();
                                Log.d("tag", "onResponse: "+apiResponse);
                                Gson gsonBuilder = new GsonBuilder().create();
                                RelatedProductsModalClass relatedProductsModalClass = gsonBuilder.fromJson(apiResponse, RelatedProductsModalClass.class);
                                // The parsed model is kept on the application object, replacing
                                // whatever an earlier page stored there.
                                globals.setRelatedProductsModalClass(relatedProductsModalClass);

                                // A null data list leaves the section unbuilt. Each entry becomes
                                // a NewArrivalsList, with prices turned into text by
                                // String.valueOf and spaces removed from the symbol.
                                List<RelatedProductsModalClass.DataBean> relatedProducts = relatedProductsModalClass.getData();
                                if(relatedProducts != null)
                                {
                                    //Related Products
                                    for(int i=0; i < relatedProducts.size();i++)
                                    {
                                        String type = relatedProducts.get(i).getProduct_type();
                                        String id = relatedProducts.get(i).getProduct_id();
                                        String sku = relatedProducts.get(i).getSku();
                                        String name = relatedProducts.get(i).getName();
                                        String wish = relatedProducts.get(i).getWishlist();
                                        String image = relatedProducts.get(i).getProduct_image();
                                        String regular= String.valueOf(relatedProducts.get(i).getRegular_price_with_tax());
                                        String finalPrice = String.valueOf(relatedProducts.get(i).getFinal_price_with_tax());
                                        String symbol = relatedProducts.get(i).getSymbol().replaceAll(" ","");

                                        relatedProductsList.add(new NewArrivalsList(type,id,sku,name,wish,image,regular,finalPrice,symbol));
                                    }

                                    relatedProductsRecyclerView();
                                }


                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        relatedProductsRequest.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 60*1000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 60*1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                throw error;
            }
        });
        requestQueue.add(relatedProductsRequest);
    }

    /**
     * Sends productID for this customer. The heart follows data.wishlist in the reply: true gives
     * the green heart and false the plain one, whatever the state was before the tap. Both success
     * cases refresh the cart count and tell the wishlist listener.
     */
    public void addToWishlist()
    {
        ShowLoadingMessage(true);
        String url = "https://store-api.example/restapi/products/addtowishlist/store_id/"+store_id+"/customer_id/"+customerID+"/product_id/"+productID+"/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                String apiResponse = response.toString();
                try
                {
                    JSONObject jsnobject = new JSONObject(apiResponse);

                    String status = jsnobject.getString("status").toString();
                    String message = jsnobject.getString("message").toString();
                    JSONObject jsonObject = jsnobject.getJSONObject("data");
                    favorites = String.valueOf(jsonObject.getString("wishlist"));

                    // status and the flag are matched with contains, so any text containing
                    // success or true counts.
                    if(status.contains("success") && favorites.contains("true"))
                    {
                        favClicked = "1";
                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_green_24dp, 0);
                        }
                        else
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_green_24dp, 0, 0, 0);
                        }
                        ((MainActivity) getActivity()).cartItemsCount();
                        onWishlistUpdatedListener.onWishlistUpdate();
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                    }
                    else if(status.contains("success") && favorites.contains("false"))
                    {
                        favClicked = "1";
                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                        }
                        else
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                        }
                        ((MainActivity) getActivity()).cartItemsCount();
                        onWishlistUpdatedListener.onWishlistUpdate();
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception er)
                {
                    er.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 60*1000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 60*1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }


    /**
     * Needs a title and a review text, and the first empty one gets focus and a toast. The post
     * sends the stored full name as the nickname. After a success the inputs are emptied, all
     * lists are cleared and the product is reloaded, so the review section is rebuilt from the
     * server.
     */
    private void submitYourReview()
    {
        String sTitle = et_reviewee_title.getText().toString().trim();
        String sReview = et_reviewee_review.getText().toString().trim();

        if(sTitle.equals(""))
        {
            et_reviewee_title.requestFocus();
            et_reviewee_title.requestFocusFromTouch();

            Toast.makeText(getActivity(),""+getString(R.string.enter_review_title),Toast.LENGTH_SHORT).show();

        }
        else if(sReview.equals(""))
        {
            et_reviewee_review.requestFocus();
            et_reviewee_review.requestFocusFromTouch();

            Toast.makeText(getActivity(),""+getString(R.string.enter_review),Toast.LENGTH_SHORT).show();
        }
        else
        {
            ShowLoadingMessage(true);
            String urlReviewsAdd = "https://store-api.example/restapi/products/addreview";
            Map<String, String> params = new HashMap<String, String>();
            params.put("store_id", store_id);
            params.put("title", sTitle);
            params.put("detail", sReview);
            params.put("nickname", customerFullName);
            params.put("product_id", productID);
            params.put("customer_id", customerID);

            JsonObjectRequest postReq = null;
            try
            {
                // JSON body built from the params map. The header below declares the body as UTF-8
                // JSON.
                postReq = new JsonObjectRequest(Request.Method.POST, urlReviewsAdd, new JSONObject(params),
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                ShowLoadingMessage(false);
                                if (getActivity() == null) {
                                    return;
                                }
                                String reviewResponse = response.toString();
                                try
                                {
                                    JSONObject json = new JSONObject(reviewResponse);
                                    String status = json.getString("status");
                                    String message = json.getString("message");

                                    if(status.equalsIgnoreCase("success"))
                                    {
                                        et_reviewee_title.setText("");
                                        et_reviewee_review.setText("");

                                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

                                        if(productType.equalsIgnoreCase("giftvoucher"))
                                        {
                                            // The parsers only append, so every list is emptied
                                            // before the reload; otherwise the old entries would
                                            // appear twice.
                                            android_code_list.clear();
                                            default_label_list.clear();
                                            label_list.clear();
                                            reviewBy_list.clear();
                                            reviewDate_list.clear();
                                            reviewDes_list.clear();
                                            reviewTitle_list.clear();
                                            use_default_value_list.clear();
                                            configurableItemsList.clear();
                                            configurableSizesListItems.clear();
                                            getDenominationsList.clear();
                                            giftDropdownList.clear();
                                            imageGalleryList.clear();
                                            relatedProductsList.clear();
                                            customProductsOptions.clear();
                                            product_super_attribute_idlist.clear();

                                            getGiftCardsProductDetails();
                                        }
                                        else
                                        {
                                            // The same clearing before the general details reload
                                            // as for gift cards above.
                                            android_code_list.clear();
                                            default_label_list.clear();
                                            label_list.clear();
                                            reviewBy_list.clear();
                                            reviewDate_list.clear();
                                            reviewDes_list.clear();
                                            reviewTitle_list.clear();
                                            use_default_value_list.clear();
                                            configurableItemsList.clear();
                                            configurableSizesListItems.clear();
                                            getDenominationsList.clear();
                                            giftDropdownList.clear();
                                            imageGalleryList.clear();
                                            relatedProductsList.clear();
                                            customProductsOptions.clear();
                                            product_super_attribute_idlist.clear();

                                            getProductDetails(productSKU);
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                    }
                }){

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            postReq.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 60 * 1000;
                }
                @Override
                public int getCurrentRetryCount()
                {
                    return 60 * 1000;
                }
                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                    throw error;
                }
            });
            requestQueue.add(postReq);
        }
    }



    /**
     * Adds one unit of productSKU as a simple product, with every value in the URL path. On
     * success the cart count and the wishlist listener are refreshed, and a product on the
     * wishlist gets the plain heart icon. Buy now then opens the bag.
     */
    private void addItemToBag(final String customerToken)
    {
        // qty is fixed at 1. The token is the one the refresh has just returned.
        String url = "https://store-api.example/restapi/cart/add/store_id/"+store_id+"/customer_id/"+customerID+"/sku/"+productSKU+"/qty/1/customer_token/"+customerToken;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                String apiResponse = response.toString();

                try
                {
                    JSONObject jsnobject = new JSONObject(apiResponse);
                    String status = jsnobject.getString("status");
                    String message = jsnobject.getString("message");

                    if(status.equalsIgnoreCase("success"))
                    {
                        ((MainActivity) getActivity()).cartItemsCount();

                        favClicked = "1";

                        // Both branches set the heart icon and tell the wishlist listener; only
                        // the buy-now branch leaves the page.
                        if(str_buy_now.equalsIgnoreCase("0"))
                        {
                            if(favorites.equalsIgnoreCase("true") && favClicked.equalsIgnoreCase("1"))
                            {
                                if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                }
                                else
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }
                            onWishlistUpdatedListener.onWishlistUpdate();
                        }
                        else
                        {
                            if(favorites.equalsIgnoreCase("true") && favClicked.equalsIgnoreCase("1"))
                            {
                                if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                }
                                else
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }

                            onWishlistUpdatedListener.onWishlistUpdate();
                            // Only buy now leaves for the bag. Add to bag keeps the user on this
                            // page with a toast.
                            gotoItemsInBagFragment(productSKU,productName,productID,productType,tag);
                        }
                        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 60*1000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 60*1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    //animate viewpager items
    private void flipViewPagerItems() {
        // Removing all pending callbacks first keeps repeated loads from stacking several timers.
        // Every 3 seconds the runnable shows page item_count and moves the count back and forth.
        // Example with 3 images: setCurrentItem clamps 3 to the last page, so the pages shown run
        // 0, 1, 2, 2, 2, 1, 0, 1 and so on.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                _mViewPager.setCurrentItem(item_count);
                sizeOfImages = imageGalleryList.size();
                if (item_count == sizeOfImages) {
                    reverse = 1;
                    if (item_count > 0)
                        item_count -= 1;
                } else if (reverse == 0) {
                    item_count++;
                } else {
                    if (item_count > 0)
                        item_count -= 1;
                    if (item_count == 0) {
                        reverse = 0;
                    }
                }
                // The runnable reposts itself, so it keeps running until
                // removeCallbacksAndMessages is called on this handler.
                handler.postDelayed(this, 3000); //3 seconds
            }
        }, 3000);

        try {
            // replace the pager's private scroller to slow down page transitions
            Field mScroller;
            // getDeclaredField throws when ViewPager has no field of that name. The exception is
            // then printed and the default scroller stays in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(_mViewPager.getContext());
            mScroller.set(_mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Set the animation duration for your view pager*/
    public class ViewPagerScroller extends Scroller {
        /**
         * Fixed page-change duration in milliseconds. Both startScroll overloads ignore the
         * duration they are given and use this one, so every page change takes 1.5 seconds, swipes
         * included.
         */
        private int mScrollDuration = 1500;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }



    /**
     * Adds one unit of a virtual product. The path also carries the option, brand and category IDs
     * the denominations spinner stored; before any selection is reported, these are empty strings.
     */
    private void addVirtualItemToBag(String customerToken) {

        StringRequest jsonRequest1 = new StringRequest(Request.Method.POST, "https://shop.example/restapi/cart/add/store_id/" + store_id + "/customer_id/" + customerID + "/sku/" + productSKU + "/qty/1/customer_token/" + customerToken+"/option_type_id/"+str_option_type_id+"/option_id/"+str_option_id+"/brand_id/"+str_brand_id+"/mint_category_id/"+str_mint_category_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }

                        String response_data = response.toString();
                        try {
                            JSONObject response_object = new JSONObject(response_data);
                            String status = response_object.getString("status");
                            String message = response_object.getString("message");

                            if (status.equalsIgnoreCase("success")) {
                                favClicked = "1";
                                // Both branches refresh the cart count and the wishlist listener;
                                // only buy now opens the bag afterwards.
                                if(str_buy_now.equalsIgnoreCase("0")) {
                                    if(favorites.equalsIgnoreCase("true")) {
                                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                        } else{
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                        }
                                    }
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();
                                } else{
                                    if(favorites.equalsIgnoreCase("true")) {
                                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                        } else{
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                        }
                                    }
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();
                                    gotoItemsInBagFragment(productSKU, productName, productID, productType, tag);
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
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
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        jsonRequest1.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonRequest1);
    }

    /**
     * Adds the configurable product with the chosen color and size. An option that was not chosen
     * is sent as empty strings. customer_token is the field, which the token reply updated just
     * before this call.
     */
    private void addConfigProductToBag() {

        JSONObject finalObject = null;
        JsonObjectRequest jsonRequest = null;

        JSONObject jsonObjsizeOption = null;
        JSONObject jsonObjcolorOptions = null;

        Map<String, Object> params = new HashMap<>();
        params.put("customer_token", customerToken);
        params.put("sku", productSKU);
        params.put("qty", "1");
        params.put("customer_id", customerID);

        Map<String, Object> mapcolorOption = new HashMap<>();
        mapcolorOption.put("optionvalue1", colorValueIndex);
        mapcolorOption.put("optionid1", colorAttributeID);

        Map<String, Object> mapsizeOption = new HashMap<>();
        mapsizeOption.put("optionvalue2", sizeValueIndex);
        mapsizeOption.put("optionid2", sizeAttributeID);

        jsonObjcolorOptions = new JSONObject(mapcolorOption);
        jsonObjsizeOption = new JSONObject(mapsizeOption);

        // The array always holds two objects: color as optionvalue1/optionid1, then size as
        // optionvalue2/optionid2, each with its values as strings.
        JSONArray jsArrayMap = new JSONArray();
        jsArrayMap.put(jsonObjcolorOptions);
        jsArrayMap.put(jsonObjsizeOption);

        String mapAsString = jsArrayMap.toString();
        params.put("configurable_item_options", mapAsString);
        Log.d("FinalJSON :", params.toString() + "");

        // params.toString() gives the map's own text form, key=value pairs in braces, which
        // Android's JSONObject parser accepts as well as the colon form. Because the options array
        // text sits in it unquoted, the parse turns configurable_item_options into a real JSON
        // array in the body.
        String finalJsonFormat = params.toString();
        try {
            finalObject = new JSONObject(finalJsonFormat);
            jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/cart/addconfigurable/store_id/" + store_id, finalObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }

                    String response_data = response.toString();
                    try {
                        JSONObject response_object = new JSONObject(response_data);
                        String status = response_object.getString("status");
                        String message = response_object.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            favClicked = "1";
                            if(str_buy_now.equalsIgnoreCase("0")) {
                                if(favorites.equalsIgnoreCase("true")) {
                                    if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                    } else{
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                    }
                                }
                                ((MainActivity) getActivity()).cartItemsCount();
                                onWishlistUpdatedListener.onWishlistUpdate();
                            } else{
                                if(favorites.equalsIgnoreCase("true")) {
                                    if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                    } else{
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                    }
                                }
                                ((MainActivity) getActivity()).cartItemsCount();
                                onWishlistUpdatedListener.onWishlistUpdate();
                                gotoItemsInBagFragment(productSKU, productName, productID, productType, tag);
                            }
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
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
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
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
        jsonRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonRequest);
    }

    /**
     * Runs the amount and recipient checks again, on the fields as they stand when the token reply
     * arrives. It then posts the gift card with sender, recipient, email, message and
     * custom_price. On success the sender, recipient and message fields are emptied.
     */
    private void addGiftCardProducts(String customerToken) {
        String et_range_value = et_input_range.getText().toString().trim();
        String fixed_value = tv_fixed_value.getText().toString();
        String et_sender = et_sender_name.getText().toString().trim();
        String et_recipient= et_recipient_name.getText().toString().trim();
        String et_recipient_email= et_recipient_email_address.getText().toString().trim();
        String et_message= et_custom_message.getText().toString().trim();


        if(et_input_range.getVisibility() == View.VISIBLE && !et_range_value.equalsIgnoreCase("")){
            double range_value = Double.parseDouble(et_range_value);
            double from_range = Double.parseDouble(gift_from);
            double to_range = Double.parseDouble(gift_to);
            // clamp the entered amount to the allowed range
            if(range_value<from_range)
            {
                et_input_range.setText(String.valueOf(from_range));
            }else if(range_value>to_range)
            {
                et_input_range.setText(String.valueOf(to_range));
            }
            et_range_value = et_input_range.getText().toString().trim();
            selectedValue = et_range_value;
        } if(tv_fixed_value.getVisibility() == View.VISIBLE) {
            selectedValue = fixed_value;
        } if(spinner_gift_drop_down.getVisibility() == View.VISIBLE) {
            selectedValue = selectedValue;
        }

        if(et_input_range.getVisibility() == View.VISIBLE && et_range_value.equalsIgnoreCase("")){
            et_input_range.requestFocus();
            et_input_range.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+ getString(R.string.enter_value_range),Toast.LENGTH_SHORT).show();
        } else if(!et_recipient.equalsIgnoreCase("") && !et_recipient.equalsIgnoreCase(null)){
            if(et_recipient_email.equalsIgnoreCase("") || et_recipient_email.equalsIgnoreCase(null)) {
                    et_recipient_email_address.requestFocus();
                    et_recipient_email_address.requestFocusFromTouch();
                    Toast.makeText(getActivity(),""+getString(R.string.enter_recepient_email_address), Toast.LENGTH_SHORT).show();
            } else if(!et_recipient_email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+")) {
                et_recipient_email_address.requestFocus();
                et_recipient_email_address.requestFocusFromTouch();
                Toast.makeText(getActivity(),""+getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            } else {

                JSONObject finalObject = null;
                JsonObjectRequest jsonRequest = null;

                Map<String, Object> params = new HashMap<>();
                params.put("customer_token", customerToken);
                params.put("sku", productSKU);
                params.put("customer_id", customerID);
                params.put("qty", "1");
                params.put("customer_name", et_sender);
                params.put("recipient_name", et_recipient);
                params.put("recipient_email", et_recipient_email);
                params.put("message", et_message);
                // custom_price is whichever amount selectedValue holds at this point.
                params.put("custom_price", selectedValue);
                try {
                    finalObject = new JSONObject(params);
                    jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/cart/addgiftcardproduct/store_id/" + store_id, finalObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }

                            String response_data = response.toString();
                            try {
                                JSONObject response_object = new JSONObject(response_data);
                                String status = response_object.getString("status");
                                String message = response_object.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    favClicked = "1";
                                    if(str_buy_now.equalsIgnoreCase("0")) {
                                        et_sender_name.setText("");
                                        et_recipient_name.setText("");
                                        et_recipient_email_address.setText("");
                                        et_custom_message.setText("");
                                        layout_with_internet_connection.requestFocus();
                                        ((MainActivity) getActivity()).cartItemsCount();
                                        if(favorites.equalsIgnoreCase("true")) {
                                            if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                            } else{
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                            }
                                        }
                                        onWishlistUpdatedListener.onWishlistUpdate();
                                    } else{
                                        et_sender_name.setText("");
                                        et_recipient_name.setText("");
                                        et_recipient_email_address.setText("");
                                        et_custom_message.setText("");
                                        layout_with_internet_connection.requestFocus();
                                        ((MainActivity) getActivity()).cartItemsCount();
                                        if(favorites.equalsIgnoreCase("true")) {
                                            if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                            } else{
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                            }
                                        }
                                        onWishlistUpdatedListener.onWishlistUpdate();
                                        gotoItemsInBagFragment(productSKU, productName, productID, productType, tag);
                                    }
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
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
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }) {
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
                jsonRequest.setRetryPolicy(new RetryPolicy() {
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
                requestQueue.add(jsonRequest);
            }
        } else{
            et_recipient_name.requestFocus();
            et_recipient_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+ getString(R.string.enter_recepient_name),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A single image gets the pager without the dot indicator, several images get the indicator
     * too, and none shows the placeholder image. The adapter is rebuilt from the current gallery
     * list each time.
     */
    private void populatRecyclerView() {
        if((imageGalleryList!=null) && (imageGalleryList.size()==1)){
            _adapter = new ImagesGalleryPagerAdapter(getActivity(), imageGalleryList);
            _mViewPager.setAdapter(_adapter);
            _mViewPager.setCurrentItem(0, true);
        }
        else if ((imageGalleryList != null) && (imageGalleryList.size() > 0)) {
            _adapter = new ImagesGalleryPagerAdapter(getActivity(), imageGalleryList);
            _mViewPager.setAdapter(_adapter);
            _mViewPager.setCurrentItem(0, true);
            mIndicator.setViewPager(_mViewPager);
        } else {
            viewpagerImageView.setVisibility(View.VISIBLE);
        }
        // Keeps item_count on the page the user swipes to, so the auto-flip continues from there
        // instead of jumping back.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                item_count = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Lists giftDropdownList in a centered, full-width dialog with a transparent window background
     * and 50 percent dimming. The dialog closes on back or on a tap outside it.
     */
    public void dialogGiftCardDropDown(){
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gift_dropdown);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        wlp.dimAmount=0.5f;
        window.setAttributes(wlp);


        ListView listView = (ListView)dialog.findViewById(R.id.listview_gift_drop_down);

        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,giftDropdownList);
        listView.setAdapter(arrayAdapter);
        dialog.show();
    }

    /**
     * Builds the review list only when there are reviews, as a one-column grid whose size follows
     * its content.
     */
    private void setReviewsOnProducts(){
        if(productReviewItems.size()>0) {
            recycler_view_product_other_details = (RecyclerView)rootView.findViewById(R.id.recycler_view_product_other_details);
            productReviewDetailsAdapter = new ProductReviewDetailsAdapter(getActivity(), myFragment, productReviewItems);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler_view_product_other_details.setHasFixedSize(false);
            recycler_view_product_other_details.setLayoutManager(gridLayoutManager );
            recycler_view_product_other_details.setAdapter(productReviewDetailsAdapter);
        }
    }
    /**
     * Horizontal list of related products with an 85-pixel bottom margin. It is rebuilt on every
     * related-products reply.
     */
    private void relatedProductsRecyclerView(){
        recycler_view_related_products = (RecyclerView)rootView.findViewById(R.id.recycler_view_related_products);
        relatedProductsRecyclerAdapter = new RelatedProductsRecyclerAdapter(getActivity(),myFragment, relatedProductsList);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) recycler_view_related_products.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 85);
        recycler_view_related_products.setLayoutParams(marginLayoutParams);
        recycler_view_related_products.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recycler_view_related_products.setAdapter(relatedProductsRecyclerAdapter);


    }

    /**
     * The adapter works on the shared configurableItemsList instance, so the selection flags it
     * sets are stored on those items.
     */
    private void configurableColorRecyclerView(){

        horizontal_recycler_view_colors = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view_colors);
        configurableColorsRecyclerViewAdapter = new ConfigurableColorsRecyclerViewAdapter(getActivity(),configurableItemsList );
        horizontal_recycler_view_colors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        horizontal_recycler_view_colors.setAdapter(configurableColorsRecyclerViewAdapter);

    }
    private void configurableSizeRecyclerView(){

        horizontal_recycler_view_sizes = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view_sizes);
        configurableSizesRecyclerViewAdapter = new ConfigurableSizesRecyclerViewAdapter(getActivity(),configurableSizesListItems);
        horizontal_recycler_view_sizes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        horizontal_recycler_view_sizes.setAdapter(configurableSizesRecyclerViewAdapter);

    }
    /**
     * Opens the system chooser with the short link, plus ?sku= and the SKU, as plain text. Any
     * exception is only printed.
     */
    private void shareOnSocial(String url, String productId, String sku) {
          try {
            Intent shareintent = new Intent();
            shareintent.setAction(Intent.ACTION_SEND);
            shareintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareintent.setType("text/plain");
            shareintent.putExtra(Intent.EXTRA_TEXT,url +"?sku="+sku);
            getActivity().startActivity(Intent.createChooser(shareintent, "share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the host to open the bag with action_key 19, Tag 15 and the page's own tag as newTag.
     * Nothing happens when the listener is null, as it is after onDetach.
     */
    private void gotoItemsInBagFragment(String rightDrawerItemClicked,String ItemClickedName, String productID, String productType,int newTag){


            if (fragmentActionListener != null) {

                Bundle args = new Bundle();
                args.putInt("action_key", 19);
                args.putString("viewAllClicked", getString(R.string.shopping_bag));
                args.putString("KEY_SELECTED", getString(R.string.shopping_bag));
                args.putInt("Tag", 15);
                args.putInt("newTag", newTag);
                args.putString("rightDrawerItemClicked", rightDrawerItemClicked);
                args.putString("ItemClickedName", ItemClickedName);
                args.putString("productID", productID);
                args.putString("productType", productType);
                args.putString("ParentCategoryName",ParentCategoryName);
                args.putBoolean("isThisLastChild",false);
                fragmentActionListener.onActionPerformed(args);
            }



    }

    /**
     * Stops the auto-flip, so its runnable no longer touches the pager once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        // Forget the colour and size picked for this product
        getActivity().getApplicationContext().getSharedPreferences("colorSelection", 0).edit().clear().commit();
        getActivity().getApplicationContext().getSharedPreferences("sizeSelection", 0).edit().clear().commit();

    }

    /**
     * The selections are cleared again here and in onDetach, so they are gone whichever of these
     * callbacks runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().getSharedPreferences("colorSelection", 0).edit().clear().commit();
        getActivity().getApplicationContext().getSharedPreferences("sizeSelection", 0).edit().clear().commit();
    }

    /**
     * The title is restored only when this page was not opened as the last child. Setting the
     * listener to null keeps later replies from navigating.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getApplicationContext().getSharedPreferences("colorSelection", 0).edit().clear().commit();
        getActivity().getApplicationContext().getSharedPreferences("sizeSelection", 0).edit().clear().commit();

        if(!isThislastChild){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }

        fragmentActionListener = null;
    }
    @Override
    public void onMethodCallback(Bundle args) {

    }

    /**
     * Draws one swatch per color value and keeps at most one selected. A selection writes
     * colorValueIndex and colorAttributeID on the fragment and colorValueIndex in the
     * colorSelection preferences. When a size is already stored in sizeSelection, the variant for
     * that pair is fetched and replaces the name, price and gallery.
     */
    public class ConfigurableColorsRecyclerViewAdapter extends RecyclerView.Adapter<ConfigurableColorsRecyclerViewAdapter.MyViewHolder> {

        SharedPreferences.Editor editor;
        SharedPreferences.Editor editor2;
        private WeakReference<ProgressDialog> loadingDialog;
        RequestQueue requestQueue;
        /**
         * row_index is the position selected last, starting at 0. selectedItem tells whether that
         * selection is still active.
         */
        int row_index;
        private int selectedPosition;
        SharedPreferences sharedPreferences;
        SharedPreferences sharedPreferences2;
        /**
         * Set to the tick view of the row bound last, which need not be the tapped row.
         */
        ImageView tick_selected;
        private boolean selectedItem = false;
        public String store_id = "";

        private ArrayList<ConfigurableColorsListItems> dataSet;
        private Context mContext;

        public ConfigurableColorsRecyclerViewAdapter(Context mContext,
                                                     ArrayList<ConfigurableColorsListItems> arrayList) {
            super();
            this.dataSet = arrayList;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ConfigurableColorsRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.configurable_list_items, parent, false);
            // Shares the fragment's request queue.
            requestQueue = FragmentProductDetails.this.requestQueue;

            return new ConfigurableColorsRecyclerViewAdapter.MyViewHolder(item);
        }

        @Override
        public void onBindViewHolder(final ConfigurableColorsRecyclerViewAdapter.MyViewHolder holder, final int listPosition) {
            View view_color = holder.viewColor;
            tick_selected = holder.iv_tick_selected;
            final String color_code = dataSet.get(listPosition).getAndroid_code().toString();
            final String product_sku = dataSet.get(listPosition).getProduct_sku().toString();
            // The store ID is read from the preferences on each bind and used for the variant
            // request.
            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("my_store_ids", 0);
            editor2 = sharedPreferences2.edit();
            store_id = sharedPreferences2.getString("store_id", "");

            // The swatch background must be a GradientDrawable for this cast; setColor then
            // recolors it.
            GradientDrawable bgShape = (GradientDrawable) view_color.getBackground();
            // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name. Anything else throws
            // IllegalArgumentException during binding.
            bgShape.setColor(Color.parseColor(color_code + ""));

            // a grey tick is used on white swatches so that it stays visible
            if (!dataSet.get(listPosition).isSelected()) {
                tick_selected.setVisibility(View.GONE);
            } else {
                if (color_code.equalsIgnoreCase("#ffffff")) {
                    tick_selected.setImageResource(R.mipmap.tick_grey_24dp);
                    tick_selected.setVisibility(View.VISIBLE);
                } else {
                    tick_selected.setImageResource(R.mipmap.tick_white_24dp);
                    tick_selected.setVisibility(View.VISIBLE);
                }
            }

            view_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First the earlier selection at row_index is cleared, then row_index moves to
                    // the tapped row. If the tapped row is now unselected, it becomes selected. So
                    // tapping the selected swatch selects it again and fetches again, and tapping
                    // another swatch moves the selection.
                    selectedPosition = holder.getAdapterPosition();
                    if (dataSet.get(row_index).isSelected() && selectedItem) {
                        tick_selected.setVisibility(View.GONE);
                        dataSet.get(row_index).setSelected(false);
                        selectedItem = false;
                    }
                    row_index = selectedPosition;
                    if (dataSet.get(listPosition).isSelected() && selectedItem) {
                        tick_selected.setVisibility(View.GONE);
                        dataSet.get(listPosition).setSelected(false);
                        selectedItem = false;

                    } else if (!dataSet.get(listPosition).isSelected() && !selectedItem) {
                        if (color_code.equalsIgnoreCase("#ffffff")) {
                            tick_selected.setImageResource(R.mipmap.tick_grey_24dp);
                            tick_selected.setVisibility(View.VISIBLE);
                        } else {
                            tick_selected.setImageResource(R.mipmap.tick_white_24dp);
                            tick_selected.setVisibility(View.VISIBLE);
                        }

                        dataSet.get(listPosition).setSelected(true);
                        selectedItem = true;

                        // The value_index and attribute ID of the tapped color become the
                        // fragment's choice, which addConfigProductToBag sends.
                        colorValueIndex = dataSet.get(listPosition).getValue_index().toString();
                        colorAttributeID = dataSet.get(listPosition).getAttributeID().toString();

                        SharedPreferences sharedPreferencesColorSelection = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                        SharedPreferences.Editor editorCS = sharedPreferencesColorSelection.edit();
                        editorCS.putString("colorValueIndex", colorValueIndex);
                        editorCS.apply();

                        // Reading the stored size also copies it into the fragment's
                        // sizeValueIndex, as an empty string when none is stored.
                        sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                        sharedPreferences.edit();
                        sizeValueIndex = sharedPreferences.getString("sizeValueIndex", "");
                        // The variant is fetched only when both halves are known. The size half
                        // comes from the preference the size adapter writes.
                        if (!sizeValueIndex.equalsIgnoreCase("") && !sizeValueIndex.equalsIgnoreCase(null)
                                && !sizeValueIndex.equalsIgnoreCase("null")) {
                            ShowLoadingMessage(true);

                            // option1 carries the size and option2 the color.
                            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                    "https://api.shop.example/restapi/products/getproductwithoptions" + "/sku/" + product_sku
                                            + "/store_id/" + store_id + "/option1/" + sizeValueIndex + "/option2/" + colorValueIndex,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            ShowLoadingMessage(false);
                                            response.toString();
                                            imageGalleryList.clear();
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String status = jsonObject.getString("status");
                                                String message = jsonObject.getString("message");

                                                if (status.equalsIgnoreCase("success")) {
                                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                                    jsonObjectData.getString("product_id");
                                                    jsonObjectData.getString("sku");
                                                    String product_name = jsonObjectData.getString("name");

                                                    String product_image = jsonObjectData.getString("product_image");

                                                    // Prices are read as ints, so a fractional price
                                                    // such as 99.75 shows as 99. The regular price is
                                                    // struck through only when it is above the final
                                                    // price.
                                                    int product_oldprice = jsonObjectData.getInt("regular_price_with_tax");
                                                    int product_price = jsonObjectData.getInt("final_price_with_tax");

                                                    String currency_symbol = jsonObjectData.getString("symbol").replaceAll(" ", "");

                                                    ctv_product_name.setText(product_name);
                                                    ctv_price_discounted.setText(String.valueOf(product_price));
                                                    if (product_oldprice != product_price && product_oldprice >= product_price) {
                                                        ctv_price_original.setText(String.valueOf(product_oldprice));
                                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    } else {
                                                        ctv_price_original.setVisibility(View.GONE);
                                                    }
                                                    ctv_currency_symbol.setText(currency_symbol);

                                                    // The main image comes first, followed by the
                                                    // gallery entries.
                                                    imageGalleryList.add(product_image);
                                                    // for dynamic number of images
                                                    JSONArray jsonArray = jsonObjectData.getJSONArray("image_gallery");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject obj = jsonArray.getJSONObject(i);
                                                        String image_gallery = obj.getString("image_gallery");
                                                        imageGalleryList.add(image_gallery);
                                                    }

                                                    // The auto-flip counters restart at the first page.
                                                    // A new Handler is made, and the pager views are
                                                    // looked up again before the pager is rebuilt.
                                                    item_count = 0;
                                                    reverse = 0;
                                                    sizeOfImages = 0;
                                                    _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                                    mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
                                                    handler = new Handler();
                                                    viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);
                                                    populatRecyclerView();
                                                }
                                                else {
                                                    // A reply whose text contains success and the
                                                    // localized variant-missing message only shows the
                                                    // message. Any other failure drops the color choice,
                                                    // writes the empty value to colorSelection and
                                                    // unselects the row.
                                                    if (response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {
                                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                                    } else {
                                                        colorValueIndex = "";
                                                        colorAttributeID = "";

                                                        SharedPreferences sharedPreferencesColorSelection = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                                                        SharedPreferences.Editor editorCS = sharedPreferencesColorSelection.edit();
                                                        editorCS.putString("colorValueIndex", colorValueIndex);
                                                        editorCS.apply();

                                                        if (dataSet.get(row_index).isSelected() && selectedItem) {
                                                            tick_selected.setVisibility(View.GONE);
                                                            dataSet.get(row_index).setSelected(false);
                                                            selectedItem = false;
                                                        }

                                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                                                    }
                                                }

                                            } catch (Exception ignored) {
                                                ignored.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            ShowLoadingMessage(false);
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                                        }
                                    });

                            int socketTimeout = 60000;

                            RetryPolicy policy = new RetryPolicy() {
                                @Override
                                public int getCurrentTimeout() {
                                    return socketTimeout;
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
                            stringRequest.setRetryPolicy(policy);

                            requestQueue.add(stringRequest);

                        }
                    } else {
                        // Reached for the remaining combinations of the row's flag and
                        // selectedItem; the row is simply marked unselected.
                        tick_selected.setVisibility(View.GONE);
                        dataSet.get(listPosition).setSelected(false);
                    }

                    // Rebinds every row, so each tick follows its item's isSelected flag,
                    // whichever row tick_selected pointed to.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Fetches the variant for an explicit store, SKU, color and size, with the same reply
         * handling as a swatch tap, and also updates favorites from the reply. option1 carries the
         * size and option2 the color.
         */
        public void getProductDetailsByOptions(final String store_id, final String product_sku, final String colorValueIndex, final String sizeValueIndex) {
            ShowLoadingMessage(true);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://api.shop.example/restapi/products/getproductwithoptions" + "/sku/" + product_sku
                            + "/store_id/" + store_id + "/option1/" + sizeValueIndex + "/option2/" + colorValueIndex,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            response.toString();
                            imageGalleryList.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                    jsonObjectData.getString("product_id");
                                    jsonObjectData.getString("sku");
                                    String product_name = jsonObjectData.getString("name");
                                    favorites = jsonObjectData.getString("wishlist");
                                    String product_image = jsonObjectData.getString("product_image");

                                    int product_oldprice = jsonObjectData.getInt("regular_price_with_tax");
                                    int product_price = jsonObjectData.getInt("final_price_with_tax");

                                    String currency_symbol = jsonObjectData.getString("symbol").replaceAll(" ", "");

                                    ctv_product_name.setText(product_name);
                                    ctv_price_discounted.setText(String.valueOf(product_price));
                                    if (product_oldprice != product_price && product_oldprice >= product_price) {
                                        ctv_price_original.setText(String.valueOf(product_oldprice));
                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        ctv_price_original.setVisibility(View.GONE);
                                    }
                                    ctv_currency_symbol.setText(currency_symbol);

                                    imageGalleryList.add(product_image);
                                    // for dynamic number of images
                                    JSONArray jsonArray = jsonObjectData.getJSONArray("image_gallery");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String image_gallery = obj.getString("image_gallery");
                                        imageGalleryList.add(image_gallery);
                                    }

                                    item_count = 0;
                                    reverse = 0;
                                    sizeOfImages = 0;
                                    _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                    mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
                                    handler = new Handler();
                                    viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);
                                    populatRecyclerView();
                                }
                                else {
                                    if (response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {
                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The parameter colorValueIndex shadows the fragment
                                        // field, so the field is named through
                                        // FragmentProductDetails.this to clear the stored choice.
                                        FragmentProductDetails.this.colorValueIndex = "";
                                        colorAttributeID = "";

                                        SharedPreferences sharedPreferencesColorSelection = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                                        SharedPreferences.Editor editorCS = sharedPreferencesColorSelection.edit();
                                        editorCS.putString("colorValueIndex", FragmentProductDetails.this.colorValueIndex);
                                        editorCS.apply();

                                        if (dataSet.get(row_index).isSelected() && selectedItem) {
                                            tick_selected.setVisibility(View.GONE);
                                            dataSet.get(row_index).setSelected(false);
                                            selectedItem = false;
                                        }

                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                    }
                                }

                            } catch (JSONException ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });

            int socketTimeout = 60000;

            RetryPolicy policy = new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return socketTimeout;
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
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            View viewColor;
            ImageView iv_tick_selected;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.viewColor = (View) itemView.findViewById(R.id.view_color);
                this.iv_tick_selected = (ImageView) itemView.findViewById(R.id.iv_tick_selected);
            }
        }

    }

    // Builds the size circles and loads the variant for the chosen size and stored color.
    public class ConfigurableSizesRecyclerViewAdapter extends RecyclerView.Adapter<ConfigurableSizesRecyclerViewAdapter.MyViewHolder> {
        RequestQueue requestQueue;
        CTextView textViewName;
        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        int row_index;
        public int selectedPosition;
        /**
         * The adapter's own colorValueIndex. A size tap reads the stored color into this field and
         * leaves the fragment's colorValueIndex as it is.
         */
        public String colorValueIndex = "";
        String store_id = "";

        private ArrayList<ConfigurableSizesListItems> dataSet;
        private Context mContext;
        public boolean selectedItem = false;


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CTextView tv_sizes;

            public void setItemClickListener(ItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            ItemClickListener itemClickListener;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.tv_sizes = (CTextView) itemView.findViewById(R.id.tv_sizes);
            }

            @Override
            public void onClick(View view) {
                this.itemClickListener.onClick(itemView, getAdapterPosition());
            }
        }

        public ConfigurableSizesRecyclerViewAdapter(Context mContext, ArrayList<ConfigurableSizesListItems> dataSet) {
            this.dataSet = dataSet;
            this.mContext = mContext;
        }

        @Override
        public ConfigurableSizesRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.configurable_sizes_list_items, parent, false);

            requestQueue = FragmentProductDetails.this.requestQueue;

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(ConfigurableSizesRecyclerViewAdapter.MyViewHolder holder, final int listPosition) {

            // textViewName is a field, and it ends up pointing at the label bound last; the click
            // handler below uses it.
            textViewName = holder.tv_sizes;
            final String androidCode = dataSet.get(listPosition).getAndroid_code().toString();
            textViewName.setText(androidCode);

            final String productSKU = dataSet.get(listPosition).getProduct_sku().toString();

            // The store ID is read from the preferences on each bind, as in the color adapter.
            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("my_store_ids", 0); // 0 - for private mode
            editor2 = sharedPreferences2.edit();
            store_id = sharedPreferences2.getString("store_id", "");

            // circle_on marks the selected size and circle_off the others. notifyDataSetChanged
            // after a tap rebinds these backgrounds from the flags.
            if(dataSet.get(listPosition).isSelected()) {
                textViewName.setBackgroundResource(R.drawable.circle_on);
            }
            else{
                textViewName.setBackgroundResource(R.drawable.circle_off);
            }

            textViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same order as for the color swatches: clear the earlier row, move
                    // row_index, then select the tapped row if it ended up unselected.
                    selectedPosition = holder.getAdapterPosition();
                    if (dataSet.get(row_index).isSelected() && selectedItem == true) {
                        textViewName.setBackgroundResource(R.drawable.circle_off);
                        dataSet.get(row_index).setSelected(false);
                        selectedItem = false;
                    }
                    row_index = selectedPosition;

                    if (dataSet.get(listPosition).isSelected() && selectedItem == true) {
                        textViewName.setBackgroundResource(R.drawable.circle_off);
                        dataSet.get(listPosition).setSelected(false);
                        selectedItem = false;
                    } else if (!dataSet.get(listPosition).isSelected() && selectedItem == false) {
                        textViewName.setBackgroundResource(R.drawable.circle_on);
                        dataSet.get(listPosition).setSelected(true);
                        selectedItem = true;

                        // The size choice goes into the fragment's fields and into sizeSelection,
                        // where the color adapter looks for it.
                        sizeValueIndex = dataSet.get(listPosition).getValue_index().toString();
                        sizeAttributeID = dataSet.get(listPosition).getAttributeID().toString();

                        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0).edit(); // 0 - for private mode
                        editor.putString("sizeValueIndex", sizeValueIndex);
                        editor.apply();

                        sharedPreferences = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0); // 0 - for private mode
                        sharedPreferences.edit();
                        // Empty when no color has been stored yet, which keeps the request below
                        // from starting.
                        colorValueIndex = sharedPreferences.getString("colorValueIndex", "");

                        // Only load the variant once a color has been chosen as well
                        if(!colorValueIndex.equalsIgnoreCase("") && !colorValueIndex.equalsIgnoreCase(null) && !colorValueIndex.equalsIgnoreCase("null")){

                            ShowLoadingMessage(true);
                            // option1 is the chosen size and option2 the stored color.
                            StringRequest stringRequest2 = new StringRequest(Request.Method.GET, "https://api.shop.example/restapi/products/getproductwithoptions/sku/" + productSKU + "/store_id/" + store_id + "/option1/" + sizeValueIndex + "/option2/" + colorValueIndex,

                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            ShowLoadingMessage(false);
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            response.toString();

                                            imageGalleryList.clear();
                                            try {
                                                JSONObject mainNode = new JSONObject(response);
                                                String success = mainNode.getString("status");
                                                String msg = mainNode.getString("message");

                                                if(success.equalsIgnoreCase("success")){
                                                    JSONObject dataObj = mainNode.getJSONObject("data");

                                                    String name = dataObj.getString("name");

                                                    String product_image = dataObj.getString("product_image");
                                                    // Prices are read as ints, as in the color adapter,
                                                    // so fractions are dropped.
                                                    int regular_price = dataObj.getInt("regular_price_with_tax");
                                                    int discounted_price = dataObj.getInt("final_price_with_tax");

                                                    String currencySymbol = dataObj.getString("symbol");
                                                    currencySymbol = currencySymbol.replaceAll(" ", "");

                                                    ctv_product_name.setText(name);
                                                    ctv_price_discounted.setText(String.valueOf(discounted_price));

                                                    if (regular_price != discounted_price && regular_price >= discounted_price) {
                                                        ctv_price_original.setText(String.valueOf(regular_price));
                                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    } else {
                                                        ctv_price_original.setVisibility(View.GONE);
                                                    }

                                                    ctv_currency_symbol.setText(currencySymbol);

                                                    imageGalleryList.add(product_image);

                                                    JSONArray galleryImages = dataObj.getJSONArray("image_gallery");
                                                    for(int i = 0; i < galleryImages.length(); i++){
                                                        JSONObject galleryImage = galleryImages.getJSONObject(i);
                                                        String image_gallery = galleryImage.getString("image_gallery");
                                                        imageGalleryList.add(image_gallery);
                                                    }

                                                    item_count = 0;
                                                    reverse = 0;
                                                    sizeOfImages = 0;

                                                    _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                                    mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

                                                    handler = new Handler();

                                                    viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);

                                                    populatRecyclerView();

                                                } else if(response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {

                                                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();

                                                } else {

                                                    // On a failed lookup the size choice is emptied and
                                                    // written back to sizeSelection. The row at
                                                    // row_index then flips: unselected when it was
                                                    // active, selected otherwise.
                                                    sizeValueIndex = "";
                                                    sizeAttributeID = "";

                                                    SharedPreferences sharedPreferences;
                                                    sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putString("sizeValueIndex", sizeValueIndex);
                                                    editor.apply();

                                                    if (dataSet.get(row_index).isSelected() && selectedItem) {
                                                        textViewName.setBackgroundResource(R.drawable.circle_off);
                                                        dataSet.get(row_index).setSelected(false);
                                                        selectedItem = false;
                                                    }  else {
                                                        textViewName.setBackgroundResource(R.drawable.circle_on);
                                                        dataSet.get(row_index).setSelected(true);
                                                        selectedItem = true;
                                                    }

                                                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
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
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                                        }
                                    });
                            stringRequest2.setRetryPolicy(new RetryPolicy() {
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
                            requestQueue.add(stringRequest2);
                        }

                    } else {
                        textViewName.setBackgroundResource(R.drawable.circle_off);
                        dataSet.get(listPosition).setSelected(false);
                    }
                    // Rebinds every row, so each circle follows its item's isSelected flag.
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }


        /**
         * Fetches the variant for explicit options. Any reply text containing success is treated
         * as a found variant and parsed. A parse error is printed, and the pager is then rebuilt
         * from whatever images were collected.
         */
        public void getProductDetailsByOptions(String store_id, final String product_sku, String color_option, String  size_option){
            ShowLoadingMessage(true);
            StringRequest stringRequest2 = new StringRequest(Request.Method.GET, "https://api.shop.example/restapi/products/getproductwithoptions/sku/" + product_sku + "/store_id/" + store_id + "/option1/" + size_option + "/option2/" + color_option,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }


                            // The match is on the raw reply text, not the status field, so success
                            // anywhere in the text takes this branch.
                            if(response.trim().contains("success")){
                                response.toString();

                                imageGalleryList.clear();
                                try {
                                    JSONObject mainNode = new JSONObject(response);
                                    JSONObject dataObj = mainNode.getJSONObject("data");

                                    dataObj.getString("product_id");
                                    dataObj.getString("sku");
                                    String name = dataObj.getString("name");

                                    String product_image = dataObj.getString("product_image");
                                    int regular_price = dataObj.getInt("regular_price_with_tax");
                                    int discounted_price = dataObj.getInt("final_price_with_tax");

                                    String currencySymbol = dataObj.getString("symbol");
                                    currencySymbol = currencySymbol.replaceAll(" ", "");

                                    ctv_product_name.setText(name);
                                    ctv_price_discounted.setText(String.valueOf(discounted_price));
                                    if (regular_price != discounted_price && regular_price >= discounted_price) {
                                        ctv_price_original.setText(String.valueOf(regular_price));
                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        ctv_price_original.setVisibility(View.GONE);
                                    }

                                    ctv_currency_symbol.setText(currencySymbol);

                                    imageGalleryList.add(product_image);

                                    JSONArray galleryImages = dataObj.getJSONArray("image_gallery");
                                    for(int i = 0; i < galleryImages.length(); i++){
                                        JSONObject galleryImage = galleryImages.getJSONObject(i);
                                        String image_gallery = galleryImage.getString("image_gallery");
                                        imageGalleryList.add(image_gallery);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The counters are reset and the pager rebuilt even when the parse
                                // above failed partway.
                                item_count = 0;
                                reverse = 0;
                                sizeOfImages = 0;

                                _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

                                handler = new Handler();

                                viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);

                                populatRecyclerView();
                            } else if(response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {
                                Toast.makeText(getActivity(), getString(R.string.varient_doesnt_exist_msg), Toast.LENGTH_LONG).show();
                            } else {

                                sizeValueIndex = "";
                                sizeAttributeID = "";

                                SharedPreferences sharedPreferences;
                                sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("sizeValueIndex", sizeValueIndex);
                                editor.apply();


                                if (dataSet.get(row_index).isSelected() && selectedItem) {
                                    textViewName.setBackgroundResource(R.drawable.circle_off);
                                    dataSet.get(row_index).setSelected(false);
                                    selectedItem = false;
                                } else {
                                    textViewName.setBackgroundResource(R.drawable.circle_on);
                                    dataSet.get(row_index).setSelected(true);
                                    selectedItem = true;
                                }

                                Toast.makeText(getActivity(), getString(R.string.varient_doesnt_exist_msg), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });
            stringRequest2.setRetryPolicy(new RetryPolicy() {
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
            requestQueue.add(stringRequest2);
        }
    }
}
