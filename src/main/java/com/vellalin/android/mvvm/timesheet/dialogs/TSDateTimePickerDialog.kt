/*
 * Hosts a tabbed dialog for choosing a time log's period. A pager with swiping disabled holds a
 * duration page and a date-time page, and a tab layout switches between them. The dialog owns the
 * view model that both pages share, picks the opening tab from the log's time type, and reports
 * each page change to the view model. When the view model emits a non-null submitted log, the
 * dialog returns it as a navigation result and closes.
 */
package com.vellalin.android.mvvm.timesheet.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.vellalin.android.R
import com.vellalin.android.base.extensions.setNavigationResult
import com.vellalin.android.databinding.DialogTimesheetDateTimePickerBinding
import com.vellalin.android.dialogs.BaseDialogFragment
import com.vellalin.android.mvvm.data.models.TIME_TYPE
import com.vellalin.android.mvvm.utilities.InjectorUtils

/**
 * These tab positions match the adapter's keys: 0 is duration and 1 is date-time.
 */
const val DURATION_PICKER = 0 //Duration Picker Tab
const val DATE_TIME_PICKER = 1 //Date Picker Tab

/**
 * Dialog for Selection of date Period. Uses The ViewPager To support different layouts according
 * to position of tab.
 */
class TSDateTimePickerDialog : BaseDialogFragment() {

    companion object {
        const val KEY_TS_TIME_LOG = "key_ts_time_log"
    }

    private val args by navArgs<TSDateTimePickerDialogArgs>()

    val viewModel by viewModels<TSDateTimePickerViewModel>(
        ownerProducer = { this },
        factoryProducer = {
            InjectorUtils.provideTSDatePickerDialogViewModelFactory(
                requireContext(),
                args.tsTimeLog
            )
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DialogTimesheetDateTimePickerBinding.inflate(inflater, container, false)

        binding.apply {
            pagerDateTimePicker.apply {
                adapter = DateTimePickerPagerAdapter(
                    this@TSDateTimePickerDialog,
                    args.tsTimeLog
                )
                // With swiping off, pages change only through tab taps or setCurrentItem.
                isUserInputEnabled = false
            }
            pagerDateTimePicker.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // This fires for tab taps and also for the setCurrentItem jump below when it
                    // changes the page, so the view model's selected tab follows the visible page.
                    this@TSDateTimePickerDialog.viewModel.setSelectedTab(position)
                }
            })
            viewModel = this@TSDateTimePickerDialog.viewModel
            dialog = this@TSDateTimePickerDialog
            lifecycleOwner = this@TSDateTimePickerDialog
        }

        TabLayoutMediator(
            binding.layoutTabs,
            binding.pagerDateTimePicker,
            true,
            false
        ) { tab, pos ->
            tab.text = getTabTitle(pos)
        }.attach()

        // A time-range log opens on the date-time tab and any other type opens on duration. For
        // example, a timeType equal to TIME_TYPE.TIME_RANGE.ordinal gives page 1, jumped to
        // without animation. If the log value is still null, nothing happens and the pager stays
        // on page 0.
        viewModel.tsTimeLog.value?.let { tsTimeLog ->
            val selectedTab = when (tsTimeLog.timeType) {
                TIME_TYPE.TIME_RANGE.ordinal -> 1
                else -> 0
            }
            binding.pagerDateTimePicker.setCurrentItem(selectedTab, false)
        }

        registerObservers()

        return binding.root
    }

    private fun registerObservers() {
        registerResultObserver()
    }

    private fun registerResultObserver() {
        viewModel.submitTsTimeLog.observe(viewLifecycleOwner) {
            // Null emissions are ignored. The result is stored under KEY_TS_TIME_LOG before the
            // dialog pops itself off the back stack.
            if (it != null) {
                // Return result to calling view
                setNavigationResult(
                    key = KEY_TS_TIME_LOG,
                    result = it
                )
                findNavController().popBackStack()
            }
        }
    }

    private fun getTabTitle(pos: Int): String? {
        return when (pos) {
            0 -> getString(R.string.dialog_timesheet_date_time_picker_duration_tab)
            1 -> getString(R.string.dialog_timesheet_date_time_picker_date_time_tab)
            else -> null
        }
    }
}
