package com.example.webomaze2015.souqprimo.fragments;

import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonObject;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentAddressBookTest {

    /** Puts an address of the customer in the store: in Tripoli, Libya, with the customer's mobile. */
    public static JsonObject newAddress(JsonObject customer, boolean isDefault, String street) {
        StoreServer store = TestDevice.store();
        synchronized (store) {
            int id = 0;
            for (int i = 0; i < store.list("addresses").size(); i++) {
                id = Math.max(id, store.list("addresses").get(i).getAsJsonObject().get("address_id").getAsInt());
            }
            JsonObject address = store.list("addresses").get(0).getAsJsonObject().deepCopy();
            address.addProperty("address_id", String.valueOf(id + 1));
            address.add("customer_id", customer.get("customer_id"));
            address.add("firstname", customer.get("firstname"));
            address.addProperty("street1", street);
            address.add("telephone", customer.get("mobile"));
            address.addProperty("default_billing", isDefault);
            address.addProperty("default_shipping", isDefault);
            store.list("addresses").add(address);
            return address;
        }
    }
}
