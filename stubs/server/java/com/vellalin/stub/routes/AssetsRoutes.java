// Stand-in for the app's back-end: assets (a job's assets, an asset's detail, its custom fields, notes and files).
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

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

/**
 * Assets are stored in the "job_assets" table by their int id (as text), each whole, in the keys AssetsData reads:
 * id, job_guid (the job it is on), name, image, serial_number, make, model, asset_category {name},
 * maintenance_schedule_id, service_duration, service_duration_type, custom_fields [AssetsCustomField's keys],
 * notes [{id, asset_id, note, creation_date, update_date, account_id, is_internal, account {UserGuid, UserName,
 * FirstName, LastName}}], files [AssetFilesData's keys], history [HistoryItemData's keys]. A file's bytes are kept
 * in FilesRoutes' table and served from its full_path by FilesRoutes' download route. Dates are UTC
 * "yyyy-MM-dd'T'HH:mm:ss".
 */
public final class AssetsRoutes {
    public static final String JOBS = "jobs";
    public static final String ASSETS = "job_assets";

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);

    private AssetsRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "v1/job-assets/{jobId}", r -> {
            r.requireUser();
            String jobId = r.var("jobId");
            if (!r.data().table(JOBS).containsKey(jobId)) {
                throw HttpError.notFound("No job " + jobId);
            }
            JsonArray out = new JsonArray();
            for (JsonObject asset : r.data().table(ASSETS).values()) {
                if (jobId.equals(string(asset, "job_guid"))) {
                    out.add(asset.deepCopy());
                }
            }
            return Response.json(out);
        });

        s.route("GET", "v1/assets/{id}", r -> {
            r.requireUser();
            return Response.json(asset(r.data(), r.var("id")).deepCopy());
        });

        // Every answer is saved or none: a field that is not the asset's, or a required one left blank, is a 400.
        // Saved is a 200 text reply, which is the answer the app takes as saved.
        s.route("POST", "v1/assets/{id}/custom-fields", r -> {
            r.requireUser();
            JsonObject asset = asset(r.data(), r.var("id"));
            JsonArray answers = r.jsonArray();
            JsonArray fields = asset.getAsJsonArray("custom_fields");
            JsonObject[] targets = new JsonObject[answers.size()];
            for (int i = 0; i < answers.size(); i++) {
                JsonObject answer = answers.get(i).getAsJsonObject();
                if (!r.var("id").equals(string(answer, "AssetId"))) {
                    throw HttpError.badRequest("AssetId does not match the asset");
                }
                for (JsonElement f : fields) {
                    if (f.getAsJsonObject().get("id").getAsString().equals(string(answer, "CustomFieldId"))) {
                        targets[i] = f.getAsJsonObject();
                    }
                }
                if (targets[i] == null) {
                    throw HttpError.badRequest("No custom field " + string(answer, "CustomFieldId") + " on this asset");
                }
                String value = string(answer, "Answer");
                if (targets[i].get("is_required").getAsBoolean() && (value == null || value.isBlank())) {
                    throw HttpError.badRequest(string(targets[i], "field_name") + " is required");
                }
            }
            for (int i = 0; i < answers.size(); i++) {
                targets[i].addProperty("answer", string(answers.get(i).getAsJsonObject(), "Answer"));
            }
            return Response.text(200, "true");
        });

        s.route("POST", "v1/asset-notes", r -> {
            StubUser user = r.requireUser();
            JsonObject body = r.json();
            JsonObject asset = asset(r.data(), string(body, "AssetId"));
            String text = string(body, "Note");
            if (text == null) {
                throw HttpError.badRequest("Note is required");
            }
            boolean internal = body.has("IsInternal") && body.get("IsInternal").getAsBoolean();
            return Response.json(addNote(asset, user, text, now(), internal).deepCopy());
        });

        s.route("POST", "v1/asset-files", r -> {
            StubUser user = r.requireUser();
            JsonObject body = r.json();
            JsonObject asset = asset(r.data(), string(body, "asset_id"));
            String name = string(body, "image_file_name");
            if (name == null || name.isBlank()) {
                throw HttpError.badRequest("image_file_name is required");
            }
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(string(body, "image_base_64") == null ? "" : string(body, "image_base_64"));
            } catch (IllegalArgumentException e) {
                throw HttpError.badRequest("image_base_64 is not Base64");
            }
            int scheduleServiceId = body.has("maintenance_schedule_service_id")
                    ? body.get("maintenance_schedule_service_id").getAsInt() : 0;
            JsonObject file = addFile(s, asset, user, name, string(body, "description"), string(body, "content_type"),
                    bytes, scheduleServiceId);
            return Response.json(file.deepCopy());
        });
    }

    /** An asset on the job with this guid, with no custom fields, notes, files or history yet. */
    public static JsonObject addAsset(StubData data, String jobGuid, String name, String make, String model,
                                      String serialNumber, String category) {
        int id = 0;
        for (String key : data.table(ASSETS).keySet()) {
            id = Math.max(id, Integer.parseInt(key));
        }
        id++;
        JsonObject asset = new JsonObject();
        asset.addProperty("id", id);
        asset.addProperty("job_guid", jobGuid);
        asset.addProperty("name", name);
        asset.add("image", null);
        asset.addProperty("serial_number", serialNumber);
        asset.addProperty("make", make);
        asset.addProperty("model", model);
        if (category == null) {
            asset.add("asset_category", null);
        } else {
            JsonObject c = new JsonObject();
            c.addProperty("name", category);
            asset.add("asset_category", c);
        }
        asset.addProperty("maintenance_schedule_id", 100 + id);
        asset.addProperty("service_duration", 6);
        asset.addProperty("service_duration_type", "months");
        asset.add("custom_fields", new JsonArray());
        asset.add("notes", new JsonArray());
        asset.add("files", new JsonArray());
        asset.add("history", new JsonArray());
        data.table(ASSETS).put(String.valueOf(id), asset);
        return asset;
    }

    /** A file of the asset as the files route stores it, its bytes served at full_path; returns it. */
    public static JsonObject addFile(StubServer s, JsonObject asset, StubUser user, String name, String description,
                                     String contentType, byte[] bytes, int scheduleServiceId) {
        int id = nextId(s.data(), "files");
        String key = s.data().newId();
        String date = now();
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("maintenance_schedule_service_id", scheduleServiceId);
        file.addProperty("asset_id", asset.get("id").getAsInt());
        file.addProperty("file_name", name);
        file.addProperty("storage_file_name", id + "_" + name);
        file.addProperty("description", description);
        file.addProperty("creation_date", date);
        file.addProperty("update_date", date);
        file.addProperty("full_path", s.baseUrl() + "v1/files/" + key + "/" + name);
        file.addProperty("created_by_id", user.userGuid);
        asset.getAsJsonArray("files").add(file);
        JsonObject content = new JsonObject();
        content.addProperty("content_type", contentType == null ? "application/octet-stream" : contentType);
        content.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        s.data().table(FilesRoutes.FILES).put(key, content);
        return file;
    }

    /** A custom field of the asset (type text, textsuffix, date, time, datetime or dropdown; values "A/B" for a
     *  dropdown, the suffix for textsuffix), with this answer (dates in UTC) or none. */
    public static JsonObject addCustomField(StubData data, JsonObject asset, String name, String type, String values,
                                            boolean required, String answer) {
        JsonObject field = new JsonObject();
        field.addProperty("id", data.newId());
        field.addProperty("company_id", data.companyId());
        field.addProperty("field_type", type);
        field.addProperty("field_name", name);
        field.addProperty("field_values", values);
        field.addProperty("is_required", required);
        field.addProperty("custom_for", "asset");
        field.addProperty("custom_for_id", asset.get("id").getAsInt());
        field.addProperty("answer", answer);
        field.addProperty("is_deleted", false);
        asset.getAsJsonArray("custom_fields").add(field);
        return field;
    }

    /** A note on the asset written by this user at this UTC date, stored the way the notes route stores one. */
    public static JsonObject addNote(JsonObject asset, StubUser author, String text, String date, boolean internal) {
        JsonObject note = new JsonObject();
        note.addProperty("id", nextId(asset, "notes"));
        note.addProperty("asset_id", asset.get("id").getAsInt());
        note.addProperty("note", text);
        note.addProperty("creation_date", date);
        note.addProperty("update_date", date);
        note.addProperty("account_id", author.userGuid);
        note.addProperty("is_internal", internal);
        note.add("account", account(author));
        asset.getAsJsonArray("notes").add(note);
        return note;
    }

    /** A history entry of the asset (e.g. "Serviced") by this user at this UTC date. */
    public static JsonObject addHistory(JsonObject asset, StubUser author, String message, String date) {
        JsonObject item = new JsonObject();
        item.addProperty("id", nextId(asset, "history"));
        item.addProperty("asset_id", asset.get("id").getAsInt());
        item.addProperty("message", message);
        item.addProperty("details", "");
        item.addProperty("creation_date", date);
        item.addProperty("account_id", author.userGuid);
        item.add("account", account(author));
        asset.getAsJsonArray("history").add(item);
        return item;
    }

    private static JsonObject account(StubUser user) {
        JsonObject account = new JsonObject();
        account.addProperty("UserGuid", user.userGuid);
        account.addProperty("UserName", user.fullName());
        account.addProperty("FirstName", user.firstName);
        account.addProperty("LastName", user.lastName);
        return account;
    }

    private static JsonObject asset(StubData data, String id) {
        JsonObject asset = id == null ? null : data.table(ASSETS).get(id);
        if (asset == null) {
            throw HttpError.notFound("No asset " + id);
        }
        return asset;
    }

    /** One more than the highest id of this list over every asset. */
    private static int nextId(StubData data, String list) {
        int id = 0;
        for (JsonObject asset : data.table(ASSETS).values()) {
            id = Math.max(id, nextId(asset, list) - 1);
        }
        return id + 1;
    }

    private static int nextId(JsonObject asset, String list) {
        int id = 0;
        for (JsonElement e : asset.getAsJsonArray(list)) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(UTC);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && json.get(name).isJsonPrimitive() ? json.get(name).getAsString() : null;
    }
}
