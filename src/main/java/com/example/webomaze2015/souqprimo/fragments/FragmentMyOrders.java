/*
 * Shows the signed-in customer's order history as a paged list and passes order taps to the host
 * activity. Each resume, pull-to-refresh or retry checks connectivity, clears the shared order
 * list and requests page 1, using the store and customer IDs read from shared preferences. The
 * page 1 response builds the adapter, and later pages are appended to the same list and announced
 * with notifyDataSetChanged. A scroll listener asks for the next page when the last row is
 * reached; the loading flag guards it, and the total page count from the last response bounds it.
 * Tapping a row saves its IDs and sends a bundle through onMethodCallback to the
 * FragmentActionListener host.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ViewMyOrdersList;
import com.example.webomaze2015.souqprimo.modals.ViewMyOrdersModalClass;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the AdapterCallback for its own inner adapter, so row clicks come back here before being
 * forwarded to the activity.
 */
public class FragmentMyOrders extends Fragment implements AdapterCallback {

    View rootView;
    RecyclerView recycler_view_my_orders;
    /**
     * Static, so every instance of this fragment shares one list. The adapter holds this same list
     * object, which is why appending here and calling notifyDataSetChanged is enough to show a new
     * page.
     */
    public static ArrayList<ViewMyOrdersList> viewMyOrdersList;
    FragmentActionListener fragmentActionListener;
    ProgressBar progressBar;
    RequestQueue requestQueue;
    GlobalClass globals;
    LinearLayout ll_no_internet_connection,layout_with_internet_connection;
    Button btn_retry;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while no page request is in flight. The scroll listener sets it to false before asking
     * for the next page, and both response handlers set it back to true, so one scroll burst
     * cannot fire duplicate requests.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;


    private ViewMyOrdersRecyclerAdapter viewMyOrdersRecyclerAdapter;

    SharedPreferences sharedPreferences,sharedPreferences2;
    public String store_id = "1";
    public String customerID = "";
    public String groupID = "";
    public String customerFullName = "";
    SharedPreferences.Editor editor,editor2;
    public boolean isRegistered;

    public String parentCatTitle = null;
    boolean isThislastChild    = false;
    private int tag = 0;
    private String ItemClickedName = null;
    Fragment myFragment = this;
    private ConnectionDetector cd;
    private Boolean isInternetConnection = false;
    /**
     * Holds the total_page value of the most recent successful response, as a string. The scroll
     * listener parses it to decide whether another page exists.
     */
    public String totalPage = "";
    /**
     * Number of the last page requested. It is reset to 1 on every reload and raised by one each
     * time the scroll listener fetches more.
     */
    int PAGE_NO = 1;
    private WeakReference<ProgressDialog> loadingDialog;


    public FragmentMyOrders() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment view's window token, so it only works after onCreateView has returned
        // a view; onActivityCreated runs after that.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_orders_recycler_view, container,false);
        setHasOptionsMenu(true);
        // Each created view gets its own Volley queue. All order requests from this fragment go
        // through it.
        requestQueue = Volley.newRequestQueue(getActivity());
        globals = (GlobalClass)getActivity().getApplicationContext();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_load_more);

        // A new list replaces the static reference here. Any adapter built earlier still points at
        // the old list until the next page 1 response builds a new adapter.
        viewMyOrdersList = new ArrayList<>();

        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);
        btn_retry = (Button)rootView.findViewById(R.id.btn_retry);

        // Swipe To Refresh
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared right after reloadData starts an asynchronous request, so
                // the swipe indicator disappears at once and only progressBar shows the fetch in
                // progress.
                PAGE_NO = 1;
                reloadData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        Bundle bundle    = this.getArguments();
        // If the fragment has arguments but lacks a key, the defaults apply: Tag becomes -1 and
        // the titles become empty strings. With no arguments at all, parentCatTitle stays null.
        if (bundle != null) {
            tag = bundle.getInt("Tag",-1);
            ItemClickedName = bundle.getString("ItemClickedName","");
            parentCatTitle  = bundle.getString("ParentCategoryName","");
            isThislastChild = bundle.getBoolean("isThisLastChild",false);
        }
        // Shared NON FCM PUSH
        SharedPreferences sharedPreferences = this.getActivity().getApplicationContext().getSharedPreferences("tag", 0);
        SharedPreferences.Editor editor     = sharedPreferences.edit();
        // Stores the current tag in the "tag" preferences so other screens can read which screen
        // is active. Here it is -1 or the caller's value.
        editor.putString("tag",String.valueOf(tag));
        editor.commit();
        // Reset Search Keyword
        SharedPreferences sh_Pref = this.getActivity().getApplicationContext().getSharedPreferences("FcmMsg", 0);
        SharedPreferences.Editor toEdit = sh_Pref.edit();
        // Clears any saved search keyword when the orders screen opens.
        toEdit.putString("str_keyword","");
        toEdit.commit();
        // Store IDs
        this.sharedPreferences = this.getActivity().getSharedPreferences("my_store_ids", 0);
        this.editor = this.sharedPreferences.edit();
        // An empty string is used when no store is saved. That value goes into the request URL and
        // also fails both store checks in the adapter's price formatting.
        store_id = this.sharedPreferences.getString("store_id","");
        // User Logged In Status
        sharedPreferences2 = this.getActivity().getApplicationContext().getSharedPreferences("isRegistered", 0);
        sharedPreferences2.edit();
        isRegistered = sharedPreferences2.getBoolean("registered",false);
        // The customer ID feeds directly into the orders URL. If nobody is registered it is empty,
        // and the request path has an empty customer segment.
        customerID = sharedPreferences2.getString("customerID","");
        groupID = sharedPreferences2.getString("groupID","");
        customerFullName = sharedPreferences2.getString("customerFullName","");

        rootView.setFocusableInTouchMode(true);
        // The view must be focusable and hold focus, or it never receives the back key events
        // handled below.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed and handed to MainActivity.onBackPressed.
                // Key-down returns false, so the press is handled exactly once.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack","onKey Back listener is working!!!");
                    ((MainActivity)getActivity()).onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the full connectivity check, so the offline panel stays up until a
                // connection is found.
                reloadData();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.my_orders));
        // Runs on every resume, so returning from an order's details screen reloads the list from
        // page 1 and drops any later pages already loaded.
        reloadData();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback
        // interface
        fragmentActionListener = (FragmentActionListener) getActivity();
    }
    public void setFragmentActionListener(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }
    @Override
    public void onMethodCallback(Bundle value) {
        if(fragmentActionListener!=null) {
            fragmentActionListener.onActionPerformed(value);
        } // End of IF Condition
    } // End of Adapter Callback

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the parent title in the action bar when leaving. It is skipped when the
        // arguments marked this as the last child, and parentCatTitle may be null or empty as
        // noted above.
        if (!isThislastChild){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(parentCatTitle);
        }
        fragmentActionListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the five global toolbar actions while orders are shown. findItem returns null for
        // an id not in the menu, so the host's menu must define all five.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_wishlist).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_user).setVisible(false);
        menu.findItem(R.id.action_map).setVisible(false);
    }

    /**
     * Chooses between the offline panel and the list. Only when online does it reset paging and
     * request page 1.
     */
    public void reloadData(){
        // Get Internet Status
        cd = new ConnectionDetector(getActivity());
        // Check for Internet Connection
        isInternetConnection = cd.isConnectingToInternet();
        if (!isInternetConnection) { // NOT Connected to the Internet
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
            // Reset Arrays or Lists
            viewMyOrdersList.clear();
            // Clearing the list and resetting the page together keeps page numbers in step with
            // the list contents, so page 1 is never appended after stale rows.
            PAGE_NO = 1;
            getMyOrdersList(String.valueOf(PAGE_NO));
        }

    }
    private void ShowLoadingMessage(boolean isLoading) {

        // Shows at most one dialog. A second show call while loadingDialog is set does nothing,
        // and hiding clears the reference so the dialog can be shown again later.
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true));
            }
        } else {
            if (loadingDialog != null) {
                ProgressDialog p = loadingDialog.get();
                p.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Requests one page of orders, newest first, sized by Constants.LIMITS. The page number
     * arrives as a string, and the success handler compares it with "1" to choose between building
     * the adapter and updating it.
     */
    public void getMyOrdersList(String value){
        progressBar.setVisibility(View.VISIBLE);
        // Request an string response from the provided URL.
        final StringRequest request = new StringRequest(Request.Method.GET, "https://shop.example/restapi/customers/order/store_id/" + store_id + "/customer_id/" + customerID + "/limit/" + Constants.LIMITS + "/order/desc/page/" + value,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responses) {
                        progressBar.setVisibility(View.GONE);
                        // The loading flag is re-enabled before the activity check, so paging is
                        // not blocked even if the response arrives after the fragment has left its
                        // activity.
                        loading = true;
                        if (getActivity() == null) {
                            return;
                        }
                        ViewMyOrdersModalClass viewMyOrdersModalClass;
                        JSONObject jsonObject = null;
                        try {

                            // The body is parsed twice. org.json reads status and message first,
                            // and Gson maps the whole body into ViewMyOrdersModalClass only on
                            // success.
                            jsonObject = new JSONObject( responses);
                            String status   = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            if (status.equalsIgnoreCase("success"))  {
                                String jsonResponse = responses.toString();
                                viewMyOrdersModalClass = new GsonBuilder().create().fromJson(jsonResponse, ViewMyOrdersModalClass.class);
                                // The parsed model is also kept on the application object, so
                                // other screens can read the latest orders response.
                                globals.setViewMyOrdersModalClass(viewMyOrdersModalClass);

                                totalPage = String.valueOf(viewMyOrdersModalClass.getTotal_page());

                                List<ViewMyOrdersModalClass.DataBean> data = viewMyOrdersModalClass.getData();

                                // An empty data array on a successful status shows the server's
                                // message in a toast and leaves the list and adapter as they were.
                                if (data.size() > 0) {
                                    for (int i = 0; i < data.size(); i++) {
                                        String order_id = data.get(i).getOrder_id().toString();
                                        String increment_id = data.get(i).getIncrement_id().toString();
                                        String order_date = data.get(i).getOrder_date().toString();
                                        String grand_total = data.get(i).getGrand_total().toString();
                                        // Any spaces are stripped from the currency, so the
                                        // adapter can join it directly to the amount without a
                                        // gap.
                                        String order_currency = data.get(i).getOrder_currency().toString().replaceAll(" ", "");
                                        String order_status = data.get(i).getStatus().toString();
                                        String ship_to = data.get(i).getShip_to().toString();

                                        viewMyOrdersList.add(new ViewMyOrdersList(order_id, increment_id, order_date, grand_total, order_currency, order_status, ship_to));

                                    } // End of For Loop

                                    // Page 1 builds a fresh adapter and scroll listener around the
                                    // list that reloadData just cleared. Any later page only adds
                                    // rows to the list the current adapter already holds.
                                    if (value.equalsIgnoreCase("1")){
                                        myOrdersRecyclerView();
                                    } else {
                                        viewMyOrdersRecyclerAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            } // status

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reset the loading flag so scrolling can try the next page again, and a
                // long toast reports a slow connection.
                ShowLoadingMessage(false);
                loading = true;
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        });

        // A fixed policy with a 60000 ms timeout. retry rethrows the error it receives, so Volley
        // makes no further attempts and the error listener runs after the first failure.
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
                throw error;
            }

        });
        requestQueue.add(request);
    }

    /**
     * Runs on each page 1 response and wires up the list: the adapter over the shared list, a
     * one-column grid that acts as a plain vertical list, and the paging scroll listener.
     */
    private void myOrdersRecyclerView(){
        recycler_view_my_orders  = (RecyclerView) rootView.findViewById(R.id.recycler_view_my_orders);

        // Call the Adapter Class (Send the Orders List)
        viewMyOrdersRecyclerAdapter = new ViewMyOrdersRecyclerAdapter(getActivity(),myFragment,viewMyOrdersList);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),1);

        recycler_view_my_orders.setHasFixedSize(true);
        recycler_view_my_orders.setNestedScrollingEnabled(false);
        recycler_view_my_orders.setLayoutManager(gridLayoutManager);

        recycler_view_my_orders.setAdapter(viewMyOrdersRecyclerAdapter);
        // Removing old listeners first matters because this method runs on every reload; without
        // it each reload would add another listener, and one scroll could trigger several page
        // requests.
        recycler_view_my_orders.clearOnScrollListeners();
        recycler_view_my_orders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("DX/DY : ",dx+"/"+dy);
                // Only downward scrolls are checked, since upward or horizontal movement can never
                // reach a new last row.
                if (dy > 0) //check for scroll down
                {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the number of
                        // visible rows covers all items. For example, with 10 items, first visible
                        // 6 and 4 visible, 6 + 4 = 10 >= 10, so the next page is considered.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            progressBar.setVisibility(View.VISIBLE);
                            Log.v("...", "Last Item Wow !");

                            int i = Integer.parseInt(totalPage);
                            // With totalPage "3": at PAGE_NO 1 or 2 the next page is requested,
                            // and at PAGE_NO 3 the comparison 3 < 3 fails, so only the progress
                            // bar shown above is hidden again.
                            if (PAGE_NO < i) {
                                // Set to false before the request goes out. It stays false until a
                                // response or error resets it, and until then further scroll
                                // events skip this block.
                                loading = false;
                                PAGE_NO = PAGE_NO + 1;
                                //Do pagination.. i.e. fetch new data
                                recycler_view_my_orders = recyclerView;
                                getMyOrdersList(String.valueOf(PAGE_NO));
                            } else {
                                if (progressBar.getVisibility() == View.VISIBLE )
                                    progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds order rows from the fragment's shared list. Its str_ fields are scratch values
     * overwritten on every bind and click, not per-row state.
     */
    public class ViewMyOrdersRecyclerAdapter extends RecyclerView.Adapter<ViewMyOrdersRecyclerAdapter.MyViewHolder> {
        String str_order_id             = null;
        String str_increment_id         = null;
        String str_order_date           = null;
        String str_grand_total          = null;
        String str_order_currency       = null;
        String str_status               = null;
        String str_ship_to              = null;
        private ArrayList<ViewMyOrdersList> dataSet;
        private Context mContext;
        private Fragment mFragment;
        private AdapterCallback mAdapterCallback;
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        /**
         * Starts as "1" and is replaced by the saved store ID when the first view holder is
         * created, which happens before any row is bound.
         */
        public String store_id = "1";

        public ViewMyOrdersRecyclerAdapter(Context context, Fragment fragment, ArrayList<ViewMyOrdersList> dataSet) {
            this.mFragment = new Fragment();
            this.dataSet = dataSet;
            this.mContext = context;
            this.mFragment = fragment;
            // The fragment passed in must implement AdapterCallback, or this cast throws; this
            // fragment passes itself.
            this.mAdapterCallback = ((AdapterCallback) fragment);
        }

        @Override
        public ViewMyOrdersRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_my_orders_list_items, parent, false);

            // Return a new holder instance
            ViewMyOrdersRecyclerAdapter.MyViewHolder vh = new ViewMyOrdersRecyclerAdapter.MyViewHolder(itemView);

            return vh;
        }
        @Override
        public void onBindViewHolder(ViewMyOrdersRecyclerAdapter.MyViewHolder holder, int position) {

            final CTextView tv_order_id            = holder.tv_order_id;
            final CTextView tv_order_date          = holder.tv_order_date;
            final CTextView tv_order_shipped_to    = holder.tv_order_shipped_to;
            final CTextView tv_order_total         = holder.tv_order_total;
            final CTextView tv_order_status        = holder.tv_order_status;

            // The order ID text shows the increment ID, while the numeric order ID is used only
            // when a row is clicked.
            str_order_id            = dataSet.get(position).getIncrement_id();
            str_order_date          = dataSet.get(position).getOrder_date();
            str_ship_to             = dataSet.get(position).getShip_to();
            str_grand_total         = dataSet.get(position).getGrand_total();
            str_status              = dataSet.get(position).getStatus();
            str_order_currency      = dataSet.get(position).getOrder_currency();

            tv_order_id.setText(str_order_id);
            tv_order_date.setText(str_order_date);
            tv_order_shipped_to.setText(str_ship_to);


            // Only stores "1" and "4" choose the layout by currency. A currency with "$" reads
            // left to right as currency then amount, e.g. "$" + "25.00" gives "$25.00". Any other
            // currency reads right to left as the amount followed by the currency.
            if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")) {
                // Check if the price contains a "$" then left alignment else right alignment
                  if (str_order_currency.contains("$")) {
                        tv_order_total.setTextDirection(View.TEXT_DIRECTION_LTR);
                        tv_order_total.setText(str_order_currency + str_grand_total);
                    } else {
                        tv_order_total.setTextDirection(View.TEXT_DIRECTION_RTL);
                        tv_order_total.setText(str_grand_total + str_order_currency);
                    }
            } else {
                // All other stores, including an empty store ID, always put the currency before
                // the amount with no direction change.
                tv_order_total.setText(str_order_currency + str_grand_total);
            }

            tv_order_status.setText(str_status);

        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            CTextView tv_order_id, tv_order_date, tv_order_shipped_to, tv_order_total, tv_order_status;

            public MyViewHolder(final View itemView) {
                super(itemView);

                tv_order_id         = (CTextView)itemView.findViewById(R.id.tv_order_id);
                tv_order_date       = (CTextView)itemView.findViewById(R.id.tv_order_date);
                tv_order_shipped_to = (CTextView)itemView.findViewById(R.id.tv_order_shipped_to);
                tv_order_total      = (CTextView)itemView.findViewById(R.id.tv_order_total);
                tv_order_status     = (CTextView)itemView.findViewById(R.id.tv_order_status);

                // Reads the store ID once per holder, and it fills the adapter-wide store_id field
                // used by onBindViewHolder.
                sharedPreferences = mContext.getSharedPreferences("my_store_ids", 0);
                editor = sharedPreferences.edit();
                store_id = sharedPreferences.getString("store_id","");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getPosition gives the holder's current adapter position, so the clicked
                        // row's IDs are read from the live list at click time.
                        str_order_id                    = dataSet.get(getPosition()).getOrder_id();
                        str_increment_id                = dataSet.get(getPosition()).getIncrement_id();

                        // The clicked order's two IDs are saved to preferences as well as sent in
                        // the bundle, so the details screen can read them either way.
                        SharedPreferences sharedPreferences = mContext.getApplicationContext().getSharedPreferences("OrderAndIncrementID", 0);
                        SharedPreferences.Editor editor     = sharedPreferences.edit();
                        editor.putString("str_order_id",str_order_id);
                        editor.putString("str_increment_id",str_increment_id);
                        editor.commit();

                        Bundle result = new Bundle();
                        // The bundle holds action code 11, tag 22, the details title and both IDs.
                        // The host's onActionPerformed receives it through the fragment's
                        // onMethodCallback.
                        result.putInt("action_key",11);
                        result.putString("viewAllClicked",mContext.getString(R.string.my_orders_details));
                        result.putString("KEY_SELECTED",mContext.getString(R.string.my_orders_details));
                        result.putInt("Tag",22);
                        result.putString("orderID",str_order_id);
                        result.putString("orderIncrementID",str_increment_id);
                        result.putString("ParentCategoryName",mContext.getString(R.string.my_orders));
                        result.putBoolean("isThisLastChild",false);
                        // onMethodCallback only forwards the bundle, and does nothing once the
                        // host listener has been cleared on detach.
                        try {
                            mAdapterCallback.onMethodCallback(result);
                        } catch (ClassCastException e) {
                        }
                    } // End of onClick
                });

            } // End of ViewHolder
        } // End of MyViewHolder
    } // End of Adapter
} // End of Fragment
