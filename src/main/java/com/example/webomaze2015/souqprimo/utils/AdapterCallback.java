/*
 * Single-method callback that hands a Bundle of values to its implementer.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.os.Bundle;

public interface AdapterCallback {

    void onMethodCallback(Bundle bundle);

}
