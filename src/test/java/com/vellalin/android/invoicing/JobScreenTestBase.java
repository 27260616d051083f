package com.vellalin.android.invoicing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.StatusData;
import com.vellalin.stub.routes.ContactsRoutes;
import com.vellalin.stub.routes.JobsRoutes;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Signs in, keeps a job in the stand-in and opens a job's screens the way the job detail does:
 * the job as the app stored it from the server, the screen added on the current tab under the
 * job detail's tag for it.
 */
public abstract class JobScreenTestBase extends AppTestBase {
    protected MainActivity main;

    /** Signs in with the company's prices shown ("hide costs, show items" off). */
    protected MainActivity signedInShowingPrices() {
        user.permissions.put("hide_costs_show_items", false);
        main = signedIn();
        return main;
    }

    /** The job statuses the jobs tab loads at sign-in (the invoice needs "Completed"). */
    protected void waitForStatuses() {
        waitUntil("job statuses", () -> StatusData.getStatusComplete() != null);
    }

    /** A scheduled job of the customer Acme Ltd (acme@example.com, 1 High Street). */
    protected JsonObject addJob(String name) {
        String start = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        JsonObject job = JobsRoutes.addJob(server.data(), name, start, start, user.userGuid);
        JsonObject customer = ContactsRoutes.addCustomer(server.data(), "Acme Ltd", 0);
        JsonArray email = new JsonArray();
        email.add("acme@example.com");
        customer.add("email", email);
        customer.addProperty("address_line", "1 High Street");
        job.add("customer", customer.deepCopy());
        return job;
    }

    protected static JsonObject addCost(JsonObject job, String name, double price, int quantity, double discount,
                                        double taxRate) {
        JsonObject cost = new JsonObject();
        cost.addProperty("guid", "cost-" + name.toLowerCase().replace(' ', '-'));
        cost.addProperty("name", name);
        cost.addProperty("description", "");
        cost.addProperty("price", price);
        cost.addProperty("quantity", quantity);
        cost.addProperty("discount_percent", discount);
        cost.addProperty("tax_rate", taxRate);
        job.getAsJsonArray("costs").add(cost);
        return cost;
    }

    /** The job as the job detail holds it: read from the server's JSON and stored. */
    protected JobData appJob(JsonObject job) {
        try {
            synchronized (server.data()) {
                return JobData.saveJob(new JobData(new JSONObject(job.toString())));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Fragment> T open(T fragment, String tag) {
        main.addOnCurrentTab(fragment, tag);
        idle();
        return fragment;
    }

    /** The screen with this tag on the current tab, once it is shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(String tag) {
        waitUntil(tag, () -> find(tag) != null && find(tag).getView() != null);
        return (T) find(tag);
    }

    /** Like shown, for a screen opened again while the earlier one with the tag is still under it. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shownAgain(String tag, Fragment earlier) {
        waitUntil(tag + " again", () -> find(tag) != earlier && find(tag) != null && find(tag).getView() != null);
        return (T) find(tag);
    }

    protected Fragment find(String tag) {
        Fragment found = main.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (found == null && tab.isAdded()) {
                found = tab.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        return found;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's delayed work (a search pause, a service's start) run. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    protected static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    /** The message of the alert shown last, or null. */
    protected static String alertMessage() {
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                TextView message = dialogs.get(i).findViewById(android.R.id.message);
                return message == null ? null : message.getText().toString();
            }
        }
        return null;
    }

    /** Closes the alert shown last with its positive (OK) button. */
    protected static void closeAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                ((AlertDialog) dialogs.get(i)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                idle();
                return;
            }
        }
    }
}
