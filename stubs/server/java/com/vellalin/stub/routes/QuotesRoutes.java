// Stand-in for the app's back-end: quotes (a customer's quotes, detail, add, edit, status, notes and documents),
// quote statuses, quote custom fields and terms, sending a quote by e-mail and converting a quote to a job.
package com.vellalin.stub.routes;

import static com.vellalin.stub.routes.ContactsRoutes.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;
import com.vellalin.stub.StubUser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Quotes are stored in QuoteData's keys (guid, name, customer_guid, status, description, location_name, street,
 * street_2, city, state, postal_code, add_time, date_expiring, quote_number, isSent, isconvertedtojob, costs,
 * notes, documents, customs_fields, fieldworkers, Creator); the answers add the customer and the totals, which
 * are worked out from the costs.
 */
public final class QuotesRoutes {
    public static final String QUOTES = "quotes";
    public static final String STATUSES = "quote_statuses";
    /** The company's quote custom fields, in the keys the app reads (Custom_field_Guid, Name, Type, Values, IsRequired). */
    public static final String QUOTE_FIELDS = "quote_custom_fields";
    /** Every e-mail a send was asked for: {guid, quote_guid, to, subject, sent_at}. */
    public static final String SENT_EMAILS = "quote_emails";

    private QuotesRoutes() {
    }

    public static void register(StubServer s) {
        StubData data = s.data();
        addStatus(data, "Draft", "#9E9E9E");
        addStatus(data, "Sent", "#1E88E5");
        addStatus(data, "Accepted", "#43A047");
        addStatus(data, "Declined", "#E53935");

        s.route("GET", "v1/quote-statuses", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            r.data().table(STATUSES).values().forEach(out::add);
            return Response.json(out);
        });

        // How many days a quote is valid; the code stores the body as it is.
        s.route("GET", "v1/settings/quote-terms", r -> Response.text(200, r.requireUser().defaultQuoteTerms));

        s.route("GET", "v1/custom-fields/quote", r -> {
            r.requireUser();
            JsonArray out = new JsonArray();
            r.data().table(QUOTE_FIELDS).values().forEach(out::add);
            return Response.json(out);
        });

        s.route("POST", "v1/customer-quotes/{id}", r -> {
            r.requireUser();
            String customerId = string(ContactsRoutes.customer(r.data(), r.var("id")), "guid");
            JsonArray quotes = new JsonArray();
            for (JsonObject q : r.data().table(QUOTES).values()) {
                if (customerId.equals(string(q, "customer_guid"))) {
                    quotes.add(answer(r.data(), q));
                }
            }
            JsonObject out = new JsonObject();
            out.add("quotes", quotes);
            return Response.json(out);
        });

        s.route("GET", "v1/quotes/{id}", r -> {
            r.requireUser();
            return Response.json(answer(r.data(), quote(r.data(), r.var("id"))));
        });

        // Add: 201 with the new quote's guid as a JSON string (the code strips the quotes).
        s.route("POST", "v1/quotes", r -> {
            StubUser user = r.requireUser();
            JsonObject body = r.json();
            if (!body.has("name") || !body.has("customer_guid")) {
                throw HttpError.badRequest("A quote needs a name and a customer.");
            }
            JsonObject q = new JsonObject();
            q.addProperty("guid", r.data().newId());
            q.addProperty("quote_number", String.valueOf(1001 + r.data().table(QUOTES).size()));
            q.addProperty("status", string(status(r.data(), "Draft"), "id"));
            for (String key : new String[]{"description", "location_name", "street", "street_2", "city", "state",
                    "postal_code", "country"}) {
                q.addProperty(key, "");
            }
            q.addProperty("isSent", "No");
            q.addProperty("isconvertedtojob", "no");
            q.add("costs", new JsonArray());
            q.add("notes", new JsonArray());
            q.add("documents", new JsonArray());
            q.add("customs_fields", newQuoteFields(r.data()));
            q.add("fieldworkers", new JsonArray());
            q.add("Creator", ContactsRoutes.creator(user));
            String added = string(body, "added_date");
            q.addProperty("add_time", added.isEmpty() ? ContactsRoutes.now() : added);
            fill(r.data(), q, body, user);
            r.data().table(QUOTES).put(string(q, "guid"), q);
            return Response.json(201, new JsonPrimitive(string(q, "guid")));
        });

        // Edit: the keys sent replace the stored ones; 201 with the guid as a JSON string.
        s.route("POST", "v1/quotes/{id}", r -> {
            StubUser user = r.requireUser();
            JsonObject q = quote(r.data(), r.var("id"));
            fill(r.data(), q, r.json(), user);
            return Response.json(201, new JsonPrimitive(string(q, "guid")));
        });

        s.route("POST", "v1/quote-status/{id}", r -> {
            r.requireUser();
            JsonObject q = quote(r.data(), r.var("id"));
            String status = string(statusById(r.data(), string(r.json(), "status")), "id");
            q.addProperty("status", status);
            return Response.json(new JsonPrimitive(status));
        });

        // {guid, emails: "a@x.com;b@y.com"}: one e-mail per address is recorded, and the quote is marked sent.
        s.route("POST", "v1/quote-send", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject q = quote(r.data(), string(body, "guid"));
            List<String> to = new ArrayList<>();
            for (String part : string(body, "emails").split(";")) {
                if (!part.isBlank()) {
                    if (!ContactsRoutes.isEmail(part.trim())) {
                        throw HttpError.badRequest("Not an e-mail address: " + part.trim());
                    }
                    to.add(part.trim());
                }
            }
            if (to.isEmpty()) {
                throw HttpError.badRequest("No e-mail address to send the quote to.");
            }
            for (String address : to) {
                JsonObject mail = new JsonObject();
                mail.addProperty("guid", r.data().newId());
                mail.addProperty("quote_guid", string(q, "guid"));
                mail.addProperty("to", address);
                mail.addProperty("subject", "Quote " + string(q, "quote_number") + ": " + string(q, "name"));
                mail.addProperty("sent_at", ContactsRoutes.now());
                r.data().table(SENT_EMAILS).put(string(mail, "guid"), mail);
            }
            q.addProperty("isSent", "Yes");
            q.addProperty("status", string(status(r.data(), "Sent"), "id"));
            return Response.json(new JsonPrimitive("Sent to " + String.join(";", to)));
        });

        // The quote becomes a job of its customer, with its address, costs, notes and documents; the answer is the
        // new job's guid as a JSON string.
        s.route("POST", "v1/quote-convert/{id}", r -> {
            r.requireUser();
            JsonObject q = quote(r.data(), r.var("id"));
            if ("yes".equalsIgnoreCase(string(q, "isconvertedtojob"))) {
                throw HttpError.badRequest("The quote is already a job.");
            }
            JsonObject job = jobFromQuote(r.data(), q);
            q.addProperty("isconvertedtojob", "yes");
            return Response.json(new JsonPrimitive(string(job, "guid")));
        });

        s.route("POST", "v1/quote-notes", r ->
                Response.json(ContactsRoutes.addNote(r, quote(r.data(), string(r.json(), "note_for_guid")))));
        s.route("POST", "v1/quote-documents", r ->
                Response.json(ContactsRoutes.addDocument(s, r, quote(r.data(), string(r.json(), "image_for_guid")))));
    }

    /** A quote as the add request stores it, for the customer, in status Draft; returns the stored record. */
    public static JsonObject addQuote(StubData data, JsonObject customer, String name, JsonObject... costs) {
        StubUser user = data.users().get(0);
        JsonObject q = new JsonObject();
        q.addProperty("guid", data.newId());
        q.addProperty("quote_number", String.valueOf(1001 + data.table(QUOTES).size()));
        q.addProperty("isSent", "No");
        q.addProperty("isconvertedtojob", "no");
        q.addProperty("add_time", ContactsRoutes.now());
        for (String key : new String[]{"description", "location_name", "street", "street_2", "city", "state",
                "postal_code", "country"}) {
            q.addProperty(key, "");
        }
        q.add("notes", new JsonArray());
        q.add("documents", new JsonArray());
        q.add("customs_fields", newQuoteFields(data));
        q.add("fieldworkers", new JsonArray());
        q.add("Creator", ContactsRoutes.creator(user));
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.add("customer_guid", customer.get("guid"));
        body.add("status", status(data, "Draft").get("id"));
        JsonArray costArray = new JsonArray();
        for (JsonObject cost : costs) {
            costArray.add(cost);
        }
        body.add("costs", costArray);
        fill(data, q, body, user);
        data.table(QUOTES).put(string(q, "guid"), q);
        return q;
    }

    /** A cost line in CostData's keys. */
    public static JsonObject cost(String name, double price, int quantity, double discountPercent, double taxRate) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("description", "");
        c.addProperty("price", price);
        c.addProperty("quantity", quantity);
        c.addProperty("discount_percent", discountPercent);
        c.addProperty("tax_rate", taxRate);
        return c;
    }

    /** One of the company's quote custom fields; quotes added after it carry it with an empty value. */
    public static JsonObject addQuoteField(StubData data, String name, String type, String values, boolean required) {
        JsonObject field = new JsonObject();
        field.addProperty("Custom_field_Guid", data.newId());
        field.addProperty("Name", name);
        field.addProperty("Type", type);
        field.addProperty("Values", values);
        field.addProperty("IsRequired", required);
        data.table(QUOTE_FIELDS).put(string(field, "Custom_field_Guid"), field);
        return field;
    }

    /** The quote status of this name; 404 when there is none. */
    public static JsonObject status(StubData data, String name) {
        for (JsonObject status : data.table(STATUSES).values()) {
            if (string(status, "name").equalsIgnoreCase(name)) {
                return status;
            }
        }
        throw HttpError.notFound("No quote status " + name);
    }

    public static JsonObject quote(StubData data, String id) {
        JsonObject q = id == null ? null : data.table(QUOTES).get(id);
        if (q == null) {
            throw HttpError.notFound("No such quote.");
        }
        return q;
    }

    /** The stored quote with its customer and its totals, as the app reads it. */
    public static JsonObject answer(StubData data, JsonObject q) {
        JsonObject out = q.deepCopy();
        JsonObject customer = data.table(ContactsRoutes.CUSTOMERS).get(string(q, "customer_guid"));
        if (customer != null) {
            out.add("customer", customer.deepCopy());
        }
        BigDecimal subTotal = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        for (JsonElement e : q.getAsJsonArray("costs")) {
            JsonObject cost = e.getAsJsonObject();
            BigDecimal net = number(cost, "price").multiply(number(cost, "quantity"))
                    .multiply(BigDecimal.valueOf(100).subtract(number(cost, "discount_percent")))
                    .divide(BigDecimal.valueOf(100));
            subTotal = subTotal.add(net);
            tax = tax.add(net.multiply(number(cost, "tax_rate")).divide(BigDecimal.valueOf(100)));
        }
        subTotal = subTotal.setScale(2, RoundingMode.HALF_UP);
        tax = tax.setScale(2, RoundingMode.HALF_UP);
        out.addProperty("sub_total_cost", subTotal);
        out.addProperty("total_tax_costs", tax);
        out.addProperty("total_costs", subTotal.add(tax));
        return out;
    }

    private static void addStatus(StubData data, String name, String color) {
        JsonObject status = new JsonObject();
        String id = data.newId();
        status.addProperty("guid", id);
        status.addProperty("id", id);
        status.addProperty("custom_status_guid", id);
        status.addProperty("name", name);
        status.addProperty("color", color);
        status.addProperty("image_url", "");
        status.addProperty("order_number", data.table(STATUSES).size() + 1);
        data.table(STATUSES).put(id, status);
    }

    /** The quote status with this id; an unknown id is refused. */
    private static JsonObject statusById(StubData data, String id) {
        JsonObject status = data.table(STATUSES).get(id);
        if (status == null) {
            throw HttpError.badRequest("No quote status " + id);
        }
        return status;
    }

    private static JsonArray newQuoteFields(StubData data) {
        JsonArray fields = new JsonArray();
        for (JsonObject def : data.table(QUOTE_FIELDS).values()) {
            JsonObject field = def.deepCopy();
            field.addProperty("guid", data.newId());
            field.addProperty("Value", "");
            field.addProperty("date_time_value", "");
            fields.add(field);
        }
        return fields;
    }

    /** The keys an add or edit request sent, checked, onto the stored quote. */
    private static void fill(StubData data, JsonObject q, JsonObject body, StubUser user) {
        if (body.has("name")) {
            if (string(body, "name").isBlank()) {
                throw HttpError.badRequest("The quote name is required.");
            }
            q.addProperty("name", string(body, "name").trim());
        }
        if (body.has("customer_guid")) {
            q.addProperty("customer_guid", string(ContactsRoutes.customer(data, string(body, "customer_guid")), "guid"));
        }
        if (body.has("status")) {
            q.addProperty("status", string(statusById(data, string(body, "status")), "id"));
        }
        for (String key : new String[]{"description", "location_name", "street", "street_2", "city", "state",
                "postal_code"}) {
            if (body.has(key)) {
                q.addProperty(key, string(body, key));
            }
        }
        if (body.has("costs")) {
            JsonArray costs = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("costs")) {
                JsonObject cost = e.getAsJsonObject().deepCopy();
                if (string(cost, "name").isBlank()) {
                    throw HttpError.badRequest("A cost line needs a name.");
                }
                if (string(cost, "guid").isEmpty()) {
                    cost.addProperty("guid", data.newId());
                }
                costs.add(cost);
            }
            q.add("costs", costs);
        }
        if (body.has("customs_fields")) {
            ContactsRoutes.setCustomFieldValues(q.getAsJsonArray("customs_fields"), body.getAsJsonArray("customs_fields"));
        }
        String days = user.defaultQuoteTerms.replaceAll("\\D", "");
        try {
            LocalDateTime added = LocalDateTime.parse(string(q, "add_time"), ContactsRoutes.UTC);
            q.addProperty("date_expiring", added.plusDays(days.isEmpty() ? 30 : Integer.parseInt(days))
                    .format(ContactsRoutes.UTC));
        } catch (DateTimeParseException e) {
            throw HttpError.badRequest("added_date is not yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    /** The job a converted quote becomes (stored as the jobs routes store a new job), in Pending. */
    private static JsonObject jobFromQuote(StubData data, JsonObject q) {
        List<String> workers = new ArrayList<>();
        q.getAsJsonArray("fieldworkers").forEach(w -> workers.add(w.getAsString()));
        JsonObject job = JobsRoutes.addJob(data, string(q, "name"), null, null, workers.toArray(new String[0]));
        job.addProperty("description", string(q, "description"));
        job.add("customer", ContactsRoutes.customer(data, string(q, "customer_guid")).deepCopy());
        for (String key : new String[]{"location_name", "street", "street_2", "city", "state", "postal_code"}) {
            job.addProperty(key, string(q, key));
        }
        JsonArray costs = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("costs")) {
            JsonObject cost = e.getAsJsonObject().deepCopy();
            cost.addProperty("guid", data.newId());
            costs.add(cost);
        }
        job.add("costs", costs);
        job.add("notes", q.getAsJsonArray("notes").deepCopy());
        job.add("documents", q.getAsJsonArray("documents").deepCopy());
        job.addProperty("quote_guid", string(q, "guid"));
        return job;
    }

    private static BigDecimal number(JsonObject json, String key) {
        String text = string(json, key);
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    /** The e-mails sent so far, oldest first. */
    public static List<JsonObject> sentEmails(StubData data) {
        return new ArrayList<>(data.table(SENT_EMAILS).values());
    }
}
