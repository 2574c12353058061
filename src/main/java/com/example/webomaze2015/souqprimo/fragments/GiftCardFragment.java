/*
 * Shows a customer's gift cards in a single-column list and lets them add a card by code, using a
 * Volley request queue against a REST backend. onCreateView reads the customer and store ids from
 * shared preferences, checks connectivity, and then either shows the no-connection panel or posts
 * the list request; the retry button repeats that check. Submitting a code posts an add request
 * and, on success, clears the shared list and requests it again, and the list response then
 * rebuilds the adapter. Both requests open a progress dialog that their success and error
 * listeners close, and both return early once the fragment has no activity.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.example.webomaze2015.souqprimo.adapters.GiftCardsRecyclerAdapter;
import com.example.webomaze2015.souqprimo.modals.GiftCardsList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so the gift card adapter, which receives this fragment, can pass
 * bundles up to the hosting activity's FragmentActionListener.
 */
public class GiftCardFragment extends Fragment implements AdapterCallback {
    View rootView;
    GlobalClass globals = null;

    LinearLayout ll_no_internet_connection, layout_with_internet_connection;
    Button btn_retry, btn_use_gift_card;
    GiftCardsRecyclerAdapter giftCardsRecyclerAdapter;
    /**
     * Static, so it is shared by every instance; onCreateView replaces it with a new list, and the
     * adapter is built over this same reference, so adding to or clearing it changes what the
     * adapter shows once the adapter is rebuilt.
     */
    public static ArrayList<GiftCardsList> giftCardsList;
    private RecyclerView recycler_view_gift_cards;
    EditText et_enter_gift_card_code;

    FragmentActionListener fragmentActionListener;
    /**
     * Stays 0 when there are no arguments, but becomes -1 when arguments exist without a "Tag"
     * key; either value is saved to preferences as a string.
     */
    private int tag = 0;
    String ItemClickedName = "";
    String parentCatTitle = null;
    boolean isThislastChild = false;
    RequestQueue requestQueue;
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    Fragment fragment;
    public boolean isRegistered;
    /**
     * store_id starts as "1" but onCreateView overwrites it from preferences with a default of "",
     * so without a saved value an empty store id is sent.
     */
    public String store_id = "1", customerID = "", groupID = "", str_gift_card_code = "";
    /**
     * Null means no dialog is showing; ShowLoadingMessage uses this to avoid stacking dialogs and
     * resets it to null after dismissing.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    Fragment myFragment = this;

    public GiftCardFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard using the root view's window token, which relies on onCreateView
        // having already returned a view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_gift_cards_listing, container, false);
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        btn_use_gift_card = (Button) rootView.findViewById(R.id.btn_use_gift_card);
        et_enter_gift_card_code = (EditText) rootView.findViewById(R.id.et_enter_gift_card_code);
        // setFilters replaces any filters the layout set on the field, leaving only the one from
        // Constants.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = Constants.getEditTextFilterWithoutArabic();
        et_enter_gift_card_code.setFilters(FilterArray);
        giftCardsList = new ArrayList<GiftCardsList>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            ItemClickedName = bundle.getString("ItemClickedName", "");
            parentCatTitle = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }
        // These locals shadow the fields of the same name; the fields are assigned below from the
        // "my_store_ids" file instead.
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the tag is stored before the view is returned.
        editor.putString("tag", String.valueOf(tag));
        editor.commit();
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        // Both requests send this as customer_id; with no saved value it is the empty string.
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        this.sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        this.editor = this.sharedPreferences.edit();
        store_id = this.sharedPreferences.getString("store_id", "");
        // The root view must be focusable and focused to receive the key events handled by the
        // listener below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, so each press reaches onBackPressed once
                // rather than on both down and up; other keys return false and continue to other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        });

        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();

        // Connectivity is checked once here; the list is only requested when connected, otherwise
        // the retry panel is shown and nothing loads until retry.
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);

        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            getGiftCardProductsList();
        }
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retry builds a new detector and checks again, so each tap reflects the current
                // network state.
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    getGiftCardProductsList();
                }
            }
        });

        btn_use_gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and shows the prompt
                // instead of sending a request.
                str_gift_card_code = et_enter_gift_card_code.getText().toString().trim();
                if (str_gift_card_code.equalsIgnoreCase("")) {
                    et_enter_gift_card_code.requestFocus();
                    et_enter_gift_card_code.setFocusable(true);
                    et_enter_gift_card_code.setFocusableInTouchMode(true);
                    Toast.makeText(getActivity(), getString(R.string.enter_gift_card_code), Toast.LENGTH_SHORT).show();
                } else {
                    // The connection is checked again just before sending, so going offline after
                    // the screen loaded gives a toast rather than a failing request.
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();

                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_SHORT).show();
                    } else {
                        addGiftCardRequest(str_gift_card_code);
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the title is restored after returning from another screen.
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.manage_gift_card));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentActionListener.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unless this was opened as a last child, the title goes back to the parent category name
        // taken from the arguments.
        if (!isThislastChild)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        fragmentActionListener = null;
    }

    /**
     * Lets a caller set the listener directly; onAttach assigns the listener from the activity, so
     * a value set before attaching is replaced.
     */
    public void setFragmentActionListenerViewAll
            (FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;

    }

    @Override
    public void onMethodCallback(Bundle bundle) {
        // Bundles are forwarded only while a listener is set; after onDetach clears it, adapter
        // callbacks are dropped.
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    /**
     * Shows or hides one shared progress dialog; calls with true while a dialog exists do nothing,
     * and calls with false while none exists do nothing.
     */
    private void ShowLoadingMessage(boolean show) {

        if (show) {

            // Indeterminate dialog with an empty title and the "please wait" text.
            if (loadingDialog == null)
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "",
                        getString(R.string.please_wait), true));
        } else {

            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }

    }

    /**
     * Posts the entered code together with the store and customer ids; the server's status and
     * message decide whether the list is reloaded.
     */
    private void addGiftCardRequest(String str_gift_card_code) {
        ShowLoadingMessage(true);
        JsonObjectRequest jsonObjectRequest = null;
        Map<String, String> params = new HashMap();

        params.put("store_id", store_id);
        params.put("gift_code", str_gift_card_code);
        params.put("customer_id", customerID);

        try {
            // The body is the three string parameters serialized as a JSON object.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/Giftcard/addGiftCardList", new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    // The dialog is dismissed before the activity check so it is closed even when
                    // the result is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    String jsonresponse = response.toString();
                    String st_message = "", st_status = "";
                    try {
                        JSONObject jobj = new JSONObject(jsonresponse);
                        // getString throws JSONException when status or message is absent; the
                        // catch below then logs it and no toast is shown.
                        st_status = jobj.getString("status");
                        st_message = jobj.getString("message");

                        if (st_status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + st_message, Toast.LENGTH_SHORT).show();
                            et_enter_gift_card_code.setText("");
                            // Clearing first makes the reload replace the old entries; without it
                            // the refetched cards would be appended after the existing ones.
                            giftCardsList.clear();
                            getGiftCardProductsList();

                        } else {
                            Toast.makeText(getActivity(), "" + st_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    // Any Volley failure, including a timeout or an HTTP error status, gets the
                    // same slow-connection toast.
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Declares the JSON body type for the server alongside the JSON body built
                    // above.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each attempt waits up to 60000 ms; retry rethrows the error, so Volley makes no further
        // attempt and the first failure goes straight to the error listener.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Requests page 1 with a page size of 1000, so one response holds up to 1000 cards and no
     * further pages are fetched.
     */
    private void getGiftCardProductsList() {
        ShowLoadingMessage(true);
        JsonObjectRequest jsonObjectRequest = null;
        Map<String, String> params = new HashMap();
        params.put("customer_id", customerID);
        params.put("store_id", store_id);
        params.put("page_size", "1000");
        params.put("cur_page", "1");
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/Giftcard/GiftcardList", new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }

                    String jsonresponse = response.toString();
                    String st_message = "", st_status = "", voucher_id = "", gift_code_id = "", gift_code = "", balance = "", status = "", added_date = "",
                            expired_date = "";
                    try {
                        JSONObject jobj = new JSONObject(jsonresponse);
                        st_status = jobj.getString("status");
                        st_message = jobj.getString("message");

                        if (st_status.equalsIgnoreCase("success")) {
                            // getJSONArray throws JSONException if "data" is missing, which ends
                            // parsing without a toast.
                            final JSONArray jar = jobj.getJSONArray("data");
                            // An empty array shows the server's message and leaves the list and
                            // the recycler unchanged.
                            if (jar.length() > 0) {

                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject obj2 = jar.getJSONObject(i);
                                    voucher_id = obj2.getString("voucher_id");
                                    gift_code_id = obj2.getString("gift_code_id");
                                    gift_code = obj2.getString("gift_code");
                                    balance = obj2.getString("balance");
                                    status = obj2.getString("status");
                                    added_date = obj2.getString("added_date");
                                    expired_date = obj2.getString("expired_date");

                                    // Each card's seven fields are read as strings; if one is
                                    // missing, the exception stops the loop, cards already added
                                    // stay in the list, and the adapter is not rebuilt.
                                    GiftCardsList giftCardsListData = new GiftCardsList(voucher_id, gift_code_id, gift_code, balance, status, added_date, expired_date);
                                    giftCardsList.add(giftCardsListData);
                                }
                                // The recycler is rebuilt only after every entry is added, so the
                                // new adapter sees the full list.
                                giftCardsListRecyclerView();
                                giftCardsListRecyclerView();

                            } else {
                                Toast.makeText(getActivity(), "" + st_message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "" + st_message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Looks up the recycler again and attaches a new adapter over the shared list in a one-column
     * grid; setHasFixedSize(false) lets its size follow the number of cards.
     */
    private void giftCardsListRecyclerView() {
        recycler_view_gift_cards = (RecyclerView) rootView.findViewById(R.id.recycler_view_gift_cards);
        giftCardsRecyclerAdapter = new GiftCardsRecyclerAdapter(getActivity(), myFragment, giftCardsList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recycler_view_gift_cards.setHasFixedSize(false);
        recycler_view_gift_cards.setLayoutManager(gridLayoutManager);
        recycler_view_gift_cards.setAdapter(giftCardsRecyclerAdapter);
    }
}
