/*
 * Shows the subcategories of one category as an expandable list and hands the user's choice back
 * to the host activity as a navigation bundle. onCreateView reads the clicked category from the
 * fragment arguments and resets some SharedPreferences files. If a connection is detected it calls
 * getCategoriesList; the retry button repeats that check. getCategoriesList signs a GET request
 * with HMAC-SHA256 and parses the reply into GroupCategories, each holding ChildSubCategories,
 * then passes them to setExpandableCategories. That method binds the adapter and installs the
 * click listeners, and both click paths store the choice in preferences before sending action_key
 * 5 through fragmentActionListener.
 */
package com.example.webomaze2015.souqprimo.fragments;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.SubCategoriesExpandableAdapter;
import com.example.webomaze2015.souqprimo.modals.ChildSubCategories;
import com.example.webomaze2015.souqprimo.modals.GroupCategories;
import com.example.webomaze2015.souqprimo.modals.NavDrawerItems;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.common.hash.Hashing;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AdapterCallback lets an adapter push a bundle through onMethodCallback to the same
 * listener the click handlers use.
 */
public class FragmentSubCategories extends Fragment implements AdapterCallback {

    View rootView;
    /**
     * Set from the host activity in onAttach and cleared in onDetach, so every send below checks
     * it for null first.
     */
    FragmentActionListener fragmentActionListener;
    private ConnectionDetector cd;
    public static ArrayList<NavDrawerItems> navMenuItems;
    LinearLayout ll_no_internet_connection;
    Fragment fragment;
    private SubCategoriesExpandableAdapter expAdapter;
    private static ExpandableListView expandableListView;

    HashMap<String, List<String>> listDataChild;
    HashMap<String, List<String>> subCatName_hashmap;
    HashMap<String, List<String>> subCatID_hashmap;
    /**
     * Stays 0 when the fragment has no arguments, but becomes -1 when arguments exist without a
     * Tag key; its string form is saved in the tag preferences file.
     */
    private int tag = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * These stay null without arguments. catTitle becomes the action bar title, catTitleId is the
     * cat_id sent to the server, and parentCatTitle is restored as the title on detach and
     * forwarded with every click.
     */
    private String catTitle = null, catTitleId = null, parentCatTitle = null;
    /**
     * When true, onDetach leaves the action bar title alone instead of restoring parentCatTitle.
     */
    boolean isThislastChild =false ;
    /**
     * The initial value is replaced in onCreateView by the saved store_id, or by an empty string
     * if none was saved.
     */
    public String store_id = "1";
    public String customerID = "";
    public String totalPage = "";
    /**
     * Non-null exactly while ShowLoadingMessage has a dialog up; the weak reference alone does not
     * keep the dialog reachable.
     */
    private WeakReference<ProgressDialog> loadingDialog;
    private Boolean isInternetConnection = false;
    RequestQueue requestQueue;
    Button btn_retry;
    GlobalClass globals;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard using this view's window token; getView() is non-null here
        // because onCreateView returned rootView.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sub_categories_layout, container, false);
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass)getActivity().getApplicationContext();
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);
        navMenuItems = new ArrayList<>();
        listDataChild = new HashMap<String, List<String>>();
        subCatName_hashmap = new HashMap<String, List<String>>();
        subCatID_hashmap = new HashMap<String, List<String>>();
        // The keys read here are the same keys the click handlers below put into their outgoing
        // bundles.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tag = bundle.getInt("Tag", -1);
            catTitle = bundle.getString("categoryItemClickedName", "");
            catTitleId = bundle.getString("categoryItemClickedID", "");
            parentCatTitle = bundle.getString("ParentCategoryName", "");
            isThislastChild = bundle.getBoolean("isThisLastChild", false);
        }


        // commit() writes synchronously, so the tag value is on disk before the view finishes
        // building.
        SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("tag", MODE_PRIVATE).edit();
        editor.putString("tag", String.valueOf(tag));
        editor.commit();
        // Clearing productSubCatID drops any selection saved earlier, until the user taps an entry
        // on this screen.
        SharedPreferences.Editor editorAllSubCateIds = getActivity().getSharedPreferences("productSubCatID", MODE_PRIVATE).edit();
        editorAllSubCateIds.clear();
        editorAllSubCateIds.commit();
        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", MODE_PRIVATE);
        // Assigns the field explicitly because the local editor declared above shadows it.
        this.editor = sharedPreferences.edit();
        store_id = sharedPreferences.getString("store_id", "");


        expandableListView = (ExpandableListView) rootView.findViewById(R.id.simple_expandable_listview);
        // Removes the default expand/collapse arrow drawn beside each group row.
        expandableListView.setGroupIndicator(null);

        // When offline, only the no-internet panel is shown and no request is made; the retry
        // button below repeats this check.
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        if (isInternetConnection == false) {
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            ll_no_internet_connection.setVisibility(View.GONE);
            getCategoriesList();
        }
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if (isInternetConnection == false) {
                    ll_no_internet_connection.setVisibility(View.VISIBLE);
                } else {
                    ll_no_internet_connection.setVisibility(View.GONE);
                    getCategoriesList();
                }
            }
        });

        // The root view must hold focus for the key listener to receive the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the key-up event is handled, so one press calls onBackPressed once; every
                // other event returns false and is passed on.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity)getActivity()).onBackPressed();
                    return true;
                }
                return false;
            }
        } );
        return rootView;
    }


    /**
     * On every resume the action bar title is set back to this category's name.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(catTitle);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentActionListener = (FragmentActionListener) getActivity();
    }

    /**
     * Restores the parent category title unless this screen was opened as a last child, then drops
     * the listener so no bundle is sent after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!isThislastChild) {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        }
        fragmentActionListener = null;
    }

    /**
     * A listener set here before attachment is overwritten by the activity in onAttach.
     */
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }


    /**
     * Forwards the adapter's bundle unchanged, and only while a listener is attached.
     */
    @Override
    public void onMethodCallback(Bundle bundle) {
        if (fragmentActionListener != null) {
            fragmentActionListener.onActionPerformed(bundle);
        }
    }

    /**
     * Shows the loading dialog, then queues one signed GET whose callbacks dismiss it and either
     * build the list or show a toast.
     */
    public void getCategoriesList() {
        ShowLoadingMessage(true);
        String mSigDate = Constants.getTXNDate();
        // The signed text joins the request fields as key=value pairs, for example
        // store_id=3&cat_id=12&limit=…&sigDate=…&Os=…; the URL below carries the same values in
        // the same order.
        String message = "store_id=" + store_id + "&cat_id=" + catTitleId + "&limit=" + Constants.LIMITS + "&sigDate=" + mSigDate + "&Os=" + Constants.OS;
        // The HMAC key is Constants.mKey in the platform default charset; the digest is uppercased
        // and sent as the SecureHash path segment.
        String mHmacSHA256 = Hashing.hmacSha256(Constants.mKey.getBytes()).hashString(message, StandardCharsets.UTF_8).toString().toUpperCase();
        StringRequest sr = new StringRequest(Request.Method.GET, "https://shop-api.example/restapi/products/getsubcategoryV2/store_id/" + store_id + "/cat_id/" + catTitleId
                + "/limit/" + Constants.LIMITS + "/sigDate/" + mSigDate + "/Os/" + Constants.OS
                + "/SecureHash/" + mHmacSHA256, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the activity check so it closes on every
                // response.
                ShowLoadingMessage(false);
                // If the fragment is no longer attached there is no context for the list or a
                // toast, so the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                Log.d("tag", "onResponse: +subcat" + response);
                final ArrayList<GroupCategories> listGroup = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing status or message key throws JSONException; the catch below only
                    // prints it, so the list stays as it was.
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");
                    if (status.equalsIgnoreCase("success")) {
                        JSONArray responseArray = jsonObject.getJSONArray("data");
                        // Each data element becomes one group of cat_id and name. A missing
                        // lastchild array aborts the whole parse, while an empty one gives a group
                        // with no children, which the group click handler treats as directly
                        // selectable.
                        for (int i = 0; i < responseArray.length(); i++) {
                            JSONObject obj = responseArray.getJSONObject(i);
                            String CatID = obj.getString("cat_id");
                            String Name = obj.getString("name");
                            ArrayList<ChildSubCategories> listChild = new ArrayList<>();

                            JSONArray lastChild = obj.getJSONArray("lastchild");
                            for (int j = 0; j < lastChild.length(); j++) {
                                JSONObject lastChildObject = lastChild.getJSONObject(j);
                                String lastChildName = lastChildObject.getString("name");
                                String lastChildCatID = lastChildObject.getString("cat_id");
                                listChild.add(new ChildSubCategories(lastChildName, lastChildCatID));
                            }
                            listGroup.add(new GroupCategories(CatID, Name, listChild));
                        }
                        setExpandableCategories(listGroup);
                    } else {
                        // A non-success status shows the server's message text instead of updating
                        // the list.
                        Toast.makeText(getActivity() , "" + msg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowLoadingMessage(false);
                if (getActivity() == null) {
                    return;
                }
                // Any Volley error, including the timeout below, is reported with the same
                // slow-connection message.
                Toast.makeText(getActivity(),getString(R.string.slow_internet_connection),Toast.LENGTH_LONG).show();
            }
        });
        // Each attempt waits up to 60000 ms; retry() rethrows the error, so Volley reports the
        // failure after the first attempt instead of trying again.
        sr.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(sr);

    }
    /**
     * A true call opens a dialog only when none is showing, so repeated calls do not stack
     * dialogs; a false call dismisses it and resets the reference to null.
     */
    private void ShowLoadingMessage(boolean isLoading){
        if(isLoading){
            if(loadingDialog==null)
                loadingDialog= new WeakReference<>(ProgressDialog.show(getActivity(),"",getString(R.string.please_wait),true));
        }else{
            if(loadingDialog!=null){
                loadingDialog.get().dismiss();
                loadingDialog=null;
            }
        }
    }


    /**
     * Each call builds a new adapter over catList, replacing the previous list; the listeners
     * capture catList, so group and child positions index into it.
     */
    private void setExpandableCategories(final ArrayList<GroupCategories> catList) {
        expAdapter = new SubCategoriesExpandableAdapter(getActivity(), catList);
        expandableListView.setAdapter(expAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Only a group with no children navigates. Groups with children fall through to
                // the default expand and collapse, because this handler returns false.
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) <= 0) {
                    final GroupCategories group = catList.get(groupPosition);

                    String categoryName = group.getName();
                    String categoryId = group.getCatID();

                    // Saves the chosen category with its parent name to productSubCatID, which
                    // onCreateView clears each time this screen is built.
                    SharedPreferences.Editor editorAllSubCateIds = getActivity().getSharedPreferences("productSubCatID", MODE_PRIVATE).edit();
                    editorAllSubCateIds.putString("ParentCategoryName", parentCatTitle);
                    editorAllSubCateIds.putString("CategoryName", categoryName);
                    editorAllSubCateIds.putString("CategoryId", categoryId);
                    editorAllSubCateIds.commit();

                    // searchedjsondata is blanked here and the whole searchedjson file is cleared
                    // below, together with both filter files, so the new category starts with no
                    // saved search or filters.
                    SharedPreferences.Editor editorMsg = getActivity().getSharedPreferences("searchedjson", MODE_PRIVATE).edit();
                    editorMsg.putString("searchedjsondata", "");
                    editorMsg.commit();

                    getActivity().getSharedPreferences("filteredSubOptionsSelected", MODE_PRIVATE).edit().clear().commit();
                    getActivity().getSharedPreferences("filteredOptions", MODE_PRIVATE).edit().clear().commit();
                    getActivity().getSharedPreferences("searchedjson", MODE_PRIVATE).edit().clear().commit();

                    if (fragmentActionListener != null) {
                        Bundle bundle = new Bundle();
                        // Action 5 carries the chosen name under three keys plus its id and parent
                        // name; isThisLastChild is false for both click paths.
                        bundle.putInt("action_key", 5);
                        bundle.putString("viewAllClicked", categoryName);
                        bundle.putString("KEY_SELECTED", categoryName);
                        bundle.putString("categoryItemClickedName",categoryName);
                        bundle.putString("categoryItemClickedID",categoryId);
                        bundle.putString("ParentCategoryName", parentCatTitle);
                        bundle.putBoolean("isThisLastChild", false);
                        fragmentActionListener.onActionPerformed(bundle);
                    }


                }

                // Returning false lets ExpandableListView run its default handling for the group.
                return false;

            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the child by group and child position in catList, the same list the
                // adapter was built from.
                final ChildSubCategories lastChild = catList.get(groupPosition).getSubCategories().get(childPosition);
                String categoryName = lastChild.getSubCatName();
                String catId = lastChild.getSubCatId();


                // Same preference writes and clearing as the childless-group path, here using the
                // child's name and id.
                SharedPreferences.Editor editorAllSubCateIds = getActivity().getSharedPreferences("productSubCatID", MODE_PRIVATE).edit();
                editorAllSubCateIds.putString("ParentCategoryName", parentCatTitle);
                editorAllSubCateIds.putString("CategoryName", categoryName);
                editorAllSubCateIds.putString("CategoryId", catId);
                editorAllSubCateIds.commit();

                SharedPreferences.Editor editorMsg = getActivity().getSharedPreferences("searchedjson", MODE_PRIVATE).edit();
                editorMsg.putString("searchedjsondata", "");
                editorMsg.commit();

                getActivity().getSharedPreferences("filteredSubOptionsSelected", MODE_PRIVATE).edit().clear().commit();
                getActivity().getSharedPreferences("filteredOptions", MODE_PRIVATE).edit().clear().commit();
                getActivity().getSharedPreferences("searchedjson", MODE_PRIVATE).edit().clear().commit();

                // Builds the same action 5 bundle as the group path, so the receiver cannot tell a
                // child tap from a childless-group tap.
                if (fragmentActionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action_key", 5);
                    bundle.putString("viewAllClicked", categoryName);
                    bundle.putString("KEY_SELECTED", categoryName);
                    bundle.putString("categoryItemClickedName",categoryName);
                    bundle.putString("categoryItemClickedID",catId);
                    bundle.putString("ParentCategoryName", parentCatTitle);
                    bundle.putBoolean("isThisLastChild", false);
                    fragmentActionListener.onActionPerformed(bundle);
                }


                // Returning false leaves the click unconsumed by this handler.
                return false;
            }
        });
    }
}
