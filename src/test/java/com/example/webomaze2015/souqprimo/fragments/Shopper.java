package com.example.webomaze2015.souqprimo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a shopper does on the catalog's screens, for the catalog tests. */
public final class Shopper {

    private Shopper() {
    }

    /** As TestDevice.home(), keeping the home screen's controller so that a test can leave it for another activity and come back. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> home() throws ClassNotFoundException {
        Activity splash = TestDevice.launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<? extends Activity> next = TestDevice.follow(splash);
        if (!(next.get() instanceof MainActivity)) {
            next.get().findViewById(R.id.btn_continue).performClick();
            next = TestDevice.follow(next.get());
        }
        return (ActivityController<MainActivity>) next;
    }

    /** Taps the row of a list that shows the text. */
    public static void pick(ListView list, String text) {
        TestDevice.loopUntil(text + " in the list", () -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    private static int row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (TestDevice.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The fragment the home screen shows under the tag, once it is on screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity main, String tag) {
        TestDevice.loopUntil("fragment " + tag, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The product grid of a list screen. */
    public static RecyclerView grid(Fragment list) {
        return list.getView().findViewById(R.id.recycler_view_searched_products);
    }

    /** The names on the grid's tiles, in order, once the grid shows the expected count. */
    public static List<String> names(Fragment list, int count) {
        RecyclerView grid = grid(list);
        TestDevice.loopUntil(count + " tiles", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return names(grid);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> names(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.ctv_productName)).getText().toString());
        }
        return names;
    }

    /** The tile at the position, laid out on screen. */
    public static RecyclerView.ViewHolder tile(Fragment list, int position) {
        RecyclerView grid = grid(list);
        TestDevice.loopUntil("tile " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** Opens the list's sort dialog and picks an order (rb_sort_by_name, rb_sort_by_price, rb_sort_by_position). */
    public static void sortBy(Fragment list, int order) {
        list.getView().findViewById(R.id.tv_sort_by).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(order)).performClick();
    }
}
