/*
 * Robolectric tests drive the contacts app's Quotes tab end to end against a stub server whose
 * data the tests edit directly and read back. Each test first calls seed, which fills the acme and
 * boiler fields; the tests then reach the quote through openQuotes or openBoiler, act through the
 * parent class's view helpers, and check both the screens and the server's tables. Changes made to
 * acme or boiler after seeding are seen by later server answers, so where a change is made
 * relative to a load decides which copy the screen draws.
 */
package com.vellalin.android.contacts;

import static com.vellalin.stub.routes.QuotesRoutes.cost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.SendQuoteDialog;
import com.vellalin.android.fragments.AddEditQuoteFragment;
import com.vellalin.android.fragments.ContactJobsFragment;
import com.vellalin.android.fragments.ContactQuotesFragment;
import com.vellalin.android.fragments.ContactsJobPagerFragment;
import com.vellalin.android.fragments.EditCustomFieldsFragment;
import com.vellalin.android.fragments.FieldWorkerListFragment;
import com.vellalin.android.fragments.JobAddCostItemFragment;
import com.vellalin.android.fragments.JobNotesAndAssetsFragment;
import com.vellalin.android.fragments.QuoteAddressFragment;
import com.vellalin.android.fragments.QuoteDetailFragment;
import com.vellalin.android.fragments.QuoteStatusFragment;
import com.vellalin.android.fragments.SelectCustomerAddressFragment;
import com.vellalin.android.models.CostData;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.QuotesRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Quotes: each job from a contact's Quotes tab, then the rules they rest on.
 */
public class QuotesTest extends ContactsAppTest {

    /**
     * The seeded customer. Tests change it in place, for example swapping its e-mails, and the
     * server's next answer carries the change.
     */
    private JsonObject acme;
    /**
     * The seeded quote as the server holds it. Tests add fields to it before opening the detail
     * and read it back after a save to see what the app sent.
     */
    private JsonObject boiler;

    /** Acme with an e-mail and a phone, one site (two street lines), and a quote for a boiler service: 3 x 10.50, 10 % off, 20 % tax. */
    private void seed() {
        acme = customer("Acme Ltd", 1);
        // Two addresses in this order: the first becomes the send dialog's default recipient, and
        // the address screen lists both, one per line.
        acme.add("email", array("ann@acme.example", "office@acme.example"));
        acme.add("phone_number", array("0113 496 0000"));
        // street_2 and city are set on the returned site afterwards, so picking this site gives
        // the second address line "9 Dock Rd\nGate B" and the city Hull.
        JsonObject warehouse = ContactsRoutes.addSite(server.data(), acme.get("guid").getAsString(), "Warehouse", "9 Dock Rd");
        warehouse.addProperty("street_2", "Gate B");
        warehouse.addProperty("city", "Hull");
        // The cost arguments are name, price, quantity, discount and tax: 3 x 10.50 = 31.50, less
        // 10 % is 28.35, plus 20 % tax of 5.67 gives the listed 34.02.
        boiler = QuotesRoutes.addQuote(server.data(), acme, "Boiler service", cost("Labour", 10.5, 3, 10, 20));
        // The list shows this timestamp as the date "05/03/2024".
        boiler.addProperty("add_time", "2024-03-05T09:30:00");
    }

    /**
     * Builds a JSON array holding the strings in the order given; with no arguments it is empty.
     */
    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /**
     * Goes from the contact's pager to its quotes page and returns once the seeded boiler quote is
     * listed, so seed must run first or the wait is never met.
     */
    private ContactQuotesFragment openQuotes(String contact) {
        ContactsJobPagerFragment pager = openContact(contact);
        click(page(pager, ContactJobsFragment.class), R.id.tabQuotes);
        ContactQuotesFragment quotes = page(pager, ContactQuotesFragment.class);
        waitUntil("the quotes", () -> find(quotes.requireView(), "Boiler service") != null);
        return quotes;
    }

    /**
     * Opens the boiler quote's detail once its own load is in: it draws the listed copy, then the server's, which
     * has a description by then. A change made before that load arrives would be drawn over.
     */
    private QuoteDetailFragment openBoiler() {
        ContactQuotesFragment quotes = openQuotes("Acme Ltd");
        // Set after the list has loaded, so only the detail's own load can carry this description;
        // waiting for it below tells that load apart from the listed copy.
        boiler.addProperty("description", "Annual check");
        tap(quotes.requireView(), "Boiler service");
        QuoteDetailFragment detail = top(QuoteDetailFragment.class);
        waitUntil("the detail's own load", () -> text(detail, R.id.txtQuoteDescription).equals("Annual check"));
        return detail;
    }

    @Test
    public void aContactsQuotesShowTheirStatusColourAndTotalAndOpenTheirDetail() {
        seed();
        // Tiles 2 x 100 with no tax plus Labour 1 x 40 with 20 % tax (8) gives the 248.00 checked
        // below.
        JsonObject roof = QuotesRoutes.addQuote(server.data(), acme, "New roof",
                cost("Tiles", 100, 2, 0, 0), cost("Labour", 40, 1, 0, 20));
        // The quote stores the status's id from the server's status table, not its name.
        roof.add("status", QuotesRoutes.status(server.data(), "Accepted").get("id"));
        ContactQuotesFragment quotes = openQuotes("Acme Ltd");

        // Totals: 3 x 10.50 less 10 % is 28.35, plus 20 % tax; 2 x 100 + 40 plus 8 tax.
        assertEquals(List.of("Boiler service", "05/03/2024", "USD34.02"), texts(row(quotes, "Boiler service")));
        assertEquals("USD248.00", texts(row(quotes, "New roof")).get(2));
        // An accepted quote's status circle is tinted #43A047 with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#43A047"), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row(quotes, "New roof").findViewById(R.id.imgStatusCircle)).getColorFilter());

        // Leaving the app before the detail's own load arrives.
        synchronized (server.data()) {
            // Holding the data's lock keeps the detail's own load from being answered while the
            // screen is open and then torn down.
            tap(quotes.requireView(), "Boiler service");
            QuoteDetailFragment detail = top(QuoteDetailFragment.class);
            // The ID comes from the listed copy, drawn before the server's answer.
            assertEquals("1001", text(detail, R.id.txtQuoteID));
            // The screen is destroyed inside the lock, so the held answer can only arrive after it
            // is gone.
            mainScreen.pause().stop().destroy();
        }
        answered();
    }

    @Test
    public void aQuoteDetailMadeAgainWithTheAppStillTakesEdits() {
        seed();
        // The definition is copied so that the guid and value set next belong to this quote's
        // field alone and leave the stored definition as it was.
        JsonObject field = QuotesRoutes.addQuoteField(server.data(), "Colour", "text", "", false).deepCopy();
        field.addProperty("guid", "f-1");
        field.addProperty("Value", "Red");
        boiler.getAsJsonArray("customs_fields").add(field);
        openBoiler();
        // A rotation makes the screens again, and the detail has no list to tell of changes.
        mainScreen.recreate();
        // Recreating makes a new activity, so the field must point at it before any further
        // clicks.
        main = mainScreen.get();
        main.findViewById(R.id.tabContacts).performClick();
        // A new detail instance, which has to wait for its own load again before it can be edited.
        QuoteDetailFragment detail = top(QuoteDetailFragment.class);
        waitUntil("the detail's own load", () -> text(detail, R.id.txtQuoteDescription).equals("Annual check"));
        click(detail, R.id.layoutCustomField);
        EditCustomFieldsFragment fields = top(EditCustomFieldsFragment.class);
        layOut();
        ((EditText) fields.requireView().findViewById(R.id.inputFieldValue)).setText("Blue");
        click(fields, R.id.btnDone);
        // The new detail must show the edit by itself, since the rotation left it with no quotes
        // list to pass changes through.
        waitUntil("the edit shown", () -> top() == detail && texts(detail.requireView()).contains("Blue"));
    }

    @Test
    public void theQuoteDetailShowsTheServersQuoteAndLeadsToItsParts() {
        seed();
        user.permissions.put("mobile_job_manager", true);
        boiler.addProperty("street", "9 Dock Rd");
        boiler.addProperty("street_2", "Unit 4");
        boiler.addProperty("state", "Yorkshire");
        boiler.addProperty("postal_code", "HU1 2AB");
        boiler.getAsJsonArray("costs").add(cost("Parts", 25, 1, 0, 0));
        // Makes the signed-in user a field worker, whose full name the detail shows once it has
        // loaded.
        boiler.getAsJsonArray("fieldworkers").add(user.userGuid);
        JsonObject note = new JsonObject();
        note.addProperty("guid", "n-1");
        note.addProperty("content", "Bring a ladder");
        note.addProperty("date", "2024-03-05T09:30:00");
        boiler.getAsJsonArray("notes").add(note);
        // The definition stays in the server's table; the quote gets only the copy, with its own
        // guid and value.
        JsonObject colour = QuotesRoutes.addQuoteField(server.data(), "Colour", "text", "", false);
        JsonObject field = colour.deepCopy();
        field.addProperty("guid", "f-1");
        field.addProperty("Value", "Red");
        boiler.getAsJsonArray("customs_fields").add(field);
        QuoteDetailFragment detail = openBoiler();
        waitUntil("the field worker", () -> find(detail.requireView(), user.fullName()) != null);

        assertEquals("Boiler service", text(detail, R.id.txtQuoteName));
        assertEquals("Acme Ltd", text(detail, R.id.txtCustomerName));
        assertEquals("Annual check", text(detail, R.id.txtQuoteDescription));
        assertEquals("Draft", text(detail, R.id.txtQuoteStatus));
        assertEquals("9 Dock Rd", text(detail, R.id.txtAddress1));
        // street_2 followed by a line break; this quote has no city, so the line after it is
        // empty.
        assertEquals("Unit 4\n", text(detail, R.id.txtAddress2));
        // State and postal code joined by a space.
        assertEquals("Yorkshire HU1 2AB", text(detail, R.id.txtAddress3));
        // Cost line names joined with a comma and a space, in the order of the costs array.
        assertEquals("Labour, Parts", text(detail, R.id.txtCostTime));
        assertTrue(texts(detail.requireView()).containsAll(
                List.of("Bring a ladder", "Colour: ", "Red", "Send or Convert to job")));

        // Each button opens its own screen, and going back returns to the detail before the next
        // one is tried; the last is left open.
        click(detail, R.id.btnAddress);
        top(QuoteAddressFragment.class);
        main.onBackPressed();
        click(detail, R.id.btnStatus);
        top(QuoteStatusFragment.class);
        main.onBackPressed();
        click(detail, R.id.btnCostTime);
        top(JobAddCostItemFragment.class);
        main.onBackPressed();
        click(detail, R.id.layoutCustomField);
        top(EditCustomFieldsFragment.class);
        main.onBackPressed();
        click(detail, R.id.btnNotesAndAssets);
        top(JobNotesAndAssetsFragment.class);
        main.onBackPressed();
        click(detail, R.id.layoutFieldWorker);
        top(FieldWorkerListFragment.class);
    }

    /** The cost screen hands its lines back through this listener; the tests give them the same way. */
    private static void giveCosts(AddEditQuoteFragment quote, CostData... costs) {
        ArrayList<CostData> list = new ArrayList<>(List.of(costs));
        quote.onCostItemsAdded(list);
        idle();
    }

    private static CostData costLine(String name, double price, int quantity) throws Exception {
        // Only name, price and quantity are given, so no discount or tax applies: 20 x 2 makes the
        // 40.00 total checked later.
        return new CostData(new JSONObject().put("name", name).put("price", price).put("quantity", quantity));
    }

    @Test
    public void addAQuoteForAContact() throws Exception {
        seed();
        ContactQuotesFragment quotes = openQuotes("Acme Ltd");
        click(quotes, R.id.btnAddJob);
        AddEditQuoteFragment add = top(AddEditQuoteFragment.class);
        assertEquals("Add Quote", text(add, R.id.txtTitle));
        assertEquals("Acme Ltd", text(add, R.id.txtCustomerName));
        waitUntil("the default status", () -> text(add, R.id.txtQuoteStatus).equals("Draft"));

        // The code's checks, in order: a name, then at least one cost line.
        click(add, R.id.btnSave);
        assertEquals("Please enter quote name", alert());
        type(add, R.id.inputQuoteName, "Gutter repair");
        click(add, R.id.btnSave);
        assertEquals("Please add at least one cost item", alert());

        giveCosts(add, costLine("Ladder hire", 20, 2));
        assertEquals("Ladder hire", text(add, R.id.txtCostTime));
        type(add, R.id.inputDescription, "Front and back");
        // The site: the customer row leads to the contact and then its addresses.
        click(add, R.id.btnSelectCustomer);
        // The customer row opens a contact picker; choosing the contact leads on to its sites.
        waitUntil("the contacts", () -> find(top().requireView(), "Acme Ltd") != null);
        tap(top().requireView(), "Acme Ltd");
        SelectCustomerAddressFragment sites = top(SelectCustomerAddressFragment.class);
        waitUntil("the sites", () -> find(sites.requireView(), "Warehouse") != null);
        tap(sites.requireView(), "Warehouse");
        // The form's address is the site's street and street_2 on two lines.
        assertEquals("9 Dock Rd\nGate B", text(add, R.id.txtAddress2));
        click(top(AddEditQuoteFragment.class), R.id.btnSave);
        waitUntil("the new quote listed", () -> find(quotes.requireView(), "Gutter repair") != null);

        JsonObject gutter = null;
        // Scans every stored quote and keeps the last one named "Gutter repair"; if none matched
        // it stays null.
        for (JsonObject q : server.data().table(QuotesRoutes.QUOTES).values()) {
            gutter = q.get("name").getAsString().equals("Gutter repair") ? q : gutter;
        }
        assertEquals(acme.get("guid"), gutter.get("customer_guid"));
        // The saved quote takes its street and city from the picked site.
        assertEquals("9 Dock Rd", gutter.get("street").getAsString());
        assertEquals("Hull", gutter.get("city").getAsString());
        assertEquals("Front and back", gutter.get("description").getAsString());
        // A new quote is saved with the Draft status's id when no other status was chosen.
        assertEquals(QuotesRoutes.status(server.data(), "Draft").get("id"), gutter.get("status"));
        // The list shows the new quote's total: 2 x 20 = 40.00.
        assertTrue(texts(quotes.requireView()).contains("USD40.00"));
    }

    @Test
    public void editAQuoteAfterPickingItsSiteAgain() {
        seed();
        QuoteDetailFragment detail = openBoiler();
        click(detail, R.id.btnEdit);
        AddEditQuoteFragment edit = top(AddEditQuoteFragment.class);
        assertEquals("Edit Quote", text(edit, R.id.txtTitle));
        assertEquals("Boiler service", text(edit, R.id.inputQuoteName));

        type(edit, R.id.inputQuoteName, "Boiler repair");
        click(edit, R.id.btnSave);
        // The seeded quote has no street, so saving is refused until a site is picked.
        assertEquals("Please select site address", alert());
        click(edit, R.id.btnAddress);
        SelectCustomerAddressFragment sites = top(SelectCustomerAddressFragment.class);
        waitUntil("the sites", () -> find(sites.requireView(), "Warehouse") != null);
        tap(sites.requireView(), "Warehouse");
        click(top(AddEditQuoteFragment.class), R.id.btnSave);
        waitUntil("the edit saved", () -> boiler.get("name").getAsString().equals("Boiler repair"));
        assertEquals("9 Dock Rd", boiler.get("street").getAsString());
        // Picking a site and renaming leave the existing cost lines as they were.
        assertEquals("Labour", boiler.getAsJsonArray("costs").get(0).getAsJsonObject().get("name").getAsString());
        waitUntil("the detail reloaded", () -> top() == detail && text(detail, R.id.txtQuoteName).equals("Boiler repair"));
    }

    /**
     * The dialog is found by its tag in the detail's child fragments; if no dialog with that tag
     * was shown this returns null.
     */
    private SendQuoteDialog openSend(QuoteDetailFragment detail) {
        click(detail, R.id.btnSend);
        return (SendQuoteDialog) detail.getChildFragmentManager().findFragmentByTag("send_quote_dialog");
    }

    /**
     * The "to" of each e-mail the stub server recorded, in the order they were sent, one entry per
     * recipient.
     */
    private List<String> sentTo() {
        List<String> to = new ArrayList<>();
        QuotesRoutes.sentEmails(server.data()).forEach(m -> to.add(m.get("to").getAsString()));
        return to;
    }

    @Test
    public void sendAQuoteToItsCustomerAndATypedAddress() {
        seed();
        QuoteDetailFragment detail = openBoiler();
        SendQuoteDialog send = openSend(detail);
        // The customer's first e-mail is offered as the default recipient.
        assertEquals("ann@acme.example", text(send, R.id.txtDefaultEmail));
        waitUntil("the quote terms", () -> text(send, R.id.txtPaymentTerms).equals("QUOTE VALID: 30 DAYS"));

        // Plain send, as opposed to convert and send.
        click(send, R.id.radioSend);
        type(send, R.id.inputEmail, "boss@acme.example");
        click(send, R.id.btnSend);
        waitUntil("the quote sent", () -> "Quote sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // One e-mail to the default address and one to the typed one, in that order.
        assertEquals(List.of("ann@acme.example", "boss@acme.example"), sentTo());
        // A sent quote is marked "Yes"; the detail then offers a resend and shows the Sent status.
        assertEquals("Yes", boiler.get("isSent").getAsString());
        assertEquals("Resend or Convert to job", texts(detail.requireView().findViewById(R.id.btnSend)).get(0));
        assertEquals("Sent", text(detail, R.id.txtQuoteStatus));
    }

    @Test
    public void convertAndSendMakesAJobThatTheContactsOpenJobsList() {
        seed();
        QuoteDetailFragment detail = openBoiler();
        SendQuoteDialog send = openSend(detail);
        click(send, R.id.radioConvertAndSend);
        click(send, R.id.btnSend);
        waitUntil("the quote converted", () -> "Converted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("ann@acme.example"), sentTo());
        // Conversion marks the quote with lower-case "yes" in a different field from the sent
        // flag.
        assertEquals("yes", boiler.get("isconvertedtojob").getAsString());
        JsonObject job = server.data().table(ContactsRoutes.JOBS).values().iterator().next();
        // The job keeps the quote's guid, the customer and the cost lines.
        assertEquals(boiler.get("guid"), job.get("quote_guid"));
        assertEquals(acme.get("guid"), job.getAsJsonObject("customer").get("guid"));
        assertEquals("Labour", job.getAsJsonArray("costs").get(0).getAsJsonObject().get("name").getAsString());

        // Back on the contact, on its open jobs, with the new job.
        ContactsJobPagerFragment pager = top(ContactsJobPagerFragment.class);
        ContactJobsFragment open = jobsPage(pager, ContactJobsFragment.TAB_OPEN_JOBS);
        waitUntil("the job listed", () -> find(open.requireView(), "Boiler service") != null);
    }

    @Test
    public void whichAddressesASendIncludes() {
        seed();
        QuoteDetailFragment detail = openBoiler();
        SendQuoteDialog send = openSend(detail);
        click(send, R.id.radioSend);
        // The customer's address toggled off and none typed: nothing to send to.
        click(send, R.id.txtDefaultEmail);
        click(send, R.id.btnSend);
        assertEquals("Please enter at least one email address", ShadowToast.getTextOfLatestToast());
        // A typed address that is not one: the server refuses it and nothing is sent.
        type(send, R.id.inputEmail, "boss at acme");
        click(send, R.id.btnSend);
        waitUntil("the refusal", () -> "Something went wrong. Please try again.".equals(alert()));
        // Toggled off, only the typed address.
        type(send, R.id.inputEmail, "boss@acme.example");
        click(send, R.id.btnSend);
        waitUntil("the quote sent", () -> !sentTo().isEmpty());
        assertEquals(List.of("boss@acme.example"), sentTo());
    }

    @Test
    public void aCustomerWithoutAValidAddressIsSentAQuoteAtATypedAddress() {
        seed();
        // Replaces both addresses with one that is not an address, so the dialog offers no default
        // and only the typed address receives the quote.
        acme.add("email", array("not an address"));
        SendQuoteDialog send = openSend(openBoiler());
        assertEquals("", text(send, R.id.txtDefaultEmail));
        click(send, R.id.radioSend);
        type(send, R.id.inputEmail, "boss@acme.example");
        click(send, R.id.btnSend);
        waitUntil("the quote sent", () -> !sentTo().isEmpty());
        assertEquals(List.of("boss@acme.example"), sentTo());
    }

    @Test
    public void changeAQuotesStatus() {
        seed();
        QuoteDetailFragment detail = openBoiler();
        click(detail, R.id.btnStatus);
        QuoteStatusFragment statuses = top(QuoteStatusFragment.class);
        waitUntil("the statuses", () -> find(statuses.requireView(), "Accepted") != null);
        // The statuses appear in the order the server lists them.
        assertEquals(List.of("Draft", "Sent", "Accepted", "Declined"),
                texts(statuses.requireView().findViewById(R.id.layoutStatus)));
        // The check mark sits in the label's parent row; it marks Draft as the quote's current
        // status.
        View draftRow = (View) find(statuses.requireView(), "Draft").getParent();
        assertTrue(draftRow.findViewById(R.id.imgCheck).isShown());

        tap(statuses.requireView(), "Accepted");
        // Choosing a status returns to the detail, which shows the new name while the server
        // stores its id.
        waitUntil("the status changed", () -> top() == detail);
        assertEquals(QuotesRoutes.status(server.data(), "Accepted").get("id"), boiler.get("status"));
        assertEquals("Accepted", text(detail, R.id.txtQuoteStatus));
    }

    @Test
    public void theQuotesSiteAddressAndCustomerContact() {
        seed();
        boiler.addProperty("street", "9 Dock Rd");
        boiler.addProperty("street_2", "Unit 4");
        boiler.addProperty("city", "Hull");
        // Given in lower case; the address screen shows it with the city in upper case as "HULL
        // HU1 2AB".
        boiler.addProperty("postal_code", "hu1 2ab");
        QuoteDetailFragment detail = openBoiler();
        click(detail, R.id.btnAddress);
        QuoteAddressFragment address = top(QuoteAddressFragment.class);
        // The customer's e-mails arrive in a later load than the quote's address, so the test
        // waits for them.
        waitUntil("the customer", () -> !text(address, R.id.txtEmail).isEmpty());

        assertEquals("Acme Ltd", text(address, R.id.txtCustomerName));
        assertEquals("9 Dock Rd", text(address, R.id.txtAddress1));
        assertEquals("Unit 4\nHULL HU1 2AB", text(address, R.id.txtAddress2));
        assertEquals("ann@acme.example\noffice@acme.example", text(address, R.id.txtEmail));
        assertEquals("0113 496 0000", text(address, R.id.txtTelephone));
        assertFalse(address.requireView().findViewById(R.id.btnViewOnMap).isEnabled());

        click(address, R.id.btnTelephonePhone);
        // The dial intent carries the stored number unchanged after "tel:", spaces included.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0113 496 0000", dial.getData().toString());
        // No mobile number: the code says so.
        click(address, R.id.btnMobilePhone);
        assertEquals("No phone number available", ShadowToast.getTextOfLatestToast());
    }
}
