package com.vellalin.android.mvvm.timesheet.viewmodels

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import org.threeten.bp.LocalDate

class SubmittedTimeSheetViewModel(
    timeSheetRepository: TimeSheetRepository,
    appPermissions: AppPermissions
) :
    BaseTimeSheetViewModel(timeSheetRepository, appPermissions) {

    /**
     * If a week starts on weekStartDate its index is selected; otherwise the selection ends on the
     * last week. With no weeks nothing changes.
     */
    override fun moveToWeek(weekStartDate: LocalDate, moveEvenSubmitted: Boolean) {
        if (timesheetWeeks.isEmpty()) return
        // Falls back to the last week when the date is not in the list. The index is set once, as
        // each selection starts a fetch of its own.
        val weekIndex = timesheetWeeks.indexOfFirst { it.weekStartDate == weekStartDate }
        _selectedWeekIndex.value = if (weekIndex >= 0) weekIndex else timesheetWeeks.lastIndex
    }

    /**
     * Stays put when nothing is selected yet or the last week is already shown.
     */
    override fun nextWeek() {
        val index = _selectedWeekIndex.value
        when {
            index == null -> {
            }
            index >= timesheetWeeks.size - 1 -> {
            }
            else -> {
                _selectedWeekIndex.value = index + 1
            }
        }
    }

    /**
     * Stays put when nothing is selected yet or the first week is already shown.
     */
    override fun previousWeek() {
        val index = _selectedWeekIndex.value
        when {
            index == null -> {
            }
            index <= 0 -> {
            }
            else -> {
                _selectedWeekIndex.value = index - 1
            }
        }
    }
}
