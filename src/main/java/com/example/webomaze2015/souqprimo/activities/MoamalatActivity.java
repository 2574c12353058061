/*
 * Reuses the TLyncActivity screen and, after the parent's onCreate has run, replaces its action
 * bar title with the moamalat string.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.os.Bundle;

import com.example.webomaze2015.souqprimo.R;

public class MoamalatActivity extends TLyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.moamalat);
    }
}
