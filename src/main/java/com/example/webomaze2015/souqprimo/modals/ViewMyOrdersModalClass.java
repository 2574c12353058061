/*
 * Mirrors a paged order-history response: total_page plus a list of DataBean orders, each a
 * ViewMyOrdersList.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class ViewMyOrdersModalClass {

    private int total_page;

    private List<DataBean> data;

    public int getTotal_page() {
        return total_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends ViewMyOrdersList {
        /**
         * Passes null for all seven ViewMyOrdersList constructor arguments, so a bean can be
         * created with no values.
         */
        public DataBean() {
            super(null, null, null, null, null, null, null);
        }
    }
}
