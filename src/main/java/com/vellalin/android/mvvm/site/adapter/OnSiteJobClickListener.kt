/*
 * Wraps a lambda so that adapters can pass a tapped SiteJob back to it.
 */
package com.vellalin.android.mvvm.site.adapter

import com.vellalin.android.mvvm.site.data.model.SiteJob

class OnSiteJobClickListener (val clickListener: (siteJob: SiteJob) -> Unit) {
    fun onClick(job: SiteJob) = clickListener(job)
}
