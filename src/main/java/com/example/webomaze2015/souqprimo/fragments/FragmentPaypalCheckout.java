/*
 * Shows the checkout payment screen. It reads the price totals saved by earlier checkout steps,
 * lets the customer apply or cancel a gift voucher, and places the order, then lists up to five
 * returned order numbers that each open an order details screen. Every server action starts with
 * GetUpdatedCustomerTokenRequest, which fetches a fresh customer token and then, based on
 * int_make_order and the gift button's label, chains into applyGiftVoucher, cancelGiftVoucher or
 * placeOrderByStoreCredits. The gift calls rewrite the shared total fields, which the pay path
 * checks before placing an order. All requests share one Volley queue and one loading dialog, and
 * the "tag" preference is written on entry, reset to "0" after an order reply or continue
 * shopping, and cleared on back from the placed-order panel.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.PlacesOrdersIdsModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also serves as an AdapterCallback, forwarding each callback bundle to the host
 * activity's FragmentActionListener while one is attached.
 */
public class FragmentPaypalCheckout extends Fragment implements AdapterCallback {

    /**
     * Screen tag taken from the "Tag" argument and written as text into the "tag" preference in
     * onCreateView. It stays 0 when there are no arguments and becomes -1 when arguments exist but
     * lack the key.
     */
    private int tag = 0;
    private String title = null;
    ProgressDialog pDialog;
    View rootView;
    Fragment fragment;

    ProgressDialog progressDialog;


    /**
     * Tracks the single loading dialog opened by ShowLoadingMessage. A non-null value means a
     * dialog is up, which is what stops a second one opening while a request chain is running.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Replaced in onCreateView by the "store_id" preference, or by an empty string if none is
     * saved. It goes into every request, and the values "1" and "4" pick the first branch of the
     * price display code and the suffix placement of the gift discount.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public boolean isRegistered;
    public String str_address_id = "";
    /**
     * Overwritten with the "data" value of each successful token refresh. The gift voucher and
     * order requests send this field, so they are only started from inside the refresh reply.
     */
    public String customerToken = "";
    public String str_loginID = "";
    public String str_loginPassword = "";
    public String str_customer_fullname = "";
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences sharedPreferences3, sharedPreferences4;
    SharedPreferences.Editor editor, editor2;
    SharedPreferences.Editor editor3, editor4;
    FragmentActionListener fragmentActionListener;
    Fragment myFragment = this;

    GlobalClass globals;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    /**
     * Only "1" (in any letter case) shows the gift card section. Any other value, including the
     * empty default when no argument is passed, hides it.
     */
    public String is_gift_shown_on_payment = "";
    /**
     * Gift amount passed in the arguments. The gift row in getSetPriceDetails shows this figure,
     * not the value read from the price preferences.
     */
    public String str_gift_card_amount = "";
    public String str_applied_gift_card_code = "";

    CBTextView tv_use_gift_card, tv_my_placed_order_id1, tv_my_placed_order_id2, tv_my_placed_order_id3, tv_my_placed_order_id4,
            tv_my_placed_order_id5, tv_order_total;
    CardView cardView_use_gift_card;
    RelativeLayout rl_paypal_payments_view;
    CTextView tv_sub_total, tv_bag_discount, tv_tax, tv_shipping_cost, tv_gift_card3, tv_no_payment_req;
    ImageView iv_help_about_gift_cards;
    Button btn_pay_now, btn_continue_shopping, btn_use_gift_card2;
    LinearLayout ll_paypal_placed_order_view, ll_bag_discount, ll_gift_card3, ll_payment_method, ll_shipping_delivery, ll_tax;
    EditText et_enter_gift_card_code2;

    private static final int BRAINTREE_REQUEST_CODE = 4949;

    String clientToken = "";
    /**
     * Price strings kept as text, possibly with thousands commas. After each gift voucher reply,
     * str_order_total holds the server's grand total, and the token reply compares that value with
     * zero before placing an order.
     */
    String str_sub_total = "", str_bag_discount = "", str_tax = "", str_shipping_amount = "", str_order_total = "", str_currency_symbol = "";
    String str_quoteID = "", str_order_inc_id = "", str_gift_card_applied = "";
    /**
     * Order ids for the five order number views, filled by list position from the place-order
     * reply and read by the matching click handlers.
     */
    String str_order_id = "", str_order_id2 = "", str_order_id3 = "", str_order_id4 = "", str_order_id1 = "", str_order_id5 = "";
    String str_gift_card_code = "", str_gift_code = "", btn_str_name = "", str_increment_id1 = "", str_increment_id2 = "", str_increment_id3 = "",
            str_increment_id4 = "", str_increment_id5 = "";

    /**
     * Title restored on the action bar in onDetach, unless isThislastChild was passed as true.
     */
    String ParentCategoryName = null;
    boolean isThislastChild = false;

    private Boolean isInternetConnection = false;
    private ConnectionDetector cd;
    /**
     * Pending action flag: the pay button sets 1 and the gift button sets 0. The token reply reads
     * it to choose between placing the order and changing the gift voucher.
     */
    int int_make_order = 0;

    /**
     * Hides the soft keyboard once the activity exists, using the window token of this fragment's
     * view, so no keyboard left open by an earlier input screen covers the summary. getView() is
     * non-null here because onCreateView always returns rootView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    public FragmentPaypalCheckout() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checkout_payment_paypal, container, false);

        setHasOptionsMenu(true);
        // A new request queue is made each time the view is created. Every request in this class
        // is added to this queue.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The application object must be a GlobalClass, or this cast throws ClassCastException.
        // The placed order list is stored on it.
        globals = (GlobalClass) getActivity().getApplicationContext();

        btn_pay_now = (Button) rootView.findViewById(R.id.btn_paypal_payment_next);
        btn_continue_shopping = (Button) rootView.findViewById(R.id.btn_continue_shopping);

        tv_use_gift_card = (CBTextView) rootView.findViewById(R.id.tv_use_gift_card);
        cardView_use_gift_card = (CardView) rootView.findViewById(R.id.cardView_use_gift_card);
        tv_order_total = (CBTextView) rootView.findViewById(R.id.tv_order_total);
        tv_my_placed_order_id1 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id1);
        tv_my_placed_order_id2 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id2);
        tv_my_placed_order_id3 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id3);
        tv_my_placed_order_id4 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id4);
        tv_my_placed_order_id5 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id5);

        tv_sub_total = (CTextView) rootView.findViewById(R.id.tv_sub_total);
        tv_bag_discount = (CTextView) rootView.findViewById(R.id.tv_bag_discount);
        tv_tax = (CTextView) rootView.findViewById(R.id.tv_tax);
        tv_shipping_cost = (CTextView) rootView.findViewById(R.id.tv_shipping_cost);
        tv_gift_card3 = (CTextView) rootView.findViewById(R.id.tv_gift_card3);
        tv_no_payment_req = (CTextView) rootView.findViewById(R.id.tv_no_payment_req);

        ll_bag_discount = (LinearLayout) rootView.findViewById(R.id.ll_bag_discount);
        ll_tax = (LinearLayout) rootView.findViewById(R.id.ll_tax);
        ll_paypal_placed_order_view = (LinearLayout) rootView.findViewById(R.id.ll_paypal_placed_order_view);
        ll_gift_card3 = (LinearLayout) rootView.findViewById(R.id.ll_gift_card3);
        ll_shipping_delivery = (LinearLayout) rootView.findViewById(R.id.ll_shipping_delivery);
        ll_payment_method = (LinearLayout) rootView.findViewById(R.id.ll_payment_method);
        iv_help_about_gift_cards = (ImageView) rootView.findViewById(R.id.iv_help_about_gift_cards);

        rl_paypal_payments_view = (RelativeLayout) rootView.findViewById(R.id.rl_paypal_payments_view);

        btn_use_gift_card2 = (Button) rootView.findViewById(R.id.btn_use_gift_card2);
        et_enter_gift_card_code2 = (EditText) rootView.findViewById(R.id.et_enter_gift_card_code2);

        // Both panels start hidden. getSetPriceDetails, called further down, then shows the
        // payment panel.
        rl_paypal_payments_view.setVisibility(View.GONE);
        ll_paypal_placed_order_view.setVisibility(View.GONE);
        pDialog = new ProgressDialog(getActivity());

        Bundle bundle = this.getArguments();
        // Without arguments every field keeps its default, so the gift section stays hidden and
        // the order is placed with an empty address id.
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            title = bundle.getString("ItemClickedName", "");
            str_address_id = bundle.getString("addressID", "");
            is_gift_shown_on_payment = bundle.getString("is_gift_shown_on_payment", "");
            str_gift_card_amount = bundle.getString("str_gift_card_amount", "");
            str_applied_gift_card_code = bundle.getString("gift_card_code", "");

            ParentCategoryName = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }


        if (is_gift_shown_on_payment.equalsIgnoreCase("1")) {
            tv_use_gift_card.setVisibility(View.VISIBLE);
            cardView_use_gift_card.setVisibility(View.VISIBLE);


            // A code applied on an earlier screen is shown locked, and the button reads "cancel".
            // The next tap on the button therefore routes to cancelGiftVoucher rather than
            // applyGiftVoucher.
            if (!str_applied_gift_card_code.equalsIgnoreCase("")) {
                et_enter_gift_card_code2.setText(str_applied_gift_card_code);
                et_enter_gift_card_code2.setEnabled(false);
                btn_use_gift_card2.setText(getString(R.string.cancel_gift_voucher));
            }


        } else {
            tv_use_gift_card.setVisibility(View.GONE);
            cardView_use_gift_card.setVisibility(View.GONE);
        }


        // Records this screen's tag under the key "tag". commit writes synchronously, so the value
        // is on disk before the view appears.
        SharedPreferences sharedPreferences9 = getActivity().getApplicationContext().getSharedPreferences("tag", 0); // 0 - for private mode
        SharedPreferences.Editor editor9 = sharedPreferences9.edit();
        editor9.putString("tag", String.valueOf(tag));
        editor9.commit();

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        // Login data saved elsewhere in the app. Only customerID reaches the requests directly,
        // because customerToken is replaced by the refresh before any request sends it.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0); // 0 - for private mode
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        str_customer_fullname = sharedPreferences2.getString("customerFullName", "");
        customerToken = sharedPreferences2.getString("customerToken", "");
        str_loginID = sharedPreferences2.getString("loginID", "");
        str_loginPassword = sharedPreferences2.getString("loginPassword", "");

        sharedPreferences4 = getActivity().getSharedPreferences("cart_info", Context.MODE_PRIVATE);
        editor4 = sharedPreferences4.edit();
        // Quote id sent as quote_id when the order is placed.
        str_quoteID = sharedPreferences4.getString("str_quoteID", "");

        //back pressed listener
        rootView.setFocusableInTouchMode(true);
        // The root view must hold focus to receive key events, so its back key listener works only
        // while it has focus.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one back press is handled once. Returning true
                // consumes the event, so the activity does not also handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");

                    // After an order has been placed, back clears the whole "tag" preference file
                    // and pops the back stack down to and including the entry with id 1, instead
                    // of returning to the earlier checkout steps.
                    if (ll_paypal_placed_order_view.getVisibility() == View.VISIBLE) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("tag", 0); // 0 - for private mode
                        sharedPreferences.edit().clear().commit();
                        getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    return true;
                }

                return false;
            }
        });

        //set total price details
        getSetPriceDetails();

        //on placing order
        btn_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the pending action to "place order" before the token refresh, because the
                // refresh reply reads this flag to decide what follows.
                int_make_order = 1;

                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                // With no connection the tap ends with a toast and no request. Otherwise the order
                // is placed from inside the token reply, not here.
                if (isInternetConnection == false) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                } else {
                    GetUpdatedCustomerTokenRequest(customerID);
                }

            }
        });

        //continue shopping
        btn_continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue shopping resets the stored tag to "0" and sets the FcmMsg tag. It then
                // pops every back stack entry (a null name with INCLUSIVE) and restarts
                // MainActivity as a new task with the old task cleared.
                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("tag", 0); // 0 - for private mode
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("tag", "0");
                editor.commit();

                SharedPreferences settingsFCM = getActivity().getApplicationContext().getSharedPreferences("FcmMsg", 0); // 0 - for private mode
                SharedPreferences.Editor editor2 = settingsFCM.edit();
                editor2.putString("tag", "str_keyword");
                editor2.commit();

                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });


        // Each order number view saves its order id and increment id under the same two keys of
        // "OrderAndIncrementID", overwriting the previous tap. It then pops the back stack to
        // entry 1 inclusive and opens order details for that id. The five handlers differ only in
        // which pair of fields they read.
        tv_my_placed_order_id1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto order details fragment
                getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0); // 0 - for private mode
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("str_order_id", str_order_id1);
                editor.putString("str_increment_id", str_increment_id1);
                editor.commit();

                gotoOrderDetailsFragment(str_order_id1, "");
            }
        });

        tv_my_placed_order_id2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto order details fragment
                getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0); // 0 - for private mode
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("str_order_id", str_order_id2);
                editor.putString("str_increment_id", str_increment_id2);
                editor.commit();

                gotoOrderDetailsFragment(str_order_id2, "");
            }
        });

        tv_my_placed_order_id3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto order details fragment
                getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0); // 0 - for private mode
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("str_order_id", str_order_id3);
                editor.putString("str_increment_id", str_increment_id3);
                editor.commit();

                gotoOrderDetailsFragment(str_order_id3, "");
            }
        });

        tv_my_placed_order_id4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto order details fragment
                getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0); // 0 - for private mode
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("str_order_id", str_order_id4);
                editor.putString("str_increment_id", str_increment_id4);
                editor.commit();

                gotoOrderDetailsFragment(str_order_id4, "");
            }
        });

        tv_my_placed_order_id5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //goto order details fragment
                getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0); // 0 - for private mode
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("str_order_id", str_order_id5);
                editor.putString("str_increment_id", str_increment_id5);
                editor.commit();

                gotoOrderDetailsFragment(str_order_id5, "");
            }
        });


        // One button serves both apply and cancel. Its current label, read here into btn_str_name,
        // tells the token reply which gift request to send.
        btn_use_gift_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the pending action to the gift voucher branch of the token reply.
                int_make_order = 0;
                str_gift_code = et_enter_gift_card_code2.getText().toString().trim();
                btn_str_name = btn_use_gift_card2.getText().toString().trim();


                // An empty code stops with a focus request and a toast, and no request is sent.
                // When cancelling, the locked field still holds the applied code, so cancel passes
                // this check.
                if (str_gift_code.equalsIgnoreCase("")) {
                    et_enter_gift_card_code2.requestFocus();
                    et_enter_gift_card_code2.setFocusable(true);
                    et_enter_gift_card_code2.setFocusableInTouchMode(true);

                    Toast.makeText(getActivity(), getString(R.string.enter_gift_card_code), Toast.LENGTH_LONG).show();
                } else {
                    GetUpdatedCustomerTokenRequest(customerID);
                }


            }
        });

        iv_help_about_gift_cards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAboutHelpGiftCards();
            }
        });

        return rootView;
    }


    //about help gift cards
    private void dialogAboutHelpGiftCards() {
        // Builds a centered help dialog with a transparent background that dims the screen behind
        // it to 60 percent.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.about_help_gift_cards, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.60f;
        window.setAttributes(wlp);

        // Back and outside taps cannot close the dialog, so the close icon is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        //initialization
        ImageView iv_close_sorting = (ImageView) view.findViewById(R.id.iv_close_sorting);


        //click listener
        iv_close_sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentActionListener, or this cast throws
        // ClassCastException when the fragment attaches.
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // On detach the action bar title returns to the parent category name, unless this screen
        // was flagged as the last child. The listener is dropped afterwards so callbacks stop
        // reaching the activity.
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }
        fragmentActionListener = null;
    }

    public void setFragmentActionListenerViewAll(FragmentActionListener listener) {
        fragmentActionListener = listener;
    }


    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);

        MenuItem item1 = menu.findItem(R.id.action_wishlist);
        item1.setVisible(false);

        MenuItem item4 = menu.findItem(R.id.action_shopping_bag);
        item4.setVisible(false);

        MenuItem item2 = menu.findItem(R.id.action_user);
        item2.setVisible(false);

        MenuItem item3 = menu.findItem(R.id.action_map);
        item3.setVisible(false);
    }

    /**
     * Reads the totals saved under "shipping_price_details" and fills the summary. Discount, tax
     * and shipping rows hide when their value is empty, "null", "0.00" or "-0.00". Every shown
     * value gets the currency symbol prefixed. It also shows the payment panel and decides whether
     * a payment method is needed.
     */
    private void getSetPriceDetails() {

        sharedPreferences3 = getActivity().getSharedPreferences("shipping_price_details", Context.MODE_PRIVATE);
        editor3 = sharedPreferences3.edit();
        str_sub_total = sharedPreferences3.getString("str_sub_total", "");
        str_bag_discount = sharedPreferences3.getString("str_bag_discount", "");
        str_tax = sharedPreferences3.getString("str_tax", "");
        str_shipping_amount = sharedPreferences3.getString("str_shipping_amount", "");
        str_order_total = sharedPreferences3.getString("str_order_total", "");
        str_currency_symbol = sharedPreferences3.getString("str_currency_symbol", "");
        str_gift_card_applied = sharedPreferences3.getString("str_gift_card_applied", "");
        str_gift_card_code = sharedPreferences3.getString("str_gift_card_code", "");


        rl_paypal_payments_view.setVisibility(View.VISIBLE);
        ll_paypal_placed_order_view.setVisibility(View.GONE);

        // Both store branches hold the same checks, differing only in the order of the gift
        // conditions. Any change to one branch has to be repeated in the other to keep all stores
        // alike.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            //stores 1 and 4
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }

            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") && !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") && !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                tv_tax.setText(str_currency_symbol + str_tax);
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") && !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            // The gift row needs both a non-zero applied value from preferences and a non-zero
            // amount from the arguments. For example, applied "5.00" with amount "0.00" hides the
            // row, and applied "0" hides it whatever the amount.
            if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") && !str_gift_card_applied.equalsIgnoreCase("0") && !str_gift_card_applied.equalsIgnoreCase("0.00") && !str_gift_card_applied.equalsIgnoreCase("-0.00") && !str_gift_card_amount.equalsIgnoreCase("0.00") && !str_gift_card_amount.equalsIgnoreCase("-0.00")) {
                ll_gift_card3.setVisibility(View.VISIBLE);
                tv_gift_card3.setText(str_currency_symbol + str_gift_card_amount);
            } else {
                ll_gift_card3.setVisibility(View.GONE);
            }

            // The shown total keeps its commas, while the comparison uses the field with commas
            // removed. For example, "1,250.00" displays as symbol plus "1,250.00", parses as
            // 1250.0 and shows the payment method. "0.00" instead hides it and shows the
            // no-payment notice.
            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                tv_order_total.setText(str_currency_symbol + str_order_total);

                // This rewrites the str_order_total field itself without commas, and the token
                // reply later reads that field. Once commas are stripped, the value must parse as
                // a float.
                str_order_total = str_order_total.replaceAll(",", "");

                if (Float.parseFloat(str_order_total) <= 0) {
                    ll_payment_method.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }
        } else {
            //other stores
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }

            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") && !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") && !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                tv_tax.setText(str_currency_symbol + str_tax);
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") && !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") && !str_gift_card_applied.equalsIgnoreCase("0.00") && !str_gift_card_applied.equalsIgnoreCase("-0.00") && !str_gift_card_applied.equalsIgnoreCase("0") && !str_gift_card_amount.equalsIgnoreCase("0.00") && !str_gift_card_amount.equalsIgnoreCase("-0.00")) {
                ll_gift_card3.setVisibility(View.VISIBLE);
                tv_gift_card3.setText(str_currency_symbol + str_gift_card_amount);
            } else {
                ll_gift_card3.setVisibility(View.GONE);
            }

            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                tv_order_total.setText(str_currency_symbol + str_order_total);

                str_order_total = str_order_total.replaceAll(",", "");

                if (Float.parseFloat(str_order_total) <= 0) {
                    ll_payment_method.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Applies the same display rules as getSetPriceDetails to totals from a gift voucher reply. It
     * leaves the gift row alone, because each caller sets that row itself.
     */
    private void setPriceDetailsAfterAppliesdGiftCard(String str_sub_total, String str_order_total, String str_bag_discount, String str_tax, String str_shipping_amount) {

        rl_paypal_payments_view.setVisibility(View.VISIBLE);
        ll_paypal_placed_order_view.setVisibility(View.GONE);

        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            //stores 1 and 4
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }

            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") && !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") && !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                tv_tax.setText(str_currency_symbol + str_tax);
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") && !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                tv_order_total.setText(str_currency_symbol + str_order_total);

                // Strips commas from the parameter only. The str_order_total field keeps the
                // server's text, and the token reply strips commas again before its own
                // comparison.
                str_order_total = str_order_total.replaceAll(",", "");

                if (Float.parseFloat(str_order_total) <= 0) {
                    ll_payment_method.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }

        } else {
            //other stores
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }

            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") && !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") && !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                tv_tax.setText(str_currency_symbol + str_tax);
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") && !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                tv_order_total.setText(str_currency_symbol + str_order_total);

                str_order_total = str_order_total.replaceAll(",", "");

                if (Float.parseFloat(str_order_total) <= 0) {
                    ll_payment_method.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }
        }
    }

    //get updated customer token, then continue with the pending action
    public void GetUpdatedCustomerTokenRequest(String custID) {
        // Opens the loading dialog for the whole chain. It is dismissed by a failure status or
        // network error here, or by the reply of the request chained after the refresh.
        ShowLoadingMessage(true);

        String strURL = "https://shop.example/restapi/customers/getupdatedcustomertokenV2/store_id/" + store_id + "";

        // Signs a query-style string of store id, customer id, the date string from
        // Constants.getTXNDate and the OS value. The body carries the same values next to the hash
        // under SecureHash, so names and order inside to_hash must stay in step with the body.
        String sigDate = Constants.getTXNDate();
        String to_hash = "store_id=" + store_id + "&customer_id=" + custID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;
        // HMAC-SHA256 keyed with the bytes of Constants.mKey, with the hex digest upper-cased.
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        String hash_value = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(to_hash, StandardCharsets.UTF_8).toString().toUpperCase();

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("customer_id", custID);
        jsonParams.put("store_id", store_id);
        jsonParams.put("sigDate", sigDate);
        jsonParams.put("Os", Constants.OS);
        jsonParams.put("SecureHash", hash_value);

        JsonObjectRequest postReq;

        try {
            postReq = new JsonObjectRequest(Request.Method.POST, strURL, new JSONObject(jsonParams),
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply that arrives after the fragment has detached is dropped,
                            // because getString and Toast below need an attached activity.
                            if (getActivity() == null) {
                                return;
                            }

                            String response_string = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(response_string);
                                String status_str = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status_str.equalsIgnoreCase("success")) {

                                    // The new token is stored before chaining, because the
                                    // follow-up request sends the field rather than a parameter.
                                    customerToken = jsonObject.getString("data");

                                    // With the pay flag set, the order is placed only when the
                                    // total, with commas removed, is zero or less. For example,
                                    // "0.00" after a voucher covers the whole bag leads to
                                    // placeOrderByStoreCredits. A positive total starts no request
                                    // from this reply.
                                    if (int_make_order == 1) {
                                        if (Float.parseFloat(str_order_total.replaceAll(",", "")) <= 0) {
                                            placeOrderByStoreCredits(str_address_id, str_quoteID);
                                        }
                                    } else {
                                        // The button label is compared with the current localized
                                        // strings. Cancel routes to cancelGiftVoucher, add routes
                                        // to applyGiftVoucher, and any other label sends nothing.
                                        if (btn_str_name.equalsIgnoreCase(getString(R.string.cancel_gift_voucher))) {
                                            cancelGiftVoucher(str_gift_code);
                                        } else if (btn_str_name.equalsIgnoreCase(getString(R.string.add_a_gift_card))) {
                                            applyGiftVoucher(str_gift_code);
                                        }
                                    }

                                } else {
                                    // A non-success status closes the loading dialog and shows the
                                    // server message.
                                    ShowLoadingMessage(false);
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    // Network and timeout errors end with a generic slow-connection toast after
                    // the dialog is closed.
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends the body as JSON in UTF-8. The same header override is repeated on
                    // every request in this class.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
            postReq = null;
        }

        // Each request waits up to 60 seconds. retry rethrows the error, so Volley makes no second
        // attempt and the error listener runs on the first timeout or failure.
        postReq.setRetryPolicy(new RetryPolicy() {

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

        // add it to the RequestQueue
        requestQueue.add(postReq);
    }


    //apply gift voucher
    private void applyGiftVoucher(String str_gift) {

        // Sends the entered code with the refreshed token. On success, the reply's totals replace
        // the shared price fields, so a later pay tap compares the new grand total with zero.
        String strURL = "https://shop.example/restapi/checkout/applygiftvoucher";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("customer_token", customerToken);
        jsonParams.put("store_id", store_id);
        jsonParams.put("customer_id", customerID);
        jsonParams.put("gift_code", str_gift);


        JsonObjectRequest postReq;

        try {
            postReq = new JsonObjectRequest(Request.Method.POST, strURL, new JSONObject(jsonParams),
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // The dialog is dismissed before the detach check, so its reference is
                            // cleared even when the screen is already gone.
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String response_string = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(response_string);
                                String status_str = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status_str.equalsIgnoreCase("success")) {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                    // The data object must contain all seven keys read here. A
                                    // missing key raises JSONException, which is caught and
                                    // printed after the success toast has already been shown,
                                    // leaving the summary unchanged.
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    String gift_code = jsonObject2.getString("gift_code");
                                    String gift_discount = jsonObject2.getString("gift_discount");
                                    str_order_total = jsonObject2.getString("grandtotal");
                                    str_sub_total = jsonObject2.getString("subtotal");
                                    str_bag_discount = jsonObject2.getString("discount");
                                    str_tax = jsonObject2.getString("tax");
                                    str_shipping_amount = jsonObject2.getString("ship_cost");


                                    setPriceDetailsAfterAppliesdGiftCard(str_sub_total, str_order_total, str_bag_discount, str_tax, str_shipping_amount);

                                    // The gift discount row shows when the reply returns a code.
                                    // Stores 1 and 4 put the symbol after the amount and others
                                    // put it before, so "10.00" shows as "10.00" plus symbol or
                                    // symbol plus "10.00".
                                    if (!gift_code.equalsIgnoreCase("") && !gift_code.equalsIgnoreCase("null")) {
                                        ll_gift_card3.setVisibility(View.VISIBLE);
                                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                            tv_gift_card3.setText(gift_discount + str_currency_symbol); //reversed
                                        } else {
                                            tv_gift_card3.setText(str_currency_symbol + gift_discount);
                                        }

                                    } else {
                                        ll_gift_card3.setVisibility(View.GONE);
                                    }

                                    // Locks the field with the returned code and relabels the
                                    // button, so the next tap routes to cancelGiftVoucher.
                                    et_enter_gift_card_code2.setText(gift_code);
                                    et_enter_gift_card_code2.setEnabled(false);
                                    btn_use_gift_card2.setText(getString(R.string.cancel_gift_voucher));

                                } else {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
            postReq = null;
        }

        postReq.setRetryPolicy(new RetryPolicy() {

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

        // add it to the RequestQueue
        requestQueue.add(postReq);
    }


    //cancel gift voucher
    private void cancelGiftVoucher(String str_gift) {

        // Mirrors applyGiftVoucher. On success the reply's totals replace the shared fields, the
        // gift row hides, and the field is cleared, unlocked and given a hint for a new code.
        String strURL = "https://shop.example/restapi/checkout/cancelgiftvoucher";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("customer_token", customerToken);
        jsonParams.put("store_id", store_id);
        jsonParams.put("customer_id", customerID);
        jsonParams.put("gift_code", str_gift);


        JsonObjectRequest postReq;

        try {
            postReq = new JsonObjectRequest(Request.Method.POST, strURL, new JSONObject(jsonParams),
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String response_string = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(response_string);
                                String status_str = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status_str.equalsIgnoreCase("success")) {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    // These two values are discarded, but getString still throws
                                    // JSONException when a key is missing, which skips the whole
                                    // update below.
                                    jsonObject2.getString("gift_code");
                                    jsonObject2.getString("gift_discount");
                                    str_order_total = jsonObject2.getString("grandtotal");
                                    str_sub_total = jsonObject2.getString("subtotal");
                                    str_bag_discount = jsonObject2.getString("discount");
                                    str_tax = jsonObject2.getString("tax");
                                    str_shipping_amount = jsonObject2.getString("ship_cost");


                                    setPriceDetailsAfterAppliesdGiftCard(str_sub_total, str_order_total, str_bag_discount, str_tax, str_shipping_amount);

                                    ll_gift_card3.setVisibility(View.GONE);

                                    // The button goes back to the add label, so the next tap
                                    // routes to applyGiftVoucher.
                                    btn_use_gift_card2.setText(getString(R.string.add_a_gift_card));
                                    et_enter_gift_card_code2.setText("");
                                    et_enter_gift_card_code2.setHint(getString(R.string.add_gift_card));
                                    et_enter_gift_card_code2.setEnabled(true);

                                } else {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
            postReq = null;
        }

        postReq.setRetryPolicy(new RetryPolicy() {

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

        // add it to the RequestQueue
        requestQueue.add(postReq);
    }


    private void gotoItemsInBagFragment() {
        // Opens the items-in-bag screen with Tag 15, replacing main_content and adding a back
        // stack entry so back returns here.
        fragment = new FragmentItemsInBag();

        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 15);
        fragment.setArguments(bundle);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, fragment, "");
        transaction.addToBackStack(null);// this line as it will let you go back to the fragment you had
        transaction.commit();
    }


    /**
     * Places the order with the address id, quote id and refreshed token. On success it switches
     * to the placed-order panel, resets the stored tag, parses the reply with Gson, keeps the
     * result on GlobalClass and shows the returned order numbers.
     */
    public void placeOrderByStoreCredits(String str_address_id, String str_quoteID) {

        String strURL = "https://shop.example/restapi/checkout/pushplaceOrder";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("store_id", store_id);
        jsonParams.put("customer_id", customerID);
        jsonParams.put("address_id", str_address_id);
        jsonParams.put("quote_id", str_quoteID);
        jsonParams.put("customer_token", customerToken);


        JsonObjectRequest postReq;

        try {
            postReq = new JsonObjectRequest(Request.Method.POST, strURL, new JSONObject(jsonParams),
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Logs the full reply before any checks, including replies that arrive
                            // after detach.
                            Log.d("ContentValues", "Response: " + response.toString());

                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String response_string = response.toString();

                            try {
                                JSONObject jsonObject = new JSONObject(response_string);
                                String status = jsonObject.getString("status");
                                // Only a "success" status (in any letter case) changes the screen.
                                // Any other status leaves the payment panel in place.
                                if (status.equalsIgnoreCase("success")) {
                                    //goto place order success value
                                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.order_placed));
                                    rl_paypal_payments_view.setVisibility(View.GONE);
                                    ll_paypal_placed_order_view.setVisibility(View.VISIBLE);

                                    SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("tag", 0); // 0 - for private mode
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("tag", "0");
                                    editor.commit();

                                    String json_str = response.toString();
                                    Gson gson = new GsonBuilder().create();
                                    // The whole reply is mapped onto PlacesOrdersIdsModalClass,
                                    // and its order_ids list drives the number views below.
                                    PlacesOrdersIdsModalClass placesOrdersIdsModalClass = gson.fromJson(json_str, PlacesOrdersIdsModalClass.class);
                                    globals.setPlacesOrdersIdsModalClass(placesOrdersIdsModalClass);
                                    List<PlacesOrdersIdsModalClass.OrderIdsBean> orderIds = placesOrdersIdsModalClass.getOrder_ids();

                                    // The list position picks the view, so an entry skipped for an
                                    // empty or "null" increment id leaves its view hidden while
                                    // later entries keep their own slots. Entries after the fifth
                                    // are ignored. For example, ids 100, 101 and 102 give " #100",
                                    // ", #101," and "#102".
                                    if (orderIds.size() > 0) {
                                        for (int i = 0; i < orderIds.size(); i++) {

                                            str_order_id = orderIds.get(i).getOrder_id();
                                            str_order_inc_id = orderIds.get(i).getOrder_inc_id();
                                            if (!str_order_inc_id.equalsIgnoreCase("") && !str_order_inc_id.equalsIgnoreCase("null")) {
                                                if (i == 0) {
                                                    tv_my_placed_order_id1.setVisibility(View.VISIBLE);
                                                    tv_my_placed_order_id1.setText(" #" + str_order_inc_id);
                                                    str_order_id1 = str_order_id;
                                                    str_increment_id1 = str_order_inc_id;
                                                } else if (i == 1) {
                                                    tv_my_placed_order_id2.setVisibility(View.VISIBLE);

                                                    // A trailing comma is added only when another entry
                                                    // follows. The first and fifth views never get one.
                                                    if (orderIds.size() > i + 1) {
                                                        tv_my_placed_order_id2.setText(", #" + str_order_inc_id + ",");
                                                    } else {
                                                        tv_my_placed_order_id2.setText(", #" + str_order_inc_id);
                                                    }

                                                    str_order_id2 = str_order_id;
                                                    str_increment_id2 = str_order_inc_id;
                                                } else if (i == 2) {
                                                    tv_my_placed_order_id3.setVisibility(View.VISIBLE);

                                                    if (orderIds.size() > i + 1) {
                                                        tv_my_placed_order_id3.setText("#" + str_order_inc_id + ",");
                                                    } else {
                                                        tv_my_placed_order_id3.setText("#" + str_order_inc_id);
                                                    }

                                                    str_order_id3 = str_order_id;
                                                    str_increment_id3 = str_order_inc_id;
                                                } else if (i == 3) {
                                                    tv_my_placed_order_id4.setVisibility(View.VISIBLE);

                                                    if (orderIds.size() > i + 1) {
                                                        tv_my_placed_order_id4.setText(" #" + str_order_inc_id + ",");
                                                    } else {
                                                        tv_my_placed_order_id4.setText(" #" + str_order_inc_id);
                                                    }

                                                    str_order_id4 = str_order_id;
                                                    str_increment_id4 = str_order_inc_id;
                                                } else if (i == 4) {
                                                    tv_my_placed_order_id5.setVisibility(View.VISIBLE);
                                                    tv_my_placed_order_id5.setText("#" + str_order_inc_id);

                                                    str_order_id5 = str_order_id;
                                                    str_increment_id5 = str_order_inc_id;
                                                }
                                            }
                                        }
                                    }


                                } else {
                                    // A failed order shows the server message, or an empty toast
                                    // when the reply has no message key. It resets the stored tag
                                    // and leaves the payment panel as it was.
                                    Toast.makeText(getActivity(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();

                                    SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("tag", 0); // 0 - for private mode
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("tag", "0");
                                    editor.commit();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new com.android.volley.Response.ErrorListener() {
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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
            postReq = null;
        }

        postReq.setRetryPolicy(new RetryPolicy() {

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

        // add it to the RequestQueue
        requestQueue.add(postReq);
    }


    /**
     * true opens a please-wait dialog unless one is already tracked, so chained requests share a
     * single dialog. false dismisses the tracked dialog and forgets it, so the next true opens a
     * fresh one.
     */
    private void ShowLoadingMessage(boolean flag) {
        if (flag) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (this.loadingDialog != null) {
                this.loadingDialog.get().dismiss();
                this.loadingDialog = null;
            }
        }
    }

    private void gotoOrderDetailsFragment(String order_id, String status) {
        // Opens order details for the given id with Tag 22, replacing main_content and adding a
        // back stack entry. The status argument is not put into the bundle.
        Fragment fragment = new FragmentMyOrderDetails();

        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 22);
        bundle.putString("orderID", order_id);
        fragment.setArguments(bundle);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, fragment, "");
        transaction.addToBackStack(null);// this line as it will let you go back to the fragment you had
        transaction.commit();
    }
}
