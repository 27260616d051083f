/*
 * Checks invoicing arithmetic and payment routing through the app's screens against the stub
 * server. Each test signs in, adds a job to the server data, opens one fragment on it and compares
 * the shown text with values in the job's JSON. The screens write their invoices and payments into
 * that same JSON, so the assertions read them straight from the job object. The first three tests
 * sign in with prices shown; the last uses plain signedIn to see the prices hidden.
 */
package com.vellalin.android.invoicing;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CreateInvoiceDialog;
import com.vellalin.android.fragments.JobInvoiceDetailFragment;
import com.vellalin.android.fragments.invoicing.JobCostTimeInvoicingFragment;
import com.vellalin.android.fragments.invoicing.JobInvoicePaymentMethodFragment;
import com.vellalin.android.fragments.invoicing.JobInvoicePaymentPartPaidFragment;
import com.vellalin.android.fragments.invoicing.JobInvoiceProcessPaymentFragment;
import com.vellalin.android.models.JobData;
import com.vellalin.stub.routes.InvoicingRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the invoicing jobs rest on: what the totals add up, where each payment goes and what
 * is still owed.
 */
public class InvoicingRulesTest extends JobScreenTestBase {

    @Test
    public void anInvoiceNeedsCostLinesAndItsTotalsLeaveOutTheLinesDiscount() {
        signedInShowingPrices();
        waitForStatuses();
        JsonObject job = addJob("Boiler service");
        // Marking the job complete up front stops the Create Invoice click from first asking to
        // set the Completed status, as it does in InvoicingTest.
        job.addProperty("job_status_guid", JobsRoutes.STATUS_COMPLETE_ID);
        // With no cost lines yet, the create button only raises the no-cost alert.
        JobCostTimeInvoicingFragment empty = open(JobCostTimeInvoicingFragment.newInstance(appJob(job), j -> { }),
                "job_cost_time");
        click(empty, R.id.btnCreateInvoice);
        assertEquals(main.getString(R.string.job_cost_time_invoicing_alert_no_cost), alertMessage());
        closeAlert();

        // The figures below fit price 10, quantity 3, a 10% discount and 20% tax: 30 less 10% is
        // 27, and 27 plus 20% is 32.40.
        addCost(job, "Pipe", 10, 3, 10, 20);
        JobCostTimeInvoicingFragment costs = open(JobCostTimeInvoicingFragment.newInstance(appJob(job), j -> { }),
                "job_cost_time");
        assertEquals("USD27.00", text(costs, R.id.txtSubTotal));
        assertEquals("USD32.40", text(costs, R.id.txtTotal));
        click(costs, R.id.btnCreateInvoice);
        // The dialog sits in the costs fragment's child manager under this tag, and idle() runs
        // before it is clicked so its pending work is done.
        CreateInvoiceDialog dialog = (CreateInvoiceDialog) costs.getChildFragmentManager().findFragmentByTag("create_invoice_dialog");
        idle();
        click(dialog, R.id.btnCreate);

        // The invoice is built without the line's discount: 10 x 3 = 30, and 30 plus 20% tax is
        // 36, against 27 and 32.40 on the costs screen.
        JobInvoiceDetailFragment detail = shown("invoice_detail");
        assertEquals("USD30.00", text(detail, R.id.txtSubTotal));
        assertEquals("USD36.00", text(detail, R.id.txtTotal));
        // The stored invoice agrees with the detail screen on the total.
        JsonObject invoice = job.getAsJsonArray("invoices").get(0).getAsJsonObject();
        assertEquals(36.0, invoice.get("total_costs").getAsDouble(), 0.001);
        assertEquals("1 High Street", invoice.get("reference").getAsString());
    }

    @Test
    public void eachPaymentMethodPostsToItsOwnEndpointAndAFailedOneIsShown() {
        signedInShowingPrices();
        JsonObject job = addJob("Boiler service");
        InvoicingRoutes.addInvoice(server.data(), job, 100, 120);
        JobData appJob = appJob(job);
        // Each pass counts the job's payments before the click and waits for exactly one more, so
        // a method that posted nowhere would time out here.
        for (String method : new String[]{"Cash", "Cheque", "External Card"}) {
            Fragment screen = open(JobInvoiceProcessPaymentFragment.newInstance(appJob, method), "process_payment");
            type(screen, R.id.inputAmount, "10");
            int paid = job.getAsJsonArray("payments").size();
            click(screen, R.id.btnProcessPayment);
            waitUntil(method + " payment", () -> job.getAsJsonArray("payments").size() == paid + 1);
        }
        List<String> types = new ArrayList<>();
        JsonArray payments = job.getAsJsonArray("payments");
        // Payments keep the order they were taken in, each tagged with its method.
        payments.forEach(p -> types.add(p.getAsJsonObject().get("Type").getAsString()));
        assertEquals(List.of("Cash", "Cheque", "External Card"), types);

        // With the stub's invoice table emptied, the payment request fails and the screen reports
        // it in an alert.
        server.data().table(InvoicingRoutes.INVOICES).clear();
        Fragment failing = open(JobInvoiceProcessPaymentFragment.newInstance(appJob, "Cash"), "process_payment");
        type(failing, R.id.inputAmount, "10");
        click(failing, R.id.btnProcessPayment);
        waitUntil("the error", () -> "Unable to process payment.".equals(alertMessage()));
    }

    @Test
    public void outstandingIsTheInvoiceTotalLessEveryPaymentOfTheJob() {
        signedInShowingPrices();
        JsonObject job = addJob("Boiler service");
        // Invoice total 120, paid 50 + 20 = 70, so 50 is outstanding on every payment screen.
        JsonObject invoice = InvoicingRoutes.addInvoice(server.data(), job, 100, 120);
        InvoicingRoutes.addPayment(server.data(), invoice, 50, "Cash");
        InvoicingRoutes.addPayment(server.data(), invoice, 20, "Cheque");
        JobData appJob = appJob(job);

        Fragment method = open(JobInvoicePaymentMethodFragment.newInstance(appJob), "take_payment");
        assertEquals("USD50.00", text(method, R.id.txtOutStandingPayment));
        assertEquals(View.VISIBLE, method.getView().findViewById(R.id.layoutTextOutstandingPayment).getVisibility());
        Fragment process = open(JobInvoiceProcessPaymentFragment.newInstance(appJob, "Cash"), "process_payment");
        assertEquals("USD50.00", text(process, R.id.txtOutStandingPayment));
        // The part-paid screen shows the sum paid, what is left, and the method of the latest
        // payment, here Cheque.
        Fragment partPaid = open(JobInvoicePaymentPartPaidFragment.newInstance(appJob), "payment_partpaid");
        assertEquals("USD70.00", text(partPaid, R.id.txtPaid));
        assertEquals("USD50.00", text(partPaid, R.id.txtOutStandingPayment));
        assertEquals("Cheque", text(partPaid, R.id.txtMethod));

        // A third payment of 50 brings the paid sum to 120, the whole total. The screen is opened
        // on a JobData built after this payment, and the outstanding row turns invisible.
        InvoicingRoutes.addPayment(server.data(), invoice, 50, "Cash");
        Fragment paid = open(JobInvoicePaymentMethodFragment.newInstance(appJob(job)), "take_payment");
        assertEquals(View.INVISIBLE, paid.getView().findViewById(R.id.layoutTextOutstandingPayment).getVisibility());
    }

    @Test
    public void withCostsHiddenNoPricesTotalsOrInvoiceButtonShow() {
        // Signed in without the price option, the line shows its name and quantity with an empty
        // price, and the totals and the invoice button are gone.
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        addCost(job, "Pipe", 10, 3, 0, 20);
        JobCostTimeInvoicingFragment costs = open(JobCostTimeInvoicingFragment.newInstance(appJob(job), j -> { }),
                "job_cost_time");
        assertEquals(List.of("Pipe (3)|"), InvoicingTest.rows(costs.getView().findViewById(R.id.itemsList)));
        assertEquals(View.GONE, costs.getView().findViewById(R.id.layoutTotals).getVisibility());
        assertEquals(View.GONE, costs.getView().findViewById(R.id.layoutBtnCreateInvoice).getVisibility());
    }
}
