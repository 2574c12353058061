/*
 * Holds one product card for listing screens: type, id, SKU, name, a wishlist marker, image,
 * regular and final price and a currency symbol, all strings. The constructor fixes every field
 * except the wishlist marker, which setProductWishLists can replace later so a card can follow an
 * add or remove without being rebuilt. SearchedDataList and TrendingNowList extend it and reach
 * its package-private fields directly.
 */
package com.example.webomaze2015.souqprimo.modals;

public class NewArrivalsList
{
    String productType;
    String productID;
    String productSKU;
    String productName;
    /**
     * A String here, unlike the boolean wishlist flag of NewArrivalsModalClass.DataBean, so moving
     * between the two needs an explicit text form such as "true" or "false".
     */
    String productWishLists;
    String productImage;
    String productRegularPrice;
    String productFinalPrice;
    String currencySymbol;

    public String getProductType() {
        return productType;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductSKU() {
        return productSKU;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductWishLists() {
        return productWishLists;
    }

    public void setProductWishLists(String productWishLists) {
        this.productWishLists = productWishLists;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductRegularPrice() {
        return productRegularPrice;
    }

    public String getProductFinalPrice() {
        return productFinalPrice;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Nine String parameters in field order; a swapped pair, such as regular and final price,
     * compiles silently.
     */
    public NewArrivalsList(String productType, String productID, String productSKU, String productName, String productWishLists, String productImage, String productRegularPrice, String productFinalPrice, String currencySymbol)
    {
        this.productType = productType;
        this.productID = productID;
        this.productSKU = productSKU;
        this.productName = productName;
        this.productWishLists = productWishLists;
        this.productImage = productImage;
        this.productRegularPrice = productRegularPrice;
        this.productFinalPrice = productFinalPrice;
        this.currencySymbol = currencySymbol;
    }
}
