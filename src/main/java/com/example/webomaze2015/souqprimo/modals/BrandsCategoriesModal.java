/*
 * Holds a brand's name, image reference and id as strings, set in the constructor and exposed
 * through read-only getters.
 */
package com.example.webomaze2015.souqprimo.modals;

/**
 * Immutable from outside the package, since only getters are public.
 */
public class BrandsCategoriesModal {
    String brandName;
    String brandImage;
    String brandID;

    public String getBrandName() {
        return brandName;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public String getBrandID() {
        return brandID;
    }

    public BrandsCategoriesModal(String brandName, String brandImage, String brandID) {
        this.brandName = brandName;
        this.brandImage = brandImage;
        this.brandID = brandID;
    }
}
