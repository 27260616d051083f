/*
 * Tests the rules behind the job list and the job timer by setting up server data, signing in and
 * reading the list rows, titles and detail fields. They cover a job that spans days, paging up and
 * down (including a day split across pages), the status and field worker filters, jobs kept on the
 * phone and shown offline, offline timer time that goes to the queue, and a 401 that signs the
 * user out. Several tests build a second MainActivity to stand for a restart, and advance the main
 * looper to let the app's delayed work run.
 */
package com.vellalin.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.activities.SignInActivity;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.TabJobsFragment;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.stub.StubUser;
import com.vellalin.stub.routes.JobsRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * The rules the job list and the job timer rest on: a job over several days, paging, the status and field
 * worker filters, the saved list offline, the timer's total, and signing out on a 401.
 */
public class JobListRulesTest extends JobsTestBase {

    @Test
    public void aJobOverSeveralDaysIsListedOnEachDay() {
        // A job from yesterday to tomorrow gives three headers and three rows, six in all. The
        // first day shows the start time with no end, the middle day shows All day, and the last
        // day shows Ends with the end time.
        job("Office fit-out", day(-1) + "T09:00:00", day(1) + "T17:00:00");
        MainActivity main = signedIn();
        waitUntil("the job's days", () -> rows(main).size() == 6);
        assertEquals(List.of(JobsTabTest.header(-1), "Office fit-out | " + at(9, 0) + " |  | Scheduled",
                JobsTabTest.header(0), "Office fit-out | All day |  | Scheduled",
                JobsTabTest.header(1), "Office fit-out | Ends | " + at(17, 0) + " | Scheduled"), rows(main));
    }

    @Test
    public void pullingLoadsEarlierAndLaterPagesAndTodayScrollsBack() {
        for (int i = 1; i <= 3; i++) {
            job("Past " + i, day(-i) + "T09:00:00", day(-i) + "T10:00:00");
        }
        // Eighteen jobs go on days 0 to 14, where Math.min puts Job 14 to Job 17 all on day 14.
        for (int i = 0; i < 18; i++) {
            // Jobs 14 to 17 share a day that pages 0 and 1 split.
            job(String.format("Job %02d", i), day(Math.min(i, 14)) + "T09:00:00", day(Math.min(i, 14)) + "T10:00:00");
        }
        MainActivity main = signedIn();
        // Page 0 ends at Job 14, which makes 15 jobs on a page, so the remaining jobs of day 14
        // fall on page 1.
        waitUntil("page 0", () -> titles(main).startsWith("Job 00,") && titles(main).endsWith("Job 14,"));
        ListView list = main.findViewById(R.id.listView);
        View swipe = main.findViewById(R.id.swipe_container);

        // The list is scrolled to its last row first, since pulling up loads the next page only
        // from the bottom; the negative distance pulls upward.
        list.setSelection(list.getCount() - 1);
        pull(swipe, -600);
        waitUntil("page 1 appended", () -> titles(main).endsWith("Job 14,Job 15,Job 16,Job 17,"));
        // Page 1 continues a day already shown, so its jobs are appended under the existing header
        // without a second one.
        assertEquals("one header for the split day", 1, Collections.frequency(rows(main), JobsTabTest.header(14)));

        list.setSelection(0);
        // From the top, a positive pull loads the earlier page, and its three past jobs are put
        // before Job 00.
        pull(swipe, 600);
        waitUntil("page -1 prepended", () -> titles(main).startsWith("Past 3,Past 2,Past 1,Job 00,"));

        main.findViewById(R.id.btnToday).performClick();
        // Today scrolls back on a later main-looper turn, so 100 ms is advanced before the first
        // visible position is read.
        later(100);
        int today = list.getFirstVisiblePosition();
        assertEquals(JobsTabTest.header(0), rows(main).get(today));
        assertTrue(rows(main).get(today + 1).startsWith("Job 00 |"));

        // Refresh drops the loaded pages and reloads page 0 alone.
        main.findViewById(R.id.btnRefresh).performClick();
        waitUntil("page 0 again", () -> titles(main).startsWith("Job 00,") && titles(main).endsWith("Job 14,"));
    }

    @Test
    public void theStatusFilterHidesJobsInUncheckedStatuses() {
        // A job with no times is not shown in the scheduled list, which is why the first titles
        // hold only the two timed jobs.
        job("Waiting job", null, null);
        JsonObject started = job("Started job", day(0) + "T09:00:00", day(0) + "T10:00:00");
        started.addProperty("job_status_guid", JobsRoutes.statusId(server.data(), "In progress"));
        job("Planned job", day(0) + "T11:00:00", day(0) + "T12:00:00");
        MainActivity main = signedIn();
        waitUntil("the jobs", () -> titles(main).equals("Started job,Planned job,"));

        filterOut(main, "In progress");
        waitUntil("the filtered list", () -> titles(main).equals("Planned job,"));
        // With a status unchecked, the all-statuses label is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.txtJobStatusAll).getVisibility());
        assertEquals(7, ((ViewGroup) main.findViewById(R.id.layoutFilteredStatus)).getChildCount());
    }

    /** Opens the status panel, unchecks the status and taps Done. */
    private void filterOut(MainActivity main, String status) {
        main.findViewById(R.id.btnShowStatus).performClick();
        // The panel opens after a delay; 400 ms is advanced so it is visible before a status is
        // tapped.
        later(400);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutStatusSelect).getVisibility());
        // The statuses are rows inside the jobs tab's current fragment, so the tap goes there and
        // not to the activity.
        tap(((TabJobsFragment) main.getTabFragment(MainActivity.TAB_JOBS)).getCurrFragment(), R.id.layoutStatus, status);
        main.findViewById(R.id.btnDone).performClick();
        later(400);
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
        Fragment jobs = ((TabJobsFragment) main.getTabFragment(MainActivity.TAB_JOBS)).getCurrFragment();

        main.findViewById(R.id.layout_field_workers).performClick();
        // The worker picker is a child fragment found by its container id inside the jobs list
        // fragment.
        tap(jobs.getChildFragmentManager().findFragmentById(R.id.layoutWorkerStatusSelect), R.id.rv_field_workers, "Bob Tester");
        main.findViewById(R.id.btnShowStatus).performClick();
        filterOut(main, "In progress");
        // Picking Bob and unchecking In progress leaves only Bob's job that has not started.
        waitUntil("Bob's jobs not started", () -> titles(main).equals("Bob's job,"));

        main.findViewById(R.id.layout_field_workers).performClick();
        ((SwitchCompat) main.findViewById(R.id.switchOnlyMyJobs)).setChecked(false);
        main.findViewById(R.id.btnShowStatus).performClick();
        filterOut(main, "In progress");
        waitUntil("only alice's jobs", () -> titles(main).equals("Alice's job,"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtOnlyMyJobs).getVisibility());
    }

    @Test
    public void aManagersFirstLoadShowsNoErrorAndNonScheduledPagesAddUp() {
        user.permissions.put("mobile_job_manager", true);
        // Seventeen unscheduled jobs fill a 15-job page 0 and leave 2 for page 1.
        for (int i = 0; i < 17; i++) {
            job(String.format("Open %02d", i), null, null);
        }
        MainActivity main = signedIn();
        main.findViewById(R.id.tabNonScheduleJobs).performClick();
        waitUntil("page 0", () -> titles(main).split(",").length == 15);
        // The first load for a manager must not raise an error alert, so the latest dialog must
        // not be an AlertDialog.
        assertFalse("no error shown", ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ListView list = main.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        pull(main.findViewById(R.id.swipe_container), -600);
        waitUntil("page 1 added", () -> titles(main).split(",").length == 17);
    }

    @Test
    public void offlineTheSavedJobsAreShownUnderABanner() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job", () -> titles(main).equals("Boiler service,"));
        // A second of main-looper time goes by after the list loads, so delayed work from that
        // load runs before the network is cut.
        later(1000);
        online(false);
        // A new activity built while offline can only show jobs kept on the phone from the earlier
        // load.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the saved job", () -> titles(restarted).equals("Boiler service,"));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.layoutNetworkOffline).getVisibility());
        String banner = ((TextView) restarted.findViewById(R.id.txtNetworkOffline)).getText().toString();
        // The banner is checked against both texts, since either is accepted offline.
        assertTrue(banner, List.of("No internet connection", "Showing the jobs saved on this phone").contains(banner));
        // Pull-to-refresh is disabled offline.
        assertFalse(restarted.findViewById(R.id.swipe_container).isEnabled());
    }

    @Test
    public void offlineTheTimersTotalCountsTheQueuedTime() throws Exception {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        // 30 logged minutes show as "0hr 30min" before the timer starts.
        job.addProperty("logged_time", 30);
        MainActivity main = signedIn();
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        assertEquals("0hr 30min", text(detail, R.id.txtTimer));
        click(detail, R.id.btnTimer);

        // Five minutes after the start the running timer adds 5 to the 30 logged, giving 35.
        Fragment running = fiveMinutesLaterAfterARestart();
        assertEquals("0hr 35min", text(running, R.id.txtTimer));
        online(false);
        // Stopping offline queues the 5 minutes as entity 5 instead of posting them: 300 seconds /
        // 60 = 5, and the server keeps 30.
        click(running, R.id.btnTimer);
        assertEquals("0hr 35min", text(running, R.id.txtTimer));
        List<OfflineQueueData> queued = OfflineQueueData.getByJobAndEntity(job.get("guid").getAsString(), 5);
        assertEquals(1, queued.size());
        assertEquals(5, new JSONObject(queued.get(0).getExtra()).getInt("TimeInSeconds") / 60);
        assertEquals(30, job.get("logged_time").getAsInt());

        click(running, R.id.btnBack);
        // The activity comes from the running screen, meaning the one built by the restart helper,
        // not the first main.
        MainActivity restarted = (MainActivity) running.getActivity();
        tapRow(restarted, "Boiler service");
        // Reopened, the detail still shows 35 minutes: the server's 30 plus the 5 queued.
        assertEquals("0hr 35min", text(open(restarted, JobDetailFragment.class), R.id.txtTimer));
    }

    @Test
    public void aCallAnsweredUnauthorizedSignsOut() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job", () -> titles(main).equals("Boiler service,"));
        // Revoking the tokens makes the server answer the next call with 401.
        server.data().revokeTokens(user);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 401 closes the main activity and starts the sign-in screen, and it clears the stored
        // user and permissions, as the three assertions below check.
        waitUntil("signed out", restarted::isFinishing);
        assertEquals(SignInActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
        assertNull(WorkforceApp.getInstance().getUser(false));
        assertNull(AppPreference.getPermissionsSettings(RuntimeEnvironment.getApplication()));
    }
}
