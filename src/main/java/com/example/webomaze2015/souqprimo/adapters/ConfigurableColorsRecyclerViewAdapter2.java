/*
 * Shows a product's colour choices as tinted swatches and lets the user tick one. A tap updates
 * the selected flags in the shared item list and stores the chosen colour's value index in the
 * "colorSelection" preferences. If the sizes adapter has already stored a size value index under
 * "sizeSelection", the tap also asks the product-options endpoint for the matching variant. The
 * store id is read from the "my_store_ids" preferences on every bind. One lazily created Volley
 * queue and one progress dialog serve the requests, and the outcome is only reported through a
 * toast or an error popup.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfigurableColorsRecyclerViewAdapter2 extends RecyclerView.Adapter<ConfigurableColorsRecyclerViewAdapter2.MyViewHolder> {
    private ArrayList<ConfigurableColorsListItems> dataSet;
    private int selectedPosition;
    /**
     * Set to true when a tap selects a swatch and cleared when a tap deselects one. Together with
     * row_index, it decides what the next tap does.
     */
    private boolean selectedItem=false;
    private Context mContext;
    /**
     * Adapter position of the last tapped swatch. It starts at 0, so the first tap checks item 0
     * for a leftover selection.
     */
    int row_index;
    /**
     * Held weakly and set back to null after dismissal, so a non-null value means a dialog was
     * shown and not yet hidden.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    RequestQueue requestQueue;
    /**
     * Size value index read from the sizes adapter's preferences during a tap. An empty value or
     * the text "null" means no size has been chosen yet.
     */
    public String sizeValueIndex = "";
    public String store_id = "";

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;

    /**
     * Holds the swatch view, whose background is recoloured per item, and the tick image shown
     * over a selected swatch.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        View viewColor;
        ImageView iv_tick_selected;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.viewColor = itemView.findViewById(R.id.view_color);
            this.iv_tick_selected = itemView.findViewById(R.id.iv_tick_selected);
        }
    }

    public ConfigurableColorsRecyclerViewAdapter2(Context mContext,ArrayList<ConfigurableColorsListItems> data) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.configurable_list_items, parent, false);
        // Created on the first holder and reused for every request from this adapter.
        // getProductDetailsByOptions relies on it being set, which holds because taps only come
        // from views this method produced.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mContext);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // The swatch background must be a GradientDrawable and colorCode a string Color.parseColor
        // accepts, such as "#ff0000"; otherwise the tint step below throws.
        View viewColor = holder.viewColor;
        final ImageView tick_selected = holder.iv_tick_selected;
        final  String colorCode = dataSet.get(listPosition).getAndroid_code().toString();
        final  String productSKU = dataSet.get(listPosition).getProduct_sku().toString();

        // Read on each bind, so a store id saved elsewhere is picked up whenever rows rebind.
        sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("my_store_ids", 0);
        editor2 = sharedPreferences2.edit();

        store_id = sharedPreferences2.getString("store_id", "");

        ((GradientDrawable)viewColor.getBackground()).setColor(Color.parseColor(""+colorCode));

        // A white swatch ("#ffffff" in any case) gets the grey tick and every other colour the
        // white one, so the tick stays visible against its swatch.
        if(!dataSet.get(listPosition).isSelected()){
            tick_selected.setVisibility(View.GONE);
        }else{
            if(colorCode.equalsIgnoreCase("#ffffff")){
                tick_selected.setImageResource(R.mipmap.tick_grey_24dp);
                tick_selected.setVisibility(View.VISIBLE);
            }else{
                tick_selected.setImageResource(R.mipmap.tick_white_24dp);
                tick_selected.setVisibility(View.VISIBLE);
            }
        }

        viewColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();

                // Clears the previously tapped item if this adapter still holds a selection. The
                // tick hidden here belongs to the tapped row, but the notifyDataSetChanged call at
                // the end redraws every row from the flags.
                if (dataSet.get(row_index).isSelected() && selectedItem == true){
                    tick_selected.setVisibility(View.GONE);
                    dataSet.get(row_index).setSelected(false);
                    selectedItem=false;
                }

                row_index = selectedPosition;
                // Trace: with nothing selected, tap item 0, then item 2. On the second tap the
                // block above clears item 0 and the flag, and the else-if below selects item 2.
                // Tapping item 2 again clears it above, so the else-if selects it once more and
                // repeats the lookup.
                if(dataSet.get(listPosition).isSelected() && selectedItem == true){
                    tick_selected.setVisibility(View.GONE);
                    dataSet.get(listPosition).setSelected(false);
                    selectedItem=false;
                }else if(!dataSet.get(listPosition).isSelected() && selectedItem == false) {

                    if(colorCode.equalsIgnoreCase("#ffffff")){
                        tick_selected.setImageResource(R.mipmap.tick_grey_24dp);
                        tick_selected.setVisibility(View.VISIBLE);
                    }else{
                        tick_selected.setImageResource(R.mipmap.tick_white_24dp);
                        tick_selected.setVisibility(View.VISIBLE);
                    }

                    dataSet.get(listPosition).setSelected(true);
                    selectedItem = true;

                    final String valueIndex = dataSet.get(listPosition).getValue_index().toString();

                    // Saves this colour before reading the size, so whichever of the two adapters
                    // is tapped second finds both values and starts the lookup.
                    SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("colorValueIndex", valueIndex);
                    editor.apply();

                    sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                    sharedPreferences.edit();
                    sizeValueIndex = sharedPreferences.getString("sizeValueIndex", "");

                    // Queries only once a size has been stored.
                    if ((!sizeValueIndex.equalsIgnoreCase("")) && (!sizeValueIndex.equalsIgnoreCase(null)) && (!sizeValueIndex.equalsIgnoreCase("null"))) {

                        getProductDetailsByOptions(store_id,productSKU,valueIndex,sizeValueIndex);
                    }
                }else{
                    // Reached when the flags disagree, for example when an item's data marks it
                    // selected but no tap has set selectedItem; the item is then unselected.
                    tick_selected.setVisibility(View.GONE);
                    dataSet.get(listPosition).setSelected(false);
                }

                // Rebinds every row so the ticks match the flags changed above, including rows
                // whose views this handler did not touch.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Sends a GET with the size id as option1 and the colour id as option2. The progress dialog
     * stays up until a reply or an error arrives, and the outcome is only shown to the user.
     */
    public void getProductDetailsByOptions(String store_id,String sku,String color_id,String size_id) {

        ShowLoadingMessage(true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://shop.example/restapi/products/getproductwithoptions/sku/"+sku+"/store_id/"+store_id+"/option1/"+size_id+"/option2/"+color_id,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ShowLoadingMessage(false);

                        // Success is judged by substring checks: the trimmed body must contain
                        // both localized strings. Any other body, including an empty one, shows
                        // the no-records toast.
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

                        // Hides the dialog before showing the popup, so the popup never sits under
                        // the spinner.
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

        // Each attempt may take 60 seconds, and retry rethrows the error, so Volley does not retry
        // and any timeout or failure goes straight to the error listener.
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
     * Keeps at most one progress dialog. A show call while one is up does nothing, and a hide call
     * clears the reference so the next show creates a fresh dialog.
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
