/*
 * Mirrors a shipping-methods response: one currency symbol for the whole list and one DataBean per
 * method with carrier and method codes and titles, amount and base amount, an availability flag,
 * an error message and prices with and without tax. The private fields have no setter or
 * constructor and are filled only reflectively. ShippingMethodslist has a constructor taking these
 * same values plus the shared symbol.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class ShippingMethodsModalClass {

    private String currency_symbol;

    private List<DataBean> data;

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String carrier_code;
        private String method_code;
        private String carrier_title;
        private String method_title;
        private String amount;
        private String base_amount;
        /**
         * A boolean here while ShippingMethodslist keeps availability as a String, so passing it
         * across needs String.valueOf, which gives "true" or "false".
         */
        private boolean available;
        private String error_message;
        private String price_excl_tax;
        private String price_incl_tax;

        public String getCarrier_code() {
            return carrier_code;
        }

        public String getMethod_code() {
            return method_code;
        }

        public String getCarrier_title() {
            return carrier_title;
        }

        public String getMethod_title() {
            return method_title;
        }

        public String getAmount() {
            return amount;
        }

        public String getBase_amount() {
            return base_amount;
        }

        public boolean isAvailable() {
            return available;
        }

        public String getError_message() {
            return error_message;
        }

        public String getPrice_excl_tax() {
            return price_excl_tax;
        }

        public String getPrice_incl_tax() {
            return price_incl_tax;
        }
    }
}
