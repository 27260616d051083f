/*
 * Serves a site's job history, filtered by job status, as paged LiveData. At construction it sets
 * up 15-item pages with no placeholders, and a data source factory that makes a
 * SiteJobHistoryPagingSource bound to the view model scope. A separate view state holds a loader
 * flag that starts true and is cleared by hideLoader.
 */
package com.vellalin.android.mvvm.site.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.vellalin.android.mvvm.data.repository.job.JobRepository
import com.vellalin.android.mvvm.data.repository.job.SiteJobHistoryPagingSource
import com.vellalin.android.mvvm.site.data.model.SiteJob

class SiteJobHistoryViewModel(
    private val jobRepository: JobRepository,
    val siteId: String,
    val jobStatus: String
) :
    ViewModel() {

    private val _viewState: MutableLiveData<ViewState> = MutableLiveData(ViewState())


    val viewState: LiveData<ViewState> = _viewState
    private val currentViewState: ViewState?
        get() = viewState.value

    private var jobsLiveData: LiveData<PagedList<SiteJob>>

    init {
        val pageListConfig = PagedList.Config.Builder()
            .setPageSize(15)
            .setEnablePlaceholders(false)
            .build()
        // Built once, so getJobs hands the same LiveData to every observer.
        jobsLiveData = initializedPagedListBuilder(pageListConfig).build()
    }

    private fun initializedPagedListBuilder(config: PagedList.Config): LivePagedListBuilder<Int, SiteJob> {
        val dataSourceFactory = object : DataSource.Factory<Int, SiteJob>() {
            // Paging calls this again for each new data source, for example after invalidation, so
            // each source starts fresh with the same site and status.
            override fun create(): DataSource<Int, SiteJob> {
                return SiteJobHistoryPagingSource(viewModelScope, siteId, jobStatus, jobRepository)
            }
        }
        return LivePagedListBuilder<Int, SiteJob>(dataSourceFactory, config)
    }

    fun getJobs(): LiveData<PagedList<SiteJob>> {
        return jobsLiveData
    }

    fun hideLoader() {
        _viewState.value = currentViewState?.copy(loader = false)
    }

    data class ViewState(
        val loader: Boolean = true
    )
}
