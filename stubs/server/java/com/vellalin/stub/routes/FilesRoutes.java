// Stand-in for the app's back-end: the notes, photos, signatures and documents of jobs and quotes (kept in their
// "notes" and "documents" arrays) and the stored files. The job detail is JobsRoutes'.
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

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

public final class FilesRoutes {
    /** The stored bytes of each document, by document guid: {content_type, data (base64)}. */
    public static final String FILES = "files";
    /** The tables whose records carry "notes" and "documents" arrays. */
    private static final String[] OWNERS = {"jobs", "quotes", "customers"};

    private FilesRoutes() {
    }

    public static void register(StubServer s) {
        s.route("POST", "v1/job-notes", r -> addNote(r, "jobs"));
        s.route("POST", "v1/quote-notes", r -> addNote(r, "quotes"));
        s.route("POST", "v1/notes/update", FilesRoutes::updateNote);
        s.route("DELETE", "v1/notes/{id}", FilesRoutes::deleteNote);

        // Each document keeps the category of the route that took it (not read by the app).
        s.route("POST", "v1/job-images", r -> addDocument(s, r, "image", "jobs"));
        s.route("POST", "v1/job-documents", r -> addDocument(s, r, "document", "jobs"));
        s.route("POST", "v1/job-signatures", r -> addDocument(s, r, "signature", "jobs", "customers"));
        s.route("POST", "v1/quote-documents", r -> addDocument(s, r, "document", "quotes"));
        s.route("POST", "v1/documents/file", FilesRoutes::replaceFile);
        // What else the offline queue sends for a job: its custom fields and a logged time.
        s.route("POST", "v1/job-custom-fields", FilesRoutes::updateCustomFields);
        s.route("POST", "v1/job-time", FilesRoutes::logTime);
        // Downloads carry no token (FileLoader opens file_url as it is).
        s.route("GET", "v1/files/{id}/{name}", r -> {
            JsonObject file = r.data().table(FILES).get(r.var("id"));
            if (file == null) {
                throw HttpError.notFound("No file " + r.var("id"));
            }
            return Response.bytes(200, file.get("content_type").getAsString(),
                    Base64.getDecoder().decode(file.get("data").getAsString()));
        });
    }

    /** A job the way the server stores it, with no notes or documents yet; returns it. */
    public static JsonObject addJob(StubData data, String name, String referenceNo) {
        JsonObject job = new JsonObject();
        job.addProperty("guid", data.newId());
        job.addProperty("type", "job");
        job.addProperty("name", name);
        job.addProperty("reference_no", referenceNo);
        job.add("notes", new JsonArray());
        job.add("documents", new JsonArray());
        data.table("jobs").put(job.get("guid").getAsString(), job);
        return job;
    }

    /** A note by this user as the server stores it, added to the owner's notes; returns it. */
    public static JsonObject addNote(JsonObject owner, StubUser user, String content) {
        JsonObject note = new JsonObject();
        note.addProperty("guid", UUID.randomUUID().toString());
        note.addProperty("content", content);
        note.addProperty("date", now());
        note.add("Creator", creator(user));
        note.addProperty("is_revisit", false);
        array(owner, "notes").add(note);
        return note;
    }

    /** {content, note_for_guid} → the stored note. */
    private static Response addNote(Request r, String table) {
        StubUser user = r.requireUser();
        JsonObject body = r.json();
        String content = string(body, "content");
        if (content == null || content.isEmpty()) {
            throw HttpError.badRequest("A note needs content");
        }
        return Response.json(addNote(owner(r.data(), table, string(body, "note_for_guid")), user, content));
    }

    /** {Content, Id}: only the writer may change a note. */
    private static Response updateNote(Request r) {
        StubUser user = r.requireUser();
        JsonObject body = r.json();
        String content = string(body, "Content");
        if (content == null || content.isEmpty()) {
            throw HttpError.badRequest("A note needs content");
        }
        JsonObject note = ownNote(r.data(), user, string(body, "Id"));
        note.addProperty("content", content);
        return Response.json(note);
    }

    private static Response deleteNote(Request r) {
        StubUser user = r.requireUser();
        JsonObject note = ownNote(r.data(), user, r.var("id"));
        for (String table : OWNERS) {
            for (JsonObject owner : r.data().table(table).values()) {
                array(owner, "notes").remove(note);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("guid", r.var("id"));
        out.addProperty("deleted", true);
        return Response.json(out);
    }

    private static JsonObject ownNote(StubData data, StubUser user, String id) {
        JsonObject note = find(data, "notes", id);
        if (note == null) {
            throw HttpError.notFound("No note " + id);
        }
        if (!user.userGuid.equals(note.getAsJsonObject("Creator").get("guid").getAsString())) {
            throw new HttpError(403, "Only the writer of a note can change it");
        }
        return note;
    }

    /**
     * {description, image_file_name, content_type, image_base_64, content_length (length of the base64 text),
     * image_for_guid} → the stored document; its file is served at file_url.
     */
    private static Response addDocument(StubServer s, Request r, String category, String... tables) {
        StubUser user = r.requireUser();
        JsonObject body = r.json();
        String name = string(body, "image_file_name");
        String base64 = string(body, "image_base_64");
        if (name == null || name.isEmpty() || base64 == null || base64.isEmpty()) {
            throw HttpError.badRequest("A document needs image_file_name and image_base_64");
        }
        if (!body.has("content_length") || body.get("content_length").getAsLong() != base64.length()) {
            throw HttpError.badRequest("content_length does not match image_base_64");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw HttpError.badRequest("image_base_64 is not base64");
        }
        String ownerId = string(body, "image_for_guid");
        JsonObject owner = null;
        for (String table : tables) {
            if (owner == null && ownerId != null) {
                owner = r.data().table(table).get(ownerId);
            }
        }
        if (owner == null) {
            throw HttpError.notFound("No owner " + ownerId);
        }
        String contentType = string(body, "content_type") == null ? "application/octet-stream" : string(body, "content_type");
        String description = string(body, "description") == null ? "" : string(body, "description");
        return Response.json(addDocument(s, owner, user, category, name, description, contentType, bytes));
    }

    /** A document as the server stores it, its file served at file_url, added to the owner's documents; returns it. */
    public static JsonObject addDocument(StubServer s, JsonObject owner, StubUser user, String category, String name,
                                         String description, String contentType, byte[] bytes) {
        JsonObject document = new JsonObject();
        String guid = s.data().newId();
        String url = s.baseUrl() + "v1/files/" + guid + "/" + name;
        document.addProperty("guid", guid);
        document.addProperty("file_name", name);
        document.addProperty("file_description", description);
        document.addProperty("file_url", url);
        document.addProperty("file_url_thumbail", contentType.startsWith("image/") ? url : "");
        document.addProperty("file_type", contentType);
        document.addProperty("is_invoice", false);
        document.add("Creator", creator(user));
        document.addProperty("category", category);
        storeFile(s.data(), document, contentType, bytes);
        array(owner, "documents").add(document);
        return document;
    }

    /** {job_guid, custom_fields: [{custom_field_guid, name, guid, value, date_time_value}]}: the job's fields take the values. */
    private static Response updateCustomFields(Request r) {
        r.requireUser();
        JsonObject body = r.json();
        JsonObject job = owner(r.data(), "jobs", string(body, "job_guid"));
        JsonArray sent = body.has("custom_fields") && body.get("custom_fields").isJsonArray()
                ? body.getAsJsonArray("custom_fields") : new JsonArray();
        for (JsonElement element : sent) {
            JsonObject field = element.getAsJsonObject();
            JsonObject stored = null;
            for (JsonElement candidate : array(job, "customs_fields")) {
                if (candidate.getAsJsonObject().get("guid").getAsString().equals(string(field, "guid"))) {
                    stored = candidate.getAsJsonObject();
                }
            }
            if (stored == null) {
                throw HttpError.badRequest("The job has no custom field " + string(field, "guid"));
            }
            stored.addProperty("Value", string(field, "value"));
            stored.addProperty("date_time_value", string(field, "date_time_value"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("job_guid", job.get("guid").getAsString());
        out.add("custom_fields", array(job, "customs_fields"));
        return Response.json(out);
    }

    /**
     * {JobId, StartDate, EndDate, TimeInSeconds, Latitude, Longitude}: the job's logged minutes grow; the same
     * StartDate and EndDate twice answers 400 {"Message": "… same event already exists"}.
     */
    private static Response logTime(Request r) {
        r.requireUser();
        JsonObject body = r.json();
        JsonObject job = owner(r.data(), "jobs", string(body, "JobId"));
        if (string(body, "StartDate") == null || string(body, "EndDate") == null || !body.has("TimeInSeconds")) {
            throw HttpError.badRequest("A logged time needs StartDate, EndDate and TimeInSeconds");
        }
        for (JsonElement logged : array(job, "time_logs")) {
            JsonObject other = logged.getAsJsonObject();
            if (string(other, "StartDate").equals(string(body, "StartDate"))
                    && string(other, "EndDate").equals(string(body, "EndDate"))) {
                JsonObject error = new JsonObject();
                error.addProperty("Message", "The same event already exists for this job");
                return Response.json(400, error);
            }
        }
        array(job, "time_logs").add(body);
        int minutes = (job.has("logged_time") ? job.get("logged_time").getAsInt() : 0)
                + body.get("TimeInSeconds").getAsInt() / 60;
        job.addProperty("logged_time", minutes);
        JsonObject out = new JsonObject();
        out.addProperty("JobId", job.get("guid").getAsString());
        out.addProperty("logged_time", minutes);
        return Response.json(out);
    }

    /** Multipart part "file" with the header fileGuid: the document's file is replaced. */
    private static Response replaceFile(Request r) throws Exception {
        r.requireUser();
        JsonObject document = find(r.data(), "documents", r.header("fileGuid"));
        if (document == null) {
            throw HttpError.notFound("No document " + r.header("fileGuid"));
        }
        List<File> files = r.files("file");
        if (files.isEmpty()) {
            throw HttpError.badRequest("No file part");
        }
        storeFile(r.data(), document, document.get("file_type").getAsString(), Files.readAllBytes(files.get(0).toPath()));
        return Response.json(document);
    }

    private static void storeFile(StubData data, JsonObject document, String contentType, byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("content_type", contentType);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        data.table(FILES).put(document.get("guid").getAsString(), file);
        document.addProperty("file_length", bytes.length);
        document.addProperty("date", now());
    }

    /** The note or document with this guid in any owner's array of that name, or null. */
    public static JsonObject find(StubData data, String array, String guid) {
        for (String table : OWNERS) {
            for (JsonObject owner : data.table(table).values()) {
                for (JsonElement item : array(owner, array)) {
                    if (item.getAsJsonObject().get("guid").getAsString().equals(guid)) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject owner(StubData data, String table, String id) {
        JsonObject owner = id == null ? null : data.table(table).get(id);
        if (owner == null) {
            throw HttpError.notFound("No " + table.substring(0, table.length() - 1) + " " + id);
        }
        return owner;
    }

    private static JsonArray array(JsonObject owner, String name) {
        if (!owner.has(name) || !owner.get(name).isJsonArray()) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    private static JsonObject creator(StubUser user) {
        JsonObject creator = new JsonObject();
        creator.addProperty("guid", user.userGuid);
        creator.addProperty("email", user.username);
        creator.addProperty("avatar", user.profileImage);
        creator.addProperty("address_line", "");
        creator.addProperty("name", user.fullName());
        creator.addProperty("designation", user.designation);
        return creator;
    }

    /** UTC, "yyyy-MM-dd'T'HH:mm:ss", as the app parses dates. */
    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }
}
