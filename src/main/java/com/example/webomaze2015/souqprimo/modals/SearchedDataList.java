/*
 * Reuses NewArrivalsList unchanged for search results and adds only getProduct_id, which returns
 * the same inherited productID field that getProductID gives.
 */
package com.example.webomaze2015.souqprimo.modals;

public class SearchedDataList extends NewArrivalsList
{
    public String getProduct_id() {
        return productID;
    }

    public SearchedDataList(String productType, String productID, String productSKU, String productName, String productWishLists, String productImage, String productRegularPrice, String productFinalPrice, String currencySymbol)
    {
        super(productType, productID, productSKU, productName, productWishLists, productImage, productRegularPrice, productFinalPrice, currencySymbol);
    }
}
