// Stand-in for the app's back-end: contacts (customers), their sites and addresses, a customer's jobs, customer
// and site notes and documents, customer custom fields, the company's contract-module setting and field workers.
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

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Customers are stored the way the app reads them (CustomerData's keys: guid, name, contact_type, division_branch,
 * customer_first_name, customer_last_name, address_line, address_line_2, city, state, postal_code, phone_number,
 * mobile_number, email [lists], customs_fields, notes, documents); sites the way SiteData and ContactAddressData
 * read them (guid, customer_guid, name, street, street_2, city, state, post_code, contact_firstName,
 * contact_lastName, phone, mobile, email, latitude, longitude, customs_fields, notes, documents).
 */
public final class ContactsRoutes {
    public static final String CUSTOMERS = "customers";
    public static final String SITES = "sites";
    /** The company's customer custom fields, in the keys the app reads (Custom_field_Guid, Name, Type, Values, IsRequired). */
    public static final String CUSTOMER_FIELDS = "customer_custom_fields";
    /** Uploaded files by id: {"content_type", "base64"}. */
    public static final String FILES = "contact_files";
    public static final String SETTINGS = "settings";
    /** The jobs the jobs routes keep, in JobData's keys (customer {guid…}, job_status_guid, type). */
    public static final String JOBS = "jobs";
    /** JobData's fixed id of the "Complete" status: a customer's completed jobs are those in it. */
    public static final String STATUS_COMPLETE_ID = "59a571cc-fd78-49ac-a945-b5ec04705d4b";
    static final int PAGE_SIZE = 20;

    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private ContactsRoutes() {
    }

    public static void register(StubServer s) {
        // The company's setting: "yes" lets a contact be a contractor. The code strips the quotes.
        s.route("GET", "v1/settings/contract-module", r -> {
            r.requireUser();
            return Response.json(new JsonPrimitive(setting(r.data(), "contract_module", "no")));
        });

        s.route("POST", "v1/contacts/search", r -> {
            r.requireUser();
            String name = string(r.json(), "name").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : r.data().table(CUSTOMERS).values()) {
                if (string(c, "name").toLowerCase(Locale.ROOT).contains(name)) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparing(c -> string(c, "name").toLowerCase(Locale.ROOT)));
            JsonArray customers = new JsonArray();
            for (JsonObject c : found) {
                JsonObject row = new JsonObject();
                row.add("guid", c.get("guid"));
                row.add("name", c.get("name"));
                row.add("contact_type", c.get("contact_type"));
                customers.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("customers", customers);
            return Response.json(out);
        });

        s.route("GET", "v1/customers/{id}", r -> {
            r.requireUser();
            return Response.json(customer(r.data(), r.var("id")));
        });

        // Add: the new customer's guid as a JSON string (the code strips the quotes).
        s.route("POST", "v1/customers", r -> {
            r.requireUser();
            JsonObject c = new JsonObject();
            c.addProperty("guid", r.data().newId());
            c.add("customs_fields", newCustomFields(r.data()));
            c.add("notes", new JsonArray());
            c.add("documents", new JsonArray());
            fillCustomer(c, r.json());
            r.data().table(CUSTOMERS).put(string(c, "guid"), c);
            return Response.json(new JsonPrimitive(string(c, "guid")));
        });

        s.route("POST", "v1/customers/{id}", r -> {
            r.requireUser();
            JsonObject c = customer(r.data(), r.var("id"));
            fillCustomer(c, r.json());
            return Response.json(new JsonPrimitive(string(c, "guid")));
        });

        // A site address of a customer; the stored site is the answer.
        s.route("POST", "v1/addresses", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject c = customer(r.data(), string(body, "customer_guid"));
            if (string(body, "street").isBlank()) {
                throw HttpError.badRequest("The street is required.");
            }
            JsonObject site = addSite(r.data(), string(c, "guid"), string(body, "name"), string(body, "street"));
            for (String key : new String[]{"street_2", "city", "state", "post_code", "contact_firstName",
                    "contact_lastName"}) {
                site.addProperty(key, string(body, key));
            }
            for (String key : new String[]{"phone", "mobile", "email"}) {
                site.add(key, list(string(body, key)));
            }
            return Response.json(site);
        });

        s.route("POST", "v1/addresses/customer/{id}", r -> {
            r.requireUser();
            String customerId = string(customer(r.data(), r.var("id")), "guid");
            JsonArray sites = new JsonArray();
            for (JsonObject site : r.data().table(SITES).values()) {
                if (customerId.equals(string(site, "customer_guid"))) {
                    sites.add(site);
                }
            }
            return Response.json(sites);
        });

        s.route("GET", "v1/sites/{id}", r -> {
            r.requireUser();
            return Response.json(site(r.data(), r.var("id")));
        });

        s.route("GET", "v1/customer-jobs/open/{id}/{page}", r -> customerJobs(r, false));
        s.route("GET", "v1/customer-jobs/completed/{id}/{page}", r -> customerJobs(r, true));

        s.route("POST", "v1/customer-notes", r ->
                Response.json(addNote(r, customer(r.data(), string(r.json(), "note_for_guid")))));
        s.route("POST", "v1/site-notes", r ->
                Response.json(addNote(r, site(r.data(), string(r.json(), "note_for_guid")))));
        s.route("POST", "v1/customer-documents", r ->
                Response.json(addDocument(s, r, customer(r.data(), string(r.json(), "image_for_guid")))));
        s.route("POST", "v1/site-documents", r ->
                Response.json(addDocument(s, r, site(r.data(), string(r.json(), "image_for_guid")))));

        s.route("GET", "v1/contact-files/{id}", r -> {
            r.requireUser();
            JsonObject file = r.data().table(FILES).get(r.var("id"));
            if (file == null) {
                throw HttpError.notFound("No such file.");
            }
            return Response.bytes(200, string(file, "content_type"),
                    Base64.getDecoder().decode(string(file, "base64")));
        });

        // The values of a customer's custom fields, by custom_field_guid; the customer is the answer.
        s.route("POST", "v1/customer-custom-fields", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject c = customer(r.data(), string(body, "customer_guid"));
            JsonArray sent = body.has("custom_fields") && body.get("custom_fields").isJsonArray()
                    ? body.getAsJsonArray("custom_fields") : new JsonArray();
            setCustomFieldValues(c.getAsJsonArray("customs_fields"), sent);
            return Response.json(c);
        });

        // The company's users, who can be given jobs and quotes.
        s.route("GET", "v1/field-workers", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            for (StubUser u : r.data().users()) {
                JsonObject w = new JsonObject();
                w.addProperty("guid", u.userGuid);
                w.addProperty("name", u.fullName());
                w.addProperty("avatar", u.profileImage);
                out.add(w);
            }
            return Response.json(out);
        });
    }

    /** A customer as the add request would store it; tests change the returned record (it is the stored one). */
    public static JsonObject addCustomer(StubData data, String name, int contactType) {
        JsonObject c = new JsonObject();
        c.addProperty("guid", data.newId());
        c.add("customs_fields", newCustomFields(data));
        c.add("notes", new JsonArray());
        c.add("documents", new JsonArray());
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("contact_type", contactType);
        fillCustomer(c, body);
        data.table(CUSTOMERS).put(string(c, "guid"), c);
        return c;
    }

    /** A site of a customer, with empty contact lists; tests change the returned (stored) record. */
    public static JsonObject addSite(StubData data, String customerId, String name, String street) {
        JsonObject site = new JsonObject();
        site.addProperty("guid", data.newId());
        site.addProperty("customer_guid", customerId);
        site.addProperty("name", name);
        site.addProperty("street", street);
        for (String key : new String[]{"street_2", "city", "state", "post_code", "contact_firstName",
                "contact_lastName"}) {
            site.addProperty(key, "");
        }
        for (String key : new String[]{"phone", "mobile", "email", "customs_fields", "notes", "documents"}) {
            site.add(key, new JsonArray());
        }
        site.addProperty("latitude", 0);
        site.addProperty("longitude", 0);
        data.table(SITES).put(string(site, "guid"), site);
        return site;
    }

    /** One of the company's customer custom fields; customers added after it carry it with an empty value. */
    public static JsonObject addCustomerField(StubData data, String name, String type, String values, boolean required) {
        JsonObject field = new JsonObject();
        field.addProperty("Custom_field_Guid", data.newId());
        field.addProperty("Name", name);
        field.addProperty("Type", type);
        field.addProperty("Values", values);
        field.addProperty("IsRequired", required);
        data.table(CUSTOMER_FIELDS).put(string(field, "Custom_field_Guid"), field);
        return field;
    }

    /** The customer with this id; 404 when there is none. */
    public static JsonObject customer(StubData data, String id) {
        JsonObject c = id == null ? null : data.table(CUSTOMERS).get(id);
        if (c == null) {
            throw HttpError.notFound("No such customer.");
        }
        return c;
    }

    public static JsonObject site(StubData data, String id) {
        JsonObject site = id == null ? null : data.table(SITES).get(id);
        if (site == null) {
            throw HttpError.notFound("No such site.");
        }
        return site;
    }

    /** A company setting, or its default. */
    public static String setting(StubData data, String key, String fallback) {
        JsonObject company = data.table(SETTINGS).get(data.companyId());
        return company != null && company.has(key) ? company.get(key).getAsString() : fallback;
    }

    public static void setSetting(StubData data, String key, String value) {
        data.table(SETTINGS).computeIfAbsent(data.companyId(), k -> new JsonObject()).addProperty(key, value);
    }

    /** The fields of an add or edit request, in the keys the app reads back. */
    private static void fillCustomer(JsonObject c, JsonObject body) {
        if (string(body, "name").isBlank()) {
            throw HttpError.badRequest("The customer name is required.");
        }
        c.addProperty("name", string(body, "name").trim());
        c.addProperty("contact_type", body.has("contact_type") ? body.get("contact_type").getAsInt() : 1);
        c.addProperty("division_branch", string(body, "division_branch"));
        c.addProperty("customer_first_name", string(body, "customer_first_name"));
        c.addProperty("customer_last_name", string(body, "customer_last_name"));
        c.addProperty("address_line", string(body, "address_line"));
        c.addProperty("address_line_2", string(body, "address_line_2"));
        c.addProperty("city", string(body, "city"));
        c.addProperty("state", string(body, "state"));
        c.addProperty("postal_code", string(body, "postal_code"));
        c.add("phone_number", list(string(body, "phone_number")));
        c.add("mobile_number", list(string(body, "mobile_number")));
        // The app sends " - " for no e-mail.
        String email = string(body, "email").trim();
        c.add("email", list(email.equals("-") ? "" : email));
    }

    private static JsonArray newCustomFields(StubData data) {
        JsonArray fields = new JsonArray();
        for (JsonObject def : data.table(CUSTOMER_FIELDS).values()) {
            JsonObject field = def.deepCopy();
            field.addProperty("guid", data.newId());
            field.addProperty("Value", "");
            field.addProperty("date_time_value", "");
            fields.add(field);
        }
        return fields;
    }

    /**
     * Copies the values the app sent ({custom_field_guid, guid, value, date_time_value}) onto the stored fields
     * (Custom_field_Guid, Value, date_time_value); a field of another definition is a 400.
     */
    static void setCustomFieldValues(JsonArray stored, JsonArray sent) {
        for (JsonElement e : sent) {
            JsonObject value = e.getAsJsonObject();
            JsonObject field = null;
            for (JsonElement s : stored) {
                if (string(s.getAsJsonObject(), "Custom_field_Guid").equals(string(value, "custom_field_guid"))) {
                    field = s.getAsJsonObject();
                }
            }
            if (field == null) {
                throw HttpError.badRequest("No such custom field: " + string(value, "custom_field_guid"));
            }
            if ("true".equals(string(field, "IsRequired")) && string(value, "value").isBlank()) {
                throw HttpError.badRequest("The field " + string(field, "Name") + " is required.");
            }
            field.addProperty("Value", string(value, "value"));
            field.addProperty("date_time_value", string(value, "date_time_value"));
        }
    }

    private static Response customerJobs(Request r, boolean completed) {
        r.requireUser();
        String customerId = string(customer(r.data(), r.var("id")), "guid");
        int page;
        try {
            page = Integer.parseInt(r.var("page"));
        } catch (NumberFormatException e) {
            throw HttpError.badRequest("The page is a number.");
        }
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : r.data().table(JOBS).values()) {
            JsonObject customer = job.has("customer") && job.get("customer").isJsonObject()
                    ? job.getAsJsonObject("customer") : new JsonObject();
            boolean isJob = string(job, "type").isEmpty() || string(job, "type").equals("job");
            boolean done = STATUS_COMPLETE_ID.equalsIgnoreCase(string(job, "job_status_guid"));
            if (isJob && customerId.equals(string(customer, "guid")) && done == completed) {
                jobs.add(job);
            }
        }
        JsonArray pageOfJobs = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(jobs.size(), (page + 1) * PAGE_SIZE); i++) {
            // With its customer and site as they are now.
            JsonObject job = jobs.get(i).deepCopy();
            job.add("customer", r.data().table(CUSTOMERS).get(customerId).deepCopy());
            if (job.has("site") && job.get("site").isJsonObject()
                    && r.data().table(SITES).containsKey(string(job.getAsJsonObject("site"), "guid"))) {
                job.add("site", r.data().table(SITES).get(string(job.getAsJsonObject("site"), "guid")).deepCopy());
            }
            pageOfJobs.add(job);
        }
        JsonObject out = new JsonObject();
        out.add("jobs", pageOfJobs);
        return Response.json(out);
    }

    /** {content, note_for_guid}: the note is kept with its customer, site or quote and is the answer. */
    static JsonObject addNote(Request r, JsonObject owner) {
        StubUser user = r.requireUser();
        String content = string(r.json(), "content");
        if (content.isEmpty()) {
            throw HttpError.badRequest("The note is empty.");
        }
        JsonObject note = new JsonObject();
        note.addProperty("guid", r.data().newId());
        note.addProperty("content", content);
        note.addProperty("date", now());
        note.add("Creator", creator(user));
        owner.getAsJsonArray("notes").add(note);
        return note;
    }

    /**
     * {description, image_file_name, content_type, image_base_64, content_length (of the base64 text),
     * image_for_guid}: the file is kept, the document is kept with its owner and is the answer.
     */
    static JsonObject addDocument(StubServer s, Request r, JsonObject owner) {
        StubUser user = r.requireUser();
        JsonObject body = r.json();
        String base64 = string(body, "image_base_64").replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw HttpError.badRequest("image_base_64 is not base64.");
        }
        if (body.has("content_length") && body.get("content_length").getAsLong() != string(body, "image_base_64").length()) {
            throw HttpError.badRequest("content_length does not match image_base_64.");
        }
        if (string(body, "image_file_name").isBlank()) {
            throw HttpError.badRequest("image_file_name is required.");
        }
        JsonObject file = new JsonObject();
        String fileId = r.data().newId();
        String type = string(body, "content_type").isEmpty() ? "application/octet-stream" : string(body, "content_type");
        file.addProperty("content_type", type);
        file.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
        r.data().table(FILES).put(fileId, file);

        JsonObject doc = new JsonObject();
        doc.addProperty("guid", r.data().newId());
        doc.addProperty("file_name", string(body, "image_file_name"));
        doc.addProperty("file_description", string(body, "description"));
        doc.addProperty("file_url", s.baseUrl() + "v1/contact-files/" + fileId);
        doc.addProperty("file_url_thumbail", s.baseUrl() + "v1/contact-files/" + fileId);
        doc.addProperty("file_type", type);
        doc.addProperty("file_length", bytes.length);
        doc.addProperty("date", now());
        doc.add("Creator", creator(user));
        doc.addProperty("is_invoice", false);
        owner.getAsJsonArray("documents").add(doc);
        return doc;
    }

    /** The "Creator" of notes and documents (CreatorData's keys). */
    static JsonObject creator(StubUser user) {
        JsonObject c = new JsonObject();
        c.addProperty("guid", user.userGuid);
        c.addProperty("name", user.fullName());
        c.addProperty("email", user.username);
        c.addProperty("avatar", user.profileImage);
        c.addProperty("designation", user.designation);
        return c;
    }

    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(UTC);
    }

    static boolean isEmail(String text) {
        return EMAIL.matcher(text).matches();
    }

    /** A comma-separated text as a list of its non-blank parts. */
    public static JsonArray list(String text) {
        JsonArray out = new JsonArray();
        for (String part : text.split(",")) {
            if (!part.isBlank()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    /** The value as text, "" when missing or null. */
    static String string(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = json.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
