/*
 * Reconciles one locally stored expense with the server as a background job. The local row is
 * loaded by the id in the input data, then either removed with its documents when flagged deleted,
 * or replaced by the server's current copy. When the server fetch is not a success, the row's
 * retry counter is raised instead. After a removal or replacement, the expense's week is refreshed
 * so observers of that week see the change.
 */
package com.vellalin.android.mvvm.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import com.crashlytics.android.Crashlytics
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.utilities.InjectorUtils
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExpenseDBUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val timesheetRepository =
            InjectorUtils.provideTimesheetRepository(context)

    companion object {
        // The request carries no input data, so doWork reads the default -1 for the local id and
        // succeeds without doing anything.
        fun build(): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<ExpenseDBUpdateWorker>()
                    .build()
        }
    }

    private lateinit var oldExpense: TSExpense
    /**
     * Delegates.notNull throws if this is read before doWork assigns it.
     */
    private var remoteId by Delegates.notNull<Long>()

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val localID = inputData.getLong("key_expense_id", -1L)
                if (localID == -1L) {
                    return@withContext Result.success()
                }
                // The !! throws when no row has this id, and the catch below turns that into
                // Result.failure.
                oldExpense = timesheetRepository.getExpenseById(localID)!!
                remoteId = inputData.getLong("key_expense_remote_id", -1L)
                if (oldExpense.isDeleted) {
                    deleteTimeLog(oldExpense)

                } else {
                    getExpense()
                }

                Result.success()
            } catch (throwable: Throwable) {
                // Any exception thrown by the repository calls also ends the work as failed.
                Result.failure()
            }
        }

    }

    suspend fun getExpense() {
        val response = timesheetRepository.getExpenseDetails(remoteId)
        when (response) {
            is ApiSuccessResponse -> {
                updateExpense(response.body)
            }
            else -> {
                refreshExpense(oldExpense)
                Crashlytics.log("ExpenseDBUpdateWorker\n getExpense:ApiErrorResponse, remoteID: $remoteId")
            }
        }
    }


    suspend fun updateExpense(expense: TSExpense) {
        // The week refreshed afterwards comes from the old row's date, not the server copy's date.
        timesheetRepository.deleteExpense(oldExpense)
        // only documents that are no longer pending are removed
        timesheetRepository.deleteDocuments(
                oldExpense.documents.filter { it.pending.not() }
        )
        timesheetRepository.insertExpense(expense)
        val monday = oldExpense.date.startOfWeek()
        timesheetRepository.refreshWeekToTriggerLiveEvents(monday)
    }

    suspend fun deleteTimeLog(expense: TSExpense) {
        timesheetRepository.deleteExpense(expense)
        timesheetRepository.deleteDocuments(expense.documents)
        val monday = expense.date.startOfWeek()
        timesheetRepository.refreshWeekToTriggerLiveEvents(monday)
    }

    suspend fun refreshExpense(expense: TSExpense) {
        // Failed fetches are counted up to a cap: a row with retries 9 is stored with 10, and a
        // row already at 10 is left unchanged.
        if (expense.retries < 10) {
            val retries = expense.copy(retries = expense.retries + 1)
            timesheetRepository.insertExpense(retries)
        }
    }

}
