/*
 * Shows the shipment-tracking timeline for one order inside the host MainActivity. onCreateView
 * reads the order ids and back-stack details from the fragment arguments and loads store, customer
 * and cart values from shared preferences. It then checks connectivity and either shows a retry
 * panel or calls TrackMyOrder. TrackMyOrder posts the order id to the shipment-status endpoint,
 * writes the shipment number, and matches the returned order_status to one of eight setStatusWhen
 * methods. Each of those methods shows or hides the timeline's circles, lines and labels and
 * colours the steps reached so far.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements AdapterCallback only to pass bundles on to the activity's FragmentActionListener; all
 * tracking work happens in TrackMyOrder and the setStatusWhen methods.
 */
public class FragmentTrackMyOrder extends Fragment implements AdapterCallback {
    /**
     * Inflated layout; every view field below is looked up from it in onCreateView, so those
     * fields are null until that method runs.
     */
    View rootView;
    Fragment fragment;

    /**
     * Labels for the order header and for each timeline step; the setStatusWhen methods toggle the
     * step labels together with the matching circle and line.
     */
    com.example.webomaze2015.souqprimo.utils.CTextView tv_shipment_no, tv_order_no, tv_ready_to_ship, tv_order_despatched, tv_no_show, tv_delayed, tv_reattempted_delivery, tv_delivered, tv_returned, tv_ordered, tv_cancelled;

    /**
     * Timeline markers: a circle per step and a connecting line after most steps. Background
     * drawables on these views show whether a step is reached (green), pending (gray) or cancelled
     * (red).
     */
    View view_circle_ready_to_ship, view_circle_order_dispateched, view_circle_no_show, view_circle_delayed, view_circle_reattempted_delivery, view_circle_delivered, view_circle_returned, view_circle_ordered, view_circle_cancelled, view_line_ready_to_ship, view_line_order_dispateched, view_line_no_show, view_line_delayed, view_line_reattempted_delivery, view_line_delivered, view_line_returned, view_line_ordered;

    /**
     * Copied from the "Tag" argument: -1 when the arguments lack that key, and 0 when the fragment
     * has no arguments at all.
     */
    private int tag = 0;
    private String title = null;
    /**
     * orderID is sent to the server as order_id; orderIncrementID is only appended to the
     * order-number label.
     */
    private String orderID = "", orderIncrementID = "";
    GlobalClass globals;
    /**
     * Created in onCreateView but never shown; the loading spinner for the request is
     * progressDialog.
     */
    ProgressDialog pDialog;

    /**
     * store_id starts as "1" but onCreateView replaces it with the stored value, which is "" when
     * the preference is missing.
     */
    public String store_id = "1", customerID = "", groupID = "";

    public String str_address_id = "";

    /**
     * Handles for the store ids, registration and cart preference files; sharedPreferences3 and
     * editor3 are never assigned here.
     */
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3, sharedPreferences4;
    SharedPreferences.Editor editor, editor2, editor3, editor4;
    /**
     * Read from the "registered" key of the isRegistered preferences, false if absent.
     */
    public boolean isRegistered;

    // Back stack
    public String parentCatTitle = null;
    /**
     * When true, onDetach leaves the action-bar title alone instead of restoring parentCatTitle.
     */
    boolean isThislastChild = false;
    Fragment myFragment = this;

    //----------------Local cart--------------
    String str_quoteID = "";

    /**
     * Runs after onCreateView, so getView() returns rootView here and its window token can be used
     * to close the keyboard.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any soft keyboard left open by the previous screen; flags value 0 means no special
        // hide conditions.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Builds the view, loads arguments and preferences, installs the back-key and retry handlers,
     * and starts the first request when a connection is present.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_track_order, container, false);
        // add below line to enable option menu for this fragment...
        setHasOptionsMenu(true);
        // A new Volley queue is made each time the view is created; TrackMyOrder adds its request
        // to this queue.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Assumes the application object is a GlobalClass; the cast fails with ClassCastException
        // otherwise.
        globals = (GlobalClass) getActivity().getApplicationContext();
        pDialog = new ProgressDialog(getActivity());
        tv_shipment_no = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_shipment_no);
        tv_order_no = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_order_no);
        tv_ready_to_ship = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_ready_to_ship);
        tv_order_despatched = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_order_despatched);
        tv_no_show = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_no_show);
        tv_delayed = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_delayed);
        tv_reattempted_delivery = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_reattempted_delivery);
        tv_delivered = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_delivered);
        tv_returned = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_returned);
        tv_ordered = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_ordered);
        tv_cancelled = (com.example.webomaze2015.souqprimo.utils.CTextView) rootView.findViewById(R.id.tv_cancelled);

        view_circle_ready_to_ship = rootView.findViewById(R.id.view_circle_ready_to_ship);
        view_circle_order_dispateched = rootView.findViewById(R.id.view_circle_order_dispateched);
        view_circle_no_show = rootView.findViewById(R.id.view_circle_no_show);
        view_circle_delayed = rootView.findViewById(R.id.view_circle_delayed);
        view_circle_reattempted_delivery = rootView.findViewById(R.id.view_circle_reattempted_delivery);
        view_circle_delivered = rootView.findViewById(R.id.view_circle_delivered);
        view_circle_returned = rootView.findViewById(R.id.view_circle_returned);
        view_circle_ordered = rootView.findViewById(R.id.view_circle_ordered);
        view_circle_cancelled = rootView.findViewById(R.id.view_circle_cancelled);

        view_line_ready_to_ship = rootView.findViewById(R.id.view_line_ready_to_ship);
        view_line_order_dispateched = rootView.findViewById(R.id.view_line_order_dispateched);
        view_line_no_show = rootView.findViewById(R.id.view_line_no_show);
        view_line_delayed = rootView.findViewById(R.id.view_line_delayed);
        view_line_reattempted_delivery = rootView.findViewById(R.id.view_line_reattempted_delivery);
        view_line_delivered = rootView.findViewById(R.id.view_line_delivered);
        view_line_returned = rootView.findViewById(R.id.view_line_returned);
        view_line_ordered = rootView.findViewById(R.id.view_line_ordered);

        //--> Track order
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        // The two panels are exclusive: the connectivity checks below always show one and hide the
        // other.
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);

        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        // Arguments are optional; without them every field keeps its declared default, e.g.
        // orderID stays "" and is posted as an empty order_id.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            title = bundle.getString("ItemClickedName", "");
            orderID = bundle.getString("orderID", "");
            orderIncrementID = bundle.getString("orderIncrementID", "");
            str_address_id = bundle.getString("str_address_id", "");
            parentCatTitle = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }
        // Writes the tag as text into the "tag" preference file so other screens can read which
        // entry opened this one, e.g. tag -1 is stored as "-1".
        Context context = getActivity().getApplicationContext();
        SharedPreferences simpleSharedPreferences = context.getSharedPreferences("tag", Context.MODE_PRIVATE);  // 0 - for private mode
        // This local editor shadows the editor field, which is why the store-ids editor below is
        // assigned through this.editor.
        SharedPreferences.Editor editor = simpleSharedPreferences.edit();
        editor.putString("tag", String.valueOf(tag));
        // commit writes synchronously, so the tag is on disk before the rest of the setup
        // continues.
        editor.commit();
        // With no orderIncrementID argument the label shows only the order_no string.
        tv_order_no.setText(getString(R.string.order_no) + orderIncrementID);
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", 0);
        this.editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");
        // Registration state, customer id and group id all come from the same preference file,
        // each defaulting to false or "".
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        sharedPreferences4 = getActivity().getSharedPreferences("cart_info", Context.MODE_PRIVATE);
        editor4 = sharedPreferences4.edit();
        // Quote id of the local cart, "" when none is stored.
        str_quoteID = sharedPreferences4.getString("str_quoteID", "");

        // The root view must be focusable in touch mode and hold focus, otherwise it never
        // receives the key events the listener below handles.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        // Routes the hardware back key through MainActivity.onBackPressed so the activity's own
        // back-stack flow runs.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half is handled; the key-down event returns false and passes on,
                // so one press triggers the activity once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    //---> Flow manage with MainActivity
                    ((MainActivity) getActivity()).onBackPressed();
                    // Returning true consumes the event so the system does not run its own back
                    // handling as well.
                    return true;
                } else {
                    return false;
                }
            }
        });

        //Track order codings
        cd = new ConnectionDetector(getActivity());
        // Connectivity is checked once here; no request is made while offline, and only the retry
        // button checks again.
        isInternetConnection = cd.isConnectingToInternet();
        if (isInternetConnection == false) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            // Starts the request only after the content panel is visible, so the results land in
            // shown views.
            TrackMyOrder();
        }

        // Repeats the same check-then-fetch sequence; each tap while online starts one more
        // request.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (isInternetConnection == false) {
                    layout_with_internet_connection.setVisibility(View.GONE);
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    layout_with_internet_connection.setVisibility(View.VISIBLE);
                    ll_no_internet_connection.setVisibility(View.GONE);
                    TrackMyOrder();
                }
            }
        });

        // The returned view is what getView() yields later in onActivityCreated.
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on each resume, so the title is set again whenever the screen comes back to the
        // front.
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.track_order));
    }

    // ----------------> Set title and handle backstack
    FragmentActionListener fragmentActionListener;

    /**
     * The host activity must implement FragmentActionListener; otherwise the cast throws
     * ClassCastException when the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    /**
     * Restores the parent screen's title on leave; with no arguments parentCatTitle is null, and
     * with arguments lacking the key it is "".
     */
    public void onDetach() {
        super.onDetach();
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        }
        // Cleared so onMethodCallback stops forwarding once the fragment is detached.
        fragmentActionListener = null;
    }

    /**
     * Lets a caller replace the listener that onAttach took from the activity.
     */
    public void setFragmentActionListener(FragmentActionListener activity) {
        fragmentActionListener = activity;
    }

    /**
     * Forwards a bundle from an adapter to the activity; calls made while detached are dropped.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    // <--------------- ends here

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hides five of the activity's menu items while this screen is shown; each must exist in the
     * menu, since findItem returns null for a missing id.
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

    //################################################# Track order
    ProgressDialog progressDialog;
    /**
     * Set in onCreateView; TrackMyOrder requires that call to have happened first.
     */
    RequestQueue requestQueue;

    LinearLayout ll_no_internet_connection, layout_with_internet_connection;
    private ConnectionDetector cd;
    /**
     * Holds the latest result of ConnectionDetector.isConnectingToInternet, refreshed by
     * onCreateView and the retry button.
     */
    private Boolean isInternetConnection = false;
    Button btn_retry;
    ProgressBar progressBar;

    //#############---- API method to fetch the shipment status of the order ----#############
    public void TrackMyOrder() {
        // A fresh dialog for each call; it cannot be cancelled by back or an outside touch, so it
        // stays until one of the Volley listeners dismisses it.
        progressDialog = new ProgressDialog(getActivity(), 0);
        progressDialog.setMessage(getString(R.string.loading_msg));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Request body is a JSON object with one key, e.g. {"order_id":"123"} when orderID is
        // "123".
        Map<String, String> postParameters = new HashMap<>();

        postParameters.put("order_id", orderID);

        JsonObjectRequest jsObjRequest = null;
        try {
            // Volley runs the request off the main thread and delivers both listeners on the main
            // thread, so they can update views directly.
            jsObjRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/shipment/shipmentstatus",
                    new JSONObject(postParameters),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed first so the spinner closes even if the parsing below
                            // fails.
                            progressDialog.dismiss();
                            String result = response.toString();

                            try {
                                // Both status and message are required; if either key is missing
                                // getString throws, the catch below prints it, and the screen is
                                // left unchanged.
                                JSONObject jsonObj = new JSONObject(result);
                                String status = jsonObj.getString("status");
                                String msg = jsonObj.getString("message");

                                // Only a case-insensitive "success" updates the timeline; any
                                // other status shows the server's message as a toast.
                                if (status.equalsIgnoreCase("success")) {
                                    String shipment_id = jsonObj.getString("shipment_id");
                                    String order_status = jsonObj.getString("order_status");

                                    // The shipment label becomes the shipment_id prefix followed
                                    // by the server's id.
                                    tv_shipment_no.setText(getString(R.string.shipment_id) + shipment_id);

                                    // order_status is compared without case against string
                                    // resources, so it has to match the resource text of the
                                    // current locale; a value matching none of them leaves the
                                    // timeline as the layout defines it.
                                    if (order_status.equalsIgnoreCase(getString(R.string.order_status_ready_to_ship))) {
                                        setStatusWhenReadyToShip();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_order_dispacthed))) {
                                        setStatusWhenOrderDispatched();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_no_show))) {
                                        setStatusWhenNoShow();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_delayed))) {
                                        setStatusWhenDelayed();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_reattempted_delivery))) {
                                        setStatusWhenReattemptedDelivery();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_delivered))) {
                                        setStatusWhenDelivered();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_returned))) {
                                        setStatusWhenReturned();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_canceled))) {
                                        setStatusWhenCancelled();
                                    } else if (order_status.equalsIgnoreCase(getString(R.string.order_status_ready_to_ship))) {

                                    }
                                } else {
                                    // Prefixing with "" turns a null message into the text "null"
                                    // rather than passing null to makeText.
                                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; the user sees no message in that
                                // case.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Dismissed before the null check so the dialog closes even when the
                            // fragment is no longer attached.
                            progressDialog.dismiss();
                            // After the fragment is detached getActivity() returns null, and both
                            // the toast and getString would fail.
                            if (getActivity() == null) {
                                return;
                            }
                            // Every network failure, including a timeout, is shown as the same
                            // slow-connection message.
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The body is sent as UTF-8 JSON; no other headers are added.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request policy....
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            // Rethrowing the error stops Volley from resending, so the first failure goes straight
            // to the error listener.
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Queued for sending; the response arrives later through the listeners above.
        requestQueue.add(jsObjRequest);

    }

    /**
     * Delivered path: the no-show, delayed, reattempted and cancelled rows and the returned line
     * are hidden, and the main path is shown.
     */
    private void setStatusWhenDelivered() {
        view_line_no_show.setVisibility(View.GONE);
        view_circle_no_show.setVisibility(View.GONE);
        tv_no_show.setVisibility(View.GONE);
        view_circle_delayed.setVisibility(View.GONE);
        view_line_delayed.setVisibility(View.GONE);
        tv_delayed.setVisibility(View.GONE);
        view_circle_reattempted_delivery.setVisibility(View.GONE);
        view_line_reattempted_delivery.setVisibility(View.GONE);
        tv_reattempted_delivery.setVisibility(View.GONE);
        view_circle_cancelled.setVisibility(View.GONE);
        view_line_returned.setVisibility(View.GONE);
        tv_cancelled.setVisibility(View.GONE);
        // Main path order is ready to ship, dispatched, delivered, returned; only the returned
        // step has no line after it here.
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        // Green marks steps reached. Here ready to ship and dispatched, with their lines, and the
        // delivered circle are green, while the delivered line and returned circle stay gray as
        // the next step.
        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_line_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_circle_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_line_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_circle_delivered.setBackgroundResource(R.drawable.view_status_green);
        view_line_delivered.setBackgroundResource(R.drawable.view_status_gray);
        view_circle_returned.setBackgroundResource(R.drawable.view_status_gray);
    }

    /**
     * First step of the full timeline: every row except the ordered row is shown, and only the
     * ready-to-ship circle turns green.
     */
    private void setStatusWhenReadyToShip() {
        view_line_no_show.setVisibility(View.VISIBLE);
        view_circle_no_show.setVisibility(View.VISIBLE);
        tv_no_show.setVisibility(View.VISIBLE);
        view_circle_delayed.setVisibility(View.VISIBLE);
        view_line_delayed.setVisibility(View.VISIBLE);
        tv_delayed.setVisibility(View.VISIBLE);
        view_circle_reattempted_delivery.setVisibility(View.VISIBLE);
        view_line_reattempted_delivery.setVisibility(View.VISIBLE);
        tv_reattempted_delivery.setVisibility(View.VISIBLE);
        view_circle_cancelled.setVisibility(View.VISIBLE);
        view_line_returned.setVisibility(View.VISIBLE);
        tv_cancelled.setVisibility(View.VISIBLE);
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        // Only this one circle changes colour; the other views keep whatever background they
        // already have.
        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
    }

    /**
     * Shows the same full timeline and marks ready to ship and its line plus the dispatched circle
     * green.
     */
    private void setStatusWhenOrderDispatched() {
        view_line_no_show.setVisibility(View.VISIBLE);
        view_circle_no_show.setVisibility(View.VISIBLE);
        tv_no_show.setVisibility(View.VISIBLE);
        view_circle_delayed.setVisibility(View.VISIBLE);
        view_line_delayed.setVisibility(View.VISIBLE);
        tv_delayed.setVisibility(View.VISIBLE);
        view_circle_reattempted_delivery.setVisibility(View.VISIBLE);
        view_line_reattempted_delivery.setVisibility(View.VISIBLE);
        tv_reattempted_delivery.setVisibility(View.VISIBLE);
        view_circle_cancelled.setVisibility(View.VISIBLE);
        view_line_returned.setVisibility(View.VISIBLE);
        tv_cancelled.setVisibility(View.VISIBLE);
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_line_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_circle_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
    }

    /**
     * Delayed sits after no show on the full timeline, so the green run covers ready to ship,
     * dispatched and no show, each with its line, and ends at the delayed circle.
     */
    private void setStatusWhenDelayed() {
        view_line_no_show.setVisibility(View.VISIBLE);
        view_circle_no_show.setVisibility(View.VISIBLE);
        tv_no_show.setVisibility(View.VISIBLE);
        view_circle_delayed.setVisibility(View.VISIBLE);
        view_line_delayed.setVisibility(View.VISIBLE);
        tv_delayed.setVisibility(View.VISIBLE);
        view_circle_reattempted_delivery.setVisibility(View.VISIBLE);
        view_line_reattempted_delivery.setVisibility(View.VISIBLE);
        tv_reattempted_delivery.setVisibility(View.VISIBLE);
        view_circle_cancelled.setVisibility(View.VISIBLE);
        view_line_returned.setVisibility(View.VISIBLE);
        tv_cancelled.setVisibility(View.VISIBLE);
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_line_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_circle_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_line_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_circle_no_show.setBackgroundResource(R.drawable.view_status_green);
        view_line_no_show.setBackgroundResource(R.drawable.view_status_green);
        view_circle_delayed.setBackgroundResource(R.drawable.view_status_green);
    }

    /**
     * Uses the same reduced path as setStatusWhenDelivered, hiding the exception rows and the
     * cancelled circle.
     */
    private void setStatusWhenReturned() {
        view_line_no_show.setVisibility(View.GONE);
        view_circle_no_show.setVisibility(View.GONE);
        tv_no_show.setVisibility(View.GONE);
        view_circle_delayed.setVisibility(View.GONE);
        view_line_delayed.setVisibility(View.GONE);
        tv_delayed.setVisibility(View.GONE);
        view_circle_reattempted_delivery.setVisibility(View.GONE);
        view_line_reattempted_delivery.setVisibility(View.GONE);
        tv_reattempted_delivery.setVisibility(View.GONE);
        view_circle_cancelled.setVisibility(View.GONE);
        view_line_returned.setVisibility(View.GONE);
        tv_cancelled.setVisibility(View.GONE);
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        // Every shown step up to the returned circle is green, including the delivered line that
        // stays gray in the delivered state.
        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_line_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_circle_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_line_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_circle_delivered.setBackgroundResource(R.drawable.view_status_green);
        view_line_delivered.setBackgroundResource(R.drawable.view_status_green);
        view_circle_returned.setBackgroundResource(R.drawable.view_status_green);
    }

    /**
     * Furthest exception state: green runs through the delayed line and ends at the
     * reattempted-delivery circle.
     */
    private void setStatusWhenReattemptedDelivery() {
        view_line_no_show.setVisibility(View.VISIBLE);
        view_circle_no_show.setVisibility(View.VISIBLE);
        tv_no_show.setVisibility(View.VISIBLE);
        view_circle_delayed.setVisibility(View.VISIBLE);
        view_line_delayed.setVisibility(View.VISIBLE);
        tv_delayed.setVisibility(View.VISIBLE);
        view_circle_reattempted_delivery.setVisibility(View.VISIBLE);
        view_line_reattempted_delivery.setVisibility(View.VISIBLE);
        tv_reattempted_delivery.setVisibility(View.VISIBLE);
        view_circle_cancelled.setVisibility(View.VISIBLE);
        view_line_returned.setVisibility(View.VISIBLE);
        tv_cancelled.setVisibility(View.VISIBLE);
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_line_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_circle_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_line_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_circle_no_show.setBackgroundResource(R.drawable.view_status_green);
        view_line_no_show.setBackgroundResource(R.drawable.view_status_green);
        view_circle_delayed.setBackgroundResource(R.drawable.view_status_green);
        view_line_delayed.setBackgroundResource(R.drawable.view_status_green);
        view_circle_reattempted_delivery.setBackgroundResource(R.drawable.view_status_green);
    }

    /**
     * Green runs through the dispatched line and ends at the no-show circle, leaving the delayed
     * and reattempted steps gray.
     */
    private void setStatusWhenNoShow() {
        view_line_no_show.setVisibility(View.VISIBLE);
        view_circle_no_show.setVisibility(View.VISIBLE);
        tv_no_show.setVisibility(View.VISIBLE);
        view_circle_delayed.setVisibility(View.VISIBLE);
        view_line_delayed.setVisibility(View.VISIBLE);
        tv_delayed.setVisibility(View.VISIBLE);
        view_circle_reattempted_delivery.setVisibility(View.VISIBLE);
        view_line_reattempted_delivery.setVisibility(View.VISIBLE);
        tv_reattempted_delivery.setVisibility(View.VISIBLE);
        view_circle_cancelled.setVisibility(View.VISIBLE);
        view_line_returned.setVisibility(View.VISIBLE);
        tv_cancelled.setVisibility(View.VISIBLE);
        view_circle_ready_to_ship.setVisibility(View.VISIBLE);
        view_line_ready_to_ship.setVisibility(View.VISIBLE);
        tv_ready_to_ship.setVisibility(View.VISIBLE);
        view_circle_order_dispateched.setVisibility(View.VISIBLE);
        view_line_order_dispateched.setVisibility(View.VISIBLE);
        tv_order_despatched.setVisibility(View.VISIBLE);
        view_circle_delivered.setVisibility(View.VISIBLE);
        view_line_delivered.setVisibility(View.VISIBLE);
        tv_delivered.setVisibility(View.VISIBLE);
        view_circle_returned.setVisibility(View.VISIBLE);
        tv_returned.setVisibility(View.VISIBLE);

        view_circle_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_line_ready_to_ship.setBackgroundResource(R.drawable.view_status_green);
        view_circle_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_line_order_dispateched.setBackgroundResource(R.drawable.view_status_green);
        view_circle_no_show.setBackgroundResource(R.drawable.view_status_green);
    }

    /**
     * Cancelled shows a separate two-step timeline: every main and exception step is hidden, and
     * only the ordered and cancelled rows are shown.
     */
    private void setStatusWhenCancelled() {
        view_line_no_show.setVisibility(View.GONE);
        view_circle_no_show.setVisibility(View.GONE);
        tv_no_show.setVisibility(View.GONE);
        view_circle_delayed.setVisibility(View.GONE);
        view_line_delayed.setVisibility(View.GONE);
        tv_delayed.setVisibility(View.GONE);
        view_circle_reattempted_delivery.setVisibility(View.GONE);
        view_line_reattempted_delivery.setVisibility(View.GONE);
        tv_reattempted_delivery.setVisibility(View.GONE);
        view_circle_ready_to_ship.setVisibility(View.GONE);
        view_line_ready_to_ship.setVisibility(View.GONE);
        tv_ready_to_ship.setVisibility(View.GONE);
        view_circle_order_dispateched.setVisibility(View.GONE);
        view_line_order_dispateched.setVisibility(View.GONE);
        tv_order_despatched.setVisibility(View.GONE);
        view_circle_delivered.setVisibility(View.GONE);
        view_line_delivered.setVisibility(View.GONE);
        tv_delivered.setVisibility(View.GONE);
        view_circle_returned.setVisibility(View.GONE);
        view_line_returned.setVisibility(View.GONE);
        tv_returned.setVisibility(View.GONE);
        // Only this method shows the ordered row; the other status methods never touch its
        // visibility, so elsewhere it keeps its layout visibility.
        view_circle_ordered.setVisibility(View.VISIBLE);
        view_line_ordered.setVisibility(View.VISIBLE);
        tv_ordered.setVisibility(View.VISIBLE);
        view_circle_cancelled.setVisibility(View.VISIBLE);
        tv_cancelled.setVisibility(View.VISIBLE);

        // Red instead of green marks both steps of the cancelled path, ordered with its line and
        // the cancelled circle.
        view_circle_ordered.setBackgroundResource(R.drawable.view_status_red);
        view_line_ordered.setBackgroundResource(R.drawable.view_status_red);
        view_circle_cancelled.setBackgroundResource(R.drawable.view_status_red);
    }
}
