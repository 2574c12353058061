package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.CustomProductsOptions;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.example.webomaze2015.souqprimo.utils.FragmentRefreshListener;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetails extends Fragment implements AdapterCallback {

    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;
    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;
    public static ArrayList<ProductReviewItems> productReviewItems;
    public static ArrayList<CustomProductsOptions> customProductsOptions;
    public static ArrayList<NewArrivalsList> relatedProductsList;
    CTextView  ctv_gift_card_code;
    CTextView  ctv_add_to_wishlist;
    View view_add_to_wishlist;
    LinearLayout ll_filter_sort, ll_gift_card_options, ll_gift_card_tagline, ll_send_gift_card_to_friend;
    FrameLayout layout_with_internet_connection;
    LinearLayout ll_no_internet_connection;
    FragmentActionListener fragmentActionListener;
    SharedPreferences.Editor editor;
    private ConnectionDetector cd;
    RequestQueue requestQueue;
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String customerToken = "";
    public String str_customer_fullname = "";
    public  String ParentCategoryName = null;
    private static FragmentRefreshListener onWishlistUpdatedListener;
    private Boolean isInternetConnection = false;
    private WeakReference<ProgressDialog> loadingDialog;
    private String productSKU = null;
    private String productType = "";
    public String str_buy_now = "0";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
        onWishlistUpdatedListener = (FragmentRefreshListener) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkConditions();
    }

    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        onWishlistUpdatedListener = fragmentRefreshListener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem itemSearch = menu.findItem(R.id.action_search);
        itemSearch.setVisible(true);

        MenuItem itemWishlist = menu.findItem(R.id.action_wishlist);
        itemWishlist.setVisible(true);

        MenuItem itemCard = menu.findItem(R.id.action_shopping_bag);
        itemCard.setVisible(true);

        MenuItem itemCustomer = menu.findItem(R.id.action_user);
        itemCustomer.setVisible(true);

        MenuItem itemMap = menu.findItem(R.id.action_map);
        itemMap.setVisible(false);
    }

    private void checkConditions() {
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_filter_sort.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            ll_no_internet_connection.setVisibility(View.GONE);
            if (productType.equalsIgnoreCase("giftvoucher")) {
                ll_gift_card_tagline.setVisibility(View.VISIBLE);
                ctv_gift_card_code.setVisibility(View.VISIBLE);
                ll_gift_card_options.setVisibility(View.VISIBLE);
                ll_send_gift_card_to_friend.setVisibility(View.VISIBLE);
                ctv_add_to_wishlist.setVisibility(View.VISIBLE);
                view_add_to_wishlist.setVisibility(View.VISIBLE);

                productReviewItems.clear();
                relatedProductsList.clear();
                configurableItemsList.clear();
                configurableSizesListItems.clear();

                getGiftCardsProductDetails();
                ((MainActivity) getActivity()).cartItemsCount();
                getRelatedProducts();
            } else {
                productReviewItems.clear();
                customProductsOptions.clear();
                relatedProductsList.clear();
                configurableItemsList.clear();
                configurableSizesListItems.clear();

                getProductDetails(productSKU);
                ((MainActivity) getActivity()).cartItemsCount();
                getRelatedProducts();
            }
        }
    }

    private void addGiftCardToCartValidations() {
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        customerID = sharedPreferences.getString("customerID", "");
        customerToken = sharedPreferences.getString("customerToken", "");

        if (customerID.equalsIgnoreCase("") || customerID.equalsIgnoreCase("null") || customerID.equalsIgnoreCase(null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.you_are_not_logged_in));
            builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (fragmentActionListener != null) {
                        Bundle b = new Bundle();
                        b.putInt("action_key", 6);
                        b.putString("viewAllClicked", getString(R.string.login));
                        b.putString("KEY_SELECTED", getString(R.string.login));
                        b.putString("ParentCategoryName", ParentCategoryName);
                        b.putBoolean("isThisLastChild", false);
                        fragmentActionListener.onActionPerformed(b);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            cd = new ConnectionDetector(getActivity());
            isInternetConnection = cd.isConnectingToInternet();
            if (!isInternetConnection) {
                Toast.makeText(getActivity(), getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
            } else {
                GetUpdatedCustomerTokenRequest(customerID);
            }
        }
    }

    private void ShowLoadingMessage(boolean show) {
        if (show) {
            if (null == loadingDialog) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else if (null != loadingDialog) {
            loadingDialog.get().dismiss();
            loadingDialog = null;
        }
    }

    public void GetUpdatedCustomerTokenRequest(final String customerID) {
        ShowLoadingMessage(true);
        final String sigDate = Constants.getTXNDate();

        // Request parameters are signed with HMAC-SHA256 and sent as SecureHash
        String mString = "store_id=" + store_id + "&customer_id=" + customerID + "&sigDate=" + sigDate + "&Os=" + Constants.OS;
        String mKey = Hashing.hmacSha256(Constants.mKey.getBytes())
                .hashString(mString, StandardCharsets.UTF_8)
                .toString().toUpperCase();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("customer_id", customerID);
        params.put("store_id", store_id);
        params.put("sigDate", sigDate);
        params.put("Os", Constants.OS);
        params.put("SecureHash", mKey);

        final String url = "https://shop-api.example/restapi/customers/getupdatedcustomertokenV2/store_id/" + store_id;

        JsonObjectRequest jsonObjReq = null;
        try {
            jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
                    new JSONObject(params), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String jsonResponse = response.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");

                                if (status.equalsIgnoreCase("success")) {
                                    customerToken = jsonObject.getString("data");
                                    SharedPreferences sharedPreferences = getActivity().getApplication().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("registered", true);
                                    editor.putString("customerID", FragmentProductDetails.this.customerID);
                                    editor.putString("groupID", groupID);
                                    editor.putString("customerFullName", str_customer_fullname);
                                    editor.putString("customerToken", customerToken);
                                    editor.commit();

                                    if (productType.equalsIgnoreCase("simple")) {
                                        //Simple Product
                                        addItemToBag(customerToken);
                                    } else if (productType.equalsIgnoreCase("giftvoucher")) {
                                        //Gift Card Product
                                        addGiftCardProducts(customerToken);
                                    } else if (productType.equalsIgnoreCase("virtual")) {
                                        //Virtual Product
                                        addVirtualItemToBag(customerToken);
                                    } else {
                                        //Configurable Product
                                        if (str_buy_now.equalsIgnoreCase("0")) {
                                            addConfigProductToBag();
                                        } else {
                                            addConfigProductToBag();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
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

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        RetryPolicy policy = new RetryPolicy() {

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
            }

        };

        jsonObjReq.setRetryPolicy(policy);
        // Adding request to request queue
        requestQueue.add(jsonObjReq);
    }
}
