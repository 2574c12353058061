/*
 * Binds a list of related products to rows that show name, currency symbol, final price, an
 * optional struck-through regular price, an image and a wishlist heart. Tapping a row opens a
 * product-details fragment, and tapping the heart calls addToWishlist. That method reads the store
 * and customer IDs from shared preferences, then either asks the user to log in or sends a GET
 * request through a Volley queue. The response writes the new wishlist flag into the data list and
 * rebinds all rows. Navigation goes through the host fragment's activity, so that fragment must be
 * attached when a row or dialog button is tapped.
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
import androidx.fragment.app.FragmentManager;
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
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedProductsRecyclerAdapter extends RecyclerView.Adapter<RelatedProductsRecyclerAdapter.MyViewHolder> {

    private ArrayList<NewArrivalsList> dataSet;
    private Context mContext;
    /**
     * Set by the row click listener just before they are passed to gotoProductDetailsFragment;
     * nothing else reads them.
     */
    String itemClickedSKU = null;
    String itemClickedName = null;
    String itemClickedID = null;
    private Fragment mFragment = new Fragment();
    /**
     * Scratch values overwritten by every onBindViewHolder call, so after binding they hold the
     * last bound row, not any particular one.
     */
    String productSku = null;
    String productname = null;
    String productWishlist = null;
    String productImage = null;
    String productRegularPrice = null;
    String productFinalPrice = null;
    String productCurrencySymbol = null;
    /**
     * Replaced by the saved store ID each time addToWishlist runs, so the default only matters
     * before the first wishlist tap.
     */
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String productID = null;
    /**
     * Reassigned to the heart view of whichever row was bound most recently; the wishlist response
     * loads its icon into this view before notifyDataSetChanged rebinds every row from dataSet.
     */
    ImageView imgWishlist = null;
    /**
     * Written by the heart click and read later in the response callback to find which item's
     * wishlist flag to update.
     */
    public int clickedPosition;
    public boolean isRegistered;
    /**
     * Created lazily by the first view holder and shared by all later requests from this adapter.
     */
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences,sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    /**
     * Non-null only while a progress dialog is showing; ShowLoadingMessage uses null to mean none
     * is open.
     */
    private WeakReference<ProgressDialog> loadingDialog;


    /**
     * The fragment is kept only to reach its activity for fragment transactions and transition
     * animations.
     */
    public RelatedProductsRecyclerAdapter(Context mContext, Fragment fragment2, ArrayList<NewArrivalsList> data) {
        this.dataSet = data;
        this.mContext = mContext;
        this.mFragment = fragment2;
    }

    @Override
    public RelatedProductsRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.related_products_list_items, parent, false);

        RelatedProductsRecyclerAdapter.MyViewHolder myViewHolder = new RelatedProductsRecyclerAdapter.MyViewHolder(view);


        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RelatedProductsRecyclerAdapter.MyViewHolder holder, final int listPosition) {
        CTextView ctv_symbol = holder.ctv_symbol;
        CTextView ctv_productName = holder.ctv_productName;
        CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
        CTextView ctv_originalPrice = holder.ctv_originalPrice;
        ImageView iv_productImage = holder.iv_productImage;
        // Kept in a field instead of a local because the wishlist response callback loads the
        // updated icon into it.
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

        // The unmodified text is kept for display, since the comma-stripped copy below exists only
        // for numeric comparison.
        String regularPriceText = productRegularPrice;
        // Commas are removed so Float.parseFloat can read grouped numbers; a price that is still
        // not numeric makes parseFloat throw NumberFormatException. For example, regular
        // "1,200.00" and final "1,000.00" become 1200.0 and 1000.0, so the original price is shown
        // as "1,200.00" with a strike-through; equal prices hide it.
        productRegularPrice = productRegularPrice.replaceAll(",", "");
        productFinalPrice = productFinalPrice.replaceAll(",", "");

        // show the struck-through original price only when it is higher than the final price
        if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)) {
            ctv_originalPrice.setVisibility(View.GONE);
        } else {
            ctv_originalPrice.setVisibility(View.VISIBLE);
            ctv_originalPrice.setText(regularPriceText);
            ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // With a null image URL the ImageView is left as is, so a recycled row can keep the
        // previous product's picture.
        if (productImage != null) {
            Picasso.get()
                    .load(productImage)
                    .into(iv_productImage);
        }

        // Only the string "true", in any letter case, selects the filled heart; every other value
        // shows the outline heart.
        if (productWishlist.equalsIgnoreCase("true")) {
            Picasso.get()
                    .load(R.mipmap.heart_green_24dp)
                    .into(imgWishlist);
        } else {
            Picasso.get()
                    .load(R.mipmap.heart_24dp)
                    .into(imgWishlist);
        }

        imgWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add to wishlist here
                productID = dataSet.get(listPosition).getProductID().toString();
                clickedPosition = listPosition;
                addToWishlist(productID);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Caches the row's views once per inflated layout and installs the row click listener that
     * opens product details.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CTextView ctv_symbol;
        CTextView ctv_productName;
        CTextView ctv_discountedPrice;
        CTextView ctv_originalPrice;
        ImageView iv_productImage;
        ImageView iv_heart_green;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.ctv_symbol = itemView.findViewById(R.id.ctv_symbol);
            this.ctv_productName = itemView.findViewById(R.id.ctv_productName);
            this.ctv_discountedPrice = itemView.findViewById(R.id.ctv_discountedPrice);
            this.ctv_originalPrice = itemView.findViewById(R.id.ctv_originalPrice);
            this.iv_productImage = itemView.findViewById(R.id.iv_productImage);
            this.iv_heart_green = itemView.findViewById(R.id.iv_heart_green);

            // The queue needs a Context, so it is created here on first holder creation rather
            // than in the adapter constructor.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(mContext);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is not bound to any item reports a negative position, and the
                    // tap is then ignored. Every valid position satisfies this first test, so it
                    // alone opens the details screen.
                    if (getPosition() >= 0) {
                        itemClickedSKU = (dataSet.get(getPosition()).getProductSKU()).toString();
                        itemClickedName = (dataSet.get(getPosition()).getProductName()).toString();
                        itemClickedID = (dataSet.get(getPosition()).getProductID()).toString();
                        gotoProductDetailsFragment(itemClickedSKU, itemClickedName, itemClickedID);
                    } else if (getPosition() == 1) {
                        itemClickedSKU = (dataSet.get(getPosition()).getProductSKU()).toString();
                        itemClickedName = (dataSet.get(getPosition()).getProductName()).toString();
                        itemClickedID = (dataSet.get(getPosition()).getProductID()).toString();
                        gotoProductDetailsFragment(itemClickedSKU, itemClickedName, itemClickedID);
                    } else if (getPosition() == 2) {
                        itemClickedSKU = (dataSet.get(getPosition()).getProductSKU()).toString();
                        itemClickedName = (dataSet.get(getPosition()).getProductName()).toString();
                        itemClickedID = (dataSet.get(getPosition()).getProductID()).toString();
                        gotoProductDetailsFragment(itemClickedSKU, itemClickedName, itemClickedID);
                    } else if (getPosition() == 3) {
                        itemClickedSKU = (dataSet.get(getPosition()).getProductSKU()).toString();
                        itemClickedName = (dataSet.get(getPosition()).getProductName()).toString();
                        itemClickedID = (dataSet.get(getPosition()).getProductID()).toString();
                        gotoProductDetailsFragment(itemClickedSKU, itemClickedName, itemClickedID);
                    }
                }
            });
        }
    }

    /**
     * At most one dialog exists at a time. A show request while one is open does nothing, and a
     * hide request with none open does nothing.
     */
    private void ShowLoadingMessage(boolean toShow) {
        if (toShow) {
            if (loadingDialog == null)
                loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
        } else if (loadingDialog != null) {
            // The field is cleared after dismissing so the next show request creates a fresh
            // dialog.
            loadingDialog.get().dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Takes the product ID of the tapped item. It relies on clickedPosition and imgWishlist having
     * been set by the heart click and bind before it runs, because the response callback reads
     * both.
     */
    public void addToWishlist(final String productID) {

        // Preferences are read on every call, so a login or store change made elsewhere is picked
        // up on the next tap.
        sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");
        // An empty or "null" customer ID means no logged-in customer. In that case a dialog offers
        // to open the login screen and no request is sent.
        if(customerID.equalsIgnoreCase("")|| customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)){
            // not logged in: offer to open the login screen
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.app_name));
            builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
            builder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    gotoLoginFragment();
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            // The dialog is shown before the request is queued; both the success and error
            // listeners hide it.
            ShowLoadingMessage(true);
            // IDs are placed as path segments without encoding, so each value must already be
            // URL-safe.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/restapi/products/addtowishlist/store_id/" + this.store_id + "/customer_id/" + this.customerID + "/product_id/" + productID + "/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed first so that it closes even when the JSON
                            // below fails to parse.
                            ShowLoadingMessage(false);
                            String responseString = response.toString();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(responseString);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                // A missing "status", "message", "data" or "wishlist" key throws
                                // JSONException, which is only logged; no toast appears and the
                                // heart stays unchanged.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String wishlistData = String.valueOf(data.getString("wishlist"));

                                // The server's wishlist value decides the heart. A success status
                                // with "true" stores "true" and shows the filled heart, a success
                                // status with "false" stores "false" and shows the outline heart.
                                // Any other status only shows the server message.
                                if (status.contains("success") && wishlistData.contains("true")) {
                                    Picasso.get()
                                            .load(R.mipmap.heart_green_24dp)
                                            .into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("true");
                                    // Rebinding every row lets each heart be redrawn from the
                                    // updated flag in dataSet.
                                    notifyDataSetChanged();
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                } else if (status.contains("success") && wishlistData.contains("false")) {
                                    Picasso.get()
                                            .load(R.mipmap.heart_24dp)
                                            .into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("false");
                                    notifyDataSetChanged();
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    // Every Volley error, including timeouts and HTTP error codes, produces the
                    // same slow-connection message.
                    Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            });

            // Replaces Volley's default retry policy for this request.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    // Each attempt may take up to 60 seconds before it times out.
                    return 60000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 60000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // Rethrowing tells Volley not to retry, so the request is tried once and any
                    // failure goes straight to the error listener.
                    throw error;

                }
            });
            requestQueue.add(stringRequest);
        }


    }

    /**
     * The SKU is passed under the key "rightDrawerItemClicked" along with a tag of 7. The new
     * fragment replaces main_content and is added to the back stack so Back returns to the current
     * screen.
     */
    private void gotoProductDetailsFragment(String itemClickedSKU, String itemClickedName, String productID) {
        FragmentProductDetails fragmentProductDetails = new FragmentProductDetails();
        Bundle args = new Bundle();
        args.putInt("Tag", 7);
        args.putString("rightDrawerItemClicked", itemClickedSKU);
        args.putString("ItemClickedName", itemClickedName);
        args.putString("productID", productID);
        fragmentProductDetails.setArguments(args);

        // getActivity() returns null when the host fragment is detached, and this line would then
        // throw a NullPointerException.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager fragmentManager = mFragment.getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main_content, fragmentProductDetails, "").addToBackStack(null).commit();
    }

    /**
     * Uses the same replace-and-back-stack transaction as the details screen, but with tag 2 and
     * the localized login label as the drawer item.
     */
    private void gotoLoginFragment() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("Tag", 2);
        args.putString("rightDrawerItemClicked", mContext.getString(R.string.login));
        fragment.setArguments(args);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        FragmentManager fragmentManager = mFragment.getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

}
