/*
 * Pairs a country name with its code text, both set by the constructor and replaceable through
 * setters; the name's accessors keep the field's spelling counryname.
 */
package com.example.webomaze2015.souqprimo.modals;

public class CountryCodesList
{
    String counryname;
    String countryCodes;

    public String getCounryname()
    {
        return counryname;
    }

    public void setCounryname(String counryname)
    {
        this.counryname = counryname;
    }

    public String getCountryCodes()
    {
        return countryCodes;
    }

    public void setCountryCodes(String countryCodes) {
        this.countryCodes = countryCodes;
    }

    public CountryCodesList(String counryname, String countryCodes)
    {
        this.counryname = counryname;
        this.countryCodes = countryCodes;
    }

}
