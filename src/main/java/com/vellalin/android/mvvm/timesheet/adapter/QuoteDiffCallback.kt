/*
 * Lets DiffUtil match TSQuote rows by id and rebind one only when equals finds a change.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import androidx.recyclerview.widget.DiffUtil
import com.vellalin.android.mvvm.data.models.TSQuote

/**
 * A quote is known by its id.
 */
class QuoteDiffCallback : DiffUtil.ItemCallback<TSQuote>() {

    override fun areItemsTheSame(oldItem: TSQuote, newItem: TSQuote): Boolean =
        oldItem.id == newItem.id

    /**
     * Differing content under the same id redraws that row in place.
     */
    override fun areContentsTheSame(oldItem: TSQuote, newItem: TSQuote): Boolean =
        oldItem == newItem
}
