/*
 * Reuses NewArrivalsList as is for trending products: the constructor passes its nine arguments
 * straight to the parent in the same order and adds nothing.
 */
package com.example.webomaze2015.souqprimo.modals;

public class TrendingNowList extends NewArrivalsList
{
    public TrendingNowList(String productType, String productID, String productSKU, String productName, String productWishLists, String productImage, String productRegularPrice, String productFinalPrice, String currencySymbol)
    {
        super(productType, productID, productSKU, productName, productWishLists, productImage, productRegularPrice, productFinalPrice, currencySymbol);
    }
}
