/*
 * Lets a ViewModelProvider create SelectJobQuoteViewModel with constructor arguments: the
 * repository, the week start date string and the permissions.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

class SelectJobQuoteViewModelFactory(
    private val repository: TimeSheetRepository,
    private val timesheetStartDate: String,
    private val appPermissions: AppPermissions
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is not checked. The result is always a SelectJobQuoteViewModel cast to T, so
     * callers must request that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SelectJobQuoteViewModel(repository, timesheetStartDate, appPermissions) as T
    }
}
