/*
 * Groups a bag item's single option name and value with its lists of option names and values.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

/**
 * No getters are declared, so only classes in this package can read the fields.
 */
public class BagOptionsItemList {
    String optionName;
    String optionValue;
    List<String> optionNameList;
    List<String> optionValueList;

    public BagOptionsItemList(String optionName, String optionValue, List<String> optionNameList, List<String> optionValueList) {
        this.optionName = optionName;
        this.optionValue = optionValue;
        this.optionNameList = optionNameList;
        this.optionValueList = optionValueList;
    }
}
