/*
 * Passes page requests straight to the remote data source, adding only a default page size.
 */
package com.vellalin.android.mvvm.data.repository.job

import com.vellalin.android.mvvm.data.ApiResponse
import com.vellalin.android.mvvm.site.data.model.SiteJobListResponse

class JobRepository(private val remoteDataSource: JobRemoteDataSource) {

    /**
     * Callers that omit pageSize, as the initial page load does, get 15.
     */
    suspend fun getJobsBySiteId(
        siteId: String,
        page: Int,
        pageSize: Int = 15,
        statusFilter: String
    ): ApiResponse<SiteJobListResponse> =
        remoteDataSource.getSiteJobs(siteId, page, pageSize, statusFilter)
}
