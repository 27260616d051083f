/*
 * Shows a paged list of one site's jobs for a single status and opens a job's details when a row
 * is tapped. newInstance stores the site id and status in the arguments, which the view model
 * factory reads the first time the view model is used. The adapter is built in onCreate, so it
 * exists before onCreateView attaches it to the list. Each paged list the view model delivers
 * hides the loader and is handed to the adapter.
 */
package com.vellalin.android.mvvm.site

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.SimpleItemAnimator
import com.vellalin.android.activities.MainActivity
import com.vellalin.android.databinding.FragmentSiteJobHistoryBinding
import com.vellalin.android.fragments.BaseFragment
import com.vellalin.android.mvvm.site.adapter.OnSiteJobClickListener
import com.vellalin.android.mvvm.site.adapter.SiteJobHistoryAdapter
import com.vellalin.android.mvvm.site.data.model.SiteJob
import com.vellalin.android.mvvm.site.viewmodel.SiteJobHistoryViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class SiteJobHistoryFragment : BaseFragment() {
    companion object {
        private const val KEY_SITE_ID = "key_site_id"
        private const val KEY_SITE_JOB_STATUS = "key_site_job_status"

        @JvmStatic
        fun newInstance(siteId: String, status: String) =
            SiteJobHistoryFragment().apply {
                arguments = bundleOf(
                    KEY_SITE_ID to siteId,
                    KEY_SITE_JOB_STATUS to status
                )
            }
    }

    /**
     * The factory lambda runs only on first access, so the arguments must already be set;
     * requireArguments throws when the fragment was built without newInstance.
     */
    private val viewModel by viewModels<SiteJobHistoryViewModel> {
        InjectorUtils.provideJobViewModelFactory(
            fragment = this,
            siteId = requireArguments().getString(KEY_SITE_ID),
            jobStatus = requireArguments().getString(KEY_SITE_JOB_STATUS)
        )
    }

    /**
     * Set in onCreate; any access before onCreate runs throws because the property is lateinit.
     */
    lateinit var adapter: SiteJobHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the host activity is MainActivity and throws otherwise.
        adapter = SiteJobHistoryAdapter(OnSiteJobClickListener { siteJob ->
            // No refresh is needed after returning from the job details
            (activity as MainActivity).goToJobDetailsByJobId(siteJob.id) {
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentSiteJobHistoryBinding.inflate(inflater, container, false)
        // Tying the binding to the view lifecycle stops its observations when the view is
        // destroyed, even if the fragment instance is kept.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = viewModel

        // Turning off change animations stops the cross-fade when an existing row is rebound with
        // new content.
        binding.rvJobs.itemAnimator?.let {
            (it as SimpleItemAnimator).supportsChangeAnimations = false
            binding.rvJobs.adapter = adapter
        }

        registerObservers()

        return binding.root
    }

    private fun registerObservers() {
        // The observer is bound to viewLifecycleOwner, so registering on each onCreateView does
        // not stack observers across view recreations, and each new view receives the current list
        // again.
        viewModel.getJobs().observe(viewLifecycleOwner, object : Observer<PagedList<SiteJob>> {
            override fun onChanged(list: PagedList<SiteJob>) {
                // The loader is hidden on every delivery, including an empty list.
                viewModel.hideLoader()
                adapter.submitList(list)
            }
        })
    }
}
