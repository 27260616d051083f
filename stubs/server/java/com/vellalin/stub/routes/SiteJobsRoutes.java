// Stand-in for the app's back-end: a site's job history (its open or completed jobs, page by page).
package com.vellalin.stub.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Request;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.vellalin.stub.routes.JobsRoutes.string;

/**
 * The jobs of a site are the jobs of the "jobs" table whose site has its guid; completed ones are in the
 * Complete status. Registered before JobsRoutes, whose v1/jobs/{id} would take the path otherwise.
 */
public final class SiteJobsRoutes {

    private SiteJobsRoutes() {
    }

    public static void register(StubServer s) {
        // ?siteId=&page=&pageSize=&statusFilter= (1 open, 2 completed); pages count from 1, newest job first.
        s.route("GET", "v1/jobs/getSiteJobs", r -> {
            r.requireUser();
            JsonObject site = r.data().table(ContactsRoutes.SITES).get(r.query("siteId"));
            if (site == null) {
                throw HttpError.notFound("No such site.");
            }
            int page = number(r, "page");
            int size = number(r, "pageSize");
            if (page < 1 || size < 1) {
                throw HttpError.badRequest("page and pageSize start at 1.");
            }
            String filter = r.query("statusFilter");
            if (!"1".equals(filter) && !"2".equals(filter)) {
                throw HttpError.badRequest("statusFilter is 1 (open) or 2 (completed).");
            }
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonObject job : r.data().table(JobsRoutes.JOBS).values()) {
                boolean isJob = string(job, "type").isEmpty() || string(job, "type").equals("job");
                boolean atSite = job.has("site") && job.get("site").isJsonObject()
                        && string(job.getAsJsonObject("site"), "guid").equals(string(site, "guid"));
                boolean done = JobsRoutes.STATUS_COMPLETE_ID.equalsIgnoreCase(string(job, "job_status_guid"));
                if (isJob && atSite && done == filter.equals("2")) {
                    jobs.add(job);
                }
            }
            // Newest start first, jobs with no schedule last; the reference keeps the order fixed.
            jobs.sort(Comparator.comparing((JsonObject j) -> string(j, "schedule_time"), Comparator.reverseOrder())
                    .thenComparing(j -> string(j, "reference_no")));
            Map<String, JsonObject> statuses = JobsRoutes.statuses(r.data());
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(jobs.size(), page * size); i++) {
                list.add(siteJob(jobs.get(i), statuses));
            }
            JsonObject out = new JsonObject();
            out.addProperty("PagesCount", (jobs.size() + size - 1) / size);
            out.addProperty("SiteAddress", String.join(", ", List.of(string(site, "street"),
                    string(site, "street_2"), string(site, "city"), string(site, "post_code")).stream()
                    .filter(part -> !part.isBlank()).toList()));
            out.add("JobsList", list);
            return Response.json(out);
        });
    }

    /** A job in SiteJob's keys, with its status's name and colour. */
    private static JsonObject siteJob(JsonObject job, Map<String, JsonObject> statuses) {
        JsonObject status = statuses.getOrDefault(string(job, "job_status_guid"), new JsonObject());
        JsonObject out = new JsonObject();
        out.addProperty("Id", string(job, "guid"));
        out.addProperty("ReferenceNumber", string(job, "reference_no"));
        out.addProperty("Name", string(job, "name"));
        out.addProperty("StatusName", string(status, "name"));
        out.addProperty("StatusColor", string(status, "color"));
        out.addProperty("IsExpanded", false);
        JsonObject customer = job.has("customer") && job.get("customer").isJsonObject()
                ? job.getAsJsonObject("customer") : new JsonObject();
        out.addProperty("CustomerName", string(customer, "name"));
        if (!string(job, "schedule_time").isEmpty()) {
            out.addProperty("ScheduledStartTime", string(job, "schedule_time"));
        }
        if (!string(job, "schedule_end_time").isEmpty()) {
            out.addProperty("ScheduledEndTime", string(job, "schedule_end_time"));
        }
        return out;
    }

    private static int number(Request r, String name) {
        try {
            return Integer.parseInt(r.query(name));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " is a number.");
        }
    }
}
