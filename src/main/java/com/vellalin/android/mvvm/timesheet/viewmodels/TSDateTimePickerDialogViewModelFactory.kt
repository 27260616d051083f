/*
 * Lets a ViewModelProvider create TSDateTimePickerViewModel with constructor arguments: the time
 * log being edited and the permissions.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.timesheet.dialogs.TSDateTimePickerViewModel

class TSDateTimePickerDialogViewModelFactory(
    private val tsTimeLog: TSTimeLog,
    private val appPermissions: AppPermissions
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is ignored. The result is a TSDateTimePickerViewModel cast to T, so callers must
     * request that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TSDateTimePickerViewModel(tsTimeLog, appPermissions) as T
    }
}
