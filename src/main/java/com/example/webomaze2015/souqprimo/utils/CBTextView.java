/*
 * A TextView that turns bold in each of its three constructors, keeping whatever typeface family
 * came from attributes or style.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CBTextView extends TextView {

    public CBTextView(Context context) {
        super(context);
        // Passing getTypeface() keeps the family set in XML and changes only the style; where that
        // family has no bold face, Android fakes the bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public CBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public CBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
