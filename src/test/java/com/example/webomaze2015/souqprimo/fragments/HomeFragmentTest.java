/*
 * Checks the home screen and its drawers as filled from the store, and switching the language.
 * loadedHome waits for both the brand list and the second navigation list to have items. Only then
 * do the tests count categories, brands and drawer entries or change the language spinner.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static MainActivity loadedHome() throws Exception {
        MainActivity main = TestDevice.home();
        RecyclerView brands = main.findViewById(R.id.recycler_view_shop_by_brand);
        ListView pages = main.findViewById(R.id.navList2);
        // The two lists are filled by separate answers from the store, so both adapters must exist
        // and be non-empty.
        TestDevice.loopUntil("home and drawers", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 0
                && pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        return main;
    }

    @Test
    public void homeAndDrawersFillFromTheStore() throws Exception {
        MainActivity main = loadedHome();
        RecyclerView categories = main.findViewById(R.id.horizontal_recycler_view);
        // These counts are of adapter items, not views on screen, so categories that are off
        // screen count too.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view_shop_by_brand)).getAdapter().getItemCount());
        assertTrue(TestDevice.texts(main.findViewById(R.id.main_content)).containsAll(List.of("Primo", "Sahara", "Tripoli Tech")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_top_offers).getVisibility());
        assertEquals(List.of("Women", "Men", "Electronics"), TestDevice.texts(main.findViewById(R.id.navList)));
        assertTrue(TestDevice.texts(main.findViewById(R.id.navList2)).containsAll(List.of("Gift Card", "About Us", "Privacy Policy", "Contact Us")));
    }

    @Test
    public void choosingEnglishRestartsHomeInEnglish() throws Exception {
        MainActivity main = loadedHome();
        Spinner language = main.findViewById(R.id.spnr_language_type);
        assertEquals("Arabic", TestDevice.texts(language).get(0));
        language.setSelection(1);
        // Choosing a language saves it in the my_store_ids preferences, together with the store id
        // checked below, before the restart.
        TestDevice.loopUntil("restart", () -> main.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE)
                .getString("languageSelected", "").equals("English"));
        assertEquals("2", main.getSharedPreferences("my_store_ids", Context.MODE_PRIVATE).getString("store_id", ""));
        // The restart is a new MainActivity launched by intent, which TestDevice.follow starts.
        // Its configuration must use the en locale.
        Activity restarted = TestDevice.follow(main).get();
        assertEquals(MainActivity.class, restarted.getClass());
        assertEquals("en", restarted.getResources().getConfiguration().locale.getLanguage());
    }
}
