/*
 * Shows a list of gift card records as rows with code, balance, status, added date and expiry
 * date, and wires three actions to each row. View and email both open the gift card details
 * activity with the voucher and gift card IDs, and differ only in the layout flag they pass.
 * Remove asks for confirmation, then posts a removal request through Volley using the store and
 * customer IDs that each view holder loads from shared preferences into adapter fields. A progress
 * dialog covers the request, and on a success status the host fragment's content is replaced by a
 * fresh gift card screen.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.GiftCardsDetailsActivity;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductReviewDetails;
import com.example.webomaze2015.souqprimo.fragments.GiftCardFragment;
import com.example.webomaze2015.souqprimo.modals.GiftCardsList;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardsRecyclerAdapter extends RecyclerView.Adapter<GiftCardsRecyclerAdapter.MyViewHolder> {
    String itemClickedSKU = null;
    String itemClickedName = null;
    String itemClickedID = null;
    /**
     * Backing list, read by position on bind and again inside the click handlers; its size is the
     * row count.
     */
    private ArrayList<GiftCardsList> dataSet;
    /**
     * Context used to inflate dialogs, start activities, show toasts, look up strings and open
     * shared preferences.
     */
    private Context mContext;
    /**
     * Host fragment whose activity performs the fragment replacement after a successful removal;
     * the placeholder instance is replaced by the constructor argument.
     */
    private Fragment mFragment   = new Fragment();
    /**
     * Scratch fields overwritten on every bind, so they hold only the values of the row bound
     * last; the click handlers do not read them.
     */
    String str_gift_card_code = null;
    String str_gift_card_bal  = null;
    String str_gift_card_status = null;
    String str_gift_card_added_date = null;
    String str_gift_card_expired_date = null;
    /**
     * Holds the progress dialog while a removal request is in flight; null means none is held.
     */
    private WeakReference<ProgressDialog> loadingDialog;

    /**
     * The list is kept by reference, so later changes to it reach the rows once the adapter is
     * notified.
     */
    public GiftCardsRecyclerAdapter(Context mContext, Fragment mFragment, ArrayList<GiftCardsList> dataSet) {
        this.dataSet  = dataSet;
        this.mContext = mContext;
        this.mFragment = mFragment;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent so the row gets its layout params, with false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_cards_list_items , parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        CTextView tv_gift_card_code             = holder.tv_gift_card_code;
        CTextView tv_gift_card_bal              = holder.tv_gift_card_bal;
        CTextView tv_gift_card_status           = holder.tv_gift_card_status;
        CTextView tv_gift_card_added_date       = holder.tv_gift_card_added_date;
        CTextView tv_gift_card_expired_date     = holder.tv_gift_card_expired_date;
        CBTextView tv_gift_card_view            = holder.tv_gift_card_view;
        CBTextView tv_gift_card_email           = holder.tv_gift_card_email;
        CBTextView tv_gift_card_remove          = holder.tv_gift_card_remove;


        // Each display value is read from the record at this position and copied straight into its
        // text view.
        str_gift_card_code         = dataSet.get(listPosition).getGiftCode();
        str_gift_card_bal          = dataSet.get(listPosition).getBalance();
        str_gift_card_status       = dataSet.get(listPosition).getStatus();
        str_gift_card_added_date   = dataSet.get(listPosition).getAddedDate();
        str_gift_card_expired_date = dataSet.get(listPosition).getExpiredDate();


        tv_gift_card_code.setText(str_gift_card_code);
        tv_gift_card_bal.setText(str_gift_card_bal);
        tv_gift_card_status.setText(str_gift_card_status);
        tv_gift_card_added_date.setText(str_gift_card_added_date);
        tv_gift_card_expired_date.setText(str_gift_card_expired_date);

        // Each handler captures the position given at bind time and looks the record up only when
        // tapped, so it reads whatever record sits at that index then.
        tv_gift_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_voucherID     = dataSet.get(listPosition).getVoucher_id();
                String str_giftCardID     = dataSet.get(listPosition).getGiftCide_id();

                Intent intent = new Intent(mContext, GiftCardsDetailsActivity.class);
                intent.putExtra("str_voucherID", str_voucherID);
                // The view action passes layout flag "1" and the email action below passes "2";
                // otherwise the two intents carry the same extras to the same activity.
                intent.putExtra("layout_to_open", "1");
                intent.putExtra("str_giftCardID", str_giftCardID);
                mContext.startActivity(intent);
            }
        });
        tv_gift_card_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String str_voucherID     = dataSet.get(listPosition).getVoucher_id();
                String str_giftCardID     = dataSet.get(listPosition).getGiftCide_id();
                Intent intent = new Intent(mContext, GiftCardsDetailsActivity.class);
                intent.putExtra("str_voucherID", str_voucherID);
                intent.putExtra("layout_to_open", "2");
                intent.putExtra("str_giftCardID", str_giftCardID);
                mContext.startActivity(intent);
            }
        });

        tv_gift_card_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal goes through a yes/cancel dialog, so a single tap on remove sends no
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.remove_wishlist));
                builder.setIcon(R.drawable.app_icon);
                builder.setMessage(mContext.getString(R.string.remove_gift_card_msg));

                builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The gift card ID is read when yes is pressed, not when the dialog was
                        // opened.
                        String str_giftCardID     = dataSet.get(listPosition).getGiftCide_id();
                        removeGiftCardRequest(str_giftCardID);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog removeDialogue = builder.create();
                removeDialogue.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the list size; an empty list shows no rows.
        return dataSet.size();
    }

    /**
     * Binds the row's text views once at creation and also loads the session values the removal
     * request needs into adapter fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView tv_gift_card_code,tv_gift_card_bal,tv_gift_card_comments,tv_gift_card_status,
                tv_gift_card_added_date,tv_gift_card_expired_date;
        CBTextView tv_gift_card_view,tv_gift_card_email,tv_gift_card_remove;

        public MyViewHolder(View itemView) {
            super(itemView);

            // One request queue is created by the first holder and then reused by every later
            // request.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
            // Store ID comes from one preference file and customer ID from another; a missing key
            // yields an empty string, which replaces the default "1" of store_id. Each new holder
            // rereads them, so changed preferences reach the adapter when rows are next created.
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            store_id = sharedPreferences.getString("store_id", "");
            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");

            tv_gift_card_code           = (CTextView) itemView.findViewById(R.id.tv_gift_card_code);
            tv_gift_card_bal            = (CTextView) itemView.findViewById(R.id.tv_gift_card_bal);
            tv_gift_card_status         = (CTextView) itemView.findViewById(R.id.tv_gift_card_status);
            tv_gift_card_added_date     = (CTextView) itemView.findViewById(R.id.tv_gift_card_added_date);
            tv_gift_card_expired_date   = (CTextView) itemView.findViewById(R.id.tv_gift_card_expired_date);
            tv_gift_card_comments       = (CTextView) itemView.findViewById(R.id.tv_gift_card_comments);
            tv_gift_card_view           = (CBTextView) itemView.findViewById(R.id.tv_gift_card_view);
            tv_gift_card_email          = (CBTextView) itemView.findViewById(R.id.tv_gift_card_email);
            tv_gift_card_remove         = (CBTextView) itemView.findViewById(R.id.tv_gift_card_remove);

            // Tapping the row body outside the three buttons does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    /**
     * Queue shared by every removal request from this adapter.
     */
    RequestQueue requestQueue;

    SharedPreferences         sharedPreferences;
    SharedPreferences.Editor  editor;
    SharedPreferences         sharedPreferences2;
    SharedPreferences.Editor  editor2;

    public  boolean isRegistered;
    /**
     * Sent with each removal request; the initial value holds only until the first view holder
     * reads the stored store ID.
     */
    public  String store_id  = "1";
    public  String customerID  = "";
    public  String groupID  = "";
    public  String customerFullName  = "";
    /**
     * Shows the dialog, posts store, gift card and customer IDs as a JSON body, and hides the
     * dialog at the start of both the success and error listeners, so a reply of either kind
     * closes it.
     */
    private void removeGiftCardRequest(final String giftCardId) {

        ShowLoadingMessage(true);
        Map<String, String> map = new HashMap<>();
        map.put("store_id", store_id);
        map.put("gift_code_id", giftCardId);
        map.put("customer_id", customerID);
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.shop.example/restapi/Giftcard/giftCardRemove", new JSONObject(map),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);
                            String responsString = response.toString();
                            // The reply must carry both status and message; if either is missing,
                            // getString throws, the exception is only printed and no toast
                            // appears, though the dialog is already closed.
                            try {
                                JSONObject jObject = new JSONObject(responsString);
                                String status 	= jObject.getString("status");
                                String message 	= jObject.getString("message");
                                // Status is matched ignoring case, so "Success" or "SUCCESS" also
                                // count; any other status shows the server message and stays on
                                // the current screen.
                                if(status.equalsIgnoreCase("success")){
                                    Toast.makeText(mContext,""+message,Toast.LENGTH_SHORT).show();
                                    // The list is refreshed by replacing the whole screen with a
                                    // new gift card fragment rather than by removing the row from
                                    // dataSet.
                                    gotoGiftCardFragment(mContext.getString(R.string.manage_gift_card));
                                } else {
                                    Toast.makeText(mContext,""+message,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    // Every Volley error, including timeouts and server error codes, is reported
                    // with the same slow connection message.
                    Toast.makeText(mContext,mContext.getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Declares the body as UTF-8 JSON for the endpoint.
                    Map<String, String>  params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Allows 60000 ms for the request, and retry rethrows the error, so the first failure goes
        // straight to the error listener without a second attempt.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            int mCurrentTimeoutMs = 60000;
            @Override
            public int getCurrentTimeout() {
                return mCurrentTimeoutMs;
            }
            @Override
            public int getCurrentRetryCount() {
                return mCurrentTimeoutMs;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Passing true creates a dialog only when none is held, so repeated calls show one dialog;
     * passing false dismisses it and clears the reference so the next true builds a new one.
     */
    private void ShowLoadingMessage(boolean show) {

        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Opens a new gift card fragment in main_content with tag 40 and the given title, added to the
     * back stack so Back returns to the current screen; the host fragment must be attached to an
     * activity.
     */
    private void gotoGiftCardFragment(String itemClickedName) {
        GiftCardFragment fragment = new GiftCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag",40);
        bundle.putString("ItemClickedName",itemClickedName);
        fragment.setArguments(bundle);
        mFragment.getActivity().overridePendingTransition(com.example.webomaze2015.souqprimo.R.anim.abc_slide_in_bottom, com.example.webomaze2015.souqprimo.R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(com.example.webomaze2015.souqprimo.R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    /**
     * Opens the review details fragment in main_content with tag 17, the review ID and its text,
     * using the same slide transition and back stack handling as the gift card navigation.
     */
    private void gotoProductReviewDetailsFragment(String reviewID , String reviewDetails) {
        FragmentProductReviewDetails fragment = new FragmentProductReviewDetails();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag",17);
        bundle.putString("reviewID",reviewID);
        bundle.putString("reviewDetails",reviewDetails);
        fragment.setArguments(bundle);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(com.example.webomaze2015.souqprimo.R.id.main_content, fragment, "").addToBackStack(null).commit();
    }
}
