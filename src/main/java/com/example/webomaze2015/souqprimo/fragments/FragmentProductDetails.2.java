package com.example.webomaze2015.souqprimo.fragments;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.AllReviewsOnProductActivity;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.CustomProductsOptions;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentProductDetails extends Fragment implements AdapterCallback {


    private ConnectionDetector cd;
    public boolean isRegistered;
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";
    public String str_customer_fullname = "";
    public String ParentCategoryName = null;
    public String store_id = "1", customerToken = "";

    Button btn_retry, btn_submit_review;

    CTextView ctv_product_name, ctv_price_original, ctv_add_to_wishlist,
            ctv_share, ctv_description_content, tv_add_to_bag, tv_buy_now,
            tv_gift_card_title, tv_select_value, tv_fixed_value, tv_range_value,
            ctv_gift_card_code;
    CBTextView ctv_currency_symbol, ctv_price_discounted, ctv_description,
            ctv_reviewCounts, ctv_read_more_reviews, ctv_related_products,
            ctv_review;
    EditText et_reviewee_title, et_reviewee_summary, et_reviewee_review, et_input_range;
    EditText et_sender_name, et_recipient_name, et_recipient_email_address, et_custom_message;

    View rootView;
    View view_add_to_wishlist, all_reviews_view, view_gift_card_dropdown;
    Spinner spinner_gift_drop_down, spinner_denominations;

    LinearLayout ll_no_internet_connection, ll_filter_sort, ll_review_system,
            ll_reviews_system, ll_other_options1, ll_other_options2,
            ll_other_options4, ll_other_options3, ll_gift_card_tagline,
            ll_gift_card_options, ll_send_gift_card_to_friend,
            ll_virtual_product_options, layout_indicators;

    FrameLayout layout_with_internet_connection;

    RelativeLayout relativeLayout;

    CardView cardView_description, cardView_review_system;
    private ViewPager _mViewPager;
    private PageIndicator mIndicator;
    ImageView viewpagerImageView;

    public static ArrayList<ProductReviewItems> productReviewItems;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferences2;

    GlobalClass globals;

    public static ArrayList<CustomProductsOptions> customProductsOptions;
    public static ArrayList<NewArrivalsList> relatedProductsList;
    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;
    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;
    FragmentActionListener fragmentActionListener;
    RequestQueue requestQueue;
    public String sizeValueIndex = "", colorValueIndex = "";
    RatingBar productAvgRatings;
    public String str_buy_now = "0";

    boolean isThislastChild = false;
    private int tag = 0;
    private String productSKU = null;
    private String productName = null;
    private String productID = null;
    private String productType = "";
    private String productURL = "";
    private String toolbarTitle = null;
    String revCount = "";
    String fromWishlist = "";
    private Boolean isInternetConnection = false;
    String gift_from = "";
    String gift_to = "";
    String selectedValue = "";
    String currencySymbol = "";
    String finalPriceWithTax_giftcard = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.products_details, container, false);
        setHasOptionsMenu(true);
        requestQueue = Volley.newRequestQueue(getActivity());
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


        productReviewItems = new ArrayList<>();
        customProductsOptions = new ArrayList<>();
        relatedProductsList = new ArrayList<>();
        configurableItemsList = new ArrayList<>();
        configurableSizesListItems = new ArrayList<>();

        Bundle basket = this.getArguments();

        if (basket != null) {
            tag = basket.getInt("Tag", -1);
            toolbarTitle = basket.getString("viewAllClicked", "");
            productSKU = basket.getString("rightDrawerItemClicked", "");
            productName = basket.getString("ItemClickedName", "");
            productID = basket.getString("productID", "");
            productType = basket.getString("productType", "");
            store_id = basket.getString("store_id", "");
            ParentCategoryName = basket.getString("ParentCategoryName", "");
            isThislastChild = basket.getBoolean("isThisLastChild", false);
            fromWishlist = basket.getString("fromWishlist", "");

        }

        SharedPreferences spref = getActivity().getApplicationContext()
                .getSharedPreferences("tag", 0);
        SharedPreferences.Editor edit = spref.edit();
        edit.putString("tag", String.valueOf(tag));
        edit.commit();

        getActivity().getSharedPreferences("allReviewsData", 0).edit().clear()
                .commit();

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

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


        if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase(null)) {

            ll_review_system.setVisibility(View.GONE);
        } else {

            ll_review_system.setVisibility(View.VISIBLE);
        }

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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

                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(Uri.parse("https://YOUR_DYNAMIC_LINK_PREFIX.app.goo.gl/?link=" + productURL))
                        .buildShortDynamicLink()

                        .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {

                                    Uri shortLink = task.getResult().getShortLink();

                                    shareOnSocial(shortLink.toString(), productID, productSKU);

                                } else {
                                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }
        });

        ctv_add_to_wishlist.setOnClickListener(new View.OnClickListener() {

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

                        addToWishlist();

                    }

                }
            }
        });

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


        tv_add_to_bag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getApplicationContext()
                        .getSharedPreferences("isRegistered", 0);

                customerID = sharedPreferences.getString("customerID", "");
                customerToken = sharedPreferences.getString("customerToken", "");

                str_buy_now = "0";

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


        tv_buy_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getApplicationContext()
                        .getSharedPreferences("isRegistered", 0);

                customerID = sharedPreferences.getString("customerID", "");
                customerToken = sharedPreferences.getString("customerToken", "");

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
                if (!hasFocus) {

                    String range_inpt = et_input_range.getText().toString().trim();

                    if (!range_inpt.equalsIgnoreCase("")) {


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

        et_input_range.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String range_inpt = et_input_range.getText().toString().trim();
                if (range_inpt.equalsIgnoreCase("")) {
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

        ctv_read_more_reviews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!revCount.equalsIgnoreCase("0")
                        && !revCount.equalsIgnoreCase("")) {
                    Intent replaceImage = new Intent(getActivity(),
                            AllReviewsOnProductActivity.class);
                    startActivity(replaceImage);
                }

            }
        });

        return rootView;
    }


}
