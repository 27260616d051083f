/*
 * Lets DiffUtil match SiteJob rows by id and redraw a row only when equals finds a change.
 */
package com.vellalin.android.mvvm.site.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vellalin.android.mvvm.site.data.model.SiteJob

/**
 * A site's job is known by its id.
 */
class JobDiffCallback : DiffUtil.ItemCallback<SiteJob>() {

    /**
     * Same id means the same row, even if its fields changed.
     */
    override fun areItemsTheSame(oldItem: SiteJob, newItem: SiteJob): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: SiteJob, newItem: SiteJob): Boolean =
        oldItem == newItem
}
