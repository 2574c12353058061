/*
 * Hands the messaging service a C2DM receive intent, as an incoming Firebase push would arrive. It
 * then checks that the message, title and "identity" keyword are saved in the "FcmMsg" preferences
 * and that a notification with the same title and body is posted. Tapping that notification must
 * start SplashScreen, and the MainActivity that follows must carry the keyword.
 */
package com.example.webomaze2015.souqprimo.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushIsStoredNotifiedAndItsKeywordReadByTheApp() throws Exception {
        // The push arrives while customer "1" is logged in and the home screen is up.
        TestDevice.logIn("1");
        TestDevice.home();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("google.message_id", "0:1700000000000001");
        push.putExtra("from", "000000000000");
        push.putExtra("title", "Store credit");
        push.putExtra("body", "Omar sent you 20.00 LYD");
        push.putExtra("identity", "sharecredit");
        push.putExtra("friend_id", "1001");
        // handleIntent is the service's entry point for a received message; the extras become the
        // message's data, and "identity" is what ends up as the keyword.
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(push);

        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences fcm = app.getSharedPreferences("FcmMsg", Context.MODE_PRIVATE);
        assertEquals("Omar sent you 20.00 LYD", fcm.getString("notifi_msg", ""));
        assertEquals("Store credit", fcm.getString("msg_title", ""));
        assertEquals("sharecredit", fcm.getString("str_keyword", ""));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken to be this push's.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Store credit", shadowOf(notification).getContentTitle().toString());
        assertEquals("Omar sent you 20.00 LYD", shadowOf(notification).getContentText().toString());

        // Sending the notification's PendingIntent stands for the user's tap.
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), tapped.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, tapped).setup().get();
        // Advancing the main looper two seconds lets any delayed step of the splash screen run
        // before its next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = (MainActivity) TestDevice.follow(splash).get();
        // The keyword has to survive the path from notification to splash screen to MainActivity.
        assertEquals("sharecredit", main.str_fcm_msg_keyword);
    }
}
