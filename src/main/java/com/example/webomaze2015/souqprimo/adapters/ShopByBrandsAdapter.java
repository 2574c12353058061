/*
 * Shows a list of brands, each row with a name and an image, and opens that brand's products when
 * a row is tapped. Each tap saves the chosen brand ID and name to shared preferences. It also
 * blanks the stored search JSON and clears both filter preference files. It then swaps the main
 * content area for a FragmentGetProductsByBrands screen, passing the ID, the name and a navigation
 * tag in its arguments.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentGetProductsByBrands;
import com.example.webomaze2015.souqprimo.modals.BrandsCategoriesModal;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class ShopByBrandsAdapter extends RecyclerView.Adapter<ShopByBrandsAdapter.MyViewHolder> {

    private ArrayList<BrandsCategoriesModal> dataSet;
    private Context mContext;
    /**
     * A tag of 0 is passed on unchanged when navigating; any other value is replaced by 27.
     */
    int brandsTag;
    /**
     * Overwritten on every tap with the tapped row's values, so they hold the most recent
     * selection.
     */
    public String brandID = "", brandName = "";
    /**
     * The placeholder instance is replaced in the constructor; navigation calls getActivity() on
     * the supplied fragment, so that fragment must be attached to an activity when a row is
     * tapped.
     */
    private Fragment mFragment = new Fragment();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView textViewName;
        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (CTextView) itemView.findViewById(R.id.ctv_brandsName);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.iv_brandsImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition() gives this holder's current position, which indexes dataSet
                    // for the tapped brand.
                    brandID = dataSet.get(getPosition()).getBrandID().toString();
                    brandName = dataSet.get(getPosition()).getBrandName().toString();

                    // Mode 0 is private mode; commit() writes synchronously, so the values are
                    // stored before the new fragment is created.
                    SharedPreferences preferencesBrands = mContext.getSharedPreferences("productsByBrandsID", 0);
                    SharedPreferences.Editor brandsIDEditor = preferencesBrands.edit();
                    brandsIDEditor.putString("brandID", brandID);
                    brandsIDEditor.putString("brandName", brandName);
                    brandsIDEditor.commit();

                    // Overwrites any earlier search result so the products screen is not fed stale
                    // search data.
                    String searchJSONData = "";
                    SharedPreferences preferences1 = mContext.getSharedPreferences("searchedjson", 0);
                    SharedPreferences.Editor editor1 = preferences1.edit();
                    editor1.putString("searchedjsondata", searchJSONData);
                    editor1.commit();
                    // clearing the filtered data sets
                    mContext.getSharedPreferences("filteredSubOptionsSelected", 0).edit().clear().commit();
                    mContext.getSharedPreferences("filteredOptions", 0).edit().clear().commit();

                    // For example, an adapter built with tag 0 sends Tag=0, while one built with
                    // tag 5 sends Tag=27.
                    if (brandsTag == 0) {
                        gotoProductsByBrandsIDFragment(brandID, brandName, brandsTag);

                    } else {
                        gotoProductsByBrandsIDFragment(brandID, brandName, 27);
                    }
                }
            });
        }
    }

    public ShopByBrandsAdapter(Context context, Fragment fragment, ArrayList<BrandsCategoriesModal> data, int tag) {
        dataSet = data;
        mContext = context;
        mFragment = fragment;
        brandsTag = tag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_by_brand_items, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);


        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int listPosition) {
        CTextView textViewName = holder.textViewName;
        ImageView imageViewIcon = holder.imageViewIcon;

        textViewName.setText(dataSet.get(listPosition).getBrandName());
        String imageUrl = dataSet.get(listPosition).getBrandImage();

        // Clears the image left in a recycled row so it doesn't show another brand's picture; a
        // null URL leaves the image empty.
        imageViewIcon.setImageResource(0);
        if (imageUrl != null) {
            // Shows the loader drawable as a thumbnail until the brand image at the URL has
            // loaded.
            Glide.with(mContext)
                    .load(imageUrl)
                    .thumbnail(Glide.with(mContext).load(R.drawable.loader))
                    .into(imageViewIcon);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    private void gotoProductsByBrandsIDFragment(String brandsID, String brandsName, int tag) {
        Fragment fragment = new FragmentGetProductsByBrands();
        Bundle bundle = new Bundle();
        bundle.putInt("Tag", tag);
        bundle.putString("brandsID", brandsID);
        bundle.putString("brandsName", brandsName);
        fragment.setArguments(bundle);
        // Runs on the host activity before the fragment transaction is committed.
        mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // Replaces whatever fills main_content under the tag "3"; adding to the back stack lets
        // Back return to the brand list.
        mFragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, fragment, "3")
                .addToBackStack(null).commit();
    }
}
