/*
 * A TextView subclass whose three constructors only pass their arguments on, so it behaves exactly
 * like TextView and can be named in layouts on its own.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CTextView extends TextView {

    public CTextView(Context context) {
        super(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
