// Stand-in for the app's back-end: jobs (the job lists, their totals, detail, priority, field workers, adding and
// editing), job statuses, job templates and the company's job custom fields. A job's status and payments are
// InvoicingRoutes', its assets AssetsRoutes', its notes, files, custom field values and logged time FilesRoutes'.
package com.vellalin.stub.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Request;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;
import com.vellalin.stub.StubUser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Jobs are stored in the "jobs" table in the keys JobData reads (guid, type "job"/"event"/"quote", name,
 * description, reference_no, color, priority, job_status_guid, is_all_day, schedule_time, schedule_end_time,
 * customer {…}, site {…}, location_name, street, street_2, city, state, postal_code, latitude, longitude,
 * contact_*, logged_time, field_workers_guid, customs_fields, notes, documents, costs, invoices, payments, forms).
 * Schedule times are the app's "yyyy-MM-dd'T'HH:mm:ss" in this machine's zone. A job is a field worker's when
 * its field_workers_guid holds the worker's user guid.
 */
public final class JobsRoutes {
    public static final String JOBS = ContactsRoutes.JOBS;
    public static final String STATUSES = "job_statuses";
    public static final String TEMPLATES = "job_templates";
    /** The company's job custom fields (Custom_field_Guid, Name, Type, Values, IsRequired). */
    public static final String CUSTOM_FIELDS = "job_custom_fields";
    /** A field worker's working day by user guid: {start: "HH:mm", end: "HH:mm"}; 08:00–17:00 when absent. */
    public static final String WORKING_HOURS = "working_hours";

    public static final String STATUS_PENDING_ID = "e0e9f2f3-4cac-45c1-bb07-4b772b2b295b";
    public static final String STATUS_SCHEDULED_ID = "f5a5df1c-b6ab-472f-b197-9ef4a2d19df3";
    public static final String STATUS_COMPLETE_ID = ContactsRoutes.STATUS_COMPLETE_ID;
    public static final int PAGE_SIZE = 15;
    private static final Set<String> PRIORITIES = Set.of("Urgent", "Normal", "Low");

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);

    private JobsRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "v1/job-statuses", r -> {
            r.requireUser();
            return Response.json(sortedStatuses(statuses(r.data())));
        });

        s.route("GET", "v1/jobs/scheduled", r -> jobsPage(r, true, r.requireUser(), false));
        s.route("GET", "v1/jobs/scheduled-with-quotes", r -> jobsPage(r, true, r.requireUser(), true));
        s.route("GET", "v1/jobs/unscheduled", r -> jobsPage(r, false, r.requireUser(), false));

        // The tab totals: a bare number.
        s.route("GET", "v1/jobs/scheduled/total", r ->
                Response.text(200, String.valueOf(workersJobs(r.data(), r.requireUser(), true, false).size())));
        s.route("GET", "v1/jobs/unscheduled/total", r ->
                Response.text(200, String.valueOf(workersJobs(r.data(), r.requireUser(), false, false).size())));

        // The manager's list: one page of the filtered jobs and how many there are in all.
        s.route("POST", "v1/jobs/search", r -> {
            StubUser user = r.requireUser();
            if (!Boolean.TRUE.equals(user.permissions.get("mobile_job_manager"))) {
                throw new HttpError(403, "Only a job manager can search every worker's jobs.");
            }
            JsonObject body = r.json();
            boolean scheduled = body.has("Scheduled") && body.get("Scheduled").getAsBoolean();
            List<String> workers = strings(body, "FieldWorkers");
            List<String> statuses = body.has("Statuses") ? strings(body, "Statuses") : null;
            boolean withQuotes = Boolean.TRUE.equals(user.permissions.get("adding_quotes"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject job : sorted(r.data(), scheduled, withQuotes)) {
                // A null entry (the app sends one for a status or worker it has no id for) filters nothing.
                boolean byWorker = workers.isEmpty() || workers.contains(null)
                        || strings(job, "field_workers_guid").stream().anyMatch(workers::contains);
                boolean byStatus = statuses == null || statuses.contains(null) || statuses.contains(string(job, "job_status_guid"));
                if (byWorker && byStatus) {
                    found.add(job);
                }
            }
            int page = body.has("Page") ? body.get("Page").getAsInt() : 0;
            int size = body.has("PageSize") ? body.get("PageSize").getAsInt() : PAGE_SIZE;
            JsonObject out = new JsonObject();
            out.add("jobs", page(r.data(), found, scheduled, page, size));
            out.addProperty("total_jobs", found.size());
            return Response.json(out);
        });

        // Literal paths under v1/jobs/ first: the router takes the first route that fits.
        s.route("POST", "v1/jobs/effective-hours", r -> {
            r.requireUser();
            JsonObject body = r.json();
            LocalDate first = time(string(body, "ScheduleDate"), "ScheduleDate").toLocalDate();
            LocalDate last = time(string(body, "ScheduleEndDate"), "ScheduleEndDate").toLocalDate();
            LocalTime start = null;
            LocalTime end = null;
            for (String worker : strings(body, "FieldWorkers")) {
                JsonObject hours = workingHours(r.data(), worker);
                LocalTime from = LocalTime.parse(string(hours, "start"));
                LocalTime to = LocalTime.parse(string(hours, "end"));
                start = start == null || from.isBefore(start) ? from : start;
                end = end == null || to.isAfter(end) ? to : end;
            }
            JsonObject out = new JsonObject();
            if (start != null) {
                out.addProperty("ScheduledTime", TIME.format(first.atTime(start)));
                out.addProperty("ScheduledEndTime", TIME.format(last.atTime(end)));
            }
            return Response.json(out);
        });

        s.route("POST", "v1/jobs/copy-template-files", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject job = job(r.data(), string(body, "jobGuid"));
            JsonObject template = r.data().table(TEMPLATES).get(string(body, "jobTemplateGuid"));
            if (template == null) {
                throw HttpError.notFound("No such job template.");
            }
            for (JsonElement document : array(template, "documents")) {
                JsonObject copy = document.getAsJsonObject().deepCopy();
                copy.addProperty("guid", r.data().newId());
                array(job, "documents").add(copy);
            }
            return Response.json(view(r.data(), job));
        });

        // Add a job: the new job's guid as a quoted text body, status 201.
        s.route("POST", "v1/jobs", r -> {
            StubUser user = r.requireUser();
            JsonObject body = r.json();
            JsonObject job = new JsonObject();
            job.addProperty("guid", r.data().newId());
            job.addProperty("type", "job");
            job.addProperty("reference_no", "J-" + (1001 + r.data().table(JOBS).size()));
            job.addProperty("logged_time", 0);
            for (String list : new String[]{"notes", "documents", "invoices", "payments", "forms"}) {
                job.add(list, new JsonArray());
            }
            apply(r.data(), job, body);
            if (strings(job, "field_workers_guid").isEmpty()) {
                job.add("field_workers_guid", stringArray(List.of(user.userGuid)));
            }
            r.data().table(JOBS).put(string(job, "guid"), job);
            return Response.text(201, "\"" + string(job, "guid") + "\"");
        });

        s.route("GET", "v1/jobs/{id}", r -> {
            r.requireUser();
            return Response.json(view(r.data(), job(r.data(), r.var("id"))));
        });

        // Edit a job: status 201 with its guid as a quoted text body.
        s.route("POST", "v1/jobs/{id}", r -> {
            r.requireUser();
            JsonObject job = job(r.data(), r.var("id"));
            JsonObject body = r.json();
            apply(r.data(), job, body);
            return Response.text(201, "\"" + string(job, "guid") + "\"");
        });

        s.route("POST", "v1/job-priority", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject job = job(r.data(), string(body, "guid"));
            String priority = string(body, "priority");
            if (!PRIORITIES.contains(priority)) {
                throw HttpError.badRequest("The priority is Urgent, Normal or Low.");
            }
            job.addProperty("priority", priority);
            return Response.json(view(r.data(), job));
        });

        s.route("GET", "v1/job-templates", r -> {
            r.requireUser();
            JsonArray templates = new JsonArray();
            r.data().table(TEMPLATES).values().forEach(templates::add);
            JsonObject out = new JsonObject();
            out.add("templates", templates);
            return Response.json(out);
        });

        // The company's job custom fields, without values (a new job has none yet).
        s.route("GET", "v1/custom-fields/job", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (JsonObject def : r.data().table(CUSTOM_FIELDS).values()) {
                JsonObject field = def.deepCopy();
                field.addProperty("guid", "");
                field.addProperty("Value", "");
                field.addProperty("date_time_value", "");
                out.add(field);
            }
            return Response.json(out);
        });

        // Who works on a job (Type 1) or a quote (Type 2). The answer is a text body.
        s.route("POST", "v1/field-workers/assign", r -> {
            r.requireUser();
            JsonObject body = r.json();
            int type = body.has("Type") ? body.get("Type").getAsInt() : 0;
            JsonArray workers = stringArray(strings(body, "FieldWorkers"));
            if (type == 1) {
                job(r.data(), string(body, "Id")).add("field_workers_guid", workers);
            } else if (type == 2) {
                JsonObject quote = r.data().table(QuotesRoutes.QUOTES).get(string(body, "Id"));
                if (quote == null) {
                    throw HttpError.notFound("No such quote.");
                }
                quote.add("fieldworkers", workers);
            } else {
                throw HttpError.badRequest("Type is 1 (job) or 2 (quote).");
            }
            return Response.text(200, "\"" + workers.size() + " field workers assigned\"");
        });
    }

    /**
     * Sign-in gives each user a "status-<id>" permission per job status: true unless the user's own
     * permissions say otherwise.
     */
    public static void addStatusPermissions(StubData data, StubUser user, JsonObject permissions) {
        for (String id : statuses(data).keySet()) {
            permissions.addProperty("status-" + id, user.permissions.getOrDefault("status-" + id, true));
        }
    }

    /** The company's job statuses by id; the usual ones when none were set up. */
    public static Map<String, JsonObject> statuses(StubData data) {
        Map<String, JsonObject> table = data.table(STATUSES);
        if (table.isEmpty()) {
            String[][] defaults = {
                    {STATUS_PENDING_ID, "Pending", "#FB8C00"}, {STATUS_SCHEDULED_ID, "Scheduled", "#8E24AA"},
                    {null, "Started", "#1E88E5"}, {null, "In progress", "#1E88E5"}, {null, "On hold", "#9E9E9E"},
                    {STATUS_COMPLETE_ID, "Completed", "#43A047"}, {null, "Invoiced", "#00897B"},
                    {null, "Cancelled", "#E53935"}};
            for (String[] d : defaults) {
                addStatus(table, d[0] == null ? data.newId() : d[0], d[1], d[2]);
            }
        }
        return table;
    }

    private static void addStatus(Map<String, JsonObject> table, String id, String name, String color) {
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("name", name);
        status.addProperty("color", color);
        status.addProperty("image_url", "");
        status.addProperty("order_number", table.size() + 1);
        table.put(id, status);
    }

    /** The id of the job status with this name (any case). */
    public static String statusId(StubData data, String name) {
        for (JsonObject status : statuses(data).values()) {
            if (string(status, "name").equalsIgnoreCase(name)) {
                return string(status, "id");
            }
        }
        throw new IllegalArgumentException("No status " + name);
    }

    private static JsonArray sortedStatuses(Map<String, JsonObject> table) {
        List<JsonObject> list = new ArrayList<>(table.values());
        list.sort(Comparator.comparingInt(s -> s.get("order_number").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /**
     * A job as adding it would store it, scheduled from start to end ("yyyy-MM-dd'T'HH:mm:ss", or null for a
     * job with no schedule), in the Pending or Scheduled status, for the given field workers; tests add its
     * customer and change the returned record (it is the stored one).
     */
    public static JsonObject addJob(StubData data, String name, String start, String end, String... workers) {
        statuses(data);
        JsonObject job = new JsonObject();
        job.addProperty("guid", data.newId());
        job.addProperty("type", "job");
        job.addProperty("reference_no", "J-" + (1001 + data.table(JOBS).size()));
        job.addProperty("name", name);
        job.addProperty("description", "");
        job.addProperty("priority", "Normal");
        job.addProperty("job_status_guid", start == null ? STATUS_PENDING_ID : STATUS_SCHEDULED_ID);
        job.addProperty("is_all_day", false);
        job.addProperty("schedule_time", start == null ? "" : start);
        job.addProperty("schedule_end_time", end == null ? "" : end);
        job.addProperty("logged_time", 0);
        job.add("field_workers_guid", stringArray(List.of(workers)));
        for (String list : new String[]{"customs_fields", "notes", "documents", "costs", "invoices", "payments", "forms"}) {
            job.add(list, new JsonArray());
        }
        data.table(JOBS).put(string(job, "guid"), job);
        return job;
    }

    /** A job template as the company would set it up; tests add its custom fields, costs, notes and documents. */
    public static JsonObject addTemplate(StubData data, String productName, String description, String customerGuid) {
        JsonObject t = new JsonObject();
        t.addProperty("guid", data.newId());
        t.addProperty("product_name", productName);
        t.addProperty("description", description);
        t.addProperty("customer_guid", customerGuid);
        for (String key : new String[]{"street", "street_2", "city", "postal_code", "state", "contact_first_name",
                "contact_last_name", "contact_phone", "contact_mobile", "contact_email"}) {
            t.addProperty(key, "");
        }
        for (String list : new String[]{"customs_fields", "costs", "notes", "documents"}) {
            t.add(list, new JsonArray());
        }
        data.table(TEMPLATES).put(string(t, "guid"), t);
        return t;
    }

    /** One of the company's job custom fields; type is text, textsuffix, dropdown, date, time or datetime. */
    public static JsonObject addCustomField(StubData data, String name, String type, String values, boolean required) {
        JsonObject def = new JsonObject();
        def.addProperty("Custom_field_Guid", data.newId());
        def.addProperty("Name", name);
        def.addProperty("Type", type);
        def.addProperty("Values", values);
        def.addProperty("IsRequired", required);
        data.table(CUSTOM_FIELDS).put(string(def, "Custom_field_Guid"), def);
        return def;
    }

    /** Puts the company field on the job with a value; returns the job's field. */
    public static JsonObject setCustomField(StubData data, JsonObject job, JsonObject def, String value) {
        JsonObject field = def.deepCopy();
        field.addProperty("guid", data.newId());
        field.addProperty("Value", value);
        field.addProperty("date_time_value", "");
        array(job, "customs_fields").add(field);
        return field;
    }

    /** Copies the fields of an add or edit request onto the job, in the keys the app reads back. */
    private static void apply(StubData data, JsonObject job, JsonObject body) {
        String name = string(body, "name").trim();
        if (name.isEmpty()) {
            throw HttpError.badRequest("A job needs a name.");
        }
        String statusId = string(body, "job_status_guid");
        if (!statuses(data).containsKey(statusId)) {
            throw HttpError.badRequest("No such job status.");
        }
        String priority = body.has("priority") ? string(body, "priority") : "Normal";
        if (!PRIORITIES.contains(priority)) {
            throw HttpError.badRequest("The priority is Urgent, Normal or Low.");
        }
        JsonObject customer = data.table(ContactsRoutes.CUSTOMERS).get(string(body, "customer_guid"));
        if (customer == null) {
            throw HttpError.badRequest("No such customer.");
        }
        job.addProperty("name", name);
        job.addProperty("description", string(body, "description"));
        job.addProperty("job_status_guid", statusId);
        job.addProperty("priority", priority);
        job.addProperty("is_all_day", body.has("is_all_day") && body.get("is_all_day").getAsBoolean());
        String start = string(body, "schedule_time");
        String end = string(body, "schedule_end_time");
        if (!start.isEmpty() && !end.isEmpty() && time(end, "schedule_end_time").isBefore(time(start, "schedule_time"))) {
            throw HttpError.badRequest("The job ends before it starts.");
        }
        job.addProperty("schedule_time", start);
        job.addProperty("schedule_end_time", end);
        job.add("customer", customer.deepCopy());
        JsonObject site = data.table(ContactsRoutes.SITES).get(string(body, "SiteId"));
        if (site != null) {
            job.add("site", site.deepCopy());
            job.add("latitude", site.get("latitude"));
            job.add("longitude", site.get("longitude"));
        } else if (body.has("SiteId")) {
            throw HttpError.badRequest("No such site.");
        }
        for (String key : new String[]{"location_name", "street", "street_2", "city", "postal_code", "state",
                "contact_title", "contact_first_name", "contact_last_name", "contact_phone", "contact_mobile",
                "contact_email"}) {
            if (body.has(key)) {
                job.addProperty(key, string(body, key));
            }
        }
        job.add("field_workers_guid", stringArray(strings(body, "field_workers_guid")));
        JsonArray fields = new JsonArray();
        for (JsonElement e : array(body, "customs_fields")) {
            JsonObject value = e.getAsJsonObject();
            JsonObject field = customFieldDefinition(data, string(value, "custom_field_guid"));
            field.addProperty("guid", string(value, "guid").isEmpty() ? data.newId() : string(value, "guid"));
            field.addProperty("Name", string(value, "name"));
            field.addProperty("Value", string(value, "value"));
            field.addProperty("date_time_value", string(value, "date_time_value"));
            fields.add(field);
        }
        job.add("customs_fields", fields);
        JsonArray costs = new JsonArray();
        for (JsonElement e : array(body, "costs")) {
            JsonObject cost = e.getAsJsonObject().deepCopy();
            cost.remove("job_guid");
            if (string(cost, "guid").isEmpty()) {
                cost.addProperty("guid", data.newId());
            }
            costs.add(cost);
        }
        job.add("costs", costs);
    }

    /** The definition of a custom field of the company or of a job template. */
    private static JsonObject customFieldDefinition(StubData data, String fieldGuid) {
        JsonObject def = data.table(CUSTOM_FIELDS).get(fieldGuid);
        if (def == null) {
            for (JsonObject template : data.table(TEMPLATES).values()) {
                for (JsonElement f : array(template, "customs_fields")) {
                    if (string(f.getAsJsonObject(), "Custom_field_Guid").equals(fieldGuid)) {
                        def = f.getAsJsonObject();
                    }
                }
            }
        }
        if (def == null) {
            throw HttpError.badRequest("No such custom field: " + fieldGuid);
        }
        JsonObject field = new JsonObject();
        for (String key : new String[]{"Custom_field_Guid", "Name", "Type", "Values", "IsRequired"}) {
            field.add(key, def.get(key));
        }
        return field;
    }

    /** A job as the app reads it: with its customer and site as they are now. */
    static JsonObject view(StubData data, JsonObject job) {
        JsonObject out = job.deepCopy();
        if (job.has("customer") && job.get("customer").isJsonObject()) {
            JsonObject customer = data.table(ContactsRoutes.CUSTOMERS).get(string(job.getAsJsonObject("customer"), "guid"));
            if (customer != null) {
                out.add("customer", customer.deepCopy());
            }
        }
        if (job.has("site") && job.get("site").isJsonObject()) {
            JsonObject site = data.table(ContactsRoutes.SITES).get(string(job.getAsJsonObject("site"), "guid"));
            if (site != null) {
                out.add("site", site.deepCopy());
            }
        }
        return out;
    }

    private static JsonObject job(StubData data, String id) {
        JsonObject job = id == null ? null : data.table(JOBS).get(id);
        if (job == null) {
            throw HttpError.notFound("No such job.");
        }
        return job;
    }

    /** The signed-in worker's jobs (and events; quotes too when asked), scheduled or not, in list order. */
    static List<JsonObject> workersJobs(StubData data, StubUser user, boolean scheduled, boolean withQuotes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : sorted(data, scheduled, withQuotes)) {
            if (strings(job, "field_workers_guid").contains(user.userGuid)) {
                out.add(job);
            }
        }
        return out;
    }

    private static Response jobsPage(Request r, boolean scheduled, StubUser user, boolean withQuotes) {
        int page;
        try {
            page = Integer.parseInt(r.query("page") == null ? "0" : r.query("page"));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("The page is a number.");
        }
        JsonObject out = new JsonObject();
        out.add("jobs", page(r.data(), workersJobs(r.data(), user, scheduled, withQuotes), scheduled, page, PAGE_SIZE));
        return Response.json(out);
    }

    /**
     * Scheduled: by start time, page 0 starting at the first job that has not ended before today, earlier pages
     * before it. Not scheduled: by name, from page 0 on.
     */
    private static List<JsonObject> sorted(StubData data, boolean scheduled, boolean withQuotes) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : data.table(JOBS).values()) {
            String type = string(job, "type").isEmpty() ? "job" : string(job, "type");
            boolean typeFits = type.equals("job") || type.equals("event") || (withQuotes && type.equals("quote"));
            if (typeFits && string(job, "schedule_time").isEmpty() != scheduled) {
                out.add(job);
            }
        }
        if (scheduled) {
            out.sort(Comparator.comparing((JsonObject j) -> time(string(j, "schedule_time"), "schedule_time"))
                    .thenComparing(j -> string(j, "name")));
        } else {
            out.sort(Comparator.comparing(j -> string(j, "name").toLowerCase(Locale.ROOT)));
        }
        return out;
    }

    private static JsonArray page(StubData data, List<JsonObject> jobs, boolean scheduled, int page, int size) {
        int first = 0;
        if (scheduled) {
            LocalDateTime today = LocalDate.now().atStartOfDay();
            first = jobs.size();
            for (int i = 0; i < jobs.size(); i++) {
                JsonObject job = jobs.get(i);
                String end = string(job, "schedule_end_time").isEmpty()
                        ? string(job, "schedule_time") : string(job, "schedule_end_time");
                if (!time(end, "schedule_end_time").isBefore(today)) {
                    first = i;
                    break;
                }
            }
        } else if (page < 0) {
            return new JsonArray();
        }
        int from = Math.max(0, first + page * size);
        int to = Math.min(jobs.size(), first + (page + 1) * size);
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) {
            out.add(view(data, jobs.get(i)));
        }
        return out;
    }

    private static JsonObject workingHours(StubData data, String userGuid) {
        JsonObject hours = data.table(WORKING_HOURS).get(userGuid);
        if (hours == null) {
            hours = new JsonObject();
            hours.addProperty("start", "08:00");
            hours.addProperty("end", "17:00");
        }
        return hours;
    }

    static LocalDateTime time(String text, String what) {
        try {
            return LocalDateTime.parse(text.length() > 19 ? text.substring(0, 19) : text, TIME);
        } catch (DateTimeParseException e) {
            throw HttpError.badRequest(what + " is not a yyyy-MM-dd'T'HH:mm:ss time: " + text);
        }
    }

    private static JsonArray array(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            json.add(key, new JsonArray());
        }
        return json.getAsJsonArray(key);
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> out = new ArrayList<>();
        if (json.has(key) && json.get(key).isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray(key)) {
                out.add(e.isJsonNull() ? null : e.getAsString());
            }
        }
        return out;
    }

    private static JsonArray stringArray(List<String> values) {
        JsonArray out = new JsonArray();
        values.forEach(v -> out.add(new JsonPrimitive(v)));
        return out;
    }

    public static String string(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }
}
