/*
 * Holds a status string and a list of order ID pairs, each pair an OrderIdsBean with an
 * order_inc_id and an order_id. No constructor is declared, so a new instance has null fields
 * until the setters run.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class PlacesOrdersIdsModalClass {

    private String status;

    private List<OrderIdsBean> order_ids;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderIdsBean> getOrder_ids() {
        return order_ids;
    }

    public void setOrder_ids(List<OrderIdsBean> order_ids) {
        this.order_ids = order_ids;
    }

    /**
     * Declared static, so it can be created without an enclosing PlacesOrdersIdsModalClass
     * instance.
     */
    public static class OrderIdsBean {
        private String order_inc_id;
        private String order_id;

        public String getOrder_inc_id() {
            return order_inc_id;
        }

        public void setOrder_inc_id(String order_inc_id) {
            this.order_inc_id = order_inc_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
