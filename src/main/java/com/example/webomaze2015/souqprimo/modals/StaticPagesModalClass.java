/*
 * Mirrors a static-page list response: data holds one bean per page with its id and title, both
 * strings, which nothing in the class sets.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class StaticPagesModalClass {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String page_id;
        private String page_title;

        public String getPage_id() {
            return page_id;
        }

        public String getPage_title() {
            return page_title;
        }
    }
}
