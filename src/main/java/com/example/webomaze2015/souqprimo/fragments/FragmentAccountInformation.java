/*
 * Shows the signed-in customer's contact details and one saved address, and opens screens to edit
 * them. onCreateView binds the views, reads the tag, registration flag, customer and group IDs and
 * store ID from shared preferences, then shows either the offline panel or calls getAccountInfo.
 * getAccountInfo signs its query values with HMAC-SHA256, sends a Volley GET, and on a "success"
 * status fills the contact views and walks address_data, leaving the last entry's fields in
 * instance strings. The edit-contact and change-address buttons copy those strings into bundles,
 * so those bundles hold real data only after a successful load. onResume reloads only while a
 * preference flag says an address was added, and the retry button repeats the connectivity check.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.example.webomaze2015.souqprimo.adapters.CountryCodesAdapter;
import com.example.webomaze2015.souqprimo.modals.CountryCodesList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.tools.getOTPInterface;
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
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAccountInformation extends Fragment implements AdapterCallback, getOTPInterface {


    /// Tag Variable
    private int tag = 0;

    /// Right Drawer Name
    private String ItemClickedName = null;

    /**
     * Rebuilt before each connectivity check in onCreateView, the retry button and onResume.
     */
    private ConnectionDetector cd;

    /**
     * Result of the latest connectivity check; it decides between the offline panel and a server
     * load.
     */
    private Boolean isInternetConnection = false;

    /**
     * Starts as "1", but onCreateView replaces it with the stored store_id, which is "" when none
     * was saved.
     */
    public String store_id = "1";

    String viewAllClicked = "";
    String parentCatTitle = null;
    boolean isThislastChild = false;
    public String customerID = "";
    public String groupID = "";

    private boolean loading = true;

    Fragment myFragment = this;

    ProgressBar progressBar;

    ProgressDialog progressDialog;

    View rootView;

    /**
     * tv_country ends up showing the address phone number and tv_shipping_pin_code the country
     * with the postal code; see getAccountInfo.
     */
    CTextView tv_first_name, tv_last_name, tv_email, tv_phone_no, tv_pin_code, tv_adress_info1, tv_adress_info2, tv_city, tv_state, tv_shipping_pin_code, tv_country;
    CBTextView tv_contact_info;

    Fragment fragment;

    Button btn_add_new_address, btn_change_mobile_no, btn_edit_contact, btn_change_shipping_address, btn_retry;

    RequestQueue requestQueue;

    GlobalClass globals;

    String str_resend = "0";

    LinearLayout ll_address1, ll_address2, ll_city, ll_pin_zip_code, ll_shipping_address_state, ll_country, ll_shipping_address, ll_change_shipping_address,
            ll_no_internet_connection, layout_with_internet_connection;

    FragmentActionListener fragmentActionListener;

    /**
     * Contact values from the top level of the dashboard response; the edit-contact button passes
     * the names and email on.
     */
    String str_email = "", str_first_name = "", str_last_name = "", str_address_telephone = "", str_address_id = "", cust_id = "",
            str_country_code_selected = "";

    /**
     * Address values from the last address_data entry, after "null" text is stripped from the
     * shown ones; the change-address button forwards all of them.
     */
    String str_country_name = "", str_Address1_data = "", str_Address2_data = "", str_city = "", str_region = "", str_region_code = "",
            str_mobile = "", str_first_name2 = "", str_last_name2 = "", str_postalCode = "", str_company = "", str_title = "", str_country_id = "";

    /**
     * Per-address form flags copied from the response and handed on unchanged to the address
     * editor.
     */
    boolean is_region_visible= false, is_region_required = false, is_zip_postal_optional = false;

    /**
     * Non-null only while a dialog is showing, so ShowLoadingMessage treats null as "no dialog
     * open" and never opens a second one.
     */
    private WeakReference<ProgressDialog> loadingDialog ;

    SharedPreferences sharedPreferences2;

    SharedPreferences.Editor editor2;

    public boolean isRegistered;

    SharedPreferences sharedPreferences;

    SharedPreferences.Editor editor;

    /**
     * Spinner index chosen by setCountryCodesList; stays 0 unless a store rule picks another
     * entry.
     */
    int defaultSelectedPosition ;

    /**
     * Static, so every instance shares it; onCreateView swaps in a new empty list each time a view
     * is created.
     */
    public static ArrayList<CountryCodesList> countryCodesLists;

    public CountryCodesAdapter countryCodesAdapter;

    Spinner spinner_country_code;

    EditText et_mobile_no, et_mobile_no_dialog, et_your_otp;

    /**
     * Hides the soft keyboard for this fragment's window once the host activity exists, so it does
     * not stay open from the previous screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_account_info, container, false);

        // Needed so onPrepareOptionsMenu runs and hides the toolbar actions on this screen.
        setHasOptionsMenu(true);

        // Fresh list per view creation; setCountryCodesList only appends, so without this the
        // entries would pile up.
        countryCodesLists = new ArrayList<>();

        // Each new view gets its own Volley queue; getAccountInfo adds its request here.
        requestQueue = Volley.newRequestQueue( getActivity() );

        // The cast only works when the app's Application class is GlobalClass; otherwise it throws
        // ClassCastException.
        globals = (GlobalClass) getActivity().getApplicationContext();

        progressBar = (ProgressBar) rootView.findViewById( R.id.progress_bar_load_more);

        tv_first_name = (CTextView) rootView.findViewById(R.id.tv_first_name);
        tv_last_name = (CTextView) rootView.findViewById(R.id.tv_last_name);
        tv_email = (CTextView) rootView.findViewById(R.id.tv_email);
        tv_phone_no = (CTextView) rootView.findViewById(R.id.tv_phone_no);
        tv_pin_code = (CTextView) rootView.findViewById(R.id.tv_pin_code);

        tv_contact_info = (CBTextView) rootView.findViewById(R.id.tv_contact_info);

        et_mobile_no = (EditText) rootView.findViewById(R.id.et_mobile_no);

        tv_adress_info1 = (CTextView) rootView.findViewById(R.id.tv_adress_info1);
        tv_adress_info2 = (CTextView) rootView.findViewById(R.id.tv_address_info2);
        tv_city = (CTextView) rootView.findViewById(R.id.tv_city);
        tv_state = (CTextView) rootView.findViewById(R.id.tv_state);
        tv_shipping_pin_code = (CTextView) rootView.findViewById(R.id.tv_shipping_pin_code);
        tv_country = (CTextView) rootView.findViewById(R.id.tv_country);

        btn_add_new_address = (Button) rootView.findViewById(R.id.btn_add_new_address);
        btn_change_mobile_no = (Button) rootView.findViewById(R.id.btn_change_mobile_no);
        btn_edit_contact = (Button) rootView.findViewById(R.id.btn_edit_contact);
        btn_change_shipping_address = (Button) rootView.findViewById(R.id.btn_change_shipping_address);

        ll_address1 = (LinearLayout) rootView.findViewById(R.id.ll_address1);
        ll_address2 = (LinearLayout) rootView.findViewById(R.id.ll_address2);
        ll_city = (LinearLayout) rootView.findViewById(R.id.ll_city);
        ll_pin_zip_code = (LinearLayout) rootView.findViewById(R.id.ll_pin_zip_code);
        ll_shipping_address_state = (LinearLayout) rootView.findViewById(R.id.ll_shipping_address_state);
        ll_country = (LinearLayout) rootView.findViewById(R.id.ll_country);
        ll_shipping_address = (LinearLayout) rootView.findViewById(R.id.ll_shipping_address);
        ll_change_shipping_address = (LinearLayout) rootView.findViewById(R.id.ll_change_shipping_address);

        ll_no_internet_connection = (LinearLayout) rootView.findViewById( R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById( R.id.layout_with_internet_connection );
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        // Without arguments tag stays 0 and parentCatTitle stays null; with arguments a missing
        // "Tag" gives -1 and missing strings give "".
        Bundle bundle= this.getArguments();
        if(bundle != null) {
            tag=bundle.getInt("Tag",-1);
            ItemClickedName = bundle.getString( "ItemClickedName", "" );
            parentCatTitle = bundle.getString( "ParentCategoryName", "" );
            isThislastChild = bundle.getBoolean( "isThisLastChild", false );
        }

        // Saves the current tag as a string in the "tag" preferences; commit writes synchronously
        // before the view is shown.
        SharedPreferences my_pref_tag = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor my_pref_tag_editor= my_pref_tag.edit();
        my_pref_tag_editor.putString("tag", String.valueOf(tag));
        my_pref_tag_editor.commit();

        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        sharedPreferences2.edit();

        // A visitor who never signed in gets registered=false and empty customer and group IDs,
        // and getAccountInfo then sends an empty customer_id.
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // Reads the store choice; store_id becomes "" if none was saved, which also affects the
        // country default in setCountryCodesList.
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        // The root must be focusable and focused, or the key listener below never receives the
        // back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP handles each press once; returning true consumes the
                // event so the default back handling does not also run.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                else
                    return false;
            }
        } );

        // First connectivity check: offline shows the no-connection panel, online starts the load.
        cd = new ConnectionDetector( getActivity() );
        isInternetConnection = cd.isConnectingToInternet();

        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility( View.GONE );
            ll_no_internet_connection.setVisibility( View.VISIBLE );
        } else {
            getAccountInfo();
        }

        // Retry repeats the same check; on success getAccountInfo makes the content visible again.
        btn_retry.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility( View.GONE );
                    ll_no_internet_connection.setVisibility( View.VISIBLE );
                } else {
                    getAccountInfo();
                }

            }
        } );

        // Sends action 8 with the current names and email to the listener; if no listener was set,
        // the tap does nothing.
        btn_edit_contact.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rightDrawerItemClicked = getActivity().getString( R.string.edit_contact_info );
                if(fragmentActionListener != null){
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("action_key", 8);
                    bundle2.putString("viewAllClicked", rightDrawerItemClicked);
                    bundle2.putString("firstName", str_first_name);
                    bundle2.putString("lastName", str_last_name);
                    bundle2.putString("email", str_email);
                    bundle2.putString( "ItemClickedName", rightDrawerItemClicked );
                    bundle2.putString( "ParentCategoryName", getString( R.string.account_info ) );
                    bundle2.putBoolean( "isThisLastChild", false );
                    bundle2.putString( "KEY_SELECTED", rightDrawerItemClicked);
                    fragmentActionListener.onActionPerformed(bundle2);
                }
            }
        } );

        // Builds the address bundle, marked as the default shipping address with "1", and starts
        // AddNewShippingAddressActivity directly; it still does nothing unless a listener is set.
        btn_change_shipping_address.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rightDrawerItemClicked = getActivity().getString( R.string.change_shipping_address );
                if(fragmentActionListener != null){
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("action_key", 9);
                    bundle2.putInt("Tag", 63);
                    bundle2.putString( "rightDrawerItemClicked", rightDrawerItemClicked );
                    bundle2.putString( "addressID", str_address_id);
                    bundle2.putString("str_address_info1", str_Address1_data);
                    bundle2.putString("str_address_info2", str_Address2_data);
                    bundle2.putString("str_city", str_city);
                    bundle2.putString("str_state", str_region);
                    bundle2.putString("str_state_id", str_region_code);
                    bundle2.putString("str_country", str_country_name);
                    bundle2.putString("str_country_id", str_country_id);
                    bundle2.putString("str_pin_code", str_postalCode);
                    bundle2.putString("str_first_name", str_first_name2);
                    bundle2.putString("str_last_name", str_last_name2);
                    bundle2.putString("str_company", str_company);
                    bundle2.putString("str_mobile", str_mobile);
                    bundle2.putString("str_default_shipping_address", "1");
                    bundle2.putString("str_default_billing_address", "");

                    bundle2.putBoolean("is_region_visible", is_region_visible);
                    bundle2.putBoolean("is_region_required", is_region_required);
                    bundle2.putBoolean("is_zip_postal_optional", is_zip_postal_optional);

                    bundle2.putString("KEY_SELECTED", rightDrawerItemClicked);

                    bundle2.putString("viewAllClicked", rightDrawerItemClicked);

                    Intent intent = new Intent( getActivity(), AddNewShippingAddressActivity.class );
                    intent.putExtras( bundle2 );
                    startActivity( intent );
                }

            }
        } );


        return rootView;

    }

    /**
     * Runs after onCreateView on first show and again on every return, so the connectivity check
     * and title are refreshed each time.
     */
    @Override
    public void onResume() {
        super.onResume();

        cd = new ConnectionDetector( getActivity() );
        isInternetConnection = cd.isConnectingToInternet();

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.account_info));

        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility( View.GONE );
            ll_no_internet_connection.setVisibility( View.VISIBLE );
        } else {
            /// Get the Shared Preferences
            SharedPreferences my_pref = getActivity().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
            boolean is_address_added = my_pref.getBoolean("address_added", false);
            if (is_address_added)
                getAccountInfo();
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * The host supplies the listener that both button handlers and onMethodCallback need; until
     * then those taps are ignored.
     */
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Adapter callbacks are passed straight on to the host's listener, if any.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null)
            fragmentActionListener.onActionPerformed(bundle);
    }

    /**
     * Restores the parent category title on the action bar unless this screen was the last child;
     * parentCatTitle is null when no arguments were given.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!isThislastChild)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        // Dropping the listener means callbacks arriving after detach go nowhere.
        fragmentActionListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu( menu, inflater );
    }

    /**
     * Hides the search, wishlist, bag, user and map actions; each ID must exist in the inflated
     * menu, since findItem returns null otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.action_search).setVisible( false);

        menu.findItem( R.id.action_wishlist).setVisible( false);

        menu.findItem( R.id.action_shopping_bag ).setVisible( false);

        menu.findItem( R.id.action_user ).setVisible( false);

        menu.findItem( R.id.action_map ).setVisible( false);

    }

    /**
     * Reads the country list cached as JSON under "countryCodes" in the "country_codes"
     * preferences and feeds it to spinner_country_code; parse errors are caught and only printed.
     */
    public void setCountryCodesList() {
        String response = "";
        SharedPreferences shared_countryCodes = getActivity().getSharedPreferences( "country_codes", Context.MODE_PRIVATE);
        response = shared_countryCodes.getString("countryCodes", "");

        if (response != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(response);
                JSONArray jArray = jObject.getJSONArray( "data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    String countryName = jsonObject.getString( "name");
                    String countryCode = jsonObject.getString( "code");

                    // For stores "1" and "2" the default is the index of the entry whose code is
                    // "+218" (the last such entry if repeated); for any other store it is 0.
                    // Example: with "+218" at i=5 and store "2", the spinner opens at position 5.
                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                        if (countryCode.equalsIgnoreCase("+218")) {
                            this.defaultSelectedPosition = i;
                        }
                    } else {
                        defaultSelectedPosition = 0;
                    }


                    // Appends to the shared static list, so calling this twice on one list repeats
                    // every country.
                    countryCodesLists.add(new CountryCodesList( countryName, countryCode));

                }

                // The adapter and listener are attached only if at least one country was parsed.
                if (countryCodesLists.size() != 0) {
                    countryCodesAdapter = new CountryCodesAdapter( getActivity(), countryCodesLists);
                    spinner_country_code.setAdapter(countryCodesAdapter);

                    spinner_country_code.setSelection( defaultSelectedPosition );

                    spinner_country_code.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            CountryCodesList item = countryCodesLists.get( position );
                            str_country_code_selected = item.getCountryCodes();

                            // Picking "+218" empties the dialog's mobile field and limits it to 9
                            // characters; any other code allows 12 and keeps the current text.
                            // Both steps are skipped while that field is null.
                            if (str_country_code_selected.equalsIgnoreCase("+218")) {
                                InputFilter[] FilterArray1 = new InputFilter[1];
                                FilterArray1[0] = new InputFilter.LengthFilter( 9 );
                                if (et_mobile_no_dialog != null) {
                                    et_mobile_no_dialog.setText("");
                                    et_mobile_no_dialog.setFilters(FilterArray1);
                                }
                            } else {
                                InputFilter[] FilterArray2 = new InputFilter[1];
                                FilterArray2[0] = new InputFilter.LengthFilter( 12 );
                                if (et_mobile_no_dialog != null) {
                                    et_mobile_no_dialog.setFilters(FilterArray2);
                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    } );

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * true opens an indeterminate, non-cancelable "please wait" dialog unless one is already open;
     * false dismisses it and clears the reference so a later start can open a new one.
     */
    private void ShowLoadingMessage(boolean loadStart) {
        if(loadStart) {
            if(loadingDialog == null){
                loadingDialog = new WeakReference<>((ProgressDialog.show(getActivity(),"",
                        getString( R.string.please_wait),true)));
            }
        }
        else{
            if(loadingDialog != null){
                (loadingDialog.get()).dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Loads the dashboard for store_id and customerID; the callbacks below fill the views and the
     * instance fields that the buttons forward.
     */
    public void getAccountInfo() {

        ShowLoadingMessage(true);

        // The same sigDate value goes into both the signed string and the URL, so it is read once.
        final String sigDate = Constants.getTXNDate();
        // Signed text joins the four values in URL order, e.g. store 1 and customer 42 give
        // "store_id=1&customer_id=42&sigDate=<date>&Os=<os>".
        String str_signature = "store_id="+ store_id +"&customer_id="+ customerID + "&sigDate="+ sigDate +
                "&Os="+ Constants.OS;

        // HMAC-SHA256 keyed with the bytes of Constants.mKey; Guava's hash prints as lowercase
        // hex, which is uppercased before it goes into the path.
        final String SecureHash = Hashing.hmacSha256( Constants.mKey.getBytes() )
                .hashString( str_signature, StandardCharsets.UTF_8).toString().toUpperCase();

        // Every parameter, the hash included, travels as path segments of a GET request.
        StringRequest stringRequest = new StringRequest( Request.Method.GET,  "https://shop.example/restapi/customers/dashboardV2/store_id/" + store_id + "/customer_id/"+ customerID + "/sigDate/" + sigDate +
                "/Os/" + Constants.OS + "/SecureHash/" + SecureHash,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is closed before parsing, so a malformed response cannot
                        // leave it open.
                        ShowLoadingMessage(false);

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            String str_status = jsonObject.getString( "status");

                            // Status is compared ignoring case; any other status shows the
                            // server's "message" as a long toast.
                            if (str_status.equalsIgnoreCase("success")) {

                                // A successful load swaps back from the offline panel, which
                                // matters after a retry.
                                layout_with_internet_connection.setVisibility( View.VISIBLE);
                                ll_no_internet_connection.setVisibility( View.GONE);

                                str_email = jsonObject.getString("email");
                                str_first_name = jsonObject.getString("first_name");
                                str_last_name = jsonObject.getString("last_name");
                                cust_id = jsonObject.getString("CUST_ID");
                                str_address_telephone = jsonObject.getString("phone");


                                // First and last name share one view, so the separate last-name
                                // view is hidden.
                                tv_first_name.setText(str_first_name + " " + str_last_name);
                                tv_last_name.setVisibility(View.GONE);
                                tv_email.setText(str_email);

                                // The phone is shown only when it is neither empty nor the literal
                                // text "false"; otherwise the view keeps its earlier text.
                                if(!(str_address_telephone.equalsIgnoreCase(""))
                                        && !(str_address_telephone.equalsIgnoreCase("false")))
                                    tv_phone_no.setText(str_address_telephone);


                                // Shows the customer ID after the localized label, e.g. "<label>:
                                // 1005".
                                tv_contact_info.setText(getString(R.string.customer_id) + ": " + cust_id);

                                JSONArray address_data = jsonObject.getJSONArray("address_data");

                                // Both address sections appear only when at least one address came
                                // back.
                                if (address_data.length() != 0) {
                                    ll_shipping_address.setVisibility(View.VISIBLE);
                                    ll_change_shipping_address.setVisibility(View.VISIBLE);
                                } else {
                                    ll_shipping_address.setVisibility( View.GONE);
                                    ll_change_shipping_address.setVisibility( View.GONE);
                                }

                                // Each pass overwrites the same instance fields, so after the loop
                                // they hold the last entry, which is what the change-address
                                // button sends.
                                for (int i = 0; i < address_data.length(); i++) {
                                    JSONObject nestedJson = address_data.getJSONObject(i);

                                    str_title = nestedJson.getString("title");
                                    str_first_name2 = nestedJson.getString("first_name");
                                    str_last_name2 = nestedJson.getString("last_name");
                                    str_address_id = nestedJson.getString("address_id");

                                    str_country_name = nestedJson.getString("country_name");
                                    str_country_id = nestedJson.getString("country_id");
                                    str_Address1_data = nestedJson.getString("address1");
                                    str_Address2_data = nestedJson.getString("address2");
                                    str_mobile = nestedJson.getString("telephone");
                                    str_city = nestedJson.getString("city");
                                    str_postalCode = nestedJson.getString("postcode");
                                    str_company = nestedJson.getString("company");

                                    is_region_visible = nestedJson.getBoolean("is_region_visible");
                                    is_region_required = nestedJson.getBoolean("is_region_required");
                                    is_zip_postal_optional = nestedJson.getBoolean("is_zipcode_optional");

                                    // Reset first so an address with an empty region array leaves
                                    // both values "", not the previous address's region; with
                                    // several regions the last one wins.
                                    JSONArray region = nestedJson.getJSONArray("region");
                                    str_region_code = "";
                                    str_region = "";

                                    for (int j = 0; j < region.length(); j++) {
                                        JSONObject regionObj = region.getJSONObject(j);

                                        str_region_code = regionObj.getString("region_code");
                                        str_region = regionObj.getString("region");
                                    }

                                        // An entry whose title equals the localized
                                        // default-billing label (ignoring case) leaves the address
                                        // views untouched; every other entry is shown, and a later
                                        // one overwrites an earlier one's text.
                                        String address_title = getString(R.string.default_billing_address);


                                        if (str_title.equalsIgnoreCase(address_title)) {

                                        } else {
                                            // replaceAll removes every "null" substring, not just
                                            // whole values, e.g. "12 Main St null" becomes "12
                                            // Main St ". The cleaned text stays in the fields that
                                            // get forwarded.
                                            str_Address1_data = str_Address1_data.replaceAll("null", "");
                                            str_Address2_data = str_Address2_data.replaceAll("null", "");
                                            str_city = str_city.replaceAll("null", "");
                                            str_region = str_region.replaceAll("null", "");
                                            str_country_name = str_country_name.replaceAll("null", "");
                                            str_postalCode = str_postalCode.replaceAll("null", "");
                                            str_mobile = str_mobile.replaceAll("null", "");

                                            ll_address1.setVisibility(View.VISIBLE);
                                            tv_adress_info1.setText(str_Address1_data + " " + str_Address2_data);

                                            ll_address2.setVisibility( View.GONE);
                                            tv_city.setText(str_city + " " + str_region);

                                            ll_shipping_address_state.setVisibility( View.GONE);

                                            // The dash is added only with a postal code: "Country
                                            // - 12345" versus "Country ".
                                            if (str_postalCode.equalsIgnoreCase(""))
                                                tv_shipping_pin_code.setText(str_country_name + " " + str_postalCode);
                                            else
                                                tv_shipping_pin_code.setText(str_country_name + " - " + str_postalCode);

                                            // The mobile number is written into the view named
                                            // tv_country.
                                            tv_country.setText(str_mobile);

                                        }

                                }

                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception ex) {
                            // Any missing key or bad type aborts the rest of the parsing; views
                            // filled so far keep their new values and the error is only printed.
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog first, then stops if the fragment is detached, since the toast
                // and getString need a live activity.
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), FragmentAccountInformation.this.getString( R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt waits up to 60 s; retry rethrows the error, so Volley never retries and the
        // first timeout or failure goes to the error listener.
        stringRequest.setRetryPolicy(
                new RetryPolicy() {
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

        // Sends the request; Volley delivers both callbacks on the main thread, so they can change
        // the views directly.
        requestQueue.add( stringRequest );

    }

    /**
     * Replaces main_content with a new instance tagged 13 and adds it to the back stack, so back
     * returns to this one.
     */
    private void gotoAccountInfoFragment(String itemClickedName) {
        fragment = new FragmentAccountInformation();

        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 13);
        bundle.putString( "ItemClickedName", itemClickedName );

        fragment.setArguments( bundle );

        getActivity().overridePendingTransition( R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace( R.id.main_content, fragment, "")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Opens FragmentEditContactInfo tagged 14 with the given names, email and item name, on the
     * back stack.
     */
    private void gotoEditAccountInfoFragment(String str_first_name, String str_last_name, String str_email, String ItemClickedName) {

        fragment = new FragmentEditContactInfo();

        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 14);
        bundle.putString("firstName", str_first_name);
        bundle.putString("lastName", str_last_name);
        bundle.putString("email", str_email);
        bundle.putString( "ItemClickedName", ItemClickedName );

        fragment.setArguments( bundle );

        getActivity().overridePendingTransition( R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace( R.id.main_content, fragment, "")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Opens FragmentAddNewAddress tagged 63 with the last loaded address fields; here the
     * default-shipping value is the address title, not "1" as in the button handler.
     */
    private void gotoAddNewAddressFragment(String addressID, String rightDrawerItemClicked) {

        fragment = new FragmentAddNewAddress();

        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 63);
        bundle.putString( "rightDrawerItemClicked", rightDrawerItemClicked );
        bundle.putString( "addressID", addressID);
        bundle.putString("str_address_info1", str_Address1_data);
        bundle.putString("str_address_info2", str_Address2_data);
        bundle.putString("str_city", str_city);
        bundle.putString("str_state", str_region);
        bundle.putString("str_state_id", str_region_code);
        bundle.putString("str_country", str_country_name);
        bundle.putString("str_country_id", str_country_id);
        bundle.putString("str_pin_code", str_postalCode);
        bundle.putString("str_first_name", str_first_name2);
        bundle.putString("str_last_name", str_last_name2);
        bundle.putString("str_company", str_company);
        bundle.putString("str_mobile", str_mobile);
        bundle.putString("str_default_shipping_address", str_title);

        bundle.putBoolean("is_region_visible", is_region_visible);
        bundle.putBoolean("is_region_required", is_region_required);
        bundle.putBoolean("is_zip_postal_optional", is_zip_postal_optional);

        fragment.setArguments( bundle );

        getActivity().overridePendingTransition( R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace( R.id.main_content, fragment, "")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Shows the received code in a toast using the application context, then puts it into the OTP
     * field.
     */
    @Override
    public void onOtpReceived(String otp) {
        Toast.makeText(globals, "OTP received"+otp, Toast.LENGTH_SHORT).show();
        et_your_otp.setText(otp);
    }

    /**
     * Only reports the timeout in a toast; no field or request is changed.
     */
    @Override
    public void onOtpTimeout() {
        Toast.makeText(globals, "OTP request timeout", Toast.LENGTH_SHORT).show();
    }

}
