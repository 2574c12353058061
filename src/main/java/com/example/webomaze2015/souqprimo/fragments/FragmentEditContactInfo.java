/*
 * Shows a form for editing a logged-in customer's first name, last name, email and, optionally,
 * password, and sends the changes to a REST backend with Volley. onCreateView fills the fields
 * from the fragment arguments and reads the customer and store ids from SharedPreferences. The
 * Save button checks connectivity first, then changeValidations checks each input in a fixed order
 * and calls ChangeContactInfo. When that request succeeds and the change-password box is ticked,
 * ChangePassword is sent next, so the password request only goes out after the contact update
 * succeeds; otherwise the screen pops back. The checkbox state is kept in
 * str_password_changed_checked, which both the validation and the contact response handler read.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so that callbacks reaching this fragment are passed on to the host
 * through fragmentActionListener.
 */
public class FragmentEditContactInfo extends Fragment implements AdapterCallback {


    LinearLayout layout_with_internet_connection;
    View rootView;
    EditText et_first_name, et_last_name, et_email_address, et_current_password;
    EditText  et_confirm_new_password,et_new_password;
    CheckBox cb_change_password;
    Button btn_save, btn_retry;
    ProgressBar progressBar;

    LinearLayout ll_no_internet_connection, ll_password_change;

    private ConnectionDetector cd;
    /**
     * Stays 0 when the fragment has no arguments, and becomes -1 when arguments exist but carry no
     * "Tag" key; onCreateView stores it as a string in the "tag" preferences.
     */
    private int tag = 0;

    private String ItemClickedName = null;
    private String parentCatTitle = null;
    /**
     * When false, onDetach puts parentCatTitle back as the action bar title.
     */
    boolean isThislastChild =false;
    private boolean loading = true;

    /**
     * onCreateView overwrites this with the saved "store_id" preference, which defaults to ""
     * rather than "1", so this initial value only holds before the view is created.
     */
    public String store_id = "1";






    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor,editor2;
    public boolean isRegistered;
    /**
     * Both ids are read from the "isRegistered" preferences in onCreateView; customerID is sent
     * with both the contact and the password request.
     */
    public String customerID = "";
    public String groupID = "";

//global class
    GlobalClass globals;
/**
 * A new queue is created each time the view is created; both requests in this fragment are added
 * to it.
 */
RequestQueue requestQueue;
    Fragment myFragment = this;
    FragmentActionListener fragmentActionListener;

    private WeakReference<ProgressDialog> loadingDialog;
    Fragment fragment;
    /**
     * "1" while the change-password box is ticked and "0" otherwise; it decides whether the
     * password checks run and whether ChangePassword follows a successful contact update.
     */
    String str_password_changed_checked="0" ;

    /**
     * Shared by both requests: ChangeContactInfo shows one dialog, and ChangePassword replaces the
     * reference with a new dialog after the first is dismissed in the response handler.
     */
    ProgressDialog progressDialog;

    //edit text strings
    String str_email = "", str_first_name = "", str_last_name= "", str_current_pass="",
            str_new_pass="", str_confirm_new_pass = "";

    /**
     * Refreshed on every Save tap, not at view creation.
     */
    private Boolean isInternetConnection = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hide keypad
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard once the activity exists, so the form opens without the keypad
        // covering it even though the view asks for focus.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_edit_contact_info, container, false);

        setHasOptionsMenu(true);
        // The application context is cast to GlobalClass, so the app must declare GlobalClass as
        // its Application class or this cast throws.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();


        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_load_more);
        et_first_name = (EditText)rootView.findViewById(R.id.et_first_name);
        et_last_name = (EditText)rootView.findViewById(R.id.et_last_name);
        et_email_address = (EditText)rootView.findViewById(R.id.et_email_address);
        et_current_password= (EditText)rootView.findViewById(R.id.et_current_password);
        et_new_password = (EditText)rootView.findViewById(R.id.et_new_password);
        et_confirm_new_password = (EditText)rootView.findViewById(R.id.et_confirm_new_password);

        // setFilters replaces any filters from the layout: the names get the name filter, and the
        // email and all three password fields get the filter that rejects Arabic input, both from
        // Constants.
        et_first_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_last_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_email_address.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_current_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_new_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_confirm_new_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        btn_save = (Button) rootView.findViewById(R.id.btn_save);

        ll_password_change = (LinearLayout)rootView.findViewById(R.id.ll_password_change) ;
        cb_change_password = (CheckBox) rootView.findViewById(R.id.cb_change_password);

        ll_no_internet_connection = (LinearLayout) rootView
                .findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView
                .findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        // The no-connection panel starts hidden and nothing shown here reveals it; a failed
        // connectivity check on Save only shows a toast.
        layout_with_internet_connection.setVisibility(View.VISIBLE);
        ll_no_internet_connection.setVisibility(View.GONE);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // check tag here
            tag = bundle.getInt("Tag", -1);
            str_first_name = bundle.getString("firstName", "");
            str_last_name = bundle.getString("lastName", "");
            str_email = bundle.getString("email", "");
            ItemClickedName = bundle.getString("ItemClickedName", "");
            parentCatTitle = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);

        }

        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("tag", 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        // The tag is stored as text, e.g. a Tag of 13 becomes "13"; commit writes synchronously
        // before the view is returned.
        editor.putString("tag", String.valueOf(tag)); // Storing string
        editor.commit();

        et_first_name.setText(str_first_name);
        et_last_name.setText(str_last_name);
        et_email_address.setText(str_email);


        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0); // 0 - for private mode
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        // A store id of "" is sent as-is in the requests if no store was saved.
        store_id = sharedPreferences.getString("store_id", "");

        // The root view must be focusable and focused for the key listener below to receive the
        // hardware back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Only ACTION_UP is handled, so the down and up events of one press lead to a
                // single back navigation; the event is consumed so the system does not also handle
                // it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();

                    return true;
                } else {
                    return false;
                }
            }
        });




        // Shows or hides the password section and sets the flag that the validation and the
        // contact response handler read.
        cb_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_change_password.isChecked()) {
                    ll_password_change.setVisibility(View.VISIBLE);
                    str_password_changed_checked = "1";

                } else {
                    ll_password_change.setVisibility(View.GONE);
                    str_password_changed_checked = "0";
                }
            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap; with no connection only a long toast is
                // shown and no validation or request runs.
                cd = new ConnectionDetector(getActivity());

                // Check if Internet present
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    Toast.makeText(getActivity(),
                            getString(R.string.no_internet_comnnection),
                            Toast.LENGTH_LONG).show();

                }
                else{
                    changeValidations();
                }

            }
        });
        return rootView;
    }

    /**
     * The title is set on every resume, so it is restored when this fragment returns from the back
     * stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Code to change the title
        //changing the title of action bar title whenever need
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.edit_contact_info));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is cast to FragmentActionListener; a host that does not implement it
        // makes this cast throw ClassCastException.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent's title on the way out unless this screen was opened as a last
        // child.
        if(isThislastChild == false)
            //Code to change the title
            //changing the title of action bar title whenever need
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        fragmentActionListener = null;
    }

    /**
     * Replaces the listener set in onAttach; onDetach clears whichever listener is current.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener listener) {
        fragmentActionListener = listener;
    }

    @Override
    public void onMethodCallback(Bundle bundle) {
        // Bundles are forwarded only while a listener is attached and otherwise dropped.
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the search, wishlist, bag, user and map actions while this form is shown.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }


    /**
     * Reads and trims all six fields into the str_ fields, then runs the checks in order; the
     * first failing check focuses its field and shows a message, and only when every check passes
     * is the update request sent. Password checks apply only while the flag is "1", so with the
     * box unticked, any password text is ignored.
     */
    public void changeValidations() {


        str_first_name = et_first_name.getText().toString().trim();
        str_last_name = et_last_name.getText().toString().trim();
        str_email = et_email_address.getText().toString().trim();
        str_current_pass = et_current_password.getText().toString().trim();
        str_new_pass = et_new_password.getText().toString().trim();
        str_confirm_new_pass = et_confirm_new_password.getText().toString().trim();

        if (str_first_name.equals("")) {
            et_first_name.requestFocus();
            et_first_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
        } else if (str_last_name.equals("")) {
            et_last_name.requestFocus();
            et_last_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
        } else if (str_email.equals("") ) {
            et_email_address.requestFocus();
            et_email_address.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
        } else if (!(str_email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"))) {
            et_email_address.requestFocus();
            et_email_address.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
        } else if (str_password_changed_checked.equalsIgnoreCase("1") && str_current_pass.equals("")) {
            et_current_password.requestFocus();
            et_current_password.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_current_password), Toast.LENGTH_SHORT).show();
        }else if (str_password_changed_checked.equalsIgnoreCase("1") && str_current_pass.length()<6) {
            et_current_password.requestFocus();
            et_current_password.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.valid_password), Toast.LENGTH_SHORT).show();
        } else if (str_password_changed_checked.equalsIgnoreCase("1") && str_new_pass.equals("")){
            et_new_password.requestFocus();
            et_new_password.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_new_password), Toast.LENGTH_SHORT).show();
        }else if (str_password_changed_checked.equalsIgnoreCase("1") && !isValidPassword(str_new_pass)){
            et_new_password.requestFocus();
            et_new_password.requestFocusFromTouch();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.invalid_password_title));
            builder.setMessage(getString(R.string.password_hint3));
            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            builder.create().show();

        }  else if (str_password_changed_checked.equalsIgnoreCase("1") && str_confirm_new_pass.equalsIgnoreCase("") ){
            // An empty confirmation is reported before the mismatch check below.
            et_confirm_new_password.requestFocus();
            et_confirm_new_password.requestFocusFromTouch();
            Toast.makeText(getActivity(),""+getString(R.string.enter_password_confirmation), Toast.LENGTH_SHORT).show();
        }

        else if (str_password_changed_checked.equalsIgnoreCase("1") && !str_confirm_new_pass.equals(str_new_pass) ){
            // The match is exact and case-sensitive, so "Abcdefg1" and "abcdefg1" count as
            // different.
            et_confirm_new_password.requestFocus();
            et_confirm_new_password.requestFocusFromTouch();
            Toast.makeText(getActivity(),""+getString(R.string.password_confirmation_failed), Toast.LENGTH_LONG).show();
        }




        else {
            // data is ok, proceed to update
            ChangeContactInfo(str_current_pass);
        }



    }

    /**
     * Posts the trimmed names and email wrapped under a "customer" key, e.g.
     * {"customer":{"storeId":..,"customer_id":..,"firstname":..,"lastname":..,"email":..}}. The
     * current password is only held for ChangePassword, which the success handler calls when the
     * password box is ticked.
     */
    public void ChangeContactInfo(final String currentPassword) {
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        // The dialog cannot be dismissed by the user, so it stays until a response or error
        // handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String url = "https://shop.example/restapi/customers/changeemail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeId", store_id);
        params.put("customer_id", customerID);

        params.put("firstname", str_first_name);
        params.put("lastname", str_last_name);
        params.put("email", str_email);


        // The inner map becomes a nested JSON object when the outer map is wrapped in a
        // JSONObject.
        Map<String, Object> postParam_registration = new HashMap<String, Object>();
        postParam_registration.put("customer", params);

        Log.d("JSONObject", "" + postParam_registration);

        JsonObjectRequest req = null;
        try {
            req = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(postParam_registration),new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response)
                {
                    // The dialog is dismissed before the activity check so it is not left on
                    // screen when the fragment has been detached.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    String responseResults = response.toString();

                    //convert to json
                    try {
                        // Both "status" and "message" are required; if either is missing,
                        // getString throws and the catch only logs, so no toast appears.
                        JSONObject json = new JSONObject(responseResults);
                        String status=json.getString("status");
                        String message=json.getString("message");

                        if(status.equalsIgnoreCase("success"))
                        {

                            // The server message is shown in both cases; only the ticked box goes
                            // on to the password request, and the screen only navigates back once
                            // that second request succeeds.
                            if(str_password_changed_checked.equalsIgnoreCase("1")){
                                Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                                ChangePassword(currentPassword);
                            }else {
                                Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                                ((MainActivity) getActivity()).onBackPressed();
                            }

                        }
                        else
                        {
                            // A non-success status leaves the form open with its values so the
                            // user can correct them.
                            Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), ""+getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Declares a JSON body for the server.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }

            };
        } catch (Exception e) {
            e.printStackTrace();
        }
// add it to the RequestQueue

        final int timeout = 60000; //in ms

        // Each request waits 60000 ms for a response.
        req.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return timeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return timeout;
            }

            // Rethrowing ends the request at once, so a timeout or failure goes straight to the
            // error listener instead of being retried.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // no retries: hand the error to the error listener
                throw error;
            }
        });


        // The request runs asynchronously; the listeners above are called on the main thread when
        // it completes.
        requestQueue.add(req);



    }


    /**
     * Posts a flat JSON body with the customer and store ids, the new password and the current
     * password; success shows the message and navigates back, failure leaves the form open.
     */
    public void ChangePassword(String currentPassword) {

        // The new password is read again from the field rather than from str_new_pass, so it
        // matches the validated value unless the field changed while the first request ran.
        String newPassword = et_new_password.getText().toString().trim();
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String url = "https://shop.example/restapi/customers/changepassword";


        // The store id key here is "store_id", unlike "storeId" in the contact request.
        Map<String, String> params = new HashMap<String, String>();

        //set the password
        params.put("customer_id", customerID);
        params.put("store_id", store_id);
        params.put("password", newPassword);
        params.put("current_password", currentPassword);

        JsonObjectRequest req = null;
        try {
            req = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params),new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response)
                {
                    progressDialog.dismiss();
                    try {

                        String responseAPI = response.toString();

                        //convert to json
                        JSONObject json = new JSONObject(responseAPI);
                        String status=json.getString("status");
                        String message=json.getString("message");


                        // Success is a substring test here, while ChangeContactInfo compares the
                        // whole status case-insensitively.
                        if(status.contains("success"))
                        {
                            Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                            // go back to the previous screen
                            ((MainActivity) getActivity()).onBackPressed();

                        }
                        else
                        {
                            Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Dismissed before the activity check so the dialog does not outlive the
                    // fragment.
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), ""+getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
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
// add it to the RequestQueue

        final int timeout = 60000; //in ms

        // Same policy as the contact request: 60-second timeout and no retries.
        req.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return timeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return timeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // no retries: hand the error to the error listener
                throw error;
            }
        });


        requestQueue.add(req);
    }








    /**
     * Opens FragmentAccountInformation with Tag 13 and the given item name in its arguments.
     */
    private void gotoAccountInfoFragment(String itemClickedName) {
        fragment = new FragmentAccountInformation();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 13);
        bundle.putString("ItemClickedName", itemClickedName);

        fragment.setArguments(bundle);

        //fragment close animation
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // Replacing main_content and adding to the back stack lets the back key return to this
        // form.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }


    /**
     * Accepts 8 to 30 characters, excluding line breaks, containing at least two of these classes:
     * lowercase letters, uppercase letters, digits, and the listed symbols. E.g. "abcdefg1" passes
     * (lowercase and digit), "abcdefgh" fails (one class) and "Ab1" fails (too short).
     */
    public  boolean isValidPassword(String password) {

        // Each alternative is a pair of lookaheads covering one of the six pairs of the four
        // classes; the length check .{8,30} then has to span the whole string.
        Pattern mPattern = Pattern
                .compile("^(?:(?=.*[a-z])(?=.*[A-Z])|(?=.*[a-z])(?=.*[\\d])|(?=.*[A-Z])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[a-z])|(?=.*[!#+,.\\\\=:=@-])(?=.*[A-Z])).{8,30}$");
        Pattern mPattern2 = Pattern.compile("^(?:(?=.*[a-z])(?=.*[A-Z])|(?=.*[a-z])(?=.*[\\d])|(?=.*[A-Z])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[a-z])|(?=.*[!#+,.\\\\=:=@-])(?=.*[A-Z])).{8,30}$");



        Matcher mMatcher = mPattern.matcher(password);
        Matcher mMatcher2 = mPattern2.matcher(password);

        // A match on either pattern returns true.
        if (mMatcher.matches())
        {
            return true;
        }
        else if( mMatcher2.matches()){
            return true;
        }
        else
        {
            return false;
        }

    }


}
