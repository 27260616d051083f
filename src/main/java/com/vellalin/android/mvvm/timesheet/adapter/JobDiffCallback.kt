/*
 * Lets DiffUtil match TSJob rows by id and rebind one only when equals finds a change.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vellalin.android.mvvm.data.models.TSJob

/**
 * A job is known by its id.
 */
class JobDiffCallback : DiffUtil.ItemCallback<TSJob>() {

    /**
     * Same id means the same row, so it is not removed and added again.
     */
    override fun areItemsTheSame(oldItem: TSJob, newItem: TSJob): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: TSJob, newItem: TSJob): Boolean =
        oldItem == newItem
}
