/*
 * Week navigation that steers toward open weeks. moveToWeek, nextWeek and previousWeek each write
 * _selectedWeekIndex after stepping past weeks whose isOpen is false, stopping at the list's ends
 * even when the week there is closed. showSubmittedState follows selectedWeek and reports a week
 * that exists but is not open.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class OpenTimeSheetViewModel(
    timeSheetRepository: TimeSheetRepository,
    appPermissions: AppPermissions,
) : BaseTimeSheetViewModel(timeSheetRepository, appPermissions) {

    private val _showSubmittedState: LiveData<Boolean> =
        selectedWeek.switchMap { MutableLiveData(it != null && !it.isOpen) }
    val showSubmittedState: LiveData<Boolean> get() = _showSubmittedState

    override fun moveToWeek(weekStartDate: LocalDate, moveEvenSubmitted: Boolean) {
        if (timesheetWeeks.isEmpty()) return
        if (weekStartDate.dayOfWeek != DayOfWeek.MONDAY)
            throw IllegalArgumentException("Week Start date is invalid: $weekStartDate")
        // The loop keeps the last match, so a repeated start date resolves to its last index; an
        // unknown date leaves the selection unchanged.
        var weekIndex = -1
        timesheetWeeks.forEachIndexed { i, tsWeek ->
            if (tsWeek.weekStartDate == weekStartDate) {
                weekIndex = i
            }
        }
        if (weekIndex > -1) {
            if (timesheetWeeks[weekIndex].isOpen || moveEvenSubmitted) {
                _selectedWeekIndex.value = weekIndex
            } else {
                // Skip forward to the next open week, stopping at the last week
                while (weekIndex < timesheetWeeks.size - 1 && !timesheetWeeks[weekIndex].isOpen) {
                    weekIndex++
                }
                _selectedWeekIndex.value = weekIndex
            }
        }
    }

    override fun nextWeek() {
        val value = _selectedWeekIndex.value ?: return
        // E.g. at 0 with [open, closed, closed] it lands on 2 although closed, because the loop
        // stops at the last week.
        if (value < timesheetWeeks.size - 1) {
            var index = value + 1
            // Moves forward past weeks that are not open, stopping at the last week.
            while (index < timesheetWeeks.size - 1 && !timesheetWeeks[index].isOpen) {
                index++
            }
            _selectedWeekIndex.value = index
        }
    }

    override fun previousWeek() {
        val value = _selectedWeekIndex.value ?: return
        // May land on index 0 even when that week is closed.
        if (value > 0) {
            var index = value - 1
            // Moves back past weeks that are not open, stopping at the first week.
            while (index > 0 && !timesheetWeeks[index].isOpen) {
                index--
            }
            _selectedWeekIndex.value = index
        }
    }
}
