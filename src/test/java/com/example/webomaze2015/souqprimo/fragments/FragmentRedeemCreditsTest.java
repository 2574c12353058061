/*
 * Checks redeeming a credit code from the right drawer for customer 1, measuring the effect
 * through the store's credit transactions rather than the screen alone. One code field goes
 * through an empty submit, an unknown code, a good code and a second use of the same code, with
 * the balance compared after each. The store-credit screen is then opened to check the new total
 * it shows.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.widget.EditText;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.balance;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.money;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.tapRightDrawer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.waitForToast;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragmentRedeemCreditsTest {

    @Test
    public void aCodeAddsItsValueOnceAndShowsOnStoreCredit() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.redeem_credits);
        EditText code = main.findViewById(R.id.et_credit_code);
        // Read from the store before any redeem, so every later check is relative and does not
        // depend on the seeded balance.
        double before = balance("1");

        // The field starts empty, so this first tap only checks that a code is asked for.
        main.findViewById(R.id.btn_redeem_credits).performClick();
        waitForToast(main.getString(R.string.enter_credit_code));
        code.setText("WELCOME-WRONG");
        main.findViewById(R.id.btn_redeem_credits).performClick();
        waitForToast("The credit code is not valid");
        // Balances are sums of doubles, so they are compared within 0.001. The refused code must
        // leave the total unchanged.
        assertEquals(before, balance("1"), 0.001);

        code.setText("WELCOME50");
        main.findViewById(R.id.btn_redeem_credits).performClick();
        waitForToast("50.00 LYD has been added to your store credit");
        // A good code clears the field and adds exactly its value, 50, to the total.
        assertEquals("", code.getText().toString());
        assertEquals(before + 50, balance("1"), 0.001);

        // The same code a second time is refused, and the total stays at before plus 50.
        code.setText("WELCOME50");
        main.findViewById(R.id.btn_redeem_credits).performClick();
        waitForToast("This credit code has already been used");
        assertEquals(before + 50, balance("1"), 0.001);

        tapRightDrawer(main, R.string.store_credit);
        TextView shown = main.findViewById(R.id.tv_your_credits_bal);
        TestDevice.loopUntil("the balance", () -> shown.getText().length() > 0);
        // The screen shows the total in money's format with LYD appended directly, e.g.
        // 1,250.00LYD for a total of 1250.
        assertEquals(money(before + 50) + "LYD", shown.getText().toString());
    }
}
