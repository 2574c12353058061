/*
 * Backs an `ExpandableListView` with group titles from a list and child titles from a map keyed by
 * those titles. `getChildrenCount` turns every null or missing lookup into a logged zero.
 * `getGroupView` uses that count to choose a minus, plus or no icon for each header. Ids are plain
 * positions and are reported as unstable.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Header strings double as keys into `child`, so two groups with the same title share one
	 * child list.
	 */
	private List<String> header; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> child;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		this._context = context;
		this.header = listDataHeader;
		this.child = listChildData;
	}

	@Override
	public int getGroupCount() {
		// Unlike `getChildrenCount`, this has no null check, so a null header list throws here.
		return this.header.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Every guard logs and returns 0, so a bad position, a null title, a missing key or a null
		// list all make the group look empty rather than throw.
		if (this.header == null) {
			Log.e("Debug", "mListDataHeader is null.");
			return 0;
		} else if (groupPosition < 0 || groupPosition >= this.header.size()) {
			Log.e("Debug", "position invalid: " + groupPosition);
			return 0;
		} else if (this.header.get(groupPosition) == null) {
			Log.e("Debug",
					"Value of mListDataHeader at position is null: "
							+ groupPosition);
			return 0;
		}

		if (this.child == null) {
			Log.e("Debug", "mListDataChild is null.");
			return 0;
		} else if (child.containsKey(this.header
				.get(groupPosition)) == false) {
			Log.e("Debug",
					"No key: " + this.header.get(groupPosition));
			return 0;
		} else if (this.child.get(this.header.get(groupPosition)) == null) {
			Log.e("Debug", "Value at key is null: "
					+ this.header.get(groupPosition));
			return 0;
		}

		return this.child.get(this.header.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.header.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// No guards here: a title missing from the map makes `HashMap.get` return null, and the
		// chained `get` then throws `NullPointerException`.
		return this.child.get(this.header.get(groupPosition)).get(
				childPosititon);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are just positions, which `hasStableIds` returning false
		// acknowledges.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// A header row is inflated only when no recycled view is given; every branch below resets
		// typeface and drawables, so recycled headers are fully restored.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
                    R.layout.list_group, parent, false);
		}

		CTextView lblListHeader = (CTextView) convertView
				.findViewById(R.id.header);
		lblListHeader.setText(headerTitle);

		// Expansion is checked first, so an expanded group shows bold with a minus icon even when
		// it has no children. A collapsed group with a count of 0 gets no icon; any other
		// collapsed group gets a plus icon.
		if (isExpanded) {
			lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.mipmap.minus_18dp, 0);
		} else if (getChildrenCount(groupPosition) == 0) {
			lblListHeader.setTypeface(null, Typeface.NORMAL);
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			lblListHeader.setTypeface(null, Typeface.NORMAL);
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.plus_18dp, 0);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String childText = (String) getChild(groupPosition, childPosition);
		// Child rows reuse `convertView` the same way; only the text is set, since child rows
		// carry no per-state styling.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item,
					parent, false);
		}

		CTextView txtListChild = (CTextView) convertView
				.findViewById(R.id.child);
		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the list delivers child click events for all rows.
		return true;
	}
}
