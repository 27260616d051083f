/*
 * Robolectric tests of a site's job history screen, reached through the app from a contact to a
 * job, the job's site and then the history pager. warehouseJobs seeds the stub server with one
 * customer, a site with 39 scheduled jobs, a pending job with no schedule, a completed job, and
 * one job at a second site; the acme and site fields keep the seeded objects so job() can embed
 * copies of them. openHistory drives the screens, page() finds the pager's child for a status, and
 * the tests compare row texts, status colours and the adapter's loaded list. The last test skips
 * the UI and wraps the remote data source to record which page numbers the view model requests.
 */
package com.vellalin.android.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.contacts.ContactsAppTest;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.SiteDetailFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.mvvm.data.repository.job.JobRemoteDataSource;
import com.vellalin.android.mvvm.data.repository.job.JobRepository;
import com.vellalin.android.mvvm.data.restclient.RestClient;
import com.vellalin.android.mvvm.site.SiteJobHistoryFragment;
import com.vellalin.android.mvvm.site.SiteJobHistoryPagerFragment;
import com.vellalin.android.mvvm.site.data.model.SiteJob;
import com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Site job history: a site's open and completed jobs, reached from a job's site detail.
 * On a 1080 x 1920 phone (the size ContactsAppTest lays the screen out at), the list shows a few rows at a
 * time.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SiteJobHistoryTest extends ContactsAppTest {

    /**
     * Times are sent in the shape the stub server's job JSON carries, with no zone or fraction of
     * a second.
     */
    private static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Every seeded time counts from here: job i starts i days later, so Job 39 is the newest, and
     * the completed job and the second site's job start on this day itself.
     */
    private static final LocalDateTime FIRST = LocalDateTime.of(2024, 1, 1, 9, 0);

    /**
     * Written by warehouseJobs and read by job() and by the paging test, which takes the site's
     * guid; job() needs acme set first.
     */
    private JsonObject acme;
    private JsonObject site;

    /** Acme's Warehouse with Job 01 … Job 39 (one a day, 09:00–11:00), a job with no schedule, a completed job. */
    private void warehouseJobs() {
        acme = customer("Acme Ltd", 1);
        site = ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Warehouse", "9 Dock Rd");
        // City and post code are set before any job is added, because each job embeds a copy of
        // the site taken at that moment.
        site.addProperty("city", "Hull");
        site.addProperty("post_code", "HU1 2AB");
        // Zero-padded names ("Job 01" to "Job 39") match what openJobs() expects and what the
        // tests tap.
        for (int i = 1; i <= 39; i++) {
            job(site, String.format("Job %02d", i), FIRST.plusDays(i), JobsRoutes.STATUS_SCHEDULED_ID);
        }
        // A null start gives the job a null start and a null end, so its row has no times and it
        // comes after the scheduled jobs.
        job(site, "Survey the roof", null, JobsRoutes.STATUS_PENDING_ID);
        job(site, "Fixed the gate", FIRST, JobsRoutes.STATUS_COMPLETE_ID);
        // A job of the same customer at another site; it appears in none of the expected lists, so
        // the history shows only this site's jobs.
        job(ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Depot", "1 Mill Ln"),
                "Elsewhere", FIRST, JobsRoutes.STATUS_SCHEDULED_ID);
    }

    private void job(JsonObject site, String name, LocalDateTime start, String statusId) {
        // The end is two hours after the start, so each scheduled row shows 09:00 and 11:00 in the
        // app's format.
        JsonObject job = JobsRoutes.addJob(server.data(), name, start == null ? null : SERVER_TIME.format(start),
                start == null ? null : SERVER_TIME.format(start.plusHours(2)));
        // deepCopy makes each job hold its own customer and site objects instead of sharing the
        // field's JsonObject.
        job.add("customer", acme.deepCopy());
        job.add("site", site.deepCopy());
        job.addProperty("job_status_guid", statusId);
    }

    /** Contacts, Acme, its first open job, the job's site, the site's job history. */
    private SiteJobHistoryPagerFragment openHistory() {
        // Opens the customer's contact and the first of its jobs pages, and waits for Job 01 to be
        // listed before tapping it.
        Fragment open = jobsPage(openContact("Acme Ltd"), 0);
        waitUntil("Acme's jobs", () -> find(open.requireView(), "Job 01") != null);
        tap(open.requireView(), "Job 01");
        // The address button on the job detail leads to the site detail, whose job history button
        // opens the pager.
        click(top(JobDetailFragment.class), R.id.btnAddress);
        click(top(SiteDetailFragment.class), R.id.btnJobHistory);
        return top(SiteJobHistoryPagerFragment.class);
    }

    /** The tab's page: status "1" open, "2" completed. */
    private SiteJobHistoryFragment page(SiteJobHistoryPagerFragment history, String status) {
        // Lays out first, then picks the child whose key_site_job_status argument matches, so the
        // result does not depend on where the child sits in the fragment manager's list.
        layOut();
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (f instanceof SiteJobHistoryFragment && status.equals(f.requireArguments().getString("key_site_job_status"))) {
                return (SiteJobHistoryFragment) f;
            }
        }
        // Reached when no attached child carries this status.
        throw new AssertionError("no page " + status);
    }

    /**
     * A null list gives an empty list, so size checks treat an adapter that has loaded nothing as
     * having zero jobs.
     */
    private static List<String> names(List<SiteJob> jobs) {
        List<String> out = new ArrayList<>();
        if (jobs != null) {
            jobs.forEach(job -> out.add(job.getName()));
        }
        return out;
    }

    /** Job 39 … Job 01, newest first, then the job with no schedule. */
    private static List<String> openJobs() {
        // 40 names in the server's order: scheduled jobs newest first, then the unscheduled one;
        // the completed job and the other site's job are left out.
        List<String> out = new ArrayList<>();
        for (int i = 39; i >= 1; i--) {
            out.add(String.format("Job %02d", i));
        }
        out.add("Survey the roof");
        return out;
    }

    private static String time(LocalDateTime t) {
        // Built from the app's own job-detail pattern, so the expected times follow whatever that
        // pattern prints.
        return DateTimeFormatter.ofPattern(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT).format(t);
    }

    private static int statusColour(View row) {
        // The status circle's fill colour is read from its GradientDrawable background; a
        // background of any other drawable type makes the cast throw.
        return ((GradientDrawable) row.findViewById(R.id.imgStatusCircle).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aSitesOpenAndCompletedJobsPagedAsTheListScrolls() {
        warehouseJobs();
        SiteJobHistoryPagerFragment history = openHistory();
        // No street 2: the street still shows.
        assertEquals(List.of("Back", "Job history", "Warehouse", "9 Dock Rd", "Hull HU1 2AB", "Open", "Completed"),
                texts(history.requireView()).subList(0, 7));

        SiteJobHistoryFragment open = page(history, "1");
        waitUntil("the first jobs", () -> find(open.requireView(), "Job 39") != null);
        // The newest job has five texts: name, reference, start, end and status.
        View newest = row(open, "Job 39");
        assertEquals(List.of("Job 39", "J-1039", time(FIRST.plusDays(39)), time(FIRST.plusDays(39).plusHours(2)), "Scheduled"),
                texts(newest));
        assertEquals(Color.parseColor("#8E24AA"), statusColour(newest));
        // Fewer than 40 shows that only a first page was loaded before any scrolling.
        assertTrue(names(open.getAdapter().getCurrentList()).size() < 40);

        // Scrolling to the end brings the next pages, each job once, in the server's order.
        RecyclerView list = open.requireView().findViewById(R.id.rv_jobs);
        // Each pass scrolls the last loaded item to the top and waits for the item count to grow,
        // until all 40 jobs are loaded.
        while (names(open.getAdapter().getCurrentList()).size() < 40) {
            int shown = open.getAdapter().getItemCount();
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(shown - 1, 0);
            waitUntil("the next page", () -> open.getAdapter().getItemCount() > shown);
        }
        // Equality with the full list shows no job was skipped or repeated across page boundaries.
        assertEquals(openJobs(), names(open.getAdapter().getCurrentList()));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(39, 0);
        // Position 39 is the 40th item, the unscheduled job; it has no time texts, and its
        // reference follows Job 39's J-1039.
        assertEquals(List.of("Survey the roof", "J-1040", "Pending"), texts(row(open, "Survey the roof")));

        // The tab's own view takes the tap (it has no click listener for tap() to find).
        ((View) find(history.requireView(), "Completed").getParent()).performClick();
        // Status "2" is the Completed tab's page.
        SiteJobHistoryFragment done = page(history, "2");
        waitUntil("the completed jobs", () -> find(done.requireView(), "Fixed the gate") != null);
        assertEquals(List.of("Fixed the gate"), names(done.getAdapter().getCurrentList()));
        // Index 4 is the status text, as in the open rows' five texts.
        assertEquals("Completed", texts(row(done, "Fixed the gate")).get(4));
        assertEquals(Color.parseColor("#43A047"), statusColour(row(done, "Fixed the gate")));
    }

    @Test
    public void tappingARowOpensThatJobsDetail() {
        warehouseJobs();
        SiteJobHistoryFragment open = page(openHistory(), "1");
        waitUntil("the jobs", () -> find(open.requireView(), "Job 38") != null);
        tap(open.requireView(), "Job 38");
        // The detail loads the job by its id.
        JobDetailFragment detail = top(JobDetailFragment.class);
        // The job's name showing in the detail means the detail has loaded that job.
        waitUntil("Job 38's detail", () -> find(detail.requireView(), "Job 38") != null);
    }

    /** Pages follow each other from 1 without overlapping, also while the top of the list is shown. */
    @Test
    public void pagesStartAtOneAndDoNotOverlap() {
        warehouseJobs();
        List<Integer> asked = new ArrayList<>();
        // A real Retrofit data source, authorised with a token issued to the test user by the stub
        // server.
        JobRemoteDataSource remote = RestClient.INSTANCE.retrofit(server.data().issueToken(user))
                .create(JobRemoteDataSource.class);
        // A lambda can implement JobRemoteDataSource here because getSiteJobs is its only abstract
        // method; each requested page number is recorded before the real call.
        JobRemoteDataSource recording = (siteId, page, pageSize, filter, then) -> {
            asked.add(page);
            return remote.getSiteJobs(siteId, page, pageSize, filter, then);
        };
        SiteJobHistoryViewModel model = new SiteJobHistoryViewModel(new JobRepository(recording),
                site.get("guid").getAsString(), "1");
        List<PagedList<SiteJob>> delivered = new ArrayList<>();
        // observeForever keeps the LiveData active without a lifecycle owner; every PagedList it
        // delivers is collected.
        model.getJobs().observeForever(delivered::add);
        waitUntil("page 1", () -> !delivered.isEmpty() && !delivered.get(0).isEmpty());
        PagedList<SiteJob> jobs = delivered.get(0);
        // 15 jobs on the first page; the sizes that follow (30, then 40) show pages of 15 and a
        // last page of 10.
        assertEquals(15, jobs.size());

        // The list shown from its top, then scrolled to its end, twice.
        jobs.loadAround(0);
        waitUntil("page 2", () -> jobs.size() == 30);
        jobs.loadAround(29);
        waitUntil("page 3", () -> jobs.size() == 40);
        jobs.loadAround(39);
        // At 40 items a further request for page 4 is made, past the last job.
        waitUntil("the page after the last", () -> asked.contains(4));
        // Idling lets any further queued request run, so the exact list below also rules out
        // repeated or extra pages.
        idle();
        assertEquals(List.of(1, 2, 3, 4), asked);
        assertEquals(openJobs(), names(jobs));
    }
}
