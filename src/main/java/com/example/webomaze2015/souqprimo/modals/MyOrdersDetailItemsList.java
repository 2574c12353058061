/*
 * Holds one line item of an order's details: product identity, quantity and type, unit price and
 * row total with a currency symbol, display attributes such as size, colour, brand, inseam and
 * fitting, gift-card fields for code, sender, recipient and message, and chosen options both as
 * single strings and as two lists. The one constructor sets every field and nothing changes them
 * afterwards. The getters hand values back as text, so quantities and totals must be parsed before
 * any arithmetic.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class MyOrdersDetailItemsList
{
    String productID;
    String name;
    String sku;
    String qty;
    String productType;
    String unitPrice;
    String rowTotal;
    String image;
    String symbol;
    String trands;
    String size;
    String color;
    String brand;
    String inseam;
    String fitting;
    String code;
    String senderName;
    String recName;
    String recEmail;
    String customMsg;
    String optionName;
    String optionValue;
    /**
     * Both lists are stored by reference and not copied, so a caller that later edits its list
     * changes this item too.
     */
    List<String> optionNameList;
    List<String> optionValueList;

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }

    public String getProductType() {
        return productType;
    }

    public String getRowTotal() {
        return rowTotal;
    }

    public String getImage() {
        return image;
    }

    public String getSymbol() {
        return symbol;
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

    public String getCode() {
        return code;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getRecName() {
        return recName;
    }

    public String getRecEmail() {
        return recEmail;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionValue() {
        return optionValue;
    }

    /**
     * Takes 24 positional parameters, 22 of them String, in the same order as the fields, so two
     * swapped arguments compile unnoticed and only show up as wrong text on screen.
     */
    public MyOrdersDetailItemsList(String productID, String name, String sku, String qty, String productType, String unitPrice, String rowTotal, String image, String symbol, String trands, String size, String color, String brand, String inseam, String fitting, String code, String senderName, String recName, String recEmail, String customMsg, String optionName, String optionValue, List<String> optionNameList, List<String> optionValueList)
    {
        this.productID = productID;
        this.name = name;
        this.sku = sku;
        this.qty = qty;
        this.productType = productType;
        this.unitPrice = unitPrice;
        this.rowTotal = rowTotal;
        this.image = image;
        this.symbol = symbol;
        this.trands = trands;
        this.size = size;
        this.color = color;
        this.brand = brand;
        this.inseam = inseam;
        this.fitting = fitting;
        this.code = code;
        this.senderName = senderName;
        this.recName = recName;
        this.recEmail = recEmail;
        this.customMsg = customMsg;
        this.optionName = optionName;
        this.optionValue = optionValue;
        this.optionNameList = optionNameList;
        this.optionValueList = optionValueList;
    }
}
