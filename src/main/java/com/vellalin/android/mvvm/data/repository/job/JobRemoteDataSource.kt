/*
 * Declares, with Retrofit annotations, a suspending GET call that fetches one page of a site's
 * jobs filtered by status.
 */
package com.vellalin.android.mvvm.data.repository.job

import com.vellalin.android.mvvm.data.ApiResponse
import com.vellalin.android.mvvm.site.data.model.SiteJobListResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface JobRemoteDataSource {
    /**
     * Each argument is sent as a query parameter.
     */
    @GET("/v1/jobs/getSiteJobs")
    suspend fun getSiteJobs(
        @Query("siteId") siteId: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("statusFilter") statusFilter: String
    ): ApiResponse<SiteJobListResponse>
}
