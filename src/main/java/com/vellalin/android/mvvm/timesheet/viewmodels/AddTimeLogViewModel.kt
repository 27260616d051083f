/*
 * Backs a form for creating or editing one timesheet time log, holding the draft log and the
 * chosen category, job and quote as LiveData for the screen to observe. The constructor's log
 * seeds the draft, the week lookup and an untouched copy. When that log already counts as an edit,
 * init fills the pickers from its fields. Each setter replaces the draft with a modified copy.
 * Save and delete write the draft through the repository with pending set and then post a go-back,
 * except save-and-add-more, which resets the draft in place.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.vellalin.android.base.WorkforceViewModel
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TSCategory
import com.vellalin.android.mvvm.data.models.TSJob
import com.vellalin.android.mvvm.data.models.TSQuote
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import kotlin.random.Random

import kotlinx.coroutines.launch

class AddTimeLogViewModel(
    private val timeSheetRepository: TimeSheetRepository,
    timeLog: TSTimeLog,
    val appPermissions: AppPermissions
) : WorkforceViewModel() {

    private val _selectedCategory = MutableLiveData<TSCategory?>()
    val selectedCategory: LiveData<TSCategory?> get() = _selectedCategory

    private val _selectedJob = MutableLiveData<TSJob?>()
    val selectedJob: LiveData<TSJob?> get() = _selectedJob

    private val _selectedQuote = MutableLiveData<TSQuote?>()
    val selectedQuote: LiveData<TSQuote?> get() = _selectedQuote

    private val _tsTimeLog: MutableLiveData<TSTimeLog?> = MutableLiveData(timeLog)
    val tsTimeLog: LiveData<TSTimeLog?> get() = _tsTimeLog

    /**
     * Looked up once from the initial log's start date and not refreshed when the draft changes.
     */
    val timeLogWeek: LiveData<TSWeek?> =
        timeSheetRepository.getWeekByStartDate(timeLog.timesheetStartDate)

    // Untouched copy of the initial time log, used to reset the form
    private val timeLogCopy: TSTimeLog = timeLog.copy()

    /**
     * Runs after _tsTimeLog is initialised above, so isEditingTimeLog sees the constructor's log.
     */
    init {
        prefillData(timeLog)
    }

    private fun prefillData(timeLog: TSTimeLog) {
        if (!isEditingTimeLog()) {
            return
        }

        // Set the TS category
        viewModelScope.launch {
            // The category is fetched asynchronously, while job and quote below are set at once
            // from the log's own fields.
            val category = timeSheetRepository.getCategoryByType(timeLog.type)
            _selectedCategory.value = category
        }

        // Set the TS job
        val jobId = timeLog.jobId
        if (jobId != null) {
            // Built only from stored fields, preferring reference over name for display.
            val job = TSJob(
                id = jobId,
                name = timeLog.reference ?: timeLog.name,
                timesheetStartDate = timeLog.timesheetStartDate
            )
            _selectedJob.value = job
        }

        // Set the TS quote
        val quoteId = timeLog.quoteId
        if (quoteId != null) {
            val quote = TSQuote(
                id = quoteId,
                name = timeLog.reference ?: timeLog.name,
                timesheetStartDate = timeLog.timesheetStartDate
            )
            _selectedQuote.value = quote
        }
    }

    /**
     * The none placeholders run through their own setters, which also rewrite the draft.
     */
    fun setSelectedCategory(category: TSCategory) {
        _selectedCategory.value = category
        setSelectedJob(TSJob.none())
        setSelectedQuote(TSQuote.none())
        // After the job and quote are cleared, so the category's name stands and no job or quote id
        // is left behind.
        _tsTimeLog.value = tsTimeLog.value?.copy(
            type = category.type,
            name = category.name,
            jobId = null,
            quoteId = null
        )
    }

    /**
     * reference joins number and name, e.g. job 12 named Roof gives "12 - Roof".
     */
    fun setSelectedJob(job: TSJob) {
        _selectedJob.value = job
        _tsTimeLog.value = tsTimeLog.value?.copy(
            jobId = job.id,
            name = job.name,
            reference = "${job.number} - ${job.name}"
        )
    }

    fun setSelectedQuote(quote: TSQuote) {
        _selectedQuote.value = quote
        _tsTimeLog.value = tsTimeLog.value?.copy(
            quoteId = quote.id,
            name = quote.name,
            reference = "${quote.number} - ${quote.name}"
        )
    }

    fun setTimeLogType(type: Int) {
        _tsTimeLog.value = _tsTimeLog.value?.copy(timeType = type)
    }

    fun setOvertime(overtime: Boolean) {
        _tsTimeLog.value = _tsTimeLog.value?.copy(isOvertime = overtime)
    }

    fun setTSTimeLog(tsTimeLog: TSTimeLog) {
        _tsTimeLog.value = tsTimeLog
    }

    /**
     * Only the category is checked here; the draft is force-unwrapped in the coroutine, so a null
     * draft throws there.
     */
    fun saveTimeLog() {
        if (selectedCategory.value == null) {
            postAlert("No category selected")
            return
        }
        viewModelScope.launch {
            val timeLog = tsTimeLog.value?.copy(pending = true)
            timeSheetRepository.upsertTimeLog(timeLog!!)
            postGoBack(true)
        }
    }

    // Same as saveTimeLog, but will reset the fields for a new entry
    fun saveAndAddMore() {
        if (selectedCategory.value == null) {
            postAlert("No category selected")
            return
        }
        // nextLong(-9999, -1) excludes -1, so the new id lies in -9999..-2 and the id test in
        // isEditingTimeLog fails for the fresh draft.
        viewModelScope.launch {
            val timeLog = tsTimeLog.value?.copy(pending = true)
            timeSheetRepository.upsertTimeLog(timeLog!!)

            // Reset the fields with random negative ID
            _tsTimeLog.value = timeLogCopy.copy(id = Random.nextLong(-9999, -1)).apply { buildCompositePrimaryKey() }
            // No go-back is posted, so the screen stays open, and the next save is refused until a
            // category is picked again.
            _selectedCategory.value = null
        }
    }

    fun deleteTimeLog() {
        viewModelScope.launch {
            // Deletion is a pending upsert with isDeleted set, not a removal from the repository.
            val timeLog = tsTimeLog.value?.copy(pending = true, isDeleted = true)
            timeSheetRepository.upsertTimeLog(timeLog!!)
            postGoBack(true)
        }
    }

    /**
     * Any one condition suffices: id 0, not pending, jobId "" and quoteId null gives false, while
     * jobId "J1" alone gives true; a null draft gives false.
     */
    fun isEditingTimeLog() =
        tsTimeLog.value?.let {
            // Time log was saved locally or it's got a valid ID
            it.id > 0L || it.pending ||
                    // Time log was saved to a job or a quote
                    !it.jobId.isNullOrEmpty() || !it.quoteId.isNullOrEmpty()
        } ?: false

    /**
     * Unlike isEditingTimeLog, a job or quote id alone does not show the button.
     */
    fun shouldShowDeleteButton() =
        tsTimeLog.value?.let {
            // Time log was saved locally or it's got a valid ID
            (it.pending || it.id > 0L) && appPermissions.timesheetDeleteLogEnabled()
        } ?: false

    fun onDescriptionChanged(desc: String) {
        // Unchanged text leaves the draft alone, so observers get no new value; a null description
        // with "" input still updates.
        if (tsTimeLog.value?.description?.equals(desc) == true) {
            return
        }
        _tsTimeLog.value = tsTimeLog.value?.copy(description = desc)
    }
}
