/*
 * Builds the timesheet view models from a shared repository, permissions object and optional job,
 * and picks the concrete class by comparing the requested class. The saved-state key and handle
 * that AbstractSavedStateViewModelFactory passes in are not used. Its default args bundle is
 * forwarded to the base class unchanged.
 */
package com.vellalin.android.mvvm.timesheet.viewmodels

import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import com.vellalin.android.models.JobData
import com.vellalin.android.mvvm.configs.AppPermissions
import com.vellalin.android.mvvm.data.repository.timesheet.TimeSheetRepository

class TimeSheetViewModelFactory(
    private val repository: TimeSheetRepository,
    owner: SavedStateRegistryOwner,
    private val jobData: JobData?,
    private val appPermissions: AppPermissions,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * The when matches exact Class objects, so a subclass of a listed model goes to the else
     * branch. Any unlisted class gets a TimeSheetViewModel through an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T = when(modelClass){
        OpenTimeSheetViewModel::class.java -> OpenTimeSheetViewModel(repository, appPermissions)
        SubmittedTimeSheetViewModel::class.java -> SubmittedTimeSheetViewModel(repository, appPermissions)
        // jobData must be non-null here. A factory built without a job throws NullPointerException
        // when asked for this class.
        JobTimeSheetViewModel::class.java -> JobTimeSheetViewModel(repository, jobData!!, appPermissions)
        else -> TimeSheetViewModel(repository, appPermissions)
    } as T
}
