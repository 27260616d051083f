/*
 * Shows date, hour and minute pickers for one time log, bound to a TSDateTimePickerViewModel that
 * is scoped to the parent fragment. The factory needs a parent fragment and a TSTimeLog under
 * "ts_time_log" in the arguments, or creation throws. Picker changes go into the view model's
 * update methods, and its LiveData sets the pickers' defaults.
 */
package com.vellalin.android.mvvm.timesheet.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.vellalin.android.base.extensions.toDate
import com.vellalin.android.base.utils.SingleShotEvent
import com.vellalin.android.databinding.FragmentTimesheetDurationDialogBinding
import com.vellalin.android.mvvm.data.models.TSTimeLog
import com.vellalin.android.mvvm.utilities.InjectorUtils

class TSDurationFragmentForDialog : Fragment() {

    // Shared with the parent fragment so both see the same picker state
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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentTimesheetDurationDialogBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Lets binding expressions follow LiveData only while this view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        observeUi(binding)
        return binding.root
    }

    private fun observeUi(binding: FragmentTimesheetDurationDialogBinding) {
        // Passes the time log's date, converted by toDate, to updateDate.
        SingleShotEvent.of(viewModel.tsTimeLog).observe(viewLifecycleOwner) {
            viewModel.updateDate(it.date.toDate())
        }
        viewModel.defaultDate.observe(viewLifecycleOwner) {
            binding.datePicker.setDefaultDate(it)
        }
        viewModel.tsTimeLog.observe(viewLifecycleOwner) {
            // "%02d" pads to two digits, so hour 7 shows as "07" and 12 stays "12".
            binding.hourPicker.setDefault(String.format("%02d", it.timeDuration.hour))
            binding.minutePicker.setDefault(String.format("%02d", it.timeDuration.minute))
        }
        binding.hourPicker.setHourChangedListener { _, duration ->
            viewModel.updateDuration(duration)
        }
        // The minute goes by the named minute parameter, while the hour above goes as the first
        // positional argument.
        binding.minutePicker.setOnMinuteChangedListener { _, duration ->
            viewModel.updateDuration(minute = duration)
        }
        binding.datePicker.addOnDateChangedListener { _, date ->
            viewModel.updateDate(date)
        }
    }
}
