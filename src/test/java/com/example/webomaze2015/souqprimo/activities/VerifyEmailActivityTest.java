/*
 * Tests for the verification screen, which confirms the mobile number with a code sent by SMS and
 * then the e-mail with a code sent to that address. openVerification() logs the customer in and
 * builds the activity directly. askForMobileCode() taps "get code" in the first dialog and returns
 * the dialog where the code goes. The success test delivers the store's SMS through the SMS
 * Retriever broadcast and expects the field to fill itself. The failure test types a wrong code
 * and expects the screen to close.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.webomaze2015.souqprimo.activities.ForgotPasswordActivityTest.lastCodeSentTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyEmailActivityTest {

    /** The verification screen as it opens for a logged-in customer whom the store does not know as verified. */
    private static Activity openVerification(JsonObject customer) {
        TestDevice.boot();
        TestDevice.logIn(customer.get("customer_id").getAsString());
        // setup() takes the activity through create, start and resume, so its first dialog is
        // already showing when this returns.
        return Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
    }

    /** Asks for the mobile code in the first dialog and waits for the dialog where it goes. */
    private static Dialog askForMobileCode() {
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_get_otp).performClick();
        // The wait needs a dialog other than the one just tapped that also has a code field, so
        // neither the old dialog nor a dialog without that field can pass.
        TestDevice.loopUntil("code dialog", () -> ShadowDialog.getLatestDialog() != ask
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_your_otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theMobileCodeArrivesBySmsThenTheEmailCodeIsEntered() {
        JsonObject customer = LoginFragmentTest.newCustomer(false);
        String mobile = customer.get("mobile").getAsString();
        Activity verify = openVerification(customer);
        Dialog codeDialog = askForMobileCode();

        String sms = null;
        // The last outbox entry to the customer's mobile is taken, since each request may add
        // another.
        for (JsonElement e : TestDevice.store().list("outbox")) {
            if (e.getAsJsonObject().get("to").getAsString().equals(mobile)) {
                sms = e.getAsJsonObject().get("text").getAsString();
            }
        }
        // The intent is built in the form Play services uses: the retrieved action, a SUCCESS
        // status and the message text, aimed at the app's own package so its receiver gets it.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(verify.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        verify.sendBroadcast(retrieved);
        // Running the pending main-thread work lets the receiver put the code into the dialog
        // before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = codeDialog.findViewById(R.id.et_your_otp);
        assertEquals(lastCodeSentTo(mobile), code.getText().toString());

        codeDialog.findViewById(R.id.tv_verify).performClick();
        // The confirm_email toast marks the move from the mobile step to the e-mail step.
        TestDevice.loopUntil("mobile verified", () -> verify.getString(R.string.confirm_email).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(customer.get("mobile_verified").getAsBoolean());

        ((EditText) verify.findViewById(R.id.et_myEmail)).setText(customer.get("email").getAsString());
        verify.findViewById(R.id.btn_sendOTP).performClick();
        TestDevice.loopUntil("e-mail code field", () -> verify.findViewById(R.id.et_emailOTP).getVisibility() == View.VISIBLE);
        ((EditText) verify.findViewById(R.id.et_emailOTP)).setText(lastCodeSentTo(customer.get("email").getAsString()));
        verify.findViewById(R.id.btn_verifyEmail).performClick();
        TestDevice.loopUntil("e-mail verified", () -> "Your e-mail has been verified".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(customer.get("email_verified").getAsBoolean());
        // After the e-mail is verified the screen stays open, while in the failure test it closes.
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aWrongMobileCodeIsRefused() {
        JsonObject customer = LoginFragmentTest.newCustomer(false);
        Activity verify = openVerification(customer);
        Dialog codeDialog = askForMobileCode();
        String sent = lastCodeSentTo(customer.get("mobile").getAsString());
        ((EditText) codeDialog.findViewById(R.id.et_your_otp)).setText(sent.equals("000000") ? "111111" : "000000");
        codeDialog.findViewById(R.id.tv_verify).performClick();
        TestDevice.loopUntil("refused", () -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(customer.get("mobile_verified").getAsBoolean());
        // A refused mobile code leaves the number unverified and finishes the activity.
        assertTrue(verify.isFinishing());
    }
}
