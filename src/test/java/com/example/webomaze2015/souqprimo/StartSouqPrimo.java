package com.example.webomaze2015.souqprimo;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app as a device does, with the store stand-in, from the manifest's launcher
 * activity to the loaded home screen, and prints what the screen and the drawers' lists show. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSouqPrimo {

    @Test
    public void start() throws Exception {
        MainActivity main = TestDevice.home();
        RecyclerView brands = main.findViewById(R.id.recycler_view_shop_by_brand);
        ListView pages = main.findViewById(R.id.navList2);
        TestDevice.loopUntil("the home screen", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 0
                && pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        System.out.println("Home screen: " + TestDevice.texts(main.findViewById(R.id.main_content)));
        System.out.println("Left drawer, categories: " + TestDevice.texts(main.findViewById(R.id.navList)));
        System.out.println("Left drawer, pages: " + TestDevice.texts(pages));
        System.out.println("Right drawer: " + TestDevice.texts(main.findViewById(R.id.rightNavList)));
    }
}
