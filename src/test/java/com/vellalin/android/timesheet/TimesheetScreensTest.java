/*
 * Robolectric tests of the Timesheets tab as a user works it: the week pages and calendar,
 * submitting, adding and editing time logs and expenses, the date-time picker, and a job's own
 * timesheet. Each test seeds the stub server through TimesheetRoutes, opens the screens, taps
 * views and waits for the expected texts; screen(), page() and openTimesheets() lead to the screen
 * shown and the tab pages. newTimeLog, pick and alertMessage cover steps shared by the form tests,
 * and openJobTimesheet adds a job's timesheet the way the job detail does, so back navigation can
 * be checked. MONDAY and weekTitle give the expected week titles from today's date.
 */
package com.vellalin.android.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.JobData;
import com.vellalin.android.mvvm.timesheet.AddExpenseFragment;
import com.vellalin.android.mvvm.timesheet.AddTimeLogFragment;
import com.vellalin.android.mvvm.timesheet.BaseTimeSheetFragment;
import com.vellalin.android.mvvm.timesheet.JobTimeSheetFragment;
import com.vellalin.android.mvvm.timesheet.SelectTimesheetLogTypeFragment;
import com.vellalin.android.mvvm.timesheet.TimesheetNavigationFragment;
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerDialog;
import com.vellalin.android.mvvm.timesheet.viewmodels.BaseTimeSheetViewModel;
import com.vellalin.stub.routes.TimesheetRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/**
 * The jobs of the Timesheets tab, each as a user does it.
 */
public class TimesheetScreensTest extends TimesheetTestBase {

    /**
     * This week's Monday, or today when today is a Monday; the expected titles are all built from
     * it.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));

    private static String weekTitle(LocalDate monday) {
        DateTimeFormatter dayMonth = DateTimeFormatter.ofPattern("dd MMM");
        // The week number is ALIGNED_WEEK_OF_YEAR, which counts days 1 to 7 of the year as week 1,
        // padded to two digits; a Monday on day 8 gives "Week 02". Two spaces surround the bullet.
        return String.format("Week %02d  •  %s - %s", monday.get(ChronoField.ALIGNED_WEEK_OF_YEAR),
                monday.format(dayMonth), monday.plusDays(6).format(dayMonth));
    }

    /** A job of alice's scheduled today from 09:00 to 11:00; its id. */
    private String jobToday(String number, String name) {
        String day = LocalDate.now().toString();
        // Returns what addJob returns, the job's id, for use in later requests.
        return TimesheetRoutes.addJob(server.data(), user, number, name, "Acme Ltd", day + "T09:00:00", day + "T11:00:00");
    }

    private View openPage() {
        // Page 0 is the Open tab's page.
        return page(0).getView();
    }

    @Test
    public void theTimesheetsTabShowsTheWeeks() {
        // Last week is submitted on the server before the tab loads.
        TimesheetRoutes.setStatus(server.data(), user, MONDAY.minusWeeks(1), 1);
        openTimesheets();
        View open = openPage();
        assertEquals(weekTitle(MONDAY), text(open, R.id.txtDate));
        assertEquals("Submit", text(open, R.id.buttonSubmit));
        assertEquals("Total time for week: 00:00 hrs", text(open, R.id.txtTimeTotal));

        // The week before is submitted, so the Open tab steps over it.
        click(open.findViewById(R.id.buttonPrevious));
        // The Open tab skips last week, so Previous goes back two weeks.
        assertEquals(weekTitle(MONDAY.minusWeeks(2)), text(open, R.id.txtDate));
        click(screen().getView().findViewById(R.id.btnThisWeek));
        assertEquals(weekTitle(MONDAY), text(open, R.id.txtDate));
        click(open.findViewById(R.id.buttonNext));
        // Next from this week goes one week ahead.
        assertEquals(weekTitle(MONDAY.plusWeeks(1)), text(open, R.id.txtDate));

        // The month calendar, with the submitted week's days marked.
        click(open.findViewById(R.id.txtDate));
        View calendar = open.findViewById(R.id.calendarView);
        // Waits until the calendar is shown with its day numbers laid out.
        waitUntil("the calendar", () -> calendar.isShown() && !withText(calendar, "1").isEmpty());
        int white = ContextCompat.getColor(main, R.color.white);
        LocalDate submittedDay = MONDAY.minusWeeks(1);
        // The check runs only when last week's Monday falls in today's month, the month the
        // calendar is checked in; the first view showing that number is used.
        if (submittedDay.getMonth() == LocalDate.now().getMonth()) {
            TextView day = (TextView) withText(calendar, String.valueOf(submittedDay.getDayOfMonth())).get(0);
            assertEquals(white, day.getCurrentTextColor());
        }
        TextView today = (TextView) withText(calendar, String.valueOf(LocalDate.now().getDayOfMonth())).get(0);
        // Today's number uses gray_color2.
        assertEquals(ContextCompat.getColor(main, R.color.gray_color2), today.getCurrentTextColor());

        // Refresh tells that the weeks are being brought up to date.
        click(screen().getView().findViewById(R.id.btnRefresh));
        TextView status = screen().getView().findViewById(R.id.txt_updating_status);
        // The status text reads this once the refresh has finished.
        waitUntil("the refresh", () -> "Timesheets up to date".contentEquals(status.getText()));

        // The Submitted tab shows the submitted week.
        TabLayout tabs = screen().getView().findViewById(R.id.layoutTabs);
        // Tab 1 is Submitted.
        tabs.getTabAt(1).select();
        waitUntil("the submitted tab", () -> page(1) != null && page(1).getView() != null
                && text(page(1).getView(), R.id.txtDate).length() > 0);
        View submitted = page(1).getView();
        click(submitted.findViewById(R.id.buttonPrevious));
        // Previous on the Submitted tab goes to last week, the submitted one.
        assertEquals(weekTitle(MONDAY.minusWeeks(1)), text(submitted, R.id.txtDate));
        assertEquals("Submitted", text(submitted, R.id.txtStatus));
    }

    @Test
    public void submittingAWeekAsksFirstWhenLogsAreUnconfirmed() {
        // A job scheduled today gives the week an unconfirmed log.
        jobToday("J-1", "Boiler service");
        openTimesheets();
        View open = openPage();
        // Logs from jobs show as "number - name".
        waitUntil("the suggested log", () -> !withText(open, "J-1 - Boiler service").isEmpty());

        click(open.findViewById(R.id.buttonSubmit));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unconfirmed time logs", ((TextView) question.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button confirms the submit despite the unconfirmed log.
        click(question.getButton(AlertDialog.BUTTON_POSITIVE));

        // The submit button's text changes to Submitted once the server has accepted the week.
        waitUntil("the submitted week", () -> "Submitted".contentEquals(((TextView) open.findViewById(R.id.buttonSubmit)).getText()));
        assertEquals(1, TimesheetRoutes.status(server.data(), user, MONDAY));
        assertFalse(open.findViewById(R.id.buttonSubmit).isEnabled());
    }

    @Test
    public void aSubmitTheServerRefusesIsShownAndNotTakenForDone() {
        openTimesheets();
        TextView updating = screen().getView().findViewById(R.id.txt_updating_status);
        // Waiting for the load first means the refusal below comes from the submit, not from the
        // load.
        waitUntil("the week loaded", () -> "Timesheets up to date".contentEquals(updating.getText()));
        // Meanwhile the week was submitted elsewhere, so the server refuses this submit.
        TimesheetRoutes.setStatus(server.data(), user, MONDAY, 1);

        click(openPage().findViewById(R.id.buttonSubmit));
        // A progress dialog may be the latest dialog while the request runs, so the wait skips it.
        waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertEquals("This week has already been submitted", alertMessage());
        BaseTimeSheetViewModel week = ((BaseTimeSheetFragment) page(0)).getViewModel();
        // peekContent reads the event without marking it handled.
        assertEquals(BaseTimeSheetViewModel.STATUS_FAILURE, (int) week.getSubmitTimeSheetStatus().getValue().peekContent());
        // The updating status still reads up to date after the refusal.
        assertEquals("Timesheets up to date", updating.getText().toString());
    }

    @Test
    public void addingChoosesATimeLogOrAnExpense() {
        openTimesheets();
        click(screen().getView().findViewById(R.id.btnAdd));
        // Add opens the log type chooser at once, with no wait needed.
        assertTrue(screen() instanceof SelectTimesheetLogTypeFragment);
        click(screen().getView().findViewById(R.id.button_add_expense));
        waitUntil("the expense screen", () -> screen() instanceof AddExpenseFragment);
        assertEquals("Add expense", text(screen().getView(), R.id.txtTitle));

        // Back from the expense screen returns to the week pages.
        click(screen().getView().findViewById(R.id.btnBack));
        waitUntil("the weeks", () -> page(0) != null);
        click(screen().getView().findViewById(R.id.btnAdd));
        click(screen().getView().findViewById(R.id.button_add_time_log));
        waitUntil("the time log screen", () -> screen() instanceof AddTimeLogFragment);
        assertEquals("Add time log", text(screen().getView(), R.id.txtTitle));
    }

    /** Opens the form for a new time log from the header's Add button. */
    private View newTimeLog() {
        click(screen().getView().findViewById(R.id.btnAdd));
        click(screen().getView().findViewById(R.id.button_add_time_log));
        waitUntil("the time log screen", () -> screen() instanceof AddTimeLogFragment && screen().getView() != null);
        return screen().getView();
    }

    /** The view of the screen shown. */
    private View form() {
        return screen().getView();
    }

    /** Taps the row showing this text in a picker's list, once it is there. */
    private void pick(int listId, String text) {
        // Waits until the picker's list holds a view with this text.
        waitUntil(text, () -> screen().getView() != null && screen().getView().findViewById(listId) != null
                && !withText(screen().getView().findViewById(listId), text).isEmpty());
        View row = withText(screen().getView().findViewById(listId), text).get(0);
        // Climbs from the text to the RecyclerView's direct child, the row view that takes the
        // click.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
    }

    private static String alertMessage() {
        // Waits for a showing dialog, reads its message text and dismisses it, so each call reads
        // a new alert.
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void aTimeLogIsAddedWithItsPickersEditedAndDeleted() {
        String day = LocalDate.now().toString();
        // A job from 13:00 to 14:00 and a quote from 15:00 to 16:00 today, for the two pickers.
        TimesheetRoutes.addJob(server.data(), user, "J-7", "Gutter repair", "Acme Ltd", day + "T13:00:00", day + "T14:00:00");
        TimesheetRoutes.addQuote(server.data(), user, "Q-3", "Roof quote", "Acme Ltd", day + "T15:00:00", day + "T16:00:00");
        openTimesheets();
        newTimeLog();

        // Without a category the code says so.
        click(form().findViewById(R.id.buttonSave));
        // Saving with no category shows this alert, and the form stays open.
        assertEquals("No category selected", alertMessage());

        click(form().findViewById(R.id.button_select_categories));
        pick(R.id.rv_categories, "Job");
        // The Job category brings up the job selector.
        waitUntil("the job row", () -> screen() instanceof AddTimeLogFragment && form().findViewById(R.id.buttonSelectJob).isShown());
        click(form().findViewById(R.id.buttonSelectJob));
        pick(R.id.rv_jobs, "Gutter repair");
        waitUntil("the job chosen", () -> screen() instanceof AddTimeLogFragment
                && !withText(form().findViewById(R.id.buttonSelectJob), "Gutter repair").isEmpty());

        // Another category clears the job; the quote picker gives the quote.
        click(form().findViewById(R.id.button_select_categories));
        pick(R.id.rv_categories, "Quote");
        waitUntil("the quote row", () -> screen() instanceof AddTimeLogFragment && form().findViewById(R.id.buttonSelectQuote).isShown());
        // Choosing Quote hides the job selector and shows the quote selector.
        assertFalse(form().findViewById(R.id.buttonSelectJob).isShown());
        click(form().findViewById(R.id.buttonSelectQuote));
        pick(R.id.rv_quotes, "Roof quote");
        waitUntil("the quote chosen", () -> screen() instanceof AddTimeLogFragment
                && !withText(form().findViewById(R.id.buttonSelectQuote), "Roof quote").isEmpty());
        click(form().findViewById(R.id.buttonSave));

        // The saved log shows on the Open page as "Q-3 - Roof quote".
        waitUntil("the saved log", () -> page(0) != null && !withText(openPage(), "Q-3 - Roof quote").isEmpty());
        View row = withText(openPage(), "Q-3 - Roof quote").get(0);
        // The card is two levels above the row's text, and its title is the log's category.
        View card = (View) row.getParent().getParent();
        assertEquals("Quote", text(card, R.id.txtTitle));

        // Edited: the same log opens in its form, and is deleted from there.
        click(card);
        waitUntil("the log's form", () -> screen() instanceof AddTimeLogFragment && screen().getView() != null);
        View edit = screen().getView();
        assertEquals("Edit time log", text(edit, R.id.txtTitle));
        // Delete asks first; the positive button confirms.
        click(edit.findViewById(R.id.buttonDelete));
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        click(sure.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the log gone", () -> page(0) != null && page(0).getView() != null
                && withText(openPage(), "Q-3 - Roof quote").isEmpty());
    }

    @Test
    public void thePickerSetsADurationAndConfirmsAScheduledLog() {
        jobToday("J-1", "Boiler service");
        openTimesheets();

        // From a log: its start opens the picker; the Duration page gives 30 minutes.
        newTimeLog();
        click(form().findViewById(R.id.txtStartTime));
        waitUntil("the picker", () -> dialog(TSDateTimePickerDialog.class) != null
                && dialog(TSDateTimePickerDialog.class).getView() != null);
        View picker = dialog(TSDateTimePickerDialog.class).getView();
        TabLayout tabs = picker.findViewById(R.id.layoutTabs);
        // The picker opens on tab 1; tab 0 is the Duration page.
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        // Waits for the 30-minute button to be shown on that page.
        waitUntil("the duration page", () -> !find(picker, v -> v.getId() == R.id.button30Min && v.isShown()).isEmpty());
        click(find(picker, v -> v.getId() == R.id.button30Min).get(0));
        click(picker.findViewById(R.id.buttonDone));
        waitUntil("the duration", () -> screen() instanceof AddTimeLogFragment && form() != null
                && form().findViewById(R.id.txtDuration).isShown());
        // 30 minutes, formatted with the app's timesheet time pattern.
        assertEquals(DateTimeFormatter.ofPattern(GlobalConstant.TIME_SHEET_TIME_FORMAT).format(java.time.LocalTime.of(0, 30)),
                text(form(), R.id.txtDuration));
        // Setting a duration also checks the Duration radio button.
        assertTrue(((android.widget.RadioButton) form().findViewById(R.id.radioDuration)).isChecked());
        click(form().findViewById(R.id.btnBack));

        // From a row: the scheduled log's chip opens the picker, and Done confirms it, so it counts.
        waitUntil("the week", () -> page(0) != null && page(0).getView() != null
                && !withText(openPage(), "J-1 - Boiler service").isEmpty());
        // The job's suggested log card, two levels above its text.
        View card = (View) withText(openPage(), "J-1 - Boiler service").get(0).getParent().getParent();
        click(card.findViewById(R.id.buttonConfirmTime));
        waitUntil("the picker", () -> dialog(TSDateTimePickerDialog.class) != null
                && dialog(TSDateTimePickerDialog.class).getView() != null);
        click(dialog(TSDateTimePickerDialog.class).getView().findViewById(R.id.buttonDone));
        // Once confirmed, the job's 09:00 to 11:00 log counts, so the week totals 02:00.
        waitUntil("the confirmed log", () -> page(0).getView() != null
                && "Total time for week: 02:00 hrs".equals(text(openPage(), R.id.txtTimeTotal)));
    }

    @Test
    public void anExpenseIsAddedWithAScannedReceiptEditedAndDeleted() throws Exception {
        openTimesheets();
        click(screen().getView().findViewById(R.id.btnAdd));
        click(screen().getView().findViewById(R.id.button_add_expense));
        waitUntil("the expense screen", () -> screen() instanceof AddExpenseFragment && form() != null);
        ((EditText) find(form().findViewById(R.id.layout_expense_name), v -> v instanceof EditText).get(0)).setText("Parking");
        ((EditText) form().findViewById(R.id.txtAmount)).setText("12.50");

        // Scanning a receipt: the camera writes the picture where the app asked.
        Application app = ApplicationProvider.getApplicationContext();
        // With the camera permission granted, scanning can start the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(form().findViewById(R.id.buttonScanReceipt));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the chooser's first item, after which the started activity is the image capture.
        choice.getListView().performItemClick(null, 0, 0);
        waitUntil("the tap", () -> true);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The Uri the app asked the camera to write to.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // The test writes the picture itself: a 40 x 60 bitmap saved as JPEG at quality 90
            // into that Uri.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, as the picture is already at the output Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // One document in the form's list means the receipt was taken in.
        waitUntil("the receipt", () -> ((androidx.recyclerview.widget.RecyclerView) form().findViewById(R.id.rv_documents))
                .getAdapter().getItemCount() == 1);
        click(form().findViewById(R.id.buttonSave));

        waitUntil("the saved expense", () -> page(0) != null && page(0).getView() != null
                && !withText(openPage(), "Parking").isEmpty());
        // The row shows the amount as "£ 12.50" with a space; the week's total has none.
        assertTrue(!withText(openPage(), "£ 12.50").isEmpty());
        assertEquals("Total expenses for week: £12.50", text(openPage(), R.id.txtExpensesTotal));

        // The expense's card, two levels above its name.
        click((View) withText(openPage(), "Parking").get(0).getParent().getParent());
        waitUntil("the expense's form", () -> screen() instanceof AddExpenseFragment && form() != null);
        assertEquals("Edit expense", text(form(), R.id.txtTitle));
        // Delete asks first; the positive button confirms.
        click(form().findViewById(R.id.buttonDelete));
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        click(sure.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil("the expense gone", () -> page(0) != null && page(0).getView() != null
                && withText(openPage(), "Parking").isEmpty());
    }

    @Test
    public void aJobsTimesheetShowsOnlyItsLogs() throws Exception {
        String day = LocalDate.now().toString();
        // Two jobs today; only J-5's timesheet is opened.
        String jobId = TimesheetRoutes.addJob(server.data(), user, "J-5", "Boiler service", "Acme Ltd",
                day + "T09:00:00", day + "T11:00:00");
        TimesheetRoutes.addJob(server.data(), user, "J-6", "Gutter repair", "Acme Ltd", day + "T13:00:00", day + "T14:00:00");
        // A freshly signed-in activity, whose fragment manager openJobTimesheet uses.
        main = signedIn();
        openJobTimesheet(jobData(jobId, "J-5", "Boiler service", day));
        assertEquals("Boiler service", text(form(), R.id.txtJobName));
        assertEquals("Job ID: J-5", text(form(), R.id.txtJobId));
        assertEquals(weekTitle(MONDAY), text(form(), R.id.txtDate));
        waitUntil("the job's log", () -> !withText(form(), "J-5 - Boiler service").isEmpty());
        // The other job's log is not on this job's timesheet.
        assertTrue(withText(form(), "J-6 - Gutter repair").isEmpty());

        click(form().findViewById(R.id.btnBack));
        // Back pops the "job_timesheet" entry, so no fragment with that tag remains.
        waitUntil("back on the detail", () -> main.getSupportFragmentManager().findFragmentByTag("job_timesheet") == null);

        // A job scheduled after the listed weeks (up to 4 ahead) opens its timesheet on a listed week.
        String later = LocalDate.now().plusWeeks(20).toString();
        // A job twenty weeks ahead, past the listed weeks.
        String laterId = TimesheetRoutes.addJob(server.data(), user, "J-8", "Roof survey", "Acme Ltd",
                later + "T09:00:00", later + "T11:00:00");
        openJobTimesheet(jobData(laterId, "J-8", "Roof survey", later));
        assertEquals("Roof survey", text(form(), R.id.txtJobName));
        // Its timesheet still opens on this week, which is listed.
        assertEquals(weekTitle(MONDAY), text(form(), R.id.txtDate));
    }

    /** A job of Acme Ltd's as the job's detail holds it, scheduled on this day from 09:00 to 11:00. */
    private static JobData jobData(String guid, String number, String name, String day) throws Exception {
        // Street 2 is empty, and the customer is nested as its own object with a guid and a name.
        return new JobData(new JSONObject().put("guid", guid).put("name", name)
                .put("reference_no", number).put("schedule_time", day + "T09:00:00").put("schedule_end_time", day + "T11:00:00")
                .put("street", "1 High St").put("street_2", "").put("city", "Leeds")
                .put("customer", new JSONObject().put("guid", "c-1").put("name", "Acme Ltd")));
    }

    /** Opens the job's timesheet as the job's detail does: on top of the detail, in the same container. */
    private void openJobTimesheet(JobData job) {
        // The job timesheet is added on top of tabJobsContainer under one name and tag, so Back
        // pops it and the tag shows whether it is still there.
        main.getSupportFragmentManager().beginTransaction()
                .addToBackStack("job_timesheet")
                .add(R.id.tabJobsContainer, TimesheetNavigationFragment.newInstanceForJobTimeSheets(job), "job_timesheet")
                .commit();
        // The date title being filled means the week has loaded.
        waitUntil("the job timesheet", () -> screen() instanceof JobTimeSheetFragment && form() != null
                && text(form(), R.id.txtDate).length() > 0);
    }
}
