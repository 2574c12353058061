/*
 * Shows a customer's saved addresses as selectable rows, with one radio button per row, and lets
 * the user edit any of them. onBindViewHolder fills each row from the AddressBookList at that
 * position and checks the radio only on the row equal to selectedPosition. Tapping a row, its
 * frame or its radio moves selectedPosition, rebinds the rows and stores that address ID in the
 * "selected_address_id" preferences. Tapping edit copies the row's fields into the shared str_
 * fields and passes them to gotoAddNewAddressFragment, which opens FragmentAddNewAddress in place
 * of the current screen.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentAddNewAddress;
import com.example.webomaze2015.souqprimo.modals.AddressBookList;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class SelectShippingAddressRecyclerAdapter extends RecyclerView.Adapter<SelectShippingAddressRecyclerAdapter.MyViewHolder> {
    private ArrayList<AddressBookList> dataSet;
    /**
     * Position of the checked row. As an int field it starts at 0, so the first row's radio shows
     * checked until a row is tapped; the click handlers write it and onBindViewHolder reads it.
     */
    private int selectedPosition;
    int row_index;
    private Context mContext;
    String itemClickedSKU = null, itemClickedName = null, itemClickedID = null;
    /**
     * The constructor replaces this placeholder; the activity of the fragment passed in hosts the
     * transaction in gotoAddNewAddressFragment.
     */
    private Fragment mFragment = new Fragment();
    private boolean selectedItem = false;
    /**
     * Scratch fields shared by onBindViewHolder and the edit handler. Every bind overwrites them
     * with the bound row's values, so the edit handler reloads them from dataSet at click time
     * instead of using whatever the last bind left.
     */
    String str_default_shipping_address = null, str_address_info1 = null, str_address_info2 = null,
            str_address_id = null, str_city = null, str_state = null, str_state_id = null,
            str_pin_code = null, str_country = null, str_country_id = "", str_first_name = null,
            str_last_name = null, str_phone = null, str_company = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CBTextView tv_first_last_name, tv_change_shipping_address;
        CTextView tv_address1_address2, tv_edit,
                tv_city_state_pincode, tv_country, tv_phone_number;
        FrameLayout frameLayout;
        RadioButton radio_btn_check_address;
        LinearLayout ll_shipping_state;

        /**
         * Looks up the row's views once and attaches the listeners. Each listener reads the
         * holder's position when clicked, so a recycled holder acts on the row it currently shows.
         */
        public MyViewHolder(final View itemView) {
            super(itemView);

            this.tv_first_last_name = (CBTextView) itemView.findViewById(R.id.tv_first_last_name);
            this.tv_address1_address2 = (CTextView) itemView.findViewById(R.id.tv_address1_address2);
            this.tv_city_state_pincode = (CTextView) itemView.findViewById(R.id.tv_city_state_pincode);
            this.tv_country = (CTextView) itemView.findViewById(R.id.tv_country);
            this.tv_phone_number = (CTextView) itemView.findViewById(R.id.tv_phone_number);
            this.tv_edit = (CTextView) itemView.findViewById(R.id.tv_edit);
            this.frameLayout = (FrameLayout) itemView.findViewById(R.id.frameLayout);
            this.radio_btn_check_address = (RadioButton) itemView.findViewById(R.id.radio_btn_check_address);

            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads every field from the tapped row. str_default_shipping_address comes
                    // from a string resource, not from the row's title, so the edit screen always
                    // receives that fixed label.
                    selectedPosition = getAdapterPosition();
                    str_address_id = dataSet.get(selectedPosition).getAddressID();
                    str_first_name = dataSet.get(selectedPosition).getFirstName();
                    str_last_name = dataSet.get(selectedPosition).getLastname();
                    str_address_info1 = dataSet.get(selectedPosition).getAddress1();
                    str_address_info2 = dataSet.get(selectedPosition).getAddress2();
                    str_city = dataSet.get(selectedPosition).getAddressCity();
                    str_state = dataSet.get(selectedPosition).getAddressRegion();
                    str_state_id = dataSet.get(selectedPosition).getAddressRegionID();
                    str_country = dataSet.get(selectedPosition).getAddressCountryName();
                    str_country_id = dataSet.get(selectedPosition).getAddressCountryID();
                    str_pin_code = dataSet.get(selectedPosition).getPostCode();
                    str_phone = dataSet.get(selectedPosition).getAddressTelephone();
                    str_company = dataSet.get(selectedPosition).getCompany();
                    str_default_shipping_address = SelectShippingAddressRecyclerAdapter.this.mContext.getString(R.string.default_shipping_address);
                    gotoAddNewAddressFragment(str_address_id, str_first_name, str_last_name, str_address_info1, str_address_info2, str_city, str_state, str_state_id, str_country, str_country_id, str_pin_code, str_phone, str_company, str_default_shipping_address);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();

                    notifyItemRangeChanged(0, dataSet.size());
                    v.requestFocus();
                    itemView.requestFocus();
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(selectedPosition);
                    dataSet.get(selectedPosition).setSelected(true);
                    str_address_id = dataSet.get(selectedPosition).getAddressID().toString();

                    SharedPreferences.Editor editor = SelectShippingAddressRecyclerAdapter.this.mContext.getApplicationContext()
                            .getSharedPreferences("selected_address_id", 0).edit();
                    editor.putString("str_address_id", str_address_id);
                    editor.apply();
                }
            });

            // One handler is shared by the row, its frame and its radio button, so a tap on any of
            // them selects the same address.
            View.OnClickListener vlistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = getAdapterPosition();
                    // Rebinding every row makes onBindViewHolder compare each position with the
                    // new selectedPosition. For example, with three rows and a tap on row 2, rows
                    // 0 and 1 are unchecked and row 2 is checked.
                    notifyItemRangeChanged(0, dataSet.size());
                    v.requestFocus();
                    itemView.requestFocus();
                    notifyItemChanged(selectedPosition);
                    // Switches to the layout position, which can differ from the adapter position
                    // while updates are still pending. The item marked selected and the ID stored
                    // below both come from this position.
                    selectedPosition = getLayoutPosition();
                    notifyItemChanged(selectedPosition);
                    dataSet.get(selectedPosition).setSelected(true);
                    str_address_id = dataSet.get(selectedPosition).getAddressID().toString();

                    // Mode 0 is MODE_PRIVATE. The tapped ID overwrites the previous choice under
                    // "str_address_id". apply() updates the in-memory values at once and writes to
                    // disk in the background.
                    SharedPreferences.Editor editor = SelectShippingAddressRecyclerAdapter.this.mContext.getApplicationContext()
                            .getSharedPreferences("selected_address_id", 0).edit();
                    editor.putString("str_address_id", str_address_id);
                    editor.apply();
                }
            };

            itemView.setOnClickListener(vlistener);
            frameLayout.setOnClickListener(vlistener);
            radio_btn_check_address.setOnClickListener(vlistener);
        }
    }

    /**
     * The fragment must be attached when edit is tapped, because gotoAddNewAddressFragment uses
     * its activity. dataSet is kept as the caller's own list.
     */
    public SelectShippingAddressRecyclerAdapter(Context context, Fragment fragment, ArrayList<AddressBookList> data) {
        dataSet = data;
        mContext = context;
        mFragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent so the row gets its layout params, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_shipping_addresses_list_items, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
        CBTextView tv_first_last_name = holder.tv_first_last_name;
        CTextView tv_address1_address2 = holder.tv_address1_address2;
        CTextView tv_city_state_pincode = holder.tv_city_state_pincode;
        CTextView tv_country = holder.tv_country;
        CTextView tv_phone_number = holder.tv_phone_number;
        CTextView tv_edit = holder.tv_edit;
        RadioButton radio_btn_check_address = holder.radio_btn_check_address;

        str_default_shipping_address = dataSet.get(listPosition).getAddressTitle().toString();
        str_address_id = dataSet.get(listPosition).getAddressID().toString();
        str_first_name = dataSet.get(listPosition).getFirstName().toString();
        str_last_name = dataSet.get(listPosition).getLastname().toString();
        str_address_info1 = dataSet.get(listPosition).getAddress1().toString();
        str_address_info2 = dataSet.get(listPosition).getAddress2().toString();
        str_state = dataSet.get(listPosition).getAddressRegion().toString();
        str_city = dataSet.get(listPosition).getAddressCity().toString();
        str_pin_code = dataSet.get(listPosition).getPostCode().toString();
        str_phone = dataSet.get(listPosition).getAddressTelephone().toString();
        str_country = dataSet.get(listPosition).getAddressCountryName().toString();

        // A blank value or the literal text "null", in any letter case, becomes empty so the row
        // never shows the word. For example, first name "NULL" with last name "B" renders " B".
        if (str_first_name.equalsIgnoreCase("") || str_first_name.equalsIgnoreCase("null"))
            str_first_name = "";
        if (str_last_name.equalsIgnoreCase("") || str_last_name.equalsIgnoreCase("null"))
            str_last_name = "";
        if (str_address_info1.equalsIgnoreCase("") || str_address_info1.equalsIgnoreCase("null"))
            str_address_info1 = "";
        if (str_address_info2.equalsIgnoreCase("") || str_address_info2.equalsIgnoreCase("null"))
            str_address_info2 = "";
        if (str_city.equalsIgnoreCase("") || str_city.equalsIgnoreCase("null"))
            str_city = "";
        if (str_state.equalsIgnoreCase("") || str_state.equalsIgnoreCase("null"))
            str_state = "";
        if (str_country.equalsIgnoreCase("") || str_country.equalsIgnoreCase("null"))
            str_country = "";
        if (str_phone.equalsIgnoreCase("") || str_phone.equalsIgnoreCase("null"))
            str_phone = "";

        // Parts are joined with a single space, so an emptied part leaves a leading or trailing
        // space; country and post code are joined with " - ".
        tv_first_last_name.setText(str_first_name + " " + str_last_name);
        tv_address1_address2.setText(str_address_info1 + " " + str_address_info2);
        tv_city_state_pincode.setText(str_city + " " + str_state);
        tv_country.setText(str_country + " - " + str_pin_code);
        tv_phone_number.setText(str_phone);
        // Sets the radio to true or false on every bind, because a recycled holder otherwise keeps
        // the checked state of the row it showed before.
        radio_btn_check_address.setChecked(listPosition == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Packs the values under fixed keys that FragmentAddNewAddress receives through its arguments,
     * so renaming a key here breaks the hand-off unless the reading side changes too.
     */
    private void gotoAddNewAddressFragment(String addressID, String str_first_name,
                                           String str_last_name, String str_address_info1,
                                           String str_address_info2, String str_city, String str_state,
                                           String str_state_id, String str_country, String str_country_id,
                                           String str_pin_code, String str_mobile, String str_company,
                                           String str_default_shipping_address) {
        Fragment fragment = new FragmentAddNewAddress();

        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 11);
        bundle.putString("addressID", addressID);
        bundle.putString("str_first_name", str_first_name);
        bundle.putString("str_last_name", str_last_name);
        bundle.putString("str_address_info1", str_address_info1);
        bundle.putString("str_address_info2", str_address_info2);
        bundle.putString("str_city", str_city);
        bundle.putString("str_state", str_state);
        bundle.putString("str_state_id", str_state_id);
        bundle.putString("str_country", str_country);
        bundle.putString("str_country_id", str_country_id);
        bundle.putString("str_pin_code", str_pin_code);
        bundle.putString("str_mobile", str_mobile);
        bundle.putString("str_company", str_company);
        bundle.putString("str_default_shipping_address", str_default_shipping_address);
        bundle.putString("rightDrawerItemClicked", mContext.getString(R.string.change_address));
        fragment.setArguments(bundle);

        // mFragment must be attached here, because getActivity() returns null otherwise and this
        // call throws. The edit screen replaces the contents of main_content, and addToBackStack
        // lets Back return to the address list.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, fragment, "")
                .addToBackStack(null)
                .commit();
    }


}
