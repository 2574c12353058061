/*
 * Holds one saved postal address as plain strings, together with flags for whether a region field
 * is shown or required and whether a postcode may be left out, plus a selection flag. All data
 * arrives through the single constructor or the setters. Nothing is validated or derived, so each
 * getter returns exactly what was last stored, including null. The selection flag is the one piece
 * of state the constructor does not set.
 */
package com.example.webomaze2015.souqprimo.modals;

public class AddressBookList
{
    /**
     * Not a constructor argument, so every new instance starts unselected (false) until
     * setSelected is called; the three region and postcode flags, by contrast, must be passed in.
     */
    boolean isSelected;
    String addressTitle;
    /**
     * The ID, region code, region ID and country ID are kept as strings, so comparisons must use
     * equals rather than ==, and "07" and "7" count as distinct values.
     */
    String addressID;
    String addressRegionCode;
    String addressRegion;
    String addressRegionID;
    String addressCountryName;
    String addressCountryID;
    String address1;
    String address2;
    String addressTelephone;
    String addressCity;
    String firstName;
    String lastname;
    String postCode;
    String company;

    /**
     * These snake-case flags are kept apart from the address text; their accessors get the doubled
     * prefix isIs_ because the field names already start with is_.
     */
    boolean is_region_visible;
    boolean is_region_required;
    boolean is_zip_postal_optional;

    public boolean isIs_region_visible() {
        return is_region_visible;
    }

    public void setIs_region_visible(boolean is_region_visible) {
        this.is_region_visible = is_region_visible;
    }

    public boolean isIs_region_required() {
        return is_region_required;
    }

    public void setIs_region_required(boolean is_region_required) {
        this.is_region_required = is_region_required;
    }

    public boolean isIs_zip_postal_optional() {
        return is_zip_postal_optional;
    }

    public void setIs_zip_postal_optional(boolean is_zip_postal_optional) {
        this.is_zip_postal_optional = is_zip_postal_optional;
    }

    /**
     * isSelected() and setSelected(boolean) follow bean naming for a boolean property called
     * selected, while reading and writing the field isSelected.
     */
    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAddressTitle()
    {
        return addressTitle;
    }

    public void setAddressTitle(String addressTitle)
    {
        this.addressTitle = addressTitle;
    }

    public String getAddressID()
    {
        return addressID;
    }

    public void setAddressID(String addressID)
    {
        this.addressID = addressID;
    }

    public String getAddressRegionCode()
    {
        return addressRegionCode;
    }

    public void setAddressRegionCode(String addressRegionCode)
    {
        this.addressRegionCode = addressRegionCode;
    }

    public String getAddressRegion()
    {
        return addressRegion;
    }

    public void setAddressRegion(String addressRegion)
    {
        this.addressRegion = addressRegion;
    }

    public String getAddressRegionID()
    {
        return addressRegionID;
    }

    public void setAddressRegionID(String addressRegionID)
    {
        this.addressRegionID = addressRegionID;
    }

    public String getAddressCountryName()
    {
        return addressCountryName;
    }

    public void setAddressCountryName(String addressCountryName)
    {
        this.addressCountryName = addressCountryName;
    }

    public String getAddressCountryID()
    {
        return addressCountryID;
    }

    public void setAddressCountryID(String addressCountryID)
    {
        this.addressCountryID = addressCountryID;
    }

    public String getAddress1()
    {
        return address1;
    }

    public void setAddress1(String address1)
    {
        this.address1 = address1;
    }

    public String getAddress2()
    {
        return address2;
    }

    public void setAddress2(String address2)
    {
        this.address2 = address2;
    }

    public String getAddressTelephone()
    {
        return addressTelephone;
    }

    public void setAddressTelephone(String addressTelephone)
    {
        this.addressTelephone = addressTelephone;
    }

    public String getAddressCity()
    {
        return addressCity;
    }

    public void setAddressCity(String addressCity)
    {
        this.addressCity = addressCity;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastname()
    {
        return lastname;
    }

    public void setLastname(String lastname)
    {
        this.lastname = lastname;
    }

    public String getPostCode()
    {
        return postCode;
    }

    public void setPostCode(String postCode)
    {
        this.postCode = postCode;
    }

    public String getCompany()
    {
        return company;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    /**
     * Takes eighteen arguments by position: fifteen Strings followed by three booleans. Because
     * the fifteen share one type, swapping two (for example address1 and address2, or firstName
     * and lastname) compiles without error and silently stores them in the wrong fields. The
     * expected order is title, ID, region code, region name, region ID, country name, country ID,
     * both address lines, telephone, city, first name, last name, postcode and company.
     */
    public AddressBookList(String addressTitle, String addressID, String addressRegionCode, String addressRegion, String addressRegionID, String addressCountryName, String addressCountryID, String address1, String address2, String addressTelephone, String addressCity, String firstName, String lastname, String postCode, String company, boolean is_region_visible, boolean is_region_required, boolean is_zip_postal_optional)
    {
        this.addressTitle = addressTitle;
        this.addressID = addressID;
        this.addressRegionCode = addressRegionCode;
        this.addressRegion = addressRegion;
        this.addressRegionID = addressRegionID;
        this.addressCountryName = addressCountryName;
        this.addressCountryID = addressCountryID;
        this.address1 = address1;
        this.address2 = address2;
        this.addressTelephone = addressTelephone;
        this.addressCity = addressCity;
        this.firstName = firstName;
        this.lastname = lastname;
        this.postCode = postCode;
        this.company = company;
        this.is_region_visible = is_region_visible;
        this.is_region_required = is_region_required;
        this.is_zip_postal_optional = is_zip_postal_optional;

    }


}
