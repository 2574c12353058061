/*
 * Describes a category tree: a list of top-level DataBean entries, each with ids, a name and a
 * list of last-child categories.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class CategoriesModalClass {
    /**
     * No constructor or setter assigns this, so it stays null unless set from outside the class.
     */
    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        int cat_id;
        int parent_id;
        String name;
        List<LastchildBean> lastchild;

        public int getCat_id() {
            return cat_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }

        public List<LastchildBean> getLastchild() {
            return lastchild;
        }

        /**
         * Carries only an id and a name, with no getters, so it is readable only within this
         * package.
         */
        public static class LastchildBean {
            int cat_id;
            String name;
        }
    }
}
