package com.example.webomaze2015.souqprimo.fragments;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;
import com.example.webomaze2015.souqprimo.TestDevice;
import com.example.webomaze2015.souqprimo.activities.ActivityFilterBy;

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

    /** Taps the row of a list that shows the text. */
    public static void pick(ListView list, String text) {
        // Waits until the row exists, then clicks with a freshly built row view. That row need not
        // be laid out on screen.
        TestDevice.loopUntil(text + " in the list", () -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    /**
     * Builds each row through the adapter. Returns the first match, or -1 when there is no adapter
     * or no row has the text.
     */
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
        // Waits for a resumed fragment with a view, not just one found by tag, because callers
        // read getView() at once.
        TestDevice.loopUntil("fragment " + tag, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        // Unchecked: a wrong T only fails with a ClassCastException where the caller assigns the
        // result.
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The product grid of a list screen. */
    public static RecyclerView grid(Fragment list) {
        return list.getView().findViewById(R.id.recycler_view_searched_products);
    }

    /** The names on the grid's tiles, in order, once the grid shows the expected count. */
    public static List<String> names(Fragment list, int count) {
        RecyclerView grid = grid(list);
        // Waiting for the exact count keeps a list of some other size from being read.
        TestDevice.loopUntil(count + " tiles", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return names(grid);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> names(RecyclerView grid) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        // Binds a fresh holder per position instead of reading laid-out children, so tiles off
        // screen are named too. If the data changes size mid-read, the list comes back empty and a
        // polling caller tries again.
        try {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                names.add(((TextView) holder.itemView.findViewById(R.id.ctv_productName)).getText().toString());
            }
        } catch (IndexOutOfBoundsException emptiedForTheNextAnswer) {
            names.clear();
        }
        return names;
    }

    /** The tile at the position, laid out on screen. */
    public static RecyclerView.ViewHolder tile(Fragment list, int position) {
        RecyclerView grid = grid(list);
        // findViewHolderForAdapterPosition only returns holders that are laid out, so the tile
        // must be on screen before it can be clicked.
        TestDevice.loopUntil("tile " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /** Opens the list's sort dialog and picks an order (rb_sort_by_name, rb_sort_by_price, rb_sort_by_position). */
    public static void sortBy(Fragment list, int order) {
        list.getView().findViewById(R.id.tv_sort_by).performClick();
        // Relies on the tap above having shown the sort dialog. Otherwise this gives an older
        // dialog or null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(order)).performClick();
    }

    /** Taps the list's filter button: the home screen goes to the background while ActivityFilterBy shows its options. */
    public static ActivityFilterBy openFilters(ActivityController<MainActivity> home, Fragment list) throws ClassNotFoundException {
        list.getView().findViewById(R.id.tv_filter_by).performClick();
        // Robolectric does not pause an activity when it starts another, so this is done by hand
        // to match a device.
        home.pause();
        ActivityFilterBy filters = (ActivityFilterBy) TestDevice.follow(home.get()).get();
        RecyclerView attributes = filters.findViewById(R.id.recycler_view_main_category);
        TestDevice.loopUntil("filter options", () -> attributes.getAdapter() != null && attributes.getAdapter().getItemCount() > 0);
        return filters;
    }

    /** The texts of the filter screen's attribute list (left) or value list (right), as shown. */
    public static List<String> shown(ActivityFilterBy filters, int list) {
        RecyclerView options = filters.findViewById(list);
        // Holds only once every item has a laid-out row, since the texts are read from the rows
        // themselves.
        TestDevice.loopUntil("options shown", () -> options.getAdapter() != null && options.getChildCount() == options.getAdapter().getItemCount());
        return TestDevice.texts(options);
    }

    /** Taps an attribute on the left, then the value on the right (a brand's check row, a colour's or size's row). */
    public static void choose(ActivityFilterBy filters, String attribute, String value) {
        tap(filters.findViewById(R.id.recycler_view_main_category), attribute, R.id.tv_categoryName);
        // On the right side, the brand's check row is tapped when present, otherwise the whole row
        // (a colour or size).
        tap(filters.findViewById(R.id.recycler_view_sub_category), value, R.id.ll_check_brands);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the shopper looks at the choice before the next tap
    }

    private static void tap(RecyclerView options, String text, int target) {
        // Waits until every option is laid out, since only the children are scanned.
        shown((ActivityFilterBy) options.getContext(), options.getId());
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (TestDevice.texts(row).contains(text)) {
                (row.findViewById(target) != null ? row.findViewById(target) : row).performClick();
                return;
            }
        }
        // Fails the test and lists the texts that were shown.
        throw new AssertionError(text + " not among the options " + TestDevice.texts(options));
    }

    /** Drags the price range's top thumb to the fraction of the bar. */
    public static void dragTopPrice(ActivityFilterBy filters, float fraction) {
        View bar = filters.findViewById(R.id.rangeSeekbar);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The press lands on the bar's last pixel, inside its bounds, at half its height. The
        // moves follow 50 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        // For example, a fraction of 0.5 on a 400 px bar moves to x = 200.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
    }

    /** Taps apply; once the filter screen has closed, the home screen comes back to the front. */
    public static void apply(ActivityController<MainActivity> home, ActivityFilterBy filters) {
        filters.findViewById(R.id.tv_apply_filters).performClick();
        TestDevice.loopUntil("filter screen closed", filters::isFinishing);
        // The home screen resumes only after the filter screen is finishing, the same order as on
        // a device.
        home.resume();
    }
}
