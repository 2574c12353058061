package com.example.webomaze2015.souqprimo.fragments;

import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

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
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.CustomProductsOptions;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.RelatedProductsModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback
{

    List<String> imageGalleryList = new ArrayList<>();
    List<String> reviewTitle_list = new ArrayList<>();
    List<String> reviewDes_list = new ArrayList<>();
    List<String> reviewBy_list = new ArrayList<>();
    List<String> reviewDate_list = new ArrayList<>();
    List<String> giftDropdownList = new ArrayList<>();
    List<String> getDenominationsList = new ArrayList<>();
    List<String> android_code_list = new ArrayList<>();
    List<String> label_list = new ArrayList<>();
    List<String> product_super_attribute_idlist = new ArrayList<>();
    List<String> default_label_list = new ArrayList<>();
    List<String> use_default_value_list = new ArrayList<>();

    RequestQueue requestQueue;
    GlobalClass globals;


    CTextView ctv_add_to_wishlist;
    String favorites = "";
    String favClicked = "0";

    EditText et_reviewee_title,et_reviewee_review;

    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;
    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;


    public static ArrayList<CustomProductsOptions> customProductsOptions;


    public static ArrayList<NewArrivalsList> relatedProductsList;

    private static FragmentRefreshListener onWishlistUpdatedListener;


    public void getRelatedProducts()
    {
        String urlReviewsAdd = "https://store-api.example/restapi/products/getrelatedproducts/sku/"+productSKU+"/store_id/"+store_id+"/customer_id/"+customerID;
        StringRequest postReq = new StringRequest(Request.Method.GET,urlReviewsAdd,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");
                            if(status.equalsIgnoreCase("success"))
                            {
                                String apiResponse = response.toString();
                                Log.d("tag", "onResponse: "+apiResponse);
                                Gson gsonBuilder = new GsonBuilder().create();
                                RelatedProductsModalClass relatedProductsModalClass = gsonBuilder.fromJson(apiResponse, RelatedProductsModalClass.class);
                                globals.setRelatedProductsModalClass(relatedProductsModalClass);

                                List<RelatedProductsModalClass.DataBean> relatedProducts = relatedProductsModalClass.getData();
                                if(relatedProducts != null)
                                {
                                    //Related Products
                                    for(int i=0; i < relatedProducts.size();i++)
                                    {
                                        String type = relatedProducts.get(i).getProduct_type();
                                        String id = relatedProducts.get(i).getProduct_id();
                                        String sku = relatedProducts.get(i).getSku();
                                        String name = relatedProducts.get(i).getName();
                                        String wish = relatedProducts.get(i).getWishlist();
                                        String image = relatedProducts.get(i).getProduct_image();
                                        String regular= String.valueOf(relatedProducts.get(i).getRegular_price_with_tax());
                                        String finalPrice = String.valueOf(relatedProducts.get(i).getFinal_price_with_tax());
                                        String symbol = relatedProducts.get(i).getSymbol().replaceAll(" ","");

                                        relatedProductsList.add(new NewArrivalsList(type,id,sku,name,wish,image,regular,finalPrice,symbol));
                                    }

                                    relatedProductsRecyclerView();
                                }


                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowLoadingMessage(false);
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        postReq.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 60*1000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 60*1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {

            }
        });
        requestQueue.add(postReq);
    }

    public String store_id = "1";
    public String customerID = "";
    public String customerFullName = "";
    private String productSKU=null;
    private String productName=null;
    private String productID=null;
    public String str_buy_now = "0";

    private String productType = "";

    private int tag=0;

    public void addToWishlist()
    {
        ShowLoadingMessage(true);
        String url = "https://store-api.example/restapi/products/addtowishlist/store_id/"+store_id+"/customer_id/"+customerID+"/product_id/"+productID+"/";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                String apiResponse = response.toString();
                try
                {
                    JSONObject jsnobject = new JSONObject(apiResponse);

                    String status = jsnobject.getString("status").toString();
                    String message = jsnobject.getString("message").toString();
                    JSONObject jsonObject = jsnobject.getJSONObject("data");
                    favorites = String.valueOf(jsonObject.getString("wishlist"));

                    if(status.contains("success") && favorites.contains("true"))
                    {
                        favClicked = "1";
                        String apiResponseX = response.toString();
                        Gson gsonBuilderX = new GsonBuilder().create();
                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_green_24dp, 0);
                        }
                        else
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_green_24dp, 0, 0, 0);
                        }
                        ((MainActivity) getActivity()).cartItemsCount();
                        onWishlistUpdatedListener.onWishlistUpdate();
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                    }
                    else if(status.contains("success") && favorites.contains("false"))
                    {
                        favClicked = "1";
                        if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                        }
                        else
                        {
                            ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                        }
                        ((MainActivity) getActivity()).cartItemsCount();
                        onWishlistUpdatedListener.onWishlistUpdate();
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception er)
                {
                    er.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowLoadingMessage(false);
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 60*1000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 60*1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {

            }
        });
        requestQueue.add(stringRequest);
    }


    private void submitYourReview()
    {
        String sTitle = et_reviewee_title.getText().toString().trim();
        String sReview = et_reviewee_review.getText().toString().trim();

        if(sTitle.equals(""))
        {
            et_reviewee_title.requestFocus();
            et_reviewee_title.requestFocusFromTouch();

            Toast.makeText(getActivity(),""+getString(R.string.enter_review_title),Toast.LENGTH_SHORT).show();

        }
        else if(sReview.equals(""))
        {
            et_reviewee_review.requestFocus();
            et_reviewee_review.requestFocusFromTouch();

            Toast.makeText(getActivity(),""+getString(R.string.enter_review),Toast.LENGTH_SHORT).show();
        }
        else
        {
            ShowLoadingMessage(true);
            String urlReviewsAdd = "https://store-api.example/restapi/products/addreview";
            Map<String, String> params = new HashMap<String, String>();
            params.put("store_id", store_id);
            params.put("title", sTitle);
            params.put("detail", sReview);
            params.put("nickname", customerFullName);
            params.put("product_id", productID);
            params.put("customer_id", customerID);

            JsonObjectRequest postReq = null;
            try
            {
                postReq = new JsonObjectRequest(Request.Method.POST, urlReviewsAdd, new JSONObject(params),
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                ShowLoadingMessage(false);
                                String productDetails = response.toString();
                                try
                                {
                                    JSONObject json = new JSONObject(productDetails);
                                    String status = json.getString("status");
                                    String message = json.getString("message");

                                    if(status.equalsIgnoreCase("success"))
                                    {
                                        et_reviewee_title.setText("");
                                        et_reviewee_review.setText("");

                                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

                                        if(productType.equalsIgnoreCase("giftvoucher"))
                                        {
                                            android_code_list.clear();
                                            default_label_list.clear();
                                            label_list.clear();
                                            reviewBy_list.clear();
                                            reviewDate_list.clear();
                                            reviewDes_list.clear();
                                            reviewTitle_list.clear();
                                            use_default_value_list.clear();
                                            configurableItemsList.clear();
                                            configurableSizesListItems.clear();
                                            getDenominationsList.clear();
                                            giftDropdownList.clear();
                                            imageGalleryList.clear();
                                            relatedProductsList.clear();
                                            customProductsOptions.clear();
                                            product_super_attribute_idlist.clear();

                                            getGiftCardsProductDetails();
                                        }
                                        else
                                        {
                                            android_code_list.clear();
                                            default_label_list.clear();
                                            label_list.clear();
                                            reviewBy_list.clear();
                                            reviewDate_list.clear();
                                            reviewDes_list.clear();
                                            reviewTitle_list.clear();
                                            use_default_value_list.clear();
                                            configurableItemsList.clear();
                                            configurableSizesListItems.clear();
                                            getDenominationsList.clear();
                                            giftDropdownList.clear();
                                            imageGalleryList.clear();
                                            relatedProductsList.clear();
                                            customProductsOptions.clear();
                                            product_super_attribute_idlist.clear();

                                            getProductDetails(productSKU);
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        ShowLoadingMessage(false);
                        Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
                    }
                }){

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError
                    {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            postReq.setRetryPolicy(new RetryPolicy()
            {
                @Override
                public int getCurrentTimeout()
                {
                    return 60 * 1000;
                }
                @Override
                public int getCurrentRetryCount()
                {
                    return 60 * 1000;
                }
                @Override
                public void retry(VolleyError error) throws VolleyError
                {
                }
            });
            requestQueue.add(postReq);
        }
    }



    private void addItemToBag(final String customerToken)
    {
        String url = "https://store-api.example/restapi/cart/add/store_id/"+store_id+"/customer_id/"+customerID+"/sku/"+productSKU+"/qty/1/customer_token/"+customerToken;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                String apiResponse = response.toString();

                try
                {
                    JSONObject jsnobject = new JSONObject(apiResponse);
                    String status = jsnobject.getString("status");
                    String message = jsnobject.getString("message");

                    if(status.equalsIgnoreCase("success"))
                    {
                        ((MainActivity) getActivity()).cartItemsCount();

                        favClicked = "1";

                        if(str_buy_now.equalsIgnoreCase("0"))
                        {
                            if(favorites.equalsIgnoreCase("true") && favClicked.equalsIgnoreCase("1"))
                            {
                                if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                }
                                else
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }
                            onWishlistUpdatedListener.onWishlistUpdate();
                        }
                        else
                        {
                            if(favorites.equalsIgnoreCase("true") && favClicked.equalsIgnoreCase("1"))
                            {
                                if(store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4"))
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                }
                                else
                                {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }

                            onWishlistUpdatedListener.onWishlistUpdate();
                            gotoItemsInBagFragment(productSKU,productName,productID,productType,tag);
                        }
                        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                ShowLoadingMessage(false);
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new RetryPolicy()
        {
            @Override
            public int getCurrentTimeout()
            {
                return 60*1000;
            }

            @Override
            public int getCurrentRetryCount()
            {
                return 60*1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError
            {

            }
        });
        requestQueue.add(stringRequest);
    }

}
