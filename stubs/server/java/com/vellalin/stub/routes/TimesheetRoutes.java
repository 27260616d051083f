// Stand-in for the app's back-end: timesheets (weeks and their status, a week's timesheet with its totals, time
// logs, expenses and their receipts, the jobs and quotes of a week, submitting a week).
package com.vellalin.stub.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Request;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;
import com.vellalin.stub.StubUser;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Records are kept in the keys the app reads (TSTimeLog, TSExpense, TSCategory), each with the user name of its
 * owner under "_user" (never sent). Dates are yyyy-MM-dd, times HH:mm, durations "HH:mm"; a week runs Monday to
 * Sunday and is open (status 0) until it is submitted (1); approved (2) and rejected (3) are set by tests. Time logs
 * and expenses are refused (400) in a week that is not open. A week's jobs and quotes (TSJob, TSQuote) are not kept
 * here: they are the signed-in worker's jobs (type "job") and quotes (type "quote") of the jobs table that
 * JobsRoutes keeps, scheduled in that week; a job's place in that table (1 on) numbers its suggested log
 * (TimelogTemplateId).
 */
public final class TimesheetRoutes {
    /** Week statuses other than open, by "user/yyyy-MM-dd" of the Monday: {Status}. */
    public static final String WEEKS = "ts_weeks";
    public static final String TIME_LOGS = "ts_time_logs";
    public static final String EXPENSES = "ts_expenses";
    /** Receipt files: {Id, Name, ContentType, Data (Base64), ExpenseId}. */
    public static final String RECEIPTS = "ts_receipts";
    /** The company's time log categories: {Type, Name, IsPaid, IsTimeOff}. */
    public static final String CATEGORIES = "ts_categories";

    private static final String[] STATUS_NAMES = {"Open", "Submitted", "Approved", "Rejected"};
    /** Weeks listed before and after the current one. */
    private static final int WEEKS_BEFORE = 12;
    private static final int WEEKS_AFTER = 4;
    private static final String[] TIME_LOG_KEYS = {"JobId", "QuoteId", "TimelogTemplateId", "Date", "TimeType",
        "TimeDuration", "TimeFrom", "TimeUntil", "Type", "IsOvertime", "Name", "Description", "Reference",
        "IsDenied", "DenyMessage", "TimeTrackedInMinutes"};
    private static final String[] EXPENSE_KEYS = {"JobId", "QuoteId", "Date", "TypeDescription", "Amount", "Name",
        "Description", "IsDenied", "DenyMessage"};

    private TimesheetRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "v1/timesheets/weeks", r -> {
            StubUser user = r.requireUser();
            LocalDate now = monday(LocalDate.now());
            JsonArray weeks = new JsonArray();
            for (LocalDate m = now.minusWeeks(WEEKS_BEFORE); !m.isAfter(now.plusWeeks(WEEKS_AFTER)); m = m.plusWeeks(1)) {
                JsonObject week = new JsonObject();
                week.addProperty("Status", status(r.data(), user, m));
                week.addProperty("TimesheetWeekStart", m.toString());
                week.addProperty("TimesheetWeekEnd", m.plusDays(6).toString());
                weeks.add(week);
            }
            return Response.json(weeks);
        });

        s.route("GET", "v1/timesheets/week", r -> Response.json(timesheet(r.data(), r.requireUser(), date(r.query("date")))));

        s.route("POST", "v1/timesheets/timelogs", r -> {
            StubUser user = r.requireUser();
            JsonObject body = r.json();
            LocalDate date = date(string(body, "Date"));
            requireOpen(r.data(), user, date);
            if (!body.has("TimeDuration") || body.get("TimeDuration").isJsonNull()) {
                throw HttpError.badRequest("A time log needs a duration");
            }
            JsonObject log = own(r.data(), TIME_LOGS, user, idOf(body));
            long id = log == null ? nextId(r.data().table(TIME_LOGS)) : log.get("Id").getAsLong();
            JsonObject stored = copy(body, TIME_LOG_KEYS);
            stored.addProperty("Id", id);
            stored.addProperty("Date", date.toString());
            stored.addProperty("_user", user.username);
            r.data().table(TIME_LOGS).put(String.valueOf(id), stored);
            return Response.json(id);
        });

        s.route("GET", "v1/timesheets/timelogs/{id}", r -> Response.json(
                sent(found(own(r.data(), TIME_LOGS, r.requireUser(), r.var("id")), "time log"))));

        s.route("DELETE", "v1/timesheets/timelogs/{id}", r -> {
            StubUser user = r.requireUser();
            JsonObject log = own(r.data(), TIME_LOGS, user, r.var("id"));
            if (log == null) {
                throw HttpError.badRequest("No such time log");
            }
            requireOpen(r.data(), user, date(string(log, "Date")));
            r.data().table(TIME_LOGS).remove(r.var("id"));
            return message("Time log deleted");
        });

        s.route("POST", "v1/timesheets/expenses", r -> {
            StubUser user = r.requireUser();
            JsonObject body = r.json();
            LocalDate date = date(string(body, "Date"));
            requireOpen(r.data(), user, date);
            if (string(body, "Name") == null || string(body, "Name").isBlank()) {
                throw HttpError.badRequest("Please enter expense name");
            }
            JsonObject expense = own(r.data(), EXPENSES, user, idOf(body));
            long id = expense == null ? nextId(r.data().table(EXPENSES)) : expense.get("Id").getAsLong();
            JsonObject stored = copy(body, EXPENSE_KEYS);
            stored.addProperty("Id", id);
            stored.addProperty("Date", date.toString());
            stored.addProperty("UpdatedOn", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            stored.add("Documents", expense == null ? new JsonArray() : expense.getAsJsonArray("Documents"));
            stored.addProperty("ReceiptsCount", stored.getAsJsonArray("Documents").size());
            stored.addProperty("_user", user.username);
            r.data().table(EXPENSES).put(String.valueOf(id), stored);
            return Response.json(id);
        });

        s.route("GET", "v1/timesheets/expenses/{id}", r -> Response.json(
                sent(found(own(r.data(), EXPENSES, r.requireUser(), r.var("id")), "expense"))));

        s.route("DELETE", "v1/timesheets/expenses/{id}", r -> {
            StubUser user = r.requireUser();
            JsonObject expense = own(r.data(), EXPENSES, user, r.var("id"));
            if (expense == null) {
                throw HttpError.badRequest("No such expense");
            }
            requireOpen(r.data(), user, date(string(expense, "Date")));
            r.data().table(EXPENSES).remove(r.var("id"));
            r.data().table(RECEIPTS).values().removeIf(f -> f.get("ExpenseId").getAsString().equals(r.var("id")));
            return message("Expense deleted");
        });

        s.route("POST", "v1/timesheets/expenses/{id}/receipts", r -> {
            StubUser user = r.requireUser();
            JsonObject expense = found(own(r.data(), EXPENSES, user, r.var("id")), "expense");
            JsonObject body = r.json();
            String base64 = string(body, "ImageBase64");
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(base64 == null ? "" : base64);
            } catch (IllegalArgumentException e) {
                throw HttpError.badRequest("The receipt is not Base64");
            }
            if (bytes.length == 0 || body.get("ContentLength") == null
                    || body.get("ContentLength").getAsInt() != base64.length()) {
                throw HttpError.badRequest("The receipt is empty or its length is wrong");
            }
            String fileId = r.data().newId();
            String name = string(body, "FileName") == null ? "Receipt" : string(body, "FileName");
            String type = string(body, "ContentType") == null ? "application/octet-stream" : string(body, "ContentType");
            JsonObject file = new JsonObject();
            file.addProperty("Id", fileId);
            file.addProperty("Name", name);
            file.addProperty("ContentType", type);
            file.addProperty("Data", base64);
            file.addProperty("ExpenseId", r.var("id"));
            r.data().table(RECEIPTS).put(fileId, file);
            JsonObject document = new JsonObject();
            document.addProperty("Id", fileId);
            document.addProperty("Name", name);
            document.addProperty("RemoteName", fileId + "-" + name);
            document.addProperty("RemotePath", "http://" + r.header("Host") + "/v1/timesheets/receipts/" + fileId);
            document.addProperty("IsImage", type.startsWith("image/"));
            expense.getAsJsonArray("Documents").add(document);
            expense.addProperty("ReceiptsCount", expense.getAsJsonArray("Documents").size());
            return message("Receipt added");
        });

        s.route("GET", "v1/timesheets/receipts/{id}", r -> {
            r.requireUser();
            JsonObject file = found(r.data().table(RECEIPTS).get(r.var("id")), "receipt");
            return Response.bytes(200, string(file, "ContentType"), Base64.getDecoder().decode(string(file, "Data")));
        });

        s.route("GET", "v1/timesheets/jobs", r -> Response.json(ofWeek(r.data(), "job", r.requireUser(), date(r.query("date")))));

        s.route("GET", "v1/timesheets/quotes", r -> Response.json(ofWeek(r.data(), "quote", r.requireUser(), date(r.query("date")))));

        s.route("POST", "v1/timesheets/submit", r -> {
            StubUser user = r.requireUser();
            LocalDate monday = monday(date(r.query("date")));
            if (status(r.data(), user, monday) != 0) {
                throw HttpError.badRequest("This week has already been submitted");
            }
            setStatus(r.data(), user, monday, 1);
            return message("Timesheet submitted");
        });
    }

    /** The week's timesheet as the server computes it from what it holds. */
    private static JsonObject timesheet(StubData data, StubUser user, LocalDate date) {
        LocalDate monday = monday(date);
        List<JsonObject> jobs = scheduled(data, "job", user, monday);
        long total = 0, overtime = 0, timeOff = 0, payable = 0;
        double expenses = 0;
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            JsonArray logs = new JsonArray();
            long dayTotal = 0;
            for (JsonObject log : mine(data, TIME_LOGS, user, l -> day.toString().equals(string(l, "Date")))) {
                long minutes = minutes(log);
                JsonObject category = data.table(CATEGORIES).get(string(log, "Type"));
                dayTotal += minutes;
                overtime += bool(log, "IsOvertime") ? minutes : 0;
                timeOff += category != null && bool(category, "IsTimeOff") ? minutes : 0;
                payable += category != null && bool(category, "IsPaid") ? minutes : 0;
                logs.add(sent(log));
            }
            // A job scheduled on this day without a log of it yet is suggested as an unconfirmed log (Id 0)
            for (JsonObject job : jobs) {
                LocalDateTime start = LocalDateTime.parse(string(job, "ScheduleTime"));
                boolean logged = mine(data, TIME_LOGS, user, l -> day.toString().equals(string(l, "Date"))
                        && string(job, "Id").equals(string(l, "JobId"))).size() > 0;
                if (start.toLocalDate().equals(day) && !logged) {
                    logs.add(suggestedLog(data, job, start));
                }
            }
            JsonArray dayExpenses = new JsonArray();
            for (JsonObject expense : mine(data, EXPENSES, user, x -> day.toString().equals(string(x, "Date")))) {
                expenses += expense.get("Amount").getAsDouble();
                dayExpenses.add(sent(expense));
            }
            total += dayTotal;
            JsonObject dayJson = new JsonObject();
            dayJson.addProperty("Date", day.toString());
            dayJson.addProperty("TotalTime", String.format("%02d:%02d", dayTotal / 60, dayTotal % 60));
            dayJson.add("Timelogs", logs);
            dayJson.add("Expenses", dayExpenses);
            days.add(dayJson);
        }
        JsonObject sheet = new JsonObject();
        sheet.addProperty("Status", status(data, user, monday));
        sheet.addProperty("TimesheetWeekStart", monday.toString());
        sheet.addProperty("TimesheetWeekEnd", monday.plusDays(6).toString());
        sheet.addProperty("TotalHours", total / 60);
        sheet.addProperty("TotalRegularTimeHours", (total - overtime) / 60);
        sheet.addProperty("TotalOvertimeHours", overtime / 60);
        sheet.addProperty("TotalTimeOffHours", timeOff / 60);
        sheet.addProperty("TotalExpenses", Math.round(expenses));
        sheet.addProperty("TotalPayable", payable / 60);
        JsonArray categories = new JsonArray();
        data.table(CATEGORIES).values().forEach(c -> categories.add(c.deepCopy()));
        sheet.add("Categories", categories);
        JsonArray statuses = new JsonArray();
        for (int i = 0; i < STATUS_NAMES.length; i++) {
            JsonObject status = new JsonObject();
            status.addProperty("Status", i);
            status.addProperty("Name", STATUS_NAMES[i]);
            statuses.add(status);
        }
        sheet.add("Statuses", statuses);
        sheet.add("DateTimelogs", days);
        sheet.add("Jobs", ofWeek(data, "job", user, monday));
        sheet.add("Quotes", ofWeek(data, "quote", user, monday));
        return sheet;
    }

    private static JsonObject suggestedLog(StubData data, JsonObject job, LocalDateTime start) {
        LocalDateTime end = job.get("ScheduleEndTime").isJsonNull() ? start.plusHours(1)
                : LocalDateTime.parse(string(job, "ScheduleEndTime"));
        if (!end.toLocalDate().equals(start.toLocalDate())) {
            end = start.toLocalDate().atTime(23, 59);
        }
        long minutes = Duration.between(start, end).toMinutes();
        JsonObject log = new JsonObject();
        log.addProperty("Id", 0);
        log.addProperty("JobId", string(job, "Id"));
        log.add("QuoteId", null);
        log.addProperty("TimelogTemplateId", job.get("_template").getAsInt());
        log.addProperty("Date", start.toLocalDate().toString());
        log.addProperty("TimeType", 0);
        log.addProperty("TimeDuration", LocalTime.MIN.plusMinutes(minutes).toString());
        log.addProperty("TimeFrom", start.toLocalTime().toString());
        log.addProperty("TimeUntil", end.toLocalTime().toString());
        JsonObject category = data.table(CATEGORIES).values().stream()
                .filter(c -> "Job".equals(string(c, "Name"))).findFirst().orElse(null);
        log.addProperty("Type", category == null ? -1 : category.get("Type").getAsInt());
        log.addProperty("IsOvertime", false);
        log.addProperty("Name", string(job, "Name"));
        log.addProperty("Description", string(job, "description"));
        log.addProperty("Reference", string(job, "Number") + " - " + string(job, "Name"));
        log.addProperty("IsDenied", false);
        log.add("DenyMessage", null);
        log.addProperty("TimeTrackedInMinutes", 0);
        return log;
    }

    /** A log's minutes: from-until for a range (TimeType 0), else its duration. */
    private static long minutes(JsonObject log) {
        if (log.get("TimeType").getAsInt() == 0 && string(log, "TimeFrom") != null && string(log, "TimeUntil") != null) {
            return Math.abs(Duration.between(LocalTime.parse(string(log, "TimeFrom")),
                    LocalTime.parse(string(log, "TimeUntil"))).toMinutes());
        }
        LocalTime duration = LocalTime.parse(string(log, "TimeDuration"));
        return duration.getHour() * 60L + duration.getMinute();
    }

    private static JsonArray ofWeek(StubData data, String type, StubUser user, LocalDate date) {
        JsonArray out = new JsonArray();
        scheduled(data, type, user, date).forEach(item -> out.add(sent(item)));
        return out;
    }

    /** The jobs or quotes (type "job" or "quote") of this user scheduled in the week of date, in TSJob's keys. */
    private static List<JsonObject> scheduled(StubData data, String type, StubUser user, LocalDate date) {
        LocalDate monday = monday(date);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject job : JobsRoutes.workersJobs(data, user, true, true)) {
            LocalDate day = JobsRoutes.time(JobsRoutes.string(job, "schedule_time"), "schedule_time").toLocalDate();
            String itsType = JobsRoutes.string(job, "type").isEmpty() ? "job" : JobsRoutes.string(job, "type");
            if (itsType.equals(type) && !day.isBefore(monday) && !day.isAfter(monday.plusDays(6))) {
                out.add(tsJob(data, job));
            }
        }
        return out;
    }

    /** A job or quote of the jobs table as TSJob and TSQuote read it; "_template" numbers a job's suggested log. */
    private static JsonObject tsJob(StubData data, JsonObject job) {
        JsonObject view = JobsRoutes.view(data, job);
        String start = JobsRoutes.string(job, "schedule_time");
        String end = JobsRoutes.string(job, "schedule_end_time");
        JsonObject item = new JsonObject();
        item.addProperty("Id", string(job, "guid"));
        item.addProperty("Number", string(job, "reference_no"));
        item.addProperty("Name", string(job, "name"));
        item.addProperty("description", string(job, "description"));
        item.addProperty("CustomerName", view.has("customer") && view.get("customer").isJsonObject()
                ? string(view.getAsJsonObject("customer"), "name") : null);
        item.addProperty("ScheduleTime", JobsRoutes.TIME.format(JobsRoutes.time(start, "schedule_time")));
        item.addProperty("ScheduleEndTime", end.isEmpty() ? null
                : JobsRoutes.TIME.format(JobsRoutes.time(end, "schedule_end_time")));
        List<String> ids = new ArrayList<>(data.table(JobsRoutes.JOBS).keySet());
        item.addProperty("_template", ids.indexOf(string(job, "guid")) + 1);
        return item;
    }

    // Seed data for tests

    public static void addCategory(StubData data, int type, String name, boolean isPaid, boolean isTimeOff) {
        JsonObject category = new JsonObject();
        category.addProperty("Type", type);
        category.addProperty("Name", name);
        category.addProperty("IsPaid", isPaid);
        category.addProperty("IsTimeOff", isTimeOff);
        data.table(CATEGORIES).put(String.valueOf(type), category);
    }

    /**
     * A job of this user scheduled from start to end (yyyy-MM-dd'T'HH:mm:ss; end may be null), stored in the jobs
     * table as JobsRoutes stores one, for a new customer of that name; returns its id.
     */
    public static String addJob(StubData data, StubUser user, String number, String name, String customerName,
                                String start, String end) {
        return addScheduled(data, "job", user, number, name, customerName, start, end);
    }

    /** A quote of this user in the jobs table (type "quote", in the Draft quote status), as addJob stores a job. */
    public static String addQuote(StubData data, StubUser user, String number, String name, String customerName,
                                  String start, String end) {
        return addScheduled(data, "quote", user, number, name, customerName, start, end);
    }

    private static String addScheduled(StubData data, String type, StubUser user, String number, String name,
                                       String customerName, String start, String end) {
        JsonObject job = JobsRoutes.addJob(data, name, start, end, user.userGuid);
        job.addProperty("type", type);
        job.addProperty("reference_no", number);
        job.addProperty("description", name + " at " + customerName);
        job.add("customer", ContactsRoutes.addCustomer(data, customerName, 1).deepCopy());
        if (type.equals("quote")) {
            job.add("job_status_guid", QuotesRoutes.status(data, "Draft").get("id"));
        }
        return string(job, "guid");
    }

    /** Sets a week's status (0 open, 1 submitted, 2 approved, 3 rejected); date is any day of the week. */
    public static void setStatus(StubData data, StubUser user, LocalDate date, int status) {
        data.table(WEEKS).put(user.username + "/" + monday(date), statusJson(status));
    }

    public static int status(StubData data, StubUser user, LocalDate date) {
        JsonObject week = data.table(WEEKS).get(user.username + "/" + monday(date));
        return week == null ? 0 : week.get("Status").getAsInt();
    }

    /** The time logs the server holds for this user. */
    public static List<JsonObject> timeLogs(StubData data, StubUser user) {
        return mine(data, TIME_LOGS, user, l -> true);
    }

    public static List<JsonObject> expenses(StubData data, StubUser user) {
        return mine(data, EXPENSES, user, x -> true);
    }

    // Helpers

    private static JsonObject statusJson(int status) {
        JsonObject json = new JsonObject();
        json.addProperty("Status", status);
        return json;
    }

    private static void requireOpen(StubData data, StubUser user, LocalDate date) {
        if (status(data, user, date) != 0) {
            throw HttpError.badRequest("This week has already been submitted");
        }
    }

    private static List<JsonObject> mine(StubData data, String table, StubUser user, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : data.table(table).values()) {
            if (user.username.equals(string(item, "_user")) && test.test(item)) {
                out.add(item);
            }
        }
        return out;
    }

    private static JsonObject own(StubData data, String table, StubUser user, String id) {
        JsonObject item = id == null ? null : data.table(table).get(id);
        return item != null && user.username.equals(string(item, "_user")) ? item : null;
    }

    private static <T> T found(T item, String what) {
        if (item == null) {
            throw HttpError.notFound("No such " + what);
        }
        return item;
    }

    /** The record as sent: without the store's own "_" keys. */
    private static JsonObject sent(JsonObject item) {
        JsonObject out = item.deepCopy();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (e.getKey().startsWith("_")) {
                out.remove(e.getKey());
            }
        }
        return out;
    }

    private static JsonObject copy(JsonObject body, String[] keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, body.has(key) ? body.get(key).deepCopy() : null);
        }
        return out;
    }

    /** The id the app sent when it names a stored record (an edit), else null. */
    private static String idOf(JsonObject body) {
        return body.has("Id") && body.get("Id").isJsonPrimitive() && body.get("Id").getAsLong() > 0
                ? body.get("Id").getAsString() : null;
    }

    private static long nextId(Map<String, JsonObject> table) {
        return table.values().stream().mapToLong(i -> i.get("Id").getAsLong()).max().orElse(0) + 1;
    }

    private static LocalDate monday(LocalDate date) {
        return date.with(DayOfWeek.MONDAY);
    }

    private static LocalDate date(String text) {
        if (text == null) {
            throw HttpError.badRequest("A date is needed");
        }
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            throw HttpError.badRequest("Not a date: " + text);
        }
    }

    private static Response message(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return Response.json(body);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }

    private static boolean bool(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() && json.get(name).getAsBoolean();
    }
}
