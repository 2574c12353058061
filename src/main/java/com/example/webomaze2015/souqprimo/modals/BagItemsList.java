/*
 * Holds one shopping-bag line as the server described it, in strings: quote and item ids, product
 * details, price totals with a currency symbol, option data and gift-recipient fields. The
 * constructor sets every field and the getters return them unchanged. Only isSalable has no
 * getter, so nothing outside the package can read it.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class BagItemsList
{
    String quoteID;
    String item_id;
    String product_id;
    String type_id;
    String sku;
    String image;
    String name;
    /**
     * Quantity is kept as text, so callers must parse it before doing arithmetic.
     */
    String qty;
    String symbol;
    /**
     * Both row totals are strings; regular and final prices are stored separately as received.
     */
    String row_total_regular_price;
    String row_total_final_price;
    /**
     * Has no getter and can only be read inside this package.
     */
    String isSalable;
    /**
     * Single option name/value pair, held next to the list forms below, which may carry several
     * options.
     */
    String optionName;
    String optionValue;
    String trands;
    String size;
    String color;
    String brand;
    String inseam;
    String fitting;
    String recName;
    /**
     * Recipient name, email and custom message are plain fields with no validation here.
     */
    String recEmailAddress;
    String customMsg;
    /**
     * The two option lists are read together; the class does not check that they are the same
     * length.
     */
    List<String> optionNameList;
    List<String> optionValueList;

    public String getQuoteID() {
        return quoteID;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getSku() {
        return sku;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getRow_total_regular_price() {
        return row_total_regular_price;
    }

    public String getRow_total_final_price() {
        return row_total_final_price;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public String getTrands() {
        return trands;
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public String getBrand() {
        return brand;
    }

    public String getInseam() {
        return inseam;
    }

    public String getFitting() {
        return fitting;
    }

    public String getRecName() {
        return recName;
    }

    public String getRecEmailAddress() {
        return recEmailAddress;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public List<String> getOptionNameList() {
        return optionNameList;
    }

    public List<String> getOptionValueList() {
        return optionValueList;
    }

    /**
     * Takes 25 arguments by position and assigns them in the same order, so a caller that swaps
     * two adjacent strings gets no compile error. The lists are stored as the references passed
     * in, not copied.
     */
    public BagItemsList(String quoteID, String item_id, String product_id, String type_id, String sku, String image, String name, String qty, String symbol, String row_total_regular_price, String row_total_final_price, String isSalable, String optionName, String optionValue, String trands, String size, String color, String brand, String inseam, String fitting, String recName, String recEmailAddress, String customMsg, List<String> optionNameList, List<String> optionValueList) {
        this.quoteID = quoteID;
        this.item_id = item_id;
        this.product_id = product_id;
        this.type_id = type_id;
        this.sku = sku;
        this.image = image;
        this.name = name;
        this.qty = qty;
        this.symbol = symbol;
        this.row_total_regular_price = row_total_regular_price;
        this.row_total_final_price = row_total_final_price;
        this.isSalable = isSalable;
        this.optionName = optionName;
        this.optionValue = optionValue;
        this.trands = trands;
        this.size = size;
        this.color = color;
        this.brand = brand;
        this.inseam = inseam;
        this.fitting = fitting;
        this.recName = recName;
        this.recEmailAddress = recEmailAddress;
        this.customMsg = customMsg;
        this.optionNameList = optionNameList;
        this.optionValueList = optionValueList;
    }
}
