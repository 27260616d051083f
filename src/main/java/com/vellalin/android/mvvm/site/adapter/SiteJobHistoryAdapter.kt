/*
 * Shows a paged list of site jobs as RecyclerView rows. onCreateViewHolder inflates one row
 * binding per holder. onBindViewHolder takes the job at a position and hands it, with the shared
 * OnSiteJobClickListener, to SiteJobViewHolder.bind. bind fills the texts, visibility, status
 * colour and background, and sends single clicks back to the listener. JobDiffCallback is given to
 * PagedListAdapter to compare items when the list changes.
 */
package com.vellalin.android.mvvm.site.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vellalin.android.R
import com.vellalin.android.base.extensions.onSingleClick
import com.vellalin.android.databinding.ViewSiteJobsHistoryListRowItemBinding
import com.vellalin.android.mvvm.site.data.model.SiteJob

/**
 * One listener instance is shared by every row, and each click reports the job bound to the tapped
 * row.
 */
class SiteJobHistoryAdapter(
    private val onJobClickListener: OnSiteJobClickListener
) : PagedListAdapter<SiteJob, RecyclerView.ViewHolder>(JobDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewSiteJobsHistoryListRowItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SiteJobViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemAtPosition = getItem(position)
        // getItem returns null for a placeholder that has not loaded yet, and such a row is left
        // unbound. The cast holds because onCreateViewHolder only ever creates SiteJobViewHolder.
        itemAtPosition?.let {
            (holder as SiteJobViewHolder).bind(it, onJobClickListener)
        }
    }

    class SiteJobViewHolder(
        private val binding: ViewSiteJobsHistoryListRowItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so every property is set on each bind, including VISIBLE and
         * colour resets. Without this, a previous job's hidden fields or styling would carry over
         * to the new row.
         */
        fun bind(
            jobData: SiteJob,
            onJobClickListener: OnSiteJobClickListener
        ) {
            // Resetting the background here lets the GradientDrawable cast below succeed.
            // Color.parseColor then tints it, and it throws if statusColor is not a parsable
            // colour string.
            binding.imgStatusCircle.setBackgroundResource(R.drawable.bg_job_status_circle)
            binding.txtJobStartTime.text = jobData.getScheduledStartTimeString()
            binding.txtJobEndTime.text = jobData.getScheduledEndTimeString()
            // A null or empty start time hides the field. For example, a job with an empty start
            // time and a set end time shows only the end time.
            if (jobData.getScheduledStartTimeString().isNullOrEmpty()){
                binding.txtJobStartTime.visibility = View.GONE
            } else {
                binding.txtJobStartTime.visibility = View.VISIBLE
            }
            if (jobData.getScheduledEndTimeString().isNullOrEmpty()){
                binding.txtJobEndTime.visibility = View.GONE
            } else {
                binding.txtJobEndTime.visibility = View.VISIBLE
            }
            binding.txtJobTitle.text = jobData.name
            binding.txtJobTitle.setTextColor(binding.root.context.resources.getColor(R.color.gray_color1))
            // Passing zero for all four resource ids clears any compound drawables left from an
            // earlier bind.
            binding.txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            binding.txtJobReference.text=  jobData.number
            (binding.imgStatusCircle.background as GradientDrawable).setColor(
                Color.parseColor(jobData.statusColor)
            )
            binding.txtJobStatus.text = jobData.statusName
            binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.timesheet_item_background))
            // The click handler captures this bind's jobData, so a recycled row reports its
            // current job.
            binding.root.onSingleClick {
                onJobClickListener.onClick(jobData)
            }
        }
    }
}
