/*
 * Shows a phone-and-password login screen, checks the input, posts it with an FCM token to the
 * store's login endpoint and, on success, saves the customer's details to shared preferences and
 * starts MainActivity again. onCreateView wires up the views, reads the fragment arguments and the
 * saved store id, and adds text watchers that recolour each field and put its icon on the right
 * for store ids "1" and "4" and on the left otherwise. Tapping the login button runs
 * loginValidation, which calls loginRequest only once every check and the connectivity test pass.
 * loginRequest shows a blocking progress dialog that both Volley callbacks dismiss. The host
 * activity must be a MainActivity that implements FragmentActionListener, because the code casts
 * it to both.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import androidx.fragment.app.FragmentManager;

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
import com.example.webomaze2015.souqprimo.activities.ForgotPasswordActivity;
import com.example.webomaze2015.souqprimo.modals.LoginDetailsModelClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its view references and the last entered credentials in fields, so the listeners built in
 * onCreateView and the request callbacks all read the same state.
 */
public class LoginFragment extends Fragment {

    /*Global variables start*/
    Fragment fragment ;
    View rootView;
    /**
     * Starts as "1" but onCreateView replaces it, first from the arguments and then from the
     * "my_store_ids" preferences. Its value picks the icon side in the text watchers and is sent
     * as store_id in the login body.
     */
    public String store_id = "1";
    public String customerID = "";
    /*connection manager*/
    private ConnectionDetector cd;
    /**
     * Refreshed on every attempt that passes the format checks; only a true value lets the request
     * go out.
     */
    private Boolean isInternetConnection = false;
    GlobalClass globals;

    /*login page related elements*/
    EditText et_login_type;
    EditText et_login_password;
    CTextView tv_create_new_account,tv_forgot_password;
    Button btn_login_now;
    public String str_loginType = "",str_password ="";

    /**
     * Receives navigation requests such as the create-account action. It is set from the host in
     * onAttach, can be replaced by setFragmentActionListenerViewAll, and is cleared in onDetach,
     * so a click after detach does nothing.
     */
    FragmentActionListener fragmentActionListener;

    /*Values read from the fragment arguments*/
    private int tag = 0;
    private String rightDrawerItemClicked = null;
    private String parentCatTitle = null;
    /**
     * When false, onDetach resets the action bar title to the register string.
     */
    boolean isThislastChild = false;


    /*Shared preferences variables*/
    SharedPreferences sharedPreferences;
    /**
     * Editor for "my_store_ids". In onCreateView a local variable with the same name hides it
     * while the tag preference is written.
     */
    SharedPreferences.Editor editor;

    /*RequestQueue variable for handling our request queue*/
    RequestQueue requestQueue;

    /*Progress dialog variable for loading*/
    ProgressDialog progressDialog;

    /*Global variables ends*/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() already returns the inflated layout, and its
        // window token is used to close any open soft keyboard.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Required for onPrepareOptionsMenu to be called, which hides the toolbar icons while this
        // screen is shown.
        setHasOptionsMenu(true);

        /*volley api instance*/
        requestQueue = Volley.newRequestQueue(getActivity());


        /*global application class*/
        globals = ((GlobalClass) getActivity().getApplicationContext());


        /*Initialize the login page layout components*/
        et_login_type = (EditText) rootView.findViewById(R.id.et_login_type);
        et_login_password = (EditText) rootView.findViewById(R.id.et_login_password);

        /*Change hint textcolor*/
        et_login_type.setHintTextColor(R.color.view_status_gray);

        /*Filter arabic characters from typing*/
        et_login_type.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_login_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        tv_forgot_password = (CTextView) rootView.findViewById(R.id.tv_forgot_password);
        tv_create_new_account = (CTextView) rootView.findViewById(R.id.tv_create_new_account);
        btn_login_now = (Button) rootView.findViewById(R.id.btn_login_now);

        /*get data from the fragment arguments*/
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to -1 and empty strings. With no arguments at all, tag keeps
            // 0 and the other fields keep their initial values.
            tag = bundle.getInt("Tag", -1);
            rightDrawerItemClicked = bundle.getString("rightDrawerItemClicked","");
            // Overwritten a few lines below by the stored store id, so only the preference value
            // reaches the watchers and the request.
            store_id = bundle.getString("store_id","");
            parentCatTitle = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        /*set the tag value in shared preferences*/
        SharedPreferences tagPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tagPreferences.edit();
        // Stored as a string: tag 3 becomes "3", and a fragment with no arguments stores "0".
        // commit() writes synchronously before the view is returned.
        editor.putString("tag", String.valueOf(tag));
        editor.commit();

        /*shared preferences for store ids*/
         sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        // Reads the saved id with "" as the default. With nothing saved, store_id becomes "" and
        // both watchers take the left-icon branch.
        store_id = sharedPreferences.getString("store_id", "");

        /*fragment listener on back press start*/
        rootView.setFocusableInTouchMode(true);
        // The root view must be focusable and focused to receive key events, which the listener
        // below needs to catch the back key.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Reacting only to ACTION_UP handles each press once, since a press delivers both
                // a down and an up event. Returning true stops any further handling of the key.
                if((keyCode == KeyEvent.KEYCODE_BACK) &&(event.getAction() == KeyEvent.ACTION_UP))
                {
                    Log.i("OnProfileBack","onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });

        /*fragment listener on back press end*/


        /*Text change listeners : login type edittext*/
        et_login_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field itself, trimmed, so a value made only of spaces counts as empty.
                String value =  et_login_type.getText().toString().trim();

                // Store ids "1" and "4" put the icon at the right of the field. Any other id,
                // including "", puts it at the left.
                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {

                    // Empty text shows the grey email icon with black text; any text switches to
                    // the blue icon with primary-colour text.
                    if(value.equalsIgnoreCase("") || value.equalsIgnoreCase(null)) {
                        et_login_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email_grey_18dp, 0);
                        et_login_type.setTextColor(getResources().getColor(R.color.black));
                        // mutate() gives this field's background its own drawable state, so the
                        // colour filter does not spread to other views sharing that drawable.
                        et_login_type.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                    else {

                        et_login_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email_blue_18dp, 0);
                        et_login_type.setTextColor(getResources().getColor(R.color.colorPrimary));
                        et_login_type.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }


                }
                else {


                    if(value.equalsIgnoreCase("") || value.equalsIgnoreCase(null)) {
                        et_login_type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.email_grey_18dp, 0, 0, 0);
                        et_login_type.setTextColor(getResources().getColor(R.color.black));
                        et_login_type.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                    else {

                        et_login_type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.email_blue_18dp, 0, 0, 0);
                        et_login_type.setTextColor(getResources().getColor(R.color.colorPrimary));
                        et_login_type.getBackground().mutate().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        });

        /*Text change listeners : password edittext*/
        et_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String value =  et_login_password.getText().toString().trim();

                // Uses the same side choice as the login field. The password field swaps only its
                // icon and text colour and gets no background tint.
                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {

                    if(value.equalsIgnoreCase("") || value.equalsIgnoreCase(null)) {
                        et_login_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.password_grey_18dp, 0);
                        et_login_password.setTextColor(getResources().getColor(R.color.black));
                    }
                    else {

                        et_login_password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.password_18dp, 0);
                        et_login_password.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                }
                else {

                    if(value.equalsIgnoreCase("") || value.equalsIgnoreCase(null)) {
                        et_login_password.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_grey_18dp, 0, 0, 0);
                        et_login_password.setTextColor(getResources().getColor(R.color.black));

                    }
                    else {
                        et_login_password.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_18dp, 0, 0, 0);
                        et_login_password.setTextColor(getResources().getColor(R.color.colorPrimary));

                    }
                }


            }
        });


        btn_login_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All checks and the network call start here; nothing is sent unless
                // loginValidation passes every step.
                loginValidation();
            }
        });

        /*create new account textview listener*/
        tv_create_new_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Without a listener the tap does nothing.
                if (fragmentActionListener != null) {

                    Bundle bundle = new Bundle();
                    // The listener's onActionPerformed receives this bundle. The register string
                    // fills both viewAllClicked and KEY_SELECTED, and the login string is passed
                    // as ParentCategoryName.
                    bundle.putInt("action_key", 7);
                    bundle.putString("viewAllClicked", getString(R.string.register));
                    bundle.putString("KEY_SELECTED",getString(R.string.register));
                    bundle.putString("ParentCategoryName",getString(R.string.login));
                    bundle.putBoolean("isThisLastChild", false);
                    fragmentActionListener.onActionPerformed(bundle);

                }

            }
        });


        /*Forgot password on click*/
        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a separate activity and leaves this fragment in place beneath it.
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                startActivity(intent);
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
        // Each of these ids must exist in the inflated menu, because findItem returns null for a
        // missing id and setVisible would then throw.
        super.onPrepareOptionsMenu(menu);

        /*Hide all the icons from the toolbar*/
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }

    /*Method to perform form validation*/
    private void loginValidation()
    {

        // The trimmed values are kept in fields, so leading or trailing spaces never reach the
        // request.
        str_loginType = et_login_type.getText().toString().trim();
        str_password = et_login_password.getText().toString().trim();


        // Checks run in a fixed order and stop at the first failure, each showing one toast: empty
        // login, empty password, missing "09" prefix, wrong length, then no connection.
        if (str_loginType.equals("") ) {
            et_login_type.requestFocus();
            et_login_type.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.valid_login_type), Toast.LENGTH_SHORT).show();
        }


        else if (str_password.equals("") ) {
            et_login_password.requestFocus();
            et_login_password.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
        }

        else if(!str_loginType.startsWith("09")){

            // Example: "912345678" fails here because it does not start with "09".
            Toast.makeText(globals,R.string.use9,Toast.LENGTH_SHORT).show();

        }
        else if(str_loginType.length()!=10){

            // Example: "091234567" has 9 characters and fails here. Both format failures show the
            // same use9 message.
            Toast.makeText(globals,R.string.use9,Toast.LENGTH_SHORT).show();

        }
        else{

            // A new detector is created on each attempt, so connectivity is checked at the moment
            // of the tap.
            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();

            if (!isInternetConnection) {

                Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
            }
            else {

                /*replace the leading 0 with the international prefix*/
                str_loginType = "+218" + str_loginType.substring(1);
                // Example: "0912345678" becomes "+218912345678"; substring(1) drops only the first
                // character, so the "9" stays.
                loginRequest(str_loginType, str_password);
            }
        }



    }


    /*Login request web service method*/
    public void loginRequest(String str_username,String str_password)
    {
        /*Progress dialog for loading effect*/
        progressDialog = new ProgressDialog(getActivity(), 0);
        // The dialog cannot be cancelled by back or an outside touch, so the user waits until one
        // of the Volley callbacks dismisses it.
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();



        /*Fetch the FCM token for the login request*/
        FirebaseApp.initializeApp(getActivity());
        Log.d("tag", "loginRequest: " + FirebaseInstanceId.getInstance().toString());
        // The token may be null. The log below records only whether it is present, and the value
        // goes into the body either way.
        String fcmRefreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e("fcmRefreshedToken",""+(fcmRefreshedToken != null));

        // These four keys form the JSON body; new JSONObject(map) turns each entry into a string
        // field.
        Map<String, String> newParam = new HashMap<String,String>();
        newParam.put("username",str_username);
        newParam.put("password",str_password);
        newParam.put("store_id",store_id);
        newParam.put("android_fcm_token", fcmRefreshedToken);

        JsonObjectRequest request = null;
        try {

            request = new JsonObjectRequest(Request.Method.POST,
                    "https://store.example/restapi/customers/login/",
                    new JSONObject(newParam),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed first, so the dialog closes whatever the response holds,
                            // even if parsing below throws.
                            progressDialog.dismiss();

                            String output = response.toString();
                            try {

                                final JSONObject jsonObject = new JSONObject(output);
                                // getString throws JSONException when status or message is
                                // missing. The catch below only prints the error, so the user sees
                                // no toast in that case.
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if(status.equalsIgnoreCase("success")){

                                    Gson gson = new GsonBuilder().create();
                                    // Gson maps the whole response onto the model class, and the
                                    // customer fields are then read from its data object.
                                    LoginDetailsModelClass loginDetailsModelClass = gson.fromJson(output, LoginDetailsModelClass.class);

                                    String customerID = String.valueOf(loginDetailsModelClass.getData().getId());
                                    String groupID = String.valueOf(loginDetailsModelClass.getData().getGroup_id());
                                    String firstName = loginDetailsModelClass.getData().getFirstname();
                                    String lastName = loginDetailsModelClass.getData().getLastname();
                                    String customerToken = loginDetailsModelClass.getData().getCustomer_token();
                                    String customerEmail = loginDetailsModelClass.getData().getEmail();

                                    List<LoginDetailsModelClass.DataBean.Custom_attributes> customAttributesList = loginDetailsModelClass.getData().getCustom_attributes();
                                    String customerPhone = new String();
                                    // Scans every custom attribute for customer_number. If several
                                    // match, the last one wins; if none does, the phone stays an
                                    // empty string.
                                    for (int i = 0; i < customAttributesList.size(); ++i) {
                                        if(customAttributesList.get(i).getAttribute_code().equals("customer_number")){
                                            customerPhone = customAttributesList.get(i).getValue();
                                        }
                                    }

                                    // Example: first name "X" and last name "Y" give "X Y".
                                    String customerFullname = firstName + " " + lastName;

                                    /*Shared preferences for registered user data*/
                                    SharedPreferences.Editor editor = globals.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).edit();
                                    // The registered flag and the customer data are written with
                                    // apply(), which saves in the background and returns at once.
                                    editor.putBoolean("registered", true);
                                    editor.putString("customerID", customerID);
                                    editor.putString("groupID", groupID);
                                    editor.putString("customerFullName", customerFullname);
                                    editor.putString("customerToken", customerToken);
                                    editor.putString("email", customerEmail);
                                    editor.putString("phone", customerPhone);
                                    editor.apply();

                                    // Checked after saving, so the login is stored even if the
                                    // fragment was detached while the request was running.
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    /*pop the fragment from the back stack on successful login*/
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                    /*Open home activity*/
                                    Intent intent = new Intent(getActivity(),MainActivity.class);
                                    // By this point the whole back stack has been popped, since a
                                    // null name with POP_BACK_STACK_INCLUSIVE removes every entry.
                                    // MainActivity is then started with the NEW_TASK flag.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(intent);


                                }
                                else{

                                    // For any status other than success, the server's message is
                                    // shown unchanged.
                                    Toast.makeText(getActivity(),""+message, Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Every Volley failure, whether a timeout or an error status, arrives here and
                    // shows the same slow-connection toast.
                    progressDialog.dismiss();


                        // Skips the toast if the fragment is no longer attached, because getString
                        // and the toast both need the activity.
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


        /*Request timeout start*/
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 60000 ms, that is 60 seconds, before it times out.
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing the error tells Volley not to retry, so the first timeout or failure
                // goes straight to the error listener.
                throw error;
            }
        });

        /*Request timeout end*/


        /*Adding our request to the request queue*/
        requestQueue.add(request);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Casts the host to FragmentActionListener; a host that does not implement it makes this
        // line throw ClassCastException.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // For screens that are not the last child, sets the action bar title back to the register
        // string before the listener is cleared. The host must be a MainActivity with an action
        // bar.
        if(!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getString(R.string.register));

        }
        fragmentActionListener = null;
    }

    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListenerViewAll) {
        // A listener set here before attach is replaced in onAttach, so it only takes effect when
        // called after the fragment is attached.
        this.fragmentActionListener = fragmentActionListenerViewAll;
    }

}
