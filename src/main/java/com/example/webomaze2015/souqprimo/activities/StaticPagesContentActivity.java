/*
 * Shows one static page chosen by the launching intent: for most page ids it fetches the page's
 * HTML from a signed REST endpoint and renders it with clickable links and remote images, while
 * page ids "37" and "38" show a contact form instead. The page title and id come from intent
 * extras or, after recreation, from the saved state bundle, and onSaveInstanceState writes them
 * back under the same keys. The store id read from shared preferences feeds the request signature
 * and the contact post, and also decides which dialing code the spinner preselects. Submitting the
 * form validates fields in order, then posts them as JSON; both network calls use one Volley queue
 * and share the loading dialog helper.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.CountryCodesAdapter;
import com.example.webomaze2015.souqprimo.modals.CountryCodesList;
import com.example.webomaze2015.souqprimo.modals.StaticPagesContentModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.PicassoImageGetter;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticPagesContentActivity extends AppCompatActivity {

    Toolbar toolbar_activity;
    ImageView toolbar_logo;
    GlobalClass globals;

    RequestQueue requestQueue;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Null means no dialog is tracked; ShowLoadingMessage checks this so a second dialog is never
     * stacked over the first.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    LinearLayout ll_content_textView,ll_contact_us;
    CTextView tv_static_page_contents;
    Spinner spinner_country_code;
    EditText et_name,et_email,et_phone_number,et_comment;
    Button btn_submit;

    public CountryCodesAdapter countryCodesAdapter;
    /**
     * Spinner index applied when the adapter is set; filled in by setCountryCodesList while it
     * walks the cached code list.
     */
    int defaultSelectedPosition;

    /**
     * HMAC-SHA256 key used only to sign the query string of the static page request.
     */
    private String mKey = "YOUR_STATIC_PAGES_KEY";
    /**
     * The initial "1" is replaced in onCreate by the stored value, which is "" when no store id
     * has been saved.
     */
    public String store_id = "1";
    public String customerID = "";
    public String pageTitle = "";
    public String pageId = "";
    public String str_name = "";
    public String str_email = "";
    public String str_phoneNumber = "";
    public String str_comments = "";
    /**
     * Dialing code set by the spinner listener and prepended to the phone number on submit; it
     * stays "" until the spinner reports a selection.
     */
    public String str_country_code_selected = "";

    // Connection detector
    private ConnectionDetector cd;
    /**
     * Refreshed just before each network call; when false, nothing is sent and no message is
     * shown.
     */
    private Boolean isInternetConnection = false;

    /**
     * Static, so it is shared by every instance of the activity.
     */
    public static ArrayList<CountryCodesList> countryCodesLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.static_pages_content_layout);

        toolbar_activity = findViewById(R.id.toolbar);
        toolbar_logo = findViewById(R.id.toolbar_logo);
        // Clears both the logo view and the toolbar logo so only the page title shows in the bar.
        toolbar_logo.setImageResource(0);
        toolbar_logo.setVisibility(View.GONE);
        toolbar_activity.setLogo(null);

        toolbar_activity.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A fresh list on each creation keeps setCountryCodesList from appending to entries left
        // by an earlier instance.
        countryCodesLists = new ArrayList<CountryCodesList>();

        globals = ((GlobalClass) getApplicationContext());
        requestQueue = Volley.newRequestQueue(this);

        // store_id must be read here, before setCountryCodesList and getStaticPagesContents, since
        // both use it.
        sharedPreferences = getApplicationContext().getSharedPreferences("my_store_ids",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id =  sharedPreferences.getString("store_id", "");

        ll_content_textView = findViewById(R.id.ll_content_textView);
        ll_contact_us       = findViewById(R.id.ll_contact_us);
        tv_static_page_contents = findViewById(R.id.tv_static_page_contents);
        spinner_country_code    = findViewById(R.id.spinner_country_code);
        et_name                 = findViewById(R.id.et_name);
        et_email                = findViewById(R.id.et_email);
        et_phone_number         = findViewById(R.id.et_phone_number);
        et_comment              = findViewById(R.id.et_comment);
        // These filters limit what can be typed; the phone field is not filtered here because the
        // spinner listener later gives it a length filter that depends on the chosen code.
        et_name.setFilters(new InputFilter[] { Constants.getEditTextFilterForName()});
        et_email.setFilters(new InputFilter[] { Constants.getEditTextFilterWithoutArabic()});
        et_comment.setFilters(new InputFilter[] { Constants.getEditTextFilterForAddress()});

        btn_submit              = findViewById(R.id.btn_submit);

        // On first launch the values come from intent extras; after recreation they come from the
        // bundle written in onSaveInstanceState, so the key names in both places must match.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                pageTitle = null;
                pageId = null;
            } else {
                pageTitle = extras.getString("pageClickedName");
                pageId = extras.getString("pageClickedID");
            }
        } else {
            pageTitle = savedInstanceState.getString("pageClickedName");
            pageId = savedInstanceState.getString("pageClickedID");
        }

        Log.d("NAVSTATIC", "onCreate: pageTitle: "+pageTitle+ " pageId: "+pageId);

        toolbar_activity.setTitle(pageTitle);

        // Ids "37" and "38" show the contact form and skip the fetch; every other id hides the
        // form and loads the page text, but only when a connection is detected.
        if (pageId.equalsIgnoreCase("38") || pageId.equalsIgnoreCase("37")){
            ll_content_textView.setVisibility(View.GONE);
            ll_contact_us.setVisibility(View.VISIBLE);
        } else{
            // Connection detector class
            cd = new ConnectionDetector(getApplicationContext());
            // Check for internet connection
            isInternetConnection = cd.isConnectingToInternet();
            // When offline neither layout's visibility is changed here, so both keep whatever the
            // layout resource sets.
            if (isInternetConnection == true) {
                ll_contact_us.setVisibility(View.GONE);
                ll_content_textView.setVisibility(View.VISIBLE);
                getStaticPagesContents();
            }
        }
        // The spinner is filled for every page id, including content pages where the form stays
        // hidden.
        setCountryCodesList();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactUsValidations();
            }
        });


    }

    /**
     * true shows an indeterminate progress dialog unless one is already tracked; false dismisses
     * the tracked dialog and clears the reference, so a false call with nothing tracked does
     * nothing.
     */
    private void ShowLoadingMessage(boolean isLoading) {
        if (isLoading) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new WeakReference<>(ProgressDialog.show(this, "", getString(R.string.please_wait), true));
            }
        } else {
            if (this.loadingDialog != null) {
                this.loadingDialog.get().dismiss();
                this.loadingDialog = null;
            }
        }
    }

    public void getStaticPagesContents() {
        // Passing false dismisses any tracked dialog instead of showing one, so this request runs
        // without a loading indicator.
        ShowLoadingMessage(false);

        String sigDate = Constants.getTXNDate();
        // The signed string is built in this exact field order, e.g. store "2" gives
        // "store_id=2&sigDate=<date>&Os=<os>"; the page id is not part of it.
        String secureHashReq = "store_id=" + store_id + "&sigDate=" + sigDate+ "&Os="+Constants.OS;
        String SEC_STATIC_PAGES_CONTENT_URL = "staticpages/getpagesV2";
        String signature;
        HashFunction hashFunction = Hashing.hmacSha256(mKey.getBytes());
        HashCode hashCode = hashFunction.hashString(secureHashReq, StandardCharsets.UTF_8);
        // The HMAC digest is rendered as hex and uppercased before being placed in the URL.
        signature = hashCode.toString().toUpperCase();
        // The signed values are repeated as path segments (id, store_id, sigDate, Os, then
        // SecureHash) so the server can rebuild the same string and compare hashes.
        String url = "https://shop.example/restapi/" + SEC_STATIC_PAGES_CONTENT_URL + "/id/" + pageId + "/store_id/" + store_id +
                "/sigDate/" + sigDate +  "/Os/"+Constants.OS+"/SecureHash/" + signature;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("NAVSTATIC", "onResponse: NAVSTATIC " + response);
                        ShowLoadingMessage(false);
                        // Success is a substring test on the raw body, so any response containing
                        // "success" goes on to Gson parsing.
                        if (response.trim().contains("success")) {
                            String object = response.toString();
                            Gson gson = new GsonBuilder().create();
                            StaticPagesContentModalClass staticPagesContentModalClass = gson.fromJson(object, StaticPagesContentModalClass.class);
                            // The parsed model is stored on the application object, where code
                            // outside this activity can read it.
                            globals.setStaticPagesContentModalClass(staticPagesContentModalClass);

                            List<StaticPagesContentModalClass.DataBean> staticPagesContentModalClassList = staticPagesContentModalClass.getData();

                            // Each entry replaces the text view's content, so after the loop only
                            // the last entry is displayed.
                            for (int i = 0; i < staticPagesContentModalClassList.size(); i++) {
                                // PicassoImageGetter loads img sources into the text view; the
                                // null tag handler leaves unknown tags to the default handling.
                                Spanned source = Html.fromHtml(staticPagesContentModalClassList.get(i).getPage_content().toString(), new PicassoImageGetter(tv_static_page_contents, getResources(), Picasso.get()), null);
                                // Linkify.addLinks removes existing URLSpans from the buffer, so
                                // the anchor spans from the HTML are collected first and put back
                                // at their original ranges afterwards; without this, links whose
                                // text differs from their target would stop working.
                                URLSpan[] currentSpans = source.getSpans(0, source.length(), URLSpan.class);
                                SpannableString buffer = new SpannableString(source);
                                Linkify.addLinks(buffer, Linkify.ALL);
                                for (URLSpan span : currentSpans) {
                                    int end = source.getSpanEnd(span);
                                    int start = source.getSpanStart(span);
                                    buffer.setSpan(span, start, end, 0);
                                }
                                ll_content_textView.setVisibility(View.VISIBLE);
                                tv_static_page_contents.setText(buffer);
                                // LinkMovementMethod is what makes the spans in the text respond
                                // to taps.
                                tv_static_page_contents.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, whether timeout, HTTP error or no connection, shows the
                // same slow-connection toast.
                ShowLoadingMessage(false);
                Toast.makeText(StaticPagesContentActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt may wait 60 seconds; retry rethrows at once, so a failed request is not
        // repeated and goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(stringRequest);

    }
    /**
     * Checks run in order: name present, email present, email format, comment present; the first
     * failure focuses that field, shows a toast and skips the rest. The phone number is never
     * checked, so it may be sent empty.
     */
    public void contactUsValidations(){
        str_name = et_name.getText().toString().trim();
        str_email = et_email.getText().toString().trim();
        str_phoneNumber = et_phone_number.getText().toString().trim();
        str_comments = et_comment.getText().toString().trim();

        if (str_name.equals("")){
            et_name.requestFocus();
            et_name.requestFocusFromTouch();
            Toast.makeText(StaticPagesContentActivity.this, ""+getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
        }
        else if (str_email.equals("")){
            et_email.requestFocus();
            et_email.requestFocusFromTouch();
            Toast.makeText(StaticPagesContentActivity.this, ""+getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
        }
        else if (!str_email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")){
            et_email.requestFocus();
            et_email.requestFocusFromTouch();
            Toast.makeText(StaticPagesContentActivity.this, ""+getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
        }
        else if (str_comments.equals("")){
            et_comment.requestFocus();
            et_comment.requestFocusFromTouch();
            Toast.makeText(StaticPagesContentActivity.this, ""+getString(R.string.enter_comments), Toast.LENGTH_SHORT).show();
        } else {
            // Connection detector class
            cd = new ConnectionDetector(getApplicationContext());
            // Check for internet connection
            isInternetConnection = cd.isConnectingToInternet();
            if (isInternetConnection == true) {
                // The phone is sent as code plus digits, e.g. "+218" and "912345678" become
                // "+218912345678"; with no spinner selection yet the prefix is "".
                RequestSendContactUs(str_name,str_email,str_country_code_selected+str_phoneNumber,str_comments);
            }
        }

    }

    /**
     * Posts a JSON body with keys store_id, name, telephone, comment and email; the dialog shown
     * at the start is dismissed in both the success and error listeners.
     */
    public void RequestSendContactUs(final String str_name, final String str_email, final String str_phoneNumber,final String str_comments) {
        ShowLoadingMessage(true);

        Map<String, String> params = new HashMap<String, String>();
        params.put("store_id", store_id);
        params.put("name", str_name);
        params.put("telephone", str_phoneNumber);
        params.put("comment", str_comments);
        params.put("email", str_email);

        String url = "https://shop.example/restapi/" + "staticpages/SendContactUs";
        JsonObjectRequest jsObjRequest = null;
        try {

            jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            String responseMsg = response.toString();
                            try {
                                // If status or message is missing, getString throws JSONException,
                                // which is only logged, so the loading dialog is gone but no
                                // result dialog appears.
                                JSONObject jsonObject = new JSONObject(responseMsg);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                // Both branches build the same dialog with the server's message,
                                // and its OK button closes the activity in either case.
                                if (status.contains("success")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(StaticPagesContentActivity.this);
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setMessage(message);
                                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    builder.create().show();

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(StaticPagesContentActivity.this);
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setMessage(message);
                                    builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    builder.create().show();
                                }

                            } catch(JSONException e){
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(StaticPagesContentActivity.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                // Sets the Content-Type header sent with the JSON body.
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

        // Same 60-second, no-retry policy as the page content request.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(jsObjRequest);

    }

    /**
     * Reads the cached JSON under "countryCodes" in the "country_codes" preferences, shaped as an
     * object whose "data" array holds name and code pairs. When nothing is cached, parsing fails,
     * the JSONException is caught, and the spinner gets no adapter.
     */
    public void setCountryCodesList(){

        String countryCodes = getApplicationContext().getSharedPreferences("country_codes",MODE_PRIVATE).getString("countryCodes",
                "");
        if ( countryCodes!= null) {
            try {
                JSONObject obj = new JSONObject(countryCodes);
                JSONArray m_jArry = obj.getJSONArray("data");

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    String name = jo_inside.getString("name");
                    String code = jo_inside.getString("code");

                    // For stores other than "1" and "2" the default stays at position 0; for those
                    // two it becomes the index of the entry with code "+218", the last match if
                    // several, or 0 if none. Example: store "1" with "+218" at index 3 opens the
                    // spinner at 3.
                    if (!(store_id.equalsIgnoreCase("1")) && !(store_id.equalsIgnoreCase("2"))){
                        defaultSelectedPosition = 0;
                    } else if (code.equalsIgnoreCase("+218")){
                        defaultSelectedPosition = i;
                    }

                    CountryCodesList countryCodeLists = new CountryCodesList(name, code);
                    countryCodesLists.add(countryCodeLists);

                }
                // The adapter and listener are set only when at least one entry was parsed.
                if(countryCodesLists.size() != 0){
                    countryCodesAdapter = new CountryCodesAdapter(StaticPagesContentActivity.this, countryCodesLists);
                    spinner_country_code.setAdapter(countryCodesAdapter);
                    spinner_country_code.setSelection(defaultSelectedPosition);
                    spinner_country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                            // The spinner position indexes the same static list the adapter was
                            // built from, so it maps directly to a parsed entry.
                            CountryCodesList countryCodesList = countryCodesLists.get(i);
                            str_country_code_selected = countryCodesList.getCountryCodes();
                            Log.e("CountryCode Selected : ",str_country_code_selected.toString());
                            // setFilters replaces every earlier filter on the phone field. Code
                            // "+218" caps input at 9 characters and clears the field first; other
                            // codes allow 12 and keep the typed text. Example: 11 digits typed
                            // under another code are wiped when switching to "+218".
                            if(str_country_code_selected.equalsIgnoreCase("+218")){
                                InputFilter[] fArray = new InputFilter[1];
                                fArray[0] = new InputFilter.LengthFilter(9);
                                et_phone_number.setText("");
                                et_phone_number.setFilters(fArray);
                            }
                            else {
                                InputFilter[] fArray = new InputFilter[1];
                                fArray[0] = new InputFilter.LengthFilter(12);
                                et_phone_number.setFilters(fArray);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys onCreate reads back after recreation.
        outState.putString("pageClickedName", pageTitle);
        outState.putString("pageClickedID", pageId);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen, as the toolbar navigation icon does.
        super.onBackPressed();
        finish();
    }
}
