/*
 * Holds one gift-card history entry as six strings fixed at construction: an action, a balance, a
 * date, two order identifiers and comments. Each value is stored as given, so amounts and dates
 * stay in whatever text form the caller passed.
 */
package com.example.webomaze2015.souqprimo.modals;

public class GiftCardsHistoryList {
    String actionName;
    String balance;
    String date;
    String orderIncId;
    String orderId;
    String comments;

    public String getActionName() {
        return actionName;
    }

    public String getBalance() {
        return balance;
    }

    public String getDate() {
        return date;
    }

    public String getOrderIncId() {
        return orderIncId;
    }

    public String getComments() {
        return comments;
    }

    /**
     * orderIncId comes before orderId and both are String, so swapping the two arguments compiles
     * without notice.
     */
    public GiftCardsHistoryList(String actionName, String balance, String date, String orderIncId, String orderId, String comments) {
        this.actionName = actionName;
        this.balance = balance;
        this.date = date;
        this.orderIncId = orderIncId;
        this.orderId = orderId;
        this.comments = comments;
    }
}
