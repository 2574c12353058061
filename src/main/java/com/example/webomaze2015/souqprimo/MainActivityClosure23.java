/*
 * Handles a view click by starting MainActivity from the MainActivity instance captured at
 * construction, using an explicit intent with no extras.
 */
package com.example.webomaze2015.souqprimo;

import android.content.Intent;
import android.view.View;

class MainActivityClosure23 implements View.OnClickListener{

    final MainActivity activity;
    MainActivityClosure23(  MainActivity _activity) {
        activity = _activity;
    };

    @Override
    public void onClick(View v){
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
    }
}
