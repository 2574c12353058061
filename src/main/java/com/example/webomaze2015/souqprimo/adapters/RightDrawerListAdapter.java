/*
 * Turns a string array into rows for a drawer list. getCount reports the array length, and getView
 * puts the string at each position into the row's title TextView, inflating the row layout only
 * when no recycled view is passed in.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.R;

public class RightDrawerListAdapter extends BaseAdapter {

    String[] mNavItems;
    private LayoutInflater mInflater;
    Context mContext;

    public RightDrawerListAdapter(Context context, String[] navItems) {
        mContext = context;
        mNavItems = navItems;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mNavItems.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already holds the inflated layout, so a new row is inflated only when the
        // list has none to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_items, null);
        }


        TextView tv_item_title = (TextView) convertView.findViewById(R.id.tv_menu_item_title);
        // The list only asks for positions below getCount, so the index stays within the array.
        tv_item_title.setText(mNavItems[position]);

        return convertView;
    }
}
