package com.example.webomaze2015.souqprimo.utils;

public interface FragmentRefreshListener {

    void onWishlistUpdate();

}
