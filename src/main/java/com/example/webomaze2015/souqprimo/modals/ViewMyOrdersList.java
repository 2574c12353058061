/*
 * Carries one order's summary as seven strings, given all at once to the constructor and exposed
 * through getters and setters. Amounts, dates and currency stay as text, and nothing here parses,
 * formats or validates them, so any conversion is left to whoever reads the values.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ViewMyOrdersList {
    String order_id;
    String increment_id;
    String order_date;
    /**
     * Held as text, so totals can't be summed or compared numerically without parsing first.
     */
    String grand_total;
    String order_currency;
    String status;
    String ship_to;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getOrder_currency() {
        return order_currency;
    }

    public void setOrder_currency(String order_currency) {
        this.order_currency = order_currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShip_to() {
        return ship_to;
    }

    public void setShip_to(String ship_to) {
        this.ship_to = ship_to;
    }

    /**
     * Assigns the arguments in declaration order. Since all seven are strings, swapping two at a
     * call site compiles and goes unnoticed.
     */
    public ViewMyOrdersList(String order_id, String increment_id, String order_date, String grand_total, String order_currency, String status, String ship_to) {
        this.order_id = order_id;
        this.increment_id = increment_id;
        this.order_date = order_date;
        this.grand_total = grand_total;
        this.order_currency = order_currency;
        this.status = status;
        this.ship_to = ship_to;
    }
}
