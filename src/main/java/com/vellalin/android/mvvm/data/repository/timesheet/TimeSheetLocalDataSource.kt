/*
 * Stores and reads one week's timesheet through a TimeSheetDao, covering weeks, day logs, time
 * logs, expenses, documents, jobs, quotes, categories and statuses. On insert, a fetched TimeSheet
 * is split into per-table lists, with day logs, time logs, jobs and quotes stamped with the week
 * start date. Incoming time logs whose key matches a locally pending one are dropped, so local
 * edits are kept. On read, getWeeklyTimesheetByStartDate rebuilds the TimeSheet from the DAO's
 * rows, drops deleted entries and sums day and week hours and expenses. Upserts stamp the parent
 * week, and for time logs the day, with the current time before writing.
 */
package com.vellalin.android.mvvm.data.repository.timesheet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap

import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.mvvm.data.models.TSCategory
import com.vellalin.android.mvvm.data.models.TSDateTimeLog
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.models.TSStatus
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.models.TimeSheet

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * Holds no state of its own; every read and write goes through the DAO passed in.
 */
class TimeSheetLocalDataSource(
    private val timesheetDao: TimeSheetDao
) {

    suspend fun insertTSWeeks(weeks: List<TSWeek>) {
        timesheetDao.deleteAndInsertTSWeek(weeks)
    }

    fun getAllTSWeeks(): LiveData<List<TSWeek>> {
        return timesheetDao.getAllTSWeeks()
    }

    suspend fun insertTimesheet(timesheet: TimeSheet) {

        val timeSheetWeekStart = timesheet.timesheetWeekStart

        // Kotlin evaluates these arguments left to right, so day logs get their start date before
        // prepareTimeLogsForInsertion copies it from each day log; swapping the first two would
        // give time logs the day log's earlier start date.
        timesheetDao.insertTimeSheetData(
            timesheet,
            prepareDateLogsForInsertion(timesheet.dateTimeLog, timeSheetWeekStart),
            prepareTimeLogsForInsertion(timesheet.dateTimeLog, timeSheetWeekStart),
            prepareExpensesForInsertion(timesheet.dateTimeLog),
            prepareJobsForInsertion(timesheet.jobs, timesheet.timesheetWeekStart),
            prepareQuotesForInsertion(timesheet.quotes, timesheet.timesheetWeekStart)
        )

    }

    /**
     * Mutates the given day logs in place and returns the same list, not a copy.
     */
    private fun prepareDateLogsForInsertion(
        datetimeLogs: List<TSDateTimeLog>,
        startDate: LocalDate
    ): List<TSDateTimeLog> {
        datetimeLogs.forEach {
            it.timesheetStartDate = startDate
        }

        return datetimeLogs
    }

    private suspend fun prepareTimeLogsForInsertion(
        datetimeLogs: List<TSDateTimeLog>,
        startDate: LocalDate
    ): List<TSTimeLog> {

        val timeLogs = mutableListOf<TSTimeLog>()

        datetimeLogs.forEach { dateTimeLog ->
            dateTimeLog.timeLogs.forEach {
                // Both fields are filled before buildCompositePrimaryKey runs; the primaryKey it
                // leaves is what is matched against pending rows below.
                it.timesheetStartDate = dateTimeLog.timesheetStartDate
                it.dateForPrimaryKey = it.date
                it.buildCompositePrimaryKey()
            }
            timeLogs.addAll(dateTimeLog.timeLogs)
        }

        // Only rows the DAO reports as pending for this week take part in the filtering below.
        val dbTimeLogs = timesheetDao.getPendingTimeLogsByWeekStartDate(startDate)

        // With nothing pending locally, every incoming time log is kept.
        if (dbTimeLogs.isEmpty()) {
            return timeLogs
        }

        // Only key presence is checked, so duplicate pending keys do no harm.
        val dbTimeLogsMap = dbTimeLogs.associateBy {
            it.primaryKey
        }

        // Time logs still pending locally are kept; incoming ones with the same key are skipped
        val newTimeLogs = mutableListOf<TSTimeLog>()

        // For example, incoming keys A, B and C with pending key B give A and C.
        timeLogs.forEach {
            if (!dbTimeLogsMap.containsKey(it.primaryKey)) {
                newTimeLogs.add(it)
            }
        }

        return newTimeLogs
    }

    /**
     * Expenses are flattened in day order and passed on unchanged, with no start date stamped.
     */
    private fun prepareExpensesForInsertion(datetimeLogs: List<TSDateTimeLog>): List<TSExpense> {
        val expenses = mutableListOf<TSExpense>()

        datetimeLogs.forEach { dateTimeLog ->
            expenses.addAll(dateTimeLog.expenses)
        }

        return expenses
    }

    /**
     * copy leaves the caller's jobs untouched, unlike the in-place stamping of day logs.
     */
    private fun prepareJobsForInsertion(jobs: List<TSJob>, startDate: LocalDate): List<TSJob> {
        val updatedJobs = mutableListOf<TSJob>()

        jobs.forEach {
            updatedJobs.add(
                it.copy(
                    timesheetStartDate = startDate
                )
            )
        }

        return updatedJobs
    }

    private fun prepareQuotesForInsertion(
        quotes: List<TSQuote>,
        startDate: LocalDate
    ): List<TSQuote> {
        val updatedQuotes = mutableListOf<TSQuote>()

        quotes.forEach {
            updatedQuotes.add(
                it.copy(
                    timesheetStartDate = startDate
                )
            )
        }

        return updatedQuotes
    }

    fun getWeeklyTimesheetByStartDate(date: LocalDate): LiveData<TimeSheet> {

        // Each DAO emission is mapped to a new LiveData, so the totals are recomputed whenever the
        // joined rows change.
        return timesheetDao.getWeeklyTimeSheetByStartDate(date).switchMap { timeSheet ->

            if (timeSheet == null)
                // A missing week is passed on as a LiveData holding null.
                MutableLiveData<TimeSheet>(null)
            else {
                val dateTimeLog = mutableListOf<TSDateTimeLog>()
                var weekTotalHour = Duration.ZERO
                var weekTotalExpense = 0.0

                // Inside run, status, totalTime, totalExpense and dateTimeLog refer to the
                // TimeSheet row, except within the apply block below.
                timeSheet.timesheet.run {

                    timeSheet.dateTimeLogs.forEach {
                        var totalTime = Duration.ZERO
                        var synced = true
                        var dayExpense = mutableListOf<TSExpense>()
                        it.expenses.forEach { expense ->

                            expense.documents.forEach {
                                // Each document takes its expense's updatedOn as its date.
                                it.date = expense.expense.updatedOn
                            }
                            expense.expense.documents = ArrayList(expense.documents)
                            dayExpense.add(expense.expense)
                            // Deleted expenses add nothing to the week total and are also filtered
                            // out of the day list below.
                            if (!expense.expense.isDeleted)
                                weekTotalExpense += expense.expense.amount
                        }
                        // Every day takes the week's status.
                        it.dateTimeLog.status = this.status

                        it.dateTimeLog.timeLogs =
                            it.timeLogs.filter { !it.isDeleted }.toMutableList()
                        it.dateTimeLog.expenses =
                            dayExpense.filter { !it.isDeleted }.toMutableList()
                        it.dateTimeLog.apply {
                            // A log with id 0 that is not pending marks the day as not fully
                            // submitted and is left out of the total. Others add only the hour and
                            // minute of getDuration(), so durations of 1:30 and 2:45 give 4h15m.
                            this.timeLogs.forEach { timeLog ->
                                if (timeLog.id == 0L && !timeLog.pending)
                                    synced = false
                                else
                                    totalTime = totalTime.plusHours(timeLog.getDuration().hour.toLong())
                                        .plusMinutes(timeLog.getDuration().minute.toLong())
                            }

                            this.totalTime = totalTime
                            // A day with no time logs counts as all submitted.
                            it.dateTimeLog.allSubmitted = synced
                        }

                        dateTimeLog.add(it.dateTimeLog)
                        // The week total is the sum of the day totals, which leave out the logs
                        // that were excluded above.
                        weekTotalHour = weekTotalHour.plus(totalTime)

                    }

                    totalTime = weekTotalHour
                    totalExpense = weekTotalExpense
                    this.dateTimeLog = dateTimeLog


                    // Wraps the mutated TimeSheet row itself, not a copy.
                    MutableLiveData(this)
                }

            }
        }
    }

    suspend fun insertTimeLog(timeLog: TSTimeLog) {
        timesheetDao.insertTSTimeLog(timeLog)
    }

    suspend fun getTSTimeLogByPk(pk: String): TSTimeLog? {
        return timesheetDao.getTSTimeLogByPk(pk)
    }

    suspend fun getExpenseById(id: Long): TSExpense? {
        return timesheetDao.getTSTimeLogById(id)
    }

    suspend fun getDocumentsByExpenseId(id: Long): Array<TSDocument> {
        return timesheetDao.getDocumentsByExpenseId(id)
    }

    // Changing the week's update time makes observers of the week fire again
    suspend fun refreshWeekToTriggerLiveEvents(startDate: LocalDate) {
        val week = timesheetDao.getTSWeekByStartDate(startDate)

        // If no week row exists for the date, nothing is written.
        week?.copy(updatedAt = LocalDateTime.now().minusHours(1))?.let {
            timesheetDao.updateTSWeek(it)
        }
    }


    suspend fun upsertTimeLog(timeLog: TSTimeLog) {
        try {
            // A missing week or day row makes !! throw. The catch prints the error, nothing is
            // written, and the caller is not told.
            val week =
                timesheetDao.getTSWeekByStartDate(timeLog.timesheetStartDate)!!.copy(
                    updatedAt = LocalDateTime.now()
                )
            // The day row is looked up by the time log's date alone.
            val dateTimeLog = timesheetDao.getTSDateTimeLogByDate(timeLog.date)!!.copy(
                updatedAt = LocalDateTime.now()
            )

            timesheetDao.upsertTimeLog(
                timeLog,
                dateTimeLog,
                week
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun upsertExpense(expense: TSExpense) {
        try {
            // The week is found from the expense's own date, not from a start date stored on the
            // expense.
            val weekStartDate = expense.date.startOfWeek()
            val week = timesheetDao.getTSWeekByStartDate(weekStartDate)!!.copy(
                updatedAt = LocalDateTime.now()
            )

            timesheetDao.upsertExpense(
                expense,
                week
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun deleteTSTimeLog(timeLog: TSTimeLog) {
        timesheetDao.deleteTSTimeLog(timeLog)
    }

    suspend fun updateWeek(week: TSWeek) {
        timesheetDao.updateTSWeek(week)
    }

    fun getWeekByStartDate(startDate: LocalDate): LiveData<TSWeek?> {
        return timesheetDao.getWeekByStartDate(startDate)
    }

    fun getSinglePendingTSTimeLog(): LiveData<TSTimeLog?> {
        // distinctUntilChanged drops consecutive emissions that are equal, so observers fire only
        // when the pending row changes.
        return timesheetDao.getSinglePendingTSTimeLog().distinctUntilChanged()
    }

    fun getSinglePendingTSExpense(): LiveData<TSExpense?> {
        return timesheetDao.getSinglePendingTSExpense().distinctUntilChanged()
    }

    suspend fun insertExpense(tsExpense: TSExpense) {
        // A single expense is wrapped in a list so it shares the batch insert used for expenses
        // with documents.
        timesheetDao.insertExpensesAndDocuments(listOf(tsExpense))
    }

    suspend fun insertDocument(document: TSDocument) {
        timesheetDao.insertDocuments(listOf(document))
    }

    suspend fun deleteExpense(tsExpense: TSExpense) {
        timesheetDao.deleteExpense(tsExpense)
    }

    suspend fun deleteDocuments(documents: List<TSDocument>) {
        timesheetDao.deleteDocuments(documents)
    }

    fun getCategories(): LiveData<List<TSCategory>> {
        return timesheetDao.getTimesheetCategories().distinctUntilChanged()
    }


    suspend fun getCategoryByType(type: Int): TSCategory? {
        return timesheetDao.getCategoryByType(type)
    }

    suspend fun insertTSJob(jobs: List<TSJob>, startDate: LocalDate) {
        // Jobs are stamped with startDate before the DAO replaces the week's job set.
        timesheetDao.insertAndDeleteTSJobs(
            jobs = prepareJobsForInsertion(jobs, startDate),
            startDate
        )
    }

    suspend fun insertTSQuotes(quotes: List<TSQuote>, startDate: LocalDate) {
        // Quotes are stamped the same way as jobs before the DAO call.
        timesheetDao.insertAndDeleteTSQuotes(
            quotes = prepareQuotesForInsertion(quotes, startDate),
            startDate
        )
    }

    fun getTSJobsByWeekStartDate(date: LocalDate): LiveData<List<TSJob>> {
        return timesheetDao.getTSJobsByWeekStartDate(date)
    }

    fun getTSQuotesByWeekStartDate(date: LocalDate): LiveData<List<TSQuote>> {
        return timesheetDao.getTSQuotesByWeekStartDate(date)
    }

    fun getStatuses(): LiveData<List<TSStatus>> {
        return timesheetDao.getTimesheetStatuses().distinctUntilChanged()
    }
}
