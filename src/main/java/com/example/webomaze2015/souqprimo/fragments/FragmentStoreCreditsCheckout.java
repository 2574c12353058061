/*
 * Runs the store-credit payment step of checkout. It shows the price summary saved in shared
 * preferences, fetches the customer's credit balance, lets a gift voucher be applied or cancelled,
 * and places the order once a one-time password is entered. Every pay or voucher tap first goes
 * through GetUpdatedCustomerTokenRequest, which refreshes customerToken and then branches on
 * int_make_order and btn_str_name. Payment then runs checkVerified, SendOTPDialog,
 * sendOTPWithJsonObject, VerifyResendOTPDialog and placeOrderByStoreCredits, each started from the
 * previous step's success path. All requests share one Volley queue and the single loading dialog
 * held by ShowLoadingMessage, and a successful order swaps rl_payments_view for
 * ll_placed_order_view.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
import com.example.webomaze2015.souqprimo.modals.PlacesOrdersIdsModalClass;
import com.example.webomaze2015.souqprimo.modals.ShippingMethodslist;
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
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the store-credit checkout screen. As AdapterCallback it forwards bundles to the
 * host's FragmentActionListener, and as getOTPInterface it receives one-time passwords read from
 * SMS by MySMSBroadcastReceiver.
 */
public class FragmentStoreCreditsCheckout extends Fragment implements AdapterCallback, getOTPInterface {
    View rootView;
    /**
     * Created once per view in onCreateView. Every network method in this class adds its request
     * here, so requests are dispatched through one queue tied to this fragment's activity.
     */
    RequestQueue requestQueue;
    /**
     * The application object cast to GlobalClass. It is used as the toast context in some
     * callbacks, and it keeps the parsed order ids after a successful order through
     * setPlacesOrdersIdsModalClass.
     */
    GlobalClass globals;
    CTextView tv_sub_total, tv_bag_discount, tv_tax,
            tv_shipping_cost, tv_no_payment_req, tv_gift_card2;
    CBTextView tv_available_credits, tv_order_total, tv_my_placed_order_id1,
            tv_my_placed_order_id2, tv_my_placed_order_id3, tv_my_placed_order_id4, tv_my_placed_order_id5;
    TextView tv_pincode;
    TextView tv_serialnumber;
    ImageView qrimage;
    Button btn_pay_now, btn_continue_shopping, btn_retry, btn_use_gift_card2, btn_copy;
    LinearLayout ll_shipping_delivery, ll_bag_discount, ll_tax, ll_gift_card2, ll_placed_order_view,
            ll_no_internet_connection, ll_available_credits, ll_payment_method;
    RelativeLayout rl_payments_view;
    ProgressBar progressBar;
    CBTextView tv_use_gift_card;
    CardView cardView_use_gift_card;
    ImageView iv_help_about_store_credits, iv_help_about_gift_cards;
    EditText et_enter_gift_card_code2;
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3, sharedPreferences4;
    SharedPreferences.Editor editor, editor2, editor3, editor4;
    /**
     * Taken from the "addressID" argument and sent unchanged as address_id when the order is
     * placed; it stays empty if the fragment was created without arguments.
     */
    public String str_address_id = "";
    public String str_order_id = "", str_order_id1 = "", str_order_id2 = "", str_order_id3 = "",
            str_order_id4 = "", str_increment_id = "", str_increment_id1 = "", str_increment_id2 = "",
            str_increment_id3 = "", str_increment_id4 = "", str_order_id5 = "", str_increment_id5 = "",
            str_order_inc_id = "";
    /**
     * Read from the "cart_info" preferences in onCreateView and sent as quote_id by
     * placeOrderByStoreCredits.
     */
    public String str_quoteID = "";
    /**
     * Starts as the token saved in the "isRegistered" preferences. Each successful token refresh
     * overwrites it, and the voucher and order requests send the refreshed value.
     */
    public String customerToken = "";
    public String str_loginID = "";
    public String str_loginPassword = "";
    public String str_customer_fullname = "";
    /**
     * Argument flag; only the value "1", compared ignoring case, shows the gift voucher card, its
     * title and its help icon.
     */
    public String is_gift_shown_on_payment = "";
    public String str_gift_card_amount = "";
    public String str_applied_gift_card_code = "";
    /**
     * Read from the "Tag" argument, defaulting to -1 when the bundle lacks the key, and written as
     * a string into the "tag" preferences when the view is created.
     */
    private int tag = 0;
    private String title = null;
    public boolean isRegistered;
    /**
     * Holds the one progress dialog shown by ShowLoadingMessage. Null means no dialog is up, and
     * that null check is what keeps a second dialog from being stacked on the first.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * The default "1" is replaced in onCreateView by the "store_id" preference, which becomes
     * empty if the preference is absent. It decides where currency text is placed and is sent, and
     * signed, with most requests.
     */
    public String store_id = "1";
    public String customerID = "", groupID = "", phone = "", email = "";
    Fragment fragment;
    Fragment myFragment = this;
    /**
     * Price strings loaded by getSetPriceDetails. str_order_total is also overwritten by voucher
     * responses and parsed when Pay Now is tapped, and str_creditBalance is filled by the balance
     * request before it is compared with the total.
     */
    String str_sub_total = "", str_bag_discount = "", str_tax = "", str_shipping_amount = "",
            str_order_total = "", str_currency_symbol = "", str_creditBalance = "", str_gift_card_applied = "",
            str_gift_card_code = "";
    /**
     * Restored as the action bar title in onDetach unless isThislastChild is true; both come from
     * the fragment arguments.
     */
    String ParentCategoryName = null;
    boolean isThislastChild = false;
    FragmentActionListener fragmentActionListener;
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;
    /**
     * Static, so it is shared by every instance and replaced with a new empty list each time any
     * instance creates its view.
     */
    public static ArrayList<ShippingMethodslist> shippingMethodslists;
    /**
     * Endpoints used below; each is called with a JSON POST body.
     */
    static final String REQUEST_GET_CREDIT_BALANCEV2 = "https://api.shop-backend.example/restapi/storecredit/GetCreditV2";
    static final String REQUEST_APPLY_GIFT_VOUCHER = "https://api.shop-backend.example/restapi/checkout/applygiftvoucher";
    static final String REQUEST_CANCEL_GIFT_VOUCHER = "https://api.shop-backend.example/restapi/checkout/cancelgiftvoucher";
    static final String REQUEST_SEND_OTP = "https://api.shop-backend.example/restapi/customers/SendOTPforValidationV2";
    static final String REQUEST_PLACE_ORDER_WITH_OTP = "https://api.shop-backend.example/restapi/checkout/PushPlaceOrderWithOtp";
    static final String REQUEST_VERIFY_EMAIL = "https://api.shop-backend.example/restapi/EmailOtp/Check";
    MySMSBroadcastReceiver mSmsBroadcastReceiver;
    boolean isVerified = false;
    /**
     * Set to "1" by the Resend button so the next OTP request includes resend=1, and reset to "0"
     * after an order is placed successfully.
     */
    String str_resend = "0";
    private FragmentShippingMethods.ShippingMethodsRecyclerAdapter shippingMethodsRecyclerAdapter;
    String str_gift_code = "";
    /**
     * Set to 1 by Pay Now and to 0 by the voucher button. GetUpdatedCustomerTokenRequest reads it
     * after the token refresh to decide whether to start payment or a voucher call.
     */
    int int_make_order = 0;
    /**
     * The voucher button's label captured at tap time. After the token refresh it is compared with
     * the localized cancel and add strings to choose cancelGiftVoucher or applyGiftVoucher.
     */
    String btn_str_name = "";

    /**
     * Hides the soft keyboard using this fragment's window token, so the checkout screen opens
     * with no keyboard covering it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment in a static field so received SMS codes reach onOtpReceived;
        // onDestroyView clears it again.
        MySMSBroadcastReceiver.otpReceiveInterface = this;
        rootView = inflater.inflate(R.layout.checkout_payment_store_credits, container, false);
        // Needed so that onPrepareOptionsMenu is called for this fragment and can hide the toolbar
        // actions.
        setHasOptionsMenu(true);
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass) getActivity().getApplicationContext();
        btn_pay_now = (Button) rootView.findViewById(R.id.btn_pay_now);
        btn_continue_shopping = (Button) rootView.findViewById(R.id.btn_continue_shopping);
        tv_available_credits = (CBTextView) rootView.findViewById(R.id.tv_available_credits);
        tv_order_total = (CBTextView) rootView.findViewById(R.id.tv_order_total);
        tv_my_placed_order_id1 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id1);
        tv_my_placed_order_id2 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id2);
        tv_my_placed_order_id3 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id3);
        tv_my_placed_order_id4 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id4);
        tv_my_placed_order_id5 = (CBTextView) rootView.findViewById(R.id.tv_my_placed_order_id5);
        tv_serialnumber = (TextView) rootView.findViewById(R.id.tv_serialnumber);
        tv_pincode = (TextView) rootView.findViewById(R.id.tv_pincode);
        qrimage = (ImageView) rootView.findViewById(R.id.qrimage);
        tv_use_gift_card = (CBTextView) rootView.findViewById(R.id.tv_use_gift_card);

        tv_sub_total = (CTextView) rootView.findViewById(R.id.tv_sub_total);
        tv_bag_discount = (CTextView) rootView.findViewById(R.id.tv_bag_discount);
        tv_tax = (CTextView) rootView.findViewById(R.id.tv_tax);
        tv_shipping_cost = (CTextView) rootView.findViewById(R.id.tv_shipping_cost);
        tv_no_payment_req = (CTextView) rootView.findViewById(R.id.tv_no_payment_req);
        tv_gift_card2 = (CTextView) rootView.findViewById(R.id.tv_gift_card2);
        ll_bag_discount = (LinearLayout) rootView.findViewById(R.id.ll_bag_discount);
        ll_tax = (LinearLayout) rootView.findViewById(R.id.ll_tax);
        ll_placed_order_view = (LinearLayout) rootView.findViewById(R.id.ll_placed_order_view);
        ll_gift_card2 = (LinearLayout) rootView.findViewById(R.id.ll_gift_card2);
        ll_shipping_delivery = (LinearLayout) rootView.findViewById(R.id.ll_shipping_delivery);
        rl_payments_view = (RelativeLayout) rootView.findViewById(R.id.rl_payments_view);
        iv_help_about_store_credits = (ImageView) rootView.findViewById(R.id.iv_help_about_store_credits);
        iv_help_about_gift_cards = (ImageView) rootView.findViewById(R.id.iv_help_about_gift_cards);
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        ll_available_credits = (LinearLayout) rootView.findViewById(R.id.ll_available_credits);
        ll_payment_method = (LinearLayout) rootView.findViewById(R.id.ll_payment_method);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        btn_use_gift_card2 = (Button) rootView.findViewById(R.id.btn_use_gift_card2);
        btn_copy = (Button) rootView.findViewById(R.id.btn_copy);
        cardView_use_gift_card = (CardView) rootView.findViewById(R.id.cardView_use_gift_card);
        et_enter_gift_card_code2 = (EditText) rootView.findViewById(R.id.et_enter_gift_card_code2);
        // Applies the input filter returned by Constants.getEditTextFilterWithoutArabic to the
        // voucher code field, limiting which characters can be typed.
        et_enter_gift_card_code2.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});

        shippingMethodslists = new ArrayList<ShippingMethodslist>();

        // Both panels start hidden. The payments panel appears only after the credit balance
        // request succeeds, and the placed-order panel only after an order succeeds.
        rl_payments_view.setVisibility(View.GONE);
        ll_placed_order_view.setVisibility(View.GONE);

        // Without arguments every field keeps its initializer, so the voucher card is hidden and
        // the address id stays empty.
        Bundle b = getArguments();
        if (b != null) {
            tag = b.getInt("Tag", -1);
            title = b.getString("ItemClickedName", "");
            str_address_id = b.getString("addressID", "");
            is_gift_shown_on_payment = b.getString("is_gift_shown_on_payment", "");
            str_gift_card_amount = b.getString("str_gift_card_amount", "");
            str_applied_gift_card_code = b.getString("gift_card_code", "");
            ParentCategoryName = b.getString("ParentCategoryName", "");
            isThislastChild = b.getBoolean("isThisLastChild", false);
        }

        // When the voucher card is shown and a code was already applied, the code is shown and
        // locked and the button gets the cancel label. The next tap then routes to
        // cancelGiftVoucher, because that route is chosen by comparing the button text.
        if (is_gift_shown_on_payment.equalsIgnoreCase("1")) {
            tv_use_gift_card.setVisibility(View.VISIBLE);
            iv_help_about_gift_cards.setVisibility(View.VISIBLE);
            cardView_use_gift_card.setVisibility(View.VISIBLE);
            if (!str_applied_gift_card_code.equalsIgnoreCase("")) {
                et_enter_gift_card_code2.setText(str_applied_gift_card_code);
                et_enter_gift_card_code2.setEnabled(false);
                btn_use_gift_card2.setText(getString(R.string.cancel_gift_voucher));
            }
        } else {
            tv_use_gift_card.setVisibility(View.GONE);
            iv_help_about_gift_cards.setVisibility(View.GONE);
            cardView_use_gift_card.setVisibility(View.GONE);
        }

        // This local editor shadows the editor field; it only records the current tag under the
        // "tag" preferences file.
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
        editor.putString("tag", String.valueOf(tag));
        editor.commit();

        // Store selection preferences; store_id read here decides where the currency text goes and
        // is sent with most requests.
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        this.editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        // Customer identity saved at login. customerID, phone and email feed the signed requests
        // and the OTP dialog, and customerToken is only a starting value until the first refresh.
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        phone = sharedPreferences2.getString("phone", "");
        email = sharedPreferences2.getString("email", "");
        Log.d("ContentValues", "onCreateView: " + phone);
        str_customer_fullname = sharedPreferences2.getString("customerFullName", "");
        customerToken = sharedPreferences2.getString("customerToken", "");
        str_loginID = sharedPreferences2.getString("loginID", "");
        str_loginPassword = sharedPreferences2.getString("loginPassword", "");

        // Cart preferences supply the quote id that identifies the cart when the order is placed.
        sharedPreferences4 = getActivity().getSharedPreferences("cart_info", 0);
        editor4 = sharedPreferences4.edit();
        str_quoteID = sharedPreferences4.getString("str_quoteID", "");

        // First render of the price summary from preferences, before any network call.
        // GetMyCreditsBalance renders it again after the balance arrives.
        getSetPriceDetails();

        // The root view must be focusable and focused to receive key events; without these two
        // calls the back-key listener below would not fire.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so the down and up events of one back press act once.
                // Returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    // After an order is placed, back clears the "tag" preferences and pops the
                    // back stack up to and including entry id 1, leaving the checkout flow. Before
                    // that, back is delegated to MainActivity.onBackPressed.
                    if (ll_placed_order_view.getVisibility() == View.VISIBLE) {
                        getActivity().getSharedPreferences("tag", 0).edit().clear().commit();
                        getActivity().getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        // The balance is fetched only when a connection is detected; otherwise the no-connection
        // panel stays visible until Retry succeeds.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            ll_no_internet_connection.setVisibility(View.GONE);
            GetMyCreditsBalance();
        }

        // Retry repeats the same connectivity check as onCreateView and, if connected, hides the
        // banner and fetches the balance again.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    ll_no_internet_connection.setVisibility(View.GONE);
                    GetMyCreditsBalance();
                }
            }
        });

        // Pay Now compares the order total with the credit balance and, if the total is covered
        // and a connection exists, starts the token refresh that leads to checkVerified.
        btn_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this token refresh as a payment, so GetUpdatedCustomerTokenRequest calls
                // checkVerified instead of a voucher request.
                int_make_order = 1;
                // Thousands separators are removed before parsing. For example, a total of
                // "1,250.00" becomes "1250.00".
                str_order_total = str_order_total.replaceAll(",", "");
                double orderTotal = Double.parseDouble(str_order_total);
                // The balance is cleaned in two steps: the literal "LYD" text is removed first and
                // then commas, so "2,000.00LYD" becomes "2000.00". The field itself is overwritten
                // with the cleaned value.
                str_creditBalance = str_creditBalance.replace("LYD", "");
                str_creditBalance = str_creditBalance.replaceAll(",", "");
                double creditBalance = Double.parseDouble(str_creditBalance);
                try {
                    // A total equal to the balance is allowed. With a total of 150.0 and a balance
                    // of 150.0 payment proceeds, while 150.01 shows the order_amount_is_more
                    // toast.
                    if (orderTotal > creditBalance) {
                        Toast.makeText(getActivity(), "" + getString(R.string.order_amount_is_more), Toast.LENGTH_LONG).show();
                    } else {
                        cd = new ConnectionDetector(getActivity());
                        isInternetConnection = cd.isConnectingToInternet();
                        if (!isInternetConnection) {
                            Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                        } else {
                            // The token refresh runs first; its success callback continues with
                            // checkVerified because int_make_order is 1.
                            GetUpdatedCustomerTokenRequest(customerID);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Resets the "tag" preference to "0", writes the string "str_keyword" under "tag" in the
        // "FcmMsg" preferences, and restarts MainActivity.
        btn_continue_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
                editor.putString("tag", "0");
                editor.commit();

                SharedPreferences.Editor editor1 = getActivity().getApplicationContext().getSharedPreferences("FcmMsg", 0).edit();
                editor1.putString("tag", "str_keyword");
                editor1.commit();

                Intent intent = new Intent(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK clears the
                // existing task, so MainActivity starts as its only activity and back cannot
                // return to this checkout.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The voucher button either applies or cancels. Which one is decided later from the button
        // text captured here, after the token refresh succeeds.
        btn_use_gift_card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this token refresh as a voucher action, so payment is not started after
                // the refresh.
                int_make_order = 0;
                str_gift_code = et_enter_gift_card_code2.getText().toString().trim();
                btn_str_name = btn_use_gift_card2.getText().toString().trim();
                // An empty code, after trimming, stops here with a toast. This check runs even
                // when the button shows the cancel label, but a locked field always holds the
                // applied code.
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

        iv_help_about_store_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAboutHelpStoreCredits();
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

    /**
     * Shows the store-credit help layout in a non-cancelable dialog that only its close icon
     * dismisses.
     */
    private void dialogAboutHelpStoreCredits() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View Viewlayout = inflater.inflate(R.layout.about_help_store_credits, null);
        builder.setView(Viewlayout);
        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        // A transparent window background lets the inflated layout draw its own shape.
        // FLAG_DIM_BEHIND with 0.6 dims the screen behind the centered dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);
        // Back presses and outside touches are both disabled, so the iv_close_sorting icon is the
        // only way to close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        ImageView iv_close = (ImageView) Viewlayout.findViewById(R.id.iv_close_sorting);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Same dialog setup as dialogAboutHelpStoreCredits, but it inflates the gift-card help layout.
     */
    private void dialogAboutHelpGiftCards() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View Viewlayout = inflater.inflate(R.layout.about_help_gift_cards, null);
        builder.setView(Viewlayout);
        final AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        window.setAttributes(wlp);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        ImageView iv_close = (ImageView) Viewlayout.findViewById(R.id.iv_close_sorting);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Hides the search, wishlist, shopping bag, user and map actions while this screen is shown.
     * findItem must find all five ids in the inflated menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }

    /**
     * The host activity is cast to FragmentActionListener, so a host that does not implement that
     * interface fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    /**
     * Unless this screen was opened as the last child, the parent category name is put back as the
     * action bar title. The listener is then dropped so later callbacks do nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }
        fragmentActionListener = null;
    }

    /**
     * Lets a caller replace the listener set in onAttach; onMethodCallback forwards to whichever
     * listener was set last.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    /**
     * Forwards adapter bundles to the host listener, and ignores them after onDetach has cleared
     * it.
     */
    @Override
    public void onMethodCallback(Bundle data) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(data);
        }
    }

    /**
     * Posts the voucher code with the refreshed token. On success it redraws all totals from the
     * server's figures, shows the gift discount row, and locks the field with the cancel label.
     */
    private void applyGiftVoucher(String str_gift_code) {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("customer_token", customerToken);
        postParam.put("store_id", store_id);
        postParam.put("customer_id", customerID);
        postParam.put("gift_code", str_gift_code);

        JsonObjectRequest req = null;
        try {
            req = new JsonObjectRequest(Request.Method.POST, REQUEST_APPLY_GIFT_VOUCHER, new JSONObject(postParam),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The loading dialog is dismissed before the activity check, so it is
                            // closed even when the fragment has been detached.
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String resultResponse = response.toString();
                            try {
                                JSONObject jobj = new JSONObject(resultResponse);
                                String status = jobj.getString("status");
                                String message = jobj.getString("message");
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                    // The server's data object carries the recalculated totals.
                                    // These locals shadow the same-named fields, except
                                    // str_order_total, which is assigned to the field so that Pay
                                    // Now compares against the discounted total.
                                    JSONObject dataObj = jobj.getJSONObject("data");
                                    String str_gift_code = dataObj.getString("gift_code");
                                    String str_gift_discount = dataObj.getString("gift_discount");
                                    str_order_total = dataObj.getString("grandtotal");
                                    String str_sub_total = dataObj.getString("subtotal");
                                    String str_bag_discount = dataObj.getString("discount");
                                    String str_tax = dataObj.getString("tax");
                                    String str_shipping_amount = dataObj.getString("ship_cost");

                                    setPriceDetailsAfterAppliesdGiftCard(str_sub_total, str_order_total, str_bag_discount,
                                            str_tax, str_shipping_amount);

                                    // A gift code that is empty or the literal "null" hides the
                                    // discount row.
                                    if (!str_gift_code.equalsIgnoreCase("") && !str_gift_code.equalsIgnoreCase("null")) {
                                        ll_gift_card2.setVisibility(View.VISIBLE);
                                        // For stores "1" and "4" the discount comes before the
                                        // symbol, for example "10.00" followed by the symbol.
                                        // Other stores put the symbol first. This rule does not
                                        // look at "$" the way getSetPriceDetails does.
                                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                            tv_gift_card2.setText(str_gift_discount + str_currency_symbol);
                                        } else {
                                            tv_gift_card2.setText(str_currency_symbol + str_gift_discount);
                                        }
                                    } else {
                                        ll_gift_card2.setVisibility(View.GONE);
                                    }
                                    // Locking the field and switching to the cancel label makes
                                    // the next voucher tap route to cancelGiftVoucher.
                                    et_enter_gift_card_code2.setText(str_gift_code);
                                    et_enter_gift_card_code2.setEnabled(false);
                                    btn_use_gift_card2.setText(getString(R.string.cancel_gift_voucher));
                                } else {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    // on error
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
        }
        // The timeout is 60 seconds, and retry rethrows the error, so Volley gives up after the
        // first failed attempt and calls the error listener.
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
        requestQueue.add(req);
    }

    /**
     * Posts the applied code for removal. On success it redraws the totals from the server, hides
     * the gift row, and re-enables the empty code field with the add label.
     */
    private void cancelGiftVoucher(String str_gift_code) {
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("customer_token", customerToken);
        postParam.put("store_id", store_id);
        postParam.put("customer_id", customerID);
        postParam.put("gift_code", str_gift_code);

        JsonObjectRequest req = null;
        try {
            req = new JsonObjectRequest(Request.Method.POST, REQUEST_CANCEL_GIFT_VOUCHER, new JSONObject(postParam),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            if (getActivity() == null) {
                                return;
                            }
                            String resultResponse = response.toString();
                            try {
                                JSONObject jobj = new JSONObject(resultResponse);
                                String status = jobj.getString("status");
                                String message = jobj.getString("message");
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                    JSONObject dataObj = jobj.getJSONObject("data");
                                    String str_gift_code = dataObj.getString("gift_code");
                                    String str_gift_discount = dataObj.getString("gift_discount");
                                    // Updates the field, so a later Pay Now compares the balance
                                    // against the total without the voucher.
                                    str_order_total = dataObj.getString("grandtotal");
                                    String str_sub_total = dataObj.getString("subtotal");
                                    String str_bag_discount = dataObj.getString("discount");
                                    String str_tax = dataObj.getString("tax");
                                    String str_shipping_amount = dataObj.getString("ship_cost");

                                    setPriceDetailsAfterAppliesdGiftCard(str_sub_total, str_order_total, str_bag_discount,
                                            str_tax, str_shipping_amount);

                                    ll_gift_card2.setVisibility(View.GONE);

                                    // Restoring the add label routes the next voucher tap to
                                    // applyGiftVoucher again.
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
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    // on error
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
        }
        // Same single-attempt, 60-second policy as the other custom requests.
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
        requestQueue.add(req);
    }

    /**
     * Loads the cached checkout figures from the "shipping_price_details" preferences into fields
     * and redraws the summary. Empty or "null" values are skipped, and zero discount, tax or
     * shipping rows are hidden.
     */
    private void getSetPriceDetails() {
        sharedPreferences3 = getActivity().getSharedPreferences("shipping_price_details", 0);
        editor3 = sharedPreferences3.edit();

        str_sub_total = sharedPreferences3.getString("str_sub_total", "");
        str_bag_discount = sharedPreferences3.getString("str_bag_discount", "");
        str_tax = sharedPreferences3.getString("str_tax", "");
        str_shipping_amount = sharedPreferences3.getString("str_shipping_amount", "");
        str_order_total = sharedPreferences3.getString("str_order_total", "");
        str_currency_symbol = sharedPreferences3.getString("str_currency_symbol", "");
        str_gift_card_applied = sharedPreferences3.getString("str_gift_card_applied", "");
        str_gift_card_code = sharedPreferences3.getString("str_gift_card_code", "");

        // Stores "1" and "4" choose the symbol side by content: a symbol containing "$" is
        // prefixed and any other symbol is suffixed. Every other store always prefixes the symbol.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                // For example, symbol "$" with subtotal "12.50" shows "$12.50", while a symbol
                // without "$" shows "12.50" followed by that symbol.
                if (str_currency_symbol.contains("$")) {
                    tv_sub_total.setText(str_currency_symbol + str_sub_total);
                } else {
                    tv_sub_total.setText(str_sub_total + str_currency_symbol);
                }
            }
            // A row is shown only for a real non-zero amount. "", "null", "0.00" and "-0.00" all
            // hide it, while "0.0" or "0" would still show the row because only exact strings are
            // compared.
            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") &&
                    !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
                } else {
                    tv_bag_discount.setText(str_bag_discount + str_currency_symbol);
                }
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") &&
                    !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_tax.setText(str_currency_symbol + str_tax);
                } else {
                    tv_tax.setText(str_tax + str_currency_symbol);
                }
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") &&
                    !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
                } else {
                    tv_shipping_cost.setText(str_shipping_amount + str_currency_symbol);
                }
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            // The gift row is shown when the saved flag is anything other than "", "null" or "0",
            // but its amount comes from the str_gift_card_amount argument, not from these
            // preferences.
            if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") &&
                    !str_gift_card_applied.equalsIgnoreCase("0")) {
                ll_gift_card2.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_gift_card2.setText(str_currency_symbol + str_gift_card_amount);
                } else {
                    tv_gift_card2.setText(str_gift_card_amount + str_currency_symbol);
                }
            } else {
                ll_gift_card2.setVisibility(View.GONE);
            }

            // The total is always displayed. Its comma-free form is then written back to the field
            // and parsed as a float to decide whether any payment is needed.
            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                if (str_currency_symbol.contains("$")) {
                    tv_order_total.setText(str_currency_symbol + str_order_total);
                } else {
                    tv_order_total.setText(str_order_total + str_currency_symbol);
                }
                str_order_total = str_order_total.replaceAll(",", "");
                Float orderTotalChecking = Float.parseFloat(str_order_total);
                // A total of 0 or less, for example "0.00" after a full voucher, hides the payment
                // method and credits and shows the no-payment message. Any positive total shows
                // them.
                if (orderTotalChecking <= 0.0F) {
                    ll_payment_method.setVisibility(View.GONE);
                    ll_available_credits.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    ll_available_credits.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }

        } else {

            // Non-"1"/"4" stores always put the symbol first, without checking for "$".
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }
            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") &&
                    !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") &&
                    !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                tv_tax.setText(str_currency_symbol + str_tax);
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") &&
                    !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") &&
                    !str_gift_card_applied.equalsIgnoreCase("0")) {
                ll_gift_card2.setVisibility(View.VISIBLE);
                tv_gift_card2.setText(str_currency_symbol + str_gift_card_amount);
            } else {
                ll_gift_card2.setVisibility(View.GONE);
            }

            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                tv_order_total.setText(str_currency_symbol + str_order_total);
                str_order_total = str_order_total.replaceAll(",", "");
                Float orderTotalChecking = Float.parseFloat(str_order_total);
                if (orderTotalChecking <= 0.0F) {
                    ll_payment_method.setVisibility(View.GONE);
                    ll_available_credits.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    ll_available_credits.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Redraws the summary from a voucher response's figures. The parameters shadow the fields, so
     * only the caller's own assignment to str_order_total changes state, and no gift row is
     * touched here.
     */
    private void setPriceDetailsAfterAppliesdGiftCard(String str_sub_total, String str_order_total,
                                                      String str_bag_discount, String str_tax, String str_shipping_amount) {

        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            // In this branch the subtotal is always prefixed with the symbol, while the rows below
            // use the "$" rule from getSetPriceDetails.
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }
            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") &&
                    !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
                } else {
                    tv_bag_discount.setText(str_bag_discount + str_currency_symbol);
                }
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") &&
                    !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_tax.setText(str_currency_symbol + str_tax);
                } else {
                    tv_tax.setText(str_tax + str_currency_symbol);
                }
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") &&
                    !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                if (str_currency_symbol.contains("$")) {
                    tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
                } else {
                    tv_shipping_cost.setText(str_shipping_amount + str_currency_symbol);
                }
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                if (str_currency_symbol.contains("$")) {
                    tv_order_total.setText(str_currency_symbol + str_order_total);
                } else {
                    tv_order_total.setText(str_order_total + str_currency_symbol);
                }
                // Strips commas from the local copy only, so "1,050.00" parses as 1050.0 for the
                // zero check below.
                str_order_total = str_order_total.replaceAll(",", "");
                Float orderTotalChecking = Float.parseFloat(str_order_total);
                if (orderTotalChecking <= 0.0F) {
                    ll_payment_method.setVisibility(View.GONE);
                    ll_available_credits.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    ll_available_credits.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }
        } else {
            if (!str_sub_total.equalsIgnoreCase("") && !str_sub_total.equalsIgnoreCase("null")) {
                tv_sub_total.setText(str_currency_symbol + str_sub_total);
            }
            if (!str_bag_discount.equalsIgnoreCase("") && !str_bag_discount.equalsIgnoreCase("null") &&
                    !str_bag_discount.equalsIgnoreCase("0.00") && !str_bag_discount.equalsIgnoreCase("-0.00")) {
                ll_bag_discount.setVisibility(View.VISIBLE);
                tv_bag_discount.setText(str_currency_symbol + str_bag_discount);
            } else {
                ll_bag_discount.setVisibility(View.GONE);
            }

            if (!str_tax.equalsIgnoreCase("") && !str_tax.equalsIgnoreCase("null") &&
                    !str_tax.equalsIgnoreCase("0.00") && !str_tax.equalsIgnoreCase("-0.00")) {
                ll_tax.setVisibility(View.VISIBLE);
                tv_tax.setText(str_currency_symbol + str_tax);
            } else {
                ll_tax.setVisibility(View.GONE);
            }

            if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null") &&
                    !str_shipping_amount.equalsIgnoreCase("0.00") && !str_shipping_amount.equalsIgnoreCase("-0.00")) {
                ll_shipping_delivery.setVisibility(View.VISIBLE);
                tv_shipping_cost.setText(str_currency_symbol + str_shipping_amount);
            } else {
                ll_shipping_delivery.setVisibility(View.GONE);
            }

            if (!str_order_total.equalsIgnoreCase("") && !str_order_total.equalsIgnoreCase("null")) {
                tv_order_total.setText(str_currency_symbol + str_order_total);
                str_order_total = str_order_total.replaceAll(",", "");
                Float orderTotalChecking = Float.parseFloat(str_order_total);
                if (orderTotalChecking <= 0.0F) {
                    ll_payment_method.setVisibility(View.GONE);
                    ll_available_credits.setVisibility(View.GONE);
                    tv_no_payment_req.setVisibility(View.VISIBLE);
                } else {
                    ll_payment_method.setVisibility(View.VISIBLE);
                    ll_available_credits.setVisibility(View.VISIBLE);
                    tv_no_payment_req.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows at most one indeterminate progress dialog and dismisses it on false. Calls with false
     * while nothing is shown do nothing, because the reference is null.
     */
    private void ShowLoadingMessage(boolean isLoading) {
        if (isLoading) {
            if (loadingDialog == null) {
                // ProgressDialog.show builds and displays the dialog in one call. Only a weak
                // reference to it is kept.
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                // The reference is cleared after dismissing, so the next true call creates a fresh
                // dialog.
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Fetches a new customer token with a signed request, stores it in customerToken, and then
     * continues the action that started it: checkVerified for payment, or a voucher call chosen by
     * btn_str_name.
     */
    public void GetUpdatedCustomerTokenRequest(String memberid) {
        ShowLoadingMessage(true);
        // The signature is an HMAC-SHA256 over "store_id=…&customer_id=…&sigDate=…&Os=…" keyed
        // with Constants.mKey, as uppercase hex. The posted fields carry the same values, so
        // changing the string's fields or order changes the hash.
        String sigDate = Constants.getTXNDate();
        String data = "store_id=" + store_id + "&customer_id=" + memberid
                + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        //mac_secret_key
        final HashFunction hf = Hashing.hmacSha256(Constants.mKey.getBytes());
        final HashCode hc = hf.hashString(data, StandardCharsets.UTF_8);
        String secureHash = hc.toString().toUpperCase();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("customer_id", memberid);
        postParam.put("store_id", store_id);
        postParam.put("sigDate", sigDate);
        postParam.put("Os", Constants.OS);
        postParam.put("SecureHash", secureHash);
        JsonObjectRequest req = null;
        try {
            // store_id is sent both in the URL path and in the body.
            req = new JsonObjectRequest
                    (Request.Method.POST, "https://api.shop-backend.example/restapi/customers/getupdatedcustomertokenV2/store_id/" + store_id, new JSONObject(postParam),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The dialog is dismissed before branching, so the next
                                    // request can show its own dialog through ShowLoadingMessage.
                                    ShowLoadingMessage(false);
                                    String resultResponse = response.toString();
                                    try {

                                        JSONObject jobj = new JSONObject(resultResponse);

                                        String status = jobj.getString("status");
                                        String message = jobj.getString("message");
                                        if (status.equalsIgnoreCase("success")) {

                                            // On success, "data" holds the new token, which the
                                            // voucher and order requests send next.
                                            customerToken = jobj.getString("data");

                                            // Payment was requested, so the verification check
                                            // runs next.
                                            if (int_make_order == 1) {
                                                checkVerified();
                                            } else {
                                                // The label captured at tap time is matched against
                                                // the localized strings. A label matching neither
                                                // string ends the chain after the token refresh.
                                                if (btn_str_name.equalsIgnoreCase(getString(R.string.cancel_gift_voucher))) {
                                                    cancelGiftVoucher(str_gift_code);
                                                } else if (btn_str_name.equalsIgnoreCase(getString(R.string.add_a_gift_card))) {
                                                    applyGiftVoucher(str_gift_code);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Single attempt with a 60-second timeout, as in the voucher requests.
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

        // add it to the RequestQueue
        requestQueue.add(req);
    }

    /**
     * Asks the server whether the customer's email check is satisfied. On "success" it opens the
     * OTP prompt; on "error" it shows the message and opens VerifyEmailActivity; on any other
     * status it only shows the message.
     */
    private void checkVerified() {
        ShowLoadingMessage(true);
        String str_sigDate = Constants.getTXNDate();
        // Signed like the other requests but with its own field names (CustomerId, OS) and with
        // the key literal below instead of Constants.mKey.
        String data = "CustomerId=" + customerID + "&sigDate=" + str_sigDate + "&OS=" + Constants.OS;
        String key = "YOUR_EMAIL_OTP_HMAC_KEY";

        final HashFunction hf = Hashing.hmacSha256(key.getBytes());
        final HashCode hc = hf.hashString(data, StandardCharsets.UTF_8);
        String securehash = hc.toString().toUpperCase();

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("CustomerId", customerID);
        postParam.put("sigDate", str_sigDate);
        postParam.put("OS", Constants.OS);
        postParam.put("SecureHash", securehash);

        // No custom retry policy is set on this request, so Volley's default timeout and retry
        // count apply.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, REQUEST_VERIFY_EMAIL, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ShowLoadingMessage(false);
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("tag", "onResponse: verifyEmail " + response);
                        try {
                            String status = response.getString("status");
                            // Statuses are compared case-sensitively here, unlike in the other
                            // callbacks, which use equalsIgnoreCase.
                            if (status.equals("error")) {
                                String message = response.getString("message");
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                Intent verifyEmailIntent = new Intent(getActivity(), VerifyEmailActivity.class);
                                startActivity(verifyEmailIntent);
                            } else if (status.equals("success")) {
                                // The saved phone and email are passed along, both to show in the
                                // verify dialog and to go into the OTP request.
                                SendOTPDialog(phone, email);
                            } else {
                                String message = response.getString("message");
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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
                if (getActivity() == null) {
                    return;
                }
                // The toast uses the application context, which outlives this fragment.
                Toast.makeText(globals, getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(req);
    }

    /**
     * Fetches the signed credit balance. On success it shows the payments panel, prints the
     * balance with the currency string, and redraws the price summary.
     */
    public void GetMyCreditsBalance() {
        ShowLoadingMessage(true);

        String sigDate = Constants.getTXNDate();
        // Signed string in the same shape as GetUpdatedCustomerTokenRequest, built from the saved
        // customerID.
        String data = "store_id=" + store_id + "&customer_id=" + customerID
                + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        //mac_secret_key
        final HashFunction hf = Hashing.hmacSha256(Constants.mKey.getBytes());
        final HashCode hc = hf.hashString(data, StandardCharsets.UTF_8);
        String secureHash = hc.toString().toUpperCase();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("customer_id", customerID);
        postParam.put("store_id", store_id);
        postParam.put("sigDate", sigDate);
        postParam.put("Os", Constants.OS);
        postParam.put("SecureHash", secureHash);

        JsonObjectRequest req = null;
        try {
            req = new JsonObjectRequest
                    (Request.Method.POST, REQUEST_GET_CREDIT_BALANCEV2, new JSONObject(postParam),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    ShowLoadingMessage(false);
                                    Log.d("ContentValues", "REQUEST_GET_CREDIT_BALANCEV2 " + response.toString());
                                    String resultResponse = response.toString();
                                    try {

                                        JSONObject jobj = new JSONObject(resultResponse);

                                        String status = jobj.getString("status");
                                        String message = jobj.getString("message");
                                        if (status.equalsIgnoreCase("success")) {

                                            // Kept as received, possibly with commas; Pay Now
                                            // strips "LYD" and commas before parsing it.
                                            str_creditBalance = jobj.getString("creditBalance");

                                            rl_payments_view.setVisibility(View.VISIBLE);
                                            ll_placed_order_view.setVisibility(View.GONE);

                                            // Stores "1" and "4" append the lyd string after the
                                            // amount; other stores put it first.
                                            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                                tv_available_credits.setText(str_creditBalance + getString(R.string.lyd));
                                            } else {
                                                tv_available_credits.setText(getString(R.string.lyd) + str_creditBalance);
                                            }

                                            // Re-renders the summary from preferences now that the
                                            // payments panel is visible.
                                            getSetPriceDetails();
                                        } else {
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // on error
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
        }
        // Single attempt with a 60-second timeout.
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
        // add it to the RequestQueue
        requestQueue.add(req);
    }

    /**
     * Posts the order with the address, quote, refreshed token, phone and the OTP entered by the
     * user. On success it shows the placed-order panel with order numbers, serial number, pin code
     * and a QR code of the pin; on failure it shows the message and keeps the payment panel.
     */
    public void placeOrderByStoreCredits(String str_address_id, String str_quoteID, String otp) {
        ShowLoadingMessage(true);

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("store_id", store_id);
        postParam.put("customer_id", customerID);
        postParam.put("address_id", str_address_id);
        postParam.put("quote_id", str_quoteID);
        postParam.put("customer_token", customerToken);
        postParam.put("mobile", phone);
        postParam.put("otp", otp);

        JsonObjectRequest jsonObjRequest = null;
        try {
            jsonObjRequest = new JsonObjectRequest
                    (Request.Method.POST, REQUEST_PLACE_ORDER_WITH_OTP, new JSONObject(postParam),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("ContentValues", "Response: PlaceOrder " + response.toString());
                                    ShowLoadingMessage(false);
                                    if (getActivity() == null) {
                                        return;
                                    }

                                    String resultResponse = response.toString();
                                    try {

                                        JSONObject jobj = new JSONObject(resultResponse);
                                        String status = jobj.getString("status");
                                        if (status.equalsIgnoreCase("success")) {
                                            // Clearing the resend flag means the next order's
                                            // first OTP request is not marked as a resend.
                                            str_resend = "0";
                                            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.order_placed));

                                            rl_payments_view.setVisibility(View.GONE);
                                            ll_placed_order_view.setVisibility(View.VISIBLE);

                                            // After success the "tag" preference is reset to "0",
                                            // the same reset that Continue Shopping performs.
                                            SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
                                            editor.putString("tag", "0");
                                            editor.commit();

                                            resultResponse = response.toString();
                                            // The whole response is parsed by Gson into
                                            // PlacesOrdersIdsModalClass and kept on the
                                            // application object for other screens.
                                            PlacesOrdersIdsModalClass placesOrdersIdsModalClass = new GsonBuilder().create().fromJson(resultResponse, PlacesOrdersIdsModalClass.class);
                                            globals.setPlacesOrdersIdsModalClass(placesOrdersIdsModalClass);

                                            // getString throws JSONException if either key is
                                            // missing, which lands in the catch below after the
                                            // panels have already switched.
                                            String serial_number = response.getString("serial_number");
                                            String pin_code = response.getString("pin_code");
                                            // The QR code encodes the pin code text and is drawn
                                            // into qrimage.
                                            Bitmap myBitmap = QRCode.from(pin_code).bitmap();
                                            qrimage.setImageBitmap(myBitmap);
                                            tv_serialnumber.setVisibility(View.VISIBLE);
                                            tv_pincode.setVisibility(View.VISIBLE);
                                            tv_serialnumber.setText(serial_number + "  ");
                                            tv_pincode.setText(pin_code);
                                            // Tapping the pin text and tapping the copy button do
                                            // the same thing: they copy the shown pin to the
                                            // clipboard under the label "PIN" and confirm with a
                                            // toast.
                                            tv_pincode.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String pin = tv_pincode.getText().toString();

                                                    ClipboardManager clipboard = ContextCompat.getSystemService(getContext(), ClipboardManager.class);
                                                    ClipData clip = ClipData.newPlainText("PIN", pin);
                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(globals, R.string.copied, Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                            btn_copy.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String pin = tv_pincode.getText().toString();

                                                    ClipboardManager clipboard = ContextCompat.getSystemService(getContext(), ClipboardManager.class);
                                                    ClipData clip = ClipData.newPlainText("PIN", pin);
                                                    clipboard.setPrimaryClip(clip);

                                                    Toast.makeText(globals, R.string.copied, Toast.LENGTH_SHORT).show();
                                                }
                                            });


                                            // Only the first five order ids get a slot. Entries
                                            // with an empty or "null" increment id are skipped and
                                            // leave their slot hidden.
                                            List<PlacesOrdersIdsModalClass.OrderIdsBean> list = placesOrdersIdsModalClass.getOrder_ids();
                                            if (list.size() > 0) {
                                                for (int i = 0; i < list.size(); i++) {

                                                    str_order_id = list.get(i).getOrder_id();
                                                    str_order_inc_id = list.get(i).getOrder_inc_id();

                                                    if (!str_order_inc_id.equalsIgnoreCase("") && !str_order_inc_id.equalsIgnoreCase("null")) {
                                                        if (i == 0) {
                                                            tv_my_placed_order_id1.setVisibility(View.VISIBLE);
                                                            tv_my_placed_order_id1.setText(" #" + str_order_inc_id + "  ");
                                                            str_order_id1 = str_order_id;
                                                            str_increment_id1 = str_increment_id;
                                                        } else if (i == 1) {
                                                            tv_my_placed_order_id2.setVisibility(View.VISIBLE);
                                                            // The separator depends on whether another entry
                                                            // follows. With three ids A, B and C the slots read
                                                            // " #A  ", ", #B," and "#C"; with two, the second
                                                            // slot reads ", #B".
                                                            if (list.size() > (i + 1)) {
                                                                tv_my_placed_order_id2.setText(", #" + str_order_inc_id + ",");
                                                            } else {
                                                                tv_my_placed_order_id2.setText(", #" + str_order_inc_id);
                                                            }
                                                            str_order_id2 = str_order_id;
                                                            str_increment_id2 = str_increment_id;
                                                        } else if (i == 2) {
                                                            tv_my_placed_order_id3.setVisibility(View.VISIBLE);
                                                            if (list.size() > (i + 1)) {
                                                                tv_my_placed_order_id3.setText("#" + str_order_inc_id + ",");
                                                            } else {
                                                                tv_my_placed_order_id3.setText("#" + str_order_inc_id);
                                                            }
                                                            str_order_id3 = str_order_id;
                                                            str_increment_id3 = str_increment_id;
                                                        } else if (i == 3) {
                                                            tv_my_placed_order_id4.setVisibility(View.VISIBLE);
                                                            if (list.size() > (i + 1)) {
                                                                tv_my_placed_order_id4.setText(" #" + str_order_inc_id + ",");
                                                            } else {
                                                                tv_my_placed_order_id4.setText(" #" + str_order_inc_id);
                                                            }
                                                            str_order_id4 = str_order_id;
                                                            str_increment_id4 = str_increment_id;
                                                        } else if (i == 4) {
                                                            tv_my_placed_order_id5.setVisibility(View.VISIBLE);
                                                            tv_my_placed_order_id5.setText("#" + str_order_inc_id);
                                                            str_order_id5 = str_order_id;
                                                            str_increment_id5 = str_increment_id;
                                                        }
                                                    }
                                                }
                                            }


                                        } else {
                                            // The server's message is shown and the payment panel
                                            // stays, so the user can try again from Pay Now.
                                            String message = jobj.getString("message");
                                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                            rl_payments_view.setVisibility(View.VISIBLE);
                                            ll_placed_order_view.setVisibility(View.GONE);

                                            SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", 0).edit();
                                            editor.putString("tag", "0");
                                            editor.commit();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            // on error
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
        }

        // Single attempt with a 60-second timeout, the same policy as the other requests.
        jsonObjRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonObjRequest);
    }

    /**
     * Opens FragmentMyOrderDetails for the given order id with Tag 22, replacing main_content and
     * adding the change to the back stack.
     */
    private void gotoOrderDetailsFragment(String str_order_id, String str_orderIncID) {
        FragmentMyOrderDetails orderDetails = new FragmentMyOrderDetails();
        Bundle b1 = new Bundle();
        b1.putInt("Tag", 22);
        b1.putString("orderID", str_order_id);
        orderDetails.setArguments(b1);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, orderDetails, "").addToBackStack(null).commit();
    }


    /**
     * Confirmation dialog before the OTP is sent. Get OTP checks connectivity and then calls
     * sendOTPWithJsonObject; Cancel just closes the dialog.
     */
    private void SendOTPDialog(String mobileNo, String email) {
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_otp_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        CBTextView btn_getOtp = (CBTextView) dialog.findViewById(R.id.tv_get_otp);
        CBTextView btn_cancel = (CBTextView) dialog.findViewById(R.id.tv_cancel);

        btn_getOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                } else {
                    // The request is queued before the dialog closes, and its own loading dialog
                    // covers the wait.
                    sendOTPWithJsonObject(mobileNo, email);
                    dialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no loading dialog is up, because ShowLoadingMessage only
                // dismisses a non-null reference.
                ShowLoadingMessage(false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Requests an OTP for the given mobile and email. On success it opens VerifyResendOTPDialog;
     * on failure it shows the server message in an alert.
     */
    public void sendOTPWithJsonObject(String mobileNo, String email) {
        ShowLoadingMessage(true);

        String sigDate = Constants.getTXNDate();
        String data = "store_id=" + store_id
                + "&mobileNum=" + mobileNo
                + "&customer_id=" + customerID
                + "&sigDate=" + sigDate
                + "&Os=" + Constants.OS;
        // The signed string names the number mobileNum, while the body sends it as mobile. The
        // email and the optional resend flag are posted but not signed.
        String secureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(data, StandardCharsets.UTF_8).toString()
                .toUpperCase();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("mobile", mobileNo);
        postParam.put("customer_email", email);
        postParam.put("store_id", store_id);
        postParam.put("customer_id", customerID);
        postParam.put("sigDate", sigDate);
        postParam.put("Os", Constants.OS);
        postParam.put("SecureHash", secureHash);

        // Only a tap on Resend sets str_resend to "1", so the first request for an order carries
        // no resend key.
        if (str_resend.equalsIgnoreCase("1")) {
            postParam.put("resend", "1");
        }
        JsonObjectRequest jsObjRequest = null;
        try {
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, REQUEST_SEND_OTP,
                    new JSONObject(postParam), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);
                    if (getActivity() == null) {
                        return;
                    }
                    String resultResponse = response.toString();
                    try {
                        JSONObject jobj = new JSONObject(resultResponse);
                        String status = jobj.getString("status");
                        String message = jobj.getString("message");
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            // The verify dialog opens only after the server confirms the code was
                            // sent.
                            VerifyResendOTPDialog(mobileNo, email);
                        } else {
                            // A non-success status shows the server's message in an alert titled
                            // with the app name, with a single OK button.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle(getString(R.string.app_name));
                            alertDialogBuilder
                                    .setMessage(message)
                                    .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialogBuilder.create().show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Single attempt with a 60-second timeout, the same policy as the other requests.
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

        // add it to the RequestQueue
        requestQueue.add(jsObjRequest);
    }


    /**
     * Starts the SMS retriever and then shows the OTP entry dialog. Verify places the order with
     * the typed code, Resend asks for a new code, and Cancel closes the dialog.
     */
    private void VerifyResendOTPDialog(String mobileNo, String email) {
        // Started before the dialog is built, so an SMS that arrives while the dialog is open can
        // be filled in by onOtpReceived.
        autoGetSMS();
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verify_send_otp_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Stored in a field rather than a local so onOtpReceived can write the received code into
        // this dialog's field.
        et_your_otp = (EditText) dialog.findViewById(R.id.et_your_otp);
        CBTextView tv_verify = (CBTextView) dialog.findViewById(R.id.tv_verify);
        CBTextView tv_resend = (CBTextView) dialog.findViewById(R.id.tv_resend);
        CBTextView tv_cancel = (CBTextView) dialog.findViewById(R.id.tv_cancel);
        CTextView tv_confim_notifi = (CTextView) dialog.findViewById(R.id.tv_confirm_notifi);

        // Drops the first four characters of the number and prefixes " 0". For example
        // "abcd123456" is shown as " 0123456", followed by the verify_msg_2 text and the email. A
        // number shorter than four characters makes substring throw.
        tv_confim_notifi.append(" 0" + mobileNo.substring(4) + " " + getString(R.string.verify_msg_2) + " " + email);

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_otp = et_your_otp.getText().toString().trim();
                // Empty input asks for a code. The equalsIgnoreCase(null) comparison always
                // returns false, so only the empty check matters.
                if (str_otp.equalsIgnoreCase("") || str_otp.equalsIgnoreCase(null)) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_otp), Toast.LENGTH_SHORT).show();
                } else if (str_otp.length() < 6) {
                    et_your_otp.requestFocus();
                    et_your_otp.requestFocusFromTouch();
                    Toast.makeText(getActivity(), "" + getString(R.string.enter_valid_otp), Toast.LENGTH_SHORT).show();
                } else {
                    cd = new ConnectionDetector(getActivity());
                    isInternetConnection = cd.isConnectingToInternet();
                    if (!isInternetConnection) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                    } else {
                        // The address and quote come from fields set in onCreateView, and the
                        // typed code is sent as otp.
                        placeOrderByStoreCredits(str_address_id, str_quoteID, str_otp);
                        dialog.dismiss();
                    }
                }
            }
        });

        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (!isInternetConnection) {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                } else {
                    // Marks the next OTP request as a resend. The current dialog closes, and a new
                    // one opens when that request succeeds.
                    str_resend = "1";
                    sendOTPWithJsonObject(mobileNo, email);
                    dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Starts the Play Services SMS retriever; a matching message is then delivered by broadcast
     * and passed on to onOtpReceived through MySMSBroadcastReceiver.
     */
    void autoGetSMS() {

        SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
        // Starts SmsRetriever; a matching SMS is delivered via a broadcast.
        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("tag", "onSuccess: SMS Reciever activated");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failure to start the retriever is ignored.
            }
        });
    }

    /**
     * Points to the OTP field of the verify dialog that was built most recently; it stays null
     * until VerifyResendOTPDialog has run once.
     */
    EditText et_your_otp;
    /**
     * Fills the code into the verify dialog and shows it in a toast. It relies on et_your_otp
     * having been set by VerifyResendOTPDialog.
     */
    @Override
    public void onOtpReceived(String otp) {
        Toast.makeText(globals, getString(R.string.otp_recived) + otp, Toast.LENGTH_SHORT).show();
        et_your_otp.setText(otp);
    }

    /**
     * Called when the retriever's wait runs out; it only tells the user with a toast.
     */
    @Override
    public void onOtpTimeout() {
        Toast.makeText(globals, R.string.otp_request_timeout, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the static receiver hook before the view is destroyed, so later SMS callbacks do not
     * reach this fragment's views.
     */
    @Override
    public void onDestroyView() {
        MySMSBroadcastReceiver.otpReceiveInterface = null;
        super.onDestroyView();
    }

}
