/*
 * Tests the address book and the add/edit address form against the in-process store. newAddress
 * seeds addresses straight into the store's list, and addressOn finds them again by customer and
 * street. The screen helpers open the book or the form and wait until the store's data is bound.
 * Assertions then read the same address objects the store holds, to see what the app changed.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.AddNewShippingAddressActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import store.StoreServer;

import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.openFromRightDrawer;
import static com.example.webomaze2015.souqprimo.fragments.LoginFragmentTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAddressBookTest {

    /** Puts an address of the customer in the store: in Tripoli, Libya, with the customer's mobile. */
    public static JsonObject newAddress(JsonObject customer, boolean isDefault, String street) {
        // The whole block holds the store's lock, so the highest-id scan and the add happen as one
        // step for other code that locks the store.
        StoreServer store = TestDevice.store();
        synchronized (store) {
            int id = 0;
            // The new id is one more than the highest existing address_id. With ids 3 and 7
            // present, the new address gets "8".
            for (int i = 0; i < store.list("addresses").size(); i++) {
                id = Math.max(id, store.list("addresses").get(i).getAsJsonObject().get("address_id").getAsInt());
            }
            // The first stored address is the template, so the store must already hold at least
            // one. The deep copy keeps the template itself unchanged.
            JsonObject address = store.list("addresses").get(0).getAsJsonObject().deepCopy();
            // The id is stored as a string; the scan above reads ids with getAsInt, which also
            // accepts numeric strings.
            address.addProperty("address_id", String.valueOf(id + 1));
            address.add("customer_id", customer.get("customer_id"));
            address.add("firstname", customer.get("firstname"));
            address.addProperty("street1", street);
            address.add("telephone", customer.get("mobile"));
            // Both default flags follow the one argument. Other addresses of the customer keep
            // their own flags.
            address.addProperty("default_billing", isDefault);
            address.addProperty("default_shipping", isDefault);
            store.list("addresses").add(address);
            return address;
        }
    }

    private static JsonObject addressOn(JsonObject customer, String street) {
        // A linear search over the store's list that returns the first address matching both
        // customer and street, or null when none does.
        for (JsonElement e : TestDevice.store().list("addresses")) {
            JsonObject address = e.getAsJsonObject();
            // Customer ids are compared as Gson elements. A string id therefore does not match the
            // same number stored as a JSON number.
            if (address.get("customer_id").equals(customer.get("customer_id")) && address.get("street1").getAsString().equals(street)) {
                return address;
            }
        }
        return null;
    }

    /** Opens the address book from the right drawer and waits for that many addresses from the store. */
    private static RecyclerView addressBook(MainActivity main, int addresses) {
        openFromRightDrawer(main, R.string.address_book);
        // The book fragment is found by the tag "11" it was added under.
        View book = main.getSupportFragmentManager().findFragmentByTag("11").getView();
        TestDevice.loopUntil("address book", () -> {
            RecyclerView list = book.findViewById(R.id.recycler_view_address_book);
            // Waits for the exact count given. A count that is never reached keeps the loop going
            // until loopUntil gives up.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == addresses;
        });
        // The list is fetched again from the book view, so the caller gets the view the wait just
        // checked.
        return book.findViewById(R.id.recycler_view_address_book);
    }

    private static MainActivity homeAs(JsonObject customer) throws Exception {
        TestDevice.logIn(customer.get("customer_id").getAsString());
        return TestDevice.home();
    }

    /** The address form once the store's countries (and the chosen country's states) fill its spinners. */
    private static Activity addressForm(MainActivity main) throws Exception {
        // follow returns the activity that main started next; the form must be the
        // shipping-address activity.
        Activity form = TestDevice.follow(main).get();
        assertEquals(AddNewShippingAddressActivity.class, form.getClass());
        Spinner states = form.findViewById(R.id.spinner_state);
        // More than one entry is required because the states start at position 1, as the first
        // test reads them.
        TestDevice.loopUntil("countries and states", () -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        return form;
    }

    @Test
    public void aNewAddressWithAStateFromTheStoreBecomesTheDefaultShippingAddress() throws Exception {
        JsonObject customer = LoginFragmentTest.newCustomer(true);
        JsonObject old = newAddress(customer, true, "Old Street");
        MainActivity main = homeAs(customer);
        // Waiting for the single seeded address ensures the book is on screen before its add
        // button is clicked.
        addressBook(main, 1);
        main.findViewById(R.id.btn_add_new_address).performClick();
        Activity form = addressForm(main);
        Spinner states = form.findViewById(R.id.spinner_state);
        assertEquals("Libya", ((Spinner) form.findViewById(R.id.spinner_country)).getSelectedItem());
        assertEquals(List.of("Tripoli", "Benghazi", "Misrata"), List.of(states.getAdapter().getItem(1), states.getAdapter().getItem(2),
                states.getAdapter().getItem(3)));

        // The form is checked on the main thread before any store call, so the missing-first-name
        // toast is already there without waiting.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(form.getString(R.string.enter_first_name), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_first_name)).setText("Huda");
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Salem");
        ((EditText) form.findViewById(R.id.et_street_address1)).setText("5 Sea Road");
        ((EditText) form.findViewById(R.id.et_city)).setText("Benghazi");
        ((EditText) form.findViewById(R.id.et_mobile_no)).setText("925550000");
        // Position 2 is "Benghazi" in the order asserted above: Tripoli at 1, Benghazi at 2 and
        // Misrata at 3.
        states.setSelection(2);
        form.findViewById(R.id.cb_default_shipping).performClick();
        // Idling lets the spinner selection and checkbox change reach the form before the save
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_save).performClick();
        // The form finishes only after the store accepts the new address.
        TestDevice.loopUntil("address added", form::isFinishing);

        JsonObject added = addressOn(customer, "5 Sea Road");
        // Region id and name are stored from the chosen state, and the country from the spinner's
        // selection.
        assertEquals("1002", added.get("region_id").getAsString());
        assertEquals("Benghazi", added.get("region").getAsString());
        assertEquals("LY", added.get("country_id").getAsString());
        // The form puts "+218" before the typed number: "925550000" becomes "+218925550000".
        assertEquals("+218925550000", added.get("telephone").getAsString());
        assertTrue(added.get("default_shipping").getAsBoolean());
        // Making the new address the default shipping address clears that flag on the customer's
        // earlier default.
        assertFalse(old.get("default_shipping").getAsBoolean());

        RecyclerView again = addressBook(main, 1);
        List<String> shown = TestDevice.texts(again.getChildAt(0));
        // The first text in the first row is the default-shipping label. The street follows it
        // with a trailing space, as the check below expects.
        assertEquals(main.getString(R.string.default_shipping_address), shown.get(0));
        assertTrue(shown.toString(), shown.contains("5 Sea Road "));
    }

    @Test
    public void anAddressIsEditedThenRemoved() throws Exception {
        JsonObject customer = LoginFragmentTest.newCustomer(true);
        newAddress(customer, true, "Home Street");
        JsonObject other = newAddress(customer, false, "Side Street");
        MainActivity main = homeAs(customer);
        RecyclerView list = addressBook(main, 2);
        // The first text in the second row marks it as an address that is not the default.
        assertEquals("Additional Address", TestDevice.texts(list.getChildAt(1)).get(0));

        // Edit on the second row opens the same form, filled from that address.
        list.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        Activity form = addressForm(main);
        EditText street = form.findViewById(R.id.et_street_address1);
        assertEquals("Side Street", street.getText().toString());
        street.setText("7 Side Street");
        ((EditText) form.findViewById(R.id.et_city)).setText("Misrata");
        form.findViewById(R.id.btn_save).performClick();
        TestDevice.loopUntil("address saved", form::isFinishing);
        // The store updated the seeded object in place, and editing kept its non-default flag.
        assertEquals("7 Side Street", other.get("street1").getAsString());
        assertEquals("Misrata", other.get("city").getAsString());
        assertFalse(other.get("default_shipping").getAsBoolean());

        list.getChildAt(1).findViewById(R.id.tv_remove_address).performClick();
        // Removal needs the positive button of the confirmation dialog titled with the
        // remove-address string.
        shownDialog(main.getString(R.string.remove_address)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.loopUntil("address removed", () -> list.getAdapter().getItemCount() == 1);
        // The address is gone from the store as well as from the list.
        assertNull(addressOn(customer, "7 Side Street"));
    }
}
