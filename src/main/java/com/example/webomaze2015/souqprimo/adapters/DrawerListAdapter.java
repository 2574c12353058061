/*
 * Supplies rows for a `ListView` from a list of `NavDrawerItems`, reusing a recycled row view when
 * one is offered. For each row, `getView` sets the item's title and then reads `store_id`,
 * `customerTypeSelected` and `languageSelected` from the "my_store_ids" preferences. It picks a
 * category icon by comparing the title with string resources. For English, the icon sits on the
 * left and a right arrow on the right. Any other language value mirrors this, with a left arrow on
 * the left and the icon on the right. Titles that match no category get a generic icon.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.NavDrawerItems;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    /**
     * `mNavItems` is kept as passed, so `getCount` and `getItem` reflect the caller's list
     * directly.
     */
    Context mContext;
    ArrayList<NavDrawerItems> mNavItems;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The three public strings are refreshed from preferences on every `getView` call, so callers
     * reading them see whatever the last row bind read.
     */
    public String customerTypeSelected="";
    public String languageSelected="";
    public String store_id="";

    public DrawerListAdapter(Context context, ArrayList<NavDrawerItems> navDrawerItems) {
        mContext = context;
        mNavItems = navDrawerItems;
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
        // Every row reports id 0, so ids cannot tell rows apart; callers must use the position
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get view for row item
        View view;

        // A new view is inflated only when the `ListView` has no recycled row. A recycled row is
        // safe to rebind because every branch below sets both the title and all four drawable
        // slots, leaving no stale icon.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drawer_list_items, null);
        }
        else {
            view = convertView;
        }

        NavDrawerItems item = mNavItems.get(position);

        CTextView titleView = (CTextView) view.findViewById(R.id.tv_menu_item_title);
        // `toString()` on the item name throws `NullPointerException` for an item whose name is
        // null.
        String itemTitleName = item.getItemName().toString();
        titleView.setText(itemTitleName);


        // Preferences are read once per row rather than once per adapter, so a language change
        // shows on rows as they are next bound.
        sharedPreferences = mContext.getSharedPreferences("my_store_ids",0);
        editor = sharedPreferences.edit();
        store_id=sharedPreferences.getString("store_id","");
        customerTypeSelected=sharedPreferences.getString("customerTypeSelected","");
        languageSelected=sharedPreferences.getString("languageSelected","");

            // English is detected by the localized "english" string or the literal "en", ignoring
            // case. Anything else, including "" when nothing was stored, takes the mirrored
            // branch. For example, "EN" gives the icon on the left, while "ar" or "" gives the
            // arrow on the left.
            if (languageSelected.equalsIgnoreCase(mContext.getString(R.string.english)) || languageSelected.equalsIgnoreCase("en")) {

                // Checks run in order and the first match wins. Each check is a case-insensitive
                // full-title comparison; furniture and toys each accept either of two resource
                // strings.
                if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.men))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.men_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.women))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.women_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.kids))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.kids_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.travels))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.travel_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.sports))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sports_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.furniture)) || itemTitleName.equalsIgnoreCase(mContext.getString(R.string.furnitures))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.furniture_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.electronics))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.electronics_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.wedding)) ) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wedding_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.accessories))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.accessories_grey_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.jewellery))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.jewellery_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.toys_kids)) || itemTitleName.equalsIgnoreCase(mContext.getString(R.string.toys_kids2)) ) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.toys_kids_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }else if(itemTitleName.contains(mContext.getString(R.string.mobiles))){
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mobile_black_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }else if (itemTitleName.contains(mContext.getString(R.string.cards))|| itemTitleName.contains(mContext.getString(R.string.cards2))){
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.cards_black_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }
                else {
                    // A title matching no category gets the generic menu icon, keeping the arrow
                    // so every row looks alike.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.optional_menu_24dp, 0, R.mipmap.right_arrow_grey_18dp, 0);
                }


            }else {

                // Mirrored layout: the first argument is the left slot and the third the right
                // slot, so the arrow is placed left and the category icon right. The category
                // order matches the English branch.
                if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.men))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.men_grey_24dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.women))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.women_grey_24dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.kids))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.kids_grey_24dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.travels))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.travel_grey_24dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.sports))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.sports_grey_24dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.furniture)) || itemTitleName.equalsIgnoreCase(mContext.getString(R.string.furnitures))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.furniture_grey_24dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.electronics))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.electronics_grey_24dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.wedding)) ) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.wedding_grey_24dp, 0);
                } else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.accessories))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.accessories_grey_24dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.jewellery))) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.jewellery_24dp, 0);
                }else if (itemTitleName.equalsIgnoreCase(mContext.getString(R.string.toys_kids)) || itemTitleName.equalsIgnoreCase(mContext.getString(R.string.toys_kids2)) ) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.toys_kids_24dp,0);
                } else if(itemTitleName.contains(mContext.getString(R.string.mobiles))){
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.mobile_black_24dp, 0);
                }else if (itemTitleName.contains(mContext.getString(R.string.cards)) || itemTitleName.contains(mContext.getString(R.string.cards2))){
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.cards_black_24dp, 0);
                }
                else {
                    // Same fallback as the English branch, mirrored.
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.left_arrow_grey_18dp, 0, R.mipmap.optional_menu_24dp, 0);
                }

            }
        // The same view object is returned whether it was inflated or recycled.
        return view;
    }
}
