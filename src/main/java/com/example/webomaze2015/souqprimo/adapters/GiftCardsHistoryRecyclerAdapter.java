/*
 * Shows a customer's gift card history in a RecyclerView, with one row per entry giving its
 * action, balance, date, order id and comments. Each holder constructor also reads the stored
 * store id, registration flag and customer id into adapter fields, and creates the shared Volley
 * queue on the first call. Rows have no click behaviour.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.GiftCardsHistoryList;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class GiftCardsHistoryRecyclerAdapter extends RecyclerView.Adapter<GiftCardsHistoryRecyclerAdapter.MyViewHolder> {

    /**
     * Used to build the Volley queue and to open the shared preference files.
     */
    private Context mContext;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;

    String itemClickedSKU = null;
    String itemClickedName = null;
    String itemClickedID = null;

    /**
     * Scratch values overwritten on every bind, so after binding they hold only the last row
     * bound.
     */
    String str_action_name = null;
    String str_balance = null;
    String str_Date = null;
    String str_order_inc_id = null;
    String strComments = "";

    /**
     * The default "1" is replaced by the stored store id, which becomes "" when none is stored, as
     * soon as a holder is created.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";

    private ArrayList<GiftCardsHistoryList> dataSet;
    public boolean isRegistered;


    public GiftCardsHistoryRecyclerAdapter(Context mContext, ArrayList<GiftCardsHistoryList> list) {
        this.dataSet = list;
        this.mContext = mContext;
    }

    @Override
    public GiftCardsHistoryRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.giftcards_history_list_items, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final GiftCardsHistoryRecyclerAdapter.MyViewHolder holder, final int listPosition) {
        CTextView tv_gift_card_action = holder.tv_gift_card_action;
        CTextView tv_gift_card_bal = holder.tv_gift_card_bal;
        CTextView tv_gift_card_date = holder.tv_gift_card_date;
        CTextView tv_gift_card_order = holder.tv_gift_card_order;
        CTextView tv_gift_card_comment = holder.tv_gift_card_comment;

        // Each of the item's values is copied to its text view without any formatting.
        str_action_name = dataSet.get(listPosition).getActionName();
        str_balance = dataSet.get(listPosition).getBalance();
        str_Date = dataSet.get(listPosition).getDate();
        str_order_inc_id = dataSet.get(listPosition).getOrderIncId();
        strComments = dataSet.get(listPosition).getComments();

        tv_gift_card_action.setText(str_action_name);
        tv_gift_card_bal.setText(str_balance);
        tv_gift_card_date.setText(str_Date);
        tv_gift_card_order.setText(str_order_inc_id);
        tv_gift_card_comment.setText(strComments);

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, so changes to that list show
        // only after the adapter is notified.
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView tv_gift_card_action, tv_gift_card_date, tv_gift_card_bal, tv_gift_card_order, tv_gift_card_comment;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Only the first holder creates the queue; later holders reuse it.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);

            //Get Stored Data
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
            editor = sharedPreferences.edit();
            // These reads run for every new holder, so the fields reflect the preferences as they
            // were when the latest holder was created.
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", 0);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");

            this.tv_gift_card_action = (CTextView) itemView.findViewById(R.id.tv_gift_card_action);
            this.tv_gift_card_bal = (CTextView) itemView.findViewById(R.id.tv_gift_card_bal);
            this.tv_gift_card_date = (CTextView) itemView.findViewById(R.id.tv_gift_card_date);
            this.tv_gift_card_order = (CTextView) itemView.findViewById(R.id.tv_gift_card_order);
            this.tv_gift_card_comment = (CTextView) itemView.findViewById(R.id.tv_gift_card_comment);

            // The listener's body is empty, so tapping a row has no effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }

}
