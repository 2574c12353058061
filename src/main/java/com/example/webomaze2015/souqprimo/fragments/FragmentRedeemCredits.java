/*
 * Shows a form for redeeming a store-credit code and posts it to the store backend with Volley.
 * onCreateView builds the screen, saves the "Tag" argument to the "tag" preferences, and reads the
 * customer id and store id from preferences into fields. Tapping the button trims the code,
 * rejects an empty one, checks connectivity and calls RedeemCredits. RedeemCredits reads those
 * fields and the code from str_credit_code, shows a blocking progress dialog and sends the
 * request. Either listener dismisses the dialog, and the server's message is toasted.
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
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentRedeemCredits extends androidx.fragment.app.Fragment {

    /**
     * Stays 0 when the fragment has no arguments and becomes -1 when arguments exist without
     * "Tag"; either value is written to the "tag" preferences in onCreateView.
     */
    private int tag = 0;
    /**
     * The "1" default is always overwritten in onCreateView, and becomes "" when "my_store_ids"
     * has no "store_id" entry.
     */
    public String store_id = "1";
    public String customerID = "";
    SharedPreferences sharedPreferences, sharedPreferences2;
    View rootView;

    RequestQueue requestQueue;
    EditText et_credit_code;
    Button btn_redeem_credits;
    /**
     * The click listener assigns this before calling RedeemCredits, which reads the field rather
     * than taking a parameter, so the order matters.
     */
    String str_credit_code = "";
    /**
     * Shared between RedeemCredits and its response listeners, so each call replaces the dialog
     * the listeners will dismiss.
     */
    ProgressDialog progressDialog;

    FragmentActionListener fragmentActionListener;
    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the inflated root.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_redeem_credits, container, false);
        setHasOptionsMenu(true);
        requestQueue = Volley.newRequestQueue(getActivity());

        et_credit_code = (EditText) rootView.findViewById(R.id.et_credit_code);
        btn_redeem_credits = (Button) rootView.findViewById(R.id.btn_redeem_credits);
        et_credit_code.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        Bundle bundle = getArguments();
        if (bundle!=null){
            tag = bundle.getInt("Tag", -1);
        }

        SharedPreferences.Editor editor2 = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE).edit();
        editor2.putString("tag",String.valueOf(tag));
        // commit writes synchronously, so the tag is stored before the rest of the view setup
        // runs.
        editor2.commit();

        //gather the logged info
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        // Empty string when no customer is stored; it is then sent unchanged as customer_id.
        customerID = sharedPreferences2.getString("customerID","");

        //store ID...
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", getActivity().MODE_PRIVATE);
        store_id = sharedPreferences.getString("store_id","");

        // The root must be focusable and hold focus to receive key events, otherwise the back-key
        // listener below never fires.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // A back press delivers ACTION_DOWN and then ACTION_UP, so acting only on UP
                    // calls onBackPressed once per press.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Log.i("OnProfileBack", "onKey Back listener is working!!!");
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        } );

        btn_redeem_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a whitespace-only entry such as "   " count as empty.
                str_credit_code = et_credit_code.getText().toString().trim();
                if (str_credit_code.equals("")) {
                    et_credit_code.requestFocus();
                    et_credit_code.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_credit_code), Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh detector on each tap means connectivity is checked at the moment of
                    // the tap.
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else {
                        RedeemCredits();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.redeem_credits));
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement FragmentActionListener, or attaching
        // throws ClassCastException.
        fragmentActionListener = (FragmentActionListener)getActivity();
    }

    @Override public void onDetach() {
        super.onDetach();
        fragmentActionListener =null;
    }

    /**
     * Lets a caller replace the listener set in onAttach; onDetach clears it either way.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener){

        this.fragmentActionListener = fragmentActionListener;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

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
     * The dialog cannot be cancelled by the back key or by touch, so the screen stays blocked
     * until one of the two listeners dismisses it. The body is built from customerID,
     * str_credit_code and store_id as they stand at call time.
     */
    public void RedeemCredits(){
        progressDialog = new ProgressDialog(getActivity(),0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        // Example: customer "7", code "ABC123" and store "1" give the body
        // {"customer_id":"7","credit_code":"ABC123","store_id":"1"}, in HashMap order.
        params.put("customer_id", customerID);
        params.put("credit_code", str_credit_code);
        params.put("store_id", store_id);

        JsonObjectRequest request = null;
        try {
            request = new JsonObjectRequest(Request.Method.POST, "https://api.shop-backend.example/restapi/storecredit/RedeemCredit", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override public void onResponse(JSONObject reponse) {
                            progressDialog.dismiss();
                            String status = "", message = "";
                            String response = reponse.toString();
                            try {
                                JSONObject json = new JSONObject(response);
                                // getString throws JSONException when "status" or "message" is
                                // missing, and the catch below swallows it, so no toast appears in
                                // that case.
                                status = json.getString("status");
                                message = json.getString("message");
                                // equalsIgnoreCase means "Success" or "SUCCESS" also clears the
                                // field for the next code.
                                if (status.equalsIgnoreCase("success")){
                                    et_credit_code.setText("");
                                }
                                // The server's message is toasted on success and on failure alike.
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // getString and Toast need an attached activity, so the dialog is dismissed
                    // first and the method then returns if the fragment has already been detached.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(),getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            })
            {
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

        // Each attempt gets a 60-second timeout. Because retry rethrows the error it receives,
        // Volley makes no second attempt and passes the first failure to the ErrorListener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public int getCurrentTimeout() {
                return 60000;
            }//60 seconds

            @Override public int getCurrentRetryCount() {
                return 60000;
            }

            @Override public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Volley runs the request on its own threads and delivers both listeners on the main
        // thread, which is why they can touch views and the dialog directly.
        requestQueue.add(request);

    }

}
