/*
 * Runs the forgot-password screen in two stages inside one activity. The first form takes a phone
 * number, checks its format, turns it into international form and posts it to the server with an
 * HMAC-SHA256 signature. On success it swaps to a second form and keeps the server's customer_id
 * in customerID. The second form takes the new password, its confirmation and an OTP, then posts
 * them with that customer_id. Both requests share one Volley queue and one loading dialog, and an
 * SMS receiver is registered while the screen is in the foreground.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Only the first form is visible at start, so the reset request cannot be sent until the first
 * request succeeds and reveals the OTP form.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    Toolbar toolbar_activity;
    ImageView toolbar_logo;
    LinearLayout ll_changed_password,ll_changed_password_otp;
    /**
     * The "1" is replaced in onCreate by the stored value, which falls back to "" when no store
     * has been saved.
     */
    public String store_id = "1";
    /**
     * Empty until a successful first response that contains customer_id; the reset request sends
     * whatever value it holds at that moment.
     */
    public String customerID = "";
    Button btn_submit,btn_reset_password;
    EditText et_user_email_mobile_cust_id,et_new_password,et_confirm_new_password,et_otp_received;
    RequestQueue requestQueue;
    private ConnectionDetector cd;
    /**
     * Holds at most one progress dialog; null means none is showing, and ShowLoadingMessage relies
     * on that.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Re-read before each request; when it is false the click ends quietly with no request and no
     * message.
     */
    private Boolean isInternetConnection = false;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        toolbar_activity = (Toolbar) findViewById(R.id.toolbar);
        toolbar_logo = (ImageView) findViewById(R.id.toolbar_logo);
        toolbar_logo.setImageResource(0);
        toolbar_logo.setVisibility(View.GONE);
        toolbar_activity.setLogo(null);
        toolbar_activity.setTitle(getString(R.string.password_forgotten));
        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestQueue = Volley.newRequestQueue(this);
        // Preferences are read through the application context under "my_store_ids" in private
        // mode (0), so store_id matches what other screens saved under the same file name.
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        et_user_email_mobile_cust_id = (EditText) findViewById(R.id.et_user_email_mobile_cust_id);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_new_password = (EditText) findViewById(R.id.et_confirm_new_password);
        et_otp_received = (EditText) findViewById(R.id.et_otp_received);
        //string filter
        et_user_email_mobile_cust_id.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_new_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        et_confirm_new_password.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_reset_password = (Button) findViewById(R.id.btn_reset_password);
        ll_changed_password = (LinearLayout) findViewById(R.id.ll_changed_password);
        ll_changed_password_otp = (LinearLayout) findViewById(R.id.ll_changed_password_otp);
        // The layout starts on the phone-number form with the OTP and password form hidden; the
        // first success handler reverses this.
        ll_changed_password.setVisibility(View.VISIBLE);
        ll_changed_password_otp.setVisibility(View.GONE);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty.
                String user_email_mobile_cust_id = et_user_email_mobile_cust_id.getText().toString().trim();
                // The literal text "null", in any case, is treated like empty input.
                if ((user_email_mobile_cust_id.equalsIgnoreCase("")) || (user_email_mobile_cust_id.equalsIgnoreCase("null"))) {
                    Toast.makeText(ForgotPasswordActivity.this, "" + getString(R.string.enter_recipients_email_phone_customer_id), Toast.LENGTH_SHORT).show();
                    et_user_email_mobile_cust_id.requestFocus();
                    et_user_email_mobile_cust_id.setFocusable(true);
                    et_user_email_mobile_cust_id.setFocusableInTouchMode(true);
                } else if (!user_email_mobile_cust_id.startsWith("09")) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.use9, Toast.LENGTH_SHORT).show();
                }else if (!(user_email_mobile_cust_id.length() == 10)) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.use9, Toast.LENGTH_SHORT).show();
                } else{

                    // The detector is created on each click so that connectivity is checked at the
                    // moment of sending.
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (isInternetConnection) {
                        // The leading "0" is dropped and "+218" is put in front, so "0912345678"
                        // is sent as "+218912345678".
                        String phoneNum = "+218" + user_email_mobile_cust_id.substring(1);
                        sendRequestForgotPassword(phoneNum);
                    }
                }
            }
        });
        btn_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_password = et_new_password.getText().toString().trim();
                String confirm_password = et_confirm_new_password.getText().toString().trim();
                String otp = et_otp_received.getText().toString().trim();
                // The checks run in a fixed order: new password present, password rule met,
                // confirmation present, confirmation equal, OTP present; only the first failure is
                // reported.
                if ((new_password.equalsIgnoreCase("")) || (new_password.equalsIgnoreCase("null"))) {
                    Toast.makeText(ForgotPasswordActivity.this, "" + getString(R.string.enter_new_password), Toast.LENGTH_SHORT).show();
                    et_new_password.requestFocus();
                    et_new_password.setFocusable(true);
                    et_new_password.setFocusableInTouchMode(true);
                }else if (!isValidPassword(new_password)) {
                    et_new_password.requestFocus();
                    et_new_password.requestFocusFromTouch();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                    builder.setTitle(getString(R.string.invalid_password_title));
                    builder.setMessage(getString(R.string.password_hint3));
                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else if ((confirm_password.equalsIgnoreCase("")) || (confirm_password.equalsIgnoreCase("null"))) {
                    Toast.makeText(ForgotPasswordActivity.this, "" + getString(R.string.please_enter_confirm_password), Toast.LENGTH_SHORT).show();
                    et_confirm_new_password.requestFocus();
                    et_confirm_new_password.setFocusable(true);
                    et_confirm_new_password.setFocusableInTouchMode(true);
                }  else if (!confirm_password.equals(new_password)) {
                    // A mismatched confirmation is cleared so the user types it again rather than
                    // editing it.
                    et_confirm_new_password.setText("");
                    et_confirm_new_password.requestFocus();
                    et_confirm_new_password.requestFocusFromTouch();
                    Toast.makeText(ForgotPasswordActivity.this, "" + getString(R.string.password_and_confirm_password_does_not_match), Toast.LENGTH_LONG).show();
                }else if ((otp.equalsIgnoreCase("")) || (otp.equalsIgnoreCase("null"))) {
                    Toast.makeText(ForgotPasswordActivity.this, "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                    et_otp_received.requestFocus();
                    et_otp_received.setFocusable(true);
                    et_otp_received.setFocusableInTouchMode(true);
                }  else{
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (isInternetConnection) {
                        // customerID comes from the first response; when that response had no
                        // customer_id it is still "".
                        sendRequestForPasswordChange(new_password,customerID,otp);
                    }
                }
            }
        });
    }

    /**
     * Sends the phone number as customer_username; on success it stores customer_id and shows the
     * OTP form, and on failure it shows the server message or a slow-connection toast.
     */
    public void sendRequestForgotPassword(String recipientsEmailPhoneOrCustomerId) {
        ShowLoadingMessage(true);
        JsonObjectRequest jsonObjectRequest = null;
        // sigDate is signed and also sent as a field, so each request carries the timestamp its
        // signature was built from.
        String sigDate = Constants.getTXNDate();
        // The signed string lists store_id, customer_username, sigDate and Os in this order with
        // these exact values; any change to the order or spelling alters the hash.
        String hashKey = "store_id=" + store_id + "&customer_username=" + recipientsEmailPhoneOrCustomerId + "&sigDate=" + sigDate +
                "&Os=" + Constants.OS;
        // HMAC-SHA256 keyed with Constants.mKey, taken as upper-case hex, is sent as SecureHash
        // alongside the plain fields.
        final String SecureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(hashKey, StandardCharsets.UTF_8).toString().toUpperCase();
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("store_id", store_id);
        jsonParams.put("customer_username", recipientsEmailPhoneOrCustomerId);
        jsonParams.put("sigDate", sigDate);
        jsonParams.put("Os", Constants.OS);
        jsonParams.put("SecureHash", SecureHash);
        try {
            // The map becomes the JSON body; the listener runs on the main thread, so it can
            // change views and show toasts directly.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/customers/ForgotpassPostV2", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    String result = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String err_message = jsonObject.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            // This searches the raw response text, so customer_id is read only
                            // when that key name appears anywhere in the body.
                            if(result.contains("customer_id")){
                                customerID = jsonObject.getString("customer_id");
                            }
                            // Swapping the panels here is what makes the reset form reachable.
                            ll_changed_password.setVisibility(View.GONE);
                            ll_changed_password_otp.setVisibility(View.VISIBLE);
                            Toast.makeText(ForgotPasswordActivity.this, "" + err_message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, "" + err_message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Only Content-Type is set; the signature travels in the body, not in headers.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each attempt waits up to 60000 ms; retry rethrows the error at once, so a failed attempt
        // goes straight to the error listener with no resend.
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
     * Posts the new password, sent as both password and password_confirmation, with customerId and
     * otp, and without the signature fields the first request uses. On success it shows the
     * message and closes the screen; otherwise the user stays on the OTP form.
     */
    public void sendRequestForPasswordChange(String password,String customerId, String otp) {
        ShowLoadingMessage(true);
        JsonObjectRequest jsonObjectRequest = null;
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("store_id", store_id);
        jsonParams.put("password", password);
        jsonParams.put("password_confirmation", password);
        jsonParams.put("customer_id", customerId);
        jsonParams.put("otp", otp);
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/customers/ReserPasswordpost", new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    String result = response.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String err_message = jsonObject.getString("message");
                        // finish() only on success lets the user correct the OTP or password and
                        // send again.
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(ForgotPasswordActivity.this, "" + err_message, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, "" + err_message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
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
     * Shows or hides the single progress dialog. A second show while one is open is ignored, and
     * hide clears the reference so the next show creates a new dialog.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            // Guarding on null stops two overlapping requests from stacking dialogs.
            if (loadingDialog == null)
                loadingDialog = new WeakReference<>(ProgressDialog.show(this, "", getString(R.string.please_wait), true));
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so the receiver is active only
        // while the activity is in the foreground.
        unregisterReceiver(SmsListener);
    }

    //use & start listening for broadcast messages
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(SmsListener, filter);
    }

    /**
     * For each SMS_RECEIVED broadcast it rebuilds every PDU in the "pdus" extra as an SmsMessage
     * and reads its body; any exception, such as a missing extra, is swallowed.
     */
    private BroadcastReceiver SmsListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("android.provider.Telephony.SMS_RECEIVED")){
                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs = null;
                if(bundle != null){
                    try{
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];
                        for(int i=0; i<msgs.length;i++){
                            msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                            msgs[i].getMessageBody();
                        }
                    }catch(Exception e){}
                }
            }
        }
    };

    /**
     * Accepts 8 to 30 characters containing at least two of four kinds: lower-case letter,
     * upper-case letter, digit, or one of ! # + , . \ = : @ -. For example, "abcdefgh" fails
     * because it has one kind, "abcdefg1" passes, and "Ab1" fails because it is too short.
     */
    public boolean isValidPassword(String passwordhere) {
        // Each lookahead pair tests one combination of two kinds anywhere in the string, and
        // .{8,30} then limits the total length.
        Pattern specialPattern = Pattern.compile("^(?:(?=.*[a-z])(?=.*[A-Z])|(?=.*[a-z])(?=.*[\\d])|(?=.*[A-Z])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[a-z])|(?=.*[!#+,.\\\\=:=@-])(?=.*[A-Z])).{8,30}$");
        Pattern specialPattern1 = Pattern.compile("^(?:(?=.*[a-z])(?=.*[A-Z])|(?=.*[a-z])(?=.*[\\d])|(?=.*[A-Z])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[\\d])|(?=.*[!#+,.\\\\=:=@-])(?=.*[a-z])|(?=.*[!#+,.\\\\=:=@-])(?=.*[A-Z])).{8,30}$");
        final Matcher matcher = specialPattern.matcher(passwordhere);
        final Matcher matcher1 = specialPattern1.matcher(passwordhere);
        // The password is valid when either matcher matches.
        if (matcher.matches()) {
            return true;
        }else if (matcher1.matches()){
            return true;
        }else {
            return false;
        }
    }
}
