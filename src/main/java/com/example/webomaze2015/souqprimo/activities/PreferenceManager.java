/*
 * Wraps a private SharedPreferences file to remember whether the app has been launched before. The
 * constructor opens the file once, and the two methods write and read a single boolean key in it.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static final String PREF_NAME = "first_launch";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * Opened once in the constructor and shared by both accessors, so every call reads and writes
     * the same preference file.
     */
    private SharedPreferences sharedPreferences;

    public PreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply() writes to disk in the background, but the in-memory value is updated at once, so
        // a later isFirstTimeLaunch() call sees it.
        sharedPreferences.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install with nothing stored counts as a first launch until
        // setFirstTimeLaunch(false) is called.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
