/*
 * Room DAO for the locally cached timesheet data: status and category lookups, the list of weeks,
 * per-week jobs and quotes, time logs, day logs, and expenses with their documents. LiveData
 * queries re-emit whenever their tables change, and suspend methods do the writes. The open
 * methods marked @Transaction combine deletes and inserts, so observers see a single change.
 * insertTimeSheetData clears a week's rows that are not pending, then writes the fresh timesheet
 * and everything that belongs to it. Rows marked pending survive these refreshes, and they are
 * read back one at a time or per week.
 */
package com.vellalin.android.mvvm.data.repository.timesheet

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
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
import com.vellalin.android.mvvm.data.relations.TimeSheetWithDateTimeLog
import org.threeten.bp.LocalDate

/**
 * The class is abstract so Room can generate the annotated queries. The open methods with bodies
 * compose those generated calls inside transactions.
 */
@Dao
abstract class TimeSheetDao {

    @Query("SELECT * FROM ${TABLE_TIMESHEET_STATUSES}")
    abstract fun getTimesheetStatuses(): LiveData<List<TSStatus>>

    /**
     * REPLACE makes a status with an existing primary key overwrite the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTimesheetStatuses(statuses: List<TSStatus>)

    /**
     * Returns null when no category has this type. If several rows share the type, only the first
     * row the query returns is used.
     */
    @Query("SELECT * FROM ${TABLE_TIMESHEET_CATEGORIES} WHERE type = :type")
    abstract suspend fun getCategoryByType(type: Int): TSCategory?

    @Query("SELECT * FROM ${TABLE_TIMESHEET_CATEGORIES}")
    abstract fun getTimesheetCategories(): LiveData<List<TSCategory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTimesheetCategories(categories: List<TSCategory>)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTSWeek(week: TSWeek)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTSWeeks(weeks: List<TSWeek>)

    /**
     * Has no WHERE clause, so it clears every week. Outside deleteAndInsertTSWeek, the table stays
     * empty until weeks are inserted again.
     */
    @Query("DELETE FROM ${TABLE_TS_WEEK}")
    abstract suspend fun deleteAllTSWeek()

    @Query("SELECT * FROM ${TABLE_TS_WEEK}")
    abstract suspend fun getTSWeeks(): List<TSWeek>

    /**
     * Delete and insert share one transaction, so observers never see the table empty in between.
     * An empty list leaves it empty. The server sends no updatedAt, so each week keeps its stored
     * one: a refresh's refreshWeekToTriggerLiveEvents may have just written it, and the selected
     * week's timesheet reloads (ending the refresh) only once observers see that change.
     */
    @Transaction
    open suspend fun deleteAndInsertTSWeek(weeks: List<TSWeek>) {
        // Stored updatedAt values are captured before the delete wipes them, keyed by start date.
        // An incoming week with a null updatedAt takes the stored value for the same start date.
        // An incoming week with its own value keeps it. A start date never seen before stays null.
        val updatedAt = getTSWeeks().associate { it.weekStartDate to it.updatedAt }
        deleteAllTSWeek()
        insertTSWeeks(weeks.map { it.copy(updatedAt = it.updatedAt ?: updatedAt[it.weekStartDate]) })
    }

    /**
     * Despite the name, this matches the week that contains the date, with both ends inclusive.
     * Any mid-week date returns its week, and a date covered by no week emits null.
     */
    @Query("SELECT * FROM ${TABLE_TS_WEEK} WHERE weekStartDate <= :date AND weekEndDate >= :date")
    abstract fun getWeekByStartDate(date: LocalDate): LiveData<TSWeek?>

    @Query("SELECT * FROM ${TABLE_TS_WEEK} WHERE weekStartDate <= :date AND weekEndDate >= :date")
    abstract suspend fun getTSWeekByStartDate(date: LocalDate): TSWeek?

    @Query("SELECT * FROM ${TABLE_TS_WEEK} ORDER BY weekStartDate ASC")
    abstract fun getAllTSWeeks(): LiveData<List<TSWeek>>

    /**
     * Orders by rowid descending, so the rows inserted most recently come first.
     */
    @Query("SELECT * FROM ${TABLE_JOBS} WHERE timesheetStartDate = :date ORDER BY rowid DESC")
    abstract fun getTSJobsByWeekStartDate(date: LocalDate): LiveData<List<TSJob>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTSJobs(jobs: List<TSJob>)

    @Query("DELETE FROM ${TABLE_JOBS} WHERE timesheetStartDate = :date")
    abstract suspend fun deleteTSJobsByTimesheetStartDate(date: LocalDate)

    @Transaction
    open suspend fun insertAndDeleteTSJobs(jobs: List<TSJob>, startDate: LocalDate) {
        // Deleting before inserting makes jobs missing from the new list disappear. The
        // transaction hides the short moment when the week has no jobs.
        deleteTSJobsByTimesheetStartDate(startDate)
        insertTSJobs(jobs)
    }

    @Query("SELECT * FROM ${TABLE_QUOTES} WHERE timesheetStartDate = :date ORDER BY rowid DESC")
    abstract fun getTSQuotesByWeekStartDate(date: LocalDate): LiveData<List<TSQuote>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTSQuotes(jobs: List<TSQuote>)

    @Query("DELETE FROM ${TABLE_QUOTES} WHERE timesheetStartDate = :date")
    abstract suspend fun deleteTSQuotesByTimesheetStartDate(date: LocalDate)

    @Transaction
    open suspend fun insertAndDeleteTSQuotes(quotes: List<TSQuote>, startDate: LocalDate) {
        // Same delete-then-replace pattern as the jobs, scoped to the week's start date.
        deleteTSQuotesByTimesheetStartDate(startDate)
        insertTSQuotes(quotes)
    }

    /**
     * The window is seven days: startDate through startDate plus 6, both ends inclusive. Only rows
     * that are not pending are removed; logs still waiting to be synced stay.
     */
    @Query("DELETE FROM ${TABLE_TIMESHEET_TIME_LOGS} " +
            "WHERE (date BETWEEN :startDate AND date(:startDate, '+6 days')) AND pending = 0")
    abstract suspend fun deleteTimeLogTemplates(startDate: LocalDate)


    @Query("SELECT * FROM ${TABLE_TIMESHEET_TIME_LOGS} " +
            "WHERE (date BETWEEN :date AND date(:date, '+6 days')) ORDER BY date ASC")
    /**
     * Uses the same seven-day window as deleteTimeLogTemplates but keeps pending rows. Unsynced
     * local logs therefore show next to the freshly stored ones.
     */
    abstract fun getTimeLogsByWeekStartDate(date: LocalDate): LiveData<List<TSTimeLog>>


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTimeLogs(timeLogs: List<TSTimeLog>)

    /**
     * Runs as one transaction, so if any step throws, none of the writes is kept. Local rows of
     * this week that are not pending are cleared before the fresh rows are written.
     */
    @Transaction
    open suspend fun insertTimeSheetData(timesheet: TimeSheet, dateLogs: List<TSDateTimeLog>,
                            timeLogs: List<TSTimeLog>, expenses: List<TSExpense>,
                            jobs: List<TSJob>, quotes: List<TSQuote>) {
        // The deletes run before any insert, so only the fresh rows and the pending ones remain
        // for the week. Time logs use the start date plus six days, while expenses use the
        // explicit week end.
        deleteTimeLogTemplates(timesheet.timesheetWeekStart)
        deleteExpensesWithinWeek(timesheet.timesheetWeekStart, timesheet.timesheetWeekEnd)
        insetTimesheet(timesheet)
        // Statuses and categories come from the timesheet itself, so lookup tables are refreshed
        // with every week load.
        insertTimesheetStatuses(timesheet.statuses)
        insertTimesheetCategories(timesheet.categories)
        insertDateTimeLogs(dateLogs)
        insertTimeLogs(timeLogs)
        insertExpensesAndDocuments(expenses)
        // The nested transactions join this outer one, so their delete-then-insert steps commit or
        // roll back together with everything else.
        insertAndDeleteTSQuotes(quotes, timesheet.timesheetWeekStart)
        insertAndDeleteTSJobs(jobs, timesheet.timesheetWeekStart)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertDateTimeLogs(timeLogs: List<TSDateTimeLog>)

    /**
     * REPLACE lets a week fetched again overwrite the stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insetTimesheet(timesheet: TimeSheet)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTSTimeLog(timeLog: TSTimeLog)

    @Delete
    abstract suspend fun deleteTSTimeLog(timeLog: TSTimeLog)

    /**
     * ABORT turns a constraint conflict into an exception. An update whose primary key matches no
     * row changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun updateTSDateTimeLog(day: TSDateTimeLog)

    @Update(onConflict = OnConflictStrategy.ABORT)
    abstract suspend fun updateTSWeek(week: TSWeek)

    @Transaction
    open suspend fun upsertTimeLog(timeLog: TSTimeLog, logDay: TSDateTimeLog, logWeek: TSWeek) {
        // The log, its day and its week are written together. If either update throws, the
        // inserted log is rolled back as well.
        insertTSTimeLog(timeLog)
        updateTSDateTimeLog(logDay)
        updateTSWeek(logWeek)
    }

    @Query("DELETE FROM ${TABLE_TIMESHEET_EXPENSES} " +
            "WHERE (date BETWEEN :startDate AND :endDate) AND pending = 0")
    /**
     * Like the time-log delete, this keeps pending expenses. The window here comes from the end
     * date the caller passes.
     */
    abstract suspend fun deleteExpensesWithinWeek(startDate: LocalDate, endDate: LocalDate)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertExpenses(expenses: List<TSExpense>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertDocuments(documets: List<TSDocument>)

    // Links every document to its expense, then stores expenses and documents
    @Transaction
    open suspend fun insertExpensesAndDocuments(expenses: List<TSExpense>) {
        // Each document object is changed in place to point at its expense's id before it is
        // stored. An expense with no documents adds nothing to the list.
        val documents = arrayListOf<TSDocument>()
        expenses.forEach { expense ->
            expense.documents.forEach { document ->
                document.expenseId = expense.id
                documents.add(document)
            }
        }
        // Expenses are written before documents, so each document's expenseId already refers to a
        // stored expense row.
        insertExpenses(expenses)
        insertDocuments(documents)
    }


    @Delete
    abstract suspend fun deleteExpense(expense: TSExpense)

    @Transaction
    open suspend fun upsertExpense(expense: TSExpense, logWeek: TSWeek) {
        // Reuses the list method with one expense, so the expense's documents get linked too. The
        // week update shares the same transaction.
        insertExpensesAndDocuments(listOf(expense))
        updateTSWeek(logWeek)
    }

    @Delete
    abstract suspend fun deleteDocuments(document: List<TSDocument>)

    @Transaction
    @Query("SELECT * FROM ${TABLE_TIMESHEET_WEEKS} WHERE timesheetWeekStart = :date")
    abstract fun getWeeklyTimeSheetByStartDate(date: LocalDate): LiveData<TimeSheetWithDateTimeLog?>

    /**
     * Returns null when no day log exists for the date.
     */
    @Query("SELECT * FROM ${TABLE_TIMESHEET_DATE_TIME_LOGS} WHERE date = :date")
    abstract suspend fun getTSDateTimeLogByDate(date: LocalDate): TSDateTimeLog?

    @Query("SELECT * FROM ${TABLE_TIMESHEET_EXPENSES_DOCUMENTS} WHERE expenseId = :id")
    abstract suspend fun getDocumentsByExpenseId(id: Long): Array<TSDocument>


    @Query("SELECT * FROM ${TABLE_TIMESHEET_EXPENSES} WHERE id = :id")
    abstract suspend fun getTSTimeLogById(id: Long): TSExpense?

    @Query("SELECT * FROM " +
            "${TABLE_TIMESHEET_TIME_LOGS} t WHERE t.primaryKey = :pk LIMIT 1")
    /**
     * LIMIT 1 returns at most one row even if primaryKey values repeat. Returns null when nothing
     * matches.
     */
    abstract suspend fun getTSTimeLogByPk(pk: String): TSTimeLog?


    @Query("SELECT * FROM " +
            "${TABLE_TIMESHEET_EXPENSES} t WHERE t.pending = 1 LIMIT 1")
    /**
     * LIMIT 1 makes this emit one pending row at a time, or null when none is left.
     */
    abstract fun getSinglePendingTSExpense(): LiveData<TSExpense?>

    @Query("SELECT * FROM " +
            "${TABLE_TIMESHEET_TIME_LOGS} t WHERE t.pending = 1 LIMIT 1")
    /**
     * Same as the expense query: emits one pending row at a time, or null.
     */
    abstract fun getSinglePendingTSTimeLog(): LiveData<TSTimeLog?>

    @Query("SELECT * FROM " +
            "${TABLE_TIMESHEET_TIME_LOGS} t WHERE t.pending = 1 AND (t.date BETWEEN :date AND date(:date, '+6 days'))")
    /**
     * Returns the pending logs in the seven-day window starting at the date, or an empty array
     * when there are none.
     */
    abstract suspend fun getPendingTimeLogsByWeekStartDate(date: LocalDate): Array<TSTimeLog>
}
