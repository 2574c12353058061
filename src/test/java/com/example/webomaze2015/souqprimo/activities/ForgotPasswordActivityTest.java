package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.loadedHome;
import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.openFromRightDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    /** The code in the last message the store sent to that address, as its owner reads and types it: in the digits 0-9. */
    public static String lastCodeSentTo(String to) {
        String text = null;
        for (JsonElement e : TestDevice.store().list("outbox")) {
            if (e.getAsJsonObject().get("to").getAsString().equals(to)) {
                text = e.getAsJsonObject().get("text").getAsString();
            }
        }
        // Messages are scanned in store order, so the latest one to the address wins. It must be
        // "<#> ", six digits, then a space, so the second space-separated word is the code.
        assertTrue(text, text.matches("<#> [0-9]{6} .*"));
        return text.split(" ")[1];
    }

    @Test
    public void aCodeSentToTheMobileSetsANewPasswordToLogInWith() throws Exception {
        JsonObject customer = LoginFragmentTest.newCustomer(true);
        // The form takes the local form of the number: "0" plus the stored mobile from its fifth
        // character on. For example, "+218921112233" becomes "0921112233".
        String localMobile = "0" + customer.get("mobile").getAsString().substring(4);
        MainActivity main = loadedHome();
        openFromRightDrawer(main, R.string.login);
        // The login view is kept here and filled in again once the reset activity has finished.
        View login = main.getSupportFragmentManager().findFragmentByTag("6").getView();
        login.findViewById(R.id.tv_forgot_password).performClick();
        Activity forgot = TestDevice.follow(main).get();
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());

        ((EditText) forgot.findViewById(R.id.et_user_email_mobile_cust_id)).setText(localMobile);
        forgot.findViewById(R.id.btn_submit).performClick();
        TestDevice.loopUntil("code form", () -> forgot.findViewById(R.id.ll_changed_password_otp).getVisibility() == View.VISIBLE);
        String code = lastCodeSentTo(customer.get("mobile").getAsString());

        ((EditText) forgot.findViewById(R.id.et_new_password)).setText("Fresh2024pass");
        ((EditText) forgot.findViewById(R.id.et_confirm_new_password)).setText("Fresh2024pass");
        ((EditText) forgot.findViewById(R.id.et_otp_received)).setText(code.equals("000000") ? "111111" : "000000");
        forgot.findViewById(R.id.btn_reset_password).performClick();
        TestDevice.loopUntil("wrong code refused", () -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the password as newCustomer set it.
        assertEquals("secret123", customer.get("password").getAsString());

        ((EditText) forgot.findViewById(R.id.et_otp_received)).setText(code);
        forgot.findViewById(R.id.btn_reset_password).performClick();
        TestDevice.loopUntil("password reset", forgot::isFinishing);
        assertEquals("Your password has been reset", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_login_type)).setText(localMobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Fresh2024pass");
        login.findViewById(R.id.btn_login_now).performClick();
        // A successful login shows up as MainActivity starting another activity. Only then is the
        // customer id checked in the preferences.
        TestDevice.loopUntil("restart", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(customer.get("customer_id").getAsString(),
                main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("customerID", ""));
    }
}
