// Stand-in for the app's back-end: a user who can sign in, with the profile and settings sign-in returns.
package com.vellalin.stub;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Plain editable fields; tests change them before signing in. */
public class StubUser {
    public static final String[] PERMISSION_KEYS = {
        "stripePayments", "viewing_invoices", "viewing_adding_costs", "viewing_contacts", "showing_custom_fields",
        "showing_job_timer", "adding_jobs", "editing_jobs", "mobile_job_manager", "show_site_name",
        "show_job_number", "show_site_address", "show_customer_name", "job_statuses", "adding_contacts",
        "editing_contacts", "viewing_contacts_full", "adding_quotes", "show_discounts", "show_assets",
        "hide_costs_show_items", "timesheets", "timesheet_manual_logs", "timesheet_delete_logs", "timesheet_overtime",
        "all_day_jobs"};

    public String userGuid = UUID.randomUUID().toString();
    public String companyGuid;
    public String username;
    public String password;
    public String firstName;
    public String lastName = "Tester";
    public String companyName = "Vellalin Field Services";
    public String designation = "Field Engineer";
    public String profileImage = "";
    public String companyLogoUrl = "";
    public String companyColor = "#FF1E88E5";
    /** Every key true, except mobile_job_manager. */
    public final Map<String, Boolean> permissions = new LinkedHashMap<>();
    public String defaultCurrency = "USD";
    public JsonObject defaultTaxRate = new JsonObject();
    public String defaultPaymentTerms = "Payment due in 30 days";
    /** The number of days a quote is valid (the quote dialog shows "QUOTE VALID: 30 DAYS"). */
    public String defaultQuoteTerms = "30";

    public StubUser(String username, String password, String companyGuid) {
        this.username = username;
        this.password = password;
        this.companyGuid = companyGuid;
        this.firstName = username.isEmpty() ? "" : Character.toUpperCase(username.charAt(0)) + username.substring(1);
        for (String key : PERMISSION_KEYS) {
            permissions.put(key, !key.equals("mobile_job_manager"));
        }
        defaultTaxRate.addProperty("id", "tax-1");
        defaultTaxRate.addProperty("name", "VAT");
        defaultTaxRate.addProperty("code", "VAT20");
        defaultTaxRate.addProperty("description", "Standard rate");
        defaultTaxRate.addProperty("tax_rate", 20.0);
    }

    public String fullName() {
        return (firstName + " " + lastName).trim();
    }
}
