/*
 * Checks that a token refresh in FirebaseInstanceIDService overwrites the "token" value in the
 * "fcmtoken" preferences with the token FirebaseInstanceId gives.
 */
package com.example.webomaze2015.souqprimo.services;

import android.content.Context;

import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDServiceTest {

    @Test
    @SuppressWarnings("deprecation")
    public void aTokenRefreshStoresTheTokenFirebaseGives() throws Exception {
        Context app = TestDevice.boot();
        // Seeding an old value makes the final assertion prove that the refresh overwrote it, not
        // just that it wrote something.
        app.getSharedPreferences("fcmtoken", Context.MODE_PRIVATE).edit().putString("token", "old-token").commit();

        Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();

        // On this device getToken keeps one token per installation, so this call returns the same
        // token the service stored.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, app.getSharedPreferences("fcmtoken", Context.MODE_PRIVATE).getString("token", null));
    }
}
