/*
 * End-to-end Robolectric tests of checkout from the bag: paying with store credit after an SMS
 * code, applying and cancelling a gift voucher, refusing payment, choosing another address behind
 * a password check, and showing the default shipping address. Each test first writes the
 * customer's data straight into the store's lists through the seeding helpers, each working under
 * the store's monitor. It then drives the screens in order: continueFromBag, toShippingMethods,
 * payment, askForTheCode and, for the SMS case, receiveSms. shown() finds each screen by its
 * fragment tag once its views are ready. Results are checked both on screen and in the store's
 * orders, cart and credit records.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

import store.StoreServer;

import static com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBagTest.addLine;
import static com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBagTest.cart;
import static com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBagTest.newCustomer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentItemsInBagTest.openBag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Test
    public void storeCreditPaysForTheBagAfterTheCodeSentBySms() throws Exception {
        // The data is seeded before the bag opens, so the bag's first load already sees the
        // address, the line and the credit.
        JsonObject sara = newCustomer();
        addAddress(sara, "LY", true);
        addLine(sara, "101", "101", 1);
        addCredit(sara, 500);
        FragmentItemsInBag bag = openBag(sara);
        Fragment shipping = toShippingMethods(bag);
        List<String> texts = TestDevice.texts(shipping.getView());
        // With the first method's totals shown, 109.00 is the bag plus the 10.00 standard
        // delivery. Another listed method is expected to be unavailable for this address and to
        // say so. The list of texts becomes the failure message.
        assertTrue(texts.toString(), texts.containsAll(List.of("Standard delivery", "10.00LYD", "Express delivery", "25.00LYD",
                "This shipping method is not available for your address", "109.00LYD")));

        RecyclerView methods = shipping.getView().findViewById(R.id.recycler_view_shipping_methods);
        // Child 1 is the second row, the express method. The total moves by the 15.00 gap between
        // the methods: 109.00 - 10.00 + 25.00 = 124.00.
        methods.getChildAt(1).performClick();
        TestDevice.loopUntil("the express total", () -> TestDevice.texts(shipping.getView()).contains("124.00LYD"));
        shipping.getView().findViewById(R.id.btn_next).performClick();
        Fragment pay = payment(bag);
        // The payment screen shows the balance of 500.00 next to the 124.00 to pay.
        assertTrue(TestDevice.texts(pay.getView()).containsAll(List.of("500.00LYD", "124.00LYD")));

        Dialog code = askForTheCode(pay);
        receiveSms(sara);
        // The code is typed by the app's SMS receiver, not by the test, so the wait lasts until
        // all six characters are there.
        TestDevice.loopUntil("the code filled in", () -> ((EditText) code.findViewById(R.id.et_your_otp)).getText().length() == 6);
        code.findViewById(R.id.tv_verify).performClick();
        TestDevice.loopUntil("the placed order", () -> pay.getView().findViewById(R.id.ll_placed_order_view).getVisibility() == View.VISIBLE);

        JsonObject order = lastOrder(sara);
        TextView orderId = pay.getView().findViewById(R.id.tv_my_placed_order_id1);
        // The confirmation shows the store's order number with a # in front, and a pin code that
        // must be exactly 12 digits.
        assertEquals("#" + order.get("increment_id").getAsString(), orderId.getText().toString().trim());
        assertEquals(order.get("pin_code").getAsString(), ((TextView) pay.getView().findViewById(R.id.tv_pincode)).getText().toString());
        assertTrue(order.get("pin_code").getAsString().matches("[0-9]{12}"));
        // The QR image must hold a real bitmap, or the cast and getBitmap fail.
        assertNotNull(((BitmapDrawable) ((ImageView) pay.getView().findViewById(R.id.qrimage)).getDrawable()).getBitmap());
        assertEquals(124, order.get("grand_total").getAsDouble(), 0.001);
        assertEquals("Express - Express delivery", order.get("shipping_method").getAsString());
        assertEquals("Summer Dress", order.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Tripoli", order.getAsJsonObject("address").get("city").getAsString());
        assertEquals(0, cart(sara).size());
        // The cart is emptied and the credit sum drops by the order total: 500 - 124 = 376.
        assertEquals(376, credit(sara), 0.001);

        MainActivity main = (MainActivity) pay.getActivity();
        FragmentMyOrdersTest.openDrawerItem(main, main.getString(R.string.my_orders));
        // The order is found by its increment_id in the list shown under tag "10". Its details
        // open under tag "24" and fill in later, so the test waits for a status.
        FragmentMyOrdersTest.row(main, "10", R.id.recycler_view_my_orders, order.get("increment_id").getAsString()).performClick();
        TestDevice.loopUntil("order details", () -> !FragmentMyOrdersTest.text(main, "24", R.id.tv_order_status).isEmpty());
        assertEquals("Processing", FragmentMyOrdersTest.text(main, "24", R.id.tv_order_status));
        assertEquals(View.VISIBLE, FragmentMyOrdersTest.screen(main, "24").findViewById(R.id.ll_credit_applied).getVisibility());
        // The credit applied to the order shows the same 124.00 as the grand total.
        assertTrue(FragmentMyOrdersTest.text(main, "24", R.id.tv_credit_applied).contains("124.00"));
    }

    @Test
    public void giftVoucherIsAppliedAndCancelledWithTheShippingMethod() throws Exception {
        JsonObject sara = newCustomer();
        addAddress(sara, "LY", true);
        addLine(sara, "101", "101", 1);
        String voucher = addGiftCard(30);
        Fragment shipping = toShippingMethods(openBag(sara));
        EditText code = shipping.getView().findViewById(R.id.et_enter_gift_card_code2);
        TextView button = shipping.getView().findViewById(R.id.btn_use_gift_card2);

        code.setText("NO-SUCH-CARD");
        button.performClick();
        // An unknown code is refused with a toast that quotes it and leaves the totals as they
        // were.
        TestDevice.loopUntil("the refusal", () -> "The gift card code \"NO-SUCH-CARD\" is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(voucher);
        button.performClick();
        // A 30.00 voucher appears as -30.00 and brings the total from 109.00 to 79.00.
        TestDevice.loopUntil("the voucher", () -> TestDevice.texts(shipping.getView()).containsAll(List.of("-30.00LYD", "79.00LYD")));
        assertEquals("Cancel Gift Card", button.getText().toString());

        // The same button now cancels. Cancelling restores 109.00, hides the gift card row and
        // sets the label back to adding.
        button.performClick();
        TestDevice.loopUntil("the voucher cancelled", () -> TestDevice.texts(shipping.getView()).contains("109.00LYD")
                && shipping.getView().findViewById(R.id.ll_gift_card).getVisibility() == View.GONE);
        assertEquals("Add Gift Card", button.getText().toString());
    }

    @Test
    public void paymentIsRefusedWithoutEnoughCreditAndWithAWrongCode() throws Exception {
        JsonObject sara = newCustomer();
        addAddress(sara, "LY", true);
        addLine(sara, "105", "105", 1);
        addCredit(sara, 50);
        String voucher = addGiftCard(20);
        FragmentItemsInBag bag = openBag(sara);
        continueFromBag(bag);
        Fragment pay = payment(bag);

        pay.getView().findViewById(R.id.btn_pay_now).performClick();
        // 50 of credit does not cover this bag, so the refusal comes from the pay button itself,
        // before any code dialog.
        assertEquals("Your order total is more than your available credit", ShadowToast.getTextOfLatestToast());

        ((EditText) pay.getView().findViewById(R.id.et_enter_gift_card_code2)).setText(voucher);
        pay.getView().findViewById(R.id.btn_use_gift_card2).performClick();
        // The 40.00 total after the 20.00 voucher is the sign that the voucher applied.
        TestDevice.loopUntil("the voucher", () -> TestDevice.texts(pay.getView()).contains("40.00LYD"));
        Dialog code = askForTheCode(pay);
        ((EditText) code.findViewById(R.id.et_your_otp)).setText("000000");
        code.findViewById(R.id.tv_verify).performClick();
        TestDevice.loopUntil("the refusal", () -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code changes nothing: no confirmation view, the line is still in the cart, no
        // order exists and the credit is still 50.
        assertEquals(View.GONE, pay.getView().findViewById(R.id.ll_placed_order_view).getVisibility());
        assertEquals(1, cart(sara).size());
        assertEquals(null, lastOrder(sara));
        assertEquals(50, credit(sara), 0.001);
    }

    @Test
    public void anotherAddressIsChosenAndThePasswordConfirmedForABagWithoutShipping() throws Exception {
        JsonObject sara = newCustomer();
        addAddress(sara, "LY", true);
        // The second address is not a default, and its id is kept to compare with what the payment
        // screen receives.
        String other = addAddress(sara, "LY", false);
        addLine(sara, "105", "105", 1);
        FragmentItemsInBag bag = openBag(sara);
        continueFromBag(bag);
        // The first Continue shows the default address, recognised by the holder name addAddress
        // writes for it.
        TestDevice.loopUntil("the address", () -> TestDevice.texts(bag.getView()).contains("Sara Ali"));
        bag.getView().findViewById(R.id.btn_add_or_change_shipping_address).performClick();
        // The address list under tag "27" is used only once both addresses are shown as rows.
        Fragment choose = shown(bag, "27", R.id.recycler_view_addresses, 2);
        RecyclerView addresses = choose.getView().findViewById(R.id.recycler_view_addresses);
        assertTrue(TestDevice.texts(addresses).contains("12 Omar Al-Mukhtar Street Flat 4"));
        // Taps the second row; the last assertion checks that this picked the non-default address.
        addresses.getChildAt(1).performClick();
        // The selection is handled on the main thread before "deliver here" is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        choose.getView().findViewById(R.id.btn_delivery_here).performClick();

        Dialog password = ShadowDialog.getLatestDialog();
        password.findViewById(R.id.tv_verify_password).performClick();
        // An empty password is refused at once, without asking the store.
        assertEquals("Please enter your current password", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_your_password)).setText("wrong-password");
        password.findViewById(R.id.tv_verify_password).performClick();
        TestDevice.loopUntil("the refusal", () -> "The password you entered is not correct".equals(ShadowToast.getTextOfLatestToast()));
        Dialog again = ShadowDialog.getLatestDialog();
        // After a wrong password a new dialog is shown in place of the old one, so the test finds
        // it again before typing.
        assertTrue(again != password && again.isShowing());
        ((EditText) again.findViewById(R.id.et_your_password)).setText("secret123");
        again.findViewById(R.id.tv_verify_password).performClick();
        Fragment pay = payment(bag);
        // The chosen address reaches the payment screen as its addressID argument.
        assertEquals(other, pay.getArguments().getString("addressID"));
    }

    @Test
    public void theBagShowsTheDefaultShippingAddressWhenTheBillingOneIsAnother() throws Exception {
        JsonObject sara = newCustomer();
        addAddress(sara, "LY", true);
        addAddress(sara, "LY", false);
        JsonArray addresses = TestDevice.store().list("addresses");
        // The second address becomes the default billing one while the first stays the default
        // shipping one, so the bag must show the shipping address.
        addresses.get(addresses.size() - 2).getAsJsonObject().addProperty("default_billing", false);
        addresses.get(addresses.size() - 1).getAsJsonObject().addProperty("default_billing", true);
        addLine(sara, "101", "101", 1);
        FragmentItemsInBag bag = openBag(sara);
        continueFromBag(bag);
        TestDevice.loopUntil("the shipping address", () -> TestDevice.texts(bag.getView()).contains("Sara Ali"));
    }

    // ---- the steps of the checkout ----

    /** "Continue" in the bag: the first tap shows the delivery address from the account, the second goes on. */
    static void continueFromBag(FragmentItemsInBag bag) {
        // The first tap loads the account's delivery address. The second tap is made only once
        // that address is visible and its id is saved in the selected_address_id preferences,
        // where the following steps read it.
        bag.getView().findViewById(R.id.tv_continue).performClick();
        TestDevice.loopUntil("the delivery address", () -> bag.getView().findViewById(R.id.ll_shipping_address).getVisibility() == View.VISIBLE
                && bag.getActivity().getSharedPreferences("selected_address_id", 0).getString("str_address_id", "").length() > 0);
        bag.getView().findViewById(R.id.tv_continue).performClick();
    }

    /** From the bag to the shipping methods, once they show with the first method's totals. */
    static Fragment toShippingMethods(FragmentItemsInBag bag) {
        continueFromBag(bag);
        // The shipping methods under tag "29" are ready once two rows show, and the total is
        // awaited as well, because it fills in after the rows.
        Fragment shipping = shown(bag, "29", R.id.recycler_view_shipping_methods, 2);
        TestDevice.loopUntil("the totals", () -> ((TextView) shipping.getView().findViewById(R.id.tv_order_total)).getText().length() > 0);
        return shipping;
    }

    /** The store-credit payment screen once it shows the balance. */
    static Fragment payment(FragmentItemsInBag bag) {
        // The row count of 0 is not used here, because the view waited for is a TextView, not a
        // list.
        Fragment pay = shown(bag, "30", R.id.tv_available_credits, 0);
        TestDevice.loopUntil("the balance", () -> ((TextView) pay.getView().findViewById(R.id.tv_available_credits)).getText().length() > 0);
        return pay;
    }

    /** Pay now: the store checks the e-mail is verified, then the customer asks for the code by SMS. */
    static Dialog askForTheCode(Fragment pay) {
        // The dialog shown before the tap is kept so the wait accepts only a new dialog that has
        // the "get code" button.
        Dialog before = ShadowDialog.getLatestDialog();
        pay.getView().findViewById(R.id.btn_pay_now).performClick();
        TestDevice.loopUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_otp) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_get_otp).performClick();
        // The code dialog is the latest one once it has a code field. Its field is filled later by
        // receiveSms or by the test.
        TestDevice.loopUntil("the code entry", () -> ShadowDialog.getLatestDialog().findViewById(R.id.et_your_otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Play services hands the SMS the store sent to the app's receiver, as on a device. */
    static void receiveSms(JsonObject customer) {
        // Takes the last outbox text to the customer's mobile. If none was sent, the broadcast
        // carries null as the message.
        String text = null;
        synchronized (TestDevice.store()) {
            for (JsonElement e : TestDevice.store().list("outbox")) {
                if (e.getAsJsonObject().get("to").getAsString().equals(customer.get("mobile").getAsString())) {
                    text = e.getAsJsonObject().get("text").getAsString();
                }
            }
        }
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        // The broadcast is sent from the application with no package set, and any registered
        // receiver for the action gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    /** The fragment MainActivity shows under this tag, once the view with this id is there (a list: with this many rows). */
    static Fragment shown(Fragment from, String tag, int id, int rows) {
        MainActivity main = (MainActivity) from.getActivity();
        // The fragment is looked up again on each call, because it may not exist yet when the wait
        // starts.
        Supplier<Fragment> fragment = () -> main.getSupportFragmentManager().findFragmentByTag(tag);
        TestDevice.loopUntil("screen " + tag, () -> {
            View view = fragment.get() == null || fragment.get().getView() == null ? null : fragment.get().getView().findViewById(id);
            // Ready means the fragment, its view and the view with this id all exist. If that view
            // is a RecyclerView, its children must also number exactly rows.
            return view != null && (!(view instanceof RecyclerView) || ((RecyclerView) view).getChildCount() == rows);
        });
        return fragment.get();
    }

    // ---- the shopper's data in the store ----

    /** An address in the customer's address book (the first one is the default billing and shipping address). */
    static String addAddress(JsonObject customer, String country, boolean isDefault) {
        StoreServer store = TestDevice.store();
        synchronized (store) {
            // The new id is one above the highest numeric address_id in the store: with ids 1 and
            // 4 the new one is 5, and with no addresses it is 1.
            int max = 0;
            for (JsonElement e : store.list("addresses")) {
                max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("address_id").getAsString()));
            }
            JsonObject address = new JsonObject();
            address.add("customer_id", customer.get("customer_id"));
            address.addProperty("address_id", String.valueOf(max + 1));
            // Default and other addresses get different names, streets and cities, so the screens
            // can tell them apart.
            address.addProperty("firstname", isDefault ? "Sara" : "Mona");
            address.addProperty("lastname", "Ali");
            address.addProperty("company", "");
            address.addProperty("street1", isDefault ? "12 Omar Al-Mukhtar Street" : "3 Gamal Abdel Nasser Street");
            address.addProperty("street2", isDefault ? "Flat 4" : "Office 9");
            address.addProperty("city", isDefault ? "Tripoli" : "Benghazi");
            address.addProperty("region", isDefault ? "Tripoli" : "Benghazi");
            address.addProperty("region_id", isDefault ? "1001" : "1002");
            address.addProperty("postcode", "");
            address.addProperty("country_id", country);
            address.add("telephone", customer.get("mobile"));
            // Each default flag follows isDefault. Adding a second default address does not clear
            // the flags on earlier ones.
            address.addProperty("default_billing", isDefault);
            address.addProperty("default_shipping", isDefault);
            store.list("addresses").add(address);
            return address.get("address_id").getAsString();
        }
    }

    /**
     * Adds one positive credit entry. The balance is the sum of all entries, so two calls with 100
     * give 200.
     */
    static void addCredit(JsonObject customer, double amount) {
        synchronized (TestDevice.store()) {
            JsonObject entry = new JsonObject();
            entry.add("customer_id", customer.get("customer_id"));
            entry.addProperty("amount", amount);
            entry.addProperty("action", "Redeemed");
            entry.addProperty("comment", "Credit code");
            entry.addProperty("created_at", "2026-01-01 10:00:00");
            TestDevice.store().list("credit_transactions").add(entry);
        }
    }

    /**
     * The balance is the sum of every credit amount for the customer, including any entries the
     * store adds when an order is paid.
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

    /** A gift card with this balance in the store's "gift_cards" (records: gift_code, balance). */
    static String addGiftCard(double balance) {
        synchronized (TestDevice.store()) {
            JsonArray cards = TestDevice.store().list("gift_cards");
            // The code is built from the card count plus one and the balance truncated to an int:
            // with 3 cards and a balance of 30 it is GV-TEST-4-30.
            String code = "GV-TEST-" + (cards.size() + 1) + "-" + (int) balance;
            // A deep copy of the first card supplies the remaining fields, so the store needs at
            // least one card. The copy's owner and gift_code_id are emptied.
            JsonObject card = cards.get(0).getAsJsonObject().deepCopy();
            card.addProperty("giftcard_id", "GV" + (cards.size() + 1));
            card.addProperty("gift_code", code);
            card.addProperty("balance", balance);
            card.addProperty("customer_id", "");
            card.addProperty("gift_code_id", "");
            cards.add(card);
            return code;
        }
    }

    static JsonObject giftCard(String code) {
        synchronized (TestDevice.store()) {
            for (JsonElement e : TestDevice.store().list("gift_cards")) {
                if (e.getAsJsonObject().get("gift_code").getAsString().equals(code)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Returns the customer's last order in list order, or null if the customer has none.
     */
    static JsonObject lastOrder(JsonObject customer) {
        JsonObject last = null;
        synchronized (TestDevice.store()) {
            for (JsonElement e : TestDevice.store().list("orders")) {
                if (e.getAsJsonObject().get("customer_id").getAsString().equals(customer.get("customer_id").getAsString())) {
                    last = e.getAsJsonObject();
                }
            }
        }
        return last;
    }
}
