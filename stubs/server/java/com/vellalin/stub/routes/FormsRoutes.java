// Stand-in for the app's back-end: forms — the company's forms, the forms added to a job, a form's definition and
// answers, answers changed by JSON-patch operations, and the signature and image files of the answers.
package com.vellalin.stub.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Request;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A form is stored as the app reads it (FormData's keys): name, description, type, jobFormSlug, status,
 * formProgressStatus, progressStatues {section name: notStarted|inProgress|completed}, definitions {children:
 * section nodes} and data {answers: one section answer per section}. Every node, field and answer carries "$type".
 * The answers mirror the definition: answer i of a section or group answers its child i, so the app's answer
 * paths ("/answers/0/answers/1/value", ".../iterations/2/answers/0/value", "/answers/0/forceCompletion") point
 * into them. A field's answer has dataKey = the field's name; a repeat's iteration n (from 1) has dataKey
 * "name$index:n" and its answers "child$index:n". A section is completed when forced complete, in progress when
 * any of its answers has a value, else not started; the form is completed when every section is.
 */
public final class FormsRoutes {
    /** The company's forms by guid: {guid, name, description, definitions}. */
    public static final String COMPANY_FORMS = "company_forms";
    /** The forms added to jobs, by slug: {job_guid, form}. */
    public static final String JOB_FORMS = "job_forms";
    /** Uploaded signature and image files by id: {path, name}. */
    public static final String FILES = "form_files";
    /** Every PATCH accepted, in order: {slug, operations}. */
    public static final String PATCHES = "form_patches";

    private FormsRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "v1/forms", r -> {
            r.requireUser();
            JsonArray forms = new JsonArray();
            for (JsonObject form : r.data().table(COMPANY_FORMS).values()) {
                JsonObject row = new JsonObject();
                row.addProperty("guid", string(form, "guid"));
                row.addProperty("name", string(form, "name"));
                row.addProperty("description", string(form, "description"));
                forms.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("forms", forms);
            return Response.json(out);
        });

        // {forms: [{guid, name}]}: each becomes a form of the job, unanswered. The app counts a plain-text 200 as
        // done.
        s.route("POST", "v1/jobs/{job_id}/forms", r -> {
            r.requireUser();
            JsonObject job = InvoicingRoutes.job(r.data(), r.var("job_id"));
            JsonObject body = r.json();
            if (!body.has("forms") || !body.get("forms").isJsonArray()) {
                throw HttpError.badRequest("forms is required.");
            }
            for (JsonElement e : body.getAsJsonArray("forms")) {
                JsonObject company = r.data().table(COMPANY_FORMS).get(string(e.getAsJsonObject(), "guid"));
                if (company == null) {
                    throw HttpError.notFound("No such company form.");
                }
            }
            for (JsonElement e : body.getAsJsonArray("forms")) {
                JsonObject picked = e.getAsJsonObject();
                JsonObject company = r.data().table(COMPANY_FORMS).get(string(picked, "guid"));
                String name = string(picked, "name").isBlank() ? string(company, "name") : string(picked, "name");
                addJobForm(r.data(), string(job, "guid"), company, name);
            }
            return Response.text(200, "Forms added");
        });

        s.route("GET", "v1/jobs/{job_id}/forms", r -> {
            r.requireUser();
            JsonObject job = InvoicingRoutes.job(r.data(), r.var("job_id"));
            return Response.json(InvoicingRoutes.array(job, "forms").deepCopy());
        });

        s.route("GET", "v1/jobs/{job_id}/forms/{slug}", r -> {
            r.requireUser();
            return Response.json(jobForm(r).deepCopy());
        });

        s.route("GET", "v1/jobs/{job_id}/forms/{slug}/statuses", r -> {
            r.requireUser();
            return Response.json(jobForm(r).getAsJsonObject("progressStatues").deepCopy());
        });

        // A JSON array of {op: add|replace|remove, path, value}; all apply or none (400).
        s.route("PATCH", "v1/jobs/{job_id}/forms/{slug}", r -> {
            r.requireUser();
            jobForm(r);
            patch(r.data(), r.var("slug"), r.jsonArray());
            return Response.text(200, "Form updated");
        });

        s.route("POST", "v1/jobs/{job_id}/forms/{slug}/signatures", r -> {
            r.requireUser();
            jobForm(r);
            JsonObject out = new JsonObject();
            out.add("Signatures", store(r, r.files("Signatures[]")));
            return Response.json(out);
        });

        s.route("POST", "v1/jobs/{job_id}/forms/{slug}/images", r -> {
            r.requireUser();
            jobForm(r);
            JsonObject out = new JsonObject();
            out.add("Images", store(r, r.files("images[]")));
            return Response.json(out);
        });

        // The stored files, at the addresses the uploads answered (images load without signing in).
        s.route("GET", "v1/form-files/{id}/{name}", r -> {
            JsonObject file = r.data().table(FILES).get(r.var("id"));
            if (file == null) {
                throw HttpError.notFound("No such file.");
            }
            String name = string(file, "name").toLowerCase(Locale.ROOT);
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                    ? "image/jpeg" : "application/octet-stream";
            return Response.bytes(200, type, Files.readAllBytes(new File(string(file, "path")).toPath()));
        });
    }

    /* ---------------------------------------------------------------- seed data for tests */

    /** A company form; sections is the JSON text of its section nodes (each with "$type": "section-node"). */
    public static JsonObject addCompanyForm(StubData data, String name, String sections) {
        JsonObject form = new JsonObject();
        form.addProperty("guid", data.newId());
        form.addProperty("name", name);
        form.addProperty("description", name);
        JsonObject definitions = new JsonObject();
        definitions.add("children", JsonParser.parseString(sections).getAsJsonArray());
        form.add("definitions", definitions);
        data.table(COMPANY_FORMS).put(string(form, "guid"), form);
        return form;
    }

    /** Adds the company form to the job as the app's POST does; answers the stored form. */
    public static JsonObject addJobForm(StubData data, String jobId, JsonObject company, String name) {
        synchronized (data) {
            JsonObject form = new JsonObject();
            String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "")
                    + "-" + data.newId().substring(0, 8);
            form.addProperty("name", name);
            form.addProperty("description", string(company, "description"));
            form.addProperty("type", "form");
            form.addProperty("jobFormSlug", slug);
            form.addProperty("status", "active");
            JsonObject definitions = company.getAsJsonObject("definitions").deepCopy();
            form.add("definitions", definitions);
            JsonArray sections = new JsonArray();
            for (JsonElement section : definitions.getAsJsonArray("children")) {
                sections.add(answerFor(section.getAsJsonObject(), ""));
            }
            JsonObject answers = new JsonObject();
            answers.add("answers", sections);
            form.add("data", answers);
            updateProgress(form);
            JsonObject row = new JsonObject();
            row.addProperty("job_guid", jobId);
            row.add("form", form);
            data.table(JOB_FORMS).put(slug, row);
            syncJob(data, jobId);
            return form;
        }
    }

    /** Applies the operations to the form's answers as the PATCH route does; a bad one is an HttpError. */
    public static void patch(StubData data, String slug, JsonArray operations) {
        synchronized (data) {
            JsonObject row = data.table(JOB_FORMS).get(slug);
            JsonObject form = row.getAsJsonObject("form");
            JsonObject answers = form.getAsJsonObject("data").deepCopy();
            for (JsonElement e : operations) {
                if (!e.isJsonObject()) {
                    throw HttpError.badRequest("Each operation is an object.");
                }
                apply(form, answers, e.getAsJsonObject());
            }
            form.add("data", answers);
            updateProgress(form);
            syncJob(data, string(row, "job_guid"));
            JsonObject logged = new JsonObject();
            logged.addProperty("slug", slug);
            logged.add("operations", operations.deepCopy());
            data.table(PATCHES).put(data.newId(), logged);
        }
    }

    /** The operations of every PATCH of the form, in the order they came. */
    public static List<JsonObject> patches(StubData data, String slug) {
        List<JsonObject> operations = new ArrayList<>();
        synchronized (data) {
            for (JsonObject logged : data.table(PATCHES).values()) {
                if (slug.equals(string(logged, "slug"))) {
                    logged.getAsJsonArray("operations").forEach(op -> operations.add(op.getAsJsonObject()));
                }
            }
        }
        return operations;
    }

    /** The stored form of the job with this slug, or null. */
    public static JsonObject jobForm(StubData data, String slug) {
        synchronized (data) {
            JsonObject row = data.table(JOB_FORMS).get(slug);
            return row == null ? null : row.getAsJsonObject("form");
        }
    }

    /* ---------------------------------------------------------------- answers */

    /** An empty answer for a definition node; suffix ("$index:n") marks the answers of a repeat's iteration. */
    private static JsonObject answerFor(JsonObject node, String suffix) {
        String type = string(node, "$type");
        String name = string(node, "name");
        JsonObject answer = new JsonObject();
        switch (type) {
            case "section-node":
            case "group-node": {
                answer.addProperty("$type", type.equals("section-node") ? "section-answer" : "group-answer");
                answer.addProperty("dataKey", name + suffix);
                JsonArray children = new JsonArray();
                for (JsonElement child : children(node)) {
                    children.add(answerFor(child.getAsJsonObject(), suffix));
                }
                answer.add("answers", children);
                return answer;
            }
            case "bounded-repeat-node":
            case "unbounded-repeat-node": {
                int count = type.equals("bounded-repeat-node") ? integer(node, "exactly") : integer(node, "atLeast");
                answer.addProperty("$type", "repeater-answer");
                answer.addProperty("name", name);
                answer.addProperty("dataKey", name);
                JsonArray iterations = new JsonArray();
                for (int i = 1; i <= count; i++) {
                    iterations.add(iteration(node, i));
                }
                answer.add("iterations", iterations);
                answer.addProperty("iteration", count);
                return answer;
            }
            default: {
                String answerType = switch (type) {
                    case "text-field" -> "text-answer";
                    case "datetime-field" -> "datetime-answer";
                    case "single-field" -> "single-answer";
                    case "multi-field" -> "multi-answer";
                    case "checklist-field" -> "checklist-answer";
                    case "image-field" -> "image-answer";
                    case "signature-field" -> "signature-answer";
                    default -> "no-answer";
                };
                answer.addProperty("$type", answerType);
                if (answerType.equals("no-answer")) {
                    return answer;
                }
                answer.addProperty("dataKey", name + suffix);
                if (answerType.equals("multi-answer") || answerType.equals("checklist-answer")
                        || answerType.equals("image-answer")) {
                    answer.add("value", new JsonArray());
                } else {
                    answer.addProperty("value", "");
                }
                if (answerType.equals("signature-answer")) {
                    answer.addProperty("printName", "");
                }
                return answer;
            }
        }
    }

    /** Iteration n (from 1) of a repeat node: {dataKey "name$index:n", answers}. */
    private static JsonObject iteration(JsonObject repeat, int n) {
        String suffix = "$index:" + n;
        JsonObject iteration = new JsonObject();
        iteration.addProperty("dataKey", string(repeat, "name") + suffix);
        JsonArray answers = new JsonArray();
        for (JsonElement child : children(repeat)) {
            answers.add(answerFor(child.getAsJsonObject(), suffix));
        }
        iteration.add("answers", answers);
        return iteration;
    }

    /**
     * One JSON-patch operation on the answers. "add" at ".../iterations/-" appends an unanswered iteration of
     * the repeat its value names; "add" and "replace" set a member (value, printName, forceCompletion); "remove"
     * drops a member or an element.
     */
    private static void apply(JsonObject form, JsonObject answers, JsonObject operation) {
        String op = string(operation, "op");
        String path = string(operation, "path");
        // An empty path, which in RFC 6901 points at the whole document, is refused here with 400,
        // so a patch can never replace the answers object itself.
        if (!path.startsWith("/")) {
            throw HttpError.badRequest("Not a path: " + path);
        }
        String[] tokens = path.substring(1).split("/", -1);
        JsonElement parent = null;
        JsonElement node = answers;
        for (int i = 0; i < tokens.length - 1; i++) {
            parent = node;
            node = child(node, unescape(tokens[i]), path);
        }
        String last = unescape(tokens[tokens.length - 1]);
        JsonElement value = operation.get("value");
        switch (op) {
            case "add":
            case "replace":
                // In RFC 6902, "add" at "-" appends the operation's value as given; here the value
                // must equal the repeater's name, and what is appended is a fresh unanswered
                // iteration built from the form's definition, with the repeater's "iteration"
                // count raised to match.
                if (node.isJsonArray() && last.equals("-") && op.equals("add")) {
                    JsonObject repeater = parent != null && parent.isJsonObject() ? parent.getAsJsonObject() : null;
                    if (repeater == null || !"repeater-answer".equals(string(repeater, "$type"))) {
                        throw HttpError.badRequest("Only a repeat's iterations can be added to: " + path);
                    }
                    if (value == null || !string(repeater, "name").equals(value.getAsString())) {
                        throw HttpError.badRequest("The value names another repeat: " + path);
                    }
                    JsonObject definition = findNode(form.getAsJsonObject("definitions"), string(repeater, "name"));
                    if (definition == null) {
                        throw HttpError.badRequest("No such repeat: " + string(repeater, "name"));
                    }
                    JsonArray iterations = node.getAsJsonArray();
                    iterations.add(iteration(definition, iterations.size() + 1));
                    repeater.addProperty("iteration", iterations.size());
                } else if (node.isJsonObject()) {
                    if (value == null) {
                        throw HttpError.badRequest("No value for " + path);
                    }
                    // RFC 6902 "replace" fails when the target member is absent; here only absent
                    // members other than forceCompletion and printName fail, so those two can be
                    // set by "replace" even when the answer never had them.
                    if (op.equals("replace") && !node.getAsJsonObject().has(last) && !last.equals("forceCompletion")
                            && !last.equals("printName")) {
                        throw HttpError.badRequest("Nothing to replace at " + path);
                    }
                    node.getAsJsonObject().add(last, value.deepCopy());
                } else if (node.isJsonArray()) {
                    // On an array index, "add" here overwrites the element exactly as "replace"
                    // does, where RFC 6902 "add" inserts before that index and shifts the rest. An
                    // index equal to the array's size, which RFC 6902 accepts as an append, is
                    // rejected with 400.
                    int index = index(node.getAsJsonArray(), last, path);
                    node.getAsJsonArray().set(index, value == null ? null : value.deepCopy());
                } else {
                    throw HttpError.badRequest("Nothing to set at " + path);
                }
                return;
            case "remove":
                if (node.isJsonObject() && node.getAsJsonObject().has(last)) {
                    node.getAsJsonObject().remove(last);
                } else if (node.isJsonArray()) {
                    node.getAsJsonArray().remove(index(node.getAsJsonArray(), last, path));
                } else {
                    throw HttpError.badRequest("Nothing to remove at " + path);
                }
                return;
            default:
                // Only add, replace and remove are supported here; RFC 6902's move, copy and test
                // operations are answered with 400 as unknown ops.
                throw HttpError.badRequest("Unknown op: " + op);
        }
    }

    private static JsonElement child(JsonElement node, String token, String path) {
        if (node != null && node.isJsonObject() && node.getAsJsonObject().has(token)) {
            return node.getAsJsonObject().get(token);
        }
        if (node != null && node.isJsonArray()) {
            return node.getAsJsonArray().get(index(node.getAsJsonArray(), token, path));
        }
        throw HttpError.badRequest("No such answer: " + path);
    }

    private static int index(JsonArray array, String token, String path) {
        try {
            int i = Integer.parseInt(token);
            if (i >= 0 && i < array.size()) {
                return i;
            }
        } catch (NumberFormatException ignored) {
            // below
        }
        throw HttpError.badRequest("No such answer: " + path);
    }

    private static String unescape(String token) {
        return token.replace("~1", "/").replace("~0", "~");
    }

    /** The definition node with this name anywhere under node, or null. */
    private static JsonObject findNode(JsonObject node, String name) {
        for (JsonElement child : children(node)) {
            JsonObject c = child.getAsJsonObject();
            if (name.equals(string(c, "name")) && string(c, "$type").endsWith("repeat-node")) {
                return c;
            }
            JsonObject found = findNode(c, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /* ---------------------------------------------------------------- progress */

    /** progressStatues by section name and formProgressStatus, from the answers. */
    static void updateProgress(JsonObject form) {
        JsonArray sections = form.getAsJsonObject("definitions").getAsJsonArray("children");
        JsonArray answers = form.getAsJsonObject("data").getAsJsonArray("answers");
        JsonObject statuses = new JsonObject();
        int completed = 0;
        int started = 0;
        for (int i = 0; i < sections.size(); i++) {
            JsonObject answer = i < answers.size() ? answers.get(i).getAsJsonObject() : new JsonObject();
            JsonElement forced = answer.get("forceCompletion");
            String status;
            if (forced != null && forced.isJsonPrimitive() && forced.getAsString().equalsIgnoreCase("true")) {
                status = "completed";
                completed++;
            } else if (hasValue(answer)) {
                status = "inProgress";
                started++;
            } else {
                status = "notStarted";
            }
            statuses.addProperty(string(sections.get(i).getAsJsonObject(), "name"), status);
        }
        form.add("progressStatues", statuses);
        form.addProperty("formProgressStatus", completed == sections.size() ? "completed"
                : completed + started > 0 ? "inProgress" : "notStarted");
    }

    private static boolean hasValue(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return false;
        }
        JsonObject answer = element.getAsJsonObject();
        JsonElement value = answer.get("value");
        if (value != null && ((value.isJsonPrimitive() && !value.getAsString().isBlank())
                || (value.isJsonArray() && !value.getAsJsonArray().isEmpty()))) {
            return true;
        }
        for (String key : new String[]{"answers", "iterations"}) {
            if (answer.has(key) && answer.get(key).isJsonArray()) {
                for (JsonElement child : answer.getAsJsonArray(key)) {
                    if (hasValue(child)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The job's "forms": each of its forms without definition and answers, as the job's JSON carries them. */
    private static void syncJob(StubData data, String jobId) {
        JsonObject job = data.table(InvoicingRoutes.JOBS).get(jobId);
        if (job == null) {
            return;
        }
        JsonArray forms = new JsonArray();
        for (Map.Entry<String, JsonObject> row : data.table(JOB_FORMS).entrySet()) {
            if (jobId.equals(string(row.getValue(), "job_guid"))) {
                JsonObject summary = row.getValue().getAsJsonObject("form").deepCopy();
                summary.remove("definitions");
                summary.remove("data");
                forms.add(summary);
            }
        }
        job.add("forms", forms);
    }

    /* ---------------------------------------------------------------- helpers */

    private static JsonObject jobForm(Request r) {
        JsonObject row = r.data().table(JOB_FORMS).get(r.var("slug"));
        if (row == null || !r.var("job_id").equals(string(row, "job_guid"))) {
            throw HttpError.notFound("The job has no such form.");
        }
        return row.getAsJsonObject("form");
    }

    /** Keeps each uploaded file and answers the addresses it can be fetched from. */
    private static JsonArray store(Request r, List<File> files) throws IOException {
        if (files.isEmpty()) {
            throw HttpError.badRequest("No file was sent.");
        }
        String host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        JsonArray urls = new JsonArray();
        for (File file : files) {
            String id = r.data().newId();
            JsonObject row = new JsonObject();
            row.addProperty("path", file.getAbsolutePath());
            row.addProperty("name", file.getName());
            r.data().table(FILES).put(id, row);
            urls.add(new JsonPrimitive("http://" + host + "/v1/form-files/" + id + "/"
                    + file.getName().replaceAll("[^A-Za-z0-9._-]", "_")));
        }
        return urls;
    }

    private static JsonArray children(JsonObject node) {
        return node.has("children") && node.get("children").isJsonArray() ? node.getAsJsonArray("children")
                : new JsonArray();
    }

    private static int integer(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsInt() : 0;
    }

    private static String string(JsonObject json, String key) {
        return InvoicingRoutes.string(json, key);
    }
}
