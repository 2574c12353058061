/*
 * Tests for the balance top-up screens opened from the right drawer: a gateway payment that
 * succeeds, amounts outside the accepted range, a payment left unpaid, and the language carried
 * into the top-up screen. A top-up goes through charge(), which types the amount and waits for the
 * gateway page. The store then holds a payment record, found by lastPayment(), and credit() adds
 * up the customer's credit_transactions to show what reached the balance. The success case calls
 * Payments.markPaid on the store with the transaction id before tapping Done; the unpaid case
 * skips that call.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBagTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import store.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TLyncActivityTest {

    @Test
    public void topUpPaidAtTheGatewayIsAddedToTheBalance() throws Exception {
        JsonObject sara = FragmentItemsInBagTest.newCustomer();
        Activity tlync = fromRightDrawer(FragmentItemsInBagTest.home(sara), R.string.TLync);

        // Charging creates a payment record in the store, and its transaction_id is then the last
        // part of the address the WebView was asked to load.
        charge(tlync, "100");
        JsonObject payment = lastPayment(sara);
        assertEquals("https://payments.example/tlync/pay/" + payment.get("transaction_id").getAsString(),
                shadowOf((WebView) tlync.findViewById(R.id.webview)).getLastLoadedUrl());

        // The payment is set as paid in the store before Done is tapped, so the screen's check
        // with the gateway finds it paid.
        Payments.markPaid(TestDevice.store(), payment.get("transaction_id").getAsString());
        tlync.findViewById(R.id.done).performClick();
        TestDevice.loopUntil("the gateway's answer", () -> "Your balance has been topped up by 100 LYD".equals(ShadowToast.getTextOfLatestToast()));
        // The customer starts with no credit, so the balance equals the 100 just paid; 0.001 is
        // the tolerance for comparing doubles.
        assertEquals(100, credit(sara), 0.001);
    }

    @Test
    public void amountsOutOfRangeAndUnpaidTopUpsAreRefused() throws Exception {
        JsonObject sara = FragmentItemsInBagTest.newCustomer();
        MainActivity main = FragmentItemsInBagTest.home(sara);
        Activity sadad = fromRightDrawer(main, R.string.sadad);
        assertTrue(sadad instanceof SadadActivity);
        EditText amount = sadad.findViewById(R.id.editTextAmount);
        // The toasts set the accepted range at 1 to 1000: 0 falls below it and 1001 just above it.
        // Both are refused at once, with no wait.
        amount.setText("0");
        sadad.findViewById(R.id.btn_charge).performClick();
        assertEquals("Please enter an amount of at least 1", ShadowToast.getTextOfLatestToast());
        amount.setText("1001");
        sadad.findViewById(R.id.btn_charge).performClick();
        assertEquals("The amount cannot be more than 1000", ShadowToast.getTextOfLatestToast());

        Activity moamalat = fromRightDrawer(main, R.string.moamalat);
        assertTrue(moamalat instanceof MoamalatActivity);
        charge(moamalat, "50");
        // Done is tapped without marking the payment paid, so the gateway reports failure, the
        // record stays "unpaid" and no credit is added.
        moamalat.findViewById(R.id.done).performClick();
        TestDevice.loopUntil("the gateway's answer", () -> "Payment failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", lastPayment(sara).get("status").getAsString());
        assertEquals(0, credit(sara), 0.001);
    }

    @Test
    public void tlyncSpeaksTheLanguageChosenOnTheHomeScreen() throws Exception {
        JsonObject sara = FragmentItemsInBagTest.newCustomer();
        MainActivity main = FragmentItemsInBagTest.home(sara);
        Spinner language = main.findViewById(R.id.spnr_language_type);
        TestDevice.loopUntil("the languages", () -> language.getAdapter() != null && language.getAdapter().getCount() == 2);
        // Index 1 is the second of the two languages waited for above. Choosing it restarts
        // MainActivity, so the test follows the new activity before opening TLync from it.
        language.setSelection(1);
        TestDevice.loopUntil("the restart in English", () -> shadowOf(main).peekNextStartedActivity() != null);
        MainActivity english = (MainActivity) TestDevice.follow(main).get();

        fromRightDrawer(english, R.string.TLync);
        // The check is on the process-wide default locale, which the restart has switched to
        // English.
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    /** Opens the right drawer's entry with this label and the activity it starts. */
    static Activity fromRightDrawer(MainActivity main, int label) throws Exception {
        // The first entry whose toString equals the label's text is clicked. The click passes a
        // view freshly built by the adapter, with the position used as both index and id.
        ListView entries = main.findViewById(R.id.rightNavList);
        String text = main.getString(label);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().equals(text)) {
                entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
                // The activity the click starts is returned, not the entry itself.
                return TestDevice.follow(main).get();
            }
        }
        // Reached only when no entry matches, and the failure names the missing label.
        throw new AssertionError("no " + text + " in the right drawer");
    }

    /** Sends the amount to the gateway and waits for its payment page. */
    static void charge(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.editTextAmount)).setText(amount);
        activity.findViewById(R.id.btn_charge).performClick();
        // The gateway's page shows inside webholder, so its becoming visible marks the point after
        // which the payment record exists.
        TestDevice.loopUntil("the gateway's page", () -> activity.findViewById(R.id.webholder).getVisibility() == View.VISIBLE);
    }

    /**
     * Scans every payment in list order and keeps the last one for this customer's id, or returns
     * null if there are none. The store's monitor is held so that code locking the same object
     * cannot change the list during the loop.
     */
    static JsonObject lastPayment(JsonObject customer) {
        JsonObject last = null;
        synchronized (TestDevice.store()) {
            for (JsonElement e : TestDevice.store().list("payments")) {
                if (e.getAsJsonObject().get("customer_id").getAsString().equals(customer.get("customer_id").getAsString())) {
                    last = e.getAsJsonObject();
                }
            }
        }
        return last;
    }

    /**
     * Adds every credit amount recorded for the customer, so with no entries the result is 0.
     */
    static double credit(JsonObject customer) {
        double sum = 0;
        synchronized (TestDevice.store()) {
            for (JsonElement e : TestDevice.store().list("credit_transactions")) {
                if (e.getAsJsonObject().get("customer_id").getAsString().equals(customer.get("customer_id").getAsString())) {
                    sum += e.getAsJsonObject().get("amount").getAsDouble();
                }
            }
        }
        return sum;
    }
}
