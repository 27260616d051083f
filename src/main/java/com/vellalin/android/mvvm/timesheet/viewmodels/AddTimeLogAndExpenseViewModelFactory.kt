/*
 * Builds either the add-time-log or the add-expense view model, giving each the shared repository,
 * the permissions and the entry it edits.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TSExpense
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

class AddTimeLogAndExpenseViewModelFactory(
    private val repository: TimeSheetRepository,
    private val tsTimeLog: TSTimeLog? = null,
    private val tsExpense: TSExpense? = null,
    private val appPermissions: AppPermissions
): ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only an exact AddTimeLogViewModel class gets the time log; any other class receives an
        // AddExpenseViewModel, and the matching entry must be non-null or !! throws.
        return if(modelClass == AddTimeLogViewModel::class.java) {
            AddTimeLogViewModel(repository, tsTimeLog!!, appPermissions) as T
        } else {
            AddExpenseViewModel(repository, tsExpense!!, appPermissions) as T
        }
    }
}
