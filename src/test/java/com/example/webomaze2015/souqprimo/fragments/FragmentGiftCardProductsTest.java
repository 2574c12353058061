/*
 * Tests that the gift-card item in the left drawer's page list leads to a gift-card product tile.
 * It also checks that tapping the tile opens the product page with that product's id and type as
 * arguments.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.example.webomaze2015.souqprimo.fragments.GiftCardFragmentTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentGiftCardProductsTest {

    @Test
    public void giftCardsFromTheLeftDrawerOpenAGiftCardProduct() throws Exception {
        MainActivity main = TestDevice.home();
        ListView pages = main.findViewById(R.id.navList2);
        String giftCard = main.getString(R.string.gift_card);
        TestDevice.loopUntil("the drawer's pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        // Finds the last drawer row whose text includes the gift-card label. If none matches,
        // position stays -1 and the click below fails.
        int position = -1;
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (TestDevice.texts(pages.getAdapter().getView(i, null, pages)).contains(giftCard)) {
                position = i;
            }
        }
        // The row is clicked through the ListView's item-click path, with the position also given
        // as the row id.
        pages.performItemClick(pages.getAdapter().getView(position, null, pages), position, position);

        View tile = rowWith(main, R.id.recycler_view_searched_products, "SouqPrimo Gift Card");
        List<String> texts = TestDevice.texts(tile);
        // Currency and amount are separate texts on the tile.
        assertTrue(texts.toString(), texts.containsAll(List.of("LYD", "50.00")));
        tile.performClick();
        // The product page is the fragment under the tag "2"; it is added after the tap is
        // handled, hence the wait.
        TestDevice.loopUntil("the product page", () -> main.getSupportFragmentManager().findFragmentByTag("2") != null);
        Fragment product = main.getSupportFragmentManager().findFragmentByTag("2");
        assertEquals(FragmentProductDetails.class, product.getClass());
        // The page gets the product's id and type from its arguments.
        assertEquals("106", product.getArguments().getString("productID"));
        assertEquals("giftvoucher", product.getArguments().getString("productType"));
    }
}
