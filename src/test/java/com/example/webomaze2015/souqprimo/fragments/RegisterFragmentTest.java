/*
 * Drives the registration screen inside the home activity under Robolectric and checks the outcome
 * in the test store's "customers" list, in toasts and in shared preferences. The login fragment is
 * looked up by tag "6" and the register form by tag "7". The first test goes from login to create
 * account, then registers, then logs in with the new account. The second test covers the refusal
 * paths: an empty form, and an email that is already taken. Both tests start from
 * LoginFragmentTest's loadedHome and openFromRightDrawer helpers.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.loadedHome;
import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.openFromRightDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    /**
     * Scans every stored customer and returns the first whose email matches exactly
     * (case-sensitive), or null when none does; it expects each record to have an "email" string.
     */
    private static JsonObject customerWithEmail(String email) {
        for (JsonElement e : TestDevice.store().list("customers")) {
            if (e.getAsJsonObject().get("email").getAsString().equals(email)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The view must be the register fragment's root, since all five EditText ids are looked up
     * inside it.
     */
    private static void fill(View form, String first, String last, String email, String mobile, String password) {
        ((EditText) form.findViewById(R.id.et_first_name)).setText(first);
        ((EditText) form.findViewById(R.id.et_last_name)).setText(last);
        ((EditText) form.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) form.findViewById(R.id.et_mobile_no)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void createNewAccountFromLoginThenLogInWithIt() throws Exception {
        MainActivity main = loadedHome();
        openFromRightDrawer(main, R.string.login);
        // Holding on to this instance lets the wait further down tell a newly shown login fragment
        // apart from this one.
        LoginFragment firstLogin = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("6");
        firstLogin.getView().findViewById(R.id.tv_create_new_account).performClick();
        // The register fragment appears only after a main-looper pass, so the test waits for tag
        // "7" before reading its view.
        TestDevice.loopUntil("register form", () -> main.getSupportFragmentManager().findFragmentByTag("7") != null);
        View form = main.getSupportFragmentManager().findFragmentByTag("7").getView();
        fill(form, "Amal", "Omar", "amal.omar@example.com", "0931110001", "Amal2024pass");
        form.findViewById(R.id.btn_register_now).performClick();

        // A successful registration ends on a new login fragment under the same tag "6", so the
        // test waits for the instance to change rather than for the tag to exist.
        TestDevice.loopUntil("login page", () -> main.getSupportFragmentManager().findFragmentByTag("6") != firstLogin);
        JsonObject created = customerWithEmail("amal.omar@example.com");
        assertNotNull(created);
        // The mobile typed as 0931110001 is stored as +218931110001: the leading 0 is dropped and
        // 218 is put in front.
        assertEquals("+218931110001", created.get("mobile").getAsString());
        assertEquals("Thank you for registering with SouqPrimo. Please log in.", ShadowToast.getTextOfLatestToast());

        View login = main.getSupportFragmentManager().findFragmentByTag("6").getView();
        ((EditText) login.findViewById(R.id.et_login_type)).setText("0931110001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("Amal2024pass");
        login.findViewById(R.id.btn_login_now).performClick();
        // Login ends by starting an activity, so a pending started activity shows that the login
        // answer has been handled before the preferences are read.
        TestDevice.loopUntil("restart", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The saved customer id must be the store's id, and the full name is first and last joined
        // by a space ("Amal" + "Omar" gives "Amal Omar").
        assertEquals(created.get("customer_id").getAsString(),
                main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("customerID", ""));
        assertEquals("Amal Omar", main.getSharedPreferences("isRegistered", Context.MODE_PRIVATE).getString("customerFullName", ""));
    }

    @Test
    public void anEmptyFieldAndATakenEmailAreRefused() throws Exception {
        MainActivity main = loadedHome();
        openFromRightDrawer(main, R.string.register);
        View form = main.getSupportFragmentManager().findFragmentByTag("7").getView();
        // The toast is asserted straight after the click with no wait, so an empty form is refused
        // before any store request; first name is the first field checked.
        form.findViewById(R.id.btn_register_now).performClick();
        assertEquals(main.getString(R.string.enter_first_name), ShadowToast.getTextOfLatestToast());

        // Counting before the attempt lets the later assertion prove that the refused registration
        // added no customer.
        int customers = TestDevice.store().list("customers").size();
        fill(form, "Sara", "Other", "sara@example.com", "0931110002", "Sara2024pass");
        form.findViewById(R.id.btn_register_now).performClick();
        TestDevice.loopUntil("the store's answer",
                () -> "A customer with the same email address already exists.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(customers, TestDevice.store().list("customers").size());
        // After a refusal the form stays on screen, so no login fragment has been added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("6"));
    }
}
