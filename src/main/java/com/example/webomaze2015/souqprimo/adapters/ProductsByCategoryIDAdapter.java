/*
 * Backs a RecyclerView of category products, binding each SearchedDataList item to a row with its
 * name, currency symbol, final price, an optional struck-through regular price, an image and a
 * wishlist heart. Tapping a row saves the filter flag to preferences and opens
 * FragmentProductDetails in main_content. Tapping the heart reads the store and customer IDs from
 * preferences and either offers a login dialog or sends a Volley GET. That request's response
 * writes the new wishlist flag back into dataSet and redraws the list. The product* strings,
 * imgWishlist and clickedPosition are scratch fields shared by binding, clicks and the response
 * callback.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductDetails;
import com.example.webomaze2015.souqprimo.fragments.LoginFragment;
import com.example.webomaze2015.souqprimo.modals.SearchedDataList;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProductsByCategoryIDAdapter extends RecyclerView.Adapter<ProductsByCategoryIDAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Scratch values overwritten on every bind and click. Click handlers re-read dataSet by
     * position instead of trusting what is left here.
     */
    String productSku=null,productname=null,productWishlist=null,productImage=null,productRegularPrice=null,productFinalPrice=null,productCurrencySymbol=null,productID=null,productType=null;
    private ArrayList<SearchedDataList> dataSet;
    /**
     * Replaced by the constructor's fragment. Its activity supplies the fragment manager and
     * transition used for navigation.
     */
    private Fragment mFragment=new Fragment();
    /**
     * Supplied by the constructor and copied to the "filterAppliedStatus" preferences each time a
     * row is tapped.
     */
    int filterApplied=0;
    private AdapterCallback mAdapterCallback;
    /**
     * Set from the heart's bound position just before addToWishlist, so the response callback
     * knows which dataSet item to update.
     */
    public int clickedPosition;
    RequestQueue requestQueue;
    SharedPreferences sharedPreferences,sharedPreferences2;
    public String customerID="";
    public  String groupID="";
    /**
     * Initialised from the constructor. gotoLoginFragment sets it to 2 before passing it as the
     * login fragment's "Tag".
     */
    int tag;
    /**
     * At most one dialog is tracked. The weak reference does not keep the dialog alive on its own.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    /**
     * Overwritten from the "my_store_ids" preferences on every wishlist tap, so "1" only lasts
     * until the first tap.
     */
    public String store_id="1";
    SharedPreferences.Editor editor, editor2;
    public boolean isRegistered;
    /**
     * Reassigned to the current row's heart icon on every bind, and the wishlist response loads
     * its new image into it.
     */
    ImageView imgWishlist=null;

    /**
     * Caches the row's views so onBindViewHolder does not repeat the findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView ctv_symbol,ctv_productName,ctv_discountedPrice,ctv_originalPrice;
        ImageView iv_productImage,iv_heart_green;
        public MyViewHolder(View itemVieww) {
            super(itemVieww);
            this.ctv_symbol                = (CTextView) itemVieww.findViewById(R.id.ctv_symbol);
            this.ctv_productName            = (CTextView) itemVieww.findViewById(R.id.ctv_productName);
            this.ctv_discountedPrice        = (CTextView) itemVieww.findViewById(R.id.ctv_discountedPrice);
            this.ctv_originalPrice          = (CTextView) itemVieww.findViewById(R.id.ctv_originalPrice);
            this.iv_productImage            = (ImageView) itemVieww.findViewById(R.id.iv_productImage);
            this.iv_heart_green= (ImageView) itemVieww.findViewById(R.id.iv_heart_green);
            // One Volley queue is created by the first holder and shared by all later holders and
            // wishlist requests.
            if (requestQueue == null) requestQueue= Volley.newRequestQueue(mContext);

            itemVieww.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The flag is committed synchronously, so it is stored before the details
                    // fragment replaces this screen.
                    SharedPreferences sharedPrefs = mContext.getSharedPreferences("filterAppliedStatus", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putInt("filterApplied", filterApplied);
                    editor.commit();

                    // getPosition() is read at click time, so the item is the one currently shown
                    // in this row, not the one bound first.
                    productSku          =dataSet.get(getPosition()).getProductSKU().toString();
                    productname         =dataSet.get(getPosition()).getProductName().toString();
                    productID           =dataSet.get(getPosition()).getProduct_id().toString();
                    productType           =dataSet.get(getPosition()).getProductType().toString();

                    // Gift vouchers open the details screen with Tag 57, and every other type uses
                    // 51.
                    if(productType.equalsIgnoreCase("giftvoucher")){
                        gotoProductDetailsFragment(productSku,productname,productID,productType,57);
                    }else{
                        gotoProductDetailsFragment(productSku,productname,productID,productType,51);
                    }

                }
            });
        }
    }

    /**
     * data is kept by reference rather than copied, so the adapter and its caller share the same
     * list.
     */
    public ProductsByCategoryIDAdapter(Context context,Fragment mfragment,ArrayList<SearchedDataList>data, int tag, int filter) {
        this.dataSet = data;
        mContext = context;
        mFragment=mfragment;
        this.tag=tag;
        this.filterApplied=filter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_arrivals_list_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final CTextView ctv_symbol        = holder.ctv_symbol;
        final CTextView ctv_productName     = holder.ctv_productName;
        final CTextView ctv_discountedPrice       = holder.ctv_discountedPrice;
        final CTextView ctv_originalPrice       = holder.ctv_originalPrice;
        final ImageView iv_productImage       = holder.iv_productImage;
        // Points the shared field at this row's heart, which the click listener below and the
        // response callback both use.
        imgWishlist       = holder.iv_heart_green;

        productSku=dataSet.get(listPosition).getProductSKU();
        productname=dataSet.get(listPosition).getProductName();
        productImage=dataSet.get(listPosition).getProductImage();
        productType=dataSet.get(listPosition).getProductType();
        productWishlist=dataSet.get(listPosition).getProductWishLists();
        productRegularPrice=dataSet.get(listPosition).getProductRegularPrice();
        productFinalPrice=dataSet.get(listPosition).getProductFinalPrice();
        productCurrencySymbol=dataSet.get(listPosition).getCurrencySymbol();

        ctv_productName.setText(productname);
        ctv_symbol.setText(productCurrencySymbol);
        ctv_discountedPrice.setText(productFinalPrice);

        // the displayed regular price keeps its thousands separators
        String regularPriceText = productRegularPrice;
        // Commas are stripped only for the numeric comparison. For example, "1,250.00" becomes
        // "1250.00", which parses to 1250.0.
        productRegularPrice = productRegularPrice.replaceAll(",","");
        productFinalPrice = productFinalPrice.replaceAll(",","");

        // With regular "1,250.00" and final "999", 1250.0 > 999.0, so the original price is shown
        // with a strike-through. Equal or lower regular prices hide it.
        if(Float.parseFloat(productRegularPrice)<=Float.parseFloat(productFinalPrice)){
            ctv_originalPrice.setVisibility(View.GONE);
        }else{
            ctv_originalPrice.setVisibility(View.VISIBLE);
            ctv_originalPrice.setText(regularPriceText);
            // OR-ing the flag keeps the view's existing paint flags and adds only the
            // strike-through.
            ctv_originalPrice.setPaintFlags(ctv_originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Rows with no image URL keep whatever image the recycled view last showed.
        if(productImage != null) {
            Picasso.get().load(productImage).into(iv_productImage);
        }

        // Gift vouchers hide the heart. Other products show the filled heart only when the
        // wishlist field is "true", in any letter case.
        if(productType.equalsIgnoreCase("giftvoucher")){
            imgWishlist.setVisibility(View.GONE);
        }else{
            if(productWishlist.equalsIgnoreCase("true")){
                Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
            } else {
                Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
            }
        }

        // listPosition is captured when the row is bound. A rebind after notifyDataSetChanged
        // installs a fresh listener with the current position.
        imgWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productID = dataSet.get(listPosition).getProduct_id().toString();

                clickedPosition=listPosition;
                addToWishlist(productID);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Passing true while a dialog is already tracked does nothing, so repeated calls never stack
     * dialogs. Passing false dismisses the dialog and clears the reference so a later call can
     * show a new one.
     */
    private void ShowLoadingMessage(boolean boolShow) {
        if(boolShow)
        {
            if (loadingDialog == null)
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
        }
        else
        {
            if (loadingDialog != null){
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Needs a stored customer ID. Without one, a login prompt is shown and nothing is sent. With
     * one, a loading dialog is shown until the GET returns or fails.
     */
    public void addToWishlist(final String product_id){

        sharedPreferences = mContext.getSharedPreferences("my_store_ids",0);
        editor = sharedPreferences.edit();
        // Store and customer IDs are read fresh on each call, so a login done after the adapter
        // was built is picked up.
        store_id=sharedPreferences.getString("store_id","");

        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("isRegistered",0);
        editor2 = sharedPreferences2.edit();

        isRegistered = sharedPreferences2.getBoolean("registered",false);
        customerID = sharedPreferences2.getString("customerID", "");
        groupID = sharedPreferences2.getString("groupID", "");

        // Both an empty string and the literal text "null" count as not logged in.
        if(customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase ("null") || customerID.equalsIgnoreCase (null)){

            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(mContext.getString(R.string.app_name));
            alert.setMessage(mContext.getString(R.string.you_are_not_logged_in));
            alert.setPositiveButton(mContext.getString(R.string.login), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // Login goes through gotoLoginFragment, which swaps main_content for
                    // LoginFragment with a back-stack entry.
                    gotoLoginFragment();
                }
            });
            alert.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                }
            });
            alert.create().show();
        }else {

            ShowLoadingMessage(true);
            // The IDs go in as path segments. For example, store 1, customer 42 and product 7 give
            // .../store_id/1/customer_id/42/product_id/7/.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://api.shop.example/restapi/products/addtowishlist/store_id/" + store_id + "/customer_id/" + customerID + "/product_id/" + product_id + "/",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);
                            String str_response = response.toString();
                            JSONObject js_response;
                            try {
                                js_response = new JSONObject(str_response);
                                // Missing "status", "message", "data" or "wishlist" keys throw
                                // JSONException, which the catch below prints, so no toast
                                // appears.
                                String status = js_response.getString("status");
                                String message=js_response.getString("message");
                                JSONObject jsonObject = js_response.getJSONObject("data");
                                String wishlist= String.valueOf(jsonObject.getString("wishlist"));
                                // The server's "wishlist" value decides which heart is shown, so
                                // the same request both adds and removes an item.
                                if(status.contains("success") && wishlist.contains("true")){
                                    Picasso.get().load(R.mipmap.heart_green_24dp).into(imgWishlist);
                                    // Updating the model before notifyDataSetChanged makes later
                                    // rebinds draw the same heart state as the one just loaded.
                                    dataSet.get(clickedPosition).setProductWishLists("true");
                                    notifyDataSetChanged();
                                    Toast.makeText(mContext,""+message,Toast.LENGTH_SHORT).show();
                                }else if(status.contains("success") && wishlist.contains("false")){
                                    Picasso.get().load(R.mipmap.heart_24dp).into(imgWishlist);
                                    dataSet.get(clickedPosition).setProductWishLists("false");
                                    notifyDataSetChanged();
                                    Toast.makeText(mContext,""+message,Toast.LENGTH_SHORT).show();

                                }else {
                                    Toast.makeText(mContext,""+message,Toast.LENGTH_SHORT).show();

                                }
                            }catch (Exception ex){ex.printStackTrace();}
                        }

                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    // Network and timeout errors close the loading dialog and show the
                    // slow-connection message.
                    ShowLoadingMessage(false);
                    Toast.makeText(mContext, mContext.getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            });
            // Each attempt waits up to 60 seconds. retry rethrows the error, so the first failure
            // goes straight to the error listener.
            stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 60000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 60000;
                }

                @Override
                public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
                    throw error;
                }
            });
            // Sent through the queue created by the first view holder.
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Opens product details with the SKU, name, ID, type and tag in the fragment's arguments,
     * replacing main_content and adding a back-stack entry so Back returns to this list.
     */
    private void gotoProductDetailsFragment(String SKU,String productname, String productID,String productType, int tag){
        FragmentProductDetails fragment = new FragmentProductDetails();
        Bundle args = new Bundle();
        args.putInt("Tag", tag);
        args.putString("rightDrawerItemClicked", SKU);
        args.putString("ItemClickedName", productname);
        args.putString("productID", productID);
        args.putString("productType", productType);
        fragment.setArguments(args);
        // Requires mFragment to be attached. Its activity provides both the transition and the
        // fragment manager.
        this.mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        this.mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

    private void gotoLoginFragment(){
        // Also overwrites the adapter's tag field, so the value passed to the constructor is lost
        // after the first login prompt.
        tag=2;
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("Tag", tag);
        args.putString("rightDrawerItemClicked",mContext.getString(R.string.login));
        fragment.setArguments(args);
        this.mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        this.mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }

}
