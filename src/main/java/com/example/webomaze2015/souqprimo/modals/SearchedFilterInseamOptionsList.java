/*
 * Holds one option of a searched filter as seven strings. The constructor sets all of them at
 * once, and paired getters and setters read or replace them one at a time. The fields have
 * package-level access, so classes in the same package can also read or write them directly. No
 * value is checked, converted or defaulted, so a null passed in stays null.
 */
package com.example.webomaze2015.souqprimo.modals;

public class SearchedFilterInseamOptionsList {

    String android_code;
    String value_index;
    String subLabel;
    String product_super_attribute_id;
    String default_label;
    String store_label;
    String use_default_value;

    public String getAndroid_code() {
        return android_code;
    }

    public void setAndroid_code(String android_code) {
        this.android_code = android_code;
    }

    public String getValue_index() {
        return value_index;
    }

    public void setValue_index(String value_index) {
        this.value_index = value_index;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public String getProduct_super_attribute_id() {
        return product_super_attribute_id;
    }

    public void setProduct_super_attribute_id(String product_super_attribute_id) {
        this.product_super_attribute_id = product_super_attribute_id;
    }

    public String getDefault_label() {
        return default_label;
    }

    public void setDefault_label(String default_label) {
        this.default_label = default_label;
    }

    public String getStore_label() {
        return store_label;
    }

    public void setStore_label(String store_label) {
        this.store_label = store_label;
    }

    public String getUse_default_value() {
        return use_default_value;
    }

    public void setUse_default_value(String use_default_value) {
        this.use_default_value = use_default_value;
    }

    /**
     * Assigns the arguments in declaration order with no checks. All seven share the String type,
     * so swapping two at a call site still compiles and goes unnoticed; callers must keep this
     * exact order.
     */
    public SearchedFilterInseamOptionsList(String android_code, String value_index, String subLabel, String product_super_attribute_id, String default_label, String store_label, String use_default_value) {
        this.android_code = android_code;
        this.value_index = value_index;
        this.subLabel = subLabel;
        this.product_super_attribute_id = product_super_attribute_id;
        this.default_label = default_label;
        this.store_label = store_label;
        this.use_default_value = use_default_value;
    }
}
