/*
 * Mirrors a cart-totals response: a currency symbol at the top and, under data.totals, the
 * subtotal, discount, tax, shipping and grand total, plus a gift code and its voucher discount.
 * Reaching an amount takes getData(), then getTotals(), then a getter, and either of the first two
 * can give null because nothing in the class sets the fields. Every amount is a string, so sums or
 * comparisons need parsing first.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ShippingDetailsInfo {

    /**
     * The symbol sits beside data rather than inside the totals, so it is read from the outer
     * object and paired with each amount for display.
     */
    private String currency_symbol;

    private DataBean data;

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TotalsBean totals;

        public TotalsBean getTotals() {
            return totals;
        }

        public static class TotalsBean {
            private String base_subtotal;
            private String base_discount_amount;
            private String base_tax_amount;
            private String base_shipping_amount;
            private String base_grand_total;
            private String gift_code;
            private String gift_voucher_discount;

            public String getBase_subtotal() {
                return base_subtotal;
            }

            public String getBase_discount_amount() {
                return base_discount_amount;
            }

            public String getBase_tax_amount() {
                return base_tax_amount;
            }

            public String getBase_shipping_amount() {
                return base_shipping_amount;
            }

            public String getBase_grand_total() {
                return base_grand_total;
            }

            public String getGift_code() {
                return gift_code;
            }

            public String getGift_voucher_discount() {
                return gift_voucher_discount;
            }
        }
    }
}
