/*
 * Shows the customer's wishlist products in a RecyclerView, where each row can open the product's
 * detail screen or ask the server to toggle the product off the wishlist. Each holder constructor
 * reloads store and customer identifiers from shared preferences into adapter fields.
 * onBindViewHolder uses the store id to format prices, and removeFromWishlist uses both ids to
 * build its request. The row click listeners copy the tapped item's data into the itemClicked
 * fields, and the navigation and removal methods read those fields, so the fields must be set
 * first. When the server reports the product is no longer wishlisted, a new wishlist fragment
 * replaces the current screen, which reloads the list.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentMyWishlist;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetMyWishListRecyclerAdapter extends RecyclerView.Adapter<GetMyWishListRecyclerAdapter.MyViewHolder> {

    /**
     * Used for inflation-independent work: preferences, the Volley queue, toasts, string resources
     * and the progress dialog.
     */
    private Context mContext;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;

    /**
     * Shared between the row click listeners and removeFromWishlist; only the most recent tap's
     * values are held.
     */
    String itemClickedSKU = null;
    String itemClickedName = null;
    String itemClickedID = null;
    String itemClickedTYPE = null;

    /**
     * Host fragment whose activity supplies the fragment manager for navigation; the constructor
     * replaces this default instance.
     */
    private Fragment mFragment = new Fragment();

    /**
     * Scratch values overwritten on every bind, so after binding they describe only the last row
     * bound.
     */
    String str_productSku = null;
    String str_productname = null;
    String str_productWishlist = null;
    String str_productImage = null;
    String str_productRegularPrice = null;
    String str_productFinalPrice = null;
    String str_productCurrencySymbol = null;

    /**
     * Overwritten by each holder constructor with the stored store id, which becomes "" when none
     * is stored, so the default "1" only lasts until the first holder is created.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";

    /**
     * Non-null only while ShowLoadingMessage is showing a dialog, which limits the adapter to one
     * dialog at a time.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    private ArrayList<NewArrivalsList> dataSet;
    public boolean isRegistered;


    public GetMyWishListRecyclerAdapter(Context mContext, Fragment mFragment, ArrayList<NewArrivalsList> list) {
        this.dataSet = list;
        this.mContext = mContext;
        this.mFragment = mFragment;
    }

    @Override
    public GetMyWishListRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_wishlist_list_items, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final GetMyWishListRecyclerAdapter.MyViewHolder holder, final int listPosition) {
        CTextView tv_my_wishlist_product_name = holder.tv_my_wishlist_product_name;
        CBTextView tv_my_wishlist_discounted_price = holder.tv_my_wishlist_discounted_price;
        CTextView tv_my_wishlist_original_price = holder.tv_my_wishlist_original_price;
        ImageView iv_my_wishlist_image = holder.iv_my_wishlist_image;

        // Each field of the row's item is copied out before formatting; the price strings must
        // parse as floats once commas are removed, or Float.parseFloat throws.
        str_productSku = dataSet.get(listPosition).getProductSKU();
        str_productname = dataSet.get(listPosition).getProductName();
        str_productImage = dataSet.get(listPosition).getProductImage();
        str_productWishlist = dataSet.get(listPosition).getProductWishLists();
        str_productRegularPrice = dataSet.get(listPosition).getProductRegularPrice();
        str_productFinalPrice = dataSet.get(listPosition).getProductFinalPrice();
        str_productCurrencySymbol = dataSet.get(listPosition).getCurrencySymbol();

        tv_my_wishlist_product_name.setText(str_productname);

        // Stores "1" and "4" place the currency symbol after the price and all others before it,
        // so a final price "120" with symbol "S" shows "120S" in store 1 and "S120" in store 2 or
        // an empty store id.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
            tv_my_wishlist_discounted_price.setText(str_productFinalPrice + str_productCurrencySymbol);
            tv_my_wishlist_original_price.setText(str_productRegularPrice);
            tv_my_wishlist_original_price.setPaintFlags(tv_my_wishlist_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_my_wishlist_discounted_price.setText(str_productCurrencySymbol + str_productFinalPrice);
            tv_my_wishlist_original_price.setText(str_productRegularPrice);
            tv_my_wishlist_original_price.setPaintFlags(tv_my_wishlist_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Commas are removed because Float.parseFloat rejects grouping separators; "1,250.5"
        // becomes 1250.5, which Math.round turns into 1251.
        str_productFinalPrice = str_productFinalPrice.replaceAll(",", "");
        str_productRegularPrice = str_productRegularPrice.replaceAll(",", "");

        float FinalProductPrice = Float.parseFloat(str_productFinalPrice);
        float roundFinalPrice = Math.round(FinalProductPrice);

        float productPrice = Float.parseFloat(str_productRegularPrice);
        float roundPrice = Math.round(productPrice);

        // Prices are compared after rounding, so regular 99.6 and final 100.4 both round to 100
        // and the struck-through regular price is hidden; it stays visible only when the rounded
        // regular price is higher.
        if (roundPrice <= roundFinalPrice)
            tv_my_wishlist_original_price.setVisibility(View.GONE);
        else
            tv_my_wishlist_original_price.setVisibility(View.VISIBLE);

        // With a null image string no load is started, so the view keeps whatever image it showed
        // before.
        if (str_productImage != null) {
            Picasso.get().load(str_productImage).into(iv_my_wishlist_image);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holds the row's views and wires its two click actions to the item at the holder's current
     * position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView tv_my_wishlist_product_name, tv_my_wishlist_original_price, tv_my_wishlist_remove, tv_my_wishlist_view_product_details;
        CBTextView tv_my_wishlist_discounted_price;
        ImageView iv_my_wishlist_image, iv_heart_green;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Only the first holder creates the queue; all later holders reuse it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(mContext);
            }

            //Get Stored Data
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
            editor = sharedPreferences.edit();
            // These reads run for every new holder, so the adapter fields reflect the preferences
            // as they were when the latest holder was created.
            store_id = sharedPreferences.getString("store_id", "");

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", 0);
            editor2 = sharedPreferences2.edit();
            isRegistered = sharedPreferences2.getBoolean("registered", false);
            customerID = sharedPreferences2.getString("customerID", "");

            this.tv_my_wishlist_product_name = (CTextView) itemView.findViewById(R.id.tv_my_wishlist_product_name);
            this.tv_my_wishlist_discounted_price = (CBTextView) itemView.findViewById(R.id.tv_my_wishlist_discounted_price);
            this.tv_my_wishlist_original_price = (CTextView) itemView.findViewById(R.id.tv_my_wishlist_original_price);
            this.tv_my_wishlist_remove = (CTextView) itemView.findViewById(R.id.tv_my_wishlist_remove);
            this.tv_my_wishlist_view_product_details = (CTextView) itemView.findViewById(R.id.tv_my_wishlist_view_product_details);
            this.iv_my_wishlist_image = (ImageView) itemView.findViewById(R.id.iv_my_wishlist_image);

            tv_my_wishlist_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped item is looked up by the holder's position at click time, not by
                    // the position it was bound with.
                    itemClickedName = dataSet.get(getPosition()).getProductName().toString();
                    itemClickedID = dataSet.get(getPosition()).getProductID().toString();

                    // removeFromWishlist builds its URL from itemClickedID, which must be assigned
                    // before this call.
                    removeFromWishlist();

                }
            });

            tv_my_wishlist_view_product_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickedName = dataSet.get(getPosition()).getProductName().toString();
                    itemClickedSKU = dataSet.get(getPosition()).getProductSKU().toString();
                    itemClickedID = dataSet.get(getPosition()).getProductID().toString();
                    itemClickedTYPE = dataSet.get(getPosition()).getProductType().toString();


                    // The SKU is passed as the first argument, which gotoProductDetailsFragment
                    // stores under the "rightDrawerItemClicked" key.
                    gotoProductDetailsFragment(itemClickedSKU, itemClickedName, itemClickedID,itemClickedTYPE);

                }
            });
        }
    }

    // Go to Product Details Fragment
    private void gotoProductDetailsFragment(String rightDrawerItemClicked, String itemClickedName, String productID, String product_type) {

        // Builds the details fragment's arguments with the fixed tag 7 and the tapped product's
        // SKU, name, id and type.
        FragmentProductDetails mainFragment = new FragmentProductDetails();

        Bundle args = new Bundle();
        args.putInt("Tag", 7);
        args.putString("rightDrawerItemClicked", rightDrawerItemClicked);
        args.putString("ItemClickedName", itemClickedName);
        args.putString("productID", productID);
        args.putString("productType", product_type);
        mainFragment.setArguments(args);

        // Requires mFragment to be attached, because the activity supplies both the transition and
        // the fragment manager.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentTransaction ft = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing main_content and adding to the back stack lets the back button return to the
        // wishlist.
        ft.replace(R.id.main_content, mainFragment,"");
        // Add this transaction to the back stack
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Reopens the wishlist screen with tag 9 and the given title, so the list is reloaded after a
     * removal.
     */
    private void gotoViewMyWishlistFragment(String mytitle) {

        FragmentMyWishlist mainFragment = new FragmentMyWishlist();
        Bundle args = new Bundle();
        args.putInt("Tag", 9);
        args.putString("ItemClickedName", mytitle);
        mainFragment.setArguments(args);

        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentTransaction ft = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content, mainFragment,"");
        // Add this transaction to the back stack
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * true shows a dialog only when none is tracked; false dismisses the tracked dialog and clears
     * the reference so the next call can show a new one.
     */
    private void ShowLoadingMessage(boolean visible) {
        if (visible) {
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

    // The server toggles the wishlist state of the product
    public void removeFromWishlist() {
        ShowLoadingMessage(true);

        // The store id, customer id and clicked product id are joined as path segments of a GET
        // URL, so all three must be set before the request is built.
        String URL = "https://shop-api.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + itemClickedID + "/";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {

                // The dialog is closed before parsing, so a malformed response still clears it.
                ShowLoadingMessage(false);

                String responseStr = response.toString();

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A missing status, message, data or wishlist key makes getString or
                    // getJSONObject throw, which skips every toast and ends in the catch block.
                    String code = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String wishlist = String.valueOf(jsonData.getString("wishlist"));

                    // Matching uses contains, so the status only has to include "success"; a
                    // wishlist value containing "true" means the product is still wishlisted, so
                    // only the server message is shown.
                    if (code.contains("success") && wishlist.contains("true")) {
                        String jsonResponse = "";
                        jsonResponse = response.toString();

                        Gson gson = new GsonBuilder().create();

                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();

                    } else if (code.contains("success") && wishlist.contains("false")) {

                        // A "false" wishlist value means the product was removed, so after the
                        // message the wishlist screen is replaced to reload the list.
                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                        String Title = mContext.getString(R.string.wish_list);
                        gotoViewMyWishlistFragment(Title);

                    } else {
                        // Any other status or wishlist value only shows the server's message.
                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the user gets no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and timeout failures also close the dialog, then show the
                // slow-connection message.
                ShowLoadingMessage(false);
                String message = mContext.getString(R.string.slow_internet_connection);
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
        // Each attempt waits up to 60000 ms.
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
                // Rethrowing the error ends the request after the first failure, so it goes to the
                // error listener without a retry.
                throw error;
            }
        });

        // The request runs asynchronously; both listeners are called back on the main thread,
        // where the toasts and fragment changes run.
        requestQueue.add(stringRequest);

    }




}
