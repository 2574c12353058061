/*
 * Shows the signed-in customer's address book. The fragment fetches the customer dashboard from
 * the shop REST API with an HMAC-signed GET. It fills a default-billing panel from the top-level
 * fields of the response and a one-column RecyclerView from its address arrays. The inner adapter
 * renders each address with edit, change-shipping and remove actions, and it shares the fragment's
 * Volley queue and the static address list. Store and customer ids come from shared preferences
 * read in onCreateView before any request is built. Edit and change actions open
 * AddNewShippingAddressActivity with a bundle of address fields, and a preference flag tells
 * onResume when to reload.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter keeps this fragment as its AdapterCallback, and onMethodCallback forwards any bundle
 * it receives to the host's FragmentActionListener. Loading starts in three places: onCreateView
 * for the first load, the retry button, and onResume for a reload after an address was added. Each
 * of them chooses between the billing-only fetch and the full shipping fetch by the value of
 * is_all_gift_vouchers.
 */
public class FragmentAddressBook extends Fragment implements AdapterCallback {

    private RecyclerView recycler_view_address_book;

    /**
     * Static, so every instance of this fragment shares it. onCreateView replaces it with a fresh
     * list, and the adapter is handed this same reference. The shipping parser's appends and the
     * adapter's deletes therefore act on one list.
     */
    public static ArrayList<AddressBookList> addressBookLists;
    private AddressBookRecyclerAdapter addressBookRecyclerAdapter;

    LinearLayout ll_pin_code, ll_phone_no, ll_email, ll_name, ll_default_billing_address, ll_no_internet_connection, layout_with_internet_connection;
    CTextView tv_default_billing_address, tv_first_name, tv_last_name, tv_email, tv_phone_no, tv_pin_code;
    Button btn_add_new_address, btn_change_billing_address, btn_retry;
    View rootView;
    /**
     * Read from the "is_only_gift_card" argument and 0 when there are no arguments. A value of 1
     * selects getBillingAddressBook, which fills only the billing panel and adds no rows. Any
     * other value selects getShippingAddressBook.
     */
    int is_all_gift_vouchers;
    ProgressBar progressBar;

    RequestQueue requestQueue;
    GlobalClass globals;
    /**
     * Stays 0 when the fragment has no arguments and becomes -1 when arguments exist but lack
     * "Tag". The value is written to the "tag" preferences as a string and passed to the adapter.
     */
    private int tag = 0;
    private String ItemClickedName = null;

    private ConnectionDetector cd;

    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    /**
     * The "1" here is replaced in onCreateView by the "my_store_ids" preference, where a missing
     * key gives "" rather than "1". Stores "1" and "2" keep the default billing panel hidden.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public boolean isRegistered;

    /**
     * Reference to this fragment that the adapter receives and casts to AdapterCallback.
     */
    Fragment myFragment = this;

    /**
     * Non-null only while a dialog opened by ShowLoadingMessage(true) is tracked. That null check
     * is what stops a second show call from stacking another dialog.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    private Boolean isInternetConnection = false;

    /**
     * Set in onAttach from the host activity and replaceable through setFragmentActionListener.
     * onMethodCallback skips the call while it is null.
     */
    FragmentActionListener fragmentActionListener;
    Fragment fragment;

    /**
     * Top-level address fields from the last successful dashboard response. They start empty, so
     * the change-billing button sends empty strings if no response has set them yet, or if
     * address_title was empty or "null".
     */
    String billing_str_region_code = "", billing_str_region = "", billing_str_region_id = "", billing_str_email = "",
            billing_str_first_name = "", billing_str_last_name = "", billing_str_address_title = "",
            billing_str_address_country_name = "", billing_str_country_id = "", billing_str_address1 = "",
            billing_str_address2 = "", billing_str_address_telephone = "", billing_str_address_city = "",
            billing_str_address_id = "", billing_str_postal_code = "", billing_str_company = "";
    /**
     * Form flags from the same response, sent unchanged to the address form in the change-billing
     * bundle.
     */
    boolean billing_is_region_visible = false, billing_is_region_required = false, billing_is_zip_postal_optional = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any keyboard still open from the previous screen, using this view's window token.
        // getView() is set here because onCreateView has already returned the root view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_book_list, container, false);
        setHasOptionsMenu(true);

        // A new Volley queue is built each time the view is created. The adapter's view holders
        // reuse this queue for delete requests.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_load_more);

        tv_default_billing_address = (CTextView) rootView.findViewById(R.id.tv_default_billing_address);
        tv_first_name = (CTextView) rootView.findViewById(R.id.tv_first_name);
        tv_last_name = (CTextView) rootView.findViewById(R.id.tv_last_name);
        tv_email = (CTextView) rootView.findViewById(R.id.tv_email);
        tv_phone_no = (CTextView) rootView.findViewById(R.id.tv_phone_no);
        tv_pin_code = (CTextView) rootView.findViewById(R.id.tv_pin_code);

        btn_add_new_address = (Button) rootView.findViewById(R.id.btn_add_new_address);
        btn_change_billing_address = (Button) rootView.findViewById(R.id.btn_change_billing_address);
        ll_default_billing_address = (LinearLayout) rootView.findViewById(R.id.ll_default_billing_address);
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);

        ll_pin_code = (LinearLayout) rootView.findViewById(R.id.ll_pin_code);
        ll_phone_no = (LinearLayout) rootView.findViewById(R.id.ll_phone_no);
        ll_email = (LinearLayout) rootView.findViewById(R.id.ll_email);
        ll_name = (LinearLayout) rootView.findViewById(R.id.ll_name);

        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        // A new list is made per view creation, so a recreated view starts empty before the first
        // fetch appends to it.
        addressBookLists = new ArrayList<>();

        // Without arguments, tag, ItemClickedName and is_all_gift_vouchers keep their field
        // defaults of 0, null and 0.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            ItemClickedName = bundle.getString("ItemClickedName", "");
            is_all_gift_vouchers = bundle.getInt("is_only_gift_card", 0);
        }

        // Publishes this screen's tag under the "tag" preferences file. commit writes
        // synchronously, so the value is stored before the rest of onCreateView runs.
        SharedPreferences.Editor editor3 = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
        editor3.putString("tag", String.valueOf(tag));
        editor3.commit();

        // Login state and the customer and group ids come from the "isRegistered" preferences. An
        // absent customerID yields "", and that empty value still goes into the signed data and
        // the URL path.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // The store id read here is used for signing, for building the URL and for the store
        // "1"/"2" panel rule in both fetch methods.
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        // The key listener below only fires while the root view holds focus. The view is therefore
        // made focusable in touch mode and focused first.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on the key-up of Back, so one press triggers a single onBackPressed,
                // and returns true to consume it. The down event and all other keys return false
                // and pass through. The cast requires the host to be MainActivity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");

                    ((MainActivity) getActivity()).onBackPressed();

                    return true;
                }
                return false;
            }
        });

        // Resets the added-address flag to false. The first onResume after this view is created
        // then reads false and does not fetch again on top of the load started below.
        SharedPreferences sharedPreferences_new_address_added = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_new_address_added = sharedPreferences_new_address_added.edit();
        editor_new_address_added.putBoolean("address_added", false);
        editor_new_address_added.commit();

        cd = new ConnectionDetector(getActivity());
        // Online state is sampled once at this point. A later change is only noticed when the
        // retry button is pressed or when the fragment resumes.
        isInternetConnection = cd.isConnectingToInternet();

        // When offline, only the no-connection panel with its retry button is shown. When online,
        // the online panel becomes visible in the success branch of the response handler, not
        // here.
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            if (is_all_gift_vouchers == 1) {

                getBillingAddressBook();

            } else {

                getShippingAddressBook();

            }
        }

        // Repeats the same connectivity check and fetch choice as the first load. A successful
        // response switches the panels back to the online layout.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    if (is_all_gift_vouchers == 1) {

                        getBillingAddressBook();

                    } else {

                        getShippingAddressBook();

                    }
                }
            }
        });

        // Opens the address form in add mode, with action_key 9, Tag 12 and the add-new-address
        // string as the drawer label. No address fields are sent.
        btn_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rightDrawerItemClicked = getActivity().getString(R.string.add_new_address);

                Bundle bundle = new Bundle();
                bundle.putInt("action_key", 9);
                bundle.putInt("Tag", 12);
                bundle.putString("rightDrawerItemClicked", rightDrawerItemClicked);

                Intent intent = new Intent(getActivity(), AddNewShippingAddressActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        // Sends the billing fields last parsed from the dashboard, with Tag 11, "1" as the billing
        // marker and an empty shipping marker. Before any successful response, every string in
        // this bundle is "" and every flag is false.
        btn_change_billing_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rightDrawerItemClicked = getActivity().getString(R.string.change_billing_address);

                Bundle bundle = new Bundle();
                bundle.putInt("action_key", 9);
                bundle.putInt("Tag", 11);
                bundle.putString("rightDrawerItemClicked", rightDrawerItemClicked);
                bundle.putString("addressID", billing_str_address_id);
                bundle.putString("str_address_info1", billing_str_address1);
                bundle.putString("str_address_info2", billing_str_address2);
                bundle.putString("str_city", billing_str_address_city);
                bundle.putString("str_state", billing_str_region);
                bundle.putString("str_state_id", billing_str_region_id);
                bundle.putString("str_country", billing_str_address_country_name);
                bundle.putString("str_country_id", billing_str_country_id);
                bundle.putString("str_pin_code", billing_str_postal_code);
                bundle.putString("str_first_name", billing_str_first_name);
                bundle.putString("str_last_name", billing_str_last_name);
                bundle.putString("str_company", billing_str_company);
                bundle.putString("str_mobile", billing_str_address_telephone);
                bundle.putString("str_default_shipping_address", "");
                bundle.putString("str_default_billing_address", "1");

                bundle.putBoolean("is_region_visible", billing_is_region_visible);
                bundle.putBoolean("is_region_required", billing_is_region_required);
                bundle.putBoolean("is_zip_postal_optional", billing_is_zip_postal_optional);

                bundle.putString("KEY_SELECTED", rightDrawerItemClicked);
                bundle.putString("viewAllClicked", rightDrawerItemClicked);

                Intent intent = new Intent(getActivity(), AddNewShippingAddressActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.address_book));
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {

            SharedPreferences sharedPreferences;
            sharedPreferences = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
            Boolean address_added = sharedPreferences.getBoolean("address_added", false);
            if (address_added) {

                layout_with_internet_connection.setVisibility(View.VISIBLE);
                ll_no_internet_connection.setVisibility(View.GONE);

                // The shipping parser appends to the list, so the list must be emptied first or
                // every reloaded row would appear twice. The inner clear calls repeat this step.
                addressBookLists.clear();

                if (is_all_gift_vouchers == 1) {

                    addressBookLists.clear();
                    getBillingAddressBook();

                } else {

                    addressBookLists.clear();
                    getShippingAddressBook();

                }

            }
        }
    }


    /**
     * Shows an indeterminate "please wait" dialog or dismisses it. The show branch does nothing
     * while a dialog is tracked, and the hide branch does nothing when none is tracked. Each fetch
     * pairs one show with one hide, and the hide happens in whichever listener Volley calls.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait),
                        true));
            }
        } else {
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

    /**
     * Hides five toolbar actions while this screen is shown. Each id must exist in the menu the
     * host inflated, because findItem returns null for an id it does not find.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }

    /**
     * The host activity must implement FragmentActionListener, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
    }


    /**
     * This Method will set the FragmentActionListener
     */
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Override callback method of AdapterCallback
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        // The bundle is dropped when no listener is set.
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    /**
     * Loads the full address book. It fills the billing panel from the top-level fields, then
     * appends one AddressBookList for each region entry of every item in address_data and
     * addtional_address, and finally attaches a new adapter. The request is asynchronous, and the
     * dialog shown here is dismissed by whichever listener runs.
     */
    public void getShippingAddressBook() {
        ShowLoadingMessage(true);

        String sigDate, StringURL, OS, StringSecureHashValue;

        // sigDate goes into both the signed text and the URL, so the two must use this same value.
        sigDate = Constants.getTXNDate();
        OS = Constants.OS;

        // Request signature: upper-case HMAC-SHA256 of the query parameters
        String data = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + OS;
        // Guava's HashCode.toString yields 64 lowercase hex characters, which the next line
        // upper-cases. For store 3 and customer 42 the signed text is
        // "store_id=3&customer_id=42&sigDate=<sigDate>&Os=<OS>". The URL below repeats the same
        // four values as path segments in the same order, so a change to one side must also be
        // made to the other.
        StringSecureHashValue = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(data, StandardCharsets.UTF_8).toString();
        StringSecureHashValue = StringSecureHashValue.toUpperCase();

        StringURL = "https://shop-api.example/restapi/customers/dashboardV2/" + "store_id/" + store_id + "/customer_id/" + customerID + "/sigDate/" + sigDate + "/Os/" + OS + "/SecureHash/" + StringSecureHashValue;

        StringRequest strReq = new StringRequest(Request.Method.GET, StringURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure still clears the dialog.
                ShowLoadingMessage(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    // Any status other than "success" (compared ignoring case) shows the server's
                    // message in a toast. The list, the panel and the billing fields are left
                    // unchanged.
                    if (status.equalsIgnoreCase("success")) {

                        layout_with_internet_connection.setVisibility(View.VISIBLE);
                        ll_no_internet_connection.setVisibility(View.GONE);

                        billing_str_address_title = jsonObject.getString("address_title");

                        // An empty or "null" address_title means there is no default billing
                        // address. In that case the billing fields keep their earlier values and
                        // the panel's visibility is not touched.
                        if (!(billing_str_address_title.equalsIgnoreCase("") || billing_str_address_title.equalsIgnoreCase("null"))) {

                            billing_str_email = jsonObject.getString("email");
                            billing_str_first_name = jsonObject.getString("first_name");
                            billing_str_last_name = jsonObject.getString("last_name");
                            billing_str_address_country_name = jsonObject.getString("address_country_name");
                            billing_str_country_id = jsonObject.getString("address_country_id");
                            billing_str_address1 = jsonObject.getString("address1");
                            billing_str_address2 = jsonObject.getString("address2");
                            billing_str_address_id = jsonObject.getString("address_address_id");
                            billing_str_address_telephone = jsonObject.getString("address_telephone");
                            billing_str_address_city = jsonObject.getString("address_city");
                            billing_str_postal_code = jsonObject.getString("address_postcode");
                            billing_str_company = jsonObject.getString("address_company");

                            billing_is_region_visible = jsonObject.getBoolean("is_region_visible");
                            billing_is_region_required = jsonObject.getBoolean("is_region_required");
                            billing_is_zip_postal_optional = jsonObject.getBoolean("is_zipcode_optional");

                            JSONArray jsonArray_address_region = jsonObject.getJSONArray("address_region");
                            // Each region entry overwrites the three region fields. With several
                            // entries the last one wins, and with none the fields keep their
                            // previous values.
                            for (int j = 0; j < jsonArray_address_region.length(); j++) {
                                JSONObject jsonObject_address_region = jsonArray_address_region.getJSONObject(j);
                                billing_str_region_code = jsonObject_address_region.getString("region_code");
                                billing_str_region = jsonObject_address_region.getString("region");
                                billing_str_region_id = jsonObject_address_region.getString("region_id");
                            }
                            // For stores "1" and "2" the panel is hidden and the fields stay
                            // exactly as received. For any other store, the values are cleaned and
                            // shown below.
                            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {

                                ll_default_billing_address.setVisibility(View.GONE);

                            } else {

                                ll_default_billing_address.setVisibility(View.VISIBLE);

                                // Any of these nine fields whose text contains the lowercase
                                // substring "null" is blanked. Because the change-billing button
                                // sends these same fields, its bundle carries the cleaned values
                                // afterwards. Company, email and the ids are not cleaned.
                                if (billing_str_address_city.contains("null")){
                                    billing_str_address_city = "";
                                }
                                if (billing_str_region.contains("null")){
                                    billing_str_region = "";
                                }
                                if (billing_str_address_telephone.contains("null")){
                                    billing_str_address_telephone = "";
                                }
                                if (billing_str_address1.contains("null")){
                                    billing_str_address1 = "";
                                }
                                if (billing_str_address2.contains("null")){
                                    billing_str_address2 = "";
                                }
                                if (billing_str_first_name.contains("null")){
                                    billing_str_first_name = "";
                                }
                                if (billing_str_last_name.contains("null")){
                                    billing_str_last_name = "";
                                }
                                if (billing_str_address_country_name.contains("null")){
                                    billing_str_address_country_name = "";
                                }
                                if (billing_str_postal_code.contains("null")){
                                    billing_str_postal_code = "";
                                }

                                // The views are reused for address data. The name row shows first
                                // and last name, the email row shows both address lines, the phone
                                // row shows city and region, and the pin row shows country and
                                // postcode with the telephone on the next line. For example,
                                // country X, postcode 12345 and phone 555 give "X - 12345", a line
                                // break, then "555".
                                ll_name.setVisibility(View.VISIBLE);
                                tv_first_name.setText(billing_str_first_name + " " + billing_str_last_name);
                                ll_email.setVisibility(View.VISIBLE);
                                tv_email.setText(billing_str_address1 + " " + billing_str_address2);
                                ll_phone_no.setVisibility(View.VISIBLE);
                                tv_phone_no.setText(billing_str_address_city + " " + billing_str_region);
                                ll_pin_code.setVisibility(View.VISIBLE);
                                tv_pin_code.setText(billing_str_address_country_name + " - " + billing_str_postal_code + "\n" + billing_str_address_telephone);
                            }
                        }

                        // Each address adds one list row per element of its region array. An
                        // address with an empty region array adds no row, and one with two region
                        // entries adds two rows.
                        JSONArray jsonArray_address_data = jsonObject.getJSONArray("address_data");
                        for (int i = 0; i < jsonArray_address_data.length(); i++) {
                            JSONObject jsonObject_address_data = jsonArray_address_data.getJSONObject(i);

                            String title = jsonObject_address_data.getString("title");
                            String address_id = jsonObject_address_data.getString("address_id");
                            String first_name = jsonObject_address_data.getString("first_name");
                            String last_name = jsonObject_address_data.getString("last_name");
                            String country_name = jsonObject_address_data.getString("country_name");
                            String country_id = jsonObject_address_data.getString("country_id");
                            String address1 = jsonObject_address_data.getString("address1");
                            String address2 = jsonObject_address_data.getString("address2");
                            String telephone = jsonObject_address_data.getString("telephone");
                            String city = jsonObject_address_data.getString("city");
                            String PostCode = jsonObject_address_data.getString("postcode");
                            String company = jsonObject_address_data.getString("company");

                            boolean is_region_visible = jsonObject_address_data.getBoolean("is_region_visible");
                            boolean is_region_required = jsonObject_address_data.getBoolean("is_region_required");
                            boolean is_zipcode_optional = jsonObject_address_data.getBoolean("is_zipcode_optional");

                            JSONArray jsonArray_region = jsonObject_address_data.getJSONArray("region");

                            for (int j = 0; j < jsonArray_region.length(); j++) {
                                JSONObject jsonObject_region = jsonArray_region.getJSONObject(j);
                                String region_code = jsonObject_region.getString("region_code");
                                String region = jsonObject_region.getString("region");
                                String region_id = jsonObject_region.getString("region_id");

                                // Rows titled as the default billing address (compared ignoring
                                // case) stay out of the list. The top-level billing fields feed
                                // the separate panel instead.
                                if (!title.equalsIgnoreCase(getString(R.string.default_billing_address))) {
                                    addressBookLists.add(new AddressBookList(title, address_id, region_code, region, region_id,
                                            country_name,  country_id, address1, address2, telephone, city, first_name, last_name,
                                            PostCode, company, is_region_visible, is_region_required, is_zipcode_optional));
                                }
                            }

                        }

                        // Parsed exactly like address_data and appended after it, so these rows
                        // follow the address_data rows in the list.
                        JSONArray jsonArray_addtional_address = jsonObject.getJSONArray("addtional_address");
                        for (int i = 0; i < jsonArray_addtional_address.length(); i++) {
                            JSONObject jsonObject_addtional_address = jsonArray_addtional_address.getJSONObject(i);
                            String title = jsonObject_addtional_address.getString("title");
                            String address_id = jsonObject_addtional_address.getString("address_id");
                            String first_name = jsonObject_addtional_address.getString("first_name");
                            String last_name = jsonObject_addtional_address.getString("last_name");
                            String country_name = jsonObject_addtional_address.getString("country_name");
                            String country_id = jsonObject_addtional_address.getString("country_id");
                            String address1 = jsonObject_addtional_address.getString("address1");
                            String address2 = jsonObject_addtional_address.getString("address2");
                            String telephone = jsonObject_addtional_address.getString("telephone");
                            String city = jsonObject_addtional_address.getString("city");
                            String PostCode = jsonObject_addtional_address.getString("postcode");
                            String company = jsonObject_addtional_address.getString("company");

                            boolean is_region_visible = jsonObject_addtional_address.getBoolean("is_region_visible");
                            boolean is_region_required = jsonObject_addtional_address.getBoolean("is_region_required");
                            boolean is_zipcode_optional = jsonObject_addtional_address.getBoolean("is_zipcode_optional");

                            JSONArray jsonArray_region = jsonObject_addtional_address.getJSONArray("region");

                            for (int j = 0; j < jsonArray_region.length(); j++) {
                                JSONObject jsonObject_region = jsonArray_region.getJSONObject(j);
                                String region_code = jsonObject_region.getString("region_code");
                                String region = jsonObject_region.getString("region");
                                String region_id = jsonObject_region.getString("region_id");

                                if (!title.equalsIgnoreCase(getString(R.string.default_billing_address))) {
                                    addressBookLists.add(new AddressBookList(title, address_id, region_code, region, region_id,
                                            country_name,  country_id, address1, address2, telephone, city, first_name, last_name,
                                            PostCode, company, is_region_visible, is_region_required, is_zipcode_optional));
                                }
                            }
                        }

                        // Reached only when every key above was present. A JSONException thrown
                        // earlier leaves any rows already appended in the list, and no new adapter
                        // is attached.
                        addressBookRecyclerView();

                    } else {

                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. The user sees no message, and the dialog has
                    // already been dismissed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                // The dialog is dismissed before the null check so it does not stay open after the
                // fragment detaches. getString needs an attached activity, which is why the method
                // returns early when there is none.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });
        // Each attempt may take up to 60 seconds, since the timeout is in milliseconds. retry
        // rethrows the error, so Volley makes no second attempt and the error listener runs after
        // the first failure.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(strReq);

    }

    /**
     * Sends the same signed request as getShippingAddressBook but fills only the billing panel.
     * address_data and addtional_address are not read, so the adapter attached at the end shows
     * whatever addressBookLists already holds. After onCreateView or the clear calls in onResume,
     * that list is empty.
     */
    public void getBillingAddressBook() {
        ShowLoadingMessage(true);

        String sigDate, StringURL, OS, StringSecureHashValue;

        sigDate = Constants.getTXNDate();
        OS = Constants.OS;

        // Request signature: upper-case HMAC-SHA256 of the query parameters
        String data = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + OS;
        // This signing must stay identical to the one in getShippingAddressBook, because both
        // calls hit the same dashboard path with the same four values.
        StringSecureHashValue = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(data, StandardCharsets.UTF_8).toString();
        StringSecureHashValue = StringSecureHashValue.toUpperCase();

        StringURL = "https://shop-api.example/restapi/customers/dashboardV2/" + "store_id/" + store_id + "/customer_id/" + customerID + "/sigDate/" + sigDate + "/Os/" + OS + "/SecureHash/" + StringSecureHashValue;

        StringRequest strReq = new StringRequest(Request.Method.GET, StringURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    if (status.equalsIgnoreCase("success")) {

                        layout_with_internet_connection.setVisibility(View.VISIBLE);
                        ll_no_internet_connection.setVisibility(View.GONE);

                        billing_str_address_title = jsonObject.getString("address_title");

                        if (!(billing_str_address_title.equalsIgnoreCase("") || billing_str_address_title.equalsIgnoreCase("null"))) {

                            billing_str_email = jsonObject.getString("email");
                            billing_str_first_name = jsonObject.getString("first_name");
                            billing_str_last_name = jsonObject.getString("last_name");
                            billing_str_address_country_name = jsonObject.getString("address_country_name");
                            billing_str_country_id = jsonObject.getString("address_country_id");
                            billing_str_address1 = jsonObject.getString("address1");
                            billing_str_address2 = jsonObject.getString("address2");
                            billing_str_address_id = jsonObject.getString("address_address_id");
                            billing_str_address_telephone = jsonObject.getString("address_telephone");
                            billing_str_address_city = jsonObject.getString("address_city");
                            billing_str_postal_code = jsonObject.getString("address_postcode");
                            billing_str_company = jsonObject.getString("address_company");

                            billing_is_region_visible = jsonObject.getBoolean("is_region_visible");
                            billing_is_region_required = jsonObject.getBoolean("is_region_required");
                            billing_is_zip_postal_optional = jsonObject.getBoolean("is_zipcode_optional");

                            JSONArray jsonArray_address_region = jsonObject.getJSONArray("address_region");
                            for (int j = 0; j < jsonArray_address_region.length(); j++) {
                                JSONObject jsonObject_address_region = jsonArray_address_region.getJSONObject(j);
                                billing_str_region_code = jsonObject_address_region.getString("region_code");
                                billing_str_region = jsonObject_address_region.getString("region");
                                billing_str_region_id = jsonObject_address_region.getString("region_id");
                            }
                            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {

                                ll_default_billing_address.setVisibility(View.GONE);

                            } else {

                                ll_default_billing_address.setVisibility(View.VISIBLE);

                                if (billing_str_address_city.contains("null")){
                                    billing_str_address_city = "";
                                }
                                if (billing_str_region.contains("null")){
                                    billing_str_region = "";
                                }
                                if (billing_str_address_telephone.contains("null")){
                                    billing_str_address_telephone = "";
                                }
                                if (billing_str_address1.contains("null")){
                                    billing_str_address1 = "";
                                }
                                if (billing_str_address2.contains("null")){
                                    billing_str_address2 = "";
                                }
                                if (billing_str_first_name.contains("null")){
                                    billing_str_first_name = "";
                                }
                                if (billing_str_last_name.contains("null")){
                                    billing_str_last_name = "";
                                }
                                if (billing_str_address_country_name.contains("null")){
                                    billing_str_address_country_name = "";
                                }
                                if (billing_str_postal_code.contains("null")){
                                    billing_str_postal_code = "";
                                }

                                ll_name.setVisibility(View.VISIBLE);
                                tv_first_name.setText(billing_str_first_name + " " + billing_str_last_name);
                                ll_email.setVisibility(View.VISIBLE);
                                tv_email.setText(billing_str_address1 + " " + billing_str_address2);
                                ll_phone_no.setVisibility(View.VISIBLE);
                                tv_phone_no.setText(billing_str_address_city + " " + billing_str_region);
                                ll_pin_code.setVisibility(View.VISIBLE);
                                tv_pin_code.setText(billing_str_address_country_name + " - " + billing_str_postal_code + "\n" + billing_str_address_telephone);
                            }
                        }

                        // The adapter is attached even though this path adds no rows, so the list
                        // area reflects the current contents of addressBookLists.
                        addressBookRecyclerView();
                    } else {

                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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
        // Same single 60-second attempt as the shipping fetch; the error listener runs after the
        // first failure.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(strReq);

    }

    /**
     * Builds a new adapter over the shared list after every successful load instead of notifying
     * the old one. GridLayoutManager with a span count of 1 lays the rows out as a single vertical
     * column.
     */
    private void addressBookRecyclerView() {
        recycler_view_address_book = (RecyclerView) rootView.findViewById(R.id.recycler_view_address_book);
        addressBookRecyclerAdapter = new AddressBookRecyclerAdapter(getActivity(), myFragment, addressBookLists, tag);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recycler_view_address_book.setHasFixedSize(false);
        recycler_view_address_book.setLayoutManager(gridLayoutManager);
        recycler_view_address_book.setNestedScrollingEnabled(false);
        recycler_view_address_book.setAdapter(addressBookRecyclerAdapter);
    }

    /**
     * A non-static inner class, so it can call the fragment's startActivity and getString. Its
     * view holders take the fragment's request queue. Many fields are scratch values written
     * during binding and clicks and shared by all rows. Click handlers therefore re-read their own
     * row from dataSet, except for str_address_id, which the change-shipping button reads as last
     * set.
     */
    public class AddressBookRecyclerAdapter extends RecyclerView.Adapter<AddressBookRecyclerAdapter.MyViewHolder> {
        private ArrayList<AddressBookList> dataSet;
        private Context mContext;
        String itemClickedSKU = null, itemClickedName = null, itemClickedID = null;

        int tag;

        RequestQueue requestQueue;
        private Fragment mFragment = new Fragment();
        private AdapterCallback mAdapterCallback;
        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        public int clickedPosition;
        /**
         * Written by the edit click with the row's current adapter position just before that row's
         * fields are read.
         */
        private int selectedPosition;

        public String store_id = "1";
        public String customerID = "";
        public String groupID = "";
        public boolean isRegistered;

        /**
         * Scratch copies of one row's fields. onBindViewHolder overwrites them for every row it
         * binds, so at any moment they describe the most recently bound or clicked row.
         */
        String str_default_shipping_address = "0", str_default_billing_address = "0", str_address_info1 = null, str_address_info2 = null, str_address_id = null,
                str_city = null, str_state = null, str_state_id = null, str_pin_code = null, str_country = null, str_country_id = null,
                str_firstName = "", str_lastName = "",str_company = "",str_mobile = "";

        boolean isRegionVisible = false, isRegionRequired = false, isZipPostalOptional = false;

        /**
         * Holds the views of one address card. The edit listener is attached once here and finds
         * its row through getAdapterPosition at click time, so it still targets the right row
         * after removals shift positions.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CTextView tv_default_shipping_address, tv_adress_info1, tv_address_info2, tv_city, tv_state, tv_pin_code, tv_country ,tv_edit;
            CBTextView tv_remove_address;
            Button btn_change_address;
            LinearLayout ll_shipping_state, ll_adress_info1, ll_address_info2, ll_city, ll_pin_code, ll_country, ll_change_shipping_address;


            public MyViewHolder(View itemView) {
                super(itemView);

                tv_default_shipping_address = (CTextView) itemView.findViewById(R.id.tv_default_shipping_address);
                tv_adress_info1 = (CTextView) itemView.findViewById(R.id.tv_adress_info1);
                tv_address_info2 = (CTextView) itemView.findViewById(R.id.tv_address_info2);
                tv_city = (CTextView) itemView.findViewById(R.id.tv_city);
                tv_state = (CTextView) itemView.findViewById(R.id.tv_state);
                tv_pin_code = (CTextView) itemView.findViewById(R.id.tv_pin_code);
                tv_country = (CTextView) itemView.findViewById(R.id.tv_country);
                tv_remove_address = (CBTextView) itemView.findViewById(R.id.tv_remove_address);
                ll_shipping_state = (LinearLayout)itemView.findViewById(R.id.ll_shipping_state);
                ll_adress_info1 = (LinearLayout)itemView.findViewById(R.id.ll_adress_info1);
                ll_address_info2 = (LinearLayout)itemView.findViewById(R.id.ll_address_info2);
                ll_city = (LinearLayout)itemView.findViewById(R.id.ll_city);
                ll_pin_code = (LinearLayout)itemView.findViewById(R.id.ll_pin_code);
                ll_country = (LinearLayout)itemView.findViewById(R.id.ll_country);
                tv_edit = (CTextView) itemView.findViewById(R.id.tv_edit);
                btn_change_address = itemView.findViewById(R.id.btn_change_address);
                ll_change_shipping_address = (LinearLayout) itemView.findViewById(R.id.ll_change_shipping_address);

                // Every holder re-reads store_id into the adapter field from the same preferences.
                // deleteAddressFromAddressBook builds its URL from this value and sends its
                // request through this queue.
                requestQueue = FragmentAddressBook.this.requestQueue;
                sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id", "");

                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ordinarily this is the row's current index. getAdapterPosition returns
                        // -1 (RecyclerView.NO_POSITION) while the item has no valid position, and
                        // dataSet.get would then throw.
                        selectedPosition = MyViewHolder.this.getAdapterPosition();

                        str_address_id = dataSet.get(selectedPosition).getAddressID();
                        str_firstName = dataSet.get(selectedPosition).getFirstName();
                        str_lastName = dataSet.get(selectedPosition).getLastname();
                        str_address_info1 = dataSet.get(selectedPosition).getAddress1();
                        str_address_info2 = dataSet.get(selectedPosition).getAddress2();
                        str_city = dataSet.get(selectedPosition).getAddressCity();
                        str_state = dataSet.get(selectedPosition).getAddressRegion();
                        str_state_id = dataSet.get(selectedPosition).getAddressRegionID();
                        str_country = dataSet.get(selectedPosition).getAddressCountryName();
                        str_country_id = dataSet.get(selectedPosition).getAddressCountryID();
                        str_pin_code = dataSet.get(selectedPosition).getPostCode();
                        str_mobile = dataSet.get(selectedPosition).getAddressTelephone();
                        str_company = dataSet.get(selectedPosition).getCompany();

                        isRegionVisible = dataSet.get(selectedPosition).isIs_region_visible();
                        isRegionRequired = dataSet.get(selectedPosition).isIs_region_required();
                        isZipPostalOptional = dataSet.get(selectedPosition).isIs_zip_postal_optional();

                        // Both default markers are sent as empty strings. The change-shipping
                        // bundle instead sends "1" for shipping, and the change-billing bundle
                        // sends "1" for billing. Tag 11 is also used by the change-billing button.
                        str_default_shipping_address = "";

                        Bundle bundle = new Bundle();
                        bundle.putInt("Tag", 11);
                        bundle.putString("addressID", str_address_id);
                        bundle.putString("str_first_name", str_firstName);
                        bundle.putString("str_last_name", str_lastName);
                        bundle.putString("str_address_info1", str_address_info1);
                        bundle.putString("str_address_info2", str_address_info2);
                        bundle.putString("str_city", str_city);
                        bundle.putString("str_state", str_state);
                        bundle.putString("str_state_id", str_state_id);
                        bundle.putString("str_country", str_country);
                        bundle.putString("str_country_id", str_country_id);
                        bundle.putString("str_pin_code", str_pin_code);
                        bundle.putString("str_mobile", str_mobile);
                        bundle.putString("str_company", str_company);
                        bundle.putString("str_default_shipping_address", str_default_shipping_address);
                        bundle.putString("str_default_billing_address", "");
                        bundle.putString("rightDrawerItemClicked", mContext.getString(R.string.change_address));
                        bundle.putBoolean("is_region_visible", isRegionVisible);
                        bundle.putBoolean("is_region_required", isRegionRequired);
                        bundle.putBoolean("is_zip_postal_optional", isZipPostalOptional);
                        bundle.putString("KEY_SELECTED", mContext.getString(R.string.change_address));
                        bundle.putString("viewAllClicked", mContext.getString(R.string.change_address));

                        Intent intent = new Intent(mContext, AddNewShippingAddressActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

            }
        }

        /**
         * mFragment must implement AdapterCallback or the cast throws; this fragment does. dataSet
         * is the caller's list itself, not a copy, so removals here also shrink addressBookLists.
         */
        public AddressBookRecyclerAdapter(Context mContext, Fragment mFragment, ArrayList<AddressBookList> data, int tag) {
            this.dataSet = data;
            this.mContext = mContext;
            this.mFragment = mFragment;
            this.tag = tag;

            mAdapterCallback = (AdapterCallback) mFragment;
        }

        @Override
        public AddressBookRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_book_list_items, parent, false);
            AddressBookRecyclerAdapter.MyViewHolder myViewHolder = new AddressBookRecyclerAdapter.MyViewHolder(itemView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final AddressBookRecyclerAdapter.MyViewHolder holder, final int listPosition) {
            CTextView tv_default_shipping_address = holder.tv_default_shipping_address, tv_adress_info1 = holder.tv_adress_info1,
                    tv_address_info2 = holder.tv_address_info2, tv_city = holder.tv_city, tv_state = holder.tv_state,
                    tv_pin_code = holder.tv_pin_code, tv_country = holder.tv_country ,tv_edit = holder.tv_edit;
            CBTextView tv_remove_address = holder.tv_remove_address;
            Button btn_change_address = holder.btn_change_address;
            LinearLayout ll_change_shipping_address = holder.ll_change_shipping_address, ll_shipping_state = holder.ll_shipping_state,
                    ll_adress_info1 = holder.ll_adress_info1, ll_address_info2 = holder.ll_address_info2, ll_city = holder.ll_city,
                    ll_pin_code = holder.ll_pin_code, ll_country = holder.ll_country;

            str_default_shipping_address = dataSet.get(listPosition).getAddressTitle().toString();
            str_address_info1 = dataSet.get(listPosition).getAddress1().toString();
            str_address_info2 = dataSet.get(listPosition).getAddress2().toString();
            str_state = dataSet.get(listPosition).getAddressRegion().toString();
            // Here str_state_id holds the region code, whereas the edit click reads the region id.
            // The change-shipping bundle below sends the region code under str_state_id.
            str_state_id = dataSet.get(listPosition).getAddressRegionCode().toString();
            str_city = dataSet.get(listPosition).getAddressCity().toString();
            str_pin_code = dataSet.get(listPosition).getPostCode();
            str_country = dataSet.get(listPosition).getAddressCountryName().toString();
            str_country_id = dataSet.get(listPosition).getAddressCountryID().toString();
            str_firstName = dataSet.get(listPosition).getFirstName();
            str_lastName = dataSet.get(listPosition).getLastname();
            str_company = dataSet.get(listPosition).getCompany();
            str_mobile = dataSet.get(listPosition).getAddressTelephone();

            // A row whose title equals the default-shipping string (ignoring case) shows the
            // change-shipping button and hides remove and edit, so that address cannot be removed
            // or edited from here. Its id is kept in str_address_id for the change button.
            if (str_default_shipping_address.equalsIgnoreCase(mContext.getString(R.string.default_shipping_address))) {

                ll_change_shipping_address.setVisibility(View.VISIBLE);

                str_address_id = dataSet.get(listPosition).getAddressID().toString();

                tv_remove_address.setVisibility(View.GONE);
                tv_edit.setVisibility(View.GONE);

            }else{
                ll_change_shipping_address.setVisibility(View.GONE);
                tv_remove_address.setVisibility(View.VISIBLE);
                tv_edit.setVisibility(View.VISIBLE);
            }

            tv_default_shipping_address.setText(str_default_shipping_address);
            // The first text line joins both address lines and the second shows the name. An empty
            // address2 leaves a trailing space.
            tv_adress_info1.setText(str_address_info1 + " " +str_address_info2);

            ll_address_info2.setVisibility(View.VISIBLE);
            tv_address_info2.setVisibility(View.VISIBLE);
            tv_address_info2.setText(str_firstName+" "+str_lastName);

            // The region is dropped when its text reads "null" in any case. Otherwise city and
            // region are joined with a space.
            if (str_state.equalsIgnoreCase("null") || str_state.equalsIgnoreCase(null)) {

                tv_city.setText(str_city);

            } else {

                tv_city.setText(str_city + " " + str_state);

            }
            tv_state.setVisibility(View.GONE);
            ll_shipping_state.setVisibility(View.GONE);

            // With an empty postcode the text is the country, a space, then the phone on the next
            // line. Otherwise it is "X - 12345" followed by the phone. The separate state and pin
            // views stay hidden because their values are already folded into these lines.
            if (str_pin_code.equalsIgnoreCase("")) {

                tv_country.setText(str_country + " " + str_pin_code+"\n"+str_mobile);

            } else {

                tv_country.setText(str_country + " - " + str_pin_code+"\n"+str_mobile);

            }
            tv_pin_code.setVisibility(View.GONE);
            ll_pin_code.setVisibility(View.GONE);

            // Re-reads the bound row, because the scratch fields may belong to another row by the
            // time of the click. addressID still comes from str_address_id, last written when a
            // default-shipping row was bound. Tag 62 and "1" as the shipping marker set this
            // bundle apart from the edit and change-billing bundles.
            btn_change_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    str_default_shipping_address = dataSet.get(listPosition).getAddressTitle().toString();
                    str_address_info1 = dataSet.get(listPosition).getAddress1().toString();
                    str_address_info2 = dataSet.get(listPosition).getAddress2().toString();
                    str_state = dataSet.get(listPosition).getAddressRegion().toString();
                    str_state_id = dataSet.get(listPosition).getAddressRegionCode().toString();
                    str_city = dataSet.get(listPosition).getAddressCity().toString();
                    str_pin_code = dataSet.get(listPosition).getPostCode();
                    str_country = dataSet.get(listPosition).getAddressCountryName().toString();
                    str_country_id = dataSet.get(listPosition).getAddressCountryID().toString();
                    str_firstName = dataSet.get(listPosition).getFirstName();
                    str_lastName = dataSet.get(listPosition).getLastname();
                    str_company = dataSet.get(listPosition).getCompany();
                    str_mobile = dataSet.get(listPosition).getAddressTelephone();

                    isRegionVisible = dataSet.get(listPosition).isIs_region_visible();
                    isRegionRequired = dataSet.get(listPosition).isIs_region_required();
                    isZipPostalOptional = dataSet.get(listPosition).isIs_zip_postal_optional();

                    Bundle bundle = new Bundle();
                    bundle.putInt("Tag", 62);
                    bundle.putString("rightDrawerItemClicked", mContext.getString(R.string.change_shipping_address));
                    bundle.putString("addressID", str_address_id);
                    bundle.putString("str_address_info1", str_address_info1);
                    bundle.putString("str_address_info2", str_address_info2);
                    bundle.putString("str_city", str_city);
                    bundle.putString("str_state", str_state);
                    bundle.putString("str_state_id", str_state_id);
                    bundle.putString("str_country", str_country);
                    bundle.putString("str_country_id", str_country_id);
                    bundle.putString("str_pin_code", str_pin_code);
                    bundle.putString("str_first_name", str_firstName);
                    bundle.putString("str_last_name", str_lastName);
                    bundle.putString("str_company", str_company);
                    bundle.putString("str_mobile", str_mobile);
                    bundle.putString("str_default_shipping_address", "1");
                    bundle.putString("str_default_billing_address", "");
                    bundle.putBoolean("is_region_visible", isRegionVisible);
                    bundle.putBoolean("is_region_required", isRegionRequired);
                    bundle.putBoolean("is_zip_postal_optional", isZipPostalOptional);
                    bundle.putString("KEY_SELECTED", mContext.getString(R.string.change_shipping_address));
                    bundle.putString("viewAllClicked", mContext.getString(R.string.change_shipping_address));

                    Intent intent = new Intent(mContext, AddNewShippingAddressActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

            // Asks for confirmation in a dialog that cannot be cancelled by tapping outside or
            // pressing Back. Choosing yes records the bind-time position and starts the delete;
            // choosing no only closes the dialog.
            tv_remove_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new android.app.AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.remove_wishlist))
                            .setMessage(getString(R.string.remove_address))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final String address_id = dataSet.get(listPosition).getAddressID();

                                    // The position is kept for the response handler, which removes
                                    // that index from dataSet when the server reports success.
                                    positionToDelete = listPosition;
                                    deleteAddressFromAddressBook(address_id);
                                    dialog.dismiss();
                                }})
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                }
            });

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        int positionToDelete;

        /**
         * Separate from the fragment's dialog field, so a delete tracks its own dialog. It follows
         * the same show and hide rules.
         */
        private WeakReference<ProgressDialog> loadingDialog;

        private void ShowLoadingMessage(boolean show) {
            if (show) {
                if (loadingDialog == null) {
                    loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait),
                            true));
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.get().dismiss();
                    loadingDialog = null;
                }
            }
        }

        /**
         * Asks the server, through a GET for the current store, to delete the address with the
         * given id. On success the row at positionToDelete leaves dataSet and the list is rebound.
         * A failure status only shows the server's message.
         */
        public void deleteAddressFromAddressBook(String address_id) {
            ShowLoadingMessage(true);

            String StringUrl = "https://shop-api.example/restapi/customers/deleteaddress/" + "store_id/" + store_id + "/" + "address_id/" + address_id;

            StringRequest strReq = new StringRequest(Request.Method.GET, StringUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ShowLoadingMessage(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Both branches read "message". A response without it throws, is only
                        // logged, and leaves the row in place.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            String message = jsonObject.getString("message");

                            Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();

                            // notifyDataSetChanged rebinds every row, so each remove and change
                            // listener captures its new position after the removal shifts the
                            // indexes.
                            dataSet.remove(positionToDelete);
                            AddressBookRecyclerAdapter.this.notifyDataSetChanged();

                        } else {
                            String message = jsonObject.getString("message");

                            Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);

                    // Uses mContext rather than the fragment's getString.
                    Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

                }
            });
            // One 60-second attempt with no retry, as in the fragment's fetches.
            strReq.setRetryPolicy(new RetryPolicy() {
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

            // Sent through the fragment's queue, which the view holder constructor copied. A
            // holder always exists before a remove click can reach this method.
            requestQueue.add(strReq);


        }
    }

}
