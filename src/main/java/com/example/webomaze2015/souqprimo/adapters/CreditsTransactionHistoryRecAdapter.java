/*
 * Binds a list of credit transaction records to RecyclerView rows, one record per row.
 * `onCreateViewHolder` inflates the row layout, and the holder looks up its five text views once.
 * On every bind, `onBindViewHolder` re-reads `store_id` from the "my_store_ids" preferences and
 * copies the record's fields into the row. It shows the added credit when that string is
 * non-empty, otherwise the deducted credit. The store id decides whether the currency string goes
 * before or after each amount. A private helper opens a product-details fragment through the host
 * fragment's activity.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.modals.CreditTransactionHistoryList;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class CreditsTransactionHistoryRecAdapter extends RecyclerView.Adapter<CreditsTransactionHistoryRecAdapter.MyViewHolder> {

    /**
     * Held by reference as passed in, so `getItemCount` reflects later changes to the caller's
     * list once the adapter is notified.
     */
    private ArrayList<CreditTransactionHistoryList> dataSet;
    private Context mContext;

    /**
     * This placeholder is replaced by the constructor argument; `gotoProductDetailsFragment` calls
     * `getActivity()` on whatever fragment is stored here.
     */
    private Fragment mFragment=new Fragment();

    /**
     * These fields are overwritten on every bind, so they only hold the values of the row bound
     * most recently.
     */
    String str_date=null,str_transaction_type=null,str_transaction_detail=null,str_added_credit=null,str_deducted_credit=null,str_credit_balance=null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Overwritten on the first bind with the stored value, or with "" when nothing is stored under
     * "store_id".
     */
    public String store_id="1";

    public class MyViewHolder extends RecyclerView.ViewHolder{

        CTextView tv_transaction_date;
        CTextView tv_transaction_type;
        CTextView tv_transaction_detail;
        CTextView tv_added_deducted;
        CTextView tv_credit_balance;

        public MyViewHolder(View itemView) {
            super(itemView);


            this.tv_transaction_date = (CTextView) itemView.findViewById(R.id.tv_transaction_date);
            this.tv_transaction_type = (CTextView) itemView.findViewById(R.id.tv_transaction_type);
            this.tv_transaction_detail = (CTextView) itemView.findViewById(R.id.tv_transaction_detail);
            this.tv_added_deducted = (CTextView) itemView.findViewById(R.id.tv_added_deducted);
            this.tv_credit_balance = (CTextView) itemView.findViewById(R.id.tv_credit_balance);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public CreditsTransactionHistoryRecAdapter(Context context, Fragment mFragment,ArrayList<CreditTransactionHistoryList> data) {
        this.dataSet = data;
        this.mContext=context;
        this.mFragment=mFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_credits_history_list_items, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // Mode 0 is a private preferences file; reading it per bind means a changed `store_id`
        // affects every row bound afterwards.
        sharedPreferences = mContext.getSharedPreferences("my_store_ids",0);
        editor = sharedPreferences.edit();

        store_id=sharedPreferences.getString("store_id","");

        CTextView tv_transaction_date=holder.tv_transaction_date;
        CTextView tv_transaction_type=holder.tv_transaction_type;
        CTextView tv_transaction_detail=holder.tv_transaction_detail;
        CTextView tv_added_deducted=holder.tv_added_deducted;
        CTextView tv_credit_balance=holder.tv_credit_balance;

        // Each getter result is converted with `toString()`, so a null field in a record throws
        // `NullPointerException` while binding that row.
        str_date=dataSet.get(listPosition).getTransDate().toString();
        str_transaction_type=dataSet.get(listPosition).getTransType().toString();
        str_transaction_detail=dataSet.get(listPosition).getTransDetails().toString();
        str_deducted_credit=dataSet.get(listPosition).getTransDeductedCredit().toString();
        str_added_credit=dataSet.get(listPosition).getTransAddedCredit().toString();
        str_credit_balance=dataSet.get(listPosition).getTransBalance().toString();

        tv_transaction_date.setText(str_date);
        tv_transaction_type.setText(str_transaction_type);
        tv_transaction_detail.setText(str_transaction_detail);



        // Only an empty added-credit string falls through to the deducted branch, so a record with
        // both amounts set shows the added one.
        if (!str_added_credit.equalsIgnoreCase("") && !str_added_credit.equalsIgnoreCase(null)){

            // Stores "1" and "4" place the currency after the number, all others before: added
            // "25" binds as "25" followed by the currency string for store "1", and as the
            // currency string followed by "25" for store "2" or "".
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")){
                tv_added_deducted.setText(str_added_credit+mContext.getString(R.string.lyd));
                tv_credit_balance.setText(str_credit_balance+mContext.getString(R.string.lyd));
            }else {
                tv_added_deducted.setText(mContext.getString(R.string.lyd)+str_added_credit);
                tv_credit_balance.setText(mContext.getString(R.string.lyd)+str_credit_balance);
            }
        }else{

            // Same placement rule as above, applied to the deducted amount; the balance is
            // formatted identically in both branches.
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")){
                tv_added_deducted.setText(str_deducted_credit+mContext.getString(R.string.lyd));
                tv_credit_balance.setText(str_credit_balance+mContext.getString(R.string.lyd));
            }else {
                tv_added_deducted.setText(mContext.getString(R.string.lyd)+str_deducted_credit);
                tv_credit_balance.setText(mContext.getString(R.string.lyd)+str_credit_balance);
            }
        }
    }

    @Override
    public int getItemCount() {

        // Row count comes straight from the list; a null list passed to the constructor throws
        // here.
        return dataSet.size();
    }

    /**
     * Builds the arguments bundle (fixed "Tag" 7 plus the three strings), sets the slide animation
     * on the activity, then replaces `main_content` and adds the transaction to the back stack so
     * Back returns here. `mFragment` must be attached, otherwise `getActivity()` is null and this
     * throws.
     */
    private void gotoProductDetailsFragment(String rightDrawerItemClicked, String itemClickedName, String productID) {

        FragmentProductDetails fragmentProductDetail = new FragmentProductDetails();
        Bundle bundle = new Bundle();

        bundle.putInt("Tag", 7);
        bundle.putString("rightDrawerItemClicked", rightDrawerItemClicked);
        bundle.putString("ItemClickedName", itemClickedName);
        bundle.putString("productID", productID);
        fragmentProductDetail.setArguments(bundle);

        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);

        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragmentProductDetail, "").addToBackStack(null).commit();
    }

}
