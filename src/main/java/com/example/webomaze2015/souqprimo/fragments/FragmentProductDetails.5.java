package com.example.webomaze2015.souqprimo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback{


    RequestQueue requestQueue;
    public  String store_id="1" , customerID="";

    private String  productSKU=null;
    private String productType="";
    private String productURL="";

    List<String> imageGalleryList=new ArrayList<>();

    List<String> reviewTitle_list=new ArrayList<>();
    List<String> reviewDes_list=new ArrayList<>();
    List<String> reviewBy_list=new ArrayList<>();
    List<String> reviewDate_list=new ArrayList<>();
    List<String> giftDropdownList=new ArrayList<>();

    List<String> android_code_list=new ArrayList<>();
    List<String> value_index_list=new ArrayList<>();
    List<String> label_list=new ArrayList<>();
    List<String> product_super_attribute_idlist=new ArrayList<>();
    List<String> default_label_list=new ArrayList<>();
    List<String> use_default_value_list=new ArrayList<>();

    String revCount="";
    String favorites="";
    String favClicked="0";
    boolean canPostReview=false;

    String gift_from="";
    String gift_to="";

    CBTextView ctv_review;
    CTextView ctv_add_to_wishlist;
    CBTextView ctv_currency_symbol;

    CTextView  ctv_price_original;
    CTextView  ctv_product_name;
    CBTextView ctv_price_discounted;

    CBTextView ctv_description;
    CTextView ctv_description_content;

    CBTextView ctv_reviewCounts;
    RatingBar productAvgRatings;

    LinearLayout ll_other_options1;
    LinearLayout ll_other_options2;

    LinearLayout  ll_filter_sort;
    LinearLayout  ll_no_internet_connection;
    FrameLayout   layout_with_internet_connection;

    LinearLayout  ll_reviews_system;
    LinearLayout  ll_review_system;
    CardView cardView_description;
    CardView cardView_review_system;

    SharedPreferences.Editor   editor;

    String selectedValue="";
    CBTextView ctv_read_more_reviews;
    CTextView  tv_fixed_value;
    CTextView  tv_select_value;
    CTextView  tv_range_value;
    EditText   et_input_range;
    CTextView   tv_gift_card_title;
    Spinner spinner_gift_drop_down;

    View all_reviews_view;

    public static ArrayList<ProductReviewItems> productReviewItems;
    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;
    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;


    String currencySymbol="";
    String finalPriceWithTax_giftcard="";

    String str_overall_rating_value="";
    String str_overall_rating_value_in_percent="";


    // Gift card value is chosen from a dropdown, typed within a range, or fixed, depending on gift_price_type
    public void getGiftCardsProductDetails() {
        ShowLoadingMessage(true);
        productReviewItems.clear();

        final String getAllDataURL="https://shop.example/restapi/products/getgiftproductdetails/sku/"+productSKU+"/store_id/"+store_id+"/customer_id/"+customerID;

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, getAllDataURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowLoadingMessage(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message=jsonObject.getString("message");
                    if(status.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            productType=dataObject.getString("product_type");
                            productURL=dataObject.getString("product_url");
                            productSKU=dataObject.getString("sku");
                            String name=dataObject.getString("name");
                            favorites=dataObject.getString("wishlist");
                            String productImage=dataObject.getString("product_image");
                            dataObject.getString("type");
                            String gift_price_type = dataObject.getString("gift_price_type");

                            gift_from = dataObject.getString("gift_from");
                            gift_to = dataObject.getString("gift_to");
                            String giftPrice = dataObject.getString("gift_price");

                            String regular_price_with_tax = dataObject.getString("regular_price_with_tax");

                             finalPriceWithTax_giftcard = dataObject.getString("final_price_with_tax");

                            currencySymbol = dataObject.getString("symbol");
                            currencySymbol = currencySymbol.replaceAll(" ","");

                            canPostReview=dataObject.getBoolean("can_post_review");

                            if (favorites.equalsIgnoreCase("true")){
                                favClicked="1";
                            } else
                                favClicked="0";
                            layout_with_internet_connection.setVisibility(View.VISIBLE);
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            ll_no_internet_connection.setVisibility(View.GONE);

                            JSONArray gift_dropdown = dataObject.getJSONArray("gift_dropdown");
                            if(gift_dropdown != null){
                                giftDropdownList.clear();
                                for(int g=0; g<gift_dropdown.length(); g++) {
                                    JSONObject jsonObject1 = gift_dropdown.getJSONObject(g);
                                    String giftDropdown = jsonObject1.getString("gift_dropdown");
                                    giftDropdownList.add(giftDropdown);
                                }
                            }

                            ctv_product_name.setText(name);
                            ctv_price_discounted.setText(String.valueOf(finalPriceWithTax_giftcard));

                            double final_Price = Double.parseDouble(finalPriceWithTax_giftcard);
                            double regularPrice = Double.parseDouble(regular_price_with_tax);

                            if (regularPrice == final_Price || regularPrice < final_Price) {
                                ctv_price_original.setVisibility(View.GONE);
                            } else {
                                ctv_price_original.setText(String.valueOf(regular_price_with_tax));
                                ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }

                            ctv_currency_symbol.setText(currencySymbol);
                            imageGalleryList.add(productImage);
                            if (gift_price_type.equalsIgnoreCase("Dropdown")) {
                                tv_gift_card_title.setText(getString(R.string.select_gift_value));
                                et_input_range.setVisibility(View.GONE);
                                tv_range_value.setVisibility(View.GONE);
                                tv_fixed_value.setVisibility(View.GONE);
                                spinner_gift_drop_down.setVisibility(View.VISIBLE);

                                ArrayAdapter<String> giftCardAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinnr, giftDropdownList);
                                giftCardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_gift_drop_down.setAdapter(giftCardAdapter);

                                spinner_gift_drop_down.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                        selectedValue = adapterView.getItemAtPosition(pos).toString();
                                        ctv_currency_symbol.setText(""+currencySymbol);
                                        ctv_price_discounted.setText(selectedValue);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                            } else if (gift_price_type.equalsIgnoreCase("Range")) {
                                tv_gift_card_title.setText(getString(R.string.enter_gift_value));
                                tv_fixed_value.setVisibility(View.GONE);
                                tv_select_value.setVisibility(View.GONE);
                                et_input_range.setVisibility(View.VISIBLE);
                                tv_range_value.setVisibility(View.VISIBLE);

                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    tv_range_value.setText(" (" + gift_from + currencySymbol + "-" + gift_to+currencySymbol+")");
                                } else
                                {
                                    tv_range_value.setText(" (" + currencySymbol+gift_from + "-" + currencySymbol+gift_to+")");
                                }
                            } else if (gift_price_type.equalsIgnoreCase("Fixed")){
                                tv_gift_card_title.setText(getString(R.string.fixed_gift_value));
                                tv_fixed_value.setVisibility(View.VISIBLE);
                                tv_fixed_value.setText(giftPrice);
                                tv_select_value.setVisibility(View.GONE);
                                et_input_range.setVisibility(View.GONE);
                                tv_range_value.setVisibility(View.GONE);
                            }

                            JSONArray jsonArray_tabs= dataObject.getJSONArray("tabs");
                            for (int j=0; j<jsonArray_tabs.length(); j++){

                                JSONObject object_tabs = jsonArray_tabs.getJSONObject(j);

                                String title =  object_tabs.getString("title");
                                String description =  object_tabs.getString("description");

                                if (j==1 && title.equalsIgnoreCase("")){
                                    cardView_review_system.setVisibility(View.GONE);
                                    ll_reviews_system.setVisibility(View.GONE);
                                    ll_review_system.setVisibility(View.GONE);
                                }

                                if(title.equalsIgnoreCase("")){
                                    cardView_description.setVisibility(View.GONE);
                                    ctv_description.setVisibility(View.GONE);
                                    ll_reviews_system.setVisibility(View.VISIBLE);
                                }
                                else if(title.equalsIgnoreCase(getString(R.string.description))) {

                                    if(description.equalsIgnoreCase(null) || description.equalsIgnoreCase("null") || description.equalsIgnoreCase("")){
                                        cardView_description.setVisibility(View.GONE);
                                        ctv_description.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                    } else {
                                        ctv_description.setVisibility(View.VISIBLE);
                                        ctv_description.setText(title);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                        Spanned sp = Html.fromHtml(description);
                                        URLSpan[] currentSpans = sp.getSpans(0, sp.length(), URLSpan.class);
                                        SpannableString buffer = new SpannableString(sp);
                                        Linkify.addLinks(buffer, Linkify.ALL);
                                        for (URLSpan span : currentSpans) {
                                            int end = sp.getSpanEnd(span);
                                            int start = sp.getSpanStart(span);
                                            buffer.setSpan(span, start, end, 0);
                                        }
                                        ctv_description_content.setText(buffer);
                                        ctv_description_content.setMovementMethod(LinkMovementMethod.getInstance());
                                    }

                                } else if (title.equalsIgnoreCase(getString(R.string.review_title))){

                                    String review_title = object_tabs.getString("title");
                                    revCount = object_tabs.getString("reviews_count");

                                    ctv_review.setText(review_title);
                                    ctv_reviewCounts.setText(" ("+revCount+")");
                                    ctv_read_more_reviews.setText(getString(R.string.str_all)+" "+revCount+" "+getString(R.string.reveiws));
                                    int ReviewCount = revCount.equalsIgnoreCase("") ? 0 : Integer.parseInt(revCount);

                                    if (revCount.equalsIgnoreCase("0") || revCount.equalsIgnoreCase("")){
                                        ctv_read_more_reviews.setVisibility(View.GONE);
                                        cardView_review_system.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                    } else {

                                        if (ReviewCount<=3){
                                            ctv_read_more_reviews.setVisibility(View.GONE);
                                            all_reviews_view.setVisibility(View.GONE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                        } else {
                                            ctv_read_more_reviews.setVisibility(View.VISIBLE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                            all_reviews_view.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    JSONArray reviewData = object_tabs.getJSONArray("content");

                                    if(reviewData.length() != 0) {

                                        SharedPreferences pref =getActivity().getSharedPreferences("allReviewsData", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();

                                        editor.putString("all_reviews",object_tabs.toString());

                                        editor.commit();
                                    }

                                    for (int k=0; k<reviewData.length(); k++){

                                        JSONObject dataObj = reviewData.getJSONObject(k);

                                        String dataTitle =  dataObj.getString("title");
                                        String dataDescription =  dataObj.getString("description");
                                        String reviewBy =  dataObj.getString("reviewby");
                                        String ratingsValue =  dataObj.getString("ratings_value");
                                        String percentage =  dataObj.getString("rating_percentage");
                                        String reviewDate =  dataObj.getString("rating_date");

                                        if (k<3){

                                            reviewTitle_list.add(dataTitle);
                                            reviewDes_list.add(dataDescription);
                                            reviewBy_list.add(reviewBy);
                                            reviewDate_list.add(reviewDate);

                                            FragmentProductDetails.productReviewItems.add(new ProductReviewItems(dataTitle,dataDescription,reviewBy,reviewDate,ratingsValue,percentage));

                                        }

                                    }

                                    setReviewsOnProducts();
                                }
                            }

                            JSONArray overallRatingData = dataObject.getJSONArray("overall_rating");
                            if (overallRatingData != null) {

                                for (int a = 0; a < overallRatingData.length(); a++) {
                                    JSONObject jObj = overallRatingData.getJSONObject(a);
                                    String rating_percentage = jObj.getString("rating_percentage");
                                    String rating_value = jObj.getString("rating_value");
                                    str_overall_rating_value_in_percent = rating_percentage;
                                    str_overall_rating_value = rating_value;
                                }

                                productAvgRatings.setIsIndicator(true); //false user can change the ratings. true only view ratings
                                productAvgRatings.setNumStars(5);
                                productAvgRatings.setRating(Float.parseFloat(str_overall_rating_value));
                            }

                            JSONArray jsonArrayOptions= dataObject.getJSONArray("configurable_options");
                            for (int m=0; m<jsonArrayOptions.length(); m++){

                                JSONObject optionsObject = jsonArrayOptions.getJSONObject(m);
                                String options_label = optionsObject.getString("label");
                                optionsObject.getString("use_default");
                                String attribute_id = optionsObject.getString("attribute_id");
                                optionsObject.getString("attribute_code");
                                optionsObject.getString("frontend_label");
                                optionsObject.getString("store_label");

                                JSONArray valuesArray = optionsObject.getJSONArray("values");
                                for(int v=0; v<valuesArray.length(); v++){
                                    JSONObject valueObject =  valuesArray.getJSONObject(v);
                                    String android_code = valueObject.getString("android_code");
                                    String label_color = valueObject.getString("label");
                                    String value_index = valueObject.getString("value_index");
                                    String product_super_attribute_id = valueObject.getString("product_super_attribute_id");
                                    String default_label = valueObject.getString("default_label");
                                    boolean default_value = valueObject.getBoolean("use_default_value");

                                    String use_default_value = String.valueOf(default_value);

                                    if(options_label.equalsIgnoreCase(getString(R.string.options_label_color))) {
                                        ll_other_options1.setVisibility(View.VISIBLE);

                                        android_code_list.add(android_code);
                                        label_list.add(label_color);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        FragmentProductDetails.configurableItemsList.add(new ConfigurableColorsListItems(attribute_id,productSKU,android_code,value_index,label_color,product_super_attribute_id,default_label,use_default_value));
                                    }

                                    if(options_label.equalsIgnoreCase(getString(R.string.options_label_size))) {
                                        ll_other_options2.setVisibility(View.VISIBLE);

                                        android_code_list.add(android_code);
                                        label_list.add(label_color);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        FragmentProductDetails.configurableSizesListItems.add(new ConfigurableSizesListItems(attribute_id,productSKU,android_code,value_index,label_color,product_super_attribute_id,default_label,use_default_value));
                                    }

                                    options_label.equalsIgnoreCase(getString(R.string.options_label_trands));

                                }

                            }

                            if (favorites.equalsIgnoreCase("true")) {

                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_green_24dp, 0);
                                } else {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_green_24dp, 0, 0, 0);
                                }

                            } else {
                                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.heart_24dp, 0);
                                } else {
                                    ctv_add_to_wishlist.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.heart_24dp, 0, 0, 0);
                                }
                            }

                        }

                        if (canPostReview){
                            ll_review_system.setVisibility(View.GONE);
                        }else
                            ll_review_system.setVisibility(View.GONE);

                        configurableColorRecyclerView();
                        configurableSizeRecyclerView();
                        populatRecyclerView();

                        flipViewPagerItems();

                    } else {
                        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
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
            public void retry(VolleyError volleyError) throws VolleyError {

            }
        });
        requestQueue.add(stringRequest);
    }

}
