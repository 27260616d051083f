/*
 * Wraps one parsed page of a site's job list; only jobsList is readable from outside.
 */
package com.vellalin.android.mvvm.site.data.model

import com.google.gson.annotations.SerializedName

data class SiteJobListResponse(
    @SerializedName("PagesCount")
    private val pagesCount: Int,

    @SerializedName("SiteAddress")
    private val siteAddress: String,

    @SerializedName("JobsList")
    val jobsList: List<SiteJob>
)
