package com.example.webomaze2015.souqprimo.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.adapters.ImagesGalleryPagerAdapter;
import com.example.webomaze2015.souqprimo.adapters.ProductReviewDetailsAdapter;
import com.example.webomaze2015.souqprimo.adapters.RelatedProductsRecyclerAdapter;
import com.example.webomaze2015.souqprimo.modals.ConfigurableColorsListItems;
import com.example.webomaze2015.souqprimo.modals.ConfigurableSizesListItems;
import com.example.webomaze2015.souqprimo.modals.NewArrivalsList;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.utils.AdapterCallback;
import com.example.webomaze2015.souqprimo.utils.FragmentActionListener;
import com.viewpagerindicator.PageIndicator;
import java.util.ArrayList;
import java.util.List;

public class FragmentProductDetails extends Fragment implements AdapterCallback{
    RecyclerView horizontal_recycler_view_colors;
    RecyclerView horizontal_recycler_view_sizes;
    private PageIndicator mIndicator;
    private ViewPager _mViewPager;
    ImageView viewpagerImageView;
    public static  ArrayList<ProductReviewItems> productReviewItems;
    private ProductReviewDetailsAdapter productReviewDetailsAdapter;
    RecyclerView recycler_view_product_other_details;
    RecyclerView recycler_view_related_products;
    View rootView;

    private ConfigurableColorsRecyclerViewAdapter configurableColorsRecyclerViewAdapter;
    private ConfigurableSizesRecyclerViewAdapter configurableSizesRecyclerViewAdapter;
    public static ArrayList<ConfigurableColorsListItems> configurableItemsList;
    public static ArrayList<ConfigurableSizesListItems> configurableSizesListItems;


    private RelatedProductsRecyclerAdapter relatedProductsRecyclerAdapter;

    public static ArrayList<NewArrivalsList> relatedProductsList;
    private ImagesGalleryPagerAdapter _adapter;
    public String ParentCategoryName=null;
    boolean isThislastChild = false;
    List<String> imageGalleryList = new ArrayList<>();
    List<String>giftDropdownList = new ArrayList<>();
    FragmentActionListener fragmentActionListener;


    Fragment myFragment = this;
    public int item_count = 0;

    private void populatRecyclerView() {
        if((imageGalleryList!=null) && (imageGalleryList.size()==1)){
            _adapter = new ImagesGalleryPagerAdapter(getActivity(), imageGalleryList);
            _mViewPager.setAdapter(_adapter);
            _mViewPager.setCurrentItem(0, true);
        }
        else if ((imageGalleryList != null) && (imageGalleryList.size() > 0)) {
            _adapter = new ImagesGalleryPagerAdapter(getActivity(), imageGalleryList);
            _mViewPager.setAdapter(_adapter);
            _mViewPager.setCurrentItem(0, true);
            mIndicator.setViewPager(_mViewPager);
        } else {
            viewpagerImageView.setVisibility(View.VISIBLE);
        }
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                item_count = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    public void dialogGiftCardDropDown(){
        final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gift_dropdown);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        wlp.dimAmount=0.5f;
        window.setAttributes(wlp);


        ListView listView = (ListView)dialog.findViewById(R.id.listview_gift_drop_down);

        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,giftDropdownList);
        listView.setAdapter(arrayAdapter);
        dialog.show();
    }

    private void setReviewsOnProducts(){
        if(productReviewItems.size()>0) {
            recycler_view_product_other_details = (RecyclerView)rootView.findViewById(R.id.recycler_view_product_other_details);
            productReviewDetailsAdapter = new ProductReviewDetailsAdapter(getActivity(), myFragment, productReviewItems);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recycler_view_product_other_details.setHasFixedSize(false);
            recycler_view_product_other_details.setLayoutManager(gridLayoutManager );
            recycler_view_product_other_details.setAdapter(productReviewDetailsAdapter);
        }
    }
    private void relatedProductsRecyclerView(){
        recycler_view_related_products = (RecyclerView)rootView.findViewById(R.id.recycler_view_related_products);
        relatedProductsRecyclerAdapter = new RelatedProductsRecyclerAdapter(getActivity(),myFragment, relatedProductsList);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) recycler_view_related_products.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 85);
        recycler_view_related_products.setLayoutParams(marginLayoutParams);
        recycler_view_related_products.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recycler_view_related_products.setAdapter(relatedProductsRecyclerAdapter);


    }

    private void configurableColorRecyclerView(){

        horizontal_recycler_view_colors = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view_colors);
        configurableColorsRecyclerViewAdapter = new ConfigurableColorsRecyclerViewAdapter(getActivity(),configurableItemsList );
        horizontal_recycler_view_colors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        horizontal_recycler_view_colors.setAdapter(configurableColorsRecyclerViewAdapter);

    }
    private void configurableSizeRecyclerView(){

        horizontal_recycler_view_sizes = (RecyclerView) rootView.findViewById(R.id.horizontal_recycler_view_sizes);
        configurableSizesRecyclerViewAdapter = new ConfigurableSizesRecyclerViewAdapter(getActivity(),configurableSizesListItems);
        horizontal_recycler_view_sizes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        horizontal_recycler_view_sizes.setAdapter(configurableSizesRecyclerViewAdapter);

    }
    private void shareOnSocial(String url, String desc, String sku) {
          try {
            Intent shareintent = new Intent();
            shareintent.setAction(Intent.ACTION_SEND);
            shareintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareintent.setType("text/plain");
            shareintent.putExtra(Intent.EXTRA_TEXT,url +"?sku="+sku);
            getActivity().startActivity(Intent.createChooser(shareintent, "share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoItemsInBagFragment(String rightDrawerItemClicked,String ItemClickedName, String productID, String productType,int newTag){


            if (fragmentActionListener != null) {

                Bundle args = new Bundle();
                args.putInt("action_key", 19);
                args.putString("viewAllClicked", getString(R.string.shopping_bag));
                args.putString("KEY_SELECTED", getString(R.string.shopping_bag));
                args.putInt("Tag", 15);
                args.putInt("newTag", newTag);
                args.putString("rightDrawerItemClicked", rightDrawerItemClicked);
                args.putString("ItemClickedName", ItemClickedName);
                args.putString("productID", productID);
                args.putString("productType", productType);
                args.putString("ParentCategoryName",ParentCategoryName);
                args.putBoolean("isThisLastChild",false);
                fragmentActionListener.onActionPerformed(args);
            }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forget the colour and size picked for this product
        getActivity().getApplicationContext().getSharedPreferences("colorSelection", 0).edit().clear().commit();
        getActivity().getApplicationContext().getSharedPreferences("sizeSelection", 0).edit().clear().commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().getSharedPreferences("colorSelection", 0).edit().clear().commit();
        getActivity().getApplicationContext().getSharedPreferences("sizeSelection", 0).edit().clear().commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().getApplicationContext().getSharedPreferences("colorSelection", 0).edit().clear().commit();
        getActivity().getApplicationContext().getSharedPreferences("sizeSelection", 0).edit().clear().commit();

        if(!isThislastChild){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(ParentCategoryName);
        }

        fragmentActionListener = null;
    }
    @Override
    public void onMethodCallback(Bundle args) {

    }



}
