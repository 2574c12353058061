/*
 * Shows a list of order summaries as rows with id, date, recipient, total and status, and opens an
 * order-details fragment when a row is tapped. Each view holder reads the saved store id as it is
 * created, and onBindViewHolder uses that id to decide where the currency goes and which text
 * direction the total uses. The str_ fields are shared scratch values that every bind and click
 * overwrites. Navigation runs through the fragment passed to the constructor, whose activity must
 * be attached when a row is tapped.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentMyOrderDetails;
import com.example.webomaze2015.souqprimo.modals.ViewMyOrdersList;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class ViewMyOrdersRecyclerAdapter extends RecyclerView.Adapter<ViewMyOrdersRecyclerAdapter.MyViewHolder> {

private ArrayList<ViewMyOrdersList> dataSet;
private Context mContext;
String str_order_id = null;
String str_increment_id = null;
String str_order_date =  null;
String str_grand_total=  null;
String str_order_currency =  null;
String str_status =  null;
String str_ship_to =  null;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Stays "1" until the first holder replaces it with the saved value.
     */
    public String store_id = "1";

    // View lookup cache
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView tv_order_id,tv_order_date,tv_order_shipped_to,tv_order_total,tv_order_status;

        public MyViewHolder(final View itemView) {
            super(itemView);

            //reference the views
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_order_date = itemView.findViewById(R.id.tv_order_date);
            tv_order_shipped_to = itemView.findViewById(R.id.tv_order_shipped_to);
            tv_order_total = itemView.findViewById(R.id.tv_order_total);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);

            //Get the store type chosen by user during the previous application session
            sharedPreferences = mContext.getSharedPreferences("my_store_ids",
                    Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Overwrites the adapter-wide store_id each time a holder is made; if the key is
            // missing, getString returns "", which matches neither "1" nor "4", so binding takes
            // the plain prefix branch.
            store_id = sharedPreferences.getString("store_id","");

            //store the clicked order's ids and open its details
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time, so the ids belong to the item bound
                    // to this row at that moment rather than when the holder was created.
                    str_order_id = dataSet.get(getPosition()).getOrder_id();
                    str_increment_id = dataSet.get(getPosition()).getIncrement_id();
                    SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("str_order_id", str_order_id);
                    editor.putString("str_increment_id", str_increment_id);
                    // commit writes synchronously, so both ids are stored before the details
                    // fragment is created.
                    editor.commit();
                    gotoOrderDetailsFragment(str_order_id,str_increment_id);
                }
            });

        }
    }

    public ViewMyOrdersRecyclerAdapter(Context context, Fragment fragment,ArrayList<ViewMyOrdersList> data) {
        this.dataSet = data;
        this.mContext = context;
        // Field initializers run before the constructor body, so this assignment replaces the
        // default Fragment declared at the bottom of the class.
        this.mFragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate view_my_orders_list_items & get the view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_my_orders_list_items, parent, false);

        //pass the inflated view to MyViewHolder
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        CTextView tv_order_id = holder.tv_order_id;
        CTextView tv_order_date = holder.tv_order_date;
        CTextView tv_order_shipped_to = holder.tv_order_shipped_to;
        CTextView tv_order_total = holder.tv_order_total;
        CTextView tv_order_status = holder.tv_order_status;


        // The value shown in the order id view is the increment id, not the order id that the
        // click handler saves.
        str_order_id = dataSet.get(listPosition).getIncrement_id();
        str_order_date = dataSet.get(listPosition).getOrder_date();
        str_ship_to = dataSet.get(listPosition).getShip_to();
        str_grand_total = dataSet.get(listPosition).getGrand_total();
        str_status = dataSet.get(listPosition).getStatus();
        str_order_currency = dataSet.get(listPosition).getOrder_currency();


        tv_order_id.setText(str_order_id);
        tv_order_date.setText(str_order_date);
        tv_order_shipped_to.setText(str_ship_to);

        // For stores "1" and "4", a currency containing "$" is put in front with left-to-right
        // direction, for example "$" and "25.00" give "$25.00"; any other currency is appended
        // after the amount with right-to-left direction. All other stores always put the currency
        // in front and leave the text direction as it is.
        if(store_id.equalsIgnoreCase("1")||store_id.equalsIgnoreCase("4")){
            if(str_order_currency.contains("$")){
                tv_order_total.setTextDirection(View.TEXT_DIRECTION_LTR);
                tv_order_total.setText(str_order_currency+str_grand_total);
            }else{
                tv_order_total.setTextDirection(View.TEXT_DIRECTION_RTL);
                tv_order_total.setText(str_grand_total+str_order_currency);
            }
        }else{
            tv_order_total.setText(str_order_currency+str_grand_total);
        }

        tv_order_status.setText(str_status);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Builds the details fragment with both ids in its arguments and swaps it into the host
     * activity's main_content container.
     */
    private void gotoOrderDetailsFragment(String order_id, String increment_id) {
        // creating fragment object
        FragmentMyOrderDetails fragment = new FragmentMyOrderDetails();
        //sending @param
        Bundle data = new Bundle();
        // The arguments carry a fixed Tag of 22 along with both ids.
        data.putInt("Tag", 22);
        data.putString("orderID", order_id);
        data.putString("orderIncrementID", increment_id);

        fragment.setArguments(data);

        FragmentTransaction ft;

        //New Fragment Transaction
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        ft = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently fills main_content, and addToBackStack lets
        // the back button restore it.
        ft.replace(R.id.main_content, fragment,"");
        ft.addToBackStack(null);
        ft.commit();
    }


    //declared here, used in this adapter class
    private Fragment mFragment = new Fragment();
}
