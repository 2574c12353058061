/*
 * Shows a customer's saved addresses in a RecyclerView and handles each row's actions. Binding
 * fills a row from an AddressBookList entry and decides, by comparing the row title with the
 * localized default-shipping label, whether the row shows a change-address button or edit and
 * remove links. Edit and change open FragmentAddNewAddress with the row's fields packed into a
 * Bundle. Remove sends a Volley request that deletes the address and, on success, opens a fresh
 * FragmentAddressBook. The str_* and is* fields are scratch state shared by binding and every
 * click handler, so each handler reloads them from dataSet before using them.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentAddNewAddress;
import com.example.webomaze2015.souqprimo.fragments.FragmentAddressBook;
import com.example.webomaze2015.souqprimo.modals.AddressBookList;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The adapter keeps the caller's list by reference, so the item count and bound rows follow
 * whatever that list holds when RecyclerView asks for them.
 */
public class AddressBookRecyclerAdapter extends RecyclerView.Adapter<AddressBookRecyclerAdapter.MyViewHolder> {

    int tag;

    public int clickedPosition;

    /**
     * Positions handed in by RecyclerView index straight into this list.
     */
    private ArrayList<AddressBookList> dataSet;
    private Context mContext;

    public boolean isRegistered;

    SharedPreferences.Editor editor,editor2;
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences,sharedPreferences2;

    String itemClickedSKU = null, itemClickedName = null, itemClickedID = null;
    /**
     * Held weakly so the adapter does not keep the dialog alive; null means this adapter has no
     * dialog showing.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * The constructor replaces this placeholder. Its activity supplies the fragment manager and
     * transition for every navigation, so it must be attached when a click arrives.
     */
    private Fragment mFragment = new Fragment();
    /**
     * store_id starts as "1", but each new view holder overwrites it from preferences, falling
     * back to an empty string. It becomes the store segment of the delete request path.
     */
    public String store_id = "1", customerID = "",groupID = "";

    String str_default_shipping_address = "0";
    String str_default_billing_address = "0";

    /**
     * Scratch copies of one address. onBindViewHolder overwrites them for every row it binds, so
     * between events they describe the most recently bound or clicked row, not any fixed one.
     */
    String str_address_info1 = null,str_address_info2 = null,str_address_id = null,str_city = null,str_state = null,
            str_state_id = null,str_pin_code = null,str_country = null, str_country_id = null,
            str_firstName = "",str_lastName = "",str_company = "",str_mobile = "";
    boolean isRegionVisible = false, isRegionRequired = false, isZipPostalOptional = false;

    /**
     * Row used by the edit click, read from getAdapterPosition when the click happens rather than
     * captured at bind time.
     */
    private int selectedPosition;

    /**
     * Holds the row's views and wires the edit link once per holder. It also prepares the shared
     * request queue and store ID that the delete request needs.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CTextView tv_default_shipping_address,tv_adress_info1, tv_address_info2,tv_city, tv_state,tv_pin_code,tv_country,tv_edit;
        CBTextView tv_remove_address;
        Button btn_change_address;

        LinearLayout ll_shipping_state, ll_adress_info1, ll_address_info2, ll_city, ll_pin_code, ll_country, ll_change_shipping_address;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.tv_default_shipping_address = (CTextView) itemView.findViewById(R.id.tv_default_shipping_address);
            this.tv_adress_info1 = (CTextView) itemView.findViewById(R.id.tv_adress_info1);
            this.tv_address_info2 = (CTextView) itemView.findViewById(R.id.tv_address_info2);
            this.tv_city = (CTextView) itemView.findViewById(R.id.tv_city);
            this.tv_state = (CTextView) itemView.findViewById(R.id.tv_state);
            this.tv_pin_code = (CTextView) itemView.findViewById(R.id.tv_pin_code);
            this.tv_country = (CTextView) itemView.findViewById(R.id.tv_country);
            this.tv_remove_address = (CBTextView) itemView.findViewById(R.id.tv_remove_address);
            this.ll_shipping_state = (LinearLayout) itemView.findViewById(R.id.ll_shipping_state);
            this.ll_adress_info1 = (LinearLayout) itemView.findViewById(R.id.ll_adress_info1);
            this.ll_address_info2 = (LinearLayout) itemView.findViewById(R.id.ll_address_info2);
            this.ll_city = (LinearLayout) itemView.findViewById(R.id.ll_city);
            this.ll_pin_code = (LinearLayout) itemView.findViewById(R.id.ll_pin_code);
            this.ll_country = (LinearLayout) itemView.findViewById(R.id.ll_country);
            this.tv_edit = (CTextView) itemView.findViewById(R.id.tv_edit);
            this.btn_change_address = (Button) itemView.findViewById(R.id.btn_change_address);
            this.ll_change_shipping_address = (LinearLayout) itemView.findViewById(R.id.ll_change_shipping_address);

            // One queue serves all holders: the first holder creates it and later ones reuse it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
            // Mode 0 is private mode. store_id is reread each time a holder is created, so a value
            // saved in preferences reaches later requests once new holders are inflated.
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");

            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reading the position at click time keeps the row correct after items move,
                    // since this listener is set once per holder and not on every bind.
                    selectedPosition = getAdapterPosition();

                    str_address_id = dataSet.get(selectedPosition).getAddressID();
                    str_firstName = dataSet.get(selectedPosition).getFirstName();
                    str_lastName = dataSet.get(selectedPosition).getLastname();
                    str_address_info1 = dataSet.get(selectedPosition).getAddress1();
                    str_address_info2 = dataSet.get(selectedPosition).getAddress2();
                    str_city = dataSet.get(selectedPosition).getAddressCity();
                    str_state = dataSet.get(selectedPosition).getAddressRegion();
                    // Edit takes the region ID here, whereas binding and the change button fill
                    // str_state_id from the region code.
                    str_state_id = dataSet.get(selectedPosition).getAddressRegionID();
                    str_country = dataSet.get(selectedPosition).getAddressCountryName();
                    str_country_id = dataSet.get(selectedPosition).getAddressCountryID();
                    str_pin_code = dataSet.get(selectedPosition).getPostCode();
                    str_mobile = dataSet.get(selectedPosition).getAddressTelephone();
                    str_company = dataSet.get(selectedPosition).getCompany();

                    isRegionVisible = dataSet.get(selectedPosition).isIs_region_visible();
                    isRegionRequired = dataSet.get(selectedPosition).isIs_region_required();
                    isZipPostalOptional = dataSet.get(selectedPosition).isIs_zip_postal_optional();

                    // The edit link appears only on non-default rows, so it passes an empty
                    // default-shipping flag.
                    str_default_shipping_address = "";

                    // Uses the 17-argument overload, whose parameter order differs from the other
                    // one; the positions here match that order.
                    gotoAddNewAddressFragment(str_address_id,str_firstName, str_lastName,str_address_info1, str_address_info2,
                            str_city, str_state, str_state_id, str_country, str_country_id, str_pin_code, str_mobile, str_company,str_default_shipping_address,
                            isRegionVisible, isRegionRequired, isZipPostalOptional);
                }
            });

        }
    }

    /**
     * tag is stored as given. mFragment must be the fragment hosting the list, because navigation
     * goes through its activity.
     */
    public AddressBookRecyclerAdapter(Context mContext, Fragment mFragment, ArrayList<AddressBookList> data, int tag) {
        this.dataSet = data;
        this.mContext = mContext;
        this.mFragment = mFragment;
        this.tag = tag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing attachToRoot false lets the RecyclerView add the row itself while the row still
        // gets the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.address_book_list_items, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        CTextView tv_default_shipping_address = holder.tv_default_shipping_address;
        final CTextView tv_adress_info1 = holder.tv_adress_info1;
        final CTextView tv_address_info2 = holder.tv_address_info2;
        final CTextView tv_city = holder.tv_city;
        final CTextView tv_state = holder.tv_state;
        final CTextView tv_pin_code = holder.tv_pin_code;
        final CTextView tv_country = holder.tv_country;
        final CTextView tv_edit = holder.tv_edit;
        final CBTextView tv_remove_address = holder.tv_remove_address;
        final Button btn_change_address = holder.btn_change_address;
        final LinearLayout ll_change_shipping_address = holder.ll_change_shipping_address;
        final LinearLayout ll_shipping_state = holder.ll_shipping_state;
        final LinearLayout ll_adress_info1 = holder.ll_adress_info1;
        final LinearLayout ll_address_info2 = holder.ll_address_info2;
        final LinearLayout ll_city = holder.ll_city;
        final LinearLayout ll_pin_code = holder.ll_pin_code;
        final LinearLayout ll_country = holder.ll_country;

        // Loads this row into the shared scratch fields; the labels and visibility below are read
        // from them.
        str_default_shipping_address = dataSet.get(listPosition).getAddressTitle().toString();
        str_address_info1 = dataSet.get(listPosition).getAddress1().toString();str_address_info2 = dataSet.get(listPosition).getAddress2().toString();
        str_state = dataSet.get(listPosition).getAddressRegion().toString();str_state_id = dataSet.get(listPosition).getAddressRegionCode().toString();
        str_city = dataSet.get(listPosition).getAddressCity().toString();
        str_pin_code = dataSet.get(listPosition).getPostCode();
        str_country = dataSet.get(listPosition).getAddressCountryName().toString();str_country_id = dataSet.get(listPosition).getAddressCountryID().toString();
        str_firstName = dataSet.get(listPosition).getFirstName();
        str_lastName = dataSet.get(listPosition).getLastname();
        str_company = dataSet.get(listPosition).getCompany();
        str_mobile = dataSet.get(listPosition).getAddressTelephone();

        // A row counts as the default shipping address when its title matches the localized label,
        // ignoring case. Only that row offers the change button, and its ID is kept in
        // str_address_id for that button.
        if (str_default_shipping_address.equalsIgnoreCase(mContext.getString(R.string.default_shipping_address))){

            ll_change_shipping_address.setVisibility(View.VISIBLE);
            str_address_id = dataSet.get(listPosition).getAddressID().toString();
            tv_remove_address.setVisibility(View.GONE);
            tv_edit.setVisibility(View.GONE);
        }
        else {
            // Ordinary rows can be edited or removed but not changed.
            ll_change_shipping_address.setVisibility(View.GONE);
            tv_remove_address.setVisibility(View.VISIBLE);
            tv_edit.setVisibility(View.VISIBLE);
        }

        tv_default_shipping_address.setText(str_default_shipping_address);
        // The first line joins both street parts with a single space.
        tv_adress_info1.setText(str_address_info1+" "+str_address_info2);

        // The second-address view is reused to show the person's first and last name.
        ll_address_info2.setVisibility(View.VISIBLE);
        tv_address_info2.setVisibility(View.VISIBLE);
        tv_address_info2.setText(str_firstName+" "+str_lastName);

        // Region text "null" in any case means no region, so the city is shown alone.
        // equalsIgnoreCase(null) is always false, so only the literal text decides. For example,
        // city "X" with state "null" shows "X", and with state "Y" it shows "X Y".
        if (str_state.equalsIgnoreCase("null") || str_state.equalsIgnoreCase(null)){
            tv_city.setText(str_city);
        }
        else {
            tv_city.setText(str_city+" "+str_state);
        }
        // State and pin code get no rows of their own because they are folded into the city and
        // country lines.
        tv_state.setVisibility(View.GONE);
        ll_shipping_state.setVisibility(View.GONE);
        // The country view carries country, pin code and phone. Country "X", pin "123" and mobile
        // "555" give "X - 123" with "555" on the next line.
        tv_country.setText(str_country+" - "+str_pin_code+"\n"+str_mobile);
        tv_pin_code.setVisibility(View.GONE);
        ll_pin_code.setVisibility(View.GONE);

        // Captures listPosition from this bind. The button is visible only on the default row.
        btn_change_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reloads the scratch fields for this row because binds of other rows may have
                // overwritten them since.
                str_default_shipping_address = dataSet.get(listPosition).getAddressTitle().toString();
                str_address_info1 = dataSet.get(listPosition).getAddress1().toString();str_address_info2 = dataSet.get(listPosition).getAddress2().toString();
                str_state = dataSet.get(listPosition).getAddressRegion().toString();str_state_id = dataSet.get(listPosition).getAddressRegionCode().toString();
                str_city = dataSet.get(listPosition).getAddressCity().toString();
                str_pin_code = dataSet.get(listPosition).getPostCode();
                str_country = dataSet.get(listPosition).getAddressCountryName().toString();str_country_id = dataSet.get(listPosition).getAddressCountryID().toString();
                str_firstName = dataSet.get(listPosition).getFirstName();
                str_lastName = dataSet.get(listPosition).getLastname();
                str_company = dataSet.get(listPosition).getCompany();
                str_mobile = dataSet.get(listPosition).getAddressTelephone();

                isRegionVisible = dataSet.get(listPosition).isIs_region_visible();
                isRegionRequired = dataSet.get(listPosition).isIs_region_required();
                isZipPostalOptional = dataSet.get(listPosition).isIs_zip_postal_optional();

                // Uses the 18-argument overload with the change-shipping label and default flag
                // "1". The address ID is the str_address_id field as it stands at click time, last
                // set when a default row was bound or an edit was tapped.
                gotoAddNewAddressFragment(str_address_id,mContext.getString(R.string.change_shipping_address), "1",
                        str_address_info1, str_address_info2,
                        str_state, str_state_id, str_city, str_pin_code,
                        str_country, str_country_id, str_firstName, str_lastName, str_company, str_mobile,
                        isRegionVisible, isRegionRequired, isZipPostalOptional);

            }
        });

        tv_remove_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal uses the address ID of the position captured at bind time.
                String str_addressID = dataSet.get(listPosition).getAddressID();
                getShippingAddressBook(str_addressID);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so the caller must notify the adapter after changing
        // it.
        return dataSet.size();
    }

    /**
     * Opens the address form for the default shipping address, carrying every field of the row
     * plus the caller's label and default flag.
     */
    private void gotoAddNewAddressFragment(String str_addressID, String rightDrawerItemClicked, String Is_Default_Shipping_Address,
                                           String address_info1, String address_info2,String str_state, String str_state_id,
                                           String city, String pincode, String str_country, String str_country_id,
                                           String first_name, String last_name, String str_company, String mobile,
                                           boolean is_region_visible, boolean is_region_required, boolean is_zip_postal_optional) {

        FragmentAddNewAddress fragmentAddNewAddress = new FragmentAddNewAddress();

        Bundle args = new Bundle();
        // The two overloads differ in the Tag they pass, in the label under
        // rightDrawerItemClicked, and in whether a billing default is sent.
        args.putInt("Tag", 62);
        args.putString("rightDrawerItemClicked", rightDrawerItemClicked);
        args.putString("addressID", str_addressID);
        args.putString("str_address_info1", address_info1);
        args.putString("str_address_info2", address_info2);
        args.putString("str_city", city);
        args.putString("str_state", str_state);
        args.putString("str_state_id", str_state_id);
        args.putString("str_country", str_country);
        args.putString("str_country_id", str_country_id);
        args.putString("str_pin_code", pincode);
        args.putString("str_first_name", first_name);
        args.putString("str_last_name", last_name);
        args.putString("str_company", str_company);
        args.putString("str_mobile", mobile);
        args.putString("str_default_shipping_address", Is_Default_Shipping_Address);
        args.putBoolean("is_region_visible", is_region_visible);
        args.putBoolean("is_region_required", is_region_required);
        args.putBoolean("is_zip_postal_optional", is_zip_postal_optional);

        fragmentAddNewAddress.setArguments(args);
        // The transition is set on the host activity first. The transaction then replaces whatever
        // sits in main_content and adds it to the back stack, so back returns to the address list.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager mFragMgr = mFragment.getActivity().getSupportFragmentManager();
        mFragMgr.beginTransaction().replace(R.id.main_content, fragmentAddNewAddress, "").addToBackStack(null).commit();

    }

    /**
     * Opens the address form for an ordinary address. It adds an empty billing default and a fixed
     * change-address label, and takes city before state, unlike the other overload.
     */
    private void gotoAddNewAddressFragment(String str_addressID, String first_name, String last_name, String address_info1, String address_info2,
                                           String city, String str_state, String str_state_id, String str_country, String str_country_id,
                                           String pincode, String mobile, String str_company,String str_default_shipping_address,
                                           boolean is_region_visible, boolean is_region_required, boolean is_zip_postal_optional) {

        FragmentAddNewAddress fragmentAddNewAddress = new FragmentAddNewAddress();
        Bundle args = new Bundle();
        args.putInt("Tag", 11);
        args.putString("addressID", str_addressID);
        args.putString("str_first_name", first_name);
        args.putString("str_last_name", last_name);
        args.putString("str_address_info1", address_info1);
        args.putString("str_address_info2", address_info2);
        args.putString("str_city", city);
        args.putString("str_state", str_state);
        args.putString("str_state_id", str_state_id);
        args.putString("str_country", str_country);
        args.putString("str_country_id", str_country_id);
        args.putString("str_pin_code", pincode);
        args.putString("str_mobile", mobile);
        args.putString("str_company", str_company);
        args.putString("str_default_shipping_address", str_default_shipping_address);
        // The billing default is always sent empty from this path.
        args.putString("str_default_billing_address", "");
        args.putString("rightDrawerItemClicked", mContext.getString(R.string.change_address));
        args.putBoolean("is_region_visible", is_region_visible);
        args.putBoolean("is_region_required", is_region_required);
        args.putBoolean("is_zip_postal_optional", is_zip_postal_optional);

        fragmentAddNewAddress.setArguments(args);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager mFragMgr = mFragment.getActivity().getSupportFragmentManager();
        mFragMgr.beginTransaction().replace(R.id.main_content, fragmentAddNewAddress, "").addToBackStack(null).commit();

    }

    /**
     * Shows a new address book screen after a successful delete. The list is rebuilt by that
     * fragment rather than by editing dataSet here.
     */
    private void gotoAddressBookFragment(String rightDrawerItemClicked) {
        FragmentAddressBook fragmentAddressBook = new FragmentAddressBook();

        Bundle args = new Bundle();
        args.putInt("Tag", 10);
        args.putString("ItemClickedName", rightDrawerItemClicked);

        fragmentAddressBook.setArguments(args);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager mFragMgr = mFragment.getActivity().getSupportFragmentManager();
        mFragMgr.beginTransaction().replace(R.id.main_content, fragmentAddressBook, "").addToBackStack(null).commit();

    }

    /**
     * Shows or hides one shared progress dialog, which is not cancelable because the last argument
     * sets an indeterminate spinner.
     */
    private void ShowLoadingMessage(boolean display) {

        if (display) {

            // A second show while a dialog is already tracked does nothing, so each adapter has at
            // most one dialog at a time.
            if (this.loadingDialog == null) {

                this.loadingDialog = new WeakReference<>(ProgressDialog.show(this.mContext, "", mContext.getString(R.string.please_wait), true));

            }

        } else {

            if (this.loadingDialog != null) {
                // Hiding dismisses the dialog and clears the reference so the next show creates a
                // new one.
                this.loadingDialog.get().dismiss();
                this.loadingDialog = null;
            }
        }

    }

    /**
     * Sends a GET request (method 0 in Volley) to the deleteaddress path built from store_id and
     * the given address ID. A loading dialog stays up until the response or error arrives.
     */
    public void getShippingAddressBook(final String str_addressId) {
        ShowLoadingMessage(true);
        StringRequest stringRequest = new StringRequest(0,
                "https://shop.example/restapi/customers/deleteaddress/store_id/"+ store_id + "/address_id/" + str_addressId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is hidden before parsing, so it also closes when the body
                        // cannot be parsed.
                        ShowLoadingMessage(false);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only status "success", in any case, counts as deleted. The body must
                            // be JSON with status and message; a missing key or non-JSON text
                            // throws, is caught below, and leaves the screen unchanged with no
                            // toast.
                            if (status.equalsIgnoreCase("success")) {
                                String message = jsonObject.getString("message");
                                Toast.makeText(mContext, ""+message, Toast.LENGTH_LONG).show();
                                // After a delete the screen moves to a fresh address book, so this
                                // adapter's rows are not updated in place.
                                gotoAddressBookFragment(mContext.getString(R.string.address_book));
                            } else {
                                String message = jsonObject.getString("message");
                                Toast.makeText(mContext, ""+message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure or timeout hides the dialog and shows the slow-connection
                // message instead of a server message.
                ShowLoadingMessage(false);
                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // Uses a 60-second timeout, and retry rethrows the error, so the first timeout or failure
        // goes straight to the error listener with no second attempt.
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

        // The request runs on the queue shared by all holders; responses are delivered back on the
        // main thread, where the toasts and navigation run.
        requestQueue.add(stringRequest);

    }

}
