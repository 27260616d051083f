/*
 * Wraps a TSJob callback; onClick passes the job straight to it.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import com.vellalin.android.mvvm.data.models.TSJob

class OnJobClickListener(val clickListener: (tsJob: TSJob) -> Unit) {
    fun onClick(job: TSJob) = clickListener(job)
}
