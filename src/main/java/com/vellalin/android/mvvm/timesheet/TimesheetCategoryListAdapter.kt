/*
 * Shows a list of TSCategory items in a RecyclerView, with ListAdapter finding list changes
 * through TimeSheetCategoryDiffCallback. onCreateViewHolder inflates one item binding per holder.
 * onBindViewHolder gives the holder the item at a position, plus the one click listener passed in
 * at construction. The holder sets both as data-binding variables, so the item layout shows the
 * category and handles clicks itself.
 */
package com.vellalin.android.mvvm.timesheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellalin.android.databinding.ItemTimesheetCategoryListBinding
import com.vellalin.android.mvvm.data.models.TSCategory

/**
 * Default [ListAdapter] of [ItemTimesheetCategoryListBinding]
 */

internal class TimesheetCategoryListAdapter(
    private val onCategoryClickListener: OnCategoryClickListener    // Call back when user click on item
) : ListAdapter<TSCategory, TimesheetCategoryListAdapter.TimesheetCategoryViewHolder>(
    TimeSheetCategoryDiffCallback()
) {

    // Creates a new [ViewHolder] object of [ItemTimesheetCategoryListBinding]
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimesheetCategoryViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to parent itself.
        val binding = ItemTimesheetCategoryListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TimesheetCategoryViewHolder(binding)
    }

    // Binds the provided [holder] with data in given [position]
    override fun onBindViewHolder(holder: TimesheetCategoryViewHolder, position: Int) {
        getItem(position).let { item -> holder.bind(item, onCategoryClickListener) }
    }

    class TimesheetCategoryViewHolder(private val binding: ItemTimesheetCategoryListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(category: TSCategory, onCategoryClickListener: OnCategoryClickListener) {
            binding.category = category
            binding.clickListener = onCategoryClickListener
        }
    }
}
