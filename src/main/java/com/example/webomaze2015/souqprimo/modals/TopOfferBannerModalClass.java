/*
 * Mirrors a banner response whose single data object carries one image string; getData() is null
 * until filled.
 */
package com.example.webomaze2015.souqprimo.modals;

public class TopOfferBannerModalClass {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
