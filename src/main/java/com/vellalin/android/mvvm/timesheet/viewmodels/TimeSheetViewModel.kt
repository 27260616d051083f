/*
 * Drives the timesheet screen. A refresh event reloads the timesheet weeks from the repository,
 * and one-shot events tell the view to return to the current week, add a log, or switch page and
 * jump to a week. Construction posts a refresh, so weeks loads once it is observed, and also
 * raises the refreshing flag. Only setRefreshing clears that flag. New time logs and expenses get
 * random negative ids, and edited logs are saved through the repository.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.vellalin.android.base.WorkforceViewModel
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.base.extensions.postEvent
import com.vellalin.android.base.utils.Event
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.Resource
import com.vellalin.android.mvvm.data.models.TIME_TYPE
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import kotlin.random.Random

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class TimeSheetViewModel(
    private val timeSheetRepository: TimeSheetRepository,
    appPermissions: AppPermissions
) : WorkforceViewModel() {

    /**
     * Every value posted here, even a repeated true, makes the weeks switchMap call
     * getTimeSheetWeeks again.
     */
    private val _refresh = MutableLiveData<Event<Boolean>>()
    val refresh: LiveData<Event<Boolean>>
        get() = _refresh

    /**
     * Starts false. Because of distinctUntilChanged, setting the same value twice emits only once.
     */
    private val _refreshing = MutableLiveData(false)
    val refreshing = _refreshing.distinctUntilChanged()

    private val _returnToThisWeek = MutableLiveData<Event<Boolean>>()
    val returnToThisWeek: LiveData<Event<Boolean>>
        get() = _returnToThisWeek

    private val _addNewLog = MutableLiveData<Event<Boolean>>()
    val addNewLog: LiveData<Event<Boolean>>
        get() = _addNewLog

    private val _selectedPage = MutableLiveData<Int>()

    /**
     * switchMap drops the previous repository LiveData on each refresh, so only the latest fetch
     * reaches observers.
     */
    val weeks: LiveData<Resource<List<TSWeek>>> = refresh.switchMap {
        timeSheetRepository.getTimeSheetWeeks()
    }

    private val _gotoOpenWeek = MutableLiveData<Event<LocalDate>>()
    val gotoOpenWeek: LiveData<Event<LocalDate>>
        get() = _gotoOpenWeek

    private val _gotoSubmittedWeek = MutableLiveData<Event<LocalDate>>()
    val gotoSubmittedWeek: LiveData<Event<LocalDate>>
        get() = _gotoSubmittedWeek

    private val _selectPage = MutableLiveData<Event<Int>>()
    val selectPage: LiveData<Event<Int>>
        get() = _selectPage

    /**
     * Loads the first weeks without the view having to ask.
     */
    init {
        postRefresh()
    }

    /**
     * The id is drawn from -9999 to -2, since the upper bound is exclusive. The log is a time
     * range from 00:00 to 00:00 with a one-hour duration. If weekStartDate is null, the start of
     * the week containing date is used.
     */
    fun newTimeLog(date: LocalDate = LocalDate.now(), weekStartDate: LocalDate?): TSTimeLog {
        val log = TSTimeLog(
            id = Random.nextLong(-9999L, -1L),
            date = date,
            timeType = TIME_TYPE.TIME_RANGE.ordinal,
            timeFrom = LocalTime.MIN,
            timeUntil = LocalTime.MIN,
            timeDuration = LocalTime.MIN.plusHours(1),
            timesheetStartDate = weekStartDate ?: date.startOfWeek(),
            dateForPrimaryKey = date
        )
        // Builds the key before returning, so callers always get a log with its key set.
        log.buildCompositePrimaryKey()
        return log
    }

    /**
     * Uses the same negative id range as newTimeLog. updatedOn is the moment of creation.
     */
    fun newExpense(date: LocalDate = LocalDate.now()): TSExpense =
        TSExpense(
            id = Random.nextLong(-9999L, -1L),
            date = date,
            updatedOn = LocalDateTime.now()
        )

    /**
     * The upsert runs in viewModelScope, so it is cancelled if the view model is cleared before it
     * finishes. The log is stored pending (confirmed), as the time log screen saves it, so it is sent.
     */
    fun updateTSTimeLog(tsTimeLog: TSTimeLog): Job = viewModelScope.launch {
        // copy leaves the caller's object unchanged. Only the saved instance is marked pending.
        timeSheetRepository.upsertTimeLog(tsTimeLog.copy(pending = true))
    }

    fun postReturnToCurrentWeek() {
        _returnToThisWeek.postEvent(true)
    }

    /**
     * The event is posted, but setRefreshing uses setValue, so this must be called on the main
     * thread.
     */
    fun postRefresh() {
        _refresh.postEvent(true)
        setRefreshing(true)
    }

    fun postAddNewLog() {
        _addNewLog.postEvent(true)
    }

    fun setSelectedPage(page: Int) {
        _selectedPage.value = page
    }

    /**
     * Selects page 0, then posts the week for the open list to move to.
     */
    fun gotoOpenTimesheet(weekStartDate: LocalDate) {
        _selectPage.postEvent(PAGE_TIME_SHEET_OPEN)
        _gotoOpenWeek.postEvent(weekStartDate)
    }

    /**
     * Selects page 1, then posts the week for the submitted list to move to.
     */
    fun gotoSubmittedTimesheet(weekStartDate: LocalDate) {
        _selectPage.postEvent(PAGE_TIME_SHEET_SUBMITTED)
        _gotoSubmittedWeek.postEvent(weekStartDate)
    }

    /**
     * This uses setValue, so it must be called on the main thread.
     */
    fun setRefreshing(refreshing: Boolean) {
        _refreshing.value = refreshing
    }

    /**
     * Page indexes sent through selectPage: 0 is the open timesheet page and 1 is the submitted
     * page.
     */
    companion object {
        const val PAGE_TIME_SHEET_OPEN = 0
        const val PAGE_TIME_SHEET_SUBMITTED = 1
    }
}
