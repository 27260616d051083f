/*
 * Uploads the pending receipt documents of one expense as a WorkManager background job. doWork
 * reads the local and remote expense ids from input data, loads the expense and its documents from
 * the repository, and sends the pending ones through postDocuments. The expense and remote id are
 * kept in fields set by doWork, so dispatchSuccess and postDocuments depend on doWork having set
 * them first. Successful output repeats both ids, which WorkManager passes as input to work
 * chained after this one.
 */
package com.vellalin.android.mvvm.data.sync

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.crashlytics.android.Crashlytics
import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSDocumentRequest
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.utilities.InjectorUtils
import com.vellalin.android.utils.Utils

import java.io.File

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExpenseDocumentSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val timesheetRepository: TimeSheetRepository = InjectorUtils.provideTimesheetRepository(context)
    /**
     * Reading this before doWork assigns it throws IllegalStateException.
     */
    private var remoteId by Delegates.notNull<Long>()
    private lateinit var oldExpense: TSExpense

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val expenseId = inputData.getLong("key_expense_id", 0)
            // A missing expense ends with success, so the job is not retried.
            val expense = timesheetRepository.getExpenseById(expenseId) ?: return@withContext Result.success()
            oldExpense = expense
            remoteId = inputData.getLong("key_expense_remote_id", -1)

            val documents = timesheetRepository.getDocumentsByExpenseId(oldExpense.id)

            // With no documents, or a deleted expense, there is nothing to upload; this check
            // comes before the remote id check.
            if (documents.isEmpty() || oldExpense.isDeleted) return@withContext dispatchSuccess()
            // -1 is the default, meaning the input held no remote id.
            if (remoteId == -1L) return@withContext Result.failure()

            val filteredDocuments = documents.filter { it.pending }

            postDocuments(filteredDocuments)
            dispatchSuccess()
        } catch (throwable: Throwable) {
            // Any exception, such as a file read error while encoding, fails the work.
            return@withContext Result.failure()
        }
    }

    private suspend fun postDocuments(
        documents: List<TSDocument>
    ): Result {
        for (doc in documents) {
            val response =
                timesheetRepository.postExpenseReceipt(
                    remoteId,
                    documentToRequest(doc)
                )

            if (response is ApiSuccessResponse) {
                // Saving the copy with pending false makes later runs skip it; failed uploads stay
                // pending and are retried next run.
                timesheetRepository.insertDocument(doc.copy(pending = false))
            } else {
                // Report error on Crashlytics and continue
                Crashlytics.log("ExpenseDocumentSyncWorker\n postDocuments:ApiErrorResponse, remoteID: $doc")
            }
        }
        return Result.success()
    }

    private fun dispatchSuccess(): Result {
        return Result.success(
            workDataOf(
                "key_expense_id" to oldExpense.id,
                "key_expense_remote_id" to remoteId
            )
        )
    }

    private fun documentToRequest(document: TSDocument): TSDocumentRequest {

        // The size sent is the length of the Base64 text, not the file's byte count.
        val base64 = Utils.encodeTobase64(File(document.remotePath))

        return TSDocumentRequest(
            "image/jpeg",
            base64.length,
            document.name,
            base64
        )
    }

    companion object {
        /**
         * The request sets no input data, so the ids come from whatever input WorkManager
         * supplies, such as output of earlier chained work.
         */
        fun build(): OneTimeWorkRequest = OneTimeWorkRequestBuilder<ExpenseDocumentSyncWorker>()
            .build()
    }
}
