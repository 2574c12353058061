/*
 * Fills a list with one text row per static page title, reusing recycled rows and hiding each
 * row's icon. getView gives every row start alignment and 5 px of vertical padding, and centers
 * only the last row's title.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.StaticPagesModalList;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class StaticPagesAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<StaticPagesModalList> mNavItems;

    public StaticPagesAdapter(Context mContext, ArrayList<StaticPagesModalList> mNavItems) {
        this.mContext = mContext;
        this.mNavItems = mNavItems;
    }

    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers cannot tell items apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myRow;

        // Reuses a recycled row when one is given. Inflating with a null root means the layout
        // root's own layout params are not applied.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myRow = layoutInflater.inflate(R.layout.drawer_list_items2, null);
        } else
            myRow = convertView;

        StaticPagesModalList currentItem = mNavItems.get(position);

        CTextView titleView = (CTextView) myRow.findViewById(R.id.tv_menu_item_title);
        ImageView imageView = (ImageView) myRow.findViewById(R.id.iv_menu_icon);

        imageView.setVisibility(View.GONE);
        titleView.setText(currentItem.getPageTitle().toString());

        // Padding and start alignment are set again on every call because a recycled row may have
        // been the centered last row before.
        titleView.setPadding(0, 5, 0, 5);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // Only position size() - 1 is centered; with a single page, that one row is centered.
        if (position == mNavItems.size() - 1) {
            Log.d("tag","getViewID: "+currentItem.getPageTitle()+"  "+currentItem.getPageID());

            titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        return myRow;
    }
}
