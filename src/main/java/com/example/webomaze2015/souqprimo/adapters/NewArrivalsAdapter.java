/*
 * Shows newly arrived products in a RecyclerView. Each row has a name, a currency symbol, a
 * selling price, a struck-through regular price when that price is higher, a product image and a
 * heart icon for wishlist state. Tapping a row saves the filter state to preferences and passes
 * the product's SKU, name and ID in a Bundle to the owning fragment through its AdapterCallback.
 * Tapping the heart reads the stored store and customer IDs. With a usable customer ID it sends a
 * GET to the add-to-wishlist endpoint behind a progress dialog and, from the JSON reply, updates
 * the row's wishlist flag and refreshes the list; otherwise it offers a login dialog that opens
 * LoginFragment. Preferences, the clicked position, the heart view and the IDs sit in fields
 * shared by binding, the click handlers and the network callbacks.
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.fragments.LoginFragment;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewArrivalsAdapter extends RecyclerView.Adapter<NewArrivalsAdapter.MyViewHolder> {
    /**
     * Refreshed from the "isRegistered" preferences on every heart tap and in addToWishlist;
     * nothing in this adapter branches on it.
     */
    public boolean isRegistered;
    /**
     * Set by the heart listener to the tapped row's bind position; both response handlers use it
     * to pick which list item's wishlist flag to change, so addToWishlist depends on an earlier
     * heart tap having set it.
     */
    public int clickedPosition;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    RequestQueue requestQueue;
    /**
     * Filled on a row tap from the holder's current position and copied straight into the callback
     * Bundle.
     */
    String itemClickedSKU = null, itemClickedName = null, itemClickedID = null;
    /**
     * Every bind overwrites these product fields, so they hold the most recently bound row, not
     * the tapped one; productID is the exception and is set by the heart listener.
     */
    String productID = null, productSku = null, productname = null, productWishlist = null, productImage = null;
    String productRegularPrice = null, productFinalPrice = null, productCurrencySymbol = null;
    /**
     * store_id starts as "1", but the first holder construction replaces it with the stored
     * "store_id" value, or "" when none is stored.
     */
    public String store_id = "1", customerID = "", groupID = "";
    /**
     * Holds the heart view of the last row bound; the response handlers load the new icon into it,
     * and the notifyDataSetChanged that follows rebinds every row's icon from dataSet.
     */
    ImageView imgWishlist = null;
    private Fragment mFragment = new Fragment();
    private ArrayList<NewArrivalsList> dataSet;
    private Context mContext;
    private AdapterCallback mAdapterCallback;
    /**
     * A non-null reference means a dialog is showing; ShowLoadingMessage clears it on hide so the
     * next request can create a new one.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    int tag, filterApplied = 0;

    /**
     * The fragment is cast to AdapterCallback here, so a fragment that does not implement it
     * throws ClassCastException at construction. The list reference is kept as given, so later
     * changes to it show up after a notify call.
     */
    public NewArrivalsAdapter(Context context, Fragment fragment, ArrayList<NewArrivalsList> data,int tag, int filterApplied) {
        this.dataSet = data;
        this.mContext = context;
        this.mFragment = fragment;
        this.tag = tag;
        this.filterApplied = filterApplied;
        mAdapterCallback = ((AdapterCallback) fragment);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView ctv_symbol, ctv_productName, ctv_discountedPrice, ctv_originalPrice;// init the item view's
        ImageView iv_productImage, iv_heart_green;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ctv_symbol = (CTextView) itemView.findViewById(R.id.ctv_symbol);
            this.ctv_productName = (CTextView) itemView.findViewById(R.id.ctv_productName);
            this.ctv_discountedPrice = (CTextView) itemView.findViewById(R.id.ctv_discountedPrice);
            this.ctv_originalPrice = (CTextView) itemView.findViewById(R.id.ctv_originalPrice);
            this.iv_productImage = (ImageView) itemView.findViewById(R.id.iv_productImage);
            this.iv_heart_green = (ImageView) itemView.findViewById(R.id.iv_heart_green);

            // request queue
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);

            // The Volley queue created just above is built once, by the first holder, and then
            // shared by every request this adapter sends. Each new holder also re-reads store_id
            // from "my_store_ids", falling back to "".
            sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Get store_id value
            store_id = sharedPreferences.getString("store_id", "");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set filterApplied value
                    SharedPreferences sharedpreferences = mContext.getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt("filterApplied", filterApplied);
                    // commit() writes synchronously, so the fragment receiving the callback below
                    // can already read the saved filterApplied value.
                    editor.commit();

                    // getPosition() gives the holder's current position, so the tap resolves to
                    // the row now shown. A null SKU, name or ID from the model would throw a
                    // NullPointerException at toString().
                    itemClickedSKU = dataSet.get(getPosition()).getProductSKU().toString();
                    itemClickedName = dataSet.get(getPosition()).getProductName().toString();
                    itemClickedID = dataSet.get(getPosition()).getProductID().toString();

                    Bundle bundle = new Bundle();
                    // action_key 1 travels with the product data so the receiving fragment can
                    // tell what kind of action the Bundle carries.
                    bundle.putInt("action_key", 1);
                    bundle.putString("KEY_SELECTED", itemClickedName);

                    /**
                     * Pass product sku and name to fragment
                     * where callback is initiated
                     */
                    bundle.putString("rightDrawerItemClicked", itemClickedSKU);
                    bundle.putString("ItemClickedName", itemClickedName);
                    bundle.putString("productID", itemClickedID);
                    try {
                        mAdapterCallback.onMethodCallback(bundle);
                    } catch (ClassCastException e1) {
                    }
                }
            });
        }
    }

    @Override
    public NewArrivalsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_arrivals_list_items, parent, false);
        NewArrivalsAdapter.MyViewHolder myViewHolder = new NewArrivalsAdapter.MyViewHolder(view);
        return myViewHolder;
    }
    @Override
    public void onBindViewHolder(final NewArrivalsAdapter.MyViewHolder holder, final int listPosition) {

        final CTextView ctv_symbol = holder.ctv_symbol;
        final CTextView ctv_productName = holder.ctv_productName;
        final CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
        final CTextView ctv_originalPrice = holder.ctv_originalPrice;
        final ImageView iv_productImage = holder.iv_productImage;
        // The heart view goes into a shared field rather than a local, because the network
        // callbacks read it later.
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

        // The original text, commas included, is kept for display; only the copies below are
        // stripped for parsing.
        String regularPriceText = productRegularPrice;

        // Float.parseFloat rejects thousands separators, so they are removed first: "1,250.00"
        // becomes "1250.00".
        productRegularPrice = productRegularPrice.replaceAll(",", "");
        productFinalPrice = productFinalPrice.replaceAll(",", "");

        // price compare
        float regularPrice = Float.parseFloat(productRegularPrice);
        // Both prices must be numeric after comma removal; an empty or non-numeric value throws
        // NumberFormatException during bind.
        float sellPrice = Float.parseFloat(productFinalPrice);

        // hide the original price unless it is higher than the selling price
        if (regularPrice <= sellPrice) {
            // An equal or lower regular price is hidden. For example, regular "1,250.00" against
            // final "999.00" gives 1250 > 999, so the else branch shows "1,250.00" struck through.
            ctv_originalPrice.setVisibility(View.GONE);
        } else {
            ctv_originalPrice.setVisibility(View.VISIBLE);
            ctv_originalPrice.setText(regularPriceText);
            // OR-ing in the strike-through flag keeps whatever paint flags the view already has.
            ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // load product image through glide
        if (productImage != null) {
            // The loader drawable is a thumbnail request, shown while the product image loads.
            Glide.with(mContext)
                    .load(productImage)
                    .thumbnail(
                            Glide.with(mContext)
                                    .load(R.drawable.loader)
                    )
                    .into(iv_productImage);
        }

        // load product wishlist picture through picasso
        if (productWishlist.equalsIgnoreCase("true")) {
            // The model's wishlist value must be non-null; "true" in any letter case shows the
            // green heart, and anything else shows the plain heart.
            Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
        } else {
            Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
        }

        // wishlist clicked listener
        imgWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listPosition is captured when the row is bound, so the tap acts on the row as it
                // stood at bind time.
                productID = dataSet.get(listPosition).getProductID().toString();
                clickedPosition = listPosition;
                // store_ids values
                sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id", "");

                // Login data is re-read on every tap, so a login that happened after the row was
                // bound is picked up without rebinding.
                sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);// 0 - for private mode
                editor2 = sharedPreferences2.edit();
                isRegistered = sharedPreferences2.getBoolean("registered", false);
                customerID = sharedPreferences2.getString("customerID", "");
                groupID = sharedPreferences2.getString("groupID", "");

                // An empty customer ID, or the literal text "null", leads to the login dialog
                // instead of a request.
                if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null)) {
                    // wishlist request
                    String url = "https://api.shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + productID + "/";

                    // finally show loading view
                    ShowLoadingMessage(true);

                    // The reply must be JSON with "status", "message" and a "data" object holding
                    // "wishlist"; any missing key throws JSONException, which is caught below.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // hide loading view
                            ShowLoadingMessage(false);

                            final String data = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String wishlist = String.valueOf(dataObject.getString("wishlist"));

                                // The first branch needs status to equal "success" ignoring case,
                                // while the second only needs status to contain "success"; a reply
                                // matching neither shows only the server message.
                                if (status.equalsIgnoreCase("success") && wishlist.contains("true")) {
                                    // wishlist value set to true
                                    Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("true");
                                    // Rebinding every row redraws each heart from the updated flag
                                    // in dataSet.
                                    notifyDataSetChanged();

                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                } else if (status.contains("success") && wishlist.contains("false")) {
                                    // wishlist value set to false
                                    Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("false");
                                    notifyDataSetChanged();

                                    // toast message
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                // A malformed reply only prints a stack trace; the dialog is
                                // already closed and no toast appears.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // hide loading view
                            ShowLoadingMessage(false);

                            // Any Volley failure, including a timeout, shows the same
                            // slow-connection message.
                            Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });
                    //Set a retry policy
                    stringRequest.setRetryPolicy(new RetryPolicy() {
                        // The custom policy gives 60000 ms per attempt, and because retry()
                        // rethrows the error, the first failure goes straight to the error
                        // listener with no further attempt.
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

                    // Requests run asynchronously; the listeners above are delivered back on the
                    // main thread, where they update views.
                    requestQueue.add(stringRequest);
                } else {
                    // The login dialog offers Login, which opens LoginFragment, or Cancel, which
                    // only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.app_name));
                    builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
                    builder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoLoginFragment();
                        }
                    });

                    builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * show(true) creates a dialog only when none is referenced, so repeated calls do not stack
     * dialogs; show(false) dismisses the current one and clears the reference.
     */
    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (loadingDialog == null)
                loadingDialog = new WeakReference<ProgressDialog>(
                        ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
        } else if (loadingDialog != null) {
            loadingDialog.get().dismiss();
            loadingDialog = null;
        }
    }

    // wishlist request
    public void addToWishlist(String product_id) {
        // Sends the same wishlist request for a caller-supplied product ID, without the customer
        // ID check. Its handlers still update the item at clickedPosition and the shared heart
        // view, both left from earlier taps and binds.
        sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);// 0 - for private mode
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // wishlist request
        String url = "https://api.shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + product_id + "/";

        // finally show loading view
        ShowLoadingMessage(true);

        // This response handling mirrors the heart-tap version.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // hide loading view
                ShowLoadingMessage(false);

                final String data = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String wishlist = String.valueOf(dataObject.getString("wishlist"));

                    // Here status and wishlist are matched against string resources rather than
                    // literals, so the checks depend on those resource values.
                    if (status.equalsIgnoreCase("success") && wishlist.contains(mContext.getString(R.string.true_value))) {
                        // wishlist value set of true
                        Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                        dataSet.get(clickedPosition).setProductWishLists("true");
                        notifyDataSetChanged();

                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                    } else if (status.contains(mContext.getString(R.string.success)) && wishlist.contains(mContext.getString(R.string.false_value))) {
                        // wishlist value set to false
                        Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                        dataSet.get(clickedPosition).setProductWishLists("false");
                        notifyDataSetChanged();

                        // toast message
                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide loading view
                ShowLoadingMessage(false);

                Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });
        //Set a retry policy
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

        // requestQueue is created in the holder constructor, so this call needs at least one
        // holder to have been built first.
        requestQueue.add(stringRequest);

    }

    // fragment ProductDetails
    private void gotoProductDetailsFragment(String sku, String itemNameValue, String itemID, int tag) {
        // Programmatically open FragmentProductDetails
        FragmentProductDetails fragmentProductDetails = new FragmentProductDetails();
        // The keys match those sent through the row-tap callback, with an added "Tag" carrying the
        // caller's tag.
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", tag);
        bundle.putString("rightDrawerItemClicked", sku);
        bundle.putString("ItemClickedName", itemNameValue);
        bundle.putString("productID", itemID);
        fragmentProductDetails.setArguments(bundle);

        // The slide animation is applied first; the transaction then replaces main_content and is
        // added to the back stack, so Back returns to this list.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragmentProductDetails, "")
                .addToBackStack(null).commit();
    }

    // fragment Login
    private void gotoLoginFragment() {
        // Setting tag to 2 also changes the field, so the adapter keeps 2 after this call.
        this.tag = 2;
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", tag); // Which fragment opened the login fragment
        // The login label string goes under the same drawer-item key the product screens use.
        bundle.putString("rightDrawerItemClicked", mContext.getString(R.string.login));
        loginFragment.setArguments(bundle);

        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, loginFragment, "")
                .addToBackStack(null).commit();
    }

}
