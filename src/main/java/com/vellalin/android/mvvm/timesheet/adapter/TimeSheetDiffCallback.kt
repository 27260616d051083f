/*
 * DiffUtil callback that treats two adapter items as the same entry when their type matches and
 * their toString output is equal. Their contents count as unchanged on toString equality alone.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import androidx.recyclerview.widget.DiffUtil

class TimeSheetDiffCallback : DiffUtil.ItemCallback<TimeSheetAdapter.Item>() {

    override fun areItemsTheSame(oldItem: TimeSheetAdapter.Item, newItem: TimeSheetAdapter.Item): Boolean {
        return oldItem.type == newItem.type && oldItem.toString() == newItem.toString()
    }

    override fun areContentsTheSame(oldItem: TimeSheetAdapter.Item, newItem: TimeSheetAdapter.Item): Boolean {
        // Compares the full string representations of the items, which is expensive
        return oldItem.toString() == newItem.toString()
    }
}
