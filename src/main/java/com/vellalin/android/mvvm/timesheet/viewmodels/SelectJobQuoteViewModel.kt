/*
 * Exposes one timesheet week's jobs and quotes as LiveData. Both are requested from the repository
 * as soon as the view model is built, using the same date string.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.Resource
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class SelectJobQuoteViewModel(
    private val timeSheetRepository: TimeSheetRepository,
    private val timesheetStartDate: String,
    private val appPermissions: AppPermissions
) : ViewModel() {

    /**
     * The start date string must be an ISO local date (year-month-day). Any other form makes parse
     * throw, so building the view model fails.
     */
    val tsJobs: LiveData<Resource<List<TSJob>>> =
        timeSheetRepository.getJobsByWeekStartDate(
            DateTimeFormatter.ISO_LOCAL_DATE.parse(timesheetStartDate, LocalDate::from)
        )
    /**
     * This parses the same string again, so jobs and quotes are always queried for the same week.
     */
    val tsQuotes: LiveData<Resource<List<TSQuote>>> = timeSheetRepository.getQuotesByWeekStartDate(
        DateTimeFormatter.ISO_LOCAL_DATE.parse(timesheetStartDate, LocalDate::from)
    )
}
