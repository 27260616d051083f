package com.vellalin.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.activities.SignInActivity;
import com.vellalin.android.fragments.FieldWorkerFilterFragment;
import com.vellalin.android.fragments.JobsFragment;
import com.vellalin.android.fragments.TabJobsFragment;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.stub.StubUser;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The job list's paging, filters, offline cache and sign-out.
 */
public class JobListRulesTest extends JobsTestBase {

    private JsonObject acme;

    private JsonObject job(String name, String start, String end, String... workers) {
        if (acme == null) {
            acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        }
        JsonObject job = JobsRoutes.addJob(server.data(), name, start, end,
                workers.length == 0 ? new String[]{user.userGuid} : workers);
        job.add("customer", acme.deepCopy());
        return job;
    }

    private static String titles(MainActivity main) {
        StringBuilder out = new StringBuilder();
        for (String row : rows(main)) {
            if (!row.startsWith("#")) {
                out.append(row, 0, row.indexOf(" |")).append(',');
            }
        }
        return out.toString();
    }

    @Test
    public void pullingLoadsEarlierAndLaterPagesAndTodayScrollsBack() {
        for (int i = 1; i <= 3; i++) {
            job("Past " + i, day(-i) + "T09:00:00", day(-i) + "T10:00:00");
        }
        for (int i = 0; i < 18; i++) {
            job(String.format("Job %02d", i), day(i) + "T09:00:00", day(i) + "T10:00:00");
        }
        MainActivity main = signedIn();
        waitUntil("page 0", () -> titles(main).startsWith("Job 00,") && titles(main).endsWith("Job 14,"));
        ListView list = main.findViewById(R.id.listView);
        View swipe = main.findViewById(R.id.swipe_container);

        list.setSelection(list.getCount() - 1);
        later(100);
        pull(swipe, -600);
        waitUntil("page 1 appended", () -> titles(main).endsWith("Job 14,Job 15,Job 16,Job 17,"));

        list.setSelection(0);
        later(100);
        pull(swipe, 600);
        waitUntil("page -1 prepended", () -> titles(main).startsWith("Past 3,Past 2,Past 1,Job 00,"));

        main.findViewById(R.id.btnToday).performClick();
        later(100);
        int today = list.getFirstVisiblePosition();
        assertTrue(rows(main).get(today).startsWith("# "));
        assertEquals("Job 00", ((TextView) list.getAdapter().getView(today + 1, null, list).findViewById(R.id.txtJobTitle)).getText());

        main.findViewById(R.id.btnRefresh).performClick();
        waitUntil("page 0 again", () -> titles(main).startsWith("Job 00,") && titles(main).endsWith("Job 14,"));
    }

    @Test
    public void theStatusFilterHidesJobsInUncheckedStatuses() {
        job("Waiting job", null, null);
        JsonObject started = job("Started job", day(0) + "T09:00:00", day(0) + "T10:00:00");
        started.addProperty("job_status_guid", JobsRoutes.statusId(server.data(), "In progress"));
        job("Planned job", day(0) + "T11:00:00", day(0) + "T12:00:00");
        MainActivity main = signedIn();
        waitUntil("the jobs", () -> titles(main).equals("Started job,Planned job,"));
        waitUntil("the statuses", () -> ((android.view.ViewGroup) main.findViewById(R.id.layoutStatus)).getChildCount() == 8);

        main.findViewById(R.id.btnShowStatus).performClick();
        later(400);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutStatusSelect).getVisibility());
        JobsTabTest.tapItem(jobs(main), R.id.layoutStatus, "In progress");
        main.findViewById(R.id.btnDone).performClick();
        later(400);
        waitUntil("the filtered list", () -> titles(main).equals("Planned job,"));
        assertEquals(View.GONE, main.findViewById(R.id.txtJobStatusAll).getVisibility());
        assertEquals(7, ((android.view.ViewGroup) main.findViewById(R.id.layoutFilteredStatus)).getChildCount());
    }

    @Test
    public void aManagerFiltersByFieldWorkerAndStatusOnTheServer() {
        user.permissions.put("mobile_job_manager", true);
        StubUser bob = server.data().addUser("bob", "secret");
        job("Alice's job", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job("Bob's job", day(0) + "T11:00:00", day(0) + "T12:00:00", bob.userGuid);
        JsonObject started = job("Bob's started job", day(0) + "T13:00:00", day(0) + "T14:00:00", bob.userGuid);
        started.addProperty("job_status_guid", JobsRoutes.statusId(server.data(), "In progress"));
        MainActivity main = signedIn();
        waitUntil("every worker's jobs", () -> titles(main).equals("Alice's job,Bob's job,Bob's started job,"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtShowingForAll).getVisibility());

        main.findViewById(R.id.layout_field_workers).performClick();
        waitUntil("the field workers", () -> workerRow(main, "Bob Tester") != null);
        workerRow(main, "Bob Tester").performClick();
        main.findViewById(R.id.btnShowStatus).performClick();
        main.findViewById(R.id.btnShowStatus).performClick();
        later(400);
        JobsTabTest.tapItem(jobs(main), R.id.layoutStatus, "In progress");
        main.findViewById(R.id.btnDone).performClick();
        later(400);
        waitUntil("Bob's jobs not started", () -> titles(main).equals("Bob's job,"));

        main.findViewById(R.id.layout_field_workers).performClick();
        ((androidx.appcompat.widget.SwitchCompat) main.findViewById(R.id.switchOnlyMyJobs)).setChecked(false);
        main.findViewById(R.id.btnShowStatus).performClick();
        main.findViewById(R.id.btnShowStatus).performClick();
        later(400);
        JobsTabTest.tapItem(jobs(main), R.id.layoutStatus, "In progress");
        main.findViewById(R.id.btnDone).performClick();
        later(400);
        waitUntil("only alice's jobs", () -> titles(main).equals("Alice's job,"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtOnlyMyJobs).getVisibility());
    }

    private static View workerRow(MainActivity main, String name) {
        androidx.recyclerview.widget.RecyclerView workers = main.findViewById(R.id.layoutWorkerStatusSelect).findViewById(R.id.rv_field_workers);
        for (int i = 0; workers != null && i < workers.getChildCount(); i++) {
            if (texts(workers.getChildAt(i)).contains(name)) {
                return workers.getChildAt(i);
            }
        }
        return null;
    }

    private static JobsFragment jobs(MainActivity main) {
        return (JobsFragment) ((TabJobsFragment) main.getTabFragment(MainActivity.TAB_JOBS)).getCurrFragment();
    }

    @Test
    public void offlineTheSavedJobsAreShownUnderABanner() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job", () -> titles(main).equals("Boiler service,"));
        later(1000);
        online(false);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the saved job", () -> titles(restarted).equals("Boiler service,"));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.layoutNetworkOffline).getVisibility());
        String banner = ((TextView) restarted.findViewById(R.id.txtNetworkOffline)).getText().toString();
        assertTrue(banner, banner.equals("No internet connection") || banner.equals("Showing the jobs saved on this phone"));
        assertFalse(restarted.findViewById(R.id.swipe_container).isEnabled());
    }

    @Test
    public void aCallAnsweredUnauthorizedSignsOut() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job", () -> titles(main).equals("Boiler service,"));
        server.data().revokeTokens(user);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("signed out", restarted::isFinishing);
        assertEquals(SignInActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
        assertNull(WorkforceApp.getInstance().getUser(false));
        assertNull(AppPreference.getPermissionsSettings(RuntimeEnvironment.getApplication()));
    }
}
