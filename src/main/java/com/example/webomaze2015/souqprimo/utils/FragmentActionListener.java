package com.example.webomaze2015.souqprimo.utils;

import android.os.Bundle;

public interface FragmentActionListener {

    void onActionPerformed(Bundle bundle);

}
