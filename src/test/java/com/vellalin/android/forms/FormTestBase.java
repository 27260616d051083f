/*
 * Gives form tests one shared job form and the steps to reach and drive it on screen. addForm
 * stores a company form built from SECTIONS plus a job form in the server's data. openForm opens
 * the job's forms list from the app's copy of the job, taps a row and waits for the section pager,
 * and section and field then find fragments and field views by page and title. serverAnswer and
 * serverStatus read back what the app sent, under the data object's lock. offline and online share
 * the network field, so online restores what the last offline call saved.
 */
package com.vellalin.android.forms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.adapters.FormSlidePagerAdapter;
import com.vellalin.android.fragments.FormsListFragment;
import com.vellalin.android.fragments.forms.FormDetailFragment;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.invoicing.JobScreenTestBase;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.services.UploadQueuedFormDataService;
import com.vellalin.android.widget.forms.UIBaseField;
import com.vellalin.stub.routes.FormsRoutes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A company form with every kind of field, added to a job, opened from the job's forms the way
 * the job detail opens them.
 */
public abstract class FormTestBase extends JobScreenTestBase {

    /**
     * Site: a group (required contact, notes, paragraph, title, date, time, date and time).
     * Checks: a group (radio, buttons, list, multi, checklist that must all be done) and a
     * reading repeated exactly twice. Sign-off: a group (two photos, a required signature) and
     * defects repeated at least once.
     */
    static final String SECTIONS = """
            [{"$type": "section-node", "name": "section-1", "text": "Site", "children": [
               {"$type": "group-node", "name": "site", "text": "Site details", "children": [
                 {"$type": "text-field", "name": "contact", "text": "Contact name", "isRequired": true},
                 {"$type": "text-field", "name": "notes", "text": "Notes", "isMultiline": true},
                 {"$type": "paragraph-field", "name": "intro", "text": "Check the boiler before you start."},
                 {"$type": "title-description-field", "name": "safety", "text": "Safety", "description": "Wear gloves"},
                 {"$type": "datetime-field", "name": "visit_date", "text": "Visit date", "selectorType": "onlyDate"},
                 {"$type": "datetime-field", "name": "visit_time", "text": "Visit time", "selectorType": "onlyTime"},
                 {"$type": "datetime-field", "name": "visit_at", "text": "Visited at", "selectorType": "dateAndTime"}]}]},
             {"$type": "section-node", "name": "section-2", "text": "Checks", "children": [
               {"$type": "group-node", "name": "checks", "text": "Checks", "children": [
                 {"$type": "single-field", "name": "pressure", "text": "Pressure", "preferredRenderingType": "radio",
                  "options": [{"$type": "closed-option", "text": "OK"}, {"$type": "closed-option", "text": "Low"}]},
                 {"$type": "single-field", "name": "flue", "text": "Flue", "preferredRenderingType": "button",
                  "options": [{"$type": "closed-option", "text": "Pass"}, {"$type": "closed-option", "text": "Fail"}]},
                 {"$type": "single-field", "name": "fuel", "text": "Fuel", "preferredRenderingType": "select",
                  "options": [{"$type": "closed-option", "text": "Gas"}, {"$type": "closed-option", "text": "Oil"}]},
                 {"$type": "multi-field", "name": "parts", "text": "Parts changed",
                  "options": [{"$type": "closed-option", "text": "Valve"}, {"$type": "closed-option", "text": "Pump"}]},
                 {"$type": "checklist-field", "name": "safe", "text": "Made safe", "allMustBeDone": true,
                  "options": [{"$type": "closed-option", "text": "Gas off"}, {"$type": "closed-option", "text": "Area clear"}]}]},
               {"$type": "bounded-repeat-node", "name": "readings", "text": "Reading", "exactly": 2, "children": [
                 {"$type": "text-field", "name": "reading", "text": "Reading"}]}]},
             {"$type": "section-node", "name": "section-3", "text": "Sign-off", "children": [
               {"$type": "group-node", "name": "signoff", "text": "Sign-off", "children": [
                 {"$type": "image-field", "name": "photos", "text": "Photos", "imagesToUpload": 2},
                 {"$type": "signature-field", "name": "customer_sign", "text": "Customer signature", "isRequired": true}]},
               {"$type": "unbounded-repeat-node", "name": "defects", "text": "Defect", "atLeast": 1, "children": [
                 {"$type": "text-field", "name": "defect", "text": "Defect"}]}]}]
            """;

    /**
     * Active network saved by offline for online to put back; it is null until offline runs, so
     * calling online alone leaves no active network.
     */
    private NetworkInfo network;

    /** Adds the company form "Boiler check" to the job; answers the job's form (its slug and answers). */
    protected JsonObject addForm(JsonObject job, String name) {
        // Each call stores another company form named Boiler check, so two calls leave two company
        // forms; the name argument only names the job form.
        JsonObject company = FormsRoutes.addCompanyForm(server.data(), "Boiler check", SECTIONS);
        return FormsRoutes.addJobForm(server.data(), job.get("guid").getAsString(), company, name);
    }

    /** The job's forms as the job detail reads them from the job. */
    protected static ArrayList<FormData> appForms(JobData job) {
        ArrayList<FormData> forms = new ArrayList<>();
        // Each entry of getForms is a separate JSON string, parsed with a fresh Gson into one
        // FormData, keeping the job's order.
        for (String json : job.getForms()) {
            forms.add(new GsonBuilder().create().fromJson(json, FormData.class));
        }
        return forms;
    }

    protected FormsListFragment openFormsList(JsonObject job) {
        JobData appJob = appJob(job);
        return open(FormsListFragment.newInstance(appJob, appForms(appJob)), "form_list");
    }

    /** Opens the job's form at this row of its forms and waits for its sections. */
    protected FormDetailFragment openForm(JsonObject job, int row) {
        FormsListFragment list = openFormsList(job);
        RecyclerView forms = list.getView().findViewById(R.id.rv_forms);
        // RecyclerView only creates view holders for rows it has laid out, so without this
        // findViewHolderForAdapterPosition returns null; rows past the 4000 pixel height cap stay
        // null too.
        layOut(forms);
        click(forms.findViewHolderForAdapterPosition(row).itemView);
        return sectionsShown();
    }

    protected FormDetailFragment sectionsShown() {
        FormDetailFragment form = shown("form_detail");
        // Page 0 must exist and have a view before any test looks up fields; section returns null
        // while the pager has no adapter, which the first check covers.
        waitUntil("the form's sections", () -> section(form, 0) != null && section(form, 0).getView() != null);
        return form;
    }

    protected static ViewPager pager(FormDetailFragment form) {
        return form.getView().findViewById(R.id.pager);
    }

    protected static FormSectionFragment section(FormDetailFragment form, int position) {
        FormSlidePagerAdapter adapter = (FormSlidePagerAdapter) pager(form).getAdapter();
        // Null while the pager's adapter is unset, so callers can poll it during loading.
        return adapter == null ? null : adapter.getFragmentAt(position);
    }

    /** The field of the section whose title is given (the n-th of that title, from 0). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T field(FormSectionFragment section, String title, int nth) {
        // Matches are gathered in depth-first order of the view tree, so nth counts same-titled
        // fields top to bottom; with readings held at exactly 2, Reading 0 and Reading 1 are its
        // two iterations.
        ArrayList<View> found = new ArrayList<>();
        collect(section.getView(), title, found);
        // Fails with the title in the message when fewer than nth + 1 fields match, instead of an
        // index error on the next line.
        assertNotNull("field " + title, nth < found.size() ? found.get(nth) : null);
        return (T) found.get(nth);
    }

    protected static <T extends View> T field(FormSectionFragment section, String title) {
        return field(section, title, 0);
    }

    private static void collect(View view, String title, ArrayList<View> found) {
        // Only field widgets are matched, by their tv_title text compared exactly; the walk still
        // goes into a matched field's children, so a same-titled field nested inside it is found
        // too.
        if (view instanceof UIBaseField) {
            TextView tv = view.findViewById(R.id.tv_title);
            if (tv != null && title.contentEquals(tv.getText())) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }

    /** Clicks the item of the list dialog shown last. */
    protected static void pickFromList(int item) {
        // Assumes the latest dialog is an AlertDialog with a list; performItemClick needs an item
        // view, built here from the adapter, and idle lets the click's posted work run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView list = ((AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    /** The stand-in's answer at a path of the form's answers ("0/0/0" = section 0, answer 0, answer 0), or null. */
    protected JsonElement serverAnswer(JsonObject form, String path) {
        // Reads under the data object's monitor so the tree is not read while other code
        // synchronized on the same object is changing it.
        synchronized (server.data()) {
            try {
                JsonElement node = FormsRoutes.jobForm(server.data(), form.get("jobFormSlug").getAsString())
                        .getAsJsonObject("data");
                // Numeric steps on an array index it, numeric steps on an object index that
                // object's answers array, other steps are keys. For 2/1/iterations/1/0/value:
                // answers[2] is Sign-off, its answers[1] is defects, iterations is an array so 1
                // picks the second iteration, 0 is its first answer, then value. With SECTIONS,
                // 0/0/0 is the contact field and 1/0/3 is parts.
                for (String step : path.split("/")) {
                    node = node.isJsonArray() ? node.getAsJsonArray().get(Integer.parseInt(step))
                            : step.matches("\\d+") ? node.getAsJsonObject().getAsJsonArray("answers").get(Integer.parseInt(step))
                            : node.getAsJsonObject().get(step);
                }
                return node;
            } catch (RuntimeException e) {
                // An index out of range, a wrong JSON kind, or a missing key (null, which then
                // throws on the next step) all give null, so tests can poll until the answer
                // arrives.
                return null;
            }
        }
    }

    protected String serverStatus(JsonObject form, String section) {
        synchronized (server.data()) {
            // Unlike serverAnswer this throws when the form, the key or the section is absent;
            // section is a section's name such as section-1, not its index.
            return FormsRoutes.jobForm(server.data(), form.get("jobFormSlug").getAsString())
                    .getAsJsonObject("progressStatues").get(section).getAsString();
        }
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) WorkforceApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before clearing so online can restore the same network.
        network = cm.getActiveNetworkInfo();
        // With no active network info the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected void online() {
        ConnectivityManager cm = (ConnectivityManager) WorkforceApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Runs the upload service once the worker has started it, as Android would. */
    protected void runUploadServiceWhenStarted() {
        // Only the head of the started-service queue is peeked, so a different service started
        // earlier and left there keeps this wait from ever succeeding.
        waitUntil("the upload service started", () -> {
            Intent next = shadowOf(WorkforceApp.getInstance()).peekNextStartedService();
            return next != null && next.getComponent().getClassName().equals(UploadQueuedFormDataService.class.getName());
        });
        // Takes the intent off the queue, then runs the service's create and start command with
        // flags 0 and start id 1.
        Intent intent = shadowOf(WorkforceApp.getInstance()).getNextStartedService();
        Robolectric.buildService(UploadQueuedFormDataService.class, intent).create().startCommand(0, 1);
        later(1600);
    }

    static void layOut(View view) {
        // Exact width 1080 and height at most 4000 pixels, then laid out at the measured height so
        // children get real bounds for clicks and view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
