/*
 * Holds the state of a dialog where the user sets either a duration or a start/end date-time range
 * for one TSTimeLog, then submits it. Each update method clamps the chosen date into a window and
 * keeps the start no later than the end. onDone folds the selected tab's state into a copy of the
 * log and pushes it to submitTsTimeLog.
 */
package com.vellalin.android.mvvm.timesheet.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellalin.android.base.extensions.endOfWeek
import com.vellalin.android.base.extensions.toDate
import com.vellalin.android.base.extensions.toEndOfDay
import com.vellalin.android.base.extensions.toLocalDate
import com.vellalin.android.base.extensions.toLocalTime
import com.vellalin.android.globals.GlobalConstant
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TIME_TYPE
import com.vellalin.android.mvvm.data.models.TSTimeLog
import kotlinx.coroutines.launch
import org.threeten.bp.format.DateTimeFormatter
import unnamed.SingleLiveEvent
import java.util.Date

class TSDateTimePickerViewModel(
    private val timeLog: TSTimeLog,
    appPermissions: AppPermissions
) : ViewModel() {

    /**
     * @property START_DATE starting date time of the range
     * @property END_DATE ending date time of the range
     */
    companion object {
        /**
         * These values also serve as indexes into the two-element [start, end] lists built below,
         * so START_DATE must stay 0 and END_DATE must stay 1.
         */
        const val START_DATE = 0
        const val END_DATE = 1
    }

    val YYYY_MM_DD = DateTimeFormatter.ofPattern("yyyy/MM/dd")
    val DD_MMM_YYYY__HH_MM = GlobalConstant.TIME_SHEET_DATE_TIME_FORMAT
    private val _selectedTab = MutableLiveData(DURATION_PICKER)

    private val _submitTsTimeLog = MutableLiveData<TSTimeLog>()
    val submitTsTimeLog = SingleLiveEvent.of(_submitTsTimeLog)

    private val _defaultDate = MutableLiveData<Date?>()
    val defaultDate: LiveData<Date?> = _defaultDate


    private val _startDate = MutableLiveData<Date?>()
    val startDate: LiveData<Date?> = _startDate


    private val _endDate = MutableLiveData<Date?>()
    val endDate: LiveData<Date?> = _endDate


    private val _selectedDateTimePicker = MutableLiveData(START_DATE)
    val selectedDateTimePicker: LiveData<Int> = _selectedDateTimePicker


    private val _showDuration = MutableLiveData(true)
    val showDuration: LiveData<Boolean> = _showDuration


    private val _tsTimeLog = MutableLiveData(timeLog)
    val tsTimeLog: LiveData<TSTimeLog> = _tsTimeLog

    /**
     * @param tab selected tab
     */
    fun setSelectedTab(tab: Int) {
        _selectedTab.value = tab
    }

    fun selectStartDate() {
        _selectedDateTimePicker.value = START_DATE
    }

    fun selectEndDate() {
        _selectedDateTimePicker.value = END_DATE
    }

    fun switchShowDuration() {
        // The `!!` relies on showDuration always holding a value, which its initial true provides;
        // each call flips it.
        _showDuration.value = !showDuration.value!!
    }

    /**
     * Either part may be omitted, and a null argument leaves that field untouched. The log is
     * changed in place, then assigned back so observers are notified. A log with no timeDuration
     * throws NullPointerException.
     */
    fun updateDuration(hour: Int? = null, minute: Int? = null) {
        val timeLog = tsTimeLog.value
        hour?.let {
            timeLog?.timeDuration =
                timeLog?.timeDuration?.withHour(it) ?: throw NullPointerException()
        }
        minute?.let {
            timeLog?.timeDuration =
                timeLog?.timeDuration?.withMinute(it) ?: throw NullPointerException()
        }
        _tsTimeLog.value = timeLog
    }

    fun updateDate(date: Date) {
        // The window runs from the timesheet start date to the end of that week. If either bound
        // is null, the date is kept unclamped.
        val minDate = _tsTimeLog.value?.timesheetStartDate?.toDate()
        val maxDate = _tsTimeLog.value?.timesheetStartDate?.endOfWeek()?.toDate()
        _defaultDate.value = getDateWithinBounds(minDate, maxDate, date)
        _tsTimeLog.value?.date = _defaultDate.value?.toLocalDate() ?: throw NullPointerException()
        // re-emit so observers see the changed date
        _tsTimeLog.value = _tsTimeLog.value
    }

    fun updateStartDateTime(date: Date) {
        val minDate = _tsTimeLog.value?.timesheetStartDate?.toDate()
        // Unlike updateDate, the upper bound comes from the log's own date, moved to the end of
        // its week and then to the end of that day.
        val maxDate =
            _tsTimeLog.value?.date?.endOfWeek()?.toDate()?.toEndOfDay()
        _startDate.value = getDateWithinBounds(minDate, maxDate, date)
        val dateTimeRange = listOf(_startDate.value, _endDate.value)

        // When both ends exist and the start now lies after the end, the end is pulled up to the
        // start. For example, a start of 14:00 and an end of 12:00 makes the end 14:00.
        if (dateTimeRange.all { it != null }) {
            val nonNullDateList = dateTimeRange.filterNotNull()
            if (nonNullDateList[START_DATE].time > nonNullDateList[END_DATE].time) {
                _endDate.value = _startDate.value
            }
        }
    }

    fun updateEndDateTime(date: Date) {
        // The end is confined to the start's day: no earlier than the start and no later than that
        // day's end. With no start set, no bound applies.
        val minDate = _startDate.value
        val maxDate = _startDate.value?.toEndOfDay()
        _endDate.value = getDateWithinBounds(minDate, maxDate, date)
        val dateTimeRange = listOf(_startDate.value, _endDate.value)
        if (dateTimeRange.all { it != null }) {
            val nonNullDateList = dateTimeRange.filterNotNull()
            if (nonNullDateList[START_DATE].time > nonNullDateList[END_DATE].time) {
                _startDate.value = _endDate.value
            }
        }
    }

    /**
     * Returns minDate when date is earlier, maxDate when date is later, and date otherwise. For
     * example, with bounds Monday to Sunday, a date on the following Tuesday yields the Sunday
     * bound.
     */
    private fun getDateWithinBounds(minDate: Date?, maxDate: Date?, date: Date) =
        if (minDate != null && maxDate != null) {
            if (minDate.time > date.time) minDate
            else if (maxDate.time < date.time) maxDate
            else date
        } else date


    /**
     * method called when
     * Time duration selected or
     * Date time range selected
     *
     */
    fun onDone() {
        viewModelScope.launch {
            // On the range tab, the log takes its date from the start, and its from/until times
            // from the start and end. If either end is unset, the log is submitted unchanged.
            if (_selectedTab.value == DATE_TIME_PICKER) {
                val dateTimeRange = listOf(startDate.value, endDate.value)
                if (dateTimeRange.all { it != null }) {
                    val nonNullDateList = dateTimeRange.filterNotNull()
                    val startDate = nonNullDateList[START_DATE]
                    val endDate = nonNullDateList[END_DATE]
                    _tsTimeLog.value =
                        _tsTimeLog.value?.copy(
                            date = startDate.toLocalDate(),
                            timeType = TIME_TYPE.TIME_RANGE.ordinal,
                            timeFrom = startDate.toLocalTime(),
                            timeUntil = endDate.toLocalTime()
                        )
                }
            } else {
                // On the duration tab, only the date and time type change, because updateDuration
                // already wrote the duration. Without a default date, the log is submitted as is.
                _defaultDate.value?.let { defaultDate ->
                    _tsTimeLog.value = _tsTimeLog.value?.copy(
                        date = defaultDate.toLocalDate(),
                        timeType = TIME_TYPE.TIME_DURATION.ordinal
                    )
                }
            }
            _submitTsTimeLog.value = _tsTimeLog.value
        }
    }

}
