/*
 * Tests of the rules the timesheet screens rely on, with view models and fragments built from the
 * app's own InjectorUtils and AppPermissions. The first test builds a list of five weeks and
 * traces how the Open and Submitted view models move between them. The second moves a Wednesday
 * log's start, end and date through the picker view model and checks each value against its week
 * and day. The last test fills the add-log form twice and the expense form with missing and bad
 * values, reading the alerts through ShadowDialog.
 */
package com.vellalin.android.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.vellalin.android.R;
import com.vellalin.android.mvvm.configs.AppPermissions;
import com.vellalin.android.mvvm.data.models.TIME_TYPE;
import com.vellalin.android.mvvm.data.models.TSTimeLog;
import com.vellalin.android.mvvm.data.models.TSWeek;
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository;
import com.vellalin.android.mvvm.timesheet.AddExpenseFragment;
import com.vellalin.android.mvvm.timesheet.AddTimeLogFragment;
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel;
import com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel;
import com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel;
import com.vellalin.android.mvvm.utilities.InjectorUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The rules the timesheet screens rest on: which week a page moves to, how the picker keeps a log
 * in its week and day, and what a save stores.
 */
public class TimesheetRulesTest extends TimesheetTestBase {

    /**
     * A fixed Monday keeps the week arithmetic independent of the day the test runs.
     */
    private static final LocalDate MONDAY = LocalDate.of(2026, 3, 2);

    private static TSWeek week(int weeksAfter, int status) {
        LocalDate start = MONDAY.plusWeeks(weeksAfter);
        // A week runs from its Monday to the Sunday six days later; the status is passed first.
        return new TSWeek(status, start, start.plusDays(6), null);
    }

    private static TimeSheetRepository repository() {
        return InjectorUtils.INSTANCE.provideTimesheetRepository(ApplicationProvider.getApplicationContext());
    }

    private static AppPermissions permissions() {
        return AppPermissions.getInstance(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void theOpenPageStepsOverWeeksThatAreNotOpenAndStopsAtTheEnds() {
        OpenTimeSheetViewModel open = new OpenTimeSheetViewModel(repository(), permissions());
        // Statuses by index: 1, 0, 2, 0, 1.
        open.setWeekList(Arrays.asList(week(0, 1), week(1, 0), week(2, 2), week(3, 0), week(4, 1)));

        // With false, a move to the first week's Monday ends on index 1, not index 0.
        open.moveToWeek(MONDAY, false);
        assertEquals(1, (int) open.getSelectedWeekIndex().getValue());
        open.nextWeek();
        // From index 1, next skips index 2, the week with status 2, and stops at 3.
        assertEquals(3, (int) open.getSelectedWeekIndex().getValue());
        open.nextWeek();
        // Then 4, the last index, where the list ends.
        assertEquals(4, (int) open.getSelectedWeekIndex().getValue());
        open.previousWeek();
        open.previousWeek();
        // Two steps back from 4 go to 3, then over index 2 to 1.
        assertEquals(1, (int) open.getSelectedWeekIndex().getValue());
        open.previousWeek();
        // Index 0 is the first week, reached even though its status is 1.
        assertEquals(0, (int) open.getSelectedWeekIndex().getValue());
        open.moveToWeek(MONDAY.plusWeeks(2), true);
        // With true, the move lands on index 2 even though that week's status is 2.
        assertEquals(2, (int) open.getSelectedWeekIndex().getValue());
        // A Tuesday starts no week in the list, so a move with true throws.
        assertThrows(IllegalArgumentException.class, () -> open.moveToWeek(MONDAY.plusDays(1), true));

        SubmittedTimeSheetViewModel submitted = new SubmittedTimeSheetViewModel(repository(), permissions());
        submitted.setWeekList(Arrays.asList(week(0, 1), week(1, 0), week(2, 2)));
        submitted.moveToWeek(MONDAY.plusWeeks(1), false);
        assertEquals(1, (int) submitted.getSelectedWeekIndex().getValue());
        // A date nine weeks on, past the last week, gives the last index, 2.
        submitted.moveToWeek(MONDAY.plusWeeks(9), false);
        assertEquals(2, (int) submitted.getSelectedWeekIndex().getValue());
    }

    @Test
    public void thePickerKeepsALogInItsWeekAndItsEndOnItsDay() {
        // A Wednesday log from 09:00 to 10:00 lasting an hour, in the week starting MONDAY.
        TSTimeLog log = new TSTimeLog(-5, null, null, null, MONDAY.plusDays(2), TIME_TYPE.TIME_RANGE.ordinal(),
                LocalTime.of(1, 0), LocalTime.of(9, 0), LocalTime.of(10, 0), 3, false, "Travel", null, null,
                false, null, 0L, "", MONDAY, MONDAY.plusDays(2), false, false, 0);
        TSDateTimePickerViewModel picker = new TSDateTimePickerViewModel(log, permissions());

        // A start three days before the week is held at Monday 00:00.
        picker.updateStartDateTime(date(MONDAY.minusDays(3).atTime(8, 0)));
        assertEquals(date(MONDAY.atStartOfDay()), picker.getStartDate().getValue());
        picker.updateStartDateTime(date(MONDAY.plusWeeks(1).atTime(8, 0)));
        // A start in the next week is held at Sunday 23:59:59.
        assertEquals(date(MONDAY.plusDays(6).atTime(23, 59, 59)), picker.getStartDate().getValue());

        picker.updateStartDateTime(date(MONDAY.plusDays(2).atTime(9, 0)));
        picker.updateEndDateTime(date(MONDAY.plusDays(3).atTime(11, 0)));
        // An end on Thursday is held at 23:59:59 on the log's Wednesday.
        assertEquals(date(MONDAY.plusDays(2).atTime(23, 59, 59)), picker.getEndDate().getValue());
        picker.updateEndDateTime(date(MONDAY.plusDays(2).atTime(7, 0)));
        // An end at 07:00, before the 09:00 start, is moved to the start.
        assertEquals(date(MONDAY.plusDays(2).atTime(9, 0)), picker.getEndDate().getValue());
        // A start after the end pulls the end along.
        picker.updateEndDateTime(date(MONDAY.plusDays(2).atTime(10, 0)));
        picker.updateStartDateTime(date(MONDAY.plusDays(2).atTime(12, 0)));
        assertEquals(date(MONDAY.plusDays(2).atTime(12, 0)), picker.getEndDate().getValue());

        // A date nine days after MONDAY is held at Sunday, the week's last day.
        picker.updateDate(date(MONDAY.plusDays(9).atStartOfDay()));
        assertEquals(MONDAY.plusDays(6), picker.getTsTimeLog().getValue().getDate());
    }

    private static Date date(LocalDateTime time) {
        // Calendar months count from 0, hence the minus one; clear() also zeroes the milliseconds,
        // so the dates compare equal to the picker's. The default time zone is used.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth(), time.getHour(), time.getMinute(), time.getSecond());
        return calendar.getTime();
    }

    @Test
    public void saveAndAddMoreStoresEachLogAndTheFormsCheckTheirFields() {
        openTimesheets();
        click(screen().getView().findViewById(R.id.btnAdd));
        click(screen().getView().findViewById(R.id.button_add_time_log));
        // The first log is saved with Save and add more, which reopens the form for the second,
        // saved with plain Save.
        for (String description : new String[]{"first", "second"}) {
            waitUntil("the form", () -> screen() instanceof AddTimeLogFragment && screen().getView() != null);
            click(screen().getView().findViewById(R.id.button_select_categories));
            waitUntil("the categories", () -> screen().getView() != null && screen().getView().findViewById(R.id.rv_categories) != null
                    && !withText(screen().getView().findViewById(R.id.rv_categories), "Travel").isEmpty());
            // The category text's parent is the view that is clicked to pick the category.
            click((View) withText(screen().getView(), "Travel").get(0).getParent());
            waitUntil("the form", () -> screen() instanceof AddTimeLogFragment && screen().getView() != null);
            ((EditText) screen().getView().findViewById(R.id.inputDescription)).setText(description);
            View save = screen().getView().findViewById(description.equals("first") ? R.id.buttonSaveAddMore : R.id.buttonSave);
            // The save view contains a MaterialButton, and the first one found is clicked.
            click(find(save, v -> v instanceof com.google.android.material.button.MaterialButton).get(0));
        }
        // Both saved logs are Travel logs, so two Travel texts mean both are on the Open page.
        waitUntil("both logs", () -> page(0) != null && page(0).getView() != null
                && withText(page(0).getView(), "Travel").size() == 2);
        assertEquals(1, withText(page(0).getView(), "first").size());
        assertEquals(1, withText(page(0).getView(), "second").size());

        // The expense form asks for a name, then an amount.
        click(screen().getView().findViewById(R.id.btnAdd));
        click(screen().getView().findViewById(R.id.button_add_expense));
        waitUntil("the expense form", () -> screen() instanceof AddExpenseFragment && screen().getView() != null);
        // Saving with no name gives the name alert first.
        click(screen().getView().findViewById(R.id.buttonSave));
        assertEquals("Please enter expense name", alert());
        EditText name = (EditText) find(screen().getView().findViewById(R.id.layout_expense_name), v -> v instanceof EditText).get(0);
        name.setText("Parking");
        ((EditText) screen().getView().findViewById(R.id.txtAmount)).setText("abc");
        click(screen().getView().findViewById(R.id.buttonSave));
        assertEquals("Please enter expense amount", alert());
    }

    private static String alert() {
        // Waits for a dialog that is showing, reads its android.R.id.message text and dismisses
        // it, so a later call waits for a new alert.
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }
}
