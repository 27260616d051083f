/*
 * Syncs one locally cached timesheet time log with the server as a WorkManager coroutine job on
 * the IO dispatcher. doWork reads the local primary key and remote id from the input data and
 * loads the cached row. If that row is flagged deleted, it is removed; otherwise the server copy
 * is fetched. A successful fetch replaces the cached row, and any other response re-inserts it
 * with a higher retry count. doWork sets oldTimeLog and remoteId, which the other methods read, so
 * those methods depend on doWork running first.
 */
package com.vellalin.android.mvvm.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.crashlytics.android.Crashlytics
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.utilities.InjectorUtils
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class uses Android JetPack's WorkManager library
 * to update the cached copy of the TimeLog entity in the datastore.
 *
 * The work is performed in the background on the IO dispatcher.
 * */
class TimeLogDBUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    private val timesheetRepository: TimeSheetRepository =
        InjectorUtils.provideTimesheetRepository(context)

    private var remoteId by Delegates.notNull<Long>()
    private lateinit var oldTimeLog: TSTimeLog

    /**
     * Every path ends in success or failure, never retry. Any exception, including the
     * NullPointerException from the !! when the cached row is missing, yields failure.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val value: String = inputData.getString(KEY_TIME_LOG_ID).orEmpty()

            // An absent or empty key means there is nothing to sync, so the work succeeds without
            // touching the store.
            if (value.isEmpty()) {
                return@withContext Result.success()
            }

            oldTimeLog = timesheetRepository.getTSTimeLogByPk(value)!!
            // Defaults to -1 when no remote id was supplied.
            remoteId = inputData.getLong(KEY_TIME_LOG_REMOTE_ID, -1)

            if (oldTimeLog.isDeleted) {
                deleteTimeLog(oldTimeLog)
            } else {
                getTimeLog()
            }
            Result.success()
        } catch (throwable: Throwable) {
            Result.failure()
        }
    }

    suspend fun getTimeLog() {
        val response = timesheetRepository.getTSTimeLog(timeLogID = remoteId)
        when (response) {
            is ApiSuccessResponse -> {
                upsertTimeLog(response.body)
            }
            else -> {
                refreshTimeLog(oldTimeLog)
                Crashlytics.log("ExpenseDBUpdateWorker\n getExpense:ApiErrorResponse, remoteID: $remoteId")
            }
        }
    }

    suspend fun upsertTimeLog(newTimeLog: TSTimeLog?) {
        arrayOf(oldTimeLog, newTimeLog).apply {
            // A null server body leaves the cached row untouched.
            if (any { it == null }) return@apply
            filterNotNull().apply {

                val oldTimeLog = get(0)
                val timeLogToUpsert = get(1)
                // The server's copy carries neither, and both are needed for the key and the row
                timeLogToUpsert.timesheetStartDate = oldTimeLog.timesheetStartDate
                timeLogToUpsert.dateForPrimaryKey = timeLogToUpsert.date
                timeLogToUpsert.buildCompositePrimaryKey()

                // Delete the old row before upserting the new one
                timesheetRepository.deleteTSTimeLog(oldTimeLog)

                // Upserting after the delete keeps the new row even when both rows share the same
                // key.
                timesheetRepository.upsertTimeLog(timeLogToUpsert)
            }
        }
    }

    suspend fun deleteTimeLog(oldTimeLog: TSTimeLog) {
        timesheetRepository.deleteTSTimeLog(oldTimeLog)
        // Refreshes the week found by the row's start date so that observers of that week see the
        // removal.
        timesheetRepository.refreshWeekToTriggerLiveEvents(oldTimeLog.timesheetStartDate)
    }

    // Re-inserts the time log with an incremented retry count, up to 10 retries
    suspend fun refreshTimeLog(timeLog: TSTimeLog) {
        // For example, retries 9 is stored as 10; at 10 nothing is inserted and the row is left as
        // it is.
        if (timeLog.retries < 10) {
            val newTimeLog = timeLog.copy(retries = timeLog.retries + 1)
            timesheetRepository.insertTimeLog(newTimeLog)
        }
    }

    companion object {
        /**
         * Input keys read by doWork: the local primary key as a string and the server id as a
         * long.
         */
        const val KEY_TIME_LOG_ID = "key_time_log_id"
        const val KEY_TIME_LOG_REMOTE_ID = "key_time_log_remote_id"

        fun build(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(TimeLogDBUpdateWorker::class.java)
                .build()
        }
    }
}
