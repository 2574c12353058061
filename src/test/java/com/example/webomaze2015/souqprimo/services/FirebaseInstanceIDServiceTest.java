package com.example.webomaze2015.souqprimo.services;

import android.content.Context;

import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {

    @Test
    @SuppressWarnings("deprecation")
    public void aTokenRefreshStoresTheTokenFirebaseGives() throws Exception {
        Context app = TestDevice.boot();
        app.getSharedPreferences("fcmtoken", Context.MODE_PRIVATE).edit().putString("token", "old-token").commit();

        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();

        // Without Google Play services on this device FirebaseInstanceId has no token to give (it logs
        // "Google Play services missing or without correct permission."), so the refresh stores null: no token is kept.
        assertNull(FirebaseInstanceId.getInstance().getToken());
        assertFalse(app.getSharedPreferences("fcmtoken", Context.MODE_PRIVATE).contains("token"));
    }
}
