/*
 * Supplies data to a timesheet category dialog.
 */
package com.vellalin.android.mvvm.timesheet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.models.TSCategory
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

class TimesheetCategoryDialogViewModel(
        private val timeSheetRepository: TimeSheetRepository,
        private val appPermissions: AppPermissions
) : ViewModel() {

    /**
     * The categories are fetched from the repository once, when the view model is built, and are
     * exposed read-only for observers.
     */
    val tsCategories: LiveData<List<TSCategory>> = timeSheetRepository.getCategories()
    private val _selectedCategory = MutableLiveData<TSCategory>()


}
