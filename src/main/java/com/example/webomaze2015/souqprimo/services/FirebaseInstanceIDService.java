/*
 * Reacts to a refreshed Firebase messaging token by logging it, saving it under key "token" in the
 * "fcmtoken" preferences file, and then handing it to sendRegistrationToServer.
 */
package com.example.webomaze2015.souqprimo.services;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        storeRegIdInPref(refreshedToken);
         sendRegistrationToServer(refreshedToken);

    }
    private void storeRegIdInPref(String token) {
        // Mode 0 equals Context.MODE_PRIVATE. Writing the same key again replaces the earlier
        // token, so the stored value is the most recent one received.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("fcmtoken", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token);
        editor.commit();
    }
    private void sendRegistrationToServer(String token) {
    }
}
