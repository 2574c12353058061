/*
 * Tests the account-information screen end to end against the in-process store, asserting on both
 * the screen and the customer's stored record. Each test logs a fresh customer in, opens the
 * screen from the right drawer and waits for the store's data to appear. It then drives the
 * contact-edit screen or the shipping-address form. The helpers depend on call order: homeAs must
 * come first, accountInformation next, and editContactInfo only on a view that accountInformation
 * returned.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.AddNewShippingAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.webomaze2015.souqprimo.activities.ForgotPasswordActivityTest.lastCodeSentTo;
import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.openFromRightDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAccountInformationTest {

    /** Opens Account Information from the right drawer and waits for the customer's e-mail from the store. */
    private static View accountInformation(MainActivity main, JsonObject customer) {
        // The e-mail is read from the customer object at call time, so on a later visit the wait
        // is for the e-mail the store now holds, not the one first shown.
        openFromRightDrawer(main, R.string.account_info);
        // The fragment is looked up by the tag "9" it was added under. A lookup before the
        // drawer's transaction has run would give null and throw here.
        View info = main.getSupportFragmentManager().findFragmentByTag("9").getView();
        String email = customer.get("email").getAsString();
        // The text view starts empty or stale until the store's reply is bound, so reading it
        // without this wait would race the load.
        TestDevice.loopUntil("account information", () -> email.equals(((TextView) info.findViewById(R.id.tv_email)).getText().toString()));
        return info;
    }

    /**
     * Logs in by the customer's id, then opens the home screen; the drawer items used below are
     * reached from that screen.
     */
    private static MainActivity homeAs(JsonObject customer) throws Exception {
        TestDevice.logIn(customer.get("customer_id").getAsString());
        return TestDevice.home();
    }

    private static View editContactInfo(MainActivity main, View info) {
        info.findViewById(R.id.btn_edit_contact).performClick();
        // Idling the main looper lets the pending fragment transaction commit; without it the tag
        // "21" lookup on the next line returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("21").getView();
    }

    @Test
    public void nameEmailAndPasswordChangesShowOnTheNextVisit() throws Exception {
        JsonObject customer = LoginFragmentTest.newCustomer(true);
        MainActivity main = homeAs(customer);
        View info = accountInformation(main, customer);
        // The phone row shows the stored mobile exactly as stored, with no reformatting.
        assertEquals(customer.get("mobile").getAsString(), ((TextView) info.findViewById(R.id.tv_phone_no)).getText().toString());

        View edit = editContactInfo(main, info);
        assertEquals(customer.get("email").getAsString(), ((EditText) edit.findViewById(R.id.et_email_address)).getText().toString());
        // Building the address from the customer id keeps it different for each fresh customer, so
        // the store does not refuse it as already taken.
        String email = "mona." + customer.get("customer_id").getAsString() + "@example.com";
        ((EditText) edit.findViewById(R.id.et_first_name)).setText("Mona");
        ((EditText) edit.findViewById(R.id.et_email_address)).setText(email);
        // The box is ticked before the save so the password fields are sent with it. The assertion
        // on the new password depends on this click.
        edit.findViewById(R.id.cb_change_password).performClick();
        ((EditText) edit.findViewById(R.id.et_current_password)).setText("secret123");
        ((EditText) edit.findViewById(R.id.et_new_password)).setText("Mona2024pass");
        ((EditText) edit.findViewById(R.id.et_confirm_new_password)).setText("Mona2024pass");
        edit.findViewById(R.id.btn_save).performClick();
        // The edit fragment leaves the manager only after the store accepts the save, so its
        // absence marks a successful round trip.
        TestDevice.loopUntil("back on account information", () -> main.getSupportFragmentManager().findFragmentByTag("21") == null);
        // These read the test's own customer object, so they hold only because the store updates
        // that same record in place.
        assertEquals("Mona2024pass", customer.get("password").getAsString());
        assertEquals("Mona", customer.get("firstname").getAsString());
        assertEquals(email, customer.get("email").getAsString());

        View again = accountInformation(main, customer);
        // A later visit builds a new view, so the assertions below cannot pass by reading the old
        // screen's text.
        assertNotSame(info, again);
        // The name row joins the new first name with a last name the test never sets. "Ali"
        // therefore comes from the new customer's record.
        assertEquals("Mona Ali", ((TextView) again.findViewById(R.id.tv_first_name)).getText().toString());
        assertEquals(email, ((TextView) again.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void aTakenEmailAndAWrongCurrentPasswordAreRefused() throws Exception {
        JsonObject customer = LoginFragmentTest.newCustomer(true);
        MainActivity main = homeAs(customer);
        View edit = editContactInfo(main, accountInformation(main, customer));
        String email = customer.get("email").getAsString();

        ((EditText) edit.findViewById(R.id.et_email_address)).setText("sara@example.com");
        edit.findViewById(R.id.btn_save).performClick();
        TestDevice.loopUntil("e-mail refused",
                () -> "A customer with the same email address already exists.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the stored e-mail unchanged.
        assertEquals(email, customer.get("email").getAsString());

        ((EditText) edit.findViewById(R.id.et_email_address)).setText(email);
        edit.findViewById(R.id.cb_change_password).performClick();
        ((EditText) edit.findViewById(R.id.et_current_password)).setText("not-my-password");
        ((EditText) edit.findViewById(R.id.et_new_password)).setText("Other2024pass");
        ((EditText) edit.findViewById(R.id.et_confirm_new_password)).setText("Other2024pass");
        edit.findViewById(R.id.btn_save).performClick();
        TestDevice.loopUntil("password refused", () -> "The password doesn't match this account.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password change keeps the original password.
        assertEquals("secret123", customer.get("password").getAsString());
    }

    @Test
    public void aNewMobileNumberIsConfirmedByItsCode() throws Exception {
        JsonObject customer = LoginFragmentTest.newCustomer(true);
        // A default address is stored first, so the change-address button opens a form for an
        // existing address.
        FragmentAddressBookTest.newAddress(customer, true, "Tripoli");
        MainActivity main = homeAs(customer);
        View info = accountInformation(main, customer);
        info.findViewById(R.id.btn_change_shipping_address).performClick();
        Activity form = TestDevice.follow(main).get();
        assertEquals(AddNewShippingAddressActivity.class, form.getClass());
        // The form's spinner has no adapter until the store's countries arrive; clicking before
        // then would act on an unfilled form.
        TestDevice.loopUntil("countries", () -> ((Spinner) form.findViewById(R.id.spinner_country)).getAdapter() != null);

        form.findViewById(R.id.btn_change_mobile_no_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        // The mobile's tail from index 6 is kept and "94" put before it. For a mobile like
        // "+218921234567" this gives "941234567".
        String number = "94" + customer.get("mobile").getAsString().substring(6);
        ((EditText) change.findViewById(R.id.et_mobile_no)).setText(number);
        change.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the new number opens a second dialog that offers to send a code, rather than
        // changing the number at once.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_get_otp).performClick();
        // The code dialog appears only after the store answers the code request, so the test polls
        // for its input field.
        TestDevice.loopUntil("code dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.et_your_otp) != null);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.et_your_otp)).setText(lastCodeSentTo("+218" + number));
        codeDialog.findViewById(R.id.tv_verify).performClick();
        TestDevice.loopUntil("number changed", () -> "Your mobile number has been changed".equals(ShadowToast.getTextOfLatestToast()));
        // The stored mobile changes when the code is verified, before the address form itself is
        // saved.
        assertEquals("+218" + number, customer.get("mobile").getAsString());

        form.findViewById(R.id.btn_save).performClick();
        TestDevice.loopUntil("address saved", form::isFinishing);
        // After the form finishes, a fresh account-information visit shows the new number from the
        // store.
        assertEquals("+218" + number, ((TextView) accountInformation(main, customer).findViewById(R.id.tv_phone_no)).getText().toString());
    }
}
