/*
 * Holds the state of one expense being created or edited and writes it through the timesheet
 * repository. The constructor's expense seeds a LiveData, and each field edit replaces it with a
 * changed copy that carries the current document list over. Added receipts are appended to the
 * current instance in place. The week for the expense's date is looked up again whenever the value
 * changes. Saving checks the name and amount, upserts a pending copy, and then either navigates
 * back or resets to the construction-time snapshot with a new negative id.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.vellalin.android.base.WorkforceViewModel
import com.vellalin.android.base.extensions.postEvent
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.base.utils.Event
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TSDocument
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSWeek
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

import java.util.UUID

import kotlin.random.Random

import kotlinx.coroutines.launch

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class AddExpenseViewModel(
    private val timeSheetRepository: TimeSheetRepository,
    val expense: TSExpense,
    val appPermissions: AppPermissions
) : WorkforceViewModel() {

    private val _tsExpense = MutableLiveData(expense)
    val tsExpense: LiveData<TSExpense> = _tsExpense

    private val _clearAmount = MutableLiveData<Event<Boolean>>()
    val clearAmount: LiveData<Event<Boolean>> = _clearAmount

    /**
     * True when the current expense has a positive id or is pending, and false when there is no
     * value.
     */
    fun isEditingTimeLog() = tsExpense.value?.let {
        it.id > 0 || it.pending
    } ?: let { false }

    /**
     * Uses the same id and pending test as isEditingTimeLog, also gated by the delete permission;
     * elvis binds tighter than &&, so a null value gives false.
     */
    fun shouldShowDeleteButton() =
        tsExpense.value?.let {
            it.id > 0 || it.pending
        } ?: let { false }
            && appPermissions.timesheetDeleteLogEnabled()

    /**
     * Each new expense value starts a repository lookup of the week that begins at its date's
     * start of week, so a date edit queries again.
     */
    val expenseWeek: LiveData<TSWeek?> = tsExpense.switchMap {
        timeSheetRepository.getWeekByStartDate(it.date.startOfWeek())
    }

    // Snapshot of the initial expense, used as the template for a fresh entry after "save and add more"
    private val expenseCopy: TSExpense

    init {
        expenseCopy = expense.copy()
    }

    fun onNameChanged(name: String) {
        if (tsExpense.value?.name == name) return

        // The copy is given the current documents list, so receipts survive text edits.
        _tsExpense.value = tsExpense.value?.copy(name = name)?.apply { documents = getDocuments() }
    }

    fun onDescriptionChanged(desc: String) {
        if (tsExpense.value?.description == desc) return

        _tsExpense.value = tsExpense.value?.copy(description = desc)?.apply { documents = getDocuments() }
    }

    fun onAmountChanged(amount: String) {
        // Compares against the parsed input; for example, a current 12.5 with input "12.5" returns
        // without a change.
        if (tsExpense.value?.amount == amount.toFloatOrNull()) return

        // Empty or unparsable text becomes 0f (for example "abc" gives 0f), which saving then
        // rejects.
        val amt = if (amount.isEmpty()) 0f else amount.toFloatOrNull() ?: 0f

        _tsExpense.value = tsExpense.value?.copy(amount = amt)?.apply { documents = getDocuments() }
    }

    /**
     * Throws if there is no current value or its documents are null.
     */
    fun getDocuments() = tsExpense.value?.documents!!

    fun addNewDocument(filePath: String) {

        val docName = "Receipt"

        // Each receipt gets a random UUID, is marked pending and as an image, and points at the
        // current expense's id, which is negative for an entry started by saveAndAddMoreExpense.
        val document = TSDocument(
            UUID.randomUUID().toString(),
            docName,
            docName,
            filePath,
            isImage = true,
            pending = true,
            expenseId = tsExpense.value!!.id
        ).apply {
            date = LocalDateTime.now()
        }

        // Appends to the existing instance instead of copying it; setting the same object again
        // still notifies observers.
        val value = tsExpense.value!!.apply {
            documents.add(document)
        }
        _tsExpense.value = value
    }

    fun updateDate(date: LocalDate) {
        _tsExpense.value = tsExpense.value?.copy(
            date = date
        )?.apply { documents = getDocuments() }
    }

    fun getExpenseDate() = tsExpense.value?.date!!

    fun saveExpense() {
        val tsExpense = tsExpense.value!!

        // Both checks run before any write; the name must be non-empty and the amount must not be
        // exactly 0f, so negative amounts pass.
        if (tsExpense.name.isNullOrEmpty()) {
            postAlert("Please enter expense name")
            return
        }

        if (tsExpense.amount == 0f) {
            postAlert("Please enter expense amount")
            return
        }

        viewModelScope.launch {
            timeSheetRepository.upsertExpense(
                tsExpense.copy(
                    pending = true
                ).apply { documents = tsExpense.documents }
            )
            // Navigation back happens only after the upsert call returns.
            postGoBack(true)
        }
    }

    fun saveAndAddMoreExpense() {
        val tsExpense = tsExpense.value!!

        if (tsExpense.name.isNullOrEmpty()) {
            postAlert("Please enter expense name")
            return
        }

        if (tsExpense.amount == 0f) {
            postAlert("Please enter expense amount")
            return
        }

        viewModelScope.launch {
            timeSheetRepository.upsertExpense(
                tsExpense.copy(
                    pending = true
                ).apply { documents = tsExpense.documents }
            )

            // The fresh entry starts from the construction-time snapshot with an id in -9999..-2,
            // since the upper bound is exclusive.
            val freshNew = expenseCopy.copy(id = Random.nextLong(-9999L, -1L))
            _tsExpense.value = freshNew

            // Tells the view, as a one-shot Event, to clear its amount field.
            _clearAmount.postEvent(true)
        }
    }

    fun deleteExpense() {
        viewModelScope.launch {
            // Deletion is an upsert flagged isDeleted and pending, not a removal.
            timeSheetRepository.upsertExpense(
                tsExpense.value?.copy(
                    isDeleted = true,
                    pending = true
                )?.apply { documents = getDocuments() }!!
            )
            // Navigates back only after the deletion upsert returns.
            postGoBack(true)
        }
    }
}
