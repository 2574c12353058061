/*
 * Mirrors a login response whose data object carries the customer's numeric id and group id, first
 * and last name, email, a customer token and a list of attribute code and value pairs. No
 * constructor or setter writes any field, so values come only from code in the same package or a
 * reflective mapper such as a JSON library. Until then id and group_id read 0 and the rest null.
 */
package com.example.webomaze2015.souqprimo.modals;

import java.util.List;

public class LoginDetailsModelClass {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        int id;
        int group_id;
        String firstname;
        String lastname;
        String email;
        String customer_token;
        /**
         * The getter returns this list itself rather than a copy, and it is null when nothing has
         * filled it.
         */
        List<Custom_attributes> custom_attributes;

        public int getId() {
            return id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public String getEmail() {
            return email;
        }

        public String getCustomer_token() {
            return customer_token;
        }

        public List<Custom_attributes> getCustom_attributes() {
            return custom_attributes;
        }

        public static class Custom_attributes {
            String attribute_code;
            String value;

            public String getAttribute_code() {
                return attribute_code;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
