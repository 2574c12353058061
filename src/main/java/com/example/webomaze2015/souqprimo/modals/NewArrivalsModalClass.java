/*
 * Mirrors a paged product-list response: total_page gives the page count and data holds one
 * DataBean per product with id, type, SKU, name, image, regular and final price with tax, a
 * currency symbol and a wishlist flag. No constructor or setter writes the private fields, so they
 * are filled only reflectively, as a JSON mapper does; before that total_page is 0, wishlist false
 * and the rest null.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class NewArrivalsModalClass {

    private int total_page;

    /**
     * The getter returns this list itself, or null when no data was filled in, so callers must
     * check before iterating.
     */
    private List<DataBean> data;

    public int getTotal_page() {
        return total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String product_id;
        private String product_type;
        private String sku;
        private String name;
        private String image;
        private String regular_price_with_tax;
        private String final_price_with_tax;
        private String symbol;
        private boolean wishlist;

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getSku() {
            return sku;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getRegular_price_with_tax() {
            return regular_price_with_tax;
        }

        public String getFinal_price_with_tax() {
            return final_price_with_tax;
        }

        public String getSymbol() {
            return symbol;
        }

        public boolean isWishlist() {
            return wishlist;
        }
    }
}
