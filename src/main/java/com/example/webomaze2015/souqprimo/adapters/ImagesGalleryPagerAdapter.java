/*
 * Supplies a ViewPager with one page per image URL in the given list, which is kept by reference
 * rather than copied. Each page is inflated on demand and its ImageView is filled by Picasso, with
 * a loader drawable shown until the image arrives. The inflated view is returned as the page key,
 * which is why isViewFromObject compares by identity and destroyItem removes it directly.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.webomaze2015.souqprimo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagesGalleryPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<String> picsArrayList = new ArrayList<>();

    public ImagesGalleryPagerAdapter(Activity context, List<String> picsArrayList) {
        this.picsArrayList = picsArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return picsArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes the root of viewpager_item is a RelativeLayout; any other root type
        // would throw here.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container,
                false);

        ImageView imgFlag = (ImageView) itemView.findViewById(R.id.gallery_images_imageview);

        // Capture position and set to the ImageView
        String strImageUrlFirst = String.valueOf(picsArrayList.get(position));

        // An empty URL skips loading entirely, leaving the ImageView as inflated.
        if(strImageUrlFirst != null && !"".equals(strImageUrlFirst)) {
            if (!strImageUrlFirst.equals("") && !strImageUrlFirst.equalsIgnoreCase(null)) {
                Picasso.get().load(strImageUrlFirst).placeholder(R.drawable.loader).into(imgFlag);
            } else {
                Picasso.get().load(R.drawable.loader).placeholder(R.drawable.loader).centerCrop().into(imgFlag);
            }
        }

        ((ViewPager) container).addView(itemView, 0);
        // This same view comes back as the object in destroyItem and isViewFromObject.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
