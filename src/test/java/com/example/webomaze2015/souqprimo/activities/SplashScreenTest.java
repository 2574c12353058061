package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.tools.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static boolean countryCodesCached() {
        // The codes count as cached once the saved list contains "+218". An absent key reads as
        // "", which fails the check.
        return RuntimeEnvironment.getApplication().getSharedPreferences("country_codes", Context.MODE_PRIVATE)
                .getString("countryCodes", "").contains("+218");
    }

    @Test
    public void firstLaunchGoesThroughWelcomeLaterLaunchesStraightHome() throws Exception {
        Activity splash = TestDevice.launch().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalClass);
        assertEquals(SplashScreen.class, splash.getClass());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_splash_screen).getVisibility());
        TestDevice.loopUntil("country codes", SplashScreenTest::countryCodesCached);
        // On a first launch the stored language is "Arabic".
        assertEquals("Arabic", splash.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE).getString("languageSelected", ""));

        // This advances the main looper's clock two seconds so the splash's delayed work runs and
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity welcome = TestDevice.follow(splash).get();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.btn_continue).performClick();
        assertEquals(MainActivity.class, TestDevice.follow(welcome).get().getClass());

        // The first run went through the welcome screen, so a second launch goes straight to
        // MainActivity.
        Activity again = TestDevice.launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class, TestDevice.follow(again).get().getClass());
    }

    @Test
    public void withoutConnectionShowsRetryWhichGoesOnOnceConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the splash treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = TestDevice.launch().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_no_internet_connection).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_splash_screen).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Offline, nothing is started even after the delay.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btn_retry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Retry while still offline fetches nothing.
        assertFalse(countryCodesCached());

        // This is a connected Wi-Fi network. Retry now loads the codes and leads to the welcome
        // screen.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        splash.findViewById(R.id.btn_retry).performClick();
        TestDevice.loopUntil("country codes", SplashScreenTest::countryCodesCached);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WelcomeActivity.class, TestDevice.follow(splash).get().getClass());
    }
}
