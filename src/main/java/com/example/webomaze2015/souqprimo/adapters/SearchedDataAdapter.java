/*
 * Shows a list of searched products as RecyclerView rows and lets the user toggle each product's
 * wishlist state or open its details. onBindViewHolder fills a row from a SearchedDataList item
 * and sets up the heart click. A heart click runs addToWishlist, which either sends a Volley GET
 * request or asks a logged-out user to log in. A row click saves the search query and filter flag
 * to SharedPreferences, then replaces the main content with a product details fragment. Several
 * fields (product fields, imgWishlist, clickedPosition, requestQueue) are shared across rows and
 * are overwritten on every bind or click.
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
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.fragments.LoginFragment;
import com.example.webomaze2015.souqprimo.modals.SearchedDataList;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class SearchedDataAdapter extends RecyclerView.Adapter<SearchedDataAdapter.MyViewHolder> {
    /**
     * Scratch values for the row being bound or clicked; each bind or click overwrites them, so
     * they only describe the most recent row.
     */
    String productID = null, productSku = null, productname = null, productType = null, productWishlist = null, productImage = null,
            productRegularPrice = null, productFinalPrice = null;
    /**
     * tag is passed to the details fragment as "Tag" and set to 2 before opening login;
     * filterApplied is saved to SharedPreferences when a row is clicked.
     */
    int tag, filterApplied = 0;
    String productCurrencySymbol = null;
    /**
     * Replaced by the constructor argument; its host activity's fragment manager performs both
     * navigations.
     */
    private Fragment mFragment = new Fragment();
    private ArrayList<SearchedDataList> dataSet;
    /**
     * Non-null only while a progress dialog is shown; ShowLoadingMessage uses null to tell whether
     * one is open.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Created lazily by the first MyViewHolder and shared by every later wishlist request.
     */
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;
    public boolean isRegistered;
    public String store_id = "1", customerID = "", groupID = "";
    String searchQuery = "";
    /**
     * Index of the last heart tapped; the wishlist response writes the new flag back to this
     * dataSet entry.
     */
    public int clickedPosition;
    /**
     * Points at the heart view of the most recently bound row, and the wishlist response loads its
     * icon into this view.
     */
    ImageView imgWishlist = null;
    private Context mContext;
    /**
     * Tag, searchQuery and filterApplied are only stored here, then forwarded later when a row is
     * clicked or a login is opened.
     */
    public SearchedDataAdapter(Context mContext, Fragment fragment, ArrayList<SearchedDataList> data, int Tag, String searchQuery, int filterApplied) {
        this.dataSet = data;
        this.mContext = mContext;
        this.mFragment = fragment;
        this.tag = Tag;
        this.searchQuery = searchQuery;
        this.filterApplied = filterApplied;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, and viewType is ignored.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trending_now_items_list, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        CTextView ctv_symbol = holder.ctv_symbol;

        CTextView ctv_productName = holder.ctv_productName;
        CTextView ctv_discountedPrice = holder.ctv_discountedPrice;
        CTextView ctv_originalPrice = holder.ctv_originalPrice;
        ImageView iv_productImage = holder.iv_productImage;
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
        // The original price is shown as received; the comma-free copies are only used for comparing
        String regularPriceText = productRegularPrice;
        // Commas are removed so parseFloat can read thousands separators; a value that still isn't
        // numeric throws NumberFormatException here.
        productRegularPrice = productRegularPrice.replaceAll(",", "");
        productFinalPrice = productFinalPrice.replaceAll(",", "");
        // Example: regular "1,250.00" becomes 1250.0 and final "999" becomes 999.0; since 1250 >
        // 999, the struck-through "1,250.00" is shown, while equal or lower regular prices hide
        // it.
        if (Float.parseFloat(productRegularPrice) <= Float.parseFloat(productFinalPrice)) {
            ctv_originalPrice.setVisibility(View.GONE);
        } else {
            ctv_originalPrice.setVisibility(View.VISIBLE);
            ctv_originalPrice.setText(regularPriceText);
            ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // A row with no image URL keeps whatever the recycled ImageView last showed.
        if (productImage != null) {
            Picasso
                    .get()
                    .load(productImage)
                    .into(iv_productImage);
        }

        // The wishlist flag is a string, so only "true" (any case) gives the green heart; any
        // other non-null value gives the plain heart.
        if (productWishlist.equalsIgnoreCase("true")) {
            Picasso
                    .get()
                    .load(R.mipmap.heart_green_24dp)
                    .into(imgWishlist);
        } else {
            Picasso
                    .get()
                    .load(R.mipmap.heart_24dp)
                    .into(imgWishlist);

        }
        imgWishlist.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The row index is stored in clickedPosition before the request, because the
                // asynchronous response needs it to update the matching dataSet entry.
                productID = dataSet.get(listPosition).getProduct_id().toString();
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
     * Opens at most one progress dialog at a time: a second show request is ignored while one is
     * open, and a hide request does nothing when none is open.
     */
    private void ShowLoadingMessage(boolean startShowing) {
        if (startShowing){
            if ( loadingDialog == null) {
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
            }
        }else {
            if (loadingDialog != null) {
                // Clearing the field after dismissing lets the next show request create a new
                // dialog.
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Looks up the row's views once and registers the row click; it also creates the shared
     * request queue on first use, which addToWishlist depends on.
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
            this.ctv_symbol = (CTextView) itemView.findViewById(R.id.ctv_symbol);
            this.ctv_productName = (CTextView) itemView.findViewById(R.id.ctv_productName);
            this.ctv_discountedPrice = (CTextView) itemView.findViewById(R.id.ctv_discountedPrice);
            this.ctv_originalPrice = (CTextView) itemView.findViewById(R.id.ctv_originalPrice);
            this.iv_productImage = (ImageView) itemView.findViewById(R.id.iv_productImage);
            this.iv_heart_green = (ImageView) itemView.findViewById(R.id.iv_heart_green);

            // The queue is created on first use and then reused by every holder.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save the current searchQuery

                    SharedPreferences.Editor editor = mContext.getSharedPreferences("searchQuery", 0).edit();
                    // Saving the query and the filter flag before navigating lets them be read
                    // back later under these preference names.
                    editor.putString("searchQuery", searchQuery);
                    editor.commit();

                    // Save the current filterApplied state

                    SharedPreferences.Editor editor2 = mContext.getSharedPreferences("filterAppliedStatus", 0).edit();
                    editor2.putInt("filterApplied", filterApplied);
                    editor2.commit();


                    // The holder's current position is read at click time, so a recycled holder
                    // opens whichever product it now shows.
                    productSku = dataSet.get(getPosition()).getProductSKU().toString();
                    productname = dataSet.get(getPosition()).getProductName().toString();
                    productID = dataSet.get(getPosition()).getProduct_id().toString();
                    productType = dataSet.get(getPosition()).getProductType().toString();
                    // Both branches make the same call, so the product type only reaches the
                    // details fragment as the "productType" argument.
                    if (productType.equalsIgnoreCase("simple") || productType.equalsIgnoreCase("configurable")) {
                        gotoProductDetailsFragment(productSku, productname, productID,productType,tag);
                    } else {
                        gotoProductDetailsFragment(productSku, productname, productID,productType,tag);
                    }
                }
            });

        }
    }

    /**
     * Reads the store id from the "my_store_ids" preferences and the login data from the
     * "isRegistered" preferences on each call, so a login made after the adapter was built is
     * picked up.
     */
    public void addToWishlist(String ProductID) {
        sharedPreferences = mContext.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");

        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        editor2 = sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // An empty customer id, or the literal string "null", counts as logged out and leads to
        // the login prompt instead of a request.
        if (!customerID.equalsIgnoreCase("") && !customerID.equalsIgnoreCase("null") && !customerID.equalsIgnoreCase(null)) {
            // The store, customer and product ids are placed as path segments of a GET URL; the
            // server's reply decides whether the product ends up added or removed.
            final String url = "https://store.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + ProductID + "/";
            // The dialog is shown before the request is queued, and both the success and error
            // callbacks hide it.
            ShowLoadingMessage(true);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);
                            String status, message, addedTowishlist;
                            String jsonResponse = response.toString();

                            try {
                                // The response must be JSON with "status", "message" and a "data"
                                // object holding "wishlist"; a missing key lands in the catch and
                                // leaves the row unchanged.
                                JSONObject resObject = new JSONObject(jsonResponse);
                                status = resObject.getString("status");
                                message = resObject.getString("message");
                                JSONObject dataObject = resObject.getJSONObject("data");
                                addedTowishlist = String.valueOf(dataObject.getString("wishlist"));
                                // Substring checks are used, so any status containing "success"
                                // paired with a wishlist value containing "true" counts as added.
                                if (status.contains("success") && addedTowishlist.contains("true")) {
                                    Picasso
                                            .get()
                                            .load(R.mipmap.heart_green_24dp)
                                            .into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("true");
                                    // Rebinding every row redraws each heart from its stored flag,
                                    // so the list matches dataSet whichever view imgWishlist
                                    // points at.
                                    SearchedDataAdapter.this.notifyDataSetChanged();
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();

                                } else if (status.contains("success") && addedTowishlist.contains("false")) {
                                    Picasso
                                            .get()
                                            .load(R.mipmap.heart_24dp)
                                            .into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("false");
                                    SearchedDataAdapter.this.notifyDataSetChanged();
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();

                                } else {
                                    // A status without "success" only shows the server message,
                                    // and no flag is changed.
                                    Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // A parse failure is only logged; the dialog was already hidden
                                // above, and the user gets no message.
                                e.printStackTrace();
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts both hide the dialog and show the
                    // slow-connection message.
                    ShowLoadingMessage(false);
                    Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            });
            // A custom policy replaces Volley's default retry behaviour for this request.
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    // Each attempt may wait up to 60000 ms, i.e. 60 seconds, before timing out.
                    return 60000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 60000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // Rethrowing the error stops further attempts, so the first timeout or failure
                    // goes straight to the error listener.
                    throw error;
                }
            });
            requestQueue.add(request);
        } else {
            // A logged-out user gets a dialog instead of a request; choosing Login opens the login
            // fragment, and Cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setTitle(mContext.getString(R.string.app_name));
            builder.setMessage(mContext.getString(R.string.you_are_not_logged_in));
            builder.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoLoginFragment();
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Packs the product data into arguments under the keys the details fragment reads, then
     * replaces main_content and adds the change to the back stack so Back returns to the results.
     */
    private void gotoProductDetailsFragment(String productSKU, String productName, String productID,String productType,int Tag) {
        FragmentProductDetails fragmentProductDetails = new FragmentProductDetails();
        Bundle i = new Bundle();
        i.putInt("Tag", Tag);
        i.putString("rightDrawerItemClicked", productSKU);
        i.putString("ItemClickedName", productName);
        i.putString("productID", productID);
        i.putString("productType", productType);
        fragmentProductDetails.setArguments(i);
        // This needs mFragment to be attached to an activity; getActivity() returns null
        // otherwise.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragmentProductDetails, "").addToBackStack(null).commit();
    }

    private void gotoLoginFragment() {
        // Setting tag to 2 here also changes the Tag sent by later row clicks through this
        // adapter.
        tag = 2;
        LoginFragment fragmentLogin = new LoginFragment();
        Bundle i = new Bundle();
        i.putInt("Tag", tag);
        // The login label string is passed under the same key the details flow uses for the SKU.
        i.putString("rightDrawerItemClicked", mContext.getString(R.string.login));
        fragmentLogin.setArguments(i);
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // Added to the back stack, so Back after login returns to the search results.
        mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragmentLogin, "").addToBackStack(null).commit();
    }

}
