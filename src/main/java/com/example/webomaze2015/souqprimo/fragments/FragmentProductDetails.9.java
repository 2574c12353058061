package com.example.webomaze2015.souqprimo.fragments;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.tools.ItemClickListener;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback {
    private ViewPager _mViewPager;
    CBTextView ctv_currency_symbol;
    CBTextView ctv_price_discounted;
    CTextView ctv_price_original;
    CTextView ctv_product_name;
    private WeakReference<ProgressDialog> loadingDialog;
    private PageIndicator mIndicator;
    RequestQueue requestQueue;
    View rootView;
    SharedPreferences sharedPreferences;
    ImageView viewpagerImageView;
    public String store_id = "1";
    private String productSKU = null;
    List<String> imageGalleryList = new ArrayList<>();
    private Handler handler = new Handler();
    public int item_count = 0;
    public int reverse = 0;
    public int sizeOfImages = 0;
    public String sizeValueIndex = "";
    public String colorValueIndex = "";
    public String colorAttributeID = "";
    String favorites = "";

    public class ConfigurableColorsRecyclerViewAdapter extends RecyclerView.Adapter<ConfigurableColorsRecyclerViewAdapter.MyViewHolder> {

        SharedPreferences.Editor editor;
        SharedPreferences.Editor editor2;
        private WeakReference<ProgressDialog> loadingDialog;
        RequestQueue requestQueue;
        int row_index;
        private int selectedPosition;
        SharedPreferences sharedPreferences;
        SharedPreferences sharedPreferences2;
        ImageView tick_selected;
        private boolean selectedItem = false;
        public String store_id = "";

        private ArrayList<ConfigurableColorsListItems> dataSet;
        private Context mContext;

        public ConfigurableColorsRecyclerViewAdapter(Context mContext,
                                                     ArrayList<ConfigurableColorsListItems> arrayList) {
            super();
            this.dataSet = arrayList;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ConfigurableColorsRecyclerViewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.configurable_list_items, parent, false);
            requestQueue = Volley.newRequestQueue(mContext);

            return new ConfigurableColorsRecyclerViewAdapter.MyViewHolder(item);
        }

        @Override
        public void onBindViewHolder(final ConfigurableColorsRecyclerViewAdapter.MyViewHolder holder, final int listPosition) {
            View view_color = holder.viewColor;
            tick_selected = holder.iv_tick_selected;
            final String color_code = dataSet.get(listPosition).getAndroid_code().toString();
            final String product_sku = dataSet.get(listPosition).getProduct_sku().toString();
            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("my_store_ids", 0);
            editor2 = sharedPreferences2.edit();
            store_id = sharedPreferences2.getString("store_id", "");

            GradientDrawable bgShape = (GradientDrawable) view_color.getBackground();
            bgShape.setColor(Color.parseColor(color_code + ""));

            // a grey tick is used on white swatches so that it stays visible
            if (!dataSet.get(listPosition).isSelected()) {
                tick_selected.setVisibility(View.GONE);
            } else {
                if (color_code.equalsIgnoreCase("#ffffff")) {
                    tick_selected.setImageResource(R.mipmap.tick_grey_24dp);
                    tick_selected.setVisibility(View.VISIBLE);
                } else {
                    tick_selected.setImageResource(R.mipmap.tick_white_24dp);
                    tick_selected.setVisibility(View.VISIBLE);
                }
            }

            view_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = holder.getAdapterPosition();
                    if (dataSet.get(row_index).isSelected() && selectedItem) {
                        tick_selected.setVisibility(View.GONE);
                        dataSet.get(row_index).setSelected(false);
                        selectedItem = false;
                    }
                    row_index = selectedPosition;
                    if (dataSet.get(listPosition).isSelected() && selectedItem) {
                        tick_selected.setVisibility(View.GONE);
                        dataSet.get(listPosition).setSelected(false);
                        selectedItem = false;

                    } else if (!dataSet.get(listPosition).isSelected() && !selectedItem) {
                        if (color_code.equalsIgnoreCase("#ffffff")) {
                            tick_selected.setImageResource(R.mipmap.tick_grey_24dp);
                            tick_selected.setVisibility(View.VISIBLE);
                        } else {
                            tick_selected.setImageResource(R.mipmap.tick_white_24dp);
                            tick_selected.setVisibility(View.VISIBLE);
                        }

                        dataSet.get(listPosition).setSelected(true);
                        selectedItem = true;

                        colorValueIndex = dataSet.get(listPosition).getValue_index().toString();
                        colorAttributeID = dataSet.get(listPosition).getAttributeID().toString();

                        SharedPreferences sharedPreferencesColorSelection = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                        SharedPreferences.Editor editorCS = sharedPreferencesColorSelection.edit();
                        editorCS.putString("colorValueIndex", colorValueIndex);
                        editorCS.apply();

                        sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                        sharedPreferences.edit();
                        sizeValueIndex = sharedPreferences.getString("sizeValueIndex", "");
                        if (!sizeValueIndex.equalsIgnoreCase("") && !sizeValueIndex.equalsIgnoreCase(null)
                                && !sizeValueIndex.equalsIgnoreCase("null")) {
                            ShowLoadingMessage(true);

                            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                    "https://api.shop.example/restapi/products/getproductwithoptions" + "/sku/" + product_sku
                                            + "/store_id/" + store_id + "/option1/" + sizeValueIndex + "/option2/" + colorValueIndex,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            ShowLoadingMessage(false);
                                            response.toString();
                                            imageGalleryList.clear();
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String status = jsonObject.getString("status");
                                                String message = jsonObject.getString("message");

                                                if (status.equalsIgnoreCase("success")) {
                                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                                    jsonObjectData.getString("product_id");
                                                    jsonObjectData.getString("sku");
                                                    String product_name = jsonObjectData.getString("name");

                                                    String product_image = jsonObjectData.getString("product_image");

                                                    int product_oldprice = jsonObjectData.getInt("regular_price_with_tax");
                                                    int product_price = jsonObjectData.getInt("final_price_with_tax");

                                                    String currency_symbol = jsonObjectData.getString("symbol").replaceAll(" ", "");

                                                    ctv_product_name.setText(product_name);
                                                    ctv_price_discounted.setText(String.valueOf(product_price));
                                                    if (product_oldprice != product_price && product_oldprice >= product_price) {
                                                        ctv_price_original.setText(String.valueOf(product_oldprice));
                                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    } else {
                                                        ctv_price_original.setVisibility(View.GONE);
                                                    }
                                                    ctv_currency_symbol.setText(currency_symbol);

                                                    imageGalleryList.add(product_image);
                                                    // for dynamic number of images
                                                    JSONArray jsonArray = null;
                                                    jsonArray = (JSONArray) jsonObjectData.getJSONArray("image_gallery");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject obj = jsonArray.getJSONObject(i);
                                                        String image_gallery = obj.getString("image_gallery");
                                                        imageGalleryList.add(image_gallery);
                                                    }

                                                    item_count = 0;
                                                    reverse = 0;
                                                    sizeOfImages = 0;
                                                    _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                                    mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
                                                    handler = new Handler();
                                                    viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);
                                                    populatRecyclerView();
                                                }
                                                else {
                                                    if (response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {
                                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
                                                    } else {
                                                        colorValueIndex = "";
                                                        colorAttributeID = "";

                                                        SharedPreferences sharedPreferencesColorSelection = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                                                        SharedPreferences.Editor editorCS = sharedPreferencesColorSelection.edit();
                                                        editorCS.putString("colorValueIndex", colorValueIndex);
                                                        editorCS.apply();

                                                        if (dataSet.get(row_index).isSelected() && selectedItem) {
                                                            tick_selected.setVisibility(View.GONE);
                                                            dataSet.get(row_index).setSelected(false);
                                                            selectedItem = false;
                                                        }

                                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

                                                    }
                                                }

                                            } catch (Exception ignored) {
                                                ignored.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            ShowLoadingMessage(false);
                                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                                        }
                                    });

                            int socketTimeout = 60000;

                            RetryPolicy policy = new RetryPolicy() {
                                @Override
                                public int getCurrentTimeout() {
                                    return socketTimeout;
                                }

                                @Override
                                public int getCurrentRetryCount() {
                                    return 60000;
                                }

                                @Override
                                public void retry(VolleyError error) throws VolleyError {
                                }
                            };
                            stringRequest.setRetryPolicy(policy);

                            requestQueue.add(stringRequest);

                        }
                    } else {
                        tick_selected.setVisibility(View.GONE);
                        dataSet.get(listPosition).setSelected(false);
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public void getProductDetailsByOptions(final String store_id, final String product_sku, final String colorValueIndex, final String sizeValueIndex) {
            ShowLoadingMessage(true);
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://api.shop.example/restapi/products/getproductwithoptions" + "/sku/" + product_sku
                            + "/store_id/" + store_id + "/option1/" + sizeValueIndex + "/option2/" + colorValueIndex,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);
                            response.toString();
                            imageGalleryList.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                                    jsonObjectData.getString("product_id");
                                    jsonObjectData.getString("sku");
                                    String product_name = jsonObjectData.getString("name");
                                    favorites = jsonObjectData.getString("wishlist");
                                    String product_image = jsonObjectData.getString("product_image");

                                    int product_oldprice = jsonObjectData.getInt("regular_price_with_tax");
                                    int product_price = jsonObjectData.getInt("final_price_with_tax");

                                    String currency_symbol = jsonObjectData.getString("symbol").replaceAll(" ", "");

                                    ctv_product_name.setText(product_name);
                                    ctv_price_discounted.setText(String.valueOf(product_price));
                                    if (product_oldprice != product_price && product_oldprice >= product_price) {
                                        ctv_price_original.setText(String.valueOf(product_oldprice));
                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        ctv_price_original.setVisibility(View.GONE);
                                    }
                                    ctv_currency_symbol.setText(currency_symbol);

                                    imageGalleryList.add(product_image);
                                    // for dynamic number of images
                                    JSONArray jsonArray = null;
                                    jsonArray = (JSONArray) jsonObjectData.getJSONArray("image_gallery");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String image_gallery = obj.getString("image_gallery");
                                        imageGalleryList.add(image_gallery);
                                    }

                                    item_count = 0;
                                    reverse = 0;
                                    sizeOfImages = 0;
                                    _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                    mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
                                    handler = new Handler();
                                    viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);
                                    populatRecyclerView();
                                }
                                else {
                                    if (response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {
                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        FragmentProductDetails.this.colorValueIndex = "";
                                        colorAttributeID = "";

                                        SharedPreferences sharedPreferencesColorSelection = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0);
                                        SharedPreferences.Editor editorCS = sharedPreferencesColorSelection.edit();
                                        editorCS.putString("colorValueIndex", FragmentProductDetails.this.colorValueIndex);
                                        editorCS.apply();

                                        if (dataSet.get(row_index).isSelected() && selectedItem) {
                                            tick_selected.setVisibility(View.GONE);
                                            dataSet.get(row_index).setSelected(false);
                                            selectedItem = false;
                                        }

                                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                                    }
                                }

                            } catch (JSONException ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });

            int socketTimeout = 60000;

            RetryPolicy policy = new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return socketTimeout;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 60000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                }
            };
            stringRequest.setRetryPolicy(policy);

            requestQueue.add(stringRequest);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            View viewColor;
            ImageView iv_tick_selected;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.viewColor = (View) itemView.findViewById(R.id.view_color);
                this.iv_tick_selected = (ImageView) itemView.findViewById(R.id.iv_tick_selected);
            }
        }

    }

    public class ConfigurableSizesRecyclerViewAdapter extends RecyclerView.Adapter<ConfigurableSizesRecyclerViewAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            ItemClickListener itemClickListener;
            CTextView tv_sizes;

            public void setItemClickListener(ItemClickListener itemClickListener){
                this.itemClickListener = itemClickListener;
            }

            public MyViewHolder(View itemView) {
                super(itemView);
                this.tv_sizes = (CTextView) itemView.findViewById(R.id.tv_sizes);
            }

            @Override
            public void onClick(View v) {
                itemClickListener.onClick(itemView,getAdapterPosition());
            }
        }

        SharedPreferences.Editor editor;
        SharedPreferences.Editor editor2;
        private WeakReference<ProgressDialog> loadingDialog;
        RequestQueue requestQueue;
        int row_index;
        public int selectedPosition;
        SharedPreferences sharedPreferences;

    }
}
