/*
 * Describes one selectable option of a configurable product, such as a size, as string values plus
 * a selection flag. The constructor fills every field except the flag, which starts false and is
 * changed afterwards through setSelected. The remaining setters overwrite single values without
 * any checks.
 */
package com.example.webomaze2015.souqprimo.modals;

public class ConfigurableSizesListItems
{

    boolean isSelected;
    String android_code;
    String label;
    String value_index;
    String product_super_attribute_id;
    String default_label;
    /**
     * use_default_value is held as a String rather than a boolean, so callers must compare its
     * text themselves.
     */
    String use_default_value;
    String product_sku;
    String attributeID;

    public String getAttributeID() {
        return attributeID;
    }

    public void setAttributeID(String attributeID) {
        this.attributeID = attributeID;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAndroid_code() {
        return android_code;
    }

    public void setAndroid_code(String android_code) {
        this.android_code = android_code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue_index() {
        return value_index;
    }

    public void setValue_index(String value_index) {
        this.value_index = value_index;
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

    public String getUse_default_value() {
        return use_default_value;
    }

    public void setUse_default_value(String use_default_value) {
        this.use_default_value = use_default_value;
    }

    /**
     * The parameter order differs from the field order: attributeID and product_sku come first,
     * and value_index comes before label. A call passing (id, sku, code, label, index, ...) would
     * therefore store the label in value_index and the index in label. All eight are Strings, so
     * the compiler cannot catch such a swap.
     */
    public ConfigurableSizesListItems(String attributeID, String product_sku, String android_code, String value_index, String label, String product_super_attribute_id, String default_label, String use_default_value)
    {
        this.android_code = android_code;
        this.value_index = value_index;
        this.label = label;
        this.product_super_attribute_id = product_super_attribute_id;
        this.default_label = default_label;
        this.use_default_value = use_default_value;
        this.product_sku = product_sku;
        this.attributeID = attributeID;
    }
}
