/*
 * Holds one custom product option as ten plain strings: title, type, brand ID, the
 * virtualMint_cate_id value, image, option type ID, option ID, default title, store title and
 * price. The constructor takes them in declaration order, and the setters replace them one at a
 * time. No field is parsed or checked, so a price such as "12.50" stays text and an absent value
 * stays null.
 */
package com.example.webomaze2015.souqprimo.modals;

public class CustomProductsOptions
{
    String virtualTitle;
    String virtualType;
    String virtualBrandId;
    String virtualMint_cate_id;
    String virtualProduct_image;
    /**
     * The first five fields use camel case after the virtual prefix, while these five use snake
     * case. Each getter and setter copies its field's style, so callers must match the exact mixed
     * names, for example getVirtualBrandId versus getVirtual_option_id.
     */
    String virtual_option_type_id;
    String virtual_option_id;
    String virtual_default_title;
    String virtual_store_title;
    String virtual_price;

    public String getVirtualTitle() {
        return virtualTitle;
    }

    public void setVirtualTitle(String virtualTitle) {
        this.virtualTitle = virtualTitle;
    }

    public String getVirtualType() {
        return virtualType;
    }

    public void setVirtualType(String virtualType) {
        this.virtualType = virtualType;
    }

    public String getVirtualBrandId() {
        return virtualBrandId;
    }

    public void setVirtualBrandId(String virtualBrandId) {
        this.virtualBrandId = virtualBrandId;
    }

    public String getVirtualMint_cate_id() {
        return virtualMint_cate_id;
    }

    public void setVirtualMint_cate_id(String virtualMint_cate_id) {
        this.virtualMint_cate_id = virtualMint_cate_id;
    }

    public String getVirtualProduct_image() {
        return virtualProduct_image;
    }

    public void setVirtualProduct_image(String virtualProduct_image) {
        this.virtualProduct_image = virtualProduct_image;
    }

    public String getVirtual_option_type_id() {
        return virtual_option_type_id;
    }

    public void setVirtual_option_type_id(String virtual_option_type_id) {
        this.virtual_option_type_id = virtual_option_type_id;
    }

    public String getVirtual_option_id() {
        return virtual_option_id;
    }

    public void setVirtual_option_id(String virtual_option_id) {
        this.virtual_option_id = virtual_option_id;
    }

    public String getVirtual_default_title() {
        return virtual_default_title;
    }

    public void setVirtual_default_title(String virtual_default_title) {
        this.virtual_default_title = virtual_default_title;
    }

    public String getVirtual_store_title() {
        return virtual_store_title;
    }

    public void setVirtual_store_title(String virtual_store_title) {
        this.virtual_store_title = virtual_store_title;
    }

    public String getVirtual_price() {
        return virtual_price;
    }

    public void setVirtual_price(String virtual_price) {
        this.virtual_price = virtual_price;
    }

    /**
     * Ten String parameters in a row mean that a swapped pair, such as virtual_default_title and
     * virtual_store_title, compiles cleanly and only shows at runtime when the wrong text appears.
     */
    public CustomProductsOptions(String virtualTitle, String virtualType, String virtualBrandId, String virtualMint_cate_id, String virtualProduct_image, String virtual_option_type_id, String virtual_option_id, String virtual_default_title, String virtual_store_title, String virtual_price)
    {
        this.virtualTitle = virtualTitle;
        this.virtualType = virtualType;
        this.virtualBrandId = virtualBrandId;
        this.virtualMint_cate_id = virtualMint_cate_id;
        this.virtualProduct_image = virtualProduct_image;
        this.virtual_option_type_id = virtual_option_type_id;
        this.virtual_option_id = virtual_option_id;
        this.virtual_default_title = virtual_default_title;
        this.virtual_store_title = virtual_store_title;
        this.virtual_price = virtual_price;
    }
}
