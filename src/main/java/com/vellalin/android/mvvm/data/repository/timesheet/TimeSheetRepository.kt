/*
 * Serves timesheet data by pairing a remote source with a local store. The week list, weekly
 * timesheet, jobs and quotes are built with networkBoundResource, which is given three lambdas:
 * one reads the local store, one fetches from the remote source, and one writes that fetch into
 * the local store. Each result is exposed as LiveData of Resource. Methods prefixed post, plus
 * getTSTimeLog, getExpenseDetails and submitTimeSheet, call the remote source directly; the other
 * methods only read or write the local store.
 */
package com.vellalin.android.mvvm.data.repository.timesheet

import androidx.lifecycle.LiveData
import com.vellalin.android.mvvm.data.ApiResponse
import com.vellalin.android.mvvm.data.BaseRepository
import com.vellalin.android.mvvm.data.models.Resource
import com.vellalin.android.mvvm.data.models.TSCategory
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSDocumentRequest
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.models.TimeSheet
import com.vellalin.android.mvvm.data.repository.networkBoundResource
import com.vellalin.android.mvvm.data.restclient.ControlledRunner
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class TimeSheetRepository(
    private val remoteDataSource: TimeSheetRemoteDataSource,
    private val localDataSource: TimeSheetLocalDataSource
) : BaseRepository() {

    /**
     * One instance per repository, so every timesheet fetch goes through this same runner whatever
     * week date is requested.
     */
    private val controlledRunnerForTimesheet = ControlledRunner<ApiResponse<TimeSheet>>()

    fun getTimeSheetWeeks(): LiveData<Resource<List<TSWeek>>> = networkBoundResource(
        saveCallResult = { localDataSource.insertTSWeeks(it) },
        loadFromDb = { localDataSource.getAllTSWeeks() },
        fetch = { remoteDataSource.getTimeSheetWeeksByStatus() }
    )

    /**
     * For example, if updatedAt is two seconds before now, the gap is 2000 ms, which is not
     * greater than 3000, so the network fetch is skipped. An updatedAt of null always fetches. The
     * cached TimeSheet passed to shouldFetch is ignored, and a gap of exactly 3000 ms also skips
     * the fetch.
     */
    fun getTimesheetByWeekStartDate(
        date: LocalDate,
        updatedAt: LocalDateTime?
    ): LiveData<Resource<TimeSheet>> = networkBoundResource(
        saveCallResult = {
            localDataSource.insertTimesheet(it)
        },
        // Skip the network fetch when the timesheet was updated only moments ago
        shouldFetch = { _: TimeSheet? ->
            updatedAt == null || Duration.between(
                updatedAt,
                LocalDateTime.now()
            ).toMillis() > TIME_TO_SKIP_FETCH_FOR_TIMESHEET
        },
        loadFromDb = { localDataSource.getWeeklyTimesheetByStartDate(date) },
        fetch = {
            controlledRunnerForTimesheet.cancelPreviousThenRun {
                // The remote call runs inside the shared runner, so requests for different dates
                // are handled by one runner instance.
                remoteDataSource.getWeeklyTimeSheetByDate(date)
            }
        }
    )

    suspend fun postTSTimeLog(tsTimeLog: TSTimeLog) = remoteDataSource.postTSTimeLog(tsTimeLog)

    suspend fun getTSTimeLog(timeLogID: Long) = remoteDataSource.getTSTimeLog(timeLogID)

    /**
     * Sends only the id to the remote source; the local row is left in place until deleteTSTimeLog
     * removes it.
     */
    suspend fun postDeleteTSTimeLog(tsTimeLog: TSTimeLog) = remoteDataSource.deleteTSTimeLog(tsTimeLog.id)

    suspend fun postTSExpense(tsExpense: TSExpense) = remoteDataSource.postTSExpense(tsExpense)

    suspend fun postExpenseReceipt(expenseId: Long, request: TSDocumentRequest) =
        remoteDataSource.postExpenseReceipt(expenseId, request)

    suspend fun getExpenseDetails(expenseId: Long) = remoteDataSource.getExpenseDetails(expenseId)

    suspend fun postDeleteExpense(expense: TSExpense) = remoteDataSource.deleteExpense(expense.id)

    /**
     * Local lookup uses a String key, while the remote calls above use the numeric id.
     */
    suspend fun getTSTimeLogByPk(pk: String): TSTimeLog? = localDataSource.getTSTimeLogByPk(pk)

    suspend fun insertTimeLog(timeLog: TSTimeLog) {
        localDataSource.insertTimeLog(timeLog)
    }

    suspend fun upsertTimeLog(timeLog: TSTimeLog) {
        localDataSource.upsertTimeLog(timeLog)
    }

    suspend fun deleteTSTimeLog(timeLog: TSTimeLog) {
        localDataSource.deleteTSTimeLog(timeLog)
    }

    suspend fun updateWeek(tsWeek: TSWeek) {
        localDataSource.updateWeek(tsWeek)
    }

    fun getWeekByStartDate(startDate: LocalDate) = localDataSource.getWeekByStartDate(startDate)

    fun getSinglePendingTSTimeLog() = localDataSource.getSinglePendingTSTimeLog()

    fun getSinglePendingTSExpense() = localDataSource.getSinglePendingTSExpense()

    fun getCategories() = localDataSource.getCategories()

    suspend fun getCategoryByType(type: Int) = localDataSource.getCategoryByType(type)

    /**
     * The week start date is stored with each job on save, so the load by that same date can find
     * it again.
     */
    fun getJobsByWeekStartDate(date: LocalDate): LiveData<Resource<List<TSJob>>> = networkBoundResource(
        saveCallResult = {
            localDataSource.insertTSJob(it, date)
        },
        loadFromDb = { localDataSource.getTSJobsByWeekStartDate(date) },
        fetch = { remoteDataSource.getJobsByWeekStartDate(date) }
    )

    /**
     * Follows the same pattern as jobs: quotes are saved under the requested week date and read
     * back by it.
     */
    fun getQuotesByWeekStartDate(date: LocalDate): LiveData<Resource<List<TSQuote>>> = networkBoundResource(
        saveCallResult = {
            localDataSource.insertTSQuotes(it, date)
        },
        loadFromDb = { localDataSource.getTSQuotesByWeekStartDate(date) },
        fetch = { remoteDataSource.getQuotesByWeekStartDate(date) }
    )

    /**
     * Passes the week start date straight to the local store; no network call is made here.
     */
    suspend fun refreshWeekToTriggerLiveEvents(startDate: LocalDate) {
        localDataSource.refreshWeekToTriggerLiveEvents(startDate)
    }

    /**
     * Submits the week remotely; nothing is written to the local store by this method.
     */
    suspend fun submitTimeSheet(date: LocalDate) = remoteDataSource.submitTimeSheet(date)

    suspend fun getExpenseById(id: Long): TSExpense? = localDataSource.getExpenseById(id)

    suspend fun getDocumentsByExpenseId(id: Long) = localDataSource.getDocumentsByExpenseId(id)

    suspend fun insertExpense(expense: TSExpense) {
        localDataSource.insertExpense(expense)
    }

    suspend fun upsertExpense(expense: TSExpense) {
        localDataSource.upsertExpense(expense)
    }

    suspend fun deleteExpense(expense: TSExpense) {
        localDataSource.deleteExpense(expense)
    }

    suspend fun insertDocument(document: TSDocument) {
        localDataSource.insertDocument(document)
    }

    /**
     * Deletes the given documents as one list in a single call to the local store.
     */
    suspend fun deleteDocuments(documents: List<TSDocument>) {
        localDataSource.deleteDocuments(documents)
    }

    companion object {
        /**
         * Measured in milliseconds, because it is compared with the result of Duration.toMillis.
         */
        const val TIME_TO_SKIP_FETCH_FOR_TIMESHEET = 3000
    }
}
