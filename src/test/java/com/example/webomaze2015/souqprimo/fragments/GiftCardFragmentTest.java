/*
 * Checks managing gift cards from the right drawer for customer 1. The test lists a card's
 * details, removes one after confirming, refuses an unknown code, and adds an unowned card by its
 * code. rowWith finds a row by its text, scrolling when needed, and card reads a gift card from
 * the store so its owner can be checked after each change.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.tapRightDrawer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftCardFragmentTest {

    @Test
    public void listRemoveAndAddGiftCardsByCode() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.manage_gift_card);
        List<String> card = TestDevice.texts(rowWith(main, R.id.recycler_view_gift_cards, "SPGC-8F3K-21QX"));
        // The card's amount, status and both dates must all appear in its row.
        assertTrue(card.toString(), card.containsAll(List.of("60.00 LYD", "Active", "2024-03-01", "2030-12-31")));

        rowWith(main, R.id.recycler_view_gift_cards, "SPGC-3MZ8-4RTY").findViewById(R.id.tv_gift_card_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The removal asks for confirmation with the app's own message before the positive button
        // is pressed.
        assertEquals(main.getString(R.string.remove_gift_card_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("The gift card SPGC-3MZ8-4RTY has been removed from your list");
        // Waiting for the other card's row lets the list finish reloading before the removed code
        // is checked to be gone.
        rowWith(main, R.id.recycler_view_gift_cards, "SPGC-8F3K-21QX");
        assertFalse(TestDevice.texts(main.findViewById(R.id.recycler_view_gift_cards)).contains("SPGC-3MZ8-4RTY"));
        // In the store, removing a card clears its customer id rather than deleting it; 803 is the
        // card removed above.
        assertEquals("", card("803").get("customer_id").getAsString());

        EditText code = main.findViewById(R.id.et_enter_gift_card_code);
        code.setText("SPGC-0000-NOPE");
        main.findViewById(R.id.btn_use_gift_card).performClick();
        waitForToast("The gift card code is not valid");
        code.setText("SPGC-7KD2-9QWE");
        main.findViewById(R.id.btn_use_gift_card).performClick();
        waitForToast("The gift card SPGC-7KD2-9QWE has been added to your list");
        assertTrue(TestDevice.texts(rowWith(main, R.id.recycler_view_gift_cards, "SPGC-7KD2-9QWE")).contains("50.00 LYD"));
        // Adding by code gives card 802, the one just added, to customer 1.
        assertEquals("1", card("802").get("customer_id").getAsString());
    }

    /** The shown row of a list that holds the text, once the store has answered (scrolling to it when needed). */
    public static View rowWith(Activity screen, int listId, String text) {
        // A one-element array lets the lambda hand back the row it found.
        View[] found = new View[1];
        TestDevice.loopUntil("a row with " + text, () -> {
            RecyclerView list = screen.findViewById(listId);
            // The store has not answered yet while the list is missing or has no rows.
            if (list == null || list.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestDevice.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // When no visible row has the text, the list scrolls to the item after the last
            // laid-out child, and back to 0 past the end, so repeated polls walk the whole list.
            // For 10 items with items 0 to 4 laid out, the next poll scrolls to 5.
            int next = list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) + 1;
            list.scrollToPosition(next < list.getAdapter().getItemCount() ? next : 0);
            return false;
        });
        return found[0];
    }

    public static JsonObject card(String giftCardId) {
        // Unlike the other lookups, a missing id fails the test here instead of returning null.
        for (JsonElement e : TestDevice.store().list("gift_cards")) {
            if (e.getAsJsonObject().get("giftcard_id").getAsString().equals(giftCardId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no gift card " + giftCardId);
    }
}
