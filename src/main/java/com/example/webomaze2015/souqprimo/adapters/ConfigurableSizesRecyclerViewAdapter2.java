/*
 * Shows a product's size choices as round labels and lets the user mark one. A tap flips the
 * selected flags in the shared item list and stores the size's value index in the "sizeSelection"
 * preferences. If a colour value index is already stored under "colorSelection" by the colours
 * adapter, the tap also asks the product-options endpoint for the matching variant. The store id
 * is read from the "my_store_ids" preferences on each bind. A lazily created Volley queue and a
 * single progress dialog serve the request, whose outcome is only reported through a toast or an
 * error popup.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.tools.ItemClickListener;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfigurableSizesRecyclerViewAdapter2 extends RecyclerView.Adapter<ConfigurableSizesRecyclerViewAdapter2.MyViewHolder> {
    private ArrayList<ConfigurableSizesListItems> dataSet;
    private int selectedPosition;
    /**
     * Adapter-wide flag: true after a tap selects a size and false after a tap deselects one. The
     * next tap's branch depends on it and on row_index.
     */
    private boolean selectedItem=false;
    private Context mContext;
    /**
     * Position of the last tapped label. It starts at 0, so the first tap inspects item 0 for a
     * leftover selection.
     */
    int row_index;
    /**
     * Non-null only between showing and hiding the progress dialog.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    RequestQueue requestQueue;
    /**
     * Colour value index read back from the colours adapter's preferences during a tap.
     */
    public String colorValueIndex = "";
    String store_id = "";

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;

    /**
     * Holds the round size label, whose background drawable shows whether the size is selected.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener  {
        public CTextView tv_sizes;
        ItemClickListener itemClickListener;
        public void setItemClickListener(ItemClickListener itemClickListener)
        {
            this.itemClickListener = itemClickListener;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_sizes = itemView.findViewById(R.id.tv_sizes);

        }
        @Override
        public void onClick(View view) {
            // Passes the holder's current adapter position. itemClickListener must have been set
            // through setItemClickListener before a click reaches here.
            itemClickListener.onClick(itemView,getAdapterPosition());
        }
    }

    public ConfigurableSizesRecyclerViewAdapter2(Context mContext,ArrayList<ConfigurableSizesListItems> data) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.configurable_sizes_list_items, parent, false);
        // One queue per adapter, made on the first holder. Every tap comes from a created holder,
        // so it exists before getProductDetailsByOptions runs.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        final CTextView textViewName = holder.tv_sizes;
        // The item's android_code is shown as the size label text.
        textViewName.setText(dataSet.get(listPosition).getAndroid_code().toString());
        final  String productSKU = dataSet.get(listPosition).getProduct_sku().toString();

        // Re-read on each bind, so the store id used for the request follows the latest saved
        // value.
        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("my_store_ids",0);
        editor2 = sharedPreferences2.edit();
        store_id = sharedPreferences2.getString("store_id", "");

        // circle_on marks the selected size and circle_off the rest, taken from each item's flag.
        if(!dataSet.get(listPosition).isSelected()){
            textViewName.setBackgroundResource( R.drawable.circle_off);
        }else{
            textViewName.setBackgroundResource( R.drawable.circle_on);
        }

        textViewName.setOnClickListener(new View.OnClickListener() {
            private boolean stateChanged;

            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();

                // Undoes the previously tapped item's selection when the adapter still holds one.
                // The background changed here is the tapped label's, but the rebind at the end
                // repaints every row from the flags.
                if (dataSet.get(row_index).isSelected()&& selectedItem == true){
                    textViewName.setBackgroundResource(R.drawable.circle_off);
                    dataSet.get(row_index).setSelected(false);
                    selectedItem=false;
                }

                row_index = selectedPosition;
                // Example: tap item 1, then item 3. The block above clears item 1, and the else-if
                // selects item 3. Tapping item 3 again clears it above, then the else-if reselects
                // it and resends the request.
                if(dataSet.get(listPosition).isSelected()&& selectedItem == true){
                    textViewName.setBackgroundResource(R.drawable.circle_off);
                    dataSet.get(listPosition).setSelected(false);
                    selectedItem=false;

                }else if(!dataSet.get(listPosition).isSelected()&& selectedItem == false){

                    textViewName.setBackgroundResource(R.drawable.circle_on);
                    dataSet.get(listPosition).setSelected(true);
                    selectedItem=true;

                    String value_index = dataSet.get(listPosition).getValue_index().toString();
                    // The size is saved before the colour is read, so the lookup fires from
                    // whichever adapter is tapped last once both choices exist.
                    SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("sizeValueIndex", value_index);
                    editor.apply();

                    sharedPreferences = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                    sharedPreferences.edit();
                    colorValueIndex = sharedPreferences.getString("colorValueIndex", "");

                    // Only queries when a colour has been stored; an empty value or the text
                    // "null" counts as no colour.
                    if (!colorValueIndex.equalsIgnoreCase("") && !colorValueIndex.equalsIgnoreCase(null) && !colorValueIndex.equalsIgnoreCase("null")) {

                        getProductDetailsByOptions(store_id,productSKU,colorValueIndex,value_index);

                    }

                }else {
                    // Handles a mismatch between the item flag and selectedItem, such as a size
                    // preselected by its data, by unselecting it.
                    textViewName.setBackgroundResource(R.drawable.circle_off);
                    dataSet.get(listPosition).setSelected(false);

                }

                // Repaints all rows so every background follows the flags just changed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Sends a GET with the size as option1 and the colour as option2. The spinner stays up until
     * the listener or error listener runs, and nothing beyond a message is done with the reply.
     */
    public void getProductDetailsByOptions(String store_id,String sku,String color_id,String size_id) {

        ShowLoadingMessage(true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://shop.example/restapi/products/getproductwithoptions/sku/"+sku+"/store_id/"+store_id+"/option1/"+size_id+"/option2/"+color_id,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ShowLoadingMessage(false);

                        // A reply counts as found only if its trimmed text contains both localized
                        // strings; anything else shows the no-records toast.
                        if (response.trim().contains(mContext.getString(R.string.success)) && response.trim().contains(mContext.getString(R.string.product_details_found_scuuessfully))) {
                            response.toString();
                            Toast.makeText(mContext, mContext.getString(R.string.product_details_found_scuuessfully), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.no_records_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        ShowLoadingMessage(false);
                        //Pop up showing when the server error.

                        AlertDialog.Builder resultpopup = new AlertDialog.Builder(mContext);
                        resultpopup.setTitle(mContext.getString(R.string.server_error));
                        resultpopup.setIcon(R.drawable.app_icon);
                        resultpopup.setMessage(mContext.getString(R.string.server_error_msg));
                        resultpopup.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        resultpopup.create().show();

                    }
                }
        );

        // A 60-second timeout per attempt. Because retry rethrows the error, no retry happens and
        // the error listener runs at once.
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

        requestQueue.add(stringRequest);

    }

    /**
     * Showing twice keeps the first dialog, and hiding clears the reference so the next show
     * builds a new one.
     */
    private void ShowLoadingMessage(boolean shouldShow) {
        if (shouldShow) {
            if (loadingDialog == null)
                loadingDialog = new WeakReference<>(ProgressDialog.show(mContext, "", mContext.getString(R.string.please_wait), true));
        } else if (loadingDialog != null) {
            loadingDialog.get().dismiss();
            loadingDialog = null;
        }
    }
}
