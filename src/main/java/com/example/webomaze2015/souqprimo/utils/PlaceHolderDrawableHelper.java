/*
 * Gives list rows light grey backgrounds by cycling four colours by position: position 5 uses
 * index 5 % 4 = 1. position must be zero or more, since % keeps the sign.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class PlaceHolderDrawableHelper {

    private static final int[] COLORS = {0xFFE0E0E0, 0xFFECEFF1, 0xFFF5F5F5, 0xFFEEEEEE};

    public static Drawable getBackgroundDrawable(int position) {
        return new ColorDrawable(COLORS[position % COLORS.length]);
    }
}
