/*
 * Checks sending store credit to another customer from the right drawer, where the transfer
 * happens only after an e-mail check and a one-time code sent by SMS. Tests add their own
 * recipient with FragmentStoreCreditsTest.newCustomer, fill the form with fill and walk the two
 * code dialogs with askForCode. smsArrives delivers the store's SMS as an SMS Retriever broadcast,
 * and both balances are read from the store's credit transactions.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.VerifyEmailActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.balance;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.money;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.newCustomer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.tapRightDrawer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentShareCreditsTest {

    /**
     * The code SMS for customer 1's transfers is looked up in the store's outbox under this
     * mobile.
     */
    private static final String SARA_MOBILE = "+218911234567";

    @Test
    public void creditGoesToTheFriendOnceTheSmsCodeIsIn() throws Exception {
        newCustomer("1001", "+218921000001", true);
        TestDevice.logIn("1");
        MainActivity main = openShareCredits();
        double before = balance("1");

        // The friend is given in local form, while the toast below names the friend by the
        // international form the store holds.
        fill(main, "0921000001", "20");
        Dialog verify = askForCode(main);
        // The SMS arrives through the SMS Retriever broadcast, and the app must copy the code into
        // the dialog itself. The field is checked to hold characters 4 to 9 of the SMS, the
        // six-character code, without the test typing it.
        smsArrives(main, lastSmsTo(SARA_MOBILE));
        EditText code = verify.findViewById(R.id.et_your_otp);
        assertEquals(lastSmsTo(SARA_MOBILE).substring(4, 10), code.getText().toString());
        verify.findViewById(R.id.tv_verify).performClick();

        waitForToast(main.getString(R.string.credits_has_been_sent_successfully) + " +218921000001");
        // The amount leaves the sender and arrives in full with the new customer. That customer's
        // balance starts at 0 because it has no credit transactions of its own.
        assertEquals(before - 20, balance("1"), 0.001);
        assertEquals(20, balance("1001"), 0.001);
        TextView shown = main.findViewById(R.id.tv_your_credit_balance);
        // The balance label is refreshed after the send, so it is polled until it shows the
        // reduced total.
        TestDevice.loopUntil("the new balance", () -> shown.getText().toString().equals(money(before - 20) + "LYD"));
    }

    @Test
    public void anUnverifiedEmailOpensTheVerificationScreen() throws Exception {
        newCustomer("1002", "+218921000002", false);
        // The new customer is given 30 in credit under the store's lock. That covers the amount of
        // 5, so only the unverified e-mail can stop the send.
        synchronized (TestDevice.store()) {
            JsonObject credit = new JsonObject();
            credit.addProperty("customer_id", "1002");
            credit.addProperty("amount", 30);
            credit.addProperty("action", "Added by admin");
            credit.addProperty("comment", "Welcome credit");
            credit.addProperty("created_at", "2024-05-01 10:00:00");
            TestDevice.store().list("credit_transactions").add(credit);
        }
        TestDevice.logIn("1002");
        MainActivity main = openShareCredits();

        fill(main, "0911234567", "5");
        waitForToast("Please verify your e-mail first");
        // Besides the toast, the app starts the e-mail verification screen. Robolectric records
        // the started intent instead of launching it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyEmailActivity.class.getName(), next.getComponent().getClassName());
        // Nothing was sent, so the 30 added above is still the whole balance.
        assertEquals(30, balance("1002"), 0.001);
    }

    @Test
    public void moreThanTheBalanceOrAWrongCodeIsRefused() throws Exception {
        newCustomer("1003", "+218921000003", true);
        TestDevice.logIn("1");
        MainActivity main = openShareCredits();
        double before = balance("1");

        // Truncating and adding 1 always asks for more than a non-negative balance: 75.5 becomes
        // 76, and an exact 75 also becomes 76.
        fill(main, "0921000003", String.valueOf((int) before + 1));
        waitForToast(main.getString(R.string.not_enough_credit));
        // A lone dot is not a usable amount, so the form asks for the credits to send instead.
        fill(main, "0921000003", ".");
        waitForToast(main.getString(R.string.enter_credits_to_send));

        fill(main, "0921000003", "10");
        Dialog verify = askForCode(main);
        // The wrong code is chosen from the sent one so it can never match by chance: 222222 when
        // the SMS carried 111111, otherwise 111111.
        String sent = lastSmsTo(SARA_MOBILE).substring(4, 10);
        ((EditText) verify.findViewById(R.id.et_your_otp)).setText(sent.equals("111111") ? "222222" : "111111");
        verify.findViewById(R.id.tv_verify).performClick();
        waitForToast("The code is not valid");
        // A refused code leaves both sides as they were.
        assertEquals(before, balance("1"), 0.001);
        assertEquals(0, balance("1003"), 0.001);
    }

    /**
     * Opens the send-credit screen and waits until the balance label has text, so each test starts
     * after the screen has loaded its data.
     */
    private static MainActivity openShareCredits() throws Exception {
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.send_credit_to_friend);
        TextView balance = main.findViewById(R.id.tv_your_credit_balance);
        TestDevice.loopUntil("the balance", () -> balance.getText().length() > 0);
        return main;
    }

    /**
     * Sets the recipient, the amount and a message, then taps send. It only taps, so callers wait
     * for the outcome themselves.
     */
    private static void fill(MainActivity main, String friend, String amount) {
        ((EditText) main.findViewById(R.id.et_recipients_email_phone_customer_id)).setText(friend);
        ((EditText) main.findViewById(R.id.et_credits_to_send)).setText(amount);
        ((EditText) main.findViewById(R.id.et_send_credit_msg)).setText("Happy birthday");
        main.findViewById(R.id.btn_send_credits).performClick();
    }

    /** The e-mail check passes, the user asks for a code by SMS, and the dialog for the code opens. */
    private static Dialog askForCode(MainActivity main) {
        // The first dialog is recognised by its get-code view, because an earlier dialog may still
        // be the latest one while the e-mail check runs.
        TestDevice.loopUntil("the send-code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_otp) != null);
        Dialog send = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.tv_get_otp).performClick();
        // Tapping get-code must open a different dialog, one with the verify view. That dialog is
        // returned so the code can be entered or checked.
        TestDevice.loopUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != send
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_verify) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Play services hands the SMS to the app as it does on a device. */
    private static void smsArrives(MainActivity main, String text) {
        // Same shape as the broadcast the SMS Retriever API sends: its action, with a success
        // status and the message text as extras.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        main.sendBroadcast(sms);
        TestDevice.loopUntil("the SMS", () -> true);
    }

    private static String lastSmsTo(String mobile) {
        // Walks the whole outbox, so the last SMS to that mobile wins. The result is null when
        // none was sent.
        String text = null;
        for (JsonElement e : TestDevice.store().list("outbox")) {
            if (e.getAsJsonObject().get("to").getAsString().equals(mobile)) {
                text = e.getAsJsonObject().get("text").getAsString();
            }
        }
        return text;
    }
}
