/*
 * Holds a site's data as a view model for the job history pager.
 */
package com.vellalin.android.mvvm.site.viewmodel

import androidx.lifecycle.ViewModel
import com.vellalin.android.models.SiteData

class SiteJobHistoryPagerViewModel(val site: SiteData) :
    ViewModel()
