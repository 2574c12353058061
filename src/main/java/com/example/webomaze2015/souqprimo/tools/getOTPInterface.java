/*
 * Callback pair: onOtpReceived delivers a code as text, onOtpTimeout reports that none arrived.
 */
package com.example.webomaze2015.souqprimo.tools;

public interface getOTPInterface {

    void onOtpReceived(String otp);

    void onOtpTimeout();

}
