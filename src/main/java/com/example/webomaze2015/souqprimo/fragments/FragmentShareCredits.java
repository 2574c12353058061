/*
 * Lets a signed-in customer send store credit to another customer through a chain of JSON POST
 * requests on one Volley queue. On creation it reads the customer profile and store id from shared
 * preferences and, when online, fetches the current balance. The send button validates the form,
 * checks the sender's email status on the server, offers an OTP prompt, requests the OTP, and
 * shows a verify dialog that takes a typed code or one delivered through onOtpReceived; only then
 * is the transfer posted. Form values, the balance and the resend flag sit in fields shared by
 * these steps, so each request reads what an earlier step stored.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.example.webomaze2015.souqprimo.activities.VerifyEmailActivity;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.tools.MySMSBroadcastReceiver;
import com.example.webomaze2015.souqprimo.tools.getOTPInterface;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShareCredits extends Fragment implements AdapterCallback, getOTPInterface {

    /**
     * Screen tag from the arguments: stays 0 when there are no arguments and becomes -1 when the
     * arguments lack a "Tag" int; onCreateView writes it to the "tag" preferences as a string.
     */
    private int tag = 0;
    Fragment myFragment= this;
    /**
     * Set from the arguments, then overwritten in onCreateView by the "my_store_ids" preference
     * (empty string if absent), so the preference value is the one every request and the balance
     * formatting use.
     */
    public String store_id="1";
    /**
     * Sender profile copied from the "isRegistered" preferences; customerID goes into every
     * request, and phone and email are the sender's own contacts used for the OTP, not the
     * recipient's.
     */
    public String customerID="", groupID="", email="",phone="";
    public boolean isRegistered;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;

    EditText et_recipients_email_phone_customer_id, et_credits_to_send, et_send_credit_msg, et_your_otp;
    Button  btn_send_credits, btn_retry;
    CBTextView tv_your_credit_balance;
    /**
     * Last balance parsed by GetMyCreditsBalance; it stays 0 until that request succeeds, so
     * before then any positive amount fails the balance check in sendCreditsValidation.
     */
    private float currentBalance;
    View rootView;
    Fragment fragment;

    /**
     * Form values captured by sendCreditsValidation and read later by SendCreditToFriend, so they
     * must be set before the transfer is posted; str_resend becomes "1" on the first resend and is
     * not set back, so later OTP requests from this instance also carry the resend flag.
     */
    String str_email_phone_customerID= "", str_credit_to_send= "", str_send_credit_msg="", str_resend="0";

    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;
    /**
     * Wait spinner for the email check and OTP requests; null means none is showing, which is how
     * ShowLoadingMessage avoids stacking a second one.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Separate spinner for the transfer request; the balance request's error listener also
     * dismisses it when it has been created.
     */
    ProgressDialog progressDialog;
    LinearLayout ll_no_internet_connection, layout_with_internet_connection;
    RequestQueue requestQueue;
    GlobalClass globals;
    Fragment thisFragment= this;

    /**
     * Hides the soft keyboard once the host activity exists, using the fragment view's window
     * token, so the form does not open with the keyboard raised.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    /**
     * Inflates the form, loads the profile and store id, wires the buttons and the back key, and
     * starts the balance request when a connection is present; it also registers this fragment as
     * the static OTP receiver that onDestroyView clears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share_credits, container, false);
        setHasOptionsMenu(true);
        requestQueue = Volley.newRequestQueue(getActivity());
        globals= (GlobalClass) getActivity().getApplicationContext();
        tv_your_credit_balance= (CBTextView) rootView.findViewById(R.id.tv_your_credit_balance);

        et_recipients_email_phone_customer_id=(EditText)rootView.findViewById(R.id.et_recipients_email_phone_customer_id);
        et_credits_to_send=(EditText)rootView.findViewById(R.id.et_credits_to_send);
        et_send_credit_msg=(EditText)rootView.findViewById(R.id.et_send_credit_msg);
        // The recipient field takes the filter from Constants that blocks Arabic input, and the
        // message field takes the address filter.
        et_recipients_email_phone_customer_id.setFilters(new InputFilter[] { Constants.getEditTextFilterWithoutArabic() });
        et_send_credit_msg.setFilters(new InputFilter[] { Constants.getEditTextFilterForAddress() });

        btn_send_credits=(Button)rootView.findViewById(R.id.btn_send_credits);

        ll_no_internet_connection= (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection= (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry= (Button) rootView.findViewById(R.id.btn_retry);

        Bundle mArgs = getArguments();

        if (mArgs != null) {
            tag = mArgs.getInt("Tag", -1);
            store_id = mArgs.getString("store_id","");

        }
        // The tag is saved with commit, which writes synchronously before the method continues.
        SharedPreferences tagPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = tagPreferences.edit();
        edit.putString("tag", String.valueOf(tag));
        edit.commit();

        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();
        isRegistered= sharedPreferences2.getBoolean("registered",false);
        customerID= sharedPreferences2.getString("customerID","");
        groupID= sharedPreferences2.getString("groupID","");
        email= sharedPreferences2.getString("email","");
        phone= sharedPreferences2.getString("phone","");
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Replaces any store_id from the arguments; if the preference is missing, an empty string
        // goes into both the signed strings and the request bodies.
        store_id = sharedPreferences.getString("store_id", "");

        // The root view must be focusable and focused to receive the key events handled by the
        // listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        rootView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acts only on key release so one press of back triggers one onBackPressed on the
                // host, which must be MainActivity for the cast; returning true consumes the
                // event, while other keys fall through.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity)getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        } );

        // Connectivity is checked once here; without a connection the form is hidden behind the
        // retry panel and no balance is fetched.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();

        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        }
        else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);

            GetMyCreditsBalance();
        }

        // Retry repeats the same check with a fresh detector and, when online, swaps the panels
        // and fetches the balance again.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                }
                else
                    {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);

                    GetMyCreditsBalance();
                }
            }
        });

        // The send button rechecks connectivity on each tap before starting validation, so a
        // connection lost after the screen opened is caught here.
        btn_send_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd= new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection)
                    Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                else{
                    sendCreditsValidation();
                }
            }
        });

        // Registers this fragment in the static field MySMSBroadcastReceiver holds, so OTP
        // callbacks can reach onOtpReceived and onOtpTimeout; onDestroyView and a successful
        // transfer set it back to null.
        MySMSBroadcastReceiver.otpReceiveInterface = this ;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the static reference first means the receiver no longer points at this fragment
        // once its view is destroyed.
        MySMSBroadcastReceiver.otpReceiveInterface = null ;
        super.onDestroyView();
    }

    /**
     * On true shows one indeterminate untitled progress dialog and on false dismisses it; repeated
     * true calls keep the existing dialog, and false with no dialog does nothing.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Starts the Play services SMS retriever, which listens for a matching SMS and reports it by
     * broadcast intent; success is only logged and failure is ignored, so the user can still type
     * the code.
     */
    void autoGetSMS(){
        SmsRetrieverClient mClient = SmsRetriever.getClient(getActivity());
        Task<Void> mTask = mClient.startSmsRetriever();
        mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.d("tag", "onSuccess: SMS Reciever activated");
            }
        });

        mTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever, inspect Exception for more details
            }
        });
    }
    @Override
    public void onResume() {
        // Sets the action bar title on every resume, which also requires MainActivity as host.
        super.onResume();
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.send_credit_to_friend));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting the host means an activity that does not implement FragmentActionListener fails
        // here with a ClassCastException; setFragmentActionListener can replace the listener
        // afterwards.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    public void setFragmentActionListener(FragmentActionListener listener) {
        this.fragmentActionListener = listener;
    }

    FragmentActionListener fragmentActionListener;

    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hides five toolbar actions on this screen; each id must exist in the host's menu, or
        // findItem returns null and setVisible fails.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }
 /**
  * Checks the fields in order and stops at the first failure with a toast: recipient present,
  * amount present and parseable, amount not above currentBalance, then recipient in the 09 mobile
  * format. Only when all pass does it normalise the number and call checkVerified.
  */
 public void sendCreditsValidation(){
        str_email_phone_customerID= et_recipients_email_phone_customer_id.getText().toString().trim();
        str_credit_to_send= et_credits_to_send.getText().toString().trim();
        str_send_credit_msg= et_send_credit_msg.getText().toString().trim();
        if (str_email_phone_customerID.equalsIgnoreCase("") || str_email_phone_customerID.equalsIgnoreCase(null)){
            et_recipients_email_phone_customer_id.requestFocus();
            et_recipients_email_phone_customer_id.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_recipients_email_phone_customer_id), Toast.LENGTH_SHORT).show();
        }else if (str_credit_to_send.equalsIgnoreCase("") ||  str_credit_to_send.equalsIgnoreCase(null) || !isValidAmount(str_credit_to_send)){
            et_credits_to_send.requestFocus();
            et_credits_to_send.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_credits_to_send), Toast.LENGTH_SHORT).show();
        }else if (Float.parseFloat(str_credit_to_send) > currentBalance){
            Toast.makeText(globals, R.string.not_enough_credit, Toast.LENGTH_SHORT).show();
        }else {
            // Only 10-character values starting with "09" go on; emails, customer ids and other
            // numbers all get the same use9 toast.
            if(str_email_phone_customerID.startsWith("09")){
                if(str_email_phone_customerID.length() != 10){
                    Toast.makeText(globals, R.string.use9, Toast.LENGTH_SHORT).show();
                }else{
                    // Replaces the leading 0 with "+218": "0912345678" becomes "+218912345678",
                    // which the transfer request later sends as username and the success toast
                    // shows.
                    str_email_phone_customerID = "+218" + str_email_phone_customerID.substring(1);
                    checkVerified();
                }
            }else{
                    Toast.makeText(globals, R.string.use9, Toast.LENGTH_SHORT).show();
            }
        }
    }


/**
 * Accepts anything Float.parseFloat parses, so "12" and "12.5" pass while "12,5" and "abc" fail.
 */
private boolean isValidAmount(String amount) {
    try {
        Float.parseFloat(amount);
        return true;
    } catch (NumberFormatException e) {
        return false;
    }
}

/**
 * Asks the server whether the sender's email check passes before any OTP is sent; "success" opens
 * the OTP prompt, "error" shows the message and opens VerifyEmailActivity, and any other status
 * only shows the message.
 */
private void checkVerified() {
    ShowLoadingMessage(true);
    String nonce = Constants.getTXNDate();
    // Signed with HMAC-SHA256 over CustomerId, sigDate and OS joined in this fixed query-style
    // order; the digest is hex, uppercased and sent as SecureHash next to the same three values,
    // and it uses the local mKey here rather than Constants.mKey.
    String str = "CustomerId="+customerID+"&sigDate="+nonce+"&OS="+Constants.OS;
    final String mKey= "YOUR_HMAC_SECRET_KEY";
    String cipher = Hashing.hmacSha256(mKey.getBytes())
            .hashString(str, StandardCharsets.UTF_8)
            .toString().toUpperCase() ;
    Map<String, String> params = new HashMap<String, String>();
    params.put("CustomerId",customerID);
    params.put("sigDate", nonce);
    params.put("OS", Constants.OS);
    params.put("SecureHash",cipher);
    JsonObjectRequest jsonRequest ;
    jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/restapi/EmailOtp/Check", new JSONObject(params),
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The spinner is cleared before the null-activity check, so it is dismissed
                    // even when the fragment has detached by the time the reply arrives.
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    Log.d("tag", "onResponse: verifyEmail " + response);
                    try {
                        // A body without status or message throws JSONException, which the catch
                        // only logs, so the user sees nothing further.
                        String status = response.getString("status");
                        String  message=response.getString("message");
                        if(status.equals("error")){
                            Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                            // The error path shows the server message, then opens
                            // VerifyEmailActivity on top of this screen.
                            startActivity(new Intent(new Intent(getActivity(), VerifyEmailActivity.class)));
                        }else if(status.equals("success")){
                            SendOTPDialog(phone, email);
                        }else {
                            Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    error.printStackTrace();
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(globals, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
                }
            });
    requestQueue.add(jsonRequest);
}

    /**
     * Shows a non-cancellable prompt: get OTP requests the code for the sender's phone and email
     * and closes the prompt, while cancel only closes it.
     */
    private void SendOTPDialog(String mobileNo,String email) {
        final Dialog sendOTPDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        sendOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendOTPDialog.setContentView(R.layout.send_otp_dialog);
        sendOTPDialog.setCancelable(false);
        sendOTPDialog.setCanceledOnTouchOutside(false);

        final CBTextView tv_get_otp, tv_cancel;
        tv_get_otp = (CBTextView) sendOTPDialog.findViewById(R.id.tv_get_otp);
        tv_cancel = (CBTextView) sendOTPDialog.findViewById(R.id.tv_cancel);

        tv_get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd= new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                // When offline, only the toast shows and the prompt stays open so the tap can be
                // repeated.
                if (!isInternetConnection)
                    Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                else{
                    sendOTPWithJsonObject(mobileNo,email);
                    sendOTPDialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLoadingMessage(false);
                sendOTPDialog.dismiss();
            }
        });
        sendOTPDialog.show();
    }
    /**
     * Requests an OTP for the given phone and email, signed like the balance request; on "success"
     * it opens the verify dialog, and any other status shows the server message in an alert. It
     * shares the loading spinner with checkVerified.
     */
    public void sendOTPWithJsonObject(String mobileNo, String email) {
        ShowLoadingMessage(true);
        String nonce = Constants.getTXNDate();
        // The signed string lists store_id, mobileNum, customer_id, sigDate and Os in that order;
        // customer_email and resend go in the body but are not part of the digest.
        String s = "store_id=" + store_id + "&mobileNum=" + mobileNo + "&customer_id=" + customerID + "&sigDate=" + nonce + "&Os=" + Constants.OS;
        String cipher_key = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(s, StandardCharsets.UTF_8).toString().toUpperCase();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileNo);
        params.put("customer_email", email);
        params.put("store_id", store_id );
        params.put("customer_id", customerID );
        params.put("sigDate", nonce);
        params.put("Os", Constants.OS);
        params.put("SecureHash",cipher_key);

        // True only after the user has tapped resend in the verify dialog.
        if(str_resend.equalsIgnoreCase("1"))
            params.put("resend","1");

        JsonObjectRequest jsonRequest = null;
        try {

            jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/restapi/customers/SendOTPforValidationV2", new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String resp = response.toString();
                            try{
                                JSONObject responsObject = new JSONObject(resp);
                                String status= responsObject.getString("status");
                                String message= responsObject.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                    // The server message is passed in, but the verify dialog
                                    // builds its text only from the phone and email.
                                    VerifyResendOTPDialog(mobileNo,email,message);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setMessage(message);
                                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(),
                                    getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Log.d("tag", "sendOTPWithJsonObject: " + jsonRequest.getUrl());
        Log.d("tag", "sendOTPWithJsonObject: " + new String(jsonRequest.getBody()));

        // Each attempt waits up to 60 seconds, and retry rethrows the error, so Volley makes a
        // single attempt and a timeout goes straight to the error listener; the retry count is
        // only reported, not used to retry.
        jsonRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonRequest);
    }

    /**
     * Opens the OTP entry dialog after starting the SMS retriever, so a code that arrives while it
     * is open can be written into et_your_otp by onOtpReceived. Verify, resend and cancel each
     * close the dialog, except when an input check fails or there is no connection.
     */
    private void VerifyResendOTPDialog(String mobileNo,String email,String otpRespString) {
        autoGetSMS();
        final Dialog verifyDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.setContentView(R.layout.verify_send_otp_dialog);
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);

        final CBTextView tv_verify, tv_resend, tv_cancel;
        final CTextView tv_confirm_notifi;
        et_your_otp = (EditText) verifyDialog.findViewById(R.id.et_your_otp);
        tv_verify = (CBTextView) verifyDialog.findViewById(R.id.tv_verify);
        tv_resend = (CBTextView) verifyDialog.findViewById(R.id.tv_resend);
        tv_cancel = (CBTextView) verifyDialog.findViewById(R.id.tv_cancel);
        tv_confirm_notifi = (CTextView) verifyDialog.findViewById(R.id.tv_confirm_notifi);
        // mobileNo loses its first four characters and gains a leading 0, so a stored
        // "+218912345678" shows as "0912345678", followed by the message text and the email.
        tv_confirm_notifi.append(" 0"+mobileNo.substring(4)+" "+getString(R.string.verify_msg_2)+" " + email);

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_your_otp = et_your_otp.getText().toString().trim();
                if (str_your_otp.equalsIgnoreCase("") || str_your_otp.equalsIgnoreCase(null)) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                }else if(str_your_otp.length() < 6){
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                }else {
                    cd= new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection)
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    else{
                        // The transfer request is queued before the dialog closes; the code is
                        // sent exactly as trimmed.
                        SendCreditToFriend(str_your_otp);
                        verifyDialog.dismiss();
                    }
                }
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cd= new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection)
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    else{
                        // Marks this and every later OTP request from this fragment as a resend,
                        // then closes the dialog; a new one opens when the resent code request
                        // succeeds.
                        str_resend = "1";
                        sendOTPWithJsonObject(mobileNo, email);
                        verifyDialog.dismiss();
                    }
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
 * Fetches the sender's balance for the current store and shows it with the currency string; it
 * shows no spinner of its own and runs on screen open, on retry and after a successful transfer.
 */
public void GetMyCreditsBalance(){

        String nonce= Constants.getTXNDate();
        // The digest covers store_id, customer_id, sigDate and Os in this order, keyed with
        // Constants.mKey.
        String s = "store_id="+store_id+"&customer_id="+customerID+"&sigDate="+nonce+"&Os="+Constants.OS;
        String hashed_str = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(s, StandardCharsets.UTF_8).toString().toUpperCase();

        Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("store_id", store_id );
        params.put("sigDate", nonce);
        params.put("Os", Constants.OS);
        params.put("SecureHash",hashed_str);

        JsonObjectRequest jsonRequest = null;
        try {

            jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/restapi/storecredit/GetCreditV2", new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            String resp = response.toString();

                            try {
                                JSONObject responsObject = new JSONObject(resp);
                                String status= responsObject.getString("status");
                                String message= responsObject.getString("message");
                                if (status.equalsIgnoreCase("success")) {
                                    // Thousands separators are stripped before parsing, so
                                    // "1,250.50" becomes "1250.50" and currentBalance 1250.5; a
                                    // value that still fails to parse lands in the catch and
                                    // leaves the previous balance.
                                    String creditBalance= responsObject.getString("creditBalance").replaceAll(",","");
                                    currentBalance= Float.parseFloat(creditBalance);

                                    // Stores 1 and 4 put the amount before the currency string, as
                                    // "1250.50" then the string; every other store puts the
                                    // currency string first.
                                    if (store_id.equalsIgnoreCase("1")|| store_id.equalsIgnoreCase("4"))
                                        tv_your_credit_balance.setText(creditBalance+getString(R.string.lyd));
                                    else
                                        tv_your_credit_balance.setText(getString(R.string.lyd)+creditBalance);

                                }else {
                                    Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Dismisses the transfer spinner if one was created, since this
                            // request also runs right after a transfer.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(),
                                    getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        jsonRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsonRequest);
}
/**
 * Posts the transfer with the entered OTP, reading the recipient, amount and message that
 * sendCreditsValidation stored; a non-cancellable progress dialog covers the request until either
 * listener dismisses it.
 */
public void SendCreditToFriend(String otp){
    progressDialog = new ProgressDialog(getActivity(), 0);
    progressDialog.setMessage(getString(R.string.loading_msg));
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();

    Map<String, String> params = new HashMap<String, String>();
    params.put("customer_id", customerID);
    // username carries the normalised number, and credit_value the amount text as typed, for
    // example "25.5".
    params.put("username", str_email_phone_customerID); //email/phone/customerID
    params.put("credit_value", str_credit_to_send);
    params.put("message", str_send_credit_msg);
    params.put("store_id", store_id);
    params.put("mobile", phone);
    params.put("otp", otp);

    JsonObjectRequest jsonRequest = null;
    try {

        jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/restapi/storecredit/PushShareCreditWithOtp", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        String resp = response.toString();

                        //send_credit
                        try {
                            JSONObject responsObject = new JSONObject(resp);
                            String status = responsObject.getString("status");
                            String message = responsObject.getString("message");

                            // On success the SMS receiver is detached, the form is cleared and the
                            // balance refreshed, so currentBalance reflects the transfer before
                            // the next send; any other status shows the server message and keeps
                            // the form filled.
                            if (status.equalsIgnoreCase("success")) {
                                Toast.makeText(getActivity(), getString(R.string.credits_has_been_sent_successfully)+" "+str_email_phone_customerID, Toast.LENGTH_SHORT).show();
                                MySMSBroadcastReceiver.otpReceiveInterface  = null ;
                                et_recipients_email_phone_customer_id.setText("");
                                et_credits_to_send.setText("");
                                et_send_credit_msg.setText("");
                                GetMyCreditsBalance();
                            } else {
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(),
                                getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

    } catch (Exception e1) {
        e1.printStackTrace();
    }
    jsonRequest.setRetryPolicy(new RetryPolicy() {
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
    requestQueue.add(jsonRequest);
}

    @Override
    public void onOtpReceived(String otp) {
        Toast.makeText(globals , "OTP received" + otp , Toast.LENGTH_SHORT).show();
        et_your_otp.setText(otp);
    }

    @Override
    public void onOtpTimeout() {
        Toast.makeText(globals , "OTP request timeout" , Toast.LENGTH_SHORT).show();

    }
}
