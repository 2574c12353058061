/*
 * Drives an address form that either creates a new customer address or edits an existing one, and
 * posts the result as JSON to a REST service through Volley. onCreateView binds the views and
 * reads the arguments and SharedPreferences. When tag is 62, 63 or 11 it prefills the form, then
 * it loads the cached dialing codes and starts getCountryData. A country pick in setCountriesData
 * can call getCountryStatesData and then setCountriesStateData, and the spinner listeners store
 * their choices in fields. The save button runs signUpValidations, which reads those fields and
 * calls AddNewAddress or EditShippingBillingAddress according to rightDrawerItemClicked. A
 * separate chain of dialogs and requests sends, verifies and applies a one-time code to change the
 * phone number, and each step starts only when the previous one succeeds.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.CountryCodesAdapter;
import com.example.webomaze2015.souqprimo.modals.CountryCodesList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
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
 * Implements AdapterCallback so that an adapter holding this fragment can pass a Bundle up through
 * onMethodCallback, which forwards it to the hosting activity's FragmentActionListener.
 */
public class AddNewShippingAddress extends Fragment implements AdapterCallback {

    View rootView;
    Fragment fragment;
    /**
     * Set in onAttach from the host activity. setFragmentActionListener can replace it, and every
     * use checks it for null first.
     */
    FragmentActionListener fragmentActionListener;
    EditText et_first_name, et_last_name, et_email_address, et_company, et_street_address1, et_street_address2, et_mobile_no, et_mobile_no_dialog,
            et_zip_pin_code, et_city, et_state, et_mobile_no_edit;
    TextInputLayout textInputStates, textInputZipPostal;
    CTextView tv_default_shipping_address, tv_phone_no_edit;
    Button btn_save, btn_retry, btn_change_mobile_no_edit;
    /**
     * Trimmed form values that signUpValidations captures and the request builders read. The
     * default flags are the strings "0" or "1" and are sent to the server exactly as stored, so
     * they must never hold anything else.
     */
    public String str_email_address = "", str_mobileNo = "", str_company = "", str_street_address1 = "", str_street_address2 = "",
            str_zip_postal = "", str_country_selection = "", str_state_selection = "", str_city_selection = "",
            defaultBillingChecked = "0", defaultShippingChecked = "0", str_mobileNo_edit = "";
    /**
     * Read from the "isRegistered" preferences in onCreateView; nothing in this class branches on
     * it.
     */
    public boolean isRegistered;
    Spinner spinner_country, spinner_state, spinner_country_code;
    SharedPreferences.Editor editor, editor2;
    SharedPreferences sharedPreferences, sharedPreferences2;
    /**
     * customerID and groupID come from preferences. str_address_id comes from the arguments, and
     * only the edit request sends it.
     */
    public String customerID = "", groupID = "", str_address_id = "";
    RequestQueue requestQueue;
    LinearLayout ll_mobile_no, ll_mobile_no_edit, ll_spinner_states, ll_states,
            ll_no_internet_connection, layout_with_internet_connection, ll_cb_billing_address, ll_cb_shipping_address;
    /**
     * defaultSelectedPosition is the starting item of the dialing-code spinner, computed in
     * setCountryCodesList. is_only_gift_cards is copied from the arguments into the bundle sent
     * after a successful add.
     */
    int defaultSelectedPosition, is_only_gift_cards;
    ProgressDialog progressDialog;

    /**
     * Starts as "0". Tapping Resend in the verify dialog sets it to "1" and nothing resets it, so
     * every later send-code request from this instance carries resend=1.
     */
    String str_resend = "0";
    /**
     * The five country lists are parallel: position n in each describes the same spinner item.
     * getCountryData clears and refills them together, and setCountriesData reads all of them at
     * the selected position, so any change must keep their lengths and order in step.
     */
    List<String> countriesNameList = new ArrayList<>();
    List<String> countriesCodeList = new ArrayList<>();
    List<Boolean> isRegionVisibleList = new ArrayList<>();
    List<Boolean> isRegionRequiredList = new ArrayList<>();
    List<Boolean> isZipCodeOptionalList = new ArrayList<>();
    /**
     * Parallel lists for the state spinner. Index 0 is a placeholder or a prefilled state, and the
     * server's states follow it.
     */
    List<String> countriesStateCodeList = new ArrayList<>();
    List<String> countriesStateNameList = new ArrayList<>();
    /**
     * countrySelectedID and stateSelectedName/stateSelectedID are written by the spinner listeners
     * and read when a request is built. str_country_code_selected is written by the dialing-code
     * spinner and put in front of the phone number.
     */
    String countrySelected = "", countrySelectedID = "", stateSelectedName = "", stateSelectedID = "", rightDrawerItemClicked = "",
            str_default_shipping_address = "", str_default_billing_address = "", str_address_info1 = "", str_address_info2 = "", str_city = "",
            str_state = "", str_country = "", str_pin_code = "", str_firstName = "", str_lastName = "", str_phone = "", str_country_id = "",
            str_country_code_selected = "", country_id_edit = "", state_id = "", str_state_id = "";
    CheckBox cb_default_billing, cb_default_shipping;
    public String str_email = "";
    GlobalClass globals;
    private ConnectionDetector cd;
    /**
     * Starts as "1" and is overwritten from the "my_store_ids" preferences in onCreateView. Code
     * that runs before that read sees "1".
     */
    public String store_id = "1";
    public String ParentCategoryName = null;
    /**
     * A weak reference to the progress dialog that ShowLoadingMessage opens for the country fetch.
     * It is separate from the progressDialog field used by the POST requests.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Hides the soft keyboard once the activity is created. getView() must be non-null here,
        // which holds because onCreateView always returns a view.
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.add_new_address, container, false);
        // Required so that onCreateOptionsMenu is called, and that method clears the menu.
        setHasOptionsMenu(true);

        // countryCodesLists is static and shared by every instance. It gets a fresh list here, and
        // setCountryCodesList only appends to it.
        countryCodesLists = new ArrayList<>();

        // Each created view gets its own request queue, and all requests in this class go through
        // it.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = ((GlobalClass) getActivity().getApplicationContext());

        //EditText
        et_first_name = (EditText) rootView.findViewById(R.id.et_first_name);
        et_last_name = (EditText) rootView.findViewById(R.id.et_last_name);
        et_email_address = (EditText) rootView.findViewById(R.id.et_email_address);
        et_company = (EditText) rootView.findViewById(R.id.et_company);
        et_street_address1 = (EditText) rootView.findViewById(R.id.et_street_address1);
        et_street_address2 = (EditText) rootView.findViewById(R.id.et_street_address2);
        et_mobile_no = (EditText) rootView.findViewById(R.id.et_mobile_no);
        et_zip_pin_code = (EditText) rootView.findViewById(R.id.et_zip_pin_code);
        et_city = (EditText) rootView.findViewById(R.id.et_city);
        et_state = (EditText) rootView.findViewById(R.id.et_state);
        et_mobile_no_edit = (EditText) rootView.findViewById(R.id.et_mobile_no_edit);

        // setFilters replaces any filters set in the layout, so these filters are the only ones on
        // each field.
        et_first_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_last_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_email_address.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_company.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_street_address1.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_street_address2.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        // The zip field gets two filters: one drops special characters and the other caps the
        // length at 12, so a 13th character is rejected as it is typed.
        et_zip_pin_code.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutSpecialCharacters(),
                new InputFilter.LengthFilter(12)});
        et_city.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_state.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});

        //TextInput
        textInputStates = (TextInputLayout) rootView.findViewById(R.id.textInputStates);
        textInputZipPostal = (TextInputLayout) rootView.findViewById(R.id.textInputZipPostal);

        //TextView
        tv_phone_no_edit = (CTextView) rootView.findViewById(R.id.tv_phone_no_edit);
        tv_default_shipping_address = (CTextView) rootView.findViewById(R.id.tv_default_shipping_address);

        //Spinner
        spinner_country = (Spinner) rootView.findViewById(R.id.spinner_country);
        spinner_state = (Spinner) rootView.findViewById(R.id.spinner_state);
        spinner_country_code = (Spinner) rootView.findViewById(R.id.spinner_country_code);

        //Checkbox
        cb_default_billing = (CheckBox) rootView.findViewById(R.id.cb_default_billing);
        cb_default_shipping = (CheckBox) rootView.findViewById(R.id.cb_default_shipping);

        //LinearLayout
        ll_cb_billing_address = (LinearLayout) rootView.findViewById(R.id.ll_cb_billing_address);
        ll_cb_shipping_address = (LinearLayout) rootView.findViewById(R.id.ll_cb_shipping_address);
        ll_states = (LinearLayout) rootView.findViewById(R.id.ll_states);
        ll_spinner_states = (LinearLayout) rootView.findViewById(R.id.ll_spinner_states);
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        ll_mobile_no = (LinearLayout) rootView.findViewById(R.id.ll_mobile_no);
        ll_mobile_no_edit = (LinearLayout) rootView.findViewById(R.id.ll_mobile_no_edit);

        //Button
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        btn_change_mobile_no_edit = (Button) rootView.findViewById(R.id.btn_change_mobile_no_edit);

        //getting arguments
        Bundle args = getArguments();
        // Without arguments, tag keeps its field value 0 and rightDrawerItemClicked stays "", so
        // the form runs in the non-prefill mode.
        if (args != null) {

            // A missing "Tag" key gives -1, which matches none of the tags handled here.
            this.tag = args.getInt("Tag", -1);
            rightDrawerItemClicked = args.getString("rightDrawerItemClicked", "");

            str_address_id = args.getString("addressID", "");
            str_firstName = args.getString("str_first_name", "");
            str_lastName = args.getString("str_last_name", "");
            str_address_info1 = args.getString("str_address_info1", "");
            str_address_info2 = args.getString("str_address_info2", "");
            str_city = args.getString("str_city", "");
            str_state = args.getString("str_state", "");
            str_state_id = args.getString("str_state_id", "");
            str_country = args.getString("str_country", "");
            str_country_id = args.getString("str_country_id", "");
            str_pin_code = args.getString("str_pin_code", "");
            str_company = args.getString("str_company", "");
            str_mobileNo = args.getString("str_mobile", "");
            str_default_shipping_address = args.getString("str_default_shipping_address", "");
            str_default_billing_address = args.getString("str_default_billing_address", "");

            // These three flags fill index 0 of the country lists when getCountryData runs in
            // prefill mode.
            is_region_visible = args.getBoolean("is_region_visible", false);
            is_region_required = args.getBoolean("str_default_billing_address", false);
            is_zip_postal_optional = args.getBoolean("str_default_billing_address", false);

            this.tag = args.getInt("Tag", -1);
            title = args.getString("title", "");
            // getInt with no default returns 0 when the key is missing.
            is_only_gift_cards = args.getInt("is_only_gift_card");
            is_virtual = args.getBoolean("is_virtual");

            is_gift_shown_on_payment = args.getString("is_gift_shown_on_payment", "");
            str_gift_card_amount = args.getString("str_gift_card_amount", "");
            str_applied_gift_card_code = args.getString("gift_card_code", "");
            ParentCategoryName = args.getString("ParentCategoryName", "");
            isThislastChild = args.getBoolean("isThisLastChild", false);

        }

        // Tags 62, 63 and 11 select the prefill path. getCountryData and getCountryStatesData test
        // the same three values, so all three checks must change together.
        if (tag == 62 || tag == 63 || tag == 11) {

            // A value that contains the text "null" anywhere is replaced with "", because the
            // check is a substring match and not equality. A stored value of "null" therefore
            // shows an empty field.
            if (str_address_info1.contains("null")) str_address_info1 = "";
            if (str_address_info2.contains("null")) str_address_info2 = "";
            if (str_city.contains("null")) str_city = "";
            if (str_state.contains("null")) str_state = "";
            if (str_state_id.contains("null")) str_state_id = "";
            if (str_country.contains("null")) str_country = "";
            if (str_country_id.contains("null")) str_country_id = "";
            if (str_pin_code.contains("null")) str_pin_code = "";
            if (str_company.contains("null")) str_company = "";
            if (str_mobileNo.contains("null")) str_mobileNo = "";


            et_first_name.setText(str_firstName);
            et_last_name.setText(str_lastName);
            et_street_address1.setText(str_address_info1);
            et_street_address2.setText(str_address_info2);
            et_company.setText(str_company);
            et_city.setText(str_city);
            et_state.setText(str_state);
            et_zip_pin_code.setText(str_pin_code);

            // In prefill mode the editable phone row is hidden. The stored number appears as text,
            // and the change button opens dialogChangeMobileNo.
            ll_mobile_no.setVisibility(View.GONE);
            ll_mobile_no_edit.setVisibility(View.VISIBLE);

            // tv_phone_no_edit is the value signUpValidations sends as the phone number in edit
            // mode, so whatever is shown here is what gets saved.
            tv_phone_no_edit.setText(str_mobileNo);
            tv_phone_no_edit.setVisibility(View.VISIBLE);

            et_mobile_no_edit.setText(str_mobileNo);
            et_mobile_no_edit.setVisibility(View.GONE);

            // state_id becomes index 0 of the state list in getCountryStatesData. country_id_edit
            // only keeps the passed id.
            state_id = str_state_id;
            country_id_edit = str_country_id;

            // If both flags are empty, both checkboxes are offered. A shipping flag of "1" is
            // tested before the billing flag, so shipping "1" with billing "1" takes the shipping
            // branch and sets billing to "0". Values such as "0" and "0" match no branch and leave
            // the layout's visibility unchanged.
            if (str_default_shipping_address.equalsIgnoreCase("") && str_default_billing_address.equalsIgnoreCase("")) {
                cb_default_shipping.setVisibility(View.VISIBLE);
                cb_default_billing.setVisibility(View.VISIBLE);
                tv_default_shipping_address.setVisibility(View.GONE);
            } else if (str_default_shipping_address.equalsIgnoreCase("1")) {
                cb_default_shipping.setVisibility(View.GONE);
                cb_default_billing.setVisibility(View.GONE);
                tv_default_shipping_address.setVisibility(View.VISIBLE);
                str_default_shipping_address = "1";
                str_default_billing_address = "0";
            } else if (str_default_billing_address.equalsIgnoreCase("1")) {
                cb_default_shipping.setVisibility(View.GONE);
                cb_default_billing.setVisibility(View.GONE);
                tv_default_shipping_address.setVisibility(View.VISIBLE);
                // Only the default-billing case changes the label text; the default-shipping case
                // keeps the layout's text.
                tv_default_shipping_address.setText(getActivity().getString(R.string.its_a_default_billing_address));
                str_default_billing_address = "1";
                str_default_shipping_address = "0";
            }
            // Fills the dialing-code spinner from cached JSON. In prefill mode it is called here
            // and again just below.
            setCountryCodesList();
        } else {
            ll_mobile_no.setVisibility(View.VISIBLE);
            ll_mobile_no_edit.setVisibility(View.GONE);
        }

        // This runs before store_id is read from preferences a few lines down, so
        // setCountryCodesList sees store_id at its initial "1" when choosing the default code
        // position.
        setCountryCodesList();

        //SharedPreference
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        str_email = sharedPreferences2.getString("email", "");
        groupID = sharedPreferences2.getString("groupID", "");

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        // For store ids "1" and "2" the default-billing checkbox row is hidden; every other store
        // id, including "", shows it.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
            ll_cb_billing_address.setVisibility(View.GONE);
        } else {
            ll_cb_billing_address.setVisibility(View.VISIBLE);
        }

        // The root view must be focusable and hold focus, or its OnKeyListener never receives the
        // back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener()

        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press triggers one back navigation instead of
                // two. Returning true consumes the key, and any other key returns false so normal
                // handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Offline shows the retry panel and skips the fetch. Online calls getCountryData, whose
        // success handler shows the form and hides that panel.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            //getting countries data
            getCountryData();
        }

        // Retry runs the same connectivity check. It never hides the offline panel itself; only a
        // successful country fetch does.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    //getting countries data
                    getCountryData();
                }
            }
        });

        // Each text watcher only recolours its field after each edit: colorCounter when the
        // trimmed text is empty and colorPrimary otherwise. No validation happens here.
        // equalsIgnoreCase(null) always returns false, so only the empty check decides.
        et_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_firstName = et_first_name.getText().toString().trim();
                if (str_firstName.equalsIgnoreCase("") || str_firstName.equalsIgnoreCase(null)) {
                    et_first_name.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_first_name.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the last name field.
        et_last_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_lastName = et_last_name.getText().toString().trim();
                if (str_lastName.equalsIgnoreCase("") || str_lastName.equalsIgnoreCase(null)) {
                    et_last_name.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_last_name.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the email field. The email is captured on save but is not sent
        // with the address.
        et_email_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_emailAddress = et_email_address.getText().toString().trim();
                if (str_emailAddress.equalsIgnoreCase("") || str_emailAddress.equalsIgnoreCase(null)) {
                    et_email_address.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_email_address.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the company field.
        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_company = et_company.getText().toString().trim();
                if (str_company.equalsIgnoreCase("") || str_company.equalsIgnoreCase(null)) {
                    et_company.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_company.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the first street line.
        et_street_address1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_street_address1 = et_street_address1.getText().toString().trim();
                if (str_street_address1.equalsIgnoreCase("") || str_street_address1.equalsIgnoreCase(null)) {
                    et_street_address1.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_street_address1.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the second street line.
        et_street_address2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_street_address2 = et_street_address2.getText().toString().trim();
                if (str_street_address2.equalsIgnoreCase("") || str_street_address2.equalsIgnoreCase(null)) {
                    et_street_address2.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_street_address2.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the add-mode phone field.
        et_mobile_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_mobile_no = et_mobile_no.getText().toString().trim();
                if (str_mobile_no.equalsIgnoreCase("") || str_mobile_no.equalsIgnoreCase(null)) {
                    et_mobile_no.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_mobile_no.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the edit-mode phone field, which onCreateView hides in prefill
        // mode.
        et_mobile_no_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_mobile_no = et_mobile_no_edit.getText().toString().trim();
                if (str_mobile_no.equalsIgnoreCase("") || str_mobile_no.equalsIgnoreCase(null)) {
                    et_mobile_no_edit.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_mobile_no_edit.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the zip field.
        et_zip_pin_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_mobile_no = et_zip_pin_code.getText().toString().trim();
                if (str_mobile_no.equalsIgnoreCase("") || str_mobile_no.equalsIgnoreCase(null)) {
                    et_zip_pin_code.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_zip_pin_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the city field.
        et_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_mobile_no = et_city.getText().toString().trim();
                if (str_mobile_no.equalsIgnoreCase("") || str_mobile_no.equalsIgnoreCase(null)) {
                    et_city.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_city.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Same recolouring rule for the free-text state field.
        et_state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String str_state = et_state.getText().toString().trim();
                if (str_state.equalsIgnoreCase("") || str_state.equalsIgnoreCase(null)) {
                    et_state.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_state.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks and the choice between add and edit happen in signUpValidations, and
                // requests are sent only when it passes.
                signUpValidations();
            }
        });

        btn_change_mobile_no_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_changeMobileNo = btn_change_mobile_no_edit.getText().toString();
                String str_phone_no_edit = tv_phone_no_edit.getText().toString().trim();

                // Opens the dialog that replaces the displayed phone number locally; nothing is
                // sent to the server at this point.
                dialogChangeMobileNo();
            }
        });

        // Records the checkbox state as the string "1" or "0" for setIsDefaultBilling in the add
        // and edit requests.
        cb_default_billing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?

                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                    if (cb_default_billing.isChecked()) {
                        defaultBillingChecked = "1";
                    } else {
                        defaultBillingChecked = "0";
                    }
                } else {
                    if (cb_default_billing.isChecked()) {
                        defaultBillingChecked = "1";
                    } else {
                        defaultBillingChecked = "0";
                    }
                }
            }
        });

        // Records the checkbox state as the string "1" or "0" for setIsDefaultShipping in the add
        // and edit requests.
        cb_default_shipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is the view now checked?

                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                    if (cb_default_shipping.isChecked()) {
                        defaultShippingChecked = "1";
                    } else {
                        defaultShippingChecked = "0";
                    }
                } else {
                    if (cb_default_shipping.isChecked()) {
                        defaultShippingChecked = "1";
                    } else {
                        defaultShippingChecked = "0";
                    }
                }
            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentActionListener.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item the activity added, so no toolbar actions show while this fragment is
        // visible.
        menu.clear();
    }

    /**
     * tag starts at 0, so a fragment built without a "Tag" argument uses the non-prefill path
     * everywhere tag is checked.
     */
    private int tag = 0;
    private String title = null;
    boolean isThislastChild = false;
    private Boolean isInternetConnection = false;
    boolean is_virtual = false;
    /**
     * Gift-card values read from the arguments and passed back in the bundle sent after a
     * successful add.
     */
    public String is_gift_shown_on_payment = "", str_applied_gift_card_code = "", str_gift_card_amount = "",
            str_gift_discount_amount = "", str_gift_code = "", str_gift_card_applied = "";

    /**
     * Builds the phone-change dialog. It reassigns the spinner_country_code field to the dialog's
     * own spinner, so setCountryCodesList binds codes there, and from then on the field no longer
     * refers to the form's spinner.
     */
    private void dialogChangeMobileNo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_change_mobile_no, null);
        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();

        Window window = alertDialog.getWindow();
        // The window size and attributes are set before show() so the dialog opens full width and
        // centred.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The assignment replaces the window's existing flags with FLAG_DIM_BEHIND alone, and
        // dimAmount 0.6 darkens the screen behind the dialog.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = .6f;

        window.setAttributes(wlp);

        spinner_country_code = (Spinner) dialogView.findViewById(R.id.spinner_country_code);
        et_mobile_no_dialog = (EditText) dialogView.findViewById(R.id.et_mobile_no);
        Button btn_save = (Button) dialogView.findViewById(R.id.btn_save);
        btn_save.setText(getString(R.string.bt_confirm));
        ImageView iv_close_sorting = (ImageView) dialogView.findViewById(R.id.iv_close_sorting);

        // The codes listener now sees a non-null et_mobile_no_dialog, so choosing a code also
        // updates the dialog field's length filter.
        setCountryCodesList();
        // Uses the code chosen most recently by any codes spinner. "+218" clears both number
        // fields and allows 9 characters; any other code allows 12 and keeps the text.
        if (str_country_code_selected.equalsIgnoreCase("+218")) {

            et_mobile_no.setText("");
            et_mobile_no_dialog.setText("");
            InputFilter[] filterArray1 = new InputFilter[1];
            filterArray1[0] = new InputFilter.LengthFilter(9);
            et_mobile_no_dialog.setFilters(filterArray1);

        } else {

            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(12);
            et_mobile_no_dialog.setFilters(filterArray);
        }


        iv_close_sorting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // An empty number shows a toast and keeps the dialog open. When offline the dialog also
        // stays open. Otherwise the code and digits are joined and shown, for example "+44" with
        // "7000000000" gives "+447000000000", which signUpValidations later sends as the phone
        // number.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String str_mobile = et_mobile_no_dialog.getText().toString().trim();
                if (str_mobile.equalsIgnoreCase("")) {
                    et_mobile_no.requestFocus();
                    et_mobile_no.setFocusable(true);
                    et_mobile_no.setFocusableInTouchMode(true);
                    Toast.makeText(getActivity(), getString(R.string.enter_mobile_no), Toast.LENGTH_LONG).show();
                } else {

                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else {

                        tv_phone_no_edit.setText(str_country_code_selected + str_mobile);
                        tv_phone_no_edit.setVisibility(View.VISIBLE);
                        et_mobile_no_edit.setVisibility(View.GONE);
                        alertDialog.dismiss();
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * A non-cancellable prompt. "Get OTP" closes it and posts the send-code request, and Cancel
     * only closes it.
     */
    private void SendOTPDialog(final String customerID, final String mobileNo, final String emailID) {

        final Dialog sendOTPDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        sendOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendOTPDialog.setContentView(R.layout.send_otp_dialog);
        sendOTPDialog.setCancelable(false);
        sendOTPDialog.setCanceledOnTouchOutside(false);

        final CBTextView tv_get_otp = (CBTextView) sendOTPDialog.findViewById(R.id.tv_get_otp);
        final CBTextView tv_cancel = (CBTextView) sendOTPDialog.findViewById(R.id.tv_cancel);

        tv_get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendOTPDialog.dismiss();
                SignUpRequestSendOTPWithJsonObject(customerID, mobileNo, emailID);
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
     * Posts the mobile number, email and store id to the send-code endpoint while a blocking
     * progress dialog is shown. A "success" status opens the verify dialog, and any other status
     * shows the server message in an alert.
     */
    public void SignUpRequestSendOTPWithJsonObject(final String customer_id, final String mobileNo, final String emailID) {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final String url = "https://shop-api.example/restapi/customers/sendotp";

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("mobile", mobileNo);
        postParam.put("customer_email", emailID);
        postParam.put("store_id", store_id);

        // resend=1 is added only when str_resend is exactly "1". Any other value adds no resend
        // key.
        if (!str_resend.equalsIgnoreCase("0")) {
            if (str_resend.equalsIgnoreCase("1")) {
                postParam.put("resend", "1");
            }
        }

        JsonObjectRequest jsonObjectRequest = null;
        try {
            // JSONObject(Map) turns the map into the request body, so every value is sent as a
            // JSON string.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(postParam), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed before the activity check, so it closes even when
                    // the fragment is detached and the rest of the response is ignored.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    String result = response.toString();

                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws JSONException when "status" or "message" is missing.
                        // The catch only logs it, so the user sees nothing.
                        String status = json.getString("status");
                        String message = json.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            VerifyResendOTPDialog(mobileNo, emailID);

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(message);
                            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert11 = builder.create();
                            alert11.show();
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
                    // Every Volley error, including a timeout, shows the same slow-connection
                    // toast.
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Sets the JSON content type on the POST.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Timeout is 60000 ms, and retry rethrows the error, so Volley hands the first failure to
        // the error listener without sending the request again.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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

        // The request runs asynchronously, and Volley delivers its listeners on the main thread,
        // where they update the UI.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Non-cancellable dialog for entering the code. The notice text gets the mobile number and
     * email appended after its layout text.
     */
    private void VerifyResendOTPDialog(final String mobileNo, final String emailID) {

        final Dialog verifyDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.setContentView(R.layout.verify_send_otp_dialog);
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);

        final EditText et_your_otp = (EditText) verifyDialog.findViewById(R.id.et_your_otp);
        final CBTextView tv_verify = (CBTextView) verifyDialog.findViewById(R.id.tv_verify);
        CBTextView tv_resend = (CBTextView) verifyDialog.findViewById(R.id.tv_resend);
        final CBTextView tv_cancel = (CBTextView) verifyDialog.findViewById(R.id.tv_cancel);
        CTextView tv_confirm_notifi = (CTextView) verifyDialog.findViewById(R.id.tv_confirm_notifi);
        tv_confirm_notifi.append(" " + mobileNo + " " + getString(R.string.verify_msg_2) + " " + emailID);

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otpCode = et_your_otp.getText().toString().trim();
                // An empty code is rejected, and so is one shorter than 6 characters: "12345"
                // fails and "123456" passes. Longer codes are not rejected here.
                if (otpCode.equalsIgnoreCase("") || otpCode.equalsIgnoreCase(null)) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (otpCode.length() < 6) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                } else {
                    verifyDialog.dismiss();
                    // The dialog closes before the verify request is sent, so a wrong code needs
                    // the send step again to get a new dialog.
                    SignUpRequestVerifyOTP(mobileNo, otpCode);
                }

            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next send as a resend. It passes the customerID field, which the send
                // request does not include in its body.
                str_resend = "1";
                SignUpRequestSendOTPWithJsonObject(customerID, mobileNo, emailID);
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
     * Posts store id, mobile and code to the verify endpoint. Only a "success" status goes on to
     * ChangeMobileNoRequest with the same mobile and code, and other statuses show the server
     * message.
     */
    public void SignUpRequestVerifyOTP(final String mobileNo, final String otp) {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final String url = "https://shop-api.example/restapi/customers/verifyotp";

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("store_id", store_id);
        postParam.put("mobile", mobileNo);
        postParam.put("otp", otp);

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(postParam), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    String result = response.toString();

                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        String message = json.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                            ChangeMobileNoRequest(mobileNo, otp);

                        } else {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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

        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts the code, customer id, mobile and store id to change the stored number. On success the
     * new number replaces the text in tv_phone_no_edit, which is what the edit save sends.
     */
    public void ChangeMobileNoRequest(final String mobileNo, final String otp) {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final String url = "https://shop-api.example/restapi/customers/ChangeNumber";

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("otp", otp);
        postParam.put("customer_id", customerID);
        postParam.put("mobile", mobileNo);
        postParam.put("store_id", store_id);

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(postParam), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    String result = response.toString();

                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        String message = json.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                            tv_phone_no_edit.setVisibility(View.VISIBLE);
                            tv_phone_no_edit.setText(mobileNo);
                            et_mobile_no_edit.setVisibility(View.GONE);

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(message);
                            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert11 = builder.create();
                            alert11.show();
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

        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Static, so every instance shares it. onCreateView replaces it, and setCountryCodesList
     * appends to it.
     */
    public static ArrayList<CountryCodesList> countryCodesLists;
    public CountryCodesAdapter countryCodesAdapter;

    /**
     * Reads the dialing codes cached as JSON in the "country_codes" preferences, appends each name
     * and code, and binds them to whatever spinner spinner_country_code refers to at the time of
     * the call. With nothing cached, res is "" and never null, so parsing throws a JSONException
     * that is caught, and the spinner is left without an adapter.
     */
    public void setCountryCodesList() {

        SharedPreferences sharedPreferences_lang = getActivity().getSharedPreferences("country_codes", Context.MODE_PRIVATE);
        String res = sharedPreferences_lang.getString("countryCodes", "");

        if (res != null) {

            try {
                JSONObject json = new JSONObject(res);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    String str_name = jsonObject1.getString("name");
                    String str_country_code = jsonObject1.getString("code");

                    // For stores other than "1" and "2" the default position is 0. For those two
                    // stores it is the index of the last entry whose code is "+218"; with codes
                    // "+1", "+218" and "+44" it becomes 1, and if no entry matches it keeps its
                    // previous value.
                    if (!store_id.equalsIgnoreCase("1") && !store_id.equalsIgnoreCase("2")) {
                        defaultSelectedPosition = 0;
                    } else {
                        if (str_country_code.equalsIgnoreCase("+218")) {
                            defaultSelectedPosition = i;
                        }
                    }
                    // defaultSelectedPosition is an index into the JSON array, so it matches the
                    // spinner position only when countryCodesLists was empty before this loop.
                    countryCodesLists.add(new CountryCodesList(str_name, str_country_code));
                }

                // The adapter and listener are set only when at least one code was parsed.
                if (countryCodesLists.size() != 0) {

                    countryCodesAdapter = new CountryCodesAdapter(getActivity(), countryCodesLists);
                    spinner_country_code.setAdapter(countryCodesAdapter);
                    spinner_country_code.setSelection(defaultSelectedPosition);

                    // Android also calls onItemSelected for the initial setSelection, so
                    // str_country_code_selected is set without any user action. setFilters
                    // replaces the field's filters, which drops the ones set in onCreateView.
                    spinner_country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            CountryCodesList countryCodesList = countryCodesLists.get(position);
                            str_country_code_selected = countryCodesList.getCountryCodes();
                            Log.e("CountryCode Selected : ", str_country_code_selected.toString());
                            // Choosing "+218" caps the number at 9 characters and clears both
                            // number fields. Any other code caps it at 12 and keeps the typed
                            // text.
                            if (str_country_code_selected.equalsIgnoreCase("+218")) {

                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(9);
                                et_mobile_no.setFilters(filterArray);
                                et_mobile_no.setText("");
                                if (et_mobile_no_dialog != null) {
                                    et_mobile_no_dialog.setText("");
                                    et_mobile_no_dialog.setFilters(filterArray);
                                }
                            } else {
                                InputFilter[] filterArray = new InputFilter[1];
                                filterArray[0] = new InputFilter.LengthFilter(12);
                                et_mobile_no.setFilters(filterArray);
                                if (et_mobile_no_dialog != null) {
                                    et_mobile_no_dialog.setFilters(filterArray);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Captures every field, resolves the state name, and checks in this order: first name, last
     * name, first street line, the state when the chosen country needs a region, connectivity, and
     * then the phone number for the current mode. The first failure focuses its field and shows a
     * toast, and email, zip and city are not checked.
     */
    public void signUpValidations() {

        str_firstName = et_first_name.getText().toString().trim();
        str_lastName = et_last_name.getText().toString().trim();
        str_email_address = et_email_address.getText().toString().trim();
        str_mobileNo = et_mobile_no.getText().toString().trim();
        str_mobileNo_edit = tv_phone_no_edit.getText().toString().trim();
        str_company = et_company.getText().toString().trim();
        str_street_address1 = et_street_address1.getText().toString().trim();
        str_street_address2 = et_street_address2.getText().toString().trim();
        str_zip_postal = et_zip_pin_code.getText().toString().trim();
        str_city_selection = et_city.getText().toString().trim();

        // Text typed in the state field takes priority over the spinner choice. If the spinner
        // left "Alpha" and the field holds "Beta", "Beta" is used; an empty field keeps "Alpha".
        if (stateSelectedName.equalsIgnoreCase("")) {
            stateSelectedName = et_state.getText().toString().trim();
        }

        str_state = et_state.getText().toString().trim();
        if (!str_state.equalsIgnoreCase("")) {
            stateSelectedName = str_state;
        }

        if (str_firstName.equals("")) {
            et_first_name.requestFocus();
            et_first_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
        } else if (str_lastName.equals("")) {
            et_last_name.requestFocus();
            et_last_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
        } else if (str_street_address1.equals("")) {
            et_street_address1.requestFocus();
            et_street_address1.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_street_address1), Toast.LENGTH_SHORT).show();

        } else if (str_is_region_required) {

            // The placeholder compared here is the one getCountryStatesData puts at index 0 of a
            // required state list, so picking the placeholder counts as no state.
            if (stateSelectedName.equalsIgnoreCase("") || stateSelectedName.equalsIgnoreCase(getActivity().getString(R.string.select_state_region_province_required))) {
                et_state.requestFocus();
                et_state.requestFocusFromTouch();
                Toast.makeText(getActivity(), "" + getString(R.string.enter_state_region_province_not_required), Toast.LENGTH_SHORT).show();

            } else {

                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_SHORT).show();

                } else {

                    // Add mode applies only when rightDrawerItemClicked equals the localized
                    // add_new_address string. Every other value, including "", takes the edit
                    // path.
                    if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.add_new_address))) {

                        if (str_mobileNo.equalsIgnoreCase("")) {
                            et_mobile_no.requestFocus();
                            et_mobile_no.requestFocusFromTouch();
                            Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
                        } else {
                            AddNewAddress();
                        }
                    } else {
                        // In edit mode the phone number is the displayed text, not the hidden
                        // input field.
                        str_mobileNo = str_mobileNo_edit;
                        if (str_mobileNo.equalsIgnoreCase("")) {
                            et_mobile_no.requestFocus();
                            et_mobile_no.requestFocusFromTouch();
                            Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
                        } else {
                            EditShippingBillingAddress();
                        }
                    }
                }
            }

        } else {
            // The same connectivity check and add-or-edit dispatch as the region-required branch,
            // without the state check.
            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();
            if (!isInternetConnection) {
                Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_SHORT).show();

            } else {

                if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.add_new_address))) {

                    if (str_mobileNo.equalsIgnoreCase("")) {

                        et_mobile_no.requestFocus();
                        et_mobile_no.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();

                    } else {
                        AddNewAddress();
                    }
                } else {
                    str_mobileNo = str_mobileNo_edit;
                    if (str_mobileNo.equalsIgnoreCase("")) {
                        et_mobile_no.requestFocus();
                        et_mobile_no.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
                    } else {
                        EditShippingBillingAddress();
                    }
                }
            }
        }
    }

    /**
     * Posts a new address for the customer. The phone number is the selected dialing code followed
     * by the raw field text, so no code chosen yet means the digits are sent alone.
     */
    public void AddNewAddress() {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final String url = "https://shop-api.example/restapi/customers/addaddress";

        str_state = et_state.getText().toString().trim();
        String str_mobileNumberWithoutCountryCode = et_mobile_no.getText().toString().trim();
        String str_mobileNumberWithCountryCode = str_country_code_selected + str_mobileNumberWithoutCountryCode;

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("store_id", store_id);
        postParam.put("customer_id", customerID);
        postParam.put("firstname", str_firstName);
        postParam.put("lastname", str_lastName);
        postParam.put("country", countrySelectedID);
        postParam.put("post_code", str_zip_postal);
        postParam.put("city", str_city_selection);

        // Typed state text wins and clears stateSelectedID, so the server gets the name with an
        // empty state_id. With an empty field, the spinner's name and id are sent together.
        if (str_state.equalsIgnoreCase("")) {
            postParam.put("state", stateSelectedName);
        } else {
            stateSelectedID = "";
            postParam.put("state", str_state);
        }

        postParam.put("state_id", stateSelectedID);
        postParam.put("telephone", str_mobileNumberWithCountryCode);
        postParam.put("fax", "");
        postParam.put("company", str_company);
        postParam.put("address1", str_street_address1);
        postParam.put("address2", str_street_address2);
        postParam.put("setIsDefaultBilling", defaultBillingChecked);
        postParam.put("setIsDefaultShipping", defaultShippingChecked);
        // The address is always saved to the address book.
        postParam.put("setSaveInAddressBook", "1");


        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(postParam), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    String result = response.toString();

                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        String message = json.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                            // When opened with tag 31, success only pops the back stack. For any
                            // other tag it pops, sends a delivery bundle with action_key 15 and
                            // Tag 33 plus the gift-card values to the listener, and then also
                            // calls onBackPressed.
                            if (tag == 31) {

                                getActivity().getSupportFragmentManager().popBackStack();

                            } else {
                                ((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();

                                if (fragmentActionListener != null) {
                                    Bundle bundle = new Bundle();

                                    bundle.putInt("action_key", 15);
                                    bundle.putString("viewAllClicked", getString(R.string.delivery));
                                    bundle.putString("KEY_SELECTED", getString(R.string.delivery));
                                    bundle.putInt("Tag", 33);
                                    bundle.putString("ItemClickedName", getString(R.string.delivery));
                                    bundle.putString("title", getString(R.string.delivery));
                                    bundle.putInt("is_only_gift_card", is_only_gift_cards);
                                    bundle.putBoolean("is_virtual", is_virtual);
                                    bundle.putString("is_gift_shown_on_payment", String.valueOf(is_gift_shown_on_payment));
                                    bundle.putString("str_gift_card_amount", str_gift_card_amount);
                                    bundle.putString("gift_card_code", str_applied_gift_card_code);
                                    bundle.putString("ParentCategoryName", getString(R.string.address));
                                    bundle.putBoolean("isThisLastChild", false);
                                    fragmentActionListener.onActionPerformed(bundle);
                                }

                                ((MainActivity) getActivity()).onBackPressed();
                            }
                        } else {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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

        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts an update for str_address_id with the same fields as the add request. The phone number
     * is the dialing code plus the input field when that field has text, and otherwise the
     * displayed number as it is, which already includes a code if it was set through the change
     * dialog.
     */
    public void EditShippingBillingAddress() {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        final String url = "https://shop-api.example/restapi/customers/editaddress";

        str_state = et_state.getText().toString().trim();
        String str_mobileNumberWithoutCountryCode = et_mobile_no.getText().toString().trim();
        String str_mobileNumberWithCountryCode = "";

        if (str_mobileNumberWithoutCountryCode.equalsIgnoreCase("")) {
            str_mobileNumberWithCountryCode = tv_phone_no_edit.getText().toString().trim();
        } else {
            str_mobileNumberWithCountryCode = str_country_code_selected + str_mobileNumberWithoutCountryCode;
        }

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("store_id", store_id);
        postParam.put("address_id", str_address_id);
        postParam.put("customer_id", customerID);
        postParam.put("firstname", str_firstName);
        postParam.put("lastname", str_lastName);
        postParam.put("country", countrySelectedID);
        postParam.put("post_code", str_zip_postal);
        postParam.put("city", str_city_selection);

        // Same rule as in the add request: typed state text is sent with an empty state_id, and
        // otherwise the spinner's name and id are sent.
        if (str_state.equalsIgnoreCase("")) {
            postParam.put("state", stateSelectedName);
        } else {
            stateSelectedID = "";
            postParam.put("state", str_state);
        }

        postParam.put("state_id", stateSelectedID);
        postParam.put("telephone", str_mobileNumberWithCountryCode);
        postParam.put("fax", "");
        postParam.put("company", str_company);
        postParam.put("address1", str_street_address1);
        postParam.put("address2", str_street_address2);
        postParam.put("setIsDefaultBilling", defaultBillingChecked);
        postParam.put("setIsDefaultShipping", defaultShippingChecked);
        postParam.put("setSaveInAddressBook", "1");


        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, new JSONObject(postParam), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    String result = response.toString();

                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.getString("status");
                        String message = json.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            ((MainActivity) getActivity()).onBackPressed();
                        } else {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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

        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Filled from the arguments and used only as index 0 of the country lists in prefill mode.
     */
    boolean is_region_visible, is_region_required, is_zip_postal_optional;

    /**
     * Fetches countries with their region and zip flags for the current store and rebuilds the
     * five parallel lists. The first entry depends on the mode: the passed country in prefill
     * mode, a blank placeholder with the R.string.country label for stores other than "1" and "2",
     * or an "LY" entry with all three flags true for those two stores.
     */
    public void getCountryData() {

        // The matching dismissal is ShowLoadingMessage(false) in both listeners.
        ShowLoadingMessage(true);

        StringRequest countryRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/customers/getcountrieswithstates/store_id/" + store_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                String result = response.toString();

                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    String message = json.getString("message");

                    if (status.equalsIgnoreCase("success")) {

                        // All five lists are cleared before index 0 is added, so a repeated fetch,
                        // for example after Retry, does not duplicate entries.
                        if (tag == 62 || tag == 63 || tag == 11) {
                            countriesCodeList.clear();
                            countriesNameList.clear();
                            isRegionVisibleList.clear();
                            isRegionRequiredList.clear();
                            isZipCodeOptionalList.clear();

                            countriesCodeList.add(0, "" + str_country_id);
                            countriesNameList.add(0, "" + str_country);
                            isRegionVisibleList.add(0, is_region_visible);
                            isRegionRequiredList.add(0, is_region_required);
                            isZipCodeOptionalList.add(0, is_zip_postal_optional);
                        } else {
                            if (!store_id.equalsIgnoreCase("1") && !store_id.equalsIgnoreCase("2")) {
                                countriesCodeList.clear();
                                countriesNameList.clear();
                                isRegionVisibleList.clear();
                                isRegionRequiredList.clear();
                                isZipCodeOptionalList.clear();

                                countriesCodeList.add(0, "");
                                countriesNameList.add(0, "" + getString(R.string.country));
                                isRegionVisibleList.add(0, false);
                                isRegionRequiredList.add(0, false);
                                isZipCodeOptionalList.add(0, false);
                            } else {

                                countriesCodeList.clear();
                                countriesNameList.clear();
                                isRegionVisibleList.clear();
                                isRegionRequiredList.clear();
                                isZipCodeOptionalList.clear();

                                countriesCodeList.add(0, "LY");
                                countriesNameList.add(0, "" + getString(R.string.libya));
                                isRegionRequiredList.add(0, true);
                                isRegionVisibleList.add(0, true);
                                isZipCodeOptionalList.add(0, true);
                            }
                        }

                        // Only a successful response reveals the form and hides the offline panel.
                        layout_with_internet_connection.setVisibility(View.VISIBLE);
                        ll_no_internet_connection.setVisibility(View.GONE);

                        try {
                            JSONObject json1 = new JSONObject(result);
                            JSONArray jsonArray = json1.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // contains tests the whole serialized object, so a key counts as
                                // present if its text appears in any key or value. When a key is
                                // missing, the member field keeps the previous item's value, so an
                                // item without "label" reuses the name before it.
                                if (jsonObject1.toString().contains("value")) {
                                    str_countryCode = jsonObject1.getString("value");
                                }

                                if (jsonObject1.toString().contains("label")) {
                                    str_countryName = jsonObject1.getString("label");
                                }

                                if (jsonObject1.toString().contains("is_region_visible")) {
                                    str_is_region_visible = jsonObject1.getBoolean("is_region_visible");
                                }

                                if (jsonObject1.toString().contains("is_region_required")) {
                                    str_is_region_required = jsonObject1.getBoolean("is_region_required");
                                }

                                if (jsonObject1.toString().contains("is_zipcode_optional")) {
                                    str_is_zip_code_optional = jsonObject1.getBoolean("is_zipcode_optional");
                                }

                                // All five lists grow together here, which keeps them the same
                                // length for setCountriesData.
                                countriesCodeList.add(str_countryCode);
                                countriesNameList.add(str_countryName);
                                isRegionVisibleList.add(str_is_region_visible);
                                isRegionRequiredList.add(str_is_region_required);
                                isZipCodeOptionalList.add(str_is_zip_code_optional);

                            }
                            // The adapter is set only after all items are parsed. A parsing error
                            // stops before this, so the spinner keeps its previous adapter.
                            setCountriesData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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
        // Same policy as the POST requests: a 60000 ms timeout and no resend after a failure.
        countryRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(countryRequest);
    }

    /**
     * Scratch fields for parsing. str_is_region_required is also read by signUpValidations and
     * getCountryStatesData, so it must hold the selected country's flag when those run.
     */
    String str_countryCode = "", str_countryName = "", str_state_code = "", str_stateName = "";
    boolean str_is_region_required = false;
    boolean str_is_zip_code_optional = false;
    boolean str_is_region_visible = false;

    /**
     * Fetches the states of one country and rebuilds the state lists. No loading dialog is opened
     * here, and the ShowLoadingMessage(false) call in its listeners does nothing when no dialog is
     * held.
     */
    public void getCountryStatesData(String countryID) {

        StringRequest countryRequest = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/customers/getstates/store_id/" + store_id + "/country_code/" + countryID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                String result = response.toString();

                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    String message = json.getString("message");

                    // A non-success status shows the message and stops, and so does an unreadable
                    // body, leaving the old state lists in place.
                    if (!status.equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // Prefill mode puts the passed state id and name at index 0. Otherwise index 0
                    // is an empty id with a placeholder whose text depends on whether the region
                    // is required, and signUpValidations rejects that placeholder.
                    if (tag == 62 || tag == 63 || tag == 11) {
                        countriesStateCodeList.clear();
                        countriesStateNameList.clear();

                        countriesStateCodeList.add(0, state_id);
                        countriesStateNameList.add(0, str_state);
                    } else {
                        countriesStateCodeList.clear();
                        countriesStateNameList.clear();

                        countriesStateCodeList.add(0, "");
                        if (str_is_region_required) {
                            countriesStateNameList.add(0, "" + getString(R.string.select_state_region_province_required));
                        } else {
                            countriesStateNameList.add(0, "" + getString(R.string.select_state_region_province));
                        }
                    }

                    JSONObject json1 = new JSONObject(result);
                    JSONArray jsonArray = json1.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        // The same substring test and carry-over of missing keys as in the country
                        // parse.
                        if (jsonObject1.toString().contains("value")) {
                            str_state_code = jsonObject1.getString("value");
                        }

                        if (jsonObject1.toString().contains("label")) {
                            str_stateName = jsonObject1.getString("label");
                        }

                        countriesStateCodeList.add(str_state_code);
                        countriesStateNameList.add(str_stateName);
                    }

                    // More than one entry means at least one real state after index 0, so the
                    // spinner is shown. A list with only index 0 shows the text field container
                    // instead.
                    if (countriesStateCodeList.size() > 1) {
                        ll_states.setVisibility(View.GONE);
                        ll_spinner_states.setVisibility(View.VISIBLE);

                        setCountriesStateData();
                    } else {
                        ll_spinner_states.setVisibility(View.GONE);
                        ll_states.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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
        countryRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(countryRequest);
    }

    /**
     * Binds the country names to the spinner through an adapter built with the application
     * context. The listener reads the parallel lists at the selected position and updates the
     * state controls and hints.
     */
    private void setCountriesData() {

        final ArrayAdapter arrayAdapterCountries = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.simple_spinnr, countriesNameList);
        arrayAdapterCountries.setDropDownViewResource(R.layout.spinner_drop_down);

        spinner_country.setAdapter(arrayAdapterCountries);
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countrySelected = parent.getItemAtPosition(position).toString();

                // countriesCodeList must be at least as long as countriesNameList, or
                // get(position) throws.
                countrySelectedID = countriesCodeList.get(position).toString();

                Log.e("isRegionRequiredList:", "" + isRegionRequiredList.size());
                // Position 0 and any later position apply the same rules: a visible region shows
                // the state spinner, clears the typed state and fetches states; else a required
                // region shows the text field with the required hint; otherwise the text field
                // gets the optional hint.
                if (position == 0) {
                    str_is_region_visible = isRegionVisibleList.get(position);
                    str_is_region_required = isRegionRequiredList.get(position);
                    str_is_zip_code_optional = isZipCodeOptionalList.get(position);

                    if (str_is_region_visible) {
                        ll_spinner_states.setVisibility(View.VISIBLE);
                        ll_states.setVisibility(View.GONE);
                        et_state.setVisibility(View.GONE);
                        et_state.setText("");

                        getCountryStatesData(countrySelectedID);
                    } else if (str_is_region_required) {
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

                    // Only the zip hint changes. Whether the zip is optional never blocks saving.
                    if (str_is_zip_code_optional) {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code_not_required));
                    } else {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code));
                    }
                } else if (position > 0) {
                    // The same flag reading and state or zip handling for positions after the
                    // first.
                    str_is_region_visible = isRegionVisibleList.get(position);
                    str_is_region_required = isRegionRequiredList.get(position);
                    str_is_zip_code_optional = isZipCodeOptionalList.get(position);

                    if (str_is_region_visible) {
                        ll_spinner_states.setVisibility(View.VISIBLE);
                        ll_states.setVisibility(View.GONE);
                        et_state.setVisibility(View.GONE);
                        et_state.setText("");

                        getCountryStatesData(countrySelectedID);
                    } else if (str_is_region_required) {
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

                    if (str_is_zip_code_optional) {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code_not_required));
                    } else {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code));
                    }
                }
                // Cleared after every selection.
                str_country_id = "";
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Binds the state names to the state spinner. Its listener takes the name and the id at the
     * same position, so index 0 gives the placeholder name and an empty id, or the prefilled
     * state.
     */
    private void setCountriesStateData() {

        final ArrayAdapter arrayAdapterCountriesState = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.simple_spinnr, countriesStateNameList);
        arrayAdapterCountriesState.setDropDownViewResource(R.layout.spinner_drop_down);

        spinner_state.setAdapter(arrayAdapterCountriesState);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                stateSelectedName = parent.getItemAtPosition(position).toString();

                // countriesStateCodeList and countriesStateNameList are filled in step in
                // getCountryStatesData, so position lines up in both.
                stateSelectedID = countriesStateCodeList.get(position).toString();

                Log.d("State Selected Name", stateSelectedName);
                Log.d("State Selected ID", stateSelectedID);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Replaces the main content with the address book fragment, passing Tag 10, and adds the
     * transaction to the back stack so back returns here.
     */
    private void gotoAddressBookFragment(String itemClickedName) {

        fragment = new FragmentAddressBook();
        Bundle args = new Bundle();
        args.putInt("Tag", 10);
        args.putString("ItemClickedName", itemClickedName);
        fragment.setArguments(args);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    /**
     * Opens FragmentAddNewAddress with Tag 31. A fragment opened with that tag, when AddNewAddress
     * succeeds, only pops the back stack.
     */
    private void gotoAddNewAddressFragment(String itemClickedName) {

        fragment = new FragmentAddNewAddress();
        Bundle args = new Bundle();
        args.putInt("Tag", 31);
        args.putString("rightDrawerItemClicked", itemClickedName);
        fragment.setArguments(args);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    /**
     * Keeps at most one loading dialog. A second show call while one is held does nothing, and a
     * hide call dismisses it and drops the reference so the next show creates a new dialog.
     */
    private void ShowLoadingMessage(boolean loadingMessageShow) {

        if (loadingMessageShow) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }
}
