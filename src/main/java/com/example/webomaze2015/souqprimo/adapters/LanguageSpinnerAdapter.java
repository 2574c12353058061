/*
 * Feeds ItemData entries into a spinner, drawing each one as a single TextView that shows the
 * entry's text with its image to the left. The collapsed view and the drop-down rows use the same
 * layout, because getDropDownView delegates to getView.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.modals.ItemData;

import java.util.ArrayList;

public class LanguageSpinnerAdapter extends ArrayAdapter<ItemData> {

    /**
     * Layout resource inflated for each row; the id field names the TextView inside it.
     */
    int groupid;
    int id;
    ArrayList<ItemData> list;
    LayoutInflater inflater;

    public LanguageSpinnerAdapter(Context context, int groupid, int id, ArrayList<ItemData> list) {
        super(context, groupid, id, list);
        this.groupid = groupid;
        this.id = id;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = inflater.inflate(groupid, parent, false);
        TextView textView = (TextView) itemView.findViewById(id);
        // Reads from this adapter's own list reference, so position must be below list.size().
        textView.setText(list.get(position).getText());
        // The image id goes in the left (start) slot, and 0 in the other three slots means no
        // drawable there.
        textView.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getImageId(), 0, 0, 0);
        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows get exactly the same text-and-icon layout as the collapsed spinner.
        return getView(position, convertView, parent);
    }
}
