/*
 * Mirrors a filter-options response: data lists one DataBean per filterable attribute with id,
 * label, type, an int position, attribute id and code, frontend label and a list of ValuesBean
 * choices. Each ValuesBean carries a code, a value index, a label, a default and a store label, a
 * super-attribute id and a use_default_value flag. Nothing in the class writes the private fields,
 * so they stay 0, false or null unless filled reflectively, as a JSON mapper does.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class SearchedFiltersOptionsModalClass {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String label;
        private String type;
        /**
         * An int here but a String in SearchedFilterOptionsList, so building that list from this
         * bean needs a conversion such as String.valueOf.
         */
        private int position;
        private String attribute_id;
        private String attribute_code;
        private String frontend_label;
        /**
         * getValues returns this list itself, and null unless something filled it, so check it
         * before looping over the choices.
         */
        private List<ValuesBean> values;

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public int getPosition() {
            return position;
        }

        public String getAttribute_id() {
            return attribute_id;
        }

        public String getAttribute_code() {
            return attribute_code;
        }

        public String getFrontend_label() {
            return frontend_label;
        }

        public List<ValuesBean> getValues() {
            return values;
        }

        public static class ValuesBean {
            private String android_code;
            private String value_index;
            private String label;
            private String product_super_attribute_id;
            private String default_label;
            private String store_label;
            /**
             * The only boolean among the choice fields; it reads false when never filled in.
             */
            private boolean use_default_value;

            public String getAndroid_code() {
                return android_code;
            }

            public String getValue_index() {
                return value_index;
            }

            public String getLabel() {
                return label;
            }

            public String getProduct_super_attribute_id() {
                return product_super_attribute_id;
            }

            public String getDefault_label() {
                return default_label;
            }

            public String getStore_label() {
                return store_label;
            }

            public boolean isUse_default_value() {
                return use_default_value;
            }
        }
    }
}
