/*
 * Android activity that shows a postal address form, fills its country and state pickers from a
 * REST service, checks the input and posts it as either a new address or an edit of the address
 * named by the addressID extra. onCreate reads intent extras and shared preferences (customer id,
 * email, store id), prefills the form when the Tag extra is 62, 63 or 11, and calls getCountryData
 * once a connection is detected. The chosen country sets flags that decide between a state spinner
 * fed by getCountryStatesData and a free-text state field. signUpValidations reads those flags and
 * routes to AddNewAddress or EditShippingBillingAddress. A separate dialog chain changes the
 * mobile number through an OTP round trip before ChangeMobileNoRequest stores it.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.CountryCodesAdapter;
import com.example.webomaze2015.souqprimo.modals.CountryCodesList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that both the UI listeners and the Volley response listeners read and
 * write. Volley delivers responses on the main thread, so these listeners never run at the same
 * time as the UI callbacks.
 */
public class AddNewShippingAddressActivity extends AppCompatActivity {
    /**
     * Read from the "registered" key of the "isRegistered" preferences in onCreate; false when the
     * key is absent.
     */
    public boolean isRegistered;
    Button btn_save, btn_change_mobile_no_edit,btn_retry;
    Spinner spinner_country_code, spinner_country, spinner_state;
    LinearLayout ll_mobile_no, ll_mobile_no_edit,layout_with_internet_connection,ll_no_internet_connection;
    com.example.webomaze2015.souqprimo.utils.CTextView tv_phone_no_edit, tv_default_shipping_address;
    /**
     * str_email comes from the "email" preference and is sent as customer_email in the OTP
     * request. store_id starts as "1", but onCreate replaces it with the "my_store_ids" value,
     * which defaults to "". The values "1" and "2" hide the billing checkbox row, preselect the
     * dial code "+218" and preselect the country "LY".
     */
    public String str_email = "", store_id = "1";
    public String str_email_address= "";
    public String str_mobileNo = "";
    public String str_company = "";
    public String str_street_address1= "";
    public String str_street_address2= "";
    public String str_zip_postal = "";
    public String str_country_selection= "";
    public String str_state_selection = "";
    public String str_city_selection= "";
    /**
     * Sent as setIsDefaultBilling. It is "1" or "0" and mirrors cb_default_billing on each click.
     * It is forced to "1" when checkShippingBilling is "1".
     */
    public String defaultBillingChecked= "0";
    /**
     * Sent as setIsDefaultShipping, with the same "1"/"0" rules as defaultBillingChecked but
     * driven by cb_default_shipping.
     */
    public String defaultShippingChecked= "0";
    /**
     * Trimmed text of tv_phone_no_edit, captured in signUpValidations. It becomes the number
     * checked for the edit path.
     */
    public String str_mobileNo_edit= "";
    TextInputLayout textInputStates, textInputZipPostal;
    public CountryCodesAdapter countryCodesAdapter;
    EditText et_first_name,et_last_name,et_email_address,et_company,et_street_address1,et_street_address2,et_mobile_no,et_mobile_no_edit,
            et_city,et_state,et_zip_pin_code,et_mobile_no_dialog;
    CheckBox cb_default_billing, cb_default_shipping;
    LinearLayout ll_cb_billing_address, ll_cb_shipping_address, ll_states, ll_spinner_states;
    /**
     * Static, so every instance of this activity shares one list. onCreate assigns a new empty
     * list, and each setCountryCodesList call appends to it.
     */
    public static ArrayList<CountryCodesList> countryCodesLists;
    /**
     * customerID is read from the "customerID" preference ("" if unset) and sent as customer_id
     * when saving or changing the number.
     */
    public String customerID = "", groupID= "";
    private ConnectionDetector cd;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    /**
     * Taken from the addressID extra and sent as address_id only by EditShippingBillingAddress.
     */
    public String str_address_id= "";
    RequestQueue requestQueue;
    GlobalClass globals;
    /**
     * Read from the "Tag" extra, with -1 when the key is missing, and 0 when there are no extras
     * at all. The values 62, 63 and 11 select the prefill path and make the country and state
     * lists preselect the incoming ids.
     */
    private int tag = 0;
    /**
     * Position of the dial-code spinner set by setCountryCodesList. It is the index of "+218" for
     * stores "1"/"2", and 0 otherwise.
     */
    int defaultSelectedPosition;
    Toolbar toolbar_activity;
    LinearLayout ll_toolbar;
    ImageView toolbar_logo;
    public String is_gift_shown_on_payment= "",str_gift_card_amount= "",str_applied_gift_card_code= "",
            str_gift_discount_amount= "",str_gift_code= "",str_gift_card_applied= "";
    public String ParentCategoryName=null;
    /**
     * Spinner indices for the country and state pickers. They are computed while parsing the
     * server lists and applied in setCountriesData and setCountriesStateData.
     */
    int defaultSelectedCountryPosition,defaultSelectedStatePosition;
    /**
     * When the extra is "1", onCreate checks and hides both default checkboxes, so the saved
     * address is sent as default for billing and shipping.
     */
    public String checkShippingBilling= "";
    private String title=null;
    Fragment fragment;
    boolean isThislastChild = false;
    boolean is_virtual = false;
    int is_only_gift_cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views below are looked up in this layout, so it must be set before any findViewById
        // call.
        setContentView(R.layout.add_new_address);
        ll_toolbar= (LinearLayout) findViewById(R.id.ll_toolbar);
        ll_toolbar.setVisibility(View.VISIBLE);
        toolbar_activity= (Toolbar) findViewById(R.id.activity_toolbar);
        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_logo.setVisibility(View.GONE);
        toolbar_activity.setTitle(getString(R.string.add_new_address));
        // A fresh list here means a new screen starts with no dial codes, even though the field is
        // static.
        countryCodesLists= new ArrayList<CountryCodesList>();
        // A single queue serves all requests from this screen. It is built on the application
        // context, so it does not hold the activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        globals = ((GlobalClass) getApplicationContext());

        et_first_name = (EditText)findViewById(R.id.et_first_name);
        et_last_name = (EditText)findViewById(R.id.et_last_name);
        et_email_address = (EditText)findViewById(R.id.et_email_address);
        et_company = (EditText)findViewById(R.id.et_company);
        et_street_address1 = (EditText)findViewById(R.id.et_street_address1);
        et_street_address2 = (EditText)findViewById(R.id.et_street_address2);
        et_mobile_no = (EditText)findViewById(R.id.et_mobile_no);
        et_zip_pin_code = (EditText)findViewById(R.id.et_zip_pin_code);
        et_city = (EditText)findViewById(R.id.et_city);
        et_state = (EditText)findViewById(R.id.et_state);
        et_mobile_no_edit = (EditText)findViewById(R.id.et_mobile_no_edit);

        // Constants supplies per-field character filters: name-style, address-style, no Arabic for
        // email, and no special characters for the zip code.
        et_first_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_last_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_email_address.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_company.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_street_address1.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_street_address2.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        // Adding a LengthFilter alongside the character filter caps the zip code at 12 characters.
        // setFilters replaces any earlier filters, so both must be listed together.
        et_zip_pin_code.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutSpecialCharacters(),new InputFilter.LengthFilter(12)});
        et_city.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_state.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});

        textInputStates= (TextInputLayout) findViewById(R.id.textInputStates);
        textInputZipPostal= (TextInputLayout) findViewById(R.id.textInputZipPostal);

        tv_phone_no_edit= (CTextView) findViewById(R.id.tv_phone_no_edit);
        tv_default_shipping_address= (CTextView) findViewById(R.id.tv_default_shipping_address);
        spinner_country= (Spinner) findViewById(R.id.spinner_country);
        spinner_state= (Spinner) findViewById(R.id.spinner_state);
        spinner_country_code= (Spinner) findViewById(R.id.spinner_country_code);
        cb_default_billing= (CheckBox) findViewById(R.id.cb_default_billing);
        cb_default_shipping= (CheckBox) findViewById(R.id.cb_default_shipping);
        ll_cb_billing_address= (LinearLayout) findViewById(R.id.ll_cb_billing_address);
        ll_cb_shipping_address= (LinearLayout) findViewById(R.id.ll_cb_shipping_address);

        ll_states= (LinearLayout) findViewById(R.id.ll_states);
        ll_spinner_states= (LinearLayout) findViewById(R.id.ll_spinner_states);
        ll_no_internet_connection =(LinearLayout) findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection =(LinearLayout) findViewById(R.id.layout_with_internet_connection);

        ll_mobile_no= (LinearLayout) findViewById(R.id.ll_mobile_no);
        ll_mobile_no_edit= (LinearLayout) findViewById(R.id.ll_mobile_no_edit);
        btn_retry= (Button) findViewById(R.id.btn_retry);
        btn_save= (Button) findViewById(R.id.btn_save);
        btn_change_mobile_no_edit= (Button) findViewById(R.id.btn_change_mobile_no_edit);

        // getString(key, "") returns "" both for a missing key and for an explicit null. The later
        // equalsIgnoreCase and contains calls therefore get a string whenever the extras exist.
        // Without extras, every field keeps its "" initial value and tag stays 0.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            tag = b.getInt("Tag", -1);
            rightDrawerItemClicked = b.getString("rightDrawerItemClicked", "");
            checkShippingBilling = b.getString("checkShippingBilling", "");
            str_address_id= b.getString("addressID", "");
            str_firstName = b.getString("str_first_name", "");
            str_lastName = b.getString("str_last_name", "");
            str_address_info1 = b.getString("str_address_info1", "");
            str_address_info2 = b.getString("str_address_info2", "");
            str_city = b.getString("str_city", "");
            str_state= b.getString("str_state", "");
            str_state_id= b.getString("str_state_id", "");
            str_country = b.getString("str_country", "");
            str_country_id = b.getString("str_country_id", "");
            str_pin_code= b.getString("str_pin_code", "");
            str_company= b.getString("str_company", "");

            str_mobileNo= b.getString("str_mobile","");
            str_default_shipping_address= b.getString("str_default_shipping_address","");
            str_default_billing_address= b.getString("str_default_billing_address","");

            is_region_visible= b.getBoolean("is_region_visible", false);
            is_region_required= b.getBoolean("is_region_required", false);
            is_zip_postal_optional= b.getBoolean("is_zip_postal_optional", false);

            tag = b.getInt("Tag", -1);
            title = b.getString("title", "");
            // getInt without a default yields 0 when the key is absent. getBoolean on the next
            // line yields false the same way.
            is_only_gift_cards= b.getInt("is_only_gift_card");
            is_virtual= b.getBoolean("is_virtual");
            is_gift_shown_on_payment = b.getString("is_gift_shown_on_payment","");
            str_gift_card_amount = b.getString("str_gift_card_amount","");
            str_applied_gift_card_code = b.getString("gift_card_code","");

            ParentCategoryName = b.getString("ParentCategoryName", "");
            isThislastChild = b.getBoolean("isThisLastChild", false);
        }

        // Replaces the title set earlier with the rightDrawerItemClicked extra. signUpValidations
        // compares the same value to add_new_address to choose between adding and editing.
        toolbar_activity.setTitle(rightDrawerItemClicked);

        // Keeps the incoming ids for the first state list. An empty newStateid makes
        // getCountryStatesData insert a placeholder row. setCountriesStateData clears both after
        // the first list is shown, so later lists always get the placeholder.
        newCountryid= str_country_id;
        newStateid= str_state_id;

        // Prefill path. Incoming values are cleaned, shown in the form, and the phone number
        // becomes read-only text.
        if(tag == 62 || tag == 63 || tag == 11){
            // Any incoming field whose text contains "null" is blanked, so a literal "null" from
            // the server is never shown in the form. The same check follows for each address
            // field.
            if(str_address_info1.contains("null")){
                str_address_info1= "";
            }
            if(str_address_info2.contains("null")){
                str_address_info2= "";
            }
            if(str_city.contains("null")){
                str_city= "";
            }
            if(str_state.contains("null")){
                str_state= "";
            }
            if(str_state_id.contains("null")){
                str_state_id= "";
            }
            if(str_country.contains("null")){
                str_country= "";
            }
            if(str_country_id.contains("null")){
                str_country_id= "";
            }
            if(str_pin_code.contains("null")){
                str_pin_code= "";
            }
            if(str_company.contains("null")){
                str_company= "";
            }
            if(str_mobileNo.contains("null")){
                str_mobileNo= "";
            }

            et_first_name.setText(str_firstName);
            et_last_name.setText(str_lastName);
            et_street_address1.setText(str_address_info1);
            et_street_address2.setText(str_address_info2);
            et_company.setText(str_company);
            et_city.setText(str_city);
            et_state.setText(str_state);
            et_zip_pin_code.setText(str_pin_code);
            // Here the editable number row is hidden and the number is only shown in
            // tv_phone_no_edit. It can be changed only through dialogChangeMobileNo and its OTP
            // steps.
            ll_mobile_no.setVisibility(View.GONE);
            ll_mobile_no_edit.setVisibility(View.VISIBLE);
            tv_phone_no_edit.setText(str_mobileNo);
            tv_phone_no_edit.setVisibility(View.VISIBLE);
            et_mobile_no_edit.setText(str_mobileNo);
            et_mobile_no_edit.setVisibility(View.GONE);

            // state_id is matched against state codes in getCountryStatesData to find the
            // preselected state.
            state_id= str_state_id;
            country_id_edit= str_country_id;

            // Checkbox visibility from the incoming default flags. If both flags are "", both
            // checkboxes show. If shipping is "1", the shipping checkbox hides and the label
            // shows. Otherwise, if billing is "1", the billing checkbox hides and the label reads
            // as default billing. Example: shipping "1" and billing "1" take the shipping branch,
            // so billing is rewritten to "0". Other values such as "0"/"0" change nothing and
            // leave the layout defaults.
            if (str_default_shipping_address.equalsIgnoreCase("") && str_default_billing_address.equalsIgnoreCase("")) {
                cb_default_shipping.setVisibility(View.VISIBLE);
                cb_default_billing.setVisibility(View.VISIBLE);
                tv_default_shipping_address.setVisibility(View.GONE);
            } else {
                if (str_default_shipping_address.equalsIgnoreCase("1")) {
                    cb_default_shipping.setVisibility(View.GONE);
                    cb_default_billing.setVisibility(View.VISIBLE);
                    tv_default_shipping_address.setVisibility(View.VISIBLE);
                    str_default_shipping_address= "1";
                    str_default_billing_address= "0";
                } else {
                    if (str_default_billing_address.equalsIgnoreCase("1")) {
                        cb_default_shipping.setVisibility(View.VISIBLE);
                        cb_default_billing.setVisibility(View.GONE);
                        tv_default_shipping_address.setVisibility(View.VISIBLE);
                        tv_default_shipping_address.setText(getString(R.string.its_a_default_billing_address));
                        str_default_billing_address= "1";
                        str_default_shipping_address= "0";
                    }
                }
            }
            setCountryCodesList();
        } else {
            // New-address path. The number is typed into et_mobile_no together with the dial-code
            // spinner.
            ll_mobile_no.setVisibility(View.VISIBLE);
            ll_mobile_no_edit.setVisibility(View.GONE);

            // Same default-flag handling as the prefill path, so both paths show the checkboxes
            // the same way for the same extras.
            if (str_default_shipping_address.equalsIgnoreCase("") && str_default_billing_address.equalsIgnoreCase("")) {
                cb_default_shipping.setVisibility(View.VISIBLE);
                cb_default_billing.setVisibility(View.VISIBLE);
                tv_default_shipping_address.setVisibility(View.GONE);
            } else {
                if (str_default_shipping_address.equalsIgnoreCase("1")) {
                    cb_default_shipping.setVisibility(View.GONE);
                    cb_default_billing.setVisibility(View.VISIBLE);
                    tv_default_shipping_address.setVisibility(View.VISIBLE);
                    str_default_shipping_address= "1";
                    str_default_billing_address= "0";
                } else {
                    if (str_default_billing_address.equalsIgnoreCase("1")) {
                        cb_default_shipping.setVisibility(View.VISIBLE);
                        cb_default_billing.setVisibility(View.GONE);
                        tv_default_shipping_address.setVisibility(View.VISIBLE);
                        tv_default_shipping_address.setText(getString(R.string.its_a_default_billing_address));
                        str_default_billing_address= "1";
                        str_default_shipping_address= "0";
                    }
                }
            }
        }
        // Fills the dial-code spinner from the "countryCodes" JSON cached in preferences. No
        // network call is made for this list.
        setCountryCodesList();

        // Customer identity for all requests comes from these preferences. An unset customerID or
        // email is sent as "".
        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        str_email = sharedPreferences2.getString("email", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // This local editor shadows the field. It resets "address_added" to false each time the
        // screen opens, so the flag becomes true only after a save succeeds on this screen.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("new_address_added", Context.MODE_PRIVATE).edit();
        editor.putBoolean("address_added",false);
        editor.commit();

        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        // this.editor targets the field, not the local editor declared just above.
        this.editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        // For store ids "1" and "2" the billing checkbox row is hidden. defaultBillingChecked then
        // stays "0" unless checkShippingBilling forces it to "1".
        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")){
            ll_cb_billing_address.setVisibility(View.GONE);
        } else {
            ll_cb_billing_address.setVisibility(View.VISIBLE);
        }

        // Without a connection, the form is swapped for the offline layout and no country request
        // is made. btn_retry repeats this check and shows the form again only after getCountryData
        // succeeds.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            getCountryData();
        }

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    getCountryData();
                }
            }
        });

        // Each watcher colours its field after every edit: colorCounter when the trimmed text is
        // empty, colorPrimary otherwise. Text set from code also triggers it.
        et_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_first_name.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_first_name.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_first_name.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_last_name.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_last_name.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_last_name.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_email_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_email_address.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_email_address.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_email_address.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_company.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_company.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_company.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_street_address1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_street_address1.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_street_address1.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_street_address1.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_street_address2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_street_address2.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_street_address2.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_street_address2.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // setCountryCodesList clears this field on every "+218" selection. This watcher then turns
        // it back to colorCounter.
        et_mobile_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_mobile_no.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_mobile_no.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_mobile_no.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_mobile_no_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_mobile_no_edit.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_mobile_no_edit.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_mobile_no_edit.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_zip_pin_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_zip_pin_code.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_zip_pin_code.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_zip_pin_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        et_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_city.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_city.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_city.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // setCountriesData empties et_state when a country has a state spinner, which also runs
        // this watcher.
        et_state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text= et_state.getText().toString().trim();
                if (text.equalsIgnoreCase("") || text.equalsIgnoreCase(null)) {
                    et_state.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_state.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // signUpValidations shows a toast for the first failing field, or sends the add or edit
        // request once all checks pass.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpValidations();
            }
        });

        // Opens the change-number dialog. The two values read here do not affect the dialog.
        btn_change_mobile_no_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strChangeNo = btn_change_mobile_no_edit.getText().toString();
                String currentNo= tv_phone_no_edit.getText().toString().trim();
                dialogChangeMobileNo();
            }
        });

        // Runs after the default-flag block above, so it overrides the visibility set there. Both
        // flags become "1" and the user cannot clear them because the checkboxes are hidden.
        if (checkShippingBilling.equalsIgnoreCase("1")) {
            cb_default_billing.setChecked(true);
            cb_default_billing.setVisibility(View.GONE);
            defaultBillingChecked= "1";

            cb_default_shipping.setChecked(true);
            cb_default_shipping.setVisibility(View.GONE);
            defaultShippingChecked= "1";
        }

        // Copies the checked state into defaultBillingChecked as "1" or "0". The result is the
        // same for every store id.
        cb_default_billing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")){
                    if(cb_default_billing.isChecked()){
                        defaultBillingChecked= "1";
                    } else {
                        defaultBillingChecked= "0";
                    }
                } else {
                    if(cb_default_billing.isChecked()){
                        defaultBillingChecked= "1";
                    } else {
                        defaultBillingChecked= "0";
                    }
                }
            }
        });

        // Copies the checked state into defaultShippingChecked as "1" or "0", regardless of store
        // id.
        cb_default_shipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")){
                    if(cb_default_shipping.isChecked()){
                        defaultShippingChecked= "1";
                    } else {
                        defaultShippingChecked= "0";
                    }
                } else {
                    if(cb_default_shipping.isChecked()){
                        defaultShippingChecked= "1";
                    } else {
                        defaultShippingChecked= "0";
                    }
                }
            }
        });

        // The toolbar arrow closes the screen without saving, so "address_added" stays false.
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Leaving by back press also skips saving and keeps "address_added" false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a full-width, centred dialog that dims the screen behind it by 0.6 and asks for the
     * new number. Confirming starts the OTP flow in SendOTPDialog.
     */
    private void dialogChangeMobileNo() {
        AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(AddNewShippingAddressActivity.this,R.style.DialogAnimation);
        View layoutView= getLayoutInflater().inflate(R.layout.dialog_change_mobile_no, null);
        dialogBuilder.setView(layoutView);
        final AlertDialog alertDialog= dialogBuilder.create();
        Window window=alertDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp= window.getAttributes();
        wlp.gravity= Gravity.CENTER;
        wlp.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount=0.6f;
        window.setAttributes(wlp);

        // Reassigns the field to the dialog's spinner. The setCountryCodesList call below
        // therefore binds the adapter and listener there, and later dial-code changes act on the
        // dialog.
        spinner_country_code= (Spinner) layoutView.findViewById(R.id.spinner_country_code);
        et_mobile_no_dialog= (EditText) layoutView.findViewById(R.id.et_mobile_no);
        final Button btn_save= (Button) layoutView.findViewById(R.id.btn_save);
        btn_save.setText(getString(R.string.bt_confirm));
        ImageView iv_close_dialog= (ImageView) layoutView.findViewById(R.id.iv_close_sorting);

        // Gives the dialog spinner its dial codes and selection listener. The listener also
        // updates et_mobile_no_dialog, which is now assigned.
        setCountryCodesList();

        // Uses the dial code from the last selection. "+218" clears both number fields and caps
        // input at 9 characters; any other code caps it at 12. The spinner listener applies the
        // same rule again whenever it reports a selection.
        if(str_country_code_selected.equalsIgnoreCase("+218")){
            et_mobile_no.setText("");
            et_mobile_no_dialog.setText("");
            InputFilter[] FilterArray= new InputFilter[1];
            FilterArray[0]= new InputFilter.LengthFilter(9);
            et_mobile_no_dialog.setFilters(FilterArray);
        } else {
            InputFilter[] FilterArray= new InputFilter[1];
            FilterArray[0]= new InputFilter.LengthFilter(12);
            et_mobile_no_dialog.setFilters(FilterArray);
        }

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.dismiss();
            }
        });

        // The trimmed dialog number must not be empty and a connection must be present. On success
        // the combined value, e.g. "+218" and "123456789" giving "+218123456789", is shown in
        // tv_phone_no_edit before any verification. The dialog then closes and the OTP prompt
        // opens.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_mobile_no= et_mobile_no_dialog.getText().toString().trim();
                if(str_mobile_no.equalsIgnoreCase("")){
                    et_mobile_no.requestFocus();
                    et_mobile_no.setFocusable(true);
                    et_mobile_no.setFocusableInTouchMode(true);
                    Toast.makeText(getApplicationContext(),getString(R.string.enter_mobile_no),Toast.LENGTH_LONG).show();
                } else {
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else {
                        tv_phone_no_edit.setText(str_country_code_selected + str_mobile_no);
                        tv_phone_no_edit.setVisibility(View.VISIBLE);
                        et_mobile_no_edit.setVisibility(View.GONE);
                        alertDialog.dismiss();
                        SendOTPDialog(customerID, str_country_code_selected + str_mobile_no, str_email);
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Non-cancellable confirmation before an OTP is requested. Cancel closes it, but
     * tv_phone_no_edit keeps the new number set by the previous dialog.
     */
    private void SendOTPDialog(final String customerID, final String mobileNo,final String email) {
        final Dialog sendOTPDialog = new Dialog(AddNewShippingAddressActivity.this, R.style.FullHeightDialog);
        sendOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendOTPDialog.setContentView(R.layout.send_otp_dialog);
        sendOTPDialog.setCancelable(false);
        sendOTPDialog.setCanceledOnTouchOutside(false);
        final CBTextView tv_get_otp = (CBTextView) sendOTPDialog.findViewById(R.id.tv_get_otp);
        CBTextView tv_cancel = (CBTextView) sendOTPDialog.findViewById(R.id.tv_cancel);

        // The dialog closes before the request starts, so the progress dialog from
        // SignUpRequestSendOTPWithJsonObject is the only one on screen.
        tv_get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOTPDialog.dismiss();
                SignUpRequestSendOTPWithJsonObject(customerID, mobileNo, email);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOTPDialog.dismiss();
            }
        });
        sendOTPDialog.show();
    }

    /**
     * Shared by the OTP, verify, change-number and edit requests. Each call replaces the
     * reference, and each response dismisses the dialog that reference holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Stays "0" until Resend is tapped in VerifyResendOTPDialog. From then on it is "1" for the
     * rest of the screen, and every later send carries resend=1.
     */
    String str_resend = "0";
    /**
     * Posts the number, email and store_id as a JSON body. A "success" status shows the server
     * message and opens VerifyResendOTPDialog. Any other status shows the message in an alert.
     */
    public void SignUpRequestSendOTPWithJsonObject(String customerID, final String mobileNo, final String email) {
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> params = new HashMap();
        params.put("mobile", mobileNo);
        params.put("customer_email", email);
        params.put("store_id", store_id);
        // resend is added to the body only when str_resend is "1". Any other value sends it
        // without the flag.
        if(str_resend.equalsIgnoreCase("0")){
            // first request goes without the resend flag
        } else if(str_resend.equalsIgnoreCase("1")){
            params.put("resend", "1");
        }
        String URL = "https://shop.example/restapi/customers/sendotp";
        JsonObjectRequest jsonObjReq=null;
        try{
            jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    URL, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        // Dismissed first, so the progress dialog also closes when parsing fails.
                        // A missing "status" or "message" key throws JSONException, which is only
                        // printed, and nothing more is shown.
                        progressDialog.dismiss();
                            String responsevalue = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(responsevalue);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(),"" + message, Toast.LENGTH_SHORT).show();
                                    VerifyResendOTPDialog(mobileNo,email);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setMessage(message);
                                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception ex){
            ex.printStackTrace();
        }
        // Each request waits up to 60000 ms. retry rethrows the error, so the first timeout or
        // retryable failure goes straight to the error listener with no second attempt.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Asks for the OTP sent to mobileNo, which is appended to the prompt text. Verify passes it
     * on, Resend asks for a new code, and Cancel drops the change.
     */
    private void VerifyResendOTPDialog(final String mobileNo, final String email) {
        final Dialog verifyDialog = new Dialog(this, R.style.FullHeightDialog);
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.setContentView(R.layout.verify_send_otp_dialog);
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);
        CTextView tv_confirm_notifi = (CTextView) verifyDialog.findViewById(R.id.tv_confirm_notifi);
        tv_confirm_notifi.append(" "+mobileNo);
        final EditText et_your_otp = (EditText) verifyDialog.findViewById(R.id.et_your_otp);
        CBTextView tv_verify = (CBTextView) verifyDialog.findViewById(R.id.tv_verify);
        CBTextView tv_resend = (CBTextView) verifyDialog.findViewById(R.id.tv_resend);
        CBTextView tv_cancel = (CBTextView) verifyDialog.findViewById(R.id.tv_cancel);

        // The trimmed OTP must be non-empty and at least 6 characters. Example: "12345" shows
        // enter_valid_otp, while "123456" closes the dialog and calls SignUpRequestVerifyOTP.
        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyText = et_your_otp.getText().toString().trim();
                if(verifyText.equalsIgnoreCase("") || verifyText.equalsIgnoreCase(null)){
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getApplicationContext(),""+getString(R.string.enter_otp),Toast.LENGTH_SHORT).show();
                } else if(verifyText.length()<6) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getApplicationContext(),""+getString(R.string.enter_valid_otp),Toast.LENGTH_SHORT).show();
                } else {
                    verifyDialog.dismiss();
                    SignUpRequestVerifyOTP(mobileNo, verifyText);
                }
            }
        });

        // Sets the resend flag before sending, so this and every later send include resend=1. This
        // dialog stays open while the request runs.
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_resend= "1";
                SignUpRequestSendOTPWithJsonObject(customerID,mobileNo,email);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.show();
    }

    /**
     * Posts store_id, mobile and otp. On "success" it passes the same number and OTP to
     * ChangeMobileNoRequest. Otherwise it only shows a toast, and because the OTP dialog is
     * already closed the user starts again from the change button.
     */
    public void SignUpRequestVerifyOTP(final String mobileNo, final String otp) {
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> params = new HashMap();
        params.put("store_id", store_id);
        params.put("mobile", mobileNo);
        params.put("otp", otp);

        String URL = "https://shop.example/restapi/customers/verifyotp";
        JsonObjectRequest jsonObjReq=null;
        try{
            jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    URL, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            String responsevalue = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(responsevalue);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(),"" + message, Toast.LENGTH_LONG).show();
                                    // The verified OTP is sent again with the change request. The
                                    // two calls must therefore keep the same mobile and otp
                                    // values.
                                    ChangeMobileNoRequest(mobileNo, otp);
                                } else {
                                    Toast.makeText(getApplicationContext(),"" + message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception ex){
            ex.printStackTrace();
        }
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Posts the OTP, customer id, number and store id to save the new number. On "success"
     * tv_phone_no_edit shows the number, which EditShippingBillingAddress later sends as the
     * telephone.
     */
    public void ChangeMobileNoRequest(final String mobileNo, final String otp) {
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> params = new HashMap();
        params.put("otp", otp);
        params.put("customer_id", customerID);
        params.put("mobile", mobileNo);
        params.put("store_id", store_id);
        String URL = "https://shop.example/restapi/customers/ChangeNumber";
        JsonObjectRequest jsonObjReq=null;
        try{
            jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    URL, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            String responsevalue = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(responsevalue);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(getApplicationContext(),"" + message, Toast.LENGTH_LONG).show();
                                    // The read-only text is re-shown with the number returned from
                                    // this flow. The editable field stays hidden, as on the
                                    // prefill path.
                                    tv_phone_no_edit.setVisibility(View.VISIBLE);
                                    tv_phone_no_edit.setText(mobileNo);
                                    et_mobile_no_edit.setVisibility(View.GONE);

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setMessage(message);
                                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception ex){
            ex.printStackTrace();
        }
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Parses the cached JSON, expected as {"data":[{"name":…,"code":…}]}, and appends one
     * CountryCodesList per row to the shared static list. It then binds the list to whichever
     * spinner spinner_country_code refers to at that moment. An empty cache fails to parse and is
     * caught, leaving the spinner unchanged.
     */
    public void setCountryCodesList() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("country_codes",Context.MODE_PRIVATE);
        String jsonResponse = preferences.getString("countryCodes", "");
        if (jsonResponse != null) {
            JSONArray jsonArray;
            try {
                JSONObject jsonObject= new JSONObject(jsonResponse);
                jsonArray = jsonObject.getJSONArray("data");
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject map = jsonArray.getJSONObject(i);
                    final String cc_name = map.getString("name");
                    final String cc_code = map.getString("code");
                    // For stores "1"/"2" the default position becomes the last row whose code is
                    // "+218". If no row matches, it keeps its previous value, which starts at 0.
                    // Other stores always default to the first row.
                    if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")){
                        if(cc_code.equalsIgnoreCase("+218")){
                            defaultSelectedPosition= i;
                        }
                    } else {
                        defaultSelectedPosition= 0;
                    }
                    CountryCodesList itemsModel = new CountryCodesList(cc_name,cc_code);
                    countryCodesLists.add(itemsModel);
                }
                // The adapter and listener are set only when rows exist, so an empty data array
                // leaves the spinner without an adapter.
                if (countryCodesLists.size() != 0) {
                    countryCodesAdapter = new CountryCodesAdapter(getApplicationContext(), countryCodesLists);
                    spinner_country_code.setAdapter(countryCodesAdapter);
                    spinner_country_code.setSelection(defaultSelectedPosition);
                    spinner_country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> prentView, View view, int position, final long id) {
                            CountryCodesList itemsModel = countryCodesLists.get(position);
                            str_country_code_selected = itemsModel.getCountryCodes();
                            Log.e("CountryCode Selected : ",str_country_code_selected.toString());
                            if(str_country_code_selected.equalsIgnoreCase("+218")){
                                InputFilter[] FilterArray= new InputFilter[1];
                                FilterArray[0]= new InputFilter.LengthFilter(9);
                                et_mobile_no.setFilters(FilterArray);
                                et_mobile_no.setText("");

                                // et_mobile_no_dialog stays null until the change-number dialog
                                // has been built once. Before that, only the form field is
                                // updated.
                                if(et_mobile_no_dialog!= null){
                                    et_mobile_no_dialog.setText("");
                                    et_mobile_no_dialog.setFilters(FilterArray);
                                }
                            } else {
                                InputFilter[] FilterArray= new InputFilter[1];
                                FilterArray[0]= new InputFilter.LengthFilter(12);
                                et_mobile_no.setFilters(FilterArray);

                                if(et_mobile_no_dialog!= null){
                                    et_mobile_no_dialog.setFilters(FilterArray);
                                }
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every form field, works out the state name, then checks in this order: first name,
     * last name, street 1, state, city, zip, connection, mobile. It stops at the first failure
     * with a toast and focus on that field.
     */
    public void signUpValidations() {
        str_firstName= et_first_name.getText().toString().trim();
        str_lastName= et_last_name.getText().toString().trim();
        str_email_address= et_email_address.getText().toString().trim();
        str_mobileNo= et_mobile_no.getText().toString().trim();
        str_mobileNo_edit= tv_phone_no_edit.getText().toString().trim();

        str_company= et_company.getText().toString().trim();
        str_street_address1= et_street_address1.getText().toString().trim();
        str_street_address2= et_street_address2.getText().toString().trim();

        str_zip_postal= et_zip_pin_code.getText().toString().trim();
        str_city_selection= et_city.getText().toString().trim();

        // The state name has two sources. If no spinner choice exists, the typed text is taken;
        // then any non-empty typed text overrides. Example: a spinner choice "A" with an empty
        // et_state keeps "A", while typed "B" replaces it.
        if(stateSelectedName.equalsIgnoreCase("")){
            stateSelectedName= et_state.getText().toString().trim();
        }

        str_state= et_state.getText().toString().trim();
        if(!str_state.equalsIgnoreCase("")){
            stateSelectedName= str_state;
        }
        
        if(str_firstName.equals("")){
            et_first_name.requestFocus();
            et_first_name.requestFocusFromTouch();
            Toast.makeText(getApplicationContext(),""+getString(R.string.enter_first_name),Toast.LENGTH_SHORT).show();
        } else if(str_lastName.equals("")){
            et_last_name.requestFocus();
            et_last_name.requestFocusFromTouch();
            Toast.makeText(getApplicationContext(),""+getString(R.string.enter_last_name),Toast.LENGTH_SHORT).show();
        } else if(str_street_address1.equals("")){
            et_street_address1.requestFocus();
            et_street_address1.requestFocusFromTouch();
            Toast.makeText(getApplicationContext(),""+getString(R.string.enter_street_address1),Toast.LENGTH_SHORT).show();
        }else if((str_is_region_required && stateSelectedName.equalsIgnoreCase(getString(R.string.select_state_region_province_required)) || (str_is_region_required && stateSelectedName.equalsIgnoreCase("")))){
            et_state.requestFocus();
            et_state.requestFocusFromTouch();

            spinner_state.requestFocus();
            spinner_state.requestFocusFromTouch();

            Toast.makeText(getApplicationContext(),""+getString(R.string.enter_state_region_province_not_required),Toast.LENGTH_SHORT).show();
        }else if(str_city_selection.equalsIgnoreCase("")){
            et_city.requestFocus();
            et_city.requestFocusFromTouch();
            Toast.makeText(getApplicationContext(),""+getString(R.string.enter_city),Toast.LENGTH_SHORT).show();
        } else if((!str_is_zip_code_optional && str_zip_postal.equalsIgnoreCase("")) || (!str_is_zip_code_optional && str_zip_postal.equalsIgnoreCase(getString(R.string.pin_zip_code)))){
            et_zip_pin_code.requestFocus();
            et_zip_pin_code.requestFocusFromTouch();
            Toast.makeText(getApplicationContext(),""+getString(R.string.enter_zip_postal_code),Toast.LENGTH_SHORT).show();
        } else {
            cd = new ConnectionDetector(getApplicationContext());
            isInternetConnection = cd.isConnectingToInternet();
            if (!isInternetConnection) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_internet_comnnection), Toast.LENGTH_SHORT).show();
            } else {
                // The title extra decides the mode. When it matches add_new_address, the typed
                // number is required and a new address is posted. Otherwise the number shown in
                // tv_phone_no_edit is required and the edit request is sent.
                if(rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.add_new_address))){
                    if(str_mobileNo.equalsIgnoreCase("")){
                        et_mobile_no.requestFocus();
                        et_mobile_no.requestFocusFromTouch();
                        Toast.makeText(getApplicationContext(),""+getString(R.string.enter_mobile_no),Toast.LENGTH_SHORT).show();
                    } else {
                        AddNewAddress();
                    }
                } else {
                    // On the edit path the number being checked is the one shown in
                    // tv_phone_no_edit, not the hidden et_mobile_no.
                    str_mobileNo= str_mobileNo_edit;
                    if(str_mobileNo.equalsIgnoreCase("")){
                        et_mobile_no.requestFocus();
                        et_mobile_no.requestFocusFromTouch();
                        Toast.makeText(getApplicationContext(),""+getString(R.string.enter_mobile_no),Toast.LENGTH_SHORT).show();
                    } else {
                        EditShippingBillingAddress();
                    }
                }
            }
        }
    }

    /**
     * Posts a new address built from the fields filled by signUpValidations and the spinners. It
     * uses ShowLoadingMessage instead of progressDialog.
     */
    public void AddNewAddress() {
        ShowLoadingMessage(true);
        str_state= et_state.getText().toString().trim();
        String str_mobile= et_mobile_no.getText().toString().trim();
        // Telephone is the selected dial code plus the typed digits, e.g. "+218" and "123456789"
        // give "+218123456789".
        String combinedMobileNo= str_country_code_selected + str_mobile;
        Map<String, String> param = new HashMap<>();
        param.put("store_id", store_id);
        param.put("customer_id", customerID);
        param.put("firstname", str_firstName);
        param.put("lastname", str_lastName);
        param.put("country",countrySelectedID);
        param.put("post_code", str_zip_postal);
        param.put("city", str_city_selection);
        // When a state id exists, state is sent as "" and the id carries the choice. Otherwise the
        // name is sent: the typed text if any, or else stateSelectedName. Example: spinner code
        // "5" gives state "" and state_id "5"; typed "Region" with no id gives state "Region" and
        // state_id "".
        if(str_state.equalsIgnoreCase("")){
            if(stateSelectedID.equalsIgnoreCase("")){
                param.put("state", stateSelectedName);
            } else {
                param.put("state", "");
            }
        } else {
            if(stateSelectedID.equalsIgnoreCase("")){
                param.put("state", str_state);
                stateSelectedID="";
            } else {
                param.put("state","");
            }
        }

        param.put("state_id", stateSelectedID);
        param.put("telephone",combinedMobileNo);
        param.put("fax", "");
        param.put("company", str_company);
        param.put("address1",str_street_address1);
        param.put("address2",str_street_address2);
        param.put("setIsDefaultBilling",defaultBillingChecked);
        param.put("setIsDefaultShipping",defaultShippingChecked);
        // Every address sent from this screen, in both the add and edit requests, is marked "1"
        // for saving in the address book.
        param.put("setSaveInAddressBook", "1");

        String URL = "https://shop.example/restapi/customers/addaddress";
        JsonObjectRequest jsonObjReq = null;
        try {
            jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(param), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    String responsevalue = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responsevalue);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        // Success sets "address_added" to true and closes the screen. Failure
                        // stores false and keeps the form open, so the user can correct it and
                        // save again.
                        if(status.equalsIgnoreCase("success")){
                            Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_LONG).show();
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("address_added",true);
                            editor.commit();
                            finish();

                        } else {
                            Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_LONG).show();
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("address_added",false);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        }catch(Exception ex){
            ex.printStackTrace();
        }
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Same body as AddNewAddress plus address_id, posted to the edit endpoint and shown with
     * progressDialog instead of ShowLoadingMessage.
     */
    public void EditShippingBillingAddress() {
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        str_state= et_state.getText().toString().trim();

        String str_mobile= et_mobile_no.getText().toString().trim();

        String combinedMobileNo= "";

        // et_mobile_no is hidden on the prefill path and usually empty, so the shown number in
        // tv_phone_no_edit is sent as is. That number already includes its dial code when it came
        // from ChangeMobileNoRequest.
        if(str_mobile.equalsIgnoreCase("")){
            combinedMobileNo= tv_phone_no_edit.getText().toString().trim();
        } else {
            combinedMobileNo= str_country_code_selected + str_mobile;
        }

        Map<String, String> params = new HashMap<>();
        params.put("store_id", store_id);
        params.put("address_id", str_address_id);
        params.put("customer_id", customerID);
        params.put("firstname", str_firstName);
        params.put("lastname", str_lastName);
        params.put("country", countrySelectedID);
        params.put("post_code", str_zip_postal);
        params.put("city", str_city_selection);
        // State rules match AddNewAddress: a spinner id wins and sends an empty name, otherwise
        // the typed or selected name is sent with an empty id.
        if(str_state.equalsIgnoreCase("")){
            if(stateSelectedID.equalsIgnoreCase("")){
                params.put("state", stateSelectedName);
            } else {
                params.put("state", "");
            }
        } else {
            if(stateSelectedID.equalsIgnoreCase("")){
                params.put("state", str_state);
                stateSelectedID="";
            } else {
                params.put("state","");
            }
        }
        params.put("state_id", stateSelectedID);
        params.put("telephone",combinedMobileNo);
        params.put("fax", "");
        params.put("company", str_company);
        params.put("address1",str_street_address1);
        params.put("address2",str_street_address2);
        params.put("setIsDefaultBilling",defaultBillingChecked);
        params.put("setIsDefaultShipping",defaultShippingChecked);
        params.put("setSaveInAddressBook", "1");

        String URL = "https://shop.example/restapi/customers/editaddress";
        JsonObjectRequest jsonObjReq = null;
        try {
            jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    String responsevalue = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responsevalue);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        // A successful edit also sets "address_added" to true before closing,
                        // using the same flag as a new address.
                        if(status.equalsIgnoreCase("success")){
                            Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_LONG).show();
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("address_added",true);
                            editor.commit();

                            finish();

                        } else {
                            Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_LONG).show();
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("new_address_added", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("address_added",false);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        }catch(Exception ex){
            ex.printStackTrace();
        }
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Holds at most one loading dialog. A weak reference is used so the field alone does not keep
     * the dialog alive.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * show=true opens an indeterminate "please wait" dialog only when none is referenced, so
     * nested calls do not stack dialogs. show=false dismisses the referenced one and clears the
     * reference, so the next show creates a new dialog.
     */
    private void ShowLoadingMessage(boolean show) {
        if(show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(this, "",
                        getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog= null;
            }
        }
    }

    /**
     * countrySelectedID is the code of the selected country row and is sent as "country".
     * stateSelectedName and stateSelectedID come from the state spinner and are cleared when a
     * selected country uses the text field.
     */
    String countrySelected = "",countrySelectedID = "",stateSelectedName = "",stateSelectedID = "", country_id_edit = "", state_id = "";
    private Boolean isInternetConnection = false;
    String rightDrawerItemClicked= "";
    /**
     * The five country lists are parallel and indexed by country spinner position. They must stay
     * the same length, which is why the placeholder row is inserted into all five at once.
     */
    List<String> countriesNameList= new ArrayList<>();
    List<String> countriesCodeList= new ArrayList<>();
    List<Boolean> isRegionVisibleList= new ArrayList<>();
    List<Boolean> isRegionRequiredList= new ArrayList<>();
    List<Boolean> isZipCodeOptionalList= new ArrayList<>();
    /**
     * Parallel state code and name lists, indexed by state spinner position. The placeholder, when
     * present, sits at index 0 with code "".
     */
    List<String> countriesStateCodeList= new ArrayList<>();
    List<String> countriesStateNameList= new ArrayList<>();
    /**
     * str_country_code_selected is set by the dial-code listener. str_countryCode,
     * str_countryName, str_state_code and str_stateName are temporary values reused while parsing
     * each server row.
     */
    String str_default_shipping_address= "", str_default_billing_address= "",str_address_info1= "",str_address_info2= "",str_city= "",
            str_state= "",str_state_id= "",str_country= "",str_country_id= "",str_pin_code= "",str_phone= "",str_firstName= "",str_lastName= "",
            newCountryid= "",newStateid= "",str_countryCode= "",str_countryName= "", str_state_code= "", str_stateName= "",str_country_code_selected = "";
    boolean is_region_visible=false, is_region_required=false, is_zip_postal_optional=false;
    /**
     * The current country's flags. They are overwritten per row while parsing and then set from
     * the parallel lists on each country selection. signUpValidations reads them to decide whether
     * state and zip are required.
     */
    boolean str_is_region_required=false, str_is_zip_code_optional=false, str_is_region_visible=false;

    /**
     * Requests all countries for store_id, clears the country lists, rebuilds them row by row and
     * hands them to setCountriesData. Success also swaps the offline layout back to the form. A
     * non-success status shows only the server message.
     */
    public void getCountryData() {
        ShowLoadingMessage(true);
        StringRequest request = new StringRequest(Request.Method.GET, "https://shop.example/restapi/customers/getcountrieswithstates/store_id/"+ store_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String responsevalue = response.toString();
                        try {
                            JSONObject jsonObject= new JSONObject(responsevalue);
                            String status= jsonObject.getString("status");
                            String message= jsonObject.getString("message");

                            if(status.equalsIgnoreCase("success")){
                                countriesCodeList.clear();
                                countriesNameList.clear();
                                isRegionVisibleList.clear();
                                isRegionRequiredList.clear();
                                isZipCodeOptionalList.clear();

                                layout_with_internet_connection.setVisibility(View.VISIBLE);
                                ll_no_internet_connection.setVisibility(View.GONE);

                                JSONArray jsonArray;
                                try {
                                    JSONObject jObject = new JSONObject(responsevalue);
                                    jsonArray = jObject.getJSONArray("data");

                                    for(int i=0;i<jsonArray.length();i++) {
                                        JSONObject json= jsonArray.getJSONObject(i);
                                        // A key is read only if its name appears in the row's JSON
                                        // text. Otherwise the value from the previous row stays in
                                        // the scratch field and is added again for this row.
                                        if (json.toString().contains("value"))
                                        {
                                            str_countryCode = json.getString("value");
                                        }
                                        if (json.toString().contains("label"))
                                        {
                                            str_countryName = json.getString("label");
                                        }
                                        if (json.toString().contains("is_region_visible"))
                                        {
                                            str_is_region_visible = json.getBoolean("is_region_visible");
                                        }
                                        if (json.toString().contains("is_region_required"))
                                        {
                                            str_is_region_required = json.getBoolean("is_region_required");
                                        }
                                        if (json.toString().contains("is_zipcode_optional"))
                                        {
                                            str_is_zip_code_optional = json.getBoolean("is_zipcode_optional");
                                        }
                                        // Chooses the preselected country. On the prefill path it
                                        // is the row matching the incoming country id. For stores
                                        // "1"/"2" it is the row with code "LY". For other stores
                                        // the position stays 0, which is the placeholder.
                                        if(tag == 62 || tag == 63 || tag == 11) {
                                            if (str_countryCode.equalsIgnoreCase(str_country_id)) {
                                                defaultSelectedCountryPosition = i;
                                            }
                                        } else {
                                            if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")){
                                                if(str_countryCode.equalsIgnoreCase("LY")){
                                                    defaultSelectedCountryPosition= i;
                                                }
                                            } else {
                                                // Other stores get a "Country" placeholder at index
                                                // 0 with code "" and all flags false. Every real row
                                                // is then one position later than its index in the
                                                // JSON array.
                                                if (i == 0) {
                                                    countriesCodeList.add(0,"");
                                                    countriesNameList.add(0,"" + getString(R.string.country));

                                                    isRegionRequiredList.add(0,false);
                                                    isRegionVisibleList.add(0,false);
                                                    isZipCodeOptionalList.add(0,false);
                                                }
                                            }
                                        }
                                        countriesCodeList.add(str_countryCode);
                                        countriesNameList.add(str_countryName);

                                        isRegionVisibleList.add(str_is_region_visible);
                                        isRegionRequiredList.add(str_is_region_required);
                                        isZipCodeOptionalList.add(str_is_zip_code_optional);
                                    }
                                    setCountriesData();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        RetryPolicy policy = new RetryPolicy() {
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
        };
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Loads states for one country code and builds the parallel state lists, adding a placeholder
     * row when no incoming state id is pending. It then shows the spinner if more than one row
     * exists, or the text field otherwise. Any loading dialog still shown is dismissed when the
     * response arrives.
     */
    public void getCountryStatesData(String countryCode) {
        StringRequest request = new StringRequest(Request.Method.GET, "https://shop.example/restapi/customers/getstates/store_id/"+store_id+"/country_code/"+ countryCode,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String responsevalue = response.toString();
                        try {
                            JSONObject jsonObject= new JSONObject(responsevalue);
                            String status= jsonObject.getString("status");
                            String message= jsonObject.getString("message");

                            if(status.equalsIgnoreCase("success")){
                                try {
                                countriesStateCodeList.clear();
                                countriesStateNameList.clear();

                                JSONArray jsonArray;
                                    JSONObject jObject = new JSONObject(responsevalue);
                                    jsonArray = jObject.getJSONArray("data");

                                    for(int i=0;i<jsonArray.length();i++) {
                                        JSONObject json= jsonArray.getJSONObject(i);
                                        if (json.toString().contains("value"))
                                        {
                                            str_state_code = json.getString("value");
                                        }
                                        if (json.toString().contains("label"))
                                        {
                                            str_stateName = json.getString("label");
                                        }

                                        // On the prefill path the row whose code matches state_id
                                        // becomes the default position. This index holds only
                                        // while no placeholder is inserted.
                                        if(tag == 62 || tag == 63 || tag == 11) {
                                            if (str_state_code.equalsIgnoreCase(state_id)) {
                                                defaultSelectedStatePosition = i;
                                            }
                                        }
                                        countriesStateCodeList.add(str_state_code);
                                        countriesStateNameList.add(str_stateName);
                                    }

                                    // An empty newStateid, which is always the case after the
                                    // first list has been shown, adds a placeholder at index 0 and
                                    // resets the default to 0. Its label depends on whether the
                                    // region is required, and signUpValidations rejects the
                                    // required label.
                                    if(str_is_region_required && newStateid.equalsIgnoreCase("")){
                                        defaultSelectedStatePosition=0;
                                        countriesStateCodeList.add(0,"");
                                        countriesStateNameList.add(0,"" + getString(R.string.select_state_region_province_required));
                                    } else if(!str_is_region_required && newStateid.equalsIgnoreCase("")){
                                        defaultSelectedStatePosition=0;
                                        countriesStateCodeList.add(0,"");
                                        countriesStateNameList.add(0,"" + getString(R.string.select_state_region_province));
                                    }

                                    // Example: 3 states plus the placeholder make 4 rows and the
                                    // spinner shows. An empty list with the placeholder makes 1
                                    // row and the text field shows. One state with a pending
                                    // incoming id also makes 1 row, so the text field shows.
                                    if(countriesStateCodeList.size()> 1){
                                        ll_states.setVisibility(View.GONE);
                                        ll_spinner_states.setVisibility(View.VISIBLE);
                                        setCountriesStateData();
                                    } else {
                                        ll_spinner_states.setVisibility(View.GONE);
                                        ll_states.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),""+message,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                Toast.makeText(getApplicationContext(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        RetryPolicy policy = new RetryPolicy() {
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
        };
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Binds country names, applies the computed default position and sets the listener. Android
     * also reports the initial selection to this listener, which is how the incoming country's
     * state list or text field appears on open.
     */
    private void setCountriesData() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinnr, countriesNameList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner_country.setAdapter(dataAdapter);
        spinner_country.setSelection(defaultSelectedCountryPosition);
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countrySelected= parent.getItemAtPosition(position).toString();
                countrySelectedID= countriesCodeList.get(position).toString();

                Log.e("isRegionRequiredList:",""+isRegionRequiredList.size());

                if(position ==0){
                    str_is_region_visible = isRegionVisibleList.get(position);
                    str_is_region_required = isRegionRequiredList.get(position);
                    str_is_zip_code_optional = isZipCodeOptionalList.get(position);

                    if(str_is_region_visible){
                        ll_spinner_states.setVisibility(View.VISIBLE);
                        ll_states.setVisibility(View.GONE);
                        et_state.setVisibility(View.GONE);
                        et_state.setText("");
                        getCountryStatesData(countrySelectedID);
                    } else  if(str_is_region_required){
                        ll_spinner_states.setVisibility(View.GONE);
                        ll_states.setVisibility(View.VISIBLE);
                        et_state.setVisibility(View.VISIBLE);
                        textInputStates.setHint(getResources().getString(R.string.enter_state_region_province_required));
                    } else {
                        ll_spinner_states.setVisibility(View.GONE);
                        ll_states.setVisibility(View.VISIBLE);
                        et_state.setVisibility(View.VISIBLE);
                        textInputStates.setHint(getResources().getString(R.string.enter_state_region_province_not_required));
                    }

                    if(str_is_zip_code_optional){
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code_not_required));
                    } else {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code));
                    }

                } else if(position > 0) {
                    // Same handling as position 0, except that countries using the text field also
                    // clear any spinner state. The text field choice then cannot be overridden by
                    // a stale id from another country.
                    str_is_region_visible = isRegionVisibleList.get(position);
                    str_is_region_required = isRegionRequiredList.get(position);
                    str_is_zip_code_optional = isZipCodeOptionalList.get(position);

                    if(str_is_region_visible){
                        ll_spinner_states.setVisibility(View.VISIBLE);
                        ll_states.setVisibility(View.GONE);
                        et_state.setVisibility(View.GONE);
                        et_state.setText("");
                        getCountryStatesData(countrySelectedID);
                    } else  if(str_is_region_required){
                        stateSelectedName="";
                        stateSelectedID="";
                        ll_spinner_states.setVisibility(View.GONE);
                        ll_states.setVisibility(View.VISIBLE);
                        et_state.setVisibility(View.VISIBLE);
                        textInputStates.setHint(getResources().getString(R.string.enter_state_region_province_required));
                    } else {
                        stateSelectedName="";
                        stateSelectedID="";
                        ll_spinner_states.setVisibility(View.GONE);
                        ll_states.setVisibility(View.VISIBLE);
                        et_state.setVisibility(View.VISIBLE);
                        textInputStates.setHint(getResources().getString(R.string.enter_state_region_province_not_required));
                    }

                    if(str_is_zip_code_optional){
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code_not_required));
                    } else {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code));
                    }
                }
                // Cleared after any selection, so a later getCountryData run on this screen no
                // longer preselects the incoming country.
                str_country_id= "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Binds state names and selects the default row, falling back to 0 when the index is past the
     * end of the list. Both branches clear the pending ids, so every later state list gets a
     * placeholder row.
     */
    private void setCountriesStateData() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinnr, countriesStateNameList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner_state.setAdapter(dataAdapter);
        if(defaultSelectedStatePosition>= countriesStateNameList.size()){
            spinner_state.setSelection(0);
            newCountryid= "";
            newStateid= "";
        } else {
            spinner_state.setSelection(defaultSelectedStatePosition);
            newCountryid= "";
            newStateid= "";
        }
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
                // The placeholder row gives an empty id and its own label as the name. The send
                // methods then fall back to the name, and signUpValidations rejects the required
                // placeholder.
                stateSelectedName= parent.getItemAtPosition(position).toString();
                stateSelectedID= countriesStateCodeList.get(position).toString();
                Log.d("State Selected Name", stateSelectedName);
                Log.d("State Selected ID", stateSelectedID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
