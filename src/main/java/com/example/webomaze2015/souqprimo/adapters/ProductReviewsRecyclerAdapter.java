/*
 * Shows product reviews in a RecyclerView, one row for each entry of the list given to the
 * constructor. Clicking a row reads the review ID at that row's position and opens
 * FragmentProductReviewDetails in the host activity's main_content container. The new fragment
 * replaces the current one and is added to the back stack. Because navigation goes through
 * getActivity(), the fragment given to the constructor must be attached to an activity whenever a
 * row is clicked.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.fragments.FragmentProductReviewDetails;
import com.example.webomaze2015.souqprimo.modals.ProductReviewsList;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class ProductReviewsRecyclerAdapter extends RecyclerView.Adapter<ProductReviewsRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    String itemClickedSKU=null,itemClickedName=null,itemClickedID=null;
    private ArrayList<ProductReviewsList> dataSet;
    /**
     * The constructor overwrites this placeholder; only its host activity is used, for the
     * animation and the fragment transaction.
     */
    private Fragment mFragment=new Fragment();
    String str_review_date=null,str_review_id=null,str_product_name=null,str_reviewee_name=null,str_review_details=null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CTextView tv_review_date,tv_product_name,tv_reviewee_name,tv_review_details;

        public MyViewHolder(View itemVieww) {
            super(itemVieww);
            this.tv_review_date = (CTextView) itemVieww.findViewById(R.id.tv_review_date);
            this.tv_product_name = (CTextView) itemVieww.findViewById(R.id.tv_product_name);
            this.tv_reviewee_name = (CTextView) itemVieww.findViewById(R.id.tv_reviewee_name);
            this.tv_review_details = (CTextView) itemVieww.findViewById(R.id.tv_review_details);

            // The listener is attached once per holder rather than on every bind, so it looks up
            // the position at click time and follows whichever row the recycled view currently
            // shows.
            itemVieww.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is indexed by the adapter position, so dataSet must still match the
                    // displayed rows when a click arrives.
                    str_review_id =dataSet.get(getPosition()).getReviewID().toString();
                    gotoProductReviewDetailsFragment(str_review_id,mContext.getString(R.string.review_details_title));
                }
            });
        }
    }

    public ProductReviewsRecyclerAdapter(Context context,Fragment mfragment,ArrayList<ProductReviewsList>data) {
        this.dataSet = data;
        mContext = context;
        mFragment=mfragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_reviews_list_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final CTextView tv_review_date       = holder.tv_review_date;
        final CTextView tv_product_name     = holder.tv_product_name;
        final CTextView tv_reviewee_name       = holder.tv_reviewee_name;
        final CTextView tv_review_details       = holder.tv_review_details;

    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows; a null list throws NullPointerException here.
        return dataSet.size();
    }

    private void gotoProductReviewDetailsFragment(String review_id,String review_details){
        FragmentProductReviewDetails fragment = new FragmentProductReviewDetails();
        Bundle args = new Bundle();
        // Arguments carry the fixed tag, the clicked review ID and the title string that the click
        // handler passes in as review_details.
        args.putInt("Tag", 17);
        args.putString("reviewID", review_id);
        args.putString("reviewDetails", review_details);
        fragment.setArguments(args);
        this.mFragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
        // addToBackStack(null) lets Back pop the details fragment and return to this list; the
        // fragment is added with an empty tag.
        this.mFragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, "").addToBackStack(null).commit();
    }
}
