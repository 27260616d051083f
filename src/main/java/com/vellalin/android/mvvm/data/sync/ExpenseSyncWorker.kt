/*
 * Uploads or deletes one stored expense on the server as a background WorkManager job. build makes
 * a one-time request that waits for a network connection and carries the local expense id. doWork
 * loads that expense from the timesheet repository and takes the delete or post path by its
 * isDeleted flag. Each path returns a Result whose output pairs the local id with a remote id.
 */
package com.vellalin.android.mvvm.data.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.vellalin.android.mvvm.data.ApiErrorResponse
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.utilities.InjectorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExpenseSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val timesheetRepository = InjectorUtils.provideTimesheetRepository(context)

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // A missing id reads as 0. If no expense is found, the job succeeds with no output
            // data.
            val pendingExpenseId = inputData.getLong(KEY_EXPENSE_ID, 0)
            val pendingTSExpense =
                timesheetRepository.getExpenseById(pendingExpenseId) ?: return@withContext Result.success()
            if (pendingTSExpense.isDeleted) {
                deleteTSExpense(pendingTSExpense)
            } else {
                postTSExpense(pendingTSExpense)
            }
        } catch (e: Throwable) {
            // Any thrown error, including one from a repository call, fails the job, so
            // WorkManager does not retry it.
            Result.failure()
        }
    }

    internal suspend fun postTSExpense(tsExpense: TSExpense): Result {
        val postWeekClockinsResponse = timesheetRepository.postTSExpense(tsExpense)

        return when (postWeekClockinsResponse) {
            is ApiSuccessResponse -> {
                // The response body becomes the reported remote id.
                dispatchSuccess(tsExpense.id, postWeekClockinsResponse.body)
            }

            is ApiErrorResponse -> {
                // An error response still ends in success, with the local id reported as both ids.
                dispatchSuccess(tsExpense.id,tsExpense.id)
            }

            else -> Result.success()
        }
    }


    internal suspend fun deleteTSExpense(tsExpense: TSExpense): Result {
        // A negative id skips the server call and reports success at once.
        if(tsExpense.id<0){
            return dispatchSuccess(tsExpense.id, tsExpense.id)
        }
        val deleteExpenseResponse = timesheetRepository.postDeleteExpense(tsExpense)

        return when (deleteExpenseResponse) {
            is ApiSuccessResponse -> {
                dispatchSuccess(tsExpense.id, tsExpense.id)
            }

            is ApiErrorResponse -> {
                val statusCode = deleteExpenseResponse.statusCode
                when {
                    // A 400 counts as done. Any other status, or none, fails the job.
                    statusCode != null && statusCode == 400-> {
                        dispatchSuccess(tsExpense.id,tsExpense.id)
                    }
                    else -> Result.failure()
                }
            }

            else -> Result.success()
        }
    }

    /**
     * KEY_EXPENSE_ID serves as both the input key and the output key.
     */
    private fun dispatchSuccess(localId: Long, remoteId: Long): Result {
        return Result.success(workDataOf(KEY_EXPENSE_ID to localId, KEY_EXPENSE_REMOTE_ID to remoteId))
    }

    companion object {
        const val KEY_EXPENSE_ID = "key_expense_id"
        const val KEY_EXPENSE_REMOTE_ID = "key_expense_remote_id"

        fun build(expenseId: Long): OneTimeWorkRequest {
             return OneTimeWorkRequestBuilder<ExpenseSyncWorker>()
                 .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                 .setInputData(workDataOf(KEY_EXPENSE_ID to expenseId))
                 .build()
        }
    }
}
