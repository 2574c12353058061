/*
 * Holds one offer as an image reference, a price rule and a price, all strings stored as given and
 * read back through getters.
 */
package com.example.webomaze2015.souqprimo.modals;

public class LatestOffersList {
    String image;
    String price_rule;
    String price;

    public String getImage() {
        return image;
    }

    public String getPrice_rule() {
        return price_rule;
    }

    public String getPrice() {
        return price;
    }

    public LatestOffersList(String image, String price_rule, String price) {
        this.image = image;
        this.price_rule = price_rule;
        this.price = price;
    }
}
