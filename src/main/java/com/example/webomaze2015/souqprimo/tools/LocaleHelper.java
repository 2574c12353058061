/*
 * Reads the language code of the context's current configuration locale, such as "en" or "ar".
 */
package com.example.webomaze2015.souqprimo.tools;

import android.content.Context;

public class LocaleHelper {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
