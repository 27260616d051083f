/*
 * Lets DiffUtil match TSCategory rows by their type and rebind a row only when equals reports a
 * change.
 */
package com.vellalin.android.mvvm.timesheet

import androidx.recyclerview.widget.DiffUtil
import com.vellalin.android.mvvm.data.models.TSCategory

/**
 * A category is known by its type.
 */
class TimeSheetCategoryDiffCallback : DiffUtil.ItemCallback<TSCategory>() {

    /**
     * Two categories with the same type count as one row, so each type is expected once per list.
     */
    override fun areItemsTheSame(oldItem: TSCategory, newItem: TSCategory): Boolean =
        oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: TSCategory, newItem: TSCategory): Boolean =
        oldItem == newItem
}
