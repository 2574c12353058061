/*
 * Binds product reviews into RecyclerView rows. Each row shows the reviewer, posting date, title,
 * description and a read-only five-star rating bar filled from the review's rating value.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ProductReviewItems;
import com.example.webomaze2015.souqprimo.utils.CBTextView;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class ProductReviewDetailsAdapter extends RecyclerView.Adapter<ProductReviewDetailsAdapter.MyViewHolder> {
    private Context mContext;
    private Fragment mFragment = new Fragment();
    private ArrayList<ProductReviewItems> dataSet;
    /**
     * These fields are overwritten on every bind, so they hold the last bound review, not any
     * particular visible row.
     */
    String str_reviewee_name = null, str_review_posted_date = null, str_review_description = null, str_review_posted_title = null;
    /**
     * Both rating strings are replaced per bind; only ratingBarValue drives the display.
     */
    String ratingBarValueInPercent = "", ratingBarValue = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CBTextView ctv_reviewee_name, ctv_review_posted_title;
        CTextView ctv_review_posted_date, ctv_review_description;// init the item view's
        RatingBar userRatingsBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.ctv_reviewee_name = (CBTextView) itemView.findViewById(R.id.ctv_reviewee_name);
            this.ctv_review_posted_date = (CTextView) itemView.findViewById(R.id.ctv_review_posted_date);
            this.ctv_review_description = (CTextView) itemView.findViewById(R.id.ctv_review_description);
            this.ctv_review_posted_title = (CBTextView) itemView.findViewById(R.id.ctv_review_posted_title);
            this.userRatingsBar = (RatingBar) itemView.findViewById(R.id.userRatingsBar);
        }
    }

    /**
     * The list reference is stored as given, so the item count always follows that list.
     */
    public ProductReviewDetailsAdapter(Context mContext, Fragment mFragment, ArrayList<ProductReviewItems> dataSet) {
        this.dataSet = dataSet;
        this.mContext = mContext;
        this.mFragment = mFragment;
    }

    @Override
    public ProductReviewDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_other_details, parent, false);
        ProductReviewDetailsAdapter.MyViewHolder myViewHolder = new ProductReviewDetailsAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ProductReviewDetailsAdapter.MyViewHolder holder, int listPosition) {

        final CBTextView ctv_reviewee_name = holder.ctv_reviewee_name;
        final CTextView ctv_review_posted_date = holder.ctv_review_posted_date;
        final CBTextView ctv_review_posted_title = holder.ctv_review_posted_title;
        final CTextView ctv_review_description = holder.ctv_review_description;
        final RatingBar userRatingsBar = holder.userRatingsBar;

        userRatingsBar.setNumStars(5);
        // As an indicator, the bar only displays the rating and cannot be changed by touch.
        userRatingsBar.setIsIndicator(true);

        str_reviewee_name = dataSet.get(listPosition).getReviewBy();
        str_review_posted_date = dataSet.get(listPosition).getRevDate();
        str_review_posted_title = dataSet.get(listPosition).getReviewTitle();
        str_review_description = dataSet.get(listPosition).getRevDescription();

        // get rating value in percentage
        ratingBarValueInPercent = dataSet.get(listPosition).getRevRatingValueInPercent();

        // get rating value
        ratingBarValue = dataSet.get(listPosition).getRevRatingValue();

        // set text to views
        ctv_reviewee_name.setText(str_reviewee_name);
        ctv_review_posted_date.setText(str_review_posted_date);
        ctv_review_posted_title.setText(str_review_posted_title);
        ctv_review_description.setText(str_review_description);

        // rating bar logic
        float value = Float.parseFloat(ratingBarValue);
        // The rating string must be numeric, or parseFloat throws NumberFormatException during
        // bind; for example, "4" fills four of the five stars.
        userRatingsBar.setRating(value);

    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size, so an empty list shows no reviews.
        return dataSet.size();
    }

}
