/*
 * Shows start and end date pickers inside the picker dialog and binds them both ways to the view
 * model owned by the parent dialog, so edits made here land in the state the dialog later submits.
 * The observers are registered in onCreateView against the view lifecycle. The time log seeds the
 * start and end dates, the view model's dates drive the pickers, and picker changes are written
 * back.
 */
package com.vellalin.android.mvvm.timesheet.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.vellalin.android.base.utils.SingleShotEvent
import com.vellalin.android.databinding.FragmentTimesheetDateTimePickerDialogBinding
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.utilities.InjectorUtils

/**
 * This Fragment is a helper fragment for getting date from the shared view model of dialog.
 */
class TSDateTimeFragmentForDialog : Fragment() {

    /**
     * The owner is the parent fragment, which for pager pages is the dialog hosting the adapter,
     * so the page and the dialog share one instance. This factory is used only if the dialog has
     * not created the view model yet, and the non-null assertion fails if the "ts_time_log"
     * argument is absent.
     */
    val viewModel by viewModels<TSDateTimePickerViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = {
            InjectorUtils.provideTSDatePickerDialogViewModelFactory(
                requireContext(),
                requireArguments().getParcelable<TSTimeLog>("ts_time_log")!!
            )
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentTimesheetDateTimePickerDialogBinding.inflate(
            inflater,
            container,
            false
        ).also {
            it.viewModel = viewModel
            // Bindings and observers are tied to the view lifecycle so they stop when the pager
            // destroys this page's view.
            it.lifecycleOwner = viewLifecycleOwner
            registerObservers(it)
        }

        return binding.root
    }

    /**
     *  Keeps the date pickers and the view model in sync.
     */
    private fun registerObservers(binding: FragmentTimesheetDateTimePickerDialogBinding) {
        // initialise start and end dates once from the time log
        SingleShotEvent.of(viewModel.tsTimeLog)
            .observe(viewLifecycleOwner) { tsTimeLog ->
                viewModel.updateStartDateTime(tsTimeLog.getStartDate())
                viewModel.updateEndDateTime(tsTimeLog.getEndDate())
            }

        viewModel.startDate.observe(viewLifecycleOwner) {
            binding.startDatePicker.setDefaultDate(it)
        }

        viewModel.endDate.observe(viewLifecycleOwner) {
            binding.endDatePicker.setDefaultDate(it)
        }

        binding.startDatePicker.addOnDateChangedListener { _, date ->
            viewModel.updateStartDateTime(date)
        }

        binding.endDatePicker.addOnDateChangedListener { _, date ->
            viewModel.updateEndDateTime(date)
        }
    }
}
