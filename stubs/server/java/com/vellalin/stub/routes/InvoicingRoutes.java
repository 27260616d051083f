// Stand-in for the app's back-end: invoicing and payments — the company's tax rates, account codes, items and
// services with their stock locations, a job's cost lines, marking a job complete, invoices (create, send) and
// payments by cash, cheque, external card and card token.
package com.vellalin.stub.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalin.stub.HttpError;
import com.vellalin.stub.Request;
import com.vellalin.stub.Response;
import com.vellalin.stub.StubData;
import com.vellalin.stub.StubServer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs live in the "jobs" table in JobData's keys: their cost lines under "costs" (CostData's keys), their
 * invoices under "invoices" (InvoiceData's keys: guid, reference, invoice_number, status, added_date, date_expire,
 * total_costs, sub_total_costs, total_tax_costs, payment_status) and their payments under "payments" (PaymentData's
 * PascalCase keys). The invoice's status follows its payments: "Issued" (or "sent" once e-mailed) until paid,
 * "Part-Paid" while something is outstanding, "Paid" when the payments reach its total.
 */
public final class InvoicingRoutes {
    public static final String JOBS = "jobs";
    /** {id, name, code, description, tax_rate} */
    public static final String TAX_RATES = "tax_rates";
    /** {guid, Name, Code, Type} */
    public static final String ACCOUNT_CODES = "account_codes";
    /** {guid, name, code, description, price, type ("Item" is a stock item, "Service")} */
    public static final String ITEMS = "items";
    /** {guid, item_guid, Name, Stock} */
    public static final String STOCK_LOCATIONS = "stock_locations";
    /** Invoices by guid: {job_guid, and the invoice in InvoiceData's keys}. */
    public static final String INVOICES = "invoices";
    /** Every invoice e-mail sent, by id: {invoice_guid, email}. */
    public static final String SENT_EMAILS = "invoice_emails";
    /** The job status that "complete" means (StatusData's fixed id). */
    public static final String STATUS_COMPLETE_ID = "59a571cc-fd78-49ac-a945-b5ec04705d4b";

    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s;]+@[^@\\s;]+\\.[^@\\s;]+");
    private static final Pattern DAYS = Pattern.compile("(\\d+)");

    private InvoicingRoutes() {
    }

    public static void register(StubServer s) {
        s.route("GET", "v1/tax-rates", r -> list(r, TAX_RATES));
        s.route("GET", "v1/account-codes", r -> list(r, ACCOUNT_CODES));
        s.route("GET", "v1/items", r -> list(r, ITEMS));

        // v1/stock-locations?item_guid=<item>: where the item is kept and how many each place holds.
        s.route("GET", "v1/stock-locations", r -> {
            r.requireUser();
            String itemId = r.query("item_guid");
            if (itemId == null || !r.data().table(ITEMS).containsKey(itemId)) {
                throw HttpError.notFound("No such item.");
            }
            JsonArray out = new JsonArray();
            for (JsonObject location : r.data().table(STOCK_LOCATIONS).values()) {
                if (itemId.equals(string(location, "item_guid"))) {
                    out.add(location.deepCopy());
                }
            }
            return Response.json(out);
        });

        s.route("POST", "v1/job-costs", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject job = job(r.data(), string(body, "job_guid"));
            JsonObject cost = new JsonObject();
            cost.addProperty("guid", r.data().newId());
            fillCost(r.data(), cost, body);
            costs(job).add(cost);
            return Response.json(cost);
        });

        s.route("POST", "v1/job-costs/update", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject job = job(r.data(), string(body, "job_guid"));
            JsonObject cost = findByGuid(costs(job), string(body, "guid"));
            if (cost == null) {
                throw HttpError.notFound("The job has no such cost line.");
            }
            fillCost(r.data(), cost, body);
            return Response.json(cost);
        });

        s.route("POST", "v1/job-costs/delete/{id}", r -> {
            r.requireUser();
            for (JsonObject job : r.data().table(JOBS).values()) {
                JsonArray costs = costs(job);
                JsonObject cost = findByGuid(costs, r.var("id"));
                if (cost != null) {
                    costs.remove(cost);
                    return Response.json(cost);
                }
            }
            throw HttpError.notFound("No such cost line.");
        });

        // {guid: job, status_guid}: the job takes the status. (Registered before JobsRoutes, whose
        // "v1/jobs/{id}" would match this path too.)
        s.route("POST", "v1/jobs/status", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject job = job(r.data(), string(body, "guid"));
            if (string(body, "status_guid").isEmpty()) {
                throw HttpError.badRequest("status_guid is required.");
            }
            job.addProperty("job_status_guid", string(body, "status_guid"));
            return Response.json(job);
        });

        s.route("POST", "v1/invoices", r -> {
            r.requireUser();
            return Response.json(createInvoice(r));
        });

        // {guid: invoice, emails: "a;b"}: the invoice is e-mailed to each address. The app counts a plain-text 200
        // as sent.
        s.route("POST", "v1/invoices/send", r -> {
            r.requireUser();
            JsonObject body = r.json();
            JsonObject invoice = invoice(r.data(), string(body, "guid"));
            List<String> emails = new ArrayList<>();
            for (String email : string(body, "emails").split(";")) {
                if (!email.isBlank()) {
                    if (!EMAIL.matcher(email.trim()).matches()) {
                        throw HttpError.badRequest("Not an e-mail address: " + email.trim());
                    }
                    emails.add(email.trim());
                }
            }
            if (emails.isEmpty()) {
                throw HttpError.badRequest("No e-mail address to send the invoice to.");
            }
            for (String email : emails) {
                JsonObject sent = new JsonObject();
                sent.addProperty("invoice_guid", string(invoice, "guid"));
                sent.addProperty("email", email);
                r.data().table(SENT_EMAILS).put(r.data().newId(), sent);
            }
            if (string(invoice, "payment_status").isEmpty()) {
                setInvoiceStatus(r.data(), invoice, "sent");
            }
            return Response.text(200, "Invoice sent");
        });

        s.route("POST", "v1/invoices/payments/cash", r -> payment(r, "Cash"));
        s.route("POST", "v1/invoices/payments/cheque", r -> payment(r, "Cheque"));
        s.route("POST", "v1/invoices/payments/external-card", r -> payment(r, "External Card"));

        // A card payment with the token the card service gave the app; errors answer {"Message"}.
        s.route("POST", "v1/invoices/payments/card", r -> {
            r.requireUser();
            JsonObject body = r.json();
            if (string(body, "CardTokenId").isEmpty()) {
                return cardError(400, "The card was not accepted: no card token.");
            }
            JsonObject invoice = r.data().table(INVOICES).get(string(body, "PaymentForId"));
            if (invoice == null) {
                return cardError(404, "No such invoice.");
            }
            double amount = number(body, "PaymentAmount");
            if (amount <= 0) {
                return cardError(400, "The amount must be more than 0.");
            }
            JsonObject payment = recordPayment(r.data(), invoice, amount, "Card", string(body, "PaymentNotes"),
                    string(body, "PaymentDate"), string(body, "PaymentReference"));
            payment.addProperty("CardTokenId", string(body, "CardTokenId"));
            payment.addProperty("Currency", string(body, "Currency"));
            return Response.json(payment);
        });

        // {payment_for_guid: job, payment_for: "job"}: the job's payments, PascalCase.
        s.route("POST", "v1/payments/search", r -> {
            r.requireUser();
            JsonObject body = r.json();
            if (!"job".equalsIgnoreCase(string(body, "payment_for"))) {
                throw HttpError.badRequest("payment_for must be \"job\".");
            }
            JsonObject job = job(r.data(), string(body, "payment_for_guid"));
            return Response.json(payments(job).deepCopy());
        });
    }

    /* ---------------------------------------------------------------- seed data for tests */

    public static JsonObject addTaxRate(StubData data, String name, double rate) {
        JsonObject tax = new JsonObject();
        tax.addProperty("id", data.newId());
        tax.addProperty("name", name);
        tax.addProperty("code", name.toUpperCase(Locale.ROOT));
        tax.addProperty("description", name);
        tax.addProperty("tax_rate", rate);
        data.table(TAX_RATES).put(tax.get("id").getAsString(), tax);
        return tax;
    }

    public static JsonObject addAccountCode(StubData data, String name, String code) {
        JsonObject account = new JsonObject();
        account.addProperty("guid", data.newId());
        account.addProperty("Name", name);
        account.addProperty("Code", code);
        account.addProperty("Type", "REVENUE");
        data.table(ACCOUNT_CODES).put(account.get("guid").getAsString(), account);
        return account;
    }

    /** type "Item" (kept in stock) or "Service". */
    public static JsonObject addItem(StubData data, String name, String code, double price, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("guid", data.newId());
        item.addProperty("name", name);
        item.addProperty("code", code);
        item.addProperty("description", name + " (" + type.toLowerCase(Locale.ROOT) + ")");
        item.addProperty("price", price);
        item.addProperty("type", type);
        data.table(ITEMS).put(item.get("guid").getAsString(), item);
        return item;
    }

    public static JsonObject addStockLocation(StubData data, String itemId, String name, int stock) {
        JsonObject location = new JsonObject();
        location.addProperty("guid", data.newId());
        location.addProperty("item_guid", itemId);
        location.addProperty("Name", name);
        location.addProperty("Stock", stock);
        data.table(STOCK_LOCATIONS).put(location.get("guid").getAsString(), location);
        return location;
    }

    /** An issued invoice of the job, as creating it would store it, for the given total (tax included). */
    public static JsonObject addInvoice(StubData data, JsonObject job, double subTotal, double total) {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("guid", data.newId());
        invoice.addProperty("reference", "Invoice of " + string(job, "name"));
        invoice.addProperty("invoice_number", String.format(Locale.ROOT, "INV-%04d", data.table(INVOICES).size() + 1));
        invoice.addProperty("status", "Issued");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        invoice.addProperty("added_date", UTC.format(now));
        invoice.addProperty("date_expire", UTC.format(now.plusDays(30)));
        invoice.addProperty("sub_total_costs", subTotal);
        invoice.addProperty("total_costs", total);
        invoice.addProperty("total_tax_costs", round(total - subTotal));
        invoice.addProperty("payment_status", "");
        invoice.addProperty("job_guid", string(job, "guid"));
        data.table(INVOICES).put(string(invoice, "guid"), invoice);
        invoices(job).add(invoice.deepCopy());
        return invoice;
    }

    /** Records a payment of the invoice as the cash route does (the invoice becomes Part-Paid or Paid). */
    public static JsonObject addPayment(StubData data, JsonObject invoice, double amount, String type) {
        return recordPayment(data, invoice, amount, type, type, UTC.format(LocalDateTime.now().withNano(0)),
                string(invoice, "reference"));
    }

    /** The addresses an invoice was e-mailed to, in the order sent. */
    public static List<String> sentEmails(StubData data, String invoiceId) {
        List<String> emails = new ArrayList<>();
        synchronized (data) {
            for (JsonObject sent : data.table(SENT_EMAILS).values()) {
                if (invoiceId.equals(string(sent, "invoice_guid"))) {
                    emails.add(string(sent, "email"));
                }
            }
        }
        return emails;
    }

    /* ---------------------------------------------------------------- invoices and payments */

    /**
     * {jobGuid, customerGuid?, invoiceDate, invoiceReference, costs [{guid, name, price, quantity, tax_rate}]}:
     * the invoice is numbered, dated and due after the company's payment terms (the days they name, else 30),
     * its totals are the lines' price × quantity, with tax for the total. Answers {guid, InvoiceReference,
     * InvoiceNum, InvoiceDate, ExpireDate}.
     */
    private static JsonObject createInvoice(Request r) {
        StubData data = r.data();
        JsonObject body = r.json();
        JsonObject job = job(data, string(body, "jobGuid"));
        if (!body.has("costs") || !body.get("costs").isJsonArray() || body.getAsJsonArray("costs").isEmpty()) {
            throw HttpError.badRequest("An invoice needs at least one cost line.");
        }
        LocalDateTime date;
        try {
            date = LocalDateTime.parse(string(body, "invoiceDate"), UTC);
        } catch (DateTimeParseException e) {
            throw HttpError.badRequest("invoiceDate is not yyyy-MM-dd'T'HH:mm:ss.");
        }
        double subTotal = 0;
        double total = 0;
        for (JsonElement line : body.getAsJsonArray("costs")) {
            JsonObject cost = line.getAsJsonObject();
            double amount = number(cost, "price") * number(cost, "quantity");
            subTotal += amount;
            total += amount * (1 + number(cost, "tax_rate") / 100.0);
        }
        Matcher days = DAYS.matcher(r.requireUser().defaultPaymentTerms == null ? "" : r.requireUser().defaultPaymentTerms);
        LocalDateTime due = date.plusDays(days.find() ? Integer.parseInt(days.group(1)) : 30);

        JsonObject invoice = new JsonObject();
        invoice.addProperty("guid", data.newId());
        invoice.addProperty("reference", string(body, "invoiceReference"));
        invoice.addProperty("invoice_number", String.format(Locale.ROOT, "INV-%04d", data.table(INVOICES).size() + 1));
        invoice.addProperty("status", "Issued");
        invoice.addProperty("added_date", UTC.format(date));
        invoice.addProperty("date_expire", UTC.format(due));
        invoice.addProperty("sub_total_costs", round(subTotal));
        invoice.addProperty("total_costs", round(total));
        invoice.addProperty("total_tax_costs", round(total - subTotal));
        invoice.addProperty("payment_status", "");
        invoice.addProperty("job_guid", string(job, "guid"));
        data.table(INVOICES).put(string(invoice, "guid"), invoice);
        invoices(job).add(invoice.deepCopy());

        JsonObject out = new JsonObject();
        out.addProperty("guid", string(invoice, "guid"));
        out.addProperty("InvoiceReference", string(invoice, "reference"));
        out.addProperty("InvoiceNum", string(invoice, "invoice_number"));
        out.addProperty("InvoiceDate", string(invoice, "added_date"));
        out.addProperty("ExpireDate", string(invoice, "date_expire"));
        return out;
    }

    /**
     * {payment_amount, payment_reference, payment_notes, payment_for_guid: invoice, payment_date}: records the
     * payment, answers it in the snake_case keys.
     */
    private static Response payment(Request r, String type) {
        r.requireUser();
        JsonObject body = r.json();
        JsonObject invoice = invoice(r.data(), string(body, "payment_for_guid"));
        double amount = number(body, "payment_amount");
        if (amount <= 0) {
            throw HttpError.badRequest("The amount must be more than 0.");
        }
        JsonObject p = recordPayment(r.data(), invoice, amount, type, string(body, "payment_notes"),
                string(body, "payment_date"), string(body, "payment_reference"));
        JsonObject out = new JsonObject();
        out.addProperty("guid", string(p, "Id"));
        out.addProperty("payment_for_guid", string(p, "PaymentForId"));
        out.addProperty("payment_for", string(p, "PaymentFor"));
        out.addProperty("payment_amount", number(p, "Amount"));
        out.addProperty("payment_type", string(p, "Type"));
        out.addProperty("payment_notes", string(p, "Notes"));
        out.addProperty("payment_date", string(p, "Date"));
        out.addProperty("Status", string(p, "Status"));
        out.addProperty("payment_reference", string(p, "Reference"));
        out.addProperty("UpdateIntegration", false);
        out.addProperty("IsIntegrationFromProject", false);
        out.addProperty("IntegrationId", "");
        return Response.json(out);
    }

    /** Keeps the payment with the invoice's job (PascalCase) and moves the invoice to Part-Paid or Paid. */
    private static JsonObject recordPayment(StubData data, JsonObject invoice, double amount, String type,
                                            String notes, String date, String reference) {
        JsonObject job = job(data, string(invoice, "job_guid"));
        JsonObject p = new JsonObject();
        p.addProperty("Id", data.newId());
        p.addProperty("PaymentForId", string(invoice, "guid"));
        p.addProperty("PaymentFor", "invoice");
        p.addProperty("Amount", amount);
        p.addProperty("Type", type);
        p.addProperty("Notes", notes);
        p.addProperty("Date", date);
        p.addProperty("Status", "Completed");
        p.addProperty("Reference", reference);
        p.addProperty("UpdateIntegration", false);
        p.addProperty("IsIntegrationFromProject", false);
        p.addProperty("IntegrationId", "");
        payments(job).add(p);

        double paid = 0;
        for (JsonElement e : payments(job)) {
            if (string(invoice, "guid").equals(string(e.getAsJsonObject(), "PaymentForId"))) {
                paid += number(e.getAsJsonObject(), "Amount");
            }
        }
        setInvoiceStatus(data, invoice, paid + 0.005 >= number(invoice, "total_costs") ? "Paid" : "Part-Paid");
        invoice.addProperty("payment_status", string(invoice, "status"));
        JsonObject copy = findByGuid(invoices(job), string(invoice, "guid"));
        if (copy != null) {
            copy.addProperty("payment_status", string(invoice, "status"));
        }
        return p;
    }

    /** The invoice and its copy in the job's "invoices" take the status. */
    private static void setInvoiceStatus(StubData data, JsonObject invoice, String status) {
        invoice.addProperty("status", status);
        JsonObject job = data.table(JOBS).get(string(invoice, "job_guid"));
        JsonObject copy = job == null ? null : findByGuid(invoices(job), string(invoice, "guid"));
        if (copy != null) {
            copy.addProperty("status", status);
        }
    }

    private static Response cardError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        return Response.json(status, error);
    }

    /* ---------------------------------------------------------------- cost lines */

    /** Copies the line's fields the app sends; the tax rate and account code must be the company's own. */
    private static void fillCost(StubData data, JsonObject cost, JsonObject body) {
        if (string(body, "name").isBlank()) {
            throw HttpError.badRequest("The cost line needs a name.");
        }
        double discount = number(body, "discount_percent");
        if (discount < 0 || discount > 100) {
            throw HttpError.badRequest("The discount is a percentage from 0 to 100.");
        }
        int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 1;
        if (quantity < 1) {
            throw HttpError.badRequest("The quantity must be at least 1.");
        }
        String accountCode = string(body, "account_code_guid");
        if (!accountCode.isEmpty() && !data.table(ACCOUNT_CODES).containsKey(accountCode)) {
            throw HttpError.badRequest("No such account code.");
        }
        String item = string(body, "item_guid");
        if (!item.isEmpty() && !data.table(ITEMS).containsKey(item)) {
            throw HttpError.badRequest("No such item.");
        }
        String location = string(body, "location_guid");
        if (!location.isEmpty() && !data.table(STOCK_LOCATIONS).containsKey(location)) {
            throw HttpError.badRequest("No such stock location.");
        }
        cost.addProperty("name", string(body, "name"));
        cost.addProperty("description", string(body, "description"));
        cost.addProperty("price", number(body, "price"));
        cost.addProperty("quantity", quantity);
        cost.addProperty("discount_percent", discount);
        cost.addProperty("tax_rate", number(body, "tax_rate"));
        cost.addProperty("tax_rate_name", string(body, "tax_rate_name"));
        cost.addProperty("sale_account_id", string(body, "sale_account_id"));
        copyIfSent(cost, body, "item_guid");
        copyIfSent(cost, body, "account_code_guid");
        copyIfSent(cost, body, "location_guid");
    }

    private static void copyIfSent(JsonObject cost, JsonObject body, String key) {
        if (!string(body, key).isEmpty()) {
            cost.addProperty(key, string(body, key));
        }
    }

    /* ---------------------------------------------------------------- helpers */

    private static Response list(Request r, String table) {
        r.requireUser();
        JsonArray out = new JsonArray();
        r.data().table(table).values().forEach(row -> out.add(row.deepCopy()));
        return Response.json(out);
    }

    static JsonObject job(StubData data, String id) {
        JsonObject job = id == null || id.isEmpty() ? null : data.table(JOBS).get(id);
        if (job == null) {
            throw HttpError.notFound("No such job.");
        }
        return job;
    }

    private static JsonObject invoice(StubData data, String id) {
        JsonObject invoice = id == null || id.isEmpty() ? null : data.table(INVOICES).get(id);
        if (invoice == null) {
            throw HttpError.notFound("No such invoice.");
        }
        return invoice;
    }

    private static JsonArray costs(JsonObject job) {
        return array(job, "costs");
    }

    private static JsonArray invoices(JsonObject job) {
        return array(job, "invoices");
    }

    private static JsonArray payments(JsonObject job) {
        return array(job, "payments");
    }

    /** The job's array under this key, made when missing. */
    static JsonArray array(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) {
            json.add(key, new JsonArray());
        }
        return json.getAsJsonArray(key);
    }

    private static JsonObject findByGuid(JsonArray array, String guid) {
        if (array == null || guid == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && guid.equals(string(e.getAsJsonObject(), "guid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String string(JsonObject json, String key) {
        return json != null && json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : "";
    }

    /** A number, or a number in a string; 0 when missing. */
    static double number(JsonObject json, String key) {
        String text = string(json, key).trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(key + " is not a number.");
        }
    }

    private static double round(double value) {
        return Math.round(value * 100.0) / 100.0;
    }
}
