/*
 * Runs two verification flows for the customer whose ids and contact details are cached in the
 * "isRegistered" shared preferences. On start it shows a blocking dialog that offers to send an
 * OTP to the stored phone. Accepting calls sendOTP, whose success opens a dialog where the code is
 * typed, or filled in by the SMS Retriever callback, and then posted by VerifyOTP. Separately, the
 * email field and button call sendEmailOTP; once the server reports success, the hidden OTP field
 * and button appear so verifyEmail can post the code. The send and email-verify requests carry an
 * uppercase hex HMAC-SHA256 of a query-like string built from the same values plus a timestamp,
 * and all requests share one Volley queue.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.tools.MySMSBroadcastReceiver;
import com.example.webomaze2015.souqprimo.tools.getOTPInterface;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.Constants;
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

public class VerifyEmailActivity extends AppCompatActivity implements getOTPInterface {

    Button sendEmailOTP;
    EditText et_email;
    EditText et_otp;
    Button verifyEmail;
    TextView textView;
    private String email;
    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;
    private boolean isRegistered;
    private String store_id;
    private String customerID;
    RequestQueue requestQueue;
    private String phone;
    /**
     * HMAC key used only by sendEmailOTP and verifyEmail; sendOTP signs with Constants.mKey
     * instead.
     */
    String sKey = "YOUR_SECRET_KEY";
    /**
     * Non-null exactly while ShowLoadingMessage has a dialog on screen, so the reference also acts
     * as the "loader showing" flag.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Separate loader owned by VerifyOTP, independent of loadingDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts as "0" and becomes "1" on the first Resend tap; nothing resets it, so every later
     * sendOTP call in this activity sends resend=1.
     */
    String str_resend = "0";
    /**
     * Bound each time VerifyResendOTPDialog builds its dialog; onOtpReceived writes into whichever
     * field was bound last.
     */
    EditText et_your_otp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        getSupportActionBar().setTitle(R.string.verify_email);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        requestQueue = Volley.newRequestQueue(VerifyEmailActivity.this);
        // Mode 0 is MODE_PRIVATE. Missing keys fall back to false or empty strings, and these
        // cached values feed every request built below.
        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        store_id = sharedPreferences2.getString("store_id", "");
        customerID = sharedPreferences2.getString("customerID", "");
        email = sharedPreferences2.getString("email", "");
        phone = sharedPreferences2.getString("phone", "");

        // The phone-OTP dialog is a separate window, so it can be shown before this layout's views
        // are looked up.
        dialogSendOTP(customerID, phone, email);

        sendEmailOTP = findViewById(R.id.btn_sendOTP);
        et_email = findViewById(R.id.et_myEmail);

        sendEmailOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shadows the field email: the field keeps the stored address used by the phone
                // flow, while this local typed value is what the email OTP goes to.
                String email = et_email.getText().toString();
                if (String.valueOf(email).equals("")) {
                    et_email.requestFocus();
                    et_email.requestFocusFromTouch();
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                } else {
                    String emailValidation = "^[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$";
                    if (!email.matches(emailValidation)) {
                        et_email.requestFocus();
                        et_email.requestFocusFromTouch();
                        Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
                    } else {
                        sendEmailOTP(email);
                    }
                }
            }
        });

        textView = findViewById(R.id.textView3);
        et_otp = findViewById(R.id.et_emailOTP);
        verifyEmail = findViewById(R.id.btn_verifyEmail);

        // Kept hidden until sendEmailOTP receives a "success" status.
        textView.setVisibility(View.GONE);
        et_otp.setVisibility(View.GONE);
        verifyEmail.setVisibility(View.GONE);

        verifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = et_otp.getText().toString();
                // equalsIgnoreCase(null) always returns false, so in effect only the empty string
                // is caught here.
                if (otp.equalsIgnoreCase("") || otp.equalsIgnoreCase(null)) {
                    et_otp.requestFocus();
                    et_otp.requestFocusFromTouch();
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (otp.length() < 6) {
                    et_otp.requestFocus();
                    et_otp.requestFocusFromTouch();
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                } else {
                    verifyEmail(otp);
                }
            }
        });
    }

    /**
     * Signs and posts the typed email for the stored customer. On success it reveals the email OTP
     * controls; otherwise it shows the server's message.
     */
    public void sendEmailOTP(final String email) {

        ShowLoadingMessage(true);
        String sigDate = Constants.getTXNDate();
        String hashString = "CustomerId=" + customerID + "&ToEmail=" + email + "&sigDate=" + sigDate;

        // Guava's HMAC-SHA256 over the UTF-8 text, keyed with sKey's bytes in the platform
        // charset, rendered as hex and uppercased.
        final String SecureHash = Hashing.hmacSha256(sKey.getBytes()).hashString(hashString, StandardCharsets.UTF_8).toString().toUpperCase();

        Map<String, String> params = new HashMap<>();
        params.put("CustomerId", customerID);
        params.put("ToEmail", email);
        params.put("sigDate", sigDate);
        // OS travels in the body but is not part of the signed text for this endpoint.
        params.put("OS", Constants.OS);
        params.put("SecureHash", SecureHash);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/restapi/EmailOtp/Send", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is dismissed before parsing, so it closes even when the body
                        // lacks the expected keys.
                        ShowLoadingMessage(false);
                        Log.d("tag", "onResponse: verifyEmail " + response);
                        try {
                            String status = response.getString("status");
                            // Exact, case-sensitive comparison, unlike the case-insensitive check
                            // in sendOTP.
                            if (status.equals("success")) {
                                Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                                textView.setVisibility(View.VISIBLE);
                                et_otp.setVisibility(View.VISIBLE);
                                verifyEmail.setVisibility(View.VISIBLE);
                            } else {
                                // A failure reply without "message" throws JSONException, which is
                                // only printed, so the user then sees no feedback.
                                String message = response.getString("message");
                                Toast.makeText(VerifyEmailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                error.printStackTrace();
                Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            }
        });
        // Volley delivers both listeners on the main thread, which lets them touch views and show
        // toasts directly.
        requestQueue.add(objectRequest);
    }

    /**
     * Signs and posts the email OTP. Whatever the status, it only toasts the server's "message"
     * and changes no screen state.
     */
    void verifyEmail(String otp) {

        ShowLoadingMessage(true);
        String sigDate = Constants.getTXNDate();
        // Same signing pattern as sendEmailOTP, with OTP taking ToEmail's place.
        String hashString = "CustomerId=" + customerID + "&OTP=" + otp + "&sigDate=" + sigDate;

        final String SecureHash = Hashing.hmacSha256(sKey.getBytes()).hashString(hashString, StandardCharsets.UTF_8).toString().toUpperCase();

        Map<String, String> params = new HashMap<>();
        params.put("CustomerId", customerID);
        params.put("OTP", otp);
        params.put("sigDate", sigDate);
        params.put("OS", Constants.OS);
        params.put("SecureHash", SecureHash);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/restapi/EmailOtp/verify", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ShowLoadingMessage(false);
                        Log.d("tag", "verifyEmail : EMAIL" + response);
                        try {
                            String message = response.getString("message");
                            Toast.makeText(VerifyEmailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                error.printStackTrace();
                Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * The parameters carry the same values that onCreate cached in the fields.
     */
    private void dialogSendOTP(final String customerID, final String phone, final String email) {

        // Registers this activity as the receiver's static callback target, so SMS Retriever
        // results reach onOtpReceived and onOtpTimeout. VerifyOTP clears it again.
        MySMSBroadcastReceiver.otpReceiveInterface = this;

        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_otp_dialog);
        // Neither back press nor outside touch closes it, so the user must pick Get OTP or Cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        CBTextView tv_get_otp = (CBTextView) dialog.findViewById(R.id.tv_get_otp);
        CBTextView tv_cancel = (CBTextView) dialog.findViewById(R.id.tv_cancel);

        tv_get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendOTP(customerID, phone, email);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel leaves the activity through normal back navigation.
                onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Signs and posts a request to text an OTP to the stored phone. On success it opens the
     * code-entry dialog; on a failure status it shows the message in an alert.
     */
    public void sendOTP(final String customerID, final String phone, final String email) {
        ShowLoadingMessage(true);
        String sigDate = Constants.getTXNDate();
        // For store 1, phone 555, customer 42, timestamp D and OS X, the signed text is
        // "store_id=1&mobileNum=555&customer_id=42&sigDate=D&Os=X". The empty string literal adds
        // nothing, and customer_email and resend are sent but not signed.
        String hashString = "store_id=" + store_id + "&mobileNum=" + phone + "&customer_id=" + customerID + "" + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        final String SecureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashString, StandardCharsets.UTF_8).toString().toUpperCase();

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("customer_email", email);
        params.put("store_id", store_id);
        params.put("customer_id", customerID);
        params.put("sigDate", sigDate);
        params.put("Os", Constants.OS);
        params.put("SecureHash", SecureHash);
        // Present only after Resend was tapped; see str_resend.
        if (str_resend.equalsIgnoreCase("1"))
        {
            params.put("resend", "1");
        }
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/restapi/customers/SendOTPforValidationV2", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            // The response is re-parsed from its own text, yielding an equivalent
                            // object.
                            String jsonResponse = response.toString();
                            JSONObject object = null;
                            try {
                                object = new JSONObject(jsonResponse);
                                String STATUS = object.getString("status");
                                String message = object.getString("message");
                                if (STATUS.equalsIgnoreCase("success")) {
                                    Toast.makeText(VerifyEmailActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                    // Runs on every success, resends included. Resend does not
                                    // dismiss its own dialog, so each successful resend shows
                                    // another entry dialog on top and rebinds et_your_otp.
                                    VerifyResendOTPDialog(phone,email);

                                } else {
                                    AlertDialog.Builder adb = new AlertDialog.Builder(VerifyEmailActivity.this);
                                    adb.setTitle(getString(R.string.app_name));
                                    adb.setMessage(message);
                                    adb.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = adb.create();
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
                    // Any Volley error, including a timeout, is reported with the slow-connection
                    // text.
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("tag", "sendOTPWithJsonObject: " + jsonObjectRequest.getUrl());
        Log.d("tag", "sendOTPWithJsonObject: " + new String(jsonObjectRequest.getBody()));

        // Allows 60 seconds per attempt. Because retry() rethrows, Volley ends the request at the
        // first timeout or retryable error instead of trying again.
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
     * Shows the dialog for entering the phone OTP, with Verify, Resend and Cancel actions.
     */
    private void VerifyResendOTPDialog(final String phone, final String email)
    {

        // Listening starts before the dialog appears, so a code arriving while the user reads the
        // dialog can still fill the field.
        autoGetSMS();
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verify_send_otp_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        et_your_otp = (EditText) dialog.findViewById(R.id.et_your_otp);
        CBTextView verify = (CBTextView) dialog.findViewById(R.id.tv_verify);
        CBTextView Resend = (CBTextView) dialog.findViewById(R.id.tv_resend);
        CBTextView cancel = (CBTextView) dialog.findViewById(R.id.tv_cancel);
        CTextView tv_confirm_notifi = (CTextView) dialog.findViewById(R.id.tv_confirm_notifi);
        // Appends the phone number, padded with spaces, to the notice text from the layout.
        tv_confirm_notifi.append(" "+phone+" ");

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed here, unlike the email OTP field, so surrounding spaces do not count
                // toward the six-character minimum.
                String your_otp = et_your_otp.getText().toString().trim();
                if (your_otp.equalsIgnoreCase("") || your_otp.equalsIgnoreCase(null))
                {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if(your_otp.length() < 6) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                }
                else{
                    // The dialog closes before the request, and VerifyOTP leaves the activity on
                    // failure, so a wrong code means starting over.
                    dialog.dismiss();
                    VerifyOTP(phone,your_otp);
                }
            }
        });

        Resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_resend = "1";
                // Uses the customerID field, which holds the same value the flow was started with.
                sendOTP(customerID,phone,email);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        dialog.show();

    }


    /**
     * Posts the phone OTP without a signature or OS field. It first unregisters the SMS callback
     * so later messages no longer touch this activity.
     */
    public void VerifyOTP(final String phone, String otp) {
        MySMSBroadcastReceiver.otpReceiveInterface = null;
        // Uses its own loader rather than ShowLoadingMessage, so the success path dismisses
        // progressDialog only.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("store_id", store_id);
        params.put("mobile", phone);
        params.put("customer_id", customerID);
        params.put("otp", otp);
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/restapi/customers/verifyotpWithMobileNum", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();
                            String jsonResponse = response.toString();
                            JSONObject object = null;
                            try {
                                object = new JSONObject(jsonResponse);
                                String STATUS = object.getString("status");
                                String message = object.getString("message");
                                if (STATUS.equalsIgnoreCase("success")) {

                                    // Checks the raw JSON text for lowercase "success" as well, so
                                    // a status matched only case-insensitively, such as "SUCCESS",
                                    // shows no toast unless that word appears elsewhere in the
                                    // text.
                                    if (jsonResponse.contains("success")) {
                                        Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.confirm_email), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On a failure status, the server's message is shown and the
                                    // user is sent back.
                                    Toast.makeText(VerifyEmailActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This is a no-op unless the shared loader happens to be showing; the dialog
                    // actually opened here is progressDialog.
                    ShowLoadingMessage(false);
                    progressDialog.dismiss();
                    Toast.makeText(VerifyEmailActivity.this, "" + getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    onBackPressed();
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
        // Same single-attempt, 60-second policy as sendOTP.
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

    @Override
    public void onOtpReceived(String otp) {
        Toast.makeText(this, "OTP received" + otp, Toast.LENGTH_SHORT).show();
        et_your_otp.setText(otp);
    }

    @Override
    public void onOtpTimeout() {
        // Only notifies the user; the dialog stays open for typing the code by hand.
        Toast.makeText(this, "OTP request timeout", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps at most one indeterminate loader. Showing while one exists does nothing, and hiding
     * when none exists does nothing, so a show, show, hide sequence creates one dialog and
     * dismisses it. The weak reference leaves the dialog's lifetime to the window system.
     */
    private void ShowLoadingMessage(boolean show) {

        if (show) {
                if (loadingDialog == null) {
                    loadingDialog =
                            new WeakReference<>(ProgressDialog.show(this, "",
                                    getString(R.string.please_wait), true));
                }

            } else {
                if (loadingDialog != null) {
                    loadingDialog.get().dismiss();
                    loadingDialog = null;
                }
            }
    }

    void autoGetSMS() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
// SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

// Starts SmsRetriever; a matching SMS message is delivered via a broadcast.
        Task<Void> task = client.startSmsRetriever();

// Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Success is only logged; delivery of the code itself comes later through the
                // broadcast path.
                Log.d("tag", "onSuccess: SMS Reciever activated");
            }
        });

        // A failed start is ignored silently, so typing the code by hand remains the only way in.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }
}
