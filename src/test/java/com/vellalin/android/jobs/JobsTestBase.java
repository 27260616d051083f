package com.vellalin.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.TabJobsFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.JobsRoutes;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Seeds the jobs the tests need and reads and works the Jobs tab's screens the way a user sees them.
 */
public abstract class JobsTestBase extends AppTestBase {

    protected JsonObject acme;

    /** A job for the customer Acme Ltd, of alice's unless other workers are given, as the server stores it. */
    protected JsonObject job(String name, String start, String end, String... workers) {
        if (acme == null) {
            acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        }
        JsonObject job = JobsRoutes.addJob(server.data(), name, start, end,
                workers.length == 0 ? new String[]{user.userGuid} : workers);
        job.add("customer", acme.deepCopy());
        return job;
    }

    protected static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** A time of day as the job screens show it (12- or 24-hour, as the phone is set). */
    static String at(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat(GlobalConstant.JOB_SCHEDULE_TIME_ONLY_FORMAT).format(time.getTime());
    }

    /** Lets the given time pass on the main looper (animations, delayed posts). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Turns the phone's network off or on. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Moves the running job timer's start five minutes back, as if they had passed, and starts the app again. */
    protected Fragment fiveMinutesLaterAfterARestart() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreference.setJobStartedTime(app, AppPreference.getJobStartedTime(app) - 5 * 60_000);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        later(200);
        return open(restarted, JobDetailFragment.class);
    }

    /** The screen on top of the Jobs tab. */
    static Fragment top(MainActivity main) {
        FragmentManager fm = ((TabJobsFragment) main.getTabFragment(MainActivity.TAB_JOBS)).getChildFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            return null;
        }
        return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    /** Waits for a screen of this kind to be on top of the Jobs tab, with its views made. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T open(MainActivity main, Class<T> kind) {
        waitUntil(kind.getSimpleName(), () -> kind.isInstance(top(main)) && top(main).getView() != null);
        return (T) top(main);
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    protected static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    /** The texts of the visible TextViews under the view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Every row of the job list as text: "# title" for a day header, else "title | start | end | status". */
    static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.layoutSection).getVisibility() == View.VISIBLE) {
                rows.add("# " + shown(row, R.id.txtSectionTitle));
            } else if (row.findViewById(R.id.layoutJobContent).getVisibility() == View.VISIBLE) {
                rows.add(shown(row, R.id.txtJobTitle) + " | " + shown(row, R.id.txtJobStartTime) + " | "
                        + shown(row, R.id.txtJobEndTime) + " | " + shown(row, R.id.txtJobStatus));
            }
        }
        return rows;
    }

    /** The titles of the job list's rows, each followed by a comma. */
    protected static String titles(MainActivity main) {
        StringBuilder out = new StringBuilder();
        for (String row : rows(main)) {
            if (!row.startsWith("#")) {
                out.append(row, 0, row.indexOf(" |")).append(',');
            }
        }
        return out.toString();
    }

    /** Taps the job list's row of the job with this title. */
    protected void tapRow(MainActivity main, String title) {
        waitUntil("the row " + title, () -> titles(main).contains(title + ","));
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(shown(row, R.id.txtJobTitle))) {
                row.findViewById(R.id.layoutJobContentParent).performClick();
                return;
            }
        }
    }

    private static String shown(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Taps the row that shows this text in a screen's list (a layout, ListView or RecyclerView with this id). */
    void tap(Fragment screen, int listId, String label) {
        ViewGroup list = screen.getView().findViewById(listId);
        waitUntil("the row " + label, () -> rowWith(list, label) != null);
        View row = rowWith(list, label);
        if (!row.hasOnClickListeners() && row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                if (((ViewGroup) row).getChildAt(i).hasOnClickListeners()) {
                    row = ((ViewGroup) row).getChildAt(i);
                }
            }
        }
        row.performClick();
    }

    private static View rowWith(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks the day in the date picker that is showing and taps OK. */
    void pickDate(MainActivity main, LocalDate date) {
        FragmentManager fm = main.getSupportFragmentManager();
        waitUntil("the date picker", () -> fm.findFragmentByTag("show_date_picker") instanceof DatePickerDialog
                && ((DatePickerDialog) fm.findFragmentByTag("show_date_picker")).getDialog() != null);
        DatePickerDialog picker = (DatePickerDialog) fm.findFragmentByTag("show_date_picker");
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    /** Turns the clock hands of the time picker that is showing to the time and taps OK. */
    void pickTime(MainActivity main, int hour, int minute) {
        FragmentManager fm = main.getSupportFragmentManager();
        waitUntil("the time picker", () -> fm.findFragmentByTag("show_time_picker") instanceof TimePickerDialog
                && ((TimePickerDialog) fm.findFragmentByTag("show_time_picker")).getDialog() != null);
        TimePickerDialog picker = (TimePickerDialog) fm.findFragmentByTag("show_time_picker");
        ((RadialPickerLayout) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(hour, minute));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitUntil("the time picker closed", () -> fm.findFragmentByTag("show_time_picker") == null);
    }

    /** The message (or, given true, the title) of the dialog showing, which is then closed with its first button. */
    static String dialog(boolean title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        int id = title ? androidx.appcompat.R.id.alertTitle : android.R.id.message;
        String text = ((TextView) dialog.findViewById(id)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        return text;
    }

    /**
     * Drags a finger down (dy &gt; 0) or up across the view, as a pull to refresh does, and runs the spinner's
     * animation to its end.
     */
    static void pull(View view, int dy) {
        settle();
        // Lays the view out as it stands (a list moved by setSelection), as the next frame would.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 20 : view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        endAnimations(view);
        later(100);
    }

    /** Runs the view animations under the view to their end, as drawn frames would. */
    private static void endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            Transformation frame = new Transformation();
            animation.getTransformation(now, frame);
            animation.getTransformation(now + 60_000, frame);
            // What the parent does when it draws the last frame of a child's animation.
            try {
                Method ended = View.class.getDeclaredMethod("onAnimationEnd");
                ended.setAccessible(true);
                ended.invoke(view);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            view.clearAnimation();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
