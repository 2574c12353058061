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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.CustomProductsOptions;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.common.hash.Hashing;
import com.squareup.picasso.Picasso;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback {
    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;
    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;
    public static ArrayList<ProductReviewItems> productReviewItems;
    public static ArrayList<CustomProductsOptions> customProductsOptions;
    CTextView ctv_product_name, ctv_description_content, ctv_price_original;
    CBTextView ctv_currency_symbol, ctv_price_discounted, ctv_reviewCounts, ctv_review, ctv_description, ctv_read_more_reviews;
    CardView cardView_review_system, cardView_description;
    LinearLayout ll_review_system, ll_reviews_system, ll_other_options2, ll_filter_sort, ll_virtual_product_options, ll_other_options1, ll_no_internet_connection;
    ImageView viewpagerImageView;
    RelativeLayout relativeLayout;
    Spinner spinner_denominations;
    FrameLayout layout_with_internet_connection;
    RequestQueue requestQueue;
    RatingBar productAvgRatings;
    CTextView ctv_add_to_wishlist;
    private ViewPager _mViewPager;
    LinearLayout layout_indicators;
    SharedPreferences.Editor editor;
    View all_reviews_view;
    public String store_id = "1";
    public String customerID = "";
    private String productSKU = null;
    private String productType = "";
    private String productURL = "";

    List<String> imageGalleryList = new ArrayList<>();


    List<String> reviewTitle_list = new ArrayList<>();
    List<String> reviewDes_list = new ArrayList<>();
    List<String> reviewBy_list = new ArrayList<>();
    List<String> reviewDate_list = new ArrayList<>();
    List<String> getDenominationsList = new ArrayList<>();

    //configurable option properties
    List<String> android_code_list = new ArrayList<>();
    List<String> value_index_list = new ArrayList<>();
    List<String> label_list = new ArrayList<>();
    List<String> product_super_attribute_idlist = new ArrayList<>();
    List<String> default_label_list = new ArrayList<>();
    List<String> use_default_value_list = new ArrayList<>();
    String revCount = "";
    String str_option_type_id = "";
    String str_option_id = "";
    String str_brand_id = "";
    String str_mint_category_id = "";
    String currencySymbol2 = "";
    String favorites = "";
    String favClicked = "0";
    boolean canPostReview = false;

    String selectedDenominations = "";
    String str_overall_rating_value = "";
    String str_overall_rating_value_in_percent = "";


    public void getProductDetails(final String sku) {


        String sigDate = Constants.getTXNDate();

        //with secure hash


        String sParameters = "store_id=" + store_id + "&sku=" + sku + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;

        String secureHash = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(sParameters, StandardCharsets.UTF_8).toString().toUpperCase();

        String product_details_url = "https://shop.example/restapi/products/getproductdetailV2/sku/" + sku + "/store_id/" + store_id + "/customer_id/" + customerID + "/sigDate/" + sigDate + "/Os/" + Constants.OS + "/SecureHash/" + secureHash;

        ShowLoadingMessage(true);
        productReviewItems.clear();
        customProductsOptions.clear();

        StringRequest request = new StringRequest(Request.Method.GET, product_details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                ShowLoadingMessage(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String response_status = jsonObject.getString("status");
                    String response_msg = jsonObject.getString("message");

                    Log.d("tag", "onResponseV2: " + response);
                    if (response_status.equalsIgnoreCase("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject singleObject = data.getJSONObject(i);

                            productType = singleObject.getString("product_type");
                            productURL = singleObject.getString("product_url");

                            productSKU = singleObject.getString("sku");
                            String productName = singleObject.getString("name");
                            favorites = singleObject.getString("wishlist");
                            String product_image = singleObject.getString("product_image");
                            String simpleRegularPrice = singleObject.getString("regular_price_with_tax");
                            String simpleFinalPrice = singleObject.getString("final_price_with_tax");
                            currencySymbol2 = singleObject.getString("symbol");

                            currencySymbol2 = currencySymbol2.replaceAll(" ", "");

                            canPostReview = singleObject.getBoolean("can_post_review");

                            if (favorites.equalsIgnoreCase("true")) {
                                favClicked = "1";
                            } else {
                                favClicked = "0";
                            }
                            layout_with_internet_connection.setVisibility(View.VISIBLE);
                            ll_filter_sort.setVisibility(View.VISIBLE);
                            ll_no_internet_connection.setVisibility(View.GONE);

                            if (productType.equalsIgnoreCase("virtual")) {

                                String temp_reg_price = simpleRegularPrice.replaceAll(",", "");
                                String temp_final_price = simpleFinalPrice.replaceAll(",", "");
                                float simple_reg_price = Float.parseFloat(temp_reg_price);
                                float simple_final_price = Float.parseFloat(temp_final_price);

                                ctv_product_name.setText(productName);
                                ctv_price_discounted.setText(simpleFinalPrice);

                                if (simple_reg_price == simple_final_price || simple_reg_price < simple_final_price) {
                                    ctv_price_original.setVisibility(View.GONE);
                                } else {
                                    ctv_price_original.setText(simpleRegularPrice);
                                    ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }

                                ctv_currency_symbol.setText("" + currencySymbol2);
                                ll_virtual_product_options.setVisibility(View.VISIBLE);

                                layout_indicators.setVisibility(View.GONE);
                                viewpagerImageView.setVisibility(View.VISIBLE);
                                _mViewPager.setVisibility(View.GONE);
                                relativeLayout.getLayoutParams().width = 600;
                                relativeLayout.getLayoutParams().height = 600;

                                if ((!product_image.equals("")) && (!product_image.equalsIgnoreCase(null))) {
                                    Picasso.get().load(product_image).placeholder(R.drawable.loader).into(viewpagerImageView);
                                }

                            } else if (productType.equalsIgnoreCase("simple")) {

                                String temp_reg_price = simpleRegularPrice.replaceAll(",", "");
                                String temp_final_price = simpleFinalPrice.replaceAll(",", "");
                                float simple_reg_price = Float.parseFloat(temp_reg_price);
                                float simple_final_price = Float.parseFloat(temp_final_price);

                                ctv_product_name.setText(productName);
                                ctv_price_discounted.setText(simpleFinalPrice);
                                if (simple_reg_price == simple_final_price || simple_reg_price < simple_final_price) {
                                    ctv_price_original.setVisibility(View.GONE);
                                } else {
                                    ctv_price_original.setText(simpleRegularPrice);
                                    ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                ctv_currency_symbol.setText("" + currencySymbol2);
                                imageGalleryList.add(product_image);
                            } else if (productType.equalsIgnoreCase("configurable")) {

                                String temp_reg_price = simpleRegularPrice.replaceAll(",", "");
                                String temp_final_price = simpleFinalPrice.replaceAll(",", "");
                                float simple_reg_price = Float.parseFloat(temp_reg_price);
                                float simple_final_price = Float.parseFloat(temp_final_price);

                                ctv_product_name.setText(productName);
                                ctv_price_discounted.setText(simpleFinalPrice);
                                if (simple_reg_price == simple_final_price || simple_reg_price < simple_final_price) {
                                    ctv_price_original.setVisibility(View.GONE);
                                } else {
                                    ctv_price_original.setText(simpleRegularPrice);
                                    ctv_price_original.setPaintFlags(ctv_price_original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                                ctv_currency_symbol.setText("" + currencySymbol2);
                                imageGalleryList.add(product_image);
                            }

                            // Add Images to List
                            JSONArray imgGalleryJsonArray = singleObject.getJSONArray("image_gallery");
                            if (imgGalleryJsonArray != null) {
                                imageGalleryList.clear();
                                for (int k = 0; k < imgGalleryJsonArray.length(); k++) {
                                    JSONObject jsonObject1 = imgGalleryJsonArray.getJSONObject(k);
                                    String image = jsonObject1.getString("image_gallery");
                                    imageGalleryList.add(image);
                                }
                            }


                            JSONArray tabsArray = singleObject.getJSONArray("tabs");
                            for (int j = 0; j < tabsArray.length(); j++) {
                                JSONObject jsonObject1 = tabsArray.getJSONObject(j);
                                String title = jsonObject1.getString("title");
                                String description = jsonObject1.getString("description");

                                if (j == 1 && title.equalsIgnoreCase("")) {
                                    cardView_review_system.setVisibility(View.GONE);
                                    ll_reviews_system.setVisibility(View.GONE);
                                    ll_review_system.setVisibility(View.GONE);
                                }

                                if (title.equalsIgnoreCase(getString(R.string.description))) {
                                    if ((description.equalsIgnoreCase(null)) || (description.equalsIgnoreCase("null")) || (description.equalsIgnoreCase(""))) {
                                        cardView_description.setVisibility(View.GONE);
                                        ctv_description.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);

                                    } else {
                                        cardView_description.setVisibility(View.VISIBLE);
                                        ctv_description.setVisibility(View.VISIBLE);
                                        ctv_description.setText(title);
                                        ll_reviews_system.setVisibility(View.GONE);

                                        Spanned spanned = Html.fromHtml(description);
                                        URLSpan[] urls = spanned.getSpans(0, spanned.length(), URLSpan.class);
                                        SpannableString spannableString = new SpannableString(spanned);
                                        Linkify.addLinks(spannableString, Linkify.ALL);
                                        for (URLSpan span : urls) {
                                            int end = spanned.getSpanEnd(span);
                                            int start = spanned.getSpanStart(span);
                                            spannableString.setSpan(span, start, end, 0);
                                        }
                                        ctv_description_content.setText(spannableString);
                                        ctv_description_content.setMovementMethod(LinkMovementMethod.getInstance());
                                    }

                                } else if (title.equalsIgnoreCase(getString(R.string.review_title))) {

                                    String temp_reviewTitle = jsonObject1.getString("title");
                                    revCount = jsonObject1.getString("reviews_count");

                                    ctv_review.setText(temp_reviewTitle);
                                    ctv_reviewCounts.setText(" (" + revCount + ")");

                                    ctv_read_more_reviews.setText(getString(R.string.str_all) + " " + revCount + " " + getString(R.string.reveiws));


                                    int countReview = revCount.isEmpty() ? 0 : Integer.parseInt(revCount);

                                    if (revCount.equalsIgnoreCase("0") || revCount.equalsIgnoreCase("")) {
                                        ctv_read_more_reviews.setVisibility(View.GONE);
                                        cardView_review_system.setVisibility(View.GONE);
                                        ll_reviews_system.setVisibility(View.VISIBLE);
                                    } else {
                                        if (countReview <= 3) {
                                            ctv_read_more_reviews.setVisibility(View.GONE);
                                            all_reviews_view.setVisibility(View.GONE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                        } else {
                                            ctv_read_more_reviews.setVisibility(View.VISIBLE);
                                            ll_reviews_system.setVisibility(View.VISIBLE);
                                            all_reviews_view.setVisibility(View.VISIBLE);
                                        }
                                    }


                                    JSONArray content = jsonObject1.getJSONArray("content");

                                    if (content.length() != 0) {
                                        SharedPreferences sp = getActivity().getSharedPreferences("allReviewsData", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("all_reviews", jsonObject1.toString());
                                        editor.commit();
                                    }


                                    for (int k = 0; k < content.length(); k++) {
                                        JSONObject jsonObject2 = content.getJSONObject(k);

                                        String reviewTitle = jsonObject2.getString("title");
                                        String description1 = jsonObject2.getString("description");
                                        String reviewBy = jsonObject2.getString("reviewby");
                                        String ratings_value = jsonObject2.getString("ratings_value");
                                        String rating_percentage = jsonObject2.getString("rating_percentage");
                                        String rating_date = jsonObject2.getString("rating_date");

                                        if (k < 3) {

                                            reviewTitle_list.add(reviewTitle);
                                            reviewDes_list.add(description1);
                                            reviewBy_list.add(reviewBy);
                                            reviewDate_list.add(rating_date);

                                            productReviewItems.add(new ProductReviewItems(reviewTitle, description1, reviewBy, rating_date, ratings_value, rating_percentage));

                                        }

                                    }

                                    setReviewsOnProducts();


                                }
                            }


                            JSONArray ovealrlratingArray = singleObject.getJSONArray("overall_rating");
                            if (ovealrlratingArray != null) {
                                for (int k = 0; k < ovealrlratingArray.length(); k++) {
                                    JSONObject jsonObject3 = ovealrlratingArray.getJSONObject(k);
                                    str_overall_rating_value_in_percent = jsonObject3.getString("rating_percentage");
                                    str_overall_rating_value = jsonObject3.getString("rating_value");
                                }
                                productAvgRatings.setIsIndicator(true);
                                productAvgRatings.setNumStars(5);
                                productAvgRatings.setRating(Float.parseFloat(str_overall_rating_value));
                            }

                            getDenominationsList.clear();


                            JSONArray cus_options_array = singleObject.getJSONArray("custom_options");
                            for (int k = 0; k < cus_options_array.length(); k++) {
                                JSONObject jsonObject1 = cus_options_array.getJSONObject(k);
                                final String label_title = jsonObject1.getString("title");
                                String radio_button_type = jsonObject1.getString("type");
                                String brand_id = jsonObject1.getString("brand_id");
                                String mint_category_id = jsonObject1.getString("mint_category_id");
                                String option_product_image = jsonObject1.getString("product_image");
                                JSONArray options = jsonObject1.getJSONArray("options");
                                for (int j = 0; j < options.length(); j++) {
                                    JSONObject jsonObject11 = options.getJSONObject(j);
                                    final String option_type_id = jsonObject11.getString("option_type_id");
                                    final String option_id = jsonObject11.getString("option_id");
                                    String default_title = jsonObject11.getString("default_title");
                                    String store_title = jsonObject11.getString("store_title");
                                    final String price = jsonObject11.getString("price");

                                    if (j == 0) {
                                        ctv_currency_symbol.setText("" + currencySymbol2);
                                        ctv_price_discounted.setText(price);
                                    }

                                    if (!store_title.isEmpty()) {
                                        getDenominationsList.add(store_title);

                                    } else {
                                        getDenominationsList.add(default_title);
                                    }


                                    customProductsOptions.add(new CustomProductsOptions(label_title, radio_button_type, brand_id, mint_category_id, option_product_image, option_type_id, option_id, default_title, store_title, price));

                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinnr, getDenominationsList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_denominations.setAdapter(adapter);
                                spinner_denominations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        selectedDenominations = parent.getItemAtPosition(position).toString();
                                        CustomProductsOptions val_price_id = customProductsOptions.get(position);
                                        final String t_price = val_price_id.getVirtual_price();

                                        ctv_currency_symbol.setText("" + currencySymbol2);
                                        ctv_price_discounted.setText(t_price);
                                        ctv_price_original.setVisibility(View.GONE);

                                        str_option_type_id = val_price_id.getVirtual_option_type_id();
                                        str_option_id = val_price_id.getVirtual_option_id();
                                        str_brand_id = val_price_id.getVirtualBrandId();
                                        str_mint_category_id = val_price_id.getVirtualMint_cate_id();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }


                            //get_configurable_option_values
                            JSONArray get_conf_options_array = singleObject.getJSONArray("configurable_options");

                            for (int k = 0; k < get_conf_options_array.length(); k++) {
                                JSONObject jsonObject1 = get_conf_options_array.getJSONObject(k);
                                final String label_title = jsonObject1.getString("label");
                                final String attr_id = jsonObject1.getString("attribute_id");

                                JSONArray values_array = jsonObject1.getJSONArray("values");
                                for (int j = 0; j < values_array.length(); j++) {
                                    JSONObject jsonObject11 = values_array.getJSONObject(j);
                                    String android_code = jsonObject11.getString("android_code");
                                    String label = jsonObject11.getString("label");
                                    String value_index = jsonObject11.getString("value_index");
                                    String product_super_attribute_id = jsonObject11.getString("product_super_attribute_id");
                                    String default_label = jsonObject11.getString("default_label");
                                    boolean use_value = jsonObject11.getBoolean("use_default_value");
                                    String use_default_value = String.valueOf(use_value);

                                    if (label_title.equalsIgnoreCase("Color")) {
                                        ll_other_options1.setVisibility(View.VISIBLE);
                                        android_code_list.add(android_code);
                                        label_list.add(label);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        configurableItemsList.add(new ConfigurableColorsListItems(attr_id, productSKU, android_code, value_index, label, product_super_attribute_id, default_label, use_default_value));

                                    }

                                    if (label_title.equalsIgnoreCase("size")) {
                                        ll_other_options2.setVisibility(View.VISIBLE);
                                        android_code_list.add(android_code);
                                        label_list.add(label);
                                        value_index_list.add(value_index);
                                        product_super_attribute_idlist.add(product_super_attribute_id);
                                        default_label_list.add(default_label);
                                        use_default_value_list.add(use_default_value);

                                        configurableSizesListItems.add(new ConfigurableSizesListItems(attr_id, productSKU, android_code, value_index, label, product_super_attribute_id, default_label, use_default_value));
                                    }

                                    if (label_title.equalsIgnoreCase(getString(R.string.options_label_trands))) {
                                    }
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

                        if (canPostReview) {
                            ll_review_system.setVisibility(View.GONE);
                        } else {
                            ll_review_system.setVisibility(View.GONE);
                        }
                        configurableColorRecyclerView();
                        configurableSizeRecyclerView();
                        populatRecyclerView();
                        flipViewPagerItems();
                    } else {
                        Toast.makeText(getActivity(), "" + response_msg, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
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

        request.setRetryPolicy(new RetryPolicy() {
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

        requestQueue.add(request);


    }


}
