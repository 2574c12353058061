/*
 * Holds one child sub-category as a name and an id, both set once by the constructor and only read
 * back through the getters.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ChildSubCategories {
    String subCatName;
    String subCatId;

    public String getSubCatName() {
        return subCatName;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public ChildSubCategories(String subCatName, String subCatId) {
        this.subCatName = subCatName;
        this.subCatId = subCatId;
    }
}
