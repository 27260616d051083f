/*
 * Shows the open timesheet week as a list. A TimeSheetAdapter built once in onCreate is attached
 * to each new view, and observers keep it in step with the view model's timeSheets. An add tap on
 * a date creates a time log through the parent view model and navigates to the add-log screen. The
 * goto button hands the selected week start to the parent view model.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.databinding.FragmentOpenTimesheetBinding
import com.vellalin.android.mvvm.data.models.Status
import com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter
import com.vellalin.android.mvvm.timesheet.viewmodels.OpenTimeSheetViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class OpenTimeSheetFragment : BaseTimeSheetFragment() {
    override val viewModel: OpenTimeSheetViewModel by viewModels {
        InjectorUtils.provideTimeSheetViewModelFactory(this)
    }

    private lateinit var adapter: TimeSheetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is built in onCreate rather than onCreateView, so one adapter outlives view
        // recreation; onCreateView only attaches it.
        adapter = TimeSheetAdapter(
            OnAddTimeLogClick { date ->
                val divertedAction =
                    TimeSheetViewPagerFragmentDirections.actionAddTimelog(
                        parentViewModel.newTimeLog(
                            date, date.startOfWeek()
                        )
                    )
                findNavController().navigate(divertedAction)
            },
            viewModel.appPermissions
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentOpenTimesheetBinding.inflate(inflater, container, false).apply {

            lifecycleOwner = viewLifecycleOwner
            viewmodel = viewModel

            // Disables item animations, so each submitted list replaces the rows without change
            // animations.
            rvTimesheet.itemAnimator = null
            rvTimesheet.adapter = adapter

            setCalendarBinding(layoutCalendarView)

            buttonGotoTimesheet.setOnClickListener {
                parentViewModel.gotoSubmittedTimesheet(viewModel.getSelectedWeekStartDate())
            }
        }
        registerObservers(adapter)
        return binding.root
    }

    private fun registerObservers(adapter: TimeSheetAdapter) {
        // Runs the base class's observers before adding the ones specific to this screen.
        registerObservers()

        parentViewModel.gotoOpenWeek.observe(viewLifecycleOwner, { gotoOpenWeekEvent ->
            gotoOpenWeekEvent?.eventIfNotConsumed?.let {
                viewModel.moveToWeek(it, true)
            }
        })

        viewModel.timeSheets.observe(viewLifecycleOwner, { resource ->

            if (resource.status != Status.LOADING) {
                // Any status other than LOADING stops the refresh indicator.
                parentViewModel.setRefreshing(false)
            }

            val loading = (resource.status == Status.LOADING)

            // Persist existing content and don't show the loading state during a refresh
            if (adapter.itemCount > 0 && loading && resource.data == null) {
                // For example, with 10 rows shown, status LOADING and data null, this returns
                // early and the 10 rows stay. With 0 rows, the same resource falls through and an
                // empty list is submitted.
                return@observe
            }

            // If this is the initial loading of the list show the content as empty
            adapter.submitList(
                TimeSheetAdapter.generateItems(
                    dateTimeLogs = resource.data?.dateTimeLog ?: emptyList()
                )
            )
        })
    }

    /**
     * newInstance only calls the no-argument constructor, so no arguments Bundle is set.
     */
    companion object {
        @JvmStatic
        fun newInstance() = OpenTimeSheetFragment()
    }
}
