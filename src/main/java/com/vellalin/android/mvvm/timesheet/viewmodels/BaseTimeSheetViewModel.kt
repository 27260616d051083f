/*
 * Tracks the selected timesheet week for a screen and loads, refreshes and submits that week's
 * timesheet through the repository. Posting an index to _selectedWeekIndex flows through
 * selectedWeek into timeSheets, which fetches the timesheet for that week's start date. Subclasses
 * must call setWeekList before posting an index, and they implement moveToWeek, nextWeek and
 * previousWeek. Submission results reach the UI as one-shot Event values: status codes, error
 * alerts or a missing-time-logs alert.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.vellalin.android.base.WorkforceViewModel
import com.vellalin.android.base.extensions.postEvent
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.base.extensions.toLocalDate
import com.vellalin.android.base.utils.Event
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.ApiEmptyResponse
import com.vellalin.android.mvvm.data.ApiErrorResponse
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.Resource
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.models.TimeSheet
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate

abstract class BaseTimeSheetViewModel constructor(
    private val timeSheetRepository: TimeSheetRepository,
    val appPermissions: AppPermissions
) : WorkforceViewModel() {

    /**
     * selectedWeek reads timesheetWeeks[index] directly, so an index outside the current list
     * throws.
     */
    val _selectedWeekIndex = MutableLiveData<Int>()
    val selectedWeekIndex: LiveData<Int> = _selectedWeekIndex

    private val _showCalendar = MutableLiveData(false)
    val showCalendar: LiveData<Boolean> = _showCalendar

    var timesheetWeeks: List<TSWeek> = listOf()

    /**
     * Keyed by weekStartDate, so a later week with the same start date replaces an earlier one.
     */
    val weekMapWithStartDate: MutableMap<LocalDate, TSWeek> = mutableMapOf()

    /**
     * distinctUntilChanged drops a week equal to the last one emitted, so posting the same index
     * again does not refetch the timesheet.
     */
    val selectedWeek: LiveData<TSWeek> = selectedWeekIndex.let {
        it.switchMap { index ->
            MutableLiveData(timesheetWeeks[index])
        }.distinctUntilChanged()
    }

    val timeSheets: LiveData<Resource<TimeSheet>> = selectedWeek.switchMap {
        // When selectedWeek emits, its value is already set, so selectedWeek.value?.updatedAt is
        // the updatedAt of the week being loaded.
        val weekStartDate = it?.weekStartDate ?: LocalDate.now()
        timeSheetRepository.getTimesheetByWeekStartDate(weekStartDate, selectedWeek.value?.updatedAt)
    }

    private val _submitTimeSheetStatus = MutableLiveData<Event<Int>>()
    val submitTimeSheetStatus: LiveData<Event<Int>>
        get() = _submitTimeSheetStatus

    private val _alertMissingTimeLogs = MutableLiveData<Event<Boolean>>()
    val alertMissingTimeLogs: LiveData<Event<Boolean>>
        get() = _alertMissingTimeLogs

    open fun setWeekList(weeks: List<TSWeek>) {
        timesheetWeeks = weeks
        updateWeekMap()
    }

    private fun updateWeekMap() {
        // Clearing first means weeks missing from a new list no longer resolve by date.
        weekMapWithStartDate.clear()
        timesheetWeeks.forEach {
            weekMapWithStartDate[it.weekStartDate] = it
        }
    }

    fun moveToCurrentWeek(moveEvenSubmitted: Boolean = false) {
        moveToWeek(LocalDate.now().startOfWeek(), moveEvenSubmitted)
    }

    abstract fun moveToWeek(weekStartDate: LocalDate, moveEvenSubmitted: Boolean = false)

    /**
     * Reselects the shown week with moveEvenSubmitted set to true. If no week is selected, it
     * falls back to the current week with the default flag.
     */
    open fun updateSelectedWeek() {
        val weekStartDate = selectedWeek.value?.weekStartDate
        if (weekStartDate != null) {
            moveToWeek(weekStartDate, true)
        } else {
            moveToCurrentWeek()
        }
    }

    fun refresh(): Job = viewModelScope.launch {
        val weekStartDate = selectedWeek.value?.weekStartDate ?: LocalDate.now().startOfWeek()
        timeSheetRepository.refreshWeekToTriggerLiveEvents(weekStartDate)
    }

    fun getSelectedWeekStartDate() = selectedWeek.value?.weekStartDate ?: LocalDate.now()

    /**
     * Gives today only if the selected week is open and is the current week. Otherwise it gives
     * the selected week's start date, or today if nothing is selected.
     */
    fun getNewTimeLogDate() =
        if (selectedWeek.value?.isOpen == true && getSelectedWeekStartDate() == LocalDate.now().startOfWeek()) {
            LocalDate.now()
        } else {
            getSelectedWeekStartDate()
        }

    fun getNewExpenseDate() =
        if (selectedWeek.value?.isOpen == true && getSelectedWeekStartDate() == LocalDate.now().startOfWeek()) {
            LocalDate.now()
        } else {
            getSelectedWeekStartDate()
        }

    fun submitTimeLogs(forceSubmit: Boolean = false) {
        // Returns without posting anything if the timesheet, its data or its day logs are not
        // loaded yet.
        val timesheets = timeSheets.value ?: return
        val timesheetData = timesheets.data ?: return
        val timeLogs = timesheetData.dateTimeLog ?: return
        // An empty log list passes all(), so it is submitted without the missing-logs alert.
        if (timeLogs.all { it.allSubmitted } || forceSubmit) {
            viewModelScope.launch {
                _submitTimeSheetStatus.postEvent(STATUS_LOADING)
                when (val response = timeSheetRepository.submitTimeSheet(selectedWeek.value?.weekStartDate!!)) {
                    is ApiSuccessResponse, is ApiEmptyResponse -> {
                        // Stores the week as status 1 after an API success or an empty response.
                        val week = selectedWeek.value!!.copy(status = 1)
                        timeSheetRepository.updateWeek(week)
                        _submitTimeSheetStatus.postEvent(STATUS_SUCCESS)
                    }

                    is ApiErrorResponse -> {
                        _submitTimeSheetStatus.postEvent(STATUS_FAILURE)
                        postAlert(response.errorMessage)
                    }
                }
            }
        } else {
            _alertMissingTimeLogs.postEvent(true)
        }
    }

    fun getWeekStatusByDate(date: String): Int {
        // An unparseable date string fails the !!, while a date in a week not in the map gives
        // status 0.
        val week = weekMapWithStartDate[date.toLocalDate()?.startOfWeek()!!]
        return week?.status ?: 0
    }

    abstract fun nextWeek()
    abstract fun previousWeek()

    fun toggleShowCalendar() {
        // Starts as false, so the first call shows the calendar.
        _showCalendar.value = showCalendar.value?.not()
    }

    companion object {
        /**
         * For one submission, submitTimeSheetStatus first carries LOADING and then either SUCCESS
         * or FAILURE.
         */
        const val STATUS_LOADING = 0
        const val STATUS_SUCCESS = 1
        const val STATUS_FAILURE = 2
    }
}
