/*
 * Lists TSJob items in a RecyclerView; one OnJobClickListener given at construction is shared by
 * every row, and each bind puts both the job and that listener into the row's binding.
 */
package com.vellalin.android.mvvm.timesheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellalin.android.databinding.ItemListTimesheetJobBinding
import com.vellalin.android.mvvm.data.models.TSJob

class JobListAdapter(private val onJobClickListener: OnJobClickListener) :
    ListAdapter<TSJob, RecyclerView.ViewHolder>(JobDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JobViewHolder(
            ItemListTimesheetJobBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Every holder comes from onCreateViewHolder as a JobViewHolder, so the cast holds; viewType
     * is not consulted.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tsJob = getItem(position)
        (holder as JobViewHolder).bind(tsJob, onJobClickListener)
    }

    class JobViewHolder(private val binding: ItemListTimesheetJobBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Both variables are set again on each bind, so a recycled row does not keep the previous
         * job.
         */
        fun bind(tsJob: TSJob, onJobClickListener: OnJobClickListener) {
            binding.job = tsJob
            binding.clickListener = onJobClickListener
        }
    }

}
