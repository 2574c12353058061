/*
 * Feeds a two-level expandable list of categories, where each group holds a list of subcategories,
 * and turns each entry into a text row. Every count and lookup goes through the shared groups
 * list, so rows stay in step with it. Each group row re-reads a stored store id from shared
 * preferences. It then uses that id, the group's expanded flag and its child count to choose bold
 * or normal text and an up, down or no arrow, placed on the left or the right of the row.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.ChildSubCategories;
import com.example.webomaze2015.souqprimo.modals.GroupCategories;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class SubCategoriesExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<GroupCategories> groups;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Starts as "1", but every group row overwrites it with the stored value, or "" when none is
     * stored, so the initial value only lasts until the first group is drawn.
     */
    public String store_id = "1";

    public SubCategoriesExpandableAdapter(Context context, ArrayList<GroupCategories> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group's subcategory list directly, so a position out of range throws instead
        // of returning null.
        return groups.get(groupPosition).getSubCategories().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildSubCategories child = (ChildSubCategories) getChild(groupPosition, childPosition);
        // Inflates list_item only when the list offers no recycled row; a recycled row is reused
        // and only its text is replaced.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        CTextView item = (CTextView) convertView.findViewById(R.id.child);
        item.setText(child.getSubCatName().toString());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getSubCategories().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupCategories group = (GroupCategories) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.list_group, null);
        }

        // Read again on every group draw rather than once, so a store id changed elsewhere appears
        // on the next redraw.
        sharedPreferences = context.getSharedPreferences("my_store_ids",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        store_id =  sharedPreferences.getString("store_id", "");

        CTextView header = (CTextView) convertView.findViewById(R.id.header);
        header.setText(group.getName());
        // Reset to normal first because a recycled row may still be bold from an earlier expanded
        // group.
        header.setTypeface(null, Typeface.NORMAL);

        int arrowType = getChildrenCount(groupPosition);
        // By the framework's contract, the second argument is the group's expanded flag. An
        // expanded group with children gets bold text and an up arrow; every other group falls to
        // the else branch.
        if (isLastChild && arrowType > 0) {
            header.setTypeface(null, Typeface.BOLD);
            if (getChildrenCount(groupPosition) > 0){

                // Ids "1" and "4" put the arrow in the left drawable slot, and any other value,
                // including "", puts it in the right slot.
                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")){
                    header.setCompoundDrawablesWithIntrinsicBounds( R.mipmap.arrow_up_18dp, 0, 0, 0);
                } else {
                    header.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.mipmap.arrow_up_18dp, 0);
                }

            }   else {
                header.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            }

        } else {
            int childrenCount = getChildrenCount(groupPosition);
            // A group without subcategories shows normal text and no arrow, whether it is expanded
            // or not.
            if (childrenCount == 0){
                header.setTypeface(null, Typeface.NORMAL);
                header.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            } else {
                header.setTypeface(null, Typeface.NORMAL);
                // A collapsed group with children gets a down arrow, placed by the same store id
                // rule as the up arrow.
                if (store_id.equalsIgnoreCase("1") || store_id.equalsIgnoreCase("4")){
                    header.setCompoundDrawablesWithIntrinsicBounds( R.mipmap.arrow_down_18dp, 0, 0, 0);
                } else {
                    header.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.mipmap.arrow_down_18dp, 0);
                }

            }

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
