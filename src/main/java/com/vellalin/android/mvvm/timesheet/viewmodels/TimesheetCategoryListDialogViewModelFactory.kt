/*
 * Returns a TimesheetCategoryDialogViewModel built from the injected repository and permissions,
 * whatever class ViewModelProvider asks for.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository
import com.vellalin.android.mvvm.timesheet.TimesheetCategoryDialogViewModel

/**
 * Factory for creating [TimesheetCategoryDialogViewModel] instance
 */
class TimesheetCategoryListDialogViewModelFactory(
        private val repository: TimeSheetRepository,
        private val appPermissions: AppPermissions
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so each call builds a new category dialog model. The cast
        // on the next line is unchecked.
        val viewModel = TimesheetCategoryDialogViewModel(repository, appPermissions)
        return viewModel as T
    }
}
