/*
 * Mirrors a page-content response: data lists beans each holding one page_content string, null
 * unless filled in.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class StaticPagesContentModalClass {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String page_content;

        public String getPage_content() {
            return page_content;
        }
    }
}
