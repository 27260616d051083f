package com.vellalin.android.timesheet;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.mvvm.data.db.AppDatabase;
import com.vellalin.android.mvvm.timesheet.TimesheetNavigationFragment;
import com.vellalin.stub.routes.TimesheetRoutes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The Timesheets tab as a user reaches it, and the views of its screens, on a screen tall enough to
 * show a whole week's list.
 */
@Config(qualifiers = "w411dp-h1600dp")
public abstract class TimesheetTestBase extends AppTestBase {

    protected MainActivity main;

    @Before
    public void seedCategories() {
        TimesheetRoutes.addCategory(server.data(), 1, "Job", true, false);
        TimesheetRoutes.addCategory(server.data(), 2, "Quote", true, false);
        TimesheetRoutes.addCategory(server.data(), 3, "Travel", true, false);
    }

    /**
     * The app's database lives as long as its process; each test is a new one.
     */
    @After
    public void closeDatabase() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabase database = (AppDatabase) field.get(null);
        if (database != null) {
            database.close();
        }
        field.set(null, null);
    }

    /**
     * Signs in, opens the Timesheets tab and waits for the open week to show.
     */
    protected void openTimesheets() {
        main = signedIn();
        click(main.findViewById(R.id.tabTimesheets));
        waitUntil("the open week", () -> page(0) != null && page(0).getView() != null
                && text(page(0).getView(), R.id.txtDate).length() > 0);
    }

    /**
     * The screen shown in the Timesheets tab (or in the job timesheet when that is on top).
     */
    protected Fragment screen() {
        TimesheetNavigationFragment host = (TimesheetNavigationFragment) main.getSupportFragmentManager()
                .findFragmentByTag("job_timesheet");
        if (host == null) {
            host = (TimesheetNavigationFragment) main.getTabFragment(MainActivity.TAB_TIMESHEETS);
        }
        NavHostFragment navHost = (NavHostFragment) host.getChildFragmentManager().findFragmentById(R.id.navHostContainer);
        assertNotNull(navHost);
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * A dialog shown over the Timesheets screens, of this class.
     */
    protected <T extends Fragment> T dialog(Class<T> type) {
        Fragment screen = screen();
        for (Fragment f : screen.getParentFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The Open (0) or Submitted (1) page of the weeks.
     */
    protected Fragment page(int position) {
        Fragment screen = screen();
        return screen == null ? null : screen.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits past the app's guard against double taps (OnSingleClickListener, 200 ms), then taps.
     */
    protected static void click(View view) {
        try {
            Thread.sleep(220);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        waitUntil("the tap", () -> true);
    }

    /**
     * The views under root whose text is this.
     */
    protected static List<View> withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    protected static List<View> find(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        if (test.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(find(group.getChildAt(i), test));
            }
        }
        return out;
    }
}
