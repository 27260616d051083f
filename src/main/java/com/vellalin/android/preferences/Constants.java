/*
 * String names of permission flags, grouped by the comments below into viewing, timer, job,
 * contact, quote and other areas. The class holds no logic; a flag is looked up by exact string,
 * so each value must match its permission key character for character.
 */
package com.vellalin.android.preferences;

public class Constants {

    /**
     * This name sits outside the grouped sections and is camel-cased, unlike the snake_case names
     * that follow.
     */
    public static final String PERMISSION_STRIPE_PAYMENT = "stripePayments";
    // Viewing
    public static final String PERMISSION_VIEW_INVOICES = "viewing_invoices";
    public static final String PERMISSION_JOB_VIEW_ADD_COSTS = "viewing_adding_costs";
    public static final String PERMISSION_VIEW_CONTACTS = "viewing_contacts";
    public static final String PERMISSION_SHOW_CUSTOM_FIELDS = "showing_custom_fields";
    // Timer
    public static final String PERMISSION_SHOW_TIMER = "showing_job_timer";
    // Job
    public static final String PERMISSION_ADDING_JOBS = "adding_jobs";
    public static final String PERMISSION_EDITING_JOBS = "editing_jobs";
    public static final String PERMISSION_MOBILE_MANAGER_JOB = "mobile_job_manager";
    public static final String PERMISSION_SHOW_SITE_NAME = "show_site_name";
    public static final String PERMISSION_SHOW_JOB_NUMBER = "show_job_number";
    public static final String PERMISSION_SHOW_SITE_ADDRESS = "show_site_address";
    public static final String PERMISSION_SHOW_CUSTOMER_NAME = "show_customer_name";
    public static final String PERMISSION_JOB_STATUSES = "job_statuses";
    // Contacts
    public static final String PERMISSION_ADD_CONTACTS = "adding_contacts";
    public static final String PERMISSION_EDIT_CONTACTS = "editing_contacts";
    /**
     * The stored name ends in "_full" while the constant speaks of files and notes; code matches
     * on the string value, not the constant's name.
     */
    public static final String PERMISSION_VIEW_CONTACT_FILES_NOTES = "viewing_contacts_full";
    // Quote
    public static final String PERMISSION_ADD_QUOTE = "adding_quotes";
    // Other States
    public static final String PERMISSION_SHOW_DISCOUNTS = "show_discounts";
    public static final String PERMISSION_SHOW_ASSETS = "show_assets";
    /**
     * The value "hide_costs_show_items" differs from the constant's name; lookups use this value.
     */
    public static final String PERMISSION_HIDE_COST_PRICE = "hide_costs_show_items";
}
