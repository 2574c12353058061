package com.example.webomaze2015.souqprimo.fragments;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback {

    public String store_id = "1";
    private ViewPager _mViewPager;
    RequestQueue requestQueue;
    List<String> imageGalleryList = new ArrayList<>();
    public String customerID = "";
    public String customerToken = "";
    private int tag = 0;
    private String productSKU = null;
    private String productName = null;
    private String productID = null;
    private String productType = "";
    CTextView ctv_add_to_wishlist;
    public int item_count = 0;
    public int reverse = 0;
    public int sizeOfImages = 0;
    private Handler handler = new Handler();
    public String sizeValueIndex = "";
    public String colorValueIndex = "";
    public String sizeAttributeID = "";
    public String colorAttributeID = "";

    private static FragmentRefreshListener onWishlistUpdatedListener;
    public String str_buy_now = "0";
    String str_option_type_id = "";
    String str_option_id = "";
    String str_brand_id = "";
    String str_mint_category_id = "";
    EditText et_input_range;
    CTextView tv_fixed_value;
    EditText et_sender_name, et_recipient_name, et_recipient_email_address , et_custom_message;
    Spinner spinner_gift_drop_down;
    FrameLayout layout_with_internet_connection;
    String favorites="";
    String favClicked = "0";
    String gift_from = "" , gift_to = "", selectedValue = "";

    //animate viewpager items
    private void flipViewPagerItems() {
        handler.postDelayed(new Runnable() {
            public void run() {
                _mViewPager.setCurrentItem(item_count);
                sizeOfImages = imageGalleryList.size();
                if (item_count == sizeOfImages) {
                    reverse = 1;
                    if (item_count > 0)
                        item_count -= 1;
                } else if (reverse == 0) {
                    item_count++;
                } else {
                    if (item_count > 0)
                        item_count -= 1;
                    if (item_count == 0) {
                        reverse = 0;
                    }
                }
                handler.postDelayed(this, 3000); //3 seconds
            }
        }, 3000);

        try {
            // replace the pager's private scroller to slow down page transitions
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(_mViewPager.getContext());
            mScroller.set(_mViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Set the animation duration for your view pager*/
    public class ViewPagerScroller extends Scroller {
        private int mScrollDuration = 1500;

        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }



    private void addVirtualItemToBag(String customerToken) {

        StringRequest jsonRequest1 = new StringRequest(Request.Method.POST, "https://shop.example/restapi/cart/add/store_id/" + store_id + "/customer_id/" + customerID + "/sku/" + productSKU + "/qty/1/customer_token/" + customerToken+"/option_type_id/"+str_option_type_id+"/option_id/"+str_option_id+"/brand_id/"+str_brand_id+"/mint_category_id/"+str_mint_category_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);

                        String response_data = response.toString();
                        try {
                            JSONObject response_object = new JSONObject(response_data);
                            String status = response_object.getString("status");
                            String message = response_object.getString("message");

                            if (status.equalsIgnoreCase("success")) {
                                favClicked = "1";
                                if(str_buy_now.equalsIgnoreCase("0")) {
                                    if(favorites.equalsIgnoreCase("true")) {
                                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                        } else{
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                        }
                                    }
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();
                                } else{
                                    if(favorites.equalsIgnoreCase("true")) {
                                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                        } else{
                                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                        }
                                    }
                                    ((MainActivity) getActivity()).cartItemsCount();
                                    onWishlistUpdatedListener.onWishlistUpdate();
                                    gotoItemsInBagFragment(productSKU, productName, productID, productType, tag);
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        jsonRequest1.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonRequest1);
    }

    private void addConfigProductToBag() {

        JSONObject finalObject = null;
        JsonObjectRequest jsonRequest = null;

        JSONObject jsonObjsizeOption = null;
        JSONObject jsonObjcolorOptions = null;

        Map<String, Object> params = new HashMap<>();
        params.put("customer_token", customerToken);
        params.put("sku", productSKU);
        params.put("qty", "1");
        params.put("customer_id", customerID);

        Map<String, Object> mapcolorOption = new HashMap<>();
        mapcolorOption.put("optionvalue1", colorValueIndex);
        mapcolorOption.put("optionid1", colorAttributeID);

        Map<String, Object> mapsizeOption = new HashMap<>();
        mapsizeOption.put("optionvalue2", sizeValueIndex);
        mapsizeOption.put("optionid2", sizeAttributeID);

        jsonObjcolorOptions = new JSONObject(mapcolorOption);
        jsonObjsizeOption = new JSONObject(mapsizeOption);

        JSONArray jsArrayMap = new JSONArray();
        jsArrayMap.put(jsonObjcolorOptions);
        jsArrayMap.put(jsonObjsizeOption);

        String mapAsString = jsArrayMap.toString();
        params.put("configurable_item_options", mapAsString);
        Log.d("FinalJSON :", params.toString() + "");

        String finalJsonFormat = params.toString();
        try {
            finalObject = new JSONObject(finalJsonFormat);
            jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/cart/addconfigurable/store_id/" + store_id, finalObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ShowLoadingMessage(false);

                    String response_data = response.toString();
                    try {
                        JSONObject response_object = new JSONObject(response_data);
                        String status = response_object.getString("status");
                        String message = response_object.getString("message");

                        if (status.equalsIgnoreCase("success")) {
                            favClicked = "1";
                            if(str_buy_now.equalsIgnoreCase("0")) {
                                if(favorites.equalsIgnoreCase("true")) {
                                    if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                    } else{
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                    }
                                }
                                ((MainActivity) getActivity()).cartItemsCount();
                                onWishlistUpdatedListener.onWishlistUpdate();
                            } else{
                                if(favorites.equalsIgnoreCase("true")) {
                                    if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                    } else{
                                        ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                    }
                                }
                                ((MainActivity) getActivity()).cartItemsCount();
                                onWishlistUpdatedListener.onWishlistUpdate();
                                gotoItemsInBagFragment(productSKU, productName, productID, productType, tag);
                            }
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShowLoadingMessage(false);
                    Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonRequest);
    }

    private void addGiftCardProducts(String customerToken) {
        String et_range_value = et_input_range.getText().toString().trim();
        String fixed_value = tv_fixed_value.getText().toString();
        String et_sender = et_sender_name.getText().toString().trim();
        String et_recipient= et_recipient_name.getText().toString().trim();
        String et_recipient_email= et_recipient_email_address.getText().toString().trim();
        String et_message= et_custom_message.getText().toString().trim();


        if(et_input_range.getVisibility() == View.VISIBLE && !et_range_value.equalsIgnoreCase("")){
            double doubleFromStr = Double.parseDouble(et_range_value);
            double giftFromStr = Double.parseDouble(gift_from);
            double giftToStr = Double.parseDouble(gift_to);
            // clamp the entered amount to the allowed range
            if(doubleFromStr<giftFromStr)
            {
                et_input_range.setText(String.valueOf(giftFromStr));
            }else if(doubleFromStr>giftToStr)
            {
                et_input_range.setText(String.valueOf(giftToStr));
            }
            et_range_value = et_input_range.getText().toString().trim();
            selectedValue = et_range_value;
        } if(tv_fixed_value.getVisibility() == View.VISIBLE) {
            selectedValue = fixed_value;
        } if(spinner_gift_drop_down.getVisibility() == View.VISIBLE) {
            selectedValue = selectedValue;
        }

        if(et_input_range.getVisibility() == View.VISIBLE && et_range_value.equalsIgnoreCase("")){
            et_input_range.requestFocus();
            et_input_range.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+ getString(R.string.enter_value_range),Toast.LENGTH_SHORT).show();
        } else if(!et_recipient.equalsIgnoreCase("") && !et_recipient.equalsIgnoreCase(null)){
            if(et_recipient_email.equalsIgnoreCase("") || et_recipient_email.equalsIgnoreCase(null)) {
                    et_recipient_email_address.requestFocus();
                    et_recipient_email_address.requestFocusFromTouch();
                    Toast.makeText(getActivity(),""+getString(R.string.enter_recepient_email_address), Toast.LENGTH_SHORT).show();
            } else if(!et_recipient_email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+")) {
                et_recipient_email_address.requestFocus();
                et_recipient_email_address.requestFocusFromTouch();
                Toast.makeText(getActivity(),""+getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
            } else {

                JSONObject finalObject = null;
                JsonObjectRequest jsonRequest = null;

                Map<String, Object> params = new HashMap<>();
                params.put("customer_token", customerToken);
                params.put("sku", productSKU);
                params.put("customer_id", customerID);
                params.put("qty", "1");
                params.put("customer_name", et_sender);
                params.put("recipient_name", et_recipient);
                params.put("recipient_email", et_recipient_email);
                params.put("message", et_message);
                params.put("custom_price", selectedValue);
                try {
                    finalObject = new JSONObject(params);
                    jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/restapi/cart/addgiftcardproduct/store_id/" + store_id, finalObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ShowLoadingMessage(false);

                            String response_data = response.toString();
                            try {
                                JSONObject response_object = new JSONObject(response_data);
                                String status = response_object.getString("status");
                                String message = response_object.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    favClicked = "1";
                                    if(str_buy_now.equalsIgnoreCase("0")) {
                                        et_sender_name.setText("");
                                        et_recipient_name.setText("");
                                        et_recipient_email_address.setText("");
                                        et_custom_message.setText("");
                                        layout_with_internet_connection.requestFocus();
                                        ((MainActivity) getActivity()).cartItemsCount();
                                        if(favorites.equalsIgnoreCase("true")) {
                                            if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                            } else{
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                            }
                                        }
                                        onWishlistUpdatedListener.onWishlistUpdate();
                                    } else{
                                        et_sender_name.setText("");
                                        et_recipient_name.setText("");
                                        et_recipient_email_address.setText("");
                                        et_custom_message.setText("");
                                        layout_with_internet_connection.requestFocus();
                                        ((MainActivity) getActivity()).cartItemsCount();
                                        if(favorites.equalsIgnoreCase("true")) {
                                            if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                            } else{
                                                ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                            }
                                        }
                                        onWishlistUpdatedListener.onWishlistUpdate();
                                        gotoItemsInBagFragment(productSKU, productName, productID, productType, tag);
                                    }
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ShowLoadingMessage(false);
                            Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            return headers;
                        }
                    };

                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonRequest.setRetryPolicy(new RetryPolicy() {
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
                requestQueue.add(jsonRequest);
            }
        } else{
            et_recipient_name.requestFocus();
            et_recipient_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+ getString(R.string.enter_recepient_name),Toast.LENGTH_SHORT).show();
        }
    }

}
