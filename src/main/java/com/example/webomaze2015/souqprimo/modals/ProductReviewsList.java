/*
 * Holds one review row: review id, product id, product name and image, plus a show_review_detail
 * flag. All values are fixed by the constructor; the flag is the only non-string value and, having
 * no setter, cannot change after construction.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ProductReviewsList
{
    String reviewID;
    String productID;
    String productName;
    String productImage;
    boolean show_review_detail;

    public String getReviewID() {
        return reviewID;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public boolean isShow_review_detail() {
        return show_review_detail;
    }

    public ProductReviewsList(String reviewID, String productID, String productName, String productImage, boolean show_review_detail)
    {
        this.reviewID = reviewID;
        this.productID = productID;
        this.productName = productName;
        this.productImage = productImage;
        this.show_review_detail = show_review_detail;
    }
}
