/*
 * Drives the invoicing and payment fragments end to end against the stub server, opening them the
 * way a job's detail would. Each test adds data through InvoicingRoutes or addCost, opens a
 * fragment, and then clicks and types through the screens that follow. It checks both the shown
 * text and the job's JSON, where the stub records costs, invoices, payments and statuses. The
 * static helpers at the end read RecyclerView and ListView rows into plain strings and record cost
 * callbacks; InvoicingRulesTest reuses rows.
 */
package com.vellalin.android.invoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CreateInvoiceDialog;
import com.vellalin.android.fragments.JobInvoiceDetailFragment;
import com.vellalin.android.fragments.invoicing.InvoicingAddCostItemFragment;
import com.vellalin.android.fragments.invoicing.JobCostTimeInvoicingFragment;
import com.vellalin.android.listeners.OnJobCostAddedUpdateListener;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.ItemData;
import com.vellalin.stub.routes.InvoicingRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of invoicing and payments, each reached from a job the way its detail opens them.
 */
public class InvoicingTest extends JobScreenTestBase {

    @Test
    public void costTimeAndInvoicingListsTheCostLinesWithSubtotalTotalAndEditMode() {
        signedInShowingPrices();
        JsonObject job = addJob("Boiler service");
        addCost(job, "Pipe", 10, 3, 10, 20);
        addCost(job, "Labour", 50, 1, 0, 0);
        JobCostTimeInvoicingFragment screen = open(JobCostTimeInvoicingFragment.newInstance(appJob(job), j -> { }),
                "job_cost_time");

        assertEquals("Boiler service", text(screen, R.id.txtJobName));
        assertEquals("Acme Ltd", text(screen, R.id.txtCustomerName));
        // Rows read name (quantity)|line price. The subtotal of 77 is Pipe's 27 after its discount
        // plus Labour's 50, and the total of 82.40 adds Pipe's 20% tax of 5.40.
        assertEquals(List.of("Pipe (3)|USD30.00", "Labour (1)|USD50.00"), rows(screen.getView().findViewById(R.id.itemsList)));
        assertEquals("USD77.00", text(screen, R.id.txtSubTotal));
        assertEquals("USD82.40", text(screen, R.id.txtTotal));

        // Edit mode relabels the button Done and shows each row's edit icon.
        click(screen, R.id.btnEdit);
        assertEquals("Done", text(screen, R.id.btnTextEdit));
        RecyclerView list = screen.getView().findViewById(R.id.itemsList);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageEdit).getVisibility());
    }

    @Test
    public void addEditAndDeleteACostLineWithTheCodesChecks() {
        signedInShowingPrices();
        // VAT, the first rate added, and Sales come up preselected on the add screen; they load
        // from the server, hence the wait below.
        InvoicingRoutes.addTaxRate(server.data(), "VAT", 20);
        InvoicingRoutes.addTaxRate(server.data(), "Zero", 0);
        JsonObject sales = InvoicingRoutes.addAccountCode(server.data(), "Sales", "200");
        JsonObject job = addJob("Boiler service");
        addCost(job, "Pipe", 10, 3, 0, 20);
        JobCostTimeInvoicingFragment costs = open(JobCostTimeInvoicingFragment.newInstance(appJob(job), j -> { }),
                "job_cost_time");

        click(costs, R.id.btnAddItem);
        // Add Item leaves the costs screen for the add screen, found by its tag.
        InvoicingAddCostItemFragment add = shown("invoicing_add_item");
        waitUntil("tax rates and account codes", () -> text(add, R.id.txtTaxRate).equals("VAT, 20.00%")
                && text(add, R.id.txtAccountCode).equals("Sales"));
        // The checks run in order, name then price then discount, and each stops the add with its
        // own alert. A discount of 150 is refused, while an empty one is accepted.
        click(add, R.id.btnAdd);
        assertEquals(main.getString(R.string.invoicing_add_item_error_enter_item_name), alertMessage());
        closeAlert();
        type(add, R.id.inputItemName, "Valve");
        click(add, R.id.btnAdd);
        assertEquals(main.getString(R.string.invoicing_add_item_error_enter_item_price), alertMessage());
        closeAlert();
        type(add, R.id.inputPrice, "40");
        type(add, R.id.inputDiscount, "150");
        click(add, R.id.btnAdd);
        assertEquals(main.getString(R.string.invoicing_add_item_error_invalid_discount), alertMessage());
        closeAlert();
        type(add, R.id.inputDiscount, "");
        click(add, R.id.btnAdd);

        RecyclerView list = costs.getView().findViewById(R.id.itemsList);
        // Quantity defaults to 1, so the line costs 40. The stored line carries the selected rate
        // and the account code's guid.
        waitUntil("the new line", () -> rows(list).contains("Valve (1)|USD40.00"));
        JsonObject valve = costLine(job, "Valve");
        assertEquals(20.0, valve.get("tax_rate").getAsDouble(), 0);
        assertEquals(sales.get("guid").getAsString(), valve.get("account_code_guid").getAsString());

        click(costs, R.id.btnEdit);
        // Position 1 is Valve, after Pipe. In edit mode a row click reopens the add screen filled
        // in, with its button reading Done.
        click(row(list, 1));
        InvoicingAddCostItemFragment edit = shown("invoicing_add_item");
        assertEquals("Valve", text(edit, R.id.inputItemName));
        assertEquals("Done", text(edit, R.id.btnAddText));
        type(edit, R.id.inputQuantity, "2");
        click(edit, R.id.btnAdd);
        // Quantity 2 at 40 gives 80, and the change is written back to the stored line.
        waitUntil("the changed line", () -> rows(list).contains("Valve (2)|USD80.00"));
        assertEquals(2, costLine(job, "Valve").get("quantity").getAsInt());

        click(costs, R.id.btnEdit);
        click(row(list, 1));
        InvoicingAddCostItemFragment delete = shown("invoicing_add_item");
        // The delete button is waited for rather than assumed visible as soon as the screen opens.
        waitUntil("the delete button", () -> delete.getView().findViewById(R.id.btnDeleteItem).getVisibility() == View.VISIBLE);
        click(delete, R.id.btnDeleteItem);
        // Deleting removes Valve from both the list and the job's JSON, and leaves Pipe alone.
        waitUntil("the line gone", () -> rows(list).equals(List.of("Pipe (3)|USD30.00")));
        assertEquals(null, costLine(job, "Valve"));
    }

    @Test
    public void costLinesOfAJobNotYetSavedGoBackToTheScreenThatAsked() {
        signedInShowingPrices();
        InvoicingRoutes.addTaxRate(server.data(), "VAT", 20);
        List<CostData> added = new ArrayList<>();
        // Built with a flag and no job, the screen hands the finished line to the listener, and
        // recorder keeps it in added.
        InvoicingAddCostItemFragment add = open(InvoicingAddCostItemFragment.newInstance(true, null, recorder(added)),
                "invoicing_add_item");
        waitUntil("tax rates", () -> text(add, R.id.txtTaxRate).equals("VAT, 20.00%"));
        type(add, R.id.inputItemName, "Call-out");
        type(add, R.id.inputPrice, "80");
        type(add, R.id.inputDescription, "Same day");
        type(add, R.id.inputDiscount, "5");
        click(add, R.id.btnAdd);

        // This is read straight after the click with no wait, so onCostAdded has run by the time
        // click returns. The quantity defaults to 1 and the tax rate to VAT's 20.
        assertEquals(1, added.size());
        CostData cost = added.get(0);
        assertEquals("Call-out", cost.getName());
        assertEquals(80.0, cost.getPrice(), 0);
        assertEquals(1, cost.getQuantity());
        assertEquals(20.0, cost.getTaxRate(), 0);
        assertEquals("Same day", cost.getDescription());
        assertEquals(5.0, cost.getDiscount(), 0);
    }

    @Test
    public void pickAnItemOrServiceFromTheListWithSearch() {
        signedInShowingPrices();
        InvoicingRoutes.addTaxRate(server.data(), "VAT", 20);
        // One stock item has a product code and a van holding 4; one service has an empty code.
        JsonObject pipe = InvoicingRoutes.addItem(server.data(), "Copper pipe", "CP-15", 12.5, "Item");
        InvoicingRoutes.addItem(server.data(), "Boiler check", "", 60, "Service");
        InvoicingRoutes.addStockLocation(server.data(), pipe.get("guid").getAsString(), "Van", 4);
        JsonObject job = addJob("Boiler service");
        InvoicingAddCostItemFragment add = open(InvoicingAddCostItemFragment.newInstance(appJob(job), null, recorder(new ArrayList<>())),
                "invoicing_add_item");

        click(add, R.id.btnSelectItem);
        Fragment select = shown("invoicing_select_item");
        ListView list = select.getView().findViewById(R.id.listView);
        // Two items make four rows, with a section letter row before each name.
        waitUntil("the items", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals(List.of("B", "Boiler check", "C", "Copper pipe"), listTexts(list));
        // The item's type tells a stock item from a service.
        assertEquals("USD60.00, Cost item", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtItemTypePrice)).getText().toString());
        // Index 3 is Copper pipe, of type Item, priced at 12.5.
        assertEquals("USD12.50, Stock item", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.txtItemTypePrice)).getText().toString());
        click(select, R.id.btnSearch);
        // The search matches the product code CP-15 whatever the case. later(600) lets 600 ms pass
        // before the filtered list is read, which keeps only the C section and Copper pipe.
        type(select, R.id.edtSearch, "cp-1");
        later(600);
        assertEquals(List.of("C", "Copper pipe"), listTexts(list));

        // Picking from the search results leaves the picker.
        click(list.getAdapter().getView(1, null, list));
        assertNull(select.getView());
        // A null view shows the picker fragment is gone. The add screen then holds the item's
        // name, price, code and its stock location with the 4 available.
        waitUntil("the stock location", () -> text(add, R.id.txtLocationName).equals("Van (4 avail.)"));
        assertEquals("Copper pipe", text(add, R.id.inputItemName));
        assertEquals("12.5", text(add, R.id.inputPrice));
        assertEquals("CP-15", text(add, R.id.txtProductCode));
    }

    @Test
    public void completeTheJobThenCreateAndSendItsInvoice() {
        signedInShowingPrices();
        waitForStatuses();
        JsonObject job = addJob("Boiler service");
        addCost(job, "Pipe", 10, 3, 0, 20);
        JobCostTimeInvoicingFragment costs = open(JobCostTimeInvoicingFragment.newInstance(appJob(job), j -> { }),
                "job_cost_time");

        click(costs, R.id.btnCreateInvoice);
        // The job is not complete, so the app first asks to set the Completed status. Accepting
        // writes the complete status to the job and opens the invoice dialog.
        assertEquals(main.getString(R.string.job_cost_time_invoicing_alert_complete_status, "Completed"), alertMessage());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        click(question.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the invoice dialog", () -> costs.getChildFragmentManager().findFragmentByTag("create_invoice_dialog") != null);
        assertEquals(JobsRoutes.STATUS_COMPLETE_ID, job.get("job_status_guid").getAsString());
        // idle() runs before the dialog is read so its pending work is done.
        CreateInvoiceDialog dialog = (CreateInvoiceDialog) costs.getChildFragmentManager().findFragmentByTag("create_invoice_dialog");
        idle();
        // The customer's address is offered as the default recipient.
        assertEquals("acme@example.com", text(dialog, R.id.txtDefaultEmail));

        // A malformed address raises one toast. Clicking the default address and emptying the
        // input then leaves no recipient, which raises the other toast.
        type(dialog, R.id.inputEmail, "not an address");
        click(dialog, R.id.btnCreateAndSend);
        assertEquals(main.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.txtDefaultEmail);
        type(dialog, R.id.inputEmail, "");
        click(dialog, R.id.btnCreateAndSend);
        assertEquals(main.getString(R.string.error_enter_atleast_one_email), ShadowToast.getTextOfLatestToast());
        // Only the typed address is sent to, per the stub's sentEmails, so the default stayed
        // deselected. The invoice gets number INV-0001 and status sent.
        type(dialog, R.id.inputEmail, "billing@acme.example");
        click(dialog, R.id.btnCreateAndSend);

        JobInvoiceDetailFragment detail = shown("invoice_detail");
        assertEquals("INV-0001", text(detail, R.id.txtInvoiceNumber));
        JsonObject invoice = job.getAsJsonArray("invoices").get(0).getAsJsonObject();
        assertEquals(List.of("billing@acme.example"), InvoicingRoutes.sentEmails(server.data(), invoice.get("guid").getAsString()));
        assertEquals("sent", invoice.get("status").getAsString());
    }

    @Test
    public void takeACashPaymentSeeWhatIsOutstandingAndTakeTheRestByCheque() throws Exception {
        signedInShowingPrices();
        // An item the item picker cached.
        WorkforceApp.getDBHelper().getItemDataDao().create(new ItemData(new JSONObject().put("guid", "item-1").put("name", "Copper pipe")));
        JsonObject job = addJob("Boiler service");
        addCost(job, "Pipe", 100, 1, 0, 20);
        // Invoice total 120: 40 in cash leaves 80 and turns the invoice Part-Paid.
        JsonObject invoice = InvoicingRoutes.addInvoice(server.data(), job, 100, 120);
        JobInvoiceDetailFragment detail = open(JobInvoiceDetailFragment.newInstance(appJob(job), false), "job_invoice");

        click(detail, R.id.btnTakePayment);
        Fragment method = shown("take_payment");
        click(method, R.id.btnCashPayment);
        Fragment cash = shown("process_payment");
        assertEquals("Cash payment", text(cash, R.id.txtTitle));
        // Cash hides the card widget, and an empty amount is refused with an alert.
        assertEquals(View.GONE, cash.getView().findViewById(R.id.card_input_widget).getVisibility());
        click(cash, R.id.btnProcessPayment);
        assertEquals("Enter amount", alertMessage());
        closeAlert();
        type(cash, R.id.inputAmount, "40");
        click(cash, R.id.btnProcessPayment);

        Fragment partPaid = shown("payment_partpaid");
        assertEquals("USD40.00", text(partPaid, R.id.txtPaid));
        assertEquals("USD80.00", text(partPaid, R.id.txtOutStandingPayment));
        assertEquals("Part-Paid", invoice.get("status").getAsString());
        // Reading the job's payments leaves the cached items alone.
        assertEquals(1, WorkforceApp.getDBHelper().getItemDataDao().countOf());

        click(partPaid, R.id.btnTakePayment);
        Fragment again = shown("take_payment");
        // The method screen shows the 80 still owed, and a cheque for 80 then settles it.
        assertEquals("USD80.00", text(again, R.id.txtOutStandingPayment));
        click(again, R.id.btnChequePayment);
        Fragment cheque = shown("process_payment");
        type(cheque, R.id.inputAmount, "80");
        // The payment_success fragment present before the click, if any, is passed to shownAgain,
        // so the screen read below is the one this payment opens.
        Fragment firstSuccess = find("payment_success");
        click(cheque, R.id.btnProcessPayment);
        Fragment success = shownAgain("payment_success", firstSuccess);
        // Paid shows the invoice's whole 120 (40 cash plus 80 cheque) and the method of this last
        // payment. The status change is waited for rather than read at once.
        assertEquals("USD120.00", text(success, R.id.txtPaid));
        assertEquals("Cheque", text(success, R.id.txtMethod));
        waitUntil("the invoice paid", () -> "Paid".equals(invoice.get("status").getAsString()));
    }

    @Test
    public void aCardPaymentShowsTheCardErrorUnlessTheCardServiceIssuesAToken() {
        signedInShowingPrices();
        JsonObject job = addJob("Boiler service");
        JsonObject invoice = InvoicingRoutes.addInvoice(server.data(), job, 100, 120);
        JobInvoiceDetailFragment detail = open(JobInvoiceDetailFragment.newInstance(appJob(job), false), "job_invoice");
        click(detail, R.id.btnTakePayment);
        click(shown("take_payment"), R.id.btnCardPayment);
        Fragment card = shown("process_payment");
        ViewGroup widget = card.getView().findViewById(R.id.card_input_widget);
        assertEquals(View.VISIBLE, widget.getVisibility());
        ((EditText) widget.getChildAt(0)).setText("4242 4242 4242 4242");
        ((EditText) widget.getChildAt(1)).setText("12/35");
        ((EditText) widget.getChildAt(2)).setText("123");
        type(card, R.id.inputAmount, "120");

        // With no token source set, the card step fails: the alert shows and the job keeps no
        // payments.
        click(card, R.id.btnProcessPayment);
        assertEquals("Unable to process card", alertMessage());
        closeAlert();
        assertEquals(0, job.getAsJsonArray("payments").size());

        // The token source is set on the Stripe class itself, so it is cleared in finally, and a
        // failure here cannot leave it set for later tests. The asserted id tok_visa_4242 means
        // getNumber returns the 16 digits without spaces, so substring(12) keeps the last four.
        Stripe.setTokenSource((c, key) -> new Token("tok_visa_" + c.getNumber().substring(12)));
        try {
            click(card, R.id.btnProcessPayment);
            shown("payment_success");
        } finally {
            Stripe.setTokenSource(null);
        }
        // The recorded payment carries that token and type Card, and the full 120 marks the
        // invoice Paid.
        JsonObject payment = job.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("tok_visa_4242", payment.get("CardTokenId").getAsString());
        assertEquals("Card", payment.get("Type").getAsString());
        assertEquals("Paid", invoice.get("status").getAsString());
    }

    @Test
    public void invoiceDetailOfAJobThatHasAnInvoice() {
        signedInShowingPrices();
        JsonObject job = addJob("Boiler service");
        addCost(job, "Pipe", 10, 3, 0, 20);
        addCost(job, "Labour", 50, 1, 0, 0);
        // Invoice subtotal 80 and total 86 match the lines: 30 + 50, plus 20% tax on Pipe's 30.
        JsonObject invoice = InvoicingRoutes.addInvoice(server.data(), job, 80, 86);
        JobInvoiceDetailFragment detail = open(JobInvoiceDetailFragment.newInstance(appJob(job), false), "job_invoice");

        assertEquals("Acme Ltd", text(detail, R.id.txtCustomerName));
        assertEquals("1 High Street", text(detail, R.id.txtInvoiceReference));
        assertEquals(invoice.get("invoice_number").getAsString(), text(detail, R.id.txtInvoiceNumber));
        // The stored date's year, month and day characters are reordered into day/month/year for
        // display.
        String added = invoice.get("added_date").getAsString();
        assertEquals(added.substring(8, 10) + "/" + added.substring(5, 7) + "/" + added.substring(0, 4),
                text(detail, R.id.txtInvoiceDate));
        assertEquals(List.of("Pipe (3)|USD30.00", "Labour (1)|USD50.00"), rows(detail.getView().findViewById(R.id.list_items)));
        assertEquals("USD80.00", text(detail, R.id.txtSubTotal));
        assertEquals("USD86.00", text(detail, R.id.txtTotal));
        // Opened with false, the detail shows Back and hides Done.
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.btnBack).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.btnDone).getVisibility());
    }

    /* ---------------------------------------------------------------- helpers */

    static OnJobCostAddedUpdateListener recorder(List<CostData> added) {
        // Only additions are recorded; the update and delete callbacks do nothing.
        return new OnJobCostAddedUpdateListener() {
            @Override
            public void onCostAdded(CostData data) {
                added.add(data);
            }

            @Override
            public void onCostUpdated(CostData data) {
            }

            @Override
            public void onCostDeleted(CostData data) {
            }
        };
    }

    static JsonObject costLine(JsonObject job, String name) {
        // A linear search returns the first cost with this name, or null when none matches.
        JsonArray costs = job.getAsJsonArray("costs");
        for (int i = 0; i < costs.size(); i++) {
            if (costs.get(i).getAsJsonObject().get("name").getAsString().equals(name)) {
                return costs.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** The rows of a cost list as "name (quantity)|price". */
    static List<String> rows(RecyclerView list) {
        // The list is laid out first because findViewHolderForAdapterPosition only finds rows that
        // are laid out.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is read from its bound holder, and row asserts that the holder exists.
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.txtCostName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtCostPrice)).getText());
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        // Holders exist only for positions inside the laid-out area, so a row beyond the 4000 px
        // height limit fails the assertNotNull below.
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void layOut(RecyclerView list) {
        // A fixed 1080 px width and up to 4000 px of height, then layout to the measured height,
        // binds the rows that fit before any is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** A pinned-section list's rows: the section letters and the item names. */
    static List<String> listTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Each row is built fresh by getView, with no recycled view passed in.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView section = row.findViewById(R.id.txtSectionTitle);
            // A row whose section title is visible is a letter header and adds the letter; any
            // other row adds the item name, giving lists such as B, Boiler check, C, Copper pipe.
            texts.add(section.getVisibility() == View.VISIBLE ? section.getText().toString()
                    : ((TextView) row.findViewById(R.id.txtItemName)).getText().toString());
        }
        return texts;
    }
}
