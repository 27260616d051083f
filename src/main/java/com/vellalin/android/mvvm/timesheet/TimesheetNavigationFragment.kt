/*
 * Hosts a nested timesheet navigation graph whose start screen is chosen from the fragment's
 * arguments. newInstance stores an optional JobData and a start-destination code in the arguments.
 * Once the nav host container is ready, onCreateView inflates the graph, sets its start
 * destination and hands it the same arguments. onBackPressed passes back navigation to the nested
 * controller.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.vellalin.android.R
import com.vellalin.android.databinding.FragmentTimesheetNavigationBinding
import com.vellalin.android.listeners.OnBackPressedListener
import com.vellalin.android.models.JobData

/**
 * [TimesheetNavigationFragment] holds the timesheet navigation graph,
 * starting at the timesheets pager or the job timesheet
 *
 */

class TimesheetNavigationFragment : Fragment(), OnBackPressedListener {

    /**
     * A missing key or an unknown code falls back to the timesheets pager; for example, 1 selects
     * the job timesheet screen.
     */
    private val destination: Int
        get() = when (requireArguments().getInt(KEY_START_DESTINATION, DESTINATION_TIMESHEETS)) {
            DESTINATION_TIMESHEETS -> R.id.timesheet_main_pager
            DESTINATION_TIMESHEETS_JOB -> R.id.job_timesheet_fragment
            else -> R.id.timesheet_main_pager
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentTimesheetNavigationBinding.inflate(inflater, container, false)
        // Posting delays finding the controller and setting up the graph until after the current
        // pass over the view.
        binding.navHostContainer.post {
            val navController = Navigation.findNavController(binding.navHostContainer)
            val navGraph = navController.navInflater.inflate(R.xml.nav_graph_timesheet)
            navGraph.startDestination = destination
            // Passing requireArguments() lets the start destination read KEY_JOB and
            // KEY_START_DESTINATION.
            navController.setGraph(navGraph, requireArguments())
        }
        return binding.root
    }

    override fun onBackPressed(): Boolean {
        // Returns the result of navigateUp, which is false when the nested back stack cannot go up
        // any further.
        return Navigation.findNavController(requireView().findViewById<View>(R.id.navHostContainer)!!).navigateUp()
    }

    fun popBackStack() {
        parentFragmentManager.popBackStack()
    }

    companion object {
        const val KEY_JOB = "key_job"
        const val KEY_START_DESTINATION = "key_start_destination"
        private const val DESTINATION_TIMESHEETS = 0
        private const val DESTINATION_TIMESHEETS_JOB = 1

        @JvmStatic
        fun newInstanceForTimeSheets() = newInstance()
        @JvmStatic
        fun newInstanceForJobTimeSheets(job: JobData) = newInstance(job, DESTINATION_TIMESHEETS_JOB)

        @JvmStatic
        fun newInstance(
            job: JobData? = null,
            destination: Int = DESTINATION_TIMESHEETS
        ) = TimesheetNavigationFragment().apply {
            arguments = bundleOf(KEY_JOB to job, KEY_START_DESTINATION to destination)
        }
    }
}
