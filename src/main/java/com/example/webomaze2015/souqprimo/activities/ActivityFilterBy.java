/*
 * Lets a shopper narrow a product listing by brand, colour, size and a 0 to 3000 price range, then
 * asks the server for matching products and hands the result back through shared preferences
 * before closing. On create it rebuilds the option lists from JSON saved under "filteredOptions"
 * when there is saved data; otherwise it fetches options from one of three endpoints, chosen by
 * search query, category id and attribute type. Each response becomes a left-hand list of filter
 * groups plus per-group value lists, each list headed by a placeholder row. Tapping a group swaps
 * the right-hand RecyclerView to the brand, colour or size adapter, whose clicks write chosen
 * positions and value indexes into preference files. Apply calls one of three product endpoints
 * and, on a non-empty result, saves the selections, the raw JSON and a "changes_in_filters" flag,
 * then finishes.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.SearchedDataFragement;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterBrandsOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterColorsOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterFittingsOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterInseamOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterSizeOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFilterTrandsOptionsList;
import com.example.webomaze2015.souqprimo.modals.SearchedFiltersOptionsModalClass;
import com.example.webomaze2015.souqprimo.modals.ViewAllFilterOptionsModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all filter state in activity fields shared by the request methods and the inner adapter
 * classes. Adapters read and write the selection fields and preference handles directly rather
 * than through callbacks, so the order in which binds and clicks run decides the values that Apply
 * sends.
 */
public class ActivityFilterBy extends AppCompatActivity {
    /**
     * Recreated in onCreate and again on each Apply tap, so connectivity is judged at the moment
     * of the action rather than once per screen.
     */
    private ConnectionDetector cd;

    RequestQueue requestQueue;
    /**
     * Scratch handles that point at whichever preference file was opened last. sharedPreferences2
     * in particular is repointed by many methods and adapter binds, so read it only right after
     * assigning it.
     */
    SharedPreferences sharedPreferences, sharedPreferences2, sharedPreferences3;
    ImageView iv_close_filters;
    RecyclerView recycler_view_sub_category, recycler_view_main_category;

    CTextView tv_clear_all;
    CBTextView tv_apply_filters, tv_min_price, tv_max_price;

    /**
     * Each editor is created from the handle of the same number at the time of assignment, so it
     * edits whatever file that handle pointed to then.
     */
    SharedPreferences.Editor editor, editor2, editor3;

    /**
     * Public static lists rebuilt in onCreate and filled by the option loaders; the inner adapters
     * hold references to these same list objects, so mutating an item's selected flag here is what
     * the adapters display.
     */
    public static ArrayList<SearchedFilterOptionsList> searchedFilterOptionsLists;
    public static ArrayList<SearchedFilterBrandsOptionsList> searchedFilterBrandsOptionsLists;
    public static ArrayList<SearchedFilterColorsOptionsList> searchedFilterColorsOptionsLists;
    public static ArrayList<SearchedFilterSizeOptionsList> searchedFilterSizeOptionsLists;
    public static ArrayList<SearchedFilterTrandsOptionsList> searchedFilterTrandsOptionsLists;
    public static ArrayList<SearchedFilterInseamOptionsList> searchedFilterInseamOptionsLists;
    public static ArrayList<SearchedFilterFittingsOptionsList> searchedFilterFittingsOptionsLists;

    /**
     * Brand positions as strings, replaced by the brands adapter on each bind with the set saved
     * under "brandSelectedPos". The Apply handlers persist its contents back into
     * "filteredSubOptionsSelected".
     */
    List<String> arrPackage;

    public boolean isRegistered;
    /**
     * selectedColorPosition and selectedSizePosition are the single radio selection of the colour
     * and size adapters; the last-selected copies are taken on Clear All so the size adapter can
     * unmark the previously chosen row.
     */
    private int tag = 0, selectedSizePosition, selectedColorPosition, lastSelectedSizePosition, lastSelectedColorPosition;
    /**
     * Request parameters taken from the launching intent; an absent extra turns the field into
     * null because Bundle.getString returns null for a missing key.
     */
    String orderBy = "";
    String limits = String.valueOf(Constants.LIMITS);
    String searchQuery = "";
    String category_id = "";
    String attributeType = "";
    String attributeValue = "";
    String str_size_value = "";
    String str_color_value = "";
    String str_brands_value = "";
    /**
     * Default price bounds match the seekbar range of 0 to 3000; both stay strings because they
     * are concatenated into request paths.
     */
    String str_min_price = "0";
    String str_max_price = "3000";
    /**
     * Set only by the trends adapter click; the product requests in this class do not include it.
     */
    String str_trands_value = "";

    /**
     * Adapter positions of the chosen colour and size, persisted as strings on Apply and parsed
     * back by getSavedFilteredOptions.
     */
    int colorSelectedPos = 0, sizeSelectedPos = 0, brandSelectedPos = 0;
    /**
     * Value indexes of checked brands, joined into the "brands" path segment on Apply. The string
     * "0" stands in for the placeholder row, whose value index is empty.
     */
    List<String> brandsValueList = new ArrayList<>();
    /**
     * Adapter positions of checked brands as strings; when this list is empty at Apply time the
     * brand segment becomes "none" regardless of other brand state.
     */
    List<String> brandPositionsList = new ArrayList<>();
    private Boolean isInternetConnection = false;
    /**
     * Application object cast so parsed option models can be published through its setters for use
     * elsewhere.
     */
    GlobalClass globals;
    public String store_id = "1";
    public String customerID = "";
    /**
     * Null means no dialog is showing; ShowLoadingMessage relies on that to avoid opening a second
     * dialog.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    private SearchedFilterOptionsMainRecyclerAdapter searchedFilterOptionsMainRecyclerAdapter;
    private SearchedFilterOptionsSubBrandsRecyclerAdapter searchedFilterOptionsSubBrandsRecyclerAdapter;
    private SearchedFilterOptionsSubColorsRecyclerAdapter searchedFilterOptionsSubColorsRecyclerAdapter;
    private SearchedFilterOptionsSubSizeRecyclerAdapter searchedFilterOptionsSubSizeRecyclerAdapter;
    private SearchedFilterOptionsSubTrandsRecyclerAdapter searchedFilterOptionsSubTrandsRecyclerAdapter;
    String str_currency_symbol = "";
    /**
     * "0" until the user taps any colour, size or brand row; adapters then read selections from
     * "filteredSubOptionsSelectedPositions" instead of "filteredSubOptionsSelected".
     */
    String fromListing = "0";
    /**
     * Label of the first group row, captured while the main adapter binds row 0 with no group
     * chosen yet.
     */
    String mainCategoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_filter_by);

        // Starting currency text; the store check below replaces it only for store ids 1 to 4.
        str_currency_symbol = getString(R.string.lyd);

        // Registration status and customer id come from the "isRegistered" file; the customer id
        // is later placed in two product request paths.
        sharedPreferences2 = getApplicationContext().getSharedPreferences("isRegistered", 0);
        editor2 = sharedPreferences2.edit();

        isRegistered = sharedPreferences2.getBoolean("registered", false);
        customerID = sharedPreferences2.getString("customerID", "");

        sharedPreferences = getSharedPreferences("my_store_ids", 0);
        editor = sharedPreferences.edit();

        // Defaults to empty when no store was saved, replacing the field's initial "1"; an empty
        // id selects neither currency branch and later formatting falls into the "other store"
        // branches.
        store_id = sharedPreferences.getString("store_id", "");

        // Stores 1 and 2 keep the localized currency string, stores 3 and 4 use "$". Label
        // formatting later tests stores 1 and 4 together, so store 1 gets symbol-after text and
        // store 4 gets symbol-before text.
        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("2")) {
            str_currency_symbol = getString(R.string.lyd);
        } else if (store_id.equalsIgnoreCase("3") || store_id.equalsIgnoreCase("4")) {
            str_currency_symbol = "$";
        }

        // One Volley queue per activity instance; every option and product request in this class
        // is added to it.
        requestQueue = Volley.newRequestQueue(this);

        globals = (GlobalClass) getApplicationContext();

        // Fresh list objects on every create, so adapters built later never see rows left from an
        // earlier instance of this screen.
        searchedFilterOptionsLists = new ArrayList<>();
        searchedFilterBrandsOptionsLists = new ArrayList<>();
        searchedFilterColorsOptionsLists = new ArrayList<>();
        searchedFilterSizeOptionsLists = new ArrayList<>();
        searchedFilterTrandsOptionsLists = new ArrayList<>();
        searchedFilterInseamOptionsLists = new ArrayList<>();
        searchedFilterFittingsOptionsLists = new ArrayList<>();

        arrPackage = new ArrayList<>();

        // Clearing the positions file makes adapter binds fall back to the committed selections in
        // "filteredSubOptionsSelected" until the user taps a row again.
        SharedPreferences.Editor editor19 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();
        editor19.clear();
        editor19.commit();

        // Index 0 of each value list is a placeholder labelled with the "all" string. The brands
        // adapter treats position 0 as a select-all toggle, and the colour adapter hides its
        // swatch, so loaders must append after it rather than insert before it.
        SearchedFilterBrandsOptionsList searchedFilterBrandsOptionsList = new SearchedFilterBrandsOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterBrandsOptionsLists.add(0, searchedFilterBrandsOptionsList);

        SearchedFilterColorsOptionsList searchedFilterColorsOptionsList = new SearchedFilterColorsOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterColorsOptionsLists.add(0, searchedFilterColorsOptionsList);

        // The size placeholder carries the "all" text in its first constructor argument, which the
        // size adapter shows as the row label because it displays the Android code field.
        SearchedFilterSizeOptionsList searchedFilterSizeOptionsList = new SearchedFilterSizeOptionsList(getString(R.string.all), "",
                "", "", "",
                "", "");
        searchedFilterSizeOptionsLists.add(0, searchedFilterSizeOptionsList);

        SearchedFilterTrandsOptionsList searchedFilterTrandsOptionsList = new SearchedFilterTrandsOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterTrandsOptionsLists.add(0, searchedFilterTrandsOptionsList);

        SearchedFilterInseamOptionsList searchedFilterInseamOptionsList = new SearchedFilterInseamOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterInseamOptionsLists.add(0, searchedFilterInseamOptionsList);

        SearchedFilterFittingsOptionsList searchedFilterFittingsOptionsList = new SearchedFilterFittingsOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterFittingsOptionsLists.add(0, searchedFilterFittingsOptionsList);

        // Views looked up once; the price labels and seekbar are looked up later inside
        // setPriceSeekbar.
        iv_close_filters = (ImageView) findViewById(R.id.iv_close_filters);
        tv_apply_filters = (CBTextView) findViewById(R.id.tv_apply_filters);
        tv_clear_all = (CTextView) findViewById(R.id.tv_clear_all);

        // All five values must be supplied by the caller for the routing below to work; keys that
        // are absent leave null in the matching field.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                orderBy = extras.getString("order_by");
                category_id = extras.getString("category_id");
                searchQuery = extras.getString("searchQuery");
                attributeType = extras.getString("attributeType");
                attributeValue = extras.getString("attributeValue");

            }
        }

        // Without a connection at creation nothing is loaded, the group list stays empty and no
        // adapter is attached, so Apply has nothing to send until the screen is reopened online.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetConnection = cd.isConnectingToInternet();
        if (isInternetConnection) {
            // Raw options JSON saved by the last successful option fetch; reading it lets the
            // screen skip the network request.
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredOptions", 0);
            editor2 = sharedPreferences2.edit();
            String filteredsavedDatawithSizeOptionsLists = sharedPreferences2.getString("FilterSizeOptionsLists", "");

            // Repoints the shared handle to the committed-selection file so its price keys can
            // decide between restoring and fetching.
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();

            String str_min = sharedPreferences2.getString("str_min_price", "");
            String str_max = sharedPreferences2.getString("str_max_price", "");

            // Restores from storage when any of the three values exists. For example, with a saved
            // price but no JSON, the parse step is skipped and the group list stays empty while
            // the seekbar still shows the saved price.
            if (!filteredsavedDatawithSizeOptionsLists.equalsIgnoreCase("") || !str_min.equalsIgnoreCase("")
                    || !str_max.equalsIgnoreCase("")) {
                // Only the group list is emptied; the value lists keep their placeholder rows and
                // the restore appends after them.
                searchedFilterOptionsLists.clear();
                getSavedFilteredOptions(filteredsavedDatawithSizeOptionsLists);

            } else {
                // Fetches options from the network and clears committed selections; the empty
                // arguments give the seekbar its default labels.
                resetFilterOptions();
                setPriceSeekbar("", "");
            }
        }

        // Closing leaves the preference files as they are, including any positions written by
        // adapter clicks during this visit.
        iv_close_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFilterBy.this.finish();
            }
        });
        // Clear All resets the in-memory filter values, wipes four preference files, resets the
        // adapters that exist and raises the changes flag, but does not call the server or close
        // the screen.
        tv_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "none" for brands and "all" for colour and size are the values a later Apply
                // sends when nothing is chosen again; the prices return to the seekbar bounds.
                str_brands_value = "none";
                str_color_value = "all";
                str_size_value = "all";
                str_min_price = "0";
                str_max_price = "3000";
                colorSelectedPos = 0;
                sizeSelectedPos = 0;
                brandsValueList.clear();
                brandPositionsList.clear();

                // Removing committed selections means a reopened screen no longer restores brand,
                // colour, size or price choices.
                SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                editor2.clear();
                editor2.commit();

                // Drops the last product JSON saved by Apply, together with its "filter_id".
                SharedPreferences.Editor editor17 = getApplicationContext().getSharedPreferences("searchedjson", 0).edit();
                editor17.clear();
                editor17.commit();

                // Clears positions written by adapter clicks so rebinds fall back to the in-memory
                // selection fields set just below.
                SharedPreferences.Editor editor19 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();
                editor19.clear();
                editor19.commit();

                // Removing "filtered_data" stops the brands adapter from re-marking saved brand
                // positions on its next bind.
                SharedPreferences.Editor editor22 = getApplicationContext().getSharedPreferences("filteredData", 0).edit();
                editor22.clear();
                editor22.commit();

                // Each adapter is created only when its group is first shown, so a null check
                // guards every reset here.
                if (searchedFilterOptionsSubBrandsRecyclerAdapter != null) {
                    searchedFilterOptionsSubBrandsRecyclerAdapter.clearAll();
                    searchedFilterOptionsSubBrandsRecyclerAdapter.notifyDataSetChanged();
                }
                // Setting the selection back to 0 makes the next bind check the placeholder row,
                // because the cleared positions file leaves the adapter comparing each row with
                // this field.
                if (searchedFilterOptionsSubColorsRecyclerAdapter != null) {
                    lastSelectedColorPosition = selectedColorPosition;
                    selectedColorPosition = 0;
                    searchedFilterOptionsSubColorsRecyclerAdapter.notifyDataSetChanged();
                }
                // The previous size position is kept so the size adapter's bind can clear that
                // row's selected flag before marking row 0.
                if (searchedFilterOptionsSubSizeRecyclerAdapter != null) {
                    lastSelectedSizePosition = selectedSizePosition;
                    selectedSizePosition = 0;
                    searchedFilterOptionsSubSizeRecyclerAdapter.notifyDataSetChanged();
                }

                // Raises the flag the listing reads to know that filters changed, even though no
                // new product data was fetched.
                SharedPreferences sharedPreferencesChanges = getApplicationContext().getSharedPreferences("changes_added_in_filters", 0); // 0 - for private mode
                SharedPreferences.Editor editors = sharedPreferencesChanges.edit();
                editors.putBoolean("changes_in_filters", true);
                editors.commit();

            }
        });

        // Apply chooses one of three product requests; each one finishes the screen only when the
        // server returns a non-empty data array.
        tv_apply_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while offline does nothing at all, with no message shown.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetConnection = cd.isConnectingToInternet();
                if (isInternetConnection) {
                    // The category id must be empty or numeric; Integer.parseInt throws on any
                    // other text.
                    int category_id_int = 0;
                    if (category_id != null && !category_id.equalsIgnoreCase("")) {
                        category_id_int = Integer.parseInt(category_id);
                    }
                    // When "all" brands is chosen, specific value indexes are dropped so the brand
                    // segment is decided by the normalisation inside the request method.
                    if (str_brands_value.equalsIgnoreCase("all")) {
                        brandsValueList.clear();
                    }
                    // Routing example: attributeValue "" with query "shoes" goes to the search
                    // endpoint; query "" with category "" (id 0) goes to the attribute endpoint;
                    // query "" with category "12" and a non-empty attributeValue goes to the
                    // category endpoint.
                    if (attributeValue.equalsIgnoreCase("") && !searchQuery.equalsIgnoreCase("")) {
                        getSearchedFilteredProducts();
                    } else if ((searchQuery != null && !searchQuery.equalsIgnoreCase("")) || category_id_int <= 0) {
                        getFilteredProductsOnViewAll();
                    } else {
                        getFilteredProductsOnCategories();
                    }

                }
            }
        });
    }

    /**
     * Defers entirely to the default behaviour, so Back closes the screen without applying.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the group list and the brand, colour and size lists from scratch, clears committed
     * selections, then fetches options. The trends, inseam and fitting lists are left as onCreate
     * created them.
     */
    private void resetFilterOptions() {
        searchedFilterOptionsLists.clear();
        searchedFilterBrandsOptionsLists.clear();
        searchedFilterColorsOptionsLists.clear();
        searchedFilterSizeOptionsLists.clear();

        SearchedFilterBrandsOptionsList searchedFilterBrandsOptionsList = new SearchedFilterBrandsOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterBrandsOptionsLists.add(0, searchedFilterBrandsOptionsList);

        SearchedFilterColorsOptionsList searchedFilterColorsOptionsList = new SearchedFilterColorsOptionsList("", "",
                "", "", "",
                getString(R.string.all), "");
        searchedFilterColorsOptionsLists.add(0, searchedFilterColorsOptionsList);

        SearchedFilterSizeOptionsList searchedFilterSizeOptionsList = new SearchedFilterSizeOptionsList(getString(R.string.all), "",
                "", "", "",
                "", "");
        searchedFilterSizeOptionsLists.add(0, searchedFilterSizeOptionsList);

        // Committed selections are cleared before the fetch so the adapters bound after the
        // response start with no saved choices.
        SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0).edit();
        editor2.clear();
        editor2.commit();

        // Same numeric precondition on the category id as in Apply.
        int category_id_int = 0;
        if (category_id != null && !category_id.equalsIgnoreCase("")) {
            category_id_int = Integer.parseInt(category_id);
        }
        // Example: query "" and category "" give id 0, and with attributeType "" the
        // searched-options endpoint is called with an empty query; a non-empty attributeType
        // switches to the attribute endpoint; a positive category with an empty query uses the
        // category endpoint.
        if ((searchQuery != null && !searchQuery.equalsIgnoreCase("")) || category_id_int <= 0) {
            if (searchQuery != null && attributeType.equalsIgnoreCase("")) {
                getSearchedData(searchQuery, String.valueOf(Constants.LIMITS));
            } else {
                getViewAllProductsFilterOptions(attributeType, attributeValue, String.valueOf(Constants.LIMITS));
            }
        } else {
            getCategoriesFilterOptions(category_id, String.valueOf(Constants.LIMITS));
        }
    }

    /**
     * Parses saved option JSON into the same lists a network fetch fills, writes the JSON back,
     * builds the group list and then restores colour, size, brand and price selections from
     * "filteredSubOptionsSelected". The price restore runs last so labels reflect saved values.
     */
    private void getSavedFilteredOptions(String str_savedjson) {

        if (!str_savedjson.equalsIgnoreCase("")) {

            // Gson maps the JSON onto the option model; malformed text makes fromJson throw, and
            // nothing here catches it.
            Gson gson = new GsonBuilder().create();
            SearchedFiltersOptionsModalClass searchedFiltersOptionsModalClass;
            searchedFiltersOptionsModalClass = gson.fromJson(str_savedjson, SearchedFiltersOptionsModalClass.class);
            // Published to the application object before the lists are built, so readers there see
            // the same model.
            globals.setSearchedFiltersOptionsModalClass(searchedFiltersOptionsModalClass);

            List<SearchedFiltersOptionsModalClass.DataBean> dataModelLists = searchedFiltersOptionsModalClass.getData();


            // A group row is added for every group, but its values land in a list only when the
            // attribute id is one of the three handled ids; values of any other group are dropped.
            if (dataModelLists.size() > 0) {
                for (int i = 0; i < dataModelLists.size(); i++) {

                    String label = dataModelLists.get(i).getLabel();
                    String id = dataModelLists.get(i).getId();
                    String type = dataModelLists.get(i).getType();
                    // Positions and the default-value flag are stored as strings because the list
                    // item constructors take only strings.
                    String position = String.valueOf(dataModelLists.get(i).getPosition());
                    String attribute_id = dataModelLists.get(i).getAttribute_id();
                    String attribute_code = dataModelLists.get(i).getAttribute_code();
                    String frontend_label = dataModelLists.get(i).getFrontend_label();

                    SearchedFilterOptionsList searchedFilterOptionsList = new SearchedFilterOptionsList(id, label,
                            type, position, attribute_id,
                            attribute_code, frontend_label);
                    searchedFilterOptionsLists.add(searchedFilterOptionsList);


                    List<SearchedFiltersOptionsModalClass.DataBean.ValuesBean> valuesBeanDataModelLists = dataModelLists.get(i).getValues();


                    if (valuesBeanDataModelLists.size() > 0) {

                        for (int j = 0; j < valuesBeanDataModelLists.size(); j++) {

                            String android_code = valuesBeanDataModelLists.get(j).getAndroid_code();
                            String value_index = valuesBeanDataModelLists.get(j).getValue_index();
                            String label_value = valuesBeanDataModelLists.get(j).getLabel();
                            String product_super_attribute_id = valuesBeanDataModelLists.get(j).getProduct_super_attribute_id();
                            String default_label = valuesBeanDataModelLists.get(j).getDefault_label();
                            String store_label = valuesBeanDataModelLists.get(j).getStore_label();
                            String use_default_value = String.valueOf(valuesBeanDataModelLists.get(j).isUse_default_value());

                            // Attribute id 169 feeds the brands list, 93 the colours list and 162
                            // the sizes list; the same mapping appears in the search and category
                            // loaders.
                            if (attribute_id.equalsIgnoreCase("169")) {
                                SearchedFilterBrandsOptionsList searchedFilterBrandsOptionsList = new SearchedFilterBrandsOptionsList(android_code, value_index,
                                        label_value, product_super_attribute_id, default_label,
                                        store_label, use_default_value);
                                searchedFilterBrandsOptionsLists.add(searchedFilterBrandsOptionsList);
                            } else if (attribute_id.equalsIgnoreCase("93")) {

                                SearchedFilterColorsOptionsList searchedFilterColorsOptionsList = new SearchedFilterColorsOptionsList(android_code, value_index,
                                        label_value, product_super_attribute_id, default_label,
                                        store_label, use_default_value);
                                searchedFilterColorsOptionsLists.add(searchedFilterColorsOptionsList);
                            } else if (attribute_id.equalsIgnoreCase("162")) {
                                SearchedFilterSizeOptionsList searchedFilterSizeOptionsList = new SearchedFilterSizeOptionsList(android_code, value_index,
                                        label_value, product_super_attribute_id, default_label,
                                        store_label, use_default_value);
                                searchedFilterSizeOptionsLists.add(searchedFilterSizeOptionsList);
                            } else if (attribute_id.equalsIgnoreCase("")) {

                            } else if (attribute_id.equalsIgnoreCase("")) {

                            }
                        }
                    }
                }
            }
        }
        // Writes the input back unchanged, so the key keeps its value for the next create even
        // when the input was empty.
        SharedPreferences.Editor editor13 = getSharedPreferences("filteredOptions", 0).edit();
        editor13.putString("FilterSizeOptionsLists", str_savedjson);
        editor13.commit();

        // Brand values are rebuilt from saved positions by the brands adapter's bind, so stale
        // values are dropped before the group list is built.
        brandsValueList.clear();
        getFiltersOptionsMainRecyclerView();

        // Selections committed by the last successful Apply; the adapters read the same file while
        // fromListing is "0".
        sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
        editor2 = sharedPreferences2.edit();

        String str_min = sharedPreferences2.getString("str_min_price", "");
        String str_max = sharedPreferences2.getString("str_max_price", "");
        // Stored by each Apply handler from arrPackage; null when no Apply has saved a set.
        Set<String> brand_selected_positions = sharedPreferences2.getStringSet("brandSelectedPos", null);

        // Colour and size value indexes come back as strings; an empty string here makes the Apply
        // handlers re-read the same keys later.
        str_color_value = sharedPreferences2.getString("str_color_value", "");
        str_size_value = sharedPreferences2.getString("str_size_value", "");

        String str_colorSelectedPos = sharedPreferences2.getString("colorSelectedPos", "");
        String str_sizeSelectedPos = sharedPreferences2.getString("sizeSelectedPos", "");

        // Positions were stored with String.valueOf on an int, so parseInt reads them back; an
        // empty value leaves the current field.
        if (!str_colorSelectedPos.equalsIgnoreCase("")) {
            colorSelectedPos = Integer.parseInt(str_colorSelectedPos);
        }
        if (!str_sizeSelectedPos.equalsIgnoreCase("")) {
            sizeSelectedPos = Integer.parseInt(str_sizeSelectedPos);
        }
        // This local list shadows the field; the field arrPackage is not touched here.
        List<String> arrPackage = new ArrayList<>();

        // Each saved position except "" and "null" is appended to brandPositionsList, which makes
        // Apply send brand values instead of "none".
        if (brand_selected_positions != null) {
            arrPackage.addAll(brand_selected_positions);
            Log.d("arrPackage", "" + brand_selected_positions);

            for (int j = 0; j < arrPackage.size(); j++) {
                String brandPosition = arrPackage.get(j);
                Log.e("EEEEEEEE", "" + brandPosition);
                // The stored set can contain the text "null" as well as empty entries, and both
                // are skipped.
                if (!brandPosition.equalsIgnoreCase("") && !brandPosition.equalsIgnoreCase("null")) {
                    brandPositionsList.add(brandPosition);
                }
            }

        }
        Log.e("brandPositionsList", "" + brandPositionsList.toString());

        // Empty strings (nothing saved) give the default labels; saved values move the thumbs and
        // format the labels.
        setPriceSeekbar(str_min, str_max);

    }

    /**
     * Sets the 0 to 3000 range, the starting thumbs and labels, then installs two listeners that
     * copy the chosen range into str_min_price and str_max_price. Labels for stores 1 and 4 put
     * "$" before the number and other symbols after it; other stores always prefix the symbol.
     */
    private void setPriceSeekbar(String str_min_range, String str_max_range) {
        tv_min_price = (CBTextView) findViewById(R.id.tv_min_price);
        tv_max_price = (CBTextView) findViewById(R.id.tv_max_price);

        // Looked up each call; the listeners below capture this instance.
        CrystalRangeSeekbar rangeSeekbar = findViewById(R.id.rangeSeekbar);

        // Restores only when both bounds are non-empty; a single saved bound falls to the
        // default-label branch.
        if (!str_min_range.equalsIgnoreCase("") && !str_max_range.equalsIgnoreCase("")) {
            if (str_min_range.equalsIgnoreCase("0")) {
                rangeSeekbar.setMinValue(Float.parseFloat("0"));
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range));

                tv_min_price.setText(getString(R.string.min));

                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range)).setMaxStartValue(Float.parseFloat(str_max_range)).apply();

            } else {
                rangeSeekbar.setMinValue(Float.parseFloat("0"));
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range));

                // Example for store 1 with min "250": the symbol is not "$", so the label reads
                // "250" followed by the symbol; for store 4 it reads "$250". Other stores leave
                // the min label as it was.
                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                    if (str_currency_symbol.contains("$")) {
                        tv_min_price.setText(str_currency_symbol + str_min_range);
                    } else {
                        tv_min_price.setText(str_min_range + str_currency_symbol);
                    }
                }
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range)).setMaxStartValue(Float.parseFloat(str_max_range)).apply();
            }

            // A maximum of exactly "3000" is shown as open-ended, such as "+3000" after or before
            // the symbol depending on the store.
            if (str_max_range.equalsIgnoreCase("3000")) {
                rangeSeekbar.setMaxValue(Float.parseFloat("3000"));
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range));
                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                    if (str_currency_symbol.contains("$")) {
                        tv_max_price.setText(str_currency_symbol + "+3000");
                    } else {
                        tv_max_price.setText("+3000"+str_currency_symbol);
                    }
                }else {
                    // Stores other than 1 and 4 show the symbol followed by "3000+".
                    tv_max_price.setText(str_currency_symbol+"3000+"
                    );
                }
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range)).setMaxStartValue(Float.parseFloat(str_max_range)).apply();
            } else {
                rangeSeekbar.setMaxValue(Float.parseFloat("3000"));
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range));

                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                    if (str_currency_symbol.contains("$")) {
                        tv_max_price.setText(str_currency_symbol + str_max_range);
                    } else {
                        tv_max_price.setText(str_max_range + str_currency_symbol);
                    }
                } else {
                    tv_max_price.setText(str_currency_symbol + str_max_range);
                }
                rangeSeekbar.setMinStartValue(Float.parseFloat(str_min_range)).setMaxStartValue(Float.parseFloat(str_max_range)).apply();
            }

        } else {
            // Default labels: "min" on the left and an open-ended 3000 on the right, with
            // left-to-right direction forced for the "$" form so the plus sign stays beside the
            // digits.
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                if (str_currency_symbol.contains("$")) {
                    tv_max_price.setTextDirection(View.TEXT_DIRECTION_LTR);
                    tv_min_price.setText(getString(R.string.min));
                    tv_max_price.setText(str_currency_symbol + "+3000");
                } else {
                    tv_min_price.setText(getString(R.string.min));
                    tv_max_price.setText("+3000"+str_currency_symbol);
                }
            } else {
                tv_min_price.setText(getString(R.string.min));
                tv_max_price.setText(str_currency_symbol + "3000+");
            }
        }

        // Fires when the user releases a thumb. Values are copied only when max exceeds min; for
        // example, min 500 and max 500 leave the previous prices in place.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number min, Number max) {

                Log.d("CRS=>", String.valueOf(min) + " : " + String.valueOf(max));

                // Assumes the seekbar reports whole numbers; a value printed as "500.0" would make
                // parseInt throw.
                int min_range = Integer.parseInt(String.valueOf(min));
                int max_range = Integer.parseInt(String.valueOf(max));

                // Example: min 0 and max 1200 for store 4 give labels "min" and "$1200" and prices
                // "0" and "1200".
                if (max_range > min_range) {

                    str_min_price = String.valueOf(min_range);
                    str_max_price = String.valueOf(max_range);
                    //Now update  min and max range values using those values.
                    if (min_range == 0) {
                        tv_min_price.setText(getString(R.string.min));
                    } else {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                            if (str_currency_symbol.contains("$")) {
                                tv_min_price.setText(str_currency_symbol + min);
                            } else {
                                tv_min_price.setText(min + str_currency_symbol);
                            }
                        } else {
                            tv_min_price.setText(str_currency_symbol + min);
                        }
                    }
                    // A maximum at the top of the range is shown as open-ended rather than as a
                    // fixed number.
                    if (max_range == 3000) {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                            if (str_currency_symbol.contains("$")) {

                                tv_max_price.setText(str_currency_symbol + "+3000");
                            } else {
                                tv_max_price.setText("+3000"+str_currency_symbol);
                            }
                        } else {
                            tv_max_price.setText(str_currency_symbol + "3000+");
                        }
                    } else {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                            if (str_currency_symbol.contains("$")) {
                                tv_max_price.setText(str_currency_symbol + max);
                            } else {
                                tv_max_price.setText(max + str_currency_symbol);
                            }

                        } else {
                            tv_max_price.setText(str_currency_symbol + max);
                        }
                    }

                    // Truncates the minimum to a whole number and sets it as the seekbar's minimum
                    // start value.
                    Float mMinValue = new Float(min.longValue());

                    rangeSeekbar.setMinStartValue(mMinValue);

                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                        str_min_price.equalsIgnoreCase("0");
                    }
                }

            }
        });

        // Fires during dragging with the same copy and label rules, except that the "$" open-ended
        // maximum reads symbol then "3000+" with left-to-right direction.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number min, Number max) {
                Log.d("CRS=>", String.valueOf(min) + " : " + String.valueOf(max));

                int min_range = Integer.parseInt(String.valueOf(min));
                int max_range = Integer.parseInt(String.valueOf(max));

                if (max_range > min_range) {

                    str_min_price = String.valueOf(min_range);
                    str_max_price = String.valueOf(max_range);

                    //Now update  min and max range values using those values.
                    if (min_range == 0) {
                        tv_min_price.setText(getString(R.string.min));
                    } else {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                            if (str_currency_symbol.contains("$")) {
                                tv_min_price.setText(str_currency_symbol + min);
                            } else {
                                tv_min_price.setText(min + str_currency_symbol);
                            }

                        } else {
                            tv_min_price.setText(str_currency_symbol + min);
                        }
                    }

                    // Uses the same threshold as the final-value listener, so releasing at 3000
                    // rewrites this label in the "+3000" form.
                    if (max_range == 3000) {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                            if (str_currency_symbol.contains("$")) {
                                // Left-to-right direction keeps the symbol, digits and plus sign
                                // in order when the layout runs right to left.
                                tv_max_price.setTextDirection(View.TEXT_DIRECTION_LTR);
                                tv_max_price.setText(str_currency_symbol + "3000+");
                            } else {
                                tv_max_price.setText("+3000"+str_currency_symbol);
                            }

                        } else {
                            tv_max_price.setText(str_currency_symbol + "3000+");
                        }
                    } else {
                        if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                            if (str_currency_symbol.contains("$")) {
                                tv_max_price.setText(str_currency_symbol + max);
                            } else {
                                tv_max_price.setText(max + str_currency_symbol);
                            }

                        } else {
                            tv_max_price.setText(str_currency_symbol + max);
                        }
                    }

                    Float mMinValue = new Float(min.longValue());

                    rangeSeekbar.setMinStartValue(mMinValue);

                    if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                        str_min_price.equalsIgnoreCase("0");
                    }
                }
            }
        });
    }

    /**
     * Fetches filter options for a search text and appends them to the shared lists; callers empty
     * the lists first, as resetFilterOptions does. Uri.encode escapes the query so spaces and
     * slashes cannot break the path.
     */
    public void getSearchedData(String searchText, String str_limit) {

        // Each fetch pairs this with a hide call in both the success and the error listener.
        ShowLoadingMessage(true);

        // Volley delivers both listeners on the main thread, so they can touch views and adapters
        // directly.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
                Request.Method.GET,
                "https://api.shop.example/restapi/customers/getsearchedproductsfilters/query/" + Uri.encode(searchText)
                        + "/store_id/" + store_id + "/limit/" + str_limit + "/order/" + orderBy + "/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing so a JSON failure below still leaves the dialog
                        // closed.
                        ShowLoadingMessage(false);
                        String getJsonData = response.toString();
                        try {
                            JSONObject jObject = new JSONObject(getJsonData);
                            String statusArray = jObject.getString("status");
                            // A substring test, so any status text containing "success" is
                            // accepted; other statuses are ignored without a message.
                            if (statusArray.contains("success")) {

                                // The full response is parsed a second time with Gson into the
                                // typed model after the status check with org.json.
                                Gson gson = new GsonBuilder().create();
                                SearchedFiltersOptionsModalClass searchedFiltersOptionsModalClass;
                                searchedFiltersOptionsModalClass = gson.fromJson(getJsonData, SearchedFiltersOptionsModalClass.class);
                                globals.setSearchedFiltersOptionsModalClass(searchedFiltersOptionsModalClass);

                                List<SearchedFiltersOptionsModalClass.DataBean> dataModelLists = searchedFiltersOptionsModalClass.getData();

                                // Group rows and values are appended after existing entries, which
                                // is why the placeholder rows stay at index 0.
                                for (int i = 0; i < dataModelLists.size(); i++) {

                                    String label = dataModelLists.get(i).getLabel();
                                    String id = dataModelLists.get(i).getId();
                                    String type = dataModelLists.get(i).getType();
                                    String position = String.valueOf(dataModelLists.get(i).getPosition());
                                    String attribute_id = dataModelLists.get(i).getAttribute_id();
                                    String attribute_code = dataModelLists.get(i).getAttribute_code();
                                    String frontend_label = dataModelLists.get(i).getFrontend_label();

                                    SearchedFilterOptionsList searchedFilterOptionsList = new SearchedFilterOptionsList(id, label,
                                            type, position, attribute_id,
                                            attribute_code, frontend_label);
                                    searchedFilterOptionsLists.add(searchedFilterOptionsList);

                                    List<SearchedFiltersOptionsModalClass.DataBean.ValuesBean> valuesBeanDataModelLists = dataModelLists.get(i).getValues();

                                    for (int j = 0; j < valuesBeanDataModelLists.size(); j++) {

                                        String android_code = valuesBeanDataModelLists.get(j).getAndroid_code();
                                        String value_index = valuesBeanDataModelLists.get(j).getValue_index();
                                        String label_value = valuesBeanDataModelLists.get(j).getLabel();
                                        String product_super_attribute_id = valuesBeanDataModelLists.get(j).getProduct_super_attribute_id();
                                        String default_label = valuesBeanDataModelLists.get(j).getDefault_label();
                                        String store_label = valuesBeanDataModelLists.get(j).getStore_label();
                                        String use_default_value = String.valueOf(valuesBeanDataModelLists.get(j).isUse_default_value());

                                        // Same id-to-list mapping as the restore path, so saved
                                        // and fetched options produce identical lists.
                                        if (attribute_id.equalsIgnoreCase("169")) {
                                            SearchedFilterBrandsOptionsList searchedFilterBrandsOptionsList = new SearchedFilterBrandsOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterBrandsOptionsLists.add(searchedFilterBrandsOptionsList);
                                        } else if (attribute_id.equalsIgnoreCase("93")) {

                                            SearchedFilterColorsOptionsList searchedFilterColorsOptionsList = new SearchedFilterColorsOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterColorsOptionsLists.add(searchedFilterColorsOptionsList);
                                        } else if (attribute_id.equalsIgnoreCase("162")) {
                                            SearchedFilterSizeOptionsList searchedFilterSizeOptionsList = new SearchedFilterSizeOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterSizeOptionsLists.add(searchedFilterSizeOptionsList);
                                        } else if (attribute_id.equalsIgnoreCase("")) {

                                        } else if (attribute_id.equalsIgnoreCase("")) {

                                        }
                                    }
                                }

                                // Saved so the next create can rebuild these lists without a
                                // request.
                                SharedPreferences.Editor editor16 = getSharedPreferences("filteredOptions", 0).edit();
                                editor16.putString("FilterSizeOptionsLists", getJsonData);
                                editor16.commit();

                                // Built only after every list is filled, because the main
                                // adapter's first bind opens the sub list for row 0.
                                getFiltersOptionsMainRecyclerView();

                            }
                        } catch (JSONException e) {
                            // A missing "status" key or unparsable text lands here, leaving the
                            // screen with placeholder rows and no group list.
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure or timeout shows the slow-connection message and
                        // leaves the lists as they were.
                        ShowLoadingMessage(false);
                        Toast.makeText(ActivityFilterBy.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                });
        // Waits up to sixty seconds; retry rethrows the error, so Volley reports the first failure
        // to the error listener without another attempt.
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
        // The request runs asynchronously; the method returns before the lists change.
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as the search loader, but options come from a category id and are routed by the
     * same attribute ids.
     */
    public void getCategoriesFilterOptions(String category_id, String str_limit) {

        ShowLoadingMessage(true);

        // The category id is placed in the path unescaped, so it is expected to be plain digits.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
                Request.Method.GET,
                "https://api.shop.example/restapi/customers/getappiedattributesvalues/category_id/" + category_id
                        + "/store_id/" + store_id + "/limit/" + str_limit + "/order/" + orderBy + "/",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String getJsonData = response.toString();
                        try {
                            JSONObject jObject = new JSONObject(getJsonData);
                            String statusArray = jObject.getString("status");
                            // Uses the same substring status test as the search loader.
                            if (statusArray.contains("success")) {

                                Gson gson = new GsonBuilder().create();
                                SearchedFiltersOptionsModalClass searchedFiltersOptionsModalClass;
                                searchedFiltersOptionsModalClass = gson.fromJson(getJsonData, SearchedFiltersOptionsModalClass.class);
                                globals.setSearchedFiltersOptionsModalClass(searchedFiltersOptionsModalClass);

                                List<SearchedFiltersOptionsModalClass.DataBean> dataModelLists = searchedFiltersOptionsModalClass.getData();

                                for (int i = 0; i < dataModelLists.size(); i++) {

                                    String label = dataModelLists.get(i).getLabel();
                                    String id = dataModelLists.get(i).getId();
                                    String type = dataModelLists.get(i).getType();
                                    String position = String.valueOf(dataModelLists.get(i).getPosition());
                                    String attribute_id = dataModelLists.get(i).getAttribute_id();
                                    String attribute_code = dataModelLists.get(i).getAttribute_code();
                                    String frontend_label = dataModelLists.get(i).getFrontend_label();

                                    SearchedFilterOptionsList searchedFilterOptionsList = new SearchedFilterOptionsList(id, label,
                                            type, position, attribute_id,
                                            attribute_code, frontend_label);
                                    searchedFilterOptionsLists.add(searchedFilterOptionsList);

                                    List<SearchedFiltersOptionsModalClass.DataBean.ValuesBean> valuesBeanDataModelLists = dataModelLists.get(i).getValues();

                                    for (int j = 0; j < valuesBeanDataModelLists.size(); j++) {

                                        String android_code = valuesBeanDataModelLists.get(j).getAndroid_code();
                                        String value_index = valuesBeanDataModelLists.get(j).getValue_index();
                                        String label_value = valuesBeanDataModelLists.get(j).getLabel();
                                        String product_super_attribute_id = valuesBeanDataModelLists.get(j).getProduct_super_attribute_id();
                                        String default_label = valuesBeanDataModelLists.get(j).getDefault_label();
                                        String store_label = valuesBeanDataModelLists.get(j).getStore_label();
                                        String use_default_value = String.valueOf(valuesBeanDataModelLists.get(j).isUse_default_value());

                                        if (attribute_id.equalsIgnoreCase("169")) {
                                            SearchedFilterBrandsOptionsList searchedFilterBrandsOptionsList = new SearchedFilterBrandsOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterBrandsOptionsLists.add(searchedFilterBrandsOptionsList);
                                        } else if (attribute_id.equalsIgnoreCase("93")) {

                                            SearchedFilterColorsOptionsList searchedFilterColorsOptionsList = new SearchedFilterColorsOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterColorsOptionsLists.add(searchedFilterColorsOptionsList);
                                        } else if (attribute_id.equalsIgnoreCase("162")) {
                                            SearchedFilterSizeOptionsList searchedFilterSizeOptionsList = new SearchedFilterSizeOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterSizeOptionsLists.add(searchedFilterSizeOptionsList);
                                        } else if (attribute_id.equalsIgnoreCase("")) {

                                        } else if (attribute_id.equalsIgnoreCase("")) {

                                        }
                                    }
                                }

                                // The category response overwrites the same saved key, so a later
                                // create restores whichever source loaded last.
                                SharedPreferences.Editor editor16 = getSharedPreferences("filteredOptions", 0).edit();
                                editor16.putString("FilterSizeOptionsLists", getJsonData);
                                editor16.commit();

                                getFiltersOptionsMainRecyclerView();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        Toast.makeText(ActivityFilterBy.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Loads options for an attribute type and value, parses them into the view-all model and
     * routes values by group label text instead of attribute id.
     */
    public void getViewAllProductsFilterOptions(String attributeType, String attributeValue, String str_limit) {

        ShowLoadingMessage(true);

        // The attribute type and value are appended unescaped, so characters such as "/" in them
        // would change the path.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
                Request.Method.GET,
                "https://api.shop.example/restapi/products/getattributeproducts"
                        + "/store_id/" + store_id + "/limit/" + str_limit + "/order/" + orderBy + "/attribute_type/"
                        + attributeType + "/attribute_value/" + attributeValue,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String getJsonData = response.toString();
                        try {
                            JSONObject jObject = new JSONObject(getJsonData);
                            String statusArray = jObject.getString("status");
                            if (statusArray.contains("success")) {

                                Gson gson = new GsonBuilder().create();
                                ViewAllFilterOptionsModalClass viewAllFilterOptionsModalClass;
                                viewAllFilterOptionsModalClass = gson.fromJson(getJsonData, ViewAllFilterOptionsModalClass.class);
                                // Stored through a different setter from the other two loaders
                                // because the model type differs.
                                globals.setViewAllFilterOptionsModalClass(viewAllFilterOptionsModalClass);

                                List<ViewAllFilterOptionsModalClass.DataBean> dataModelLists = viewAllFilterOptionsModalClass.getData();

                                for (int i = 0; i < dataModelLists.size(); i++) {

                                    String id = dataModelLists.get(i).getId();
                                    String label = dataModelLists.get(i).getLabel();
                                    String type = dataModelLists.get(i).getType();
                                    String position = String.valueOf(dataModelLists.get(i).getPosition());
                                    String attribute_id = dataModelLists.get(i).getAttribute_id();
                                    String attribute_code = dataModelLists.get(i).getAttribute_code();
                                    String frontend_label = dataModelLists.get(i).getFrontend_label();

                                    SearchedFilterOptionsList searchedFilterOptionsList = new SearchedFilterOptionsList(id, label,
                                            type, position, attribute_id,
                                            attribute_code, frontend_label);
                                    searchedFilterOptionsLists.add(searchedFilterOptionsList);

                                    List<ViewAllFilterOptionsModalClass.DataBean.ValuesBean> valuesBeanDataModelLists = dataModelLists.get(i).getValues();

                                    for (int j = 0; j < valuesBeanDataModelLists.size(); j++) {

                                        String android_code = valuesBeanDataModelLists.get(j).getAndroid_code();
                                        String value_index = valuesBeanDataModelLists.get(j).getValue_index();
                                        String label_value = valuesBeanDataModelLists.get(j).getLabel();
                                        String product_super_attribute_id = valuesBeanDataModelLists.get(j).getProduct_super_attribute_id();
                                        String default_label = valuesBeanDataModelLists.get(j).getDefault_label();
                                        String store_label = valuesBeanDataModelLists.get(j).getStore_label();
                                        String use_default_value = String.valueOf(valuesBeanDataModelLists.get(j).isUse_default_value());

                                        // Labels are compared case-insensitively with the string
                                        // resources and fixed English and non-English literals;
                                        // groups with any other label appear in the left list but
                                        // contribute no values.
                                        if (label.equalsIgnoreCase(getString(R.string.brands)) ||
                                                label.equalsIgnoreCase(getString(R.string.str_brands)) ||
                                                label.equalsIgnoreCase("brand") ||
                                                label.equalsIgnoreCase("brands") ||
                                                label.equalsIgnoreCase("العلامات التجارية")) {
                                            SearchedFilterBrandsOptionsList searchedFilterBrandsOptionsList = new SearchedFilterBrandsOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterBrandsOptionsLists.add(searchedFilterBrandsOptionsList);
                                        } else if (label.equalsIgnoreCase(getString(R.string.str_color)) ||
                                                label.equalsIgnoreCase("color") ||
                                                label.equalsIgnoreCase("colors") ||
                                                label.equalsIgnoreCase("اللون")) {
                                            SearchedFilterColorsOptionsList searchedFilterColorsOptionsList = new SearchedFilterColorsOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterColorsOptionsLists.add(searchedFilterColorsOptionsList);

                                        } else if (label.equalsIgnoreCase(getString(R.string.str_size)) ||
                                                label.equalsIgnoreCase("sizes") ||
                                                label.equalsIgnoreCase("size") ||
                                                label.equalsIgnoreCase("بحجم")) {
                                            SearchedFilterSizeOptionsList searchedFilterSizeOptionsList = new SearchedFilterSizeOptionsList(android_code, value_index,
                                                    label_value, product_super_attribute_id, default_label,
                                                    store_label, use_default_value);
                                            searchedFilterSizeOptionsLists.add(searchedFilterSizeOptionsList);
                                        }
                                    }
                                }

                                SharedPreferences.Editor editor16 = getSharedPreferences("filteredOptions", 0).edit();
                                editor16.putString("FilterSizeOptionsLists", getJsonData);
                                editor16.commit();

                                // The saved JSON here is view-all format, while the restore path
                                // parses saved JSON with the searched model.
                                getFiltersOptionsMainRecyclerView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        Toast.makeText(ActivityFilterBy.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                });
        // Same sixty-second timeout with no retries.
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
     * Normalises the brand, size and colour values, requests products for the search query and, on
     * a non-empty result, saves every selection and the response before closing. Example:
     * brandsValueList ["12","7","12"] dedupes to two entries, prints as "[12, 7]" or "[7, 12]"
     * because HashSet order is not fixed, and ends as "12,7" or "7,12".
     */
    public void getSearchedFilteredProducts() {

        // Builds brand text from the checked values only when no brand text is set yet.
        if (str_brands_value.equalsIgnoreCase("") || str_brands_value.equalsIgnoreCase("null")) {
            Set<String> removeDuplicates = new HashSet<>();
            removeDuplicates.addAll(brandsValueList);

            brandsValueList.clear();
            brandsValueList.addAll(removeDuplicates);

            // The list's printed form has brackets and ", " separators; the brackets go here and
            // the spaces are removed further down.
            str_brands_value = brandsValueList.toString();

            str_brands_value = str_brands_value.replace("[", "");
            str_brands_value = str_brands_value.replace("]", "");

            // The page size resets to the default whenever the brand list is rebuilt.
            limits = String.valueOf(Constants.LIMITS);
        }
        // An empty colour or size falls back to the last committed value before defaulting to
        // "all".
        if (str_size_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_size_value = sharedPreferences2.getString("str_size_value", "");
        }

        if (str_color_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_color_value = sharedPreferences2.getString("str_color_value", "");
        }

        // Reached only when the checked list was empty, so the committed brand text is the
        // fallback.
        if (str_brands_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_brands_value = sharedPreferences2.getString("str_brands_value", "");
        }
        // Example: an empty list and no committed text give "all", which the position check below
        // may still replace with "none".
        if (str_brands_value.equalsIgnoreCase("") || str_brands_value.equalsIgnoreCase("null")) {
            str_brands_value = "all";
        }
        if (str_size_value.equalsIgnoreCase("") || str_size_value.equalsIgnoreCase("null")) {
            str_size_value = "all";
        }
        if (str_color_value.equalsIgnoreCase("") || str_color_value.equalsIgnoreCase("null")) {
            str_color_value = "all";
        }

        // Removes all spaces, one leading comma and any brackets, so "[ ,12, 7]" becomes "12,7".
        str_brands_value = str_brands_value.replaceAll(" ", "");
        str_brands_value = str_brands_value.replaceFirst("^,", "");
        str_brands_value = str_brands_value.replaceFirst("^ ,", "");
        str_brands_value = str_brands_value.replace("[", "");
        str_brands_value = str_brands_value.replace("]", "");

        // Decided by positions, not values: with no checked positions the request always asks for
        // "none".
        if (brandPositionsList.size() == 0) {
            str_brands_value = "none";
        }

        // Shown after normalisation so the dialog opens only when a request is made.
        ShowLoadingMessage(true);

        // Query text is escaped but the filter values are not, so they must stay path-safe digits,
        // commas and the words used above.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
                Request.Method.GET,
                "https://api.shop.example/restapi/products/getfilteredproducts" + "/store_id/" + store_id
                        + "/query/" + Uri.encode(searchQuery) + "/limit/" + limits + "/order/" + orderBy + "/size/"
                        + str_size_value + "/color/" + str_color_value + "/brands/" + str_brands_value + "/min_price/" + str_min_price + "/max_price/" + str_max_price,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String getJsonData = response.toString();
                        try {
                            JSONObject jObject = new JSONObject(getJsonData);
                            String statusArray = jObject.getString("status");
                            String message = jObject.getString("message");
                            // An exact case-insensitive match, unlike the substring test used when
                            // loading options.
                            if (statusArray.equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jObject.getJSONArray("data");
                                // An empty result keeps the screen open, shows the server message
                                // and hides the keyboard so the message is visible.
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(ActivityFilterBy.this, "" + message, Toast.LENGTH_LONG).show();

                                    // Hide the keyboard if a view has focus
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {

                                    // Committed selections are what getSavedFilteredOptions and
                                    // the adapters restore on the next open; category and
                                    // attribute keys are blanked because this is a search result.
                                    SharedPreferences.Editor editor = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                                    editor.putString("searchQuery", searchQuery);
                                    editor.putString("str_size_value", str_size_value);
                                    editor.putString("str_color_value", str_color_value);
                                    editor.putString("str_brands_value", str_brands_value);
                                    editor.putString("str_min_price", str_min_price);
                                    editor.putString("str_max_price", str_max_price);
                                    editor.putString("category_id", "");
                                    editor.putString("attributeType", "");
                                    editor.putString("attributeValue", "");
                                    editor.putString("colorSelectedPos", String.valueOf(colorSelectedPos));
                                    editor.putString("sizeSelectedPos", String.valueOf(sizeSelectedPos));
                                    editor.putString("orderBy", orderBy);

                                    // arrPackage holds the positions last read by the brands
                                    // adapter's bind; an empty list stores an empty set rather
                                    // than removing the key.
                                    Set<String> removeDuplicates = new HashSet<>();
                                    if (!arrPackage.isEmpty()) {
                                        removeDuplicates.addAll(arrPackage);
                                    }
                                    editor.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor.commit();

                                    // Prices are also kept in a separate "filteredPrice" file.
                                    SharedPreferences.Editor editor2 = getSharedPreferences("filteredPrice", 0).edit();
                                    editor2.putString("str_min_price", str_min_price);
                                    editor2.putString("str_max_price", str_max_price);
                                    editor2.commit();

                                    // The whole response JSON is stored for the listing, with
                                    // "filter_id" "1" marking it as filtered data.
                                    SharedPreferences.Editor editor17 = getSharedPreferences("searchedjson", 0).edit();
                                    editor17.putString("searchedjsondata", jObject.toString());
                                    editor17.putString("filter_id", "1");
                                    editor17.commit();

                                    // Raising this flag alongside the stored JSON tells the
                                    // listing to reload from it.
                                    SharedPreferences sharedPreferencesChanges = getApplicationContext().getSharedPreferences("changes_added_in_filters", 0); // 0 - for private mode
                                    SharedPreferences.Editor editors = sharedPreferencesChanges.edit();
                                    editors.putBoolean("changes_in_filters", true);
                                    editors.commit();

                                    // Finished only after every commit above, so the next screen
                                    // reads complete data.
                                    ActivityFilterBy.this.finish();

                                }
                            } else {
                                // A non-success status shows the server's message and keeps the
                                // screen open.
                                Toast.makeText(ActivityFilterBy.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        Toast.makeText(ActivityFilterBy.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
        );
        // Same sixty-second timeout with no retries.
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
     * Same normalisation and save steps as the search variant, but requests products of the
     * selected category for the customer, always page 1.
     */
    public void getFilteredProductsOnCategories() {
        if (str_brands_value.equalsIgnoreCase("") || str_brands_value.equalsIgnoreCase("null")) {
            Set<String> removeDuplicates = new HashSet<>();
            removeDuplicates.addAll(brandsValueList);

            brandsValueList.clear();
            brandsValueList.addAll(removeDuplicates);

            str_brands_value = brandsValueList.toString();

            str_brands_value = str_brands_value.replace("[", "");
            str_brands_value = str_brands_value.replace("]", "");

            limits = String.valueOf(Constants.LIMITS);
        }
        if (str_size_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_size_value = sharedPreferences2.getString("str_size_value", "");
        }

        if (str_color_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_color_value = sharedPreferences2.getString("str_color_value", "");
        }

        if (str_brands_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_brands_value = sharedPreferences2.getString("str_brands_value", "");
        }
        if (str_brands_value.equalsIgnoreCase("") || str_brands_value.equalsIgnoreCase("null")) {
            str_brands_value = "all";
        }
        if (str_size_value.equalsIgnoreCase("") || str_size_value.equalsIgnoreCase("null")) {
            str_size_value = "all";
        }
        if (str_color_value.equalsIgnoreCase("") || str_color_value.equalsIgnoreCase("null")) {
            str_color_value = "all";
        }

        str_brands_value = str_brands_value.replaceAll(" ", "");
        str_brands_value = str_brands_value.replaceFirst("^,", "");
        str_brands_value = str_brands_value.replaceFirst("^ ,", "");
        str_brands_value = str_brands_value.replace("[", "");
        str_brands_value = str_brands_value.replace("]", "");

        // With no checked positions the category request also sends "none" for brands.
        if (brandPositionsList.size() == 0) {
            str_brands_value = "none";
        }

        ShowLoadingMessage(true);

        // customerID comes from the "isRegistered" file and is empty when none was saved.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(
                Request.Method.GET,
                "https://api.shop.example/restapi/products/productfilters" + "/store_id/" + store_id + "/customer_id/" + customerID
                        + "/current_selected_category_id/" + category_id + "/min_price/" + str_min_price + "/max_price/" + str_max_price
                        + "/page/" + "1" + "/limit/" + limits + "/order/" + orderBy + "/brands/" + str_brands_value
                        + "/color/" + str_color_value + "/size/" + str_size_value,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String getJsonData = response.toString();
                        try {
                            JSONObject jObject = new JSONObject(getJsonData);
                            String statusArray = jObject.getString("status");
                            String message = jObject.getString("message");
                            if (statusArray.equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jObject.getJSONArray("data");
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(ActivityFilterBy.this, "" + message, Toast.LENGTH_LONG).show();

                                    // Hide the keyboard if a view has focus
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {

                                    // The search query is stored empty and the category id kept,
                                    // so a reopened screen routes back to category options.
                                    SharedPreferences.Editor editor = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                                    editor.putString("searchQuery", "");
                                    editor.putString("str_size_value", str_size_value);
                                    editor.putString("str_color_value", str_color_value);
                                    editor.putString("str_brands_value", str_brands_value);
                                    editor.putString("str_min_price", str_min_price);
                                    editor.putString("str_max_price", str_max_price);
                                    // Stored so later screens can tell which category the saved
                                    // result belongs to.
                                    editor.putString("category_id", category_id);
                                    editor.putString("attributeType", "");
                                    editor.putString("attributeValue", "");
                                    editor.putString("colorSelectedPos", String.valueOf(colorSelectedPos));
                                    editor.putString("sizeSelectedPos", String.valueOf(sizeSelectedPos));
                                    editor.putString("orderBy", orderBy);

                                    Set<String> removeDuplicates = new HashSet<>();
                                    if (!arrPackage.isEmpty()) {
                                        removeDuplicates.addAll(arrPackage);
                                    }
                                    editor.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences("filteredPrice", 0).edit();
                                    editor2.putString("str_min_price", str_min_price);
                                    editor2.putString("str_max_price", str_max_price);
                                    editor2.commit();

                                    SharedPreferences.Editor editor17 = getSharedPreferences("searchedjson", 0).edit();
                                    editor17.putString("searchedjsondata", jObject.toString());
                                    editor17.putString("filter_id", "1");
                                    editor17.commit();

                                    SharedPreferences sharedPreferencesChanges = getApplicationContext().getSharedPreferences("changes_added_in_filters", 0); // 0 - for private mode
                                    SharedPreferences.Editor editors = sharedPreferencesChanges.edit();
                                    editors.putBoolean("changes_in_filters", true);
                                    editors.commit();

                                    ActivityFilterBy.this.finish();

                                }
                            } else {
                                Toast.makeText(ActivityFilterBy.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        Toast.makeText(ActivityFilterBy.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
        );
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
     * Same normalisation and save steps as the search variant, for attribute-based listings; the
     * limit segment uses the constant directly rather than the limits field.
     */
    public void getFilteredProductsOnViewAll() {

        if (str_brands_value.equalsIgnoreCase("") || str_brands_value.equalsIgnoreCase("null")) {
            Set<String> removeDuplicates = new HashSet<>();
            removeDuplicates.addAll(brandsValueList);

            brandsValueList.clear();
            brandsValueList.addAll(removeDuplicates);

            str_brands_value = brandsValueList.toString();

            str_brands_value = str_brands_value.replace("[", "");
            str_brands_value = str_brands_value.replace("]", "");

            limits = String.valueOf(Constants.LIMITS);
        }
        if (str_size_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_size_value = sharedPreferences2.getString("str_size_value", "");
        }

        if (str_color_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_color_value = sharedPreferences2.getString("str_color_value", "");
        }

        if (str_brands_value.equalsIgnoreCase("")) {
            sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            editor2 = sharedPreferences2.edit();
            str_brands_value = sharedPreferences2.getString("str_brands_value", "");
        }
        if (str_brands_value.equalsIgnoreCase("") || str_brands_value.equalsIgnoreCase("null")) {
            str_brands_value = "all";
        }
        if (str_size_value.equalsIgnoreCase("") || str_size_value.equalsIgnoreCase("null")) {
            str_size_value = "all";
        }
        if (str_color_value.equalsIgnoreCase("") || str_color_value.equalsIgnoreCase("null")) {
            str_color_value = "all";
        }

        str_brands_value = str_brands_value.replaceAll(" ", "");
        str_brands_value = str_brands_value.replaceFirst("^,", "");
        str_brands_value = str_brands_value.replaceFirst("^ ,", "");
        str_brands_value = str_brands_value.replace("[", "");
        str_brands_value = str_brands_value.replace("]", "");

        if (brandPositionsList.size() == 0) {
            str_brands_value = "none";
        }

        ShowLoadingMessage(true);

        // Price, brand, colour and size segments follow the same format as the category request
        // but in a different order.
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET,
                "https://api.shop.example/restapi/products/getattributefilterproducts/" + "store_id/" + store_id + "/customer_id/" + customerID
                        + "/attribute_type/" + attributeType + "/attribute_value/" + attributeValue
                        + "/min_price/" + str_min_price + "/max_price/" + str_max_price + "/brands/" + str_brands_value
                        + "/color/" + str_color_value + "/size/" + str_size_value + "/limit/" + Constants.LIMITS + "/page/1" + "/order/" + orderBy,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ShowLoadingMessage(false);
                        String getJsonData = response.toString();
                        try {
                            JSONObject jObject = new JSONObject(getJsonData);
                            String statusArray = jObject.getString("status");
                            String message = jObject.getString("message");
                            if (statusArray.equalsIgnoreCase("success")) {
                                JSONArray jsonArray = jObject.getJSONArray("data");
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(ActivityFilterBy.this, "" + message, Toast.LENGTH_LONG).show();

                                    // Hide the keyboard if a view has focus
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {

                                    Log.e("brandPositionsList", "" + brandPositionsList.toString());
                                    Log.e("brandSelectedPos", "" + brandSelectedPos);
                                    SharedPreferences.Editor editor = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                                    editor.putString("searchQuery", "");
                                    editor.putString("str_size_value", str_size_value);
                                    editor.putString("str_color_value", str_color_value);
                                    editor.putString("str_brands_value", str_brands_value);
                                    editor.putString("str_min_price", str_min_price);
                                    editor.putString("str_max_price", str_max_price);
                                    editor.putString("category_id", "");
                                    // Attribute type and value are stored so a reopened screen can
                                    // request attribute options again.
                                    editor.putString("attributeType", attributeType);
                                    editor.putString("attributeValue", attributeValue);
                                    editor.putString("colorSelectedPos", String.valueOf(colorSelectedPos));
                                    editor.putString("sizeSelectedPos", String.valueOf(sizeSelectedPos));
                                    editor.putString("orderBy", orderBy);

                                    Set<String> removeDuplicates = new HashSet<>();
                                    if (!arrPackage.isEmpty()) {
                                        removeDuplicates.addAll(arrPackage);
                                    }
                                    editor.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences("filteredPrice", 0).edit();
                                    editor2.putString("str_min_price", str_min_price);
                                    editor2.putString("str_max_price", str_max_price);
                                    editor2.commit();

                                    SharedPreferences.Editor editor17 = getSharedPreferences("searchedjson", 0).edit();
                                    editor17.putString("searchedjsondata", jObject.toString());
                                    editor17.putString("filter_id", "1");
                                    editor17.commit();

                                    SharedPreferences sharedPreferencesChanges = getApplicationContext().getSharedPreferences("changes_added_in_filters", 0); // 0 - for private mode
                                    SharedPreferences.Editor editors = sharedPreferencesChanges.edit();
                                    editors.putBoolean("changes_in_filters", true);
                                    editors.commit();

                                    ActivityFilterBy.this.finish();

                                }
                            } else {
                                Toast.makeText(ActivityFilterBy.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ShowLoadingMessage(false);
                        Toast.makeText(ActivityFilterBy.this, getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * Attaches a new main adapter over the shared group list; called once each options load
     * finishes.
     */
    private void getFiltersOptionsMainRecyclerView() {
        recycler_view_main_category = (RecyclerView) findViewById(R.id.recycler_view_main_category);
        recycler_view_main_category.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        // The adapter keeps the static list object itself, so later changes to it show up on
        // notify.
        searchedFilterOptionsMainRecyclerAdapter = new SearchedFilterOptionsMainRecyclerAdapter(this, searchedFilterOptionsLists);
        // A grid with one span lays rows out as a single vertical list.
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        recycler_view_main_category.setHasFixedSize(false);

        recycler_view_main_category.setLayoutManager(grid);
        recycler_view_main_category.setAdapter(searchedFilterOptionsMainRecyclerAdapter);
    }

    /**
     * Shows brand values in the shared right-hand RecyclerView; each call creates a new adapter
     * and replaces the field, so Clear All acts on the latest one.
     */
    private void getFiltersOptionsSubBrandsRecyclerView() {
        recycler_view_sub_category = (RecyclerView) findViewById(R.id.recycler_view_sub_category);
        searchedFilterOptionsSubBrandsRecyclerAdapter = new SearchedFilterOptionsSubBrandsRecyclerAdapter(this, searchedFilterBrandsOptionsLists);
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        recycler_view_sub_category.setHasFixedSize(false);

        recycler_view_sub_category.setLayoutManager(grid);
        recycler_view_sub_category.setAdapter(searchedFilterOptionsSubBrandsRecyclerAdapter);
    }

    private void getFiltersOptionsSubColorsRecyclerView() {
        recycler_view_sub_category = (RecyclerView) findViewById(R.id.recycler_view_sub_category);
        searchedFilterOptionsSubColorsRecyclerAdapter = new SearchedFilterOptionsSubColorsRecyclerAdapter(this, searchedFilterColorsOptionsLists);
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        recycler_view_sub_category.setHasFixedSize(false);

        recycler_view_sub_category.setLayoutManager(grid);
        recycler_view_sub_category.setAdapter(searchedFilterOptionsSubColorsRecyclerAdapter);
    }

    private void getFiltersOptionsSubSizeRecyclerView() {
        recycler_view_sub_category = (RecyclerView) findViewById(R.id.recycler_view_sub_category);
        searchedFilterOptionsSubSizeRecyclerAdapter = new SearchedFilterOptionsSubSizeRecyclerAdapter(this, searchedFilterSizeOptionsLists);
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        recycler_view_sub_category.setHasFixedSize(false);

        recycler_view_sub_category.setLayoutManager(grid);
        recycler_view_sub_category.setAdapter(searchedFilterOptionsSubSizeRecyclerAdapter);
    }

    private void getFiltersOptionsSubTrandsRecyclerView() {
        recycler_view_sub_category = (RecyclerView) findViewById(R.id.recycler_view_sub_category);
        searchedFilterOptionsSubTrandsRecyclerAdapter = new SearchedFilterOptionsSubTrandsRecyclerAdapter(this, searchedFilterTrandsOptionsLists);
        GridLayoutManager grid = new GridLayoutManager(this, 1);
        recycler_view_sub_category.setHasFixedSize(false);

        recycler_view_sub_category.setLayoutManager(grid);
        recycler_view_sub_category.setAdapter(searchedFilterOptionsSubTrandsRecyclerAdapter);
    }

    /**
     * Shows at most one blocking dialog; a show call while one is open is ignored, and a hide call
     * with none open does nothing.
     */
    private void ShowLoadingMessage(boolean loading) {
        if (loading) {
            if (loadingDialog == null) {
                // start loading
                loadingDialog = new WeakReference<ProgressDialog>(ProgressDialog.show(this,
                        "", getString(R.string.please_wait), true));
            }
        } else {
            // The dialog is reached through the weak reference and the field is reset to null so
            // the next show opens a new one.
            if (loadingDialog != null) {
                // stop loading
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Opens the searched-data fragment in the main content container with tag 1, the search text
     * and store id, and adds the swap to the back stack so Back returns here.
     */
    private void GotoSearchedDataFragment() {
        tag = 1;
        SearchedDataFragement searchedDataFragement = new SearchedDataFragement();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", tag);
        bundle.putString("searchedText", searchQuery);
        bundle.putString("store_id", store_id);
        searchedDataFragement.setArguments(bundle);

        // The transition is requested before the fragment transaction is committed.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, searchedDataFragement, "8")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Left column of filter groups. An item's selected flag, the selectedItem flag and row_index
     * (the last clicked row) together track which group is open; a click opens the matching brand,
     * colour or size list on the right.
     */
    public class SearchedFilterOptionsMainRecyclerAdapter extends RecyclerView.Adapter<SearchedFilterOptionsMainRecyclerAdapter.MyViewHolder> {
        private ArrayList<SearchedFilterOptionsList> dataSet;
        private Context mContext;
        int row_index;
        /**
         * Stays 0 until a row is clicked, which is what lets row 0 open its values on first
         * display.
         */
        private int selectedPosition = 0;
        /**
         * True while some row is marked selected; a click first unmarks the previously clicked row
         * when this is set.
         */
        private boolean selectedItem = false;

        /**
         * Keeps the caller's list object, so adapter changes write into the shared static list.
         */
        public SearchedFilterOptionsMainRecyclerAdapter(Context mContext, ArrayList<SearchedFilterOptionsList> data) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_options_main_list_items, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Sets the label and background; for row 0 with no group chosen it also opens that group's
         * values, so the right panel is filled when the screen first appears.
         */
        @Override
        public void onBindViewHolder(final SearchedFilterOptionsMainRecyclerAdapter.MyViewHolder holder, final int position) {

            TextView textViewName = holder.textViewName;
            LinearLayout layout_text_background = holder.ll_text_background;

            textViewName.setText(dataSet.get(position).getLabel());

            // A row flagged selected keeps the highlight background regardless of position.
            if (dataSet.get(position).isSelected()) {
                layout_text_background.setBackgroundResource(R.drawable.search_suggestions_bg);
            } else {
                // Runs on each bind of row 0 while selectedPosition is 0, including after the user
                // taps row 0 itself.
                if (selectedPosition == 0 && position == 0) {
                    layout_text_background.setBackgroundResource(R.drawable.search_suggestions_bg);
                    mainCategoryName = dataSet.get(position).getLabel().toString();
                    // The same label tests as the view-all loader decide which value list to show;
                    // trends, inseam and fitting labels open nothing.
                    if (mainCategoryName.equalsIgnoreCase(getString(R.string.brands)) || mainCategoryName.equalsIgnoreCase(getString(R.string.str_brands))
                            || mainCategoryName.equalsIgnoreCase("brand") || mainCategoryName.equalsIgnoreCase("brands")
                            || mainCategoryName.equalsIgnoreCase("العلامات التجارية")) {
                        getFiltersOptionsSubBrandsRecyclerView();
                    } else if (mainCategoryName.equalsIgnoreCase(getString(R.string.str_color)) || mainCategoryName.equalsIgnoreCase("color") || mainCategoryName.equalsIgnoreCase("colors") || mainCategoryName.equalsIgnoreCase("اللون")) {
                        getFiltersOptionsSubColorsRecyclerView();
                    } else if (mainCategoryName.equalsIgnoreCase(getString(R.string.str_size)) || mainCategoryName.equalsIgnoreCase("sizes") || mainCategoryName.equalsIgnoreCase("size") || mainCategoryName.equalsIgnoreCase("بحجم")) {
                        getFiltersOptionsSubSizeRecyclerView();
                    } else if (mainCategoryName.equalsIgnoreCase(getString(R.string.str_trands)) ||
                            mainCategoryName.equalsIgnoreCase(getString(R.string.str_inseam))) {

                    } else if (mainCategoryName.equalsIgnoreCase(getString(R.string.str_fitting))) {

                    }

                } else {
                    layout_text_background.setBackgroundResource(R.drawable.btn_back);
                }

            }

            // Example: tap row 2 first, which selects it and opens its values; then tap row 1,
            // which unmarks row 2 and selects row 1; tapping row 1 again unmarks then reselects it
            // and reopens its values.
            textViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position is used because the bound position can be
                    // stale after data changes.
                    selectedPosition = holder.getAdapterPosition();
                    if (dataSet.get(row_index).isSelected()) {
                        if (selectedItem) {
                            layout_text_background.setBackgroundResource(R.drawable.btn_back);
                            dataSet.get(row_index).setSelected(false);
                            selectedItem = false;
                        }
                    }
                    // Remembers this row so the next click can unmark it.
                    row_index = selectedPosition;
                    if (dataSet.get(position).isSelected() && selectedItem) {
                        layout_text_background.setBackgroundResource(R.drawable.btn_back);
                        dataSet.get(position).setSelected(false);
                        selectedItem = false;
                    } else if (!dataSet.get(position).isSelected() && !selectedItem) {
                        // Opening a group replaces the right-hand adapter with a new one built
                        // over the shared list.
                        dataSet.get(position).setSelected(true);
                        selectedItem = true;

                        String str_categoryName = "";
                        str_categoryName = dataSet.get(position).getLabel().toString();

                        if (str_categoryName.equalsIgnoreCase(getString(R.string.brands)) || str_categoryName.equalsIgnoreCase(getString(R.string.str_brands))
                                || str_categoryName.equalsIgnoreCase("brand") || str_categoryName.equalsIgnoreCase("brands")
                                || str_categoryName.equalsIgnoreCase("العلامات التجارية")) {
                            // Brand values are cleared before the brand list opens; its bind
                            // refills them from saved positions when "filtered_data" is "1".
                            brandsValueList.clear();
                            getFiltersOptionsSubBrandsRecyclerView();
                        } else if (str_categoryName.equalsIgnoreCase(getString(R.string.str_color)) || str_categoryName.equalsIgnoreCase("color") ||
                                str_categoryName.equalsIgnoreCase("colors") || str_categoryName.equalsIgnoreCase("اللون")) {
                            getFiltersOptionsSubColorsRecyclerView();
                        } else if (str_categoryName.equalsIgnoreCase(getString(R.string.str_size)) || str_categoryName.equalsIgnoreCase("sizes") ||
                                str_categoryName.equalsIgnoreCase("size") || str_categoryName.equalsIgnoreCase("بحجم")) {
                            getFiltersOptionsSubSizeRecyclerView();
                        } else if (str_categoryName.equalsIgnoreCase(getString(R.string.str_trands))) {

                        }
                    } else {
                        // Reached when a selected row is tapped while selectedItem is false,
                        // leaving no group selected.
                        layout_text_background.setBackgroundResource(R.drawable.btn_back);
                        dataSet.get(position).setSelected(false);
                    }
                    // A full rebind refreshes every row's highlight after the flags change.
                    notifyDataSetChanged();
                }
            });
            // Padding is given in pixels, so row height changes with screen density.
            layout_text_background.setPadding(0, 42, 0, 42);

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView textViewName;
            LinearLayout ll_text_background;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.textViewName = (TextView) itemView.findViewById(R.id.tv_categoryName);
                this.ll_text_background = (LinearLayout) itemView.findViewById(R.id.ll_text_background);
            }
        }


    }

    /**
     * Checkbox list of brands. Row 0 toggles all rows; other rows add or remove their value index
     * and position, writing positions to "filteredSubOptionsSelectedPositions". When every
     * specific brand is checked, the list promotes itself to "all".
     */
    public class SearchedFilterOptionsSubBrandsRecyclerAdapter extends RecyclerView.Adapter<SearchedFilterOptionsSubBrandsRecyclerAdapter.MyViewHolder> {
        private ArrayList<SearchedFilterBrandsOptionsList> dataSet;
        private Context mContext;
        int row_index;

        /**
         * The row most recently clicked or parsed from saved positions; reused by bind and both
         * click handlers.
         */
        private int selectedPosition;
        ArrayList<SearchedFilterBrandsOptionsList> items = new ArrayList<>();
        private boolean selectedItem = false;

        String str_check_brand_name = "";
        /**
         * Text of one saved position with separator characters stripped before parsing.
         */
        private String selectedPOsitions = "";

        public SearchedFilterOptionsSubBrandsRecyclerAdapter(Context mContext, ArrayList<SearchedFilterBrandsOptionsList> data) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_options_brand_list_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SearchedFilterOptionsSubBrandsRecyclerAdapter.MyViewHolder holder, final int position) {

            CTextView tv_check_brand_name = holder.tv_check_brand_name;
            CheckBox cb_check_brand = holder.cb_check_brand;
            LinearLayout ll_check_brands = holder.ll_check_brands;

            // The store label is shown, and the literal text "null" displays as blank.
            str_check_brand_name = dataSet.get(position).getStore_label();
            if (str_check_brand_name.equalsIgnoreCase("") || str_check_brand_name.equalsIgnoreCase("null")) {
                str_check_brand_name = "";
            }

            // Starts from the item's own flag; the saved positions below can override it.
            cb_check_brand.setChecked(dataSet.get(position).isSelected());
            tv_check_brand_name.setText(str_check_brand_name);

            try {

                // When "filtered_data" is absent the value is null and the comparison below
                // throws; the catch at the end logs it and the row keeps the flag-based state.
                sharedPreferences = getApplicationContext().getSharedPreferences("filteredData", 0);
                editor = sharedPreferences.edit();
                String str_updated_data = sharedPreferences.getString("filtered_data", null);

                // Before any tap, committed selections are read; after a tap, the working
                // positions are read.
                if (fromListing.equalsIgnoreCase("0")) {
                    sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
                } else {
                    sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0);
                }
                editor2 = sharedPreferences2.edit();

                // Positions are stored as a set of strings, so their order is not fixed.
                Set<String> brand_selected_positions = sharedPreferences2.getStringSet("brandSelectedPos", null);

                // Replaces the activity field on every bind; Apply persists whatever the last bind
                // left here.
                arrPackage = new ArrayList<>();

                if (brand_selected_positions != null) {

                    arrPackage.addAll(brand_selected_positions);
                    Log.d("arrPackage", "" + brand_selected_positions);

                    for (int j = 0; j < arrPackage.size(); j++) {
                        String brandPosition = arrPackage.get(j);
                        Log.e("EEEEEEEE", "" + brandPosition);
                        if (!brandPosition.equalsIgnoreCase("") && !brandPosition.equalsIgnoreCase("null")) {
                            // Strips "-", "+", ".", "^", ":" and "," before parsing; a value such
                            // as "3" stays 3, and any other non-digit text makes parseInt throw
                            // into the catch.
                            selectedPOsitions = brandPosition.replaceAll("[-+.^:,]", "");
                            Log.e("selectedPOsitions", "" + selectedPOsitions);

                            selectedPosition = Integer.parseInt(selectedPOsitions);

                            // With "filtered_data" set to "1", each saved position checks its row,
                            // marks the item and re-adds its value index unless the brand text is
                            // "all"; otherwise the checkbox simply follows the item's flag.
                            if (str_updated_data.equalsIgnoreCase("1")) {
                                if (position == selectedPosition) {
                                    cb_check_brand.setChecked(position == selectedPosition);
                                    String value_index = dataSet.get(selectedPosition).getValue_index();
                                    dataSet.get(selectedPosition).setSelected(true);

                                    if (!str_brands_value.equalsIgnoreCase("all")) {
                                        brandsValueList.add(value_index);
                                    }
                                }
                            } else {
                                if (position == selectedPosition) {
                                    if (dataSet.get(selectedPosition).isSelected()) {
                                        cb_check_brand.setChecked(position == selectedPosition);
                                    } else {
                                        cb_check_brand.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    cb_check_brand.setChecked(false);
                }

                // Runs on each bind once any brand value is known, so the brand text and saved set
                // are refreshed as rows scroll into view.
                if (brandsValueList != null && brandsValueList.size() > 0) {

                    // A first value of "0" comes from the placeholder row, which only select-all
                    // adds, so the text becomes "all".
                    if (brandsValueList.get(0).equalsIgnoreCase("0")) {
                        str_brands_value = "all";
                    } else {
                        str_brands_value = brandsValueList.toString();
                    }
                    // Deduplicates arrPackage through a set and saves it with the brand text to
                    // the working positions file.
                    SharedPreferences.Editor editor = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                    Set<String> removeDuplicates = new HashSet<>();
                    removeDuplicates.addAll(arrPackage);
                    arrPackage.clear();
                    arrPackage.addAll(removeDuplicates);

                    editor.putStringSet("brandSelectedPos", removeDuplicates);
                    editor.putString("str_brands_value", str_brands_value);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView tv_check_brand_name;
            CheckBox cb_check_brand;
            LinearLayout ll_check_brands;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.tv_check_brand_name = (CTextView) itemView.findViewById(R.id.tv_check_brand_name);
                this.cb_check_brand = (CheckBox) itemView.findViewById(R.id.cb_check_brand);
                this.ll_check_brands = (LinearLayout) itemView.findViewById(R.id.ll_check_brands);

                // Repoints the activity's shared handle at the committed-selection file when each
                // holder is created.
                sharedPreferences = mContext.getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
                editor = sharedPreferences.edit();
                sharedPreferences.getString("str_brands_value", null);

                // Row click and checkbox click run the same selection logic; the checkbox handler
                // further down repeats it step for step.
                ll_check_brands.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Marking "filtered_data" as "0" stops later binds from re-adding
                            // saved values, so in-memory lists become the only source of brand
                            // values.
                            SharedPreferences.Editor editor = getSharedPreferences("filteredData", 0).edit();
                            editor.putString("filtered_data", "0");
                            editor.commit();

                            // From now on every adapter bind reads the working positions file.
                            fromListing = "1";

                            selectedPosition = getAdapterPosition();
                            // Row 0 toggles everything: when it is already checked all rows are
                            // cleared and an empty set is saved; otherwise every row is checked.
                            if (selectedPosition == 0) {
                                // The brand text is "all" after either branch; with cleared
                                // positions, Apply still turns it into "none".
                                if (dataSet.get(0).isSelected()) {
                                    clearAll();
                                    brandPositionsList.clear();
                                    str_brands_value = "all";
                                    Log.e("BrandsValueList :", "" + brandsValueList.toString());

                                    SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                    Set<String> removeDuplicates = new HashSet<>();
                                    removeDuplicates.addAll(brandPositionsList);
                                    brandPositionsList.clear();
                                    brandPositionsList.addAll(removeDuplicates);

                                    editor19.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor19.putString("str_brands_value", str_brands_value);
                                    editor19.commit();

                                } else {
                                    // Checks every row and saves all positions; the brand text is
                                    // set here because selectAll2 does not write it.
                                    selectAll2();
                                    str_brands_value = "all";
                                }
                            } else {
                                // Any specific brand tap unchecks the placeholder row.
                                dataSet.get(0).setSelected(false);
                                cb_check_brand.setChecked(false);
                                notifyItemRangeChanged(0, brandsValueList.size(), brandPositionsList.size());

                                // Blanked so the tests below treat the brand list as specific
                                // values rather than "all".
                                str_brands_value = "";

                                // Tapping a checked brand unchecks it and removes its value index
                                // and position from the lists.
                                if (dataSet.get(selectedPosition).isSelected()) {
                                    notifyItemRangeChanged(0, brandsValueList.size(), brandPositionsList.size());
                                    Log.e("brandPositionsList : ", "" + brandPositionsList.toString());

                                    dataSet.get(selectedPosition).setSelected(false);
                                    Log.e("brandsValueListBefore", "" + brandsValueList.toString());
                                    String value_index = dataSet.get(selectedPosition).getValue_index();

                                    sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
                                    editor2 = sharedPreferences2.edit();
                                    Set<String> brand_selected_positions_2 = sharedPreferences2.getStringSet("brandSelectedPos", null);

                                    Log.e("brandPositionsList", "" + brandPositionsList.toString());
                                    selectedPOsitions = String.valueOf(selectedPosition);

                                    // Removal happens only when the position is listed; a checked
                                    // row missing from the list just loses its flag.
                                    if (brandPositionsList.contains(selectedPOsitions)) {
                                        Log.e("index : ", "" + brandPositionsList.size());

                                        // With one listed position, the last entry is removed;
                                        // that entry is this position, since the list contains it.
                                        if (brandPositionsList.size() == 1) {
                                            brandPositionsList.remove(brandPositionsList.size() - 1);
                                            brandsValueList.remove("");
                                            brandsValueList.remove(value_index);
                                            notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());
                                        } else {
                                            // Also drops the placeholder position "0" so the list
                                            // no longer claims "all".
                                            brandsValueList.remove("");
                                            brandsValueList.remove(value_index);
                                            brandPositionsList.remove("0");
                                            brandPositionsList.remove(selectedPOsitions);
                                            notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());
                                        }
                                        Log.e("index : ", "" + brandPositionsList.size());
                                    }

                                    Log.e("brandPositionsList :", "" + brandPositionsList.toString());
                                    Log.e("BrandsValueList :", "" + brandsValueList.toString());

                                    // The saved brand text keeps brackets; Apply strips them
                                    // during normalisation.
                                    str_brands_value = brandsValueList.toString();
                                    SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                    Set<String> removeDuplicates = new HashSet<>();
                                    removeDuplicates.addAll(brandPositionsList);
                                    brandPositionsList.clear();
                                    brandPositionsList.addAll(removeDuplicates);

                                    editor19.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor19.putString("str_brands_value", str_brands_value);
                                    editor19.commit();
                                } else {
                                    // Tapping an unchecked brand checks it and records its value
                                    // index and position.
                                    notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());

                                    String value_index = dataSet.get(selectedPosition).getValue_index();
                                    dataSet.get(selectedPosition).setSelected(true);

                                    // The brand text was blanked just above, so this test passes
                                    // and the value is always added.
                                    if (!str_brands_value.equalsIgnoreCase("all")) {
                                        brandsValueList.add(value_index);
                                        brandPositionsList.add(String.valueOf(selectedPosition));
                                        notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());
                                    }

                                    Log.e("brandsValueList", "" + brandsValueList.toString());

                                    SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                    Set<String> removeDuplicates = new HashSet<>();
                                    removeDuplicates.addAll(brandPositionsList);
                                    brandPositionsList.clear();
                                    brandPositionsList.addAll(removeDuplicates);

                                    editor19.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor19.putString("str_brands_value", str_brands_value);
                                    editor19.commit();

                                    // Reads back the set just saved and appends its entries to
                                    // brandPositionsList.
                                    sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0);
                                    editor2 = sharedPreferences2.edit();
                                    Set<String> brand_selected_position = sharedPreferences2.getStringSet("brandSelectedPos", null);

                                    List<String> arrPackage = new ArrayList<>();
                                    if (brand_selected_position != null) {
                                        arrPackage.addAll(brand_selected_position);
                                        Log.d("arrPackage", "" + brand_selected_position);

                                        for (int j = 0; j < arrPackage.size(); j++) {
                                            String brandPosition = arrPackage.get(j);
                                            Log.e("EEEEEEEE", "" + brandPosition);
                                            if (!brandPosition.equalsIgnoreCase("") && !brandPosition.equalsIgnoreCase("null")) {
                                                brandPositionsList.add(brandPosition);
                                            }
                                        }
                                    }
                                    Log.e("brandPositionsList", "" + brandPositionsList.toString());

                                    // Example: five rows (placeholder plus four brands) with all
                                    // four brands checked give 4, plus 1 for the placeholder row
                                    // unchecked above, equal to 5, so the list is promoted to
                                    // "all".
                                    int total_items = recycler_view_sub_category.getAdapter().getItemCount();
                                    int total_selected_items = 0;

                                    for (int m = 0; m < total_items; m++) {
                                        if (dataSet.get(m).isSelected()) {
                                            total_selected_items = total_selected_items + 1;
                                        }
                                    }

                                    // The extra one stands for the placeholder row, which a
                                    // specific-brand tap always leaves unchecked.
                                    total_selected_items = total_selected_items + 1;
                                    if (total_selected_items == total_items) {
                                        Log.d("", "Check All !!");
                                        str_brands_value = "all";

                                        brandsValueList.clear();
                                        brandPositionsList.clear();

                                        // Every row is marked and its value index is recorded,
                                        // with "0" standing in for the placeholder's empty index.
                                        int size = dataSet.size();
                                        for (int p = 0; p < size; p++) {
                                            dataSet.get(p).setSelected(true);
                                            brandPositionsList.add(String.valueOf(p));
                                            if (dataSet.get(p).getValue_index().equalsIgnoreCase("")) {
                                                brandsValueList.add("0");
                                            } else {
                                                brandsValueList.add(dataSet.get(p).getValue_index());
                                            }
                                            Log.e("brandsValueList", "" + brandsValueList.toString());
                                        }

                                        SharedPreferences.Editor editor4 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                        Set<String> removeDuplicates2 = new HashSet<>();
                                        removeDuplicates2.addAll(brandPositionsList);
                                        brandPositionsList.clear();
                                        brandPositionsList.addAll(removeDuplicates2);

                                        editor4.putStringSet("brandSelectedPos", removeDuplicates2);
                                        editor4.putString("str_brands_value", str_brands_value);
                                        editor4.commit();

                                        notifyDataSetChanged();
                                    } else {

                                        // Otherwise the saved brand text is the printed list of
                                        // checked values.
                                        str_brands_value = brandsValueList.toString();

                                        SharedPreferences.Editor editor5 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                        Set<String> removeDuplicates3 = new HashSet<>();
                                        removeDuplicates3.addAll(brandPositionsList);
                                        brandPositionsList.clear();
                                        brandPositionsList.addAll(removeDuplicates3);

                                        editor5.putStringSet("brandSelectedPos", removeDuplicates3);
                                        editor5.putString("str_brands_value", str_brands_value);
                                        editor5.commit();

                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Mirrors the row click handler above so that tapping the checkbox itself behaves
                // the same as tapping the row.
                cb_check_brand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            SharedPreferences.Editor editor = getSharedPreferences("filteredData", 0).edit();
                            editor.putString("filtered_data", "0");
                            editor.commit();

                            fromListing = "1";

                            selectedPosition = getAdapterPosition();
                            // Same select-all toggle on row 0 as the row handler.
                            if (selectedPosition == 0) {
                                if (dataSet.get(0).isSelected()) {
                                    clearAll();
                                    brandPositionsList.clear();
                                    str_brands_value = "all";
                                    Log.e("BrandsValueList :", "" + brandsValueList.toString());

                                    SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                    Set<String> removeDuplicates = new HashSet<>();
                                    removeDuplicates.addAll(brandPositionsList);
                                    brandPositionsList.clear();
                                    brandPositionsList.addAll(removeDuplicates);

                                    editor19.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor19.putString("str_brands_value", str_brands_value);
                                    editor19.commit();

                                } else {
                                    selectAll2();
                                    str_brands_value = "all";
                                }
                            } else {
                                // Same specific-brand branch as the row handler, starting by
                                // unchecking the placeholder row.
                                dataSet.get(0).setSelected(false);
                                cb_check_brand.setChecked(false);
                                notifyItemRangeChanged(0, brandsValueList.size(), brandPositionsList.size());

                                str_brands_value = "";

                                if (dataSet.get(selectedPosition).isSelected()) {
                                    notifyItemRangeChanged(0, brandsValueList.size(), brandPositionsList.size());
                                    Log.e("brandPositionsList : ", "" + brandPositionsList.toString());

                                    dataSet.get(selectedPosition).setSelected(false);
                                    Log.e("brandsValueListBefore", "" + brandsValueList.toString());
                                    String value_index = dataSet.get(selectedPosition).getValue_index();

                                    sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
                                    editor2 = sharedPreferences2.edit();
                                    Set<String> brand_selected_positions_2 = sharedPreferences2.getStringSet("brandSelectedPos", null);

                                    Log.e("brandPositionsList", "" + brandPositionsList.toString());
                                    selectedPOsitions = String.valueOf(selectedPosition);

                                    if (brandPositionsList.contains(selectedPOsitions)) {
                                        Log.e("index : ", "" + brandPositionsList.size());

                                        if (brandPositionsList.size() == 1) {
                                            brandPositionsList.remove(brandPositionsList.size() - 1);
                                            brandsValueList.remove("");
                                            brandsValueList.remove(value_index);
                                            notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());
                                        } else {
                                            brandsValueList.remove("");
                                            brandsValueList.remove(value_index);
                                            brandPositionsList.remove("0");
                                            brandPositionsList.remove(selectedPOsitions);
                                            notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());
                                        }
                                        Log.e("index : ", "" + brandPositionsList.size());
                                    }

                                    Log.e("brandPositionsList :", "" + brandPositionsList.toString());
                                    Log.e("BrandsValueList :", "" + brandsValueList.toString());

                                    str_brands_value = brandsValueList.toString();
                                    SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                    Set<String> removeDuplicates = new HashSet<>();
                                    removeDuplicates.addAll(brandPositionsList);
                                    brandPositionsList.clear();
                                    brandPositionsList.addAll(removeDuplicates);

                                    editor19.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor19.putString("str_brands_value", str_brands_value);
                                    editor19.commit();
                                } else {
                                    notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());

                                    String value_index = dataSet.get(selectedPosition).getValue_index();
                                    dataSet.get(selectedPosition).setSelected(true);

                                    if (!str_brands_value.equalsIgnoreCase("all")) {
                                        brandsValueList.add(value_index);
                                        brandPositionsList.add(String.valueOf(selectedPosition));
                                        notifyItemRangeChanged(selectedPosition, brandPositionsList.size(), brandsValueList.size());
                                    }

                                    Log.e("brandsValueList", "" + brandsValueList.toString());

                                    SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                    Set<String> removeDuplicates = new HashSet<>();
                                    removeDuplicates.addAll(brandPositionsList);
                                    brandPositionsList.clear();
                                    brandPositionsList.addAll(removeDuplicates);

                                    editor19.putStringSet("brandSelectedPos", removeDuplicates);
                                    editor19.putString("str_brands_value", str_brands_value);
                                    editor19.commit();

                                    sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0);
                                    editor2 = sharedPreferences2.edit();
                                    Set<String> brand_selected_position = sharedPreferences2.getStringSet("brandSelectedPos", null);

                                    List<String> arrPackage = new ArrayList<>();
                                    if (brand_selected_position != null) {
                                        arrPackage.addAll(brand_selected_position);
                                        Log.d("arrPackage", "" + brand_selected_position);

                                        for (int j = 0; j < arrPackage.size(); j++) {
                                            String brandPosition = arrPackage.get(j);
                                            Log.e("EEEEEEEE", "" + brandPosition);
                                            if (!brandPosition.equalsIgnoreCase("") && !brandPosition.equalsIgnoreCase("null")) {
                                                brandPositionsList.add(brandPosition);
                                            }
                                        }
                                    }
                                    Log.e("brandPositionsList", "" + brandPositionsList.toString());

                                    // Same promotion to "all" when every specific brand is
                                    // checked.
                                    int total_items = recycler_view_sub_category.getAdapter().getItemCount();
                                    int total_selected_items = 0;

                                    for (int m = 0; m < total_items; m++) {
                                        if (dataSet.get(m).isSelected()) {
                                            total_selected_items = total_selected_items + 1;
                                        }
                                    }

                                    total_selected_items = total_selected_items + 1;
                                    if (total_selected_items == total_items) {
                                        Log.d("", "Check All !!");
                                        str_brands_value = "all";

                                        brandsValueList.clear();
                                        brandPositionsList.clear();

                                        int size = dataSet.size();
                                        for (int p = 0; p < size; p++) {
                                            dataSet.get(p).setSelected(true);
                                            brandPositionsList.add(String.valueOf(p));
                                            if (dataSet.get(p).getValue_index().equalsIgnoreCase("")) {
                                                brandsValueList.add("0");
                                            } else {
                                                brandsValueList.add(dataSet.get(p).getValue_index());
                                            }
                                            Log.e("brandsValueList", "" + brandsValueList.toString());
                                        }

                                        SharedPreferences.Editor editor4 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                        Set<String> removeDuplicates2 = new HashSet<>();
                                        removeDuplicates2.addAll(brandPositionsList);
                                        brandPositionsList.clear();
                                        brandPositionsList.addAll(removeDuplicates2);

                                        editor4.putStringSet("brandSelectedPos", removeDuplicates2);
                                        editor4.putString("str_brands_value", str_brands_value);
                                        editor4.commit();

                                        notifyDataSetChanged();
                                    } else {

                                        str_brands_value = brandsValueList.toString();

                                        SharedPreferences.Editor editor5 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

                                        Set<String> removeDuplicates3 = new HashSet<>();
                                        removeDuplicates3.addAll(brandPositionsList);
                                        brandPositionsList.clear();
                                        brandPositionsList.addAll(removeDuplicates3);

                                        editor5.putStringSet("brandSelectedPos", removeDuplicates3);
                                        editor5.putString("str_brands_value", str_brands_value);
                                        editor5.commit();

                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Unchecks every row and empties both activity brand lists, then rebinds; the saved
         * positions file is left for callers to update.
         */
        public void clearAll() {
            for (SearchedFilterBrandsOptionsList item : dataSet) {
                item.setSelected(false);
                brandsValueList.clear();
                brandPositionsList.clear();
                Log.e("BrandsValueList :", "" + brandsValueList.toString());
            }
            notifyDataSetChanged();
        }

        /**
         * Checks every row, records positions 0 to n-1 and each value index, and saves the
         * position set. Example: three rows with indexes "", "12" and "7" give values
         * ["0","12","7"] and positions {"0","1","2"}.
         */
        public void selectAll2() {
            brandsValueList.clear();
            brandPositionsList.clear();
            int size = dataSet.size();
            for (int p = 0; p < size; p++) {
                dataSet.get(p).setSelected(true);
                brandPositionsList.add(String.valueOf(p));
                // The placeholder's empty value index is recorded as "0", which the bind later
                // reads as "all".
                if (dataSet.get(p).getValue_index().equalsIgnoreCase("")) {
                    brandsValueList.add("0");
                } else {
                    brandsValueList.add(dataSet.get(p).getValue_index());
                }
                Log.e("brandsValueList", "" + brandsValueList.toString());
            }

            // Only the positions are saved here; the brand text is written by the caller.
            SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();

            Set<String> removeDuplicates = new HashSet<>();
            removeDuplicates.addAll(brandPositionsList);
            brandPositionsList.clear();
            brandPositionsList.addAll(removeDuplicates);

            editor19.putStringSet("brandSelectedPos", removeDuplicates);
            editor19.commit();

            notifyDataSetChanged();
        }
    }

    /**
     * Single-choice colour list with a swatch per row. The chosen position lives in the activity
     * field selectedColorPosition; a click writes it to the working positions file and the colour
     * value index to the committed file.
     */
    public class SearchedFilterOptionsSubColorsRecyclerAdapter extends RecyclerView.Adapter<SearchedFilterOptionsSubColorsRecyclerAdapter.MyViewHolder> {
        private ArrayList<SearchedFilterColorsOptionsList> dataSet;
        private Context mContext;
        int row_index;
        private boolean selectedItem = false;

        String str_store_label = "";
        String str_view_color = "";


        public SearchedFilterOptionsSubColorsRecyclerAdapter(Context mContext, ArrayList<SearchedFilterColorsOptionsList> data) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_options_colors_list_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SearchedFilterOptionsSubColorsRecyclerAdapter.MyViewHolder holder, final int position) {

            CTextView tv_color_name = holder.tv_color_name;
            RadioButton rb_select_color = holder.rb_select_color;
            View color_view = holder.color_view;
            FrameLayout frame_colors = holder.frame_colors;

            // The store label becomes the row text and the Android code is the colour parsed for
            // the swatch.
            str_store_label = dataSet.get(position).getStore_label();
            str_view_color = dataSet.get(position).getAndroid_code();

            if (str_store_label.equalsIgnoreCase("") || str_store_label.equalsIgnoreCase("null")) {
                str_store_label = "";
            }

            tv_color_name.setText(str_store_label);

            // Row 0 and any row labelled with the "all" string show no swatch.
            if (position == 0) {
                color_view.setVisibility(View.GONE);
            } else {
                if (str_store_label.equalsIgnoreCase(getString(R.string.all))) {
                    color_view.setVisibility(View.GONE);
                } else {
                    // An empty or "null" code leaves the swatch's visibility as the recycled view
                    // had it.
                    if (str_view_color.equalsIgnoreCase("") || str_view_color.equalsIgnoreCase("null")) {

                    } else {
                        // Color.parseColor accepts forms such as "#RRGGBB"; other text throws
                        // IllegalArgumentException, which nothing here catches.
                        color_view.setVisibility(View.VISIBLE);
                        ((GradientDrawable) color_view.getBackground()).setColor(Color.parseColor("" + str_view_color));
                    }
                }
            }

            // Same file choice as the brands adapter: committed selections before any tap, working
            // positions after.
            if (fromListing.equalsIgnoreCase("0")) {
                sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            } else {
                sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0);
            }
            editor2 = sharedPreferences2.edit();

            // When a saved position exists, every bind checks that row, marks its item and
            // re-saves the label and colour value.
            final String colorSelectedPosition = sharedPreferences2.getString("colorSelectedPos", "");
            // equalsIgnoreCase(null) always returns false, so only the empty and "null" tests can
            // reject the value.
            if (!colorSelectedPosition.equalsIgnoreCase("") &&
                    !colorSelectedPosition.equalsIgnoreCase(null) &&
                    !colorSelectedPosition.equalsIgnoreCase("null")) {
                selectedColorPosition = Integer.parseInt(colorSelectedPosition);
                rb_select_color.setChecked(position == selectedColorPosition);
                // The saved position must be inside the list; a larger number throws
                // IndexOutOfBoundsException during bind.
                dataSet.get(selectedColorPosition).setSelected(true);

                str_store_label = dataSet.get(selectedColorPosition).getStore_label().toString();
                // The label goes to the "selected_address_id" file under "str_store_label"; the
                // size and trends adapters write the same key.
                SharedPreferences.Editor editor13 = mContext.getApplicationContext().getSharedPreferences("selected_address_id", 0).edit();
                editor13.putString("str_store_label", str_store_label);
                editor13.apply();

                str_color_value = dataSet.get(selectedColorPosition).getValue_index();
                SharedPreferences.Editor editor22 = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                editor22.putString("str_color_value", str_color_value);
                editor22.commit();

            } else {
                // Without a saved position the in-memory field decides, which is 0 at first, so
                // the placeholder row is checked.
                rb_select_color.setChecked(position == selectedColorPosition);
            }

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView tv_color_name;
            RadioButton rb_select_color;
            View color_view;
            FrameLayout frame_colors;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.tv_color_name = (CTextView) itemView.findViewById(R.id.tv_color_name);
                this.rb_select_color = (RadioButton) itemView.findViewById(R.id.rb_select_color);
                this.color_view = (View) itemView.findViewById(R.id.color_view);
                this.frame_colors = (FrameLayout) itemView.findViewById(R.id.frame_colors);

                // The radio button's listener and the row listener below make the same changes in
                // a slightly different order of commits.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            fromListing = "1";
                            RadioButton rb = (RadioButton) v;
                            selectedColorPosition = getAdapterPosition();
                            // The rebind runs on a later layout pass, after the commits below, so
                            // each row compares itself with the newly saved position and only one
                            // stays checked.
                            notifyItemRangeChanged(0, dataSet.size());
                            dataSet.get(selectedColorPosition).setSelected(true);
                            colorSelectedPos = selectedColorPosition;

                            str_store_label = dataSet.get(selectedColorPosition).getStore_label().toString();
                            SharedPreferences.Editor editor13 = mContext.getApplicationContext().getSharedPreferences("selected_address_id", 0).edit();
                            editor13.putString("str_store_label", str_store_label);
                            editor13.apply();

                            str_color_value = dataSet.get(selectedColorPosition).getValue_index();
                            SharedPreferences.Editor editor22 = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                            editor22.putString("str_color_value", str_color_value);
                            editor22.commit();

                            // Saving the position here is what later binds read, because
                            // fromListing is now "1".
                            SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();
                            editor19.putString("colorSelectedPos", String.valueOf(colorSelectedPos));
                            editor19.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Used for the swatch frame and the whole row, so tapping anywhere on the row
                // selects it.
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            fromListing = "1";
                            selectedColorPosition = getAdapterPosition();
                            notifyItemRangeChanged(0, dataSet.size());
                            dataSet.get(selectedColorPosition).setSelected(true);
                            colorSelectedPos = selectedColorPosition;

                            str_store_label = dataSet.get(selectedColorPosition).getStore_label().toString();
                            SharedPreferences.Editor editor13 = mContext.getApplicationContext().getSharedPreferences("selected_address_id", 0).edit();
                            editor13.putString("str_store_label", str_store_label);
                            editor13.apply();

                            str_color_value = dataSet.get(selectedColorPosition).getValue_index();

                            SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();
                            editor19.putString("colorSelectedPos", String.valueOf(colorSelectedPos));
                            editor19.commit();

                            SharedPreferences.Editor editor22 = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                            editor22.putString("str_color_value", str_color_value);
                            editor22.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                };

                // The radio button gets its own listener and therefore takes the click before the
                // row does.
                rb_select_color.setOnClickListener(listener);
                frame_colors.setOnClickListener(listener2);

                itemView.setOnClickListener(listener2);
            }


        }


    }

    /**
     * Single-choice size list that reuses the colour row layout with the swatch hidden. The row
     * label is the item's Android code, which for the placeholder row holds the "all" text.
     */
    public class SearchedFilterOptionsSubSizeRecyclerAdapter extends RecyclerView.Adapter<SearchedFilterOptionsSubSizeRecyclerAdapter.MyViewHolder> {
        private ArrayList<SearchedFilterSizeOptionsList> dataSet;
        private Context mContext;

        String str_store_label = "";
        String str_view_color = "";

        public SearchedFilterOptionsSubSizeRecyclerAdapter(Context mContext, ArrayList<SearchedFilterSizeOptionsList> data) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_options_colors_list_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SearchedFilterOptionsSubSizeRecyclerAdapter.MyViewHolder holder, final int position) {

            CTextView tv_color_name = holder.tv_color_name;
            RadioButton rb_select_color = holder.rb_select_color;
            View color_view = holder.color_view;

            // Size rows show the Android code field, not the store label used by colours and
            // brands.
            str_store_label = dataSet.get(position).getAndroid_code();
            if (str_store_label.equalsIgnoreCase("") || str_store_label.equalsIgnoreCase("null")) {
                str_store_label = "";
            }

            tv_color_name.setText(str_store_label);
            // Hidden on every bind because recycled rows share the colour layout.
            color_view.setVisibility(View.GONE);

            if (fromListing.equalsIgnoreCase("0")) {
                sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelected", 0);
            } else {
                sharedPreferences2 = getApplicationContext().getSharedPreferences("filteredSubOptionsSelectedPositions", 0);
            }
            editor2 = sharedPreferences2.edit();

            // A saved position checks that row and re-saves its size value on each bind, as the
            // colour adapter does.
            final String sizeSelectedPosition = sharedPreferences2.getString("sizeSelectedPos", "");
            if (!sizeSelectedPosition.equalsIgnoreCase("") &&
                    !sizeSelectedPosition.equalsIgnoreCase(null) &&
                    !sizeSelectedPosition.equalsIgnoreCase("null")) {

                selectedSizePosition = Integer.parseInt(sizeSelectedPosition);
                rb_select_color.setChecked(position == selectedSizePosition);
                dataSet.get(selectedSizePosition).setSelected(true);

                str_store_label = dataSet.get(selectedSizePosition).getStore_label().toString();
                SharedPreferences.Editor editor13 = mContext.getApplicationContext().getSharedPreferences("selected_address_id", 0).edit();
                editor13.putString("str_store_label", str_store_label);
                editor13.apply();

                str_size_value = dataSet.get(selectedSizePosition).getValue_index();
                SharedPreferences.Editor editor22 = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                editor22.putString("str_size_value", str_size_value);
                editor22.commit();

            } else {
                // Without a saved position, the row chosen before Clear All is unmarked and the
                // current field's row is marked; position 0 is never unmarked here.
                if (lastSelectedSizePosition > 0) {
                    dataSet.get(lastSelectedSizePosition).setSelected(false);
                }
                rb_select_color.setChecked(position == selectedSizePosition);
                dataSet.get(selectedSizePosition).setSelected(true);
            }
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView tv_color_name;
            RadioButton rb_select_color;
            View color_view;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.tv_color_name = (CTextView) itemView.findViewById(R.id.tv_color_name);
                this.rb_select_color = (RadioButton) itemView.findViewById(R.id.rb_select_color);
                this.color_view = (View) itemView.findViewById(R.id.color_view);
                this.color_view.setVisibility(View.GONE);

                // A click stores the position in selectedSizePosition and sizeSelectedPos,
                // refreshes all rows, and saves the size value and position.
                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            fromListing = "1";
                            selectedSizePosition = getAdapterPosition();
                            notifyItemRangeChanged(0, dataSet.size());
                            dataSet.get(selectedSizePosition).setSelected(true);
                            sizeSelectedPos = selectedSizePosition;

                            // The label saved under "str_store_label" is the Android code,
                            // matching what the row displays.
                            str_store_label = dataSet.get(selectedSizePosition).getAndroid_code().toString();
                            SharedPreferences.Editor editor13 = mContext.getApplicationContext().getSharedPreferences("selected_address_id", 0).edit();
                            editor13.putString("str_store_label", str_store_label);
                            editor13.apply();

                            str_size_value = dataSet.get(selectedSizePosition).getValue_index();
                            SharedPreferences.Editor editor22 = getSharedPreferences("filteredSubOptionsSelected", 0).edit();
                            editor22.putString("str_size_value", str_size_value);
                            editor22.commit();

                            SharedPreferences.Editor editor19 = getSharedPreferences("filteredSubOptionsSelectedPositions", 0).edit();
                            editor19.putString("sizeSelectedPos", String.valueOf(sizeSelectedPos));
                            editor19.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The radio button and the whole row share one listener.
                rb_select_color.setOnClickListener(listener2);

                itemView.setOnClickListener(listener2);
            }


        }


    }

    /**
     * Single-choice trends list held only in memory; a click sets str_trands_value and saves the
     * label, and no selection is restored from preferences.
     */
    public class SearchedFilterOptionsSubTrandsRecyclerAdapter extends RecyclerView.Adapter<SearchedFilterOptionsSubTrandsRecyclerAdapter.MyViewHolder> {
        private ArrayList<SearchedFilterTrandsOptionsList> dataSet;
        private Context mContext;
        int row_index;

        private int selectedPosition;

        private boolean selectedItem = false;
        String str_store_label = "";
        String str_view_color = "";

        public SearchedFilterOptionsSubTrandsRecyclerAdapter(Context mContext, ArrayList<SearchedFilterTrandsOptionsList> data) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_options_colors_list_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SearchedFilterOptionsSubTrandsRecyclerAdapter.MyViewHolder holder, final int position) {

            CTextView tv_color_name = holder.tv_color_name;
            RadioButton rb_select_color = holder.rb_select_color;
            View color_view = holder.color_view;

            str_store_label = dataSet.get(position).getStore_label();
            str_view_color = dataSet.get(position).getAndroid_code();

            if (str_store_label.equalsIgnoreCase("") || str_store_label.equalsIgnoreCase("null")) {
                str_store_label = "";
            }

            tv_color_name.setText(str_store_label);
            color_view.setVisibility(View.GONE);

            // The selection starts at 0, so the placeholder row is checked until the user picks
            // another.
            rb_select_color.setChecked(position == selectedPosition);
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView tv_color_name;
            RadioButton rb_select_color;
            View color_view;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.tv_color_name = (CTextView) itemView.findViewById(R.id.tv_color_name);
                this.rb_select_color = (RadioButton) itemView.findViewById(R.id.rb_select_color);
                this.color_view = (View) itemView.findViewById(R.id.color_view);
                this.color_view.setVisibility(View.GONE);

                // Refreshes every row so the previously checked radio button clears on rebind.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedPosition = getAdapterPosition();
                        notifyItemRangeChanged(0, dataSet.size());
                        dataSet.get(selectedPosition).setSelected(true);

                        str_store_label = dataSet.get(selectedPosition).getStore_label().toString();

                        SharedPreferences.Editor editor13 = mContext.getApplicationContext().getSharedPreferences("selected_address_id", 0).edit();
                        editor13.putString("str_store_label", str_store_label);
                        editor13.apply();

                        // Only updates the in-memory field; nothing here persists the trend value.
                        str_trands_value = dataSet.get(selectedPosition).getValue_index();

                    }
                };

                // Both the radio button and the row use the same listener.
                rb_select_color.setOnClickListener(listener);
                itemView.setOnClickListener(listener);
            }


        }


    }
}
