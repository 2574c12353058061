/*
 * Callback interface receiving the clicked View together with an int position chosen by the
 * caller.
 */
package com.example.webomaze2015.souqprimo.tools;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position);

}
