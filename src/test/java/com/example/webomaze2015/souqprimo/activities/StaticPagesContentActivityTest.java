/*
 * Robolectric tests for the static pages opened from the navList2 drawer list: a plain content
 * page and the contact form. Each test gets its screen from page(), which boots the home screen,
 * picks the drawer entry by its label and takes the activity that tap starts. The contact test
 * first checks that an empty form is refused. It then sends a filled form, reads the store's
 * contact_messages list to confirm what was kept, and waits for the store's reply dialog, whose
 * negative button closes the page.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.fragments.Shopper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesContentActivityTest {

    /**
     * Builds a fresh home screen on every call, so each test starts from the drawer. The cast
     * fails at once if the picked entry opens any other kind of activity.
     */
    private static StaticPagesContentActivity page(String title) throws Exception {
        MainActivity main = TestDevice.home();
        Shopper.pick(main.findViewById(R.id.navList2), title);
        return (StaticPagesContentActivity) TestDevice.follow(main).get();
    }

    @Test
    public void drawerPageShowsItsContent() throws Exception {
        StaticPagesContentActivity about = page("About Us");
        TextView content = about.findViewById(R.id.tv_static_page_contents);
        // The content arrives after the activity is shown, so the test waits for any text before
        // comparing the trimmed result.
        TestDevice.loopUntil("page content", () -> content.getText().length() > 0);
        assertEquals("SouqPrimo is an online store in Libya.", content.getText().toString().trim());
    }

    @Test
    public void contactFormAsksForANameThenSendsTheMessageToTheStore() throws Exception {
        StaticPagesContentActivity contact = page("Contact Us");
        assertTrue(contact.findViewById(R.id.ll_contact_us).isShown());
        // With every field empty, the first check to fail is the name, so the latest toast must be
        // the enter_name string.
        contact.findViewById(R.id.btn_submit).performClick();
        assertEquals(contact.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.et_name)).setText("Huda Salem");
        ((EditText) contact.findViewById(R.id.et_email)).setText("huda@example.com");
        ((EditText) contact.findViewById(R.id.et_phone_number)).setText("921112233");
        ((EditText) contact.findViewById(R.id.et_comment)).setText("When does the summer sale start?");
        // The array is kept as a reference and checked again inside the wait below, so the new row
        // is seen when the store adds it after the click.
        JsonArray messages = TestDevice.store().list("contact_messages");
        int before = messages.size();
        contact.findViewById(R.id.btn_submit).performClick();

        TestDevice.loopUntil("message kept", () -> messages.size() == before + 1);
        // The new message sits at the old size as its index. With 3 earlier messages, the new one
        // is element 3.
        JsonObject message = messages.get(before).getAsJsonObject();
        assertEquals("Huda Salem", message.get("name").getAsString());
        assertEquals("huda@example.com", message.get("email").getAsString());
        // The store keeps the local number with the country prefix added: 921112233 is stored as
        // +218921112233.
        assertEquals("+218921112233", message.get("telephone").getAsString());
        assertEquals("When does the summer sale start?", message.get("comment").getAsString());

        // The reply is read from every text in the latest alert dialog's window, because the
        // dialog appears only after the store answers.
        TestDevice.loopUntil("the store's answer", () -> TestDevice.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("Thank you for contacting us, we will answer you soon."));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the reply closes the contact page, which the last wait checks
        // through isFinishing.
        answer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestDevice.loopUntil("page closed", contact::isFinishing);
    }
}
