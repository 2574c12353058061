/*
 * Checks logging in and out from the right drawer and refusing bad input, and holds helpers that
 * other tests import. loadedHome and loaded wait for the home screen's store data,
 * openFromRightDrawer and drawerEntries work the right drawer, shownDialog finds an alert by its
 * message, and newCustomer adds a fresh account to the store. Logging in or out restarts
 * MainActivity, so tests follow the started activity and read the isRegistered preferences to see
 * who is logged in.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Counter shared by every call in the same JVM and added to each e-mail, so two calls never
     * produce the same address even if they choose the same id.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();

    /** A new customer of the store with its own e-mail and mobile (+2189200 and five digits), password secret123, for tests that change an account. */
    public static JsonObject newCustomer(boolean verified) {
        // Holds the store's lock, so choosing the id and adding the customer happen as one step.
        StoreServer store = TestDevice.store();
        synchronized (store) {
            // Deep copy of the first customer in the list, so the new account inherits its other
            // fields without changing the seeded one.
            JsonObject customer = store.list("customers").get(0).getAsJsonObject().deepCopy();
            int id = 100;
            for (int i = 0; i < store.list("customers").size(); i++) {
                // The id is one more than the largest existing id and at least 100: with ids 1, 2
                // and 150 it is 151, and with only 1 and 2 it is 100.
                id = Math.max(id, store.list("customers").get(i).getAsJsonObject().get("customer_id").getAsInt() + 1);
            }
            int n = NEXT.incrementAndGet();
            customer.addProperty("customer_id", String.valueOf(id));
            customer.addProperty("firstname", "Test" + id);
            customer.addProperty("email", "test" + id + "-" + n + "@example.com");
            // The id is zero-padded to five digits after the fixed prefix, so id 151 ends in
            // 00151; an id of six or more digits makes the number longer.
            customer.addProperty("mobile", String.format(Locale.ROOT, "+2189200%05d", id));
            customer.addProperty("token", "token-" + id);
            customer.addProperty("email_verified", verified);
            customer.addProperty("mobile_verified", verified);
            // Drops the first wishlist entry copied from the first customer.
            customer.getAsJsonArray("wishlist").remove(0);
            store.list("customers").add(customer);
            return customer;
        }
    }

    /** The home screen once it has shown what it loads from the store (its brands and its banner), as a user sees it. */
    public static MainActivity loadedHome() throws Exception {
        return loaded(TestDevice.home());
    }

    static MainActivity loaded(MainActivity main) {
        RecyclerView brands = main.findViewById(R.id.recycler_view_shop_by_brand);
        ImageView banner = main.findViewById(R.id.iv_top_offer_banner);
        // The banner counts as loaded once Glide has stored its view target in the view's tag. The
        // brands count as loaded once their adapter has items.
        TestDevice.loopUntil("home", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 0
                && banner.getTag(R.id.glide_custom_view_target_tag) != null);
        return main;
    }

    /** Clicks the right drawer's entry with that text. */
    public static void openFromRightDrawer(MainActivity main, int entry) {
        ListView list = main.findViewById(R.id.rightNavList);
        List<String> entries = drawerEntries(main);
        int position = entries.indexOf(main.getString(entry));
        // The failure message lists the drawer entries, so a missing entry shows what was there
        // instead.
        assertTrue(main.getString(entry) + " in " + entries, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling the main looper runs what the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last shown dialog that says this message. */
    public static AlertDialog shownDialog(String message) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back, skipping dialogs that are closed or are not
        // alert dialogs. String.valueOf turns a missing message into the text null rather than
        // failing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialogs.get(i)).getMessage()))) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    static List<String> drawerEntries(MainActivity main) {
        ListView list = main.findViewById(R.id.rightNavList);
        List<String> entries = new ArrayList<>();
        // Items are taken in adapter order, as the drawer lists them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.add(list.getAdapter().getItem(i).toString());
        }
        return entries;
    }

    @Test
    public void logInWithMobileAndPasswordThenLogOut() throws Exception {
        MainActivity main = loadedHome();
        openFromRightDrawer(main, R.string.login);
        // The login screen is looked up under the fragment tag "6".
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("6");
        ((EditText) login.getView().findViewById(R.id.et_login_type)).setText("0911234567");
        ((EditText) login.getView().findViewById(R.id.et_login_password)).setText("secret123");
        login.getView().findViewById(R.id.btn_login_now).performClick();
        // A good login restarts the app, so the wait is for a started activity to be recorded.
        TestDevice.loopUntil("restart", () -> shadowOf(main).peekNextStartedActivity() != null);

        MainActivity loggedIn = loaded((MainActivity) TestDevice.follow(main).get());
        // The preferences hold the logged-in customer id, and the mobile in international form
        // although it was typed in local form.
        assertEquals("1", main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("customerID", ""));
        assertEquals("+218911234567", main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("phone", ""));
        List<String> entries = drawerEntries(loggedIn);
        assertTrue(entries.toString(), entries.contains(main.getString(R.string.account_info)));
        // Once logged in, the drawer offers account info instead of login.
        assertFalse(entries.contains(main.getString(R.string.login)));

        openFromRightDrawer(loggedIn, R.string.logout);
        // Logout asks for confirmation. Idling the main looper afterwards lets the confirmed
        // logout start the next activity.
        shownDialog(main.getString(R.string.logout_msg)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity loggedOut = (MainActivity) TestDevice.follow(loggedIn).get();
        assertEquals("", main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("customerID", ""));
        // Once logged out, the drawer holds exactly login and register, in that order.
        assertEquals(List.of(main.getString(R.string.login), main.getString(R.string.register)), drawerEntries(loggedOut));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        MainActivity main = loadedHome();
        openFromRightDrawer(main, R.string.login);
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("6");
        EditText username = login.getView().findViewById(R.id.et_login_type);
        EditText password = login.getView().findViewById(R.id.et_login_password);

        login.getView().findViewById(R.id.btn_login_now).performClick();
        // Empty fields are refused without asking the store, so the toast is checked at once, with
        // no wait.
        assertEquals(main.getString(R.string.valid_login_type), ShadowToast.getTextOfLatestToast());
        username.setText("0911234567");
        login.getView().findViewById(R.id.btn_login_now).performClick();
        assertEquals(main.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());

        password.setText("not-the-password");
        login.getView().findViewById(R.id.btn_login_now).performClick();
        // A wrong password needs the store's answer, so the toast is polled, and no customer id
        // may be saved.
        TestDevice.loopUntil("the store's answer", () -> "Invalid login or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("customerID", ""));
    }
}
