/*
 * Holds one shipping method for selection: codes, titles, amounts, availability, an error message,
 * prices with and without tax and the currency symbol, all strings, plus a selection flag. The
 * constructor leaves isSelected false and setSelected is the only mutator, so a list that allows
 * one choice must clear the previous item's flag itself.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ShippingMethodslist
{
    boolean isSelected;
    String carrier_code;
    String method_code;
    String carrier_title;
    String method_title;
    String amount;
    String base_amount;
    /**
     * A String, unlike the boolean in ShippingMethodsModalClass.DataBean, so a check compares text
     * such as "true" rather than testing a flag.
     */
    String available;
    String error_message;
    String price_excl_tax;
    String price_incl_tax;
    String currency_symbol;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCarrier_code() {
        return carrier_code;
    }

    public String getMethod_code() {
        return method_code;
    }

    public String getMethod_title() {
        return method_title;
    }

    public String getBase_amount() {
        return base_amount;
    }

    public String getError_message() {
        return error_message;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    /**
     * Eleven String parameters in field order with the currency symbol last; a swapped pair
     * compiles unnoticed.
     */
    public ShippingMethodslist(String carrier_code, String method_code, String carrier_title, String method_title, String amount, String base_amount, String available, String error_message, String price_excl_tax, String price_incl_tax, String currency_symbol)
    {
        this.carrier_code = carrier_code;
        this.method_code = method_code;
        this.carrier_title = carrier_title;
        this.method_title = method_title;
        this.amount = amount;
        this.base_amount = base_amount;
        this.available = available;
        this.error_message = error_message;
        this.price_excl_tax = price_excl_tax;
        this.price_incl_tax = price_incl_tax;
        this.currency_symbol = currency_symbol;
    }
}
