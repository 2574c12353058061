/*
 * Shows a "buy for me" request form (product name, price, URL, description and an optional
 * attached file) and posts it to the backend as a form-encoded Volley request. onCreateView wires
 * the views, reads the tag and clicked item from the arguments, saves the tag, loads the customer
 * and store ids from shared preferences, asks for read-storage permission and chooses between the
 * form and the no-connection layout. A file picked through showFileChooser comes back in
 * onActivityResult, which stores its Uri and path; uploadWithoutMultipart later reads those fields
 * together with the trimmed text set by buyForMeValidations. ShowLoadingMessage keeps a single
 * progress dialog open from the moment a request is queued until its response or error arrives.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.CTextView;
import com.example.webomaze2015.souqprimo.utils.ConnectionDetector;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.example.webomaze2015.souqprimo.utils.FilePath;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AdapterCallback so that bundles from adapters can be passed on to the host through
 * fragmentActionListener.
 */
public class FragmentBuyForMe extends Fragment implements AdapterCallback {
    /**
     * The inflated layout; it also receives the back-key events handled in onCreateView.
     */
    View rootView;

    /**
     * Holds the new instance created in gotoBuyForMeFragment just before it is committed.
     */
    Fragment fragment;

    //Url Related...
    RequestQueue requestQueue;

    //Progress Dialog...
    private WeakReference<ProgressDialog> loadingDialog;

    //Connection Related...
    private ConnectionDetector cd;

    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;

    /**
     * Backed by the "my_store_ids" preferences file, from which store_id is read.
     */
    SharedPreferences sharedPreferences;
    /**
     * Backed by the "isRegistered" preferences file, which holds the registered flag and the
     * customer and group ids.
     */
    SharedPreferences sharedPreferences2;

    public boolean isRegistered;

    /**
     * Checked again on every submit tap, because the connection may change after the view is
     * created.
     */
    private Boolean isInternetConnection = false;

    GlobalClass globals;

    //(Switch Case) TAG...
    private int tag = 0;

    //Edit Text...
    EditText et_product_name,et_product_price,et_product_url,et_product_description;

    //Button...
    Button btn_buy_for_me,btn_browse_file,btn_retry;

    //TextView...
    CTextView tv_chosen_file;

    //LinearLayout...
    LinearLayout ll_no_internet_connection,layout_with_internet_connection;

    /**
     * The default "1" does not survive onCreateView, which replaces it with the stored "store_id"
     * or with "" when that key is absent.
     */
    public String store_id="1";
    public String customerID="";
    public String groupID="";
    /**
     * This field and the three below are filled with trimmed input by buyForMeValidations and read
     * later by getParams when Volley builds the request body.
     */
    public String str_productName="";
    public String str_productPrice="";
    public String str_productURL="";
    public String str_productDesc="";

    String ItemClickedName="";

    //File Related...
    private int PICK_PDF_REQUEST = 1;
    /**
     * An empty string means no accepted attachment, and getParams then sends "" as the file.
     */
    String str_filepath = "";
    /**
     * Content Uri of the last picked file; it is what gets base64-encoded for upload.
     */
    private Uri filePath;

    //Interface to communicate with the main activity..
    FragmentActionListener fragmentActionListener;

    //Request code for read storage runtime permission
    private static final int STORAGE_PERMISSION_CODE=123;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Keyboard will automatically hide...
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView is non-null here because onCreateView has already returned rootView.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_buy_for_me, container, false);

        // Without this flag onPrepareOptionsMenu is not called and the toolbar items stay visible.
        setHasOptionsMenu(true);

        //REST API...
        requestQueue = Volley.newRequestQueue(getActivity());

        // Requires the application class to be GlobalClass; otherwise the cast throws
        // ClassCastException.
        globals = (GlobalClass)getActivity().getApplicationContext();

        //Initializing Edit Texts...
        et_product_name = (EditText) rootView.findViewById(R.id.et_product_name);
        et_product_price = (EditText) rootView.findViewById(R.id.et_product_price);
        et_product_url = (EditText) rootView.findViewById(R.id.et_product_url);
        et_product_description = (EditText) rootView.findViewById(R.id.et_product_description);

        // setFilters replaces any filters the field already had, so each field keeps only the
        // single filter given here.
        et_product_name.setFilters(new InputFilter[] { Constants.getEditTextFilterForName() });
        et_product_price.setFilters(new InputFilter[] { Constants.getEditTextFilterWithoutArabic() });
        et_product_url.setFilters(new InputFilter[] { Constants.getEditTextFilterWithoutArabic() });
        et_product_description.setFilters(new InputFilter[] { Constants.getEditTextFilterForAddress() });

        //Initializing Buttons...
        btn_buy_for_me = (Button) rootView.findViewById(R.id.btn_buy_for_me);
        btn_browse_file = (Button) rootView.findViewById(R.id.btn_browse_file);

        //Initializing TextViews...
        tv_chosen_file = (CTextView) rootView.findViewById(R.id.tv_chosen_file);

        //Initializing LinearLayout...
        ll_no_internet_connection = (LinearLayout) rootView.findViewById(R.id.ll_no_internet_connection);
        layout_with_internet_connection = (LinearLayout) rootView.findViewById(R.id.layout_with_internet_connection);

        //Initializing Button...
        btn_retry = (Button) rootView.findViewById(R.id.btn_retry);

        // With no arguments at all tag stays 0; with arguments but no "Tag" key it becomes -1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tag = arguments.getInt("Tag", -1);
            ItemClickedName = arguments.getString("ItemClickedName","");
        }

        // The tag is stored as a string under "tag"; commit writes it synchronously before the
        // method goes on.
        SharedPreferences tagPrefs = getActivity().getApplicationContext().getSharedPreferences("tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor tagEditor = tagPrefs.edit();
        tagEditor.putString("tag", String.valueOf(tag));
        tagEditor.commit();

        //Check whether user is registered or not...
        sharedPreferences2 = getActivity().getApplicationContext().getSharedPreferences("isRegistered", Context.MODE_PRIVATE);
        SharedPreferences.Editor reg = sharedPreferences2.edit();
        // Every value falls back to a default (false or "") when the user has never registered.
        isRegistered = sharedPreferences2.getBoolean("registered",false);
        customerID = sharedPreferences2.getString("customerID","");
        groupID = sharedPreferences2.getString("groupID","");

        sharedPreferences = getActivity().getSharedPreferences("my_store_ids", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read with the activity's context, unlike the application context used for the two files
        // above.
        store_id = sharedPreferences.getString("store_id", "");

        //Checking STORAGE PERMISSION related...
        requestStoragePermission();

        //Overriding the back button on this particular screen...
        rootView.setFocusableInTouchMode(true);
        // The view must be focusable and hold focus, otherwise the key listener below never
        // receives the back key.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is acted on, so one press (a down followed by an up) triggers a
                // single back navigation.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("OnProfileBack", "onKey Back listener is working!!!");
                    ((MainActivity) getActivity()).onBackPressed();
                    // Returning true consumes the event so the default back handling does not run
                    // a second time.
                    return true;
                }
                return false;
            }
        });

        //Check for network connection...
        cd = new ConnectionDetector(getActivity());
        isInternetConnection = cd.isConnectingToInternet();
        // Checked once at creation time; the form is shown only if a connection existed then.
        if (!isInternetConnection) {
            layout_with_internet_connection.setVisibility(View.GONE);
            ll_no_internet_connection.setVisibility(View.VISIBLE);
        } else {
            layout_with_internet_connection.setVisibility(View.VISIBLE);
            ll_no_internet_connection.setVisibility(View.GONE);
        }

        //Onclick of "BROWSE..." button...
        btn_browse_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        btn_buy_for_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh check at tap time; without a connection the form is left untouched and
                // nothing is sent.
                cd = new ConnectionDetector(getActivity());
                isInternetConnection = cd.isConnectingToInternet();
                if(!isInternetConnection){
                    Toast.makeText(getActivity(), ""+getString(R.string.no_internet_comnnection), Toast.LENGTH_LONG).show();
                }else{
                    buyForMeValidations();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is restored when returning to this fragment from
        // another screen.
        String appName = getString(R.string.buy_for_me);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(appName);//Setting the title of this fragment...
    }

    @Override
    public void onAttach(Activity activity) {
        // After super.onAttach the activity is attached, so getActivity returns it; the cast
        // throws ClassCastException if the host does not implement FragmentActionListener.
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        fragmentActionListener = (FragmentActionListener)getActivity();
    }
    //Life Cycle Methods of Fragment...

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onMethodCallback stops forwarding once the fragment has left its
        // activity.
        fragmentActionListener = null;
    }

    /**
     * Lets a caller set the listener directly; onAttach replaces it with the host activity when
     * the fragment attaches.
     */
    public void setFragmentActionListenerViewAll(FragmentActionListener fragmentActionListener) {
        this.fragmentActionListener = fragmentActionListener;
    }

    @Override
    public void onMethodCallback(Bundle bundle) {
        // Bundles are dropped silently while no listener is set.
        if(fragmentActionListener != null)
            fragmentActionListener.onActionPerformed(bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null for an id the menu lacks, so the host menu must define all five of
        // these items or the setVisible calls throw.
        MenuItem item_search = menu.findItem(R.id.action_search);
        MenuItem item_wishlist = menu.findItem(R.id.action_wishlist);
        MenuItem item_shopping_bag = menu.findItem(R.id.action_shopping_bag);
        MenuItem item_user = menu.findItem(R.id.action_user);
        MenuItem item_map = menu.findItem(R.id.action_map);

        item_search.setVisible(false);
        item_wishlist.setVisible(false);
        item_shopping_bag.setVisible(false);
        item_user.setVisible(false);
        item_map.setVisible(false);
    }

    /**
     * The checks run in a fixed order: name, then URL, then description. The first failure focuses
     * that field, shows a toast and stops, so nothing is sent; price is passed through without any
     * check.
     */
    public void buyForMeValidations(){
        str_productName = et_product_name.getText().toString().trim();
        str_productPrice = et_product_price.getText().toString().trim();
        str_productURL = et_product_url.getText().toString().trim();
        str_productDesc = et_product_description.getText().toString().trim();

        if (str_productName.equals("")) {
            et_product_name.requestFocus();
            et_product_name.requestFocusFromTouch();
            Toast.makeText(getActivity(), ""+getString(R.string.enter_product_name), Toast.LENGTH_SHORT).show();
        } else
            if (!str_productURL.isEmpty() && !URLUtil.isValidUrl(str_productURL)) {
                et_product_url.requestFocus();
                et_product_url.requestFocusFromTouch();
                Toast.makeText(getActivity(), ""+getString(R.string.enter_valid_product_url), Toast.LENGTH_SHORT).show();
            }
            else if (str_productDesc.equals("")) {
                et_product_description.requestFocus();
                et_product_description.requestFocusFromTouch();
                Toast.makeText(getActivity(), ""+getString(R.string.enter_product_description), Toast.LENGTH_SHORT).show();
            }
            else {
                // Reached only when every check passed, with the str_ fields already holding the
                // trimmed values.
                uploadWithoutMultipart();
        }
    }

    //Function responsible for choosing a file from file explorer...
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_PDF_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and results without a Uri are ignored, and any
        // earlier selection is kept.
        if (requestCode == PICK_PDF_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData()!= null) {
            //To get the file path...
            Uri imageUri = data.getData();
            filePath = imageUri;
            str_filepath = FilePath.getPath(getActivity(), imageUri);
            Log.i(ContentValues.TAG, "Selected File Path:" + str_filepath);
            // Takes the text after the last "/", so "/storage/emulated/0/Download/invoice.pdf"
            // gives "invoice.pdf"; a path without "/" gives lastIndexOf -1 + 1 = 0, the whole
            // string.
            String fileName = str_filepath.substring(str_filepath.lastIndexOf("/") + 1);

            // A substring test anywhere in the name, not a suffix test: "invoice.pdf" and
            // "photo.jpeg" are accepted and "notes.txt" is refused.
            if (fileName != null && !fileName.equals("") && (fileName.contains("jpg") || fileName.contains("jpeg") || fileName.contains("png") || fileName.contains("gif") || fileName.contains("pdf") || fileName.contains("docx"))){
                tv_chosen_file.setText(fileName);//Contains "file.jpg","file.docx",...etc.
            }else{
                // Clearing the path makes getParams send an empty file even though filePath still
                // holds the refused Uri.
                str_filepath = "";
                Toast.makeText(getActivity(), ""+getString(R.string.cannot_upload_file_to_server), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves an image Uri in two queries: the first column of the first row is split after its
     * last ":" (for example "image:42" gives "42"), then MediaStore images are searched for that
     * _ID and the DATA column is returned. Both queries assume a non-null cursor with at least one
     * row.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        String id = path.substring(path.lastIndexOf(":") + 1);
        cursor.close();
        cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{ id }, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String mediImage = cursor.getString(column_index);
        cursor.close();
        return mediImage;
    }

    /**
     * Returns at once when permission is held, otherwise asks through the activity on each view
     * creation. Because the request goes through ActivityCompat with the activity, the result is
     * delivered to the activity's callback, and onRequestPermissionsResult here sees it only if
     * the activity passes it on.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            //Nothing to do if permission is already granted
            return;
        }

        //If the permission is missing or Got denied...
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)){
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);

    }

    //This method is called when the User taps ALLOW or DENY and the result is passed to the method.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE){

            //If permission is granted...
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //Displaying a toast...
                Toast.makeText(getActivity(), ""+getString(R.string.permission_granted), Toast.LENGTH_LONG).show();
            }else {
                //Displaying another toast if permission is not granted...
                Toast.makeText(getActivity(), ""+getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Shows the loading dialog and queues one POST. Success is detected by the word "success"
     * anywhere in the response body and leads back to MainActivity; any Volley error instead shows
     * the slow-connection toast.
     */
    private void uploadWithoutMultipart(){

        //Showing the progress dialog...
        ShowLoadingMessage(true);
        StringRequest request = new StringRequest(Request.Method.POST, "https://shop-backend.example/restapi/customers/buyforme", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Disimissing the progress dialog...

                ShowLoadingMessage(false);
                // The fragment may have been detached while the request was running; getString and
                // startActivity need an attached activity.
                if (getActivity() == null) {
                    return;
                }

                // A response without "success" produces no message at all, and the dialog has
                // already been closed.
                if (response.contains("success")){
                    Toast.makeText(getActivity(), ""+getString(R.string.buy_for_me_added_successfully), Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK starts MainActivity as a new task entry instead of
                    // returning to the current screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //Dismissing the progress dialog...
                ShowLoadingMessage(false);

                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), ""+getString(R.string.slow_internet_connection), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("store_id", store_id);
                // Volley calls getParams while it builds the request body, so these fields are
                // read then, and the file is read and encoded at send time instead of when it was
                // picked.
                params.put("customer_id", customerID);
                params.put("name", str_productName);
                params.put("price", str_productPrice);
                params.put("url", str_productURL);
                params.put("description", str_productDesc);
                // Encoding is skipped when str_filepath is empty, which covers both "nothing
                // picked" and "picked file was refused".
                params.put("file", str_filepath.isEmpty() ? "" : FilePath.toBase64(getActivity(), filePath));//the picked file, "" when none

                //returning parameters
                return params;
            }

        };

        // Every attempt is allowed 60000 ms. retry rethrows at once, so a timeout or failure
        // reaches onErrorResponse after a single attempt; the 60000 from getCurrentRetryCount is
        // only a reported count and causes no further attempts.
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

        //Adding request to the queue
        requestQueue.add(request);
    }

    //Progress Dialog Utility Method...
    private void ShowLoadingMessage(boolean isStart) {
        // A dialog is created only when none is tracked, so a second start call, for example from
        // a double tap, does not stack dialogs.
        if (isStart) {
            if(loadingDialog == null) {
                loadingDialog = new WeakReference<>(ProgressDialog.show(this.getActivity(), "",getString(R.string.please_wait),true));
            }
        } else {
            if(loadingDialog != null) {
                // The dialog is dismissed and the reference cleared, so the next start call
                // creates a new dialog.
                loadingDialog.get().dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Opens a new instance of this fragment with Tag 16 and the given item name, replacing the
     * content of main_content and adding the change to the back stack so that back returns here.
     */
    private void gotoBuyForMeFragment(String ItemClickedName) {
        fragment = new FragmentBuyForMe();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", 16);
        bundle.putString("ItemClickedName", ItemClickedName);
        fragment.setArguments(bundle);
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }
}
