/*
 * Creates the site job view models for a saved-state owner. The requested class decides which
 * constructor values must be set, because each is unwrapped with !! and a missing one throws.
 */
package com.vellalin.android.mvvm.site.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.vellalin.android.models.SiteData
import com.vellalin.android.mvvm.data.repository.job.JobRepository

class JobViewModelFactory(
    private val repository: JobRepository,
    private val siteData: SiteData? = null,
    private val siteId: String? = null,
    private val jobStatus: String? = null,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        val model: ViewModel
        if (modelClass == SiteJobHistoryViewModel::class.java) {
            // Needs siteId and jobStatus; the handle is not passed on.
            model = SiteJobHistoryViewModel(repository, siteId!!, jobStatus!!)
        } else {
            // Any other class gets the pager model, built from siteData.
            model = SiteJobHistoryPagerViewModel(siteData!!)
        }
        return model as T
    }
}
