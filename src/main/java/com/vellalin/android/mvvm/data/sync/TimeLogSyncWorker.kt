/*
 * Uploads or deletes one locally stored time log on the server as a WorkManager job. The request
 * from build carries only the log's primary key. doWork reloads the record from the repository,
 * picks the delete or post call from its isDeleted flag, and returns output data with the primary
 * key. On a post it also returns a remote id, and this output feeds the next worker in the chain.
 */
package com.vellalin.android.mvvm.data.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.vellalin.android.mvvm.data.ApiErrorResponse
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.utilities.InjectorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimeLogSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Resolved per worker instance from the injector, so the record is looked up when the job
     * runs, not when the request is built.
     */
    private val timesheetRepository: TimeSheetRepository = InjectorUtils.provideTimesheetRepository(context)

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // A missing id or a missing stored record means nothing is left to sync, so the job
            // ends as success rather than retrying or failing the chain.
            val timeLogId = inputData.getString(KEY_TIME_LOG_ID)
                ?: return@withContext Result.success()
            val timeLog = timesheetRepository.getTSTimeLogByPk(timeLogId)
                ?: return@withContext Result.success()

            if (timeLog.isDeleted) {
                deleteTSTimeLog(timeLog)
            } else {
                postTSTimeLog(timeLog)
            }
        } catch (e: Throwable) {
            // Any exception fails the job, and WorkManager then fails the work chained after it,
            // so the database update step does not run.
            Result.failure()
        }
    }

    private suspend fun postTSTimeLog(tsTimeLog: TSTimeLog): Result {
        val response = timesheetRepository.postTSTimeLog(tsTimeLog)
        // Posting never reports failure. An error response still succeeds, passing the log's own
        // id field as the remote id, and any other response type succeeds with no output.
        return when (response) {
            is ApiSuccessResponse -> {
                // WorkManager passes this output to the chained worker as input. These keys differ
                // from KEY_TIME_LOG_ID, which is only read from the request input.
                val outputData = workDataOf(
                    "key_time_log_id" to tsTimeLog.primaryKey, "key_time_log_remote_id" to response.body
                )
                Result.success(outputData)
            }
            is ApiErrorResponse -> {
                val outputData = workDataOf(
                    "key_time_log_id" to tsTimeLog.primaryKey, "key_time_log_remote_id" to tsTimeLog.id
                )
                Result.success(outputData)
            }
            else -> Result.success()
        }
    }

    private suspend fun deleteTSTimeLog(tsTimeLog: TSTimeLog): Result {
        return when (val response = timesheetRepository.postDeleteTSTimeLog(tsTimeLog)) {
            is ApiSuccessResponse -> {
                Result.success(
                    workDataOf("key_time_log_id" to tsTimeLog.primaryKey)
                )
            }
            is ApiErrorResponse -> { // A 400 response is still treated as a completed delete.
                // Any other error status, or any non-API response type, fails the job.
                if (response.statusCode == 400)
                    Result.success(workDataOf("key_time_log_id" to tsTimeLog.primaryKey))
                else
                    Result.failure()
            }
            else -> Result.failure()
        }

    }

    companion object {
        private const val KEY_TIME_LOG_ID = "key_time_log"

        /**
         * Each request carries only the primary key and does not run until a network connection is
         * available.
         */
        fun build(tsLogId: String): OneTimeWorkRequest {
            val inputParams = Data.Builder().put(KEY_TIME_LOG_ID, tsLogId).build()
            return OneTimeWorkRequest.Builder(TimeLogSyncWorker::class.java).setInputData(inputParams).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
                .build()
        }
    }
}
