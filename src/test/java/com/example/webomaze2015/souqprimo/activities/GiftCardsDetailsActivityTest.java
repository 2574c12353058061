package com.example.webomaze2015.souqprimo.activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.tapRightDrawer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.waitForToast;
import static com.example.webomaze2015.souqprimo.fragments.GiftCardFragmentTest.card;
import static com.example.webomaze2015.souqprimo.fragments.GiftCardFragmentTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftCardsDetailsActivityTest {

    @Test
    public void detailsShowTheCardAndItsHistory() throws Exception {
        Activity details = openCard(R.id.tv_gift_card_view);
        TextView code = details.findViewById(R.id.tv_gift_card_code);
        // The history row holding "Spent" also carries the amount, time, order number and comment.
        // texts gathers all of them.
        List<String> spent = TestDevice.texts(rowWith(details, R.id.recycler_view_gift_cards_history, "Spent"));
        assertEquals("SPGC-8F3K-21QX", code.getText().toString());
        assertEquals("60.00 LYD", ((TextView) details.findViewById(R.id.tv_gift_card_bal)).getText().toString());
        assertEquals("Birthday gift from Omar", ((TextView) details.findViewById(R.id.tv_gift_card_comments)).getText().toString());
        assertTrue(spent.toString(), spent.containsAll(List.of("60.00 LYD", "2024-04-12 18:20:00", "100000003", "Used for order #100000003")));
        // The "Create" row shows the card's starting value, apart from the current balance.
        assertTrue(TestDevice.texts(rowWith(details, R.id.recycler_view_gift_cards_history, "Create")).contains("100.00 LYD"));
        // The details link keeps the e-mail form hidden; only the e-mail link shows it.
        assertEquals(View.GONE, details.findViewById(R.id.ll_email_to_friend).getVisibility());
    }

    @Test
    public void aGiftCardIsSentToAFriendByEmail() throws Exception {
        Activity details = openCard(R.id.tv_gift_card_email);
        // The mail must carry the card code, so the send waits until the code has loaded.
        TestDevice.loopUntil("the card", () -> ((TextView) details.findViewById(R.id.tv_gift_card_code)).length() > 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_email_to_friend).getVisibility());
        EditText name = details.findViewById(R.id.et_name);
        EditText email = details.findViewById(R.id.et_email_address);
        name.setText("Layla");
        // "layla@" has no domain, so the send is refused with the valid_email toast.
        email.setText("layla@");
        ((EditText) details.findViewById(R.id.et_message)).setText("Enjoy");
        details.findViewById(R.id.btn_send_to_friend).performClick();
        waitForToast(details.getString(R.string.valid_email));

        email.setText("layla@example.com");
        details.findViewById(R.id.btn_send_to_friend).performClick();
        waitForToast("The gift card has been sent to layla@example.com");
        // A successful send clears the form.
        assertEquals("", name.getText().toString());
        String mail = lastMailTo("layla@example.com");
        assertTrue(mail, mail.contains("SPGC-8F3K-21QX") && mail.contains("Enjoy"));
        // Card "801" in the store is the one shown as SPGC-8F3K-21QX, and it keeps the recipient's
        // name.
        assertEquals("Layla", card("801").get("recipient_name").getAsString());
    }

    /** From the right drawer's gift cards, the link of the first card (its details or its e-mail form). */
    private static Activity openCard(int link) throws Exception {
        // Customer "1" owns card SPGC-8F3K-21QX, which every check below reads.
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.manage_gift_card);
        rowWith(main, R.id.recycler_view_gift_cards, "SPGC-8F3K-21QX").findViewById(link).performClick();
        Activity details = TestDevice.follow(main).get();
        assertEquals(GiftCardsDetailsActivity.class, details.getClass());
        return details;
    }

    private static String lastMailTo(String to) {
        // This returns null when nothing was sent to the address. Otherwise the last message wins.
        String text = null;
        for (JsonElement e : TestDevice.store().list("outbox")) {
            JsonObject mail = e.getAsJsonObject();
            if (mail.get("to").getAsString().equals(to)) {
                text = mail.get("text").getAsString();
            }
        }
        return text;
    }
}
