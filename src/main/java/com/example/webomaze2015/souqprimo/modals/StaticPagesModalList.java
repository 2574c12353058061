/*
 * Pairs a page title with a page identifier, both set by the constructor and kept as unchecked
 * strings, so either may be null or empty.
 */
package com.example.webomaze2015.souqprimo.modals;

public class StaticPagesModalList {
    String  pageTitle;
    String pageID;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public StaticPagesModalList(String pageTitle, String pageID) {
        this.pageTitle = pageTitle;
        this.pageID = pageID;
    }
}
