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
import com.vellalin.android.fragments.FieldWorkerListFragment;
import com.vellalin.android.fragments.JobAddCostItemFragment;
import com.vellalin.android.fragments.JobAddressFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.JobEditCustomFieldFragment;
import com.vellalin.android.fragments.JobSelectJobTemplateFragment;
import com.vellalin.android.fragments.JobsFragment;
import com.vellalin.android.fragments.invoicing.InvoicingAddCostItemFragment;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.stub.StubUser;
import com.vellalin.android.fragments.ContactsFragment;
import com.vellalin.android.fragments.JobPriorityFragment;
import com.vellalin.android.fragments.JobStatusFragment;
import com.vellalin.android.fragments.SelectCustomerAddressFragment;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.InvoicingRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/**
 * Adding a job from the Jobs tab and editing one from its detail.
 */
public class AddEditJobTest extends JobsTestBase {

    private JsonObject newJob() {
        for (JsonObject job : server.data().table(JobsRoutes.JOBS).values()) {
            return job;
        }
        return null;
    }

    @Test
    public void addingAJobSavesWhatWasPickedAndListsIt() {
        JsonObject acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        JsonObject site = ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Head office", "1 High Street");
        site.addProperty("city", "Leeds");
        site.addProperty("post_code", "LS1 1AA");
        MainActivity main = signedIn();
        waitUntil("the job list", () -> main.findViewById(R.id.btnAddJob).isShown());
        main.findViewById(R.id.btnAddJob).performClick();
        Fragment add = open(main, AddEditJobFragment.class);
        assertEquals("New job", text(add, R.id.txtTitle));
        assertEquals("Pending", text(add, R.id.txtJobStatus));

        click(add, R.id.btnSelectCustomer);
        tapListRow(open(main, ContactsFragment.class), R.id.listView, "Acme Ltd");
        tapListRow(open(main, SelectCustomerAddressFragment.class), R.id.rvAddress, "Head office");
        open(main, AddEditJobFragment.class);
        assertEquals("Acme Ltd", text(add, R.id.txtCustomerName));
        assertEquals("Head office", text(add, R.id.txtCustomerAddress));

        ((EditText) add.getView().findViewById(R.id.inputJobName)).setText("Gas safety check");
        ((EditText) add.getView().findViewById(R.id.inputDescription)).setText("Check every appliance");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        click(add, R.id.btnStartTime);
        pickDate(main, tomorrow);
        pickTime(main, 9, 30);
        assertEquals("Scheduled", text(add, R.id.txtJobStatus));
        click(add, R.id.btnPriority);
        JobsTabTest.tapItem(open(main, JobPriorityFragment.class), R.id.layoutPriority, "Urgent");
        open(main, AddEditJobFragment.class);
        assertEquals("Urgent", text(add, R.id.txtJobPriority));

        click(add, R.id.btnSave);
        waitUntil("the job saved and listed", () -> rows(main).toString().contains("Gas safety check"));
        JsonObject job = newJob();
        assertEquals("Gas safety check", job.get("name").getAsString());
        assertEquals("Check every appliance", job.get("description").getAsString());
        assertEquals(tomorrow + "T09:30", job.get("schedule_time").getAsString().substring(0, 16));
        assertEquals(tomorrow + "T10:30", job.get("schedule_end_time").getAsString().substring(0, 16));
        assertEquals("Urgent", job.get("priority").getAsString());
        assertEquals(JobsRoutes.STATUS_SCHEDULED_ID, job.get("job_status_guid").getAsString());
        assertEquals(acme.get("guid"), job.getAsJsonObject("customer").get("guid"));
        assertEquals(site.get("guid"), job.getAsJsonObject("site").get("guid"));
        assertEquals("Head office", job.get("location_name").getAsString());
        assertEquals("1 High Street", job.get("street").getAsString());
        assertEquals("Leeds", job.get("city").getAsString());
        assertEquals(user.userGuid, job.getAsJsonArray("field_workers_guid").get(0).getAsString());
        assertTrue(rows(main).toString(), rows(main).contains("Gas safety check | " + at(9, 30) + " | " + at(10, 30) + " | Scheduled"));
    }

    @Test
    public void savingChecksTheCustomerAndTheName() {
        ContactsRoutes.addSite(server.data(), ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1).get("guid").getAsString(), "Head office", "1 High Street");
        MainActivity main = signedIn();
        waitUntil("the job list", () -> main.findViewById(R.id.btnAddJob).isShown());
        main.findViewById(R.id.btnAddJob).performClick();
        Fragment add = open(main, AddEditJobFragment.class);
        ((EditText) add.getView().findViewById(R.id.inputJobName)).setText("Gas safety check");
        click(add, R.id.btnSave);
        assertEquals("Please select a customer", alert());

        click(add, R.id.btnSelectCustomer);
        tapListRow(open(main, ContactsFragment.class), R.id.listView, "Acme Ltd");
        tapListRow(open(main, SelectCustomerAddressFragment.class), R.id.rvAddress, "Head office");
        open(main, AddEditJobFragment.class);
        ((EditText) add.getView().findViewById(R.id.inputJobName)).setText("   ");
        click(add, R.id.btnSave);
        assertEquals("Please enter job name", alert());

        online(false);
        ((EditText) add.getView().findViewById(R.id.inputJobName)).setText("Gas safety check");
        click(add, R.id.btnSave);
        assertEquals("Connect to a working network to add job", alert());
        assertTrue(server.data().table(JobsRoutes.JOBS).isEmpty());
    }

    private JsonObject acme;

    /** A job of alice's for Acme Ltd, as the server stores it, listed today. */
    private JsonObject job(String name) {
        acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        JsonObject job = JobsRoutes.addJob(server.data(), name, day(0) + "T09:00:00", day(0) + "T10:00:00", user.userGuid);
        job.add("customer", acme.deepCopy());
        return job;
    }

    private JobDetailFragment openDetail(MainActivity main, String name) {
        waitUntil("the job row", () -> rows(main).toString().contains(name));
        tapRow(main, name);
        return open(main, JobDetailFragment.class);
    }

    @Test
    public void addingAJobFromATemplateBringsItsFieldsCostsAndFiles() {
        JsonObject acme = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 1);
        ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Head office", "1 High Street");
        JsonObject template = JobsRoutes.addTemplate(server.data(), "Boiler service", "Yearly service", acme.get("guid").getAsString());
        JsonObject field = JobsRoutes.addCustomField(server.data(), "Boiler make", "text", "", false);
        server.data().table(JobsRoutes.CUSTOM_FIELDS).clear();
        JsonObject templateField = field.deepCopy();
        templateField.addProperty("guid", "tf-1");
        templateField.addProperty("Value", "Worcester");
        template.getAsJsonArray("customs_fields").add(templateField);
        template.getAsJsonArray("costs").add(cost("Service fee", 80, 1));
        JsonObject plan = new JsonObject();
        plan.addProperty("guid", "doc-1");
        plan.addProperty("file_name", "plan.pdf");
        plan.addProperty("file_description", "Floor plan");
        plan.addProperty("file_url", "files/plan.pdf");
        template.getAsJsonArray("documents").add(plan);
        MainActivity main = signedIn();
        waitUntil("the job list", () -> main.findViewById(R.id.btnAddJob).isShown());
        main.findViewById(R.id.btnAddJob).performClick();
        Fragment add = open(main, AddEditJobFragment.class);
        click(add, R.id.btnSelectCustomer);
        tapListRow(open(main, ContactsFragment.class), R.id.listView, "Acme Ltd");
        tapListRow(open(main, SelectCustomerAddressFragment.class), R.id.rvAddress, "Head office");
        open(main, AddEditJobFragment.class);

        click(add, R.id.btnSelectTemplate);
        tapListRow(open(main, JobSelectJobTemplateFragment.class), R.id.listView, "Boiler service");
        open(main, AddEditJobFragment.class);
        assertEquals("Boiler service", ((EditText) add.getView().findViewById(R.id.inputJobName)).getText().toString());
        assertEquals("Yearly service", ((EditText) add.getView().findViewById(R.id.inputDescription)).getText().toString());
        assertEquals(List.of("Boiler make: ", "Worcester"), texts(add.getView().findViewById(R.id.layoutContainerCustomFields)));
        assertEquals("Service fee", text(add, R.id.txtCostTime));

        click(add, R.id.btnSave);
        waitUntil("the job saved and listed", () -> !server.data().table(JobsRoutes.JOBS).isEmpty()
                && newJob().getAsJsonArray("documents").size() == 1 && top(main) instanceof JobsFragment);
        JsonObject job = newJob();
        assertEquals("Boiler service", job.get("name").getAsString());
        JsonObject savedField = job.getAsJsonArray("customs_fields").get(0).getAsJsonObject();
        assertEquals("Boiler make", savedField.get("Name").getAsString());
        assertEquals("Worcester", savedField.get("Value").getAsString());
        assertEquals("Service fee", job.getAsJsonArray("costs").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("plan.pdf", job.getAsJsonArray("documents").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    private static JsonObject cost(String name, double price, int quantity) {
        JsonObject cost = new JsonObject();
        cost.addProperty("guid", "cost-" + name.hashCode());
        cost.addProperty("name", name);
        cost.addProperty("price", price);
        cost.addProperty("quantity", quantity);
        cost.addProperty("tax_rate", 20.0);
        return cost;
    }

    @Test
    public void editingAJobFromItsDetailShowsTheChange() {
        JsonObject job = job("Boiler service");
        MainActivity main = signedIn();
        JobDetailFragment detail = openDetail(main, "Boiler service");
        click(detail, R.id.btnEdit);
        Fragment edit = open(main, AddEditJobFragment.class);
        assertEquals("Edit job", text(edit, R.id.txtTitle));
        assertEquals("Acme Ltd", text(edit, R.id.txtCustomerName));
        ((EditText) edit.getView().findViewById(R.id.inputJobName)).setText("Boiler and flue service");
        click(edit, R.id.btnStatus);
        JobsTabTest.tapItem(open(main, JobStatusFragment.class), R.id.layoutStatus, "On hold");
        open(main, AddEditJobFragment.class);
        click(edit, R.id.btnSave);
        waitUntil("the detail again", () -> top(main) == detail);
        waitUntil("the detail refreshed", () -> text(detail, R.id.txtJobName).equals("Boiler and flue service"));
        assertEquals("On hold", text(detail, R.id.txtJobStatus));
        assertEquals("Boiler and flue service", job.get("name").getAsString());
        assertEquals(day(0) + "T09:00:00", job.get("schedule_time").getAsString());
    }

    @Test
    public void theJobsCustomerDetailsShowTheCustomerAndOpenItsEditing() {
        JsonObject job = job("Boiler service");
        acme.addProperty("address_line", "1 High Street");
        acme.addProperty("city", "Leeds");
        acme.addProperty("postal_code", "LS1 1AA");
        acme.add("email", ContactsRoutes.list("office@acme.example"));
        MainActivity main = signedIn();
        JobDetailFragment detail = openDetail(main, "Boiler service");
        click(detail, R.id.btnCustomerDetails);
        Fragment customer = open(main, JobAddressFragment.class);
        waitUntil("the customer", () -> text(customer, R.id.txtCustomerName).equals("Acme Ltd"));
        assertEquals("Customer details", text(customer, R.id.txtTitle));
        assertEquals("1 High Street", text(customer, R.id.txtAddress1));
        assertEquals("leeds ls1 1aa", text(customer, R.id.txtAddress2));
        assertEquals("office@acme.example", text(customer, R.id.txtEmail));
        click(customer, R.id.btnEdit);
        open(main, AddEditContactFragment.class);
    }

    @Test
    public void assigningFieldWorkersPostsThemAndShowsThem() {
        user.permissions.put("mobile_job_manager", true);
        StubUser bob = server.data().addUser("bob", "secret");
        JsonObject job = job("Boiler service");
        MainActivity main = signedIn();
        JobDetailFragment detail = openDetail(main, "Boiler service");
        RecyclerView avatars = detail.getView().findViewById(R.id.rv_field_workers);
        waitUntil("alice's avatar", () -> avatars.getAdapter() != null && avatars.getAdapter().getItemCount() == 1);
        click(detail, R.id.layoutFieldWorker);
        Fragment workers = open(main, FieldWorkerListFragment.class);
        tapListRow(workers, R.id.rv_field_workers, "Bob Tester");
        click(workers, R.id.btnDone);
        assertEquals("Field workers", dialogTitle());
        waitUntil("the assignment posted", () -> top(main) == detail);
        assertEquals(2, job.getAsJsonArray("field_workers_guid").size());
        assertEquals(bob.userGuid, job.getAsJsonArray("field_workers_guid").get(1).getAsString());
        assertEquals(2, avatars.getAdapter().getItemCount());
    }

    /** The title of the confirmation showing, which is then accepted. */
    private static String dialogTitle() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String title = ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        dialog.findViewById(android.R.id.button1).performClick();
        return title;
    }

    @Test
    public void editingCustomFieldsPostsThemOrQueuesThemOffline() {
        JsonObject job = job("Boiler service");
        JsonObject def = JobsRoutes.addCustomField(server.data(), "Gas safe number", "text", "", true);
        JobsRoutes.setCustomField(server.data(), job, def, "GS-1");
        MainActivity main = signedIn();
        JobDetailFragment detail = openDetail(main, "Boiler service");
        click(detail, R.id.layoutCustomField);
        Fragment fields = open(main, JobEditCustomFieldFragment.class);
        EditText value = fieldInput(fields);
        value.setText("");
        click(fields, R.id.btnDone);
        assertTrue(alert().startsWith("Please fill all required fields"));
        value.setText("GS-778");
        click(fields, R.id.btnDone);
        waitUntil("the fields posted", () -> top(main) == detail);
        assertEquals("GS-778", job.getAsJsonArray("customs_fields").get(0).getAsJsonObject().get("Value").getAsString());
        assertEquals(List.of("Gas safe number: ", "GS-778"), texts(detail.getView().findViewById(R.id.layoutContainerCustomFields)));

        online(false);
        click(detail, R.id.layoutCustomField);
        fields = open(main, JobEditCustomFieldFragment.class);
        fieldInput(fields).setText("GS-900");
        click(fields, R.id.btnDone);
        waitUntil("the detail", () -> top(main) == detail);
        assertEquals(List.of("Gas safe number: ", "GS-900"), texts(detail.getView().findViewById(R.id.layoutContainerCustomFields)));
        waitUntil("the fields queued", () -> OfflineQueueData.getByJobAndEntity(job.get("guid").getAsString(), 6) != null);
        assertEquals("GS-778", job.getAsJsonArray("customs_fields").get(0).getAsJsonObject().get("Value").getAsString());
    }

    private EditText fieldInput(Fragment fields) {
        ListView list = fields.getView().findViewById(R.id.listFields);
        waitUntil("the field row", () -> list.getChildCount() == 1);
        return list.getChildAt(0).findViewById(R.id.inputFieldValue);
    }

    @Test
    public void costItemsAreAddedEditedAndDeletedWithTheirTotals() {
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
        assertEquals("USD95.00", text(costs, R.id.txtSubTotal));
        assertEquals("USD114.00", text(costs, R.id.txtTotal));

        click(costs, R.id.btnEdit);
        tapListRow(costs, R.id.itemsList, "Travel (1)");
        Fragment item = open(main, InvoicingAddCostItemFragment.class);
        ((EditText) item.getView().findViewById(R.id.inputPrice)).setText("25");
        click(item, R.id.btnAdd);
        open(main, JobAddCostItemFragment.class);
        assertEquals(List.of("Labour (2)", "USD80.00", "Travel (1)", "USD25.00"), texts(costs.getView().findViewById(R.id.itemsList)));
        assertEquals("USD105.00", text(costs, R.id.txtSubTotal));

        click(costs, R.id.btnEdit);
        tapListRow(costs, R.id.itemsList, "Labour (2)");
        click(open(main, InvoicingAddCostItemFragment.class), R.id.btnDeleteItem);
        open(main, JobAddCostItemFragment.class);
        assertEquals("USD25.00", text(costs, R.id.txtSubTotal));
        assertEquals("USD30.00", text(costs, R.id.txtTotal));
        click(costs, R.id.btnBack);
        open(main, AddEditJobFragment.class);
        assertEquals("Travel", text(add, R.id.txtCostTime));
    }

    private void addCost(MainActivity main, Fragment costs, String name, String price, String quantity) {
        click(costs, R.id.btnAddItem);
        Fragment item = open(main, InvoicingAddCostItemFragment.class);
        waitUntil("the tax rate and account", () -> text(item, R.id.txtTaxRate).startsWith("VAT")
                && text(item, R.id.txtAccountCode).equals("Sales"));
        ((EditText) item.getView().findViewById(R.id.inputItemName)).setText(name);
        ((EditText) item.getView().findViewById(R.id.inputPrice)).setText(price);
        ((EditText) item.getView().findViewById(R.id.inputQuantity)).setText(quantity);
        click(item, R.id.btnAdd);
        open(main, JobAddCostItemFragment.class);
    }
}
