package com.vellalin.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.EventDetailsFragment;
import com.vellalin.android.fragments.JobAddressFragment;
import com.vellalin.android.fragments.JobMapFragment;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.JobPriorityFragment;
import com.vellalin.android.fragments.JobStatusFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The Jobs tab as a field worker uses it: the job list, a job's detail, its status and priority, an event.
 */
public class JobsTabTest extends JobsTestBase {

    private JsonObject acme;

    /** A job of alice's for the customer Acme Ltd, as the server stores it. */
    private JsonObject job(String name, String start, String end, String... workers) {
        if (acme == null) {
            acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        }
        JsonObject job = JobsRoutes.addJob(server.data(), name, start, end,
                workers.length == 0 ? new String[]{user.userGuid} : workers);
        job.add("customer", acme.deepCopy());
        return job;
    }

    private static String header(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        return "# " + new SimpleDateFormat(GlobalConstant.JOB_SECTION_DATE_FORMAT).format(day.getTime());
    }

    @Test
    public void jobListShowsTheWorkersJobsByDayWithTotalsSearchAndTabs() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job("Roof repair", day(2) + "T08:00:00", day(2) + "T09:00:00");
        job("Site survey", null, null);
        job("Someone else's job", day(0) + "T11:00:00", day(0) + "T12:00:00", "other-worker");
        MainActivity main = signedIn();
        waitUntil("the scheduled jobs", () -> rows(main).size() == 4);
        assertEquals(List.of(header(0), "Boiler service | " + at(9, 0) + " | " + at(10, 0) + " | Scheduled",
                header(2), "Roof repair | " + at(8, 0) + " | " + at(9, 0) + " | Scheduled"), rows(main));
        waitUntil("the totals", () -> ((TextView) main.findViewById(R.id.tabNonScheduleJobs)).getText().toString().equals("Non-scheduled (1)"));
        assertEquals("Scheduled (2)", ((TextView) main.findViewById(R.id.tabScheduledJobs)).getText().toString());

        main.findViewById(R.id.btnSearch).performClick();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("roof");
        waitUntil("the search", () -> rows(main).toString().contains("Roof repair") && !rows(main).toString().contains("Boiler"));
        main.findViewById(R.id.btnBack).performClick();
        waitUntil("the search cleared", () -> rows(main).toString().contains("Boiler"));

        main.findViewById(R.id.tabNonScheduleJobs).performClick();
        waitUntil("the non-scheduled tab", () -> rows(main).size() == 1 && rows(main).get(0).startsWith("Site survey"));
    }

    @Test
    public void aJobOverSeveralDaysIsListedOnEachDay() {
        job("Office fit-out", day(-1) + "T09:00:00", day(1) + "T17:00:00");
        MainActivity main = signedIn();
        waitUntil("the job's days", () -> rows(main).size() == 6);
        assertEquals(List.of(header(-1), "Office fit-out | " + at(9, 0) + " |  | Scheduled",
                header(0), "Office fit-out | All day |  | Scheduled",
                header(1), "Office fit-out | Ends | " + at(17, 0) + " | Scheduled"), rows(main));
    }

    @Test
    public void jobDetailShowsTheJobAndRefreshes() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job.addProperty("description", "Annual service of the boiler");
        job.addProperty("location_name", "Head office");
        job.addProperty("street", "1 High Street");
        job.addProperty("postal_code", "AB1 2CD");
        job.addProperty("state", "Kent");
        JsonObject field = JobsRoutes.addCustomField(server.data(), "Gas safe number", "text", "", false);
        JobsRoutes.setCustomField(server.data(), job, field, "GS-778");
        MainActivity main = signedIn();
        waitUntil("the job row", () -> rows(main).size() > 1);
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        assertEquals("Boiler service", text(detail, R.id.txtJobName));
        assertEquals(JobsRoutes.string(job, "reference_no"), text(detail, R.id.txtJobID));
        assertEquals("Acme Ltd", text(detail, R.id.txtCustomerName));
        assertEquals("Annual service of the boiler", text(detail, R.id.txtJobDescription));
        assertEquals("Scheduled", text(detail, R.id.txtJobStatus));
        assertEquals("Normal", text(detail, R.id.txtJobPriority));
        assertEquals("Head office", text(detail, R.id.txtAddress1));
        assertEquals("1 High Street", text(detail, R.id.txtAddress2));
        assertEquals("Kent AB1 2CD", text(detail, R.id.txtAddress3));
        assertEquals(List.of("Gas safe number: ", "GS-778"), texts(detail.getView().findViewById(R.id.layoutContainerCustomFields)));
        assertTrue(text(detail, R.id.txtScheduledStartTime).endsWith(at(9, 0)));

        job.addProperty("description", "Annual service, and the flue");
        pull(detail.getView().findViewById(R.id.swipe_container), 600);
        waitUntil("the refreshed job", () -> text(detail, R.id.txtJobDescription).equals("Annual service, and the flue"));
    }

    @Test
    public void theJobTimerPostsTheTimeLoggedWhenStopped() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job row", () -> rows(main).size() > 1);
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
        assertFalse(((MainActivity) running.getActivity()).isTimerRunning());
    }

    @Test
    public void offlineTheTimersTotalCountsTheQueuedTime() throws Exception {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job.addProperty("logged_time", 30);
        MainActivity main = signedIn();
        waitUntil("the job row", () -> rows(main).size() > 1);
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        assertEquals("0hr 30min", text(detail, R.id.txtTimer));
        click(detail, R.id.btnTimer);

        Fragment running = fiveMinutesLaterAfterARestart();
        assertEquals("0hr 35min", text(running, R.id.txtTimer));
        online(false);
        click(running, R.id.btnTimer);
        assertEquals("0hr 35min", text(running, R.id.txtTimer));
        List<OfflineQueueData> queued = OfflineQueueData.getByJobAndEntity(JobsRoutes.string(job, "guid"), 5);
        assertEquals(1, queued.size());
        assertEquals(5, new JSONObject(queued.get(0).getExtra()).getInt("TimeInSeconds") / 60);
        assertEquals(30, job.get("logged_time").getAsInt());

        click(running, R.id.btnBack);
        MainActivity restarted = (MainActivity) running.getActivity();
        waitUntil("back on the list", () -> rows(restarted).size() > 1);
        tapRow(restarted, "Boiler service");
        Fragment reopened = open(restarted, JobDetailFragment.class);
        assertEquals("0hr 35min", text(reopened, R.id.txtTimer));
    }

    /** Moves the running timer's start five minutes back, as if they had passed, and starts the app again. */
    private Fragment fiveMinutesLaterAfterARestart() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreference.setJobStartedTime(app, AppPreference.getJobStartedTime(app) - 5 * 60_000);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        later(200);
        return open(restarted, JobDetailFragment.class);
    }

    @Test
    public void theMapShowsTheJobsSiteAndItsInfoWindowOpensTheJob() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        job.addProperty("street", "1 High Street");
        job.addProperty("latitude", "51.5072");
        job.addProperty("longitude", "-0.1276");
        MainActivity main = signedIn();
        waitUntil("the job row", () -> rows(main).size() > 1);
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        click(detail, R.id.btnAddress);
        Fragment address = open(main, JobAddressFragment.class);
        click(address, R.id.btnViewOnMap);
        Fragment map = open(main, JobMapFragment.class);
        ViewGroup mapView = map.getView().findViewById(R.id.mapView);
        waitUntil("the marker's info window", () -> mapView.getChildCount() == 1);
        assertEquals("Boiler service", texts(mapView).get(0));
        mapView.getChildAt(0).performClick();
        Fragment opened = open(main, JobDetailFragment.class);
        assertTrue(opened != detail);
        assertEquals("Boiler service", text(opened, R.id.txtJobName));
    }

    @Test
    public void changingStatusAndPriorityIsPostedAndShown() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job row", () -> rows(main).size() > 1);
        tapRow(main, "Boiler service");
        Fragment detail = open(main, JobDetailFragment.class);
        click(detail, R.id.btnStatus);
        Fragment statuses = open(main, JobStatusFragment.class);
        tapItem(statuses, R.id.layoutStatus, "In progress");
        waitUntil("the status posted", () -> top(main) == detail);
        assertEquals(JobsRoutes.statusId(server.data(), "In progress"), JobsRoutes.string(job, "job_status_guid"));
        assertEquals("In progress", text(detail, R.id.txtJobStatus));

        click(detail, R.id.btnPriority);
        Fragment priorities = open(main, JobPriorityFragment.class);
        tapItem(priorities, R.id.layoutPriority, "Urgent");
        waitUntil("the priority posted", () -> top(main) == detail);
        assertEquals("Urgent", JobsRoutes.string(job, "priority"));
        assertEquals("Urgent", text(detail, R.id.txtJobPriority));

        click(detail, R.id.btnBack);
        waitUntil("back on the list", () -> top(main) != detail);
        assertTrue(rows(main).toString(), rows(main).get(1).endsWith("| In progress"));
    }

    @Test
    public void anEventRowOpensTheEvent() {
        JsonObject event = job("Team meeting", day(0) + "T13:00:00", day(0) + "T14:00:00");
        event.addProperty("type", "event");
        event.addProperty("description", "Quarterly planning");
        event.addProperty("color", "#3949AB");
        MainActivity main = signedIn();
        waitUntil("the event row", () -> rows(main).size() > 1);
        tapRow(main, "Team meeting");
        Fragment screen = open(main, EventDetailsFragment.class);
        assertEquals("Team meeting", text(screen, R.id.txtEventName));
        assertEquals("Quarterly planning", text(screen, R.id.txtEventDescription));
        assertTrue(text(screen, R.id.txtScheduledEndTime).endsWith(at(14, 0)));
    }

    /** Taps the row of the list layout that shows this text. */
    static void tapItem(Fragment screen, int listId, String label) {
        LinearLayout list = screen.getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(label)) {
                clickable(row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static View clickable(View row) {
        if (row.hasOnClickListeners() || !(row instanceof android.view.ViewGroup)) {
            return row;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).hasOnClickListeners()) {
                return group.getChildAt(i);
            }
        }
        return row;
    }
}
