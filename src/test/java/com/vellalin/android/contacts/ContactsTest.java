/*
 * Exercises contacts, sites, customer jobs, notes, files and custom fields through the UI helpers
 * of ContactsAppTest. Each test seeds rows with ContactsRoutes or JobsRoutes, reaches a screen by
 * tapping, checks visible text or alert messages, and then asserts on the JSON the stub server
 * holds. Some JsonObjects returned by the routes are the server's own rows. Changing them after
 * creation changes what the app later loads, and polling them sees the app's saves. Uploads that
 * run in services are delivered and timed by runServicesUntil.
 */
package com.vellalin.android.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.AddEditContactFragment;
import com.vellalin.android.fragments.AddEditQuoteFragment;
import com.vellalin.android.fragments.ContactAddAddressFragment;
import com.vellalin.android.fragments.ContactJobsFragment;
import com.vellalin.android.fragments.ContactQuotesFragment;
import com.vellalin.android.fragments.ContactsFragment;
import com.vellalin.android.fragments.ContactsJobPagerFragment;
import com.vellalin.android.fragments.CustomerNotesAndAssetsFragment;
import com.vellalin.android.fragments.EditCustomFieldsFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.SelectCustomerAddressFragment;
import com.vellalin.android.fragments.SiteDetailFragment;
import com.vellalin.android.models.DocumentData;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Contacts and sites: each job from the Contacts tab, then the rules they rest on.
 */
public class ContactsTest extends ContactsAppTest {

    @Test
    public void browseAndSearchContacts() {
        // The second argument is the contact type. The labels below show 1 as commercial, 2 as
        // residential and 3 as contractor, and the supplier test stores 4.
        customer("Bob Brown", 2);
        customer("Acme Ltd", 1);
        customer("beta Builders", 3);
        // A customer the server holds without a name: listed as "No name" under a blank header.
        customer("Ann Lee", 2).addProperty("name", "");
        openContacts();
        ContactsFragment contacts = top(ContactsFragment.class);
        // Sorting ignores case. The lower-case b contractor comes before the capital-B residential
        // contact because e precedes o; if case counted, the capital B would come first. The blank
        // name's single-space header sorts ahead of every letter.
        waitUntil("the contacts", () -> find(contacts.requireView(), "Bob Brown") != null);
        // One header per first letter, then each contact with its type.
        assertEquals(List.of(" ", "No name", "Residential customer", "A", "Acme Ltd", "Commercial customer",
                "B", "beta Builders", "Contractor", "Bob Brown", "Residential customer"), texts(contacts.requireView().findViewById(R.id.listView)));

        click(contacts, R.id.btnSearch);
        // The search matches part of a name regardless of case: "BU" finds only the contractor's
        // "Builders".
        type(contacts, R.id.edtSearch, "BU");
        // The search applies only after a delay, so the clock is run 600 ms before the list is
        // read.
        idleFor(600);
        assertEquals(List.of("B", "beta Builders", "Contractor"),
                texts(contacts.requireView().findViewById(R.id.listView)));
    }

    @Test
    public void addAContactWithItsSiteAddress() {
        openContacts();
        // The add button on the contacts list puts the add form on top as a new fragment.
        click(top(), R.id.btnAdd);
        AddEditContactFragment add = top(AddEditContactFragment.class);
        assertEquals("New Contact", text(add, R.id.txtTitle));

        // The code's checks: a name, and a street when the contact's address is to be a site too.
        click(add, R.id.btnSave);
        // alert() returns the latest alert's message and dismisses it, so each later check starts
        // with no alert showing.
        assertEquals("Please enter customer name", alert());
        type(add, R.id.inputCompany, "Acme Ltd");
        // Turning this switch on makes the contact's address a site as well. That is what brings
        // in the street check.
        click(add, R.id.switch_make_site_address);
        click(add, R.id.btnSave);
        assertEquals("Please enter a street", alert());

        type(add, R.id.inputDivision, "North");
        type(add, R.id.inputFirstName, "Ann");
        type(add, R.id.inputLastName, "Lee");
        type(add, R.id.inputEmail, "ann@acme.example");
        type(add, R.id.inputAddress1, "1 Main St");
        type(add, R.id.inputCity, "Leeds");
        type(add, R.id.inputPostZip, "LS1 4AB");
        click(add, R.id.btnSave);
        waitUntil("the new contact listed", () -> top() instanceof ContactsFragment
                && find(top().requireView(), "Acme Ltd") != null);

        // The table holds only this customer, so its first value is the new row. The type was
        // never picked, and the form saved 1.
        JsonObject acme = server.data().table(ContactsRoutes.CUSTOMERS).values().iterator().next();
        assertEquals(1, acme.get("contact_type").getAsInt());
        assertEquals("North", acme.get("division_branch").getAsString());
        assertEquals("ann@acme.example", acme.getAsJsonArray("email").get(0).getAsString());
        // The new site links back by the customer's guid. Its street, post code and contact first
        // name are copied from the contact form.
        JsonObject site = server.data().table(ContactsRoutes.SITES).values().iterator().next();
        assertEquals(acme.get("guid"), site.get("customer_guid"));
        assertEquals("1 Main St", site.get("street").getAsString());
        assertEquals("LS1 4AB", site.get("post_code").getAsString());
        assertEquals("Ann", site.get("contact_firstName").getAsString());
    }

    @Test
    public void aResidentialContactIsNamedByItsPerson() {
        openContacts();
        click(top(), R.id.btnAdd);
        AddEditContactFragment add = top(AddEditContactFragment.class);
        click(add, R.id.txtContactType);
        // The list the code offers without the contract module; the pick hides company and division.
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // The short list offers three types. Clicking position 1 gives residential, as the label
        // check below confirms.
        assertEquals(3, types.getListView().getAdapter().getCount());
        types.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Residential customer", text(add, R.id.txtContactType));
        // isShown is false when the layout or any ancestor is hidden, so this shows the company
        // input is hidden.
        assertFalse(add.requireView().findViewById(R.id.layoutInputCompany).isShown());

        type(add, R.id.inputFirstName, "Ann");
        type(add, R.id.inputLastName, "Lee");
        click(add, R.id.btnSave);
        waitUntil("the new contact listed", () -> top() instanceof ContactsFragment
                && find(top().requireView(), "Ann Lee") != null);
        JsonObject ann = server.data().table(ContactsRoutes.CUSTOMERS).values().iterator().next();
        assertEquals(2, ann.get("contact_type").getAsInt());
        // No email was typed, so the stored email array is empty.
        assertEquals(0, ann.getAsJsonArray("email").size());
        // Saving without a company name raised no alert, because this contact is named by its
        // first and last name.
        assertNull(alert());
    }

    @Test
    public void aSupplierPickedFromTheShortListIsStoredAsASupplier() {
        openContacts();
        click(top(), R.id.btnAdd);
        AddEditContactFragment add = top(AddEditContactFragment.class);
        click(add, R.id.txtContactType);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        idle();
        // Position 2 is Supplier, yet the stored type is 4, whereas position 1 stored 2. List
        // positions therefore do not map to type codes by a fixed offset.
        assertEquals("Supplier", text(add, R.id.txtContactType));
        type(add, R.id.inputCompany, "Pipe Co");
        click(add, R.id.btnSave);
        waitUntil("the new contact listed", () -> top() instanceof ContactsFragment
                && find(top().requireView(), "Pipe Co") != null);
        assertEquals(4, server.data().table(ContactsRoutes.CUSTOMERS).values().iterator().next().get("contact_type").getAsInt());
    }

    /** Acme with two sites, Warehouse and a site without a name. */
    private JsonObject acmeWithSites() {
        // The customer's guid is what ties each site added below to it.
        JsonObject acme = customer("Acme Ltd", 1);
        String id = acme.get("guid").getAsString();
        JsonObject warehouse = ContactsRoutes.addSite(server.data(), id, "Warehouse", "9 Dock Rd");
        warehouse.addProperty("city", "Hull");
        warehouse.addProperty("post_code", "HU1 2AB");
        // The empty name makes the site list fall back to showing the street in the name's place.
        ContactsRoutes.addSite(server.data(), id, "", "2 High St");
        return acme;
    }

    /** A new quote for Acme, then its customer row and Acme: the addresses to pick from. */
    private SelectCustomerAddressFragment pickAcmesSite() {
        ContactsJobPagerFragment pager = openContact("Acme Ltd");
        // The quotes tab is reached from the open-jobs page. A new quote is then started and its
        // customer picker opened.
        click(jobsPage(pager, 0), R.id.tabQuotes);
        click(page(pager, ContactQuotesFragment.class), R.id.btnAddJob);
        click(top(AddEditQuoteFragment.class), R.id.btnSelectCustomer);
        ContactsFragment contacts = top(ContactsFragment.class);
        waitUntil("the contacts", () -> find(contacts.requireView(), "Acme Ltd") != null);
        tap(contacts.requireView(), "Acme Ltd");
        SelectCustomerAddressFragment sites = top(SelectCustomerAddressFragment.class);
        // The first site's street appears only once the customer's sites have loaded from the
        // server.
        waitUntil("the sites", () -> find(sites.requireView(), "9 Dock Rd") != null);
        return sites;
    }

    @Test
    public void pickACustomerAndOneOfItsSites() {
        acmeWithSites();
        // Each site row yields three texts: its name, or the street when the name is empty; the
        // street; and the city, a space, then the post code. An address with neither city nor post
        // code therefore shows a lone space.
        SelectCustomerAddressFragment sites = pickAcmesSite();
        // A site without a name goes by its street.
        assertEquals(List.of("Warehouse", "9 Dock Rd", "Hull HU1 2AB", "2 High St", "2 High St", " "),
                texts(sites.requireView().findViewById(R.id.rvAddress)).subList(0, 6));
        // Searching for "ware" keeps only the warehouse site and its two lines, matching
        // regardless of case, after the same delay.
        click(sites, R.id.btnSearch);
        type(sites, R.id.edtSearch, "ware");
        idleFor(600);
        assertEquals(List.of("Warehouse", "9 Dock Rd", "Hull HU1 2AB"), texts(sites.requireView().findViewById(R.id.rvAddress)));

        // Picking a site returns to the quote. The three address lines hold the site's name,
        // street and post code, and the city does not appear in them.
        tap(sites.requireView(), "Warehouse");
        AddEditQuoteFragment quote = top(AddEditQuoteFragment.class);
        assertEquals("Acme Ltd", text(quote, R.id.txtCustomerName));
        assertEquals("Warehouse", text(quote, R.id.txtAddress1));
        assertEquals("9 Dock Rd", text(quote, R.id.txtAddress2));
        assertEquals("HU1 2AB", text(quote, R.id.txtAddress3));
    }

    @Test
    public void addAnAddressToAContact() {
        JsonObject acme = acmeWithSites();
        SelectCustomerAddressFragment sites = pickAcmesSite();
        click(sites, R.id.btnAdd);
        ContactAddAddressFragment add = top(ContactAddAddressFragment.class);
        // Adding a site with no street raises the same street alert as the contact form.
        click(add, R.id.btnAdd);
        assertEquals("Please enter a street", alert());

        type(add, R.id.inputLocationName, "Depot");
        // The street is typed with a trailing space, and the stored value is checked to have it
        // trimmed.
        type(add, R.id.inputAddress1, "5 Mill Lane ");
        type(add, R.id.inputPostZip, "LS2");
        type(add, R.id.inputFirstName, "Sam");
        type(add, R.id.inputEmail, "sam@acme.example");
        click(add, R.id.btnAdd);
        // Checking top() == sites proves the very same picker instance came back, now listing the
        // new site.
        waitUntil("the new site listed", () -> top() == sites && find(sites.requireView(), "Depot") != null);
        JsonObject depot = null;
        // Keeps the site whose name is Depot. Only the one the app just added has that name.
        for (JsonObject site : server.data().table(ContactsRoutes.SITES).values()) {
            depot = site.get("name").getAsString().equals("Depot") ? site : depot;
        }
        assertEquals(acme.get("guid"), depot.get("customer_guid"));
        assertEquals("5 Mill Lane", depot.get("street").getAsString());
        assertEquals("LS2", depot.get("post_code").getAsString());
        assertEquals("Sam", depot.get("contact_firstName").getAsString());
        // A single email is still stored as a one-element array.
        assertEquals("sam@acme.example", depot.getAsJsonArray("email").get(0).getAsString());
    }

    /** The customer's details, from the header of its jobs. */
    private Fragment openAcmesDetails() {
        // Tapping the customer header on the open-jobs page opens the details screen. Its class is
        // not pinned down here, so it is returned as a plain Fragment.
        ContactsJobPagerFragment pager = openContact("Acme Ltd");
        ContactJobsFragment open = jobsPage(pager, 0);
        waitUntil("the customer", () -> find(open.requireView(), "Acme Ltd") != null);
        click(open, R.id.layoutContactDetails);
        Fragment details = top();
        waitUntil("the customer's details", () -> find(details.requireView(), "Acme Ltd") != null);
        return details;
    }

    @Test
    public void editAContact() {
        JsonObject acme = customer("Acme Ltd", 1);
        // City and phone are set on the server row before the screen opens, so the edit form loads
        // them.
        acme.addProperty("city", "Leeds");
        acme.add("phone_number", ContactsRoutes.list("0113 496 0000"));
        Fragment details = openAcmesDetails();
        click(details, R.id.btnEdit);
        AddEditContactFragment edit = top(AddEditContactFragment.class);
        assertEquals("Edit Contact", text(edit, R.id.txtTitle));
        assertEquals("Commercial customer", text(edit, R.id.txtContactType));
        assertEquals("Leeds", text(edit, R.id.inputCity));

        // Clearing the company brings back the name check when editing as well.
        type(edit, R.id.inputCompany, "");
        click(edit, R.id.btnSave);
        assertEquals("Please enter customer name", alert());
        type(edit, R.id.inputCompany, "Acme Group");
        type(edit, R.id.inputCity, "York");
        click(edit, R.id.btnSave);
        // acme is the server's own row, so polling it sees the save. The phone number was never on
        // the form's changed fields and must survive unchanged.
        waitUntil("the edit saved", () -> acme.get("name").getAsString().equals("Acme Group"));
        assertEquals("York", acme.get("city").getAsString());
        assertEquals("0113 496 0000", acme.getAsJsonArray("phone_number").get(0).getAsString());
        // Still one customer row: the edit updated the existing row instead of adding a second
        // one.
        assertEquals(1, server.data().table(ContactsRoutes.CUSTOMERS).size());
    }

    /** A job of the customer, unscheduled, in this status. */
    private JsonObject job(JsonObject customer, String name, String statusId) {
        // With no dates the job is unscheduled. The customer is deep-copied, so later changes to
        // the customer row do not reach the job.
        JsonObject job = JobsRoutes.addJob(server.data(), name, null, null);
        job.add("customer", customer.deepCopy());
        job.addProperty("job_status_guid", statusId);
        return job;
    }

    @Test
    public void aContactsOpenAndCompletedJobsOpenTheirDetail() {
        JsonObject acme = customer("Acme Ltd", 1);
        job(acme, "Fix the boiler", JobsRoutes.STATUS_PENDING_ID);
        job(acme, "Paint the door", ContactsRoutes.STATUS_COMPLETE_ID);
        // A pending job of a different customer that must appear in neither of this contact's
        // lists.
        job(customer("Other Co", 1), "Not Acme's", JobsRoutes.STATUS_PENDING_ID);
        ContactsJobPagerFragment pager = openContact("Acme Ltd");
        ContactJobsFragment open = jobsPage(pager, 0);
        waitUntil("the open jobs", () -> find(open.requireView(), "Fix the boiler") != null);
        // A job row shows its title, the customer's name and the status name.
        assertEquals(List.of("Fix the boiler", "Acme Ltd", "Pending"), texts(row(open, "Fix the boiler")));
        assertNull(find(open.requireView(), "Paint the door"));
        // A refresh, as a screen opened from here asks for, lists each job once.
        RecyclerView jobs = open.requireView().findViewById(R.id.rvJobs);
        // Waits until the adapter holds exactly the one open job before asking for a refresh.
        waitUntil("the later pages", () -> jobs.getAdapter().getItemCount() == 1);
        open.refreshDataList();
        ViewGroup swipe = open.requireView().findViewById(R.id.swipeRefreshLayout);
        // The wait ends once the swipe layout's last child is no longer visible. The count is then
        // still 1, so the refresh did not list the job a second time.
        waitUntil("the refresh", () -> swipe.getChildAt(swipe.getChildCount() - 1).getVisibility() != View.VISIBLE);
        assertEquals(1, jobs.getAdapter().getItemCount());

        // The completed tab must list only the completed job, with neither the pending job nor the
        // other customer's job.
        click(open, R.id.tabCompletedJobs);
        ContactJobsFragment done = jobsPage(pager, 1);
        waitUntil("the completed jobs", () -> find(done.requireView(), "Paint the door") != null);
        assertNull(find(done.requireView(), "Fix the boiler"));
        assertNull(find(done.requireView(), "Not Acme's"));

        tap(done.requireView(), "Paint the door");
        // Tapping a completed job's row opens its job detail screen.
        assertEquals(JobDetailFragment.class, top().getClass());
    }

    @Test
    public void aJobsSiteDetailLeadsToTheSitesFilesAndNotes() {
        JsonObject acme = customer("Acme Ltd", 1);
        JsonObject site = ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Warehouse", "9 Dock Rd");
        // The job keeps a copy of the site as it is now. The changes below go only to the server's
        // site row, which the detail screen must load.
        job(acme, "Fix the boiler", JobsRoutes.STATUS_PENDING_ID).add("site", site.deepCopy());
        // What the server holds now, not what the job was given.
        site.addProperty("street_2", "Unit 4");
        site.addProperty("city", "Hull");
        site.addProperty("post_code", "HU1 2AB");
        site.addProperty("contact_firstName", "Sam");
        site.addProperty("contact_lastName", "Site");
        site.add("email", ContactsRoutes.list("sam@acme.example,gate@acme.example"));
        JsonObject gate = new JsonObject();
        gate.addProperty("Custom_field_Guid", "cf-1");
        gate.addProperty("Name", "Gate code");
        gate.addProperty("Type", "text");
        gate.addProperty("Value", "1234");
        site.getAsJsonArray("customs_fields").add(gate);

        ContactJobsFragment open = jobsPage(openContact("Acme Ltd"), 0);
        waitUntil("the open jobs", () -> find(open.requireView(), "Fix the boiler") != null);
        tap(open.requireView(), "Fix the boiler");
        click(top(JobDetailFragment.class), R.id.btnAddress);
        SiteDetailFragment detail = top(SiteDetailFragment.class);
        // The detail is ready once the second address line reads street_2, a newline, then city
        // and post code, all taken from the server's fuller site.
        waitUntil("the site", () -> text(detail, R.id.txtAddress2).equals("Unit 4\nHull HU1 2AB"));
        assertEquals("Warehouse", text(detail, R.id.txtCustomerName));
        assertEquals("9 Dock Rd", text(detail, R.id.txtAddress1));
        assertEquals("Sam Site", text(detail, R.id.txtCustomerFullname));
        // The two addresses given as one comma-separated email value appear one per line.
        assertEquals("sam@acme.example\ngate@acme.example", text(detail, R.id.txtEmail));
        // A custom field shows as its name followed by a colon and a space, then its value as a
        // separate text.
        assertTrue(texts(detail.requireView()).containsAll(List.of("Gate code: ", "1234")));
        // The directions button is disabled for this site.
        assertFalse(detail.requireView().findViewById(R.id.btnGetDirections).isEnabled());

        // Edit on a site's detail opens the owning customer's contact form. Going back must return
        // to the same detail instance.
        click(detail, R.id.btnEdit);
        AddEditContactFragment edit = top(AddEditContactFragment.class);
        assertEquals("Edit Contact", text(edit, R.id.txtTitle));
        assertEquals("Acme Ltd", text(edit, R.id.inputCompany));
        main.onBackPressed();
        assertEquals(detail, top());

        // The same files-and-notes screen serves both customers and sites. Its title depends on
        // which one opened it.
        click(detail, R.id.btnFilesAndNotes);
        CustomerNotesAndAssetsFragment files = top(CustomerNotesAndAssetsFragment.class);
        assertEquals("Site files & notes", text(files, R.id.txtTitle));
    }

    @Test
    public void aReplyThatComesWhileTheAppIsAwayStillClosesTheWaitDialog() {
        customer("Acme Ltd", 1);
        openContacts();
        waitUntil("the contact", () -> find(main.getWindow().getDecorView(), "Acme Ltd") != null);
        ContactJobsFragment open;
        // The server answers only once the app is in the background.
        synchronized (server.data()) {
            // The tap, the check that the wait dialog is up and the stop of the main screen all
            // run while this test holds the lock on server.data().
            tap(main.getWindow().getDecorView(), "Acme Ltd");
            open = jobsPage((ContactsJobPagerFragment) top(), 0);
            assertTrue(waitDialogShown());
            mainScreen.pause().stop();
        }
        // The customer's name arriving shows the reply was handled while the screen was stopped.
        // After restart and resume, no wait dialog may still be showing.
        waitUntil("the customer", () -> "Acme Ltd".equals(text(open, R.id.txtCustomerName)));
        mainScreen.restart().resume();
        assertFalse(waitDialogShown());
    }

    private static boolean waitDialogShown() {
        // Looks through every dialog shown so far, not just the latest, for a progress dialog that
        // is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCustomersNotesAndFilesAndAddingToThem() throws Exception {
        JsonObject acme = customer("Acme Ltd", 1);
        JsonObject note = new JsonObject();
        note.addProperty("guid", "n-1");
        note.addProperty("content", "Gate code 1234");
        note.addProperty("date", "2024-03-05T09:30:00");
        JsonObject boss = new JsonObject();
        boss.addProperty("name", "Bob Boss");
        note.add("Creator", boss);
        // The note and the document are added to the customer row's own arrays, so the files
        // screen loads them.
        acme.getAsJsonArray("notes").add(note);
        JsonObject plan = new JsonObject();
        plan.addProperty("guid", "d-1");
        plan.addProperty("file_name", "plan.pdf");
        plan.addProperty("file_description", "Floor plan");
        plan.addProperty("date", "2024-03-05T09:30:00");
        acme.getAsJsonArray("documents").add(plan);

        click(openAcmesDetails(), R.id.btnFilesAndNotes);
        CustomerNotesAndAssetsFragment files = top(CustomerNotesAndAssetsFragment.class);
        assertEquals("Customer files & notes", text(files, R.id.txtTitle));
        // Notes show "By " plus the creator's name, then their content. Documents show their
        // description and their file name.
        assertTrue(texts(files.requireView()).containsAll(List.of("By Bob Boss", "Gate code 1234", "Floor plan", "plan.pdf")));

        click(files, R.id.btnAddNote);
        // Done on an empty note raises the alert and leaves the note screen on top. Once the note
        // has text, Done returns to the same files screen.
        click(top(), R.id.btnDone);
        assertEquals("Please enter a note", alert());
        type(top(), R.id.edtNote, "Dog on site");
        click(top(), R.id.btnDone);
        assertTrue(top() == files);
        // A note written here is listed at once as by "You", before any upload has happened.
        assertTrue(texts(files.requireView()).containsAll(List.of("By You", "Dog on site")));

        // A file picked on the device comes back to the screen that asked for it; then both go up.
        File picked = File.createTempFile("quote", ".txt");
        Files.writeString(picked.toPath(), "Measurements");
        DocumentData document = new DocumentData();
        document.setId("local-1");
        document.setFileName("measurements.txt");
        document.setFileDescription("Measurements");
        document.setFileType("text/plain");
        document.setLocalFileUrl(picked.getPath());
        // The document goes straight to the screen's selection callback, as a picked file would,
        // and is listed at once.
        files.onDocumentSelected(document);
        assertTrue(texts(files.requireView()).contains("measurements.txt"));
        // Both uploads run in services the app starts. runServicesUntil delivers each start and
        // moves the clock on until the server rows hold two notes and two documents.
        runServicesUntil("the note and the file uploaded", () -> acme.getAsJsonArray("notes").size() == 2
                && acme.getAsJsonArray("documents").size() == 2);
        // The new note is appended after the seeded one, at index 1.
        assertEquals("Dog on site", acme.getAsJsonArray("notes").get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void editACustomersCustomFields() {
        // A text field named Colour, defined for customers. The alert below shows it counts as
        // required while empty.
        ContactsRoutes.addCustomerField(server.data(), "Colour", "text", "", true);
        JsonObject acme = customer("Acme Ltd", 1);
        Fragment details = openAcmesDetails();
        click(details, R.id.layoutCustomField);
        EditCustomFieldsFragment fields = top(EditCustomFieldsFragment.class);
        click(fields, R.id.btnDone);
        assertEquals("Please fill all required fields\n\n* indicates required field", alert());

        // Laying out first makes the field's row and its input exist, so findViewById can reach
        // the input.
        layOut();
        ((EditText) fields.requireView().findViewById(R.id.inputFieldValue)).setText("Red");
        click(fields, R.id.btnDone);
        // Done returns to the same details instance, which already lists the new value. The server
        // copy is written later, by a service.
        assertTrue(top() == details);
        assertTrue(texts(details.requireView()).containsAll(List.of("Colour: ", "Red")));
        runServicesUntil("the field saved", () -> acme.getAsJsonArray("customs_fields").get(0).getAsJsonObject()
                .get("Value").getAsString().equals("Red"));
    }
}
