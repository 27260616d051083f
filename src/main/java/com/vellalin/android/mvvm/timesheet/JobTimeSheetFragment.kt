/*
 * Shows one job's time logs for a week and routes adding a log to the add-time-log screen. The job
 * view model is built lazily from the fragment arguments. The adapter is created once in onCreate,
 * before any view exists. onCreateView binds the layout to the view models, wires the back, add
 * and refresh buttons, then registers observers. The observers turn each timesheet resource into
 * adapter items and clear the shared refreshing flag once loading ends.
 */
package com.vellalin.android.mvvm.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.SimpleItemAnimator
import com.vellalin.android.R
import com.vellalin.android.base.extensions.onSingleClick
import com.vellalin.android.databinding.FragmentJobTimesheetBinding
import com.vellalin.android.listeners.OnBackPressedListener
import com.vellalin.android.models.JobData
import com.vellalin.android.mvvm.data.models.Status
import com.vellalin.android.mvvm.timesheet.adapter.OnAddTimeLogClick
import com.vellalin.android.mvvm.timesheet.adapter.TimeSheetAdapter
import com.vellalin.android.mvvm.timesheet.viewmodels.BaseTimeSheetViewModel
import com.vellalin.android.mvvm.timesheet.viewmodels.JobTimeSheetViewModel
import com.vellalin.android.mvvm.utilities.InjectorUtils
import org.threeten.bp.LocalDate

class JobTimeSheetFragment : BaseTimeSheetFragment(), OnBackPressedListener {

  lateinit var adapter: TimeSheetAdapter
  /**
   * This is lazy, so the factory block runs on first access; by then the arguments must hold a
   * JobData under "key_job", or the cast throws.
   */
  private val jobViewModel: JobTimeSheetViewModel by viewModels {
    val data = requireArguments().getSerializable("key_job") as JobData
    InjectorUtils.provideTimeSheetViewModelFactory(this, data)
  }

  override val viewModel: BaseTimeSheetViewModel
    get() = jobViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Built once per fragment instance and reused by every later view; tapping add on a row's date
    // navigates with a new log for that date.
    adapter =
      TimeSheetAdapter(OnAddTimeLogClick {
        findNavController().navigate(JobTimeSheetFragmentDirections.actionAddTimelog(jobViewModel.newJobTimeLog(
          it
        )))
      }, jobViewModel.appPermissions)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val binding = FragmentJobTimesheetBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = viewLifecycleOwner
    binding.viewmodel = jobViewModel
    binding.timesheetViewmodel = parentViewModel

    // Disable change animations on the list
    (binding.rvTimesheet.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

    with(binding) {
      rvTimesheet.adapter = adapter
      setCalendarBinding(layoutCalendarView)
      // The grandparent fragment must be a TimesheetNavigationFragment, otherwise the cast throws
      // when the button is tapped.
      btnBack.setOnClickListener { (requireParentFragment().requireParentFragment() as TimesheetNavigationFragment).popBackStack() }

      btnAdd.onSingleClick { parentViewModel.postAddNewLog() }
      btnRefresh.onSingleClick { parentViewModel.postRefresh() }
    }
    registerObservers(adapter)
    return binding.root
  }

  private fun registerObservers(adapter: TimeSheetAdapter) {
    super.registerObservers()

    jobViewModel.timeSheets.observe(viewLifecycleOwner, Observer { resource ->
      if (resource.status != Status.LOADING) {
        parentViewModel.setRefreshing(false)
      }
      // Keep the current items while a reload has no data yet
      if (adapter.itemCount > 0 && resource.status == Status.LOADING && resource.data == null) {
        // For example, with 5 rows shown and a LOADING resource whose data is null, the rows stay
        // as they are instead of being emptied.
        return@Observer
      }

      val timeSheet = jobViewModel.processTimeSheetData(resource.data)

      // A null timesheet or null log list becomes an empty list, which clears the rows.
      adapter.submitList(TimeSheetAdapter.generateItems(timeSheet?.dateTimeLog ?: emptyList()))
    })
  }

  override fun addNewTimeLog() {
    // Only a week known to be closed blocks adding; a null week goes straight to navigation with
    // today's date.
    if (viewModel.selectedWeek.value?.isOpen == false) {
      showAlertDialog(R.string.alert_this_week_already_submitted)
    } else findNavController().navigate(JobTimeSheetFragmentDirections.actionAddTimelog(jobViewModel.newJobTimeLog(
      LocalDate.now()
    )))
  }

  override fun onBackPressed(): Boolean = true
}
