/*
 * Shows the items of a shopping bag as RecyclerView rows and lets the user change a row's
 * quantity, remove it, or move it to the wishlist. Creating each view holder reads the store id
 * and customer id from SharedPreferences and creates the shared Volley queue once; the holder's
 * click listeners then copy the row's quote and item ids into shared fields and call one of three
 * request methods. Each request method shows a progress dialog, sends a GET whose path carries
 * store, customer and item ids, and hides the dialog in both the success and the error listener.
 * On a "success" status the host fragment's activity replaces the main content with a new
 * FragmentItemsInBag.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBag;
import com.example.webomaze2015.souqprimo.fragments.FragmentMyWishlist;
import com.example.webomaze2015.souqprimo.modals.BagItemsList;
import com.example.webomaze2015.souqprimo.modals.BagOptionsItemList;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list reference as dataSet, so a list the caller changes shows up here only
 * after the adapter is told of the change.
 */
public class GetMyBagItemsRecyclerAdapter extends RecyclerView.Adapter<GetMyBagItemsRecyclerAdapter.MyViewHolder> {

    /**
     * Two preference files are read: "my_store_ids" for store_id, and "isRegistered" for the
     * registered flag and customerID.
     */
    SharedPreferences sharedPreferences,sharedPreferences2;
    SharedPreferences.Editor editor,editor2;
    /**
     * Overwritten from preferences each time a view holder is created, so it reflects the stored
     * value at the latest holder creation.
     */
    public boolean isRegistered;
    GlobalClass globals;
    /**
     * Null until the first view holder is built; the three request methods add to it without a
     * null check, so they must not run before onCreateViewHolder has run once.
     */
    RequestQueue requestQueue;

    /**
     * These three are forwarded as arguments by gotoItemsInBagFragment; in this class only
     * itemClickedID is assigned, by the move-to-wishlist click.
     */
    String itemClickedSKU=null;
    String itemClickedName=null;
    String itemClickedID=null;
    /**
     * Replaced by the constructor's fragment; only its getActivity() is used, for fragment
     * navigation after a successful request.
     */
    private Fragment mFragment = new Fragment();

    /**
     * Scratch values shared by every row: onBindViewHolder overwrites them on each bind, and click
     * handlers overwrite the quote and item ids just before a request, so they hold whatever row
     * was bound or clicked last.
     */
    String str_productSku=null,str_productname=null,str_quote_id="",str_item_id="",str_type_id=null,str_productRegularPrice=null,str_productFinalPrice=null,str_productCurrencySymbol=null,str_product_image="",
            str_price="",str_qty="",str_row_total="",str_isSalable="",str_options="",str_size="",str_color="",str_brand="",str_trands="",str_inseam="",str_fitting="",
            str_recName="",str_recEmailAddress="",str_customMsg="",str_option_name="",
            str_option_value="";

    /**
     * Starts as "1" but is replaced in each holder constructor by the stored value, which is ""
     * when nothing is stored; it goes into every request path and picks the side of the quantity
     * arrow.
     */
    public String  store_id="1";
    /**
     * customerID is read from the "isRegistered" preferences in each holder constructor and placed
     * in every request path.
     */
    public String customerID="", groupID="",customerFullName="";

    private ArrayList<BagItemsList> dataSet;
    private Context mContext;

    private ArrayList<BagOptionsItemList> mOptionsList;

    /**
     * Binds one cart row's views and wires its remove, move-to-wishlist and quantity clicks; its
     * constructor also refreshes adapter-wide state from preferences.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CBTextView tv_my_cart_product_name,tv_my_cart_product_discounted_price;
        CTextView tv_my_cart_product_original_price,tv_my_cart_remove,tv_my_cart_product_qty,tv_my_cart_product_size,tv_my_cart_product_color,tv_my_cart_product_inseam,tv_my_cart_product_fitting,
                  tv_rec_name,tv_rec_email_address,tv_custom_msg,tv_my_cart_product_move_to_wishlist;
        LinearLayout ll_size_color,ll_inseam_fittings,ll_rec_name, ll_rec_email_address,ll_custom_msg;
        ImageView iv_heart_green,iv_my_cart_product_image;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The cast succeeds only when the application object is a GlobalClass; otherwise it
            // throws ClassCastException.
            globals = (GlobalClass)  mContext.getApplicationContext();
            // Creates the queue on the first holder only, so all holders and all requests share
            // one queue.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);

            sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Re-read on every holder creation, so a store change saved in preferences applies to
            // requests once a new holder is built.
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");

            this.tv_my_cart_product_name = (CBTextView) itemView.findViewById(R.id.tv_my_cart_product_name);
            this.tv_my_cart_product_discounted_price = (CBTextView) itemView.findViewById(R.id.tv_my_cart_product_discounted_price);
            this.tv_my_cart_product_original_price = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_original_price);
            this.tv_my_cart_product_size = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_size);
            this.tv_my_cart_product_color = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_color);
            this.tv_my_cart_product_inseam = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_inseam);
            this.tv_my_cart_product_fitting = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_fitting);
            this.tv_my_cart_product_qty = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_qty);
            this.tv_my_cart_remove = (CTextView) itemView.findViewById(R.id.tv_my_cart_remove);
            this.tv_my_cart_product_move_to_wishlist = (CTextView) itemView.findViewById(R.id.tv_my_cart_product_move_to_wishlist);
            this.tv_rec_name = (CTextView) itemView.findViewById(R.id.tv_rec_name);
            this.tv_rec_email_address = (CTextView) itemView.findViewById(R.id.tv_rec_email_address);
            this.tv_custom_msg = (CTextView) itemView.findViewById(R.id.tv_custom_msg);
            this.ll_size_color = (LinearLayout) itemView.findViewById(R.id.ll_size_color);
            this.ll_inseam_fittings = (LinearLayout) itemView.findViewById(R.id.ll_inseam_fittings);
            this.ll_rec_name = (LinearLayout) itemView.findViewById(R.id.ll_rec_name);
            this.ll_rec_email_address = (LinearLayout) itemView.findViewById(R.id.ll_rec_email_address);
            this.ll_custom_msg = (LinearLayout) itemView.findViewById(R.id.ll_custom_msg);
            this.iv_my_cart_product_image = (ImageView) itemView.findViewById(R.id.iv_my_cart_product_image);

            // Remove click: takes the ids of the row this holder shows at click time and asks the
            // server to drop that item.
            tv_my_cart_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getPosition() gives the holder's current adapter position, so the ids come
                    // from dataSet at the moment of the click, not from when the row was bound.
                    str_item_id = dataSet.get(getPosition()).getItem_id().toString();
                    str_quote_id = dataSet.get(getPosition()).getQuoteID().toString();
                    removeItemFromMyBag(str_quote_id,str_item_id);

                }
            });

            // Move click: sends product, quote and item ids so the server can take the item out of
            // the bag and add the product to the wishlist.
            tv_my_cart_product_move_to_wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickedID = dataSet.get(getPosition()).getProduct_id().toString();
                    str_item_id = dataSet.get(getPosition()).getItem_id().toString();
                    str_quote_id = dataSet.get(getPosition()).getQuoteID().toString();
                    moveItemToWishlist(itemClickedID,str_quote_id,str_item_id);

                }
            });

            // Quantity click: opens a list dialog with fixed choices from 1 to 10 and sends the
            // chosen quantity to the server.
            tv_my_cart_product_qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final CharSequence[] items = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

                    // The ids are captured when the dialog opens, before a choice is made, and are
                    // read again when a choice is tapped.
                    str_quote_id = dataSet.get(getPosition()).getQuoteID().toString();
                    str_item_id = dataSet.get(getPosition()).getItem_id().toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.order_qnty));
                    // Every branch below does the same steps with its own label: set str_qty,
                    // rewrite the label with a space before the number, put the arrow on the
                    // right, set the price text, then send the update. For example, tapping "3"
                    // sends a path ending in "/qty/3".
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals("1")) {

                                str_qty="1";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }
                            else if (items[item].equals("2")) {

                                str_qty="2";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("3")) {

                                str_qty="3";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("4")) {

                                str_qty="4";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("5")) {

                                str_qty="5";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("6")) {

                                str_qty="6";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("7")) {

                                str_qty="7";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("8")) {

                                str_qty="8";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("9")) {

                                str_qty="9";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }else if (items[item].equals("10")) {

                                str_qty="10";
                                tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty) + " " + str_qty);
                                tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);
                                tv_my_cart_product_discounted_price.setText(str_row_total);

                                updateMyBagItems(str_quote_id,str_item_id,str_qty);

                            }
                        }
                    });
                    // The dialog is shown without cancel buttons; dismissing it without a choice
                    // sends nothing.
                    builder.create().show();
                }
            });

        }
    }
    /**
     * Context is used for dialogs, preferences, toasts and the queue; the fragment is used only to
     * reach its activity for navigation.
     */
    public GetMyBagItemsRecyclerAdapter(Context context,Fragment fragment,ArrayList<BagItemsList> data) {
        this.dataSet = data;
        this.mContext=context;
        this.mFragment=fragment;
    }
    @Override
    public GetMyBagItemsRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_items_list, parent, false);

        // Building the holder also reads preferences and creates the queue if needed, as the
        // holder constructor does.
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {


        CBTextView tv_my_cart_product_name = holder.tv_my_cart_product_name;
        CBTextView tv_my_cart_product_discounted_price = holder.tv_my_cart_product_discounted_price;
        CTextView tv_my_cart_product_original_price = holder.tv_my_cart_product_original_price;
        CTextView tv_my_cart_product_size = holder.tv_my_cart_product_size;
        CTextView tv_my_cart_product_color = holder.tv_my_cart_product_color;
        CTextView tv_my_cart_product_inseam = holder.tv_my_cart_product_inseam;
        CTextView tv_my_cart_product_fitting = holder.tv_my_cart_product_fitting;
        CTextView tv_my_cart_product_qty = holder.tv_my_cart_product_qty;
        CTextView tv_rec_name = holder.tv_rec_name;
        CTextView tv_rec_email_address = holder.tv_rec_email_address;
        CTextView tv_custom_msg = holder.tv_custom_msg;

        LinearLayout ll_size_color = holder.ll_size_color;
        LinearLayout ll_inseam_fittings = holder.ll_inseam_fittings;
        LinearLayout ll_rec_name = holder.ll_rec_name;
        LinearLayout ll_rec_email_address = holder.ll_rec_email_address;
        LinearLayout ll_custom_msg = holder.ll_custom_msg;

        ImageView iv_my_cart_product_image = holder.iv_my_cart_product_image;

        // Each value read here with toString() must be non-null, since calling toString() on null
        // throws NullPointerException and stops the bind.
        str_productSku=dataSet.get(listPosition).getSku().toString();
        str_productname=dataSet.get(listPosition).getName().toString();

        str_product_image=dataSet.get(listPosition).getImage().toString();
        str_productRegularPrice=dataSet.get(listPosition).getRow_total_regular_price().toString();
        str_productFinalPrice=dataSet.get(listPosition).getRow_total_final_price().toString();
        str_productCurrencySymbol=dataSet.get(listPosition).getSymbol().toString();

        str_qty=dataSet.get(listPosition).getQty().toString();

        /********SHOPPING CART ITEM DETAILS *****************/

        str_type_id=dataSet.get(listPosition).getType_id().toString();

        // A "virtual" item has a single option name and value; which text view gets it depends on
        // the row's position, not on the option.
        if(str_type_id.equalsIgnoreCase("virtual")) {

            str_option_name=dataSet.get(listPosition).getOptionName().toString();
            str_option_value=dataSet.get(listPosition).getOptionValue().toString();

            // Row 0 writes "name : value" into the size view; every other row writes it into the
            // color view, so a virtual item at position 2 shows its option under color.
            if (listPosition == 0) {
                ll_size_color.setVisibility(View.VISIBLE);
                tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);
            } else {
                ll_size_color.setVisibility(View.VISIBLE);
                ll_size_color.setVisibility(View.VISIBLE);
                tv_my_cart_product_color.setText(str_option_name + " : " + str_option_value);
            }
        }

        else if (str_type_id.equalsIgnoreCase("configurable")){

            // Walks the option names; the value list must be at least as long as the name list.
            // Index 0 goes to the size view and each later index overwrites the color view, so
            // options A, B, C show A as size and C as color.
            for (int j = 0; j < dataSet.get(listPosition).getOptionNameList().size(); j++) {

                if (j == 0) {

                    str_option_name=dataSet.get(listPosition).getOptionNameList().get(j).toString();
                    str_option_value=dataSet.get(listPosition).getOptionValueList().get(j).toString();

                    ll_size_color.setVisibility(View.VISIBLE);
                    tv_my_cart_product_size.setText(str_option_name + " : " + str_option_value);

                } else {

                    str_option_name=dataSet.get(listPosition).getOptionNameList().get(j).toString();
                    str_option_value=dataSet.get(listPosition).getOptionValueList().get(j).toString();

                    ll_size_color.setVisibility(View.VISIBLE);
                    ll_size_color.setVisibility(View.VISIBLE);
                    tv_my_cart_product_color.setText(str_option_name + " : " + str_option_value);
                }
            }
        }
        // These three are not read through toString(); their null and empty checks come further
        // down.
        str_recName=dataSet.get(listPosition).getRecName();
        str_recEmailAddress=dataSet.get(listPosition).getRecEmailAddress();
        str_customMsg=dataSet.get(listPosition).getCustomMsg();

        tv_my_cart_product_name.setText(str_productname);

        // Price text is the symbol followed by the final price as given, e.g. "$" and "1,250.00"
        // give "$1,250.00".
        if(!this.store_id.equalsIgnoreCase("1")&&!this.store_id.equalsIgnoreCase("4")){

            tv_my_cart_product_discounted_price.setText(str_productCurrencySymbol+str_productFinalPrice);

        }else {

            tv_my_cart_product_discounted_price.setText(str_productCurrencySymbol+str_productFinalPrice);
        }

        // Commas are removed because Float.parseFloat rejects "1,250.00"; afterwards the field
        // holds "1250.00", which is also what the struck-through price shows. A value that still
        // isn't numeric throws NumberFormatException.
        str_productRegularPrice = str_productRegularPrice.replaceAll(",", "");
        str_productFinalPrice = str_productFinalPrice.replaceAll(",", "");

        float regularPrice = Float.parseFloat(str_productRegularPrice);
        float finalPrice = Float.parseFloat(str_productFinalPrice);

        // The old price appears only when the regular price is above the final one; for 1250.00
        // and 999.00 it shows " 1250.00" struck through, while equal prices hide it.
        if (regularPrice==finalPrice||regularPrice<finalPrice){

            tv_my_cart_product_original_price.setVisibility(View.GONE);

        }else {

            tv_my_cart_product_original_price.setVisibility(View.VISIBLE);
            tv_my_cart_product_original_price.setText(" " + str_productRegularPrice);
            // ORs the strike-through flag into the existing paint flags, so other flags already
            // set on the view are kept.
            tv_my_cart_product_original_price.setPaintFlags(tv_my_cart_product_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // Label is the order_qnty string followed directly by the quantity, with no space, unlike
        // the text set after a dialog choice.
        tv_my_cart_product_qty.setText(mContext.getString(R.string.order_qnty)+str_qty);

        // Stores other than "1" and "4" put the dropdown arrow on the right of the label; stores
        // "1" and "4" put it on the left.
        if(!store_id.equalsIgnoreCase("1")&&!store_id.equalsIgnoreCase("4")){

            tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_arrow_18dp, 0);

        }else {

            tv_my_cart_product_qty.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.down_arrow_18dp, 0, 0, 0);

        }

        // The recipient line is filled only when the value is neither empty nor the literal text
        // "null"; the value itself must be non-null, since equalsIgnoreCase is called on it.
        if (!str_recName.equalsIgnoreCase("")&&!str_recName.equalsIgnoreCase("null")&&!str_recName.equalsIgnoreCase(null)){

            ll_rec_name.setVisibility(View.VISIBLE);
            tv_rec_name.setText(mContext.getString(R.string.recipient_name2)+" "+str_recName);

        }
        // Same rule as the recipient name: empty or "null" leaves the email row as the layout
        // defines it.
        if (!str_recEmailAddress.equalsIgnoreCase("")&&!str_recEmailAddress.equalsIgnoreCase("null")&&!str_recEmailAddress.equalsIgnoreCase(null)){

            ll_rec_email_address.setVisibility(View.VISIBLE);
            tv_rec_email_address.setText(mContext.getString(R.string.recipient_email_address2)+" "+str_recEmailAddress);

        }
        // The message text is set only for a non-empty value that is not the text "null".
        if (!str_customMsg.equalsIgnoreCase("")&&!str_customMsg.equalsIgnoreCase("null")&&!str_customMsg.equalsIgnoreCase(null)){

            ll_custom_msg.setVisibility(View.GONE);
            tv_custom_msg.setText(mContext.getString(R.string.custome_msg)+": "+str_customMsg);

        }

        // Picasso loads the image in the background and sets it on the view when it arrives.
        if (str_product_image != null ) {

                Picasso.get().load(str_product_image).into(iv_my_cart_product_image);
            }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size at the time of the call.
        return dataSet.size();
    }


    /*************************LOADING DIALOGUE*********************************/
    private WeakReference<ProgressDialog> loadingDialog;

    /**
     * A non-null loadingDialog means one is on screen: showing again while one is tracked creates
     * no second dialog, and hiding dismisses it and clears the reference so the next show builds a
     * new one.
     */
    private void ShowLoadingMessage(boolean showLoading) {
        if (showLoading) {
            if (loadingDialog == null) {
                // The dialog is indeterminate and has an empty title, with the please_wait string
                // as its message.
                loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                // Dismissing before clearing the field matters: clearing first would leave the
                // dialog on screen with nothing left to dismiss it.
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }
    /*****WS for Move item to Wishlist******/

    public void moveItemToWishlist(String productID, String quoteID, String itemID) {

        // Shown before queuing; both the response and the error listener hide it, so every
        // finished request clears the dialog.
        ShowLoadingMessage(true);

        StringRequest moveItemToWishlist = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/movewishlist/store_id/" + store_id + "/customer_id/" + customerID+"/product_id/" + productID + "/quote_id/" + quoteID+"/item_id/" + itemID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Hidden before parsing, so a parse failure below still leaves no dialog
                        // on screen.
                        ShowLoadingMessage(false);

                        try {
                            // The body must be a JSON object with "status" and "message"; a
                            // missing key or non-JSON body throws JSONException, which is only
                            // printed, so the user sees no toast.
                            JSONObject jsonRootObject = new JSONObject(response.toString());
                            String msgStatus = jsonRootObject.getString("status");
                            String msgResponse = jsonRootObject.getString("message");

                            // On success the server's message is shown, the bag screen is rebuilt
                            // from a fresh fragment, and the stored discount data is cleared
                            // because the bag contents changed.
                            if (msgStatus.equalsIgnoreCase("success")) {

                                Toast.makeText(mContext, ""+msgResponse, Toast.LENGTH_SHORT).show();

                                // Needs mFragment to be attached, since getActivity() must return
                                // an activity for the transaction.
                                gotoItemsInBagFragment();

                                /*delete discount data from shared preference*/

                                SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("discount_data", Context.MODE_PRIVATE);
                                // apply() writes the cleared file in the background; the in-memory
                                // preferences are empty at once.
                                prefs.edit().clear().apply();

                            }
                            else {

                                Toast.makeText(mContext, ""+msgResponse, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any network or server error hides the dialog and shows the slow-connection
                // message, whatever the cause.
                ShowLoadingMessage(false);

                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();


            }
        });
        // The timeout is 60 seconds, and retry() rethrows the error, so the first failure is final
        // and reaches the error listener.
        moveItemToWishlist.setRetryPolicy(new RetryPolicy() {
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
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, where the toasts and fragment changes are made.
        requestQueue.add(moveItemToWishlist);
    }

    /***** WS for Remove Item from My Bag******/

    public void removeItemFromMyBag(String quoteID, String itemID) {

        ShowLoadingMessage(true);

        StringRequest removeItemFromMyBag = new StringRequest(Request.Method.GET, "https://shop.example/restapi/cart/removeitem/store_id/" + store_id + "/customer_id/" + customerID+"/quote_id/" + quoteID + "/item_id/" + itemID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ShowLoadingMessage(false);

                        try {
                            JSONObject jsonRootObject = new JSONObject(response.toString());
                            String msgStatus = jsonRootObject.getString("status");
                            String msgResponse = jsonRootObject.getString("message");

                            // A "success" status reloads the bag screen and clears the discount
                            // data, as for the wishlist move.
                            if (msgStatus.equalsIgnoreCase("success")) {

                                Toast.makeText(mContext, ""+msgResponse, Toast.LENGTH_SHORT).show();

                                gotoItemsInBagFragment();

                                /*delete discount data from shared preference*/
                                SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("discount_data", Context.MODE_PRIVATE);
                                prefs.edit().clear().apply();

                            }
                            else if (msgStatus.equalsIgnoreCase("success")&&msgResponse.contains(mContext.getString(R.string.removed_from_wishlist))) {

                                Toast.makeText(mContext, ""+msgResponse, Toast.LENGTH_SHORT).show();

                                gotoViewMyWishlistFragment(mContext.getString(R.string.wish_list));

                            }
                            else {

                                // Any other status shows the server's message and leaves the bag
                                // screen as it is.
                                Toast.makeText(mContext, ""+msgResponse, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ShowLoadingMessage(false);

                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();


            }
        });
        removeItemFromMyBag.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(removeItemFromMyBag);
    }

    /*****WS for Update Items In My Bag******/

    public void updateMyBagItems(String quoteID, String itemID, String qty) {

        ShowLoadingMessage(true);

        StringRequest updatetMyBagItems = new StringRequest(Request.Method.GET, "https://shop.example/restapi/cart/update/store_id/" + store_id + "/customer_id/" + customerID+"/quote_id/" + quoteID+"/item_id/" + itemID + "/qty/" + qty,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ShowLoadingMessage(false);

                        try {
                            JSONObject jsonRootObject = new JSONObject(response.toString());
                            String msgStatus = jsonRootObject.getString("status");
                            String msgResponse = jsonRootObject.getString("message");

                            if (msgStatus.equalsIgnoreCase("success")) {

                                // The toast text is the str_productSku field, as last set by
                                // onBindViewHolder, then a space, then the server's message.
                                Toast.makeText(mContext, ""+str_productSku+" "+msgResponse, Toast.LENGTH_SHORT).show();

                                // Rebuilding the bag fragment refreshes the shown rows and totals
                                // from the server's view of the bag.
                                gotoItemsInBagFragment();

                            }
                            else {

                                Toast.makeText(mContext, ""+msgResponse, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ShowLoadingMessage(false);

                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();

            }
        });
        updatetMyBagItems.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(updatetMyBagItems);
    }

    /*****************Goto Fragment*****************/

    private void gotoViewMyWishlistFragment(String itemClickedTitle) {
        FragmentMyWishlist fragmentMyWishlist = new FragmentMyWishlist();
        Bundle args = new Bundle();
        args.putInt("Tag", 9);
        args.putString("ItemClickedName", itemClickedTitle);
        fragmentMyWishlist.setArguments(args);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragmentMyWishlist, "").addToBackStack(null).commit();
    }

    /**
     * Rebuilds the bag screen with Tag 15 and the three click fields as arguments; the replaced
     * fragment stays on the back stack, so each successful action adds one entry.
     */
    private void gotoItemsInBagFragment() {
        FragmentItemsInBag fragmentItemsInBag = new FragmentItemsInBag();
        Bundle b = new Bundle();
        b.putInt("Tag", 15);
        b.putString("rightDrawerItemClicked", itemClickedSKU);
        b.putString("ItemClickedName", itemClickedName);
        b.putString("productID", itemClickedID);
        fragmentItemsInBag.setArguments(b);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragmentItemsInBag, "").addToBackStack(null).commit();
    }
}
