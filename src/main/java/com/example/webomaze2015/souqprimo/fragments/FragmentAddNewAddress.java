/*
 * Shows a form that adds a customer address or edits one passed in the fragment arguments, and
 * posts it as JSON to a REST API with Volley. onCreateView binds the views and prefills them when
 * Tag is 62, 63 or 11. It fills the phone-code spinner from cached JSON and, when online, calls
 * getCountryData, whose response builds the country spinner; picking a country can call
 * getCountryStatesData to fill the state spinner. These callbacks leave the chosen country, the
 * state and the region and zip flags in fields that signUpValidations reads before it calls
 * AddNewAddress or EditShippingBillingAddress. An edited phone number goes through a chain of
 * dialogs and requests: enter the number, send an OTP, verify it, then change the number.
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
import android.view.MenuItem;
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

import androidx.annotation.Nullable;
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
 * Receives bundles through AdapterCallback.onMethodCallback and passes them on to
 * fragmentActionListener, which onAttach takes from the host activity and
 * setFragmentActionListener can replace.
 */
public class FragmentAddNewAddress extends Fragment implements AdapterCallback {
    /**
     * Holds the fragment built by gotoAddressBookFragment or gotoAddNewAddressFragment just before
     * it is committed into main_content.
     */
    Fragment fragment;

    View rootView;

    /**
     * Form snapshots taken by signUpValidations and read by the two save requests.
     * defaultBillingChecked and defaultShippingChecked stay "0" until a checkbox click sets them
     * to "1" or "0", and they are sent as setIsDefaultBilling and setIsDefaultShipping; the
     * edit-mode default markers from the arguments do not feed them.
     */
    public String str_email_address = "", str_mobileNo = "", str_company = "", str_street_address1 = "", str_street_address2 = "", str_zip_postal = "", str_country_selection = "",
            str_state_selection = "", str_city_selection = "", defaultBillingChecked = "0", defaultShippingChecked = "0", str_mobileNo_edit = "";

    /**
     * spinner_country_code starts as the form's spinner, but dialogChangeMobileNo points it at the
     * dialog's spinner, so every later setCountryCodesList call fills whichever spinner the field
     * refers to at that moment.
     */
    Spinner spinner_country, spinner_state, spinner_country_code;

    /**
     * Mode selector read from the "Tag" argument: 62, 63 and 11 mean edit an existing address in
     * onCreateView, getCountryData and getCountryStatesData, and 31 is what
     * gotoAddNewAddressFragment passes. It stays 0 when there are no arguments and becomes -1 when
     * the bundle has no "Tag" key.
     */
    private int tag = 0;

    Button btn_retry, btn_save,btn_change_mobile_no_edit;

    /**
     * store_id starts as "1", but onCreateView overwrites it from the "my_store_ids" preferences
     * with "" as default. The values "1" and "2" hide the billing checkbox, make "+218" the
     * default phone code and seed the country list with one fixed entry. customerID and str_email
     * come from the "isRegistered" preferences and go into the OTP and address requests.
     */
    public String store_id = "1", customerID = "", groupID = "", str_email = "";
    /**
     * Becomes "1" when the user taps resend; after that every send-OTP request adds resend=1, and
     * nothing in this class sets it back to "0".
     */
    String str_resend = "0";
    /**
     * Compared with the add_new_address string in signUpValidations: equal means add a new
     * address, and anything else, including "", means edit.
     */
    String rightDrawerItemClicked = "";

    /**
     * Layout pairs toggled by mode and connectivity: ll_mobile_no holds the editable phone field
     * for add mode and ll_mobile_no_edit the read-only number with its change button for edit
     * mode. ll_states holds the typed state field and ll_spinner_states the state spinner. The
     * code shows one of each pair and hides the other.
     */
    LinearLayout ll_no_internet_connection, layout_with_internet_connection, ll_states, ll_mobile_no, ll_mobile_no_edit, ll_spinner_states, ll_cb_billing_address, ll_cb_shipping_address;


    /**
     * One Volley queue per created view, used by every request in this class.
     */
    RequestQueue requestQueue;

    /**
     * tv_phone_no_edit shows the saved number in edit mode and is what signUpValidations sends as
     * the edited phone. tv_default_shipping_address takes the place of the default checkboxes when
     * the edited address already is a default.
     */
    CTextView tv_phone_no_edit, tv_default_shipping_address;

    /**
     * et_mobile_no_dialog stays null until dialogChangeMobileNo has run once, which is why the
     * code spinner listener checks it for null before touching it.
     */
    EditText et_first_name, et_last_name, et_email_address, et_mobile_no_dialog, et_mobile_no, et_city, et_state,
            et_zip_pin_code, et_street_address1, et_street_address2, et_company, et_mobile_no_edit;

    /**
     * Wrappers whose hints follow the selected country's region-required and zip-optional flags.
     */
    TextInputLayout textInputStates, textInputZipPostal;

    /**
     * Static, so every instance of this fragment shares it. onCreateView replaces it with a new
     * empty list, and setCountryCodesList appends the parsed codes without clearing. The
     * CountryCodesAdapter and the spinner listener both read this same list, so a spinner position
     * is also an index into it.
     */
    public static ArrayList<CountryCodesList> countryCodesLists;

    public CountryCodesAdapter countryCodesAdapter;

    /**
     * Parallel lists built by getCountryData and read by the country spinner listener at the same
     * position. Entry 0 is a seed (a placeholder, a fixed country or the edited address's
     * country), and entry i+1 comes from item i of the response's data array.
     */
    List<String> countriesNameList = new ArrayList<>();
    List<String> countriesCodeList = new ArrayList<>();
    List<Boolean> isRegionVisibleList = new ArrayList<Boolean>();
    List<Boolean> isRegionRequiredList = new ArrayList<>();
    List<Boolean> isZipCodeOptionalList = new ArrayList<>();

    /**
     * Parallel state lists built by getCountryStatesData and read at the state spinner position.
     * Entry 0 is a placeholder with an empty id, or the edited address's state in edit mode.
     */
    List<String> countriesStateCodeList = new ArrayList<>();
    List<String> countriesStateNameList = new ArrayList<>();

    /**
     * Last country and state picked in the spinners. countrySelectedID is sent as "country".
     * stateSelectedID is sent as "state_id" unless the typed state field has text, in which case
     * the save methods clear it first.
     */
    String countrySelected = "", countrySelectedID = "";
    String stateSelectedName = "", stateSelectedID = "";

    public boolean isRegistered;

    CheckBox cb_default_billing, cb_default_shipping;

    /**
     * Edit-mode default markers from the arguments; a "1" in either hides both checkboxes and
     * shows tv_default_shipping_address instead.
     */
    String str_default_shipping_address = "", str_default_billing_address = "";

    /**
     * Values of the address being edited, taken from the arguments. str_firstName, str_lastName
     * and str_state are later reused as form snapshots by signUpValidations and the save methods.
     */
    String str_address_info1 = "", str_address_info2 = "", str_address_id = "", str_city = "", str_state = "",
            str_state_id = "", str_country = "", str_country_id = "", str_pin_code = "", str_phone = "", str_firstName = "", str_lastName = "";


    /**
     * Region and zip flags of the edited address's country, passed in the arguments and used as
     * country entry 0 in edit mode.
     */
    boolean is_region_visible = false, is_region_required = false, is_zip_postal_optional = false;


    FragmentActionListener fragmentActionListener;

    /**
     * Scratch values for the parse loops in getCountryData and getCountryStatesData.
     * str_country_code_selected is the phone prefix picked in the code spinner; it is "" until
     * that spinner's listener first fires.
     */
    String str_countryCode = "", str_countryName = "", str_state_code = "", str_stateName = "", str_country_code_selected = "", country_id_edit = "";
    /**
     * Id of the edited address's state, used as state entry 0 in edit mode.
     */
    String state_id = "";
    /**
     * Rules for the currently selected country. The parse loop leaves the last item's flags here,
     * and the country spinner listener then overwrites them from the parallel lists.
     * signUpValidations and the state placeholder choice read them.
     */
    boolean str_is_region_required = false, str_is_zip_code_optional = false, str_is_region_visible = false;

    /**
     * sharedPreferences holds the store id; sharedPreferences2 holds the logged-in customer's id,
     * email and group.
     */
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;

    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;
    /**
     * Loading dialog for the country and state GET requests, owned by ShowLoadingMessage; null
     * means that no loading dialog is showing.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Dialog for the POST requests. Each call replaces this field with a new dialog, and each
     * response handler dismisses whatever the field holds when its response arrives.
     */
    ProgressDialog progressDialog;

    /**
     * Position selected in the phone-code spinner once setCountryCodesList has filled it.
     */
    int defaultSelectedPosition;
    /**
     * Application object cast from the app context; the cast throws ClassCastException if the
     * application class is not GlobalClass.
     */
    GlobalClass globals;

    /**
     * Hides the soft keyboard once the activity is created. getView is not null here because
     * onCreateView has already returned rootView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.add_new_address, container, false);
        // Needed for onPrepareOptionsMenu to be called, so that it can hide the toolbar actions.
        setHasOptionsMenu(true);

        // Gives the static list a fresh empty instance on every view creation, so
        // setCountryCodesList starts appending into an empty list.
        countryCodesLists = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();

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

        // Each setFilters call replaces the field's existing filters. The zip field combines the
        // character filter with a 12-character cap, so a 13th typed character is dropped.
        et_first_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_last_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_email_address.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_company.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_street_address1.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_street_address2.setFilters(new InputFilter[]{Constants.getEditTextFilterForAddress()});
        et_zip_pin_code.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutSpecialCharacters(), new InputFilter.LengthFilter(12)});
        et_city.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_state.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});

        textInputStates = (TextInputLayout) rootView.findViewById(R.id.textInputStates);
        textInputZipPostal = (TextInputLayout) rootView.findViewById(R.id.textInputZipPostal);
        tv_phone_no_edit = (CTextView) rootView.findViewById(R.id.tv_phone_no_edit);
        tv_default_shipping_address = (CTextView) rootView.findViewById(R.id.tv_default_shipping_address);


        spinner_country = (Spinner) rootView.findViewById(R.id.spinner_country);
        spinner_state = (Spinner) rootView.findViewById(R.id.spinner_state);
        spinner_country_code = (Spinner) rootView.findViewById(R.id.spinner_country_code);

        cb_default_billing = (CheckBox) rootView.findViewById(R.id.cb_default_billing);
        cb_default_shipping = (CheckBox) rootView.findViewById(R.id.cb_default_shipping);

        ll_cb_billing_address = (LinearLayout) rootView.findViewById(R.id.ll_cb_billing_address);
        ll_cb_shipping_address = (LinearLayout) rootView.findViewById(R.id.ll_cb_shipping_address);


        ll_states = (LinearLayout) rootView.findViewById(R.id.ll_states);
        ll_spinner_states = (LinearLayout) rootView.findViewById(R.id.ll_spinner_states);

        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        ll_mobile_no = (LinearLayout) rootView.findViewById(R.id.ll_mobile_no);
        ll_mobile_no_edit = (LinearLayout) rootView.findViewById(R.id.ll_mobile_no_edit);

        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        btn_change_mobile_no_edit = (Button) rootView.findViewById(R.id.btn_change_mobile_no_edit);

        // Arguments are optional. Without them every field keeps its initial value and the form
        // runs in add mode.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The -1 default tells a bundle without "Tag" apart from no bundle at all, which
            // leaves tag at 0.
            tag = bundle.getInt("Tag", -1);
            rightDrawerItemClicked = bundle.getString("rightDrawerItemClicked", "");
            str_address_id = bundle.getString("addressID", "");
            str_firstName = bundle.getString("str_first_name", "");
            str_lastName = bundle.getString("str_last_name", "");
            str_address_info1 = bundle.getString("str_address_info1", "");
            str_address_info2 = bundle.getString("str_address_info2", "");
            str_city = bundle.getString("str_city", "");
            str_state = bundle.getString("str_state", "");
            str_state_id = bundle.getString("str_state_id", "");
            str_country = bundle.getString("str_country", "");
            str_country_id = bundle.getString("str_country_id", "");
            str_pin_code = bundle.getString("str_pin_code", "");
            str_company = bundle.getString("str_company", "");
            str_mobileNo = bundle.getString("str_mobile", "");
            str_default_shipping_address = bundle.getString("str_default_shipping_address", "");
            str_default_billing_address = bundle.getString("str_default_billing_address", "");

            is_region_visible = bundle.getBoolean("is_region_visible", false);
            is_region_required = bundle.getBoolean("is_region_required", false);
            is_zip_postal_optional = bundle.getBoolean("is_zip_postal_optional", false);
        }

        // Edit mode: any argument value that contains the text "null" is blanked before it reaches
        // the form, so "null" becomes "" while "Main St" stays. The first and last names are not
        // filtered this way.
        if (tag == 62 || tag == 63 || tag == 11) {
            if (str_address_info1.contains("null")) {
                str_address_info1 = "";
            }
            if (str_address_info2.contains("null")) {
                str_address_info2 = "";
            }
            if (str_city.contains("null")) {
                str_city = "";
            }
            if (str_state.contains("null")) {
                str_state = "";
            }
            if (str_state_id.contains("null")) {
                str_state_id = "";
            }
            if (str_country.contains("null")) {
                str_country = "";
            }
            if (str_country_id.contains("null")) {
                str_country_id = "";
            }
            if (str_pin_code.contains("null")) {
                str_pin_code = "";
            }
            if (str_company.contains("null")) {
                str_company = "";
            }
            if (str_mobileNo.contains("null")) {
                str_mobileNo = "";
            }
            // The fields are filled before the colour watchers are attached further down, so these
            // setText calls do not trigger those watchers.
            et_first_name.setText(str_firstName);
            et_last_name.setText(str_lastName);
            et_street_address1.setText(str_address_info1);
            et_street_address2.setText(str_address_info2);
            et_company.setText(str_company);
            et_city.setText(str_city);
            et_state.setText(str_state);
            et_zip_pin_code.setText(str_pin_code);
            // In edit mode the phone cannot be typed directly. It is shown in tv_phone_no_edit and
            // changes only through dialogChangeMobileNo and the OTP chain.
            ll_mobile_no.setVisibility(View.GONE);
            ll_mobile_no_edit.setVisibility(View.VISIBLE);
            tv_phone_no_edit.setText(str_mobileNo);
            tv_phone_no_edit.setVisibility(View.VISIBLE);
            et_mobile_no_edit.setText(str_mobileNo);
            et_mobile_no_edit.setVisibility(View.GONE);
            // Kept for getCountryStatesData, which puts the edited state first in its lists;
            // getCountryData does the same with the edited country, so both spinners open on the
            // saved values.
            state_id = str_state_id;
            country_id_edit = str_country_id;

            // When both markers are empty the address is not a default and the user may tick
            // either checkbox. Otherwise a "1" hides the checkboxes and shows a label, and
            // shipping takes precedence when both are "1". Other pairs, such as "0" and "0", match
            // neither branch and leave the checkboxes as the layout set them.
            if (str_default_shipping_address.equalsIgnoreCase("") && str_default_billing_address.equalsIgnoreCase("")) {
                cb_default_shipping.setVisibility(View.VISIBLE);
                cb_default_billing.setVisibility(View.VISIBLE);
                tv_default_shipping_address.setVisibility(View.GONE);
            } else {
                if (str_default_shipping_address.equalsIgnoreCase("1")) {

                    cb_default_shipping.setVisibility(View.GONE);
                    cb_default_billing.setVisibility(View.GONE);
                    tv_default_shipping_address.setVisibility(View.VISIBLE);
                    // Normalizes the pair so that exactly one marker is "1".
                    str_default_shipping_address = "1";
                    str_default_billing_address = "0";
                } else if (str_default_billing_address.equalsIgnoreCase("1")) {

                    cb_default_shipping.setVisibility(View.GONE);
                    cb_default_billing.setVisibility(View.GONE);
                    tv_default_shipping_address.setVisibility(View.VISIBLE);
                    // For the shipping case the label keeps its layout text; for the billing case
                    // it gets the billing text here.
                    tv_default_shipping_address.setText(getActivity().getString(R.string.its_a_default_billing_address));
                    str_default_billing_address = "1";
                    str_default_shipping_address = "0";
                }
            }

            setCountryCodesList();
        } else {
            ll_mobile_no.setVisibility(View.VISIBLE);
            ll_mobile_no_edit.setVisibility(View.GONE);
        }
        // Runs in both modes, after the edit-mode branch. store_id still holds its initial "1" at
        // this point, because the preference value is read further down, so the default-position
        // search for "+218" applies on this call.
        setCountryCodesList();
        // For Profile tags data
        SharedPreferences.Editor myEditor = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE).edit();
        myEditor.putString("tag", String.valueOf(tag));
        myEditor.commit();

        // Logged-in customer data. customerID and str_email default to "" when absent and are sent
        // as they are.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        str_email = sharedPreferences2.getString("email", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // The store id goes into the URL or payload of every request below, so it must be read
        // before the first request, which getCountryData sends just after this.
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        store_id = sharedPreferences.getString("store_id", "");
        // Stores "1" and "2" hide the default-billing option; every other value, "" included,
        // shows it.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
            ll_cb_billing_address.setVisibility(View.GONE);
        } else {
            ll_cb_billing_address.setVisibility(View.VISIBLE);
        }

        // The root view must be focusable and focused to receive key events. The listener acts
        // only on ACTION_UP, so one back press calls onBackPressed once rather than twice, and
        // returning true stops further handling of that key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Log.i("OnProfileBack", "onKey Back listener is working!!!");
                        ((MainActivity) getActivity()).onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });

        // The first connectivity check decides whether to show the offline panel or to start
        // loading countries. The form panel is made visible by getCountryData's success handler.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            getCountryData();
        }

        // Retry runs the same check again, so pressing it while still offline just keeps the
        // offline panel showing.
        btn_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    getCountryData();
                }
            }
        });

        // Colours the text colorCounter while the trimmed text is empty and colorPrimary
        // otherwise; the same watcher pattern repeats for the fields below. equalsIgnoreCase(null)
        // is always false, so only the "" test decides.
        et_first_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_first_name = et_first_name.getText().toString().trim();
                if (str_first_name.equalsIgnoreCase("") || str_first_name.equalsIgnoreCase(null)) {
                    et_first_name.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_first_name.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_last_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_last_name = et_last_name.getText().toString().trim();
                if (str_last_name.equalsIgnoreCase("") || str_last_name.equalsIgnoreCase(null)) {
                    et_last_name.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_last_name.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_email_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_email_address = et_email_address.getText().toString().trim();
                if (str_email_address.equalsIgnoreCase("") || str_email_address.equalsIgnoreCase(null)) {
                    et_email_address.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_email_address.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

       et_company.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_company = et_company.getText().toString().trim();
                if (str_company.equalsIgnoreCase("") || str_company.equalsIgnoreCase(null)) {
                    et_company.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_company.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_street_address1.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_street_address1 = et_street_address1.getText().toString().trim();
                if (str_street_address1.equalsIgnoreCase("") || str_street_address1.equalsIgnoreCase(null)) {
                    et_street_address1.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_street_address1.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_street_address2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_street_address2 = et_street_address2.getText().toString().trim();
                if (str_street_address2.equalsIgnoreCase("") || str_street_address2.equalsIgnoreCase(null)) {
                    et_street_address2.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_street_address2.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_mobile_no.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_mobile_no = et_mobile_no.getText().toString().trim();
                if (str_mobile_no.equalsIgnoreCase("") || str_mobile_no.equalsIgnoreCase(null)) {
                    et_mobile_no.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_mobile_no.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_mobile_no_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_mobile_no_edit = et_mobile_no.getText().toString().trim();
                if (str_mobile_no_edit.equalsIgnoreCase("") || str_mobile_no_edit.equalsIgnoreCase(null)) {
                    et_mobile_no_edit.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_mobile_no_edit.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_zip_pin_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_zip_pin_code = et_zip_pin_code.getText().toString().trim();
                if (str_zip_pin_code.equalsIgnoreCase("") || str_zip_pin_code.equalsIgnoreCase(null)) {
                    et_zip_pin_code.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_zip_pin_code.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_city.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_city = et_city.getText().toString().trim();
                if (str_city.equalsIgnoreCase("") || str_city.equalsIgnoreCase(null)) {
                    et_city.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_city.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        et_state.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String str_state = et_state.getText().toString().trim();
                if (str_state.equalsIgnoreCase("") || str_state.equalsIgnoreCase(null)) {
                    et_state.setTextColor(getResources().getColor(R.color.colorCounter));
                } else {
                    et_state.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Save runs the validation chain, which ends in AddNewAddress or
        // EditShippingBillingAddress once every check passes.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signUpValidations();
            }
        });

        // Starts the number-change flow: the dialog, then send OTP, verify OTP and finally
        // ChangeMobileNoRequest.
        btn_change_mobile_no_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String str_btn_text = btn_change_mobile_no_edit.getText().toString();
                String str_mobile_no = tv_phone_no_edit.getText().toString().trim();
                dialogChangeMobileNo();
            }
        });


        // Both store branches do the same thing: the flag mirrors the box after the click, "1"
        // when checked and "0" when not.
        cb_default_billing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // Same mirroring for the default-shipping flag, "1" when checked and "0" when not.
        cb_default_shipping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * Takes the host activity as the listener; the cast throws ClassCastException if the activity
     * does not implement FragmentActionListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    /**
     * Replaces the listener set in onAttach; passing null stops the forwarding in
     * onMethodCallback.
     */
    public void setFragmentActionListener(FragmentActionListener listener) {
        fragmentActionListener = listener;
    }

    /**
     * Forwards bundles from adapters to the listener; when the listener is null they are dropped
     * without notice.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides the search, wishlist, bag, user and map actions while this form is on screen. Each id
     * has to exist in the menu, because findItem returns null for a missing one.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item_search = menu.findItem(R.id.action_search);
        item_search.setVisible(false);
        MenuItem item_wishlist = menu.findItem(R.id.action_wishlist);
        item_wishlist.setVisible(false);
        MenuItem menu_shopping_cart = menu.findItem(R.id.action_shopping_bag);
        menu_shopping_cart.setVisible(false);
        MenuItem menu_user = menu.findItem(R.id.action_user);
        menu_user.setVisible(false);
        MenuItem menu_map = menu.findItem(R.id.action_map);
        menu_map.setVisible(false);
    }

    /**
     * Builds the change-number dialog. It reuses the spinner_country_code field and
     * setCountryCodesList to fill the dialog's own code spinner, and it sets et_mobile_no_dialog,
     * which the code spinner listener also updates.
     */
    private void dialogChangeMobileNo() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_change_mobile_no, null);
        alertDialog.setView(dialogView);


        // The window is adjusted after create and before show, so the width and dim settings apply
        // to the first display.
        final android.app.AlertDialog alertDialog1 = alertDialog.create();
        Window window = alertDialog1.getWindow();
        window.setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Replaces the window flags with dim-behind alone, at a dim amount of 0.6.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;

        window.setAttributes(wlp);


        // From here on spinner_country_code refers to the dialog's spinner, not the form's.
        spinner_country_code = (Spinner) dialogView.findViewById(R.id.spinner_country_code);
        et_mobile_no_dialog = (EditText) dialogView.findViewById(R.id.et_mobile_no);
        Button btn_save = (Button) dialogView.findViewById(R.id.btn_save);
        btn_save.setText(getString(R.string.bt_confirm));
        ImageView iv_close_sorting = (ImageView) dialogView.findViewById(R.id.iv_close_sorting);

        // Appends the cached codes again and attaches an adapter to the dialog spinner. Its
        // selection callback then sets str_country_code_selected and the length filter of the
        // dialog field.
        setCountryCodesList();

        // Uses the code selected before the dialog opened: "+218" limits the number to 9
        // characters and clears both number fields, and any other code allows 12.
        if(str_country_code_selected.equalsIgnoreCase("+218")) {

            et_mobile_no.setText("");
            et_mobile_no_dialog.setText("");
            InputFilter[] inputFilter = {new InputFilter.LengthFilter(9)};
            et_mobile_no_dialog.setFilters(inputFilter);
        } else {
            InputFilter[] inputFilter = {new InputFilter.LengthFilter(12)};
            et_mobile_no_dialog.setFilters(inputFilter);
        }

        iv_close_sorting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        // An empty number shows a toast and stops. Otherwise, when online, the label becomes
        // prefix plus digits, so "+1" and "5550100" give "+15550100", and that combined value is
        // sent for an OTP. The label changes before the server has verified anything.
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String str_mobile_no = et_mobile_no_dialog.getText().toString().trim();

                if (str_mobile_no.equalsIgnoreCase("")) {
                    et_mobile_no.requestFocus();
                    et_mobile_no.setFocusable(true);
                    et_mobile_no.setFocusableInTouchMode(true);
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_LONG).show();
                } else {
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), "" + getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else {
                        tv_phone_no_edit.setText(str_country_code_selected+str_mobile_no);
                        tv_phone_no_edit.setVisibility(View.VISIBLE);
                        et_mobile_no_edit.setVisibility(View.GONE);
                        alertDialog1.dismiss();
                        SendOTPDialog(customerID, str_country_code_selected + str_mobile_no, str_email);
                    }
                }
            }
        });


        alertDialog1.show();
    }

    private void SendOTPDialog(final String customerID, final String mobileNo, final String email) {

        // Full-height confirmation dialog that back and outside touches cannot dismiss, so the
        // user has to pick get OTP or cancel.
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_otp_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        CBTextView tv_get_otp = (CBTextView) dialog.findViewById(R.id.tv_get_otp);
        CBTextView tv_cancel = (CBTextView) dialog.findViewById(R.id.tv_cancel);

        tv_get_otp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this dialog before the request so that the progress dialog shows on its
                // own.
                dialog.dismiss();
                // Send OTP Request
                SignUpRequestSendOTPWithJsonObject(customerID, mobileNo, email);

            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    public void SignUpRequestSendOTPWithJsonObject(final String customerID, final String mobileNo, final String email) {
        // Posts mobile, customer_email and store_id as JSON to the send-OTP endpoint. A success
        // status shows the server message and opens the verify dialog, any other status shows the
        // message in an alert, and a transport error shows the slow-connection toast.
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String url = "https://shop-api.example/restapi/customers/sendotp";

        Map params = new HashMap();

        params.put("mobile", mobileNo);
        params.put("customer_email", email);
        params.put("store_id", store_id);
        // The nested test reduces to this: add resend only when str_resend equals "1", ignoring
        // case.
        if (!str_resend.equalsIgnoreCase("0")) {
            if (str_resend.equalsIgnoreCase("1")) {
                params.put("resend", "1");
            }
        }


        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String responseString = "";
                    // Dismissed before the activity check, so the dialog closes even when the
                    // fragment has been detached; after that check getActivity() is needed for the
                    // toasts and dialogs.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    responseString = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);

                        // getString throws JSONException when status or message is missing. The
                        // catch below only logs it, so the user sees no message in that case.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            VerifyResendOTPDialog(mobileNo, email);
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
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                // Sets the Content-Type header; the body is the JSONObject built from params.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each request waits up to 60000 ms. retry rethrows the error, so a timeout or failure
        // goes straight to the error listener with no second attempt.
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
        jsonObjectRequest.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows the OTP entry dialog and appends the number and email to its confirmation text. Verify
     * needs a trimmed code of at least 6 characters: "12345" is rejected with a toast, while
     * "123456" closes the dialog and calls SignUpRequestVerifyOTP. Resend sends again while this
     * dialog stays open, and cancel closes it.
     */
    private void VerifyResendOTPDialog(final String mobile, final String emailNotification) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verify_send_otp_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final EditText et_your_otp = (EditText) dialog.findViewById(R.id.et_your_otp);
        CBTextView tv_verify = (CBTextView) dialog.findViewById(R.id.tv_verify);
        CBTextView tv_resend = (CBTextView) dialog.findViewById(R.id.tv_resend);
        CBTextView tv_cancel = (CBTextView) dialog.findViewById(R.id.tv_cancel);

        CTextView tv_confirm_notifi = (CTextView) dialog.findViewById(R.id.tv_confirm_notifi);

        tv_confirm_notifi.append(" " + mobile + " " + getString(R.string.verify_msg_2) + " " + emailNotification);

        tv_verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String str_otp = et_your_otp.getText().toString().trim();
                if (str_otp.equalsIgnoreCase("") || str_otp.equalsIgnoreCase(null)) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else {
                    if (str_otp.length() < 6) {
                        et_your_otp.requestFocus();
                        et_your_otp.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        //Verify OTP with request
                        SignUpRequestVerifyOTP(mobile, str_otp);
                    }
                }
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting the flag before the call makes this send and every later one include
                // resend=1.
                str_resend = "1";
                // Send OTP Request
                SignUpRequestSendOTPWithJsonObject(customerID, mobile, emailNotification);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Request for verification
     */
    public void SignUpRequestVerifyOTP(final String mobile, final String otp) {
        // Posts store_id, mobile and the entered code to the verify endpoint. Only a success
        // status moves on to ChangeMobileNoRequest with the same number and code; any other status
        // just shows the server message.
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String url = "https://shop-api.example/restapi/customers/verifyotp";

        Map params = new HashMap();
        params.put("store_id", store_id);
        params.put("mobile", mobile);
        params.put("otp", otp);

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String responseString = "";
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    responseString = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);

                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            ChangeMobileNoRequest(mobile, otp);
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
                    Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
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
        jsonObjectRequest.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Request to change the customer's mobile number
     */
    public void ChangeMobileNoRequest(final String mobileNo, final String otp) {
        // Posts the verified code, customer_id, the new number and store_id to the change-number
        // endpoint. On success tv_phone_no_edit shows the new number, which signUpValidations
        // later sends as the address phone; other statuses show the server message in an alert.
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String url = "https://shop-api.example/restapi/customers/ChangeNumber";

        Map params = new HashMap();
        params.put("otp", otp);
        params.put("customer_id", customerID);
        params.put("mobile", mobileNo);
        params.put("store_id", store_id);

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String responseString = "";
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    responseString = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);

                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            tv_phone_no_edit.setVisibility(View.VISIBLE);
                            // mobileNo already carries the selected prefix, so the label shows for
                            // example "+15550100".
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
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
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
        jsonObjectRequest.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);
    }

    public void setCountryCodesList() {
        // Reads the country-code JSON cached under "countryCodes" and appends one CountryCodesList
        // per item of its "data" array, then binds the spinner. When nothing is cached, the parse
        // throws JSONException, and the catch leaves the spinner without an adapter.
        String str_countries_names_codes = getActivity().getSharedPreferences("country_codes", Context.MODE_PRIVATE).getString("countryCodes", "");

        if (str_countries_names_codes != null) {
            try {
                JSONObject jsonObject = new JSONObject(str_countries_names_codes);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each data item needs both name and code. A missing key throws and ends the
                    // loop, which leaves the codes read so far in the list but skips binding the
                    // spinner.
                    JSONObject cjo = jsonArray.getJSONObject(i);
                    String name = cjo.getString("name");
                    String code = cjo.getString("code");

                    // For stores "1" and "2" the default becomes the last index whose code is
                    // "+218", so a match at item 5 gives 5. Other stores reset it to 0 on every
                    // item, so the first entry is selected. With no match it keeps its previous
                    // value, 0 at first.
                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                        if (code.equalsIgnoreCase("+218")) {
                            defaultSelectedPosition = i;
                        }
                    } else {
                        defaultSelectedPosition = 0;
                    }
                    countryCodesLists.add(new CountryCodesList(name, code));
                }

                // Binds only when the list has entries. setSelection runs before the listener is
                // set, and the spinner still reports the selection to that listener after layout,
                // which sets str_country_code_selected without a tap.
                if (countryCodesLists.size() != 0) {
                    countryCodesAdapter = new CountryCodesAdapter(getActivity(), countryCodesLists);
                    spinner_country_code.setAdapter(countryCodesAdapter);
                    spinner_country_code.setSelection(defaultSelectedPosition);
                    spinner_country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // position indexes countryCodesLists, the same list the adapter shows.
                            CountryCodesList selectedCountryCode = countryCodesLists.get(position);
                            str_country_code_selected = selectedCountryCode.getCountryCodes();
                            Log.e("CountryCode Selected : ", str_country_code_selected.toString());

                            // A "+218" pick caps numbers at 9 characters and clears the typed
                            // number, so no longer value can remain; other codes allow 12
                            // characters and keep the text. setFilters replaces every filter on
                            // the field, including any set in onCreateView.
                            if (str_country_code_selected.equalsIgnoreCase("+218")) {
                                InputFilter[] inputFilter = {new InputFilter.LengthFilter(9)};
                                et_mobile_no.setFilters(inputFilter);
                                et_mobile_no.setText("");
                                if (et_mobile_no_dialog != null) {
                                    et_mobile_no_dialog.setText("");
                                    et_mobile_no_dialog.setFilters(inputFilter);
                                }
                            } else {
                                InputFilter[] inputFilter = {new InputFilter.LengthFilter(12)};
                                et_mobile_no.setFilters(inputFilter);
                                if (et_mobile_no_dialog != null) {
                                    et_mobile_no_dialog.setFilters(inputFilter);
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

    public void signUpValidations() {

        str_firstName = et_first_name.getText().toString().trim();
        str_lastName = et_last_name.getText().toString().trim();
        str_email_address = et_email_address.getText().toString().trim();
        str_mobileNo = et_mobile_no.getText().toString().trim();
        // The edit-mode number label's text, which already includes its prefix.
        str_mobileNo_edit = tv_phone_no_edit.getText().toString().trim();
        str_company = et_company.getText().toString().trim();
        str_street_address1 = et_street_address1.getText().toString().trim();
        str_street_address2 = et_street_address2.getText().toString().trim();
        str_zip_postal = et_zip_pin_code.getText().toString().trim();
        str_city_selection = et_city.getText().toString().trim();

        // State resolution: an empty spinner name falls back to the typed text, and any typed text
        // overrides the spinner, so spinner "A" with typed "B" gives "B".
        if (stateSelectedName.equalsIgnoreCase("")) {
            stateSelectedName = et_state.getText().toString().trim();
        }


        str_state = et_state.getText().toString().trim();
        if(!str_state.equalsIgnoreCase("")) {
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
        } else if (str_is_region_required && (stateSelectedName.equalsIgnoreCase("") || stateSelectedName.equalsIgnoreCase(getActivity().getString(R.string.select_state_region_province_required)))) {
            et_state.requestFocus();
            et_state.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_state_region_province_not_required), Toast.LENGTH_SHORT).show();
        } else if (str_is_zip_code_optional && str_zip_postal.equals("")) {
            et_zip_pin_code.requestFocus();
            et_zip_pin_code.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_zip_postal_code), Toast.LENGTH_SHORT).show();
        } else {
            // Connectivity is checked only after the form passes, so offline users still get the
            // field prompts first.
            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();
            if (!isInternetConnection) {
                Toast.makeText(getActivity(), "" + getString(R.string.no_internet_comnnection), Toast.LENGTH_SHORT).show();
            } else {
                // Add mode checks the typed number. Edit mode sends the number shown in
                // tv_phone_no_edit instead, and an empty label triggers the same prompt.
                if (rightDrawerItemClicked.equalsIgnoreCase(getString(R.string.add_new_address))) {
                    if (str_mobileNo.equalsIgnoreCase("")) {
                        et_mobile_no.requestFocus();
                        et_mobile_no.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
                    } else {
                        //Add new address
                        AddNewAddress();
                    }
                } else {
                    str_mobileNo = str_mobileNo_edit;
                    if (str_mobileNo.equalsIgnoreCase("")) {
                        et_mobile_no.requestFocus();
                        et_mobile_no.requestFocusFromTouch();
                        Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
                    } else {
                        //Edit shipping billing address
                        EditShippingBillingAddress();
                    }
                }
            }
        }
    }

    /**
     * Posts a new address for customerID with the names, the country id from the spinner, the zip,
     * the city, the state or state id, the phone, the company, both address lines and the default
     * flags, with setSaveInAddressBook fixed at "1". Success shows the server message and goes
     * back; other statuses only show the message.
     */
    public void AddNewAddress() {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String url = "https://shop-api.example/restapi/customers/addaddress";

        String fax = "";
        // Read again from the field because the typed text decides between state and state_id
        // below.
        str_state = et_state.getText().toString().trim();
        String mobileNo = "";

        // The phone sent is the code-spinner prefix plus the typed digits, so "+1" and "5550100"
        // give "+15550100"; with no selection yet the prefix is "".
        String et_mobile_no_str=et_mobile_no.getText().toString().trim();
        mobileNo = str_country_code_selected +et_mobile_no_str;

        Map params = new HashMap();
        params.put("store_id", store_id);
        params.put("customer_id", customerID);
        params.put("firstname", str_firstName);
        params.put("lastname", str_lastName);
        params.put("country", countrySelectedID);
        params.put("post_code", str_zip_postal);
        params.put("city", str_city_selection);

        // Typed state wins and clears stateSelectedID, so no spinner id from an earlier pick goes
        // out with it. With no typed text, the spinner's name and id are sent.
        if (str_state.equalsIgnoreCase("")) {
            params.put("state", stateSelectedName);
        } else {
            params.put("state", str_state);
            stateSelectedID = "";
        }

        params.put("state_id", stateSelectedID);
        params.put("telephone", mobileNo);
        params.put("fax", fax);
        params.put("company", str_company);
        params.put("address1", str_street_address1);
        params.put("address2", str_street_address2);
        params.put("setIsDefaultBilling", defaultBillingChecked);
        params.put("setIsDefaultShipping", defaultShippingChecked);
        params.put("setSaveInAddressBook", "1");

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String responseString = "";
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    responseString = response.toString();

                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            // Both tag cases go back to the previous screen after a successful
                            // save.
                            if(tag == 31) {
                                ((MainActivity) getActivity()).onBackPressed();
                            } else {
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
                    Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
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
        jsonObjectRequest.setRetryPolicy(policy);

        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);

    }

    public void EditShippingBillingAddress() {

        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String url = "https://shop-api.example/restapi/customers/editaddress";

        String fax = "";
        str_state = et_state.getText().toString().trim();

        String mobileNo = "";

        // In edit mode et_mobile_no sits in the hidden ll_mobile_no, so it is normally empty and
        // the label's number, which already includes its prefix, is sent. Digits typed there would
        // be sent with the current prefix instead.
        String et_mobile_no_str=et_mobile_no.getText().toString().trim();
        if(et_mobile_no_str.equalsIgnoreCase("")) {
            mobileNo = tv_phone_no_edit.getText().toString().trim();
        } else {
            mobileNo = str_country_code_selected +et_mobile_no_str;
        }

        Map params = new HashMap();
        params.put("store_id", store_id);
        params.put("address_id", str_address_id);
        params.put("customer_id", customerID);
        params.put("firstname", str_firstName);
        params.put("lastname", str_lastName);
        params.put("country", countrySelectedID);
        params.put("post_code", str_zip_postal);
        params.put("city", str_city_selection);


        if (str_state.equalsIgnoreCase("")) {
            params.put("state", stateSelectedName);
        } else {
            params.put("state", str_state);
            stateSelectedID = "";
        }

        params.put("state_id", stateSelectedID);
        params.put("telephone", mobileNo);
        params.put("fax", fax);
        params.put("company", str_company);
        params.put("address1", str_street_address1);
        params.put("address2", str_street_address2);
        params.put("setIsDefaultBilling", defaultBillingChecked);
        params.put("setIsDefaultShipping", defaultShippingChecked);
        params.put("setSaveInAddressBook", "1");

        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String responseString = "";
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    responseString = response.toString();

                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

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
                    Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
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
        jsonObjectRequest.setRetryPolicy(policy);

        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);

    }

    public void getCountryData() {
        // Shows the shared loading dialog and fetches the countries for store_id. On success it
        // seeds entry 0 of the parallel lists by mode and store, appends one entry per data item,
        // shows the form panel and binds the country spinner through setCountriesData.
        ShowLoadingMessage(true);
        String url = "https://shop-api.example/restapi/customers/getcountrieswithstates/store_id/" + store_id;

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String res = "";
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        res = response.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            if (status.equalsIgnoreCase("success")) {
                                // Edit mode puts the edited address's country and its flags first,
                                // so the spinner opens on it and its states are fetched.
                                if (tag == 62 || tag == 63 || tag == 11) {
                                    countriesCodeList.clear();
                                    countriesNameList.clear();
                                    isRegionVisibleList.clear();
                                    isRegionRequiredList.clear();
                                    isZipCodeOptionalList.clear();
                                    countriesCodeList.add(0, "" + str_country_id);
                                    countriesNameList.add(0, "" + str_country);
                                    isRegionVisibleList.add(0,is_region_visible);
                                    isRegionRequiredList.add(0,is_region_required);
                                    isZipCodeOptionalList.add(0,is_zip_postal_optional);
                                } else {
                                    // Stores "1" and "2" start with a fixed "LY" entry labelled
                                    // with the libya string, with its flags set to true.
                                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
                                        countriesCodeList.clear();
                                        countriesNameList.clear();
                                        isRegionVisibleList.clear();
                                        isRegionRequiredList.clear();
                                        countriesCodeList.add(0, "LY");
                                        countriesNameList.add(0, "" + getString(R.string.libya));
                                        isRegionVisibleList.add(0,true);
                                        isRegionRequiredList.add(0,true);
                                        isZipCodeOptionalList.add(0,true);
                                    } else {
                                        // Other stores start with a placeholder that has an empty
                                        // id, is labelled with the country string and has every
                                        // flag false, so no state lookup or requirement applies
                                        // until a real country is picked.
                                        countriesCodeList.clear();
                                        countriesNameList.clear();
                                        isRegionVisibleList.clear();
                                        isRegionRequiredList.clear();
                                        isZipCodeOptionalList.clear();
                                        countriesCodeList.add(0, "");
                                        countriesNameList.add(0, "" + getString(R.string.country));
                                        isRegionVisibleList.add(0,false);
                                        isRegionRequiredList.add(0,false);
                                        isZipCodeOptionalList.add(0,false);
                                    }
                                }
                                // The form panel appears only after a success status.
                                layout_with_internet_connection.setVisibility(View.VISIBLE);
                                ll_no_internet_connection.setVisibility(View.GONE);
                                try {
                                    // The response is parsed again. Each key is read only when its
                                    // name appears in the item's text, and an item without a key
                                    // reuses the previous item's value because the scratch fields
                                    // are not reset between items.
                                    JSONObject jsonObject1 = new JSONObject(res);
                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        if (jsonObject2.toString().contains("value")) {
                                            str_countryCode = jsonObject2.getString("value");
                                        }
                                        if (jsonObject2.toString().contains("label")) {
                                            str_countryName = jsonObject2.getString("label");
                                        }
                                        if (jsonObject2.toString().contains("is_region_visible")) {
                                            str_is_region_visible = jsonObject2.getBoolean("is_region_visible");
                                        }
                                        if (jsonObject2.toString().contains("is_region_required")) {
                                            str_is_region_required = jsonObject2.getBoolean("is_region_required");
                                        }
                                        if (jsonObject2.toString().contains("is_zipcode_optional")) {
                                            str_is_zip_code_optional = jsonObject2.getBoolean("is_region_required");
                                        }

                                        // Appended in step, so the item at data index i sits at
                                        // list index i+1, behind the seed.
                                        countriesCodeList.add(str_countryCode);
                                        countriesNameList.add(str_countryName);
                                        isRegionVisibleList.add(str_is_region_visible);
                                        isRegionRequiredList.add(str_is_region_required);
                                        isZipCodeOptionalList.add(str_is_zip_code_optional);
                                    }
                                    // Called only after the loop, so the adapter sees the complete
                                    // list.
                                    setCountriesData();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-success status leaves the lists and panels as they were
                                // and shows the server message.
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed fetch closes the loading dialog and shows a toast; the lists keep their
                // previous contents.
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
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
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

    public void getCountryStatesData(final String countrySelectedID) {
        // Fetches the states of the given country code. Entry 0 is the edited state in edit mode;
        // otherwise it has an empty id and the required or optional placeholder, chosen by
        // str_is_region_required. More than one entry means real states came back and the spinner
        // is shown; a single entry, as with an empty data array, shows the text field instead.
        String url = "https://shop-api.example/restapi/customers/getstates/store_id/" + store_id + "/country_code/" + countrySelectedID;

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String res = "";
                        // This method shows no loading dialog of its own, so this call only closes
                        // one left open by getCountryData; with none showing it does nothing.
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        res = response.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            if (status.equalsIgnoreCase("success")) {
                                try {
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
                                    JSONObject jsonObject1 = new JSONObject(res);
                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        if (jsonObject2.toString().contains("value")) {
                                            str_state_code = jsonObject2.getString("value");
                                        }
                                        if (jsonObject2.toString().contains("label")) {
                                            str_stateName = jsonObject2.getString("label");
                                        }
                                        countriesStateCodeList.add(str_state_code);
                                        countriesStateNameList.add(str_stateName);
                                    }

                                    // Entry 0 is always present, so a size above 1 is what signals
                                    // that the server returned at least one state.
                                    if (countriesStateCodeList.size() > 1) {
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
                Toast.makeText(getActivity(), "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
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
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

    /**
     * Binds the country names and, on each selection, reads the parallel lists at that position:
     * countrySelectedID, the region and zip flags, the state input and the zip hint. Visible
     * regions get the state spinner plus a states fetch; otherwise the text field shows with a
     * required or optional hint. The spinner reports its first selection after layout, so entry 0
     * takes effect without a tap.
     */
    private void setCountriesData() {


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.simple_spinnr, countriesNameList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner_country.setAdapter(dataAdapter);
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                countrySelected = parent.getItemAtPosition(position).toString();
                countrySelectedID = countriesCodeList.get(position).toString();

                Log.e("isRegionRequiredList:",""+isRegionRequiredList.size());

                // The position 0 and position > 0 branches run the same steps.
                if(position == 0) {
                    str_is_region_visible = isRegionVisibleList.get(position);
                    str_is_region_required = isRegionRequiredList.get(position);
                    str_is_zip_code_optional = isZipCodeOptionalList.get(position);
                    if(str_is_region_visible) {
                        ll_spinner_states.setVisibility(View.VISIBLE);
                        ll_states.setVisibility(View.GONE);
                        // Clearing the typed state matters because any typed text overrides the
                        // spinner selection in signUpValidations and in the save methods.
                        et_state.setVisibility(View.GONE);
                        et_state.setText("");
                        getCountryStatesData(countrySelectedID);
                    } else {
                        if(str_is_region_required) {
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
                    }

                    // The zip hint follows str_is_zip_code_optional, the same flag
                    // signUpValidations reads for its zip check.
                    if(str_is_zip_code_optional) {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code_not_required));
                    } else {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code));
                    }


                } else if (position > 0) {
                    str_is_region_visible = isRegionVisibleList.get(position);
                    str_is_region_required = isRegionRequiredList.get(position);
                    str_is_zip_code_optional = isZipCodeOptionalList.get(position);
                    if(str_is_region_visible) {
                        ll_spinner_states.setVisibility(View.VISIBLE);
                        ll_states.setVisibility(View.GONE);
                        et_state.setVisibility(View.GONE);
                        et_state.setText("");
                        getCountryStatesData(countrySelectedID);
                    } else {
                        if(str_is_region_required) {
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
                    }
                    if(str_is_zip_code_optional) {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code_not_required));
                    } else {
                        textInputZipPostal.setHint(getResources().getString(R.string.pin_zip_code));
                    }
                }

                // Emptied after any selection; its other reader in this class is the edit-mode
                // seed in getCountryData.
                str_country_id = "";
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Binds the state names. Each pick stores the name and the id at the same position, so entry 0
     * gives an empty id together with the placeholder or the edited state's name.
     */
    private void setCountriesStateData() {

        ArrayAdapter<String> dataAdapterState = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.simple_spinnr, countriesStateNameList);
        dataAdapterState.setDropDownViewResource(R.layout.spinner_drop_down);
        spinner_state.setAdapter(dataAdapterState);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                stateSelectedName = parent.getItemAtPosition(position).toString();
                stateSelectedID = countriesStateCodeList.get(position).toString();
                Log.d("State Selected Name",stateSelectedName);
                Log.d("State Selected ID",stateSelectedID);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Replaces the content frame with the address book, passing Tag 10 and the clicked item's
     * name, and adds the transaction to the back stack so that back returns here.
     */
    private void gotoAddressBookFragment(String item_clicked_name) {
        fragment = new FragmentAddressBook();
        Bundle args = new Bundle();
        args.putInt("Tag", 10);
        args.putString("ItemClickedName", item_clicked_name);
        fragment.setArguments(args);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // Place the new fragment into the content frame
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    /**
     * Same navigation to a new instance of this fragment with Tag 31 and the item name as
     * rightDrawerItemClicked, which selects add mode when it matches the add_new_address string.
     */
    private void gotoAddNewAddressFragment(String item_clicked_name) {
        fragment = new FragmentAddNewAddress();
        Bundle args = new Bundle();
        args.putInt("Tag", 31);
        args.putString("rightDrawerItemClicked", item_clicked_name);
        fragment.setArguments(args);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // Place the new fragment into the content frame
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    /**
     * Keeps at most one indeterminate loading dialog: show does nothing while one is already
     * referenced. Hide dismisses the dialog and clears the reference, so the next show creates a
     * new one.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                // first time loading, show it
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }
}
