/*
 * Receives SMS Retriever broadcasts from Google Play services and forwards the outcome to whatever
 * listener sits in the static otpReceiveInterface field. On success it cuts a code out of the
 * message text and passes it to onOtpReceived; on timeout it calls onOtpTimeout.
 */
package com.example.webomaze2015.souqprimo.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it; while it is null, a received code or timeout
     * is dropped after the toast.
     */
    public static getOTPInterface otpReceiveInterface;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("SMS", "onReceive: " + intent.getAction() + intent.getDataString());

        // Any other action is only logged.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();

            // extracting the status from the bundle
            Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);

            Toast.makeText(context, "Message recieved", Toast.LENGTH_SHORT).show();
            // Status codes other than SUCCESS and TIMEOUT match no case, so only the toast
            // appears.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // get SMS message contents
                    String sms = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                    // the OTP is taken from a fixed position in the message
                    if (otpReceiveInterface != null) {
                        // substring(3, 10) takes the seven characters at indices 3 to 9, so
                        // "ab:1234567 rest" yields "1234567"; a message shorter than 10 characters
                        // makes substring throw StringIndexOutOfBoundsException.
                        otpReceiveInterface.onOtpReceived(sms.substring(3, 10).trim());
                    }

                    break;

                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    if (otpReceiveInterface != null) {
                        otpReceiveInterface.onOtpTimeout();
                    }
                    break;
            }
        }
    }

}
