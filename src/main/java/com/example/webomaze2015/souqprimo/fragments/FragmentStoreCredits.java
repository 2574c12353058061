/*
 * Shows the signed-in customer's store credit balance and the credit transaction history, both
 * loaded with Volley POST requests. onCreateView reads the customer and store ids from shared
 * preferences, then checks connectivity: offline, it shows a retry panel; online, it calls
 * GetMyCreditsBalance. Only a successful balance reply chains into GetTransactionHistory, which
 * appends rows to the static list and then binds the RecyclerView. The request queue, the progress
 * dialog, customerID, store_id and the history list are fields shared across these calls, so views
 * and ids must be set in onCreateView before any request runs.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.CreditsTransactionHistoryRecAdapter;
import com.example.webomaze2015.souqprimo.modals.CreditTransactionHistoryList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStoreCredits extends androidx.fragment.app.Fragment implements AdapterCallback {

    /**
     * Filled from the "Tag" argument, or -1 when the bundle lacks it, and saved as a string in the
     * "tag" preferences file; stays 0 when there are no arguments.
     */
    private int tag = 0;
    Fragment myFragment = this;
    /**
     * The value from the arguments bundle is always overwritten in onCreateView by the
     * "my_store_ids" preference, which falls back to an empty string.
     */
    public String store_id = "1";
    public String customerID = "",groupID = "";
    public boolean isRegistered;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor,editor2;
    View rootView;

    RequestQueue requestQueue;
    /**
     * Static, so it is shared by every instance; onCreateView replaces it with a new empty list,
     * and the history reply only appends to it.
     */
    public static ArrayList<CreditTransactionHistoryList> creditTransactionHistoryLists;
    CBTextView tv_your_credits_bal;
    CTextView tv_sort_by,tv_filter_by;
    RecyclerView recycler_view_transaction_history;
    CreditsTransactionHistoryRecAdapter creditsTransactionHistoryRecAdapter;
    ProgressDialog progressDialog;

    FragmentActionListener fragmentActionListener;
    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;
    Button btn_retry;
    LinearLayout ll_no_internet_connection,layout_with_internet_connection;
    ImageView iv_help_about_store_credits;
    GlobalClass globals;

    /**
     * Declared but not read or written by the code shown here.
     */
    private WeakReference<ProgressDialog> loadingDialog;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open soft keyboard, using the fragment view's window token; getView() is
        // already set here because onCreateView has returned.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store_credits_recycler_view, container, false);
        setHasOptionsMenu(true);
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass)getActivity().getApplicationContext();

        tv_your_credits_bal = (CBTextView)rootView.findViewById(R.id.tv_your_credits_bal);
        tv_sort_by = (CTextView)rootView.findViewById(R.id.tv_sort_by);
        tv_filter_by =(CTextView) rootView.findViewById(R.id.tv_filter_by);
        ll_no_internet_connection = (LinearLayout)rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout)rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry= (Button)rootView.findViewById(R.id.btn_retry);
        iv_help_about_store_credits = (ImageView)rootView.findViewById(R.id.iv_help_about_store_credits);

        // A new list is made on each view creation, so rows from an earlier view are dropped
        // before any new request appends.
        creditTransactionHistoryLists = new ArrayList<CreditTransactionHistoryList>();

        Bundle bundle = getArguments();
        if (bundle!=null){
            // Only the store id and tag come from the arguments; missing keys give -1 and an empty
            // string.
            tag = bundle.getInt("Tag", -1);
            store_id = bundle.getString("store_id", "");
        }

        // This local editor2 shadows the field of the same name, and the assignment further down
        // also writes to this local.
        SharedPreferences.Editor editor2 = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE).edit();
        editor2.putString("tag",String.valueOf(tag));
        editor2.commit();

        //Delete the fcm msg...
        SharedPreferences sp = getActivity().getApplicationContext().getSharedPreferences("FcmMsg",Context.MODE_PRIVATE);
        // Clears the whole "FcmMsg" preferences file every time this screen's view is created.
        sp.edit().clear().commit();

        //gather the logged info
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();

        // An unregistered user gets false and empty customer and group ids, which are still sent
        // as-is in both requests.
        isRegistered = sharedPreferences2.getBoolean("registered",false);
        customerID = sharedPreferences2.getString("customerID","");
        groupID = sharedPreferences2.getString("groupID","");

        //store ID...
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", getActivity().MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Replaces the store id from the arguments; with no saved value it becomes an empty
        // string, which in turn selects the currency-first balance format.
        store_id = sharedPreferences.getString("store_id","");

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Back is handled only on key release: ACTION_DOWN returns false, and ACTION_UP
                // calls the activity's onBackPressed and consumes the event, so it runs once per
                // press; the cast requires the host to be a MainActivity.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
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

        // A fresh detector is asked once at creation; only when online is the balance request
        // started, which in turn loads the history.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection){
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        }else{
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            GetMyCreditsBalance();
        }

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as at creation, run again on each tap, so a tap while online starts
                // the full balance-then-history load again.
                cd = new ConnectionDetector(getActivity());
                isInternetConnection=cd.isConnectingToInternet();
                if (!isInternetConnection){
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                }else{
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    GetMyCreditsBalance();
                }
            }
        });

        iv_help_about_store_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAboutHelpStoreCredits();
            }
        });

        return rootView;
    }

    /**
     * Builds a non-cancelable, centered help dialog from the about_help_store_credits layout, with
     * a transparent window background and a 0.6 dim; back and outside taps do not close it, so the
     * close icon is the only exit.
     */
    private void dialogAboutHelpStoreCredits() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity(),R.style.DialogAnimation);
        LayoutInflater layoutInflaterAddressLoc = getActivity().getLayoutInflater();
        final View view = layoutInflaterAddressLoc.inflate(R.layout.about_help_store_credits,null);
        alertdialog.setView(view);

        final AlertDialog mdialog = alertdialog.create();
        mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); //Controlling width and height.
        WindowManager.LayoutParams wlmp = mdialog.getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER;
        // Assigning flags replaces every window flag with FLAG_DIM_BEHIND alone, which dimAmount
        // then controls.
        wlmp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlmp.dimAmount = 0.6f;
        mdialog.getWindow().setAttributes(wlmp);
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);

        ImageView iv_close_sorting = (ImageView)view.findViewById(R.id.iv_close_sorting);

        iv_close_sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
            }
        });

        mdialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.store_credit));
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements FragmentActionListener.
        fragmentActionListener = (FragmentActionListener)getActivity();
    }

    @Override public void onDetach() {
        super.onDetach();
        fragmentActionListener =null;
    }

    /**
     * Lets a caller swap in a different listener; onAttach and onDetach still overwrite it.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener){

        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Called back by the history adapter; the bundle is forwarded only while a listener is
     * attached, and dropped otherwise.
     */
    @Override public void onMethodCallback(Bundle bundle) {
        if(fragmentActionListener != null){
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each findItem assumes the host activity has already inflated a menu that holds all five
        // of these ids.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }


    /**
     * Shows a blocking progress dialog, signs the request, and posts it; the dialog is dismissed
     * in both the success and error listeners.
     */
    public void GetMyCreditsBalance(){
        progressDialog = new ProgressDialog(getActivity(),0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String sigDate = Constants.getTXNDate();
        // The signed text joins store_id, customer_id, sigDate and Os as key=value pairs with "&",
        // in that order. The same four values are posted below, so a change to one side alone
        // makes the signature and the fields disagree.
        String secureHashString = "store_id="+store_id+""+"&"+"customer_id="+customerID+""+"&"+"sigDate="+sigDate+""+"&"+"Os="+Constants.OS;
        final HashFunction hashFuncs =
                Hashing.hmacSha256(Constants.mKey.getBytes());
        HashCode hc = hashFuncs.hashString(secureHashString, StandardCharsets.UTF_8);
        String secureHash = hc.toString();
        // HashCode.toString gives lowercase hex, 64 characters for SHA-256; it is sent in upper
        // case.
        secureHash = secureHash.toUpperCase();

        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("store_id", store_id);
        params.put("sigDate", sigDate);
        params.put("Os", Constants.OS);
        params.put("SecureHash", secureHash);
        JsonObjectRequest request = null;
        try {
            request = new JsonObjectRequest(Request.Method.POST, "https://api.shop-backend.example/restapi/storecredit/GetCreditV2", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override public void onResponse(JSONObject reponse) {
                            // Dismissed before parsing, so a malformed reply still clears the
                            // dialog.
                            progressDialog.dismiss();
                            Log.d("tag", "onResponse: Balance check "+reponse);
                            String status = "", message = "";
                            String response = reponse.toString();
                            try {
                                JSONObject json = new JSONObject(response);
                                // getString throws when "status" or "message" is missing; the
                                // catch below then logs it and nothing is shown.
                                status = json.getString("status");
                                message = json.getString("message");
                                if (status.equalsIgnoreCase("success")){
                                    String creditBalance = json.getString("creditBalance");
                                    // Stores "1" and "4" put the R.string.lyd text after the
                                    // balance, so a balance of "25" shows as "25" followed by that
                                    // text; any other store id, including an empty one, puts it
                                    // first.
                                    if ((store_id.equalsIgnoreCase("1")) || (store_id.equalsIgnoreCase("4"))){
                                        tv_your_credits_bal.setText(creditBalance+getString(R.string.lyd));

                                    }else{
                                        tv_your_credits_bal.setText(getString(R.string.lyd)+creditBalance);
                                    }
                                    // History is loaded only after a successful balance reply; a
                                    // failed status shows the server message in a toast instead.
                                    GetTransactionHistory();

                                }else{
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // The dialog is dismissed before this check, but the toast needs an attached
                    // activity, so a detached fragment skips it.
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
                    // Only the content type is set; the JSONObject request already encodes the
                    // params map as the JSON body.
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // retry rethrows at once, so a failure or the 60-second timeout goes straight to the error
        // listener with no second attempt.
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
        requestQueue.add(request);

    }

    /**
     * Sends no progress dialog and no signature; it asks only for page 1 with a page size of 100,
     * so at most that first page is loaded.
     */
    public void GetTransactionHistory(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("page_size", "100");
        params.put("cur_page", "1");
        params.put("store_id", store_id);


        JsonObjectRequest request = null;
        try {
            request = new JsonObjectRequest(Request.Method.POST, "https://api.shop-backend.example/restapi/storecredit/TransactionHistory", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override public void onResponse(JSONObject reponse) {
                            String status = "", message = "";
                            String response = reponse.toString();
                            try {
                                JSONObject json = new JSONObject(response);
                                status = json.getString("status");
                                message = json.getString("message");
                                if (status.equalsIgnoreCase("success")){

                                    // Every entry must carry all six keys; one missing key throws,
                                    // the catch abandons the reply, and the list is not bound even
                                    // for rows already added.
                                    JSONArray data = json.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject c = data.getJSONObject(i);
                                        String date_time = c.getString("date");
                                        String type = c.getString("type");
                                        String details = c.getString("details");
                                        String deducted_credit = c.getString("deducted_credit");
                                        String added_credit= c.getString("added_credit");
                                        String balance= c.getString("balance");

                                        // All six fields are kept as the strings the server sent,
                                        // in this constructor order.
                                        creditTransactionHistoryLists.add(new CreditTransactionHistoryList(date_time,type,details,deducted_credit,added_credit,balance));

                                    }
                                    // Runs only after the whole array is parsed, so the adapter is
                                    // bound once per reply.
                                    creditsTransactionHistoryRecyclerView();

                                }else{
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    // Without an attached activity there is no context for the toast, so the error
                    // is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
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

        // Same policy as the balance request: no retry, with a 60-second timeout per attempt.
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
        requestQueue.add(request);

    }

    /**
     * Each call creates a new adapter over the shared static list and sets it on the view,
     * replacing any earlier adapter.
     */
    private void creditsTransactionHistoryRecyclerView() {
        recycler_view_transaction_history= (RecyclerView)rootView.findViewById(R.id.recycler_view_transaction_history);
        creditsTransactionHistoryRecAdapter = new CreditsTransactionHistoryRecAdapter(getActivity(), myFragment, creditTransactionHistoryLists);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager manager =
                new GridLayoutManager(getActivity(), 1);
        // The size is not fixed, so the view can resize as rows are added.
        recycler_view_transaction_history.setHasFixedSize(false);
        recycler_view_transaction_history.setLayoutManager(manager);
        recycler_view_transaction_history.setAdapter(creditsTransactionHistoryRecAdapter);
    }



}
