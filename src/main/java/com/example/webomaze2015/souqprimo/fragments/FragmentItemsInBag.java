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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.example.webomaze2015.souqprimo.activities.AddNewShippingAddressActivity;
import com.example.webomaze2015.souqprimo.modals.BagItemsList;
import com.example.webomaze2015.souqprimo.modals.BagOptionsItemList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so that the row adapter, which casts its fragment argument to that
 * interface, can pass a Bundle up; onMethodCallback forwards it unchanged to the host's
 * FragmentActionListener when one is attached.
 */
public class FragmentItemsInBag extends Fragment implements AdapterCallback {

    /**
     * sharedPreferences and editor are reused for different files: first the "my_store_ids" file
     * read during onCreateView, then the "new_address_added" file written at its end;
     * sharedPreferences3 and editor3 are bound to "selected_address_id" only when Continue reaches
     * the physical-goods branch.
     */
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3;
    SharedPreferences.Editor editor, editor2, editor3;
    GlobalClass globals;
    /**
     * Starts as "1", may be replaced from the arguments Bundle, and is then overwritten from the
     * "my_store_ids" preference (empty string when that key is missing). It selects the currency
     * symbol and its placement, the checkout route, and is sent in every request path.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";
    public String str_discount_code = "";
    /**
     * Quote id taken from the last successful cart response; it stays "" until then, and
     * applyDiscount and cancelDiscountCoupan put whatever it holds into their request paths.
     */
    public String str_quoteID = "";
    /**
     * Value of the cart's coupon_applied field; "" and the literal text "null" (which org.json
     * returns for a JSON null) both count as no coupon when the coupon field and button are set
     * up.
     */
    public String str_coupon_code_applied = "";

    /**
     * Reset to "" for every product in getCartInfo and passed into each BagItemsList; no code in
     * this class gives them any other value.
     */
    public String str_size = "", str_color = "", str_brand = "", str_trands = "", str_inseam = "", str_fitting = "";

    /**
     * Address id of the entry whose title matches the default-shipping-address string in the last
     * address-book response; "" means no such entry has been found, which keeps Continue from
     * reaching any checkout branch.
     */
    public String default_shipping_address_id = "";
    public String str_rec_name = "";
    public String str_rec_email_address = "";
    public String str_custom_msg = "";
    /**
     * Written by getCartInfo for every option it reads and also by the adapter while binding rows,
     * so after a refresh they hold whatever the last of those writes left.
     */
    public String str_option_name = "";
    public String str_option_value = "";
    /**
     * Gift-card discount, gift code and applied flag from the cart response; the first two are
     * forwarded in every checkout and address-selection Bundle and also saved in the
     * "shipping_price_details" preferences.
     */
    public String str_gift_discount_amount = "";
    public String str_gift_code = "";
    public String str_gift_card_applied = "";

    /**
     * Copied from is_all_giftvoucher in the cart response and compared only against 1 and 0; it is
     * 0 until a cart response arrives, so before that Continue treats the cart as physical goods.
     */
    int is_all_gift_voucher;
    int is_show_giftbox_on_payment_page;

    /**
     * Static, so every instance of this fragment shares them; onCreateView replaces both with
     * empty lists. getCartInfo clears viewMyBagList on each response but only appends to
     * bagOptionsItemLists, one entry per option of each configurable product.
     */
    public static ArrayList<BagItemsList> viewMyBagList;
    public static ArrayList<BagOptionsItemList> bagOptionsItemLists;

    View rootView;
    Fragment fragment;
    CTextView tv_cart_item_sub_total, tv_cart_item_bag_discount, tv_cart_item_tax, tv_shipping_cost, tv_gift_card3, tv_total_price, tv_continue, tv_cancel_coupan;
    ImageView iv_help_about_discount_card;
    CBTextView tv_cart_item_total_order, tv_first_last_name;
    CTextView tv_address1_address2, tv_city_state_pincode, tv_country, tv_phone_number;
    EditText et_enter_discount_code;
    EditText et_enter_gift_card_code;
    Button btn_apply_discount_on_cart_items;
    Button btn_continue_shopping, btn_add_or_change_shipping_address, btn_use_gift_card, btn_retry;
    LinearLayout ll_cancel_coupan, ll_shipping_address1, ll_shipping_address, ll_shipping_delivery,ll_bag_discount,ll_tax,ll_total_amount_details;
    NestedScrollView nestedScrollView;
    LinearLayout ll_no_internet_connection,layout_with_internet_connection;
    RelativeLayout rl_with_cart_items, rl_with_empty_cart;
    LinearLayout ll_gift_card3;
    RecyclerView recycler_view_bag_items;
    /**
     * Static listener used by the adapter after a successful move to wishlist; onAttach sets it
     * from the host activity and setFragmentRefreshListener can replace it.
     */
    private static FragmentRefreshListener onWishlistUpdatedListener;

    /**
     * Read from the "Tag" and "newTag" arguments, -1 when an argument Bundle exists but lacks the
     * key and 0 when there is no Bundle; both are saved as strings in the "tag" preferences and
     * tag is forwarded to the shipping-methods screen.
     */
    private int tag = 0;
    private int newTag = 0;

    Fragment myFragment = this;
    FragmentActionListener fragmentActionListener;
    /**
     * Holds the progress dialog shown by ShowLoadingMessage; null means no dialog is currently
     * tracked, which is the test ShowLoadingMessage uses to decide whether to create one.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    public boolean isRegistered;

    //Declare the main adapter
    private GetMyBagItemsRecyclerAdapter getMyBagItemsRecyclerAdapter;

    /**
     * Restored as the action-bar title in onDetach unless the arguments marked this screen as the
     * last child.
     */
    public String ParentCategoryName = null;
    boolean isThislastChild = false;
    /**
     * Copied from the cart's is_virtual flag; when true, Continue skips the shipping-methods
     * screen and goes straight to checkout once a default address exists.
     */
    public boolean is_virtual = false;

    /**
     * Shared scratch lists filled per configurable product in getCartInfo and refilled per row in
     * onBindViewHolder; both places clear them before adding.
     */
    List<String> optionNameList = new ArrayList<>();
    List<String> optionValueList = new ArrayList<>();

    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;

    /**
     * Starts true, so checkout proceeds without a password prompt; it becomes false only after
     * RequestVerifyPassword gets a non-success status, and from then on each Continue tap opens
     * the password dialog until a verification succeeds.
     */
    boolean isVerified = true;

    public String productSKU = null;
    public String productName = null;
    public String productID = null;
    public String productType = "";
    public String productURL = "";

    /**
     * Null until getAddressBook parses a successful response; then holds address_data, or
     * addtional_address when address_data is empty. The address button reads its length to choose
     * between the selection screen and the new-address activity.
     */
    JSONArray jsonArrayAddress = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hides the soft keyboard when the screen opens; getView() is the rootView returned from
        // onCreateView, so its window token identifies this window.
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setHasOptionsMenu(true) is what makes the framework call onPrepareOptionsMenu below,
        // where the toolbar actions are hidden.
        rootView = inflater.inflate(R.layout.fragment_items_in_bag, container, false);
        setHasOptionsMenu(true);

        // A new Volley queue is created for each view; the adapter's view holders copy this same
        // queue, so row actions and cart refreshes share it.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();

        tv_cart_item_sub_total = (CTextView) rootView.findViewById(R.id.tv_cart_item_sub_total);
        tv_cart_item_bag_discount = (CTextView) rootView.findViewById(R.id.tv_cart_item_bag_discount);
        tv_cart_item_tax = (CTextView) rootView.findViewById(R.id.tv_cart_item_tax);
        tv_cart_item_total_order = (CBTextView) rootView.findViewById(R.id.tv_cart_item_total_order);
        iv_help_about_discount_card = (ImageView) rootView.findViewById(R.id.iv_help_about_discount_card);
        // The help icon next to the discount field opens the explanatory dialog built in
        // dialogAboutHelpGiftCards.
        iv_help_about_discount_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAboutHelpGiftCards();
            }
        });
        tv_shipping_cost = (CTextView) rootView.findViewById(R.id.tv_shipping_cost);
        tv_gift_card3 = (CTextView) rootView.findViewById(R.id.tv_gift_card3);
        tv_total_price = (CTextView) rootView.findViewById(R.id.tv_total_price);

        tv_continue = (CTextView) rootView.findViewById(R.id.tv_continue);
        tv_cancel_coupan = (CTextView) rootView.findViewById(R.id.tv_cancel_coupan);

        tv_first_last_name = (CBTextView) rootView.findViewById(R.id.tv_first_last_name);
        tv_address1_address2 = (CTextView) rootView.findViewById(R.id.tv_address1_address2);
        tv_city_state_pincode = (CTextView) rootView.findViewById(R.id.tv_city_state_pincode);
        tv_country = (CTextView) rootView.findViewById(R.id.tv_country);
        tv_phone_number = (CTextView) rootView.findViewById(R.id.tv_phone_number);

        et_enter_discount_code = (EditText) rootView.findViewById(R.id.et_enter_discount_code);

        // Applies the InputFilter returned by Constants.getEditTextFilterWithoutArabic to the
        // coupon field, so typed coupon codes pass through that filter before applyDiscount reads
        // them.
        et_enter_discount_code.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        btn_apply_discount_on_cart_items = (Button) rootView.findViewById(R.id.btn_apply_discount_on_cart_items);

        et_enter_gift_card_code = (EditText) rootView.findViewById(R.id.et_enter_gift_card_code);
        btn_use_gift_card = (Button) rootView.findViewById(R.id.btn_use_gift_card);
        btn_continue_shopping = (Button) rootView.findViewById(R.id.btn_continue_shopping);
        btn_add_or_change_shipping_address = (Button) rootView.findViewById(R.id.btn_add_or_change_shipping_address);

        ll_total_amount_details=(LinearLayout)rootView.findViewById(R.id.ll_total_amount_details);
        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.cart_scrollView);
        ll_cancel_coupan = (LinearLayout) rootView.findViewById(R.id.ll_cancel_coupan);
        ll_shipping_address1 = (LinearLayout) rootView.findViewById(R.id.ll_shapping_address1);
        ll_shipping_address = (LinearLayout) rootView.findViewById(R.id.ll_shipping_address);
        ll_gift_card3 = (LinearLayout) rootView.findViewById(R.id.ll_gift_card3);
        rl_with_empty_cart = (RelativeLayout) rootView.findViewById(R.id.rl_with_empty_cart);
        rl_with_cart_items = (RelativeLayout) rootView.findViewById(R.id.rl_with_cart_items);

        ll_shipping_delivery = (LinearLayout) rootView.findViewById(R.id.ll_shipping_delivery);
        ll_no_internet_connection=(LinearLayout)rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection=(LinearLayout)rootView.findViewById(R.id.layout_with_internet_connection);

        ll_bag_discount=(LinearLayout)rootView.findViewById(R.id.ll_bag_discount);
        ll_tax=(LinearLayout)rootView.findViewById(R.id.ll_tax);
        btn_retry=(Button)rootView.findViewById(R.id.btn_retry);

        // Both static lists are replaced here, so a new view never shows rows from a previous
        // instance before the first cart response arrives.
        viewMyBagList = new ArrayList<>();
        bagOptionsItemLists = new ArrayList<>();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Missing integer keys fall back to -1 and missing string keys to ""; when no
            // arguments were supplied at all, the fields keep their declared defaults (tag 0,
            // product fields null).
            tag = bundle.getInt("Tag", -1);
            newTag = bundle.getInt("newTag", -1);
            productSKU = bundle.getString("rightDrawerItemClicked", "");
            productName = bundle.getString("ItemClickedName", "");
            productID = bundle.getString("productID", "");
            productType = bundle.getString("productType", "");
            // This store_id from the arguments is overwritten a few lines below by the value in
            // the "my_store_ids" preferences, so the preference always wins.
            store_id = bundle.getString("store_id", "");

            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }
        //Storing product details
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("productDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("productSKU", productSKU);
        editor.putString("productName", productName);
        editor.putString("productID", productID);
        editor.putString("productType", productType);
        editor.commit();

        //Store the tag values
        SharedPreferences tagPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor tagEditor = tagPreferences.edit();
        tagEditor.putString("tag", String.valueOf(tag));
        tagEditor.putString("newTag", String.valueOf(newTag));
        tagEditor.commit();

        // Get store id
        this.sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
        store_id = this.sharedPreferences.getString("store_id", "");

        // Customer identity comes from the "isRegistered" preferences; customerID is sent in every
        // request path and defaults to "" when absent.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");

        //Set the discount button text based on the applied coupon
        if (str_coupon_code_applied.equalsIgnoreCase("") || str_coupon_code_applied.equalsIgnoreCase("null") ||
                str_coupon_code_applied.equalsIgnoreCase(null)) {
            btn_apply_discount_on_cart_items.setText(getString(R.string.apply_discount));
        } else {
            btn_apply_discount_on_cart_items.setText(getString(R.string.cancel_coupan));
        }

        //When back button of the device is pressed
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });

        // creating connection detector class instance
        cd = new ConnectionDetector(getActivity());

        // get Internet status
        isInternetConnection = cd.isConnectingToInternet();

        if (!isInternetConnection) {
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            ll_no_internet_connection.setVisibility(View.GONE);
            getCartInfo();
        }

        // Retry repeats the same check with a fresh ConnectionDetector, so the cart is loaded as
        // soon as a tap finds a connection.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(getActivity());

                // get Internet status
                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection) {
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    ll_no_internet_connection.setVisibility(View.GONE);
                    getCartInfo();
                }
            }
        });

        // Tapping the total line scrolls the NestedScrollView to its end 200 ms after the tap.
        tv_total_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nestedScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 200);
            }
        });


        //Nested Scroll View maintaining continuous position
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                v.onStopNestedScroll(rootView, ViewCompat.TYPE_TOUCH);
            }
        });

        //Click event of Continue button
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Checking if the address section is hidden/visible
                Log.d("tag", "onClick: " + ll_shipping_address1.getVisibility());

                // First tap: the address section is still hidden, so the title is set (address for
                // gift-only carts, delivery otherwise) and the address book is requested.
                if (ll_shipping_address1.getVisibility() == View.GONE) {

                    //Set Action bar title based on cart values
                    if (is_all_gift_voucher == 1) {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.address));
                    } else {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.delivery));
                    }
                    // On success getAddressBook makes both address sections visible, so the next
                    // tap falls through to the later branches.
                    getAddressBook();
                } else if (ll_shipping_address.getVisibility() == View.GONE) {

                    // The address list is hidden although its outer section is shown; focus moves
                    // there and the user is asked to add or select an address.
                    ll_shipping_address1.requestFocus();
                    ll_shipping_address1.setFocusable(true);
                    ll_shipping_address1.setFocusableInTouchMode(true);

                    Toast.makeText(getActivity(), getString(R.string.please_add_or_select_shipping_address), Toast.LENGTH_LONG).show();

                } else if (is_all_gift_voucher == 1 && ll_shipping_address1.getVisibility() == View.VISIBLE &&
                        !default_shipping_address_id.equalsIgnoreCase("")) {

                    // creating connection detector class instance
                    cd = new ConnectionDetector(getActivity());

                    // get Internet status
                    isInternetConnection = cd.isConnectingToInternet();

                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else if (isVerified) {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                            if (fragmentActionListener != null) {
                                gotoStoreCreditsCheckoutFragment(default_shipping_address_id, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code, 60);
                            }
                        } else {
                            if (fragmentActionListener != null) {
                                gotoPaypalCheckoutFragment(default_shipping_address_id, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code, 61);
                            }
                        }
                    } else {
                        // A previous verification failed, so the password dialog is shown; a
                        // successful verification there navigates by the same store rule.
                        VerifyPasswordDialog(customerID);
                    }

                } else if (is_virtual && ll_shipping_address1.getVisibility() == View.VISIBLE &&
                        !default_shipping_address_id.equalsIgnoreCase("")) {

                    // creating connection detector class instance
                    cd = new ConnectionDetector(getActivity());

                    // get Internet status
                    isInternetConnection = cd.isConnectingToInternet();

                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else if (isVerified) {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                            if (fragmentActionListener != null) {
                                gotoStoreCreditsCheckoutFragment(default_shipping_address_id, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code, 60);
                            }
                        } else {
                            if (fragmentActionListener != null) {
                                gotoPaypalCheckoutFragment(default_shipping_address_id, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code, 61);
                            }
                        }
                    } else {
                        VerifyPasswordDialog(customerID);
                    }

                } else if (is_all_gift_voucher == 0 && !is_virtual && ll_shipping_address1.getVisibility() == View.VISIBLE &&
                        !default_shipping_address_id.equalsIgnoreCase("")) {

                    sharedPreferences3 = getActivity().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                    editor3 = sharedPreferences3.edit();
                    default_shipping_address_id = sharedPreferences3.getString("str_address_id", "");

                    GotoShippingMethodsFragment(default_shipping_address_id);

                } else {

                    // No default address was found; the message depends on the button label set by
                    // getAddressBook. For example, empty address_data with two addtional_address
                    // entries sets the label to add_address, so the toast asks the user to add or
                    // select a shipping address.
                    btn_add_or_change_shipping_address.requestFocus();

                    //Make a focus top of the button
                    btn_add_or_change_shipping_address.post(new Runnable() {
                        @Override
                        public void run() {
                            btn_add_or_change_shipping_address.scrollTo(0, 0);
                        }
                    });

                    final String str_btn_add_or_change_shipping_address = btn_add_or_change_shipping_address.getText().toString();
                    if (str_btn_add_or_change_shipping_address.equalsIgnoreCase(getActivity().getString(R.string.add_address))) {
                        Toast.makeText(getActivity(), getString(R.string.please_add_or_select_shipping_address), Toast.LENGTH_SHORT).show();
                    } else if (str_btn_add_or_change_shipping_address.equalsIgnoreCase(getActivity().getString(R.string.change_or_add_address))) {
                        Toast.makeText(getActivity(), getString(R.string.change_or_add_address), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.add_new_address), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //On clicking on apply discount/cancel coupon button
        btn_apply_discount_on_cart_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                str_discount_code = et_enter_discount_code.getText().toString().trim();
                final String str_btn_apply_discount_on_cart_items = btn_apply_discount_on_cart_items.getText().toString().trim();

                if (str_discount_code.equalsIgnoreCase("")) {
                    et_enter_discount_code.requestFocus();
                    et_enter_discount_code.setFocusable(true);
                    et_enter_discount_code.setFocusableInTouchMode(true);
                    Toast.makeText(getActivity(), getString(R.string.please_enter_coupan_code), Toast.LENGTH_SHORT).show();
                } else if (str_btn_apply_discount_on_cart_items.equalsIgnoreCase(getString(R.string.cancel_coupan))) {
                    cancelDiscountCoupan();
                } else if (str_btn_apply_discount_on_cart_items.equalsIgnoreCase(getString(R.string.apply_discount))) {
                    applyDiscount(str_discount_code);
                }
            }
        });


        // Continue Shopping discards the saved tag values, empties the whole fragment back stack,
        // then restarts MainActivity; FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK removes the existing
        // activities of the task before the new one starts.
        btn_continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //remove the stored tag value
                getActivity().getSharedPreferences("tag", 0).edit().clear().commit();

                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //If there are empty addresses at Cart page then only Add New Shipping Address available
        //Otherwise only Change Shipping Address is available

        //Change Shipping Address for Cart Page
        btn_add_or_change_shipping_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jsonArrayAddress.length() > 0) {
                    //Show the list of available addresses to choose from
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("cart_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("is_all_gift_voucher", is_all_gift_voucher);
                    editor.putBoolean("is_virtual", is_virtual);
                    editor.putInt("is_show_giftbox_on_payment_page", is_show_giftbox_on_payment_page);
                    editor.putString("str_gift_discount_amount", str_gift_discount_amount);
                    editor.putString("str_gift_code", str_gift_code);
                    editor.commit();
                    // The title passed is delivery for gift-only carts and address otherwise.
                    if (is_all_gift_voucher == 1) {
                        GotoSelectShippingAddressFragment(getString(R.string.delivery), is_all_gift_voucher, is_virtual, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code);
                    } else {
                        GotoSelectShippingAddressFragment(getString(R.string.address), is_all_gift_voucher, is_virtual, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code);
                    }
                } else {
                    //Start New Address Activity
                    String productClickedName = getString(R.string.add_new_address);

                    Bundle bundle = new Bundle();
                    bundle.putString("rightDrawerItemClicked", productClickedName);
                    bundle.putString("checkShippingBilling", "1");

                    Intent intent = new Intent(getActivity(), AddNewShippingAddressActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        //Set the initial value of newAddressAdded
        sharedPreferences = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("address_added", false);
        editor.commit();

        return rootView;

    }

    /*
     * Reload the address book once a new address has been added
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
        boolean newAddressAdded = sharedPreferences.getBoolean("address_added", false);

        if (newAddressAdded) {
            getAddressBook();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent's title on the action bar when this screen was opened as an
        // intermediate level.
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }

        // Clearing the listener makes the null-checked navigation helpers do nothing after detach.
        fragmentActionListener = null;
    }

    //Action listener for View All
    public void setFragmentActionListenerViewAll(FragmentActionListener listener) {
        fragmentActionListener = listener;
    }

    @Override
    public void onMethodCallback(Bundle data) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(data);
        }
    }

    /**
     * Replaces the static wishlist listener that the adapter notifies after a successful move to
     * wishlist.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener listener) {
        onWishlistUpdatedListener = listener;
    }

    /**
     * Keeps at most one progress dialog: show creates one only when none is tracked, hide
     * dismisses and forgets it. Response handlers hide before doing anything else, so a follow-up
     * getCartInfo can show a fresh dialog.
     */
    private void ShowLoadingMessage(boolean show) {

        if (show) {
            // show
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }

        } else {
            // hide
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_wishlist);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_shopping_bag);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_user);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_map);
        menuItem.setVisible(false);
    }

    /*
     *   Get Cart Items Info
     * */
    public void getCartInfo() {
        ShowLoadingMessage(true);
        //this is the web address to web services:
        String url = "https://shop-backend.example/restapi/cart/getcartinfonew" + "/store_id/" + store_id + "/customer_id/" + customerID + "/";
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String res = response.toString();
                        Log.d("tag", "onResponse: " + res);
                        // The list is cleared before parsing, so after a non-success status or a
                        // parse error it stays empty; the RecyclerView sees the change only when
                        // getCartItemsRecyclerView rebuilds the adapter.
                        viewMyBagList.clear();

                        String str_success = null;

                        JSONObject jsonObject1;
                        try {
                            jsonObject1 = new JSONObject(res);
                            str_success = jsonObject1.getString("status");

                            // Only a "success" status (any case) is parsed further; any other
                            // status shows the empty-cart layout.
                            if (str_success.equalsIgnoreCase("success")) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");

                                    // Each getString throws JSONException when the key is missing,
                                    // and a JSON null comes back as the text "null"; the inner
                                    // catch then stops processing, leaving the views as they were.
                                    String grandtotal = jsonObject2.getString("grandtotal");
                                    String subtotal = jsonObject2.getString("subtotal");
                                    String discount = jsonObject2.getString("discount");
                                    String tax = jsonObject2.getString("tax");
                                    String ship_cost = jsonObject2.getString("ship_cost");
                                    str_coupon_code_applied = jsonObject2.getString("coupon_applied");
                                    str_gift_discount_amount = jsonObject2.getString("gift_discount");
                                    str_gift_code = jsonObject2.getString("gift_code");
                                    str_quoteID = jsonObject2.getString("quote_id");

                                    // getInt and getBoolean also throw when a value cannot be
                                    // converted, aborting the rest of this update through the same
                                    // catch.
                                    is_all_gift_voucher = jsonObject2.getInt("is_all_giftvoucher");
                                    is_virtual = jsonObject2.getBoolean("is_virtual");
                                    is_show_giftbox_on_payment_page = jsonObject2.getInt("is_show_giftbox_on_payment_page");
                                    str_gift_card_applied = String.valueOf(jsonObject2.getInt("is_gift_discount_applied"));


                                    // Store "1" or "2" uses the R.string.lyd text as the symbol;
                                    // every other store uses "$".
                                    String str_product_currency_symbol;
                                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                                        str_product_currency_symbol = getString(R.string.lyd);
                                    } else {
                                        str_product_currency_symbol = "$";
                                    }


                                    // The raw totals and symbol are stored with apply()
                                    // (asynchronous) in "shipping_price_details" for later screens
                                    // to read.
                                    SharedPreferences sharedPreferences = getActivity().getApplication().getSharedPreferences("shipping_price_details", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("str_sub_total", subtotal);
                                    editor.putString("str_bag_discount", discount);
                                    editor.putString("str_tax", tax);
                                    editor.putString("str_shipping_amount", ship_cost);
                                    editor.putString("str_order_total", grandtotal);
                                    editor.putString("str_currency_symbol", str_product_currency_symbol);
                                    editor.putString("str_gift_discount_amount", str_gift_discount_amount);
                                    editor.putString("str_gift_card_code", str_gift_code);
                                    editor.putString("str_gift_card_applied", str_gift_card_applied);
                                    editor.apply();

                                    //Storing Cart Quote IDs
                                    SharedPreferences sharedPreferences3 = getActivity().getApplication().getSharedPreferences("cart_info", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                                    editor3.putString("str_quoteID", str_quoteID);
                                    editor3.apply();




                                    //Show the values if discount is available also if discount is not availabale hide it
                                    if (store_id.equalsIgnoreCase("1")) {

                                                    tv_cart_item_sub_total.setText(subtotal + str_product_currency_symbol);

                                                    // Zero is detected by exact text, so only "0.00" and
                                                    // "-0.00" hide the discount row; a value such as "0"
                                                    // or "0.000" would still show it.
                                                    if (discount.equalsIgnoreCase("0.00") || discount.equalsIgnoreCase("-0.00")) {
                                                        ll_bag_discount.setVisibility(View.GONE);
                                                    } else {
                                                        ll_bag_discount.setVisibility(View.VISIBLE);
                                                        tv_cart_item_bag_discount.setText(discount + str_product_currency_symbol);
                                                    }

                                                    if (tax.equalsIgnoreCase("0.00") || tax.equalsIgnoreCase("-0.00")) {
                                                        ll_tax.setVisibility(View.GONE);
                                                    } else {
                                                        ll_tax.setVisibility(View.VISIBLE);
                                                        tv_cart_item_tax.setText(tax + str_product_currency_symbol);
                                                    }

                                                    if (ship_cost.equalsIgnoreCase("0.00")||ship_cost.equalsIgnoreCase("-0.00")) {
                                                        ll_shipping_delivery.setVisibility(View.GONE);
                                                    } else {
                                                        ll_shipping_delivery.setVisibility(View.VISIBLE);
                                                        tv_shipping_cost.setText(ship_cost + str_product_currency_symbol);
                                                    }

                                                    // The gift-discount row is also hidden when the
                                                    // value is an empty string.
                                                    if (str_gift_discount_amount.equalsIgnoreCase("") || str_gift_discount_amount.equalsIgnoreCase("0.00")||str_gift_discount_amount.equalsIgnoreCase("-0.00")) {
                                                        ll_gift_card3.setVisibility(View.GONE);
                                                    } else {
                                                        ll_gift_card3.setVisibility(View.VISIBLE);
                                                        tv_gift_card3.setText(str_gift_discount_amount + str_product_currency_symbol);
                                                    }


                                                    // The total appears twice: in the breakdown and,
                                                    // with a second line of
                                                    // R.string.view_product_details, on the tappable
                                                    // total that scrolls to the end of the view.
                                                    tv_cart_item_total_order.setText(grandtotal + str_product_currency_symbol);
                                                    tv_total_price.setText(grandtotal + str_product_currency_symbol + "\n" + getString(R.string.view_product_details));
                                            }else if (store_id.equalsIgnoreCase("4")) {

                                            tv_cart_item_sub_total.setText(str_product_currency_symbol + subtotal);

                                            if (discount.equalsIgnoreCase("0.00") || discount.equalsIgnoreCase("-0.00")) {
                                                ll_bag_discount.setVisibility(View.GONE);
                                            } else {
                                                ll_bag_discount.setVisibility(View.VISIBLE);
                                                tv_cart_item_bag_discount.setText(str_product_currency_symbol + discount);
                                            }

                                            if (tax.equalsIgnoreCase("0.00") || tax.equalsIgnoreCase("-0.00")) {
                                                ll_tax.setVisibility(View.GONE);
                                            } else {
                                                ll_tax.setVisibility(View.VISIBLE);
                                                tv_cart_item_tax.setText(str_product_currency_symbol + tax);
                                            }

                                            if (ship_cost.equalsIgnoreCase("0.00")||ship_cost.equalsIgnoreCase("-0.00")) {
                                                ll_shipping_delivery.setVisibility(View.GONE);
                                            } else {
                                                ll_shipping_delivery.setVisibility(View.VISIBLE);
                                                tv_shipping_cost.setText(str_product_currency_symbol + ship_cost);
                                            }

                                            if (str_gift_discount_amount.equalsIgnoreCase("") || str_gift_discount_amount.equalsIgnoreCase("0.00")||str_gift_discount_amount.equalsIgnoreCase("-0.00")) {
                                                ll_gift_card3.setVisibility(View.GONE);
                                            } else {
                                                ll_gift_card3.setVisibility(View.VISIBLE);
                                                tv_gift_card3.setText(str_product_currency_symbol + str_gift_discount_amount);
                                            }

                                            tv_cart_item_total_order.setText(str_product_currency_symbol + grandtotal);
                                            tv_total_price.setText(str_product_currency_symbol + grandtotal + "\n" + getString(R.string.view_product_details));
                                        }else {

                                                    tv_cart_item_sub_total.setText(str_product_currency_symbol + subtotal);

                                                    if (discount.equalsIgnoreCase("0.00") || discount.equalsIgnoreCase("-0.00")) {
                                                        ll_bag_discount.setVisibility(View.GONE);
                                                    } else {
                                                        ll_bag_discount.setVisibility(View.VISIBLE);
                                                        tv_cart_item_bag_discount.setText(str_product_currency_symbol + discount);
                                                    }

                                                    if (tax.equalsIgnoreCase("0.00") || tax.equalsIgnoreCase("-0.00")) {
                                                        ll_tax.setVisibility(View.GONE);
                                                    } else {
                                                        ll_tax.setVisibility(View.VISIBLE);
                                                        tv_cart_item_tax.setText(str_product_currency_symbol + tax);
                                                    }

                                                    if (ship_cost.equalsIgnoreCase("0.00")||ship_cost.equalsIgnoreCase("-0.00")) {
                                                        ll_shipping_delivery.setVisibility(View.GONE);
                                                    } else {
                                                        ll_shipping_delivery.setVisibility(View.VISIBLE);
                                                        tv_shipping_cost.setText(str_product_currency_symbol + ship_cost);
                                                    }

                                                    if (str_gift_discount_amount.equalsIgnoreCase("") || str_gift_discount_amount.equalsIgnoreCase("0.00")||str_gift_discount_amount.equalsIgnoreCase("-0.00")) {
                                                        ll_gift_card3.setVisibility(View.GONE);
                                                    } else {
                                                        ll_gift_card3.setVisibility(View.VISIBLE);
                                                        tv_gift_card3.setText(str_product_currency_symbol + str_gift_discount_amount);
                                                    }

                                                    tv_cart_item_total_order.setText(str_product_currency_symbol + grandtotal);
                                                    tv_total_price.setText(str_product_currency_symbol + grandtotal + "\n" + getString(R.string.view_product_details));
                                        }

                                    // With a coupon applied, the field shows the code and is
                                    // disabled, and the button becomes cancel_coupan; without one,
                                    // the field is emptied and enabled.
                                    if (str_coupon_code_applied.equalsIgnoreCase("") || str_coupon_code_applied.equalsIgnoreCase("null") ||
                                            str_coupon_code_applied.equalsIgnoreCase(null)) {
                                        et_enter_discount_code.setText("");
                                        et_enter_discount_code.setEnabled(true);
                                        btn_apply_discount_on_cart_items.setText(getString(R.string.apply_discount));
                                    } else {
                                        et_enter_discount_code.setText(str_coupon_code_applied);
                                        et_enter_discount_code.setEnabled(false);
                                        btn_apply_discount_on_cart_items.setText(getString(R.string.cancel_coupan));
                                    }

                                    optionNameList.clear();
                                    optionValueList.clear();

                                    JSONArray jArry = jsonObject2.getJSONArray("products");

                                    // When the cart has products, the whole data object is saved
                                    // in "cartProductOptions"; onBindViewHolder reads it back and
                                    // indexes its products array by row position, which matches
                                    // viewMyBagList because both come from this array in order.
                                    if (jArry.length()!=0) {
                                        //Saving Cart Product Data to use it later for checking Options
                                        SharedPreferences sharedPreferences11 = getActivity().getSharedPreferences("cartProductOptions", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor11 = sharedPreferences11.edit();
                                        editor11.putString("cartProductOptionsData", jsonObject2.toString());
                                        editor11.commit();
                                    }

                                    // One BagItemsList is built per entry in products, in response
                                    // order.
                                    for (int i = 0; i < jArry.length(); i++) {

                                        JSONObject object = jArry.getJSONObject(i);

                                        String str_item_id = object.getString("item_id");
                                        String str_product_id = object.getString("product_id");
                                        String str_type_id = object.getString("type_id");
                                        String str_sku = object.getString("sku");
                                        String str_product_image = object.getString("image");
                                        String str_product_name = object.getString("name");
                                        // qty and isSalable are read as integers and converted to
                                        // strings for BagItemsList.
                                        String qty = String.valueOf(object.getInt("qty"));
                                        String symbol = object.getString("symbol");
                                        String row_total_regular_price = object.getString("row_total_regular_price");
                                        String row_total_final_price = object.getString("row_total_final_price");
                                        String isSalable = String.valueOf(object.getInt("isSalable"));

                                        str_size = "";
                                        str_color = "";
                                        str_trands = "";
                                        str_brand = "";
                                        str_inseam = "";
                                        str_fitting = "";

                                        // The shared option lists are cleared per product, so
                                        // after the inner loop they hold only this product's
                                        // options.
                                        optionNameList.clear();
                                        optionValueList.clear();

                                        JSONArray jArry_1 = object.getJSONArray("options");

                                        // str_option_name and str_option_value are overwritten for
                                        // each option, so after the loop they hold the last option
                                        // read.
                                        for (int n = 0; n < jArry_1.length(); n++) {
                                            JSONObject object_1 = jArry_1.getJSONObject(n);

                                            str_option_name = object_1.getString("option_name");
                                            str_option_value = object_1.getString("option_value");

                                            Log.e("optionNameList", "" + optionNameList);
                                            Log.e("optionValueList", "" + optionValueList);

                                            // Only configurable products add their options to the
                                            // shared lists and to bagOptionsItemLists; other types
                                            // read the options but store only the last one in
                                            // their BagItemsList.
                                            if(str_type_id.equalsIgnoreCase("configurable")) {

                                                optionNameList.add(str_option_name);
                                                optionValueList.add(str_option_value);

                                                Log.e("optionNameList", "" + optionNameList.toString());
                                                Log.e("optionValueList", "" + optionValueList.toString());

                                                bagOptionsItemLists.add(new BagOptionsItemList(str_option_name, str_option_value, optionNameList, optionValueList));
                                            }

                                        }

                                        // Recipient fields are reset per product so one product's
                                        // gift details are not shown on another.
                                        str_rec_name = "";
                                        str_rec_email_address = "";
                                        str_custom_msg = "";


                                        JSONArray jArry_2 = object.getJSONArray("gift_options");

                                        // If gift_options has several entries, later entries
                                        // overwrite earlier ones; a key missing from an entry
                                        // leaves the value from an earlier entry.
                                        for (int m = 0; m < jArry_2.length(); m++) {
                                            JSONObject object_2 = jArry_2.getJSONObject(m);

                                            if (object_2.has("recipient_name")) {
                                                str_rec_name = object_2.getString("recipient_name").toString();
                                            }

                                            if (object_2.has("recipient_email")) {
                                                str_rec_email_address = object_2.getString("recipient_email").toString();
                                            }

                                            if (object_2.has("message")) {
                                                str_custom_msg = object_2.getString("message").toString();
                                            }
                                        }

                                        Log.e("optionNameListBefore", "" + optionNameList);
                                        Log.e("optionValueListBefore", "" + optionValueList);

                                        // The option name and value passed here are those left by
                                        // the options loop above.
                                        viewMyBagList.add(new BagItemsList(str_quoteID, str_item_id, str_product_id, str_type_id, str_sku, str_product_image, str_product_name, qty,
                                                symbol, row_total_regular_price, row_total_final_price, isSalable, str_option_name, str_option_value, str_trands, str_size, str_color, str_brand, str_inseam, str_fitting,
                                                str_rec_name, str_rec_email_address, str_custom_msg, optionNameList, optionValueList));
                                    }

                                    Log.d("Cart Items :", "" + jArry.length());

                                    // Non-empty products show the items layout; an empty array
                                    // shows the empty-cart layout.
                                    if (jArry.length() > 0) {
                                        rl_with_empty_cart.setVisibility(View.GONE);
                                        rl_with_cart_items.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_with_empty_cart.setVisibility(View.VISIBLE);
                                        rl_with_cart_items.setVisibility(View.GONE);
                                    }
                                    //Call RecyclerviewMethod
                                    getCartItemsRecyclerView();

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {

                                rl_with_empty_cart.setVisibility(View.VISIBLE);
                                rl_with_cart_items.setVisibility(View.GONE);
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
                        //Code to handle the error
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Each attempt waits up to 60 seconds; retry rethrows the error, so Volley gives up after
        // the first failure and calls the error listener.
        postRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(postRequest);

    }


    private void applyDiscount(final String str_discount_code) {
        ShowLoadingMessage(true);
        //this is the web address to web services:
        String url = "https://shop-backend.example/restapi/cart/applycoupon" + "/store_id/" + store_id + "/customer_id/" + customerID + "/coupon/" + Uri.encode(str_discount_code) + "/quote_id/" + str_quoteID;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        String res = response.toString();
                        Log.d("tag", "onResponse: Response " + res);

                        try {
                            JSONObject jsonObject = null;
                            String str_status = null;
                            String str_message = null;

                            jsonObject = new JSONObject(res);
                            str_status = jsonObject.getString("status");
                            str_message = jsonObject.getString("message");

                            // The server message is toasted for both outcomes; only success
                            // changes the button and triggers the refresh.
                            if (str_status.equalsIgnoreCase("success")) {

                                Toast.makeText(getActivity(), "" + str_message, Toast.LENGTH_SHORT).show();

                                et_enter_discount_code.setText(str_discount_code);
                                btn_apply_discount_on_cart_items.setText(getString(R.string.cancel_coupan));
                                getCartInfo();

                            } else {
                                Toast.makeText(getActivity(), "" + str_message, Toast.LENGTH_SHORT).show();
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
                        //Code to handle the error
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
        );

        Log.d("tag", "onResponse: Request " + postRequest.getUrl());
        postRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(postRequest);
    }

    //Cancel the coupon applied on the current quote
    private void cancelDiscountCoupan() {
        ShowLoadingMessage(true);
        //this is the web address to web services:
        String url = "https://shop-backend.example/restapi/cart/cancelcoupon" + "/store_id/" + store_id + "/customer_id/" + customerID + "/quote_id/" + str_quoteID;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        String res = response.toString();

                        try {
                            JSONObject jsonObject = null;
                            String str_status = null;
                            String str_message = null;

                            jsonObject = new JSONObject(res);
                            str_status = jsonObject.getString("status");
                            str_message = jsonObject.getString("message");

                            if (str_status.equalsIgnoreCase("success")) {

                                Toast.makeText(getActivity(), "" + str_message, Toast.LENGTH_SHORT).show();

                                btn_apply_discount_on_cart_items.setText(getString(R.string.apply_discount));
                                // The field is set to the enter_discount_code text as content, not
                                // as a hint; the following getCartInfo replaces it with "" once
                                // the refreshed cart reports no coupon.
                                et_enter_discount_code.setText(getString(R.string.enter_discount_code));
                                getCartInfo();

                            } else {
                                Toast.makeText(getActivity(), "" + str_message, Toast.LENGTH_SHORT).show();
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
                        //Code to handle the error
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
        );
        postRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(postRequest);
    }


    /**
     * Fetches the customer's addresses through a signed GET, shows the address sections, sets the
     * add/change button label, and fills the address card from the entry titled as the default
     * shipping address.
     */
    public void getAddressBook() {
        ShowLoadingMessage(true);

        // The signature covers store_id, customer_id, sigDate and Os in this exact order and key
        // format; changing any of them without the same change in the URL would change the hash.
        String sigDate = Constants.getTXNDate();

        String myData = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        // HMAC-SHA256 keyed with the bytes of Constants.mKey (getBytes uses the platform default
        // charset); the data string is hashed as UTF-8.
        final HashFunction hashFunction = Hashing.hmacSha256(Constants.mKey.getBytes());

        // Guava's HashCode.toString gives lowercase hex, which is upper-cased here before going
        // into the path.
        final String SecureHash = hashFunction.hashString(myData, StandardCharsets.UTF_8).toString().toUpperCase();

        //this is the web address to web services:
        String url = "https://shop-backend.example/restapi/customers/dashboardV2" + "/store_id/" + store_id + "/customer_id/" + customerID +
                "/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + SecureHash;

        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        String res = response.toString();
                        Log.d("tag", "onResponse: " + response);

                        String str_success = null;

                        JSONObject jsonObject1;
                        try {
                            jsonObject1 = new JSONObject(res);
                            str_success = jsonObject1.getString("status");
                            String str_error_message = jsonObject1.getString("message");

                            if (str_success.equalsIgnoreCase("success")) {

                                try {

                                    JSONObject jsonObject = new JSONObject(response);

                                    // address_data is preferred; when it has entries the button
                                    // offers change_or_add_address and the scroll view is moved to
                                    // the top after layout.
                                    jsonArrayAddress = jsonObject.getJSONArray("address_data");
                                    if (jsonArrayAddress.length() > 0) {
                                        ll_shipping_address.setVisibility(View.VISIBLE);
                                        ll_shipping_address1.setVisibility(View.VISIBLE);

                                        ll_shipping_address1.requestFocus();
                                        ll_shipping_address1.setFocusable(true);
                                        btn_add_or_change_shipping_address.setText(getString(R.string.change_or_add_address));

                                        NestedScrollView main = (NestedScrollView) rootView.findViewById(R.id.cart_scrollView);
                                        main.post(new Runnable() {
                                            public void run() {
                                                main.scrollTo(0, 0);
                                            }
                                        });

                                    } else {
                                        // When address_data is empty, addtional_address is used
                                        // instead and the button reads add_address; if that is
                                        // empty too, the button reads add_new_address.
                                        jsonArrayAddress = jsonObject.getJSONArray("addtional_address");
                                        if (jsonArrayAddress.length() > 0) {
                                            ll_shipping_address.setVisibility(View.VISIBLE);
                                            ll_shipping_address1.setVisibility(View.VISIBLE);
                                            ll_shipping_address1.requestFocus();
                                            ll_shipping_address1.setFocusable(true);
                                            ll_shipping_address.requestFocus();
                                            btn_add_or_change_shipping_address.setText(getString(R.string.add_address));

                                            //Make a focus top of the button
                                            btn_add_or_change_shipping_address.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btn_add_or_change_shipping_address.scrollTo(0, 0);
                                                }
                                            });
                                        } else {
                                            ll_shipping_address.setVisibility(View.VISIBLE);
                                            ll_shipping_address1.setVisibility(View.VISIBLE);
                                            ll_shipping_address1.requestFocus();
                                            ll_shipping_address1.setFocusable(true);
                                            ll_shipping_address.requestFocus();
                                            btn_add_or_change_shipping_address.setText(getString(R.string.add_new_address));

                                            //Make a focus top of the button
                                            btn_add_or_change_shipping_address.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btn_add_or_change_shipping_address.scrollTo(0, 0);
                                                }
                                            });
                                        }
                                    }


                                    // Scans the chosen array for the default entry; defaultFound
                                    // stops later non-default entries from clearing a card that
                                    // was already filled.
                                    boolean defaultFound = false;
                                    for (int i = 0; i < jsonArrayAddress.length(); i++) {

                                        JSONObject object = jsonArrayAddress.getJSONObject(i);

                                        String str_address_title = object.getString("title");
                                        String str_first_name = object.getString("first_name");
                                        String str_last_name = object.getString("last_name");
                                        String str_country_name = object.getString("country_name");
                                        String str_address_line1 = object.getString("address1");
                                        String str_address_line2 = object.getString("address2");
                                        String str_telephone = object.getString("telephone");
                                        String str_city = object.getString("city");
                                        String str_postal_code = object.getString("postcode");

                                        // The title test runs once per region entry, so an address
                                        // whose region array is empty is never examined.
                                        JSONArray jArry_1 = object.getJSONArray("region");

                                        for (int n = 0; n < jArry_1.length(); n++) {

                                            JSONObject object_1 = jArry_1.getJSONObject(n);

                                            String str_region_code = object_1.getString("region_code");
                                            String str_region_name = object_1.getString("region");
                                            String str_region_id = object_1.getString("region_id");

                                            // The default is recognised by comparing the address
                                            // title with the default_shipping_address string,
                                            // ignoring case.
                                            if (str_address_title.equalsIgnoreCase(getString(R.string.default_shipping_address))) {

                                                tv_first_last_name.setVisibility(View.VISIBLE);
                                                tv_address1_address2.setVisibility(View.VISIBLE);
                                                tv_city_state_pincode.setVisibility(View.VISIBLE);
                                                tv_country.setVisibility(View.VISIBLE);
                                                tv_phone_number.setVisibility(View.VISIBLE);

                                                tv_first_last_name.setText(str_first_name + " " + str_last_name);

                                                // Empty values and the literal "null" (a JSON null
                                                // read with getString) are shown as blanks.
                                                if (str_address_line1.equalsIgnoreCase("") || str_address_line1.equalsIgnoreCase("null")) {
                                                    str_address_line1 = "";
                                                }
                                                if (str_address_line2.equalsIgnoreCase("") || str_address_line2.equalsIgnoreCase("null")) {
                                                    str_address_line2 = "";
                                                }
                                                if (str_city.equalsIgnoreCase("") || str_city.equalsIgnoreCase("null")) {
                                                    str_city = "";
                                                }
                                                if (str_region_name.equalsIgnoreCase("") || str_region_name.equalsIgnoreCase("null")) {
                                                    str_region_name = "";
                                                }
                                                if (str_country_name.equalsIgnoreCase("") || str_country_name.equalsIgnoreCase("null")) {
                                                    str_country_name = "";
                                                }
                                                if (str_postal_code.equalsIgnoreCase("") || str_postal_code.equalsIgnoreCase("null")) {
                                                    str_postal_code = "";
                                                }
                                                if (str_telephone.equalsIgnoreCase("") || str_telephone.equalsIgnoreCase("null")) {
                                                    str_telephone = "";
                                                }

                                                tv_address1_address2.setText(str_address_line1 + " " + str_address_line2);
                                                tv_city_state_pincode.setText(str_city + " " + str_region_name);
                                                tv_country.setText(str_country_name + " " + str_postal_code);
                                                tv_phone_number.setText(str_telephone);

                                                // The default address id is saved under
                                                // "selected_address_id", which the Continue button
                                                // reads back in the physical-goods branch.
                                                default_shipping_address_id = object.getString("address_id");
                                                final SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                                                final SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                                editor1.putString("str_address_id", default_shipping_address_id);
                                                editor1.apply();

                                                Log.d("Default Shipping Address ID :", "" + default_shipping_address_id);
                                                defaultFound = true;

                                            } else if (!defaultFound) {
                                                tv_first_last_name.setText("");
                                                tv_address1_address2.setText("");
                                                tv_city_state_pincode.setText("");
                                                tv_country.setText("");
                                                tv_phone_number.setText("");
                                            }
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // A non-success status shows the server's message.
                                Toast.makeText(getActivity(), "" + str_error_message, Toast.LENGTH_SHORT).show();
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
                        //Code to handle the error
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
        );

        postRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(postRequest);
    }


    /*
     *   Dialog for verifying the customer's password
     **/
    private void VerifyPasswordDialog(final String customer_ID) {

        final Dialog verifyPasswordDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        verifyPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyPasswordDialog.setContentView(R.layout.dialog_verify_password);
        verifyPasswordDialog.setCancelable(false);
        verifyPasswordDialog.setCanceledOnTouchOutside(false);

        final EditText et_your_password = (EditText) verifyPasswordDialog.findViewById(R.id.et_your_password);

        // Restrict Arabic Characters
        et_your_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        // The typeface is loaded from assets each time the dialog is built.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "Raleway-Regular.ttf");
        et_your_password.setTypeface(face);


        CBTextView btn_verify_password = (CBTextView) verifyPasswordDialog.findViewById(R.id.tv_verify_password);
        CBTextView btn_cancel = (CBTextView) verifyPasswordDialog.findViewById(R.id.tv_cancel);

        btn_verify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String str_your_password = et_your_password.getText().toString().trim();

                // An empty password keeps the dialog open and shows a toast.
                if (str_your_password.equalsIgnoreCase("") || str_your_password.equalsIgnoreCase(null)) {
                    et_your_password.requestFocus();
                    et_your_password.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_current_password), Toast.LENGTH_LONG).show();

                } else {

                    // creating connection detector class instance
                    cd = new ConnectionDetector(getActivity());

                    // get Internet status
                    isInternetConnection = cd.isConnectingToInternet();

                    // When offline the dialog stays open so the user can retry.
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();

                    } else {
                        // The dialog is dismissed before the request; a failed verification opens
                        // a new one.
                        verifyPasswordDialog.dismiss();
                        RequestVerifyPassword(customer_ID, str_your_password);
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPasswordDialog.dismiss();
            }
        });

        verifyPasswordDialog.show();

    }

    /*
     *  Verify the customer's password
     **/
    public void RequestVerifyPassword(final String customer_ID, final String str_your_password) {

        ShowLoadingMessage(true);

        JsonObjectRequest jsObjRequest = null;
        String url = "https://shop-backend.example/restapi/customers/VerifyCustomer";

        // The map becomes the JSON request body; the three values are sent as strings.
        Map<String, String> originalData = new HashMap<>();
        originalData.put("store_id", store_id);
        originalData.put("customer_id", customer_ID);
        originalData.put("password", str_your_password);

        try {
            jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, new JSONObject(originalData), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String res = response.toString();

                            JSONObject jsonObject1;
                            String str_success = null;
                            String str_message = "";
                            try {
                                jsonObject1 = new JSONObject(res);

                                str_success = jsonObject1.getString("status");

                                str_message = jsonObject1.getString("message");

                                if (str_success.equalsIgnoreCase("success")) {

                                    isVerified = true;

                                    // Store "1" or "2" goes to store-credits checkout (Tag 60),
                                    // others to PayPal checkout (Tag 61).
                                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                                        gotoStoreCreditsCheckoutFragment(default_shipping_address_id, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code, 60);
                                    } else {
                                        gotoPaypalCheckoutFragment(default_shipping_address_id, is_show_giftbox_on_payment_page, str_gift_discount_amount, str_gift_code, 61);
                                    }


                                } else {
                                    isVerified = false;
                                    Toast.makeText(getActivity(), "" + str_message, Toast.LENGTH_LONG).show();
                                    // The retry dialog is opened for the customerID field rather
                                    // than the parameter; within this class both hold the same
                                    // value.
                                    VerifyPasswordDialog(customerID);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            //Code to handle the error
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        // Declares the body as JSON in UTF-8.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same 60-second, no-retry policy as the other requests.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsObjRequest);
    }


    /*
     *  Prepare GetMyBagItemsRecyclerAdapter and Pass onto RecyclerView
     * */
    private void getCartItemsRecyclerView() {
        recycler_view_bag_items = (RecyclerView) rootView.findViewById(R.id.recycler_view_cart_items);
        getMyBagItemsRecyclerAdapter = new GetMyBagItemsRecyclerAdapter(getActivity(), myFragment, viewMyBagList, bagOptionsItemLists);

        GridLayoutManager layoutManager = null;

        layoutManager = new GridLayoutManager(getActivity(), 1);

        recycler_view_bag_items.setHasFixedSize(false);
        recycler_view_bag_items.setLayoutManager(layoutManager);
        recycler_view_bag_items.setAdapter(getMyBagItemsRecyclerAdapter);
    }




    /**
     * Inner (non-static) class, so it reads and writes the fragment's fields directly:
     * getCartInfo, getActivity, optionNameList, optionValueList, str_option_name and
     * str_option_value all belong to the enclosing fragment.
     */
    public class GetMyBagItemsRecyclerAdapter extends RecyclerView.Adapter<GetMyBagItemsRecyclerAdapter.MyViewHolder> {

        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        GlobalClass globals;
        String itemClickedSKU = null, itemClickedName = null, itemClickedID = null;
        public boolean isRegistered;
        private WeakReference<ProgressDialog> loadingDialog;
        private Fragment mFragment = new Fragment();
        RequestQueue requestQueue;

        /**
         * Scratch fields overwritten on every bind or click, so after a bind they describe the
         * last bound row, not any particular one.
         */
        String str_productSku = null, str_productname = null,
                str_quote_id = "", str_item_id = "", str_type_id = null, str_productRegularPrice = null, str_productFinalPrice = null,
                str_productCurrencySymbol = null, str_product_image = "", str_price = "", str_qty = "", str_row_total = "", str_isSalable = "", str_options = ""
                , str_size = "", str_color = "", str_brand = "", str_trands = "", str_inseam = "", str_fitting = "";

        String str_recName = "", str_recEmailAddress = "", str_customMsg = "";

        /**
         * These shadow the fragment's fields of the same names; store_id keeps its "1" default
         * until a MyViewHolder constructor loads the preference values, which happens before the
         * first bind.
         */
        public String store_id = "1";
        public String customerID = "";
        public String groupID = "";
        public String customerFullName = "";

        private AdapterCallback mAdapterCallback;


        //Intialise the dataset and context
        private Context mContext;
        private ArrayList<BagItemsList> dataSet;
        private ArrayList<BagOptionsItemList> mOptionsList;

        /**
         * The fragment must implement AdapterCallback; the cast throws ClassCastException
         * otherwise.
         */
        public GetMyBagItemsRecyclerAdapter(Context context, Fragment fragment, ArrayList<BagItemsList> data, ArrayList<BagOptionsItemList> OptionsList) {
            this.dataSet = data;
            this.mContext = context;
            this.mFragment = fragment;
            this.mOptionsList = OptionsList;

            mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public GetMyBagItemsRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cart_items_list, parent, false);

            GetMyBagItemsRecyclerAdapter.MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final GetMyBagItemsRecyclerAdapter.MyViewHolder holder, int position) {

            final CBTextView tv_my_cart_product_name = holder.tv_my_cart_product_name;
            final CBTextView tv_my_cart_product_discounted_price = holder.tv_my_cart_product_discounted_price;
            final CTextView tv_my_cart_product_original_price = holder.tv_my_cart_product_original_price;
            final CTextView tv_my_cart_product_size = holder.tv_my_cart_product_size;
            final CTextView tv_my_cart_product_color = holder.tv_my_cart_product_color;
            final CTextView tv_my_cart_product_inseam = holder.tv_my_cart_product_inseam;
            final CTextView tv_my_cart_product_fitting = holder.tv_my_cart_product_fitting;
            final CTextView tv_my_cart_product_qty = holder.tv_my_cart_product_qty;
            final CTextView tv_rec_name = holder.tv_rec_name;
            final CTextView tv_rec_email_address = holder.tv_rec_email_address;
            final CTextView tv_custom_msg = holder.tv_custom_msg;
            final LinearLayout ll_size_color = holder.ll_size_color;
            final LinearLayout ll_inseam_fittings = holder.ll_inseam_fittings;
            final LinearLayout ll_rec_name = holder.ll_rec_name;
            final LinearLayout ll_rec_email_address = holder.ll_rec_email_address;
            final LinearLayout ll_custom_msg = holder.ll_custom_msg;

            ImageView iv_my_cart_product_image = holder.iv_my_cart_product_image;

            str_productSku = dataSet.get(position).getSku().toString();
            str_productname = dataSet.get(position).getName().toString();
            str_product_image = dataSet.get(position).getImage().toString();
            str_productRegularPrice = dataSet.get(position).getRow_total_regular_price().toString();
            str_productFinalPrice = dataSet.get(position).getRow_total_final_price().toString();
            str_productCurrencySymbol = dataSet.get(position).getSymbol().toString();
            str_qty = dataSet.get(position).getQty().toString();

            str_size = dataSet.get(position).getSize().toString();
            str_color = dataSet.get(position).getColor().toString();
            str_trands = dataSet.get(position).getTrands().toString();
            str_brand = dataSet.get(position).getBrand().toString();
            str_inseam = dataSet.get(position).getInseam().toString();
            str_fitting = dataSet.get(position).getFitting().toString();
            str_type_id = dataSet.get(position).getType_id().toString();

            // Virtual products show their single stored option name and value in the size text;
            // both branches set the same text, and rows after the first also align the color text
            // to the start.
            if (str_type_id.equalsIgnoreCase("virtual")) {

                str_option_name = dataSet.get(position).getOptionName().toString();
                str_option_value = dataSet.get(position).getOptionValue().toString();

                if (position == 0) {
                    ll_size_color.setVisibility(View.VISIBLE);
                    tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);
                } else {
                    ll_size_color.setVisibility(View.VISIBLE);
                    tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);
                    tv_my_cart_product_color.setGravity(Gravity.START);
                }

            } else if (str_type_id.equalsIgnoreCase("configurable")) {

                //Read the options saved from the last cart response
                String savedData = getActivity().getSharedPreferences("cartProductOptions", Context.MODE_PRIVATE).getString("cartProductOptionsData", "");

                // getString with a default never returns null here; an empty or malformed saved
                // value makes JSONObject throw, the catch below only logs it, and the option texts
                // keep what they held.
                if (savedData != null) {
                    try {
                        JSONArray jsonProductArray = new JSONObject(savedData).getJSONArray("products");

                        // Runs exactly once, reading the options of the product at this row's
                        // position in the saved products array.
                        for (int cx = 0; cx < 1; cx++) {
                            JSONArray jArry_1 = jsonProductArray.getJSONObject(position).getJSONArray("options");

                            // Clears the fragment's shared option lists before refilling them with
                            // this row's options.
                            optionNameList.clear();
                            optionValueList.clear();

                            for (int n = 0; n < jArry_1.length(); n++) {
                                JSONObject object_1 = jArry_1.getJSONObject(n);

                                String option_name = object_1.getString("option_name");
                                String option_value = object_1.getString("option_value");
                                optionNameList.add(option_name);
                                optionValueList.add(option_value);

                            }

                        }

                        // The first option goes into the size text and every later one into the
                        // color text, so the color text ends with the last option. For example,
                        // options [Size: M, Color: Red] give "Size : M" and "Color : Red"; a third
                        // option would replace "Color : Red".
                        for (int pos = 0; pos < optionNameList.size(); pos++) {
                            if (pos == 0) {
                                str_option_name = optionNameList.get(pos);
                                str_option_value = optionValueList.get(pos);
                                ll_size_color.setVisibility(View.VISIBLE);
                                tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);
                            } else {
                                ll_size_color.setVisibility(View.VISIBLE);
                                ll_size_color.setVisibility(View.VISIBLE);
                                str_option_name = optionNameList.get(pos);
                                str_option_value = optionValueList.get(pos);
                                tv_my_cart_product_color.setText(str_option_name + " : " + str_option_value);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            str_recName = dataSet.get(position).getRecName().toString();
            str_recEmailAddress = dataSet.get(position).getRecEmailAddress().toString();
            str_customMsg = dataSet.get(position).getCustomMsg();

            tv_my_cart_product_name.setText(str_productname);

            // Store "1" shows the final price in right-to-left direction with the symbol after it;
            // other stores strip spaces from the symbol and put it first, e.g. "$ " with "99.00"
            // becomes "$99.00".
            if (store_id.equalsIgnoreCase("1")) {
                tv_my_cart_product_discounted_price.setTextDirection(View.TEXT_DIRECTION_RTL);
                tv_my_cart_product_discounted_price.setText(str_productFinalPrice + str_productCurrencySymbol);
            } else if(store_id.equalsIgnoreCase("4")){
                str_productCurrencySymbol = str_productCurrencySymbol.replaceAll(" ", "");
                tv_my_cart_product_discounted_price.setText(str_productCurrencySymbol + str_productFinalPrice);
            }else {
                str_productCurrencySymbol = str_productCurrencySymbol.replaceAll(" ", "");
                tv_my_cart_product_discounted_price.setText(str_productCurrencySymbol + str_productFinalPrice);
            }

            // Commas are removed only after the displayed price was set, so the display keeps them
            // while parsing does not; for example "1,299.00" becomes "1299.00".
            str_productRegularPrice = str_productRegularPrice.replaceAll(",", "");
            str_productFinalPrice = str_productFinalPrice.replaceAll(",", "");

            // Both prices must be numeric after comma removal; Float.parseFloat throws
            // NumberFormatException otherwise, and nothing in this method catches it.
            float productRegularPrice = Float.parseFloat(str_productRegularPrice);
            float productSpecialPrice = Float.parseFloat(str_productFinalPrice);

            //Showing proper prices if the price is available for the product
            if (productRegularPrice != productSpecialPrice) {
                if (productRegularPrice < productSpecialPrice) {
                    tv_my_cart_product_original_price.setVisibility(View.GONE);
                } else {
                    tv_my_cart_product_original_price.setVisibility(View.VISIBLE);
                    tv_my_cart_product_original_price.setText(" " + str_productRegularPrice);
                    tv_my_cart_product_original_price.setPaintFlags(tv_my_cart_product_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                tv_my_cart_product_original_price.setVisibility(View.GONE);
            }

            // The quantity label is the order_qnty text followed by the current quantity; tapping
            // it opens the quantity picker set up in MyViewHolder.
            tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);

            //Arrow position based on the store
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.down_arrow_18dp, 0, 0, 0);
            } else {
                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
            }

            // Recipient name and email rows are made visible only when their value is non-empty
            // and not the literal "null"; the text is built as HTML with a bold label.
            if (!str_recName.equalsIgnoreCase("") && !str_recName.equalsIgnoreCase("null") &&
                    !str_recName.equalsIgnoreCase(null)) {
                ll_rec_name.setVisibility(View.VISIBLE);
                tv_rec_name.setText(Html.fromHtml("<b>" + mContext.getString(R.string.recipient_name2) + "</b> " + str_recName));
            }
            if (!str_recEmailAddress.equalsIgnoreCase("") && !str_recEmailAddress.equalsIgnoreCase("null") &&
                    !str_recEmailAddress.equalsIgnoreCase(null)) {
                ll_rec_email_address.setVisibility(View.VISIBLE);
                tv_rec_email_address.setText(Html.fromHtml("<b>" + mContext.getString(R.string.recipient_email_address2) + "</b> " + str_recEmailAddress));
            }
            if (!str_customMsg.equalsIgnoreCase("") && !str_customMsg.equalsIgnoreCase("null") &&
                    !str_customMsg.equalsIgnoreCase(null)) {
                ll_custom_msg.setVisibility(View.GONE);
                tv_custom_msg.setText(Html.fromHtml("<b>" + mContext.getString(R.string.message2) + "</b> " + str_customMsg));
            }

            // Picasso loads the image URL into the row; only a null URL skips the load.
            if (str_product_image != null) {
                Picasso.get().load(str_product_image).into(iv_my_cart_product_image);
            }


        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Separate from the fragment's progress dialog and built on mContext; the same show-once,
         * hide-and-forget rule applies.
         */
        private void ShowLoadingMessage(boolean show) {

            if (show) {
                // show
                if (loadingDialog == null) {
                    this.loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
                }

            } else {
                // hide
                if (loadingDialog != null) {
                    loadingDialog.get().dismiss();
                    loadingDialog = null;
                }
            }
        }

        /**
         * Moves a cart line to the wishlist with a GET carrying store, customer, product, quote
         * and item ids in the path.
         */
        public void moveItemToWishlist(final String str_productID, final String str_quoteID, final String str_itemID) {
            ShowLoadingMessage(true);
            //this is the web address to web services:
            String url = "https://shop-backend.example/restapi/products/movewishlist" + "/store_id/" + store_id + "/customer_id/" + customerID
                    + "/product_id/" + str_productID + "/quote_id/" + str_quoteID + "/item_id/" + str_itemID;
            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseOne) {

                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = null;
                                String str_status = null;
                                String str_message = null;

                                jsonObject = new JSONObject(responseOne);
                                str_status = jsonObject.getString("status");
                                str_message = jsonObject.getString("message");

                                if (str_status.equalsIgnoreCase("success")) {
                                    Toast.makeText(mContext, "" + str_message, Toast.LENGTH_SHORT).show();

                                    // On success the "discount_data" preferences are cleared, the
                                    // cart is reloaded (which rebuilds this adapter), the host's
                                    // cart count is refreshed and the static wishlist listener is
                                    // told to update.
                                    SharedPreferences sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("discount_data", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                    editor2.clear();
                                    editor2.apply();

                                    getCartInfo();
                                    ((MainActivity) getActivity()).cartItemsCount();

                                    //For updating wishlist
                                    onWishlistUpdatedListener.onWishlistUpdate();

                                } else {
                                    Toast.makeText(mContext, "" + str_message, Toast.LENGTH_SHORT).show();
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
                            //Code to handle the error
                            Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
            );
            postRequest.setRetryPolicy(new RetryPolicy() {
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

            requestQueue.add(postRequest);
        }

        /**
         * Removes one cart line with a GET carrying store, customer, quote and item ids in the
         * path; success clears "discount_data", reloads the cart and refreshes the host's cart
         * count.
         */
        public void removeItemFromMyBag(final String str_quoteID, final String str_itemID) {
            ShowLoadingMessage(true);
            //this is the web address to web services:
            String url = "https://shop-backend.example/restapi/cart/removeitem" + "/store_id/" + store_id + "/customer_id/" + customerID +
                    "/quote_id/" + str_quoteID + "/item_id/" + str_itemID;
            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseOne) {

                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = null;
                                String str_status = null;
                                String str_message = null;

                                jsonObject = new JSONObject(responseOne);
                                str_status = jsonObject.getString("status");
                                str_message = jsonObject.getString("message");

                                if (str_status.equalsIgnoreCase("success")) {
                                    Toast.makeText(mContext, "" + str_message, Toast.LENGTH_LONG).show();

                                    SharedPreferences sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("discount_data", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                    editor2.clear();
                                    editor2.apply();

                                    getCartInfo();
                                    ((MainActivity) getActivity()).cartItemsCount();
                                } else {
                                    Toast.makeText(mContext, "" + str_message, Toast.LENGTH_LONG).show();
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
                            //Code to handle the error
                            Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
            );
            postRequest.setRetryPolicy(new RetryPolicy() {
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


            requestQueue.add(postRequest);

        }


        /**
         * Sets a line's quantity with a GET carrying the new quantity in the path; success reloads
         * the cart and the host's cart count, without touching "discount_data".
         */
        public void updateMyBagItems(final String str_quoteID, final String str_itemID, final String str_qty) {

            ShowLoadingMessage(true);
            //this is the web address to web services:
            String url = "https://shop-backend.example/restapi/cart/update" + "/store_id/" + store_id + "/customer_id/" + customerID
                    + "/quote_id/" + str_quoteID + "/item_id/" + str_itemID + "/qty/" + str_qty;
            StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseOne) {

                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                JSONObject jsonObject = null;
                                String str_status = null;
                                String str_message = null;

                                jsonObject = new JSONObject(responseOne);
                                str_status = jsonObject.getString("status");
                                str_message = jsonObject.getString("message");

                                if (str_status.equalsIgnoreCase("success")) {

                                    Toast.makeText(mContext, "" + str_message, Toast.LENGTH_LONG).show();
                                    getCartInfo();
                                    ((MainActivity) getActivity()).cartItemsCount();
                                } else {
                                    Toast.makeText(mContext, "" + str_message, Toast.LENGTH_LONG).show();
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
                            //Code to handle the error
                            Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }
            );
            postRequest.setRetryPolicy(new RetryPolicy() {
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


            requestQueue.add(postRequest);

        }

        //View holder for a cart item row
        public  class MyViewHolder extends RecyclerView.ViewHolder {

            CBTextView tv_my_cart_product_name, tv_my_cart_product_discounted_price;
            CTextView tv_my_cart_product_original_price, tv_my_cart_product_size, tv_my_cart_product_color, tv_my_cart_product_inseam,
                    tv_my_cart_product_fitting, tv_my_cart_product_qty, tv_my_cart_remove, tv_my_cart_product_move_to_wishlist,
                    tv_rec_name,tv_rec_email_address,tv_custom_msg;
            LinearLayout ll_size_color, ll_inseam_fittings;
            LinearLayout ll_rec_name,ll_rec_email_address,ll_custom_msg;
            ImageView iv_my_cart_product_image, iv_heart_green;

            public MyViewHolder(View view) {
                super(view);

                // Reuses the fragment's queue so row requests go through the same RequestQueue as
                // cart refreshes.
                requestQueue = FragmentItemsInBag.this.requestQueue;

                // Loads store_id and customerID into the adapter's own fields; they are used in
                // the row request URLs and in the store-specific display rules in
                // onBindViewHolder.
                sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id", "");

                sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
                editor2 = sharedPreferences2.edit();
                isRegistered = sharedPreferences2.getBoolean("registered", false);
                customerID = sharedPreferences2.getString("customerID", "");

                tv_my_cart_product_name = (CBTextView) view.findViewById(R.id.tv_my_cart_product_name);
                tv_my_cart_product_discounted_price = (CBTextView) view.findViewById(R.id.tv_my_cart_product_discounted_price);
                tv_my_cart_product_original_price = (CTextView) view.findViewById(R.id.tv_my_cart_product_original_price);
                tv_my_cart_product_size = (CTextView) view.findViewById(R.id.tv_my_cart_product_size);
                tv_my_cart_product_color = (CTextView) view.findViewById(R.id.tv_my_cart_product_color);
                tv_my_cart_product_inseam = (CTextView) view.findViewById(R.id.tv_my_cart_product_inseam);
                tv_my_cart_product_fitting = (CTextView) view.findViewById(R.id.tv_my_cart_product_fitting);
                tv_my_cart_product_qty = (CTextView) view.findViewById(R.id.tv_my_cart_product_qty);
                tv_my_cart_remove = (CTextView) view.findViewById(R.id.tv_my_cart_remove);
                tv_my_cart_product_move_to_wishlist = (CTextView) view.findViewById(R.id.tv_my_cart_product_move_to_wishlist);
                tv_rec_name = (CTextView) view.findViewById(R.id.tv_rec_name);
                tv_rec_email_address = (CTextView) view.findViewById(R.id.tv_rec_email_address);
                tv_custom_msg = (CTextView) view.findViewById(R.id.tv_custom_msg);

                ll_size_color = (LinearLayout) view.findViewById(R.id.ll_size_color);
                ll_inseam_fittings = (LinearLayout) view.findViewById(R.id.ll_inseam_fittings);
                ll_rec_name = (LinearLayout) view.findViewById(R.id.ll_rec_name);
                ll_rec_email_address = (LinearLayout) view.findViewById(R.id.ll_rec_email_address);
                ll_custom_msg = (LinearLayout) view.findViewById(R.id.ll_custom_msg);

                iv_my_cart_product_image = (ImageView) view.findViewById(R.id.iv_my_cart_product_image);

                //When product is removed
                tv_my_cart_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //Clicked product name
                        itemClickedName = dataSet.get(getPosition()).getName().toString();
                        itemClickedID = dataSet.get(getPosition()).getProduct_id().toString();
                        str_item_id = dataSet.get(getPosition()).getItem_id().toString();
                        str_quote_id = dataSet.get(getPosition()).getQuoteID().toString();

                        removeItemFromMyBag(str_quote_id, str_item_id);

                    }
                });

                //When product is moved to wishlist
                tv_my_cart_product_move_to_wishlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        itemClickedName = dataSet.get(getPosition()).getName().toString();
                        itemClickedSKU = dataSet.get(getPosition()).getSku().toString();
                        itemClickedID = dataSet.get(getPosition()).getProduct_id().toString();
                        str_item_id = dataSet.get(getPosition()).getItem_id().toString();
                        str_quote_id = dataSet.get(getPosition()).getQuoteID().toString();

                        moveItemToWishlist(itemClickedID, str_quote_id, str_item_id);
                    }
                });

                // Quantity picker offering 1 to 10; the ids are captured when the picker opens.
                tv_my_cart_product_qty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //Choose quantity and update bag field
                        final CharSequence[] items = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

                        str_quote_id = dataSet.get(getPosition()).getQuoteID().toString();
                        str_item_id = dataSet.get(getPosition()).getItem_id().toString();

                        // Creating and Building the Dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getString(R.string.order_qnty));
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                // The chosen index maps to the same digit text, e.g. tapping the
                                // third entry gives item 2, items[2] is "3", and updateMyBagItems
                                // is called with qty "3".
                                if (items[item].equals("1")) {
                                    str_qty = "1";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("2")) {
                                    str_qty = "2";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("3")) {
                                    str_qty = "3";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("4")) {
                                    str_qty = "4";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("5")) {
                                    str_qty = "5";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("6")) {
                                    str_qty = "6";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("7")) {
                                    str_qty = "7";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("8")) {
                                    str_qty = "8";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("9")) {
                                    str_qty = "9";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                } else if (items[item].equals("10")) {
                                    str_qty = "10";
                                    updateMyBagItems(str_quote_id, str_item_id, str_qty);
                                }

                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // Window size is set in raw pixels, 500 wide and 1000 high, after show().
                        alertDialog.getWindow().setLayout(500, 1000);

                    }
                });

            }

        }

    }

    /**
     * Replaces the main content with HomeFragment, passes Tag 0, and adds the transaction to the
     * back stack.
     */
    private void GotoHomeFragment() {
        tag = 0;
        fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", tag);
        fragment.setArguments(bundle);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    /**
     * Asks the host to open the address-selection screen (action_key 15, Tag 33), passing the
     * cart's gift and virtual flags; does nothing when no listener is attached.
     */
    private void GotoSelectShippingAddressFragment(String title, int is_all_gift_voucher, boolean is_virtual, int is_show_giftbox_on_payment_page,
                                                   String str_gift_discount_amount, String str_gift_code) {

        if (fragmentActionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_key", 15);
            bundle.putString("viewAllClicked", title);
            bundle.putString("KEY_SELECTED", title);
            bundle.putInt("Tag", 33);
            bundle.putString("ItemClickedName", title);
            bundle.putString("title", title);
            bundle.putInt("is_only_gift_card", is_all_gift_voucher);
            bundle.putBoolean("is_virtual", is_virtual);
            // The giftbox flag is sent as a string, e.g. 1 becomes "1".
            bundle.putString("is_gift_shown_on_payment", String.valueOf(is_show_giftbox_on_payment_page));
            bundle.putString("str_gift_card_amount", str_gift_discount_amount);
            bundle.putString("gift_card_code", str_gift_code);
            bundle.putString("ParentCategoryName", getString(R.string.shopping_bag));
            bundle.putBoolean("isThisLastChild", false);


            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    /**
     * Asks the host to open the shipping-methods screen (action_key 18) with the chosen address id
     * and the current tag; does nothing when no listener is attached.
     */
    private void GotoShippingMethodsFragment(String addressID) {

        if (fragmentActionListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action_key", 18);
            bundle.putString("viewAllClicked", getActivity().getString(R.string.shipping_method));
            bundle.putString("KEY_SELECTED", getActivity().getString(R.string.shipping_method));
            bundle.putInt("Tag", tag);
            bundle.putString("ItemClickedName", getString(R.string.shipping_method));
            bundle.putInt("Tag", tag);
            bundle.putString("title", getString(R.string.shipping_method));
            bundle.putString("addressID", addressID);
            bundle.putString("ParentCategoryName", getString(R.string.shopping_bag));
            bundle.putBoolean("isThisLastChild", false);
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    /**
     * Asks the host for the store-credits checkout (action_key 16) with address and gift details;
     * fragmentActionListener is dereferenced without a null check, so callers need it attached.
     */
    private void gotoStoreCreditsCheckoutFragment(String addressId, int is_show_giftbox_on_payment_page,
                                                  String str_gift_discount_amount, String str_gift_code, int Tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_key", 16);
        bundle.putString("viewAllClicked", getActivity().getString(R.string.payment_method));
        bundle.putString("KEY_SELECTED", getActivity().getString(R.string.payment_method));
        bundle.putInt("Tag", Tag);
        bundle.putString("ItemClickedName", getString(R.string.payment_method));
        bundle.putString("is_gift_shown_on_payment", String.valueOf(is_show_giftbox_on_payment_page));
        bundle.putString("str_gift_card_amount", str_gift_discount_amount);
        bundle.putString("gift_card_code", str_gift_code);
        bundle.putString("addressID", addressId);
        bundle.putString("ParentCategoryName", getString(R.string.shopping_bag));
        bundle.putBoolean("isThisLastChild", false);
        fragmentActionListener.onActionPerformed(bundle);
    }

    /**
     * Asks the host for the PayPal checkout (action_key 17); same Bundle as the store-credits
     * route apart from the action key and the Tag supplied by the caller.
     */
    private void gotoPaypalCheckoutFragment(String addressId, int is_show_giftbox_on_payment_page,
                                            String str_gift_discount_amount, String str_gift_code, int Tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_key", 17);
        bundle.putString("viewAllClicked", getActivity().getString(R.string.payment_method));
        bundle.putString("KEY_SELECTED", getActivity().getString(R.string.payment_method));
        bundle.putInt("Tag", Tag);
        bundle.putString("ItemClickedName", getString(R.string.payment_method));
        bundle.putString("is_gift_shown_on_payment", String.valueOf(is_show_giftbox_on_payment_page));
        bundle.putString("str_gift_card_amount", str_gift_discount_amount);
        bundle.putString("gift_card_code", str_gift_code);
        bundle.putString("addressID", addressId);
        bundle.putString("ParentCategoryName", getString(R.string.shopping_bag));
        bundle.putBoolean("isThisLastChild", false);
        fragmentActionListener.onActionPerformed(bundle);
    }

    /**
     * Shows the discount-card help layout in a centered dialog with a transparent background that
     * closes only through its close icon.
     */
    private void dialogAboutHelpGiftCards() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);

        // Get the layout inflater
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        final View view = inflater.inflate(R.layout.about_help_discount_cards, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        final Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND; dimAmount 0.6
        // sets how dark the area behind the dialog becomes.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false); //Cancels only when close button is clicked

        ImageView iv_close_sorting = (ImageView) view.findViewById(R.id.iv_close_sorting);
        iv_close_sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


}
