package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.content.Context;

import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherShowsSplashAndCachesCountryCodes() throws Exception {
        Activity splash = TestDevice.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalClass);
        assertEquals(SplashScreen.class, splash.getClass());
        TestDevice.loopUntil("country codes", () -> splash.getSharedPreferences("country_codes", Context.MODE_PRIVATE)
                .getString("countryCodes", "").contains("+218"));
    }
}
