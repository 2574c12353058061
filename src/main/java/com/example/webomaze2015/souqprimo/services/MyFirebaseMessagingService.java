/*
 * Receives Firebase messages, copies the data payload's body, title, identity and friend_id into
 * the "FcmMsg" preferences, and shows a notification that opens SplashScreen. onMessageReceived
 * fills the msg_body and msg_title fields and then calls sendNotification with them. Because those
 * fields live on the service instance, a message without data reuses whatever an earlier message
 * left, or null on the first one. On Android O and later a channel is created before posting, and
 * every notification uses id 0, so each new one replaces the last.
 */
package com.example.webomaze2015.souqprimo.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.activities.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    Bundle data;
    String msg_body = null;
    String msg_title = null;
    /** SharedPreferences object*/
    SharedPreferences sharedpreferences;

    String str_keyword = null;
    public static final String MyPREFERENCES = "MyPrefs";

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Body, title and identity must be present: Map.get returns null for a missing key,
            // and toString on that null throws.
            msg_body = remoteMessage.getData().get("body").toString();
            msg_title = remoteMessage.getData().get("title").toString();
            str_keyword = remoteMessage.getData().get("identity").toString();
            // friend_id is read without toString, so a missing value is stored as null rather than
            // throwing.
            String friend_id = remoteMessage.getData().get("friend_id");
            SharedPreferences pref = getSharedPreferences("FcmMsg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("notified_friend_id", friend_id);

            editor.putString("notifi_msg", msg_body);
            editor.putString("msg_title", msg_title);
            editor.putString("str_keyword", str_keyword);
            // commit writes synchronously, so these values are saved before the notification is
            // built.
            editor.commit();
        }
        sendNotification(msg_body, msg_title);
    }
    private void sendNotification(String messageBody, String titleBody) {

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

// The id of the channel.
        String id = "my_notification";

        Intent intent = new Intent(this, SplashScreen.class);
        // Only the body travels as an extra; the title and keyword are kept in the FcmMsg
        // preferences above.
        intent.putExtra("message", messageBody  );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from API 26 on, and creating a channel with an existing id doesn't
        // duplicate it. The builder's channel id must match "my_notification" for the post to land
        // in this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create a NotificationChannel
            NotificationChannel mChannel = new NotificationChannel("my_notification", "n_channel", NotificationManager.IMPORTANCE_MAX);
            mChannel.setDescription("Souqprimo");
            mChannel.setName("Souqprimo");
            mNotificationManager.createNotificationChannel(mChannel);
        }


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(titleBody)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent).setChannelId(id);

        mNotificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
