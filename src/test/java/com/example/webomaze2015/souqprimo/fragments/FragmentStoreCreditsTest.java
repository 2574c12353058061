/*
 * Checks the store-credit screen and holds helpers that the other credit and gift-card tests
 * import. The test opens the screen from the right drawer, waits for the balance, and compares it
 * and the newest history row with the store. balance sums every credit transaction of a customer,
 * and money formats amounts the way the screen shows them. newCustomer adds a second account to
 * the store for tests that need one.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentStoreCreditsTest {

    @Test
    public void storeCreditShowsBalanceAndHistory() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.store_credit);

        TextView balance = main.findViewById(R.id.tv_your_credits_bal);
        TestDevice.loopUntil("the balance", () -> balance.getText().length() > 0);
        // The label is money of the summed balance followed by LYD, with no space.
        assertEquals(money(balance("1")) + "LYD", balance.getText().toString());
        // The newest entry is the last one in the store's list. The check expects it in the first
        // row, so the history lists the newest entry first.
        JsonObject newest = entries("1").get(entries("1").size() - 1).getAsJsonObject();
        List<String> firstRow = TestDevice.texts(row(main, R.id.recycler_view_transaction_history, 0));
        // The row's last value is the current total, not the entry's own amount.
        assertTrue(firstRow.toString(), firstRow.containsAll(List.of(newest.get("created_at").getAsString(),
                newest.get("action").getAsString(), newest.get("comment").getAsString(), money(balance("1")) + "LYD")));
    }

    /** Opens a right-drawer entry by its text, as a user taps it. */
    public static void tapRightDrawer(MainActivity main, int item) {
        ListView list = main.findViewById(R.id.rightNavList);
        String text = main.getString(item);
        // Matches the drawer entry by its exact text in the current language and clicks it, with
        // the position also given as the id. An entry that is not in the drawer fails the test
        // with its text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                TestDevice.loopUntil(text, () -> true);
                return;
            }
        }
        throw new AssertionError(text + " is not in the right drawer");
    }

    /** The row at that position of a list on the screen, once the store has answered. */
    public static View row(MainActivity main, int listId, int position) {
        // The list may not exist yet or may still be empty while the store answers, so both are
        // checked on every poll. Position counts laid-out children, not adapter positions, so it
        // reaches only rows on screen.
        TestDevice.loopUntil("row " + position, () -> {
            RecyclerView list = main.findViewById(listId);
            return list != null && list.getChildCount() > position;
        });
        return ((RecyclerView) main.findViewById(listId)).getChildAt(position);
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts, and if it already holds the text the wait ends at once.
        TestDevice.loopUntil("the message '" + text + "'", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static JsonArray entries(String customerId) {
        // Keeps the store's order, so the last element is the customer's newest entry.
        JsonArray entries = new JsonArray();
        for (JsonElement e : TestDevice.store().list("credit_transactions")) {
            if (e.getAsJsonObject().get("customer_id").getAsString().equals(customerId)) {
                entries.add(e);
            }
        }
        return entries;
    }

    public static double balance(String customerId) {
        // A customer without entries has a balance of 0. Amounts are added as doubles, e.g. 50 and
        // -20 give 30.
        double balance = 0;
        for (JsonElement e : entries(customerId)) {
            balance += e.getAsJsonObject().get("amount").getAsDouble();
        }
        return balance;
    }

    public static String money(double amount) {
        // The US locale fixes the separators whatever the device language: 1234.5 gives 1,234.50.
        return String.format(Locale.US, "%,.2f", amount);
    }

    /** A customer of the store's own for one test: a copy of customer 1 under another id, e-mail and mobile. */
    public static JsonObject newCustomer(String id, String mobile, boolean emailVerified) {
        // Customer 1 is copied deeply, so changing the copy leaves the seeded customer as it was.
        // The lock keeps the read and the add as one step against the store.
        JsonObject customer = null;
        synchronized (TestDevice.store()) {
            for (JsonElement e : TestDevice.store().list("customers")) {
                if (e.getAsJsonObject().get("customer_id").getAsString().equals("1")) {
                    customer = e.getAsJsonObject().deepCopy();
                }
            }
            // Only the identity, the e-mail flag, and an empty cart and wishlist are replaced.
            // Every other field stays as copied from customer 1.
            customer.addProperty("customer_id", id);
            customer.addProperty("firstname", "Omar");
            customer.addProperty("lastname", "Customer" + id);
            customer.addProperty("email", "omar" + id + "@example.com");
            customer.addProperty("mobile", mobile);
            customer.addProperty("token", "token-" + id);
            customer.addProperty("email_verified", emailVerified);
            customer.add("cart", new JsonArray());
            customer.add("wishlist", new JsonArray());
            TestDevice.store().list("customers").add(customer);
        }
        return customer;
    }
}
