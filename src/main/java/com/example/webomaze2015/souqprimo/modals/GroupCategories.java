/*
 * Bundles a category ID and name with its list of ChildSubCategories, all three given to the
 * constructor.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.ArrayList;

public class GroupCategories
{
    private String catID;
    private String catName;
    private ArrayList<ChildSubCategories> subCategories;

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    /**
     * getName and setName read and write the field catName; there is no field called name.
     */
    public String getName() {
        return catName;
    }

    public void setName(String catName) {
        this.catName = catName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object too;
     * it is null if null was passed in.
     */
    public ArrayList<ChildSubCategories> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<ChildSubCategories> subCategories) {
        this.subCategories = subCategories;
    }

    public GroupCategories(String catID,String catName, ArrayList<ChildSubCategories> subCategories)
    {
        this.catID = catID;
        this.catName = catName;
        this.subCategories = subCategories;
    }
}
