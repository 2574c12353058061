/*
 * Shows one order's details. On creation it reads the order, store and customer ids from the
 * fragment arguments and shared preferences. If a connection is present, it sends a signed GET
 * request through Volley and fills the header, totals, shipping address and a RecyclerView of
 * ordered items from the JSON reply. The response listener writes per-item values into the str_*
 * fields and the shared option lists, then builds one MyOrdersDetailItemsList per product; the
 * inner adapter shows those items and, for configurable products, re-parses the raw reply saved
 * under the getOrderOptions preferences. The track-order link hands a bundle to the host's
 * FragmentActionListener, and the voucher link opens a dialog built from the voucher values parsed
 * last.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.BagOptionsItemList;
import com.example.webomaze2015.souqprimo.modals.MyOrdersDetailItemsList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.common.hash.Hashing;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so that item rows can pass a bundle back through onMethodCallback,
 * which forwards it to the host's listener while the fragment is attached.
 */
public class FragmentMyOrderDetails extends Fragment implements AdapterCallback {

    /**
     * Filled from the isRegistered preferences in onCreateView. customerID goes into the request
     * path, and the adapter's view holders assign it again from the same preference.
     */
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";

    /**
     * Per-item working values. The parse loop overwrites them for each product, clears some by
     * product type, and then copies them into that product's MyOrdersDetailItemsList. A value set
     * for an earlier product therefore carries into a later one unless a reset or a new value
     * replaces it.
     */
    public String str_size = "";
    public String str_color = "";
    public String str_brand = "";
    public String str_trands = "";
    public String str_inseam = "";
    public String str_fitting = "";
    public String str_code = "";
    public String str_sender_name = "";
    public String str_recipient_name = "";
    public String str_recipient_email = "";
    public String str_custom_msg = "";
    public String str_pin_code = "";
    public String str_bar_code = "";
    /**
     * Voucher text fields hold the last entry read from any product's voucher_details array, and
     * the voucher dialog is opened with these values.
     */
    public String str_brand_info = "";
    public String str_denom_info = "";
    /**
     * Overwritten by every product in the parse loop, so after the loop they hold the last
     * product's image URL and unit price, which are passed to the voucher dialog.
     */
    public String str_productNmage ="";
    public String str_unitPrice ="";
    /**
     * Currency text from the reply with all spaces removed. For store ids 1 and 4, whether it
     * contains '$' decides whether it goes before or after each amount.
     */
    public String str_order_currency ="";
    public String str_option_name = "";
    public String str_option_value = "";

    /**
     * Shared by the parser and the adapter's configurable branch, which clears and refills them
     * for each bound row. Every item and every BagOptionsItemList entry is built with references
     * to these same two list objects.
     */
    List<String> optionNameList = new ArrayList<String>();
    List<String> optionValueList = new ArrayList<String>();

    private RecyclerView recycler_view_my_orders_items;
    private ViewMyOrdersItemsRecyclerAdapter viewMyOrdersItemsRecyclerAdapter;
    /**
     * Static, so all instances of this fragment share one pair of lists. onCreateView replaces
     * both with new empty lists before any request is sent.
     */
    public static ArrayList<MyOrdersDetailItemsList> myOrdersDetailItemsLists;
    public static ArrayList<BagOptionsItemList> bagOptionsItemLists;
    /**
     * Three preference files are read: the first holds the store id, the second the registration
     * and customer values, and the third the stored order and increment ids.
     */
    SharedPreferences sharedPreferences,sharedPreferences2,sharedPreferences3;
    SharedPreferences.Editor editor,editor2,editor3;
    RequestQueue requestQueue;
    FragmentActionListener fragmentActionListener;
    /**
     * Optional amount rows that the response handler hides when the matching amount is exactly
     * "0.00", plus the two panels that switch between the content and the no-connection view.
     */
    LinearLayout ll_gift_card_applied,ll_tax,ll_sub_total,ll_shipping_delivery,ll_credit_applied,ll_discount_amount,ll_order_total,ll_no_internet_connection,layout_with_internet_connection;
    CTextView tv_country,tv_first_last_name,tv_address1,tv_address2,
            tv_order_track,tv_order_status,tv_order_sub_total,tv_shipping_delivery,tv_tax,tv_credit_applied,
            tv_discount_amount,tv_gift_card_applied,tv_payment_mode,tv_voucher_details;
    CBTextView tv_order_total,tv_shipping_address_title,tv_order_increment_id;
    Button btn_retry;
    /**
     * Taken from the "Tag" argument, -1 when the key is absent and 0 when there are no arguments
     * at all. It is saved to preferences and passed on to the tracking screen.
     */
    private int tag = 0;
    private String orderID = null;
    private String orderIncrementID = null;
    private String parentCatTitle = null;
    /**
     * When false, onDetach puts parentCatTitle back on the action bar as this screen leaves.
     */
    boolean isThislastChild = false;
    ProgressBar progressBar;
    /**
     * Weak reference to the progress dialog. Null means no dialog is tracked, and
     * ShowLoadingMessage relies on that to avoid opening a second one.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    View rootView;
    /**
     * This fragment, handed to the adapter as its owning fragment.
     */
    Fragment myFragment = this;
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;


    /**
     * Replaced in onCreateView by the stored store id. The values "1" and "4" select the
     * currency-placement branch in the response handler and in the adapter.
     */
    public String store_id = "1";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_orders_details, container, false);
        setHasOptionsMenu(true);
        // A new Volley queue is created each time the view is built, and getMyOrderDetails adds
        // its request to this queue.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = ((GlobalClass)getActivity().getApplicationContext());

        // Starts both static lists empty so that the items appended by the parser do not mix with
        // a previous screen's items.
        myOrdersDetailItemsLists = new ArrayList<>();
        bagOptionsItemLists = new ArrayList<>();

        tv_order_track = (CTextView) rootView.findViewById(R.id.tv_order_track);
        tv_order_status = (CTextView) rootView.findViewById(R.id.tv_order_status);
        tv_first_last_name = (CTextView) rootView.findViewById(R.id.tv_first_last_name);
        tv_address1 = (CTextView) rootView.findViewById(R.id.tv_address1);
        tv_address2 = (CTextView) rootView.findViewById(R.id.tv_address2);
        tv_country = (CTextView) rootView.findViewById(R.id.tv_country);
        tv_order_sub_total = (CTextView) rootView.findViewById(R.id.tv_order_sub_total);
        tv_shipping_delivery = (CTextView) rootView.findViewById(R.id.tv_shipping_delivery);
        tv_tax = (CTextView) rootView.findViewById(R.id.tv_tax);
        tv_credit_applied = (CTextView) rootView.findViewById(R.id.tv_credit_applied);
        tv_discount_amount = (CTextView) rootView.findViewById(R.id.tv_discount_amount);
        tv_gift_card_applied = (CTextView) rootView.findViewById(R.id.tv_gift_card_applied);
        tv_payment_mode = (CTextView) rootView.findViewById(R.id.tv_payment_mode);
        tv_voucher_details = (CTextView) rootView.findViewById(R.id.tv_voucher_details);
        tv_order_increment_id = (CBTextView) rootView.findViewById(R.id.tv_order_increment_id);
        tv_shipping_address_title = (CBTextView) rootView.findViewById(R.id.tv_shipping_address_title);
        tv_order_total = (CBTextView) rootView.findViewById(R.id.tv_order_total);


        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        ll_sub_total = (LinearLayout) rootView.findViewById(R.id.ll_sub_total);
        ll_shipping_delivery = (LinearLayout) rootView.findViewById(R.id.ll_shipping_delivery);
        ll_tax = (LinearLayout) rootView.findViewById(R.id.ll_tax);
        ll_credit_applied = (LinearLayout) rootView.findViewById(R.id.ll_credit_applied);
        ll_discount_amount = (LinearLayout) rootView.findViewById(R.id.ll_discount_amount);
        ll_gift_card_applied = (LinearLayout) rootView.findViewById(R.id.ll_gift_card_applied);
        ll_order_total = (LinearLayout) rootView.findViewById(R.id.ll_order_total);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_orders_details));


        Bundle bundle = this.getArguments();
        if (bundle != null) {

            // Each lookup has a fallback for a missing key: -1 for the tag, an empty string for
            // the ids and title, and false for the last-child flag.
            tag = bundle.getInt("Tag", -1);
            orderID = bundle.getString("orderID","");
            orderIncrementID = bundle.getString("orderIncrementID","");
            parentCatTitle = bundle.getString("ParentCategoryName","");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }

        // Saves the tag as text under the key "tag", so a tag of 7 is stored as "7". commit writes
        // synchronously before the method continues.
        SharedPreferences pref2 = getActivity().getApplicationContext().getSharedPreferences("tag", 0);
        SharedPreferences.Editor editor2 = pref2.edit();
        editor2.putString("tag", String.valueOf(tag));
        editor2.commit();

        // The same "my_store_ids" preference is read again by every adapter view holder, so the
        // totals and the item rows use one store id.
        this.sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        this.sharedPreferences3 = getActivity().getSharedPreferences("OrderAndIncrementID", Context.MODE_PRIVATE);
        this.editor3 = sharedPreferences3.edit();
        // These reads replace the orderID and orderIncrementID taken from the arguments. The
        // request and the tracking bundle therefore use the values stored under
        // OrderAndIncrementID.
        orderID = sharedPreferences3.getString("str_order_id", "");
        orderIncrementID = sharedPreferences3.getString("str_increment_id", "");

        // Registration flag and customer identity. Only customerID feeds the request; the other
        // values stay in fields.
        this.sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        customerFullName = sharedPreferences2.getString("customerFullName", "");

        // The root view must be focusable and hold focus to receive key events. Without these two
        // calls, the key listener below would never see the Back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press of Back triggers one back navigation
                // instead of one for down and one for up. Returning true consumes the event; any
                // other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                   ((MainActivity) getActivity()).onBackPressed();

                    return true;
                }
                return false;
            }
        });

        // Tracking is handed to the host. The bundle carries the tag, both order ids and the
        // titles, and a click does nothing when no listener is attached, for example after
        // onDetach.
        tv_order_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getString(R.string.track_order);
                if (fragmentActionListener != null) {
                    Bundle args = new Bundle();
                    FragmentTrackMyOrder fragmentTrackMyOrder = new FragmentTrackMyOrder();
                    args.putInt("action_key", 10);
                    args.putString("viewAllClicked", text);
                    args.putString("KEY_SELECTED", text);
                    args.putInt("Tag", tag);
                    args.putString("ItemClickedName", getString(R.string.tracking_info));
                    args.putString("orderID",orderID);
                    args.putString("orderIncrementID",orderIncrementID);
                    args.putString("ParentCategoryName", getString(R.string.my_orders_details));
                    args.putBoolean("isThisLastChild", false);
                    fragmentTrackMyOrder.setArguments(args);
                    fragmentActionListener.onActionPerformed(args);

                }
            }
        });

        // Opens the dialog with the voucher values stored by the last successful parse. The link
        // only becomes visible once some product in the reply had a non-empty voucher_details
        // array.
        tv_voucher_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogViewVoucherDetailsDialog(str_productNmage,str_unitPrice,str_order_currency,str_brand_info,str_denom_info,str_pin_code);
            }
        });

        // Connectivity is checked once when the view is created. When it is offline, no request is
        // queued and only the retry panel is visible.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();

        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            getMyOrderDetails();
        }

        // Retry repeats the same check. Pressing it while still offline keeps the no-connection
        // panel; pressing it online queues a new request, whose parsed items are appended to the
        // existing lists.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();

                if (!isInternetConnection) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    getMyOrderDetails();
                }
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_orders_details));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.fragmentActionListener = (FragmentActionListener) getActivity();
    }


    /**
     * Replaces the listener that onAttach took from the host activity.
     */
    public void setFragmentActionListener(FragmentActionListener fragmentlistener) {
        this.fragmentActionListener = fragmentlistener;
    }


    @Override
    public void onMethodCallback(Bundle bundle) {
        if (this.fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!isThislastChild)
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        this.fragmentActionListener = null;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater i) {
        super.onCreateOptionsMenu(menu, i);
    }

    /**
     * Hides all five toolbar actions on this screen. Each findItem call assumes the host's menu
     * defines that id.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }


    /**
     * With true, shows an indeterminate "please wait" dialog unless one is already tracked. With
     * false, dismisses the tracked dialog and clears the reference so the next request can open a
     * new one. Both listeners of the request call this with false.
     */
    private void ShowLoadingMessage(boolean isRequired) {
        if (isRequired) {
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

    //Method to Get MyOrderDetails REST API

    public void getMyOrderDetails() {
        // Opens the progress dialog before the request is queued; the success and error listeners
        // each close it when the reply arrives.
        ShowLoadingMessage(true);

        // The signature input is the query values joined in a fixed order. For example, store 2
        // and order 15 give "store_id=2&order_id=15&limit=50&sigDate=<date>&Os=<os>". Any change
        // to the order, the separators or a value changes the hash, and customer_id is not part of
        // this string.
        String date = Constants.getTXNDate();
        String dataToHash = "store_id=" + store_id + "&order_id=" + orderID + "&limit=50&sigDate=" + date + "&Os=" + Constants.OS;
        // HMAC-SHA256 over the UTF-8 bytes of the string, keyed with the bytes of Constants.mKey.
        // Guava renders the result as lowercase hex, which is then upper-cased.
        final String secure_hash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(dataToHash, StandardCharsets.UTF_8).toString().toUpperCase();
        // The path repeats the signed values plus customer_id and the hash. The same date string
        // is used in both places, so the signature and the URL agree.
        String GET_MY_ORDERS_DETAILS_URL = "https://shop.example/restapi/customers/orderdetailsV2/store_id/" +
                store_id + "/customer_id/" + customerID + "/order_id/" + orderID + "/limit/50/sigDate/" + date + "/Os/" + Constants.OS + "/SecureHash/" + secure_hash;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, GET_MY_ORDERS_DETAILS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closes the dialog first, then stops if the fragment is no longer
                        // attached, so no view or string resource is used after the screen is
                        // gone.
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("tag", "onResponse: REQUEST_MY_ORDERS_DETAILSV2 "+response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any status other than "success" (ignoring case) leaves the screen as
                            // it was. getString throws JSONException for a missing key, which
                            // skips everything after it in this block.
                            String status = obj.getString("status");

                            if (status.equalsIgnoreCase("success")) {
                                layout_with_internet_connection.setVisibility(View.VISIBLE);
                                ll_no_internet_connection.setVisibility(View.GONE);

                                // Every top-level key read here is required. A single missing key
                                // throws, and none of the totals, address or items are shown.
                                String increment_id = obj.getString("increment_id");
                                String order_status = obj.getString("order_status");
                                String track_order = obj.getString("track_order");
                                String list_price = obj.getString("list_price");
                                String shipping_delivery = obj.getString("shippingCost");
                                String tax = obj.getString("tax_amount");
                                String order_total = obj.getString("order_total");
                                String credit_applied = obj.getString("customer_credit_used");
                                String gift_card_discount = obj.getString("gift_card_discount");
                                String discount_amount = obj.getString("disocunt_amount");
                                str_order_currency = obj.getString("order_currency");
                                // Removes every space, so "$ " becomes "$" and the symbol sits
                                // directly against the amount.
                                str_order_currency  = str_order_currency.replaceAll(" ", "");
                                String payment_mode = obj.getString("payment_mode");

                                tv_order_increment_id.setText(getString(R.string.order_id) +" "+ increment_id);
                                tv_order_status.setText(order_status);
                                // Only the exact text "0" (ignoring case) hides the tracking link;
                                // any other value shows it.
                                if (track_order.equalsIgnoreCase("0")) {
                                    tv_order_track.setVisibility(View.GONE);
                                } else {
                                    tv_order_track.setVisibility(View.VISIBLE);
                                }

                                // Store ids other than 1 and 4 always put the currency in front of
                                // each amount. For 1 and 4, the currency text itself decides the
                                // layout below.
                                if (!store_id.equalsIgnoreCase("1") && !store_id.equalsIgnoreCase("4")) {
                                    tv_order_sub_total.setText(str_order_currency+list_price);
                                    // Optional rows are hidden by exact text match. "0.00" hides
                                    // the shipping row, while "0" or "0.000" would still show it
                                    // with the currency attached.
                                    if (shipping_delivery.equalsIgnoreCase("0.00")) {
                                        ll_shipping_delivery.setVisibility(View.GONE);
                                    } else {
                                        ll_shipping_delivery.setVisibility(View.VISIBLE);
                                        tv_shipping_delivery.setText(str_order_currency+shipping_delivery);
                                    }

                                    if (tax.equalsIgnoreCase("0.00")) {
                                        ll_tax.setVisibility(View.GONE);
                                    } else {
                                        ll_tax.setVisibility(View.VISIBLE);
                                        tv_tax.setText(str_order_currency+tax);
                                    }
                                    // Sub-total, order total and payment mode are always filled.
                                    // Only shipping, tax, credit, discount and gift-card rows can
                                    // be hidden.
                                    tv_order_total.setText(str_order_currency+order_total);
                                    if (credit_applied.equalsIgnoreCase("0.00")) {
                                        ll_credit_applied.setVisibility(View.GONE);
                                    } else {
                                        ll_credit_applied.setVisibility(View.VISIBLE);
                                        tv_credit_applied.setText(str_order_currency+credit_applied);
                                    }
                                    if (discount_amount.equalsIgnoreCase("0.00")) {
                                        ll_discount_amount.setVisibility(View.GONE);
                                    } else {
                                        ll_discount_amount.setVisibility(View.VISIBLE);
                                        tv_discount_amount.setText(str_order_currency+discount_amount);
                                    }
                                    if (gift_card_discount.equalsIgnoreCase("0.00")) {
                                        ll_gift_card_applied.setVisibility(View.GONE);
                                    } else {
                                        ll_gift_card_applied.setVisibility(View.VISIBLE);
                                        tv_gift_card_applied.setText(str_order_currency+gift_card_discount);
                                    }

                                    tv_payment_mode.setText(payment_mode);

                                } else {
                                    // A currency that contains '$' keeps the symbol in front, so
                                    // "$" and "12.50" are shown as "$12.50", with the same
                                    // hide-on-"0.00" rules as the other branch.
                                    if (str_order_currency.contains("$")) {
                                        tv_order_sub_total.setText(str_order_currency+list_price);
                                        if (shipping_delivery.equalsIgnoreCase("0.00")) {
                                            ll_shipping_delivery.setVisibility(View.GONE);
                                        } else {
                                            ll_shipping_delivery.setVisibility(View.VISIBLE);
                                            tv_shipping_delivery.setText(str_order_currency+shipping_delivery);
                                        }

                                        if (tax.equalsIgnoreCase("0.00")) {
                                            ll_tax.setVisibility(View.GONE);
                                        } else {
                                            ll_tax.setVisibility(View.VISIBLE);
                                            tv_tax.setText(str_order_currency+tax);
                                        }
                                        tv_order_total.setText(str_order_currency+order_total);
                                        if (credit_applied.equalsIgnoreCase("0.00")) {
                                            ll_credit_applied.setVisibility(View.GONE);
                                        } else {
                                            ll_credit_applied.setVisibility(View.VISIBLE);
                                            tv_credit_applied.setText(str_order_currency+credit_applied);
                                        }
                                        if (discount_amount.equalsIgnoreCase("0.00")) {
                                            ll_discount_amount.setVisibility(View.GONE);
                                        } else {
                                            ll_discount_amount.setVisibility(View.VISIBLE);
                                            tv_discount_amount.setText(str_order_currency+discount_amount);
                                        }
                                        if (gift_card_discount.equalsIgnoreCase("0.00")) {
                                            ll_gift_card_applied.setVisibility(View.GONE);
                                        } else {
                                            ll_gift_card_applied.setVisibility(View.VISIBLE);
                                            tv_gift_card_applied.setText(str_order_currency+gift_card_discount);
                                        }
                                        tv_payment_mode.setText(payment_mode);

                                    } else {

                                        // For any other currency, the amount views switch to
                                        // right-to-left text direction and the currency follows
                                        // the amount, so "12.50" is shown as 12.50 followed by the
                                        // currency text.
                                        tv_order_sub_total.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_shipping_delivery.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_tax.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_order_total.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_credit_applied.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_discount_amount.setTextDirection(View.TEXT_DIRECTION_RTL);
                                        tv_gift_card_applied.setTextDirection(View.TEXT_DIRECTION_RTL);


                                        // Same fields and the same "0.00" hiding rules as the
                                        // branches above; only the order of amount and currency
                                        // differs.
                                        tv_order_sub_total.setText(list_price+str_order_currency);
                                        if (shipping_delivery.equalsIgnoreCase("0.00")) {
                                            ll_shipping_delivery.setVisibility(View.GONE);
                                        } else {
                                            ll_shipping_delivery.setVisibility(View.VISIBLE);
                                            tv_shipping_delivery.setText(shipping_delivery+str_order_currency);
                                        }

                                        if (tax.equalsIgnoreCase("0.00")) {
                                            ll_tax.setVisibility(View.GONE);
                                        } else {
                                            ll_tax.setVisibility(View.VISIBLE);
                                            tv_tax.setText(tax+str_order_currency);
                                        }
                                        tv_order_total.setText(order_total+str_order_currency);
                                        if (credit_applied.equalsIgnoreCase("0.00")) {
                                            ll_credit_applied.setVisibility(View.GONE);
                                        } else {
                                            ll_credit_applied.setVisibility(View.VISIBLE);
                                            tv_credit_applied.setText(credit_applied+str_order_currency);
                                        }
                                        if (discount_amount.equalsIgnoreCase("0.00")) {
                                            ll_discount_amount.setVisibility(View.GONE);
                                        } else {
                                            ll_discount_amount.setVisibility(View.VISIBLE);
                                            tv_discount_amount.setText(discount_amount+str_order_currency);
                                        }
                                        if (gift_card_discount.equalsIgnoreCase("0.00")) {
                                            ll_gift_card_applied.setVisibility(View.GONE);
                                        } else {
                                            ll_gift_card_applied.setVisibility(View.VISIBLE);
                                            tv_gift_card_applied.setText(gift_card_discount+str_order_currency);
                                        }
                                        tv_payment_mode.setText(payment_mode);
                                    }
                                }



                                // Each address entry overwrites the same three views, so with
                                // several addresses the last one is shown. With an empty array,
                                // the views keep their layout text.
                                JSONArray addressArray = obj.getJSONArray("shipping_address");
                                for (int j = 0; j < addressArray.length(); j++) {
                                    JSONObject addressObj = addressArray.getJSONObject(j);

                                    String first_name = addressObj.getString("first_name");
                                    String last_name = addressObj.getString("last_name");
                                    String region = addressObj.getString("region");
                                    String country_name = addressObj.getString("country_name");
                                    String street = addressObj.getString("street");
                                    String telephone = addressObj.getString("telephone");
                                    String city = addressObj.getString("city");
                                    String zip_code = addressObj.getString("postcode");

                                    // Removes every occurrence of the lowercase text "null", so a
                                    // JSON null read as the string "null" becomes empty. The match
                                    // is case-sensitive and also applies inside longer text.
                                    String first_name_tv = first_name.replaceAll("null", "");
                                    String last_name_tv = last_name.replaceAll("null", "");
                                    String street_tv = street.replaceAll("null", "");
                                    String city_tv = city.replaceAll("null", "");
                                    String region_tv = region.replaceAll("null", "");
                                    String country_name_tv = country_name.replaceAll("null", "");
                                    String zip_code_tv = zip_code.replaceAll("null", "");
                                    String telephone_tv = telephone.replaceAll("null", "");

                                    tv_first_last_name.setText(first_name_tv + " " + last_name_tv);
                                    tv_address1.setText(street_tv + " " + city_tv + " " + region_tv);
                                    // The first view shows street, city and region separated by
                                    // spaces. The second shows country and postcode joined by " -
                                    // ", with the telephone on the next line.
                                    tv_address2.setText(country_name_tv + " - " + zip_code_tv + "" + "\n" + telephone_tv);
                                }


                                // The shared option lists start empty for each reply before the
                                // products are read.
                                optionNameList.clear();
                                optionValueList.clear();
                                JSONArray dataArray = obj.getJSONArray("data");

                                // The whole reply is saved so that the adapter can re-read each
                                // configurable product's options by row position. An empty data
                                // array leaves any previously saved reply in place.
                                if (dataArray.length() != 0) {
                                    SharedPreferences pref = getActivity().getSharedPreferences("getOrderOptions", 0);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("getOrderOptions", obj.toString());
                                    editor.commit();
                                }

                                // Items are appended in the order of the data array. The adapter
                                // depends on this order when it indexes the saved reply by row
                                // position.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObj = dataArray.getJSONObject(i);

                                    String product_id = dataObj.getString("product_id");
                                    String product_name = dataObj.getString("name");
                                    String qnty = dataObj.getString("quantity");
                                    String product_type = dataObj.getString("product_type");
                                    // Unit price and image are kept in fields rather than locals,
                                    // so after the loop they hold the last product's values, which
                                    // the voucher link passes to the dialog.
                                    str_unitPrice = dataObj.getString("unitPrice");
                                    String row_total = dataObj.getString("row_total");
                                    str_productNmage = dataObj.getString("image");

                                        // voucher_details is optional. Each entry overwrites the
                                        // four voucher fields, so the last entry across all
                                        // products is kept, and any entry makes the voucher link
                                        // visible.
                                        if (dataObj.has("voucher_details")) {
                                        JSONArray jsonArray = dataObj.getJSONArray("voucher_details");
                                        if (jsonArray.length() > 0) {
                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                JSONObject voucherObject = jsonArray.getJSONObject(k);
                                                str_pin_code = voucherObject.getString("pin_code");
                                                str_bar_code = voucherObject.getString("bar_code");
                                                str_brand_info = voucherObject.getString("brand_information");
                                                str_denom_info = voucherObject.getString("denomination_information");
                                                tv_voucher_details.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    // Unlike voucher_details and custom_options, "options" is read
                                    // without a has() check, so a product without it throws and
                                    // ends the parse.
                                    JSONArray jsonArray = dataObj.getJSONArray("options");
                                    if (jsonArray.length() > 0) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject optionsObj = jsonArray.getJSONObject(j);

                                            str_option_name = optionsObj.getString("option_name");
                                            str_option_value = optionsObj.getString("option_value");
                                            Log.e("optionNameList",""+optionNameList);
                                            Log.e("optionValueList",""+optionValueList);
                                            // Only configurable products add to the shared lists
                                            // and to bagOptionsItemLists. For other types,
                                            // str_option_name and str_option_value still end up
                                            // holding the last option, which the adapter's virtual
                                            // branch shows.
                                            if (product_type.equalsIgnoreCase("configurable")) {
                                                optionNameList.add(str_option_name);
                                                optionValueList.add(str_option_value);
                                                Log.e("optionNameList",""+optionNameList.toString());
                                                Log.e("optionValueList",""+optionValueList.toString());
                                                // Each option adds one BagOptionsItemList entry that
                                                // refers to the same growing lists, so a product
                                                // with two options adds two entries.
                                                bagOptionsItemLists.add(new BagOptionsItemList(str_option_name, str_option_value, optionNameList, optionValueList));
                                            }
                                        }
                                    }




                                    // gift_card_option is also read without a has() check. With
                                    // several entries, the code, recipient name, email and message
                                    // of the last entry remain.
                                    JSONArray getGiftCardOptionsArray = dataObj.getJSONArray("gift_card_option");
                                    if (getGiftCardOptionsArray.length() > 0) {
                                        for (int j = 0; j < getGiftCardOptionsArray.length(); j++) {
                                            JSONObject getGiftCardOptionsObject = getGiftCardOptionsArray.getJSONObject(j);
                                            str_code = getGiftCardOptionsObject.getString("codes").toString();
                                            str_recipient_name = getGiftCardOptionsObject.getString("recipient_name").toString();
                                            str_recipient_email = getGiftCardOptionsObject.getString("recipient_email").toString();
                                            str_custom_msg = getGiftCardOptionsObject.getString("message").toString();
                                        }
                                    }


                                    // Only the last custom option is kept, formatted as title,
                                    // colon and value, so "Size" and "M" give "Size: M".
                                    if (dataObj.has("custom_options")) {
                                        JSONArray customOptionsArray = dataObj.getJSONArray("custom_options");
                                        if (customOptionsArray.length() > 0) {
                                            for (int j = 0; j < customOptionsArray.length(); j++) {

                                                JSONObject customOptionsObject = customOptionsArray.getJSONObject(j);
                                                String title = customOptionsObject.getString("title").toString();
                                                String value = customOptionsObject.getString("value").toString();
                                                str_size = title + ": " + value;
                                            }
                                        }
                                    }

                                    // Resets by product type: simple clears every descriptive and
                                    // gift field, configurable clears only the gift-card fields,
                                    // and virtual clears all but str_size. Any other type keeps
                                    // whatever the fields hold.
                                    if (product_type.equalsIgnoreCase("simple")) {
                                        str_size = "";
                                        str_color = "";
                                        str_trands = "";
                                        str_brand = "";
                                        str_inseam = "";
                                        str_fitting = "";
                                        str_code = "";
                                        str_recipient_name = "";
                                        str_recipient_email = "";
                                        str_custom_msg = "";

                                    } else if (product_type.equalsIgnoreCase("configurable")) {
                                        str_code = "";
                                        str_recipient_name = "";
                                        str_recipient_email = "";
                                        str_custom_msg = "";
                                    } else if (product_type.equalsIgnoreCase("virtual")) {
                                        str_color = "";
                                        str_trands = "";
                                        str_brand = "";
                                        str_inseam = "";
                                        str_fitting = "";
                                        str_code = "";
                                        str_recipient_name = "";
                                        str_recipient_email = "";
                                        str_custom_msg = "";
                                    }

                                    //pass values in array list
                                    myOrdersDetailItemsLists.add(new MyOrdersDetailItemsList(product_id, product_name, null, qnty, product_type, str_unitPrice, row_total, str_productNmage, str_order_currency, str_trands, str_size, str_color, str_brand, str_inseam, str_fitting, str_code, str_sender_name, str_recipient_name, str_recipient_email, str_custom_msg, str_option_name, str_option_value, optionNameList, optionValueList));

                                }
                                // Runs once after the loop and attaches a new adapter over the
                                // filled static lists. A reply with no products still attaches an
                                // adapter with no rows.
                                getCartItemsRecyclerView();

                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged. A malformed reply leaves any views
                            // already filled as they are and shows no message to the user.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error closes the dialog and shows the slow-connection
                // toast. The no-connection panel and retry button are not shown in this case.
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });


        // Custom policy with a 60000 ms (60 second) timeout. retry rethrows the error, so a failed
        // attempt goes straight to the error listener without a second attempt.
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

        // The request runs asynchronously; the listeners above are called later on the main
        // thread.
        requestQueue.add(stringRequest);

    }


//======================================= My Orders Item =====================================================//

    private void getCartItemsRecyclerView() {
        // Looks up the list view and attaches a new adapter with a one-column grid layout. It is
        // called after each successful parse, so earlier adapters are replaced.
        recycler_view_my_orders_items = (RecyclerView) rootView.findViewById(R.id.recycler_view_my_orders_items);
        viewMyOrdersItemsRecyclerAdapter = new ViewMyOrdersItemsRecyclerAdapter (getActivity(), myFragment, myOrdersDetailItemsLists, bagOptionsItemLists);
        GridLayoutManager myLayoutManager3 = new GridLayoutManager(getActivity(), 1);
        recycler_view_my_orders_items.setHasFixedSize(false);
        recycler_view_my_orders_items.setLayoutManager(myLayoutManager3);

        recycler_view_my_orders_items.setAdapter(viewMyOrdersItemsRecyclerAdapter);

    }

    /**
     * A non-static inner adapter, so its rows read and write the fragment's option lists and
     * preference fields directly.
     */
    public class ViewMyOrdersItemsRecyclerAdapter extends RecyclerView.Adapter<ViewMyOrdersItemsRecyclerAdapter.MyViewHolder> {

        private ArrayList<MyOrdersDetailItemsList> dataSet;
        private Context mContext;
        private Fragment mFragment = new Fragment();
        private ArrayList<BagOptionsItemList> mOptionsList;

        /**
         * Working values overwritten on every bind. Inside the adapter they shadow the fragment
         * fields that have the same names.
         */
        String str_symbol = null, str_productName = null, str_productType = null, str_size = null, str_color = null, str_qnty = null,
                str_price = null, str_product_image = null,
                str_brand = "", str_trands = "", str_inseam = "", str_fitting = "",str_senderName ="", str_recName ="", str_recEmail ="",
                str_customMsg ="",str_giftCardCodes ="", str_option_name = "",
                str_option_value = "";


        /**
         * Set by every new view holder from the same preference the fragment reads, so rows and
         * totals use one store id.
         */
        public String store_id = "1";
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;


        /**
         * Caches the row views found once in the constructor so that binding only sets their text,
         * visibility and image.
         */
        public  class MyViewHolder extends RecyclerView.ViewHolder {

            CBTextView tv_my_cart_product_name,tv_my_cart_product_discounted_price,tv_gift_card_codes;
            CTextView tv_my_cart_product_original_price,tv_my_cart_product_size,
                    tv_my_cart_product_color,tv_my_cart_product_inseam,tv_my_cart_product_fitting,tv_my_cart_product_qty,tv_my_cart_remove,tv_my_cart_product_move_to_wishlist
                    ,tv_rec_name,tv_rec_email_address,tv_custom_msg,tv_sender_name;
            ImageView iv_heart_green, iv_my_cart_product_image;
            LinearLayout ll_size_color, ll_inseam_fittings, ll_rec_name,ll_rec_email_address,ll_custom_msg,ll_sender_name,ll_gift_card_codes;

            /**
             * Reads the store id and customer values from preferences each time a holder is
             * created. It also assigns the fragment's sharedPreferences2, editor2, isRegistered
             * and customerID, because those names resolve to outer fields.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id", "");

                sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
                editor2 = sharedPreferences2.edit();
                isRegistered = sharedPreferences2.getBoolean("registered", false);
                customerID = sharedPreferences2.getString("customerID", "");

                tv_my_cart_product_name = (CBTextView) itemView.findViewById(R.id.tv_my_cart_product_name);
                tv_my_cart_product_discounted_price = (CBTextView) itemView.findViewById(R.id.tv_my_cart_product_discounted_price);
                tv_gift_card_codes = (CBTextView) itemView.findViewById(R.id.tv_gift_card_codes);
                tv_my_cart_product_original_price = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_original_price);
                tv_my_cart_product_size = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_size);
                tv_my_cart_product_color = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_color);
                tv_my_cart_product_inseam = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_inseam);
                tv_my_cart_product_fitting = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_fitting);
                tv_my_cart_product_qty = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_qty);
                tv_my_cart_remove = (CTextView) itemView.findViewById(R.id.tv_my_cart_remove);
                tv_my_cart_product_move_to_wishlist = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_move_to_wishlist);
                tv_rec_name = (CTextView) itemView.findViewById(R.id.tv_rec_name);
                tv_rec_email_address = (CTextView) itemView.findViewById(R.id.tv_rec_email_address);
                tv_custom_msg = (CTextView) itemView.findViewById(R.id.tv_custom_msg);
                tv_sender_name = (CTextView) itemView.findViewById(R.id.tv_sender_name);


                ll_size_color = (LinearLayout) itemView.findViewById(R.id.ll_size_color);
                ll_inseam_fittings = (LinearLayout) itemView.findViewById(R.id.ll_inseam_fittings);
                ll_rec_name = (LinearLayout) itemView.findViewById(R.id.ll_rec_name);
                ll_rec_email_address = (LinearLayout) itemView.findViewById(R.id.ll_rec_email_address);
                ll_custom_msg = (LinearLayout) itemView.findViewById(R.id.ll_custom_msg);
                ll_sender_name = (LinearLayout) itemView.findViewById(R.id.ll_sender_name);
                ll_gift_card_codes = (LinearLayout) itemView.findViewById(R.id.ll_gift_card_codes);

                iv_my_cart_product_image = (ImageView) itemView.findViewById(R.id.iv_my_cart_product_image);
            }
        }


        /**
         * Keeps the given lists by reference, so items appended to the fragment's static lists
         * appear once the adapter is told to rebind.
         */
        public ViewMyOrdersItemsRecyclerAdapter(Context mContext, Fragment mFragment, ArrayList<MyOrdersDetailItemsList> dataSet, ArrayList<BagOptionsItemList> mOptionsList) {
            this.dataSet = dataSet;
            this.mContext = mContext;
            this.mFragment = mFragment;
            this.mOptionsList = mOptionsList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_detail_list_items, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            CBTextView tv_my_cart_product_name = holder.tv_my_cart_product_name;
            CBTextView tv_my_cart_product_discounted_price = holder.tv_my_cart_product_discounted_price;
            CBTextView tv_gift_card_codes = holder.tv_gift_card_codes;
            CTextView tv_my_cart_product_size = holder.tv_my_cart_product_size;
            CTextView tv_my_cart_product_color = holder.tv_my_cart_product_color;
            CTextView tv_my_cart_product_qty = holder.tv_my_cart_product_qty;
            CTextView tv_rec_name = holder.tv_rec_name;
            CTextView tv_rec_email_address = holder.tv_rec_email_address;
            CTextView tv_custom_msg = holder.tv_custom_msg;
            CTextView tv_sender_name = holder.tv_sender_name;
            LinearLayout ll_size_color = holder.ll_size_color;
            LinearLayout ll_rec_name = holder.ll_rec_name;
            LinearLayout ll_rec_email_address = holder.ll_rec_email_address;
            LinearLayout ll_custom_msg = holder.ll_custom_msg;
            LinearLayout ll_sender_name = holder.ll_sender_name;
            LinearLayout ll_gift_card_codes = holder.ll_gift_card_codes;
            ImageView iv_my_cart_product_image = holder.iv_my_cart_product_image;

            str_productName = dataSet.get(position).getName().toString();
            str_size = dataSet.get(position).getSize().toString();
            str_color = dataSet.get(position).getColor().toString();
            str_qnty = dataSet.get(position).getQty().toString();
            str_price = dataSet.get(position).getRowTotal().toString();
            str_brand = dataSet.get(position).getBrand().toString();
            str_trands = dataSet.get(position).getTrands().toString();
            str_inseam = dataSet.get(position).getInseam().toString();
            str_fitting = dataSet.get(position).getFitting().toString();
            str_product_image = dataSet.get(position).getImage().toString();
            str_symbol = dataSet.get(position).getSymbol().toString();
            str_senderName = dataSet.get(position).getSenderName().toString();
            str_recName = dataSet.get(position).getRecName().toString();
            str_recEmail = dataSet.get(position).getRecEmail().toString();
            str_customMsg = dataSet.get(position).getCustomMsg().toString();
            str_giftCardCodes = dataSet.get(position).getCode().toString();
            str_productType = dataSet.get(position).getProductType().toString();


            tv_my_cart_product_name.setText(str_productName);
            // Virtual items show the option name and value stored with the item, which is the last
            // option parsed for it, for example "Amount : 50". Both branches of the position check
            // set the same text.
            if (str_productType.equalsIgnoreCase("virtual")) {

                str_option_name = dataSet.get(position).getOptionName().toString();
                str_option_value = dataSet.get(position).getOptionValue().toString();

                if (position == 0) {
                    ll_size_color.setVisibility(View.VISIBLE);
                    tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);
                    tv_my_cart_product_size.setGravity(Gravity.START);
                } else {
                    ll_size_color.setVisibility(View.VISIBLE);
                    tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);
                    tv_my_cart_product_size.setGravity(Gravity.START);
                }
            } else if (str_productType.equalsIgnoreCase("configurable")) {


                // Configurable items re-read the saved reply and take the options of
                // data[position]. This assumes the row order matches the order of the reply's data
                // array.
                SharedPreferences pref = mContext.getSharedPreferences("getOrderOptions", 0);
                String orderOptionsJson = pref.getString("getOrderOptions", "");
                // getString returns an empty string when nothing has been saved. Parsing that text
                // throws, the catch below handles it, and no option text is set.
                if (orderOptionsJson != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(orderOptionsJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // The outer loop runs exactly once; it rebuilds the shared option lists
                        // from this row's options only.
                        for (int i = 0; i < 1; i++) {

                            JSONArray jsonArray2 = jsonArray.getJSONObject(position).getJSONArray("options");
                            optionNameList.clear();
                            optionValueList.clear();
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject1 = jsonArray2.getJSONObject(j);
                                String option_name = jsonObject1.getString("option_name");
                                String option_value = jsonObject1.getString("option_value");

                                optionNameList.add(option_name);
                                optionValueList.add(option_value);
                            }
                        }

                        // The first option goes to the size view, and each later one overwrites
                        // the color view. With options A, B and C, size shows A and color shows C.
                        for (int i = 0; i < optionNameList.size(); i++) {
                            if (i == 0) {

                                str_option_name = optionNameList.get(i);
                                str_option_value = optionValueList.get(i);
                                ll_size_color.setVisibility(View.VISIBLE);
                                tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);

                            } else {
                                ll_size_color.setVisibility(View.VISIBLE);
                                ll_size_color.setVisibility(View.VISIBLE);
                                str_option_name = optionNameList.get(i);
                                str_option_value = optionValueList.get(i);
                                tv_my_cart_product_color.setText(str_option_name + " : " + str_option_value);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }


            // Quantity text is the localized label, a space, then the quantity, so a quantity of
            // "2" appears after the label.
            tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qnty);
            tv_my_cart_product_qty.setGravity(Gravity.START);

            // Uses the same currency-placement rule as the order totals, applied here to the row
            // total instead of the unit price.
            if (!store_id.equalsIgnoreCase("1") && !store_id.equalsIgnoreCase("4")) {
                tv_my_cart_product_discounted_price.setText(str_symbol + str_price);
            } else {

                if (str_symbol.contains("$")) {
                    tv_my_cart_product_discounted_price.setTextDirection(View.TEXT_DIRECTION_LTR);
                    tv_my_cart_product_discounted_price.setText(str_symbol + str_price);
                } else {
                    tv_my_cart_product_discounted_price.setTextDirection(View.TEXT_DIRECTION_RTL);
                    tv_my_cart_product_discounted_price.setText(str_price + str_symbol);
                }
            }

            // Sender, recipient name, recipient email and message rows appear only when the value
            // is neither empty nor the text "null" in any letter case. Each label is made bold
            // through HTML.
            if (!str_senderName.equalsIgnoreCase("") && !str_senderName.equalsIgnoreCase("null")) {
                ll_sender_name.setVisibility(View.VISIBLE);
                tv_sender_name.setText(Html.fromHtml("<b>"+mContext.getString(R.string.sender_name)+"</b> "+str_senderName));
            } else {
                ll_sender_name.setVisibility(View.GONE);
            }

            if (!str_recName.equalsIgnoreCase("") && !str_recName.equalsIgnoreCase("null")) {
                ll_rec_name.setVisibility(View.VISIBLE);
                tv_rec_name.setText(Html.fromHtml("<b>"+mContext.getString(R.string.recipient_name2)+"</b> "+str_recName));
            } else {
                ll_rec_name.setVisibility(View.GONE);
            }

            if (!str_recEmail.equalsIgnoreCase("") && !str_recEmail.equalsIgnoreCase("null")) {
                ll_rec_email_address.setVisibility(View.VISIBLE);
                tv_rec_email_address.setText(Html.fromHtml("<b>"+mContext.getString(R.string.recipient_email_address2)+"</b> "+str_recEmail));
            } else {
                ll_rec_email_address.setVisibility(View.GONE);
            }


            if (!str_customMsg.equalsIgnoreCase("") && !str_customMsg.equalsIgnoreCase("null")) {
                ll_custom_msg.setVisibility(View.VISIBLE);
                tv_custom_msg.setText(Html.fromHtml("<b>"+mContext.getString(R.string.message2)+"</b> "+str_customMsg));
            } else {
                ll_custom_msg.setVisibility(View.GONE);
            }

            // Gift-card codes may contain HTML. URLSpans from the anchors are read first and set
            // again after Linkify, because Linkify.addLinks removes existing URLSpans before
            // adding its own.
            if (!str_giftCardCodes.equalsIgnoreCase("") && !str_giftCardCodes.equalsIgnoreCase("null")) {
                ll_gift_card_codes.setVisibility(View.VISIBLE);
                Spanned giftCardCodesSpanned = Html.fromHtml(str_giftCardCodes);
                URLSpan[] allURLSpans = giftCardCodesSpanned.getSpans(0, giftCardCodesSpanned.length(), URLSpan.class);
                SpannableString spannableString = new SpannableString(giftCardCodesSpanned);
                Linkify.addLinks(spannableString, Linkify.ALL);
                for (URLSpan span : allURLSpans) {
                    int start = giftCardCodesSpanned.getSpanStart(span);
                    int end = giftCardCodesSpanned.getSpanEnd(span);
                    spannableString.setSpan(span, start, end, 0);
                }
                tv_gift_card_codes.setText(mContext.getString(R.string.gift_card_code)+": \n"+spannableString);
                tv_gift_card_codes.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ll_gift_card_codes.setVisibility(View.GONE);
            }

            // Picasso loads the image asynchronously into the row. A null URL skips the load, so a
            // recycled row keeps whatever image it showed before.
            if (str_product_image != null) {
                Picasso.get()
                        .load(str_product_image)
                        .into(iv_my_cart_product_image);
            }


        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }


    }

//for Go To Track Order Fragment
    private void GotoTrackOrderFragment() {
        // Replaces main_content with the tracking screen and adds the transaction to the back
        // stack, so Back returns here. The tag is fixed at 30 before it is passed in the
        // arguments.
        tag = 30;
        FragmentTrackMyOrder fragmentTrackMyOrder = new FragmentTrackMyOrder();
        Bundle args = new Bundle();
        args.putInt("Tag", tag);
        args.putString("ItemClickedName", getString(R.string.tracking_info));
        args.putString("orderID", orderID);
        args.putString("orderIncrementID", orderIncrementID);
        fragmentTrackMyOrder.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        transaction.replace(R.id.main_content, fragmentTrackMyOrder, "");
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * The application object, cast from the application context in onCreateView. The voucher
     * dialog looks up the clipboard service through it.
     */
    GlobalClass globals;
    /**
     * Set from preferences in onCreateView, and again each time the adapter creates a view holder.
     */
    public boolean isRegistered;
    /**
     * Builds and shows a voucher dialog from the given values. Back and outside taps are disabled,
     * so only the close icon dismisses it.
     */
    private void dialogViewVoucherDetailsDialog(String str_productNmage, String str_unitPrice, String str_order_currency, String str_brand_info, String str_denom_info, String str_pin_code) {

        AlertDialog.Builder dialog1Builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertView = inflater.inflate(R.layout.dialog_voucher_details, null);
        dialog1Builder.setView(alertView);
        final AlertDialog dialog = dialog1Builder.create();

        Window window = dialog.getWindow();
        // The transparent background lets the layout's own shape show, and the window is sized to
        // its content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Dims the screen behind the dialog by 0.6. Assigning flags replaces any flags already
        // present in the window attributes.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);

        // With both of these set, neither the Back key nor a tap outside closes the dialog; only
        // the iv_close listener below does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        //Initialize the TextView
        CBTextView mDialogTVPrice = (CBTextView) alertView.findViewById(R.id.tv_price);
        CBTextView mDialogTVCurrency = (CBTextView) alertView.findViewById(R.id.tv_currency);
        CTextView mDialogTVBrandInfo = (CTextView) alertView.findViewById(R.id.tv_brand_info_tagline);
        CTextView mDialogTVDenomInfo = (CTextView) alertView.findViewById(R.id.tv_denom_info_tagline);
        CTextView tv_pin_code_desc = (CTextView) alertView.findViewById(R.id.tv_pin_code_desc);
        // A long press copies the shown PIN as plain text labeled "Voucher" and confirms with a
        // toast. Returning true marks the long press as handled.
        tv_pin_code_desc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) globals.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Voucher", ((TextView) v).getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        ImageView iv_close = (ImageView) alertView.findViewById(R.id.iv_close_sorting);

        // Empty brand info skips this block and leaves the layout's text. Links from HTML anchors
        // are kept as in the gift-card codes, and Linkify adds links for plain web addresses,
        // email addresses and phone numbers.
        if (!str_brand_info.isEmpty()) {
            Spanned brandInfoSpanned = Html.fromHtml(str_brand_info);
            URLSpan[] allURLSpans = brandInfoSpanned.getSpans(0, brandInfoSpanned.length(), URLSpan.class);
            SpannableString spannableString = new SpannableString(brandInfoSpanned);
            Linkify.addLinks(spannableString, Linkify.ALL);
            for (URLSpan span : allURLSpans) {
                int start = brandInfoSpanned.getSpanStart(span);
                int end = brandInfoSpanned.getSpanEnd(span);
                spannableString.setSpan(span, start, end, 0);
            }
            mDialogTVBrandInfo.setText(spannableString);

            // Context.getColor exists from API 23, so older versions use the Resources call. Both
            // branches set LinkMovementMethod so the links respond to taps.
            if (Build.VERSION.SDK_INT < 23) {
                mDialogTVBrandInfo.setLinkTextColor(getResources().getColor(R.color.colorPrimary));
                mDialogTVBrandInfo.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                mDialogTVBrandInfo.setLinkTextColor(getContext().getColor(R.color.colorPrimary));
                mDialogTVBrandInfo.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

        // Same handling as brand info: skipped when empty, otherwise HTML anchors and Linkify
        // links are combined and made tappable.
        if (!str_denom_info.isEmpty()) {
            Spanned denomInfoSpanned = Html.fromHtml(str_denom_info);
            URLSpan[] allURLSpans = denomInfoSpanned.getSpans(0, denomInfoSpanned.length(), URLSpan.class);
            SpannableString spannableString = new SpannableString(denomInfoSpanned);
            Linkify.addLinks(spannableString, Linkify.ALL);
            for (URLSpan span : allURLSpans) {
                int start = denomInfoSpanned.getSpanStart(span);
                int end = denomInfoSpanned.getSpanEnd(span);
                spannableString.setSpan(span, start, end, 0);
            }
            mDialogTVDenomInfo.setText(spannableString);

            if (Build.VERSION.SDK_INT < 23) {
                mDialogTVDenomInfo.setLinkTextColor(getResources().getColor(R.color.colorPrimary));
                mDialogTVDenomInfo.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                mDialogTVDenomInfo.setLinkTextColor(getContext().getColor(R.color.colorPrimary));
                mDialogTVDenomInfo.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }

        // Price and currency go into separate views, so the currency-placement rules used in the
        // totals do not apply here.
        mDialogTVPrice.setText(str_unitPrice);
        mDialogTVCurrency.setText(str_order_currency);
        tv_pin_code_desc.setText(str_pin_code);


        // The close icon is the only way out of the dialog, because cancelling is disabled above.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
