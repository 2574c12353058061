/*
 * Robolectric tests for the signed-in customer's order screens: the order list, an order's details
 * and its shipment tracking, plus the list's paging across a pause and resume. Each test logs in
 * as customer "1", opens My Orders through openDrawerItem, and then reads screens by fragment tag
 * with screen, text and row, which FragmentProductReviewsTest also imports. row and the waits
 * built on text poll through TestDevice.loopUntil, because the screens fill in only after the
 * store answers.
 */
package com.example.webomaze2015.souqprimo.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentMyOrdersTest {

    @Test
    public void myOrdersOpenAnOrderAndTrackItsShipment() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        openDrawerItem(main, main.getString(R.string.my_orders));
        View row = row(main, "10", R.id.recycler_view_my_orders, "100000001");
        // The row's texts must include the total, the customer name and the status exactly as the
        // adapter formats them.
        assertTrue(TestDevice.texts(row).containsAll(List.of("279.00LYD", "Sara Ali", "Complete")));

        row.performClick();
        // The details screen, tag "24", may be absent or not yet bound, so the wait is on the
        // increment id text ending in the clicked order's number.
        TestDevice.loopUntil("order details", () -> text(main, "24", R.id.tv_order_increment_id).endsWith("100000001"));
        List<String> shirt = TestDevice.texts(row(main, "24", R.id.recycler_view_my_orders_items, "Linen Shirt"));
        assertTrue(shirt.toString(), shirt.containsAll(List.of("Color : Blue", "Size : M", "Qty 2", "170.00LYD")));
        List<String> details = TestDevice.texts(screen(main, "24"));
        assertTrue(details.toString(), details.containsAll(List.of("Complete", "Sara Ali", "12 Omar Mukhtar St Tripoli Tripoli",
                "269.00LYD", "10.00LYD", "279.00LYD", "Store Credit")));

        // The track link opens the screen tagged "23"; its shipment number stays empty until the
        // tracking data arrives, which is what the wait checks.
        screen(main, "24").findViewById(R.id.tv_order_track).performClick();
        TestDevice.loopUntil("shipment status", () -> !text(main, "23", R.id.tv_shipment_no).isEmpty());
        assertEquals("Shipment No: 500001", text(main, "23", R.id.tv_shipment_no));
        assertEquals("Order No: 100000001", text(main, "23", R.id.tv_order_no));
        List<String> tracking = TestDevice.texts(screen(main, "23"));
        assertTrue(tracking.toString(), tracking.containsAll(List.of("Ready to Ship", "Order Dispatched", "Delivered")));
        // The tracking screen must list these three steps and must not show Canceled for this
        // order.
        assertTrue(tracking.toString(), !tracking.contains("Canceled"));
    }

    @Test
    public void anOrderNotShippedYetHasNoTrackLink() throws Exception {
        TestDevice.logIn("1");
        MainActivity main = TestDevice.home();
        openDrawerItem(main, main.getString(R.string.my_orders));
        row(main, "10", R.id.recycler_view_my_orders, "100000002").performClick();
        // Waiting on a non-empty status makes sure the details have been bound before the track
        // link's visibility is read.
        TestDevice.loopUntil("order details", () -> !text(main, "24", R.id.tv_order_status).isEmpty());
        assertEquals("Processing", text(main, "24", R.id.tv_order_status));
        // For an order still Processing the track link must be GONE, not merely invisible.
        assertEquals(View.GONE, screen(main, "24").findViewById(R.id.tv_order_track).getVisibility());
    }

    @Test
    public void comingBackAfterTheSecondPageShowsTheOrdersFromTheTop() throws Exception {
        JsonArray orders = TestDevice.store().list("orders");
        JsonObject first = orders.get(0).getAsJsonObject();
        List<JsonObject> older = new ArrayList<>();
        // Adds LIMITS copies of the first order, with order ids "701" onward, increment ids
        // "70000001" onward and one shared created_at, so the list needs more than one page.
        for (int i = 1; i <= Constants.LIMITS; i++) {
            JsonObject order = first.deepCopy();
            order.addProperty("order_id", "70" + i);
            order.addProperty("increment_id", "7000000" + i);
            order.addProperty("created_at", "2020-01-01 10:00:00");
            older.add(order);
        }
        synchronized (TestDevice.store()) {
            older.forEach(orders::add);
        }
        try {
            TestDevice.logIn("1");
            ActivityController<MainActivity> home = TestDevice.homeController();
            MainActivity main = home.get();
            openDrawerItem(main, main.getString(R.string.my_orders));
            row(main, "10", R.id.recycler_view_my_orders, "100000001");
            RecyclerView list = screen(main, "10").findViewById(R.id.recycler_view_my_orders);
            // Scrolling far past the end requests the next page; the wait holds until the adapter
            // has more than LIMITS items.
            list.scrollBy(0, 100000);
            TestDevice.loopUntil("second page", () -> list.getAdapter().getItemCount() > Constants.LIMITS);

            // After pause and resume the list must again hold order 100000001, which row finds
            // even when it is not laid out on screen.
            home.pause();
            home.resume();
            row(main, "10", R.id.recycler_view_my_orders, "100000001");
        } finally {
            synchronized (TestDevice.store()) {
                older.forEach(orders::remove);
            }
        }
    }

    /**
     * Matches drawer items by equals against the item string, clicks the first match through its
     * inflated row view, and fails the test with an AssertionError naming the item when none
     * matches.
     */
    public static void openDrawerItem(MainActivity main, String item) {
        ListView drawer = main.findViewById(R.id.rightNavList);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (drawer.getAdapter().getItem(i).equals(item)) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not in the drawer");
    }

    /** The view of the screen MainActivity shows under the tag (null until it is there). */
    public static View screen(MainActivity main, String tag) {
        // Null both when no fragment has the tag and when the fragment has no view yet.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /** The text of a view on a screen ("" while the screen is not there yet). */
    public static String text(MainActivity main, String tag, int id) {
        View screen = screen(main, tag);
        // A missing screen and a missing view both give "", so callers can wait with isEmpty or
        // endsWith without null checks.
        TextView view = screen == null ? null : screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The row of a list on a screen that holds the text, once the store has answered (bound off-screen when not shown). */
    public static View row(MainActivity main, String tag, int listId, String text) {
        // A one-element array lets the lambda hand the found view back, since a lambda cannot
        // assign a local.
        View[] found = new View[1];
        TestDevice.loopUntil("a row with " + text, () -> {
            View screen = screen(main, tag);
            RecyclerView list = screen == null ? null : screen.findViewById(listId);
            // Returning false keeps loopUntil polling while the screen, the list or its adapter is
            // not there yet.
            if (list == null || list.getAdapter() == null) {
                return false;
            }
            // First looks at the rows the RecyclerView has laid out.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestDevice.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // Rows outside the viewport have no child view, so each position is bound into a fresh
            // ViewHolder and searched; the returned itemView is then not attached to the list but
            // carries whatever the adapter set on it while binding.
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (TestDevice.texts(holder.itemView).contains(text)) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            // No row matched yet, so the wait goes on.
            return false;
        });
        return found[0];
    }
}
