package com.example.webomaze2015.souqprimo.fragments;

import android.widget.ListView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeFillsFromTheStore() throws Exception {
        MainActivity main = TestDevice.home();
        ListView categories = main.findViewById(R.id.navList);
        TestDevice.loopUntil("categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        System.out.println(TestDevice.texts(main.getWindow().getDecorView()));
    }
}
