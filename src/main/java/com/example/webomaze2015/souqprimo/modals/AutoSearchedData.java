/*
 * Holds a single name string for an auto-search result.
 */
package com.example.webomaze2015.souqprimo.modals;

public class AutoSearchedData {
    String name;

    public AutoSearchedData(String name) {
        this.name = name;
    }
}
