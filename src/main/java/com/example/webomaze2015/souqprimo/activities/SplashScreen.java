/*
 * Shows a full-screen splash, applies the saved app language, and then routes the user to the next
 * screen after a two-second delay. In onCreate, checkLanguage runs first and writes default
 * language settings when none are stored. Then the network check decides between the no-internet
 * panel and the normal path. On the normal path, getCountryCodeList sends a background POST whose
 * result is cached in SharedPreferences, and a delayed Runnable picks MainActivity or
 * WelcomeActivity. The retry button repeats that path once a connection is detected. Navigation
 * never waits for the country-code request to finish.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Refreshed by each connection check; onCreate and the retry listener both branch on it.
     */
    private Boolean isInternetConnection = false;
    private PreferenceManager prefManager;
    RequestQueue requestQueue;
    LinearLayout ll_splash_screen, ll_no_internet_connection;
    Button btn_retry;
    Intent intent = null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * These start empty and are filled from the "my_store_ids" preferences; getCountryCodeList
     * replaces an empty store_id with "1".
     */
    public String store_id = "", customerTypeSelected = "", languageSelected = "";
    String str_user_id;
    private ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);

        // Full-screen mode hides the status bar; on API 21 and above the status bar colour is also
        // set for when it shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#e82039"));
        }
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        customerTypeSelected = sharedPreferences.getString("customerTypeSelected", "");
        languageSelected = sharedPreferences.getString("languageSelected", "");
        // checkLanguage re-reads the same three keys and persists defaults, so it must run before
        // anything relies on the stored language or store settings.
        checkLanguage();
        prefManager = new PreferenceManager(this);
        store_id = store_id;
        ll_splash_screen = findViewById(R.id.ll_splash_screen);
        ll_no_internet_connection = findViewById(R.id.ll_no_internet_connection);
        btn_retry = findViewById(R.id.btn_retry);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        cd = new ConnectionDetector(this);
        isInternetConnection = cd.isConnectingToInternet();

        // The registration flag and user id come from a separate preferences file from the store
        // settings; a missing flag counts as not registered.
        SharedPreferences pref = getApplication().getSharedPreferences("isRegistered", 0);
        final boolean isRegistered = pref.getBoolean("registered", false);
        str_user_id = pref.getString("user_id", "");

        cd = new ConnectionDetector(getApplicationContext());

        isInternetConnection = cd.isConnectingToInternet();
        // Offline, the splash content is swapped for the retry panel and no request or navigation
        // is scheduled; only btn_retry can continue from here.
        if (!isInternetConnection) {
            ll_splash_screen.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            getCountryCodeList();

            // The country-code request is fire-and-forget. After 2000 ms the activity navigates
            // whether or not the response has arrived, and finish() removes the splash from the
            // back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Registered users always go to MainActivity. Otherwise WelcomeActivity is
                    // shown only while the first-launch flag is set.
                    if (isRegistered) {
                        intent = new Intent(SplashScreen.this, MainActivity.class);
                    } else {
                        // check for first time launch
                        if (prefManager.isFirstTimeLaunch()) {
                            intent = new Intent(SplashScreen.this, WelcomeActivity.class);
                        } else {
                            intent = new Intent(SplashScreen.this, MainActivity.class);
                        }
                    }
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(getApplicationContext());

                isInternetConnection = cd.isConnectingToInternet();
                // When still offline a tap does nothing and the retry panel stays. When online,
                // the panel remains visible until the delayed navigation replaces the activity.
                if (isInternetConnection) {
                    getCountryCodeList();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isRegistered) {
                                intent = new Intent(SplashScreen.this, MainActivity.class);
                            } else {
                                // check for first time launch
                                if (prefManager.isFirstTimeLaunch()) {
                                    intent = new Intent(SplashScreen.this, WelcomeActivity.class);
                                } else {
                                    intent = new Intent(SplashScreen.this, MainActivity.class);
                                }
                            }
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts the store id as a JSON body {"store_id": value} and, on a usable reply, caches the
     * whole response under "countryCodes" in the "country_codes" preferences for later readers.
     */
    public void getCountryCodeList() {
        // Falls back to store "1" when no store has been saved. This changes only the field, not
        // the stored preference.
        if (store_id.isEmpty()) {
            store_id = "1";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", store_id);

        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, "https://store.example/restapi/customers/CountryCodes",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String countryCodesJson = response.toString();
                        // This is a plain substring test on the serialized JSON, so any occurrence
                        // of the text "success" anywhere in the reply passes. A reply without it
                        // is ignored.
                        if (countryCodesJson.trim().contains("success")) {
                            try {
                                JSONObject jsonObject = new JSONObject(countryCodesJson);
                                // A missing "data" key throws JSONException, which is caught
                                // below, so nothing is stored. An empty array stores nothing
                                // either and only hides the soft keyboard if a view has focus.
                                if (jsonObject.getJSONArray("data").length() == 0) {
                                    View view1 = getCurrentFocus();
                                    if (view1 != null) {
                                        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                                    }
                                } else {
                                    // commit() writes synchronously, so the cached JSON is on disk
                                    // before this callback returns.
                                    SharedPreferences pref = getApplicationContext().getSharedPreferences("country_codes", 0);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("countryCodes", jsonObject.toString());
                                    editor.commit();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only server errors are logged. Timeouts, missing connections, auth failures,
                // network and parse errors are dropped silently, leaving any previously cached
                // country codes in place.
                if (error instanceof TimeoutError || error instanceof NoConnectionError || error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                    error.printStackTrace();
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        });

        // Each attempt may wait up to 60000 ms.
        req.setRetryPolicy(new RetryPolicy() {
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
        // Caching is disabled so each launch asks the server again instead of reusing an earlier
        // response.
        req.setShouldCache(false);

        requestQueue.add(req);

    }

    /**
     * Resolves the saved language, applies it as the default Locale and base-context
     * configuration, and writes the settings back. For example, on first launch the stored
     * language is "" and it becomes the Arabic resource string, the customer type becomes the
     * Libya resource string, and both are saved. The field languageSelected still holds the raw
     * stored value, which is empty in that case.
     */
    public void checkLanguage() {
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        customerTypeSelected = sharedPreferences.getString("customerTypeSelected", "");
        String language = sharedPreferences.getString("languageSelected", "");
        languageSelected = language;
        try {
            if (language.equalsIgnoreCase("")) {
                language = getString(R.string.arabic);
                customerTypeSelected = getString(R.string.libya);
            }
            // The check accepts either the localized resource string or the code "ar",
            // case-insensitively. Values matching neither Arabic nor English leave the locale and
            // preferences untouched.
            if (language.equalsIgnoreCase(getString(R.string.arabic)) || language.equalsIgnoreCase("ar")) {
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

                // Writing back is what persists the first-launch defaults. On later launches it
                // rewrites the same values.
                sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
                editor = sharedPreferences.edit();
                editor.putString("store_id", store_id);
                editor.putString("customerTypeSelected", customerTypeSelected);
                editor.putString("languageSelected", language);
                editor.commit();
            } else if (language.equalsIgnoreCase(getString(R.string.english)) || language.equalsIgnoreCase("en")) {
                // Mirrors the Arabic branch with the "en" locale, matching either the English
                // resource string or "en".
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

                sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids", 0);
                editor = sharedPreferences.edit();
                editor.putString("store_id", store_id);
                editor.putString("customerTypeSelected", customerTypeSelected);
                editor.putString("languageSelected", language);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
