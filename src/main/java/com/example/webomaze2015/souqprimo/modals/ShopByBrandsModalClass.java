/*
 * Mirrors a brand-list response: data holds one DataBean per brand with a category id as text, an
 * int parent id, a name and an image URL. Nothing in the class sets them, so they are filled only
 * reflectively.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class ShopByBrandsModalClass {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cat_id;
        private int parent_id;
        private String name;
        private String image_url;

        public String getCat_id() {
            return cat_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
