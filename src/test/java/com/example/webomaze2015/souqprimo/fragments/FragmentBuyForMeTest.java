/*
 * Robolectric tests that open the Buy For Me screen from MainActivity's right drawer and check
 * what reaches TestDevice's in-memory store. They reuse the drawer and toast helpers from
 * FragmentStoreCreditsTest. One test submits a full request with a picked image file and compares
 * every stored field, including the file's bytes in Base64. Another walks the validation messages
 * and confirms that nothing is stored. A third recreates the activity mid-request and checks that
 * the request still arrives.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.tapRightDrawer;
import static com.example.webomaze2015.souqprimo.fragments.FragmentStoreCreditsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentBuyForMeTest {

    @Test
    public void theRequestReachesTheStoreWithThePickedImage() throws Exception {
        // Customer "1" is logged in because the stored request is expected to carry customer_id
        // "1".
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.buy_for_me);
        ((EditText) main.findViewById(R.id.et_product_name)).setText("Trail running shoes");
        ((EditText) main.findViewById(R.id.et_product_price)).setText("320");
        ((EditText) main.findViewById(R.id.et_product_url)).setText("https://example.com/shoes/42");
        ((EditText) main.findViewById(R.id.et_product_description)).setText("Size 42, blue");

        File image = File.createTempFile("shoes", ".jpg");
        // These eight bytes are written to the temp file so the upload can be compared exactly
        // against their Base64 encoding below.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};
        Files.write(image.toPath(), bytes);
        main.findViewById(R.id.btn_browse_file).performClick();
        // Browse starts a chooser for a result, so the test takes that intent and answers it with
        // the temp file's URI as if the user had picked it.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestDevice.loopUntil("the picked file", () -> true);
        // The chosen-file label must show the file's name, not its full path.
        assertEquals(image.getName(), ((TextView) main.findViewById(R.id.tv_chosen_file)).getText().toString());

        main.findViewById(R.id.btn_buy_for_me).performClick();
        waitForToast(main.getString(R.string.buy_for_me_added_successfully));
        JsonArray requests = TestDevice.store().list("buy_for_me");
        // The last entry in the list is taken as the request just submitted.
        JsonObject request = requests.get(requests.size() - 1).getAsJsonObject();
        assertEquals("1", request.get("customer_id").getAsString());
        assertEquals("Trail running shoes", request.get("name").getAsString());
        assertEquals("320", request.get("price").getAsString());
        assertEquals("https://example.com/shoes/42", request.get("url").getAsString());
        assertEquals("Size 42, blue", request.get("description").getAsString());
        // Equality with the Base64 of the written bytes shows the file content is uploaded
        // unaltered.
        assertEquals(Base64.getEncoder().encodeToString(bytes), request.get("file").getAsString());
        // After a successful submission the app starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrWrongFieldsShowTheirMessages() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        tapRightDrawer(main, R.string.buy_for_me);
        // The count taken here lets the final assertion prove that none of the rejected taps
        // stored a request.
        int before = TestDevice.store().list("buy_for_me").size();

        // With everything empty the name is reported first. With a name and the url "lamp shop",
        // the url is rejected. With the url cleared, the description is required, so an empty url
        // passes validation.
        main.findViewById(R.id.btn_buy_for_me).performClick();
        waitForToast(main.getString(R.string.enter_product_name));
        ((EditText) main.findViewById(R.id.et_product_name)).setText("Desk lamp");
        ((EditText) main.findViewById(R.id.et_product_url)).setText("lamp shop");
        main.findViewById(R.id.btn_buy_for_me).performClick();
        waitForToast(main.getString(R.string.enter_valid_product_url));
        ((EditText) main.findViewById(R.id.et_product_url)).setText("");
        main.findViewById(R.id.btn_buy_for_me).performClick();
        waitForToast(main.getString(R.string.enter_product_description));
        assertEquals(before, TestDevice.store().list("buy_for_me").size());
    }

    @Test
    public void turningThePhoneWhileTheRequestIsOnItsWayKeepsTheAppRunning() throws Exception {
        TestDevice.logIn("1");
        ActivityController<MainActivity> home = TestDevice.homeController();
        tapRightDrawer(home.get(), R.string.buy_for_me);
        ((EditText) home.get().findViewById(R.id.et_product_name)).setText("Desk lamp");
        ((EditText) home.get().findViewById(R.id.et_product_description)).setText("Brass, 40 cm");
        JsonArray requests = TestDevice.store().list("buy_for_me");
        int before = requests.size();

        // Clicking and recreating while holding the store's monitor keeps any store code that
        // synchronizes on the same object waiting until the activity has been rebuilt.
        synchronized (TestDevice.store()) {
            home.get().findViewById(R.id.btn_buy_for_me).performClick();
            home.recreate();
        }
        // Passes once exactly one more request is in the list, so the in-flight request completes
        // even though its activity was replaced.
        TestDevice.loopUntil("the request in the store", () -> requests.size() == before + 1);
    }
}
