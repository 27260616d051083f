/*
 * Limits timesheet browsing to the weeks a single job is scheduled in and trims each timesheet
 * down to that job's entries. setWeekList records the list indices of the job's start and end
 * weeks before passing the list on. hideNextButton, hidePreviousButton, nextWeek and previousWeek
 * then keep the selected index inside those indices, and updateSelectedWeek uses them to choose
 * the first week shown. Both indices stay -1 until setWeekList finds a matching week, so
 * navigation limits depend on it having run first.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.base.extensions.toLocalDate
import com.vellalin.android.models.JobData
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TIME_TYPE
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.models.TimeSheet
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import kotlin.random.Random

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class JobTimeSheetViewModel(
    val timeSheetRepository: TimeSheetRepository,
    val jobData: JobData,
    appPermissions: AppPermissions,
) : BaseTimeSheetViewModel(timeSheetRepository, appPermissions) {

    /**
     * Start-of-week date for the job's scheduled start, compared against each TSWeek.weekStartDate
     * in setWeekList.
     */
    private val jobStartWeek = jobData.scheduledStartCalendar.toLocalDate().startOfWeek()
    private val jobEndWeek = jobData.scheduledEndTimeCalendar.toLocalDate().startOfWeek()
    /**
     * -1 means no week in the list matched; a value is only ever assigned when a week matches,
     * never cleared.
     */
    private var startWeekIndex: Int = -1
    private var endWeekIndex: Int = -1

    // Remembers which weeks of the list cover the job's start and end
    override fun setWeekList(weeks: List<TSWeek>) {
        // The combined branch comes first because a one-week job matches both dates and would
        // otherwise set only startWeekIndex; e.g. a job entirely in the week at index 3 gives 3
        // and 3.
        weeks.forEachIndexed { index, tsWeek ->
            when {
                jobStartWeek.isEqual(tsWeek.weekStartDate) &&
                        jobEndWeek.isEqual(tsWeek.weekStartDate) -> {
                    startWeekIndex = index
                    endWeekIndex = index
                }
                jobStartWeek.isEqual(tsWeek.weekStartDate) -> {
                    startWeekIndex = index
                }
                jobEndWeek.isEqual(tsWeek.weekStartDate) -> {
                    endWeekIndex = index
                }
            }
        }
        // The indices are recorded before the base class receives the list.
        super.setWeekList(weeks)
    }

    /**
     * Hidden at the last list week or at or after the job's end week; e.g. end index 4 and 10
     * weeks gives shown at 2 and hidden at 4. With endWeekIndex -1 it is hidden at every index.
     */
    val hideNextButton: LiveData<Boolean> = _selectedWeekIndex.switchMap {
        MutableLiveData(
            it >= (timesheetWeeks.size - 1) ||
                    it >= endWeekIndex
        )
    }

    /**
     * Hidden at index 0 or at or before the job's start week; with startWeekIndex -1 only index 0
     * hides it.
     */
    val hidePreviousButton: LiveData<Boolean> = _selectedWeekIndex.switchMap {
        MutableLiveData(
            it <= 0 ||
                    it <= startWeekIndex
        )
    }

    override fun updateSelectedWeek() {
        if (timesheetWeeks.isEmpty()) return
        // A job week missing from the list is taken as the list's first or last week.
        val firstIndex = if (startWeekIndex < 0) 0 else startWeekIndex
        val lastIndex = if (endWeekIndex < 0) timesheetWeeks.lastIndex else endWeekIndex
        if (lastIndex - firstIndex == 0) {
            // With a single job week there is nothing to search, so that week is selected
            // directly.
            moveToWeek(timesheetWeeks[firstIndex].weekStartDate, true)
            return
        }
        // First job week that is the current week or lies ahead, otherwise the job's last week
        for (i in firstIndex..lastIndex) {
            val week = timesheetWeeks[i]
            if (week.weekStartDate == LocalDate.now().startOfWeek() ||
                week.weekStartDate.isAfter(LocalDate.now())
            ) {
                moveToWeek(week.weekStartDate, true)
                return
            }
        }
        // Reached only when every job week is past; e.g. job weeks 2 to 5 all before today gives
        // week 5.
        moveToWeek(timesheetWeeks[lastIndex].weekStartDate, true)
    }

    override fun moveToWeek(weekStartDate: LocalDate, moveEvenSubmitted: Boolean) {
        if (timesheetWeeks.isEmpty()) return
        // Only a Monday is accepted; any other date throws instead of being rounded.
        if (weekStartDate.dayOfWeek != DayOfWeek.MONDAY)
            throw IllegalArgumentException("Week Start date is invalid: $weekStartDate")
        // Falls back to the last week when the date is not in the list. The index is set once:
        // each week selected on the way would start a fetch of its own, and that stale fetch
        // cancels (or is cancelled by) the fetch of the week shown.
        val weekIndex = timesheetWeeks.indexOfFirst { it.weekStartDate == weekStartDate }
        _selectedWeekIndex.value = if (weekIndex >= 0) weekIndex else timesheetWeeks.lastIndex
    }


    /**
     * Changes the given timesheet in place and returns the same object, or null for null. A log or
     * expense stays only if its jobId is non-empty and equals jobData.id. A timesheet that is not
     * open also loses days left empty, while an open one keeps every day; e.g. a closed week of 7
     * days with job entries on 2 keeps 2 days.
     */
    fun processTimeSheetData(timesheet: TimeSheet?): TimeSheet? {
        if (timesheet == null) return timesheet
        val newDateTimeLogs = mutableListOf<TSDateTimeLog>()
        timesheet.dateTimeLog.forEach { dateTimeLog ->
            dateTimeLog.timeLogs = dateTimeLog.timeLogs.filter {
                !it.jobId.isNullOrEmpty() && it.jobId == jobData.id
            }.toMutableList()
            dateTimeLog.expenses = dateTimeLog.expenses.filter {
                !it.jobId.isNullOrEmpty() && it.jobId == jobData.id
            }.toMutableList()
            if (!timesheet.isOpen) {
                if (dateTimeLog.timeLogs.isNotEmpty() || dateTimeLog.expenses.isNotEmpty()) {
                    newDateTimeLogs.add(dateTimeLog)
                }
            } else {
                newDateTimeLogs.add(dateTimeLog)
            }
        }
        timesheet.dateTimeLog = newDateTimeLogs
        return timesheet
    }

    /**
     * The id is a random negative number from -9999 to -2, since nextLong excludes its upper
     * bound. All times are LocalTime.MIN and the type is the TIME_RANGE ordinal.
     */
    fun newJobTimeLog(
        date: LocalDate = LocalDate.now()
    ): TSTimeLog {
        return TSTimeLog(
            id = Random.nextLong(-9999L, -1L),
            timesheetStartDate = date.startOfWeek(),
            date = date,
            name = jobData.name,
            jobId = jobData.id,
            timeFrom = LocalTime.MIN,
            timeUntil = LocalTime.MIN,
            timeType = TIME_TYPE.TIME_RANGE.ordinal,
            timeDuration = LocalTime.MIN,
            reference = "${jobData.referenceNo} - ${jobData.name}",
            dateForPrimaryKey = date,
        ).also {
            // buildCompositePrimaryKey runs on the fully built log before it is returned.
            it.buildCompositePrimaryKey()
        }
    }

    /**
     * Three lines: customer name, street, then street2 and city joined by a comma.
     */
    fun getFormattedCustomerInfo() = "${jobData.customer.name}\n" +
            "${jobData.street}\n" +
            "${jobData.street2}, ${jobData.city}"

    /**
     * No-op until a week is selected; steps forward only while below both the last list index and
     * endWeekIndex, the same limits as hideNextButton, so with endWeekIndex -1 it never moves.
     */
    override fun nextWeek() {
        val value = _selectedWeekIndex.value ?: return
        if (value < timesheetWeeks.size - 1 && value < endWeekIndex) {
            _selectedWeekIndex.value = value + 1
        }
    }

    /**
     * Mirrors nextWeek: stays put at index 0 or at the job's start week.
     */
    override fun previousWeek() {
        val value = _selectedWeekIndex.value ?: return
        if (value > 0 && value > startWeekIndex) {
            _selectedWeekIndex.value = value - 1
        }
    }
}
