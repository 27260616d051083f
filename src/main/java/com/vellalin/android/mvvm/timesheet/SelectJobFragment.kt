/*
 * Shows a list of timesheet jobs for the user to pick from. The required start-date argument feeds
 * the view-model factory, and tsJobs fills the list adapter. Tapping a job stores it under
 * KEY_TS_JOB and pops this screen, while the back button pops without a result.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.vellalin.android.base.extensions.setNavigationResult
import com.vellalin.android.databinding.FragmentSelectJobBinding
import com.vellalin.android.mvvm.WorkforceFragment
import com.vellalin.android.mvvm.timesheet.adapter.JobListAdapter
import com.vellalin.android.mvvm.timesheet.adapter.OnJobClickListener
import com.vellalin.android.mvvm.timesheet.viewmodels.SelectJobQuoteViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class SelectJobFragment : WorkforceFragment() {

    companion object {
        /**
         * The screen that reads the result must look it up with this same string.
         */
        const val KEY_TS_JOB = "key_ts_job"
    }

    private val args: SelectJobFragmentArgs by navArgs()
    /**
     * This is built lazily at the binding assignment in onCreateView, so requireContext() and the
     * navigation arguments are already available by then; viewModels() scopes it to this fragment.
     */
    val viewModel: SelectJobQuoteViewModel by viewModels {
        InjectorUtils.provideSelectJobViewModelFactory(requireContext(), args.timesheetStartDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSelectJobBinding.inflate(inflater, container, false)

        // The picked job is handed back to the previous screen
        val adapter = JobListAdapter(OnJobClickListener { job ->
            setNavigationResult(KEY_TS_JOB, job)
            findNavController().popBackStack()
        })

        binding.rvJobs.adapter = adapter

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        registerObservers(adapter)
        return binding.root
    }

    private fun registerObservers(adapter: JobListAdapter) {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so an
        // adapter from a discarded view is not fed.
        viewModel.tsJobs.observe(viewLifecycleOwner, Observer { resource ->
            adapter.submitList(resource.data)
        })
    }
}
