/*
 * Drives the Jobs tab under Robolectric as a field worker would, checking what each screen shows
 * and what reaches the stub server. Each test seeds jobs with job() before signing in. It then
 * moves between screens with tapRow, click, tap and open, and waits with waitUntil for work that
 * finishes later. The seeded JsonObjects are the server's own records. Editing one, as the
 * pull-to-refresh test does, changes what the app fetches next, and the app's posts are read back
 * from the same object.
 */
package com.vellalin.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.EventDetailsFragment;
import com.vellalin.android.fragments.JobAddressFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.JobMapFragment;
import com.vellalin.android.fragments.JobPriorityFragment;
import com.vellalin.android.fragments.JobStatusFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The Jobs tab's jobs, reached as a field worker reaches them: the job list, a job's detail, its timer, its
 * status and priority, an event, and the job's site on the map.
 */
public class JobsTabTest extends JobsTestBase {

    /**
     * Builds the day header row that rows() reports, as "# " plus the date in
     * JOB_SECTION_DATE_FORMAT. Calendar.add rolls over month and year ends, so header(2) near the
     * end of a month gives a date in the next month.
     */
    static String header(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        return "# " + new SimpleDateFormat(GlobalConstant.JOB_SECTION_DATE_FORMAT).format(day.getTime());
    }

    /**
     * Seeds two scheduled jobs for the signed-in worker (today and two days on), one with no
     * times, and one for another worker. The expected list has four rows: two headers and two
     * jobs. The other worker's job never shows, and the untimed job appears only under the
     * non-scheduled tab.
     */
    @Test
    public void theJobListShowsTheWorkersJobsByDayWithTotalsSearchAndTabs() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job("Roof repair", day(2) + "T08:00:00", day(2) + "T09:00:00");
        job("Site survey", null, null);
        job("Someone else's job", day(0) + "T11:00:00", day(0) + "T12:00:00", "other-worker");
        MainActivity main = signedIn();
        // Waits for exactly four rows because the list fills in after sign-in, not at once.
        waitUntil("the scheduled jobs", () -> rows(main).size() == 4);
        // The day in between has no jobs, so it gets no header, and headers come in date order.
        assertEquals(List.of(header(0), "Boiler service | " + at(9, 0) + " | " + at(10, 0) + " | Scheduled",
                header(2), "Roof repair | " + at(8, 0) + " | " + at(9, 0) + " | Scheduled"), rows(main));
        TextView nonScheduled = main.findViewById(R.id.tabNonScheduleJobs);
        // The tab totals may update after the rows, so they are waited on separately: two
        // scheduled jobs and one non-scheduled.
        waitUntil("the totals", () -> nonScheduled.getText().toString().equals("Non-scheduled (1)"));
        assertEquals("Scheduled (2)", ((TextView) main.findViewById(R.id.tabScheduledJobs)).getText().toString());

        main.findViewById(R.id.btnSearch).performClick();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("roof");
        // The lower-case query "roof" matches "Roof repair", so matching ignores case; titles()
        // ends each title with a comma.
        waitUntil("the search", () -> titles(main).equals("Roof repair,"));
        main.findViewById(R.id.btnBack).performClick();
        waitUntil("the search cleared", () -> titles(main).equals("Boiler service,Roof repair,"));

        nonScheduled.performClick();
        // The times are empty because shown() returns "" for a hidden view, which leaves two
        // spaces between the separators.
        waitUntil("the non-scheduled tab", () -> rows(main).equals(List.of("Site survey |  |  | Pending")));
    }

    /**
     * The third address line joins state and postal code as "Kent AB1 2CD". The custom field shows
     * as a label ending in ": " followed by its value. "Acme Ltd" is the customer that job()
     * attaches to every seeded job.
     */
    @Test
    public void theDetailShowsTheJobAndAPullRefreshesIt() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job.addProperty("description", "Annual service of the boiler");
        job.addProperty("location_name", "Head office");
        job.addProperty("street", "1 High Street");
        job.addProperty("postal_code", "AB1 2CD");
        job.addProperty("state", "Kent");
        JsonObject field = JobsRoutes.addCustomField(server.data(), "Gas safe number", "text", "", false);
        JobsRoutes.setCustomField(server.data(), job, field, "GS-778");
        MainActivity main = signedIn();
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        assertEquals("Boiler service", text(detail, R.id.txtJobName));
        assertEquals(job.get("reference_no").getAsString(), text(detail, R.id.txtJobID));
        assertEquals("Acme Ltd", text(detail, R.id.txtCustomerName));
        assertEquals("Annual service of the boiler", text(detail, R.id.txtJobDescription));
        assertEquals("Scheduled", text(detail, R.id.txtJobStatus));
        assertEquals("Normal", text(detail, R.id.txtJobPriority));
        assertEquals(List.of("Head office", "1 High Street", "Kent AB1 2CD"),
                List.of(text(detail, R.id.txtAddress1), text(detail, R.id.txtAddress2), text(detail, R.id.txtAddress3)));
        assertEquals(List.of("Gas safe number: ", "GS-778"), texts(detail.getView().findViewById(R.id.layoutContainerCustomFields)));
        assertTrue(text(detail, R.id.txtScheduledStartTime).endsWith(at(9, 0)));

        // Edits the server's stored record directly, so only a fresh fetch can show the new
        // description.
        job.addProperty("description", "Annual service, and the flue");
        // Drags 600 pixels down the swipe container in ten steps, which starts the refresh; the
        // new text is then waited for.
        pull(detail.getView().findViewById(R.id.swipe_container), 600);
        waitUntil("the refreshed job", () -> text(detail, R.id.txtJobDescription).equals("Annual service, and the flue"));
    }

    /**
     * The timer's shown time comes from a saved start time. fiveMinutesLaterAfterARestart moves
     * that start back 300,000 ms and builds a new MainActivity, so the restarted detail reads "0hr
     * 5min". Stopping the timer posts logged_time as 5 minutes and leaves 5min on screen.
     */
    @Test
    public void theJobTimerPostsTheTimeLoggedWhenStopped() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        assertEquals("Start job timer", text(detail, R.id.txtTimer));
        click(detail, R.id.btnTimer);
        assertEquals("0hr 0min", text(detail, R.id.txtTimer));
        assertTrue(main.isTimerRunning());

        Fragment running = fiveMinutesLaterAfterARestart();
        assertEquals("0hr 5min", text(running, R.id.txtTimer));
        click(running, R.id.btnTimer);
        waitUntil("the time posted", () -> job.get("logged_time").getAsInt() == 5);
        assertEquals("0hr 5min", text(running, R.id.txtTimer));
        // Asks the restarted activity, not the first one, because that activity stopped the timer.
        assertFalse(((MainActivity) running.getActivity()).isTimerRunning());
    }

    /**
     * Choosing a status or priority posts it and then returns to the same detail instance. The
     * status is stored as the guid that JobsRoutes.statusId gives for its name. The priority is
     * stored as its plain name.
     */
    @Test
    public void statusAndPriorityChangesArePostedAndShown() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        click(detail, R.id.btnStatus);
        tap(open(main, JobStatusFragment.class), R.id.layoutStatus, "In progress");
        waitUntil("the status posted", () -> top(main) == detail);
        assertEquals(JobsRoutes.statusId(server.data(), "In progress"), job.get("job_status_guid").getAsString());
        assertEquals("In progress", text(detail, R.id.txtJobStatus));

        click(detail, R.id.btnPriority);
        tap(open(main, JobPriorityFragment.class), R.id.layoutPriority, "Urgent");
        waitUntil("the priority posted", () -> top(main) == detail);
        assertEquals("Urgent", job.get("priority").getAsString());
        assertEquals("Urgent", text(detail, R.id.txtJobPriority));

        click(detail, R.id.btnBack);
        waitUntil("back on the list", () -> top(main) != detail);
        // Row 0 is today's header, so row 1 is the job; the whole list is passed as the message to
        // show on failure.
        assertTrue(rows(main).toString(), rows(main).get(1).endsWith("| In progress"));
    }

    /**
     * Setting type to "event" makes the row open EventDetailsFragment instead of the job detail.
     */
    @Test
    public void anEventRowOpensTheEvent() {
        JsonObject event = job("Team meeting", day(0) + "T13:00:00", day(0) + "T14:00:00");
        event.addProperty("type", "event");
        event.addProperty("description", "Quarterly planning");
        event.addProperty("color", "#3949AB");
        MainActivity main = signedIn();
        tapRow(main, "Team meeting");
        Fragment screen = open(main, EventDetailsFragment.class);
        assertEquals("Team meeting", text(screen, R.id.txtEventName));
        assertEquals("Quarterly planning", text(screen, R.id.txtEventDescription));
        assertTrue(text(screen, R.id.txtScheduledEndTime).endsWith(at(14, 0)));
    }

    /**
     * Detail, then address, then "view on map" leads to the map. A single child under mapView is
     * the marker's info window, and its first text is the job name. Tapping it opens a new
     * JobDetailFragment instance, not the earlier one.
     */
    @Test
    public void theMapShowsTheJobsSiteAndItsInfoWindowOpensTheJob() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job.addProperty("street", "1 High Street");
        job.addProperty("latitude", "51.5072");
        job.addProperty("longitude", "-0.1276");
        MainActivity main = signedIn();
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        click(detail, R.id.btnAddress);
        click(open(main, JobAddressFragment.class), R.id.btnViewOnMap);
        ViewGroup map = open(main, JobMapFragment.class).getView().findViewById(R.id.mapView);
        waitUntil("the marker's info window", () -> map.getChildCount() == 1);
        assertEquals("Boiler service", texts(map).get(0));
        map.getChildAt(0).performClick();
        Fragment opened = open(main, JobDetailFragment.class);
        assertNotSame(detail, opened);
        assertEquals("Boiler service", text(opened, R.id.txtJobName));
    }
}
