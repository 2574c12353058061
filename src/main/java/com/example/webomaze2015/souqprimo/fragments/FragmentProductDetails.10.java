package com.example.webomaze2015.souqprimo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.Toast;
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
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.tools.ItemClickListener;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback {

    public String store_id = "1";

    RequestQueue requestQueue;
    View rootView;
    SharedPreferences sharedPreferences, sharedPreferences2;
    SharedPreferences.Editor editor, editor2;

    private ViewPager _mViewPager;
    private PageIndicator mIndicator;

    ImageView viewpagerImageView;

    CBTextView ctv_currency_symbol, ctv_price_discounted;
    CTextView ctv_price_original, ctv_product_name;
    List<String> imageGalleryList = new ArrayList<>();

    private Handler handler = new Handler();
    public int item_count = 0, reverse = 0, sizeOfImages = 0;

    public String sizeValueIndex = "";
    public String colorValueIndex = "";
    public String sizeAttributeID = "";

    // Builds the size circles and loads the variant for the chosen size and stored color.
    public class ConfigurableSizesRecyclerViewAdapter extends RecyclerView.Adapter<ConfigurableSizesRecyclerViewAdapter.MyViewHolder> {
        RequestQueue requestQueue;
        CTextView textViewName;
        SharedPreferences sharedPreferences, sharedPreferences2;
        SharedPreferences.Editor editor, editor2;
        int row_index;
        public int selectedPosition;
        public String colorValueIndex = "";
        String store_id = "";

        private ArrayList<ConfigurableSizesListItems> dataSet;
        private Context mContext;
        public boolean selectedItem = false;


        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            CTextView tv_sizes;

            public void setItemClickListener(ItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            ItemClickListener itemClickListener;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.tv_sizes = (CTextView) itemView.findViewById(R.id.tv_sizes);
            }

            @Override
            public void onClick(View view) {
                this.itemClickListener.onClick(itemView, getAdapterPosition());
            }
        }

        public ConfigurableSizesRecyclerViewAdapter(Context mContext, ArrayList<ConfigurableSizesListItems> dataSet) {
            this.dataSet = dataSet;
            this.mContext = mContext;
        }

        @Override
        public ConfigurableSizesRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.configurable_sizes_list_items, parent, false);

            requestQueue = Volley.newRequestQueue(mContext);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(ConfigurableSizesRecyclerViewAdapter.MyViewHolder holder, final int listPosition) {

            textViewName = holder.tv_sizes;
            final String androidCode = dataSet.get(listPosition).getAndroid_code().toString();
            textViewName.setText(androidCode);

            final String productSKU = dataSet.get(listPosition).getProduct_sku().toString();

            sharedPreferences2 = mContext.getApplicationContext().getSharedPreferences("my_store_ids", 0); // 0 - for private mode
            editor2 = sharedPreferences2.edit();
            store_id = sharedPreferences2.getString("store_id", "");

            if(dataSet.get(listPosition).isSelected()) {
                textViewName.setBackgroundResource(R.drawable.circle_on);
            }
            else{
                textViewName.setBackgroundResource(R.drawable.circle_off);
            }

            textViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = holder.getAdapterPosition();
                    if (dataSet.get(row_index).isSelected() && selectedItem == true) {
                        textViewName.setBackgroundResource(R.drawable.circle_off);
                        dataSet.get(row_index).setSelected(false);
                        selectedItem = false;
                    }
                    row_index = selectedPosition;

                    if (dataSet.get(listPosition).isSelected() && selectedItem == true) {
                        textViewName.setBackgroundResource(R.drawable.circle_off);
                        dataSet.get(listPosition).setSelected(false);
                        selectedItem = false;
                    } else if (!dataSet.get(listPosition).isSelected() && selectedItem == false) {
                        textViewName.setBackgroundResource(R.drawable.circle_on);
                        dataSet.get(listPosition).setSelected(true);
                        selectedItem = true;

                        sizeValueIndex = dataSet.get(listPosition).getValue_index().toString();
                        sizeAttributeID = dataSet.get(listPosition).getAttributeID().toString();

                        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0).edit(); // 0 - for private mode
                        editor.putString("sizeValueIndex", sizeValueIndex);
                        editor.apply();

                        sharedPreferences = mContext.getApplicationContext().getSharedPreferences("colorSelection", 0); // 0 - for private mode
                        sharedPreferences.edit();
                        colorValueIndex = sharedPreferences.getString("colorValueIndex", "");

                        // Only load the variant once a color has been chosen as well
                        if(!colorValueIndex.equalsIgnoreCase("") && !colorValueIndex.equalsIgnoreCase(null) && !colorValueIndex.equalsIgnoreCase("null")){

                            ShowLoadingMessage(true);
                            StringRequest stringRequest2 = new StringRequest(Request.Method.GET, "https://api.shop.example/restapi/products/getproductwithoptions/sku/" + productSKU + "/store_id/" + store_id + "/option1/" + sizeValueIndex + "/option2/" + colorValueIndex,

                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            ShowLoadingMessage(false);
                                            response.toString();

                                            imageGalleryList.clear();
                                            try {
                                                JSONObject mainNode = new JSONObject(response);
                                                String success = mainNode.getString("status");
                                                String msg = mainNode.getString("message");

                                                if(success.equalsIgnoreCase("success")){
                                                    JSONObject dataObj = mainNode.getJSONObject("data");

                                                    String name = dataObj.getString("name");

                                                    String product_image = dataObj.getString("product_image");
                                                    int final_price = dataObj.getInt("regular_price_with_tax");
                                                    int discounted_price = dataObj.getInt("final_price_with_tax");

                                                    String currencySymbol = dataObj.getString("symbol");
                                                    currencySymbol = currencySymbol.replaceAll(" ", "");

                                                    ctv_product_name.setText(name);
                                                    ctv_price_discounted.setText(String.valueOf(discounted_price));

                                                    if (final_price != discounted_price && final_price >= discounted_price) {
                                                        ctv_price_original.setText(String.valueOf(final_price));
                                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    } else {
                                                        ctv_price_original.setVisibility(View.GONE);
                                                    }

                                                    ctv_currency_symbol.setText(currencySymbol);

                                                    imageGalleryList.add(product_image);

                                                    JSONArray galleryImages = dataObj.getJSONArray("image_gallery");
                                                    for(int i = 0; i < galleryImages.length(); i++){
                                                        JSONObject galleryImage = galleryImages.getJSONObject(i);
                                                        String image_gallery = galleryImage.getString("image_gallery");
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

                                                } else if(response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {

                                                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();

                                                } else {

                                                    sizeValueIndex = "";
                                                    sizeAttributeID = "";

                                                    SharedPreferences sharedPreferences;
                                                    sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putString("sizeValueIndex", sizeValueIndex);
                                                    editor.apply();

                                                    if (dataSet.get(row_index).isSelected() && selectedItem) {
                                                        textViewName.setBackgroundResource(R.drawable.circle_off);
                                                        dataSet.get(row_index).setSelected(false);
                                                        selectedItem = false;
                                                    }  else {
                                                        textViewName.setBackgroundResource(R.drawable.circle_on);
                                                        dataSet.get(row_index).setSelected(true);
                                                        selectedItem = true;
                                                    }

                                                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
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
                            stringRequest2.setRetryPolicy(new RetryPolicy() {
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

                                }
                            });
                            requestQueue.add(stringRequest2);
                        }

                    } else {
                        textViewName.setBackgroundResource(R.drawable.circle_off);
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


        public void getProductDetailsByOptions(String store_id, final String product_sku, String color_option, String  size_option){
            ShowLoadingMessage(true);
            StringRequest stringRequest2 = new StringRequest(Request.Method.GET, "https://api.shop.example/restapi/products/getproductwithoptions/sku/" + product_sku + "/store_id/" + store_id + "/option1/" + size_option + "/option2/" + color_option,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ShowLoadingMessage(false);


                            if(response.trim().contains("success")){
                                response.toString();

                                imageGalleryList.clear();
                                try {
                                    JSONObject mainNode = new JSONObject(response);
                                    JSONObject dataObj = mainNode.getJSONObject("data");

                                    dataObj.getString("product_id");
                                    dataObj.getString("sku");
                                    String name = dataObj.getString("name");

                                    String product_image = dataObj.getString("product_image");
                                    int final_price = dataObj.getInt("regular_price_with_tax");
                                    int discounted_price = dataObj.getInt("final_price_with_tax");

                                    String currencySymbol = dataObj.getString("symbol");
                                    currencySymbol = currencySymbol.replaceAll(" ", "");

                                    ctv_product_name.setText(name);
                                    ctv_price_discounted.setText(String.valueOf(discounted_price));
                                    if (final_price != discounted_price && final_price >= discounted_price) {
                                        ctv_price_original.setText(String.valueOf(final_price));
                                        ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    } else {
                                        ctv_price_original.setVisibility(View.GONE);
                                    }

                                    ctv_currency_symbol.setText(currencySymbol);

                                    imageGalleryList.add(product_image);

                                    JSONArray galleryImages = dataObj.getJSONArray("image_gallery");
                                    for(int i = 0; i < galleryImages.length(); i++){
                                        JSONObject galleryImage = galleryImages.getJSONObject(i);
                                        String image_gallery = galleryImage.getString("image_gallery");
                                        imageGalleryList.add(image_gallery);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                item_count = 0;
                                reverse = 0;
                                sizeOfImages = 0;

                                _mViewPager = (ViewPager) rootView.findViewById(R.id.imageviewPager);
                                mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

                                handler = new Handler();

                                viewpagerImageView = (ImageView) rootView.findViewById(R.id.emptyView);

                                populatRecyclerView();
                            } else if(response.trim().contains("success") && response.trim().contains(getString(R.string.varient_doesnt_exist))) {
                                Toast.makeText(getActivity(), getString(R.string.varient_doesnt_exist_msg), Toast.LENGTH_LONG).show();
                            } else {

                                sizeValueIndex = "";
                                sizeAttributeID = "";

                                SharedPreferences sharedPreferences;
                                sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sizeSelection", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("sizeValueIndex", sizeValueIndex);
                                editor.apply();


                                if (dataSet.get(row_index).isSelected() && selectedItem) {
                                    textViewName.setBackgroundResource(R.drawable.circle_off);
                                    dataSet.get(row_index).setSelected(false);
                                    selectedItem = false;
                                } else {
                                    textViewName.setBackgroundResource(R.drawable.circle_on);
                                    dataSet.get(row_index).setSelected(true);
                                    selectedItem = true;
                                }

                                Toast.makeText(getActivity(), getString(R.string.varient_doesnt_exist_msg), Toast.LENGTH_SHORT).show();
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
            stringRequest2.setRetryPolicy(new RetryPolicy() {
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

                }
            });
            requestQueue.add(stringRequest2);
        }
    }

    // Scroller that always uses a fixed, slower duration for the image pager
    public class ViewPagerScroller extends Scroller{
        private int mScrollDuration = 1500;

        public ViewPagerScroller(Context context){
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator){
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration){
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy){
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }
}
