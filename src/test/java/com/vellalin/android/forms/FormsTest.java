/*
 * Walks the form screens end to end against the server's data: adding company forms to a job with
 * a count per form, the forms list with its progress, paging between sections, filling every field
 * kind, completing and reopening a section, and keeping answers made offline. Each test signs in,
 * adds a job and a form through the base class, drives the fragments by clicks and direct listener
 * calls, then reads back through serverAnswer, value and serverStatus. Answers are sent when the
 * form is left with btnBack; photos and signatures reach the server once
 * runUploadServiceWhenStarted runs the upload service.
 */
package com.vellalin.android.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.fragments.AddFormFragment;
import com.vellalin.android.fragments.FormsListFragment;
import com.vellalin.android.fragments.forms.FormDetailFragment;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.forms.CompanyForm;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.widget.forms.UIDateTimeField;
import com.vellalin.android.widget.forms.UISignatureField;
import com.vellalin.android.widget.forms.UISingleSelectListField;
import com.vellalin.android.widget.forms.UISingleSelectRadioField;
import com.vellalin.android.widget.forms.UITextField;
import com.vellalin.stub.routes.FormsRoutes;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of forms, each reached from a job the way its detail (or, for adding forms, the job's
 * edit screen) opens them.
 */
public class FormsTest extends FormTestBase {

    @Test
    public void addCompanyFormsToAJobWithACountPerForm() throws Exception {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        FormsRoutes.addCompanyForm(server.data(), "Boiler check", SECTIONS);
        FormsRoutes.addCompanyForm(server.data(), "Gas safety", SECTIONS);
        List<CompanyForm> picked = new ArrayList<>();
        AddFormFragment add = AddFormFragment.newInstance();
        // The listener gets the picked company forms in the order the fragment emits them.
        add.setOnformAddedListener(picked::addAll);
        open(add, "add_form");
        RecyclerView rows = add.getView().findViewById(R.id.rv_forms);
        // The fragment loads the two company forms itself, so the rows are polled until both are
        // there.
        waitUntil("the company's forms", () -> rows.getAdapter().getItemCount() == 2);
        layOut(rows);
        View boiler = rows.findViewHolderForAdapterPosition(0).itemView;
        View gas = rows.findViewHolderForAdapterPosition(1).itemView;
        // No count shows before the row is tapped.
        assertEquals(View.INVISIBLE, boiler.findViewById(R.id.txtCount).getVisibility());
        // Each tap on the name adds one, giving 3; the tap on the count below takes one away,
        // leaving the 2 asserted after Gas safety is tapped once.
        for (int i = 0; i < 3; i++) {
            click(boiler.findViewById(R.id.txtFormName));
        }
        click(boiler.findViewById(R.id.txtCount));
        click(gas.findViewById(R.id.txtFormName));
        assertEquals("2", ((TextView) boiler.findViewById(R.id.txtCount)).getText().toString());
        click(add, R.id.btnDone);

        List<String> names = new ArrayList<>();
        JSONArray forms = new JSONArray();
        for (CompanyForm form : picked) {
            names.add(form.getName());
            forms.put(form.toJson());
        }
        // A form picked twice comes back as one entry per copy with a numbered suffix; one picked
        // once keeps its plain name.
        assertEquals(List.of("Boiler check - 1", "Boiler check - 2", "Gas safety"), names);

        // What the job's edit screen sends on saving, then the job's forms.
        String url = main.getString(R.string.PATH_GET_POST_COMPANY_FORM).replace("{{job_id}}", job.get("guid").getAsString());
        boolean[] saved = {false};
        // Posts the picked forms as the forms array to the job's company form path, with its job
        // id filled in.
        RestClientUtils.post(main, url, new JSONObject().put("forms", forms), true, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int code, cz.msebera.android.httpclient.Header[] headers, String body, Throwable t) {
                // saved turns true only when this callback sees status 200; the wait below polls
                // it.
                saved[0] = code == 200;
            }
        });
        waitUntil("the forms saved", () -> saved[0]);
        List<String> jobForms = new ArrayList<>();
        // The job's forms are read from the job object after the save, each as
        // name|formProgressStatus.
        job.getAsJsonArray("forms").forEach(f -> jobForms.add(f.getAsJsonObject().get("name").getAsString()
                + "|" + f.getAsJsonObject().get("formProgressStatus").getAsString()));
        assertEquals(List.of("Boiler check - 1|notStarted", "Boiler check - 2|notStarted", "Gas safety|notStarted"), jobForms);
    }

    @Test
    public void theJobsFormsWithTheirProgress() {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        addForm(job, "Boiler check");
        JsonObject started = addForm(job, "Gas safety");
        JsonObject done = addForm(job, "Annual service");
        // One answer moves Gas safety into progress without completing any section.
        FormsRoutes.patch(server.data(), started.get("jobFormSlug").getAsString(), JsonParser.parseString(
                "[{\"op\": \"replace\", \"path\": \"/answers/0/answers/0/answers/0/value\", \"value\": \"Ann\"}]").getAsJsonArray());
        JsonArray complete = new JsonArray();
        // forceCompletion on sections 0, 1 and 2 completes every section of Annual service.
        for (int i = 0; i < 3; i++) {
            complete.add(JsonParser.parseString("{\"op\": \"replace\", \"path\": \"/answers/" + i
                    + "/forceCompletion\", \"value\": \"true\"}"));
        }
        FormsRoutes.patch(server.data(), done.get("jobFormSlug").getAsString(), complete);

        FormsListFragment list = openFormsList(job);
        RecyclerView rows = list.getView().findViewById(R.id.rv_forms);
        layOut(rows);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.tv_form_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_form_progress)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_form_sections)).getText());
        }
        // No answers reads NOT STARTED, an answer with no section done reads IN PROGRESS, and all
        // three sections forced complete reads COMPLETED with 3/3.
        assertEquals(List.of("Boiler check|NOT STARTED|0/3 Sections completed",
                "Gas safety|IN PROGRESS|0/3 Sections completed",
                "Annual service|COMPLETED|3/3 Sections completed"), shown);
    }

    @Test
    public void openAFormAndMoveBetweenItsSections() {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        addForm(job, "Boiler check");
        FormDetailFragment form = openForm(job, 0);

        assertEquals("Boiler check", text(form, R.id.txtTitle));
        LinearLayout indicators = form.getView().findViewById(R.id.ll_form_section_progress_indicator_container);
        // One indicator per section of SECTIONS.
        assertEquals(3, indicators.getChildCount());
        // No previous control on the first page; the last page likewise hides next, checked after
        // the indicator jump.
        assertEquals(View.INVISIBLE, form.getView().findViewById(R.id.tv_previous).getVisibility());
        assertEquals("Site", text(section(form, 0), R.id.tv_section_title));

        click(form, R.id.tv_next);
        assertEquals(1, pager(form).getCurrentItem());
        assertEquals("Checks", text(section(form, 1), R.id.tv_section_title));
        // Tapping an indicator jumps straight to its page, here from 1 to 2.
        click(indicators.getChildAt(2));
        assertEquals(2, pager(form).getCurrentItem());
        assertEquals(View.INVISIBLE, form.getView().findViewById(R.id.tv_next).getVisibility());
        click(form, R.id.tv_previous);
        assertEquals(1, pager(form).getCurrentItem());
    }

    @Test
    public void fillInEveryKindOfFieldAndTheFormIsSent() throws Exception {
        main = signedIn();
        shadowOf(WorkforceApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        JsonObject job = addJob("Boiler service");
        JsonObject stored = addForm(job, "Boiler check");
        FormDetailFragment form = openForm(job, 0);

        FormSectionFragment site = section(form, 0);
        ((UITextField) field(site, "Contact name")).getmEditText().setText("Ann Smith");
        ((UITextField) field(site, "Notes")).getmEditText().setText("Pressure low\nRefilled");
        assertEquals("Check the boiler before you start.", text(site, R.id.tv_paragraph));
        assertEquals("Wear gloves", text(site, R.id.tv_description));
        click(((UIDateTimeField) field(site, "Visit date")).getmTvDate());
        // pickDate fixes the month index at 4, counted from 0, so day 15 shows as 15/05 in the
        // assertion below.
        pickDate(15);
        click(((UIDateTimeField) field(site, "Visit time")).getmTvDate());
        pickTime(14, 30);
        // The date-and-time field opens the date picker, then the time picker, so both are
        // answered in turn.
        click(((UIDateTimeField) field(site, "Visited at")).getmTvDate());
        pickDate(16);
        pickTime(9, 5);
        assertEquals("15/05/2024", ((UIDateTimeField) field(site, "Visit date")).getmTvDate().getText().toString());

        click(form, R.id.tv_next);
        FormSectionFragment checks = section(form, 1);
        // Child 1 of each option group is its second option: Low for the radio field and Fail for
        // the button field.
        click(((ViewGroup) field(checks, "Pressure").findViewById(R.id.radio_group)).getChildAt(1));
        click(((ViewGroup) field(checks, "Flue").findViewById(R.id.radio_group)).getChildAt(1));
        click(field(checks, "Fuel"));
        // The select field opens a list dialog; item 1 is Oil.
        pickFromList(1);
        click(((ViewGroup) field(checks, "Parts changed").findViewById(R.id.container)).getChildAt(0));
        ViewGroup safe = field(checks, "Made safe").findViewById(R.id.container);
        click(safe.getChildAt(0));
        click(safe.getChildAt(1));
        ((UITextField) field(checks, "Reading", 0)).getmEditText().setText("1.5 bar");
        ((UITextField) field(checks, "Reading", 1)).getmEditText().setText("1.2 bar");
        assertEquals("Low", ((UISingleSelectRadioField) field(checks, "Pressure")).getAnswer());

        click(form, R.id.tv_next);
        FormSectionFragment signOff = section(form, 2);
        click(field(signOff, "Photos").findViewById(R.id.btnAddImage));
        // Item 0 of the add-image dialog is chosen, then the picked photo is handed straight to
        // onPhotosAdded as a picker's result would be.
        pickFromList(0);
        ArrayList<DocumentData> photos = new ArrayList<>();
        photos.add(photo("boiler.jpg"));
        form.onPhotosAdded(photos);
        sign(signOff);
        assertEquals(View.VISIBLE, field(signOff, "Customer signature").findViewById(R.id.ll_signature_container).getVisibility());
        // Adds a second defects iteration, index 1, for Loose panel.
        click(repeatSubsection(signOff));
        assertEquals("Section created", ShadowToast.getTextOfLatestToast());
        ((UITextField) field(signOff, "Defect", 1)).getmEditText().setText("Loose panel");

        click(form, R.id.btnBack);
        // Waits on the last answer typed, at defects iteration 1, before starting the upload
        // service.
        waitUntil("the answers sent", () -> "Loose panel".equals(value(stored, "2/1/iterations/1/0/value")));
        runUploadServiceWhenStarted();
        // The photos value becomes an array with one entry and the signature value a URL once the
        // upload service has sent them.
        waitUntil("the photo and signature sent", () -> serverAnswer(stored, "2/0/0/value").getAsJsonArray().size() == 1
                && value(stored, "2/0/1/value").startsWith("http"));

        assertEquals("Ann Smith", value(stored, "0/0/0/value"));
        assertEquals("Pressure low\nRefilled", value(stored, "0/0/1/value"));
        // A date-only answer is stored at midnight; the time-only answer's date part is not fixed
        // here, so only its time suffix is checked.
        assertEquals("2024-05-15T00:00:00", value(stored, "0/0/4/value"));
        assertTrue(value(stored, "0/0/5/value").endsWith("T14:30:00"));
        assertEquals("2024-05-16T09:05:00", value(stored, "0/0/6/value"));
        assertEquals("Low", value(stored, "1/0/0/value"));
        assertEquals("Fail", value(stored, "1/0/1/value"));
        assertEquals("Oil", value(stored, "1/0/2/value"));
        // Multi and checklist values are arrays, so they are compared as JSON text.
        assertEquals("[\"Valve\"]", serverAnswer(stored, "1/0/3/value").toString());
        assertEquals("[\"Gas off\",\"Area clear\"]", serverAnswer(stored, "1/0/4/value").toString());
        assertEquals("1.5 bar", value(stored, "1/1/iterations/0/0/value"));
        assertEquals("1.2 bar", value(stored, "1/1/iterations/1/0/value"));

        // Opened again, the stored choice is the list field's answer, as it is the radio field's.
        FormSectionFragment reopened = section(openForm(job, 0), 1);
        assertEquals("Low", ((UISingleSelectRadioField) field(reopened, "Pressure")).getAnswer());
        assertEquals("Oil", ((UISingleSelectListField) field(reopened, "Fuel")).getAnswer());
        assertTrue(serverAnswer(stored, "2/0/0/value").getAsJsonArray().get(0).getAsString().startsWith("http"));
    }

    @Test
    public void completeASectionOnlyWithItsMandatoryFieldsThenReopenIt() {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        JsonObject stored = addForm(job, "Boiler check");
        FormDetailFragment form = openForm(job, 0);
        FormSectionFragment site = section(form, 0);
        Switch done = site.getView().findViewById(R.id.switch_section);

        // Tapping the switch before the required contact is filled shows the refusal and leaves
        // the switch off.
        click(site, R.id.ll_switch);
        assertEquals("All mandatory fields have to be completed prior to completing the section.", alertMessage());
        closeAlert();
        assertTrue(!done.isChecked());
        ((UITextField) field(site, "Contact name")).getmEditText().setText("Ann Smith");
        click(site, R.id.ll_switch);
        assertTrue(done.isChecked());
        View indicator = ((ViewGroup) form.getView().findViewById(R.id.ll_form_section_progress_indicator_container)).getChildAt(0);
        // Completing a section shows the icon on that section's indicator.
        assertEquals(View.VISIBLE, indicator.findViewById(R.id.iv_icon).getVisibility());
        click(form, R.id.btnBack);
        runUploadServiceWhenStarted();
        waitUntil("the section completed", () -> "completed".equals(serverStatus(stored, "section-1")));

        FormDetailFragment again = openForm(job, 0);
        FormSectionFragment reopened = section(again, 0);
        Switch doneAgain = reopened.getView().findViewById(R.id.switch_section);
        assertTrue(doneAgain.isChecked());
        // A completed section switches off without a refusal; leaving the form then sets it back
        // to inProgress without running the upload service.
        click(reopened, R.id.ll_switch);
        assertTrue(!doneAgain.isChecked());
        click(again, R.id.btnBack);
        waitUntil("the section reopened", () -> "inProgress".equals(serverStatus(stored, "section-1")));
    }

    @Test
    public void answersMadeOfflineAreKeptAndSentOnceOnline() {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        JsonObject stored = addForm(job, "Boiler check");
        FormDetailFragment form = openForm(job, 0);
        // Offline from before the first answer, so nothing typed can be sent until online runs.
        offline();
        ((UITextField) field(section(form, 0), "Contact name")).getmEditText().setText("Offline Ann");
        // Jumps to Sign-off through its indicator instead of paging with next.
        click(indicatorOf(form, 2));
        FormSectionFragment signOff = section(form, 2);
        click(repeatSubsection(signOff));
        ((UITextField) field(signOff, "Defect", 1)).getmEditText().setText("Crack");
        click(form, R.id.btnBack);
        idle();
        // After leaving offline, the server's contact value still holds no answer.
        assertEquals("", value(stored, "0/0/0/value"));

        FormDetailFragment offlineAgain = openForm(job, 0);
        // Reopened while still offline, the answers come back from what the app kept on the
        // device.
        assertEquals("Offline Ann", ((UITextField) field(section(offlineAgain, 0), "Contact name")).getAnswer());
        assertEquals("Crack", ((UITextField) field(section(offlineAgain, 2), "Defect", 1)).getAnswer());
        online();
        // Leaving the form with the network back sends the kept answers, including the added
        // defects iteration.
        click(offlineAgain, R.id.btnBack);
        waitUntil("the offline answers sent", () -> "Crack".equals(value(stored, "2/1/iterations/1/0/value")));
        assertEquals("Offline Ann", value(stored, "0/0/0/value"));
        // Sign-off has an answer but no completion, so section-3 reads inProgress.
        assertEquals("inProgress", serverStatus(stored, "section-3"));
    }

    /* ---------------------------------------------------------------- helpers */

    String value(JsonObject form, String path) {
        JsonElement answer = serverAnswer(form, path);
        // Null for an absent answer and for arrays or objects, so array values are read with
        // serverAnswer.
        return answer == null || !answer.isJsonPrimitive() ? null : answer.getAsString();
    }

    void pickDate(int day) {
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("show_date_picker");
        // Calls the picker's listener directly rather than touching its views; the year and the
        // month index are fixed and only the day varies, the month counted from 0.
        picker.getOnDateSetListener().onDateSet(picker, 2024, 4, day);
        picker.dismiss();
        idle();
    }

    void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("show_time_picker");
        // Seconds are always 0, which is why stored times end in :00.
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        idle();
    }

    static View indicatorOf(FormDetailFragment form, int position) {
        return ((ViewGroup) form.getView().findViewById(R.id.ll_form_section_progress_indicator_container)).getChildAt(position);
    }

    /** The "REPEAT SUBSECTION" control of the section's unbounded repeat. */
    static View repeatSubsection(Fragment section) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively and as a substring; get(0) throws if the
        // section shows no such control.
        section.getView().findViewsWithText(found, "REPEAT SUBSECTION", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Signs on the signature screen the field opens and saves it. */
    void sign(FormSectionFragment section) {
        UISignatureField signature = field(section, "Customer signature");
        click(signature.findViewById(R.id.btnAddSignature));
        Fragment pad = shown("signature_pad_form");
        View canvas = pad.getView().findViewById(R.id.signatureView);
        // The pad needs a laid-out size before touches can land on the canvas.
        layOut(pad.getView());
        long t = SystemClock.uptimeMillis();
        // One stroke inside the canvas: down, a move, then up, 10 milliseconds apart.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 40, 0));
        // Saving the pad returns the signature to the field, whose container the caller then
        // checks is visible.
        click(pad, R.id.btnSave);
    }

    /** A picture the user picked: a small JPEG file on the device. */
    static DocumentData photo(String name) throws IOException {
        // Written under the app's temp directory; mkdirs creates that directory if it does not
        // exist yet.
        File file = new File(GlobalConstant.getTempDirpath(), name);
        file.getParentFile().mkdirs();
        // An 8 by 8 bitmap at JPEG quality 90 gives a real, tiny image file; only its local path
        // is set on the document.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        DocumentData document = new DocumentData();
        document.setLocalFileUrl(file.getAbsolutePath());
        return document;
    }
}
