/*
 * Lists the signed-in customer's saved shipping addresses as a one-column list with radio
 * selection, then sends the checkout to its next step. onCreateView reads the arguments and shared
 * preferences, and getAddressBook fetches the addresses with an HMAC-signed GET into the static
 * addressBookLists, which addressBookRecyclerView hands to the inner adapter. The chosen address
 * id is shared through the "selected_address_id" preference: the fetch, the adapter's bind and row
 * clicks write it, and the delivery button reads it. Gift-card-only and virtual orders must pass a
 * password check (VerifyPasswordDialog, then RequestVerifyPassword) before going to the
 * store-credit or PayPal step, picked by store id; other orders go to the shipping-method step.
 * Every move to another screen is a Bundle keyed by "action_key" handed to the host's
 * FragmentActionListener.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.example.webomaze2015.souqprimo.modals.AddressBookList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so the inner adapter can hand its edit-address bundle back through
 * onMethodCallback, which passes it on to the activity listener.
 */
public class FragmentSelectShippingAddress extends Fragment implements AdapterCallback {

    public String str_gift_code = "";
    public String str_gift_card_applied = "";
    private RecyclerView recycler_view_addresses;
    private SelectShippingAddressRecyclerAdapter selectShippingAddressRecyclerAdapter;
    /**
     * Holds the progress dialog weakly. Null means no dialog is showing, and ShowLoadingMessage
     * relies on that to avoid stacking a second dialog.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    Button btn_add_new_address, btn_retry, btn_delivery_here;
    /**
     * Is -1 when the arguments lack "Tag" and 0 when there are no arguments at all. It is written
     * to the "tag" preference file and passed on to the shipping-method step.
     */
    private int tag = 0;
    private String title = null;
    /**
     * Static and replaced with a new list on every onCreateView. The adapter keeps this same
     * reference, and each refetch clears it first so the addresses are not added twice.
     */
    public static ArrayList<AddressBookList> addressBookLists;
    /**
     * The default "1" is overwritten in onCreateView from preferences, where a missing value gives
     * "". Only "1" and "2" send verified orders to the store-credit step; any other value, ""
     * included, goes to PayPal.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    /**
     * The delivery button reloads this from the "selected_address_id" preference before using it.
     * getAddressBook also overwrites it on each pass of its first loop.
     */
    public String str_address_id = "";
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3;
    SharedPreferences.Editor editor, editor2, editor3;
    public boolean isRegistered;
    View rootView;
    Fragment fragment;
    LinearLayout ll_no_internet_connection;
    RelativeLayout layout_with_internet_connection;
    private ConnectionDetector cd;
    /**
     * Refreshed through a new ConnectionDetector before each network action instead of being
     * trusted from an earlier check.
     */
    private Boolean isInternetConnection = false;
    FragmentActionListener fragmentActionListener;
    GlobalClass globals;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    public String is_gift_shown_on_payment = "";
    public String str_gift_card_amount = "";
    /**
     * 1 marks a gift-card-only order and 0 a normal one. Bundle.getInt returns 0 when the key is
     * absent, so a missing argument counts as a normal order.
     */
    int is_only_gift_cards;
    public String str_applied_gift_card_code = "";
    int is_all_gift_voucher, is_show_giftbox_on_payment_page;
    public String str_gift_discount_amount = "";
    /**
     * On detach this becomes the action bar title again unless isThislastChild is true. The
     * delivery and edit bundles set both for the next screen.
     */
    public String ParentCategoryName = null;boolean isThislastChild=false;
    /**
     * Passed to the adapter, which casts it to AdapterCallback. This works because this class
     * implements that interface.
     */
    Fragment myFragment= this;
    /**
     * When true, the delivery button takes the password-check path even with no selected address.
     */
    boolean is_virtual=false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hides any soft keyboard left open by the previous screen once the view exists. getView()
        // is non-null here because onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("WHERE THE FUCK I AM", "onCreateView: Sselect shipping");
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_shipping_addresses, container, false);
        // Needed so onPrepareOptionsMenu is called and can hide the activity's menu items on this
        // screen.
        setHasOptionsMenu(true);
        // A fresh Volley queue is created each time the view is built. Both requests in this class
        // go through it.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = ((GlobalClass) getActivity().getApplicationContext());
        btn_delivery_here = (Button) rootView.findViewById(R.id.btn_delivery_here);
        btn_add_new_address = (Button) rootView.findViewById(R.id.btn_add_new_address);
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (RelativeLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        addressBookLists = new ArrayList<AddressBookList>();
        Bundle bundle = this.getArguments();
        // With no arguments the defaults stay: tag 0, is_only_gift_cards 0, is_virtual false and
        // empty gift strings.
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            title = bundle.getString("title", "");
            is_only_gift_cards=bundle.getInt("is_only_gift_card");
            is_virtual=bundle.getBoolean("is_virtual");
            is_gift_shown_on_payment = bundle.getString("is_gift_shown_on_payment", "");
            str_gift_card_amount = bundle.getString("str_gift_card_amount", "");
            str_applied_gift_card_code = bundle.getString("gift_card_code", "");
            ParentCategoryName=bundle.getString("ParentCategoryName","");
            isThislastChild=bundle.getBoolean("isThisLastChild",false);
        }
        // Saves the tag as a string in its own preference file. commit() writes synchronously
        // before going on.
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
        editor.putString("tag", String.valueOf(tag));
        editor.commit();

        // Login state: customerID and groupID default to "" when the customer never registered,
        // and customerID is then sent as "" in the signed URL.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        // Store id from a separate preference file. It decides the checkout branch and is part of
        // the request signature.
        store_id = sharedPreferences.getString("store_id", "");

        // The root view must be focusable and focused, or the key listener below never gets the
        // back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                // Only ACTION_UP is handled, so one back press triggers onBackPressed once rather
                // than on both down and up. Returning true consumes the event.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        // Offline, only the retry panel shows and no fetch starts. The retry button repeats this
        // same check.
        if (!isInternetConnection) {

            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);

        } else {

            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            // Cleared before fetching because the response handler only appends.
            addressBookLists.clear();
            getAddressBook();

        }
        // Resets "address_added" to false, so onResume refetches only after something sets it back
        // to true while this screen is away.
        SharedPreferences.Editor editor3 = getActivity().getSharedPreferences("new_address_added", 0).edit();
        editor3.putBoolean("address_added", false);
        editor3.commit();

        btn_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The add-address label is passed as "rightDrawerItemClicked" for the new activity
                // to read.
                String str_rightDrawerItemClicked = getString(R.string.add_new_address);

                Bundle bundle = new Bundle();
                bundle.putString("rightDrawerItemClicked", str_rightDrawerItemClicked);
                bundle.putString("checkShippingBilling","0");
                Intent intent = new Intent(getActivity(), AddNewShippingAddressActivity.class);
                intent.putExtras(bundle);
                // Started as a new task. This screen learns of a new address through the
                // "address_added" flag checked in onResume.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        // Repeats the online check. If the connection is back it swaps the panels and refetches
        // from an empty list.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {

                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);

                } else {

                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    addressBookLists.clear();
                    getAddressBook();

                }
            }
        });

        btn_delivery_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the selection from preferences, not from the field, because the fetch and
                // the adapter write it there.
                sharedPreferences3 = getActivity().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                FragmentSelectShippingAddress.this.editor3 = sharedPreferences3.edit();
                str_address_id = sharedPreferences3.getString("str_address_id", "");

                // Branch order matters. A gift-only order with an address gets the password path.
                // Any virtual order gets the same path even with an empty id. A normal order with
                // an address goes to shipping method. Anything else shows a toast. Example:
                // is_only_gift_cards=1 with an empty id and is_virtual false fails the first two
                // tests and the third (0 expected), so the toast appears.
                if (is_only_gift_cards==1 && !str_address_id.equalsIgnoreCase("")) {

                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();

                    if (!isInternetConnection) {

                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();

                    } else {

                        // isVerified stays true for this fragment instance after one successful
                        // check, so later taps skip the dialog.
                        if(isVerified) {
                            // Stores "1" and "2" go to store credit (action 16, tag 60) and every
                            // other store to PayPal (action 17, tag 61). RequestVerifyPassword
                            // repeats the same split.
                            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                                if (fragmentActionListener != null) {
                                    gotoStoreCreditsCheckoutFragment(str_address_id, is_gift_shown_on_payment, str_gift_card_amount, str_applied_gift_card_code, 60);
                                }
                            } else {
                                if (fragmentActionListener != null) {
                                    gotoPaypalCheckoutFragment(str_address_id, is_gift_shown_on_payment, str_gift_card_amount, str_applied_gift_card_code, 61);

                                }
                            }
                        }
                        else
                        {
                            // Not verified yet: the dialog collects the password, and
                            // RequestVerifyPassword moves on to checkout itself on success.
                            VerifyPasswordDialog(customerID);
                        }

                    }

                }
                else if(is_virtual)
                {

                    // Same online check and checkout split as the gift-card branch. The address id
                    // may be "" here.
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();

                    if (!isInternetConnection) {

                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();

                    } else {

                            if(isVerified) {
                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                                    if (fragmentActionListener != null) {
                                        gotoStoreCreditsCheckoutFragment(str_address_id, is_gift_shown_on_payment, str_gift_card_amount, str_applied_gift_card_code, 60);
                                    }
                                } else {
                                    if (fragmentActionListener != null) {
                                        gotoPaypalCheckoutFragment(str_address_id, is_gift_shown_on_payment, str_gift_card_amount, str_applied_gift_card_code, 61);

                                    }
                                }
                            }
                            else
                            {
                                VerifyPasswordDialog(customerID);
                            }


                    }
                }
                else if (is_only_gift_cards==0 && !str_address_id.equalsIgnoreCase("")) {

                    // If the fragment is detached the listener is null and the tap does nothing.
                    if (fragmentActionListener!=null){
                        Bundle args = new Bundle();
                        // Action 18 opens the shipping-method step with the chosen address id and
                        // the incoming tag.
                        args.putInt("action_key", 18);
                        args.putString("viewAllClicked", getString(R.string.shipping_method));
                        args.putString("KEY_SELECTED", getString(R.string.shipping_method));
                        args.putInt("Tag", tag);
                        args.putString("title",getString(R.string.shipping_method));
                        args.putString("addressID", str_address_id);
                        args.putString("ParentCategoryName",getString(R.string.address));
                        args.putBoolean("isThisLastChild",false);
                        fragmentActionListener.onActionPerformed(args);
                    }

                } else {

                    // Reached when no address is selected on a non-virtual order, or when
                    // is_only_gift_cards holds any value other than 0 or 1.
                    Toast.makeText(getActivity(), getString(R.string.add_address), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Shows or hides a single non-cancelable progress dialog. Each request calls it with true
     * first, and both of its callbacks call it with false.
     */
    private void ShowLoadingMessage(boolean isLoading) {
        if (isLoading) {
            // A second call while a dialog is showing changes nothing, so nested loads still hide
            // with one false call.
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                // Cleared after dismissing so the next true call creates a new dialog.
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on each resume, since the connection may have changed while the screen was
        // away.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.address));

        if (!isInternetConnection) {

            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);

        } else {

            // Refetches only when the "address_added" flag is true. Otherwise the list already
            // shown is kept as is.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("new_address_added", 0);
            Boolean isAddressAdded = sharedPreferences.getBoolean("address_added", false);

            if (isAddressAdded) {

                layout_with_internet_connection.setVisibility(View.VISIBLE);
                ll_no_internet_connection.setVisibility(View.GONE);
                addressBookLists.clear();
                getAddressBook();

            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Casts the host activity to FragmentActionListener. A host that does not implement it
        // fails here with ClassCastException.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

       // Puts the parent screen's title back on the action bar as this screen leaves, unless the
       // arguments marked it as the last child.
       if(!isThislastChild){
           ((MainActivity)getActivity()).getSupportActionBar().setTitle(ParentCategoryName);}
        // Cleared so that late network callbacks and clicks skip navigation after detach.
        fragmentActionListener = null;
    }

    /**
     * Lets another component replace the listener that onAttach took from the activity.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener listener) {
        this.fragmentActionListener = listener;
    }

    @Override
    public void onMethodCallback(Bundle args) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(args);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // Hides five activity menu items on this screen. Each findItem result is used without a
        // null check, so the host menu must contain all five ids.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.action_wishlist);
        item2.setVisible(false);
        MenuItem item3 = menu.findItem(R.id.action_shopping_bag);
        item3.setVisible(false);
        MenuItem item4 = menu.findItem(R.id.action_user);
        item4.setVisible(false);
        MenuItem item5 = menu.findItem(R.id.action_map);
        item5.setVisible(false);

    }

    /**
     * Fetches the customer's addresses and fills addressBookLists. "address_data" entries go in
     * first and then "addtional_address" entries, and the list is shown only if both parse. It
     * also picks an initial address id and saves it to preferences.
     */
    public void getAddressBook() {

        ShowLoadingMessage(true);

        // Store and customer ids form path segments. The signature segments are added below.
        String url = "https://store-api.example/restapi/customers/dashboardV2/store_id/" + store_id + "/customer_id/" + customerID;
        final String sigDate = Constants.getTXNDate();
        // The server checks this exact string, so field order and names must match. Example: store
        // 1 and customer 42 give "store_id=1&customer_id=42&sigDate=<date>&Os=<OS>".
        String hashingString = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;
        // HMAC-SHA256 keyed with the bytes of Constants.mKey over the UTF-8 string, given as
        // upper-case hex. getBytes() uses the platform's default charset for the key.
        final String secureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashingString, StandardCharsets.UTF_8).toString().toUpperCase();
        // The same sigDate and OS values that were signed are sent in the URL, so the server can
        // rebuild the string.
        url = url + "/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + secureHash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Hidden before parsing, so a parse failure cannot leave the dialog showing.
                ShowLoadingMessage(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // Any status other than "success" shows the server's message and leaves the
                    // list empty.
                    if (status.equalsIgnoreCase("success")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("address_data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            String str_default_shipping_address = object.getString("title");
                            // Assigns the field, not a local, so after the loop it holds the id of
                            // the last "address_data" entry.
                            str_address_id = object.getString("address_id");
                            String str_first_name = object.getString("first_name");
                            String str_last_name = object.getString("last_name");
                            String str_country_name = object.getString("country_name");
                            String str_country_id = object.getString("country_id");
                            String str_address_info1 = object.getString("address1");
                            String str_address_info2 = object.getString("address2");
                            String str_phone = object.getString("telephone");
                            String str_city = object.getString("city");
                            String str_pin_code = object.getString("postcode");
                            String str_company = object.getString("company");
                            // getBoolean and getString throw when a key is missing. The outer
                            // catch then ends parsing and the list is never shown.
                            boolean isRegionVisible = object.getBoolean("is_region_visible");
                            boolean isRegionRequired = object.getBoolean("is_region_required");
                            boolean isZipcodeOptional = object.getBoolean("is_zipcode_optional");
                            JSONArray jsonArray2 = object.getJSONArray("region");
                            String str_region_code = "";
                            String str_region = "";
                            String str_region_id = "";

                            // Only the last entry of the "region" array is kept. An empty array
                            // leaves the three region values as "".
                            for (int j = 0; j < jsonArray2.length(); j++) {

                                JSONObject object2 = jsonArray2.getJSONObject(j);
                                str_region_code = object2.getString("region_code");
                                str_region = object2.getString("region");
                                str_region_id = object2.getString("region_id");

                            }

                            // Entries titled as the default billing address never appear in this
                            // shipping list.
                            if (!str_default_shipping_address.equalsIgnoreCase(getString(R.string.default_billing_address))) {

                                // The default shipping address becomes the saved selection and is
                                // listed.
                                if(str_default_shipping_address.equalsIgnoreCase(getString(R.string.default_shipping_address))) {

                                    SharedPreferences preferences = getActivity().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("str_address_id", str_address_id);
                                    editor.apply();

                                    addressBookLists.add(new AddressBookList(str_default_shipping_address, str_address_id, str_region_code, str_region, str_region_id, str_country_name, str_country_id, str_address_info1, str_address_info2, str_phone, str_city, str_first_name, str_last_name, str_pin_code, str_company, isRegionVisible, isRegionRequired, isZipcodeOptional));

                                }
                                else
                                {
                                    // An entry at index 0 with any other title only has its id
                                    // saved as the selection and is not added to the list. Later
                                    // entries with other titles are listed.
                                    if(i==0) {
                                        SharedPreferences preferences = getActivity().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("str_address_id", str_address_id);
                                        editor.apply();
                                    }
                                    else
                                    {
                                        addressBookLists.add(new AddressBookList(str_default_shipping_address, str_address_id, str_region_code, str_region, str_region_id, str_country_name, str_country_id, str_address_info1, str_address_info2, str_phone, str_city, str_first_name, str_last_name, str_pin_code, str_company, isRegionVisible, isRegionRequired, isZipcodeOptional));
                                    }
                                }

                            }
                        }

                        try {
                            JSONArray jsonArray3 = jsonObject.getJSONArray("addtional_address");

                            // Declares a local str_address_id that hides the field, so this loop
                            // leaves the field as the first loop set it.
                            for (int i = 0; i < jsonArray3.length(); i++) {

                                JSONObject object = jsonArray3.getJSONObject(i);

                                String str_default_shipping_address = object.getString("title");
                                String str_address_id = object.getString("address_id");
                                String str_first_name = object.getString("first_name");
                                String str_last_name = object.getString("last_name");
                                String str_country_name = object.getString("country_name");
                                String str_country_id = object.getString("country_id");
                                String str_address_info1 = object.getString("address1");
                                String str_address_info2 = object.getString("address2");
                                String str_phone = object.getString("telephone");
                                String str_city = object.getString("city");
                                String str_pin_code = object.getString("postcode");
                                String str_company = object.getString("company");
                                boolean isRegionVisible = object.getBoolean("is_region_visible");
                                boolean isRegionRequired = object.getBoolean("is_region_required");
                                boolean isZipcodeOptional = object.getBoolean("is_zipcode_optional");
                                JSONArray jsonArray2 = object.getJSONArray("region");
                                String str_region_code = "";
                                String str_region = "";
                                String str_region_id = "";

                                for (int j = 0; j < jsonArray2.length(); j++) {

                                    JSONObject object2 = jsonArray2.getJSONObject(j);
                                    str_region_code = object2.getString("region_code");
                                    str_region = object2.getString("region");
                                    str_region_id = object2.getString("region_id");

                                }

                                // Here every entry except a default billing address is listed,
                                // with no check for the default shipping title.
                                if (!str_default_shipping_address.equalsIgnoreCase(getString(R.string.default_billing_address))) {

                                    addressBookLists.add(new AddressBookList(str_default_shipping_address, str_address_id, str_region_code, str_region, str_region_id, str_country_name, str_country_id, str_address_info1, str_address_info2, str_phone, str_city, str_first_name, str_last_name, str_pin_code, str_company, isRegionVisible, isRegionRequired, isZipcodeOptional));

                                }

                            }

                            // the list is only shown when the additional addresses were read without error
                            addressBookRecyclerView();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Concatenated with "" so a JSON null message still shows as text.
                        Toast.makeText(getActivity(),"" + message, Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    // Any parse error ends up here after the dialog is hidden. The list stays as
                    // it was and nothing is shown to the user.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ShowLoadingMessage(false);

                // The response can arrive after detach. Without an activity, getString and Toast
                // would fail.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

            }
        });

        // Custom policy: a 60 000 ms timeout, and retry always rethrows, so Volley makes one
        // attempt and then calls the error listener.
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
        // Volley runs the request in the background and delivers both callbacks on the main
        // thread.
        requestQueue.add(stringRequest);
    }
    /**
     * Set only by a successful verification call and reset on a failed one. It lives as long as
     * this fragment instance.
     */
    boolean isVerified=false;
    /**
     * Builds a full-height, untitled, non-cancelable password dialog. Only its two buttons close
     * it, and back or outside taps do not. The parameter shadows the field of the same name.
     */
    private void VerifyPasswordDialog(String customerID) {

        final Dialog verifyPasswordDialog = new Dialog(getActivity(),R.style.FullHeightDialog);
        verifyPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyPasswordDialog.setContentView(R.layout.dialog_verify_password);
        verifyPasswordDialog.setCancelable(false);
        verifyPasswordDialog.setCanceledOnTouchOutside(false);

        final EditText et_your_password = (EditText) verifyPasswordDialog.findViewById(R.id.et_your_password);
        // Limits the characters the password field accepts to the filter from Constants.
        et_your_password.setFilters(new InputFilter[] {Constants.getEditTextFilterWithoutArabic()});
        // Loads the font from assets on every call. The file must be in assets, or createFromAsset
        // throws.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),"Raleway-Regular.ttf");
        et_your_password.setTypeface(font);
        CBTextView tv_verify_password = (CBTextView) verifyPasswordDialog.findViewById(R.id.tv_verify_password);
        CBTextView tv_cancel = (CBTextView) verifyPasswordDialog.findViewById(R.id.tv_cancel);

        tv_verify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String current_password = et_your_password.getText().toString().trim();

                // An empty or whitespace-only password keeps the dialog open, puts focus on the
                // field and shows a toast.
                if(current_password.equalsIgnoreCase("") || current_password.equalsIgnoreCase(null))
                {
                    et_your_password.requestFocus();
                    et_your_password.requestFocusFromTouch();
                    Toast.makeText(getActivity(), ""+getString(R.string.enter_current_password), Toast.LENGTH_LONG).show();

                }
                else
                {
                    cd=new ConnectionDetector(getActivity());
                    isInternetConnection=cd.isConnectingToInternet();
                    if (!isInternetConnection){

                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();

                    } else {

                        // Dismissed before the request goes out. A failed check reopens a new
                        // dialog from the response handler.
                        verifyPasswordDialog.dismiss();
                        RequestVerifyPassword(customerID, current_password);

                    }



                }

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. isVerified is unchanged and no checkout step
                // starts.
                verifyPasswordDialog.dismiss();
            }
        });

        verifyPasswordDialog.show();
    }

    /**
     * Posts the store id, customer id and password as a JSON body. On "success" it sets isVerified
     * and goes to the store-credit or PayPal step. Otherwise it shows the message and asks again.
     */
    public void RequestVerifyPassword(final String customerID, final String current_password) {

        ShowLoadingMessage(true);
        JsonObjectRequest request_json = null;

        String url = "https://store-api.example/restapi/customers/VerifyCustomer";
        // HashMap order is not fixed, so the server must read the JSON body by key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", store_id);
        params.put("customer_id", customerID);
        params.put("password", current_password);

        try {

            request_json = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    ShowLoadingMessage(false);
                    // Stops if the fragment lost its activity while the request was running.
                    if (getActivity() == null) {
                        return;
                    }

                    // Re-parses the response's own string form into a new JSONObject with the same
                    // content.
                    String str_response=response.toString();

                    try {
                        JSONObject jsonObject = new JSONObject(str_response);

                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");

                        if (status.equalsIgnoreCase("success")){

                            // Set before navigating, so a return to this screen skips the dialog
                            // next time.
                            isVerified=true;

                            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {

                                if (fragmentActionListener != null) {

                                    // Uses the field str_address_id, which the delivery click
                                    // loaded from preferences before the dialog opened.
                                    gotoStoreCreditsCheckoutFragment(str_address_id, is_gift_shown_on_payment, str_gift_card_amount, str_applied_gift_card_code, 60);

                                }

                            }else {

                                if (fragmentActionListener != null) {

                                    gotoPaypalCheckoutFragment(str_address_id, is_gift_shown_on_payment, str_gift_card_amount, str_applied_gift_card_code, 61);

                                }

                            }

                        }else {

                                // On failure it resets the flag, shows the server message and
                                // opens the dialog again with the field customerID.
                                isVerified=false;

                                Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();

                                VerifyPasswordDialog(FragmentSelectShippingAddress.this.customerID);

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

        // Same one-attempt, 60-second policy as the address fetch.
        request_json.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request_json);

    }

    /**
     * Builds a new adapter on each call over the shared addressBookLists. One grid column gives a
     * plain vertical list.
     */
    private void addressBookRecyclerView() {

        recycler_view_addresses = (RecyclerView) rootView.findViewById(R.id.recycler_view_addresses);
        selectShippingAddressRecyclerAdapter = new SelectShippingAddressRecyclerAdapter(getActivity(),myFragment,addressBookLists);
        int numberOfColumns = 1;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        // Tells the RecyclerView its size does not depend on the adapter's contents, so changes to
        // items do not remeasure it.
        recycler_view_addresses.setHasFixedSize(true);
        recycler_view_addresses.setLayoutManager(mLayoutManager);
        recycler_view_addresses.setAdapter(selectShippingAddressRecyclerAdapter);

    }

    /**
     * Binds AddressBookList entries to rows with a single checked radio button. It keeps the
     * checked row in selectedPosition and writes that row's id to the "selected_address_id"
     * preference.
     */
    public class SelectShippingAddressRecyclerAdapter extends RecyclerView.Adapter<SelectShippingAddressRecyclerAdapter.MyViewHolder> {

        private ArrayList<AddressBookList> dataSet;
        private Context mContext;
        int row_index;
        String itemClickedSKU=null,itemClickedName=null,itemClickedID=null;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CBTextView tv_first_last_name;
            CTextView tv_address1_address2, tv_city_state_pincode, tv_country, tv_phone_number, tv_edit;
            CBTextView tv_change_shipping_address;
            RadioButton radio_btn_check_address;
            FrameLayout frameLayout;
            LinearLayout ll_shipping_state;

            public MyViewHolder(final View itemView) {
                super(itemView);

                tv_first_last_name = (CBTextView) itemView.findViewById(R.id.tv_first_last_name);
                tv_address1_address2 = (CTextView) itemView.findViewById(R.id.tv_address1_address2);
                tv_city_state_pincode = (CTextView) itemView.findViewById(R.id.tv_city_state_pincode);
                tv_country = (CTextView) itemView.findViewById(R.id.tv_country);
                tv_phone_number = (CTextView) itemView.findViewById(R.id.tv_phone_number);
                tv_edit = (CTextView) itemView.findViewById(R.id.tv_edit);
                frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
                radio_btn_check_address = (RadioButton) itemView.findViewById(R.id.radio_btn_check_address);

                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Edit copies the tapped row's fields into the adapter's scratch fields,
                        // then sends them on as an edit-address bundle.
                        selectedPosition = MyViewHolder.this.getAdapterPosition();

                        str_address_id = dataSet.get(selectedPosition).getAddressID();
                        str_first_name = dataSet.get(selectedPosition).getFirstName();
                        str_last_name = dataSet.get(selectedPosition).getLastname();
                        str_address_info1 = dataSet.get(selectedPosition).getAddress1();
                        str_address_info2 = dataSet.get(selectedPosition).getAddress2();
                        str_city = dataSet.get(selectedPosition).getAddressCity();
                        str_state = dataSet.get(selectedPosition).getAddressRegion();
                        str_state_id = dataSet.get(selectedPosition).getAddressRegionID();
                        str_country = dataSet.get(selectedPosition).getAddressCountryName();
                        str_country_id = dataSet.get(selectedPosition).getAddressCountryID();
                        str_pin_code = dataSet.get(selectedPosition).getPostCode();
                        str_phone = dataSet.get(selectedPosition).getAddressTelephone();
                        str_company = dataSet.get(selectedPosition).getCompany();
                        // The title sent is always the default shipping label, whatever title the
                        // row carries.
                        str_default_shipping_address = mContext.getString(R.string.default_shipping_address);

                        gotoAddNewAddressFragment(str_address_id, str_first_name, str_last_name, str_address_info1, str_address_info2, str_city, str_state, str_state_id, str_country, str_country_id, str_pin_code, str_phone,str_company,str_default_shipping_address);

                    }
                });

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the tapped row and refreshes every row so the others redraw
                        // unchecked. It then takes the layout position, refreshes that row and
                        // saves its id.
                        selectedPosition = MyViewHolder.this.getAdapterPosition();
                        notifyItemRangeChanged(0, dataSet.size());
                        v.requestFocus();
                        itemView.requestFocus();
                        notifyItemChanged(selectedPosition);
                        // set selected item
                        selectedPosition = MyViewHolder.this.getLayoutPosition();
                        notifyItemChanged(selectedPosition);
                        // Marks the model entry as selected. onBindViewHolder decides the checked
                        // state from selectedPosition alone.
                        dataSet.get(selectedPosition).setSelected(true);
                        str_address_id = dataSet.get(selectedPosition).getAddressID().toString();

                        // Saved to preferences because the delivery button reads the selection
                        // from there, not from the adapter.
                        SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("str_address_id", str_address_id);
                        editor.apply();

                    }
                };

                // The same listener is set on the frame, the whole row and the radio button, so a
                // tap on any of them selects the row.
                frameLayout.setOnClickListener(listener);
                itemView.setOnClickListener(listener);
                radio_btn_check_address.setOnClickListener(listener);
            }
        }

        private boolean selectedItem = false;
        /**
         * Starts at 0, so the first row shows checked on first bind. Binding it then overwrites
         * the id that getAddressBook saved with the first listed row's id.
         */
        private int selectedPosition;
        String str_default_shipping_address = null;
        /**
         * Scratch fields, overwritten on each bind and each edit tap. They are not per-row state.
         */
        String str_address_info1 = null, str_address_info2 = null, str_address_id = null, str_city = null, str_state = null, str_state_id = null;
        String str_pin_code = null, str_country = null, str_country_id = "", str_first_name = null, str_last_name = null, str_phone = null;
        String str_company = "";
        private AdapterCallback mAdapterCallback;
        private Fragment mFragment = new Fragment();

        /**
         * Casts the given fragment to AdapterCallback. A fragment that does not implement it
         * throws ClassCastException here.
         */
        public SelectShippingAddressRecyclerAdapter(Context context, Fragment fragment, ArrayList<AddressBookList> data) {
            this.dataSet = data;
            this.mContext = context;
            this.mFragment = fragment;
            this.mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public SelectShippingAddressRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses its own layout, inflated without attaching so the RecyclerView adds
            // it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_shipping_addresses_list_items, parent, false);
            SelectShippingAddressRecyclerAdapter.MyViewHolder myViewHolder = new SelectShippingAddressRecyclerAdapter.MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final SelectShippingAddressRecyclerAdapter.MyViewHolder holder, final int listPosition) {

            CBTextView tv_first_last_name = holder.tv_first_last_name;
            CTextView tv_address1_address2 = holder.tv_address1_address2;
            CTextView tv_city_state_pincode = holder.tv_city_state_pincode;
            CTextView tv_country = holder.tv_country;
            CTextView tv_phone_number = holder.tv_phone_number;
            CTextView tv_edit = holder.tv_edit;
            RadioButton radio_btn_check_address = holder.radio_btn_check_address;

            str_default_shipping_address = dataSet.get(listPosition).getAddressTitle().toString();

            str_address_id = dataSet.get(listPosition).getAddressID().toString();
            str_first_name = dataSet.get(listPosition).getFirstName().toString();
            str_last_name = dataSet.get(listPosition).getLastname().toString();
            str_address_info1 = dataSet.get(listPosition).getAddress1().toString();
            str_address_info2 = dataSet.get(listPosition).getAddress2().toString();
            str_state = dataSet.get(listPosition).getAddressRegion().toString();
            str_city = dataSet.get(listPosition).getAddressCity().toString();
            str_pin_code = dataSet.get(listPosition).getPostCode().toString();
            str_phone = dataSet.get(listPosition).getAddressTelephone().toString();
            str_country = dataSet.get(listPosition).getAddressCountryName().toString();

            // Whenever the selected row is bound again, for example after a scroll or a notify,
            // its id is written to preferences again.
            if(listPosition == selectedPosition){

                SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences("selected_address_id", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("str_address_id", str_address_id);
                editor.apply();
            }

            // The server can send the literal text "null", so it is blanked before display, as are
            // the fields below.
            if (str_first_name.equalsIgnoreCase("null") || str_first_name.equalsIgnoreCase("")) {

                str_first_name = "";

            }

            if (str_last_name.equalsIgnoreCase("null") || str_last_name.equalsIgnoreCase("")) {

                str_last_name = "";

            }

            if (str_address_info1.equalsIgnoreCase("null") || str_address_info1.equalsIgnoreCase("")) {

                str_address_info1 = "";

            }

            if (str_address_info2.equalsIgnoreCase("null") || str_address_info2.equalsIgnoreCase("")) {

                str_address_info2 = "";

            }

            if (str_city.equalsIgnoreCase("null") || str_city.equalsIgnoreCase("")) {

                str_city = "";

            }

            if (str_state.equalsIgnoreCase("null") || str_state.equalsIgnoreCase("")) {

                str_state = "";

            }

            if (str_country.equalsIgnoreCase("null") || str_country.equalsIgnoreCase("")) {

                str_country = "";

            }

            if (str_phone.equalsIgnoreCase("null") || str_phone.equalsIgnoreCase("")) {

                str_phone = "";

            }

            tv_first_last_name.setText(str_first_name + " " + str_last_name);
            tv_address1_address2.setText(str_address_info1 + " " + str_address_info2);
            // City and region share one line. The state id is not read during binding.
            tv_city_state_pincode.setText(str_city + " " + str_state);

            // The dash is added only when there is a postcode. Example: country "Kuwait" with
            // postcode "13001" shows "Kuwait - 13001", and an empty postcode shows "Kuwait ".
            if (str_pin_code.equalsIgnoreCase("")) {

                tv_country.setText(str_country + " " + str_pin_code);

            } else {

                tv_country.setText(str_country + " - " + str_pin_code);

            }

            tv_phone_number.setText(str_phone);

            // Set on every bind so a recycled holder does not keep an old checked state.
            radio_btn_check_address.setChecked(listPosition == selectedPosition);

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        /**
         * Packs the address into a bundle with action_key 9 and Tag 11 and sends it through the
         * callback to the fragment, which passes it to the activity listener.
         */
        private void gotoAddNewAddressFragment(String str_address_id, String str_first_name, String str_last_name, String str_address_info1, String str_address_info2,
                                               String str_city, String str_state, String str_state_id, String str_country, String str_country_id, String str_pin_code, String str_phone,String str_company, String str_default_shipping_address) {

            Bundle bundle = new Bundle();
            bundle.putInt("Tag", 11);
            bundle.putString("addressID", str_address_id);
            bundle.putString("str_first_name", str_first_name);
            bundle.putString("str_last_name", str_last_name);
            bundle.putString("str_address_info1", str_address_info1);
            bundle.putString("str_address_info2", str_address_info2);
            bundle.putString("str_city", str_city);
            bundle.putString("str_state", str_state);
            bundle.putString("str_state_id", str_state_id);
            bundle.putString("str_country", str_country);
            bundle.putString("str_country_id", str_country_id);
            bundle.putString("str_pin_code", str_pin_code);
            bundle.putString("str_mobile", str_phone);
            bundle.putString("str_company",str_company);
            bundle.putString("str_default_shipping_address", str_default_shipping_address);
            // The add-new-address label is sent here too, even though this opens an existing
            // address for editing.
            bundle.putString("rightDrawerItemClicked", mContext.getString(R.string.add_new_address));
            bundle.putInt("action_key", 9);
            bundle.putString("viewAllClicked", mContext.getString(R.string.change_address));
            bundle.putString("KEY_SELECTED", mContext.getString(R.string.change_address));
            bundle.putString("ParentCategoryName",getString(R.string.address));
            bundle.putBoolean("isThisLastChild",false);

            // A ClassCastException thrown during the callback is caught and ignored, so the list
            // simply stays on screen.
            try {
                mAdapterCallback.onMethodCallback(bundle);
            } catch (ClassCastException cce) {

            }

        }

    }

    /**
     * Opens the store-credit step (action 16). It passes the address id and the gift-card values
     * received as arguments, with the caller's tag (60 at every call here).
     */
    private void gotoStoreCreditsCheckoutFragment(String str_address_id, String is_gift_shown_on_payment, String str_gift_card_amount, String str_applied_gift_card_code, int tag) {

        Bundle args = new Bundle();
        args.putInt("action_key", 16);
        args.putString("viewAllClicked", getActivity().getString(R.string.store_credit));
        args.putString("KEY_SELECTED",getActivity().getString(R.string.store_credit));
        args.putInt("Tag", tag);
        args.putString("ItemClickedName", getString(R.string.payment_method));
        // Never null here, because the field starts as "" and the arguments default to "", so
        // String.valueOf returns the same text.
        args.putString("is_gift_shown_on_payment", String.valueOf(is_gift_shown_on_payment));
        args.putString("str_gift_card_amount", str_gift_card_amount);
        args.putString("gift_card_code", str_applied_gift_card_code);
        args.putString("addressID", str_address_id);
        args.putString("ParentCategoryName",getString(R.string.address));
        args.putBoolean("isThisLastChild",false);
        // Called without a null check. Every caller checks fragmentActionListener first.
        fragmentActionListener.onActionPerformed(args);

    }

    /**
     * Opens the PayPal payment step (action 17) with the same fields as the store-credit step. The
     * callers here pass tag 61.
     */
    private void gotoPaypalCheckoutFragment(String str_address_id, String is_gift_shown_on_payment, String str_gift_card_amount, String str_applied_gift_card_code, int tag) {

        Bundle args = new Bundle();
        args.putInt("action_key", 17);
        args.putString("viewAllClicked", getActivity().getString(R.string.payment_method));
        args.putString("KEY_SELECTED", getActivity().getString(R.string.payment_method));
        args.putInt("Tag", tag);
        args.putString("ItemClickedName", getString(R.string.payment_method));
        args.putString("is_gift_shown_on_payment", String.valueOf(is_gift_shown_on_payment));
        args.putString("str_gift_card_amount", str_gift_card_amount);
        args.putString("gift_card_code", str_applied_gift_card_code);
        args.putString("addressID", str_address_id);
        args.putString("ParentCategoryName",getString(R.string.address));
        args.putBoolean("isThisLastChild",false);
        // Same rule as the store-credit step: callers must check that the listener is attached.
        fragmentActionListener.onActionPerformed(args);

    }

}
