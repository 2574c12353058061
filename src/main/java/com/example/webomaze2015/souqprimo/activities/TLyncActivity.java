/*
 * Runs a top-up payment screen: the entered amount is signed with HMAC-SHA256 and posted to a Pay
 * endpoint, whose reply gives a payment page to show in an embedded WebView and a return URL to
 * watch for. When the WebView starts loading a URL containing that return URL, or the user backs
 * out of the page, done hides the page and posts a signed Check request for the same transaction.
 * The fields tranID, txnDate and frontend_url carry state from charge and the Pay reply into the
 * Check call, so Check only sends real values after a Pay has succeeded. One progress dialog, held
 * through a weak reference, covers pending requests and page loads.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TLyncActivity extends AppCompatActivity {

    String TAG = "TESTING Moamalat";
    WebView webView;
    String tranID;
    String store_id;
    String customerID;
    ImageView logo;
    EditText amountEditText;
    LinearLayout webContainer;
    Button confirmBtn;
    Button doneBtn;
    String language;
    RequestQueue requestQueue;
    private WeakReference<ProgressDialog> loadingDialog;

    /**
     * HMAC key shared by the Pay and Check signatures; its bytes come from String.getBytes(), so
     * the platform default charset decides the key bytes.
     */
    private String mKey = "YOUR_HMAC_SECRET_KEY";
    /**
     * Signing date built in charge; it is kept in a field because the later Check request must
     * sign and send the same value.
     */
    private String txnDate;
    private String email;
    private String phone;
    /**
     * Filled from the Pay reply's frontend_url; the WebView client compares every starting URL
     * against it to detect the return from the payment page.
     */
    private String frontend_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlync);

        doneBtn = findViewById(R.id.done);
        webContainer = findViewById(R.id.webholder);
        webView = findViewById(R.id.webview);
        logo = findViewById(R.id.imageviewlogo);

        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled above, likely because the payment page needs it; this client
        // drives the loading dialog and detects the return URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoadingMessage(true);
                // Reaching the return URL ends the web step: done hides the page and starts the
                // Check request.
                if (url.contains(frontend_url)) {
                    done(webContainer);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showLoadingMessage(false);
                super.onPageFinished(view, url);
            }
        });

        confirmBtn = findViewById(R.id.btn_charge);

        requestQueue = Volley.newRequestQueue(this);

        // Store settings and the registered customer's details live in two separate preference
        // files; missing keys fall back to empty strings.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        SharedPreferences isRegisteredpreferences = getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);

        store_id = preferences.getString("store_id", "");
        email = isRegisteredpreferences.getString("email", "");
        customerID = isRegisteredpreferences.getString("customerID", "");
        phone = isRegisteredpreferences.getString("phone", "");
        language = preferences.getString("languageSelected", "");
        amountEditText = (EditText) findViewById(R.id.editTextAmount);

        // check language
        try {
            // An empty saved language means Arabic, so the block below applies the Arabic locale.
            if (language.equalsIgnoreCase("")) {   //No language saved yet
                language = getString(R.string.arabic); //default is Arabic
            }

            // Both the localized resource name and the plain code are accepted, so values saved
            // either way pick the same locale; any other value leaves the locale unchanged.
            if (language.equalsIgnoreCase(getString(R.string.arabic)) || language.equalsIgnoreCase("ar")) {   //Current language is Arabic
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else if (language.equalsIgnoreCase(getString(R.string.english)) || language.equalsIgnoreCase("en")) {   //Current language is English
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        getSupportActionBar().setTitle(R.string.TLync);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Validates the amount and builds the signing date before starting the Pay request; the View
     * parameter is not read.
     */
    public void charge(View v) {

        String amount = amountEditText.getText().toString();

        // Accepted amounts are whole numbers from 1 to 1000 inclusive: 0 or empty shows the
        // empty-amount message, 1001 shows the range error.
        if (amount.length() == 0 || Integer.parseInt(amount) < 1) {
            Toast.makeText(this, getString(R.string.chargeAmountEmpty), Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(amount) > 1000) {
            Toast.makeText(this, getString(R.string.chargeAmountError), Toast.LENGTH_SHORT).show();
        } else {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The date and time fields are appended as unpadded numbers with a "T" between date
            // and time, giving a compact timestamp that both Pay and Check send as sigDate.
            txnDate = "";
            txnDate = txnDate + String.valueOf(calendar.get(Calendar.YEAR));
            txnDate = txnDate + String.valueOf(calendar.get(Calendar.MONTH));
            txnDate = txnDate + String.valueOf(calendar.get(Calendar.DATE));
            txnDate = txnDate + "T";
            txnDate = txnDate + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            txnDate = txnDate + String.valueOf(calendar.get(Calendar.MINUTE));
            txnDate = txnDate + String.valueOf(calendar.get(Calendar.SECOND));


            tlyncPay(email,phone,amount,txnDate);
        }

    }

    private void tlyncPay(String email,String phone,String amount,String signDate) {

        showLoadingMessage(true); //Show loading dialog until the server responds

        String url = "https://payments.example/restapi/TLync/Pay";
        // The signed text covers amount, email and date in this exact order and format; phone is
        // sent but not signed.
        String hashingSourceCode = "Amount=" + amount + "&CustomerEmail=" + email + "&sigDate=" + signDate;

        HashFunction sha256 = Hashing.hmacSha256(mKey.getBytes());
        HashCode hashingResult = sha256.hashString(hashingSourceCode, StandardCharsets.UTF_8);
        // Guava's HashCode.toString gives lowercase hex, so upper-casing yields 64 uppercase hex
        // characters for the 32-byte HMAC.
        String secureHashAscii = hashingResult.toString().toUpperCase();
        //Doing request
        Map<String, String> params = new HashMap();
        params.put("amount", amount);
        params.put("phone", phone);
        params.put("customer_email", email);
        params.put("sigDate", signDate);
        params.put("SecureHash", secureHashAscii);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showLoadingMessage(false); //Dismiss loading dialog

                        try {
                            // Only the exact status "success" counts; any other status shows the
                            // server's message, and a missing key throws into the JSONException
                            // branch.
                            if (response.getString("status").equals("success")) {
                                //Success
                                tranID = response.getString("tansactionId");
                                String moamalatPageURL = response.getString("url");
                                frontend_url = response.getString("frontend_url");

                                //Load webview
                                webView.loadUrl(moamalatPageURL);
                                // Showing the web page and hiding the confirm button and logo
                                // switches the screen into the web step, which onBackPressed
                                // detects through the container's visibility.
                                webContainer.setVisibility(View.VISIBLE);

                                confirmBtn.setVisibility(View.INVISIBLE);
                                logo.setVisibility(View.INVISIBLE);

                            } else {

                                //Error
                                String message = response.getString("message");
                                Toast.makeText(TLyncActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(TLyncActivity.this, getString(R.string.moamalatError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadingMessage(false); //Dismiss loading dialog

                Toast.makeText(TLyncActivity.this, getString(R.string.moamalatError), Toast.LENGTH_SHORT).show();
            }
        });
        //Sending the request
        requestQueue.add(request);
    }

    /**
     * Leaves the web step, restoring the amount screen, and always sends a Check using the stored
     * transaction id, email and signing date.
     */
    public void done(View v) {
        webContainer.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
        logo.setVisibility(View.VISIBLE);
        tlyncCheck(tranID,email, txnDate);
    }

    private void tlyncCheck(String TranID,String email, String signDate) {

        showLoadingMessage(true);

        String url = "https://payments.example/restapi/TLync/Check";
        // Same signing scheme as Pay, but the signed text starts with the transaction id instead
        // of the amount.
        String hashingSourceCode = "TransactionId=" + TranID + "&CustomerEmail=" + email + "&sigDate=" + signDate;

        HashFunction sha256 = Hashing.hmacSha256(mKey.getBytes());
        HashCode hashingResult = sha256.hashString(hashingSourceCode, StandardCharsets.UTF_8);
        String secureHashAscii = hashingResult.toString().toUpperCase();
        //Doing request
        Map<String, String> params = new HashMap();
        params.put("TransactionId", TranID);
        params.put("customer_email", email);
        params.put("sigDate", signDate);
        params.put("SecureHash", secureHashAscii);
        Log.d(TAG, "tlyncCheck: SEND TOPUP REQUEST!");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    showLoadingMessage(false);
                    Log.d(TAG, "onResponse: "+response);
                    try {
                        // On success the server's own message is shown; any other status shows a
                        // generic payment error instead.
                        if (response.getString("status").equals("success")) {
                            //Success
                            String message = response.getString("message");
                            Toast.makeText(TLyncActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            //Error
                            Toast.makeText(TLyncActivity.this, getString(R.string.moamalatError), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(TLyncActivity.this, getString(R.string.moamalatError), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoadingMessage(false);
                Toast.makeText(TLyncActivity.this, getString(R.string.moamalatError), Toast.LENGTH_SHORT).show();
            }
        });
        //Sending the request
        requestQueue.add(request);
    }

    private void exit(){
        finish();
    }

    /**
     * Creates at most one dialog: a second show call while one exists does nothing, so the
     * WebView's page-start call and a pending request share the same dialog, and the first hide
     * call dismisses it for both.
     */
    private void showLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(this, "",
                        getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                // Clearing the reference lets the next show call create a fresh dialog.
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Before any payment page is shown, back leaves the screen normally.
        if (webContainer.getVisibility()==View.GONE){
            super.onBackPressed();
        }
        else if (webView.canGoBack()) {
            // Inside the payment page, back first walks the WebView's own history.
            webView.goBack();
        } else if (webContainer.getVisibility() == View.VISIBLE) {
            // With no page history left, backing out of a visible payment page ends the web step
            // and still runs the Check request.
            done(webView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar's up arrow enabled in onCreate, is handled as
        // a back press.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
