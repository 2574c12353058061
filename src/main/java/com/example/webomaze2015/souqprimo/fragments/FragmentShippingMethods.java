/*
 * Runs the shipping step of checkout: it lists the shipping methods offered for the chosen
 * address, shows the order totals, lets the user apply or cancel a gift voucher, and hands control
 * to the payment step. onCreateView reads the arguments and saved preferences, then, if online,
 * starts a chain of requests. GetUpdatedCustomerTokenRequest fetches a fresh token and on success
 * calls GetShippingMethods. That method fills the shared list, saves the first usable method's
 * codes in the "shipping_codes" preferences and calls GetShippingPriceDetails, which renders the
 * totals and saves them in the "shipping_price_details" preferences. Voucher changes and row taps
 * in the inner adapter call GetShippingPriceDetails again, and a single progress dialog, managed
 * by ShowLoadingMessage, spans each chain until its last request answers or one fails.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.example.webomaze2015.souqprimo.modals.ShippingDetailsInfo;
import com.example.webomaze2015.souqprimo.modals.ShippingMethodsModalClass;
import com.example.webomaze2015.souqprimo.modals.ShippingMethodslist;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so an adapter holding this fragment can pass bundles up through
 * onMethodCallback to the host's FragmentActionListener.
 */
@SuppressLint("NewApi")
public class FragmentShippingMethods extends Fragment implements AdapterCallback{
	//XML widgets
	CBTextView tv_order_total,tv_aramix_title;
	CTextView tv_sub_total,tv_bag_discount,tv_tax,tv_shipping_cost,tv_gift_card,tv_aramix_error_msg;
	LinearLayout ll_bag_discount,ll_tax,ll_gift_card,ll_no_internet_connection;
	RelativeLayout layout_with_internet_connection;
	ImageView iv_help_about_gift_cards;
	Button btn_next,btn_use_gift_card2,btn_retry;
	EditText et_enter_gift_card_code2;
	ProgressBar progressBar;
	private ShippingMethodsRecyclerAdapter shippingMethodsRecyclerAdapter;
	private RecyclerView recycler_view_shipping_methods;
	/**
	 * Static, so it is shared by every instance; onCreateView replaces it with a new empty list,
	 * GetShippingMethods appends the usable methods to it, and the adapter holds this same list
	 * reference rather than a copy.
	 */
	public static ArrayList<ShippingMethodslist> shippingMethodslists;
	SharedPreferences.Editor editor,editor2;
	//Global objects
	Fragment fragment;
	SharedPreferences sharedPreferences,sharedPreferences2;
	RequestQueue requestQueue;
	GlobalClass globals;

	//Variables
	String str_resend="0";
	/**
	 * Holds 0 when the fragment has no arguments, or the "Tag" argument (-1 if that key is
	 * absent); onCreateView writes it as a string into the "tag" preferences.
	 */
	private int tag=0;
	private String title=null;
	/**
	 * Overwritten in onCreateView from the "my_store_ids" preferences, becoming "" if none is
	 * saved; it is sent with every request and picks the price layout: "1" puts the amount before
	 * the currency symbol, any other value puts the symbol first.
	 */
	public String store_id="1";
	public String customerID="";
	public String groupID="";
	public String str_address_id="";
	public String str_customer_fullname="";
	/**
	 * Together with str_method_code, identifies a shipping method; both are refreshed from the
	 * "shipping_codes" preferences before the voucher handlers call GetShippingPriceDetails.
	 */
	public String str_carrier_code="";
	public String str_method_code="";
	/**
	 * Starts as the saved token, then is replaced by the token returned from
	 * GetUpdatedCustomerTokenRequest before any checkout request is sent, so every later request
	 * carries the fresh value.
	 */
	public String customerToken="";
	public String str_loginID="";
	public String str_email="";
	public String str_phone="";
	public String str_loginPassword="";
	/**
	 * These three fields are filled from the totals of the last successful SetShippingInfo
	 * response; str_gift_card_applied is the amount passed on to the payment step.
	 */
	public String str_shipping_amount="";
	public String str_gift_card_applied="";
	public String str_gift_card_code="";
	public String ParentCategoryName = null;
	/**
	 * When false, onDetach restores the action bar title to ParentCategoryName as this screen
	 * leaves.
	 */
	boolean isThislastChild=false;
	View rootView;
	/**
	 * Passed to the adapter, which casts it to AdapterCallback.
	 */
	Fragment myFragment=this;
	FragmentActionListener fragmentActionListener;
	private ConnectionDetector cd;
	private Boolean isInternetConnection = false;
	/**
	 * Non-null exactly while ShowLoadingMessage considers a dialog open; null means no dialog is
	 * showing.
	 */
	private WeakReference<ProgressDialog> loadingDialog;
	boolean isVerified = false;
	/**
	 * Last code read from the gift field on a button press; Next forwards it to the payment step.
	 */
	String str_gift_code = "";
	public boolean isRegistered;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the soft keyboard left open by the previous screen; getView() is non-null here
		// because onCreateView has already returned rootView.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("WHERE THE FUCK I AM", "onCreateView: Shipping methods");
		rootView = inflater.inflate(R.layout.fragment_shipping_methods, container, false);

		// Needed so onPrepareOptionsMenu runs and can hide the toolbar items on this screen.
		setHasOptionsMenu(true);

		// A new queue is made for each view creation, and all requests from this fragment go
		// through it.
		requestQueue= Volley.newRequestQueue(getActivity());
		globals = (GlobalClass) getActivity().getApplicationContext();

		//set XML widgets
		btn_next = (Button) rootView.findViewById(R.id.btn_next);
		btn_use_gift_card2= (Button) rootView.findViewById(R.id.btn_use_gift_card2);
		tv_order_total = (CBTextView)rootView.findViewById(R.id.tv_order_total);
		tv_aramix_title = (CBTextView)rootView.findViewById(R.id.tv_title);
		et_enter_gift_card_code2 = (EditText) rootView.findViewById(R.id.et_enter_gift_card_code2);
		// Restricts the gift code field with the input filter that Constants supplies.
		et_enter_gift_card_code2.setFilters(new InputFilter[]{Constants.getEditTextFilterWithoutArabic()});
		tv_sub_total = (CTextView)rootView.findViewById(R.id.tv_sub_total);
		tv_bag_discount = (CTextView)rootView.findViewById(R.id.tv_bag_discount);
		tv_tax = (CTextView)rootView.findViewById(R.id.tv_tax);
		tv_shipping_cost = (CTextView)rootView.findViewById(R.id.tv_shipping_cost);
		tv_gift_card = (CTextView)rootView.findViewById(R.id.tv_gift_card);
		tv_aramix_error_msg = (CTextView)rootView.findViewById(R.id.tv_aramix_error_msg);
		ll_bag_discount = (LinearLayout)rootView.findViewById(R.id.ll_bag_discount);
		ll_tax = (LinearLayout)rootView.findViewById(R.id.ll_tax);
		ll_gift_card = (LinearLayout)rootView.findViewById(R.id.ll_gift_card);
		iv_help_about_gift_cards = (ImageView)rootView.findViewById(R.id.iv_help_about_gift_cards);
		ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
		layout_with_internet_connection = (RelativeLayout) rootView.findViewById(R.id.layout_with_internet_connection);
		btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
		//RecyclerView
		shippingMethodslists = new ArrayList<ShippingMethodslist>();

		//set variables
		Bundle bundle = getArguments();
		// The address id read here is required by the ShippingCost and SetShippingInfo requests;
		// each missing key falls back to its default.
		if (bundle != null) {
			tag = bundle.getInt("Tag", -1);
			title = bundle.getString("title", "");
			str_address_id = bundle.getString("addressID", "");
			ParentCategoryName = bundle.getString("ParentCategoryName","");
			isThislastChild = bundle.getBoolean("isThisLastChild",false);
		}

		// commit() writes synchronously, so the tag is stored before the view is returned.
		sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("tag", 0);
		editor = sharedPreferences.edit();
		editor.putString("tag", String.valueOf(tag));
		editor.commit();

		//get shared preferences data
		sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
		editor2 = sharedPreferences2.edit(); //for set data
		// Login details are read from the "isRegistered" preferences; any key that is missing
		// yields false or "".
		isRegistered = sharedPreferences2.getBoolean("registered", false); //for get data
		customerID = sharedPreferences2.getString("customerID","");
		str_customer_fullname = sharedPreferences2.getString("customerID","");
		groupID = sharedPreferences2.getString("groupID","");
		customerToken = sharedPreferences2.getString("customerToken", "");
		str_loginID = sharedPreferences2.getString("loginID", "");
		str_loginPassword = sharedPreferences2.getString("loginPassword", "");
		str_email = sharedPreferences2.getString("email","");
		str_phone = sharedPreferences2.getString("phone","");

		//get store id from shared preferences
		sharedPreferences = getActivity().getSharedPreferences("my_store_ids",Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// An empty store id is still sent as-is and formats prices like any store other than "1"
		// (symbol first).
		store_id = sharedPreferences.getString("store_id", "");

		// The root view must be focusable and hold focus, or its key listener never receives the
		// back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key-up of BACK is consumed and routed to the activity's onBackPressed;
				// returning false for every other event, including the key-down, lets them
				// propagate normally.
				if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
				{
					Log.i("OnProfileBack","onKey Back listener is working!!!");
					((MainActivity)getActivity()).onBackPressed();
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		cd = new ConnectionDetector(getActivity());

		// check for Internet status
		isInternetConnection = cd.isConnectingToInternet();
		// When offline, the no-connection layout replaces the content; only a successful
		// GetShippingMethods response switches the content layout back on.
		if (isInternetConnection) {
			//call GetUpdatedCustomerTokenRequest
			GetUpdatedCustomerTokenRequest(customerID);
		}
		else {
			layout_with_internet_connection.setVisibility(View.GONE);
			ll_no_internet_connection.setVisibility(View.VISIBLE);
		}

		// Retry repeats the same connectivity check and restarts the whole chain from the token
		// refresh.
		btn_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cd = new ConnectionDetector(getActivity());

				// check for Internet status
				isInternetConnection = cd.isConnectingToInternet();
				if (isInternetConnection) {
					//call GetUpdatedCustomerTokenRequest
					GetUpdatedCustomerTokenRequest(customerID);
				}
				else {
					layout_with_internet_connection.setVisibility(View.GONE);
					ll_no_internet_connection.setVisibility(View.VISIBLE);
				}
			}
		});

		// The button's current label decides whether the press applies or cancels; the labels are
		// set by the response handlers, and GetShippingPriceDetails resets them after every
		// voucher change.
		btn_use_gift_card2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_gift_code = et_enter_gift_card_code2.getText().toString().trim();
				String check_button_text = btn_use_gift_card2.getText().toString().trim();

				// An empty code sends no request: the field gets focus and a toast asks for a
				// code.
				if (str_gift_code.equalsIgnoreCase("")){
					et_enter_gift_card_code2.requestFocus();
					et_enter_gift_card_code2.setFocusable(true);
					et_enter_gift_card_code2.setFocusableInTouchMode(true);
					Toast.makeText(getActivity(),getString(R.string.enter_gift_card_code), Toast.LENGTH_LONG).show();
				}else{
					// A label that matches neither string makes the press do nothing.
					if (check_button_text.equalsIgnoreCase(getString(R.string.cancel_gift_voucher))){
						//remove gift card
						cancelGiftVoucher(str_gift_code);
					}else if (check_button_text.equalsIgnoreCase(getString(R.string.add_a_gift_card))){
						//add gift card
						applyGiftVoucher(str_gift_code);
					}
				}
			}
		});

		// Next re-checks connectivity on each press instead of trusting the state seen at
		// creation.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cd = new ConnectionDetector(getActivity());

				// check for Internet status
				isInternetConnection = cd.isConnectingToInternet();
				if (isInternetConnection) {
					// The list holds only methods without an error message, so Next does nothing
					// until at least one usable method has loaded; the gift amount comes from the
					// last totals response and the code from the field.
					if(shippingMethodslists.size() >0 ) {
						gotoStoreCreditsCheckoutFragment(str_address_id,str_gift_card_applied,str_gift_code);
					}
				} else { Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();}
			}
		});

		// Opens the static help dialog about gift cards.
		iv_help_about_gift_cards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAboutHelpGiftCards();
			}
		});
		return rootView;
	}

	/**
	 * Builds a centered, content-sized help dialog that dims the screen by 60% behind it and can
	 * be closed only through its close icon.
	 */
	private void dialogAboutHelpGiftCards() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogAnimation);
		View viewl = getActivity().getLayoutInflater().inflate(R.layout.about_help_gift_cards, null);
		builder.setView(viewl);
		final AlertDialog alertDialog = builder.create();

		final Window window = alertDialog.getWindow();
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
		// visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final WindowManager.LayoutParams windowlp = alertDialog.getWindow().getAttributes();
		windowlp.gravity = Gravity.CENTER;
		windowlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		windowlp.dimAmount=0.60f;
		window.setAttributes(windowlp);
		// With both flags false, neither the back key nor a touch outside closes the dialog.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);

		//set XML wigdets
		ImageView iv_close_sorting = (ImageView) viewl.findViewById(R.id.iv_close_sorting);

		iv_close_sorting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	//method will be called as soon as fragment becomes visible
	@Override
	public void onResume() {
		// Runs every time the fragment becomes visible, so the title is restored after returning
		// from a later step.
		super.onResume();
		((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.shipping_method));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentActionListener; otherwise this cast throws
		// ClassCastException during attach.
		fragmentActionListener = (FragmentActionListener)getActivity();
	}

	//method will be called when fragment is not in used any more
	@Override
	public void onDetach() {
		super.onDetach();
		// Restores the parent's title unless this screen was marked as the last child.
		if (!isThislastChild) {
			((MainActivity)getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
		}
		// Cleared so onMethodCallback skips the listener once the fragment is detached.
		fragmentActionListener = null;
	}

	/**
	 * Lets a caller supply a listener other than the host activity.
	 */
	public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
		this.fragmentActionListener = fragmentActionListener;
	}

	//Adapter Callback Implemented method
	@Override
	public void onMethodCallback(Bundle bundle) {
		// Forwards a bundle from the adapter only while a listener is attached.
		if(fragmentActionListener!=null) {
			fragmentActionListener.onActionPerformed(bundle);
		}
	}

	//Toolbar
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	//Toolbar
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the five global toolbar actions while this step is shown.
		menu.findItem(R.id.action_search).setVisible(false);
		menu.findItem(R.id.action_wishlist).setVisible(false);
		menu.findItem(R.id.action_shopping_bag).setVisible(false);
		menu.findItem(R.id.action_user).setVisible(false);
		menu.findItem(R.id.action_map).setVisible(false);
	}

	/**
	 * Keeps at most one dialog open: a show request while one is already open does nothing, and a
	 * hide request with none open does nothing. In the usual chain, the token request shows it,
	 * GetShippingMethods leaves it open, and GetShippingPriceDetails dismisses it.
	 */
	private void ShowLoadingMessage(boolean isVisible) {
		if (isVisible) {
			// Indeterminate dialog with the "please wait" text and no title.
			if (loadingDialog == null) {
				loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
			}
		}
		else {
			if (loadingDialog != null) {
				loadingDialog.get().dismiss();
				loadingDialog = null;
			}
		}
	}

	/**
	 * Posts the voucher code with the token, store id and customer id; on a "success" status it
	 * re-runs SetShippingInfo for the saved method so the totals include the voucher, leaving the
	 * dialog open until that response arrives.
	 */
	private void applyGiftVoucher(final String gift_code) {
		ShowLoadingMessage(true);

		// Volley sends these four fields as a JSON body.
		final Map<String, String> params = new HashMap<>();
		params.put("customer_token", customerToken);
		params.put("store_id", store_id);
		params.put("customer_id", customerID);
		params.put("gift_code", gift_code);

		String uri = "https://shop-api.example/restapi/checkout/applygiftvoucher";
		JsonObjectRequest jsonArrRequest = null;
		try {
			jsonArrRequest = new JsonObjectRequest
					(Request.Method.POST,uri ,new JSONObject(params),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// Skips all UI work if the fragment is no longer attached when
									// the response arrives.
									if (getActivity() == null) {
										return;
									}
									String str_response = response.toString();

									try {
										JSONObject jsonObject = new JSONObject(str_response);

										//get status from json object
										String status = jsonObject.getString("status");

										//get message from json object
										String str_message = jsonObject.getString("message");

										// Any status other than "success" (compared
										// case-insensitively) closes the dialog and shows the
										// server's message.
										if (status.equalsIgnoreCase("success")) {
											//show toast
											Toast.makeText(getActivity(), ""+str_message, Toast.LENGTH_SHORT).show();
											//set xml widgets text
											et_enter_gift_card_code2.setText(gift_code);
											// This label is temporary; the following
											// SetShippingInfo response sets the final label and
											// field state.
											btn_use_gift_card2.setText(getString(R.string.cancel_coupan));
											//set sharedpreferences
											sharedPreferences = getActivity().getSharedPreferences("shipping_codes",Context.MODE_PRIVATE);
											editor = sharedPreferences.edit();
											str_carrier_code = sharedPreferences.getString("str_carrier_code", "");
											str_method_code = sharedPreferences.getString("str_method_code", "");
											//call GetShippingPriceDetails
											GetShippingPriceDetails(str_carrier_code,str_method_code);
										}else {
											ShowLoadingMessage(false);
											//show toast
											Toast.makeText(getActivity(), ""+str_message, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										// A response without "status" or "message" throws
										// JSONException and is only logged.
										e.printStackTrace();
									}
								}
							}
							,new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures close the dialog first, then show the
							// slow-connection toast only if still attached.
							ShowLoadingMessage(false);

							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
						}
					})
					{
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<>();
							// Marks the body as UTF-8 JSON.
							headers.put("Content-Type","application/json; charset=utf-8");

							return headers;
						}
					};
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert jsonArrRequest != null;
		// Each attempt may take 60000 ms; retry() rethrows the error, so Volley delivers the first
		// failure straight to the error listener without another attempt.
		jsonArrRequest.setRetryPolicy(new RetryPolicy() {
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
		requestQueue.add(jsonArrRequest);
	}

	/**
	 * Mirrors applyGiftVoucher against the cancel endpoint; on success it resets the button label
	 * and field, then re-runs SetShippingInfo so the totals drop the voucher.
	 */
	private void cancelGiftVoucher(final String gift_code) {
		ShowLoadingMessage(true);

		final Map<String, String> params = new HashMap<>();
		params.put("customer_token", customerToken);
		params.put("store_id", store_id);
		params.put("customer_id", customerID);
		params.put("gift_code", gift_code);

		String uri = "https://shop-api.example/restapi/checkout/cancelgiftvoucher";
		JsonObjectRequest jsonArrRequest = null;
		try {
			jsonArrRequest = new JsonObjectRequest
					(Request.Method.POST,uri ,new JSONObject(params),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									if (getActivity() == null) {
										return;
									}
									String str_response = response.toString();

									try {
										JSONObject jsonObject = new JSONObject(str_response);

										//get status from json object
										String status = jsonObject.getString("status");

										//get message from json object
										String str_message = jsonObject.getString("message");

										// Only a "success" status leads to the totals refresh;
										// otherwise the dialog closes with the server's message.
										if (status.equalsIgnoreCase("success")) {
											//show toast
											Toast.makeText(getActivity(), ""+str_message, Toast.LENGTH_SHORT).show();
											//set xml widgets text
											btn_use_gift_card2.setText(getString(R.string.add_a_gift_card));
											// The field text set here is overwritten when the
											// following SetShippingInfo response reports that no
											// voucher is applied.
											et_enter_gift_card_code2.setText(getString(R.string.add_gift_card));
											//set sharedpreferences
											sharedPreferences = getActivity().getSharedPreferences("shipping_codes",Context.MODE_PRIVATE);
											editor = sharedPreferences.edit();
											str_carrier_code = sharedPreferences.getString("str_carrier_code", "");
											str_method_code = sharedPreferences.getString("str_method_code", "");
											//call GetShippingPriceDetails
											GetShippingPriceDetails(str_carrier_code,str_method_code);
										}else {
											ShowLoadingMessage(false);
											//show toast
											Toast.makeText(getActivity(), ""+str_message, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							,new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ShowLoadingMessage(false);

							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
						}
					})
					{
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<>();
							headers.put("Content-Type","application/json; charset=utf-8");

							return headers;
						}
					};
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert jsonArrRequest != null;
		jsonArrRequest.setRetryPolicy(new RetryPolicy() {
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
		requestQueue.add(jsonArrRequest);
	}

	/**
	 * Second step of the chain, called only after a fresh token arrives; posts store id, customer
	 * id, address id and token, then turns the response into list rows and requests the totals for
	 * the first usable method.
	 */
	public void GetShippingMethods(){
		final Map<String, String> params = new HashMap<>();
		params.put("store_id", store_id);
		params.put("customer_id", customerID);
		params.put("address_id", str_address_id);
		params.put("customer_token", customerToken);

		String uri = "https://shop-api.example/restapi/checkout/ShippingCost";
		JsonObjectRequest jsonArrRequest = null;
		try {
			jsonArrRequest = new JsonObjectRequest
					(Request.Method.POST,uri ,new JSONObject(params),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									if (getActivity() == null) {
										return;
									}
									String str_response = response.toString();

									try {
										JSONObject jsonObject = new JSONObject(str_response);

										//get status from json object
										String status = jsonObject.getString("status");

										String str_message = "";

										// On success the content layout is shown again, which also
										// undoes the no-connection view after a retry.
										if (status.equalsIgnoreCase("success")) {
											//set Layout
											layout_with_internet_connection.setVisibility(View.VISIBLE);
											ll_no_internet_connection.setVisibility(View.GONE);

											//Converting JSON String into Modal Class
											String jsonresopnse = response.toString();
											ShippingMethodsModalClass shippingMethodsModalClass = new GsonBuilder().create().fromJson(jsonresopnse, ShippingMethodsModalClass.class);

											globals.setShippingMethodsModalClass(shippingMethodsModalClass);
											// Spaces are removed and a literal "null" becomes "",
											// so a symbol " $ " prints as "$".
											String str_currency_symbol = shippingMethodsModalClass.getCurrency_symbol().replaceAll(" ","");
											if (str_currency_symbol.equalsIgnoreCase("") || str_currency_symbol.equalsIgnoreCase("null") || (str_currency_symbol.equalsIgnoreCase(null))){
												str_currency_symbol="";
											}

											List<ShippingMethodsModalClass.DataBean> dataBean = shippingMethodsModalClass.getData();
											// Rows whose error message is neither "" nor "null"
											// fill the fragment-level title and error views (the
											// last such row wins) and are left out of the list.
											// Example: entries [A with error, B, C] show A's title
											// and error, list B and C, save B's codes, and request
											// totals for B only, while str_carrier_code and
											// str_method_code end with C's codes.
											if (dataBean.size()>0){
												boolean isPriceRequested = false;
												for (int i=0;i<dataBean.size();i++){
													String error_msg = dataBean.get(i).getError_message().toString();
													if (!error_msg.equalsIgnoreCase("") && !error_msg.equalsIgnoreCase("null")){
														String carrier_title = dataBean.get(i).getCarrier_title().toString();
														tv_aramix_title.setVisibility(View.VISIBLE);
														tv_aramix_title.setText(carrier_title);

														tv_aramix_error_msg.setVisibility(View.VISIBLE);
														tv_aramix_error_msg.setText(error_msg);
													}else{
														str_carrier_code = dataBean.get(i).getCarrier_code().toString();
														str_method_code = dataBean.get(i).getMethod_code().toString();
														String carrier_title = dataBean.get(i).getCarrier_title().toString();
														String method_title = dataBean.get(i).getMethod_title().toString();
														String amount = dataBean.get(i).getAmount();
														String base_amount = dataBean.get(i).getBase_amount();
														String available = String.valueOf(dataBean.get(i).isAvailable());
														String price_excl_tax = dataBean.get(i).getPrice_excl_tax();
														String price_incl_tax = dataBean.get(i).getPrice_incl_tax();

														//add data to the list
														shippingMethodslists.add(new ShippingMethodslist(str_carrier_code,str_method_code,carrier_title,method_title,amount,base_amount,available,error_msg,price_excl_tax,price_incl_tax,str_currency_symbol));

														// The flag makes only the first usable method save
														// its codes and trigger SetShippingInfo.
														if (!isPriceRequested){
															isPriceRequested = true;
															//set sharedpreferences
															SharedPreferences.Editor spe = getActivity().getApplication().getSharedPreferences("shipping_codes", Context.MODE_PRIVATE).edit(); //get prefs
															spe.putString("str_carrier_code",str_carrier_code);
															spe.putString("str_method_code",str_method_code);
															spe.apply(); //apply changes

															//call GetShippingPriceDetails
															GetShippingPriceDetails(str_carrier_code,str_method_code);
														}
													}
												}
												// With no usable method, no totals request follows,
												// so the dialog must be closed here; the adapter is
												// still rebuilt after this block, even for an empty
												// list.
												if (!isPriceRequested){
													ShowLoadingMessage(false);
												}
											}else {
												// An empty data array also ends the chain here.
												ShowLoadingMessage(false);
											}
											//SetShippingPricingAdapter on RecyclerView
											getShippingMethodsRecyclerList();
										} else {
											// A non-success status ends the chain with the
											// server's message and leaves the list empty.
											ShowLoadingMessage(false);
											//show toast
											str_message = jsonObject.getString("message");
											Toast.makeText(getActivity(), ""+str_message, Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							,new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ShowLoadingMessage(false);

							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
						}
					})
					{
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<>();
							headers.put("Content-Type","application/json; charset=utf-8");

							return headers;
						}
					};
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert jsonArrRequest != null;
		jsonArrRequest.setRetryPolicy(new RetryPolicy() {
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
		requestQueue.add(jsonArrRequest);
	}

	/**
	 * Final step of each chain: posts the chosen carrier and method codes with the address and
	 * token to SetShippingInfo, then renders the returned totals and the voucher state.
	 */
	public void GetShippingPriceDetails(String carrier_code,String method_code){
		final Map<String, String> params = new HashMap<>();
		params.put("store_id", store_id);
		params.put("customer_id", customerID);
		params.put("carrier_code", carrier_code);
		params.put("method_code", method_code);
		params.put("address_id", str_address_id);
		params.put("customer_token", customerToken);

		String uri = "https://shop-api.example/restapi/checkout/SetShippingInfo";
		JsonObjectRequest jsonArrRequest = null;
		try {
			jsonArrRequest = new JsonObjectRequest
					(Request.Method.POST,uri ,new JSONObject(params),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// The dialog is closed before the attachment check, so it
									// never outlives this response, whatever the result.
									ShowLoadingMessage(false);
									if (getActivity() == null) {
										return;
									}
									String str_response = response.toString();

									try {
										JSONObject jsonObject = new JSONObject(str_response);

										//get status from json object
										String status = jsonObject.getString("status");

										//get message from json object
										String str_message = jsonObject.getString("message");

										// On "success" the response is also parsed into
										// ShippingDetailsInfo and kept in GlobalClass.
										if (status.equalsIgnoreCase("success")) {
											//Converting JSON String into Modal Class
											String jsonresopnse = response.toString();
											ShippingDetailsInfo shippingDetailsInfo = new GsonBuilder().create().fromJson(jsonresopnse, ShippingDetailsInfo.class);

											globals.setShippingDetailsInfo(shippingDetailsInfo);
											// Same normalization as in GetShippingMethods: spaces
											// removed and "null" turned into "".
											String str_currency_symbol = shippingDetailsInfo.getCurrency_symbol().replaceAll(" ","");
											if (str_currency_symbol.equalsIgnoreCase("") || str_currency_symbol.equalsIgnoreCase("null") || (str_currency_symbol.equalsIgnoreCase(null))){
												str_currency_symbol="";
											}

											// All totals arrive as strings and are compared only
											// as text below; no arithmetic is done on them.
											String str_base_grand_total = shippingDetailsInfo.getData().getTotals().getBase_grand_total();
											String str_base_subtotal = shippingDetailsInfo.getData().getTotals().getBase_subtotal();
											String str_base_discount_amount = shippingDetailsInfo.getData().getTotals().getBase_discount_amount();
											String str_base_tax_amount = shippingDetailsInfo.getData().getTotals().getBase_tax_amount();
											str_shipping_amount = shippingDetailsInfo.getData().getTotals().getBase_shipping_amount();
											str_gift_card_applied = shippingDetailsInfo.getData().getTotals().getGift_voucher_discount();
											str_gift_card_code = shippingDetailsInfo.getData().getTotals().getGift_code();

											//set sharedpreferences
											SharedPreferences.Editor spe = getActivity().getApplication().getSharedPreferences("shipping_price_details", Context.MODE_PRIVATE).edit(); //get prefs
											// Every successful response overwrites all eight saved
											// values, including empty ones.
											spe.putString("str_sub_total",str_base_subtotal);
											spe.putString("str_bag_discount",str_base_discount_amount);
											spe.putString("str_tax",str_base_tax_amount);
											spe.putString("str_shipping_amount",str_shipping_amount);
											spe.putString("str_order_total",str_base_grand_total);
											spe.putString("str_currency_symbol",str_currency_symbol);
											spe.putString("str_gift_card_applied",str_gift_card_applied);
											spe.putString("str_gift_card_code",str_gift_card_code);
											spe.apply(); //apply changes

											// Any voucher amount other than "" or "null" locks the
											// field with the applied code and turns the button
											// into cancel. Note that "0.00" counts as applied
											// here, while the gift row below hides for "0.00".
											if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") && !str_gift_card_applied.equalsIgnoreCase(null)){
												//set xml widgets text
												btn_use_gift_card2.setText(getString(R.string.cancel_gift_voucher));
												et_enter_gift_card_code2.setText(str_gift_card_code);
												et_enter_gift_card_code2.setEnabled(false);
											}else{
												//set xml widgets text
												btn_use_gift_card2.setText(getString(R.string.add_a_gift_card));
												et_enter_gift_card_code2.setText("");
												et_enter_gift_card_code2.setEnabled(true);
											}

											// Store "1" writes the amount before the symbol, e.g.
											// subtotal "120.00" with symbol "$" shows "120.00$".
											if (store_id.equalsIgnoreCase("1")){
												//amount before currency symbol

												if(!str_base_subtotal.equalsIgnoreCase("") && !str_base_subtotal.equalsIgnoreCase("null"))
												{
													tv_sub_total.setText(str_base_subtotal+str_currency_symbol);
												}

												// Discount, tax and gift rows are hidden for "",
												// "null", "0.00" or "-0.00"; any other text,
												// including "0", makes them visible.
												if (!str_base_discount_amount.equalsIgnoreCase("") && !str_base_discount_amount.equalsIgnoreCase("null") && !str_base_discount_amount.equalsIgnoreCase("0.00") && !str_base_discount_amount.equalsIgnoreCase("-0.00")){
													ll_bag_discount.setVisibility(View.VISIBLE);
													tv_bag_discount.setText(str_base_discount_amount+str_currency_symbol);
												}else{
													ll_bag_discount.setVisibility(View.GONE);
												}

												if (!str_base_tax_amount.equalsIgnoreCase("") && !str_base_tax_amount.equalsIgnoreCase("null") && !str_base_tax_amount.equalsIgnoreCase("0.00") && !str_base_tax_amount.equalsIgnoreCase("-0.00")){
													ll_tax.setVisibility(View.VISIBLE);
													tv_tax.setText(str_base_tax_amount+str_currency_symbol);
												}else{
													ll_tax.setVisibility(View.GONE);
												}

												// Subtotal, shipping and total are only skipped when
												// "" or "null", so those fields keep their previous
												// text.
												if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null"))
												{
													tv_shipping_cost.setText(str_shipping_amount+str_currency_symbol);
												}

												if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") && !str_gift_card_applied.equalsIgnoreCase("0.00") && !str_gift_card_applied.equalsIgnoreCase("-0.00")){
													ll_gift_card.setVisibility(View.VISIBLE);
													tv_gift_card.setText(str_gift_card_applied+str_currency_symbol);
												}else{
													ll_gift_card.setVisibility(View.GONE);
												}

												if(!str_base_grand_total.equalsIgnoreCase("") && !str_base_grand_total.equalsIgnoreCase("null"))
												{
													tv_order_total.setText(str_base_grand_total+str_currency_symbol);
												}

											}else if (store_id.equalsIgnoreCase("4")){
												//currency symbol before amount

												if(!str_base_subtotal.equalsIgnoreCase("") && !str_base_subtotal.equalsIgnoreCase("null"))
												{
													// Store "4" writes the symbol first, e.g. "$120.00",
													// using the same visibility rules as store "1".
													tv_sub_total.setText(str_currency_symbol+str_base_subtotal);
												}

												if (!str_base_discount_amount.equalsIgnoreCase("") && !str_base_discount_amount.equalsIgnoreCase("null") && !str_base_discount_amount.equalsIgnoreCase("0.00") && !str_base_discount_amount.equalsIgnoreCase("-0.00")){
													ll_bag_discount.setVisibility(View.VISIBLE);
													tv_bag_discount.setText(str_currency_symbol+str_base_discount_amount);
												}else{
													ll_bag_discount.setVisibility(View.GONE);
												}

												if (!str_base_tax_amount.equalsIgnoreCase("") && !str_base_tax_amount.equalsIgnoreCase("null") && !str_base_tax_amount.equalsIgnoreCase("0.00") && !str_base_tax_amount.equalsIgnoreCase("-0.00")){
													ll_tax.setVisibility(View.VISIBLE);
													tv_tax.setText(str_currency_symbol+str_base_tax_amount);
												}else{
													ll_tax.setVisibility(View.GONE);
												}

												if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null"))
												{
													tv_shipping_cost.setText(str_currency_symbol+str_shipping_amount);
												}

												if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") && !str_gift_card_applied.equalsIgnoreCase("0.00") && !str_gift_card_applied.equalsIgnoreCase("-0.00")){
													ll_gift_card.setVisibility(View.VISIBLE);
													tv_gift_card.setText(str_currency_symbol+str_gift_card_applied);
												}else{
													ll_gift_card.setVisibility(View.GONE);
												}

												if(!str_base_grand_total.equalsIgnoreCase("") && !str_base_grand_total.equalsIgnoreCase("null"))
												{
													tv_order_total.setText(str_currency_symbol+str_base_grand_total);
												}

											}else {
												//currency symbol before amount

												if(!str_base_subtotal.equalsIgnoreCase("") && !str_base_subtotal.equalsIgnoreCase("null"))
												{
													// Every other store id, including "", formats
													// exactly like store "4".
													tv_sub_total.setText(str_currency_symbol+str_base_subtotal);
												}

												if (!str_base_discount_amount.equalsIgnoreCase("") && !str_base_discount_amount.equalsIgnoreCase("null") && !str_base_discount_amount.equalsIgnoreCase("0.00") && !str_base_discount_amount.equalsIgnoreCase("-0.00")){
													ll_bag_discount.setVisibility(View.VISIBLE);
													tv_bag_discount.setText(str_currency_symbol+str_base_discount_amount);
												}else{
													ll_bag_discount.setVisibility(View.GONE);
												}

												if (!str_base_tax_amount.equalsIgnoreCase("") && !str_base_tax_amount.equalsIgnoreCase("null") && !str_base_tax_amount.equalsIgnoreCase("0.00") && !str_base_tax_amount.equalsIgnoreCase("-0.00")){
													ll_tax.setVisibility(View.VISIBLE);
													tv_tax.setText(str_currency_symbol+str_base_tax_amount);
												}else{
													ll_tax.setVisibility(View.GONE);
												}

												if (!str_shipping_amount.equalsIgnoreCase("") && !str_shipping_amount.equalsIgnoreCase("null"))
												{
													tv_shipping_cost.setText(str_currency_symbol+str_shipping_amount);
												}

												if (!str_gift_card_applied.equalsIgnoreCase("") && !str_gift_card_applied.equalsIgnoreCase("null") && !str_gift_card_applied.equalsIgnoreCase("0.00") && !str_gift_card_applied.equalsIgnoreCase("-0.00")){
													ll_gift_card.setVisibility(View.VISIBLE);
													tv_gift_card.setText(str_currency_symbol+str_gift_card_applied);
												}else{
													ll_gift_card.setVisibility(View.GONE);
												}

												if(!str_base_grand_total.equalsIgnoreCase("") && !str_base_grand_total.equalsIgnoreCase("null"))
												{
													tv_order_total.setText(str_currency_symbol+str_base_grand_total);
												}
											}
										} else {
											//show toast
											str_message = jsonObject.getString("message");
											// The dialog was already closed at the top of
											// onResponse, so only the server's message is shown.
											Toast.makeText(getActivity(), ""+str_message, Toast.LENGTH_LONG).show();
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							,new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failure closes the dialog and leaves the previous totals on
							// screen.
							ShowLoadingMessage(false);

							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
						}
					})
					{
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<>();
							headers.put("Content-Type","application/json; charset=utf-8");

							return headers;
						}
					};
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert jsonArrRequest != null;
		jsonArrRequest.setRetryPolicy(new RetryPolicy() {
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
		requestQueue.add(jsonArrRequest);
	}

	/**
	 * First step of each chain: opens the dialog and asks for a fresh customer token, signing the
	 * request so the server can check it.
	 */
	public void GetUpdatedCustomerTokenRequest(final String str_customerID){
		ShowLoadingMessage(true);

		// The date goes into both the signature and the body, so both sides hash the same value.
		String sig_date= Constants.getTXNDate();

		// Field order and separators are fixed; e.g. store "1", customer "42" and date D give
		// "store_id=1&customer_id=42&sigDate=D&Os=" followed by Constants.OS.
		String plainText ="store_id="+store_id+"&customer_id="+str_customerID+"&sigDate="+ sig_date+"&Os="+Constants.OS;
		HashFunction hashFunction = Hashing.hmacSha256(Constants.mKey.getBytes());
		HashCode hash = hashFunction.hashString(plainText, StandardCharsets.UTF_8);
		// HMAC-SHA256 over the UTF-8 text with Constants.mKey as the key; Guava prints the hash as
		// lowercase hex, which is then upper-cased.
		String str_securehash = hash.toString().toUpperCase();

		final Map<String, String> params = new HashMap<>();
		params.put("customer_id", str_customerID);
		params.put("store_id", store_id);
		params.put("sigDate", sig_date);
		params.put("Os", Constants.OS);
		params.put("SecureHash", str_securehash);

		// The store id travels both in the URL path and in the body.
		String uri = "https://shop-api.example/restapi/customers/getupdatedcustomertokenV2/store_id/"+store_id;
		JsonObjectRequest jsonObjectRequest = null;
		try {
			jsonObjectRequest = new JsonObjectRequest
					(Request.Method.POST, uri, new JSONObject(params),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									String str_response = response.toString();
									try {
										JSONObject jsonObject = new JSONObject(str_response);

										//get status from json object
										String status = jsonObject.getString("status");

										// On success the token in "data" replaces customerToken
										// before GetShippingMethods reads it.
										if (status.equalsIgnoreCase("success")) {
											//get customer token from json object
											customerToken = jsonObject.getString("data");
											GetShippingMethods();
										} else {
											// A non-success status only closes the dialog, with no
											// message, and the chain stops here.
											ShowLoadingMessage(false);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							,new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ShowLoadingMessage(false);

							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
						}
					})
					{
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<>();
							headers.put("Content-Type","application/json; charset=utf-8");

							return headers;
						}
					};
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert jsonObjectRequest != null;
		// Same 60000 ms single-attempt policy as the other requests.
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

	//RecyclerView
	public class ShippingMethodsRecyclerAdapter extends RecyclerView.Adapter<ShippingMethodsRecyclerAdapter.MyViewHolder>{

		/**
		 * The adapter is an inner class, so it reads the fragment's store_id and calls its
		 * getActivity() and GetShippingPriceDetails; dataSet is the fragment's shared list.
		 */
		private ArrayList<ShippingMethodslist> dataSet;
		private Context mContext;
		private Fragment mFragment = new Fragment();
		private AdapterCallback mAdapterCallback;
		/**
		 * These hold values from the row bound or tapped most recently and are overwritten on each
		 * bind or tap.
		 */
		String carrier_code="",method_code="",method_title="",base_amount=" ",currency_symbol="",address_id="",str_error_msg="";
		/**
		 * Starts at 0, so the first row is drawn checked, matching the first usable method that
		 * GetShippingMethods already priced.
		 */
		private int selectedPosition;

		public class MyViewHolder extends RecyclerView.ViewHolder {
			CTextView tv_shipping_method_name,tv_aramix_error_msg;
			CBTextView tv_shipping_method_price,tv_aramix_title;
			RadioButton radio_btn_check_shipping_method;
			FrameLayout frameLayoutShipping;

			/**
			 * Binds the row views once and sets up one click listener for the whole row.
			 */
			public MyViewHolder(View itemView) {
				super(itemView);
				tv_shipping_method_price = (CBTextView)itemView.findViewById(R.id.tv_shipping_method_price);
				tv_aramix_title = (CBTextView)itemView.findViewById(R.id.tv_title);
				tv_shipping_method_name = (CTextView) itemView.findViewById(R.id.tv_shipping_method_name);
				tv_aramix_error_msg = (CTextView)itemView.findViewById(R.id.tv_aramix_error_msg);
				radio_btn_check_shipping_method = (RadioButton) itemView.findViewById(R.id.radio_btn_check_shipping_method);
				frameLayoutShipping = (FrameLayout)itemView.findViewById(R.id.frameLayoutShipping);

				// One listener serves the row, its frame and its radio button, so a tap anywhere
				// selects the method, saves its codes and reloads the totals.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is read at click time, so it reflects the holder's current
						// place in the list.
						selectedPosition = getAdapterPosition();
						// Rebinds every row so onBindViewHolder re-evaluates position ==
						// selectedPosition; tapping row 2 of 3 unchecks row 0 and checks row 2.
						notifyItemRangeChanged(0, dataSet.size());
						dataSet.get(selectedPosition).setSelected(true);
						radio_btn_check_shipping_method.setSelected(dataSet.get(selectedPosition).isSelected());
						carrier_code = dataSet.get(selectedPosition).getCarrier_code().toString();
						method_code = dataSet.get(selectedPosition).getMethod_code().toString();

						//set sharedpreferences
						SharedPreferences.Editor spe = getActivity().getApplication().getSharedPreferences("shipping_codes", Context.MODE_PRIVATE).edit(); //get prefs
						spe.putString("str_carrier_code",carrier_code);
						spe.putString("str_method_code",method_code);
						spe.apply(); //apply changes

						//call GetShippingPriceDetails
						GetShippingPriceDetails(carrier_code,method_code);
					}
				};
				// The same listener is attached to all three views, so any of them triggers the
				// selection.
				itemView.setOnClickListener(listener);
				frameLayoutShipping.setOnClickListener(listener);
				radio_btn_check_shipping_method.setOnClickListener(listener);
			}
		}

		/**
		 * The fragment passed in must implement AdapterCallback, or the cast throws
		 * ClassCastException.
		 */
		public ShippingMethodsRecyclerAdapter(Context mContext, Fragment mFragment,ArrayList<ShippingMethodslist> shippingMethodslists) {
			this.dataSet = shippingMethodslists;
			this.mContext = mContext;
			this.mFragment = mFragment;
			this.mAdapterCallback = (AdapterCallback) this.mFragment;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflates with the parent for its layout params but does not attach, as RecyclerView
			// requires.
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.shipping_methods_list_items, viewGroup, false);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
			final CBTextView tv_shipping_method_price = holder.tv_shipping_method_price;
			final CBTextView tv_aramix_title = holder.tv_aramix_title;
			final CTextView tv_shipping_method_name = holder.tv_shipping_method_name;
			final CTextView tv_aramix_error_msg = holder.tv_aramix_error_msg;
			final RadioButton radio_btn_check_shipping_method = holder.radio_btn_check_shipping_method;

			// Values are copied into adapter fields first and only then used within this bind.
			method_title = dataSet.get(position).getMethod_title().toString();
			base_amount = dataSet.get(position).getBase_amount().toString();
			currency_symbol = dataSet.get(position).getCurrency_symbol().toString();
			str_error_msg = dataSet.get(position).getError_message().toString();

			// Store "1" prints amount then symbol with RTL text direction, e.g. "15.00" with "$"
			// gives "15.00$"; other stores print "$15.00".
			if (store_id.equalsIgnoreCase("1")){
				//amount before currency symbol
				tv_shipping_method_price.setTextDirection(View.TEXT_DIRECTION_RTL);
				tv_shipping_method_price.setText(base_amount+currency_symbol);
			}else if (store_id.equalsIgnoreCase("4")){
				tv_shipping_method_price.setText(currency_symbol+base_amount);
			}else {
				tv_shipping_method_price.setText(currency_symbol+base_amount);
			}
			tv_shipping_method_name.setText(method_title);
			// Only the row at selectedPosition is checked; every other row is explicitly unchecked
			// on rebind.
			holder.radio_btn_check_shipping_method.setChecked(position == selectedPosition);

			// A row carrying an error message hides its radio button, shows the title and error
			// instead, and clears the method name.
			if (!str_error_msg.equalsIgnoreCase("") && !str_error_msg.equalsIgnoreCase("null")){
				radio_btn_check_shipping_method.setVisibility(View.GONE);

				tv_aramix_title.setVisibility(View.VISIBLE);
				tv_aramix_title.setText(method_title);

				tv_aramix_error_msg.setVisibility(View.VISIBLE);
				tv_aramix_error_msg.setText(str_error_msg);

				tv_shipping_method_name.setText("");
			}
			else{
				tv_aramix_error_msg.setVisibility(View.GONE);
				tv_aramix_title.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			// Follows the shared list, so rows appended to it appear once the adapter is notified
			// or rebuilt.
			return dataSet.size();
		}
	}

	/**
	 * Each successful methods response builds a new adapter on a single-column grid;
	 * setHasFixedSize(false) lets the view resize as its row count changes.
	 */
	private void getShippingMethodsRecyclerList() {
		recycler_view_shipping_methods = (RecyclerView) rootView.findViewById(R.id.recycler_view_shipping_methods);

		//Adapter Creation
		shippingMethodsRecyclerAdapter = new ShippingMethodsRecyclerAdapter(getActivity(), myFragment, shippingMethodslists);

		//Layout Manager
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
		recycler_view_shipping_methods.setHasFixedSize(false);
		recycler_view_shipping_methods.setLayoutManager(layoutManager);

		// Setting Adapter
		recycler_view_shipping_methods.setAdapter(shippingMethodsRecyclerAdapter);
	}

	//Open the payment method step
	private void gotoStoreCreditsCheckoutFragment(String address_id,String str_gift_card_amount,String gift_card_code) {
		// Hands the payment step a bundle with action 16 and tag 35; ParentCategoryName carries
		// this screen's title so the next screen can restore it. The listener must still be
		// attached when Next is pressed.
		Bundle bundle = new Bundle();
		bundle.putInt("action_key", 16);
		bundle.putString("viewAllClicked",getActivity().getString(R.string.payment_method));
		bundle.putString("KEY_SELECTED",getActivity().getString(R.string.payment_method));
		bundle.putInt("Tag",35);
		bundle.putString("ItemClickedName",getString(R.string.payment_method));
		bundle.putString("str_gift_card_amount",str_gift_card_amount);
		bundle.putString("gift_card_code",gift_card_code);
		bundle.putString("addressID",address_id);
		bundle.putString("ParentCategoryName", getString(R.string.shipping_method));
		bundle.putBoolean("isThisLastChild", false);
		//Pass the bundle to the listener
		fragmentActionListener.onActionPerformed(bundle);
	}
	/**
	 * Builds the same bundle as gotoStoreCreditsCheckoutFragment but with action_key 17 and Tag
	 * 36.
	 */
	private void gotoPaypalCheckoutFragment(String address_id,String str_gift_card_amount,String gift_card_code) {
		Bundle bundle = new Bundle();
		bundle.putInt("action_key", 17);
		bundle.putString("viewAllClicked",getActivity().getString(R.string.payment_method));
		bundle.putString("KEY_SELECTED",getActivity().getString(R.string.payment_method));
		bundle.putInt("Tag",36);
		bundle.putString("ItemClickedName",getString(R.string.payment_method));
		bundle.putString("str_gift_card_amount",str_gift_card_amount);
		bundle.putString("gift_card_code",gift_card_code);
		bundle.putString("addressID",address_id);
		bundle.putString("ParentCategoryName", getString(R.string.shipping_method));
		bundle.putBoolean("isThisLastChild", false);
		//Pass the bundle to the listener
		fragmentActionListener.onActionPerformed(bundle);
	}
}
