/*
 * Watches the timesheet repository for pending time logs and expenses and schedules a WorkManager
 * chain to sync each one. init creates a single instance, and no sync is scheduled until it runs.
 * Creating the instance sets up WorkManager and registers observers that are never removed.
 */
package com.vellalin.android.mvvm.data.sync

import android.app.Application
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.utilities.InjectorUtils

class TimesheetSyncService(private val timeSheetRepository: TimeSheetRepository) {

    /**
     * Set in initService before registerEvents, because the observers read it and an unset
     * lateinit would throw.
     */
    lateinit var workManager: WorkManager

    companion object {
        @Volatile
        private var instance: TimesheetSyncService? = null

        @JvmStatic
        fun init(context: Application) {
            // Double-checked locking on the volatile field creates at most one instance, so
            // repeated init calls never register a second set of observers.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = initService(context)
                    }
                }
            }
        }

        private fun initService(context: Application): TimesheetSyncService {
            return TimesheetSyncService(
                InjectorUtils.provideTimesheetRepository(context)
            ).apply {
                workManager = WorkManager.getInstance(context)
                registerEvents()
            }
        }
    }

    private fun registerEvents() {
        // LiveData requires observeForever to be called on the main thread, and it needs no
        // lifecycle owner. A null emission schedules nothing.
        timeSheetRepository.getSinglePendingTSTimeLog().observeForever {
            // The unique name is the primary key with KEEP, so while a chain for that record is
            // still enqueued or running, another emission of the same record adds no work.
            it?.let { timeLog ->
                workManager
                    .beginUniqueWork(
                        timeLog.primaryKey,
                        ExistingWorkPolicy.KEEP,
                        TimeLogSyncWorker.build(timeLog.primaryKey)
                    )
                    .then(TimeLogDBUpdateWorker.build())
                    .enqueue()
            }
        }

        timeSheetRepository.getSinglePendingTSExpense().observeForever {
            // Expenses follow the same pattern with a three-step chain named by the expense id. If
            // a step fails, the steps after it do not run.
            it?.let { expense ->
                workManager
                    .beginUniqueWork(
                        expense.id.toString(), ExistingWorkPolicy.KEEP, ExpenseSyncWorker.build(expense.id)
                    )
                    .then(ExpenseDocumentSyncWorker.build())
                    .then(ExpenseDBUpdateWorker.build())
                    .enqueue()
            }
        }

    }
}
