/*
 * Supplies the rows of a selector widget from a list of country-code entries: the closed view
 * shows only the entry's code, and the dropdown shows its name with the code in parentheses. Both
 * view methods and the count and item lookups index straight into the list handed to the
 * constructor.
 */
package com.example.webomaze2015.souqprimo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.modals.CountryCodesList;
import com.example.webomaze2015.souqprimo.utils.CTextView;

import java.util.List;

public class CountryCodesAdapter extends BaseAdapter {

    private List<CountryCodesList> values;
    private Context context;
    /**
     * Created once from the constructor's context and shared by both view methods.
     */
    LayoutInflater inflator;

    public CountryCodesAdapter(Context context, List<CountryCodesList> values) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public CountryCodesList getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the entries
        // themselves.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the passed-in view is not reused; with a null
        // parent the layout root's own layout params are not applied.
        View rowView = inflator.inflate(R.layout.layout_country_codes, null);
        CTextView country_code = (CTextView) rowView.findViewById(R.id.tv_counry_code);
        country_code.setText(values.get(i).getCountryCodes());
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View rowView = inflator.inflate(R.layout.layout_country_code_dropdown, null);
        CTextView countryName = (CTextView) rowView.findViewById(R.id.tv_counry_name);
        CTextView countryCode = (CTextView) rowView.findViewById(R.id.tv_counry_code);
        countryName.setText(values.get(position).getCounryname());
        // A code of "+971" is shown as "(+971)", next to the country name.
        countryCode.setText("("+values.get(position).getCountryCodes()+")");
        return rowView;
    }
}
