/*
 * Binds a list of trending products into RecyclerView rows that show the name, currency symbol,
 * final price, a struck-through regular price and a wishlist heart. Tapping a row stores the
 * filter state in shared preferences, then replaces main_content with a product-details fragment
 * that receives sku, name, id and tag in a bundle. Tapping the heart reads store and customer ids
 * from preferences. With a customer id it sends a GET to the wishlist endpoint on a Volley queue;
 * without one it shows a dialog that can open the login fragment. The response sets the wishlist
 * flag of the item at clickedPosition in dataSet and rebinds every row, while the product* fields
 * act as shared scratch values overwritten by each bind and click.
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
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.fragments.LoginFragment;
import com.example.webomaze2015.souqprimo.modals.TrendingNowList;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class TrendingNowAdapter extends RecyclerView.Adapter<TrendingNowAdapter.MyViewHolder> {
private ArrayList<TrendingNowList> dataSet;
private Context mContext;
/**
 * Replaced by the constructor's fragment, whose activity supplies the fragment manager for both
 * navigation methods.
 */
private Fragment mFragment = new Fragment();
/**
 * Passed as "Tag" to the details fragment; gotoLoginFragment overwrites it with 2, so any later
 * row tap from this adapter passes 2.
 */
int tag;
String productID = null;
String productSku = null;
String productname = null;
String productWishlist = null;
String productImage = null;
String productRegularPrice = null;
String productFinalPrice = null;
String productCurrencySymbol = null;
    SharedPreferences sharedPreferences,sharedPreferences2;
    SharedPreferences.Editor editor,editor2;
    RequestQueue requestQueue;
    public String store_id = "1";
    public  boolean isRegistered;

    /**
     * Set by a heart tap and read back in the response listener to find which model item to
     * update.
     */
    public  int clickedPosition;

    public String customerID= "",groupID="";

    /**
     * Null means no dialog is showing; ShowLoadingMessage uses this as its only flag.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Reassigned on every bind, so it refers to the heart view of whichever row was bound last,
     * and the response listener loads its icon into that view.
     */
    ImageView imgWishlist = null;

    /**
     * Copied into the "filterAppliedStatus" preferences each time a row is tapped.
     */
    int filterApplied = 0;

    // View lookup cache
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView ctv_symbol,ctv_productName,ctv_discountedPrice,ctv_originalPrice;
        ImageView iv_productImage,iv_heart_green;


        public MyViewHolder(final View itemView) {
            super(itemView);

            //reference the views
            ctv_symbol = itemView.findViewById(R.id.ctv_symbol);
            ctv_productName = itemView.findViewById(R.id.ctv_productName);
            ctv_discountedPrice = itemView.findViewById(R.id.ctv_discountedPrice);
            ctv_originalPrice = itemView.findViewById(R.id.ctv_originalPrice);
            iv_productImage =itemView.findViewById(R.id.iv_productImage);
            iv_heart_green = itemView.findViewById(R.id.iv_heart_green);

            //initialize requestqueue
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(mContext);
            }

            //store the clicked product's sku, name and id
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //save filter applied status when Recycleview item is clicked
                    SharedPreferences   filterAppliedpreference = mContext.getSharedPreferences("filterAppliedStatus",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor filterAppliededitor = filterAppliedpreference.edit();
                    filterAppliededitor.putInt("filterApplied", filterApplied);
                    // commit writes synchronously, so the value is stored before the fragment
                    // transaction begins.
                    filterAppliededitor.commit();

                    // The position is read when the tap happens, not when the holder was created,
                    // so a recycled holder opens its current item.
                    String sku = dataSet.get(getPosition()).getProductSKU().toString();
                    String name = dataSet.get(getPosition()).getProductName().toString();
                    String id = dataSet.get(getPosition()).getProductID().toString();

                    productSku = sku;
                    productname = name;
                    productID = id;
                    gotoProductDetailsFragment(productSku,productname,productID,tag);
                }
            });

        }
    }

    public TrendingNowAdapter(Context context, Fragment fragment, ArrayList<TrendingNowList> data, int Tag, int filterApplied) {
        this.dataSet = data;
        this.mContext = context;
        this.mFragment = fragment;
        this.tag = Tag;
        this.filterApplied = filterApplied;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //inflate trending_now_items_list & get the view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_now_items_list, parent, false);

        //pass the inflated view to MyViewHolder
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        CTextView ctv_symbol = holder.ctv_symbol;
        CTextView ctv_productName = holder.ctv_productName;
        CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
        CTextView ctv_originalPrice = holder.ctv_originalPrice;
        ImageView iv_productImage = holder.iv_productImage;
        // The shared field is repointed here, which is why it tracks the most recently bound row.
        imgWishlist = holder.iv_heart_green;

        productSku = dataSet.get(listPosition).getProductSKU();
        productname = dataSet.get(listPosition).getProductName();
        productImage = dataSet.get(listPosition).getProductImage();
        productWishlist = dataSet.get(listPosition).getProductWishLists();
        productRegularPrice = dataSet.get(listPosition).getProductRegularPrice();
        productFinalPrice = dataSet.get(listPosition).getProductFinalPrice();
        productCurrencySymbol = dataSet.get(listPosition).getCurrencySymbol();

        ctv_productName.setText(productname);
        ctv_symbol.setText(productCurrencySymbol);
        ctv_discountedPrice.setText(productFinalPrice);
        // Keeps the text with its thousands separators for display, since the two fields below are
        // stripped for parsing.
        String tempPrice = productRegularPrice;
        //remove the "," (thousands separator) from the prices so they can be parsed as numbers
        productRegularPrice = productRegularPrice.replaceAll(",","");
        productFinalPrice = productFinalPrice.replaceAll(",","");

        //show the original price struck through only when it is higher than the final price
        if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)){
            ctv_originalPrice.setVisibility(View.GONE);
        }
        else{
            ctv_originalPrice.setVisibility(View.VISIBLE);
            ctv_originalPrice.setText(tempPrice);
            ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if(productImage!=null){
            Picasso.get().load(productImage).into(iv_productImage);
        }
        // Only a case-insensitive match with the true_value string shows the green heart; any
        // other value shows the plain heart.
        if(productWishlist.equalsIgnoreCase(mContext.getString(R.string.true_value))){
            Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
        }
        else {
            Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
        }

        // Each bind replaces the listener, so the captured listPosition is the one from this row's
        // latest bind.
        imgWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productID = dataSet.get(listPosition).getProductID().toString();
                clickedPosition = listPosition;
                addToWishlist(productID);
            }
        });
    }
    /**
     * A show request while a dialog exists does nothing, so repeated taps don't stack dialogs;
     * hiding dismisses the dialog and clears the reference for the next show.
     */
    private void ShowLoadingMessage(boolean Show) {
        if (Show) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
            }
        }
        else {
            if (loadingDialog != null) {
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    public void addToWishlist(String productID){

        //get the type of store chosen by user during the previous session
        sharedPreferences = mContext.getSharedPreferences("my_store_ids",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Falls back to an empty store id, which then forms an empty segment in the request URL.
        store_id = sharedPreferences.getString("store_id", "");

        //to make sure if the user is logged in or not
        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences ("isRegistered", 0);
        editor2 = sharedPreferences2.edit();

        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // The request goes out only when the saved customer id is neither empty nor the literal
        // text "null" (case ignored); otherwise the login prompt appears.
        if ((!(customerID.equalsIgnoreCase(""))) && (!(customerID.equalsIgnoreCase("null"))) && (!(customerID.equalsIgnoreCase(null)))) {
            ShowLoadingMessage(true);
            String url = "https://shop.example/restapi/products/addtowishlist/store_id/"+store_id+"/customer_id/"+customerID+"/product_id/"+productID+"/";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // The dialog is dismissed before parsing, so it closes even when the JSON
                    // below fails to parse.
                    ShowLoadingMessage(false);
                    String resp = response.toString();
                    try
                    {
                        JSONObject jsonRootObject = new JSONObject(resp);

                        String status = jsonRootObject.getString("status");
                        String message = jsonRootObject.getString("message");
                        JSONObject jsonObject = jsonRootObject.getJSONObject("data");
                        String wishlist = String.valueOf(jsonObject.getString("wishlist"));

                        // Uses contains rather than equals, so any status text that includes
                        // "success" counts.
                        if(status.contains("success") && wishlist.contains("true")){
                            Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                            TrendingNowList trendingNowList = dataSet.get(clickedPosition);
                            trendingNowList.setProductWishLists("true");
                            // Rebinding all rows makes every heart follow its model flag instead
                            // of relying on the single imgWishlist view.
                            notifyDataSetChanged();
                            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
                        }else
                        if(status.contains("success") && wishlist.contains("false")){
                            Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                            TrendingNowList trendingNowList = dataSet.get(clickedPosition);
                            trendingNowList.setProductWishLists("false");
                            notifyDataSetChanged();
                            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)  {

                    ShowLoadingMessage(false);

                    // Every Volley failure, including a timeout, shows the same slow-connection
                    // message.
                    Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            });
            // Each attempt waits up to 60 seconds. Because retry rethrows the error, Volley gives
            // up after the first failure and calls the error listener.
            RetryPolicy policy = new RetryPolicy() {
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
            };
            stringRequest.setRetryPolicy(policy);
            requestQueue.add(stringRequest);
        }else{
            AlertDialog.Builder notLoggedInBuilder = new AlertDialog.Builder(mContext);
            notLoggedInBuilder.setTitle(mContext.getString(R.string.app_name));
            notLoggedInBuilder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
            notLoggedInBuilder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dismisses the dialog first, then navigates so the login screen replaces the
                    // current content.
                    gotoLoginFragment();
                }
            });
            notLoggedInBuilder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog helpdialog = notLoggedInBuilder.create();
            helpdialog.show();
        }
    }

    @Override
    public int getItemCount() {
        // dataSet must not be null, because its size is read directly here.
        return dataSet.size();
    }

    private void gotoProductDetailsFragment(String sku, String name, String id,int tag) {

        Fragment fragment = new FragmentProductDetails();
        // The bundle keys are the contract with the details fragment; renaming one here means the
        // receiving side must change with it.
        Bundle data = new Bundle();
        data.putInt("Tag", tag);
        data.putString("rightDrawerItemClicked", sku);
        data.putString("ItemClickedName", name);
        data.putString("productID", id);

        fragment.setArguments(data);

        FragmentTransaction ft;

        //New Fragment Transaction
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        ft = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content, fragment,"");
        // Adding to the back stack lets the back button return to this list.
        ft.addToBackStack(null);
        ft.commit();
    }
    private void gotoLoginFragment() {


        // creating fragment object
        tag = 2;
        Fragment fragment = new LoginFragment();
        Bundle data = new Bundle();
        data.putInt("Tag", tag);
        // The login label goes under the same key the details fragment uses for the sku.
        data.putString("rightDrawerItemClicked", mContext.getString(R.string.login));

        fragment.setArguments(data);
        // getting fragment manager

        FragmentTransaction ft;

        //New Fragment Transaction
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        ft = mFragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content, fragment,"");
        ft.addToBackStack(null);
        ft.commit();
    }
}
