/*
 * Tests that drive the app's job screens the way a user would, then check both what is shown and
 * what lands in the server's job table. Each test sets up server data first (customer, site,
 * templates, custom fields, tax rates) and only then signs in, so the app loads that data. Private
 * helpers walk the same paths every test needs: from the job list to a new job for Acme Ltd, from
 * a listed job to its detail, and from the cost list to a cost item screen that has loaded its tax
 * rate. Screens are reached with open and answered with tap, click and type, and asynchronous
 * results are awaited with waitUntil rather than assumed.
 */
package com.vellalin.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.AddEditContactFragment;
import com.vellalin.android.fragments.AddEditJobFragment;
import com.vellalin.android.fragments.ContactsFragment;
import com.vellalin.android.fragments.CustomerNotesAndAssetsFragment;
import com.vellalin.android.fragments.EditCustomFieldsFragment;
import com.vellalin.android.fragments.FieldWorkerListFragment;
import com.vellalin.android.fragments.JobAddCostItemFragment;
import com.vellalin.android.fragments.JobAddressFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.JobEditCustomFieldFragment;
import com.vellalin.android.fragments.JobPriorityFragment;
import com.vellalin.android.fragments.JobSelectJobTemplateFragment;
import com.vellalin.android.fragments.JobStatusFragment;
import com.vellalin.android.fragments.JobsFragment;
import com.vellalin.android.fragments.SelectCustomerAddressFragment;
import com.vellalin.android.fragments.invoicing.InvoicingAddCostItemFragment;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.stub.StubUser;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.InvoicingRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/**
 * Adding a job from the Jobs tab (picked customer and site, template, schedule, status, priority, costs), and
 * from a job's detail: editing it, its customer, its field workers and its custom fields.
 */
public class AddEditJobTest extends JobsTestBase {

    /**
     * Returns the first job in the server's job table, which is only the job under test when the
     * test has saved exactly one.
     */
    private JsonObject savedJob() {
        return server.data().table(JobsRoutes.JOBS).values().iterator().next();
    }

    /** From the job list: a new job, its customer Acme Ltd picked at its Head office site. */
    private Fragment newJobForAcme(MainActivity main) {
        // The add button is visible only once the job list is on screen, and clicking it any
        // earlier would do nothing.
        waitUntil("the job list", () -> main.findViewById(R.id.btnAddJob).isShown());
        main.findViewById(R.id.btnAddJob).performClick();
        Fragment add = open(main, AddEditJobFragment.class);
        click(add, R.id.btnSelectCustomer);
        tap(open(main, ContactsFragment.class), R.id.listView, "Acme Ltd");
        tap(open(main, SelectCustomerAddressFragment.class), R.id.rvAddress, "Head office");
        // Picking the site returns to the same add screen, so the returned fragment is the one
        // that now holds the chosen customer and site.
        return open(main, AddEditJobFragment.class);
    }

    /**
     * Sets the acme field to a new customer and gives it one site named Head office, which is what
     * newJobForAcme taps. It returns the site so a test can add fields to it and compare its guid
     * later.
     */
    private JsonObject acmeWithHeadOffice() {
        acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        return ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Head office", "1 High Street");
    }

    /**
     * Sets the text on the view cast to EditText, so it throws ClassCastException if the id names
     * some other kind of view.
     */
    private static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    @Test
    public void addingAJobSavesWhatWasPickedAndListsIt() {
        JsonObject site = acmeWithHeadOffice();
        // The city is set on the site after it is created; the assertion on the saved job's city
        // shows that the site's fields are copied into the job.
        site.addProperty("city", "Leeds");
        // A date-type custom field that belongs to the company, not to any job, so the new job has
        // to show it empty.
        JobsRoutes.addCustomField(server.data(), "Inspection due", "date", "", false);
        MainActivity main = signedIn();
        Fragment add = newJobForAcme(main);
        assertEquals("New job", text(add, R.id.txtTitle));
        assertEquals(List.of("Acme Ltd", "Head office"), List.of(text(add, R.id.txtCustomerName), text(add, R.id.txtCustomerAddress)));
        // A new job with no start time shows Pending, and setting a start time switches it to
        // Scheduled.
        assertEquals("Pending", text(add, R.id.txtJobStatus));
        type(add, R.id.inputJobName, "Gas safety check");
        type(add, R.id.inputDescription, "Check every appliance");
        // Tomorrow is used so the start time lies ahead of now whatever time the test runs.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        click(add, R.id.btnStartTime);
        pickDate(main, tomorrow);
        pickTime(main, 9, 30);
        assertEquals("Scheduled", text(add, R.id.txtJobStatus));
        click(add, R.id.btnPriority);
        tap(open(main, JobPriorityFragment.class), R.id.layoutPriority, "Urgent");
        assertEquals("Urgent", text(open(main, AddEditJobFragment.class), R.id.txtJobPriority));
        // The company's custom fields load after the screen opens, so the test waits for the empty
        // "Inspection due: " row before opening the editor.
        waitUntil("the company's custom field", () -> texts(add.getView().findViewById(R.id.layoutContainerCustomFields))
                .contains("Inspection due: "));
        click(add, R.id.layoutContainerCustomFields);
        Fragment fields = open(main, EditCustomFieldsFragment.class);
        tap(fields, R.id.listFields, "Inspection due");
        // Picking 5 March 2030 shows as "5/3/2030", day before month, as the next assertion
        // checks.
        pickDate(main, LocalDate.of(2030, 3, 5));
        click(fields, R.id.btnDone);
        assertEquals(List.of("Inspection due: ", "5/3/2030"),
                texts(open(main, AddEditJobFragment.class).getView().findViewById(R.id.layoutContainerCustomFields)));

        click(add, R.id.btnSave);
        // The row reads start | end | status. The end time was never entered, yet it is expected
        // to be 10:30, one hour after the 9:30 start, and the saved schedule_end_time asserts the
        // same.
        waitUntil("the job listed", () -> rows(main).contains("Gas safety check | " + at(9, 30) + " | " + at(10, 30) + " | Scheduled"));
        JsonObject job = savedJob();
        assertEquals("Gas safety check", job.get("name").getAsString());
        assertEquals("Check every appliance", job.get("description").getAsString());
        // Only the first 16 characters are compared (date, hour and minute), so however the server
        // writes seconds does not matter.
        assertEquals(tomorrow + "T09:30", job.get("schedule_time").getAsString().substring(0, 16));
        assertEquals(tomorrow + "T10:30", job.get("schedule_end_time").getAsString().substring(0, 16));
        assertEquals("Urgent", job.get("priority").getAsString());
        assertEquals(JobsRoutes.STATUS_SCHEDULED_ID, job.get("job_status_guid").getAsString());
        assertEquals(acme.get("guid"), job.getAsJsonObject("customer").get("guid"));
        assertEquals(site.get("guid"), job.getAsJsonObject("site").get("guid"));
        assertEquals(List.of("Head office", "1 High Street", "Leeds"), List.of(job.get("location_name").getAsString(),
                job.get("street").getAsString(), job.get("city").getAsString()));
        // The creator is assigned as the job's first field worker even though no worker was
        // picked.
        assertEquals(user.userGuid, job.getAsJsonArray("field_workers_guid").get(0).getAsString());
        JsonObject due = job.getAsJsonArray("customs_fields").get(0).getAsJsonObject();
        // The same date is saved twice: as the displayed text in Value and as midnight of that day
        // in date_time_value.
        assertEquals(List.of("5/3/2030", "2030-03-05T00:00:00"), List.of(due.get("Value").getAsString(),
                due.get("date_time_value").getAsString()));
    }

    /**
     * Checks that the three save checks come in order (customer, then name, then network) and that
     * none of them writes a job to the server.
     */
    @Test
    public void savingChecksTheCustomerTheNameAndTheNetwork() {
        acmeWithHeadOffice();
        MainActivity main = signedIn();
        waitUntil("the job list", () -> main.findViewById(R.id.btnAddJob).isShown());
        main.findViewById(R.id.btnAddJob).performClick();
        Fragment add = open(main, AddEditJobFragment.class);
        type(add, R.id.inputJobName, "Gas safety check");
        click(add, R.id.btnSave);
        // dialog(false) reads the alert shown; the false is the argument used for these validation
        // alerts.
        assertEquals("Please select a customer", dialog(false));

        click(add, R.id.btnSelectCustomer);
        tap(open(main, ContactsFragment.class), R.id.listView, "Acme Ltd");
        tap(open(main, SelectCustomerAddressFragment.class), R.id.rvAddress, "Head office");
        open(main, AddEditJobFragment.class);
        // A name of only spaces is rejected like an empty one, so the name is checked after
        // trimming.
        type(add, R.id.inputJobName, "   ");
        click(add, R.id.btnSave);
        assertEquals("Please enter job name", dialog(false));

        // Both customer and name are valid now, so the only thing left to block the save is being
        // offline.
        online(false);
        type(add, R.id.inputJobName, "Gas safety check");
        click(add, R.id.btnSave);
        assertEquals("Connect to a working network to add job", dialog(false));
        // Three saves were refused, so the server's job table must still be empty.
        assertTrue(server.data().table(JobsRoutes.JOBS).isEmpty());
    }

    @Test
    public void aJobFromATemplateTakesItsFieldsCostsAndFiles() {
        acmeWithHeadOffice();
        JsonObject template = JobsRoutes.addTemplate(server.data(), "Boiler service", "Yearly service", acme.get("guid").getAsString());
        // deepCopy takes the field before the table is cleared, so the template keeps its own copy
        // of "Boiler make". After the clear the template is the only place the field can come
        // from.
        JsonObject field = JobsRoutes.addCustomField(server.data(), "Boiler make", "text", "", false).deepCopy();
        server.data().table(JobsRoutes.CUSTOM_FIELDS).clear();
        // The copy gets a guid of its own, and a Value, which the new job must carry over.
        field.addProperty("guid", "tf-1");
        field.addProperty("Value", "Worcester");
        template.getAsJsonArray("customs_fields").add(field);
        JsonObject fee = new JsonObject();
        fee.addProperty("guid", "cost-1");
        fee.addProperty("name", "Service fee");
        fee.addProperty("price", 80);
        fee.addProperty("quantity", 1);
        template.getAsJsonArray("costs").add(fee);
        JsonObject plan = new JsonObject();
        plan.addProperty("guid", "doc-1");
        plan.addProperty("file_name", "plan.pdf");
        plan.addProperty("file_description", "Floor plan");
        template.getAsJsonArray("documents").add(plan);
        MainActivity main = signedIn();
        // newJobForAcme leaves the add screen showing Acme Ltd at Head office, so the template is
        // applied on top of an existing customer.
        Fragment add = newJobForAcme(main);
        // Typing in the search, then leaving before the filter runs.
        click(add, R.id.btnSelectTemplate);
        Fragment picker = open(main, JobSelectJobTemplateFragment.class);
        click(picker, R.id.btnSearch);
        type(picker, R.id.edtSearch, "gas");
        // Back is pressed twice before time moves on, so the picker has been left when the 600 ms
        // later call lets the delayed filter run.
        click(picker, R.id.btnBack);
        click(picker, R.id.btnBack);
        // 600 ms is longer than the search pause, so the delayed filter really fires with no
        // picker on screen.
        later(600);
        // Picking from the search results leaves the picker.
        click(open(main, AddEditJobFragment.class), R.id.btnSelectTemplate);
        Fragment search = open(main, JobSelectJobTemplateFragment.class);
        click(search, R.id.btnSearch);
        type(search, R.id.edtSearch, "boil");
        // The filter for "boil" runs only after this delay; tapping the list before it would find
        // no filtered row.
        later(600);
        tap(search, R.id.listView, "Boiler service");
        open(main, AddEditJobFragment.class);
        assertEquals("Boiler service", ((EditText) add.getView().findViewById(R.id.inputJobName)).getText().toString());
        assertEquals("Yearly service", ((EditText) add.getView().findViewById(R.id.inputDescription)).getText().toString());
        assertEquals(List.of("Boiler make: ", "Worcester"), texts(add.getView().findViewById(R.id.layoutContainerCustomFields)));
        // The cost summary line shows the name of the template's only cost item.
        assertEquals("Service fee", text(add, R.id.txtCostTime));

        click(add, R.id.btnSave);
        // The template's files are copied to the new job after the save, so the test waits both
        // for the job list to be back on top and for the one document to appear.
        waitUntil("the template's files copied", () -> top(main) instanceof JobsFragment
                && savedJob().getAsJsonArray("documents").size() == 1);
        JsonObject job = savedJob();
        assertEquals("Boiler service", job.get("name").getAsString());
        JsonObject saved = job.getAsJsonArray("customs_fields").get(0).getAsJsonObject();
        assertEquals(List.of("Boiler make", "Worcester"), List.of(saved.get("Name").getAsString(), saved.get("Value").getAsString()));
        assertEquals("Service fee", job.getAsJsonArray("costs").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("plan.pdf", job.getAsJsonArray("documents").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /**
     * Taps the list row named Boiler service, so it fits only the tests that create a job with
     * that name for today.
     */
    private JobDetailFragment detailOfTodaysJob(MainActivity main) {
        tapRow(main, "Boiler service");
        return open(main, JobDetailFragment.class);
    }

    @Test
    public void aJobEditedFromItsDetailShowsTheChange() {
        // The test keeps the server's job object, so after the save it can read what the edit
        // posted.
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        JobDetailFragment detail = detailOfTodaysJob(main);
        click(detail, R.id.btnEdit);
        Fragment edit = open(main, AddEditJobFragment.class);
        assertEquals("Edit job", text(edit, R.id.txtTitle));
        assertEquals("Acme Ltd", text(edit, R.id.txtCustomerName));
        type(edit, R.id.inputJobName, "Boiler and flue service");
        click(edit, R.id.btnStatus);
        tap(open(main, JobStatusFragment.class), R.id.layoutStatus, "On hold");
        // Picking a status returns to the same edit screen; reopening it here makes sure it is on
        // top before Save is clicked.
        open(main, AddEditJobFragment.class);
        click(edit, R.id.btnSave);
        // The detail fragment is the same instance as before the edit, so the wait checks both
        // that it is on top again and that it shows the new name.
        waitUntil("the detail refreshed", () -> top(main) == detail
                && text(detail, R.id.txtJobName).equals("Boiler and flue service"));
        assertEquals("On hold", text(detail, R.id.txtJobStatus));
        assertEquals("Boiler and flue service", job.get("name").getAsString());
        // The start time is unchanged, so editing the name and status does not rewrite the
        // schedule.
        assertEquals(day(0) + "T09:00:00", job.get("schedule_time").getAsString());
    }

    @Test
    public void theCustomerDetailsShowTheCustomerAndOpenItsFilesAndEditing() {
        // The customer's name, address, email and contact are set after the job is added but
        // before sign-in, so the app loads them with the job.
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        acme.addProperty("address_line", "1 High Street");
        acme.add("email", ContactsRoutes.list("office@acme.example"));
        acme.addProperty("customer_first_name", "Jane");
        acme.addProperty("customer_last_name", "Smith");
        MainActivity main = signedIn();
        click(detailOfTodaysJob(main), R.id.btnCustomerDetails);
        Fragment customer = open(main, JobAddressFragment.class);
        // The customer screen fills in asynchronously, so the email is awaited before the other
        // fields are read.
        waitUntil("the customer", () -> text(customer, R.id.txtEmail).equals("office@acme.example"));
        assertEquals("Jane Smith", text(customer, R.id.txtCustomerFullname));
        assertEquals(List.of("Customer details", "Acme Ltd", "1 High Street"), List.of(text(customer, R.id.txtTitle),
                text(customer, R.id.txtCustomerName), text(customer, R.id.txtAddress1)));
        click(customer, R.id.btnFilesAndNotes);
        open(main, CustomerNotesAndAssetsFragment.class);
        // Back from the files and notes screen returns to the customer details, which still offers
        // the edit button.
        main.onBackPressed();
        click(open(main, JobAddressFragment.class), R.id.btnEdit);
        open(main, AddEditContactFragment.class);
    }

    @Test
    public void assignedFieldWorkersArePostedAndShown() {
        // The manager permission is what makes the field worker row open the worker picker.
        user.permissions.put("mobile_job_manager", true);
        StubUser bob = server.data().addUser("bob", "secret");
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        JobDetailFragment detail = detailOfTodaysJob(main);
        RecyclerView avatars = detail.getView().findViewById(R.id.rv_field_workers);
        // The job starts with only the signed-in user's avatar, so the count is 1 before Bob is
        // added.
        waitUntil("alice's avatar", () -> avatars.getAdapter() != null && avatars.getAdapter().getItemCount() == 1);
        click(detail, R.id.layoutFieldWorker);
        Fragment workers = open(main, FieldWorkerListFragment.class);
        tap(workers, R.id.rv_field_workers, "Bob Tester");
        click(workers, R.id.btnDone);
        // Tapping Done opens a dialog titled Field workers, and dialog(true) answers it so the
        // assignment is posted.
        assertEquals("Field workers", dialog(true));
        waitUntil("the workers posted", () -> top(main) == detail);
        // The order is kept: the existing worker stays first and Bob is appended second.
        assertEquals(List.of(user.userGuid, bob.userGuid), List.of(job.getAsJsonArray("field_workers_guid").get(0).getAsString(),
                job.getAsJsonArray("field_workers_guid").get(1).getAsString()));
        // The same RecyclerView instance now holds two avatars, so the detail refreshed its list
        // in place.
        assertEquals(2, avatars.getAdapter().getItemCount());
    }

    @Test
    public void customFieldsArePostedOrQueuedOffline() {
        JsonObject job = job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        // The true argument makes the field required, and the job starts with the value GS-1.
        JobsRoutes.setCustomField(server.data(), job,
                JobsRoutes.addCustomField(server.data(), "Gas safe number", "text", "", true), "GS-1");
        MainActivity main = signedIn();
        JobDetailFragment detail = detailOfTodaysJob(main);
        click(detail, R.id.layoutCustomField);
        Fragment fields = open(main, JobEditCustomFieldFragment.class);
        // Clearing a required field makes Done raise the "Please fill all required fields" alert
        // and stay on the screen, so the same fragment is edited again.
        fieldInput(fields).setText("");
        click(fields, R.id.btnDone);
        assertTrue(dialog(false).startsWith("Please fill all required fields"));
        fieldInput(fields).setText("GS-778");
        click(fields, R.id.btnDone);
        waitUntil("the fields posted", () -> top(main) == detail);
        assertEquals("GS-778", job.getAsJsonArray("customs_fields").get(0).getAsJsonObject().get("Value").getAsString());
        assertEquals(List.of("Gas safe number: ", "GS-778"), texts(detail.getView().findViewById(R.id.layoutContainerCustomFields)));

        online(false);
        click(detail, R.id.layoutCustomField);
        fieldInput(open(main, JobEditCustomFieldFragment.class)).setText("GS-900");
        // top(main) is the editor reopened just above; the earlier reference to fields points to
        // the screen that was closed.
        click(top(main), R.id.btnDone);
        waitUntil("the fields queued", () -> top(main) == detail
                && OfflineQueueData.getByJobAndEntity(job.get("guid").getAsString(), 6) != null);
        assertEquals(List.of("Gas safe number: ", "GS-900"), texts(detail.getView().findViewById(R.id.layoutContainerCustomFields)));
        // The server keeps GS-778 while the detail shows GS-900, so the offline value lives only
        // in the app and its queue.
        assertEquals("GS-778", job.getAsJsonArray("customs_fields").get(0).getAsJsonObject().get("Value").getAsString());
    }

    private EditText fieldInput(Fragment fields) {
        ListView list = fields.getView().findViewById(R.id.listFields);
        // The list rows are created asynchronously; waiting for the one row keeps getChildAt(0)
        // from returning null.
        waitUntil("the field row", () -> list.getChildCount() == 1);
        return list.getChildAt(0).findViewById(R.id.inputFieldValue);
    }

    @Test
    public void costItemsAreAddedEditedAndDeletedWithTheirTotals() {
        // A 20% VAT rate and an account code must exist before the cost item screen can fill its
        // tax rate and account fields, and costItem waits for both.
        InvoicingRoutes.addTaxRate(server.data(), "VAT", 20);
        InvoicingRoutes.addAccountCode(server.data(), "Sales", "200");
        MainActivity main = signedIn();
        waitUntil("the job list", () -> main.findViewById(R.id.btnAddJob).isShown());
        main.findViewById(R.id.btnAddJob).performClick();
        Fragment add = open(main, AddEditJobFragment.class);
        click(add, R.id.btnCostTime);
        Fragment costs = open(main, JobAddCostItemFragment.class);
        addCost(main, costs, "Labour", "40", "2");
        addCost(main, costs, "Travel", "15", "1");
        // Labour 40 × 2 = 80 plus Travel 15 × 1 = 15 gives a 95.00 subtotal, and 20% VAT on that
        // gives 114.00.
        assertEquals(List.of("USD95.00", "USD114.00"), List.of(text(costs, R.id.txtSubTotal), text(costs, R.id.txtTotal)));

        click(costs, R.id.btnEdit);
        tap(costs, R.id.itemsList, "Travel (1)");
        // Changing Travel's price to 25 gives 80 + 25 = 105.00 as the new subtotal.
        type(costItem(main), R.id.inputPrice, "25");
        click(costItem(main), R.id.btnAdd);
        open(main, JobAddCostItemFragment.class);
        assertEquals(List.of("Labour (2)", "USD80.00", "Travel (1)", "USD25.00"), texts(costs.getView().findViewById(R.id.itemsList)));
        assertEquals("USD105.00", text(costs, R.id.txtSubTotal));

        click(costs, R.id.btnEdit);
        tap(costs, R.id.itemsList, "Labour (2)");
        click(costItem(main), R.id.btnDeleteItem);
        open(main, JobAddCostItemFragment.class);
        // With Labour deleted only Travel at 25 remains: a 25.00 subtotal and 25 × 1.2 = 30.00
        // total.
        assertEquals(List.of("USD25.00", "USD30.00"), List.of(text(costs, R.id.txtSubTotal), text(costs, R.id.txtTotal)));
        click(costs, R.id.btnBack);
        // Leaving the cost list puts the name of the only item left on the job's cost line.
        assertEquals("Travel", text(open(main, AddEditJobFragment.class), R.id.txtCostTime));
    }

    /** The cost item screen, once it has its tax rate and account code. */
    private Fragment costItem(MainActivity main) {
        Fragment item = open(main, InvoicingAddCostItemFragment.class);
        // The tax rate and account code load asynchronously; typing into the screen before then
        // would race that load.
        waitUntil("the tax rate and account", () -> text(item, R.id.txtTaxRate).startsWith("VAT")
                && text(item, R.id.txtAccountCode).equals("Sales"));
        return item;
    }

    /**
     * Adds one item through the cost item screen and returns to the cost list, so the next addCost
     * or assertion starts from the list.
     */
    private void addCost(MainActivity main, Fragment costs, String name, String price, String quantity) {
        click(costs, R.id.btnAddItem);
        Fragment item = costItem(main);
        type(item, R.id.inputItemName, name);
        type(item, R.id.inputPrice, price);
        type(item, R.id.inputQuantity, quantity);
        click(item, R.id.btnAdd);
        open(main, JobAddCostItemFragment.class);
    }
}
