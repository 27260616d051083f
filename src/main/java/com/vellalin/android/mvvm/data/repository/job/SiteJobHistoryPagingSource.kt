package com.vellalin.android.mvvm.data.repository.job

import androidx.paging.PageKeyedDataSource

import com.vellalin.android.mvvm.data.ApiSuccessResponse
import com.vellalin.android.mvvm.site.data.model.SiteJob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pages are keyed by page number from START_PAGE, and each load runs in coroutineScope, so
 * cancelling that scope cancels pending loads.
 */
class SiteJobHistoryPagingSource(
    private val coroutineScope: CoroutineScope,
    private val siteId: String,
    private val jobStatus: String,
    private val jobRepository: JobRepository
) : PageKeyedDataSource<Int, SiteJob>() {

    private val items = ArrayList<SiteJob>()

    companion object {
        const val START_PAGE = 1
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, SiteJob>
    ) {
        coroutineScope.launch {
            // Only a success result reaches the callback; any other result leaves this load
            // without a result.
            // Page 1 has the size of the later pages (the repository's 15, the list's page size),
            // so that the pages after it don't overlap it.
            when (val result = jobRepository.getJobsBySiteId(siteId, START_PAGE, statusFilter = jobStatus)) {
                is ApiSuccessResponse -> {
                    // Page 1 was fetched, so 2 is the next key; there is no page before it.
                    callback.onResult(result.body.jobsList, null, 2)
                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, SiteJob>) {
        coroutineScope.launch {
            when (val result = jobRepository.getJobsBySiteId(siteId, params.key, params.requestedLoadSize, jobStatus)) {
                is ApiSuccessResponse -> {
                    callback.onResult(result.body.jobsList, params.key + 1)
                }
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, SiteJob>) {
        coroutineScope.launch {
            when (val result = jobRepository.getJobsBySiteId(siteId, params.key, params.requestedLoadSize, jobStatus)) {
                is ApiSuccessResponse -> {
                    callback.onResult(result.body.jobsList, params.key - 1)
                }
            }
        }
    }
}
