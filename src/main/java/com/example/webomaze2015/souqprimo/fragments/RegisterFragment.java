/*
 * Registration screen that validates a five-field form and posts it to the store backend with
 * Volley. Tapping the button runs registerValidation, which trims every field into the public
 * string fields and checks them in screen order. It stops at the first failure, focusing that
 * field and toasting a message. Once the form passes a connectivity check, the mobile number is
 * rewritten and passed to registerRequest, which reads the other values from the fields. On a
 * "success" status the host is asked through FragmentActionListener to show the login screen.
 * onDetach puts the parent category title back on the toolbar unless the arguments marked this as
 * a last child.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {

    View rootView;
    public String store_id = "1";
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;
    /**
     * The application context cast to GlobalClass; it is used as the Toast context for the
     * mobile-number error.
     */
    GlobalClass globals;

    /*register page related elements*/
    EditText et_first_name, et_last_name, et_email_address, et_mobile_no, et_password;
    Button btn_register_now;
    /**
     * registerValidation fills these and registerRequest reads them, except the mobile number,
     * which is passed in rewritten form instead.
     */
    public String str_first_name = "", str_last_name = "", str_email = "", str_mobile_no = "", str_password = "";

    FragmentActionListener fragmentActionListener;

    /*Values read from the fragment arguments*/
    private int tag = 0;
    /**
     * null without arguments and "" when arguments lack the key; onDetach uses it as the toolbar
     * title.
     */
    private String parentCatTitle = null;
    /**
     * Defaults to false, so onDetach resets the title unless the arguments explicitly set this
     * flag.
     */
    boolean isThislastChild = false;

    SharedPreferences sharedPreferences;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        setHasOptionsMenu(true);

        requestQueue = Volley.newRequestQueue(getActivity());
        // Fails with ClassCastException unless the application class is GlobalClass.
        globals = ((GlobalClass) getActivity().getApplicationContext());

        et_first_name = (EditText) rootView.findViewById(R.id.et_first_name);
        et_last_name = (EditText) rootView.findViewById(R.id.et_last_name);
        et_email_address = (EditText) rootView.findViewById(R.id.et_email_address);
        et_mobile_no = (EditText) rootView.findViewById(R.id.et_mobile_no);
        et_password = (EditText) rootView.findViewById(R.id.et_password);
        btn_register_now = (Button) rootView.findViewById(R.id.btn_register_now);

        et_first_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_last_name.setFilters(new InputFilter[]{Constants.getEditTextFilterForName()});
        et_email_address.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_mobile_no.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Becomes -1 when arguments exist without "Tag", and stays 0 when there are no
            // arguments at all.
            tag = bundle.getInt("Tag", -1);
            parentCatTitle = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        SharedPreferences tagPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tagPreferences.edit();
        editor.putString("tag", String.valueOf(tag));
        // commit writes synchronously, so the stored tag is current before the view finishes
        // setting up.
        editor.commit();

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        // Empty string when no store id has been saved, and it is sent that way as store_id.
        store_id = sharedPreferences.getString("store_id", "");

        // The root must be focusable and focused to receive key events for the back-key listener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Matching only ACTION_UP makes one back press, which is a DOWN followed by an UP,
                // call onBackPressed once.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });

        btn_register_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerValidation();
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        /*Hide all the icons from the toolbar*/
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }

    /*Method to perform form validation*/
    private void registerValidation() {

        // Trimming applies to the password as well, so " abc " is sent as "abc".
        str_first_name = et_first_name.getText().toString().trim();
        str_last_name = et_last_name.getText().toString().trim();
        str_email = et_email_address.getText().toString().trim();
        str_mobile_no = et_mobile_no.getText().toString().trim();
        str_password = et_password.getText().toString().trim();

        // The else-if chain means each tap reports at most one problem, always the first in the
        // order first name, last name, email, email format, mobile, mobile format, password.
        if (str_first_name.equals("")) {
            et_first_name.requestFocus();
            et_first_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
        } else if (str_last_name.equals("")) {
            et_last_name.requestFocus();
            et_last_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
        } else if (str_email.equals("")) {
            et_email_address.requestFocus();
            et_email_address.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
        } else if (!(str_email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"))) {
            et_email_address.requestFocus();
            et_email_address.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
        } else if (str_mobile_no.equals("")) {
            et_mobile_no.requestFocus();
            et_mobile_no.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_mobile_no), Toast.LENGTH_SHORT).show();
        } else if (!str_mobile_no.startsWith("09") || str_mobile_no.length() != 10) {
            et_mobile_no.requestFocus();
            et_mobile_no.requestFocusFromTouch();
            Toast.makeText(globals, R.string.use9, Toast.LENGTH_SHORT).show();
        } else if (str_password.equals("")) {
            et_password.requestFocus();
            et_password.requestFocusFromTouch();
            Toast.makeText(getActivity(), "" + getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
        } else {

            // Connectivity is checked only after every field passes, so an offline user still sees
            // field errors first.
            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();

            if (!isInternetConnection) {
                Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
            } else {
                /*replace the leading 0 with the international prefix, as the login does*/
                registerRequest("+218" + str_mobile_no.substring(1));
            }
        }
    }

    /*Register request web service method*/
    public void registerRequest(String str_mobile) {
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("firstname", str_first_name);
        params.put("lastname", str_last_name);
        params.put("email", str_email);
        params.put("mobile", str_mobile);
        params.put("password", str_password);
        params.put("store_id", store_id);

        JsonObjectRequest request = null;
        try {
            request = new JsonObjectRequest(Request.Method.POST,
                    "https://store.example/restapi/customers/register/",
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            // The dialog is dismissed before the detach check so that it never
                            // outlives the request; getString and Toast below need an attached
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                // The server's message is shown whatever the status.
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                if (status.equalsIgnoreCase("success")) {
                                    /*go to the login page*/
                                    if (fragmentActionListener != null) {
                                        Bundle bundle = new Bundle();
                                        // These keys are read by the host's onActionPerformed; the
                                        // values name login as the target screen and register as
                                        // its parent title.
                                        bundle.putInt("action_key", 6);
                                        bundle.putString("viewAllClicked", getString(R.string.login));
                                        bundle.putString("KEY_SELECTED", getString(R.string.login));
                                        bundle.putString("ParentCategoryName", getString(R.string.register));
                                        bundle.putBoolean("isThisLastChild", false);
                                        fragmentActionListener.onActionPerformed(bundle);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each attempt gets a 60-second timeout, and rethrowing in retry gives up after the first
        // failure, which goes to the ErrorListener.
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

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener, or attaching throws
        // ClassCastException.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // parentCatTitle may be null or "" here, and that value is set as the title unchanged.
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        }
        fragmentActionListener = null;
    }

    /**
     * Lets a caller swap the listener set in onAttach; onDetach clears it regardless.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListenerViewAll) {
        this.fragmentActionListener = fragmentActionListenerViewAll;
    }

}
