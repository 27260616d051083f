/*
 * Shows submitted timesheet weeks in a list, driven by its own view model and by parentViewModel
 * from the base fragment. onCreate builds the adapter once, so the adapter outlives each view.
 * onCreateView binds the layout, attaches that adapter and the calendar, and registers observers
 * on the view lifecycle. Week data from the view model becomes adapter items, and events from the
 * parent move the visible week.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.vellalin.android.base.extensions.onSingleClick
import com.vellalin.android.base.extensions.startOfWeek
import com.vellalin.android.databinding.FragmentSubmittedTimesheetBinding
import com.vellalin.android.mvvm.data.models.Status
import com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter
import com.vellalin.android.mvvm.timesheet.viewmodels.SubmittedTimeSheetViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils

class SubmittedTimeSheetFragment : BaseTimeSheetFragment() {

    /**
     * The view model is built through the factory from InjectorUtils and is scoped to this
     * fragment.
     */
    override val viewModel: SubmittedTimeSheetViewModel by viewModels {
        InjectorUtils.provideTimeSheetViewModelFactory(this)
    }

    private lateinit var adapter: TimeSheetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tapping a row's add action navigates to add a time log, using a new log that the parent
        // view model builds from the tapped value and that value's start of week.
        adapter = TimeSheetAdapter(
            OnAddTimeLogClick { tapped ->
                findNavController().navigate(TimeSheetViewPagerFragmentDirections.actionAddTimelog(
                    parentViewModel.newTimeLog(tapped, tapped.startOfWeek())
                ))
            },
            viewModel.appPermissions
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FragmentSubmittedTimesheetBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewmodel = viewModel

            rvTimesheet.apply {
                itemAnimator = null
                adapter = this@SubmittedTimeSheetFragment.adapter
            }
            setCalendarBinding(layoutCalendarView)

            buttonGotoTimesheet.onSingleClick {
                parentViewModel.gotoOpenTimesheet(viewModel.getSelectedWeekStartDate())
            }
        }
        // These observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again for each new view.
        registerObservers(adapter)
        return view.root
    }

    private fun registerObservers(timeSheetAdapter: TimeSheetAdapter){
        super.registerObservers()
        // The week moves only when eventIfNotConsumed yields a date; a null event or null date
        // does nothing.
        parentViewModel.gotoSubmittedWeek.observe(viewLifecycleOwner) { eventDate ->
            eventDate?.eventIfNotConsumed?.let {date ->
                viewModel.moveToWeek(date, true)
            }
        }

        viewModel.timeSheets.observe(viewLifecycleOwner) { weeks ->

            if (weeks.status != Status.LOADING)
                parentViewModel.setRefreshing(false)

            // ignore loading updates without data once the list already has items
            if (timeSheetAdapter.itemCount > 0 && weeks.status == Status.LOADING && weeks.data == null)
                return@observe

            // A null data or null list becomes an empty list. For example, a first LOADING update
            // with no data still submits an empty list, because itemCount is 0 and the early
            // return above is skipped.
            val timesheetList = weeks.data?.dateTimeLog ?: emptyList()
            val list = TimeSheetAdapter.generateItems(timesheetList)
            timeSheetAdapter.submitList(list)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment SubmittedTimeSheetFragment.
         */
        @JvmStatic
        fun newInstance() = SubmittedTimeSheetFragment()
    }
}
